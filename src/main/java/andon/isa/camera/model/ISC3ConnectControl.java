/*
 * Runs one camera session on top of the shared TUTK AV model and turns its callbacks into UI
 * messages. The constructor sizes the H.264 decoder and starts connection creation. The control
 * callback's success code then sends the connect request, and the internal handler chains
 * control-channel success into a bit-rate query, an optional play-mode change, video-channel and
 * audio-channel creation, an automatic audio close, and the Wi-Fi and firmware queries. Decoded
 * frames travel from the video callback to the internal handler, which paints them and keeps the
 * last one as a screenshot. Each request method builds a protocol payload into a CommandInfo that
 * carries an answer number, a reply handler and a timeout in ticks; the send-success callback
 * queues it, getCmdByAnsNum removes it on a matching answer, and a one-second watch timer ages it,
 * detects a stalled stream and computes a weighted download rate. Results reach callers as Message
 * codes on mHandler or on the handler passed to each call.
 */
package andon.isa.camera.model;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.database.CameraAlarmSetting;
import andon.isa.database.CameraReaction;
import andon.isa.database.ISC3;
import andon.isa.database.TimelapseTask;
import andon.isa.protocol.ISC3TUTKProtocol;
import andon.isa.setting.Act4_8_2_selectCamera;
import andon.tutk.av.FrameHeadInfo;
import andon.tutk.av.TUTKAVClient;
import andon.tutk.av.TUTKAVModel;
import andon.tutk.av.TUTKAVModelCallBack;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

public class ISC3ConnectControl {
	/**
	 * Message codes used as what on the internal handler and on mHandler. The switches here also
	 * dispatch on raw numbers such as 9, 921, 922, 925 and 927, so a new code must not reuse a
	 * value already handled in the same switch.
	 */
	public static final int CHANNEL_VERIFY_SUCCESS = 101;
	public static final int CHANNEL_VERIFY_FAILED = 102;
	public static final int DISPLAY_CAMERA_VIDEO = 105;
	public static final int CHANNEL_CREAT_FAILED = 104;
	public static final int CHANNEL_CREAT_SUCCESS = 103;
	public static final int DISPLAY_RESOLUTION = 106;
	public static final int CHECK_ISC3_FIRMWAREVERSION = 107;// 发送版本查询命令
	public static final int RECEIVE_ISC3_FIRMWAREVERSION = 108;// 版本查询的结果
	public static final int RECEIVE_ISC3_IMAGE = 109;
	public static final int CONNECTION_BREAK = 110;
	public static final int DISPLAY_RATE_RESULT = 111;
	public static final int CHECK_WIFI_INTERNAL = 5;
	public static final int OPEN_WIFI_CHECK = 117;
	public static final int SETTING_PAGE_REFRESH_DATA = 116;
	public static final int CAMERA_WIFI_SINGNAL_LEVEL_MSG = 122;
	public static final int CHECK_BIT_RATE = 118;
	public static final int CREATE_VIDEO_CHANNEL = 119;

	public static final int AUTO_SET_DISPLAY_SATTUS = 120;
	public static final int USER_SET_DISPLAY_STATUS = 121;
	public static final int CAMERA_SET_PLAY_MODEL = 124;

	public static final int CLOSE_AUDIO_FAILED = 112;
	public static final int CLOSE_AUDIO_SUCCESS = 114;
	public static final int OPEN_AUDIO_FAILED = 113;
	public static final int OPEN_AUDIO_SUCCESS = 115;
	public static final int AUTO_CLOSE_AUDIO = 129;

	public static final int OPEN_SPEEK_SUCCESS = 125;
	public static final int OPEN_SPEEK_FAILED = 126;
	public static final int CLOSE_SPEEK_SUCCESS = 127;
	public static final int CLOSE_SPEEK_FAILED = 128;

	public static final int GET_AUDIO_ENCODE_INFO_SUCCESS = 130;
	public static final int GET_AUDIO_ENCODE_INFO_FAILED = 131;

	public static final int RECEIVE_INFRARED_ALARM = 132;
	public static final int GET_ISC5_ALARM_STATUS = 133;
	public static final int SET_ISC5_ALARM_STATUS = 134;

	public static final int DISPLAY_WIDTH_AND_HEIGHT = 135;
	public static final int GET_ENR = 136;

	public static final int GET_ISC5_MOTION_INFRARED_ALARM_STATUS = 137;

	public static final int SET_ISC3S_POSTION = 138;

	/**
	 * Same number as the channel open/close request 2001 that reStartConnectCamera, stopVideoSend,
	 * AUTO_CLOSE_AUDIO and openCloseChannel send.
	 */
	public static final int VIDEO_CHANNEL_CONTROL = 2001;

	/**
	 * The first four equal the answer numbers of their requests (3605 to 3606, 3607 to 3608, 3609
	 * to 3610, 3611 to 3612). They are set as what on the message handed to the caller's handler.
	 * RECIEVE_SET_ELC_ZOOM_RESULT is used for the 417 zoom request.
	 */
	public static final int RECIEVE_SET_ALERT_ZONE_POSITION_RESULT = 3606;
	public static final int RECIEVE_ALERT_ZONE_POSITION = 3608;
	public static final int RECIEVE_SET_ALERT_ZONE_ENABLE_STATUS_RESULT = 3610;
	public static final int RECIEVE_GET_ALERT_ZONE_ENABLE_STATUS = 3612;
	public static final int RECIEVE_SET_ELC_ZOOM_RESULT = 3613;

	private static final int KEEP_ALIVE_INTERVAL = 30;
	public static final int TUTK_CREATE_SUCCESS = 100;

	// constants
	public static final int UHD_LAN = 100;
	/**
	 * Bit-rate codes taken by setDisplayStatus and compared against L.displayStatus. Together with
	 * the camera type, each one picks the resolution that is sent. For example, FLUENCY (20) on
	 * type 5 sends a 405 request with size 2, while UHD_LAN and UHD both send size 7.
	 */
	public static final int UHD = 300;
	public static final int HD = 50;
	public static final int FLUENCY = 20;
	public static final int F360p = 25;
	public static final int TOPSPEED = 10;
	/**
	 * SUCCESS and FAIL are placed in what or arg1 of replies to callers. Several reply paths also
	 * use the bare values 2 and 3 for rejected and missing answers.
	 */
	public static final int SUCCESS = 1;
	public static final int FAIL = 0;

	/**
	 * 3744 and 3742 are the answer numbers of requests 3743 and 3741, reused as what on the
	 * time-lapse task replies.
	 */
	public static final int SEND_CREATE_COMMAND_RESULT = 3744;
	public static final int GET_TIMEPLASE_RETURN = 3742;// get timeplase return
	// resolution
	public static final byte RESOLUTION_16_9_1920x1080 = 0x07;
	public static final byte RESOLUTION_16_9_1080x720 = 0x01;
	public static final byte RESOLUTION_16_9_640x360 = 0x05;
	public static final byte RESOLUTION_16_9_320x180 = 0x06;

	public static final byte RESOLUTION_4_3_320x240 = 0x04;
	public static final byte RESOLUTION_4_3_640x480 = 0x03;
	public static final byte RESOLUTION_4_3_800x600 = 0x02;

	static final String TAG = "ISC3ConnectControl ";

	/**
	 * Optional settings-page handler; setRefreshDataMsg posts to it only when isConnectSuccess is
	 * already true.
	 */
	private Handler settingHandler;

	private ProgressDialog proDia;
	private ImageView img_display;
	/**
	 * UI handler for status codes. stopConnection sets it to null, so most sends are guarded by a
	 * null check.
	 */
	private Handler mHandler;
	private TUTKAVModel tutkAVModel = null;
	/**
	 * Parses control-channel data passed in by the 925 case of tutkAVCallBackControl. It receives
	 * the internal handler in its constructor.
	 */
	private ISC3CameraProcess controlDataProcess = null;
	public boolean isSending = false;
	/**
	 * Bytes of frames decoded into a bitmap since the last watch tick. caluteWatchControl turns
	 * this into KB and zeroes it on every connected tick.
	 */
	private int byteCount = 0;
	private Timer keepAliveTimer = null, cameraConnWatchTimer;
	/**
	 * Watch ticks since the last displayed frame or channel-creation success. connectWatchControl
	 * reports CONNECTION_BREAK when it reaches 30.
	 */
	private int timerCount = 0;
	private int cameraType;
	/**
	 * Gates connectWatchControl on each watch tick. startConnectCamera and startWatchingConnection
	 * set it; stopWatchingConnection clears it.
	 */
	private boolean isWatchConnection = true;
	/**
	 * Turns true on the first decoded frame of a connection, so RECEIVE_ISC3_IMAGE and the
	 * connect-time log fire once. startConnectCamera and reStartConnectCamera reset it.
	 */
	public boolean isFirstReceiveData = false;
	/**
	 * Level passed to ISC3CameraProcess. Only level 0 follows control-channel creation with the
	 * automatic CHECK_BIT_RATE step; at other levels this handler sends nothing further at that
	 * point.
	 */
	private int mProcessLevel = 0;
	/**
	 * Frames received while not stopped since the last watch tick, decoded or not. The rate is
	 * recomputed only on ticks where this is above zero.
	 */
	private int normalFrameCount = 0;
	private boolean isControlChannelCreated = false;

	/**
	 * Sent commands waiting for an answer. The send-success callback (11) adds an entry only when
	 * it has a positive answer number and a handler. Entries leave through getCmdByAnsNum,
	 * timeoutWatchControl, the send-failure callback (9), clearCommands or removeAllCommands. The
	 * watch-timer thread uses this queue as well as the callbacks. The concurrent queue keeps
	 * single operations atomic, and its iterators never throw ConcurrentModificationException.
	 */
	public Queue<CommandInfo> cameraCmd = new LinkedBlockingQueue<CommandInfo>();
	/**
	 * Timeout counted in watch ticks of about one second each. openCloseChannel doubles it to 30,
	 * and the firmware query uses 30 directly.
	 */
	private final int SEND_COMMAND_TIMEOUT = 15;

	/**
	 * Read from the camera-list entry for mac in the constructor. createAVTutk refuses to connect
	 * when it is shorter than 20 characters, and every TUTK model call is keyed by it.
	 */
	public String uid = "";

	public String mac = "";
	private String userName = "";
	private String pwd = "";

	public boolean isConnectSuccess = false;
	private H264VideoDataProcess h264 = null;
	public boolean isStopReceiveData = false;
	/**
	 * Last resolution code the camera reported in byte 6 of the 403 reply; forwarded as arg1 of
	 * DISPLAY_RESOLUTION.
	 */
	private int resolution = 1;
	/**
	 * Last bit-rate code from byte 5 of the 403 reply, forwarded as arg2 of DISPLAY_RESOLUTION. It
	 * starts at 50, the HD value.
	 */
	private int bitStream = 50;
	private boolean isAudioOpen = false;
	/**
	 * While true, the video callback counts frames and bytes, and each watch tick runs
	 * caluteWatchControl. startWatchingConnection sets it and stopWatchingConnection clears it.
	 */
	private boolean isCaluteRate = true;
	private int audioFrequeuecy = 8;

	/**
	 * Passed as the I/O type argument of every CommandInfo this class builds.
	 */
	private int IOTYPE_USER_DEFINED_START = 0x0100;

	/**
	 * downloadRate1 to downloadRate3 are three rotating per-tick samples in KB, each overwritten
	 * every third tick. From the third connected tick on, downloadRate is their weighted blend.
	 */
	private float downloadRate, downloadRate1, downloadRate2, downloadRate3;
	/**
	 * The weights add up to 1.0: the newest sample gets 0.5, the one before it 0.3 and the oldest
	 * 0.2.
	 */
	private static final float weight1 = (float) 0.2;
	private static final float weight2 = (float) 0.3;
	private static final float weight3 = (float) 0.5;
	private float rate1, rate2, rate3;

	/**
	 * Last bitmap handed to the view, kept even when no view is set. saveLastImage and
	 * saveLastImageToPath write it, and getScreenShot returns this same object.
	 */
	private Bitmap screenShotBmp = null;
	/**
	 * Sent as the first field of the comma-separated DISPLAY_RATE_RESULT string.
	 */
	private float rate = 0;

	/**
	 * Set when a TUTK creation starts, so the first-frame log can show the total connect time in
	 * milliseconds.
	 */
	private Long startTime = 0L;
	private long startCreateChannelTime = 0, tempTimeFlag = 0;
	private int reSetWIFICount = 3;
	private TimerTask cameraConnWatchTimerTask = null;

	private boolean isWatchTimeout = true;
	/**
	 * Guards createAVTutk so that a second creation does not start while one is pending. It is
	 * cleared on an immediate creation failure, on callbacks 921 and 922, and when
	 * tutkAVModel.stop succeeds in stopConnection.
	 */
	private boolean isCreatingTutk = false;
	boolean isCloseVideoChannel = false;
	private boolean isCameraAlertSearchlOK = false;
	Boolean isGetNightLight = false;
	/**
	 * Consecutive 922 creation failures. Reset on 921, and again after 928 is reported on the
	 * third failure.
	 */
	int tutkCreateFailedCount = 0;

	/**
	 * Expects mac to be in L.cameraList, since uid is read from it at once. The field initialisers
	 * for the internal handler and the three TUTK callbacks run before this body, so they exist
	 * when ISC3CameraProcess and createAVTutk receive them. The internal handler binds to the
	 * Looper of the constructing thread, so construction must happen on a thread that has one.
	 */
	protected ISC3ConnectControl(String mac, String userName, String pwd, ImageView img_display, ProgressDialog prodia,
			Handler uihandler, int processLevel, int cameraType) {
		this.mac = mac;
		this.uid = L.cameraList.get(mac).getUid();
		this.userName = userName;
		this.pwd = pwd;
		this.img_display = img_display;
		this.proDia = prodia;
		this.mHandler = uihandler;
		this.cameraType = cameraType;

		tutkAVModel = TUTKAVModel.getTutkModelInstance();

		isConnectSuccess = false;
		isControlChannelCreated = false;
		mProcessLevel = processLevel;
		controlDataProcess = new ISC3CameraProcess(handler, mac, tutkAVModel, this, processLevel, cameraType);

		// The decoder is sized from L.displayResolution here; the 403 reply later updates only the
		// resolution field.
		setH264Client(L.displayResolution);

		// Starts connection creation right away. The outcome arrives as 921 or 922 on
		// tutkAVCallBackControl, and 921 leads on to startConnectCamera.
		createAVTutk("ISC3ConnectControl");
	}

	public boolean isControlChannelCreated() {
		return isControlChannelCreated;
	}

	public void set_settingHandler(android.os.Handler handler) {
		this.settingHandler = handler;
	}

	public ImageView getImg_display() {
		return img_display;
	}

	public void setImg_display(ImageView img_display) {
		this.img_display = img_display;
	}

	public void setProDia(ProgressDialog proDia) {
		this.proDia = proDia;
	}

	/**
	 * Needs h264, which the constructor always sets through setH264Client.
	 */
	public void setH264Decoder() {
		h264.setDecoderFlag();
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * Called first in the firmware-version reply handler, so the settings page is refreshed even
	 * when that request timed out.
	 */
	private void setRefreshDataMsg() {
		if (settingHandler != null && isConnectSuccess) {
			settingHandler.sendEmptyMessage(SETTING_PAGE_REFRESH_DATA);
		}
	}

	public int getmProcessLevel() {
		return mProcessLevel;
	}

	public void setmProcessLevel(int mProcessLevel) {
		this.mProcessLevel = mProcessLevel;
	}

	/**
	 * Null until the first frame is displayed. The bitmap returned is the live object also shown
	 * on screen, not a copy.
	 */
	public Bitmap getScreenShot() {
		return screenShotBmp;
	}

	/**
	 * 设置分辨率
	 * 
	 */
	public void setH264Client(int resolution) {
		// Replaces the decoder with one sized for the code. 0x01 (RESOLUTION_16_9_1080x720) builds
		// a 1280x720 decoder, and every code not listed, including 0x07, 0x05 and 0x06, falls back
		// to 1280x720; 0x03, for example, gives 640x480. The old decoder is dropped, and later
		// frames go to the new one.
		switch (resolution) {
		case RESOLUTION_16_9_1080x720:
			h264 = new H264VideoDataProcess(1280, 720, mac);
			Log.d(TAG + "setH264Client", "resulotion:1280*720");
			break;
		case RESOLUTION_4_3_800x600:
			h264 = new H264VideoDataProcess(800, 600, mac);
			Log.d(TAG + "setH264Client", "resulotion:800*600");
			break;
		case RESOLUTION_4_3_640x480:
			h264 = new H264VideoDataProcess(640, 480, mac);
			Log.d(TAG + "setH264Client", "resulotion:640*480");
			break;
		case RESOLUTION_4_3_320x240:
			h264 = new H264VideoDataProcess(320, 240, mac);
			Log.d(TAG + "setH264Client", "resulotion:320*240");
			break;
		default:
			h264 = new H264VideoDataProcess(1280, 720, mac);
			break;
		}
		Log.d(TAG + "setH264Client", "resulotion:" + resolution);
	}

	/**
	 * 建立音视频通道
	 * 
	 */

	protected void createAVTutk(String tag) {
		// Both connection flags are cleared first, so isConnectSuccess stays false until a frame
		// or the Wi-Fi step sets it again, even when no new creation starts.
		isConnectSuccess = false;
		isControlChannelCreated = false;

		// A UID under 20 characters is only logged. No creation starts, and no 921 or 922 callback
		// will follow.
		if (uid.length() < 20) {
			Log.d(TAG + "createAVTutk", " UID faild！");
		} else {
			Log.e(TAG + "createAVTutk " + tag, "连接前，isCreatingTutk=" + isCreatingTutk);
			// Only one creation may be pending. A call while isCreatingTutk is set just logs and
			// relies on the pending 921 or 922.
			if (!isCreatingTutk) {
				isCreatingTutk = true;
				startTime = System.currentTimeMillis();
				// False means creation could not start; the flag is cleared so the next call may
				// try again. True means the result comes later through callback 921 or 922, which
				// clears the flag.
				if (!tutkAVModel.createTUTKAV("" + uid, userName, pwd, tutkAVCallBackControl, tutkAVCallBackVideo, tutkAVCallBackAudio)) {
					isConnectSuccess = false;
					isCreatingTutk = false;
					Log.d(TAG + "createAVTutk " + tag, "连接创建失败 ！mac=" + mac);
				} else {
					Log.d(TAG + "createAVTutk " + tag, "开始创建连接，start creating tutk ！mac=" + mac);
				}
			} else {
				Log.d(TAG + "createAVTutk " + tag, " isCreatingTutk ！" + mac + ",已经在建立连接了，需等待结果");
			}
			Log.d(TAG + "createAVTutk " + tag, "createAVTutk end , isCreatingTutk==" + isCreatingTutk);
		}
	}

	/**
	 * 重连音视频通道
	 * 
	 */

	protected void reStartConnectCamera() {
		// Reopens the stream on an existing connection. It works only while L.isc3ConnectMac holds
		// this mac; otherwise it does nothing.
		if (L.isc3ConnectMac.get(mac) == null) {
			Log.d(TAG + "reStartConnectCamera", "L.isc3ConnectMac.get(mac)==null,mac==" + mac);
		} else {
			isStopReceiveData = false;
			isConnectSuccess = false;
			isFirstReceiveData = false;
			Log.d(TAG + "reStartConnectCamera", "*&*&*=========>开始！startConnectCamera start");

			tutkAVModel.stopReceiveData(uid);
			// Receiving for this uid is stopped, then started again. On success, only the 2001
			// request for channel 1 with state 1 is sent. Unlike startConnectCamera, there is no
			// 140 or 190 connect request and no reset of the command queue. The request has no
			// answer number, so it is never queued and no reply is awaited.
			if (tutkAVModel.startReceiveData(uid)) {
				Log.d(TAG + "reStartConnectCamera", "*&*&*=========>开始！sstartConnectCamera success");
				byte[] m2001Data = ISC3TUTKProtocol.K2001_openAndCloseCameraChannelRequest(ISC3CameraProcess.currentCameraPWD,
						1, 1, cameraType);

				CommandInfo cmd2001 = new CommandInfo(2001, m2001Data, uid, IOTYPE_USER_DEFINED_START);
				tutkAVModel.sendData(cmd2001);
			} else {
				// Receiving is not possible on this uid, so a full TUTK creation starts; its 921
				// callback runs startConnectCamera.
				isConnectSuccess = false;
				Log.d(TAG + "reStartConnectCamera", "*&*&*=========>开始！startConnectCamera:no connection,need to create connection");
				createAVTutk("reStartConnectCamera");
			}
		}
	}

	/**
	 * 打开音视频通道
	 * 
	 */

	protected void startConnectCamera() {
		// Sends the connect request on an established TUTK connection. It is called from the 921
		// callback and does nothing unless L.isc3ConnectMac holds this mac.
		if (L.isc3ConnectMac.get(mac) == null) {
			Log.d(TAG + "startConnectCamera", "L.isc3ConnectMac.get(mac)==null,mac==" + mac);
		} else {
			isStopReceiveData = false;
			isConnectSuccess = false;
			isFirstReceiveData = false;
			Log.d(TAG + "startConnectCamera", "*&*&*=========>开始！startConnectCamera start");
			// Turns on the stall check, so that once the watch timer runs, a connect with no
			// following frames ends in CONNECTION_BREAK.
			isWatchConnection = true;

			// Commands from an earlier session are dropped: the head one gets its timeout message,
			// and the rest are discarded without notice.
			removeAllCommands("startConnectCamera");

			tutkAVModel.stopReceiveData(uid);
			if (tutkAVModel.startReceiveData(uid)) {
				Log.d(TAG + "startConnectCamera", "*&*&*=========>开始！startConnectCamera success");
				startCreateChannelTime = System.currentTimeMillis();// 连接成功后,设置计时器开始时间
				byte[] m140Data;
				// The protocol version comes from the camera stored under L.currentCameraMac.
				// Protocol 4.3 support sends request 190, otherwise 140 is sent. Neither carries
				// an answer number, so neither is queued.
				if (L.cameraList.get(L.currentCameraMac).isSupportProtocolV4_3()) {
					// 发送连接请求，命令190
					m140Data = ISC3TUTKProtocol.k190_connectRequest(cameraType);
					CommandInfo cmd190 = new CommandInfo(190, m140Data, uid, IOTYPE_USER_DEFINED_START);
					Log.i(TAG, "startConnectCamera 190");
					this.tutkAVModel.sendData(cmd190);
				} else {
					Log.i(TAG, "startConnectCamera 140");
					// 发送连接请求，命令140
					m140Data = ISC3TUTKProtocol.k140_connectRequest(cameraType);
					CommandInfo cmd140 = new CommandInfo(140, m140Data, uid, IOTYPE_USER_DEFINED_START);
					this.tutkAVModel.sendData(cmd140);

				}
				// Posts code 535 to the UI only after the connect request was handed to the model.
				if (mHandler != null) {
					mHandler.sendEmptyMessage(535);
				}
			} else {
				// Receiving could not start, so the connection is recreated; its 921 callback
				// calls this method again.
				isConnectSuccess = false;
				Log.d(TAG + "startConnectCamera", "*&*&*=========>开始！startConnectCamera: startConnectCamera failed");
				createAVTutk("startConnectCamera");
			}
		}
	}

	/**
	 * 关闭音视频通道
	 * 
	 */
	protected void stopConnection() {
		// Tears the session down. The flags are cleared first, so the video callback discards
		// frames and a 922 arriving during teardown does not retry. The UI handler and view are
		// detached before stopping. isCreatingTutk is cleared only when tutkAVModel.stop reports
		// success, so after a failed stop a pending-creation flag stays set.
		isStopReceiveData = true;
		isConnectSuccess = false;
		isControlChannelCreated = false;

		setHandler(null);
		setImg_display(null);
		clearCommands();
		Log.e(TAG, "stopConnection start");
		// Writes the last displayed frame as mac.png before the connection goes; skipped when
		// nothing was shown.
		saveLastImage();

		if (tutkAVModel.stop(uid)) {
			isCreatingTutk = false;
			Log.e(TAG, "stopConnection success,isCreatingTutk=" + isCreatingTutk);
		} else {
			Log.e(TAG, "stopConnection failed");

		}

		// Called on both sides of the stop. Each call notifies and removes at most the current
		// queue head, so up to two heads with timeouts are drained this way.
		clearCommands();

	}

	/**
	 * Same teardown as stopConnection(), except that the last frame is saved only when asked.
	 */
	protected void stopConnection(boolean isNeedToSaveLastImage) {
		isStopReceiveData = true;
		isConnectSuccess = false;
		isControlChannelCreated = false;
		setHandler(null);
		setImg_display(null);
		clearCommands();
		Log.e(TAG, "stopConnection start");
		if (isNeedToSaveLastImage)
			saveLastImage();
		if (tutkAVModel.stop(uid)) {
			isCreatingTutk = false;
			Log.e(TAG, "stopConnection success,isCreatingTutk=" + isCreatingTutk);
		} else {
			Log.e(TAG, "stopConnection failed");

		}
		clearCommands();

	}
	/**
	 * 停止视频
	 * 
	 */
	protected void stopVideoSend() {
		// Marks the session stopped and halts receiving, then asks the camera with a 2001 request
		// for channel 1 and state 2 to stop sending. The request has no answer number, so no reply
		// is tracked.
		stopReceiveData();
		byte[] m2001Data = ISC3TUTKProtocol.K2001_openAndCloseCameraChannelRequest(ISC3CameraProcess.currentCameraPWD,
				1, 2, cameraType);

		CommandInfo cmd2001 = new CommandInfo(2001, m2001Data, uid, IOTYPE_USER_DEFINED_START);
		tutkAVModel.sendData(cmd2001);

	}

	/**
	 * 停止接收数据
	 * 
	 */

	protected void stopReceiveData() {
		// Marks the session stopped, which makes the video callback drop frames and the 922
		// callback skip its retries, then stops receiving. isCreatingTutk and the command queue
		// are left as they are.
		isStopReceiveData = true;
		isConnectSuccess = false;
		Log.e(TAG, "*&*&*=========>开始！  stopReceiveData start,isCreatingTutk=" + isCreatingTutk);
		if (tutkAVModel.stopReceiveData(uid)) {
			Log.e(TAG, "*&*&*=========>开始！ stopReceiveData  success");
		} else {
			Log.e(TAG, "*&*&*=========>开始！ stopReceiveData  failed");
		}

	}

	/**
	 * 处理连接、通道建立及视频参数等内部消息
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Internal handler for the connection sequence. It is given to ISC3CameraProcess and
			// to the video callback, and used as the reply target of several steps below. Its
			// callbacks run on the Looper of the thread that built this object.
			switch (msg.what) {
			// Raw code 9 and CHANNEL_CREAT_FAILED are only logged; no retry is made from here.
			case 9:
			case CHANNEL_CREAT_FAILED:
				Log.i(TAG + " handler", "receive  failed msg: what=" + msg.what + "mac=" + mac);
				break;
			case CHANNEL_VERIFY_FAILED:
				// For arg1 143, the camera list is fetched again, with the GET_ENR case below as
				// its reply target. Other verify failures are ignored.
				if (msg.arg1 == 143) {
					Act4_8_2_selectCamera selectCamera = new Act4_8_2_selectCamera();
					selectCamera.getCamerList(GET_ENR, handler, null);
				}
				break;
			case CHANNEL_CREAT_SUCCESS:
				// arg1 names the channel that was created. Control-channel success resets the
				// stall counter and, at process level 0, starts the bit-rate check that leads on
				// to video-channel creation.
				if (msg.arg1 == L.CAMERA_FLAG_CONTROL) {
					Log.d(TAG + "handler", "创建控制通道成功， uid==" + uid + ",  mac==" + mac);
					if (mHandler != null) {
						mHandler.sendEmptyMessage(540);
					}
					timerCount = 0;
					reSetWIFICount = 3;
					isControlChannelCreated = true;
					if (mProcessLevel == 0) {
						handler.sendEmptyMessage(CHECK_BIT_RATE);
					}
				}
				// Audio-channel success leads to AUTO_CLOSE_AUDIO, which closes audio again and
				// starts the Wi-Fi and firmware queries.
				if (msg.arg1 == L.CAMERA_FLAG_AUDIO) {
					Log.d(TAG + "handler", "创建音频通道成功,  uid==" + uid + ", mac==" + mac);
					timerCount = 0;
					handler.sendEmptyMessage(AUTO_CLOSE_AUDIO);
				}
				// Video-channel success triggers audio-channel creation, so the automatic order is
				// control, bit-rate check, optional play mode, video, then audio.
				if (msg.arg1 == L.CAMERA_FLAG_VIDEO) {
					Log.d(TAG + "handler", "创建视频通道成功, uid==" + uid + ",  mac==" + mac);
					timerCount = 0;
					createAudioChannel();
					if (mHandler != null) {
						mHandler.sendEmptyMessage(545);
					}
				}
				break;
			// Posted by the video callback for each decoded frame. The size values from the
			// decoder are forwarded as DISPLAY_WIDTH_AND_HEIGHT before the bitmap is set, and
			// isControlChannelCreated is set to true.
			case DISPLAY_CAMERA_VIDEO:
				isControlChannelCreated = true;
				if (msg.obj != null) {
					Bitmap bm = (Bitmap) msg.obj;
					// The bitmap is locked while it is shown and stored, so other code
					// synchronising on the same bitmap waits until this is done.
					synchronized (bm) {
						if (img_display != null) {
							if (mHandler != null) {
								Message imgInfoMsg = mHandler.obtainMessage();
								imgInfoMsg.what = DISPLAY_WIDTH_AND_HEIGHT;
								imgInfoMsg.arg1 = msg.arg1;
								imgInfoMsg.arg2 = msg.arg2;
								mHandler.sendMessage(imgInfoMsg);
							}
							img_display.setImageBitmap(bm);
							img_display.setImageDrawable(new BitmapDrawable(bm));
						} else {
							Log.d(TAG + "handler", "img_display is null");
						}
						// Stored even when the view is null, so a screenshot can still be saved
						// after the view is detached.
						screenShotBmp = bm;
					}
				}
				break;
			// Sends request 3100 with answer 3101 and a 30-tick timeout; the local handler turns
			// the reply into firmware details.
			case CHECK_ISC3_FIRMWAREVERSION: {
				Handler firmwareHandler = new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						setRefreshDataMsg();
						if (msg.obj != null) {
							byte[] data = (byte[]) msg.obj;
							if (data != null && data.length > 0) {
								// The reply text is split on a newline followed by a zero byte.
								// With four fields W, X, Y and Z in that order, W is stored as the
								// firmware version, X as the product number, Y as the hardware
								// version and Z as the product model.
								String[] resultStrs = ByteOperator.byteArrayToString(data).split("\n\0");
								for (int i = 0; i < resultStrs.length; i++) {
									Log.d(TAG, i + "   " + resultStrs[i]);
								}
								// Any other field count skips the store, but
								// RECEIVE_ISC3_FIRMWAREVERSION with arg1 0 is still reported
								// below.
								if (resultStrs != null && resultStrs.length == 4) {
									L.setIsc3FirmwareVersion(resultStrs[0], mac, resultStrs[2], resultStrs[3], resultStrs[1], "");
									if (L.cameraList != null && L.cameraList.size() > 0 && L.cameraList.get(mac) != null) {
										L.cameraList.get(mac).setFirmwareVersion(resultStrs[0]);
										L.cameraList.get(mac).setHardwareVersion(resultStrs[2]);
										L.cameraList.get(mac).setProductModel(resultStrs[3]);
										L.cameraList.get(mac).setProductNum(resultStrs[1]);
									} else {
										Log.d(TAG, "L.cameraList.get(mac) is empty");
									}
								} else {
									Log.d(TAG, "resultStrs length is not 4");
								}
								// Sent only for a non-empty reply. A timeout (null obj) triggers
								// only the settings refresh above.
								if (mHandler != null) {
									Message versionMsg = mHandler.obtainMessage();
									versionMsg.what = RECEIVE_ISC3_FIRMWAREVERSION;
									versionMsg.arg1 = 0;
									mHandler.sendMessage(versionMsg);
								}
							}
						}
						return false;
					}
				});
				byte[] data3100 = ISC3TUTKProtocol.K3100_cameraInfoRequest(cameraType);
				Log.i(TAG + "ge Isc3 Version", "send 3000 data:" + ByteOperator.byteArrayToHexString(data3100));
				CommandInfo cmd3100 = new CommandInfo(3100, data3100, uid, IOTYPE_USER_DEFINED_START);
				cmd3100.setAnswerCmdNum(3101);
				cmd3100.setTimeout(30);
				cmd3100.setHandler(firmwareHandler);
				// Timeout messages built by getMessage(2, 2, 0, null) carry a null obj, which the
				// reply handlers here read as no answer.
				cmd3100.setTimeoutMessage(getMessage(2, 2, 0, null));
				tutkAVModel.sendData(cmd3100);
				break;
			}
			// The 1200 Wi-Fi level query is always sent, without tracking a reply. arg1 1 marks
			// the session connected and forwards obj as a firmware result with arg1 1. Any other
			// arg1, as sent by AUTO_CLOSE_AUDIO, asks the camera for firmware details instead.
			case OPEN_WIFI_CHECK: {
				byte[] data1200 = ISC3TUTKProtocol.K1200_queryCameraWifiLevel(ISC3CameraProcess.currentCameraPWD, 1, 5, cameraType);
				Log.p(TAG + "queryWifiLevel", "send 1200 data:" + ByteOperator.byteArrayToHexString(data1200));
				CommandInfo cmd1200 = new CommandInfo(1200, data1200, uid, IOTYPE_USER_DEFINED_START);
				tutkAVModel.sendData(cmd1200);
				if (msg.arg1 == 1) {
					isConnectSuccess = true;
					if (mHandler != null) {
						Message versionMsg = mHandler.obtainMessage();
						versionMsg.what = RECEIVE_ISC3_FIRMWAREVERSION;
						versionMsg.arg1 = 1;
						versionMsg.obj = msg.obj;
						mHandler.sendMessage(versionMsg);
					} else {
						Log.e(TAG, "RECEIVE_ISC3_FIRMWAREVERSION handler is null");
					}
				} else {
					handler.sendEmptyMessage(CHECK_ISC3_FIRMWAREVERSION);
				}
				break;
			}
			// Sends request 403 with answer 404 to read the camera's video settings. The reply, or
			// its timeout, chooses between play-mode setting and direct video-channel creation.
			case CHECK_BIT_RATE: {
				Handler diplayHandler = new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						if (msg.obj != null) {
							byte[] data = (byte[]) msg.obj;
							// Reply layout used here: byte 4 equal to 1 means the values are
							// valid, byte 5 is the bit rate and byte 6 the resolution. Example:
							// with play model shown, bytes 1, 50, 1 while L.displayStatus is 20
							// send CAMERA_SET_PLAY_MODEL. With L.displayStatus 50 and
							// L.displayResolution 1, the same reply goes straight to
							// CREATE_VIDEO_CHANNEL.
							if (data != null && data.length > 7) {
								if (data[4] == 1) {
									bitStream = data[5];
									Log.d(TAG, "获取到的码流的大小为：" + bitStream);
									int rel = data[6];
									Log.d(TAG, "获取到的视频分辨率的大小为：" + rel + ",resolution=" + resolution);
									resolution = rel;
									if (L.isShowPlayModel) {
										if (bitStream == L.displayStatus && resolution == L.displayResolution) {
											handler.sendEmptyMessage(CREATE_VIDEO_CHANNEL);
										} else {
											handler.sendEmptyMessage(CAMERA_SET_PLAY_MODEL);
										}
									} else {
										handler.sendEmptyMessage(CREATE_VIDEO_CHANNEL);
									}
								} else {
									handler.sendEmptyMessage(CREATE_VIDEO_CHANNEL);
								}
								if (mHandler != null) {
									// Reported after every reply longer than 7 bytes, with the
									// stored values even when byte 4 was not 1.
									Message message = mHandler.obtainMessage(DISPLAY_RESOLUTION, resolution, bitStream, mac);
									mHandler.sendMessage(message);
								}
							}
						} else if (L.isShowPlayModel) {
							// No reply came before the timeout. With play model shown, the
							// preferred mode is pushed anyway; otherwise the video channel is
							// opened with the camera's current settings.
							handler.sendEmptyMessage(CAMERA_SET_PLAY_MODEL);
						} else {
							handler.sendEmptyMessage(CREATE_VIDEO_CHANNEL);
						}
						return false;
					}
				});
				byte[] data = ISC3TUTKProtocol.K403_videoParamesCheckRequest(1234, cameraType);
				Log.i(TAG + "getDisplay", "send 403 data:" + ByteOperator.byteArrayToHexString(data));
				CommandInfo cmd403 = new CommandInfo(403, data, uid, IOTYPE_USER_DEFINED_START);
				cmd403.setTimeout(SEND_COMMAND_TIMEOUT);
				cmd403.setAnswerCmdNum(404);
				cmd403.setHandler(diplayHandler);
				cmd403.setTimeoutMessage(getMessage(2, 2, 0, null));
				tutkAVModel.sendData(cmd403);
				break;
			}
			case CREATE_VIDEO_CHANNEL:
				createVideoChannel();
				break;
			// Reply to setDisplayStatus made with isAuto true. arg1 1 reports the preferred
			// resolution and bit rate to the UI. Whether or not it succeeded, the video channel is
			// requested next.
			case AUTO_SET_DISPLAY_SATTUS:
				Log.e(TAG, "AUTO_SET_DISPLAY_SATTUS, msg.arg1=" + msg.arg1);
				if (msg.arg1 == 1) {
					Log.e(TAG, "设置播放模式成功");
					if (mHandler != null) {
						Message message = mHandler.obtainMessage(DISPLAY_RESOLUTION, L.displayResolution, L.displayStatus, mac);
						mHandler.sendMessage(message);
					}
				} else {
					Log.e(TAG, "设置播放模式失败");
				}
				handler.sendEmptyMessage(CREATE_VIDEO_CHANNEL);
				break;
			case CAMERA_WIFI_SINGNAL_LEVEL_MSG:
				if (mHandler != null) {
					Message signalMsg = mHandler.obtainMessage();
					signalMsg.what = CAMERA_WIFI_SINGNAL_LEVEL_MSG;
					signalMsg.arg1 = msg.arg1;
					mHandler.sendMessage(signalMsg);
				}
				break;
			// Pushes L.displayStatus with the internal handler as reply target, then asks for the
			// video channel at once. When a command is actually sent, its reply or timeout arrives
			// at AUTO_SET_DISPLAY_SATTUS, which asks for the video channel once more.
			case CAMERA_SET_PLAY_MODEL:
				setDisplayStatus(true, handler, L.displayStatus, false);
				handler.sendEmptyMessage(CREATE_VIDEO_CHANNEL);
				break;
			// Closes the audio channel (channel 2, state 2) with an untracked 2001 request, then
			// queues the Wi-Fi check on this handler.
			case AUTO_CLOSE_AUDIO: {
				byte[] data2001 = ISC3TUTKProtocol.K2001_openAndCloseCameraChannelRequest(ISC3CameraProcess.currentCameraPWD, 2, 2, cameraType);
				Log.p(TAG + "close audio auto", "send 2001 data:" + ByteOperator.byteArrayToHexString(data2001));
				CommandInfo cmd2001 = new CommandInfo(2001, data2001, uid, IOTYPE_USER_DEFINED_START);
				tutkAVModel.sendData(cmd2001);
				try {
					// The message is obtained from mHandler but sent through the internal handler,
					// which becomes its target. OPEN_WIFI_CHECK therefore lands in the case above
					// with arg1 0.
					Message wifiMsg = mHandler.obtainMessage();
					wifiMsg.what = OPEN_WIFI_CHECK;
					wifiMsg.arg1 = 0;
					handler.sendMessage(wifiMsg);
				} catch (Exception e) {
					// mHandler 为空时不做 wifi 检查
				}
				break;
			}
			// Forwarded only when there is a payload and a UI handler.
			case RECEIVE_INFRARED_ALARM:
				if (mHandler != null && msg.obj != null) {
					Message infraredMsg = mHandler.obtainMessage();
					infraredMsg.what = RECEIVE_INFRARED_ALARM;
					infraredMsg.obj = msg.obj;
					mHandler.sendMessage(infraredMsg);
				}
				break;
			// Reply to the camera-list request made for verify failure 143. arg1 1 means obj holds
			// a Queue of ISC3 records.
			case GET_ENR:
				Log.e(TAG, "GET_ENR      return====================");
				if (msg.arg1 == 1) {
					@SuppressWarnings("unchecked")
					Queue<ISC3> gISC3BU_isc3s = (Queue<ISC3>) msg.obj;
					// Home ids are synchronised against L.cameraList before the search, and the
					// first record whose id equals this mac is used.
					gISC3BU_isc3s = CommonMethod.syncCamerahomeid(L.cameraList, gISC3BU_isc3s);
					boolean isHaveISC3 = false;
					ISC3 currentIsc3 = null;
					if (gISC3BU_isc3s != null && gISC3BU_isc3s.size() > 0) {
						for (ISC3 isc3 : gISC3BU_isc3s) {
							if (isc3.getiSC3ID().equals(mac)) {
								isHaveISC3 = true;
								currentIsc3 = isc3;
								break;
							}
						}
					}
					// When this camera is found, its Enr value is copied into the entry under
					// L.currentCameraMac and into controlDataProcess. When it is missing, nothing
					// changes.
					if (isHaveISC3) {
						Log.p(TAG, "GET_ENR      return====================currentIsc3.getEnr()==" + currentIsc3.getEnr());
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
							Log.d(TAG, "L.cameraList.get(L.currentCameraMac) = " + L.cameraList.get(L.currentCameraMac).toString());
						}
						if (currentIsc3.getEnr() == null) {
							Log.d(TAG, "currentIsc3.getEnr() = null");
						} else {
							Log.d(TAG, "currentIsc3.getEnr() = " + currentIsc3.getEnr());
						}
						// Needs L.cameraList and an entry for L.currentCameraMac; the lines above
						// only log when they are missing.
						L.cameraList.get(L.currentCameraMac).setEnr(currentIsc3.getEnr());
						controlDataProcess.setEnr(currentIsc3.getEnr());
					}
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Receives control-path events from the TUTK model: connection mode, control data, creation
	 * success and failure, send results, and status codes passed through to the UI.
	 */
	TUTKAVModelCallBack tutkAVCallBackControl = new TUTKAVModelCallBack() {

		@Override
		public void returnMsg(Message msg) {
			switch (msg.what) {
			// obj is a Byte connection mode. It is stored as a decimal string in the firmware
			// record and in the camera entry, then forwarded unchanged with code 927.
			case 927: {// 连接模式
				int model = (Byte) msg.obj;

				L.setIsc3FirmwareVersion("", mac, "", "", "", model + "");
				if (L.cameraList != null && L.cameraList.size() > 0 && L.cameraList.get(mac) != null) {
					L.cameraList.get(mac).setConnectionModel(model + "", "tutkAVCallBackControl");
				}
				Log.e(TAG, "获取到连接模式：" + L.cameraList.get(mac).getConnectionModel("tutkAVCallBackControl") + "-----------");
				if (mHandler != null) {
					Message modelMsg = mHandler.obtainMessage();
					modelMsg.what = 927;
					modelMsg.obj = msg.obj;
					mHandler.sendMessage(modelMsg);
				}
				break;
			}
			// Only arg1 6 payloads are control data; they go to controlDataProcess for parsing.
			case 925:// 收到数据
				if (msg.arg1 == 6 && msg.obj != null) {
					controlDataProcess.processData((byte[]) msg.obj);// 指令解析处理
				}
				break;
			// Creation failed. The queue head gets its timeout, and all connection flags are
			// cleared. Unless the session is being stopped, the failure is forwarded as 922 and
			// counted. The first and second failures stop and recreate the connection; the third
			// sends 928 and resets the count. That makes at most three attempts before 928.
			case 922:// 连接创建失败
				Log.d(TAG, "tutkAVCallBack: creat tutk failed: mac=" + mac + ", isStopReceiveData=" + isStopReceiveData + ", msg.arg1=" + msg.arg1 + ", msg.arg2=" + msg.arg2);
				clearCommands();
				isCreatingTutk = false;
				isConnectSuccess = false;
				isControlChannelCreated = false;
				if (!isStopReceiveData) {
					if (mHandler != null) {
						Message failedMsg = mHandler.obtainMessage();
						failedMsg.what = 922;
						failedMsg.arg1 = msg.arg1;
						failedMsg.arg2 = msg.arg2;
						mHandler.sendMessage(failedMsg);
					}

					Log.e(TAG, "增加前：tutkCreateFailedCount==" + tutkCreateFailedCount);
					tutkCreateFailedCount++;
					Log.e(TAG, "增加后：tutkCreateFailedCount==" + tutkCreateFailedCount);

					if (tutkCreateFailedCount < 3) {
						// The old connection is stopped before a new one is created for the same
						// uid.
						tutkAVModel.stop(uid);
						if (!isStopReceiveData)
							createAVTutk("tutkAVCallBackControl");
					} else {
						if (mHandler != null) {
							Message failedMsg = mHandler.obtainMessage();
							failedMsg.what = 928;
							failedMsg.arg1 = msg.arg1;
							failedMsg.arg2 = msg.arg2;
							mHandler.sendMessage(failedMsg);
						}
						tutkCreateFailedCount = 0;
						Log.e(TAG, "销毁后，计数器清0：tutkCreateFailedCount==" + tutkCreateFailedCount);
					}
				}
				break;
			// Creation succeeded, so the failure count is reset. The connect sequence then starts
			// with an empty command queue, unless the session was stopped meanwhile; in that case
			// the new connection is closed again.
			case 921:// 连接创建成功
				Log.d(TAG, "tutkAVCallBack: creat tutk success! mac==" + mac + ",isStopReceiveData=" + isStopReceiveData);
				tutkCreateFailedCount = 0;
				Log.e(TAG, "连接成功后，计数器清0：tutkCreateFailedCount==" + tutkCreateFailedCount);
				isCreatingTutk = false;
				if (!isStopReceiveData) {
					removeAllCommands("TUTK_AV_CREAT_SUCCESS");
					startConnectCamera();
				} else {
					tutkAVModel.stop(uid);
				}
				break;
			// These status codes are forwarded to the UI unchanged and without arguments.
			case 520:
			case 524:
			case 525:
			case 530:
				if (mHandler != null) {
					mHandler.sendEmptyMessage(msg.what);
				}
				break;
			// 526 is forwarded with its arg1 kept.
			case 526:
				if (mHandler != null) {
					Message errMsg = mHandler.obtainMessage(msg.what, msg.arg1, 0);
					mHandler.sendMessage(errMsg);
				}
				break;
			// Send failed. A command with a timeout gets its timeout message at once instead of
			// waiting for the watch timer. It is then removed from the queue if it is there.
			case 9:// 发送失败
				Log.e(TAG + "tutkAVCallBack", "send data failed!!!!!!!!,mac=" + mac);
				if (msg.obj != null) {
					CommandInfo cmd = (CommandInfo) msg.obj;
					if (cmd.getTimeout() > 0) {
						if (cmd.getHandler() != null && cmd.getTimeoutMessage() != null) {
							cmd.getHandler().sendMessage(cmd.getTimeoutMessage());
						}
					}
					cameraCmd.remove(cmd);
				}
				break;
			// Send succeeded. Only commands that expect an answer and have a handler are queued.
			// Others get no tracking and never reach timeoutWatchControl.
			case 11:// 发送成功
				if (msg.obj != null) {
					CommandInfo cmd = (CommandInfo) msg.obj;
					if (cmd != null && cmd.getAnswerCmdNum() > 0 && cmd.getHandler() != null) {// 需要等待应答的命令加入队列
						cameraCmd.add(cmd);
						Log.d(TAG, "接收信息的队列一共有：" + cameraCmd.size());

					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives video frames (arg1 7). Frames are decoded only while the mac is in
	 * L.isc3ConnectMac, the session is not stopped, and both a decoder and a view exist. After
	 * stopConnection clears the view, no decoding happens.
	 */
	TUTKAVModelCallBack tutkAVCallBackVideo = new TUTKAVModelCallBack() {

		@Override
		public void returnMsg(Message msg) {
			if (msg.arg1 == 7) {
				if (L.isc3ConnectMac.get(mac) == null)
					return;
				if (!isStopReceiveData) {
					if (msg.obj != null && h264 != null && img_display != null) {

						byte[] videoData = (byte[]) msg.obj;

						// playH264Video returns a message whose obj is the bitmap. Its arg1 and
						// arg2 are passed on to DISPLAY_WIDTH_AND_HEIGHT. Frames that give no
						// bitmap are not displayed.
						Message bitMsg = h264.playH264Video(videoData);

						if (bitMsg != null && bitMsg.obj != null) {
							Bitmap bp = (Bitmap) bitMsg.obj;
							// first receive data ,stop animation and
							// progress dialog

							if (!isFirstReceiveData) {
								// The first decoded frame is one of the two places that set
								// isConnectSuccess, which gates speech, audio-info polling and
								// rate calculation.
								isConnectSuccess = true;
								isFirstReceiveData = true;
								Log.d(TAG + "tutkAVCallBackVideo", "first receive isc3 image, uid=" + uid + ", mac=" + mac);
								Log.e(TAG, "收到第一帧图像,连接一共用时：" + (System.currentTimeMillis() - startTime));
								if (mHandler != null) {
									mHandler.sendEmptyMessage(RECEIVE_ISC3_IMAGE);
								}
							}
							Message message = new Message();
							message.what = DISPLAY_CAMERA_VIDEO;
							message.obj = bp;
							message.arg1 = bitMsg.arg1;
							message.arg2 = bitMsg.arg2;
							// The bitmap goes through the internal handler, so the view is updated
							// on that handler's thread rather than on this callback's.
							handler.sendMessage(message);
							// Only displayed frames reset the stall counter; frames that fail to
							// decode let it keep counting toward 30.
							timerCount = 0;

							// 只有显示后才开始计算码流
							if (isCaluteRate) {
								// Bytes count only for displayed frames, while normalFrameCount
								// below counts every frame received.
								byteCount += videoData.length;
							}
						}
					}
					if (isCaluteRate) {
						normalFrameCount++;
					}
				}
			} else {
				Log.d(TAG + "tutkAVCallBackVideo", "no video data from " + mac + ", msg.arg1=" + msg.arg1);
			}
		}
	};

	/**
	 * Receives audio; only arg1 8 payloads with data are passed on.
	 */
	TUTKAVModelCallBack tutkAVCallBackAudio = new TUTKAVModelCallBack() {

		@Override
		public void returnMsg(Message msg) {

			switch (msg.what) {
			case 925:// 收到数据
				if (msg.arg1 == 8 && msg.obj != null) {
					byte[] audioData = (byte[]) msg.obj;
					if (audioData != null && audioData.length > 0) {
						// The payload is copied before it is handed over, so the receiver gets an
						// array of its own.
						byte[] tempdata = new byte[audioData.length];
						System.arraycopy(audioData, 0, tempdata, 0, audioData.length);
						AudioDataProcess.getAudioDataProcessInstance().setAudioPCMDataArray(tempdata);
					}
				}
				break;
			}
		}
	};

	/**
	 * 生成 message 用于 handler
	 * 
	 * 
	 */

	private Message getMessage(int what, int type, int pram, Object obj) {
		// Builds a fresh Message rather than taking one from a pool. Commands here use
		// getMessage(2, 2, 0, null) as their timeout message: what 2, arg1 2 and a null obj.
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = type;
		msg.arg2 = pram;
		msg.obj = obj;
		return msg;
	}

	/**
	 * 报警查询
	 * 
	 * 
	 */
	public void cameraAlertSearch(final Handler handler) {

		// Queries alarm state with request 600 and answer 601. The reply handler binds to the
		// calling thread's Looper, so this method, like the others that create handlers, must run
		// on a thread that has one. A reply reaches the caller as what SUCCESS with the raw bytes;
		// bytes 4 and 6 are logged as motion and sound alarm state. The timeout message is what
		// FAIL with a null obj, which the local handler turns into a what 2 message.
		Handler hadler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.i(TAG + "cameraAlertSearch", "data:" + ByteOperator.byteArrayToHexString(data));
					Message alartMsg = new Message();
					alartMsg.what = SUCCESS;
					alartMsg.obj = data;
					handler.sendMessage(alartMsg);
					Log.d(TAG + "cameraAlartSearch", " 移动报警状态：" + data[4] + "  声音报警状态：" + data[6]);
				} else {
					handler.sendMessage(getMessage(2, 2, 0, null));
				}

				return false;
			}
		});

		byte[] data = ISC3TUTKProtocol.K600_queryCameraAlarmRequest(1234, cameraType);
		Log.i(TAG + "cameraAlertSearch", "send 600 data:" + ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd600 = new CommandInfo(600, data, uid, IOTYPE_USER_DEFINED_START);
		cmd600.setHandler(hadler);
		cmd600.setAnswerCmdNum(601);
		Message msg = new Message();
		msg.what = FAIL;

		cmd600.setTimeoutMessage(msg);
		cmd600.setTimeout(SEND_COMMAND_TIMEOUT);
		tutkAVModel.sendData(cmd600);
	}

	/***
	 * 报警设置
	 * 
	 */

	public void cameraAlertSet(final Handler alerthandler, byte[] textData) {

		// Sets alarm options with request 602 and answer 603. textData must hold at least 10
		// bytes, and bytes 4 to 9 are sent; a shorter array sends nothing, so the handler never
		// hears back. Reply byte 4 equal to 1 gives SUCCESS; anything else, or a timeout, gives
		// what 2 with arg1 1.
		Handler hadler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.p(TAG + "cameraAlertSet", "data:" + ByteOperator.byteArrayToHexString(data));
					if (data[4] == 1) {
						alerthandler.sendEmptyMessage(SUCCESS);
					} else {
						alerthandler.sendMessage(getMessage(2, 1, 0, null));
					}

					Log.d(TAG + "cameraAlartSearch", " 报警设置状态：" + data[4]);
				} else {
					alerthandler.sendMessage(getMessage(2, 1, 0, null));
				}

				return false;
			}
		});

		if (textData.length >= 10) {
			byte[] data = ISC3TUTKProtocol.K602_setCameraAlarmRequest(1234, textData[4], textData[5], textData[6], textData[7], textData[8], textData[9], cameraType);
			Log.i(TAG + "cameraAlertSet", "send 602 data:" + ByteOperator.byteArrayToHexString(data));
			CommandInfo cmd602 = new CommandInfo(602, data, uid, IOTYPE_USER_DEFINED_START);
			cmd602.setHandler(hadler);
			cmd602.setAnswerCmdNum(603);
			cmd602.setTimeout(SEND_COMMAND_TIMEOUT);
			cmd602.setTimeoutMessage(getMessage(2, 2, 0, null));
			tutkAVModel.sendData(cmd602);
		}

	}

	/**
	 * camera display state
	 * 
	 */
	public int getCameraDisplayState(final Handler handler) {
		// Asks for video settings with request 403 and answer 404 and returns 0 at once. The
		// result comes later to handler as what SUCCESS with the raw reply, or what 2 on timeout.
		// One Message object is prepared here and filled in by the reply handler.
		final Message message = new Message();
		Handler hadler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.i(TAG + "getDisplay", "data:" + ByteOperator.byteArrayToHexString(data) + "  status:" + data[4]);
					message.what = SUCCESS;
					message.obj = data;
				} else {
					message.what = 2;

				}
				handler.sendMessage(message);
				return false;
			}
		});

		byte[] data = ISC3TUTKProtocol.K403_videoParamesCheckRequest(1234, cameraType);
		Log.i(TAG + "getDisplay", "send 403 data:" + ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd403 = new CommandInfo(403, data, uid, IOTYPE_USER_DEFINED_START);
		cmd403.setHandler(hadler);
		cmd403.setAnswerCmdNum(404);
		cmd403.setTimeoutMessage(getMessage(2, 2, 0, null));
		cmd403.setTimeout(SEND_COMMAND_TIMEOUT);
		tutkAVModel.sendData(cmd403);
		return 0;

	}

	/**
	 * camera set display state
	 * 
	 * @param dataText
	 */
	public Boolean setCameraDisplayState(final Handler handler, byte[] dataText) {
		// Sets video settings with request 401 and answer 402. dataText needs at least 9 bytes, of
		// which bytes 5 to 8 are sent; a shorter array sends nothing. The return value is null
		// either way, and the outcome arrives on handler as in getCameraDisplayState.
		final Message message = new Message();
		Handler hadler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.i(TAG + "setDisplay", "data:" + ByteOperator.byteArrayToHexString(data) + "  status:" + data[4]);
					message.what = SUCCESS;
					message.obj = data;
				} else {
					message.what = 2;

				}
				handler.sendMessage(message);
				return false;
			}
		});

		if (dataText.length >= 9) {
			int codeStream = dataText[5];// bitrate
			int imageSize = dataText[6];// resolution
			int imageFitHorizontal = dataText[7];// 水平翻转
			int imageFitVertical = dataText[8];// 垂直翻转

			byte[] data = ISC3TUTKProtocol.K401_videoDataRequest(1234, codeStream, imageSize, imageFitHorizontal, imageFitVertical, cameraType);
			Log.i(TAG + "setDisplay", "send 401 data:" + ByteOperator.byteArrayToHexString(data));
			CommandInfo cmd401 = new CommandInfo(401, data, uid, IOTYPE_USER_DEFINED_START);
			cmd401.setHandler(hadler);
			cmd401.setAnswerCmdNum(402);
			cmd401.setTimeoutMessage(getMessage(2, 2, 0, null));
			cmd401.setTimeout(SEND_COMMAND_TIMEOUT);
			tutkAVModel.sendData(cmd401);
		}
		return null;

	}

	/**
	 * camera nightlight state
	 * 
	 */
	public int getCameraNightLightState(final Handler handler) {

		// Reads night-light state with request 180 and answer 181. Success is what SUCCESS with
		// reply byte 4 in arg1; a timeout is what 2. Returns 0 before any reply.
		Handler hadler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				Message nightStatus = new Message();
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.i(TAG + "getNightLight", "data:" + ByteOperator.byteArrayToHexString(data) + "  status:" + data[4]);
					nightStatus.what = SUCCESS;
					nightStatus.arg1 = data[4];
				} else {
					nightStatus.what = 2;

				}
				handler.sendMessage(nightStatus);
				return false;
			}
		});

		byte[] data = ISC3TUTKProtocol.K180_queryCameraNightLight(1234, cameraType);
		Log.i(TAG + "GetNightLight", "send 180 data:" + ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd180 = new CommandInfo(180, data, uid, IOTYPE_USER_DEFINED_START);

		cmd180.setHandler(hadler);
		cmd180.setAnswerCmdNum(181);
		cmd180.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd180.setTimeoutMessage(getMessage(2, 2, 0, null));

		tutkAVModel.sendData(cmd180);
		return 0;

	}

	/**
	 * camera set night light
	 * 
	 * @param val
	 *            参数值
	 */
	public Boolean setCameraNightLightState(final Handler handler, int val) {

		// Sets the night light to val with request 182 and answer 183. Reply byte 4 equal to 1
		// sends SUCCESS; any other byte, or a timeout, sends 2.
		Handler hadler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.i(TAG + "setCameraNightLightState", "data:" + ByteOperator.byteArrayToHexString(data) + "  status:" + data[4]);
					if (data[4] == 1) {
						handler.sendEmptyMessage(SUCCESS);
					} else {
						handler.sendEmptyMessage(2);
					}

				} else {
					handler.sendEmptyMessage(2);

				}

				return false;
			}
		});

		byte[] data = ISC3TUTKProtocol.K182_setCameraNightLight(1234, val, cameraType);
		Log.i(TAG + "setNightLight", "send 182 data:" + ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd182 = new CommandInfo(182, data, uid, IOTYPE_USER_DEFINED_START);

		cmd182.setHandler(hadler);
		cmd182.setAnswerCmdNum(183);
		cmd182.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd182.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd182);
		return null;

	}

	/**
	 * 摄像头转动命令
	 * 
	 * @param horizontal
	 *            水平
	 * @param vertical
	 *            垂直
	 */
	public void cameraRoundRequest(final Handler uiHandler, int horizontal, int vertical) {
		// Sends request 503 with answer 504, with the fixed value 5 after each direction. The
		// caller's handler is itself the reply target, so it gets the raw reply in obj, or the
		// timeout message with what 2 and a null obj.
		byte[] data = ISC3TUTKProtocol.k503_roundCameraeRequest(1234, horizontal, 5, vertical, 5, cameraType);
		Log.i(TAG + "cameraRoundRequest", "send 503 data:" + ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd503 = new CommandInfo(503, data, uid, IOTYPE_USER_DEFINED_START);
		cmd503.setHandler(uiHandler);
		cmd503.setAnswerCmdNum(504);
		cmd503.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd503.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd503);
	}

	/**
	 * 打开或关闭通道
	 * 
	 * @param state
	 * @param channelIndex
	 */
	public void openCloseChannel(final int state, final int channelIndex) {
		// Opens or closes channel channelIndex with request 2001 and answer 2002, waiting 30
		// ticks. The result goes to mHandler through getMsg, not to a caller handler. A 6-byte
		// reply echoes the channel in byte 4 and holds the result in byte 5. A reply for another
		// channel, any other length, or the timeout (whose message has a null obj) reports result
		// 2. A matching reply for a channel other than 2 or 3 sends nothing.
		Handler openAudioHadler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				byte[] data = (byte[]) msg.obj;
				if (data != null && data.length == 6) {
					Log.w(TAG + "openCloseChannel", "data:" + ByteOperator.byteArrayToHexString(data) + ",data[4]=" + data[4] + ",channelId=" + channelIndex);
					if (data[4] == channelIndex) {
						if (mHandler != null) {
							if (channelIndex == 2) {
								mHandler.sendMessage(getMsg(state, channelIndex, data[5]));
							} else if (channelIndex == 3) {
								mHandler.sendMessage(getMsg(state, channelIndex, data[5]));
							}
						}
					} else {
						Log.w(TAG, "receive illegal data");
						if (mHandler != null) {
							mHandler.sendMessage(getMsg(state, channelIndex, 2));
						}
					}

				} else {
					if (mHandler != null) {
						Log.w(TAG, "收到超时消息");
						mHandler.sendMessage(getMsg(state, channelIndex, 2));
					}
				}

				return false;
			}
		});

		Log.w(TAG + "openCloseChannel", "send 2001 data: camera type=" + cameraType);
		byte[] data = ISC3TUTKProtocol.K2001_openAndCloseCameraChannelRequest(ISC3CameraProcess.currentCameraPWD, channelIndex, state, cameraType);
		Log.w(TAG + "openCloseChannel", "send 2001 data:" + ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd2001 = new CommandInfo(2001, data, uid, IOTYPE_USER_DEFINED_START);
		cmd2001.setHandler(openAudioHadler);
		cmd2001.setAnswerCmdNum(2002);
		cmd2001.setTimeout(SEND_COMMAND_TIMEOUT + SEND_COMMAND_TIMEOUT);
		cmd2001.setTimeoutMessage(getMsg(state, channelIndex, 2));

		tutkAVModel.sendData(cmd2001);

		Log.e(TAG, "cmd2001 handler=" + openAudioHadler.toString());

	}

	/**
	 * 
	 * @param state
	 *            1-开启，其他-关闭
	 * @param channelId
	 *            2-音频，3-对讲
	 * @param result
	 *            1-成功，其他-失败
	 */
	private Message getMsg(final int state, final int channelId, int result) {
		// Maps state, channel and result to a what code and puts result in arg1. Example: state 1,
		// channel 3, result 1 gives OPEN_SPEEK_SUCCESS (125); state 2, channel 2, result 2 gives
		// CLOSE_AUDIO_FAILED (112). Any other channel leaves what at 0.
		Log.e(TAG, "state==" + state + ",channelId==" + channelId + ",result==" + result);
		int what = 0;
		switch (channelId) {
		case 2:
			if (result == 1) {
				what = state == 1 ? OPEN_AUDIO_SUCCESS : CLOSE_AUDIO_SUCCESS;
			} else {
				what = state == 1 ? OPEN_AUDIO_FAILED : CLOSE_AUDIO_FAILED;
			}
			break;
		case 3:
			if (result == 1) {
				what = state == 1 ? OPEN_SPEEK_SUCCESS : CLOSE_SPEEK_SUCCESS;
			} else {
				what = state == 1 ? OPEN_SPEEK_FAILED : CLOSE_SPEEK_FAILED;
			}
			break;
		}
		Log.e(TAG, "what==" + what);
		Message message = new Message();
		message.what = what;
		message.arg1 = result;
		return message;
	}

	/**
	 * 获取音频帧信息
	 * 
	 */
	public void getAudioFrameInfo() {
		// Polls the client for audio frame info every 100 ms on a Timer thread, starting at once.
		// Success sends GET_AUDIO_ENCODE_INFO_SUCCESS with the info. After 20 empty polls, about
		// two seconds, it sends GET_AUDIO_ENCODE_INFO_FAILED. Polling ends silently if the
		// connection drops or the client disappears, and nothing starts without a client at call
		// time. Exceptions are logged and polling goes on.
		final TUTKAVClient client = tutkAVModel.getAVClient(uid);
		if (client != null) {
			final Timer audioTimer = new Timer();
			TimerTask audioTimerTask = new TimerTask() {

				int getAudioCount = 0;

				@Override
				public void run() {
					try {
						Log.e(TAG, "getAudioCount==" + getAudioCount);
						if (isConnectSuccess) {
							TUTKAVClient mClient = tutkAVModel.getAVClient(uid);
							if (mClient != null) {
								FrameHeadInfo info = mClient.getAudioFrameInfo();
								if (info != null) {
									this.cancel();
									audioTimer.cancel();
									if (mHandler != null) {
										Message audioInfoMsg = new Message();
										audioInfoMsg.what = GET_AUDIO_ENCODE_INFO_SUCCESS;
										audioInfoMsg.obj = info;
										mHandler.sendMessage(audioInfoMsg);
									}
								} else {
									getAudioCount++;
									if (getAudioCount >= 20) {
										this.cancel();
										audioTimer.cancel();
										if (mHandler != null) {
											mHandler.sendEmptyMessage(GET_AUDIO_ENCODE_INFO_FAILED);
										}
									}
								}
							} else {
								this.cancel();
								audioTimer.cancel();
							}
						} else {
							this.cancel();
							audioTimer.cancel();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "err:" + e.getMessage());
					}

				}
			};
			audioTimer.schedule(audioTimerTask, 0, 100);

		}
	}

	/**
	 * Saves the last frame as mac.png into C.last_image_path. Errors are logged rather than
	 * thrown, and nothing is written before the first frame.
	 */
	private void saveLastImage() {
		Log.e(TAG + "saveLastImage", "camera mac=" + mac);
		try {

			if (screenShotBmp != null) {
				String fileName = mac + ".png";
				CommonMethod.saveBitmapToPath(screenShotBmp, C.last_image_path, fileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + "saveLastImage", "error:" + e.getMessage());
		}
	}

	/**
	 * Same as saveLastImage, but with a folder and file name chosen by the caller.
	 */
	public void saveLastImageToPath(String path, String fileName) {
		Log.e(TAG + "saveLastImageToPath", "path=" + path);
		Log.e(TAG + "saveLastImageToPath", "fileName=" + fileName);
		try {
			if (screenShotBmp != null) {
				CommonMethod.saveBitmapToPath(screenShotBmp, path, fileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + "saveLastImageToPath", "error:" + e.getMessage());
		}

	}

	/**
	 * Requests the video channel with command 150. It has no answer number, so success shows up
	 * only as CHANNEL_CREAT_SUCCESS with arg1 L.CAMERA_FLAG_VIDEO on the internal handler.
	 */
	private void createVideoChannel() {

		byte[] data150 = ISC3TUTKProtocol.K150_creatCameraChannel(ISC3CameraProcess.currentCameraPWD, L.camConnectUserName, L.CAMERA_FLAG_VIDEO, cameraType);
		Log.i(TAG + "protocolControl", "send command 150_video data:" + ByteOperator.byteArrayToHexString(data150));
		CommandInfo cmd = new CommandInfo(150, data150, uid, IOTYPE_USER_DEFINED_START);
		tutkAVModel.sendData(cmd);

	}

	/**
	 * Same as createVideoChannel, but for the audio channel; its success case triggers
	 * AUTO_CLOSE_AUDIO.
	 */
	private void createAudioChannel() {
		byte[] data150 = ISC3TUTKProtocol.K150_creatCameraChannel(ISC3CameraProcess.currentCameraPWD, L.camConnectUserName, L.CAMERA_FLAG_AUDIO, cameraType);
		Log.p(TAG + "protocolControl", "send command 150_audio data:" + ByteOperator.byteArrayToHexString(data150));
		CommandInfo cmd150 = new CommandInfo(150, data150, uid, IOTYPE_USER_DEFINED_START);
		tutkAVModel.sendData(cmd150);
	}

	/**
	 * Sets bit rate and resolution: request 401 (answer 402) for camera types 2 and 4, or 405
	 * (answer 406) for type 5. The result goes to uiHandler as AUTO_SET_DISPLAY_SATTUS or
	 * USER_SET_DISPLAY_STATUS, with reply bytes 4 and 5 in arg1 and arg2, or arg1 2 on timeout. A
	 * null uiHandler, another camera type or an unlisted bit rate sends nothing, and no result
	 * comes.
	 */
	public void setDisplayStatus(boolean isAuto, final Handler uiHandler, int bitrate, boolean isFilp) {
		if (uiHandler != null) {
			final Handler displayStatehandler = uiHandler;
			final Message message = new Message();
			message.what = isAuto ? AUTO_SET_DISPLAY_SATTUS : USER_SET_DISPLAY_STATUS;
			Handler hadler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					if (msg.obj != null) {
						byte[] data = (byte[]) msg.obj;
						Log.i(TAG + "setDisplay", "data:" + ByteOperator.byteArrayToHexString(data) + "  status:" + data[4]);
						message.arg1 = data[4];
						message.arg2 = data[5];
						message.obj = data;
						displayStatehandler.sendMessage(message);
					} else {
						message.arg1 = 2;
						displayStatehandler.sendMessage(message);
					}
					return true;
				}

			});

			byte[] data = null;
			Log.e(TAG + "setDisplayStatus", "displayStatus=" + L.displayStatus + ",state==" + bitrate);
			// Type 2 table: HD 50 uses resolution 1, FLUENCY 20 uses 2 and TOPSPEED 10 uses 4, all
			// with flip values 1 and 1.
			if (cameraType == 2) {
				switch (bitrate) {
				case HD:
					data = ISC3TUTKProtocol.K401_videoDataRequest(1234, (byte) bitrate, 1, 1, 1, cameraType);
					break;
				case FLUENCY:
					data = ISC3TUTKProtocol.K401_videoDataRequest(1234, (byte) bitrate, 2, 1, 1, cameraType);
					break;

				case TOPSPEED:
					data = ISC3TUTKProtocol.K401_videoDataRequest(1234, (byte) bitrate, 4, 1, 1, cameraType);
					break;
				}
			} else if (cameraType == 4) {
				// Type 4 table: resolution 1, 5 or 6 for HD, FLUENCY or TOPSPEED. isFilp switches
				// both flip values from 1 to 2, and HD with flip also sends bit rate 100 instead
				// of 50.
				switch (bitrate) {
				case HD:
					if (isFilp) {
						data = ISC3TUTKProtocol.K401_videoDataRequest(1234, 100, 1, 2, 2, cameraType);
					} else {
						data = ISC3TUTKProtocol.K401_videoDataRequest(1234, (byte) bitrate, 1, 1, 1, cameraType);
					}
					break;
				case FLUENCY:
					if (isFilp) {
						data = ISC3TUTKProtocol.K401_videoDataRequest(1234, (byte) bitrate, 5, 2, 2, cameraType);
					} else {
						data = ISC3TUTKProtocol.K401_videoDataRequest(1234, (byte) bitrate, 5, 1, 1, cameraType);
					}
					break;

				case TOPSPEED:

					if (isFilp) {
						data = ISC3TUTKProtocol.K401_videoDataRequest(1234, (byte) bitrate, 6, 2, 2, cameraType);
					} else {
						data = ISC3TUTKProtocol.K401_videoDataRequest(1234, (byte) bitrate, 6, 1, 1, cameraType);
					}
					break;
				}
			} else if (cameraType == 5) {
				// Type 5 table: UHD_LAN and UHD give size 7, HD gives 1, FLUENCY 2, TOPSPEED 3 and
				// F360p 5. For example, bitrate 25 sends a 405 request with size 5.
				switch (bitrate) {
				case UHD_LAN:
					data = ISC3TUTKProtocol.K405_setVideoSize(1234, cameraType, bitrate, 7);
					break;
				case HD:
					data = ISC3TUTKProtocol.K405_setVideoSize(1234, cameraType, bitrate, 1);
					break;
				case FLUENCY:
					data = ISC3TUTKProtocol.K405_setVideoSize(1234, cameraType, bitrate, 2);
					break;

				case TOPSPEED:
					data = ISC3TUTKProtocol.K405_setVideoSize(1234, cameraType, bitrate, 3);
					break;
				case F360p:
					data = ISC3TUTKProtocol.K405_setVideoSize(1234, cameraType, bitrate, 5);
					break;
				case UHD:
					data = ISC3TUTKProtocol.K405_setVideoSize(1234, cameraType, bitrate, 7);
					break;
				}

				if (data != null) {
					CommandInfo cmd405 = new CommandInfo(405, data, uid, IOTYPE_USER_DEFINED_START);
					cmd405.setHandler(hadler);
					cmd405.setAnswerCmdNum(406);
					cmd405.setTimeout(SEND_COMMAND_TIMEOUT);
					cmd405.setTimeoutMessage(getMessage(isAuto ? AUTO_SET_DISPLAY_SATTUS : USER_SET_DISPLAY_STATUS, 2, 0, null));
					tutkAVModel.sendData(cmd405);

					Log.i(TAG + "setDisplay", "send 405 data:" + ByteOperator.byteArrayToHexString(data));
					// Returning here stops the 401 branch below from also sending for type 5.
					return;

				}

			}

			if (data != null) {
				Log.i(TAG + "setDisplay", "send 401/405 data:" + ByteOperator.byteArrayToHexString(data));
				CommandInfo cmd401 = new CommandInfo(401, data, uid, IOTYPE_USER_DEFINED_START);
				cmd401.setHandler(hadler);
				cmd401.setAnswerCmdNum(402);
				cmd401.setTimeout(SEND_COMMAND_TIMEOUT);
				cmd401.setTimeoutMessage(getMessage(isAuto ? AUTO_SET_DISPLAY_SATTUS : USER_SET_DISPLAY_STATUS, 2, 0, null));
				tutkAVModel.sendData(cmd401);
			}

		} // end if

	}

	/**
	 * Sends a 401 request for HD when L.displayStatus is not already HD. It has an answer number
	 * but no handler, so it is not queued and no result comes back. It is marked as an emergency
	 * command for the model.
	 */
	public void setDefaultHDDisplay() {
		Log.e(TAG + "setDefaultHDDisplay", "设置默认为高清模式   当前码流=" + L.displayStatus);
		if (L.displayStatus != HD) {
			byte[] data = ISC3TUTKProtocol.K401_videoDataRequest(1234, HD, 1, 1, 1, cameraType);
			CommandInfo cmd401 = new CommandInfo(401, data, uid, IOTYPE_USER_DEFINED_START);
			cmd401.setAnswerCmdNum(402);
			cmd401.setEmergency(true);
			tutkAVModel.sendData(cmd401);
		}

	}

	/**
	 * Speech starts only on a connected session; otherwise OPEN_SPEEK_FAILED is sent at once. Two
	 * results follow. The model's 929 or 930 reaches uiHandler through speekCallback, and 930 also
	 * starts SpeakDataProcess. The channel-3 open result reaches mHandler through
	 * openCloseChannel.
	 */
	public void startSpeak(final Handler uiHandler, final int sampleRate) {
		Log.d(TAG + "startSpeek", "start===");
		if (isConnectSuccess) {
			TUTKAVModelCallBack speekCallback = new TUTKAVModelCallBack() {

				@Override
				public void returnMsg(Message msg) {
					if (msg.what == 929) {
						if (uiHandler != null) {
							uiHandler.sendEmptyMessage(OPEN_SPEEK_FAILED);
						}
					} else if (msg.what == 930) {
						SpeakDataProcess speakP = SpeakDataProcess.getSpeakDataProcessInstance(sampleRate);
						speakP.start(uid);

						if (uiHandler != null) {
							uiHandler.sendEmptyMessage(OPEN_SPEEK_SUCCESS);
						}
					}
				}
			};

			tutkAVModel.startSpeak(uid, speekCallback);

			openCloseChannel(1, 3);

			Log.d(TAG + "startSpeek", "end===");
		} else {
			if (uiHandler != null) {
				uiHandler.sendEmptyMessage(OPEN_SPEEK_FAILED);
			}
		}

	}

	/**
	 * Stops local speech, closes channel 3 (result on mHandler) and ends speech in the model.
	 * Nothing happens when not connected.
	 */
	public void stopSpeak(int sampleRate) {
		Log.d("ISC3ConnectControl stopSpeek", "start, isConnectSuccess=" + isConnectSuccess);
		if (isConnectSuccess) {
			SpeakDataProcess speakP = SpeakDataProcess.getSpeakDataProcessInstance(sampleRate);
			speakP.stop();
			openCloseChannel(2, 3);
			tutkAVModel.stopSpeak(uid);
		}
	}

	/**
	 * Like stopSpeak, but without the channel-3 close request.
	 */
	public void stopSpeakServer(int sampleRate) {
		Log.d("ISC3ConnectControl stopSpeakServer", "start===");
		if (isConnectSuccess) {
			SpeakDataProcess speakP = SpeakDataProcess.getSpeakDataProcessInstance(sampleRate);
			speakP.stop();
			tutkAVModel.stopSpeak(uid);
		} else {
			Log.d("ISC3ConnectControl stopSpeakServer", "isConnectSuccess=" + isConnectSuccess);
		}
	}

	/**
	 * 根据应答命令号在队列中查找相应命令
	 * 
	 * @param cmdNum
	 * @return
	 */
	public CommandInfo getCmdByAnsNum(int cmdNum) {
		// Returns and removes the first queued command, in queue order, whose answer number
		// matches, or null when none does. Removing inside the for-each does not throw, since the
		// queue's iterator is weakly consistent and the loop breaks right away.
		CommandInfo info = null;
		for (CommandInfo cmd : cameraCmd) {
			int num = cmd.getAnswerCmdNum();
			Log.d("ISC3ConnectControl getCmdByNum", "num==" + num + "cmdNum=" + cmdNum);
			if (num == cmdNum) {
				info = cmd;
				Log.e(TAG, "找到该信息" + cameraCmd.size());
				cameraCmd.remove(cmd);
				Log.e(TAG, "移除该信息" + cameraCmd.size());
				break;
			}
		}
		return info;

	}

	/**
	 * Restarts the one-second watch timer. Any earlier timer is cancelled first, and the new task
	 * first runs after one second. The three checks run on the Timer thread.
	 */
	public void startWatchTimeout() {
		Log.e(TAG + "startWatchTimeout", "计时器开始工作，mac=" + mac);
		stopWatchTimeout();
		cameraConnWatchTimer = new Timer();
		cameraConnWatchTimerTask = new TimerTask() {

			@Override
			public void run() {

				if (isWatchConnection) {
					connectWatchControl();
				}
				if (isCaluteRate) {
					caluteWatchControl();
				}
				if (isWatchTimeout) {
					timeoutWatchControl();

				}

			}
		};
		cameraConnWatchTimer.schedule(cameraConnWatchTimerTask, 1000, 1000);
	}

	/**
	 * May be called when nothing is running. Both references are set to null, so the next start
	 * creates fresh objects.
	 */
	public void stopWatchTimeout() {
		Log.i(TAG, "stopWatchTimeout");

		if (cameraConnWatchTimerTask != null) {
			cameraConnWatchTimerTask.cancel();
			cameraConnWatchTimerTask = null;
		}
		if (cameraConnWatchTimer != null) {
			cameraConnWatchTimer.cancel();
			cameraConnWatchTimer = null;
		}

	}

	/**
	 * start watching
	 */
	public void startWatchingConnection() {
		// Resets all counters and starts the timer. calTimeCount goes to -1, so the first
		// connected tick is tick 0, which uses its own sample as the rate.
		Log.d(TAG, "startWatchingConnection  start,mac=" + mac);
		try {
			isWatchConnection = true;
			timerCount = 0;
			isCaluteRate = true;
			calTimeCount = -1;
			normalFrameCount = 0;
			byteCount = 0;
			startWatchTimeout();
			Log.d(TAG, "start watching end,mac=" + mac);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + "startWatchingConnection", "error:" + e.getMessage());
		}
	}

	/**
	 * 
	 * stop watching
	 */
	public void stopWatchingConnection() {
		// Stops the timer and clears every rate figure and counter, so a later start begins from
		// zero. It also turns off isCaluteRate, which stops the video callback from counting.
		Log.i(TAG, "---stopWatchingConnection");
		try {
			stopWatchTimeout();
			isWatchConnection = false;
			timerCount = 0;
			isCaluteRate = false;
			normalFrameCount = 0;
			downloadRate = 0;
			downloadRate1 = 0;
			downloadRate2 = 0;
			downloadRate3 = 0;
			byteCount = 0;
			calTimeCount = -1;
			Log.d(TAG + "stopWatchingConnection", "stop watching end,mac=" + mac);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + "stopWatchingConnection", "error:" + e.getMessage());
		}
	}

	/**
	 * Index of the current rate tick, -1 before the first one. It advances only on ticks where the
	 * session is connected.
	 */
	private int calTimeCount = -1;

	/**
	 * 检测时间计时器
	 */
	private void connectWatchControl() {
		// Counts ticks since the last displayed frame. At 30, about 30 seconds, watching stops and
		// CONNECTION_BREAK reaches the UI one second later. The stop resets the count, so the
		// break is reported once per watch run.
		timerCount++;
		if (timerCount == 30) {
			stopWatchingConnection();
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(CONNECTION_BREAK, 1000);
			}
			Log.d(TAG + "watchTask", "watching,connection is break,mac=" + mac);

		}
	}

	/**
	 * 获取数据率
	 */
	private void caluteWatchControl() {
		// Runs only while connected. The tick index picks the slot for this tick's KB: indexes 0
		// and 3 fill slot 1, 1 and 4 fill slot 2, 2 and 5 fill slot 3. Ticks 0 and 1 take their
		// own sample as the rate; from tick 2 on, the weights apply. Example: 102400, 204800 and
		// 307200 bytes on ticks 0 to 2 give 100, 200 and 300 KB, so tick 2 reports 0.2*100 +
		// 0.3*200 + 0.5*300 = 230.
		if (isConnectSuccess) {
			calTimeCount++;

			int weightFlag = (calTimeCount) % 3 + 1;
			int totalFramCount = normalFrameCount;
			// A tick without frames leaves every slot and downloadRate unchanged, so the previous
			// rate is reported again.
			if (totalFramCount > 0) {
				switch (weightFlag) {
				case 1:
					downloadRate1 = ((float) byteCount / 1024);
					if (calTimeCount == 0) {
						downloadRate = downloadRate1;

					} else {
						downloadRate = weight1 * downloadRate2 + weight2 * downloadRate3 + weight3 * downloadRate1;
					}
					break;
				case 2:
					downloadRate2 = ((float) byteCount / 1024);
					if (calTimeCount == 1) {
						downloadRate = downloadRate2;

					} else {
						downloadRate = weight1 * downloadRate3 + weight2 * downloadRate1 + weight3 * downloadRate2;
					}
					break;
				case 3:
					downloadRate3 = ((float) byteCount / 1024);
					downloadRate = weight1 * downloadRate1 + weight2 * downloadRate2 + weight3 * downloadRate3;
					break;

				}

			}

			float dee = 100.0f;
			// Truncates to two decimals: 12.3456 becomes 1234 hundredths, then 12.34.
			downloadRate = ((int) (downloadRate * 100)) / dee;
			if (mHandler != null && isCaluteRate) {
				Message message = mHandler.obtainMessage();
				message.what = DISPLAY_RATE_RESULT;

				// Sent as text of the form rate,downloadRate, for example 0.0,230.0.
				String result = rate + "," + downloadRate;
				message.obj = result;
				if (mHandler != null) {
					mHandler.sendMessage(message);
				}
			}

			// Both counters restart on every connected tick, so each sample covers about one
			// second.
			byteCount = normalFrameCount = 0;
			// After 36,000,000 ticks the index returns to -1, so the next tick is handled like the
			// very first one.
			if (calTimeCount == 360 * 1000 * 100) {
				calTimeCount = -1;
			}
		}

	}

	/**
	 * 超时计时器，处理队列中第一条设有超时的命令
	 */
	private void timeoutWatchControl() {

		// Runs once per watch-timer tick, so a command's timeout is a count of ticks.
		// SEND_COMMAND_TIMEOUT of 15 means about 15 seconds while the timer runs, and no aging
		// while it is stopped. Only the first queued command with a positive timeout ages;
		// commands behind it keep their count until they come first. Commands whose timeout is
		// not positive are never aged or removed here and are skipped.
		if (cameraCmd != null) {
			Iterator<CommandInfo> it = cameraCmd.iterator();
			while (it.hasNext()) {
				CommandInfo cmd = it.next();
				if (cmd.getTimeout() > 0) {
					int timeoutCount = cmd.getCount() + 1;
					cmd.setCount(timeoutCount);
					Log.e(TAG, "cmd " + cmd.getAnswerCmdNum() + ", count=" + cmd.getCount() + ",cmd.getTimeout=" + cmd.getTimeout());
					if (timeoutCount >= cmd.getTimeout()) {
						// The timeout message goes to the command's own handler. For most requests
						// here that is a local reply handler, which sees the null obj and reports
						// failure to its caller.
						Handler handler = cmd.getHandler();
						Message msg = cmd.getTimeoutMessage();
						if (handler != null && msg != null) {
							handler.sendMessage(msg);
							Log.e(TAG, "移除消息" + "cmd " + cmd.getAnswerCmdNum() + ", timeoutCount=" + cmd.getCount() + "," + "并发送超时消息");
						} else {
							Log.e(TAG, "cmd handler is null");
						}
						// Removing the expired command lets the next one start aging on the
						// following tick. A late answer then finds no matching entry in
						// getCmdByAnsNum, unless another command waits on the same answer number.
						cameraCmd.remove(cmd);
					}
					break;
				}
			}

		}

	}

	/**
	 * Cancels the watch timer when the object is finalised; the TUTK connection is released only
	 * by stopConnection.
	 */
	@Override
	protected void finalize() throws Throwable {
		stopWatchTimeout();
		super.finalize();
	}

	/**
	 * 获取红外报警状态
	 * 
	 * @param handler
	 * @return
	 */
	public int getInfraredState(final Handler handler) {

		// Reads infrared alarm state with request 1600 and answer 1601. Success is what SUCCESS
		// with arg1 1 when reply byte 4 is 1, and arg1 2 otherwise; a timeout is what 2. Returns 0
		// before any reply.
		Handler hadler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				Message infraredStatus = new Message();
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.p(TAG + "getInfraredState", "data:" + ByteOperator.byteArrayToHexString(data) + "  status:" + data[4]);
					infraredStatus.what = SUCCESS;
					if (data[4] == 1) {
						infraredStatus.arg1 = 1;

					} else {
						infraredStatus.arg1 = 2;

					}
				} else {
					infraredStatus.what = 2;

				}
				handler.sendMessage(infraredStatus);
				return false;
			}
		});

		byte[] data = ISC3TUTKProtocol.K1600_queryInfraredState(1234, cameraType);
		Log.p(TAG + "getInfraredState", "send 1600 data:" + ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd1600 = new CommandInfo(1600, data, uid, IOTYPE_USER_DEFINED_START);
		cmd1600.setHandler(hadler);
		cmd1600.setAnswerCmdNum(1601);
		cmd1600.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd1600.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd1600);
		return 0;

	}

	/**
	 * 设置红外报警状态
	 * 
	 * @param alarmOpen
	 * @param uploadPicture
	 * @param alarmVideoUpload
	 * @return
	 */
	public Boolean setInfraredState(final Handler handler, int alarmOpen, int uploadPicture, int alarmVideoUpload) {

		// Sets infrared alarm options with request 1602 and answer 1603. Reply byte 4 equal to 1
		// sends SUCCESS; anything else, or a timeout, sends 2. Returns null.
		Handler hadler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.i(TAG + "setInfraredState", "data:" + ByteOperator.byteArrayToHexString(data) + "  status:" + data[4]);
					if (data[4] == 1) {
						handler.sendEmptyMessage(SUCCESS);
					} else {
						handler.sendEmptyMessage(2);
					}

				} else {
					handler.sendEmptyMessage(2);

				}

				return false;
			}
		});

		byte[] data = ISC3TUTKProtocol.K1602_setInfraredState(1234, alarmOpen, uploadPicture, alarmVideoUpload, cameraType);
		Log.p(TAG + "setInfraredState", "send 1602 data:" + ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd1602 = new CommandInfo(1602, data, uid, IOTYPE_USER_DEFINED_START);

		cmd1602.setHandler(hadler);
		cmd1602.setAnswerCmdNum(1603);
		cmd1602.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd1602.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd1602);
		return null;

	}

	/**
	 * Reads alarm settings with request 3603 and answer 3604. The caller always gets
	 * GET_ISC5_ALARM_STATUS with a CameraAlarmSetting in obj. arg1 is SUCCESS only when the reply
	 * has at least 74 bytes, in which case the 70 bytes from offset 4 fill the setting. Shorter
	 * replies and timeouts give FAIL with a default setting.
	 */
	public void getCameraAlarmStatus(final Handler uihandler) {

		Handler getAlarmHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				Message message = new Message();
				message.what = GET_ISC5_ALARM_STATUS;
				CameraAlarmSetting cas = new CameraAlarmSetting("getCameraAlarmStatus");
				message.arg1 = FAIL;
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.i(TAG + "getCameraAlarmStatus", "data:" + ByteOperator.byteArrayToHexString(data));
					if (data.length >= 74) {
						byte[] alarmData = new byte[70];
						System.arraycopy(data, 4, alarmData, 0, 70);
						cas.setStatusByData(alarmData);
						message.arg1 = SUCCESS;
					}
				}

				message.obj = cas;
				uihandler.sendMessage(message);

				return false;
			}
		});

		byte[] data = ISC3TUTKProtocol.K3603_getAlarmSetting(1234, cameraType);
		Log.p(TAG + "getCameraAlarmStatus", "send 3603 data:" + ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd3603 = new CommandInfo(3603, data, uid, IOTYPE_USER_DEFINED_START);
		cmd3603.setHandler(getAlarmHandler);
		cmd3603.setAnswerCmdNum(3604);
		cmd3603.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3603.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd3603);
	}

	/**
	 * A null setting returns false without sending anything. Otherwise request 3601 (answer 3602)
	 * is sent and null is returned. The caller later gets SET_ISC5_ALARM_STATUS with arg1 SUCCESS
	 * when reply byte 4 is 1, or 2 otherwise and on timeout.
	 */
	public Boolean setISC5AlarmStatus(final Handler handler, final CameraAlarmSetting alarmSeetting) {
		if (alarmSeetting == null)
			return false;

		Log.d(TAG + "setISC5AlarmStatus", "alarmSeetting=\n" + alarmSeetting.toString());

		Handler setIsc5AlarmHadler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				Log.e(TAG + "setISC5AlarmStatus", "收到消息,msg.what=" + msg.what);
				Message message = new Message();
				message.what = SET_ISC5_ALARM_STATUS;
				message.arg1 = 2;
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.i(TAG + "setISC5AlarmStatus", "data:" + ByteOperator.byteArrayToHexString(data) + "  status:" + data[4]);
					if (data[4] == 1) {
						message.arg1 = SUCCESS;
					}

				}

				handler.sendMessage(message);
				return false;
			}
		});

		byte[] data = ISC3TUTKProtocol.K3601_setAlarmSetting(1234, alarmSeetting, cameraType);
		Log.p(TAG + "setISC5AlarmStatus", "send 3601data:" + ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd3601 = new CommandInfo(3601, data, uid, IOTYPE_USER_DEFINED_START);
		cmd3601.setHandler(setIsc5AlarmHadler);
		cmd3601.setAnswerCmdNum(3602);
		cmd3601.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3601.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd3601);
		return null;

	}

	/**
	 * Cameras with protocol 4.3 use getCameraStorageStatus (request 3751); others use request 3701
	 * with answer 3702. Both return 0 right away and report through handler.
	 */
	public int getLocalStorageStatus(final Handler handler, CameraInfo cameraInfo) {

		int result = 0;
		if (cameraInfo.isSupportProtocolV4_3()) {
			result = getCameraStorageStatus(handler);
		} else {
			final Handler localStorageHandler = handler;
			Handler tamphandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					Message cameraStorageStatus = new Message();
					if (msg.obj != null) {
						byte[] data = (byte[]) msg.obj;
						Log.p(TAG + "getLocalStorageStatus", "recve data:" + ByteOperator.byteArrayToHexString(data));
						cameraStorageStatus.what = 5000;
						Log.p(TAG, "-----getlocalstoragestatus data.length=" + data.length);
						// Only a 32-byte reply is parsed. Byte 15 equal to 1 means an SD card is
						// present. Bytes 4, 5 and 6 are the event-record, continuous-record and
						// overwrite flags, and the 4-byte values at offsets 7 and 11 are total and
						// available volume. The camera entry updated is the one under
						// L.currentCameraMac. The caller gets what 5000 with arg1 1 and the bytes,
						// arg1 2 for any other length, or what 5001 on timeout.
						if (data.length == 32) {
							cameraStorageStatus.arg1 = 1;
							cameraStorageStatus.obj = data;
							Log.i(TAG, "getlocalstoragestatus obj=" + data[15]);
							if (data[15] == 1) {
								L.cameraList.get(L.currentCameraMac).setHasSDCard(true);
								L.cameraList.get(L.currentCameraMac).setSDCardContinousRecordEnable(data[5] == 1);
								L.cameraList.get(L.currentCameraMac).setSDCardRecordOnEventEnable(data[4] == 1);
								L.cameraList.get(L.currentCameraMac).setOverwriteContinousRecordEnable(data[6] == 1);
								L.cameraList.get(L.currentCameraMac).setAvailableSDCardVolume(ByteOperator.byteArray4intL(data, 11));
								L.cameraList.get(L.currentCameraMac).setTotalSDCardVolume(ByteOperator.byteArray4intL(data, 7));
							} else {
								Log.i(TAG, "getlocalstoragestatus no sd card");
								L.cameraList.get(L.currentCameraMac).setHasSDCard(false);
							}
						} else {
							Log.i(TAG, "getlocalstoragestatus length err");
							cameraStorageStatus.arg1 = 2;
						}
					} else {
						Log.i(TAG, "getlocalstoragestatus COMMUNICATION_FAIL");
						cameraStorageStatus.what = 5001;
					}
					localStorageHandler.sendMessage(cameraStorageStatus);
					return false;
				}
			});

			byte[] data = ISC3TUTKProtocol.K3701_getLocalStorageState(1234, cameraType);
			Log.p(TAG + "getLocalStorageStatus", "send 3701 data:" + ByteOperator.byteArrayToHexString(data));
			CommandInfo cmd3701 = new CommandInfo(3701, data, uid, IOTYPE_USER_DEFINED_START);
			cmd3701.setHandler(tamphandler);
			cmd3701.setAnswerCmdNum(3702);
			cmd3701.setTimeout(SEND_COMMAND_TIMEOUT);
			cmd3701.setTimeoutMessage(getMessage(2, 2, 0, null));
			tutkAVModel.sendData(cmd3701);
		}

		return result;
	}

	/**
	 * 设置sd卡录像状态
	 * 
	 * @param uiHandler
	 * @param camerainfo
	 * @param tag
	 *            设置标识
	 * @param isEnable
	 */
	public void setSDCardStatus(final Handler uiHandler, CameraInfo camerainfo,
			final int tag, boolean isEnable) {
		// Changes one SD-card recording option with request 3703 and answer 3704. Reply byte 4 of
		// 1 sends SUCCESS and 2 sends 2; any other byte, or a timeout, sends 3.
		final Handler setSDCardStatusHandler = uiHandler;

		Handler temphandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.i(TAG + "setSDCardStatusHandler", "data:"
							+ ByteOperator.byteArrayToHexString(data)
							+ "  status:" + data[4]);
					if (data[4] == 1) {
						setSDCardStatusHandler.sendEmptyMessage(SUCCESS);
					} else if (data[4] == 2) {
						setSDCardStatusHandler.sendEmptyMessage(2);
					} else {
						setSDCardStatusHandler
								.sendEmptyMessage(3);
					}
				} else {
					setSDCardStatusHandler.sendEmptyMessage(3);
				}

				return false;
			}
		});

		byte[] data = ISC3TUTKProtocol.K3703_setCameraSDCard(1234, camerainfo,
				tag, isEnable, cameraType);
		Log.i(TAG + "K3703_setCameraSDCard", "send 3703 data:"
				+ ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd3703 = new CommandInfo(3703, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3703.setHandler(temphandler);
		cmd3703.setAnswerCmdNum(3704);
		cmd3703.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3703.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd3703);

	}

	/**
	 * 设置sd卡存储状态
	 * 
	 * @param uiHandler
	 * @param isClipVideoEnable
	 * @param isContinousVieoEnable
	 * @param isOverwriteEnable
	 */
	public void setSDCardStatus(final Handler uiHandler,
			 boolean  isClipVideoEnable,  boolean  isContinousVieoEnable,boolean isOverwriteEnable) {
		// Sets the three SD-card options together with request 3753 and answer 3754; results map
		// as in the other overload.
		final Handler setSDCardStatusHandler = uiHandler;

		Handler temphandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.i(TAG + "setSDCardStatusHandler 2", "data:"
							+ ByteOperator.byteArrayToHexString(data)
							+ "  status:" + data[4]);
					if (data[4] == 1) {
						setSDCardStatusHandler.sendEmptyMessage(SUCCESS);
					} else if (data[4] == 2) {
						setSDCardStatusHandler.sendEmptyMessage(2);
					} else {
						setSDCardStatusHandler
								.sendEmptyMessage(3);
					}
				} else {
					setSDCardStatusHandler.sendEmptyMessage(3);
				}

				return false;
			}
		});

		byte[] data = ISC3TUTKProtocol.K3753_setCameraSDCard(1234, isClipVideoEnable, isContinousVieoEnable, isOverwriteEnable,
				cameraType);
		Log.i(TAG + "K3753_setCameraSDCard 2", "send 3753 data:"
				+ ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd3753 = new CommandInfo(3753, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3753.setHandler(temphandler);
		cmd3753.setAnswerCmdNum(3754);
		cmd3753.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3753.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd3753);

	}

	/**
	 * 设置usb存储状态
	 * 
	 * @param uiHandler
	 * @param camerainfo
	 * @param tag
	 *            设置标识
	 * @param isEnable
	 */
	public void setUSBFlashStatus(final Handler uiHandler,
			CameraInfo camerainfo, final int tag, boolean isEnable) {
		// USB storage counterpart, using request 3705 and answer 3706 with the same 1, 2 and 3
		// result mapping.
		final Handler setUSBFlashStatusHandler = uiHandler;

		Handler temphandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.i(TAG + "setUSBFlashStatusHandler", "data:"
							+ ByteOperator.byteArrayToHexString(data)
							+ "  status:" + data[4]);
					if (data[4] == 1) {
						setUSBFlashStatusHandler.sendEmptyMessage(SUCCESS);
					} else if (data[4] == 2) {
						setUSBFlashStatusHandler.sendEmptyMessage(2);
					} else {
						setUSBFlashStatusHandler
								.sendEmptyMessage(3);
					}
				} else {
					setUSBFlashStatusHandler.sendEmptyMessage(3);
				}

				return false;
			}
		});

		byte[] data = ISC3TUTKProtocol.K3705_setCameraUSBFlash(1234, camerainfo,
				tag, isEnable, cameraType);
		Log.i(TAG + "K3705_setCameraUSBFlash", "send 3705 data:"
				+ ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd3705 = new CommandInfo(3705, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3705.setHandler(temphandler);
		cmd3705.setAnswerCmdNum(3706);
		cmd3705.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3705.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd3705);

	}

	/**
	 * 设置I帧大小
	 * 
	 * @param setIFrameSizeHandlerUI
	 * @param size
	 *            参数值
	 */
	public void setIFrameSize(final Handler setIFrameSizeHandlerUI, byte[] size) {
		// Sends the I-frame size with request 3731 and answer 3732. Here reply byte 4 of 0, not 2,
		// sends 2. A byte of 1 sends SUCCESS; other bytes, or a timeout, send 3.
		final Handler setIFrameSizeHandler = setIFrameSizeHandlerUI;

		Handler temphandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.i(TAG + "setIFrameSizeHandler",
							"data:" + ByteOperator.byteArrayToHexString(data)
									+ "  status:" + data[4]);
					if (data[4] == 1) {
						setIFrameSizeHandler.sendEmptyMessage(SUCCESS);
					} else if (data[4] == 0) {
						setIFrameSizeHandler.sendEmptyMessage(2);
					} else {
						setIFrameSizeHandler.sendEmptyMessage(3);
					}
				} else {
					setIFrameSizeHandler.sendEmptyMessage(3);
				}

				return false;
			}
		});

		byte[] data = ISC3TUTKProtocol.K3731_setIFrameSize(1234, size,
				cameraType);
		Log.i(TAG + "K3731_setCameraUSBFlash",
				"send 3731 data:" + ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd3731 = new CommandInfo(3731, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3731.setHandler(temphandler);
		cmd3731.setAnswerCmdNum(3732);
		cmd3731.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3731.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd3731);
	}

	// 用于连接断掉时：队列头部的命令若设置了超时，则发送超时消息并移除
	private void clearCommands() {
		Log.e(TAG + "clearCommands", "**************");
		if (cameraCmd != null) {
			Log.e(TAG + "clearCommands", "cmd的数量" + cameraCmd.size());
			Iterator<CommandInfo> it = cameraCmd.iterator();
			// Only the head is examined. A head without a timeout stays, and the commands behind
			// it are untouched in either case.
			if (it.hasNext()) {
				CommandInfo cmd = it.next();
				Log.e(TAG, "cmd.num=" + cmd.getAnswerCmdNum());
				if (cmd.getTimeout() > 0) {
					Handler handler = cmd.getHandler();

					Message msg = cmd.getTimeoutMessage();
					if (handler != null && msg != null) {
						handler.sendMessage(msg);
						Log.e(TAG, "移除消息" + "cmd " + cmd.getAnswerCmdNum() + ", timeoutCount=" + cmd.getCount() + "," + "并发送超时消息");
					}
					cameraCmd.remove(cmd);
				}
			}

		}

	}

	/**
	 * Gives the head its timeout message through clearCommands, then drops every remaining command
	 * without notifying their handlers.
	 */
	private void removeAllCommands(String tag) {
		Log.e(TAG, "removeAllCommands, tag=" + tag);
		clearCommands();
		Log.e(TAG + "removeAllCommands", "cmd的数量" + cameraCmd.size());
		cameraCmd.clear();
	}

	/***
	 * 获得设备日志存储设置
	 * 
	 * @param handlerUI
	 * @return
	 */
	public int getLogStorageSettingsStatus(final Handler handlerUI) {

		// Reads log storage settings with request 3721 and answer 3722. A 6-byte reply gives what
		// and arg1 SUCCESS with the bytes in obj; any other length gives arg1 2; a timeout gives
		// what 2. Returns 0 at once.
		final Handler logStorageSettingsStatusHandler = handlerUI;

		Handler tamphandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				Message logStorageSettingsStatus = new Message();
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.p(TAG + "logStorageSettingsStatus", "data:" + ByteOperator.byteArrayToHexString(data));
					logStorageSettingsStatus.what = SUCCESS;

					if (data.length == 6) {
						logStorageSettingsStatus.arg1 = SUCCESS;
						logStorageSettingsStatus.obj = data;
					} else {
						logStorageSettingsStatus.arg1 = 2;
					}
				} else {
					logStorageSettingsStatus.what = 2;
				}
				logStorageSettingsStatusHandler.sendMessage(logStorageSettingsStatus);
				return false;
			}
		});

		byte[] data = ISC3TUTKProtocol.K3721_getLocalStorageState(1234, cameraType);
		Log.p(TAG + "getLogStorageSettingsStatus", "send 3721 data:" + ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd3721 = new CommandInfo(3721, data, uid, IOTYPE_USER_DEFINED_START);
		cmd3721.setHandler(tamphandler);
		cmd3721.setAnswerCmdNum(3722);
		cmd3721.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3721.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd3721);

		return 0;

	}

	/**
	 * 设置存储固件日志
	 * 
	 * @param uiHandler
	 * @param camerainfo
	 * @param tag
	 *            1、2 分别对应应答中的第4、5字节
	 * @param isEnable
	 *            是否开启该设置
	 */
	public void setStoreFirmwareLog(final Handler uiHandler,
			CameraInfo camerainfo, final int tag, boolean isEnable) {
		// Sets a firmware log option with request 3723 and answer 3724. In the byte chosen by tag,
		// 1 sends SUCCESS, 0 sends 2 and any other value 3. Any other tag, or a timeout, also
		// gives 3.
		final Handler setStorgFirmwareLogHandler = uiHandler;
		final int placeTag = tag;

		Handler temphandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.i(TAG + "setStorgFirmwareLogHandler", "data:"
							+ ByteOperator.byteArrayToHexString(data)
							+ "  status:" + data[4]);
					if (placeTag == 0x01) {
						if (data[4] == 1) {
							setStorgFirmwareLogHandler.sendEmptyMessage(SUCCESS);
						} else if (data[4] == 0) {
							setStorgFirmwareLogHandler.sendEmptyMessage(2);
						} else {
							setStorgFirmwareLogHandler
									.sendEmptyMessage(3);
						}
					} else if (placeTag == 0x02) {
						if (data[5] == 1) {
							setStorgFirmwareLogHandler.sendEmptyMessage(SUCCESS);
						} else if (data[5] == 0) {
							setStorgFirmwareLogHandler.sendEmptyMessage(2);
						} else {
							setStorgFirmwareLogHandler
									.sendEmptyMessage(3);
						}
					} else {
						setStorgFirmwareLogHandler
								.sendEmptyMessage(3);
					}

				} else {
					setStorgFirmwareLogHandler.sendEmptyMessage(3);
				}

				return false;
			}
		});

		byte[] data = ISC3TUTKProtocol.K3723_setStorgFirmwareLog(1234,
				camerainfo, tag, isEnable, cameraType);
		Log.i(TAG + "K3723_setStorgFirmwareLog", "send 3723 data:"
				+ ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd3723 = new CommandInfo(3723, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3723.setHandler(temphandler);
		cmd3723.setAnswerCmdNum(3724);
		cmd3723.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3723.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd3723);

	}

	// 3711
	public void getTimeLapseSetting(final Handler uiHandler) {
		// Reads time-lapse settings with request 3711 and answer 3712. The interval is the 4-byte
		// value read with byteArray4intL at offset 4: 0 sends SUCCESS and any other value 2. The
		// timezone at offset 8 is only logged, and a timeout sends 3.
		final Handler getTimeLapseSettingHandler = uiHandler;

		Handler temphandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					int interval = ByteOperator.byteArray4intL(data, 0x04);
					int timezone = ByteOperator.byteArray4intL(data, 0x08);
					Log.i(TAG + "getTimeLapseHandler", "data:"
							+ ByteOperator.byteArrayToHexString(data)
							+ "  interval:" + interval + "  timezone:"
							+ timezone);
					if (interval == 0) {
						getTimeLapseSettingHandler.sendEmptyMessage(SUCCESS);
					} else {
						getTimeLapseSettingHandler.sendEmptyMessage(2);
					}
				} else {
					getTimeLapseSettingHandler.sendEmptyMessage(3);
				}

				return false;
			}
		});

		byte[] data = ISC3TUTKProtocol.K3711_getTimeLapse(1234, cameraType);
		Log.i(TAG + "K3711_setStorgFirmwareLog", "send 3711 data:"
				+ ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd3711 = new CommandInfo(3711, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3711.setHandler(temphandler);
		cmd3711.setAnswerCmdNum(3712);
		cmd3711.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3711.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd3711);

	}

	/**
	 * 设置延时摄影
	 * 
	 * @param uiHandler
	 * @param is_enable
	 *            是否开启延时摄影
	 * @param interval
	 */
	public void setTimeLapse(final Handler uiHandler, boolean is_enable,
			int interval) {
		// Switches time-lapse on or off with request 3713 and answer 3714, sending 1 or 0. A
		// 4-byte result of 1 at offset 4 sends SUCCESS, any other result 2, and a timeout 3.
		final Handler setTimeLapseHandler = uiHandler;

		Handler temphandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					int result = ByteOperator.byteArray4intL(data, 0x04);
					Log.i(TAG + "setTimeLapseHandler", "data:"
							+ ByteOperator.byteArrayToHexString(data)
							+ "  result:" + result);
					if (result == 1) {
						setTimeLapseHandler.sendEmptyMessage(SUCCESS);
					} else {
						setTimeLapseHandler.sendEmptyMessage(2);
					}
				} else {
					setTimeLapseHandler.sendEmptyMessage(3);
				}
				return false;
			}
		});

		int isEnable = is_enable ? 0x01 : 0x00;
		byte[] data = ISC3TUTKProtocol.K3713_setTimeLapse(1234, isEnable,
				cameraType);
		Log.i(TAG + "K3713_setStorgFirmwareLog", "send 3713 data:"
				+ ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd3713 = new CommandInfo(3713, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3713.setHandler(temphandler);
		cmd3713.setAnswerCmdNum(3714);
		cmd3713.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3713.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd3713);

	}

	/**
	 * 获取指定延时摄影任务信息 如果任务ID为0，则不存在任务，否则存在任务
	 * 
	 * @param uiHandler
	 */
	public void getTimeLapseTask(final Handler uiHandler) {
		// Reads the time-lapse task with request 3741 and answer 3742, and the caller gets
		// GET_TIMEPLASE_RETURN. The task id at offset 4 is read with byteArray4int rather than the
		// L variant. An id of 0 gives arg1 0; any other id gives arg1 1, the id in arg2 and the
		// raw reply in obj; a timeout gives arg1 2.
		final Handler getTimeLapseTaskHandler = uiHandler;
		Handler temphandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				Message msg1 = new Message();
				msg1.what = GET_TIMEPLASE_RETURN;
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;

					int taskID = ByteOperator.byteArray4int(data, 0x04);
					if (taskID == 0) {
						msg1.arg1 = 0;
					} else {
						msg1.arg1 = 1;
						msg1.arg2 = taskID;
						msg1.obj = msg.obj;
					}
					Log.i(TAG + "getTimeLapseTaskHandler", "data:" + ByteOperator.byteArrayToHexString(data) + "msg1.what=" + msg1.what + "msg1.arg1t=" + msg1.arg1);

				} else {
					msg1.arg1 = 2;

				}
				getTimeLapseTaskHandler.sendMessage(msg1);
				return false;
			}
		});

		byte[] data = ISC3TUTKProtocol.K3741_getTimeLapseTask(1234, cameraType);
		Log.i(TAG + "K3741_getTimeLapseTask", "send 3741 data:" + ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd3741 = new CommandInfo(3741, data, uid, IOTYPE_USER_DEFINED_START);
		cmd3741.setHandler(temphandler);
		cmd3741.setAnswerCmdNum(3742);
		cmd3741.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3741.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd3741);

	}

	// 3743 延时摄影
	public void setTimeLapseTask(final Handler uiHandler,
			TimelapseTask timelapseTask) {
		// Creates a time-lapse task with request 3743 and answer 3744, and the caller gets
		// SEND_CREATE_COMMAND_RESULT. A result of 1 at offset 4 gives arg1 SUCCESS; any other
		// result gives arg1 2 with the result code in arg2; a timeout gives arg1 3.
		final Message message = new Message();
		message.what = SEND_CREATE_COMMAND_RESULT;
		Handler temphandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					int result = ByteOperator.byteArray4intL(data, 0x04);
					Log.i(TAG + "setTimeLapseTaskHandler", "data:"
							+ ByteOperator.byteArrayToHexString(data)
							+ "  result:" + result);
					if (result == 1) {
						message.arg1 = SUCCESS;
					} else {
						message.arg1 = 2;
						message.arg2 = result;
					}
				} else {

					message.arg1 = 3;
				}
				uiHandler.sendMessage(message);
				return false;
			}
		});

		byte[] data = ISC3TUTKProtocol.K3743_setTimeLapseTask(1234,
				timelapseTask, cameraType);
		Log.i(TAG + "K3743_setStorgFirmwareLog", "send 3743 data:"
				+ ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd3743 = new CommandInfo(3743, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3743.setHandler(temphandler);
		cmd3743.setAnswerCmdNum(3744);
		cmd3743.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3743.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd3743);

	}

	// 3743 --只关闭
	public void closeCurrentTimeLapseTask(final Handler uiHandler) {
		// Sends the 3743 request in its close-only form and waits for 3744. A result of 1 at
		// offset 4 sends SUCCESS, any other result 2, and a timeout 3.
		final Handler closeCurrentTimeLapseTaskHandler = uiHandler;

		Handler temphandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					int result = ByteOperator.byteArray4intL(data, 0x04);
					Log.i(TAG + "closeCurrentTimeLapseTaskHandler", "data:"
							+ ByteOperator.byteArrayToHexString(data)
							+ "  result:" + result);
					if (result == 1) {
						closeCurrentTimeLapseTaskHandler.sendEmptyMessage(SUCCESS);
					} else {
						closeCurrentTimeLapseTaskHandler.sendEmptyMessage(2);
					}
				} else {
					closeCurrentTimeLapseTaskHandler.sendEmptyMessage(3);
				}

				return false;
			}
		});

		byte[] data = ISC3TUTKProtocol.K3743_closeCurrentTimeLapseTask(1234, cameraType);
		Log.i(TAG + "K3743_closeCurrentTimeLapseTask", "send 3743 data:" + ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd3743 = new CommandInfo(3743, data, uid, IOTYPE_USER_DEFINED_START);
		cmd3743.setHandler(temphandler);
		cmd3743.setAnswerCmdNum(3744);
		cmd3743.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3743.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd3743);

	}

	/**
	 * 从设备获取延时摄影文件列表信息
	 * 
	 * @param ip
	 *            （文件所在摄像器的ip地址）
	 * @param folderName
	 *            （延时摄影文件夹名字）
	 * @return
	 */
	public ArrayList<String> getTimelapseFileList(String ip, String folderName) {
		ArrayList<String> folderlist = new ArrayList<String>();
		String url = "http://" + ip + "/cgi-bin/hello.cgi?name=time_lapse/";
		if (folderName != null && !folderName.equals("")) {
			url += folderName + "/";
		}

		Log.d(TAG + ":getTimelapseFileList", "url=" + url);
		String returnMessage = HttpClient.sendGETRequestForInputStream(url, null, "UTF-8");
		Log.d(TAG + ":getTimelapseFileList", "returnMessage:" + returnMessage);

		return folderlist;

	}

	/**
	 * 
	 * @param isInvertImage
	 */
	public void setInvertImage(boolean isInvertImage, final Handler uiHandler) {
		// Sends request 409 with the same flag for both flip arguments. With no timeout set, the
		// raw 410 reply goes straight to uiHandler. Without a reply, the entry stays queued until
		// getCmdByAnsNum or removeAllCommands takes it out.
		Log.e(TAG + "setInvertImage", "isInvertImage =" + isInvertImage);
		byte[] data = ISC3TUTKProtocol.K409_setVideoFlip(1234, cameraType, isInvertImage, isInvertImage);
		CommandInfo cmd409 = new CommandInfo(409, data, uid, IOTYPE_USER_DEFINED_START);
		cmd409.setAnswerCmdNum(410);
		cmd409.setHandler(uiHandler);
		cmd409.setEmergency(false);
		tutkAVModel.sendData(cmd409);
	}

	// 3751
	public int getCameraStorageStatus(final Handler handler) {
		// Request 3751 with answer 3752, parsed exactly like the 3701 reply in
		// getLocalStorageStatus and written to the same camera entry. Returns 0 at once.
		final Handler cameraStorageHandler = handler;
		Handler tamplehandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				Message cameraStorageStatus = new Message();
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.p(TAG + "getLocalStorageStatus", "recve data:" + ByteOperator.byteArrayToHexString(data));
					cameraStorageStatus.what = 5000;
					Log.p(TAG, "-----getlocalstoragestatus data.length=" + data.length);
					if (data.length == 32) {
						cameraStorageStatus.arg1 = SUCCESS;
						cameraStorageStatus.obj = data;
						Log.i(TAG, "getlocalstoragestatus obj=" + data[15]);
						if (((byte[]) msg.obj)[15] == 1) {
							L.cameraList.get(L.currentCameraMac).setHasSDCard(true);
							L.cameraList.get(L.currentCameraMac).setSDCardContinousRecordEnable(((byte[]) msg.obj)[5] == 1);
							L.cameraList.get(L.currentCameraMac).setSDCardRecordOnEventEnable(((byte[]) msg.obj)[4] == 1);
							L.cameraList.get(L.currentCameraMac).setOverwriteContinousRecordEnable(((byte[]) msg.obj)[6] == 1);
							L.cameraList.get(L.currentCameraMac).setAvailableSDCardVolume(ByteOperator.byteArray4intL((byte[]) msg.obj, 11));
							L.cameraList.get(L.currentCameraMac).setTotalSDCardVolume(ByteOperator.byteArray4intL((byte[]) msg.obj, 7));
						} else {
							L.cameraList.get(L.currentCameraMac).setHasSDCard(false);
						}
					} else {
						Log.i(TAG, "getlocalstoragestatus length err");
						cameraStorageStatus.arg1 = 2;
					}
				} else {
					Log.i(TAG, "getlocalstoragestatus COMMUNICATION_FAIL");
					cameraStorageStatus.what = 5001;
				}
				cameraStorageHandler.sendMessage(cameraStorageStatus);
				return false;
			}
		});

		byte[] data = ISC3TUTKProtocol.K3751_getCameraStorageState(1234, cameraType);
		Log.p(TAG + "getCameraStorageStatus", "send 3751 data:" + ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd3751 = new CommandInfo(3751, data, uid, IOTYPE_USER_DEFINED_START);
		cmd3751.setHandler(tamplehandler);
		cmd3751.setAnswerCmdNum(3752);
		cmd3751.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3751.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd3751);

		return 0;

	}

	/**
	 * 设置报警区域位置
	 * 
	 * @param uiHandler
	 * @param imageSize
	 *            分辨率
	 * @param upperLeftXinPercentage
	 *            左上角x点，百分比
	 * @param upperLeftYinPercentage
	 *            左上角y点，百分比
	 * @param widthInPercentage
	 *            矩形宽度，百分比
	 * @param heightInPercentage
	 *            矩形高度，百分比
	 */

	public void setAlertZoonPosition(final Handler uiHandler, int imageSize,
			int upperLeftXinPercentage, int upperLeftYinPercentage,
			int widthInPercentage, int heightInPercentage) {
		// Sets the alert zone from four percentage values with request 3605. With no timeout set,
		// the raw 3606 reply goes straight to uiHandler, and without a reply the caller gets
		// nothing.
		Log.e(TAG + "setAlertZoonPosition", "setAlertZoonPosition ="
				+ imageSize);

		byte[] data = ISC3TUTKProtocol.K3605_setAlertZoonPosition(1234,
				cameraType, imageSize, upperLeftXinPercentage,
				upperLeftYinPercentage, widthInPercentage, heightInPercentage);
		CommandInfo cmd3605 = new CommandInfo(3605, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3605.setAnswerCmdNum(3606);
		cmd3605.setHandler(uiHandler);
		cmd3605.setEmergency(false);
		tutkAVModel.sendData(cmd3605);
	}

	/**
	 * 设置报警区域位置
	 * 
	 * @param uiHandler
	 * @param imageSize
	 *            分辨率
	 * @param rateArray
	 *            <br>
	 *            rateArray[0] --矩形x起点; <br>
	 *            rateArray[1]--矩形y起点 <br>
	 *            rateArray[2]--矩形宽度 <br>
	 *            rateArray[3]--矩形高度 <br>
	 */

	public void setAlertZoonPosition(final Handler uiHandler, int imageSize,
			int[] rateArray) {
		// Array form; rateArray needs at least four entries. The local handler binds to the
		// calling thread's Looper and sends RECIEVE_SET_ALERT_ZONE_POSITION_RESULT: SUCCESS when
		// reply byte 4 is 1, otherwise FAIL. A timeout gives FAIL.
		Log.e(TAG + "setAlertZoonPosition", "setAlertZoonPosition ="
				+ imageSize);
		final Message uiMessage = new Message();
		uiMessage.what = RECIEVE_SET_ALERT_ZONE_POSITION_RESULT;
		Handler setAlertZoonPositionHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if ((byte[]) msg.obj != null && ((byte[]) msg.obj).length > 0) {
					Log.i(TAG, "setAlertZoonPosition result="
							+ (((byte[]) msg.obj)[4] == 1));
					if (((byte[]) msg.obj)[4] == 1) {
						uiMessage.arg1 = SUCCESS;
					} else {
						uiMessage.arg1 = FAIL;
					}
				} else {
					uiMessage.arg1 = FAIL;
				}

				uiHandler.sendMessage(uiMessage);
			}
		};

		byte[] data = ISC3TUTKProtocol.K3605_setAlertZoonPosition(1234,
				cameraType, imageSize, rateArray[0], rateArray[1],
				rateArray[2], rateArray[3]);
		CommandInfo cmd3605 = new CommandInfo(3605, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3605.setAnswerCmdNum(3606);
		cmd3605.setHandler(setAlertZoonPositionHandler);
		cmd3605.setEmergency(false);
		cmd3605.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3605.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd3605);
	}

	/**
	 * 获取报警区域位置
	 * 
	 * @param uiHandler
	 * 
	 */

	public void getAlertZoonPosition(final Handler uiHandler) {
		// Reads the alert zone with request 3607 and answer 3608. The four 4-byte values at
		// offsets 5, 9, 13 and 17 go to the caller as an int array with SUCCESS. No timeout is
		// set, so without a reply the caller gets nothing.
		Log.e(TAG + "setAlertZoonPosition", "start");

		final Message uiMessage = new Message();
		uiMessage.what = RECIEVE_ALERT_ZONE_POSITION;
		Handler getAlertZoonPositionHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int[] positionArray = new int[4];
				if ((byte[]) msg.obj != null) {
					Log.i(TAG, "getAlertZoonPosition arr=" + ((byte[]) msg.obj).length);
					positionArray[0] = ByteOperator.byteArray4int((byte[]) msg.obj, 5);
					positionArray[1] = ByteOperator.byteArray4int((byte[]) msg.obj, 9);
					positionArray[2] = ByteOperator.byteArray4int((byte[]) msg.obj, 13);
					positionArray[3] = ByteOperator.byteArray4int((byte[]) msg.obj, 17);
					uiMessage.obj = positionArray;
					uiMessage.arg1 = SUCCESS;
				} else {
					uiMessage.arg1 = FAIL;
				}

				uiHandler.sendMessage(uiMessage);
			}
		};

		byte[] data = ISC3TUTKProtocol.K3607_getAlertZoonPosition(1234,
				cameraType);
		CommandInfo cmd3607 = new CommandInfo(3607, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3607.setAnswerCmdNum(3608);
		cmd3607.setHandler(getAlertZoonPositionHandler);
		cmd3607.setEmergency(false);
		tutkAVModel.sendData(cmd3607);
	}

	/**
	 * 获取报警区域使能状态
	 * 
	 * @param uiHandler
	 * 
	 */

	public void getAlertZoonEnable(final Handler uiHandler) {
		// Reads the alert-zone enable state with request 3611 and answer 3612; the reply object
		// here is a CameraReaction, not bytes. It is stored as the ZOON_ALERT reaction of the
		// current camera. If the cast fails, a new CameraReaction(8) is sent instead; if only the
		// store fails, the received reaction is still sent. No timeout is set.
		Log.e(TAG + "getAlertZoonEnable", "start");
		final Message uiMessage = new Message();
		uiMessage.what = RECIEVE_GET_ALERT_ZONE_ENABLE_STATUS;
		Handler getAlertZoonPositionHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					CameraReaction cr = new CameraReaction(8);
					try {
						cr = (CameraReaction) msg.obj;
						L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setAlarmReaction("ZOON_ALERT", cr);
					} catch (Exception e) {
						e.printStackTrace();
					}
					uiMessage.obj = cr;
					uiMessage.arg1 = SUCCESS;
				} else {
					uiMessage.arg1 = FAIL;
				}

				uiHandler.sendMessage(uiMessage);
			}
		};

		byte[] data = ISC3TUTKProtocol.K3611_getAlertZoonEnable(1234, cameraType);
		CommandInfo cmd3611 = new CommandInfo(3611, data, uid, IOTYPE_USER_DEFINED_START);
		cmd3611.setAnswerCmdNum(3612);
		cmd3611.setHandler(getAlertZoonPositionHandler);
		cmd3611.setEmergency(false);
		tutkAVModel.sendData(cmd3611);
	}

	/**
	 * 设置报警区域使能状态
	 * 
	 * @param uiHandler
	 * 
	 */

	public void setAlertZoonEnable(final Handler uiHandler, final CameraReaction cr) {
		// Sends the enable state in cr, which must not be null, with request 3609 and answer 3610.
		// When reply byte 4 equals 1, entry 2 of the current camera's ZOON_ALERT reaction is
		// updated from cr and SUCCESS is sent. Any other reply gives FAIL, and no timeout is set.
		Log.e(TAG + "setAlertZoonEnable", "start camera reaction=" + cr.toString());
		final Message uiMessage = new Message();
		uiMessage.what = RECIEVE_SET_ALERT_ZONE_ENABLE_STATUS_RESULT;
		Handler setAlertZoonEnableHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null && ((byte[]) msg.obj)[4] == 1) {
					uiMessage.arg1 = SUCCESS;
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("ZOON_ALERT", 2, cr.get(2, false));
				} else {
					uiMessage.arg1 = FAIL;
				}

				uiHandler.sendMessage(uiMessage);
			}
		};

		byte[] data = ISC3TUTKProtocol.K3609_setAlertZoonEnable(1234, cameraType, cr);
		CommandInfo cmd3609 = new CommandInfo(3609, data, uid, IOTYPE_USER_DEFINED_START);
		cmd3609.setAnswerCmdNum(3610);
		cmd3609.setHandler(setAlertZoonEnableHandler);
		cmd3609.setEmergency(false);
		tutkAVModel.sendData(cmd3609);
	}

	/**
	 * 设置数字缩放
	 * 
	 * @param uiHandler
	 * @param zoomType
	 * @param zoomRatio
	 * @param point_x
	 * @param point_y
	 * 
	 */
	public void setElcZoom(final Handler uiHandler, int zoomType, int zoomRatio,
			int point_x, int point_y) {
		// Sends digital-zoom request 417 with answer 418. uiMessage is taken from uiHandler's pool
		// now and filled when the reply comes. Any reply counts as SUCCESS, with reply byte 4 in
		// arg2, and no timeout is set.
		Log.e(TAG + "setElcZoom", "zoomType=" + zoomType + "  zoomRatio="
				+ zoomRatio + "  point_x=" + point_x + "  point_y=" + point_y);

		final Message uiMessage = uiHandler.obtainMessage();
		uiMessage.what = RECIEVE_SET_ELC_ZOOM_RESULT;
		Handler setElcZooomHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					uiMessage.arg1 = SUCCESS;
					uiMessage.arg2 = ((byte[]) msg.obj)[4];
				} else {
					uiMessage.arg1 = FAIL;
				}

				uiHandler.sendMessage(uiMessage);
			}
		};

		byte[] data = ISC3TUTKProtocol.K417_setElcZoom(1234, cameraType,
				zoomType, zoomRatio, point_x, point_y);
		CommandInfo cmd417 = new CommandInfo(417, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd417.setAnswerCmdNum(418);
		cmd417.setHandler(setElcZooomHandler);
		cmd417.setEmergency(false);
		tutkAVModel.sendData(cmd417);
	}

	/**
	 * 获取运动侦测和外部报警状态
	 * 
	 * @param uihandler
	 */
	public void getCameraMotionAndInfraredAlarmStatus(final Handler uihandler) {

		// Reads motion and external alarm settings with request 3621 and answer 3622. arg1 carries
		// the 4-byte value at offset 4 read with byteArray4intL, or FAIL on timeout. obj carries
		// the raw reply, or null.
		Handler getAlarmHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				Message message = new Message();
				message.what = GET_ISC5_MOTION_INFRARED_ALARM_STATUS;
				message.arg1 = FAIL;
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.i(TAG, "data length=" + data.length);
					int result = ByteOperator.byteArray4intL(data, 0x04);
					Log.i(TAG + "getCameraMotionAndInfraredAlarmStatus", "data:" + ByteOperator.byteArrayToHexString(data) + "  result:" + result);
					message.arg1 = result;

				}
				message.obj = msg.obj;
				uihandler.sendMessage(message);
				return false;
			}
		});

		byte[] data = ISC3TUTKProtocol.K3621_getMotionInfraredAlarmSetting(1234,
				cameraType);
		Log.p(TAG + "getCameraMotionAndInfraredAlarmStatus",
				"send 3621 data:" + ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd3621 = new CommandInfo(3621, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3621.setHandler(getAlarmHandler);
		cmd3621.setAnswerCmdNum(3622);
		cmd3621.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3621.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd3621);
	}

	public void getCameraNightStatus(final Handler uihandler) {
	}

	public enum CameraConnectStatus {
		prepare, connecting, pause, stop
	}

	/**
	 * 设置到预置位置
	 * 
	 * @param uihandler
	 */
	public void setToPresetPosition(final Handler uihandler) {

		// Moves to the preset position with request 3613 and answer 3614. The caller always gets
		// SET_ISC3S_POSTION with arg1 SUCCESS, even on timeout, so obj, the raw reply or null, is
		// the only sign of whether an answer came.
		Handler setAlarmhadler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				Message message = new Message();
				message.what = SET_ISC3S_POSTION;
				message.arg1 = SUCCESS;
				Log.i(TAG, "-----setAlarmhadler");
				if (msg.obj != null) {
					Log.i(TAG, "-----setAlarmhadler obj is not null");
					byte[] data = (byte[]) msg.obj;
					Log.i(TAG, "data length=" + data.length);
					Log.i(TAG,
							"-----setAlarmhadler obj ="
									+ ByteOperator.byteArrayToHexString(data));

				}
				message.obj = msg.obj;
				uihandler.sendMessage(message);
				return false;
			}
		});

		byte[] data = ISC3TUTKProtocol.K3613_setToPsition(1234, cameraType);
		Log.p(TAG + "getCameraMotionAndInfraredAlarmStatus",
				"send 3613 data:" + ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd3613 = new CommandInfo(3613, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3613.setHandler(setAlarmhadler);
		cmd3613.setAnswerCmdNum(3614);
		cmd3613.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3613.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd3613);
	}
}
