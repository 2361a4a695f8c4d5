/*
 * Plays the video of one time-lapse task, first fetching it from the camera when the task's state
 * requires it. For state 2, initDownload asks currentTimeLapseTask for the H.264 file and
 * retrievingHandler receives its result, size and progress messages. On success, convert remuxes
 * the file to MP4 with ffmpeg on a worker thread, and editHandler then calls initPlayVideo(1). For
 * state 3, initPlayVideo(0) plays the existing file at once. The static fields camInfo and
 * currentTimeLapseTask must be set before the fragment is created, and orientation changes switch
 * between the portrait layout and a fullscreen one.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.database.TimelapseTask;
import andon.isa.util.FragmentFactory;
import andon.show.demo.model.Toast;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import fx.Media;

import iSA.common.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

@SuppressLint("NewApi")
public class Fragment4_2c_timelapse_play_video extends Fragment{
	/**
	 * Serves both as the log tag and as the key this fragment registers under with
	 * FragmentFactory.putFragment.
	 */
	private static String TAG ="fragment4_2c_timelapse_play_video";
	private View fragment4_2c_timelapse_play_video;
	private RelativeLayout rl_fragment4_2c_timelapse_play_video_fullParent;
	private RelativeLayout rl_fragment4_2c_timelapse_play_video;
	private RelativeLayout rl_fragment4_2c_timelapse_play_video_time;
	private LinearLayout ll_fragment4_2c_timelapse_play_video_buttom;
	private VideoView vv_fragment4_2c_timelapse_play_video;
	private Button iv_fragment_4_2a_timelapse_play_video_button;
	/**
	 * Static, so the value carries over to later instances; only onConfigurationChanged sets it,
	 * and fullscreen reads it to decide which orientation to request next.
	 */
	private static boolean isFullScreen = false;
	/**
	 * Portrait sizes of the video view (vv), its container (pv) and the screen layout (sc).
	 * One-shot pre-draw listeners capture them, and onConfigurationChanged uses them to rebuild
	 * the portrait layout.
	 */
	private int vvHeight;
	private int vvWidth;
	private int pvHeight;
	private int pvWidth;
	private int scHeight;
	private int scWidth;
	private int flHeight;
	private int flWidth;
	private RelativeLayout rl_fragment4_2c_timelapse_play_video_title;
	private TextView tv_fragment4_2c_timelapse_play_video_title;
	private TextView tv_fragment4_2c_timelapse_play_video_time;
	private TextView tv_fragment4_2c_timelapse_play_video_back;
	private Button bt_fragment4_2c_timelapse_play_video_back;
	private RelativeLayout rl_fragment4_2c_timelapse_play_video_screen;
	private TextView tv_fragment4_2c_timelapse_play_video_edit;
	/**
	 * Formatted creation date shown as the title; the edit screen receives it through its static
	 * field ss.
	 */
	public String videotime;
	private static RelativeLayout.LayoutParams playViewLayoutPara;
	private static RelativeLayout.LayoutParams playViewVideoPara;
	private static RelativeLayout.LayoutParams playViewScreenLayoutPara;
	private LinearLayout ll_fragment_4_2a_timelapse_play_video_seekbar;
	private TextView tv_fragment_4_2a_timelapse_play_video_seekbar_starttime;
	private TextView tv_fragment_4_2a_timelapse_play_video_seekbar_endtime;
	private TextView tv_fragment4_2c_timelapse_play_video_line;
	private static ImageView iv_fragment4_2c_timelapse_play_video_share;
	private ImageView iv_fragment4_2c_timelapse_play_video_delete;
	private ImageView iv_fragment_4_2a_timelapse_play_video_fullscreen;
	private SeekBar sb_fragment_4_2a_timelapse_play_video_seekbar;
	private static String fromPage = "Fragment4_2c_timelapse_picture";
	
	/**
	 * Set by the opening screen before this fragment is created; camInfo is passed to the camera
	 * download and handed on to the edit screen.
	 */
	protected static CameraInfo camInfo;
	protected static String timeLapseName;
	/**
	 * The MP4 currently loaded into the VideoView; sharevideo attaches it and the edit screen
	 * receives it.
	 */
	public static  File mp4Video;
	private String date;
	private String time;
	private TextView tv_fragment4_2c_timelapse_play_video;
	private TextView tv_fragment4_2c_timelapse_play_video_loading_line;
	private Rlayout rl_fragment4_2c_timelapse_play_video_screen_download;
	private Rlayout rl_fragment4_2c_timelapse_play_video_screen_download_video;
	private ImageView iv_fragment4_2c_timelapse_play_video_loading1;
	private Animation animation;
	private ProgressBar pb_fragment4_2c_timelapse_play_video_loading_line;
	public static final int GET_H264_FROM_CAMERA_PROCESS = 27002;
	
	/**
	 * Sizes from the download messages, stored in KB (bytes divided by UNIT); they are static, so
	 * values from a previous download remain until new messages replace them.
	 */
	public static int limitSize;
	private static int fileLength = 0 ;
	private static int recieveLength = 0;
	
	private File originalMp4File;
	/**
	 * Its state picks between the download path and direct playback, and its paths hold every file
	 * this screen reads or deletes.
	 */
	protected static TimelapseTask currentTimeLapseTask;
	/**
	 * %1$s is the H.264 input and %2$s the MP4 output; -vcodec copy moves the stream into the new
	 * container without re-encoding, and -y overwrites an existing output.
	 */
	private String convertcmd = "ffmpeg -y -i %1$s -vcodec copy %2$s";
	/**
	 * 0x65B8 equals 26040, the case editHandler uses to refresh the time labels, so the constant
	 * and that literal must stay equal.
	 */
	private static final int CHANGE_PLAY_START_TIME = 0x65B8;
	/**
	 * CONVERT_ORIGINAL_VIDEO travels in msg.what, while CONVERT_START and CONVERT_END travel in
	 * arg1 of the same messages.
	 */
	private static final int CONVERT_ORIGINAL_VIDEO = 0x65B9;
	private static final int CONVERT_START = 0x65BB;
	private static final int CONVERT_END = 0x65BC;
	/**
	 * convert writes the remuxed output under this fixed name inside the task's video directory.
	 */
	private static final String mp4FileName = "Time_Lapse_by_iSmartAlarm_Spot.mp4";
	private File editMp4File;
	private Dialog deleteConfirmDialog = null;
	private Dialog unableDownloadComfirmDialog = null;
	private DialogActivity da = new DialogActivity();
	/**
	 * Set true in onResume when no download is in progress and cleared by goBack;
	 * retrievingHandler drops every message while it is false, so late download results cannot act
	 * on a screen that has been left.
	 */
	private boolean isDisplay;
	private static final int UNIT = 1024;
	/**
	 * Set by the first download progress message and cleared when playback starts; onResume leaves
	 * the screen if it is still true, abandoning the download.
	 */
	private boolean isDownLoading = false;
	/**
	 * Order matters here: init must bind the shared views before either branch runs, and OnClick
	 * wires the back controls for every state, including states other than 2 and 3, which show
	 * only the cover.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 3, TAG);
		fragment4_2c_timelapse_play_video = inflater.inflate(R.layout.fragment4_2c_timelapse_play_video, container,false);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		init();
		// State 2 downloads and converts the video before playback; state 3 plays the local MP4
		// immediately with the play overlay shown.
		if(currentTimeLapseTask.state == 2){
			initDownload();
		}else if(currentTimeLapseTask.state == 3){
			initPlayVideo(0);
		}
		OnClick();
		return fragment4_2c_timelapse_play_video;
	}
	@Override
	public void onResume() {
		super.onResume();
		// A download that was still running when the fragment paused is not resumed; the user is
		// sent back to the picture screen instead.
		if(isDownLoading){
			goBack();
		}else{
			isDisplay = true;
		}
		
	}
	/**
	 * Binds the views common to both paths, sets the date texts, arranges the portrait size
	 * capture and sets the cover image.
	 */
	private void init() {
		rl_fragment4_2c_timelapse_play_video_fullParent = (RelativeLayout) fragment4_2c_timelapse_play_video.findViewById(R.id.rl_fragment4_2c_timelapse_play_video_fullParent);
		rl_fragment4_2c_timelapse_play_video = (RelativeLayout) fragment4_2c_timelapse_play_video.findViewById(R.id.rl_fragment4_2c_timelapse_play_video);
		iv_fragment_4_2a_timelapse_play_video_button = (Button) fragment4_2c_timelapse_play_video.findViewById(R.id.iv_fragment_4_2a_timelapse_play_video_button);
		rl_fragment4_2c_timelapse_play_video_title = (RelativeLayout) fragment4_2c_timelapse_play_video.findViewById(R.id.rl_fragment4_2c_timelapse_play_video_title);
		tv_fragment4_2c_timelapse_play_video_time = (TextView) fragment4_2c_timelapse_play_video.findViewById(R.id.tv_fragment4_2c_timelapse_play_video_time);
		tv_fragment4_2c_timelapse_play_video_back = (TextView) fragment4_2c_timelapse_play_video.findViewById(R.id.tv_fragment4_2c_timelapse_play_video_back);
		bt_fragment4_2c_timelapse_play_video_back = (Button)fragment4_2c_timelapse_play_video.findViewById(R.id.bt_fragment4_2c_timelapse_play_video_back);
		tv_fragment4_2c_timelapse_play_video_edit = (TextView) fragment4_2c_timelapse_play_video.findViewById(R.id.tv_fragment4_2c_timelapse_play_video_edit);
		vv_fragment4_2c_timelapse_play_video = (VideoView) fragment4_2c_timelapse_play_video.findViewById(R.id.vv_fragment4_2c_timelapse_play_video);
		tv_fragment4_2c_timelapse_play_video_title = (TextView)fragment4_2c_timelapse_play_video.findViewById(R.id.tv_fragment4_2c_timelapse_play_video_title);
		// Start seconds minus the timezone offset in seconds, then converted to milliseconds; for
		// example, a start of 1,000,000 s with a 480-minute offset gives (1,000,000 − 28,800) ×
		// 1000 = 971,200,000 ms. The 1000L makes the final multiplication long.
		long createtime = (currentTimeLapseTask.getStartTimestampInSeconds() -currentTimeLapseTask.getTimezoneInMinutes()*60)*1000L;
		date = CommonMethod.longToString4(createtime);
		time = CommonMethod.longToString(createtime);
		videotime = date;
		tv_fragment4_2c_timelapse_play_video_title.setText(videotime);
		ViewTreeObserver rl_fragment4_2c_timelapse_play_video_vo = rl_fragment4_2c_timelapse_play_video.getViewTreeObserver();
		// The listener reads the measured size on the first pre-draw and then removes itself, so
		// the later fullscreen layout cannot overwrite the portrait values. Returning true lets
		// that draw go ahead.
		rl_fragment4_2c_timelapse_play_video_vo.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){
			public boolean onPreDraw() {
				pvHeight = rl_fragment4_2c_timelapse_play_video.getMeasuredHeight();
				pvWidth = rl_fragment4_2c_timelapse_play_video.getMeasuredWidth();
				System.out.println("rl_fragment4_2c_timelapse_play_video宽度：   "+ pvWidth);
				System.out.println("rl_fragment4_2c_timelapse_play_video高度:    "+	pvHeight);
				rl_fragment4_2c_timelapse_play_video.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
		ViewTreeObserver vv_fragment4_2c_timelapse_play_video_vo = vv_fragment4_2c_timelapse_play_video.getViewTreeObserver();
		vv_fragment4_2c_timelapse_play_video_vo.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){
			@SuppressWarnings("deprecation")
			public boolean onPreDraw() {
				vvHeight = vv_fragment4_2c_timelapse_play_video.getMeasuredHeight();
				vvWidth = vv_fragment4_2c_timelapse_play_video.getMeasuredWidth();
				System.out.println("vv_fragment4_2c_timelapse_play_video宽度：   "+ vvWidth);
				System.out.println("vv_fragment4_2c_timelapse_play_video高度:    "+	vvHeight);
				vv_fragment4_2c_timelapse_play_video.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
		// Uses the task's latest picture as the cover and falls back to the default drawable when
		// there is none.
		Bitmap bitmap = currentTimeLapseTask.getLatestPic(getActivity());
		if (bitmap != null) {
			Drawable drawable = new BitmapDrawable(bitmap);
			vv_fragment4_2c_timelapse_play_video.setBackgroundDrawable(drawable);
		} else {
			vv_fragment4_2c_timelapse_play_video.setBackgroundResource(R.drawable.timelapse_default_cover_pic);
		}
		tv_fragment4_2c_timelapse_play_video_time.setText(date);
	}
	/**
	 * Keeps the screen on during the transfer, shows the download overlays and a spinning icon,
	 * and starts the camera fetch. Every result then arrives asynchronously through
	 * retrievingHandler.
	 */
	private void initDownload() {
		fragment4_2c_timelapse_play_video.setKeepScreenOn(true);
		tv_fragment4_2c_timelapse_play_video = (TextView) fragment4_2c_timelapse_play_video.findViewById(R.id.tv_fragment4_2c_timelapse_play_video);
		tv_fragment4_2c_timelapse_play_video_loading_line = (TextView) fragment4_2c_timelapse_play_video.findViewById(R.id.tv_fragment4_2c_timelapse_play_video_loading_line);
		rl_fragment4_2c_timelapse_play_video_screen_download = (Rlayout) fragment4_2c_timelapse_play_video.findViewById(R.id.rl_fragment4_2c_timelapse_play_video_screen_download);
		rl_fragment4_2c_timelapse_play_video_screen_download.setVisibility(View.VISIBLE);
		rl_fragment4_2c_timelapse_play_video_screen_download_video = (Rlayout) fragment4_2c_timelapse_play_video.findViewById(R.id.rl_fragment4_2c_timelapse_play_video_screen_download_video);
		rl_fragment4_2c_timelapse_play_video_screen_download_video.setVisibility(View.VISIBLE);
		iv_fragment4_2c_timelapse_play_video_loading1 = (ImageView)fragment4_2c_timelapse_play_video.findViewById(R.id.iv_fragment4_2c_timelapse_play_video_loading1);
		animation = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate_clock);
		iv_fragment4_2c_timelapse_play_video_loading1.setAnimation(animation);
		animation.start();
		pb_fragment4_2c_timelapse_play_video_loading_line = (ProgressBar)fragment4_2c_timelapse_play_video.findViewById(R.id.pb_fragment4_2c_timelapse_play_video_loading_line);
		currentTimeLapseTask.getH264FileFromCamera(getActivity(), retrievingHandler, camInfo);
	}
	/**
	 * videoType 1 follows a completed download and conversion, and 0 is direct playback. Type 1
	 * needs initDownload to have run first, because the animation and download overlays it hides
	 * are only bound there.
	 */
	private void initPlayVideo(int videoType) {
		isDownLoading = false;
		if(videoType == 1){
			animation.cancel();
			rl_fragment4_2c_timelapse_play_video_screen_download.setVisibility(View.GONE);
			rl_fragment4_2c_timelapse_play_video_screen_download_video.setVisibility(View.GONE);
		}
		rl_fragment4_2c_timelapse_play_video_screen = (RelativeLayout) fragment4_2c_timelapse_play_video.findViewById(R.id.rl_fragment4_2c_timelapse_play_video_screen);
		rl_fragment4_2c_timelapse_play_video_time = (RelativeLayout) fragment4_2c_timelapse_play_video.findViewById(R.id.rl_fragment4_2c_timelapse_play_video_time);
		rl_fragment4_2c_timelapse_play_video = (RelativeLayout) fragment4_2c_timelapse_play_video.findViewById(R.id.rl_fragment4_2c_timelapse_play_video);
		tv_fragment4_2c_timelapse_play_video_edit.setVisibility(View.VISIBLE);
		ll_fragment_4_2a_timelapse_play_video_seekbar = (LinearLayout) fragment4_2c_timelapse_play_video.findViewById(R.id.ll_fragment_4_2a_timelapse_play_video_seekbar);
		ll_fragment_4_2a_timelapse_play_video_seekbar.setVisibility(View.VISIBLE);
		tv_fragment_4_2a_timelapse_play_video_seekbar_starttime = (TextView) fragment4_2c_timelapse_play_video.findViewById(R.id.tv_fragment_4_2a_timelapse_play_video_seekbar_starttime);
		tv_fragment_4_2a_timelapse_play_video_seekbar_endtime = (TextView) fragment4_2c_timelapse_play_video.findViewById(R.id.tv_fragment_4_2a_timelapse_play_video_seekbar_endtime);
		tv_fragment4_2c_timelapse_play_video_line = (TextView) fragment4_2c_timelapse_play_video.findViewById(R.id.tv_fragment4_2c_timelapse_play_video_line);
		tv_fragment4_2c_timelapse_play_video_line.setVisibility(View.VISIBLE);
		ll_fragment4_2c_timelapse_play_video_buttom = (LinearLayout) fragment4_2c_timelapse_play_video.findViewById(R.id.ll_fragment4_2c_timelapse_play_video_buttom);
		ll_fragment4_2c_timelapse_play_video_buttom.setVisibility(View.VISIBLE);
		iv_fragment4_2c_timelapse_play_video_share = (ImageView) fragment4_2c_timelapse_play_video.findViewById(R.id.iv_fragment4_2c_timelapse_play_video_share);
		iv_fragment4_2c_timelapse_play_video_delete = (ImageView) fragment4_2c_timelapse_play_video.findViewById(R.id.iv_fragment4_2c_timelapse_play_video_delete);
		iv_fragment_4_2a_timelapse_play_video_fullscreen = (ImageView)fragment4_2c_timelapse_play_video.findViewById(R.id.iv_fragment_4_2a_timelapse_play_video_fullscreen);
		iv_fragment_4_2a_timelapse_play_video_fullscreen.setVisibility(View.VISIBLE);
		sb_fragment_4_2a_timelapse_play_video_seekbar = (SeekBar) fragment4_2c_timelapse_play_video.findViewById(R.id.sb_fragment_4_2a_timelapse_play_video_seekbar);
		// Same one-shot capture as in init, here for the screen layout that onConfigurationChanged
		// resizes.
		ViewTreeObserver rl_fragment4_2c_timelapse_play_video_screen_vo = rl_fragment4_2c_timelapse_play_video_screen.getViewTreeObserver();
		rl_fragment4_2c_timelapse_play_video_screen_vo.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){
			public boolean onPreDraw() {
				scHeight = rl_fragment4_2c_timelapse_play_video_screen.getMeasuredHeight();
				scWidth = rl_fragment4_2c_timelapse_play_video_screen.getMeasuredWidth();
				rl_fragment4_2c_timelapse_play_video_screen.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
		// Both branches ask the task for its MP4; the type only decides which field keeps the
		// file, and mp4Video points to it either way.
		if(videoType == 1){
			originalMp4File = currentTimeLapseTask.getVideoFile(getActivity(), "mp4");
			mp4Video = originalMp4File;
		}else{
			editMp4File = currentTimeLapseTask.getVideoFile(getActivity(), "mp4");
			mp4Video = editMp4File;
		}
		// When the task has no picture, a frame is pulled from the MP4 and written as a JPEG into
		// the task's pic folder, so later screens have a cover to show.
		Bitmap bitmap = currentTimeLapseTask.getLatestPic(getActivity());
		if(bitmap == null ){
			MediaMetadataRetriever media = new MediaMetadataRetriever();
			if(videoType == 1){
				media.setDataSource(originalMp4File.getPath());
			}else{
				media.setDataSource(editMp4File.getPath());
			}
			Bitmap frame = media.getFrameAtTime();
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(System.currentTimeMillis());
			int month = 2 + 1;
			int hour = 11;
			int minute = 12;
			int second = 13;
			String name = 9 + "_" + hour + minute + second + ".jpg";
			File f = new File(currentTimeLapseTask.getCurrentTaskFilePath() + "pic/" + name);
			// getFrameAtTime can return null, for instance for an unreadable file, and then
			// nothing is saved.
			if (frame != null) {
				saveBitmap2file(frame, f.getPath());
			}
		}
			// If the file is missing, the only action is a log line; playback, the seek bar and
			// the share, delete and edit handlers stay unwired.
			if (!mp4Video.exists()) {
				Log.i(TAG+" iv_edit_play_icon", "mp4 file not found");
			} else {
				vv_fragment4_2c_timelapse_play_video.setVideoPath(mp4Video.getPath());
				vv_fragment4_2c_timelapse_play_video.setOnPreparedListener(onpreparedlistener);
				iv_fragment_4_2a_timelapse_play_video_button.setVisibility(View.VISIBLE);
				// Alpha 0 hides the play button while keeping it clickable, so a tap on the video
				// area still reaches its listener; 255 shows it again.
				iv_fragment_4_2a_timelapse_play_video_button.setAlpha(0);
				if(videoType ==1){
					// After conversion, the cover drawable is cleared so it does not cover the
					// video, and playback starts without a tap.
					vv_fragment4_2c_timelapse_play_video.setBackgroundDrawable(null);
					vv_fragment4_2c_timelapse_play_video.start();
				}else{
					iv_fragment_4_2a_timelapse_play_video_button.setAlpha(255);
				}
				// Starts the 500 ms progress loop, which reposts itself until
				// updateProgressHandler.removeCallbacks stops it.
				updateProgressRunnable.run();
				sb_fragment_4_2a_timelapse_play_video_seekbar.setOnSeekBarChangeListener(onseekbarchangelistener);
				// The button acts as a toggle. While playing it pauses; at position 0 it clears
				// the cover and starts; between 0 and the duration it resumes; at the duration it
				// starts again. For example, a tap at 30,000 ms of a 60,000 ms clip takes the
				// third branch.
				iv_fragment_4_2a_timelapse_play_video_button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(vv_fragment4_2c_timelapse_play_video.isPlaying()){
							iv_fragment_4_2a_timelapse_play_video_button.setAlpha(255);
							vv_fragment4_2c_timelapse_play_video.pause();
						}else if (vv_fragment4_2c_timelapse_play_video.getCurrentPosition() == 0){
							iv_fragment_4_2a_timelapse_play_video_button.setAlpha(0);
							vv_fragment4_2c_timelapse_play_video.setBackgroundDrawable(null);
							vv_fragment4_2c_timelapse_play_video.start();
						}else if (!vv_fragment4_2c_timelapse_play_video.isPlaying()&& vv_fragment4_2c_timelapse_play_video.getCurrentPosition() > 0 && vv_fragment4_2c_timelapse_play_video.getCurrentPosition() < vv_fragment4_2c_timelapse_play_video.getDuration()) {
							iv_fragment_4_2a_timelapse_play_video_button.setAlpha(0);
							vv_fragment4_2c_timelapse_play_video.start();
						}else if (vv_fragment4_2c_timelapse_play_video.getCurrentPosition() == vv_fragment4_2c_timelapse_play_video.getDuration()){
							iv_fragment_4_2a_timelapse_play_video_button.setAlpha(0);
							vv_fragment4_2c_timelapse_play_video.start();
						}
					}
				});
				// Playback is paused before the confirmation appears, so the video does not keep
				// running behind the dialog.
				iv_fragment4_2c_timelapse_play_video_delete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(vv_fragment4_2c_timelapse_play_video.isPlaying()){
							vv_fragment4_2c_timelapse_play_video.pause();
							iv_fragment_4_2a_timelapse_play_video_button.setAlpha(255);
						}
						showDeleteComfirmDialog();
					}
				});
				iv_fragment4_2c_timelapse_play_video_share.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						sharevideo();
					}
				});
				// Locks portrait and stops the progress loop before leaving, then hands the
				// camera, file and title to the edit screen through its static fields, which must
				// be set before the switch.
				tv_fragment4_2c_timelapse_play_video_edit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						updateProgressHandler.removeCallbacks(updateProgressRunnable);
						Fragment4_2c_timelapse_edit_2a.camerainfo = camInfo;
						Fragment4_2c_timelapse_edit_2a.mp4Video = mp4Video;
						Fragment4_2c_timelapse_edit_2a.ss = videotime;
						FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_2c_timelapse_edit_2a");
					}
				});
				iv_fragment_4_2a_timelapse_play_video_fullscreen.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						fullscreen();
					}
				});
				// At the end, both labels show the full duration and the seek bar sits at its
				// maximum; for a 75,000 ms clip both labels read 01:15.
				vv_fragment4_2c_timelapse_play_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						iv_fragment_4_2a_timelapse_play_video_button.setVisibility(View.VISIBLE);
						tv_fragment_4_2a_timelapse_play_video_seekbar_starttime.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_play_video.getDuration()));
						tv_fragment_4_2a_timelapse_play_video_seekbar_endtime.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_play_video.getDuration()));
						sb_fragment_4_2a_timelapse_play_video_seekbar.setProgress(vv_fragment4_2c_timelapse_play_video.getDuration());
						iv_fragment_4_2a_timelapse_play_video_button.setAlpha(255);
					}
				});
			}
	}
	Handler updateProgressHandler = new Handler();
	/**
	 * While the video plays, this hides the overlay and moves the seek bar. It reposts every 500
	 * ms whether or not the video is playing, and each run sends the current position to
	 * editHandler so the labels follow.
	 */
	Runnable updateProgressRunnable = new Runnable() {
		public void run() {
			if (vv_fragment4_2c_timelapse_play_video.isPlaying()) {
				iv_fragment_4_2a_timelapse_play_video_button.setAlpha(0);
				setProgress(sb_fragment_4_2a_timelapse_play_video_seekbar, sb_fragment_4_2a_timelapse_play_video_seekbar.getWidth(), vv_fragment4_2c_timelapse_play_video.getCurrentPosition(),vv_fragment4_2c_timelapse_play_video.getDuration());
			}
			updateProgressHandler.postDelayed(updateProgressRunnable, 500);
			Message msg = new Message();
			msg.what = CHANGE_PLAY_START_TIME;
			msg.arg1 = vv_fragment4_2c_timelapse_play_video.getCurrentPosition();
			editHandler.sendMessage(msg);
		}
	};
	/**
	 * Only currentPosition is used; onPrepared set the seek bar's maximum to the duration, so
	 * progress is in milliseconds.
	 */
	private void setProgress(SeekBar sb_fragment_4_2a_timelapse_play_video_seekbar, int limit, int currentPosition,int duration) {
		sb_fragment_4_2a_timelapse_play_video_seekbar.setProgress(currentPosition);
	}
	/**
	 * Runs once the VideoView has loaded the file. The duration becomes the seek bar range and the
	 * end label, and it is also published to the edit screen.
	 */
	private MediaPlayer.OnPreparedListener onpreparedlistener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			tv_fragment_4_2a_timelapse_play_video_seekbar_starttime.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_play_video.getCurrentPosition()));
			tv_fragment_4_2a_timelapse_play_video_seekbar_endtime.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_play_video.getDuration()));

			sb_fragment_4_2a_timelapse_play_video_seekbar.setMax(vv_fragment4_2c_timelapse_play_video.getDuration());
			Fragment4_2c_timelapse_edit_2a.videoDurtion = vv_fragment4_2c_timelapse_play_video.getDuration();
		}
	};
	/**
	 * When the user releases the thumb, playback seeks to that millisecond, but only once playback
	 * has left position 0. Before the first start the bar moves but the video does not.
	 */
	private SeekBar.OnSeekBarChangeListener onseekbarchangelistener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (vv_fragment4_2c_timelapse_play_video.getCurrentPosition() != 0) {
				vv_fragment4_2c_timelapse_play_video.seekTo(sb_fragment_4_2a_timelapse_play_video_seekbar.getProgress());
			}
		}
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}
	};
	/**
	 * Both the back button and the back text lead to the same goBack.
	 */
	private void OnClick() {
		bt_fragment4_2c_timelapse_play_video_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		tv_fragment4_2c_timelapse_play_video_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
	}
	/**
	 * Looks up the downloaded H.264 file and remuxes it into the fixed MP4 name. If the lookup
	 * returns null, only an error is logged and the download screen stays up.
	 */
	private void convert(){
		originalMp4File = new File(currentTimeLapseTask.getVideoPath(getActivity()) + "/" + mp4FileName);
		File h264file = currentTimeLapseTask.getVideoFile(getActivity(), "h264");
		if(h264file == null){
			Log.e(TAG+" convert", "get h264 file error");
		}else{
			String s = String.format(convertcmd, h264file.getPath(),originalMp4File.getPath());
			exectCommand(s, editHandler, CONVERT_ORIGINAL_VIDEO);
		}
	}
	
	// Runs the ffmpeg command on a worker thread and reports start and end to the handler
	private void exectCommand(final String command, final Handler handler, final int messageID){
		
		Log.i(TAG+" exectCommand ", "command:"+command);
		// Arguments are split on single spaces, so the input and output paths must not contain
		// spaces. The default template with two paths yields seven arguments, the first being
		// "ffmpeg".
		final String[] argv = command.split(" ");
		final Integer argc = argv.length;
		Log.i(TAG+" exectCommand ", "length="+argc.toString());
		for (String out : argv) {
			Log.i(TAG+" exectCommand ", out);
		}
		// Media.ffmpegcore blocks until the conversion ends, so it runs off the UI thread. The
		// start and end messages are handled on the thread that created the handler.
		new Thread() {
			public void run() {
					Log.i(TAG+" exectCommand ", "transformVideo start="+ System.currentTimeMillis());
					Message msg = new Message();
					msg.what = messageID;
					msg.arg1 = CONVERT_START;
					handler.sendMessage(msg);
					// The return value is only logged, and CONVERT_END is sent whatever it was, so
					// playback setup always follows; a failed conversion shows up only as the "mp4
					// file not found" log.
					Log
							.i(TAG+" exectCommand ", "transformVideo return="
									+ Media.ffmpegcore(argc, argv));
					Log.i(TAG+" exectCommand ", "transformVideo end="
							+ System.currentTimeMillis());
					Message msg1 = new Message();
					msg1.what = messageID;
					msg1.arg1 = CONVERT_END;
					handler.sendMessage(msg1);
			};
		}.start();
		
	}
	
	/**
	 * Receives both the position ticks from updateProgressRunnable and the conversion start and
	 * end messages from exectCommand.
	 */
	Handler editHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i(TAG + " editHandler ","recieve msg" + msg.what);
			switch (msg.what) {
			// Same value as CHANGE_PLAY_START_TIME; the labels are refreshed only once playback
			// has moved past position 0.
			case 26040:
				if (msg.arg1 > 0) {
					tv_fragment_4_2a_timelapse_play_video_seekbar_starttime.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_play_video.getCurrentPosition()));
					tv_fragment_4_2a_timelapse_play_video_seekbar_endtime.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_play_video.getDuration()));
				}
				break;
			case CONVERT_ORIGINAL_VIDEO:
				if (msg.arg1 == CONVERT_START) {
				} else if (msg.arg1 == CONVERT_END) {
					try {
						writeLog();
					} catch (IOException e) {
						e.printStackTrace();
					}
					initPlayVideo(1);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The dialog is built once through da.init on the first call and kept; later calls show it
	 * again only if it is not already showing.
	 */
	protected void showDeleteComfirmDialog() {
		if(deleteConfirmDialog == null){
			DialogClickListener listener = new DialogClickListener(1);
			deleteConfirmDialog = da.init(getActivity(), "",
					getString(R.string.isc5_timelapse_delete_comfirm),
					getString(R.string.isc5_timelapse_delete),
					getString(R.string.isc5_installation_title_cancel),
					listener, true);
		}else if(!deleteConfirmDialog.isShowing()){
			deleteConfirmDialog.show();
		}
	}
	/**
	 * Same lazy pattern as the delete dialog, with a single OK button and an empty second label.
	 */
	protected void showUnableDownloadComfirmDialog() {
		if(unableDownloadComfirmDialog== null){
			DialogClickListener listener = new DialogClickListener(2);
			unableDownloadComfirmDialog = da.init(getActivity(), "",
					getString(R.string.unable_download_timelapse),
					getString(R.string.OK),
					"",
					listener, true);
		}else if(!unableDownloadComfirmDialog.isShowing()){
			unableDownloadComfirmDialog.show();
		}
	}
	/**
	 * Type 1 belongs to the delete confirmation and type 2 to the unable-to-download notice.
	 * Confirming either one recursively removes the whole task folder and returns to the picture
	 * screen; only type 1 shows a success toast.
	 */
	private class DialogClickListener implements DialogActivity.BtnOnclick{
		private int dialogType;
		public DialogClickListener(int type) {
			dialogType = type;
		}
		public void setDialogType(int dialogType) {
			this.dialogType = dialogType;
		}
		@Override
		public void yesOnclick() {
			Log.d(TAG, "yesOnclick ,type="+dialogType);
			if(dialogType == 1){
				File f = new File(currentTimeLapseTask.getCurrentTaskFilePath());
				delete(f);
				Toast.show(getActivity(), getString(R.string.isc5_timelapse_delete_success), 0);
				goBack();
			}
			if(dialogType == 2){
				File f = new File(currentTimeLapseTask.getCurrentTaskFilePath());
				delete(f);
				goBack();
			}
		}

		@Override
		public void noOnclick() {
			Log.d(TAG, "noOnclick ,type="+dialogType);
		}
		
	}
	/**
	 * Sends the MP4 as a video/mp4 attachment with a subject and a text giving the completion date
	 * and time. If the file is missing, the stream extra is null and only the text is shared.
	 */
	protected void sharevideo() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("");
		intent.setType("video/mp4");
		intent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.isc5_timelapse_share_title));
		
		String shareText = "See attached for your completed Time Lapse video.\n\nCompletion Date: "
				+ date + "\nCompletion Time: " + time;
		Uri uri = null;
		if (mp4Video.exists()) {
			uri = Uri.fromFile(mp4Video);
		}
		Log.d(TAG+"share", "uri=="+uri);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getString(R.string.isc5_timelapse_share_title)));
	}
	/**
	 * Restores portrait, stops the progress loop and clears isDisplay so pending download messages
	 * are ignored. It then sets the picture screen's type to 2 before switching back to it.
	 */
	public void goBack() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		updateProgressHandler.removeCallbacks(updateProgressRunnable);
		isDisplay = false;
		Fragment4_2c_timelapse_picture.type = 2;
		FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
	}
	/**
	 * Only requests the orientation; the layout switch itself happens in onConfigurationChanged
	 * when the change is reported.
	 */
	protected void fullscreen() {
		Log.d(TAG+" fullscreen", "change to fullScreen "+ !isFullScreen);
		if (!isFullScreen) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
	        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	/**
	 * Hiding removes the title, time, seek bar, divider and button bar from the parent, and
	 * showing adds them back. A show must follow a hide, since adding a view that still has a
	 * parent throws an IllegalStateException.
	 */
	private void isHideTitleAndDelteBar(boolean isHide) {
		if(isHide){
			ll_fragment4_2c_timelapse_play_video_buttom.setVisibility(View.GONE);
			rl_fragment4_2c_timelapse_play_video_title.setVisibility(View.GONE);
			rl_fragment4_2c_timelapse_play_video_time.setVisibility(View.GONE);
			ll_fragment_4_2a_timelapse_play_video_seekbar.setVisibility(View.GONE);
			tv_fragment4_2c_timelapse_play_video_line.setVisibility(View.GONE);
			rl_fragment4_2c_timelapse_play_video_fullParent.removeView(tv_fragment4_2c_timelapse_play_video_line);
			rl_fragment4_2c_timelapse_play_video_fullParent.removeView(ll_fragment4_2c_timelapse_play_video_buttom);
			rl_fragment4_2c_timelapse_play_video_fullParent.removeView(ll_fragment_4_2a_timelapse_play_video_seekbar);
			rl_fragment4_2c_timelapse_play_video_fullParent.removeView(rl_fragment4_2c_timelapse_play_video_time);
			rl_fragment4_2c_timelapse_play_video_fullParent.removeView(rl_fragment4_2c_timelapse_play_video_title);
		}else{
			rl_fragment4_2c_timelapse_play_video_fullParent.addView(tv_fragment4_2c_timelapse_play_video_line);
			rl_fragment4_2c_timelapse_play_video_fullParent.addView(ll_fragment4_2c_timelapse_play_video_buttom);
			rl_fragment4_2c_timelapse_play_video_fullParent.addView(ll_fragment_4_2a_timelapse_play_video_seekbar);
			rl_fragment4_2c_timelapse_play_video_fullParent.addView(rl_fragment4_2c_timelapse_play_video_time);
			rl_fragment4_2c_timelapse_play_video_fullParent.addView(rl_fragment4_2c_timelapse_play_video_title);
			ll_fragment4_2c_timelapse_play_video_buttom.setVisibility(View.VISIBLE);
			rl_fragment4_2c_timelapse_play_video_title.setVisibility(View.VISIBLE);
			rl_fragment4_2c_timelapse_play_video_time.setVisibility(View.VISIBLE);
			ll_fragment_4_2a_timelapse_play_video_seekbar.setVisibility(View.VISIBLE);
			tv_fragment4_2c_timelapse_play_video_line.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Formats milliseconds as mm:ss with zero padding, returning 00:00 up to 1000 ms. For example,
	 * 75,500 ms gives 75 s, which is 01:15, and 605,000 ms gives 10:05; minutes above 99 print
	 * with more digits.
	 */
	private String getVideoDurationStr(int videoLengthInMills) {
		String str = "00:00";
		if (videoLengthInMills > 1000) {
			int totalSeconds = videoLengthInMills / 1000;
			int minutes = totalSeconds / 60;
			int seconds = totalSeconds - minutes * 60;
			String min = "" + minutes;
			String sec = "" + seconds;
			if (minutes >= 0 && minutes <= 9) {
				min = "0" + min;
			}
			if (seconds >= 0 && seconds <= 9) {
				sec = "0" + sec;
			}
			str = min + ":" + sec;
		} else {
			str = "00:00";
		}
		return str;
	}
	public void onConfigurationChanged(Configuration newConfig) {
		// Orientation 2 is Configuration.ORIENTATION_LANDSCAPE and 1 is ORIENTATION_PORTRAIT.
		if (newConfig.orientation == 2) {
			Log.d(TAG, "感应到横屏");
			isFullScreen = true;
			isHideTitleAndDelteBar(true);
			// Pinning all four edges makes the video, its screen layout and its container fill the
			// parent.
			RelativeLayout.LayoutParams fullLayoutPara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			fullLayoutPara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			fullLayoutPara.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			fullLayoutPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			fullLayoutPara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			vv_fragment4_2c_timelapse_play_video.setLayoutParams(fullLayoutPara);
			rl_fragment4_2c_timelapse_play_video_screen.setLayoutParams(fullLayoutPara);
			rl_fragment4_2c_timelapse_play_video.setLayoutParams(fullLayoutPara);
			rl_fragment4_2c_timelapse_play_video_fullParent.invalidate();
		} else if (newConfig.orientation == 1) {
			Log.d(TAG, "感应到竖屏");
			isFullScreen = false;
			isHideTitleAndDelteBar(false);
			// Rebuilds the portrait sizes captured by the pre-draw listeners. Those values stay 0
			// if a view was never drawn before the rotation.
			RelativeLayout.LayoutParams layoutPara = new RelativeLayout.LayoutParams(pvWidth, pvHeight);
			layoutPara.addRule(RelativeLayout.CENTER_VERTICAL);
			RelativeLayout.LayoutParams screenLayoutPara = new RelativeLayout.LayoutParams(scWidth,	scHeight);
			screenLayoutPara.addRule(RelativeLayout.CENTER_VERTICAL);
			RelativeLayout.LayoutParams videoPara = new RelativeLayout.LayoutParams(vvWidth, vvHeight);
			videoPara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			videoPara.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			videoPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			videoPara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rl_fragment4_2c_timelapse_play_video.setLayoutParams(layoutPara);
			rl_fragment4_2c_timelapse_play_video_screen.setLayoutParams(screenLayoutPara);
			vv_fragment4_2c_timelapse_play_video.setLayoutParams(videoPara);
		}
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Deletes depth first: files directly, then a directory's children before the directory
	 * itself. A directory whose listing is null or empty is deleted at once, and each delete
	 * result is ignored.
	 */
	public void delete(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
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
	 * Writes the single byte string "1" to notification.txt under C.rootPath, replacing any
	 * earlier content. When the file is missing it is created first, and both branches write the
	 * same bytes.
	 */
	private void writeLog() throws IOException {
		File f = new File(C.rootPath + "/notification.txt");
		if (!f.exists()) {
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f);
			String needWrite = String.valueOf(1);
			Log.i(TAG + "writeLogFile", needWrite);
			byte[] bytes = needWrite.getBytes();
			fos.write(bytes);
			fos.close();
		} else {
			FileOutputStream fos = new FileOutputStream(f);
			String needWrite = String.valueOf(1);
			Log.i(TAG + "writeLogFile", needWrite);
			byte[] bytes = needWrite.getBytes();
			fos.write(bytes);
			fos.close();
		}
	}
	public Handler retrievingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message is dropped unless the screen is being shown, so results arriving after
			// goBack change nothing.
			if(!isDisplay){
				Log.i(TAG, " not display, discard this message");
				return;
			}
			switch (msg.what) {
			case 26014:
				Log.i(TAG,"recieve msg: "+msg.what);
				// An arg1 of 0 swaps the progress bar for the loading text and starts the
				// conversion. With arg1 of 1, an arg2 of 0 opens the unable-to-download dialog and
				// any other arg2 shows a poor-connection toast and goes back. Any other arg1 shows
				// a camera-connection failure toast and goes back.
				if (msg.arg1 == 0){
					pb_fragment4_2c_timelapse_play_video_loading_line.setVisibility(View.GONE);
					tv_fragment4_2c_timelapse_play_video_loading_line.setVisibility(View.VISIBLE);
					tv_fragment4_2c_timelapse_play_video.setVisibility(View.GONE);
					convert();
				}else if (msg.arg1 == 1){
					if(msg.arg2 == 0){
						showUnableDownloadComfirmDialog();
					}else{
						Toast.show(getActivity(), R.string.poorinternet, 1);
						goBack();
					}
				}else{
					Toast.show(getActivity(),R.string.isc5_timelapse_connect_camera_failed_02, 0);
					goBack();
				}
				break;
			case 26114:
				// arg1 is the file size in bytes, stored in KB; for example, 5,242,880 bytes
				// becomes 5120. The free space on the data partition is also converted to KB and
				// logged.
				fileLength = msg.arg1/UNIT;
				File rootF = Environment.getDataDirectory();
				Long dataMemory = getMemoryInfo(rootF)/UNIT;
				Log.e(TAG, "dataMemory"+ dataMemory);
				if (msg.arg1 > 0) {
					if (((Long.valueOf(dataMemory)-fileLength) <= (20*1024))) {
						dataMemory.longValue();
					}
				}else{
					Log.e(TAG, "下载的timelapse的宽度为0");
				}
				break;
			case 26115:
				// Marks the download as running, so onResume abandons it if the fragment is paused
				// and resumed.
				isDownLoading=true;
				recieveLength = msg.arg1/UNIT;
				// Integer percent of KB received, relying on fileLength from an earlier size
				// message; for example, 2560 KB of 5120 KB gives 2560 × 100 / 5120 = 50.
				float percent = (recieveLength * 100/fileLength);
				int progress =(int) percent;
				pb_fragment4_2c_timelapse_play_video_loading_line.setProgress(progress);
				break;
			}
		}
	};
	/**
	 * Returns the available bytes on the given file's partition as available blocks times block
	 * size; for example, 1,000,000 blocks of 4096 bytes give 4,096,000,000.
	 */
	private Long getMemoryInfo(File f) {
		StatFs stat = new StatFs(f.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long availableBlocks = stat.getAvailableBlocks();
		long ab = availableBlocks * blockSize;
		Formatter.formatShortFileSize(getActivity(), blockSize * totalBlocks);
		Formatter.formatShortFileSize(getActivity(), blockSize * availableBlocks);
		return ab;
	}   
	/**
	 * Writes the bitmap as a JPEG at quality 100, returning false when the output file cannot be
	 * opened and otherwise the result of compress.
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
	    if (stream == null) {
	        return false;
	    }
	    return bmp.compress(format, quality, stream);  
	} 
}
