/*
 * Drives the live view for one camera, the one keyed by L.currentCameraMac. It connects through
 * CameraControlClass, and the connection layer posts numeric messages to handler, which updates
 * the spinner, signal, rate and error text and retries after drops. The listeners set up in
 * onClickEvent toggle audio and talk (turning one on turns the other off), change play mode, take
 * screenshots, switch between portrait and full-screen layouts, and open the time-lapse,
 * alert-zone and update screens. Firmware checks pass from getCameraUpdateStatus through
 * progressHandler, an optional download and a UDP scan into isc3_upload. onCreateView builds the
 * views and loads local time-lapse data, onStart connects, and onStop shuts audio and may move the
 * link to the background.
 */
package andon.isa.fragment;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.AudioDataProcess;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.MQTT_InHome;
import andon.isa.database.TimelapseTask;
import andon.isa.setting.Act4_8_2_selectCamera;
import andon.isa.setting.Firmware_Update;
import andon.isa.setting.ISC3_Firmware_Update;
import andon.isa.setting.updateService;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.tutk.av.FrameHeadInfo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.MQTT.MQTTControl;
import iSA.common.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.TimeZone;
import andon.common.CommonUtilities;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.viewcontrol.VideoList_Control;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import java.util.ArrayList;
import andon.isa.newpanel.Panel_1_0_Login;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import andon.common.DensityUtil;
import andon.isa.camera.act.Camera_Update;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import andon.isa.database.DataBaseOperator;
import andon.isa.database.ScreenshotsInfo;
import andon.isa.protocol.CloudProtocol;
import android.graphics.BitmapFactory;
import andon.isa.camera.model.SpeakDataProcess;
import android.net.Uri;
import android.graphics.Rect;
import android.view.Gravity;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import org.apache.http.util.EncodingUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.MotionEvent;
import eu.pelmetro.Eu_Camera_Update;

/**
 * 本类是摄像机主界面监控界面
 */
@SuppressLint("NewApi")
public class Fragment4_2a_timerMonitor extends Fragment {

	private String TAG = "Fragment4_2a_timerMonitor ";


	/**
	 * 连接摄像机结果 0 未连接完成1完成，正常 2完成，失败
	 */
	public static int Conn_Finish = 0;

	// 当前摄像机信息
	CameraInfo camInfo = null;

	/**
	 * Record for the current camera, taken from L.cameraList in onCreateView. The firmware-version
	 * message and the time-lapse click replace it with the list entry again, while camInfo is
	 * assigned only once in onCreateView, so the two fields can end up referring to different
	 * objects.
	 */
	public CameraInfo cameraInfo;

	/**
	 * Audio frame header delivered by message 130; it is handed to AudioDataProcess to start
	 * playback, but only while audio is still switched on.
	 */
	private FrameHeadInfo audioInfo;
	
	/**
	 * Assigned only in the time-lapse click handler. The cancelProgress(TAG) calls in the
	 * time-lapse, SD-card and alert-zone failure paths rely on that click having happened first.
	 */
	private PDialogUtil dialogUtil;

	/**
	 * The three firmware prompts are each built once and afterwards only re-shown. Before showing
	 * one, isc3_upload and cameraMqttUpdatehandler dismiss whichever of the other two is showing.
	 */
	private Dialog dialog_lan_force;
	private Dialog dialog_lan_not_force;
	private Dialog dialog_wan;
	private Dialog noSDCardWarningDialog;

	/**
	 * Starts the UDP scan whose result map arrives at udp_handler. It runs when the firmware image
	 * is already on disk, and again after mServiceUIReceiver reports a finished download.
	 */
	private ISC3_Firmware_Update firmware_Update = new ISC3_Firmware_Update();
	/**
	 * Replaced wholesale by each udp_handler message and keyed by camera MAC. A null or empty map
	 * counts as "not found on the local network".
	 */
	private HashMap<String, ISC3> cameraUDPList = new HashMap<String, ISC3>();

	/**
	 * Text view reused as the firmware download status line. It is set when the download service
	 * starts, and later by the progress and failure broadcasts handled in mServiceUIReceiver.
	 */
	private TextView ibtn_timer_monitor_load;
	// 拖拽图片
	private DragImageView iv_timer_monitor;
	// 摄像机断网时的超时弹框
	private RelativeLayout rv_timer_monitor_timeout;

	/**
	 * Private message codes for handler. RECONNECT_CAMERA, DISMISS_LOADING_DIALOG,
	 * CAMERA_CONNECT_TIMEOUT, CHANGE_IMAGE_RATE and GET_CAMERA_LOCAL_STORAGE_INFO are also posted
	 * by handler to itself, so a step runs after the current dispatch instead of inside it.
	 */
	final private int CAMERA_CONNECT_SUCC = 10000; // 摄像机连接成功
	final private int CAMERA_CONNECT_TIMEOUT = 10001; // 摄像机连接超时;
	final private int GET_VIDEO_INFO_SUCC = 10002; // 获取视频信息成功
	final private int GET_VIDEO_INFO_FAIL = 10003; // 获取视频信息失败
	final private int DISMISS_LOADING_DIALOG = 10004; // dismiss loading dialog
	final private int RECONNECT_CAMERA = 10005; // reconnect camera
	final private int SAVE_TEMP_PIC = 10006;
	final private int CHANGE_IMAGE_RATE = 10007; // change image show rate
	final private int REFRESH_SCREENSHOT = 10008; // refresh live list screen
													// shot
	final private int GET_CAMERA_LOCAL_STORAGE_INFO = 10009;

	// time-lapse
	public int runningTimeLapseID = -1; // 摄像机正在使用的时间压缩

	/*
	 * 获取当前的位置
	 */
	private float downX = 0;
	private float downY = 0;
	private float moveX = 0;
	private float moveY = 0;
	private boolean isdown = false;

	/**
	 * A value of 1 gives a 16:9 video box (height = width × 0.5625) in setVideoView; any other
	 * value gives 4:3 (× 0.75). It starts from L.displayResolution and is rewritten from the first
	 * frame size reported by message 135.
	 */
	private int resolution = 1;
	/**
	 * Text of the current download rate. Message 111 sets it from the second comma-separated
	 * field, and displayDownloadRate cuts it at the decimal point before it is shown.
	 */
	private String downloadRate = "0.0";
	private String testText = "";
	/**
	 * Filled with P2P, RLY or LAN from the camera's connection code "0", "1" or "2" in
	 * displayModelInfo; clearShowData empties it again.
	 */
	private String connectionModel = "";
	/**
	 * Decides in onStop what happens to the camera link. When true, the connection goes to the
	 * background; when false, it stays up and only the image view is detached. onResume sets it
	 * back to true, and the navigation handlers for settings, the alert zone and the time-lapse
	 * screens clear it just before leaving.
	 */
	private boolean isNeedBreakConnection = true;
	/**
	 * When true, both update handlers treat the version comparison as result 2, and isc3_upload is
	 * forced onto the LAN path with update flag "2".
	 */
	private boolean isTest = false; // 测试升级的时候
	private boolean isTest3s = true;
	// 请求超时次数
	private int breakCount = 0;

	// 升级控件
	private boolean isShowUpdate = false;
	/**
	 * Last prompt state shown by isc3_upload: -1 none yet, 0 WAN notice, 1 LAN prompt for any flag
	 * other than "1", 2 LAN prompt for flag "1". A call that maps to the same state returns early,
	 * so a repeated UDP result does not rebuild or reopen the dialog.
	 */
	private int updateStatus = -1;

	// 当前缩放状态
	public int orientation = 2;

	// 错误码和错误信息
	private String defarultErrorCode = "101";
	/**
	 * Shown in tv_model for offline states. It is built as defarultErrorCode followed by 100 minus
	 * a value from the message; for example, arg1 = 20 gives "101" + "80" = "10180".
	 */
	private String errorCode = "";
	// wifi信号等级
	private int level = 0;
	/**
	 * Two event lines built by message 132: the first when byte 4 is 1, the second when it is 2.
	 * showTestData joins them with a newline below the image.
	 */
	private String infraredText1 = "";
	private String infraredText2 = "";

	/**
	 * True from onStart/onResume until onStop or onDestroyView. Most display helpers and many
	 * handler branches check it, so messages that arrive while the page is hidden do not touch its
	 * views.
	 */
	private boolean isViewShowing = false;

	// 视频view竖置方式的总高度
	private int totalViewHeight = 20;

	// 临时的播放切换
	private int tempPlayModel = 50;

	/**
	 * Text of the current connection step. Message cases 524, 540 and 545 and dataProcess fill it
	 * from string resources, and the no-argument showConnectingInfo shows it.
	 */
	private String connectionInfo = "";

	/**
	 * 显示弹框
	 */
	private final int SHOW_POP = 10010;

	/**
	 * Type code copied from the camera record in onCreateView. The layout, icon and sample-rate
	 * branches handle 2, 4 and 5; only type 5 refreshes the landscape thumbnail after a screenshot
	 * (message 10).
	 */
	public int cameraType = 2;
	/**
	 * Unit text appended after the rate number; onCreateView replaces it with the download_kbs
	 * resource.
	 */
	private String downloadDanwei = "KB/S";
	/**
	 * Mirrors the USER_SHOW_LIVE_VIEW_MENU preference, where 1 means shown. After layout it
	 * decides whether the connection-info bar or the small show button is visible.
	 */
	private boolean isSHowMenu = false;

	/**
	 * Audio-listening and talk flags. toggleAudio switches talk off before opening audio, and
	 * toggleSpeak switches audio off before opening talk, so turning either one on clears the
	 * other.
	 */
	private boolean isAudioOpen = false;
	private boolean isSpeakOpen = false;
	/**
	 * Generic failure text loaded in onCreateView; it is shown in a toast when talk fails to open
	 * or to close.
	 */
	private String failText = "";
	/**
	 * Set when the alert-zone guide is opened, so later SHOW_POP messages do not open it a second
	 * time.
	 */
	public boolean showisc3s_pop = false;

	/**
	 * Set true by getTimelapseFromCameraFolder when a local task has not started yet or is still
	 * recording. getLocalTimeLapseData reads it to choose the next notification state.
	 */
	private boolean getTimelapseState = false;



	/**
	 * Holds the most recent SD-card warning dialog so that DialogClickListener can cancel it.
	 */
	private Dialog mDialog = null;

	private DialogActivity mDialogAct = new DialogActivity();

	/**
	 * 相机的音频采样率
	 **/
	private int mSampleRate = 8000;

	// 判断视频是否是第一次成功显示出来
	private boolean isshowimg = false;

	/**
	 * Android re-creates fragments through a public no-argument constructor, so setup happens in
	 * onCreateView and the lifecycle methods instead.
	 */
	public Fragment4_2a_timerMonitor() {
	}

	/**
	 * Main-thread hub for connection events. CameraControlClass and ISC3ConnectControl are given
	 * this handler, so connect, image, audio, talk, bit-stream and alert-zone results all arrive
	 * here. The whole switch sits inside one try, so an exception in any branch is logged rather
	 * than thrown. Returning false passes the message on to Handler's own handleMessage.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Success notice for a saved screenshot; on type-5 cameras it also rebuilds the
				// round landscape thumbnail from the stored screenshot.
				case 10:
					Toast.makeText(getActivity(),
							getResources().getString(R.string.success),
							Toast.LENGTH_SHORT).show();
					if (cameraType == 5) {
						showIsc3sScreenshot();
					}
					break;
				// Connection established. breakCount goes back to 0, so later drops start counting
				// from zero again.
				case CAMERA_CONNECT_SUCC:
					Log.d(TAG, "receive CAMERA_CONNECT_SUCC");
					breakCount = 0;
					Conn_Finish = 1;
					// 回调成功
					errorCode = "";
					showTestData();
					displayModelInfo(1, "CAMERA_CONNECT_SUCC");
					visibleWifi(true);
					break;
				// Giving up on connecting: the spinner is hidden and the tap-to-retry overlay is
				// shown. The overlay's click listener resets breakCount and connects again.
				case CAMERA_CONNECT_TIMEOUT:
					Log.d(TAG, "receive CAMERA_CONNECT_TIMEOUT");
					breakCount = 0;
					Conn_Finish = 2;
					handler.sendEmptyMessage(DISMISS_LOADING_DIALOG);

					try {
						rv_timer_monitor_timeout.setVisibility(View.VISIBLE);
						visibleWifi(false);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "handleMessage exception: " + e.getMessage());
					}
					break;
				case DISMISS_LOADING_DIALOG:
					Log.d(TAG, "receive DISMISS_LOADING_DIALOG");
					setLoadingVisible(false);
					break;
				// Clears the status fields and starts a fresh connection into the same image view.
				// onStop removes any pending message of this kind before it moves the link to the
				// background.
				case RECONNECT_CAMERA:
					Log.e(TAG, "RECONNECT_CAMERA====");
					// 开始连接
					clearShowData();
					CameraControlClass.getInstance().startConnectCamera(
							L.currentCameraMac, iv_timer_monitor,
							null, handler, 0);

					break;
				// Re-lays out the video only in portrait; landscape keeps the full-display size
				// set by setLandVideoView.
				case CHANGE_IMAGE_RATE:
					Log.d(TAG,
							"the camera resolution has changed,the iamgeview has to be changed too");

					if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
						setVideoView(totalViewHeight);

					break;

				// Asks the camera for its SD status. The replies come back to this same handler as
				// 21001, which then reads the alert zone on type-5 cameras.
				case GET_CAMERA_LOCAL_STORAGE_INFO:
					getCameraLocalStorageInfo(handler);
					break;

				/*
				 * 监听wifi的信号
				 */
				case 122:
					// arg1 carries a negative signal value, which displayCameraWifiSingnal
					// compares against -70 and -60 to pick an icon.
					level = msg.arg1;
					displayCameraWifiSingnal(level);
					break;
				// Clears the status fields and schedules RECONNECT_CAMERA 300 ms later, rather
				// than reconnecting inside this dispatch.
				case 928:
					clearShowData();
					handler.sendEmptyMessageDelayed(RECONNECT_CAMERA, 300);
					break;
					
				case 526:
					 // Offline code built from arg1. For example, arg1 = 20 gives "10180", which
					 // displayModelInfo writes into tv_model.
					 errorCode = defarultErrorCode + (100 - msg.arg1);
					displayModelInfo(2, "TUTK_GET_SESSIONID_FAILED");
					break;
				case 922:
					// Same scheme as case 526 but taken from arg2; the test line is refreshed
					// before the code is shown.
					errorCode = defarultErrorCode + (100 - msg.arg2);
					showTestData();
					displayModelInfo(2, "TUTK_AV_CREAT_FAILED");
					break;
				case 927:
					errorCode = "";
					showTestData();
					displayModelInfo(1, "TUTK_AV_CONNECT_MODEL");
					break;
				case 524:

					// 显示连接状态
					if (isViewShowing) {
						connectionInfo = getActivity().getResources().getString(
								R.string.connection_info_Connecting_iCamera);
						showConnectingInfo();
					}
					break;
				case 540:
					connectionInfo = getActivity().getResources().getString(
							R.string.connection_info_CreatingSession);
					showConnectingInfo();
					break;
				case 535:
					showConnectingInfo(getActivity().getResources().getString(
							R.string.connection_info_Authenticating));
					break;
				case 545:
					connectionInfo = getActivity().getResources().getString(
							R.string.connection_info_Getting_data);
					showConnectingInfo();
					break;

				// obj is a comma-separated string, and only its second field is used. For example,
				// "x,12.5" stores "12.5", which is shown as "12" followed by the unit.
				case 111:
					String rate2 = (String) msg.obj;
					if (C.isStrNotNull(rate2)) {
						String[] arr = rate2.split(",");
						if (arr != null && arr.length >= 2)
							downloadRate = arr[1];
						displayDownloadRate();
					}

					break;
				// Connection dropped. Audio and talk are reset, receiving stops, and breakCount
				// counts the drop unless it is -1, the value the settings and alert-zone handlers
				// set. On the second counted drop the camera list is refetched (the reply 136 goes
				// to getEnr_handler) and the connection is stopped. From the fourth drop onward
				// the timeout overlay replaces retrying. For example, drops 1 and 3 reconnect
				// directly, drop 2 refetches, stops and then reconnects, and drop 4 gives up.
				case 110:
					isAudioOpen = false;
					isSpeakOpen = false;
					toggleAudio(isAudioOpen);
					setSpeakerStatus(isSpeakOpen);
					// Lets the next firmware-version message run the update check again once the
					// link is back.
					isNeedCheckUpdate = true;
					CameraControlClass.getInstance().stopIsc3ReceiveData(
							L.currentCameraMac);
					if (breakCount != -1) {
						breakCount++;
					}
					Log.e(TAG, "breakCount==" + breakCount);
					if (breakCount == 2) {
						Act4_8_2_selectCamera sc = new Act4_8_2_selectCamera();
						sc.getCamerList(136,
								getEnr_handler, null);
						CameraControlClass.getInstance().stopConnectCamera(
								L.currentCameraMac);
					}
					if (breakCount >= 4) {
						handler.sendEmptyMessage(CAMERA_CONNECT_TIMEOUT);
					} else {
						setLoadingVisible(true);
						CameraControlClass.getInstance().startConnectCamera(
								L.currentCameraMac, iv_timer_monitor,
								null, handler, 0);
					}
					level = 0;
					clearShowData();
					break;
				// First image received. It counts as a successful connection: the spinner goes,
				// the play-mode choices are enabled again, and the SD status is requested.
				case 109:
					breakCount = 0;
					Conn_Finish = 1;
					handler.sendEmptyMessage(DISMISS_LOADING_DIALOG);
					errorCode = "";
					showTestData();
					displayModelInfo(1, "RECEIVE_ISC3_IMAGE");
					enableSetPlayModel(true);
					visibleWifi(true);
					handler.sendEmptyMessage(GET_CAMERA_LOCAL_STORAGE_INFO);
					break;
				// Firmware info arrives, and arg1 selects the protocol. With 0, cameraInfo is
				// rebuilt from the cached list entry, and only when a check is due. With 1, the
				// camera-sent CameraInfo is merged into the list entry, and that entry becomes
				// cameraInfo. Both paths then call getCameraUpdateStatus, which returns early when
				// isNeedCheckUpdate is false.
				case 108:
					Log.d(TAG, "RECEIVE_ISC3_FIRMWAREVERSION  isNeedCheckUpdate="
							+ isNeedCheckUpdate);
					int protocolVersion = msg.arg1;
					Log.d(TAG, "RECEIVE_ISC3_FIRMWAREVERSION  protocolVersion="
							+ protocolVersion);
					if (protocolVersion == 0) {
						if (isNeedCheckUpdate) {
							if (cameraInfo == null) {
								cameraInfo = new CameraInfo();
							}
							cameraInfo.setCameraMAC(L.currentCameraMac);
							cameraInfo
									.setFirmwareVersion(L.cameraList.get(
											L.currentCameraMac)
											.getFirmwareVersion());
							cameraInfo.setProductNum(L.cameraList.get(
									L.currentCameraMac).getProductNum());
							cameraInfo.setHardwareVersion(L.cameraList.get(
									L.currentCameraMac).getHardwareVersion());
							cameraInfo.setProductModel(L.cameraList.get(
									L.currentCameraMac).getProductModel());
							Log.i(TAG,
									"camerainfo firmware1="
											+ cameraInfo.getFirmwareVersion());
							getCameraUpdateStatus(cameraInfo);
						}
					} else if (protocolVersion == 1) {// 新协议
						Log.i(TAG,
								"camerainfo firmware2="
										+ ((CameraInfo) msg.obj)
												.getFirmwareVersion());
						L.cameraList.get(L.currentCameraMac).copySomeInfo(
								(CameraInfo) msg.obj);
						cameraInfo = L.cameraList.get(L.currentCameraMac);
						Log.e(TAG + "fx", "-----------连接成功----------"
								+ cameraInfo.getConnectOBJ());
						getCameraUpdateStatus(((CameraInfo) msg.obj));
					} else {
						Log.e(TAG + "RECEIVE_ISC3_FIRMWAREVERSION",
								"wrong protocolVersion ");
					}
					Log.i(TAG,
							"RECEIVE_ISC3_FIRMWAREVERSION cameraInfo.getCameraType()="
									+ cameraInfo.getCameraType());
					// Type-2 cameras skip the SD query here; getCameraLocalStorageInfo would
					// answer them at once with a bare 21001 anyway.
					if (cameraInfo.getCameraType() != 2)
						handler.sendEmptyMessage(GET_CAMERA_LOCAL_STORAGE_INFO);
					showTestData();
					break;
				// Frame-size report; only the first one after onCreateView is acted on, guarded by
				// isshowimg. 800×600 and 640×480 select 4:3 (resolution 2). Widths 1280 and 1920,
				// and sizes 640×360 and 320×180, select 16:9. A 1280-wide frame also highlights
				// mode 50 and a 1920-wide frame mode 300. Unlisted sizes leave resolution as it
				// was.
				case 135:
					if(!isshowimg){
						isshowimg = true;
						if (resolution == 1) {
							// 注意，如果该项目没有划定此类分辨率，最好使用else的方法进行设置，
							// 以免因为分类不完整导致黑边
							if (msg.arg1 == 800 && msg.arg2 == 600) {
								resolution = 2;
	
								handler.sendEmptyMessage(CHANGE_IMAGE_RATE);
							} else if (msg.arg1 == 640 && msg.arg2 == 480) {
								resolution = 2;
								handler.sendEmptyMessage(CHANGE_IMAGE_RATE);
							} else if (msg.arg1 == 1280) {
								resolution = 1;
	
								showModel(50);
								handler.sendEmptyMessage(CHANGE_IMAGE_RATE);
							} else if (msg.arg1 == 1920) {
								resolution = 1;
								showModel(300);
								handler.sendEmptyMessage(CHANGE_IMAGE_RATE);
							} else if (msg.arg1 == 640 && msg.arg2 == 360) {
								resolution = 1;
								handler.sendEmptyMessage(CHANGE_IMAGE_RATE);
							} else if (msg.arg1 == 320 && msg.arg2 == 180) {
								resolution = 1;
								handler.sendEmptyMessage(CHANGE_IMAGE_RATE);
							}
						} else {
							if (msg.arg1 == 1280) {
								resolution = 1;
								showModel(50);
								handler.sendEmptyMessage(CHANGE_IMAGE_RATE);
							} else if (msg.arg1 == 1920) {
								resolution = 1;
								showModel(300);
								handler.sendEmptyMessage(CHANGE_IMAGE_RATE);
							} else if (msg.arg1 == 640 && msg.arg2 == 360) {
								resolution = 1;
								handler.sendEmptyMessage(CHANGE_IMAGE_RATE);
							} else if (msg.arg1 == 320 && msg.arg2 == 180) {
								resolution = 1;
								handler.sendEmptyMessage(CHANGE_IMAGE_RATE);
							}
						}
					}
					// Posted on every frame-size message, so the alert-zone guide can open as soon
					// as its other conditions in resetPostionHandler also hold.
					resetPostionHandler.sendEmptyMessage(SHOW_POP);
					break;
				// Audio channel opened. If the user still wants audio, the frame format is
				// requested next; the 130 branch uses it to start playback.
				case 115:
					Log.d(TAG, "打开audio成功");
					if (isViewShowing) {

						if (isAudioOpen) {
							((ISC3ConnectControl) camInfo.getConnectOBJ())
									.getAudioFrameInfo();
						} else {
							Log.d(TAG, "user has closed audio");
						}
					}
					break;
				case 113:
					Log.d(TAG + "handler", "openAudio failed");
					break;
				case 114:
					Log.e(TAG, "关闭成功");
					break;
				case 112:
					Log.d(TAG + "handler", "closeAudio failed");
					break;
				/**
				 * ***********定时监控设置播放模式*********
				 */
				case 121:
					// Result of setPlayModel. On success, the new L.displayStatus is stored as the
					// camera's bit stream in both places that keep it. On failure, the previous
					// mode saved in tempPlayModel is written back and highlighted again. Either
					// way the choices are enabled again.
					if (isViewShowing) {
						enableSetPlayModel(true);
						if (msg.arg1 == 1) {
							Log.e(TAG, "切换播放模式成功");
							L
									.setIsc3BitStream(L.displayStatus + "",
											L.currentCameraMac);
							L.cameraList.get(L.currentCameraMac).setBitStream(
									(L.displayStatus + ""));
							showTestData();

						} else {
							Log.e(TAG, "Setting play model failed");
							L.setDisplayStatus(getActivity(), tempPlayModel);
							String faieldText = "Setting play model failed！！";
							Toast.makeText(getActivity(), faieldText,
									Toast.LENGTH_SHORT).show();
							showModel(L.displayStatus);
						}
					}
					break;
				case 125:
					Log.e(TAG, "打开speek成功!");
					break;
				case 131:
					Log.d(TAG, "get audio encode info failed, cannot receive audio data in 20s ");
					break;
				// Starts decoding and playback with the received audio header, but only if the
				// page is visible and audio is still on.
				case 130:
					Log.d(TAG, "get audio encode info successed ");
					if (isViewShowing) {

						if (isAudioOpen) {
							audioInfo = (FrameHeadInfo) msg.obj;

							if (audioInfo != null) {
								AudioDataProcess.getAudioDataProcessInstance()
										.start(audioInfo);
								Log.p(TAG, "audioInfo=" + audioInfo.toString());
							}
						}
					}
					break;
				// Talk failed to open. The talk server is stopped first. arg1 4 shows the mutex
				// dialog; any other value just resets the button and shows a toast, and only when
				// talk was marked as on.
				case 126:

					Log.e(TAG, "打开speek失败!,msg.arg1=" + msg.arg1);
					stopSpeakerServer();
					if (msg.arg1 == 4) {
						showCannotOpenDialog(3);
						isSpeakOpen = false;
						setSpeakerStatus(isSpeakOpen);
					} else {
						if (isSpeakOpen) {
							isSpeakOpen = false;
							setSpeakerStatus(isSpeakOpen);
							Toast.makeText(getActivity(), failText,
									Toast.LENGTH_SHORT).show();
						}
					}
					Log.e(TAG, "isSpeakOpen=" + isSpeakOpen);
					break;
				case 127:
					Log.e(TAG, "关闭speek成功!");
					break;
				// Closing talk failed, so the button goes back to the on state to match the
				// camera.
				case 128:
					Toast.makeText(getActivity(), failText, Toast.LENGTH_SHORT)
							.show();
					Log.e(TAG, "关闭speek失败!");
					isSpeakOpen = true;
					setSpeakerStatus(isSpeakOpen);
					break;
				// Camera event bytes. A 4-byte seconds value read at offset 5 is formatted in the
				// default time zone, and byte 4 (1 or 2) selects which text line is updated; other
				// values change neither line. Multiplying by 1000L keeps the result in long range:
				// 1,000,000,000 s × 1000 would overflow an int.
				case 132:
					// 接收的是摄像机报警信息
					if (msg.obj != null) {
						byte[] msgContent = (byte[]) msg.obj;
						int msgTime = ByteOperator.byteArray4int(msgContent, 5);
						// 将秒转化为毫秒
						long msgTimeL = msgTime * 1000L;
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						sdf.setTimeZone(TimeZone.getDefault());
						String aTime = sdf.format(new Date(msgTimeL));
						if (msgContent[4] == 01) {
							infraredText1 = "红外触发,"
									+ "时间为："
									+ aTime;
						} else if (msgContent[4] == 02) {
							infraredText2 = "红外解除,"
									+ "时间为："
									+ aTime;
						}
						showTestData();
					}
					break;
				// Bit-stream report, ignored unless obj equals the current MAC. arg2 is stored as
				// the bit stream; arg1 is only logged.
				case 106:
					int r = msg.arg1;
					String macTemp = (String) msg.obj;
					if (macTemp.equals(L.currentCameraMac)) {
						Log.e(TAG, "cameraResolution==" + r + ", resolution="
								+ resolution);
						int bitS=msg.arg2;
						String str = "当前码流为：" + bitS;
						L.setIsc3BitStream(bitS+"",
								L.currentCameraMac);
						L.cameraList.get(L.currentCameraMac).setBitStream(
								bitS+"");
						showTestData();
					}
					break;
				// Result of the Done button in the alert-zone guide. On success the guide moves to
				// its second page. On failure pointArr is zeroed, so getPostionOver would then
				// return false, and a dialog is shown whose OK also moves to page two. Both
				// outcomes cancel the progress and re-enable Done.
				case 3606:
					Log.e(TAG, "RECIEVE_SET_ALERT_ZONE_POSITION_RESULT");
					if (msg.arg1 == 1) {
						Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_SHORT).show();
						setpop_page2();
					} else {
						Log.e(TAG, "set alert zone position fail");
						pointArr = new int[4];
						fialTip();
					}
					cancelProgress();
					break;
				// Stored alert zone read back. getposition becomes true so SHOW_POP may act, and
				// getPostionOver sets issetpositionover when any coordinate is non-zero. Posting
				// SHOW_POP lets the guide open when no zone exists yet.
				case 3608:
					if (msg.arg1 == 1) {
						try {
							getposition = true;
							pointArr = (int[]) msg.obj;
							getPostionOver();
							resetPostionHandler.sendEmptyMessage(SHOW_POP);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						Log.e(TAG, "get alert zone position fail");
					}
					break;
				// SD-status reply reused as the trigger to read the alert zone, for type-5 cameras
				// only; the reply then arrives as 3608.
				case 21001:
					if (L.cameraList.get(L.currentCameraMac).getCameraType() == 5) 
					{
						getAlertZoonPosition(handler);
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG + "handler", "err:" + e.getMessage());
			}
			return false;
		}
	});
	// 判断是否获取了频幕的高度
	private boolean issetpositionover = false;
	// 判断是否是第一次获取坐标
	private boolean getposition = false;
	/**
	 * Blocks a second tap on the overview button while the fragment switch is in progress; nothing
	 * in this class clears it again.
	 */
	private boolean isClickedBack = false;
	// 判断压缩时间是否完成
	private boolean isClickedTimelapse = false;
	/**
	 * 关闭音频和对讲时的提示文本
	 */
	private String closeAudioText = "";
	private String closeSpeakerText = "";
	/**
	 * Loaded from resources the first time showCannotOpenDialog runs; an empty value means it has
	 * not been loaded yet.
	 */
	private String speakMutexText = "";
	/**
	 * 摄像机无法开启时的dialog按钮回调
	 **/
	private class CannotOpenDialogOnClick implements DialogActivity.BtnOnclick {

		@Override
		public void yesOnclick() {

		}

		@Override
		public void noOnclick() {

		}

	}

	private CannotOpenDialogOnClick cannotOnClick = new CannotOpenDialogOnClick();

	/**
	 * Receives the UDP scan result map created by firmware_Update.createUDP. Members (jurisdiction
	 * "1") get no prompt at all. Otherwise, a camera found under the current MAC with a non-empty
	 * ID gets the LAN prompt, and every other case gets the WAN notice. Both go through
	 * isc3_upload, together with the update flag saved from the server reply.
	 */
	Handler udp_handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG + " udp_handler", "receive msg");
			cameraUDPList = (HashMap<String, ISC3>) msg.obj;
			Log.i(TAG, "upd_handler user right="
					+ C.getCurrentUser(TAG).getJurisdiction());
			if (C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
				Log.e(TAG, "user is member");
			} else {
				if (cameraUDPList != null && cameraUDPList.size() > 0) {
					Log.d(TAG + " udp_handler",
							"cameraUDPList.size()==>>" + cameraUDPList.size());
					for (String key : cameraUDPList.keySet()) {
						Log.d(TAG + "udp_handler", "key = " + key + "  mac ="
								+ cameraUDPList.get(key));
					}
					Log.d(TAG + "udp_handler", "L.currentCameraMac = "
							+ L.currentCameraMac);
					ISC3 isc3 = cameraUDPList.get(L.currentCameraMac);
					if (isc3 != null && !isc3.getiSC3ID().equals("")) {
						isc3_upload(curr_update_str, isc3, true);

					} else {
						isc3_upload(curr_update_str, null, false);

					}
				} else {
					isc3_upload(curr_update_str, null, false);

				}
				super.handleMessage(msg);
			}
		}
	};

	/******************** UDP接收isc3功能 *******************/
	private CameraInfo updateIsc3 = null;
	/**
	 * One-shot gate for getCameraUpdateStatus. It is cleared when a check starts and set again on
	 * a connection drop and when onStop moves the link to the background, so each fresh connection
	 * checks once.
	 */
	private boolean isNeedCheckUpdate = true;// 断网重连时，是否需检测升级
	/**
	 * 升级信息
	 */
	private String curr_update_str = "";
	/**
	 * Handler更新进度
	 */
	Handler progressHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// 4200 is the firmware lookup reply, either from Firmware_Update.getNews or built
			// directly in getCameraUpdateStatus. Only arg1 100, a non-null map, a known camera and
			// a non-empty version go on.
			if (msg.what == 4200) {
				if (msg.arg1 == 100) {
					Map<String, String> returnMap = (Map<String, String>) msg.obj;
					if (returnMap != null) {
						CameraInfo isc3 = updateIsc3;
						String version = returnMap.get("version");
						if (isc3 == null || version == null
								|| version.equals("")) {
							Log.i(TAG + "GET_ISC3_URL", "isc3=" + isc3
									+ "    version=" + version);
							return;
						}
						// Anything other than result 2 stops here, unless isTest forces 2.
						int type = CommonMethod.compareVersion(version,
								isc3.getFirmwareVersion());
						Log.i(TAG + "GET_ISC3_URL", "type=" + type
								+ "     version=" + version
								+ "    isc3.version=" + isc3.getFirmwareVersion());
						if (isTest) {
							type = 2;
						}
						if (2 != type) {
							return;
						}
						// 服务器固件版本比ipu新
						String url = returnMap.get("url");
						String update = returnMap.get("update");
						String name = Firmware_Update.getFileName(
								isc3.getProductModel(), version);
						// Saved so udp_handler can pass the update flag to isc3_upload once the
						// scan answers.
						curr_update_str = update;
						// An empty name means the firmware record has no entry for this model and
						// version, so the image must be downloaded (4201).
						if (!name.equals("")) {// 服务器固件记录表有当前固件的名字
							Log.i(TAG + "handleMessage", "we have this Name="
									+ name);
							File dir = new File(C.firmwareFilePath, name
									+ ".img");
							// When the image file for this model and version is already in
							// C.firmwareFilePath, the download is skipped and the UDP scan starts
							// straight away.
							if (dir == null || !dir.exists()) {
								sendEmptyMessage(4201);
							} else {
								Log.i(TAG + "downLoadFile",
										"we have this file " + name);
								firmware_Update.createUDP(udp_handler,
										cameraType);
							}

						} else {
							Log.i(TAG + "handleMessage",
									"we don't have this Name=" + name
											+ ",need download");
							sendEmptyMessage(4201);
						}
					} else {
						Log.e(TAG + "progressHandler",
								"get ipu version URL returnMap is null");
					}
				} else {
					Log.e(TAG + "progressHandler",
							"get ipu version URL msg.arg2=" + msg.arg1);
				}
			}
			// The receiver is registered before updateService starts, so the service's broadcasts
			// have a listener from its first message. The camera to flash is passed through the
			// static updateService.cameraInfo.
			if (msg.what == 4201) {
				try {
					if (mReceiver == null) {
						mReceiver = new mServiceUIReceiver();
					}
					IntentFilter mFilter = new IntentFilter("andon.isa.setting");
					getActivity().registerReceiver(mReceiver, mFilter);
					updateintent = new Intent(getActivity(),
							updateService.class);
					updateintent.setAction(updateService.isc3_type);
					updateService.cameraInfo = updateIsc3;
					getActivity().startService(updateintent);
					ibtn_timer_monitor_load.setText("开始下载");
				} catch (Exception e) {
					Log.e(TAG + "udp_handler", "Exception=" + e.getMessage());
				}
			}
			super.handleMessage(msg);
		}

	};
	public static Intent updateintent;
	/**
	 * Created once and reused. It unregisters itself when the download succeeds or fails, and
	 * onDestroyView unregisters it again inside a try, since a second unregister throws.
	 */
	mServiceUIReceiver mReceiver;

	/******************** UDP接收isc3功能 *******************/
	private DialogActivity dialog = new DialogActivity();
	/**
	 * Alert-zone coordinates shared statically with the zone screens. There are four values, and
	 * all zeros means no zone is set (see getPostionOver). It is reset to zeros in onCreateView
	 * and after a failed write.
	 */
	public static int[] pointArr = new int[4];
	/**
	 * Time-lapse notification state, shared across instances and stored as the first "_"-separated
	 * field of timelapse.txt in the camera's folder. This class uses 1, 2 and 3; only 2 shows the
	 * badge on the picture buttons.
	 */
	public static int notificationState;
	/**
	 * Only MQTT type 9 is parsed. The home ID is copied to the current IPU when its ID equals the
	 * message's device ID, and otherwise to every IPU in the user's list with that ID. Parse
	 * errors are caught and logged.
	 */
	Handler.Callback Mqtt_Callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			Log.d(TAG, "Mqtt_Callback  msg.waht=" + msg.what);
			try {
				switch (msg.what) {
				case 9: // MQTT_TYPE_INHOME
					// 订阅之后对订阅的信息进行处理
					MQTT_InHome inhome = MQTTControl
							.MQTT_InHome((String) msg.obj);
					Log.i(TAG, "MQTT_TYPE_INHOME hid=" + inhome.getHid());
					Log.i(TAG, "MQTT_TYPE_INHOME act=" + inhome.getAct());
					Log.i(TAG, "MQTT_TYPE_INHOME ipu=" + inhome.getDeviceid());
					if (C.getCurrentIPU(TAG) != null
							&& C.getCurrentIPU(TAG).getIpuID()
									.equals(inhome.getDeviceid())) {
						C.getCurrentIPU(TAG).setHomeID("MQTT callback",
								inhome.getHid());
						CommonMethod.copyTempIpu(TAG);
						if (handler != null)
							handler.sendEmptyMessage(14);
					} else {
						for (IPU tempIpu : C.getCurrentUser(TAG).getIpuList()) {
							if (inhome.getDeviceid().equals(tempIpu.getIpuID()))
								tempIpu.setHomeID("MQTT callback",
										inhome.getHid());
						}
						if (handler != null)
							handler.sendEmptyMessage(14);
					}
					break;
				}

			} catch (Exception e) {
				Log.e(TAG, "mqttcallback err=" + e.toString());
			}
			return false;
		}
	};

	Handler MQTT_handler = new Handler(Mqtt_Callback);
	/**
	 * 时间压缩主控消息处理
	 */
	Handler timelapseMainControlHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "timelapseMainControlHandler recieve msg" + msg.what);
			switch (msg.what) {
			// Reply to getTimeLapseTask. arg1 0: the camera runs no task, so local pending tasks
			// are tidied and the SD flag is forwarded as 21001. arg1 1: arg2 is the running task
			// ID and obj holds its bytes; a known local task is refreshed, while an unknown one is
			// rebuilt and then either adopted or deleted. Any other arg1 is a failure: a toast is
			// shown and the click guard is released.
			case 3742: // 获取正在运行的任务ID结果
				if (msg.arg1 == 0) {// 无任务在跑
					runningTimeLapseID = -1;
					resetLocalOldData(1);
					Message message = new Message();
					message.what = 21001;
					// 21001 arg1 is 1 when the cached record says an SD card is present and 2
					// otherwise; the camera is not asked again here.
					message.arg1 = cameraInfo.isHasSDCard() ? 1 : 2;
					timelapseMainControlHandler.sendMessage(message);
				} else if (msg.arg1 == 1) {// 有人在跑任务
					runningTimeLapseID = msg.arg2;
					// A task already in the local list only gets its fields refreshed from the
					// bytes and is marked as running; no folder or log is written.
					if (searchTimeLapseIndexFromList(msg.arg2) != -1) {
						Log.e(TAG, "timelapseMainControlHandler 本地有此任务信息"
								+ msg.arg2);
						searchTimeLapseFromList(msg.arg2).copyFromPotocol(
								(byte[]) msg.obj);
						searchTimeLapseFromList(msg.arg2).isRunningTask = true;
					} else {// 本地无任务信息，重新创建
						Log.e(TAG, "timelapseMainControlHandler 本地无此任务信息"
								+ msg.arg2);
						// Mode 2 adds a "deleted by other members" toast to each local task it
						// removes, before the camera's task is adopted.
						resetLocalOldData(2);
						TimelapseTask tl = TimelapseTask.getFromPotocol(
								cameraInfo.getCameraMAC(), "",
								(byte[]) msg.obj);
						// Timestamps are stored with a timezone offset in minutes, and subtracting
						// offset × 60 gives the seconds compared with now. For example, end 10,000
						// with offset 60 gives 6,400, so the task counts as active only while now
						// is below 6,400.
						if (tl.getEndTimestampInSeconds()
								- tl.getTimezoneInMinutes() * 60 > System
								.currentTimeMillis() / 1000) {
							Fragment4_2c_timelapse_capturing_photo2.currentTimeLapseTask = tl;
							Log.i(TAG, msg.arg2 + "");
							Log.i(TAG, "getTaskID  " + tl.getTaskID());
							Log.i(TAG, "getTaskName  " + tl.getTaskName());
							Log.i(TAG, "getStartTimestampInSeconds  "
									+ tl.getStartTimestampInSeconds());
							Log.i(TAG, "getEndTimestampInSeconds  "
									+ tl.getEndTimestampInSeconds());
							Log.i(TAG, "getIntervalToTakePicture  "
									+ tl.getIntervalToTakePicture());
							Log.i(TAG, "getTimezone  " + tl.getTimezoneInMinutes());
							Log.i(TAG,
									"getIntervalToTakePictureWhenPIRTriggered  "
											+ tl.getIntervalToTakePictureWhenPIRTriggered());
							// Seeds the new task folder with a first picture: a live screenshot
							// when the link is up, otherwise the last decoded frame saved through
							// the connection object.
							tl.createLocalFolder();
							if (tl.picFolder.exists()) {
								String filename = getTimeToFilename(Calendar
										.getInstance()) + ".jpg";
								try {
									if (cameraInfo.getConnectOBJ() != null
											&& ((ISC3ConnectControl) cameraInfo
													.getConnectOBJ()).isConnectSuccess) {
										Bitmap bitmap = ((ISC3ConnectControl) cameraInfo
												.getConnectOBJ())
												.getScreenShot();
										File f = new File(tl.picFolder
												.getPath()
												+ "/"
												+ filename);
										Log.d(TAG + ":saveSnapMyBitmap",
												"saveBitmap:" + f.getPath());
										OutputStream fOut = null;
										try {
											f.createNewFile();
											fOut = new BufferedOutputStream(
													new FileOutputStream(f));
										} catch (Exception e) {
											e.printStackTrace();
										}
										bitmap.compress(
												Bitmap.CompressFormat.PNG, 100,
												fOut);
										try {
											fOut.flush();
										} catch (IOException e) {
											e.printStackTrace();
										}
										try {
											fOut.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									} else if (cameraInfo.getConnectOBJ() != null) {
										((ISC3ConnectControl) cameraInfo
												.getConnectOBJ())
												.saveLastImageToPath(tl
														.getPicPath(getActivity()),
														filename);
										Log.i(TAG + "createTLHandler",
												"保存最后一帧图像");
										((ISC3ConnectControl) cameraInfo
												.getConnectOBJ())
												.setImg_display(null);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

							try {
								// Creates the task's log file so getTimelapseFromCameraFolder can
								// rebuild the task from disk later.
								tl.writeNewLogFile(0);
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							tl.isRunningTask = true;
							// Adopting a running task moves the notification state from 3 to 1 and
							// writes it to the state file.
							if (notificationState == 3) {
								notificationState = 1;
								try {
									Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(
											1, cameraInfo);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						} else {
							// The task's end has already passed, so it is deleted locally and on
							// the camera (the results come back to this handler), and state 1
							// moves to 3.
							try {
								tl.delete(getActivity(),
										timelapseMainControlHandler,
										(ISC3ConnectControl) cameraInfo
												.getConnectOBJ());
								runningTimeLapseID = -1;
								if (notificationState == 1) {
									notificationState = 3;
									Fragment4_2c_timelapse_create_menu_2a
											.resetTimelapseNotificationState(3,
													cameraInfo);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
					// Both known and rebuilt tasks continue into the 21001 step with the SD flag.
					Message message = new Message();
					message.what = 21001;
					message.arg1 = cameraInfo.isHasSDCard() ? 1 : 2;
					timelapseMainControlHandler.sendMessage(message);
				} else {
					// Failure path: the toast is shown, and the time-lapse button works again
					// because isClickedTimelapse is cleared.
					Log.i(TAG,
							"" + getResources().getString(R.string.connectCameraTimeout));
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.connectCameraTimeout),
							Toast.LENGTH_SHORT).show();
					isClickedTimelapse = false;
					dialogUtil.cancelProgress(TAG);
				}
				break;
			// arg1 1 (SD card present): a running task opens the capture screen; otherwise
			// timelapse2 opens the create menu. arg1 2 shows the no-card warning. Any other value
			// is treated as a timeout. The 2 path and the timeout path release the click guard and
			// the spinner.
			case 21001:
				Log.e(TAG, "msg.arg1：" + msg.arg1);
				if (msg.arg1 == 1) {
					// Only a positive ID counts as a running task; -1, and also 0, go to the
					// create menu.
					if (runningTimeLapseID > 0) {
						isNeedBreakConnection = false;
						dialogUtil.cancelProgress(TAG);
						FragmentFactory
								.getFragmentInstance(getFragmentManager(),
										"fragment4_2c_timelapse_capturing_photo2");
					} else {
						timelapse2();
					}
				} else if (msg.arg1 == 2) {
					noSDCardWarningDialog();
					isClickedTimelapse = false;
					dialogUtil.cancelProgress(TAG);
				} else {
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.connectCameraTimeout),
							Toast.LENGTH_SHORT).show();
					isClickedTimelapse = false;
					dialogUtil.cancelProgress(TAG);
				}
				break;
			}
		}
	};

	/**
	 * Step of the alert-zone guide. 0 is the first page, 1 follows the first tap, and 2 follows a
	 * Done that was sent. The shared tap listener acts only on 0 and 2.
	 */
	private int popindex = 0;
	/**
	 * Extra top offset subtracted from the top guide panel's height. It is 0 below API 22;
	 * otherwise it is 90 when the device model equals C.mobile_phone[2] and 84 for any other
	 * model.
	 */
	private int tampTop = 0;
	/**
	 * Overrides dispatchMessage, so these cases run before the default dispatch. 138 reports a
	 * reset result and cancels the progress. SHOW_POP opens the guide only when no zone is set,
	 * the guide has not been opened yet, the page is visible, an image has been shown and the
	 * stored zone has been read.
	 */
	Handler resetPostionHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 138:
				if (msg.arg1 == 1) {
					C.show(getActivity(), "resetpostion success");
				} else {
					C.show(getActivity(), "resetpostion fail");
				}
				cancelProgress();
				break;
			case SHOW_POP:
				if (!issetpositionover && !showisc3s_pop && isViewShowing
						&& isshowimg && getposition) {
					isTest3s = false;
					showisc3s_pop = true;
					showiSC3S_separate();
				}
				break;

			}
			super.dispatchMessage(msg);
		}
	};

	/**
	 * 通过MQTT检测到摄像机固件升级时弹出升级提示
	 */
	Handler cameraMqttUpdatehandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void dispatchMessage(Message msg) {
			Log.i(TAG, "---cameraMqttUpdatehandler---what=" + msg.what);
			switch (msg.what) {
			// Same version filter as progressHandler, but with no download step. When MQTT is
			// connected it prompts straight away, passing url, version and the "fileInfo" value
			// (held as md5) to UpdateDialogClick for Eu_Camera_Update.
			case 4200:
				Log.i(TAG, "---cameraMqttUpdatehandler---msg.arg1=" + msg.arg1);
				if (msg.arg1 == 100) {
					Map<String, String> returnMap = (Map<String, String>) msg.obj;
					if (returnMap != null) {
						CameraInfo isc3 = updateIsc3;
						String version = returnMap.get("version");
						String md5 = returnMap.get("fileInfo");
						if (isc3 == null || version == null
								|| version.equals("")) {
							Log.i(TAG + "GET_ISC3_URL", "isc3=" + isc3
									+ "    version=" + version);
							return;
						}
						int type = CommonMethod.compareVersion(version,
								isc3.getFirmwareVersion());
						Log.i(TAG + "GET_ISC3_URL", "type=" + type
								+ "     version=" + version
								+ "    isc3.version=" + isc3.getFirmwareVersion());
						if (isTest) {
							type = 2;
						}
						if (2 != type) {
							return;
						}
						String url = returnMap.get("url");
						String update = returnMap.get("update");
						Log.i(TAG, "-------progressHandler is mqtt="
								+ (C.mqttControl != null && MQTTControl.isConnected()));
						// Without a live MQTT connection a newer version produces no prompt here.
						if (C.mqttControl != null && MQTTControl.isConnected()) {
							UpdateDialogClick updateOnclick = new UpdateDialogClick(
									true, isc3, url, md5, version);
							if (dialog_lan_force != null
									&& dialog_lan_force.isShowing()) {
								Log.d(TAG, "dismiss dialog,dialog_lan_force.isShowing()="
										+ dialog_lan_force.isShowing());
								dialog_lan_force.dismiss();
							}
							if (dialog_wan != null && dialog_wan.isShowing()) {
								dialog_wan.dismiss();
								Log.d(TAG, "dismiss dialog ,dialog_wan.isShowing()="
										+ dialog_wan.isShowing());
							}
							if (dialog_lan_not_force == null) {
								dialog_lan_not_force = dialog.init(getActivity(),
										getResources().getString(R.string.firmware_update_available),
										getResources().getString(R.string.isc3_firmware_update),
										getResources().getString(R.string.install),
										null, updateOnclick, false);
							} else if (!dialog_lan_not_force.isShowing()) {
								dialog_lan_not_force.show();
							}
						}
					} else {
						Log.e(TAG + "progressHandler",
								"get ipu version URL returnMap is null");
					}
				} else {
					Log.e(TAG + "progressHandler",
							"get ipu version URL msg.arg2=" + msg.arg1);
				}
				break;
			}
			super.dispatchMessage(msg);
		}
	};

	/**
	 * 获取摄像机enr后同步到当前摄像机
	 */
	private Handler getEnr_handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Camera list from the server, requested after the second drop. The list is synced
			// with the local home IDs, and the entry whose ID equals the current camera's MAC is
			// looked up. That list is shared into the user's IPUs, and the entry's enr value is
			// copied to both the list entry and L.currentCameraInfo. Nothing changes when arg1 is
			// not 1 or the camera is not in the list.
			case 136:
				Log.e(TAG, "GET_ENR      return====================");
				if (msg.arg1 == 1) {
					Queue<ISC3> gISC3BU_isc3s = (Queue<ISC3>) msg.obj;
					gISC3BU_isc3s = CommonMethod.syncCamerahomeid(L.cameraList,
							gISC3BU_isc3s);
					boolean isHaveISC3 = false;
					ISC3 currentIsc3 = null;
					if (gISC3BU_isc3s != null && gISC3BU_isc3s.size() > 0) {
						for (ISC3 isc3 : gISC3BU_isc3s) {
							if (isc3.getiSC3ID().equals(
									L.cameraList.get(L.currentCameraMac).getCameraMAC())) {
								isHaveISC3 = true;
								currentIsc3 = isc3;
								break;
							}
						}
					}
					if (isHaveISC3) {
						Log.p(TAG, "GET_ENR      return====================currentIsc3.getEnr()=="
								+ currentIsc3.getEnr());
						C.sharIsc3(gISC3BU_isc3s, C.getCurrentUser(TAG).getIpuList());
						Log.d(TAG, "L.currentCameraMac = " + L.currentCameraMac);
						if (L.cameraList == null) {
							Log.d(TAG, "L.cameraList = null");
						} else {
							Log.d(TAG, "L.cameraList.size = " + L.cameraList.size());
						}
						if (L.cameraList.get(L.currentCameraMac) == null) {
							Log.d(TAG, "L.cameraList.get(L.currentCameraMac) = null");
						} else {
							Log.d(TAG, "L.cameraList.get(L.currentCameraMac) = "
									+ L.cameraList.get(L.currentCameraMac).toString());
						}
						if (currentIsc3.getEnr() == null) {
							Log.d(TAG, "currentIsc3.getEnr() = null");
						} else {
							Log.d(TAG, "currentIsc3.getEnr() = " + currentIsc3.getEnr());
						}
						L.cameraList.get(L.currentCameraMac).setEnr(currentIsc3.getEnr());
						try {
							L.currentCameraInfo.setEnr(L.cameraList.get(
									L.currentCameraMac).getEnr());
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.i(TAG, "-------------curmac=" + L.currentCameraMac);
						Log.i(TAG, "------------curenr="
								+ L.cameraList.get(L.currentCameraMac).getEnr());
					}
				}
				break;
			}
			return false;
		}
	});

	/**
	 * Set when leaving for another screen or an update; onCreateView clears it. mServiceUIReceiver
	 * skips the UDP scan while it is true.
	 */
	public static boolean isFinish = false;

	private String kbs;

	private String dbm;

	private View fragment4_2a_timer_monitor;

	private TextView tv_timer_monitor_title;

	private int screenWidth;

	/**
	 * This camera's local time-lapse tasks, unique by task ID (see addToList). onCreateView
	 * rebuilds the list empty before it is filled from disk.
	 */
	public ArrayList<TimelapseTask> timeLapseList ;

	// 延时摄影
	public static VideoList_Control vc;

	private ImageView iv_isc5_pic_notifacation,
			iv_isc5_pic_land_notifacation, iv_isc5_pic_land;

	/**
	 * Returns true when any of the four pointArr values is non-zero, meaning a zone is set:
	 * {0,0,0,0} gives false, {0,0,640,360} true. The result is also stored in issetpositionover,
	 * which SHOW_POP and the alert-zone button read.
	 */
	public boolean getPostionOver() {
		issetpositionover = false;
		if (pointArr != null) {
			Log.i(TAG, "getPostionOver pointArr.length=" + pointArr.length);
			for (int i = 0; i < pointArr.length; i++) {
				Log.i(TAG, "RECIEVE_ALERT_ZONE_POSITION pointArr[" + i + "]="
						+ pointArr[i]);
				if (pointArr[i] != 0) {
					issetpositionover = true;
				}
			}
		}
		return issetpositionover;
	}

	/**
	 * Builds the page in a fixed order. It registers with FragmentFactory, forces portrait,
	 * reloads the camera list and picks the current camera before anything reads cameraInfo, then
	 * chooses the sample rate, measures the screen, inflates and binds the views, and wires the
	 * listeners. For types 4 and 5 it also loads local time-lapse data and the notification state
	 * before setting the badge. Connecting is left to onStart.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 3,
				"fragment4_2a_timer_monitor");
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		((Act_HomePage) getActivity())
				.clearAndchosenSelection(3);
		timeLapseList = new ArrayList<TimelapseTask>();
		pointArr = new int[4];
		isshowimg = false;
		getposition = false;
		appUpdateTip();
		Log.e(TAG + "onCreateView", "=========onCreateView=========");
		L.fragment4_2a = this;
		L.cameraList = L.getAllCameraList(getActivity());
		L.intoIcameraPage = "fragment4_2a_timer_monitor";
		L.cameraList = L.getAllCameraList(getActivity());
		L.saveDefaultCamera(getActivity(), L.currentCameraMac);
		// Other code reads L.currentCameraInfo for recording and enr settings, so it must point at
		// the same entry as the MAC just saved.
		L.currentCameraInfo = L.cameraList.get(L.currentCameraMac);
		try {
			Log.e(TAG, "L.currentCameraInfomac "
					+ L.currentCameraInfo.getCameraMAC());
			Log.e(TAG, "L.currentCameraInfotype "
					+ L.currentCameraInfo.getCameraType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		// A cameraInfo already set on this instance is kept; only a fresh instance takes it from
		// the list.
		if (cameraInfo == null) {
			cameraInfo = L.cameraList.get(L.currentCameraMac);
		}
		if (cameraInfo != null) {
			 cameraType = cameraInfo.getCameraType();
			Log.e(TAG, "cameraType" + cameraType);
			Log.e(TAG, "L.currentCameraMac" + L.currentCameraMac);
			// Sample rate used for talk: 8000 Hz for types 2 and 4 and 11025 Hz for type 5. Other
			// types keep the previous value.
			if (cameraType == 2 || cameraType == 4) {
				mSampleRate = 8000;// 采样率
			} else  if (cameraType == 5) {
				mSampleRate = 11025;// 采样率
			}
		}
		// camInfo is the reference that the audio, talk, screenshot and time-lapse helpers use for
		// the connection object.
		camInfo = cameraInfo;
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		DisplayMetrics dm = new DisplayMetrics();
		SharePreferenceOperator.setStringValue(getActivity(),
				PreferenceKey.ICAMERASHOWFRAG, "fragment4_2a_timer_monitor");
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Fallback for when the display metrics report a zero width.
		if(screenWidth == 0){
			screenWidth = CommonMethod.getScreenWidth(getActivity());
			screenHeight = CommonMethod.getScreenHeight(getActivity());
		}
		Log.e(TAG, "screenWidth=" + screenWidth + ",screenHeight="
				+ screenHeight);
		vc = new VideoList_Control(handler, getActivity());
		vc.setIsc3ID("");
		// End of the requested range: one day past now, converted from milliseconds to seconds.
		Long end = (System.currentTimeMillis() + CommonUtilities.ONE_DAY_IN_MIL_SECOND) / 1000;
		vc.getVideolist(0, end, 1, 5, 1);
		 fragment4_2a_timer_monitor =inflater.inflate(R.layout.fragment4_2a_timer_monitor,container, false);
		 kbs = getResources().getString(R.string.download_kbs);
		dbm = getResources().getString(R.string.signal_dBm);
		// Starting aspect; message 135 may overwrite it once the first frame size is known.
		resolution = L.displayResolution;
		getShowMenu();
		Log.e(TAG + "onCreate", "resolution==" + resolution+",isSHowMenu=" + isSHowMenu);
		failText = getResources().getString(R.string.comFai);
		initUI();
		if (cameraType == 4 || cameraType == 5) {
			// 延时摄影
			try {
				getLocalTimeLapseData();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			Log.i(TAG, "notificationState:获取前" + Fragment4_2a_timerMonitor.notificationState);
			if (Fragment4_2a_timerMonitor.notificationState != 1 ||
					Fragment4_2a_timerMonitor.notificationState != 2 ||
					Fragment4_2a_timerMonitor.notificationState != 3) {
				// 读取延时摄影通知状态
				try {
					readTimelapseNotificationState();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// State 2 shows the badge on both picture buttons; 1 and 3 hide it.
			if (Fragment4_2a_timerMonitor.notificationState == 3) {
				iv_isc5_pic_notifacation.setVisibility(View.INVISIBLE);
				iv_isc5_pic_land_notifacation.setVisibility(View.INVISIBLE);
			} else if (Fragment4_2a_timerMonitor.notificationState == 2) {
				iv_isc5_pic_notifacation.setVisibility(View.VISIBLE);
				iv_isc5_pic_land_notifacation.setVisibility(View.VISIBLE);
			} else if (Fragment4_2a_timerMonitor.notificationState == 1) {
				iv_isc5_pic_notifacation.setVisibility(View.INVISIBLE);
				iv_isc5_pic_land_notifacation.setVisibility(View.INVISIBLE);
			}
			Log.i(TAG, "notificationState获取后:" + Fragment4_2a_timerMonitor.notificationState);
		}
		// Runs after initUI, because every listener is attached to a view that initUI binds.
		onClickEvent();
		Fragment4_2a_timerMonitor.isFinish = false;
		downloadDanwei = getActivity().getResources().getString(
				R.string.download_kbs);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		// isViewShowing is still false here, so the text helpers skip their updates; the fields
		// are reset and the Wi-Fi icon is hidden.
		clearShowData();
		return fragment4_2a_timer_monitor;
	}

	/**
	 * Static, so each SD warning shows at most once while the class stays loaded, not once per
	 * page visit; nothing in this class clears either flag.
	 */
	public static boolean showFullDialog = false;

	public static boolean showALMOST_FULLDialog = false;

	/**
	 * 获取摄像机的SD卡状态
	 * @param uiHandler 更新UI的handler
	 */
	protected void getCameraLocalStorageInfo(final Handler uiHandler){
		// Type-2 cameras get an immediate 21001 with arg1 left at 0. Other types query the
		// connected camera and translate its reply into 21001 on uiHandler. 5000 first checks free
		// space when a card is present. 1 with arg1 1 and a 22-byte status maps byte 10 == 1 to
		// arg1 1 and anything else to 2. 1 with another arg1 gives 3. 2 or 5001 gives a bare
		// 21001.
		Log.e(TAG, "getCameraSDCardInfo start");
		if(L.cameraList.get(L.currentCameraMac).getCameraType() == 2){					 
			Message message = new Message();
			message.what = 21001;
			uiHandler.sendMessage(message);
		}else{
		Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				Log.i(TAG, "getCameraSDCardInfo msg="+msg.what);
				if(msg.what == 5000){//查询成功
					Log.e(TAG + "getCameraLocalStorageInfo", "查询成功");					 
					if(cameraInfo.isHasSDCard()) {
						CheckCameraSDVolume();
					}
					Message message = new Message();
					message.what = 21001;					 
					uiHandler.sendMessage(message);
				}else if(msg.what == 1){
					Message message = new Message();
					message.what = 21001;
					if(msg.arg1 == 1){//查询成功
						byte[]  localStorageStatus = (byte[]) msg.obj;
						// A status of any other length leaves message.arg1 at 0, and 0 reaches
						// uiHandler.
						if(localStorageStatus != null &&(localStorageStatus.length == 22)){
							if(localStorageStatus[10] == 1){
								message.arg1 = 1;
							}else{
								message.arg1 = 2;
							}
						}
					}else{
						Log.e(TAG+"getCameraLocalStorageInfo", "返回值长度错误");
						message.arg1 = 3;//error
					}
					uiHandler.sendMessage(message);
				}else if(msg.what == 2 || msg.what == 5001){//通讯失败 
					Log.e(TAG+"getCameraLocalStorageInfo", "通讯失败");
					Message message = new Message();
					message.what = 21001;					 
					uiHandler.sendMessage(message);
				}
				return false;
			}
		});
	 	// If the camera is not connected, only a log line is written and uiHandler gets no reply.
	 	if(((ISC3ConnectControl)L.cameraList.get(L.currentCameraMac).getConnectOBJ()).isConnectSuccess){
			((ISC3ConnectControl)L.cameraList.get(L.currentCameraMac).getConnectOBJ()).getLocalStorageStatus(handler,L.cameraList.get(L.currentCameraMac));
		}else{
			Log.i(TAG + "getCameraLocalStorageInfo", this.getResources()
					.getString(R.string.connectCameraTimeout));
		}
		}
	}

	/**
	 * Warns about SD space only while continuous recording is on and overwrite is off. Below 10
	 * the full dialog is shown; from 10 to 1999 the almost-full dialog. Each shows at most once
	 * because of its static flag. For example, 5 gives the full dialog, 500 the almost-full
	 * dialog, and 2000 nothing.
	 */
	protected void CheckCameraSDVolume() {
		if(cameraInfo.getAvailableSDCardVolume()<10){
        	if(L.currentCameraInfo.isSDCardContinousRecordEnable()&&!L.currentCameraInfo.isOverwriteContinousRecordEnable()
        			&&!showFullDialog) {
        		showFullDialog = true;
        		DialogClickListener listener = new DialogClickListener(2);
        		String popupText = String.format(getString(R.string.camera_settings_local_video_sd_card_full_popup_text), L.currentCameraMac);
        		mDialog = mDialogAct
        				.init(getActivity(), getString(R.string.camera_settings_local_video_sd_card_full_popup_title), popupText
        						, getString(R.string.camera_settings_local_video_sd_card_popup_close), "", listener, true);
        	}
        }else if(cameraInfo.getAvailableSDCardVolume() < 2 * 1000){
        	if(!L.currentCameraInfo.isOverwriteContinousRecordEnable() &&L.currentCameraInfo.isSDCardContinousRecordEnable()
        			&&!showALMOST_FULLDialog) {
        		showALMOST_FULLDialog = true;
        		DialogClickListener listener = new DialogClickListener(1);
        		String popupText = String.format(getString(R.string.camera_settings_local_video_sd_card_almost_full_popup_text), L.currentCameraMac);
        		mDialog = mDialogAct
        				.init(getActivity(), getString(R.string.camera_settings_local_video_sd_card_almost_full_popup_title), popupText, 
        						getString(R.string.camera_settings_local_video_sd_card_popup_close), "", listener, true);
        	}
        }
	}

 	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy start");
		super.onDestroy();
	}

	private void getShowMenu(){
		// The preference defaults to 1, so the info bar shows until the user hides it.
		int isShowLiveViewMenu = SharePreferenceOperator.getIntValue(getActivity(), PreferenceKey.USER_SHOW_LIVE_VIEW_MENU, 1);
		Log.d(TAG+"getShowMenu", "isShowLiveViewMenu=="+isShowLiveViewMenu);
		if(isShowLiveViewMenu == 1){
			isSHowMenu = true;
		}
		else{
			isSHowMenu = false;
		}
	}

	private void showIsc5Screenshot() {
		//拿到截图
		Bitmap bitmap = L.getScreenShotDefautPic(getActivity().getApplicationContext(),118, 118);
		// With no stored screenshot nothing changes. Otherwise the 118×118 request is passed to
		// L.getRoundedCornerBitmap with 58, 58 and 29, and the result becomes the landscape
		// picture button's background.
		if (bitmap != null) {
			Log.e(TAG, "图片的宽，高为：bitmap.getWidth()="+bitmap.getWidth()+",height="+bitmap.getHeight());
			//生成小截图
			Bitmap circleBp_port = L.getRoundedCornerBitmap(bitmap, 58, 58,29);
			Log.e(TAG, "生成的图片宽度和高度分别为：width="+circleBp_port.getWidth()+", height="+circleBp_port.getHeight());
			//显示
			iv_isc5_pic_land.setImageResource(R.drawable.isc5_screenshot_icon_iphone5);
			iv_isc5_pic_land.setBackgroundDrawable( new BitmapDrawable(circleBp_port) );
		}
	}

	/**
	 * 显示isc3刷新获取的图片
	 */
	private void showIsc3sScreenshot() {
		// Same thumbnail steps as showIsc5Screenshot; message 10 runs them after a screenshot save
		// on type-5 cameras.
		Bitmap bitmap = L.getScreenShotDefautPic(getActivity()
				.getApplicationContext(), 118, 118);
		if (bitmap != null) {
			Log.e(TAG, "图片的宽，高为：bitmap.getWidth()=" + bitmap.getWidth()
					+ ",height=" + bitmap.getHeight());
			// 生成小截图
			Bitmap circleBp_port = L.getRoundedCornerBitmap(bitmap, 58, 58, 29);
			Log.e(TAG, "生成的图片宽度和高度分别为：width="
					+ circleBp_port.getWidth() + ", height="
					+ circleBp_port.getHeight());
			// 显示
			iv_isc5_pic_land
					.setImageResource(R.drawable.isc5_screenshot_icon_iphone5);
			iv_isc5_pic_land.setBackgroundDrawable(new BitmapDrawable(
					circleBp_port));
		}
	}

	/**
	 * Starts a connection for the current camera. Any retained connection in L.orderByResultList
	 * is stopped first, Conn_Finish goes back to 0, and the results flow into handler. It then
	 * sets the title (the name, or the MAC when the name is empty), checks for updates when a
	 * firmware version is known, and shows the spinner until the link reports success.
	 */
	private void dataProcess() {
		Log.e(TAG, "*&*&*=========>开始！");

		//关闭正在进行的视频线程
		CameraControlClass.getInstance().stopRetainConnectCamera(L.orderByResultList, L.currentCameraMac);
		// 0 means the connection is not finished yet; handler sets 1 on success and 2 on timeout.
		Conn_Finish = 0;
		CameraControlClass.getInstance().startConnectCamera(L.currentCameraMac, iv_timer_monitor, null, handler, 0);
		connectionInfo = getActivity().getResources().getString(
				R.string.connection_info_Connecting_iCamera);
		showConnectingInfo();
		displayDownloadRate();
		Log.e(TAG, "=========start==========");
		if (cameraInfo != null) {
			Log.e(TAG, "cameraInfo MAc" + cameraInfo.getCameraMAC());
			Log.e(TAG, "cameraInfo NAME" + cameraInfo.getCameraName());
			Log.e(TAG, "cameraInfo TYPE" + cameraInfo.getCameraType());
			if(!"".equals(cameraInfo.getCameraName())){
				tv_timer_monitor_title.setText(cameraInfo.getCameraName());
			}else{
				 tv_timer_monitor_title.setText(L.currentCameraMac);
			}		 
			if (C.isStrNotNull(camInfo.getFirmwareVersion())) {
				getCameraUpdateStatus(cameraInfo);
			}
			// The spinner is shown only when a connection object exists and is not yet connected.
			if (((ISC3ConnectControl) cameraInfo.getConnectOBJ()) != null) {
				if (!((ISC3ConnectControl) cameraInfo.getConnectOBJ()).isConnectSuccess) {
					setLoadingVisible(true);
				}
			}
		} else {
			Log.e(TAG, "cameraInfo为空！！！！！！！！！！！");
		}
	}

	private ImageButton iv_fragment_4_2a_show;

	private TextView tv_fragment_4_2a_hidden;

	private TextView tv_model;

	private ImageView iv_wifi;

	private ImageView iv_select_icon;

	private TextView tv_download_rate;

	private TextView tv_blank_for_position;

	private TextView tv_belowImageVIew;

	private RelativeLayout rl_connection_info;

	private RelativeLayout rl_dragview;

	private RelativeLayout rl_fragment4_2a_video;

	private TextView ibtn_timer_monitor_setting;

	private TextView tv_timer_monitor_overview;

	private ImageView iv_timer_monitor_overview_red;

	private ImageView iv_stimer_monitor_new;

	private Button btn_timer_monitor_cut;

	private Button btn_timer_monitor_vol;

	private ImageView iv_timer_monitor_browse;

	private RelativeLayout rl_shishiliulan;

	public LinearLayout rl_fragment4_2a_right_isc5;

	public RelativeLayout iv_timer_monitor_land_right;

	private RelativeLayout ll_fragment4_2a_bottom;

	private ImageView iv_timer_monitor_land_browse;

	private Button btn_timer_monitor_land_cut;

	private Button btn_timer_monitor_land_vol;

	private RelativeLayout rl_fragment4_2a_title;

	private ImageView iv_timer_monitor_loading_quan;

	private ImageView iv_timer_monitor_loading_big;

	private ImageView iv_timer_monitor_loading_bg;

	private RelativeLayout rv_timer_monitor_loading;

	public LinearLayout ll_fragment4_2a_bottom_isc5;

	private ImageView iv_isc5_speaker;

	private ImageView iv_isc5_audio;

	private ImageView iv_isc5_pic;

	private ImageView iv_isc5_screenshot;

	private ImageView iv_isc5_timelapse;

	private ImageView iv_isc5_speaker_land;

	private ImageView iv_isc5_audio_land;

	private ImageView iv_isc5_screenshot_land;

	private RelativeLayout rl_isc5_pictimelapse;

	public RelativeLayout layout_isc5_speaker;

	private RelativeLayout layout_isc5_speaker_land;

	private ImageView iv_isc5_timelapse_notifacation;

	private ImageView iv_timer_monitor_full_screen;

	private ImageView iv_timer_monitor_full_screen2;

	private RelativeLayout fragment4_2a_timer_monitor_pop;

	private ImageView iv_fragment4_2a_update_row;

	private TextView tv_fragment4_2a_update_hint;

	public LinearLayout ll_fragment4_2a_bottom_line2;

	private RelativeLayout rl_playmodelsetting;

	private TextView tv_selectPlayerModel;

	private TextView tv_playmodel_TopSpeed;

	private TextView tv_playmodel_Fluency;

	private TextView tv_playmodel_HD;

	private TextView tv_playmodel_UHD;

	private TextView tv_playmodel_360p;

	private TextView tv_timer_monitor_loading_text_connect;

	private TextView tv_timer_monitor_loading_text_wait;

	private RelativeLayout rl_isc5_pic_regubi_warning;

	/**
	 * The loading spinner runs two animations together: the ring rotates and the large image
	 * scales. Both stop when the spinner is hidden.
	 */
	private Animation anim_progress_scale;

	private Animation anim_progress_rotate;

	/**
	 * Binds every view, then applies per-type rules. Types 2, 4 and 5 all use the isc5-style
	 * bottom bar. Type 2 hides the speaker, time-lapse, UHD and 360p entries; type 4 hides UHD and
	 * 360p; type 5 shows UHD and 360p and hides TopSpeed and Fluency. A pre-draw listener sizes
	 * the video once its container has been measured. Finally MQTT is started and members lose the
	 * settings button.
	 */
	private void initUI() {
		iv_fragment_4_2a_show = (ImageButton) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_fragment_4_2a_show);
		tv_fragment_4_2a_hidden = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_fragment_4_2a_hidden);
		tv_model = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_model);
		iv_wifi = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_wifi);
		visibleWifi(false);
		iv_select_icon = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_select_icon);
		tv_download_rate = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_download_rate);
		tv_blank_for_position = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_blank_for_position);
		tv_belowImageVIew = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_belowImageVIew);
		rl_connection_info = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.rl_connection_info);
		rl_dragview = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.rl_dragview);
		rl_fragment4_2a_video = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.rl_fragment4_2a_video);
		ibtn_timer_monitor_setting = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.ibtn_timer_monitor_setting);
		tv_timer_monitor_overview = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_timer_monitor_overview);
		iv_timer_monitor_overview_red = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_stimer_monitor_red);
		iv_stimer_monitor_new = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_stimer_monitor_new);
		iv_timer_monitor = (DragImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_timer_monitor);
		btn_timer_monitor_cut = (Button) fragment4_2a_timer_monitor
				.findViewById(R.id.btn_timer_monitor_cut);
		btn_timer_monitor_vol = (Button) fragment4_2a_timer_monitor
				.findViewById(R.id.btn_timer_monitor_vol);
		iv_timer_monitor_browse = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_timer_monitor_browse);
		ibtn_timer_monitor_load = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.ibtn_timer_monitor_load);
		tv_timer_monitor_title = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_timer_monitor_title);
		rl_shishiliulan = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.rl_shishiliulan);
		iv_timer_monitor_land_right = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_timer_monitor_land_right);
		ll_fragment4_2a_bottom = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.ll_fragment4_2a_bottom);
		iv_timer_monitor_land_browse = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_timer_monitor_land_browse);
		btn_timer_monitor_land_cut = (Button) fragment4_2a_timer_monitor
				.findViewById(R.id.btn_timer_monitor_land_cut);
		btn_timer_monitor_land_vol = (Button) fragment4_2a_timer_monitor
				.findViewById(R.id.btn_timer_monitor_land_vol);
		rl_fragment4_2a_title = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.rl_fragment4_2a_title);
		iv_timer_monitor_loading_quan = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_timer_monitor_loading_quan);
		iv_timer_monitor_loading_big = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_timer_monitor_loading_big);
		iv_timer_monitor_loading_bg = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_timer_monitor_loading_bg);
		rv_timer_monitor_loading = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.rv_timer_monitor_loading);
		rv_timer_monitor_timeout=(RelativeLayout)fragment4_2a_timer_monitor.findViewById(R.id.rv_timer_monitor_timeout);
		ll_fragment4_2a_bottom_isc5 = (LinearLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.ll_fragment4_2a_bottom_isc5);
		iv_isc5_speaker = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_speaker);
		iv_isc5_audio = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_audio);
		iv_isc5_pic = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_pic);
		iv_isc5_screenshot = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_screenshot);
		iv_isc5_timelapse = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_timelapse);
		iv_isc5_speaker_land = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_speaker_land);

		iv_isc5_audio_land = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_audio_land);
		iv_isc5_pic_land = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_pic_land);
		iv_isc5_screenshot_land = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_screenshot_land);
		iv_isc5_pic_notifacation = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_pic_notifacation);
		iv_isc5_pic_land_notifacation = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_pic_land_notifacation);
		rl_fragment4_2a_right_isc5 = (LinearLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.rl_fragment4_2a_right_isc5);
		rl_isc5_pic_regubi_warning=(RelativeLayout)fragment4_2a_timer_monitor.findViewById(R.id.rl_isc5_pic_region_warning);
		iv_timer_monitor_full_screen = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_timer_monitor_full_screen);
		iv_timer_monitor_full_screen2 = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_timer_monitor_full_screen2);
		ll_fragment4_2a_bottom_line2 = (LinearLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.ll_fragment4_2a_bottom_line2);
		fragment4_2a_timer_monitor_pop = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.talk_item_pop);
		rl_isc5_pictimelapse = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.rl_isc5_pictimelapse);
		layout_isc5_speaker = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.layout_isc5_speaker);
		layout_isc5_speaker_land = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.layout_isc5_speaker_land);
		iv_isc5_timelapse_notifacation = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_isc5_timelapse_notifacation);
		//cameraType==4 || cameraType==5 shown notification
		if (cameraType==4 || cameraType==5) {
			// Called only after the root view exists, since showNotification looks up its overlay
			// anchor in it.
			showNotification();
		}
		//cameraType=2  show isc3_view_bg_img
		//cameraType=4  show isc5_view_big_img
		//cameraType=5  show isc3_view_bg_img
		if (cameraType==2) {
			// Loading background per type: type 4 uses the isc5 image, and types 2 and 5 the isc3
			// one.
			iv_timer_monitor_loading_bg.setImageResource(R.drawable.isc3_view_bg_img);
		} else if(cameraType == 4 ){
			iv_timer_monitor_loading_bg.setImageResource(R.drawable.isc5_view_big_img);
		} else if(cameraType == 5) {
			iv_timer_monitor_loading_bg.setImageResource(R.drawable.isc3_view_bg_img);

		}
		//Do not show bottom navigation bar
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(
				View.GONE);
		anim_progress_rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
		anim_progress_scale = AnimationUtils.loadAnimation(getActivity(), R.anim.scale);
		startAnimation();

		//when view is Drawn, get the height
		rl_fragment4_2a_video.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw()
            {
            	//bottom height
				int btn_h=(int)(getResources().getDimension(R.dimen.fragment4_2a_timermonitor_bottom_line1_h)+getResources().getDimension(R.dimen.fragment4_2a_timermonitor_bottom_line2_h));
				totalViewHeight=rl_fragment4_2a_video.getMeasuredHeight();
				Log.e(TAG, "totalViewHeight=="+totalViewHeight);
				if (totalViewHeight>0) {
					setVideoView(totalViewHeight);
					rl_fragment4_2a_video.getViewTreeObserver().removeOnPreDrawListener(this);
				}
               
                return true;
            }
        });
		showTestData();
		displayModelInfo(1,"initUI");
		tv_fragment4_2a_update_hint = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_fragment4_2a_update_hint);
		iv_fragment4_2a_update_row = (ImageView) fragment4_2a_timer_monitor
				.findViewById(R.id.iv_fragment4_2a_update_row);

		rl_playmodelsetting = (RelativeLayout) fragment4_2a_timer_monitor
				.findViewById(R.id.rl_playmodelsetting);
		tv_selectPlayerModel = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_selectPlayerModel);
		tv_playmodel_TopSpeed = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_playmodel_TopSpeed);
		tv_playmodel_Fluency = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_playmodel_Fluency);
		tv_playmodel_HD = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_playmodel_HD);
		tv_playmodel_UHD = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_playmodel_UHD);
		tv_playmodel_360p =(TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_playmodel_360p);
		// The play-mode drop-down starts hidden with INVISIBLE, which is the state togglePlayModel
		// checks for.
		isBitRateSelectDropDownShown(false);
		tv_timer_monitor_loading_text_connect = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_timer_monitor_loading_text_connect);
		tv_timer_monitor_loading_text_wait = (TextView) fragment4_2a_timer_monitor
				.findViewById(R.id.tv_timer_monitor_loading_text_wait);
		showModel(L.displayStatus);
		inVisibleUpdate();
		Log.i(TAG, "initUI cameraType=" + cameraType + ",currcamera="
				+ L.cameraList.get(L.currentCameraMac).getCameraType());
		// Type rules taken from the list entry rather than the cameraType field; the two are equal
		// unless the list changed after onCreateView.
		if (L.cameraList.get(L.currentCameraMac).getCameraType() == 2) {
			ll_fragment4_2a_bottom.setVisibility(View.INVISIBLE);
			ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);
			tv_playmodel_UHD.setVisibility(View.GONE);
			tv_playmodel_360p.setVisibility(View.GONE);
			layout_isc5_speaker.setVisibility(View.GONE);
			rl_isc5_pictimelapse.setVisibility(View.GONE);
			rl_isc5_pic_regubi_warning.setVisibility(View.GONE);//Default is Not shown tips mode
		} else if (L.cameraList.get(L.currentCameraMac).getCameraType() == 4 ) {// ISC5
			ll_fragment4_2a_bottom.setVisibility(View.INVISIBLE);
			ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);
			tv_playmodel_UHD.setVisibility(View.GONE);
			tv_playmodel_360p.setVisibility(View.GONE);
			rl_isc5_pic_regubi_warning.setVisibility(View.GONE);//Default is Not shown tips model
		} else if (L.cameraList.get(L.currentCameraMac).getCameraType() == 5 ) {
			ll_fragment4_2a_bottom.setVisibility(View.INVISIBLE);
			ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);
			tv_playmodel_UHD.setVisibility(View.VISIBLE);
			tv_playmodel_360p.setVisibility(View.VISIBLE);
			//Show UHD and 360p, hide TopSpeed and Fluency
			tv_playmodel_TopSpeed.setVisibility(View.GONE);
			tv_playmodel_Fluency.setVisibility(View.GONE);
		}
		// Clears the static screenshot left over from an earlier alert-zone visit.
		setRegion_bitmap(null);
		((Act_HomePage) getActivity()).setslideMenuEnable(true);
		tv_model.setVisibility(View.GONE);
		Panel_1_0_Login.startMqtt(getActivity(),TAG);
		// Members, jurisdiction "1", cannot open camera settings, so the button is removed.
		if (C.getCurrentUser(TAG).getJurisdiction().equals("1")) {//If you don't have permissions
			ibtn_timer_monitor_setting.setVisibility(View.GONE);
		}
	}

	private void startAnimation() {
		iv_timer_monitor_loading_quan
				.startAnimation(anim_progress_rotate);
		iv_timer_monitor_loading_big
				.startAnimation(anim_progress_scale);
	}

	private void stopAnimation() {
		iv_timer_monitor_loading_quan
				.clearAnimation();
		iv_timer_monitor_loading_big
				.clearAnimation();
	}

	/**
	 * view_width and view_height are the portrait video size computed by setVideoView;
	 * screenHeight comes from the display metrics. showiSC3S_separate reuses all three.
	 */
	private int view_height, view_width, screenHeight;

	/**
	 * Lays out the video area for portrait display.
	 */
	private void setVideoView(int vadioRation) {
		// Portrait layout, which does nothing while the page is hidden. The width is the screen
		// width and the height is width × 0.5625 for 16:9 or width × 0.75 otherwise. A quarter of
		// the height left after the title, the bottom bar and the video becomes the top and bottom
		// margin. For example, width 1080 gives height 607; a 1920 screen with a 150 title and a
		// 400 bar leaves 763, so each margin is 190.
		if (!isViewShowing) {
			return;
		}
		quitFullScreen();
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(
				View.GONE);
		tv_belowImageVIew.setVisibility(View.GONE);
		tv_blank_for_position.setVisibility(View.VISIBLE);
		rl_connection_info.setVisibility(View.VISIBLE);
		view_width = screenWidth;
		float ratio = 0.75f;
		if (resolution == 1) {
			ratio = 0.5625f;
		}
		view_height = (int) (screenWidth * ratio);

		Log.i(TAG, "rl_fragment4_2a_title=" + rl_fragment4_2a_title.getHeight());
		Log.i(TAG, "ll_fragment4_2a_bottom_isc5="
				+ ll_fragment4_2a_bottom_isc5.getHeight());
		Log.i(TAG, "rl_fragment4_2a_video=" + rl_fragment4_2a_video.getHeight());
		Log.i(TAG, "screenHeight=" + screenHeight);

		int title = Math.abs(rl_fragment4_2a_video.getHeight());
		title = screenHeight - rl_fragment4_2a_title.getHeight()
				- ll_fragment4_2a_bottom_isc5.getHeight() - view_height;
		// space above and below the video takes a quarter of what is left
		title = title / 4;

		// A negative value, when title, bar and video exceed the screen, is clamped to a zero
		// margin.
		if (title < 0) {
			title = 0;
		}
		Log.e(TAG, "setVideoView===" + ",totalHeight=" + title);
		int textHeight = (title - view_height) / 3 * 2;
		int blowHeight = (title - view_height) / 3;

		RelativeLayout.LayoutParams params_tv = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, textHeight);
		tv_blank_for_position.setLayoutParams(params_tv);
		tv_belowImageVIew.setHeight(0);
		RelativeLayout.LayoutParams paramsLin = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Anchors the video container above the bottom bar used by the type: the classic bar for
		// type 2 and the isc5 bar for 4 and 5.
		if (cameraType == 2) {
			paramsLin.addRule(RelativeLayout.ABOVE,
					R.id.ll_fragment4_2a_bottom);

		} else if (cameraType == 4) {
			paramsLin.addRule(RelativeLayout.ABOVE,
					R.id.ll_fragment4_2a_bottom_isc5);

		} else if (cameraType == 5) {
			paramsLin.addRule(RelativeLayout.ABOVE,
					R.id.ll_fragment4_2a_bottom_isc5);
		}
		paramsLin.addRule(RelativeLayout.BELOW,
				R.id.tv_fragment4_2a_update_hint);
		int hei_bottom=(int) getResources().getDimension(R.dimen.fragment4_2a_timermonitor_bottom_line2_h);
		paramsLin.setMargins(0, title, 0, title);
		rl_fragment4_2a_video.setLayoutParams(paramsLin);
		Log.i(TAG, "rl_fragment4_2a_video top="
				+ rl_fragment4_2a_video.getTop());

		RelativeLayout.LayoutParams paramsDrag = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(getActivity(), 33.0F));
		paramsDrag.addRule(RelativeLayout.ABOVE, R.id.rl_dragview);

		Log.d(TAG, "textHeight=" + textHeight + ",blowHeight=" + blowHeight
				+ ",totalHeight=" + title + ",viewHeight=" + view_height);

		// The drag area, the image and both overlays get the same width × height box, so the
		// spinner and the timeout overlay cover exactly the picture.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				view_width, view_height);

		params.addRule(RelativeLayout.ABOVE, R.id.tv_belowImageVIew);
		params.addRule(RelativeLayout.BELOW, R.id.tv_blank_for_position);
		rl_dragview.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(view_width, view_height);

		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv_timer_monitor.setLayoutParams(params);
		iv_timer_monitor.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_timer_monitor.setScreen_H(view_height);
		iv_timer_monitor.setScreen_W(view_width);
		iv_timer_monitor.setmActivity(getActivity());
		// Reuses the image's parameters object for both overlays, so they share its
		// ALIGN_PARENT_TOP and centring rules as well.
		rv_timer_monitor_loading.setLayoutParams(params);
		rv_timer_monitor_timeout.setLayoutParams(params);

		{

			// Menu visibility follows isSHowMenu: either the connection-info bar or the small
			// button that brings it back.
			if (isSHowMenu) {
				rl_connection_info.setVisibility(View.VISIBLE);
				iv_fragment_4_2a_show.setVisibility(View.GONE);

			} else {
				rl_connection_info.setVisibility(View.INVISIBLE);
				iv_fragment_4_2a_show.setVisibility(View.VISIBLE);
			}
		}

		// Bottom bars are applied again here, because switching to landscape hid them.
		int type = L.cameraList.get(L.currentCameraMac).getCameraType();
		if (type == 2) {
			ll_fragment4_2a_bottom.setVisibility(View.INVISIBLE);
			ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);
			tv_playmodel_UHD.setVisibility(View.GONE);
			tv_playmodel_360p.setVisibility(View.GONE);
			rl_isc5_pictimelapse.setVisibility(View.GONE);
			rl_isc5_pic_regubi_warning.setVisibility(View.GONE);
		} else if (type == 4) {
			ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);
			rl_isc5_pic_regubi_warning.setVisibility(View.GONE);
		} else if (type == 5) {
			ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Landscape layout: switches to full screen and sizes the container, drag area, image and both
	 * overlays to the full display, then gives the image view the same size through setScreen_W
	 * and setScreen_H.
	 */
	private void setLandVideoView() {
		Log.e(TAG, "setLandVideoView===");
		setFullScreen();
		tv_belowImageVIew.setVisibility(View.GONE);
		tv_blank_for_position.setVisibility(View.GONE);
		rl_connection_info.setVisibility(View.VISIBLE);
		iv_fragment_4_2a_show.setVisibility(View.VISIBLE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		RelativeLayout.LayoutParams paramsDrag = new RelativeLayout.LayoutParams(
				outMetrics.widthPixels, outMetrics.heightPixels);
		rl_fragment4_2a_video.setLayoutParams(paramsDrag);
		rl_dragview.setLayoutParams(paramsDrag);
		iv_timer_monitor.setLayoutParams(paramsDrag);
		iv_timer_monitor.setScaleType(ImageView.ScaleType.CENTER_CROP);
		rv_timer_monitor_loading.setLayoutParams(paramsDrag);
		rv_timer_monitor_timeout.setLayoutParams(paramsDrag);
		Log.i(TAG, "outMetrics.widthPixels=" + outMetrics.widthPixels
				+ "outMetrics.heightPixels=" + outMetrics.heightPixels);
		iv_timer_monitor.setScreen_H(outMetrics.heightPixels);
		iv_timer_monitor.setScreen_W(outMetrics.widthPixels);
		iv_timer_monitor.setmActivity(getActivity());

	}

	/**
	 * Bottom panel of the alert-zone guide; while it is showing, the full-screen button does
	 * nothing.
	 */
	private PopupWindow pop_bottom;//底部弹出框

	/**
	 * Wires all buttons. Navigation handlers that should keep the link up clear
	 * isNeedBreakConnection first. Some also set breakCount to -1 or -2; the drop counter in
	 * message 110 never increments -1 and takes -2 only to -1, so neither value reaches the 2 or 4
	 * thresholds.
	 */
	private void onClickEvent()
	{
		tv_timer_monitor_title.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
			}
		});
		
		tv_timer_monitor_overview.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				
				// Pauses rather than stops the connection when going back to the camera overview,
				// and ignores any further taps.
				if(!isClickedBack)
				{
					isClickedBack=true;
					tv_timer_monitor_overview.setEnabled(false);
					CameraControlClass.getInstance().pauseConnectCamera(L.currentCameraMac);
					FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment4_0a_camera_main");
					isFinish = true;
					isNeedBreakConnection=false;
				}
				else
					Log.d(TAG,"repeate click tv_timer_monitor_overview,do not response");
			}
		});
		
		ibtn_timer_monitor_setting.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				
				isNeedBreakConnection=false;
				// Non-members go to camera settings; members only get a toast.
				if(C.getCurrentUser(TAG).getJurisdiction().equals("1"))
				{
					Toast.makeText(getActivity(), getResources().getString(R.string.You_are_not_the_administrator), Toast.LENGTH_SHORT).show();
				}
				else
				{
					isFinish=false;
					breakCount=-1;
					FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_1_1_camera_settings");
				}
			}
		});
		
		
		
		//截图
		btn_timer_monitor_cut.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
	
				screenshots();
			}
		});
		//截图
		btn_timer_monitor_land_cut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				screenshots();

			}
		});
		//静音
		btn_timer_monitor_vol.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				toggleAudio(!isAudioOpen);
			}


		});
		//静音
		btn_timer_monitor_land_vol.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleAudio(!isAudioOpen);		
			}
		});
		//进入图片对比界面
		iv_timer_monitor_browse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				IntoSnapshot();
			}
		});
		
		iv_timer_monitor_land_browse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntoSnapshot();
			}
		});
		
		// Manual retry from the timeout overlay. The drop counter restarts at zero so the retry
		// limit applies anew.
		rv_timer_monitor_timeout.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				rv_timer_monitor_timeout.setVisibility(View.GONE);
				breakCount=0;
				CameraControlClass.getInstance().startConnectCamera(L.currentCameraMac, iv_timer_monitor,null, handler,0);
				setLoadingVisible(true);
			}
		});
		
		tv_fragment4_2a_update_hint.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				Log.d(TAG+"tv_fragment4_2a_update_hint","onclicked,go to update");
				// turnType 2 is read by Camera_Update; the activity opens with the camera left in
				// Camera_Update.isc3 by a dialog click.
				Camera_Update.turnType = 2;
				FragmentFactory.FragmentToAct(getActivity(), Camera_Update.class);
				isFinish=true;
			}
		});
		//比特率设置
		tv_playmodel_Fluency.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isBitRateSelectDropDownShown(false);
				// Each bit-rate entry closes the drop-down and then asks for its mode value:
				// Fluency 20, HD 50, 360p 25 and TopSpeed 10.
				setPlayModel(20);
			}
		});
		tv_playmodel_HD.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isBitRateSelectDropDownShown(false);
				setPlayModel(50);
			}
		});
		tv_playmodel_UHD.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isBitRateSelectDropDownShown(false);
				// UHD sends 100 when the connection code is "2" (shown as LAN) and 300 otherwise;
				// showModel highlights UHD for both values.
				if(L.cameraList.get(L.currentCameraMac).getConnectionModel("showTestData").equalsIgnoreCase("2"))
					setPlayModel(100);
				else
				setPlayModel(300);
			}
		});
		tv_playmodel_360p.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isBitRateSelectDropDownShown(false);
				setPlayModel(25);
			}
		});
		tv_playmodel_TopSpeed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				isBitRateSelectDropDownShown(false);
				setPlayModel(10);
			}
		});
		//点击确定 显示播放模式选择的下拉框
		tv_selectPlayerModel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e(TAG, "tv_selectPlayerModel onClick");
				togglePlayModel();
			}
		});

		//显示推拉流信息
		iv_fragment_4_2a_show.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.d(TAG+"iv_fragment_4_2a_show","onclicked start");
				// Remembers the choice in preferences so the next visit opens with the info bar
				// shown.
				SharePreferenceOperator.setIntValue(getActivity(), PreferenceKey.USER_SHOW_LIVE_VIEW_MENU, 1);
				iv_fragment_4_2a_show.setVisibility(View.INVISIBLE);
				rl_connection_info.setVisibility(View.VISIBLE);
				getShowMenu();
			}
		});

		//不显示推拉流信息
		tv_fragment_4_2a_hidden.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.d(TAG+"tv_fragment_4_2a_hidden","onclicked start");
				// Stores 0, so getShowMenu reads false on later visits; the drop-down closes along
				// with the bar.
				SharePreferenceOperator.setIntValue(getActivity(), PreferenceKey.USER_SHOW_LIVE_VIEW_MENU, 0);
				iv_fragment_4_2a_show.setVisibility(View.VISIBLE);
				rl_connection_info.setVisibility(View.INVISIBLE);
				isBitRateSelectDropDownShown(false);
				getShowMenu();
			}
		});
		
		//iSC5
		iv_isc5_audio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e(TAG,"ISC5 AUDIO");
				toggleAudio(!isAudioOpen);
			}
		});
		//抓拍
		iv_isc5_pic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntoTimelpasePicture();
			}
		});
		iv_isc5_screenshot.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				screenshots();
			}
		});
		iv_isc5_speaker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG+" speaker", "clicked");
				toggleSpeak(!isSpeakOpen);
			}
		});
		//延时摄影
		rl_isc5_pictimelapse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e(TAG+" rl_isc5_pictimelapse", "clicked");
				cameraInfo = L.cameraList.get(L.currentCameraMac);
				// Needs a connected camera. isClickedTimelapse blocks repeated taps until a
				// failure path clears it. The reply goes to timelapseMainControlHandler (3742),
				// which continues with the SD check and the navigation.
				if(((ISC3ConnectControl) camInfo.getConnectOBJ())!=null&&((ISC3ConnectControl)camInfo.getConnectOBJ()).isConnectSuccess){
					if (!isClickedTimelapse) {
						 isClickedTimelapse=true;
						dialogUtil = PDialogUtil.getInstance();
						dialogUtil.showProgressbar(getActivity(),rl_dragview, null);
						getCameraTimeLapse(timelapseMainControlHandler,cameraInfo);
					}else {
						Log.e(TAG, "Timelapse 防止多次点击触发啦");
					}
				}else {
					Toast.makeText(getActivity(), getResources().getString(R.string.screenshots_failed_camera_not_connected), Toast.LENGTH_SHORT).show();
				}
			}
		});
		//=========横屏
		//静音
		iv_isc5_audio_land.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleAudio(!isAudioOpen);
			}
		});
		//延时摄影
		iv_isc5_pic_land.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntoTimelpasePicture();
			}
		});
		//截图
		iv_isc5_screenshot_land.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				screenshots();
			}
		});
		iv_isc5_speaker_land.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSpeak(!isSpeakOpen);
			}
		});
		//电子围栏
		rl_isc5_pic_regubi_warning.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Members are refused. Otherwise a live screenshot must succeed (it becomes the
				// static region bitmap for the zone screen), an image must already have been
				// shown, and a zone must already exist.
				if(C.getCurrentUser(TAG).getJurisdiction().equals("1"))
				{
					Toast.makeText(getActivity(), R.string.You_are_not_the_administrator, 1000).show();
				}else if (screenshot_region()&&isshowimg&&issetpositionover) {
					isNeedBreakConnection=false;
					isFinish=false;
					breakCount=-1;
					Fragment_4_2E_1_activity_zone.fromPage = "fragment4_2a_timer_monitor";
					FragmentFactory.getFragmentInstance(getFragmentManager(), "set_alert_zoon");
				}
			}
		});


		//全屏
		iv_timer_monitor_full_screen.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {  
				// Ignored while the guide's bottom panel is showing, so the guide cannot be left
				// in a rotated layout.
				if(pop_bottom != null && pop_bottom.isShowing()){
					return;
				}else{
					Log.i(TAG, "click iv_timer_monitor_full_screen------");
					// Going landscape hides both bottom bars and the title, shows the right-side
					// bar, lays out full screen and hides the update hint. orientation 1 makes
					// onStart restore landscape after a stop.
					if(getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)//改为横屏 
					{
						getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						iv_timer_monitor_full_screen.setVisibility(View.GONE);
						iv_timer_monitor_full_screen2.setVisibility(View.VISIBLE);
						Log.d(TAG, "iv_timer_monitor_full_screen,cameraType="+cameraType);
						orientation = 1;
						ll_fragment4_2a_bottom.setVisibility(View.GONE);
						ll_fragment4_2a_bottom_isc5.setVisibility(View.GONE);
						if(rl_playmodelsetting.getVisibility() == View.VISIBLE){
							isBitRateSelectDropDownShown(false);
						}
						if(cameraType == 2){
							iv_timer_monitor_land_right.setVisibility(View.GONE);
							rl_fragment4_2a_right_isc5.setVisibility(View.VISIBLE);
							if(layout_isc5_speaker_land != null){
								layout_isc5_speaker_land.setVisibility(View.GONE);
							}
						}else if(cameraType == 4){
							iv_timer_monitor_land_right.setVisibility(View.GONE);
							rl_fragment4_2a_right_isc5.setVisibility(View.VISIBLE);
						}else if(cameraType == 5){
							iv_timer_monitor_land_right.setVisibility(View.GONE);
							rl_fragment4_2a_right_isc5.setVisibility(View.VISIBLE);
						}
						rl_fragment4_2a_title.setVisibility(View.GONE);						
						setLandVideoView();//强制转换成横屏
						((Act_HomePage) getActivity()).setButtonsVisible(false);//隐藏CheckBox 控件   
						goneUpdate();

					}

				}
			}

		});


		//取消全屏 
		iv_timer_monitor_full_screen2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Log.i(TAG, "click iv_timer_monitor_full_screen2------");
				// Going back to portrait shows the portrait controls again and re-lays out the
				// video. orientation 2 makes onStart restore portrait, and the update hint returns
				// only if the user postponed an update.
				if(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)//改为竖屏 小窗口
				{
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					iv_timer_monitor_full_screen.setVisibility(View.VISIBLE);
					iv_timer_monitor_full_screen2.setVisibility(View.GONE);
					Log.d(TAG, "感应到竖屏");
					orientation = 2;
					if(cameraType == 2)
					ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);
					//两部分的切换
					iv_timer_monitor_land_right.setVisibility(View.GONE);
					rl_fragment4_2a_right_isc5.setVisibility(View.GONE);

					rl_fragment4_2a_title.setVisibility(View.VISIBLE);
					setVideoView(totalViewHeight);
					if(isShowUpdate)
						showUpdate();
					else	
						inVisibleUpdate();
				}
			}

		});

	}

	protected void timelapse(){
		if (null!=camInfo) {
			if(((ISC3ConnectControl)camInfo.getConnectOBJ()).isConnectSuccess){
				Toast.makeText(getActivity(), getResources().getString(R.string.isc5_timelapse_getting_timelapse_info), Toast.LENGTH_SHORT).show();
				Log.i(TAG, "mac="+camInfo.getCameraMAC());
				Log.i(TAG, "ip="+camInfo.getCameraIP());
				isNeedBreakConnection=false;
				FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_2c_timelapse_main");
				isFinish=true;
				// -2 keeps later drop messages below the retry thresholds while the link stays up
				// for the next screen.
				breakCount=-2;
			}else{
				Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
			}
		}
	}

	protected void timelapse2(){
		if (null!=camInfo) {
			if(!((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess){
				Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
			}else{
				dialogUtil.cancelProgress(TAG);
				Log.i(TAG, "mac="+camInfo.getCameraMAC());
				Log.i(TAG, "ip="+camInfo.getCameraIP());
				isNeedBreakConnection=false;
				// The create menu reads the camera from its static camInfo, so it is set before
				// the switch.
				Fragment4_2c_timelapse_create_menu_2a.camInfo = cameraInfo;
				FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_2c_timelapse_create_menu_2a");
				isFinish=true;
				breakCount=-2;
			}
		}
	}

	private Dialog closeAudioDialog;

	private Dialog closeSpeakDialog;

	private Dialog speakMutexDialog;

	private void showCannotOpenDialog(int closeType) {
		// closeType 1, 2 and 3 pick the audio, talk or mutex dialog. Each dialog is built on first
		// use and only re-shown afterwards, so text loaded later does not reach a dialog that
		// already exists.
		if(speakMutexText.equals("")){
			speakMutexText=getResources().getString(R.string.speak_mutex);
		}
		if (closeType == 1) {
			if (closeAudioDialog == null) {
				closeAudioDialog = dialog.init(getActivity(), "", closeAudioText, getResources().getString(R.string.OK), null, cannotOnClick, true);
			} else {
				if (!closeAudioDialog.isShowing()) {
					closeAudioDialog.show();
				}
			}
		} else if (closeType == 2) {
			if (closeSpeakDialog == null) {
				closeSpeakDialog = dialog.init(getActivity(), "", closeSpeakerText, getResources().getString(R.string.OK), null, cannotOnClick, true);
			} else {
				if (!closeSpeakDialog.isShowing()) {
					closeSpeakDialog.show();
				}
			}
		} else if (closeType == 3) {
			if (speakMutexDialog == null) {
				speakMutexDialog = dialog.init(getActivity(), "", speakMutexText, getResources().getString(R.string.OK), null, cannotOnClick, true);
			} else {
				if (!speakMutexDialog.isShowing()) {
					speakMutexDialog.show();
				}
			}
		}
	}

	/**
	 * Requires a connected camera; otherwise a toast is shown and nothing changes. Talk is
	 * switched off first, then the audio channel is opened with openCloseChannel(1, 2) or closed
	 * with (2, 2), and playback is stopped when closing. Playback itself starts later, when
	 * message 130 brings the audio format. The icon set is chosen by the requested orientation,
	 * where 0 is landscape.
	 */
	private void toggleAudio(boolean isOpen) {
		Log.e(TAG, "-----------------------------------------------");
		Log.e(TAG, "toggleAudio isOpen=" + isOpen);
		if (camInfo != null) {
			if(!((ISC3ConnectControl)camInfo.getConnectOBJ()).isConnectSuccess){
				Toast.makeText(getActivity(),getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
				return;
			}
			if (isSpeakOpen == true) {
				toggleSpeak(false);
			}
			if (isOpen) {
				Log.e(TAG + "btn_timer_monitor_land_vol", "open audio, sample rate=" + mSampleRate);
				// Icons change before the camera confirms; messages 115 and 113 only log the
				// result.
				setAudioStatus(true);
				((ISC3ConnectControl) camInfo.getConnectOBJ()).openCloseChannel(1, 2);
				isAudioOpen = true;
				try {
					if(getActivity().getRequestedOrientation() != 0) {
						Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.isc5_icon_18);
						iv_isc5_audio.setImageBitmap(bm);
					}else{
						Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.isc5_icon_18);
						iv_isc5_audio_land.setImageBitmap(bm);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.e(TAG + "btn_timer_monitor_land_vol", "stop audio, sample rate=" + mSampleRate);
				setAudioStatus(false);
				// Local playback stops before the channel close is sent, so no more decoded audio
				// is played while the camera shuts the stream.
				AudioDataProcess.getAudioDataProcessInstance().stop();
				isAudioOpen = false;
				((ISC3ConnectControl) camInfo.getConnectOBJ()).openCloseChannel(2, 2);
				try {
					if(getActivity().getRequestedOrientation() != 0){
						Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.isc5_icon_07);
						iv_isc5_audio.setImageBitmap(bm);
					}else{
						Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.isc5_icon_07);
						iv_isc5_audio_land.setImageBitmap(bm);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Type 2 shows audio state through the classic volume buttons' backgrounds, types 4 and 5
	 * through the isc5 icons; nothing changes while the page is hidden.
	 */
	private void setAudioStatus(boolean isOpen) {
		if(isViewShowing){
			if (isOpen) {
				if (cameraType == 2 ){
					btn_timer_monitor_land_vol
							.setBackgroundResource(R.drawable.monitor_vol_focused);
					btn_timer_monitor_vol.setBackgroundResource(R.drawable.monitor_vol_focused);
				} else if (cameraType == 4) {
					iv_isc5_audio.setImageResource(R.drawable.isc5_icon_18);
					iv_isc5_audio_land.setImageResource(R.drawable.isc5_icon_18);
				} else if (cameraType == 5) {
					iv_isc5_audio.setImageResource(R.drawable.isc5_icon_18);
					iv_isc5_audio_land.setImageResource(R.drawable.isc5_icon_18);
				}
			} else {
				if (cameraType == 2 ){
					btn_timer_monitor_land_vol.setBackgroundResource(R.drawable.monitor_vol_pressed);
					btn_timer_monitor_vol.setBackgroundResource(R.drawable.monitor_vol_pressed);
				} else if (cameraType == 4) {
					iv_isc5_audio.setImageResource(R.drawable.isc5_icon_07);
					iv_isc5_audio_land.setImageResource(R.drawable.isc5_icon_07);
				} else if (cameraType == 5) {
					iv_isc5_audio.setImageResource(R.drawable.isc5_icon_07);
					iv_isc5_audio_land.setImageResource(R.drawable.isc5_icon_07);
				}
			}
		}
	}

	private void toggleSpeak(boolean isOpen) {
		Log.e(TAG, "-----------------------------------------------");
		Log.e(TAG + "toggleSpeak", "current stauts=" + isSpeakOpen + "  isOpen=" + isOpen);
		if (camInfo != null) {
			if(!((ISC3ConnectControl)camInfo.getConnectOBJ()).isConnectSuccess){
				Toast.makeText(getActivity(),getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
				return;
			}
			// Audio is closed before talk starts, which keeps the two channels from being on
			// together.
			if (isAudioOpen == true) {
				toggleAudio(false);
			}
			setSpeakerStatus(isOpen);
			if (isOpen) {
				startSpeaker();
				isSpeakOpen = true;
			} else {
				stopSpeaker();
				isSpeakOpen = false;
			}
		}
	}

	// start speaking to the camera
	private void startSpeaker() {
		// Replies reach handler as 125 (opened) or 126 (failed); nothing is sent without a
		// connected link.
		ISC3ConnectControl conn = (ISC3ConnectControl)camInfo.getConnectOBJ();
		if(null!=conn && conn.isConnectSuccess)	conn.startSpeak(handler, mSampleRate);
	}

	// stop speaking to the camera
	private void stopSpeaker() {
		// The close result comes back as 127 or 128; 128 turns the button back on.
		ISC3ConnectControl conn = (ISC3ConnectControl)camInfo.getConnectOBJ();
		if(null!=conn && conn.isConnectSuccess)	conn.stopSpeak( mSampleRate);
	}

	// stop the speak server
	private void stopSpeakerServer() {
		// Used after an open failure (126) to tear down the talk server on the connection.
		ISC3ConnectControl conn = (ISC3ConnectControl)camInfo.getConnectOBJ();
		if(null!=conn && conn.isConnectSuccess)	conn.stopSpeakServer( mSampleRate);
		
	}

	/**
	 * Speaker icons for portrait and landscape always change together; nothing changes while the
	 * page is hidden.
	 */
	private void setSpeakerStatus(boolean isOpen) {
		if(isViewShowing){
			if (isOpen) {
				iv_isc5_speaker.setImageResource(R.drawable.isc5_icon_20);
				iv_isc5_speaker_land.setImageResource(R.drawable.isc5_icon_20);
			} else {
				iv_isc5_speaker.setImageResource(R.drawable.isc5_icon_09);
				iv_isc5_speaker_land.setImageResource(R.drawable.isc5_icon_09);
			}
		}

	}

	private void togglePlayModel() {
		Log.i(TAG, "togglePlayModel");
		if (camInfo != null) {
			if(!((ISC3ConnectControl)camInfo.getConnectOBJ()).isConnectSuccess){
				Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
				return;
			}
			// Toggles the drop-down by its visibility; hiding always uses INVISIBLE, so this check
			// stays in step.
			if (rl_playmodelsetting.getVisibility() == View.INVISIBLE) {
				isBitRateSelectDropDownShown(true);
			} else {
				isBitRateSelectDropDownShown(false);
			}
			
		}
	}

	private void setPlayModel(int model) {
		Log.i(TAG, "setPlayModel model=" + model);
		// Picking the current mode does nothing; neither does a disconnected camera, apart from a
		// log line.
		if (model == L.displayStatus) {
			return;
		}
		if (camInfo != null) {
			if (!((ISC3ConnectControl)camInfo.getConnectOBJ()).isConnectSuccess) {
				Log.d(TAG + " fx setPlayMode", "camera not connected");
				return;
			}
			enableSetPlayModel(false);
			// Optimistic switch: the new mode is saved and highlighted before the camera answers,
			// the old one is kept in tempPlayModel, and all choices stay disabled until message
			// 121 reports back.
			tempPlayModel = L.displayStatus;
			L.setDisplayStatus(getActivity(), model);
			showModel(model);
			((ISC3ConnectControl)camInfo.getConnectOBJ()).setDisplayStatus(false, handler, model, false);
		}
	}

	/**
	 * Locks or unlocks every mode entry and the selector together while a mode change is in
	 * flight.
	 */
	private void enableSetPlayModel(boolean isEnable) {
		tv_playmodel_Fluency.setEnabled(isEnable);
		tv_playmodel_HD.setEnabled(isEnable);
		tv_playmodel_UHD.setEnabled(isEnable);
		tv_playmodel_TopSpeed.setEnabled(isEnable);
		tv_playmodel_360p.setEnabled(isEnable);
		tv_selectPlayerModel.setEnabled(isEnable);
		Log.d(TAG + " enableSetPlayModel", "isEnable=" + isEnable);
	}

	/**
	 * Resets all five entries to the normal colour, then highlights one: 50 HD, 20 Fluency, 10
	 * TopSpeed, 300 or 100 UHD, 25 360p. Any other value leaves the selector text as it was and
	 * nothing highlighted.
	 */
	private void showModel(int modelType) {
		tv_playmodel_HD.setTextColor(getResources().getColor(R.color.connection_model_text_color));
		tv_playmodel_Fluency.setTextColor(getResources().getColor(R.color.connection_model_text_color));
		tv_playmodel_TopSpeed.setTextColor(getResources().getColor(R.color.connection_model_text_color));
		tv_playmodel_UHD.setTextColor(getResources().getColor(R.color.connection_model_text_color));
		tv_playmodel_360p.setTextColor(getResources().getColor(R.color.connection_model_text_color));
		Log.i(TAG, "showModel model=" + modelType);
		if (modelType == 50) {
			tv_selectPlayerModel.setText(getResources().getString(R.string.player_hd));
			tv_playmodel_HD.setTextColor(getResources().getColor(R.color.back_green));
		} else if (modelType == 20) {
			tv_selectPlayerModel.setText(R.string.player_fluency);
			tv_playmodel_Fluency.setTextColor(getResources().getColor(R.color.back_green));
		} else if (modelType == 10) {
			tv_selectPlayerModel.setText(R.string.player_topspeed);
			tv_playmodel_TopSpeed.setTextColor(getResources().getColor(R.color.back_green));
		} else if (modelType == 300) {
			tv_selectPlayerModel.setText(getResources().getString(R.string.player_uhd));
			tv_playmodel_UHD.setTextColor(getResources().getColor(R.color.back_green));
		} else if (modelType == 100) {
			tv_selectPlayerModel.setText(getResources().getString(R.string.player_uhd));
			tv_playmodel_UHD.setTextColor(getResources().getColor(R.color.back_green));
		}else if (modelType == 25) {
			tv_selectPlayerModel.setText(getResources().getString(R.string.player_360p));
			tv_playmodel_360p.setTextColor(getResources().getColor(R.color.back_green));
		}
	}

	private void browserSnapImage() {
		try {
			
			isNeedBreakConnection=false;
			L.browseScreenShot(getActivity().getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + "browserSnapImage", "err:" + e.getMessage());
		}
	}

	/**
	 * Grabs the current frame, saves it as <timestamp>.png through C.saveSnapMyBitmap (replying to
	 * handler), records the MAC, path, time and user phone in the screenshot table, and calls
	 * notifyScanSDCardMedia on the file. Returns true only when all of that ran without an
	 * exception. A disconnected camera or a null frame gives a toast and false.
	 */
	public boolean screenshots(){
		boolean	isPhotosNormal = false;
		if ((ISC3ConnectControl)camInfo.getConnectOBJ()!=null&&((ISC3ConnectControl)camInfo.getConnectOBJ()).isConnectSuccess) {
			Bitmap snapBitmap = ((ISC3ConnectControl)camInfo.getConnectOBJ()).getScreenShot();
			if (null != snapBitmap) {
				String filname =C.getTS() + ".png";
				try {
					C.saveSnapMyBitmap(filname, snapBitmap,handler);
					// Type 2 also shows the shot as the background of both browse buttons.
					if (cameraType == 2 ) {
						iv_timer_monitor_browse.setBackgroundDrawable(new BitmapDrawable(snapBitmap));
						iv_timer_monitor_land_browse.setBackgroundDrawable(new BitmapDrawable(snapBitmap));
						C.saveSnapMyBitmap(filname, snapBitmap, null);
					}
					DataBaseOperator db = new DataBaseOperator(getActivity());
					ScreenshotsInfo screenshotsInfo = new ScreenshotsInfo();
					screenshotsInfo.setCameraMac(L.currentCameraMac);
					screenshotsInfo.setPicPath(C.snapImageFilePath + "" + filname);
					screenshotsInfo.setTS(C.getTS());
					screenshotsInfo.setUserTel(C.getCurrentUser(TAG).getTels());
					Log.d(TAG + "screenshots", "db.insertScreenshotsInfo===>" + db.insertScreenshotsInfo(screenshotsInfo));
					Toast.makeText(getActivity(), getString(R.string.camera_screen_shot_save) + " " + C.snapImageFilePath,Toast.LENGTH_SHORT).show();
					CommonMethod.notifyScanSDCardMedia(getActivity(),C.snapImageFilePath + filname);
					isPhotosNormal = true;
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(),getResources().getString(R.string.screenshots_failed), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(),getResources().getString(R.string.screenshots_failed), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(),getResources().getString(R.string.screenshots_failed_camera_not_connected), Toast.LENGTH_SHORT).show();
		}
		return isPhotosNormal;
		
	}

	private void getCameraUpdateStatus(CameraInfo caminfo) {
		// Runs once per connection, because the gate is cleared below before any lookup starts.
		if (!isNeedCheckUpdate) {
			Log.d(TAG, "isNeedCheckUpdate==" + isNeedCheckUpdate);
			return;
		}
		if (caminfo == null) {
			return;
		}
		if (caminfo.getCameraMAC().equals("")) {
			return;
		}
		Log.d(TAG + " getIsc3UpdateStatus", "isc3.getiSC3ID()==>>" + caminfo.getCameraMAC());
		isNeedCheckUpdate = false;
		// progressHandler compares the server version with this list entry, not with the caminfo
		// argument.
		updateIsc3 = L.cameraList.get(L.currentCameraMac);
		// An entry in L.mandatoryupgrade for the camera's firmware version skips the server. A
		// 4200 reply is built locally from the latest version and URL for the camera type, with
		// that entry as the update flag. A type other than 2, 4 or 5 leaves the version empty, so
		// progressHandler returns.
		String isForceUpdate= L.mandatoryupgrade.get(caminfo.getFirmwareVersion());
		Log.d(TAG + "getIsc3UpdateStatus", "isForceUpdate==" + isForceUpdate);
		if(C.isStrNotNull(isForceUpdate)){
			Log.d(TAG, "isc3_firmware_latest_version="+L.isc3_firmware_latest_version+",isForceUpdate=="+isForceUpdate);
			Message message = progressHandler.obtainMessage();
			message.what = 4200;
			message.arg1 = 100;
			message.arg2 = 1;
			Map<String, String> newst =  new HashMap<String, String>();
			if (cameraType == 2 ){
				newst.put("version", L.isc3_firmware_latest_version);
				newst.put("url", L.isc3_latest_firmware_url);	
			}else if (cameraType == 4 ){
				newst.put("version", L.isc5_firmware_latest_version);
				newst.put("url", L.isc5_latest_firmware_url);	
			}else if (cameraType == 5 ){
				newst.put("version", L.isc3s_firmware_latest_version);
				newst.put("url", L.isc3s_latest_firmware_url);	
			}
			newst.put("update", ""+isForceUpdate);
			message.obj = newst;
			progressHandler.sendMessage(message);
		}else {
			// The cloud client is created lazily with the current user's phone, password and
			// country code, then kept in C for reuse.
			if (C.cloudProtocol == null) {
				C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
			}
			Map<String, String> parameter = C.cloudProtocol.getnewst(caminfo.getCameraMAC(), caminfo.getFirmwareVersion(), caminfo.getProductNum(), caminfo.getProductModel(), caminfo.getHardwareVersion());
			// The server answers progressHandler with 4200, which leads to the same version filter
			// as the local path.
			Firmware_Update.getNews(4200, progressHandler, parameter, TAG, 2);
		}
	}

	public void cameraRotate(int horizontal,int vertical){
		// A zero move, a missing connection or a disconnected link is ignored before any thread
		// starts.
		if(horizontal==0&&vertical==0){
			return;
		}
		if(null==camInfo){
			return;
		}
		if(null==camInfo.getConnectOBJ()){
			return;
		}
		if(!((ISC3ConnectControl)camInfo.getConnectOBJ()).isConnectSuccess){
			return;
		}
		Handler	handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what==1){
					Log.i(TAG+"", "=="+ByteOperator.byteArrayToHexString((byte[]) msg.obj));
				}
				return false;
			}
		});
		// Copied into finals so the worker thread can read them; the request runs off the main
		// thread and its reply is only logged in hex.
		final int H=horizontal,V=vertical;
		Log.d(TAG + "cameraRotate", "h==" + horizontal+",v=="+vertical);
		new Thread(new Runnable() {

			@Override
			public void run() {
				((ISC3ConnectControl)camInfo.getConnectOBJ()).cameraRoundRequest(handler,H,V);
			}
		}).start();
	}

	/**
	 * 相机电子放大设置
	 * 
	 * @param type
	 *            1｛放大｝ 其他｛缩小｝
	 * @param Multiple
	 *            倍数
	 * @param x
	 *            透视放大坐标x
	 * @param y
	 *            透视放大坐标y
	 */
	public void cameraElcScale(int type, int Multiple, int x, int y) {
		// Acts only with a connected camera. It shows the requested values in one toast and then,
		// from the reply, byte 4 in a second toast.
		Log.i(TAG, "cameraElcScale   电子放大设置数据："
				+ (type == 1 ? "放大" : "缩小") + Multiple + "倍" + "  原点 x=" + x + " y="
				+ y);
		if (cameraInfo != null) {
			if (cameraInfo.getConnectOBJ() != null) {
				if (((ISC3ConnectControl) cameraInfo.getConnectOBJ())
						.isConnectSuccess) {
					Handler handler = new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							if (msg.what == 1) {
								Log.i(TAG,
										"cameraElcScale msg  ="
												+ ByteOperator
														.byteArrayToHexString((byte[]) msg.obj));
								Log.i(TAG, "cameraElcScale result="
										+ ((byte[]) msg.obj)[4]);
								Toast.makeText(
										getActivity(),
										"电子放大设置结果："
												+ ((byte[]) msg.obj)[4],
										Toast.LENGTH_SHORT).show();
							}
							return false;
						}
					});
					Toast.makeText(
							getActivity(),
							"电子放大设置数据：" + (type == 1 ? "放大" : "缩小") + Multiple
									+ "倍" + "  原点 x=" + x + " y=" + y,
							Toast.LENGTH_LONG).show();
					((ISC3ConnectControl) cameraInfo.getConnectOBJ())
							.setElcZoom(handler, type, Multiple, x, y);
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		Log.e(TAG,"onDestroyView  start");
		// Drops the static back-reference to this page and marks it hidden, so late handler
		// messages skip view work, then restores portrait.
		L.fragment4_2a = null;
		isViewShowing = false;
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (mReceiver != null) {
			try {
				getActivity().unregisterReceiver(mReceiver);
			} catch (Exception e) {
				Log.e(TAG + ":onDestroy()", "Exception e=" + e.getMessage());
				e.printStackTrace();
			}
		}
		((Act_HomePage) getActivity()).setslideMenuEnable(false);
		super.onDestroyView();
	}

	/**
	 * 固件更新
	 * @param update
	 * @param isc3
	 * @param isLAN
	 */
	public void isc3_upload(String update,ISC3 isc3,boolean isLAN) {
		// isTest forces the LAN path with flag "2".
		if(isTest){
			update = "2";
			isLAN = true;
		}
		// State mapping: LAN with flag "1" gives 2, LAN with any other flag gives 1, no LAN gives
		// 0. For example, flag "0" on LAN gives 1.
		int tempStatus;
		if (isLAN) {
			if (update.equals("1")) {
				tempStatus = 2;
			} else {
				tempStatus = 1;
			}
		} else {
			tempStatus = 0;
		}
		Log.d(TAG + "isc3_upload","update ="+update+"    isc3=" 
		+ isc3 + ",isLAN==" + isLAN + ",tempStatus="+tempStatus+",updateStatus=" + updateStatus);
		// An unchanged state means the matching dialog was already handled, so repeated UDP
		// results do nothing.
		if (updateStatus == tempStatus) {
			return;
		}
		
		// Returns without recording the state, so a later call after the page is shown again can
		// still show the prompt.
		if(getActivity() == null || getActivity().isFinishing() || !isViewShowing){
			try {
				Log.d(TAG + "isc3_upload","isc3_upload return ,isViewShowing= " + isViewShowing 
		+ ",getActivity==" + getActivity() + ", getActivity().isFinishing()=" + getActivity().isFinishing());
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG+"isc3_upload","err:"+e.getMessage());
			}
			return ;
		}
        
		try {
		// One click object serves whichever dialog is shown; for the WAN notice it is switched so
		// that yes does not open the update screen.
		DialogOnClick updateOnclick = new DialogOnClick(true,isc3);
		if (isLAN) {
			if (update.equals("1")) {
				// 强制更新
				if (dialog_lan_force != null&& dialog_lan_force.isShowing()) {
					Log.d(TAG, "dismiss dialog,dialog_lan_force.isShowing()=" 
							+ dialog_lan_force.isShowing());
					dialog_lan_force.dismiss();
				}
				if (dialog_wan != null &&dialog_wan.isShowing()) {
					dialog_wan.dismiss();
					Log.d(TAG, "dismiss dialog ,dialog_wan.isShowing()="
							+ dialog_wan.isShowing());
				}
				if (dialog_lan_not_force == null) {
					dialog_lan_not_force = dialog.init(
							getActivity(),getResources().getString(
									R.string.firmware_update_available),
							getResources().getString(R.string.isc3_firmware_update),
							getResources().getString(R.string.install), null,updateOnclick,false);
				} else if (!dialog_lan_not_force.isShowing()) {
					dialog_lan_not_force.show();
				}
			} else {
				//不强制更新
				if (orientation == Configuration.ORIENTATION_LANDSCAPE ) {
					inVisibleUpdate();
				} else {
					//隐藏更新标志
					goneUpdate();
				}
				
				if (dialog_lan_not_force != null &&dialog_lan_not_force.isShowing()) {
					dialog_lan_not_force.dismiss();
					Log.d(TAG,"dimiss dialog,dialog_lan_not_force.isShowing()="
								+ dialog_lan_not_force.isShowing());
				}
				if(dialog_wan!=null&&dialog_wan.isShowing()){
					Log.d(TAG,"dismiss dialog,dialog_wan.isShowing()="+ 
							dialog_wan.isShowing());
					dialog_wan.dismiss();
				}
				
				if (dialog_lan_force == null) {
					dialog_lan_force = dialog.init(
							getActivity(),getResources().getString(
											R.string.firmware_update_available),
							 getResources().getString(R.string.isc3_firmware_update),
							getResources().getString(R.string.install),
							getResources().getString(R.string.not_now),updateOnclick,true);
				} else if (!dialog_lan_force.isShowing()) {
					 dialog_lan_force.show();
				}
			}
		} else {
			if (dialog_lan_not_force != null && dialog_lan_not_force.isShowing()) {
				dialog_lan_not_force.dismiss();
				Log.d(TAG, "dismiss dialog,dialog_lan_not_force.isShowing()="
						+ dialog_lan_not_force.isShowing());
			}
			if (dialog_lan_force != null && dialog_lan_force.isShowing()) {
				dialog_lan_force.dismiss();
				Log.d(TAG,"dismiss dialog,dialog_lan_force.isShowing()="
						+ dialog_lan_force.isShowing());
			}
			// The WAN notice only informs the user, so yes on it must not start an update.
			updateOnclick.setGoToUpdate(false);
			if (dialog_wan == null) {
				dialog_wan = dialog.init(getActivity(),
						getResources().getString(
								R.string.firmware_update_available),
						getResources().getString(R.string.isc3_firmware_not_lan),
						getResources().getString(R.string.OK), null,updateOnclick,true);
			} else if (!dialog_wan.isShowing()) {
				dialog_wan.show();
			}
		}
		} catch (Exception e) {
			Log.e(TAG+"isc3_upload","Exception e="+e.getMessage());
			e.printStackTrace();
		}
		// Recorded even when building a dialog threw, so the same state is not retried on the next
		// scan.
		updateStatus = tempStatus;
	}

	@Override
	public void onPause() {
		Log.e(TAG+"onPause","isc3 view page onPause,  isVisible()=="+isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.e(TAG +"onResume","isc3 view page onResume,  isVisible()==" + isVisible());
		isViewShowing = true;
		// Resets to true on every resume; navigation handlers clear it again just before leaving,
		// so only a plain backgrounding stops the link.
		isNeedBreakConnection = true;
		rl_shishiliulan.postInvalidate();
		super.onResume();
	}

	@Override
	public void onStart() {
		Log.e(TAG +"onStart","isc3 view page onStart,  isVisible()==" + isVisible());
		// isViewShowing is set before the layout and status helpers run, because each of them
		// returns early while it is false.
		isViewShowing = true;
		if (orientation == 1) {
			setLandVideoView();
		} else {
			setVideoView(totalViewHeight);
		}
		// A new visit starts its drop count from zero, discarding the -1 or -2 set before leaving.
		breakCount = 0;
		dataProcess();
		showTestData();
		displayModelInfo(1,"onStart");
		
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e(TAG +"onStop","living view page onStop="+isSpeakOpen);
		//离开该页面，关闭讲话和播放相应
		if (isSpeakOpen) {
			// Talk and audio are closed on the camera here, before the flags are reset, because
			// the closes are keyed on those flags.
			Log.d(TAG,"background,need stop connection: stop speak");
			stopSpeaker();
		}
		if (isAudioOpen) {
			Log.d(TAG,"background,need stop connection: stop audio");
			((ISC3ConnectControl) camInfo.getConnectOBJ()).openCloseChannel(2, 2); // 打开或关闭音频
		}
		isSpeakOpen = false;
		isAudioOpen = false;
		setAudioStatus(false);
		setSpeakerStatus(false);
		
		isViewShowing = false;
		breakCount= 0 ;
		setLoadingVisible(false);
		// Both local audio processors are stopped whatever the flags were, so nothing keeps
		// playing or recording in the background.
		AudioDataProcess.getAudioDataProcessInstance().stop();
		SpeakDataProcess.getSpeakDataProcessInstance(mSampleRate).stop();
		try {
			// Leaving the app: any pending RECONNECT_CAMERA is dropped so it cannot restart the
			// link, the connection goes to the background, and the next connection checks for
			// updates again. Navigating inside the app keeps the link and only detaches the image
			// view.
			if(isNeedBreakConnection){
				Log.d(TAG,"background,need stop connection");
				handler.removeMessages(10005);
				CameraControlClass.getInstance().backgroudControl(1);
				isNeedCheckUpdate = true;
			}else{
				Log.d(TAG,"foreground,no need stop connection");
				if(camInfo.getConnectOBJ()!=null){
					((ISC3ConnectControl)camInfo.getConnectOBJ()).setImg_display(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG+"onStop","err:"+e.getMessage());
		} 
		
	}

	/**
	 * Only logs the change; the full-screen buttons do the re-layout themselves.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(TAG,"-----------------newConfig.orientation="+ newConfig.orientation);
	}

	private void setLoadingVisible(boolean isVisible) {
		if (isVisible) {
			rv_timer_monitor_loading.setVisibility(RelativeLayout.VISIBLE);
			// While loading, the image is hidden and disabled, and the spinner animations run only
			// while the spinner is visible.
			iv_timer_monitor.setVisibility(View.INVISIBLE);
			iv_timer_monitor.setEnabled(false);
			startAnimation();
		} else {
			iv_timer_monitor.setVisibility(View.VISIBLE);
			rv_timer_monitor_loading.setVisibility(RelativeLayout.GONE);
			iv_timer_monitor.setEnabled(true);
			stopAnimation();
		}
	}

	//显示下载速率
	private void displayDownloadRate() {
		Log.i(TAG, "displayDownloadRate isViewShowing="+isViewShowing);
		if (isViewShowing) {
			// Truncated text is stored back into downloadRate, so the next call sees the
			// whole-number form.
			downloadRate=showInt(downloadRate);
			String rate;
			// Short values are padded with tabs to keep the unit aligned: "5" gets two tabs, "12"
			// one, and three or more characters none.
			if(downloadRate.length()<3){
				rate=downloadRate;
				if(downloadRate.length()==1){
					rate ="\t\t"+downloadRate+downloadDanwei ;//"0.0 KB/s";
				}
				if(downloadRate.length()==2){
					rate ="\t"+downloadRate+downloadDanwei ;//"0.0 KB/s";
				}
			}else{
				rate=downloadRate+downloadDanwei ;//"0.0 KB/s";
			}
			tv_download_rate.setText(rate);
		}
	}

	/**
	 * Cuts at the first dot: "12.5" gives "12", "7" stays "7", and ".5" gives an empty string.
	 */
	private String showInt(String str){
		if(str.indexOf(".")!=-1){
			 return str.substring(0, str.indexOf("."));
		}else{
			return str;
		}
	}

	//显示下视图测试数据
	private void showTestData() {
		Log.i(TAG, "showTestData isViewShowing="+isViewShowing);
		if (isViewShowing) {
			// Shows the two event lines under the image; with only a trigger line the text ends in
			// a newline.
			testText = "0";
					testText = infraredText1+"\n"+infraredText2;
					tv_belowImageVIew.setText(testText);}
	}

	//显示连接信息
	private void showConnectingInfo(String connectingText) {
		// Shows the given text directly and leaves connectionInfo, which it logs, unchanged.
		Log.e(TAG, "showConnectingInfo ="+connectionInfo);
		if (isViewShowing) {
			tv_timer_monitor_loading_text_wait.setText(connectingText);
		}
		
	}

	//显示上视图的连接信息
	private void showConnectingInfo() {
		Log.e(TAG, "showConnectingInfo ="+connectionInfo);
		if (isViewShowing) {
			tv_timer_monitor_loading_text_wait.setText(connectionInfo);
		}
		
	}

	/**
	 * flag 1 maps the camera's connection code "0", "1" or "2" to P2P, RLY or LAN in
	 * connectionModel and leaves it unchanged for other codes. Any other flag writes errorCode to
	 * tv_model. Exceptions such as a missing list entry are logged.
	 */
	private void displayModelInfo(int flag,String from) {
		Log.i(TAG, "displayModelInfo isViewShowing="+isViewShowing);
		if (isViewShowing) {
			Log.d(TAG,"type=="+flag +",tag=="+from);
			try {
				if (flag == 1) {
					//在线状态
					Log.i(TAG, "currentCameraMac="+L.currentCameraMac);
					if (L.cameraList == null) {
						Log.i(TAG, "cameraList is null");
					}
					String tmpConnectionMode = L.cameraList.get(L.currentCameraMac).getConnectionModel(
							"showTestData");
					if (tmpConnectionMode.equalsIgnoreCase("0")) {
						connectionModel = "P2P";
					} else if (tmpConnectionMode.equalsIgnoreCase("1")) {
						connectionModel = "RLY";
					} else if (tmpConnectionMode.equalsIgnoreCase("2")) {
						connectionModel = "LAN";
					}
				}else{
					//离线
					tv_model.setText(errorCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG,"displayModelInfo err ="+e.toString());
			}
		}
	}

	private void clearShowData() {
		connectionModel = "";
		downloadRate = "0.0";
		level=0;
		showTestData();
		// Passing 0 shows the full-signal icon, but visibleWifi(false) at the end hides the icon
		// again.
		displayCameraWifiSingnal(level);
		displayDownloadRate();
		displayModelInfo(2, "clearShowData");
		visibleWifi(false);
	}

	private void showUpdate(){
		Log.e(TAG, "showUpdate===========");
		iv_fragment4_2a_update_row.setVisibility(View.VISIBLE);
		tv_fragment4_2a_update_hint.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE keeps the hint's layout space so nothing below it moves; goneUpdate removes the
	 * space.
	 */
	private void inVisibleUpdate(){
		Log.e(TAG,"inVisibleUpdate===========");	
		iv_fragment4_2a_update_row.setVisibility(View.INVISIBLE);
		tv_fragment4_2a_update_hint.setVisibility(View.INVISIBLE);
	}

	private void goneUpdate(){
		Log.e(TAG,"goneUpdate===========");
		iv_fragment4_2a_update_row.setVisibility(View.GONE);
		tv_fragment4_2a_update_hint.setVisibility(View.GONE);
	}

	/**
	 * 显示信号强度条
	 * @param lev
	 */
	public void displayCameraWifiSingnal(int lev) {
		// Three icons: below -70 weak, -70 up to -61 mid, -60 and up full. For example, -65 gives
		// mid, and the cleared value 0 gives full. Calling it also makes the icon visible.
		if (isViewShowing) {
			visibleWifi(true);
			int signTmp = R.drawable.wifi_full;
			if (lev < -70) {
				signTmp = R.drawable.wifi_weak_iphone6;
			} else if (lev >= -70 && lev < -60) {
				signTmp = R.drawable.wifi_mid_03;
			} else if (lev >= -60) {
				signTmp = R.drawable.wifi_full;
			}
			iv_wifi.setImageResource(signTmp);
		}
	}

	private void setFullScreen() {
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getActivity().getWindow()
				.getAttributes();
		// Clears the full-screen flag and the no-limits flag, so the status bar comes back for the
		// portrait layout.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().getWindow().setAttributes(attrs);
		getActivity().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * INVISIBLE rather than GONE, so the row keeps its layout while the icon is hidden.
	 */
	private void visibleWifi(boolean isVisible) {
		if (isVisible) {
			iv_wifi.setVisibility(View.VISIBLE);
		} else {
			iv_wifi.setVisibility(View.INVISIBLE);
		}
	}

	//app更新提示
	private void appUpdateTip() {
		Log.i(TAG, "appUpdateTip");
		// Copies the update flag into C.appNeedUpdata, where it stays set for later visits.
		if (C.isAppNeedUpdate) {
			C.appNeedUpdata = C.isAppNeedUpdate;
		}
		// The dialog opens only when the once-a-day check passes.
		if (C.appNeedUpdata && AppUpdateDialogDisplayCheck()) {
			try {
				Log.i(TAG, "show appupdate tip");
				DialogActivity dialog = new DialogActivity();
				dialog.init(getActivity(), getResources().getString(R.string.appUpdateTitle),
						getResources().getString(R.string.appsupdata),
						getResources().getString(R.string.appUpdateBtn),
						"", new App_UpdateOnclick(), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 距上次提示超过一天才再次显示app更新提示
	private boolean AppUpdateDialogDisplayCheck() {
		// A positive check stores the current time immediately, so one call uses up the day's
		// slot. For example, last shown 25 hours ago gives true and 23 hours ago gives false.
		boolean isShow;
		if (System.currentTimeMillis() - C.getAppUpdateMsgTemp(getActivity().getBaseContext())
				> CommonUtilities.ONE_DAY_IN_MIL_SECOND) {
			Log.d(TAG + "fx", " App update dialog, longer than one day, show");
			C.setAppUpdateMsgTemp(getActivity().getBaseContext(), System.currentTimeMillis());
			isShow = true;
		} else {
			Log.d(TAG + "fx", " App update dialog, shorter than one day, dismiss");
			isShow = false;
		}
		return isShow;
	}

	/**
	 * Hiding uses INVISIBLE, which is the value togglePlayModel checks for; the arrow icon follows
	 * the state.
	 */
	private void isBitRateSelectDropDownShown(boolean isShown) {
		Log.i(TAG, "isBitRateSelectDropDownShown isShown=" + isShown);
		if (isShown) {
			rl_playmodelsetting.setVisibility(View.VISIBLE);
			iv_select_icon.setImageResource(R.drawable.up_iphone6);
		} else {
			rl_playmodelsetting.setVisibility(View.INVISIBLE);
			iv_select_icon.setImageResource(R.drawable.down_iphone6);
		}
	}

	/**
	 * 获取相机SD卡信息，结果以what=21001发送给uiHandler
	 * arg1: 1 成功, 2 无SD卡, 3 失败
	 */
	protected void getCameraSDCardInfo(final Handler uiHandler) {
		// Like getCameraLocalStorageInfo, but it also stores the free size, and type-2 cameras get
		// no reply at all. For a 22-byte status with byte 10 equal to 1, byteArray4intL at offset
		// 6 becomes cameraInfo's available SD volume and arg1 is 1. Other byte-10 values give 2, a
		// failed query gives 3, and transport failure 2 also gives 3.
		Log.e(TAG, "getCameraSDCardInfo start");
		if (L.cameraList.get(L.currentCameraMac).getCameraType() != 2) {
			Handler handler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					Message message = new Message();
					message.what = 21001;
					if (msg.what == 1) {
						if (msg.arg1 == 1) {
							byte[] localStorageStatus = (byte[]) msg.obj;
							if (localStorageStatus != null && localStorageStatus.length == 22) {
								if (localStorageStatus[10] == 1) {
									int sizeSDCard = ByteOperator.byteArray4intL(localStorageStatus, 6);
									cameraInfo.setAvailableSDCardVolume(sizeSDCard);
									message.arg1 = 1;
								} else {
									message.arg1 = 2;
								}
							}
						} else {
							Log.e(TAG, "getCameraSDCardInfo 返回值长度错误");
							message.arg1 = 3;
						}
					}
					if (msg.what == 2) {
						message.arg1 = 3;
					}
					uiHandler.sendMessage(message);
					return false;
				}
			});
			// When the camera is not connected, the time-lapse click guard and the spinner are
			// released instead of sending a reply.
			ISC3ConnectControl conn = (ISC3ConnectControl) camInfo.getConnectOBJ();
			if (conn.isConnectSuccess) {
				conn.getLocalStorageStatus(handler, cameraInfo);
			} else {
				Log.i(TAG, "" + getResources().getString(R.string.connectCameraTimeout));
				Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout),
						Toast.LENGTH_SHORT).show();
				isClickedTimelapse = false;
				dialogUtil.cancelProgress(TAG);
			}
		}
	}

	private PopupWindow notification_pop;

	private Rlayout rl_fragment4_2a_createtimelapse_notification;

	private View notification_guiView;

	/**
	 * 1 asks showNotification to show the post-create overlay once; closePop sets it back to 0.
	 */
	public static int isTimeLapseCreate = 0;

	private DialogActivity da = new DialogActivity();

	/**
	 * First "_"-separated field of notification.txt, loaded or created by createNotificationLog.
	 */
	private int notification;

	/**
	 * Screenshot handed statically to the alert-zone screen; screenshot_region sets it, and initUI
	 * clears it.
	 */
	private static Bitmap region_bitmap;

    /**
     * Click handler for the no-SD-card warning; both buttons have no extra action.
     */
    private class DialogBtOnclick implements  DialogActivity.BtnOnclick{

        private int type;
        public DialogBtOnclick(int mType){
            type = mType;
        }
        @Override
        public void yesOnclick() {
            switch (type){
                case 1:

                    break;
            }
        }

        @Override
        public void noOnclick() {}
    }

    /**
     * Built on first use and only re-shown afterwards.
     */
    private void noSDCardWarningDialog(){
        if(noSDCardWarningDialog == null){
            DialogBtOnclick onClick = new DialogBtOnclick(1);
            noSDCardWarningDialog = da.init(getActivity(), "",getString(R.string.isc5_timelapse_create_warning_no_sd_card),
                    getString(R.string.OK), "", onClick,true);
        }else{
            if(!noSDCardWarningDialog.isShowing()){
                noSDCardWarningDialog.show();
            }
        }
    }

    private void getLocalTimeLapseData() throws IOException{
        // Ensures the time-lapse root and this camera's folder exist, then loads tasks only from
        // the folder named after the current MAC. No pending or recording task moves state 1 to 2;
        // a pending or recording one moves 3 to 1; each change is written back. The folder list is
        // taken before the camera folder is created, so on the very first run the loop finds
        // nothing to load.
        File rootFolder = new File(C.timeLapsePath);
//        返回由此抽象路径名表示的文件或目录是否存在。
        if(!rootFolder.exists()){
//        	用此抽象路径名创建目录，包括任何必需但不存在的父目录。
            boolean i = rootFolder.mkdirs();
            Log.i(TAG,"rootFolder "+ i);
        }
//		利用目录把目录里面的文件名存放在数组里面
        File[] cameraFolderList = rootFolder.listFiles();

        File camerafolder = new File(C.timeLapsePath + cameraInfo.getCameraMAC());
        if(! camerafolder.exists()){
            boolean i = camerafolder.mkdirs();
            Log.i(TAG,"camerafolder "+ i);
        }
//		camera local timelapse data exist
//        如果数组里面不为空
        if(cameraFolderList != null){
//			遍历所有文件夹
            for(File cameraFolder:cameraFolderList){
//				如果MAC地址和数组里的文件夹的MAC地址相同，则启动该方法
                if((cameraFolder.getName()).equals(camInfo.getCameraMAC())){
                    getTimelapseFromCameraFolder(cameraFolder);
                    // Both outcomes return right after the matching folder, so later folders are
                    // not examined.
                    if(getTimelapseState==false){//没有可播放的timelapse
                        if(notificationState==1 ){
                            notificationState=2;
                            Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(2, cameraInfo);
                            return;
                        }else{
                            return;
                        }
                    }else{//有可以播放的timelapse
                        if(notificationState==3){
                            //写入1
                            notificationState=1;
                            Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(1, cameraInfo);
                            return;
                        }else{
                            return;
                        }
                    }

                }
            }
        }
        else{
            Log.i(TAG, "cameraFolderList is null");

        }
    }

    /**
     * Each entry except timelapse.txt is a task folder named <number>_<text>; the text part and
     * the number part go to the TimelapseTask constructor, and the log file fills in the rest. For
     * example, "12_beach" gives 12 and "beach". State comes from the times: a start after now
     * gives 0, an end after now gives 1, and otherwise the video folder decides. A name without
     * "_" or a non-numeric prefix throws and is skipped by the catch.
     */
    private void getTimelapseFromCameraFolder(File cameraFolder){
//        获取该文件下的所有深层的文件
        File[] fileList = cameraFolder.listFiles();
        for(File file:fileList){
            String fileName = file.getName();
            try {
                if(fileName.equalsIgnoreCase("timelapse.txt")){
                }else{
                    TimelapseTask tlt = new TimelapseTask(
                            cameraInfo.getCameraMAC(),
                            // 取fileName以_分割后的数组第二位
                            fileName.split("_")[1],
                            Long.valueOf(fileName.split("_")[0])// 取fileName以_分割后的数组第一位
                    );
                    tlt.readLogFile();
                    long t1 = tlt.getStartTimestampInSeconds()-(tlt.getTimezoneInMinutes()*60);//开始时间
                    long t2 = tlt.getEndTimestampInSeconds()-(tlt.getTimezoneInMinutes()*60);//结束时间
                    long t3 = System.currentTimeMillis()/1000;//系统时间
                    if (t3>t2){
                        Log.e(TAG,"开始时间<系统时间");
                    }else {Log.e(TAG,"开始时间>系统时间");}
                    if (t3>t1){
                        Log.e(TAG,"结束时间<系统时间");
                    }else {Log.e(TAG,"结束时间>系统时间");}

                    // Pending and recording tasks also set runningTimeLapseID and
                    // getTimelapseState; when several match, the last one read wins.
                    if(tlt.getStartTimestampInSeconds()-(tlt.getTimezoneInMinutes()*60) >(System.currentTimeMillis()/1000)){//没有开始时间
                        tlt.state = 0;
                        runningTimeLapseID=tlt.getTaskID();
                        getTimelapseState=true;
                    }
                    else{
                        if(tlt.getEndTimestampInSeconds()-(tlt.getTimezoneInMinutes()*60) >(System.currentTimeMillis()/1000)){//录制中
                            tlt.state = 1;
                            runningTimeLapseID=tlt.getTaskID();
                            getTimelapseState=true;
                        }else{
                            Log.i(TAG, file.getPath()+"/video/");
                            File[] videoFileList = new File(file.getPath()+"/video/").listFiles();
                            for(File videofile:videoFileList){
                                if(videofile.getName().endsWith("mp4")){
                                    Log.i(TAG,"found mp4 file :" + videofile.getName());
                                    // An mp4 whose name starts with "A_" or "Time_" marks the task
                                    // as 3 and stops the scan. Other mp4 files give 2 unless 3 was
                                    // already found.
                                    if(videofile.getName().startsWith("A_") || videofile.getName().startsWith("Time_")){
                                        tlt.state = 3;
                                        Log.i(TAG,"found mp4 file");
                                        break;
                                    }
                                    else{
                                        if(tlt.state != 3){
                                            Log.i(TAG,"cannot found mp4 file");
                                            tlt.state = 2;
                                        }
                                    }
                                    Log.i(TAG,"state = " + tlt.state);
                                }
                                tlt.createLocalFolder();
                                addToList(tlt);//add all time lapse task to the local list
                            }
                        }
                    }


                    tlt.createLocalFolder();
                    addToList(tlt);//add all time lapse task to the local list
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "getTimelapseFromCameraFolder exception: " + e.getMessage());
            }
        }
    }

    /*
        *删除本地结束时间晚于今天的数据
        */
    protected void deleteLocalOldData(int mode) {
//		遍历列表,状态为0或1的
        Iterator<TimelapseTask> itor =timeLapseList.iterator();
        // Walks the list with its iterator so that removing an entry mid-walk is allowed. Pending
        // or recording tasks whose end is still ahead are removed and asked to delete themselves;
        // mode 2 adds a toast for each one.
        while (itor.hasNext()) {
            TimelapseTask tlt = itor.next();
            if(tlt.state == 0 || tlt.state == 1) {
//            判断结束时间与系统时间相减得到结果
                Long endtime = (tlt.getEndTimestampInSeconds()-(tlt.getTimezoneInMinutes()*60)) - (System.currentTimeMillis()/1000);
                if (endtime > 0) {
                    if (timeLapseList.contains(tlt)) {
                        if(mode == 2)
                            Toast.makeText(getActivity(), "This Time Lapse has been deleted by other members.", Toast.LENGTH_SHORT).show();
                        Log.e(TAG,"需要被删除的tlt.id" + tlt.getTaskID());
                        itor.remove();
                    }
                    tlt.delete(getActivity(), timelapseMainControlHandler, (ISC3ConnectControl) cameraInfo.getConnectOBJ());
                }
            }
        }
    }

    /*
	 *修改本地结束时间晚于今天大于开始时间小于当前时间数据
	 */
    protected void resetLocalOldData(int mode) {
//		遍历列表,状态为0或1的
        Iterator<TimelapseTask> itor =timeLapseList.iterator();
        // For pending or recording tasks: one not yet started is removed and deleted, moving state
        // 1 to 3; one started but not ended gets its end rewritten to now and leaves the list,
        // moving 1 to 2. Finished tasks stay. For example, a start 100 s ahead is deleted; a start
        // 100 s ago with an end 100 s ahead has its end cut to now.
        while (itor.hasNext()) {
            TimelapseTask tlt = itor.next();
            if(tlt.state == 0 || tlt.state == 1)
            {
//				未创建视频
                Long endtime = (tlt.getEndTimestampInSeconds()-(tlt.getTimezoneInMinutes()*60)) - (System.currentTimeMillis()/1000);
                // Both differences are in seconds after the timezone correction; a positive value
                // means that moment is still ahead.
                Long starttime =(tlt.getStartTimestampInSeconds()-(tlt.getTimezoneInMinutes()*60)) - (System.currentTimeMillis()/1000);
//                判断开始时间和当前时间的大小
                if(starttime > 0){
                    if(timeLapseList.contains(tlt))
                    {
                        if(mode == 2)
                            Toast.makeText(getActivity(), "This Time Lapse has been deleted by other members.", Toast.LENGTH_SHORT).show();
                        Log.e(TAG,"需要被删除的tlt.id"+tlt.getTaskID());
                        itor.remove();
                    }
//                    发起删除行为
                    tlt.delete(getActivity(), timelapseMainControlHandler, (ISC3ConnectControl) cameraInfo.getConnectOBJ());
                    if(notificationState==1 ){
                        notificationState=3;
                        try {
                            Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(3, cameraInfo);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
                else if(endtime > 0) {//如果结束时间大于0则将时间结束。
                    if(timeLapseList.contains(tlt)){
                        try {
                            tlt.reWriteEndtime(System.currentTimeMillis());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if(notificationState==1 ){
                            notificationState=2;
                            try {
                                Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(2, cameraInfo);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.e(TAG,"需要被修改结束时间的的tlt.id"+tlt.getTaskID());
                        itor.remove();
                    }
                }
            }
        }
    }

    /**
     * Returns the list index of the first task with this ID, or -1 when none matches.
     */
    private int searchTimeLapseIndexFromList(int timeLapseTaskID){
        Log.i(TAG+"searchTimeLapseIndexFromList","input para:" + timeLapseTaskID);
        Log.i(TAG+"searchTimeLapseIndexFromList","timeLapseList size:" + timeLapseList.size());
        Iterator itor = timeLapseList.iterator();
        while(itor.hasNext())
        {
            TimelapseTask tlt = (TimelapseTask)itor.next();
            Log.i(TAG+"searchTimeLapseIndexFromList","tlt ID:" + timeLapseTaskID);
            if(tlt.getTaskID() == timeLapseTaskID){
                Log.i(TAG+"searchTimeLapseIndexFromList","found one");
                return timeLapseList.indexOf(tlt);
            }
        }


        return -1;

    }

	/**
	 * Returns the first task with this ID, or null. As a side effect the match becomes the capture
	 * screen's current task.
	 */
	private TimelapseTask searchTimeLapseFromList(int timeLapseTaskID) throws NullPointerException{
        Log.i(TAG,"searchTimeLapseFromList para: " +timeLapseTaskID);
        Log.i(TAG,"timeLapseList size" +timeLapseList.size());
        Iterator itor = timeLapseList.iterator();
        while(itor.hasNext())
        {
            TimelapseTask tlt = (TimelapseTask)itor.next();
            Log.i(TAG,"timeLapseList item : "+ tlt.getTaskID());
            if(tlt.getTaskID() == timeLapseTaskID){
                Fragment4_2c_timelapse_capturing_photo2.currentTimeLapseTask = tlt;
                return tlt;
            }
        }

        return null;
    }

    /**
     * Ignores null and any task whose ID is already in the list, and creates the list when it is
     * missing, so IDs stay unique.
     */
    private void addToList(TimelapseTask tlt){
		Log.d(TAG, "addToList");
		if(tlt == null){
			Log.d(TAG, "tlt==null");
			return;
		}else{
			if(timeLapseList == null){
				Log.d(TAG, "timeLapseList==null");
				timeLapseList = new ArrayList<>();
			}
			boolean isAlreadyInTheList = false;
			for(TimelapseTask tt: timeLapseList){
				if(tt.getTaskID() == tlt.getTaskID()){
					isAlreadyInTheList = true;
				}
			}
			if(!isAlreadyInTheList){
				timeLapseList.add(tlt);
                Log.d(TAG, "add:" + tlt.getTaskName());
			}
		}
	}

    private void readTimelapseNotificationState() throws IOException {
        File notificationFile = new File(C.timeLapsePath + "/" +cameraInfo.getCameraMAC() + "/timelapse.txt");
        if(notificationFile.exists()){
            FileInputStream mfileInputStream = new FileInputStream(notificationFile);
            // Reads the whole file in one go; the first "_"-separated field becomes the state, so
            // "2_x" gives 2.
            int length = mfileInputStream.available();
            byte[] buffer = new byte[length];
            mfileInputStream.read(buffer);
            String res = EncodingUtils.getString(buffer, "UTF-8");
            String[] result = null;
            try{
                result = res.split("_");
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            if(result != null)  notificationState = Integer.valueOf(result[0]);
            mfileInputStream.close();
        }else{
            // A missing file is created containing "3", and the state starts at 3.
            try {
                notificationFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(notificationFile);
                String needWrite = String.valueOf(3);
                Log.i(TAG+"writeLogFile", needWrite);
                byte[] bytes = needWrite.getBytes();
                fos.write(bytes);
                //Cleanup
                fos.close();
                notificationState =3;   //创建本地的timelapse.txt文件,默认为3
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    protected void getCameraTimeLapse(Handler uiHandler, CameraInfo cameraInfo){
        //向摄像头请求Timelapse任务
        if(cameraInfo == null || !((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess)
            return ;
        // The reply, 3742, reaches uiHandler; nothing is sent without a connected link.
        ISC3ConnectControl conn = ((ISC3ConnectControl)cameraInfo.getConnectOBJ());
        if(conn == null || !conn.isConnectSuccess)     return ;
        conn.getTimeLapseTask(uiHandler);
    }

    private void IntoTimelpasePicture(){
        // The picture screen is left with the link moved to the background on onStop, unlike the
        // settings and time-lapse screens.
        isNeedBreakConnection = true;
        Fragment4_2c_timelapse_picture.type = 1;
        Fragment4_2c_timelapse_picture.camInfo = cameraInfo;
        FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment4_2c_timelapse_picture");
    }

    private void IntoSnapshot(){
        isNeedBreakConnection = true;
        Fragment4_2c_timelapse_picture_isc3.camInfo = cameraInfo;
        FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment4_2c_timelapse_picture_isc3");
    }

    /**
     * Same format as timelapse.txt, but under C.rootPath with a default of 0 when the file is
     * created.
     */
    protected void createNotificationLog() throws IOException {
        File f = new File(C.rootPath+"/notification.txt");
        if(f.exists()){
            FileInputStream fis= new FileInputStream(f);
            int length = fis.available();
            byte[] buffer = new byte[length];
            fis.read(buffer);
            String res = EncodingUtils.getString(buffer, "UTF-8");
            String[] result = null;
            try{
                result = res.split("_");
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            if(result != null)  notification = Integer.valueOf(result[0]);
            fis.close();
        }else{
            FileOutputStream fos = new FileOutputStream(f);
            String needWrite = String.valueOf(0);
            Log.i(TAG+"writeNotificationLogFile", needWrite);
            byte[] bytes = needWrite.getBytes();
            fos.write(bytes);
            //Cleanup
            fos.close();
            notification = 0 ;   //创建本地的notification.txt文件
        }
    }

    protected String getTimeToFilename(Calendar calendar) {
        // Builds yyyyMMdd_HHmmss from the calendar. Calendar months start at 0, hence the +1:
        // month index 2 gives "03", and hour 9, minute 7, second 3 give "090703".
        String date = String.valueOf(calendar.get(Calendar.YEAR))
                +addZero(calendar.get(Calendar.MONTH)+1)
                + addZero(calendar.get(Calendar.DAY_OF_MONTH));
        String time = addZero(calendar.get(Calendar.HOUR_OF_DAY))
                +addZero(calendar.get(Calendar.MINUTE))
                +addZero(calendar.get(Calendar.SECOND));
        return date + "_" +time;
    }

    public static int getIsTimeLapseCreate() {

        return isTimeLapseCreate;
    }

    public static void setIsTimeLapseCreate(int isTimeLapseCreate) {
        Fragment4_2a_timerMonitor.isTimeLapseCreate = isTimeLapseCreate;
    }

    /**
     * Negative values give "", 0 to 9 get a leading zero, and anything larger is returned as is.
     */
    private String addZero(int num) {
        if(num < 0)
        {
            return "";
        }
        else if(num >=0 && num <= 9){
            return "0"+num;
        }
        else{
            return "" + num;
        }
    }

    private void showNotification(){
        rl_fragment4_2a_createtimelapse_notification = (Rlayout) fragment4_2a_timer_monitor.findViewById(R.id.rl_fragment4_2a_createtimelapse_notification);
        // Only right after a task is created: locks portrait, builds a full-screen overlay (with
        // the region warning hidden on type 4), and closes it after 3000 ms or on a tap.
        if(getIsTimeLapseCreate()==1){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            notification_guiView = LayoutInflater.from(getActivity()).inflate(R.layout.timelapse_pop, null);
            notification_guiView.setLayoutParams(new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT));

            notification_guiView.setBackgroundResource(R.drawable.bg_mengban);
            Rect frame = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            RelativeLayout rl_isc5_pic_region_warning = (RelativeLayout)notification_guiView.findViewById(R.id.rl_isc5_pic_region_warning);
//            获取当前摄像头的信息
            CameraInfo cam = L.cameraList.get(L.currentCameraMac);
            if(cam.getCameraType()==4)
            {
                rl_isc5_pic_region_warning.setVisibility(View.GONE);
            }

            notification_pop = new PopupWindow(notification_guiView,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            notification_pop.setAnimationStyle(R.style.pop_anim_style);
//            三秒后关闭此页面
            Handler timehandle =new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            closePop();
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
            // The Timer runs on its own daemon thread, which must not touch views, so it posts to
            // a handler created here on the main thread, which calls closePop.
            Timer timer=new Timer(true);
            TimerTask ts=new TimerTask(){
                public void run(){
                    Message m=new Message();
                    m.what=1;
                    timehandle.sendMessage(m);
                }
            };
            timer.schedule(ts,3000);
//            点击后关闭此页面
            notification_guiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    closePop();
                }
            });

        }
        // Shows whatever overlay exists, including one kept from an earlier call when the flag is
        // no longer 1.
        if(notification_pop!=null){
            notification_pop.showAtLocation((View) fragment4_2a_timer_monitor.findViewById(R.id.rl_shishiliulan), Gravity.CENTER,0,0);
        }

    }

    /**
     * Acts only while the flag is 1, so the second trigger (timer after a tap, or tap after the
     * timer) does nothing. It restores free rotation and clears the flag.
     */
    public void closePop(){
        if(getIsTimeLapseCreate()==1){
            if(notification_pop!=null){
                notification_pop.dismiss();
            }
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            setIsTimeLapseCreate(0);
        }
	
		
	}

    public static Bitmap getRegion_bitmap() {
        return region_bitmap;
    }

    public static void setRegion_bitmap(Bitmap region_bitmap) {
        Fragment4_2a_timerMonitor.region_bitmap = region_bitmap;
    }

    /**
     * Stores a live frame as the static region bitmap for the zone screen and returns true;
     * without a connected link it shows a toast and returns false.
     */
    public  boolean screenshot_region() {
        boolean b = false;
        ISC3ConnectControl conn = (ISC3ConnectControl)camInfo.getConnectOBJ();
        if(conn != null&&conn.isConnectSuccess)
        {
            region_bitmap = conn.getScreenShot();
            Log.i(TAG,"screenshot_region getbitmap success");
            b = true;
        }else{
            Log.i(TAG,"screenshot_region getbitmap fail");
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.screenshots_failed_camera_not_connected)
                    , Toast.LENGTH_SHORT).show();;
            b = false;
        }

        return b;
    }

    /**
     * The night-mode reply goes to the given handler. A disconnected camera releases the
     * time-lapse click guard and the spinner instead.
     */
    private void getCameraNightVersion(Handler handler){
        ISC3ConnectControl conn = (ISC3ConnectControl)camInfo.getConnectOBJ();

        if(conn.isConnectSuccess)
        {
            conn.getCameraNightStatus(handler);
        }else{
            Log.i(TAG, ""+getResources().getString(R.string.connectCameraTimeout));
            Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout),
                    Toast.LENGTH_SHORT).show();
            isClickedTimelapse = false;
            dialogUtil.cancelProgress(TAG);
        }

    }

    /**
     * The reply is handled as 3608 on the main handler; a disconnected camera releases the click
     * guard and the spinner.
     */
    private void getAlertZoonPosition(Handler handler){
        ISC3ConnectControl conn = (ISC3ConnectControl)camInfo.getConnectOBJ();

        if(conn.isConnectSuccess)
        {
            conn.getAlertZoonPosition(handler);
        }else{
            Log.i(TAG, ""+getResources().getString(R.string.connectCameraTimeout));
            Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout),
                    Toast.LENGTH_SHORT).show();
            isClickedTimelapse = false;
            dialogUtil.cancelProgress(TAG);
        }

    }

	/**
	 * The three guide panels: pop is the centred second page, pop_top covers the area above the
	 * image, and pop_bottom the area below it.
	 */
	private PopupWindow pop;

	private PopupWindow pop_top;

	private RelativeLayout pop_isc3s_bottom_menu_layout;

	private RelativeLayout main_centent_layout_page1;

	private TextView tv_text1;

	private Button bt_done;

	/**
	 * Press-and-hold talk. Pressing turns talk on and audio off, and releasing does the reverse;
	 * returning true consumes the whole gesture.
	 */
	class ButtonListener implements View.OnClickListener ,View.OnTouchListener{

		@Override
		public void onClick(View v) {
			Log.d("test", "cansal button ---> click");
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.d("test", "cansal button ---> onTouch");
			if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
				Log.d("test", "cansal button ---> ACTION_UP");
				toggleSpeak(false);
				toggleAudio(true);
			}
			if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
				Log.d("test", "cansal button ---> down");
				toggleSpeak(true);
				toggleAudio(false);
			}
			return true;
		}
	}

	private void showiSC3S_separate() {
		// Alert-zone guide built from three layouts. The top and bottom panels frame the live
		// image, so only the picture stays uncovered, and the centre panel is the second page.
		// Taps step through popindex, and Done writes a full-frame zone and waits for 3606.
		Log.i(TAG, "----showiSC3S_separate----");
		View guiView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_isc3s_top, null);
		guiView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		View guiView1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_isc3s_bottom, null);
		guiView1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		View guiView2 = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_isc3s, null);
		guiView2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		// Extra top offset for the top popup on API 22 and above
		tampTop = 0;
		Log.i(TAG, "--------android.os.Build.VERSION.SDK_INT="
				+ android.os.Build.VERSION.SDK_INT);
		Log.i(TAG, "android.os.Build.MODEL=" + android.os.Build.MODEL
				+ ",mobile_phone[2]=" + C.mobile_phone[2]);
		if (android.os.Build.VERSION.SDK_INT >= 22 ) {
			if(C.mobile_phone[2].equals(android.os.Build.MODEL))
				tampTop=90;
			else
				tampTop =84;
		}

		// Same quarter-of-leftover spacing that setVideoView uses for the video margin.
		int totalHeight = (screenHeight - rl_fragment4_2a_title.getHeight()
				- ll_fragment4_2a_bottom_isc5.getHeight() - view_height) / 4;
		main_centent_layout_page1 = (RelativeLayout) guiView1
				.findViewById(R.id.main_centent_layout_page1);
		pop_isc3s_bottom_menu_layout = (RelativeLayout) guiView1
				.findViewById(R.id.pop_isc3s_bottom_menu_layout);
		RelativeLayout top_layout = (RelativeLayout) guiView
				.findViewById(R.id.main_centent_layout);
		RelativeLayout mid_layout = (RelativeLayout) guiView
				.findViewById(R.id.main_centent_layout1);
		tv_text1 = (TextView) guiView1.findViewById(R.id.tv_text1);
		bt_done = (Button) guiView1.findViewById(R.id.pop_isc3s_bt);

		int[] location = new int[2];
		iv_timer_monitor.getLocationInWindow(location);
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// frame.top为状态栏高度
		// frame.bottom为整个Activity窗口内区域的下边缘坐标值
		pop = new PopupWindow(guiView2, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		pop.setAnimationStyle(R.style.pop_anim_style);
		pop_bottom = new PopupWindow(guiView1, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		pop_bottom.setAnimationStyle(R.style.pop_anim_style);

		// The bottom panel runs from the image's bottom edge to the window bottom. For example,
		// window bottom 1800, image top 400 and height 600 give 800.
		pop_bottom.setHeight(frame.bottom - location[1]
				- iv_timer_monitor.getHeight());
		pop_top = new PopupWindow(guiView, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pop_top.setAnimationStyle(R.style.pop_anim_style);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) top_layout
				.getLayoutParams();
		// The top panel takes what remains above the image, minus tampTop. With the numbers above
		// and tampTop 84: 1800 − 800 − 600 − 84 = 316.
		param.height = frame.bottom - pop_bottom.getHeight()
				- iv_timer_monitor.getHeight() - tampTop;
		RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) mid_layout
				.getLayoutParams();
		param1.height = iv_timer_monitor.getHeight();

		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only steps 0 and 2 react to taps. Step 1 waits for Done, so taps while the zone
				// is being written do nothing.
				switch (popindex) {
				case 0:
					pop_top.setHeight(frame.bottom - pop_bottom.getHeight()
							- iv_timer_monitor.getHeight() - tampTop);
					mid_layout.setVisibility(View.GONE);
					RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) top_layout
							.getLayoutParams();
					param.height = frame.bottom - pop_bottom.getHeight()
							- iv_timer_monitor.getHeight() - tampTop;
					if (pop_top != null) {
						pop_top.showAtLocation((View) fragment4_2a_timer_monitor
								.findViewById(R.id.content_layout), Gravity.TOP, 0, 0);
					}
					tv_text1.setText(getResources().getString(R.string.isc3s_pop_info2));
					bt_done.setVisibility(View.VISIBLE);
					pop_top.setOutsideTouchable(true);
					pop_bottom.setOutsideTouchable(true);
					popindex++;
					break;

				case 2:
					if (pop_top != null) {
						pop_top.dismiss();
					}
					if (pop_bottom != null) {
						pop_bottom.dismiss();
					}
					if (pop != null) {
						pop.dismiss();
					}
					break;
				}
			}
		};
		guiView.setOnClickListener(click);
		guiView1.setOnClickListener(click);
		guiView2.setOnClickListener(click);

		bt_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "-------------click done");
				// Falls back to 7 when the camera's resolution text is missing or not a number.
				int imageSize = 7;
				try {
					imageSize = Integer.parseInt(L.cameraList
							.get(L.currentCameraMac).getDistinguishability());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A zone covering the whole image, from (0,0) to the image width and height, is
				// converted by caculatePositionToRate into the values the camera expects.
				pointArr = new int[4];
				pointArr = Fragment_4_2E_1_activity_zone
						.caculatePositionToRate(0, 0, iv_timer_monitor
								.getWidth(), iv_timer_monitor.getHeight(), 0,
								0, iv_timer_monitor.getWidth(),
								iv_timer_monitor.getHeight());
				// When connected, the zone is sent, the step moves to 2 so the next tap closes
				// everything, and Done and outside taps are blocked until 3606 answers.
				if (((ISC3ConnectControl) camInfo.getConnectOBJ()).isConnectSuccess) {
					((ISC3ConnectControl) L.cameraList.get(L.currentCameraMac)
							.getConnectOBJ()).setAlertZoonPosition(handler,
							imageSize, pointArr);
					popindex++;
					bt_done.setEnabled(false);
					pop_top.setOutsideTouchable(false);
					pop_bottom.setOutsideTouchable(false);
					showProgress((RelativeLayout) fragment4_2a_timer_monitor
							.findViewById(R.id.content_layout));

				}
			}
		});
		if (pop_top != null) {
			pop_top.showAtLocation(
					(View) fragment4_2a_timer_monitor
							.findViewById(R.id.content_layout),
					Gravity.TOP, 0, 0);
		}
		if (pop_bottom != null) {
			pop_bottom.showAtLocation((View) fragment4_2a_timer_monitor
					.findViewById(R.id.content_layout), Gravity.BOTTOM, 0, 0);
		}
		// On the first page, outside taps cannot dismiss the panels, so the user has to go through
		// the guide.
		if (popindex == 0) {
			pop_top.setOutsideTouchable(false);
			pop_bottom.setOutsideTouchable(false);

		}

	}

	/**
	 * Shows the second page: swaps the bottom layout's content for the menu, closes the top and
	 * bottom panels and shows the centre panel. It runs after a successful write or from the
	 * failure dialog's OK.
	 */
	public void setpop_page2() {
		if (main_centent_layout_page1 != null) {
			main_centent_layout_page1.setVisibility(View.GONE);
		}
		if (pop_isc3s_bottom_menu_layout != null) {
			pop_isc3s_bottom_menu_layout.setVisibility(View.VISIBLE);
		} else {
			Log.i(TAG, "pop_isc3s_bottom_menu_layout is null");
		}

		pop_top.dismiss();
		pop_bottom.dismiss();
		if (pop != null) {
			pop.showAtLocation(
					(View) fragment4_2a_timer_monitor
							.findViewById(R.id.content_layout), Gravity.CENTER,
					0, 0);
		}

	}

	/**
	 * Done stays disabled while the zone write is in progress.
	 */
	private void showProgress(RelativeLayout view) {
		PDialogUtil.getInstance().showProgressbar(getActivity(), view, null);
		if (bt_done != null) {
			bt_done.setEnabled(false);
		}

	}

	/**
	 * Re-enables Done; the 3606 and 138 branches call it once a result arrives.
	 */
	private void cancelProgress() {
		PDialogUtil.getInstance().cancelProgress();
		if (bt_done != null) {
			bt_done.setEnabled(true);
		}

	}

	/**
	 * OK on the write-failure dialog also moves the guide to its second page.
	 */
	class Change_Onclick implements DialogActivity.BtnOnclick {

		@Override
		public void yesOnclick() {

			setpop_page2();
		}

		@Override
		public void noOnclick() {

		}
	}

	class App_UpdateOnclick implements DialogActivity.BtnOnclick {

		public App_UpdateOnclick() {
		}

		@Override
		public void yesOnclick() {
			
			// Opens the app's store listing through an ACTION_VIEW intent.
			Log.i(TAG+"App_UpdateOnclick()", "yesOnclick()");
			
			Intent intent = new Intent();         
			intent.setAction("android.intent.action.VIEW");    
			Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=iSA.common");   
			intent.setData(content_url);  
			getActivity().startActivity(intent);
			
		}

		@Override
		public void noOnclick() {
			
		}
	}

	/**
	 * Failure dialog for the zone write, with Change_Onclick as its handler.
	 */
	public void fialTip() {
		try {

			DialogActivity dialog = new DialogActivity();
			dialog.init(getActivity(), "", getResources().getString(R.string.setposition_fail),
					getResources().getString(R.string.OK), "", new Change_Onclick(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void goBack() {
		// The back action is swallowed while any guide panel is showing, so the guide cannot be
		// skipped.
		boolean flag = (pop != null && pop.isShowing())
				|| (pop_bottom != null && pop_bottom.isShowing())
				|| (pop_top != null && pop_top.isShowing());
		if (!flag) {
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_0a_camera_main");
		}
	}

	/**
	 * All three dialog types cancel mDialog on the left button; only NEED_UPDATE_FIRMWARE reacts
	 * to the right one.
	 */
	private class DialogClickListener implements DialogActivity.BtnOnclick {
		private static final int SD_CARD_ALMOST_FULL = 1;
		private static final int SD_CARD_FULL = 2;
		private static final int NEED_UPDATE_FIRMWARE = 3;
		private int dialogType;

		public DialogClickListener(int type) {
			this.dialogType = type;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG, "left button on click, type=" + dialogType);
			if (dialogType == SD_CARD_ALMOST_FULL) {
				if (mDialog != null) {
					mDialog.cancel();
				}
			} else if (dialogType == SD_CARD_FULL) {
				if (mDialog != null) {
					mDialog.cancel();
				}
			} else if (dialogType == NEED_UPDATE_FIRMWARE) {
				if (mDialog != null) {
					mDialog.cancel();
				}
			}
		}

		@Override
		public void noOnclick() {
			Log.d(TAG, "right button on click, type=" + dialogType);
			if (dialogType == NEED_UPDATE_FIRMWARE) {
				if (mDialog != null) {
					mDialog.cancel();
				}
			}
		}

	}

	/**
	 * Update prompt opened from the MQTT path. Yes stops receiving, sets isFinish so the download
	 * receiver skips its scan, and hands url, MAC, md5 and version to Eu_Camera_Update before
	 * switching screens. No sets isShowUpdate, which keeps the hint for the return to portrait.
	 */
	private class UpdateDialogClick implements DialogActivity.BtnOnclick {

		private boolean isGoToUpdate;
		private String url;
		private String md5;
		private String version;
		private CameraInfo camerainfo;

		public UpdateDialogClick(boolean isGoToUpdate, CameraInfo camerainfo, String url,
				String md5, String version) {
			this.isGoToUpdate = isGoToUpdate;
			this.camerainfo = camerainfo;
			this.url = url;
			this.md5 = md5;
			this.version = version;
		}

		public void setGoToUpdate(boolean isGoToUpdate) {
			this.isGoToUpdate = isGoToUpdate;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG + "DialogOnClick", "Yes onClicked");
			if (isGoToUpdate) {
				CameraControlClass.getInstance().stopIsc3ReceiveData(L.currentCameraMac);
				isFinish = true;
				Eu_Camera_Update.setUrl(url);
				Eu_Camera_Update.setMac(L.currentCameraMac);
				Eu_Camera_Update.setMd5(md5);
				Eu_Camera_Update.setVersion(version);
				FragmentFactory.getFragmentInstance(getFragmentManager(),"Eu_Camera_Update");
			}
		}

		@Override
		public void noOnclick() {
			Log.d(TAG + "DialogOnClick", "No onClicked");
			isShowUpdate = true;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				showUpdate();
			}
		}

	}

	/**
	 * Update prompt opened from the UDP path. Yes opens the Camera_Update activity with the camera
	 * found on the LAN; for the WAN notice, isGoToUpdate is false, so yes does nothing. No keeps
	 * the camera in Camera_Update.isc3 so the update hint can open it later.
	 */
	private class DialogOnClick implements DialogActivity.BtnOnclick {

		private boolean isGoToUpdate;
		private ISC3 isc3;

		public DialogOnClick(boolean isGoToUpdate, ISC3 isc3) {
			this.isGoToUpdate = isGoToUpdate;
			this.isc3 = isc3;
		}

		public void setGoToUpdate(boolean isGoToUpdate) {
			this.isGoToUpdate = isGoToUpdate;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG + "DialogOnClick", "Yes onClicked");
			if (isGoToUpdate) {
				CameraControlClass.getInstance().stopIsc3ReceiveData(L.currentCameraMac);
				Camera_Update.isc3 = isc3;
				Camera_Update.turnType = 2;
				FragmentFactory.FragmentToAct(getActivity(),Camera_Update.class);
				isFinish = true;
			}
		}

		@Override
		public void noOnclick() {
			Log.d(TAG + "DialogOnClick", "No onClicked");
			isShowUpdate = true;
			Camera_Update.isc3 = isc3;
			Camera_Update.turnType = 2;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				showUpdate();
			}
		}

	}

	private class mServiceUIReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "context==" + context + ",  action=" + intent.getAction());
			// Broadcast extras select the case. Tag "success" with a file name means the download
			// finished: the receiver unregisters and starts the UDP scan unless the page is being
			// left. A non-null "url" extra is a progress update whose "handler" text is shown.
			// Anything else counts as failure, and the receiver unregisters.
			if (intent != null && intent.getAction().equals("andon.isa.setting")) {
				Bundle mBundle = intent.getExtras();
				String progress = mBundle.getString("url");
				String fileName = mBundle.getString("name");
				String stopTag = mBundle.getString("tag");

				if (stopTag != null && stopTag.equals("success")
						&& fileName != null) {
					// Service invoke UI stop self
					Log.d(TAG, "download success tag=" + stopTag);
					Log.d(TAG, "name=" + fileName);
					getActivity().unregisterReceiver(this); // kill self
					if (!isFinish) {
						firmware_Update.createUDP(udp_handler, cameraType);
					}
				} else {
					if (progress != null) {
						// Service invoke UI show progress
						String text = mBundle.getString("handler");
						ibtn_timer_monitor_load.setText(text);
					} else {
						// Service invoke UI stop self
						getActivity().unregisterReceiver(this); // kill self
						ibtn_timer_monitor_load.setText("下载失败");
					}
				}
			}

		}
	}
}
