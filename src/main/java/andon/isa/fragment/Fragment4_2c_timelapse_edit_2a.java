/*
 * Lets the user trim an MP4 by dragging a start handle and an end handle along a bar, preview the
 * trimmed part, and save it as a new time-lapse task. Each handle move clamps the handle, moves
 * the coloured selection and the time labels, then posts ON_SELECTOR_MOVE so editHandler turns the
 * handle positions into a start and a length in milliseconds, scaled by videoDurtion. Tapping play
 * or done cuts that range with ffmpeg on a worker thread, which reports CONVERT_START and then
 * CONVERT_END back to editHandler. The static fields mp4Video, ss, videoDurtion and camerainfo
 * must be set before the view is created, because init and copyAndCreateTimlapseVideo read them.
 * The flags isTouch and isConvertFinish are shared by the touch listeners, the click listeners and
 * editHandler; they decide whether done reuses the last preview cut and whether a finished cut is
 * played or saved.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.database.TimelapseTask;
import andon.isa.database.TimelapseTaskElement;
import andon.isa.util.FragmentFactory;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import fx.Media;

import iSA.common.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class Fragment4_2c_timelapse_edit_2a extends Fragment {

	private static final String TAG="fragment4_2c_timelapse_edit_2a ";
	private Handler uiHandler;
	private MediaPlayer mp;
	private View fragment4_2c_timelapse_edit_2a;
	/**
	 * Fragment name that goBack passes to FragmentFactory when leaving this screen.
	 */
	public static String fromPage = "Fragment4_2c_timelapse_play_video";
	private String convertcmd = "ffmpeg -y -i %1$s -vcodec copy %2$s";
	private String convertSelectcmd = "ffmpeg -ss %1$s -i %2$s -vcodec copy -t %3$s %4$s";
	/**
	 * Template filled by convertSelectedVideo in this order: %1$s start time, %2$s input path,
	 * %3$s duration, %4$s output path. -ss before -i seeks the input, -y overwrites an existing
	 * output, -vcodec copy copies the video stream without re-encoding, and -t limits the output
	 * length.
	 */
	private String convertSelectAndRecoverCmd = "ffmpeg -ss %1$s -y -i %2$s -vcodec copy -t %3$s %4$s";
	/**
	 * Must be set before the view is created: init copies it into originalMp4File, and goBack
	 * hands it back to the play-video fragment.
	 */
	public static File mp4Video;
	public static File originalMp4File; // 需要编辑的视频文件
	public static File editMp4file; // 编辑过的视频文件，时间戳会有变化
	/**
	 * Takes the value of editMp4file in copyAndCreateTimlapseVideo just before that file is
	 * renamed into the new task's folder.
	 */
	public static File finalMp4file;
	private Button bt_fragment4_2c_timelapse_edit_2a_back;
	private ImageView iv_fragment4_2c_timelapse_edit_2a_play_icon;
	private ImageView iv_fragment4_2c_timelapse_edit_2a_play_icon2;
	private ImageView iv_fragment4_2c_timelapse_edit_2a_play_view_loading1;
	private RelativeLayout rl_fragment4_2c_timelapse_edit_2a_play_view;
	private RelativeLayout rl_fragment4_2c_timelapse_edit_2a_play_view2;
	private Rlayout rl_fragment4_2c_timelapse_edit_2a_play_view_loading;
	private Rlayout rl_fragment4_2c_timelapse_edit_2a_play_view_loading_picture;
	private RelativeLayout rl_fragment4_2c_timelapse_edit_2a_play_processbar;
	private TextView tv_fragment4_2c_timelapse_edit_2a_back;
	private TextView tv_fragment4_2c_timelapse_edit_2a_done;
	private TextView tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area;
	private TextView tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_color;
	private ImageButton tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_start;
	private ImageButton tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_end;
	private TextView tv_fragment4_2c_timelapse_edit_2a_play_select_start_time;
	private TextView tv_fragment4_2c_timelapse_edit_2a_video_length_num;
	private TextView tv_fragment4_2c_timelapse_edit_2a_play_select_end_time;
	private TextView tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background;
	private TextView tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_backcolor;
	private TextView tv_fragment4_2c_timelapse_edit_2a_title;
	private TextView tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background_right_green;
	private LinearLayout ll_fragment4_2c_timelapse_edit_2a_seekbar_selet_area;
	private VideoView vv_fragment4_2c_timelapse_edit_2a_playview;
	
	private int selectLeftPositionLimit = 0; // 红色可滑动的范围的起点
	private int selectRightPositionLimit = 0; // 红色可滑动的范围的终
	private int selectVideoStartPstInMills = 0; // 当前选择的视频的起始位置
	private int selectVideoEndPstInMills = 0; // 当前选择的视频的终止位置
	private int selectVideoDurationInMills = 0; // 当前选择的视频的长度
	private int selectTouchInMills = 0; // 当前选择的视频的长度
	/**
	 * Raw screen X of the previous event for each handle; every ACTION_MOVE takes dx from it and
	 * then stores the new X, so a drag moves the handle in small steps.
	 */
	private int startIconLastX = 0;
	private int endIconLastX = 0;
	private int lastY = 0;
	private int halfIconLength = 0; // 部件宽度的一半
	/**
	 * Left edges of the handles in parent coordinates, as last laid out; they stay 0 until they
	 * are set by a drag, or for endIconLeft by any start-handle touch.
	 */
	private int startIconLeft = 0;
	private int endIconLeft = 0;
	private int videoLegthInMillis = 0;
	/**
	 * Bounds of the coloured selection view, captured in ON_SELECTOR_MOVE; resetLayout reads left.
	 * The touch listeners declare locals with the same names, which hide these fields.
	 */
	private int left=0;
	private int right=0;
	private int layoutWidth=0;
	private int pvLeft=0;
	private int tvWidth=0;//起点和终点时间显示的宽度
	/**
	 * Static, so the count logged by convertSelectedVideo keeps rising across instances of this
	 * fragment.
	 */
	private static int convertTimes = 0;
	/**
	 * Set to 1 by the done button; when it is 1, editHandler saves the finished cut instead of
	 * playing it.
	 */
	private int isConvertFinish=0;
	private int pvWidth=0,pvHeight=0;
	private int needReset=0;
	/**
	 * True at start and after ACTION_UP on either handle, false after play starts a cut; done with
	 * false reuses editMp4file instead of cutting again.
	 */
	private boolean isTouch=true;
	private Animation animation;
	
	private static final int CHANGE_PLAY_START_TIME = 26040;
	private static final int ON_SELECTOR_MOVE = 26045;
	/**
	 * Used as msg.what for conversion messages; arg1 then carries CONVERT_START or CONVERT_END.
	 */
	private static final int CONVERT_SELECTED_VIDEO = 26042; // 转换选中的视频

	private static final int CONVERT_START = 26043;
	private static final int CONVERT_END = 26044;
	private static final int REFELSH_UI = 26047;

	protected static String ss;
	/**
	 * Full video length in milliseconds; every handle-to-time conversion scales by it.
	 */
	protected static int videoDurtion;
	/**
	 * Supplies the camera MAC for the TimelapseTask built in copyAndCreateTimlapseVideo.
	 */
	protected static CameraInfo camerainfo;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 3, "fragment4_2c_timelapse_edit_2a");
		fragment4_2c_timelapse_edit_2a = inflater.inflate(R.layout.fragment4_2c_timelapse_edit_2a, container, false);
		((Act_HomePage) getActivity()).clearAndchosenSelection(3);
		((Act_HomePage) getActivity()).setslideMenuEnable(true);
		// 8 is View.GONE, so this activity view is taken out of the layout while the editor is
		// shown.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(8);
		// init must run before onTouch and onClick, because both attach listeners to views that
		// init looks up.
		init();
		onTouch();
		onClick();
		return fragment4_2c_timelapse_edit_2a;
	}

	private void init(){
		ll_fragment4_2c_timelapse_edit_2a_seekbar_selet_area = (LinearLayout) fragment4_2c_timelapse_edit_2a.findViewById(R.id.ll_fragment4_2c_timelapse_edit_2a_seekbar_selet_area);
    	rl_fragment4_2c_timelapse_edit_2a_play_view = (RelativeLayout) fragment4_2c_timelapse_edit_2a.findViewById(R.id.rl_fragment4_2c_timelapse_edit_2a_play_view);
    	rl_fragment4_2c_timelapse_edit_2a_play_view_loading = (Rlayout) fragment4_2c_timelapse_edit_2a.findViewById(R.id.rl_fragment4_2c_timelapse_edit_2a_play_view_loading);
    	rl_fragment4_2c_timelapse_edit_2a_play_view_loading_picture = (Rlayout) fragment4_2c_timelapse_edit_2a.findViewById(R.id.rl_fragment4_2c_timelapse_edit_2a_play_view_loading_picture);
    	iv_fragment4_2c_timelapse_edit_2a_play_view_loading1 = (ImageView) fragment4_2c_timelapse_edit_2a.findViewById(R.id.iv_fragment4_2c_timelapse_edit_2a_play_view_loading1);
    	bt_fragment4_2c_timelapse_edit_2a_back = (Button) fragment4_2c_timelapse_edit_2a.findViewById(R.id.bt_fragment4_2c_timelapse_edit_2a_back);
    	tv_fragment4_2c_timelapse_edit_2a_back = (TextView) fragment4_2c_timelapse_edit_2a.findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_back);
    	tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_color = (TextView) fragment4_2c_timelapse_edit_2a.findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_color);
    	tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area = (TextView) fragment4_2c_timelapse_edit_2a.findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area);
    	tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_start = (ImageButton) fragment4_2c_timelapse_edit_2a.findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_start);
    	tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_end = (ImageButton) fragment4_2c_timelapse_edit_2a.findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_end);
    	tv_fragment4_2c_timelapse_edit_2a_play_select_start_time = (TextView) fragment4_2c_timelapse_edit_2a.findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_play_select_start_time);
    	tv_fragment4_2c_timelapse_edit_2a_play_select_end_time = (TextView) fragment4_2c_timelapse_edit_2a.findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_play_select_end_time);
    	vv_fragment4_2c_timelapse_edit_2a_playview = (VideoView) fragment4_2c_timelapse_edit_2a.findViewById(R.id.vv_fragment4_2c_timelapse_edit_2a_playview);
    	tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background_right_green = (TextView) fragment4_2c_timelapse_edit_2a.findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background_right_green);
    	tv_fragment4_2c_timelapse_edit_2a_done = (TextView) fragment4_2c_timelapse_edit_2a.findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_done);
    	rl_fragment4_2c_timelapse_edit_2a_play_processbar = (RelativeLayout) fragment4_2c_timelapse_edit_2a.findViewById(R.id.rl_fragment4_2c_timelapse_edit_2a_play_processbar);
    	tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_backcolor = (TextView) fragment4_2c_timelapse_edit_2a.findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_backcolor);
    	tv_fragment4_2c_timelapse_edit_2a_video_length_num = (TextView) fragment4_2c_timelapse_edit_2a.findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_video_length_num);
    	iv_fragment4_2c_timelapse_edit_2a_play_icon2 = (ImageView) fragment4_2c_timelapse_edit_2a.findViewById(R.id.iv_fragment4_2c_timelapse_edit_2a_play_icon2);
    	iv_fragment4_2c_timelapse_edit_2a_play_icon = (ImageView) fragment4_2c_timelapse_edit_2a.findViewById(R.id.iv_fragment4_2c_timelapse_edit_2a_play_icon);
    	tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background = (TextView) fragment4_2c_timelapse_edit_2a.findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background);
    	tv_fragment4_2c_timelapse_edit_2a_title = (TextView) fragment4_2c_timelapse_edit_2a.findViewById(R.id.tv_fragment4_2c_timelapse_edit_2a_title);
    	rl_fragment4_2c_timelapse_edit_2a_play_view2 = (RelativeLayout) fragment4_2c_timelapse_edit_2a.findViewById(R.id.rl_fragment4_2c_timelapse_edit_2a_play_view2);
    	tv_fragment4_2c_timelapse_edit_2a_title.setText(ss);
		originalMp4File = mp4Video;
    	
		// Before the first layout pass getWidth returns 0, so this is usually 0 here; both touch
		// listeners recompute it on every event.
		halfIconLength = tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_start.getWidth() / 2;
		vv_fragment4_2c_timelapse_edit_2a_playview.setVideoPath(originalMp4File.getPath());
		// Both labels start at the full length, as if the whole video were selected, but
		// selectVideoDurationInMills stays 0 until a handle moves.
		tv_fragment4_2c_timelapse_edit_2a_play_select_end_time.setText(getVideoDurationStr(videoDurtion));
		tv_fragment4_2c_timelapse_edit_2a_video_length_num.setText(getVideoDurationStr(videoDurtion));
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		media.setDataSource(originalMp4File.getPath());
		// Frame taken with MediaMetadataRetriever and set as the VideoView background, so an image
		// shows before playback; both play icons clear it.
		Bitmap bitmap = media.getFrameAtTime();
		Drawable drawable = new BitmapDrawable(bitmap);
		vv_fragment4_2c_timelapse_edit_2a_playview.setBackgroundDrawable(drawable);
		vv_fragment4_2c_timelapse_edit_2a_playview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer arg0) {
				getVideoDurationStr(videoDurtion);

				// At the end of playback the resume icon replaces the play icon.
				iv_fragment4_2c_timelapse_edit_2a_play_icon2.setVisibility(View.VISIBLE);
				iv_fragment4_2c_timelapse_edit_2a_play_icon.setVisibility(View.INVISIBLE);
				// currentPst 1 and duration 1 give a percentage of 1, so the progress bar fills
				// the whole background width.
				setProgress(tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area,
						tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background.getWidth(), 1, 1);
			}
		});
		
	}
		
	private void onTouch(){
		tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_start.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Limits are read from the backcolor track on every event. The handle's centre may
				// travel from selectLeftPositionLimit to selectRightPositionLimit, so its left
				// edge may go halfIconLength past each limit.
				selectLeftPositionLimit = (int) tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_backcolor.getX();
				selectRightPositionLimit = selectLeftPositionLimit + tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_backcolor.getWidth();
				halfIconLength = tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_start.getWidth() / 2;
				int timeWidth=tv_fragment4_2c_timelapse_edit_2a_play_select_start_time.getWidth();
				// Refreshed here so getSelectedVideoLengthInMills uses the end handle's real
				// position even if the end handle was never dragged.
				endIconLeft = tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_end.getLeft();
				// Masking removes the pointer-index bits; the end-handle listener switches on the
				// raw action instead.
				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					startIconLastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					// Marks that the selection may differ from the last preview, so done has to
					// cut again.
					isTouch = true;
					break;
				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX() - startIconLastX; // X方向下，Icon的偏移量

					int left = v.getLeft() + dx; // 当起始为0时，左边界的位置
					int top = v.getTop();
					int right = v.getRight() + dx;
					int bottom = v.getBottom();

					// Example: track at x 100 and 400 wide with halfIconLength 20 keeps left at 80
					// or more and right at 520 or less. The end-icon check runs last, so it wins:
					// with the end icon's left at 300, right is capped at 300.
					if (left < selectLeftPositionLimit - halfIconLength)// 如果小于左边界
					{
						left = selectLeftPositionLimit - halfIconLength;
						right = left + v.getWidth();
					}
					if (right > selectRightPositionLimit + halfIconLength) // 如果大于右边界
					{
						right = selectRightPositionLimit + halfIconLength;
						left = right - v.getWidth();
					}
					// 不能越过终点Icon
					if(right>tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_end.getLeft()){
						right=tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_end.getLeft();
						left=right- v.getWidth();
					}
					// 上述判断解决了Icon拖动越界的问题
					v.layout(left, top, right, bottom);
					startIconLeft = left;
					// 重新对红色进率和左部分灰色范围进行赋值
					tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_color.setLeft(halfIconLength + left);
					tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background.setLeft(halfIconLength + left);
					tv_fragment4_2c_timelapse_edit_2a_play_select_start_time.setLeft(halfIconLength * 2 + left);
					tv_fragment4_2c_timelapse_edit_2a_play_select_start_time.setRight(left + timeWidth + halfIconLength * 2);
					startIconLastX = (int) event.getRawX();
					lastY = (int) event.getRawY();

					// editHandler then recomputes the selected times, pauses playback and updates
					// the labels and the selection container.
					editHandler.sendEmptyMessage(ON_SELECTOR_MOVE);
					break;
				}
				// Returning false leaves the event unconsumed, so the ImageButton's own touch
				// handling still runs.
				return false;
			}
		});
		
		tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_end.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				Log.i(TAG+"tv_edit_seekbar_selet_end_icon", "Touch:" + action);

				selectLeftPositionLimit = (int) tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_backcolor.getX();
				selectRightPositionLimit = selectLeftPositionLimit + tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_backcolor.getWidth();
				halfIconLength = tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_start.getWidth() / 2;
				int timeWidth=tv_fragment4_2c_timelapse_edit_2a_play_select_end_time.getWidth();
				// The raw action is compared, so pointer actions carrying index bits match no
				// case.
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					endIconLastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					System.out.println("down");
					break;

				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX() - endIconLastX;
					 int left = v.getLeft() + dx;
					System.out.println("v.getLeft()"+v.getLeft());
					System.out.println("dx"+dx);
					System.out.println("event.getRawX()"+event.getRawX());
					System.out.println("endIconLastX"+endIconLastX);
					int top = v.getTop();
					int right = v.getRight() + dx;
					int bottom = v.getBottom();

					// Clamp order is track left limit, then start handle, then track right limit;
					// the right limit runs last and wins if the checks conflict.
					if (left < selectLeftPositionLimit - halfIconLength) // 如果小于左边界
					{
						left = selectLeftPositionLimit - halfIconLength;
						right = left + v.getWidth();
					}
					// 不能越过起点Icon
					if(left<tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_start.getRight()){
						// Example: with the start handle's right edge at 200, the end handle's
						// left edge becomes at least 200, so the handles can touch but not
						// overlap.
						left=tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_icon_start.getRight();
						right=left+ v.getWidth();
					}
					if (right > selectRightPositionLimit + halfIconLength) // 如果大于右边界
					{
						right = selectRightPositionLimit + halfIconLength;
						left = right - v.getWidth();
					}
					// 上述判断解决了Icon拖动越界的问题
					v.layout(left, top, right, bottom);
					endIconLeft = left;
					Log.i(TAG+"tv_edit_seekbar_selet_end_icon", "position:" + left + ", " + top + ", " + right + ", " + bottom);
					// 重新对红色进率和左部分灰色范围进行赋值
					tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_color.setRight(right - halfIconLength);
					tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background.setRight(right - halfIconLength);
					// 下面对播放时长进行赋值
					tv_fragment4_2c_timelapse_edit_2a_play_select_end_time.setRight(right - halfIconLength * 2);
					tv_fragment4_2c_timelapse_edit_2a_play_select_end_time.setLeft(right - timeWidth - halfIconLength * 2);
					endIconLastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					Log.e(TAG, "endIconLastX"+endIconLastX);
					
					editHandler.sendEmptyMessage(ON_SELECTOR_MOVE);
					System.out.println("move");
					break;

				case MotionEvent.ACTION_UP:
					isTouch = true;
					System.out.println("up");
					break;

				case MotionEvent.ACTION_CANCEL:
					System.out.println("cancel");
					break;
				}
				return false;
			}
		});	
	}
	
	/**
	 * Formats milliseconds as mm:ss, for example 75000 -> 75 s -> "01:15". Values of 1000 or less
	 * return "00:00", and minutes are not capped, so 6000000 gives "100:00".
	 */
	private String getVideoDurationStr(int videoLengthInMills) {
		String str = "00:00";
		if (videoLengthInMills > 1000) {
			int second = videoLengthInMills / 1000;
			int minutes = second / 60;
			int seconds = second - minutes * 60;
			String mStr = "";
			String sStr = "";
			if (minutes >= 0 && minutes <= 9)
				mStr = "0" + minutes;
			else
				mStr = "" + minutes;
			if (seconds >= 0 && seconds <= 9)
				sStr = "0" + seconds;
			else
				sStr = "" + seconds;
			str = mStr + ":" + sStr;
		}
		return str;
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment; the
	 * touch listeners and the conversion thread both post here, so all view updates run on that
	 * thread.
	 */
	Handler editHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Log.i(TAG+" editHandler ", "recieve msg" + msg.what);
			switch (msg.what) {

				case CONVERT_SELECTED_VIDEO:
					Log.e(TAG, "EditHandler" + msg.arg1);
					// The worker thread sends CONVERT_START before CONVERT_END to this same
					// handler, so the animation set here always exists when CONVERT_END cancels
					// it.
					if (msg.arg1 == CONVERT_START) {
						rl_fragment4_2c_timelapse_edit_2a_play_view_loading.setVisibility(View.VISIBLE);
						rl_fragment4_2c_timelapse_edit_2a_play_view_loading_picture.setVisibility(View.VISIBLE);
						iv_fragment4_2c_timelapse_edit_2a_play_icon.setVisibility(View.INVISIBLE);
						animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_clock);
						iv_fragment4_2c_timelapse_edit_2a_play_view_loading1.setAnimation(animation);
						animation.start();
					} else if (msg.arg1 == CONVERT_END) {
						// Blocks this handler's thread for 1.5 s before the output file is
						// checked.
						SystemClock.sleep(1500);
						// The result is the file named in convertSelectedVideo.
						if (editMp4file == null || !editMp4file.exists()) {
							// ffmpegcore's return value is only logged, so whether the output file
							// exists is the only success test; on failure the spinner is hidden
							// and the play icon comes back.
							Log.i(TAG + " editHandler", "editMp4file  not exist");
							rl_fragment4_2c_timelapse_edit_2a_play_view_loading.setVisibility(View.INVISIBLE);
							rl_fragment4_2c_timelapse_edit_2a_play_view_loading_picture.setVisibility(View.INVISIBLE);
							iv_fragment4_2c_timelapse_edit_2a_play_icon.setVisibility(View.VISIBLE);
							animation.cancel();
							break;
						} 
						Log.i(TAG + " editHandler", "转换截取的视频结束");
						rl_fragment4_2c_timelapse_edit_2a_play_view_loading.setVisibility(View.INVISIBLE);
						rl_fragment4_2c_timelapse_edit_2a_play_view_loading_picture.setVisibility(View.INVISIBLE);
						animation.cancel();
						// Not 1 means a preview: play the cut, show the progress bar and start
						// polling. 1 means done started this cut, so it is saved.
						if(isConvertFinish!=1){
							vv_fragment4_2c_timelapse_edit_2a_playview.setVideoPath(editMp4file.getPath());
							vv_fragment4_2c_timelapse_edit_2a_playview.start();
							iv_fragment4_2c_timelapse_edit_2a_play_icon.setVisibility(View.INVISIBLE);
							iv_fragment4_2c_timelapse_edit_2a_play_icon2.setVisibility(View.INVISIBLE);
							tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area.setVisibility(View.VISIBLE);
							tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background.setVisibility(View.VISIBLE);
							updateProgressRunnable.run();
						}else{
							copyAndCreateTimlapseVideo();
						}
					}
					break;
				case ON_SELECTOR_MOVE:

					 // Captured into fields so resetLayout can place the selection container at
					 // the new left edge.
					 right = tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_color.getRight();
					 left = tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_color.getLeft();
					 layoutWidth = tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area.getWidth();
					 iv_fragment4_2c_timelapse_edit_2a_play_icon.setVisibility(View.VISIBLE);
					 iv_fragment4_2c_timelapse_edit_2a_play_icon2.setVisibility(View.INVISIBLE);
					 tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area.setVisibility(View.INVISIBLE);
					 tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background.setVisibility(View.INVISIBLE);
					 // Moving a handle makes the preview stale, so playback pauses, the progress
					 // bar hides and the play icon shows again.
					 vv_fragment4_2c_timelapse_edit_2a_playview.pause();

					// All values come from the latest startIconLeft and endIconLeft;
					// selectTouchInMills uses the same formula as the length.
					selectVideoStartPstInMills = getSelectedVideoStartInMillis();
					selectVideoEndPstInMills = getSelectedVideoEndInMillis();
					selectVideoDurationInMills = getSelectedVideoLengthInMills();
					selectTouchInMills=getTouchVideoInMillis();
					resetLayout();
					tv_fragment4_2c_timelapse_edit_2a_play_select_start_time.setText(getVideoDurationStr(selectVideoStartPstInMills));
					tv_fragment4_2c_timelapse_edit_2a_play_select_end_time.setText(getVideoDurationStr(selectVideoEndPstInMills));
					// Each end is cut to tenths of a second before subtracting. Example: end 12345
					// and start 2345 give (123 - 23) * 100 = 10000, shown as "00:10".
					tv_fragment4_2c_timelapse_edit_2a_video_length_num.setText(getVideoDurationStr((selectVideoEndPstInMills / 100 - selectVideoStartPstInMills / 100) * 100));
					break;
				}
		}
	};

	private MediaPlayer.OnPreparedListener onpreparedlistener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			videoLegthInMillis = videoDurtion;

			tv_fragment4_2c_timelapse_edit_2a_play_select_start_time.setText(getVideoDurationStr(vv_fragment4_2c_timelapse_edit_2a_playview.getCurrentPosition()));
			tv_fragment4_2c_timelapse_edit_2a_play_select_end_time.setText(getVideoDurationStr(videoDurtion));
		}
	};
	
	/**
	 * Uses the handle centre's offset from the track start as a fraction of the track. Example:
	 * limits 100 and 500, halfIconLength 20 and startIconLeft 180 give (200 - 100) / 400 = 0.25;
	 * with videoDurtion 60000 the result is 15000 ms.
	 */
	private int getSelectedVideoStartInMillis() {
		float percentage = ((float) (startIconLeft + halfIconLength - selectLeftPositionLimit)) / (selectRightPositionLimit - selectLeftPositionLimit);
		return (int) (videoDurtion * percentage);
	}

	/**
	 * Same mapping as the start, using the end handle's centre.
	 */
	private int getSelectedVideoEndInMillis() {
		float percentage = ((float) (endIconLeft + halfIconLength - selectLeftPositionLimit)) / (selectRightPositionLimit - selectLeftPositionLimit);
		return (int) (videoDurtion * percentage);
	}
	private int getTouchVideoInMillis() {
		float percentage = ((float) (endIconLeft - startIconLeft)) / (selectRightPositionLimit - selectLeftPositionLimit);
		return (int) (videoDurtion * percentage);
	}
	/**
	 * Uses the difference of the two left edges, so halfIconLength cancels. Example: 180 and 380
	 * on a 400-pixel track with videoDurtion 60000 give 0.5 -> 30000 ms.
	 */
	private int getSelectedVideoLengthInMills() {

		float percentage = ((float) (endIconLeft - startIconLeft)) / (selectRightPositionLimit - selectLeftPositionLimit);
		return (int) (videoDurtion * percentage);
	}
	private int getSelectedVideoLengthInMills_UI() {
		float percentage = ((float) (endIconLeft - startIconLeft)) / (selectRightPositionLimit - selectLeftPositionLimit);
		return (int) (videoDurtion * percentage);
	}

	private void onClick(){
		bt_fragment4_2c_timelapse_edit_2a_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		tv_fragment4_2c_timelapse_edit_2a_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		tv_fragment4_2c_timelapse_edit_2a_done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The folder must exist before a cut, because convertSelectedVideo writes
				// editMp4file into it.
				File fl = new File(C.rootPath + "/TemporaryTimelapseFiles");
				if (!fl.exists())
					fl.mkdirs();
				
				// isTouch false means a play cut was made and no handle has been released since,
				// so the existing editMp4file is saved without another conversion.
				if(!isTouch){
					copyAndCreateTimlapseVideo();
				}else{
					// A cut needs more than one second; 0 means no handle has moved yet, and 1 to
					// 1000 ms is rejected as too short.
					if(selectVideoDurationInMills>1000){
						if (originalMp4File != null && originalMp4File.exists()) {
							System.out.println("进入1");
							// Set before the conversion starts so CONVERT_END saves the result
							// instead of previewing it.
							isConvertFinish=1;
							convertSelectedVideo(convertSelectAndRecoverCmd, getCommandTimeFormatStr(selectVideoStartPstInMills), getCommandTimeFormatStr(selectVideoDurationInMills));
						}
					}else if (selectVideoDurationInMills==0){
						System.out.println("进入2");
						Toast.makeText(getActivity(), "Please choose selected part to be a video", Toast.LENGTH_SHORT).show();
					}else{
						System.out.println("进入3");
						Toast.makeText(getActivity(), "The selected part is too short to be a video", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		iv_fragment4_2c_timelapse_edit_2a_play_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vv_fragment4_2c_timelapse_edit_2a_playview.setBackgroundDrawable(null);
				// selectVideoDurationInMills stays 0 until a handle is dragged, so before that
				// this tap only shows the toast.
				if (selectVideoDurationInMills > 1000) {
					// Lets done reuse this cut, unless a handle is released again first.
					isTouch=false;
					File f = new File(C.rootPath + "/TemporaryTimelapseFiles");
					if(!f.exists())
					{
						f.mkdirs();
					}
					convertSelectedVideo(convertSelectAndRecoverCmd, getCommandTimeFormatStr(selectVideoStartPstInMills), getCommandTimeFormatStr(selectVideoDurationInMills));
				} else {
					Toast.makeText(getActivity(), "The selected part is too short to be a video", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Shown after playback ends: plays the VideoView's current video again without a new
		// conversion and restarts progress polling.
		iv_fragment4_2c_timelapse_edit_2a_play_icon2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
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
	 * Each cut writes a new file named from the current time in milliseconds. The static
	 * editMp4file is replaced on each call, so editHandler always checks the newest output.
	 */
	private void convertSelectedVideo(String cmd, String startTimeInCommandFormat, String durationInCommandFormat) {
		convertTimes++;
		Log.e(TAG + " convertSelectedVideo", "第 " + convertTimes + "次转换");

		editMp4file = new File(C.rootPath + "/TemporaryTimelapseFiles/" + System.currentTimeMillis() + "." + "mp4");
		String convertCommand = String.format(cmd, startTimeInCommandFormat, originalMp4File.getPath(), durationInCommandFormat, editMp4file
				.getPath());

		Log.e(TAG + " convertSelectedVideo", "开始转换选取的文件    " + originalMp4File.getPath());
		exectCommand(convertCommand, editHandler, CONVERT_SELECTED_VIDEO);
	}
	
	/**
	 * Splits the command on single spaces, so each path must contain no space to stay one
	 * argument. The ffmpeg call runs on a new thread, and the start and end are reported to
	 * handler as messageID with arg1 CONVERT_START or CONVERT_END.
	 */
	private void exectCommand(String command, final Handler handler, final int messageID) {
		Log.i(TAG + " exectCommand ", "command:" + command);

		final String[] argv = command.split(" ");
		final Integer argc = argv.length;
		Log.i(TAG + " exectCommand ", "length=" + argc);
		for (String s : argv) {
			Log.i(TAG + " exectCommand ", s);
		}
		new Thread() {
			@Override
			public void run() {
				Log.i(TAG + " exectCommand ", "transformVideo start=" + System.currentTimeMillis());
				android.os.Message msg1 = new android.os.Message();
				msg1.what = messageID;
				msg1.arg1 = CONVERT_START;
				handler.sendMessage(msg1);

				// Blocks this worker thread until ffmpegcore returns; its return value is only
				// logged.
				Log.i(TAG + " exectCommand ", "transformVideo return=" + Media.ffmpegcore(argc, argv));

				Log.i(TAG + " exectCommand ", "transformVideo end=" + System.currentTimeMillis());
				android.os.Message msg2 = new android.os.Message();
				msg2.what = messageID;
				msg2.arg1 = CONVERT_END;
				// Sent whatever ffmpegcore returned; the receiver judges success by whether the
				// output file exists.
				handler.sendMessage(msg2);
			}
		}.start();
	}


	Handler updateProgressHandler = new Handler();
	Runnable updateProgressRunnable = new Runnable() {
		public void run() {
			// Removing any pending copy first means repeated run() calls, from the resume icon and
			// from CONVERT_END, still leave a single polling loop.
			updateProgressHandler.removeCallbacks(this);
			// 下面就是播放过的进度显示
			if (vv_fragment4_2c_timelapse_edit_2a_playview.isPlaying()) {
				// Bar width is background width - 2*half + (2*half)/3. Example: 400 wide with
				// halfIconLength 30 gives 400 - 60 + 20 = 360, the same width resetLayout gives
				// the selection container.
				int width = (tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background.getWidth()-halfIconLength*2)+halfIconLength*2/3;
				setProgress(tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area, width, vv_fragment4_2c_timelapse_edit_2a_playview.getCurrentPosition(),
						vv_fragment4_2c_timelapse_edit_2a_playview.getDuration());
			}
			// Reposts every 500 ms whether or not the video is playing, until onDestroyView
			// removes it.
			updateProgressHandler.postDelayed(updateProgressRunnable, 500);
		}
	};

	@Override
	public void onDestroyView() {
		// Stops polling so the runnable does not touch views after they are destroyed.
		updateProgressHandler.removeCallbacks(updateProgressRunnable);
		super.onDestroyView();
	}
	/**
	 * Deletes the temporary folder, including any unsaved cuts, sets the play-video fragment's
	 * task state to 3, hands mp4Video back and opens fromPage.
	 */
	public void goBack() {
		deleteTemporaryTimelapseFiles();
		Fragment4_2c_timelapse_play_video.currentTimeLapseTask.state = 3;
		Fragment4_2c_timelapse_play_video.mp4Video=mp4Video;
		FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
	}

	// delete the temporary folder
	private void deleteTemporaryTimelapseFiles() {
		File file = new File(C.rootPath + "/TemporaryTimelapseFiles");
		if (file == null || !file.exists()) {
			return;
		} else {
			delete(file);
		}
	}

	/**
	 * Formats milliseconds as the hours:minutes:seconds string passed to ffmpeg. Example: 3725000
	 * -> 3725 s -> "01:02:05". 1000 or less returns "00:00:00"; only values 1 to 9 get a leading
	 * zero, so 65000 gives "0:01:05".
	 */
	private String getCommandTimeFormatStr(int videoLengthInMills) {
		String str = "00:00:00";
		if (videoLengthInMills > 1000) {
			int second = videoLengthInMills / 1000;

			int hours = second / 3600;

			int minutes = (second - hours * 3600) / 60;

			int seconds = second - hours * 3600 - minutes * 60;

			String hourStr = "";
			String minuteStr = "";
			String secondStr = "";
			if (hours > 0 && hours <= 9)
				hourStr = "0" + hours;
			else
				hourStr = "" + hours;
			if (minutes > 0 && minutes <= 9)
				minuteStr = "0" + minutes;
			else
				minuteStr = "" + minutes;
			if (seconds > 0 && seconds <= 9)
				secondStr = "0" + seconds;
			else
				secondStr = "" + seconds;
			str = hourStr + ":" + minuteStr + ":" + secondStr;
		}
		return str;
	}
/**
 * Returns the most recently modified file whose name ends with fileType, or null when the folder
 * is missing or empty or nothing matches; listFiles returns null when the path is not a directory.
 */
public File getNowVideoFile(String folderPath, String fileType) {
		File videofile = null;
		File videoFolder = new File(folderPath);
		File[] videoFileList = videoFolder.listFiles();
		if (videoFileList == null || videoFileList.length == 0) {

		} else if (videoFileList.length == 1) {
			if (videoFileList[0].getName().endsWith(fileType))
				videofile = videoFileList[0];
		} else {
			videofile = null;
			// 取最新修改的文件
			for (File file : videoFileList) {
				if (file.getName().endsWith(fileType)) {
					if (videofile == null) {
						videofile = file;
					} else {
						if (file.lastModified() > videofile.lastModified())
							videofile = file;
					}
				}
			}
		}

		return videofile;
	}
	
	/**
	 * Sets the view's width to limit * currentPst / duration. Example: limit 360, position 2500
	 * and duration 10000 give 90. The view's layout params must be RelativeLayout.LayoutParams, or
	 * the cast fails.
	 */
	private void setProgress(TextView textView, int limit, int currentPst, int duration) {
		float percentage = (float)currentPst/duration;
		Log.i(TAG+"setProgress", "percentage="+percentage);
		int width = (int) (limit * percentage);
		Log.i(TAG+"setProgress", "width="+width);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
		lp.width = width;
		textView.setLayoutParams(lp);
		textView.requestLayout();
	}
	/**
	 * Writes bmp as a JPEG at quality 100 and returns the result of compress.
	 */
	private boolean saveBitmap2file(Bitmap bmp,String filename) { 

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
	  * Runs only when editMp4file exists. It builds a new TimelapseTask and its local folder,
	  * saves a JPEG thumbnail, moves the cut into the task's video folder and opens the picture
	  * fragment.
	  */
	 private void copyAndCreateTimlapseVideo(){
		 
		 if(editMp4file.exists()){
			 finalMp4file=editMp4file;
			
			MediaMetadataRetriever media = new MediaMetadataRetriever();
			media.setDataSource(finalMp4file.getPath());
			// The frame is taken before renameTo moves the file to another path.
			Bitmap bitmap = media.getFrameAtTime();
			/**
			 * create an new TimelapseTask
			 */
			TimelapseTaskElement tlte = new TimelapseTaskElement(0, 0, 23, 59);
			ArrayList<TimelapseTaskElement> tlteList = new ArrayList<TimelapseTaskElement>();
			tlteList.add(tlte);
			int timezoneInMunite =CommonMethod.getTimeZoneInMinutesInt();
			// Current time in seconds shifted by the time-zone offset. Example: an offset of 480
			// minutes adds 28800 s; the task receives this value in milliseconds and in seconds.
			long startTimestampInSeconds = System.currentTimeMillis() / 1000 + timezoneInMunite * 60;
			TimelapseTask tt = new TimelapseTask(camerainfo.getCameraMAC(), "", startTimestampInSeconds * 1000, tlteList, startTimestampInSeconds,
					startTimestampInSeconds, 0, 0,timezoneInMunite);
			tt.createLocalFolder();
			tt.getVideoPath(getActivity());
			
			// Target name inside the task's video folder; the thumbnail goes into a "pic" folder
			// two levels above this file.
			File f=new File(tt.getVideoPath(getActivity())+"/" + "Time_Lapse_by_Example_Camera" + "." + "mp4");
			
			long time=System.currentTimeMillis();
			Calendar mCalendar = Calendar.getInstance();
	        mCalendar.setTimeInMillis(time);
	        int i=2+1;
	        int hour=11;
	        int minute=12;
	        int second=13;
	        // Built from fixed values, so the name is "9_111213.jpg" on every call.
	        String name=9+"_"+hour+minute+second+".jpg";
			if (bitmap != null) {
				saveBitmap2file(bitmap, new File(f.getParentFile().getParentFile().getPath()+"/pic/"+name).getPath());
			}
			
			// Moves the cut into the task folder; the boolean result of renameTo is not checked
			// before navigation.
			finalMp4file.renameTo(f);			
			FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_2c_timelapse_picture");
		 }
	 }
	 /**
	  * Deletes depth first, because a directory has to be empty before File.delete can remove it.
	  */
	 public void delete(File file) {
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
	  * Sizes the selection container to the progress-bar width and places its left margin at left
	  * + half - half/3. Example: halfIconLength 30 and left 230 give a margin of 250; the
	  * container is also centred vertically.
	  */
	 private void  resetLayout(){
		RelativeLayout.LayoutParams  layoutParams =new RelativeLayout.LayoutParams((tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background.getWidth()-halfIconLength*2)+halfIconLength*2/3, tv_fragment4_2c_timelapse_edit_2a_seekbar_selet_area_background.getHeight());
		layoutParams.leftMargin =left+halfIconLength-halfIconLength/3;
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ll_fragment4_2c_timelapse_edit_2a_seekbar_selet_area.setLayoutParams(layoutParams);
		ll_fragment4_2c_timelapse_edit_2a_seekbar_selet_area.requestLayout();
		System.out.println("halfIconLength"+halfIconLength );
		
	 }
}
