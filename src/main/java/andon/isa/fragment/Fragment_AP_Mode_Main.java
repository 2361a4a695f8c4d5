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

/**
 * Suppresses lint's API-level warnings for the whole class, so any call above the minimum API
 * level gets no lint warning and has to be guarded by hand.
 */
@SuppressLint("NewApi")
public class Fragment_AP_Mode_Main extends Fragment {
	private ImageView iv_isc5_pic_land_notifacation;
	/**
	 * This and the other blank final ints below have no initializer, so Java requires every
	 * constructor to assign each of them exactly once. Don't assume they hold fixed constant
	 * values.
	 */
	private final int REFRESH_SCREENSHOT;//刷新截图
	private final int GET_CAMERA_LOCAL_STORAGE_INFO;//获取SD卡信息
	/**
	 * Unlike GET_CAMERA_LOCAL_STORAGE_INFO, this one is static and fixed, so other classes can use
	 * it without an instance.
	 */
	public static final int GET_CAMERA_SD_CARD_INFO = 21001;//获取SD卡信息

	/**
	 * Dialog ids 0 and 1 must stay distinct so the two warnings can be told apart.
	 */
	private static final int CREATE_WARNING_DIALOGG=0;//该timelapse任务已经创建未完成警告对话框
	private static final int NO_SD_CARD_WARNING_DIALOGG=1;//没有SDcard警告对话框

	/**
	 * These public statics are shared by every instance and outlive a single fragment, so a write
	 * from any instance or class is seen by all.
	 */
	public static Intent updateintent;
	public static int notificationState;

	public static CameraInfo cameraInfo;

	public static int isTimeLapseCreate = 0;
	public static boolean isFinish = false;
	public static int Conn_Finish = 0;

	/**
	 * These are static but not final, so they can be reassigned at runtime. 4200 and 4201 must
	 * stay distinct from each other.
	 */
	private static int GET_ISC3_URL = 4200;
	private static int DOWNLOAD_FILE = 4201;

	private Animation anim_progress_rotate;
	private Animation anim_progress_scale;

	private TextView tv_download_rate;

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
	private int tempPlayModel;//临时播放模式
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

	mServiceUIReceiver mReceiver;
	private int notification;
	private Popup_Monitor popup_Monitor;

	private String TAG = "fragment_ap_mode_main ";
	/**
	 * Starts at -1, before any timelapse id is assigned.
	 */
	public int runningTimeLapseID = -1;
	/**
	 * Created with the instance, unlike mDialogAct and dialog, which stay null until assigned.
	 */
	private DialogActivity da = new DialogActivity();
	List<Bitmap> imageList = new ArrayList<>();
	private ISC3_Firmware_Update firmware_Update = new ISC3_Firmware_Update();

	private final int SAVE_TEMP_PIC;
	private final int CHANGE_IMAGE_RATE;

	private final int DISMISS_LOADING_DIALOG;
	private final int CAMERA_CONNECT_TIMEOUT;
	private final int GET_VIDEO_INFO_SUCC;
	private final int GET_VIDEO_INFO_FAIL;
	private final int CAMERA_CONNECT_SUCC;
	private final int RECONNECT_CAMERA;

	private FrameHeadInfo audioInfo;
	private float downX;
	private float downY;
	private float moveX;
	private float moveY;
	private boolean isdown;

	private int screenWidth;

	private int screenHeight;

	private String downloadRate;

	private String testText;

	private String connectionModel;
	private boolean isNeedBreakConnection;

	private boolean isTest;
	private int breakCount;// 记录断网次数
	private boolean isShowUpdate;
	private int updateStatus;
	private String downloadDanwei;

	private String defarultErrorCode;
	private String errorCode;
	private int level;
	private int totalViewHeight;
	private String connectionInfo;

	public int cameraType;

	private String failText;

	private boolean getTimelapseState;

	private Dialog mDialog;

	private DialogActivity mDialogAct;

	private String curr_update_str;// 当前升级步骤

	private boolean isViewShowing;

	List<View> list;
	private int view_width;
	private int view_height;

	CameraInfo mCameraInfo;
	Handler handler;

	private boolean isClickedBack;
	private boolean isClickedTimelapse;

	private boolean isSHowMenu;
	private boolean isAudioOpen;
	private boolean isSpeakOpen;

	private String closeAudioText, closeSpeakerText, speakMutexText;
	public int orientation;

	private Dialog noSDCardWarningDialog,createWarningDia,closeAudioDialog,closeSpeakDialog,speakMutexDialog;
	private PDialogUtil dialogUtil;
	private int mSampleRate;

	/**
	 * Both callbacks are empty, so the dialog's buttons trigger no action from this class.
	 */
	private class CannotOpenDialogOnClick implements DialogActivity.BtnOnclick {

		@Override
		public void yesOnclick() {		}

		@Override
		public void noOnclick() {		}
	}

	private CannotOpenDialogOnClick cannotOnClick;
	private DialogActivity dialog;

	Handler udp_handler;

	/**
	 * A plain HashMap, so each key maps to at most one ISC3 and putting an existing key replaces
	 * the earlier entry. It has no synchronization of its own.
	 */
	private HashMap<String, ISC3> cameraUDPList = new HashMap<String, ISC3>();

	private CameraInfo upgradeCamera;
	private boolean isNeedCheckUpdate;

	Handler progressHandler;
	Handler.Callback Mqtt_Callback;
	Handler MQTT_handler;
	Handler timelapseMainControlHandler;

	private int resolution;
	private String infraredText1, infraredText2;


}
