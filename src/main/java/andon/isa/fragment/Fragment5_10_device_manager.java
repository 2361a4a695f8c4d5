/*
 * Shows the devices of the current IPU, lets the user switch IPU, open a device's detail page,
 * toggle smart switches and search for new sensors to register. onCreateView resets smart-switch
 * connections for the home, builds the views in init, then calls loadData, which fires five cloud
 * requests. progressHandler counts their replies in answerCount and, at 5, refreshDate merges the
 * per-type lists into sensorsList and rebuilds the one-group expandable list. Sensor search runs
 * through Act1_16_Control, whose results reach tcp_Handler and appear in a pop-up through
 * setAdapter. switchHandler takes smart-switch events and refreshes this list or forwards them to
 * the fragment chosen by the static currentPage.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.http.HttpModel;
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
import andon.isa.start.Act1_6_0_Select_Install_Device;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.tcp.TCPModel;
import andon.viewcontrol.Act1_16_Control;
import andon.viewcontrol.Act1_2_Control;
import andon.viewcontrol.HomeControl;
import andon.viewcontrol.Profile_Control;
import andon.viewcontrol.Tcp_Control;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;
import iSA.smartswitch.WeconnAPI;
import iSA.smartswitch.WeconnHttpFunction;
import iSA.smartswitch.WeconnSmartSwitch;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Every per-type list holds one-entry maps keyed by CAMERA, SENSOR, SMARTSWITCH or iSC3. That lets
 * sensorsList mix device kinds in one list, and lets getChildView and the row click handler tell
 * them apart by that single key.
 */
@SuppressWarnings("deprecation")
public class Fragment5_10_device_manager extends Fragment {

	private String TAG = "fragment5_10_device_manager";

	/**
	 * Root view inflated in onCreateView; init looks up every control from it, and both pop-ups
	 * use it as the anchor for showAtLocation.
	 */
	private View fragment5_10_device_manager;// 主页面
	private Context context;
	//  handler  
	private static final int GETIPUSTATUS = 5100;
	/**
	 * Message codes for progressHandler, one per cloud request type; the replies are told apart by
	 * msg.what in its switch.
	 */
	private static final int GETSENSORSTATUS = 5101;
	private static final int GETCAMERALIST = 5102;
	private static final int GETIPUINFO = 5103;
	private static final int GETISC3LIST = 5104;
	private static final int GETSENSORNEW = 5105;
	/**
	 * These two are instance finals, not static, yet they still work as case labels because they
	 * are final ints with constant initializers. MSG_GET_CLOUD_SWITCH_LIST is handled by
	 * switchHandler, which then sends GETSMARTSWITCHLIST on to progressHandler.
	 */
	public final int MSG_GET_CLOUD_SWITCH_LIST = 5106;// 云端开关列表返回
	public final int GETSMARTSWITCHLIST = 5107;// 开关列表处理完成

	private ListView lv_list;

	private View view;
	/**
	 * Set when the drop-down opens; cleared by the iv_Setting toggle and by the window's dismiss
	 * listener, so a dismiss caused by an outside touch also resets the arrow image.
	 */
	private boolean isDropDown = false; // 下拉菜单 展开
	private ImageView iv_Setting; // 设置按钮 显示和隐藏
	private Button bt_back; // 返回1
	private TextView tv_back; // 返回 显示
	private TextView tv_home; // 主页  
	private PopupWindow popWindow = null; //下拉菜单窗口
	/**
	 * Set by createSeachSensorWindow; toBack and several tcp_Handler cases check whether it is
	 * showing before they act.
	 */
	private PopupWindow addSensorpopWindow = null; //右边搜索窗口 
	/**
	 * When true, the next smart-switch row drawn shows the off image and clears the flag, so only
	 * one row is affected per setting.
	 */
	public static boolean firstcomein;
	
	// 搜索  
	private ProgressBar bar; //搜索 进度条layout
	private RelativeLayout layout2;// 搜索 结果显示layout
	private TextView tv_search; //搜索 中 提示语
	private Animation anim_progress; //动画 进度条

	/**
	 * Filled in setAdapter from the found sensors; createSeachSensorWindow sums its entries for
	 * the total it shows first.
	 */
	private ArrayList<SearchDateInteface> sensorDate; // adpter

	/**
	 * Created lazily in startToseachSensor with tcp_Handler as its callback; the add button in the
	 * search window calls tcp_regSensor on it, so a search must have started before that button
	 * works.
	 */
	private Act1_16_Control control = null;// TCP 公用类
	
	private int Windown_With; //窗口宽  
	private int Windown_Height;//窗口高
	private int Windown_W; //窗口宽度
	private int Windown_H; //窗口高度

	private MyAdapter adapters; // 主分页 切换类
	/**
	 * Holds IPU objects for the drop-down; rebuilt from the user's IPU list on every createWindow
	 * call, and read by MyAdapter and the item click handler by position.
	 */
	private List<Object> list = new ArrayList<Object>(); // 主分页  List
	
	private int ipuSize; // NH 数量 
	/**
	 * Index in list of the IPU that matches C.getCurrentIPU(TAG); MyAdapter shows the check mark
	 * only on that row.
	 */
	private int Listview_postion; // 当前 NH 在列表中的位置

	private ExpandableListView expandableListView; // 列表

	public  List<Map<String, Object>> contactList;// 门磁 list
	public  List<Map<String, Object>> keypadList;// 键盘 list
	public  List<Map<String, Object>> motionList;// 红外 list
	public  List<Map<String, Object>> remoteList;// 遥控器 list
	public  List<Map<String, Object>> sirenList;// 警灯  list 
	public  List<Map<String, Object>> glassList;//玻璃破碎 list
	public  List<Map<String, Object>> isc3List;// isc3 list
	/**
	 * Kept as an ArrayList of one-entry maps keyed by SMARTSWITCH; rebuilt from the home's switch
	 * list in init and in switchHandler's 60012 case.
	 */
	public  ArrayList<Map<String, Object>> switchList;//智能开关 list
	public  List<Map<String, Object>> socketList;// 智能 插座 list
	public  List<Map<String, Object>> smokeList;// 烟雾报警 list
	/**
	 * One key-to-id entry per rendered child row, appended in getChildView; the row click handler
	 * reads it back by the row's position because the adapter's key and sensorMac fields hold
	 * whatever the last drawn row set.
	 */
	public  List<Map<String, String>> typeList; // 设备 类型 list
	
	ImageView iv_cubeone; //  NH 图片

	private TextView pop_show_sensor_tv_title_three; // 搜索 NH 提示语
	private TextView pop_show_sensor_tv_title_ss; //  搜索 按钮  提示语  
	private TextView tv_Add;// 添加 网关  列表 或者 设备   
	/**
	 * Compared in onCreateView; the value "fragment5_1_5_install_wifiss_success" makes it drop
	 * weconnApi so initSmartSwitch creates a new one.
	 */
	public static String fromPage = "";

	public static Bitmap bmp; //NH 图片 
	/**
	 * Decoded logos keyed by local path, wrapped in SoftReference so the runtime may reclaim them;
	 * created in onCreateView and cleared then set to null in onDestroy.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache;//图片 保存

	private RelativeLayout layout;
	
    private DatabaseController dbc;

	private PDialogUtil dialogUtil;

	private WeconnHttpFunction weconnHttpFunction = new WeconnHttpFunction();

	/**
	 * Static list filled by tcp_Handler case 6 from Act1_16_Control.sensorMap and read by
	 * setAdapter to build the search results.
	 */
	public static ArrayList<Sensor> RetrunSensorList = new ArrayList<Sensor>(); // 搜索到的传感器

	private Dialog showDeviceOutLineDialog = null;
	private DialogActivity da = new DialogActivity();
	
	/**
	 * 设置大背景是否允许点击
	 * 
	 * @param can
	 */
	private void isBack(boolean can) {
		// Enables or disables the home page view with id home_security_linear_one; onCreateView
		// also hides that same view, and the search result paths call this with true.
		getActivity().findViewById(R.id.home_security_linear_one).setEnabled(can);
	}

	/**
	 * Map keys used to tag entries in sensorsList; getChildView branches on them and the row click
	 * handler passes the key on as "sensorType".
	 */
	public static final String CAMERA = "camera";

	public static final String SENSOR = "sensor";

	public static final String SMARTSWITCH = "WeconnSmartSwitch";

	public static final String iSC3 = "iSC3";
	
	/**
	 * Static so a new instance of this fragment can reuse the connection object; every path that
	 * stops the switch connections also sets it to null, and initSmartSwitch or switchHandler
	 * create it again.
	 */
	protected static WeconnAPI weconnApi; // 使用全局变量 方便反回页面不在重新create api  
    private void initSmartSwitch() {
		// Creates the API object only when the current home has at least one smart switch and none
		// exists yet, so a home without switches never gets one here.
		if (C.getCurrentHome().getWifiSitchList().size() > 0) {
			if (weconnApi==null) {
				weconnApi = new WeconnAPI(getActivity(), this.switchHandler, 36000000L);
			}
		}
	}

	
	/**
	 * 初始化 控件
	 */
	private void init() {
		// Records this page's name under PreferenceKey.iSA before the views are built.
		SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.iSA,"fragment5_10_device_manager");

		layout = (RelativeLayout) fragment5_10_device_manager.findViewById(R.id.layout);

		// The lists are allocated here, which is why init must run before loadData: the reply
		// handlers clear and fill these same lists.
		motionList = new ArrayList<Map<String, Object>>();
		contactList = new ArrayList<Map<String, Object>>();
		remoteList = new ArrayList<Map<String, Object>>();
		socketList = new ArrayList<Map<String, Object>>();
		glassList = new ArrayList<Map<String, Object>>();
		isc3List = new ArrayList<Map<String, Object>>();
		smokeList = new ArrayList<Map<String, Object>>();
		sirenList = new ArrayList<Map<String, Object>>();
		switchList = new ArrayList<Map<String, Object>>();
		typeList = new ArrayList<Map<String, String>>();
		keypadList = new ArrayList<Map<String, Object>>();

		// 加载中动画
		anim_progress = AnimationUtils.loadAnimation(context, R.anim.romate_smartswitch_round);
		// 添加设备 按钮  
		tv_Add = (TextView) fragment5_10_device_manager.findViewById(R.id.device_manager_bt_update);
		tv_Add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A jurisdiction of "1" gets the not-administrator message and nothing else; the
				// same check guards the row and header click handlers in the adapter.
				if(C.getCurrentUser(TAG).getJurisdiction().equals("1"))
				{
					C.show(getActivity(), getResources().getString(R.string.You_are_not_the_administrator));
				}
				else
				{	
					// While the search window is open the button does nothing, so a search cannot
					// be left half done by leaving the page.
					if(addSensorpopWindow!=null&&addSensorpopWindow.isShowing())
					{}
					else
					{
						// Before leaving for the install activity, every switch connection and
						// search is stopped, weconnApi is dropped, and each switch's connection
						// status is set to 0; the rows then show the outline image until a
						// connection is made again.
						if (weconnApi!=null) {
							WeconnAPI.stopTCPContection();
							WeconnAPI.stopUDPContection(C.getCurrentHome().getWifiSitchList());
							WeconnAPI.stopSearch();
							WeconnAPI.stopUDPContectionForSearch();
							weconnApi = null;
							
							if(C.getCurrentHome().getWifiSitchList().size()>0){
								for (WeconnSmartSwitch wss : C.getCurrentHome().getWifiSitchList()) {
									if(wss.getConnectionStatus()!=0){
										wss.setConnectionStatus(0);
									}
								}
							}
						}			
						// C.is5_10 and fromPage 4 are set before startActivity so the install
						// activity can tell it came from here; this activity is then finished.
						C.is5_10 = true;
						Act1_6_0_Select_Install_Device.fromPage = 4;
						Intent intent = new Intent(getActivity(), Act1_6_0_Select_Install_Device.class);
						startActivity(intent);
						getActivity().finish();
					}
				}
			}
		});
		bt_back = (Button) fragment5_10_device_manager.findViewById(R.id.device_manager_bt_back); // 返回
		tv_back = (TextView) fragment5_10_device_manager.findViewById(R.id.device_manager_tv_back);
		iv_Setting = (ImageView) fragment5_10_device_manager.findViewById(R.id.device_manager_bt_setting); // 设置 下拉 列表	

		Log.i(TAG+ "init()", "C.getCurrentUser(TAG).getIpuList().size()="+ C.getCurrentUser(TAG).getIpuList().size() + " C.getCurrentUser(TAG).getIsc3s().size()="+ C.getCurrentUser(TAG).getIsc3s().size());
		if (C.getCurrentUser(TAG).getIsc3s().size() > 0) {
			for (ISC3 isc3 : C.getCurrentUser(TAG).getIsc3s()) {
				Log.d(TAG, isc3.getiSC3ID() + "==============");
			}
		}

		Log.i(TAG, "iv_setting size = "+ (C.getCurrentUser(TAG).getIpuList().size() + C.getCurrentUser(TAG).getIsc3s().size()));
		// The setting icon is hidden no matter how many IPUs or iSC3 devices were counted in the
		// log line above, so the drop-down toggle below cannot be reached from this view as built.
		iv_Setting.setVisibility(View.GONE);
		iv_Setting.postInvalidate();
		tv_home = (TextView) fragment5_10_device_manager.findViewById(R.id.device_manager_tv_home); // 当前网关 名
		tv_home.setText(getResources().getString(R.string.devices));
		tv_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addSensorpopWindow != null&& addSensorpopWindow.isShowing() || dialogUtil.isShowing()) {
					// do nothing
				} else {
					if (C.getCurrentUser(TAG).getIpuList().size() > 1 || C.getCurrentUser(TAG).getIsc3s().size() >= 1) {
						if (isDropDown) {
							// 
						}
					}
				}
			}
		});

		Log.i(TAG + "init", "C.getCurrentIPU(TAG).getIpuname()="+ C.getCurrentIPU(TAG).getIpuname());

		bt_back.setOnClickListener(new OnClickListener() { // 返回键
					@Override
					public void onClick(View v) {
						toBack();
					}
				});
		tv_back.setOnClickListener(new OnClickListener() { // 返回键	
			@Override
			public void onClick(View v) {
				toBack();
			}
		});
		iv_Setting.setOnClickListener(new OnClickListener() { // 下拉列表
					@Override
					public void onClick(View v) {
						// Ignored while a progress dialog shows; otherwise each tap flips between
						// building and showing a new drop-down and dismissing the current one.
						if (dialogUtil.isShowing()) {
						} else {
							if (!isDropDown) {
								ShowPopupWindow();
								isDropDown = true;
								iv_Setting.setImageResource(R.drawable.alarm_setting_up); // 下拉菜单  展开状态  向上
							} else {
								if (isDropDown) { // 展开状态 收缩
									popWindow.dismiss();
									isDropDown = false; // 下拉菜单  展开 结束
									iv_Setting.setImageResource(R.drawable.alarm_setting_down); // 下拉菜单 隐藏状态向下
								}
							}
						}
					}
				});

		expandableListView = (ExpandableListView) fragment5_10_device_manager
				.findViewById(R.id.device_manager_expandablelistview);
		// Groups the IPU's cached sensor queue right away, so refreshDate at the end of init can
		// draw the last known devices before any cloud reply arrives.
		groupsSensor(C.getCurrentIPU(TAG).getSensorQueue());
		
		// Removes duplicate iSC3 entries by id: with ids A, B, A the map keeps two entries, A
		// holding the later object. The IPU's own list is then refilled from the map, so its order
		// follows HashMap iteration and not the original order.
		isc3List.clear();
		//调整ISC3List去重复	 
		Map<String, Object> isMap = new HashMap<String, Object>(); //记录所有的id
		for (ISC3 isc3 : C.getCurrentIPU(TAG).getiSC3List()) {
			Log.i(TAG, TAG + " init isc3=" + isc3.getiSC3ID());
			isMap.put(isc3.getiSC3ID(), isc3);
		}
		C.getCurrentIPU(TAG).getiSC3List().clear();
		for (String isc3mac : isMap.keySet()) {
			Map<String, Object> isc3Map = new HashMap<String, Object>();
			isc3Map.put(iSC3, isMap.get(isc3mac));
			isc3List.add(isc3Map);
			C.getCurrentIPU(TAG).getiSC3List().add((ISC3)isMap.get(isc3mac));
		}

		// 智能插座列表
		switchList.clear();
		
		// Each home switch becomes a one-entry map under SMARTSWITCH; these rows come first in
		// sensorsList.
		for (WeconnSmartSwitch wws : C.getCurrentHome().getWifiSitchList()) {
			Map<String, Object> switchMap = new HashMap<String, Object>();
			switchMap.put(SMARTSWITCH, wws);
			switchList.add(switchMap);
		}
		// --------刷新ListView--------//  
		refreshDate(C.getCurrentIPU(TAG).getCameraList().peek());
	}

	/**
	 * 当前网关  显示 布局
	 */
	private void ShowPopupWindow() {
		// createWindow returns a newly built window that has not been shown yet, so the else
		// branch runs and positions it.
		popWindow = createWindow();
		if (popWindow.isShowing()) {
			// 

		} else {
			Rect frame = new Rect();
			getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;
			if (popWindow == null || popWindow.isShowing()) {
			} else {
				Log.d(TAG, "ShowPopupWindow statusBarHeight=" + statusBarHeight);
				// Places the drop-down 51 dp below the top of the visible frame; with density 2
				// and a 50 px status bar the y offset is 102 + 50 = 152 px.
				popWindow.showAtLocation(fragment5_10_device_manager, Gravity.TOP, 0, dip2px(getActivity(), 51)+ statusBarHeight);
			}

		}
	}

	// 搜索传感器 窗口消失   
	public void closePop() {
		// Clears the static search flag before dismissing, so onResume will not start another
		// search on its own.
		Fragment5_10_device_manager.searchsensor = false;
		if (addSensorpopWindow != null) {
			addSensorpopWindow.dismiss();
		}
	}

	private View views;

	/**
	 * 下拉列表显示内容
	 * 
	 * @return
	 */
	
	public PopupWindow createWindow() {
		// list is rebuilt from scratch each time, so IPUs added or removed since the last opening
		// show up; Listview_postion keeps its old value if no IPU matches the current one.
		list.clear();
		CommonMethod.showCurUser("createWindow1");
		for (IPU ipu : C.getCurrentUser(TAG).getIpuList()) {
			Log.i(TAG + "createWindow()", " ipu.getIpuID()" + ipu.getIpuID()+ " , " + ipu.getIpuname());
			list.add(ipu);
			if (ipu.getIpuID().equals(C.getCurrentIPU(TAG).getIpuID())) { //标记当前显示在前端的IPU
				Listview_postion = list.size() - 1;
			}
		}
		CommonMethod.showCurUser("createWindow2");
		ipuSize = list.size();
		Log.i(TAG+ "createWindow", "this.Listview_postion=" + Listview_postion+ "     this.ipuSize=" + ipuSize);
		Log.i(TAG+ "createWindow", "C.getCurrentUser(TAG).getIsc3s()="+ C.getCurrentUser(TAG).getIsc3s().size());
		views = LayoutInflater.from(getActivity()).inflate(R.layout.drop_down_menu, null);

		WindowManager wm = (WindowManager) getActivity().getSystemService( Context.WINDOW_SERVICE);
		Windown_With = wm.getDefaultDisplay().getWidth();// 当前屏幕的宽度
		Windown_Height = wm.getDefaultDisplay().getHeight();// 当前屏幕的高度

		popWindow = new PopupWindow(getActivity()); // 创建 窗口
		popWindow.setContentView(views); // 窗口  填充 内容
		// Width is four fifths of the screen, for example 864 px on a 1080 px screen.
		popWindow.setWidth(Windown_With * 4 / 5); // 设置 窗口宽度
		// Height is 50 dp per entry, capped at four fifths of the screen height: with density 2
		// and 3 IPUs it is 300 px; with 30 IPUs it is 3000 px, which on a 1280 px screen is cut to
		// 1024.
		int contentHeight = list.size() * dip2px(getActivity(), 50);
		Log.d(TAG, "contentHeight=" + contentHeight + ",  Windown_Height=="+ Windown_Height);
		if (contentHeight <= Windown_Height * 4 / 5) {
			popWindow.setHeight(contentHeight); // 窗口高度
		} else {
			popWindow.setHeight(Windown_Height * 4 / 5); // 窗口高度
		}

		popWindow.setFocusable(true); // 获取焦点
		popWindow.setOutsideTouchable(true); // 点击外部 消失
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg)); // 设置背景图片
		popWindow.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						isDropDown = false; // 收起下拉箭头
						iv_Setting.setImageResource(R.drawable.alarm_setting_down); // 下拉菜单 隐藏状态向下
					}
				});
		// A touch outside the window dismisses it, and onDismiss then resets isDropDown and the
		// arrow image.
		popWindow.setTouchInterceptor(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popWindow.dismiss(); // 消失  
						}
						return false;
					}
				});
		ListView lv_home = (ListView) views.findViewById(R.id.drop_down_menu_lv);// 显示 包含网关数据list
		// Rows only exist when the adapter is set here, so a click can only arrive when there are
		// two or more entries and adapters is the one just built.
		if (list.size() > 1) { // 只有 一个 网关 不显示 切换列表
			adapters = new MyAdapter(getActivity()); // MyAdapter
			lv_home.setAdapter(adapters);
		}
		lv_home.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) { 
				// The search flag is cleared on every pick so a pending onResume search does not
				// start against the new IPU.
				popWindow.dismiss();
				Fragment5_10_device_manager.searchsensor = false;
				// Positions below ipuSize are read as IPU objects and the rest as ISC3; an empty
				// name falls back to the id for the title.
				if (position < ipuSize) {
					if (((IPU)list.get(position)).getIpuname().equals("")) { //如果未设置,则显示ipuID
						tv_home.setText( ((IPU)list.get(position)).getIpuID());
					} else {
						tv_home.setText( ((IPU)list.get(position)).getIpuname());
					}
				} else {
				if (((ISC3)list.get(position)).getNickName().equals("")) {
						tv_home.setText( ((ISC3)list.get(position)).getiSC3ID());
					} else {
						tv_home.setText( ((ISC3)list.get(position)).getNickName());
					}
				}
					
				// Switching IPU: the new id is saved under the user's phone number, the current
				// IPU is replaced, and the TCP socket is closed. The user's jurisdiction is taken
				// from the new IPU's right, and the last home id is stored.
				if (position < ipuSize&&list.get(position) != null) {
					SharePreferenceOperator.setStringValue(getActivity(), C.getCurrentUser(TAG).getTels()+"-ipuid", ( ((IPU)list.get(position))).getIpuID());
					C.setCurrentIPU(TAG,((IPU)list.get(position)));
					// -----------重置TCP协议------------//
					TCPModel.getTcpModelInstance().closeTcpSocket(1);
					
					C.getCurrentUser(TAG).setJurisdiction(TAG, C.getCurrentIPU(TAG).getRight());    				
					Act1_2_Control.lastHome = ( ((IPU)list.get(position))).getHomeID();
					SharePreferenceOperator.setStringValue(getActivity(),
							C.getCurrentUser(TAG).getTels()
									+ PreferenceKey.LASTHOMEID, C.getCurrentHome().getHomeID());
	
					// Marking TCP as disconnected makes the next startToseachSensor call
					// control.init to reconnect instead of searching on the old connection.
					Tcp_Control.setTcpConn(false);
					
					// When HomeControl.isHaveHome holds for the new IPU, a tip is shown and the
					// Fragment10_1_fortify page is requested; otherwise the five requests are
					// fired again for the new IPU.
					if (HomeControl.isHaveHome(C.getCurrentIPU(TAG))) {
						HomeControl.showTip(getActivity());
						FragmentFactory.getFragmentInstance(getFragmentManager(),"Fragment10_1_fortify");
						if (popWindow != null) {
							popWindow.dismiss();
						}
					} else {
		
						loadData(); //重新刷新数据, 设备数量等信息
						adapters.notifyDataSetChanged();
						Log.e(TAG + ":createWindow", "fdsaf: " + position);
					}
				}else{
					// Non-IPU entries open fragment5_14_sensor_logs with sensorType iSC3 and an
					// empty isc3Bund, the same bundle keys the row click handler uses.
					Bundle bundle = new Bundle();
					bundle.putString("sensorType", iSC3);
					bundle.putString("sensorMac", ((ISC3)list.get(position)).getiSC3ID());
					bundle.putString("isc3Bund", "");
					
					Log.i(TAG+"lv_home.setOnItemClickListener", "   sensorMac="+ ((ISC3)list.get(position)).getiSC3ID());
					Fragment fragmentInstance = FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment5_14_sensor_logs");
					fragmentInstance.setArguments(bundle);
				}
				
			}
		});
		return popWindow;
	}
	
	/**
	 * Rebuilds sensorsList from the per-type lists and replaces the adapter. It is called when all
	 * five replies have arrived, and at the end of init.
	 */
	private void refreshDate(Camera camera) 
	{    
		try {
			Log.i(TAG+"refreshDate", "camera=" + camera);
			Log.i(TAG+"refreshDate", "isc3List.size=" + isc3List.size());
			Log.i(TAG+"refreshDate", "socketList.size=" + socketList.size());
			Log.i(TAG+"refreshDate", "contactList.size=" + contactList.size());
			Log.i(TAG+"refreshDate", "motionList.size=" + motionList.size());
			Log.i(TAG+"refreshDate", "remoteList.size=" + remoteList.size());
			Log.i(TAG+"refreshDate", "glassList.size=" + glassList.size());
			Log.i(TAG+"refreshDate", "smokeList.size=" + smokeList.size());
			Log.i(TAG+"refreshDate", "sirenList.size=" + sirenList.size());
			Log.i(TAG+"refreshDate", "switchList.size=" + switchList.size());
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fixed row order: switches, iSC3 devices, at most one camera, then sensor types 5, 1, 2,
		// 3, 4, 6, 7 and 8. For example, 1 switch, no iSC3, one camera and 2 contact sensors give
		// rows switch, camera, contact, contact.
		sensorsList.clear();
		if (switchList != null && switchList.size() > 0) {
			sensorsList.addAll(switchList);
		}
		if (isc3List != null && isc3List.size() > 0) {
			sensorsList.addAll(isc3List);
		}
		if (camera != null) {
			Map<String, Object> cameraMap = new HashMap<String, Object>();
			cameraMap.put(CAMERA, camera);
			sensorsList.add(cameraMap);
		}
		if (socketList != null && socketList.size() > 0) {
			sensorsList.addAll(socketList);
		}
		if (contactList != null && contactList.size() > 0) { //门磁传感器列表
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
		if (sirenList != null && sirenList.size() > 0) {
			sensorsList.addAll(sirenList);
		}
		if(keypadList!= null && keypadList.size()>0){
			sensorsList.addAll(keypadList);
		}
		// A new adapter is built on each refresh; its constructor clears typeList so row keys are
		// recorded again as rows are drawn.
		if (adapter != null) { // 中间键 adpter 情空
			adapter = null;
		}
		adapter = new MyExpandableListAdapter(getActivity());  
		expandableListView.setAdapter(adapter);
		int groupCount = adapter.getGroupCount();   
		// getGroupCount is 1, so this expands the single group holding every device row.
		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);
		}
		expandableListView.requestFocusFromTouch();
	}
	
	/**
	 * 分组相同的sensor type
	 * 
	 * @param sensorQueue
	 */
	private void groupsSensor(Queue<Sensor> sensorQueue) {
		// Clears the eight sensor-type lists but not isc3List or switchList, which are filled
		// elsewhere; a null or empty queue leaves all eight empty.
		motionList.clear();
		contactList.clear();
		remoteList.clear();
		socketList.clear();
		glassList.clear();
		smokeList.clear();
		sirenList.clear();
		keypadList.clear();
		if (sensorQueue != null && sensorQueue.size() > 0) {
			for (Sensor sensor : sensorQueue) {
				Log.i(TAG+"groupsSensor", "sensorType = " + sensor.getSensorType()+ "   sensorMac = " + sensor.getMac());
				// Types 1 to 8 each go to one list and any other type is dropped; a queue with
				// types 1, 2, 1 and 9 gives two contact entries, one motion entry and nothing for
				// 9.
				switch (sensor.getSensorType()) {
				case 1://门磁传感器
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
				case 7:
					Map<String, Object> sirenMap = new HashMap<String, Object>();
					sirenMap.put(SENSOR, sensor);
					sirenList.add(sirenMap);
					break;
				case 8:
					Map<String, Object> keypadMap = new HashMap<String, Object>();
					keypadMap.put(SENSOR, sensor);
					keypadList.add(keypadMap);
					break;
				default:
					break;
				}
			}

		}
		try {
			Log.i(TAG+"groupsSensor", "isc3List.size=" + isc3List.size());
			Log.i(TAG+"groupsSensor", "socketList.size=" + socketList.size());
			Log.i(TAG+"groupsSensor", "contactList.size=" + contactList.size());
			Log.i(TAG+"groupsSensor", "motionList.size=" + motionList.size());
			Log.i(TAG+"groupsSensor", "remoteList.size=" + remoteList.size());
			Log.i(TAG+"groupsSensor", "glassList.size=" + glassList.size());
			Log.i(TAG+"groupsSensor", "smokeList.size=" + smokeList.size());
			Log.i(TAG+"groupsSensor", "sirenList.size=" + sirenList.size());
			Log.i(TAG+"groupsSensor", "keypadList.size="+keypadList.size());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * dp 转 px
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	static public int dip2px(Context context, float dpValue) {
		// Multiplies by the display density and adds 0.5 before truncating, which rounds positive
		// values: 50 dp at density 1.5 gives 75.5, so 75 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 智能开关列表
	 */
	public void getWeconnSmartSwitchList() {
		// The reply goes to switchHandler, not progressHandler; switchHandler then sends
		// GETSMARTSWITCHLIST so this request still counts toward the five.
		weconnHttpFunction.getSwitchList(getActivity(),switchHandler,MSG_GET_CLOUD_SWITCH_LIST,C.getCurrentHome().getHomeID());
	}

	/**
	 * Merged rows for the single expandable group; refreshDate and refreashStatus clear and refill
	 * it, and getChildrenCount and getGroupView read its size.
	 */
	private List<Map<String, Object>> sensorsList = new ArrayList<Map<String, Object>>();// 合并所有设备为一个list
	/**
	 * 获取传感器列表
	 */
	public void getSensorList() // 获取 设备列表
	{
		Log.e(TAG + ":getSensorList", "start get sensor list info");
		// Each request method creates the shared cloud protocol from the user's phone, password
		// and country code if it is not yet set, so any of them can be called first.
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(this.getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}

		Map<String, String> parameter = C.cloudProtocol
				.getSensorState(TAG, C.getCurrentIPU(TAG).getIpuID());
		// The reply comes back to progressHandler as GETSENSORSTATUS and counts as one of the
		// five.
		device_manager_modle.getSensorList(GETSENSORSTATUS, progressHandler,
				parameter, TAG);
	}

	/**
	 * 重新获取传感器列表, 结果按 GETSENSORNEW 处理
	 * @param flag
	 */
	public void getSensorList(int flag) // 获取 设备列表
	{
		Log.e(TAG + ":getSensorList", "start get sensor list info");
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(this.getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}

		Map<String, String> parameter = C.cloudProtocol
				.getSensorState(TAG, C.getCurrentIPU(TAG).getIpuID());
		// The reply uses GETSENSORNEW, whose handler sets answerCount to 5 so the list is redrawn
		// after this single reply.
		device_manager_modle.getSensorList(GETSENSORNEW, progressHandler,
				parameter, TAG);
	}

	/**
	 * 获取 NH 状态
	 */
	public void getIpuStutas() //获取 网关 状态
	{
		Log.i(TAG + ":getIpuStutas", "start get ipu stutas");
		if (C.cloudProtocol == null) { //云平台协议
			C.cloudProtocol = new CloudProtocol(this.getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		// Shows the progress bar over layout, which init looks up, so init must run first; it is
		// cancelled when the count of replies reaches 5 or on an error reply.
		dialogUtil.showProgressbar(getActivity(), layout, null);
		Map<String, String> parameter = C.cloudProtocol
				.isIpuAvilble(C.getCurrentIPU(TAG).getIpuID());

		device_manager_modle.getIpuStutas(GETIPUSTATUS, progressHandler, parameter, TAG);
	}

	@Override
	@SuppressLint("NewApi")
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

	@Override
	public void onDestroy() {
		// Cancels the progress dialog and closes the drop-down so neither outlives the fragment;
		// the image cache is emptied and released.
		if (dialogUtil != null) {
			dialogUtil.cancelProgress();
		}
		if (popWindow != null) {
			popWindow.dismiss();
		}
		if (imageCache != null) {
			imageCache.clear();
		}
		imageCache = null;
		super.onDestroy();
	}

	/**
	 * 获取 NH 信息
	 */
	public void getIpuInfo() {
		// Not one of loadData's five requests; its GETIPUINFO reply does not change answerCount.
		if (C.getCurrentIPU(TAG) == null) {
			Log.e(TAG + ":getIpuInfo", "get ipu info is null");
		} else {
			if (C.cloudProtocol == null) {
				C.cloudProtocol = new CloudProtocol(this.getActivity(), C
						.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
						.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
			}
			Map<String, String> parameter = C.cloudProtocol
					.getIpuInfo(getActivity(), "position1", C
							.getCurrentIPU(TAG).getIpuID());

			device_manager_modle.getIpuInfo(GETIPUINFO, progressHandler,
					parameter, TAG);
		}
	}

	/**
	 * 获取 摄像类列表
	 */
	 
	private void getCloudIpuCameraInfo(IPU ipu) {// 获取当前NH的Camera信息
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		// The camera list is requested for the current IPU; the reply is GETCAMERALIST.
		Map<String, String> parameter = C.cloudProtocol.getCameraList(C
				.getCurrentIPU(TAG).getIpuID(), "");
		device_manager_modle.getCameraList(GETCAMERALIST, progressHandler,
				parameter, TAG);
	}

	/**
	 * 获取 iSC3列表
	 */
	public void getISC3List() {
		// Uses the sensor-logs model for this request, but the reply still goes to progressHandler
		// as GETISC3LIST.
		Act5_14_Sensor_Logs_Model sensor_logs_model = new Act5_14_Sensor_Logs_Model();
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(this.getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		Map<String, String> parameter = C.cloudProtocol
				.getISC3ListInfoByUser(TAG);
		sensor_logs_model.getISC3List(GETISC3LIST, progressHandler, parameter, TAG);
	}

	/**
	 * 搜索传感器
	 */
	public void startToseachSensor() {
		// The search window is shown first so the Loading_bar message finds it showing and can
		// turn on its progress bar.
		ShowSeachSensorPopupWindow(); //添加传感器 右边弹出的 搜索页面 
		progressHandler	.sendEmptyMessage(Fragment5_10_device_manager.Loading_bar);
		if (control==null)
		{
			control = new Act1_16_Control(getActivity(), tcp_Handler); //  TCP 协议control
		}
		Log.i(TAG+"startToseachSensor", "Tcp_Control.isTcpConn="+Tcp_Control.isTcpConn());
		// With a live TCP link the search starts at once for the current IPU; otherwise
		// control.init reconnects, and the result still arrives on tcp_Handler.
		if (Tcp_Control.isTcpConn()) // tcp 协议可以连接成功
		{
			control.seachSensor(C.getCurrentIPU(TAG).getIpuID());
		} else // tcp 协议 不能连接
		{
			control.init(); //重连 tcp
		}
	}
	private int statusBarHeight;
	/**
	 * 新添加传感器列表样式
	 */
	private void ShowSeachSensorPopupWindow() {
		try {
		WindowManager wm = (WindowManager) getActivity().getSystemService( Context.WINDOW_SERVICE);
		Rect frame = new Rect(0, 0, wm.getDefaultDisplay().getWidth(), wm
				.getDefaultDisplay().getWidth());
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;

		Log.d(TAG, statusBarHeight + "==statusBarHeight");
		
		
			// statusBarHeight must be set before this call, because createSeachSensorWindow uses
			// it for the window height.
			addSensorpopWindow = createSeachSensorWindow(); 
			// This interceptor replaces any set inside createSeachSensorWindow and consumes
			// outside touches, so tapping outside does not close the search window.
			addSensorpopWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						return true;
					}
					return false;
				}
			});
			if (!addSensorpopWindow.isShowing()) {
					// y offset is the status bar plus 61 dp; with a 72 px status bar at density 3
					// that is 72 + 183 = 255 px.
					addSensorpopWindow.showAtLocation(fragment5_10_device_manager, Gravity.TOP, 0, statusBarHeight + dip2px( getActivity(), 61));//设置layout在PopupWindow中显示的位置
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 创建 搜索传感器 右边弹出的 搜索页面 
	 * 
	 */
	private PopupWindow createSeachSensorWindow() {
		// A new view and window are built on each call, so bar, tv_search, layout2 and lv_list
		// always point at the current window's views.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_show_sensor, null);
		WindowManager wm = (WindowManager) getActivity().getSystemService( Context.WINDOW_SERVICE);
		Windown_W = wm.getDefaultDisplay().getWidth();// 当前屏幕的的宽度
		Windown_H = wm.getDefaultDisplay().getHeight();// 当前屏幕的的高度
		addSensorpopWindow = new PopupWindow(getActivity()); // 创建窗口
		addSensorpopWindow.setContentView(view); // 窗口 填充内容
		addSensorpopWindow.setWidth(Windown_W);
		// Full screen width, and the screen height plus the status bar height.
		addSensorpopWindow.setHeight(Windown_H + statusBarHeight); 
		addSensorpopWindow.setBackgroundDrawable(	getResources().getDrawable(R.drawable.pop_bg)); // 设置背景
		// Not focusable, so the window does not take key focus from the page.
		addSensorpopWindow.setFocusable(false); // 获取焦点 不可以操作
		// When iScanClick is set, outside touches close the window through closePop; otherwise
		// outside touches do not dismiss it.
		if (iScanClick) {
			addSensorpopWindow.setOutsideTouchable(true); // 点击外面 可以消失
			// 控制弹窗在任何地方点击 自动关闭消失
			addSensorpopWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						closePop();
					}
					return false;
				}
			});
		} else {
			addSensorpopWindow.setOutsideTouchable(false); //不可点击消失
		}
		bar = (ProgressBar) view.findViewById(R.id.pop_show_sensor_bar);
		tv_search = (TextView) view.findViewById(R.id.pop_show_sensor_tv_search);

		layout2 = (RelativeLayout) view.findViewById(R.id.pop_show_sensor_rela_two);
		Button bt_add = (Button) view.findViewById(R.id.pop_show_sensor_bt_add_);
		pop_show_sensor_tv_title_three = (TextView)	view.findViewById(R.id.pop_show_sensor_tv_title_three);
		tv_total_number = (TextView) view.findViewById(R.id.pop_show_sensor_tv_totle_number);
		// Starts the total at the sum of the previous results' counts: entries with Sensor_Number
		// "2" and "1" show 3; each value must parse as an int.
		int sensor_total_number = 0;
		if (sensorDate != null) {
			for (int i = 0; i < sensorDate.size(); i++) {
				sensor_total_number += Integer.parseInt(sensorDate.get(i).getSensor_Number());
			}
		}
		tv_total_number.setText(sensor_total_number + "");
		lv_list = (ListView) view.findViewById(R.id.pop_show_sensor_lv_list);
		lv_list.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
		// Shows progress, closes the search window and asks the controller to register;
		// tcp_Handler gets 16 on success or 17 on failure.
		bt_add.setOnClickListener(new OnClickListener() { // 添加传感器 确定 按钮
					@Override
					public void onClick(View arg0) {
						Log.d(TAG, "click add sernsor");
						dialogUtil.showProgress(getActivity());
						closePop();
						control.tcp_regSensor(); // 注册传感器
					}
				});
		return addSensorpopWindow;
	}

	private TextView tv_total_number;

	/**
	 * Called from tcp_Handler once search results are ready; the progress dialog is cancelled
	 * first.
	 */
	public void setAdapter() { // 显示搜索到的传感器
		dialogUtil.cancelProgress();
		// Swaps the searching bar and text for the result layout and enables the background again.
		if (addSensorpopWindow.isShowing()) {
			bar.setVisibility(View.GONE);
			tv_search.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
			isBack(true);  
		}
		Log.i(TAG, "RetrunSensorList=" + RetrunSensorList);
		if (RetrunSensorList != null && RetrunSensorList.size() > 0) {
			sensorDate = new ArrayList<SearchDateInteface>();
			// The found sensors and this type order array are passed to getSensorDate, which
			// returns the display entries.
			Integer[] link = { 5, 1, 2, 3, 4, 6, 7 };
				sensorDate = device_manager_modle.getSensorDate(sensorDate,
						RetrunSensorList, link, getActivity());
				tv_total_number.setText("" + sensorDate.size());
				// A single result picks refresh_tv_title_three_2 for the title; any other count
				// picks refresh_tv_title_three.
				if (sensorDate.size() == 1) {
					pop_show_sensor_tv_title_three.setText(getActivity()
							.getResources().getString(
									R.string.refresh_tv_title_three_2));
					pop_show_sensor_tv_title_three.postInvalidate();
				} else	{
					pop_show_sensor_tv_title_three.setText(getActivity()
							.getResources().getString(
									R.string.refresh_tv_title_three));
					pop_show_sensor_tv_title_three.postInvalidate();
				}
			// Each row shows a result's number, name and drawable; the count is the size of
			// sensorDate.
			lv_list.setAdapter(new BaseAdapter() {
						@Override
						public View getView(int positions, View views, ViewGroup arg2) {
							View view = LayoutInflater.from(getActivity()).inflate(R.layout.search_item, null);
							TextView tv_device_nuber = (TextView) view.findViewById(R.id.search_item_tv_number);
							TextView tv_senser_name = (TextView) view.findViewById(R.id.search_item_tv_type);
							ImageView iv_sensor = (ImageView) view	.findViewById(R.id.search_item_iv_type);
							tv_device_nuber.setText(sensorDate.get(positions).getSensor_Number());
							tv_senser_name.setText(sensorDate.get(positions).getSensor_Name());
							iv_sensor.setImageDrawable(sensorDate.get(positions).getSensor());
							return view;
						}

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
							Log.d(TAG + ":getCount", "" + sensorDate.size());
							return sensorDate.size();
						}
					});
		} else { // 没有搜索到传感器
			// With no results the drop-down is closed if open and a short no-sensor-found message
			// is shown; the search window stays as it is.
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
			}
			Toast.makeText(getActivity(), getResources().getString(R.string.no_sensor_found), Toast.LENGTH_SHORT).show();
			Log.d(TAG + ":handleMessage", "No search to the sensor");
		}
	}

	/**
	 * 返回, 搜索窗口显示时不处理
	 */
	@SuppressWarnings("deprecation")
	public void toBack() {
		// Three cases: once the search window exists, navigation happens only while it is hidden;
		// else an open drop-down is just dismissed. Otherwise switch connections are stopped,
		// statuses reset to 0, and the more-info page is requested.
		Log.d(TAG,"to back");
		if (addSensorpopWindow != null) {
			if (addSensorpopWindow.isShowing()) {
			} else {
				FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment5_1_more_info");
			}
		} else if (popWindow != null && popWindow.isShowing()) {
			popWindow.dismiss();
		} else {
			Log.d(TAG,"to back add popwindow is null");
			if (weconnApi!=null) {
				WeconnAPI.stopTCPContection();
				WeconnAPI.stopUDPContection(C.getCurrentHome().getWifiSitchList());
				WeconnAPI.stopSearch();
				WeconnAPI.stopUDPContectionForSearch();
				weconnApi = null;
				
				
				if(C.getCurrentHome().getWifiSitchList().size()>0){
					for (WeconnSmartSwitch wss : C.getCurrentHome().getWifiSitchList()) {
						wss.setConnectionStatus(0);
					}
				}
			}
			FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment5_1_more_info");
		}
	}

	@Override
	public void onStop() {
		// Marks the page hidden so progressHandler drops replies that arrive after the fragment
		// stops.
		isShowing = false;
		CommonMethod.showCurUser("3333333333");
		super.onStop();
	}

	@Override
	public void onResume() {
		// The static search flag, set through setSearchsensor, starts a search 500 ms after
		// resuming. The flag is cleared first so the search runs once.
		if (searchsensor) {
			searchsensor = false;
			Log.d(TAG, "click add device" + C.getCurrentUser(TAG).getJurisdiction());
			try {
				progressHandler.postDelayed(searchsensorRunnable, 500L); // 延时弹出搜索窗口
			} catch (Exception e) {
				Log.d(TAG, "onresume show popowindow delay exception");
				e.printStackTrace();
			}
		}
		isShowing = true;
		super.onResume();
	}

	private boolean iScanClick = false;

	/**
	 * Handles results from the sensor search controller: 6 and 7 show results, 16 re-fetches the
	 * list after registration. Most error codes cancel the progress dialog, and several also close
	 * the search window.
	 */
	Handler tcp_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 获取传感器列表失败
				Toast.makeText(getActivity(), getResources().getString(R.string.networkerror), Toast.LENGTH_LONG).show();
				Log.d(TAG + ":handleMessage", "get sensorlist failed");
				dialogUtil.cancelProgress();
				break;
			case 3: // 上传传感器信息失败
				Toast.makeText(getActivity(), getResources().getString(R.string.samenettip), Toast.LENGTH_LONG).show();
				Log.d(TAG + ":handleMessage", "Upload sensor info fail");
				dialogUtil.cancelProgress();
				break;
			case 4:
				dialogUtil.cancelProgress();
				break;
			case 5:
				dialogUtil.cancelProgress();
				break;
			case 6: // 传感器list  返回   
				// Results are sorted by the controller and copied from each entry of its sensorMap
				// into the static list before setAdapter reads it.
				control.sortSensorList();
				if (RetrunSensorList != null) {
					RetrunSensorList.clear();
				} else {
					RetrunSensorList = new ArrayList<Sensor>();
				}
				for (Integer key : Act1_16_Control.sensorMap.keySet()) {
					RetrunSensorList.addAll(Act1_16_Control.sensorMap.get(key));
				}
				Log.i(TAG, "cloudgetlist_success RetrunSensorList=" + RetrunSensorList.size());
				setAdapter();
				dialogUtil.cancelProgress();
				break;
			case 7:
				setAdapter();
				dialogUtil.cancelProgress();
				break;
			case 9:
				Toast.makeText(getActivity(), getResources().getString(R.string.sensor_fail), Toast.LENGTH_LONG).show();
				dialogUtil.cancelProgress();
				break;
			// A TCP connection error closes both pop-ups if open, enables the background and shows
			// the no-sensor-found message.
			case 12: // TCP 连接错误
				Log.d(TAG,"tcpconnerr"+" int 5-10");
				Toast.makeText(getActivity(),getResources().getString(R.string.no_sensor_found), Toast.LENGTH_LONG).show();
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
				}
				
				if (addSensorpopWindow != null && addSensorpopWindow.isShowing()) {
					closePop();
				}
				isBack(true);
				dialogUtil.cancelProgress();
				break;
			case 13: // 超时
				Toast.makeText(getActivity(),getResources().getString(R.string.tcp_timeout), Toast.LENGTH_LONG).show();
				Log.d(TAG + ":handleMessage", "tcp_timeout");
				if (addSensorpopWindow.isShowing()) {
					closePop();
					isBack(true);
				}
				dialogUtil.cancelProgress();
				break;
			case 15:
				Toast.makeText(getActivity(), getResources().getString(R.string.netcloes), Toast.LENGTH_LONG).show();
				dialogUtil.cancelProgress();
				break;
			case 17: // 注册失败
				Toast.makeText(getActivity(),getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
				if (addSensorpopWindow.isShowing()) {
					closePop();
					Log.d(TAG, "close addSensorpopWindow");
				}
				isBack(true);
				dialogUtil.cancelProgress();
				break;
			// After a successful registration the sensor list is fetched again as GETSENSORNEW,
			// which redraws the list on its own.
			case 16: // 注册成功, 重新获取传感器列表
				Toast.makeText(getActivity(), getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
				getSensorList(GETSENSORNEW);
				break;
			case 18:
				Toast.makeText(getActivity(), getResources().getString(R.string.sensor_fail), Toast.LENGTH_LONG).show();
				dialogUtil.cancelProgress();
				break;
			case 19:
				Toast.makeText(getActivity(), getResources().getString(R.string.sensor_fail), Toast.LENGTH_LONG).show();
				dialogUtil.cancelProgress();
				break;
			case 20:
				dialogUtil.cancelProgress();
				break;
			case 25: // 没有搜索到可添加的设备
				Toast.makeText(getActivity(),getResources().getString(R.string.no_sensor_to_add), Toast.LENGTH_LONG).show();
				Log.d(TAG + ":handleMessage", "tcp_timeout");
				if (addSensorpopWindow.isShowing()) {
					closePop();
					isBack(true);
				}
				dialogUtil.cancelProgress();
				break;
			case 99:
				Toast.makeText(getActivity(), getResources().getString(R.string.tcp_timeout), Toast.LENGTH_LONG).show();
				if (addSensorpopWindow.isShowing()) {
					closePop();
					isBack(true);
				}
				dialogUtil.cancelProgress();
				break;
			// The error number in arg2 is handed to ErrorCode.onDupLogin.
			case 702: // 服务器异常情况提示
				ErrorCode.onDupLogin(getActivity(), msg.arg2);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Clears the flag that tv_Add sets before opening the install activity, and cancels
		// pending HTTP requests so replies meant for another page do not arrive here.
		C.is5_10 = false;
		
		HttpModel.getHttpModelInstance().cancelAllRequest();
		Log.e(TAG,"cancelALLRequest----------------------------");

		// Registers this page under index 4 and selects the matching tab on the home page.
		FragmentFactory.putFragment(getActivity(), 4,"fragment5_10_device_manager");
		((Act_HomePage) getActivity()).clearAndchosenSelection(4);
		fragment5_10_device_manager = inflater.inflate(R.layout.device_manager, container, false);
		dialogUtil = PDialogUtil.getInstance();
		context = getActivity();
		
		Log.i(TAG+"onCreateView", "C.getCurrentIPU(TAG).getRight()="+C.getCurrentIPU(TAG).getRight());
		imageCache = new HashMap<String, SoftReference<Bitmap>>();

		// WeconnAPI.HomeID records the home seen on the last visit. A null value is just set. A
		// different home, compared without case, stops every switch connection, drops weconnApi,
		// sets this home's switches to status 0 and records the new id.
		if (WeconnAPI.HomeID == null) {
			WeconnAPI.HomeID = C.getCurrentHome().getHomeID();
			Log.e(TAG, "selectCamera!!!!HomeID" + HomeID);
		} 
		// 切换到了另一个家, 重置开关连接
		else if (!WeconnAPI.HomeID.equalsIgnoreCase(C.getCurrentHome().getHomeID())){
			Log.e(TAG, "selectCamera!!!!家的ID不为null"+ HomeID+ "当前家的ID"+ C.getCurrentHome().getHomeID());
			WeconnAPI.stopTCPContection();
			WeconnAPI.stopUDPContection(WeconnAPI.wssForCommon);
			WeconnAPI.stopSearch();
			WeconnAPI.stopUDPContectionForSearch();
			weconnApi = null;
			
			for (WeconnSmartSwitch wss : C.getCurrentHome().getWifiSitchList()) {
				wss.setConnectionStatus(0);
			}
			WeconnAPI.HomeID = C.getCurrentHome().getHomeID();
		} 
		else {
			if (Fragment4_8_2_selectCamera.weconnApi != null) {
				WeconnAPI.stopTCPContection();
				WeconnAPI.stopUDPContection(WeconnAPI.wssForCommon);
				WeconnAPI.stopSearch();
				WeconnAPI.stopUDPContectionForSearch();
				Fragment4_8_2_selectCamera.weconnApi = null;
			}
			if (Fragment5_1_smart_switch_list.weconnApi != null) {
				WeconnAPI.stopTCPContection();
				WeconnAPI.stopUDPContection(WeconnAPI.wssForCommon);
				WeconnAPI.stopSearch();
				WeconnAPI.stopUDPContectionForSearch();
				Fragment5_1_smart_switch_list.weconnApi = null;
			}
			
			if(fromPage.equalsIgnoreCase("fragment5_1_5_install_wifiss_success")){
				Log.e(TAG, "安装成功后。。将weconnApi置为null");
				weconnApi = null;
			}
		}

		dbc = new DatabaseController(context);
		// Page 6 makes switchHandler's 60012 case rebuild this fragment's list instead of
		// forwarding the message.
		currentPage = 6;
		initSmartSwitch();

		// Permits network calls on the main thread while this page is shown; onDestroyView puts
		// back a policy that detects them.
		if (Build.VERSION.SDK_INT > 9) { // 允许在主线程访问网络
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitNetwork().build();
			StrictMode.setThreadPolicy(policy);
		}
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);

		// init must precede loadData: it allocates the lists and finds layout, which getIpuStutas
		// uses for the progress bar.
		this.init();// 初始化控件
		this.loadData();
		Fragment_3_0_Control.getlist = false;
		return fragment5_10_device_manager;

	}
	
    /**
     * Resets the reply count and the error flag, then fires the five requests whose replies
     * progressHandler counts.
     */
    private void loadData()
    { 
    	answerCount = 0;
    	isError4 = false;
		getWeconnSmartSwitchList();
		getIpuStutas();
		getSensorList();// 获取 设备列表
		getCloudIpuCameraInfo(C.getCurrentIPU(TAG));// 获取 camera
		getISC3List();
    }
    
    @Override
    public void onDestroyView() {
        // Replaces the permissive policy set in onCreateView with one that only detects network
        // access.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().build();
            StrictMode.setThreadPolicy(policy);
        }
        super.onDestroyView();
    }
    
	/**
	 * Static flag asking onResume to start a sensor search; cleared by onResume itself, by
	 * closePop and by an IPU pick in the drop-down.
	 */
	private static boolean searchsensor = false;
	public static boolean isrunning = false;
	
	public static boolean isSearchsensor() {
		return searchsensor;
	}

	public static void setSearchsensor(boolean searchsensor) {
		Fragment5_10_device_manager.searchsensor = searchsensor;

	}
	
	/**
	 * Chooses where switchHandler sends switch events: 6 is this page, 1 goes to fsum and 2 to
	 * faaet.
	 */
	public static int currentPage;
	/**
	 * Set on an arg1 of 4 reply; from then on progressHandler drops every message until loadData
	 * clears it.
	 */
	private boolean isError4;
	/**
	 * 家的ID
	 */
	private static String HomeID;

	/** 设备列表 adapter */
	private static BaseExpandableListAdapter adapter;
	protected static Fragment5_1_switch_use_main fsum;

	/**
	 * Also a tcp_Handler code, but the two handlers are separate, so the value only means
	 * search-in-progress on progressHandler.
	 */
	public static final int Loading_bar = 18;
	protected static Fragment5_1_add_and_edit_task faaet;
	public boolean isOnline = true;
	/**
	 * device manager
	 */
	Act5_10_Device_Manager_Model device_manager_modle = new Act5_10_Device_Manager_Model();

	/**
	 * 已返回的请求数量, 到 5 时刷新列表
	 */
	private int answerCount = 0;

	/**
	 * Posted through progressHandler.postDelayed; a Runnable runs directly and skips
	 * handleMessage, so the isShowing and isError4 check does not stop it.
	 */
	final Runnable searchsensorRunnable = new Runnable() {
		@Override
		public void run() {
			try {

				Log.i(TAG, "searchsensorRunnable--------------");
				startToseachSensor();
			} catch (Exception e) {
				Log.d(TAG, "searchsensorRunnable exception=" + e.toString());
				e.printStackTrace();
			}
		}
	};
	
	private boolean isShowing = true;
	
	public boolean isProcessThreadRunning = false;
	
	public ProgressDialog delayDialog = null;

	/**
	 * Receives every cloud reply. Counted replies increment answerCount; when it hits 5 the
	 * progress dialog is cancelled, the count reset, and the list rebuilt.
	 */
	public Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG,"isShowing="+isShowing);
			// While the page is hidden or after a duplicate-login error, messages are dropped
			// before counting; a lost reply leaves the count below 5 until loadData resets it.
			if(!isShowing||isError4){return;} //离开 页面 或 重复登录
			
			super.handleMessage(msg);
			switch (msg.what) {
			// Only acts while the search window is showing, turning on its bar and text and hiding
			// the result layout.
			case Loading_bar: 
				// 显示搜索中
				if(addSensorpopWindow!=null &&addSensorpopWindow.isShowing()){
					bar.setVisibility(View.VISIBLE);
					tv_search.setVisibility(View.VISIBLE);
					layout2.setVisibility(View.GONE);
				}
				break;
			case 902: // 不是管理员
				Toast.makeText(getActivity(), getResources().getString(R.string.You_are_not_the_administrator), Toast.LENGTH_LONG).show();
				dialogUtil.cancelProgress();
				break;
			case GETSMARTSWITCHLIST:
				answerCount++;
				break;
			// On arg1 of 1 a non-empty queue replaces the IPU's sensor queue, is copied on through
			// CommonMethod and Profile_Control, and is grouped. An empty queue clears the IPU's
			// queue and empties the lists.
			case GETSENSORSTATUS:
				answerCount++;
				if(msg.arg1 == 1)
				{
					Queue<Sensor> sensorlist = (Queue<Sensor>) msg.obj;
					if (sensorlist != null && sensorlist.size() > 0) {
						Log.i(TAG+"GETSENSORSTATUS", "sensorlist size ="+ sensorlist.size());         
						C.getCurrentIPU(TAG).setSensorQueue(sensorlist);
						CommonMethod.copyTempIpu(TAG);
						Profile_Control.setIpulist(C.getCurrentUser(TAG).getIpuList(), C.getCurrentIPU(TAG));
						groupsSensor(sensorlist);
						
					}
					else
					{
						Queue<Sensor> sensorQueue = C.getCurrentIPU(TAG).getSensorQueue();
						sensorQueue.clear();
						groupsSensor(sensorlist);
					}
				}
				else
				{
					// arg1 of 4 stops further handling through isError4. arg1 of 102 leaves the
					// lists as they were. Any other failure empties the lists, and arg2 of 507
					// also clears the IPU's stored queue.
					if(msg.arg1 == 4)
					{
						isError4 = true;
						dialogUtil.cancelProgress();
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					}
					else if(msg.arg1 != 102)
					{
						if(msg.arg2 == 507)
						{
							Queue<Sensor> sensorQueue = C.getCurrentIPU(TAG).getSensorQueue();
							sensorQueue.clear();
						}
						groupsSensor(null);
					}
				}
				break;
			// Not counted toward the five. On success the user's jurisdiction comes from the IPU's
			// right, its logo is stored under the IPU id, and the IPU becomes current.
			case GETIPUINFO: //ipu information
				if(msg.arg1 == 1)
				{
					IPU ipu = (IPU) msg.obj;
					if (ipu != null) {
							C.getCurrentUser(TAG).setJurisdiction(TAG,ipu.getRight());
							
							Logo logo = ipu.getIpuLogo();
							logo.setHostKey(ipu.getIpuID());
							dbc.insertLogoInfo(logo); //数据库保存logo图片
							
							C.setCurrentIPU(TAG, ipu);  
						}
				}
				else
				{
					if(msg.arg1 == 102)
					{
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					}
					else
					{
						Log.i(TAG+"progressHandler", "get ipu info msg.return ="+ msg.arg2);
					}	
				}
				break;
			// Keeps the head of the cloud list: the local head is polled and the cloud head added,
			// so a local [X] with cloud [Y, Z] becomes [Y]. An empty cloud list just removes the
			// local head.
			case GETCAMERALIST: //  camera  
				answerCount++;
				if(msg.arg1 == 1)
				{
					LinkedBlockingQueue<Camera> queue = new LinkedBlockingQueue<Camera>();
					Queue<Camera> cloudCameraList = (Queue<Camera>) msg.obj;
					if (cloudCameraList != null) {
						Camera cm = cloudCameraList.peek(); // 取摄像头数据
						if (cm != null) {
							if(C.getCurrentIPU(TAG).getCameraList()!=null&&C.getCurrentIPU(TAG).getCameraList().size()>0){
								C.getCurrentIPU(TAG).getCameraList().poll();
							}
							C.getCurrentIPU(TAG).getCameraList().add(cm);
						}
						else
						{
							if(C.getCurrentIPU(TAG).getCameraList()!=null&&C.getCurrentIPU(TAG).getCameraList().size()>0){
								C.getCurrentIPU(TAG).getCameraList().poll();
							}
						}
					}
				}
				else
				{
					if(msg.arg1 == 4)
					{
						isError4 = true;
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
						dialogUtil.cancelProgress();
					}
				}
				break;
			// On success isc3List is cleared first, so an empty reply leaves no iSC3 rows; the
			// IPU's and the user's iSC3 lists are emptied as well.
			case GETISC3LIST: // iSC3列表
				answerCount++;
				if(msg.arg1 == 1)
				{
					isc3List.clear();
					Queue<ISC3> isc3Queue = (Queue<ISC3>) msg.obj;
					if (isc3Queue != null && isc3Queue.size() > 0) {
						Log.i(TAG+"GETISC3LIST", "isc3Queue.size()="+ isc3Queue.size());
						LinkedBlockingQueue<ISC3> queue = new LinkedBlockingQueue<ISC3>();	
						if(C.getCurrentIPU(TAG).getiSC3List()!=null&&C.getCurrentIPU(TAG).getiSC3List().size()>0){
							C.getCurrentIPU(TAG).getiSC3List().removeAll(C.getCurrentIPU(TAG).getiSC3List());
							Log.i(TAG+"GETISC3LIST", "remove isc3list "+ C.getCurrentIPU(TAG).getiSC3List().size());
						}
						if(C.getCurrentUser(TAG).getIsc3s()!=null&&C.getCurrentUser(TAG).getIsc3s().size()>0){
							Log.i(TAG+"GETISC3LIST", "remove isc3list "+ C.getCurrentUser(TAG).getIsc3s().size());
							C.getCurrentUser(TAG).getIsc3s().removeAll(C.getCurrentUser(TAG).getIsc3s());
						}
						// The returned devices are handed to C.sharIsc3 with the user's IPU list;
						// the current IPU's list is read back right after, so this call must come
						// before the loop.
						C.sharIsc3(isc3Queue, C.getCurrentUser(TAG).getIpuList());
						
						//调整ISC3List去重复	 
						Map<String, Object> isMap = new HashMap<String, Object>(); //记录所有的id
						// Same dedupe by id as in init, keeping the last object per id, but here
						// the IPU's own list is not rewritten.
						for (ISC3 isc3 : C.getCurrentIPU(TAG).getiSC3List()) {
							Log.i(TAG, TAG + " init isc3=" + isc3.getiSC3ID());
							isMap.put(isc3.getiSC3ID(), isc3);
						}
						for (String isc3mac : isMap.keySet()) {
							Map<String, Object> isc3Map = new HashMap<String, Object>();
							isc3Map.put(iSC3, isMap.get(isc3mac));
							isc3List.add(isc3Map);
						}
						//调整ISC3List去重复结束
					}
					else
					{
						if(C.getCurrentIPU(TAG).getiSC3List()!=null&&C.getCurrentIPU(TAG).getiSC3List().size()>0){
							C.getCurrentIPU(TAG).getiSC3List().removeAll(C.getCurrentIPU(TAG).getiSC3List());
						}
						if(C.getCurrentUser(TAG).getIsc3s()!=null&&C.getCurrentUser(TAG).getIsc3s().size()>0){
							C.getCurrentUser(TAG).getIsc3s().removeAll(C.getCurrentUser(TAG).getIsc3s());
						}
					}
				}
				else
				{
					if(msg.arg1 == 4)
					{
						isError4 = true;
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
						dialogUtil.cancelProgress();
					}
				}
				break;
			// On success isOnline takes the Boolean in msg.obj; getGroupView shows a warning and
			// hides the count when it is false.
			case GETIPUSTATUS: // ipu状态
				answerCount++;
				if(msg.arg1 == 1)
				{
					isOnline = (Boolean) msg.obj;
				}
				else
				{
					if(msg.arg1 == 4)
					{
						isError4 = true;
						dialogUtil.cancelProgress();
						Log.i(TAG + "handleMessage","getIpuStatus return message = "+ msg.arg2);
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					}
					else if(msg.arg1 != 102)
					{
						Log.i(TAG + "handleMessage","getIpuStatus return message = "+ msg.arg2);
					}	
				}
				break;
			// Forces the count to 5 so this one reply triggers the refresh below, whatever its
			// result.
			case GETSENSORNEW:
				answerCount = 5;
				if(msg.arg1 == 1)
				{
					Queue<Sensor> sensorlist = (Queue<Sensor>) msg.obj;
					if (sensorlist != null && sensorlist.size() > 0) {
						Log.i(TAG+"GETSENSORSTATUS", "sensorlist size ="+ sensorlist.size());         
						C.getCurrentIPU(TAG).setSensorQueue(sensorlist);
						CommonMethod.copyTempIpu(TAG);
						Profile_Control.setIpulist(C.getCurrentUser(TAG).getIpuList(), C.getCurrentIPU(TAG));
						groupsSensor(sensorlist);
						
					}
					else
					{
						Queue<Sensor> sensorQueue = C.getCurrentIPU(TAG).getSensorQueue();
						sensorQueue.clear();
						groupsSensor(sensorlist);
					}
				}
				else
				{
					if(msg.arg1 == 4)
					{
						isError4 = true;
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					}
					else if(msg.arg1 == 102)
					{
						dialogUtil.cancelProgress();
						C.show(getActivity(),getResources().getString(R.string.networkerror));
					}
					else
					{
						if(msg.arg2 == 507)
						{
							Queue<Sensor> sensorQueue = C.getCurrentIPU(TAG).getSensorQueue();
							sensorQueue.clear();
						}
						groupsSensor(null);
					}
				}
				break;
			}
			// Checked after every message, so the refresh happens on whichever counted reply
			// arrives fifth.
			if(answerCount == 5)
			{	
				Log.e(TAG,"结果已经查询完成了");
				dialogUtil.cancelProgress();
				answerCount = 0;
				refreshDate(C.getCurrentIPU(TAG).getCameraList().peek());
			}
		}
	};


	/**
	 * Receives the cloud switch list and live switch events; events are handled here on page 6 or
	 * copied to fsum or faaet on pages 1 and 2.
	 */
	private Handler switchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {  //回传处理类
			switch (msg.what) {
            case MSG_GET_CLOUD_SWITCH_LIST: //开关
				if(msg.arg1 == 1)
				{
					Queue<WeconnSmartSwitch> ww= (Queue<WeconnSmartSwitch>) msg.obj;
					ArrayList<WeconnSmartSwitch> weconnSmartSwitchCloudReturnList = C.turntoArrayList(ww);
					ArrayList<WeconnSmartSwitch> contectList=new ArrayList<WeconnSmartSwitch>();
					ArrayList<WeconnSmartSwitch> commonList=new ArrayList<WeconnSmartSwitch>();
					
					// Each home switch matched by isEquals to a cloud entry takes the cloud
					// firmware, hardware and nickname when they are non-null and differ ignoring
					// case. A non-null cloud logo is always taken.
					contectList.addAll(C.getCurrentHome().getWifiSitchList());
					// 用云端返回的信息更新本地开关
					for (WeconnSmartSwitch wssInHome : C.getCurrentHome().getWifiSitchList()) {
						for (WeconnSmartSwitch wssInReturnCloud : weconnSmartSwitchCloudReturnList) {
							if (wssInHome.isEquals(wssInReturnCloud)) {
								if(wssInReturnCloud.getFirmwareVersion()!=null&&!wssInHome.getFirmwareVersion().equalsIgnoreCase(wssInReturnCloud.getFirmwareVersion())){
									wssInHome.setFirmwareVersion(wssInReturnCloud.getFirmwareVersion());
								}
								if(wssInReturnCloud.getHardwareVersion()!=null&&!wssInHome.getHardwareVersion().equalsIgnoreCase(wssInReturnCloud.getHardwareVersion())){
									wssInHome.setHardwareVersion(wssInReturnCloud.getHardwareVersion());
								}
								if(wssInReturnCloud.getLogo()!=null){
									wssInHome.setLogo(wssInReturnCloud.getLogo());
								}							
								if(wssInReturnCloud.getNickName()!=null&&!wssInHome.getNickName().equalsIgnoreCase(wssInReturnCloud.getNickName())){
									wssInHome.setNickName(wssInReturnCloud.getNickName());
								}
								
								commonList.add(wssInHome);
							}
						}
					}
					if (commonList.size()!=C.getCurrentHome().getWifiSitchList().size()&& commonList.size()>0){
						C.getCurrentHome().getWifiSitchList().size();
					}
					// Success and arg1 of 2 both create the API object if the home has switches
					// and none exists, so live switch events can start arriving.
					if(C.getCurrentHome().getWifiSitchList().size()>0){
						 if (weconnApi == null) {
							 weconnApi = new WeconnAPI(context,Fragment5_10_device_manager.this.switchHandler,36000000L);
							}
					}
					Log.i(TAG, "MSG_GET_CLOUD_SWITCH_LIST scceuess");
				}
				if (msg.arg1 == 2) {	
					if(C.getCurrentHome().getWifiSitchList().size()>0){
						if (weconnApi == null) {   
							weconnApi = new WeconnAPI(context,Fragment5_10_device_manager.this.switchHandler,36000000L);
						}
					}
					Log.e(TAG, "MSG_GET_CLOUD_SWITCH_LIST 错误码："+msg.arg2);
				}
				// 开关列表处理完成
				progressHandler.sendEmptyMessage(GETSMARTSWITCHLIST);
				break;

			// Each switch whose connection status is 2 gets its connection id set to 0.
			case 60008:
				
				for (WeconnSmartSwitch wss : C.getCurrentHome().getWifiSitchList()) {
					if(wss.getConnectionStatus()==2){
						wss.setConnectionID(0);
					}
				}
				break;
			// On page 6 switchList is rebuilt from the home's switches and refreashStatus redraws
			// the rows; the adapter must already exist.
			case 60012:
				if (currentPage == 6) {
						// 智能插座列表
						switchList.clear();
						for (WeconnSmartSwitch wws : C.getCurrentHome().getWifiSitchList()) {
							Map<String, Object> switchMap = new HashMap<String, Object>();
							switchMap.put(SMARTSWITCH, wws);
							switchList.add(switchMap);
						}
					refreashStatus(C.getCurrentIPU(TAG).getCameraList().peek());
				}
				// A new Message carries the same what, obj and arg1, because the one being handled
				// is still in use and cannot be sent again; arg2 is not copied.
				if (currentPage == 1) {
					Message msgForUI = new Message();
					msgForUI.what = 60012;
					msgForUI.obj = msg.obj;
					msgForUI.arg1 = msg.arg1;
					fsum.getHandler().sendMessage(msgForUI);
				}
				if (currentPage == 2) {
					Message msgForUI = new Message();
					msgForUI.what = 60012;
					msgForUI.obj = msg.obj;
					msgForUI.arg1 = msg.arg1;
					faaet.getHandler().sendMessage(msgForUI);
				}
				break;
			// fragment5_1_Switch_use_main的UI更新返回值
			case 60013:
				// Page 1 receives the event only when obj's text equals the MAC of
				// fsum.currentwss, ignoring case; page 2 always receives it.
				switch (currentPage) {
				case 1:
					Message msgForUI = new Message();
					msgForUI.what = 60013;
					msgForUI.obj = msg.obj;
					msgForUI.arg1 = msg.arg1;
					Log.e(TAG, "fragment5_1_smart_swtich_main需要刷新的MAC：" + msgForUI.obj);
					if(fsum.currentwss.getMac().equalsIgnoreCase(msgForUI.obj.toString())){
						Log.e(TAG ,"ReFreashTask!!!!!");
						fsum.getHandler().sendMessage(msgForUI);
					}
					break;
				case 2:
					msgForUI = new Message();
					msgForUI.what = 60013;
					msgForUI.obj = msg.obj;
					msgForUI.arg1 = msg.arg1;
					faaet.getHandler().sendMessage(msgForUI);
					break;
				}
				break;
			// Forwarded to the page 1 or page 2 handler with what, obj and arg1 copied; other
			// pages ignore it.
			case 60014:
				switch (currentPage) {
				case 1:
					Message msgForUI = new Message();
					msgForUI.what = 60014;
					msgForUI.obj = msg.obj;
					msgForUI.arg1 = msg.arg1;
					fsum.getHandler().sendMessage(msgForUI);
					break;
				case 2:
					Message msgForUI2 = new Message();
					msgForUI2.what = 60014;
					msgForUI2.obj = msg.obj;
					msgForUI2.arg1 = msg.arg1;
					faaet.getHandler().sendMessage(msgForUI2);
					break;
				}
				break;
			// Only page 2 receives this event.
			case 60015:
				switch (currentPage) {
				case 2:
					Message msgForUI = new Message();
					msgForUI.what = 60015;
					msgForUI.obj = msg.obj;
					msgForUI.arg1 = msg.arg1;
					faaet.getHandler().sendMessage(msgForUI);
				}
				break;
			// Only page 1 receives it, and only when obj's text matches the MAC of
			// fsum.currentwss.
			case 60016:
				switch (currentPage) {
				case 1:
					Message msgForUI = new Message();
					msgForUI.what = 60016;
					msgForUI.obj = msg.obj;
					msgForUI.arg1 = msg.arg1;
					if (fsum.currentwss.getMac().equalsIgnoreCase(msgForUI.obj.toString())) {
						Log.e(TAG,"ReFreashPower!!");
						fsum.getHandler().sendMessage(msgForUI);	
					}
				}
				break;
			// Shows the no-response message whatever page is current.
			case 60017:
				Toast ts = Toast.makeText(getActivity(), "Your Smart Wifi Plug is not responding. Please try again.", 1000);
				ts.show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	
	/**
	 * Runs getIpuInfo on its own thread; its reply still arrives on progressHandler as GETIPUINFO.
	 */
	class getIpuInfoThread extends Thread {

		@Override
		public void run() {
			
			getIpuInfo();
		}
	}



	/**
	 * NH 切换  显示 数据类
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * MyAdapter draws the drop-down rows from list, one row per entry, and reads the shared
		 * ipuSize and Listview_postion fields.
		 */
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			// A new row view is inflated each time; the count and device labels are hidden and the
			// check mark stays invisible except on the current IPU.
			final View view1 = LayoutInflater.from(context).inflate(R.layout.drop_down, null);
			TextView tv_item_home = (TextView) view1.findViewById(R.id.drop_down_menu_item_tv);
			TextView tv_item_number_device = (TextView) view1.findViewById(R.id.drop_down_menu_item_tv_number);
			TextView tv_item_device = (TextView) view1.findViewById(R.id.drop_down_menu_item_tv_decice);
			tv_item_number_device.setVisibility(View.GONE);
			tv_item_device.setVisibility(View.GONE);
			Log.i(TAG + "MyAdapter", "position=" + position);
			ImageView iv_select = (ImageView) view1.findViewById(R.id.drop_down_menu_item_iv);
			iv_select.setVisibility(View.INVISIBLE);
			if (position < ipuSize) {
				// An empty IPU name shows the IPU id; iSC3 entries past ipuSize show the nickname,
				// or the id when it is empty.
				if (((IPU)list.get(position)).getIpuname().equals("")) {
					tv_item_home.setText( ((IPU)list.get(position)).getIpuID());
				} else {
					tv_item_home.setText( ((IPU)list.get(position)).getIpuname());
				}
				if (position == Listview_postion) {
					iv_select.setVisibility(View.VISIBLE);
				}
			} else {
				if (!((ISC3)list.get(position)).getNickName().equals("")) {
					Log.i(TAG+"MyAdapter", "isc3 name="+ ((ISC3)list.get(position)).getNickName());
					tv_item_home.setText( ((ISC3)list.get(position)).getNickName());
				} else {
					Log.i(TAG+"MyAdapter", "isc3id="+ ((ISC3)list.get(position)).getiSC3ID());
					tv_item_home.setText( ((ISC3)list.get(position)).getiSC3ID());
				}
				
			}
			return view1;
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
	}

	/**
	 * 设备管理列表
	 */
	private class MyExpandableListAdapter extends BaseExpandableListAdapter {

		/**
		 * key, sensorMac and firmware_isc3 are overwritten by each getChildView call, so they
		 * describe the row drawn last; the click handler reloads them from typeList.
		 */
		private String key = "";
		private String sensorMac = "";
		private String firmware_isc3 = "";
		private Context context;
		private Map<String, Object> sensorMap;

		/**
		 * Clearing typeList here keeps its indexes in step with the sensorsList the new adapter
		 * shows.
		 */
		public MyExpandableListAdapter(Context context) {
			this.context = context;
			typeList.clear();
		}

		/**
		 * Child and group lookups return their positions; rows take their data straight from
		 * sensorsList.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Maps a list position to a child view by subtracting the first visible position: index 7
		 * with position 5 first on screen gives child 2, whose loading icon is hidden.
		 */
		public void updateItem(int index, ExpandableListView v) {
			if (v != null) {
				int visiblePosition = v.getFirstVisiblePosition();
				ImageView iv_gray = ((ImageView) v.getChildAt(
						index - visiblePosition).findViewById(
						R.id.iv_select_camera_item_icon_loading));
				iv_gray.setVisibility(View.GONE);
			}
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every device row belongs to the one group, so the child count is the size of the
			// merged list.
			int len = 0;
			len = sensorsList.size();
			Log.e(TAG + ":getChildrenCount",
					"sensor List size :" + len);
			return len;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.device_manager_child, null);
			TextView tv_sensor_type = (TextView) view.findViewById(R.id.device_manager_child_tv_sensor_type);
			
			final ImageView iv_sensor = (ImageView) view.findViewById(R.id.device_manager_child_iv_sensor);
			TextView tv_sensor = (TextView) view.findViewById(R.id.device_manager_child_tv_name);
			ImageView iv_power = (ImageView) view.findViewById(R.id.device_manager_child_iv_power);
			ImageView iv_Lable = (ImageView) view.findViewById(R.id.device_manager_child_iv_backgr);
			final ImageView device_manager_child_iv_sensor_loading = (ImageView) view.findViewById(R.id.device_manager_child_iv_sensor_loading);

			// Each entry has one key, so the first key from the map's key set tells the device
			// kind.
			sensorMap = sensorsList.get(childPosition);
			key = "";
			sensorMac = "";
			for (String str : sensorMap.keySet()) {
				key = str;
				break;
			}
			Log.i(TAG, "getchildview key=" + key);
			if (key!=null&&!key.equals("")) {
				if (key.equals(SENSOR)) {
					Sensor sensor = (Sensor) sensorMap.get(key);
					sensorMac = sensor.getMac();
					Log.e(TAG + ":getChildView", "sensor mac = "
							+ sensor.getMac());
					// A sensor with an empty name shows its MAC; the second line always shows the
					// MAC.
					tv_sensor.setText( (sensor.getName().equals("") ? sensor
									.getMac() : sensor.getName()));
					tv_sensor_type.setText(sensor.getMac());
					Log.e(TAG + ":getChildView",
							"sensor type = " + sensor.getSensorType());

					// For types other than 4 and 5, a power value of "0" shows the low-power
					// image; other values keep the layout's image, except for type 7 below.
					if (sensor.getSensorType() == 4
							|| sensor.getSensorType() == 5) { // 智能开关与玻璃破碎传感器不显示power
						iv_power.setVisibility(View.INVISIBLE);
					} else { // 显示power
						if (sensor.getPower().equals("0")) {
							Log.e(TAG + ":getChildView", "sensor power = "+ sensor.getPower());
							iv_power.setImageBitmap(BitmapFactory.decodeResource( getResources(), R.drawable.power_low));
						}
					}
					Log.e(TAG + ":getChildView",
							"sensor getSensorType = "+ sensor.getSensorType() + ",powermode="+ sensor.getPowermode());
					// For type 7 a power mode of "0" shows a fixed image. Otherwise the power text
					// is parsed as a float: "3.1" shows the low image and "3.6" the high one.
					if (sensor.getSensorType()==7) { // 报警器 根据电源模式 显示电量
						if (sensor.getPowermode().equals("0")) {
							iv_power.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.act5_10device_management_siren_power_03));
							Log.d(TAG, "---------------------power mode----------------------");
						} else {
							if(Float.parseFloat(sensor.getPower())<3.3f)// 电量过低
							{
								iv_power.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.power_low));
							}
							else
							{
								iv_power.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.power_high));
							}
						}
					}
					
					iv_power.postInvalidate();
					// ---------------图标---------------------//
					
					Logo logo = dbc.selectLogoByHostKey(sensorMac);
					Log.i(TAG, "logo =" + logo +  "  sensorMac=" + sensorMac);
					// A stored logo with a non-empty local path is decoded from that path and
					// cached; otherwise bitmap stays null and a default icon is picked by sensor
					// type.
					Bitmap bitmap = null;
					if(logo != null)
					{
						Log.i(TAG, "logo =" + logo +  "  sensorMac=" + sensorMac + "  logo.getLocalPath()=" + logo.getLocalPath());
						if(!logo.getLocalPath().equals(""))
						{
							bitmap = BitmapFactory.decodeByteArray(
									CommonMethod.decodeBitmap(logo.getLocalPath()), 0, CommonMethod
											.decodeBitmap(logo.getLocalPath()).length);
							imageCache.put(logo.getLocalPath(), new SoftReference<Bitmap>(bitmap));
						}
					}
					Log.i(TAG, "logo =" + logo +  "  sensorMac=" + sensorMac + "  bitmap=" + bitmap);
					if (bitmap!=null) {
						iv_sensor.setImageBitmap(bitmap);
					} else { // 默认图标
						// Types 1 to 8 each have a default icon; any other type gets the smart
						// switch icon.
						switch (sensor.getSensorType()) {
						case 1:
							iv_sensor.setImageBitmap(BitmapFactory.decodeResource( getResources(),R.drawable.logo_contact_sensor));
							break;
						case 2:
							iv_sensor.setImageBitmap(BitmapFactory.decodeResource( getResources(), R.drawable.logo_motion_sensor));
							break;
						case 3:
							iv_sensor.setImageBitmap(BitmapFactory.decodeResource( getResources(), R.drawable.logo_remote));
							break;
						case 4:
							iv_sensor.setImageBitmap(BitmapFactory.decodeResource( getResources(),R.drawable.logo_glass_broken));
							break;
						case 5:
							iv_sensor.setImageBitmap(BitmapFactory.decodeResource( getResources(),R.drawable.logo_smart_switch));
							break;
						case 6:
							iv_sensor.setImageBitmap(BitmapFactory.decodeResource( getResources(), R.drawable.logo_smoke_alarm));
							break;
						case 7:
							iv_sensor.setImageBitmap(BitmapFactory.decodeResource( getResources(),R.drawable.logo_siren));
							break;
						case 8:
							iv_sensor.setImageBitmap(BitmapFactory.decodeResource( getResources(),R.drawable.mode_add));
							break;
						default:
							iv_sensor.setImageBitmap(BitmapFactory.decodeResource( getResources(),R.drawable.logo_smart_switch));
							break;
						}
						
						
					}
				}
				// Cameras never show a power icon. Their logo is used only when
				// ImageProcess.getImage can load the path; otherwise the default camera image is
				// shown.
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
					if(logo !=null && !logo.getLocalPath().equals("") && ImageProcess.getImage(logo.getLocalPath()) != null)
					{
						Bitmap bitmap = BitmapFactory.decodeByteArray(
								CommonMethod.decodeBitmap(logo.getLocalPath()), 0, CommonMethod
										.decodeBitmap(logo.getLocalPath()).length);
						imageCache.put(logo.getLocalPath(), new SoftReference<Bitmap>(bitmap));
						iv_sensor.setImageBitmap(bitmap);
					}
					else
				    {
				    	iv_sensor.setImageBitmap(BitmapFactory.decodeResource( getResources(),R.drawable.logo_jellyfish));
				    }
				}
				// The name falls back to the MAC when the nickname is empty; the power icon is
				// hidden for switches.
				if (key.equals(SMARTSWITCH)) {
					final WeconnSmartSwitch wss = (WeconnSmartSwitch) sensorMap.get(key);
					tv_sensor.setText( (wss.getNickName().equals("") ? wss.getMac() : wss.getNickName()));
					tv_sensor_type.setText(wss.getMac());
					 
					iv_power.setVisibility(View.INVISIBLE);
					// A connected switch shows on or off by its on/off status; status 0 shows the
					// outline image. When firstcomein is set, the off image is shown once and the
					// flag cleared.
					if (!firstcomein) {
						if (wss.getConnectionStatus() != 0) {
							if (wss.getOnOffStatus() == 0) {
								iv_sensor.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.smartswitch_off));
							} else {
								iv_sensor.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.smartswitch_on));
							}
						}else {
							iv_sensor.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.smartswitch_outline));
						}
					}
					else
					{
						iv_sensor.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.smartswitch_off));
						firstcomein = false;
					}
					// Tapping a connected switch asks for the opposite state, 0 becoming 1 and
					// anything else 0, and starts the loading animation. An unconnected switch
					// shows the outline and the out-of-line dialog.
					iv_sensor.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (wss.getConnectionStatus() != 0) {
								if (wss.getOnOffStatus() == 0) {
									weconnApi.setOnOff(wss, 1);
									device_manager_child_iv_sensor_loading.setVisibility(View.VISIBLE);
									device_manager_child_iv_sensor_loading.setAnimation(anim_progress);
									anim_progress.start();
								} else {
									weconnApi.setOnOff(wss, 0);
									device_manager_child_iv_sensor_loading.setVisibility(View.VISIBLE);
									device_manager_child_iv_sensor_loading.setAnimation(anim_progress);
									anim_progress.start();
								}
							}
							else{
								iv_sensor.setImageDrawable(getResources().getDrawable(R.drawable.smartswitch_outline));
								showDeviceOutLine();
							}
						}
					});

				}
				// iSC3 rows hide power. The firmware is stored in the shared field, and the logo
				// is used when it loads.
				if (key.equals(iSC3)) {
					iv_power.setVisibility(View.INVISIBLE);
					ISC3 isc3 = (ISC3) sensorMap.get(key);
					Log.i(TAG, "in getchildview isc3="+ isc3.getiSC3ID() + ",type=" + isc3.getType());
					sensorMac = isc3.getiSC3ID();
					firmware_isc3 = isc3.getFirmwareVersion();
					if (isc3.getNickName().equals("")) {
						tv_sensor.setText(isc3.getiSC3ID());
					} else {
						tv_sensor.setText(isc3.getNickName());
					}
					tv_sensor_type.setText(isc3.getiSC3ID());
					Logo logo = dbc.selectLogoByHostKey(sensorMac);
					if (logo !=null && !logo.getLocalPath().equals("")	&& ImageProcess.getImage(logo.getLocalPath()) != null)
					{
						
						Bitmap bitmap = BitmapFactory.decodeByteArray(
								CommonMethod.decodeBitmap(logo.getLocalPath()), 0, CommonMethod
										.decodeBitmap(logo.getLocalPath()).length);
						imageCache.put(logo.getLocalPath(), new SoftReference<Bitmap>(bitmap));
						iv_sensor.setImageBitmap(bitmap);
					}
					else if(isc3.getType() == 2 )// 没有Logo时按类型显示默认图标
					{
						// Without a logo the icon follows the iSC3 type: 2, 4 or 6, and 5 each
						// have their own image; other types get no image from this code.
						iv_sensor.setImageBitmap(BitmapFactory.decodeResource( getResources(), R.drawable.logo_isc3));
					}
					else if(isc3.getType() == 4 || isc3.getType() == 6)
					{
						iv_sensor.setImageBitmap(BitmapFactory.decodeResource( getResources(), R.drawable.isc5_icon_safety_mintor_iphone5_51));
					}
					else if(isc3.getType() == 5)
					{
						iv_sensor.setImageBitmap(BitmapFactory.decodeResource( getResources(), R.drawable.logo_isc3s));
					}
				}
				// Adds one key-to-id entry only when this position is not yet recorded, so drawing
				// a row again does not grow typeList.
				if (childPosition >= typeList.size()) {
					Map<String, String> typeMap = new HashMap<String, String>();
					typeMap.put(key, sensorMac);
					typeList.add(typeMap);
				}
			}

			// Opens the detail page for the tapped row; a jurisdiction of "1" only gets the
			// not-administrator message.
			iv_Lable.setOnClickListener(new OnClickListener() { // 设备 设置
						@Override
						public void onClick(View v) {
							// 进入设备详情
							Log.e(TAG + ":getChildView", "user right"
									+ C.getCurrentUser(TAG).getJurisdiction()
									+ "   position=" + childPosition);
							if (C.getCurrentUser(TAG).getJurisdiction().equals(
									"1")) {
								Toast.makeText(
										getActivity(),
										getResources().getString(
												R.string.You_are_not_the_administrator),
										Toast.LENGTH_LONG).show();
							} else {
									// Acts only when the position is inside both sensorsList and
									// typeList, so a row not yet recorded in typeList does
									// nothing.
									if (childPosition < sensorsList.size()&&childPosition < typeList.size()) {
										Map<String, String> typeMap = typeList.get(childPosition);
										for (String mapkey : typeMap.keySet()) {
											key = mapkey;
											break;
										}
										sensorMac = typeMap.get(key);
										Log.d(TAG,"in childview key="+key);
										// iSC3 rows re-read the firmware from the row's own entry,
										// since the shared field may hold another row's value.
										if(key.equals(iSC3)) // 如果是ISC3,取FW
										{
											for (String tempKey : sensorsList.get(childPosition).keySet())
											{
												firmware_isc3 = ((ISC3)(sensorsList.get(childPosition).get(tempKey))).getFirmwareVersion();
												Log.d(TAG,"in childview firmware="+firmware_isc3+",id="+((ISC3)(sensorsList.get(childPosition).get(tempKey))).getiSC3ID());
												break;
											}
										}
									// Every kind first requests fragment5_14_sensor_logs with
									// sensorType and sensorMac; isc3Bund is "true" for iSC3 and
									// empty otherwise, and the logs page is told to return here.
									Bundle bundle = new Bundle();
									bundle.putString("sensorType", key);
									bundle.putString("sensorMac", sensorMac);
									if(key.equals(iSC3)){
										bundle.putString("isc3Bund", "true");
										Fragment5_14_sensor_logs.setFragment("fragment5_10_device_manager");
										Fragment fragmentInstance = FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment5_14_sensor_logs");
										fragmentInstance.setArguments(bundle);	
									}
									else
									{
										bundle.putString("isc3Bund", "");
										Fragment5_14_sensor_logs.setFragment("fragment5_10_device_manager");
										Fragment fragmentInstance = FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment5_14_sensor_logs");
										fragmentInstance.setArguments(bundle);
									}
									Log.i(TAG+"iv_Lable.setOnClickListener", "sensorType="+ key + "   sensorMac="+ sensorMac);
									// Switch rows then hand the tapped switch, this page's name
									// and the shared weconnApi to Fragment5_1_switch_use_main
									// before requesting it.
									if(key.equals(SMARTSWITCH)){
										WeconnSmartSwitch wss = null;
										for (String tempKey : sensorsList.get(childPosition).keySet())
										{
											wss = (WeconnSmartSwitch) sensorsList.get(childPosition).get(tempKey);
											break;
										}
											Fragment5_1_switch_use_main.setFragment("fragment5_10_device_manager");
											Fragment5_1_switch_use_main.currentwss = wss;
											Fragment5_1_switch_use_main.weconnApi = Fragment5_10_device_manager.weconnApi;
										Fragment fragmentInstance = FragmentFactory.getFragmentInstance(getFragmentManager(),"Fragment5_1_switch_use_main");
										fragmentInstance.setArguments(bundle);
									}
									if (key.equals(SENSOR)) 
									{
										sensorMap = sensorsList.get(childPosition);
										final Sensor sensor = (Sensor) sensorMap.get(key);
											Log.i(TAG
													+ "iv_Lable.setOnClickListener",
													"sensorType="
															+ sensor.getSensorType()
															+ "   sensorMac="
															+ sensorMac);
											// Type 8 hands the sensor to the keypad page; other
											// sensor types request the sensor logs page again with
											// the same bundle.
											if(sensor.getSensorType() != 8)
											{
												Fragment5_14_sensor_logs.setFragment("fragment5_10_device_manager");
												Fragment fragmentInstance = FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment5_14_sensor_logs");
												fragmentInstance.setArguments(bundle);
											}
											else
											{
												Fragment5_15_keypad_main.sensor = sensor;
												Fragment5_15_keypad_main.setFragment("fragment5_10_device_manager");		
												FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment5_15_keypad_main");
											}
									}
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

		@Override
		public int getGroupCount() {
			// A single group: the IPU header with every device as its child.
			return 1;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// The header shows the row count, the IPU name or id, and its logo when the stored
			// path loads.
			View view = LayoutInflater.from(context).inflate(
					R.layout.device_manager_parent, null);
			TextView tv_cubeone_number = (TextView) view
					.findViewById(R.id.device_manager_parent_tv_cube_number);
			int num = 0;
			num = sensorsList.size();
			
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
			if(logo !=null && !logo.getLocalPath().equals("") && ImageProcess.getImage(logo.getLocalPath()) != null)
			{
				iv_cubeone.setImageBitmap(ImageProcess.getImage(logo.getLocalPath()));
			}
			
			TextView iv_new = (TextView) view
					.findViewById(R.id.device_manager_parent_iv_new);
			ImageView iv_warnning = (ImageView) view.findViewById(R.id.device_manager_parent_iv_warnning);
			ImageView iv_Lable = (ImageView) view
					.findViewById(R.id.device_manager_parent_iv_backone);

			// The new badge shows when C.needUpdate is set and compareVersion returns 1 for the
			// IPU firmware against the first 7 characters of C.myver[3]. Otherwise it shows when
			// an update file name exists and the jurisdiction is not "1".
			if (C.needUpdate) {
				if (CommonMethod.compareVersion(C.getCurrentIPU(TAG).getFirmwareVersion(),C.myver[3].substring(0, 7)) == 1) {
					iv_new.setVisibility(View.VISIBLE);
				} else {
					Log.i(TAG + "getGroupView","user right = "+ C.getCurrentUser(TAG).getJurisdiction());
					if (!C.upDateFileName.equals("")&& !C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
						iv_new.setVisibility(View.VISIBLE);
					} else {
						iv_new.setVisibility(View.INVISIBLE);
					}

				}

			} else {
				iv_new.setVisibility(View.INVISIBLE);
			}
			// When the last status reply said offline, the warning shows, the device label becomes
			// the timeout text, and the count is cleared.
			if(!isOnline)
			{
				iv_warnning .setVisibility(View.VISIBLE);
				tv_device.setText(R.string.tcp_timeout);
				tv_cubeone_number.setText("");
			}
			else
			{
				iv_warnning.setVisibility(View.INVISIBLE);
			}
			iv_Lable.setOnClickListener(new OnClickListener() { // ipu 设置

						@Override
						public void onClick(View arg0) { // NH setting

							Log.e(TAG + ":getChildView", "position"+ groupPosition);
							Log.e(TAG + ":getChildView","C.getCurrentUser(TAG).getJurisdiction()="+C.getCurrentUser(TAG).getJurisdiction());
							// Non-administrators get the message; others request the
							// fragment5_13_cubeone_logs page.
							if (C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
								Toast.makeText(getActivity(),getResources().getString(R.string.You_are_not_the_administrator),Toast.LENGTH_LONG).show();
							} else {
								FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment5_13_cubeone_logs");
							}
						}
					});
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, so they only stay stable while sensorsList is unchanged; each
			// refresh through refreshDate replaces the adapter.
			return true;
		}

	}
	
	/**
	 * The dialog is built through da.init on the first call and kept; later calls show the stored
	 * dialog again only when it is not already showing.
	 */
	private void showDeviceOutLine() {
		if (showDeviceOutLineDialog==null) {
			DialogClickListener listener = new DialogClickListener(2);
			showDeviceOutLineDialog = da.init(getActivity(), "", getResources().getString(R.string.smart_switch_out_line), getString(R.string.OK), "", listener,true);
		}
		else if (!showDeviceOutLineDialog.isShowing()) {
			showDeviceOutLineDialog.show();
		}
	}
	
	/**
	 * 对话框按钮监听
	 */
	private class DialogClickListener implements DialogActivity.BtnOnclick {
		/**
		 * Type passed at construction; showDeviceOutLine uses 2, and both buttons only log it.
		 */
		private int dialogType = -1;

		public void setDialogType(int dialogType) {
			this.dialogType = dialogType;
		}

		/**
		 * 定义构造器.
		 * 
		 * @param type
		 */
		public DialogClickListener(int type) {
			this.dialogType = type;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG, "yesOnclick ,type=" + dialogType);
			switch (dialogType) {
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			default:
				break;
			}
		}
		@Override
		public void noOnclick() {
			Log.d(TAG, "noOnclick ,type=" + dialogType);

		}
	}  
	
	
	/**
	 * This merges in the same order as refreshDate, keypads included. It reuses the existing
	 * adapter instead of creating one, so typeList keeps its earlier entries. refreshDate must
	 * have run first, or adapter is null.
	 */
	private void refreashStatus(Camera camera) {
		try {
			Log.i(TAG+"refreshDate", "camera=" + camera);
			Log.i(TAG+"refreshDate", "isc3List.size=" + isc3List.size());
			Log.i(TAG+"refreshDate", "socketList.size=" + socketList.size());
			Log.i(TAG+"refreshDate", "contactList.size=" + contactList.size());
			Log.i(TAG+"refreshDate", "motionList.size=" + motionList.size());
			Log.i(TAG+"refreshDate", "remoteList.size=" + remoteList.size());
			Log.i(TAG+"refreshDate", "glassList.size=" + glassList.size());
			Log.i(TAG+"refreshDate", "smokeList.size=" + smokeList.size());
			Log.i(TAG+"refreshDate", "sirenList.size=" + sirenList.size());
			Log.i(TAG+"refreshDate", "switchList.size=" + switchList.size());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		sensorsList.clear();
		if (switchList != null && switchList.size() > 0) {
			sensorsList.addAll(switchList);
		}
		if (isc3List != null && isc3List.size() > 0) {
			sensorsList.addAll(isc3List);
		}
		if (camera != null) {
			Map<String, Object> cameraMap = new HashMap<String, Object>();
			cameraMap.put(CAMERA, camera);
			sensorsList.add(cameraMap);
		}
		if (socketList != null && socketList.size() > 0) {
			sensorsList.addAll(socketList);
		}
		if (contactList != null && contactList.size() > 0) { //门磁传感器列表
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
		if (sirenList != null && sirenList.size() > 0) {
			sensorsList.addAll(sirenList);
		}
		if(keypadList!= null && keypadList.size()>0){
			sensorsList.addAll(keypadList);
		}
		// Redraws the rows against the rebuilt sensorsList; the group stays as it was expanded.
		adapter.notifyDataSetChanged();
	}

	/**
	 * NH 显示数据
	 */
	class ipuInterFace {
		/**
		 * Holds an avatar drawable, a nickname and a status string, set through the constructor or
		 * the setters.
		 */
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
