/*
 * Lets the user pick a segment of a time-lapse clip with two draggable handles, preview that
 * segment and save it. Each handle drag moves views by hand and posts ON_SELECTOR_MOVE, and
 * editHandler then turns the handle pixels into millisecond positions. Preview and save both run
 * an ffmpeg stream-copy cut on a worker thread, which reports CONVERT_START and CONVERT_END back
 * to editHandler. isConvertFinish decides whether the end of a cut plays the clip or passes it to
 * copyAndCreateTimlapseVideo, which files it under a new task and opens the gallery. Callers must
 * set the static mp4Video, videoDurtion, tlt and videoPath before starting the activity.
 */
package com.bratano.timelapse;

import andon.isa.database.TimelapseTaskElement;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bratano.common.C;
import com.bratano.common.Log;

import fx.Media;

import iSA.common.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class Edit extends Activity{

	private static final String TAG = "Edit ";
	//左边的缩略图和控件
	private LinearLayout ll_fragment4_2c_timelapse_edit_2a_seekbar_selet_area;
	private TextView tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_backcolor;
	private TextView tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_color;
	private TextView tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background;
	private TextView tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area;
	private TextView tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background_right_green;
	private ImageButton tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_start,tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_end;
	private TextView tv_fragment4_2c_timelapse_edit_2a_play_select_start_time,tv_fragment4_2c_timelapse_edit_2a_play_select_end_time;
	private RelativeLayout rl_fragment4_2c_timelapse_edit_2a_play_view2;
	//右边的播放区域
	private RelativeLayout rl_fragment4_2c_timelapse_edit_2a_play_view;
	private RelativeLayout rl_fragment4_2c_timelapse_edit_2a_play_view_loading;
	private RelativeLayout rl_fragment4_2c_timelapse_edit_2a_play_view_loading_picture;
	private RelativeLayout rl_fragment4_2c_timelapse_edit_2a_play_processbar;
	private ImageView iv_fragment4_2c_timelapse_edit_2a_play_view_loading1;
	/**
	 * Length of the source clip in milliseconds. Every pixel-to-time conversion scales by it, and
	 * init shows it as the first end time and total length.
	 */
	protected static int videoDurtion;
	
	private VideoView vv_fragment4_2c_timelapse_edit_2a_playview;
	private ImageView iv_fragment4_2c_timelapse_edit_2a_play_icon,iv_fragment4_2c_timelapse_edit_2a_play_icon2;
	private Animation animation;
	
	/**
	 * Set to editMp4file just before the rename in copyAndCreateTimlapseVideo. A File object keeps
	 * its path, so after renameTo it still names the temporary location.
	 */
	public static File finalMp4file;
	
	//最顶部的按钮和控件
	private TextView tv_fragment4_2c_timelapse_edit_2a_done,tv_fragment4_2c_timelapse_edit_2a_video_length_num;
	
	private static  final int CHANGE_PLAY_START_TIME= 0X65B8;
	//原始视频
	public static File originalMp4File;
	//传入的待编辑视频
	public static File mp4Video;
	//存放编辑后的Timelapse视频
	public static File editMp4file;
	//返回播放页面时使用的视频名称
	public static String videoPath;
	protected static String ss;
	//从哪个界面跳转到播放视频的
	public static String fromPage = "PlayVideo";
	/**
	 * Counts conversions only for log output. Being static, it keeps counting across instances of
	 * this activity.
	 */
	private static int convertTimes = 0;
	/**
	 * Task the clip belongs to. Its timezone and intervals are copied into the saved task, and
	 * goBack hands it back to PlayVideo.
	 */
	public static TimelapseTask tlt;
	
	
	/**
	 * Two placeholders, input then output. -y overwrites the output, and -vcodec copy copies the
	 * video stream without re-encoding.
	 */
	private String convertcmd = "ffmpeg -y -i %1$s -vcodec copy %2$s";
	//截取选中片段的命令
	private String convertSelectcmd = "ffmpeg -ss %1$s -i %2$s -vcodec copy -t %3$s %4$s";
	//截取选中片段并覆盖已存在文件的命令
	private String convertSelectAndRecoverCmd = "ffmpeg -ss %1$s -y -i %2$s -vcodec copy -t %3$s %4$s";
	/**
	 * CONVERT_SELECTED_VIDEO travels as msg.what, and CONVERT_START and CONVERT_END travel in arg1
	 * of that same message. The codes only need to differ from each other.
	 */
	private static final int CONVERT_SELECTED_VIDEO = 0X65BA;
	private static final int CONVERT_END = 0X65BA+2;
	private static final int CONVERT_START = 0X65BA+1;
	private static final int ON_SELECTOR_MOVE = 0X65BA+3;
	private static final int REFELSH_UI = 0X65BA+5;
	
	private int selectLeftPositionLimit = 0;//可以截取形象的最左边的位置
	private int selectRightPositionLimit = 0;//可以截取形象的最右边的位置
	
	private int selectVideoStartPstInMills = 0;//选中的视频开始的毫秒数
	private int selectVideoEndPstInMills = 0;//选中的视频结束的毫秒数
	private int selectVideoDurationInMills = 0;//选中的视频时长的毫秒数
	private int selectTouchInMills = 0;//滑动长度
	//记录最后X的位置，用来记录移动的大小
	private int startIconLastX = 0;
	private int endIconLastX = 0;
	private int lastY = 0;//滑动时的Y位置
	private int halfIconLength = 0;//图标宽度的一半
	
	private int startIconLeft = 0;//开始图标的左边
	private int endIconLeft = 0;//结束图标的左边
	/**
	 * Assigned only inside onpreparedlistener.
	 */
	private int videoLegthInMillis = 0;//视频毫秒数
	
	/**
	 * Edges of the coloured selection bar, refreshed on each ON_SELECTOR_MOVE. resetLayout reads
	 * left to place the selection container.
	 */
	private int left = 0;
	private int right = 0;
	private int layoutWidth = 0;
	private int pvLeft = 0;
	private int tvWidth = 0;
	/**
	 * Becomes 1 once Done has started a save cut. CONVERT_END then saves the clip instead of
	 * previewing it.
	 */
	private int isConvertFinish = 0;
	private int pvWidth = 0;
	private int pvHeight = 0;
	private int needReset = 0;
	/**
	 * True at start and after each handle release, so Done cuts again. The play button sets it
	 * false, so Done can reuse the clip already cut for preview.
	 */
	private boolean isTouch = true;
	private int cutFromHeadInSec = 0;
	private int cutFromTailInSec = 0;

	
	/**
	 * init must run before the listener setup, because the listeners use the view fields that init
	 * fills.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timelapse_edit_2a);
		init();
		onTouch();//触摸监听
		onClick();
		
	}
	//返回键
	@Override
	public void onBackPressed() {
		goBack();
	}
	private Handler uiHandler;
	/**
	 * Stores the task and name in PlayVideo's statics before starting it, so PlayVideo can read
	 * them when it starts. This activity then finishes and is not left on the back stack.
	 */
	public void goBack(){
		PlayVideo.currentTimeLapseTask = tlt;
		PlayVideo.timeLapseName = videoPath;
		startActivity(new Intent(this,PlayVideo.class));
		finish();
	}
	
	/**
	 * Looks up all views, loads the source clip into the VideoView and shows its full length.
	 * halfIconLength read here is usually 0, since views are not yet measured during onCreate;
	 * each touch event reads it again.
	 */
	private void init() {
		//左边的缩略图和控件
		ll_fragment4_2c_timelapse_edit_2a_seekbar_selet_area = (LinearLayout) findViewById(R.id.ll_fragment4_2c_timelapse_edit_2a_seekbar_selet_area);
		rl_fragment4_2c_timelapse_edit_2a_play_view = (RelativeLayout) findViewById(R.id.rl_fragment4_2c_timelapse_edit_2a_play_view);
		rl_fragment4_2c_timelapse_edit_2a_play_view_loading = (RelativeLayout)findViewById(R.id.rl_fragment4_2c_timelapse_edit_2a_play_view_loading);
		rl_fragment4_2c_timelapse_edit_2a_play_view_loading_picture = (RelativeLayout)findViewById(R.id.rl_fragment4_2c_timelapse_edit_2a_play_view_loading_picture);
		iv_fragment4_2c_timelapse_edit_2a_play_view_loading1  = (ImageView)findViewById(R.id.iv_fragment4_2c_timelapse_edit_2a_play_view_loading1);
		tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_color = (TextView) findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_color);
		tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area= (TextView) findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area);
		tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_start = (ImageButton) findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_start);
		tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_end = (ImageButton) findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_end);
		tv_fragment4_2c_timelapse_edit_2a_play_select_start_time = (TextView) findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_play_select_start_time);
		tv_fragment4_2c_timelapse_edit_2a_play_select_end_time = (TextView) findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_play_select_end_time);
		vv_fragment4_2c_timelapse_edit_2a_playview = (VideoView) findViewById(R.id.vv_fragment4_2c_timelapse_edit_2a_playview);
		tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background_right_green = (TextView) findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background_right_green);
		//最顶部的按钮和控件
		tv_fragment4_2c_timelapse_edit_2a_done = (TextView) findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_done);
		rl_fragment4_2c_timelapse_edit_2a_play_processbar=(RelativeLayout)findViewById(R.id.rl_fragment4_2c_timelapse_edit_2a_play_processbar);	
		tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_backcolor = (TextView)findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_backcolor);
		tv_fragment4_2c_timelapse_edit_2a_video_length_num = (TextView)findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_video_length_num);
		iv_fragment4_2c_timelapse_edit_2a_play_icon2 = (ImageView)findViewById(R.id.iv_fragment4_2c_timelapse_edit_2a_play_icon2);
		iv_fragment4_2c_timelapse_edit_2a_play_icon = (ImageView)findViewById(R.id.iv_fragment4_2c_timelapse_edit_2a_play_icon);
		tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background = (TextView)findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background);
		rl_fragment4_2c_timelapse_edit_2a_play_view2=(RelativeLayout)findViewById(R.id.rl_fragment4_2c_timelapse_edit_2a_play_view2);
		//传入的视频作为原始视频
		originalMp4File = mp4Video;
		//图标宽度的一半
		halfIconLength = tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_start.getWidth()/2;
		//右边的播放区域加载原始视频
		vv_fragment4_2c_timelapse_edit_2a_playview.setVideoPath(originalMp4File.getPath());
		//左边的结束的时间
		tv_fragment4_2c_timelapse_edit_2a_play_select_end_time.setText(getVideoDurationStr(videoDurtion));
		//顶部控制面板上的时长数值
		tv_fragment4_2c_timelapse_edit_2a_video_length_num.setText(getVideoDurationStr(videoDurtion));
		//用视频的一帧作为播放区域的背景
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		media.setDataSource(originalMp4File.getPath());
		// One frame of the source is shown behind the VideoView as a poster. The play and replay
		// buttons clear it by setting the background to null.
		Bitmap bitmap = media.getFrameAtTime();
		Drawable drawable = new BitmapDrawable(bitmap);
		vv_fragment4_2c_timelapse_edit_2a_playview.setBackgroundDrawable(drawable);
		// When playback ends, the replay icon replaces the play icon. The progress bar is filled
		// to the full background width by passing current equal to total (1/1).
		vv_fragment4_2c_timelapse_edit_2a_playview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				String videoDuration = getVideoDurationStr(videoDurtion);
				iv_fragment4_2c_timelapse_edit_2a_play_icon2.setVisibility(View.VISIBLE);
				iv_fragment4_2c_timelapse_edit_2a_play_icon.setVisibility(View.INVISIBLE);
				setProgress(tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area, tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background.getWidth(), 1, 1);
			}
		});
		// Shared title bar: its text is set to the edit title.
		TextView tv_isa_title_bar = (TextView)findViewById(R.id.tv_isa_title_bar_title);
		tv_isa_title_bar.setText(R.string.edit);
	}
	
	/**
	 * Registers drag handling for the start and end handles. Each handle is clamped to the grey
	 * track and to the other handle.
	 */
	private void onTouch() {
		tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_start.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//限制滑动的左右，记录并显示左边的开始时间
				int action = event.getAction();
				// The limits are recomputed from the grey track on every event, rather than kept
				// from onCreate, when the views were not yet measured.
				selectLeftPositionLimit = (int)tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_backcolor.getX();
				selectRightPositionLimit = selectLeftPositionLimit + tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_backcolor.getWidth();
				halfIconLength = tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_start.getWidth()/2;
				int timeWidth = tv_fragment4_2c_timelapse_edit_2a_play_select_start_time.getWidth();
				endIconLeft = tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_end.getLeft();
				// Masking with 0xff drops pointer-index bits so the action compares cleanly. The
				// end-handle listener compares the raw value instead.
				switch (action&0xff) {
				case MotionEvent.ACTION_DOWN:	
					// Raw screen X is used because moving the view changes its local coordinates.
					// MOVE works from the difference to the last event.
					startIconLastX = (int)event.getRawX();
					lastY = (int)event.getRawY();
					break;
					
				case MotionEvent.ACTION_UP:	
					isTouch = true;
					break;
				
				case MotionEvent.ACTION_MOVE:
					// Example: last X 300 and now 312 give dx 12, so both edges of the handle
					// shift right by 12.
					int dx = (int)event.getRawX() - startIconLastX;
					int l = v.getLeft() + dx;
					int t = v.getTop();
					int r = v.getRight() + dx;
					int b = v.getBottom();

					// Keeps the handle centre from going left of the track start. With a left
					// limit of 100 and a half width of 20, l cannot drop below 80.
					if(l < selectLeftPositionLimit - halfIconLength){
						l = selectLeftPositionLimit - halfIconLength;
						r = l + v.getWidth();
					}
					
					// Keeps the handle centre from going right of the track end; the width of the
					// handle is preserved.
					if(r > selectRightPositionLimit + halfIconLength){
						r = selectRightPositionLimit + halfIconLength;
						l = r - v.getWidth();					
					}
					// Applied last, so it wins over the track clamp: the start handle's right edge
					// never passes the end handle's left edge.
					if(r > tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_end.getLeft()){
						r = tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_end.getLeft();
						l = r - v.getWidth();		
					
					}
					
					// Places the button directly. startIconLeft then feeds
					// getSelectedVideoStartInMillis.
					v.layout(l,t,r,b);
					startIconLeft = l;
					// The coloured area and its background begin at the handle centre. The start
					// label sits just right of the handle and keeps its measured width timeWidth.
					tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_color.setLeft(halfIconLength+ l);
					tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background.setLeft(halfIconLength+ l);
					tv_fragment4_2c_timelapse_edit_2a_play_select_start_time.setLeft(halfIconLength*2+l);
					tv_fragment4_2c_timelapse_edit_2a_play_select_start_time.setRight(l + timeWidth + halfIconLength*2);
					// The reference moves to the current position, so the next MOVE applies only
					// the new change.
					startIconLastX = (int)event.getRawX();
					lastY =  (int)event.getRawY();
					// Time values are recomputed through the handler, not inside the touch
					// callback.
					editHandler.sendEmptyMessage(ON_SELECTOR_MOVE);
					break;
				default:
					break;
				}
			
				// Returning false lets the ImageButton's own touch handling run as well.
				return false;
			}
		});
		// Mirrors the start handle, but moves the right edge of the selection and the end label.
		tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_end.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//限制滑动的左右
				int action = event.getAction();
				Log.i(TAG, "tv_edit_seekbar_selet_end_icon Touch:"+action);
				selectLeftPositionLimit = (int)tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_backcolor.getX();
				selectRightPositionLimit = selectLeftPositionLimit + tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_backcolor.getWidth();
				halfIconLength = tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_start.getWidth()/2;
				int timeWidth = tv_fragment4_2c_timelapse_edit_2a_play_select_end_time.getWidth();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					endIconLastX = (int)event.getRawX();
					lastY = (int)event.getRawY();
					System.out.println("down");
					break;
					
				case MotionEvent.ACTION_UP:	
					isTouch = true;
					System.out.println("up");
					break;
				
				case MotionEvent.ACTION_MOVE:
					int dx = (int)event.getRawX() - endIconLastX;
					int l = v.getLeft() + dx;
					System.out.println("v.getLeft()"+v.getLeft());
					System.out.println("dx"+dx);
					System.out.println("event.getRawX()"+event.getRawX());
					System.out.println("endIconLastX"+endIconLastX);
					int t = v.getTop();
					int r = v.getRight() + dx;
					int b = v.getBottom();

					// Clamps run in order: track start, then the start handle's right edge, then
					// track end. The last one applied wins when they conflict.
					if(l < selectLeftPositionLimit - halfIconLength){
						l = selectLeftPositionLimit - halfIconLength;
						r = l + v.getWidth();
					}
					
					if(l < tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_start.getRight()){
						l = tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_start.getRight();
						r = l+ v.getWidth();
					
					}
					
					if(r > selectRightPositionLimit + halfIconLength){
						r = selectRightPositionLimit + halfIconLength;
						l = r - v.getWidth();					
					}
					v.layout(l,t,r,b);
					endIconLeft = l;
					Log.i(TAG, "tv_edit_seekbar_selet_end_icon position:"+l+"  "+t+"  "+r+" "+b);
					// The selection ends at the handle centre. The end label is right-aligned just
					// left of the handle and keeps width timeWidth.
					tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_color.setRight(r-halfIconLength);
					tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background.setRight(r-halfIconLength);
					tv_fragment4_2c_timelapse_edit_2a_play_select_end_time.setRight(r-halfIconLength*2);
					tv_fragment4_2c_timelapse_edit_2a_play_select_end_time.setLeft(r-timeWidth-halfIconLength*2);
					endIconLastX = (int)event.getRawX();
					lastY =  (int)event.getRawY();
					Log.e(TAG, "endIconLastX"+endIconLastX);
					editHandler.sendEmptyMessage(ON_SELECTOR_MOVE);
					System.out.println("move");
					break;
				case MotionEvent.ACTION_CANCEL:
					System.out.println("cancel");
					break;
				default:
					break;
				}
			
				return false;
			}
		});
	
	}
	
	
	
	
	/**
	 * Formats milliseconds as mm:ss, rounding down to whole seconds. Example: 75000 gives 75 s,
	 * which is 1 minute and 15 seconds, so "01:15". Any value up to 1000 returns the fixed
	 * "00:01".
	 */
	private String getVideoDurationStr(int videoLengthInMills) {
		String ss = "00:01";
		if(videoLengthInMills > 1000){
			//毫秒
			int second = videoLengthInMills/1000;
			int minute = second/60;
			int secondReaminder = second - minute * 60;
			// Minutes below 10 get a leading zero. Past 99, all digits are printed, so the result
			// can be wider than mm:ss.
			String minuteStr = minute >= 0 && minute <=9? "0"+minute : ""+minute;
			String secondReminderStr = secondReaminder >= 0 && secondReaminder <=9? "0"+secondReaminder: ""+ secondReaminder;
			ss = minuteStr+":"+secondReminderStr;
		}
		return ss;

	}
	/**
	 * Created in a field initializer on the main thread, so its messages are handled on the UI
	 * thread and may touch views.
	 */
	Handler editHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, " editHandler  recieve msg"+msg.what);
			switch(msg.what){
			// A handle moved: playback pauses, the progress bar hides and the play icon returns.
			// The selected times are then recomputed from the handle positions.
			case ON_SELECTOR_MOVE:
				// left must be read before resetLayout, which positions the selection container
				// from it.
				right = tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_color.getRight();
				left= tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_color.getLeft();
				layoutWidth =tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area.getWidth();
				iv_fragment4_2c_timelapse_edit_2a_play_icon.setVisibility(View.VISIBLE);
				iv_fragment4_2c_timelapse_edit_2a_play_icon2.setVisibility(View.INVISIBLE);
				tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area.setVisibility(View.INVISIBLE);
				tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background.setVisibility(View.INVISIBLE);
				vv_fragment4_2c_timelapse_edit_2a_playview.pause();	
				// These read startIconLeft and endIconLeft, which the touch listeners set just
				// before posting.
				selectVideoStartPstInMills = getSelectedVideoStartInMillis();
				selectVideoEndPstInMills = getSelectedVideoEndInMillis();
				selectVideoDurationInMills = getSelectedVideoLengthInMills();
				selectTouchInMills = getTouchVideoInMillis();
				resetLayout();

				//在选块框滑动的时候用到
				tv_fragment4_2c_timelapse_edit_2a_play_select_start_time.setText(getVideoDurationStr(selectVideoStartPstInMills));
				tv_fragment4_2c_timelapse_edit_2a_play_select_end_time.setText(getVideoDurationStr(selectVideoEndPstInMills));
				// Both ends are cut to tenths before subtracting. Example: 36050 and 12030 become
				// 360 and 120, giving 24000 ms, shown as "00:24".
				tv_fragment4_2c_timelapse_edit_2a_video_length_num.setText(getVideoDurationStr((selectVideoEndPstInMills/100-selectVideoStartPstInMills/100)*100));
				break;
			case CONVERT_SELECTED_VIDEO:
				Log.e(TAG, "EditHandler"+msg.arg1);
				// Start of a cut: the loading layer shows with a spinning image, and the play icon
				// hides so no second cut can be started.
				if(msg.arg1 == CONVERT_START){
					rl_fragment4_2c_timelapse_edit_2a_play_view_loading.setVisibility(View.VISIBLE);
					rl_fragment4_2c_timelapse_edit_2a_play_view_loading_picture.setVisibility(View.VISIBLE);
					iv_fragment4_2c_timelapse_edit_2a_play_icon.setVisibility(View.INVISIBLE);
		            animation = AnimationUtils.loadAnimation(Edit.this, R.anim.rotate_clock);
		            iv_fragment4_2c_timelapse_edit_2a_play_view_loading1.setAnimation(animation);  
		            animation.start();  
				}else if(msg.arg1 == CONVERT_END){
					// Holds the main thread for 1.5 s before checking the output file.
					SystemClock.sleep(1500);
					// The result is the file named in convertSelectedVideo.
					if(editMp4file == null || !editMp4file.exists()){  
						Log.i(TAG," editHandler editMp4file  not exist");
						rl_fragment4_2c_timelapse_edit_2a_play_view_loading.setVisibility(View.INVISIBLE);
						rl_fragment4_2c_timelapse_edit_2a_play_view_loading_picture.setVisibility(View.INVISIBLE);
						iv_fragment4_2c_timelapse_edit_2a_play_icon.setVisibility(View.VISIBLE);
						animation.cancel();
						// No output: the loading layer is removed and the play icon restored.
						// animation is never null here, because CONVERT_START is sent earlier from
						// the same thread and is handled first.
						break;
					}
					Log.i(TAG," editHandler 转换截取的视频结束");
					rl_fragment4_2c_timelapse_edit_2a_play_view_loading.setVisibility(View.INVISIBLE);
					rl_fragment4_2c_timelapse_edit_2a_play_view_loading_picture.setVisibility(View.INVISIBLE);
					animation.cancel();
					// isConvertFinish separates a preview cut from a save cut started by Done.
					if(isConvertFinish != 1){
						vv_fragment4_2c_timelapse_edit_2a_playview.setVideoPath(editMp4file.getPath());
						vv_fragment4_2c_timelapse_edit_2a_playview.start();
						iv_fragment4_2c_timelapse_edit_2a_play_icon.setVisibility(View.INVISIBLE);
						iv_fragment4_2c_timelapse_edit_2a_play_icon2.setVisibility(View.INVISIBLE);
						tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area.setVisibility(View.VISIBLE);
						tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background.setVisibility(View.VISIBLE);
						// Starts the 500 ms polling that grows the progress bar while the cut clip
						// plays.
						updateProgressRunnable.run();
					}else{
						copyAndCreateTimlapseVideo();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the player's current position as the start label and the full clip length as the end
	 * label.
	 */
	private MediaPlayer.OnPreparedListener onpreparedlistener = new MediaPlayer.OnPreparedListener() {  
		
        @Override  
        public void onPrepared(MediaPlayer mp) {  

        	videoLegthInMillis = Edit.videoDurtion;
            tv_fragment4_2c_timelapse_edit_2a_play_select_start_time.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_edit_2a_playview.getCurrentPosition()));
    		//左边的结束的时间
    		tv_fragment4_2c_timelapse_edit_2a_play_select_end_time.setText(getVideoDurationStr(videoDurtion));
        }  
    };  
	
	/**
	 * 获取选择的视频的开始的时间，单位毫秒
	 */
	private int getSelectedVideoStartInMillis() {
		// Position of the handle centre along the track, as a fraction of the clip. Example:
		// limits 100 and 600, half width 20, left edge 180: (180+20−100)/500 = 0.2, so 12000 ms of
		// a 60000 ms clip.
		float percentage = (float) (startIconLeft+halfIconLength-selectLeftPositionLimit) / (selectRightPositionLimit - selectLeftPositionLimit);
		return (int) (videoDurtion * percentage);
	}
	
	/**
	 * 获取选择的视频的结束的时间，单位毫秒
	 */
	private int getSelectedVideoEndInMillis() {
		// Same mapping for the end handle: a left edge of 380 gives (400−100)/500 = 0.6, which is
		// 36000 ms.
		float percentage = (float) (endIconLeft+halfIconLength-selectLeftPositionLimit) / (selectRightPositionLimit - selectLeftPositionLimit);
		return (int) (videoDurtion * percentage);
	}
	
	private int getTouchVideoInMillis() {
	
		// Scales the gap between the two handles' left edges. Since both handles have the same
		// width, this equals end minus start: (380−180)/500 × 60000 = 24000 ms.
		float percentage = (float)(endIconLeft - startIconLeft) / (selectRightPositionLimit - selectLeftPositionLimit);
		return (int) (videoDurtion * percentage);
	}
	
	/**
	 * 获取选择的视频的长度，单位毫秒
	 */
	private int getSelectedVideoLengthInMills() {
		// Same formula as getTouchVideoInMillis. This value is the one that gates the play and
		// Done buttons.
		float percentage = (float)(endIconLeft - startIconLeft) / (selectRightPositionLimit - selectLeftPositionLimit);
		return (int) (videoDurtion * percentage);
	}
	
	/**
	 * Same formula again.
	 */
	private int getSelectedVideoLengthInMills_UI() {
		float percentage = (float)(endIconLeft - startIconLeft) / (selectRightPositionLimit - selectLeftPositionLimit);
		return (int) (videoDurtion * percentage);
	}

	//每500毫秒更新一次播放进度
	Handler updateProgressHandler = new Handler();
	/**
	 * Polls the player and grows the progress bar with the playback position. It reschedules
	 * itself every 500 ms until onDestroy removes it.
	 */
	Runnable updateProgressRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Clears any pending copy first. Calling run() from both the play path and the replay
			// path then leaves a single schedule instead of stacking them.
			updateProgressHandler.removeCallbacks(this);
			if(vv_fragment4_2c_timelapse_edit_2a_playview.isPlaying()){
				// Full width equals the width resetLayout gives the selection container. Example:
				// background 300 and half width 20 give 300−40+40/3 = 273, because integer
				// division makes 13.
				setProgress(tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area,tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background.getWidth()-halfIconLength*2+halfIconLength*2/3,vv_fragment4_2c_timelapse_edit_2a_playview.getCurrentPosition(),vv_fragment4_2c_timelapse_edit_2a_playview.getDuration());
			}
			updateProgressHandler.postDelayed(updateProgressRunnable, 500);
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the 500 ms loop, so it does not keep firing after the activity is gone.
		updateProgressHandler.removeCallbacks(updateProgressRunnable);
		super.onDestroy();
	}

	/**
	 * Wires the back, Done, play and replay buttons.
	 */
	private void onClick() {
		//左上角按钮（返回）
		findViewById(R.id.iv_isa_title_bar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		//完成按钮
		tv_fragment4_2c_timelapse_edit_2a_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The temporary folder must exist before ffmpeg writes the cut file into it.
				File fl = new File(String.valueOf(C.rootPath) + "/TemporaryTimelapseFiles" );
				if(!fl.exists()){
					fl.mkdirs();
				}
				// isTouch true means the selection may have changed since the last preview, so a
				// fresh cut is made. Otherwise the preview clip is saved as it is.
				if(isTouch){
					// The length is set only by ON_SELECTOR_MOVE, so it stays 0 until a handle has
					// been dragged.
					if(selectVideoDurationInMills> 1000){
						if(originalMp4File != null){
							if(originalMp4File.exists()){
								System.out.println("进入1");
								// Marks this cut as a save. CONVERT_END then calls
								// copyAndCreateTimlapseVideo instead of playing the clip.
								isConvertFinish = 1;
								convertSelectedVideo(convertSelectAndRecoverCmd,getCommandTimeFormatStr(selectVideoStartPstInMills),getCommandTimeFormatStr(selectVideoDurationInMills));
							}
						}
					}else if(selectVideoDurationInMills == 0){
						System.out.println("进入2");
						Toast.makeText(Edit.this, "未截选视频", 0).show();
					}else{
						System.out.println("进入3");
						Toast.makeText(Edit.this, "截选的视频太短啦", 0).show();
					}
				}else{
					System.out.println("进入4");
					// Saves editMp4file, the clip cut for the last preview.
					copyAndCreateTimlapseVideo();
				}
			}
		});

		//中间的播放按钮
		iv_fragment4_2c_timelapse_edit_2a_play_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vv_fragment4_2c_timelapse_edit_2a_playview.setBackgroundDrawable(null);
				// Requires more than one second selected. Then the segment is cut and played; the
				// clip comes back through CONVERT_END.
				if(selectVideoDurationInMills > 1000){
					// Marks the preview clip as current, so Done can reuse it until a handle is
					// released again.
					isTouch = false;
					File f = new File( String.valueOf(C.rootPath) + "/TemporaryTimelapseFiles" );
					if(!f.exists()){
						f.mkdirs();
					}
	
					convertSelectedVideo(convertSelectAndRecoverCmd,getCommandTimeFormatStr(selectVideoStartPstInMills),getCommandTimeFormatStr(selectVideoDurationInMills));
				
				}else{
					Toast.makeText(Edit.this, "截选的视频太短啦", 0).show();
				}
				
			}
		});
		
		//重新播放
		iv_fragment4_2c_timelapse_edit_2a_play_icon2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the loaded clip again and restarts progress polling.
				vv_fragment4_2c_timelapse_edit_2a_playview.setBackgroundDrawable(null);
				tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area.setVisibility(View.VISIBLE);
				tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background.setVisibility(View.VISIBLE);
				iv_fragment4_2c_timelapse_edit_2a_play_icon2.setVisibility(View.INVISIBLE);
				vv_fragment4_2c_timelapse_edit_2a_playview.start();
				updateProgressRunnable.run();
				
			
			}
		});
	}



	
	/**
	 * Cuts the selected segment of originalMp4File into a new file and reports progress to
	 * editHandler.
	 */
	private void convertSelectedVideo(String cmd,String startTimeInCommandFormat,String durationInCommandFormat) {
		convertTimes++;
		Log.e(TAG, " convertSelectedVideo 第 "+convertTimes+"次转换");
		// The name is the current time in milliseconds, so each call makes a new file, and earlier
		// temporary clips stay in the folder.
		editMp4file = new File(String.valueOf(C.rootPath)+"/TemporaryTimelapseFiles/"+System.currentTimeMillis()+"."+"mp4");
		// Fills the placeholders as start, input path, duration and output path, matching the
		// order in the command templates.
		String convertCommand = String.format(cmd,startTimeInCommandFormat,originalMp4File.getPath(),durationInCommandFormat,editMp4file.getPath());
		Log.e(TAG, " convertSelectedVideo 开始转换选取的文件    "+originalMp4File.getPath());
		exectCommand(convertCommand,editHandler,CONVERT_SELECTED_VIDEO);
	}
	
	/**
	 * Runs an ffmpeg command line through Media.ffmpegcore on a new thread. handler receives
	 * messageID twice: arg1 CONVERT_START before the run and CONVERT_END after it.
	 */
	private void exectCommand(String command,final Handler handler,final int messageID) {
		Log.i(TAG, " exectCommand  command:"+command);
		
		// Splitting on single spaces means file paths must not contain spaces, since each space
		// starts a new argument.
		String []  argv = command.split(" ");
		final Integer argc = argv.length;
		Log.i(TAG, " exectCommand  length="+argc);
		for(String str : argv){
			Log.i(TAG, " exectCommand "+str);
		}
		
		final String[] finalArgv = argv;
		new Thread(){
			@Override
			public void run() {
				Log.i(TAG, " exectCommand  ffmpegcore start="+ System.currentTimeMillis() );
				Message msg1 = new Message();
				msg1.what = messageID;
				msg1.arg1 = CONVERT_START;
				handler.sendMessage(msg1);
				// The return value is only logged. Success is judged later, by whether the output
				// file exists.
				Log.i(TAG, " exectCommand  ffmpegcore return="+ Media.ffmpegcore(argc, finalArgv));
				Log.i(TAG, " exectCommand  ffmpegcore end="+ System.currentTimeMillis() );
				Message msg2 = new Message();
				msg2.what = messageID;
				msg2.arg1 = CONVERT_END;
				handler.sendMessage(msg2);
			}
		}.start();
		
	}
	
	/**
	 * Removes the temporary cut folder and everything in it. delete does nothing for a path that
	 * is neither a file nor a directory.
	 */
	private void deleteTemporaryTimelapseFiles() {
		File file = new File(String.valueOf(C.rootPath) + "/TemporaryTimelapseFiles");
		if (file != null || file.exists()) {
			delete(file);
		}
	}
	/**
	 * Formats milliseconds as h:m:s for ffmpeg, rounding down to whole seconds. Example: 3723000
	 * gives 3723 s, so hour 1, minute 2, second 3, which is "01:02:03". Any value up to 1000
	 * returns "00:00:00".
	 */
	private String getCommandTimeFormatStr(int videoLengthInMills) {
		String ss = "00:00:00";
		if(videoLengthInMills > 1000){
			//毫秒
			int second = videoLengthInMills/1000;
			int hour = second/3600;
			int minute = (second - hour * 3600)/60;
			int secondReaminder = second - hour * 3600 - minute * 60;
			// Padding applies only to values from 1 to 9, so a zero stays one digit. Example:
			// 60000 gives "0:01:0".
			String hourStr = hour > 0 && hour <=9? "0"+hour : ""+hour;
			String minuteStr = minute > 0 && minute <=9? "0"+minute : ""+minute;
			String secondReminderStr = secondReaminder > 0 && secondReaminder <=9? "0"+secondReaminder: ""+ secondReaminder;
			return hourStr+":"+minuteStr+":"+secondReminderStr;
		} 
		return ss;
	}
	
	/**
	 * Returns the most recently modified file in Path whose name ends with Type, or null if none
	 * matches. Path must name a directory, since listFiles returns null otherwise.
	 */
	public File getNowVideoFile(String Path,String Type){  //取目录中最新修改的指定类型文件
        File dirs=new File(Path); 
        File files[]=dirs.listFiles();
        File tempfile = null; 
        File LastMp4File = null;
        if(files.length==0)   //目录为空
            LastMp4File = null;
        else{
        	if(files.length==1){  //目录里只有一个文件
        		if(files[0].getName().endsWith(Type)){
        			LastMp4File = files[0];
        		}
        	}else {
        		for(File file:files){
        			tempfile = file;      			  			
            		if(tempfile.getName().endsWith(Type)){   			
            			if(LastMp4File == null)
            				LastMp4File = tempfile;
            			else{
            				// Only a strictly newer time replaces the current pick, so on a tie
            				// the file listed first is kept.
            				if(tempfile.lastModified()>LastMp4File.lastModified()){
            					LastMp4File = tempfile;
            				}
            			}           			
            		}  
                }	
        	}
        }           
        return LastMp4File;    //返回最新的视频
    }	
	/**
	 * Sets the view's width to current/total of totalWidth. Example: 30000 of 60000 at 273 px
	 * gives 136. The view's LayoutParams must be RelativeLayout.LayoutParams, or the cast fails.
	 */
	private void setProgress(TextView textView, int totalWidth, int current, int total) {
		float percentage = (float)current/total;
		Log.i(TAG, "setProgress percentage="+percentage);
		int width = (int) (percentage * totalWidth);
		Log.i(TAG, "setProgress width="+width);
		// With total 0, the float division gives NaN or infinity, which the int cast turns into 0
		// or Integer.MAX_VALUE.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
		lp.width = width;
		textView.setLayoutParams(lp);
		textView.requestLayout();
	}
	/**
	 * Writes the bitmap as JPEG at full quality to filename and returns what compress reports.
	 */
	private boolean saveBitmap2file(Bitmap bmp, String filename) {  
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;  
		int quality = 100;  
		OutputStream stream = null;  
		try  
		{  
		stream = new FileOutputStream(filename);  
		}  
		catch (FileNotFoundException e)  
		{  
		e.printStackTrace();  
		}  
		return bmp.compress(format, quality, stream);  
		}

	//存储编辑后的视频
		private void copyAndCreateTimlapseVideo() {
			// Works only if the cut clip exists. A frame of it becomes a thumbnail, and the clip
			// is moved into the folder of a new task.
			if(editMp4file.exists()){
				finalMp4file = editMp4file;
				MediaMetadataRetriever media = new MediaMetadataRetriever();
				media.setDataSource(finalMp4file.getPath());
				Bitmap bitmap = media.getFrameAtTime();
					
				// One task element spanning the whole day, 0:00 to 23:59.
				int h1_start = 0;
				int m1_start = 0;
				int h1_end = 23;
				int m1_end = 59;
				//构造timelapse任务元素列表
				TimelapseTaskElement tlte1 = new TimelapseTaskElement(h1_start,m1_start,h1_end,m1_end);
				ArrayList<TimelapseTaskElement> tlte = new ArrayList<TimelapseTaskElement>();
				tlte.add(tlte1);
					
				// Example for the range below: with a selection ending at 12000 ms, the start is
				// now−17 s and the end now−5 s. Both are shifted by the task timezone in seconds.
				long currentTimeInSec = System.currentTimeMillis()/1000;//获取系统秒
				// The new task takes the current camera MAC, an empty name and the creation time
				// in seconds. The picture intervals and timezone come from tlt.
				TimelapseTask tt =new TimelapseTask(C.currentCameraMac, "", 
						currentTimeInSec,
						tlte, 
						currentTimeInSec - 5 - selectVideoEndPstInMills/1000 + tlt.getTimezoneInMinutes()*60,
						currentTimeInSec - 5 + tlt.getTimezoneInMinutes()*60,
						tlt.getIntervalToTakePicture(),
						tlt.getIntervalToTakePictureWhenPIRTriggered(),tlt.getTimezoneInMinutes());
					
					
					
				tt.createLocalFolder(true,true);			
				tt.getVideoPath(this);
					
				String finalmp4Stirng = "Time_Lapse_by_XiaoFang";
				// Target path of the saved clip, inside the new task's video folder.
				File f = new File(tt.getVideoPath(this)+"/"+finalmp4Stirng+"."+"mp4");

				long time = System.currentTimeMillis();
				Calendar mCalendar = Calendar.getInstance();
				mCalendar.setTimeInMillis(time);
				int Year = mCalendar.get(Calendar.YEAR);
				int Month = mCalendar.get(Calendar.MONTH) + 1;
				int Day = mCalendar.get(Calendar.DAY_OF_MONTH);
				int Hour = mCalendar.get(Calendar.HOUR_OF_DAY);
				int Minute = mCalendar.get(Calendar.MINUTE);
				int Second = mCalendar.get(Calendar.SECOND);
				// Year, month and day are added as integers. Hour, minute and second follow a
				// string, so they are joined as text: 9, 5 and 7 give "957".
				String name = (Year + Month + Day) + "_" + Hour + Minute + Second + ".jpg";
				// The picture goes into a pic folder next to the video folder, two levels above
				// the clip file.
				String picName = f.getParentFile().getParentFile().getPath()+"/pic/"+name;
				if (bitmap != null) {
					saveBitmap2file(bitmap,new File(picName).getPath());
				}
				//将视频移动到任务目录
				finalMp4file.renameTo(f);
				//跳转到相册
				GalleryPage.type = 0;
				
				// GalleryPage.type is set before the gallery starts, and this activity then
				// finishes.
				startActivity(new Intent(this, GalleryPage.class));
				finish();
			}	 
		}
		/**
		 * 删除文件
		 * @param file
		 */
	public void delete(File file) {
		// Deletes files directly. A directory is emptied depth-first before it is deleted itself,
		// and an empty directory is deleted at once.
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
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
	 * Resizes and moves the selection container so it follows the coloured bar. The new width
	 * matches the width used by the progress polling.
	 */
	private void resetLayout() {

		// Example: half width 20 and left 200 give a left margin of 200+20−20/3 = 214, and the
		// container is centred vertically.
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background.getWidth()-halfIconLength*2+halfIconLength*2/3, tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background.getHeight());//创建布局参数
		layoutParams.leftMargin =left+halfIconLength-halfIconLength/3;  
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ll_fragment4_2c_timelapse_edit_2a_seekbar_selet_area.setLayoutParams(layoutParams);//重新设置布局参数  
		ll_fragment4_2c_timelapse_edit_2a_seekbar_selet_area.requestLayout();// 重新加载布局
		System.out.println("halfIconLength"+halfIconLength);
	}
	
}
