/*
 * A device-manager screen for the current IPU. It lists the IPU's iSC3s, the head of its camera
 * queue and its sensors, sorted into per-type buckets, as the children of a single always-expanded
 * group. A drop-down lets the user switch to another IPU, which rebuilds the screen through init()
 * and loadData(), or pick an iSC3, which opens a logs fragment with a bundle. Cloud requests go
 * through the model classes with progressHandler as the reply target; replies update the shared
 * state in C, and the list is redrawn once four counted answers arrive. A sensor search popup is
 * driven by Act1_16_Control, whose results come back through tcp_Handler.
 */
package andon.show.demon.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.DialogActivity.BtnOnclick;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.isa.database.Camera;
import andon.isa.database.DatabaseController;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.Logo;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SearchDateInteface;
import andon.isa.database.Sensor;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.protocol.CloudProtocol;
import andon.isa.setting.Act5_10_Device_Manager_Model;
import andon.isa.setting.Act5_14_Sensor_Logs_Model;
import andon.isa.util.PDialogUtil;
import andon.show.demon.model.ShowDemonFragmentFactory;
import andon.tcp.TCPModel;
import andon.viewcontrol.Act1_16_Control;
import andon.viewcontrol.Profile_Control;
import andon.viewcontrol.Tcp_Control;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 5-10 Device_manager
 *
 */
public class ShowDemo_Fragment5_10_device_manager extends Fragment {

	/**
	 * Used both as the log tag and as the caller tag passed to every C.getCurrentUser and
	 * C.getCurrentIPU call.
	 */
	private String TAG = "fragment5_10_device_manager";

	// 创建fragment 显示的View
	private View fragment5_10_device_manager;

	// Listview 所对应的Adapter
	private ExpandableListAdapter adapter;
	/**
	 * Holds one group whose children are the rows of sensorsList; refreshDate gives it a new
	 * adapter on every refresh.
	 */
	private ExpandableListView expandableListView;
	/**
	 * Map keys that mark each sensorsList row's kind; getChildView reads a row's single key to
	 * choose how to draw it and which id to take.
	 */
	public static final String SENSOR = "sensor";// 各感应器
	public static final String CAMERA = "camera"; // iCamera
	/**
	 * Inside this class the bare name ISC3 in an expression means this constant, not the ISC3
	 * class, so put(ISC3, item) stores under "isc3".
	 */
	public static final String ISC3 = "isc3"; // iSC3

	// 用来标志下拉框的显示
	private boolean isDropDown = false;
	// 下拉框
	private PopupWindow popWindow = null;
	// 搜索传感器所对应的Window
	private PopupWindow addSensorpopWindow = null;

	private RelativeLayout layout;
	private RelativeLayout layout2;
	// 下拉框所在的布局
	private View views;

	private DatabaseController dbc;
	/**
	 * Index in list of the current IPU, found by comparing IPU ids in createWindow; MyAdapter
	 * shows the tick mark only on this row.
	 */
	private int Listview_postion; // 当前进行显示的位置
	private int Windown_With; // 手机的宽
	private int Windown_Height; // 手机的高
	/**
	 * Number of IPUs at the head of list; positions below it are IPU rows and positions from it
	 * onward are ISC3 rows, in both the adapter and the click handler.
	 */
	private int ipuSize; // IPU 的数量
	private Button bt_back;
	private TextView tv_back; // 返回键

	private TextView tv_home;
	private TextView tv_search;
	private TextView tv_Add;
	private TextView tv_total_number;
	private ImageView iv_Setting;
	/**
	 * Status bar height taken from the visible display frame; the search popup adds it to its
	 * height and its top offset.
	 */
	private int statusBarHeight; // 状态栏的高度

	// 适配使用的数据集合
	private List<Object> list = new ArrayList<Object>();

	/**
	 * Search results built by the model in setAdapter; createSeachSensorWindow sums their counts
	 * for the total shown in the popup.
	 */
	private ArrayList<SearchDateInteface> sensorDate;
	/**
	 * Flattened child rows, each a one-entry map from a kind key to its device object, rebuilt by
	 * refreshDate from isc3List, the camera and the sensor buckets.
	 */
	private List<Map<String, Object>> sensorsList = new ArrayList<Map<String, Object>>();
	private Act1_16_Control control = null;

	public static Bitmap bmp;
	/**
	 * Static, so it is shared across instances; tcp message 6 refills it from every list in
	 * Act1_16_Control.sensorMap before setAdapter reads it.
	 */
	public static ArrayList<Sensor> RetrunSensorList = new ArrayList<Sensor>();
	/**
	 * Counts replies to the IPU-status, sensor-status, iSC3-list and camera-list requests;
	 * progressHandler redraws the list when it reaches 4 and then resets it.
	 */
	private int answerCount = 0;
	/**
	 * Set when a reply carries arg1 4 after ErrorCode.onDupLogin is called; while true,
	 * progressHandler ignores every message until loadData clears it.
	 */
	private boolean isError4 = false;
	/**
	 * Per-type sensor buckets filled by groupsSensor; refreshDate joins them in a fixed order, so
	 * their order decides the row order on screen.
	 */
	List<Map<String, Object>> motionList = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> contactList = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> remoteList = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> socketList = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> glassList = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> isc3List = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> smokeList = new ArrayList<Map<String, Object>>();
	/**
	 * One key-to-id pair per child row, recorded as rows are first drawn; the row click handler
	 * reads it by childPosition to know what was tapped.
	 */
	List<Map<String, String>> typeList = new ArrayList<Map<String, String>>();
	/**
	 * Set from the GETIPUSTATUS reply; when false the group header shows the warning icon and the
	 * timeout text in place of the device count.
	 */
	public boolean isOnline = true;

	Act5_10_Device_Manager_Model device_manager_modle = new Act5_10_Device_Manager_Model();

	public static boolean isrunning = false;
	/**
	 * Gates progressHandler so that replies arriving while the fragment is hidden or stopped are
	 * dropped; set by setUserVisibleHint, onResume and onStop.
	 */
	private boolean isShowing = true;

	/**
	 * 创建Fragment时,调用此函数.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Marks this screen in the shared state, registers it with the fragment factory under
		// index 4 and highlights the matching tab of the home activity.
		C.is5_10 = false;
		ShowDemonFragmentFactory.putFragment(4, "fragment5_10_device_manager");
		((ShowDemon_Act_HomePage) getActivity()).clearAndchosenSelection(4);
		fragment5_10_device_manager = inflater.inflate(
				R.layout.device_manager, container, false);
		// dialogUtil is assigned before init() so that the click handlers registered there, and
		// onDestroy, find it set.
		dialogUtil = PDialogUtil.getInstance();
		Log.i(TAG + "onCreateView", "C.getCurrentIPU(TAG).getRight()="+C.getCurrentIPU(TAG).getRight());
		dbc = new DatabaseController(getActivity());
		
		// init() draws the list from the cached IPU data; loadData() then resets the reply
		// counters that later cloud answers will use.
		init();
		loadData();
		return fragment5_10_device_manager;
	}

	/**
	 * Clears the reply count and the error-4 flag so that progressHandler handles messages again
	 * and counts toward the next redraw from zero.
	 */
	private void loadData() {
		answerCount = 0;
		isError4 = false;
	}

	/**
	 * Wires every view and builds the list from the current IPU's cached data. It runs on creation
	 * and again when an IPU is chosen in the drop-down, so the listeners are set anew each time.
	 * The screen name is stored in preferences under PreferenceKey.iSA.
	 */
	private void init() {
		SharePreferenceOperator.setStringValue(getActivity(),PreferenceKey.iSA,
						"fragment5_10_device_manager");
		layout = (RelativeLayout) fragment5_10_device_manager
				.findViewById(R.id.layout);
		tv_Add = (TextView) fragment5_10_device_manager
				.findViewById(R.id.device_manager_bt_update);
		// Opens the add-device chooser dialog only when CommonMethod.canbeClick allows it and the
		// search popup is not on screen, so the two overlays never stack.
		tv_Add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonMethod.canbeClick(dialogUtil)&&(addSensorpopWindow == null || !addSensorpopWindow.isShowing())) {

					View view = LayoutInflater.from(getActivity()).inflate(
							R.layout.select_cube_and_sensor, null);
					Button bt_Ignore = (Button) view
							.findViewById(R.id.select_cube_and_sensor_bt_ignore);
					Button bt_Cube = (Button) view
							.findViewById(R.id.select_cube_and_sensor_bt_coube);
					Button bt_Device = (Button) view
							.findViewById(R.id.select_cube_and_sensor_bt_device);
					// The dialog's view is set with zero padding so the inflated chooser layout
					// fills it; the Ignore button below is the one that closes it.
					final AlertDialog alertdialog = new AlertDialog.Builder(
							getActivity()).create();
					alertdialog.setView(view, 0, 0, 0, 0);
					alertdialog.show();
					bt_Cube.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
					bt_Ignore.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (alertdialog.isShowing()) {
								alertdialog.dismiss();
							}
						}
					});
					bt_Device.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});

				}

			}
		});
		bt_back = (Button) fragment5_10_device_manager
				.findViewById(R.id.device_manager_bt_back);
		tv_back = (TextView) fragment5_10_device_manager
				.findViewById(R.id.device_manager_tv_back);
		iv_Setting = (ImageView) fragment5_10_device_manager
				.findViewById(R.id.device_manager_bt_setting);
		Log.i(TAG+"init()", "C.getCurrentUser(TAG).getIpuList().size()="+C.getCurrentUser(TAG).getIpuList().size()+
				" C.getCurrentUser(TAG).getIsc3s().size()="+C.getCurrentUser(TAG).getIsc3s().size());
		// Logs each iSC3 id of the user for tracing; the display is unaffected.
		if(C.getCurrentUser(TAG).getIsc3s().size() > 0 ){
			for(ISC3 isc3 : C.getCurrentUser(TAG).getIsc3s()){
				Log.d(TAG, isc3.getiSC3ID()+"==============");
			}
		}
		// The arrow shows only when there is something to switch to. For example, one IPU and no
		// iSC3 hides it, while one IPU and one iSC3 shows it.
		if (C.getCurrentUser(TAG).getIpuList().size() > 1 || C.getCurrentUser(TAG).getIsc3s().size() >= 1) {
			iv_Setting.setVisibility(View.VISIBLE);
		} else {
			iv_Setting.setVisibility(View.GONE);
		}

		tv_home = (TextView) fragment5_10_device_manager
				.findViewById(R.id.device_manager_tv_home);
		// Tapping the IPU name toggles the drop-down. It needs the search popup closed, no
		// progress dialog showing, and the same count rule that governs the arrow's visibility.
		tv_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addSensorpopWindow == null
						|| !addSensorpopWindow.isShowing()) {
					if (!dialogUtil.isShowing()) {
						if ( C.getCurrentUser(TAG).getIpuList().size() > 1  || C.getCurrentUser(TAG).getIsc3s().size() >= 1) {
							// The open branch builds and shows a new window; the close branch
							// dismisses the window built last time, and the dismiss listener then
							// also resets the state.
							if (!isDropDown) {
								ShowPopupWindow();
								isDropDown = true;
								iv_Setting
										.setImageResource(R.drawable.alarm_setting_up);
							} else if (isDropDown) {
								popWindow.dismiss();
								isDropDown = false;
								iv_Setting
										.setImageResource(R.drawable.alarm_setting_down);
							}
						}
					}
				}
			}
		});

		Log.i(TAG+"init", "C.getCurrentIPU(TAG).getIpuname()="+C.getCurrentIPU(TAG).getIpuname());
		// An IPU with an empty name is shown by its id, the same fallback used in the drop-down
		// rows and in the group header.
		if (C.getCurrentIPU(TAG).getIpuname().equals("")) {
			tv_home.setText(C.getCurrentIPU(TAG).getIpuID());
		} else {
			tv_home.setText(C.getCurrentIPU(TAG).getIpuname());
		}
		// bt_back的点击事件,返回上一级
		bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toBack();
			}
		});

		tv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toBack();
			}
		});

		// The arrow toggles the drop-down without repeating the count check, since init only makes
		// the arrow visible when that check holds.
		iv_Setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!dialogUtil.isShowing()) {
					if (!isDropDown) {
						ShowPopupWindow();
						isDropDown = true;
						iv_Setting.setImageResource(R.drawable.alarm_setting_up);
					} else if (isDropDown) {
						popWindow.dismiss();
						isDropDown = false;
						iv_Setting
								.setImageResource(R.drawable.alarm_setting_down);
					}
				}

			}
		});

		expandableListView = (ExpandableListView) fragment5_10_device_manager
				.findViewById(R.id.device_manager_expandablelistview);

		// The list is built from the current IPU's cached sensors, iSC3s and first camera, on
		// creation and again when another IPU is picked from the drop-down.
		groupsSensor(C.getCurrentIPU(TAG).getSensorQueue());
		// Rows are keyed with the literal "isc3", the same value as the ISC3 constant that
		// getChildView compares against.
		isc3List.clear();
		for (ISC3 isc3 : C.getCurrentIPU(TAG).getiSC3List()) {
			Map<String, Object> isc3Map = new HashMap<String, Object>();
			isc3Map.put("isc3", isc3);
			isc3List.add(isc3Map);
		}
		// Only the head of the camera queue is shown; peek returns null on an empty queue, and
		// refreshDate then adds no camera row.
		refreshDate(C.getCurrentIPU(TAG).getCameraList().peek());
	}

	// 下拉框
	private void ShowPopupWindow() {

		// createWindow builds a new window each time, so the drop-down reflects the user's current
		// IPUs and iSC3s and the isShowing checks pass on it.
		popWindow = createWindow();
		if (!popWindow.isShowing()) {
			Rect frame = new Rect();
			getActivity().getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			// A local that shadows the field; the drop-down is placed at the status bar height
			// plus 51dp from the top, below the title area.
			int statusBarHeight = frame.top;
			if (popWindow != null && !popWindow.isShowing()) {
				popWindow.showAtLocation(views, Gravity.TOP, 0,
						statusBarHeight
								+ (dip2px(getActivity(), 51)));
			}
		}

	}

	public PopupWindow createWindow() {
		// The list is rebuilt from the user's data on every open. For example, two IPUs and three
		// iSC3s give a size of 5 and an ipuSize of 2, with positions 0–1 as IPUs and 2–4 as iSC3s.
		list.clear();
		CommonMethod.showCurUser("createWindow1");
		for (IPU ipu : C.getCurrentUser(TAG).getIpuList()) {
			Log.i(TAG + "createWindow()", " ipu.getIpuID()" + ipu.getIpuID()
					+ " , " + ipu.getIpuname());

				list.add(ipu);
			
			// The current IPU is matched by id, so Listview_postion points at its row even when
			// the objects differ.
			if (ipu.getIpuID().equals(C.getCurrentIPU(TAG).getIpuID())) {
				Listview_postion = list.size() - 1;

			}
		}
		CommonMethod.showCurUser("createWindow2");
		ipuSize = list.size();
		Log.i(TAG + "createWindow", "this.Listview_postion="
				+ Listview_postion + "     this.ipuSize=" + ipuSize);
		Log.i(TAG + "createWindow", "C.getCurrentUser(TAG).getIsc3s()="
				+ C.getCurrentUser(TAG).getIsc3s().size());
		for (ISC3 isc3 : C.getCurrentUser(TAG).getIsc3s()) {
			Log.i(TAG + "createWindow", "isc3.getiSC3ID()=" + isc3.getiSC3ID());
			list.add(isc3);
		}

		Log.i(TAG + "createWindow", "list size=" + list.size());

		views = LayoutInflater.from(getActivity()).inflate(
				R.layout.drop_down_menu, null);
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// Screen size comes from the deprecated Display getters and sets both the popup width and
		// its height cap.
		Windown_With = wm.getDefaultDisplay().getWidth();
		Windown_Height = wm.getDefaultDisplay().getHeight();
		popWindow = new PopupWindow(getActivity());
		popWindow.setContentView(views);
		// Width is four fifths of the screen. Height is 50dp per entry, capped at four fifths of
		// the screen height: at density 2.0, five entries give 500px, below a 1536px cap on a
		// 1920px screen.
		popWindow.setWidth((Windown_With * 4 / 5));
		int contentHeight = list.size() * dip2px(getActivity(), 50);
		Log.d(TAG,"contentHeight="+contentHeight+",  Windown_Height=="+Windown_Height);
		if(contentHeight <= (Windown_Height * 4 / 5)){
			popWindow.setHeight(contentHeight);
		}else{
			popWindow.setHeight(Windown_Height * 4 / 5);
		}
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg));
		// Resetting the flag and the icon here covers every way the window closes, including the
		// outside-touch and item-click dismissals.
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isDropDown = false;
				iv_Setting.setImageResource(R.drawable.alarm_setting_down);
			}
		});
		// An outside touch dismisses the drop-down; returning false lets the popup handle the
		// event as usual.
		popWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWindow.dismiss();
				}
				return false;
			}
		});
		ListView lv_home = (ListView) views
				.findViewById(R.id.drop_down_menu_lv);

		// With a single entry no adapter is attached and the list shows no rows.
		if (list.size() > 1) {
			adapters = new MyAdapter(getActivity());
			lv_home.setAdapter(adapters);
		}

		lv_home.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The window is closed first, so the dismiss listener restores the arrow before
				// the screen is rebuilt below.
				popWindow.dismiss();
				// The title takes the picked entry's name, or its id when the name is empty, for
				// either an IPU or an iSC3.
				if (position < ipuSize) { // 点击IPU
					if (((IPU) list.get(position)).getIpuname().equals("")) {
						tv_home.setText(((IPU) list.get(position)).getIpuID());
					} else {
						tv_home.setText(((IPU) list.get(position)).getIpuname());
					}
				} else { // 点击isc3
					if (((ISC3) list.get(position)).getNickName().equals("")) {
						tv_home.setText( ((ISC3) list.get(position)).getiSC3ID());
					} else {
						tv_home.setText( ((ISC3) list.get(position)).getNickName());
					}
				}
				
				
				// Switching IPU stores its id in preferences under "<tels>-ipuid" and makes it
				// current. The user's jurisdiction is then copied from it, which must follow
				// setCurrentIPU because it reads the current IPU. The TCP socket is closed and
				// marked down, and init and loadData rebuild the screen for the new IPU.
				if (position < ipuSize && list.get(position)!=null) {
					SharePreferenceOperator.setStringValue(getActivity(), C
								.getCurrentUser(TAG).getTels()+"-ipuid",((IPU) list.get(position)).getIpuID());
					C.setCurrentIPU(TAG, (IPU) list.get(position));
					
					TCPModel.getTcpModelInstance().closeTcpSocket(1);
					C.getCurrentUser(TAG).setJurisdiction(TAG, C
							.getCurrentIPU(TAG).getRight());
					
					Tcp_Control.setTcpConn(false);
					init();
					loadData();
					adapters.notifyDataSetChanged();
					Log.e(TAG + ":createWindow", "fdsaf: " + position);
				} else {
					// Picking an iSC3 opens the fragment registered as "fragment5_14_sensor_logs",
					// with the kind "isc3", the iSC3's id and an empty isc3Bund value.
					Bundle bundle = new Bundle();
					bundle.putString("sensorType", "isc3");
					bundle.putString("sensorMac",
							((ISC3) list.get(position)).getiSC3ID());
					bundle.putString("isc3Bund", "");

					Log.i(TAG + "lv_home.setOnItemClickListener",
							"   sensorMac="
									+ ((ISC3) list.get(position)).getiSC3ID());
					Fragment fragmentInstance = ShowDemonFragmentFactory
							.getFragmentInstance(
									getFragmentManager(),
									"fragment5_14_sensor_logs");
					fragmentInstance.setArguments(bundle);
				}
			}
		});
		return popWindow;
	}

	/**
	 * Adapter of the drop-down list; createWindow sets it only when the list has more than one
	 * entry.
	 */
	private MyAdapter adapters;
	/**
	 * The GET* values are message codes that the model classes echo back to progressHandler in
	 * msg.what, one for each cloud request.
	 */
	private static final int GETIPUSTATUS = 5100;// get the ipu status
	private static final int GETSENSORSTATUS = 5101;
	private static final int GETCAMERALIST = 5102;// get camera rocket list info
	private static final int GETIPUINFO = 5103;
	private static final int GETISC3LIST = 5104;// get isc3
	private static final int GETSENSORNEW = 5105;

	/**
	 * Message code that switches the search popup into its searching state; startToseachSensor
	 * sends it.
	 */
	public static final int Loading_bar = 18;

	// 适配器
	class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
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
			View view = LayoutInflater.from(context).inflate(
					R.layout.drop_down, null);
			TextView tv_item_home = (TextView) view
					.findViewById(R.id.drop_down_menu_item_tv);
			TextView tv_item_number_device = (TextView) view
					.findViewById(R.id.drop_down_menu_item_tv_number);
			TextView tv_item_device = (TextView) view
					.findViewById(R.id.drop_down_menu_item_tv_decice);
			tv_item_number_device.setVisibility(View.GONE);
			tv_item_device.setVisibility(View.GONE);
			Log.i(TAG+"MyAdapter", "position="+position);
			ImageView iv_select = (ImageView) view
					.findViewById(R.id.drop_down_menu_item_iv);
			iv_select.setVisibility(View.INVISIBLE);
			// ipuSize splits the positions, so the casts to IPU and ISC3 match how createWindow
			// filled list.
			if (position < ipuSize) {
				if (((IPU) list.get(position)).getIpuname().equals("")) {
					tv_item_home.setText(((IPU) list.get(position)).getIpuID());
				} else {
					tv_item_home.setText(((IPU) list.get(position)).getIpuname());
				}
				if(position == Listview_postion){
					iv_select.setVisibility(View.VISIBLE);
				}
			} else {
				if (!((ISC3) list.get(position)).getNickName().equals("")) {
					Log.i(TAG+"MyAdapter", "isc3 name="+((ISC3) list.get(position)).getNickName());
					tv_item_home.setText(((ISC3) list.get(position)).getNickName());
				} else {
					Log.i(TAG+"MyAdapter", "isc3id="+((ISC3) list.get(position)).getiSC3ID());
					tv_item_home.setText(((ISC3) list.get(position)).getiSC3ID());
				}
			}

			return view;
		}
	}

	/**
	 * Joins the rows in a fixed order: iSC3s, the camera, then sockets, contacts, motion sensors,
	 * remotes, glass-break sensors and smoke alarms. For example, one iSC3, a camera and two
	 * contacts give four rows in that order. It then attaches a new adapter and expands the group.
	 */
	private void refreshDate(Camera camera) {
		Log.i(TAG+"refreshDate", "camera="+camera);
		Log.i(TAG+"refreshDate", "isc3List.size="+isc3List.size());
		sensorsList.clear();
		if (isc3List != null && isc3List.size() > 0) {
			sensorsList .addAll(isc3List);
		}
		if(camera!=null){
			Map<String, Object> cameraMap = new HashMap<String, Object>();
			cameraMap.put("camera", camera);
			sensorsList.add(cameraMap);
		}
		
		if (socketList != null && socketList.size() > 0) {
			sensorsList.addAll(socketList);
		}
		if (contactList != null && contactList.size() > 0) {
			sensorsList.addAll(contactList);
		}
		if (motionList != null && motionList.size() > 0) {
			sensorsList.addAll(motionList);
		}
		if (remoteList != null && remoteList.size() > 0) {
			sensorsList.addAll(remoteList);
		}
		if (glassList != null && glassList.size() > 0) {
			sensorsList.addAll(glassList);
		}
		if (smokeList != null && smokeList.size() > 0) {
			sensorsList.addAll(smokeList);
		}

		// 数据适配

		if (adapter != null) {
			adapter = null;
		}
		// A new adapter clears typeList in its constructor, so the row keys are recorded again
		// from the rebuilt sensorsList.
		adapter = new MyExpandableListAdapter(getActivity());
		expandableListView.setAdapter(adapter);

		// getGroupCount is fixed at 1, so this loop expands the single group and every row is
		// visible without a tap.
		int groupCount = adapter.getGroupCount(); // Group的数量

		// 将所有的选项都打开
		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);
		}
		expandableListView.requestFocusFromTouch();

	}

	/**
	 * Sorts sensors into buckets by type code: 1 contact, 2 motion, 3 remote, 4 glass, 5 socket, 6
	 * smoke. Other codes go to no bucket and so do not appear. A null or empty queue leaves every
	 * bucket cleared.
	 */
	private void groupsSensor(Queue<Sensor> sensorQueue) {
		motionList.clear();
		contactList.clear();
		remoteList.clear();
		socketList.clear();
		glassList.clear();
		smokeList.clear();
		if (sensorQueue != null && sensorQueue.size() > 0) {
			for (Sensor sensor : sensorQueue) {
				Log.i(TAG + "groupsSensor",
						"sensorType = " + sensor.getSensorType()
								+ "   sensorMac = " + sensor.getMac());
				switch (sensor.getSensorType()) {
				case 1:
					Map<String, Object> contactMap = new HashMap<String, Object>();
					contactMap.put(SENSOR, sensor);
					contactList.add(contactMap);
					break;
				case 2:
					Map<String, Object> motionMap = new HashMap<String, Object>();
					motionMap.put(SENSOR, sensor);
					motionList.add(motionMap);
					break;
				case 3:
					Map<String, Object> remoteMap = new HashMap<String, Object>();
					remoteMap.put(SENSOR, sensor);
					remoteList.add(remoteMap);
					break;
				case 4:
					Map<String, Object> classMap = new HashMap<String, Object>();
					classMap.put(SENSOR, sensor);
					glassList.add(classMap);
					break;
				case 5:
					Map<String, Object> socketMap = new HashMap<String, Object>();
					socketMap.put(SENSOR, sensor);
					socketList.add(socketMap);
					break;
				case 6:
					Map<String, Object> smokeMap = new HashMap<String, Object>();
					smokeMap.put(SENSOR, sensor);
					smokeList.add(smokeMap);
					break;

				}
			}
		}
	}

	/**
	 * A single group whose children are every entry of sensorsList. The fields key, sensorMac and
	 * firmware_isc3 are scratch values shared by all rows, overwritten on each getChildView call
	 * and in the click handlers.
	 */
	private class MyExpandableListAdapter extends BaseExpandableListAdapter {

		private Context context;
		private Map<String, Object> sensorMap;

		private String key = "";
		private String sensorMac = "";
		private String firmware_isc3 = "";

		public MyExpandableListAdapter(Context context) {
			this.context = context;
			typeList.clear();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the position itself; the row data is read from sensorsList in getChildView.
			return childPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// 获取子项的id
			return childPosition;
		}

		/**
		 * The group position is not used: with one group, the child count is the whole of
		 * sensorsList.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			// getChildrenCount返回sensorsList的个数

			int len = sensorsList.size();
			Log.e(TAG + ":" + "getChildrenCount", "sensor List size :" + len);
			return len;
		}

		// 用来进行数据的适配
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {


			// Each row is inflated anew, so no recycled view carries over a previous row's icons
			// or visibility.
			View view = LayoutInflater.from(context).inflate(
					R.layout.device_manager_child, null);
			TextView tv_sensor_type = (TextView) view
					.findViewById(R.id.device_manager_child_tv_sensor_type);
			ImageView iv_sensor = (ImageView) view
					.findViewById(R.id.device_manager_child_iv_sensor);
			TextView tv_sensor = (TextView) view
					.findViewById(R.id.device_manager_child_tv_name);
			ImageView iv_power = (ImageView) view
					.findViewById(R.id.device_manager_child_iv_power);
			ImageView iv_Lable = (ImageView) view
					.findViewById(R.id.device_manager_child_iv_backgr);

			// Each row map holds one entry, so the first key the iterator returns is the row's
			// kind; an empty map leaves key empty and nothing is drawn.
			sensorMap = sensorsList.get(childPosition);
			key = "";
			sensorMac = "";
			Iterator<String> iterator = sensorMap.keySet().iterator(); // 获取Map钟的第一个
			while (iterator.hasNext()) {
				String firstKey = iterator.next();
				key = firstKey;
				break;
			}
			if (key != null && !key.equals("")) {
				if (key.equals(SENSOR)) {

					Sensor sensor = (Sensor) sensorMap.get(key);
					sensorMac = sensor.getMac();
					Log.e(TAG + ":" + "getChildView", "sensor mac = "
							+ sensor.getMac());
					// A sensor without a name shows its MAC as its title; the second text line
					// always shows the MAC.
					tv_sensor.setText((sensor.getName().equals("")) ? sensor
							.getMac() : sensor.getName());
					tv_sensor_type.setText(sensor.getMac());
					Log.e(TAG + ":" + "getChildView", "sensor type = "
							+ sensor.getSensorType());
					// Types 4 and 5 hide the battery icon; the others show the low-power image
					// only when getPower() is "0".
					if (sensor.getSensorType() == 4
							|| sensor.getSensorType() == 5) {
						iv_power.setVisibility(View.INVISIBLE);
					} else {
						if (sensor.getPower().equals("0")) {
							Log.e(TAG + ":" + "getChildView", "sensor power = "
									+ sensor.getPower());
							iv_power.setImageBitmap(BitmapFactory
									.decodeResource(getResources(),
											R.drawable.power_low));
						}
					}
					// A stored logo for this MAC takes priority; the default icon for the type is
					// used when there is no logo, its path is empty or the image does not load.
					Logo logo = dbc.selectLogoByHostKey(sensorMac);
					Log.i(TAG, "logo =" + logo + "  sensorMac="
							+ sensorMac);
					Bitmap bitmap = null;
					if (logo != null) {
						Log.i(TAG, "logo =" + logo + "  sensorMac="
								+ sensorMac + "  logo.getLocalPath()="
								+ logo.getLocalPath());
						if (!logo.getLocalPath().equals("")) {
							bitmap = ImageProcess.getImage(logo.getLocalPath());
						}
					} 
					Log.i(TAG, "logo =" + logo + "  sensorMac="
							+ sensorMac + "  bitmap="
							+ bitmap);
					if (bitmap != null) {
						iv_sensor.setImageBitmap(bitmap);
					} else {
						// Default icons by type code; code 7 and unknown codes also get an icon
						// here, but groupsSensor never puts them in a bucket.
						switch (sensor.getSensorType()) {
						case 1: // 门磁
							iv_sensor
									.setImageBitmap(BitmapFactory
											.decodeResource(
													getResources(),
													R.drawable.logo_contact_sensor));

							break;
						case 2:
							iv_sensor
									.setImageBitmap(BitmapFactory
											.decodeResource(
													getResources(),
													R.drawable.logo_motion_sensor));
							break;
						case 3:
							iv_sensor
									.setImageBitmap(BitmapFactory
											.decodeResource(
													getResources(),
													R.drawable.logo_remote));
							break;
						case 4:
							iv_sensor
									.setImageBitmap(BitmapFactory
											.decodeResource(
													getResources(),
													R.drawable.logo_glass_broken));
							break;
						case 5:
							iv_sensor
									.setImageBitmap(BitmapFactory
											.decodeResource(
													getResources(),
													R.drawable.logo_smart_switch));
							break;
						case 6:
							iv_sensor
									.setImageBitmap(BitmapFactory
											.decodeResource(
													getResources(),
													R.drawable.logo_smoke_alarm));
							break;
						case 7:
							iv_sensor
									.setImageBitmap(BitmapFactory
											.decodeResource(
													getResources(),
													R.drawable.logo_siren));
							break;
						default:
							iv_sensor
									.setImageBitmap(BitmapFactory
											.decodeResource(
													getResources(),
													R.drawable.logo_smart_switch));
							break;
						}
					}
				}
				// Camera rows hide the battery icon, show the nickname or else the id, and fall
				// back to the stock camera icon when no stored logo loads.
				if (key.equals(CAMERA)) {
					iv_power.setVisibility(View.INVISIBLE);
					Camera camera = (Camera) sensorMap.get(key);
					sensorMac = camera.getCameraId();

					if (camera.getNickName().equals("")) {
						tv_sensor.setText(camera.getCameraId());
					} else {
						tv_sensor.setText(camera.getNickName());
					}
					tv_sensor_type.setText(camera.getCameraId());
					Logo logo = dbc.selectLogoByHostKey(sensorMac);
					if (logo != null
							&& !logo.getLocalPath().equals("")
							&& ImageProcess.getImage(logo.getLocalPath()) != null) {
						iv_sensor.setImageBitmap(ImageProcess
								.getImage(logo.getLocalPath()));
					} else {
						iv_sensor.setImageBitmap(BitmapFactory
								.decodeResource(getResources(), R.drawable.icamera));
					}
				}
				// iSC3 rows hide the battery icon, use the iSC3 id as the device key, and keep the
				// firmware version in the shared scratch field.
				if (key.equals(ISC3)) {
					iv_power.setVisibility(View.INVISIBLE);
					ISC3 isc3 = (ISC3) sensorMap.get(key);
					sensorMac = isc3.getiSC3ID();
					firmware_isc3 = isc3.getFirmwareVersion();
					if (isc3.getNickName().equals("")) {
						tv_sensor.setText(isc3.getiSC3ID());
					} else {
						tv_sensor.setText(isc3.getNickName());
					}
					tv_sensor_type.setText(isc3.getiSC3ID());
					Logo logo = dbc.selectLogoByHostKey(sensorMac);
					if (logo != null
							&& !logo.getLocalPath().equals("")
							&& ImageProcess.getImage(logo.getLocalPath()) != null) {
						iv_sensor.setImageBitmap(ImageProcess
								.getImage(logo.getLocalPath()));
					} else {
						iv_sensor.setImageBitmap(BitmapFactory
								.decodeResource(getResources(), R.drawable.logo_isc3));
					}
				}

				// An entry is added only when childPosition has reached the list's size, so a row
				// drawn again keeps its first entry. For example, drawing rows 0, 1 and 2 gives
				// size 3, and redrawing row 1 adds nothing.
				if (childPosition >= typeList.size()) {
					Map<String, String> typeMap = new HashMap<String, String>();
					typeMap.put(key, sensorMac);
					typeList.add(typeMap);
				}

			}

			// Users whose jurisdiction is "1" get a not-administrator toast. Others open
			// "showdemo_fragment5_14_sensor_logs" for this row. Key and id come from typeList by
			// position, since the scratch fields hold whichever row was drawn last.
			iv_Lable.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e(TAG + ":getChildView", "user right"
							+ C.getCurrentUser(TAG).getJurisdiction() + "   position="
							+ childPosition);
					if (C.getCurrentUser(TAG).getJurisdiction()
							.equals("1")) {
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.You_are_not_the_administrator),
								Toast.LENGTH_LONG).show();
					} else {

						// Both bounds are checked, so a tap on a row not yet recorded in typeList,
						// or beyond the current rows, does nothing.
						if (childPosition < sensorsList.size()
								&& childPosition < typeList.size()) {
							Map<String, String> typeMap = typeList.get(childPosition);
							// 获取Map钟的第一个
							Iterator<String> iterator = typeMap.keySet().iterator();
							while (iterator.hasNext()) {
								String mapkey = iterator.next();
								key = mapkey;
								break;
							}
							sensorMac = typeMap.get(key);
							Log.d(TAG, "in childview key=" + key);

							// For an iSC3 the firmware version is read again from this row's own
							// object rather than from the value left by the last render.
							if (key.equals(ISC3)) {
								Iterator iterator3 = sensorsList.get(childPosition)
										.keySet().iterator();
								while (iterator3.hasNext()) {
									String tempKey = (String) iterator3.next();

									firmware_isc3 = ((ISC3) sensorsList.get(
											childPosition).get(tempKey))
											.getFirmwareVersion();
									Log.d(TAG, "in childview firmware="
											+ firmware_isc3 + ",id="
											+ ((ISC3) sensorsList.get(childPosition)
													.get(tempKey)).getiSC3ID());
									break;
								}
							}

							Bundle bundle = new Bundle();
							bundle.putString("sensorType", key);
							bundle.putString("sensorMac", sensorMac);
							// isc3Bund is "true" only for iSC3 rows, so the logs screen can tell
							// them from sensors and cameras.
							if (key.equals(ISC3)) {
								bundle.putString("isc3Bund", "true");
							} else {
								bundle.putString("isc3Bund", "");
							}
							Log.i(TAG + "iv_Lable.setOnClickListener",
									"sensorType=" + key + "   sensorMac="
											+ sensorMac);
							Fragment fragmentInstance = ShowDemonFragmentFactory
									.getFragmentInstance(
											getFragmentManager(),
											"showdemo_fragment5_14_sensor_logs");
							fragmentInstance.setArguments(bundle);
						}
					}
				}
			});
			return view;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		// 返回当前所拥有的Group的个数
		@Override
		public int getGroupCount() {
			return 1;
		}

		// 返回某一个传入的Group的id，但是我返回的只是Group的位置
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		// 返回对应groupPosition 的View
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// The header shows the row count, the IPU name or id, and the IPU's stored logo when
			// its local image loads; otherwise the layout's default image stays.
			View view = LayoutInflater.from(context).inflate(
					R.layout.device_manager_parent, null);
			TextView tv_cubeone_number = (TextView) view
					.findViewById(R.id.device_manager_parent_tv_cube_number);
			int num = sensorsList.size();
			tv_cubeone_number.setText(num + " ");
			TextView tv_device = (TextView) view
					.findViewById(R.id.device_manager_parent_tv_device);
			TextView tv_cubeone_name = (TextView) view
					.findViewById(R.id.device_manager_parent_tv_cube);
			if (!C.getCurrentIPU(TAG).getIpuname().equals("")) {
				tv_cubeone_name.setText(C.getCurrentIPU(TAG).getIpuname());
			} else {
				tv_cubeone_name.setText(C.getCurrentIPU(TAG).getIpuID());
			}
			iv_cubeone = (ImageView) view
					.findViewById(R.id.device_manager_parent_iv_cube);

			Logo logo = dbc.selectLogoByHostKey(C.getCurrentIPU(TAG).getIpuID());
			if (logo != null
					&& !logo.getLocalPath().equals("")
					&& ImageProcess.getImage(logo.getLocalPath()) != null) {
				iv_cubeone.setImageBitmap(ImageProcess.getImage(logo
						.getLocalPath()));
			}

			TextView iv_new = (TextView) view
					.findViewById(R.id.device_manager_parent_iv_new);
			ImageView iv_warnning = (ImageView) view
					.findViewById(R.id.device_manager_parent_iv_warnning);
			ImageView iv_Lable = (ImageView) view
					.findViewById(R.id.device_manager_parent_iv_backone);

			// The "new" badge needs C.needUpdate. It shows when compareVersion returns 1 for the
			// IPU firmware against the first seven characters of C.myver[3]; otherwise it shows
			// when C.upDateFileName is non-empty and the user's jurisdiction is not "1".
			if (C.needUpdate) {
				if (CommonMethod.compareVersion(C.getCurrentIPU(TAG)
						.getFirmwareVersion(), C.myver[3].substring(0, 7)) == 1) {
					iv_new.setVisibility(View.VISIBLE);
				} else {
					Log.i(TAG + "getGroupView",
							"user right = "
									+ C.getCurrentUser(TAG)
											.getJurisdiction());
					if (!C.upDateFileName.equals("")
							&& !C.getCurrentUser(TAG).getJurisdiction()
									.equals("1")) {
						iv_new.setVisibility(View.VISIBLE);
					} else {
						iv_new.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				iv_new.setVisibility(View.INVISIBLE);
			}

			// Offline replaces the device label with the timeout text and blanks the count, so a
			// possibly stale number is not shown.
			if (!isOnline) {
				iv_warnning.setVisibility(View.VISIBLE);
				tv_device.setText(R.string.tcp_timeout);
				tv_cubeone_number.setText("");
			} else {
				iv_warnning.setVisibility(View.INVISIBLE);
			}

			// Tapping the header opens "showdemo_fragment5_13_cubeone_logs", with the same
			// jurisdiction "1" check and toast as the rows.
			iv_Lable.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e(TAG + ":getChildView", "position" + groupPosition);
					Log.e(TAG
							+ ":getChildView",
							"C.getCurrentUser(TAG).getJurisdiction()="
									+ C.getCurrentUser(TAG).getJurisdiction());
					if (C.getCurrentUser(TAG).getJurisdiction()
							.equals("1")) {
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.You_are_not_the_administrator),
								Toast.LENGTH_LONG).show();
					} else {
						Fragment fragmentInstance = ShowDemonFragmentFactory
								.getFragmentInstance(
										getFragmentManager(),
										"showdemo_fragment5_13_cubeone_logs");
					}
				}
			});
			return view;
		}

		// 返回是否可以选择

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		// 是否拥有这些Group的ID和Child的ID
		@Override
		public boolean hasStableIds() {
			// Stable ids hold because the ids are plain positions and each refresh installs a new
			// adapter.
			return true;
		}

	}

	/**
	 * Rounds dp to the nearest pixel: at density 1.5, 51dp gives 76.5 + 0.5 = 77.0, cast to 77.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The shared CloudProtocol is made on first use from the user's phone, password and country
	 * code. The request parameters for the current IPU are then sent, and the reply comes back as
	 * GETSENSORSTATUS, which counts toward the four-answer redraw.
	 */
	public void getSensorList() {
		Log.e(TAG + ":" + "getSensorList", "start get sensor list info");

		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		Map<String, String> parameter = C.cloudProtocol
				.getSensorState(TAG, C.getCurrentIPU(TAG).getIpuID());
		device_manager_modle.getSensorList(GETSENSORSTATUS, progressHandler,
				parameter, TAG);

	}

	/**
	 * The argument is not read; this overload differs only in asking for the reply as
	 * GETSENSORNEW, which makes progressHandler redraw the list at once.
	 */
	public void getSensorList(int flag) {
		Log.e(TAG + ":" + "getSensorList", "start get sensor list info");

		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		Map<String, String> parameter = C.cloudProtocol
				.getSensorState(TAG, C.getCurrentIPU(TAG).getIpuID());
		device_manager_modle.getSensorList(GETSENSORNEW, progressHandler,
				parameter, TAG);

	}

	/**
	 * Asks the cloud whether the current IPU is available; the reply comes back as GETIPUSTATUS
	 * and sets isOnline.
	 */
	public void getIpuStutas() {

		Log.i(TAG + ":" + "getIpuStutas", "start get ipu stutas");
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		Map<String, String> parameter = C.cloudProtocol
				.isIpuAvilble(C.getCurrentIPU(TAG).getIpuID());
		device_manager_modle.getIpuStutas(GETIPUSTATUS, progressHandler,
				parameter, TAG);
	}
	// 获取IPU信息
	public boolean isProcessThreadRunning = false;

	/**
	 * Runs getIpuInfo on a worker thread; the reply still arrives through progressHandler, which
	 * is bound to the thread that created the fragment.
	 */
	class getIpuInfoThread extends Thread {

		@Override
		public void run() {
			getIpuInfo();
		}
	}

	/**
	 * Hidden pages stop handling cloud replies through isShowing, and visible ones resume.
	 */
	@SuppressLint("NewApi")
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			Log.d(TAG, "setUserVisibleHint true");
			isShowing = true;
		} else {
			Log.d(TAG, "setUserVisibleHint false");
			isShowing = false;
		}
	}

	/**
	 * The progress dialog and the drop-down are closed before the fragment goes, so neither stays
	 * attached to its window.
	 */
	@Override
	public void onDestroy() {
		if (dialogUtil != null) {
			dialogUtil.cancelProgress();
		}
		if (popWindow != null) {
			popWindow.dismiss();
		}
		super.onDestroy();
	}

	public ProgressDialog delayDialog = null;
	/**
	 * Handles the replies to the cloud requests. Messages are dropped while the fragment is hidden
	 * or after an error-4 reply; a dropped counted reply never increments answerCount, so the
	 * redraw then waits for later answers.
	 */
	public Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Log.d(TAG, "isShowing=" + isShowing);
			if (isShowing && !isError4) {
				super.handleMessage(msg);

				switch (msg.what) {
				// Puts the search popup in its searching state: the progress bar and text are
				// shown and the results layout is hidden.
				case Loading_bar:
					if (addSensorpopWindow != null && addSensorpopWindow.isShowing()) {
						bar.setVisibility(View.VISIBLE);
						tv_search.setVisibility(View.VISIBLE);
						layout2.setVisibility(View.GONE);

					}
					break;
				case 902:
					Toast.makeText(getActivity(),
							getResources().getString(R.string.You_are_not_the_administrator),
							Toast.LENGTH_LONG).show();
					break;
				// arg1 1 means success, with a Boolean online flag in obj; arg1 4 triggers the
				// duplicate-login handling; other codes except 102 are logged.
				case GETIPUSTATUS:
					answerCount++;
					if (msg.arg1 == 1) {
						isOnline = (Boolean) msg.obj;
					} else if (msg.arg1 == 4) {
						isError4 = true;
						Log.i(TAG + "handleMessage", "getIpuStatus return message = "
								+ msg.arg2);
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else if (msg.arg1 != 102) {
						Log.i(TAG + "handleMessage", "getIpuStatus return message = "
								+ msg.arg2);
					}
					break;
				// On success a non-empty queue is stored in the current IPU and copied to the
				// shared IPU list and to Profile_Control before the buckets are refilled. Other
				// failures except 102 regroup from null, which empties every bucket.
				case GETSENSORSTATUS:
					answerCount++;
					if (msg.arg1 == 1) {
						Queue<Sensor> sensorlist = (Queue<Sensor>) msg.obj;
						if (sensorlist != null && sensorlist.size() > 0) {
							Log.i(TAG + "GETSENSORSTATUS", "sensorlist size ="
									+ sensorlist.size());
							C.getCurrentIPU(TAG).setSensorQueue(sensorlist);
							CommonMethod.copyTempIpu(TAG);
							Profile_Control.setIpulist(C.getCurrentUser(TAG)
									.getIpuList(), C.getCurrentIPU(TAG));
							groupsSensor(sensorlist);
							
						} else {
							C.getCurrentIPU(TAG).getSensorQueue()
									.remove(C.getCurrentIPU(TAG).getSensorQueue());
							groupsSensor(sensorlist);
						}
					} else if (msg.arg1 == 4) {
						isError4 = true;
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else if (msg.arg1 != 102) {
						if (msg.arg2 == 507) {
							C.getCurrentIPU(TAG).getSensorQueue()
									.remove(C.getCurrentIPU(TAG).getSensorQueue());
						}
						groupsSensor(null);
					}
					break;
				// Setting the count straight to 4 makes the check at the end of this handler
				// redraw the list after this one reply, as used after a sensor is added.
				case GETSENSORNEW:
					answerCount = 4;
					if (msg.arg1 == 1) {
						Queue<Sensor> sensorlist = (Queue<Sensor>) msg.obj;
						if (sensorlist != null && sensorlist.size() > 0) {
							Log.i(TAG + "GETSENSORSTATUS", "sensorlist size ="
									+ sensorlist.size());
							C.getCurrentIPU(TAG).setSensorQueue(sensorlist);
							CommonMethod.copyTempIpu(TAG);
							Profile_Control.setIpulist(C.getCurrentUser(TAG)
									.getIpuList(), C.getCurrentIPU(TAG));
							groupsSensor(sensorlist);

						} else {
							C.getCurrentIPU(TAG).getSensorQueue()
									.remove(C.getCurrentIPU(TAG).getSensorQueue());
							groupsSensor(sensorlist);
						}
					} else if (msg.arg1 == 4) {
						isError4 = true;
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else if (msg.arg1 == 102) {
						C.show(getActivity(),
								getResources().getString(R.string.networkerror));
					} else {
						if (msg.arg2 == 507) {
							C.getCurrentIPU(TAG).getSensorQueue()
									.remove(C.getCurrentIPU(TAG).getSensorQueue());
						}
						groupsSensor(null);
					}
					break;
				// isc3List is cleared first, so a failed or empty reply leaves no iSC3 rows. On
				// success the IPU's and the user's iSC3 lists are emptied, C.sharIsc3 shares the
				// received queue out over the user's IPUs, and the rows are rebuilt from the
				// current IPU's share.
				case GETISC3LIST:
					answerCount++;
					isc3List.clear();
					if (msg.arg1 == 1) {
						Queue<ISC3> isc3Queue = (Queue<ISC3>) msg.obj;
						if (isc3Queue != null && isc3Queue.size() > 0) {
							Log.i(TAG + "GETISC3LIST", "isc3Queue.size()=" + isc3Queue.size());
							Queue<ISC3> isc3 = new LinkedBlockingQueue<ISC3>();
									if (C.getCurrentIPU(TAG).getiSC3List() != null
											&& C.getCurrentIPU(TAG)
													.getiSC3List().size() > 0) {
										C.getCurrentIPU(TAG).getiSC3List()
												.removeAll(
														C.getCurrentIPU(TAG)
																.getiSC3List());
										Log.i(TAG + "GETISC3LIST", "remove isc3list "
												+ C.getCurrentIPU(TAG).getiSC3List().size());
									}
									if (C.getCurrentUser(TAG).getIsc3s() != null
											&& C.getCurrentUser(TAG).getIsc3s().size() > 0) {
										Log.i(TAG + "GETISC3LIST", "remove isc3list " +
												C.getCurrentUser(TAG).getIsc3s().size());
										C.getCurrentUser(TAG).getIsc3s()
												.removeAll(C.getCurrentUser(TAG).getIsc3s());
									}
							C.sharIsc3(isc3Queue, C.getCurrentUser(TAG).getIpuList());
							for (ISC3 item : C.getCurrentIPU(TAG).getiSC3List()) {
								Map<String, Object> isc3Map = new HashMap<String, Object>();
								isc3Map.put(ISC3, item);
								isc3List.add(isc3Map);
								isc3.add(item);
							}

						} else {
							if (C.getCurrentIPU(TAG).getiSC3List() != null
									&& C.getCurrentIPU(TAG).getiSC3List().size() > 0) {
								C.getCurrentIPU(TAG).getiSC3List()
										.removeAll(
												C.getCurrentIPU(TAG)
														.getiSC3List());
							}
							if (C.getCurrentUser(TAG).getIsc3s() != null
									&& C.getCurrentUser(TAG).getIsc3s().size() > 0) {
								C.getCurrentUser(TAG).getIsc3s()
										.removeAll(C.getCurrentUser(TAG).getIsc3s());
							}
						}
					} else if (msg.arg1 == 4) {
						isError4 = true;
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					}
					break;
				// The camera queue keeps at most the first cloud camera. For example, cached [A]
				// and a cloud reply of [B, C] give [B]; an empty cloud reply removes A and leaves
				// no camera row.
				case GETCAMERALIST:
					answerCount++;
					if (msg.arg1 == 1) {
						Queue<Camera> cameraQueue = new LinkedBlockingQueue<Camera>();
						Queue<Camera> cloudCameraList = (Queue<Camera>) msg.obj;
						if (cloudCameraList != null) {
							Camera cm = cloudCameraList.peek();
							if (cm != null) {

								if (C.getCurrentIPU(TAG).getCameraList() != null
										&& C.getCurrentIPU(TAG).getCameraList().size() > 0) {
									C.getCurrentIPU(TAG).getCameraList().poll();
								}
								C.getCurrentIPU(TAG).getCameraList().add(cm);

							} else {
								if (C.getCurrentIPU(TAG).getCameraList() != null
										&& C.getCurrentIPU(TAG).getCameraList().size() > 0) {
									C.getCurrentIPU(TAG).getCameraList().poll();
								}
							}
						}
					} else if (msg.arg1 == 4) {
						isError4 = true;
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					}
					break;
				// IPU info does not count toward answerCount. On success the user's right, the IPU
				// logo keyed by the IPU id and the current IPU are updated; 102 goes to the
				// duplicate-login handling.
				case GETIPUINFO:
					if (msg.arg1 == 1) {
						IPU ipu = (IPU) msg.obj;
						if (ipu != null) {
							C.getCurrentUser(TAG).setJurisdiction(TAG,
									ipu.getRight());
							Logo logo = ipu.getIpuLogo();
							logo.setHostKey(ipu.getIpuID());
							dbc.insertLogoInfo(logo);
							C.setCurrentIPU(TAG, ipu);
						}
					} else if (msg.arg1 == 102) {
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						Log.i(TAG + "progressHandler", "get ipu info msg.return ="
								+ msg.arg2);
					}
					break;
				}
				// The four counted replies are IPU status, sensor status, iSC3 list and camera
				// list. For example, three arrivals leave the count at 3 with no redraw; the
				// fourth brings it to 4, redraws and resets it to 0.
				if (answerCount == 4) {
					answerCount = 0;
					refreshDate(C.getCurrentIPU(TAG).getCameraList().peek());
				}
			}
		}
	};

	private TextView pop_show_sensor_tv_title_three;
	private ProgressBar bar;
	private ListView lv_list;
	private View view;
	private PDialogUtil dialogUtil;

	private boolean iScanClick = false;

	/**
	 * Does nothing but log when there is no current IPU; otherwise requests its info, answered as
	 * GETIPUINFO.
	 */
	public void getIpuInfo() {
		if (C.getCurrentIPU(TAG) == null) {
			Log.e(TAG + ":" + "getIpuInfo", "get ipu info is null");
		} else {

			if (C.cloudProtocol == null) {
				C.cloudProtocol = new CloudProtocol(getActivity(), C
						.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
						.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
			}
			Map<String, String> parameter = C.cloudProtocol.getIpuInfo(getActivity(),
					"position1", C.getCurrentIPU(TAG).getIpuID());
			device_manager_modle.getIpuInfo(GETIPUINFO, progressHandler,
					parameter, TAG);
		}
	}

	/**
	 * The argument is not read; the camera list is requested for the current IPU and answered as
	 * GETCAMERALIST.
	 */
	private void getCloudIpuCameraInfo(IPU ipu) {
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		Map<String, String> parameter = C.cloudProtocol.getCameraList(
				C.getCurrentIPU(TAG).getIpuID(), "");
		device_manager_modle.getCameraList(GETCAMERALIST, progressHandler,
				parameter, TAG);

	}

	/**
	 * Fetches the user's iSC3s through the sensor-logs model; the reply arrives here as
	 * GETISC3LIST.
	 */
	public void getISC3List() {
		Act5_14_Sensor_Logs_Model sensor_logs_model = new Act5_14_Sensor_Logs_Model();
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		Map<String, String> parameter = C.cloudProtocol
				.getISC3ListInfoByUser(TAG);
		sensor_logs_model.getISC3List(GETISC3LIST, progressHandler, parameter,
				TAG);
	}

	/**
	 * The popup must exist before Loading_bar is handled, since that case only acts when the popup
	 * is showing. The control is made once with tcp_Handler. A live TCP link searches at once;
	 * otherwise control.init() is called, with results arriving at tcp_Handler either way.
	 */
	public void startToseachSensor() {
		ShowSeachSensorPopupWindow();
		progressHandler.sendEmptyMessage(Loading_bar);
		if (control == null) {
			control = new Act1_16_Control(getActivity(), tcp_Handler);
		}
		Log.i(TAG+"startToseachSensor", "Tcp_Control.isTcpConn="+Tcp_Control.isTcpConn());
		if (Tcp_Control.isTcpConn()) {
			control.seachSensor(C.getCurrentIPU(TAG).getIpuID());
		} else {
			control.init();// 寻找传感器添加到本套件
		}

	}

	/**
	 * Measures the status bar, builds the search popup and shows it at the status bar plus 61dp,
	 * anchored on the view that createSeachSensorWindow just inflated. Any exception is printed
	 * and the popup may not appear.
	 */
	private void ShowSeachSensorPopupWindow() {
		try {

			WindowManager wm = (WindowManager) getActivity()
					.getSystemService(Context.WINDOW_SERVICE);
			Rect frame = new Rect(0, 0, wm.getDefaultDisplay()
					.getWidth(), wm.getDefaultDisplay().getWidth());
			getActivity().getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			statusBarHeight = frame.top;
			Log.d(TAG, statusBarHeight + "==" + "statusBarHeight");
			// add sensor popwindow
			addSensorpopWindow = createSeachSensorWindow();
			// Outside touches are consumed, so the popup stays until a result or the add button
			// closes it; this replaces any interceptor that createSeachSensorWindow installed.
			addSensorpopWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) { // 表示收不到的按钮的事件。
						return true;
					}
					return false;
				}
			});
			if (!addSensorpopWindow.isShowing()) {
				addSensorpopWindow.showAtLocation(view, Gravity.TOP,
						0,
						statusBarHeight
								+ (dip2px(getActivity(), 61)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a full-width popup whose height is the screen height plus the status bar height. The
	 * background alpha is set to 80 of 255, and the window is not focusable. It is
	 * outside-touchable only when iScanClick is set.
	 */
	@SuppressWarnings("deprecation")
	private PopupWindow createSeachSensorWindow() {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_show_sensor, null);
		view.getBackground().setAlpha(80);
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		Windown_W = wm.getDefaultDisplay().getWidth();
		Windown_H = wm.getDefaultDisplay().getHeight();
		addSensorpopWindow = new PopupWindow(getActivity());
		addSensorpopWindow.setContentView(view);
		addSensorpopWindow.setWidth(Windown_W);
		addSensorpopWindow.setHeight(Windown_H + statusBarHeight);
		addSensorpopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg));
		addSensorpopWindow.setFocusable(false);
		if (iScanClick) { // 如果是通过扫描按钮跳转的话允许点击按钮消失
			addSensorpopWindow.setOutsideTouchable(true);
			addSensorpopWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						addSensorpopWindow.dismiss();
					}
					return false;
				}
			});
		} else {
			addSensorpopWindow.setOutsideTouchable(false);
		}
		bar = (ProgressBar) view.findViewById(R.id.pop_show_sensor_bar);
		tv_search = (TextView) view
				.findViewById(R.id.pop_show_sensor_tv_search);
		layout2 = (RelativeLayout) view
				.findViewById(R.id.pop_show_sensor_rela_two);
		Button bt_add = (Button) view
				.findViewById(R.id.pop_show_sensor_bt_add_);
		pop_show_sensor_tv_title_three = (TextView) view
				.findViewById(R.id.pop_show_sensor_tv_title_three);
		tv_total_number = (TextView) view
				.findViewById(R.id.pop_show_sensor_tv_totle_number);
		// The total is the sum of the count strings of the previous search results. For example,
		// counts "2" and "3" give 5; with no earlier results it shows 0.
		int sensor_total_number = 0;
		if (sensorDate != null) {
			for (int i = 0; i < sensorDate.size(); i++) {
				sensor_total_number += Integer.parseInt(sensorDate.get(i)
						.getSensor_Number());
			}
		}
		tv_total_number.setText(sensor_total_number + "");
		lv_list = (ListView) view.findViewById(R.id.pop_show_sensor_lv_list);
		lv_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Add closes the popup and asks the control to register the found sensors; success arrives
		// as tcp message 16.
		bt_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "click add sernsor");
				addSensorpopWindow.dismiss();
				control.tcp_regSensor();
			}
		});

		return addSensorpopWindow;
	}

	/**
	 * Handles the messages from Act1_16_Control. The failure and timeout cases close the popups
	 * that are showing and re-enable the back area with isBack(true). Case 6 gathers the results;
	 * case 16 reloads the sensor list.
	 */
	Handler tcp_Handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// No sensors found: both popups are closed and the back area is enabled again.
			case 12:
				Log.d(TAG, "tcpconnerr int 5-10");
				Toast.makeText(getActivity(),
						getResources().getString(R.string.no_sensor_found),
						Toast.LENGTH_LONG).show();
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
				}
				if (addSensorpopWindow != null
						&& addSensorpopWindow.isShowing()) {
					addSensorpopWindow.dismiss();
				}
				isBack(true);
				break;
			// The lists of every key in Act1_16_Control.sensorMap are joined into RetrunSensorList
			// after sorting, and setAdapter shows them.
			case 6: // 返回传感器列表信息，如果不为空，传递到setAdapter()
				control.sortSensorList();
				if (RetrunSensorList != null) {
					RetrunSensorList.clear();
				} else {
					RetrunSensorList = new ArrayList<Sensor>();
				}
				for (Integer key : Act1_16_Control.sensorMap.keySet()) {
					RetrunSensorList.addAll(Act1_16_Control.sensorMap.get(key));
				}
				setAdapter();
				break;
			case 7:
				setAdapter();
				break;

			case 13:
				Toast.makeText(getActivity(),
						getResources().getString(R.string.tcp_timeout),
						Toast.LENGTH_LONG).show();
				Log.d(TAG + ":" + "handleMessage", "tcp_timeout");
				if (addSensorpopWindow.isShowing()) {
					addSensorpopWindow.dismiss();
					isBack(true);
				}
				break;
			case 1:
				Toast.makeText(getActivity(),
						getResources().getString(R.string.networkerror),
						Toast.LENGTH_LONG).show();
				Log.d(TAG + ":" + "handleMessage", "get sensorlist failed");
				break;
			case 3:
				Toast.makeText(getActivity(),
						getResources().getString(R.string.fail),
						Toast.LENGTH_LONG).show();
				Log.d(TAG + ":" + "handleMessage", "Upload sensor info fail");
				break;
			case 15:
				Toast.makeText(getActivity(),
						getResources().getString(R.string.netcloes),
						Toast.LENGTH_LONG).show();
				break;
			case 17:
				Toast.makeText(getActivity(),
						getResources().getString(R.string.fail),
						Toast.LENGTH_LONG).show();
				if (addSensorpopWindow.isShowing()) {
					addSensorpopWindow.dismiss();
					Log.d(TAG, "close addSensorpopWindow");
				}
				isBack(true);
				break;
			// After a successful add, the sensor list is reloaded as GETSENSORNEW so that the new
			// devices appear without waiting for the other answers.
			case 16:
				Toast.makeText(getActivity(),
						getResources().getString(R.string.success),
						Toast.LENGTH_LONG).show();
				getSensorList(GETSENSORNEW);
				break;
			case 9:
				Toast.makeText(getActivity(),
						getResources().getString(R.string.sensor_fail),
						Toast.LENGTH_LONG).show();
				break;
			case 18:
				Toast.makeText(getActivity(),
						getResources().getString(R.string.sensor_fail),
						Toast.LENGTH_LONG).show();
				break;
			case 19:
				Toast.makeText(getActivity(),
						getResources().getString(R.string.sensor_fail),
						Toast.LENGTH_LONG).show();
				break;
			case 25:
				Toast.makeText(
						getActivity(),
						getResources().getString(R.string.no_sensor_to_add),
						Toast.LENGTH_LONG).show();
				Log.d(TAG + ":" + "handleMessage", "tcp_timeout");
				if (addSensorpopWindow.isShowing()) {
					addSensorpopWindow.dismiss();
					isBack(true);
				}
				break;

			case 99:
				Toast.makeText(getActivity(),
						getResources().getString(R.string.tcp_timeout),
						Toast.LENGTH_LONG).show();
				if (addSensorpopWindow.isShowing()) {
					addSensorpopWindow.dismiss();
					isBack(true);
				}
				break;
			case 702:
				ErrorCode.onDupLogin(getActivity(), msg.arg2);
				break;
			}

		}

	};
	private int Windown_W;
	private int Windown_H;
	ImageView iv_cubeone;

	/**
	 * Switches a showing popup to its results state and re-enables the back area. A non-empty
	 * RetrunSensorList is turned by the model into grouped entries, using the type order {5, 1, 2,
	 * 3, 4, 6}. An empty one closes the drop-down and shows a short toast.
	 */
	public void setAdapter() {

		if (addSensorpopWindow.isShowing()) {
			bar.setVisibility(View.GONE);
			tv_search.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
			isBack(true);
		}
		if (RetrunSensorList != null && RetrunSensorList.size() > 0) {
			sensorDate = new ArrayList<SearchDateInteface>();
			Integer[] link = { 5, 1, 2, 3, 4, 6 };
			sensorDate = device_manager_modle.getSensorDate(sensorDate,
					RetrunSensorList, link, getActivity());
			// Here the total is the number of grouped entries, while createSeachSensorWindow shows
			// the sum of their counts.
			tv_total_number.setText("" + sensorDate.size());
			// With exactly one entry the layout's title text is kept; any other count swaps in
			// refresh_tv_title_three.
			if (sensorDate.size() == 1) {
				pop_show_sensor_tv_title_three.postInvalidate();
			} else {
				pop_show_sensor_tv_title_three
						.setText(getActivity().getResources().getString(
								R.string.refresh_tv_title_three)); // add the
																	// "s" to
																	// the tv
																	// three
				pop_show_sensor_tv_title_three.postInvalidate();
			}
			// Rows show each entry's count, name and drawable, inflated fresh for every position.
			lv_list.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {

					View view = LayoutInflater.from(getActivity()).inflate(
							R.layout.search_item, null);
					TextView tv_device_nuber = (TextView) view
							.findViewById(R.id.search_item_tv_number);
					TextView tv_senser_name = (TextView) view
							.findViewById(R.id.search_item_tv_type);
					ImageView iv_sensor = (ImageView) view
							.findViewById(R.id.search_item_iv_type);
					tv_device_nuber.setText(sensorDate.get(position)
							.getSensor_Number());
					tv_senser_name.setText(sensorDate.get(position)
							.getSensor_Name());
					iv_sensor.setImageDrawable(sensorDate.get(position)
							.getSensor());
					return view;

				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public int getCount() {
					Log.d(TAG + ":getCount", sensorDate.size() + "");
					return sensorDate.size();
				}
			});

		} else {
			if(popWindow != null && popWindow.isShowing()){
				popWindow.dismiss();
			}
			Toast.makeText(getActivity(),
					getResources().getString(R.string.no_sensor_found),
					Toast.LENGTH_SHORT).show();
			Log.d(TAG + ":" + "handleMessage", "No search to the sensor");
		}
	}

	/**
	 * Goes to "showdemon_fragment5_1_more_info" unless the search popup is on screen, so back is
	 * ignored while a search is running.
	 */
	public void toBack() {
		Log.d(TAG, "to back");
		if (addSensorpopWindow != null) {
			if (!addSensorpopWindow.isShowing()) {
				ShowDemonFragmentFactory.getFragmentInstance(
						getFragmentManager(), "showdemon_fragment5_1_more_info");
			}
		} else {
			Log.d(TAG, "to back add popwindow is null");
			ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(),
					"showdemon_fragment5_1_more_info");
		}
	}

	/**
	 * Marks the fragment as not showing, so progressHandler drops replies after the stop.
	 */
	public void onStop() {
		isShowing = false;
		CommonMethod.showCurUser("3333333333");
		super.onStop();
	}

	public void onResume() {
		isShowing = true;
		super.onResume();
	}

	/**
	 * Enables or disables the home activity's home_security_linear_one view, which the search flow
	 * turns back on when it ends.
	 */
	private void isBack(boolean can) {
		getActivity().findViewById(R.id.home_security_linear_one).setEnabled(
				can);
	}

	/**
	 * Builds the add-devices dialog with Cancel and see_devices buttons, both routed to
	 * DialogOnClick.
	 */
	private void showCancelDialog() {
		DialogActivity dialog = new DialogActivity();
		DialogOnClick updateOnclick = new DialogOnClick();
		dialog.init(getActivity(), getResources().getString(
				R.string.add_devices), getResources().getString(
				R.string.add_devices_info), getResources().getString(
				R.string.Cancel), getResources().getString(
				R.string.see_devices), updateOnclick, false);
	}

	/**
	 * The yes button only logs. The no button records this screen as GuideActivity's return target
	 * and then moves to GuideActivity.
	 */
	private class DialogOnClick implements BtnOnclick {
		private boolean isNeedStop;

		private int type = -1;

		public DialogOnClick() {
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG + "DialogOnClick", "Yes onClicked");
		}

		@Override
		public void noOnclick() {
			Log.d(TAG + "DialogOnClick", "No onClicked");
			GuideActivity.setBackTofragment("showdemo_fragment5_10_device_manager");
			ShowDemonFragmentFactory.FragmentToAct(getActivity(),
					GuideActivity.class);
		}
	}

	/**
	 * Holder of an avatar drawable, a nickname and a status string, set in the constructor or by
	 * the setters.
	 */
	class ipuInterFace {
		private Drawable avator;
		private String nickName;
		private String Status;

		public Drawable getAvator() {
			return avator;
		}

		public void setAvator(Drawable avator) {
			this.avator = avator;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getStatus() {
			return Status;
		}

		public void setStatus(String status) {
			Status = status;
		}

		public ipuInterFace(Drawable avator, String nickName, String status) {
			this.avator = avator;
			this.nickName = nickName;
			Status = status;
		}
	}
}
