/*
 * Runs the camera install screen. A UDP search finds cameras on the local network, and a TCP
 * connection to the chosen camera returns its register values. The cloud then registers the
 * device, and the user's camera list is fetched again before the success screen opens. Every step
 * is a message on one Handler: CameraInstallModel and Act1_20_Control post their results back to
 * it as codes, and the switch picks the next step. Retry counters, the chosen camera and the
 * dialogs are fields shared across those messages, and the static fromPage and ssid are set before
 * the view is created.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DensityUtil;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.camera.act.Camera_Update;
import andon.isa.camera.model.CameraInstallModel;
import andon.isa.camera.model.DeviceRegisterEntity;
import andon.isa.camera.model.L;
import andon.isa.database.ISC3;
import andon.isa.protocol.CloudProtocol;
import andon.isa.setting.Act5_14_Sensor_Logs_Model;
import andon.isa.util.FragmentFactory;
import andon.viewcontrol.Act1_20_Control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class Fragment4_10c_install_camera extends Fragment {
	private static final String TAG = "Fragment4_10c_install_camera ";
	private View fragment4_10c_install_camera;
	private ImageView iv_installation_progress_icon, iv_installation_progress_rotate;
	private Animation anim_progress_rotate;

	private TextView tv_fragment4_10c_install_camera_cancel, tv_fragment4_10c_install_camera_hint,
			tv_fragment4_10c_install_camera_hint_status, tv_fragment4_10c_install_camera_countdown,
			tv_fragment4_10c_install_camera_page_title;

	private Act1_20_Control model;

	private View view;
	/**
	 * Message codes for the handler. Several are also passed to installationProcess, where the
	 * number only picks a status case; for example START_CHECK_VERSION (3) selects case 3 and
	 * GO_TO_UPDATE (10) selects case 10.
	 */
	private static final int START_UDP_SEARCH = 1;

	private static final int START_TCP_CONNECT = 2;

	private static final int START_CHECK_VERSION = 3;

	private static final int GO_TO_CLOUD_REGISTER = 6;

	private static final int GO_TO_SUCCESS_VIEW = 7;

	private static final int INSTALL_CAMERA_FAILED = 9;

	private static final int GO_TO_UPDATE = 10;

	private static final int SHOW_RETRY_DIA = 11;

	private static final int SHOW_905_DIA = 12;

	private static final int SHOW_102_DIA = 13;

	private static final int GO_TO_SCANNER = 14;

	private static final int SHOW_NO_CAMERA_DIA = 15;

	private static final int SHOW_CAMERA_LIST_DIA = 16;

	private static final int REFRESH_PROGRESS = 17;

	private static final int START_INSTALL = 18;

	private static final int GET_CAMERA_LIST_FORM_CLOUD = 19;

	private static final int GET_CAMERA_LIST_RESULT = 20;

	private static final int GET_REGISTER_INFO_FAILED = 21;
	private static final int SHOW_STEP_TWO = 22;
	private static final int SHOW_946_DIA = 23;

	private PopupWindow popWindow_cameraList;
	private int Windown_W;
	private int Windown_H;
	private int statusBarHeight;
	/**
	 * The handler drops every message while this is false, and both goBack and onDestroyView clear
	 * it, so late async replies do nothing.
	 */
	private boolean isViewVisible = false;// 页面是否在可见状态下
	/**
	 * Milliseconds START_INSTALL waits before posting the first START_UDP_SEARCH, so the first
	 * search starts 10 s after the screen opens.
	 */
	private int udp_delay = 10000; // udp查询检测时间
	private boolean isNeedUpdate = false,
			isForceUpdate = false; // 是否需要普通或强制更新版本
	private Thread tcpThread;
	/**
	 * Static and set before this screen opens. For camera type 4 a leading digit is stripped
	 * before the SSID is stored, so "1Home" becomes "Home". It must be non-empty when that check
	 * runs, because charAt(0) is read.
	 */
	public static String ssid = "";
	private int checkUpdateStatus = 0;
	private Thread sendThread;
	private byte[]
		sdats;
	/**
	 * Reset to 0 whenever a search round ends, whether a camera was found or not.
	 */
	private int udpResreachTimes = 0;// udp查询摄像机次数
	private List<ISC3> isc3List = new ArrayList<ISC3>();// udp搜索到的摄像头列表
	/**
	 * When this is 1, selectedISC3 must already be set, because onCreateView writes its firmware
	 * version before registering.
	 */
	public static int fromPage = 0;// 0: start with UDP search, 1: go straight to cloud registration
	public static final int cameraType = 4;
	private int tcpid;
	/**
	 * Filled from the "ENR" and "ENR_ENCRYPT" keys of message 2015, then passed to the cloud by
	 * cloudRegisterCamera.
	 */
	private String enr = "",
			enr_encrypt = "";
	/**
	 * registerCount rises on each cloud call and tcpCount on each failed register-info read. Only
	 * the 102 dialog's retry resets tcpCount to 0.
	 */
	private int registerCount = 0,
			tcpCount = 0,
			checkVersionCount = 0; // 云注册次数,TCP连接摄像头次数,检查升级次数

	/**
	 * Each dialog is built once on first use and only reshown after that. dia_retry is shared by
	 * showRetryDia and showRetryDia946, so whichever builds it first fixes its text.
	 */
	private Dialog dia_retry = null, dia_905 = null, dia_102 = null, dia_currentUser = null, dia_no_camera = null;
	private DialogActivity da = new DialogActivity();
	/**
	 * One listener is shared by both retry dialogs. Its type is rewritten before each show, so the
	 * buttons act on the latest failure.
	 */
	private DialogClickListener retryListener;

	private String customServicePhone = ""; // 客服电话

	private int sendWifiInfoCount = 35;
	/**
	 * Static, so it survives new instances of this fragment. It is set from the UDP result or from
	 * a tap in the camera list.
	 */
	private static ISC3 selectedISC3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 3, "fragment4_10c_install_camera");
		fragment4_10c_install_camera = inflater.inflate(R.layout.fragment4_10c_install_camera, container, false);
		isViewVisible = true;
		Log.d(TAG, "cameraType==" + cameraType);
		init();
		model = new Act1_20_Control(getActivity(), handler);
		customServicePhone = this.getResources().getString(R.string.custom_service_num);
		// Allows network calls on the main thread while this screen is up; onDestroyView switches
		// the policy back to detectNetwork.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
			StrictMode.setThreadPolicy(policy);
		}

		// fromPage 0 starts the UDP search. fromPage 1 skips the search and TCP steps and
		// registers at once.
		if (fromPage == 0)
			handler.sendEmptyMessage(START_INSTALL);
		else if (fromPage == 1) {
			// 2 matches no installationProcess case, so this call only logs.
			installationProcess(2);
			// This version is later stored in C.isc3Firmware once the camera list comes back.
			selectedISC3.setFirmwareVersion(L.isc5_firmware_latest_version);
			handler.sendEmptyMessage(GO_TO_CLOUD_REGISTER);
		}

		return fragment4_10c_install_camera;
	}

	@Override
	public void onDestroyView() {
		// Cleared first so that messages still queued are ignored while the view is torn down.
		isViewVisible = false;
		if (udpSearchTimer != null) {
			udpSearchTimer.cancel();
			udpSearchTimer = null;
		}

		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().build();
			StrictMode.setThreadPolicy(policy);
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		isViewVisible = true;
		// Restarts the rotation on every resume, since goBack clears it.
		startAnimation(iv_installation_progress_rotate);
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void init() {
		// Hides a view that belongs to the host activity, not to this fragment's layout.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		tv_fragment4_10c_install_camera_cancel = (TextView) fragment4_10c_install_camera
				.findViewById(R.id.tv_fragment4_10c_install_camera_cancel);
		iv_installation_progress_rotate = (ImageView) fragment4_10c_install_camera
				.findViewById(R.id.iv_installation_progress_rotate);
		iv_installation_progress_icon = (ImageView) fragment4_10c_install_camera
				.findViewById(R.id.iv_installation_progress_icon);
		tv_fragment4_10c_install_camera_hint = (TextView) fragment4_10c_install_camera
				.findViewById(R.id.tv_fragment4_10c_install_camera_hint);
		tv_fragment4_10c_install_camera_hint_status = (TextView) fragment4_10c_install_camera
				.findViewById(R.id.tv_fragment4_10c_install_camera_hint_status);
		tv_fragment4_10c_install_camera_countdown = (TextView) fragment4_10c_install_camera
				.findViewById(R.id.tv_fragment4_10c_install_camera_countdown);
		tv_fragment4_10c_install_camera_page_title = (TextView) fragment4_10c_install_camera
				.findViewById(R.id.tv_fragment4_10c_install_camera_page_title);
		tv_fragment4_10c_install_camera_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		anim_progress_rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
	}

	/**
	 * Runs on the thread that creates the fragment. All step changes go through here, one message
	 * at a time.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			Log.d("Fragment4_10c_install_camera fx", "install handler, msg.waht=" + msg.what);
			if (!isViewVisible) {
				Log.e(TAG, "user has left the page,so handle nothing,msg.waht=" + msg.what);
				return;
			}

			switch (msg.what) {
			case START_TCP_CONNECT:
				Log.i(TAG, "START_TCP_CONNECT---");
				// A camera already on the user's list is not connected again. Only its stored SSID
				// is updated, and then the current-user dialog is shown.
				if (isBelongToCurrentUser(selectedISC3)) {
					L.currentCameraMac = selectedISC3.getiSC3ID();
					if (L.currentCameraInfo != null) {
						Log.i(TAG, "---------cameratype=" + L.currentCameraInfo.getCameraType());
						if (L.currentCameraInfo.getCameraType() == 4) {
							// Strips a leading digit, so "2Office" is stored as "Office".
							if (Character.isDigit(ssid.charAt(0))) {
								Log.i(TAG, "---isdigit");
								ssid = ssid.substring(1, ssid.length());
							}
						}
					}
					Log.i(TAG, "----ssid=" + ssid);
					// Wrapped in try so that a camera missing from L.cameraList still reaches the
					// dialog.
					try {
						L.cameraList.get(L.currentCameraMac).setSsid(ssid);
						if (L.currentCameraInfo != null) {
							L.currentCameraInfo.setSsid(ssid);
						}
						L.updateCameraList(L.cameraList.get(L.currentCameraMac));
						L.getAllCameraList(getActivity());
					} catch (Exception e) {
						e.printStackTrace();
					}
					showCurrentUserDia();
				} else {
					udpResreachTimes = 0;
					// These reuse message constants as status steps: 3 sets the register title and
					// icon, and 10 sets status text 6.
					installationProcess(START_CHECK_VERSION);
					installationProcess(GO_TO_UPDATE);
					Log.e(TAG, "tcpCount==" + tcpCount);
					// The register values come back on this handler as message 2015.
					CameraInstallModel.getInstance().tcpConnectCamera(selectedISC3, this);
				}
				break;
			case START_UDP_SEARCH:// 检测udp摄像头
				// Counted before the search starts. A third search shows the retry hint (case 15);
				// earlier ones show status text 2 (case 6).
				udpResreachTimes++;
				CameraInstallModel.getInstance().udpSearchCamera(cameraType, this);
				Log.d("Fragment4_10c_install_camera fx", "install handler, udpResreachTimes=" + udpResreachTimes);
				if (udpResreachTimes > 2)
					installationProcess(SHOW_NO_CAMERA_DIA);
				else
					installationProcess(6);
				break;
			case GO_TO_CLOUD_REGISTER:// 去云注册
				// SHOW_102_DIA here only selects status case 13 and does not open the 102 dialog.
				installationProcess(SHOW_102_DIA);
				tv_fragment4_10c_install_camera_page_title
						.setText(getString(R.string.isc5_installation_title_register_camera));
				// The reply comes back as message 2016.
				cloudRegisterCamera();
				break;
			case GO_TO_SUCCESS_VIEW:// 进入添加摄像头成功view
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10c_installSuccess");
				break;
			case INSTALL_CAMERA_FAILED:// 添加摄像头失败
				goBack();
				break;
			case GO_TO_UPDATE:// 去升级
				// Camera_Update reads these statics. turnType is 5 when isForceUpdate is set and 4
				// otherwise.
				Camera_Update.isc3 = selectedISC3;
				if (isForceUpdate)
					Camera_Update.turnType = 5;
				else
					Camera_Update.turnType = 4;
				FragmentFactory.FragmentToAct(getActivity(), Camera_Update.class);
				break;
			case SHOW_RETRY_DIA:
				showRetryDia(msg.arg1);
				break;
			case SHOW_905_DIA:
				show905Dia();
				break;
			case SHOW_102_DIA:
				show102Dia();
				break;
			case SHOW_CAMERA_LIST_DIA:
				popCameraList();
				break;
			case REFRESH_PROGRESS:
				// arg2 50 passes 2, which matches no case; arg2 100 passes 3, which sets the
				// register title and icon.
				if (msg.arg2 == 50)
					installationProcess(START_TCP_CONNECT);
				else if (msg.arg2 == 100)
					installationProcess(START_CHECK_VERSION);
				break;
			case START_INSTALL:
				// Shows the connecting hint (case 1), queues the first search after udp_delay, and
				// starts the 80 s countdown.
				installationProcess(START_UDP_SEARCH);
				handler.sendEmptyMessageDelayed(START_UDP_SEARCH, udp_delay);
				udpSearchTimer.start();
				break;
			case GET_CAMERA_LIST_FORM_CLOUD:
				getISC3List();
				break;
			case GET_CAMERA_LIST_RESULT:
				Log.i(TAG, "getcameralist from cloud finish arg1=" + msg.arg1);
				// arg1 1 merges the cloud queue into the user's cameras. arg1 4 hands off to
				// ErrorCode and stops. Any other result adds the selected camera locally, so the
				// success screen still opens.
				if (msg.arg1 == 1) {
					@SuppressWarnings("unchecked")
					Queue<ISC3> isc3s = (Queue<ISC3>) msg.obj; // 添加该摄像头到所有摄像头中

					C.sharIsc3(isc3s, C.getCurrentUser(TAG).getIpuList());
				} else if (msg.arg1 == 4) {
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
					return;
				} else {
					C.getCurrentUser(TAG).getIsc3s().add(selectedISC3);
				}
				Log.i(TAG, "-------------------");
				L.currentCameraMac = selectedISC3.getiSC3ID();
				L.getAllCameraList(getActivity());
				// Created on first use and keyed by camera ID.
				if (C.isc3Firmware == null)
					C.isc3Firmware = new LinkedHashMap<String, String>();
				C.isc3Firmware.put(selectedISC3.getiSC3ID(), selectedISC3.getFirmwareVersion());
				Fragment4_10c_installSuccess.deviceType = selectedISC3.getProductModel();
				handler.sendEmptyMessage(GO_TO_SUCCESS_VIEW);
				break;
			case SHOW_NO_CAMERA_DIA:
				toTroubleShooting();
				break;
			case GET_REGISTER_INFO_FAILED:
				// Example: the first failure sets tcpCount to 1 and reconnects; the second sets it
				// to 2 and opens retry dialog type 2.
				installationProcess(12);
				tcpCount++;
				if (tcpCount > 1)
					sendRetryMsg(2);
				else {
					CameraInstallModel.getInstance().stopTcpConnectCamera();
					CameraInstallModel.getInstance().tcpConnectCamera(selectedISC3, this);
				}
				break;

			case 2015: // register info received from the camera
				Log.d(TAG, "receive msg GET_REGISTER_INFO,msg.arg1==" + msg.arg1);
				installationProcess(11);
				// arg1 1 with a map continues to cloud registration. A null map or any other arg1
				// counts as a failed read.
				if (msg.arg1 == 1) {
					if (msg.obj != null) {
						@SuppressWarnings("unchecked")
						Map<String, String> infoMap = (Map<String, String>) msg.obj;
						enr = infoMap.get("ENR");
						enr_encrypt = infoMap.get("ENR_ENCRYPT");
						handler.sendEmptyMessage(GO_TO_CLOUD_REGISTER);
						Log.d(TAG, "send GO_TO_CLOUD_REGISTER");
					} else {
						Log.d(TAG, "receive enr and enr_encrypt are empty");
						handler.sendEmptyMessage(GET_REGISTER_INFO_FAILED);
					}
				} else {
					Log.d(TAG, "get enr and enr_encrypt failed,msg.arg1=" + msg.arg1);
					handler.sendEmptyMessage(GET_REGISTER_INFO_FAILED);
				}
				break;

			case 2016: // cloud register result
				installationProcess(14);
				Log.d(TAG + "cloudRegisterHandler",
						"msg.arg1==>" + msg.arg1 + ",msg.arg2==>>" + msg.arg2);
				// arg1 1 fetches the camera list. Timeout 102 registers again while registerCount
				// is at most 1: the first call makes it 1, a timeout starts a second call (2), and
				// a second timeout opens retry dialog type 1.
				if (msg.arg1 == 1) {
					Log.d(TAG, "cloud register success");
					handler.sendEmptyMessage(GET_CAMERA_LIST_FORM_CLOUD);
				} else if (msg.arg1 == 102) {
					Log.d(TAG, "cloud register timeout");
					if (registerCount <= 1)
						handler.sendEmptyMessage(GO_TO_CLOUD_REGISTER);
					else
						sendRetryMsg(1);
				} else if (msg.arg1 == 702 || msg.arg1 == 4) {
					// Error 946 opens the retry dialog; other codes go to ErrorCode.onDupLogin.
					if (msg.arg2 == 946) {
						Message msg2 = new Message();
						msg2.what = SHOW_946_DIA;
						msg2.arg1 = msg.arg2;
						sendMessage(msg2);
					} else {
						// If onDupLogin throws, the flow leaves through INSTALL_CAMERA_FAILED.
						try {
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, e.getMessage() + "");
							sendEmptyMessage(INSTALL_CAMERA_FAILED);
						}
					}
				} else {
					// For other results arg2 chooses the dialog: 905 or 933 the 905 dialog, 102
					// the 102 dialog, 946 the retry dialog; anything else leaves the screen.
					if (msg.arg2 == 905 || msg.arg2 == 933) {
						sendEmptyMessage(SHOW_905_DIA);
					} else if (msg.arg2 == 102) {
						sendEmptyMessage(SHOW_102_DIA);
					} else if (msg.arg2 == 946) {
						// arg1 carries the error code shown in brackets in the dialog.
						Message msg2 = new Message();
						msg2.what = SHOW_946_DIA;
						msg2.arg1 = msg.arg2;
						sendMessage(msg2);
					} else {
						sendEmptyMessage(INSTALL_CAMERA_FAILED);
					}
				}
				break;

			case 2018:
				// Shows status text 1.
				installationProcess(5);
				break;
			case 2101: // UDP search result
				// Stops sending WiFi info before the found list is read.
				CameraInstallModel.getInstance().stopSendWifiInfo();
				isc3List = (ArrayList<ISC3>) msg.obj;
				Log.d("Fragment4_10c_install_camera fx", "isc3List.size==" + isc3List.size());
				// Exactly one camera is picked at once, unless the WiFi is being changed. In that
				// mode a single camera falls through to the size >= 1 branch.
				if (isc3List.size() == 1 && !C.isChangeCameraWiFi) {
					installationProcess(7);
					selectedISC3 = isc3List.get(0);
					handler.sendEmptyMessage(START_TCP_CONNECT);
					udpResreachTimes = 0;
				} else if (isc3List.size() == 0) {
					// Example: an empty reply after search 1 starts search 2, and an empty reply
					// after search 2 opens troubleshooting.
					if (udpResreachTimes < 2)
						handler.sendEmptyMessage(START_UDP_SEARCH);
					else {
						installationProcess(8);
						handler.sendEmptyMessage(SHOW_NO_CAMERA_DIA);
						udpResreachTimes = 0;
					}
				} else if (isc3List.size() >= 1) {
					installationProcess(9);
					selectedISC3 = isc3List.get(0);
					// In change-WiFi mode only the camera whose ID matches L.currentCameraMac
					// counts. It gets its SSID updated and no TCP connection is made.
					if (C.isChangeCameraWiFi) {
						boolean isFindAimedCamera = false;
						for (ISC3 isc3 : isc3List) {
							if (L.currentCameraMac.equalsIgnoreCase(isc3.getiSC3ID())) {
								isFindAimedCamera = true;
								Log.i(TAG, "---------cameratype=" + isc3.getType());
								if (isc3.getType() == 4) {
									if (Character.isDigit(ssid.charAt(0))) {
										Log.i(TAG, "---isdigit");
										ssid = ssid.substring(1, ssid.length());
									}
								}
								Log.i(TAG, "----ssid=" + ssid);
								L.cameraList.get(L.currentCameraMac).setSsid(ssid);
								if (L.currentCameraInfo != null)
									L.currentCameraInfo.setSsid(ssid);
								L.updateCameraList(L.cameraList.get(L.currentCameraMac));
								showCurrentUserDia();
								// Leaves only the for loop once the matching camera is handled.
								break;
							}
						}
						if (!isFindAimedCamera) {
							udpResreachTimes = 0;
							handler.sendEmptyMessage(SHOW_NO_CAMERA_DIA);
						}
					} else {
						// Several cameras open the picker with the first one preselected.
						handler.sendEmptyMessage(SHOW_CAMERA_LIST_DIA);
						udpResreachTimes = 0;
					}
				}
				break;

			case SHOW_946_DIA:
				// msg.what (23) becomes the dialog type, so the retry button posts
				// GO_TO_CLOUD_REGISTER.
				showRetryDia946(msg.what, msg.arg1);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Maps a step number to the progress icon, hint or status text. Cases 11 and 12 show the same
	 * status text.
	 */
	private void installationProcess(int process) {
		Log.d("Fragment4_10c_install_camera fx", "installationProcess = " + process);
		switch (process) {
		case 1:
			iv_installation_progress_icon.setImageResource(R.drawable.isc5_add_wifi_share_icon);
			tv_fragment4_10c_install_camera_hint.setText(this.getResources().getString(
					R.string.isc5_installation_connecting_network));
			break;
		case 3:
			tv_fragment4_10c_install_camera_page_title.setText(getString(R.string.isc5_installation_title_register_camera));
			iv_installation_progress_icon.setImageResource(R.drawable.isc5_add_cloud_register_icon);
			tv_fragment4_10c_install_camera_hint.setText(this.getResources().getString(
					R.string.isc5_installation_register));
			break;
		case 4:
			iv_installation_progress_icon.setImageResource(R.drawable.isc5_add_wifi_share_icon);
			tv_fragment4_10c_install_camera_hint.setText(this.getResources().getString(
					R.string.isc5_installation_connecting_network_retry));
			break;
		case 5:
			tv_fragment4_10c_install_camera_hint_status.setText(getString(R.string.isc5_installation_install_status_1));
			break;
		case 6:
			tv_fragment4_10c_install_camera_hint_status.setText(getString(R.string.isc5_installation_install_status_2));
			break;
		case 7:
			tv_fragment4_10c_install_camera_hint_status.setText(getString(R.string.isc5_installation_install_status_3));
			break;
		case 8:
			tv_fragment4_10c_install_camera_hint_status.setText(getString(R.string.isc5_installation_install_status_4));
			break;
		case 9:
			tv_fragment4_10c_install_camera_hint_status.setText(getString(R.string.isc5_installation_install_status_5));
			break;
		case 10:
			tv_fragment4_10c_install_camera_hint_status.setText(getString(R.string.isc5_installation_install_status_6));
			break;
		case 11:
			tv_fragment4_10c_install_camera_hint_status.setText(getString(R.string.isc5_installation_install_status_7));
			break;
		case 12:
			tv_fragment4_10c_install_camera_hint_status.setText(getString(R.string.isc5_installation_install_status_7));
			break;
		case 13:
			tv_fragment4_10c_install_camera_hint_status.setText(getString(R.string.isc5_installation_install_status_8));
			break;
		case 14:
			tv_fragment4_10c_install_camera_hint_status.setText(getString(R.string.isc5_installation_install_status_9));
			break;
		case 15:
			tv_fragment4_10c_install_camera_hint.setText(R.string.isc5_installation_connecting_network_retry);
			tv_fragment4_10c_install_camera_hint_status
					.setText(getString(R.string.isc5_installation_install_status_2));
			break;
		}
	}

	/**
	 * Counts 80000 ms in 1 s ticks. With 79500 ms left, integer division shows 79 seconds.
	 */
	private CountDownTimer udpSearchTimer = new CountDownTimer(80000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			tv_fragment4_10c_install_camera_countdown.setText(getString(R.string.isc5_installation_install_countdown)
					+ " " + millisUntilFinished / 1000 + " " + getString(R.string.isc5_installation_install_countdown_seconds));
		}

		@Override
		public void onFinish() {
			// Clears the countdown text when the time runs out.
			tv_fragment4_10c_install_camera_countdown.setText("");
		}
	};

	private void startAnimation(View view) {
		view.startAnimation(anim_progress_rotate);
	}

	private void stopAnimation(View view) {
		view.clearAnimation();
	}

	private void cloudRegisterCamera() {

		DeviceRegisterEntity device = new DeviceRegisterEntity();
		device.setCity(CommonMethod.city);
		device.setDeviceID(selectedISC3.getiSC3ID());
		int deviceType = 2;
		device.setDeviceType(deviceType);
		device.setLatitude(new StringBuilder(String.valueOf(CommonMethod.latitude)).toString());
		device.setLongitude(new StringBuilder(String.valueOf(CommonMethod.longitude)).toString());
		device.setR1(enr);
		device.setR1S(enr_encrypt);
		// Act1_20_Control gets the values directly and posts its result here as message 2016.
		model.homeAddDevice(deviceType, selectedISC3.getiSC3ID(), enr, enr_encrypt, CommonMethod.city,
				handler, getActivity());
		// Counted after the call, so the timeout branch sees how many attempts have started.
		registerCount++;
	}

	/**
	 * Posted rather than shown directly, so the dialog opens on a later handler pass. arg1 becomes
	 * the dialog type: 1 registers again, 2 reconnects over TCP.
	 */
	private void sendRetryMsg(int type) {
		Message tcpRetryMsg = handler.obtainMessage();
		tcpRetryMsg.what = SHOW_RETRY_DIA;
		tcpRetryMsg.arg1 = type;
		handler.sendMessage(tcpRetryMsg);
	}

	/**
	 * The first call builds the dialog; later calls only reshow it if it is hidden.
	 */
	private void showRetryDia(int type) {
		if (retryListener == null)
			retryListener = new DialogClickListener(type);
		else
			retryListener.setDialogType(type);

		if (dia_retry == null)
			dia_retry = da.init(getActivity(), "", this.getResources()
					.getString(R.string.dia_register_timeout_content), getResources().getString(R.string.Cancel),
					getResources().getString(R.string.Retry), retryListener, true);
		else if (!dia_retry.isShowing())
			dia_retry.show();
	}

	/**
	 * The message reads the error-retry text plus the code in brackets, e.g. "(946)". If dia_retry
	 * was already built by showRetryDia, it keeps the timeout text.
	 */
	private void showRetryDia946(int type, int errcode) {
		if (retryListener == null)
			retryListener = new DialogClickListener(type);
		else
			retryListener.setDialogType(type);

		if (dia_retry == null)
			dia_retry = da.init(getActivity(), "", new StringBuilder(getResources()
					.getString(R.string.camera_installation_register_camera_error_retry)).append("(").append(errcode)
					.append(")").toString(), getResources().getString(R.string.Cancel), getResources().getString(
					R.string.Retry), retryListener, true);
		else if (!dia_retry.isShowing())
			dia_retry.show();
	}

	/**
	 * Type 102: its retry button resets tcpCount and reconnects over TCP.
	 */
	private void show102Dia() {
		if (dia_102 == null) {
			DialogClickListener listener = new DialogClickListener(102);
			dia_102 = da.init(getActivity(), getString(R.string.dia_102_title), getString(R.string.dia_102_content),
					getString(R.string.isc5_installation_title_cancel), getString(R.string.isc5_installation_retry),
					listener, true);
		} else {
			if (!dia_102.isShowing())
				dia_102.show();
		}
	}

	/**
	 * Type 905: its confirm button removes the selected camera from the user's list and then
	 * leaves.
	 */
	private void show905Dia() {
		if (dia_905 == null) {
			DialogClickListener listener = new DialogClickListener(905);
			dia_905 = da.init(getActivity(), getResources().getString(R.string.dia_905_title),
					getString(R.string.dia_905_content), getResources().getString(R.string.OK), "", listener, true);
		} else {
			if (!dia_905.isShowing())
				dia_905.show();
		}
	}

	/**
	 * The title stays empty unless the WiFi is being changed. Type SHOW_STEP_TWO makes noOnclick
	 * clear that mode and open the timer monitor screen.
	 */
	private void showCurrentUserDia() {
		if (dia_currentUser == null) {
			DialogClickListener listener = new DialogClickListener(SHOW_STEP_TWO);
			String title = "";
			String content;
			if (C.isChangeCameraWiFi) {
				title = getString(R.string.isc5_reset_wifi_title);
				content = getString(R.string.isc5_reset_wifi);
			} else {
				content = getString(R.string.isc3_installation_input_wifi_exception_already_has);
			}
			dia_currentUser = da.init(getActivity(), title, content, null,
					getString(R.string.isc5_installation_ok), listener, true);
		} else {
			if (!dia_currentUser.isShowing())
				dia_currentUser.show();
		}
	}

	/**
	 * Type 21: yesOnclick opens troubleshooting and noOnclick goes back.
	 */
	private void showNoCameraDia() {
		DialogClickListener listener = new DialogClickListener(21);
		dia_no_camera = da.init(getActivity(), getString(R.string.dia_no_camera_title),
				getString(R.string.dia_no_camera_content),
				getString(R.string.isc5_installation_title_connecting_trouble_shooting),
				getString(R.string.isc5_installation_set_wifi_retry_dia_retry), listener, true);
	}

	/**
	 * dialogType picks the action. yesOnclick always leaves this screen, through troubleshooting
	 * or through INSTALL_CAMERA_FAILED. noOnclick resumes a step by type, and does nothing for
	 * 905.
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
			if (dialogType == 905) {
				C.getCurrentUser(TAG).getIsc3s().remove(selectedISC3);
				L.getAllCameraList(getActivity());
			}

			if (dialogType == 21)// 未找到摄像头
				toTroubleShooting();
			else
				handler.sendEmptyMessage(INSTALL_CAMERA_FAILED);
		}

		@Override
		public void noOnclick() {
			Log.d(TAG, "noOnclick ,type=" + dialogType);
			if (dialogType == 1)
				handler.sendEmptyMessage(GO_TO_CLOUD_REGISTER);
			else if (dialogType == 102) {
				tcpCount = 0;
				handler.sendEmptyMessage(START_TCP_CONNECT);
			} else if (dialogType == 2)
				handler.sendEmptyMessage(START_TCP_CONNECT);
			else if (dialogType == 3)
				handler.sendEmptyMessageDelayed(GO_TO_CLOUD_REGISTER, 200);
			else if (dialogType == 21)
				goBack();
			else if (dialogType == SHOW_STEP_TWO) {
				C.isChangeCameraWiFi = false;
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_2a_timer_monitor");
			} else if (dialogType == 23)
				handler.sendEmptyMessage(GO_TO_CLOUD_REGISTER);

		}

	}

	/**
	 * Clears the flag first so queued replies are ignored, then stops the animation, all model
	 * tasks and the dialogs before showing the search screen.
	 */
	public void goBack() {
		isViewVisible = false;
		stopAnimation(iv_installation_progress_rotate);
		handler.removeCallbacks(null);
		stopAllConnection();
		dismissAllDialog();
		FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10c_search_camera");
	}

	/**
	 * Builds C.cloudProtocol from the current user's credentials if it is missing; it is shared
	 * through C. The list comes back as GET_CAMERA_LIST_RESULT.
	 */
	private void getISC3List() {
		Act5_14_Sensor_Logs_Model sensor_logs_model = new Act5_14_Sensor_Logs_Model();
		if (C.cloudProtocol == null)
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		Map<String, String> parameter = C.cloudProtocol.getISC3ListInfoByUser(TAG);
		sensor_logs_model.getISC3List(GET_CAMERA_LIST_RESULT, handler, parameter, TAG);
	}

	/**
	 * Lists the UDP results. Tapping a row sets selectedISC3 and redraws, so the check mark moves
	 * to that row.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return isc3List.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.pop_selecte_camera_item, parent, false);
			ImageView iv_select_item = (ImageView) v.findViewById(R.id.iv_select_item);
			ImageView iv_select_item_icon = (ImageView) v.findViewById(R.id.iv_camera_list_item_icon);
			TextView tv_device_type = (TextView) v.findViewById(R.id.tv_device_type);
			TextView tv_device_sn = (TextView) v.findViewById(R.id.tv_device_sn);
			iv_select_item_icon.setImageResource(R.drawable.isc5_list_item_icon);
			// Rows are matched by camera ID, so selectedISC3 must be set before the list is shown.
			if (isc3List.get(position).getiSC3ID().equals(selectedISC3.getiSC3ID()))
				iv_select_item.setImageResource(R.drawable.isc5_list_item_selected);
			else
				iv_select_item.setImageResource(R.drawable.isc5_list_item_unselected);
			// Types other than 4 and 2 keep the label from the layout.
			if (isc3List.get(position).getType() == 4)
				tv_device_type.setText(getResources().getString(R.string.isc5));
			else if (isc3List.get(position).getType() == 2)
				tv_device_type.setText(getResources().getString(R.string.timer_monitor_title_center));
			tv_device_sn.setText(new StringBuilder(getResources().getString(R.string.contact_sensor_tv_sn_title))
					.append(isc3List.get(position).getiSC3ID()).toString());
			final int pos = position;
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d("Fragment4_10c_install_camera MyAdapter", "position=" + pos + " is onclicked");
					selectedISC3 = isc3List.get(pos);
					refreshData();
				}
			});
			return v;
		}

		private void refreshData() {
			this.notifyDataSetChanged();
		}

	}

	/**
	 * Stops the search, the WiFi sending, the TCP connection, the cloud registration and the
	 * version check on the CameraInstallModel singleton.
	 */
	private void stopAllConnection() {
		CameraInstallModel.getInstance().stopUdpSearch();
		CameraInstallModel.getInstance().stopSendWifiInfo();
		CameraInstallModel.getInstance().stopTcpConnectCamera();
		CameraInstallModel.getInstance().stopCloudRegister();
		CameraInstallModel.getInstance().stopCheckVersion();
	}

	private void dismissAllDialog() {
		if (dia_102 != null && dia_102.isShowing())
			dia_102.dismiss();
		if (dia_905 != null && dia_905.isShowing())
			dia_905.dismiss();
		if (dia_no_camera != null && dia_no_camera.isShowing())
			dia_no_camera.dismiss();
		if (popWindow_cameraList != null && popWindow_cameraList.isShowing())
			popWindow_cameraList.dismiss();
	}

	/**
	 * Sets the statics the troubleshooting screen reads before switching to it.
	 */
	private void toTroubleShooting() {
		Fragment4_10c_install_camera_trouble_shooting.fromPage = "Fragment4_10c_install_camera";
		Fragment4_10c_install_camera_trouble_shooting.cameraType = cameraType;
		FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10c_install_camera_trouble_shooting");
	}

	/**
	 * Drops from isc3List every camera already on the user's list. They are collected first and
	 * removed afterwards, because removing inside the for-each loop would throw
	 * ConcurrentModificationException.
	 */
	private void checkISC3List() {
		if (isc3List == null || isc3List.size() <= 0)
			return;
		L.getAllCameraList(getActivity());

		if (L.cameraList == null || L.cameraList.size() <= 0)
			return;
		List<ISC3> oldISC3 = new ArrayList<ISC3>();
		for (ISC3 isc3 : isc3List) {
			if (L.cameraList.containsKey(isc3.getiSC3ID())) {
				oldISC3.add(isc3);
				Log.d(TAG + "checkISC3List", "remove " + isc3.getiSC3ID());
			}
		}

		if (oldISC3.size() > 0) {
			for (ISC3 oldItem : oldISC3) {
				isc3List.remove(oldItem);
			}
		}

	}

	/**
	 * Reloads L.cameraList and checks for this camera's ID. The logging sits in try so that a
	 * failure there cannot change the result.
	 */
	private boolean isBelongToCurrentUser(ISC3 isc3) {
		L.cameraList = L.getAllCameraList(getActivity());
		if (L.cameraList != null && L.cameraList.size() > 0) {
			try {
				Log.i(TAG, "isBelongToCurrentUser L.cameraList size=" + L.cameraList.size());
				Log.i(TAG, "isBelongToCurrentUser isc3.getiSC3ID()=" + isc3.getiSC3ID());
				for (Map.Entry<?, ?> en : L.cameraList.entrySet()) {
					Log.i(TAG, "isBelongToCurrentUser cameralist=" + en.getKey());
				}
			} catch (Exception e) {
				Log.e(TAG, "isBelongToCurrentUser err=" + e.toString());
				e.printStackTrace();
			}
			if (L.cameraList.containsKey(isc3.getiSC3ID())) {
				Log.d(TAG + "isBelongToCurrentUser", "yes");
				return true;
			}
		}
		Log.d(TAG + "isBelongToCurrentUser", "no");
		return false;
	}

	private void popCameraList() {
		Rect frame = new Rect();
		// The top of the visible frame gives the status bar height. The popup is placed 50 dp
		// below it.
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
		Log.e(TAG, "statusBarHeight==" + statusBarHeight);
		if (popWindow_cameraList == null)
			createWindow();
		if (!popWindow_cameraList.isShowing())
			popWindow_cameraList.showAtLocation(fragment4_10c_install_camera, Gravity.TOP, 0, statusBarHeight + DensityUtil.dip2px(getActivity(), 50f));
	}

	/**
	 * Built once, so the found-camera count is set now and not refreshed on later shows. Height
	 * example: a 1920 px screen with a 72 px status bar and 50 dp at density 3 (150 px) gives 1698
	 * px.
	 */
	private void createWindow() {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_camera_list, null);
		// 加入背景色	半透明
		view.setBackgroundResource(R.drawable.bg_mengban);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Windown_W = wm.getDefaultDisplay().getWidth();
		Windown_H = wm.getDefaultDisplay().getHeight();

		popWindow_cameraList = new PopupWindow(getActivity());
		popWindow_cameraList.setContentView(view);
		popWindow_cameraList.setWidth(Windown_W);
		popWindow_cameraList.setHeight(Windown_H - statusBarHeight - DensityUtil.dip2px(getActivity(), 50f));
		popWindow_cameraList.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		// Left unfocusable.
		popWindow_cameraList.setFocusable(false);

		Button bt_add = (Button) view.findViewById(R.id.bt_add);
		TextView tv_found_cameras = (TextView) view.findViewById(R.id.tv_found_cameras);
		ListView lv_cameras = (ListView) view.findViewById(R.id.lv_cameras);
		// Formats the found-cameras text with the list size, e.g. 3 cameras fills the placeholder
		// with 3.
		tv_found_cameras.setText(String.format(getResources().getString(R.string.found_cameras), isc3List.size()));

		MyAdapter adapter = new MyAdapter();
		lv_cameras.setAdapter(adapter);

		bt_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow_cameraList.dismiss();
				// Connects over TCP to whichever camera was last tapped, or the first one if none
				// was tapped.
				handler.sendEmptyMessage(START_TCP_CONNECT);
			}
		});
	}
}
