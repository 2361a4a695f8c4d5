/*
 * Shows the members of the currently selected hub (IPU) and lets users who are not plain users
 * add, delete or configure members, or switch to another hub. onCreateView inflates the layout and
 * calls init, which fires a member request and a personal-info request, binds the views and wires
 * the click listeners. Replies return through handler, keyed by msg.what; the GETMEMBER branch
 * rebuilds both the users list and the current hub's user queue before attaching a fresh
 * MyListAdapter. Choosing a hub in the drop-down popup (built by createWindow, rows from MyAdapter
 * over ipuList) either navigates away or resets connection state and refetches cameras and
 * members. Replies are handled only while isShowing is true, and jurisdiction "1" hides the add,
 * set and edit controls.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.http.HttpModel;
import andon.isa.database.Camera;
import andon.isa.database.DatabaseController;
import andon.isa.database.IPU;
import andon.isa.database.Logo;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.User;
import andon.isa.protocol.CloudProtocol;
import andon.isa.start.Act1_2_iSmartAlarm_Login;
import andon.isa.usercenter.Act5_24_Related_home_Model;
import andon.isa.usercenter.Act5_2_User_Settings_Model;
import andon.isa.usercenter.Act5_3_User_Settings_Model;
import andon.isa.usercenter.Act5_4_Family_members_set_Model;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.tcp.TCPModel;
import andon.viewcontrol.Act1_2_Control;
import andon.viewcontrol.HomeControl;
import andon.viewcontrol.Tcp_Control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

@SuppressLint("NewApi")
public class Fragment5_4_family_member_set extends Fragment {
	/**
	 * Passed to every C getter and setter in this fragment and used as the log prefix.
	 */
	private String TAG = "fragment5_4_family_member_set";
	/**
	 * True while the hub popup is open; toggled by taps on tv_home and iv_select, and reset in the
	 * popup's dismiss listener.
	 */
	private boolean isDropDown = false;
	
	private View fragment5_4_family_member_set;
	public static Bitmap bmp;
	public ImageView iv_home;
	private static TextView tv_back;
	private Button bt_back;
	private TextView bt_edit;
	private Button bt_set;
	private Button bt_add;
	private PopupWindow pop;
	private RelativeLayout layout;
	static Bitmap homebit = null;
	
	/**
	 * Request codes handed to the model calls and matched against msg.what in handler; each reply
	 * uses the code it was requested with.
	 */
	public static final int GETMEMBER = 5400;
	public static final int DELUSER = 5401;
	public static final int GETIPUINFO = 5403;
	public static final int GETCAMEAR = 5404;
	public static final int GETUSERINFO = 5405;
	
	private ListView lv_Familys;
	private MyAdapter adapter;
	private MyListAdapter listAdapter;
	public ImageView iv_select;
	private PopupWindow popWindow = null;
	private TextView tv_home;
	private TextView tv_ipu_information;
	
	public static boolean isinit = false;
	
	/**
	 * Edit mode flag: when true, MyListAdapter shows the delete icon on every row whose
	 * jurisdiction is not "2".
	 */
	private boolean showdel = false;
	public int selectindex = 0;
	public static int delindex = 0;
	private Act5_4_Family_members_set_Model members_set_Model = new Act5_4_Family_members_set_Model();
	private int Windown_With;
	private int Windown_Height;
	/**
	 * Index in ipuList of the current hub; MyAdapter shows the check mark only on this row.
	 */
	private int Listview_postion;
	/**
	 * Backing list for MyListAdapter, read directly by getCount and getItem, so assigning a new
	 * list here is seen on the next redraw.
	 */
	private List<User> users = new ArrayList<User>();
	
	private List<IPU> ipuList = new ArrayList<IPU>();
	private View view; 
	ListView userListView;
	private PDialogUtil dialogUtil;
	/**
	 * Gates handler: replies that arrive while the fragment is not the visible page are dropped.
	 */
	private boolean isShowing = true;
	
	private Act5_2_User_Settings_Model user_model;
	private DatabaseController dbc;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 1, "fragment5_4_family_member_set");
		((Act_HomePage) getActivity()).clearAndchosenSelection(1);
		fragment5_4_family_member_set = inflater.inflate(
				R.layout.family_members_set, container, false);
		
		user_model = new Act5_2_User_Settings_Model();
		
		dialogUtil = PDialogUtil.getInstance();
		dbc = new DatabaseController(getActivity());
		
		// init calls findViewById on the inflated root and uses dialogUtil and dbc, so it must run
		// after all three are assigned.
		init();
		return fragment5_4_family_member_set;
	}

	
	private void init() {
		showProgress();
		// Both requests are sent before the views are bound; their replies go through handler,
		// which is tied to the thread that created the fragment, so they cannot be handled until
		// init has returned on that thread.
		getMember(C.getCurrentIPU(TAG));
		getUserInfo(getActivity(),handler);
		
		// Until the server reply arrives, the list shows the cached user queue of the current hub
		// plus the current user appended further down.
		for (User user : C.getCurrentIPU(TAG).getUserQueue()) {
			users.add(user);
		}
		Log.i(TAG+ "init()", "users.size()=" + users.size());
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.VISIBLE);
		layout = (RelativeLayout) fragment5_4_family_member_set.findViewById(R.id.familylayout);
		tv_back = (TextView) fragment5_4_family_member_set.findViewById(R.id.family_members_set_tv_back);
		bt_back = (Button) fragment5_4_family_member_set.findViewById(R.id.family_members_set_bt_back);
		bt_edit = (TextView) fragment5_4_family_member_set.findViewById(R.id.family_members_set_bt_edit);
		bt_set = (Button) fragment5_4_family_member_set.findViewById(R.id.family_members_set_bt_Set);
		bt_add = (Button) fragment5_4_family_member_set.findViewById(R.id.family_members_set_bt_add);
		Log.i(TAG+ "init()", "C.getCurrentIPU(TAG).getProductModel()="+C.getCurrentIPU(TAG).getProductModel());
		Log.i(TAG+ "init()", "C.getUsrRight="
				+ C.getCurrentUser(TAG).getJurisdiction() + ",ipu="
				+ C.getCurrentIPU(TAG).getIpuID());
		
		// Jurisdiction "1" hides add and set; otherwise add is shown, and set only when the hub
		// model is IPU3, compared without case.
		if (!C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
			bt_add.setVisibility(View.VISIBLE);
			if (C.getCurrentIPU(TAG).getProductModel().equalsIgnoreCase("IPU3")) {
				bt_set.setVisibility(View.VISIBLE);
			}
		}else {
			bt_set.setVisibility(View.GONE);
			bt_add.setVisibility(View.GONE);
		}
		iv_select = (ImageView) fragment5_4_family_member_set.findViewById(R.id.family_members_set_bt_alarm_setting);
		// The hub selector is hidden when the user has at most one hub and no isc3s; the later
		// check hides it again whenever exactly one hub is listed.
		if (C.getCurrentUser(TAG).getIpuList().size() <= 1 && C.getCurrentUser(TAG).getIsc3s().size() < 1) {
			iv_select.setVisibility(View.GONE);
		} else {
			iv_select.setVisibility(View.VISIBLE);
		}
		
		iv_home = (ImageView) fragment5_4_family_member_set.findViewById(R.id.family_members_set_iv_home);
		tv_home = (TextView) fragment5_4_family_member_set.findViewById(R.id.family_members_set_tv_family_title);

		tv_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title opens the popup only when there is more than one hub and no progress
				// dialog is up; a second tap closes it and restores the down arrow.
				if (C.getCurrentUser(TAG).getIpuList().size() > 1
						&& !dialogUtil.isShowing()) {

					if (!isDropDown) {
						ShowPopupWindow();

						isDropDown = true;
						iv_select.setImageResource(R.drawable.alarm_setting_up);
					} else if (isDropDown) {
						popWindow.dismiss();
						isDropDown = false;
						iv_select.setImageResource(R.drawable.alarm_setting_down);
					}
				}
			}
		});

		tv_ipu_information = (TextView) fragment5_4_family_member_set.findViewById(R.id.family_members_set_tv_whohome);
		// A hub with an empty name is shown by its ID in both the title and the info line.
		if (C.getCurrentIPU(TAG) != null) {
			if (C.getCurrentIPU(TAG).getIpuname().equals("")) {
				Log.i(TAG+"init",
						"ipu name is null ipu id=="
								+ C.getCurrentIPU(TAG).getIpuID());
				tv_ipu_information.setText(C.getCurrentIPU(TAG).getIpuID());
				tv_home.setText(C.getCurrentIPU(TAG).getIpuID());
			} else {
				tv_ipu_information.setText(C.getCurrentIPU(TAG).getIpuname());
				tv_home.setText(C.getCurrentIPU(TAG).getIpuname());
			}
		}
		if (C.getCurrentUser(TAG).getIpuList().size() == 1) {
			iv_select.setVisibility(View.GONE);
		}

		lv_Familys = (ListView) fragment5_4_family_member_set.findViewById(R.id.family_members_set_list_family);
		
		// Added after the queue copy so the current user is listed even if the cached queue is
		// empty.
		users.add(C.getCurrentUser(TAG));
		lv_Familys.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Plain users get a no-permission toast; others open the member settings screen
				// for any row that is not the creator, passing the row's User under "selectindex".
				if (C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
					Toast.makeText(getActivity(),getResources().getString(R.string.no_permission_to_access),Toast.LENGTH_LONG).show();
				}else {
					if (!users.get(position).getJurisdiction().equals("2")) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("selectindex", users.get(position));
						Fragment fragment = FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_6_member_set");
						fragment.setArguments(bundle);
					}
				}
				
			}
		});
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();		
			} 
		});

		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		// Edit uses the same rule as add: hidden for jurisdiction "1", with set again limited to
		// IPU3 hubs.
		if (!C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
			bt_edit.setVisibility(View.VISIBLE);
			if (C.getCurrentIPU(TAG).getProductModel().equalsIgnoreCase("ipu3")) {
				bt_set.setVisibility(View.VISIBLE);
			}
		}else {
			bt_edit.setVisibility(View.GONE);
			bt_set.setVisibility(View.GONE);
		}
		bt_edit.postInvalidate();
		bt_set.postInvalidate();
		bt_edit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Toggling edit mode and notifying the adapter makes getView run again, which
				// shows or hides the delete icons; the label switches between Done and edit.
				showdel = !showdel;
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				lv_Familys.postInvalidate();
				if (showdel) {
					bt_edit.setText(getResources().getString(R.string.Done));
				}else {
					bt_edit.setText(getResources().getString(R.string.edit));
				}
				
			}
			
		});
		
		bt_set.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
					Toast.makeText(getActivity(),getResources().getString(R.string.no_permission_to_access),Toast.LENGTH_LONG).show();
				}else {
					FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_30_family_setting");
				}
			}
			
		});
		
		bt_add.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Drops pending HttpModel request 17 before leaving; onDestroyView cancels the
				// same id.
				HttpModel.getHttpModelInstance().cancelRequest(17);
				Log.i(TAG + "bt_add",
						"C.getCurrentUser(TAG).getJurisdiction()"
								+ C.getCurrentUser(TAG).getJurisdiction());
				// The toast is shown only when the user has at least one hub and jurisdiction "1";
				// otherwise the add screen opens.
				if (C.getCurrentUser(TAG).getIpuList().size() > 0 && C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
					Toast.makeText(getActivity(),getResources().getString(R.string.no_permission_to_access),Toast.LENGTH_LONG).show();
				}else {
					Bundle bundle = new Bundle();
					// The add screen receives the current hub ID and an empty isc3id.
					bundle.putString("ipuid", C.getCurrentIPU(TAG).getIpuID());
					bundle.putString("isc3id", "");
					Fragment fragment = FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_8_add_family_member");
					fragment.setArguments(bundle);
				}
				
			}
			
		});
		
		
		iv_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!dialogUtil.isShowing()) {
					if (!isDropDown) {
						ShowPopupWindow();
						isDropDown = true;
						iv_select.setImageResource(R.drawable.alarm_setting_up);
					} else if (isDropDown) {
						popWindow.dismiss();
						isDropDown = false;
						iv_select.setImageResource(R.drawable.alarm_setting_down);
					}
				}
				
			}
		});
	}
	
	private void showProgress(){
		dialogUtil.showProgressbar(getActivity(), layout, null);
	}
	
	private void cancelProgress(){
		dialogUtil.cancelProgress();
	}

	/**
	 * short exchange between dp and px value
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to nearest: at density 1.5, 51dp gives 76.5 + 0.5
		// = 77px; at density 2, 102.5 becomes 102.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Strips a leading country code from a phone number: with code "1", "12345" becomes "2345",
	 * while "52345" is returned unchanged.
	 */
	private static String removeCodePrefix(String tel, String code) {
		return tel.startsWith(code) ? tel.substring(code.length()) : tel;
	}

	/**
	 * show popupWindow
	 */
	private void ShowPopupWindow() {
		Log.i(TAG, "ShowPopupWindow()");
		// ipuList is rebuilt on each open so the popup height and rows match the user's current
		// hubs.
		ipuList = C.turnToList(C.getCurrentUser(TAG).getIpuList());
		// createWindow returns a new window each time, so the isShowing check passes on every call
		// here.
		popWindow = createWindow();
		if (!popWindow.isShowing()) {
			Rect frame = new Rect();
			getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;//Get status bar height
			Log.d(TAG, "ShowPopupWindow statusBarHeight="+ statusBarHeight);
			// Placed at the top of the root view, offset by the status bar height plus 51dp so it
			// sits just below the title bar.
			popWindow.showAtLocation(fragment5_4_family_member_set, Gravity.TOP, 0, statusBarHeight+ dip2px(getActivity(), 51));
		}
	}

	public void refreshadapter() {
		Log.i(TAG, "refreshadapter");
		// Replaces users with a fresh list from the current hub's queue; the adapter sees it
		// because it reads the field on each call.
		users = C.turnToList(C.getCurrentIPU(TAG).getUserQueue());
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
		refreshUI();
	}

	public PopupWindow createWindow() {

		view = LayoutInflater.from(getActivity()).inflate(R.layout.drop_down_menu, null);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Windown_With = wm.getDefaultDisplay().getWidth();// 获取windown的宽度
		Windown_Height = wm.getDefaultDisplay().getHeight();// 获取windown的高度
		popWindow = new PopupWindow(getActivity());
		popWindow.setContentView(view);
		// Width is four fifths of the screen; height is 50dp per hub, capped at four fifths of the
		// screen height: at density 2 on a 1280px screen, 3 hubs give 300px, 30 hubs would give
		// 3000px and are capped at 1024px.
		popWindow.setWidth(Windown_With * 4 / 5);
		int contentHeight = ipuList.size() * dip2px(getActivity(), 50);
		Log.d(TAG, "contentHeight=" + contentHeight + ",  Windown_Height=="+ Windown_Height);
		if (contentHeight <= Windown_Height * 4 / 5) {
			popWindow.setHeight(contentHeight);
		} else {
			popWindow.setHeight(Windown_Height * 4 / 5);
		}
		// Focusable and outside-touchable together let a tap outside the popup close it; the
		// interceptor below also dismisses on ACTION_OUTSIDE.
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		// Resets the toggle state and arrow for every dismissal, including ones caused by outside
		// taps or item clicks that bypass the toggle listeners.
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isDropDown = false;
				iv_select.setImageResource(R.drawable.alarm_setting_down);
			}
		});
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWindow.dismiss();
				}
				// Returning false leaves the event for the popup's own handling.
				return false;
			}
		});
		userListView = (ListView) view.findViewById(R.id.drop_down_menu_lv);
		// Finds the current hub's index for the check mark; if it is not in the list,
		// Listview_postion keeps its previous value.
		for (int i = 0; i < ipuList.size(); i++) {
			if (ipuList.get(i).getIpuID().equals(C.getCurrentIPU(TAG).getIpuID())) {
				Listview_postion = i;
				break;
			}
		}
		Log.i(TAG + "createWindow()", "ipuList.size()=" + ipuList.size());
		// The adapter is attached only when there is at least one hub; an empty list leaves the
		// menu without an adapter.
		if (ipuList.size() != 0) {
			adapter = new MyAdapter(getActivity());
			userListView.setAdapter(adapter);    //设置样式
		}

		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissing first runs the dismiss listener, so the arrow and isDropDown are
				// reset before the switch work below.
				popWindow.dismiss();
				if (position < ipuList.size()) {
					if (ipuList.get(position).getIpuname().equals("")) {
						tv_home.setText(ipuList.get(position).getIpuID()); 
					} else {
						tv_home.setText(ipuList.get(position).getIpuname());
					}
					tv_home.postInvalidate();
					Listview_postion = position;
					if (position < ipuList.size()) {
						// The chosen hub becomes current and its ID is saved under the key made of
						// the user's tels plus "-ipuid".
						C.setCurrentIPU(TAG, ipuList.get(position));
						SharePreferenceOperator.setStringValue(getActivity(),C.getCurrentUser(TAG).getTels()+"-ipuid",ipuList.get(position).getIpuID());
						// When HomeControl.isHaveHome is true the fragment shows a tip and moves
						// to the fortify screen; otherwise it resets the connection, syncs
						// permissions and reloads data for the new hub.
						if (HomeControl.isHaveHome(C.getCurrentIPU(TAG))) {
							HomeControl.showTip(getActivity());
							FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment10_1_fortify");
							if (popWindow != null) {
								popWindow.dismiss();
							}
						} else {
							TCPModel.getTcpModelInstance().closeTcpSocket(1);
							// The user's jurisdiction is copied from the new hub's right so
							// permission checks in this fragment follow the new hub.
							C.getCurrentUser(TAG).setJurisdiction(TAG,C.getCurrentIPU(TAG).getRight());
							Act1_2_Control.lastHome = ipuList.get(position)
									.getHomeID();
							SharePreferenceOperator.setStringValue(getActivity(), C.getCurrentUser(TAG).getTels()+ PreferenceKey.LASTHOMEID,C.getCurrentHome().getHomeID());
							
							Tcp_Control.setTcpConn(false);
							if (C.getCurrentIPU(TAG).getIpuname().equals("")) {
								tv_ipu_information.setText(C.getCurrentIPU(TAG).getIpuID());
							} else {
								tv_ipu_information.setText(C.getCurrentIPU(TAG).getIpuname());
							}
							showProgress();
							// Cameras are fetched on a worker thread and members on another; both
							// replies cancel the progress dialog, so the first to arrive hides it.
							new getIPUCameraList(getActivity()).start();
							new Thread(updataMyself).start();
							Log.e(TAG + ":createWindow", "check item = " + position);
						}
					} else {
						Log.i(TAG + "userListView.setOnItemClickListener",
								"position=" + position + "   ipuList.size="
										+ ipuList.size());
					}
				} else {
					Log.i(TAG + "userListView.setOnItemClickListener",
							"position=" + position + "   ipuList.size="
									+ ipuList.size());
				}
			}
		});

		return popWindow;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Mirrors the pager visibility hint into isShowing, which handler checks before doing
		// anything.
		if (isVisibleToUser) {
			isShowing = true;
		} else {
			isShowing = false;
		}
	}
	
	/**
	 * Lets other code post replies with this fragment's request codes into the same handler.
	 */
	public Handler getHandler(){
		return handler;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e(TAG, "=======收到消息,msg.what=="+msg.what+",isShowing="+isShowing);
			// Messages received while hidden skip the switch and super.handleMessage alike.
			if (isShowing){
				switch (msg.what) {
				case GETMEMBER:
					cancelProgress();
					// Reply convention used by every branch: arg1 1 means success, 4 passes the
					// code in arg2 to ErrorCode.onDupLogin, anything else is a failure.
					if (msg.arg1 == 1) {
						IPU ipu = (IPU) msg.obj;
						// An empty or missing user queue in the reply leaves the list and adapter
						// as they were.
						if (ipu.getUserQueue() != null
								&& !ipu.getUserQueue().isEmpty()) {
							users.clear();
							User user;
							user = new User();
							// Empties the current hub's queue so it can be refilled from the reply
							// below.
							if (C.getCurrentIPU(TAG).getUserQueue().size() > 0) {
								C.getCurrentIPU(TAG).getUserQueue()
										.removeAll(C.getCurrentIPU(TAG).getUserQueue());
							}
							Log.i(TAG + "handler", "ipu userList size = "
									+ ipu.getUserQueue().size());
							// poll drains the reply's queue, so the IPU in msg.obj has no users
							// left after this loop.
							while ((ipu.getUserQueue()) != null
									&& (user = ipu.getUserQueue().poll()) != null) {
								Log.i(TAG + "handler", "userName = "+ user.getName() + "    RemoteControl" + user.getRemoteControl());
								// Only users whose remote control flag is "0" are listed and put
								// back into the hub queue; others only get their logo stored.
								if (user.getRemoteControl().equals("0")) {
									Log.i(TAG + "handler", "users= " + users.size());
									Log.i(TAG + "handler", "userTel = "+ user.getTels() + "    C.getCurrentUser(TAG)"+ C.getCurrentUser(TAG).getTels());
									// Matches the current user with or without the country code:
									// with code "1", a server tel "12345" matches a stored tel
									// "2345".
									if (removeCodePrefix(user.getTels(), C.getCurrentUser(TAG).getCountryCode()).equals(C.getCurrentUser(TAG).getTels()) || user.getTels().equals(C.getCurrentUser(TAG).getTels())) {
										Log.i(TAG + "GETMEMBER", "getJurisdiction="+ user.getJurisdiction());
										// The stripped tel is kept and the server's record becomes
										// the current user, which updates the jurisdiction used by
										// later checks.
										user.setTels(TAG,removeCodePrefix(user.getTels(), C.getCurrentUser(TAG).getCountryCode()));
										C.setCurrentUser(TAG, user);
										if (!C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
											bt_edit.setVisibility(View.VISIBLE);
											Log.i(TAG + "GETMEMBER","getProductModel="+ C.getCurrentIPU(TAG).getProductModel());
											if (C.getCurrentIPU(TAG).getProductModel().equalsIgnoreCase("ipu3")) {
												bt_set.setVisibility(View.VISIBLE);
											}
											bt_edit.postInvalidate();
											bt_set.postInvalidate();
										}
									}
									C.getCurrentIPU(TAG).getUserQueue().add(user);
									// Runs for each listed user, so the hub's right ends up as the
									// current user's jurisdiction after the loop.
									C.getCurrentIPU(TAG).setRight(TAG,C.getCurrentUser(TAG).getJurisdiction());
									users.add(user);
								}
		
								// Logos are stored keyed by the user's tel; MyListAdapter looks
								// them up with the same tel, so the current user's key is the
								// stripped number.
								Logo logo = user.getLogo();
								if (user.getLogo() != null
										&& !user.getLogo().getRemoteUrl().equals("")) {
									logo.setHostKey(user.getTels());
									dbc.insertLogoInfo(logo);
								}
							}

							CommonMethod.copyTempIpu(TAG);
							if (C.getCurrentUser(TAG).getIpuList().size() > 1) {
								iv_select.setVisibility(View.VISIBLE);
								iv_select.postInvalidate();
							}
							// A new adapter is attached on each successful reply instead of
							// notifying the old one.
							listAdapter = new MyListAdapter(getActivity());
							lv_Familys.setAdapter(listAdapter);
							lv_Familys.postInvalidate();
							refreshUI();
						}
					} else if(msg.arg1 == 4){
						Log.d(TAG + ":" + "handle", "getMember List returnCode = " + msg.arg2);
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						// On failure the list falls back to just the current user and a toast is
						// shown.
						users.clear();
						users.add(C.getCurrentUser(TAG));
						listAdapter = new MyListAdapter(getActivity());
						lv_Familys.setAdapter(listAdapter);
						lv_Familys.postInvalidate();
						Toast.makeText(getActivity(), getResources().getString(R.string.getinfofail), Toast.LENGTH_LONG).show();
						Log.d(TAG + ":" + "handleMessage", "Get the user list fail");
					}
					// bt_set is recomputed after every member reply, whatever its outcome: shown
					// only for IPU3 hubs when the user is not "1".
					if (C.getCurrentIPU(TAG).getProductModel().equalsIgnoreCase("IPU3") && !C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
						bt_set.setVisibility(View.VISIBLE);
					}else{
						bt_set.setVisibility(View.GONE);
					}
					break;
				case DELUSER:
					// A successful delete triggers a fresh member fetch; the progress dialog from
					// delUser stays until that reply cancels it.
					if (msg.arg1 == 1) {
						getMember(C.getCurrentIPU(TAG));
					} else if(msg.arg1 == 4){
						Log.d(TAG + ":" + "handle", "delete user returnCode = " + msg.arg2);
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						// Code 209 in arg2 gets the no-permission message; other failures get a
						// generic one.
						if (msg.arg2 == 209) {
							Toast.makeText(getActivity(), getResources().getString(R.string.act5_16_nopermission),Toast.LENGTH_LONG).show();
						}else {
							Toast.makeText(getActivity(), getResources().getString(R.string.fail),Toast.LENGTH_LONG).show();
							Log.d(TAG + ":" + "handleMessage", "delete user fail");
						}
						cancelProgress();
					}
					break;
				case GETIPUINFO:
					cancelProgress();
					// A hub info reply replaces the current hub, copies its right into the user's
					// jurisdiction and reloads the member list.
					if (msg.arg1 == 1 && msg.obj != null) {
						IPU ipu = (IPU) msg.obj;
						C.setCurrentIPU(TAG, ipu);
						C.getCurrentUser(TAG).setJurisdiction(TAG,
								C.getCurrentIPU(TAG).getRight());
						getMember(C.getCurrentIPU(TAG));
					} else if(msg.arg1 == 4){
						Log.d(TAG + ":" + "handle", "get ipu info returnCode = " + msg.arg2);
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					}  else {
						C.show(getActivity(),getResources().getString(R.string.networkerror));
					}
					break;
				case GETCAMEAR:
					cancelProgress();
					// On success with a non-null head camera the camera is stored in the current
					// hub's camera list; an empty queue, a null head or a failed reply empties
					// that list.
					if (msg.arg1 == 1) {    //收到单个camera信息
						@SuppressWarnings("unchecked")
						Queue<Camera> cameraQueue = (Queue<Camera>) msg.obj;
						if (cameraQueue != null && !cameraQueue.isEmpty()) {
							Camera cam = cameraQueue.peek();
							if (cam == null) {
								if (!C.getCurrentIPU(TAG).getCameraList().isEmpty()) {
									int total = C.getCurrentIPU(TAG).getCameraList().size();
									for (int i = 0; i < total; i++) {
										C.getCurrentIPU(TAG).getCameraList().remove();
									}
								}
								Log.d(TAG + "getIPUCameraList:" + "Run", "C.ipuBindCamera is null");
								// Leaves the switch; super.handleMessage still runs afterwards.
								break;
							}else{
								if (C.getCurrentIPU(TAG).getCameraList().isEmpty()) {
									C.getCurrentIPU(TAG).getCameraList().add(cam);
								}else{
									Log.d(TAG + "getIPUCameraList:" + "Run", "ipu have old camera is "+ C.getCurrentIPU(TAG).getCameraList().poll().toString());
									Log.d(TAG + "getIPUCameraList:" + "Run", "ipu have new camera is "+ cam.toString());
									C.getCurrentIPU(TAG).getCameraList().poll();
									C.getCurrentIPU(TAG).getCameraList().add(cam);
								}
							}
							Log.d(TAG + "getIPUCameraList:" + "Run", "C.ipuBindCamera is not null");
						}else{
							if (!C.getCurrentIPU(TAG).getCameraList().isEmpty()) {
								int total = C.getCurrentIPU(TAG).getCameraList().size();
								for (int i = 0; i < total; i++) {
									C.getCurrentIPU(TAG).getCameraList().poll();
								}
							}
							Log.d(TAG + "getIPUCameraList:" + "Run", "C.ipuBindCamera is null");
						}									
					} else {
						if (!C.getCurrentIPU(TAG).getCameraList().isEmpty()) {
							int total = C.getCurrentIPU(TAG).getCameraList().size();
							for (int i = 0; i < total; i++) {
								C.getCurrentIPU(TAG).getCameraList().poll();
							}
						}
						Log.d(TAG + "getIPUCameraList:" + "Run", "C.ipuBindCamera is null");
					}
					break;
				case GETUSERINFO:
					// On success the logo is stored under the current user's tels before the user
					// record is replaced, then the buttons are refreshed.
					if (msg.arg1 == 1) {
						User user = (User) msg.obj;
						if (user != null) {
							Logo logo = user.getLogo();
							if (logo != null && !logo.getRemoteUrl().equals("")) {
								Log.i(TAG + "handler", "msg.what=" + msg.what
										+ "   insert logo info into database");
								logo.setHostKey(C.getCurrentUser(TAG).getTels());
								dbc.insertLogoInfo(logo);
							}else{
								Log.i(TAG + "handler", "msg.what=" + msg.what
										+ "   this user have not logo");
							}
							C.setCurrentUser(TAG, user);

							refreshUI();
						}
					} else if(msg.arg1 == 4){
						Log.i(TAG+ "handler", "msg.what="+msg.what+"    code="+msg.arg2);
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						Log.i(TAG+ "hanlder", "msg.what="+msg.what+"   Network Error code"+msg.arg2);
					}
					break;
				}
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Recomputes add and set visibility from the current jurisdiction; for users other than "1"
	 * set is made visible only for IPU3 and otherwise left as it was.
	 */
	public void refreshUI() {
		Log.i(TAG, "refreshUI");
		if (! C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
			bt_add.setVisibility(View.VISIBLE);
			if (C.getCurrentIPU(TAG).getProductModel().equalsIgnoreCase("IPU3")) {
				bt_set.setVisibility(View.VISIBLE);
			}
		}else {
			bt_set.setVisibility(View.GONE);
			bt_add.setVisibility(View.GONE);
		}
		bt_add.postInvalidate();
		bt_set.postInvalidate();
	}

	class MyAdapter extends BaseAdapter {

		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Counts ipuList directly; getItem returns null, so the popup's click listener reads
		 * ipuList itself by position.
		 */
		public int getCount() {
			return ipuList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		// position is list item index
		public View getView(final int position, View v, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.drop_down_menu_item, null);
			TextView tv_item_home = (TextView) view
					.findViewById(R.id.drop_down_menu_item_tv);
			if (position < ipuList.size()) {
				if (ipuList.get(position).getIpuname().equals("")) {
					tv_item_home.setText(ipuList.get(position).getIpuID());
				} else {
					tv_item_home.setText(ipuList.get(position).getIpuname());
				}

				ImageView iv_select = (ImageView) view
						.findViewById(R.id.drop_down_menu_item_iv);
				iv_select.setVisibility(View.INVISIBLE);
				if (position == Listview_postion) {
					iv_select.setVisibility(View.VISIBLE);
				}
			} else {
				Log.i(TAG + "getView", "position=" + position
						+ "   ipuList.size=" + ipuList.size());
			}
			return view;
		}
	}

	/**
	 * A null hub is only logged; otherwise C.cloudProtocol is created from the current user's
	 * credentials if absent, and the reply arrives as GETMEMBER.
	 */
	public void getMember(IPU ipu) {

		if (ipu == null) {
			Log.e(TAG + ":" + "getMember", "ipu is null");
		} else {
			if(C.cloudProtocol == null)
			{
				C.cloudProtocol = new CloudProtocol(getActivity(),
						C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
			}

			Map<String, String> parameter = C.cloudProtocol.getIpuUserList(ipu.getIpuID());

			members_set_Model.getMember(GETMEMBER, handler, parameter, TAG);
		}
	}
	
	/**
	 * Builds parameters with getIpuUserList for the current hub and asks the user settings model
	 * for a reply under GETUSERINFO.
	 */
	public void getUserInfo() {
		if(C.cloudProtocol == null)
		{
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());

		}
		Map<String, String> parameter = C.cloudProtocol.getIpuUserList(C.getCurrentIPU(TAG).getIpuID());
		user_model.getUserInfo(GETUSERINFO, handler, parameter, TAG);
	}

	/**
	 * Shows progress before sending; DELUSER hides it on failure, or via the refetch on success.
	 */
	public void delUser(IPU ipu, int userid, int index) {
		if (ipu == null) {
			Log.e(TAG + ":" + "delUser", "delUser ipu is null");
		} else {
			showProgress();
			if(C.cloudProtocol == null)
			{
				C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
			}

			Map<String, String> parameter = C.cloudProtocol.deleteUser(ipu.getIpuID(), userid);
			
			members_set_Model.delUser(DELUSER, handler, parameter);
		}
	}
	
	/**
	 * Sends the camera list request for the current hub off the main thread; the reply arrives in
	 * handler as GETCAMEAR.
	 */
	class getIPUCameraList extends Thread {
		Context context;

		public getIPUCameraList(Context contex) {
			super();
			this.context = contex;
		}

		@Override
		public void run() {
			Log.d(TAG + "getIPUCameraList:" + "Run", "Start!");
			if(C.cloudProtocol == null)
			{
				C.cloudProtocol = new CloudProtocol(getActivity(),
						C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
			}
			Map<String, String> parameter = C.cloudProtocol.getCameraList(
					C.getCurrentIPU(TAG).getIpuID(), "");
			setting_Model.getCamera(GETCAMEAR, handler, parameter);
		}
	}

	/**
	 * The reply arrives as GETIPUINFO, where the returned hub becomes current and members are
	 * refetched.
	 */
	public void getIpuInfo() {
		if(C.cloudProtocol == null)
		{
			C.cloudProtocol = new CloudProtocol(getActivity(),
					C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		}
		Map<String, String> parameter = C.cloudProtocol.getIpuInfo(getActivity(),"postion 1",C.getCurrentIPU(TAG).getIpuID());
		related_Model.getIpuInfo(GETIPUINFO, handler,parameter, TAG);
	}

	/**
	 * Run on its own thread after a hub switch so getMember is issued off the main thread.
	 */
	Runnable updataMyself = new Runnable() {

		@Override
		public void run() {
			getMember(C.getCurrentIPU(TAG));
		}
	};

	Act5_24_Related_home_Model related_Model = new Act5_24_Related_home_Model();
	Act5_3_User_Settings_Model setting_Model = new Act5_3_User_Settings_Model();

	class MyListAdapter extends BaseAdapter {
		private Context contexts;

		public MyListAdapter(Context context) {
			this.contexts = context;
		}

		/**
		 * Reads the users field on each call, so lists assigned in refreshadapter or the handler
		 * are picked up on the next redraw.
		 */
		public int getCount() {
			return users.size();
		}

		public Object getItem(int position) {
			return users.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView,
				ViewGroup parent) {
			
			// Copied into a final local so the click listeners below can use the row index.
			final int view_position = position;
			View view = LayoutInflater.from(contexts).inflate(
					R.layout.family_members_set_item, null);
			TextView tv_item_name = (TextView) view.findViewById(R.id.family_members_set_item_tv_name);
			
			String jur = "";
			TextView tv_item_identity = (TextView) view.findViewById(R.id.family_members_set_item_tv_identity);
			ImageView imv_bgd = (ImageView) view.findViewById(R.id.family_members_set_item_background);
			ImageView iv_avator = (ImageView) view.findViewById(R.id.family_members_set_item_iv_avtors);
			TextView tv_vortex = (TextView) view.findViewById(R.id.family_members_set_item_tv_vortex);
			ImageView iv_isavator = (ImageView) view.findViewById(R.id.family_members_set_item_iv_isvortex);
			ImageView iv_del = (ImageView) view.findViewById(R.id.family_members_set_item_del);
			Log.i(TAG+"MyListAdapter", "getView position="+position);
			if (users!=null && position <= users.size()) {
				// The delete icon appears only in edit mode and never on a creator row.
				if (showdel && !users.get(position).getJurisdiction().equals("2")) {
					iv_del.setVisibility(View.VISIBLE);
				}
				
				if (users.get(position).getJurisdiction() !=null ) {
					if (!users.get(position).getJurisdiction().equals("")){
						//用户权限：0 管理员 1 普通用户 2 创建者
						if (C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
							imv_bgd.setImageResource(R.drawable.family_members_set_item_super_backgr);
						}else {
							imv_bgd.setImageResource(R.drawable.family_members_set_item_backgr);
						}
						iv_isavator.setImageDrawable(getResources().getDrawable(R.drawable.avtor_bark_no_cameral)); 
						// The jurisdiction must be a numeric string or parseInt throws; values
						// other than 0, 1 and 2 leave the identity label empty.
						int jurisdiction = Integer.parseInt(users.get(position).getJurisdiction());
						switch(jurisdiction){
						case 0:
							jur = getResources().getString(R.string.user_jur_manager);
							break;
						case 1:
							jur = getResources().getString(R.string.user_jur_user);
							break;
						case 2:
							jur = getResources().getString(R.string.user_jur_creator);
							imv_bgd.setImageResource(R.drawable.family_members_set_item_super_backgr);
							tv_vortex.setText(getResources().getString(R.string.family_super));
							iv_isavator.setImageDrawable(getResources().getDrawable(R.drawable.family_members_status_vortex)); 
							break;
						}
					}
				}
				tv_item_name.setText(users.get(position).getName());
				tv_item_identity.setText(jur);
				// The avatar comes from the logo stored under the row's tel; with no logo, an
				// empty local path or an unreadable image, the layout's default stays.
				Logo logo = dbc.selectLogoByHostKey(users.get(position).getTels()); //icon
				if (logo!=null && !logo.getLocalPath().equals("")) {
					Bitmap userBitmap = ImageProcess.getImage(logo.getLocalPath());
					if(userBitmap != null){
						iv_avator.setImageBitmap(userBitmap);
					}
				}
				
			}
			iv_avator.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Log.e(TAG + ":" + "getView", " iv_avator click "+view_position);
				}
				
			});
			
			iv_del.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Log.e(TAG + ":" + "getView", "iv_Del click "+view_position);
					// Deletes by the row user's userID, which must parse as an int; the result
					// comes back as DELUSER.
					delUser(C.getCurrentIPU(TAG), Integer.parseInt(users.get(view_position).getUserID()), view_position);
				}
				
			});

			return view;
		}
	}

	/**
	 * Ignored while the progress dialog shows; otherwise the first press closes an open popup and
	 * a later one moves to the select screen.
	 */
	public void goBack() {
		if (!PDialogUtil.getInstance().isShowing()) {
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
			} else {
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment10_3_select");
			}
		}
	}
	
	/**
	 * 获取个人信息
	 */
	public void getUserInfo(Context context, Handler handler)
	{
		// Unlike the other request methods, this one always replaces C.cloudProtocol, then sends
		// the user's short-ID JSON built with 0L and an empty string; the reply code is
		// Act1_2_iSmartAlarm_Login.GET_USER_INFO.
		Act5_2_User_Settings_Model userSetting_Model = new Act5_2_User_Settings_Model();
		Map<String, String> parameter;
		
		Log.i(TAG, "getUserInfo");
		C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG)
				.getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());

		parameter = C.cloudProtocol.UserInfoSyncd(C.getCurrentUser(TAG).getJSONForShortID(0L, "").toString());
		userSetting_Model.getUserInfo(Act1_2_iSmartAlarm_Login.GET_USER_INFO, handler, parameter, TAG);
	}
	
	@Override
	public void onDestroy() {

		super.onDestroy();
	}
	
	@Override 
    public void onDestroyView() { 
		Log.d(TAG, "onDestroyView");
		try {
			// Cancels pending requests 5, 17 and 64 when the view is torn down; any exception is
			// only logged so super.onDestroyView still runs.
			HttpModel.getHttpModelInstance().cancelRequest(5);
			HttpModel.getHttpModelInstance().cancelRequest(17);
			HttpModel.getHttpModelInstance().cancelRequest(64);
		} catch ( Exception e) {
			Log.e(TAG, "onDestroyView err="+e.toString());
		}
	    super.onDestroyView(); 
	} 
}
