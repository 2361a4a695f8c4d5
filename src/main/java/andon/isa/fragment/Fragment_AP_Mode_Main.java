/*
 * Runs a live-view screen for a single camera whose CameraInfo it builds itself in setCameraInfo
 * and registers under L.currentCameraMac. In onStart, dataProcess opens the connection through
 * CameraControlClass and passes it the main handler. That handler then turns connection progress,
 * breaks, resolution changes and audio and talk-back replies into screen updates, reconnecting
 * until four breaks in a row end in a timeout panel. The buttons drive audio, talk-back,
 * screenshots, play-model changes and the timelapse flow. The timelapse flow reconciles tasks read
 * from local folders with the camera's report in timelapseMainControlHandler and shares the static
 * notificationState with other screens. A firmware check moves from getCameraUpdateStatus through
 * progressHandler, the download service and udp_handler into isc3_upload's dialogs, and onStop
 * drops the connection unless a navigation has cleared isNeedBreakConnection.
 */
package andon.isa.fragment;
import andon.common.DialogActivity;
import andon.isa.camera.model.CameraInfo;
import andon.isa.database.ISC3;
import andon.isa.database.TimelapseTask;
import andon.isa.popupwindow.Popup_Monitor;
import andon.isa.setting.ISC3_Firmware_Update;
import andon.isa.util.PDialogUtil;
import andon.tutk.av.FrameHeadInfo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import andon.common.ByteOperator;
import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.camera.model.AudioDataProcess;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.database.IPU;
import andon.isa.database.MQTT_InHome;
import andon.isa.setting.Firmware_Update;
import andon.isa.setting.updateService;
import andon.isa.util.FragmentFactory;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Message;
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
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import andon.common.DensityUtil;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import andon.isa.camera.act.Camera_Update;
import android.view.View.OnClickListener;
import andon.isa.database.DataBaseOperator;
import andon.isa.database.ScreenshotsInfo;
import andon.isa.protocol.CloudProtocol;
import andon.common.CommonUtilities;
import andon.isa.camera.model.SpeakDataProcess;
import android.net.Uri;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.MotionEvent;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;
import org.apache.http.util.EncodingUtils;

@SuppressLint("NewApi")
public class Fragment_AP_Mode_Main extends Fragment {
	private ImageView iv_isc5_pic_land_notifacation;
	/**
	 * Message code that SD-card results are delivered under; timelapseMainControlHandler reads
	 * arg1 as 1 for a card, 2 for no card, and any other value as a connection timeout.
	 */
	public static final int GET_CAMERA_SD_CARD_INFO = 21001;//获取SD卡信息

	private static final int CREATE_WARNING_DIALOGG=0;//该timelapse任务已经创建未完成警告对话框
	private static final int NO_SD_CARD_WARNING_DIALOGG=1;//没有SDcard警告对话框

	/**
	 * Intent last used to start updateService in the DOWNLOAD_FILE branch of progressHandler;
	 * being static, it outlives this fragment instance.
	 */
	public static Intent updateintent;

	/**
	 * Static, so every instance and other classes reading Fragment_AP_Mode_Main.cameraInfo see the
	 * same object; it is replaced by setCameraInfo, by the firmware-version message and by the
	 * timelapse button.
	 */
	public static CameraInfo cameraInfo;

	/**
	 * While this is 1, showNotification shows the timelapse banner; any touch on the banner or
	 * video, or the three-second timer, puts it back to 0.
	 */
	public static int isTimeLapseCreate = 0;
	/**
	 * Set true before leaving for the update or timelapse screens; mServiceUIReceiver then skips
	 * starting the UDP search after a finished download.
	 */
	public static boolean isFinish = false;
	/**
	 * Connection progress flag: dataProcess resets it to 0, a successful connect or first image
	 * sets 1, and a timeout sets 2.
	 */
	public static int Conn_Finish = 0;

	/**
	 * Message codes for progressHandler: GET_ISC3_URL carries the latest-firmware lookup,
	 * DOWNLOAD_FILE starts the download service.
	 */
	private static int GET_ISC3_URL = 4200;
	private static int DOWNLOAD_FILE = 4201;

	/**
	 * Loading animations: the rotation runs on the ring image and the scale on the big image, both
	 * started and cleared together in startAnimation and stopAnimation.
	 */
	private Animation anim_progress_rotate;
	private Animation anim_progress_scale;

	private TextView tv_download_rate;

	/**
	 * Root view inflated in onCreateView; initUI and showNotification look up every child view
	 * through it, so it must be set before either runs.
	 */
	private View view_ap_mode_main;// 最外层

	// 相对布局
	private RelativeLayout ll_fragment4_2a_bottom;

	// 相对布局
	private RelativeLayout rl_dragview; // 拖动截图
	private RelativeLayout rl_playmodelsetting;// 播放模式
	private RelativeLayout rl_shishiliulan;// 实时浏览
	private RelativeLayout rl_connection_info;// 连接模式
	private RelativeLayout rl_fragment4_2a_video;// 显示视频
	private RelativeLayout rl_fragment4_2a_title;

	private RelativeLayout rl_showmsg;// 加载相关的区域


	/**
	 * Video target passed to every startConnectCamera call; setVideoView and setLandVideoView
	 * resize it and hand it the screen size.
	 */
	private DragImageView iv_ap_mode_main;// 拖动按钮的图标

	private TextView ibtn_ap_mode_main_load, ibtn_ap_mode_main_setting;//加载，设置

	private TextView tv_playmodel_UHD;
	private TextView tv_playmodel_HD;// HD
	private TextView tv_playmodel_Fluency;// 流畅
	private TextView tv_playmodel_360p;// 360
	private TextView tv_playmodel_TopSpeed;// 最快
	private TextView tv_selectPlayerModel;//播放模式的字眼
	private TextView tv_belowImageVIew;
	private TextView tv_blank_for_position;//占位子的
	private TextView tv_model; // 显示方式
	private RelativeLayout rv_ap_mode_main_timeout;
	private RelativeLayout rv_ap_mode_main_loading;
	private TextView tv_ap_mode_main_loading_text_connect;
	private TextView tv_ap_mode_main_loading_text_wait;

	private TextView tv_ap_mode_main_overview;

	private ImageView iv_ap_mode_main_loading_big, iv_ap_mode_main_loading_small, iv_ap_mode_main_loading_quan;// 三个图标的缓存
	private ImageView iv_ap_mode_main_loading_bg;// 背景的缓存

	private Button btn_ap_mode_main_land_cut, btn_ap_mode_main_cut, btn_ap_mode_main_land_vol,
			btn_ap_mode_main_vol;

	private ImageView iv_ap_mode_main_overview_red;

	private TextView tv_ap_mode_main_title;

	private ImageView iv_ap_mode_main_browse, iv_ap_mode_main_land_browse;

	public RelativeLayout iv_ap_mode_main_land_right;// 横屏下右边图层

	/*
	 * ISC5 TimeLapse
	 */
	public LinearLayout ll_fragment4_2a_bottom_isc5;//底部区域布局
	public LinearLayout rl_fragment4_2a_right_isc5;//右侧区域布局（横屏）

	private ImageView iv_isc5_screenshot,iv_isc5_screenshot_land;//实时浏览界面的截图按钮icon，横竖屏
	private ImageView iv_isc5_speaker,iv_isc5_speaker_land;//实时浏览界面的对讲按钮icon，横竖屏
	private ImageView iv_isc5_audio,iv_isc5_audio_land;//实时浏览界面的音频按钮icon，横竖屏
	private ImageView iv_isc5_timelapse;//实时浏览界面的timeLapse按钮icon，竖屏
	private ImageView iv_isc5_pic,iv_isc5_pic_land,iv_isc5_pic_notifacation;
	private Rlayout rl_fragment4_2a_createtimelapse_notification;//timelapse通知布局
	/**
	 * Timelapse tasks found on local storage; addToList keeps task IDs unique, and the 3742 reply
	 * in timelapseMainControlHandler searches and trims it.
	 */
	public ArrayList<TimelapseTask> timeLapseList;

	private TextView tv_fragment_4_2a_hidden;
	private ImageButton iv_fragment_4_2a_show;

	private ImageView iv_fragment4_2a_update_row;
	private TextView tv_fragment4_2a_update_hint;
	private ImageView iv_sap_mode_main_new;
	private ImageView iv_select_icon;
	private ImageView iv_wifi;

	private String dbm;
	private String kbs;

	private Dialog dialog_lan_force;
	private Dialog dialog_lan_not_force;
	private Dialog dialog_wan;

	/**
	 * Download broadcast receiver, created on the first DOWNLOAD_FILE and reused; it unregisters
	 * itself on success or failure, and onDestroyView unregisters it again inside a try.
	 */
	mServiceUIReceiver mReceiver;
	private int notification;
	private Popup_Monitor popup_Monitor;

	private String TAG = "fragment_ap_mode_main ";
	/**
	 * -1 means no task is running; the local folder scan or the camera's 3742 reply sets a task
	 * ID, and any value above 0 sends the timelapse button to the capturing page.
	 */
	public int runningTimeLapseID = -1;
	private DialogActivity da = new DialogActivity();
	List<Bitmap> imageList = new ArrayList<>();
	/**
	 * Used twice to start the UDP search that answers on udp_handler: once when the firmware file
	 * is already on disk and once after a finished download.
	 */
	private ISC3_Firmware_Update firmware_Update = new ISC3_Firmware_Update();



	private FrameHeadInfo audioInfo;

	/**
	 * Screen size in pixels read once in onCreateView; screenWidth fixes the portrait video width
	 * in setVideoView.
	 */
	private int screenWidth;

	private int screenHeight;













	List<View> list;
	/**
	 * Size last given to the portrait video area by setVideoView; the loading and timeout overlays
	 * get the same size.
	 */
	private int view_width;
	private int view_height;





	/**
	 * Dialogs built on first use and reused afterwards, so a later call only shows them again if
	 * they are hidden.
	 */
	private Dialog noSDCardWarningDialog,createWarningDia,closeAudioDialog,closeSpeakDialog,speakMutexDialog;
	/**
	 * Set when the timelapse button is tapped; the SD-card and task callbacks use it to close that
	 * tap's progress bar.
	 */
	private PDialogUtil dialogUtil;

	/**
	 * Button callbacks with empty bodies, used for the information dialogs of
	 * showCannotOpenDialog.
	 */
	private class CannotOpenDialogOnClick implements DialogActivity.BtnOnclick {

		@Override
		public void yesOnclick() {		}

		@Override
		public void noOnclick() {		}
	}



	/**
	 * Replaced by each udp_handler message; keyed by camera MAC and read only for the current
	 * camera.
	 */
	private HashMap<String, ISC3> cameraUDPList = new HashMap<String, ISC3>();






	/**
	 * Static timelapse notification state shared with the timelapse screens: onCreateView shows
	 * the red dot only for 2, and the reconciling code moves it between 1, 2 and 3 and persists it
	 * through resetTimelapseNotificationState.
	 */
	public static int notificationState =0;

	/**
	 * Private codes for the main handler; they sit at 10000 and above, clear of the other codes
	 * the same switch handles, which run from 10 to 928.
	 */
	private final int CAMERA_CONNECT_SUCC = 10000;

	private final int CAMERA_CONNECT_TIMEOUT = 10001;

	private final int GET_VIDEO_INFO_SUCC = 10002;

	private final int GET_VIDEO_INFO_FAIL = 10003;

	private final int DISMISS_LOADING_DIALOG = 10004;

	/**
	 * onStop removes pending messages by the literal 10005, which is this value, so a queued
	 * reconnect cannot fire after the page stops.
	 */
	private final int RECONNECT_CAMERA = 10005;

	private final int SAVE_TEMP_PIC = 10006;

	private final int CHANGE_IMAGE_RATE = 10007;

	private final int REFRESH_SCREENSHOT = 10008;

	/**
	 * Sent after the firmware version arrives, for any camera type other than 2.
	 */
	private final int GET_CAMERA_LOCAL_STORAGE_INFO = 10009;

	private float downX = 0.0f;

	private float downY = 0.0f;

	private float moveX = 0.0f;

	private float moveY = 0.0f;

	private boolean isdown = false;

	/**
	 * 1 lays the portrait video out at 16:9 and any other value at 4:3; it starts from
	 * L.displayResolution and the 135 message switches it.
	 */
	private int resolution = 1;//摄像头当前分辨率

	/**
	 * Second comma-separated field of the 111 message, shown with downloadDanwei appended;
	 * clearShowData puts it back to "0.0".
	 */
	private String downloadRate="0.0";

	private String testText = "";

	private String connectionModel="";

	/**
	 * onResume sets it true; navigations that should keep the camera link open set it false, and
	 * onStop reads it to decide whether to drop the connection.
	 */
	private boolean isNeedBreakConnection = true;

	/**
	 * When true, progressHandler treats every version as needing an upgrade, and isc3_upload
	 * forces the LAN, update-code "2" case.
	 */
	private boolean isTest = false;

	/**
	 * Count of consecutive connection breaks; it is 0 after a good connect, -1 stops the counting,
	 * and reaching 4 ends in the timeout panel.
	 */
	private int breakCount = 0;

	/**
	 * Set by the "not now" button of the update dialog so that a later switch to portrait shows
	 * the update hint row.
	 */
	private boolean isShowUpdate = false;

	/**
	 * Last dialog state shown by isc3_upload (0, 1 or 2); the starting value -1 makes sure the
	 * first call is never skipped.
	 */
	private int updateStatus = -1;

	/**
	 * onConfigurationChanged stores 1 for landscape and 2 for portrait; onStart uses it to choose
	 * the full-screen or portrait layout.
	 */
	public int orientation = 2;//default equal 2

	private String defarultErrorCode ="101";

	/**
	 * Text shown in tv_model on errors; the failure cases build it as defarultErrorCode followed
	 * by a number.
	 */
	private String errorCode = "";

	/**
	 * Last Wi-Fi signal value from message 122; see displayCameraWifiSingnal for the icon
	 * thresholds.
	 */
	private int level = 0;

	/**
	 * Last infrared trigger and release lines from message 132; showTestData joins them under the
	 * video.
	 */
	private String infraredText1 = "";

	private String infraredText2 = "";

	/**
	 * True only between onStart or onResume and onStop or onDestroyView; most UI writers check it
	 * so that messages arriving in the background change state but not views.
	 */
	private boolean isViewShowing = false;

	/**
	 * Measured height of the video container, captured once by the pre-draw listener in initUI; 0
	 * until the first layout.
	 */
	private int totalViewHeight = 0;

	/**
	 * Play model in force before the last setPlayModel, kept so that a failed 121 reply can
	 * restore it.
	 */
	private int tempPlayModel = 50;

	private String connectionInfo ="";

	/**
	 * Camera type copied from cameraInfo in onCreateView; 2, 4 and 5 each choose their own bars,
	 * icons and play-model options.
	 */
	public int cameraType = 2;

	private String downloadDanwei = "kb/s";

	/**
	 * Mirrors the USER_SHOW_LIVE_VIEW_MENU preference (1 means shown); read by getShowMenu and
	 * used by setVideoView to show the info bar or the show button.
	 */
	private boolean isSHowMenu = false;

	/**
	 * Audio and talk-back flags; toggleAudio and toggleSpeak never leave both true, and onStop
	 * clears both.
	 */
	private boolean isAudioOpen = false;

	private boolean isSpeakOpen = false;

	/**
	 * Generic failure text loaded in onCreateView and toasted when talk-back fails to open or
	 * close.
	 */
	private String failText = "";

	/**
	 * Becomes true when the folder scan finds a task that has not ended yet; getLocalTimeLapseData
	 * uses it to choose between notificationState 1 and 2.
	 */
	private boolean getTimelapseState = false;

	/**
	 * Dialog last built by CheckCameraSDVolume; DialogClickListener cancels whichever dialog this
	 * holds at the time of the click.
	 */
	private Dialog mDialog = null;

	private DialogActivity mDialogAct = new DialogActivity();

	/**
	 * Sample rate handed to the talk-back calls: onCreateView picks 8000 for camera type 4 and
	 * 11025 for type 5.
	 */
	private int mSampleRate = 8000;

	CameraInfo mCameraInfo = new CameraInfo();

	/**
	 * Main handler passed to the connection layer, so connection, video and audio events arrive
	 * here on the thread that built the fragment; the outer try keeps one bad message, for
	 * instance after the activity is gone, from stopping later ones.
	 */
	Handler handler = new Handler(new Handler.Callback() 
	{
		
		@Override
		public boolean handleMessage(Message msg) 
		{
			try
			{
				switch (msg.what) 
				{
				// Sent by C.saveSnapMyBitmap when screenshots passes this handler.
				case 10:// 保存图片成功
					Toast.makeText(getActivity(), getResources().getString(R.string.success), Toast.LENGTH_SHORT).show();
					if(cameraType != 4 && cameraType == 5)
					{
						showIsc3sScreenshot();
					}
					break;

				// Bit-stream report: it is applied only when the MAC in obj is the current camera,
				// and arg2 is stored as a string in both places.
				case 106: 
					int cameraResolution = msg.arg1;
					String mac = (String)msg.obj;
					if(mac.equals(L.currentCameraMac))
					{
						Log.e(TAG, "cameraResolution=="+cameraResolution+", resolution="+resolution);
						int bitStream = msg.arg2;
						String s = "当前码流为："+msg.arg2;
						L.setIsc3BitStream(msg.arg2+"", L.currentCameraMac);
						L.cameraList.get(L.currentCameraMac).setBitStream(msg.arg2+"");
						showTestData();
					}
					
						break;

				case 108:
					Log.d(TAG, "RECEIVE_ISC3_FIRMWAREVERSION  isNeedCheckUpdate="+isNeedCheckUpdate);
					int protocolVersion = msg.arg1;
					Log.d(TAG, "RECEIVE_ISC3_FIRMWAREVERSION  protocolVersion="+protocolVersion);
					// Protocol 0 builds the update-check data from the cached camera entry, while
					// protocol 1 copies the camera's reply from obj; getCameraUpdateStatus runs
					// only once per connection because it clears isNeedCheckUpdate.
					if(protocolVersion == 0)
					{
						if(isNeedCheckUpdate)
						{
							if(cameraInfo == null)
							{
								cameraInfo = new CameraInfo();
							}
							cameraInfo.setCameraMAC(L.currentCameraMac);
							cameraInfo.setFirmwareVersion(L.cameraList.get(L.currentCameraMac).getFirmwareVersion());
							cameraInfo.setProductNum(L.cameraList.get(L.currentCameraMac).getProductNum());
							cameraInfo.setHardwareVersion(L.cameraList.get(L.currentCameraMac).getHardwareVersion());
							cameraInfo.setProductModel(L.cameraList.get(L.currentCameraMac).getProductModel());
							
							
							getCameraUpdateStatus(cameraInfo);					
						}
						
						
					}
					else if(protocolVersion == 1)
					{
						L.cameraList.get(L.currentCameraMac).copySomeInfo((CameraInfo)msg.obj);
						cameraInfo = L.cameraList.get(L.currentCameraMac);
						Log.e(TAG+"fx", "-----------连接成功----------"+cameraInfo.getConnectOBJ());
						
						getCameraUpdateStatus((CameraInfo)msg.obj);
						
					}
					else
					{
						Log.e(TAG+"RECEIVE_ISC3_FIRMWAREVERSION", "wrong protocolVersion ");
					}

					Log.i(TAG, "RECEIVE_ISC3_FIRMWAREVERSION cameraInfo.getCameraType()="+cameraInfo.getCameraType());
					// Cameras other than type 2 also get their local storage queried, through
					// GET_CAMERA_LOCAL_STORAGE_INFO.
					if(L.cameraList.get(L.currentCameraMac).getCameraType() != 2)
					{
						
						handler.sendEmptyMessage(GET_CAMERA_LOCAL_STORAGE_INFO);
					}
					
					showTestData();
					break;
				// First image received: the same effect as CAMERA_CONNECT_SUCC, plus hiding the
				// loading overlay and unlocking the play-model choices.
				case 109:
					breakCount = 0;
					Conn_Finish = 1;
					handler.sendEmptyMessage(DISMISS_LOADING_DIALOG);
					errorCode = "";
					showTestData();
					displayModelInfo(1, "RECEIVE_ISC3_IMAGE");		
					
					enableSetPlayModel(true);
					visibleWifi(true);
					break;
				
				// Connection break: audio and talk-back are marked off, the update check is armed
				// again and data reception is stopped before a reconnect or the timeout.
				case 110:
					Log.d(TAG, "the connection is break, need reconnected");
					isAudioOpen = false;
					isSpeakOpen = false;
					setAudioStatus(isAudioOpen);
					setSpeakerStatus(isSpeakOpen);	
					
					isNeedCheckUpdate = true;
					
					CameraControlClass.getInstance().stopIsc3ReceiveData(L.currentCameraMac);

					// -1 (set before opening settings or the zone page) freezes the count; a -2
					// from the timelapse screens counts once to -1 and then stays there, so it
					// never reaches 4.
					if(breakCount != -1)
					{
						breakCount ++;
					}
					Log.e(TAG, "breakCount=="+breakCount);
					// With a count that starts at 0, the fourth break in a row gives 4 and ends in
					// the timeout panel; the first three each restart the connection under the
					// loading overlay.
					if(breakCount>=4)
					{
						handler.sendEmptyMessage(CAMERA_CONNECT_TIMEOUT);
					}
					else
					{
						setLoadingVisible(true);
						CameraControlClass.getInstance().startConnectCamera(L.currentCameraMac, iv_ap_mode_main, null, handler, 0);
					}
					
					
					level = 0;
					clearShowData();
					
					break;
					
				// Example: content "x,12.5" splits into two fields, so downloadRate becomes
				// "12.5"; text with no comma leaves the old rate but still redraws it.
				case 111: //下载数据包的网速，（显示）
					String content = (String)msg.obj;
					if(C.isStrNotNull(content))
					{
						String[] connectInfo = content.split(",");
						if(connectInfo!=null && connectInfo.length>=2)
						{
							downloadRate = connectInfo[1];
						}
						displayDownloadRate();
					}
					break;
				case 112:
					Log.d(TAG+"handler", "closeAudio failed");

					break;
				case 113:
					Log.d(TAG+"handler", "openAudio failed");

					break;

				case 114:
					Log.e(TAG,"关闭成功");
					break;

				case 115:
					Log.e(TAG, "打开audio成功");
					// The frame-info request is sent only if the page is visible and the user has
					// not switched audio off while the open was in flight.
					if(isViewShowing)
					{
						if(isAudioOpen)
						{
							((ISC3ConnectControl)cameraInfo.getConnectOBJ()).getAudioFrameInfo();
						}
						else
						{
							Log.d(TAG, "user has closed audio");
						}
					}

					break;

				// Reply to setPlayModel: choices are unlocked again first, then success keeps the
				// new model and failure restores tempPlayModel.
				case 121:
					Log.d(TAG, "handler receive msg,msg.what="+msg.what);
					Log.d(TAG, "handler receive msg,msg.arg1="+msg.arg1);
					Log.d(TAG, "handler receive msg,msg.arg2="+msg.arg2);
					if(isViewShowing)
					{				
						enableSetPlayModel(true);
						if(msg.arg1 ==1)
						{
							byte data[] = (byte[]) msg.obj;
							// Both byte 4 and byte 5 must be 1 for success; anything else counts
							// as a failed switch.
							if(data[4] == 1 && data[5] == 1)
							{
								Log.e(TAG, "切换播放模式成功");								
								L.setIsc3BitStream(L.displayStatus+"", L.currentCameraMac);
								L.cameraList.get(L.currentCameraMac).setBitStream(L.displayStatus+"");
							}
							else
							{
								Log.e(TAG, "切换播放模式失败");
								L.setDisplayStatus(getActivity(), tempPlayModel);								
								Toast.makeText(getActivity(), "Setting failed",	Toast.LENGTH_SHORT).show();
								showModel(L.displayStatus);
							}
							showTestData();
						}
						else
						{
							Log.e(TAG, "Setting play model failed");
							L.setDisplayStatus(getActivity(), tempPlayModel);
							Toast.makeText(getActivity(), "Setting play model failed！！",	Toast.LENGTH_SHORT).show();
							showModel(L.displayStatus);
						}						
					}

					break;

				// arg1 carries the Wi-Fi level, which is kept for later redraws and shown at once.
				case 122:
					level = msg.arg1;
					displayCameraWifiSingnal(level);
					break;

				case 125:
					Log.e(TAG, "打开speek成功!");
					if(isViewShowing)
					{
						
					}
					break;

				// Talk-back failed to open: the speaker server is stopped first, then arg1 4 gets
				// the mutex dialog, while other codes only toast if the button was on.
				case 126:
					Log.e(TAG, "打开speek失败!,msg.arg1="+msg.arg1);
					stopSpeakerServer();
					if(msg.arg1 == 4)
					{
						showCannotOpenDialog(3);
						isSpeakOpen = false;
						setSpeakerStatus(isSpeakOpen);
					}
					else if(isSpeakOpen)
					{
						isSpeakOpen = false;
						setSpeakerStatus(isSpeakOpen);
						Toast.makeText(getActivity(), failText, Toast.LENGTH_SHORT).show();
					}

					Log.e(TAG, "isSpeakOpen="+isSpeakOpen);
					break;
				case 127: 
					Log.e(TAG, "关闭speek成功!");

					break;

				// Closing talk-back failed, so the flag and icon go back to on to match the
				// camera.
				case 128:
					Toast.makeText(getActivity(), failText, Toast.LENGTH_SHORT).show();
					Log.e(TAG, "关闭speek失败!");
					isSpeakOpen = true;
					setSpeakerStatus(isSpeakOpen);
					break;

				case 130:
					// Audio playback starts only if the page is visible and audio is still
					// switched on when the frame info arrives.
					if(isViewShowing && isAudioOpen)
					{
						audioInfo = (FrameHeadInfo) msg.obj;
						if(audioInfo !=null)
						{	
							
							AudioDataProcess.getAudioDataProcessInstance().start(audioInfo);
							Log.p(TAG, "audioInfo="+audioInfo.toString());
						}
					}

					break;


				case 131:
					Log.d(TAG, "get audio encode info failed, cannot receive audio data in 20s ");

					break;

				case 132:
					if(msg.obj !=null)
					{
						// Seconds are read from byte 5 on and scaled to milliseconds; for example
						// 60 gives 60000 ms, formatted in the default time zone, and byte 4
						// chooses the trigger line (1) or the release line (2).
						byte data[] = (byte[]) msg.obj;
						int time = ByteOperator.byteArray4int(data, 5);						
						long aTime = time*1000L;
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						sdf.setTimeZone(TimeZone.getDefault());
						String alarmTime = sdf.format(new Date(aTime));
						if(data[4] ==1)
						{
							infraredText1 = "红外触发,"+"时间为："+alarmTime;
						}
						else if(data[4] ==2)
						{
							infraredText2 = "红外解除,"+"时间为："+alarmTime;
						}
						showTestData();
					}
					
					break;


				case 135:
					// In state 1, an 800x600 or 640x480 frame moves to state 2 (the 4:3 layout);
					// in state 2, widths 1280 and 1920 also set the HD (50) or UHD (300) label,
					// and 640x360 or 320x180 move back to 1.
					if(resolution == 1)
					{
						if(msg.arg1 == 800 && msg.arg2 == 600)
						{
							
							resolution = 2;
							handler.sendEmptyMessage(CHANGE_IMAGE_RATE);
						}
						else if(msg.arg1 == 640 && msg.arg2 == 480)
						{
							resolution = 2;
							handler.sendEmptyMessage(CHANGE_IMAGE_RATE);
						}
					}
					
					else 
					{
						if(msg.arg1 == 1280)
						{
							
							resolution = 1;
							showModel(50);
							handler.sendEmptyMessage(CHANGE_IMAGE_RATE);
						}
						else if(msg.arg1 == 1920)
						{
							resolution = 1;
							showModel(300);
							handler.sendEmptyMessage(CHANGE_IMAGE_RATE);
						}
						else if(msg.arg1 == 640 && msg.arg2 == 360)
						{
							
							resolution = 1;
							handler.sendEmptyMessage(CHANGE_IMAGE_RATE);
						}
						else if(msg.arg1 == 320 && msg.arg2 == 180)
						{
							resolution = 1;
							handler.sendEmptyMessage(CHANGE_IMAGE_RATE);
						}
					}
					

					break;



				// Codes 524 to 545 only change the wait text under the loading animation to the
				// current connection step.
				case 524:
					if(isViewShowing)
					{
						connectionInfo = getActivity().getResources()
								.getString(
										R.string.connection_info_Connecting_iCamera);
						showConnectingInfo();
					}
					break;
				case 526:
					// String concatenation, not addition: with arg1 -20 the code becomes "101" +
					// 120, which is "101120".
					errorCode = defarultErrorCode+(100 - msg.arg1);
					displayModelInfo(2, "TUTK_GET_SESSIONID_FAILED");
					break;

				case 535:
					
					connectionInfo = getActivity().getResources()
							.getString(
									R.string.connection_info_Authenticating);
					showConnectingInfo();
					break;

				case 540:
					connectionInfo = getActivity().getResources()
							.getString(
									R.string.connection_info_CreatingSession);
					showConnectingInfo();
					break;

				case 545:
					
					connectionInfo = getActivity().getResources()
							.getString(
									R.string.connection_info_Getting_data);
					showConnectingInfo();
					break;

				case 922:
					// Built the same way as in 526, but from arg2.
					errorCode = defarultErrorCode+(100 - msg.arg2);
					showTestData();
					displayModelInfo(2, "TUTK_AV_CREAT_FAILED");

					break;


				case 927:
					errorCode = "";
					showTestData();
					displayModelInfo(1, "TUTK_AV_CONNECT_MODEL");
					break;

				// Waits 300 ms before RECONNECT_CAMERA; onStop removes that pending message so it
				// cannot fire in the background.
				case 928:
					
					clearShowData();
					handler.sendEmptyMessageDelayed(RECONNECT_CAMERA, 300);

					break;

				// Clearing breakCount here means later breaks count from zero again.
				case CAMERA_CONNECT_SUCC:
					Log.d(TAG, "receive CAMERA_CONNECT_SUCC");
					breakCount = 0;
					Conn_Finish = 1;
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
					// Guarded because the views may already be detached when the timeout arrives.
					try
					{
						rv_ap_mode_main_timeout.setVisibility(View.VISIBLE);
						visibleWifi(false);					
					}
					catch(Exception e)
					{
						e.printStackTrace();
						Log.e(TAG, "handleMessage exception: "+e.getMessage());
					}
					
					
					break;
				case DISMISS_LOADING_DIALOG:
					Log.d(TAG, "receive DISMISS_LOADING_DIALOG");
					setLoadingVisible(false);
					break;
					
				// Also sent after 928; it clears the shown data and starts a new connection for
				// the current MAC.
				case RECONNECT_CAMERA:
					Log.e(TAG, "RECONNECT_CAMERA====");
					
					clearShowData();
					
					CameraControlClass.getInstance().startConnectCamera(L.currentCameraMac, iv_ap_mode_main, null, handler, 0);
					break;
				
				case CHANGE_IMAGE_RATE:
					Log.d(TAG, "the camera resolution has changed,the iamgeview has to be changed too");
					// Only portrait needs the aspect ratio recomputed, because the landscape
					// layout always fills the whole screen.
					if( getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					{
						
						setVideoView(totalViewHeight);
					}
					break;
					
				case GET_CAMERA_LOCAL_STORAGE_INFO:
					Log.i(TAG, "GET_CAMERA_LOCAL_STORAGE_INFO cameraInfo.getCameraType()="+cameraInfo.getCameraType());
					if(L.cameraList.get(L.currentCameraMac).getCameraType() != 2)
					{						
						getCameraLocalStorageInfo(handler);
					}	
					break;
					
				default:
					break;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.e(TAG+"handler", "err:"+e.getMessage());
			}
			
			
			// Returning false lets Handler's own handleMessage run as well, which does nothing
			// here.
			return false;
		}
	});

	private boolean isClickedBack = false;

	private boolean isClickedTimelapse = false;

	private String closeAudioText = "";

	private String closeSpeakerText = "";

	private String speakMutexText = "";

	private CannotOpenDialogOnClick cannotOnClick = new CannotOpenDialogOnClick();

	/**
	 * Receives the camera list from the UDP search, keyed by MAC; member users (jurisdiction "1")
	 * get no dialog, and admins reach isc3_upload with LAN true only when the current camera is
	 * found with a non-empty ID.
	 */
	Handler udp_handler = new Handler() 
    {  
        @Override  
        public void handleMessage(Message msg) 
        { 
        	Log.d(TAG+" udp_handler", "receive msg");
        	

        	cameraUDPList = (HashMap<String, ISC3>) msg.obj; 
        	
        	Log.i(TAG, "upd_handler user right="+C.getCurrentUser(TAG).getJurisdiction());
        	
			if(C.getCurrentUser(TAG).getJurisdiction().equals("1"))
			{
				Log.e(TAG, "user is member");
			}
			else
			{
				
				
				if(cameraUDPList != null && cameraUDPList.size()>0)
				{
					Log.d(TAG+" udp_handler", "cameraUDPList.size()==>>"+cameraUDPList.size());
					Iterator<String> iter = cameraUDPList.keySet().iterator();					
					while (iter.hasNext()) 
					{
						String key = iter.next();
						Log.d(TAG+"udp_handler", "key = "+ key+"  mac ="+cameraUDPList.get(key));
					}
					
					Log.d(TAG+"udp_handler", "L.currentCameraMac = "+L.currentCameraMac);
					// A camera that is missing, or has an empty ID, takes the non-LAN dialog path.
					ISC3 isc3 = cameraUDPList.get(L.currentCameraMac);
					if(isc3 == null || isc3.getiSC3ID().equals(""))
					{
						isc3_upload(curr_update_str,null,false);
					}
					else
					{
						isc3_upload(curr_update_str,isc3,true);
					}
					
				}
				else
				{
					isc3_upload(curr_update_str, null,false);
				}
				
				super.handleMessage(msg);  
			}
        }  
    };

	private CameraInfo upgradeCamera = null;

	private boolean isNeedCheckUpdate = true;

	private String curr_update_str = "";

	/**
	 * Firmware flow: GET_ISC3_URL with arg1 100 carries a map of version, url and update; a newer
	 * version leads either to the UDP search (file already on disk) or to DOWNLOAD_FILE.
	 */
	Handler progressHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == Fragment_AP_Mode_Main.GET_ISC3_URL)
			{
				
				if(msg.arg1 == 100)
				{
					Map<String ,String> returnMap = (Map<String ,String>) msg.obj;
					if(returnMap!=null)
					{
						int type;
						
						CameraInfo cam = upgradeCamera;
						String version = returnMap.get("version");
						// Without the camera recorded by getCameraUpdateStatus or a version, no
						// upgrade is considered.
						if(cam == null || version == null || version.equals(""))
						{
							Log.i(TAG+"GET_ISC3_URL", "cam="+cam+"    version="+version);
							return;
						}
						
						// Per the comment below, a result of 2 is the only one that leads to an
						// upgrade; isTest forces it.
						type = CommonMethod.compareVersion(version, cam.getFirmwareVersion());
						Log.i(TAG+"GET_ISC3_URL", "type="+type+"     version="+version+"    isc3.version="+cam.getFirmwareVersion());
						if(isTest)
						{
							type = 2;
						}
						//等于2的时候需要升级
						if(2 != type)
						{
							return;
						}
						
						String url = returnMap.get("url");
						String update = returnMap.get("update");
						String productM = cam.getProductModel();
						String filename = Firmware_Update.getFileName(productM, version);
						// Kept for udp_handler, which passes it to isc3_upload as the update code.
						curr_update_str = update;
						if(!filename.equals(""))
						{
							Log.i(TAG+"handleMessage","we have this Name="+filename);
							File of = new File(C.firmwareFilePath,filename+".img");
							// A firmware image already present under C.firmwareFilePath skips the
							// download.
							if(of != null && of.exists())
							{
								Log.i(TAG+"downLoadFile", "we have this file "+filename);
								firmware_Update.createUDP(udp_handler,cameraType);	
							}	
							else
							{
								this.sendEmptyMessage(DOWNLOAD_FILE);
							}
						}
						else
						{
							Log.i(TAG+"handleMessage","we don't have this Name="+filename+",need download");
							this.sendEmptyMessage(DOWNLOAD_FILE);
						}
					}
					else
					{
						Log.e(TAG+"progressHandler", "get ipu version URL returnMap is null");
					}
				}
				else
				{
					Log.e(TAG+"progressHandler", "get ipu version URL msg.arg2="+msg.arg1);
				}
			}
			// A separate if rather than else; since msg.what has one value, only one branch runs,
			// and DOWNLOAD_FILE may come from the sendEmptyMessage calls above.
			if(msg.what == Fragment_AP_Mode_Main.DOWNLOAD_FILE)
			{
				try
				{
					if(mReceiver == null)
					{
						mReceiver = new mServiceUIReceiver();
					}
					// This action must match the one mServiceUIReceiver checks, or progress and
					// completion broadcasts are ignored.
					IntentFilter mFilter = new IntentFilter("andon.isa.setting");
					getActivity().registerReceiver(mReceiver, mFilter);
			   		
					updateintent = new Intent(getActivity(),updateService.class);
			   		updateintent.setAction(updateService.isc3_type);
					// The service reads the camera from this static field, so it is set before
					// startService.
					updateService.cameraInfo = upgradeCamera;
			   		getActivity().startService(updateintent);
				   	ibtn_ap_mode_main_load.setText("开始下载");
				}
				catch(Exception e)
				{
					Log.e(TAG+ "udp_handler","Exception="+e.getMessage());
				}
				
			}
			super.handleMessage(msg);
		}
	};

	private DialogActivity dialog = new DialogActivity();

	/**
	 * Home-change push for IPU devices: the current IPU is updated and copied if it matches,
	 * otherwise every matching IPU in the user's list is updated.
	 */
	Handler.Callback Mqtt_Callback = new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			Log.d(TAG, "Mqtt_Callback msg.obj="+(String)msg.obj+"msg.waht="+msg.what);
			try
			{
				switch(msg.what)
				{
				case 9:
					MQTT_InHome in = MQTTControl.MQTT_InHome((String)msg.obj);
					Log.i(TAG, "MQTT_TYPE_INHOME hid="+in.getHid());
					Log.i(TAG, "MQTT_TYPE_INHOME act="+in.getAct());
					Log.i(TAG, "MQTT_TYPE_INHOME ipu="+in.getDeviceid());
					if(C.getCurrentIPU(TAG) != null && C.getCurrentIPU(TAG).getIpuID().equals(in.getDeviceid()))
					{
						C.getCurrentIPU(TAG).setHomeID("MQTT callback", in.getHid());
						CommonMethod.copyTempIpu(TAG);
						if(handler != null)
						{
							// Message 14 has no case in the main handler, so it falls to default
							// there.
							handler.sendEmptyMessage(14);
						}
						break;
					}
					for(IPU tempIpu : C.getCurrentUser(TAG).getIpuList())
					{
						if(in.getDeviceid().equals(tempIpu.getIpuID()))
						{
							tempIpu.setHomeID("MQTT callback", in.getHid());
						}
					}
					if(handler != null)
					{
						handler.sendEmptyMessage(14);
					}
					break;
				default:
					break;
				}
			}
			catch(Exception e)
			{
				Log.e(TAG, "mqttcallback err="+e.toString());
			}
			return false;
		}
	};

	Handler MQTT_handler = new Handler(Mqtt_Callback);

	/**
	 * Timelapse control: it takes the SD-card result of the button flow and the camera's
	 * running-task report (3742), and reconciles that report with timeLapseList and
	 * notificationState.
	 */
	Handler timelapseMainControlHandler = new Handler()
	{
		
		public void handleMessage(Message msg)
		{
			Log.i(TAG, "timelapseMainControlHandler recieve msg"+msg.what);
			switch(msg.what)
			{
				case GET_CAMERA_SD_CARD_INFO:
					if(msg.arg1 == 1)//监控设备连接成功
					{
						// A task is already running, so the connection is kept and the capturing
						// page opens instead of the create menu.
						if(runningTimeLapseID>0)//正在使用延时摄影
						{
							isNeedBreakConnection = false;
							dialogUtil.cancelProgress(TAG);//关闭连接对话框
							FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_2c_timelapse_capturing_photo2");
						}
						else//没有使用延时摄影，直接进入延时摄影功能
						{
							timelapse2();
						}							
					}
					else if(msg.arg1 == 2)//SD卡异常
					{
						// Each failure path clears isClickedTimelapse and the progress bar so that
						// the button works again.
						noSDCardWarningDialog();
						isClickedTimelapse = false;
						dialogUtil.cancelProgress(TAG);
					}
					else//超时
					{
						Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
						isClickedTimelapse = false;
						dialogUtil.cancelProgress(TAG);
					}
					break;
				case 3742://重置摄像头中的任务信息（运行中｜删除），重置本地任务信息，根据摄像头中当前运行的任务ID，更新本地当前任务拍摄信息
					//msg.arg1 = 0 无任务运行 msg.arg2 = timlapseTaskID
					//msg.arg1 = 1 任务运行，将protocol信息装载到本地任务的信息里
					if(msg.arg1 == 0)
					{
						runningTimeLapseID = -1;//将本地设备中的运行任务设置为无效
						resetLocalOldData(1);
					}
					else if(msg.arg1 == 1)
					{
						// Recorded before the lookup, so the ID is kept even when the task is
						// missing locally.
						runningTimeLapseID = msg.arg2;
						if(searchTimeLapseIndexFromList(msg.arg2)!=-1)//本地查询到此次任务
						{
							Log.i(TAG, "timelapseMainControlHandler 本地有此任务信息"+msg.arg2);
							// searchTimeLapseFromList also makes the found task the capturing
							// page's current task.
							searchTimeLapseFromList(msg.arg2).copyFromPotocol((byte[]) msg.obj);
							searchTimeLapseFromList(msg.arg2).isRunningTask = true;
						}
						else//本地无此任务信息
						{
							Log.i(TAG, "timelapseMainControlHandler 本地无此任务信息"+msg.arg2);
							resetLocalOldData(2);
							
							TimelapseTask tl = TimelapseTask.getFromPotocol(Fragment_AP_Mode_Main.cameraInfo.getCameraMAC(),"",(byte[]) msg.obj);//获取摄像头中的任务信息
							
							// Compares the task end time, less its zone offset, with now in
							// seconds; for example an end of 100000 and a zone of 60 minutes gives
							// 96400, and the task is kept only if that is still ahead of now.
							if(tl.getEndTimestampInSeconds() - tl.getTimezoneInMinutes()*60>System.currentTimeMillis()/1000)//满足存储条件
							{
								Fragment4_2c_timelapse_capturing_photo2.currentTimeLapseTask = tl;
								Log.i(TAG, ""+msg.arg2);
								Log.i(TAG, "getTaskID  "+tl.getTaskID());
								Log.i(TAG, "getTaskName  "+tl.getTaskName());
								Log.i(TAG, "getStartTimestampInSeconds  "+tl.getStartTimestampInSeconds());
								Log.i(TAG, "getEndTimestampInSeconds  "+tl.getEndTimestampInSeconds());
								Log.i(TAG, "getIntervalToTakePicture  "+tl.getIntervalToTakePicture());
								Log.i(TAG, "getTimezone  "+tl.getTimezoneInMinutes());
								Log.i(TAG, "getIntervalToTakePictureWhenPIRTriggered  "+tl.getIntervalToTakePictureWhenPIRTriggered());
								// createLocalFolder must run before picFolder is checked, or the
								// first frame would never be saved for a new task.
								tl.createLocalFolder();
								if(tl.picFolder.exists())
								{
									String filename = getTimeToFilename(Calendar.getInstance())+".jpg";
									try
									{
										// A connected link gives a fresh frame through
										// getScreenShot; otherwise the last displayed image is
										// saved and then released.
										if((cameraInfo.getConnectOBJ()!= null) && ((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess)
										{
											Bitmap bitmap = ((ISC3ConnectControl)cameraInfo.getConnectOBJ()).getScreenShot();
											
											File f = new File(tl.picFolder.getPath()+"/"+filename);
											
											Log.d(TAG+":saveSnapMyBitmap", "saveBitmap:" + f.getPath());
											
											OutputStream fOut = null;

											try 
											{
												f.createNewFile();
												fOut = new BufferedOutputStream(new FileOutputStream(f));
												
											}
											catch (Exception e) 
											{
												e.printStackTrace();
											}
											// The frame is written with PNG compression at quality
											// 100 into the timestamp-named file.
											bitmap.compress(Bitmap.CompressFormat.PNG, 100,
												fOut);
										
											try
											{
												fOut.flush();
											}
											catch (IOException e)
											{
												e.printStackTrace();
											}

											try
											{
												fOut.close();
											}
											catch (IOException e)
											{
												e.printStackTrace();
											}
										}	
										else if((cameraInfo.getConnectOBJ()!= null))
										{
											((ISC3ConnectControl)cameraInfo.getConnectOBJ()).saveLastImageToPath(tl.getPicPath(getActivity()),filename);
											Log.i(TAG+"createTLHandler", "保存最后一帧图像");
											((ISC3ConnectControl)cameraInfo.getConnectOBJ()).setImg_display(null);
										}
									} 
									catch (Exception e) 
									{
										e.printStackTrace();
									}
								}								
								try
								{
									// Writes a new log file for the task, after which the task is
									// marked running.
									tl.writeNewLogFile(0);
								} 
								catch (IOException e1)
								{
									e1.printStackTrace();
								}
								tl.isRunningTask = true;//将传入的任务标为运行
								// A task now runs, so state 3 moves to 1 and is persisted for the
								// other timelapse screens.
								if(notificationState==3)
								{
									notificationState = 1;
									//更新定时摄影状态
									try
									{
										Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(1,cameraInfo);
									} catch (IOException e)
									{
										e.printStackTrace();
									}								
								}
							}
							else//无拍摄信息，删除此无用任务
							{
								try
								{
									// A task whose end has already passed is deleted on the camera
									// and locally, and a state of 1 moves to 3.
									tl.delete(getActivity(), timelapseMainControlHandler, (ISC3ConnectControl) cameraInfo.getConnectOBJ());
									runningTimeLapseID = -1;
									
									if(notificationState==1)
									{
										notificationState = 3;
										Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(3,cameraInfo);
									}
								} catch (Exception e)
								{
									e.printStackTrace();
								}
							}
							
						}
					}
					else
					{
						// Any arg1 other than 0 or 1 is treated as a failed query.
						Log.i(TAG, ""+getResources().getString(R.string.connectCameraTimeout));
						Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
						isClickedTimelapse = false;
						dialogUtil.cancelProgress(TAG);
					}
					break;
				default:
					break;
			}
	}};

    /**
     * The order matters: setCameraInfo fills cameraInfo before cameraType and the sample rate are
     * read, and initUI needs cameraType and the inflated view before onClickEvent attaches the
     * listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        FragmentFactory.putFragment(getActivity(),3,"view_ap_mode_main");
        ((Act_HomePage)getActivity()).clearAndchosenSelection(3);
        Log.e(TAG+"onCreateView", "=========onCreateView 3=========");
        timeLapseList = new ArrayList<TimelapseTask>();
        setCameraInfo();   
        Log.e(TAG+"onCreateView", "=========cameraInfo type 4=========" +cameraInfo.getCameraType());
        if(cameraInfo!=null)
        {
        	 Log.e(TAG+"onCreateView", "=========cameraInfo type 5=========" +cameraInfo.getCameraType());
        	 cameraType = cameraInfo.getCameraType();
        	 
        	 // Talk-back sample rate: type 4 gets 8000 and type 5 gets 11025; any other type keeps
        	 // the field's default of 8000.
        	 if(cameraType== 4) 
        		mSampleRate=8000;
        	 else if(cameraType==5) 
        		mSampleRate=11025;
        }
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        DisplayMetrics dm = new DisplayMetrics();  
        // Records this page as the one last shown.
        SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.ICAMERASHOWFRAG, "view_ap_mode_main");
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
        
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Log.d(TAG, "screenWidth=" + screenWidth + ",screenHeight=" + screenHeight);
        // Lets the sensor rotate the page; onConfigurationChanged then switches layouts.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        view_ap_mode_main = inflater.inflate(R.layout.fragment4_2a_timer_monitor, container, false);
        kbs =  getResources().getString(R.string.download_kbs);
        dbm =  getResources().getString(R.string.signal_dBm);
        // The starting aspect comes from L.displayResolution; the 135 message may change it after
        // connecting.
        resolution = L.displayResolution;
        
        getShowMenu();
        
        Log.e(TAG + "onCreate", "resolution==" + resolution + ",isSHowMenu=" + isSHowMenu);
        failText = getResources().getString(R.string.comFai);
        initUI();
        

		// Only types 4 and 5 use timelapse, so only they scan local tasks and read the
		// notification state.
		if(cameraType== 4 || cameraType== 5)
		{
			 try {
			    	 getLocalTimeLapseData();
			     } catch (IOException e1) {
					e1.printStackTrace();
			     }
	        Log.i(TAG, "notificationState:获取前"+notificationState);
	        if(notificationState!=1||notificationState!=2||notificationState!=3)
	        {
	        	 try {
	        		 readTimelapseNotificationState();
			 	 } catch (IOException e) {
					e.printStackTrace();
				 }
	        }
	        // State 2 shows the red dot on both timelapse picture icons; states 1 and 3 hide it.
	        if(notificationState==3)
	        {
	        	iv_isc5_pic_notifacation.setVisibility(View.INVISIBLE);
	        	iv_isc5_pic_land_notifacation.setVisibility(View.INVISIBLE);
	        }
	        else if(notificationState==2)
	        {
	        	iv_isc5_pic_notifacation.setVisibility(View.VISIBLE);
	        	iv_isc5_pic_land_notifacation.setVisibility(View.VISIBLE);
	        }
	        else if(notificationState==1)
	        {
	        	iv_isc5_pic_notifacation.setVisibility(View.INVISIBLE);
	        	iv_isc5_pic_land_notifacation.setVisibility(View.INVISIBLE);
	        }
	        Log.i(TAG, "notificationState获取后:"+notificationState);
		}
        onClickEvent();
        isFinish = false;
        // 下载速度
        downloadDanwei = getActivity().getResources().getString(R.string.download_kbs);
        
        getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		// isViewShowing is still false here, so of clearShowData's steps only the field resets and
		// hiding the Wi-Fi icon take effect.
		clearShowData();
        return view_ap_mode_main;

    }

    /**
     * Builds the fixed CameraInfo this page uses (type 4), registers it in L.cameraList under its
     * MAC and makes that MAC current; the onCreateView steps that follow read all of this.
     */
    private void setCameraInfo()
    {
    	cameraInfo =new CameraInfo();
    	cameraInfo.setCameraMAC("000000000000");
    	cameraInfo.setCameraType(4);
    	 Log.e(TAG+"onCreateView", "=========cameraInfo type 1=========" +cameraInfo.getCameraType());
    	cameraInfo.setEnr("FFFFFFFFFFFFFFFF");
		cameraInfo.setSupportProtocolV4_3(true);
		cameraInfo.setCameraTypeInString("isc5", TAG);
		
		cameraInfo.setUid("YOUR_CAMERA_UID");
		L.currentCameraMac = cameraInfo.getCameraMAC();
		L.cameraList.put(cameraInfo.getCameraMAC(), cameraInfo);
		 Log.e(TAG+"onCreateView", "=========cameraInfo type 2=========" +cameraInfo.getCameraType());
    }

    // 查询相机SD卡信息
    protected void getCameraLocalStorageInfo(final Handler uiHandler)
    {
        // Asks a connected camera for its storage state; a 5000 reply runs the SD space check, and
        // a 1 reply is turned into a GET_CAMERA_SD_CARD_INFO message for uiHandler.
        Log.e(TAG, "getCameraSDCardInfo start");
        if (L.cameraList.get(L.currentCameraMac).getCameraType() != 2)
        {
            Handler handler = new Handler(new Handler.Callback()
            {
				@Override
                public boolean handleMessage(Message msg)
                {
                    if (msg.what == 5000)
                    { // 查询成功，检查相机SD卡空间
                        Log.e(TAG + "getCameraLocalStorageInfo", "查询成功");
                        // The space check runs only when the camera reports a card.
                        if (cameraInfo.isHasSDCard())
                        {
                            CheckCameraSDVolume();
                        }
                    }
                    else if (msg.what == 1)
                    { // 查询SD卡信息
                        Message message = new Message();
                        message.what = GET_CAMERA_SD_CARD_INFO;
                        if (msg.arg1 == 1)
                        {
                            byte[] localStorageStatus = (byte[]) msg.obj;
                            // Only a 22-byte reply is read; byte 10 equal to 1 means a card, and a
                            // reply of another length leaves arg1 at 0.
                            if (localStorageStatus != null && localStorageStatus.length == 22)
                            {
                                if (localStorageStatus[10] == 1)
                                {
                                    message.arg1 = 1; // 相机有SD卡
                                }
                                else
                                {
                                    message.arg1 = 2; // 相机没有SD卡
                                }
                            }
                        }
                        else
                        {
                            Log.e(TAG + "getCameraLocalStorageInfo", "返回值长度错误");
                            message.arg1 = 3; // 通讯失败
                        }
                        // Sent in every 1 case, including the arg1 0 case above.
                        uiHandler.sendMessage(message);
                    }
                    else if (msg.what == 2 || msg.what == 5001)
                    {
                        // 通讯失败
                        Log.e(TAG + "getCameraLocalStorageInfo", "通讯失败");
                    }
                    return false;
                }
            });

            // No request is sent unless the link is up; in that case only a log line is written.
            if (((ISC3ConnectControl) (L.cameraList.get(L.currentCameraMac).getConnectOBJ())).isConnectSuccess)
            {
                ((ISC3ConnectControl) (L.cameraList.get(L.currentCameraMac).getConnectOBJ())).getLocalStorageStatus(handler, L.cameraList.get(L.currentCameraMac));
            }
            else
            {
                Log.i(TAG + "getCameraLocalStorageInfo", getResources().getString(R.string.connectCameraTimeout));
            }

        }

    }

    /**
     * Warns about SD space: below 10 gives the full dialog (type 2), below 2000 the almost-full
     * dialog (type 1), and 2000 or more shows nothing; for example 5 gives full and 1500 gives
     * almost full.
     */
    protected void CheckCameraSDVolume()
    {
        if (cameraInfo.getAvailableSDCardVolume() < 10)
        { // 相机SD卡可用空间已满，无法录像
            DialogClickListener listener = new DialogClickListener(2);
            mDialog = mDialogAct.init(getActivity(), getString(R.string.camera_settings_local_video_sd_card_full_popup_title), // 标题
                    getString(R.string.camera_settings_local_video_sd_card_full_popup_text), // 内容
                    getString(R.string.camera_settings_local_video_sd_card_popup_close), "", listener, true);
        }
        else if (cameraInfo.getAvailableSDCardVolume() < 2000)
        { // 相机SD卡可用空间少于2000
            // The almost-full text is filled with the current camera's MAC through String.format.
            String str = String.format(getString(R.string.camera_settings_local_video_sd_card_full_popup_text),L.currentCameraMac);
            DialogClickListener listener = new DialogClickListener(1);
            mDialog = mDialogAct.init(getActivity(), getString(R.string.camera_settings_local_video_sd_card_almost_full_popup_title), // 标题
                    str, // 内容
                    getString(R.string.camera_settings_local_video_sd_card_popup_close), "", listener, true);
        }
    }

    @Override
    public void onDestroy()
    {
        Log.e(TAG, "onDestroy start");
        super.onDestroy();
    }

    /**
     * 获取菜单显示参数
     */
    private void getShowMenu()
    {
        // Defaults to 1, so the info menu is shown until the user hides it.
        int isShowLiveViewMenu = SharePreferenceOperator.getIntValue(getActivity(), PreferenceKey.USER_SHOW_LIVE_VIEW_MENU, 1);
       
        Log.d(TAG + "getShowMenu", "isShowLiveViewMenu==" + isShowLiveViewMenu);
        if (isShowLiveViewMenu == 1)
        {
            isSHowMenu = true;
        }
        else
        {
            isSHowMenu = false;
        }

    }

    /**
     * 加载isc5截图
     */
    private void showIsc5Screenshot(){
    	// Loads the default screenshot at 118x118, rounds it and sets it as the background of both
    	// picture icons, with the same foreground icon on top.
    	Bitmap bitmap = L.getScreenShotDefautPic(getActivity().getApplicationContext(), 118, 118);
        if (bitmap != null)
        {
        	Log.e(TAG, "图片的宽，高为：bitmap.getWidth()=" + bitmap.getWidth() + ",height=" + bitmap.getHeight());
            
        	Bitmap circleBp_port = L.getRoundedCornerBitmap(bitmap,58,58,29 );
        	Log.e(TAG, "生成的图片宽度和高度分别为：width=" + circleBp_port.getWidth() + ", height=" + circleBp_port.getHeight());
        	
        	iv_isc5_pic.setImageResource(R.drawable.isc5_screenshot_icon_iphone5);
        	iv_isc5_pic.setBackgroundDrawable(new BitmapDrawable(circleBp_port));
        	
        	iv_isc5_pic_land.setImageResource(R.drawable.isc5_screenshot_icon_iphone5);
        	iv_isc5_pic_land.setBackgroundDrawable(new BitmapDrawable(circleBp_port));
        	
        } 
    }

    /**
     * Same as showIsc5Screenshot; the save-success message 10 calls it.
     */
    private void showIsc3sScreenshot(){
    	
        Bitmap bitmap = L.getScreenShotDefautPic(getActivity().getApplicationContext(), 118, 118);
        if (bitmap != null)
        {
        	Log.e(TAG, "图片的宽，高为：bitmap.getWidth()=" + bitmap.getWidth() + ",height=" + bitmap.getHeight());
            
        	Bitmap circleBp_port = L.getRoundedCornerBitmap(bitmap,58,58,29 );
        	Log.e(TAG, "生成的图片宽度和高度分别为：width=" + circleBp_port.getWidth() + ", height=" + circleBp_port.getHeight());
        	
        	iv_isc5_pic.setImageResource(R.drawable.isc5_screenshot_icon_iphone5);
        	iv_isc5_pic.setBackgroundDrawable(new BitmapDrawable(circleBp_port));
        	
        	iv_isc5_pic_land.setImageResource(R.drawable.isc5_screenshot_icon_iphone5);
        	iv_isc5_pic_land.setBackgroundDrawable(new BitmapDrawable(circleBp_port));
        }
    }

    /**
     * Starts a fresh connection: all links are stopped and Conn_Finish reset before connecting the
     * current camera with the main handler, so its events land in the switch above.
     */
    private void dataProcess()
    {
    	Log.e(TAG , "*&*&*=========>开始！");    	
        CameraControlClass.getInstance();
        CameraControlClass.stopAllConnectCamera();
        Conn_Finish = 0;
        CameraControlClass.getInstance().startConnectCamera(cameraInfo.getCameraMAC(), iv_ap_mode_main, null, handler, 0);
        connectionInfo = getActivity().getResources().getString(R.string.connection_info_Connecting_iCamera);
        showConnectingInfo();
        displayDownloadRate();
        Log.e(TAG, "=========start==========");
        if (cameraInfo != null)
        {
            tv_ap_mode_main_title.setText("AP Mode");
            // The loading overlay goes up only when a connect object exists and is not yet
            // connected.
            if ((ISC3ConnectControl) (cameraInfo.getConnectOBJ()) != null)
            {
                if (!((ISC3ConnectControl) (cameraInfo.getConnectOBJ())).isConnectSuccess)
                {
                    setLoadingVisible(true);
                }
            }
        }
        else
        {
            Log.e(TAG, "camInfo为空！！！！！！！！！！");
        }

    }

	/**
	 * Finds every view, picks per-type backgrounds and bars, starts the loading animation and
	 * defers video sizing until the container has been measured.
	 */
	private void initUI() {
		iv_fragment_4_2a_show = (ImageButton) view_ap_mode_main.findViewById(R.id.iv_fragment_4_2a_show);
		tv_fragment_4_2a_hidden = (TextView) view_ap_mode_main.findViewById(R.id.tv_fragment_4_2a_hidden);
		tv_model = (TextView) view_ap_mode_main.findViewById(R.id.tv_model);
		iv_wifi = (ImageView) view_ap_mode_main.findViewById(R.id.iv_wifi);
		// The Wi-Fi icon stays hidden until a signal or a connection arrives.
		visibleWifi(false);//默认隐藏
		iv_select_icon = (ImageView) view_ap_mode_main.findViewById(R.id.iv_select_icon);
		tv_download_rate = (TextView) view_ap_mode_main.findViewById(R.id.tv_download_rate);
		tv_blank_for_position = (TextView) view_ap_mode_main.findViewById(R.id.tv_blank_for_position);
		tv_belowImageVIew = (TextView) view_ap_mode_main.findViewById(R.id.tv_belowImageVIew);
		rl_connection_info = (RelativeLayout) view_ap_mode_main.findViewById(R.id.rl_connection_info);
		rl_dragview = (RelativeLayout) view_ap_mode_main.findViewById(R.id.rl_dragview);
		rl_fragment4_2a_video = (RelativeLayout) view_ap_mode_main.findViewById(R.id.rl_fragment4_2a_video);
		ibtn_ap_mode_main_setting = (TextView) view_ap_mode_main.findViewById(R.id.ibtn_timer_monitor_setting);
		tv_ap_mode_main_overview = (TextView) view_ap_mode_main.findViewById(R.id.tv_timer_monitor_overview);
		iv_ap_mode_main_overview_red = (ImageView) view_ap_mode_main.findViewById(R.id.iv_stimer_monitor_red);
		iv_sap_mode_main_new = (ImageView) view_ap_mode_main.findViewById(R.id.iv_stimer_monitor_new);
		iv_ap_mode_main = (DragImageView) view_ap_mode_main.findViewById(R.id.iv_timer_monitor);
		btn_ap_mode_main_cut = (Button) view_ap_mode_main.findViewById(R.id.btn_timer_monitor_cut);
		btn_ap_mode_main_vol = (Button) view_ap_mode_main.findViewById(R.id.btn_timer_monitor_vol);
		iv_ap_mode_main_browse = (ImageView) view_ap_mode_main.findViewById(R.id.iv_timer_monitor_browse);
		ibtn_ap_mode_main_load = (TextView) view_ap_mode_main.findViewById(R.id.ibtn_timer_monitor_load);
		tv_ap_mode_main_title = (TextView) view_ap_mode_main.findViewById(R.id.tv_timer_monitor_title);
		rl_shishiliulan = (RelativeLayout) view_ap_mode_main.findViewById(R.id.rl_shishiliulan);
		iv_ap_mode_main_land_right = (RelativeLayout) view_ap_mode_main.findViewById(R.id.iv_timer_monitor_land_right);
		ll_fragment4_2a_bottom = (RelativeLayout) view_ap_mode_main.findViewById(R.id.ll_fragment4_2a_bottom);
		iv_ap_mode_main_land_browse = (ImageView) view_ap_mode_main.findViewById(R.id.iv_timer_monitor_land_browse);
		btn_ap_mode_main_land_cut = (Button) view_ap_mode_main.findViewById(R.id.btn_timer_monitor_land_cut);
		btn_ap_mode_main_land_vol = (Button) view_ap_mode_main.findViewById(R.id.btn_timer_monitor_land_vol);
		rl_fragment4_2a_title = (RelativeLayout) view_ap_mode_main.findViewById(R.id.rl_fragment4_2a_title);
		iv_ap_mode_main_loading_quan = (ImageView) view_ap_mode_main.findViewById(R.id.iv_timer_monitor_loading_quan);
		iv_ap_mode_main_loading_big = (ImageView) view_ap_mode_main.findViewById(R.id.iv_timer_monitor_loading_big);
		iv_ap_mode_main_loading_bg = (ImageView) view_ap_mode_main.findViewById(R.id.iv_timer_monitor_loading_bg);
		rv_ap_mode_main_loading = (RelativeLayout) view_ap_mode_main.findViewById(R.id.rv_timer_monitor_loading);
		rv_ap_mode_main_timeout = (RelativeLayout) view_ap_mode_main.findViewById(R.id.rv_timer_monitor_timeout);

		ll_fragment4_2a_bottom_isc5 = (LinearLayout) view_ap_mode_main.findViewById(R.id.ll_fragment4_2a_bottom_isc5);
		iv_isc5_speaker = (ImageView) view_ap_mode_main.findViewById(R.id.iv_isc5_speaker);
		iv_isc5_audio = (ImageView) view_ap_mode_main.findViewById(R.id.iv_isc5_audio);
		iv_isc5_pic = (ImageView) view_ap_mode_main.findViewById(R.id.iv_isc5_pic);
		iv_isc5_screenshot = (ImageView) view_ap_mode_main.findViewById(R.id.iv_isc5_screenshot);
		iv_isc5_timelapse = (ImageView) view_ap_mode_main.findViewById(R.id.iv_isc5_timelapse);
		iv_isc5_speaker_land = (ImageView) view_ap_mode_main.findViewById(R.id.iv_isc5_speaker_land);
		iv_isc5_audio_land = (ImageView) view_ap_mode_main.findViewById(R.id.iv_isc5_audio_land);
		iv_isc5_pic_land = (ImageView) view_ap_mode_main.findViewById(R.id.iv_isc5_pic_land);
		iv_isc5_screenshot_land = (ImageView) view_ap_mode_main.findViewById(R.id.iv_isc5_screenshot_land);

		iv_isc5_pic_notifacation = (ImageView) view_ap_mode_main.findViewById(R.id.iv_isc5_pic_notifacation);
		iv_isc5_pic_land_notifacation = (ImageView) view_ap_mode_main.findViewById(R.id.iv_isc5_pic_land_notifacation);

		rl_fragment4_2a_right_isc5 = (LinearLayout) view_ap_mode_main.findViewById(R.id.rl_fragment4_2a_right_isc5);
		// The timelapse-created banner applies only to type 4.
		if (cameraType == 4) {
			showNotification();
		}
		if (cameraType == 2) {
			iv_ap_mode_main_loading_bg.setImageResource(R.drawable.isc3_view_bg_img);
		} else if (cameraType == 4) {
			iv_ap_mode_main_loading_bg.setImageResource(R.drawable.isc5_view_big_img);
		} else if (cameraType == 5) {
			iv_ap_mode_main_loading_bg.setImageResource(R.drawable.isc3_view_bg_img);
		}
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.INVISIBLE);//隐藏底部按钮

		anim_progress_rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
		anim_progress_scale = AnimationUtils.loadAnimation(getActivity(), R.anim.scale);
		startAnimation();

		final ViewTreeObserver vto_text1 = rl_fragment4_2a_video.getViewTreeObserver();
		// The container has no height before its first layout, so sizing waits for a pre-draw with
		// a height above 0 and then removes the listener, which makes it run once.
		vto_text1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				totalViewHeight = rl_fragment4_2a_video.getMeasuredHeight();
				Log.e(TAG, "totalViewHeight==" + totalViewHeight);
				if (totalViewHeight > 0) {
					setVideoView(totalViewHeight);
					rl_fragment4_2a_video.getViewTreeObserver().removeOnPreDrawListener(this);
				}
				// Returning true lets the frame draw even when the height is still 0.
				return true;
			}
		});

		showTestData();
		displayModelInfo(1, "initUI");

		tv_fragment4_2a_update_hint = (TextView) view_ap_mode_main.findViewById(R.id.tv_fragment4_2a_update_hint);
		iv_fragment4_2a_update_row = (ImageView) view_ap_mode_main.findViewById(R.id.iv_fragment4_2a_update_row);

		rl_playmodelsetting = (RelativeLayout) view_ap_mode_main.findViewById(R.id.rl_playmodelsetting);

		tv_selectPlayerModel = (TextView) view_ap_mode_main.findViewById(R.id.tv_selectPlayerModel);
		tv_playmodel_TopSpeed = (TextView) view_ap_mode_main.findViewById(R.id.tv_playmodel_TopSpeed);
		tv_playmodel_Fluency = (TextView) view_ap_mode_main.findViewById(R.id.tv_playmodel_Fluency);
		tv_playmodel_HD = (TextView) view_ap_mode_main.findViewById(R.id.tv_playmodel_HD);
		tv_playmodel_UHD = (TextView) view_ap_mode_main.findViewById(R.id.tv_playmodel_UHD);
		tv_playmodel_360p = (TextView) view_ap_mode_main.findViewById(R.id.tv_playmodel_360p);
		// The play-model dropdown starts closed; togglePlayModel relies on INVISIBLE, not GONE, as
		// its closed state.
		isBitRateSelectDropDownShown(false);

		tv_ap_mode_main_loading_text_connect = (TextView) view_ap_mode_main.findViewById(R.id.tv_timer_monitor_loading_text_connect);
		tv_ap_mode_main_loading_text_wait = (TextView) view_ap_mode_main.findViewById(R.id.tv_timer_monitor_loading_text_wait);
		showModel(L.displayStatus);
		inVisibleUpdate();
		// Type 2 uses the classic bottom bar without UHD or 360p; type 4 uses the newer bar with
		// the same limits; type 5 shows UHD and 360p and hides Fluency and TopSpeed.
		if (cameraType == 2) {
			ll_fragment4_2a_bottom.setVisibility(View.VISIBLE);
			ll_fragment4_2a_bottom_isc5.setVisibility(View.INVISIBLE);
			tv_playmodel_UHD.setVisibility(View.GONE);
			tv_playmodel_360p.setVisibility(View.GONE);
		} else if (cameraType == 4) {
			ll_fragment4_2a_bottom.setVisibility(View.INVISIBLE);
			ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);
			tv_playmodel_UHD.setVisibility(View.GONE);
			tv_playmodel_360p.setVisibility(View.GONE);

		} else if (cameraType == 5) {
			ll_fragment4_2a_bottom.setVisibility(View.INVISIBLE);
			ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);
			tv_playmodel_UHD.setVisibility(View.VISIBLE);
			tv_playmodel_360p.setVisibility(View.VISIBLE);
			tv_playmodel_TopSpeed.setVisibility(View.GONE);
			tv_playmodel_Fluency.setVisibility(View.GONE);
		}
		((Act_HomePage) getActivity()).setslideMenuEnable(true);

	}

	private void startAnimation() {
		iv_ap_mode_main_loading_quan.startAnimation(anim_progress_rotate);
		iv_ap_mode_main_loading_big.startAnimation(anim_progress_scale);
	}

	private void stopAnimation() {
		iv_ap_mode_main_loading_quan.clearAnimation();
		iv_ap_mode_main_loading_big.clearAnimation();
	}

	/**
	 * Portrait layout, applied only while visible: the video width is the screen width, the height
	 * follows the resolution, and the spare height is split two thirds above the video and one
	 * third below.
	 */
	private void setVideoView(int totalHeight) {
		Log.e(TAG, "setVideoView===,totalHeight=" + totalHeight);
		if (isViewShowing) {
			quitFullScreen();
			getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.INVISIBLE);//隐藏底部按钮
			tv_belowImageVIew.setVisibility(View.VISIBLE);
			tv_blank_for_position.setVisibility(View.VISIBLE);
			rl_connection_info.setVisibility(View.VISIBLE);

			view_width = screenWidth;
			// 16:9 for resolution 1, otherwise 4:3
			if (resolution == 1) {
				// Example: a width of 1080 gives 1080*9/16 = 607 in integer division; in the 4:3
				// case it gives 1080*3/4 = 810.
				view_height = screenWidth * 9 / 16;
			} else {
				view_height = screenWidth * 3 / 4;
			}

			// Example: a total of 1200 and a video of 607 leave 593; 593/3 is 197, so 394 goes
			// above and 197 below.
			int textHeight = (totalHeight - view_height) / 3 * 2;
			int blowHeight = (totalHeight - view_height) / 3;
			tv_blank_for_position.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, textHeight));
			tv_belowImageVIew.setHeight(blowHeight);

			// The container is stretched to the measured total and anchored between the update
			// hint and the bottom bar of the type.
			RelativeLayout.LayoutParams linear = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, totalHeight);
			if (cameraType == 2) {
				linear.addRule(RelativeLayout.ABOVE, R.id.ll_fragment4_2a_bottom);
			} else if (cameraType == 4) {
				linear.addRule(RelativeLayout.ABOVE, R.id.ll_fragment4_2a_bottom_isc5);
			} else if (cameraType == 5) {
				linear.addRule(RelativeLayout.ABOVE, R.id.ll_fragment4_2a_bottom_isc5);
			}
			linear.addRule(RelativeLayout.BELOW, R.id.tv_fragment4_2a_update_hint);
			rl_fragment4_2a_video.setLayoutParams(linear);

			RelativeLayout.LayoutParams linear_four = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 33));
			linear_four.addRule(RelativeLayout.ABOVE, R.id.rl_dragview);
			rl_connection_info.setLayoutParams(linear_four);
			Log.d(TAG, "textHeight=" + textHeight + ",blowHeight=" + blowHeight + ",totalHeight=" + totalHeight + ",viewHeight=" + view_height);
			RelativeLayout.LayoutParams linear_3 = new RelativeLayout.LayoutParams(view_width, view_height);
			linear_3.addRule(RelativeLayout.ABOVE, R.id.tv_belowImageVIew);
			linear_3.addRule(RelativeLayout.BELOW, R.id.tv_blank_for_position);
			rl_dragview.setLayoutParams(linear_3);

			// The same centred params go to the video and to the loading and timeout overlays so
			// that they cover exactly the same area.
			RelativeLayout.LayoutParams params;
			params = new RelativeLayout.LayoutParams(view_width, view_height);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);

			params.addRule(RelativeLayout.CENTER_HORIZONTAL);

			iv_ap_mode_main.setLayoutParams(params);
			iv_ap_mode_main.setScaleType(ImageView.ScaleType.CENTER_CROP);// 设置为全屏， 宽高比不变，显示最大图

			iv_ap_mode_main.setScreen_H(view_height);
			iv_ap_mode_main.setScreen_W(view_width);
			iv_ap_mode_main.setmActivity(getActivity());

			rv_ap_mode_main_loading.setLayoutParams(params);
			rv_ap_mode_main_timeout.setLayoutParams(params);
			if (isSHowMenu) {
				rl_connection_info.setVisibility(View.VISIBLE);
				iv_fragment_4_2a_show.setVisibility(View.GONE);
			} else {
				rl_connection_info.setVisibility(View.INVISIBLE);
				iv_fragment_4_2a_show.setVisibility(View.VISIBLE);
			}
			if (cameraType == 2) {
				ll_fragment4_2a_bottom.setVisibility(View.VISIBLE);
			} else if (cameraType == 4) {
				ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);
			} else if (cameraType == 5) {
				ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Landscape layout: full-screen flag set, spacers and info bar removed, and every video layer
	 * sized to the full display metrics.
	 */
	private void setLandVideoView() {
		Log.e(TAG, "setLandVideoView===");
		setFullScreen();
		tv_belowImageVIew.setVisibility(View.GONE);
		tv_blank_for_position.setVisibility(View.GONE);
		rl_connection_info.setVisibility(View.GONE);
		iv_fragment_4_2a_show.setVisibility(View.GONE);

		DisplayMetrics outMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		RelativeLayout.LayoutParams params;

		params = new RelativeLayout.LayoutParams(outMetrics.widthPixels, outMetrics.heightPixels);
		rl_fragment4_2a_video.setLayoutParams(params);
		rl_dragview.setLayoutParams(params);
		iv_ap_mode_main.setLayoutParams(params);
		iv_ap_mode_main.setScaleType(ImageView.ScaleType.CENTER_CROP);// 设置为全屏， 宽高比不变，显示最大图

		rv_ap_mode_main_loading.setLayoutParams(params);
		rv_ap_mode_main_timeout.setLayoutParams(params);
		Log.i(TAG, "outMetrics.widthPixels=" + outMetrics.widthPixels + "outMetrics.heightPixels=" + outMetrics.heightPixels);

		iv_ap_mode_main.setScreen_H(outMetrics.heightPixels);
		iv_ap_mode_main.setScreen_W(outMetrics.widthPixels);
		iv_ap_mode_main.setmActivity(getActivity());

	}

	/**
	 * Wires every button; most paths check the link first, and leaving the page sets
	 * isNeedBreakConnection and breakCount so that onStop and the break counter behave as wanted.
	 */
	private void onClickEvent() {
		
		tv_ap_mode_main_overview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		
		ibtn_ap_mode_main_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the rights check, so even a refused tap keeps the connection on the
				// next onStop.
				isNeedBreakConnection = false;
				if(C.getCurrentUser(TAG).getJurisdiction().equals("1")){
					Toast.makeText(getActivity(), getResources().getString(R.string.You_are_not_the_administrator), Toast.LENGTH_SHORT).show();
				}else{
					isFinish = false;
					// -1 freezes the break counter while the settings page is in front.
					breakCount = -1; 
					FragmentFactory.getFragmentInstance(Fragment_AP_Mode_Main.this.getFragmentManager(), "fragment4_1_1_camera_settings");
				}
			}
		});
		
		
		btn_ap_mode_main_cut.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				screenshots(); 
			}
		});
		
		btn_ap_mode_main_land_cut.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				screenshots(); 
			}
		});
		
		
		btn_ap_mode_main_vol.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				Log.d(TAG+"btn_ap_mode_main_vol", "click audio button");
				toggleAudio(!isAudioOpen);
			}
		});
		
		btn_ap_mode_main_land_vol.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG+"btn_ap_mode_main_land_vol", "click audio button");
				toggleAudio(!isAudioOpen);
			}
		});
		
		iv_ap_mode_main_browse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntoSnapshot();
			}
		});
		
		iv_ap_mode_main_land_browse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntoSnapshot();

			}
		});
		rv_ap_mode_main_timeout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry after a timeout: the panel is hidden, the count reset and a new connection
				// started under the loading overlay.
				rv_ap_mode_main_timeout.setVisibility(View.GONE);
				breakCount = 0;
				CameraControlClass.getInstance().startConnectCamera(L.currentCameraMac, iv_ap_mode_main,null,handler,0);
				setLoadingVisible(true);
			}
		});
		tv_fragment4_2a_update_hint.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG+"tv_fragment4_2a_update_hint", "onclicked,go to update");
				// Opens the update activity with turnType 2, the same value the update dialog
				// sets.
				Camera_Update.turnType = 2;
				FragmentFactory.FragmentToAct(getActivity(), Camera_Update.class);
				isFinish =true;
			}
		});
		tv_playmodel_Fluency.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isBitRateSelectDropDownShown(false);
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
				// On a connection model of "2" (shown as LAN), UHD requests model 100; otherwise
				// it requests 300.
				if(L.cameraList.get(L.currentCameraMac).getConnectionModel("showTestData").equalsIgnoreCase("2")){
					setPlayModel(100);
				}else{
					setPlayModel(300);
				}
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
		tv_selectPlayerModel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "tv_selectPlayerModel onClick");
				togglePlayModel();
			}
		});
		iv_fragment_4_2a_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG+"iv_fragment_4_2a_show", "onclicked start");
				// The preference is written before getShowMenu so that isSHowMenu picks up the new
				// value at once.
				SharePreferenceOperator.setIntValue(getActivity(), PreferenceKey.USER_SHOW_LIVE_VIEW_MENU, 1);
				iv_fragment_4_2a_show.setVisibility(View.INVISIBLE);
				rl_connection_info.setVisibility(View.VISIBLE);
				getShowMenu();
			}
		});
		tv_fragment_4_2a_hidden.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG+"tv_fragment_4_2a_hidden", "onclicked start");
				SharePreferenceOperator.setIntValue(getActivity(), PreferenceKey.USER_SHOW_LIVE_VIEW_MENU, 0);
				iv_fragment_4_2a_show.setVisibility(View.VISIBLE);
				rl_connection_info.setVisibility(View.INVISIBLE);
				isBitRateSelectDropDownShown(false);
				getShowMenu();
			}
		});
		
		iv_isc5_audio.setOnClickListener(new OnClickListener() {
			@Override 
			public void onClick(View v) {
				toggleAudio(!isAudioOpen);
			}
		});
		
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

		iv_isc5_timelapse.setOnClickListener(new OnClickListener() {
			@Override 
			public void onClick(View v) {
				Log.d(TAG+" iv_isc5_timelapse", "clicked");
				cameraInfo = L.cameraList.get(L.currentCameraMac);  
				// isClickedTimelapse blocks repeat taps until a result or failure clears it; two
				// requests go out, the running-task query and the SD-card check.
				if(!isClickedTimelapse){
					isClickedTimelapse = true;
					dialogUtil = PDialogUtil.getInstance();
					dialogUtil.showProgressbar(getActivity(),rl_dragview, null);
					getCameraTimeLapse(timelapseMainControlHandler,cameraInfo);
					Log.i(TAG, "");
					// For type 5 the SD result is made up from the cached isHasSDCard instead of
					// asking the camera.
					if(cameraInfo.getCameraType() != 5){
						getCameraSDCardInfo(timelapseMainControlHandler);
					}else{
						android.os.Message msg = new android.os.Message();
						msg.what = GET_CAMERA_SD_CARD_INFO;
						msg.arg1 = cameraInfo.isHasSDCard() ? 1 : 2;
						timelapseMainControlHandler.sendMessage(msg);
					}
				}else{
					Log.e(TAG,"Timelapse 防止多次点击触发啦");
				}
			}
		});
		
		
		iv_isc5_audio_land.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleAudio(!isAudioOpen);
			}
		});
		iv_isc5_pic_land.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntoTimelpasePicture();
			}
		});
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
		
		tv_ap_mode_main_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isFinish = false;
				// -1 freezes the break counter while the zone page is shown.
				breakCount = -1;
				Fragment_4_2E_1_activity_zone.fromPage = "view_ap_mode_main";
				FragmentFactory.getFragmentInstance(getFragmentManager(), "set_alert_zoon");
			}
		});
	}

	/**
	 * Opens the timelapse main page only on a live link, keeping the connection and setting
	 * breakCount to -2, which case 110 counts only once, to -1, where it then stays.
	 */
	protected void timelapse(){
		if(cameraInfo != null){
			if(((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess){
				Toast.makeText(getActivity(), getResources().getString(R.string.isc5_timelapse_getting_timelapse_info), Toast.LENGTH_SHORT).show();
				Log.i(TAG, "mac="+cameraInfo.getCameraMAC());
				Log.i(TAG, "ip="+cameraInfo.getCameraIP());
				isNeedBreakConnection = false;
				FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_2c_timelapse_main");
				isFinish = true;
				breakCount = -2;
			}else{
				Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
			} 
		}
	}

	/**
	 * Opens the create menu for cameraInfo on a live link; a dead link only gets the timeout
	 * toast, and the progress bar stays up.
	 */
	protected void timelapse2() {
		if(cameraInfo != null){
			if(!((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess){
				Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
			}else{
				dialogUtil.cancelProgress(TAG);
				Log.i(TAG, "mac="+cameraInfo.getCameraMAC());
				Log.i(TAG, "ip="+cameraInfo.getCameraIP());
				isNeedBreakConnection = false;
				Fragment4_2c_timelapse_create_menu_2a.camInfo = cameraInfo;
				FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_2c_timelapse_create_menu_2a");
				isFinish = true; 
				breakCount = -2;
			}
		}
	}

	/**
	 * Shows one of three notice dialogs (1 audio, 2 talk-back, 3 mutex); each is built on its
	 * first use and only shown again later if it is hidden.
	 */
	private void showCannotOpenDialog(int closeType){
		if(speakMutexText.equals("")){
			speakMutexText = getResources().getString(R.string.speak_mutex);
		}
		if(closeType == 1){
			if(closeAudioDialog == null){
				closeAudioDialog = dialog.init(getActivity(), "", closeAudioText,getResources().getString(R.string.OK), null, cannotOnClick, true);
			}else{
				if(!closeAudioDialog.isShowing()){
					closeAudioDialog.show();
				}
			}
		}else if(closeType == 2){
			if(closeSpeakDialog == null){
				closeSpeakDialog = dialog.init(getActivity(), "", closeSpeakerText,getResources().getString(R.string.OK), null, cannotOnClick, true);
			}else{
				if(!closeSpeakDialog.isShowing()){
					closeSpeakDialog.show();
				}
			}
		}else if(closeType == 3){
			if(speakMutexDialog == null){
				speakMutexDialog = dialog.init(getActivity(), "", speakMutexText,getResources().getString(R.string.OK), null, cannotOnClick, true); 
			}else{
				if(!speakMutexDialog.isShowing()){
					speakMutexDialog.show();
				} 
			}
		}
	}

	/** 开关音频方法
	 * 
	 * @param isOpen	是否打开
	 */
	private void toggleAudio(boolean isOpen) {
		// Needs a connected link; channel calls use (1, 2) to open and (2, 2) to close, and the
		// icon changes before the request goes out.
		if(cameraInfo != null){
			if(((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess){ 
				// Talk-back is closed before audio changes either way. It is closed directly here
				// rather than through toggleSpeak, so the two methods never call each other.
				if(isSpeakOpen){
					setSpeakerStatus(false);
					stopSpeaker();
					isSpeakOpen = false;
				}
				if(isOpen){
					Log.d(TAG+"btn_ap_mode_main_land_vol", "open audio, sample rate="+mSampleRate);
					setAudioStatus(true);
					((ISC3ConnectControl)cameraInfo.getConnectOBJ()).openCloseChannel(1, 2);
					isAudioOpen = true; 
				}else{
					Log.d(TAG+"btn_ap_mode_main_land_vol", "stop audio, sample rate="+mSampleRate);
					setAudioStatus(false);
					AudioDataProcess.getAudioDataProcessInstance().stop(); 
					isAudioOpen = false;
					((ISC3ConnectControl)cameraInfo.getConnectOBJ()).openCloseChannel(2, 2);
				}
			}else{
				Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
			}
		}

	}

	/** 设置音频按钮图标状态
	 * 
	 * @param isOpen	是否打开
	 */
	private void setAudioStatus(boolean isOpen){
		// Icons change only while the page is visible; type 2 swaps button backgrounds, types 4
		// and 5 swap the audio images.
		if(isViewShowing){
			if (isOpen) {
				if(cameraType == 2){
					btn_ap_mode_main_land_vol.setBackgroundResource(R.drawable.monitor_vol_focused);
					btn_ap_mode_main_vol.setBackgroundResource(R.drawable.monitor_vol_focused);
				}else if(cameraType == 4){
					iv_isc5_audio.setImageResource(R.drawable.isc5_icon_18);
					iv_isc5_audio_land.setImageResource(R.drawable.isc5_icon_18);
				}else if(cameraType == 5){
					iv_isc5_audio.setImageResource(R.drawable.isc5_icon_18);
					iv_isc5_audio_land.setImageResource(R.drawable.isc5_icon_18);
				}
			} else {
				if(cameraType == 2){
					btn_ap_mode_main_land_vol.setBackgroundResource(R.drawable.monitor_vol_pressed);
					btn_ap_mode_main_vol.setBackgroundResource(R.drawable.monitor_vol_pressed);
				}else if(cameraType == 4){
					iv_isc5_audio.setImageResource(R.drawable.isc5_icon_07);
					iv_isc5_audio_land.setImageResource(R.drawable.isc5_icon_07);
				}else if(cameraType == 5){
					iv_isc5_audio.setImageResource(R.drawable.isc5_icon_07);
					iv_isc5_audio_land.setImageResource(R.drawable.isc5_icon_07);
				}
			}
		}
	}

	/** 开关对讲方法
	 * 
	 * @param isOpen	是否打开
	 */
	private void toggleSpeak(boolean isOpen){
		// Needs a connected link; open audio is switched off first, so talk-back and audio never
		// run together.
		Log.e(TAG+"toggleSpeak", "current stauts="+isSpeakOpen+"  isOpen="+isOpen);
		if(cameraInfo != null){
			if(!((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess){
				Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
			}else{
				if(isAudioOpen){
					toggleAudio(false);
				}
				
				setSpeakerStatus(isOpen);
				if(isOpen){
					startSpeaker();
					isSpeakOpen = true;
				}else{
					stopSpeaker();
					isSpeakOpen = false;
				}
			}
		}
	}

	/**
	 * Passes the main handler, so the open result comes back as 125 or 126.
	 */
	private void startSpeaker() {
		ISC3ConnectControl connectControl=(ISC3ConnectControl) cameraInfo.getConnectOBJ();
		if(connectControl!=null && connectControl.isConnectSuccess){
			connectControl.startSpeak(handler,mSampleRate);
		} 
		
	}

	private void stopSpeaker() {
		ISC3ConnectControl connectControl=(ISC3ConnectControl) cameraInfo.getConnectOBJ();
		if(connectControl!=null && connectControl.isConnectSuccess){
			connectControl.stopSpeak(mSampleRate);
		} 
		
	}

	/**
	 * Stops the talk-back server instead of the session; the 126 failure case uses it.
	 */
	private void stopSpeakerServer() {
		ISC3ConnectControl connectControl=(ISC3ConnectControl) cameraInfo.getConnectOBJ();
		if(connectControl!=null && connectControl.isConnectSuccess){
			connectControl.stopSpeakServer(mSampleRate);
		} 
		
	}

	/**
	 * Unlike setAudioStatus, this ignores the camera type and always updates the newer-bar speaker
	 * icons.
	 */
	private void setSpeakerStatus(boolean isOpen) {
		if(!isViewShowing)
			return; 
		if(isOpen){ 
		  iv_isc5_speaker.setImageResource(R.drawable.isc5_icon_20);
		  iv_isc5_speaker_land.setImageResource(R.drawable.isc5_icon_20);
		}else{ 
			iv_isc5_speaker.setImageResource(R.drawable.isc5_icon_09);
			iv_isc5_speaker_land.setImageResource(R.drawable.isc5_icon_09);
		}
		
	}

	 /**
	  * On a live link, toggles the dropdown between VISIBLE and INVISIBLE.
	  */
	 private void togglePlayModel() {
		 Log.i(TAG, "togglePlayModel");
			if(cameraInfo==null){
				return;
			}
			if (!((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess){// 连接不成功
				Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
			}else{ 
				if (rl_playmodelsetting.getVisibility()==RelativeLayout.INVISIBLE) {
					isBitRateSelectDropDownShown(true); 
				}else{
					isBitRateSelectDropDownShown(false); 
				}
			} 
		}

	/**
	 * Skips the request when nothing would change; otherwise it saves the old model, switches
	 * label and choices at once and locks them until the 121 reply arrives.
	 */
	private void setPlayModel(int model) {
		if(model==L.displayStatus){ 
			return;
		}
		if(cameraInfo==null){
			return;
		}
		if (!((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess){// 连接不成功
			Log.d(TAG+" fx setPlayMode", "camera not connected");
			return;
		}
		enableSetPlayModel(false);
		tempPlayModel=L.displayStatus; 
		L.setDisplayStatus(getActivity(), model);
		showModel(model);
		((ISC3ConnectControl)cameraInfo.getConnectOBJ()).setDisplayStatus(false,handler,model,false);
	}

	/**
	 * Locks or unlocks every play-model option and the dropdown header together.
	 */
	private void enableSetPlayModel(boolean isEnable){
		 tv_playmodel_Fluency.setEnabled( isEnable);
		  tv_playmodel_HD.setEnabled( isEnable);
		  tv_playmodel_UHD.setEnabled( isEnable);
		  tv_playmodel_TopSpeed.setEnabled( isEnable);
		  tv_playmodel_360p.setEnabled( isEnable);
		  tv_selectPlayerModel.setEnabled( isEnable);
		Log.d(TAG+" enableSetPlayModel", "isEnable="+ isEnable);
	}

	/**
	 * All options are reset to the normal colour, then the chosen one is highlighted; 100 and 300
	 * share the UHD label, and values without a branch leave the label unchanged.
	 */
	private void showModel(int model) {
		tv_playmodel_HD.setTextColor(getResources().getColor(
				R.color.connection_model_text_color)); 
		tv_playmodel_Fluency.setTextColor(getResources().getColor(
				R.color.connection_model_text_color)); 
		tv_playmodel_TopSpeed.setTextColor(getResources().getColor(
				R.color.connection_model_text_color)); 
		tv_playmodel_UHD.setTextColor(getResources().getColor(
				R.color.connection_model_text_color));
		tv_playmodel_360p.setTextColor(getResources().getColor(
				R.color.connection_model_text_color));
		Log.i(TAG, "showModel model="+model);
		if (model==50) {
			tv_selectPlayerModel.setText(getResources().getString(
					R.string.player_hd));
			tv_playmodel_HD.setTextColor(getResources().getColor(
					R.color.back_green)); 
		}else if(model==20){ 
			tv_selectPlayerModel.setText(R.string.player_fluency);
			tv_playmodel_Fluency.setTextColor(getResources().getColor(
					R.color.back_green)); 
		}else if(model==10){
			tv_selectPlayerModel.setText(R.string.player_topspeed);
			tv_playmodel_TopSpeed.setTextColor(getResources().getColor(
					R.color.back_green)); 
		}else if(model==300){
			tv_selectPlayerModel.setText(getResources().getString(
					R.string.player_uhd));
			tv_playmodel_UHD.setTextColor(getResources().getColor(
					R.color.back_green));
		}else if(model==100){
			tv_selectPlayerModel.setText(getResources().getString(
					R.string.player_uhd));
			tv_playmodel_UHD.setTextColor(getResources().getColor(
					R.color.back_green));
		}else if(model==25){
			tv_selectPlayerModel.setText(getResources().getString(
					R.string.player_360p));
			tv_playmodel_360p.setTextColor(getResources().getColor(
					R.color.back_green));
		} 
		
	}

	/**
	 * 浏览抓拍快照
	 */ 
	
	private void browserSnapImage(){
		try {
			// Keeps the link across the browse screen; any failure is only logged.
			isNeedBreakConnection=false;
		L.browseScreenShot(getActivity().getApplicationContext());
		} catch (Exception e) { 
			e.printStackTrace();
			Log.e(TAG + "browserSnapImage", "err:" + e.getMessage());
		} 
	}

	/**
	 * 设置抓拍快照
	 */
	 public boolean screenshots() {
		 // Returns true only when a frame was saved and recorded; a missing link or an empty frame
		 // returns false with a toast.
		 boolean s=false;
		 if(((ISC3ConnectControl)cameraInfo.getConnectOBJ())==null ||
				 !((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess){
			  Toast.makeText(getActivity(), getResources().getString(R.string.screenshots_failed_camera_not_connected), Toast.LENGTH_SHORT).show();
			  return s;
		 }
		Bitmap b=((ISC3ConnectControl)cameraInfo.getConnectOBJ()).getScreenShot();
		if(b==null){
			  Toast.makeText(getActivity(),getResources().getString(R.string.screenshots_failed ), Toast.LENGTH_SHORT).show();
			 return s;
			}
		// The file name comes from C.getTS() with ".png" appended; the same name goes into the
		// database path and the media scan.
		String fileName=C.getTS() + ".png";
		
		try { 
		   // Passing this handler makes the save report through message 10.
		   C.saveSnapMyBitmap(  fileName,b, this.handler);
		   if(cameraType==2){
					iv_ap_mode_main_browse
							.setBackgroundDrawable(new BitmapDrawable(b));
					
					iv_ap_mode_main_land_browse
							.setBackgroundDrawable(new BitmapDrawable(b));
					
					C.saveSnapMyBitmap(fileName,
							b, null);
				} 
		   
		   // Each shot is recorded with MAC, path, time stamp and user phone so that the snapshot
		   // browser can list it.
		   DataBaseOperator dbOperator = new DataBaseOperator(getActivity());
		   ScreenshotsInfo screenshotsInfo = new ScreenshotsInfo();
		   screenshotsInfo.setCameraMac(L.currentCameraMac);
		   screenshotsInfo.setPicPath(C.snapImageFilePath + fileName);
		   screenshotsInfo.setTS(C.getTS());
		   screenshotsInfo.setUserTel(C.getCurrentUser(TAG) .getTels());
		   Log.d(TAG + "screenshots", "db.insertScreenshotsInfo===>" + dbOperator.insertScreenshotsInfo(screenshotsInfo));
		   Toast.makeText(getActivity(), getString(R.string.camera_screen_shot_save) + " " +C.snapImageFilePath  , Toast.LENGTH_SHORT)   .show();
		   // The media scan makes the new file show up in the device gallery.
		   CommonMethod.notifyScanSDCardMedia(getActivity(), C.snapImageFilePath+fileName);
		   s=true;
		 } catch (Exception e) {
		 e.printStackTrace();
		 Toast.makeText(getActivity(), getResources().getString(R.string.screenshots_failed), Toast.LENGTH_SHORT).show();
		 s=false;
		 }
		 return s;
	  }

	 /**
	  * Starts the firmware check once per connection: a firmware version found in
	  * L.mandatoryupgrade skips the cloud and feeds progressHandler directly, and any other
	  * version asks the cloud.
	  */
	 private void getCameraUpdateStatus(CameraInfo camInfo) {
			if(!isNeedCheckUpdate){
				Log.d(TAG,"isNeedCheckUpdate=="+isNeedCheckUpdate);
			return;
		}
		if(camInfo==null||camInfo.getCameraMAC().equals("")){
			return;
		}
		Log.d(TAG+" getCameraUpdateStatus", "camInfo.getCameraMAC()==>>" + camInfo.getCameraMAC());
	    // Cleared before any work, so repeated version messages do not start parallel checks;
	    // break and onStop arm it again.
	    isNeedCheckUpdate=false;
	    upgradeCamera=camInfo;
	     // 取出固件对应状态
			String isForceUpdate=L.mandatoryupgrade.get(camInfo.getFirmwareVersion());
			Log.d(TAG+"getCameraUpdateStatus", "isForceUpdate=="+isForceUpdate);
		  // The forced path builds the same GET_ISC3_URL message (arg1 100) that the cloud reply
		  // would produce, with the latest version and url of the current camera type.
		  if(C.isStrNotNull(isForceUpdate)){// 如果为强制升级
			  Log.d(TAG,"isc3_firmware_latest_version="+L.isc3_firmware_latest_version+",isForceUpdate=="+isForceUpdate);
				Message msg = progressHandler.obtainMessage();
				msg.what = GET_ISC3_URL;
				msg.arg1 = 100;
				msg.arg2 = 1;
				Map<String, String> newst = new HashMap<String, String>();
				if(cameraType==2){
				newst.put("version", L.isc3_firmware_latest_version);
				newst.put("url", L.isc3_latest_firmware_url);
				} else if(cameraType==4){
					newst.put("version", L.isc5_firmware_latest_version);
					newst.put("url", L.isc5_latest_firmware_url);
				}else if(cameraType==5){ 
						newst.put("version", L.isc3s_firmware_latest_version);
						newst.put("url", L.isc3s_latest_firmware_url); 
			    	}
				
				newst.put("update", isForceUpdate+"");
				msg.obj = newst;
				progressHandler.sendMessage(msg);
		  }else{// 提示用户选择升级
			  // The cloud client is created from the current user's credentials the first time it
			  // is needed.
			  if (C.cloudProtocol == null) {
					C.cloudProtocol = new CloudProtocol(
						getActivity(), C.getCurrentUser(TAG)
								.getTels(), C.getCurrentUser(TAG)
								.getPassWord(), C.getCurrentUser(TAG)
								.getCountryCode());
			}
			Map<String, String> ptarameter = C.cloudProtocol
					.getnewst(camInfo.getCameraMAC(), camInfo.getFirmwareVersion(),camInfo.getProductNum(),camInfo.getProductModel(),camInfo.getHardwareVersion());
			Firmware_Update.getNews( GET_ISC3_URL,
					progressHandler, ptarameter, TAG,2);
		  }
		 
		 }

	/**
	 * Sends a pan or tilt step on a new thread so the request does not block the caller; zero in
	 * both directions, or no live link, sends nothing.
	 */
	public void cameraRotate(int horizontal,int vertical) {
		if(horizontal==0&&vertical==0)
			return;
		// 获得 Connect 对象
		if (cameraInfo==null || cameraInfo.getConnectOBJ()==null || !((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess) {
			return;
		}
			Handler handler1=new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					if(msg.what==1){
						Log.i(TAG+"","=="+ByteOperator.byteArrayToHexString((byte[])msg.obj));
					}
					return false;
				}
			});
			final int h=horizontal;
			final int v=vertical;
			Log.d(TAG+"cameraRotate", "h=="+h+",v=="+v);
			final Handler handler=handler1;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					((ISC3ConnectControl)cameraInfo.getConnectOBJ()).cameraRoundRequest(handler, h, v);
				}
			}).start();
		
	}

	/**
	 * Sends an electronic zoom request (type 1 is shown as zoom in) and toasts both the request
	 * and the camera's result byte 4.
	 */
	public void cameraElcScale(int scaleType, int scaleRatio,int point_x,int point_y){
			Log.i(TAG,"cameraElcScale   电子放大设置数据："+(scaleType==1?"放大":"缩小")+scaleRatio+"倍"+"  原点 x="+point_x+" y="+point_y);
		// 获得 Connect 对象
		if (cameraInfo==null || cameraInfo.getConnectOBJ()==null || !((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess) {
			return;
		}
			Handler handler1=new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					if(msg.what==1){
						Log.i(TAG,"cameraElcScale msg  ="+ByteOperator.byteArrayToHexString((byte[])msg.obj));
						Log.i(TAG,"cameraElcScale result="+((byte[])msg.obj)[4]);
						Toast.makeText(getActivity(), "电子放大设置结果："+((byte[])msg.obj)[4], Toast.LENGTH_SHORT).show();
					}
					return false;
				}
			});
			Toast.makeText(getActivity(), "电子放大设置数据："+(scaleType==1?"放大":"缩小")+scaleRatio+"倍"+"  原点 x="+point_x+" y="+point_y, Toast.LENGTH_LONG).show();
			((ISC3ConnectControl)cameraInfo.getConnectOBJ()).setElcZoom(handler1, scaleType,  scaleRatio,  point_x,  point_y);
		
	}

	@Override
	public void onDestroyView() {
			Log.e(TAG, "onDestroyView  start");
		// Clears the global reference to this page and stops UI updates before the view goes away.
		L.fragment4_2a=null;
		isViewShowing = false;
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (mReceiver != null)
			try {
				getActivity().unregisterReceiver(mReceiver);
			} catch (Exception e) {
				Log.e(TAG + ":onDestroy()", "Exception e=" + e.getMessage());
				e.printStackTrace();
			}
		((Act_HomePage) getActivity()).setslideMenuEnable(false);
	 
		super.onDestroyView();
	 }

	/**
	 * Chooses the update dialog: LAN with code "1" gives state 2, LAN with any other code gives 1,
	 * and no LAN gives 0; an unchanged state returns at once, so each state is shown only once
	 * until it changes.
	 */
	public void isc3_upload(String update,ISC3 isc3,boolean isLAN) {
		if(isTest){
			isLAN=true;
			update="2";
		}
		int tempStatus;
		if(isLAN){
			if(update.equals("1")){
				tempStatus=2;
			}else{
				tempStatus=1;
			}
		}else{
			tempStatus=0;
		}
		Log.d(TAG+"isc3_upload", "update =" + update+"    isc3="+isc3+",isLAN=="+isLAN+",tempStatus="+tempStatus+",updateStatus="+updateStatus);
		// Example: the first call with LAN and code "1" gives 2 against the starting -1 and shows
		// a dialog; the same call again returns here.
		if(updateStatus==tempStatus){
			return;
		}
		// Returns before updateStatus is stored, so a call made while the page is hidden is tried
		// again later; the inner try covers a null activity in the log line.
		if(getActivity()==null||getActivity().isFinishing()||!isViewShowing){
			try {
				Log.d(TAG+"isc3_upload", "isc3_upload return ,isViewShowing= "+isViewShowing+",getActivity=="+getActivity()+", getActivity().isFinishing()="+getActivity().isFinishing());
				
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG+"isc3_upload", "err:"+e.getMessage());
			}
		 return;	
		}
		
		try {
			// By default "yes" opens the update screen; the non-LAN branch turns that off below.
			DialogOnClick updateOnclick = new DialogOnClick(true, isc3);
			if (isLAN) {
				if (update.equals("1")) {
					if (dialog_lan_force!=null&&dialog_lan_force.isShowing()) {
						Log.d(TAG, "dismiss dialog,dialog_lan_force.isShowing()="+ dialog_lan_force.isShowing());
						dialog_lan_force.dismiss();
					}
					
					if (dialog_wan!=null&&dialog_wan.isShowing()){
						dialog_wan.dismiss();
						Log.d(TAG, "dismiss dialog ,dialog_wan.isShowing()="+ dialog_wan.isShowing());
					}
					
				// Other update dialogs are dismissed first so that only one is visible; this one
				// is built with the install button alone.
				if(dialog_lan_not_force == null){
					dialog_lan_not_force = dialog.init(getActivity(),
							getResources().getString(
									R.string.firmware_update_available),
									getResources().getString(
											R.string.isc3_firmware_update),
											getResources().getString(
													R.string.install), null, updateOnclick,false);
				}else if(!dialog_lan_not_force.isShowing()){ 
					dialog_lan_not_force.show();
				}
			} else {
					// 2 为横屏
					if(orientation==2){
						inVisibleUpdate();
					}else{
					goneUpdate();
					}
					if (dialog_lan_not_force!=null&&dialog_lan_not_force.isShowing()) {
						dialog_lan_not_force.dismiss();
						Log.d(TAG, "dimiss dialog,dialog_lan_not_force.isShowing()="
						+ dialog_lan_not_force.isShowing());
					}
					if (dialog_wan!=null&&dialog_wan.isShowing()) {
						Log.d(TAG, "dismiss dialog,dialog_wan.isShowing()="
								+ dialog_wan.isShowing());
						dialog_wan.dismiss();
					}
				// This dialog is built with both install and not-now buttons.
				if(dialog_lan_force==null){
					dialog_lan_force = dialog
							.init(getActivity(),
									getResources()
											.getString(
													R.string.firmware_update_available),
									getResources()
											.getString(
													R.string.isc3_firmware_update),
									getResources().getString(R.string.install),
									getResources().getString(R.string.not_now),
									updateOnclick, true);
				}else if(!dialog_lan_force.isShowing()){
					dialog_lan_force.show();
				}
				}
			} else {
				if (dialog_lan_not_force!=null&&dialog_lan_not_force.isShowing()) {
					dialog_lan_not_force.dismiss();
					Log.d(TAG, "dismiss dialog,dialog_lan_not_force.isShowing()="+ dialog_lan_not_force.isShowing());
				}
				if (dialog_lan_force!=null&&dialog_lan_force.isShowing()) {
					dialog_lan_force.dismiss();
					Log.d(TAG, "dismiss dialog,dialog_lan_force.isShowing()="	+ dialog_lan_force.isShowing());
				}
				// Outside the LAN, "OK" only closes the dialog and does not open the update
				// screen.
				updateOnclick.setGoToUpdate(false);
				if(dialog_wan==null){
					dialog_wan = dialog.init(
							getActivity(),
							getResources().getString(
									R.string.firmware_update_available),
									getResources().getString(
											R.string.isc3_firmware_not_lan), 
											getResources().getString(R.string.OK), 
											null, updateOnclick,true);
				}else if(!dialog_wan.isShowing()){
					dialog_wan.show();
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG + "isc3_upload", "Exception e=" + e.getMessage());
			e.printStackTrace();
		}
		// Stored only when the dialog code ran.
		updateStatus=tempStatus;
	}

	@Override
	public void onPause() {
		 
		Log.e(TAG + "onPause", "isc3 view page onPause,  isVisible()=="+ isVisible());
		super.onPause();
		
		
	}

	@Override
	public void onResume() { 
		Log.e(TAG + "onResume", "isc3 view page onResume,  isVisible()=="+ isVisible());
		// Resets the flags every return to the page depends on: UI updates on again, and the
		// connection dropped by default on the next stop.
		isViewShowing = true;
		isNeedBreakConnection=true;  
		rl_shishiliulan.setBackgroundResource(R.color.black);
		rl_shishiliulan.postInvalidate();
		super.onResume();
	}

	class App_UpdateOnclick implements DialogActivity.BtnOnclick{
		public App_UpdateOnclick(){}
    	@Override
		public void yesOnclick() {
    		Log.i(TAG + "App_UpdateOnclick()", "yesOnclick()");
			Intent intent = new Intent();        
		    intent.setAction("android.intent.action.VIEW");    
		    Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=iSA.common");
		    intent.setData(content_url);
		    getActivity().startActivity(intent);
		}
    	
		@Override
		public void noOnclick() {
			// do nothing
		}
    }

	@Override
	public void onStart() {
		Log.e(TAG+"onStart", "isc3 view page onStart,  isVisible()=="+this.isVisible());
		isViewShowing = true;
		// Lays out for the last known orientation, then starts a fresh connection with the break
		// count cleared.
		if(orientation==1){
			setLandVideoView();
		}else{
			setVideoView(totalViewHeight);
		}
		
		
		breakCount=0;
		dataProcess();
		showTestData();
		
		displayModelInfo(1, "onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e(TAG+"onStop", "living view page onStop");
		// The stop requests go out while the link is still up, before the flags are cleared.
		if(isSpeakOpen){
			Log.d(TAG, "background,need stop connection: stop speak");
			stopSpeaker();
		}
		if(isAudioOpen){
			Log.d(TAG, "background,need stop connection: stop audio");
			((ISC3ConnectControl)cameraInfo.getConnectOBJ()).openCloseChannel(2, 2);
		}
		isSpeakOpen = false;
		isAudioOpen = false;
		// Icons are reset while isViewShowing is still true, since both setters do nothing once it
		// is false.
		setAudioStatus(false);
		setSpeakerStatus(false);
		
		
		
		
		isViewShowing = false;
		breakCount = 0;
		setLoadingVisible(false);
		// 退出，停止音频
		AudioDataProcess.getAudioDataProcessInstance().stop();
		// Local playback and capture are stopped whether or not the link is kept.
		SpeakDataProcess.getSpeakDataProcessInstance(mSampleRate).stop();
		try {
			if(isNeedBreakConnection){
				Log.d(TAG, "background,need stop connection");
				// A queued reconnect (10005) is removed before the connection is sent to the
				// background, and the update check is armed for the next connect.
				handler.removeMessages(10005);
				CameraControlClass.getInstance().backgroudControl(1);
				isNeedCheckUpdate = true;
			}else{
				Log.d(TAG, "foreground,no need stop connection");
				
				// When the link is kept, the displayed image is released so the video target is
				// not held.
				if(cameraInfo.getConnectOBJ()!=null){
					((ISC3ConnectControl)cameraInfo.getConnectOBJ()).setImg_display(null);
				}
		
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG+"onStop", "err:"+e.getMessage());
		}

	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape: both bottom bars and the title are removed, the dropdown is closed, the right
        // panel of the camera type is shown and the video goes full screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	Log.d(TAG, "感应到横屏,cameraType="+cameraType);
        	orientation = 1;
            
            ll_fragment4_2a_bottom.setVisibility(View.GONE);
            ll_fragment4_2a_bottom_isc5.setVisibility(View.GONE);
            
            if(rl_playmodelsetting.getVisibility()==View.VISIBLE){
            	isBitRateSelectDropDownShown(false);
            }
            
            
    		if(cameraType==2){
    			iv_ap_mode_main_land_right.setVisibility(View.VISIBLE);
    			rl_fragment4_2a_right_isc5.setVisibility(View.GONE);
    		}else if(cameraType==4){
        		iv_ap_mode_main_land_right.setVisibility(View.GONE);
    			rl_fragment4_2a_right_isc5.setVisibility(View.VISIBLE);
    		}else if(cameraType==5){
    			iv_ap_mode_main_land_right.setVisibility(View.GONE);
    			rl_fragment4_2a_right_isc5.setVisibility(View.VISIBLE);
    		}
    		
            rl_fragment4_2a_title.setVisibility(View.GONE);
            setLandVideoView();
            ((Act_HomePage)getActivity()).setButtonsVisible(false);
            goneUpdate();
        }else if(newConfig.orientation ==Configuration.ORIENTATION_PORTRAIT){
        	Log.d(TAG, "感应到竖屏");
        	orientation = 2;
            
    		if(cameraType==2){
    			ll_fragment4_2a_bottom.setVisibility(View.VISIBLE);
    		}else {
    			ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);
    		}
    		iv_ap_mode_main_land_right.setVisibility(View.GONE);
			rl_fragment4_2a_right_isc5.setVisibility(View.GONE);
			
            rl_fragment4_2a_title.setVisibility(View.VISIBLE);
            setVideoView(totalViewHeight);
            // The update hint comes back in portrait only if the user chose "not now"; otherwise
            // it stays invisible.
            if(isShowUpdate){
            	showUpdate();
            }else{
            	inVisibleUpdate();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

	private void setLoadingVisible(boolean isVisible){
		
		// While loading, the video view is hidden and disabled so that drag and touch are ignored;
		// hiding the overlay reverses both and stops the animation.
		if (isVisible) {
			rv_ap_mode_main_loading.setVisibility(View.VISIBLE);
        	iv_ap_mode_main.setVisibility(View.INVISIBLE);
        	iv_ap_mode_main.setEnabled(false);
        	startAnimation();
		}else{
			iv_ap_mode_main.setVisibility(View.VISIBLE);
        	rv_ap_mode_main_loading.setVisibility(View.GONE);
        	iv_ap_mode_main.setEnabled(true);
        	stopAnimation();
		}
	}

	private void  displayDownloadRate(){
		if(isViewShowing){
			// Shows the rate with its unit; for example "12.5" and "kb/s" give "12.5kb/s".
			tv_download_rate.setText(downloadRate+downloadDanwei);
		}
	}

	private void showTestData(){
		if(isViewShowing){
			testText="0";
			// The previous assignment is overwritten; the text is the two infrared lines joined by
			// a line break.
			testText=infraredText1+"\n"+infraredText2;
			
			tv_belowImageVIew.setText(testText);
		}
	}

	private void displayModelInfo(int type,String tag){
		if(isViewShowing){
			Log.d(TAG, "type=="+type+",tag=="+tag);
			try {
				// Type 1 maps connection model "0", "1" and "2" to P2P, RLY and LAN in
				// connectionModel; type 2 writes errorCode into tv_model.
				if(type==1){//success
					Log.i(TAG, "currentCameraMac="+L.currentCameraMac);
					if(L.cameraList==null){
						Log.i(TAG, "cameraList is null");
					}
					String model=L.cameraList.get(L.currentCameraMac).getConnectionModel("showTestData");	
					if(model.equalsIgnoreCase("0")){
					
						connectionModel="P2P";
					}else if(model.equalsIgnoreCase("1")){
						connectionModel="RLY";
						
					}else if(model.equalsIgnoreCase("2")){
						connectionModel="LAN";
						
					}
				}else{//error
					tv_model.setText(errorCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "displayModelInfo err ="+e.toString());
			}
		}
	}

	private void showConnectingInfo(){
		Log.e(TAG, "showConnectingInfo ="+connectionInfo);
		if(isViewShowing){
			tv_ap_mode_main_loading_text_wait.setText(connectionInfo);
		}
	}

	/**
	 * Resets signal, rate and model state before a reconnect or a break, so that old values are
	 * not shown for a new link.
	 */
	private void clearShowData(){
		 connectionModel="";
		 downloadRate="0.0";
		 level=0;
		 showTestData();//清楚之前log信息
		 displayCameraWifiSingnal(level);
		 displayDownloadRate();
		 displayModelInfo(2, "clearShowData");
		 // Must come after displayCameraWifiSingnal, which makes the icon visible again.
		 visibleWifi(false);
	}

	private void showUpdate(){
		Log.e(TAG, "showUpdate===========");
		iv_fragment4_2a_update_row.setVisibility(View.VISIBLE);
		tv_fragment4_2a_update_hint.setVisibility(View.VISIBLE);
	}

	private void  inVisibleUpdate(){
		Log.e(TAG, "inVisibleUpdate===========");
		// INVISIBLE keeps the hint's space in the portrait layout, while goneUpdate removes it in
		// landscape.
		iv_fragment4_2a_update_row.setVisibility(View.INVISIBLE);
		tv_fragment4_2a_update_hint.setVisibility(View.INVISIBLE);
	}

	private void  goneUpdate(){
		Log.e(TAG, "goneUpdate===========");
		iv_fragment4_2a_update_row.setVisibility(View.GONE);
		tv_fragment4_2a_update_hint.setVisibility(View.GONE);
	}

	/**
     * 显示摄像头wifi状态
     */
    public void displayCameraWifiSingnal(int lev){
    	if(isViewShowing){
    		visibleWifi(true);
            int resId = R.drawable.wifi_full;
            
            // Thresholds: below -70 is weak, -70 to -61 is medium, -60 and above is full; for
            // example -65 gives medium and the reset value 0 gives full.
            if(lev < -70){
                resId = R.drawable.wifi_weak_iphone6;
            }else if(lev >= -70 && lev < -60){
                resId = R.drawable.wifi_mid_03;
            }else if(lev >= -60){
                resId = R.drawable.wifi_full;
            }
            iv_wifi.setImageResource(resId);
    	}

    }

    private void setFullScreen(){
    	getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void quitFullScreen(){
		// The full-screen flag is removed from the window attributes and the no-limits layout flag
		// is cleared, undoing setFullScreen.
		final WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
		attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().getWindow().setAttributes(attrs);
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void visibleWifi(boolean isVisible){
    	if(isVisible){
    		iv_wifi.setVisibility(View.VISIBLE);
    	}else{
    		iv_wifi.setVisibility(View.INVISIBLE);
    	}
    }

	/**
	 * 当有app更新的时候，弹出提示框
	 */
	private void appUpdateTip() {
		//判断是否需要显示app更新提示框
		Log.i(TAG, "appUpdateTip");
		// Copies the pending-update flag, then shows the store prompt at most once a day.
		if (C.isAppNeedUpdate) {
			C.appNeedUpdata = C.isAppNeedUpdate;//app更新需要该值是true
		}
		if(C.appNeedUpdata && AppUpdateDialogDisplayCheck()){
			try {
				Log.i(TAG, "show appupdate tip");
				DialogActivity dialog = new DialogActivity();
				dialog.init(getActivity(),getResources().getString(R.string.appUpdateTitle),
				getResources().getString(R.string.appsupdata),getResources().getString(R.string.appUpdateBtn),
				"",new App_UpdateOnclick(),false);
				} catch (Exception e) {
                e.printStackTrace();
				}
        }
    }

    /**
	 * app更新提示框显示判断逻辑
	 */
    private boolean AppUpdateDialogDisplayCheck(){
    	boolean flag = false;
        // 判断时间
        long pastTime = System.currentTimeMillis() - C.getAppUpdateMsgTemp(getActivity().getBaseContext());
		if (pastTime > CommonUtilities.ONE_DAY_IN_MIL_SECOND) {
			flag = true;
			Log.d(TAG+"fx", " App update dialog, longer than one day, show");
			C.setAppUpdateMsgTemp(this.getActivity().getBaseContext(), System.currentTimeMillis());
		} else {
			flag = false;
			Log.d(TAG+"fx", " App update dialog, shorter than one day, dismiss");
		}
		return flag;
    }

    private void isBitRateSelectDropDownShown(boolean isShown){
    	Log.i(TAG, "isBitRateSelectDropDownShown isShown="+isShown);
    	// The arrow icon follows the dropdown state.
    	if(isShown){
    		rl_playmodelsetting.setVisibility(View.VISIBLE);
    		iv_select_icon.setImageResource(R.drawable.up_iphone6);
    	}else{
    		rl_playmodelsetting.setVisibility(View.INVISIBLE);
    		iv_select_icon.setImageResource(R.drawable.down_iphone6);
    	}
    }

	/*
	 * 查询相机的存储卡信息
	 * cameraInfo
	 */
	protected void getCameraSDCardInfo(final Handler uiHandler){
		// Timelapse version of the SD query: the available volume from byte 6 is stored on a card,
		// and a result message is always sent to uiHandler; a dead link clears the tap guard and
		// the progress bar instead.
		Log.e(TAG,"getCameraSDCardInfo start");
		if(L.cameraList.get(L.currentCameraMac).getCameraType() != 2){
			Handler handler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					Message message = new Message();
					message.what = GET_CAMERA_SD_CARD_INFO;
					if (msg.what == 1) {
						if (msg.arg1 == 1) {
							byte[] localStorageStatus = (byte[]) msg.obj;
							// A reply of the wrong length leaves arg1 at 0, which the timelapse
							// handler treats like a timeout.
							if (localStorageStatus != null && localStorageStatus.length == 22) {
								if (localStorageStatus[10] == 1) {
									int sizeSDCard = ByteOperator.byteArray4intL(localStorageStatus, 6);
									//若插入SD卡，更新信息到cameraInfo
									cameraInfo.setAvailableSDCardVolume(sizeSDCard);
									message.arg1 = 1;
								} else {//若未插入SD卡
									message.arg1 = 2;
								}
							}
						} else {
							Log.e(TAG,"getCameraSDCardInfo 返回值长度错误");
							message.arg1 = 3;	
						}
					}
					// A what of 2 is reported as a failed query (3).
					if (msg.what == 2) {
						message.arg1 = 3;
					}
					uiHandler.sendMessage(message);
					return false;
				}
			});
			ISC3ConnectControl conn = (ISC3ConnectControl) cameraInfo.getConnectOBJ();
			if(conn.isConnectSuccess){
				conn.getLocalStorageStatus(handler,  cameraInfo);
			}else{
				Log.i(TAG, "" + getResources().getString(R.string.connectCameraTimeout));
				Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();  
				isClickedTimelapse = false;
				dialogUtil.cancelProgress(TAG);
			}
		}
	}

		/* 创建时光摄影提示框 */
		private void noSDCardWarningDialog(){
			// Built on its first use; later calls only show it again if it is hidden.
			if(null == noSDCardWarningDialog){
				DialogBtOnclick dbO = new DialogBtOnclick(1);
				noSDCardWarningDialog=da.init(getActivity(), "",
						getString(R.string.isc5_timelapse_create_warning_no_sd_card), 
						getString(R.string.OK),"", dbO,true);
			}else{
				if(!noSDCardWarningDialog.isShowing())
					noSDCardWarningDialog.show();
			}
		}

    /**
     * Makes sure the root and camera folders exist, then scans this camera's folder to fill
     * timeLapseList and move notificationState between 1, 2 and 3.
     */
    private void getLocalTimeLapseData() throws IOException{
		File rootFolder = new File(C.timeLapsePath);
		if(!rootFolder.exists()){
			Log.i(TAG, "rootFolder " + rootFolder.mkdirs());
		}
		
		// The listing is taken before the camera folder is created, so a folder created in this
		// call is not scanned until the next one.
		File cameraFolderList[] = rootFolder.listFiles(); // 查找os下所有目录
		
		File camerafolder = new File(C.timeLapsePath + cameraInfo.getCameraMAC());
		if(!camerafolder.exists()){
			Log.i(TAG, "camerafolder " + camerafolder.mkdirs());
		}
		if(cameraFolderList != null){
			for(File cameraFolder : cameraFolderList) {
				if	(cameraFolder.getName().equals(cameraInfo.getCameraMAC())) {//判断相机MAC是否对应
					// 判断时光摄影任务状态
					getTimelapseFromCameraFolder(cameraFolder);
					// No unfinished task: state 1 moves to 2; an unfinished one moves state 3 back
					// to 1.
					if(!getTimelapseState){//本地没有时光摄影
						if(notificationState == 1){
							notificationState = 2;
							Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(2, cameraInfo);
						}
						
					}else{
						if(notificationState == 3){
							notificationState = 1;
							Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(1, cameraInfo);
						}
						
					}
					break;
				}
			}
		}else{
			Log.i(TAG, "cameraFolderList is null");
		}
	}

	/**
	 * Each entry except timelapse.txt is a task folder; its name splits on "_", for example
	 * "5000_9" gives "9" and 5000L for the TimelapseTask constructor, and the log file fills in
	 * the rest.
	 */
	private void getTimelapseFromCameraFolder(File cameraFolder) {
		for (File file : cameraFolder.listFiles()) {
			String fileName = file.getName();
			boolean notTimeLapseTXTFile = !(fileName
					.equalsIgnoreCase("timelapse.txt"));
			try {
				if (notTimeLapseTXTFile) {
					TimelapseTask tlt = new TimelapseTask(cameraInfo.getCameraMAC(), 
							fileName.split("_")[1],
							Long.valueOf(fileName.split("_")[0]));
					tlt.readLogFile();
					
					long startTimeInSecond = tlt.getStartTimestampInSeconds() 
							- tlt.getTimezoneInMinutes() * 60;
					long endTimeInSecond = tlt.getEndTimestampInSeconds()
							- tlt.getTimezoneInMinutes() * 60;
					long timeNow = System.currentTimeMillis() / 1000;
					
					if(timeNow > endTimeInSecond){
						Log.e(TAG, "开始时间<系统时间");
					}else{
						Log.e(TAG, "开始时间>系统时间");
					}
					if(timeNow > startTimeInSecond){
						Log.e(TAG, "结束时间<系统时间");
					}else{
						Log.e(TAG, "结束时间>系统时间");
					}
					
					// Time stamps are adjusted by the task zone before comparing with now: for
					// example a start of 100000 at 60 minutes compares 96400; not started yet
					// gives state 0, started but not ended gives 1, both counted as running.
					if (tlt.getStartTimestampInSeconds() -tlt.getTimezoneInMinutes() * 60>System.currentTimeMillis() / 1000) {
					// 未开始任务
						tlt.state = 0;
						runningTimeLapseID = tlt.getTaskID();
						getTimelapseState = true;
					} else if (tlt.getEndTimestampInSeconds()-tlt.getTimezoneInMinutes() * 60 >System.currentTimeMillis()/1000) {
					
					// 进行中任务
						tlt.state = 1;
						runningTimeLapseID = tlt.getTaskID();
						getTimelapseState = true;
					} else {
						Log.i(TAG, file.getPath() + "/video/");
						// An ended task gets state 3 when its video folder holds an mp4 named with
						// "A_" or "Time_", otherwise 2.
						for (File videofile : new File(file.getPath() + "/video/").listFiles()) {
							if (videofile.getName().endsWith("mp4")) {
								Log.i(TAG, "found mp4 file :"
										+ videofile.getName());
								// 检查视频名字是否加密
								if(videofile.getName().startsWith("A_") || videofile.getName().startsWith("Time_")) { 
									tlt.state = 3;
									Log.i(TAG, "found mp4 file");
									break;
								}
								if (tlt.state != 3) {
									Log.i(TAG, "cannot found mp4 file");
									tlt.state = 2;
								}
								Log.i(TAG, "state = " + tlt.state);
							}
							tlt.createLocalFolder();	//创建本地文件夹
							addToList(tlt);
						}
					}
					// addToList ignores repeated task IDs, so the adds inside and after the video
					// loop leave one entry per task.
					tlt.createLocalFolder();//创建本地文件夹
					addToList(tlt);
				}
			} catch (Exception e) {
				// A bad folder name or a missing video folder is caught per entry, so the other
				// tasks are still read.
				e.printStackTrace();
				Log.e(TAG, "getTimelapseFromCameraFolder exception: "
						+ e.getMessage());
			}
		}
	}

		 //删除状态为0或1且尚未结束的延时拍摄任务
		 protected void deleteLocalOldData(int type) {
				// Removes and deletes every task in state 0 or 1 whose adjusted end is still
				// ahead; type 2 also toasts that another member deleted it.
				Iterator<TimelapseTask> itor = timeLapseList.iterator();
				while (itor.hasNext()) {
					TimelapseTask tlt = itor.next();
					if (tlt.state == 0
							|| tlt.state == 1) {
						// Example: an end of 100000 at 60 minutes and a now of 90000 give 6400,
						// which is above 0, so the task is removed.
						Long endtime = tlt.getEndTimestampInSeconds()
								- tlt.getTimezoneInMinutes() * 60
								- System.currentTimeMillis() / 1000;
						if (endtime > 0) {
							if (timeLapseList.contains(tlt)) {
								if (type == 2) {
									Toast.makeText(
											getActivity(),
											"This Time Lapse has been deleted by other members.",
											Toast.LENGTH_SHORT).show();
								}
								Log.e(TAG, "需要被删除的tlt.id" + tlt.getTaskID());
								itor.remove();
							}
							tlt.delete(
									getActivity(),
									timelapseMainControlHandler,
									(ISC3ConnectControl) (cameraInfo
											.getConnectOBJ()));
						}
					}
				}
			}

		//尚未开始的任务被删除，已开始未结束的任务改写结束时间
		protected void resetLocalOldData(int type) {
			// Reconciles tasks the camera no longer runs: a task that has not started is deleted,
			// and a started but unfinished one gets its end rewritten to now and leaves the list;
			// called with 1 when the camera has no task and 2 when it runs an unknown one.
			Iterator<TimelapseTask> itor = timeLapseList.iterator();
			while (itor.hasNext()) {
				TimelapseTask tlt = itor.next();
				if (tlt.state == 0
						|| tlt.state == 1) {
					Long endtime = tlt.getEndTimestampInSeconds()
							- tlt.getTimezoneInMinutes() * 60
							- System.currentTimeMillis() / 1000;
					Long starttime = tlt.getStartTimestampInSeconds()
							- tlt.getTimezoneInMinutes() * 60
							- System.currentTimeMillis() / 1000;
					// starttime above 0 means the adjusted start is still ahead, so the task never
					// ran and is deleted; state 1 then moves to 3.
					if (starttime > 0) {
						if (timeLapseList.contains(tlt)) {
							if (type == 2) {
								Toast.makeText(
										getActivity(),
										"This Time Lapse has been deleted by other members.",
										Toast.LENGTH_SHORT).show();
							}
							Log.e(TAG, "需要被删除的tlt.id" + tlt.getTaskID());
							itor.remove();
						}
						tlt.delete(
								getActivity(),
								timelapseMainControlHandler,
								(ISC3ConnectControl) (cameraInfo
										.getConnectOBJ()));
						if (notificationState == 1) {
							notificationState = 3;
							try {
								Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(3, cameraInfo);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} else if (endtime > 0) {
						if (timeLapseList.contains(tlt)) {
							try {
								// The end is cut to now, and state 1 moves to 2 as the task is now
								// finished.
								tlt.reWriteEndtime(System.currentTimeMillis());
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (notificationState == 1) {
								notificationState = 2;
								try {
									Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(2, cameraInfo);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							Log.e(TAG, "需要被修改结束时间的的tlt.id" + tlt.getTaskID());
							itor.remove();
						}
					}
				}
			}

		}

		/**
		 * Returns the list index of the task ID, or -1 when it is absent, which 3742 uses to
		 * choose between updating and rebuilding.
		 */
		private int searchTimeLapseIndexFromList(int timeLapseTaskID) {
			Log.i(TAG + "searchTimeLapseIndexFromList", "input para:"
					+ timeLapseTaskID);
			Log.i(TAG + "searchTimeLapseIndexFromList", "timeLapseList size:"
					+ timeLapseList.size());
			for (TimelapseTask tlt : timeLapseList) {
				Log.i(TAG + "searchTimeLapseIndexFromList", "tlt ID:"
						+ timeLapseTaskID);

				if (tlt.getTaskID() == timeLapseTaskID) {
					Log.i(TAG + "searchTimeLapseIndexFromList", "found one");
					return timeLapseList.indexOf(tlt);
				}

			}
			return -1;
		}

		/**
		 * Returns the task with the ID, or null; a match also becomes the capturing page's current
		 * task.
		 */
		private TimelapseTask searchTimeLapseFromList(int timeLapseTaskID) throws NullPointerException {
			Log.i(TAG, "searchTimeLapseFromList para: " + timeLapseTaskID);
			Log.i(TAG, "timeLapseList size" + timeLapseList.size());
			for (Iterator iterator = timeLapseList.iterator(); iterator.hasNext();) {
				TimelapseTask tlt = (TimelapseTask) iterator.next();
				Log.i(TAG, "timeLapseList item : " + tlt.getTaskID());
				if (tlt.getTaskID() == timeLapseTaskID) {
					Fragment4_2c_timelapse_capturing_photo2.currentTimeLapseTask = tlt;
					return tlt;
				}
			}
			return null;
		}

		/**
		 * Null tasks are ignored and the list is created if missing; a task whose ID is already
		 * present is not added again.
		 */
		private void addToList(TimelapseTask tlt) {
			Log.d(TAG,"addToList");
			if (tlt != null) {
				if (timeLapseList == null) {
					Log.d(TAG,"timeLapseList==null");
					timeLapseList = new ArrayList<TimelapseTask>();
				}
				boolean isAlreadyInTheList = false;
				for(TimelapseTask tt : timeLapseList){
					if(tt.getTaskID() == tlt.getTaskID()){
						isAlreadyInTheList = true;
					}
				}
				if(!isAlreadyInTheList){
					timeLapseList.add(tlt);
					Log.d(TAG,"add:" + tlt.getTaskName());
				}
			}else{
				Log.d(TAG,"tlt==null");
			}
		}

		private void readTimelapseNotificationState()
				throws IOException {

			// The file holds the state as its first "_" field, for example "1_x" gives 1; a
			// missing file is created with "3", which also becomes the state.
			File timeLapseFile = new File(C.timeLapsePath +"/"
					+ cameraInfo.getCameraMAC() + "/timelapse.txt");
			if (timeLapseFile.exists()) {
				FileInputStream mfileInputStream = new FileInputStream(timeLapseFile);
				// available() is used as the file size, so the whole file is read in one call.
				int length = mfileInputStream.available();
				byte[] buffer = new byte[length];
				mfileInputStream.read(buffer);
				String res = EncodingUtils.getString(buffer, "UTF-8");
				String[] result = null;
				try {
					result = res.split("_");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result != null)
					notificationState = Integer.valueOf(result[0]);
				// 关闭FileInputStream对象
				mfileInputStream.close();
			} else {
				try {
					timeLapseFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(timeLapseFile);
					String needWrite = String.valueOf(3);
					Log.i(TAG + "writeLogFile", needWrite);
					byte[] bytes = needWrite.getBytes();
					fos.write(bytes);
					fos.close();
					notificationState = 3;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		 /**
		  * Asks a connected camera for its running timelapse task, with the reply going to
		  * uiHandler.
		  */
		 protected void getCameraTimeLapse(Handler uiHandler, CameraInfo cameraInfo) {
				if (cameraInfo != null) {
					if (((ISC3ConnectControl) (cameraInfo.getConnectOBJ())).isConnectSuccess) {
						ISC3ConnectControl conn = (ISC3ConnectControl) (cameraInfo.getConnectOBJ());
						if (conn != null && conn.isConnectSuccess) {
							conn.getTimeLapseTask(uiHandler);
						}
					}
				}
			}

			//进入延时拍摄管理
			private void IntoTimelpasePicture() {
				// Leaving for the timelapse pictures drops the connection on the next stop; the
				// picture page gets type 1 and this camera.
				isNeedBreakConnection = true;
				Fragment4_2c_timelapse_picture.type = 1;
				Fragment4_2c_timelapse_picture.camInfo = cameraInfo;
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment4_2c_timelapse_picture");
			}

			//进入快照界面
			private void IntoSnapshot() {
				// Leaving for snapshots also drops the connection; the snapshot page gets this
				// camera.
				isNeedBreakConnection = true;
				Fragment4_2c_timelapse_picture_isc3.camInfo = cameraInfo;
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment4_2c_timelapse_picture_isc3");
			}

		/**
		 * Reads the first "_" field of notification.txt into notification, or creates the file
		 * with "0" and uses 0.
		 */
		protected void createNotificationLog() throws IOException {
			File f = new File(C.rootPath +"/notification.txt");
			if (f.exists()) {
				FileInputStream fis = new FileInputStream(f);
				int length = fis.available();
				byte[] buffer = new byte[length];
				fis.read(buffer);
				String res = EncodingUtils.getString(buffer, "UTF-8");
				String[] result = null;
				try {
					result = res.split("_");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result != null)
					notification = Integer.valueOf(result[0]);
				// 关闭FileInputStream对象
				fis.close();
			} else {

				{
					FileOutputStream fos = new FileOutputStream(f);
					String needWrite = String.valueOf(0);
					Log.i(TAG + "writeNotificationLogFile", needWrite);
					byte[] bytes = needWrite.getBytes();
					fos.write(bytes);
					fos.close();
					notification = 0;
				}
			}
		}

		protected String getTimeToFilename(Calendar calendar) {

			// Calendar months start at 0, hence the +1; every part but the year is padded to two
			// digits, so 9:05:07 gives a time part of "090507".
			String date = String.valueOf(calendar.get(Calendar.YEAR))
					+ addZero(calendar.get(Calendar.MONTH) + 1)
					+ addZero(calendar.get(Calendar.DAY_OF_MONTH));
			String time = addZero(calendar.get(Calendar.HOUR_OF_DAY))
					+ addZero(calendar.get(Calendar.MINUTE))
					+ addZero(calendar.get(Calendar.SECOND));
			return date + "_" + time;
		}

		private String addZero(int num) {
			// Negative values become "", 0 to 9 get a leading zero, and others are unchanged; for
			// example 7 gives "07" and 12 gives "12".
			return num < 0 ? "" : num >= 0 && num <= 9 ? "0" + num : "" + num;
		}

		//显示通知
		private void showNotification() {
			rl_fragment4_2a_createtimelapse_notification = (Rlayout)view_ap_mode_main.findViewById(R.id.rl_fragment4_2a_createtimelapse_notification);
				// Shown only right after a timelapse was created (flag 1): the page is held in one
				// orientation, and any touch on the video, the live area, the banner or the bottom
				// bar hides it and clears the flag.
				if (Fragment_AP_Mode_Main.getIsTimeLapseCreate() == 1) {
					getActivity().setRequestedOrientation(
							Configuration.ORIENTATION_PORTRAIT);
					getActivity().findViewById(R.id.nofitication_buttom)
							.setVisibility(View.VISIBLE);
					rl_fragment4_2a_createtimelapse_notification
							.setVisibility(View.VISIBLE);
					iv_ap_mode_main
							.setOnTouchListener(new View.OnTouchListener() {

								@Override
								public boolean onTouch(View v, MotionEvent event) {

									getActivity().findViewById(
											R.id.nofitication_buttom)
											.setVisibility(View.GONE);
									rl_fragment4_2a_createtimelapse_notification
											.setVisibility(View.GONE);
									getActivity().setRequestedOrientation(
											ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
									Fragment_AP_Mode_Main.setIsTimeLapseCreate(0);

									return true;
								}
							});
					rl_shishiliulan
							.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v,
										MotionEvent event) {

									getActivity().findViewById(
											R.id.nofitication_buttom)
											.setVisibility(View.GONE);
									rl_fragment4_2a_createtimelapse_notification
											.setVisibility(View.GONE);
									getActivity().setRequestedOrientation(
											ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
									Fragment_AP_Mode_Main.setIsTimeLapseCreate(0);
									return true;
								}
							});
					rl_fragment4_2a_createtimelapse_notification
							.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v,
										MotionEvent arg1) {
									getActivity().findViewById(
											R.id.nofitication_buttom)
											.setVisibility(View.GONE);
									rl_fragment4_2a_createtimelapse_notification
											.setVisibility(View.GONE);
									getActivity().setRequestedOrientation(
											ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
									Fragment_AP_Mode_Main.setIsTimeLapseCreate(0);
									return true;
								}
							});

					getActivity().findViewById(R.id.nofitication_buttom)
							.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v,
										MotionEvent arg1) {
									getActivity().findViewById(
											R.id.nofitication_buttom)
											.setVisibility(View.GONE);
									rl_fragment4_2a_createtimelapse_notification
											.setVisibility(View.GONE);
									getActivity().setRequestedOrientation(
											ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
									Fragment_AP_Mode_Main.setIsTimeLapseCreate(0);
									return true;
								}
							});
					// 3秒后自动隐藏通知
					Handler timehandle = new Handler() {

						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 1:
								if (Fragment_AP_Mode_Main.getIsTimeLapseCreate() == 1) {
									getActivity()
											.findViewById(
													R.id.nofitication_buttom)
											.setVisibility(View.GONE);
									rl_fragment4_2a_createtimelapse_notification
											.setVisibility(View.GONE);
									getActivity()
											.setRequestedOrientation(
													ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
									Fragment_AP_Mode_Main.setIsTimeLapseCreate(0);
								}
								break;
							}
							super.handleMessage(msg);
						}
					};
					// A daemon timer posts message 1 after 3000 ms to a handler on this thread, so
					// the views are hidden on the UI thread, and only if no touch cleared the flag
					// first.
					Timer timer = new Timer(true);
					TimerTask ts = new TimerTask() {
						@Override
						public void run() {
							Message message = new Message();
							message.what = 1;
							timehandle.sendMessage(message);
						}
					};
					timer.schedule(ts, 3000);
				}
			
			
		}

		public static int getIsTimeLapseCreate() {
			return isTimeLapseCreate;
		}

		public static void setIsTimeLapseCreate(int isTimeLapseCreate) {
			Fragment_AP_Mode_Main.isTimeLapseCreate = isTimeLapseCreate;
		}

		/**
		 * Callback of the no-SD-card dialog; both buttons do nothing beyond the dialog's own
		 * closing.
		 */
		private class DialogBtOnclick implements DialogActivity.BtnOnclick {
			private int type;

			public DialogBtOnclick(int type) {
				this.type = type;
			}

			@Override
			public void yesOnclick() {
				
				if (type == 0) {
				} else {
				}
				
			}

			@Override
			public void noOnclick() {
				
			}
		}

		/**
		 * Update dialog buttons: "yes" stops video reception and opens the update activity when
		 * allowed, while "no" records the camera and remembers to show the hint row.
		 */
		private class DialogOnClick implements DialogActivity.BtnOnclick {
			private boolean isGoToUpdate;
			private ISC3 isc3;
			/**
			 * @param isGo 是否跳转到ISC3升级界面，true is go to update
			 */
			public DialogOnClick(boolean isGo,ISC3 isc3){
				this.isGoToUpdate = isGo;
				this.isc3=isc3;
			}

			/**
			 * The non-LAN dialog turns this off so that "yes" only closes it.
			 */
			public void setGoToUpdate(boolean isGO) {
				isGoToUpdate = isGO;
			}
			@Override
			public void yesOnclick() {
				Log.d(TAG + "DialogOnClick", "Yes onClicked");
				if(isGoToUpdate){
					CameraControlClass.getInstance().stopIsc3ReceiveData(L.currentCameraMac);//暂停视频的接收
					Camera_Update.isc3 = isc3;
					Camera_Update.turnType =2;
					FragmentFactory.FragmentToAct(getActivity(),
							Camera_Update.class);
					isFinish = true;				
				}
			}

			@Override
			public void noOnclick() {
				Log.d(TAG + "DialogOnClick", "No onClicked");
				// Lets a later switch to portrait show the update hint row.
				isShowUpdate = true;
				Camera_Update.isc3 = isc3;
				Camera_Update.turnType =2;
				if(orientation ==Configuration.ORIENTATION_LANDSCAPE){
					showUpdate();
				}
			}
		}

		/**
		 * Follows the firmware download: "success" with a name unregisters and starts the UDP
		 * search unless the page is finishing, a url extra updates the progress text, and anything
		 * else unregisters and shows the failure text.
		 */
		private class mServiceUIReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d(TAG, "context=="+context+",  action="+intent.getAction());
				// An intent with a different action is ignored.
				if (intent != null
					&& intent.getAction().equals("andon.isa.setting")) {
					Bundle bundle = intent.getExtras();
					String url = bundle.getString("url");
					String name = bundle.getString("name");
					String tag = bundle.getString("tag");
				
					if (tag != null && tag.equals("success") && name!=null) {
						Log.d(TAG, "download success tag="+tag);
						Log.d(TAG, "name="+name);
						getActivity().unregisterReceiver(this);
						if(!isFinish){
						firmware_Update.createUDP(udp_handler,cameraType);
						}
						
					}else if(url !=null){
						 String pro = bundle.getString("handler");
						 ibtn_ap_mode_main_load.setText(pro);
					} else {
						getActivity().unregisterReceiver(this);
						ibtn_ap_mode_main_load.setText("下载失败");
					}

				}
			}
		}

		 /**
		  * Callback for the SD space dialogs; each known type cancels the shared mDialog on the
		  * left button, and only type 3 also does on the right.
		  */
		 private class DialogClickListener implements DialogActivity.BtnOnclick {
				private final static int SD_CARD_ALMOST_FULL = 1;		// SD卡几乎已满
				private final static int SD_CARD_FULL = 2;				// SD卡已经写满
				private final static int NEED_UPDATE_FIRMWARE = 3;		// 需要升级固件
				private int dialogType;

				/**
				 * 构造方法
				 * 
				 * @param type
				 *            对话框类型
				 */
				public DialogClickListener(int type) {
					this.dialogType = type;
				}

				/**
				 * 左边按钮被点击
				 */
				@Override
				public void yesOnclick() {
					Log.d(TAG, "left button on click, type=" + dialogType);
					if (dialogType == SD_CARD_ALMOST_FULL) {
						if (mDialog != null)
							mDialog.cancel();
					} else if (dialogType == SD_CARD_FULL) {
						if (mDialog != null)
							mDialog.cancel();
					}
					else if (dialogType == NEED_UPDATE_FIRMWARE) {
						if (mDialog != null)
							mDialog.cancel();
					}
				}

				/**
				 * 右边按钮被点击
				 */
				@Override
				public void noOnclick() {
					Log.d(TAG, "right button on click, type=" + dialogType);
					if (dialogType == NEED_UPDATE_FIRMWARE) {
						if (mDialog != null)
							mDialog.cancel();
					}
				}
			}

		/**
		 * Stops every camera connection while cameraInfo has a connect object, then closes the
		 * hosting activity.
		 */
		public void goBack() {
			if (cameraInfo != null) {
				if (cameraInfo.getConnectOBJ() != null) {
					CameraControlClass cc = (CameraControlClass) cameraInfo.getConnectOBJ();
					CameraControlClass.stopAllConnectCamera();
				}
			}
			getActivity().finish();
		}
}
