/*
 * Plays one camera video clip from local storage, downloading it first when the saved local copy
 * is missing, on a screen that switches between a portrait layout and a full-screen landscape
 * layout. The static currentVideoInfo record picks the clip. onCreate either starts playback at
 * once or starts a background download whose length, progress, failure, timeout and success arrive
 * as messages on playHandler. Playback follows a fixed chain of messages: MSG_PLAY_START builds
 * the SurfaceView, its surfaceCreated callback posts MSG_PLAY_INIT to open the MediaPlayer, and
 * the prepared listener posts MSG_OPEN_OK, which starts the one-second seek-bar refresh loop and
 * enables the controls. Downloaded flv files are converted to mp4 and the new local path is
 * written back to the database, and the video folder is pruned to its two newest files before a
 * download.
 */
package andon.isa.camera.act;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ControlActivity;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.database.DatabaseController;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.ISC3VideoInfo;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import isa.fx.videoconvert.Flv2Mp4;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class Act4_6_2_Mp4Player extends ControlActivity {
	private static String TAG = "Act4_6_2_Mp4Player  "; 
	/**
	 * Clip to show. onCreate reads it once, and when it is null or its video URL is empty nothing
	 * is loaded or played. The download-success path changes this same object in place before
	 * saving it to the database.
	 */
	public static ISC3VideoInfo currentVideoInfo;
	//下载视频的网络url
	private String downloadUrl = "https://videos.example/sample/test.flv";
	//下载的flv视频在手机上的存储路径
	private String filePath="";
	//下载的视频文件名
	private String fileName="test.flv";
	
	public static final int VIDEO_SAVE_COUNT = 3;
	
	/**
	 * Message codes handled by playHandler. Together with the static MSG_DOWNLOAD_* and
	 * MSG_PLAY_INIT codes further down, they must all stay distinct, because one switch dispatches
	 * every one of them.
	 */
	public final int MSG_OPEN_ERROR=12;
	public final int MSG_OPEN_OK=13;
	public final int MSG_PLAY_FINISH=14;
	public final int MSG_SEEK_UPDATE=30;
	public final int MSG_SEEK_STOP=31;
	public final int MSG_PLAY_START=32;
	
	public final int MSG_CANCEL_ANMINATOR=202;
	public final int MSG_DISMISS_MASK=203;
	
	private SurfaceView sfv_videoplay;
	private SurfaceHolder surfaceHolder;
	/**
	 * Clip length in milliseconds, rounded down to whole seconds by startPlayer. It stays zero
	 * until the player is prepared, and while it is zero refresh draws no progress.
	 */
	private int totalDuration=0;
	
	private LinearLayout act4_6_2_videoplay_right;
	
	private ImageView act4_6_2_videoplay_fullScreen_land;
	private ImageView act4_6_2_videoplay_play_land;
	private ImageView act4_6_2_videoplay_screenshot_land;
	private RelativeLayout act4_6_2_videoplay_land_bottom;
	private FrameLayout playercontainer_portrait;
	private LinearLayout act4_6_2_videoplay_bottom;
	
	private RelativeLayout act4_6_2_protraitLayout;
	private TextView tv_testMsg;
	private ImageView iv_screenshot;
	private ImageView iv_mask;
	
	/**
	 * Orientation that toggleFullScreen last requested, which is the opposite of the one in effect
	 * when the button was tapped.
	 */
	private int lock_orientation=0;
	private int screenWidth=0;
	private int screenHeight=0;
	/**
	 * Landscape video size: the full width by the 16:9 height computed in onCreate. setLandLayout
	 * uses it as the surface buffer size.
	 */
	private int screenWidth_land=0;
	private int screenHeight_land=0;
	
	
	/**
	 * Created lazily by startPlayer. pausePlay, togglePause and the seek-bar listener use it
	 * without a null check. This holds because the play buttons and seek bars stay disabled until
	 * startPlayer has run, and MSG_PLAY_FINISH only follows a started player.
	 */
	private SeekUpdater seekUpdater = null;
	
	private SeekBar mSeekBar,act4_6_2_progressbar_fullscreen;
	private TextView act4_6_2_totaltime, act4_6_2_currenttime,act4_6_2_currenttime_fullscreen,act4_6_2_totaltime_fullscreen;
	private Button  act4_6_2_bt_back;
	private TextView act4_6_2_tv_back;
	private ImageView act4_6_2_videoplay_share,act4_6_2_videoplay_fullScreen,act4_6_2_videoplay_play,act4_6_2_videoplay_screenshot;
	
	private ScaleAnimation scaleAnimation;

	private FrameLayout frameContainer;
	/**
	 * filmLength is the total size reported by MSG_DOWNLOAD_LENGTH. downFileLength is the running
	 * sum of MSG_DOWNLOAD_PROGRESS chunks, which downloadTask also compares across ticks to detect
	 * a stalled download.
	 */
	private int filmLength=0; //视频总长度
	private int downFileLength = 0; //已下载的长度
	private Timer timer=new Timer();
	private PDialogUtil pDialog =PDialogUtil.getInstance();
	/**
	 * Set by the first goBack so that later back presses are ignored. The download success and
	 * failure cases also check it, so nothing plays or shows a toast after the user has left.
	 */
	private boolean isClickBack=false;
	/**
	 * Download spinner. It is created on the first showProgressBar call in the portrait control
	 * layout, and after that it is only shown or hidden.
	 */
	private ProgressBar pb=null;
	private DatabaseController dbc;
	
	/**
	 * The single player instance. It is null before the surface exists and again after
	 * releaseMediaPlayer or onOpenFailed, so callers test it before use.
	 */
	private MediaPlayer mPlayer=null;
	/**
	 * Builds the views, stops every camera connection, sizes the 16:9 area and shows the clip's
	 * saved thumbnail over the video area. Then it takes one of three paths. An existing local
	 * file posts MSG_PLAY_START. A missing file or an empty local path prunes the video folder,
	 * shows the spinner and starts the download. A null record or an empty URL leaves the screen
	 * idle with the thumbnail.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "init Act4_6_2_Mp4Player");
		Log.e(TAG, "onCreate");
		//onCreate时要停掉所有的摄像头
		CameraControlClass.getInstance();
		CameraControlClass.stopAllConnectCamera(); 
		initView();
		putAndRemove(this);
		screenWidth=getWindowManager().getDefaultDisplay().getWidth();
		screenHeight=getWindowManager().getDefaultDisplay().getHeight();
		Log.d(TAG, "screenWidth=="+screenWidth+", screenHeight=="+screenHeight);
		
		// The height is width × 0.5625 for a 16:9 picture, truncated by the int cast. For example,
		// a 1080-pixel-wide screen gives 607.5, stored as 607.
		screenHeight_land=(int) (screenWidth*0.5625f);
		screenWidth_land=screenWidth;
		Log.d(TAG, "screenHeight_land=="+screenHeight_land+", screenWidth_land=="+screenWidth_land);
		dbc=new DatabaseController(this);
		showDufaultImg();
		// Falls back to the bundled default image when there is no thumbnail path or when the file
		// cannot be decoded into a bitmap.
		if(currentVideoInfo!=null&&C.isStrNotNull(currentVideoInfo.getLocalPicUrl())){
			Bitmap videoPic=ImageProcess.getImage(currentVideoInfo.getLocalPicUrl());
			if(videoPic!=null){
				iv_mask.setImageBitmap(null);
				iv_mask.setImageBitmap(videoPic);
				iv_mask.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}else{
				iv_mask.setImageResource(R.drawable.act4_6_2_default);
			}
		}else{
			iv_mask.setImageResource(R.drawable.act4_6_2_default);
		}
		
		// The null test comes first, so getVideoUrl is only called on a real record.
		if(currentVideoInfo == null||currentVideoInfo.getVideoUrl().equals("")){
			Log.d(TAG, "currentVideoInfo is null");
		}else{
			filePath=currentVideoInfo.getLocalVideoUrl();
			downloadUrl=currentVideoInfo.getVideoUrl();
			if(!filePath.equals("")){
				Log.d(TAG, "film is exist");
				File file = new File(filePath);
				if (file.exists()){
					playHandler.sendEmptyMessage(MSG_PLAY_START);
				}else{
					Log.d(TAG, "film is not exist, need to download");
					// Pruning runs before the download starts, so at most the two newest older
					// files remain beside the new one.
					deleteVideos();
					showTestMsg("视频不存在，开始下载：");
					showProgressBar();
					downloadFilm();
				}
			}else{
				Log.d(TAG, "film is not exist, need to download");
				showTestMsg("视频不存在，开始下载：");
				deleteVideos();
				showProgressBar();
				downloadFilm();
			}
		}
		super.onCreate(savedInstanceState);
	}
	/**
	 * Swaps the layouts when the orientation changes. Landscape detaches the portrait control
	 * panel and shows the full-screen bar; portrait puts the panel back and hides the bar. Both
	 * layout helpers size sfv_videoplay, and setLandLayout also uses surfaceHolder, so both need
	 * initSurface to have run. initPlayer switches the requested orientation to unspecified only
	 * after that point, and the full-screen buttons stay disabled until startPlayer.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			Log.d(TAG, "感应到横屏");

			playercontainer_portrait.removeView(act4_6_2_protraitLayout);
			act4_6_2_videoplay_land_bottom.setVisibility(View.VISIBLE);
			setLandLayout();
		}else
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			Log.d(TAG, "感应到竖屏");
			playercontainer_portrait.addView(act4_6_2_protraitLayout);
			act4_6_2_videoplay_land_bottom.setVisibility(View.GONE);
			setPorticalLayout();
		}
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onResume() {
		Log.e(TAG, "onResume");
		super.onResume();
	}
	/**
	 * Restores the portrait request and releases the player. goBack may already have released it,
	 * and the null check in releaseMediaPlayer makes the second call do nothing.
	 */
	@Override
	protected void onDestroy() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		releaseMediaPlayer();
		super.onDestroy();
	}
	/**
	 * Pauses playback and stops the refresh loop when the screen is left. The player stays
	 * allocated, so the play button can start it again.
	 */
	@Override
	protected void onPause() {
		Log.e(TAG, "onPause");
        if(mPlayer != null){
            stopPlay();
        }
		super.onPause();
	}
	@Override
	protected void onStop() {
		Log.e(TAG, "onStop");
		super.onStop();
	}
	
	/**
	 * Inflates the layout and binds the portrait and landscape controls to the shared click and
	 * seek listeners. The landscape bar starts hidden and every playback control starts disabled,
	 * so nothing can reach the player or seekUpdater before startPlayer enables them.
	 */
	private void initView()
	{
		Log.e(TAG, "initView");
		setContentView(R.layout.act4_6_2_mp4player);
		
		act4_6_2_videoplay_right = (LinearLayout) findViewById(R.id.act4_6_2_videoplay_right);
		act4_6_2_videoplay_fullScreen_land=(ImageView) findViewById(R.id.act4_6_2_videoplay_fullScreen_land);
		act4_6_2_videoplay_play_land=(ImageView) findViewById(R.id.act4_6_2_videoplay_play_land);
		act4_6_2_videoplay_screenshot_land = (ImageView) findViewById(R.id.act4_6_2_videoplay_screenshot_land);
		
		playercontainer_portrait = (FrameLayout) findViewById(R.id.playercontainer_portrait);
		act4_6_2_videoplay_bottom = (LinearLayout) findViewById(R.id.act4_6_2_videoplay_bottom);
		act4_6_2_videoplay_land_bottom = (RelativeLayout) findViewById(R.id.act4_6_2_videoplay_bottom_fullscreen);
		act4_6_2_protraitLayout = (RelativeLayout) findViewById(R.id.act4_6_2_protraitLayout);
		mSeekBar = (SeekBar) findViewById(R.id.act4_6_2_progressbar);
		
		act4_6_2_totaltime = (TextView) findViewById(R.id.act4_6_2_totaltime);
		act4_6_2_currenttime = (TextView) findViewById(R.id.act4_6_2_currenttime);
		
		frameContainer = (FrameLayout) findViewById(R.id.act4_6_2_videocontainer);
		
		act4_6_2_bt_back = (Button) findViewById(R.id.act4_6_2_bt_back);
		act4_6_2_tv_back=(TextView) findViewById(R.id.act4_6_2_tv_back);
	
		
		act4_6_2_videoplay_fullScreen=(ImageView) findViewById(R.id.act4_6_2_videoplay_fullScreen);
		act4_6_2_videoplay_play=(ImageView) findViewById(R.id.act4_6_2_videoplay_play);
		act4_6_2_videoplay_share=(ImageView) findViewById(R.id.act4_6_2_videoplay_share);
		act4_6_2_videoplay_screenshot=(ImageView) findViewById(R.id.act4_6_2_videoplay_screenshot);
		
		
		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
		act4_6_2_progressbar_fullscreen=(SeekBar) findViewById(R.id.act4_6_2_progressbar_fullscreen);
		act4_6_2_currenttime_fullscreen=(TextView) findViewById(R.id.act4_6_2_currenttime_fullscreen);
		act4_6_2_totaltime_fullscreen=(TextView) findViewById(R.id.act4_6_2_totaltime_fullscreen);
		act4_6_2_progressbar_fullscreen.setOnSeekBarChangeListener(mSeekBarChangeListener);
		//设置button的click事件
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
		
		//隐藏横屏操作按钮
		act4_6_2_videoplay_land_bottom.setVisibility(View.GONE);
		tv_testMsg=(TextView) findViewById(R.id.tv_testMsg);
		iv_screenshot=(ImageView) findViewById(R.id.iv_screenshot);
		iv_mask=(ImageView) findViewById(R.id.iv_mask);
		disableButtons();
	}
	
	/**
	 * The back button and back text are left out, so the user can still leave while a clip is
	 * downloading or opening.
	 */
	private void disableButtons(){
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
	 * Called only from startPlayer, once a prepared player and seekUpdater both exist.
	 */
	private void enableButtons(){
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
	 * Creates the SurfaceView the player draws on. setPorticalLayout must come after the view is
	 * created, because it sets that view's layout parameters. The callback registered last starts
	 * initPlayer through MSG_PLAY_INIT only once the surface is really created, so the player is
	 * opened only when there is a surface to draw on.
	 */
	private void initSurface(){
		Log.e(TAG, "initSurface");
		sfv_videoplay=new SurfaceView(this);
		setPorticalLayout();
		frameContainer.addView(sfv_videoplay);
		surfaceHolder=sfv_videoplay.getHolder();
		surfaceHolder.addCallback(new SurfaceCallback());
	}
	
	/**
	 * Runs on every surfaceCreated. An existing player is only reattached to the new surface.
	 * Otherwise a new player is opened on filePath, its listeners are set, and it is prepared
	 * synchronously and started. Any exception while opening goes to onOpenFailed.
	 */
	private void initPlayer(){
		Log.e(TAG, "initPlayer");
		// Reattaching keeps the existing player and its state instead of opening the file again.
		if(mPlayer!=null){
			mPlayer.setDisplay(sfv_videoplay.getHolder());
		}else{
			Log.d(TAG+"initPlayer", "new mediaplayer");
			mPlayer=new MediaPlayer();
			mPlayer.setDisplay(surfaceHolder);
			try {
				mPlayer.setDataSource(filePath);
			
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) 
				{
					Log.e(TAG, "播放完毕！！");
					if(isOnError!=true)///isOnError等于true时说明不是自然结束播放而是回调播放失败方法。所以不做播放完毕的任何更新UI处理
						playHandler.sendEmptyMessage(MSG_PLAY_FINISH);
					else {
						isOnError=false;
					}
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() 
			{
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.e(TAG, "播放出错！！");
					// The flag must be set before returning. Returning false below makes
					// MediaPlayer call onCompletion next, and the flag stops that call from
					// posting MSG_PLAY_FINISH.
					isOnError=true;
					playHandler.sendEmptyMessage(MSG_OPEN_ERROR);
					//返回true完成播放器处理，false播放器处理；
					return false;
				}
			});
			// MSG_OPEN_OK is what runs startPlayer and the delayed mask removal on the main
			// thread.
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					Log.e(TAG, "准备就绪！！");
					playHandler.sendEmptyMessage(MSG_OPEN_OK);
				}
			});
			mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				
				@Override
				public void onSeekComplete(MediaPlayer mp) {
					Log.e(TAG, "进度拖放完毕！！");
				}
			});
			// The synchronous prepare blocks the calling thread, which is the main thread here,
			// until the file is open.
			mPlayer.prepare();
			mPlayer.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				onOpenFailed();
			} catch (SecurityException e) {
				e.printStackTrace();
				onOpenFailed();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				onOpenFailed();
			} catch (IOException e) {
				e.printStackTrace();
				onOpenFailed();
			}
			Log.e(TAG, "开始支持横竖屏");
			// From here on the device may rotate freely. This line runs after the open attempt
			// even when that attempt failed.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	
	/**
	 * Centres the surface, screenshot and mask views at full width by the 16:9 height, for example
	 * 1080 × 607.
	 */
	private void setPorticalLayout(){
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(screenWidth,screenHeight_land);
		params.gravity=Gravity.CENTER;
		sfv_videoplay.setLayoutParams(params);
		RelativeLayout.LayoutParams ssparam;
		ssparam=new RelativeLayout.LayoutParams(screenWidth, screenHeight_land);
		ssparam.addRule(RelativeLayout.CENTER_IN_PARENT);
		ssparam.addRule(RelativeLayout.CENTER_VERTICAL);
		ssparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iv_screenshot.setLayoutParams(ssparam);
		iv_mask.setLayoutParams(ssparam);
	}
	/**
	 * Stretches the surface view to the display size read from DisplayMetrics, while the surface
	 * buffer stays fixed at the 16:9 landscape size, so the picture is scaled to fill the view.
	 * The screenshot and mask overlays fill their parent.
	 */
	private void setLandLayout(){
		surfaceHolder.setFixedSize(screenWidth_land, screenHeight_land);
		//获取当前屏幕的高宽，不受ActionBar影响
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(dm.widthPixels,dm.heightPixels);
		sfv_videoplay.setLayoutParams(params);
		surfaceHolder.setFixedSize(screenWidth_land, screenHeight_land);
		RelativeLayout.LayoutParams ssparam;
		ssparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
		iv_screenshot.setLayoutParams(ssparam);
		iv_mask.setLayoutParams(ssparam);
	}
	
	/**
	 * Gives the overlays the portrait 16:9 size before any surface exists. setPorticalLayout
	 * cannot be used here, because it also sizes sfv_videoplay, which is still null at this point.
	 */
	private void showDufaultImg(){
		RelativeLayout.LayoutParams param;
			param=new RelativeLayout.LayoutParams(screenWidth, screenHeight_land);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iv_screenshot.setLayoutParams(param);
		iv_mask.setLayoutParams(param);
	}
	
	/**
	 * Expects mPlayer to be set; seekUpdater is created in startPlayer and may still be null.
	 */
	private void stopPlay(){
		if(mPlayer.isPlaying())
			mPlayer.pause();
		act4_6_2_videoplay_play.setImageResource(R.drawable.act4_6_2_play);
		act4_6_2_videoplay_play_land.setImageResource(R.drawable.act4_6_2_play_land);
		if(seekUpdater!=null){
			seekUpdater.stop();
		}
	}
	
	/**
	 * Handles the end of the clip. It shows the play icon, sets both bars and both time labels to
	 * the clip total, stops the refresh loop and pauses the player, so togglePause can start it
	 * again.
	 */
	private void pausePlay(){
		act4_6_2_videoplay_play.setImageResource(R.drawable.act4_6_2_play);
		act4_6_2_videoplay_play_land.setImageResource(R.drawable.act4_6_2_play_land);
        mSeekBar.setProgress(totalDuration);
        act4_6_2_currenttime.setText(formatTime(totalDuration/1000));
        act4_6_2_progressbar_fullscreen.setProgress(totalDuration);
        act4_6_2_currenttime_fullscreen.setText(formatTime(totalDuration/1000));
        seekUpdater.stop();
        mPlayer.pause();
	}
	// 暂停或继续播放
	private void togglePause() {
		// Switches between playing and paused, keeping both play icons and the refresh loop in
		// step with the player. Resuming also schedules the mask removal. It does nothing while no
		// player exists.
		Log.e(TAG, "=======togglePause===");
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				act4_6_2_videoplay_play.setImageResource(R.drawable.act4_6_2_play);
				act4_6_2_videoplay_play_land.setImageResource(R.drawable.act4_6_2_play_land);
				mPlayer.pause();
				seekUpdater.stop();
				
			} else {
				act4_6_2_videoplay_play.setImageResource(R.drawable.act4_6_2_puse);
				act4_6_2_videoplay_play_land.setImageResource(R.drawable.act4_6_2_pause_land);
				mPlayer.start();
				seekUpdater.start();
				dismissMask();
			}
		}
	}
	//返回
	private void goBack(){
		// Leaves the screen only once. It removes queued download messages so none reach the
		// handler after finishing, stops the stall timer and interrupts the download thread. It
		// then releases the player, opens the video list fragment and finishes the activity.
		Log.d(TAG, "goBack  begin");
		if(!isClickBack){
			isClickBack=true;
			act4_6_2_bt_back.setEnabled(false);
			act4_6_2_tv_back.setEnabled(false);
			playHandler.removeMessages(MSG_DOWNLOAD_FAILED);
			playHandler.removeMessages(MSG_DOWNLOAD_SUCCESSED);
			playHandler.removeMessages(MSG_DOWNLOAD_TIMEOUT);
			playHandler.removeMessages(MSG_DOWNLOAD_PROGRESS);
			downloadTimeoutTimer.cancel();
			if(downthread!=null){
				downthread.interrupt();
			}
			releaseMediaPlayer();
			FragmentFactory.ActToFragment(this, 3, "fragment4_6_isc3_VideoList");
			this.finish();
		}else{
			Log.d(TAG, "repeate click back,do not response");
		}
	}
	
	/**
	 * The field is set to null after release, so every later null test sees that the player is
	 * gone, and a second call does nothing.
	 */
	private void releaseMediaPlayer(){
		if(mPlayer!=null){
			mPlayer.stop();
			mPlayer.release();
			mPlayer=null;
		}
	}
	// 打开视频失败：释放未就绪的播放器并提示
	private void onOpenFailed(){
		if(mPlayer!=null){
			mPlayer.release();
			mPlayer=null;
		}
		Toast.makeText(Act4_6_2_Mp4Player.this, getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
	}
	/**
	 * Requests the orientation opposite to the current one, after cancelling any running
	 * screenshot animation. The layout swap happens in onConfigurationChanged once the new
	 * orientation is reported.
	 */
	private void toggleFullScreen() {
		cancelAnimation();
		lock_orientation=getResources().getConfiguration().orientation==  Configuration.ORIENTATION_PORTRAIT?
                Configuration.ORIENTATION_LANDSCAPE:Configuration.ORIENTATION_PORTRAIT;
		Log.d(TAG, "toggleFullScreen  start,lock_orientation=="+lock_orientation);
		if(lock_orientation==Configuration.ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if(lock_orientation==Configuration.ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * Runs on MSG_OPEN_OK with a prepared player. It rounds the duration down to whole seconds
	 * (for example, 180700 ms becomes 180000 and shows as 03:00 on both total labels), starts the
	 * refresh loop and enables the controls.
	 */
	public void startPlayer(){
		Log.e(TAG, "startPlayer");
		totalDuration=mPlayer.getDuration();
        totalDuration=(totalDuration/1000)*1000;
        Log.d(TAG+"startPlayer", "totalDuration=="+totalDuration);
        if(seekUpdater==null){
        	seekUpdater=new SeekUpdater();
        }
        if(act4_6_2_totaltime!=null){
        	act4_6_2_totaltime.setText(formatTime(totalDuration/1000));
        }
        if(act4_6_2_totaltime_fullscreen!=null){
        	act4_6_2_totaltime_fullscreen.setText(formatTime(totalDuration/1000));
        }
        seekUpdater.start();
        enableButtons();
	}
	
	private void showTestMsg(String message) {
	}


	/**
	 * Set by onError and cleared by the completion callback that follows it.
	 */
	protected boolean isOnError=false; 
	/**
	 * Created without a Looper argument while the activity is being constructed, so it handles
	 * messages on the main thread. Player callbacks, the download code and the stall timer all
	 * reach the views through it.
	 */
	private Handler playHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {

			switch (msg.what) {
			case MSG_OPEN_ERROR:
				Log.d(TAG, "open file failed");
				break;
			case MSG_OPEN_OK: //准备就绪
				startPlayer();
				dismissMask();
				break;
			case MSG_PLAY_FINISH: //播放完毕
				Log.d(TAG, "收到视频结束信息");
				pausePlay();
				break;
			// The toast is skipped after a timeout, which has already shown one, or after the user
			// has left.
			case MSG_DOWNLOAD_FAILED: //下载失败
				cancelProgressBar();
				downloadTimeoutTimer.cancel();
				removeMessages(MSG_DOWNLOAD_FAILED);
				showTestMsg("视频下载失败！");
				Log.d(TAG, "download failed");
				if (!isTimeOut && !isClickBack) {
					Toast.makeText(Act4_6_2_Mp4Player.this, getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
				}
				
				break;
			// isTimeOut is set first, so a late failure or success message from the interrupted
			// download is ignored. Failure messages already queued are removed as well.
			case MSG_DOWNLOAD_TIMEOUT: //下载超时
				isTimeOut = true;
				cancelProgressBar();
				downloadTimeoutTimer.cancel();
				removeMessages(MSG_DOWNLOAD_FAILED);
				showTestMsg("视频下载超时！");
				Log.d(TAG, "download timeout");
				
				Toast.makeText(Act4_6_2_Mp4Player.this, getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
				
				break;
			// Ignored after a timeout or a back press. The file path is C.video_path plus the name
			// chosen in downloadFilm. An flv file is converted to mp4 and the mp4 path is saved;
			// any other file is saved as downloaded. MSG_PLAY_START is posted only after the
			// record has been updated.
			case MSG_DOWNLOAD_SUCCESSED://下载成功
				if(!isTimeOut && !isClickBack){
					cancelProgressBar();
					//下载完成后停止计时器
					downloadTimeoutTimer.cancel();
					filePath = C.video_path + fileName;
					if(fileName.endsWith("flv")){
						Flv2Mp4 video = new Flv2Mp4(Act4_6_2_Mp4Player.this.getActivity(), new File(C.video_path), fileName,this);
						video.setIsShowLog(false);
						int result=video.convert();
						// A non-zero result from convert leaves the record unchanged and playback
						// not started.
						if(result==0){
							ISC3VideoInfo isc3VideoInfo=currentVideoInfo;
							isc3VideoInfo.setLocalVideoUrl(video.getMp4File().getPath());
							filePath=video.getMp4File().getPath();
							dbc.updateIsc3VideoInfo(isc3VideoInfo);
							playHandler.sendEmptyMessage(MSG_PLAY_START);
						}
					}else{
						ISC3VideoInfo isc3VideoInfo=currentVideoInfo;
						isc3VideoInfo.setLocalVideoUrl(filePath);
						dbc.updateIsc3VideoInfo(isc3VideoInfo);
						playHandler.sendEmptyMessage(MSG_PLAY_START);
					}
				}
				break;
				
			// Percentage is the running byte total over filmLength. For example, 500000 of 2000000
			// gives 25. This relies on MSG_DOWNLOAD_LENGTH having set filmLength before the first
			// chunk arrives.
			case MSG_DOWNLOAD_PROGRESS://下载进度
				int downLength = msg.arg1;
				
				downFileLength=downFileLength + downLength;

				Log.d(TAG, "downFileLength=="+downFileLength+",filmLength="+filmLength);
				int downIndex = downFileLength*100/filmLength;
				showTestMsg("下载进度："+downIndex+"%");
				break;
			case MSG_DOWNLOAD_LENGTH://视频长度
				filmLength = msg.arg1;
				break;
			case MSG_DOWNLOAD_CONNECTING://正在连接
				showTestMsg("正在与服务器建立连接，请稍后...");
				break;
				
			// Start of the playback chain: initSurface runs here, then surfaceCreated posts
			// MSG_PLAY_INIT, which is handled below by initPlayer.
			case MSG_PLAY_START:
				initSurface();
				break;
			case MSG_SEEK_STOP:
				Log.d(TAG, "停止刷新进度");
				break;
			// Each refresh posts the next one a second later, so this case keeps the loop going
			// until SeekUpdater.stop removes the pending message.
			case MSG_SEEK_UPDATE:
				if(seekUpdater!=null){
					seekUpdater.refresh();
				}
				break;
			case MSG_PLAY_INIT: //初始化
				initPlayer();
				break;
			case MSG_CANCEL_ANMINATOR:
				cancelAnimation();
				break;
			// Clears the thumbnail overlay so the video behind it shows. dismissMask posts this
			// 300 ms after playback starts or resumes.
			case MSG_DISMISS_MASK:
				iv_mask.setImageBitmap(null);
				iv_mask.setBackgroundDrawable(null);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	/**
	 * Drives the progress display with MSG_SEEK_UPDATE messages instead of its own thread. start
	 * posts one immediately, delayStart posts one after 1.5 s, and stop removes the pending one,
	 * which ends the chain.
	 */
	private class SeekUpdater {
		public void start() {
			playHandler.sendEmptyMessage(MSG_SEEK_UPDATE);
		}
		
		public void stop() {
			playHandler.removeMessages(MSG_SEEK_UPDATE);
		}
		
		public void delayStart() {
			playHandler.sendEmptyMessageDelayed(MSG_SEEK_UPDATE, 1500);
		}
		
		/**
		 * Maps the position to the 0–1000 bar scale: 45000 ms of 180000 gives 250. totalDuration
		 * was rounded down, so near the end the position can pass it (for example, 180400 against
		 * 180000). In that case the bars and labels are set from the total instead. Nothing is
		 * drawn while totalDuration is 0.
		 */
		public void refresh() {
			long playedDuration = 0;
			if(mPlayer != null){
                playedDuration = mPlayer.getCurrentPosition();
            }
			
			if (totalDuration > 0) {
				int currentTime = 0;
				if(playedDuration<=totalDuration){
					// The long multiplication keeps large positions from overflowing int before
					// the division.
					currentTime = (int) (playedDuration*1000L /totalDuration);
					mSeekBar.setProgress(currentTime);
					act4_6_2_currenttime.setText(formatTime(playedDuration/1000));
					act4_6_2_progressbar_fullscreen.setProgress(currentTime);
					act4_6_2_currenttime_fullscreen.setText(formatTime(playedDuration/1000));
				}else{
					mSeekBar.setProgress(totalDuration);
					act4_6_2_currenttime.setText(formatTime(totalDuration/1000));
					act4_6_2_progressbar_fullscreen.setProgress(totalDuration);
					act4_6_2_currenttime_fullscreen.setText(formatTime(totalDuration/1000));
				}
			}

			
			
			playHandler.sendEmptyMessageDelayed(MSG_SEEK_UPDATE, 1000);
		}
	}
	//滑动条位置的变化监听
	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener =new SeekBar.OnSeekBarChangeListener() {
		
		// Stops refreshing while the thumb is being dragged, so the loop does not move it back
		// under the user's finger.
		public void onStartTrackingTouch(SeekBar seekBar) {
			Log.d(TAG, "onStartTrackingTouch");
			seekUpdater.stop();
		}
		
		//用户在拖动进度条后调用
		public void onStopTrackingTouch(SeekBar seekBar) {
			Log.d(TAG, "onStopTrackingTouch");
			//seekbar实际是0-1000，但是拖动的百分比要乘1000
			int seekTotime=seekBar.getProgress();
			Log.d(TAG, "拖动到：seekTotime=="+seekTotime);
			if(mPlayer!=null){
				// Converts bar units to milliseconds as whole seconds times progress. For example,
				// a total of 180000 ms at progress 250 gives 180 × 250 = 45000 ms.
				int seekTo=(totalDuration/1000)*seekTotime;
				Log.d(TAG, "onProgressChanged,seekTo="+seekTo);
				mPlayer.seekTo(seekTo);
				seekUpdater.start();
			}
		}
		
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}
	};
	//时间格式转换 单位秒
	public String formatTime(long sec)
    {
        // Hours appear only when they are non-zero: 125 s gives 02:05 and 3725 s gives 1:02:05.
        int h = (int)sec/3600;
        int m = (int)(sec%3600)/60;
        int s = (int)sec%60;

        return h==0 ?String.format("%02d:%02d", m, s):String.format("%d:%02d:%02d", h, m, s);
    }
	
	/**
	 * Only surfaceCreated does any work. It posts MSG_PLAY_INIT, so initPlayer runs each time this
	 * surface is created.
	 */
	private final class SurfaceCallback implements SurfaceHolder.Callback {
		public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
			/* SurfaceView尺寸发生改变的时候会触发该事件 */
		}

		public void surfaceCreated(SurfaceHolder holder) {
			/* SurfaceView第一次创建的时候触发该事件 */
			Log.e(TAG+"SurfaceCallback", "surfaceCreated， send SURFACE_PREPARAED");
			playHandler.sendEmptyMessage(MSG_PLAY_INIT);
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.e(TAG+"SurfaceCallback", "surfaceDestroyed===");
		}
	}

	//share 
	private void share() {
		// Builds a send intent whose HTML text names the camera and gives the clip's date and
		// 12-hour time, taken from the millisecond timestamp returned by getVideoTS. The local
		// file is attached when it exists; otherwise the stream extra is null.
		Intent localIntent = new Intent("android.intent.action.SEND");
		localIntent.setType("application/octet-stream");
		
		localIntent.setType("application/octet-stream");
		localIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_video_subject));
		Date dt=new Date(Long.parseLong(currentVideoInfo.getVideoTS()));
		SimpleDateFormat sdd=new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdt=new SimpleDateFormat("hh:mm aa");
		String name="";
		// First searches the cameras under each IPU of the current user, and the outer loop stops
		// once a name is found. A nickname is used unless it is empty, in which case the camera ID
		// is used.
		if(C.getCurrentUser(TAG).getIpuList()!=null&&C.getCurrentUser(TAG).getIpuList().size()>0){
			for(IPU ipu:C.getCurrentUser(TAG).getIpuList()){
				if(name.equals("")){
					Queue<ISC3> isc3QueueList=ipu.getiSC3List();
					if(isc3QueueList!=null&&isc3QueueList.size()>0){
						for(ISC3 isc3:isc3QueueList){
							if(isc3.getiSC3ID().equalsIgnoreCase(currentVideoInfo.getISC3ID())){
								if(isc3.getNickName().equals("")){
									name=isc3.getiSC3ID();
								}else{
									name=isc3.getNickName();
								}
								break;
							}
						}
					}
				}else{
					break;
				}
				
			}
		}
		// Falls back to the user's own camera list, and after that to the raw camera ID from the
		// record.
		if(name.equals("")){
			Queue<ISC3> isc3list=C.getCurrentUser(TAG).getIsc3s();
			if(isc3list!=null&&isc3list.size()>0){
				for(ISC3 isc3:isc3list){
					if(isc3.getiSC3ID().equalsIgnoreCase(currentVideoInfo.getISC3ID())){
						if(isc3.getNickName().equals("")){
							name=isc3.getiSC3ID();
						}else{
							name=isc3.getNickName();
						}
						break;
					}
				}
			}
		}
		Log.d(TAG, "name=="+name);
		if(name.equals("")){
			name=currentVideoInfo.getISC3ID();
		}
		
		localIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getResources().getString(R.string.share_video_content)+"<br/><p> </p><b>"+getResources().getString(R.string.timer_monitor_title_center)+": </b>"+name+
				"<br/><b>"+getResources().getString(R.string.share_video_date)+": </b>"+sdd.format(dt)+"<br/><b>"+getResources().getString(R.string.share_video_time)+": </b>"+sdt.format(dt)+"<br/>"));
		File video=new File(filePath);
		Uri uri = null;
		if(video.exists()){
			uri=Uri.fromFile(video);
		}
		Log.d(TAG+"share", "uri=="+uri);
		localIntent.putExtra(Intent.EXTRA_STREAM, uri);
		localIntent.putExtra("sms_body", uri);

		localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(localIntent, getTitle()));
	}
	/**
	 * Kept so that goBack and the stall check can interrupt the download.
	 */
	private Thread downthread=null;
	//下载超时时间，超过这个时间还没完成下载，判断为超时
	public static int downloadFileTimeout=30*1000;

	//下载方式
	private void downloadFilm() {
		// Names the file Camera_ plus the clip timestamp plus the suffix from
		// CommonMethod.getVideoType. It runs ImageProcess.downloadVideo on a new thread with
		// playHandler for its messages, then starts the stall check with downloadFileTimeout
		// (30000 ms) as both the first delay and the period. downloadTask is a single TimerTask,
		// and Java allows a TimerTask to be scheduled only once, so this must run at most once per
		// activity.
		Log.d(TAG, "downloadFilm  start");
		fileName = "Camera_"+currentVideoInfo.getVideoTS()+CommonMethod.getVideoType(currentVideoInfo.getVideoUrl());
		downthread = new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "downloadFilm  name="+fileName);
				ImageProcess.downloadVideo(downloadUrl, C.video_path, fileName,playHandler);
			}
		});
		downthread.start();
		
		downloadTimeoutTimer.schedule(downloadTask, downloadFileTimeout, downloadFileTimeout);
	}
	/**
	 * The value of downFileLength seen at the previous stall check.
	 */
	private int timeoutFlag = 0;
	/**
	 * Set on timeout; the download success and failure cases then skip their work.
	 */
	private boolean isTimeOut = false;
	private static final int MSG_DOWNLOAD_TIMEOUT = 55;
	private static final int MSG_DOWNLOAD_PROGRESS = 52;
	private static final int MSG_DOWNLOAD_FAILED = 51;
	private static final int MSG_DOWNLOAD_CONNECTING = 54;
	private static final int MSG_DOWNLOAD_LENGTH = 53;
	private static final int MSG_DOWNLOAD_SUCCESSED = 50;
	private static final int MSG_PLAY_INIT = 100;
	/**
	 * Runs downloadTask on its own background thread. It is cancelled on success, failure, timeout
	 * or goBack.
	 */
	private Timer downloadTimeoutTimer = new Timer();
	// 每个周期内下载长度没有变化则判定为超时
	private TimerTask downloadTask = new TimerTask() {
		
		@Override
		public void run() {
			// If no bytes have arrived by the first check, 0 equals the initial flag and the
			// download times out at 30 s. Otherwise, for example 400000 bytes at 30 s and still
			// 400000 at 60 s, the second check times out. A timeout cancels this task, interrupts
			// the download thread and posts MSG_DOWNLOAD_TIMEOUT.
			Log.d(TAG+" downloadTask", "downFileLength=="+downFileLength+", timeoutFlag=="+timeoutFlag);
			if (downFileLength == timeoutFlag) {
				cancel();
				downthread.interrupt();
				playHandler.sendEmptyMessage(MSG_DOWNLOAD_TIMEOUT);
				Log.e(TAG, "timer is time out ,send failed msg");
			}else{
				timeoutFlag = downFileLength;
			}
		}
	};
	
	/**
	 * Keeps the two most recently modified entries in C.video_path and deletes the rest. For
	 * example, with five files the sorted entries at indexes 2 to 4 are deleted. Two or fewer
	 * entries, or a missing folder, leave everything as it is. Any exception is only logged.
	 */
	public static void deleteVideos(){
		Log.e(TAG+"deleteVideos", "deleteVideos start");
		try {
			File dir=new File(C.video_path);
			if(dir.exists()&&dir.isDirectory()){
				File[] fileList=dir.listFiles();
				if(fileList.length>2){
					List<File> list = new ArrayList<File>();
					for(int i=0;i<fileList.length;i++){
						list.add(fileList[i]);
					}
					list = getFileSort(list);
					for (File file : list) {
						Log.d(TAG, "filename："+file.getName()+", monifytime:"+file.lastModified());
					}
					for(int i=2;i<list.size();i++){
						Log.d(TAG, "delete: "+list.get(i).getName()+", monifytime："+list.get(i).lastModified());
						list.get(i).delete();
					}
				}
			}else{
				Log.d(TAG+"deleteVideos", "directory not exist");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG+"deleteVideos", "error:"+e.getMessage());
		}
	}
	/**
	 * 对list中的file按照修改的时间最新的排在前面
	 * 
	 * @param list
	 * @return
	 */
	public static List<File> getFileSort(List<File> list) {
		// 按修改时间排列
		try {
			// Sorts the given list in place and returns the same object. A null or empty list is
			// returned unchanged, and an exception during sorting is only logged.
			if (list != null && list.size() > 0) {
				Collections.sort(list, new Comparator<File>() {
					public int compare(File file, File newFile) {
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
			Log.e(TAG+"getFileSort", "error:"+e.getMessage());
		}
		return list;
	}
	
	/**
	 * Portrait and landscape controls share this one dispatcher, so each portrait and landscape
	 * pair of buttons triggers the same action.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			Log.d(TAG, "clickListener");
			switch (v.getId()) {
				case R.id.act4_6_2_bt_back:
					goBack();
					break;
				case R.id.act4_6_2_tv_back:
					goBack();
					break;
				case R.id.act4_6_2_videoplay_screenshot:
					screenShot();
					break;
				case R.id.act4_6_2_videoplay_play:
					togglePause();
					break;
				case R.id.act4_6_2_videoplay_fullScreen:
					toggleFullScreen();
					break;
				case R.id.act4_6_2_videoplay_share:
					share();
					break;
				// Tapping the landscape bar shows or hides the right-hand panel. INVISIBLE keeps
				// the panel's space in the layout.
				case R.id.act4_6_2_videoplay_bottom_fullscreen:
					if(act4_6_2_videoplay_right.getVisibility()==View.VISIBLE){
						act4_6_2_videoplay_right.setVisibility(View.INVISIBLE);
					}else{
						act4_6_2_videoplay_right.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.act4_6_2_videoplay_screenshot_land:
					screenShot();
					break;
				case R.id.act4_6_2_videoplay_play_land:
					togglePause();
					break;
				case R.id.act4_6_2_videoplay_fullScreen_land:
					toggleFullScreen();
					break;
				default:
					break;
			}
		}
	};
	//截图
	private void screenShot() {
		Log.d(TAG, "screenShot");
	}
	/**
	 * System back also goes through goBack, so the download is stopped and the list fragment is
	 * opened, just as with the on-screen back controls.
	 */
	@Override
	public void onBackPressed() {
		goBack();
	}
	private void showProgressBar(){
		if(pb==null){
		pb = pDialog.showSpecialProgressbar(Act4_6_2_Mp4Player.this, act4_6_2_protraitLayout, null);
		}else{
			pb.setVisibility(View.VISIBLE);
		}
	}
	private void cancelProgressBar(){
		if(pb!=null){
			pb.setVisibility(View.GONE);
		}
	}
	
	private void dismissMask(){
		playHandler.sendEmptyMessageDelayed(MSG_DISMISS_MASK, 300);
	}
	/**
	 * Prepares a 500 ms shrink to 30% anchored at the bottom-left corner that holds its final
	 * frame. The pivot is relative to the view in portrait and to its parent in landscape. Both
	 * screenshot buttons are disabled while it runs. At the end they are re-enabled, the overlay
	 * is cleared and any queued MSG_CANCEL_ANMINATOR is removed.
	 */
	private void initAnimation(){
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			scaleAnimation = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f, 
					ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
					ScaleAnimation.RELATIVE_TO_SELF, 1.0f
					);
		}else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			scaleAnimation = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f, 
					ScaleAnimation.RELATIVE_TO_PARENT, 0.0f,
					ScaleAnimation.RELATIVE_TO_PARENT, (float) 1.01
					);
		}
        scaleAnimation.setDuration(500);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				act4_6_2_videoplay_screenshot.setEnabled(false);
				act4_6_2_videoplay_screenshot_land.setEnabled(false);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				act4_6_2_videoplay_screenshot.setEnabled(true);
				act4_6_2_videoplay_screenshot_land.setEnabled(true);
				cancelAnimation();
				playHandler.removeMessages(MSG_CANCEL_ANMINATOR);
			}
		});
	}
	/**
	 * Clears the screenshot overlay even when no animation exists. It then sets the animation to
	 * null, so initAnimation has to build a new one.
	 */
	private void cancelAnimation(){
		iv_screenshot.setImageBitmap(null);
		if(scaleAnimation!=null){
			scaleAnimation.cancel();
			scaleAnimation=null;
		}
	}
	/**
	 * Returns the frame at the same fraction of the file's length as currentPosition is of
	 * totalPosition. The duration metadata is in milliseconds and is multiplied by 1000 because
	 * getFrameAtTime takes microseconds, so a 180000 ms clip at 250 of 1000 gives 45000000 µs. A
	 * computed position of 0 returns null. Parse and retriever errors, including a zero
	 * totalPosition, are caught and also give null.
	 */
	public Bitmap getVideoFrame(String uri, long currentPosition, long totalPosition){
		MediaMetadataRetriever retriever = new MediaMetadataRetriever(); 
		Bitmap bmp=null;
		try {          
			retriever.setDataSource(uri);
			String timeString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			long  titalTime  = Long.parseLong(timeString)*1000;
			String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			Log.e(TAG, "获取到的宽为："+width+",获取到的高为:"+height+",获取到的总长度为:"+timeString);
				long videoPositon=(titalTime*currentPosition/totalPosition);
				Log.e(TAG, "position="+currentPosition+",totalDuration="+totalPosition+",videoPositon="+videoPositon);
				
				if(videoPositon>0){
					bmp = retriever.getFrameAtTime(videoPositon, MediaMetadataRetriever.OPTION_CLOSEST);
				}
			                   
		        
		} catch(IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch(RuntimeException ex) {
			ex.printStackTrace();
		} finally {
		    // The retriever is released on every path, and any error from release is ignored.
		    try {
		        retriever.release();
		    } catch (RuntimeException | java.io.IOException ex) {
		    }
		}
		return bmp;
	}
}
