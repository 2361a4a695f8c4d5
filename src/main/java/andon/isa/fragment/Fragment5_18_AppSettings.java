/*
 * Shows and changes the app's push-notification switches for two device types, keyed "0" (ISC3)
 * and "1" (safety monitor), where a stored status of "0" means notifications are on. On creation
 * it registers itself with FragmentFactory, shows a progress overlay and asks the model for the
 * current settings. The handler fills map from the reply, and setBtn moves the switches to match.
 * Flipping a switch sends both device statuses through setPushInfo, and a successful reply copies
 * the switch positions back into map. Replies that arrive while the fragment is stopped are held
 * and replayed in onResume.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.util.MySlipSwitch;
import andon.isa.database.DeviceSwitch;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.setting.Act5_18_AppSettings_Model;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class Fragment5_18_AppSettings extends Fragment {

	private View fragment5_18_app_settings;
	private Button app_setting_bt_title_back;
	private TextView app_setting_tv_title_back;
	private static String TAG = "Fragment5_18_AppSettings:";
	private TextView ss_app_setting_safety_monitor_tv;
	private PDialogUtil dialogUtil;	
	private RelativeLayout layout;

	/**
	 * Performs both requests and answers on handler, with the request code passed in coming back
	 * as msg.what so handleMessage can tell GET and SET replies apart.
	 */
	private Act5_18_AppSettings_Model appSettings_Model = new Act5_18_AppSettings_Model();

	/**
	 * Request codes echoed back as msg.what; they only need to differ from each other.
	 */
	private static final int GET_PUSH_INFO = 5180;
	private static final int SET_PUSH_INFO = 5181;
	/**
	 * Set in onResume and cleared in onStop; handler keeps a reply that arrives while it is false
	 * and handles it in onResume.
	 */
	public boolean isShowing = false;
	/**
	 * Copy of a reply received while not showing; a later one overwrites it, so at most one reply
	 * is replayed.
	 */
	private Message pendingMsg;
	
	private MySlipSwitch ss_safety_monitor;
	private MySlipSwitch ss_safety_isc3;
	
	// 设备类型 -> 开关状态
	private Map<String, String> map = new HashMap<String, String>();
	public static String getFragment() {
		return fragment;
	}

	public static void setFragment(String fragment) {
		Fragment5_18_AppSettings.fragment = fragment;
	}

	private static String fragment = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Registers this page under slot 1 with FragmentFactory and highlights tab 1 on the home
		// activity before the layout is inflated.
		FragmentFactory.putFragment(getActivity(),
				1,
		"fragment5_18_app_settings");
		((Act_HomePage) getActivity()).clearAndchosenSelection(1);
		fragment5_18_app_settings = inflater.inflate(
				R.layout.fragment5_18_app_settings, container, false);
		initUI();
		// Hides a section of the hosting activity's layout, not of this fragment's view.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		onClickEvent();
		// dialogUtil must be set before showProgress uses it, and the GET request goes out last so
		// its reply finds the views and listeners already in place.
		dialogUtil = PDialogUtil.getInstance();
		SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.iSA, "fragment5_18_app_settings");
		showProgress();	
		
		appSettings_Model.getPushInfo(GET_PUSH_INFO, handler, 
																	getActivity(), TAG);
		return fragment5_18_app_settings;
	}

	/**
	 * Only the monitor switch is disabled while a request is pending; the ISC3 switch is already
	 * disabled by initUI.
	 */
	private void showProgress() {
		ss_safety_monitor.setEnabled(false);
		dialogUtil.showProgressbar(getActivity(), layout, null);
	}

	// 取消progress动画
	private void cancelProgress() {
		dialogUtil.cancelProgress();
		ss_safety_monitor.setEnabled(true);
	}


	private void initUI() {
		
		layout = (RelativeLayout) fragment5_18_app_settings
				.findViewById(R.id.layout);
		app_setting_bt_title_back = (Button) fragment5_18_app_settings
				.findViewById(R.id.app_setting_bt_title_back);
		app_setting_tv_title_back = (TextView) fragment5_18_app_settings
				.findViewById(R.id.app_setting_tv_title_back);
		ss_app_setting_safety_monitor_tv = (TextView) fragment5_18_app_settings
				.findViewById(R.id.ss_app_setting_safety_monitor_tv);
	
		// Starts in the on position, so the page shows notifications on until the GET reply
		// arrives.
		ss_safety_monitor = (MySlipSwitch) fragment5_18_app_settings
				.findViewById(R.id.ss_app_setting_safety_monitor);
		// 设置开关外观样式
		ss_safety_monitor.setImageResource(R.drawable.bt_on,
				R.drawable.bt_off, R.drawable.btn_slip);
		// 设置开关滑动条状态为打开状态
		ss_safety_monitor.setSwitchState(true);
		
		ss_safety_isc3 = (MySlipSwitch) fragment5_18_app_settings
				.findViewById(R.id.ss_app_setting_safety_isc3);
		// 设置开关外观样式
		ss_safety_isc3.setImageResource(R.drawable.bt_on,
				R.drawable.bt_off, R.drawable.btn_slip);
		// 设置开关滑动条状态为打开状态
		ss_safety_isc3.setSwitchState(true);
		
		RelativeLayout rl_isc3Notifications = (RelativeLayout) fragment5_18_app_settings
				.findViewById(R.id.rl_isc3Notifications);
		TextView tv_isc3Notifications_note = (TextView) fragment5_18_app_settings
				.findViewById(R.id.tv_isc3Notifications_note);
		
		// 隐藏ISC3通知设置
		rl_isc3Notifications.setVisibility(View.GONE);
		tv_isc3Notifications_note.setVisibility(View.GONE);
		
		ss_safety_isc3.setEnabled(false);
	}

	public void toBack() {
		FragmentFactory.getFragmentInstance(
				getFragmentManager(),
				"fragment10_3_1_message");
	}

	private void onClickEvent() {
		app_setting_bt_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toBack();
			}
		});
		app_setting_tv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toBack();
			}
		});


		/**
		 * 滑动块的回调监听
		 */
		ss_safety_monitor.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				// Both devices are always sent. The monitor gets "0" when switched on and "1" when
				// off, while ISC3 keeps its last known status from map, or "0" if nothing was
				// loaded. For example, with map {"0"="1","1"="0"} and the switch turned off, the
				// list is [ISC3 "1", monitor "1"].
				List<DeviceSwitch> deviceSwitchs = new ArrayList<DeviceSwitch>();
				showProgress();
				Log.i(TAG + "ss_safety_monitor", "isSwitchOn="+isSwitchOn);
				if (isSwitchOn) {
					
					DeviceSwitch dSwitch = new DeviceSwitch();
					dSwitch.setDeviceType("0");//ISC3
					if(map.size() > 0){
						dSwitch.setSwitchStatus(map.get("0"));
					}else{
						dSwitch.setSwitchStatus("0");
					}
					DeviceSwitch dSwitch1 = new DeviceSwitch();
					dSwitch1.setDeviceType("1");//SafetyMoniter
					dSwitch1.setSwitchStatus("0");
					deviceSwitchs.add(dSwitch);
					deviceSwitchs.add(dSwitch1);
				} else {
					DeviceSwitch dSwitch = new DeviceSwitch();
					dSwitch.setDeviceType("0");//ISC3
					if(map.size() > 0){
						dSwitch.setSwitchStatus(map.get("0"));
					}else{
						dSwitch.setSwitchStatus("0");
					}
					DeviceSwitch dSwitch1 = new DeviceSwitch();
					dSwitch1.setDeviceType("1");//SafetyMoniter
					dSwitch1.setSwitchStatus("1");
					deviceSwitchs.add(dSwitch);
					deviceSwitchs.add(dSwitch1);
				}
				for(int i=0;i<deviceSwitchs.size(); i++){
					Log.i(TAG + "ss_safety_monitor", "deviceSwitchs["+i+"]="+deviceSwitchs.get(i).toString());
				}
				
				Log.i(TAG + "ss_safety_monitor", "map ="+map.toString());
				// The switch has already moved by now, so a failed SET reply has setBtn move it
				// back from map.
				appSettings_Model.setPushInfo(SET_PUSH_INFO, handler,
																			deviceSwitchs, 
																			getActivity(), TAG);
			}
		});
		
		ss_safety_isc3.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			
			@Override
			public void onSwitched(boolean isSwitchOn) {
				// Mirrors the monitor listener: ISC3 gets "0" when on or "1" when off, the monitor
				// keeps its value from map (or "0"), and here the monitor entry is added first.
				List<DeviceSwitch> deviceSwitchs = new ArrayList<DeviceSwitch>();
				showProgress();
				Log.i(TAG + "ss_safety_isc3", "isSwitchOn="+isSwitchOn);
				if (isSwitchOn) {
					DeviceSwitch dSwitch = new DeviceSwitch();
					dSwitch.setDeviceType("0");//ISC3
					dSwitch.setSwitchStatus("0");
					DeviceSwitch dSwitch1 = new DeviceSwitch();
					dSwitch1.setDeviceType("1");//SafetyMoniter
					if(map.size() > 0){
						dSwitch1.setSwitchStatus(map.get("1"));
					}else{
						dSwitch1.setSwitchStatus("0");
					}
					deviceSwitchs.add(dSwitch1);
					deviceSwitchs.add(dSwitch);
				} else {
					DeviceSwitch dSwitch = new DeviceSwitch();
					dSwitch.setDeviceType("0");//ISC3
					dSwitch.setSwitchStatus("1");
					DeviceSwitch dSwitch1 = new DeviceSwitch();
					dSwitch1.setDeviceType("1");//SafetyMoniter
					if(map.size() > 0){
						dSwitch1.setSwitchStatus(map.get("1"));
					}else{
						dSwitch1.setSwitchStatus("0");
					}
					deviceSwitchs.add(dSwitch1);
					deviceSwitchs.add(dSwitch);
				}
				for(int i=0;i<deviceSwitchs.size(); i++){
					Log.i(TAG + "ss_safety_isc3", "deviceSwitchs["+i+"]="+deviceSwitchs.get(i).toString());
				}
				Log.i(TAG + "ss_safety_isc3", "map ="+map.toString());
				appSettings_Model.setPushInfo(SET_PUSH_INFO, handler,
																			deviceSwitchs, 
																			getActivity(), TAG);
			}
		});
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			Log.d(TAG,"handleMessage isShowing="+isShowing);
			// A reply that arrives after onStop is kept and handled again in onResume.
			if (!isShowing) {
				// Message.obtain copies the message because the original is recycled once
				// handleMessage returns; replaying the copy in onResume brings it back through
				// here with isShowing true.
				pendingMsg = Message.obtain(msg);
				return;
			}
			
			// For both request codes, arg1 of 1 means the call returned a result in obj, 4 is
			// handed to ErrorCode.onDupLogin with arg2, and any other value is reported as a
			// failure with arg2 logged.
			if (msg.what == GET_PUSH_INFO) {
				cancelProgress();
				if (msg.arg1 == 1) {
					Queue<DeviceSwitch> pushInfo	= (Queue<DeviceSwitch>) msg.obj;
					// A null or empty queue counts as a failure, and map is left as it was.
					if (pushInfo == null || pushInfo.size() == 0) {
						C.show(getActivity(), getResources().getString(R.string.fail));
						Log.i(TAG + "handler", "get push info fail");
					} else {
						// Entries are merged into map, so a device missing from the reply keeps
						// any earlier status.
						for(DeviceSwitch device : pushInfo){
							map.put(device.getDeviceType(), device.getSwitchStatus());
						}
						setBtn();
					}
				} else if (msg.arg1 == 4) {
					cancelProgress();
					// 重复登录
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					cancelProgress();
					// Only this failure toast checks isAdded, since getResources needs an attached
					// fragment.
					if (isAdded()) {
						C.show(getActivity(), getResources().getString(R.string.fail));
					}
					Log.i(TAG + "handler", "get push info fail" + msg.arg2);
				}
			}
			
			if (msg.what == SET_PUSH_INFO) {
				cancelProgress();
				if (msg.arg1 == 1) {
					String returnValue
																=	(String) msg.obj;
					// A null, empty or "0" result is a failure: setBtn resets the switches from
					// map, which still holds the statuses from before the change.
					if ((returnValue == null) || returnValue.equals("") || returnValue.equals("0")) {
						setBtn();
						C.show(getActivity(), getResources().getString(R.string.fail));
						Log.i(TAG + "handler", "set push info fail");
					} else {
						C.show(getActivity(), getResources().getString(R.string.success));
						// On success map is rebuilt from the switch positions with the inverted
						// encoding: on (true) stores "0", off stores "1".
						if(ss_safety_monitor.getSwitchState()){//true
							map.put("1", "0");
						}else{
							
							map.put("1", "1");
						}
						ss_app_setting_safety_monitor_tv.postInvalidate();
						
						if(ss_safety_isc3.getSwitchState()){//true
							map.put("0", "0");
						}else{
							
							map.put("0", "1");
						}
					}
				} else if (msg.arg1 == 4) {
					cancelProgress();
					// 重复登录
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					setBtn();
					cancelProgress();
					C.show(getActivity(), getResources().getString(R.string.fail));
					Log.i(TAG + "handler", "set push info fail" + msg.arg2);
				}
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Key "1" drives the monitor and key "0" drives ISC3, with "0" meaning on. An empty map puts
	 * both on and resets the monitor label. If a key is missing, equals throws and the catch
	 * swallows it, so a switch already set keeps its new state and the redraws are skipped.
	 */
	private void setBtn(){
		try{
			if(map != null && map.size() > 0){
				if(map.get("1").equals("0")){
					Log.i(TAG, "open-------------------------");
				ss_safety_monitor.setSwitchState(true);
			}else{
					Log.i(TAG, "close-------------------------");
					ss_safety_monitor.setSwitchState(false);
			}
				
				if(map.get("0").equals("0")){
					ss_safety_isc3.setSwitchState(true);
				}else{
					ss_safety_isc3.setSwitchState(false);
				}
			}else{
				Log.i(TAG, "open222-------------------------");
				ss_app_setting_safety_monitor_tv.setText(getResources().getString(R.string.app_setting_safety_monitor));
				ss_safety_monitor.setSwitchState(true);
				ss_safety_isc3.setSwitchState(true);
			}
			ss_app_setting_safety_monitor_tv.postInvalidate();
			ss_safety_monitor.postInvalidate();
			ss_safety_isc3.postInvalidate();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		
		// Set before replaying so handleMessage processes the held reply instead of storing it
		// again; sendMessage queues it rather than running it here.
		isShowing = true;
		super.onResume();
		if (pendingMsg != null) {
			handler.sendMessage(pendingMsg);
			pendingMsg = null;
		}
	}
	
	@Override
	public void onStop() {
		
		// Cleared on stop rather than pause, so a reply that arrives while the page is paused is
		// still handled at once.
		isShowing = false;
		super.onStop();
	}
}
