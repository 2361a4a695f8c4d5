/*
 * Plays one alarm video, described by the static record, from a local file and gives it a portrait
 * panel and a landscape full-screen panel. When the file already exists, onCreate posts a start
 * message: a SurfaceView is added, its surfaceCreated callback asks for the player, and the
 * prepared callback reads the duration, starts the one-second progress loop and enables the
 * controls. Nearly all work passes through the single main-thread Handler, so listeners, callbacks
 * and buttons change state by posting message codes rather than calling each other. The player,
 * the progress updater and the total duration are shared fields, and several methods assume the
 * prepared step has already set them. Static helpers trim the local video folder, sort files
 * newest first and read a file extension from a URL.
 */
package com.bratano.media;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bratano.camera.AlarmRecord;
import com.bratano.common.C;
import andon.common.CommonMethod;
import com.bratano.common.Log;

import iSA.common.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MP4VideoPlayer extends Activity {
	/**
	 * 本地保存视频个数
	 */
	public static final int VIDEO_SAVE_COUNT = 3;

	/**
	 * Message codes read by playHandler; the bare numbers 50 to 54 and 100 in its switch are
	 * further codes for download results and for surface readiness.
	 */
	public final int MSG_OPEN_ERROR = 12;
	public final int MSG_OPEN_OK = 13;
	public final int MSG_PLAY_FINISH = 14;
	public final int MSG_SEEK_UPDATE = 30;// 跟新进度
	public final int MSG_SEEK_STOP = 31;// 停止刷新
	public final int MSG_PLAY_START = 32;// 开始播放
	public final int MSG_CANCEL_ANMINATOR = 202;// cancel首页图片Animation
	public final int MSG_DISMISS_MASK = 203;// 销毁封面遮罩
	private static String TAG = "MP4VideoPlayer  ";
	private ScaleAnimation scaleAnimation;
	/**
	 * Static input for the activity; it must be non-null before onCreate runs, which reads its
	 * URL, file name and cover bitmap directly, and message 50 writes the local path back into it.
	 */
	public static AlarmRecord mRecord = null;
	private String filePath = "";
	private SurfaceView sfv_videoplay;
	private FrameLayout playercontainer_portrait;
	/**
	 * Length of the video in milliseconds, truncated to whole seconds by startPlayer; it stays 0
	 * until then, and refresh skips all drawing while it is 0.
	 */
	private int totalDuration = 0;
	private LinearLayout videoplay_bottom;
	private ImageView videoplay_fullScreen, videoplay_play, videoplay_share;
	
	private ImageView videoplay_fullScreen_land, videoplay_play_land;
	private RelativeLayout videoplay_land_bottom , protraitLayout;
	private SeekBar mSeekBar;// 进度条
	private TextView totaltime;// 总时长
	private TextView currenttime;// 当前时间
	private FrameLayout frameContainer;
	public static boolean isFromPush = false;

	/**
	 * Holds a Configuration orientation constant: the opposite of the current orientation, chosen
	 * on each full-screen toggle.
	 */
	private int lock_orientation = 0;
	private TextView tv_testMsg;
	private SurfaceHolder surfaceHolder;
	private ImageView iv_screenshot;
	private ImageView iv_mask;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int screenWidth_land = 0;
	private int screenHeight_land = 0;
	private LinearLayout videoplay_right;
	private SeekBar progressbar_fullscreen;
	private TextView currenttime_fullscreen;
	private TextView totaltime_fullscreen;
	
	/**
	 * Total size reported by message 53; it is the divisor for the percentage computed on message
	 * 52.
	 */
	private int filmLength = 0;// 影片大小
	/**
	 * Running total of the chunk sizes carried in arg1 of each message 52.
	 */
	private int downFileLength = 0;// 已下载的影片大小

	/**
	 * Set by the first back action and never cleared, so later back presses return early while the
	 * activity finishes.
	 */
	private boolean isClickBack = false;// 连续点击过滤
	
	// 播放器相关
	private MediaPlayer mPlayer = null;// 媒体播放器
	/**
	 * Runs on the main thread, so every UI update triggered by a player callback or a delayed
	 * message happens here in posting order.
	 */
	private Handler playHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_OPEN_ERROR:
				Log.d(TAG, "open file failed");
				break;
			case MSG_OPEN_OK:
				startPlayer();
				dismissMask();
				break;
			case MSG_PLAY_FINISH:
				Log.d(TAG, "收到视频结束信息");
				pausePlay();
				break;

			case MSG_SEEK_UPDATE:
				if (seekUpdater != null) {
					seekUpdater.refresh();
				}
				break;

			case MSG_SEEK_STOP:
				Log.d(TAG, "停止刷新进度");
				break;

			case MSG_PLAY_START:
				initSurface();
				break;

			// When a download completes, the local path is rebuilt from the video folder and the
			// file name, stored on the record, and then the same start path is taken as when the
			// file already existed.
			case 50:// 下载完成
				filePath = C.video_path + mRecord.getVideoFileName();
				mRecord.setLocalVideoUrl(filePath);
				playHandler.sendEmptyMessage(MSG_PLAY_START);
				break;

			case 51:// 下载失败
				playHandler.removeMessages(51);
				showTestMsg("视频下载失败！");
				Log.d(TAG, "download failed");
				Toast.makeText(MP4VideoPlayer.this, "视频下载失败", Toast.LENGTH_SHORT).show();
				break;

			case 52:// 下载进度
				int downloadLength = msg.arg1;
				downFileLength += downloadLength;
				Log.d(TAG, "downFileLength==" + downFileLength + ",filmLength=" + filmLength);
				// Integer percentage of the reported size; for example 512000 of 1024000 gives
				// 51200000 / 1024000 = 50. showTestMsg has an empty body, so the text is not
				// shown.
				int rate = ((downFileLength * 100) / filmLength);
				showTestMsg("下载进度：" + rate + "%");
				break;

			case 53:// 影片大小
				filmLength = msg.arg1;
				break;

			case 54:
				showTestMsg("正在与服务器建立连接，请稍后...");
				break;

			// Posted by surfaceCreated, so the player is only created once a drawing surface
			// exists to bind to.
			case 100:// 启动播放器
				initPlayer();
				break;

			case MSG_CANCEL_ANMINATOR:
				cancelAnimation();
				break;

			case MSG_DISMISS_MASK:
				// Clearing both the image and the background removes the cover so the video
				// surface beneath it is visible.
				iv_mask.setImageBitmap(null);// 消掉
				iv_mask.setBackgroundDrawable(null);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp4_video_player);
		((TextView)findViewById(R.id.tv_isa_title_bar_title)).setText("报警视频");
		initView();
			
		// With no video URL, onCreate stops here: the cover, the sizing and playback are skipped
		// and the controls stay disabled.
		if( ! CommonMethod.isStrNotNull(mRecord.getVideoUrl())){
			Log.e(TAG, "video info is null");
			return;
		}else{
			Log.e(TAG, "video file="+mRecord.getVideoUrl());
		}
		// 获取手机分辨率，并转化为竖屏时候的尺寸
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		Log.d(TAG, "screenWidth==" + screenWidth + ", screenHeight==" + screenHeight);
		// 用屏幕宽乘以9/16
		float rate = 9f / 16;
		// The video box is 16:9 of the portrait width; a 1080-pixel-wide screen gives (int)(1080 *
		// 0.5625) = 607 pixels high.
		screenHeight_land = (int) (screenWidth * rate);
		screenWidth_land = screenWidth;
		Log.d(TAG, "screenHeight_land==" + screenHeight_land + ", screenWidth_land==" + screenWidth_land);
		
		// 设置分辨率
		showDufaultImg();

		Bitmap videoPic = mRecord.getPic();
		if (videoPic != null) {
			iv_mask.setImageBitmap(null);// 消掉
			iv_mask.setImageBitmap(videoPic);// 截屏显示
		} else {
			iv_mask.setImageResource(R.drawable.df_cover);// 默认封面
		}
		// 检查文件是否存在，存在直接播放
		File file = new File(C.video_path, mRecord.getVideoFileName());
		// filePath is set even when the file is missing, so share and later playback use the same
		// location a download would fill.
		filePath = file.getPath();
		if (file.exists()) {
			Log.d(TAG, "file is exist");
			playHandler.sendEmptyMessage(MSG_PLAY_START);
		} else {
			Log.d(TAG, "file is not exist, need to download");
			showTestMsg("视频不存在，开始下载：");
			Toast.makeText(this, "开始下载视频文件，请稍候", Toast.LENGTH_SHORT).show();
		}
		
		findViewById(R.id.iv_isa_title_bar_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}
	
	// 设置竖屏参数
	private void setPorticalLayout(){
		// Gives the surface and both overlay images the same centred width × 16:9 height box, so
		// the cover lines up exactly with the video.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenHeight_land);
		params.gravity = Gravity.CENTER;
		sfv_videoplay.setLayoutParams(params);
		RelativeLayout.LayoutParams ssparam = new RelativeLayout.LayoutParams(screenWidth, screenHeight_land);
		ssparam.addRule(RelativeLayout.CENTER_IN_PARENT);
		ssparam.addRule(RelativeLayout.CENTER_VERTICAL);
		ssparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iv_screenshot.setLayoutParams(ssparam);
		iv_mask.setLayoutParams(ssparam);
	}
	
	private void setLandLayout(){
		// The surface view is stretched to the whole display while its buffer is held at the 16:9
		// size, and the overlays are made to fill their parent.
		surfaceHolder.setFixedSize(screenWidth_land, screenHeight_land);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
		sfv_videoplay.setLayoutParams(params);
		surfaceHolder.setFixedSize(screenWidth_land, screenHeight_land);
		
		RelativeLayout.LayoutParams ssparam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		iv_screenshot.setLayoutParams(ssparam);
		iv_mask.setLayoutParams(ssparam);
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {  
        // Landscape detaches the portrait controls and shows the full-screen bar; portrait
        // re-attaches them and restores the 16:9 box, so the two control sets are never shown
        // together.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  
            Log.d(TAG, "感应到横屏");
            playercontainer_portrait.removeView(protraitLayout);
            videoplay_land_bottom.setVisibility(View.VISIBLE);
            setLandLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {  
            Log.d(TAG, "感应到竖屏");
            playercontainer_portrait.addView(protraitLayout);
            videoplay_land_bottom.setVisibility(View.GONE);
            setPorticalLayout();
        }  
        super.onConfigurationChanged(newConfig);
    }
	

	@Override
	public void onResume() {
		Log.e(TAG, "onResume");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Orientation is forced back to portrait before the player is released.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		releaseMediaPlayer();
		try {
			if (sfv_videoplay != null) {
				sfv_videoplay = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		Log.e(TAG, "onPause");
		// Pausing keeps the player alive, so playback can resume from the same position; only
		// onDestroy and goBack release it.
		if (mPlayer != null) {
			stopPlay();
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		Log.e(TAG, "onStop");
		super.onStop();
	}

	private void initView() {
		Log.e(TAG, "initView");
		videoplay_right = (LinearLayout) findViewById(R.id.videoplay_right);
		videoplay_fullScreen_land = (ImageView) findViewById(R.id.videoplay_fullScreen_land);
		videoplay_play_land = (ImageView) findViewById(R.id.videoplay_play_land);
		playercontainer_portrait = (FrameLayout) findViewById(R.id.playercontainer_portrait);
		videoplay_bottom = (LinearLayout) findViewById(R.id.videoplay_bottom);
		videoplay_land_bottom = (RelativeLayout) findViewById(R.id.videoplay_bottom_fullscreen);
		protraitLayout = (RelativeLayout) findViewById(R.id.protraitLayout);
		mSeekBar = (SeekBar) findViewById(R.id.progressbar);// 进度条
		totaltime = (TextView) findViewById(R.id.totaltime);
		currenttime = (TextView) findViewById(R.id.currenttime);
		frameContainer = (FrameLayout) findViewById(R.id.videocontainer);
		videoplay_fullScreen = (ImageView) findViewById(R.id.videoplay_fullScreen);
		videoplay_play = (ImageView) findViewById(R.id.videoplay_play);
		videoplay_share = (ImageView) findViewById(R.id.videoplay_share);
		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);// 监听

		progressbar_fullscreen = (SeekBar) findViewById(R.id.progressbar_fullscreen);
		currenttime_fullscreen = (TextView) findViewById(R.id.currenttime_fullscreen);
		totaltime_fullscreen = (TextView) findViewById(R.id.totaltime_fullscreen);
		progressbar_fullscreen.setOnSeekBarChangeListener(mSeekBarChangeListener);

		
		
		videoplay_share.setOnClickListener(clickListener);
		videoplay_fullScreen.setOnClickListener(clickListener);
		videoplay_play.setOnClickListener(clickListener);
		videoplay_fullScreen_land.setOnClickListener(clickListener);
		videoplay_play_land.setOnClickListener(clickListener);
		videoplay_land_bottom.setOnClickListener(clickListener);
		// The full-screen bar starts hidden and is only shown by a switch to landscape.
		videoplay_land_bottom.setVisibility(View.GONE);

		tv_testMsg = (TextView) findViewById(R.id.tv_testMsg);

		iv_screenshot = (ImageView) findViewById(R.id.iv_screenshot);
		iv_mask = (ImageView) findViewById(R.id.iv_mask);

		// 面板不可用，开始播放后才可用
		disableButtons();
	}

	// 播放面板不可用
	private void disableButtons() {
		// All controls stay disabled until startPlayer enables them; this keeps togglePause and
		// the seek listeners from using seekUpdater while it is still null.
		videoplay_share.setEnabled(false);
		videoplay_fullScreen.setEnabled(false);
		videoplay_play.setEnabled(false);
		videoplay_fullScreen_land.setEnabled(false);
		videoplay_play_land.setEnabled(false);
		mSeekBar.setEnabled(false);
		progressbar_fullscreen.setEnabled(false);
	}

	// 播放面板可用
	private void enableButtons() {
		videoplay_share.setEnabled(true);
		videoplay_fullScreen.setEnabled(true);
		videoplay_play.setEnabled(true);
		videoplay_fullScreen_land.setEnabled(true);
		videoplay_play_land.setEnabled(true);
		mSeekBar.setEnabled(true);
		progressbar_fullscreen.setEnabled(true);
	}

	/**
	 * init SurfaceView
	 */
	private void initSurface() {
		Log.e(TAG, "initSurface");
		// A new SurfaceView is made for each start message; the player itself is created later,
		// from the surfaceCreated callback.
		sfv_videoplay = new SurfaceView(this);
		setPorticalLayout();
		
		frameContainer.addView(sfv_videoplay);
		surfaceHolder = sfv_videoplay.getHolder();
		surfaceHolder.addCallback(new SurfaceCallback());// 回调接口 
	}

	/**
	 * init the MediaPlayer and prepare the video to buffer
	 */
	private void initPlayer() {
		Log.e(TAG, "initPlayer");
		// An existing player is only re-attached to the current surface; its data source,
		// listeners and preparation are left untouched.
		if (mPlayer != null) {
			mPlayer.setDisplay(sfv_videoplay.getHolder());
		} else {
			Log.d(TAG + "initPlayer", "new mediaplayer");
			mPlayer = new MediaPlayer();
			mPlayer.setDisplay(surfaceHolder);

			try {
				// 设置内容源
				Log.d(TAG, "file path = " + filePath);
				mPlayer.setDataSource(filePath);
				// 注册监听事件
				mPlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						Log.e(TAG, "播放完毕！！");
						// After an error, the completion that follows is absorbed and the flag is
						// reset, so an error does not also look like the end of the video.
						if (!isOnError) {
							playHandler.sendEmptyMessage(MSG_PLAY_FINISH);
						} else {
							isOnError = false;
						}
					}
				});

				mPlayer.setOnErrorListener(new OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						Log.e(TAG, "播放出错！！");
						isOnError = true;
						playHandler.sendEmptyMessage(MSG_OPEN_ERROR);
						// Returning false means the player treats the error as unhandled and then
						// calls the completion listener, which the isOnError flag above filters
						// out.
						return false;
					}
				});

				mPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						Log.e(TAG, "准备就绪！！");
						playHandler.sendEmptyMessage(MSG_OPEN_OK);
					}
				});

				mPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {
					@Override
					public void onSeekComplete(MediaPlayer mp) {
						Log.e(TAG, "进度拖放完毕！！");
					}
				});

				// 准备，启动
				mPlayer.prepare();
				// prepare() blocks until the file is ready, so start() runs right after it; the
				// progress bar and totals are filled in later, when MSG_OPEN_OK reaches
				// startPlayer.
				mPlayer.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				// Every setup failure takes the same path: the half-built player is released and a
				// toast is shown.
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
			// The orientation lock is lifted after the first player creation, whether or not
			// opening succeeded.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

	}

	// 停止播放
	private void stopPlay() {
		// 暂停播放器
		if (mPlayer.isPlaying()) {
			// The caller must ensure mPlayer is non-null; the method only pauses, resets the play
			// icon and halts the refresh loop, keeping the position.
			mPlayer.pause();
		}
		// 面板
		videoplay_play.setImageResource(R.drawable.act4_6_2_play);
		videoplay_play_land.setImageResource(R.drawable.act4_6_2_play_land);
		// 滚动条停止刷新
		if (seekUpdater != null) {
			seekUpdater.stop();
		}
	}

	/**
	 * 停止播放后的参数设置
	 */
	private void pausePlay() {
		videoplay_play.setImageResource(R.drawable.act4_6_2_play);
		videoplay_play_land.setImageResource(R.drawable.act4_6_2_play_land);
		// Reached from the completion message; it moves the time labels to the full duration and
		// needs seekUpdater and mPlayer to exist.
		mSeekBar.setProgress(totalDuration);
		currenttime.setText(formatTime(totalDuration / 1000));
		progressbar_fullscreen.setProgress(totalDuration);
		currenttime_fullscreen.setText(formatTime(totalDuration / 1000));

		seekUpdater.stop();
		mPlayer.pause();
	}

	private void togglePause() {
		Log.e(TAG, "=======togglePause===");
		if (mPlayer != null) {
			// Resuming restarts the refresh loop and schedules removal of the cover; pausing halts
			// the loop so the bar stays frozen.
			if (mPlayer.isPlaying()) {
				videoplay_play.setImageResource(R.drawable.act4_6_2_play);
				videoplay_play_land.setImageResource(R.drawable.act4_6_2_play_land);
				mPlayer.pause();
				seekUpdater.stop();

			} else {
				videoplay_play.setImageResource(R.drawable.act4_6_2_pause);
				videoplay_play_land.setImageResource(R.drawable.act4_6_2_pause_land);
				mPlayer.start();
				seekUpdater.start();
				dismissMask();
			}
		}
	}

	private void toggleFullScreen() {
		cancelAnimation();
		// The requested orientation is always the opposite of the current one; in portrait this
		// requests landscape, and onConfigurationChanged then swaps the layouts.
		lock_orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_LANDSCAPE
				: Configuration.ORIENTATION_PORTRAIT;
				
		Log.d(TAG, "toggleFullScreen  start,lock_orientation==" + lock_orientation);
		// 设置当前屏幕方向
		if (lock_orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (lock_orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * 点击监听
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.d(TAG, "clickListener");
			// The portrait and landscape play buttons lead to the same toggle, and so do both
			// full-screen buttons, so the two control sets behave the same way.
			switch (v.getId()) {
			case R.id.videoplay_play:
				togglePause();
				break;

			case R.id.videoplay_fullScreen:
				toggleFullScreen();
				
				break;

			case R.id.videoplay_share:
				share();
				break;

			case R.id.videoplay_bottom_fullscreen:
				// A tap on the full-screen bar shows or hides the right-hand panel; INVISIBLE
				// keeps its space in the layout.
				if (videoplay_right.getVisibility() == View.VISIBLE) {
					videoplay_right.setVisibility(View.INVISIBLE);
				} else {
					videoplay_right.setVisibility(View.VISIBLE);
				}
				break;
				
			case R.id.videoplay_play_land:
				togglePause();
				break;

			case R.id.videoplay_fullScreen_land:
				toggleFullScreen();
				break;

			default:
				break;
			}
		}
	};

	// 点击了返回键
	private void goBack() {
		Log.d(TAG, "goBack  begin");
		// Only the first back action gets past this point.
		if (!isClickBack) {
			isClickBack = true;
		} else {
			Log.d(TAG, "repeate click back,do not response");
			return;// 不往下执行
		}

		// Removing pending download messages stops a late failure toast after leaving, and
		// removing the refresh message ends the one-second loop before the player is released.
		playHandler.removeMessages(51);// remove download msg,avoid toast show
		playHandler.removeMessages(52);// remove download msg,avoid toast show
		playHandler.removeMessages(MSG_SEEK_UPDATE);// remove seekupdater
		releaseMediaPlayer();
		finish();
	}

	/**
	 * releases resources
	 */
	private void releaseMediaPlayer() {
		if (mPlayer != null) {
			// After release the field is set to null, so onDestroy's later call to this method
			// does nothing.
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	// 打开视频失败：释放未就绪的播放器并提示
	private void onOpenFailed() {
		if (mPlayer != null) {
			// stop() is skipped because the player never reached a started state.
			mPlayer.release();
			mPlayer = null;
		}
		Toast.makeText(MP4VideoPlayer.this, "视频打开失败", Toast.LENGTH_SHORT).show();
	}

	// 获取总长度，开始刷新进度并启用播放面板
	public void startPlayer() {
		Log.e(TAG, "startPlayer");
		// 获取总长度
		totalDuration = mPlayer.getDuration();
		// Milliseconds are dropped so that the seek arithmetic works in whole seconds; for example
		// 65432 becomes 65 * 1000 = 65000.
		totalDuration = (totalDuration / 1000) * 1000;// 去掉毫秒
		Log.d(TAG + "startPlayer", "totalDuration==" + totalDuration);

		// Created lazily here, so the seek bar listener must not run before startPlayer; stopPlay
		// skips it while it is still null.
		if (seekUpdater == null) {
			seekUpdater = new SeekUpdater();
		}
		if (totaltime != null) {
			totaltime.setText(formatTime(totalDuration / 1000));
		}
		if (totaltime_fullscreen != null) {
			totaltime_fullscreen.setText(formatTime(totalDuration / 1000));
		}

		seekUpdater.start();
		enableButtons();

	}

	// 声明进度条的监听器
	private SeekBarChangeListener mSeekBarChangeListener = new SeekBarChangeListener();

	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			Log.d(TAG, "onStartTrackingTouch");
			seekUpdater.stop();// 停止刷新进度
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Log.d(TAG, "onStopTrackingTouch");
			int seekTotime = seekBar.getProgress();
			Log.d(TAG, "拖动到：seekTotime==" + seekTotime);
			if (mPlayer != null) {
				// The progress is in thousandths of the total, so the target in milliseconds is
				// seconds × progress; for a 60000 ms video at progress 500 that is 60 * 500 =
				// 30000 ms.
				int seekTo = (totalDuration / 1000) * seekTotime;
				Log.d(TAG, "onProgressChanged,seekTo=" + seekTo);
				mPlayer.seekTo(seekTo);// 设置播放位置
				seekUpdater.start(); // 变化进度
			}
		}
	}

	// 进度条不断刷新的私有类
	private SeekUpdater seekUpdater = null;

	private class SeekUpdater {
		public void start() {
			// Posts one update now; each refresh reposts itself, so this begins a loop that stop()
			// ends by removing the pending message.
			playHandler.sendEmptyMessage(MSG_SEEK_UPDATE);
		}

		public void stop() {
			playHandler.removeMessages(MSG_SEEK_UPDATE);
		}

		public void delayStart() {
			playHandler.sendEmptyMessageDelayed(MSG_SEEK_UPDATE, 1500);
		}

		public void refresh() {
			long playedDuration = 0;
			// 获取当前播放位置
			if (mPlayer != null) {
				playedDuration = mPlayer.getCurrentPosition();
			}
			if (totalDuration > 0) {
				if (playedDuration <= totalDuration) {
					// Progress in thousandths of the total; for 15000 ms played of 60000 it is
					// 15000000 / 60000 = 250, and the label reads 00:15.
					int progress = (int) ((playedDuration * 1000) / totalDuration);
					mSeekBar.setProgress(progress);
					currenttime.setText(formatTime(playedDuration / 1000));

					progressbar_fullscreen.setProgress(progress);
					currenttime_fullscreen.setText(formatTime(playedDuration / 1000));

				} else {
					mSeekBar.setProgress(totalDuration);
					currenttime.setText(formatTime(totalDuration / 1000));

					progressbar_fullscreen.setProgress(totalDuration);
					currenttime_fullscreen.setText(formatTime(totalDuration / 1000));
				}
			}
			// Reposting every second keeps the loop running until stop() removes the message.
			playHandler.sendEmptyMessageDelayed(MSG_SEEK_UPDATE, 1000);
		}
	}

	// 格式化，传递的是秒, 当@a hours==0时不显示, 否则显示 h:mm:ss
	public String formatTime(long sec) {
		// The cast applies to sec before the division; for example 3725 gives 1:02:05, and 125
		// gives 02:05 because the hour is 0.
		int hour = (int) sec / 3600;
		int minute = (int) ((sec % 3600) / 60);
		int second = (int) sec % 60;

		return hour == 0 ? String.format(Locale.getDefault(), "%02d:%02d", minute, second)
				: String.format(Locale.getDefault(), "%d:%02d:%02d", hour, minute, second);
	}

	/**
	 * share message
	 */
	private void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("application/octet-stream");
		intent.setType("application/octet-stream");
		intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_video_subject));// 主题
		// The time shown is the four characters after the last underscore in the file name, with a
		// colon after the second; a name ending in _1423xx.mp4 gives 14:23.
		int last_ = mRecord.getVideoFileName().lastIndexOf("_");
		String time = mRecord.getVideoFileName().substring(last_ + 1, last_ + 3) + ":" + mRecord.getVideoFileName().substring(last_ + 3, last_ + 5);
		// The date line uses the first ten characters of the file name, and the spot name is read
		// from C.cameraList using C.currentCameraMac as the key.
		intent.putExtra(
				Intent.EXTRA_TEXT,
				Html.fromHtml(getResources().getString(R.string.share_video_content) + "<br/><p> </p><b>" + "Spot" + ": </b>"
						+ C.cameraList.get(C.currentCameraMac).getCameraName() + "<br/><b>" + getResources().getString(R.string.share_video_date) + ": </b>"
						+ mRecord.getVideoFileName().substring(0, 10) + "<br/><b>" + getResources().getString(R.string.share_video_time) + ": </b>" + time
						+ "<br/>"));
		File video = new File(filePath);
		Uri uri = null;
		// The local file is only attached if it exists on disk.
		if (video.exists()) {
			uri = Uri.fromFile(video);// 发送视频文件
		}
		Log.d(TAG + "share", "uri==" + uri.toString());
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra("sms_body", uri);// 发送短信
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加入flag
		// The user picks the receiving app from the chooser, which uses the activity title as its
		// heading.
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	// 不显示测试信息
	private void showTestMsg(String message) {
	}

	// 返回
	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * 手机本地只保留最新的VIDEO_SAVE_COUNT - 1个视频文件，删除较早的文件
	 */
	public static void deleteVideos() {
		Log.e(TAG + "deleteVideos", "deleteVideos start");
		try {
			File dir = new File(C.video_path);
			// Does nothing unless the folder holds more than VIDEO_SAVE_COUNT - 1 entries; any
			// exception, including a null listing, is caught and logged.
			if (dir.exists() && dir.isDirectory()) {
				File[] fileList = dir.listFiles();
				if (fileList.length > VIDEO_SAVE_COUNT - 1) {
					List<File> list = new ArrayList<File>();
					for (int i = 0; i < fileList.length; i++) {
						list.add(fileList[i]);
					}
					list = getFileSort(list);
					for (File file : list) {
						Log.d(TAG, "filename：" + file.getName() + ", monifytime:" + file.lastModified());
					}
					// Sorted newest first, everything from index 2 onward is deleted; with five
					// entries, indices 2, 3 and 4 go and the two newest stay.
					for (int i = VIDEO_SAVE_COUNT - 1; i < list.size(); i++) {
						Log.d(TAG, "delete: " + list.get(i).getName() + ", monifytime：" + list.get(i).lastModified());
						list.get(i).delete();
					}
				}
			} else {
				Log.d(TAG + "deleteVideos", "directory not exist");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG + "deleteVideos", "error:" + e.getMessage());
		}
	}

	/**
	 * 文件排序，按修改时间从新到旧
	 */

	public static List<File> getFileSort(List<File> list) {
		try {
			if (list != null && list.size() > 0) {
				Collections.sort(list, new Comparator<File>() {
					public int compare(final File file, final File newFile) {
						// Returns 1 when the first file is older, so newer files sort ahead of
						// older ones.
						return file.lastModified() < newFile.lastModified() ? 1 : file.lastModified() == newFile.lastModified() ? 0 : -1;
					}

				});
			}
		} catch (Exception e) {
			Log.e(TAG + "getFileSort", "error:" + e.getMessage());
		}
		return list;
	}

	/**
	 * 实例化SurfaceHolder.Callback()
	 * 
	 */
	private final class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

			Log.e(TAG + "SurfaceCallback", "surfaceCreated， send SURFACE_PREPARAED");
			// Each new surface posts message 100, which creates the player or re-attaches the
			// existing one to this surface.
			playHandler.sendEmptyMessage(100);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.e(TAG + "SurfaceCallback", "surfaceDestroyed===");
		}

	}

	/**
	 * 取消图片动画
	 */
	private void cancelAnimation() {
		// 消除
		iv_screenshot.setImageBitmap(null);
		// Clears the screenshot image and cancels any running scale animation, dropping the
		// reference to it.
		if (scaleAnimation != null) {
			scaleAnimation.cancel();
			scaleAnimation = null;
		}
	}

	/**
	 * 显示默认图片
	 */
	private void showDufaultImg() {
		// Puts the screenshot and cover in the same centred 16:9 portrait box that
		// setPorticalLayout uses, so the cover matches the video's position before the surface
		// exists.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenWidth, screenHeight_land);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iv_screenshot.setLayoutParams(param);
		iv_mask.setLayoutParams(param);
	}

	/**
	 * 销毁封面图
	 */
	private void dismissMask() {
		// 延时300MS后销毁遮罩层
		playHandler.sendEmptyMessageDelayed(MSG_DISMISS_MASK, 300);
	}

	/**
	 * 获取视频某一帧截图
	 * @param path
	 * @param position 帧位置
	 * @return 帧截图
	 */
	public Bitmap getVideoFrame(String path,long position, long totalDuration) { 
		Bitmap bmp = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever(); 
		try
		{   
			retriever.setDataSource(path); 
			String timeString = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// The duration metadata is in milliseconds; multiplying by 1000 gives the microseconds
			// that getFrameAtTime expects.
			long titalTime = Long.parseLong(timeString) * 1000;

			String width = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String height = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

			Log.e(TAG, "获取到的宽为：" + width + ",获取到的高为:" + height
					+ ",获取到的总长度为:" + timeString);
			
			// position is scaled as a fraction of totalDuration; a 10000 ms file gives 10000000
			// µs, and position 3 of 10 gives 3000000 µs.
			long videoPositon = titalTime * position / totalDuration;
			Log.e(TAG, "position=" + position + ",totalDuration="
					+ totalDuration + ",videoPositon=" + videoPositon);
			
			// A position of 0 fetches no frame and leaves the result null.
			if (videoPositon > 0) {
				bmp = retriever.getFrameAtTime(videoPositon, MediaMetadataRetriever.OPTION_CLOSEST);
			}

		} catch (IllegalArgumentException ex)
		{
			// On any runtime failure, including a zero totalDuration in the division above, the
			// method logs and returns null.
			ex.printStackTrace();  
		} catch (RuntimeException ex)
		{
			ex.printStackTrace();  
		} finally
		{
			try
			{
				retriever.release();
			} catch (RuntimeException | java.io.IOException ex)
			{
				//Ignore failures while cleaning up.    
			}  
		}return bmp; 
	}

	public static String getVideoType(String remoteUrl){
		String type = ".mp4";
		// Null or empty input gives the default ".mp4"; otherwise the text from the last dot to
		// the end is returned, so clip.mp4 gives ".mp4".
		if (remoteUrl != null && !"".equals(remoteUrl)) {
			int startIndex = remoteUrl.lastIndexOf(".");
			type = remoteUrl.substring(startIndex, remoteUrl.length());
			Log.d(TAG, "type="+type);
		}
		return type;
	}
	/**
	 * Set by the error listener and read and cleared by the completion listener, both registered
	 * in initPlayer.
	 */
	protected boolean isOnError = false;
}
