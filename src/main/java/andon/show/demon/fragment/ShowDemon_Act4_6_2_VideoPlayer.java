/*
 * Plays a demo FLV video through an SDL-based player inside an activity, downloading the file
 * first when the stored local path does not exist. onCreate makes sure a bundled demo file is on
 * storage, fills the static currentVideoInfo, and then either posts MSG_PLAY_START or starts a
 * download thread with a timeout TimerTask. Every later step, from player setup and surface sizing
 * to download progress and the once-a-second seek refresh, runs as a message on playHandler. The
 * player is brought up in a fixed order: initPlayer adds the surface, surfaceChanged posts code
 * 100 to initialise and open the file once, and MSG_OPEN_OK calls startPlayer, which reads the
 * duration, starts SeekUpdater and sets isPlayedOnce. isPlayedOnce and isQuit decide whether the
 * lifecycle callbacks touch the native player, and goBack tears the player down itself before
 * finishing. Portrait and landscape layouts size the surface, the mask and the screenshot preview
 * from screenWidth and screenHeight_land.
 */
package andon.show.demon.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ControlActivity;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.database.DatabaseController;
import andon.isa.database.ISC3VideoInfo;
import andon.isa.database.ScreenshotsInfo;
import andon.isa.util.PDialogUtil;
import andon.show.demon.model.ShowDemonFragmentFactory;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.libsdl.app.SDLActivity;
import org.libsdl.app.SDLSurface;

/**
 * Activity hosting the demo player; all player, download and layout state lives in its fields, and
 * UI changes happen on playHandler so the download thread and the timer task never touch views
 * directly.
 */
public class ShowDemon_Act4_6_2_VideoPlayer extends ControlActivity {

	/**
	 * deleteVideos keeps VIDEO_SAVE_COUNT - 1 files, so with 3 the two newest files in
	 * C.video_path survive a cleanup.
	 */
	public static final int VIDEO_SAVE_COUNT = 3;
	private static String TAG = "ShowDemon_Act4_6_2_VideoPlayer  ";
	/**
	 * Milliseconds used both as the first delay and as the repeat period of downloadTask, so a
	 * stalled download is detected 30 to 60 seconds after its last progress.
	 */
	public static int downloadFileTimeout = 30000;
	private DatabaseController dbc;
	/**
	 * Static, so it outlives this activity; onCreate replaces it, and it is later read for the
	 * download file name, the database update and the screenshot camera id.
	 */
	public static ISC3VideoInfo currentVideoInfo; // 当前播放视频信息

	private SurfaceHolder surfaceHolder;
	private SDLSurface surface;
	private SDLActivity mSoftPlayer = null;
	// 下载视频地址
	private String downloadUrl = "https://media.example/demo/sample_video.flv";

	private String filePath = "/sdcard/record.flv"; // 本地视频地址（不一定存在）
	private String fileName = "test.flv";
	/** 布局相关 */
	private FrameLayout frameContainer; // 视频界面容器
	private LinearLayout act4_6_2_videoplay_right, act4_6_2_progress,
			act4_6_2_videoplay_bottom; // 右上角分享和截图、进度条、竖屏底部按钮区域
	private RelativeLayout act4_6_2_videoplay_land_bottom,
			act4_6_2_protraitLayout; // 横屏播放器底部按钮、全屏横屏遮盖竖屏显示内容
	private FrameLayout playercontainer_portrait;
	private SeekBar mSeekBar, act4_6_2_progressbar_fullscreen;
	private TextView act4_6_2_totaltime, act4_6_2_currenttime,
			act4_6_2_totaltime_fullscreen, act4_6_2_currenttime_fullscreen;
	private Button act4_6_2_bt_back; // 后退键
	private TextView act4_6_2_tv_back; // 后退字
	private ImageView act4_6_2_videoplay_play, act4_6_2_videoplay_screenshot,
			act4_6_2_videoplay_share, act4_6_2_videoplay_fullScreen,
			act4_6_2_videoplay_fullScreen_land, act4_6_2_videoplay_play_land,
			act4_6_2_videoplay_screenshot_land;
	private TextView tv_testMsg;
	// 截图预览用
	private ImageView iv_mask, iv_screenshot;
	/** 截屏动画设置 */
	private ScaleAnimation scaleAnimation;

	/**
	 * Whole-second duration in milliseconds, set by startPlayer; it stays 0 until the file opens,
	 * and refresh skips the progress math while it is 0.
	 */
	private int totalDuration = 0; // 视频总时长
	/**
	 * Created once in startPlayer, so stopPlay, pausePlay, togglePause and the seek listener
	 * assume a successful open has already happened.
	 */
	private SeekUpdater seekUpdater = null; // 定时刷新seekbar进度

	/** 消息*/
	public final int MSG_OPEN_ERROR = 12;
	public final int MSG_OPEN_OK = 13;
	public final int MSG_PLAY_FINISH = 14;
	public final int MSG_PICTURE_SIZE = 16;
	public final int MSG_SEEK_UPDATE = 30;
	public final int MSG_SEEK_STOP = 31;
	public final int MSG_PLAY_START = 32;
	public final int MSG_CANCEL_ANMINATOR = 202;
	public final int MSG_DISMISS_MASK = 203;
	public final int MSG_ENABLE_DISPLAY = 204;
	
	/** 方向相关*/
	private int lock_orientation = 0;
	/**
	 * Makes code 100 run PlayerInit and startApp only once, even though surfaceChanged fires again
	 * on every rotation or resize.
	 */
	private boolean isInitSurfaceView = false;	//是否已经初始化surfaceview,屏幕旋转时不必重新初始化画面
	/** 画面大小相关*/
	private int screenWidth = 0, screenHeight = 0;	//屏幕大小
	/**
	 * Surface size in portrait and mask size; the height is the screen width times the picture's
	 * height/width ratio and is recomputed when MSG_PICTURE_SIZE reports a different ratio.
	 */
	private int screenWidth_land = 0, screenHeight_land = 0;	//横屏正确显示时的画面大小
	/** 下载相关*/
	private int filmLength = 0;	//文件总大小
	/**
	 * Running total of the arg1 chunk sizes from message 52; downloadTask compares it with
	 * timeoutFlag to spot a stall.
	 */
	private int downFileLength = 0;//已下载大小
	/**播放器相关*/
	private boolean isQuit = false; //标记用户是否按返回（当按返回时，置为true）
	/**
	 * Set only in startPlayer; until then onResume, onPause, onDestroy and goBack make no native
	 * player calls.
	 */
	private boolean isPlayedOnce = false;	//标记播放器是否已经播放过
	private Timer timer = new Timer();
	
	private PDialogUtil pDialog = PDialogUtil.getInstance();
	/**
	 * Once true it stays true, so a second tap or key press during teardown is ignored rather than
	 * finishing the activity twice.
	 */
	private boolean isClickBack = false;	//标记是否点击了back，若是，则屏蔽多次点击操作
	
	/** 感应器*/
	private SensorManager mManager = null;
	private Sensor mSensor = null;
	private SensorEventListener mListener = null;
	/**
	 * Set when a picture-size change re-lays out the surface, so the next surfaceChanged only
	 * re-enables the display instead of posting code 100.
	 */
	private boolean isFixSize = false;	//标记画面size是否重新调整过
	/**
	 * Assumed height/width ratio before the picture size is known; a 1080-pixel-wide screen gives
	 * (int)(1080 * 0.5625) = 607 pixels of height.
	 */
	private float defaultRate = 9f/16f;	//默认画面比例

	/**
	 * 播放相关
	 */
	private Handler playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "receive msg, msg.what==" + msg.what);
			// Single dispatch point for player callbacks, download events (codes 50 to 55), seek
			// refresh ticks, mask and animation timeouts; everything here runs on the main thread.
			switch (msg.what) {
			case MSG_OPEN_ERROR:
				Log.d(TAG, "open file failed");
				break;
			case MSG_OPEN_OK:
				startPlayer();
				dismissMask();
				break;
			case MSG_PICTURE_SIZE: //获取图片大小
				int width = SDLActivity.PlayerWidth();
				int height = SDLActivity.PlayerHeight();
				// Ratio as height over width, matching defaultRate; for example a 640x480 picture
				// gives 0.75.
				float actRate = (float) height / width;
				Log.d(TAG, "收到画面大小通知,height=" + height + ",width=" + width
						+ ",actRate=" + actRate);
				//视频尺寸
				Log.e(TAG, "defaultRate=" + defaultRate + ",actRate=" + actRate);
				//若视频比例不是默认比例(9f/16f),则重新设置视频的尺寸
				if (actRate != defaultRate) {
					// With actRate 0.75 on a 1080-pixel-wide screen this becomes 810, and
					// setPorticalLayout then resizes the surface and masks to 1080x810.
					screenHeight_land = (int) (screenWidth * actRate);
					screenWidth_land = screenWidth;
					Log.d(TAG, "收到画面大小通知：screenHeight_land="
							+ screenHeight_land + ",screenWidth_land="
							+ screenWidth_land);
					// Raised before the layout change so that the surfaceChanged it triggers takes
					// the re-enable branch and skips re-initialising the player.
					isFixSize = true;

					setPorticalLayout();
					SDLActivity.PlayerEnableDisplay();
				} else {
					//比例相同时执行两次enable函数
					SDLActivity.PlayerEnableDisplay();
					SDLActivity.PlayerEnableDisplay();
				}
				break;
			case MSG_SEEK_UPDATE:
				Log.d(TAG + "handler", "更新进度条");
				if (seekUpdater != null) {
					seekUpdater.refresh();
				}
				break;
				//播放结束时回调
			case MSG_PLAY_FINISH:
				act4_6_2_videoplay_play.setImageResource(R.drawable.act4_6_2_play);
				act4_6_2_videoplay_play_land.setImageResource(R.drawable.act4_6_2_play_land);
				//延迟发送停止刷新进度条消息
				playHandler.sendEmptyMessageDelayed(MSG_SEEK_STOP, 50);
				Log.d(TAG, "收到视频结束信息");
				break;
			// stopPlay removes any queued MSG_SEEK_UPDATE, then both bars and time labels are
			// pinned to the total so the finished video shows its full length.
			case MSG_SEEK_STOP:
				Log.d(TAG, "停止刷新进度");
				stopPlay();
				mSeekBar.setProgress(totalDuration);
				act4_6_2_currenttime.setText(formatTime(totalDuration / 1000));
				act4_6_2_progressbar_fullscreen.setProgress(totalDuration);
				act4_6_2_currenttime_fullscreen.setText(formatTime(totalDuration / 1000));
				break;
			case MSG_PLAY_START:
				initPlayer();
				break;
			case MSG_CANCEL_ANMINATOR:
				cancelAnimation();
				break;
			case MSG_DISMISS_MASK:
				iv_mask.setImageBitmap(null);
				iv_mask.setBackgroundDrawable(null);
				break;
			case MSG_ENABLE_DISPLAY: 
				SDLActivity.PlayerEnableDisplay();
				break;
				
			// Posted from surfaceChanged; opening the file here, after the surface exists, is what
			// later produces the open result messages.
			case 100:
				if(!isInitSurfaceView)
				{
					SDLActivity.PlayerInit();
					SDLActivity.startApp(filePath);		//传入路径，准备播放，此时还不能播放
					isInitSurfaceView = true;
				}
					
				break;
			/** 下载文件*/
			case 50:
				// A success that arrives after code 55 already reported a timeout is ignored, so
				// the user never sees both a failure and a start.
				if (!isTimeOut) {
					pDialog.cancelProgress();
					downloadTimeoutTimer.cancel();
					// The downloaded name is stored in currentVideoInfo and in the database before
					// playback, so the next launch finds the file locally and skips the download.
					filePath = C.video_path + fileName;
					currentVideoInfo.setLocalVideoUrl(filePath);//把filePath写入到数据中
					dbc.updateIsc3VideoInfo(currentVideoInfo);
					playHandler.sendEmptyMessage(MSG_PLAY_START);
				}

				break;
			case 51:
				pDialog.cancelProgress();
				downloadTimeoutTimer.cancel();
				// Drops any further queued failure messages so the dialog and toast are handled
				// once.
				removeMessages(51);
				showTestMsg("视频下载失败！");
				Log.d(TAG, "download failed");
				//超时时已提示过，不再弹出提醒
				if (!isTimeOut) {
					// The timeout path (code 55) shows its own toast, so this one appears only for
					// a plain failure.
					Toast.makeText(ShowDemon_Act4_6_2_VideoPlayer.this,
							getResources().getString(R.string.fail),
							Toast.LENGTH_LONG).show();
				}
				break;
			case 52:
				int downloadLength = msg.arg1;
				// arg1 carries the size of one chunk, not a running total, so it is added to the
				// counter.
				downFileLength = downFileLength + downloadLength;
				Log.d(TAG, "downFileLength==" + downFileLength
						+ ",filmLength=" + filmLength);
				// Percentage from the two totals, for example 2,500,000 of 10,000,000 bytes gives
				// 25; it relies on code 53 having set filmLength beforehand.
				int rate = downFileLength * 100 / filmLength;
				showTestMsg("下载进度：" + rate + "%");
				break;

			case 53:
				// Total file size that the progress percentage in code 52 divides by.
				filmLength = msg.arg1;
				break;

			case 54:
				showTestMsg("正在与服务器建立连接，请稍后...");

				break;

			case 55:
				// isTimeOut makes a later success (code 50) and a later failure toast (code 51) do
				// nothing, so a timeout is final.
				isTimeOut = true;
				pDialog.cancelProgress();
				downloadTimeoutTimer.cancel();
				removeMessages(51);
				showTestMsg("视频下载超时！");
				Log.d(TAG, "download timeout");
				Toast.makeText(ShowDemon_Act4_6_2_VideoPlayer.this, getResources().getString(R.string.fail),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is inflated before initView looks up any view by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_demon__act4_6_2__video_player);
		
		//停止所有摄像机连接
		CameraControlClass.getInstance();
		// The instance is fetched first, then every camera connection is stopped before this
		// screen starts its own player.
		CameraControlClass.stopAllConnectCamera();
		initView();
		// 将当前界面加入集合
		putAndRemove(this);
		//按用户设置的方向显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		
		//获取屏幕大小
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		Log.d(TAG, "screenWidth==" + screenWidth + ", screenHeight=="
				+ screenHeight);

		//横屏初始值，只是预先设定，根据画面的大小会重新设定该值
		screenHeight_land = (int) (screenWidth * defaultRate);
		// Preset landscape frame using defaultRate; MSG_PICTURE_SIZE may replace it once the real
		// picture size is known.
		screenWidth_land = screenWidth;
		Log.d(TAG, "screenHeight_land==" + screenHeight_land
				+ ", screenWidth_land==" + screenWidth_land);
	
		// Needed for the video record update after a download and for saving screenshot records.
		dbc = new DatabaseController(ShowDemon_Act4_6_2_VideoPlayer.this);
		Log.d(TAG, "init Act4_6_2_VideoPlayer");

		// 若本地不存在演示视频，则从资源中拷贝到sdcard
		String videoPath = C.rootPath + File.separator
				+ "ismartalarm_video.flv";
		// A missing demo file is copied from resources; the second exists() check below decides
		// whether anything happens at all.
		File video = new File(videoPath);
		if (!video.exists()) {
			CommonMethod.copyResToSdcard(this, videoPath, "ismartalarm_video");
		}

		// When the copy also fails, no video info is built and the screen stays with its buttons
		// disabled.
		if (video.exists()) {
			//测试数据
			currentVideoInfo=new ISC3VideoInfo();
			currentVideoInfo.setISC3ID("004D32003FF9");
			currentVideoInfo.setVideoUrl(downloadUrl);
			currentVideoInfo.setVideoTS("963852741236");
			currentVideoInfo.setLocalVideoUrl(videoPath);
			showDufaultImg();
			
			// The record was just built with a non-empty URL, so the else branch is the one that
			// runs here.
			if (currentVideoInfo == null
					|| currentVideoInfo.getVideoUrl().equals(""))
			{
				Log.d(TAG, "currentVideoInfo is null");
			}
			else
			{
				// The local path drives playback and share(); the URL is only used if a download
				// is needed.
				filePath=currentVideoInfo.getLocalVideoUrl();
				downloadUrl=currentVideoInfo.getVideoUrl();
				// 视频是否存在
				if (!filePath.equals("")) {
					Log.d(TAG, "film is exist");
					File file = new File(filePath);
					// Playback starts only when the file is really on storage; an empty path or a
					// missing file falls through to the download branches.
					if (file.exists()) {
						// Posted rather than called directly, so initPlayer runs after onCreate
						// returns.
						playHandler.sendEmptyMessage(MSG_PLAY_START);
						//若视频的地址存在，则显示设置的视频缩略图
						if (currentVideoInfo.getLocalPicUrl() != null) {
							Bitmap videoPic = ImageProcess
									.getImage(currentVideoInfo.getLocalPicUrl());
							if (videoPic != null) {
								// 若存在缩略图，则显示缩略图
								iv_mask.setImageBitmap(null);
								iv_mask.setBackgroundDrawable(new BitmapDrawable(
										videoPic));
							}
						}
					} else {
						// 文件不存在，则下载视频
						Log.d(TAG, "film is not exist, need to download");
						// Old downloads are pruned before a new one is written, leaving room for
						// the new file among the kept ones.
						deleteVideos();
						
						showTestMsg("视频不存在，开始下载：");
						pDialog.showProgressbar(ShowDemon_Act4_6_2_VideoPlayer.this,
								act4_6_2_protraitLayout, null);
						downloadFilm();
					}
				} else {
					// 文件不存在，则下载视频
					Log.d(TAG, "film is not exist, need to download");
					showTestMsg("视频不存在，开始下载：");
					deleteVideos();
					
					pDialog.showProgressbar(ShowDemon_Act4_6_2_VideoPlayer.this,
							act4_6_2_protraitLayout, null);
					downloadFilm();
				}
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.show_demon__act4_6_2__video_player, menu);
		return true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		//播放过后才恢复播放器
		if(isPlayedOnce){
			// The native player is resumed only if it was started; before the first open it may
			// not exist yet.
			SDLActivity.nativeResume();	
		}
		
		super.onResume();

	}

	@Override
	protected void onPause() {
		Log.e(TAG, "onPause");
		//未播放过时不能调用播放器相关方法
		if (isPlayedOnce && !isQuit)
		{
			// Skipped after goBack (isQuit), which has already paused and destroyed the player
			// itself.
			SDLActivity.nativePause();
			stopPlay();
		}

		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Forces portrait on the way out so the screen that follows does not open in landscape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Same guard as onPause: goBack already destroyed the player when isQuit is true, and
		// before the first open there is nothing to destroy.
		if (isPlayedOnce && !isQuit)
		{
			mSoftPlayer.onDestroy();
		}
		super.onDestroy();
	}
	


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)// 检测横竖屏
		{
			// In landscape the surface fills the display, the holder is fixed to the landscape
			// frame, and the portrait-only controls are detached.
			Log.d(TAG, "感应到横屏");
			setLandLayout();
			if (surfaceHolder != null)
				surfaceHolder.setFixedSize(screenWidth_land,
						screenHeight_land);
			// Removing the portrait layout keeps it from covering the full-screen video.
			playercontainer_portrait.removeView(act4_6_2_protraitLayout);
			act4_6_2_videoplay_land_bottom.setVisibility(View.VISIBLE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)// 检测横竖屏
		{
			Log.d(TAG, "感应到竖屏");
			setPorticalLayout();
			// The layout is re-added only when it has no parent, because adding a view that is
			// still attached to a parent throws.
			if (act4_6_2_protraitLayout.getParent() == null)
				playercontainer_portrait.addView(act4_6_2_protraitLayout);
			act4_6_2_videoplay_land_bottom.setVisibility(View.GONE);
		}

	}
	
	/**
	 * 初始化视频播放界面
	 */
	private void initView() {
		Log.e(TAG, "initView");
		
		act4_6_2_videoplay_right = (LinearLayout) findViewById(R.id.demo_act4_6_2_videoplay_right);
		act4_6_2_videoplay_fullScreen_land = (ImageView) 
				findViewById(R.id.demo_act4_6_2_videoplay_fullScreen_land);
		act4_6_2_videoplay_play_land = (ImageView) 
				findViewById(R.id.demo_act4_6_2_videoplay_play_land);
		act4_6_2_videoplay_screenshot_land = (ImageView) 
				findViewById(R.id.demo_act4_6_2_videoplay_screenshot_land);
		playercontainer_portrait = (FrameLayout) findViewById(R.id.demo_playercontainer_portrait);
		act4_6_2_videoplay_bottom = (LinearLayout) findViewById(R.id.demo_act4_6_2_videoplay_bottom);
		act4_6_2_videoplay_land_bottom = (RelativeLayout) findViewById(R.id.demo_act4_6_2_videoplay_bottom_fullscreen);
		act4_6_2_protraitLayout = (RelativeLayout) findViewById(R.id.demo_act4_6_2_protraitLayout);
		
		mSeekBar = (SeekBar) findViewById(R.id.demo_act4_6_2_progressbar);
		act4_6_2_totaltime = (TextView) findViewById(R.id.demo_act4_6_2_totaltime);
		act4_6_2_currenttime = (TextView) findViewById(R.id.demo_act4_6_2_currenttime);
		frameContainer = (FrameLayout) findViewById(R.id.demo_act4_6_2_videocontainer);
		act4_6_2_bt_back = (Button) findViewById(R.id.demo_act4_6_2_bt_back);
		act4_6_2_tv_back = (TextView) findViewById(R.id.demo_act4_6_2_tv_back);
		act4_6_2_videoplay_fullScreen = 
				(ImageView) findViewById(R.id.demo_act4_6_2_videoplay_fullScreen);
		act4_6_2_videoplay_play = (ImageView) findViewById(R.id.demo_act4_6_2_videoplay_play);
		act4_6_2_videoplay_share = (ImageView) findViewById(R.id.demo_act4_6_2_videoplay_share);
		act4_6_2_videoplay_screenshot = 
				(ImageView) findViewById(R.id.demo_act4_6_2_videoplay_screenshot);
		act4_6_2_progress = (LinearLayout) findViewById(R.id.demo_act4_6_2_progress);
		// 设置监听
		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
		
		//全屏相关设置
		act4_6_2_progressbar_fullscreen = (SeekBar) 
				findViewById(R.id.demo_act4_6_2_progressbar_fullscreen);
		act4_6_2_currenttime_fullscreen = (TextView) 
				findViewById(R.id.demo_act4_6_2_currenttime_fullscreen);
		act4_6_2_totaltime_fullscreen = (TextView) 
				findViewById(R.id.demo_act4_6_2_totaltime_fullscreen);
		// Both seek bars share one listener, so dragging either one seeks the same player.
		act4_6_2_progressbar_fullscreen.setOnSeekBarChangeListener(mSeekBarChangeListener);
		
				
		// Every button routes through clickListener, which switches on the view id.
		act4_6_2_bt_back.setOnClickListener(clickListener);
		act4_6_2_tv_back.setOnClickListener(clickListener);
		act4_6_2_videoplay_share.setOnClickListener(clickListener);
		act4_6_2_videoplay_screenshot.setOnClickListener(clickListener);
		act4_6_2_videoplay_fullScreen.setOnClickListener(clickListener);
		act4_6_2_videoplay_play.setOnClickListener(clickListener);
		act4_6_2_videoplay_fullScreen_land.setOnClickListener(clickListener);
		act4_6_2_videoplay_play_land.setOnClickListener(clickListener);
		act4_6_2_videoplay_screenshot_land.setOnClickListener(clickListener);
		act4_6_2_videoplay_land_bottom.setOnClickListener(clickListener);
		
		// Landscape controls start hidden; onConfigurationChanged shows them on rotation to
		// landscape.
		act4_6_2_videoplay_land_bottom.setVisibility(View.GONE);
		
		tv_testMsg = (TextView) findViewById(R.id.demo_tv_testMsg);

		iv_screenshot = (ImageView) findViewById(R.id.demo_iv_screenshot);
		// Built here and again before each screenshot, because cancelAnimation discards it.
		initAnimation();
		iv_mask = (ImageView) findViewById(R.id.demo_iv_mask);

		// Controls stay disabled until startPlayer runs, so no handler can reach mSoftPlayer or
		// seekUpdater while they are still null.
		disableButtons();
	}
	
	/**
	 * Disables every control that calls into the player, covering both portrait and landscape
	 * sets.
	 */
	private void disableButtons() {
		act4_6_2_videoplay_share.setEnabled(false);
		act4_6_2_videoplay_screenshot.setEnabled(false);
		act4_6_2_videoplay_fullScreen.setEnabled(false);
		act4_6_2_videoplay_play.setEnabled(false);
		act4_6_2_videoplay_fullScreen_land.setEnabled(false);
		act4_6_2_videoplay_play_land.setEnabled(false);
		act4_6_2_videoplay_screenshot_land.setEnabled(false);

		mSeekBar.setEnabled(false);
		act4_6_2_progressbar_fullscreen.setEnabled(false);
	}
	
	/**
	 * Counterpart of disableButtons, called once the file has opened.
	 */
	private void enableButtons() {
		act4_6_2_videoplay_share.setEnabled(true);
		act4_6_2_videoplay_screenshot.setEnabled(true);
		act4_6_2_videoplay_fullScreen.setEnabled(true);
		act4_6_2_videoplay_play.setEnabled(true);
		act4_6_2_videoplay_fullScreen_land.setEnabled(true);
		act4_6_2_videoplay_play_land.setEnabled(true);
		act4_6_2_videoplay_screenshot_land.setEnabled(true);

		mSeekBar.setEnabled(true);
		act4_6_2_progressbar_fullscreen.setEnabled(true);
	}

	/**
	 * 播放视频
	 */
	private void initPlayer() {
		Log.e(TAG, "initPlayer");
	
		// playHandler is handed to the player so that its open, size and finish events arrive in
		// the same handler as everything else.
		mSoftPlayer = new SDLActivity(this, playHandler);
		// The surface is sized by setPorticalLayout before being added, so it first appears at the
		// portrait frame size.
		surface = mSoftPlayer.getSDLSurface();
		setPorticalLayout();
		frameContainer.addView(surface);
		surfaceHolder = surface.getHolder();
		// The callback only does work from surfaceChanged, which is what kicks off player
		// initialisation.
		surfaceHolder.addCallback(new SurfaceCallback()); // 添加surfaceHolder的回调函数
	}
	
	/**
	 * 设置竖屏布局，视频显示区域宽为屏幕宽度
	 */
	private void setPorticalLayout()
	{
		//将surface放到FrameContainer中
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth , screenHeight_land);
		// The surface is centred in frameContainer at full screen width and screenHeight_land
		// tall.
		params.gravity = Gravity.CENTER;
		if (surface != null)
			surface.setLayoutParams(params);
		//设置背景遮罩的大小为视频的大小
		int width = screenWidth;
		int height = screenHeight_land;
		
		RelativeLayout.LayoutParams ssparam = new RelativeLayout.LayoutParams(
				width, height);
		ssparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ssparam.addRule(RelativeLayout.CENTER_VERTICAL);
		// The screenshot preview and the mask share one parameter object, so they stay exactly
		// over the video frame.
		ssparam.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv_screenshot.setLayoutParams(ssparam);
		iv_mask.setLayoutParams(ssparam);
	}
	
	/**
	 * 设置横屏布局，视频窗口大小为屏幕大小
	 */
	private void setLandLayout()
	{
		//设置背景遮罩的大小为屏幕大小
		DisplayMetrics dm = new DisplayMetrics();
		// Real display metrics are read here, after rotation, instead of the portrait values
		// captured in onCreate.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
		params.gravity = Gravity.CENTER;
		if (surface != null)
			surface.setLayoutParams(params);
		
		// In landscape the preview and mask simply fill their parent.
		RelativeLayout.LayoutParams ssparam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		iv_screenshot.setLayoutParams(ssparam);
		iv_mask.setLayoutParams(ssparam);
	}

	/**
	 * 设置video默认图片
	 */
	private void showDufaultImg() {
		// Same frame as setPorticalLayout, applied before a surface exists so the placeholder
		// image sits where the video will appear.
		android.widget.RelativeLayout.LayoutParams param = new android.widget.RelativeLayout.LayoutParams(
				 screenWidth,  screenHeight_land);
		param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv_screenshot.setLayoutParams(param);
		iv_mask.setLayoutParams(param);
		// Placeholder shown until a thumbnail replaces it or dismissMask clears it.
		iv_mask.setImageResource(R.drawable.act4_6_2_default);

	}

	/**
	 * Halts the player and the progress refresh and resets both play buttons to the play icon.
	 */
	private void stopPlay() {
		mSoftPlayer.stop();
		act4_6_2_videoplay_play.setImageResource(R.drawable.act4_6_2_play);
		act4_6_2_videoplay_play_land.setImageResource(R.drawable.act4_6_2_play_land);
		seekUpdater.stop();
	}
	
	/**
	 * 暂停播放
	 */
	private void pausePlay() {
		// Like stopPlay but leaves the button icons alone, since goBack finishes the screen right
		// after.
		mSoftPlayer.stop();
		seekUpdater.stop();
	}

	/**
	 * 播放或者暂停视频
	 */
	private void togglePause() {
		// Stays inert while no player exists, and the player's own isPlaying flag decides the
		// direction, so the icons follow the real state.
		if (mSoftPlayer != null) {
			if (mSoftPlayer.isPlaying()) {
				act4_6_2_videoplay_play.setImageResource(R.drawable.act4_6_2_play);
				act4_6_2_videoplay_play_land.setImageResource(R.drawable.act4_6_2_play_land);
				mSoftPlayer.stop();
				seekUpdater.stop();
			} else {
				act4_6_2_videoplay_play.setImageResource(R.drawable.act4_6_2_puse);
				act4_6_2_videoplay_play_land.setImageResource(R.drawable.act4_6_2_pause_land);
				mSoftPlayer.start();
				seekUpdater.start();
				dismissMask();
			}
		}
	}

	/**
	 * 退出播放界面
	 */
	private void goBack() {
		Log.d(TAG, "goBack  begin");
		// The first call latches isClickBack and disables the back controls, so only one teardown
		// runs.
		if (!isClickBack) {
			isClickBack = true;
			act4_6_2_bt_back.setEnabled(false);
			act4_6_2_tv_back.setEnabled(false);
			// Pending download failure, timeout and progress messages are dropped so no toast or
			// dialog work happens after leaving.
			playHandler.removeMessages(51);
			playHandler.removeMessages(51);
			playHandler.removeMessages(55);
			playHandler.removeMessages(52);
			// Setting isQuit before the teardown makes onPause, onDestroy and surfaceDestroyed
			// skip their own player calls.
			if (!isQuit) {
				isQuit = true;
				if (isPlayedOnce)
				{
					pausePlay();	//主动停止播放
					try {
						// Blocks the main thread for 100 ms between stopping and destroying the
						// player.
						Thread.sleep(100);		//稍作延时，再销毁播放器
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mSoftPlayer.onDestroy();
				}
				// Navigates to the video list fragment (index 3) before this activity finishes.
				ShowDemonFragmentFactory.ActToFragment(
						ShowDemon_Act4_6_2_VideoPlayer.this, 3,
						"showdemo_fragment4_6_isc3_VideoList");
				frameContainer.removeView(surface);
				finish();
				
			} else {
				Log.d(TAG + "goBack", "repeate press back,do nothing");
			}

		}
		else
		{
			Log.d(TAG, "repeate click back,do not response");
		}
	}

	/**
	 * 切换全屏播放
	 */
	private void toggleFullScreen() {
		// Clears any screenshot preview first, because its animation was built for the current
		// orientation.
		cancelAnimation();
		// Picks the opposite of the current orientation; locking it triggers
		// onConfigurationChanged, which swaps the layouts.
		lock_orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_LANDSCAPE
				: Configuration.ORIENTATION_PORTRAIT;
		Log.d(TAG, "toggleFullScreen  start,lock_orientation==" + lock_orientation);
		
		if(lock_orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(lock_orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
	}

	
	/**
	 * 截屏并保存
	 */
	private void screenShot() {
		Log.d(TAG, "screenShot");
		// Cancels a preview that is still shrinking and its queued cancel message, so a fast
		// second shot gets a full 2-second preview.
		if (scaleAnimation != null)
			scaleAnimation.cancel();
		playHandler.removeMessages(MSG_CANCEL_ANMINATOR);
		// 返回的是截图的图片
		String picName = System.currentTimeMillis() + ".png";
		String picPath = C.snapImageFilePath;
		// A null bitmap means nothing is saved or shown and no record is written.
		Bitmap bitmap = SDLActivity.shotScreen(picPath, picName);
		if (bitmap != null) {
			// 显示截图预览
			iv_screenshot.setImageBitmap(bitmap);
			startAnimation();
			// The record ties the saved file to the video's camera id, a timestamp and the current
			// user's phone numbers.
			ScreenshotsInfo screenshotsInfo = new ScreenshotsInfo();
			screenshotsInfo.setCameraMac(currentVideoInfo.getISC3ID());
			screenshotsInfo.setPicPath(picPath + "/" + picName);
			screenshotsInfo.setTS(C.getTS());
			screenshotsInfo.setUserTel(C.getCurrentUser(TAG).getTels());
			dbc.insertScreenshotsInfo(screenshotsInfo);
			Log.d(TAG, "save one screenshot");
		}

	}

	/**
	 * 显示画面
	 */
	private void showMask() {
		// Freezes the current frame in the mask view.
		Bitmap bitmap = SDLActivity.getCurrentShowPic();
		iv_mask.setImageBitmap(bitmap);
	}

	/**
	 * 取消画面
	 */
	private void dismissMask() {
		// Clearing waits 300 ms, giving the player time to draw before the placeholder or
		// thumbnail disappears.
		playHandler.sendEmptyMessageDelayed(MSG_DISMISS_MASK, 300);

	}
	
	/**
	 * Builds a shrink-to-30% animation whose pivot depends on orientation.
	 */
	private void initAnimation() {
		// Portrait pivots on the preview's own bottom-left corner (0, 1).
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			scaleAnimation = new ScaleAnimation(1, 0.3f, 1, 0.3f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1f);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape pivots relative to the parent, at x 0 and y 1.01, just below its
			// bottom-left corner.
			scaleAnimation = new ScaleAnimation(1, 0.3f, 1, 0.3f,
					Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 1.01f);
		}
		// 500 ms shrink, and fillAfter keeps the preview at 30% until cancelAnimation clears it.
		scaleAnimation.setDuration(500);
		scaleAnimation.setFillAfter(true);
	}

	private void cancelAnimation() {
		// The preview image is cleared first, so the view stays empty even without an active
		// animation.
		iv_screenshot.setImageBitmap(null);
		if (scaleAnimation != null) {
			scaleAnimation.cancel();
			// Nulled so the next startAnimation always rebuilds it for the current orientation.
			scaleAnimation = null;
		}

	}

	private void startAnimation() {
		// Rebuilt every time because cancelAnimation sets scaleAnimation to null.
		initAnimation();
		iv_screenshot.startAnimation(scaleAnimation);
		// The small preview stays visible for 2 seconds and is then cleared through
		// MSG_CANCEL_ANMINATOR.
		playHandler.sendEmptyMessageDelayed(MSG_CANCEL_ANMINATOR, 2000);
	}

	public void startPlayer(){
		Log.e(TAG, "startPlayer");
		// Called from MSG_OPEN_OK, after the file has opened, so the duration is known.
		totalDuration = mSoftPlayer.getDuration();
		// Truncates to whole seconds, for example 125678 ms becomes 125000 ms.
		totalDuration = (totalDuration / 1000) * 1000;// 取到秒，去掉不满足一秒的毫秒
		Log.d(TAG + "startPlayer", "totalDuration==" + totalDuration);
		// Reused if it already exists, so only one refresh chain is driven through playHandler.
		if (seekUpdater == null) {
			seekUpdater = new SeekUpdater();
		}
	
		if (act4_6_2_totaltime != null) {
			act4_6_2_totaltime.setText(formatTime(totalDuration / 1000));
		}
		if (act4_6_2_totaltime_fullscreen != null) {
			act4_6_2_totaltime_fullscreen.setText(formatTime(totalDuration / 1000));
		}
		// Starts the once-a-second refresh and only then enables controls, which rely on
		// seekUpdater being set.
		seekUpdater.start();
		isPlayedOnce = true;
		enableButtons();
	}
	
	
	/**
	 * 将秒数转化为 h:mm:ss 或 mm:ss 形式
	 */
	public String formatTime(long sec) {
		// For 3725 seconds: h = 1, m = 2, s = 5, giving "1:02:05"; for 125 seconds h is 0, giving
		// "02:05".
		int h = (int) sec / 3600;
		int m = (int) (sec % 3600) / 60;
		int s = (int) sec % 60;
		return (h == 0) ? String.format("%02d:%02d", m, s) : String.format(
				"%d:%02d:%02d", h, m, s);
	}

	/**
	 * 此方法在显示视频时调用
	 */
	private final class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			//画面尺寸调整过时只需重新显示画面，否则初始化播放器
			if(isFixSize)
			{
				// The surface changed because of a picture-size fix, so the player only needs its
				// display re-enabled; the flag is then cleared for the next change.
				playHandler.sendEmptyMessage(MSG_ENABLE_DISPLAY);
				isFixSize = false;
			}
			else {
				// Any other change posts code 100, which initialises the player only on its first
				// run.
				playHandler.sendEmptyMessage(100);	
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			//未按返回时重置播放器
			if(!isQuit)
			{
				// Outside of goBack the player is reset when the surface goes away; after goBack
				// it was already destroyed.
				SDLActivity.PlayerReset();
			}
			else {
				Log.d(TAG + "surfaceDestroyed", "go back, no need to destory");
			}
			
		}
	}

	/** 视频播控 */
	private class SeekUpdater {
		/**
		 * Posts one refresh now; refresh keeps itself going by rescheduling every second.
		 */
		public void start() {
			playHandler.sendEmptyMessage(MSG_SEEK_UPDATE);
		}

		/**
		 * Removing the queued tick breaks the self-scheduling chain.
		 */
		public void stop() {
			playHandler.removeMessages(MSG_SEEK_UPDATE);
		}

		/**
		 * A 1.5 s delayed restart gives the player time to settle after a seek before the bar is
		 * redrawn.
		 */
		public void delayStart() {
			playHandler.sendEmptyMessageDelayed(MSG_SEEK_UPDATE, 1500);
		}

		/**
		 * 更新进度条、时间
		 */
		public void refresh() {
			// Position stays 0 if the player is missing, so the bar is then left where it was.
			long playedDuration = 0;
			if (mSoftPlayer != null)
			{
				playedDuration = mSoftPlayer.getCurrentPosition();
			}
			Log.d(TAG + "refresh", "playedDuraiton==" + playedDuration);

			// With a zero duration no ratio is computed, but the next tick is still scheduled
			// below.
			if (totalDuration > 0) {
				//播放位置超出总时长时，进度条设为总时长
				if(playedDuration <= totalDuration)
				{
					// Progress in thousandths: 62500 ms played of 125000 ms gives 500.
					int progress = (int) (1000 * playedDuration / totalDuration);//将进度条进度转化为1000进度单位
					mSeekBar.setProgress(progress);
					act4_6_2_currenttime.setText(formatTime(playedDuration / 1000));// 将进度条下的时间更新
					
					act4_6_2_progressbar_fullscreen.setProgress(progress);
					act4_6_2_currenttime_fullscreen.setText(formatTime(playedDuration / 1000));
				}
				else
				{
					// A position past the end clamps the labels to the total duration.
					mSeekBar.setProgress(totalDuration);
					act4_6_2_currenttime.setText(formatTime(totalDuration / 1000));
					
					act4_6_2_progressbar_fullscreen.setProgress(totalDuration);
					act4_6_2_currenttime_fullscreen.setText(formatTime(totalDuration / 1000));
				}
				
			}
			// Runs after every refresh, so the updates continue until stop() removes this message.
			playHandler.sendEmptyMessageDelayed(MSG_SEEK_UPDATE, 1000);
		}

	}

	/**
	 * Drives seeking for both bars: dragging pauses the refresh, releasing seeks the player.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			Log.d(TAG, "onStartTrackingTouch");
			//拖动时停止刷新进度
			seekUpdater.stop();
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Log.d(TAG, "onStopTrackingTouch");
			// Progress is in the thousandths used by refresh.
			int seekTotime = seekBar.getProgress();
			Log.d(TAG, "拖动到：seekTotime==" + seekTotime);
			
			if (mSoftPlayer != null) {
				// Whole seconds times thousandths gives milliseconds: with a 125000 ms total and
				// progress 500, seekTo is 125 * 500 = 62500.
				int seekTo = ((totalDuration / 1000) * seekTotime);
				Log.d(TAG, "onProgressChanged,seekTo=" + seekTo);
				mSoftPlayer.seekTo(seekTo);
				
				//正在播放，则延迟开始刷新进度信息
				if(mSoftPlayer.isPlaying())
				{
					// When paused the refresh stays stopped, and it resumes through togglePause.
					seekUpdater.delayStart();
				}
				
			}
		}
	};

	/**
	 * 按钮点击监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d(TAG, "clickListener");
			// Portrait and landscape buttons map to the same actions; the full-screen landscape
			// area toggles the top-right share and screenshot bar.
			switch (v.getId()) {
			case R.id.demo_act4_6_2_bt_back:
				goBack();
				break;
			case R.id.demo_act4_6_2_tv_back:
				goBack();
				break;
			case R.id.demo_act4_6_2_videoplay_play:	//播控，目前是播放和暂停
				togglePause();
				break;
			case R.id.demo_act4_6_2_videoplay_fullScreen:	//进入全屏模式
				toggleFullScreen();
				break;
				
			case R.id.demo_act4_6_2_videoplay_bottom_fullscreen://视频底层
				// Tapping the landscape bottom area flips the top-right controls between visible
				// and invisible.
				if(act4_6_2_videoplay_right.getVisibility() == View.VISIBLE )
				{
					act4_6_2_videoplay_right.setVisibility(View.INVISIBLE);
				}
				else
				{
					act4_6_2_videoplay_right.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.demo_act4_6_2_videoplay_play_land:	//播控，目前是播放和暂停
				togglePause();
				break;
			case R.id.demo_act4_6_2_videoplay_fullScreen_land:	//退出全屏模式
				toggleFullScreen();
				break;
			case R.id.demo_act4_6_2_videoplay_screenshot:
			case R.id.demo_act4_6_2_videoplay_screenshot_land:
				screenShot();
				break;
			case R.id.demo_act4_6_2_videoplay_share:
				share();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 测试显示内容
	 */
	private void showTestMsg(String message) {
	}
	
	/**
	 * videos文件夹保留2个最新的文件，删除其它文件
	 */
	public static void deleteVideos(){
		// Static, so it can prune the download folder without an activity instance.
		Log.e(TAG + "deleteVideos", "deleteVideos start");
		try {
			File dir = new File(C.video_path);
			//文件下有超过保存的数量则依次删除
			if (!dir.exists() || !dir.isDirectory()) {
				// 不存在
				Log.d(TAG + "deleteVideos", "directory not exist");
				return;
			}
			// listFiles counts every entry, subfolders included.
			File[] fileList = dir.listFiles();
			// With VIDEO_SAVE_COUNT 3, two or fewer entries leave nothing to delete.
			if (fileList.length <= VIDEO_SAVE_COUNT- 1)
				return;
			List<File> list = new ArrayList<File>();
			for (int i = 0; i < fileList.length; i++) {
				list.add(fileList[i]);
			}
			// Sorted newest first, so the entries to keep are at the front.
			List<File> sortList = getFileSort(list);
			for (File file : sortList) {
				Log.d(TAG, "filename：" + file.getName() + ", monifytime:"
						+ file.lastModified());
			}
			//保留0和1,删掉2之后的文件
			for (int i = VIDEO_SAVE_COUNT - 1; i < sortList.size(); i++) {
				// With five entries sorted newest first, indexes 2, 3 and 4 are deleted and the
				// two newest remain.
				Log.d(TAG, "delete: " + sortList.get(i).getName()
						+ ", monifytime：" + sortList.get(i).lastModified());
				sortList.get(i).delete();
			}
		} catch (Exception e) {
			// Any failure is logged and swallowed, so a cleanup problem never blocks the download.
			e.printStackTrace();
			Log.d(TAG + "deleteVideos", "error:" + e.getMessage());
		}
	}
	
	
	/**
	 * 按修改时间从新到旧排序
	 * @param list
	 * @return
	 */
	public static List<File> getFileSort(List<File> list) {
		try {
			if (list != null && list.size() > 0) {
				// Sorts the given list in place and returns that same list object; a null or empty
				// list is returned untouched.
				Collections.sort(list, new Comparator<File>() {
					@Override
					public int compare(File file, File newFile) {
						// Reversed comparison: an older file compares as greater, which puts the
						// newest file first.
						if (file.lastModified() < newFile.lastModified()) {
							return 1;
						} else if (file.lastModified() == newFile.lastModified()) {
							return 0;
						} else {
							return -1;
						}
					}

				});
			}
		} catch (Exception e) {
			Log.e(TAG + "getFileSort", "error:" + e.getMessage());
		}
		// Also returned after an exception, in whatever order the sort left it.
		return list;
	}
	
	/**
	 * 分享
	 */
	private void share() {
		// Shares the local video file as a generic binary stream, both as an attachment and in
		// sms_body.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("application/octet-stream");
		// filePath is either the demo path from onCreate or the downloaded path set by code 50.
		File video = new File(filePath);
		Uri uri = null;
		if (video.exists()) {
			uri = Uri.fromFile(video);
		}
		Log.d(TAG + "share", "uri==" + uri.toString());
		//附件
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		//内容
		intent.putExtra("sms_body",uri);
		// NEW_TASK lets the chooser start in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getTitle()));

	}

	/**
	 * downFileLength as seen on the previous timeout check; an unchanged value means no progress
	 * for a whole period.
	 */
	private int timeoutFlag = 0;
	/**
	 * Set only by code 55 and never cleared, so after a timeout any later success or failure
	 * message is ignored.
	 */
	private boolean isTimeOut = false;
	private Timer downloadTimeoutTimer = new Timer();
	/**
	 * 从网上下载文件
	 */
	private void downloadFilm() {
		Log.d(TAG, "downloadFilm  start");
		
		// The name is built from the video timestamp plus the type CommonMethod derives from the
		// URL, so it is the same on every attempt for the same video.
		fileName = "iSmartAlarm_"+currentVideoInfo.getVideoTS() +
				CommonMethod.getVideoType(currentVideoInfo.getVideoUrl());
		
		//在新线程中下载，通过playHandler发送消息更新UI
		downthread = new Thread(new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "downloadFilm  name=" + fileName);
				// Runs off the main thread; playHandler is passed in, so results arrive back in
				// the handler's download cases.
				ImageProcess.downloadVideo(downloadUrl, C.video_path, fileName,playHandler);
			}
		});
		// The thread starts before the watchdog is scheduled, so the first check sees a running
		// download.
		downthread.start();
		
		//延迟一个超时周期后开始，每个周期检测一次
		downloadTimeoutTimer.schedule(downloadTask, downloadFileTimeout, downloadFileTimeout);
	
	}
	
	//主要用来控制下载超时
		private Thread downthread;
		/**
		 * Watchdog run by downloadTimeoutTimer: each period compares the downloaded byte count
		 * with the count from the previous period.
		 */
		private TimerTask downloadTask = new TimerTask() {
			@Override
			public void run() {
				// The first check can only match timeoutFlag's initial 0 if no bytes at all
				// arrived within the first period.
				Log.d(TAG + " downloadTask", "downFileLength==" + downFileLength
						+ ", timeoutFlag==" + timeoutFlag);
				// 若超过一个计时周期，downFileLength值都没有改变，则表示下载超时
				if (downFileLength == timeoutFlag) {
					// 取消这个计时器
					cancel();
					// 中断下载线程
					downthread.interrupt();
					// Code 55 shows the timeout toast on the main thread, since this runs on the
					// timer thread.
					playHandler.sendEmptyMessage(55);
					Log.e(TAG, "timer is time out ,send failed msg");
				} else
					timeoutFlag = downFileLength;
			}
		};
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		
		// Only the first key-down event of a back press leads to goBack; auto-repeats go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
			result = true;
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}
		

		return result;
	}


}
