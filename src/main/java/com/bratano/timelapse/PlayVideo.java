/*
 * Plays one time-lapse recording held in static fields, first pulling its raw H.264 stream from
 * the camera and repackaging it into MP4 with an ffmpeg call when it is not yet local. onResume
 * picks the path from the task state: for state 2 it calls initDownload, which starts the camera
 * transfer. The transfer reports back through retrievingHandler, which calls convert on success.
 * exectCommand then reports start and end to editHandler, which marks the task as state 3 and
 * calls initPlayVideo(1); for state 3, initPlayVideo(0) plays the existing file at once. A
 * self-reposting runnable keeps the seek bars and time labels in step with the VideoView. Rotation
 * drives the full-screen layout through onConfigurationChanged, with a timed slide-out of the
 * landscape controls.
 */
package com.bratano.timelapse;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bratano.camera.CustomDialog;
import com.bratano.common.C;
import andon.common.CommonMethod;
import com.bratano.common.Log;

import fx.Media;

import iSA.common.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Expects currentTimeLapseTask to be assigned before the activity starts, because init, onResume
 * and every handler dereference it without a guard.
 */
public class PlayVideo extends Activity {
	private static String TAG = "PlayVideo";
	/**
	 * Set true again on each return to portrait. It lets disappearAnimTimer arm the 3-second
	 * auto-hide once per landscape session; after that, later calls cancel the timer.
	 */
	private boolean isFirstIntoThisPager = true;
	/**
	 * Message code sent by the auto-hide timer to animotionHandler to slide the landscape controls
	 * out.
	 */
	private int GOOUT_INTO_ANIMOITON = 111222;
	/**
	 * Static so that the page that opens this activity can hand over the task; it is also handed
	 * on to Edit when the user leaves for editing.
	 */
	protected static TimelapseTask currentTimeLapseTask;
	/**
	 * Forwarded unchanged to Edit.videoPath when the edit button is tapped.
	 */
	protected static String timeLapseName;

	public static final int GET_H264_FROM_CAMERA_PROCESS = 27002;

	/**
	 * These codes share editHandler. CHANGE_PLAY_START_TIME is posted by the progress runnable.
	 * CONVERT_ORIGINAL_VIDEO is the message id for the conversion thread, whose arg1 is
	 * CONVERT_START or CONVERT_END.
	 */
	private static final int CHANGE_PLAY_START_TIME = 26040;
	private static final int CONVERT_ORIGINAL_VIDEO = 26041;
	private static final int CONVERT_START = 26043;
	private static final int CONVERT_END = 26044;

	private RelativeLayout rl_fragment4_2c_timelapse_play_video_screen_download;

	private RelativeLayout rl_fragment4_2c_timelapse_play_video_screen_download_video;

	private RelativeLayout rl_fragment4_2c_timelapse_play_video_time;

	// 需要展示视频的控件
	private VideoView vv_fragment4_2c_timelapse_play_video;

	// 播放和暂停的按钮
	private Button iv_fragment_4_2a_timelapse_play_video_button;
	// 控制声音开关的按钮
	private ImageView iv_voice_on_off;
	private ImageView iv_fragment4_2c_timelapse_play_video_loading1;

	private RelativeLayout rl_fragment4_2c_timelapse_play_video;

	// 点downLoad时
	private TextView tv_fragment4_2c_timelapse_play_video;
	private TextView tv_fragment4_2c_timelapse_play_video_edit;

	// 底部进度条
	private SeekBar sb_fragment_4_2a_timelapse_play_video_seekbar;

	// 左下角的进度条显示的时间。包括当前时间和总时间
	private TextView tv_fragment_4_2a_timelapse_play_video_seekbar_starttime;
	private TextView tv_fragment_4_2a_timelapse_play_video_seekbar_endtime;

	private ProgressBar pb_fragment4_2c_timelapse_play_video_loading_line;
	private TextView tv_fragment4_2c_timelapse_play_video_loading_line;
	// 显示视频时长
	private TextView tv_fragment4_2c_timelapse_play_video_time;

	private int flWidth;
	private int flHeight;
	// 分享和删除控件
	private ImageView iv_fragment4_2c_timelapse_play_video_share;
	private ImageView iv_fragment4_2c_timelapse_play_video_delete;

	private TextView tv_fragment4_2c_timelapse_play_video_line;
	// 分享删除的下方布局
	private LinearLayout ll_fragment4_2c_timelapse_play_video_buttom;
	private LinearLayout ll_fragment_4_2a_timelapse_play_video_seekbar;
	// 横竖屏转换的按钮
	private ImageView iv_fragment_4_2a_timelapse_play_video_fullscreen;

	private RelativeLayout rl_fragment4_2c_timelapse_play_video_screen;

	/**
	 * Layout parameters captured in portrait: rrl and rrl2 in init, rrl1 in initPlayVideo.
	 * onConfigurationChanged puts them back after landscape replaced them with match-parent
	 * parameters.
	 */
	private RelativeLayout.LayoutParams rrl;
	private RelativeLayout.LayoutParams rrl1;
	private RelativeLayout.LayoutParams rrl2;

	private ImageView iv_back_land;

	private TextView tv_name_land;

	private ImageView iv_black_land_head;

	private ImageView iv_black_ban;

	private TextView tv_timelapse_video_seekbar_starttime_land;

	private TextView tv_timelapse_video_seekbar_endtime_land;
	private LinearLayout ll_timelapse_video_seekbar_land;

	private Button bt_timelapse_video_seekbar_vioce_land;

	private Button bt_timelapse_video_seekbar_play_land;

	private SeekBar sb_timelapse_video_seekbar_land;

	private TextView tv_timelapse_title;

	private TextView tv_timelapse_title_time;

	private RelativeLayout rl_timelapse_title;

	private int vvHeight;
	private int vvWidth;

	private int scWidth;

	private int scHeight;

	private int pvWidth;

	private int pvHeight;

	private ImageView iv_timelapse_right;
	private ImageView iv_timelapse_back;
	private ImageView iv_timelapse_play_fullscreen;

	/**
	 * Both end up in mp4Video. The edited file is used when playType is 0, the original after a
	 * fresh conversion when playType is 1.
	 */
	private File editMp4File;
	private File originalMp4File;

	/**
	 * Gate for retrievingHandler. It is true after onResume while no download is running and false
	 * after clear, so transfer callbacks that arrive after leaving the page are dropped.
	 */
	private boolean isDisplay;

	private RelativeLayout rl_delete_dialog;

	private TextView tv_dialog_ok;

	private TextView tv_dialog_cancel;

	private TextView tv_dialog_msg;
	public String videotime;
	/**
	 * Static, so it outlives this instance. It is set only in onConfigurationChanged and decides
	 * which seek bar a drag reads and whether a screen tap toggles the controls.
	 */
	private static boolean isFullScreen = false;
	// 文件大小
	private static int fileLength = 0;
	// 已经下载的文件大小
	private static int recieveLength = 0;

	// 字节换算单位
	private static final int UNIT = 1024;
	/**
	 * Recomputed on every onResume; only when true does a state-2 task start a download.
	 */
	private static boolean isSameWifi = false;

	private LinearLayout ll_ontime_timing_record_bottom;

	private RelativeLayout rl_ontime_timing_share;

	private RelativeLayout rl_ontime_timing_download;

	private RelativeLayout rl_ontime_timing_delete;

	private LinearLayout ll_ontime_timing_download_failure;

	private RelativeLayout rl_ontime_timing_download_again;

	private RelativeLayout rl_ontime_timing_download_cancel;

	private Animation animation;
	private RelativeLayout rl_show_button;
	private ProgressBar pb_ontime_timing_download_seekbar;
	private TextView tv_ontime_timing_download_states;
	private TextView tv_ontime_timing_download_failure;
	private RelativeLayout rl_fragment4_2c_timelapse_play_video_fullParent;
	private Button bt_sound;
	private Button bt_start;
	private Button bt_fullscreen;
	private TextView tv_record_size;
	private TextView tv_record_style;
	private TextView tv_record_time;
	private TextView tv_video_download_text;
	public static int limitSize;
	/**
	 * The file that is shown, shared and handed to Edit; every path through initPlayVideo assigns
	 * it before it is read.
	 */
	public static File mp4Video;
	private static final String mp4FileName = "Time_Lapse_by_XiaoFang.mp4";
	private static RelativeLayout.LayoutParams playViewLayoutPara;
	private static RelativeLayout.LayoutParams playViewVideoPara;
	private static RelativeLayout.LayoutParams playViewScreenLayoutPara;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timelapse_play_video);
		// Keeps the display awake for the whole activity so long downloads or playback are not cut
		// by the screen timeout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A transfer started earlier is still running, so only a notice is shown and isDisplay
		// keeps its previous value instead of being reset.
		if (isDownLoading) {
			Toast.makeText(this, R.string.down_loading, 0).show();
		} else {
			isDisplay = true;
		}

		// Substring test: the phone SSID only needs to contain the camera SSID, so extra
		// characters around it still count as a match.
		isSameWifi = C.phoneSSID.contains(C.getCameraInfo().getSsid());

		Log.e(TAG, "摄像头ssid = " + C.getCameraInfo().getSsid() + "   手机ssid = "
				+ C.phoneSSID + "  是否同网=" + isSameWifi);

		// In AP mode the phone is joined to the camera itself, so the camera SSID is overwritten
		// with the phone's and the same-network check is forced true.
		if (C.isAPMode) {
			C.getCameraInfo().setSsid(C.phoneSSID);
			isSameWifi = true;
		}

		// State 2 means the recording is still on the camera. The isDownLoading guard stops a
		// second transfer from starting when the page resumes mid-download.
		if (currentTimeLapseTask.state == 2 && !isDownLoading) {
			if (isSameWifi) {
				// 下载并显示
				initDownload();
				iv_timelapse_right.setVisibility(View.INVISIBLE);
			} else {
				// 提醒没有同网
				Toast.makeText(this,
						R.string.timelapse_connect_camera_failed_not_lan,
						Toast.LENGTH_SHORT).show();
			}

		} else if (currentTimeLapseTask.state == 3) {
			// State 3 means a local MP4 already exists, so playback is set up without a download
			// and does not start until the user taps play.
			initPlayVideo(0);
		}

	}

	private void init() {

		ll_ontime_timing_record_bottom = (LinearLayout) this
				.findViewById(R.id.ll_ontime_timing_record_bottom);
		rl_ontime_timing_share = (RelativeLayout) this
				.findViewById(R.id.rl_ontime_timing_share);
		rl_ontime_timing_download = (RelativeLayout) this
				.findViewById(R.id.rl_ontime_timing_download);
		rl_ontime_timing_delete = (RelativeLayout) this
				.findViewById(R.id.rl_ontime_timing_delete);
		ll_ontime_timing_download_failure = (LinearLayout) this
				.findViewById(R.id.ll_ontime_timing_download_failure);
		rl_ontime_timing_download_again = (RelativeLayout) this
				.findViewById(R.id.rl_ontime_timing_download_again);
		rl_ontime_timing_download_cancel = (RelativeLayout) this
				.findViewById(R.id.rl_ontime_timing_download_cancel);
		rl_show_button = (RelativeLayout) this
				.findViewById(R.id.rl_show_button);

		bt_sound = (Button) this.findViewById(R.id.bt_sound);

		bt_start = (Button) this.findViewById(R.id.bt_start);

		bt_fullscreen = (Button) this.findViewById(R.id.bt_fullscreen);

		pb_ontime_timing_download_seekbar = (ProgressBar) this
				.findViewById(R.id.pb_ontime_timing_download_seekbar);
		rl_ontime_timing_share = (RelativeLayout) this
				.findViewById(R.id.rl_ontime_timing_share);
		rl_fragment4_2c_timelapse_play_video_fullParent = (RelativeLayout) this
				.findViewById(R.id.rl_fragment4_2c_timelapse_play_video_fullParent);
		rl_fragment4_2c_timelapse_play_video = (RelativeLayout) this
				.findViewById(R.id.rl_fragment4_2c_timelapse_play_video);
		// 获得该布局的参数
		rrl = (RelativeLayout.LayoutParams) rl_fragment4_2c_timelapse_play_video
				.getLayoutParams();
		iv_fragment_4_2a_timelapse_play_video_button = (Button) this
				.findViewById(R.id.iv_fragment_4_2a_timelapse_play_video_button);

		iv_voice_on_off = (ImageView) this
				.findViewById(R.id.iv_voice_on_off);
		tv_record_style = (TextView) this.findViewById(R.id.tv_record_style);

		tv_ontime_timing_download_failure = (TextView) this
				.findViewById(R.id.tv_ontime_timing_download_failure);

		tv_record_time = (TextView) this.findViewById(R.id.tv_record_time);
		tv_record_size = (TextView) this
				.findViewById(R.id.tv_ontime_timing_record_size);

		tv_ontime_timing_download_states = (TextView) this
				.findViewById(R.id.tv_ontime_timing_download_states);

		tv_video_download_text = (TextView) this
				.findViewById(R.id.tv_video_download_text);

		tv_fragment4_2c_timelapse_play_video_time = (TextView) this
				.findViewById(R.id.tv_fragment4_2c_timelapse_play_video_time);

		vv_fragment4_2c_timelapse_play_video = (VideoView) this
				.findViewById(R.id.vv_fragment4_2c_timelapse_play_video);
		// 获得该布局的参数
		rrl2 = (RelativeLayout.LayoutParams) vv_fragment4_2c_timelapse_play_video
				.getLayoutParams();

		tv_name_land = (TextView) this.findViewById(R.id.tv_name_land);

		iv_black_land_head = (ImageView) this
				.findViewById(R.id.iv_black_land_head);

		iv_black_ban = (ImageView) this.findViewById(R.id.iv_black_ban);

		iv_back_land = (ImageView) this.findViewById(R.id.iv_back_land);

		sb_timelapse_video_seekbar_land = (SeekBar) this
				.findViewById(R.id.sb_timelapse_video_seekbar_land);

		tv_timelapse_video_seekbar_starttime_land = (TextView) this
				.findViewById(R.id.tv_timelapse_video_seekbar_starttime_land);
		tv_timelapse_video_seekbar_endtime_land = (TextView) this
				.findViewById(R.id.tv_timelapse_video_seekbar_endtime_land);

		ll_timelapse_video_seekbar_land = (LinearLayout) this
				.findViewById(R.id.ll_timelapse_video_seekbar_land);
		bt_timelapse_video_seekbar_play_land = (Button) this
				.findViewById(R.id.bt_timelapse_video_seekbar_play_land);

		tv_timelapse_title = (TextView) this.findViewById(R.id.tv_timelapse_title);

		tv_timelapse_title_time = (TextView) this
				.findViewById(R.id.tv_timelapse_title_time);

		rl_timelapse_title = (RelativeLayout) this
				.findViewById(R.id.rl_timelapse_title);

		iv_timelapse_right = (ImageView) this.findViewById(R.id.iv_timelapse_right);
		iv_timelapse_back = (ImageView) this.findViewById(R.id.iv_timelapse_back);

		// Subtracts the timezone offset in minutes (times 60 for seconds) from the start stamp and
		// scales the result to milliseconds; for example, start 7200 s with offset 60 min gives
		// (7200 - 3600) * 1000 = 3,600,000 ms.
		long createtime = (currentTimeLapseTask
				.getStartTimestampInSeconds() - currentTimeLapseTask
				.getTimezoneInMinutes() * 60) * 1000L;

		// The same text is kept in videotime and shown in the time label below.
		String date = CommonMethod.monthsTransCode(createtime, this);

		videotime = date;
		
		tv_timelapse_title_time.setText(getTimeString());
		tv_name_land.setText(getString(R.string.timelapse) + "  " + getTimeString());

		// Reads the container size on the first pre-draw pass, when measurement has finished;
		// reading it in onCreate would give 0 because nothing is laid out yet.
		ViewTreeObserver rl_fragment4_2c_timelapse_play_video_vo = rl_fragment4_2c_timelapse_play_video
				.getViewTreeObserver();
		rl_fragment4_2c_timelapse_play_video_vo
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						pvHeight = rl_fragment4_2c_timelapse_play_video
								.getMeasuredHeight();
						pvWidth = rl_fragment4_2c_timelapse_play_video
								.getMeasuredWidth();
						System.out
								.println("rl_fragment4_2c_timelapse_play_video宽度：   "
										+ pvWidth);
						System.out
								.println("rl_fragment4_2c_timelapse_play_video高度:    "
										+ pvHeight);
						// Removes the listener so the sizes are captured only once. Returning true
						// lets that frame draw normally.
						rl_fragment4_2c_timelapse_play_video.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						return true;
					}

				});

		ViewTreeObserver vv_fragment4_2c_timelapse_play_video_vo = vv_fragment4_2c_timelapse_play_video
				.getViewTreeObserver();
		vv_fragment4_2c_timelapse_play_video_vo
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						vvHeight = vv_fragment4_2c_timelapse_play_video.getMeasuredHeight();
						vvWidth = vv_fragment4_2c_timelapse_play_video.getMeasuredWidth();
						vv_fragment4_2c_timelapse_play_video.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						return true;
					}

				});

		// The task's latest picture is used as a poster on the VideoView until a play action sets
		// the background to null.
		Bitmap bitmap = currentTimeLapseTask.getLatestPic(this);
		if (bitmap == null) {
			vv_fragment4_2c_timelapse_play_video
					.setBackgroundResource(R.drawable.df_cover);
		}

		Drawable drawable = new BitmapDrawable(bitmap);
		vv_fragment4_2c_timelapse_play_video.setBackgroundDrawable(drawable);

		tv_fragment4_2c_timelapse_play_video_time.setText(date);

		tv_timelapse_title.setText(R.string.tv_fragment4_2c_timelapse_picture_timelapse);

		iv_timelapse_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		rl_delete_dialog = (RelativeLayout) findViewById(R.id.dialog_two_btn_no_title);
		rl_delete_dialog.setVisibility(View.GONE);
		tv_dialog_ok = (TextView) findViewById(R.id.tv_dialog_ok);

		tv_dialog_cancel = (TextView) findViewById(R.id.tv_dialog_cancel);

		tv_dialog_msg = (TextView) findViewById(R.id.tv_dialog_msg);

		tv_dialog_ok.setText(R.string.OK);
		tv_dialog_cancel.setText(R.string.Cancel);
		tv_dialog_msg.setText(R.string.delete_comfirm);

		// Confirming the delete dialog removes the whole task path (recursively if it is a
		// directory) and then returns to the gallery.
		tv_dialog_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 删除file
				File f = new File(currentTimeLapseTask.getCurrentTaskFilePath());
				delete(f);

				Toast.makeText(PlayVideo.this, getString(R.string.success),
						Toast.LENGTH_SHORT).show();

				goBack();
			}
		});

		tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_delete_dialog.setVisibility(View.GONE);
			}
		});

		rl_ontime_timing_download_again.setVisibility(View.GONE);
		rl_ontime_timing_download_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		rl_ontime_timing_download_cancel.setVisibility(View.GONE);
		rl_ontime_timing_download_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

	}

	/**
	 * Joins two formatted UTC stamps. A start of 09:00 and an end of 10:30 give "09:00 - 10:30, "
	 * followed by the end date in month-day-year order.
	 */
	private String getTimeString() {
		String date = CommonMethod.getTimeString(currentTimeLapseTask.getStartTimestampInUTCSeconds(), "HH:mm");
		String date2 = CommonMethod.getTimeString(currentTimeLapseTask.getEndTimestampInUTCSeconds(), " - HH:mm, MM-dd-yyyy");
		return date + date2;
	}

	/**
	 * Shows the download overlay and its spinner, hides the play controls, and asks the task to
	 * fetch the H.264 stream. All progress and the result come back through retrievingHandler.
	 */
	private void initDownload() {
		tv_fragment4_2c_timelapse_play_video = (TextView) this.findViewById(R.id.tv_fragment4_2c_timelapse_play_video);

		tv_fragment4_2c_timelapse_play_video_loading_line = (TextView) this
				.findViewById(R.id.tv_fragment4_2c_timelapse_play_video_loading_line);

		rl_fragment4_2c_timelapse_play_video_screen_download = (RelativeLayout) this
				.findViewById(R.id.rl_fragment4_2c_timelapse_play_video_screen_download);
		rl_fragment4_2c_timelapse_play_video_screen_download
				.setVisibility(View.VISIBLE);

		rl_fragment4_2c_timelapse_play_video_screen_download_video = (RelativeLayout) this
				.findViewById(R.id.rl_fragment4_2c_timelapse_play_video_screen_download_video);
		rl_fragment4_2c_timelapse_play_video_screen_download_video
				.setVisibility(View.VISIBLE);

		iv_fragment4_2c_timelapse_play_video_loading1 = (ImageView) this
				.findViewById(R.id.iv_fragment4_2c_timelapse_play_video_loading1);

		// The playback controls stay hidden until initPlayVideo makes them visible again.
		rl_show_button.setVisibility(View.INVISIBLE);

		// The rotation animation is kept in a field because initPlayVideo(1) cancels it when the
		// conversion has finished.
		animation = AnimationUtils.loadAnimation(this, R.anim.rotate_clock);
		iv_fragment4_2c_timelapse_play_video_loading1.setAnimation(animation);
		animation.start();

		pb_fragment4_2c_timelapse_play_video_loading_line = (ProgressBar) this
				.findViewById(R.id.pb_fragment4_2c_timelapse_play_video_loading_line);

		if (currentTimeLapseTask != null) {
			// Marked before the request so that an onResume during the transfer does not start
			// another one.
			isDownLoading = true;
			currentTimeLapseTask.getH264FileFromCamera(this, retrievingHandler,
					C.getCameraInfo());
		}

	}

	/**
	 * @param playType
	 *            0 播放 已经转好的视频 1、播放 转了以后重新播放的视频
	 */
	private void initPlayVideo(int playType) {
		// playType 1 relies on initDownload having run first, since the animation and both
		// download layouts are only assigned there.
		if (playType == 1) {
			animation.cancel();
			rl_fragment4_2c_timelapse_play_video_screen_download
					.setVisibility(View.GONE);
			rl_fragment4_2c_timelapse_play_video_screen_download_video
					.setVisibility(View.GONE);
		}
		// rrl1 is read here, so a return to portrait before initPlayVideo has run has nothing to
		// restore for this view.
		rl_fragment4_2c_timelapse_play_video_screen = (RelativeLayout) this
				.findViewById(R.id.rl_fragment4_2c_timelapse_play_video_screen);

		// 获得该布局的参数
		rrl1 = (RelativeLayout.LayoutParams) rl_fragment4_2c_timelapse_play_video_screen
				.getLayoutParams();

		rl_fragment4_2c_timelapse_play_video_time = (RelativeLayout) this
				.findViewById(R.id.rl_fragment4_2c_timelapse_play_video_time);

		rl_fragment4_2c_timelapse_play_video = (RelativeLayout) this
				.findViewById(R.id.rl_fragment4_2c_timelapse_play_video);

		ll_fragment_4_2a_timelapse_play_video_seekbar = (LinearLayout) this
				.findViewById(R.id.ll_fragment_4_2a_timelapse_play_video_seekbar);

		ll_fragment_4_2a_timelapse_play_video_seekbar.setVisibility(View.VISIBLE);

		tv_fragment_4_2a_timelapse_play_video_seekbar_starttime = (TextView) this
				.findViewById(R.id.tv_fragment_4_2a_timelapse_play_video_seekbar_starttime);

		tv_fragment_4_2a_timelapse_play_video_seekbar_endtime = (TextView) this
				.findViewById(R.id.tv_fragment_4_2a_timelapse_play_video_seekbar_endtime);

		tv_fragment4_2c_timelapse_play_video_line = (TextView) this
				.findViewById(R.id.tv_timelapse_play_video_line);

		tv_fragment4_2c_timelapse_play_video_line.setVisibility(View.VISIBLE);

		ll_fragment4_2c_timelapse_play_video_buttom = (LinearLayout) this
				.findViewById(R.id.ll_timelapse_play_video_bottom);

		// 分享删除
		iv_fragment4_2c_timelapse_play_video_share = (ImageView) this
				.findViewById(R.id.iv_timelapse_play_video_share);
		iv_fragment4_2c_timelapse_play_video_delete = (ImageView) this
				.findViewById(R.id.iv_fragment4_2c_timelapse_play_video_delete);

		// 横竖屏转换的按钮
		iv_fragment_4_2a_timelapse_play_video_fullscreen = (ImageView) this
				.findViewById(R.id.iv_timelapse_play_fullscreen);
		iv_fragment_4_2a_timelapse_play_video_fullscreen.setVisibility(View.VISIBLE);

		sb_fragment_4_2a_timelapse_play_video_seekbar = (SeekBar) this
				.findViewById(R.id.sb_fragment_4_2a_timelapse_play_video_seekbar);

		rl_show_button.setVisibility(View.VISIBLE);

		// Measures the screen container once it is laid out, then detaches itself in the same way
		// as the listeners in init.
		ViewTreeObserver rl_fragment4_2c_timelapse_play_video_screen_vo = rl_fragment4_2c_timelapse_play_video_screen
				.getViewTreeObserver();
		rl_fragment4_2c_timelapse_play_video_screen_vo
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						scHeight = rl_fragment4_2c_timelapse_play_video_screen
								.getMeasuredHeight();
						scWidth = rl_fragment4_2c_timelapse_play_video_screen
								.getMeasuredWidth();
						rl_fragment4_2c_timelapse_play_video_screen
								.getViewTreeObserver().removeOnPreDrawListener(this);
						return true;
					}
				});
		// After a fresh conversion the new file is played; otherwise the existing file is. Both
		// come from getVideoFile with the "mp4" extension.
		if (playType == 1) {
			originalMp4File = currentTimeLapseTask.getVideoFile(this, "mp4");
			Log.i(TAG, "play file path=" + originalMp4File.getPath());
			mp4Video = originalMp4File;
		} else {
			editMp4File = currentTimeLapseTask.getVideoFile(this, "mp4");
			mp4Video = editMp4File;
		}

		// The size label is read from the file's length on disk at this moment.
		tv_record_size.setText(getString(R.string.record_size)
				+ CommonMethod.getFileSizeStr(mp4Video.length()));

		// With no stored picture, a frame is taken from the MP4 and written as a JPEG under the
		// task's "pic/" folder.
		Bitmap bitmap = currentTimeLapseTask.getLatestPic(this);
		if (bitmap == null) {
			MediaMetadataRetriever media = new MediaMetadataRetriever();
			if (playType == 1) {
				media.setDataSource(originalMp4File.getPath());
			} else {
				media.setDataSource(editMp4File.getPath());
			}
			Bitmap bitmap2 = media.getFrameAtTime();
			int Year;
			int Month;
			int Day;
			int Hour;
			int Minute;
			int Second;

			// 获取系统时间
			Calendar mCalendar = Calendar.getInstance();

			mCalendar.setTimeInMillis(System.currentTimeMillis());
			// 获取当前时间，依次是(年月日时分秒)
			Year = mCalendar.get(Calendar.YEAR);
			// 月份要从0开始算,所以要+1
			Month = mCalendar.get(Calendar.MONTH) + 1;
			Day = mCalendar.get(Calendar.DAY_OF_MONTH);
			Hour = mCalendar.get(Calendar.HOUR_OF_DAY);
			Minute = mCalendar.get(Calendar.MINUTE);
			Second = mCalendar.get(Calendar.SECOND);
			// The first part is the integer sum of year, month and day, because the addition
			// happens before any string joins. Hour, minute and second are then appended as text,
			// so 9:05:03 gives "_953".
			String name = (Year + Month + Day) + "_" + Hour + Minute + Second
					+ ".jpg";
			File f = new File(currentTimeLapseTask.getCurrentTaskFilePath()
					+ "pic/" + name);
			if (bitmap2 != null) {
				saveBitmap2file(bitmap2, f.getPath());
			}

		}
		// If the MP4 is missing, only a log line is written; no path, listeners or click handlers
		// are attached, so the playback controls do nothing.
		if (!mp4Video.exists()) {
			Log.i(TAG, "mp4 file not found");
		} else {
			Log.i(TAG, "mp4 file : " + mp4Video.getPath());
			vv_fragment4_2c_timelapse_play_video.setVideoPath(mp4Video.getPath());
			// onpreparedlistener sets the seek bar maximum to the duration in milliseconds, which
			// is why positions can be written straight into the bars.
			vv_fragment4_2c_timelapse_play_video.setOnPreparedListener(onpreparedlistener);
			// The overlay play button starts hidden here. updateProgressRunnable keeps it hidden
			// while playing, and the overlay's own click handler shows it again on pause.
			iv_fragment_4_2a_timelapse_play_video_button.setVisibility(View.INVISIBLE);
			// After conversion, playback starts at once and the poster is cleared; for playType 0
			// the poster stays until the first tap.
			if (playType == 1) {
				vv_fragment4_2c_timelapse_play_video.setBackgroundDrawable(null);
				vv_fragment4_2c_timelapse_play_video.start();
			}

			// Starts the 500 ms update loop; each call to run() queues its own next post.
			updateProgressRunnable.run();
			// 进度条改动
			sb_fragment_4_2a_timelapse_play_video_seekbar.setOnSeekBarChangeListener(onseekbarchangelistener);

			// Both bars share one listener; onStopTrackingTouch picks the bar to read from
			// isFullScreen.
			sb_timelapse_video_seekbar_land.setOnSeekBarChangeListener(onseekbarchangelistener);

			// 播放按钮的实现
			iv_fragment_4_2a_timelapse_play_video_button
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Toggle with three resume cases: position 0 (never started, so the
							// poster is also cleared), part-way through (resume), or exactly at
							// the end (start again). The progress loop is run again after any of
							// them.
							if (vv_fragment4_2c_timelapse_play_video.isPlaying()) {
								iv_fragment_4_2a_timelapse_play_video_button
										.setVisibility(View.VISIBLE);
								vv_fragment4_2c_timelapse_play_video.pause();
							} else {
								if (vv_fragment4_2c_timelapse_play_video
										.getCurrentPosition() == 0) {
									iv_fragment_4_2a_timelapse_play_video_button
											.setVisibility(View.GONE);
									vv_fragment4_2c_timelapse_play_video
											.setBackgroundDrawable(null);
									vv_fragment4_2c_timelapse_play_video.start();
								} else if (!vv_fragment4_2c_timelapse_play_video
										.isPlaying()
										&& vv_fragment4_2c_timelapse_play_video
												.getCurrentPosition() > 0
										&& vv_fragment4_2c_timelapse_play_video
												.getCurrentPosition() < vv_fragment4_2c_timelapse_play_video
												.getDuration()) {
									iv_fragment_4_2a_timelapse_play_video_button
											.setVisibility(View.GONE);
									vv_fragment4_2c_timelapse_play_video.start();
								} else if (vv_fragment4_2c_timelapse_play_video
										.getCurrentPosition() == vv_fragment4_2c_timelapse_play_video
										.getDuration()) {
									iv_fragment_4_2a_timelapse_play_video_button
											.setVisibility(View.GONE);
									vv_fragment4_2c_timelapse_play_video.start();
								}
								// Restarts progress updates, because onCompletion removed the
								// pending callbacks.
								updateProgressRunnable.run();
							}
						}
					});

			// 横屏播放按钮的点击
			bt_timelapse_video_seekbar_play_land
					.setOnClickListener(new View.OnClickListener() {
						@SuppressLint("NewApi")
						@Override
						public void onClick(View v) {
							// Same state machine as the overlay button, but it swaps the landscape
							// icon between the play and pause drawables instead of hiding a view.
							if (vv_fragment4_2c_timelapse_play_video.isPlaying()) {
								vv_fragment4_2c_timelapse_play_video.pause();
								bt_timelapse_video_seekbar_play_land.setBackground(getResources().getDrawable(
										R.drawable.play_fullscreen_play));
							} else {
								if (vv_fragment4_2c_timelapse_play_video
										.getCurrentPosition() == 0) {
									vv_fragment4_2c_timelapse_play_video
											.setBackgroundDrawable(null);
									vv_fragment4_2c_timelapse_play_video.start();
									bt_timelapse_video_seekbar_play_land
											.setBackground(getResources()
													.getDrawable(
															R.drawable.play_fullscreen_pause));
								} else if (!vv_fragment4_2c_timelapse_play_video
										.isPlaying()
										&& vv_fragment4_2c_timelapse_play_video
												.getCurrentPosition() > 0
										&& vv_fragment4_2c_timelapse_play_video
												.getCurrentPosition() < vv_fragment4_2c_timelapse_play_video
												.getDuration()) {
									vv_fragment4_2c_timelapse_play_video.start();
									bt_timelapse_video_seekbar_play_land
											.setBackground(getResources()
													.getDrawable(
															R.drawable.play_fullscreen_pause));
								} else if (vv_fragment4_2c_timelapse_play_video
										.getCurrentPosition() == vv_fragment4_2c_timelapse_play_video
										.getDuration()) {
									vv_fragment4_2c_timelapse_play_video.start();
									bt_timelapse_video_seekbar_play_land
											.setBackground(getResources()
													.getDrawable(
															R.drawable.play_fullscreen_pause));
								}
								updateProgressRunnable.run();
							}
						}
					});

			// 底部按钮的点击
			bt_start.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// Bottom-bar play button with the same three resume cases; it swaps its own
					// icon between play_start and play_pause.
					if (vv_fragment4_2c_timelapse_play_video.isPlaying()) {
						vv_fragment4_2c_timelapse_play_video.pause();
						bt_start.setBackground(getResources().getDrawable(
								R.drawable.play_start));
					} else {
						if (vv_fragment4_2c_timelapse_play_video
								.getCurrentPosition() == 0) {
							vv_fragment4_2c_timelapse_play_video
									.setBackgroundDrawable(null);
							vv_fragment4_2c_timelapse_play_video.start();
							bt_start.setBackground(getResources().getDrawable(
									R.drawable.play_pause));
						} else if (!vv_fragment4_2c_timelapse_play_video
								.isPlaying()
								&& vv_fragment4_2c_timelapse_play_video
										.getCurrentPosition() > 0
								&& vv_fragment4_2c_timelapse_play_video
										.getCurrentPosition() < vv_fragment4_2c_timelapse_play_video
										.getDuration()) {
							vv_fragment4_2c_timelapse_play_video.start();
							bt_start.setBackground(getResources().getDrawable(
									R.drawable.play_pause));
						} else if (vv_fragment4_2c_timelapse_play_video
								.getCurrentPosition() == vv_fragment4_2c_timelapse_play_video
								.getDuration()) {
							vv_fragment4_2c_timelapse_play_video.start();
							bt_start.setBackground(getResources().getDrawable(
									R.drawable.play_pause));
						}
						updateProgressRunnable.run();
					}
				}
			});

			// 删除按钮
			iv_fragment4_2c_timelapse_play_video_delete
					.setOnClickListener(new View.OnClickListener() {

						@SuppressLint("NewApi")
						@Override
						public void onClick(View v) {
							// Playback is paused before the confirmation dialog opens, and the
							// icon is reset to match.
							if (vv_fragment4_2c_timelapse_play_video.isPlaying()) {
								vv_fragment4_2c_timelapse_play_video.pause();
								bt_start.setBackground(getResources().getDrawable(
										R.drawable.play_start));
							}
							showDeleteComfirmDialog();
						}
					});

			// 分享按钮
			iv_fragment4_2c_timelapse_play_video_share
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							sharevideo();
						}
					});

			rl_ontime_timing_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sharevideo();
				}
			});

			// 编辑按钮: Edit cuts this clip; its goBack reopens this page with the task and name
			tv_fragment4_2c_timelapse_play_video_edit = (TextView) this
					.findViewById(R.id.tv_fragment4_2c_timelapse_play_video_edit);
			// The task, name and file are passed to Edit through its static fields before Edit
			// starts, and this activity then finishes.
			tv_fragment4_2c_timelapse_play_video_edit.setVisibility(View.VISIBLE);
			tv_fragment4_2c_timelapse_play_video_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// clear stops the progress loop and forces portrait before leaving, so no
					// callbacks from this page keep running.
					clear();
					Edit.tlt = currentTimeLapseTask;
					Edit.videoPath = timeLapseName;
					Edit.mp4Video = mp4Video;
					startActivity(new Intent(PlayVideo.this, Edit.class));
					finish();
				}
			});

			// The title-bar right icon also opens the delete confirmation, after pausing like the
			// delete icon does.
			iv_timelapse_right.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (vv_fragment4_2c_timelapse_play_video.isPlaying()) {
						vv_fragment4_2c_timelapse_play_video.pause();
						bt_start.setBackground(getResources().getDrawable(
								R.drawable.play_start));
					}
					showDeleteComfirmDialog();
				}
			});

			iv_back_land.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fullscreen();
				}
			});

			// Requests landscape and arms the auto-hide timer. The real layout change happens in
			// onConfigurationChanged once the orientation has switched.
			bt_fullscreen.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					fullscreen();

					// Called before the rotation completes, so the 3-second hide is scheduled even
					// though isFullScreen may still be false.
					disappearAnimTimer(isFirstIntoThisPager);
				}
			});

			// 播放完毕
			vv_fragment4_2c_timelapse_play_video
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@SuppressLint("NewApi")
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Stops the update loop at the end of playback, so the bars are not
							// overwritten after they are pinned to the end below.
							try {
								if (updateProgressHandler != null) {
									updateProgressHandler
											.removeCallbacks(updateProgressRunnable);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							bt_start.setBackground(getResources().getDrawable(
									R.drawable.play_start));
							bt_timelapse_video_seekbar_play_land
									.setBackground(getResources().getDrawable(
											R.drawable.play_fullscreen_play));
							// Both start and end labels show the full duration, so the finished
							// clip reads, for example, "01:15" / "01:15".
							tv_fragment_4_2a_timelapse_play_video_seekbar_starttime
									.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_play_video
											.getDuration()));
							tv_fragment_4_2a_timelapse_play_video_seekbar_endtime
									.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_play_video
											.getDuration()));
							tv_timelapse_video_seekbar_starttime_land
									.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_play_video
											.getDuration()));
							tv_timelapse_video_seekbar_endtime_land
									.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_play_video
											.getDuration()));
							// Progress equals the duration, which is the bar's maximum, so both
							// bars show as full.
							sb_fragment_4_2a_timelapse_play_video_seekbar
									.setProgress(vv_fragment4_2c_timelapse_play_video
											.getDuration());
							sb_timelapse_video_seekbar_land
									.setProgress(vv_fragment4_2c_timelapse_play_video
											.getDuration());
						}
					});
			// 在全屏状态下的触屏效果
			rl_fragment4_2c_timelapse_play_video_screen
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Log.e(TAG, "ON CLICKLE");
							// In portrait the tap on the screen does nothing; in full screen it
							// toggles the overlay through setBtnAnimotion.
							if (isFullScreen) {
								Log.e(TAG, "ON CLICKLE2");
								setBtnAnimotion();
							}
						}
					});
		}

	}

	/**
	 * Shows a CustomDialog with the launcher icon. Only cancel acts, by dismissing the dialog.
	 */
	private void downLoadWaiting() {
		CustomDialog customDialog = new CustomDialog(PlayVideo.this,
				R.drawable.ic_launcher);
		customDialog.show();
		customDialog.setClicklistener(new CustomDialog.ClickListenerInterface() {

			@Override
			public void doConfirm() {
			}

			@Override
			public void doCancel() {
				customDialog.dismiss();
			}
		});
	}

	/**
	 * 设置播放的进度
	 * 
	 * @param sb_fragment_4_2a_timelapse_play_video_seekbar2
	 * @param limit
	 */
	private void setProgress(
			SeekBar sb_fragment_4_2a_timelapse_play_video_seekbar2, int limit,
			int currentPst, int duration) {

		// Only currentPst is used. Because the bar's maximum is the duration in milliseconds, the
		// playback position in milliseconds is the progress value; for example, 30,000 ms of a
		// 60,000 ms clip puts the thumb halfway.
		int width = currentPst;
		sb_fragment_4_2a_timelapse_play_video_seekbar2.setProgress(width);

	}

	private void convert() {
		// The output path is the task's video folder plus the fixed file name; the input is the
		// task's .h264 file.
		originalMp4File = new File(currentTimeLapseTask.getVideoPath(this) + "/"
				+ mp4FileName);
		File h264File = currentTimeLapseTask.getVideoFile(this, "h264");
		if (h264File == null) {
			Log.e(TAG + " convert", "get h264 file error");
		} else {
			Log.e(TAG + " convert", "h264File =" + h264File.getPath());
			Log.e(TAG + " convert",
					"Mp4File  =" + originalMp4File.getPath());

			// Fills the template with input then output, giving a command that copies the video
			// stream into the MP4 container.
			String convertCommand = String.format(convertcmd, h264File.getPath(),
					originalMp4File.getPath());
			exectCommand(convertCommand, editHandler, CONVERT_ORIGINAL_VIDEO);
		}

	}

	// 命令
	private void exectCommand(String command, final Handler handler,
			final int messageID) {

		Log.i(TAG + " exectCommand ", "command:" + command);

		// Arguments are split on single spaces, so neither path may contain a space, or it would
		// become two arguments.
		final String[] argv = command.split(" ");// 按空格拆分成参数数组

		final Integer argc = argv.length;

		Log.i(TAG + " exectCommand ", "length=" + argc);
		for (String argument : argv) {
			Log.i(TAG + " exectCommand ", argument);
		}

		// The native call blocks, so it runs on its own thread. Results go back through the
		// handler, whose messages are handled on the main thread, where the views can be touched.
		new Thread() {
			@Override
			public void run() {
				Log.i(TAG + " exectCommand ",
						"ffmpegcore start=" + System.currentTimeMillis());
				Message msg1 = new Message();
				msg1.what = messageID;
				msg1.arg1 = CONVERT_START;
				// A start notice is sent before the work begins; editHandler ignores it and acts
				// only on CONVERT_END.
				handler.sendMessage(msg1);
				Log.i(TAG + " exectCommand ", "ffmpegcore return="
						+ Media.ffmpegcore(argc, argv));
				Log.i(TAG + " exectCommand ",
						"ffmpegcore end=" + System.currentTimeMillis());
				Message msg2 = new Message();
				msg2.what = messageID;
				msg2.arg1 = CONVERT_END;
				// The end notice is sent whatever ffmpegcore returned; the return value is only
				// logged.
				handler.sendMessage(msg2);
			}
		}.start();

	}

	/**
	 * The dialog is an in-layout view, not a window, so showing it only changes visibility; cancel
	 * hides it again.
	 */
	protected void showDeleteComfirmDialog() {
		rl_delete_dialog.setVisibility(View.VISIBLE);

	}

	/**
	 * 分享
	 */
	protected void sharevideo() {
		// Sends mp4Video to a share chooser as an MP4 stream, with a file Uri built from its path.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("");
		intent.setType("video/mp4");
		intent.putExtra(Intent.EXTRA_SUBJECT,
				getResources().getString(R.string.share));
		Uri uri = null;
		if (mp4Video.exists()) {
			uri = Uri.fromFile(mp4Video);
		}
		Log.d(TAG + "share", "uri==" + uri.toString());
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		// Adds the new-task flag to the send intent before the chooser is built.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getString(R.string.share)));
	}

	/**
	 * Leaves through the gallery with type 0 and finishes, so back navigation does not return
	 * here.
	 */
	public void goBack() {
		clear();
		GalleryPage.type = 0;
		startActivity(new Intent(this, GalleryPage.class));
		finish();
	}

	/**
	 * The try block keeps a failure in one step from propagating; isDisplay = false makes
	 * retrievingHandler drop any transfer messages that arrive later.
	 */
	private void clear() {
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			updateProgressHandler.removeCallbacks(updateProgressRunnable);
			// Set last, after portrait is requested and the progress callbacks are removed.
			isDisplay = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the requested orientation changes here. All layout work follows in
	 * onConfigurationChanged, which also flips isFullScreen.
	 */
	protected void fullscreen() {

		Log.d(TAG + " fullscreen", "change to fullScreen " + !isFullScreen);

		if (!isFullScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			iv_fragment_4_2a_timelapse_play_video_fullscreen
					.setImageResource(R.drawable.home_icon_fullscreen);

		}
	}

	/**
	 * 隐藏地步的导航条
	 */
	private void isHideTitleAndDelteBar(boolean isHide) {
		// Hiding detaches four portrait views from the full parent, and showing re-attaches them.
		// Calls must alternate true then false, because adding a view that still has a parent
		// throws.
		if (isHide) {

			rl_timelapse_title.setVisibility(View.GONE);
			ll_fragment4_2c_timelapse_play_video_buttom
					.setVisibility(View.GONE);
			rl_fragment4_2c_timelapse_play_video_time.setVisibility(View.GONE);
			// 下面的进度条
			ll_fragment_4_2a_timelapse_play_video_seekbar
					.setVisibility(View.GONE);

			tv_fragment4_2c_timelapse_play_video_line.setVisibility(View.GONE);

			iv_back_land.setVisibility(View.VISIBLE);
			iv_black_ban.setVisibility(View.VISIBLE);
			iv_black_land_head.setVisibility(View.VISIBLE);
			ll_timelapse_video_seekbar_land.setVisibility(View.VISIBLE);

			tv_name_land.setVisibility(View.VISIBLE);

			tv_fragment_4_2a_timelapse_play_video_seekbar_starttime.setVisibility(View.GONE);

			tv_fragment_4_2a_timelapse_play_video_seekbar_endtime.setVisibility(View.GONE);

			// Removal takes these views out of the RelativeLayout so the full-screen video can
			// fill the parent.
			rl_fragment4_2c_timelapse_play_video_fullParent
					.removeView(tv_fragment4_2c_timelapse_play_video_line);
			rl_fragment4_2c_timelapse_play_video_fullParent
					.removeView(ll_fragment4_2c_timelapse_play_video_buttom);
			rl_fragment4_2c_timelapse_play_video_fullParent
					.removeView(ll_fragment_4_2a_timelapse_play_video_seekbar);
			rl_fragment4_2c_timelapse_play_video_fullParent
					.removeView(rl_fragment4_2c_timelapse_play_video_time);

			rl_show_button.setVisibility(View.GONE);

		} else {

			rl_timelapse_title.setVisibility(View.VISIBLE);

			// addView appends each view at the end of the parent's child list; their positions
			// come from the layout params they keep.
			rl_fragment4_2c_timelapse_play_video_fullParent
					.addView(tv_fragment4_2c_timelapse_play_video_line);
			rl_fragment4_2c_timelapse_play_video_fullParent
					.addView(ll_fragment4_2c_timelapse_play_video_buttom);
			rl_fragment4_2c_timelapse_play_video_fullParent
					.addView(ll_fragment_4_2a_timelapse_play_video_seekbar);
			rl_fragment4_2c_timelapse_play_video_fullParent
					.addView(rl_fragment4_2c_timelapse_play_video_time);

			// The share and delete bar stays hidden after returning to portrait; rl_show_button is
			// shown again instead.
			ll_fragment4_2c_timelapse_play_video_buttom.setVisibility(View.GONE);

			ll_fragment_4_2a_timelapse_play_video_seekbar
					.setVisibility(View.VISIBLE);

			tv_fragment4_2c_timelapse_play_video_line.setVisibility(View.VISIBLE);

			rl_show_button.setVisibility(View.VISIBLE);

			iv_back_land.setVisibility(View.INVISIBLE);
			iv_black_ban.setVisibility(View.INVISIBLE);
			iv_black_land_head.setVisibility(View.INVISIBLE);
			tv_fragment_4_2a_timelapse_play_video_seekbar_starttime.setVisibility(View.VISIBLE);

			tv_fragment_4_2a_timelapse_play_video_seekbar_endtime.setVisibility(View.VISIBLE);

			ll_timelapse_video_seekbar_land.setVisibility(View.INVISIBLE);

			tv_name_land.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * @param currentPosition
	 *            视频播放的进度
	 */
	private String getVideoDurationStr(int currentPosition) {

		// Anything up to 1000 ms, including 0, shows as "00:01".
		String currentDurationStr = "00:01";
		if (currentPosition > 1000) {
			// Whole seconds split into minutes and remaining seconds; 75,500 ms gives 75 s, which
			// is 1 min 15 s, or "01:15". Minutes are not capped, so 6,000,000 ms shows "100:00".
			int second = currentPosition / 1000;
			// 计算分钟
			int minute = second / 60;
			// 计算秒
			int remainSecond = second - minute * 60;

			String minuteStr = "";
			String remainSecondStr = "";

			// Values 0 to 9 get a leading zero so both fields have at least two digits.
			if (minute >= 0 && minute <= 9) {
				minuteStr = "0" + minute;
			} else {
				minuteStr = "" + minute;
			}
			if (remainSecond >= 0 && remainSecond <= 9) {
				remainSecondStr = "0" + remainSecond;
			} else {
				remainSecondStr = "" + remainSecond;
			}

			// 拼装成时间

			currentDurationStr = minuteStr + ":" + remainSecondStr;
		}
		return currentDurationStr;
	}

	// 定时器
	private Timer timer;

	/**
	 * With true, it schedules one hide after 3 s and clears the first-entry flag. With false, it
	 * cancels any pending hide, so later calls in the same landscape session stop the auto-hide
	 * instead of re-arming it.
	 */
	private void disappearAnimTimer(boolean isSetTimer) {
		if (isSetTimer) {
			timer = new Timer();
			// The task runs on the Timer's thread, so it only posts a message; animotionHandler
			// runs the animation on the main thread.
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					animotionHandler.obtainMessage(
							GOOUT_INTO_ANIMOITON).sendToTarget();
				}
			};
			// One-shot delay of 3000 ms; the task is not repeated.
			timer.schedule(task, 3000);
			isFirstIntoThisPager = false;
		} else {
			// Cancelling also ends the Timer's thread; the field is cleared so a later true call
			// creates a new Timer.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}

	}

	/**
	 * 横屏时显示任务栏
	 * 
	 * @param time
	 *            动画时长
	 */
	private void setInToAnimation(long time) {
		// Full alpha on the back icon marks the controls as shown; setBtnAnimotion reads that
		// alpha as its state flag.
		iv_back_land.setAlpha(1);
		// Both ends are 0, so the views jump back from wherever the hide moved them and stay in
		// place for the given duration.
		ObjectAnimator tranAction1 = ObjectAnimator.ofFloat(iv_back_land, "translationY",
				new float[] { 0, 0 });
		ObjectAnimator tranAction2 = ObjectAnimator.ofFloat(tv_name_land, "translationY",
				new float[] { 0, 0 });
		ObjectAnimator tranAction3 = ObjectAnimator.ofFloat(iv_black_land_head,
				"translationY", new float[] { 0, 0 });
		ObjectAnimator tranAction4 = ObjectAnimator.ofFloat(iv_black_ban, "translationY",
				new float[] { 0, 0 });
		ObjectAnimator tranAction5 = ObjectAnimator.ofFloat(
				ll_timelapse_video_seekbar_land, "translationY", new float[] {
						0, 0 });

		AnimatorSet asGo = new AnimatorSet();
		asGo.play(tranAction1).with(tranAction2).with(tranAction3)
				.with(tranAction4).with(tranAction5);
		asGo.setDuration(time);
		asGo.start();
		// Only in full screen: on the first entry it schedules the auto-hide, otherwise it cancels
		// the pending one.
		if (isFullScreen) {
			disappearAnimTimer(isFirstIntoThisPager);
		}
	}

	/**
	 * 全屏状态下 触动手机屏幕 切换任务栏的显示
	 */
	private void setBtnAnimotion() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Alpha works as the shown or hidden flag: 1 after setInToAnimation and 0.2 after
		// setGoOutAnimation, with 0.5 as the dividing line.
		if (iv_back_land.getAlpha() > 0.5) {
			setGoOutAnimation();
		} else {
			setInToAnimation(700);
		}
	}

	/**
	 * 隐藏下面的任务栏
	 */
	private void setGoOutAnimation() {
		// The top items (back icon, name, header band) move up by 300 pixels and the bottom items
		// move down by 300, out of view.
		ObjectAnimator tranAction1 = ObjectAnimator.ofFloat(iv_back_land, "translationY",
				new float[] { 0, -300 });

		ObjectAnimator tranAction2 = ObjectAnimator.ofFloat(tv_name_land, "translationY",
				new float[] { 0, -300 });

		ObjectAnimator tranAction3 = ObjectAnimator.ofFloat(iv_black_land_head,
				"translationY", new float[] { 0, -300 });

		// This view and the seek bar group move downward, the opposite way to the three views
		// above.
		ObjectAnimator tranAction4 = ObjectAnimator.ofFloat(iv_black_ban, "translationY",
				new float[] { 0, 300 });

		ObjectAnimator tranAction5 = ObjectAnimator.ofFloat(
				ll_timelapse_video_seekbar_land, "translationY", new float[] {
						0, 300 });

		AnimatorSet asGo = new AnimatorSet();
		asGo.play(tranAction1).with(tranAction2).with(tranAction3)
				.with(tranAction4).with(tranAction5);
		asGo.setDuration(500);
		asGo.start();
		// Set at once rather than animated, so a tap during the slide already reads the controls
		// as hidden.
		iv_back_land.setAlpha(0.2f);
	}

	/**
	 * Runs timer messages on the main thread so views can be animated.
	 */
	private Handler animotionHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == GOOUT_INTO_ANIMOITON) {
				setGoOutAnimation();
			}
			// Returning false lets the Handler's own handleMessage run as well after this
			// callback.
			return false;
		}
	});

	/*
	 * 根据屏幕的方向变化进行调整
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape: marks full screen, swaps the portrait chrome for the landscape overlay, and
		// stretches the video, its screen container and the outer container to fill their parents.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.d(TAG, "感应到横屏");
			isFullScreen = true;
			isHideTitleAndDelteBar(true);
			// Locks to sensor landscape so the phone can flip between the two landscape sides
			// without returning to portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			// Hides the status bar during full-screen playback.
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// One params object is shared by all three views; it matches the parent and aligns to
			// all four edges.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			vv_fragment4_2c_timelapse_play_video.setLayoutParams(params);
			rl_fragment4_2c_timelapse_play_video_screen.setLayoutParams(params);
			rl_fragment4_2c_timelapse_play_video.setLayoutParams(params);

			rl_fragment4_2c_timelapse_play_video_fullParent.invalidate();
			// 横竖屏转换的按钮
			iv_fragment_4_2a_timelapse_play_video_fullscreen
					.setImageResource(R.drawable.home_icon_normal_screen);

			// The toggle icon shrinks to 20 dp with 12 dp right and bottom margins in landscape;
			// portrait puts back 25 dp and no margins.
			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) iv_fragment_4_2a_timelapse_play_video_fullscreen
					.getLayoutParams();
			params2.width = CommonMethod.dip2px(PlayVideo.this, 20);
			params2.height = CommonMethod.dip2px(PlayVideo.this, 20);
			params2.setMargins(0, 0, CommonMethod.dip2px(PlayVideo.this, 12),
					CommonMethod.dip2px(PlayVideo.this, 12));

			iv_fragment_4_2a_timelapse_play_video_fullscreen
					.setLayoutParams(params2);
			rl_show_button.setVisibility(View.GONE);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.d(TAG, "感应到竖屏");
			// Resets the first-entry flag so the next landscape session schedules the auto-hide
			// again.
			isFirstIntoThisPager = true;
			isFullScreen = false;
			// If the controls were slid out, a 1 ms show animation puts them back at once, so they
			// are not left offset.
			if (iv_back_land.getAlpha() <= 0.5) {
				setInToAnimation(1);
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Only bits inside the mask change; the mask is FLAG_FULLSCREEN and the value lacks
			// that bit, so this call clears full screen.
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			isHideTitleAndDelteBar(false);

			// Restores the portrait layout parameters captured before the first rotation.
			rl_fragment4_2c_timelapse_play_video.setLayoutParams(rrl);
			rl_fragment4_2c_timelapse_play_video_screen.setLayoutParams(rrl1);
			vv_fragment4_2c_timelapse_play_video.setLayoutParams(rrl2);
			// 横竖屏转换的按钮
			iv_fragment_4_2a_timelapse_play_video_fullscreen
					.setImageResource(R.drawable.home_icon_fullscreen);
			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) iv_fragment_4_2a_timelapse_play_video_fullscreen
					.getLayoutParams();
			params2.width = CommonMethod.dip2px(PlayVideo.this, 25);
			params2.height = CommonMethod.dip2px(PlayVideo.this, 25);

			params2.setMargins(0, 0, 0, 0);

			iv_fragment_4_2a_timelapse_play_video_fullscreen
					.setLayoutParams(params2);

		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * When the video is prepared, the labels and both seek bars are filled in. The bar maximum
	 * becomes the duration in milliseconds, which setProgress and seekTo both rely on.
	 */
	private MediaPlayer.OnPreparedListener onpreparedlistener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// 设置正在播放的开始时间
			tv_fragment_4_2a_timelapse_play_video_seekbar_starttime
					.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_play_video
							.getCurrentPosition()));
			// 设置正在播放的结束时间
			tv_fragment_4_2a_timelapse_play_video_seekbar_endtime
					.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_play_video
							.getDuration()));
			// 设置滚动条的最大值
			sb_fragment_4_2a_timelapse_play_video_seekbar
					.setMax(vv_fragment4_2c_timelapse_play_video.getDuration());

			tv_timelapse_video_seekbar_starttime_land
					.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_play_video
							.getCurrentPosition()));
			// 设置正在播放的结束时间
			tv_timelapse_video_seekbar_endtime_land
					.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_play_video
							.getDuration()));
			// 设置滚动条的最大值
			sb_timelapse_video_seekbar_land
					.setMax(vv_fragment4_2c_timelapse_play_video.getDuration());

			// The duration is also stored statically on Edit for later use there.
			Edit.videoDurtion = vv_fragment4_2c_timelapse_play_video.getDuration();

		}
	};

	private SeekBar.OnSeekBarChangeListener onseekbarchangelistener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		// 滚动条停止拖动时会执行这个方法
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks only if playback has already moved off 0, so dragging before the first play
			// leaves the video at the start.
			if (isFullScreen) {
				if (vv_fragment4_2c_timelapse_play_video.getCurrentPosition() != 0) {
					vv_fragment4_2c_timelapse_play_video
							.seekTo(sb_timelapse_video_seekbar_land.getProgress());
				}
			} else {
				if (vv_fragment4_2c_timelapse_play_video.getCurrentPosition() != 0) {
					vv_fragment4_2c_timelapse_play_video
							.seekTo(sb_fragment_4_2a_timelapse_play_video_seekbar
									.getProgress());
				}
			}

		}
	};

	// 播放进度条显示
	Handler updateProgressHandler = new Handler();
	/**
	 * Each run updates both bars while playing and reposts itself after 500 ms. Every direct call
	 * starts another chain, and removeCallbacks drops all pending posts of this runnable.
	 */
	Runnable updateProgressRunnable = new Runnable() {
		@Override
		public void run() {
			if (vv_fragment4_2c_timelapse_play_video.isPlaying()) {
				// 视频播放的时候则隐藏播放按钮
				iv_fragment_4_2a_timelapse_play_video_button
						.setVisibility(View.GONE);
				// 更新进度条

				setProgress(
						sb_fragment_4_2a_timelapse_play_video_seekbar,
						sb_fragment_4_2a_timelapse_play_video_seekbar
								.getWidth(),
						vv_fragment4_2c_timelapse_play_video.getCurrentPosition(),
						vv_fragment4_2c_timelapse_play_video.getDuration());
				setProgress(
						sb_timelapse_video_seekbar_land,
						sb_fragment_4_2a_timelapse_play_video_seekbar
								.getWidth(),
						vv_fragment4_2c_timelapse_play_video.getCurrentPosition(),
						vv_fragment4_2c_timelapse_play_video.getDuration());
			}
			// The repost happens even when paused, so the loop keeps ticking until clear or
			// onCompletion removes it.
			updateProgressHandler.postDelayed(updateProgressRunnable, 500);
			// The label update goes to editHandler as a message, carrying the position read at
			// this tick.
			Message m = new Message();
			m.what = CHANGE_PLAY_START_TIME;
			m.arg1 = vv_fragment4_2c_timelapse_play_video.getCurrentPosition();
			editHandler.sendMessage(m);
		}
	};
	/**
	 * Created on the main thread, so both the conversion thread's messages and the progress ticks
	 * are handled where views can be changed.
	 */
	Handler editHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG + " editHandler ", "recieve msg  = " + msg.what);
			switch (msg.what) {
			case CHANGE_PLAY_START_TIME:
				// A position of 0 leaves the labels alone. Otherwise the portrait labels are
				// refreshed with a fresh read of the position, not with arg1; the landscape labels
				// are not touched here.
				if (msg.arg1 > 0) {
					tv_fragment_4_2a_timelapse_play_video_seekbar_starttime
							.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_play_video
									.getCurrentPosition()));
					// 设置正在播放的结束时间
					tv_fragment_4_2a_timelapse_play_video_seekbar_endtime
							.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_play_video
									.getDuration()));
				}
				break;
			case CONVERT_ORIGINAL_VIDEO:
				// Only the end notice matters; it turns the task into a playable MP4 entry.
				if (msg.arg1 == CONVERT_END) {

					try {
						// Marks that a finished conversion exists; an IOException here is only
						// printed and does not stop playback from being set up.
						writeLog();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// State 3 is written both to the held task and to the matching entry in the
					// shared list; indexOf finds that entry by equals.
					currentTimeLapseTask.state = 3;
					int index = Timelapse.timeLapseList
							.indexOf(currentTimeLapseTask);
					Log.i(TAG, "index =" + index);
					if (index != -1) {
						Timelapse.timeLapseList.get(index).state = 3;
					}

					iv_timelapse_right.setVisibility(View.VISIBLE);

					// Switches the page to playback of the new file, hides the download overlay
					// and starts playing at once.
					initPlayVideo(1);
				}
				break;
			}
		}
	};

	/**
	 * -y lets ffmpeg overwrite an existing output, and -vcodec copy moves the H.264 stream into
	 * MP4 without re-encoding.
	 */
	private String convertcmd = "ffmpeg -y -i %1$s -vcodec copy %2$s";

	private boolean isDownLoading = false;

	private boolean iskeepdown = false;

	/**
	 * Recursive delete: a file is removed directly, and a directory is emptied depth-first before
	 * it is removed. A path that does not exist matches neither branch and is left alone.
	 */
	public void delete(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			// A null list, for a directory that cannot be read, is handled like an empty one: the
			// directory itself is deleted.
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}

			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}
	}

	/**
	 * Receives the camera transfer callbacks. 26014 ends the transfer with its result in arg1,
	 * 26114 carries the total size, and 26115 carries the bytes received so far.
	 */
	public Handler retrievingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// After clear, or before onResume has set the gate, every message is ignored,
			// including the final result.
			if (!isDisplay) {
				Log.i(TAG, " not display, discard this message");
				return;
			}

			switch (msg.what) {
			// End of transfer. Downloading is marked finished before the result is checked, so a
			// later onResume may request the file again.
			case 26014:

				Log.i(TAG, "recieve msg: " + msg.what);
				isDownLoading = false;
				// A result of 0 swaps the progress bar for the conversion notice and starts
				// convert.
				if (msg.arg1 == 0) {

					pb_fragment4_2c_timelapse_play_video_loading_line.setVisibility(View.GONE);

					tv_fragment4_2c_timelapse_play_video_loading_line.setVisibility(View.VISIBLE);
					tv_fragment4_2c_timelapse_play_video.setVisibility(View.GONE);
					convert();
				} else {
					// -28005 shows the file-not-found notice; any other non-zero result shows the
					// network error. Both cases leave through goBack.
					if (msg.arg1 == -28005) {
						Toast.makeText(PlayVideo.this,
								R.string.file_not_exist, Toast.LENGTH_LONG).show();
					} else {
						// retrieve failed
						Toast.makeText(PlayVideo.this, R.string.networkerror,
								Toast.LENGTH_LONG).show();
					}

					goBack();
				}
				break;
			case 26114:
				// arg1 is the total size in bytes; fileLength keeps it in KB for the percentage,
				// so 5,242,880 bytes becomes 5120.
				int mBytes = msg.arg1;

				fileLength = msg.arg1 / UNIT;

				File dataFileDir = Environment.getDataDirectory();
				// Free space on the data partition, converted from bytes to KB so it can be
				// compared with fileLength.
				Long dataMemory = getMemoryInfo(dataFileDir) / UNIT;
				Log.e(TAG, "dataMemory" + dataMemory);

				// A size of -28004 is turned into a 26014 failure with arg1 1, which takes the
				// network-error path and returns to the gallery.
				if (msg.arg1 == -28004) {

					Message message = obtainMessage();
					message.what = 26014;
					message.arg1 = 1;
					message.arg2 = -1;
					sendMessage(message);
				} else {
					if (mBytes > 0) {
						if (dataMemory - fileLength <= 20 * 1024) {
							// 手机内存空间小于20M
						}
					} else {
						Log.e(TAG, "下载的timelapse的宽度为0");
					}
				}

				break;
			// Progress tick: marks the transfer as running and moves the bar to the received share
			// of the total.
			case 26115:

				isDownLoading = true;
				recieveLength = msg.arg1 / UNIT;
				// Integer arithmetic in KB before the float cast: 2,621,440 bytes received out of
				// 5120 KB gives 2560 * 100 / 5120 = 50.
				float percent = recieveLength * 100 / fileLength;
				int progress = (int) (percent);
				Log.e(TAG, "---------" + progress + "-----------");
				pb_fragment4_2c_timelapse_play_video_loading_line.setProgress(progress);
				break;
			}
		}
	};

	/**
	 * Writes the single character "1" to notification.txt under the root path. Both branches write
	 * the same content, and opening the stream truncates any earlier content.
	 */
	private void writeLog() throws IOException {

		File logFile = new File(C.rootPath + "/notification.txt");
		if (!logFile.exists()) {
			logFile.createNewFile();
			FileOutputStream logOutputStream = new FileOutputStream(logFile);
			String logContent = String.valueOf(1);
			Log.i(TAG + "writeLogFile", logContent);
			byte[] writeContent = logContent.getBytes();
			logOutputStream.write(writeContent);
			logOutputStream.close();
		} else {
			FileOutputStream logOutputStream = new FileOutputStream(logFile);
			String logContent = String.valueOf(1);
			Log.i(TAG + "writeLogFile", logContent);
			byte[] writeContent = logContent.getBytes();
			logOutputStream.write(writeContent);
			logOutputStream.close();
		}
	}

	/**
	 * Returns free bytes as available blocks times block size in long arithmetic, so it does not
	 * overflow int: for example, 1,000,000 blocks of 4096 bytes gives 4,096,000,000.
	 */
	private Long getMemoryInfo(File path) {

		StatFs stat = new StatFs(path.getPath());
		// The int-returning block getters are widened into longs before they are multiplied.
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long availableBlocks = stat.getAvailableBlocks();
		// 返回可用数据大小
		long ab = availableBlocks * blockSize;

		Formatter.formatShortFileSize(this, totalBlocks * blockSize);
		Formatter.formatShortFileSize(this, availableBlocks * blockSize);

		return ab;

	}

	/**
	 * Writes the bitmap as JPEG at quality 100 to the given path and returns compress's result.
	 */
	private boolean saveBitmap2file(Bitmap bmp, String filename) {
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		int quality = 100;
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bmp.compress(format, quality, stream);
	}

	/**
	 * Back goes through goBack so progress updates stop and the gallery is reopened, instead of
	 * only finishing.
	 */
	@Override
	public void onBackPressed() {
		goBack();
	}

}
