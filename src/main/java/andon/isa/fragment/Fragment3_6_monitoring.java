/*
 * Shows the current home's sensors as a pull-to-refresh list and runs a popup that searches for
 * and registers new sensors. onCreateView builds an Act3_6_Control wired to `handler` for fetching
 * the sensor list and an Act1_16_Control wired to `seachSensor_handler` for the TCP search and
 * registration. Both report back as Message codes, which refresh the list or popup and hide the
 * progress indicators. The main list reads the static Act3_6_Control.sensorList, which it shares
 * with that control. The popup list reads the static Act1_16_Control.showSensorType and sensorMap.
 * Tapping a sensor row cancels HTTP request 112 and then opens a detail fragment chosen by the
 * sensor's type and whether it has a name.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.http.HttpModel;
import andon.isa.database.DatabaseController;
import andon.isa.database.Logo;
import andon.isa.database.Mode;
import andon.isa.database.PreferenceKey;
import andon.isa.database.Sensor;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.start.Act1_16_Setting_Success;
import andon.isa.util.DragListView;
import com.bratano.ui.DragListViewListener;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Act1_16_Control;
import andon.viewcontrol.Act2_1_Control;
import andon.viewcontrol.Act3_6_Control;
import andon.viewcontrol.Tcp_Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Also acts as the DragListView listener, so pull-to-refresh on the main list lands in onRefresh
 * below.
 */
public class Fragment3_6_monitoring extends Fragment implements DragListViewListener {
	private View fragment3_6_monitoring;
	private DragListView myListView;
	private TextView tv_home_title;
	private myAdapter myadapter;
	private Act3_6_Control control;
	private PDialogUtil pDialog;
	private static String TAG = "Fragment3_6_monitoring";
	private Button security_monitoring_bt_family;
	private Button security_monitoring_bt_back;
	private RelativeLayout security_monitoring_list_layout;
	private Button security_monitoring_bt_safety;
	/**
	 * Overwritten by the popup adapter's getView with the type of the row it last built.
	 */
	public int sensorType;
	private PopupWindow popWindow = null;
	private View view;
	private TextView tv_title_two;
	private TextView tv_newdevice;
	private TextView tv_search;
	private Button bt_add;
	private boolean iScanClick = false;
	private LinearLayout home_security_linear_one;
	private RelativeLayout layout2;
	/**
	 * Screen size read in createWindow and used to size the popup.
	 */
	private int Windown_W;
	private int Windown_H;
	/**
	 * Top of the window's visible frame, which ShowPopupWindow sets before createWindow uses it in
	 * the popup height.
	 */
	private int statusBarHeight;
	private Act1_16_Control tcp_control;
	private TextView tv_total_number;
	private ListView lv_list;
	private ProgressBar bar;
	private DatabaseController dbc;
	/**
	 * Parsed in onCreateView from the user's or the IPU's right string; a value of 1 blocks
	 * opening sensor details from the list.
	 */
	private int userRight = 0;
	/**
	 * True while a search is running and false once sensors are found; it decides whether the
	 * popup shows the searching text or the add button with the found label.
	 */
	private boolean isseach = true;
	private TextView tv_found;
	private RelativeLayout layout;
	
	public static final int showdatesensorType[]={1,7};//传感器类型 2：红外传感器   5：智能开关  6：烟雾探测器  7:  sirent
	/**
	 * Static gate so that pull-to-refresh starts at most one list fetch at a time; onRefresh
	 * clears it, and only handler cases 1 and 2 set it back to true.
	 */
	public static boolean sensorListisRecive=true;//是否能再次刷新
	
	/**
	 * Maps a sensor type code to its list icon; filled in onCreateView before any row is drawn.
	 */
	private Map<Integer, Integer> images = new HashMap<Integer, Integer>();
	
	/**
	 * Receives list-fetch results from Act3_6_Control, and is also the target of the local 902
	 * message; every message is dropped after onStop has cleared isShowing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isShowing){
				return;
			}
			super.handleMessage(msg);
			Log.d(TAG + "handler", "receive msg, msg.what==" + msg.what);
			try {
				switch (msg.what) {
				
				// Cases 1 and 2 both end the refresh and load-more animations, redraw the list
				// from sensorList and reopen the refresh gate.
				case 1:
					if(pDialog!=null&&pDialog.isShowing())
						cancelProgress();
					isAdded();
					
					myListView.stopLoadMore();
					myListView.stopRefresh();
					myadapter.notifyDataSetChanged();
					sensorListisRecive=true;
					break;
				case 2:
					if(pDialog!=null&&pDialog.isShowing())
						cancelProgress();
					Log.d(TAG, "sensorlist="+Act3_6_Control.sensorList.size());
					myListView.stopLoadMore();
					Log.d(TAG, "success_Tip=1");
					myListView.stopRefresh();
					Log.d(TAG, "success_Tip=2");
					myadapter.notifyDataSetChanged();
					Log.d(TAG, "success_Tip=3");
					sensorListisRecive=true;
					break;
				// Same handling as case 6 in seachSensor_handler: switch the popup to the found
				// state, sort the found sensors and rebuild the popup list.
				case 6:
					//发现传感器
					isseach= false;
					if(!isseach){
						bt_add.setVisibility(View.VISIBLE);
						tv_found.setVisibility(View.VISIBLE);
						tv_search.setVisibility(View.GONE);
						tv_search.postInvalidate();
						bt_add.postInvalidate();
						tv_found.postInvalidate();
					}else{
						bt_add.setVisibility(View.GONE);
						tv_found.setVisibility(View.GONE);
						bt_add.postInvalidate();
						tv_found.postInvalidate();
					}
					tcp_control.sortSensorList();
					setAdapter();
					cancelProgress();
					disDialog();
					break;
				// Ends the list animations like cases 1 and 2 but leaves sensorListisRecive
				// unchanged.
				case 507:
					if(pDialog!=null&&pDialog.isShowing())
						cancelProgress();
					Log.d(TAG, "sensorlist="+Act3_6_Control.sensorList.size());
					myListView.stopLoadMore();
					myListView.stopRefresh();
					myadapter.notifyDataSetChanged();
					break;
				// Duplicate-login result: ErrorCode handles it with msg.arg2, then any open popup
				// is closed and the home tabs are enabled again.
				case 702:
					// 重复登录返回结果
					ErrorCode.onDupLogin(
							getActivity(),msg.arg2);
					if (popWindow != null && popWindow.isShowing()) {
						popWindow.dismiss();
						((Act_HomePage) getActivity()).availableTab();
					}
					disDialog();
					break;
				// Sent by startToseachSensor when the user's jurisdiction is "1"; shows a
				// not-administrator toast instead of the search popup.
				case 902: // 非管理员
					if(pDialog!=null&&pDialog.isShowing())
					cancelProgress();
					Toast.makeText(getActivity(),
							getActivity().getResources().getString(R.string.You_are_not_the_administrator), Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				cancelProgress();
				disDialog();
				e.printStackTrace();
				Log.e(TAG, "handler err=" + e.toString());
			}
		}
	};
	
	/**
	 * Result target of Act2_1_Control.tcp_conn when an unnamed type 4 sensor is tapped without a
	 * TCP connection.
	 */
	Handler seachIpu = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// On success it opens the unnamed setup fragment that matches the selected sensor's
			// type, 4 or 5.
			case 999:
				// ipu建立通信成功
				if (Act3_6_Control.getUse_Sensor().getSensorType() == 4) {
					FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_glass_unname");
				}
				if (Act3_6_Control.getUse_Sensor().getSensorType() == 5) {
					FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_socket_unname");
				}
				break;
			// Codes 99 and 13 both show the same-network tip and hide the progress dialog.
			case 99:
			case 13:
				Toast.makeText(
						getActivity(),
						getActivity().getResources().getString(
								R.string.samenettip),
						Toast.LENGTH_LONG).show();
				cancelProgress();
				break;
			}
		}
	};

	/**
	 * Retry counter for the search connection; only onCreateView resets it, so within one view
	 * only the first failure retries.
	 */
	public int seachTimes = 0;

	/**
	 * Receives the search and registration results from Act1_16_Control, and from tcp_conn when
	 * ShowPopupWindow has to open a connection first; messages are dropped once the fragment is
	 * detached.
	 */
	Handler seachSensor_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			// First failure (seachTimes 0) raises the counter and calls tcp_control.init() again;
			// a later failure closes the popup and shows a network error.
			case 1:
				if (seachTimes == 0) {
					seachTimes++;
					tcp_control.init();
				} else {
					if (popWindow != null && popWindow.isShowing()) {
						popWindow.dismiss();
						((Act_HomePage) getActivity()).availableTab();
					}
					cancelProgress();
					disDialog();
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.networkerror), Toast.LENGTH_LONG).show();
				}

				break;
			// Same single retry as case 1, but the final message is a TCP timeout toast.
			case 99:// 超时
				if (seachTimes == 0) {
					seachTimes++;
					tcp_control.init();
				} else {
					Toast.makeText(
							getActivity(),
							getActivity().getResources()
									.getString(R.string.tcp_timeout),
							Toast.LENGTH_LONG).show();
					if (popWindow != null && popWindow.isShowing()) {
						popWindow.dismiss();
						((Act_HomePage) getActivity()).availableTab();
					}
					disDialog();
				}
				break;
			// Registration finished: close the popup, then fetch the sensor list again through
			// `handler`, so the refreshed list arrives there as case 1 or 2.
			case 2:
				disDialog();
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					((Act_HomePage) getActivity()).availableTab();
				}
				pDialog.showProgress(getActivity());
				control.getSensorList(handler);

				break;
			// Same flow as case 2 for the TCP registration result.
			case 16:
				// tcp 注册传感器
				disDialog();
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					((Act_HomePage) getActivity()).availableTab();
				}
				pDialog.showProgress(getActivity());
				control.getSensorList(handler);
				break;
			case 702:
				// 重复登录返回结果
				ErrorCode.onDupLogin(
						getActivity(), msg.arg2);
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					((Act_HomePage) getActivity()).availableTab();
				}
				disDialog();
				break;
			// Codes 12, 13 and 25 each show their own toast, close the popup and rebuild the popup
			// list from whatever the control holds.
			case 12: // 未寻找到传感器
				Toast.makeText(
						getActivity(),
						getActivity()
								.getResources()
								.getString(
										R.string.no_sensor_found),
						Toast.LENGTH_LONG).show();
				Log.d(TAG
						+ ":handleMessage",
						"TCP search sensor fail");
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					((Act_HomePage) getActivity()).availableTab();
				}
				setAdapter();
				disDialog();

				break;
			case 13: // 超时
				Toast.makeText(
						getActivity(),
						getActivity()
								.getResources()
								.getString(
										R.string.tcp_timeout),
						Toast.LENGTH_LONG).show();
				Log.d(TAG
						+ ":handleMessage",
						"TCP search sensor fail");
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					((Act_HomePage) getActivity()).availableTab();
				}
				setAdapter();
				disDialog();
				break;
			// Network lost: toast, hide the indicators and close the popup without rebuilding its
			// list.
			case 15:// 断网
				Toast.makeText(
						getActivity(),
						getResources().getString(
								R.string.netcloes),
						Toast.LENGTH_LONG).show();
				disDialog();
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					((Act_HomePage) getActivity()).availableTab();
				}

				break;
			case 25: // 没有可添加的传感器
				Toast.makeText(
						getActivity(),
						getActivity()
								.getResources()
								.getString(
										R.string.no_sensor_to_add),
						Toast.LENGTH_LONG).show();
				Log.d(TAG
						+ ":handleMessage",
						"TCP search sensor fail");
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					((Act_HomePage) getActivity()).availableTab();
				}
				setAdapter();
				disDialog();

				break;
			// Registration failure; code 18 is also sent locally by the popup's add button when
			// there is no TCP connection or nothing was found.
			case 18:
			case 19:
				cancelProgress();
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					((Act_HomePage) getActivity()).availableTab();
				}
				disDialog();
				Toast.makeText(
						getActivity(),
						getResources().getString(
								R.string.sensor_fail),
						Toast.LENGTH_LONG).show();
				break;
			// Found sensors: show the add button, sort the control's found list and rebuild the
			// popup list.
			case 6:
				// 发现传感器
					isseach = false;
				if (!isseach) {
					bt_add.setVisibility(View.VISIBLE);
					tv_found.setVisibility(View.VISIBLE);
					tv_search.setVisibility(View.GONE);
					tv_search.postInvalidate();
					bt_add.postInvalidate();
					tv_found.postInvalidate();
					
				} else {
					bt_add.setVisibility(View.GONE);
					tv_found.setVisibility(View.GONE);
					bt_add.postInvalidate();
					tv_found.postInvalidate();
				}
				tcp_control.sortSensorList();
				setAdapter();
				cancelProgress();
				disDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Order matters here: both controls must exist before initUI, because initUI starts the first
	 * list fetch, and the icon map must be filled before the adapter draws rows.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers this fragment with FragmentFactory under index 2 and selects tab 2 on the host
		// activity.
		FragmentFactory.putFragment(getActivity(), 2,"fragment3_6_monitoring");
		((Act_HomePage)getActivity()).clearAndchosenSelection(2);
		((Act_HomePage)getActivity()).findViewById(R.id.home_security_linear_one).setVisibility(View.VISIBLE);
		fragment3_6_monitoring = inflater.inflate(
				R.layout.fragment3_6_monitoring, container,false);
		control = new Act3_6_Control(getActivity(), handler);
		tcp_control = new  Act1_16_Control(getActivity(), seachSensor_handler);
		// Each new view gets a fresh single retry for search failures.
		seachTimes = 0;
		images.put(1, R.drawable.logo_contact_sensor);
		images.put(2, R.drawable.logo_motion_sensor);
		images.put(3, R.drawable.logo_remote);
		images.put(4, R.drawable.logo_glass_broken);
		images.put(5, R.drawable.logo_smart_switch);
		images.put(6, R.drawable.logo_smoke_alarm);
		images.put(7, R.drawable.logo_siren);
		initData();
		initUI();
		onClickEvent();
		((Act_HomePage)getActivity()).setslideMenuEnable(false);
		// Uses the current user's jurisdiction and falls back to the IPU's right when that is null
		// or empty; if both are empty, userRight stays 0 and details can be opened.
		String right = C.getCurrentUser(TAG).getJurisdiction();
		if(right==null || right.equals("")){
			right = C.getCurrentIPU(TAG).getRight();
		}
		if(right != null && !right.equals("")){
			userRight = Integer.valueOf(right);
		}
		// Records this fragment as the back target and in preferences as the monitor screen to
		// show.
		Act_HomePage.setBackfragment("fragment3_6_monitoring");
		SharePreferenceOperator.setStringValue(getActivity(),PreferenceKey.MONITORSHOWFRAG,"fragment3_6_monitoring");
		Log.d(TAG+"onCreateView", "right=="+right +", userRight="+userRight);
		return fragment3_6_monitoring;
	}
	
	/**
	 * Appends every sensor in the current IPU's queue to the shared static sensorList, then
	 * replaces that list with the result of Act3_6_Control.sortSensor.
	 */
	private void initData(){
		Log.d(TAG, "initData sensor= "+C.getCurrentIPU(TAG).getSensorQueue().size());
		for (Sensor sn : C.getCurrentIPU(TAG).getSensorQueue()){
			Act3_6_Control.sensorList.add(sn);
			Log.d(TAG, "initData sensorid = "+sn.getMac());
		}
		Act3_6_Control.sensorList = Act3_6_Control.sortSensor(Act3_6_Control.sensorList);
		Log.d(TAG, "initdata sensorList = "+Act3_6_Control.sensorList.size());
	}
	
	/**
	 * Shows the progress bar inside the fragment's root layout; pDialog must already have been
	 * obtained.
	 */
	private void showProgress() {
		pDialog.showProgressbar(getActivity(), layout,null);
	}

	private void cancelProgress() {
		pDialog.cancelProgress();
	}

	/**
	 * Binds the views, attaches myAdapter, starts the first sensor-list fetch and installs the row
	 * tap routing.
	 */
	private void initUI() {
		layout = (RelativeLayout) fragment3_6_monitoring.findViewById(R.id.security_monitoring_rela);
		home_security_linear_one = (LinearLayout) getActivity().findViewById(R.id.home_security_linear_one);
		security_monitoring_bt_family = (Button) fragment3_6_monitoring.findViewById(R.id.security_monitoring_bt_family);
		security_monitoring_bt_safety = (Button) fragment3_6_monitoring.findViewById(R.id.security_monitoring_bt_safety);
		myListView = (DragListView) fragment3_6_monitoring.findViewById(R.id.security_monitoring_listview);
		security_monitoring_bt_back = (Button) fragment3_6_monitoring.findViewById(R.id.security_monitoring_bt_back);
		security_monitoring_list_layout = (RelativeLayout) fragment3_6_monitoring.findViewById(R.id.security_monitoring_list_layout);
		myadapter = new myAdapter();
		myListView.setAdapter(myadapter);
		// Opens the list at position 2, past the add-sensor header and the IPU row.
		myListView.setSelection(2);
		myListView.hideFooter();
		// 8 is the value of View.GONE, so the load-more footer stays hidden even though pull
		// loading is enabled.
		myListView.setFooterVisibility(8);
		myListView.setDragListViewListener(this);
		myListView.setPullLoadEnable(true);
		tv_home_title = (TextView) fragment3_6_monitoring.findViewById(R.id.security_monitoring_tv_home);
		
		// The title is the home's nickname, or else the first entry of its telephone list.
		if(C.getCurrentHome()!=null){
			//命名修改后的名字
			String changeedName = C.getCurrentHome().getNickName();
			//有命名是名字
			if(C.isStrNotNull(changeedName)){
				tv_home_title.setText(changeedName);
			}else{//无命名是默认ID
				tv_home_title.setText((CharSequence) C.getCurrentHome().getTelephonelist().get(0));
			}
			
		}
		
		// pDialog is set here, so showProgress and cancelProgress only work after initUI has run.
		pDialog = PDialogUtil.getInstance();
		showProgress();
		control.getSensorList(handler);
		

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// When slideMenuisShowing() returns false, the tap only closes the menu; rows are
				// handled only when it returns true.
				if(!((Act_HomePage)getActivity()).slideMenuisShowing()){
					((Act_HomePage)getActivity()).closeMenu();
				}else{
					// Row position to sensor index: position 3 gives pos 1 and sensorList index 0;
					// pos must be between 1 and the list size, so header and filler rows are
					// ignored.
					int pos = position-2;
					Log.d(TAG+"myListView.setOnItemClickListener", "position==>>"+pos);
					if(userRight!=1){
						if (pos>=1 && pos <= Act3_6_Control.sensorList.size()){
							Log.d(TAG,
									"3-6 click sensor id = "
											+ Act3_6_Control.sensorList.get(pos
													- 1).getMac()
											+ ","
											+ Act3_6_Control.sensorList.get(pos
													- 1).getSensorType());

							Log.d(TAG,
									"3-6 click sensor name = "
											+ Act3_6_Control.sensorList
													.get(pos - 1).getName());
							// Stores the tapped sensor as the shared selected sensor that the
							// opened fragments and seachIpu read.
							Act3_6_Control.setUse_Sensor(Act3_6_Control.sensorList
									.get(pos - 1));

							// Types 1, 2, 3, 6 and 7 always open the named-sensor log, after
							// cancelling HTTP request 112.
							if (Act3_6_Control.sensorList.get(pos - 1)
									.getSensorType() == 1
									|| Act3_6_Control.sensorList.get(pos - 1)
									.getSensorType() == 2
									|| Act3_6_Control.sensorList.get(pos - 1)
									.getSensorType() == 3
									|| Act3_6_Control.sensorList.get(pos - 1)
									.getSensorType() == 6
									|| Act3_6_Control.sensorList.get(pos - 1)
									.getSensorType() == 7) {
								cancelHttp();
								HttpModel.getHttpModelInstance().cancelRequest(
										112);
								FragmentFactory.getFragmentInstance(
										getFragmentManager(),
										"fragment3_7_sensor_namedlog");
							}
							// Type 4 counts as unnamed when its name is empty or equals its MAC.
							// An unnamed one opens its setup directly if TCP is connected, or else
							// connects first and lets seachIpu open it on code 999. A named one
							// opens the log.
							if (Act3_6_Control.sensorList.get(pos - 1)
									.getSensorType() == 4) {
								if (Act3_6_Control.getUse_Sensor().getName()
										.equals("")
										|| Act3_6_Control.getUse_Sensor()
												.getName()
												.equals(
														Act3_6_Control
																.getUse_Sensor()
																.getMac())) {
									if (Tcp_Control.isTcpConn()) {
										cancelHttp();
										HttpModel
												.getHttpModelInstance()
												.cancelRequest(112);
										FragmentFactory
												.getFragmentInstance(
														getFragmentManager(),
														"fragment3_7_glass_unname");
										return;
									} else {
										pDialog.showProgress(getActivity());
										Act2_1_Control.tcp_conn(getActivity(),
												seachIpu, false, true);

									}
								} else {
									cancelHttp();
									HttpModel.getHttpModelInstance()
											.cancelRequest(112);
									FragmentFactory
											.getFragmentInstance(
													getFragmentManager(),
													"fragment3_7_sensor_namedlog");
								}
							}
							// A named type 5 opens the socket fragment, and an unnamed one opens
							// the named-sensor log.
							if (Act3_6_Control.sensorList.get(pos - 1)
									.getSensorType() == 5) {
								if (!Act3_6_Control.getUse_Sensor().getName().equals("")
										&& !Act3_6_Control.getUse_Sensor().getName().equals(Act3_6_Control.getUse_Sensor().getMac())){
										cancelHttp();
	                                    HttpModel.getHttpModelInstance().cancelRequest(112);
	                                    FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_socket_name");
                                } else {
                                    cancelHttp();
                                    HttpModel.getHttpModelInstance().cancelRequest(112);
                                    FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_sensor_namedlog");
                                }
							}
						}
					}else{
						Toast.makeText(getActivity(), getResources().getString(R.string.no_permission_to_access), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		((Act_HomePage)getActivity()).sethomename((C.getCurrentHome().getNickName().equals("")?C.getCurrentHome().getHomeID():C.getCurrentHome().getNickName()));
		((Act_HomePage)getActivity()).navigationLogic();
	}

	/**
	 * Wires the static buttons; taps on the list area and on the root layout only close the slide
	 * menu.
	 */
	private void onClickEvent() {
		security_monitoring_list_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!((Act_HomePage)getActivity()).slideMenuisShowing()){
					((Act_HomePage)getActivity()).closeMenu();
				}
			}
		});
		
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!((Act_HomePage)getActivity()).slideMenuisShowing()){
					((Act_HomePage)getActivity()).closeMenu();
				}
			}
		});
		
		// The back button opens or closes the slide menu depending on slideMenuisShowing().
		security_monitoring_bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(((Act_HomePage)getActivity()).slideMenuisShowing()){
					((Act_HomePage)getActivity()).openMenu();
				}else{
					((Act_HomePage)getActivity()).closeMenu();
				}
			}
		});
		
		// The family screen opens only while no search popup is showing.
		security_monitoring_bt_family
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(popWindow==null||!popWindow.isShowing()){
							FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment3_6_family");
						}
					}
				});
		security_monitoring_bt_safety
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
	}

	/**
	 * Builds a new popup, shows it under the status bar plus 41dp, and starts a search. The search
	 * runs directly if TCP is connected; otherwise it connects with seachSensor_handler when the
	 * IPU has no IP, or re-initialises the TCP control when it has one.
	 */
	public void ShowPopupWindow() {
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The status bar height must be known before createWindow, which subtracts it from the
		// popup height.
		statusBarHeight = frame.top;
		popWindow = createWindow();

		if (!popWindow.isShowing()) {
			((Act_HomePage) getActivity()).unavailableTab();
			popWindow.showAtLocation(fragment3_6_monitoring, Gravity.TOP, 0,
					statusBarHeight + dip2px(getActivity(), 41));
		}
		
		showbar();
		Log.d(TAG, "in ShowPopupWindow="+Tcp_Control.isTcpConn());
		if (Tcp_Control.isTcpConn()) {
			tcp_control.seachSensor(C.getCurrentIPU(TAG).getIpuID());
		} else {
			if(C.getCurrentIPU(TAG).getIp().equals("")){
				Act2_1_Control.tcp_conn(getActivity(), seachSensor_handler, true,false);
			}else
				tcp_control.init();
		}
	}

	/**
	 * Inflates the popup layout and binds its views to fields, so showbar, setAdapter and the
	 * handlers' visibility changes depend on this having run once.
	 */
	private PopupWindow createWindow() {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_show_sensor, null);
		view.setBackgroundResource(R.drawable.bg_mengban);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Windown_W = wm.getDefaultDisplay().getWidth();
		Windown_H = wm.getDefaultDisplay().getHeight();
		popWindow = new PopupWindow(getActivity());
		popWindow.setContentView(view);
		popWindow.setWidth(Windown_W);
		// Height = screen height - status bar - safety button height - home bar height - 20px; for
		// example 1920 - 75 - 120 - 150 - 20 = 1555.
		popWindow.setHeight(Windown_H - statusBarHeight
				- security_monitoring_bt_safety.getHeight()
				- home_security_linear_one.getHeight() - 20);
		popWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg));
		// Not focusable, so the fragment underneath keeps key events.
		popWindow.setFocusable(false);
		if (iScanClick) {
			popWindow.setOutsideTouchable(true);
			popWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popWindow.dismiss();
						((Act_HomePage) getActivity()).availableTab();
					}
					return false;
				}
			});
		} else {
			popWindow.setOutsideTouchable(false);
		}
		bar = (ProgressBar) view.findViewById(R.id.pop_show_sensor_bar);
		tv_title_two = (TextView) view
				.findViewById(R.id.pop_show_sensor_tv_title_three);
		tv_newdevice = (TextView) view
				.findViewById(R.id.pop_show_sensor_tv_title_two);
		tv_search = (TextView) view
				.findViewById(R.id.pop_show_sensor_tv_search);
		layout2 = (RelativeLayout) view
				.findViewById(R.id.pop_show_sensor_rela_two);
		bt_add = (Button) view.findViewById(R.id.pop_show_sensor_bt_add_);
		tv_found = (TextView) view
				.findViewById(R.id.pop_show_sensor_tv_title_ss);
		tv_newdevice.setVisibility(View.GONE);
		tv_title_two.setVisibility(View.GONE);
		
		// The popup opens in the state isseach records: the searching text while true, the add
		// button and found label once a search has found sensors.
		if (!isseach) {
			bt_add.setVisibility(View.VISIBLE);
			tv_found.setVisibility(View.VISIBLE);
			tv_search.setVisibility(View.GONE);
			tv_search.postInvalidate();
			tv_newdevice.postInvalidate();
			tv_title_two.postInvalidate();
			bt_add.postInvalidate();
			tv_found.postInvalidate();
			
		} else {
			bt_add.setVisibility(View.GONE);
			tv_found.setVisibility(View.GONE);
			bt_add.postInvalidate();
			tv_found.postInvalidate();
		}
		tv_total_number = (TextView) view
				.findViewById(R.id.pop_show_sensor_tv_totle_number);
		lv_list = (ListView) view.findViewById(R.id.pop_show_sensor_lv_list);
		// Add registers the found sensors only when TCP is connected and at least one type was
		// found; otherwise it posts code 18, which ends in the sensor-failure toast.
		bt_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showbar();
				if (Tcp_Control.isTcpConn()
						&& Act1_16_Control.sensorMap.size() > 0) {
					tcp_control.tcp_regSensor();
				} else {
					seachSensor_handler.sendEmptyMessage(18);
				}

			}
		});

		setAdapter();
		return popWindow;
	}

	/**
	 * Requires bar, which is bound only in createWindow.
	 */
	public void showbar(){
		bar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Checks both indicators for null, so it can run before the popup was ever built.
	 */
	public void disDialog(){
		if(bar!=null)
			bar.setVisibility(View.GONE);
		if(pDialog!=null)
			cancelProgress();
	}
	
	/**
	 * Builds a new adapter over the found sensor types, one row per entry of showSensorType;
	 * lv_list must already be bound by createWindow.
	 */
	public void setAdapter() {

		lv_list.setAdapter(new BaseAdapter() {

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public int getCount() {
				return Act1_16_Control.showSensorType.size();
			}

			@Override
			public View getView(int positions, View views, ViewGroup arg2) {
				View v = LayoutInflater.from(getActivity()).inflate(
						R.layout.search_item, null);
				TextView tv_device_nuber = (TextView) v
						.findViewById(R.id.search_item_tv_number);
				TextView tv_senser_name = (TextView) v
						.findViewById(R.id.search_item_tv_type);
				ImageView iv_sensor = (ImageView) v
						.findViewById(R.id.search_item_iv_type);
				sensorType = Act1_16_Control.showSensorType.get(positions);
				Log.d(TAG, Act1_16_Control.showSensorType.get(positions)+"=sensorType,");
				
				// A type with no entry in sensorMap leaves its row's name, icon and count as in
				// the layout; otherwise the count is the number of sensors found of that type.
				if(Act1_16_Control.sensorMap.get(sensorType)!=null){
					tv_senser_name.setText(Act1_16_Setting_Success
							.sensorType(getActivity(), sensorType));
					iv_sensor.setImageDrawable(sensorImage(sensorType));

					Log.d(TAG + ":int getChildView:", sensorType
							+ "=sensorType,"
							+ Act1_16_Control.sensorMap.get(sensorType)
									.get(0).getSensorType());
					tv_device_nuber.setText(Act1_16_Control.sensorMap.get(
							sensorType).size()
							+ "");
				}
				return v;
			}

		});

	}

	/**
	 * Small popup icons for types 1 to 8; any other type gets the same icon as type 5.
	 */
	public Drawable sensorImage(int sensorType) {
		Drawable drawable;
		switch (sensorType) {
		case 1:
			drawable = getResources().getDrawable(
					R.drawable.act3_7_small_2);
			break;
		case 2:
			drawable = getResources().getDrawable(
					R.drawable.act3_7_small_3);
			break;
		case 3:
			drawable = getResources().getDrawable(
					R.drawable.act3_7_small_1);
			break;
		case 4:
			drawable = getResources().getDrawable(
					R.drawable.glass_icon);
			break;
		case 5:
			drawable = getResources().getDrawable(
					R.drawable.act3_7_small_5);
			break;
		case 6:
			drawable = getResources().getDrawable(
					R.drawable.act3_7_small_6);
			break;
		case 7:
			drawable = getResources().getDrawable(
					R.drawable.act3_6safety_monitor_siren_icon_03);
			break;
		case 8:
			drawable = getResources().getDrawable(
					R.drawable.device_keypad_on);
			break;
		default:
			drawable = getResources().getDrawable(
					R.drawable.act3_7_small_5);
			break;
		}
		return drawable;
	}
	
	/**
	 * Main list adapter: row 0 is the add-sensor header, row 1 is the IPU and mode row, and each
	 * later row is a sensor at sensorList[position - 2].
	 */
	class myAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// 前两行是添加栏和用户栏，传感器不足5个时用空行补足
			if(Act3_6_Control.sensorList.size()<=5)
				return 7;
			return Act3_6_Control.sensorList.size()+2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView backgr,backgr_white;
			ImageView sen_type;
			TextView sen_name, sen_time, sen_state;

			Log.d(TAG, "getView="+position);
			
			View v;
			if (position == 0) {
				v=LayoutInflater.from(getActivity()).inflate(R.layout.refresh_head_sec, null);
				Button bt_add_sensor = (Button) v.findViewById(R.id.refresh_bt_add);
				bt_add_sensor.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						myListView.setSelection(2);
						Log.d(TAG, "click add sensor");
						// Puts the popup in the searching state before it is built.
						isseach = true;
						startToseachSensor();
					}
				});
			} else if (position == 1) {
				v = LayoutInflater.from(getActivity()).inflate(R.layout.family_user, null);
				
				ImageView recent_list_iv_avtor = (ImageView) v.findViewById(R.id.recent_list_iv_avtor);
				TextView recent_list_tv_home_name = (TextView) v.findViewById(R.id.recent_list_tv_home_name);
				ImageView recent_list_iv_state = (ImageView) v.findViewById(R.id.recent_list_iv_state);
				TextView recent_list_tv_state = (TextView) v.findViewById(R.id.recent_list_tv_state);
				
				// dbc is assigned only in this branch, and the sensor rows below use it to look up
				// their logos.
				dbc = new DatabaseController(getActivity());
				Logo logo = dbc.selectLogoByHostKey(C.getCurrentIPU(TAG).getIpuID());
				// A stored logo image for the IPU replaces the default avatar only when it has a
				// local path and the image loads.
				if(logo!=null && !logo.getLocalPath().equals("")){
					Bitmap bitmap = ImageProcess.getImage(logo.getLocalPath());
					if(bitmap!=null)
						recent_list_iv_avtor.setImageBitmap(bitmap);
				}
			
				// Defaults to the running profile's name with type 1; the first mode in the home
				// whose run status is "1" overrides both.
				String modename = C.getCurrentIPU(TAG).getRunningProfile().getProfileName();
				int modetype = 1;
				C.getCurrentIPU(TAG).getIpuname();
				for(Mode tmpmode:C.getCurrentHome().getModelist()){
					if(tmpmode.getRunstatus().equals("1")){
						Log.i(TAG,"initIpushow mode = "+tmpmode.getmodeID());
						modename = tmpmode.getmodeName();
						modetype = tmpmode.getmType();
						break;
					}
				}
				Log.i(TAG,"initIPUshow modename=" +modename);
				Log.d(TAG,"running profile="+C.getCurrentIPU(TAG).getRunningProfile().getProfileID());
				Log.d(TAG,"getview ipuid="+C.getCurrentIPU(TAG).getIpuID());
				recent_list_tv_home_name.setText((C.getCurrentIPU(TAG).getIpuname().equals("")?C.getCurrentIPU(TAG).getIpuID():C.getCurrentIPU(TAG).getIpuname()));
				recent_list_tv_state.setText(modename);
				// Mode types 0, 1 and 2 get fixed labels, colours and icons; any other type shows
				// the mode's own name.
				if(modetype == 1){
					//home
					recent_list_tv_state.setText(getResources().getString(R.string.familymember_home));
					recent_list_tv_state.setTextColor(Color.parseColor("#a1ca4a"));
					recent_list_iv_state.setBackgroundDrawable(getResources().getDrawable(R.drawable.family_members_home));
				}else if(modetype == 0){
					//away
					recent_list_tv_state.setText(getResources().getString(R.string.home_security_tv_arm));
					recent_list_tv_state.setTextColor(Color.parseColor("#62aedf"));
					recent_list_iv_state.setBackgroundDrawable(getResources().getDrawable(R.drawable.family_members_lefthome));
				}else if(modetype == 2){
					//disarm
					recent_list_tv_state.setText(getResources().getString(R.string.act3_1_disarm));
					recent_list_tv_state.setTextColor(Color.parseColor("#f79654"));
					recent_list_iv_state.setBackgroundDrawable(getResources().getDrawable(R.drawable.family_members_disarm));
				}else{
					//customized
					recent_list_tv_state.setText(modename);
					recent_list_tv_state.setTextColor(Color.parseColor("#f7E254"));
					recent_list_iv_state.setBackgroundDrawable(getResources().getDrawable(R.drawable.family_members_profile));
				}
				
			}else if (position > Act3_6_Control.sensorList.size()+1&&position<=6) {//显示列表的size不够显示前填充
				v = LayoutInflater.from(getActivity()).inflate(
						R.layout.security_monitoring_item_kong,null);
			} else {
				v = LayoutInflater.from(getActivity()).inflate(
						R.layout.security_monitoring_item, parent, false);
				backgr = (ImageView) v.findViewById(R.id.security_monitoring_item_backgr);
				sen_type = (ImageView) v.findViewById(R.id.security_monitoring_item_iv_type);
				sen_name = (TextView) v.findViewById(R.id.security_monitoring_item_tv_type);
				sen_time = (TextView) v.findViewById(R.id.security_monitoring_item_tv_time);
				sen_state = (TextView) v.findViewById(R.id.security_monitoring_item_tv_state);
				backgr_white=(ImageView) v.findViewById(R.id.security_monitoring_item_backgr_white);
				backgr_white.setVisibility(View.INVISIBLE);
				// The icon comes from the images map by sensor type; a type outside 1 to 7 keeps
				// the layout's icon.
				Integer typeImage = images.get(Act3_6_Control.sensorList.get(position-2).getSensorType());
				if (typeImage != null) {
					sen_type.setBackgroundResource(typeImage);
				}
				
				// A stored logo for the sensor's MAC is set as the image content, drawn over the
				// type icon set as background.
				Logo logo = dbc.selectLogoByHostKey(Act3_6_Control.sensorList.get(position-2).getMac());
				if(logo!=null && !logo.getLocalPath().equals("")){
					Bitmap bitmap = ImageProcess.getImage(logo.getLocalPath());
					if(bitmap!=null)
						sen_type.setImageBitmap(bitmap);
				}
				
				// An empty sensor name is shown as the type label, a colon and the MAC.
				sen_name.setText(Act3_6_Control.sensorList.get(position-2).getName().equals("")?Act1_16_Setting_Success.sensorType(getActivity(), Act3_6_Control.sensorList.get(position-2).getSensorType())+":"+Act3_6_Control.sensorList.get(position-2).getMac():Act3_6_Control.sensorList.get(position-2).getName());
				if (Act3_6_Control.sensorList.get(position - 2).getSensorType() == 1
						|| Act3_6_Control.sensorList.get(position - 2).getSensorType() == 7) {
					sen_time.setVisibility(View.VISIBLE);
				// Type 7 hides the time. Connect status "1" shows the disconnected text in red.
				// Otherwise, power mode "1" with power below 3.3 shows the low-power text in red,
				// and anything else shows the working text.
				if(Act3_6_Control.sensorList.get(position - 2).getSensorType() == 7){
					sen_time.setVisibility(View.GONE);
					String working=getActivity().getResources().getString(R.string.act3_7_working);
					String status = null;
					if(Act3_6_Control.sensorList.get(position-2).getConnectStatus().equals("1")){
						sen_state.setTextColor(Color.RED);
						status=getActivity().getResources().getString(R.string.act3_7_disconnected);
					}else{
						Log.i(TAG,"Act3_6_Control.sensorList.get(position-2).getPowermode()="+Act3_6_Control.sensorList.get(position-2).getPowermode());
						if(Act3_6_Control.sensorList.get(position-2).getPowermode().equals("1")){
							// Float.parseFloat throws NumberFormatException if the power string is
							// not a number.
							if(Float.parseFloat(Act3_6_Control.sensorList.get(position-2).getPower())<3.3f){
								sen_state.setTextColor(Color.RED);
								status=getActivity().getResources().getString(R.string.sensor_act_6);
							}else{
								status = working;
							}
						}else{
							status = working;
						}
					}
					sen_state.setText(status);
				}else{
						// Type 1 uses the control's status text and turns red when its status is
						// "0", its connect status is "1" or its power is "0".
						sen_state.setText(control.status_String(Act3_6_Control.sensorList.get(position-2).getSensorType(),Act3_6_Control.sensorList
								.get(position - 2).getConnectStatus(),Act3_6_Control.sensorList
								.get(position - 2).getSensorStatus(),Act3_6_Control.sensorList.get(position-2).getPower()));
						if (Act3_6_Control.sensorList.get(position - 2).getSensorStatus().equals("0")) {
							
							sen_state.setTextColor(Color.RED);
							
						}
						if (Act3_6_Control.sensorList.get(position - 2).getConnectStatus().equals("1")) {
							
							sen_state.setTextColor(Color.RED);
							
						}
						if (Act3_6_Control.sensorList.get(position - 2).getPower().equals("0")) {
							sen_state.setTextColor(Color.RED);
						}
					}
				} else {
					// All other types hide the time and turn red when disconnected or when power
					// is "0".
					sen_time.setVisibility(View.INVISIBLE);
					sen_state.setText(control.status_String(Act3_6_Control.sensorList
							.get(position - 2).getSensorType(),
							Act3_6_Control.sensorList.get(position - 2)
									.getConnectStatus(), Act3_6_Control.sensorList
									.get(position - 2).getSensorStatus(),Act3_6_Control.sensorList.get(position-2).getPower()));
							Log.d(TAG,
									"connectstatus = "
											+ Act3_6_Control.sensorList.get(
													position - 2)
													.getConnectStatus() + ",mac="
											+ Act3_6_Control.sensorList.get(
													position - 2).getMac());
							if (Act3_6_Control.sensorList.get(position - 2)
									.getConnectStatus().equals("1")) {
								sen_state.setTextColor(Color.RED);
							}
							if (Act3_6_Control.sensorList.get(position - 2)
									.getPower().equals("0")) {
								sen_state.setTextColor(Color.RED);
							}
							// Connected types 5 and 6 are recoloured by status alone, red for "2"
							// and green otherwise, replacing the red set above: type 5 with power
							// "0" and status "1" ends green.
							if((Act3_6_Control.sensorList.get(position-2).getSensorType() ==5
									|| Act3_6_Control.sensorList.get(position-2).getSensorType() ==6) 
									&& Act3_6_Control.sensorList.get(position-2).getConnectStatus().equals("0") ){
								if(Act3_6_Control.sensorList.get(position - 2).getSensorStatus().equals("2"))
									sen_state.setTextColor(Color.RED);
								else
									sen_state.setTextColor(Color.GREEN);
							}
						
					
				}
				Log.d(TAG, "TS=="+Act3_6_Control.sensorList.get(position-2).getTS());
				String dateStr = Act3_6_Control.sensorList.get(position-2).getTS();
				// An empty timestamp leaves the time text as in the layout; otherwise date and
				// time are formatted in the IPU's timezone.
				if(!dateStr.equals("")){
					String str = "";
					str += CommonMethod.dateFormat1(dateStr,getActivity(),TAG,C.getCurrentIPU(TAG).getTimezone())+ " ";
					str += CommonMethod.dateFormat2(dateStr,getActivity(),TAG,C.getCurrentIPU(TAG).getTimezone());
					sen_time.setText(str);
				}
				
			}

			return v;
		}

		/**
		 * Reads the user's jurisdiction directly, without the IPU fallback used for userRight; "1"
		 * gets the not-administrator toast, and anyone else gets the popup.
		 */
		protected void startToseachSensor() {
			Log.d(TAG, "jurisdiction="+C.getCurrentUser(TAG).getJurisdiction());
			if(C.getCurrentUser(TAG).getJurisdiction().equals("1")){
				handler.sendEmptyMessage(902); 
			}else{
				ShowPopupWindow();
			}
			
		}

	}

	/**
	 * Converts dp to pixels and rounds: 41dp at density 3.0 gives 123.5, which truncates to 123.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public void refreshListView() {
	}
	
	/**
	 * isShowing starts true, so the first resume also calls open_or_close(false, true); after
	 * onStop has cleared the flag, the next resume skips that call and only sets the flag again.
	 */
	@Override
	 public void onResume() {
		if (isShowing) {
			((Act_HomePage) getActivity()).open_or_close(false, true);
		}
		isShowing = true;
		 super.onResume();
	 }
	
	 /**
	  * True when no popup is showing, so a back press can leave the screen; with the popup open it
	  * returns false.
	  */
	 public boolean toBack(){
		 if(popWindow==null||!popWindow.isShowing()){
			 return true;
		 }
		return false;
	 }
	
		/**
		 * Starts a list fetch only when no earlier refresh is pending; the result reaches
		 * `handler` as case 1 or 2, which reopens the gate.
		 */
		@Override
		public void onRefresh() {
			Log.d(TAG,"onRefresh sensorListisRecive="+sensorListisRecive);
			if(sensorListisRecive){
				sensorListisRecive=false;
				control.getSensorList(handler);

			}

		}

		@Override
		public void onLoadMore() {
		}
		/**
		 * Cancels HTTP request 112 and only logs any exception thrown, so navigation continues.
		 */
		public void cancelHttp(){
			try{
			HttpModel.getHttpModelInstance().cancelRequest(112);
			}catch(Exception e){
				Log.e(TAG, "onDestroy excption="+e.toString());
			}
		}
		
		/**
		 * Both teardown callbacks re-enable the slide menu that onCreateView disabled.
		 */
		@Override
		public void onDestroyView(){
			((Act_HomePage)getActivity()).setslideMenuEnable(true);
			super.onDestroyView();
		}
		
		@Override
		public void onDestroy(){
			((Act_HomePage)getActivity()).setslideMenuEnable(true);
			super.onDestroy();
		}

		private final int dataLengh=5; 
		
		
		/**
		 * Cleared in onStop; while false, `handler` drops every message so no views are touched.
		 */
		public boolean isShowing = true;
		@Override
		public void onStop() {
			isShowing = false;
			super.onStop();
		}
		
}
