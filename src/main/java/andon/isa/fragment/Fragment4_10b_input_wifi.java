/*
 * Collects the Wi-Fi password for a preset SSID and, on Next, passes the SSID, password and an
 * encryption type to Fragment4_10b_install_camera through its static fields. A second setup path,
 * chosen by the isConnectUSBAtThisPage constant, instead drives a USB exchange with the camera
 * through usbCommunicateHandler: start communication, send the Wi-Fi settings, poll network state,
 * then request registration and device details. Each decoded reply makes the handler send the next
 * request, and the collected values stay in static fields until the handler's 504 case builds an
 * ISC3 record, adds it to the current user and opens the install page. The static sent_status
 * decides whether Next starts a transfer or moves on. Two Timers drive a sending animation and a
 * 30-second timeout that opens the trouble-shooting page, and onStop resets and cancels all of
 * these.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.camera.model.L;
import andon.isa.database.ISC3;
import andon.isa.protocol.USBProtocolEntity;
import andon.isa.protocol.USBReturnedMsg;
import andon.isa.protocol.USBReturnedMsgDecode;
import andon.isa.protocol.USBReturnedMsgEntity;
import andon.isa.util.FragmentFactory;
import andon.usb.USBConnectCamera;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most state is static, so values such as sent_status, ssid and the camera_* fields outlive a
 * single instance of this fragment until they are overwritten or reset in onStop.
 */
@SuppressLint("NewApi")
public class Fragment4_10b_input_wifi extends Fragment {

	public static int cameraType = 2;
	/**
	 * goBack opens the fragment named here, which defaults to the USB preparation page key.
	 */
	public static String fromPage = "fragment4_10b_prepare_2_usb";
	/**
	 * ssid is never assigned in this class, so it must be set before onCreateView: it fills the
	 * heading and is sent both in M03 and to the install page. pwd is overwritten from the trimmed
	 * text box on each Next or Retry.
	 */
	public static String ssid;
	public static String pwd;
	/**
	 * Sent as the encryption type only when the password is non-empty; both paths substitute 0 for
	 * an empty password.
	 */
	public static int wifiEncyrptType = 5;

	/**
	 * Filled from the protocol 8 reply (mac, enr, uid) and the protocol 12 reply (versions, model,
	 * type, ip), then copied into the ISC3 built when message 504 arrives with isAllowUnPlugUSB
	 * set.
	 */
	public static String camera_enr;
	public static String camera_firmwareVersion;
	public static String camera_hardwareVersion;
	public static String camera_ip;
	public static String camera_mac;
	public static String camera_productModel;
	public static String camera_productType;
	public static String camera_uid;

	/**
	 * 通讯的状态
	 */
	private static final int NEVER_SENT = 0;
	private static final int ALREADY_SENT_ONE_TIME = 1;
	private static final int NEED_RESENT = 2;
	
	/**
	 * Next reads this to choose between starting a USB transfer (NEVER_SENT or NEED_RESENT) and
	 * going to the next page (ALREADY_SENT_ONE_TIME); onStop sets it back to NEVER_SENT.
	 */
	private static int sent_status = 0;
	
	/**
	 * Private message codes for usbCommunicateHandler; the same switch also handles the 5xx codes
	 * listed in its cases.
	 */
	private static final int ENABLE_NEXT_BUTTON = 25111;
	private static final int DISABLE_NEXT_BUTTON = 25112; //使“下一步”按钮不可用
	private static final int START_CONNECT_CAMERA_BY_USB = 25113;
	private static final int CHANGE_ANIMATION = 25117;
	
	private TextView tv_fragment4_10b_input_wifi_ssid, tv_fragment4_10b_input_wifi_cancel, tv_fragment4_10b_input_wifi_tips;
	private EditText et_fragment4_10b_input_wifi_pwd;
	private View fragment4_10b_input_wifi;
	private Button btn_next;
	private ImageView iv_fragment4_10b_input_wifi_sending_animation, iv_show_or_hide;
	/**
	 * show_trouble_shooting_timer fires once after 30 s, while animation_timer repeats every 500
	 * ms; both are replaced on enable and cancelled and nulled on disable.
	 */
	private Timer show_trouble_shooting_timer, animation_timer;
	/**
	 * Flipped on the animation timer's thread and read when CHANGE_ANIMATION runs on the handler,
	 * which picks one of the two frames.
	 */
	private static boolean isChangeAnimation = false; //播发动画的标识
	private Dialog warningDia;// 弹出框
	/**
	 * Because the flag starts true, the first tap on the eye icon sets it false and applies the
	 * masking transformation and the hide icon.
	 */
	private boolean isShowPwd = true;
	private DialogActivity da = new DialogActivity();
	/**
	 * Set only after a complete protocol 12 reply. From then on 510/511 errors are ignored and
	 * message 504 takes the normal-finish branch instead of the cable-removal branch.
	 */
	private boolean isAllowUnPlugUSB = false; // 是否允许拔出USB
	
	private static final String TAG = "fragment4_10b_input_wifi ";
	/**
	 * Assigned only in the normal 504 branch, and both Next paths pass it to the install page as
	 * selectedISC3, so on the non-USB path it is null unless an earlier USB run in this process
	 * set it.
	 */
	private static ISC3 cameraAdded; // 添加进去的camera;
	
	/**
	 * Compile-time false, so onCreateView calls init_UI_no_USB; init_UI and init_usb run only if
	 * this is set to true.
	 */
	private static final boolean isConnectUSBAtThisPage = false; //在输入密码页面是否开始连接USB

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 3, "fragment4_10b_input_wifi");
		
		this.fragment4_10b_input_wifi = inflater.inflate(R.layout.fragment4_10b_input_wifi, container, false);
		if (isConnectUSBAtThisPage) {
			//在输入密码页面连接USB
			init_UI();
			init_usb();
		}else {
			//在输入密码页面不连接USB
			init_UI_no_USB();
		}
		
		return fragment4_10b_input_wifi;
	}
	
	/**
	 * 新建的输入密码页面
	 */
	private void init_UI_no_USB() {
		// This view is looked up in the host activity, not in this fragment's layout, so the
		// activity must contain home_security_linear_one.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		tv_fragment4_10b_input_wifi_ssid = (TextView) fragment4_10b_input_wifi.findViewById(R.id.tv_fragment4_10b_input_wifi_ssid);
		et_fragment4_10b_input_wifi_pwd = (EditText) fragment4_10b_input_wifi.findViewById(R.id.et_fragment4_10b_input_wifi_pwd);
		et_fragment4_10b_input_wifi_pwd.setFocusable(true);
		et_fragment4_10b_input_wifi_pwd.requestFocus();
		tv_fragment4_10b_input_wifi_cancel = (TextView) fragment4_10b_input_wifi.findViewById(R.id.tv_fragment4_10b_input_wifi_cancel);
		tv_fragment4_10b_input_wifi_tips = (TextView) fragment4_10b_input_wifi.findViewById(R.id.tv_fragment4_10b_input_wifi_tips);
		tv_fragment4_10b_input_wifi_tips.setVisibility(View.INVISIBLE);
		iv_fragment4_10b_input_wifi_sending_animation = (ImageView) fragment4_10b_input_wifi.findViewById(R.id.iv_fragment4_10b_input_wifi_sending_animation);
		iv_fragment4_10b_input_wifi_sending_animation.setVisibility(View.INVISIBLE);
		iv_show_or_hide = (ImageView) fragment4_10b_input_wifi.findViewById(R.id.iv_show_or_hide);
		btn_next = (Button) fragment4_10b_input_wifi.findViewById(R.id.bt_fragment4_10b_input_wifi_next);
		final String string = getResources().getString(R.string.isc5_installation_enter_wifi_pwd);
		String string_show = String.format(string, ssid);
		tv_fragment4_10b_input_wifi_ssid.setText(string_show);
		
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pwd = et_fragment4_10b_input_wifi_pwd.getText().toString().trim();
				// The text is trimmed, so a whitespace-only entry counts as empty and is sent with
				// encryption type 0. A non-empty entry sends the type as it is, 5 by default.
				// Passes the network details on to the install page; this branch does no USB work
				// on this page.
				Fragment4_10b_install_camera.cameraType = 2;
				Fragment4_10b_install_camera.fromPage = 0;
				Fragment4_10b_install_camera.selectedISC3 = cameraAdded;
				Fragment4_10b_install_camera.ssid = ssid;
				Fragment4_10b_install_camera.pwd = pwd;
				Fragment4_10b_install_camera.wifiEncyrptType = pwd.equals("") ? 0 : wifiEncyrptType;
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10b_install_camera");
			}
		});
		
		tv_fragment4_10b_input_wifi_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		iv_show_or_hide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the flag first and then applies it: true shows plain text with the show
				// icon, false masks the text with the hide icon.
				isShowPwd = !isShowPwd;
				if (isShowPwd) {
					iv_show_or_hide.setImageResource(R.drawable.show_pwd_icon);
					et_fragment4_10b_input_wifi_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else {
					iv_show_or_hide.setImageResource(R.drawable.hide_pwd_icon);
					et_fragment4_10b_input_wifi_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		
	}

	/**
	 * USB variant of the page: the views are the same, but Next starts or retries the USB transfer
	 * instead of navigating, and the sending animation is not hidden here.
	 */
	private void init_UI() {
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		tv_fragment4_10b_input_wifi_ssid = (TextView) fragment4_10b_input_wifi.findViewById(R.id.tv_fragment4_10b_input_wifi_ssid);
		et_fragment4_10b_input_wifi_pwd = (EditText) fragment4_10b_input_wifi.findViewById(R.id.et_fragment4_10b_input_wifi_pwd);
		et_fragment4_10b_input_wifi_pwd.setFocusable(true);
		et_fragment4_10b_input_wifi_pwd.requestFocus();
		tv_fragment4_10b_input_wifi_cancel = (TextView) fragment4_10b_input_wifi.findViewById(R.id.tv_fragment4_10b_input_wifi_cancel);
		tv_fragment4_10b_input_wifi_tips = (TextView) fragment4_10b_input_wifi.findViewById(R.id.tv_fragment4_10b_input_wifi_tips);
		tv_fragment4_10b_input_wifi_tips.setVisibility(View.INVISIBLE);
		iv_fragment4_10b_input_wifi_sending_animation = (ImageView) fragment4_10b_input_wifi.findViewById(R.id.iv_fragment4_10b_input_wifi_sending_animation);
		btn_next = (Button) fragment4_10b_input_wifi.findViewById(R.id.bt_fragment4_10b_input_wifi_next);
		final String string = getResources().getString(R.string.isc5_installation_enter_wifi_pwd);
		String string_show = String.format(string, ssid);
		tv_fragment4_10b_input_wifi_ssid.setText(string_show);
		iv_show_or_hide = (ImageView) fragment4_10b_input_wifi.findViewById(R.id.iv_show_or_hide);
		
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancels any pending 30 s timeout first, because enabling it later overwrites the
				// timer field without cancelling an older timer.
				setTroubleShootingEnable(false);
				// 如果点击时没在接收数据,就是做发送操作
				if (sent_status == NEVER_SENT || sent_status == NEED_RESENT) {
					// 重发

					pwd = et_fragment4_10b_input_wifi_pwd.getText().toString().trim();

					// The handler then starts the animation and the USB connection. The button is
					// made unclickable and the state is marked as sent, so no second transfer
					// starts until 502, 505 or the normal 504 finish makes the button clickable
					// again.
					usbCommunicateHandler.sendEmptyMessage(START_CONNECT_CAMERA_BY_USB);// 点击下一步即开始相机配置
					setNextButtonEnable(false);
					sent_status = ALREADY_SENT_ONE_TIME;// 设定已经发送标志为1
					setTroubleShootingEnable(true);// 开启超时监听
				} else {
					// Reached only after the state is ALREADY_SENT_ONE_TIME, for example once the
					// normal 504 finish has re-enabled the button.
					gotoNextPage();
				}
			}
		});
		
		tv_fragment4_10b_input_wifi_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		iv_show_or_hide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isShowPwd = !isShowPwd;
				if (isShowPwd) {
					iv_show_or_hide.setImageResource(R.drawable.show_pwd_icon);
					et_fragment4_10b_input_wifi_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else {
					iv_show_or_hide.setImageResource(R.drawable.hide_pwd_icon);
					et_fragment4_10b_input_wifi_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		
	}
	
	private void init_usb() {
		// closeAllConnect undoes this registration; it runs from onStop and at the start of
		// message 504.
		USBConnectCamera.getUsbConnectCameraInstance().registerUnPlugUsb(usbCommunicateHandler);
	}
	
	@SuppressLint("NewApi")
	protected void setNextButtonEnable(boolean isEnable) {
		// Uses setClickable, not setEnabled, so only clicks are blocked; swapping the background
		// between the next drawable and the grey colour is the only visual change.
		btn_next.setClickable(isEnable);

		if (isEnable) {
			btn_next.setBackground(getResources().getDrawable(R.drawable.next));
		} else {
			btn_next.setBackground(getResources().getDrawable(R.color.grey_inp_pwd_tips_color));
		}
	}

	/**
	 * 启停发送动画
	 * 
	 * @param isEnable
	 */
	protected void setAnimationEnable(boolean isEnable) {
		if (isEnable) {
			// Starts at once and repeats every 500 ms. The timer thread only flips the flag and
			// posts CHANGE_ANIMATION, so the image itself changes on the handler's thread. Call
			// with false before enabling again, because enabling overwrites the field.
			animation_timer = new Timer();
			animation_timer.schedule(new TimerTask() {

				@Override
				public void run() {
					isChangeAnimation = !isChangeAnimation;
					usbCommunicateHandler.sendEmptyMessage(CHANGE_ANIMATION);
				}
			}, 0, 500);
		} else {
			// The null check lets onStop and message 505 call this even when no animation was
			// started.
			if (animation_timer != null) {
				animation_timer.cancel();
			}
			animation_timer = null;
		}
	}

	/**
	 * Unlike the non-USB Next handler, this does not set ssid, pwd or the encryption type on the
	 * install page; it passes only the type, the origin and the camera built in case 504.
	 */
	protected void gotoNextPage() {
		//跳转至安装界面
		Fragment4_10b_install_camera.cameraType = 2;
		Fragment4_10b_install_camera.fromPage = 0;
		Fragment4_10b_install_camera.selectedISC3 = cameraAdded;
		FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10b_install_camera");
	}

	/**
	 * Created with the no-argument constructor, so messages run on the thread that constructed the
	 * fragment. This is the single state machine for the USB path: each case either updates the UI
	 * or sends the next request, whose reply comes back as another message.
	 */
	private Handler usbCommunicateHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			Log.d("fragment4_10b_input_wifi fx", "handler sentWiFiInfo, msg.waht="
					+ msg.what);

			switch (msg.what) {

			case 501:// USB连接创建成功
				Log.d("fragment4_10b_input_wifi usbCommunicateHandler", "USB connection create success");
				// First step of the exchange: M01 asks the camera to start communication, and its
				// reply arrives as message 509 with protocol number 2.
				USBConnectCamera.getUsbConnectCameraInstance().sendData(USBProtocolEntity.m01_startCommunication(), usbCommunicateHandler);
				changeProcessInfo(getString(R.string.isc3_installation_input_wifi_connecting_info_0));
				break;
			case DISABLE_NEXT_BUTTON://使“下一步”按钮不可用
				setNextButtonEnable(false);
				break;
			case ENABLE_NEXT_BUTTON://使“下一步”按钮可用
				setNextButtonEnable(true);
				break;
			case START_CONNECT_CAMERA_BY_USB://开始使用USB创建连接
				// The animation starts before connecting. This handler is passed to
				// connectUsbAccessory, and cases 501, 502 and 505 handle connection success,
				// failure and a refused permission.
				setAnimationEnable(true);
				USBConnectCamera.getUsbConnectCameraInstance().connectUsbAccessory(this);
				break;
			case CHANGE_ANIMATION://切换动画，显示成动态
				if (isChangeAnimation) {
					iv_fragment4_10b_input_wifi_sending_animation.setImageResource(R.drawable.isc3_install_4_10b_1_prepare_to_install_com1);
				}else {
					iv_fragment4_10b_input_wifi_sending_animation.setImageResource(R.drawable.isc3_install_4_10b_1_prepare_to_install_com2);
				}
				break;
			/**
			 * 收到USB消息的情况
			 */
			case 509:
				Log.d("fragment4_10b_input_wifi usbCommunicateHandler", "receive usb data");
				// msg.obj must be the raw byte array. If parsing or decoding returns null, the
				// message is dropped with no further request, so only the 30 s timeout set on
				// click moves the page on.
				byte[] receiveByte = (byte[])msg.obj;
				USBReturnedMsgEntity testUSBReturnedMsg = USBReturnedMsg.analyticalUSBProtocol(receiveByte);
				if (testUSBReturnedMsg != null) {
					Map<String, Object> resultMap = USBReturnedMsgDecode.decodeUSBReturnMsg(testUSBReturnedMsg);
					if (resultMap != null) {
						final int operaNum = testUSBReturnedMsg.getProtocolNum();
						Log.d("fragment4_10b_input_wifi usbCommunicateHandler", "operaNum==>>" + operaNum);
						// Dispatches on the reply's protocol number, and each case sends the
						// request for the next step; protocol numbers other than 2, 4, 6, 8 and 12
						// are ignored.
						switch (operaNum) {
						case 2:
							if (resultMap.containsKey(USBReturnedMsgDecode.M02_RESULT)) {
								int result_2 = (Integer)resultMap.get(USBReturnedMsgDecode.M02_RESULT);
								// A result of 0 sends M03 with ssid, pwd and the encryption type.
								// For example, pwd "" sends type 0, while pwd "abc" sends
								// wifiEncyrptType, 5 by default.
								if (result_2 == 0) {
									changeProcessInfo(getString(R.string.isc3_installation_input_wifi_connecting_info_0) + result_2);
									Log.d("fragment4_10b_input_wifi " , "receive startCommunication answer:" + result_2);
									//开始配置Wi-Fi连接，发送M03
									byte[] testUsbProtocol = USBProtocolEntity.m03_setWifi(ssid, pwd, pwd.equals("") ? 0 : wifiEncyrptType);
									USBConnectCamera.getUsbConnectCameraInstance().sendData(testUsbProtocol, this);
									changeProcessInfo(getString(R.string.isc3_installation_input_wifi_connecting_info_1));
								}else {
									//通讯中断
									Log.d("fragment4_10b_input_wifi usbCommunicateHandler", "isc3 refuse communication");
									// Any non-zero result is routed through message 502, which
									// shows the toast, cancels the timeout, sets NEED_RESENT and
									// re-enables Next.
									Message message = new Message();
									message.what = 502;
									usbCommunicateHandler.sendMessage(message);
								}
							}else {
								// A reply without the result key sends nothing further.
								changeProcessInfo(getString(R.string.isc3_installation_input_wifi_exception_msg) + " (02)");
							}
							break;
						case 4:
							if (resultMap.containsKey(USBReturnedMsgDecode.M04_RESTLT)) {
								int result_4 = (Integer)resultMap.get(USBReturnedMsgDecode.M04_RESTLT);
								// Waits 200 ms before the first M05 network-state request; the
								// timer cancels itself inside run, so its thread ends after that
								// single send.
								if (result_4 == 0) {
									changeProcessInfo(getString(R.string.isc3_installation_input_wifi_connecting_info_1) + result_4);
									Log.p("fragment4_10b_input_wifi ", "receive setWifi answer:" + result_4);
									/** 延时0.2s发送获取网络状态请求 */
									final Timer waitNetStatus = new Timer();
									waitNetStatus.schedule(new TimerTask() {
										
										@Override
										public void run() {
											waitNetStatus.cancel();
											USBConnectCamera.getUsbConnectCameraInstance().sendData(USBProtocolEntity.m05_networkRequest(), usbCommunicateHandler);
										}
									}, 200);
									changeProcessInfo(getString(R.string.isc3_installation_input_wifi_connecting_info_1));
									Log.d("fragment4_10b_input_wifi ", "send network state request");
								}else {
									changeProcessInfo(getString(R.string.isc3_installation_input_wifi_exception_msg) + " (04)");
									Log.d("fragment4_10b_input_wifi usbCommunicateHandler", "set static ip receive failed");
								}
							}
							break;
						case 6:
							if (resultMap.containsKey(USBReturnedMsgDecode.M06_RESULT)) {
								// Polling loop: 1 to 3 show connecting_info_2, 4 shows info_3, 5
								// and 6 show info_4, and other values show an empty string. For
								// example, a reply of 3 shows info_2 and schedules another M05
								// after 500 ms, whose reply comes back into this case.
								int result_6 = (Integer)resultMap.get(USBReturnedMsgDecode.M06_RESULT);
								Log.d("fragment4_10b_input_wifi " , "result_6===>>"+result_6);
								String statue = "";
					            switch (result_6) { //显示连接状态
					            case 1:
					            	statue = getString(R.string.isc3_installation_input_wifi_connecting_info_2);
					            	break;
								case 2:
									statue = getString(R.string.isc3_installation_input_wifi_connecting_info_2);
					                break;
								case 3:
									statue = getString(R.string.isc3_installation_input_wifi_connecting_info_2);
					                break;
					            case 4:
					            	statue = getString(R.string.isc3_installation_input_wifi_connecting_info_3);
					                break;
					            case 5:
					            	statue = getString(R.string.isc3_installation_input_wifi_connecting_info_4);
					            	break;
					            case 6:
					            	statue = getString(R.string.isc3_installation_input_wifi_connecting_info_4);
					                break;
								default:
									break;
								}
					            changeProcessInfo(statue);
					            Log.d("fragment4_10b_input_wifi " , "receive network state answer:" + result_6 + "  " + statue);
							 // Any result of 6 or more, including values that have no text above,
							 // ends polling and sends M07 for registration info, which is answered
							 // as protocol 8.
							 if (result_6 < 6) {
								 /** 收到相机返回的网络状态回复后，延时0.5s发送获取网络状态请求 */
								 final Timer waitStatus = new Timer();
									waitStatus.schedule(new TimerTask() {
										
										@Override
										public void run() {
											waitStatus.cancel();
											USBConnectCamera.getUsbConnectCameraInstance().sendData(USBProtocolEntity.m05_networkRequest(), usbCommunicateHandler);
										}
									}, 500);
								}else{
									Log.d("fragment4_10b_input_wifi ", "start request register info request");
									/** 获取相机注册信息 */
									USBConnectCamera.getUsbConnectCameraInstance().sendData(USBProtocolEntity.m07_registerInfoRequest(), usbCommunicateHandler);
									changeProcessInfo(getString(R.string.isc3_installation_input_wifi_connecting_info_4));
								}
							}else {
								changeProcessInfo(getString(R.string.isc3_installation_input_wifi_exception_msg) + " (06)");
								Log.d("fragment4_10b_input_wifi ", "cannot decode answer");
							}
							break;
						case 8:
							Log.d("fragment4_10b_input_wifi ", "receive register info answer:");
							// All three keys (mac, R and uid) must be present; otherwise the reply
							// is dropped and no request follows.
							if (resultMap.containsKey(USBReturnedMsgDecode.M08_MAC) 
									&& resultMap.containsKey(USBReturnedMsgDecode.M08_R)
									&& resultMap.containsKey(USBReturnedMsgDecode.M08_UID)) {
								camera_mac = (String) resultMap.get(USBReturnedMsgDecode.M08_MAC);
								camera_enr = (String) resultMap.get(USBReturnedMsgDecode.M08_R);
								camera_uid = (String) resultMap.get(USBReturnedMsgDecode.M08_UID);
								
								// A MAC already keyed in L.cameraList stops the flow here and
								// shows the already-added dialog. Otherwise M11 requests the
								// device details, which are answered as protocol 12.
								if (isBelongToCurrentUser(camera_mac)) {
									L.currentCameraMac = camera_mac;
									L.getAllCameraList(getActivity());
									
									showCurrentUserDia();
								}else {
									/** 请求相机详细信息 */
									USBConnectCamera.getUsbConnectCameraInstance().sendData(USBProtocolEntity.m11_cameraInfoRequest(), usbCommunicateHandler);
									changeProcessInfo(getString(R.string.isc3_installation_input_wifi_connecting_info_4));
									Log.d("fragment4_10b_input_wifi ", "send the request of camera info");
								}
							}
							break;
						case 12:
							// M12_LOCAL_ADDRESS is not among the required keys, so camera_ip can
							// be null when the reply lacks it.
							if (resultMap.containsKey(USBReturnedMsgDecode.M12_FIRMWARE_VERSION) 
									&& resultMap.containsKey(USBReturnedMsgDecode.M12_HARDWARE_VERSION)
									&& resultMap.containsKey(USBReturnedMsgDecode.M12_PRODUCT_MODEL)
									&& resultMap.containsKey(USBReturnedMsgDecode.M12_PRODUCT_TYPE)) {
								camera_firmwareVersion = (String) resultMap.get(USBReturnedMsgDecode.M12_FIRMWARE_VERSION);
								Log.e(TAG , "camera_firmwareVersion=" + camera_firmwareVersion);
								camera_hardwareVersion = (String) resultMap.get(USBReturnedMsgDecode.M12_HARDWARE_VERSION);
								Log.e(TAG , "camera_hardwareVersion=" + camera_hardwareVersion);
								camera_productModel = (String) resultMap.get(USBReturnedMsgDecode.M12_PRODUCT_MODEL);
								Log.e(TAG , "camera_productModel=" + camera_productModel);
								camera_productType = (String) resultMap.get(USBReturnedMsgDecode.M12_PRODUCT_TYPE);
								Log.e(TAG , "camera_productType=" + camera_productType);
								camera_ip = (String) resultMap.get(USBReturnedMsgDecode.M12_LOCAL_ADDRESS);
								Log.e(TAG , "camera_ip=" + camera_ip);
								
								//允许断开USB连接
								Log.d(TAG , "start cloud register");
								// Setting the flag before posting 504 makes that case take its
								// normal-finish branch, and any later 510/511 errors are ignored.
								isAllowUnPlugUSB = true;
								usbCommunicateHandler.sendEmptyMessage(504);
							}
							break;
						}
					}
				}
				break;
			case 510:// USB接收数据异常
				// Before the protocol 12 reply, a receive or send error shows the retry dialog and
				// cancels the timeout; after it, the error is ignored.
				if (!isAllowUnPlugUSB) {
					changeProcessInfo(getString(R.string.isc3_installation_input_wifi_exception_usb_receive_error));
					Log.d(TAG, "usb receive data failed");
					showWarningDialog();
					setTroubleShootingEnable(false);
				}
				break;
			case 511:// isc3发送数据异常
				if (!isAllowUnPlugUSB) {
					changeProcessInfo(getString(R.string.isc3_installation_input_wifi_exception_usb_send_error));
					Log.d(TAG, "usb send data failed");
					showWarningDialog();//弹窗提示
					setTroubleShootingEnable(false);
				}
				break;
			case 504:// USB拔出
				// First removes every queued message from this handler and unregisters the unplug
				// listener, whichever branch follows.
				closeAllConnect();
				setTroubleShootingEnable(false);// 关闭超时监听
				Log.d("fragment4_10b_input_wifi usbCommunicateHandler", "USB_ACCESSORY_DETACHED");
				// 正常拔出
				if (isAllowUnPlugUSB) {
					Log.d(TAG , "usb is allowed to detach");
					USBConnectCamera.getUsbConnectCameraInstance().closedUsbAccessory();
					CameraControlClass.getInstance();
					CameraControlClass.stopAllConnectCamera(); //关闭连接相机的线程
					
					// Builds the record from the values collected by protocols 8 and 12 and adds
					// it to the current user's ISC3 list; its type 2 matches the cameraType that
					// gotoNextPage passes on.
					cameraAdded = new ISC3();
					cameraAdded.setiSC3ID(camera_mac);
					cameraAdded.setFirmwareVersion(camera_firmwareVersion);
					cameraAdded.setHardwareVersion(camera_hardwareVersion);
					cameraAdded.setProductModel(camera_productModel, TAG);
					cameraAdded.setProductNum(camera_productType);
					cameraAdded.setEnr(camera_enr);
					cameraAdded.setIp(camera_ip);
					cameraAdded.setUid(camera_uid);
					cameraAdded.setType(2);
					
					L.currentCameraMac = camera_mac;
					C.getCurrentUser(TAG).getIsc3s().add(cameraAdded); //将相机添加入SA中
					L.cameraList = L.getAllCameraList(getActivity());
					Log.d(TAG, "current camera_mac = " + camera_mac + ", current firmwareVersion=" + camera_firmwareVersion);
					// 刷新"done"按钮，已点击发送颜色恢复为可点击
					sent_status = ALREADY_SENT_ONE_TIME;
					setNextButtonEnable(true);
					//跳转至安装界面
					gotoNextPage();
				} else {//非正常拔出
					Log.d("fragment4_10b_input_wifi ", "USB非正常拔出");
					changeProcessInfo(getString(R.string.isc3_installation_input_wifi_exception_usb_cable));
					setTroubleShootingEnable(false);// 关闭通讯超时监听
					// The cable was removed before the protocol 12 reply completed. USB and camera
					// connection threads are closed, any exception is only logged, and the page
					// returns to fragment4_10b_prepare.
					try {
						USBConnectCamera.getUsbConnectCameraInstance().closedUsbAccessory();
						CameraControlClass.getInstance();
						CameraControlClass.stopAllConnectCamera(); //关闭连接相机的线程
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "" + e.getMessage());
					}
					/*** 返回准备页面 */
					FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10b_prepare");
					
				}
				break;
			case 505://拒绝为应用程序授予USB权限
				Log.i(TAG, "user refuse to give the USB connection permission."); //"用户拒绝让程序连接USB"
				// A refused permission resets the state to NEVER_SENT, re-enables Next and stops
				// the animation, so the next tap starts the whole transfer again.
				sent_status = NEVER_SENT;
				setNextButtonEnable(true);
				setAnimationEnable(false);
				break;
			case 502:// USB连接创建失败
				Log.d("fragment4_10b_input_wifi usbCommunicateHandler", "USB connection create failed");
				try {
					// The Toast call is wrapped so that an exception, for example when no activity
					// is attached, is only logged.
					Toast.makeText(getActivity(), "create connection failed", Toast.LENGTH_SHORT).show();
				} catch (Exception e1) {
					e1.printStackTrace();
					Log.e(TAG , "" + e1.getMessage());
				}
				setTroubleShootingEnable(false);
				// NEED_RESENT lets the next tap on the re-enabled button retry the transfer from
				// the connection step.
				sent_status = NEED_RESENT;
				setNextButtonEnable(true);
				break;
			}
		}

	};
	/**
	 * 弹窗提示
	 */
	private void showWarningDialog() {
		// 连接USB失败
		if (warningDia == null) {
			// Builds the connection-failure dialog only on the first call, with callback type 0;
			// later calls re-show the existing instance only when it is hidden.
			DialogBtOnclick onClick = new DialogBtOnclick(0);
			warningDia = da.init(
					getActivity(),
					getString(R.string.isc3_installation_prepare2_popup_connect_title),
					getString(R.string.isc3_installation_prepare2_popup_connect_content),
					getResources().getString(R.string.Retry), "", onClick,true);
		} else {
			if (!warningDia.isShowing()) {
				warningDia.show();
			}
		}
	}
	
	/**
	 * 弹窗提示相机已属于当前用户
	 */
	private void showCurrentUserDia() {
		if (warningDia == null) {
			// Callback type 2: its no action opens the timer monitor page, and its yes action does
			// nothing.
			DialogBtOnclick onClick = new DialogBtOnclick(2);
			String string = getString(R.string.isc3_installation_input_wifi_exception_already_has);
			warningDia = da.init(
					getActivity(),
					"",
					string, 
					null, getResources().getString(R.string.OK), onClick,true);
		} else {
			if (!warningDia.isShowing()) {
				warningDia.show();
			}
		}
	}
	
	/**
	 * Dispatches dialog button callbacks by type: 0 is the connection-failure dialog, 2 is the
	 * already-added dialog, and 1 makes Next clickable again with NEED_RESENT.
	 */
	private class DialogBtOnclick implements DialogActivity.BtnOnclick {
		
		private int type = 0;
		
		public DialogBtOnclick(int mType) {
			type = mType;
		}
		
		@Override
		public void yesOnclick() {
			if (type == 0) {
				// 点击重试，即开始发送
				pwd = et_fragment4_10b_input_wifi_pwd.getText().toString().trim();

				// Retry repeats the first step of the Next path but leaves sent_status, the button
				// state and the timeout unchanged.
				usbCommunicateHandler.sendEmptyMessage(START_CONNECT_CAMERA_BY_USB);
			}
			if (type == 1) {
				//传送密码中断后，点击下一步
				sent_status = NEED_RESENT;
				setNextButtonEnable(true);
			}
		}
		@Override
		public void noOnclick() {
			if (type == 0) {
				// For type 0, the no action opens the trouble-shooting page; for type 2 it opens
				// the timer monitor page.
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10b_install_camera_trouble_shooting");
			}else if (type == 2) {
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_2a_timer_monitor");
			}
		}
	}
	
	/**
	 * 判断camera是否属于当前用户
	 */
	private boolean isBelongToCurrentUser(String cameraMac) {
		// The return value of L.getAllCameraList is ignored, and the check reads L.cameraList; a
		// null or empty list, or a MAC that is not a key, gives false.
		L.getAllCameraList(getActivity());
		if (L.cameraList != null && L.cameraList.size() > 0) {
			if (L.cameraList.containsKey(cameraMac)) {
				Log.d(TAG + "isBelongToCurrentUser", "yes");
				return true;
				
			}else {
				Log.d(TAG + "isBelongToCurrentUser", "no");
				return false;
			}
		}
		
		Log.d(TAG + "isBelongToCurrentUser", "no");
		return false;
	}
	
	/**
	 * 开启超时监听
	 * 通讯时间在30s以上时，提示用户查看解决方案
	 * @param isEnable
	 */
	protected void setTroubleShootingEnable(boolean isEnable) {

		// Fires once 30000 ms after enabling, on the timer's thread, and sets the trouble-shooting
		// page's frompage to this page before opening it. Disable before enabling again, because
		// enabling overwrites the field.
		if (isEnable) {
			show_trouble_shooting_timer = new Timer();
			show_trouble_shooting_timer.schedule(new TimerTask() {

				@Override
				public void run() {
					Fragment4_10b_install_camera_trouble_shooting.frompage = "fragment4_10b_input_wifi";
					FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10b_install_camera_trouble_shooting");
				}
			}, 30000);// 30s后自动超时
		} else {
			if (show_trouble_shooting_timer != null)
				show_trouble_shooting_timer.cancel();
			show_trouble_shooting_timer = null;
		}

	}

	private void changeProcessInfo(String info) {
	}

	/**
	 * Opens the page named by the static fromPage, so a caller that changes it before showing this
	 * page changes where Cancel goes.
	 */
	public void goBack() {
		FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
	}

	private void closeAllConnect() {
		// Passing null removes every pending message and callback from the handler, including
		// delayed ones.
		usbCommunicateHandler.removeCallbacksAndMessages(null); // 取消所有消息
		USBConnectCamera.getUsbConnectCameraInstance().unRegisterUnPlugUsb();
	}

	@Override
	public void onStop() {
		// Resets the static send state and stops both timers and the USB listener when the page
		// leaves the screen, so a later visit starts from NEVER_SENT.
		sent_status = NEVER_SENT;
		setAnimationEnable(false);
		setTroubleShootingEnable(false);
		closeAllConnect();
		super.onStop();
	}
}
