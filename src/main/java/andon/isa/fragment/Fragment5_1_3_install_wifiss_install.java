/*
 * Drives the smart-config install step for a Wi-Fi smart switch. It broadcasts the stored Wi-Fi
 * name and password through WeconnAPI for 40 seconds, filters the switches found against the
 * current home, lets the user pick one when several qualify, and registers the chosen one with the
 * cloud. Every step runs as a message on one Handler, which WeconnAPI and Act1_20_Control also
 * receive: START_SMART_CONFIG leads through the countdown timer to CHECK_UDP_SEARCH_RESULT, then
 * to GO_TO_CLOUD_REGISTER and the 2016 registration result. Steps share state through fields such
 * as selectedSmartSwitch and the filtered result list, and through public static fields that other
 * install pages set or read.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.DensityUtil;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.start.Act1_6_0_Select_Install_Device;
import andon.isa.util.FragmentFactory;
import andon.viewcontrol.Act1_20_Control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import iSA.common.R;
import iSA.smartswitch.WeconnAPI;
import iSA.smartswitch.WeconnSmartSwitch;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 安装界面，功能：smartconfig install
 * 
 */
public class Fragment5_1_3_install_wifiss_install extends Fragment {
	private final static String TAG = "fragment5_1_3_install_wifiss_install ";
	private View view_page;

	// control
	private WeconnAPI mWeconnAPI;
	/**
	 * Built in onCreateView with the same handler, so the registration result started by
	 * cloudRegisterDevice comes back through handleMessage.
	 */
	private Act1_20_Control model;
	// data
	public static String ssid ="";
	/**
	 * Sent together with ssid by WeconnAPI.SetWiFi on every START_SMART_CONFIG, including the
	 * automatic second attempt.
	 */
	public static String pwd= "";
	public static String fromPage = "fragment5_1_2_install_wifiss_input_wifi";
	/**
	 * Selects the filter mode in checkResultList: true keeps only switches already in the current
	 * home, false keeps only switches not yet in it.
	 */
	public static boolean isChangeWifi = false;

	// layout
	private TextView tv_cancel, tv_text, tv_details,tv_countdown,tv_page_title;
	private ImageView iv_installation_progress_rotate,iv_installation_progress_icon;
	private PopupWindow popWindow_deviceList;
	private int Windown_W,Windown_H,statusBarHeight;
	private Animation anim_progress_rotate;

	/**
	 * Used both as the smart-config broadcast length passed to SetWiFi and, times 1000, as the
	 * countdown timer length, so both end together.
	 */
	private static final long SMART_CONFIG_DURATION_IN_SECONDS = 40l;// duration
																			// in
																			// seconds,
																			// 40s
	private DialogClickListener retryListener;
	/**
	 * Scratch list in checkResultList holding searched switches that match one in the home; it is
	 * subtracted from the result list.
	 */
	private ArrayList<WeconnSmartSwitch> weconnSmartSwitchList;
	/**
	 * Filtered search result that drives the next step: zero, one or several entries decide retry,
	 * direct registration or the picker popup.
	 */
	private ArrayList<WeconnSmartSwitch> weconnSmartSwitchForReulstList;
	/**
	 * Switch to register. It is set from the filtered list, from the picker rows, or from the
	 * trouble-shooting page when fromDoubleShooting is non-zero.
	 */
	private WeconnSmartSwitch selectedSmartSwitch;
	private View view;

	/**
	 * Message codes for handler. 2016, 702, 4, 905, 933 and 22 are compared as plain numbers in
	 * handleMessage and DialogClickListener.
	 */
	private static final int START_SMART_CONFIG = 1;
	private static final int GO_TO_CLOUD_REGISTER = 2;
	private static final int GO_TO_SUCCESS_VIEW = 3;
	private static final int INSTALL_FAILED = 4;
	private static final int SHOW_RETRY_DIA = 5;
	private static final int SHOW_905_DIA = 6;
	private static final int CHECK_UDP_SEARCH_RESULT = 7;
	private static final int SHOW_DEVICE_LIST_DIA = 9;
	private static final int NO_DEVICE_FOUND = 10;

	/**
	 * Gate for handleMessage: once false (goBack or onDestroyView), queued messages are only
	 * logged, so no view or dialog is touched after leaving.
	 */
	private boolean isViewVisible = false;
	private Dialog dia_retry = null;
	private Dialog dia_905 = null;
	private Dialog dia_currentUser = null;
	private Dialog dia_no_device = null;
	private Dialog dia_install_failed = null;

	private DialogActivity da = new DialogActivity();
	/**
	 * Non-zero makes onCreateView skip smart config and go straight to cloud registration with the
	 * switch stored on the trouble-shooting details page.
	 */
	public static int fromDoubleShooting = 0;
	/**
	 * Counts empty search rounds: the first empty round restarts smart config, the second goes to
	 * NO_DEVICE_FOUND.
	 */
	private int noFoundcount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers this page with FragmentFactory under its name before inflating, so navigation
		// by that name can find it.
		FragmentFactory.putFragment(getActivity(),3,"fragment5_1_3_install_wifiss_install");
		view_page = inflater.inflate(R.layout.fragment5_1_3_install_wifiss_install,
				container, false);
		isViewVisible = true;
		// Clears the static search results left by an earlier run; otherwise old switches would be
		// counted in this run's CHECK_UDP_SEARCH_RESULT.
		if (WeconnAPI.searchResaultList != null
				&& WeconnAPI.searchResaultList.size() > 0)
			WeconnAPI.searchResaultList.clear();
		if (weconnSmartSwitchForReulstList != null
				&& weconnSmartSwitchForReulstList.size() > 0) {
			weconnSmartSwitchForReulstList.clear();
		}
		// init must run before any message is posted, because handler cases write to the views it
		// looks up.
		init();
		model = new Act1_20_Control(getActivity(), handler);
		// WeconnAPI is given this handler too, so its callbacks run on the same message queue as
		// the install steps.
		mWeconnAPI = WeconnAPI.getInstance(getActivity(), handler);
		if (fromDoubleShooting == 0) {
			handler.sendEmptyMessage(START_SMART_CONFIG);
		} else {
			// When coming back from trouble shooting with a stored switch, it goes straight to
			// registration; without one it falls back to a normal smart-config run and resets the
			// flag.
			if (Fragment5_1_3_2_2_install_wifiss_trouble_shooting_details_2.wss != null) {
				selectedSmartSwitch = Fragment5_1_3_2_2_install_wifiss_trouble_shooting_details_2.wss;
				handler.sendEmptyMessage(GO_TO_CLOUD_REGISTER);
			} else {
				handler.sendEmptyMessage(START_SMART_CONFIG);
				fromDoubleShooting = 0;
			}
		}

		return view_page;
	}

	private void init() {
		weconnSmartSwitchList = new ArrayList<WeconnSmartSwitch>();
		weconnSmartSwitchForReulstList = new ArrayList<WeconnSmartSwitch>();



		// Hides a view of the host activity while this page is shown.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		tv_cancel = (TextView) view_page
				.findViewById(R.id.tv_fragment5_1_3_install_wifiss_install_cancel);
		iv_installation_progress_rotate = (ImageView) view_page
				.findViewById(R.id.iv_installation_progress_rotate);
		iv_installation_progress_icon = (ImageView) view_page.findViewById(R.id.iv_installation_progress_icon);
		tv_text = (TextView) view_page
				.findViewById(R.id.tv_fragment5_1_3_install_wifiss_install_text);
		tv_details = (TextView) view_page
				.findViewById(R.id.tv_fragment5_1_3_install_wifiss_install_details);
		tv_countdown =(TextView) view_page
				.findViewById(R.id.tv_fragment5_1_3_install_wifiss_install_countdown);
		tv_page_title = (TextView) view_page.findViewById(R.id.tv_fragment5_1_3_install_wifiss_install_page_title);
		// Titles the page as step 3 of 5; GO_TO_CLOUD_REGISTER later changes it to step 4 of 5.
		tv_page_title.setText(String.format(getString(R.string.camera_settings_instruction_step_of),3,5));
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		anim_progress_rotate = AnimationUtils.loadAnimation(getActivity(),
				R.anim.rotate);
	}

	/**
	 * 注册云
	 * @param wss
	 */
	private void cloudRegisterDevice(WeconnSmartSwitch wss) {
		// homeID is only logged; the registration call is passed the switch, this handler and the
		// activity, and the handler takes its result in the 2016 case.
		final String homeID = C.getCurrentHome().getHomeID();
		Log.i(TAG, "fx final homeID=" + homeID);
		model.homeAddWiFiSmartSwitch(wss, handler, getActivity());
	}

	/**
	 * 40 000 ms countdown ticking every second, created once per fragment instance and restarted
	 * on each START_SMART_CONFIG.
	 */
	private UDPSearchTimer udpSearchTimer = new UDPSearchTimer(SMART_CONFIG_DURATION_IN_SECONDS * 1000, 1000);


	/**
	 * 倒计时
	 * 
	 */
	private class UDPSearchTimer extends CountDownTimer {

		public UDPSearchTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Clears the countdown text and asks handler to inspect what the search collected
			// during the 40 seconds.
			tv_countdown.setText("");
			handler.sendEmptyMessage(CHECK_UDP_SEARCH_RESULT);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 39 500 ms left shows as 39 seconds.
			tv_countdown.setText(getString(R.string.isc5_installation_install_countdown)+" "+millisUntilFinished / 1000+" "+getString(R.string.isc5_installation_install_countdown_seconds));
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("fragment5_1_3_install_wifiss_install fx", "install handler, msg.waht=" + msg.what);
			// Messages keep arriving after the page is left, for example from the timer or
			// WeconnAPI, so they are ignored here rather than dequeued.
			if (!isViewVisible) {
				Log.e(TAG, "user has left the page,so handle nothing,msg.waht=" + msg.what);
			} else {
				switch (msg.what) {
				case START_SMART_CONFIG:
					//smartConfig
					tv_text.setText(R.string.wifi_smart_switch_install_status_1);
					// Starts broadcasting ssid and pwd for 40 seconds; the timer started next ends
					// at the same time and triggers the result check.
					WeconnAPI.SetWiFi(ssid, pwd,
							SMART_CONFIG_DURATION_IN_SECONDS);
					udpSearchTimer.start();
					break;
				case GO_TO_CLOUD_REGISTER:
					// Moves the step indicator to 4 of 5 and swaps the progress icon before
					// registering.
					tv_page_title.setText(String.format(getString(R.string.camera_settings_instruction_step_of),4,5));
					iv_installation_progress_icon.setImageResource(R.drawable.isc5_add_cloud_register_icon);
					tv_text.setText(R.string.wifi_smart_switch_install_status_3);
					Log.e(TAG, "cloudRegisterDevice: MAC:" + selectedSmartSwitch.getMac());// 云注册
					cloudRegisterDevice(selectedSmartSwitch);
					break;
				case GO_TO_SUCCESS_VIEW:
					// Stops the connections and search only while mWeconnAPI is non-null, then
					// clears it so a later cleanup skips them.
					if (mWeconnAPI != null) {
						WeconnAPI.stopTCPContection();
						WeconnAPI.stopUDPContectionForSearch();
						WeconnAPI.stopSearch();
						mWeconnAPI = null;
					}
					// Resets the trouble-shooting shortcut so the next install starts with smart
					// config.
					fromDoubleShooting = 0;
					FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment5_1_5_install_wifiss_success");
					break;
				case INSTALL_FAILED:
					showInstallFailed(INSTALL_FAILED);
					Log.e(TAG, "INSTALL_FAILED：" + msg.arg1);
					break;
				case SHOW_RETRY_DIA:
					showRetryDia(msg.arg1);
					break;
				case SHOW_905_DIA:
					show905Dia();
					break;
				case CHECK_UDP_SEARCH_RESULT:
					// Example: the search finds A, B and C and the home already has B. With
					// isChangeWifi false the list becomes A, C, so A is preselected and the picker
					// opens. With isChangeWifi true it becomes B alone, and B is registered
					// directly.
					tv_text.setText(R.string.wifi_smart_switch_install_status_2);
					checkResultList();
					for (WeconnSmartSwitch wss : WeconnAPI.searchResaultList) {
						Log.d(TAG, "搜索的插座的mac" + wss.getMac());
					}

					for (WeconnSmartSwitch wss : weconnSmartSwitchForReulstList) {
						Log.d(TAG, "过滤后的插座的mac" + wss.getMac());
					}

					int listSize = weconnSmartSwitchForReulstList.size();
					Log.d(TAG, "插座列表长度=" + listSize);
					if (listSize == 0) {
						// Only one automatic retry: noFoundcount goes from 0 to 1 here, so a
						// second empty result goes to trouble shooting.
						if (noFoundcount == 0) {
							handler.sendEmptyMessage(START_SMART_CONFIG);
							noFoundcount++;
						} else {
							sendEmptyMessage(NO_DEVICE_FOUND);
						}

					} else if (listSize == 1) {//只搜索出来一个设备
						selectedSmartSwitch = weconnSmartSwitchForReulstList.get(0);
						sendEmptyMessage(GO_TO_CLOUD_REGISTER);
					} else {//大于一个弹出设备列表
						// Preselects the first entry so the picker's add button has a switch to
						// register even if the user taps no row.
						selectedSmartSwitch = weconnSmartSwitchForReulstList.get(0);
						sendEmptyMessage(SHOW_DEVICE_LIST_DIA);
					}
					break;
				case SHOW_DEVICE_LIST_DIA:
					popDeviceList();
					break;
				case NO_DEVICE_FOUND:
					toTroubleShooting();
					if(WeconnAPI.searchResaultList!=null&&WeconnAPI.searchResaultList.size() >0){
					WeconnAPI.searchResaultList.clear();
					}
					if(weconnSmartSwitchForReulstList!=null&&weconnSmartSwitchForReulstList.size() >0){
						weconnSmartSwitchForReulstList.clear();
					}
					break;
				case 2016:// 注册云结果
					// arg1 of 1 means success. arg1 of 702 or 4 goes to ErrorCode.onDupLogin with
					// arg2. arg2 of 905 or 933 shows the 905 dialog. Anything else shows the
					// install-failed dialog.
					Log.d(TAG+"cloudRegisterHandler", "msg.arg1==>" + msg.arg1+",msg.arg2==>>"+msg.arg2);
					if (msg.arg1 == 1) {
						Log.d(TAG, "cloud register success");
						// The switch is added to the home list first, so the cleanup below
						// includes it in stopUDPContection and later filters treat it as in the
						// home.
						C.getCurrentHome().getWifiSitchList().add(selectedSmartSwitch);
						sendEmptyMessage(GO_TO_SUCCESS_VIEW);
						// Runs before the queued GO_TO_SUCCESS_VIEW is handled and clears
						// mWeconnAPI, so that case skips its own stop calls.
						if (mWeconnAPI != null) {
							WeconnAPI.stopTCPContection();
							WeconnAPI.stopUDPContection(C.getCurrentHome().getWifiSitchList());
							WeconnAPI.stopSearch();
							WeconnAPI.stopUDPContectionForSearch();
							mWeconnAPI = null;
						}

					} else {
						//重复登录或者是AuthorToken过期
						if((msg.arg1 == 702)||(msg.arg1 == 4)){
							// If the duplicate-login handling throws, the install-failed dialog is
							// shown instead.
							try {
								ErrorCode.onDupLogin(getActivity(),msg.arg2);
							} catch (Exception e) {
								e.printStackTrace();
								Log.e(TAG,""+ e.getMessage());
								sendEmptyMessage(INSTALL_FAILED);
							}
						}
						else if(msg.arg2 == 905||msg.arg2 == 933 ){
							// Both 905 and 933 lead to the same dialog, whose OK button returns to
							// the prepare page.
							sendEmptyMessage(SHOW_905_DIA);
						}
						else
						{
							sendEmptyMessage(INSTALL_FAILED);
						}
					}
					break;
				default:
					break;
				}
				// Passes the message to the base Handler only after the view is still visible and
				// the case has run.
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Maps dialog buttons to navigation by the type it was built with. Yes: 10 goes to trouble
	 * shooting, 905 to the prepare page, 4 to device selection, and any other type posts
	 * INSTALL_FAILED. No: 10 goes back, 4 to the prepare page, 22 to the fortify page.
	 */
	private class DialogClickListener implements DialogActivity.BtnOnclick {
		private int dialogType = 0;

		public DialogClickListener(int type) {
			dialogType = type;
		}

		public void setDialogType(int dialogType) {
			this.dialogType = dialogType;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG, "yesOnclick ,type=" + dialogType);
			if (dialogType == NO_DEVICE_FOUND) {
				toTroubleShooting();
			} else if (dialogType == 905) {
				FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment5_1_1_install_wifiss_prepare");
			} else if (dialogType == INSTALL_FAILED) {
				FragmentFactory.FragmentToAct(getActivity(),Act1_6_0_Select_Install_Device.class);
			}
			else {
				handler.sendEmptyMessage(INSTALL_FAILED);
			}
		}

		@Override
		public void noOnclick() {
			Log.d(TAG, "noOnclick ,type=" + dialogType);
			if (dialogType == NO_DEVICE_FOUND) {
				goBack();
			}
			else if (dialogType == INSTALL_FAILED) {
				FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment5_1_1_install_wifiss_prepare");
			}
			else if (dialogType == 22){//fortify
				FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment10_1_fortify");
			}		}
	}

	/**
	 * 上一步
	 */
	public void goBack() {
		// Cleared first so any message still queued is ignored while the page is being left.
		isViewVisible = false;
		stopAnimation(iv_installation_progress_rotate);
		handler.removeCallbacks(null);
		dismissAllDialog();
		// Same stop sequence as GO_TO_SUCCESS_VIEW, guarded by mWeconnAPI so it runs at most once.
		if (mWeconnAPI != null) {
			WeconnAPI.stopTCPContection();
			WeconnAPI.stopUDPContectionForSearch();
			WeconnAPI.stopSearch();
			mWeconnAPI = null;
		}
		FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment5_1_1_install_wifiss_prepare");
	}

	/**
	 * 筛选出不属于当前Home的插座
	 */
	protected void checkResultList() {
		// Both lists are rebuilt on every check, so the result reflects only the current contents
		// of WeconnAPI.searchResaultList.
		weconnSmartSwitchForReulstList.clear();
		weconnSmartSwitchList.clear();
		if (isChangeWifi == true) {
			// This branch trims the shared static search list in place, then copies what is left.
			filterDeviceBelongToCurrentUser();
			weconnSmartSwitchForReulstList.addAll(WeconnAPI.searchResaultList);
		} else {
			if (WeconnAPI.searchResaultList != null
					&& WeconnAPI.searchResaultList.size() > 0
					&& C.getCurrentHome().getWifiSitchList().size() > 0) {
				Log.e(TAG, "开始遍历插座");
				// Collects each searched switch that isEquals any home switch; a switch matching
				// several home entries is added more than once, which removeAll below handles.
				for (WeconnSmartSwitch wssSearched : WeconnAPI.searchResaultList) {
					for (WeconnSmartSwitch wssInHome : C.getCurrentHome().getWifiSitchList()) {
						if (wssSearched.isEquals(wssInHome)) {
							weconnSmartSwitchList.add(wssSearched);
						}
					}
				}
				// removeAll drops every element equal to a collected instance, leaving only
				// switches not yet in the home.
				weconnSmartSwitchForReulstList.addAll(WeconnAPI.searchResaultList);
				weconnSmartSwitchForReulstList.removeAll(weconnSmartSwitchList);
			} else if (WeconnAPI.searchResaultList.size() > 0
					&& C.getCurrentHome().getWifiSitchList().size() == 0) {
				// With an empty home list nothing can match, so every searched switch qualifies.
				weconnSmartSwitchForReulstList.addAll(WeconnAPI.searchResaultList);
			}
		}

	}

	/**
	 * 只保留已属于当前Home的插座设备
	 */
	private void filterDeviceBelongToCurrentUser() {
		// An Iterator is used so non-matching switches can be removed while looping; removing
		// through the list itself would fail during iteration.
		Iterator<WeconnSmartSwitch> iterator = WeconnAPI.searchResaultList.iterator();
		while (iterator.hasNext()) {
			WeconnSmartSwitch wssSearched = iterator.next();
			boolean isBelong = false;
			for (WeconnSmartSwitch wssInHome : C.getCurrentHome().getWifiSitchList()) {
				if (wssSearched.isEquals(wssInHome)) {
					isBelong = true;
					break;
				}
			}
			if (!isBelong) {
				iterator.remove();
			}
		}
	}


	/**
	 * 安装失败重试
	 * 
	 * @param type
	 */
	private void showRetryDia(int type) {
		// One retry listener is reused across calls and its type is updated, so the buttons act on
		// the latest failure type.
		if (retryListener == null) {
			retryListener = new DialogClickListener(type);
		} else {
			retryListener.setDialogType(type);
		}
		// The dialog is built once through DialogActivity.init; later calls only show it again if
		// it is hidden.
		if (dia_retry == null) {
			dia_retry = da.init(getActivity(), "",
					getResources().getString(R.string.wifi_smart_switch_retry),
					getResources().getString(R.string.Cancel),
					getResources().getString(R.string.Retry), retryListener, true);
		} else {
			if (!dia_retry.isShowing()) {
				dia_retry.show();
			}
		}
	}

	/**
	 * 905
	 */
	private void show905Dia() {
		// Built once with type 905 and only an OK text; later calls re-show the same dialog.
		if (dia_905 == null) {
			DialogClickListener listener = new DialogClickListener(905);
			dia_905 = da.init(getActivity(),getResources().getString(R.string.dia_905_title_for_smart_switch),
					getString(R.string.dia_905_content_for_smart_switch_eu), getResources().getString(R.string.OK), "",
					listener, true);
		} else {
			if (!dia_905.isShowing()) {
				dia_905.show();
			}
		}

	}

	/**
	 * 本地存在相同的插座
	 */
	private void showCurrentUserDia() {
		if (dia_currentUser == null) {
			DialogClickListener listener = new DialogClickListener(22);
			String title = "";
			String content;
			// Wording depends on C.isChangeCameraWiFi: a reset-Wi-Fi title and text, or an empty
			// title with an already-added message.
			if(C.isChangeCameraWiFi){
				title=getString(R.string.isc5_reset_wifi_title);
				content=getString(R.string.isc5_reset_wifi);
			}else{
				content = getString(R.string.isc3_installation_input_wifi_exception_already_has);

			}
			
			dia_currentUser = da.init(getActivity(), title,
					content, 
					null,getString(R.string.isc5_installation_ok),
					listener, true);
		} else {
			if (!dia_currentUser.isShowing()) {
				dia_currentUser.show();
			}
		}

	}

	/**
	 * 没有搜索到设备
	 */
	private void showNoDeviceDia() {
		// Builds a fresh dialog of type NO_DEVICE_FOUND on each call, replacing the dia_no_device
		// reference that dismissAllDialog checks.
		DialogClickListener listener = new DialogClickListener(NO_DEVICE_FOUND);
		dia_no_device = da.init(getActivity(),getString(R.string.wifi_smart_switch_install_popup_no_device_title),
				getString(R.string.wifi_smart_switch_install_popup_no_device_text), 
				getString(R.string.isc5_installation_title_connecting_trouble_shooting), getString(R.string.isc5_installation_set_wifi_retry_dia_retry), listener, true);
	}


	/**
	 * 安装失败
	 * 
	 */
	private void showInstallFailed(int type) {
		// The listener type is fixed by the first call, since later calls only re-show the
		// existing dialog.
		if (dia_install_failed == null) {
			DialogClickListener listener = new DialogClickListener(type);
			dia_install_failed = da.init(getActivity(),
					getString(R.string.wifi_smart_switch_failed_title), getString(R.string.wifi_smart_switch_failed_eu),
					getString(R.string.Cancel), getString(R.string.Retry), listener, true);
		} else {
			if (!dia_install_failed.isShowing()) {
				dia_install_failed.show();
			}
		}
	}


	/**
	 * 关闭dialog
	 */
	private void dismissAllDialog() {
		// Closes the 905 dialog, the no-device dialog and the device picker if they are showing,
		// before goBack navigates.
		if (dia_905 != null && dia_905.isShowing()) {
			dia_905.dismiss();
		}
		if (dia_no_device != null && dia_no_device.isShowing()) {
			dia_no_device.dismiss();
		}
		if (popWindow_deviceList != null && popWindow_deviceList.isShowing()) {
			popWindow_deviceList.dismiss();
		}
	}

	/**
	 * 跳到Trouble Shooting界面
	 */
	private void toTroubleShooting() {
		// Tells the trouble-shooting page where to go back to, then opens it.
		Fragment5_1_3_2_install_wifiss_trouble_shooting.fromPage = "fragment5_1_1_install_wifiss_prepare";
		FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment5_1_3_2_install_wifiss_trouble_shooting");
		if (selectedSmartSwitch != null) {
			// Hands the selected switch to the details page; its static wss is what onCreateView
			// reads when fromDoubleShooting is non-zero.
			Fragment5_1_3_2_2_install_wifiss_trouble_shooting_details_2.wss = selectedSmartSwitch;
		}
	}


	/**
	 * pop出list
	 */
	private void popDeviceList() {
		  // Status bar height is measured on each call, and createWindow uses it when it first
		  // sizes the popup.
		  Rect frame = new Rect();  
		  getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
		  statusBarHeight = frame.top; 
		Log.e(TAG, "statusBarHeight=="+statusBarHeight);
		if (popWindow_deviceList == null) {
			createWindow();
		}
		if (!popWindow_deviceList.isShowing()) {
			// Example: a 72 px status bar and 50 dp converting to 150 px put the popup's top at y
			// = 222.
			popWindow_deviceList.showAtLocation(view_page, Gravity.TOP, 0,statusBarHeight+DensityUtil.dip2px(getActivity(), 50));
		}
	}

	/**
	 * 创建窗口
	 */
	private void createWindow() {
		// Built only on the first popDeviceList; later calls reuse the window, adapter and button
		// listener.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_smart_switch_list, null);
		view.setBackgroundResource(R.drawable.bg_mengban);
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		Windown_W = wm.getDefaultDisplay().getWidth();
		Windown_H = wm.getDefaultDisplay().getHeight();
		popWindow_deviceList = new PopupWindow(getActivity());
		popWindow_deviceList.setContentView(view);
		popWindow_deviceList.setWidth(Windown_W);
		// Fills the screen below the status bar and a 50 dp band, matching the y offset used in
		// popDeviceList.
		popWindow_deviceList.setHeight(Windown_H-statusBarHeight-DensityUtil.dip2px(getActivity(), 50));
		popWindow_deviceList.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.pop_bg));
		popWindow_deviceList.setFocusable(false);
		Button bt_add = (Button) view.findViewById(R.id.bt_add);
		TextView tv_found_device = (TextView) view
				.findViewById(R.id.tv_found_device);
		ListView lv_device = (ListView) view.findViewById(R.id.lv_device);
		// The found count is formatted once at creation from the current filtered list size.
		tv_found_device.setText(String.format(
						getResources()
								.getString(
										R.string.wifi_smart_switch_install_popup_select_text_up),
						weconnSmartSwitchForReulstList.size()));
		MyAdapter adapter = new MyAdapter();
		lv_device.setAdapter(adapter);
		// Registers whatever selectedSmartSwitch holds at tap time: the preselected first entry or
		// the last tapped row.
		bt_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow_deviceList.dismiss();
				handler.sendEmptyMessage(GO_TO_CLOUD_REGISTER);
			}
		});

	}

	/**
	 * Rows come straight from weconnSmartSwitchForReulstList. getItem and getItemId return
	 * placeholders, so rows are identified only by position.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return weconnSmartSwitchForReulstList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on each call without reusing convertView, so every redraw
			// rebuilds the selection marks from selectedSmartSwitch.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.pop_selecte_smart_switch_item, parent, false);
			ImageView iv_select_item = (ImageView) view
					.findViewById(R.id.iv_select_item);
			ImageView iv_select_item_icon = (ImageView) view
					.findViewById(R.id.iv_device_list_item_icon);
			TextView tv_device_type = (TextView) view
					.findViewById(R.id.tv_device_type);
			TextView tv_device_sn = (TextView) view
					.findViewById(R.id.tv_device_sn);
			iv_select_item_icon.setImageResource(R.drawable.wifi_smart_switch_icon);
			// Marks as selected the row whose switch isEquals selectedSmartSwitch.
			if (weconnSmartSwitchForReulstList.get(position).isEquals(selectedSmartSwitch)) {
				iv_select_item.setImageResource(R.drawable.isc5_list_item_selected);
			} else {
				iv_select_item.setImageResource(R.drawable.isc5_list_item_unselected);
			}
			tv_device_type.setText(getResources().getString(R.string.wifi_smart_switch));
			tv_device_sn.setText(getResources().getString(R.string.wifi_smart_switch_install_mac) + weconnSmartSwitchForReulstList.get(position).getMac());
			
			final int pos = position;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("fragment5_1_3_install_wifiss_install MyAdapter",
							"position=" + pos + " is onclicked");
					// Changes the selection and redraws every row, so only the tapped row shows
					// the selected mark.
					selectedSmartSwitch = weconnSmartSwitchForReulstList.get(pos);
					refreshData();
				}
			});
			return view;
		}

		private void refreshData() {
			notifyDataSetChanged();
		}

	}

	@SuppressWarnings("deprecation")
	private void startAnimation(View view) {
		view.startAnimation(anim_progress_rotate);
	}

	private void stopAnimation(View view) {
		view.clearAnimation();
	}

	@Override
	public void onDestroyView() {
		// Cancels the countdown so onFinish can no longer post CHECK_UDP_SEARCH_RESULT for a
		// destroyed view.
		isViewVisible = false;
		if (udpSearchTimer != null) {
			udpSearchTimer.cancel();
			udpSearchTimer = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		// Starts the rotating progress animation each time the page resumes; goBack clears it.
		isViewVisible = true;
		startAnimation(iv_installation_progress_rotate);
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
