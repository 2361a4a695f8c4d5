/*
 * Shows one list that mixes the current home's Wi-Fi smart switches with the user's iSC3 cameras
 * in that home, and lets each switch be toggled in place. onCreateView releases any WeconnAPI link
 * held by other pages, builds rows from cached data, then asks for the cloud switch list and the
 * camera list with the same Handler as callback. The handler merges each reply into the shared row
 * list and redraws once both replies are in. Later switch messages either clear a row's loading
 * spinner or go to the switch detail or task page, chosen by the static currentPage.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.isa.camera.model.L;
import andon.isa.database.DatabaseController;
import andon.isa.database.ISC3;
import andon.isa.database.Logo;
import andon.isa.setting.Act4_8_2_selectCamera;
import andon.isa.start.Act1_6_0_Select_Install_Device;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;
import iSA.smartswitch.WeconnAPI;
import iSA.smartswitch.WeconnHttpFunction;
import iSA.smartswitch.WeconnSmartSwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;

public class Fragment4_8_2_selectCamera extends Fragment {

	private static String TAG = "fragment4_8_2_selectCamera";

	/**
	 * Public static flag that no code shown here reads or writes.
	 */
	public static boolean isFirstComin = true;

	/**
	 * Set by other pages before opening this one; the value "fragment5_1_5_install_wifiss_success"
	 * makes onCreateView drop this page's WeconnAPI in the same-home branch.
	 */
	public static String fromPage = "";

	private View fragment4_8_2_select_camera;
	private RelativeLayout rl_fragment4_8_2;
	private TextView select_camera_tv_tittle;
	private Button select_camera_bt_title_back;
	private TextView select_camera_tv_title_back;

	private TextView tv_select_camera_add;
	private ListView lv_select_camera;
	/**
	 * Static, so the handler and row callbacks all reach the adapter bound to the newest list
	 * view.
	 */
	private static Adapter4_8_2_selectCamera adapter;

	/**
	 * Snapshot of the user's iSC3 queue, refreshed on every initData call.
	 */
	private Queue<ISC3> currIsc3s;
	private List<ISC3> isc3List = new ArrayList<ISC3>();
	private PopupWindow popupWindow;
	private DatabaseController dbc;
	private PDialogUtil dialogUtil = PDialogUtil.getInstance();
	protected static Fragment5_1_add_and_edit_task faaet;
	protected static Fragment5_1_switch_use_main fsum;
	private Animation anim_progress;
	private ArrayList<WeconnSmartSwitch> smartSwitchList;
	private ArrayList<HashMap<String, Object>> arrayList;
	private WeconnHttpFunction weconnHttpFunction = new WeconnHttpFunction();
	/**
	 * Shared across instances and read by other pages; the handler creates it only when the home
	 * has switches, and onCreateView, the add button and other pages stop and clear it.
	 */
	protected static WeconnAPI weconnApi;
	private Act4_8_2_selectCamera selectCamera;
	/**
	 * Request code for the camera list reply; it and MSG_GET_CLOUD_SWITCH_LIST are the only cases
	 * that raise answerCount.
	 */
	private static final int GET_CAMER_LIST = 4820;
	private static String HomeID;
	public final int MSG_GET_CLOUD_SWITCH_LIST = 229;
	/**
	 * Static page marker: this page sets 5, and the handler forwards switch events to fsum when it
	 * is 1 and to faaet when it is 2, values set outside this class.
	 */
	public static int currentPage = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Marks the view as showing so that the first onResume after creation calls open_or_close.
		isShowing = true;
		((Act_HomePage) getActivity()).setslideMenuEnable(false);
		FragmentFactory.putFragment(getActivity(), 4, "fragment4_8_2_select_camera");
		((Act_HomePage) getActivity()).clearAndchosenSelection(7);
		((Act_HomePage) getActivity()).findViewById(R.id.home_security_linear_one).setVisibility(View.VISIBLE);
		fragment4_8_2_select_camera = inflater.inflate(R.layout.fragment4_8_2_select_camera, container,
				false);
		// Set before any reply arrives so that 60012 messages refresh this list and are not
		// forwarded.
		currentPage = 5;
		// WeconnAPI.HomeID records which home the shared connections belong to, so a home change
		// is caught here before any new connection opens.
		if(WeconnAPI.HomeID  == null){
			WeconnAPI.HomeID = C.getCurrentHome().getHomeID();
		}else if(!WeconnAPI.HomeID.equalsIgnoreCase(C.getCurrentHome().getHomeID())){//切换家庭后
				WeconnAPI.stopTCPContection();
				WeconnAPI.stopUDPContection(WeconnAPI.wssForCommon);
				WeconnAPI.stopSearch();
				WeconnAPI.stopUDPContectionForSearch();
				this.weconnApi = null;
				// After a home switch, every switch of the new current home is marked offline
				// (status 0) until a connection reports otherwise.
				for (WeconnSmartSwitch wss : C.getCurrentHome().getWifiSitchList()) {
					wss.setConnectionStatus(0);
				}
			WeconnAPI.HomeID = C.getCurrentHome().getHomeID();
		}else{//同一个家庭内
			// Same home: connections opened by the device manager or switch list pages are stopped
			// and their WeconnAPI released before this page uses its own. So is one an earlier
			// instance of this page made, which reports to that instance's handler.
			if(Fragment5_10_device_manager.weconnApi != null){
				WeconnAPI.stopTCPContection();
				WeconnAPI.stopUDPContection(WeconnAPI.wssForCommon);
				WeconnAPI.stopSearch();
				WeconnAPI.stopUDPContectionForSearch();
				Fragment5_10_device_manager.weconnApi = null;
			}
			if(Fragment5_1_smart_switch_list.weconnApi != null){
				WeconnAPI.stopTCPContection();
				WeconnAPI.stopUDPContection(WeconnAPI.wssForCommon);
				WeconnAPI.stopSearch();
				WeconnAPI.stopUDPContectionForSearch();
				Fragment5_1_smart_switch_list.weconnApi = null;
			}
			if(this.weconnApi != null){
				WeconnAPI.stopTCPContection();
				WeconnAPI.stopUDPContection(WeconnAPI.wssForCommon);
				WeconnAPI.stopSearch();
				WeconnAPI.stopUDPContectionForSearch();
				this.weconnApi = null;
			}
			// After an install success, the instance is dropped even if the checks above found
			// none, so initUI or the cloud reply builds a new one.
			if(fromPage.equalsIgnoreCase("fragment5_1_5_install_wifiss_success")){
				Log.e(TAG, "安装成功后。。将weconnApi置为null");
				this.weconnApi = null;
			}
		}
		// New list objects are needed here because the adapter built in initUI holds a reference
		// to arrayList itself, and the handler edits it in place.
		smartSwitchList = new ArrayList<WeconnSmartSwitch>();
		arrayList = new ArrayList<HashMap<String, Object>>();
		selectCamera = new Act4_8_2_selectCamera();
		// Rows come from cached data first, so the list is filled before either network reply
		// returns.
		initData();
		// Both replies go to the same handler; the spinner hides on the first reply, and the list
		// redraws once answerCount reaches 2.
		weconnHttpFunction.getSwitchList(getActivity(), handler,
				MSG_GET_CLOUD_SWITCH_LIST, C.getCurrentHome().getHomeID());
		selectCamera.getCamerList(GET_CAMER_LIST, handler, getActivity());
		dbc = new DatabaseController(getActivity());
		// initUI must run after initData, since it wraps arrayList in the adapter, and before
		// onClickEvent and setLoadingVisible, which use the views it finds.
		initUI();
		onClickEvent();
		setLoadingVisible(true);
		Act_HomePage.setBackfragment("fragment4_8_2_selectCamera");
		return fragment4_8_2_select_camera;
	}

	@Override
	public void onDestroyView() {
		((Act_HomePage) getActivity()).setslideMenuEnable(true);
		super.onDestroyView();
	}

	/**
	 * Builds arrayList with every switch row first, keyed "WeconnSmartSwitch", then the iSC3 rows
	 * of the current home, keyed "isc3". Each map holds exactly one key, which getView and the
	 * handler use to tell the kinds apart. Switch rows therefore sit at positions 0 to n-1,
	 * matching smartSwitchList indexes.
	 */
	private void initData() {
		smartSwitchList.clear();
		arrayList.clear();
		// A null or empty switch list adds no switch rows and only logs.
		if (C.getCurrentHome().getWifiSitchList() != null
				&& C.getCurrentHome().getWifiSitchList().size() > 0) {
			smartSwitchList.addAll(C.getCurrentHome().getWifiSitchList());
			for (WeconnSmartSwitch wss : smartSwitchList) {
				Log.i(TAG, "initData weconnSmartSwitch=" + wss.getMac()
						+ ",currenthome=" + C.getCurrentHome().getHomeID());
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("WeconnSmartSwitch", wss);
				arrayList.add(map);
			}
		} else {
			Log.d(TAG, "当前家中没有WeconnSmartSwitch");
		}
		currIsc3s = C.getCurrentUser(TAG).getIsc3s();
		if (currIsc3s != null && currIsc3s.size() > 0) {
			Log.d(TAG, "==size==" + currIsc3s.size());
			List<ISC3> isc3ListT = new ArrayList<ISC3>();
			isc3ListT = C.turnToList(currIsc3s);
			for (ISC3 isc3 : isc3ListT) {
				Log.i(TAG, "initData isc3 homeid=" + isc3.getHomeID()
						+ ",currenthome=" + C.getCurrentHome().getHomeID());
				Log.i(TAG, "initData isc3 id=" + isc3.getiSC3ID());
				// Cameras of other homes are skipped; for example, three cameras with one in this
				// home add one row.
				if (isc3.getHomeID().equals(C.getCurrentHome().getHomeID())) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("isc3", isc3);
					arrayList.add(map);
				}
			}
		} else {
			Log.d(TAG, "当前用户名下没有isc3");
		}
	}

	private void initUI() {
		rl_fragment4_8_2 = (RelativeLayout) fragment4_8_2_select_camera.findViewById(R.id.rl_fragment4_8_2);
		select_camera_tv_tittle = (TextView) fragment4_8_2_select_camera
				.findViewById(R.id.select_camera_tv_tittle);
		select_camera_bt_title_back = (Button) fragment4_8_2_select_camera
				.findViewById(R.id.select_camera_bt_title_back);
		select_camera_tv_title_back = (TextView) fragment4_8_2_select_camera
				.findViewById(R.id.select_camera_tv_title_back);
		tv_select_camera_add = (TextView) fragment4_8_2_select_camera
				.findViewById(R.id.tv_select_camera_add);
		lv_select_camera = (ListView) fragment4_8_2_select_camera.findViewById(R.id.lv_select_camera);
		// The title shows the home nickname, or, if it is empty, the first telephone entry.
		if (C.getCurrentHome() != null) {
			if (C.isStrNotNull(C.getCurrentHome().getNickName())) {
				select_camera_tv_tittle.setText(C.getCurrentHome().getNickName());
			} else {
				select_camera_tv_tittle.setText(C.getCurrentHome()
						.getTelephonelist().get(0));
			}
		}
		// 10 * 60 * 60 * 1000 = 36,000,000, which fits in an int. The instance is static;
		// onCreateView released one left by an earlier instance of this fragment in the same home.
		if (C.getCurrentHome().getWifiSitchList().size() > 0
				&& this.weconnApi == null) {
			weconnApi = new WeconnAPI(getActivity(), handler, 10 * 60 * 60
					* 1000);
		}
		// One shared Animation is reused for every row's loading spinner when a toggle is sent.
		anim_progress = AnimationUtils.loadAnimation(getActivity(), R.anim.romate_smartswitch_round);
		// The adapter keeps the WeconnAPI current at this moment; when the home has no switches it
		// is null, and no switch rows exist to use it.
		adapter = new Adapter4_8_2_selectCamera(arrayList, dbc, weconnApi);
		lv_select_camera.setAdapter(adapter);
	}
	
	/**
	 * Ignores back while PDialogUtil reports a dialog showing. Otherwise it either closes the
	 * slide menu or opens fragment4_0a_camera_main, depending on slideMenuisShowing().
	 */
	public void toBack() {
		if(!PDialogUtil.getInstance().isShowing()){
			if (!((Act_HomePage) getActivity()).slideMenuisShowing()) {
				((Act_HomePage) getActivity()).closeMenu();
			} else {
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment4_0a_camera_main");
			}
		}
	}

	/**
	 * Wires the title-bar and add controls. A tap on the root layout only closes the menu.
	 */
	private void onClickEvent() {
		rl_fragment4_8_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!((Act_HomePage) getActivity()).slideMenuisShowing()) {
					((Act_HomePage) getActivity()).closeMenu();
				}
			}
		});
		select_camera_bt_title_back
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The back button toggles the slide menu and does not navigate: it opens
						// it when slideMenuisShowing() is true and closes it otherwise.
						if (((Act_HomePage) getActivity())
								.slideMenuisShowing()) {
							((Act_HomePage) getActivity()).openMenu();
						} else {
							((Act_HomePage) getActivity()).closeMenu();
						}
					}
				});
		select_camera_tv_title_back
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						toBack();
					}
				});

		tv_select_camera_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "select_camera_add jurisdiction="
						+ C.getCurrentUser(TAG).getJurisdiction());
				Log.i(TAG,
						"home=" + C.getCurrentHome().getHomeID() + ",homename="
								+ C.getCurrentHome().getNickName());
				// A jurisdiction of "1" blocks adding devices and shows the not-administrator
				// message.
				if (C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
					C.show(getActivity(), getResources().getString(R.string.You_are_not_the_administrator));
				} else {
					// All shared switch connections are stopped before leaving for the install
					// activity, and each switch is reset to status 0, so rows drawn later show the
					// offline outline until a reconnect.
					if (weconnApi != null) {
						WeconnAPI.stopTCPContection();
						WeconnAPI.stopUDPContection(C.getCurrentHome().getWifiSitchList());
						WeconnAPI.stopSearch();
						WeconnAPI.stopUDPContectionForSearch();
						weconnApi = null;
						if(C.getCurrentHome().getWifiSitchList().size() > 0 ){
							for(WeconnSmartSwitch wss : C.getCurrentHome().getWifiSitchList()){
								if(wss.getConnectionStatus() != 0)
									wss.setConnectionStatus(0);
							}
						}
					}
					// fromPage 3 tells the install activity which page started it.
					Act1_6_0_Select_Install_Device.fromPage = 3;
					FragmentFactory.FragmentToAct(getActivity(), Act1_6_0_Select_Install_Device.class);
				}
			}
		});
	}

	/**
	 * Opens a full-screen popup of device types. Each button dismisses it before navigating, so it
	 * is not left over the next fragment.
	 */
	protected void showSelectDevice() {
		View inflate = LayoutInflater.from(getActivity()).inflate(
				R.layout.popoup_camera_main, null, false);
		popupWindow = new PopupWindow(inflate, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(inflate);
		Button btn_scaleph = (Button) inflate
				.findViewById(R.id.popoup_camera_main_btn_scaleph);
		// The scale button shows only when the user has a non-empty IPU list and the current IPU
		// is null or has no cameras; for example, an IPU with two cameras hides it.
		if (C.getCurrentUser(TAG).getIpuList() == null
				|| C.getCurrentUser(TAG).getIpuList().size() <= 0
				|| (C.getCurrentIPU(TAG) != null
						&& C.getCurrentIPU(TAG).getCameraList() != null && C
						.getCurrentIPU(TAG).getCameraList().size() > 0)) {
			btn_scaleph.setVisibility(View.GONE);
		}
		btn_scaleph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// A non-"1" jurisdiction may start the scale install; "1" gets a no-permission
				// toast.
				if (!C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
					FragmentFactory.getFragmentInstance(getFragmentManager(),
							"fragment4_10a_scaleph_install_prompt");
				} else {
					Toast.makeText(getActivity(),
							getResources()
									.getString(R.string.act5_16_nopermission),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		Button btn_isc3 = (Button) inflate
				.findViewById(R.id.popoup_camera_main_btn_isc3);
		btn_isc3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// fromPage 2 and cameraType 4 are static settings read by the target fragments;
				// they must be set before the fragment is opened.
				Fragment4_10b_prepare.fromPage = 2;
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment4_10b_prepare");
			}
		});
		Button btn_isc5 = (Button) inflate
				.findViewById(R.id.popoup_camera_main_btn_isc5);
		btn_isc5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				Fragment4_10c_search_camera.fromPage = 2;
				Fragment4_10c_search_camera.cameraType = 4;
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment4_10c_search_camera");
			}
		});
		Button btn_cancel = (Button) inflate
				.findViewById(R.id.popoup_camera_main_btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});

	}

	/**
	 * Shows the progress bar over the root layout, or cancels it by tag; callers must run initUI
	 * first so rl_fragment4_8_2 is set.
	 */
	private void setLoadingVisible(boolean isVisible) {
		if (isVisible) {
			dialogUtil.showProgressbar(getActivity(), rl_fragment4_8_2, null);
		} else {
			dialogUtil.cancelProgress(TAG);
		}
	}

	/**
	 * Counts replies to the two list requests; per instance, starting at 0.
	 */
	private int answerCount = 0;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message, including a failure or a later switch event, hides the progress bar.
			setLoadingVisible(false);
			switch (msg.what) {
			case GET_CAMER_LIST:
				answerCount++;
				// arg1 1 is success, 4 passes arg2 to the duplicate-login handler, and any other
				// value shows a failure toast.
				if (msg.arg1 == 1) {
					Queue<ISC3> gISC3BU_isc3s = (Queue<ISC3>) msg.obj; // 新的isc3列表
					// The new queue is first run through CommonMethod.syncCamerahomeid with
					// L.cameraList before it is stored or shown.
					gISC3BU_isc3s = CommonMethod.syncCamerahomeid(L.cameraList, gISC3BU_isc3s);
					// 如果新的列表不为空
					if (gISC3BU_isc3s != null && gISC3BU_isc3s.size() > 0) {
						C.getCurrentUser(TAG).setIsc3s(TAG, gISC3BU_isc3s);
						for (ISC3 isc3 : gISC3BU_isc3s) {
							Logo logo = isc3.getLogo();
							// Only logos with a non-empty remote URL are saved, keyed by the
							// camera ID, which is the key getView later reads them by.
							if (logo != null
									&& !logo.getRemoteUrl().equals("")) {
								logo.setHostKey(isc3.getiSC3ID());
								dbc.insertLogoInfo(logo);
							}
						}
						
						// Old camera rows are removed and rebuilt rather than edited, so cameras
						// deleted on the server disappear; a HashMap with the single key "isc3"
						// prints its key set as "[isc3]".
						ArrayList<HashMap<String, Object>> arrayListForISC3 = new ArrayList<HashMap<String, Object>>();
						for (HashMap<String, Object> map : arrayList) {
							if (map.keySet().toString()
									.equalsIgnoreCase("[isc3]")) {
								arrayListForISC3.add(map);
							}
						}
						arrayList.removeAll(arrayListForISC3);
						List<ISC3> list = C.turnToList(gISC3BU_isc3s);
						for (ISC3 isc3 : list) {
							if (isc3.getHomeID().equals(
									C.getCurrentHome().getHomeID())) {
								Log.i(TAG, "GET_CAMER_LIST isc3list isc3="
										+ isc3.getiSC3ID());
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("isc3", isc3);
								arrayList.add(map);
							}
						}
					}else{
						// A successful but empty reply empties the user's camera queue; removeAll
						// given the queue itself removes every element.
						if (C.getCurrentUser(TAG).getIsc3s().size() > 0) {
							C.getCurrentUser(TAG).getIsc3s()
							.removeAll(C.getCurrentUser(TAG).getIsc3s());
						}
					}
				}else if(msg.arg1 == 4){
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				}
				else {
					Toast.makeText(getActivity(),
							getResources().getString(R.string.fail),
							Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_GET_CLOUD_SWITCH_LIST:
				answerCount++;
				// On success, each local switch matched by isEquals takes the cloud's non-null
				// firmware, hardware, logo and nickname values where they differ, ignoring case,
				// and is collected in commonList.
				if (msg.arg1 == 1) {
					Queue<WeconnSmartSwitch> ww = (Queue<WeconnSmartSwitch>) msg.obj;
					ArrayList<WeconnSmartSwitch> weconnSmartSwitchCloudReturnList = C.turntoArrayList(ww);
					ArrayList<WeconnSmartSwitch> contectList = new ArrayList<WeconnSmartSwitch>();
					ArrayList<WeconnSmartSwitch> commonList = new ArrayList<WeconnSmartSwitch>();
					contectList.addAll(C.getCurrentHome().getWifiSitchList());
					for(WeconnSmartSwitch wssInHome: C.getCurrentHome().getWifiSitchList()){
						for(WeconnSmartSwitch wssInReturnCloud : weconnSmartSwitchCloudReturnList){
							if(wssInHome.isEquals(wssInReturnCloud)){
								if(wssInReturnCloud.getFirmwareVersion() != null && !wssInHome.getFirmwareVersion().equalsIgnoreCase(wssInReturnCloud.getFirmwareVersion())){//如果返回的固件版本不为null  与 本地不相同  则更新静态赋值
									wssInHome.setFirmwareVersion(wssInReturnCloud.getFirmwareVersion());
								}
								if(wssInReturnCloud.getHardwareVersion() != null && !wssInHome.getHardwareVersion().equalsIgnoreCase(wssInReturnCloud.getHardwareVersion())){//如果返回的硬件版本不为null  与 本地不相同  则更新静态赋值
									wssInHome.setHardwareVersion(wssInReturnCloud.getHardwareVersion());
								}
								if(wssInReturnCloud.getLogo() != null){
									wssInHome.setLogo(wssInReturnCloud.getLogo());
								}
								if(wssInReturnCloud.getNickName() != null && !wssInHome.getNickName().equalsIgnoreCase(wssInReturnCloud.getNickName())){
									wssInHome.setNickName(wssInReturnCloud.getNickName());
								}
								commonList.add(wssInHome);
							}
						}
					}
					// The merge runs only on a partial match. For example, with 3 local switches,
					// 2 matches run it, 3 matches are treated as identical and skipped, and 0
					// matches or an empty home skip it too.
					if(commonList.size() != C.getCurrentHome().getWifiSitchList().size() && C.getCurrentHome().getWifiSitchList().size() > 0  &&  commonList.size() > 0){//完全相同 不处理

						// Matched switches leave both lists, and whatever remains in the cloud
						// list is appended to the home list, which smartSwitchList then copies.
						C.getCurrentHome().getWifiSitchList().removeAll(commonList);
						weconnSmartSwitchCloudReturnList.removeAll(commonList);
						C.getCurrentHome().getWifiSitchList().addAll(weconnSmartSwitchCloudReturnList);
						smartSwitchList.clear();
						smartSwitchList.addAll(C.getCurrentHome().getWifiSitchList());
						// Switch rows are removed and re-added at the end of arrayList, after the
						// camera rows; initData in case 60012 later puts them back first.
						if (C.getCurrentHome().getWifiSitchList() != null && C.getCurrentHome().getWifiSitchList().size() > 0) {
							ArrayList<HashMap<String, Object>> mapForWeconnSmartSwitch = new ArrayList<HashMap<String, Object>>();
							for (HashMap<String, Object> map : arrayList) {
								if (map.keySet().toString()
										.equalsIgnoreCase("[WeconnSmartSwitch]")) {
									mapForWeconnSmartSwitch.add(map);
								}
							}
							arrayList.removeAll(mapForWeconnSmartSwitch);
						}
						for (WeconnSmartSwitch wss : smartSwitchList) {
							Log.i(TAG, "initData weconnSmartSwitch="
									+ wss.getMac() + ",currenthome="
									+ C.getCurrentHome().getHomeID());
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("WeconnSmartSwitch", wss);
							arrayList.add(map);
						}
					}
					// Creates the shared WeconnAPI with the same idle value as initUI once the
					// home has switches, whether or not a merge happened.
					if (C.getCurrentHome().getWifiSitchList().size() > 0
							&& weconnApi == null) {
						weconnApi = new WeconnAPI(getActivity(), handler, 10 * 60
								* 60 * 1000);
					}
					Log.i(TAG, "MSG_GET_CLOUD_SWITCH_LIST scceuess");
				}
				// arg1 2 is a failure reply; it still creates the WeconnAPI, so the cached
				// switches remain usable.
				if (msg.arg1 == 2) {
					if (C.getCurrentHome().getWifiSitchList().size() > 0
							&& weconnApi == null) {
						weconnApi = new WeconnAPI(getActivity(), handler, 10 * 60
								* 60 * 1000);
					}
					Log.e(TAG, "MSG_GET_CLOUD_SWITCH_LIST 错误码：" + msg.arg2);
				}
				break;

			// Reply to a switch action. On this page (5) it rebuilds rows and clears the spinner
			// of the row whose MAC equals msg.obj. Index i serves as the row position because
			// initData puts switch rows first.
			case 60012:
				// 刷新Camera页面Adapter
				if(currentPage == 5){
					initData();
					adapter.updateAdapter(arrayList, dbc);
					for (int i = 0; i < smartSwitchList.size(); i++) {
						WeconnSmartSwitch wss = smartSwitchList.get(i);
						if (wss.getMac().equalsIgnoreCase((String) msg.obj)) {
							adapter.updateItem(i);
						}
					}
					adapter.notifyDataSetChanged();
				}
				// A fresh Message is built for forwarding because the one being handled is still
				// in use by its Looper and cannot be sent again.
				if(currentPage == 1){//订阅主页面来的
					Message msgForUI = new Message();
					msgForUI.what = 60012;
					msgForUI.obj = msg.obj;
					msgForUI.arg1 = msg.arg1;
					fsum.getHandler().sendMessage(msgForUI);
				}
				if(currentPage == 2){//添加任务页面来的
					Message msgForUI = new Message();
					msgForUI.what = 60012;
					msgForUI.obj = msg.obj;
					msgForUI.arg1 = msg.arg1;
					faaet.getHandler().sendMessage(msgForUI);
				}
				break;
			// A switch failed to answer: a toast is shown and the row's spinner is cleared, with
			// no rebuild of the rows.
			case 60017:
				Toast ts = Toast
						.makeText(
								getActivity(),
								"Your Smart Wifi Plug is not responding. Please try again.",
								1000);
				ts.show();
				for (int i = 0; i < smartSwitchList.size(); i++) {
					WeconnSmartSwitch wss = smartSwitchList.get(i);
					if (wss.getMac().equalsIgnoreCase((String) msg.obj)) {
						adapter.updateItem(i);
					}
				}
				adapter.notifyDataSetChanged();
				break;
			// On page 1, forwarded only when the MAC in msg.obj equals that of the switch fsum is
			// showing; on page 2, always forwarded.
			case 60013:
				if(currentPage == 1){
					Message msgForUI = new Message();
					msgForUI.what = 60013;
					msgForUI.obj = msg.obj;
					msgForUI.arg1 = msg.arg1;
					Log.e(TAG, "fragment5_1_smart_swtich_main需要刷新的MAC："
							+ msgForUI.obj);
					if (Fragment5_1_switch_use_main.currentwss.getMac()
							.equalsIgnoreCase(msgForUI.obj.toString())) {
						Log.e(TAG, "ReFreashTask!!!!!");
						fsum.getHandler().sendMessage(msgForUI);
					}
				}
				if(currentPage == 2){//添加任务页面来的
					Message msgForUI = new Message();
					msgForUI.what = 60013;
					msgForUI.obj = msg.obj;
					msgForUI.arg1 = msg.arg1;
					faaet.getHandler().sendMessage(msgForUI);
				}
				break;
			// Forwarded unchanged to whichever of the two pages currentPage names.
			case 60014:
				if(currentPage == 1){
					Message msgForUI = new Message();
					msgForUI.what = 60014;
					msgForUI.obj = msg.obj;
					msgForUI.arg1 = msg.arg1;
					fsum.getHandler().sendMessage(msgForUI);
				}
				if(currentPage == 2){//添加任务页面来的
					Message msgForUI = new Message();
					msgForUI.what = 60014;
					msgForUI.obj = msg.obj;
					msgForUI.arg1 = msg.arg1;
					faaet.getHandler().sendMessage(msgForUI);
				}
				break;
			// Only the task page (2) receives this code.
			case 60015:
				if(currentPage == 2){//添加任务页面来的
					Message msgForUI = new Message();
					msgForUI.what = 60015;
					msgForUI.obj = msg.obj;
					msgForUI.arg1 = msg.arg1;
					faaet.getHandler().sendMessage(msgForUI);
				}
				break;
			// Like 60013, but only for page 1, and only when the MAC matches.
			case 60016:
				if(currentPage == 1){
					Message msgForUI = new Message();
					msgForUI.what = 60016;
					msgForUI.obj = msg.obj;
					msgForUI.arg1 = msg.arg1;
					if (Fragment5_1_switch_use_main.currentwss.getMac()
							.equalsIgnoreCase(msgForUI.obj.toString())) {
						Log.e(TAG, "ReFreashPower!!");
						fsum.getHandler().sendMessage(msgForUI);
					}
				}
				break;
			// Switches with connection status 2 get their connection ID reset to 0; nothing is
			// redrawn.
			case 60008:
				for (WeconnSmartSwitch wss : smartSwitchList) {
					if (wss
							.getConnectionStatus() == 2) {
						wss.setConnectionID(0);
					}
				}
				break;

			default:
				break;
			}
			// answerCount equals 2 once both list replies are in. Only those two cases raise it,
			// so every later switch event also rebinds and redraws the list unless another list
			// reply raises the count past 2.
			if(answerCount == 2){
				adapter.updateAdapter(arrayList, dbc);
				adapter.notifyDataSetChanged();
				dialogUtil.cancelProgress();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Draws one row per single-key map in arrayList, either an iSC3 or a switch, over the
	 * fragment's own list object, so in-place edits show after notifyDataSetChanged.
	 */
	class Adapter4_8_2_selectCamera extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> arrayList;
		private DatabaseController dbc;
		private WeconnAPI weconnApi;

		public Adapter4_8_2_selectCamera(
				ArrayList<HashMap<String, Object>> arrayList,
				DatabaseController dbc, WeconnAPI weconnApi) {
			this.arrayList = arrayList;
			this.dbc = dbc;
			this.weconnApi = weconnApi;
		}

		/**
		 * Rebinds to a possibly new list; callers must call notifyDataSetChanged afterwards.
		 */
		public void updateAdapter(
				ArrayList<HashMap<String, Object>> arrayList,
				DatabaseController dbc) {
			this.arrayList = arrayList;
			this.dbc = dbc;
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Stops and hides the loading spinner of one row. The adapter position is converted to a
		 * child index; for example, with first visible position 3, index 5 is child 2.
		 */
		public void updateItem(int index){
			if(lv_select_camera != null){
	            //得到第一个可见item的位置
				int visiblePosition = lv_select_camera.getFirstVisiblePosition();
				// the item may be scrolled out of view
				View child = lv_select_camera.getChildAt(index - visiblePosition);
				if (child != null) {
		            ImageView iv_select_camera_item_icon_loading = ((ImageView) child.findViewById(R.id.iv_select_camera_item_icon_loading));
		            iv_select_camera_item_icon_loading.clearAnimation();
		            iv_select_camera_item_icon_loading.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are reused, so every branch below sets its own icon and listeners instead of
			// relying on the previous row's state.
			if (convertView == null)
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.select_camera_item, parent, false);
			Button btn_select_camera_item = (Button) convertView
					.findViewById(R.id.btn_select_camera_item);
			ImageView iv_select_camera_item_icon = (ImageView) convertView
					.findViewById(R.id.iv_select_camera_item_icon);
			TextView tv_select_camera_item_name = (TextView) convertView
					.findViewById(R.id.tv_select_camera_item_name);
			TextView tv_select_camera_item_num = (TextView) convertView
					.findViewById(R.id.tv_select_camera_item_num);
			ImageView iv_select_camera_item_icon_loading = (ImageView) convertView.findViewById(R.id.iv_select_camera_item_icon_loading);
			HashMap<String, Object> hashMap = arrayList.get(position);
			Log.i(TAG, "hashMap" + hashMap.keySet().toString());
			// The key-set string decides the row kind; a map with a key other than these two gets
			// no binding.
			if (hashMap.keySet().toString().equalsIgnoreCase("[isc3]")) {
				final ISC3 isc3 = (ISC3) hashMap.get("isc3");
				// Camera rows clear any toggle listener and spinner left on a recycled switch row.
				iv_select_camera_item_icon.setOnClickListener(null);
				iv_select_camera_item_icon_loading.clearAnimation();
				iv_select_camera_item_icon_loading.setVisibility(View.GONE);
				Log.d(TAG + "getView", "isc3.mac=" + isc3.getiSC3ID()
						+ ", position==" + position);
				// A saved logo is used only when its host key and local path are both non-empty
				// and the image file loads; otherwise a default icon is chosen by type.
				Logo logo = dbc.selectLogoByHostKey(isc3.getiSC3ID());
				if (logo != null && !logo.getHostKey().equals("")
						&& !logo.getLocalPath().equals("")) {
					Log.d(TAG + "getView", "isc3.logoPath="
							+ logo.getLocalPath());
					Bitmap bitmap = ImageProcess.getImage(logo.getLocalPath());
					if (bitmap != null) {
						iv_select_camera_item_icon.setImageBitmap(bitmap);
						Log.d(TAG, "show local pic,position==" + position);
					} else {
						Log.e(TAG,
								"local pic is not exist,show default image,isc3.getType()=="
										+ isc3.getType());
						// Types 4 and 6 share one icon; other type values set no image here.
						if (isc3.getType() == 2) {
							iv_select_camera_item_icon
									.setImageResource(R.drawable.logo_isc3);
						} else if (isc3.getType() == 4 || isc3.getType() == 6) {
							iv_select_camera_item_icon
									.setImageResource(R.drawable.isc5_icon_safety_mintor_iphone5_51);
						} else if (isc3.getType() == 5) {
							iv_select_camera_item_icon
									.setImageResource(R.drawable.logo_isc3s);
						}
					}
				} else {
					Log.d(TAG, "show default image,isc3.getType=="
							+ isc3.getType());
					if (isc3.getType() == 2) {
						iv_select_camera_item_icon
								.setImageResource(R.drawable.logo_isc3);
					} else if (isc3.getType() == 4 || isc3.getType() == 6) {
						iv_select_camera_item_icon
								.setImageResource(R.drawable.isc5_icon_safety_mintor_iphone5_51);
					} else if (isc3.getType() == 5) {
						iv_select_camera_item_icon
								.setImageResource(R.drawable.logo_isc3s);
					}
				}
				// Falls back to the camera ID when the nickname is null or empty.
				if (isc3.getNickName() != null && !isc3.getNickName().equals("")) {
					tv_select_camera_item_name.setText(isc3.getNickName());
				} else {
					tv_select_camera_item_name.setText(isc3.getiSC3ID());
				}
				btn_select_camera_item
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Log.i(TAG + "lv_select_camera",
										"setOnItemClickListener position="
												+ position
												+ "      id=isc3.getiSC3ID()");
								if (!((Act_HomePage) getActivity())
										.slideMenuisShowing()) {
									((Act_HomePage) getActivity()).closeMenu();
								} else {
									// The camera is read again from arrayList at click time by
									// position, and its ID is passed to the sensor log page as
									// "sensorMac".
									ISC3 isc3 = (ISC3) arrayList
											.get(position).get("isc3");
									Bundle bundle = new Bundle();
									bundle.putString("sensorType", "iSC3");
									bundle.putString("sensorMac",
											isc3.getiSC3ID());
									bundle.putString("isc3Bund", "");
									Fragment5_14_sensor_logs.setFragment("fragment4_8_2_selectCamera");
									Fragment fragment = FragmentFactory
											.getFragmentInstance(
													getFragmentManager(),
													"fragment5_14_sensor_logs");
									fragment.setArguments(bundle);
								}
							}
						});
			}
			// Switch rows show an on, off or outline icon from connection status (0 means offline)
			// and on/off status (1 means on).
			if (hashMap.keySet().toString().equalsIgnoreCase("[WeconnSmartSwitch]")) {
				final WeconnSmartSwitch wss = (WeconnSmartSwitch) hashMap
						.get("WeconnSmartSwitch");
				if (wss.getConnectionStatus() != 0) {
					if (wss.getOnOffStatus() == 1) {
						iv_select_camera_item_icon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.smartswitch_on));
					} else {
						iv_select_camera_item_icon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.smartswitch_off));
					}
				} else {
					iv_select_camera_item_icon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.smartswitch_outline));
				}
				if (wss.getNickName().equals("")) {
					tv_select_camera_item_name.setText(wss.getMac());
				} else {
					tv_select_camera_item_name.setText(wss.getNickName());
				}
				// A tap on an online switch sends the opposite on/off state and starts the row
				// spinner, which stays until a 60012 or 60017 message calls updateItem for that
				// MAC.
				iv_select_camera_item_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (wss.getConnectionStatus() != 0) {
							if (wss.getOnOffStatus() == 0) {
								weconnApi.setOnOff(wss, 1);
								iv_select_camera_item_icon_loading.setVisibility(View.VISIBLE);
								iv_select_camera_item_icon_loading.setAnimation(anim_progress);
								anim_progress.start();
							} else {
								weconnApi.setOnOff(wss, 0);
								iv_select_camera_item_icon_loading.setVisibility(View.VISIBLE);
								iv_select_camera_item_icon_loading.setAnimation(anim_progress);
								anim_progress.start();
							}
						} else {
							// An offline switch only redraws its outline icon and opens the
							// offline dialog; nothing is sent.
							iv_select_camera_item_icon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.smartswitch_outline));
							showDeviceOutLine();
						}
					}
				});
				btn_select_camera_item.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!((Act_HomePage) getActivity()).slideMenuisShowing()) {//正在打开状态
									((Act_HomePage) getActivity()).closeMenu();
								} else {
									// The switch and this adapter's WeconnAPI are handed to the
									// detail page through its static fields, which must be set
									// before the fragment is opened.
									Fragment5_1_switch_use_main.currentwss = wss;
									Fragment5_1_switch_use_main.weconnApi = weconnApi;
									Fragment5_1_switch_use_main.setFragment("fragment4_8_2_selectCamera");
									FragmentFactory.getFragmentInstance(getFragmentManager(),
											"fragment5_1_switch_use_main");
								}
							}
						});
			}
			return convertView;
		}// getview

		private Dialog showDeviceOutLineDialog = null;
		private DialogActivity da = new DialogActivity();

		/**
		 * Keeps one dialog. The first call builds it through da.init; later calls reuse it and
		 * call show() only when it is not already showing, so repeated taps don't stack dialogs.
		 */
		private void showDeviceOutLine() {
			if (showDeviceOutLineDialog == null) {
				DialogClickListener listener = new DialogClickListener(2);
				showDeviceOutLineDialog = da.init(
						getActivity(),
						"",
						getActivity().getResources().getString(R.string.smart_switch_out_line),
						getActivity().getString(R.string.OK), "", listener,
						true);
			} else if (!showDeviceOutLineDialog.isShowing()) {
				showDeviceOutLineDialog.show();
			}
		}

		/**
		 * Button callback for the adapter's dialogs; type 2 is the offline dialog, and both
		 * buttons only log.
		 */
		private class DialogClickListener implements DialogActivity.BtnOnclick {
			private int dialogType;

			public DialogClickListener(int type) {
				this.dialogType = type;
			}

			public void setDialogType(int dialogType) {
				this.dialogType = dialogType;
			}

			@Override
			public void yesOnclick() {
				Log.d(TAG, "yesOnclick ,type=" + dialogType);
				switch (dialogType) {
				case 2:
					break;
				}
			}

			@Override
			public void noOnclick() {
				Log.d(TAG, "noOnclick ,type=" + dialogType);
			}
		}
	}

	@Override
	public void onResume() {
		// Title falls back to the home ID when the nickname is empty; any exception, such as a
		// null home, is printed and resume continues.
		try{
			((Act_HomePage) getActivity()).sethomename((C.getCurrentHome()
					.getNickName().equals("") ? C.getCurrentHome().getHomeID()
					: C.getCurrentHome().getNickName()));
		}catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "onResume isLogin=" + C.isLogin + ",isshowing=" + isShowing);
		// isShowing is still true only on the first resume after onCreateView; after an onStop it
		// is false, so open_or_close runs only on that first resume.
		if (isShowing) {
			((Act_HomePage) getActivity()).open_or_close(false, true);
		}
		isShowing = true;
		super.onResume();
	}
	
	@Override
	public void onStart() {
		Log.e(TAG+"onStart","=========onStart====end=====");
		// Any exception from navigationLogic is printed and onStart still completes.
		try{
			((Act_HomePage) getActivity()).navigationLogic();
		}catch (Exception e) {
			e.printStackTrace();
		}
		super.onStart();
	}

	/**
	 * Visibility flag kept by onCreateView, onResume and onStop; it decides whether onResume calls
	 * open_or_close.
	 */
	private boolean isShowing = false;

	@Override
	public void onStop() {
		isShowing = false;
		super.onStop();
	}
}
