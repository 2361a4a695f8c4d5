/*
 * Shows the settings screen for the camera selected by L.currentCameraMac and sends user changes
 * to it. onCreateView reads the CameraInfo from L.cameraList, then initUI fills in the switches
 * and onclickEvent wires the buttons. Night-light and image-flip changes update the UI first, call
 * ISC3ConnectControl with a handler, and revert when the reply reports failure. Log upload and
 * live night-light reads answer through two long-lived handlers. isViewVisible is shared by every
 * handler, so replies that arrive after pause or navigation are ignored. The progress bar toggled
 * by setLoadingVisible marks each pending camera request.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.CommonUtilities;
import andon.common.DialogActivity;
import andon.common.DialogActivity.BtnOnclick;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.GetCameraLogModel;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.setting.Model5_10_Device_Manager;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import eu.pelmetro.Eu_Camera_Update;

import iSA.MQTT.MQTTControl;
import iSA.common.R;

public class Fragment4_1_1_camera_settings extends Fragment {
	private final static String TAG = "Fragment4_1_1_camera_settings ";
	private View fragment4_1_1_camera_settings;
	private Button btn_update, btn_notification, btn_video_recording, btn_back,
			btn_log_send;
	private TextView tv_back, tv_night_vision_off, tv_night_vision_on,
			tv_night_vision_auto, tv_ssid;
	private RelativeLayout camera_settings_rl_flip_image, camera_settings_rl_night_vision, camera_settings_rl_reset_wifi;
	private ImageButton ibtn_invertImage;
	ISC3ConnectControl cameraConnectControl;
	String currFirmwareVersion = "";
	boolean isSupportTriggerReactionTable = false;
	/**
	 * Mirrors the flip switch; initUI sets it from the cached flip flags and the flip click
	 * handler toggles it.
	 */
	boolean isImageInverted = false;
	/**
	 * Night-light mode as used throughout: 1 auto, 2 off, 3 on; setUIStatus_NightLightSwitchStatus
	 * overwrites it on every redraw.
	 */
	protected int currentNightLightStatus = 1;

	/**
	 * Every handler checks this flag before touching views, so replies that arrive after onPause,
	 * goBack or a Wi-Fi reset navigation are dropped.
	 */
	private boolean isViewVisible = true;// 该界面是否可见
	// 发送日志的提示框
	private Dialog mDia_send_log = null;
	/**
	 * Builds the send-log prompt in showSendLogDialog; the returned Dialog is kept in
	 * mDia_send_log so the cancel branch can close it.
	 */
	private DialogActivity mDialogAct = new DialogActivity();
	/**
	 * Static, so it holds the last camera loaded by any instance; onCreateView reloads it from
	 * L.cameraList each time the view is built.
	 */
	private static CameraInfo mCameraInfo;
	private LinearLayout camera_setting_layout;
	/**
	 * 重定义的handler类，发送网络请求时使用
	 */
	@SuppressLint("HandlerLeak")
	private Handler sendCameraLogHandler = new Handler() {
		// Receives results of the log upload started by sendFirmwareLog; each branch that ends a
		// request hides the progress bar shown there.
		public void handleMessage(Message msg) {
			if (isViewVisible) {
				try {
					switch (msg.what) {
					case 101:// 发送失败
						// Each outcome of the app-log send removes the temporary redmine log file
						// before reporting.
						CommonUtilities.deletRedmineLogFile();
						Log.d(TAG, "send log fail");
						Toast.makeText(getActivity(), R.string.fail,
								Toast.LENGTH_LONG).show();
						setLoadingVisible(false);
						break;
					case 102:// 发送超时
						CommonUtilities.deletRedmineLogFile();
						Log.d(TAG, "send log timeOut");
						Toast.makeText(getActivity(), R.string.networkerror,
								Toast.LENGTH_LONG).show();
						setLoadingVisible(false);
						break;
					case 100:// 同步数据成功的情况
						CommonUtilities.deletRedmineLogFile();
						Log.d(TAG, "send log success");
						Toast.makeText(getActivity(), R.string.success,
								Toast.LENGTH_LONG).show();
						setLoadingVisible(false);
						break;
					case 104:
						CommonUtilities.deletRedmineLogFile();
						Log.d(TAG, "send log msg.arg1=" + msg.arg1);
						// The error code carried in arg1 is handed to ErrorCode.onDupLogin, which
						// handles this case instead of a toast.
						ErrorCode.onDupLogin(getActivity(), msg.arg1);
						break;
					/** ISC3 start **/

					case 601:
						
						Log.i(TAG,
								"GetCameraLogModel.UPLOAD_ISC3_LOG_FAILED,Fragment_5_1_11_redmine.logDirectoryPath="
										+ Fragment_5_1_11_redmine.logDirectoryPath);
						Toast.makeText(
								getActivity(),
								getResources().getString(R.string.netcloes),
								Toast.LENGTH_LONG).show();
						setLoadingVisible(false);

						break;
					case 501:
						Toast.makeText(getActivity(),getResources().getString(R.string.isc3notsamewifi),
								Toast.LENGTH_LONG).show();
						setLoadingVisible(false);
						Log.i(TAG, "LogTCPConnect.UDP_SEARCH_EMPTY");
						break;
					case 60100:
						Log.i(TAG,
								"LogTCPConnect.DOWN_SUCCESS,Fragment_5_1_11_redmine.logDirectoryPath="
										+ Fragment_5_1_11_redmine.logDirectoryPath);
						// The camera log download has finished, so the files in the redmine log
						// directory are mailed through the device-manager model, which is given
						// this handler for its replies.
						Model5_10_Device_Manager model = new Model5_10_Device_Manager(
								getActivity(), this, "ISC3");
						model.sendEmail(
								Fragment_5_1_11_redmine.logDirectoryPath, "ISC3");
						break;
	
					case 105:// 上传log重定向的结果
						Log.i(TAG, "sendCameraLogHandler 105 arg1=" + msg.arg1);
						CommonUtilities.deletRedmineLogFile();
						// arg1 equal to 105 means both uploads failed; otherwise arg2 tells
						// whether only the app log went up (1) or nothing did (0).
						if (msg.arg1 != 105) {
							if (msg.arg2 == 0) {
								Log.d(TAG, "upload app log failed");
								Toast.makeText(getActivity(), R.string.fail,
										Toast.LENGTH_LONG).show();
							} else if (msg.arg2 == 1) {
								Log.d(TAG, "upload app log success");
								Toast.makeText(getActivity(),
										"仅成功上传app的log",
										Toast.LENGTH_LONG).show();
							}
						} else {
							Log.d(TAG, "upload app and ipu log failed");
							Toast.makeText(getActivity(), R.string.fail,
									Toast.LENGTH_LONG).show();
						}
						setLoadingVisible(false);
						break;
					default:
						break;
					} /** end switch **/
				} catch (Exception e) {
					Log.e(TAG, "uploadISC3LogHandler err=" + e.toString());
				}
				// Reached only while the view is visible, after any exception in the switch has
				// been logged.
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Shared progress-dialog helper; setLoadingVisible uses it to create the inline progress bar
	 * once.
	 */
	private PDialogUtil progDialog = PDialogUtil.getInstance();
	// 正在与服务器通信的进度条
	private ProgressBar porgBar = null;

	/**
	 * 重定义的handler类，发送网络请求时使用
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Receives the live night-light state requested in initUI; arg1 carries the mode (1 auto,
		// 2 off, 3 on), which replaces the value shown from the cache.
		public void handleMessage(Message msg) {
			if (isViewVisible) {
				try {
					switch (msg.what) {
					case 1:
						if(isViewVisible){
						Log.i(TAG, "----nightLightHandler msg.what=" + msg.what);
						if(msg.what == 1) {
							currentNightLightStatus = msg.arg1;
							Log.i(TAG, "currentNightLightStatus="+currentNightLightStatus);
							// The cached camera entry is updated too, so the next screen built
							// from L.cameraList shows the same mode.
							L.cameraList.get(L.currentCameraMac).setLightStatus(currentNightLightStatus+"");
							setUIStatus_NightLightSwitchStatus(currentNightLightStatus);
						}
						setLoadingVisible(false);
						}
						break;
					default:
						break;
					} /** end switch **/
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	};
	

	/**
	 * Registers this screen with FragmentFactory and the home page tab at index 3, then loads the
	 * current camera before building the view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("Fragment4_1_1_camera_settings onCreateView", "start");
		FragmentFactory.putFragment(getActivity(),
				3,
				"fragment4_1_1_camera_settings");
		((Act_HomePage) getActivity())
				.clearAndchosenSelection(3);

		// Locks the activity to portrait for this screen.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		fragment4_1_1_camera_settings = inflater.inflate(
				R.layout.fragment4_1_1_camera_settings, container, false);

		// Assumes L.currentCameraMac is a key in L.cameraList; a missing entry would throw on the
		// next line.
		mCameraInfo = L.cameraList.get(L.currentCameraMac);
		Log.i("Fragment4_1_1_camera_settings fx", "oncreate night light = "
				+ mCameraInfo.getLightStatus());
		// The connect object is cast to ISC3ConnectControl for every camera type; its
		// isConnectSuccess decides whether commands can be sent.
		cameraConnectControl = (ISC3ConnectControl) mCameraInfo
				.getConnectOBJ();
		currFirmwareVersion = mCameraInfo.getFirmwareVersion();
		if ((mCameraInfo.getCameraType() == 2)
				&& (C.isStrNotNull(currFirmwareVersion))) {
			int type = CommonMethod.compareVersion(
					"1.6.3.92", currFirmwareVersion);
			// compareVersion is called with the fixed version first; a result of 1 or 0 enables
			// the flag, any other value leaves it false.
			if ((type == 1) || (type == 0)) {
				// the version of camera is newer than or eqaul the requirement
				// version of CCE.
				isSupportTriggerReactionTable = true;
			}
			Log.d(TAG, "type==" + type + ",isSupportTriggerReactionTable="
					+ isSupportTriggerReactionTable + ",currFirmwareVersion="
					+ currFirmwareVersion);
		}
		// Hides a home-page section owned by the activity while this screen is shown.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(
				View.GONE);
		// initUI must run before onclickEvent, because the listeners are attached to views that
		// initUI looks up.
		initUI();
		onclickEvent();
		return fragment4_1_1_camera_settings;
	}

	/**
	 * Looks up the views and sets their first state from the cached CameraInfo, then asks a
	 * connected camera for its current night-light mode.
	 */
	@SuppressLint("NewApi")
	private void initUI() {
		btn_update = (Button) fragment4_1_1_camera_settings
				.findViewById(R.id.cameraupdate_bt);
		btn_notification = (Button) fragment4_1_1_camera_settings
				.findViewById(R.id.camera_settings_btn_notification);
		btn_video_recording = (Button) fragment4_1_1_camera_settings
				.findViewById(R.id.camera_settings_btn_video_recording);
		btn_back = (Button) fragment4_1_1_camera_settings
				.findViewById(R.id.camera_settings_btn_title_back);
		ibtn_invertImage = (ImageButton) fragment4_1_1_camera_settings
				.findViewById(R.id.camera_settings_ibtn_flip_image);
		camera_settings_rl_flip_image = (RelativeLayout) fragment4_1_1_camera_settings
				.findViewById(R.id.camera_settings_rl_flip_image);
		camera_settings_rl_reset_wifi = (RelativeLayout) fragment4_1_1_camera_settings
				.findViewById(R.id.camera_settings_rl_reset_wifi);
		tv_back = (TextView) fragment4_1_1_camera_settings
				.findViewById(R.id.camera_settings_tv_title_back);
		tv_night_vision_off = (TextView) fragment4_1_1_camera_settings
				.findViewById(R.id.camera_settings_tv_night_vision_off);
		tv_night_vision_auto = (TextView) fragment4_1_1_camera_settings
				.findViewById(R.id.camera_settings_tv_night_vision_auto);
		tv_night_vision_on = (TextView) fragment4_1_1_camera_settings
				.findViewById(R.id.camera_settings_tv_night_vision_on);
		camera_settings_rl_night_vision = (RelativeLayout) fragment4_1_1_camera_settings
				.findViewById(R.id.camera_settings_rl_night_vision);
		tv_ssid = (TextView) fragment4_1_1_camera_settings
				.findViewById(R.id.camera_settings_tv_ssid_text);
		Log.i(TAG, "mCameraInfo ssid=" + mCameraInfo.getSsid());
		tv_ssid.setText(mCameraInfo.getSsid().trim());
		btn_log_send = (Button) fragment4_1_1_camera_settings
				.findViewById(R.id.camera_settings_btn_log_send);
		Log.e("Fragment4_1_1_camera_settings fx", "3 Flip H =  "
				+ mCameraInfo.getFilpHor());
		Log.e("Fragment4_1_1_camera_settings fx", "3 Filp V =  "
				+ mCameraInfo.getFilpVer());
		// The switch shows on when either flip flag differs from "1"; for example, horizontal "1"
		// and vertical "2" shows on, and only "1"/"1" shows off.
		if (!mCameraInfo.getFilpHor().equals("1")
				|| !mCameraInfo.getFilpVer().equals("1")) {
			
			ibtn_invertImage.setImageResource(R.drawable.switch_on);
			isImageInverted = true;
		} else {
			ibtn_invertImage.setImageResource(R.drawable.switch_off);
			isImageInverted = false;
		}
		// Falls back to 2 (off) when the cached light status cannot be parsed as an integer.
		int nightLightStatus = 2;

		try {
			Log.e("Fragment4_1_1_camera_settings fx", "3 night light =  "
					+ mCameraInfo.getLightStatus());
			nightLightStatus = Integer.parseInt(mCameraInfo.getLightStatus());
			Log.e("Fragment4_1_1_camera_settings fx", "4 night light =  "
					+ nightLightStatus);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG + "getCameraData",
					"nightLightStatus FormatException : "
							+ e.getMessage());
		}
		if (((L.cameraList.get(L.currentCameraMac).getCameraType() == 2))) {

			int type = CommonMethod.compareVersion(L.cameraList
					.get(L.currentCameraMac).getFirmwareVersion(),
					"1.6.4.33");
			Log.i(TAG, "initUI type=" + type);
			if (type <= 1) {
				tv_night_vision_on.setVisibility(View.GONE);
				tv_night_vision_auto
						.setBackgroundResource(R.drawable.camera_settings_mid_button_left_bg);
			}
		
		}

		if (((L.cameraList.get(L.currentCameraMac).getCameraType() == 4))) {

			int type = CommonMethod.compareVersion(L.cameraList
					.get(L.currentCameraMac).getFirmwareVersion(),
					"2.3.9.3");
			Log.i(TAG, "initUI typeisc5=" + type);
			if (type <= 1) {
				tv_night_vision_on.setVisibility(View.GONE);
				tv_night_vision_auto
						.setBackgroundResource(R.drawable.camera_settings_mid_button_left_bg);
			}
		
		}
		
		// When connected, the reply comes back to handler with what == 1; until then the cached
		// status drawn below stays on screen.
		if (((ISC3ConnectControl) L.cameraList.get(L.currentCameraMac)
				.getConnectOBJ()).isConnectSuccess) {
			((ISC3ConnectControl) L.cameraList.get(L.currentCameraMac)
					.getConnectOBJ()).getCameraNightLightState(handler);
		} else {
			Log.i("Fragment4_1_1_camera_settings getCameraNightLightState",
					getResources().getString(R.string.connectCameraTimeout));
		}

		// Draws the cached mode right away so the buttons are not blank while the camera request
		// is pending.
		setUIStatus_NightLightSwitchStatus(nightLightStatus);
		// Type-2 cameras have no flip row; setLoadingVisible anchors its progress bar to the
		// night-vision row for that type for this reason.
		if (L.cameraList.get(L.currentCameraMac).getCameraType() == 2) {
			camera_settings_rl_flip_image.setVisibility(View.GONE);
		}

	}

	/**
	 * Attaches the click listeners; both back views call goBack, and the three night-vision labels
	 * map to modes 1, 2 and 3.
	 */
	private void onclickEvent() {
		btn_update.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Starts the firmware update screen with fixed URL, checksum and version
				// arguments; gotoUpdate only navigates when MQTT is connected.
				gotoUpdate("http://testurl",
						"e1da6d545aaec17bcba6356d18b52ce1", "4.0.0.0");
			}
		});
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		btn_notification.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"camera_settings_notification");
			}
		});

		btn_video_recording.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"camera_settings_video_recording");
			}
		});
		ibtn_invertImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flipping is offered only when the camera reports protocol V4_3 support and the
				// connection is up.
				if (mCameraInfo.isSupportProtocolV4_3()) {
					if (!(cameraConnectControl.isConnectSuccess)) {
						Log.d(TAG, "icamera is not connected");
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.connecting_camera),
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The switch is flipped before the camera answers; on failure the reply
					// handler flips it back.
					isImageInverted = !isImageInverted;
					setUIStatus_InvertImageSwitch(isImageInverted);
					setLoadingVisible(true);
					// Created without a Looper argument, so it uses the calling UI thread's looper
					// and its callback can update views.
					final Handler invertImageHandler = new Handler(
							new Callback() {

								@Override
								public boolean handleMessage(Message msg) {
									if (isViewVisible) {
									Log.i(TAG, "invertImageHandler msg="+msg.what);
									// Success requires what == 5000 with both arg1 and arg2 equal
									// to 1; any other reply counts as failure and reverts the
									// switch.
									if(msg.what == 5000){
										if(msg.arg1==1&&msg.arg2==1){
											Toast.makeText(getActivity(),
													R.string.success,
													Toast.LENGTH_SHORT).show();
											L.cameraList.get(L.currentCameraMac).setFilpHor("");
										}else{
											Toast.makeText(getActivity(),
													R.string.fail,
													Toast.LENGTH_SHORT).show();
											isImageInverted = !isImageInverted;
											setUIStatus_InvertImageSwitch(isImageInverted);
										}
									}else{
										Toast.makeText(getActivity(),
												R.string.fail,
												Toast.LENGTH_SHORT).show();
										isImageInverted = !isImageInverted;
										setUIStatus_InvertImageSwitch(isImageInverted);
									}
									setLoadingVisible(false);
									// After success or revert, the cached flip flags are rewritten
									// from the final switch state: "2"/"2" for inverted, "1"/"1"
									// otherwise, which matches the check in initUI.
									if (isImageInverted) {
										L.cameraList.get(L.currentCameraMac).setFilpHor("2");
										L.cameraList.get(L.currentCameraMac).setFilpVer("2");
									}else{
										L.cameraList.get(L.currentCameraMac).setFilpHor("1");
										L.cameraList.get(L.currentCameraMac).setFilpVer("1");
									}
									}
									return false;
								}
							});
					Log.d(TAG, "invertImage  =" + isImageInverted);
					// The call to the camera is posted, so it runs on the UI looper after the
					// click handler has returned and the switch and progress bar are already
					// drawn.
					invertImageHandler.post(new Runnable() {
						@Override
						public void run() {
							cameraConnectControl.setInvertImage(isImageInverted,
									invertImageHandler);
						}
					});
				} else {
					Toast.makeText(
							getActivity(),
							"The current firmware is not support this feature.",
							Toast.LENGTH_SHORT).show();
				}
			}

		});
		tv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}

		});

		tv_night_vision_auto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setNightLight(1);
			}
		});

		tv_night_vision_off.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setNightLight(2);
			}
		});

		tv_night_vision_on.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setNightLight(3);
			}
		});

		btn_log_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSendLogDialog();
			}
		});
		
		// Opens the Wi-Fi setup flow that matches the camera type, setting the static flags that
		// screen reads before navigating.
		camera_settings_rl_reset_wifi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Cleared first so replies to pending camera requests are ignored once navigation
				// starts; for unsupported types it is set back to true below.
				isViewVisible = false;
				if(mCameraInfo.getCameraType()==2){
					C.isChangeCameraWiFi = true;
					// 当从设置界面或者切换wifi界面跳转到该界面时，fromPage=1
					Fragment4_10b_prepare.fromPage = 1;
					FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10b_prepare");
					// Detaches the settings handler from the connection so this screen no longer
					// receives its messages.
					cameraConnectControl.set_settingHandler(null);

				
				}else if(mCameraInfo.getCameraType()==4){
					C.isChangeCameraWiFi = true;
					Fragment4_10c_search_camera.fromPage = 1;
					Fragment4_10c_search_camera.cameraType = 4;
					FragmentFactory.getFragmentInstance(getFragmentManager(),
							"fragment4_10c_search_camera");
					cameraConnectControl.set_settingHandler(null);
				
				}else if(mCameraInfo.getCameraType()==5){
					C.isChangeCameraWiFi = true;
					Fragment4_10d_install_isc3s_prepare.fromPage = 1;
					Fragment4_10d_install_isc3s_prepare.cameraType = 5;
					FragmentFactory.getFragmentInstance(getFragmentManager(),
							"fragment4_10d_install_isc3s_prepare");
					cameraConnectControl.set_settingHandler(null);

				
				}else{
					isViewVisible = true;	
				}
			}
		});

	}

	/**
	 * Removes earlier log, zip, redmine and image files, creates a new log directory, and asks
	 * GetCameraLogModel to fetch the camera log into it; results arrive on sendCameraLogHandler.
	 */
	protected void sendFirmwareLog() {
		C.deleteFiles(Fragment_5_1_11_redmine.logDirectoryPath);
		C.deleteFiles(Fragment_5_1_11_redmine.logDirectoryPath+".zip");
		C.deleteFiles(C.readminePath);
		C.deleteFiles(C.imagefilePath);
		setLoadingVisible(true);

		// If the log directory cannot be created, no request is made and the progress bar is
		// hidden again.
		if (Fragment_5_1_11_redmine.createFile(true)) {

			GetCameraLogModel logModel = new GetCameraLogModel();
			logModel.getIsc3Log(getActivity(),
					L.cameraList.get(L.currentCameraMac), sendCameraLogHandler,
					Fragment_5_1_11_redmine.logDirectoryPath);
		} else {
			setLoadingVisible(false);
			Toast.makeText(getActivity(),
					getResources().getString(R.string.redmine_creatfilefail),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 
	 * @param nightLightStatus
	 *            1: auto 2: off 3: on
	 */
	protected void setNightLight(final int nightLightStatus) {
		// Captured before setUIStatus_NightLightSwitchStatus runs below, because that call
		// overwrites currentNightLightStatus and the failure path needs the previous mode to
		// redraw.
		final int oldNightLightStatus = currentNightLightStatus;// 以前lightMode
		if (!(cameraConnectControl.isConnectSuccess)) {
			Log.d(TAG, "icamera is not connected");
			Toast.makeText(getActivity(),
					getResources().getString(R.string.connecting_camera),
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			setUIStatus_NightLightSwitchStatus(nightLightStatus);
			setLoadingVisible(true);
			final Handler nightLightHandler = new Handler(new Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (isViewVisible) {
					Log.i(TAG, "----nightLightHandler msg.what=" + msg.what);
					// what == 1 means the camera accepted the mode; only then are the field and
					// the cached camera entry changed to the new mode.
					if (msg.what == 1) {
						Toast.makeText(getActivity(), R.string.success,
								Toast.LENGTH_SHORT).show();
						currentNightLightStatus = nightLightStatus;
						L.cameraList.get(L.currentCameraMac).setLightStatus(currentNightLightStatus+"");
						
					} else {
						Toast.makeText(getActivity(), R.string.fail,
								Toast.LENGTH_SHORT).show();
						setUIStatus_NightLightSwitchStatus(oldNightLightStatus);
					}
					setLoadingVisible(false);
				}
					return false;
				}
			});

			Log.d(TAG, "set night light  =" + nightLightStatus);

			// Posted so the camera request runs after this click has drawn the new selection and
			// the progress bar.
			nightLightHandler.post(new Runnable() {
				@Override
				public void run() {
					cameraConnectControl.setCameraNightLightState(
							nightLightHandler, nightLightStatus);
				}
			});
		}
	}

	/**
	 * 
	 * @param isImageInverted
	 *            true: show the switch as on
	 */
	protected void setUIStatus_InvertImageSwitch(boolean isImageInverted) {
		// Only swaps the switch image; callers keep isImageInverted and the cached flip flags in
		// step.
		if (isImageInverted) {
			ibtn_invertImage.setImageResource(R.drawable.switch_on);
		} else {
			ibtn_invertImage.setImageResource(R.drawable.switch_off);
		}

	}

	/**
	 * 
	 * @param nightLightStatus
	 *            1: auto 2: off 3: on
	 */
	protected void setUIStatus_NightLightSwitchStatus(int nightLightStatus) {
		
		
		currentNightLightStatus = nightLightStatus;
		if ((L.cameraList.get(L.currentCameraMac).getCameraType() == 2)) {

			int type = CommonMethod.compareVersion(L.cameraList
					.get(L.currentCameraMac).getFirmwareVersion(),
					"1.6.4.33");
			Log.i(TAG, "setUIStatus_NightLightSwitchStatus type=" + type);
			if (type <= 1) {
				if (currentNightLightStatus != 1) {
					currentNightLightStatus = 2;
				}
			
			}
		
		}
		// Highlighting follows the argument, not the collapsed field: the chosen label turns green
		// and the other two turn grey; values outside 1 to 3 change nothing.
		switch (nightLightStatus) {
		case 1:
			tv_night_vision_auto.setTextColor(Color.parseColor("#A1CA4A"));
			tv_night_vision_on.setTextColor(Color.parseColor("#393939"));
			tv_night_vision_off.setTextColor(Color.parseColor("#393939"));
			break;
		case 2:
			tv_night_vision_off.setTextColor(Color.parseColor("#A1CA4A"));
			tv_night_vision_auto.setTextColor(Color.parseColor("#393939"));
			tv_night_vision_on.setTextColor(Color.parseColor("#393939"));
			break;
		case 3:
			tv_night_vision_on.setTextColor(Color.parseColor("#A1CA4A"));
			tv_night_vision_auto.setTextColor(Color.parseColor("#393939"));
			tv_night_vision_off.setTextColor(Color.parseColor("#393939"));
			break;
		default:
			break;
		}

	}

	/**
	 * 返回上一界面
	 */
	public void goBack() {
		// 下面的代码：就是将UI层相关的临时保存值，全部反馈给CameraInfo
		L.cameraList.get(L.currentCameraMac).copySomeInfo(mCameraInfo);
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				"fragment4_2a_timer_monitor");
		// Set after navigation starts, so handler replies that come later do not touch this view.
		isViewVisible = false;
	}


	/**
	 * 设置正在与服务器交互的进度条是否可见
	 * 
	 * @param isVisible
	 *            true为显示
	 */
	private void setLoadingVisible(boolean isVisible) {
		
		// The bar is created once and then only shown or hidden; hiding uses INVISIBLE, so the row
		// keeps its layout space.
		if (isVisible) {
			if (porgBar == null) {
				// Type-2 cameras hide the flip row in initUI, so the bar is attached to the
				// night-vision row instead.
				if (L.cameraList.get(L.currentCameraMac).getCameraType() == 2) {
					porgBar = progDialog.showSpecialProgressbar(getActivity(),
							camera_settings_rl_night_vision, null);
				} else {
					porgBar = progDialog.showSpecialProgressbar(getActivity(),
							camera_settings_rl_flip_image, null);
				}
			} else {
				porgBar.setVisibility(View.VISIBLE);
			}
			Log.i(TAG, "setLoadingVisible porgBar1=" + porgBar.getVisibility());
		} else {
			if (porgBar != null) {
				porgBar.setVisibility(View.INVISIBLE);
			}
		}
	}


	/**
	 * Makes the handlers act on replies again when the fragment returns to the screen.
	 */
	@Override
	public void onStart() {
		isViewVisible = true;
		super.onStart();

	}

	@Override
	public void onPause() {
		super.onPause();
		isViewVisible = false;
	}


	/**
	 * Routes the two buttons of the send-log dialog by dialogType; only SEND_LOG is handled.
	 */
	private class DialogClickListener implements BtnOnclick {
		private static final int SEND_LOG = 1;

		private int dialogType;// 弹窗的类型,如SEND_LOG

		public DialogClickListener(int dialogType) {
			super();
			this.dialogType = dialogType;
		}

		/**
		 * @param dialogType
		 *            the dialogType to set
		 */
		public void setDialogType(int dialogType) {
			this.dialogType = dialogType;
		}

		/**
		 * Logged as the left button; for SEND_LOG it only closes the dialog.
		 */
		public void yesOnclick() {
			Log.d(TAG, "left button on click, " + "type=" + dialogType);
			if (dialogType == SEND_LOG) {
				if (mDia_send_log != null) {
					mDia_send_log.cancel();
				}
			}
		}

		/**
		 * Logged as the right button; for SEND_LOG it starts the firmware log upload.
		 */
		public void noOnclick() {
			Log.d(TAG, "right button on click, " + "type=" + dialogType);
			if (dialogType == SEND_LOG) {// 发送log咨询
				sendFirmwareLog();
			}
		}

	}

	/**
	 * Shows the prompt with an empty title; the cancel label is passed before the ok label, and
	 * the last argument is false.
	 */
	private void showSendLogDialog() {
		BtnOnclick clickListener = new DialogClickListener(
				DialogClickListener.SEND_LOG);
		mDia_send_log = mDialogAct.init(
				getActivity(),
				"",
				getString(R.string.camera_settings_log_popup_text),
				getString(R.string.camera_settings_log_popup_cancel),
				getString(R.string.camera_settings_log_popup_ok),
				clickListener, false);
	}

	/**
	 * Stores the update parameters in Eu_Camera_Update's static setters and opens that screen;
	 * without a non-null C.mqttControl and a connected MQTTControl it only shows a notice.
	 */
	public void gotoUpdate(String url, String md5, String version) {
		if (C.mqttControl != null && MQTTControl.isConnected()) {

			Eu_Camera_Update.setUrl(url);
			Eu_Camera_Update.setMac(L.currentCameraMac);
			Eu_Camera_Update.setMd5(md5);
			Eu_Camera_Update.setVersion(version);

			FragmentFactory.getFragmentInstance(getFragmentManager(),
					"Eu_Camera_Update");
		} else {
			C.show(getActivity(), "------gotoUpdate mqtt is not connect");
		}

	}


	
}
