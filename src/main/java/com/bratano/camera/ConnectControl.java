/*
 * Runs one camera connection for a given mac. It opens the session through tutkAVModel, sends
 * numbered request commands and routes each reply or timeout back to a caller's Handler. It
 * decodes incoming video into bitmaps for the UI and passes audio packets to AudioDataProcess.
 * Three TUTKAVModelCallBack objects receive control, video and audio traffic, and the internal
 * handler relays their events to mUIHandler. Commands that expect an answer wait in cameraCmd
 * until a reply is matched or the once-per-second watch timer expires them, while video is split
 * by group of pictures between two queues, each drained by its own thread and decoder. A UI
 * normally calls startConnectCamera to connect and start watching, and stopAllConnection to tear
 * everything down.
 */
package com.bratano.camera;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import andon.common.ByteOperator;
import com.bratano.common.C;
import com.bratano.common.CameraAlarmSetting;
import com.bratano.common.CameraReaction;
import andon.common.CommonMethod;
import com.bratano.common.Log;
import com.bratano.connection.FrameHeadInfo;
import com.bratano.connection.HttpClient;
import com.bratano.connection.TUTKAVClient;
import com.bratano.connection.TUTKAVModel;
import com.bratano.connection.TUTKAVModelCallBack;
import com.bratano.media.AudioDataProcess;
import com.bratano.media.H264VideoDataProcess;
import com.bratano.media.H264VideoDataProcess1;
import com.bratano.media.SpeakDataProcess;
import com.bratano.protocol.CommandInfo;
import com.bratano.protocol.CommandTreatment;
import com.bratano.protocol.TUTKProtocol;
import com.bratano.timelapse.TimelapseTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One instance is kept per camera mac. startConnectCamera stores it on the camera entry with
 * setConnectOBJ, so later calls for the same mac reuse that object instead of opening a second
 * session.
 */
public class ConnectControl {
	public enum CameraConnectStatus {
		prepare, connecting, pause, stop
	}

	// 连接状态消息
	public final static int TUTK_CREATE_SUCCESS = 100;
	public final static int CHANNEL_VERIFY_SUCCESS = 101;
	/**
	 * When the internal handler receives this code, it forwards what 21104 to the UI handler, not
	 * CHANNEL_VERIFY_FAILED itself.
	 */
	public final static int CHANNEL_VERIFY_FAILED = 102;
	public final static int CHANNEL_CREAT_SUCCESS = 103;
	public final static int CHANNEL_CREAT_FAILED = 104;
	public final static int DISPLAY_CAMERA_VIDEO = 105;
	public final static int DISPLAY_RESOLUTION = 106;
	public final static int CHECK_ISC3_FIRMWAREVERSION = 107;
	public final static int RECEIVE_ISC3_FIRMWAREVERSION = 108;
	public final static int RECEIVE_ISC3_IMAGE = 109;
	/**
	 * The watchdog posts this after 20 seconds without a decoded frame. A callback reporting a
	 * negative status also posts it, after teardown. The internal handler forwards it unchanged to
	 * mUIHandler.
	 */
	public final static int CONNECTION_BREAK = 110;
	public final static int DISPLAY_RATE_RESULT = 111;
	/**
	 * This is the what of setDisplayStatus replies when isAutomatic is true. The internal handler
	 * reports DISPLAY_RESOLUTION to the UI only when arg1 is 1.
	 */
	public static final int AUTO_SET_DISPLAY_SATTUS = 120;
	/**
	 * This has the same value as the answer number of the 3741 request in getTimeLapseTask, and
	 * the UI receives it as the what of that reply.
	 */
	public final static int GET_TIMEPLASE_RETURN = 3742;

	public static final int USER_SET_DISPLAY_STATUS = 121;

	public final static int CAMERA_WIFI_SINGNAL_LEVEL_MSG = 122;

	public static final int AUTO_CLOSE_AUDIO = 129;

	// 连接是否成功
	public final static int SUCCESS = 1;
	/**
	 * SUCCESS and FAIL fill arg1 in getCameraAlarmStatus replies, and SUCCESS also marks
	 * getLogStorageSettingsStatus replies. Several other replies use 2 or 3 for failure instead.
	 */
	public final static int FAIL = 0;
	public final static int OPEN_WIFI_CHECK = 117;

	public final static int CHECK_BIT_RATE = 118;

	public final static int CREATE_VIDEO_CHANNEL_RESULT = 119;

	/**
	 * This has the same value as the answer number of the 3743 request that setTimeLapseTask
	 * sends, and it is the what of that result.
	 */
	public static final int SEND_CREATE_COMMAND_RESULT = 3744;

	public static final int CAMERA_SET_PLAY_MODEL = 124;

	public final static int CHECK_WIFI_INTERNAL = 5;

	public final static int SETTING_PAGE_REFRESH_DATA = 116;

	public final static int DISPLAY_WIDTH_AND_HEIGHT = 135;

	public final static int GET_ENR = 136;

	public final static int SET_CAMERA_ALARM_STATUS = 134;

	public final static int GET_ISC5_ALARM_STATUS = 133;

	public final static int RECEIVE_INFRARED_ALARM = 132;

	/**
	 * getMsg chooses among the four AUDIO and four SPEEK open/close codes from the channel id, the
	 * open/close flag and the camera's result byte.
	 */
	public final static int OPEN_AUDIO_SUCCESS = 115;

	public final static int OPEN_AUDIO_FAILED = 113;

	public final static int CLOSE_AUDIO_SUCCESS = 114;

	public final static int CLOSE_AUDIO_FAILED = 112;

	public final static int GET_AUDIO_ENCODE_INFO_SUCCESS = 130;

	public final static int GET_AUDIO_ENCODE_INFO_FAILED = 131;

	public final static int OPEN_SPEEK_FAILED = 126;
	public final static int OPEN_SPEEK_SUCCESS = 125;

	public final static int CLOSE_SPEEK_FAILED = 128;

	public final static int CLOSE_SPEEK_SUCCESS = 127;

	private static final int KEEP_ALIVE_INTERVAL = 20;

	/**
	 * setDisplayStatus switches on these numeric values, so the value selects the branch: passing
	 * 60 takes the BIT_RATE_100 case and passing 125 takes the BIT_RATE_200 case.
	 */
	public final static int BIT_RATE_20 = 20;

	public final static int BIT_RATE_30 = 30;

	public final static int BIT_RATE_50 = 50;

	public final static int BIT_RATE_100 = 60;

	public final static int BIT_RATE_200 = 125;

	public final static int BIT_RATE_25 = 25;

	public final static int CONTROL_CHANNEL = 1;

	public final static int VIDEO_CHANNEL = 2;

	public final static int AUDIO_CHANNEL = 3;

	public static final int VIDEO_CHANNEL_CONTROL = 2001;

	/**
	 * When the internal handler receives this, it marks the session connected. If a UI handler is
	 * set, it also sets the camera clock, starts the image threads and forwards arg1 and obj to
	 * the UI.
	 */
	public final static int CONNECT_CAMERA_SUCCESS = 21002;

	public final static int RECEIVE_REPLAY_ALARM_DATA = 21103;

	public final static int GET_INDICATOR_LIGHT_STATUS_FINISH = 21113;

	public final static int GET_CAMERA_SD_CARD_INFO = 21001;

	public final static int NEED_CLEAR_VIDEO_BUFFER = 21110;

	public final static int RECIEVE_GET_AP_ENCRYPT_TYPE = 21111;

	public final static int RECIEVE_SET_AP_PWD_RESULT = 21112;

	public final static int RECIEVE_SET_CAMERA_TIME_RESULT = 21109;

	public final static int RECIEVE_START_REPLAY_RESULT = 21101;

	public final static int RECIEVE_SET_REPLAY_START_TIME_RESULT = 21102;

	public final static int RECIEVE_RECORD_TASK_LIST = 21114;

	public final static int RECIEVE_SET_MANUAL_TASK_RESULT = 21115;

	public final static int RECIEVE_SET_AUTO_TASK_RESULT = 21116;

	public final static int RECIEVE_DELETE_RECORD_RESULT = 21117;

	public final static int RECIEVE_GET_AUTORECORD_RESULT = 21118;

	/**
	 * The alert zone result codes reuse the answer command numbers of their requests (3606, 3610,
	 * 3612 and 3608), so a what value equals the reply number.
	 */
	public final static int RECIEVE_SET_ALERT_ZONE_POSITION_RESULT = 3606;

	public static final int RECIEVE_SET_ALERT_ZONE_ENABLE_STATUS_RESULT = 3610;

	public static final int RECIEVE_GET_ALERT_ZONE_ENABLE_STATUS = 3612;

	public final static int RECIEVE_ALERT_ZONE_POSITION = 3608;

	/**
	 * setH264Client understands these resolution codes. setDisplayStatus passes the same numeric
	 * codes (1, 5, 6 and 7) to K405_setVideoSize as the size of the requested stream.
	 */
	public final static byte RESOLUTION_4_3_640x480 = (byte) 0x03;

	public final static byte RESOLUTION_16_9_1280x720 = (byte) 0x01;

	public final static byte RESOLUTION_4_3_320x240 = (byte) 0x04;

	public final static byte RESOLUTION_16_9_320x180 = (byte) 0x06;

	public final static byte RESOLUTION_16_9_640x360 = (byte) 0x05;

	public final static byte RESOLUTION_16_9_1920x1080 = (byte) 0x07;

	public final static byte RESOLUTION_4_3_800x600 = (byte) 0x02;

	private static final int VIDEO_BUFFER_CAPACITY = 90;

	public boolean isSending = false;

	static final String TAG = "ConnectControl ";

	/**
	 * Every command and model call uses this session identifier. The constructor and connectCamera
	 * refresh it from the camera entry for mac, and createAVTutk refuses any value shorter than 20
	 * characters.
	 */
	public String uid = "";

	public String mac = "";

	private String userName = "";

	private String pwd = "";

	/**
	 * When true, each video frame is decoded synchronously on the callback thread through
	 * VideoData.run, and startImageThread starts no threads. When false, frames pass through the
	 * two queues and their threads.
	 */
	public boolean isSinglethread = false;

	/**
	 * Speak, alarm settings, audio polling and rate reporting check this flag.
	 * CONNECT_CAMERA_SUCCESS or the first decoded bitmap sets it. Connect attempts, creation
	 * failures and stops clear it, and stopReceiveData sets it to its isKeepControlChannel
	 * argument.
	 */
	public boolean isConnectSuccess = false;

	/**
	 * The stop paths set this flag. While it is true, the video callback drops frames, and a
	 * session creation that completes is stopped at once instead of continuing into connectCamera.
	 */
	public boolean isStopReceiveData = false;

	/**
	 * This is counted in ticks of the one-second watch timer, so 15 means about 15 seconds before
	 * timeoutWatchControl fires a command's timeout message. The 3100 and 2001 requests use twice
	 * this value, about 30 seconds.
	 */
	private final int SEND_COMMAND_TIMEOUT = 15;

	/**
	 * Commands awaiting a reply. Case 11 of the control callback adds a command after a successful
	 * send. getCmdByAnsNum removes it on a reply, case 9 on a failed send, and timeoutWatchControl
	 * or the clear methods otherwise. The queue is a LinkedBlockingQueue because callback, timer
	 * and caller threads all use it.
	 */
	public Queue<CommandInfo> cameraCmd = new LinkedBlockingQueue<CommandInfo>();

	/**
	 * Every CommandInfo built in this class receives this value as its IO type.
	 */
	private int IOTYPE_USER_DEFINED_START = 0x100;

	/**
	 * This parses raw control payloads, which arrive as message 925 with arg1 6. The constructor
	 * builds it with this object and the internal handler.
	 */
	private CommandTreatment controlDataProcess = null;

	/**
	 * This model is shared and comes from TUTKAVModel.getTutkModelInstance, so every call passes
	 * uid to say which session it concerns.
	 */
	private TUTKAVModel tutkAVModel = null;

	private int resolution = RESOLUTION_16_9_1280x720;

	private int bitRate = 50;

	/**
	 * Holds the last bitmap a decoder returned. getScreenShot returns it, saveLastImage writes it
	 * to a file, and stopAllConnection drops it.
	 */
	public Bitmap videoBmp = null; // 显示

	/**
	 * Counts seconds since a bitmap or marker frame was last produced. Each watch tick increments
	 * it and each such frame resets it to 0. At 20, connectWatchControl reports CONNECTION_BREAK.
	 */
	private int timerCount = 0;

	private int mProcessLevel = 0;

	private int reSetWIFICount = 3;

	private boolean isAudioOpen = false;

	/**
	 * This decoder serves the double queue, and single-thread mode when index is 0.
	 * mH264VideoDataProcess1 serves the single queue and any other index. setH264Client replaces
	 * both, and finalize releases both.
	 */
	private H264VideoDataProcess mH264VideoDataProcess = null;

	private H264VideoDataProcess1 mH264VideoDataProcess1 = null;

	/**
	 * This is the loop condition of both image threads; setting it false ends each thread after
	 * its current frame and empties its queue.
	 */
	public boolean isParseVideo = true;

	/**
	 * This value goes to every TUTKProtocol builder. startConnectCamera and both instance getters
	 * always construct with 4.
	 */
	private int cameraType;

	private ConnectControl mConnectControl = null;

	/**
	 * In single-thread mode this picks the decoder: 0 uses mH264VideoDataProcess and any other
	 * value uses mH264VideoDataProcess1.
	 */
	private int index = 0;

	private int audioFrequeuecy = 8;

	private long startCreateChannelTime = 0;

	private long tempTimeFlag = 0;

	private int imageWidth = 0;

	/**
	 * Timer and task of getAudioFrameInfo. The task cancels both itself when polling ends, and
	 * stopAudioTimer also cancels them.
	 */
	Timer audioTimer;

	TimerTask audioTimerTask;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * On the first call, this creates a separate ConnectControl for C.currentCameraMac and caches
	 * it in this object's mConnectControl. Later calls return the cached object and ignore the new
	 * handler.
	 */
	public ConnectControl getConnectControlInstance(Handler handler) {
		if (mConnectControl == null) {
			mConnectControl = new ConnectControl(C.currentCameraMac,
					C.camConnectUserName,
					String.valueOf(C.CONNECT_CAMERA_PASSWORD), handler,
					4);
		}
		return mConnectControl;
	}

	/**
	 * Works like the overload above but for an explicit mac. The mac matters only on the first
	 * call, because every later call returns the cached instance.
	 */
	public ConnectControl getConnectControlInstance(String mac, Handler handler) {
		if (mConnectControl == null) {
			mConnectControl = new ConnectControl(mac, C.camConnectUserName,
					String.valueOf(C.CONNECT_CAMERA_PASSWORD), handler,
					4);
		}
		return mConnectControl;
	}

	/**
	 * Reads the uid for mac with C.cameraList.get(mac), so the entry must already exist. Builds
	 * the CommandTreatment and both decoders at 1920x1080. No connection opens until connectCamera
	 * or createAVTutk runs.
	 */
	public ConnectControl(String mac, String userName, String pwd,
			Handler uiHandler, int cameraType) {

		this.mac = mac;

		Log.i(TAG, "ConnectControl mac=" + mac);
		if (C.cameraList == null || C.cameraList.size() == 0) {
			Log.i(TAG, "ConnectControl cameralist is null");
		}
		Log.d(TAG, "change uid 1" + " old=" + uid + "  new="
				+ C.cameraList.get(mac).getUid());
		this.uid = C.cameraList.get(mac).getUid();

		this.userName = userName;

		Log.e(TAG, "!!userName" + this.userName);

		this.pwd = pwd;

		this.mUIHandler = uiHandler;

		this.cameraType = cameraType;
		 
		tutkAVModel = TUTKAVModel.getTutkModelInstance();
		isConnectSuccess = false;
		mProcessLevel = 0;

		// Field initialisers run before the constructor body, so handler already exists here and
		// CommandTreatment receives the internal relay handler rather than null.
		controlDataProcess = new CommandTreatment(handler, mac, tutkAVModel,
				this, cameraType);

		// Both decoders start at the largest size the switch knows, before any stream resolution
		// has been negotiated.
		setH264Client(RESOLUTION_16_9_1920x1080);
	}

	// 设置解码器
	public void setH264Client(int resolution) {
		// Both decoders are always rebuilt together at one size. Any code not listed falls to the
		// default branch at 1920x1080, the same as code 7. Example: RESOLUTION_4_3_640x480, value
		// 3, builds two 640x480 decoders.
		switch (resolution) {
		case RESOLUTION_16_9_1280x720:
			mH264VideoDataProcess = new H264VideoDataProcess(1280, 720, mac);
			mH264VideoDataProcess1 = new H264VideoDataProcess1(1280, 720, mac);
			Log.d(TAG, "setH264Client resulotion:" + "1280*720");
			break;

		case RESOLUTION_4_3_640x480:
			mH264VideoDataProcess = new H264VideoDataProcess(640, 480, mac);
			mH264VideoDataProcess1 = new H264VideoDataProcess1(640, 480, mac);
			Log.d(TAG, "setH264Client resulotion:" + "640*480");
			break;

		case RESOLUTION_4_3_320x240:
			mH264VideoDataProcess = new H264VideoDataProcess(320, 240, mac);
			mH264VideoDataProcess1 = new H264VideoDataProcess1(320, 240, mac);
			Log.d(TAG, "setH264Client resulotion:" + "320*240");
			break;
		case RESOLUTION_16_9_1920x1080:
			mH264VideoDataProcess = new H264VideoDataProcess(1920, 1080, mac);
			mH264VideoDataProcess1 = new H264VideoDataProcess1(1920, 1080, mac);
			Log.d(TAG, "setH264Client resulotion:" + "1920*1080");
			break;
		default:
			mH264VideoDataProcess = new H264VideoDataProcess(1920, 1080, mac);
			mH264VideoDataProcess1 = new H264VideoDataProcess1(1920, 1080, mac);
			break;
		}
		
		Log.d(TAG, "setH264Client resulotion:" + resolution);
	}

	// for the UI
	private Handler mUIHandler = null; // 用于communication controller主动返回结果到UI

	/**
	 * Internal relay. Handler(Callback) binds to the Looper of the thread that constructs this
	 * object, so that thread needs one. It turns session and decoder events into UI messages for
	 * mUIHandler, which may be null or replaced by setHandler at any time, so every forward checks
	 * it.
	 */
	public Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == DISPLAY_CAMERA_VIDEO) {
				Log.connect(TAG, "fx handler what=DISPLAY_CAMERA_VIDEO");
			} else {
				Log.d(TAG, "fx handler what=" + msg.what);
			}

			switch (msg.what) {

			case 9:
				Log.i(TAG, " handler receive  failed msg: what=" + msg.what
						+ "mac=" + mac);
				break;
			// Send failure 9 and CHANNEL_CREAT_FAILED are only logged here; the UI is not told
			// about either.
			case CHANNEL_CREAT_FAILED:
				Log.i(TAG, " handler receive  failed msg: what=" + msg.what
						+ "mac=" + mac);
				break;
			case CHANNEL_VERIFY_FAILED:
				Log.i(TAG, " handler receive  failed msg: what=" + msg.what
						+ "mac=" + mac);
				// The UI receives the fixed code 21104 for a verification failure, not the
				// CHANNEL_VERIFY_FAILED value itself.
				if (mUIHandler != null) {
					mUIHandler.sendEmptyMessage(21104);
				}
				break;
			case CONNECTION_BREAK:
				if (mUIHandler != null) {
					mUIHandler.obtainMessage(CONNECTION_BREAK).sendToTarget();
				}
				break;
			// Sends camera info request 3100 and waits for answer 3101 for up to 30 watcher ticks.
			// With exactly four text fields, the reply sets firmware version from field 0, product
			// number from field 1, hardware version from field 2 and product model from field 3 on
			// the camera entry for mac.
			case CHECK_ISC3_FIRMWAREVERSION:
				Handler hadler = new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						if (msg.obj != null) {
							byte[] data = (byte[]) msg.obj;
							if (data != null && data.length > 0) {
								String dataStr = ByteOperator
										.byteArrayToString(data);
								// Example: a reply "A\n\0B\n\0C\n\0D" splits into four parts, A to
								// D. A trailing separator adds no empty part, because String.split
								// drops trailing empty strings.
								String[] resultStrs = dataStr.split("\n\0");
								for (int i = 0; i < resultStrs.length; i++) {
									Log.d(TAG, i + "   " + resultStrs[i]);
								}
								if (resultStrs != null && resultStrs.length == 4) {
									if (C.cameraList != null
											&& C.cameraList.size() > 0
											&& C.cameraList.get(mac) != null) {

										C.cameraList.get(mac)
												.setFirmwareVersion(
														resultStrs[0]);

										C.cameraList.get(mac)
												.setHardwareVersion(
														resultStrs[2]);
										Log.i(TAG, "productModel="
												+ resultStrs[3]);
										Log.i(TAG, "setProductNum="
												+ resultStrs[1]);

										C.cameraList.get(mac)
												.setProductModel(resultStrs[3]);

										C.cameraList.get(mac).setProductNum(
												resultStrs[1]);

									} else {
										Log.d(TAG, "C.cameraList.get(mac) is empty");
									}
								} else {
									Log.d(TAG, "resultStrs length is not 4");
								}
								// The UI receives RECEIVE_ISC3_FIRMWAREVERSION with arg1 0
								// whenever a non-empty reply arrived, even if it lacked four
								// fields. A timeout delivers a message with null obj, so the UI
								// hears nothing in that case.
								if (mUIHandler != null) {
									Message fm = mUIHandler.obtainMessage();
									fm.what = RECEIVE_ISC3_FIRMWAREVERSION;
									fm.arg1 = 0;
									mUIHandler.sendMessage(fm);
								}
							}
						}
						return false;
					}
				});
				byte[] data3100 = TUTKProtocol
						.K3100_cameraInfoRequest(cameraType);
				Log.i(TAG, "ge camera Version" + " send 3000 data:"
						+ ByteOperator.byteArrayToHexString(data3100));
				CommandInfo cmd3100 = new CommandInfo(3100, data3100, uid,
						IOTYPE_USER_DEFINED_START);
				cmd3100.setAnswerCmdNum(3101);
				cmd3100.setTimeout(SEND_COMMAND_TIMEOUT * 2);
				cmd3100.setHandler(hadler);
				cmd3100.setTimeoutMessage(getMessage(2, 2, 0, null));
				tutkAVModel.sendData(cmd3100);

				break;

			// arg1 is reply byte 4, or 2 when the 405 request timed out. Only 1 makes the UI
			// receive DISPLAY_RESOLUTION with arg1 1, C.bitRate as arg2 and mac as obj.
			case AUTO_SET_DISPLAY_SATTUS:
				Log.e(TAG, "AUTO_SET_DISPLAY_SATTUS, msg.arg1=" + msg.arg1);
				if (msg.arg1 == 1) {
					Log.e(TAG, "设置播放模式成功");
					if (mUIHandler != null) {
						Message m = mUIHandler.obtainMessage(DISPLAY_RESOLUTION,
								1, C.bitRate, mac);
						mUIHandler.sendMessage(m);
					}
				} else {
					Log.e(TAG, "设置播放模式失败");
				}

				break;
			// Sends a 2001 for channel 2 with flag 2, the values openCloseChannel uses to close
			// audio. No handler is attached, so case 11 of the control callback does not queue it
			// and no result comes back.
			case AUTO_CLOSE_AUDIO:
				byte[] data2001 = TUTKProtocol
						.K2001_openAndCloseCameraChannelRequest(
								CommandTreatment.currentCameraPWD,
								2, 2, cameraType);
				CommandInfo cmd2001 = new CommandInfo(2001, data2001, uid,
						IOTYPE_USER_DEFINED_START);
				tutkAVModel.sendData(cmd2001);
				break;
			// Applies the current C.bitRate as an automatic change. Passing this handler means the
			// reply returns here as AUTO_SET_DISPLAY_SATTUS.
			case CAMERA_SET_PLAY_MODEL:
				setDisplayStatus(true, handler, C.bitRate);
				break;

			case CAMERA_WIFI_SINGNAL_LEVEL_MSG:
				if (mUIHandler != null) {
					Message m = mUIHandler.obtainMessage();
					m.what = CAMERA_WIFI_SINGNAL_LEVEL_MSG;
					m.arg1 = msg.arg1;
					mUIHandler.sendMessage(m);
				}
				break;

			case RECEIVE_INFRARED_ALARM:
				if (mUIHandler != null && msg.obj != null) {
					Message m = mUIHandler.obtainMessage();
					m.what = RECEIVE_INFRARED_ALARM;
					m.obj = msg.obj;
					mUIHandler.sendMessage(m);
				}
				break;
			// Only marking the session connected happens without a UI handler. With one, the
			// camera clock is set, the image threads start and the UI is told. The clock reply
			// comes back to this handler as RECIEVE_SET_CAMERA_TIME_RESULT, which falls to
			// default.
			case CONNECT_CAMERA_SUCCESS:
				isConnectSuccess = true;
				if (mUIHandler != null) {
					// Sends the current epoch second plus one. Example: 5000 ms since the epoch
					// gives 5 + 1 = 6.
					int t = (int) (System.currentTimeMillis() / 1000 + 1);
					setCameraTime(handler, t);
					startImageThread();

					if (mUIHandler != null) {
						Message msg1 = mUIHandler.obtainMessage();
						msg1.what = CONNECT_CAMERA_SUCCESS;
						msg1.arg1 = msg.arg1;
						msg1.obj = msg.obj;
						mUIHandler.sendMessage(msg1);
					}
				}
				break;
			case RECEIVE_REPLAY_ALARM_DATA:
				if(mUIHandler!=null){
					Log.i(TAG, "RECEIVE_REPLAY_ALARM_DATA");
					Message msg1 = mUIHandler.obtainMessage();
					msg1.what = RECEIVE_REPLAY_ALARM_DATA;
					msg1.obj = msg.obj;
					mUIHandler.sendMessage(msg1);
				} 
				break;
			// Decoders post this with arg1 as the frame id, arg2 as 1 for an I-frame, obj as the
			// bitmap and frameTimeInSec in the data bundle. Replay mode orders frames by
			// timestamp; live mode orders them by id.
			case DISPLAY_CAMERA_VIDEO:
				Message message;
				if (C.isInReplayMode) {
					long frameTimeInSencond = msg.getData().getLong(
							"frameTimeInSec");
					// Integer.MAX_VALUE is the marker timestamp that the queue classes post
					// without decoding. It is forwarded without a bitmap and then also runs
					// through the timestamp test below.
					if (frameTimeInSencond == Integer.MAX_VALUE) {
						if (mUIHandler != null) {
							message = mUIHandler.obtainMessage(
									DISPLAY_CAMERA_VIDEO, msg.arg1,
									(int) frameTimeInSencond);

							mUIHandler.sendMessage(message);
						}
					}

					// 时间戳在60秒内且早于上一帧时不刷新
					if (Math.abs((int) (frameTimeInSencond
							- lastDisplayedImageTimestampInSec)) <= 60
							&& frameTimeInSencond < lastDisplayedImageTimestampInSec) {
						Log.connect(
								TAG,
								"ReplayMode 2 img_display not refresh lastDisplayedImageTimestampInSec"
										+ lastDisplayedImageTimestampInSec
										+ "   frameTimeInSencond="
										+ frameTimeInSencond + " isIFrame="
										+ msg.arg2 + " videoBmp=" + videoBmp);
					} else {
						// Example: with 1000 shown last, a frame at 970 is earlier and within 60
						// seconds, so it is dropped. A frame at 900 is 100 seconds earlier and is
						// shown as a jump, and 1005 is shown because it is later.
						if (mUIHandler != null) {

							message = mUIHandler.obtainMessage(
									DISPLAY_CAMERA_VIDEO, msg.arg1,
									(int) frameTimeInSencond, msg.obj);
							mUIHandler.sendMessage(message);
							// lastDisplayedImageTimestampInSec is static, so every ConnectControl
							// instance shares this replay ordering.
							lastDisplayedImageTimestampInSec = frameTimeInSencond;
							Log.connect(TAG,
									"ReplayMode img_display frameTimeInSencond ="
											+ frameTimeInSencond + " isIFrame="
											+ msg.arg2 + " videoBmp="
											+ videoBmp);
						} else {
							Log.connect(
									TAG,
									"ReplayMode 1 img_display not refresh lastDisplayedImageTimestampInSec"
											+ lastDisplayedImageTimestampInSec
											+ "   frameTimeInSencond="
											+ frameTimeInSencond + " isIFrame="
											+ msg.arg2 + " videoBmp="
											+ videoBmp);
						}
					}
				} else {
					// Live mode drops any frame whose id is not above the last shown id. Example:
					// after id 57, ids 55 and 57 are dropped and 58 is shown. startConnectCamera
					// resets the id to 0 for a new session, and arg2 is forwarded as -1.
					if (mUIHandler != null && msg.arg1 > lastDisplayedImageID) {

						message = mUIHandler.obtainMessage(DISPLAY_CAMERA_VIDEO,
								msg.arg1, -1, msg.obj);
						mUIHandler.sendMessage(message);
						lastDisplayedImageID = msg.arg1;
						Log.connect(TAG, "img_display refreshed =" + msg.arg1
								+ " isIFrame=" + msg.arg2 + " videoBmp="
								+ videoBmp);
					} else {
						Log.connect(TAG, "img_display not refresh lastID"
								+ lastDisplayedImageID + "   frameID=" + msg.arg1
								+ " isIFrame=" + msg.arg2 + " videoBmp="
								+ videoBmp);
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
	 * This guards against overlapping createTUTKAV calls. createAVTutk sets it. A synchronous
	 * creation failure clears it, as do callbacks 921 and 922 and stopAllConnection.
	 */
	private boolean isCreatingTutk = false;

	private Long startTime = 0L;

	/**
	 * Stays false until the first decoded bitmap of a connection, at which point the decoder sets
	 * it and marks the session connected.
	 */
	public boolean isFirstReceiveData = false;

	private boolean isCameraAlertSearchlOK = false;

	/**
	 * Counts consecutive session creation failures; case 922 uses it to allow one delayed retry
	 * before giving up.
	 */
	int tutkCreateFailedCount = 0;

	public void setHandler(Handler uiHandler) {
		mUIHandler = uiHandler;
	}

	/**
	 * Starts both decoding threads unless single-thread mode is on. A terminated thread is
	 * replaced because a Thread can be started only once. A thread still alive is kept, and its
	 * repeated start throws IllegalThreadStateException, which the catch absorbs. Queues and
	 * I-frame counters are reset first so frames from an earlier session are not decoded.
	 */
	public void startImageThread() {
		if (!isSinglethread) {
			if (mImageThreadSingle == null) {
				mImageThreadSingle = new ImageThreadSingle();
			} else if (mImageThreadSingle.getState() == Thread.State.TERMINATED) {
				mImageThreadSingle = null;
				mImageThreadSingle = new ImageThreadSingle();
			} else {
				Log.connect(TAG, "mImageThreadSingle status="
						+ mImageThreadSingle.getState());
			}
			try {
				synchronized (videoDataQueueSingleLock) {
					if (videoDataQueue_Single != null) {
						videoDataQueue_Single.clear();
					}
					videoDataQueue_Single_IFrame_counter = 0;
				}
			} catch (Exception exception) {
				Log.e(TAG, "startImageThread" + " mac=" + mac);
				exception.printStackTrace();
			}

			try {
				mImageThreadSingle.start();
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			if (mImageThreadDouble == null) {
				mImageThreadDouble = new ImageThreadDouble();
			} else if (mImageThreadDouble.getState() == Thread.State.TERMINATED) {
				mImageThreadDouble = null;
				mImageThreadDouble = new ImageThreadDouble();
			} else {
				Log.connect(TAG, "ImageThreadDouble status="
						+ mImageThreadDouble.getState());
			}
			try {
				synchronized (videoDataQueueDoubleLock) {
					if (videoDataQueue_Double != null) {
						videoDataQueue_Double.clear();
					}
					videoDataQueue_Double_IFrame_counter = 0;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			try {
				mImageThreadDouble.start();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

	}

	public int getmProcessLevel() {
		return mProcessLevel;
	}

	public void setmProcessLevel(int mProcessLevel) {
		this.mProcessLevel = mProcessLevel;
	}

	/**
	 * Builds a Message with no target, used as a canned timeout or failure result. Most requests
	 * pass what 2 and arg1 2 with null obj, so a timed-out request reaches its own reply handler
	 * with obj null and takes that handler's failure branch.
	 */
	private Message getMessage(int what, int type, int pram, Object obj) {
		Message m = new Message();
		m.what = what;
		m.arg1 = type;
		m.arg2 = pram;
		m.obj = obj;
		return m;

	}

	public Bitmap getScreenShot() {
		return videoBmp;
	}

	/**
	 * Starts asynchronous session creation. The result arrives later as 921 or 922 in
	 * tutkAVCallBackControl, and the from argument only labels logs. A uid under 20 characters, or
	 * a creation already in flight, leaves this as a no-op apart from logging, and
	 * isConnectSuccess is cleared in every case.
	 */
	protected void createAVTutk(String from) {
		isConnectSuccess = false;

		if (uid.length() < 20) {
			Log.d(TAG, "createAVTutk  UID faild！");
		} else {
			Log.e(TAG, "createAVTutk " + from + " 连接前，isCreatingTutk="
					+ isCreatingTutk);
			if (!isCreatingTutk) {
				isCreatingTutk = true;
				startTime = System.currentTimeMillis();
				// The three callbacks registered here receive this uid's control, video and audio
				// traffic for as long as the session lives.
				if (!tutkAVModel.createTUTKAV(uid, userName, pwd,
						tutkAVCallBackControl, tutkAVCallBackVideo,
						tutkAVCallBackAudio)) {
					isConnectSuccess = false;
					isCreatingTutk = false;
					Log.d(TAG, "createAVTutk " + from + " 连接创建失败 ！mac=" + mac);
				} else {
					Log.d(TAG, "createAVTutk " + from + " 开始创建连接，"
							+ "start creating tutk ！mac=" + mac);
				}
			} else {
				Log.d(TAG, "createAVTutk " + from + " isCreatingTutk ！" + mac
						+ ",已经在建立连接了，需等待结果");
			}
			Log.d(TAG, "createAVTutk " + from + "\ncreateAVTutk end"
					+ " , isCreatingTutk==" + isCreatingTutk);
		}
	}

	/**
	 * Restarts receiving on the session and sends connect request 190. If receiving cannot start,
	 * it falls back to creating a session, and the 921 callback then calls connectCamera again.
	 * The connection itself is confirmed later by CONNECT_CAMERA_SUCCESS or by the first decoded
	 * frame.
	 */
	public void connectCamera() {
		if (mac == null) {
			Log.d(TAG, "connectCamera" + " C.currentCameraMac==null,mac=="
					+ mac);
		} else {
			String originalUid = "";
			// A non-empty uid on the current camera entry replaces the one captured at
			// construction, so a changed uid is picked up on reconnect.
			if (C.getCameraInfo(mac) != null) {
				originalUid = C.getCameraInfo(mac).getUid();
				if (!originalUid.equals("")) {
					uid = originalUid;
				}
			}
			// These flags are reset before any data can arrive, so the first decoded frame of this
			// attempt is what sets isConnectSuccess again.
			isStopReceiveData = false;
			isConnectSuccess = false;
			isFirstReceiveData = false;
			Log.d(TAG, "connectCamera start");
			isWatchConnection = true;

			// The command queue is emptied before the connect request is sent. This way the
			// watcher's timeout only ever refers to commands of the current attempt.
			removeAllCommands("connectCamera");

			// 关闭之前的接收，再重新开始接收数据
			tutkAVModel.stopReceiveData(uid, false);
			if (tutkAVModel.startReceiveData(uid)) {
				Log.d(TAG, "connectCamera =======>开始");
				startCreateChannelTime = System.currentTimeMillis();
				byte[] m190Data = TUTKProtocol.k190_connectRequest(cameraType);
				CommandInfo cmd190 = new CommandInfo(190, m190Data, uid,
						IOTYPE_USER_DEFINED_START);
				// No handler or timeout is attached to 190, so case 11 of the control callback
				// does not queue it and the watcher never times it out.
				tutkAVModel.sendData(cmd190);

				tutkAVModel.getAVClient(uid).isPause = false;

				if (mUIHandler != null) {
					// The UI receives what 535 as soon as the connect request has been handed to
					// the model.
					mUIHandler.sendEmptyMessage(535);
				}
			} else {
				isConnectSuccess = false;
				createAVTutk("connectCamera");
			}
		}
	}

	/**
	 * This is the UI entry point. It finds or creates the ConnectControl stored for mac, adding a
	 * CameraInfo entry if none exists, and points it at handler. If that object is not connected,
	 * it connects it and starts its watcher; if it is, it posts CONNECTION_BREAK to handler. It
	 * acts on the stored object, which may be a different instance from this one.
	 */
	public void startConnectCamera(String mac, Handler handler) {

		Log.d(TAG, "startConnectCamera mac==" + mac);

		lastDisplayedImageID = 0;

		if (C.cameraList.size() == 0 || !C.cameraList.containsKey(mac)) {
			Log.i(TAG, "startConnectCamera 摄像头列表为空, 添加到列表中");
			C.cameraList.put(mac, new CameraInfo(mac));
		}

		ConnectControl cam_connect_control;
		if (C.cameraList.get(mac).getConnectOBJ() != null) {
			cam_connect_control = (ConnectControl) C.cameraList.get(mac)
					.getConnectOBJ();
		} else {
			Log.e(TAG, "startConnectCamera 新建连接对象");
			// The created object is built for the mac argument and stored under the mac entry.
			cam_connect_control = new ConnectControl(mac,
					C.camConnectUserName,
					String.valueOf(C.CONNECT_CAMERA_PASSWORD), handler, 4);
			C.cameraList.get(mac).setConnectOBJ(cam_connect_control);
		}
		// The stored object is reset separately from this one because they may differ. A new
		// session's frame ids then start above 0 again.
		cam_connect_control.lastDisplayedImageID = 0;
		cam_connect_control.isParseVideo = true;

		cam_connect_control.setHandler(handler);
		// A stored object that is already connected is not reconnected. Only isFirstReceiveData is
		// cleared, so its next decoded frame counts as the first again.
		if (!cam_connect_control.isConnectSuccess) {
			Log.e(TAG, "startConnectCamera 开始连接：" + mac);
			cam_connect_control.connectCamera();
			cam_connect_control.startWatchingConnection();
		} else {
			Log.d(TAG, "startConnectCamera cam is connected");
			cam_connect_control.isFirstReceiveData = false;
			handler.obtainMessage(CONNECTION_BREAK).sendToTarget();
		}
	}

	// 此方法释放软件运行时的连接资源
	public void stopAllConnection(boolean isDestory, boolean isResetHandler) {
		// Flags are cleared first so callbacks that fire during teardown drop video, and a session
		// creation that completes meanwhile is stopped instead of continued.
		isStopReceiveData = true;
		isConnectSuccess = false;
		isCreatingTutk = false;
		// isResetHandler detaches the UI, so no later result from this object reaches the old
		// handler.
		if (isResetHandler) {
			setHandler(null);
		}
		stopWatchingConnection();
		stopCalculateDownloadSpeed();
		Log.e(TAG, "stopConnection start");
		// isDestory chooses destoryTUTK, which the negative-status callbacks use, over stopAll.
		if (isDestory) {
			if (tutkAVModel.destoryTUTK()) {
				Log.e(TAG, "stopConnection destoryTUTK finished");
			} else {
				Log.e(TAG, "stopConnection destoryTUTK failed");

			}
		} else {
			if (tutkAVModel.stopAll()) {
				Log.e(TAG, "stopConnection stopAll finished");
			} else {
				Log.e(TAG, "stopConnection stopAll failed");
			}
		}

		// Pending commands are flushed, then both video queues are emptied and their I-frame
		// counts zeroed under their locks.
		clearCommands();
		try {
			synchronized (videoDataQueueSingleLock) {
				if (videoDataQueue_Single != null) {
					videoDataQueue_Single.clear();
					videoDataQueue_Single_IFrame_counter = 0;
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			synchronized (videoDataQueueDoubleLock) {
				if (videoDataQueue_Double != null) {
					videoDataQueue_Double.clear();
					videoDataQueue_Double_IFrame_counter = 0;
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			if (videoData != null) {
				videoData.interrupt();
				videoData = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		videoBmp = null;
		System.gc();
	}

	/**
	 * 关闭视频通道以节约资源
	 */
	protected void stopVideoSend() {
		// Stops video intake but keeps the control channel, so isConnectSuccess stays true and
		// commands still run. It then asks the camera to close channel 1 with flag 2, and the
		// result reaches mUIHandler as CREATE_VIDEO_CHANNEL_RESULT.
		stopReceiveData(true);
		openCloseChannel(2, 1);

	}

	/**
	 * 开启视频通道
	 */
	protected void startVideoSend() {
		// This mirrors stopVideoSend: it resumes receiving, then requests channel 1 open with flag
		// 1.
		startReceiveData();
		openCloseChannel(1, 1);

	}

	/**
	 * 启动接收数据
	 */
	protected void startReceiveData() {
		// Clearing the stop flag lets the video callback accept frames again once data flows.
		isStopReceiveData = false;

		Log.e(TAG, "startReceiveData start,isCreatingTutk=" + isCreatingTutk);

		if (tutkAVModel.startReceiveData(uid)) {
			Log.e(TAG, "start Receive Data  success");
		} else {
			Log.e(TAG, "start Receive Data  failed");
		}

	}

	/**
	 * 停止接收数据
	 * param isKeepControlChannel
	 */
	protected void stopReceiveData(boolean isKeepControlChannel) {
		isStopReceiveData = true;
		// isConnectSuccess becomes isKeepControlChannel, so a stop that keeps the control channel
		// still lets connection-gated commands run.
		isConnectSuccess = isKeepControlChannel;
		Log.e(TAG, "stopReceiveData start,isCreatingTutk=" + isCreatingTutk);
		if (tutkAVModel.stopReceiveData(uid, isKeepControlChannel)) {
			Log.e(TAG, "stopReceiveData  success");
		} else {
			Log.e(TAG, "stopReceiveData  failed");

		}
	}

	/**
	 * Queries alarm state with 600 and answer 601. The raw reply goes to handler1 as what 1. A
	 * timeout delivers a what 0 message with null obj to the local handler, which then sends what
	 * 2, arg1 2 to handler1. Bytes 4 and 6 of the reply are logged as motion and sound alarm
	 * state.
	 */
	public void cameraAlertSearch(final Handler handler1) {
		Handler hadler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.i(TAG, "cameraAlertSearch data:"
							+ ByteOperator.byteArrayToHexString(data));
					Message m = handler1.obtainMessage();
					m.what = 1;
					m.obj = data;
					handler1.sendMessage(m);
					Log.d(TAG, "cameraAlartSearch  移动报警状态：" + data[4]
							+ "  声音报警状态：" + data[6]);
				} else {
					handler1.sendMessage(getMessage(2, 2, 0, null));
				}
				return false;
			}
		});
		byte[] data = TUTKProtocol.K600_queryCameraAlarmRequest(
				C.CONNECT_CAMERA_PASSWORD, cameraType);
		Log.i(TAG, "cameraAlertSearch" + " send 600 data:"
				+ ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd600 = new CommandInfo(600, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd600.setHandler(hadler);
		cmd600.setAnswerCmdNum(601);
		Message timeoutMsg = new Message();
		timeoutMsg.what = 0;
		cmd600.setTimeoutMessage(timeoutMsg);
		cmd600.setTimeout(SEND_COMMAND_TIMEOUT);
		tutkAVModel.sendData(cmd600);
	}

	/**
	 * Reply byte 4 equal to 1 sends what 1 to handler1. Any other value, or a timeout, sends what
	 * 2 with arg1 1.
	 */
	public void cameraAlertSet(final Handler handler1, byte[] textData) {
		final Handler alerthandler = handler1;
		Handler hadler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					if (data[4] == 1) {
						alerthandler.sendEmptyMessage(1);
					} else {
						alerthandler.sendMessage(getMessage(2, 1, 0, null));
					}
					Log.d(TAG, "cameraAlartSearch  报警设置状态：" + data[4]);
				} else {
					alerthandler.sendMessage(getMessage(2, 1, 0, null));
				}
				return false;
			}
		});
		// The request is built from bytes 4 to 9 of textData, so at least 10 bytes are required.
		// Shorter input sends nothing, and handler1 never hears back.
		if (textData.length >= 10) {
			byte[] data = TUTKProtocol.K602_setCameraAlarmRequest(
					C.CONNECT_CAMERA_PASSWORD, textData[4], textData[5],
					textData[6], textData[7], textData[8], textData[9],
					cameraType);
			Log.i(TAG, "cameraAlertSet" + " send 602 data:"
					+ ByteOperator.byteArrayToHexString(data));
			CommandInfo cmd602 = new CommandInfo(602, data, uid,
					IOTYPE_USER_DEFINED_START);
			cmd602.setHandler(hadler);
			cmd602.setAnswerCmdNum(603);
			cmd602.setTimeout(SEND_COMMAND_TIMEOUT);
			cmd602.setTimeoutMessage(getMessage(2, 2, 0, null));
			tutkAVModel.sendData(cmd602);
		}
	}

	/**
	 * Always returns 0. The actual state arrives later on handler as what 1 with the reply bytes
	 * in obj, or as what 2 on timeout. The Message is obtained up front and filled in by the
	 * callback.
	 */
	public int getCameraDisplayState(final Handler handler) {
		final Message m = handler.obtainMessage();
		Handler hadler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.i(TAG, "getDisplay" + " data:"
							+ ByteOperator.byteArrayToHexString(data)
							+ "  status:" + data[4]);
					m.what = 1;
					m.obj = data;
				} else {
					m.what = 2;
				}
				handler.sendMessage(m);
				return false;
			}
		});
		byte[] data = TUTKProtocol.K403_videoParamesCheckRequest(
				C.CONNECT_CAMERA_PASSWORD, cameraType);
		Log.i(TAG, "getDisplay" + " send 403 data:"
				+ ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd403 = new CommandInfo(403, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd403.setHandler(hadler);
		cmd403.setAnswerCmdNum(404);
		cmd403.setTimeoutMessage(getMessage(2, 2, 0, null));
		cmd403.setTimeout(SEND_COMMAND_TIMEOUT);
		tutkAVModel.sendData(cmd403);
		return 0;
	}

	/**
	 * Always returns null; the result reaches uihandler as what 1 with the reply bytes, or as what
	 * 2 on timeout.
	 */
	public Boolean setCameraDisplayState(final Handler uihandler,
			byte[] dataText) {
		final Message m = uihandler.obtainMessage();
		Handler hadler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.i(TAG, "setDisplay" + " data:"
							+ ByteOperator.byteArrayToHexString(data)
							+ "  status:" + data[4]);
					m.what = 1;
					m.obj = data;
				} else {
					m.what = 2;
				}
				uihandler.sendMessage(m);
				return false;
			}
		});
		// Bytes 5 to 8 of dataText become the stream, size and horizontal and vertical fit values.
		// Fewer than 9 bytes sends nothing.
		if (dataText.length >= 9) {
			int codeStream = dataText[5];
			int imageSize = dataText[6];
			int imageFitHorizontal = dataText[7];
			int imageFitVertical = dataText[8];
			byte[] data = TUTKProtocol.K401_videoDataRequest(
					C.CONNECT_CAMERA_PASSWORD, codeStream, imageSize,
					imageFitHorizontal, imageFitVertical, cameraType);
			Log.i(TAG, "setDisplay" + " send 401 data:"
					+ ByteOperator.byteArrayToHexString(data));
			CommandInfo cmd401 = new CommandInfo(401, data, uid,
					IOTYPE_USER_DEFINED_START);
			cmd401.setHandler(hadler);
			cmd401.setAnswerCmdNum(402);
			cmd401.setTimeoutMessage(getMessage(2, 2, 0, null));
			cmd401.setTimeout(SEND_COMMAND_TIMEOUT);
			tutkAVModel.sendData(cmd401);
		}
		return null;
	}

	/**
	 * Sends 182 with val. Reply byte 4 equal to 1 gives what 1; any other reply, or a timeout,
	 * gives what 2. The return value is always null.
	 */
	public Boolean setCameraNightLightState(Handler handler, int val) {
		final Handler nightLighthandler = handler;
		Handler hadler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.i(TAG, "setCameraNightLightState" + " data:"
							+ ByteOperator.byteArrayToHexString(data)
							+ "  status:" + data[4]);
					if (data[4] == 1) {
						nightLighthandler.sendEmptyMessage(1);
					} else {
						nightLighthandler.sendEmptyMessage(2);
					}
				} else {
					nightLighthandler.sendEmptyMessage(2);
				}
				return false;
			}
		});
		byte[] data = TUTKProtocol.K182_setCameraNightLight(
				C.CONNECT_CAMERA_PASSWORD, val, cameraType);
		Log.i(TAG, "setNightLight" + " send 182 data:"
				+ ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd182 = new CommandInfo(182, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd182.setHandler(hadler);
		cmd182.setAnswerCmdNum(183);
		cmd182.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd182.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd182);
		return null;
	}

	public void clearLocalVideoBuffer() {
		tutkAVModel.clearVideoBuffer(uid);
	}

	/**
	 * Sends 162 with isLightON and maps the reply the same way as the night light request: byte 4
	 * of 1 gives what 1, anything else gives what 2.
	 */
	public void setCameraIndicatorLightState(
			final Handler indicatorLightHandler, boolean isLightON) {
		Handler indicatorHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.i(TAG, "setCameraNightLightState" + " data:"
							+ ByteOperator.byteArrayToHexString(data)
							+ "  status:" + data[4]);
					if (data[4] == 1) {
						indicatorLightHandler.sendEmptyMessage(1);
					} else {
						indicatorLightHandler.sendEmptyMessage(2);
					}
				} else {
					indicatorLightHandler.sendEmptyMessage(2);
				}
				return false;
			}
		});
		byte[] data = TUTKProtocol.K162_setCameraNetworkLight(isLightON,
				cameraType);
		Log.i(TAG, "setNightLight" + " send 162 data:"
				+ ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd162 = new CommandInfo(162, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd162.setHandler(indicatorHandler);
		cmd162.setAnswerCmdNum(163);
		cmd162.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd162.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd162);
	}

	/**
	 * On a reply, stores byte 4 == 1 through setIndicatorLightStatus on C.getCameraInfo().
	 * GET_INDICATOR_LIGHT_STATUS_FINISH is sent both after a reply and after a timeout, and the
	 * stored status is left unchanged on timeout.
	 */
	public void getCameraIndicatorLightState(final Handler indicatorLightHandler) {
		Handler indicatorHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.i(TAG, "setCameraIndicatorLightState" + " data:"
							+ ByteOperator.byteArrayToHexString(data)
							+ "  status:" + data[4]);
					C.getCameraInfo().setIndicatorLightStatus(data[4] == 1);
				}
				indicatorLightHandler
						.sendEmptyMessage(GET_INDICATOR_LIGHT_STATUS_FINISH);
				return false;
			}
		});
		byte[] data = TUTKProtocol.K160_getCameraNetworkLight(cameraType);
		Log.i(TAG, "setNightLight" + " send 160 data:"
				+ ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd160 = new CommandInfo(160, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd160.setHandler(indicatorHandler);
		cmd160.setAnswerCmdNum(161);
		cmd160.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd160.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd160);
	}

	/**
	 * Receives session and control events from tutkAVModel. Cases 9 and 11 keep cameraCmd in step
	 * with sends, 921 and 922 drive session creation, and 925 passes control payloads to
	 * CommandTreatment.
	 */
	TUTKAVModelCallBack tutkAVCallBackControl = new TUTKAVModelCallBack() {

		@Override
		public void returnMsg(Message msg) {
			int type;
			switch (msg.what) {
			// These status codes pass to the UI unchanged; 526 also carries arg1 through.
			case 520:
			case 524:
			case 525:
			case 530:
				if (mUIHandler != null) {
					mUIHandler.sendEmptyMessage(msg.what);
				}
				break;
			case 526:
				if (mUIHandler != null) {
					Message mm = mUIHandler.obtainMessage(msg.what, msg.arg1, 0);
					mUIHandler.sendMessage(mm);
				}
				break;
			// A send failed. The command's own timeout message is delivered at once if it has a
			// timeout, a handler and a timeout message. It is dropped from cameraCmd in every
			// case.
			case 9:
				Log.e(TAG, "tutkAVCallBack send data failed!!!!!!!!,mac=" + mac);

				if (msg.obj != null) {
					CommandInfo cmd = (CommandInfo) msg.obj;
					if (cmd.getTimeout() > 0 && cmd.getHandler() != null
							&& cmd.getTimeoutMessage() != null) {
						cmd.getHandler().sendMessage(cmd.getTimeoutMessage());
					}
					cameraCmd.remove(cmd);
				}
				break;
			// Reports a successful send. Only commands expecting an answer, with an answer number
			// above 0 and a handler, are queued for reply matching and timeout counting.
			case 11: // 发送数据
				if (msg.obj != null) {
					CommandInfo cmd = (CommandInfo) msg.obj;
					if (cmd != null && cmd.getAnswerCmdNum() > 0
							&& cmd.getHandler() != null) {
						cameraCmd.add(cmd);
						Log.d(TAG, "接收信息的队列一共有：" + cameraCmd.size());
					}
				}
				break;

			// The session was created. The failure count resets. Unless a stop happened meanwhile,
			// the command queue is emptied and connectCamera sends the connect request; if a stop
			// did happen, the new session is stopped at once.
			case 921:
				Log.d(TAG, "tutkAVCallBack: creat tutk success! mac=="
						+ mac + ",isStopReceiveData=" + isStopReceiveData);
				tutkCreateFailedCount=0;
				Log.e(TAG, "连接成功后，计数器清0：tutkCreateFailedCount=="+tutkCreateFailedCount);
				isCreatingTutk = false;
				if (!isStopReceiveData) {
					// 连接重建后，之前命令的上下文已失效，清空命令队列
					removeAllCommands("TUTK_AV_CREAT_SUCCESS");
					connectCamera();
				}else{
					tutkAVModel.stop(uid);
				}
				break;
			// Creation failed. Commands are flushed and the UI receives 922 with the error
			// arguments. Example: a count of 0 becomes 1, which is under 2, so one retry is
			// scheduled. If that retry fails too, the count becomes 2, so 928 goes to the UI and
			// the count returns to 0.
			case 922:
				Log.d(TAG, "tutkAVCallBack: creat tutk failed: mac=" + mac
						+ ", isStopReceiveData=" + isStopReceiveData
						+ ", msg.arg1=" + msg.arg1 + ", msg.arg2=" + msg.arg2);

				clearCommands();
				isCreatingTutk = false;
				isConnectSuccess = false;
				if (!isStopReceiveData) {
					if (mUIHandler != null) {
						Message mm = mUIHandler.obtainMessage();
						mm.what = 922;
						mm.arg1 = msg.arg1;
						mm.arg2 = msg.arg2;
						mUIHandler.sendMessage(mm);
					}

					Log.e(TAG, "增加前：tutkCreateFailedCount=="+tutkCreateFailedCount);
					tutkCreateFailedCount=tutkCreateFailedCount+1;
					Log.e(TAG, "增加后：tutkCreateFailedCount=="+tutkCreateFailedCount);
					if (tutkCreateFailedCount < 2) {
						Timer reconnectTimer;
						// Each retry uses a fresh Timer. After 5 seconds the task stops the old
						// session and re-checks isStopReceiveData, since a stop may arrive during
						// the wait.
						reconnectTimer = new Timer();
						reconnectTimer.schedule(new TimerTask() {

							@Override
							public void run() {
								Log.e(TAG, "reconnectTimer 延迟5秒重连防止重连过快");
								tutkAVModel.stop(uid);
								if (!isStopReceiveData) {
									createAVTutk("tutkAVCallBackControl");
								}

							}
						}, 5000);
					} else {
						if (mUIHandler != null) {
							Message mm = mUIHandler.obtainMessage();
							mm.what = 928;
							mm.arg1 = msg.arg1;
							mm.arg2 = msg.arg2;
							mUIHandler.sendMessage(mm);
						}

						tutkCreateFailedCount = 0;
						Log.e(TAG, "销毁后，计数器清0：tutkCreateFailedCount=="+tutkCreateFailedCount);

					}
				}
				break;
			case 925:
				Log.e(TAG,
						"收到TUTK数据 ："
								+ ByteOperator
										.byteArrayToHexString(((byte[]) msg.obj)));
				// Only arg1 6 marks a control payload for parsing; the hex dump above is logged
				// for every 925 message.
				if (msg.arg1 == 6
						&& msg.obj != null) {
					Log.i(TAG, "收到TUTK数据" + " mac=" + mac);
					controlDataProcess.processData((byte[]) msg.obj);
				}
				break;
			// obj is a Byte connection type. It is stored on the camera entry as its decimal
			// string, for example 2 as "2", and sent to the UI as arg1.
			case 927:
				type = ((Byte) msg.obj).byteValue();
				if (C.cameraList != null && C.cameraList.size() > 0
						&& C.cameraList.get(mac) != null) {
					C.cameraList.get(mac).setConnectionModel(type + "",
							"tutkAVCallBackControl");
					Log.e(TAG, "获取到连接模式："
							+ C.cameraList.get(mac).getConnectionModel(
									"tutkAVCallBackControl"));
				}
				if (mUIHandler != null) {
					Message m = mUIHandler.obtainMessage();
					m.what = 927;
					m.arg1 = type;
					mUIHandler.sendMessage(m);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void returnMsg(Message msg, int timestamp, int flags) {

		}

		// A negative code means the session is lost. Teardown runs with destroy while the UI
		// handler is kept, then CONNECTION_BREAK goes through the internal handler, which forwards
		// it to the UI.
		@Override
		public void returnMsgWhat(int msgWhat) {
			if (msgWhat < 0) {
				stopAllConnection(true, false);
				if (handler != null) {
					handler.sendEmptyMessage(ConnectControl.CONNECTION_BREAK);
				}
			}

		}
	};

	/**
	 * Holds the most recent single-thread frame so stopAllConnection can interrupt and drop it.
	 */
	protected VideoData videoData;

	/**
	 * The image threads create these queues when they start. Until then the video callback finds
	 * null and drops frames, so startImageThread must run before video is expected.
	 */
	private LinkedList<VideoData_Double> videoDataQueue_Double;

	private LinkedList<VideoData_Single> videoDataQueue_Single;

	/**
	 * These final objects guard the queue fields and their I-frame counters. The threads reassign
	 * the queues themselves, so the queues cannot serve as locks.
	 */
	private final Object videoDataQueueSingleLock = new Object();

	private final Object videoDataQueueDoubleLock = new Object();

	public boolean isGettingSingleImage = false;

	/**
	 * Counts I-frames received. Its parity picks which queue, and so which decoder, receives a
	 * whole group of pictures.
	 */
	public long IFrameCounter = 0;

	/**
	 * The number of I-frames currently in each queue. It rises on enqueue, falls when getImage
	 * takes an I-frame, and is zeroed whenever the queue is cleared, always under the queue's
	 * lock.
	 */
	public int videoDataQueue_Double_IFrame_counter = 0;

	public int videoDataQueue_Single_IFrame_counter = 0;

	/**
	 * Routes encoded video. In queue mode each group of pictures goes to one of two queues; in
	 * single-thread mode each frame is decoded immediately on this thread.
	 */
	TUTKAVModelCallBack tutkAVCallBackVideo = new TUTKAVModelCallBack() {
		boolean isDoubleQueueBlocking = false;

		boolean isSingleQueueBlocking = false;

		@Override
		public void returnMsgWhat(int msgWhat) {
			if (msgWhat < 0) {
				stopAllConnection(true, false);
				if (handler != null) {
					handler.sendEmptyMessage(ConnectControl.CONNECTION_BREAK);
				}
			}
		}

		@Override
		public void returnMsg(Message msg) {

		}

		@Override
		public void returnMsg(Message msg, int timeStampInSecond, int flag) {
			// Only message 925 with arg1 7 carries video. obj is the encoded frame, arg2 its id,
			// timeStampInSecond its time and flag 1 marks an I-frame.
			if (msg.what == 925
					&& msg.arg1 == 7) {

				// Frames are dropped while no current camera mac is set or after a stop.
				if (C.currentCameraMac != null && !isStopReceiveData) {

					if (msg.obj != null && mH264VideoDataProcess != null) {

						Log.connect(TAG, "get image" + " index --------------"
								+ msg.arg2 + "--------timeStampInSecond------"
								+ timeStampInSecond + "-----------flag---"
								+ flag);

						// The counter is incremented before routing, so an I-frame and the
						// P-frames after it share the same parity and reach the same queue.
						if (flag == 1) {
							IFrameCounter++;
							if (IFrameCounter >= Long.MAX_VALUE) {
								IFrameCounter = 0;
							}
						}
						if (!isSinglethread) {
							// Example: frames before any I-frame have count 0 and go to the double
							// queue. The first I-frame makes the count 1, and that group goes to
							// the single queue. The second makes it 2, and that group goes to the
							// double queue, and so on.
							if (IFrameCounter % 2 == 0) {
								// double 开始

								if (!this.isDoubleQueueBlocking) {

									VideoData_Double videoData_Double = new VideoData_Double(
											handler, (byte[]) msg.obj, msg.arg2,
											timeStampInSecond,
											flag == 1);

									// Enqueueing and the I-frame count change happen under one
									// lock, so the image thread always sees a count that matches
									// the queue contents.
									synchronized (videoDataQueueDoubleLock) {
									if (videoDataQueue_Double != null) {
										if (videoDataQueue_Double.size() >= 0) {
											Iterator<VideoData_Double> iter = videoDataQueue_Double
													.iterator();
											while (!videoDataQueue_Double
													.offer(videoData_Double)) {
												isDoubleQueueBlocking = true;
												// 队列满了 去掉最近的一组I-P

												if (ConnectControl.this.videoDataQueue_Double_IFrame_counter >= 2) {
													VideoData_Double temp;
													int iFrameCounter = 0;
													while (iter
															.hasNext()) {
														temp = iter
																.next();

														if (temp.isIFrame) {
															iFrameCounter++;
														} else {
															if (iFrameCounter >= 1
																	&& iFrameCounter < ConnectControl.this.videoDataQueue_Double_IFrame_counter) {
																iter.remove();
															}
														}
													}

												}

											}

											isDoubleQueueBlocking = false;

										} else {

											videoDataQueue_Double
													.offer(videoData_Double);

										}
										if (flag == 1) {
											videoDataQueue_Double_IFrame_counter++;
										}
										Log.connect(
												TAG,
												"tutkAVCallBackVideo"
														+ " put into videoDataQueue_Double, size = "
														+ videoDataQueue_Double
																.size());

									}
									}

								}

							} else {

								// single 开始
								if (!isSingleQueueBlocking) {
									VideoData_Single videoData_Single = new VideoData_Single(
											handler, (byte[]) msg.obj, msg.arg2,
											timeStampInSecond,
											flag == 1);

									synchronized (videoDataQueueSingleLock) {
									if (videoDataQueue_Single != null) {

										Iterator<VideoData_Single> iter = null;
										try {
											iter = videoDataQueue_Single
													.iterator();
										} catch (Exception e) {
											e.printStackTrace();
										}

										while (!videoDataQueue_Single
												.offer(videoData_Single)) {
											if (iter == null) {
												try {
													iter = videoDataQueue_Single
															.iterator();
												} catch (Exception e) {
													e.printStackTrace();
												}

											}
											isSingleQueueBlocking = true;

											// 队列满了 去掉最近的一组I-P

											if (ConnectControl.this.videoDataQueue_Single_IFrame_counter >= 2) {
												VideoData_Single temp;
												int iFrameCounter = 0;
												while (iter
														.hasNext()) {

													temp = iter
															.next();

													if (temp.isIFrame) {
														iFrameCounter++;
														continue;
													}
													if (iFrameCounter >= 1
															&& iFrameCounter < ConnectControl.this.videoDataQueue_Single_IFrame_counter) {
														iter.remove();

													}
												}
											}
										}
										isSingleQueueBlocking = false;

										if (flag == 1) {
											videoDataQueue_Single_IFrame_counter++;
										}
										Log.connect(
												TAG,
												"tutkAVCallBackVideo"
														+ " put into videoDataQueue_Single, size = "
														+ videoDataQueue_Single
																.size());
									}
									}

								}

							}

						} else {
							// In single-thread mode run is called directly, not start, so decoding
							// and the display message happen synchronously on this callback thread
							// and frames are never queued.
							videoData = new ConnectControl.VideoData(handler,
									(byte[]) msg.obj, msg.arg2,
									timeStampInSecond,
									flag == 1, mac);
							videoData.run();
						}
					} else {
						Log.e(TAG, "tutkAVCallBackVideo" + " had null");
					}
				}
			} else {
				Log.d(TAG, "tutkAVCallBackVideo" + " no video data from "
						+ mac + ", msg.arg1=" + msg.arg1);
			}
		}
	};

	/**
	 * Both threads are created at field initialisation, so the first startImageThread call only
	 * has to start them.
	 */
	protected ImageThreadSingle mImageThreadSingle = new ImageThreadSingle();
	protected ImageThreadDouble mImageThreadDouble = new ImageThreadDouble();

	/**
	 * Drains the single queue. It polls under the lock and decodes outside it, so the video
	 * callback is not held up by decoding. It then sleeps 6 ms after a frame, or 101 ms when the
	 * queue is empty. Any exception ends the thread, and the queue is cleared on exit.
	 */
	private class ImageThreadSingle extends Thread {
		@Override
		public void run() {
			Log.d(TAG, "==============ImageThread Single start=============="
					+ "mac=" + mac);

			synchronized (videoDataQueueSingleLock) {
				// A fresh empty list replaces any earlier queue, so frames queued before this
				// thread started are discarded.
				videoDataQueue_Single = new LinkedList<ConnectControl.VideoData_Single>();
			}
			while (isParseVideo && videoDataQueue_Single != null) {
				int sleeptime;
				try {
					VideoData_Single vs;
					synchronized (videoDataQueueSingleLock) {
						vs = videoDataQueue_Single.poll();
					}
					if (vs != null) {
						vs.getImage();
						sleeptime = 6;
					} else {
						sleeptime = 101;
					}

				} catch (final Exception e) {
					e.printStackTrace();
					Log.d(TAG, "ImageThreadSingle" + " Exception");

					break;
				}
				try {
					sleep(sleeptime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {

				synchronized (videoDataQueueSingleLock) {
					videoDataQueue_Single.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.d(TAG,
					"==============ImageThread Single stop==============");
		}
	}

	/**
	 * Drains the double queue the same way as ImageThreadSingle, sleeping 4 ms after a frame and
	 * 100 ms when idle.
	 */
	private class ImageThreadDouble extends Thread {
		@Override
		public void run() {
			Log.d(TAG, "==============ImageThread Double start=============="
					+ "mac=" + mac);

			synchronized (videoDataQueueDoubleLock) {
				videoDataQueue_Double = new LinkedList<ConnectControl.VideoData_Double>();
			}
			while (isParseVideo && videoDataQueue_Double != null) {
				int sleeptime;
				try {
					VideoData_Double vd;
					synchronized (videoDataQueueDoubleLock) {
						vd = videoDataQueue_Double.poll();
					}
					if (vd != null) {
						vd.getImage();
						sleeptime = 4;
					} else {
						sleeptime = 100;
					}

				} catch (final Exception e) {
					e.printStackTrace();
					Log.d(TAG, "ImageThreadDouble" + " Exception");

					if (e instanceof IllegalMonitorStateException) {
						Log.d(TAG, "ImageThreadDouble"
								+ " IllegalMonitorStateException ");

					}

					break;
				}
				try {
					sleep(sleeptime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {

				synchronized (videoDataQueueDoubleLock) {
					videoDataQueue_Double.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.d(TAG,
					"==============ImageThread Double stop==============");
		}
	}

	/**
	 * Holds one frame for single-thread mode. It extends Thread, but the callback runs it with a
	 * direct run() call, so no new thread is started.
	 */
	private class VideoData extends Thread {
		byte[] mData;
		int mDataID;
		Handler mParsingHandler;
		int mTimeStampSeconds;
		boolean isIFrame;
		String cameraMac;

		public VideoData(Handler handler, byte[] data, int id,
				int timeStampInSecond, boolean isIFrame, String mac) {
			mParsingHandler = handler;
			mData = data;
			mDataID = id;
			mTimeStampSeconds = timeStampInSecond;
			this.isIFrame = isIFrame;
			this.cameraMac = mac;
		}

		@Override
		public void run() {
			try {
				if (this != null) {
					// index 0 picks the first decoder; any other value picks the second.
					if (ConnectControl.this.index == 0) {
						videoBmp = mH264VideoDataProcess.playH264Video(handler,
								mData, mDataID, (mTimeStampSeconds * 1000L),
								isIFrame);
					} else {
						videoBmp = mH264VideoDataProcess1.playH264Video(
								handler, mData, mDataID,
								(mTimeStampSeconds * 1000L), isIFrame);
					}

					// A null bitmap means the decoder produced no picture. Nothing is posted and
					// the watchdog counter keeps counting toward 20.
					if (videoBmp != null) {
						if (!isFirstReceiveData) {
							isConnectSuccess = true;
							isFirstReceiveData = true;
						}

						if (handler != null) {

							Message m = handler
									.obtainMessage(DISPLAY_CAMERA_VIDEO);
							m.arg1 = mDataID;
							m.arg2 = isIFrame ? 1 : 0;
							m.obj = videoBmp;
							Bundle b = new Bundle();
							b.putLong("frameTimeInSec", mTimeStampSeconds);
							m.setData(b);
							handler.sendMessage(m);
						}
						// The no-frame watchdog resets, and the encoded size is added to the byte
						// count behind the download rate.
						timerCount = 0;
						byteCount = byteCount + mData.length;
					}
				} else {
					Log.d(TAG, "videoParsingThread null data");
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

	}

	/**
	 * One frame queued for ImageThreadDouble. getImage decodes it there with
	 * mH264VideoDataProcess.
	 */
	private class VideoData_Double {
		byte[] mData;
		int mDataID;
		Handler mParsingHandler;
		int mTimeStampSeconds;
		boolean isIFrame;
		boolean skipPFrame = false;

		public VideoData_Double(Handler handler, byte[] data, int id,
				int timeStampInSecond, boolean isIFrame) {
			mParsingHandler = handler;
			mData = data;
			mDataID = id;
			mTimeStampSeconds = timeStampInSecond;
			this.isIFrame = isIFrame;

		}

		/**
		 * An I-frame first lowers the queued I-frame count. A marker frame, whose timestamp is
		 * Integer.MAX_VALUE, is posted without decoding. Any other frame is decoded and posted as
		 * DISPLAY_CAMERA_VIDEO with its bitmap and frameTimeInSec. The encoded size counts toward
		 * byteCount on both paths.
		 */
		private void getImage() {
			if (isIFrame) {
				synchronized (videoDataQueueDoubleLock) {
					ConnectControl.this.videoDataQueue_Double_IFrame_counter--;
					this.skipPFrame = ConnectControl.this.videoDataQueue_Double_IFrame_counter > 1;
				}
			} else if (this.skipPFrame) {
				return;
			}
			try {
				// The marker path resets the watchdog and posts a null bitmap, which the internal
				// handler recognises by the timestamp in replay mode.
				if (mTimeStampSeconds == Integer.MAX_VALUE && handler != null) {
					Message m = handler
							.obtainMessage(DISPLAY_CAMERA_VIDEO);
					m.arg1 = mDataID;
					m.arg2 = isIFrame ? 1 : 0;
					Bundle b = new Bundle();
					b.putLong("frameTimeInSec", mTimeStampSeconds);
					m.setData(b);
					m.obj = null;
					handler.sendMessage(m);
					timerCount = 0;
				} else {
					if (this != null) {

						Log.connect(
								TAG + "  VideoData_Double",
								"开始解析 "
										+ mDataID
										+ "数据长度 "
										+ mData.length
										+ " 时间差="
										+ ((System.currentTimeMillis() / 1000) - mTimeStampSeconds)
										+ "秒 关键帧=" + isIFrame);

						// Seconds become milliseconds as a long so large values do not overflow
						// int. Example: 3000000 seconds becomes 3000000000 ms, above the int
						// maximum of 2147483647.
						videoBmp = mH264VideoDataProcess.playH264Video(handler,
								mData, mDataID, (mTimeStampSeconds * 1000L),
								isIFrame);
						Log.connect(TAG + "  VideoData_Double", "结束解析 "
								+ mDataID + "  bmp=" + videoBmp + " handler="
								+ handler);
						if (videoBmp != null && handler != null) {

							// The first decoded bitmap marks the session connected even if
							// CONNECT_CAMERA_SUCCESS has not arrived yet.
							if (!isFirstReceiveData) {
								isConnectSuccess = true;
								isFirstReceiveData = true;
							}

							Message m = handler.obtainMessage();
							m.what = DISPLAY_CAMERA_VIDEO;
							m.arg1 = mDataID;
							m.arg2 = isIFrame ? 1 : 0;
							Bundle b = new Bundle();
							b.putLong("frameTimeInSec", mTimeStampSeconds);
							m.setData(b);
							m.obj = videoBmp;
							handler.sendMessage(m);
							timerCount = 0;

						}
					} else {
						Log.d(TAG + "  VideoData_Double",
								"videoParsingThread null data");
					}
				}
				byteCount = byteCount + mData.length;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The counterpart of VideoData_Double for ImageThreadSingle. It decodes with
	 * mH264VideoDataProcess1.
	 */
	private class VideoData_Single {

		byte[] mData;
		int mDataID;
		Handler mParsingHandler;
		int mTimeStampSeconds;
		boolean isIFrame;
		boolean skipPFrame = false;

		public VideoData_Single(Handler handler, byte[] data, int id,
				int timeStampInSecond, boolean isIFrame) {
			mParsingHandler = handler;
			mData = data;
			mDataID = id;
			mTimeStampSeconds = timeStampInSecond;
			this.isIFrame = isIFrame;

		}

		private void getImage() {
			// isGettingSingleImage is raised while this frame is handled and lowered at the end of
			// a normal pass.
			isGettingSingleImage = true;
			if (isIFrame) {
				synchronized (videoDataQueueSingleLock) {
					ConnectControl.this.videoDataQueue_Single_IFrame_counter--;
					this.skipPFrame = ConnectControl.this.videoDataQueue_Single_IFrame_counter > 1;
				}
			} else if (this.skipPFrame) {
				return;
			}
			try {

				if (mTimeStampSeconds == Integer.MAX_VALUE && handler != null) {
					Message m = handler
							.obtainMessage(DISPLAY_CAMERA_VIDEO);
					m.arg1 = mDataID;
					m.arg2 = isIFrame ? 1 : 0;
					Bundle b = new Bundle();
					b.putLong("frameTimeInSec", mTimeStampSeconds);
					m.setData(b);
					m.obj = null;
					handler.sendMessage(m);
					timerCount = 0;
				} else {
					if (this != null) {

						Log.connect(
								TAG + "  VideoData_Single",
								"开始解析 "
										+ mDataID
										+ "数据长度 "
										+ mData.length
										+ " 时间差="
										+ ((System.currentTimeMillis() / 1000) - mTimeStampSeconds)
										+ "秒 关键帧=" + isIFrame);

						videoBmp = mH264VideoDataProcess1.playH264Video(handler,
								mData, mDataID, (mTimeStampSeconds * 1000L),
								isIFrame);
						Log.connect(TAG + "  VideoData_Single", "结束解析 "
								+ mDataID + "  bmp=" + videoBmp);
						if (videoBmp != null && handler != null) {

							if (!isFirstReceiveData) {
								isConnectSuccess = true;
								isFirstReceiveData = true;
							}

							Message m = handler.obtainMessage();
							m.what = DISPLAY_CAMERA_VIDEO;
							m.arg1 = mDataID;
							m.arg2 = isIFrame ? 1 : 0;
							m.obj = videoBmp;
							Bundle b = new Bundle();
							b.putLong("frameTimeInSec", mTimeStampSeconds);
							m.setData(b);
							handler.sendMessage(m);
							timerCount = 0;

						}
					} else {
						Log.d(TAG + "  VideoData_Single",
								"videoParsingThread null data");
					}
				}
				byteCount = byteCount + mData.length;

			} catch (Exception e) {
				e.printStackTrace();
			}
			isGettingSingleImage = false;
		}
	}

	// AAC ADTS 帧头
	public static final byte[] AAC_HEAD = { (byte) 0xFF, (byte) 0xF1,
			(byte) 0x6C };

	// 接收声音的消息处理回调
	TUTKAVModelCallBack tutkAVCallBackAudio = new TUTKAVModelCallBack() {

		@Override
		public void returnMsg(Message msg) {
			// Audio arrives as 925 with arg1 8. Each packet is copied into a new array before it
			// is handed to AudioDataProcess, so later changes to the received array do not affect
			// it.
			if (msg.what == 925
					&& msg.arg1 == 8) {
				if (msg.obj != null) {
					byte[] audioData = (byte[]) msg.obj;
					if (audioData != null && audioData.length > 0) {
						byte[] tempdata = new byte[audioData.length];
						System.arraycopy(audioData, 0, tempdata, 0,
								audioData.length);
						// Only the first two bytes are compared with AAC_HEAD. A packet starting
						// FF F1 takes the AAC path, and anything else, including a one-byte
						// packet, takes the PCM path.
						if (ByteOperator.byteArrayCompare(AAC_HEAD, 0,
								tempdata, 0, 2)) {
							AudioDataProcess.getAudioDataProcessInstance()
									.setAudioAACDataArray(tempdata);
						} else {
							AudioDataProcess.getAudioDataProcessInstance()
									.setAudioPCMDataArray(tempdata);
						}
					}
				}
			}
		}

		@Override
		public void returnMsgWhat(int msgWhat) {
			// A negative status triggers the same destroy-and-report teardown as the control and
			// video callbacks.
			if (msgWhat < 0) {
				stopAllConnection(true, false);
				handler.sendEmptyMessage(CONNECTION_BREAK);
			}
		}

		@Override
		public void returnMsg(Message msg, int timestamp, int flags) {

		}
	};

	/**
	 * Each watch tick runs connectWatchControl while this is true. startWatchingConnection sets
	 * it, and stopWatchingConnection clears it.
	 */
	private boolean isWatchConnection = true;

	private boolean isCaluteRate = true;

	/**
	 * Each watch tick runs timeoutWatchControl while this is true; every assignment sets it true.
	 */
	private boolean isWatchTimeout = true;

	private Timer cameraConnWatchTimer;

	private TimerTask cameraConnWatchTimerTask = null;

	/**
	 * Encoded bytes received since the last rate calculation. Decoders add to it, and the
	 * calculation and watch start/stop reset it.
	 */
	private int byteCount = 0;

	private float downloadRate = 0.0f;

	/**
	 * The highest frame id shown in live mode. The internal handler drops frames at or below it.
	 */
	public int lastDisplayedImageID = 0;

	/**
	 * This field is static, so replay ordering is shared by every instance.
	 */
	public static long lastDisplayedImageTimestampInSec = 0;

	/**
	 * Requests values 50, 1, 1, 1 through 401 unless C.bitRate is already 50. No handler is set,
	 * so case 11 does not queue the command and its reply has no consumer here.
	 */
	public void setDefaultHDDisplay() {
		Log.e(TAG, "setDefaultHDDisplay 设置默认为高清模式" + "   当前码流=" + C.bitRate);

		if (C.bitRate != 50) {
			byte[] data = TUTKProtocol
					.K401_videoDataRequest(C.CONNECT_CAMERA_PASSWORD,
							50, 1, 1, 1, cameraType);

			CommandInfo cmd401 = new CommandInfo(401, data, uid,
					IOTYPE_USER_DEFINED_START);
			cmd401.setAnswerCmdNum(402);
			cmd401.setEmergency(true);
			tutkAVModel.sendData(cmd401);

		}
	}

	/**
	 * 获取音频信息
	 */
	public void getAudioFrameInfo() {
		// Polls the client every 100 ms, starting at once, for the audio frame header. A header
		// ends polling with GET_AUDIO_ENCODE_INFO_SUCCESS. Losing the connection or the client
		// ends it without a message. Nothing is scheduled when no client exists yet.
		TUTKAVClient client = tutkAVModel.getAVClient(uid);
		if (client != null) {

			audioTimer = new Timer();
			audioTimerTask = new TimerTask() {
				int getAudioCount = 0;

				@Override
				public void run() {
					try {

						if (isConnectSuccess) {

							TUTKAVClient mClient = tutkAVModel.getAVClient(uid);
							if (mClient != null) {

								FrameHeadInfo info = mClient
										.getAudioFrameInfo();

								if (info != null) {
									cancel();
									audioTimer.cancel();
									if (mUIHandler != null) {
										Message msg = mUIHandler
												.obtainMessage();
										msg.what = GET_AUDIO_ENCODE_INFO_SUCCESS;
										msg.obj = info;
										mUIHandler.sendMessage(msg);
									}
								} else {
									getAudioCount++;
									// 20 empty polls at 100 ms apart, about 2 seconds, end polling
									// with GET_AUDIO_ENCODE_INFO_FAILED.
									if (getAudioCount >= 20) {
										cancel();
										audioTimer.cancel();
										if (mUIHandler != null) {
											mUIHandler
													.sendEmptyMessage(GET_AUDIO_ENCODE_INFO_FAILED);
										}
									}

								}
							} else {
								cancel();
								audioTimer.cancel();
							}
						} else {
							cancel();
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
	 * 保存到文件摄像头截图
	 */
	public void saveLastImage() {
		Log.e(TAG, "saveLastImage camera mac=" + C.currentCameraMacNoColon);
		try {
			// Writes the last bitmap as C.currentCameraMacNoColon plus ".png" under C.rootPath.
			// Nothing is written before a frame has been decoded.
			if (videoBmp != null) {
				CommonMethod
						.saveBitmapToPath(handler, videoBmp, C.rootPath,
								C.currentCameraMacNoColon + ".png");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "saveLastImage error:" + e.getMessage());
		}
	}

	/**
	 * 设置码流及分辨率。
	 * 
	 * param uiHandler
	 *            用于回调的UI线程Handler
	 * 
	 * param state
	 *            码流，决定对应的分辨率
	 */

	public void setDisplayStatus(final boolean isAutomatic,
			final Handler uiHandler, final int state) {
		// Nothing happens when uiHandler is null. Reply bytes 4 and 5 become arg1 and arg2 of an
		// AUTO_SET_DISPLAY_SATTUS or USER_SET_DISPLAY_STATUS message, chosen by isAutomatic, with
		// the reply in obj. A timeout reaches the local handler with null obj, and uiHandler then
		// receives arg1 2 and arg2 2.
		if (uiHandler != null) {
			Message message = uiHandler.obtainMessage();
			message.what = isAutomatic ? AUTO_SET_DISPLAY_SATTUS
					: USER_SET_DISPLAY_STATUS;
			Handler handler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (msg.obj != null) {
						byte[] data = (byte[]) msg.obj;
						Log.i(TAG, "setDisplay" + " data:"
								+ ByteOperator.byteArrayToHexString(data)
								+ "  status:" + data[4]);
						message.arg1 = data[4];
						message.arg2 = data[5];
						message.obj = data;
						uiHandler.sendMessage(message);
					} else {
						message.arg1 = 2;
						message.arg2 = 2;
						uiHandler.sendMessage(message);
					}
					return true;
				}
			});
			byte[] data = null;
			Log.e(TAG, "setDisplayStatus" + " displayStatus="
					+ C.bitRate + ",state==" + state);
			// Each state maps to a resolution code equal to one of the RESOLUTION constants: 20 to
			// 6 (320x180), 25 to 5 (640x360), 50 to 1 (1280x720), and 30, 60 and 125 to 7
			// (1920x1080). Any other state leaves data null, so nothing is sent and uiHandler
			// hears nothing.
			switch (state) {
			case BIT_RATE_20:
				data = TUTKProtocol.K405_setVideoSize(
						C.CONNECT_CAMERA_PASSWORD, cameraType, state,
						6);
				break;
			case BIT_RATE_25:
				data = TUTKProtocol.K405_setVideoSize(
						C.CONNECT_CAMERA_PASSWORD, cameraType, state,
						5);
				break;
			case BIT_RATE_30:
				data = TUTKProtocol.K405_setVideoSize(
						C.CONNECT_CAMERA_PASSWORD, cameraType, state,
						7);
				break;
			case BIT_RATE_50:
				data = TUTKProtocol.K405_setVideoSize(
						C.CONNECT_CAMERA_PASSWORD, cameraType, state,
						1);
				break;
			case BIT_RATE_100:
				data = TUTKProtocol.K405_setVideoSize(
						C.CONNECT_CAMERA_PASSWORD, cameraType, state,
						7);
				break;
			case BIT_RATE_200:
				data = TUTKProtocol.K405_setVideoSize(
						C.CONNECT_CAMERA_PASSWORD, cameraType, state,
						7);
				break;
			default:
				break;
			}
			if (data != null) {
				CommandInfo cmd405 = new CommandInfo(405, data, uid,
						IOTYPE_USER_DEFINED_START);
				cmd405.setHandler(handler);
				cmd405.setAnswerCmdNum(406);
				cmd405.setTimeout(SEND_COMMAND_TIMEOUT);
				cmd405.setTimeoutMessage(getMessage(isAutomatic ? AUTO_SET_DISPLAY_SATTUS
						: USER_SET_DISPLAY_STATUS, 2, 0,
						null));
				tutkAVModel.sendData(cmd405);

				Log.i(TAG, "setDisplay" + " send 405 data:"
						+ ByteOperator.byteArrayToHexString(data));
			}
		}
	}

	/**
	 * Runs only when connected; otherwise it reports OPEN_SPEEK_FAILED. Model result 930 starts
	 * SpeakDataProcess with sampleSize and reports OPEN_SPEEK_SUCCESS, and 929 reports
	 * OPEN_SPEEK_FAILED. The channel 3 reply separately reaches mUIHandler through getMsg, so the
	 * UI can receive two speak results.
	 */
	public void startSpeak(final Handler uiHandler, final int sampleSize) {

		Log.d(TAG, "startSpeek begin");
		if (isConnectSuccess) {
			TUTKAVModelCallBack speekCallback = new TUTKAVModelCallBack() {

				@Override
				public void returnMsgWhat(int msgWhat) {

				}

				@Override
				public void returnMsg(Message msg, int timestamp, int flags) {

				}

				@Override
				public void returnMsg(Message msg) {
					if (msg.what == 929) {
						// failed
						if (uiHandler != null) {
							uiHandler.sendEmptyMessage(OPEN_SPEEK_FAILED);
						}
					} else if (msg.what == 930) {
						// success
						SpeakDataProcess.getSpeakDataProcessInstance(
								sampleSize).start(uid, tutkAVModel);
						if (uiHandler != null) {
							uiHandler.sendEmptyMessage(OPEN_SPEEK_SUCCESS);
						}
					}
				}
			};
			tutkAVModel.startSpeak(uid, speekCallback);
			openCloseChannel(1, 3);
			Log.d(TAG, "startSpeek end");
		} else {
			if (uiHandler != null) {
				uiHandler.sendEmptyMessage(OPEN_SPEEK_FAILED);
			}
		}
	}

	/**
	 * Stops local capture first, then requests the channel 3 close, which reports a CLOSE_SPEEK
	 * code to mUIHandler, then ends the model's speak session. It does nothing when not connected.
	 */
	public void stopSpeak(int sampleSize) {
		Log.d(TAG, "stopSpeek start, isConnectSuccess=" + isConnectSuccess);
		if (isConnectSuccess) {
			SpeakDataProcess.getSpeakDataProcessInstance(sampleSize).stop();
			openCloseChannel(2, 3);
			tutkAVModel.stopSpeak(uid);

		}
	}

	/**
	 * Works like stopSpeak but sends no close request to the camera, so no CLOSE_SPEEK result
	 * follows.
	 */
	public void stopSpeakServer(int sampleSize) {
		Log.d(TAG, "stopSpeakServer start===");
		if (isConnectSuccess) {
			SpeakDataProcess.getSpeakDataProcessInstance(sampleSize).stop();
			tutkAVModel.stopSpeak(uid);
		} else {
			Log.d(TAG, "stopSpeakServer isConnectSuccess=" + isConnectSuccess);
		}
	}

	/**
	 * 打开或关闭指定通道
	 * 
	 * <p>
	 * param isOpen 1为打开，2为关闭
	 * 
	 */
	public void openCloseChannel(final int isOpen, final int channelType) {
		// A valid reply is exactly 6 bytes, with byte 4 equal to the requested channel and byte 5
		// as the result. Channel 1 reports CREATE_VIDEO_CHANNEL_RESULT with that result, and other
		// channels report through getMsg. A channel mismatch, a wrong length or a timeout with
		// null obj all report result 2.
		Handler openAudioHadler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				byte[] data = (byte[]) msg.obj;
				int state = isOpen;
				if (data != null && data.length == 6) {
					if (data[4] == channelType) {
						if (mUIHandler != null) {
							if (channelType == 1) {
								mUIHandler
										.obtainMessage(CREATE_VIDEO_CHANNEL_RESULT,
												data[5], -1).sendToTarget();
							} else {
								mUIHandler.sendMessage(getMsg(state,
										channelType, data[5]));
							}
						}
					} else {
						// 收到非法数据
						Log.e(TAG, "receive illegal data");
						if (mUIHandler != null) {
							mUIHandler.sendMessage(getMsg(state, channelType,
									2));
						}
					}
				} else {
					if (mUIHandler != null) {
						// 收到超时消息
						Log.e(TAG, "收到超时消息");
						mUIHandler.sendMessage(getMsg(state, channelType,
								2));
					}
				}
				return false;
			}
		});
		byte[] data = TUTKProtocol.K2001_openAndCloseCameraChannelRequest(
				CommandTreatment.currentCameraPWD, channelType, isOpen, cameraType);

		Log.p(TAG, "openCloseChannel" + " send 2001 data:"
				+ ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd2001 = new CommandInfo(2001, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd2001.setHandler(openAudioHadler);
		cmd2001.setAnswerCmdNum(2002);
		// Channel switches wait 30 watcher ticks instead of 15 before their timeout fires.
		cmd2001.setTimeout(SEND_COMMAND_TIMEOUT * 2);
		cmd2001.setTimeoutMessage(getMsg(isOpen, channelType,
				2));
		tutkAVModel.sendData(cmd2001);
	}

	/**
	 * Channel 3 maps to SPEEK codes and channel 2 to AUDIO codes, with result 1 meaning success;
	 * other channels leave what 0. Example: state 2, channel 3, result 1 gives CLOSE_SPEEK_SUCCESS
	 * (127), and state 1, channel 2, result 2 gives OPEN_AUDIO_FAILED (113). arg1 carries the raw
	 * result.
	 */
	private Message getMsg(int state, int channelId, int result) {
		Log.e(TAG, "state==" + state + ",channelId==" + channelId
				+ ",result==" + result);
		int what = 0;
		switch (channelId) {
		case 3:
			if (result == 1) {
				what = state == 1 ? OPEN_SPEEK_SUCCESS
						: CLOSE_SPEEK_SUCCESS;
			} else {
				what = state == 1 ? OPEN_SPEEK_FAILED
						: CLOSE_SPEEK_FAILED;
			}
			break;
		case 2:
			if (result == 1) {
				what = state == 1 ? OPEN_AUDIO_SUCCESS
						: CLOSE_AUDIO_SUCCESS;
			} else {
				what = state == 1 ? OPEN_AUDIO_FAILED
						: CLOSE_AUDIO_FAILED;
			}
			break;
		default:
			break;
		}
		Log.e(TAG, "what==" + what);
		Message m = new Message();
		m.what = what;
		m.arg1 = result;
		return m;
	}

	/**
	 * Returns the oldest queued command whose answer number equals num and removes it, or returns
	 * null. Because the match is removed, a second reply with the same number matches the next
	 * waiting command, if any.
	 */
	public CommandInfo getCmdByAnsNum(int num) {
		CommandInfo cmd = null;
		CommandInfo temp;
		boolean isFound = false;
		try {
			Iterator<CommandInfo> it = cameraCmd.iterator();
			while (it.hasNext()) {
				temp = it.next();
				int tempNum = temp.getAnswerCmdNum();
				Log.d(TAG, "getCmdByNum num==" + tempNum + "  cmdNum="
						+ num);
				if (tempNum == num) {
					cmd = temp;
					isFound = true;
					break;
				}
			}
			if (isFound) {
				try {
					cameraCmd.remove(cmd);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return cmd;
	}

	/**
	 * Restarts the watch timer with a one-second first delay and a one-second period. Each tick
	 * runs the connection watchdog when enabled, the download rate report, and one step of command
	 * timeout counting. The previous timer is cancelled first, so at most one runs.
	 */
	public void startWatchTimeout() {
		Log.e(TAG, "startWatchTimeout 计时器开始工作，mac="+mac);
		stopWatchTimeout();
		cameraConnWatchTimer = new Timer();
		cameraConnWatchTimerTask = new TimerTask() {

			@Override
			public void run() {
				if (isWatchConnection) {
					connectWatchControl();
				}
				calculateDownloadSpeed();

				if (isWatchTimeout) {
					timeoutWatchControl();
				}
			}
		};
		// The period of 1000 ms is what makes timerCount and command counts equal seconds.
		cameraConnWatchTimer.schedule(cameraConnWatchTimerTask, 1000, 1000);
	}

	public void stopWatchTimeout() {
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
	 * Zeroes the watchdog, byte count and rate timestamp before starting the timer, so counts from
	 * an earlier session are not carried over.
	 */
	public void startWatchingConnection() {
		Log.d(TAG, "startWatchingConnection  start,mac=" + mac);
		try {

			isWatchConnection = true;
			timerCount = 0;
			byteCount = 0;
			startTimeStamp=0;
			startWatchTimeout();
			Log.d(TAG, "start watching end,mac=" + mac);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "startWatchingConnection error:" + e.getMessage());
		}
	}

	/**
	 * Cancels the timer, then resets the watchdog, byte count, rate and timestamp, so a later
	 * start begins from zero.
	 */
	public void stopWatchingConnection() {
		try {
			stopWatchTimeout();
			isWatchConnection = false;
			timerCount = 0;
			downloadRate = 0.0f;
			byteCount = 0;
			startTimeStamp=0;
			Log.d(TAG, "stopWatchingConnection" + " stop watching end,mac="
					+ mac);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "stopWatchingConnection error:" + e.getMessage());
		}
	}

	/**
	 * Counts ticks without a decoded frame. At exactly 20, about 20 seconds, it stops watching and
	 * rate reporting and posts CONNECTION_BREAK to the UI 500 ms later. stopWatchingConnection
	 * resets the counter and cancels the timer, so this fires once per watch period.
	 */
	private void connectWatchControl() {
		timerCount++;
		if (timerCount == 20) {
			stopWatchingConnection();

			stopCalculateDownloadSpeed();
			
			if(mUIHandler!=null){
				mUIHandler.sendEmptyMessageDelayed(CONNECTION_BREAK, 500);
			}
			Log.d(TAG, "watchTask watching,connection is break,mac="
					+ mac);
		}
	}

	private Timer calcultateDownloadSpeedTimer;
	
	private TimerTask calcultateDownloadSpeedTimerTask=null;
	
	/**
	 * Runs the rate calculation on its own one-second timer, replacing any earlier one.
	 */
	public void startCalculateDownloadSpeed() {
		Log.e(TAG, "startCalculateDownloadSpeed");
		stopCalculateDownloadSpeed();
		calcultateDownloadSpeedTimer = new Timer();
		calcultateDownloadSpeedTimerTask = new TimerTask() {
			@Override
			public void run() {
				calculateDownloadSpeed();
			}
		};
		calcultateDownloadSpeedTimer.schedule(calcultateDownloadSpeedTimerTask, 1000,
				1000);
	}

	/**
	 * 停止计算摄像头下载速度
	 */
	public void stopCalculateDownloadSpeed() {
		Log.e(TAG, "stopCalculateDownloadSpeed");
		if (calcultateDownloadSpeedTimerTask != null) {
			calcultateDownloadSpeedTimerTask.cancel();
			calcultateDownloadSpeedTimerTask = null;
		}
		if (calcultateDownloadSpeedTimer != null) {
			calcultateDownloadSpeedTimer.cancel();
			calcultateDownloadSpeedTimer = null;
		}
	}
	
	private long startTimeStamp=0;

	/**
	 * While disconnected, it only zeroes the counters. When connected, it divides the bytes since
	 * the previous run by the elapsed milliseconds, giving bytes per millisecond, and sends the
	 * value as a Float in DISPLAY_RATE_RESULT.
	 */
	private void calculateDownloadSpeed() {
		Log.d(TAG, "calculateDownloadSpeed start");
		if (!isConnectSuccess) {
			Log.d(TAG, "calculateDownloadSpeed" + " connect success = false");
			byteCount = 0;
			startTimeStamp=0;
		} else {
			long current=System.currentTimeMillis();
			// Example: 120000 bytes received over 1000 ms gives 120.0.
			downloadRate=((float)byteCount)/(current-startTimeStamp);
			
			Log.d(TAG, "calculateDownloadSpeed" + " downloadRate="
					+ downloadRate);
			if (mUIHandler != null) {
				Message m = mUIHandler.obtainMessage();
				m.what = DISPLAY_RATE_RESULT;
				m.obj = downloadRate;
				if (mUIHandler != null) {
					mUIHandler.sendMessage(m);
					Log.d(TAG, "calculateDownloadSpeed"
							+ " send download speed");
				}
			}
			startTimeStamp=current;
			byteCount=0;
	
		}
	}

	private void timeoutWatchControl() {
		if (cameraCmd != null) {
			// Each 1 second tick counts only the first queued command that has a timeout. Commands
			// behind it do not age until it is answered or removed. With SEND_COMMAND_TIMEOUT at
			// 15, that command times out after about 15 seconds, and a command queued behind it can
			// wait up to about 30 seconds. Commands with no timeout are left in place and skipped.
			Iterator<CommandInfo> it = cameraCmd.iterator();
			while (it.hasNext()) {
				CommandInfo cmd = it.next();
				if (cmd.getTimeout() > 0) {
					cmd.setCount(cmd.getCount() + 1);
					Log.e(TAG, "cmd " + cmd.getAnswerCmdNum() + ", count="
							+ cmd.getCount() + ",cmd.getTimeout="
							+ cmd.getTimeout());
					// At the limit, the command's own timeout message goes to its handler. The
					// command is removed even when it has no handler or message.
					if (cmd.getCount() >= cmd.getTimeout()) {
						Handler handler = cmd.getHandler();
						Message msg = cmd.getTimeoutMessage();
						if (handler != null && msg != null) {
							handler.sendMessage(msg);
							Log.e(TAG,
									"移除消息cmd "
											+ cmd.getAnswerCmdNum()
											+ ", timeoutCount=" + cmd.getCount()
											+ ",并发送超时消息");
						}
						// The removal is followed by break, so the iterator is not advanced past
						// the removed entry.
						cameraCmd.remove(cmd);
					}
					break;
				}
			}
		}
	}

	/**
	 * Runs when the object is garbage collected. It cancels all timers, releases both decoders and
	 * empties the command queue. It does not end the session in tutkAVModel.
	 */
	@Override
	public void finalize() throws Throwable {
		stopWatchTimeout();
		stopAudioTimer();
		stopCalculateDownloadSpeed();
		try {
			Log.e(TAG, "release decoder");
			mH264VideoDataProcess.releaseDecoder();
			mH264VideoDataProcess1.releaseDecoder();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			cameraCmd.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.finalize();

	}

	/**
	 * Cancels the audio polling task and its timer and nulls both, so repeated calls do nothing
	 * further.
	 */
	public void stopAudioTimer() {
		try {
			if (audioTimerTask != null) {
				audioTimerTask.cancel();
				audioTimerTask = null;
			}

			if (audioTimer != null) {
				audioTimer.cancel();
				audioTimer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取摄像头报警订阅状态
	 * 
	 * @param uihandler
	 */
	public void getCameraAlarmStatus(final Handler uihandler) {
		// The UI always receives GET_ISC5_ALARM_STATUS with a CameraAlarmSetting in obj. arg1 is
		// FAIL unless the reply is long enough, and a timeout leaves the setting as constructed.
		Handler getAlarmHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				Message m = uihandler.obtainMessage();
				m.what = GET_ISC5_ALARM_STATUS;

				CameraAlarmSetting cas = new CameraAlarmSetting(
						"getCameraAlarmStatus");
				m.arg1 = FAIL;

				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.i(TAG, "getCameraAlarmStatus" + " data:"
							+ ByteOperator.byteArrayToHexString(data));
					// With at least 74 bytes, the 70 bytes after the first 4 fill the setting and
					// arg1 becomes SUCCESS. Example: a 74-byte reply copies bytes 4 to 73.
					if (data.length >= 74) {
						byte[] alarmData = new byte[70];
						System.arraycopy(data, 4, alarmData, 0,
								70);
						cas.setStatusByData(alarmData);
						m.arg1 = SUCCESS;
					}

				}
				m.obj = cas;
				uihandler.sendMessage(m);
				return false;
			}
		});
		byte[] data = TUTKProtocol.K3603_getAlarmSetting(
				C.CONNECT_CAMERA_PASSWORD, cameraType);
		CommandInfo cmd3603 = new CommandInfo(3603, data, uid,
				IOTYPE_USER_DEFINED_START);

		cmd3603.setHandler(getAlarmHandler);
		cmd3603.setAnswerCmdNum(3604);
		cmd3603.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3603.setTimeoutMessage(getMessage(2, 2, 0, null));

		tutkAVModel.sendData(cmd3603);

	}

	/**
	 * Returns false at once for a null setting; otherwise it sends 3601 and returns null. The
	 * result arrives as SET_CAMERA_ALARM_STATUS with arg1 SUCCESS when byte 4 is 1, and 2 for any
	 * other reply or a timeout.
	 */
	public Boolean setAlarmSettings(Handler handler,
			final CameraAlarmSetting alarmSeetting) {

		if (alarmSeetting == null) {
			return false;
		}
		Log.d(TAG, "setAlarmSettings" + " alarmSeetting=\n"
				+ alarmSeetting.toString());
		final Handler setAlarmhandler = handler;
		Handler setIsc5AlarmHadler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				Log.e(TAG, "setAlarmSettings" + " 收到消息,msg.what=" + msg.what);
				Message m = setAlarmhandler.obtainMessage();
				m.what = SET_CAMERA_ALARM_STATUS;
				m.arg1 = 2;
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					// 获取数据
					Log.i(TAG, "setAlarmSettings" + " data:"
							+ ByteOperator.byteArrayToHexString(data)
							+ "  status:" + data[4]);
					if (data[4] == 1) {
						m.arg1 = SUCCESS;
					}
				}
				setAlarmhandler.sendMessage(m);
				return false;
			}
		});
		byte[] data = TUTKProtocol.K3601_setAlarmSetting(
				C.CONNECT_CAMERA_PASSWORD, alarmSeetting, cameraType);
		CommandInfo cmd3601 = new CommandInfo(3601, data, uid,
				IOTYPE_USER_DEFINED_START);

		cmd3601.setHandler(setIsc5AlarmHadler);
		cmd3601.setAnswerCmdNum(3602);
		cmd3601.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3601.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd3601);
		return null;
	}

	/**
	 * Reply byte 4 of 1 or 2 is passed on as what 1 or 2. Any other value, or a timeout, becomes
	 * what 3.
	 */
	public void setSDCardStatus(Handler handler, CameraInfo camerainfo,
			int status, boolean v) {
		final Handler setSDCardStatusHandler = handler;
		Handler temphandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {

					byte[] data = (byte[]) msg.obj;
					// 获取数据
					Log.i(TAG, "setSDCardStatusHandler" + " data:"
							+ ByteOperator.byteArrayToHexString(data)
							+ "  status:" + data[4]);

					if (data[4] == 1) {
						setSDCardStatusHandler.sendEmptyMessage(1);
					} else if (data[4] == 2) {
						setSDCardStatusHandler.sendEmptyMessage(2);
					} else {
						setSDCardStatusHandler.sendEmptyMessage(3);
					}
				} else {
					setSDCardStatusHandler.sendEmptyMessage(3);
				}
				return false;
			}
		});
		byte[] data = TUTKProtocol.K3703_setCameraSDCard(
				C.CONNECT_CAMERA_PASSWORD, camerainfo, status, v,cameraType);

		Log.i(TAG, "K3703_setCameraSDCard" + " send 3703 data:"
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
	 * Uses the same 1, 2, otherwise 3 reply mapping as the other overload, for a 3753 request
	 * built from three flags.
	 */
	public void setSDCardStatus(Handler handler, boolean isClipVideoEnable,
			boolean isContinousVieoEnable, boolean isOverwriteEnable) {
		final Handler setSDCardStatusHandler = handler;
		Handler temphandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {

					byte[] data = (byte[]) msg.obj;
					// 获取数据
					Log.i(TAG, "setSDCardStatusHandler 2" + " data:"
							+ ByteOperator.byteArrayToHexString(data)
							+ "  status:" + data[4]);

					if (data[4] == 1) {
						setSDCardStatusHandler.sendEmptyMessage(1);
					} else if (data[4] == 2) {
						setSDCardStatusHandler.sendEmptyMessage(2);
					} else {
						setSDCardStatusHandler.sendEmptyMessage(3);
					}
				} else {
					setSDCardStatusHandler.sendEmptyMessage(3);
				}
				return false;
			}
		});
		byte[] data = TUTKProtocol.K3753_setCameraSDCard(
				C.CONNECT_CAMERA_PASSWORD, isClipVideoEnable,
				isContinousVieoEnable, isOverwriteEnable,cameraType);

		Log.i(TAG, "K3753_setCameraSDCard 2" + " send 3753 data:"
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
	 * Uses the same 1, 2, otherwise 3 mapping on reply byte 4 for the 3705 request.
	 */
	public void setUSBFlashStatus(Handler handler, CameraInfo camerainfo,
			int status, boolean v) {
		final Handler setUSBFlashStatusHandler = handler;
		Handler temphandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					// 获取数据
					Log.i(TAG, "setUSBFlashStatusHandler" + " data:"
							+ ByteOperator.byteArrayToHexString(data)
							+ "  status:" + data[4]);

					if (data[4] == 1) {
						setUSBFlashStatusHandler.sendEmptyMessage(1);
					} else if (data[4] == 2) {
						setUSBFlashStatusHandler.sendEmptyMessage(2);
					} else {
						setUSBFlashStatusHandler.sendEmptyMessage(3);
					}
				} else {
					setUSBFlashStatusHandler.sendEmptyMessage(3);
				}
				return false;

			}
		});
		byte[] data = TUTKProtocol.K3705_setCameraUSBFlash(
				C.CONNECT_CAMERA_PASSWORD, camerainfo, status, v,cameraType);

		Log.i(TAG, "K3705_setCameraUSBFlash" + " send 3705 data:"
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
	 * Here reply byte 4 of 1 maps to what 1 and 0 maps to 2. Any other value, or a timeout, maps
	 * to 3.
	 */
	public void setIFrameSize(Handler handler, byte[] size) {
		final Handler setIFrameSizeHandler = handler;
		Handler temphandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					// 获取数据
					Log.i(TAG, "setIFrameSizeHandler" + " data:"
							+ ByteOperator.byteArrayToHexString(data)
							+ "  status:" + data[4]);
					if (data[4] == 1) {
						setIFrameSizeHandler.sendEmptyMessage(1);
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
		byte[] data = TUTKProtocol.K3731_setIFrameSize(
				C.CONNECT_CAMERA_PASSWORD, size,cameraType);

		Log.i(TAG, "K3731_setCameraUSBFlash" + " send 3731 data:"
				+ ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd3731 = new CommandInfo(3731, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3731.setHandler(temphandler);
		cmd3731.setAnswerCmdNum(3732);
		cmd3731.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3731.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd3731);

	}

	/**
	 * Examines only the head of cameraCmd. If the head has a timeout, its handler receives the
	 * timeout message and the head is removed. Entries behind it, or a head without a timeout,
	 * stay; removeAllCommands follows with clear() when the whole queue must go.
	 */
	private void clearCommands() {
		Log.e(TAG, "clearCommands **************");
		if (cameraCmd != null) {
			Log.e(TAG, "clearCommands cmd的数量" + cameraCmd.size());
			Iterator<CommandInfo> it = cameraCmd.iterator();
			if (it.hasNext()) {
				CommandInfo cmd = it.next();
				Log.e(TAG, "cmd.num=" + cmd.getAnswerCmdNum());
				if (cmd.getTimeout() > 0) {
					Handler handler = cmd.getHandler();
					Message msg = cmd.getTimeoutMessage();
					if (handler != null && msg != null) {
						handler.sendMessage(msg);
						Log.e(TAG,
								"移除消息cmd " + cmd.getAnswerCmdNum()
										+ ", timeoutCount=" + cmd.getCount()
										+ ",并发送超时消息");
					}
					cameraCmd.remove(cmd);
				}
			}
		}
	}

	/**
	 * The head command gets its timeout notice through clearCommands, then every remaining entry
	 * is discarded without notifying its handler. tag only labels the log.
	 */
	private void removeAllCommands(String tag) {
		Log.e(TAG, "removeAllCommands, tag=" + tag);
		clearCommands();
		Log.e(TAG, "removeAllCommands cmd的数量" + cameraCmd.size());
		cameraCmd.clear();
	}

	/**
	 * Always returns 0. A reply gives what SUCCESS, with arg1 SUCCESS and the data when it is
	 * exactly 6 bytes, or arg1 2 otherwise. A timeout gives what 2.
	 */
	public int getLogStorageSettingsStatus(final Handler uiHandler) {
		final Handler tamphandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				Message m = uiHandler.obtainMessage();
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					m.what = SUCCESS;

					if (data.length == 6) {
						m.arg1 = SUCCESS;
						m.obj = data;
					} else {
						m.arg1 = 2;
					}

				} else {
					m.what = 2;
				}
				uiHandler.sendMessage(m);
				return false;
			}
		});
		byte[] data = TUTKProtocol.K3721_getLocalStorageState(
				C.CONNECT_CAMERA_PASSWORD,cameraType);
		CommandInfo cmd3721 = new CommandInfo(3721, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3721.setHandler(tamphandler);
		cmd3721.setAnswerCmdNum(3722);
		cmd3721.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3721.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd3721);
		return 0;
	}

	/**
	 * operator picks the reply byte: 1 reads byte 4 and 2 reads byte 5. That byte equal to 1 maps
	 * to what 1 and 0 maps to 2. Other values, other operators, or a timeout map to 3.
	 */
	public void setStoreFirmwareLog(Handler handler, CameraInfo camerainfo,
			int operator, boolean v) {
		final Handler setStorgFirmwareLogHandler = handler;
		final int placeTag = operator;
		Handler temphandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					// 获取数据
					Log.i(TAG, "setStorgFirmwareLogHandler" + " data:"
							+ ByteOperator.byteArrayToHexString(data)
							+ "  status:" + data[4]);
					if (placeTag == 1) {
						if (data[4] == 1) {
							setStorgFirmwareLogHandler.sendEmptyMessage(1);
						} else if (data[4] == 0) {
							setStorgFirmwareLogHandler
									.sendEmptyMessage(2);
						} else {
							setStorgFirmwareLogHandler
									.sendEmptyMessage(3);
						}
					} else if (placeTag == 2) {
						if (data[5] == 1) {
							setStorgFirmwareLogHandler.sendEmptyMessage(1);
						} else if (data[5] == 0) {
							setStorgFirmwareLogHandler
									.sendEmptyMessage(2);
						} else {
							setStorgFirmwareLogHandler
									.sendEmptyMessage(3);
						}
					} else {
						setStorgFirmwareLogHandler.sendEmptyMessage(3);
					}
				} else {
					setStorgFirmwareLogHandler.sendEmptyMessage(3);
				}
				return false;

			}
		});
		byte[] data = TUTKProtocol.K3723_setStorgFirmwareLog(
				C.CONNECT_CAMERA_PASSWORD, camerainfo, operator, v,cameraType);

		Log.i(TAG, "K3723_setStorgFirmwareLog" + " send 3723 data:"
				+ ByteOperator.byteArrayToHexString(data));

		CommandInfo cmd3723 = new CommandInfo(3723, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3723.setHandler(temphandler);
		cmd3723.setAnswerCmdNum(3724);
		cmd3723.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3723.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd3723);
	}

	/**
	 * Reads a 4-byte task id at offset 4 with byteArray4int. Id 0 reports arg1 0. Any other id
	 * reports arg1 1, the id in arg2 and the raw reply in obj. A timeout reports arg1 2. Every
	 * case arrives as GET_TIMEPLASE_RETURN.
	 */
	public void getTimeLapseTask(final Handler uiHandler) {
		final Handler temphandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {

				Message msg1 = uiHandler.obtainMessage();

				msg1.what = GET_TIMEPLASE_RETURN;
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					int taskID = ByteOperator.byteArray4int(data, 4);

					if (taskID == 0) {
						msg1.arg1 = 0;
					} else {
						msg1.arg1 = 1;
						msg1.arg2 = taskID;
						msg1.obj = msg.obj;
					}
					Log.i(TAG, "getTimeLapseTaskHandler" + " data:"
							+ ByteOperator.byteArrayToHexString(data)
							+ "msg1.what=" + msg1.what + "msg1.arg1t="
							+ msg1.arg1);
				} else {
					msg1.arg1 = 2;
				}
				uiHandler.sendMessage(msg1);

				return false;
			}
		});
		byte[] data = TUTKProtocol.K3741_getTimeLapseTask(
				C.CONNECT_CAMERA_PASSWORD,cameraType);
		Log.i(TAG, "K3741_getTimeLapseTask" + " send 3741 data:"
				+ ByteOperator.byteArrayToHexString(data));
		CommandInfo cmd3741 = new CommandInfo(3741, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3741.setHandler(temphandler);
		cmd3741.setAnswerCmdNum(3742);
		cmd3741.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3741.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd3741);
	}
	
	/**
	 * The result comes from byteArray4intL at offset 4. A result of 1 reports arg1 1; other values
	 * report arg1 2 with the value in arg2; a timeout reports arg1 3. Every case arrives as
	 * SEND_CREATE_COMMAND_RESULT.
	 */
	public void setTimeLapseTask(final Handler uiHandler, TimelapseTask timelapseTask) {
		final Message m = uiHandler.obtainMessage();
		m.what = SEND_CREATE_COMMAND_RESULT;
			final Handler temphandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (msg.obj != null) {
						byte[] data = (byte[]) msg.obj;
						int result = ByteOperator.byteArray4intL(data, 4);
						
						Log.i(TAG, "setTimeLapseTaskHandler" + " data:"
								+ ByteOperator.byteArrayToHexString(data)
								+ "  result:" + result);

						// 获取数据
						if (result == 1) {
							m.arg1 = 1;
						} else {
							m.arg1 = 2;
							m.arg2 = result;
						}
					} else {
						m.arg1 = 3;
					}
					uiHandler.sendMessage(m);
					return false;
				}
			});
			byte[] data = TUTKProtocol.K3743_setTimeLapseTask(
					C.CONNECT_CAMERA_PASSWORD, timelapseTask,cameraType);

			Log.i(TAG, "K3743_setStorgFirmwareLog" + " send 3743 data:"
					+ ByteOperator.byteArrayToHexString(data));

			CommandInfo cmd3743 = new CommandInfo(3743, data, uid,
					IOTYPE_USER_DEFINED_START);
			cmd3743.setHandler(temphandler);
			cmd3743.setAnswerCmdNum(3744);
			cmd3743.setTimeout(SEND_COMMAND_TIMEOUT);
			cmd3743.setTimeoutMessage(getMessage(2, 2, 0, null));
			tutkAVModel.sendData(cmd3743);
	}


	/**
	 * 关闭当前定时录像任务
	 * 
	 * @param handler
	 */
	public void closeCurrentTimeLapseTask(Handler handler) {
		// This shares request 3743 and answer 3744 with setTimeLapseTask. If both are pending,
		// getCmdByAnsNum hands the first 3744 reply to whichever was queued first.
		final Handler closeCurrentTimeLapseTaskHandler = handler;
		Handler temphandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					int result = ByteOperator.byteArray4intL(data, 4);
					Log.i(TAG, "closeCurrentTimeLapseTaskHandler" + " data:"
							+ ByteOperator.byteArrayToHexString(data)
							+ "  result:" + result);

					// 获取数据
					if (result == 1) {
						closeCurrentTimeLapseTaskHandler
								.sendEmptyMessage(1);
					} else {
						closeCurrentTimeLapseTaskHandler
								.sendEmptyMessage(2);
					}
				} else {
					closeCurrentTimeLapseTaskHandler.sendEmptyMessage(3);
				}
				return false;
			}
		});
		byte[] data = TUTKProtocol.K3743_closeCurrentTimeLapseTask(
				C.CONNECT_CAMERA_PASSWORD,cameraType);

		Log.i(TAG, "K3743_closeCurrentTimeLapseTask" + " send 3743 data:"
				+ ByteOperator.byteArrayToHexString(data));

		CommandInfo cmd3743 = new CommandInfo(3743, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3743.setHandler(temphandler);
		cmd3743.setAnswerCmdNum(3744);
		cmd3743.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3743.setTimeoutMessage(getMessage(2, 2, 0, null));
		tutkAVModel.sendData(cmd3743);
	}
	
	public ArrayList<String> getTimelapseFileList(String ip, String timeLapseFolderName) {
		ArrayList<String> folderlist = new ArrayList<String>();
		
		String website ="http://" + ip + "/cgi-bin/hello.cgi?name=time_lapse/";
		// A non-empty folder name is appended with a trailing slash, narrowing the request to that
		// folder.
		if(timeLapseFolderName != null && !timeLapseFolderName.equals("")){
			website = website + timeLapseFolderName + "/";
		}
		Log.d(TAG, ":getTimelapseFileList url="+website);

		String returnMessage = HttpClient.sendGETRequestForInputStream(website, null, "UTF-8");
		Log.d(TAG, ":getTimelapseFileList returnMessage:"+returnMessage);
		return folderlist;
	}


	/**
	 * Set the display is normal or up down
	 * 
	 * @param isInvertImage
	 *            true if up down, false if normal
	 * @param uiHandler
	 *            Handler for the UI feedback (Activity)
	 */
	public void setInvertImage(boolean isInvertImage, Handler uiHandler) {
		// The same flag goes to both flip arguments of 409. uiHandler is attached directly and
		// receives the reply as delivered; no timeout message is set.
		Log.e(TAG, "setInvertImage isInvertImage =" + isInvertImage);

		byte[] data = TUTKProtocol.K409_setVideoFlip(
				C.CONNECT_CAMERA_PASSWORD, cameraType, isInvertImage,
				isInvertImage);

		// Send command to Tutk AVModel
		CommandInfo cmd409 = new CommandInfo(409, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd409.setAnswerCmdNum(410);
		cmd409.setHandler(uiHandler);
		cmd409.setEmergency(false);
		tutkAVModel.sendData(cmd409);
	}

	/**
	 * Always returns 0. A timeout sends what 5001. A reply sends GET_CAMERA_SD_CARD_INFO, with
	 * arg1 5000 and the data when the reply is 32 bytes, or arg2 0 and no data otherwise.
	 */
	public int getCameraStorageStatus(final Handler uiHandler) {

		final Handler tamplehandler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				Message m = uiHandler.obtainMessage();
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					Log.p(TAG, "getLocalStorageStatus"
							+ " data:"
							+ ByteOperator.byteArrayToHexString(data));
					m.what = GET_CAMERA_SD_CARD_INFO;

					// Byte 15 equal to 1 marks a card present. The current camera entry then takes
					// byte 4 as event recording, byte 5 as continuous recording and byte 6 as
					// overwrite, plus ints read by byteArray4intL at offset 11 for available
					// volume and offset 7 for total volume.
					if (data.length == 32) {
						m.arg1 = 5000;
						m.obj = data;

						if (((byte[]) msg.obj)[15] == 1) {

							C.cameraList.get(C.currentCameraMac).setHasSDCard(
									true);
							C.cameraList
									.get(C.currentCameraMac)
									.setSDCardContinuousRecordEnable(
											((byte[]) msg.obj)[5] == 1);
							C.cameraList
									.get(C.currentCameraMac)
									.setSDCardRecordOnEventEnable(
											((byte[]) msg.obj)[4] == 1);
							C.cameraList
									.get(C.currentCameraMac)
									.setOverwriteContinuousRecordEnable(
											((byte[]) msg.obj)[6] == 1);
							C.cameraList
									.get(C.currentCameraMac)
									.setAvailableSDCardVolume(
											ByteOperator
													.byteArray4intL(
															(byte[]) msg.obj,
															11));
							C.cameraList
									.get(C.currentCameraMac)
									.setTotalSDCardVolume(
											ByteOperator
													.byteArray4intL(
															(byte[]) msg.obj,
															7));

						} else {
							C.cameraList.get(C.currentCameraMac).setHasSDCard(
									false);
						}

					} else {
						m.arg2 = 0;
					}

				} else {
					m.what = 5001;
				}
				uiHandler.sendMessage(m);
				return false;
			}
		});
		byte[] data = TUTKProtocol.K3751_getCameraStorageState(
				C.CONNECT_CAMERA_PASSWORD, cameraType);
		CommandInfo cmd3751 = new CommandInfo(3751, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3751.setHandler(tamplehandler);
		cmd3751.setAnswerCmdNum(3752);
		cmd3751.setTimeout(SEND_COMMAND_TIMEOUT);
		cmd3751.setTimeoutMessage(getMessage(2, 2, 0, null));

		tutkAVModel.sendData(cmd3751);
		return 0;
	}

	/**
	 * Sends the rectangle in percent with 3605. uiHandler receives the raw reply with no timeout
	 * message.
	 */
	public void setAlertZoonPosition(Handler uiHandler, int imageSize,
			int upperLeftXinPercentage, int upperLeftYinPercentage,
			int widthInPercentage, int heightInPercentage) {
		Log.e(TAG, "setAlertZoonPosition setAlertZoonPosition =" + imageSize);
		byte[] data;
		data = TUTKProtocol.K3605_setAlertZoonPosition(
				C.CONNECT_CAMERA_PASSWORD, cameraType, imageSize,
				upperLeftXinPercentage, upperLeftYinPercentage,
				widthInPercentage, heightInPercentage);

		CommandInfo cmd3605 = new CommandInfo(3605, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3605.setAnswerCmdNum(3606);
		cmd3605.setHandler(uiHandler);
		cmd3605.setEmergency(false);
		tutkAVModel.sendData(cmd3605);
	}

	/**
	 * rateArray holds x, y, width and height in the same order as the other overload's parameters.
	 * Reply byte 4 equal to 1 reports arg1 1 and anything else 0, as
	 * RECIEVE_SET_ALERT_ZONE_POSITION_RESULT.
	 */
	public void setAlertZoonPosition(final Handler uiHandler, int imageSize,
			final int[] rateArray) {
		Log.e(TAG, "setAlertZoonPosition setAlertZoonPosition =" + imageSize);

		final Message uiMessage = uiHandler.obtainMessage();
		uiMessage.what = RECIEVE_SET_ALERT_ZONE_POSITION_RESULT;

		Handler setAlertZoonPositionHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (((byte[]) msg.obj)[4] == 1) {
					uiMessage.arg1 = 1;
				} else {
					uiMessage.arg1 = 0;
				}
				uiHandler.sendMessage(uiMessage);
			}
		};

		byte[] data;
		data = TUTKProtocol.K3605_setAlertZoonPosition(
				C.CONNECT_CAMERA_PASSWORD, cameraType, imageSize, rateArray[0],
				rateArray[1], rateArray[2], rateArray[3]);

		CommandInfo cmd3605 = new CommandInfo(3605, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3605.setAnswerCmdNum(3606);
		cmd3605.setHandler(setAlertZoonPositionHandler);
		cmd3605.setEmergency(false);
		tutkAVModel.sendData(cmd3605);
	}

	/**
	 * Decodes four ints from the reply at offsets 5, 9, 13 and 17 into an int[4] in obj with arg1
	 * 1. No reply object gives arg1 0.
	 */
	public void getAlertZoonPosition(final Handler uiHandler) {
		Log.e(TAG, "setAlertZoonPosition start");
		final Message uiMessage = uiHandler.obtainMessage();
		uiMessage.what = RECIEVE_ALERT_ZONE_POSITION;

		Handler getAlertZoonPositionHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.obj != null) {
					int[] positionArray = new int[4];
					positionArray[0] = ByteOperator.byteArray4int(
							(byte[]) msg.obj, 5);
					positionArray[1] = ByteOperator.byteArray4int(
							(byte[]) msg.obj, 9);
					positionArray[2] = ByteOperator.byteArray4int(
							(byte[]) msg.obj, 13);
					positionArray[3] = ByteOperator.byteArray4int(
							(byte[]) msg.obj, 17);
					uiMessage.obj = positionArray;
					uiMessage.arg1 = 1;
				} else {
					uiMessage.arg1 = 0;
				}
				uiHandler.sendMessage(uiMessage);
			};
		};

		byte[] data;
		data = TUTKProtocol.K3607_getAlertZoonPosition(
				C.CONNECT_CAMERA_PASSWORD, cameraType);

		CommandInfo cmd3607 = new CommandInfo(3607, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3607.setAnswerCmdNum(3608);
		cmd3607.setHandler(getAlertZoonPositionHandler);
		cmd3607.setEmergency(false);
		tutkAVModel.sendData(cmd3607);
	};

	/**
	 * The reply obj here is a CameraReaction, not bytes. It is stored as the ZOON_ALERT reaction
	 * on the current camera's alarm settings and forwarded. If the cast fails, a new
	 * CameraReaction(8) is forwarded instead.
	 */
	public void getAlertZoonEnable(final Handler uiHandler) {
		Log.e(TAG, "getAlertZoonEnable start");
		final Message uiMessage = uiHandler.obtainMessage();
		uiMessage.what = RECIEVE_GET_ALERT_ZONE_ENABLE_STATUS;

		Handler getAlertZoonPositionHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.obj != null) {

					CameraReaction cr = new CameraReaction(8);

					try {
						cr = (CameraReaction) msg.obj;

						C.cameraList
								.get(C.currentCameraMac)
								.getCameraAlarmSettings()
								.setAlarmReaction("ZOON_ALERT", cr);

					} catch (Exception e) {
						e.printStackTrace();
					}

					uiMessage.obj = cr;
					uiMessage.arg1 = 1;
				} else {
					uiMessage.arg1 = 0;
				}
				uiHandler.sendMessage(uiMessage);
			};
		};

		byte[] data;
		data = TUTKProtocol.K3611_getAlertZoonEnable(
				C.CONNECT_CAMERA_PASSWORD, cameraType);

		CommandInfo cmd3611 = new CommandInfo(3611, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3611.setAnswerCmdNum(3612);
		cmd3611.setHandler(getAlertZoonPositionHandler);
		cmd3611.setEmergency(false);
		tutkAVModel.sendData(cmd3611);
	};

	/**
	 * When reply byte 4 is 1, it stores cr.get(2, false) as reaction 2 of ZOON_ALERT on the
	 * current camera's alarm settings and reports arg1 1. Otherwise it reports arg1 0.
	 */
	public void setAlertZoonEnable(final Handler handler,
			final CameraReaction cr) {
		Log.e(TAG, "setAlertZoonEnable start camera reaction=" + cr.toString());

		final Message uiMessage = handler.obtainMessage();
		uiMessage.what = RECIEVE_SET_ALERT_ZONE_ENABLE_STATUS_RESULT;
		Handler setAlertZoonEnableHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.obj != null && ((byte[]) msg.obj)[4] == 1) {
					uiMessage.arg1 = 1;
					C.cameraList
							.get(C.currentCameraMac)
							.getCameraAlarmSettings()
							.setReaction(
									"ZOON_ALERT",
									2,
									cr.get(
											2,
											false));
				} else {
					uiMessage.arg1 = 0;
				}
				handler.sendMessage(uiMessage);
			};
		};

		byte[] data;
		data = TUTKProtocol.K3609_setAlertZoonEnable(
				C.CONNECT_CAMERA_PASSWORD, cameraType, cr);

		CommandInfo cmd3609 = new CommandInfo(3609, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3609.setAnswerCmdNum(3610);
		cmd3609.setHandler(setAlertZoonEnableHandler);
		cmd3609.setEmergency(false);
		tutkAVModel.sendData(cmd3609);
	};

	/**
	 * When the session is not connected, uiHandler receives CONNECTION_BREAK instead of a request
	 * being sent.
	 */
	public void SetAlarmSettingsToCamera(final Handler uiHandler, final CameraAlarmSetting newCameraAlarmSetting) {
		if (!isConnectSuccess) {
			Log.d(TAG, "camera is not connected");
			uiHandler.sendEmptyMessage(CONNECTION_BREAK);
		} else {
			setAlarmSettings(uiHandler, newCameraAlarmSetting);
		}
	}

	/**
	 * Pausing only stops video intake and closes channel 1; the control channel and watch timer
	 * keep running.
	 */
	public void pauseVideoDisplay() {

		stopVideoSend();
	}

	public void resumeVideoDisplay(boolean isStartDraw) {
		startVideoSend();
	}
	
	/**
	 * Starts or stops replay of replayIndex from a UTC second. The result int is read at offset 4
	 * and reported in arg2 with arg1 1. Without a reply, it reports arg1 0 and arg2 -1.
	 */
	public void replaySwitch_Start(final Handler uiHandler, final boolean isStartReplay, int replayIndex, long startTimeInUTCSec) {

		Log.e(TAG, "startReplay_Start");

		final Message uiMessage = uiHandler.obtainMessage();
		uiMessage.what = RECIEVE_START_REPLAY_RESULT;

		Handler replaySwitchHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.obj != null) {
					Log.e(TAG,"RECIEVE_START_REPLAY_RESULT  obj="+ByteOperator.byteArrayToHexString((byte[]) msg.obj));
					
					int result = ByteOperator.byteArray4int((byte[]) msg.obj, 4);
					uiMessage.arg1 = 1;
					uiMessage.arg2 = result;
				} else {
					uiMessage.arg1 = 0;
					uiMessage.arg2 = -1;
				}
				uiHandler.sendMessage(uiMessage);
			};
		};

		byte[] data;
		data = TUTKProtocol.K7007_replaySwitch_Start( cameraType, isStartReplay, replayIndex, startTimeInUTCSec);

		CommandInfo cmd7007 = new CommandInfo(7007, data, uid, IOTYPE_USER_DEFINED_START);
		cmd7007.setAnswerCmdNum(7008);
		cmd7007.setHandler(replaySwitchHandler);
		cmd7007.setEmergency(false);
		tutkAVModel.sendData(cmd7007);

	}

	/**
	 * Unlike replaySwitch_Start, this reads the result int at offset 0 of the reply.
	 */
	public void setReplayStartTime(final Handler uiHandler, long timeStampInSeconds) {
		Log.e(TAG, "setReplayStartTime " + timeStampInSeconds);
		final Message uiMessage = uiHandler.obtainMessage();
		uiMessage.what = RECIEVE_SET_REPLAY_START_TIME_RESULT;

		Handler setReplayStartTimeHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.obj != null) {
					int result = ByteOperator.byteArray4int((byte[]) msg.obj, 0);
					uiMessage.arg1 = 1;
					uiMessage.arg2 = result;
				} else {
					uiMessage.arg1 = 0;
					uiMessage.arg2 = -1;
				}
				uiHandler.sendMessage(uiMessage);
			};
		};

		byte[] data;
		data = TUTKProtocol.K7005_setReplayStartTime( cameraType, timeStampInSeconds);

		CommandInfo cmd7005 = new CommandInfo(7005, data, uid, IOTYPE_USER_DEFINED_START);
		cmd7005.setAnswerCmdNum(7006);
		cmd7005.setHandler(setReplayStartTimeHandler);
		cmd7005.setEmergency(false);
		tutkAVModel.sendData(cmd7005);

	}

	/**
	 * Nothing is sent when uihandler is null. Reply byte 0 equal to 1 is success, arg1 1; anything
	 * else, or no reply, gives arg1 0.
	 */
	public void setCameraTime(Handler uihandler, final int timeInsecond) {
		if (uihandler != null) {
			Log.e(TAG, "setCameraTime");
			final Handler uiHandler = uihandler;
			final Message uiMessage = uiHandler.obtainMessage();
			uiMessage.what = RECIEVE_SET_CAMERA_TIME_RESULT;

			Handler setCameraTimeHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					if (msg.obj != null) {
						Log.e(TAG, "setCameraTimeHandler "
								+ ByteOperator.byteArrayToHexString((byte[]) msg.obj));
						int result = ((byte[]) msg.obj)[0];
						if (result == 1) {
							uiMessage.arg1 = 1;
							Log.e(TAG, "setCameraTime success " + timeInsecond);
						} else {
							uiMessage.arg1 = 0;
							Log.e(TAG, "setCameraTime failed");
						}
					} else {
						uiMessage.arg1 = 0;
						Log.e(TAG, "setCameraTime failed");
					}

					uiHandler.sendMessage(uiMessage);
				};
			};

			byte[] data;
			data = TUTKProtocol.K8003_setCameraTime( cameraType,
					timeInsecond);

			CommandInfo cmd8003 = new CommandInfo(8003, data, uid,
					IOTYPE_USER_DEFINED_START);
			cmd8003.setAnswerCmdNum(8004);
			cmd8003.setHandler(setCameraTimeHandler);
			cmd8003.setEmergency(false);
			tutkAVModel.sendData(cmd8003);
		}
	}

	/**
	 * Reply byte 4 goes to arg2 with arg1 1, and no reply gives arg1 0.
	 */
	public void getCameraAPEncryptType(final Handler uiHandler) {
		Log.e(TAG, "getCameraAPEncryptType");
		final Message uiMessage = uiHandler.obtainMessage();
		uiMessage.what = RECIEVE_GET_AP_ENCRYPT_TYPE;

		Handler getCameraAPEncryptStatusHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.obj != null) {
					Log.e(TAG, "getCameraAPEncryptStatusHandler "
							+ ByteOperator.byteArrayToHexString((byte[]) msg.obj));
					uiMessage.arg1 = 1;
					uiMessage.arg2 = ((byte[]) msg.obj)[4];
				} else {
					uiMessage.arg1 = 0;
					Log.e(TAG, "setCameraTime failed");
				}
				uiHandler.sendMessage(uiMessage);
			};
		};
		byte[] data;
		data = TUTKProtocol.K1202_getCameraAPEncryptStatus(cameraType);

		CommandInfo cmd1202 = new CommandInfo(1202, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd1202.setAnswerCmdNum(1203);
		cmd1202.setHandler(getCameraAPEncryptStatusHandler);
		cmd1202.setEmergency(false);
		tutkAVModel.sendData(cmd1202);
	}

	/**
	 * Uses the same reply form as getCameraAPEncryptType, with byte 4 in arg2 and arg1 1 on a
	 * reply.
	 */
	public void setCameraAPPwd(final Handler uiHandler, boolean isSetPwd,
			String password) {
		Log.e(TAG, "setCameraAPPwd");
		final Message uiMessage = uiHandler.obtainMessage();
		uiMessage.what = RECIEVE_SET_AP_PWD_RESULT;

		Handler setCameraAPPwd = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.obj != null) {
					Log.e(TAG, "getCameraAPEncryptStatusHandler "
							+ ByteOperator.byteArrayToHexString((byte[]) msg.obj));
					uiMessage.arg1 = 1;
					uiMessage.arg2 = ((byte[]) msg.obj)[4];
				} else {
					uiMessage.arg1 = 0;
					Log.e(TAG, "setCameraTime failed");
				}
				uiHandler.sendMessage(uiMessage);
			};
		};
		byte[] data;
		data = TUTKProtocol.K1204_setAPPwd( cameraType,
				isSetPwd, password);

		CommandInfo cmd1204 = new CommandInfo(1204, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd1204.setAnswerCmdNum(1205);
		cmd1204.setHandler(setCameraAPPwd);
		cmd1204.setEmergency(false);
		tutkAVModel.sendData(cmd1204);
	}

	/**
	 * Fire and forget: the answer number equals the request number and no handler is set, so
	 * nothing is queued or reported.
	 */
	public void restartAP() {
		Log.e(TAG, "setCameraAPPwd");

		byte[] data;
		data = TUTKProtocol.K1206_restartAP(cameraType);
		CommandInfo cmd1206 = new CommandInfo(1206, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd1206.setAnswerCmdNum(1206);
		cmd1206.setHandler(null);
		cmd1206.setEmergency(false);
		tutkAVModel.sendData(cmd1206);

	}

	/**
	 * Start and end seconds are narrowed to int for the request. A reply passes its obj through
	 * with arg1 1; no reply object gives arg1 0 and arg2 -1.
	 */
	public void getTaskList(final Handler uiHandler, final long startTimeInSec,
			final long endTimeInSec) {
		Log.e(TAG, "getTaskList");

		Handler getTaskListHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.obj != null) {
					uiHandler.obtainMessage(RECIEVE_RECORD_TASK_LIST, 1, 0,
							msg.obj).sendToTarget();
				} else {
					uiHandler.obtainMessage(RECIEVE_RECORD_TASK_LIST, 0, -1)
							.sendToTarget();
					Log.e(TAG, "getTaskList failed");
				}

			};
		};
		byte[] data;
		data = TUTKProtocol.K7100_getTaskList( cameraType,
				(int) startTimeInSec, (int) endTimeInSec);

		CommandInfo cmd7100 = new CommandInfo(7100, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd7100.setAnswerCmdNum(7101);
		cmd7100.setHandler(getTaskListHandler);
		cmd7100.setEmergency(false);
		// When sendData reports failure, the UI receives the failure message immediately instead
		// of waiting for a reply.
		if (!tutkAVModel.sendData(cmd7100)) {
			uiHandler.obtainMessage(RECIEVE_RECORD_TASK_LIST, 0, -1)
			.sendToTarget();
		}

	}

	/**
	 * Success reports arg1 1, arg2 startTimeInSec and the raw reply. Failure reports arg1 0 and
	 * arg2 -1.
	 */
	public void setManualRecord(final Handler uiHandler, boolean isStart,
			final int startTimeInSec) {
		Log.e(TAG, "setManualRecord isStart=" + isStart + " startTime="
				+ startTimeInSec);
		Handler setManualRecordHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.obj != null) {
					uiHandler
							.obtainMessage(RECIEVE_SET_MANUAL_TASK_RESULT, 1,
									startTimeInSec, msg.obj).sendToTarget();
				} else {
					uiHandler.obtainMessage(RECIEVE_SET_MANUAL_TASK_RESULT, 0,
							-1).sendToTarget();
					Log.e(TAG, "setManualRecord failed");
				}
			};
		};
		byte[] data;
		data = TUTKProtocol.K3761_setManualRecord( cameraType,
				isStart, startTimeInSec);

		CommandInfo cmd3761 = new CommandInfo(3761, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3761.setAnswerCmdNum(3762);
		cmd3761.setHandler(setManualRecordHandler);
		cmd3761.setEmergency(false);
		tutkAVModel.sendData(cmd3761);
	}

	/**
	 * The reply obj is passed through with arg1 1. A null obj reports arg1 0, and both cases use
	 * arg2 -1.
	 */
	public void setAutoRecord(final Handler uiHandler,
			final AutoRecordTask autoRecordTask) {
		Log.e(TAG, "setAutoRecord autoRecordTask=" + autoRecordTask.toString());
		Handler setAutoRecordHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.obj != null) {
					uiHandler.obtainMessage(RECIEVE_SET_AUTO_TASK_RESULT, 1,
							-1, msg.obj).sendToTarget();
				} else {
					uiHandler.obtainMessage(RECIEVE_SET_AUTO_TASK_RESULT, 0, -1)
							.sendToTarget();
					Log.e(TAG, "setAutoRecord failed");
				}
			};
		};
		byte[] data;
		data = TUTKProtocol.K3767_setAutoRecord(cameraType,
				autoRecordTask);

		CommandInfo cmd3767 = new CommandInfo(3767, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3767.setAnswerCmdNum(3768);
		cmd3767.setHandler(setAutoRecordHandler);
		cmd3767.setEmergency(false);
		tutkAVModel.sendData(cmd3767);
	}

	/**
	 * Returns without sending for a null or empty list. The result is taken from the reply
	 * Message's arg1, not from payload bytes: 1 is success and any other value reports 0.
	 */
	public void deleteRecord(final Handler uiHandler,
			ArrayList<MyListViewItem> itemList) {
		if (itemList == null || itemList.size() == 0) {
			return;
		}
		Log.e(TAG, "deleteRecord item size=" + itemList.size());
		Handler deleteRecordHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				uiHandler.obtainMessage(RECIEVE_DELETE_RECORD_RESULT,
						(msg.arg1 != 1 ? 0 : 1), -1).sendToTarget();
			};
		};
		byte[] data;
		data = TUTKProtocol.K3769_deleteRecord( cameraType,
				itemList);

		CommandInfo cmd3769 = new CommandInfo(3769, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3769.setAnswerCmdNum(3770);
		cmd3769.setHandler(deleteRecordHandler);
		cmd3769.setEmergency(false);
		tutkAVModel.sendData(cmd3769);
	}

	/**
	 * Single-item form of deleteRecord. It returns on null and maps arg1 the same way.
	 */
	public void deleteRecord(final Handler uiHandler, MyListViewItem item) {
		if (item == null) {
			return;
		}
		Log.e(TAG, "deleteRecord item item=" + item.toString());

		Handler deleteRecordHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				uiHandler.obtainMessage(RECIEVE_DELETE_RECORD_RESULT,
						(msg.arg1 != 1 ? 0 : 1), -1).sendToTarget();
			};
		};
		byte[] data;
		data = TUTKProtocol.K3769_deleteRecord( cameraType, item);

		CommandInfo cmd3769 = new CommandInfo(3769, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd3769.setAnswerCmdNum(3770);
		cmd3769.setHandler(deleteRecordHandler);
		cmd3769.setEmergency(false);
		tutkAVModel.sendData(cmd3769);
	}

	/**
	 * This form carries no index or start time, and its result int is read at offset 0.
	 */
	public void replaySwitch(final Handler uiHandler, final boolean isStartReplay) {

		Log.e(TAG, "startReplay");

		final Message uiMessage = uiHandler.obtainMessage();
		uiMessage.what = RECIEVE_START_REPLAY_RESULT;

		Handler replaySwitchHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.obj != null) {
					int result = ByteOperator.byteArray4int((byte[]) msg.obj, 0);
					uiMessage.arg1 = 1;
					uiMessage.arg2 = result;
				} else {
					uiMessage.arg1 = 0;
					uiMessage.arg2 = -1;
				}
				uiHandler.sendMessage(uiMessage);
			};
		};

		byte[] data;
		data = TUTKProtocol.K7001_replaySwitch( cameraType, isStartReplay);

		CommandInfo cmd7001 = new CommandInfo(7001, data, uid,
				IOTYPE_USER_DEFINED_START);
		cmd7001.setAnswerCmdNum(7002);
		cmd7001.setHandler(replaySwitchHandler);
		cmd7001.setEmergency(false);
		tutkAVModel.sendData(cmd7001);

	}

	/**
	 * Resends connect request 190. If sendData fails, CONNECTION_BREAK goes through the internal
	 * handler to the UI.
	 */
	public void getRecordStatus(final Handler uiHandler) {
		final Message uiMessage = uiHandler.obtainMessage();
		uiMessage.what = RECIEVE_GET_AUTORECORD_RESULT;

		Handler tempHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				android.util.Log.e(TAG, "---------" + msg.what);
				
				if (msg.what == CONNECT_CAMERA_SUCCESS) {
					if (msg.obj != null) {
						CameraInfo ci = (CameraInfo) msg.obj;
						uiMessage.arg1 = 1;
						uiMessage.arg2 = ci.isHasRunningManualRecordTask() ? 1
								: 0;
						Log.e(TAG,
								"------------RECIEVE_GET_AUTORECORD_RESULT---------------"
										+ uiMessage.arg2);
						
					} else {
						uiMessage.arg1 = 0;
						uiMessage.arg2 = -1;
					}
					uiHandler.sendMessage(uiMessage);
				}
			};
		};

		byte[] m190Data = TUTKProtocol.k190_connectRequest(cameraType);
		CommandInfo cmd190 = new CommandInfo(190, m190Data, uid,
				IOTYPE_USER_DEFINED_START);

		boolean ret = tutkAVModel.sendData(cmd190);
		android.util.Log.e(TAG, "----------------" + ret);
		if (!ret) {
			Log.i(TAG, "190 发送失败");
			this.handler.obtainMessage(CONNECTION_BREAK).sendToTarget();
		}
	}
}
