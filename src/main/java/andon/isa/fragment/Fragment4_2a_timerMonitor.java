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

	public CameraInfo cameraInfo;

	private FrameHeadInfo audioInfo;
	
	private PDialogUtil dialogUtil;

	private Dialog dialog_lan_force;
	private Dialog dialog_lan_not_force;
	private Dialog dialog_wan;
	private Dialog noSDCardWarningDialog;

	private ISC3_Firmware_Update firmware_Update = new ISC3_Firmware_Update();
	private HashMap<String, ISC3> cameraUDPList = new HashMap<String, ISC3>();

	private TextView ibtn_timer_monitor_load;
	// 拖拽图片
	private DragImageView iv_timer_monitor;
	// 摄像机断网时的超时弹框
	private RelativeLayout rv_timer_monitor_timeout;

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
	 * 1 is used for the 16:9 frame sizes and 2 for 800x600 and 640x480. Only the first frame
	 * report after connecting sets it.
	 */
	private int resolution = 1;
	private String downloadRate = "0.0";
	private String testText = "";
	private String connectionModel = "";
	private boolean isNeedBreakConnection = true;
	private boolean isTest = false; // 测试升级的时候
	private boolean isTest3s = true;
	// 请求超时次数
	private int breakCount = 0;

	// 升级控件
	private boolean isShowUpdate = false;
	private int updateStatus = -1;

	// 当前缩放状态
	public int orientation = 2;

	// 错误码和错误信息
	private String defarultErrorCode = "101";
	private String errorCode = "";
	// wifi信号等级
	private int level = 0;
	private String infraredText1 = "";
	private String infraredText2 = "";

	private boolean isViewShowing = false;

	// 视频view竖置方式的总高度
	private int totalViewHeight = 20;

	// 临时的播放切换
	private int tempPlayModel = 50;

	private String connectionInfo = "";

	/**
	 * 显示弹框
	 */
	private final int SHOW_POP = 10010;

	public int cameraType = 2;
	private String downloadDanwei = "KB/S";
	private boolean isSHowMenu = false;

	private boolean isAudioOpen = false;
	private boolean isSpeakOpen = false;
	private String failText = "";
	public boolean showisc3s_pop = false;

	private boolean getTimelapseState = false;



	private Dialog mDialog = null;

	private DialogActivity mDialogAct = new DialogActivity();

	/**
	 * 相机的音频采样率
	 **/
	private int mSampleRate = 8000;

	// 判断视频是否是第一次成功显示出来
	private boolean isshowimg = false;

	public Fragment4_2a_timerMonitor() {
	}

	/**
	 * Raw numeric codes and the named 100xx constants share one switch, so a new code must not
	 * reuse a value already listed.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 10:
					Toast.makeText(getActivity(),
							getResources().getString(R.string.success),
							Toast.LENGTH_SHORT).show();
					if (cameraType == 5) {
						showIsc3sScreenshot();
					}
					break;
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
				case RECONNECT_CAMERA:
					Log.e(TAG, "RECONNECT_CAMERA====");
					// 开始连接
					clearShowData();
					CameraControlClass.getInstance().startConnectCamera(
							L.currentCameraMac, iv_timer_monitor,
							null, handler, 0);

					break;
				case CHANGE_IMAGE_RATE:
					Log.d(TAG,
							"the camera resolution has changed,the iamgeview has to be changed too");

					// The view is resized only in portrait; landscape keeps its current size.
					if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
						setVideoView(totalViewHeight);

					break;

				case GET_CAMERA_LOCAL_STORAGE_INFO:
					getCameraLocalStorageInfo(handler);
					break;

				/*
				 * 监听wifi的信号
				 */
				case 122:
					level = msg.arg1;
					displayCameraWifiSingnal(level);
					break;
				case 928:
					clearShowData();
					// Reconnection is queued 300 ms after the display is cleared rather than
					// started inline.
					handler.sendEmptyMessageDelayed(RECONNECT_CAMERA, 300);
					break;
					
				case 526:
					 // The code is the string "101" followed by 100 minus arg1, not a numeric sum.
					 // So arg1 = 3 gives "101" + 97 = "10197".
					 errorCode = defarultErrorCode + (100 - msg.arg1);
					displayModelInfo(2, "TUTK_GET_SESSIONID_FAILED");
					break;
				case 922:
					// This uses the same rule as the session failure but takes arg2. So arg2 = 5
					// gives "10195".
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

				case 111:
					String rate2 = (String) msg.obj;
					if (C.isStrNotNull(rate2)) {
						// obj holds comma-separated values with the rate in second place, so
						// "x,12.5" gives "12.5". With fewer than two fields, the previous rate is
						// shown again.
						String[] arr = rate2.split(",");
						if (arr != null && arr.length >= 2)
							downloadRate = arr[1];
						displayDownloadRate();
					}

					break;
				case 110:
					isAudioOpen = false;
					isSpeakOpen = false;
					toggleAudio(isAudioOpen);
					setSpeakerStatus(isSpeakOpen);
					isNeedCheckUpdate = true;
					CameraControlClass.getInstance().stopIsc3ReceiveData(
							L.currentCameraMac);
					// A breakCount of -1 freezes the counter, so none of the thresholds below can
					// fire.
					if (breakCount != -1) {
						breakCount++;
					}
					Log.e(TAG, "breakCount==" + breakCount);
					// On the second break the camera list is fetched again to refresh the enr, and
					// the connection is stopped. Because 2 is below 4, the else branch below
					// reconnects right after.
					if (breakCount == 2) {
						Act4_8_2_selectCamera sc = new Act4_8_2_selectCamera();
						sc.getCamerList(136,
								getEnr_handler, null);
						CameraControlClass.getInstance().stopConnectCamera(
								L.currentCameraMac);
					}
					// From the fourth break on, no reconnect is started and the timeout view is
					// shown instead.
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
				case 108:
					Log.d(TAG, "RECEIVE_ISC3_FIRMWAREVERSION  isNeedCheckUpdate="
							+ isNeedCheckUpdate);
					int protocolVersion = msg.arg1;
					Log.d(TAG, "RECEIVE_ISC3_FIRMWAREVERSION  protocolVersion="
							+ protocolVersion);
					// Protocol 0 carries no camera info, so cameraInfo is built from the cached
					// list entry, and only while an update check is pending. Protocol 1 copies the
					// received info into the list entry and makes that entry the current
					// cameraInfo.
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
					// Storage info is requested for every camera type except 2.
					if (cameraInfo.getCameraType() != 2)
						handler.sendEmptyMessage(GET_CAMERA_LOCAL_STORAGE_INFO);
					showTestData();
					break;
				case 135:
					if(!isshowimg){
						isshowimg = true;
						// Only the first frame-size report picks the layout. 800x600 and 640x480
						// get resolution 2, and the 16:9 sizes get 1. A size not listed leaves
						// resolution unchanged and sends no CHANGE_IMAGE_RATE.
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
					// This is sent on every frame-size report; the receiver shows the popup only
					// when its own conditions hold.
					resetPostionHandler.sendEmptyMessage(SHOW_POP);
					break;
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
							// On failure, the play mode saved in tempPlayModel is restored and
							// shown again.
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
				case 126:

					Log.e(TAG, "打开speek失败!,msg.arg1=" + msg.arg1);
					stopSpeakerServer();
					// Error 4 shows the cannot-open dialog and always resets the speaker. Other
					// errors show a toast only if the speaker was marked open.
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
				case 128:
					Toast.makeText(getActivity(), failText, Toast.LENGTH_SHORT)
							.show();
					Log.e(TAG, "关闭speek失败!");
					// A failed close leaves the speaker marked as open.
					isSpeakOpen = true;
					setSpeakerStatus(isSpeakOpen);
					break;
				case 132:
					// 接收的是摄像机报警信息
					if (msg.obj != null) {
						byte[] msgContent = (byte[]) msg.obj;
						// Byte 4 holds the event kind and the four bytes from offset 5 hold
						// seconds. Multiplying by 1000L keeps the product a long, because
						// 1,700,000,000 * 1000 would overflow an int.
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
				case 3606:
					Log.e(TAG, "RECIEVE_SET_ALERT_ZONE_POSITION_RESULT");
					if (msg.arg1 == 1) {
						Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_SHORT).show();
						setpop_page2();
					} else {
						Log.e(TAG, "set alert zone position fail");
						// A failed save replaces the stored alert zone with four zeros.
						pointArr = new int[4];
						fialTip();
					}
					cancelProgress();
					break;
				case 3608:
					if (msg.arg1 == 1) {
						try {
							// Marks the position as fetched, which the popup check in
							// resetPostionHandler requires.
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
				case 21001:
					// The alert-zone position is fetched only for camera type 5.
					if (L.cameraList.get(L.currentCameraMac).getCameraType() == 5) 
					{
						getAlertZoonPosition(handler);
					}
					break;
				}
			} catch (Exception e) {
				// Exceptions from any case are logged and swallowed, so a failing case only skips
				// its remaining steps.
				e.printStackTrace();
				Log.e(TAG + "handler", "err:" + e.getMessage());
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
	// 判断是否获取了频幕的高度
	private boolean issetpositionover = false;
	// 判断是否是第一次获取坐标
	private boolean getposition = false;
	private boolean isClickedBack = false;
	// 判断压缩时间是否完成
	private boolean isClickedTimelapse = false;
	/**
	 * 关闭音频和对讲时的提示文本
	 */
	private String closeAudioText = "";
	private String closeSpeakerText = "";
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
	 * obj is the map of scanned cameras keyed by camera MAC.
	 */
	Handler udp_handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG + " udp_handler", "receive msg");
			cameraUDPList = (HashMap<String, ISC3>) msg.obj;
			Log.i(TAG, "upd_handler user right="
					+ C.getCurrentUser(TAG).getJurisdiction());
			// Jurisdiction "1" is a member, for whom no firmware upload is started from this scan.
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
					// Only a scanned camera with the current MAC and a non-empty ID is passed on.
					// Every other case uploads with no target and false.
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
	 * This is set back to true on every connection break (code 110), so the next firmware report
	 * checks for an update again.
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
		// The 4200 result goes on only when arg1 is 100 and both the camera and the version are
		// present.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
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
						// Only a comparison result of 2 continues; isTest forces that result so
						// the update path runs whatever the versions are.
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
						curr_update_str = update;
						// An empty name, or a missing .img file under C.firmwareFilePath, starts a
						// download through 4201. An existing file goes straight to the UDP scan.
						if (!name.equals("")) {// 服务器固件记录表有当前固件的名字
							Log.i(TAG + "handleMessage", "we have this Name="
									+ name);
							File dir = new File(C.firmwareFilePath, name
									+ ".img");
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
			if (msg.what == 4201) {
				try {
					// The receiver is created once and reused. updateService reads the camera to
					// update from its static cameraInfo, so that field is set before the service
					// starts.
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
	mServiceUIReceiver mReceiver;

	/******************** UDP接收isc3功能 *******************/
	private DialogActivity dialog = new DialogActivity();
	/**
	 * Static, so every instance shares it. A failed alert-zone save replaces it with a new
	 * four-element array of zeros.
	 */
	public static int[] pointArr = new int[4];
	/**
	 * The time-lapse handler only switches this between 1 and 3; it leaves other values unchanged.
	 */
	public static int notificationState;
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
					// When the message is for the current IPU, its home ID is set and copied to
					// the temp IPU. Otherwise every matching IPU in the user's list is updated.
					// Both paths send message 14.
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
			// arg1 0 means no task is running. arg1 1 means a task is running, with its ID in arg2
			// and its protocol bytes in obj. Any other value is a failed query. Both successful
			// paths end with message 21001, carrying 1 for an SD card and 2 for none.
			case 3742: // 获取正在运行的任务ID结果
				if (msg.arg1 == 0) {// 无任务在跑
					runningTimeLapseID = -1;
					resetLocalOldData(1);
					Message message = new Message();
					message.what = 21001;
					message.arg1 = cameraInfo.isHasSDCard() ? 1 : 2;
					timelapseMainControlHandler.sendMessage(message);
				} else if (msg.arg1 == 1) {// 有人在跑任务
					runningTimeLapseID = msg.arg2;
					// A task already in the local list is refreshed in place from the protocol
					// bytes. Otherwise old local data is reset and the task is rebuilt from those
					// bytes.
					if (searchTimeLapseIndexFromList(msg.arg2) != -1) {
						Log.e(TAG, "timelapseMainControlHandler 本地有此任务信息"
								+ msg.arg2);
						searchTimeLapseFromList(msg.arg2).copyFromPotocol(
								(byte[]) msg.obj);
						searchTimeLapseFromList(msg.arg2).isRunningTask = true;
					} else {// 本地无任务信息，重新创建
						Log.e(TAG, "timelapseMainControlHandler 本地无此任务信息"
								+ msg.arg2);
						resetLocalOldData(2);
						TimelapseTask tl = TimelapseTask.getFromPotocol(
								cameraInfo.getCameraMAC(), "",
								(byte[]) msg.obj);
						// The end time is shifted back by the timezone offset in seconds, then
						// compared with the current epoch seconds. For example, end 100,000 with
						// timezone 480 minutes compares 100,000 - 28,800 = 71,200. Only a task
						// ending after now is restored; an expired one is deleted below.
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
							tl.createLocalFolder();
							if (tl.picFolder.exists()) {
								String filename = getTimeToFilename(Calendar
										.getInstance()) + ".jpg";
								try {
									// With a live connection the current screenshot is written
									// into the task folder. With a connection object that is not
									// yet connected, the last received image is saved and the
									// displayed image is cleared.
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
								tl.writeNewLogFile(0);
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							tl.isRunningTask = true;
							// notificationState moves from 3 to 1 when a running task is restored,
							// and from 1 to 3 when an expired one is deleted. Other values are
							// left as they are.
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
					Message message = new Message();
					message.what = 21001;
					message.arg1 = cameraInfo.isHasSDCard() ? 1 : 2;
					timelapseMainControlHandler.sendMessage(message);
				} else {
					Log.i(TAG,
							"" + getResources().getString(R.string.connectCameraTimeout));
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.connectCameraTimeout),
							Toast.LENGTH_SHORT).show();
					// Clearing the flag and the progress dialog lets the time-lapse action be
					// started again after a failure.
					isClickedTimelapse = false;
					dialogUtil.cancelProgress(TAG);
				}
				break;
			case 21001:
				Log.e(TAG, "msg.arg1：" + msg.arg1);
				if (msg.arg1 == 1) {
					// An ID of 0 counts as no running task here, because the test is greater than
					// zero rather than not equal to -1.
					if (runningTimeLapseID > 0) {
						// Keeps the camera connection open when moving to the capturing screen.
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

	private int popindex = 0;
	private int tampTop = 0;
	/**
	 * This overrides dispatchMessage, so these cases run before the normal dispatch, which still
	 * follows.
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
				// All five conditions must hold, and showisc3s_pop is set at once. So the popup
				// appears at most once until that flag is reset to false.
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
						// The prompt is shown only while MQTT is connected. The forced and WAN
						// dialogs are dismissed first, so only the non-forced prompt stays on
						// screen.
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
							// The dialog is built on first use and shown again later if hidden;
							// one already showing is left alone.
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
			case 136:
				Log.e(TAG, "GET_ENR      return====================");
				// Only arg1 1 is handled; any other result leaves the cached enr unchanged.
				if (msg.arg1 == 1) {
					Queue<ISC3> gISC3BU_isc3s = (Queue<ISC3>) msg.obj;
					gISC3BU_isc3s = CommonMethod.syncCamerahomeid(L.cameraList,
							gISC3BU_isc3s);
					boolean isHaveISC3 = false;
					ISC3 currentIsc3 = null;
					if (gISC3BU_isc3s != null && gISC3BU_isc3s.size() > 0) {
						for (ISC3 isc3 : gISC3BU_isc3s) {
							// The current camera is found by comparing each returned iSC3ID with
							// the cached camera's MAC.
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
						// The enr is copied to both the cached list entry and L.currentCameraInfo.
						// The second copy has its own try, so a failure there does not undo the
						// first.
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
}
