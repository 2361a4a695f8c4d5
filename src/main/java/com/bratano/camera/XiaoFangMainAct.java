/*
 * Drives the live camera screen. It connects to the camera chosen in L, or to the one whose
 * access-point network the phone has joined, shows its video frames, and offers snapshot, manual
 * recording, listen and talk audio, resolution choice and a landscape full-screen mode. Nearly
 * every asynchronous result arrives as a Message on cam_control_handler, whose switch updates the
 * shared flags and starts reconnection through getConnectInfo and connectCamera. Much of the state
 * lives in static fields of C and L, so onResume rebuilds C.currentCameraMac and C.cameraList
 * first. A separate chain of progressHandler, updateService, mServiceUIReceiver and udp_handler
 * ends in the update dialogs of isc3_upload.
 */
package com.bratano.camera;

import andon.common.DialogActivity;
import andon.isa.camera.act.Camera_Update;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.camera.model.L;
import andon.isa.database.ISC3;
import andon.isa.newpanel.Panel_1_0_Login;
import andon.isa.protocol.CloudProtocol;
import andon.isa.setting.Act4_8_2_selectCamera;
import andon.isa.setting.Firmware_Update;
import andon.isa.setting.ISC3_Firmware_Update;
import andon.isa.setting.updateService;
import andon.isa.util.FragmentFactory;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratano.common.C;
import andon.common.CommonMethod;
import com.bratano.common.Log;
import com.bratano.connection.FrameHeadInfo;
import com.bratano.media.AudioDataProcess;
import com.bratano.timelapse.GalleryPage;
import com.bratano.timelapse.Timelapse;
import andon.isa.fragment.DragImageView;
import com.bratano.ui.SecurityPasswordEditText;

import eu.pelmetro.CameraFunction;

import iSA.common.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaoFangMainAct extends Activity {
	static final String TAG = "XiaoFangMainAct";
	/**
	 * Set by progressHandler only after a server version compares as newer (type 2) than the
	 * camera's firmware; other code can read it through the static getter.
	 */
	protected static boolean hasNewFirmware = false;
	Bitmap screenshotsBitmap = null;
	// 当前连接状态
	public static int connectStatus = 2;
	/**
	 * Shared across instances because it is static; getConnectInfo resets it to 0 before each
	 * connect attempt.
	 */
	public static int getInfoCounter = 0;
	/**
	 * When true, the DOWNLOAD_FILE branch of progressHandler calls Firmware_Update.downLoadFile_1
	 * directly instead of registering mServiceUIReceiver and starting updateService.
	 */
	private static boolean isTest = false;// 固件升级是否是测试

	public static boolean isHasNewFirmware() {
		return hasNewFirmware;
	}

	public static void setHasNewFirmware(boolean hasNewFirmware) {
		XiaoFangMainAct.hasNewFirmware = hasNewFirmware;
	}

	/**
	 * Map from camera id to ISC3 found on the local network; udp_handler replaces it with each
	 * message's map, after clearing the previous map in place.
	 */
	private static HashMap<String,ISC3> cameraUDPList = new HashMap<String,ISC3>();
	private Animation anim_connecting_scale;
	Button bt_set_password, bt_set_ap_back;
	TextView tv_ap_pwd_set, tv_set_ap_success, tv_set_ap_photo,
			tv_set_ap_back, tv_ap_text, tv_ap_set_done;
	ImageView iv_video_full_screen, iv_left_point, iv_right_point,
			iv_middle_strip, iv_black_land;
	FrameLayout fl_point_strip;
	ImageView iv_white_bar, iv_cover, iv_ratio_1080p_low_land,
			iv_ratio_1080p_slow_land, iv_ratio_1080p_land,
			iv_ratio_1080p_low, iv_ratio_1080p_slow, iv_ratio_1080p, iv_ap_password_icon;
	EditText edt_ap_pwd;
	TextView tv_ratio_1080p_low, tv_ratio_1080p_slow, tv_ratio_1080p, mTitleView,
			tv_selected_ratio, tv_name_land, tv_video_download_text,
			tv_connecting_text, tv_retry_text,tv_record_land,tv_record_limit_land,tv_record_limit,tv_selected_ratio_land,
			tv_ratio_1080p_land, tv_ratio_1080p_low_land, tv_ratio_1080p_slow_land
	;
	TextView tv_snapshot_show_land, tv_voice_show_land, tv_recond_show_land;
	ImageView iv_connecting_bg, iv_back_land, iv_audio_land,
			iv_voice_land, iv_snapshot_land, iv_record_land, iv_video_full_screen_land;
	LinearLayout ll_camera_actionbar, ll_video_ratio, ll_video_ratio_land;
	RelativeLayout rl_main_activity, rl_video_display,
			rl_video_display_plus, rl_audio, rl_snapshot, rl_voice, rl_connecting,
			rl_image_loader, rl_set_ap_pwd, rl_camera_actionbar_land,rl_manual_record,
			rl_file, rl_record_time,rl_recond_show,rl_setting_land, rl_back;
	View iv_isa_title_bar_back, mNewFirmView;
	DragImageView iv_video_display;
	ImageView  iv_file, iv_audio, iv_voice, iv_snapshot, iv_record;
	TextView  tv_seperate_line,tv_recond_show,tv_record;
	/**
	 * Resolution value confirmed by the camera. newRatio holds the value just requested, and case
	 * 121 copies it into originalRatio only on success. The starting value 50 falls in the low
	 * band of displayRatio.
	 */
	private int originalRatio = 50;// 记录分辨率
	private int newRatio = 50;
	private boolean isShowFrameRate = false;
	/**
	 * True between onResume and onStop; cam_control_handler ignores every message while it is
	 * false, and isc3_upload shows no dialog.
	 */
	private boolean isPageVisiable = true;
	private SecurityPasswordEditText spe;
	/**
	 * Only onStop touches finalCallback here, setting isStop on it when it is non-null.
	 */
	MyCallBack<JSONObject> finalCallback;
	MyCallBack<JSONObject> getInfoMICallback;

	// 音频
	public static final int AUDIO_OPENNED = 2;
	private static final int AUDIO_OPENNING = 1;
	public static final int AUDIO_MUTED = 4;
	private static final int AUDIO_MUTING = 3;
	/**
	 * Values of apConnectState: onResume sets it to connected or not-AP after checking the Wi-Fi
	 * name, and ENTER_AP_MODE sets it to connected when the check passes.
	 */
	private static final int NOT_AP_MODE = 21400;
	private static final int AP_MODE_NEED_CONNECT = 21401;
	private static final int AP_MODE_CONNECTED = 21402;
	private static final int CAMERA_ON_OFF = 21403;
	private static final int DOWNLOAD_FILE = 4201;
	public static final int GET_ISC3_URL = 4200;
	public static final int GET_CAMERA_LOCAL_STORAGE_INFO = 10009;
	public static final int SAVE_PIC_TO_LOCAL_PATH_SUCCESS = 10010;
	public static final int RECEIVE_CONNECT_INFO = 21102;
	public static final int GET_CONNECTION_INFO = 21104;
	public static final int ENTER_AP_MODE = 21106;
	public static final int REQUEST_MENUS = 21300;
	public static final int DRAG_IMAGE_VIEW_ON_TOUCH = 21404;
	public static final int IS_UPDATING = 21405;
	/**
	 * Message code for animotionHandler only; after the 3 s delay the controls in full-screen mode
	 * slide out.
	 */
	private int GOOUT_INTO_ANIMOITON = 111;
	/**
	 * Values of the static connectStatus. connectCamera uses them to drop duplicate attempts: a
	 * new connection starts only from NOT_CONNECT, and a request made while CONNECTING is ignored.
	 */
	public static final int NETWORK_MODE_CONNECTING = 1;
	public static final int NETWORK_MODE_NOT_CONNECT = 2;
	public static final int NETWORK_MODE_CONNECTED = 3;
	/**
	 * While isFirstGetBitmap is true, each frame in case 105 re-measures bitmapTotop, the top of
	 * the video view. The first positive value fixes the drag bounds, and setFullScreen later uses
	 * it to decide whether the view can be touched.
	 */
	private boolean isFirstGetBitmap = true;
	private int bitmapTotop = 0;
	long time1 = 0L;
	long time2 = 0L;
	private boolean isAudioOpen = false;
	private boolean isSpeakOpen = false;
	private boolean isIvTimelapseClicked = false;
	private boolean isRecordOpen = false;
	private boolean isFullScreen = false;
	/**
	 * Turned on by the authentication-success case 21002 and off by the disconnect case 110; the
	 * snapshot, audio and talk buttons only toast "use after connected" while it is false.
	 */
	private boolean isButtonClickable = false;
	/**
	 * Resting translationX of the landscape buttons in both slide animations; this class never
	 * assigns it, so the resting offset is 0.
	 */
	private float audioDistance;
	/**
	 * Records whether the screen runs through the camera's own access point; the ENTER_AP_MODE
	 * case reads it before warning the user.
	 */
	private int apConnectState;
	private RelativeLayout.LayoutParams rrl;
	private RelativeLayout.LayoutParams rrl2;
	private RelativeLayout.LayoutParams rrl3;
	private RelativeLayout.LayoutParams rrl4;
	private TextView moreMenu;

	private Timer timer;
	private int oldScrollX;
	private boolean isGetInfoFromMi = true;
	private int srceenLandWidth;
	private LayoutInflater inflater;
	private View space_not_enough_view;
	private final int RETRY_LIMIT = 10;
	/**
	 * Shown to the user as the attempt count; incremented on each break (110) or AV-channel
	 * failure (922), reset when a speed report (111) shows data is flowing, and read by case 928
	 * to decide when to give up.
	 */
	int retryTimes = 0;
	/**
	 * Original size of the recording strip, saved in initUI so ZOOM_RECOND can keep its height
	 * when it moves the strip.
	 */
	private int rl_record_show_height;
	private int rl_record_show_width;
	TextView tv_space_not_enough_ok;
	/**
	 * Vertical drag limits passed to DragImageView.setStandardEdge; they are filled from the
	 * measured video top and the action bar top once those are positive.
	 */
	private int standardTop = 0;
	private int standardBottom = 0;

	/**
	 * Set just before starting another screen of this app (settings, gallery, Wi-Fi settings).
	 * While it is true, onStop and onDestroy keep the camera connection, and onResume sets it back
	 * to false.
	 */
	private boolean isInAppJump = false;
	private int screenWidth = 1080;
	public static final int ZOOM_RECOND = 21406;

	/**
	 * Lets disappearAnimTimer schedule the automatic hiding of the overlay only once per entry
	 * into full screen. Scheduling clears it, and leaving full screen through goBack or the
	 * landscape back buttons sets it again.
	 */
	private boolean isFirstIntoThisPager = true;

	/**************** 以下为手动录像定时器 暂时非实时 每秒刷新 ***************************/
	public static final int MANUAL_RECORD_TIME_LIMIT_IN_SECOND = 60 * 60;
	/**
	 * Message code for setRecordHandler; timer_record posts it once a second.
	 */
	private final int RECORD_TIME = 11111;
	/**
	 * Seconds counted on the manual-recording timer. On reconnection, case 21002 seeds it from the
	 * camera's start time.
	 */
	private long recordedTimeInSec = 0;
	/**
	 * Guards the record buttons against a second tap while a request is in flight; case 21115 and
	 * the early exits of toggleManualRecord set it back to false.
	 */
	private boolean isManualRecordBtnClicked = false;
	/**
	 * Whether the camera reports a running manual recording; decides whether toggleManualRecord
	 * stops or starts one, and which record icons are shown.
	 */
	private boolean hasManualRecordTask = false;
	/**
	 * True after the camera accepts a new AP password. The dialog's main button then opens Wi-Fi
	 * settings instead of sending the password again.
	 */
	private boolean isSettingPassword = false;
	private Timer timer_record;
	/**
	 * Runs on the main thread so the TimerTask of disappearAnimTimer can start the slide-out
	 * animation, which must touch views.
	 */
	private Handler animotionHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == GOOUT_INTO_ANIMOITON) {
				setGooutAnimator();
			}
			return false;
		}
	});
	/**
	 * Ticks once a second on the main thread. Example: below 3600 s the "mm:ss" text is refreshed;
	 * at exactly 3600 it is refreshed and the record_over toast shown; on the next tick (3601) the
	 * timer is cancelled and the record icons reset to grey.
	 */
	private Handler setRecordHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == RECORD_TIME) {
				recordedTimeInSec++;
				if (recordedTimeInSec < MANUAL_RECORD_TIME_LIMIT_IN_SECOND) {
					String date = CommonMethod.getCounterTimeString(recordedTimeInSec, "mm:ss", 8);
					tv_recond_show.setText(date);
					tv_record_land.setText(date);
					if (isFullScreen) {
						tv_record_land.setVisibility(View.VISIBLE);
					}

				} else if (recordedTimeInSec == MANUAL_RECORD_TIME_LIMIT_IN_SECOND) {
					// 点击录制到达60分钟
					String date = CommonMethod.getCounterTimeString(recordedTimeInSec, "mm:ss", 8);
					tv_recond_show.setText(date);
					tv_record_land.setText(date);
					if (isFullScreen) {
						tv_record_land.setVisibility(View.VISIBLE);
					}
					Log.i(TAG, "setRecordHandler before show toast");
					Toast.makeText(XiaoFangMainAct.this, R.string.record_over,
							Toast.LENGTH_SHORT).show();
				} else {
					// 超过60分钟后停止计时
					cancelRecordTime("setRecordHandler");
					recordedTimeInSec = 0;
					iv_record.setImageResource(R.drawable.record_grey);
					iv_record_land.setImageResource(R.drawable.record_land_grey);
					rl_recond_show.setVisibility(View.GONE);
					hasManualRecordTask = false;
				}
			}
			return false;
		}
	});
	/****************以上为手动录像定时器 暂时非实时 每秒刷新 **************************/

	float firstX = 0;
	float lastX = 0;
	float distance = 0;
	boolean hasMoved = false;
	int windowWidth = 0;
	/**
	 * True from ACTION_DOWN until ACTION_UP on the portrait talk button; ACTION_UP stops talking
	 * only while it is still set.
	 */
	boolean isVoiceButtonOnTouching = false;

	/**
	 * Starts the one-second tick only if no timer exists, so repeated calls do not stack timers;
	 * the first tick fires at once (delay 0), so the counter advances immediately.
	 */
	private void setRecordTimer() {
		if (timer_record == null) {
			timer_record = new Timer();
			timer_record.schedule(new TimerTask() {

				@Override
				public void run() {
					setRecordHandler.obtainMessage(RECORD_TIME).sendToTarget();
					Log.i(TAG, "timer_record run one time");
				}
			}, 0, 1000);
		}
	}

	/**
	 * The tag only appears in the log. With no timer, nothing happens, and the record views keep
	 * their visibility; otherwise the count resets to 0 and the time and strip views are hidden.
	 */
	private void cancelRecordTime(String tag) {
		Log.i(TAG, tag);
		if (timer_record != null) {
			try {
				timer_record.cancel();
				timer_record = null;
				recordedTimeInSec = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
			rl_record_time.setVisibility(View.GONE);
			if (isFullScreen) {
				tv_record_land.setVisibility(View.GONE);
			}
			rl_recond_show.setVisibility(View.GONE);
		}
	}

	/**
	 * With true, schedules one GOOUT_INTO_ANIMOITON message after 3000 ms and clears
	 * isFirstIntoThisPager; with false, cancels any pending timer. Callers pass
	 * isFirstIntoThisPager, so only the first showing in each full-screen session hides itself.
	 */
	private void disappearAnimTimer(final boolean isSetTimer) {
		if (isSetTimer) {
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					animotionHandler.obtainMessage(GOOUT_INTO_ANIMOITON)
							.sendToTarget();
				}
			}, 3000);
			isFirstIntoThisPager = false;
		} else if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Sets up the screen and the current camera. In AP mode the key in C.cameraList is taken from
	 * the SSID; otherwise it is copied from L. Then it inflates the views, wires the clicks and,
	 * for firmware that isFirstVersion accepts, copies a bundled firmware image to storage. The
	 * connection itself starts in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.p(TAG, "-----------onCreate------------");
		// Hardware acceleration is enabled for the frame drawing, and keep-screen-on stops the
		// display sleeping during live view.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.xiaofangmain);
		// Starts from NOT_CONNECT so the first connectCamera call is allowed to open a new
		// connection.
		connectStatus = NETWORK_MODE_NOT_CONNECT;
		inflater = LayoutInflater.from(this);
		if (C.cameraList == null) {
			Log.p(TAG,"---------------C.cameraList isNULL----------------");
			C.cameraList = new HashMap<String, CameraInfo>();
		}
		// In AP mode the camera key is the last four characters of the Wi-Fi name; for example the
		// SSID "spot_AB12" gives "AB12". An entry is created if missing, and its name gets the
		// AP-mode label.
		if (isConnectAP()){
			C.currentCameraMac = C.phoneSSID.substring(C.phoneSSID.length() - 4, C.phoneSSID.length());
			C.currentCameraMacNoColon = C.currentCameraMac.replace(":", "");
			if(C.cameraList!=null&&C.cameraList.get(C.currentCameraMac)==null){
				C.cameraList.put(C.currentCameraMac,new CameraInfo(C.currentCameraMac));
			}
			C.getCameraInfo().setCameraName(C.currentCameraMac+"-"+getString(R.string.ap_mode_title));
			Log.p(TAG,"---------------isConnectAP----------------");
		} else {
			// Otherwise, the camera chosen in L is used, and its older-model info is converted
			// into C's CameraInfo when present.
			C.currentCameraMac = L.currentCameraMac;
			C.currentCameraMacNoColon = C.currentCameraMac.replace(":", "");
			andon.isa.camera.model.CameraInfo camInfo = L.cameraList.get(L.currentCameraMac);
			if (camInfo != null) {
				C.cameraList.put(C.currentCameraMac, CameraInfo.getInfoFromOld(camInfo));
			}
		}

		Log.p(TAG, "--------------------------");
		Log.p(TAG, "currentCameraMac: " + C.currentCameraMac);
		Log.p(TAG, "--------------------------");
		// updateIsc3 is the L-side record used later by progressHandler to compare firmware
		// versions.
		updateIsc3 = L.cameraList.get(C.currentCameraMac);

		findViewById(R.id.rl_connecting).setVisibility(View.VISIBLE);

		srceenLandWidth = this.getResources().getDisplayMetrics().widthPixels;

		initUI();
		onClickEvent();

		tv_connecting_text.setText(R.string.connection_info_connecting);

		Panel_1_0_Login.startMqtt(this,TAG);

		Log.i(TAG, "xiaofangact oncreate firmware="
				+ C.cameraList.get(C.currentCameraMac).getFirmwareVersion());
		// For these firmware versions a bundled image is copied to storage under a name built from
		// a fixed version prefix and the product model, so the later update check can find the
		// file locally.
		if (isFirstVersion(C.cameraList.get(C.currentCameraMac)
				.getFirmwareVersion())) {

			// 复制文件到sdcard
			String firmware_name = "4.0.4.9_"
					+ C.getCameraInfo(C.currentCameraMac).getProductModel()
					+ ".img";
			String resourceName = "firmware_660r";
			Log.e(TAG, "-----------copy frimware");
			andon.common.CommonMethod.copyResToSdcard(this, firmware_name, resourceName);

		}

	}



	/**
	 * Binds every view field, sets the fixed resolution labels, wires the menu to Settings, and
	 * stores the portrait layout params that setPosition puts back after full screen.
	 */
	private void initUI() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_isa_nomal_title_back);
		tv_record = (TextView) findViewById(R.id.tv_record);
		tv_recond_show = (TextView) findViewById(R.id.tv_recond_show);
		iv_black_land = (ImageView) findViewById(R.id.iv_black_land);
		iv_record = (ImageView) findViewById(R.id.iv_record);
		iv_record_land = (ImageView) findViewById(R.id.iv_record_land);
		iv_audio_land = (ImageView) findViewById(R.id.iv_audio_land);
		iv_audio_land.setBackgroundColor(Color.argb(204, 55, 55, 56));
		iv_video_full_screen_land = (ImageView) findViewById(R.id.iv_video_full_screen_land);
		ll_video_ratio_land = (LinearLayout) findViewById(R.id.ll_video_ratio_land);//选择分辨率
		tv_selected_ratio_land = (TextView) findViewById(R.id.tv_selected_ratio_land);//默认显示分辨率
		tv_selected_ratio_land.setBackgroundColor(Color.argb(204, 55, 55, 56));
		rl_setting_land = (RelativeLayout) findViewById(R.id.rl_setting_land);
		rl_record_time = (RelativeLayout) findViewById(R.id.rl_record_time);
		rl_camera_actionbar_land = (RelativeLayout) findViewById(R.id.rl_camera_actionbar_land);//全屏播放动画
		tv_record_limit = (TextView) findViewById(R.id.tv_record_limit);
		tv_record_limit_land = (TextView) findViewById(R.id.tv_record_limit_land);
		tv_record_land = (TextView) findViewById(R.id.tv_record_land);
		tv_seperate_line = (TextView) findViewById(R.id.tv_seperate_line);
		iv_isa_title_bar_back = findViewById(R.id.bt_isa_nomal_title_back);
		ll_camera_actionbar = (LinearLayout) findViewById(R.id.ll_camera_actionbar);
		rl_main_activity = (RelativeLayout) findViewById(R.id.rl_main_activity);
		mTitleView = (TextView) findViewById(R.id.tv_isa_nomal_title_title);
		iv_voice_land = (ImageView) findViewById(R.id.iv_voice_land);
		iv_snapshot_land = (ImageView) findViewById(R.id.iv_snapshot_land);
		iv_video_display = (DragImageView) findViewById(R.id.iv_video_display);
		iv_file = (ImageView) findViewById(R.id.iv_file);
		iv_voice = (ImageView) findViewById(R.id.iv_voice);
		iv_snapshot = (ImageView) findViewById(R.id.iv_snapshot);
		iv_audio = (ImageView) findViewById(R.id.iv_audio);
		ll_video_ratio = (LinearLayout) findViewById(R.id.ll_video_ratio);
		tv_name_land = (TextView) findViewById(R.id.tv_name_land);
		iv_video_full_screen = (ImageView) findViewById(R.id.iv_video_full_screen);
		tv_selected_ratio = (TextView) findViewById(R.id.tv_selected_ratio);
		tv_ratio_1080p = (TextView) findViewById(R.id.tv_ratio_1080p);
		tv_ratio_1080p.setText(R.string.P1080);
		tv_ratio_1080p_slow = (TextView) findViewById(R.id.tv_ratio_1080p_slow);
		tv_ratio_1080p_slow.setText(R.string.P1080_SLOW);
		tv_ratio_1080p_low = (TextView) findViewById(R.id.tv_ratio_1080p_low);
		tv_ratio_1080p_low.setText(R.string.P1080_LOW);
		tv_ratio_1080p_land = (TextView) findViewById(R.id.tv_ratio_1080p_land);
		tv_ratio_1080p_land.setText(R.string.P1080);
		tv_ratio_1080p_low_land = (TextView) findViewById(R.id.tv_ratio_1080p_low_land);
		tv_ratio_1080p_low_land.setText(R.string.P1080_LOW);
		tv_ratio_1080p_slow_land = (TextView) findViewById(R.id.tv_ratio_1080p_slow_land);
		tv_ratio_1080p_slow_land.setText(R.string.P1080_SLOW);
		tv_video_download_text = (TextView) findViewById(R.id.tv_video_download_text);
		tv_snapshot_show_land = (TextView) findViewById(R.id.tv_snapshot_land_show);
		tv_voice_show_land = (TextView) findViewById(R.id.tv_voice_land_show);
		tv_recond_show_land = (TextView) findViewById(R.id.tv_record_land_show);
		iv_ratio_1080p_low = (ImageView) findViewById(R.id.iv_ratio_1080p_low);
		iv_ratio_1080p_slow = (ImageView) findViewById(R.id.iv_ratio_1080p_slow);
		iv_ratio_1080p = (ImageView) findViewById(R.id.iv_ratio_1080p);
		iv_ratio_1080p_low_land = (ImageView) findViewById(R.id.iv_ratio_1080p_low_land);
		iv_ratio_1080p_slow_land = (ImageView) findViewById(R.id.iv_ratio_1080p_slow_land);
		iv_ratio_1080p_land = (ImageView) findViewById(R.id.iv_ratio_1080p_land);
		tv_retry_text = (TextView) findViewById(R.id.tv_retry_text);
		rl_video_display = (RelativeLayout) findViewById(R.id.rl_video_display);
		rl_connecting = (RelativeLayout) findViewById(R.id.rl_connecting);
		rl_voice = (RelativeLayout) findViewById(R.id.rl_voice);
		rl_manual_record = (RelativeLayout) findViewById(R.id.rl_manual_record);
		rl_snapshot = (RelativeLayout) findViewById(R.id.rl_snapshot);
		rl_recond_show = (RelativeLayout) findViewById(R.id.rl_recond_show);
		rl_file= (RelativeLayout) findViewById(R.id.rl_file);
		iv_connecting_bg = (ImageView) findViewById(R.id.iv_connecting_bg);
		iv_back_land = (ImageView) findViewById(R.id.iv_back_land);
		tv_connecting_text = (TextView) findViewById(R.id.tv_connecting_text);

		findViewById(R.id.bt_isa_nomal_title_back).setClickable(true);
		iv_back_land.setClickable(true);
		iv_cover = (ImageView) findViewById(R.id.iv_cover);

		screenWidth = getResources().getDisplayMetrics().widthPixels;
		Log.i(TAG, "screenWidth=" + screenWidth);


		moreMenu = (TextView) findViewById(R.id.tv_isa_nomal_title_right);
		moreMenu.setVisibility(View.VISIBLE);
		moreMenu.setTextSize(16);
		moreMenu.getPaint().setFakeBoldText(false);
		// Marks the move as in-app so onStop keeps the camera connection while Settings is open.
		moreMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isInAppJump = true;
				startActivity(new Intent(XiaoFangMainAct.this, Settings.class));
			}
		});

		anim_connecting_scale = AnimationUtils.loadAnimation(XiaoFangMainAct.this,R.anim.scale);
		ll_video_ratio.setVisibility(View.GONE);

		// 加载指引动画
		if (getShowZoomHand()) {
			// The guide flag is stored as false right away, so the zoom-hand image is only set up
			// on the first launch; the view ends the block INVISIBLE.
			iv_cover.setImageResource(R.drawable.zoom_hand);
			iv_cover.setVisibility(View.VISIBLE);
			setShowZoomHand(false);
			iv_cover.setVisibility(View.INVISIBLE);
		}

		// DragImageView reports touches through cam_control_handler (DRAG_IMAGE_VIEW_ON_TOUCH),
		// which toggles the full-screen controls.
		iv_video_display.setHandler(cam_control_handler);
		changeDisplayInfo(false);
		setVideoView(false);
		setBackgroundImage();

		// Captured before any full-screen change, so setPosition can restore these three portrait
		// positions.
		rrl = (RelativeLayout.LayoutParams) tv_video_download_text
				.getLayoutParams();
		rrl2 = (RelativeLayout.LayoutParams) tv_selected_ratio.getLayoutParams();
		rrl3 = (RelativeLayout.LayoutParams) iv_audio.getLayoutParams();
		rl_record_show_height = rl_recond_show.getLayoutParams().height;//记录原始录制条的高度
		rl_record_show_width = rl_recond_show.getLayoutParams().width;//记录原始录制条的宽度

	}

	/**
	 * For REQUEST_MENUS the menu becomes clickable again; other request codes are only logged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG,"onActivityResult in");
		if (requestCode == REQUEST_MENUS) {
			moreMenu.setClickable(true);
		} else {
			Log.i(TAG,"onActivityResult requestCode="+requestCode);
		}
		Log.i(TAG,"onActivityResult end");
	}

	/**
	 * With live video, hides the connecting animation and cover and shows the speed text; in full
	 * screen the portrait resolution and full-screen buttons stay hidden. Without video, shows
	 * those controls, hides the speed text and restarts the connecting pulse.
	 */
	private void changeDisplayInfo(boolean hasLivingVideo) {
		if (hasLivingVideo) {
			if (isFullScreen) {
				iv_video_full_screen.setVisibility(View.GONE);
				tv_selected_ratio.setVisibility(View.GONE);
			} else {
				tv_selected_ratio.setVisibility(View.VISIBLE);
				iv_video_full_screen.setVisibility(View.VISIBLE);
			}
			tv_video_download_text.setVisibility(View.VISIBLE);

			iv_cover.setVisibility(View.GONE);
			iv_connecting_bg.clearAnimation();
		} else {
			tv_selected_ratio.setVisibility(View.VISIBLE);
			ll_video_ratio.setVisibility(View.GONE);
			iv_video_full_screen.setVisibility(View.VISIBLE);
			tv_video_download_text.setVisibility(View.GONE);

			iv_connecting_bg.startAnimation(anim_connecting_scale);
		}
	}

	/**
	 * Back is routed through goBack so it first leaves full screen or closes the resolution list
	 * before leaving the screen.
	 */
	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * Wires every button. Most camera actions check isButtonClickable or the connection first, and
	 * most results arrive later on cam_control_handler rather than being returned here.
	 */
	private void onClickEvent() {
		findViewById(R.id.iv_video_display).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (ll_video_ratio.getVisibility() == View.VISIBLE) {
							ll_video_ratio.setVisibility(View.GONE);
							if (isFullScreen) {
								tv_selected_ratio.setTextColor(Color.parseColor("#a1ca4a"));
							}else {
								tv_selected_ratio.setTextColor(Color.parseColor("#a1ca4a"));
							}
						}
					}

				});

		// The title back button, its container and the two landscape buttons below all end in
		// goBack; the landscape ones also cancel the auto-hide timer and re-arm
		// isFirstIntoThisPager.
		findViewById(R.id.bt_isa_nomal_title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d(TAG, "iv_isa_title_bar_back on click");
							goBack();
					}
				});
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Log.d(TAG, "rl_isa_title_bar_back on click");
				goBack();
			}
		});
		iv_back_land.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d(TAG, "iv_back_land on click");
				disappearAnimTimer(false);
				isFirstIntoThisPager = true;
				goBack();
			}
		});

		iv_video_full_screen_land.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Log.d(TAG, "iv_back_land on click");
				disappearAnimTimer(false);
				isFirstIntoThisPager = true;
				goBack();
			}
		});

		// Tapping the version text switches this screen into AP-mode connection.
		findViewById(R.id.tv_version).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AP_mode();
			}
		});
		// The button is disabled until the save finishes; screenshots re-enables it on failure,
		// and SAVE_PIC_TO_LOCAL_PATH_SUCCESS re-enables it on success, which blocks double saves.
		iv_snapshot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isButtonClickable) {
					iv_snapshot.setClickable(false);
					if (!screenshots()) {
						iv_snapshot.setClickable(true);
					}
				} else {
					Toast.makeText(XiaoFangMainAct.this, R.string.use_after_connected, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Toggles listening; passing true lets toggleAudio stop talking first, because the two are
		// kept mutually exclusive.
		iv_audio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isButtonClickable) {
					toggleAudio(!isAudioOpen, true);
				} else {
					Toast.makeText(XiaoFangMainAct.this, R.string.use_after_connected, Toast.LENGTH_SHORT).show();
				}
			}
		});
		iv_audio_land.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (isButtonClickable) {
					toggleAudio(!isAudioOpen, true);
				} else {
					Toast.makeText(XiaoFangMainAct.this, R.string.use_after_connected, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Starts talking on a long press and pauses the audio player while listening is on.
		iv_voice.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Log.d(TAG, " iv_voice button Down");
				isLongClick = 1;
				findViewById(R.id.iv_voice_anim).setVisibility(View.VISIBLE);
				toggleSpeak(true, true);
				if (isAudioOpen) {
					AudioDataProcess.getAudioDataProcessInstance().pause();
				}
				return false;
			}
		});
		// Timing-based talk button: DOWN records the time, a MOVE at least 300 ms later starts
		// talking once (isPassLongClickLimit), and UP either toasts that the press was too short
		// (under 300 ms) or stops talking. DOWN and UP return true, so those events go no further.
		iv_voice.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i(TAG, "iv_voice setOnTouchListener event="
						+ event.getAction());
				if (isButtonClickable) {
					Log.i(TAG, "iv_voice 1");
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Log.i(TAG, "iv_voice down 0");
						onVoiceBtnClickDownTime = System.currentTimeMillis();
						isPassLongClickLimit = false;
						isVoiceButtonOnTouching = true;
						return true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						Log.i(TAG, "iv_voice up 0");
						long currentTime = System.currentTimeMillis();
						if (currentTime - onVoiceBtnClickDownTime < 300) {
							Toast.makeText(XiaoFangMainAct.this,
									R.string.speak_time, Toast.LENGTH_SHORT)
									.show();
						} else {
							if (isVoiceButtonOnTouching) {
								Log.i(TAG, "iv_voice up 1");
								toggleSpeak(false, true);
								findViewById(R.id.iv_voice_anim).setVisibility(
										View.GONE);
							} else {
								Log.i(TAG, "iv_voice up 2");
							}
						}
						isVoiceButtonOnTouching = false;
						return true;
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						Log.i(TAG, "iv_voice move 0");
						if (System.currentTimeMillis()
								- onVoiceBtnClickDownTime >= 300
								&& !isPassLongClickLimit) {
							isPassLongClickLimit = true;
							findViewById(R.id.iv_voice_anim).setVisibility(
									View.VISIBLE);
							toggleSpeak(true, true);
						}
					} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						Log.i(TAG, "iv_voice cancel 0");
					} else {
						isVoiceButtonOnTouching = false;
						Log.i(TAG, "iv_voice other action=" + event.getAction());
					}
				} else {
					Toast.makeText(XiaoFangMainAct.this, R.string.use_after_connected, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
		// Landscape talk button: the long-click listener sets isLongClick, and the touch listener
		// below reads it on release.
		iv_voice_land.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Log.d(TAG, " iv_voice_land button Down");
				isLongClick = 1;
				findViewById(R.id.iv_voice_anim).setVisibility(View.VISIBLE);
				toggleSpeak(true, true);
				if (isAudioOpen) {
					AudioDataProcess.getAudioDataProcessInstance().pause();
				}
				return false;
			}
		});
		// Any touch first cancels the auto-hide timer so the controls stay up. On release, talking
		// stops if a long press started it; otherwise the too-short toast is shown. isLongClick is
		// reset each time.
		iv_voice_land.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				disappearAnimTimer(false);
				if (isButtonClickable) {
					if (event.getAction() != MotionEvent.ACTION_DOWN
							&& event.getAction() == MotionEvent.ACTION_UP) {
						if (isLongClick == 1) {
							Log.d(TAG, " voice button up");
							toggleSpeak(false, true);
							findViewById(R.id.iv_voice_anim).setVisibility(
									View.GONE);
						} else {
							Toast.makeText(XiaoFangMainAct.this,
									R.string.speak_time, Toast.LENGTH_SHORT)
									.show();
						}
						isLongClick = 0;
					}
				} else {
					Toast.makeText(XiaoFangMainAct.this, R.string.use_after_connected, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});

		findViewById(R.id.iv_snapshot_land).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						disappearAnimTimer(false);
						if (isButtonClickable) {
							findViewById(R.id.iv_snapshot_land).setClickable(false);
							if (!screenshots()) {
								findViewById(R.id.iv_snapshot_land).setClickable(true);
							}
						} else {
							Toast.makeText(XiaoFangMainAct.this, R.string.use_after_connected, Toast.LENGTH_SHORT).show();
						}
					}

				});
		// The gallery opens only with an established connection; the in-app flag keeps the
		// connection alive, and HOME_TO_GALLERY marks where the gallery was opened from.
		iv_file.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				if(C.getConnectControl()!=null&&C.getConnectControl().isConnectSuccess) {
					HOME_TO_GALLERY = true;
					isInAppJump = true;
					Intent intent = new Intent(XiaoFangMainAct.this, GalleryPage.class);
					startActivity(intent);
				}
				else{
					Toast.makeText(XiaoFangMainAct.this, R.string.use_after_connected, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Switches orientation mode and arms the 3 s auto-hide only on the first entry.
		iv_video_full_screen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//全屏切换
				setFullScreen(!isFullScreen);

				disappearAnimTimer(isFirstIntoThisPager);
			}
		});

		// Each resolution choice sends its value (125, 60 or 30) and disables all three choices
		// until case 121 reports the result and re-enables them. Those values fall into the three
		// bands of displayRatio.
		tv_ratio_1080p.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(XiaoFangMainAct.this, R.string.setting_wait,
						Toast.LENGTH_SHORT).show();
				tv_selected_ratio.setText(R.string.P1080);
				newRatio = 125;
				tv_ratio_1080p.setClickable(false);
				tv_ratio_1080p_slow.setClickable(false);
				tv_ratio_1080p_low.setClickable(false);
				C.getConnectControl().setDisplayStatus(false, cam_control_handler,
						125);
			}
		});

		tv_ratio_1080p_slow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(XiaoFangMainAct.this, R.string.setting_wait,
						Toast.LENGTH_SHORT).show();
				newRatio = 60;
				tv_ratio_1080p.setClickable(false);
				tv_ratio_1080p_slow.setClickable(false);
				tv_ratio_1080p_low.setClickable(false);
				if (cam_control_handler != null) {
					Log.e(TAG, "handler不为空");
				}
				if (C.cameraList != null) {
					Log.e(TAG, "cameraList不为空");
					if (C.currentCameraMac != null) {
						Log.e(TAG,
								"C.currentCameraMac==" + C.currentCameraMac);
						Log.e(TAG, "boolean=="
								+ C.cameraList
								.containsKey(C.currentCameraMac));
						if (C.cameraList.get(C.currentCameraMac)
								.getConnectOBJ() != null) {
							Log.e(TAG, "全了");
						}
					}
				}
				C.getConnectControl().setDisplayStatus(false, cam_control_handler,
						60);
			}
		});

		tv_ratio_1080p_low.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(XiaoFangMainAct.this, R.string.setting_wait,
						Toast.LENGTH_SHORT).show();
				tv_selected_ratio.setText(R.string.P1080_LOW);
				newRatio = 30;
				tv_ratio_1080p.setClickable(false);
				tv_ratio_1080p_slow.setClickable(false);
				tv_ratio_1080p_low.setClickable(false);
				C.getConnectControl().setDisplayStatus(false, cam_control_handler,
						30);
			}
		});

		// Landscape copies of the three choices; they send the same values and disable the
		// landscape set.
		tv_ratio_1080p_land.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(XiaoFangMainAct.this, R.string.setting_wait,
						Toast.LENGTH_SHORT).show();
				tv_selected_ratio_land.setText(R.string.P1080);
				newRatio = 125;
				tv_ratio_1080p_land.setClickable(false);
				tv_ratio_1080p_slow_land.setClickable(false);
				tv_ratio_1080p_low_land.setClickable(false);
				C.getConnectControl().setDisplayStatus(false, cam_control_handler,
						125);
			}
		});

		tv_ratio_1080p_slow_land.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(XiaoFangMainAct.this, R.string.setting_wait,
						Toast.LENGTH_SHORT).show();
				newRatio = 60;
				tv_ratio_1080p_land.setClickable(false);
				tv_ratio_1080p_slow_land.setClickable(false);
				tv_ratio_1080p_low_land.setClickable(false);
				C.getConnectControl().setDisplayStatus(false, cam_control_handler,
						60);
			}
		});

		tv_ratio_1080p_low_land.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(XiaoFangMainAct.this, R.string.setting_wait,
						Toast.LENGTH_SHORT).show();
				tv_selected_ratio_land.setText(R.string.P1080_LOW);
				newRatio = 30;
				tv_ratio_1080p_land.setClickable(false);
				tv_ratio_1080p_slow_land.setClickable(false);
				tv_ratio_1080p_low_land.setClickable(false);
				C.getConnectControl().setDisplayStatus(false, cam_control_handler,
						30);
			}
		});

		// Opens or closes the portrait resolution list; the text colour is the same in both
		// branches.
		tv_selected_ratio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ll_video_ratio.getVisibility() == View.GONE) {
					ll_video_ratio.setVisibility(View.VISIBLE);
					tv_selected_ratio.setTextColor(Color.parseColor("#a1ca4a"));
				} else {
					ll_video_ratio.setVisibility(View.GONE);
					tv_selected_ratio.setTextColor(Color.parseColor("#a1ca4a"));
				}
			}
		});

		tv_selected_ratio_land.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ll_video_ratio_land.getVisibility() == View.GONE) {
					ll_video_ratio_land.setVisibility(View.VISIBLE);
					tv_selected_ratio_land.setTextColor(Color.parseColor("#a1ca4a"));
				} else {
					ll_video_ratio_land.setVisibility(View.GONE);
					tv_selected_ratio_land.setTextColor(Color.parseColor("#a1ca4a"));
				}

			}
		});

		rl_video_display.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ll_video_ratio.getVisibility() == View.VISIBLE) {
					ll_video_ratio.setVisibility(View.GONE);
					if (isFullScreen) {
						tv_selected_ratio.setTextColor(Color.parseColor("#a1ca4a"));
					}else {
						tv_selected_ratio.setTextColor(Color.parseColor("#a1ca4a"));
					}
				}
			}
		});
		// Both record buttons go through toggleManualRecord with the space check on; while a
		// request is pending, isManualRecordBtnClicked makes further taps only show
		// "communicating".
		iv_record_land.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Log.i(TAG, "iv_record_land setOnClickListener");
				if (!isManualRecordBtnClicked) {
					isManualRecordBtnClicked = true;
					toggleManualRecord(true);
				} else {
					Toast.makeText(XiaoFangMainAct.this, R.string.communicating, Toast.LENGTH_SHORT).show();
				}

			}
		});
		iv_record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Log.i(TAG, "iv_record setOnClickListener");
				if (!isManualRecordBtnClicked) {
					isManualRecordBtnClicked = true;
					toggleManualRecord(true);
				} else {
					Toast.makeText(XiaoFangMainAct.this, R.string.communicating, Toast.LENGTH_SHORT).show();
				}

			}
		});

		// The window width is kept in windowWidth.
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

		windowWidth = wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Warns that the SD card is low. Confirming records anyway by calling toggleManualRecord with
	 * the space check off; cancelling only closes the dialog.
	 */
	private void spaceNotEnough() {
		SpaceNotEnoughDialog sned = new SpaceNotEnoughDialog(this);
		sned.show();
		sned.setClicklistener(new SpaceNotEnoughDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				sned.dismiss();
				toggleManualRecord(false);
			}

			@Override
			public void doCancel() {
				sned.dismiss();
			}
		});
	}

	/**
	 * Chains three animators on the landscape limit text: slide up 300 px over 500 ms, a 1000 ms
	 * hold, then a fade out, after which the view is set GONE.
	 */
	private void recordLimitLandAnimation() {

		ObjectAnimator translationIvY = ObjectAnimator.ofFloat(tv_record_limit_land, "translationY", 0, -300);
		ObjectAnimator alphaIv = ObjectAnimator.ofFloat(tv_record_limit_land, "alpha", 1f, 0);
		translationIvY.setDuration(500);



		// A translationX from 0 to 0 changes nothing, so it only acts as a 1000 ms pause between
		// the slide and the fade.
		ObjectAnimator translation = ObjectAnimator.ofFloat(tv_record_limit_land, "translationX", 0,0);

		translation.setDuration(1000);

		translationIvY.setInterpolator(new DecelerateInterpolator());
		translationIvY.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				translation.start();


			}
		});
		translation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				alphaIv.start();
			}
		});
		alphaIv.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				tv_record_limit_land.setVisibility(View.GONE);
			}
		});
		translationIvY.start();
	}

	/**
	 * Portrait version: fade in for 300 ms, hold for 1700 ms using a no-op translation, then fade
	 * out over 1000 ms.
	 */
	private void recordLimitAnimation() {



		ObjectAnimator alphaIn = ObjectAnimator.ofFloat(tv_record_limit, "alpha" ,0f, 1f);
		alphaIn.setDuration(300);

		ObjectAnimator translationStay = ObjectAnimator.ofFloat(tv_record_limit, "translationX", 0, 0);
		translationStay.setDuration(1700);

		ObjectAnimator alphaOut = ObjectAnimator.ofFloat(tv_record_limit, "alpha", 1f, 0);
			alphaOut.setDuration(1000);

		alphaIn.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				translationStay .start();
			}
		});
		translationStay.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				alphaOut.start();
			}
		});
		alphaIn.start();
	}

	/**
	 * Checks in order: no camera info, firmware starting with "2", or no connection each clear the
	 * pending flag and stop. A running task is stopped; otherwise a task is started when an SD
	 * card exists and, if isCheckSpace, the available volume is at least 100. The camera's reply
	 * arrives as case 21115, which clears the pending flag.
	 */
	private void toggleManualRecord(boolean isCheckSpace) {

		if (C.getCameraInfo() == null) {
			isManualRecordBtnClicked = false;
		} else if (C.getCameraInfo().getFirmwareVersion().startsWith("2")) {
			isManualRecordBtnClicked = false;
		} else if (C.getConnectControl() == null || !C.getConnectControl().isConnectSuccess) {
			isManualRecordBtnClicked = false;
			Toast.makeText(XiaoFangMainAct.this, getResources().getString(R.string.camera_disconnected), Toast.LENGTH_SHORT).show();
		} else if (hasManualRecordTask) {
			iv_record.setImageResource(R.drawable.record_grey);
			iv_record_land.setImageResource(R.drawable.record_land_grey);
			rl_record_time.setVisibility(View.GONE);
			rl_recond_show.setVisibility(View.GONE);
			C.getConnectControl().setManualRecord(cam_control_handler, false, (int) (System.currentTimeMillis() / 1000));
			cancelRecordTime("toggleManualRecord");
			Toast.makeText(this, R.string.record_over, Toast.LENGTH_SHORT).show();

		} else if (C.getCameraInfo().isHasSDCard()) {
			// A low-space result opens spaceNotEnough and leaves isManualRecordBtnClicked set.
			if (isCheckSpace && C.getCameraInfo().getAvailableSDCardVolume() < 100) {
				spaceNotEnough();
			} else {
				iv_record.setImageResource(R.drawable.record_green);
				iv_record_land.setImageResource(R.drawable.record_land_green);
				C.getConnectControl().setManualRecord(cam_control_handler, true, (int) (System.currentTimeMillis() / 1000));

				setRecordTimer();

				if (isFullScreen) {
					Log.e(TAG, "22222222");
					rl_recond_show.setVisibility(View.VISIBLE);
				} else {
					Log.e(TAG, "3333333");
					rl_recond_show.setVisibility(View.VISIBLE);
				}
			}
		} else {
			Toast.makeText(this, R.string.sd_card_not_found, Toast.LENGTH_SHORT).show();
			isManualRecordBtnClicked = false;
		}
	}

    /**
     * Puts back the portrait layout params saved in initUI for the speed text, audio icon and
     * resolution label after full screen moved them.
     */
    private void setPosition() {
        tv_selected_ratio.setTextColor(Color.parseColor("#a1ca4a"));
        tv_video_download_text.setLayoutParams(rrl);
        final RelativeLayout.LayoutParams rrls = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rrls.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rrls.addRule(RelativeLayout.ALIGN_TOP, R.id.iv_video_full_screen);
        rrls.rightMargin = 150;

        iv_audio.setLayoutParams(rrl3);

        final RelativeLayout.LayoutParams ratioItemParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        ratioItemParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ratioItemParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ratioItemParams.rightMargin = 320;
        ratioItemParams.topMargin = 26;

        tv_selected_ratio.setLayoutParams(rrl2);
    }

	/**
	 * Uses the back button's alpha as the shown or hidden flag: above 0.5 the controls are out and
	 * get hidden; otherwise they slide back in over 700 ms.
	 */
	private void setBtnAnimotion() {
		DisplayMetrics dm = new DisplayMetrics();
		XiaoFangMainAct.this.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		if (iv_back_land.getAlpha() > 0.5) {
			setGooutAnimator();
		} else {
			setIntoAnimator(700l);
		}
	}

	/**
	 * Slides the full-screen controls back into view over the given time: the top row from above,
	 * the resolution and full-screen buttons from below, the side buttons from the right edge to
	 * audioDistance. Alpha 1 on iv_back_land marks them as shown.
	 */
	private void setIntoAnimator(long time) {
		iv_back_land.setAlpha(1);
		Log.i(TAG, "========setIntoAnimator========");
		iv_back_land.setClickable(true);
		tv_selected_ratio.setClickable(true);
		DisplayMetrics dm = new DisplayMetrics();
		XiaoFangMainAct.this.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		float distanceHorizontal = dm.widthPixels;
		float distanceHigh = dm.heightPixels;
		ObjectAnimator alphaIvBlack = ObjectAnimator.ofFloat(iv_black_land,
				"translationY", -distanceHigh, 0);
		ObjectAnimator alphaBack = ObjectAnimator.ofFloat(iv_back_land,
				"translationY", -distanceHigh, 0);
		ObjectAnimator alphaName = ObjectAnimator.ofFloat(tv_name_land,
				"translationY", -distanceHigh, 0);
		ObjectAnimator alphaRatio = ObjectAnimator.ofFloat(
				tv_selected_ratio, "translationY", -distanceHigh, 0);
		ObjectAnimator alphaSeed = ObjectAnimator.ofFloat(tv_video_download_text,
				"translationY", -distanceHigh, 0);
		ObjectAnimator alphaAudio = ObjectAnimator.ofFloat(iv_audio,
				"translationY", -distanceHigh, 0);
		ObjectAnimator alphaRlRecord = ObjectAnimator.ofFloat(rl_record_time, "alpha", 0.0f, 1f);
		// The bottom-row views start one screen height below and move up to 0, the mirror of
		// setGooutAnimator.
		ObjectAnimator alphaRatio_land = ObjectAnimator.ofFloat(iv_audio_land,
				"translationY", distanceHigh, 0);
		ObjectAnimator alphaAudio_land = ObjectAnimator.ofFloat(
				tv_selected_ratio_land, "translationY", distanceHigh, 0);
		ObjectAnimator alphaFullSrceen_land = ObjectAnimator.ofFloat(
				iv_video_full_screen_land, "translationY", distanceHigh, 0);
		ObjectAnimator alphaInfoRatioRecond_land = ObjectAnimator.ofFloat(
				ll_video_ratio_land, "translationY", distanceHigh, 0);
		ObjectAnimator alphaRecond = ObjectAnimator.ofFloat(
				rl_recond_show, "translationY", -distanceHigh, 0);
		ObjectAnimator translationRlRecord = ObjectAnimator.ofFloat(rl_record_time,
				"translationX", distanceHorizontal, audioDistance);
		ObjectAnimator translationAudio = ObjectAnimator.ofFloat(iv_record_land,
				"translationX", distanceHorizontal, audioDistance);
		ObjectAnimator translationVoice = ObjectAnimator.ofFloat(iv_voice_land,
				"translationX", distanceHorizontal, audioDistance);
		ObjectAnimator translationSnapshot = ObjectAnimator
				.ofFloat(iv_snapshot_land, "translationX", distanceHorizontal,
						audioDistance);
		ObjectAnimator translationTvSnapShot = ObjectAnimator.ofFloat(
				tv_snapshot_show_land, "translationX", distanceHorizontal,
				audioDistance);
		ObjectAnimator translationTvVoice = ObjectAnimator.ofFloat(
				tv_voice_show_land, "translationX", distanceHorizontal,
				audioDistance);
		ObjectAnimator translationTvRecord = ObjectAnimator.ofFloat(
				tv_recond_show_land, "translationX", distanceHorizontal,
				audioDistance);
		AnimatorSet goOutAnim = new AnimatorSet();
        goOutAnim.play(alphaBack).with(alphaName).with(alphaRatio).with(alphaAudio).with(alphaSeed)
                .with(translationAudio).with(translationSnapshot).with(translationVoice)
                .with(alphaRlRecord).with(translationRlRecord).with(alphaIvBlack).with(alphaRatio_land)
                .with(alphaAudio_land).with(alphaFullSrceen_land).with(alphaRecond)
                .with(translationTvSnapShot).with(translationTvRecord).with(translationTvVoice)
                .with(alphaInfoRatioRecond_land);
		goOutAnim.setDuration(time);
		goOutAnim.start();
		// The landscape record icon is set again here so it matches a recording that is still
		// running.
		if (hasManualRecordTask) {
			iv_record_land.setImageResource(R.drawable.record_land_green);
			Log.e(TAG, "1111111");
			rl_recond_show.setVisibility(View.VISIBLE);
		}
		// In full screen the auto-hide is re-armed, but only when isFirstIntoThisPager allows it.
		if (isFullScreen) {
			disappearAnimTimer(isFirstIntoThisPager);
		}

	}

	/**
	 * Slides all full-screen controls off screen over 700 ms, disables the back and resolution
	 * taps, cancels the auto-hide timer, and sets iv_back_land alpha to 0.2 so setBtnAnimotion and
	 * setFullScreen know the controls are hidden.
	 */
	private void setGooutAnimator() {
		Log.i(TAG, "========setGooutAnimator========");
		ll_video_ratio.setVisibility(View.GONE);
		iv_back_land.setClickable(false);
		tv_selected_ratio.setClickable(false);
		disappearAnimTimer(false);
		DisplayMetrics dm = new DisplayMetrics();
		XiaoFangMainAct.this.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		float distanceHorizontal = dm.widthPixels;
		float distanceHigh = dm.heightPixels;
		ObjectAnimator alphaIvBlack = ObjectAnimator.ofFloat(iv_black_land,
				"translationY", 0, -distanceHigh);
		ObjectAnimator alphaBack = ObjectAnimator.ofFloat(iv_back_land,
				"translationY", 0, -distanceHigh);
		ObjectAnimator alphaName = ObjectAnimator.ofFloat(tv_name_land,
				"translationY", 0, -distanceHigh);
		ObjectAnimator alphaRatio = ObjectAnimator.ofFloat(
				tv_selected_ratio, "translationY", 0, -distanceHigh);
		ObjectAnimator alphaAudio = ObjectAnimator.ofFloat(iv_audio,
				"translationY", 0, -distanceHigh);
		ObjectAnimator alphaSeed = ObjectAnimator.ofFloat(tv_video_download_text,
				"translationY", 0, -distanceHigh);
		ObjectAnimator alphaRatio_land = ObjectAnimator.ofFloat(iv_audio_land,
				"translationY", 0, distanceHigh);
		ObjectAnimator alphaAudio_land = ObjectAnimator.ofFloat(
				tv_selected_ratio_land, "translationY", 0, distanceHigh);
		ObjectAnimator alphaFullSrceen_land = ObjectAnimator.ofFloat(
				iv_video_full_screen_land, "translationY", 0, distanceHigh);
		ObjectAnimator alphaInfoRatioRecond_land = ObjectAnimator.ofFloat(
				ll_video_ratio_land, "translationY", 0, distanceHigh);
		ObjectAnimator alphaRecond = ObjectAnimator.ofFloat(
				rl_recond_show, "translationY", 0, -distanceHigh);

		ObjectAnimator alphaRlRecord = ObjectAnimator.ofFloat(rl_record_time, "alpha", 1.0f, 0.0f);

		ObjectAnimator translationAudio = ObjectAnimator.ofFloat(iv_record_land,
				"translationX", audioDistance, distanceHorizontal);
		ObjectAnimator translationVoice = ObjectAnimator.ofFloat(iv_voice_land,
				"translationX", audioDistance, distanceHorizontal);
		ObjectAnimator translationSnapshot = ObjectAnimator
				.ofFloat(iv_snapshot_land, "translationX", audioDistance,
						distanceHorizontal);
		ObjectAnimator translationRlRecord = ObjectAnimator.ofFloat(rl_record_time,
				"translationX", audioDistance, distanceHorizontal);
		ObjectAnimator translationTvSnapShot = ObjectAnimator.ofFloat(
				tv_snapshot_show_land, "translationX", audioDistance,
				distanceHorizontal);
		ObjectAnimator translationTvVoice = ObjectAnimator.ofFloat(
				tv_voice_show_land, "translationX", audioDistance,
				distanceHorizontal);
		ObjectAnimator translationTvRecord = ObjectAnimator.ofFloat(
				tv_recond_show_land, "translationX", audioDistance,
				distanceHorizontal);
		AnimatorSet goOutAnim = new AnimatorSet();
        goOutAnim.play(alphaBack).with(alphaRatio).with(alphaName).with(alphaAudio).with(alphaSeed)
                .with(translationAudio).with(translationSnapshot).with(translationVoice).with(translationRlRecord).with(alphaRlRecord)
                .with(alphaIvBlack).with(alphaRatio_land).with(alphaAudio_land).with(alphaFullSrceen_land).with(alphaRecond)
                .with(translationTvSnapShot).with(translationTvRecord).with(translationTvVoice)
                .with(alphaInfoRatioRecond_land);
		goOutAnim.setDuration(700l);
		goOutAnim.start();
		iv_back_land.setAlpha(0.2f);
	}

	/**
	 * Reconnects in cloud mode only. Example: an enr of 16 characters and a uid of 20 or more
	 * pass; shorter strings skip connecting silently. The existing controller's uid is refreshed
	 * so it connects with the current value.
	 */
	private void getConnectInfo() {
		if (!C.isAPMode && C.cameraList != null) {
			if (!C.cameraList.containsKey(C.currentCameraMac)) {
				C.cameraList.put(C.currentCameraMac, new CameraInfo(C.currentCameraMac));
			}
			String uid = C.getCameraInfo().getUid();
			String enr = C.getCameraInfo().getEnr();
			if (enr.length() >= 16 && uid.length() >= 20) {
				if (C.getConnectControl() != null) {
					Log.p(TAG,"------------------------------reset connect info");
					C.getConnectControl().uid = C.cameraList.get(C.currentCameraMac).getUid();
				}
				getInfoCounter = 0;
				connectCamera(true);
			}
		}
	}

	/**
	 * Unwraps nested replies: if "result" holds a JSON object string, it recurses into it; when
	 * "result" is missing or not an object, it falls back to the "ReturnValue" array. A null input
	 * or a failure on both gives null.
	 */
	private JSONArray getJson(JSONObject para) throws NullPointerException {
		JSONArray array = null;
		if (para != null) {
			try {
				array = getJson(new JSONObject(para.getString("result")));
			} catch (JSONException e) {
				try {
					array = para.getJSONArray("ReturnValue");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

		}
		return array;
	}

	/**
	 * Rebuilds the current camera from the Wi-Fi name or L, redirects the connection controller's
	 * callbacks here, decides AP or cloud mode, starts connecting or AP handling, checks for
	 * updates, and reapplies the current orientation mode.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.p(TAG, "-----------onResume--------------isInAppJump-"
				+ isInAppJump);

		isPageVisiable = true;
		isInAppJump = false;
		Log.i(TAG, "isInAppJump=" + isInAppJump);
		if (C.cameraList == null) {
			C.cameraList = new HashMap<String, CameraInfo>();
		}
		// Same choice of camera key as onCreate, repeated because static C state can change while
		// the screen is in the background.
		if(isConnectAP()){
			C.currentCameraMac = C.phoneSSID.substring(C.phoneSSID.length() - 4, C.phoneSSID.length());
			C.currentCameraMacNoColon = C.currentCameraMac.replace(":", "");
			if(C.cameraList!=null&&C.cameraList.get(C.currentCameraMac)==null){
				C.cameraList.put(C.currentCameraMac,new CameraInfo(C.currentCameraMac));
			}
		}else{
			C.currentCameraMac = L.currentCameraMac;
			C.currentCameraMacNoColon = C.currentCameraMac.replace(":", "");
			Log.i(TAG,"onresum C.currentCameraMac="+C.currentCameraMac);
			if(!C.cameraList.containsKey(C.currentCameraMac)){
				Log.i(TAG,"onresum L.currentCameraMac="+L.currentCameraMac);
				C.cameraList.put(C.currentCameraMac, CameraInfo.getInfoFromOld(L.cameraList.get(L.currentCameraMac)));
			}
		}
		try {
			// isConnectSuccess is cleared so buttons and saves wait for fresh frames, and handler
			// messages now come to this instance.
			if (C.getConnectControl() != null) {
				C.getConnectControl().isConnectSuccess = false;
				C.getConnectControl().setHandler(cam_control_handler);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// AP mode requires the phone's SSID to match the camera; otherwise any leftover password
		// dialog stays, and the video view is shown with the connecting panel kept on top.
		if (Verify_SSID_and_CameraMac()) {
			C.isAPMode = true;
			apConnectState = AP_MODE_CONNECTED;
			closeAPPwdDialog();
			moreMenu.setVisibility(View.VISIBLE);
		} else {
			C.isAPMode = false;
			apConnectState = NOT_AP_MODE;
			iv_video_display.setVisibility(View.VISIBLE);
			if (rl_connecting.getVisibility() == View.VISIBLE) {
				rl_connecting.bringToFront();
			}
		}
		moreMenu.setClickable(true);
		// AP mode continues through the ENTER_AP_MODE case of cam_control_handler; cloud mode
		// connects directly.
		if (C.isAPMode) {
			Log.p(TAG,"-----------AP Mode--------------");
			cam_control_handler.sendEmptyMessage(ENTER_AP_MODE);
				} else {
			getConnectInfo();
			Log.i(TAG,"onresum firmware="+C.cameraList.get(C.currentCameraMac).getFirmwareVersion());
			if (isFirstVersion(C.cameraList.get(C.currentCameraMac)
					.getFirmwareVersion())) {
				getCameraUpdateStatus(C.getCameraInfo());
			}
		}

		// Restores the recording state from camera info so the record icons and strip below are
		// right before the camera answers.
		hasManualRecordTask = C.getCameraInfo().isHasRunningManualRecordTask();

		setFullScreen(isFullScreen);

		Log.p(TAG, "hasManualRecordTask" + hasManualRecordTask);
		Log.e(TAG, "详情"+C.getCameraInfo().toString());

		//设置题目
		if (C.isAPMode) {
			// In AP mode the title shows the name set in onCreate (key plus AP label); otherwise
			// it shows the camera MAC.
			mTitleView.setText(C.getCameraInfo().getCameraName());
		}else{
			mTitleView.setText(C.getCameraInfo().getCameraMAC());
		}

	}

	/**
	 * Returns true for every compareVersion result other than 2 against the fixed version string,
	 * and false only when the result is 2.
	 */
	public static boolean isFirstVersion(String version) {
		int type = CommonMethod.compareVersion(version,"4.0.4.8");
		Log.i("XiaoFangMainActGET_ISC3_URL","type="+type+"     version="+version+"    firstversion=4.0.4.8");
		return 2 != type ? true : false;
	}

	/**
	 * The SSID is reported with surrounding quotes, which are removed before the "spot_" test; it
	 * also refreshes C.phoneSSID. Any exception counts as not in AP mode.
	 */
	private boolean isConnectAP(){
		boolean isAP = false;
		WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		try {
			String tempssid = mWifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
			C.phoneSSID = tempssid;

			isAP = tempssid.contains("spot_");
		} catch (Exception e) {
			e.printStackTrace();
			isAP = false;
		}
		return isAP;
	}


	// ------------判断手机连接的WIFI名字含spot_，且与当前摄像头MAC尾号一致------------
	private boolean Verify_SSID_and_CameraMac() {
		// Needs both conditions: the SSID contains "spot_" (r1), and it is exactly "spot_" plus 4
		// characters whose suffix ends the current camera key, or the key is empty (r2). Example:
		// "spot_AB12" with key "AB12" passes; "spot_AB123" fails on length.
		boolean r1 = false;
		boolean r2 = false;
		WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		try {
			String tempssid = mWifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
			C.phoneSSID = tempssid;

			r1 = tempssid.contains("spot_");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (C.phoneSSID.length() == "spot_".length() + 4) {
			String macSuffix = C.phoneSSID.substring(C.phoneSSID.length() - 4, C.phoneSSID.length());
			if (C.currentCameraMac.equals("") || C.currentCameraMac.endsWith(macSuffix)) {
				r2 = true;
			} else {
				r2 = false;
			}
		}

		return r1 && r2;
	}

	@Override
	public void onPause() {
		super.onPause();

		Log.p(TAG, "------------onPause--------------");
	}

	/**
	 * Always turns off talking and listening. Unless the move is in-app, it also stops every
	 * connection, drops queued frame messages (what 105), releases the controller and clears
	 * C.cameraList, then stops the record and auto-hide timers. Any exception or error is logged
	 * so stopping the screen cannot crash.
	 */
	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "---------onStop---------isInAppJump--" + isInAppJump);
		try {
			if (isSpeakOpen) {
				Log.i(TAG,"SpeakOpen");
				toggleSpeak(false, false);
			}
			if (isAudioOpen) {
				Log.i(TAG, "AudioOpen");
				toggleAudio(false, false);
			}
			// Removing pending 105 messages keeps already queued frames from being drawn after the
			// connection is released.
			if (!isInAppJump && C.getConnectControl() != null) {
				Log.i(TAG, "---------onStop-stop All----------");
				C.getConnectControl().stopAllConnection(true, true);
				C.getConnectControl().handler.removeMessages(105);// 视频帧消息
				connectStatus = NETWORK_MODE_NOT_CONNECT;
				C.getConnectControl().finalize();
				C.cameraList.clear();
			}
			if (!isInAppJump) {
				cancelRecordTime("onStop");
				disappearAnimTimer(false);
			}
			if (finalCallback != null) {
				finalCallback.isStop = true;
			}
			isPageVisiable = false;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, " Exception: " + e.getMessage());
		} catch (Throwable t) {
			t.printStackTrace();
			Log.e(TAG, " Throwable: " + t.getMessage());
		}

	}

	/**
	 * Frame parsing is stopped and the display freed only when the screen was not left for an
	 * in-app jump, mirroring onStop. The view field is cleared last, and the null checks in
	 * cam_control_handler and setFullScreen guard against that.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "---------onDestroy-----------");
		try {
			if (!isInAppJump) {
				C.getConnectControl(C.currentCameraMac).isParseVideo = false;
				iv_video_display.free();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			cancelRecordTime("onStop");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			disappearAnimTimer(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		iv_video_display = null;
	}

	/**
	 * Saves the current frame as "<timeStampInSec>.png" in the record image folder with type 2, so
	 * the SAVE_PIC_TO_LOCAL_PATH_SUCCESS case only triggers a media scan. Returns false when
	 * disconnected, when no frame is available, or when the save throws.
	 */
	private boolean saveRecordShotcut(int timeStampInSec) {
		boolean isSave = false;
		if (C.getConnectControl() != null && C.getConnectControl().isConnectSuccess) {
			screenshotsBitmap = C.getConnectControl().getScreenShot();
			if (screenshotsBitmap != null) {
				String name = timeStampInSec + ".png";
				try {
					CommonMethod.saveSnapShotBitmap(C.recordImagePath,
							name, screenshotsBitmap, cam_control_handler, 2);
					isSave = true;
				} catch (Exception e) {
					e.printStackTrace();
					screenshotsBitmap = null;
				}
			}
		}
		return isSave;
	}

	// --------init Dialog------------
	private void showSetAPPwdDialog() {

		// Inflates the AP password layout, adds it over the whole main layout and shows the
		// keyboard. The main button first sends the password, and after case 21112 reports success
		// it opens Wi-Fi settings instead. The menu stays hidden while the dialog is up.
		View apPwdView = inflater.inflate(R.layout.set_ap_pwd,
				null);
		rl_set_ap_pwd = (RelativeLayout) apPwdView
				.findViewById(R.id.rl_set_ap_pwd);

		 spe = new SecurityPasswordEditText(this, null);
		// The spe field ends up pointing at the view found in the inflated layout.
		spe = (SecurityPasswordEditText) rl_set_ap_pwd.findViewById(R.id.spe);

		bt_set_password = (Button) rl_set_ap_pwd
				.findViewById(R.id.bt_set_ap_next);

		bt_set_ap_back = (Button) rl_set_ap_pwd
				.findViewById(R.id.bt_set_ap_back);

		tv_set_ap_success = (TextView) rl_set_ap_pwd
				.findViewById(R.id.tv_set_ap_success);

		tv_set_ap_photo = (TextView) rl_set_ap_pwd
				.findViewById(R.id.tv_set_ap_photo);

		tv_set_ap_back = (TextView) rl_set_ap_pwd
				.findViewById(R.id.tv_set_ap_back);
		moreMenu.setVisibility(View.GONE);

		// Back only does something after success: it returns the dialog to the password entry
		// state so a new password can be typed.
		bt_set_ap_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if(isSettingPassword ){

					isSettingPassword = false;
					spe.setVisibility(View.VISIBLE);
					tv_set_ap_success.setVisibility(View.INVISIBLE);
					tv_set_ap_photo.setText(getString(R.string.input_ap_password));
					bt_set_password.setText(getString(R.string.OK));

				}
			}
		});


		bt_set_password.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View view) {



				if (isSettingPassword) {

					isInAppJump = true;
					startActivity(new Intent(
							android.provider.Settings.ACTION_WIFI_SETTINGS));

				} else {


					String pwd = spe.getSecurityString();
					Log.e(TAG,"--------------------------------------------password length-------------------------------"+pwd.length());
					// Only passwords of 8 to 32 characters are sent; other lengths are ignored
					// without a message.
					if(pwd.length() >= 8 && pwd.length() < 33){

						C.getConnectControl().setCameraAPPwd(cam_control_handler, true, pwd);
						Toast.makeText(XiaoFangMainAct.this, R.string.setting_wait,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rl_main_activity.addView(rl_set_ap_pwd, params);
		spe.show_Keybord();

	}

	/**
	 * Hides, empties and detaches the dialog. Exceptions are swallowed, which covers calls made
	 * before the dialog was ever built, when rl_set_ap_pwd is still null.
	 */
	private void closeAPPwdDialog() {
		try{

			rl_set_ap_pwd.setVisibility(View.INVISIBLE);
			rl_set_ap_pwd.removeAllViews();
			rl_main_activity.removeView(rl_set_ap_pwd);

		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Highlights one of three bands in both portrait and landscape lists. Example: 30 or 50 gives
	 * low (below 60), 60 to 124 gives slow, 125 or more gives full 1080p.
	 */
	private void displayRatio(int ratio) {
		Log.p(TAG, "displayRatio ratio=" + ratio);
		clearRatioInfo();
		if (ratio < 60) {
			tv_selected_ratio.setText(R.string.P1080_LOW);
			tv_selected_ratio_land.setText(R.string.P1080_LOW);
			tv_ratio_1080p_low.setTextColor(Color.parseColor("#a1ca4a"));
			iv_ratio_1080p_low.setVisibility(View.VISIBLE);
			tv_ratio_1080p_low_land.setTextColor(Color.parseColor("#a1ca4a"));
			iv_ratio_1080p_low_land.setVisibility(View.VISIBLE);
		} else if (ratio >= 60
				&& ratio < 125) {
			tv_selected_ratio.setText(R.string.P1080_SLOW);
			tv_selected_ratio_land.setText(R.string.P1080_SLOW);
			tv_ratio_1080p_slow.setTextColor(Color.parseColor("#a1ca4a"));
			iv_ratio_1080p_slow.setVisibility(View.VISIBLE);
			tv_ratio_1080p_slow_land.setTextColor(Color.parseColor("#a1ca4a"));
			iv_ratio_1080p_slow_land.setVisibility(View.VISIBLE);
		} else if (ratio >= 125) {
			tv_selected_ratio.setText(R.string.P1080);
			tv_selected_ratio_land.setText(R.string.P1080);
			tv_ratio_1080p.setTextColor(Color.parseColor("#a1ca4a"));
			iv_ratio_1080p.setVisibility(View.VISIBLE);
			tv_ratio_1080p_land.setTextColor(Color.parseColor("#a1ca4a"));
			iv_ratio_1080p_land.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resets all six choices to white text with their check marks hidden, so displayRatio leaves
	 * only one highlighted.
	 */
	void clearRatioInfo() {
		tv_ratio_1080p_low.setTextColor(Color.parseColor("#ffffff"));
		tv_ratio_1080p_slow.setTextColor(Color.parseColor("#ffffff"));
		tv_ratio_1080p.setTextColor(Color.parseColor("#ffffff"));
		iv_ratio_1080p_low.setVisibility(View.GONE);
		iv_ratio_1080p_slow.setVisibility(View.GONE);
		iv_ratio_1080p.setVisibility(View.GONE);

		tv_ratio_1080p_low_land.setTextColor(Color.parseColor("#ffffff"));
		tv_ratio_1080p_slow_land.setTextColor(Color.parseColor("#ffffff"));
		tv_ratio_1080p_land.setTextColor(Color.parseColor("#ffffff"));
		iv_ratio_1080p_low_land.setVisibility(View.GONE);
		iv_ratio_1080p_slow_land.setVisibility(View.GONE);
		iv_ratio_1080p_land.setVisibility(View.GONE);
	}


	/**
	 * In full screen, locks to sensor landscape, hides the title and portrait bar, stretches the
	 * video to fill, and sets drag bounds to the whole height. Back in portrait, brings hidden
	 * controls back at once, restores the portrait layout and icons, and restores positions with
	 * setPosition. Both branches also sync audio and record icons to the flags.
	 */
	void setFullScreen(boolean mFullScreen) {
		Log.p(TAG,"setFullScreen mFullScreen" + mFullScreen + "  isFullScreen="
						+ isFullScreen);
		if (mFullScreen) {
			isFullScreen = true; // 当前为全屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			findViewById(R.id.isa_nomal_title).setVisibility(View.GONE);
			findViewById(R.id.tv_seperate_line).setVisibility(View.GONE);
			ll_camera_actionbar.setVisibility(View.GONE);
			ll_video_ratio_land.setVisibility(View.INVISIBLE);
			ll_video_ratio.setVisibility(View.INVISIBLE);

			findViewById(R.id.ll_camera_actionbar_land).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_camera_actionbar_land).setVisibility(View.VISIBLE);
			DisplayMetrics dm = new DisplayMetrics();
			XiaoFangMainAct.this.getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			RelativeLayout.LayoutParams rl_camera_actionbar_land_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			rl_video_display.setLayoutParams(rl_camera_actionbar_land_params);
			rl_setting_land.setVisibility(View.VISIBLE);

			// These params belong to the view, so the vertical-centre rule added here changes the
			// object itself.
			RelativeLayout.LayoutParams rrl = (RelativeLayout.LayoutParams) tv_video_download_text.getLayoutParams();
			rrl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			tv_video_download_text.setLayoutParams(rrl);

			RelativeLayout.LayoutParams rrl4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rrl4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			rrl4.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			rrl4.rightMargin = 95;
			rrl4.topMargin = 35;
			iv_audio.setLayoutParams(rrl4);

			RelativeLayout.LayoutParams rrl6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rrl6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			rrl6.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			rrl6.rightMargin = 300;
			rrl6.topMargin = 55;
			tv_selected_ratio.setLayoutParams(rrl6);
			tv_selected_ratio.setTextColor(Color.parseColor("#a1ca4a"));
			findViewById(R.id.tv_white_bar).setVisibility(View.GONE);
			findViewById(R.id.iv_black_land).setVisibility(View.VISIBLE);
			if (isAudioOpen) {
				iv_audio_land
						.setImageResource(R.drawable.voice_on_icon_nor);
			} else {

				iv_audio_land
						.setImageResource(R.drawable.voice_off_icon_nor);
			}
			iv_audio.setAlpha((float)1.0);
			if (hasManualRecordTask) {
				iv_record_land.setImageResource(R.drawable.record_green);
				rl_recond_show.setVisibility(View.VISIBLE);
			} else {
				iv_record_land.setImageResource(R.drawable.record_land_grey);
				rl_recond_show.setVisibility(View.GONE);
			}

			// In landscape the drag bounds run from 0 to the full display height, so the whole
			// frame can be dragged.
			if (iv_video_display != null) {
				iv_video_display.setLayoutParams(rl_camera_actionbar_land_params);
				iv_video_display.setScaleType(ImageView.ScaleType.FIT_XY);
				iv_video_display.setStandardEdge(0, dm.heightPixels);
				iv_video_display.setScreen_H(dm.heightPixels);
				iv_video_display.setScreen_W(dm.widthPixels);
			}
			tv_video_download_text.setTextColor(Color.WHITE);
			iv_video_full_screen.setVisibility(View.GONE);
			tv_selected_ratio.setVisibility(View.GONE);
			iv_audio.setVisibility(View.GONE);
			findViewById(R.id.tv_version).setVisibility(View.GONE);
		} else {
			isFullScreen = false;
			// An alpha of 0.5 or less means the overlay was slid away; a 1 ms slide-in puts it
			// back before the portrait layout is shown.
			if(iv_back_land.getAlpha() <= 0.5){
				setIntoAnimator(1l);
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			findViewById(R.id.ll_camera_actionbar_land).setVisibility(View.GONE);
			findViewById(R.id.rl_camera_actionbar_land).setVisibility(View.GONE);
			findViewById(R.id.ll_camera_actionbar).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_seperate_line).setVisibility(View.VISIBLE);
			findViewById(R.id.isa_nomal_title).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_name_land).setVisibility(View.GONE);
			findViewById(R.id.tv_white_bar).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_black_land).setVisibility(View.GONE);
			iv_back_land.setVisibility(View.GONE);
			iv_video_full_screen.setVisibility(View.VISIBLE);
			iv_audio.setVisibility(View.VISIBLE);
			tv_video_download_text.setTextColor(Color.WHITE);
			tv_video_download_text.setAlpha(1);
			tv_selected_ratio.setVisibility(View.VISIBLE);
			tv_selected_ratio.setAlpha(1);
			ll_video_ratio_land.setVisibility(View.INVISIBLE);
			ll_video_ratio.setVisibility(View.INVISIBLE);
			findViewById(R.id.tv_version).setVisibility(View.VISIBLE);
			// Touch-drag on the video is only enabled once a frame has measured a positive top.
			if (bitmapTotop > 0) {

				setVideoView(true);
			} else {
				setVideoView(false);
			}
			if (isAudioOpen) {
				iv_audio
						.setImageResource(R.drawable.voice_on_icon_nor);
			} else {

				iv_audio
						.setImageResource(R.drawable.voice_off_icon_nor);
			}
			iv_audio.setAlpha((float)1.0);
			rl_record_time.setVisibility(View.GONE);
			if (hasManualRecordTask) {
				iv_record.setImageResource(R.drawable.record_green);
				rl_recond_show.setVisibility(View.VISIBLE);
			} else {
				iv_record.setImageResource(R.drawable.record_grey);
				rl_recond_show.setVisibility(View.GONE);
			}
			rl_record_time.setVisibility(View.GONE);
			rl_setting_land.setVisibility(View.GONE);
			setPosition();
		}
	}

	/**
	 * Sizes the video at 16:9 of the screen width measured in onCreate. Example: 1080 px wide
	 * gives 1080 × 9 / 16 = 607.5, so 607 px high, centred between the title and the control bar.
	 */
	private void setVideoView(boolean isTouchable) {
		int screen_w = srceenLandWidth;
		// 16:9 显示区域
		int view_heigth = (int) (screen_w * 9.0F / 16.0F);

		RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rl_params.addRule(RelativeLayout.BELOW, R.id.isa_nomal_title);
		rl_params.addRule(RelativeLayout.ABOVE, R.id.hsv_control_bar);
		rl_video_display.setLayoutParams(rl_params);

		if (iv_video_display != null) {

			RelativeLayout.LayoutParams rl_params2 = new RelativeLayout.LayoutParams(
					screen_w, view_heigth);
			rl_params2.addRule(RelativeLayout.CENTER_IN_PARENT);
			iv_video_display.setLayoutParams(rl_params2);
			iv_video_display.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv_video_display.setScreen_H(view_heigth);
			iv_video_display.setScreen_W(screen_w);
			// Bounds are refreshed from bitmapTotop when it is known; otherwise the last stored
			// values (initially 0) are reused.
			if (bitmapTotop > 0) {
				standardTop = bitmapTotop;
				standardBottom = ll_camera_actionbar.getTop();
			}
			iv_video_display.setStandardEdge(standardTop, standardBottom);
			iv_video_display.setTouchable(isTouchable);
		}

	}

	/**
	 * 监听音频开关
	 */
	private void toggleAudio(boolean isOpen, boolean isControlSpeak) {
		// Listening and talking are exclusive. Opening shows the icon, asks the camera to open the
		// channel (first argument 1), and, when isControlSpeak is set, stops talking. Closing
		// mutes, stops the local player, then closes the channel (first argument 2). Replies
		// arrive as cases 112 to 115.
		if (C.getCameraInfo() != null) {
			if (C.getConnectControl().isConnectSuccess) {
				if (isOpen) {
					setAudioStatus(AUDIO_OPENNED);
					C.getConnectControl().openCloseChannel(1, 2);
					if (isSpeakOpen && isControlSpeak) {
						toggleSpeak(false, false);
					}
					isAudioOpen = true;
				} else {
					setAudioStatus(AUDIO_MUTED);
					AudioDataProcess.getAudioDataProcessInstance().stop();
					isAudioOpen = false;
					C.getConnectControl().openCloseChannel(2, 2);
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.camera_disconnected), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Maps the four audio states onto the icon of whichever layout is current; the in-between
	 * states show the icon of the state being left.
	 */
	private void setAudioStatus(int audioStatus) {
		switch (audioStatus) {
		case AUDIO_OPENNING:
			if (isFullScreen) {
				iv_audio_land.setImageResource(R.drawable.voice_off_icon_nor);
			} else {
				iv_audio.setImageResource(R.drawable.voice_off_icon_nor);
			}
			break;
		case AUDIO_OPENNED:
			if (isFullScreen) {
				iv_audio_land.setImageResource(R.drawable.voice_on_icon_nor);
			} else {
				iv_audio.setImageResource(R.drawable.voice_on_icon_nor);
			}
			break;
		case AUDIO_MUTING:
			if (isFullScreen) {
				iv_audio_land.setImageResource(R.drawable.voice_on_icon_nor);
			} else {
				iv_audio.setImageResource(R.drawable.voice_on_icon_nor);
			}
			break;
		case AUDIO_MUTED:
			if (isFullScreen) {
				iv_audio_land.setImageResource(R.drawable.voice_off_icon_nor);
			} else {
				iv_audio.setImageResource(R.drawable.voice_off_icon_nor);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by the talk buttons: isLongClick is set by a long press, and the other two hold the
	 * press start time and whether the 300 ms limit has been passed.
	 */
	int isLongClick = 0;
	long onVoiceBtnClickDownTime = 0L;
	boolean isPassLongClickLimit = false;

	/**
	 * 监听说话开关
	 */
	private void toggleSpeak(boolean isOpen, boolean isControlAudio) {
		// Mirrors toggleAudio: starting talk closes listening; stopping talk reopens listening
		// only when isControlAudio is true and listening was off. Failures to open or close come
		// back as cases 126 and 128.
		Log.p(TAG, "toggleSpeak current stauts=" + isSpeakOpen + "  isOpen="
				+ isOpen);
		if (C.getCameraInfo() != null) {
			if (!C.getConnectControl().isConnectSuccess) {
				Toast.makeText(this, getResources().getString(R.string.camera_disconnected), Toast.LENGTH_SHORT).show();
			} else {
				setSpeakerStatus(isOpen);
				if (isOpen) {
					startSpeaker();
					if (isAudioOpen) {
						toggleAudio(false, false);
					}
					isSpeakOpen = true;
				} else {
					if (!isAudioOpen && isControlAudio) {
						toggleAudio(true, false);
					}
					stopSpeaker();
					isSpeakOpen = false;
				}
			}
		}
	}

	/**
	 * With no live connection it posts message 110, which runs the same disconnect-and-reconnect
	 * path as a dropped link.
	 */
	private void startSpeaker() {
		if (C.getConnectControl() != null
				&& C.getConnectControl().isConnectSuccess) {
			C.getConnectControl().startSpeak(cam_control_handler,CameraInfo.SAMPLE_RATE);
		} else {
			//进入重连处理
			cam_control_handler.sendEmptyMessage(110);
		}
	}

	private void stopSpeaker() {
		if (C.getConnectControl() != null
				&& C.getConnectControl().isConnectSuccess) {
			C.getConnectControl().stopSpeak(CameraInfo.SAMPLE_RATE);
		} else {
			cam_control_handler.sendEmptyMessage(110);
		}
	}

	/**
	 * Used after a failed talk request (case 126); unlike stopSpeaker, it does nothing when
	 * disconnected.
	 */
	private void stopSpeakerServer() {
		if (C.getConnectControl() != null
				&& C.getConnectControl().isConnectSuccess) {
			C.getConnectControl().stopSpeakServer(CameraInfo.SAMPLE_RATE);
		}
	}

	private void setSpeakerStatus(boolean isOpen) {
		Log.i(TAG, "setSpeakerStatus isOpen=" + isOpen);
		if (isOpen) {
			iv_voice.setImageResource(R.drawable.speak_green);
			((ImageView) findViewById(R.id.iv_voice_land))
					.setImageResource(R.drawable.speak_land_green);
		} else {
			iv_voice.setImageResource(R.drawable.speak_grey);
			((ImageView) findViewById(R.id.iv_voice_land))
					.setImageResource(R.drawable.speak_land_grey);
		}
	}

	/**
	 * Saves the current frame as "<millis>.png" with type 1. Returns false and re-enables both
	 * snapshot buttons when disconnected, with no frame, or on a save exception. On success the
	 * buttons stay disabled until SAVE_PIC_TO_LOCAL_PATH_SUCCESS.
	 */
	public boolean screenshots() {
		boolean isSave = true;
		if (C.getConnectControl() != null
				&& C.getConnectControl().isConnectSuccess) {
			screenshotsBitmap = C.getConnectControl().getScreenShot();
			if (screenshotsBitmap != null) {
				String name = System.currentTimeMillis() + ".png";
				try {
					CommonMethod.saveSnapShotBitmap(C.snapImageFilePath, name,
							screenshotsBitmap, cam_control_handler, 1);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this,
							getResources().getString(R.string.screenshots_failed), Toast.LENGTH_SHORT).show();
					screenshotsBitmap = null;
					findViewById(R.id.iv_snapshot_land).setClickable(true);
					iv_snapshot.setClickable(true);
					isSave = false;
				}

			} else {
				Toast.makeText(this, getResources().getString(R.string.screenshots_failed), Toast.LENGTH_SHORT).show();
				findViewById(R.id.iv_snapshot_land).setClickable(true);
				iv_snapshot.setClickable(true);
				isSave = false;
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.camera_disconnected), Toast.LENGTH_SHORT).show();
			findViewById(R.id.iv_snapshot_land).setClickable(true);
			iv_snapshot.setClickable(true);
			isSave = false;
		}

		return isSave;
	}

	/**
	 * The zoom guide flag is kept in its own private preferences file and defaults to true, so a
	 * fresh install shows it.
	 */
	private boolean getShowZoomHand() {
		SharedPreferences spf = getSharedPreferences("isa_spot_zoomhand",
				MODE_PRIVATE);
		return spf.getBoolean("isShow", true);
	}

	private void setShowZoomHand(boolean isShow) {
		SharedPreferences spf = getSharedPreferences("isa_spot_zoomhand",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putBoolean("isShow", isShow);
		editor.commit();
	}

	/**
	 * Back goes through three layers: leave full screen; else close the resolution list; else stop
	 * talking and listening, save the last frame, stop connections, clear camera and timelapse
	 * data, leave AP mode and navigate away. Each teardown step catches its own errors so a
	 * failure does not block leaving.
	 */
	private void goBack() {

		Log.p(TAG, "----------goback -----------");
		Log.p(TAG, "goback isFullScreen=" + isFullScreen);

		if (isFullScreen) {
			isFirstIntoThisPager = true;
			disappearAnimTimer(false);
			animotionHandler.removeMessages(GOOUT_INTO_ANIMOITON);
			setFullScreen(false);
		}
		else if (ll_video_ratio.getVisibility() == View.VISIBLE) {
			ll_video_ratio.setVisibility(View.GONE);

		}else {

			// Both back buttons are disabled so a second tap cannot run the teardown twice.
			findViewById(R.id.bt_isa_nomal_title_back).setClickable(false);
			iv_back_land.setClickable(false);
			try {
				if (isSpeakOpen) {
					Log.i(TAG,"SpeakOpen");
					toggleSpeak(false, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "goback Speak Exception: " + e.getMessage());
			} catch (Throwable t) {
				t.printStackTrace();
				Log.e(TAG, "goback Speak Throwable: " + t.getMessage());
			}
			try {
				if (isAudioOpen) {
					Log.i(TAG, "AudioOpen");
					toggleAudio(false, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "goback Audio Exception: " + e.getMessage());
			} catch (Throwable t) {
				t.printStackTrace();
				Log.e(TAG, "goback Audio Throwable: " + t.getMessage());
			}
			// The last frame is saved before stopping, so setBackgroundImage can show it as the
			// cover next time.
			try {
				if (C.getConnectControl() != null) {
					C.getConnectControl().saveLastImage();//将当前的图片保存到本地
					C.getConnectControl().stopAllConnection(true, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (C.cameraList != null) {
				C.cameraList.clear();
			}

			try {
				Timelapse.freeAll();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The destination depends on whether the user came from the panel login screen; only
			// that branch finishes this activity.
			C.isAPMode = false;
			if (C.isFromPanelLogin) {
				startActivity(new Intent(this, Panel_1_0_Login.class));
				finish();
			}else{
				FragmentFactory.ActToFragment(this, 6,
						"fragment4_0a_camera_main");
			}
		}
	}

	/**
	 * With a controller: a clearing call from NOT_CONNECT restarts the connection; a call while
	 * CONNECTING is dropped; otherwise the existing connection is reattached to this handler,
	 * video is resumed and watched, and the record status is fetched when already CONNECTED.
	 * Without a controller, a new one is started only from NOT_CONNECT. Exceptions are logged
	 * only.
	 */
	public void connectCamera(boolean isClearConnection) {
		Log.p(TAG,"------------------------------CONNECT_CAMERA   " + "isClearConnection="
				+ isClearConnection);
		try {
			Log.p(TAG, "-------START------CONNECT_CAMERA   " + C.currentCameraMac);
			if (C.getConnectControl(C.currentCameraMac) != null) {
				Log.p(TAG, "----1---START------CONNECT_CAMERA   "
						+ connectStatus);
				if (isClearConnection
						&& connectStatus == NETWORK_MODE_NOT_CONNECT) {
					connectStatus = NETWORK_MODE_CONNECTING;
					C.getConnectControl(C.currentCameraMac).stopAllConnection(true, true);
					C.getConnectControl(C.currentCameraMac).startConnectCamera(C.currentCameraMac, cam_control_handler);
					C.getConnectControl(C.currentCameraMac).isSinglethread = true;
				} else {
					// Returning here stops overlapping attempts when several triggers arrive while
					// a connection is already being built.
					if (connectStatus == NETWORK_MODE_CONNECTING) {
						Log.p(TAG,
								"-----2-------------------------CONNECT_CAMERA"
										+ "->Connecting->drop");
						return;
					} else {
						C.getConnectControl(C.currentCameraMac).setHandler(cam_control_handler);
						C.getConnectControl(C.currentCameraMac).resumeVideoDisplay(true);
						C.getConnectControl(C.currentCameraMac).startWatchingConnection();
						if(connectStatus==NETWORK_MODE_CONNECTED){
                            Log.e(TAG,"获取状态");
                           C.getConnectControl(C.currentCameraMac).getRecordStatus(cam_control_handler);
                         }
					}
				}
			} else {
				Log.p(TAG, "-----3--START------CONNECT_CAMERA   "
						+ connectStatus);
				if (connectStatus == NETWORK_MODE_NOT_CONNECT) {
					connectStatus = NETWORK_MODE_CONNECTING;
					CameraFunction.startConnectCamera2(C.currentCameraMac,
							cam_control_handler, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.p(TAG," CONNECT_CAMERA exception = "
					+ e.getMessage());
		}
	}


	/**
	 * Puts the fixed AP-mode uid and enr into camera info and the controller, stops current
	 * connections while keeping one side open (second argument false), and resets connectStatus so
	 * connectCamera(true) can start afresh.
	 */
	public void AP_mode() {
		Log.p(TAG,"-------------Enter---AP Mode----------");
		C.isAPMode = true;
		if (C.getCameraInfo() != null) {
			C.getCameraInfo().setUid("YOUR_AP_MODE_UID");
			C.getCameraInfo().setEnr("FFFFFFFFFFFFFFFF");
		}
		if (C.getConnectControl() != null) {
			Log.p(TAG,"C.getConnectControl() iS NULL");
			C.getConnectControl().stopAllConnection(true, false);
			connectStatus = NETWORK_MODE_NOT_CONNECT;
			Log.p(TAG,"change uid ="+C.getConnectControl().uid);
			C.getConnectControl().uid = "YOUR_AP_MODE_UID";
		}
		connectCamera(true);
	}

	/**
	 * Shows the frame saved by goBack under "<MAC without colons>.png" in the root folder, or the
	 * default cover when there is none.
	 */
	private void setBackgroundImage() {
		Log.p(TAG,"-------------setBackgroundImage----------");
		File lastImageFile = new File(C.rootPath,C.currentCameraMacNoColon+".png");
		if(lastImageFile.exists()){
			iv_video_display.setImageURI(Uri.fromFile(lastImageFile));
		}else{
			iv_video_display.setImageResource(R.drawable.df_cover);
		}
	}

	public static HashMap<String, ISC3> getCameraUDPList() {
		return cameraUDPList;
	}

	public static void setCameraUDPList(HashMap<String, ISC3> cameraUDPList) {
		XiaoFangMainAct.cameraUDPList = cameraUDPList;
	}

	private ISC3_Firmware_Update firmware_Update = new ISC3_Firmware_Update();
	private boolean isShowUpdate = false;
	public static Intent updateintent;
	/**
	 * Last dialog kind shown by isc3_upload (0 WAN, 1 LAN optional, 2 LAN required); -1 lets the
	 * first result through.
	 */
	private int updateStatus = -1;
	/**
	 * Public static flag set when the gallery is opened from here.
	 */
	public static boolean HOME_TO_GALLERY = false;
	public andon.isa.camera.model.CameraInfo updateIsc3;

	/**
	 * Maps the result to a status: not on the LAN gives 0; on the LAN, update "1" gives 2 and
	 * anything else 1. A status equal to the last one does nothing, so repeated UDP results do not
	 * stack dialogs. When the screen can show dialogs, other open update dialogs are dismissed and
	 * the matching one is built on first use or shown again.
	 */
	public void isc3_upload(String update, ISC3 isc3, boolean isLAN) {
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
		Log.d(TAG + "isc3_upload", "update =" + update + "    isc3=" + isc3
				+ ",isLAN==" + isLAN + ",tempStatus=" + tempStatus
				+ ",updateStatus=" + updateStatus);
		if (updateStatus != tempStatus) {

			// When the page is hidden, updateStatus is left as it was, so the next result for the
			// same status will try again.
			if (this != null && !this.isFinishing() && isPageVisiable) {
				try {
					DialogOnClick updateOnclick = new DialogOnClick(true, isc3);
					if (isLAN) {
						// For update "1" the dialog has only an install button (null second
						// label); the other LAN dialog also offers not-now.
						if (update.equals("1")) {
							// 强制
							if (dialog_lan_force != null
									&& dialog_lan_force.isShowing()) {
								Log.d(TAG,"dismiss dialog,dialog_lan_force.isShowing()="
												+ dialog_lan_force.isShowing());
								dialog_lan_force.dismiss();
							}
							if (dialog_wan != null
									&& dialog_wan.isShowing()) {
								dialog_wan.dismiss();
								Log.d(TAG,
										"dismiss dialog ,dialog_wan.isShowing()="

												+ dialog_wan.isShowing());
							}
							if (dialog_lan_not_force == null) {
								dialog_lan_not_force = dialog
										.init(XiaoFangMainAct.this,
												getResources()
														.getString(
																R.string.firmware_update_available),
												getResources()
														.getString(
																R.string.isc3_firmware_update),
												getResources().getString(
														R.string.install),
												null, updateOnclick, false);

							} else if (!dialog_lan_not_force.isShowing()) {
								dialog_lan_not_force.show();
							}

						} else {
							// 不强制
							if (dialog_lan_not_force != null
									&& dialog_lan_not_force.isShowing()) {
								dialog_lan_not_force.dismiss();
								Log.d(TAG,
										"dimiss dialog,dialog_lan_not_force.isShowing()="

												+ dialog_lan_not_force
														.isShowing());

							}
							if (dialog_wan != null
									&& dialog_wan.isShowing()) {
								Log.d(TAG,
										"dismiss dialog,dialog_wan.isShowing()="

												+ dialog_wan.isShowing());
								dialog_wan.dismiss();
							}
							if (dialog_lan_force == null) {
								dialog_lan_force = dialog
										.init(XiaoFangMainAct.this,
												getResources()
														.getString(
																R.string.firmware_update_available),
												getResources()
														.getString(
																R.string.isc3_firmware_update),
												getResources().getString(
														R.string.install),
												getResources().getString(
														R.string.not_now),
												updateOnclick, true);
							} else if (!dialog_lan_force.isShowing()) {
								dialog_lan_force.show();
							}
						}
					} else {
						// WAN口
						if (dialog_lan_not_force != null
								&& dialog_lan_not_force.isShowing()) {
							dialog_lan_not_force.dismiss();
							Log.d(TAG,
									"dismiss dialog,dialog_lan_not_force.isShowing()="

											+ dialog_lan_not_force.isShowing());

						}
						if (dialog_lan_force != null
								&& dialog_lan_force.isShowing()) {
							dialog_lan_force.dismiss();
							Log.d(TAG,
									"dismiss dialog,dialog_lan_force.isShowing()="

											+ dialog_lan_force.isShowing());
						}
						// On WAN the install choice is turned off, so the dialog's OK only closes
						// it.
						updateOnclick.setGoToUpdate(false);
						if (dialog_wan == null) {
							dialog_wan = dialog
									.init(XiaoFangMainAct.this,
											getResources().getString(
													R.string.firmware_update_available),
											getResources().getString(
													R.string.isc3_firmware_not_lan),
											getResources().getString(
													R.string.OK), null,
											updateOnclick, true);
						} else if (!dialog_wan.isShowing()) {
							dialog_wan.show();
						}
					}

				} catch (Exception e) {
					Log.e(TAG + "isc3_upload", "Exception e=" + e.getMessage());
					e.printStackTrace();
				}
				// Recorded even when building the dialog threw, so that status is not retried.
				updateStatus = tempStatus;
			} else {
				try {
					Log.d(TAG + "isc3_upload", "isc3_upload return ,"
							+ "isViewShowing= " + isPageVisiable
							+ ",getActivity==" + this
							+ ", getActivity().isFinishing()="
							+ this.isFinishing());
				} catch (Exception e12) {
					e12.printStackTrace();
					Log.e(TAG + "isc3_upload", "err:" + e12.getMessage());
				}
			}
		}
	}

	/**
	 * For versions that isFirstVersion accepts, update string "1" is used, and UDP discovery
	 * starts only if the matching image file already exists. Otherwise the check runs once per
	 * activity: a forced-upgrade entry for the current firmware builds the GET_ISC3_URL message
	 * locally, and without one the cloud is asked for the newest version.
	 */
	private void getCameraUpdateStatus(CameraInfo caminfo) {
		if (isFirstVersion(C.cameraList.get(C.currentCameraMac).getFirmwareVersion())) {
			String name = Firmware_Update.getFileName(caminfo.getProductModel(),
					C.cameraList.get(C.currentCameraMac).getFirmwareVersion());
			curr_update_str = "1";
			if (!name.equals("")) {
				Log.i(TAG + "getCameraUpdateStatus", "we have this Name="
						+ name);
				File dir = new File(andon.common.C.firmwareFilePath, name
						+ ".img");
				if (dir != null && dir.exists()) {
					Log.i(TAG + "getCameraUpdateStatus", "we have this file "
							+ name);
					// The latest version for the isc5p type is set before discovery.
					L.isc5p_firmware_latest_version = "4.0.4.9";
					firmware_Update.createUDP(udp_handler, cameraType);
				}
			}

		} else {
			if (!isNeedCheckUpdate) {
				Log.d(TAG, "isNeedCheckUpdate==" + isNeedCheckUpdate);
				return;
			}
			if (caminfo != null && !caminfo.getCameraMAC().equals("")) {
				Log.d(TAG + " getIsc3UpdateStatus", "isc3.getiSC3ID()==>>"
						+ caminfo.getCameraMAC());
				isNeedCheckUpdate = false;
				updateIsc3 = L.cameraList.get(L.currentCameraMac);
				// L.mandatoryupgrade maps a firmware version to its update flag; a non-empty value
				// skips the cloud query.
				String isForceUpdate = L.mandatoryupgrade.get(caminfo
						.getFirmwareVersion());
				Log.d(TAG + "getIsc3UpdateStatus", "isForceUpdate=="
						+ isForceUpdate);
				if (andon.common.C.isStrNotNull(isForceUpdate)) {
					Log.d(TAG,
							"isc3_firmware_latest_version="
									+ L.isc3_firmware_latest_version
									+ ",isForceUpdate=="
									+ isForceUpdate);
					Message message = progressHandler.obtainMessage();

					message.what = GET_ISC3_URL;
					message.arg1 = 100;
					message.arg2 = 1;
					Map<String, String> newst = new HashMap<String, String>();
					// The version and URL come from L by cameraType; with cameraType left at 6,
					// the isc5p fields are used.
					if (cameraType == 2) {
						newst.put("version", L.isc3_firmware_latest_version);
						newst.put("url", L.isc3_latest_firmware_url);
					} else if (cameraType == 4) {
						newst.put("version", L.isc5_firmware_latest_version);
						newst.put("url", L.isc5_latest_firmware_url);
					} else if (cameraType == 5) {
						newst.put("version", L.isc3s_firmware_latest_version);
						newst.put("url", L.isc3s_latest_firmware_url);
					} else if (cameraType == 6) {
						newst.put("version", L.isc5p_firmware_latest_version);
						newst.put("url", L.isc5p_latest_firmware_url);
					}
					newst.put("update", isForceUpdate + "");
					message.obj = newst;
					progressHandler.sendMessage(message);
				} else {
					// The cloud client is created once, from the current user's phone, password
					// and country code, and kept in a static field.
					if (andon.common.C.cloudProtocol == null) {
						andon.common.C.cloudProtocol = new CloudProtocol(this, andon.common.C
								.getCurrentUser(TAG).getTels(),
								andon.common.C.getCurrentUser(TAG)
										.getPassWord(), andon.common.C
										.getCurrentUser(TAG).getCountryCode());
					}
					Map<String, String> parameter = andon.common.C.cloudProtocol
							.getnewst(caminfo.getCameraMAC(),
									caminfo.getFirmwareVersion(),
									caminfo.getProductNum(),
									caminfo.getProductModel(),
									caminfo.getHardwareVersion());

					Firmware_Update.getNews(GET_ISC3_URL, progressHandler,
							parameter, TAG, 2);
				}
			}
		}

	}

	/**
	 * Each of the three dialogs is built once and then reused; isc3_upload keeps at most one of
	 * them showing.
	 */
	private DialogActivity dialog = new DialogActivity();
	private Dialog dialog_wan;
	private Dialog dialog_lan_force;
	private Dialog dialog_lan_not_force;

	/**
	 * Button handler for the update dialogs. Yes, when install is allowed, stops the camera's
	 * data, passes the camera to Camera_Update through static fields and replaces this screen; No
	 * only records that the offer was declined.
	 */
	private class DialogOnClick implements DialogActivity.BtnOnclick {
		private boolean isGoToUpdate;
		private ISC3 isc3;

		public DialogOnClick(boolean isGo, ISC3 misc3) {
			isGoToUpdate = isGo;
			isc3 = misc3;
		}

		public void setGoToUpdate(boolean isGO) {
			isGoToUpdate = isGO;
		}

		@Override
		public void yesOnclick() {
			Log.d("XiaoFangMainActDialogOnClick", "Yes onClicked");
			if (isGoToUpdate) {
				CameraControlClass.getInstance().stopIsc3ReceiveData(
						L.currentCameraMac);
				Camera_Update.isc3 = isc3;
				Camera_Update.turnType = 8;
				Intent in = new Intent(XiaoFangMainAct.this, Camera_Update.class);
				startActivity(in);
				finish();
			}
		}

		@Override
		public void noOnclick() {
			Log.d("XiaoFangMainActDialogOnClick", "No onClicked");
			isShowUpdate = true;
			Camera_Update.isc3 = isc3;
		}
	}

	/**
	 * Selects which firmware fields of L are used; this class only reads the value.
	 */
	public int cameraType = 6;

	/**
	 * Firmware pipeline. GET_ISC3_URL with arg1 100 compares the offered version with updateIsc3.
	 * Only a result of 2 continues: a local image leads to UDP discovery, and a missing one to
	 * DOWNLOAD_FILE, which starts updateService and waits for mServiceUIReceiver.
	 */
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "progressHandler msg.what=" + msg.what);
			if (msg.what == GET_ISC3_URL) {
				if (msg.arg1 == 100) {
					@SuppressWarnings("unchecked")
					Map<String, String> returnMap = (Map<String, String>) msg.obj;
					if (returnMap != null) {
						andon.isa.camera.model.CameraInfo isc3 = updateIsc3;
						String version = returnMap.get("version");
						if (isc3 != null && version != null && !version.equals("")) {
							int type = CommonMethod.compareVersion(version,isc3.getFirmwareVersion());
							Log.i(TAG+"GET_ISC3_URL","type="+type+"     version="+version+"    isc3.version="+isc3.getFirmwareVersion());
							// Any compare result other than 2 stops here, so hasNewFirmware below
							// is only ever set to true.
							if (2 != type) {
								return;
							}
							XiaoFangMainAct.setHasNewFirmware(type == 2);
							String url = returnMap.get("url");
							String update = returnMap.get("update");
							String name = Firmware_Update.getFileName(isc3.getProductModel(), version);
							curr_update_str = update;
							// Both a missing file and an empty file name lead to a download of the
							// URL.
							if (!name.equals("")) {
								Log.i(TAG+"handleMessage","we have this Name="+name);
								File dir =new File(
										andon.common.C.firmwareFilePath, name
										+ ".img");
								if (dir != null && dir.exists()) {
									Log.i(TAG+"downLoadFile", "we have this file "+ name);
									firmware_Update.createUDP(udp_handler,cameraType);
								} else {
									Message message = new Message();
									message.what = DOWNLOAD_FILE;
									message.obj = url;
									sendMessage(message);
								}
							}
							else{
								Log.i(TAG+"handleMessage","we don't have this Name="+name+",need download");
								Message message = new Message();
								message.what = DOWNLOAD_FILE;
								message.obj = url;
								sendMessage(message);
							}
						} else {
							Log.i(TAG+"GET_ISC3_URL", "isc3="
									+ isc3 + "    version="
									+ version);
							return;
						}
					} else {
						Log.e(TAG+"progressHandler",
								"get ipu version URL returnMap is null");
					}
				} else {
					Log.e(TAG+"progressHandler",
							"get ipu version URL msg.arg2="
									+ msg.arg1);
				}
			}
			if (msg.what == DOWNLOAD_FILE) {

				try {
					if (isTest) {
						Firmware_Update.downLoadFile_1(
								updateIsc3.getFirmwareVersion(),
								updateIsc3.getCameraType() + "",
								(String) msg.obj, progressHandler, XiaoFangMainAct.this,
								true);
					} else {
						// The receiver is created once and registered for each download; it
						// unregisters itself when the download ends.
						if (mReceiver == null) {
							mReceiver = new mServiceUIReceiver();
						}
						IntentFilter mFilter = new IntentFilter();
						mFilter.addAction("andon.isa.setting");
						XiaoFangMainAct.this.registerReceiver(mReceiver, mFilter);

						updateintent = new Intent(XiaoFangMainAct.this, updateService.class);
						updateintent.setAction(updateService.isc3_type);
						updateService.cameraInfo = updateIsc3;

						startService(updateintent);
					}
					Log.e(TAG + "udp_handler", "download_file  开始下载");
				} catch (Exception e) {
					Log.e(TAG + "udp_handler", "Exception=" + e.getMessage());
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Listens for the update service's "andon.isa.setting" broadcasts. On "success" with a name,
	 * it unregisters and starts UDP discovery if the screen is still open; with a URL it stays
	 * registered; anything else unregisters it.
	 */
	private class mServiceUIReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "context==" + context + ",  action=" + intent.getAction());
			if (intent != null
					&& intent.getAction().equals("andon.isa.setting")) {
				Bundle bundle = intent.getExtras();

				String url = bundle.getString("url");
				String name = bundle.getString("name");
				String tag = bundle.getString("tag");
				if (tag != null && tag.equals("success") && name != null) {
					Log.d(TAG, "download success tag=" + tag);
					Log.d(TAG, "name=" + name);
					unregisterReceiver(this);

					if (!XiaoFangMainAct.this.isFinishing()) {
						firmware_Update.createUDP(udp_handler, cameraType);
					}
				} else if (url != null) {
					// The result of this read is not stored, so progress broadcasts carrying a URL
					// leave everything unchanged.
					bundle.getString("handler");
				} else {
					unregisterReceiver(this);
				}
			}
		}
	}

	mServiceUIReceiver mReceiver;
	/**
	 * Makes the cloud or forced-upgrade check in getCameraUpdateStatus run at most once per
	 * activity.
	 */
	private boolean isNeedCheckUpdate = true;
	/**
	 * Update flag from the last version check; passed to isc3_upload to choose between the
	 * required and optional LAN dialogs.
	 */
	private String curr_update_str = "";
	/**
	 * Receives the map of cameras found on the LAN. Users whose jurisdiction is "1" get no update
	 * dialog. Otherwise, a matching entry with a non-empty id offers the LAN update; no match or
	 * an empty map shows the WAN notice.
	 */
	Handler udp_handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Log.d("XiaoFangMainAct udp_handler", "receive msg");
			// clear() empties the previous map object in place, so any holder of a reference to it
			// also sees it emptied before the field points at the new one.
			cameraUDPList.clear();
			cameraUDPList = (HashMap<String, ISC3>) msg.obj;

			Log.i(TAG,"upd_handler user right="+andon.common.C.getCurrentUser(TAG).getJurisdiction());
			if(andon.common.C.getCurrentUser(TAG).getJurisdiction().equals("1"))
			{
				Log.e(TAG,"user is member");
			}
			else
			{

				if (cameraUDPList != null && cameraUDPList.size() > 0) {

					Log.d(TAG+" udp_handler", "cameraUDPList.size()==>>"+ cameraUDPList.size());
					for (String key : cameraUDPList.keySet()) {
						Log.d(TAG+"udp_handler", "key = " + key + "  mac ="+ cameraUDPList.get(key));
					}
					Log.d(TAG+"udp_handler", "L.currentCameraMac = "+ L.currentCameraMac);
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

	static final int MSG_UPDATE_FIRM = 1;

	/**
	 * Main event switch for the connection controller, the drag view and saves. It acts only while
	 * the page is visible, returning true for handled messages and false otherwise.
	 */
	private Handler cam_control_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			if(isPageVisiable) {
			int what = msg.what;
			// Frame (105) and speed (111) messages are frequent, so they are left out of the log.
			if (what != 111 && what != 105) {
				Log.p(TAG, "cam_control_handler what=" + what);
			}
			switch (msg.what) {
			// Link lost: reset audio, talk and button state, show the connecting panel with the
			// next attempt number, then reconnect through AP handling or getConnectInfo.
			case 110: // 连接断开
				rl_connecting.setVisibility(View.VISIBLE);
				tv_connecting_text.setText(R.string.connection_info_connecting);
				isAudioOpen = false;
				isSpeakOpen = false;
				setAudioStatus(AUDIO_MUTED);
				setSpeakerStatus(isSpeakOpen);
				isButtonClickable = false;
				changeDisplayInfo(false);
				retryTimes++;
				tv_retry_text.setText(String.format(
						getString(R.string.try_connect_times), retryTimes));
				Log.i(TAG, "------------------------------CONNECTION_BREAK");
				connectStatus = NETWORK_MODE_NOT_CONNECT;
				if (C.isAPMode) {
					cam_control_handler.sendEmptyMessage(ENTER_AP_MODE);
				} else {
					getConnectInfo();
				}
				break;
			// Connects in AP mode when the SSID matches the camera or the key equals the fixed
			// direct name; otherwise both branches show the same check-network toast.
			case ENTER_AP_MODE:
				if (Verify_SSID_and_CameraMac() || C.currentCameraMac.equals("xiaofang_direct")) { // 手机当前连接的WIFI名称为spot_xxxx
					apConnectState = AP_MODE_CONNECTED;
					AP_mode();
				} else {
					if (apConnectState == AP_MODE_NEED_CONNECT) {
						Toast.makeText(XiaoFangMainAct.this,
								R.string.warning_check_ap_network,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(XiaoFangMainAct.this,
								R.string.warning_check_ap_network, Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			// Each frame is drawn, and a frame counts as proof of connection (isConnectSuccess).
			// The connecting panel itself is hidden later by speed reports (111).
			case 105: // 视频帧
				if (iv_video_display != null) {
					iv_video_display.setImageBitmap((Bitmap) msg.obj);
					if (isFirstGetBitmap) {

						// The top is only known after layout; until it is positive, the next frame
						// measures again.
						bitmapTotop = iv_video_display.getTop();
						if (bitmapTotop > 0) {
							iv_video_display.setStandardEdge(bitmapTotop,
									ll_camera_actionbar.getTop());
							iv_video_display.setTouchable(true);
							isFirstGetBitmap = false;

							Log.e(TAG, "--------巨顶不3---" + bitmapTotop + "底部"
									+ ll_camera_actionbar.getTop());
						}
					}
					if (C.getConnectControl() != null) {
						C.getConnectControl().isConnectSuccess = true;
					}
					if (rl_connecting != null
							&& rl_connecting.getVisibility() == View.VISIBLE) {
						changeDisplayInfo(true);
					}
				}
				break;
			// Speed reports mean data is flowing, so the retry count resets. Example: 12.34567
			// becomes "12.34 KB/s" (first five characters); "9.5" becomes "9.5 KB/s".
			case 111: { // 下载速度
				String speed = Float.toString((Float) msg.obj);
				retryTimes = 0;
				if (tv_video_download_text != null) {
					if (speed.length() >= 5) {
						speed = speed.substring(0, 5) + " KB/s";
					} else {
						speed = speed + " KB/s";
					}
				}
				String fps = "";
				if (isShowFrameRate) {
					if (C.getCameraInfo() != null) {
						fps = C.getCameraInfo().getFrameRate() + " fps" + "  ";
					} else {
						fps = "10 fps  ";
					}
				}
				tv_video_download_text.setText(fps + speed);
				if (rl_connecting.getVisibility() == View.VISIBLE) {
					rl_connecting.setVisibility(View.GONE);
				}
			}
			break;
			// Authentication succeeded. Camera info from the message is merged, video controls
			// shown and the reported resolution highlighted. The recording state is synced, drag
			// bounds set, buttons enabled, the encryption type requested in AP mode, and the state
			// marked CONNECTED.
			case 21002: { // 认证通过，获取数据
				tv_connecting_text.setText(R.string.connection_info_getting_data);
				C.cameraList.get(C.currentCameraMac).copySomeInfo((CameraInfo) msg.obj);
				AudioDataProcess.getAudioDataProcessInstance().pause();
				changeDisplayInfo(true);
				// getBitStream must hold a decimal integer string; parseInt throws otherwise.
				int ratio = Integer.parseInt(C.getCameraInfo().getBitStream());
				displayRatio(ratio);
				Log.p(TAG, "CONNECT_CAMERA_SUCCESS");
				hasManualRecordTask = C.getCameraInfo().isHasRunningManualRecordTask();
				if (hasManualRecordTask) {
					cancelRecordTime("CONNECT_CAMERA_SUCCESS 1 ");
					// Seconds since the camera's start time. Example: start 1000, now 1090 gives
					// 90, and the immediate first tick shows 91.
					recordedTimeInSec = System.currentTimeMillis() / 1000 - C.getCameraInfo().getRunningManualRecordStartTimeInUTCSec();
					iv_record.setImageResource(R.drawable.record_green);
					iv_record_land.setImageResource(R.drawable.record_land_green);
					setRecordTimer();
					if (isFullScreen) {
						rl_recond_show.setVisibility(View.VISIBLE);
					} else {
						Log.e(TAG, "7777777777777");
						rl_recond_show.setVisibility(View.VISIBLE);
					}
				} else {
					cancelRecordTime("CONNECT_CAMERA_SUCCESS 2 ");
					recordedTimeInSec = 0;
					iv_record.setImageResource(R.drawable.record_grey);
					iv_record_land.setImageResource(R.drawable.record_land_grey);
					rl_recond_show.setVisibility(View.GONE);
				}
				// 判断图片位置
				if (standardTop <= 0 && iv_video_display.getTop() > 0 && !isFullScreen) {
					// Bounds are measured only in portrait, and only once the view has a positive
					// top.
					standardTop = iv_video_display.getTop();
					standardBottom = ll_camera_actionbar.getTop();
				}
				if (iv_video_display != null && !isFullScreen) {
					if (standardTop > 0 && standardBottom > 0) {
						Log.e(TAG, "standardTop" + standardTop + "standardBottom" + standardBottom);
						iv_video_display.setStandardEdge(standardTop,
								standardBottom);
						iv_video_display.setTouchable(true);
					}
				}

				isButtonClickable = true;

				if (C.isAPMode) {
					C.getConnectControl().getCameraAPEncryptType(cam_control_handler);
				}
				connectStatus = NETWORK_MODE_CONNECTED;
			}

			break;
			// Only the retry count and its text change; the controller's own retry keeps running.
			case 922: // 创建AV通道失败
				Log.p(TAG, " TUTK_AV_CREAT_FAILED avClient=" + msg.arg1
						+ "  tutk error code=" + msg.arg2);
				Log.p(TAG, "-----------TUTK_AV_CREAT_FAILED--------retry");
				retryTimes++;
				tv_retry_text.setText(String.format(
						getString(R.string.try_connect_times), retryTimes));
				break;
			// Connection mode is only logged: 0, 1 and 2 are named in the log, other values are
			// ignored.
			case 927: // 连接模式
				switch (msg.arg1) {
				case 0:
					Log.p(TAG, " TUTK_AV_CONNECT_MODEL connectMode = P2P");
					break;
				case 1:
					Log.p(TAG, " TUTK_AV_CONNECT_MODEL connectMode = Relay");
					break;
				case 2:
					Log.p(TAG, " TUTK_AV_CONNECT_MODEL connectMode = LAN");
					break;
				default:
					break;
				}
				break;
			// The channel was released. Error -90 after more than two retries only toasts that the
			// device is offline and does not reconnect; every other case resets connectStatus and
			// reconnects.
			case 928: // AV通道释放
				Log.p(TAG, "------------------------------TUTK_AV_DEINIT----" + msg.arg1
						+ "  tutk error code=" + msg.arg2 + ", retryTimes==" + retryTimes);
				if (msg.arg2 == -90 && retryTimes > 2) {
					Toast.makeText(XiaoFangMainAct.this, R.string.warning_device_offline,
							Toast.LENGTH_SHORT).show();
					break;
				}
				Log.i(TAG, "getconnectInfo-------------" + retryTimes);
				connectStatus = NETWORK_MODE_NOT_CONNECT;
				if (C.isAPMode) {
					cam_control_handler.sendEmptyMessage(ENTER_AP_MODE);
				} else {
					getConnectInfo();
				}
				break;
			// Resolution reply: all six choices are re-enabled. If either result equals 2, the
			// request counts as failed and originalRatio is kept, so displayRatio goes back to the
			// previous band; otherwise the new value is kept.
			case 121: { // 设置分辨率结果
				int setBitRateResult = msg.arg1;
				int setRatioResult = msg.arg2;
				tv_ratio_1080p.setClickable(true);
				tv_ratio_1080p_slow.setClickable(true);
				tv_ratio_1080p_low.setClickable(true);
				tv_ratio_1080p_land.setClickable(true);
				tv_ratio_1080p_slow_land.setClickable(true);
				tv_ratio_1080p_low_land.setClickable(true);
				if (setBitRateResult == 2 || setRatioResult == 2) {

					Toast.makeText(XiaoFangMainAct.this, R.string.set_fail,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(XiaoFangMainAct.this, R.string.setting_success,
							Toast.LENGTH_SHORT).show();
					originalRatio = newRatio;
				}
				displayRatio(originalRatio);
				ll_video_ratio_land.setVisibility(View.GONE);
				ll_video_ratio.setVisibility(View.GONE);
			}
			break;
			case 125://----------
				Log.p(TAG, "打开speek成功");
				break;
			// Talk failed to open: the speaker side is stopped. Arg1 4 shows the busy message;
			// other codes show the failure with the code only if talking was marked on.
			case 126://----------
				Log.p(TAG, "打开speek失败!,msg.arg1=" + msg.arg1);
				stopSpeakerServer();
				if (msg.arg1 == 4) {
					Toast.makeText(XiaoFangMainAct.this, R.string.speak_busy,
							Toast.LENGTH_SHORT).show();
					Log.p(TAG, "" + getResources().getText(R.string.speak_busy));
					isSpeakOpen = false;
					setSpeakerStatus(isSpeakOpen);

				} else if (isSpeakOpen) {
					isSpeakOpen = false;
					setSpeakerStatus(isSpeakOpen);
					Toast.makeText(XiaoFangMainAct.this, getString(R.string.open_speak_failed) + "（" + msg.arg1 + ")",
							Toast.LENGTH_SHORT).show();
				}

				Log.p(TAG, "isSpeakOpen=" + isSpeakOpen);
				break;
			case 127://----------------
				Log.p(TAG, "关闭speek成功!");

				break;
			// Closing talk failed; talking is marked off anyway so the button can be used again.
			case 128://----------------
				Toast.makeText(XiaoFangMainAct.this, getString(R.string.close_speak_failed) + "（" + msg.arg1 + ")",
						Toast.LENGTH_SHORT).show();
				Log.p(TAG, "关闭speek失败!");
				isSpeakOpen = false;
				setSpeakerStatus(isSpeakOpen);
				break;
			// The audio format arrives after opening; playback starts only if the user still wants
			// to listen.
			case 130: // 音频编码信息
				if (isAudioOpen && msg.obj != null) {
					AudioDataProcess.getAudioDataProcessInstance().start(
							(FrameHeadInfo) msg.obj);
				}
				break;
			case 131:
				Log.p(TAG,
						"get audio encode info failed, cannot receive audio data in 20s ");
				break;
			// Audio replies: 115 opened (requests frame info if still wanted), 113 open failed,
			// 114 closed, 112 close failed (listening is marked on again and frame info
			// requested).
			case 115:
				Log.p(TAG, "打开audio成功");
				setAudioStatus(AUDIO_OPENNED);
				if (isAudioOpen) {
					C.getConnectControl().getAudioFrameInfo();
				} else {
					Log.p(TAG, "user has closed audio");
				}

				break;
			case 113:
				Log.p(TAG, "打开audio失败");
				setAudioStatus(AUDIO_MUTED);
				isAudioOpen = false;
				break;
			case 114:
				Log.p(TAG, "关闭audio成功");
				setAudioStatus(AUDIO_MUTED);
				break;
			case 112:
				Log.p(TAG, "关闭audio失败");
				setAudioStatus(AUDIO_OPENNED);
				isAudioOpen = true;
				if (isAudioOpen) {
					C.getConnectControl().getAudioFrameInfo();
				} else {
					Log.p(TAG, "user has closed audio");
				}
				break;
			case 524:
				tv_connecting_text.setText(R.string.connection_info_connecting);
				break;
			// AP password reply: arg1 1 with arg2 1 switches the dialog to its done state and
			// restarts the AP; arg2 3 fails silently. Without a break, execution continues into
			// case 535, so the connecting text also becomes "authenticating".
			case 21112://-------返回设置ap密码结果
				Log.d(TAG, "RECIEVE_SET_AP_PWD_RESULT:msg1:" + msg.arg1 + "msg.arg2" + msg.arg2);
				if (msg.arg1 == 1) {
					if (msg.arg2 == 1) {
						Toast.makeText(XiaoFangMainAct.this, R.string.setting_success,
								Toast.LENGTH_SHORT).show();
						spe.setVisibility(View.INVISIBLE);
						tv_set_ap_success.setVisibility(View.VISIBLE);
						tv_set_ap_photo.setText(getString(R.string.input_ap_password_succeessful));
						bt_set_password.setText(getString(R.string.to_settings));
						isSettingPassword = true;
						C.getConnectControl().restartAP();
					} else {
						if (msg.arg2 != 3) {
							Toast.makeText(XiaoFangMainAct.this, getString(R.string.set_fail) + msg.arg2,
									Toast.LENGTH_SHORT).show();
						}
					}

				} else {
					Toast.makeText(XiaoFangMainAct.this, getString(R.string.set_fail), Toast.LENGTH_SHORT).show();
				}
				// 继续执行下一个case
			case 535: // 连接成功，认证中
				// Also reached from case 21112 through the missing break.
				tv_connecting_text.setText(R.string.connection_info_authenticating);
				break;
			// An encryption type other than 1 opens the password dialog; type 1 shows the video
			// and closes any open dialog.
			case 21111://------------收到check encrypt type
				if (msg.arg1 == 1) {
					Log.d(TAG, "RECIEVE_GET_AP_ENCRYPT_TYPE:" + msg.arg2);
					if (msg.arg2 != 1) {
						showSetAPPwdDialog();
					} else {
						XiaoFangMainAct.this.iv_video_display.setVisibility(View.VISIBLE);
						moreMenu.setVisibility(View.VISIBLE);
						closeAPPwdDialog();
					}
				}
				break;
		    // A firmware update is running: connections are stopped. Without a break, execution
		    // continues into case 21115 with this message's arguments.
		    case IS_UPDATING:
		       Toast.makeText(XiaoFangMainAct.this,R.string.warning_update_firmware, Toast.LENGTH_SHORT).show();
		       try {
		    	   if (C.getConnectControl() != null) {
		    		   C.getConnectControl().stopAllConnection(true, false);
		    		}
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    		}
		        // 继续执行下一个case
			case 21115: {// ---接收设置需要录像结果
				// Record reply. The result byte is at index 4 of the payload: 1 flips
				// hasManualRecordTask, 2 changes nothing, 3 means recording is already on, 4 means
				// no SD card. Afterwards no task clears the timer and icons; a running task saves
				// a cover frame named after arg2.
				isManualRecordBtnClicked = false;
				if (msg.arg1 == 1 && msg.obj != null) {// 若是0不需要解析
					int result_unsign = -1;
					try {
						// A payload shorter than five bytes or not a byte array leaves
						// result_unsign at -1, which matches no branch.
						result_unsign = ((byte[]) msg.obj)[4];
					} catch (Exception e) {
						e.printStackTrace();
					}

					Log.p(TAG,"RECIEVE_SET_MANUAL_TASK_RESULT time=" + msg.arg2 + " result="
									+ result_unsign);
					if (result_unsign == 1) {
						hasManualRecordTask = !hasManualRecordTask;
					} else if (result_unsign != 2) {
						if (result_unsign == 3) {
							hasManualRecordTask = true;
							setRecordTimer();
							if (isFullScreen) {
								rl_recond_show.setVisibility(View.VISIBLE);
							} else {
								rl_recond_show.setVisibility(View.VISIBLE);
							}
						} else if (result_unsign == 4) {
							Toast.makeText(XiaoFangMainAct.this, R.string.sd_card_not_found,
									Toast.LENGTH_SHORT).show();
						}

					}
				}
				if (!hasManualRecordTask) {
					cancelRecordTime("RECIEVE_SET_MANUAL_TASK_RESULT");
					iv_record.setImageResource(R.drawable.record_grey);
					iv_record_land.setImageResource(R.drawable.record_land_grey);
				} else {
					saveRecordShotcut(msg.arg2);
				}
			}
			break;
			// Fetches the camera list (answered as 136 on handler, which refreshes enr) and
			// reconnects at the same time.
			case GET_CONNECTION_INFO:{
				Act4_8_2_selectCamera selectCamera = new Act4_8_2_selectCamera();
				selectCamera.getCamerList(136, handler, null);
				getConnectInfo();
			}
			break;
			// Taps on the video toggle the full-screen controls only in full screen.
			case DRAG_IMAGE_VIEW_ON_TOUCH:
				if (isFullScreen) {
					setBtnAnimotion();
				}
				break;
			case 21118:
				Log.e(TAG, "收到了------------------------");
				break;
			// Arg1 1 is a snapshot: toast, media scan and snapshot buttons re-enabled. Arg1 2 is a
			// record cover and is only scanned. The paths match the folders used by screenshots
			// and saveRecordShotcut.
			case SAVE_PIC_TO_LOCAL_PATH_SUCCESS:
				if(msg.arg1 == 1) {
					Toast.makeText(XiaoFangMainAct.this, R.string.record_over, Toast.LENGTH_SHORT).show();
					CommonMethod.notifyScanSDCardMedia(XiaoFangMainAct.this,C.snapImageFilePath + msg.obj);
					findViewById(R.id.iv_snapshot_land).setClickable(true);
					iv_snapshot.setClickable(true);
				} else if(msg.arg1 == 2) {

					CommonMethod.notifyScanSDCardMedia(XiaoFangMainAct.this,C.recordImagePath + msg.obj);
				}
				try {
					screenshotsBitmap = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5001:
				isIvTimelapseClicked = false;
				break;
			// In portrait, a visible recording strip is moved to sit 28 px below the zoomed
			// video's top, keeping its saved height.
			case ZOOM_RECOND:
				if (!isFullScreen) {
					if (rl_recond_show.getVisibility() == View.VISIBLE) {
						//修复缩放到顶部时，录制条不显示
						Log.e(TAG, "getTop"+iv_video_display.getTop());
						rl_recond_show.setTop(iv_video_display.getTop()+28);
						rl_recond_show.setBottom(iv_video_display.getTop()+ rl_record_show_height +28);
						rl_recond_show.postInvalidate();
					}
				}
				break;
			default:
				break;
			}
				// True is returned for every message handled while visible, including unknown
				// codes.
				return true;
		}
			return false;
		}
	});

	/**
	 * Reply handler for the camera-list request of GET_CONNECTION_INFO. On success (arg1 1) the
	 * list is synced with L. If it contains the current camera's MAC, the list is shared with the
	 * user's IPU list and that entry's enr is copied into L and then into C's camera info.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 136: // 获取enr结果
				Log.e(TAG, "GET_ENR      return====================");
				if (msg.arg1 == 1) {
					Queue<ISC3> isc3Queue = (Queue<ISC3>) msg.obj;
					// The synced queue replaces the received one; a null or empty result simply
					// leaves isHaveISC3 false.
					isc3Queue = andon.common.CommonMethod.syncCamerahomeid(L.cameraList, isc3Queue);
					boolean isHaveISC3 = false;
					ISC3 currentIsc3 = null;
					if (isc3Queue != null && isc3Queue.size() > 0) {
						for (ISC3 isc3 : isc3Queue) {
							// The match is by MAC; the first match wins and the loop stops.
							if (isc3.getiSC3ID().equals(C.getCameraInfo().getCameraMAC())) {
								isHaveISC3 = true;
								currentIsc3 = isc3;
								break;
							}
						}
					}
					if (isHaveISC3) {
						Log.p(TAG, "GET_ENR      return====================currentIsc3.getEnr()=="
								+ currentIsc3.getEnr());
						andon.common.C.sharIsc3(isc3Queue,
								andon.common.C.getCurrentUser(TAG).getIpuList());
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
						// The enr is written to L first, then read back from L for C, so both
						// copies hold the same value; a missing C entry is caught and only logged.
						L.cameraList.get(L.currentCameraMac).setEnr(currentIsc3.getEnr());
						try {
							C.getCameraInfo().setEnr(L.cameraList.get(C.currentCameraMac).getEnr());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
			return false;
		}
	});
}
