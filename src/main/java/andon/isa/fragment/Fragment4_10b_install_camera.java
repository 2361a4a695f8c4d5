/*
 * Runs the camera installation step over a USB cable and then registers the camera with the cloud.
 * onCreateView hands usbCommunicateHandler to the USB singleton and posts 501, which sends the
 * start command. Each reply comes back as message 509 and moves the exchange on: Wi‑Fi settings,
 * network-status polling, registration info, then camera info. The gathered fields become a local
 * ISC3 in SET_LOCAL_DATA, which posts GO_TO_CLOUD_REGISTER to cloud_rigister_handler; the cloud
 * result (40060 or 2016) either files the camera under the user's home and IPU or opens an error
 * dialog. A 45-second timer sends the user to trouble shooting, and isViewVisible and isRefuseMsg
 * make both handlers drop messages once the page is left.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.camera.model.CameraInstallModel;
import andon.isa.camera.model.L;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.protocol.CloudProtocol;
import andon.isa.protocol.USBProtocolEntity;
import andon.isa.protocol.USBReturnedMsg;
import andon.isa.protocol.USBReturnedMsgDecode;
import andon.isa.protocol.USBReturnedMsgEntity;
import andon.isa.setting.Act5_14_Sensor_Logs_Model;
import andon.isa.setup.AddISC3Model;
import andon.isa.util.FragmentFactory;
import andon.usb.USBConnectCamera;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import iSA.common.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class Fragment4_10b_install_camera extends Fragment {

	private static final String TAG = "fragment4_10b_install_camera ";
	/**
	 * Posted by the accessory-search timers once searchUSBAccessory finds a device;
	 * usbCommunicateHandler then restarts the inactivity timer and connects the accessory.
	 */
	private static final int START_CONNECT_CAMERA_BY_USB = 25113;
	
	/**
	 * Camera being installed. It is replaced by a new object each time SET_LOCAL_DATA runs and is
	 * then read by cloud registration, the result handlers and clearLoacalRecord. Being static, it
	 * outlives this fragment's view.
	 */
	public static ISC3 selectedISC3;
	private View fragment4_10b_install_camera;
	/**
	 * ssid and pwd are put into the m03_setWifi command once the camera answers protocol 2 with
	 * result 0. ssid is also written onto an already-owned camera in the reply-8 branch.
	 */
	public static String ssid = "";
	public static String pwd = "";
	public static int cameraType=0;
	/**
	 * Passed as the encryption argument of m03_setWifi together with ssid and pwd.
	 */
	protected static int wifiEncyrptType;
	public static int fromPage = 0;
	
	private static final boolean isConnectUSBAtThisPage = true;	// 是否需要连接USB
	/**
	 * Period in milliseconds of both accessory-search timers; each also starts with a delay of 0.
	 */
	private static final int SEARCH_ACCESSORY_INTERVAL = 1000;	//USB查找间隔
	/**
	 * What codes for cloud_rigister_handler, except SET_LOCAL_DATA, which usbCommunicateHandler
	 * handles. SHOW_933_DIA (21) and SHOW_946_DIA (22) are also compared against
	 * DialogClickListener types.
	 */
	private static final int GO_TO_CLOUD_REGISTER = 6;
	private static final int GO_TO_SUCCESS_VIEW = 7;
	private static final int INSTALL_CAMERA_FAILED = 9;
	private static final int SHOW_RETRY_DIA = 11;
	private static final int SHOW_905_DIA = 12;
	private static final int SHOW_102_DIA = 13;
	private static final int GO_TO_SCANNER = 14;
	private static final int SHOW_933_DIA = 21;
	private static final int SHOW_946_DIA = 22;
	private static final int GET_CAMERA_LIST_FORM_CLOUD = 19;
	private static final int GET_CAMERA_LIST_RESULT = 20;
	private static final int SET_LOCAL_DATA = 18;
	/**
	 * Counts cloud registration attempts; it is raised after each request. On a 2016 timeout the
	 * first attempt (count 1) is retried automatically, and the second (count 2) opens the retry
	 * dialog.
	 */
	private int registerCount=0;
	
	// 保存摄像头对象所需要的相关信息
	public static String camera_mac;
	/**
	 * camera_mac, camera_enr and camera_uid are filled only from reply 8, and only when all three
	 * keys are present.
	 */
	public static String camera_enr;
	public static String camera_uid;
	public static String camera_firmwareVersion;
	/**
	 * Filled from reply 12 and copied into selectedISC3 by SET_LOCAL_DATA.
	 */
	public static String camera_hardwareVersion;
	public static String camera_productModel;
	public static String camera_productType;
	/**
	 * Read from reply 12 without a key check, so it can be null when the reply lacks a local
	 * address.
	 */
	public static String camera_ip;
	
	/**
	 * Set to 0 by setTroubleShootingEnable and toTroubleShooting, raised by the warning dialog's
	 * retry button, and set to 1 by showWarningDialog.
	 */
	private static int retryTimes = 0;	// 重试次数
	/**
	 * Static, so it holds across fragment instances. onStop and toTroubleShooting set it true, and
	 * onResume clears it. While it is true, usbCommunicateHandler discards every message.
	 */
	private static boolean isRefuseMsg = false; // 是否拒绝处理消息
	
	
	private TextView tv_fragment4_10b_install_camera_cancel;
	/**
	 * Each dialog is built on its first show and kept. Later calls only re-show it, so its text
	 * stays as first built; for example, dia_retry first built with code 0 still reads (0) when it
	 * is reused for a 946 error.
	 */
	private Dialog dia_retry = null ;
	private Dialog dia_905 = null;
	private Dialog dia_933 = null;
	private Dialog dia_102 = null;
	private Dialog dia_no_camera = null;
	private Dialog warningDia = null; // 提示USB线连接异常
	private Dialog warningCurrentUserDia = null;	// 提示摄像头已注册
	private DialogActivity da = new DialogActivity();
	private CloudProtocol cloudProtocol =null;
	private AddISC3Model addCameraModel= new AddISC3Model();

	private ImageView iv_installation_progress_rotate,iv_installation_progress_icon;
	
	private Animation anim_progress_rotate;
	private TextView tv_fragment4_10b_install_camera_title,tv_fragment4_10b_install_camera_hint_status;
	/**
	 * The search timers poll until this is true and then cancel themselves, so it must be reset to
	 * false before any new search.
	 */
	private boolean isAccessoryFound = false;
	private Timer timer_searchAccessary;
	/**
	 * Becomes true once reply 12 is accepted. After that, a detach (504) only stops camera
	 * connections, and receive or send errors (510/511) no longer show the warning.
	 */
	private boolean isAllowUnPlugUSB = false;
	/**
	 * When false, cloud_rigister_handler ignores every message, so cloud results that arrive after
	 * goBack, onStop or onDestroyView are dropped.
	 */
	private boolean isViewVisible = false;
	/**
	 * Set by show102Dia before it closes USB, so the 504 that follows does not send the user back
	 * to the prepare page. START_CONNECT_CAMERA_BY_USB clears it again.
	 */
	private boolean isIgnoreUnplugUSBMessage = false;
	
	// 超时处理
	private Timer show_trouble_shooting_timer;
	/**
	 * One listener shared by both retry dialogs. Its type is overwritten on each show, so the
	 * reused dia_retry acts on the most recent type.
	 */
	private DialogClickListener retryListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 3,"fragment4_10b_install_camera");

		// init must run before initUI_withUSB, because the USB replies it triggers write into the
		// views and animation that init looks up.
		fragment4_10b_install_camera = inflater.inflate(R.layout.fragment4_10b_install_camera, container,false);
		isViewVisible = true;
		Log.d(TAG, "cameraType==" + cameraType);
		init();
		initUI_withUSB();
		return fragment4_10b_install_camera;
	}
	
	// 通过USB线获取摄像头信息
	private void initUI_withUSB(){
		// The handler is registered before 501 is posted, so every reply to the start command
		// reaches this fragment. Posting 501 directly treats the accessory as already connected.
		USBConnectCamera.getUsbConnectCameraInstance().setUSBConnectHandler(usbCommunicateHandler);
		usbCommunicateHandler.sendEmptyMessage(501);
	}
	
	@Override
	public void onDestroyView() {
		isViewVisible = false;
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		// Clearing isRefuseMsg lets USB messages through again after a return to this page. The
		// animation was loaded by init in onCreateView.
		isViewVisible = true;
		isRefuseMsg = false;
		startAnimation(iv_installation_progress_rotate);
		super.onResume();
	}
	
	@Override
	public void onStop() {
		Log.d(TAG, "onStop");
		isViewVisible = false;
		// Leaving the page blocks USB messages, cancels the 45-second timer and closes the
		// accessory, so the USB session never continues in the background.
		isRefuseMsg = true;
		setTroubleShootingEnable(false);
		closeUSBConnect();
		super.onStop();
	}
	
	private void init(){
		
		// 隐藏家庭栏
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		
		tv_fragment4_10b_install_camera_cancel = (TextView) fragment4_10b_install_camera.findViewById(R.id.tv_fragment4_10b_install_camera_cancel);
		
		iv_installation_progress_rotate = (ImageView) fragment4_10b_install_camera.findViewById(R.id.iv_installation_progress_rotate);
		iv_installation_progress_icon = (ImageView) fragment4_10b_install_camera.findViewById(R.id.iv_installation_progress_icon);
		
		tv_fragment4_10b_install_camera_title = (TextView) fragment4_10b_install_camera.findViewById(R.id.tv_fragment4_10b_install_camera_title);
		tv_fragment4_10b_install_camera_hint_status = (TextView) fragment4_10b_install_camera.findViewById(R.id.tv_fragment4_10b_install_camera_hint_status);
		
		tv_fragment4_10b_install_camera_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		anim_progress_rotate = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate);
		// The cloud client is built from the current user's phone, password and country code;
		// C.getCurrentUser must already return a user here.
		cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
	}

	private void installationProcess(int process) {
		// Only logs the stage number; it has no other effect.
		Log.d(TAG+"fx", "installationProcess = " + process);
	}
	
	private void startAnimation(View view){
		view.startAnimation(anim_progress_rotate);
	}
	
	private void stopAnimation(View view){
		view.clearAnimation();
	}
	
	private void changeProcessInfo(String info){
		tv_fragment4_10b_install_camera_hint_status.setText(info);
	}
	
	// 注册摄像头
	private void cloudRegisterCamera() {
		// A coordinate whose text is exactly "0.0" is sent as an empty string. For example,
		// longitude 0.0 becomes "", while 12.5 is sent as "12.5".
		String longitude = CommonMethod.longitude+"";
		String latitude = CommonMethod.latitude+"";
		String city = CommonMethod.city;
		if(longitude.equals("0.0")){
			longitude="";
		}
		if(latitude.equals("0.0")){
			latitude="";
		}
		Map<String,String> para = cloudProtocol.iSC3UserReg(TAG, selectedISC3.getiSC3ID(), selectedISC3.getEnr(),longitude, latitude, city);
		// The result is delivered to cloud_rigister_handler. registerCount is raised after the
		// request is issued, so it counts attempts, first call included.
		addCameraModel.ISC3UserReg(TAG,para,cloud_rigister_handler, getActivity(), selectedISC3,city);
		registerCount++;
	}

	// 画面释放操作
	public void goBack() {
		// Removes the half-added camera first, then stops the timer, marks the view gone so
		// pending cloud replies are dropped, stops network work and closes dialogs. Only then does
		// it navigate back to the prepare page.
		clearLoacalRecord();
		setTroubleShootingEnable(false);
		isViewVisible = false;
		stopAnimation(iv_installation_progress_rotate);
		cloud_rigister_handler.removeCallbacks(null);
		stopAllConnection();
		dismissAllDialog();
		FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10b_prepare");
	}

	// 显示重试对话框
	private void sendRetryMsg(int type){
		// Only arg1 is set. The pooled Message comes back cleared, so arg2 is 0 and the dialog
		// shows the code "(0)".
		Message message=cloud_rigister_handler.obtainMessage();
		message.what=SHOW_RETRY_DIA;
		message.arg1=type;
		cloud_rigister_handler.sendMessage(message);
	}
	
	private void showRetryDia(int type,int errorCode){
		// Cancels the 45-second timer, so an open dialog is not replaced by the trouble-shooting
		// page.
		setTroubleShootingEnable(false);
		
		if(retryListener == null){
			retryListener = new DialogClickListener(type);
		}else{
			retryListener.setDialogType(type);
		}
		
		if (dia_retry == null) {
			// Used for timeouts (type 1, code 0) and for unknown cloud errors (type 21, with the
			// cloud code in the text).
			dia_retry = da.init(getActivity(), "",
					getResources().getString(R.string.dia_register_timeout_content)+" ("+errorCode+")",getResources().getString(R.string.Cancel),
					getResources().getString(R.string.Retry), retryListener,true);
		} else {
			if (!dia_retry.isShowing()) {
				dia_retry.show();
			}
		}
	}
	
	// 显示重试对话框
	private void showRetryDia946(int type,int errorCode){
		
		setTroubleShootingEnable(false);
		
		if(retryListener == null){
			retryListener = new DialogClickListener(type);
		}else{
			retryListener.setDialogType(type);
		}
		
		if (dia_retry == null) {
			// Same as showRetryDia but with the camera-registration error text. Because it shares
			// dia_retry, whichever method builds that dialog first fixes its wording.
			dia_retry = da.init(getActivity(), "",
					getResources().getString(R.string.camera_installation_register_camera_error_retry)+" ("+errorCode+")",
					getResources().getString(R.string.Cancel),
					getResources().getString(R.string.Retry), retryListener,true);
		} else {
			if (!dia_retry.isShowing()) {
				dia_retry.show();
			}
		}
	}
	
	private void show102Dia() {

		// Removes the local camera record. Only the first call also closes USB and clears
		// isAccessoryFound, so that noOnclick for type 102 can search for the accessory again.
		clearLoacalRecord();
	    setTroubleShootingEnable(false);

		if (dia_102 == null) {
			Log.p(TAG, "show102Dia, 断开USB连接");
			// Must be set before closeUSBConnect so the detach caused by closing is ignored in
			// case 504.
			isIgnoreUnplugUSBMessage = true;
			closeUSBConnect();	// 关闭USB连接
			// 重新允许查找USB
			isAccessoryFound = false;
			DialogClickListener listener = new DialogClickListener(102);
			dia_102 = da.init(getActivity(), "",getString(R.string.isc3_installation_register_camera_error_102),getResources().getString(R.string.Cancel),getResources().getString(R.string.Retry), listener,true);
		} else {
			if (!dia_102.isShowing()) {
				dia_102.show();
			}
		}
	}

	private void show905Dia() {

		// Same lazy pattern as show102Dia, but with a single OK button. For type 905, yesOnclick
		// also removes the camera from the user's list.
		clearLoacalRecord();
	    setTroubleShootingEnable(false);

		if (dia_905 == null) {
			Log.p(TAG, "show905Dia, 断开USB连接");
			closeUSBConnect();
			DialogClickListener listener = new DialogClickListener(905);
			dia_905 = da.init(getActivity(), getString(R.string.isc3_installation_register_camera_error_905_title),getString(R.string.isc3_installation_register_camera_error_905_content),getResources().getString(R.string.OK),"", listener,true);
		} else {
			if (!dia_905.isShowing()) {
				dia_905.show();
			}
		}
	}
	
	private void show933Dia() {

		clearLoacalRecord();
		setTroubleShootingEnable(false);
		
		if (dia_933 == null) {
			Log.p(TAG, "show905Dia, 断开USB连接");
			closeUSBConnect();
			DialogClickListener listener = new DialogClickListener(933);
			dia_933 = da.init(getActivity(), getString(R.string.isc3_installation_register_camera_error_905_title),getString(R.string.isc3_installation_register_camera_error_905_content),getResources().getString(R.string.OK),"", listener,true);
		} else {
			if (!dia_933.isShowing()) {
				dia_933.show();
			}
		}
	}
	
	/**
	 * Dispatches dialog buttons by type. Types 1, 2 and 22 re-register at once and 3 after 200 ms.
	 * Type 102 restarts the USB search, 905 removes the camera and fails, and 21 goes to trouble
	 * shooting on yes or back on no.
	 */
	private class DialogClickListener implements DialogActivity.BtnOnclick{
		
		private int dialogType;	// 1:retry
		
		public DialogClickListener(int type) {
			this.dialogType = type;
		}
		
		public void setDialogType(int dialogType) {
			this.dialogType = dialogType;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG, "yesOnclick ,type=" + dialogType);
			
			if(dialogType == 905){
				// Takes the camera off the user's list and refreshes L's list before the failure
				// path calls goBack.
				C.getCurrentUser(TAG).getIsc3s().remove(selectedISC3);
				L.getAllCameraList(getActivity());
			}
			
			// Type 21 is also what the generic retry dialog in case 40060 uses, so yes on that
			// dialog opens trouble shooting instead of failing.
			if(dialogType == SHOW_933_DIA){
				toTroubleShooting();
			}else{
				cloud_rigister_handler.sendEmptyMessage(INSTALL_CAMERA_FAILED);
			}
		}
		
		@Override
		public void noOnclick() {
			Log.d(TAG, "noOnclick ,type=" + dialogType);
			if(dialogType == 1){
				cloud_rigister_handler.sendEmptyMessage(GO_TO_CLOUD_REGISTER);
			}else if(dialogType == 102){
				// A timer task that runs at once and then every second. It keeps polling until an
				// accessory is found, then unregisters the unplug listener and posts
				// START_CONNECT_CAMERA_BY_USB. On the next tick it sees the flag and cancels
				// itself.
				timer_searchAccessary = new Timer();
			    // 周期性任务形式
			    timer_searchAccessary.schedule(new TimerTask() {
					@Override
					public void run() {
						 if(!isAccessoryFound){
							 if(USBConnectCamera.getUsbConnectCameraInstance().searchUSBAccessory()){
								 USBConnectCamera.getUsbConnectCameraInstance().unRegisterUnPlugUsb();
								 isAccessoryFound = true;
								 usbCommunicateHandler.sendEmptyMessage(START_CONNECT_CAMERA_BY_USB);
							 }
						 }else{
						     cancel();
						 }
					}
				},0,SEARCH_ACCESSORY_INTERVAL);	// 立即执行，间隔1S
				changeProcessInfo("Send setting information");	// 修改每个阶段的状态
			}else if(dialogType == 2){
				cloud_rigister_handler.sendEmptyMessage(GO_TO_CLOUD_REGISTER);
			}else if(dialogType == 3){
				// Type 3 re-registers after a 200 ms delay; the other retry types post
				// GO_TO_CLOUD_REGISTER immediately.
				cloud_rigister_handler.sendEmptyMessageDelayed(GO_TO_CLOUD_REGISTER,200);
			}else if(dialogType == SHOW_933_DIA){
				goBack();
			}else if(dialogType == SHOW_946_DIA){
				cloud_rigister_handler.sendEmptyMessage(GO_TO_CLOUD_REGISTER);
			}
		}
	}

	private Handler cloud_rigister_handler = new Handler() {
		

		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG+"fx", "install cloud_rigister_handler, msg.waht=" + msg.what);
			// Checked before the switch, so no case runs after the user has left the page.
			if(!isViewVisible){
				Log.e(TAG, "user has left the page,so handle nothing,msg.waht=" + msg.what);
				return;
			}
			
			switch (msg.what) {
			// The cloud reply puts the status in arg1 and the error code in arg2. arg1 1 means
			// success and 102 a timeout. arg1 4 is handled as a duplicate login unless the code is
			// 946, and any other arg1 branches on the code.
			case 40060:
				Log.d(TAG+"cloudRegisterHandler","msg.arg1==>"+msg.arg1+",msg.arg2==>>"+msg.arg2);
				if(msg.arg1 == 1){
					Log.d(TAG, "云注册成功");
					// The camera joins the current home. It already sits in the user's list from
					// SET_LOCAL_DATA; this branch also adds it to the list of the first IPU in
					// that home.
					selectedISC3.setHomeID(C.getCurrentHome().getHomeID());
					
					if(C.getCurrentUser(TAG).getIpuList()!=null&&C.getCurrentUser(TAG).getIpuList().size()>0){
						Log.i(TAG, "ipulist is not null");
						for (IPU tempipu : C.getCurrentUser(TAG).getIpuList()) {
							if(tempipu.getHomeID().equals(C.getCurrentHome().getHomeID())){
								Log.i(TAG, "tempipu homeid="+tempipu.getHomeID()+",ipuid="+tempipu.getIpuID());
								
								selectedISC3.setIpuID(tempipu.getIpuID());	// 建立摄像头和ipu的联系
								tempipu.getiSC3List().add(selectedISC3);	// 根据ipuid存储摄像头
								
								// When that IPU is also the current one, the current IPU's own
								// list gets the camera as well. The break stops after the first
								// IPU with a matching home.
								if(C.getCurrentIPU(TAG)!=null&&C.getCurrentIPU(TAG).getIpuID().equals(tempipu.getIpuID())){
									Log.i(TAG, "currIpu ="+C.getCurrentIPU(TAG).getIpuID());
									C.getCurrentIPU(TAG).getiSC3List().add(selectedISC3);	// 存储当前ipu对应摄像头信息
								}
								break;	// 退出循环，因为摄像头信息已经保存在ipu对象中。
							}
						}
					}else{
						Log.i(TAG, "no ipu");
						C.getCurrentUser(TAG).getIsc3s().add(selectedISC3);	// 这是无ipu情况，将摄像头信息存储在用户对象中
					}
					
					L.currentCameraMac = selectedISC3.getiSC3ID();
					L.getAllCameraList(getActivity());
					
					// The firmware map is created on first use and keyed by MAC. Registering the
					// same MAC again overwrites its version, and LinkedHashMap keeps
					// first-insertion order.
					if(C.isc3Firmware==null){
						C.isc3Firmware= new LinkedHashMap<String, String>();
					}
					C.isc3Firmware.put(selectedISC3.getiSC3ID(), selectedISC3.getFirmwareVersion());
					
					cloud_rigister_handler.sendEmptyMessage(GO_TO_SUCCESS_VIEW);
				}else if(msg.arg1 == 102){
					Log.d(TAG, "云注册超时");
					clearLoacalRecord();
					// Type 1 with code 0: the retry button re-posts GO_TO_CLOUD_REGISTER.
					showRetryDia(1,0);
				}else{
					clearLoacalRecord();
					if(msg.arg1 == 4){
						// Code 946 is re-posted as SHOW_946_DIA with the code in arg1, because
						// that case reads arg1, not arg2.
						if(msg.arg2 == 946){
							Message msg1 = new Message();
							msg1.what = SHOW_946_DIA;
							msg1.arg1 = msg.arg2;	// 传递云错误代码
							sendMessage(msg1);
						}else{
							try {
								ErrorCode.onDupLogin(getActivity(), msg.arg2);
							} catch (Exception e) {
								e.printStackTrace();
								Log.e(TAG, e.getMessage()+"");
								// If the duplicate-login handling throws, the user is sent back to
								// the prepare page.
								FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10b_prepare");
							}
						}
					}else{
						try {
							switch (msg.arg2) {
							case 102:
								show102Dia();
								break;
							case 905:
								show905Dia();
								break;
							case 933:
								show933Dia();
								break;
							default:
								// Any code other than 102, 905 or 933 gets the generic retry
								// dialog as type 21, with the code shown in brackets.
								showRetryDia(21,msg.arg2);
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, e.getMessage()+"");
						}
					}
				}
				break;
			case GO_TO_CLOUD_REGISTER:
				installationProcess(13);
				cloudRegisterCamera();
				// Starts the request and switches the title and icon to the cloud stage. The same
				// path serves the first attempt and every retry.
				tv_fragment4_10b_install_camera_title.setText(R.string.isc3_installation_title_registe);
				iv_installation_progress_icon.setImageResource(R.drawable.installation_progress_cloud);
				break;
			case INSTALL_CAMERA_FAILED:
				goBack();
				break;
			case SHOW_905_DIA:
				show905Dia();
				break;
			case SHOW_933_DIA:
				show933Dia();
				break;
			case SHOW_102_DIA:
				show102Dia();
				break;
			case SHOW_946_DIA:
				showRetryDia946(22,msg.arg1);
				break;
			case SHOW_RETRY_DIA:
				showRetryDia(msg.arg1,msg.arg2);
				break;
			case GO_TO_SUCCESS_VIEW:
				Fragment4_10c_installSuccess.deviceType = "ISC3";
				FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment4_10c_installSuccess");
				break;
			case GET_CAMERA_LIST_FORM_CLOUD:
				getISC3List();
				break;
			case 2016:
				installationProcess(14);
				Log.d(TAG+"cloudRegisterHandler","msg.arg1==>"+msg.arg1+",msg.arg2==>>"+msg.arg2);
				if(msg.arg1 == 1){
					Log.d(TAG, "cloud register success");
					// On success this path fetches the user's camera list from the cloud before
					// showing the success page.
					cloud_rigister_handler.sendEmptyMessage(GET_CAMERA_LIST_FORM_CLOUD);
				}else if(msg.arg1 == 102){
					Log.d(TAG, "cloud register timeout");
					clearLoacalRecord();
					// Automatic retry happens while registerCount is at most 1. Since the count
					// already includes the failed attempt, exactly one silent retry is made before
					// the dialog appears.
					if(registerCount<=1){	// 注册在次数内，自动重新注册
						cloud_rigister_handler.sendEmptyMessage(GO_TO_CLOUD_REGISTER);
					}else{
						sendRetryMsg(1);	// 注册次数超过1次之后弹出重试对话框
					}
				}else{
					clearLoacalRecord();
					if(msg.arg1 == 4){
						if(msg.arg2 == 946){
							Message msg1 = new Message();
							msg1.what = SHOW_946_DIA;
							msg1.arg1 = msg.arg2;	// 传递云错误代码
							sendMessage(msg1);
						}else{
							try {
								ErrorCode.onDupLogin(getActivity(), msg.arg2);
							} catch (Exception e) {
								e.printStackTrace();
								Log.e(TAG, e.getMessage()+"");
								sendEmptyMessage(INSTALL_CAMERA_FAILED);
							}
						}
					}else{
						// Cloud codes map to dialogs through their own messages; codes not listed
						// here end in INSTALL_CAMERA_FAILED, which calls goBack.
						if(msg.arg2 == 905){
							sendEmptyMessage(SHOW_905_DIA);
						}else if(msg.arg2 == 102){
							sendEmptyMessage(SHOW_102_DIA);
						}else if(msg.arg2 == 933){
							sendEmptyMessage(SHOW_905_DIA);
						}else if(msg.arg2 == 946){
							Message msg1 = new Message();
							msg1.what = SHOW_946_DIA;
							msg1.arg1 = msg.arg2;	// 传递云错误代码
							sendMessage(msg1);
						}else{
							sendEmptyMessage(INSTALL_CAMERA_FAILED);
						}
					}
				}
				break;
			case GET_CAMERA_LIST_RESULT:
				Log.i(TAG,"getcameralist from cloud finish");
				if(msg.arg1 == 1){
					// msg.obj carries the cloud's camera queue. It is passed with the user's IPU
					// list to C.sharIsc3.
					Queue<ISC3> isc3Queue = (Queue<ISC3>)msg.obj;	// 从云端获取的摄像表
					// 和本地摄像头对象比较
					C.sharIsc3(isc3Queue, C.getCurrentUser(TAG).getIpuList());
					
				}else if(msg.arg1 == 4) { // 重复登录
					// On a duplicate login the method returns before the success steps, so the
					// success page is not shown.
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
					return;
				}else{
					// 获取失败，将此摄像头添加到列表中
					C.getCurrentUser(TAG).getIsc3s().add(selectedISC3);
				}
				
				L.currentCameraMac = selectedISC3.getiSC3ID();
				L.getAllCameraList(getActivity());
				
				if(C.isc3Firmware==null){
					C.isc3Firmware= new LinkedHashMap<String, String>();
				}
				C.isc3Firmware.put(selectedISC3.getiSC3ID(), selectedISC3.getFirmwareVersion());
				
				Fragment4_10c_installSuccess.deviceType = selectedISC3.getProductModel();
				cloud_rigister_handler.sendEmptyMessage(GO_TO_SUCCESS_VIEW);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private boolean isBelongToCurrentUser(String cameraMac){
		// Reloads L.cameraList as a side effect before the lookup. A null or empty list gives
		// false.
		L.cameraList = L.getAllCameraList(getActivity());
		if(L.cameraList!=null&&L.cameraList.size()>0&&L.cameraList.containsKey(cameraMac)){
			Log.d("fragment4_10b_install_camera isBelongToCurrentUser", "yes");
			return true;
		}else{
			Log.d("fragment4_10b_install_camera isBelongToCurrentUser", "no");
			return false;
		}
	}
	
	private Handler usbCommunicateHandler = new Handler(){
		public void handleMessage(Message msg) {
			Log.d(TAG+"usbCommunicateHandler", "recive message, msg.waht=" + msg.what);
			// Checked before the switch, so no USB case runs, not even the internal ones, while
			// messages are refused.
			if(isRefuseMsg){
				Log.d(TAG+"usbCommunicateHandler", "refuse this message");
				return;
			}
			
			switch (msg.what) {
			case START_CONNECT_CAMERA_BY_USB:
				// Restarts the 45-second timer and re-arms detach handling before connecting;
				// replies come back to this same handler.
				setTroubleShootingEnable(true);
				isIgnoreUnplugUSBMessage = false;	// 重新连接之后应该按异常拔出处理
				USBConnectCamera.getUsbConnectCameraInstance().connectUsbAccessory(usbCommunicateHandler);	// 连接USB
				break;
			case 505:
				Log.i(TAG,"user refuse to give the USB connection permission.");
				setTroubleShootingEnable(false);
				// The user refused the USB permission prompt, so the timer is cancelled and the
				// user is sent back to the prepare page.
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"Fragment4_10b_prepare");
				break;
			case 501:
				Log.d(TAG+"usbCommunicateHandler", "USB connection create success");
				
				// 启动超时判断
				setTroubleShootingEnable(true);
				
				// 发送开始通讯指令
				byte[] usbProtocol = USBProtocolEntity.m01_startCommunication();
				USBConnectCamera.getUsbConnectCameraInstance().sendData(usbProtocol, usbCommunicateHandler);
				break;
			case 502:
				// Also reached when the camera answers protocol 2 with a non-zero result, which is
				// re-posted as 502.
				Log.d(TAG+"usbCommunicateHandler", "USB connection create failed");
				setTroubleShootingEnable(false);
				
				try{
					showWarningDialog();
				}catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, ""+e.getMessage());
				}
				break;
			case 504:
				// USB is closed and the timer cancelled before the ignore flag is checked, so even
				// an ignored detach ends the session.
				closeUSBConnect();
				setTroubleShootingEnable(false);
				Log.d(TAG+"usbCommunicateHandler", "USB_ACCESSORY_DETACHED");
				if(isIgnoreUnplugUSBMessage){
					Log.i(TAG+" unplug usb", "isIgnoreUnplugUSBMessage=true");
					break;	
				}
				
				// After reply 12 an unplug is expected, so only camera connections are stopped and
				// the page stays. Before that, the cable warning is shown and the user returns to
				// the prepare page.
				if(isAllowUnPlugUSB){
					Log.d(TAG, "usb is allowed to detach");
					closeUSBConnect();
					CameraControlClass.getInstance();
					CameraControlClass.stopAllConnectCamera();
				}else{
					Log.d(TAG, "USB非正常拔出");
					changeProcessInfo(getString(R.string.isc3_installation_input_wifi_exception_usb_cable));
					try {
						USBConnectCamera.getUsbConnectCameraInstance().closedUsbAccessory();
						CameraControlClass.getInstance();
						CameraControlClass.stopAllConnectCamera();
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, e.getMessage()+"");
					}
					FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10b_prepare");
				} 
				break;
			case 509:
				Log.d(TAG+"usbCommunicateHandler", "receive usb data");
				byte receiveByte[] = (byte[])msg.obj;
				// 解析返回数据
				USBReturnedMsgEntity testUSBReturnedMsg = USBReturnedMsg.analyticalUSBProtocol(receiveByte);
				if(testUSBReturnedMsg!=null){
					// 解码
					Map<String, Object> resultMap =USBReturnedMsgDecode.decodeUSBReturnMsg(testUSBReturnedMsg);
					if(resultMap!=null){
						int result = 0;
						int operaNum = testUSBReturnedMsg.getProtocolNum();
						Log.d(TAG+"usbCommunicateHandler", "operaNum==>>"+operaNum);
						// Each case answers one reply and sends the next command: 2 leads to m03,
						// 4 to m05, 6 to m05 again or m07, 8 to m11, and 12 to SET_LOCAL_DATA.
						switch (operaNum) {
						case 2: // 这是准备通讯，使用01指令
							if(resultMap.containsKey(USBReturnedMsgDecode.M02_RESULT)){
								result = (Integer)resultMap.get(USBReturnedMsgDecode.M02_RESULT);
								if(result == 0){	// 0:可以进行通讯
									changeProcessInfo(getResources().getString(R.string.isc3_installation_input_wifi_connecting_info_0)+result);
									Log.d(TAG, "receive startCommunication answer:"+result);
									// Result 0 means the camera will talk, so the Wi‑Fi
									// credentials are sent next.
									byte[] wifiProtocol = USBProtocolEntity.m03_setWifi(ssid, pwd, wifiEncyrptType);
									USBConnectCamera.getUsbConnectCameraInstance().sendData(wifiProtocol, this);
									changeProcessInfo(getResources().getString(R.string.isc3_installation_input_wifi_connecting_info_1));
									 
								}else{	// 1：不可以进行通讯
									Log.d(TAG+"usbCommunicateHandler", "isc3 refuse communication");
									Message rrormsg = new Message();
									rrormsg.what=502;
									usbCommunicateHandler.sendMessage(rrormsg);
								}
							}else{
								changeProcessInfo(getString(R.string.isc3_installation_input_wifi_exception_msg)+" (02)");
							}
							break;
						case 4:
							if(resultMap.containsKey(USBReturnedMsgDecode.M04_RESTLT)){
								result = (Integer)resultMap.get(USBReturnedMsgDecode.M04_RESTLT);
								if(result == 0){	// 0:设置信息OK
									changeProcessInfo(getResources().getString(R.string.isc3_installation_input_wifi_connecting_info_1)+result);
									Log.p(TAG, "receive setWifi answer:"+result);
									Timer waitNetStatus = new Timer();
									// The network-status request is sent 200 ms later from the
									// timer's thread, and the task cancels its own timer after its
									// one run.
									waitNetStatus.schedule(new TimerTask() {
										@Override
										public void run() {
											waitNetStatus.cancel();
											// 等待wifi连接,请求wifi状态信息
											USBConnectCamera.getUsbConnectCameraInstance().sendData(USBProtocolEntity.m05_networkRequest(), usbCommunicateHandler);
										}
									}, 200);	// 延时
									changeProcessInfo(getResources().getString(R.string.isc3_installation_input_wifi_connecting_info_1));
									Log.d(TAG, "send network state request");
								}else{
									// Here and at 782 only the status text changes. No command is
									// sent, so the flow waits while the timer started at 501 keeps
									// running.
									changeProcessInfo(getString(R.string.isc3_installation_input_wifi_exception_msg)+" (04)");
									Log.d(TAG+"usbCommunicateHandler", "set static ip receive failed");
								}
							}
							break;
						case 6:
							if(resultMap.containsKey(USBReturnedMsgDecode.M06_RESULT)){
								result = (Integer) resultMap.get(USBReturnedMsgDecode.M06_RESULT);
								Log.d(TAG, "result_6===>>"+result);
								String info = "";
								// Results 1 to 3 show info_2, 4 shows info_3, and 5 and 6 show
								// info_4; any other value leaves the text empty.
								switch (result) {
								case 1:
									info = getString(R.string.isc3_installation_input_wifi_connecting_info_2);
									break;
								case 2:
									info = getString(R.string.isc3_installation_input_wifi_connecting_info_2);
									break;
								case 3:
									info = getString(R.string.isc3_installation_input_wifi_connecting_info_2);
									break;
								case 4:
									info = getString(R.string.isc3_installation_input_wifi_connecting_info_3);
									break;
								case 5:
									info = getString(R.string.isc3_installation_input_wifi_connecting_info_4);
									break;
								case 6:
									info = getString(R.string.isc3_installation_input_wifi_connecting_info_4);
									break;
								default:
									break;
								}
								changeProcessInfo(info);
								Log.d(TAG, "receive network state answer:"+result+"  "+info);
								
								// For example, result 4 shows info_3 and polls again in 500 ms,
								// while result 6 moves on to the m07 registration-info request.
								// Any value of 6 or more goes to m07.
								if(result<6){ // 如果没有准备完成，再次发送网络连接请求,获取wifi连接状况
									Timer waitStatus = new Timer();
									waitStatus.schedule(new TimerTask() {
										@Override
										public void run() {
											waitStatus.cancel();
											// 等待wifi连接,请求wifi状态信息
											USBConnectCamera.getUsbConnectCameraInstance().sendData(USBProtocolEntity.m05_networkRequest(), usbCommunicateHandler);
										}
									}, 500);	// 延时
								}else{
									Log.d(TAG, "start request register info request");
									// 发起注册信息请求，取得摄像头mac，enr等信息
									USBConnectCamera.getUsbConnectCameraInstance().sendData(USBProtocolEntity.m07_registerInfoRequest(), usbCommunicateHandler);
									changeProcessInfo(getString(R.string.isc3_installation_input_wifi_connecting_info_4));
								}
							}else{
								changeProcessInfo(getString(R.string.isc3_installation_input_wifi_exception_msg)+" (06)");
								Log.d(TAG, "cannot decode answer");
							}
							break;
						case 8:
							Log.d(TAG, "receive register info answer:");
							if(resultMap.containsKey(USBReturnedMsgDecode.M08_MAC) && 
									resultMap.containsKey(USBReturnedMsgDecode.M08_R) &&
									resultMap.containsKey(USBReturnedMsgDecode.M08_UID)){
								// 记录这个摄像头相关信息
								camera_mac = (String) resultMap.get(USBReturnedMsgDecode.M08_MAC);
								camera_enr = (String) resultMap.get(USBReturnedMsgDecode.M08_R);
								camera_uid = (String) resultMap.get(USBReturnedMsgDecode.M08_UID);
								// An owned camera is found by MAC in L's freshly reloaded list, so
								// the get calls below find its entry. Its SSID is updated and
								// saved, the notice is shown, and the break leaves the reply
								// switch without requesting camera info.
								if(isBelongToCurrentUser(camera_mac)){	// 这个设备已经被此用户所添加
									L.currentCameraMac = camera_mac;
									L.cameraList.get(L.currentCameraMac).setSsid(ssid);
									L.currentCameraInfo.setSsid(ssid);
									L.updateCameraList(L.cameraList.get(L.currentCameraMac));
									L.getAllCameraList(getActivity());
									
									// 显示对话框，告知这是当前用户拥有的摄像头
									showCurrentUserDia();
									break;
								}
								// 发送请求camera信息的消息
								USBConnectCamera.getUsbConnectCameraInstance().sendData(USBProtocolEntity.m11_cameraInfoRequest(), usbCommunicateHandler);
								changeProcessInfo(getString(R.string.isc3_installation_input_wifi_connecting_info_4));
								Log.d(TAG, "send the request of camera info");
							}
							break;
						case 12:
							// All four version and model keys are required; otherwise the reply is
							// ignored and the flow waits.
							if(resultMap.containsKey(USBReturnedMsgDecode.M12_FIRMWARE_VERSION) && 
									resultMap.containsKey(USBReturnedMsgDecode.M12_HARDWARE_VERSION) &&
									resultMap.containsKey(USBReturnedMsgDecode.M12_PRODUCT_MODEL) &&
									resultMap.containsKey(USBReturnedMsgDecode.M12_PRODUCT_TYPE)){
								
								// 记录这个摄像头相关信息
								camera_firmwareVersion = (String) resultMap.get(USBReturnedMsgDecode.M12_FIRMWARE_VERSION);
								camera_hardwareVersion = (String) resultMap.get(USBReturnedMsgDecode.M12_HARDWARE_VERSION);
								camera_productModel = (String) resultMap.get(USBReturnedMsgDecode.M12_PRODUCT_MODEL);
								camera_productType = (String) resultMap.get(USBReturnedMsgDecode.M12_PRODUCT_TYPE);
								camera_ip = (String) resultMap.get(USBReturnedMsgDecode.M12_LOCAL_ADDRESS);
								Log.e(TAG, "camera_firmwareVersion="+camera_firmwareVersion);
								Log.e(TAG, "camera_hardwareVersion="+camera_hardwareVersion);
								Log.e(TAG, "camera_productModel="+camera_productModel);
								Log.e(TAG, "camera_productType="+camera_productType);
								Log.e(TAG, "camera_ip="+camera_ip);
								Log.d(TAG, "start cloud register");
								// From here on, detach and I/O errors no longer count as failures.
								isAllowUnPlugUSB = true;
								
								usbCommunicateHandler.sendEmptyMessage(SET_LOCAL_DATA);
							}
							break;
						default:
							break;
						}
					}
				}
				break;
			case SET_LOCAL_DATA:
				
				// 本地生成简单摄像头对象
				selectedISC3 = new ISC3();
				selectedISC3.setiSC3ID(camera_mac);
				selectedISC3.setFirmwareVersion(camera_firmwareVersion);
				selectedISC3.setHardwareVersion(camera_hardwareVersion);
				selectedISC3.setProductModel(camera_productModel,TAG);
				selectedISC3.setProductNum(camera_productType);
				selectedISC3.setEnr(camera_enr);
				selectedISC3.setIp(camera_ip);
				selectedISC3.setUid(camera_uid);
				selectedISC3.setType(2);
				
				L.currentCameraMac = camera_mac;	// CameraList的key值
				C.getCurrentUser(TAG).getIsc3s().add(selectedISC3);	// 在用户对象中作为一个无ipu的camera加入
				L.cameraList = L.getAllCameraList(getActivity());
				Log.d(TAG, "current camera_mac = "+camera_mac+", current firmwareVersion="+camera_firmwareVersion);
				cloud_rigister_handler.sendEmptyMessage(GO_TO_CLOUD_REGISTER);
				
				break;
			case 510:
				// Receive errors are reported only before reply 12.
				if(!isAllowUnPlugUSB){
					changeProcessInfo(getString(R.string.isc3_installation_input_wifi_exception_usb_receive_error));
					Log.d(TAG, "usb receive data failed");
					showWarningDialog();
				}
				break;
			case 511:
				// Send errors always cancel the timer, but the warning is shown only before reply
				// 12.
				setTroubleShootingEnable(false);
				if(!isAllowUnPlugUSB){
					changeProcessInfo(getString(R.string.isc3_installation_input_wifi_exception_usb_send_error));
					Log.d(TAG, "usb send data failed");
					showWarningDialog();
				}
				break;
			default:
				break;
			}
		};
	};
	
	private void getISC3List() {
		Act5_14_Sensor_Logs_Model sensor_logs_model = new Act5_14_Sensor_Logs_Model();

		// Reuses the shared C.cloudProtocol, creating it once from the current user's credentials
		// if needed; the result comes back as GET_CAMERA_LIST_RESULT.
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		}
		Map<String, String> parameter = C.cloudProtocol.getISC3ListInfoByUser(TAG);
		sensor_logs_model.getISC3List(GET_CAMERA_LIST_RESULT, cloud_rigister_handler, parameter,TAG);
	}
	
	private void stopAllConnection(){
		// Stops every background task of the CameraInstallModel singleton.
		CameraInstallModel.getInstance().stopUdpSearch();
		CameraInstallModel.getInstance().stopSendWifiInfo();
		CameraInstallModel.getInstance().stopTcpConnectCamera();
		CameraInstallModel.getInstance().stopCloudRegister();
		CameraInstallModel.getInstance().stopCheckVersion();
	}
	
	private void dismissAllDialog(){
		// Only dialogs that are showing are dismissed; the references are kept so a later show
		// call re-shows them.
		setTroubleShootingEnable(false);
		if(dia_102 != null && dia_102.isShowing()){
			dia_102.dismiss();
		}
		if(dia_905 != null && dia_905.isShowing()){
			dia_905.dismiss();
		}
		if(dia_no_camera != null && dia_no_camera.isShowing()){
			dia_no_camera.dismiss();
		}
		if(dia_retry != null && dia_retry.isShowing()){
			dia_retry.dismiss();
		}
		if(warningCurrentUserDia != null && warningCurrentUserDia.isShowing()){
			warningCurrentUserDia.dismiss();
		}
		if(warningDia != null && warningDia.isShowing()){
			warningDia.dismiss();
		}
	}
	
	private void toTroubleShooting(){
		// Blocks USB messages and closes USB before navigating, so late replies cannot act on the
		// page being left.
		retryTimes = 0; // 重置重试次数
		isRefuseMsg = true;
		closeUSBConnect();
		Fragment4_10b_install_camera_trouble_shooting.frompage = "fragment4_10b_install_camera";
		FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10b_install_camera_trouble_shooting");
	}
	
	private void closeUSBConnect(){
		Log.p(TAG, "closeUSBConnect");
		try {
			// Pending USB messages are removed first so queued replies do not run after closing.
			// The detach listener is unregistered before the accessory is closed, and any
			// exception is logged.
			usbCommunicateHandler.removeCallbacksAndMessages(null);
			USBConnectCamera.getUsbConnectCameraInstance().unRegisterUnPlugUsb();
			USBConnectCamera.getUsbConnectCameraInstance().closedUsbAccessory();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage()+"");
		}
	}
	
	/**
	 * Type 0 serves the USB warning dialog (retry or trouble shooting), type 1 goes back to Wi‑Fi
	 * input, and type 2 is the already-owned notice.
	 */
	private class DialogBtOnclick implements DialogActivity.BtnOnclick{

		private int type;	// 0: try again
		
		public DialogBtOnclick(int mType){
			type = mType;
		}
		
		@Override
		public void yesOnclick() {
			if(type == 0){	// try again
				retryTimes++;
				Log.p(TAG, "warning dialog => retry");
				// Clears the flag and cancels any earlier search timer before closing the
				// accessory, so only one new search runs.
				isAccessoryFound = false;	// search USB again
                // 重新连接USB
            	cancelTimer_SearchAccessory();
            	try {
            		USBConnectCamera.getUsbConnectCameraInstance().closedUsbAccessory();
    				CameraControlClass.getInstance();
    				CameraControlClass.stopAllConnectCamera();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage()+"");
				}
			    timer_searchAccessary = new Timer();
			    // 周期性任务形式
			    timer_searchAccessary.schedule(new TimerTask() {
					@Override
					public void run() {
						 if(!isAccessoryFound){
							 if(USBConnectCamera.getUsbConnectCameraInstance().searchUSBAccessory()){
								 USBConnectCamera.getUsbConnectCameraInstance().unRegisterUnPlugUsb();
								 isAccessoryFound = true;
								 usbCommunicateHandler.sendEmptyMessage(START_CONNECT_CAMERA_BY_USB);
							 }
						 }else{
						     cancel();
						 }
					}
				},0,SEARCH_ACCESSORY_INTERVAL);	// 立即执行，间隔1S
				changeProcessInfo("Send setting information");	// 修改每个阶段的状态
			}
			if(type == 1){	// input wifi information again
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10b_input_wifi");
			}
		}

		@Override
		public void noOnclick() {
			if(type == 0){	// trouble shooting
				toTroubleShooting();
			}else if(type == 2){	// no
				// Closes the already-owned notice by moving to the timer-monitor page.
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_2a_timer_monitor");
			}
		}
	}
	
	private void showWarningDialog(){
		setTroubleShootingEnable(false);
		// With retryTimes set to 1, the check below fails and control goes to toTroubleShooting,
		// which also resets the count to 0.
		retryTimes = 1;
		if(retryTimes < 1){
			if(warningDia == null){
				DialogBtOnclick onClick = new DialogBtOnclick(0);
				warningDia = da.init(getActivity(), getString(R.string.isc3_installation_prepare2_popup_connect_title), 
						getString(R.string.isc3_installation_prepare2_popup_connect_content), getResources().getString(R.string.Retry), 
						getResources().getString(R.string.help_center_bt_troubleshooting), onClick,true);
			}else{
				if(!warningDia.isShowing()){
					warningDia.show();
				}
			}
		}else{	// 进入trouble shooting，并清零重试次数
			toTroubleShooting();
		}
	}
	
	private void showCurrentUserDia(){
		setTroubleShootingEnable(false);
		if(warningCurrentUserDia == null){
			Log.p(TAG, "showCurrentUserDia, 断开USB连接");
			// Only the first call closes USB and builds the dialog. In Wi‑Fi change mode
			// (C.isChangeCameraWiFi) it shows the reset title and text; otherwise it shows the
			// "already has" text with an empty title.
			closeUSBConnect();	// 断开USB连接
			DialogBtOnclick onClick = new DialogBtOnclick(2);
			String title="";
			String content = "";
			if(C.isChangeCameraWiFi){
				title = getString(R.string.isc5_reset_wifi_title);
				content = getString(R.string.isc5_reset_wifi);
			}else{
				content = getString(R.string.isc3_installation_input_wifi_exception_already_has);
			}
			warningCurrentUserDia = da.init(getActivity(), title, 
					content, null, getResources().getString(R.string.OK), onClick,true);
		}else{
			if(!warningCurrentUserDia.isShowing()){
				warningCurrentUserDia.show();
			}
		}
	}
	
	/**
	 * 设置troubleShooting是否启动,如果启动，则计时，超时没操作则自动打开troubleshooting界面,并关闭USB
	 * @param isEnable
	 */
	protected void setTroubleShootingEnable(boolean isEnable){
		Log.d(TAG+"setTroubleShootingEnable", isEnable+"");
		// Any earlier timer is cancelled first, so at most one trouble-shooting timer is ever
		// pending. Every call also resets retryTimes.
		retryTimes = 0;
		if(show_trouble_shooting_timer!=null){
			show_trouble_shooting_timer.cancel();
		}
		
		show_trouble_shooting_timer = null;
		if(isEnable){
			Log.d(TAG+"setTroubleShootingEnable", "启动");
			show_trouble_shooting_timer = new Timer();
			show_trouble_shooting_timer.schedule(new TimerTask() {
				@Override
				public void run() {
					toTroubleShooting();
				}
			}, (15*3)*1000);
		}
	}
	
	// 如果注册失败，删除本地摄像头信息
	private void clearLoacalRecord(){
		// Refreshing L's list afterwards keeps it in step with the user's list.
		C.getCurrentUser(TAG).getIsc3s().remove(selectedISC3);
		L.getAllCameraList(getActivity());
	}
	
	public void cancelTimer_SearchAccessory(){
		// Safe to call repeatedly; the field is nulled so the next search creates a fresh Timer.
		if(timer_searchAccessary!=null){
			timer_searchAccessary.cancel();
		}
		timer_searchAccessary = null;
	}
}
