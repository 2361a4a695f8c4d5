/*
 * Shows a demo camera view page that displays a bundled still picture (kitchen or living room,
 * chosen by the current camera MAC), with a title, navigation links, and snapshot and audio
 * buttons that show notice dialogs. onCreateView measures the screen, forces portrait, inflates
 * the layout and calls initUI, which sizes the picture area and centers the picture through a
 * shared image matrix; onClickEvent then wires the click and touch handlers. onStart fills the
 * title from the demo camera list. A drag on the picture pans it within bounds worked out when it
 * was centered. Orientation changes switch between the portrait layout and a full-screen landscape
 * layout with side controls.
 */
package andon.show.demon.fragment;

import andon.common.C;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.database.ISC3;
import andon.isa.popupwindow.Popup_Monitor;
import andon.isa.setting.ISC3_Firmware_Update;
import andon.isa.util.PDialogUtil;
import andon.show.demon.model.ShowDemonFragmentFactory;
import andon.show.demon.model.ShowModelCommon;
import andon.tutk.av.FrameHeadInfo;
import andon.viewcontrol.VideoList_Control;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.HashMap;
import java.util.List;

/**
 * State is split between view references bound in initUI, picture geometry computed in
 * setVideoView and pan state updated by TouchListener; the static fields are shared by every
 * instance.
 */
@SuppressLint("NewApi")
public class ShowDemon_Fragment4_2a_timerMonitor extends Fragment {

	/**
	 * Prefix for log tags; several methods append their own name, as in TAG + "onStart".
	 */
	private String TAG = "ShowDemon_Fragment4_2a_timerMonitor ";

	private Popup_Monitor popup_Monitor;

	// 设置
	private TextView ibtn_timer_monitor_setting;
	// 概览
	private TextView tv_timer_monitor_overview;
	// 小红点
	private ImageView iv_timer_monitor_overview_red;
	// 小红点NEW
	private ImageView iv_stimer_monitor_new;
	// 实时浏览图片
	private ImageView iv_timer_monitor;
	// 实时浏览截图
	private ImageView iv_timer_monitor_browse;
	// 录像回看
	private TextView ibtn_timer_monitor_load;
	// 监控标题
	private TextView tv_timer_monitor_title;

	// 实时浏览
	private View showdemon_fragment4_2a_timer_monitor;

	private FrameHeadInfo audioInfo;
	//截屏按钮
	private Button btn_timer_monitor_cut;
	//声音按钮
	private Button btn_timer_monitor_vol;
	
	/**
	 * Landscape counterparts of the snapshot and audio buttons; toggleAudio repaints both audio
	 * buttons together so the two stay in step.
	 */
	private Button btn_timer_monitor_land_cut;
	private Button btn_timer_monitor_land_vol;

	private RelativeLayout rl_shishiliulan;
	/**
	 * Right-hand control column, shown only in landscape; the bottom bar and the title bar are
	 * shown only in portrait.
	 */
	private RelativeLayout iv_timer_monitor_land_right;
	private RelativeLayout ll_fragment4_2a_bottom;
	
	private ImageView iv_timer_monitor_land_browse;
	
	private RelativeLayout rl_fragment4_2a_title;

	/**
	 * Display size in pixels, read once in onCreateView; setVideoView bases the picture width on
	 * screenWidth, and the whole-view drag listener clamps to both values.
	 */
	private int screenWidth;
	private int screenHeight;

	private int coverHeght; // 黑色覆盖条高度
	/**
	 * Static, so shared by every instance of this fragment and kept when the fragment is
	 * recreated.
	 */
	public static Intent updateintent;

	public static VideoList_Control vc = null;

	
	private static int GET_ISC3_URL = 4200;
	
	private static int DOWNLOAD_FILE = 4201;


	private ProgressBar pb = null;

	private TextView showdemon_fragment4_2a_above_black;
	private TextView showdemon_fragment4_2a_bolew_black;
	public static boolean isFinish = false;
	public static int Conn_Finish = 0;

	List<Bitmap> imageList;
	List<View> list;

	/**
	 * Demo camera that dataProcess looks up by the current MAC; it is null until onStart runs, and
	 * cameraRotate does nothing while it is null.
	 */
	CameraInfo camInfo = null;

	/**
	 * Flips the audio flag and repaints both audio buttons. The flag starts true, so the first tap
	 * switches to the off look and shows the audio notice dialog; switching back on only changes
	 * the backgrounds.
	 */
	private void toggleAudio() {
		isAudioOpen = ! isAudioOpen;
		if (isAudioOpen) {
			btn_timer_monitor_vol.setBackgroundResource(R.drawable.monitor_vol_pressed);
			btn_timer_monitor_land_vol.setBackgroundResource(R.drawable.monitor_vol_pressed);
		} else {
			btn_timer_monitor_vol.setBackgroundResource(R.drawable.monitor_vol_focused);
			btn_timer_monitor_land_vol.setBackgroundResource(R.drawable.monitor_vol_focused);
			showAudioDialog();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Registers this page under slot 3 in the fragment factory and highlights the matching
		// tab; the cast needs the host to be ShowDemon_Act_HomePage.
		ShowDemonFragmentFactory.putFragment(3, "showdemon_fragment4_2a_timer_monitor");
		((ShowDemon_Act_HomePage)getActivity()).clearAndchosenSelection(3);
		Log.e(TAG+"onCreateView", "=========onCreateView=========");
		// Records this page as the last camera page entered.
		ShowModelCommon.intoIcameraPage = "showdemon_fragment4_2a_timer_monitor";
		
		 getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		 
			// Screen size and resolution must be set before initUI, because initUI calls
			// setVideoView, which sizes the picture from screenWidth and resolution.
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		 
			// 1 selects the 16:9 picture height in setVideoView.
			resolution =1;
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置竖屏
		
		showdemon_fragment4_2a_timer_monitor = inflater.inflate(
				R.layout.showdemon_fragment4_2a_timer_monitor, container,
				false);
		// initUI binds the views that onClickEvent then wires, so this order is required.
		initUI();
		onClickEvent();
		return showdemon_fragment4_2a_timer_monitor;
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy start");
		
		super.onDestroy();
	}

	/**
	 * Puts the demo camera's name in the title, falling back to L.currentCameraMac when the name
	 * is an empty string. If no camera matches the current MAC, the title keeps its layout text
	 * and only an error is logged.
	 */
	private void dataProcess() {
		camInfo = ShowModelCommon.show_camera_list
				.get(ShowModelCommon.currentCameraMac);
		Log.e(TAG,"*&*&*=========>开始！");
		Log.e(TAG,"=========start==========");
		if (camInfo != null) {
			if (!"".equals(camInfo.getCameraName())) // 设置主标题栏
				tv_timer_monitor_title.setText(camInfo.getCameraName());
			else
				tv_timer_monitor_title.setText(L.currentCameraMac);
		}else{
			Log.e(TAG,"camInfo为空！！！！！！！！！！");
		}
	}

	/**
	 * Binds every view field from the inflated layout, so it must run after inflation and before
	 * onClickEvent. It also makes the activity's home_security_linear_one bar visible, then sizes
	 * and centers the picture.
	 */
	private void initUI() {
		ibtn_timer_monitor_setting = (TextView) showdemon_fragment4_2a_timer_monitor
				.findViewById(R.id.showdemon_ibtn_timer_monitor_setting);

		tv_timer_monitor_overview = (TextView) showdemon_fragment4_2a_timer_monitor
				.findViewById(R.id.showdemon_tv_timer_monitor_overview);

		iv_timer_monitor_overview_red = (ImageView) showdemon_fragment4_2a_timer_monitor
				.findViewById(R.id.showdemon_iv_stimer_monitor_red);
		iv_stimer_monitor_new =(ImageView)showdemon_fragment4_2a_timer_monitor.findViewById(R.id.showdemon_iv_stimer_monitor_new);

		iv_timer_monitor = (ImageView) showdemon_fragment4_2a_timer_monitor
				.findViewById(R.id.showdemon_iv_timer_monitor);

		btn_timer_monitor_cut = (Button) showdemon_fragment4_2a_timer_monitor
				.findViewById(R.id.showdemon_btn_timer_monitor_cut);
		
		btn_timer_monitor_vol = (Button) showdemon_fragment4_2a_timer_monitor
				.findViewById(R.id.showdemon_btn_timer_monitor_vol);

		iv_timer_monitor_browse = (ImageView) showdemon_fragment4_2a_timer_monitor
				.findViewById(R.id.showdemon_iv_timer_monitor_browse);

		ibtn_timer_monitor_load = (TextView) showdemon_fragment4_2a_timer_monitor
				.findViewById(R.id.showdemon_ibtn_timer_monitor_load);

		tv_timer_monitor_title = (TextView) showdemon_fragment4_2a_timer_monitor
				.findViewById(R.id.showdemon_tv_timer_monitor_title);

		rl_shishiliulan = (RelativeLayout) showdemon_fragment4_2a_timer_monitor
				.findViewById(R.id.showdemon_rl_shishiliulan);

		iv_timer_monitor_land_right = (RelativeLayout) showdemon_fragment4_2a_timer_monitor
				.findViewById(R.id.showdemon_iv_timer_monitor_land_right);

		ll_fragment4_2a_bottom = (RelativeLayout) showdemon_fragment4_2a_timer_monitor
				.findViewById(R.id.showdemon_ll_fragment4_2a_bottom);
		
		iv_timer_monitor_land_browse = (ImageView) showdemon_fragment4_2a_timer_monitor
				.findViewById(R.id.showdemon_iv_timer_monitor_land_browse);
		
		btn_timer_monitor_land_cut = (Button) showdemon_fragment4_2a_timer_monitor
				.findViewById(R.id.showdemon_btn_timer_monitor_land_cut);

		btn_timer_monitor_land_vol = (Button) showdemon_fragment4_2a_timer_monitor
				.findViewById(R.id.showdemon_btn_timer_monitor_land_vol);

		rl_fragment4_2a_title = (RelativeLayout) showdemon_fragment4_2a_timer_monitor.findViewById(R.id.showdemon_rl_fragment4_2a_title);
		getActivity().findViewById(R.id.showdemon_home_security_linear_one).setVisibility(View.VISIBLE);
		
		setVideoView();
		goneUpdate();
	}

	/**
	 * Picture area size computed by setVideoView for portrait.
	 */
	private int view_width;
	private int view_height;

	/**
	 * Sizes the picture area to the full screen width, with a height of width × 0.5625 (16:9), or
	 * × 0.75 (4:3) for resolution 2 or 3. With screenWidth 1080 that gives a 1080 by 607 area,
	 * centered in its parent.
	 */
	private void setVideoView() {
		view_width = screenWidth;
		float rate = 0.5625F;
		if (resolution == 2 || resolution == 3)
			rate = 0.75F;
		
		view_height = (int) (screenWidth * rate);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view_width,
				view_height);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv_timer_monitor.setLayoutParams(params);
		
		Log.d(TAG, "view_width=" + view_width + ", view_height=" + view_height
				+",ShowModelCommon.currentCameraMac="+ShowModelCommon.currentCameraMac);
		
		
		// Picks the picture for the current demo camera; the decoded bitmap is used only for its
		// size, while the ImageView is given the resource directly.
		Bitmap imgmap =  null; 
		if(ShowModelCommon.currentCameraMac.equalsIgnoreCase(ShowModelCommon.KidsRoom_Mac)){
			imgmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.bg_kitchen);
			iv_timer_monitor.setImageResource(R.drawable.bg_kitchen);
			Log.e(TAG,"展示厨房照片");
		}else{
			imgmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.bg_living_room);
			iv_timer_monitor.setImageResource(R.drawable.bg_living_room);
			Log.e(TAG,"展示客厅照片");
		}
		
		// 图片尺寸与视窗尺寸不同，计算让图片居中显示的默认偏移
		globalWidth = imgmap.getWidth();
		globalHeight = imgmap.getHeight();
		
		Log.d(TAG, "imgmap.getWidth="+imgmap.getWidth()
				+ ",imgmap.getHeight= "+imgmap.getHeight());
		
		Log.d(TAG, "view_width=" + view_width + ",view_height= "
				+ view_height);
		// Offset that centers the picture in the area, using integer division before the float
		// cast. For a 1600 by 900 picture in a 1080 by 607 area: defaultX = 540 - 800 = -260 and
		// defaultY = 303 - 450 = -147.
		defaultX = (float) (screenWidth / 2 - imgmap.getWidth() / 2);
		defaultY = (float) (view_height / 2 - imgmap.getHeight() / 2);
		
		Log.d(TAG, "Width=" + defaultX + ",Height= "
				+ defaultY);

		Matrix yuanshiMat = iv_timer_monitor.getImageMatrix();

		Log.d(TAG, "没有被放默认位置的矩阵为："
				+ yuanshiMat.toShortString());


		// newMatrix is a field and is not reset here, so each call adds this translation onto what
		// it already holds; the result becomes the image matrix.
		newMatrix.postTranslate(defaultX, defaultY);

		iv_timer_monitor.setImageMatrix(newMatrix);

		Log.d(TAG, "默认位置的矩阵为：" + newMatrix.toShortString());

		yuanshiMat = iv_timer_monitor.getImageMatrix();

		Log.d(TAG, "放好默认位置的矩阵为："
				+ yuanshiMat.toShortString()); 
		
		//为后边拖动操作视频，能够正常回到正中心做铺垫。
		defaultX = -defaultX;
		// After the sign flip, the same example gives defaultX = 260 and defaultY = 147.
		// TouchListener uses these as pan limits, so globalX stays within -260..260, which is the
		// picture's overhang on each side.
		defaultY = -defaultY;

	}

	/**
	 * Landscape layout: the picture area fills its parent, and the image matrix and pan limits are
	 * left as they were.
	 */
	private void setLandVideoView() {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		iv_timer_monitor.setLayoutParams(params);
	}

	/**
	 * Overview and settings replace this page through the fragment factory by page name, and both
	 * snapshot buttons open the same notice dialog.
	 */
	private void onClickEvent() {

		// Panning is handled by TouchListener, which moves the image matrix rather than the view.
		iv_timer_monitor.setOnTouchListener(new TouchListener());

		// 概览
		tv_timer_monitor_overview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowDemonFragmentFactory.getFragmentInstance(
						getFragmentManager(), "showdemon_fragment4_0a_camera_main");
			}
		});

		// 设置
		ibtn_timer_monitor_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowDemonFragmentFactory.getFragmentInstance(
						getFragmentManager(), "showdemon_fragment4_5a_setting");
			}
		});
		//截屏
		btn_timer_monitor_cut.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCutDialog();
			}
		});
		//声音
		btn_timer_monitor_vol.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG + "btn_timer_monitor_vol", "click audio button");
				toggleAudio();
			}
		});

		//录像回放
		iv_timer_monitor_browse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			
			}
		});	

		//转屏后的按钮
		iv_timer_monitor_land_browse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});	
		
		btn_timer_monitor_land_cut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showCutDialog();
			}
		});	
		
	
	}


	/**
	 * Sends a pan and tilt request only when the demo camera has a connection object reporting a
	 * successful connection; otherwise the call is ignored. The Handler is created on the calling
	 * thread, so its callback runs there and that thread needs a Looper. The callback only logs
	 * what 1 as success and what 2 as failure.
	 */
	public void cameraRotate(int horizontal, int vertical) {

		if (camInfo != null && camInfo.getConnectOBJ() != null
				&& ((ISC3ConnectControl) camInfo.getConnectOBJ()).isConnectSuccess) {

			final Handler handler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					
					if (msg.what == 1) {
						Log.i(TAG+"", "camera rolate request success!");
					}
					if (msg.what == 2) {
						Log.i(TAG+"", "camera rolate request failed!");
					}
					return false;
				}
			});
			// Copied into finals so the anonymous Runnable can capture them.
			final int h = horizontal;
			final int v = vertical;
			
			Log.d(TAG+"cameraRotate", "h=="+h+",v=="+v);

			// The request runs on a new thread so the caller does not wait for it.
			new Thread(new Runnable() {

				@Override
				public void run() {
					((ISC3ConnectControl) camInfo.getConnectOBJ())
							.cameraRoundRequest(handler, h, v);
				}
			}).start();
		}
	}
	
	@Override
	public void onDestroyView() {
		Log.e(TAG, "onDestroyView  start");
		// Restores portrait when the view is torn down, so a page left in landscape does not pass
		// the sideways orientation on to the next page.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置竖屏
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		Log.e(TAG+"onPause", "isc3 view page onPause,  isVisible()=="+this.isVisible());
		super.onPause();
	}
	
	@Override
	public void onResume() {
		Log.e(TAG+"onResume", "isc3 view page onResume,  isVisible()=="+this.isVisible());
		super.onResume();
	}

	@Override
	public void onStart() {
		Log.e(TAG+"onStart", "isc3 view page onStart,  isVisible()=="+this.isVisible());
		// Resets the interruption counter and refreshes the title each time the page starts, so a
		// name changed elsewhere shows on return.
		breakCount = 0;
		dataProcess();
		showTestData();

		super.onStart();
	}

	@Override
	public void onStop() {
		Log.e(TAG+"onStop", "isc3 view page onStop,  isVisible()=="+this.isVisible());

		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape sets orientation to 1, hides the title bar, the bottom bar and the activity's
		// buttons, shows the right control column and lets the picture fill its parent.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.d(TAG, "感应到横屏");
			orientation = 1;
			ll_fragment4_2a_bottom.setVisibility(View.GONE);
			iv_timer_monitor_land_right.setVisibility(View.VISIBLE);
			rl_fragment4_2a_title.setVisibility(View.GONE);
			setLandVideoView();
			((ShowDemon_Act_HomePage)getActivity()).setButtonsVisible(false);
			goneUpdate();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait sets orientation to 2, restores the bars and recomputes the 16:9 area
			// through setVideoView, which translates newMatrix again.
			Log.d(TAG, "感应到竖屏");
			orientation = 2;
			// isShowUpdate decides which update helper runs; as shown, both helpers only log.
			if (isShowUpdate) {
				showUpdate();
			} else {
				inVisibleUpdate();
			}
			ll_fragment4_2a_bottom.setVisibility(View.VISIBLE);
			iv_timer_monitor_land_right.setVisibility(View.GONE);
			rl_fragment4_2a_title.setVisibility(View.VISIBLE);
			setVideoView();
			// The log line calls C.getCurrentUser(TAG) and reads its IPU list size, so it depends
			// on a current user being available.
			Log.d(TAG, "need show home_security_linear_one,"+C.getCurrentUser(TAG).getIpuList().size());
			getActivity().findViewById(R.id.showdemon_home_security_linear_one).setVisibility(View.VISIBLE);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * While loading, the picture is hidden but keeps its space (INVISIBLE), and it is disabled so
	 * touches do not pan it.
	 */
	private void setLoadingVisible(boolean isVisible) {
		if (isVisible) {
			iv_timer_monitor.setVisibility(View.INVISIBLE);
			iv_timer_monitor.setEnabled(false);
		} else {
			iv_timer_monitor.setVisibility(View.VISIBLE);
			iv_timer_monitor.setEnabled(true);
		}
	}

	private void showTestData() {
	}

	/**
	 * Goes to the camera main page, the same target as the overview button.
	 */
	public void toBack() {
		ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), "showdemon_fragment4_0a_camera_main");
	}
	
	/**
	 * Both dialogs show a single OK button (the second label is null) and use DialogOnClick; the
	 * final false flag is passed through to DialogActivity.init.
	 */
	private void showCutDialog() {
		DialogActivity dialog = new DialogActivity();
		DialogOnClick onClick = new DialogOnClick();
		dialog.init(getActivity(), getResources().getString(R.string.app_demon_cut_title),
				getResources().getString(R.string.app_demon_cut_content),
				getResources().getString(R.string.OK), null,
				onClick, false);
	}

	private void showAudioDialog() {
		DialogActivity dialog = new DialogActivity();
		DialogOnClick onClick = new DialogOnClick();
		dialog.init(getActivity(), getResources().getString(R.string.app_demon_audio_title),
				getResources().getString(R.string.app_demon_audio_content),
				getResources().getString(R.string.OK), null,
				onClick, false);
	}

	/**
	 * Shared callback for both notice dialogs; neither button does more than log.
	 */
	private class DialogOnClick implements DialogActivity.BtnOnclick {
		@Override
		public void yesOnclick() {
			Log.d(TAG+"DialogOnClick", "Yes onClicked");
		}

		@Override
		public void noOnclick() {
			Log.d(TAG+"DialogOnClick", "No onClicked");
		}
	}
	
	/**
	 * Update helpers called from initUI and onConfigurationChanged; each one only writes a log
	 * line.
	 */
	private void showUpdate() {
		Log.e(TAG, "showUpdate===========");
	}

	private void inVisibleUpdate() {
		Log.e(TAG, "inVisibleUpdate===========");
	}

	private void goneUpdate() {
		Log.e(TAG, "goneUpdate===========");
	}

	private ISC3_Firmware_Update firmware_Update = new ISC3_Firmware_Update();

	private HashMap<String, ISC3> cameraUDPList = new HashMap<String, ISC3>();

	/**
	 * Touch state for the whole-view drag listener.
	 */
	private float downX = 0;
	private float downY = 0;
	private float moveX = 0;
	private float moveY = 0;

	private boolean isdown = false;
	/**
	 * Picture aspect selector read by setVideoView: 2 or 3 means 4:3, and any other value means
	 * 16:9.
	 */
	private int resolution = 1;

	private String downloadRate = "0.0";
	private String wrongBitRate = "0.0";

	private String testText = "";
	private String connectionModel = ""; 

	private boolean isNeedBreakConnection = true;
	private boolean isViewVisible = false;
	private boolean isTest = false;
	
	private int breakCount = 0; // 视频异常中断次数
	
	private boolean isShowUpdate = false; // 是否显示在线升级的控件
	private int updateStatus = -1; // 在线升级控件显示内容
	private int orientation = 2; // 横竖屏
	
	private String errorCode = "";
	private boolean isAudioOpen = true;

	private final int CAMERA_CONNECT_SUCC = 10000; // 连接摄像机成功
	private final int CAMERA_CONNECT_TIMEOUT = 10001; // 连接摄像机超时
	private final int GET_VIDEO_INFO_SUCC = 10002; // 获得视频第一组成功
	private final int GET_VIDEO_INFO_FAIL = 10003; // 获得视频第一组失败
	private final int DISMISS_LOADING_DIALOG = 10004; // 销毁页面上的loading对话框
	
	// 保存图片当前的位置
	Matrix newMatrix = new Matrix();

	// 图片居中时的偏移，初始化保存img默认位置时用。
	float defaultX = 0.0f;
	float defaultY = 0.0f;
	float globalX; // 图片在x方向的累计拖动偏移
	float globalY; // 图片在y方向的累计拖动偏移

	float globalHeight; // 图片高度
	float globalWidth;// 图片宽度

	/**
	 * Set once globalX or globalY has been clamped at an edge. While it is set, a further drag
	 * past that edge is dropped, and a drag back inside clears it.
	 */
	private boolean  isWidthRange = false;
	private boolean  isHeightRange = false;

	/**
	 * Raw screen coordinates of the previous event, used by the whole-view drag listener to
	 * compute each step.
	 */
	int lastX = 0;
	int lastY = 0;

	// 拖动整个视图，限制在屏幕范围内
	OnTouchListener onTouchListener = new OnTouchListener() {

		// Moves the view itself by the raw finger movement since the last event, clamped to
		// screenWidth by screenHeight. For example, with screenWidth 1080 and a view 1080 wide, a
		// left of -5 becomes 0 and right becomes 1080. Returning true consumes the whole gesture.
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			PointF mid = new PointF();
			Matrix mat = new Matrix();

			switch (event.getAction()) {

			// 主点按下
			case MotionEvent.ACTION_DOWN:
				isdown = true;
				downX = event.getX();
				downY = event.getY();
				moveX = 0;
				moveX = 0;
				
				// 制作图片可拖动效果要的操作
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				Log.d(TAG + "onTouchListener", "lastX=" + lastX + ", lastY="
						+ lastY);
				break;

			case MotionEvent.ACTION_UP:
				moveX = 0;
				moveY = 0;
				downX = 0;
				downY = 0;
				isdown = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Raw coordinates are used because getX and getY are relative to the view, which
				// moves during the drag.
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;

				int left = v.getLeft() + dx;
				int top = v.getTop() + dy;
				int right = v.getRight() + dx;
				int bottom = v.getBottom() + dy;
				
				Log.d(TAG, "left=" + left+ ",top=" + top
						+ ",right=" + right+ ",bottom=" + bottom);
						
				// Each edge clamp keeps the width or height unchanged by recomputing the opposite
				// edge from it.
				if (left < 0) {
					left = 0;
					right = left + v.getWidth();
				}

				if (right > screenWidth) {
					right = screenWidth;
					left = right - v.getWidth();
				}

				if (top < 0) {
					top = 0;
					bottom = top + v.getHeight();
				}

				if (bottom > screenHeight) {
					bottom = screenHeight;
					top = bottom - v.getHeight();
				}
				
				Log.d(TAG, "left=" + left+ ",top=" + top
						+ ",right=" + right+ ",bottom=" + bottom);
			
				v.layout(left, top, right, bottom);

				// lastX and lastY are updated after every move so the next delta is incremental.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			default:
				break;
			}
			return true;
		}
	};

	// 拖动图片内容，限制在图片边界内
	private final class TouchListener implements OnTouchListener {

		/**
		 * Pans the picture only on release. ACTION_DOWN saves the image matrix and touch point,
		 * and ACTION_UP applies the whole movement along its dominant axis, so the picture jumps
		 * rather than following the finger.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Masking strips the pointer index, so ACTION_POINTER_UP matches for any finger.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			// 主点按下
			case MotionEvent.ACTION_DOWN:
				mode = MODE_DRAG;
				currentMatrix.set(iv_timer_monitor.getImageMatrix());
				startPoint.set(event.getX(), event.getY());
				first.set(event.getX(), event.getY());
				break;

			case MotionEvent.ACTION_UP:
				// startPoint and first are both set on ACTION_DOWN, so dx equals dis_x and dy
				// equals dis_y here.
				if (mode == MODE_DRAG) {
					float dx = event.getX() - startPoint.x;
					float dy = event.getY() - startPoint.y;
					float dis_x = event.getX() - first.x;
					float dis_y = event.getY() - first.y;
					first.set(event.getX(), event.getY());
					Log.d(TAG, "globalX=" + globalX + ",globalY=" + globalY);
					// The larger component wins and the other is zeroed. A horizontal move of 10
					// px or less is ignored, while vertical moves have no such threshold.
					if (Math.abs(dx) > Math.abs(dy)) {
						// 横向拖动，移动距离太小不处理
						if (Math.abs(dx) <= 10.0F) {
							break;
						}
						globalX += dis_x;
						dy = 0;
						// With defaultX 260, globalX 200 plus a 100 px drag gives 300, so modify_x
						// = -40, globalX becomes 260 and dx shrinks to 60, landing the picture
						// exactly on the edge. A further drag the same way finds isWidthRange set
						// and moves nothing.
						if (globalX >= defaultX) {
							float modify_x = defaultX - globalX;
							globalX = defaultX;
							if (isWidthRange) {
								break;
							}
							isWidthRange = true;
							Log.e(TAG, "第一次到最左边,需要修正，modify_x="
									+ modify_x + ",dx=" + dx);
							dx += modify_x;
						} else if (globalX <= -defaultX) {
							float modify_x = -defaultX - globalX;
							globalX = -defaultX;
							if (isWidthRange) {
								break;
							}
							Log.e(TAG, "第一次到最右边,需要修正，modify_x="
									+ modify_x + ",dx=" + dx);
							isWidthRange = true;
							dx += modify_x;
						} else {
							isWidthRange = false;
						}
					} else {
						// 纵向拖动
						globalY += dis_y;
						dx = 0;
						float modify_y;
						// Same clamp as the horizontal case, bounded by defaultY.
						if (globalY >= defaultY) {
							modify_y = defaultY - globalY;
							globalY = defaultY;
							if (isHeightRange) {
								break;
							}
							Log.e(TAG, "第一次到了最上边,需要修正，modify_y="
									+ modify_y + ",dy=" + dy);
							isHeightRange = true;
							dy += modify_y;
						} else if (globalY <= -defaultY) {
							modify_y = -defaultY - globalY;
							globalY = -defaultY;
							if (isHeightRange) {
								break;
							}
							isHeightRange = true;
							Log.e(TAG, "第一次到了最下边,需要修正，modify_y="
									+ modify_y + ",dy=" + dy);
							dy += modify_y;
						} else {
							isHeightRange = false;
						}
					}
					Log.e(TAG, "globalX=" + globalX + ",globalY=" + globalY);
					// The translation is applied to the matrix saved on ACTION_DOWN, not to the
					// current one.
					matrix.set(currentMatrix);
					Log.d(TAG, "dx=" + dx + ",dy=" + dy);
					matrix.postTranslate(dx, dy);
					iv_timer_monitor.setImageMatrix(matrix);
					first.set(event.getX(), event.getY());
				}
				// 继续执行下一个分支，重置mode
			// 副点松开
			case MotionEvent.ACTION_POINTER_UP:
				// Reached by fall-through from ACTION_UP, so mode returns to 0 after a handled
				// release. The early breaks above skip this step and leave mode as ACTION_DOWN set
				// it.
				mode = 0;
				break;
			default:
				break;
			}
			return true;
		}

		/**
		 * mode is 0 when idle and MODE_DRAG from ACTION_DOWN until release.
		 */
		private static final int MODE_DRAG = 1;
		private static final int MODE_ZOOM = 2;

		private int mode = 0;

		private PointF startPoint = new PointF();
		private Matrix matrix = new Matrix();
		private Matrix currentMatrix = new Matrix();
		private float startDis;
		private PointF midPoint;
		
		/**
		 * Touch point recorded on ACTION_DOWN and refreshed on release; the movement added to
		 * globalX and globalY is measured from it.
		 */
		private PointF first  = new PointF();
		
		/**
		 * Distance between the first two pointers; the event must hold at least two pointers,
		 * since getX(1) reads the second one.
		 */
		private float distance(MotionEvent event) {

			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			return FloatMath.sqrt(x * x + y * y);

		}

		/**
		 * 计算两个触点的中心点
		 */
		private PointF mid(MotionEvent event) {
			// Midpoint of the first two pointers, which likewise needs two pointers in the event.
			float midX = (event.getX(1) + event.getX(0)) / 2;

			float midY = (event.getY(1) + event.getY(0)) / 2;
			
			return new PointF(midX, midY);
		}
		
	}

	/**
	 * Shared dialog helper obtained from PDialogUtil's singleton accessor.
	 */
	PDialogUtil pdUtil = PDialogUtil.getInstance();

}
