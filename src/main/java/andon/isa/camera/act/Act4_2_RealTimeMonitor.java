/*
 * Shows a live picture from the selected camera in portrait, with a loading spinner, a connect
 * timeout, swipe-to-pan, snapshots and a vortex-position command. onCreate loads the camera list
 * and builds the UI, then either hands off to Act4_4_RealtimeMonitor in landscape or starts
 * connecting; for a camera flagged new, a guide popup comes first and tapping it starts the
 * connection. Connecting arms a Timer that posts CONNECT_CAMERA_TIMEOUT unless
 * isCameraConnectTimeout has been set, then asks M3CameraProcess for the network status. The
 * handler answers what 100 by building a LAN or WAN URL and connecting, and shows each what 101
 * bitmap as the picture. onStop and onResume use isActive, isLeftPage and mStopStream to ignore
 * messages while away and to reconnect on return.
 */
package andon.isa.camera.act;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.CommonUtilities;
import andon.common.ControlActivity;
import andon.common.DensityUtil;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.isa.camera.model.CameraApi;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.camera.model.HttpClient;
import andon.isa.camera.model.L;
import andon.isa.camera.model.M3CameraProcess;
import andon.isa.database.DataBaseOperator;
import andon.isa.database.IPU;
import andon.isa.database.ScreenshotsInfo;
import andon.isa.fragment.Fragment4_2a_timerMonitor;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.VideoList_Control;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity whose state sits in instance fields shared by the UI-thread handler, Timer threads and
 * worker threads started from click and touch listeners.
 */
public class Act4_2_RealTimeMonitor extends ControlActivity{

	/**
	 * Passed to C.getCurrentUser and C.getCurrentIPU as well as used as the log prefix.
	 */
	private final String TAG = "Act4_2_RealTimeMonitor";
	private Bitmap bitmap;
	private LinearLayout bottom_line; 
	private ImageView img_view;
	private TextView tv_home;
	private TextView tv_timer_monitor_overview;
	public static final int onDupLogin=702;
	private PopupWindow pop;  
	private ImageView iv_arm_setting;
	private PopupWindow popWindow = null;
	private Button btn_snap;  
	private RelativeLayout layout;
	private RelativeLayout act4_2_videoview;
	private RelativeLayout act4_2__timeout;
	private RelativeLayout act4_2_monitor_loading;
	/**
	 * Holds one empty string, so the drop-down list built by createWindow has a single blank row.
	 */
	private String[] home = {""};
	private MyAdapter adapter;
	/**
	 * Index of the chosen drop-down row; MyAdapter shows the tick image only on the row whose
	 * position equals it.
	 */
	private int Listview_postion;
	private int Windown_With;
	private View view;
	private ImageView mImageView;
	private Button btn_votex;
	/**
	 * Two-tap toggle for the vortex button: true means the next tap shows the guide toast, false
	 * means the next tap sends the command.
	 */
	private boolean isVotex = true;
	private Animation anim_progress_rotate;
	private Animation anim_progress_scale;
	private ImageView act4_2__loading_bg;
	private ImageView act4_2__loading_big;
	private ImageView act4_2__loading_quan;
	private TextView btn_set;
	private int view_height;
	private int view_width;
	private ViewPager mViewPager;
	private ArrayList<View> views; 
	private ArrayList<String> titles; 
	private int statusBarHeight;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Set on ACTION_DOWN; ACTION_UP sends a pan command only while it is true.
	 */
	private boolean isdown = false;
	/**
	 * Despite its name, this becomes true when a frame arrives (what 101) or the page is
	 * destroyed; the timeout tasks post CONNECT_CAMERA_TIMEOUT only while it is still false.
	 */
	Boolean isCameraConnectTimeout = false;
	/**
	 * Becomes true on the first received frame and gates the vortex and settings buttons.
	 */
	Boolean isConnectCamera = false;
	private Boolean isPopShow = false;
	/**
	 * One-shot connect timeout; every place that arms it cancels the previous Timer first, so at
	 * most one timeout is pending from this field.
	 */
	Timer timer;
	/**
	 * Cancelled in onStop and on DISCONNECT_SHOW_DIA.
	 */
	Timer reconTimer;
	/**
	 * Static, so it is shared across instances and readable from other classes; true stops the
	 * snapshot button from saving and is set by onStop and by the timeout.
	 */
	public static boolean mStopStream = true;

	
	/**
	 * Swipe coordinates written on the UI thread and read later by the pan threads started in
	 * onTouchListener.
	 */
	private float downX=0;
	private float downY=0;
    private float moveX=0; 
    private float moveY=0; 
    
    /**
     * Static result of parsing the cloud reply in setVortexRunnable; checked with C.getErrorStyle.
     */
    private static float msgResult=-1;

 	/**
 	 * The first four codes are carried in msg.arg1 by Timer tasks and getCloudIpuCameraInfo, while
 	 * the vortex, title and disconnect codes arrive in msg.what, and the handler checks each in
 	 * the matching field.
 	 */
 	final int SET_NOCAMERA = 201;
	final int CONNECT_CAMERA_TIMEOUT = 401;
	final int CAMERA_BEGIN_PLAY = 501;
	final int DISMISS_PROCESSDIALOG = 601;
	final int COMMUNICATION_FAILURE = 801;
	private final int SET_CAMERA_TITLE = 1101;
	private final int SET_VORTEXT_SUCC = 1201;
	private final int SET_VORTEXT_FAIL = 1202;
	final int DISCONNECT_SHOW_DIA = 1203;
	public final int RETURE_CAMERA_NETWORK = 1300;
	/**
	 * Set to true by onStop when a reconnect should happen; onResume reconnects and clears it.
	 */
	private boolean isActive = false;

	private M3CameraProcess m3CameraPro;

	
	CloudProtocol cPro ;
	private CloudMsgRetrun cMsgReturn = new CloudMsgRetrun();
	private PDialogUtil proDaiVortex = PDialogUtil.getInstance();

	/**
	 * Keyed by decimal index strings "0", "1", ...; showImageDialag reads it by those keys and
	 * then empties it.
	 */
	Map<String, Bitmap> imagelist = new HashMap<String, Bitmap>();
	/**
	 * Counts frames shown by the what 101 branch.
	 */
	int i = 0;
	private boolean isFirstReceiveImage = false;

	/**
	 * Builds the stream URL for the current camera: LAN mode uses the stored IP, WAN mode the
	 * stored DNS name, with the same port and credentials; it dereferences the camera entry
	 * without a null check, so L.cameraList must contain L.currentCameraMac.
	 */
	public String getCameraUrl(){
		   String cameraUrl="";
		   if(!L.isWanConnectCamera){
			   cameraUrl = L.getCameraConnectUrl(L.cameraList.get(L.currentCameraMac).getCameraIP(), L.cameraList.get(L.currentCameraMac).getCameraPort()+"", L.cameraList.get(L.currentCameraMac).getCameraUserName(), L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "","");
		   }else{
			   cameraUrl = L.getCameraConnectUrl(L.cameraList.get(L.currentCameraMac).getCameraDNS(), L.cameraList.get(L.currentCameraMac).getCameraPort()+"", L.cameraList.get(L.currentCameraMac).getCameraUserName(), L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "","");
		   }
		   Log.i("Act4_2_RealTimeMonitor", "getCameraUrl   L.isWanConnectCamera false 内，true 外:"+L.isWanConnectCamera);
		   return cameraUrl;
	  }
	
	/**
	 * Order matters: the camera list is loaded before the layout and before anything reads
	 * L.cameraList, screen size is measured before initUI so setViewSize gets real widths, and the
	 * flags are reset before any connect path can arm the timeout.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
		  L.cameraList = L.getAllCameraList(this);//获取cameraList 
		  L.intoIcameraPage="Act4_2_RealTimeMonitor";//进去哪个页面设置标志
		  L.saveDefaultCamera(getActivity(), L.currentCameraMac);//保存默认摄像头
		  setContentView(R.layout.act4_2_real_time_monitor);
			// super.onCreate runs after setContentView here, so the content view already exists
			// when the ControlActivity base sets up.
			super.onCreate(savedInstanceState);
			CameraControlClass.getInstance().stopRetainConnectCamera(L.orderByResultList, L.currentCameraMac);
			
			// The handler is a field initializer, so it is already built when passed to
			// M3CameraProcess and VideoList_Control below.
			m3CameraPro = new M3CameraProcess(handler);
			putAndRemove(this);
			btn3Moth(this);
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);  
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			
			// The static vc is shared with Fragment4_2a_timerMonitor and reports back through this
			// activity's handler.
			Fragment4_2a_timerMonitor.vc = new VideoList_Control(handler, getActivity());//初始化视图控制
			
			Fragment4_2a_timerMonitor.vc.setIsc3ID("");
			   
		    view = findViewById(R.id.act4_2_realtime_guide_rela);   
		    set_bt_warming(C.setwarningEmail);
		    
		    // A fresh page starts with no frame, no connection and streaming allowed, so the first
		    // timeout can fire and the snap button is not blocked by a previous instance's static
		    // mStopStream.
		    isActive = false;
		    isConnectCamera = false;
	        isCameraConnectTimeout = false;
	        mStopStream = false;
	        
	        cPro = new CloudProtocol(this,C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
	        
	        //根据开始结束时间获取视频列表
	        Long end = (System.currentTimeMillis() + CommonUtilities.ONE_DAY_IN_MIL_SECOND) / 1000L; //当前时间的24小时后的时间戳
	        // The request window runs from 0 to one day ahead in seconds; for example, with now at
	        // 1,000,000 ms and a day of 86,400,000 ms, end is 87,400,000 / 1000 = 87,400.
	        Fragment4_2a_timerMonitor.vc.getVideolist(0L, end.longValue(), 1, 5, 1);
	        
			initUI();
			loadOnClickListener();
			// In landscape this page starts Act4_4_RealtimeMonitor and finishes without
			// connecting.
			if(getResources().getConfiguration().orientation==
					Configuration.ORIENTATION_LANDSCAPE){
				Intent intent = new Intent();
				intent.setClass(this, Act4_4_RealtimeMonitor.class);
				startActivity(intent);
				finish();
			}else{
				// The connect or guide path runs only for a portrait configuration; any other
				// orientation leaves the page idle.
				if(getResources().getConfiguration().orientation==
						Configuration.ORIENTATION_PORTRAIT){
					showCamereStaticPage();
				}
				Log.d("Act4_2_RealTimeMonitor:onCreate","------->onCreate  isActive:"+isActive+"  isCameraConnectTimeout:"+isCameraConnectTimeout);
			}
			
	}
	
	/**
	 * For a camera flagged new, shows its name (or MAC when the name is empty) and schedules the
	 * guide popup, whose tap starts the connection; otherwise the connection starts at once with
	 * the timeout armed first.
	 */
	private void showCamereStaticPage(){
		 if(L.isNewCamera){
			 if(L.cameraList.get(L.currentCameraMac)!=null){
				 if(L.cameraList.get(L.currentCameraMac).getCameraName().equals("")){
					tv_home.setText(L.cameraList.get(L.currentCameraMac).getCameraMAC());
				 }else{
					tv_home.setText(L.cameraList.get(L.currentCameraMac).getCameraName());
				 }
			 }
			 // Posted through the handler with an 800 ms delay rather than run directly.
			 handler.postDelayed(showGuideDiaRunnable, 800);
		  } else{
			  
				if(timer!=null){
					timer.cancel();
				}
				timer = new Timer();
				// Fires once after L.CON_CAM_TIME seconds; for example a value of 20 gives 20000
				// ms, and the task posts the timeout only if no frame has set
				// isCameraConnectTimeout by then.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						if(isCameraConnectTimeout == false){
							Message msg = new Message();
							//connectFailure
							msg.arg1 = CONNECT_CAMERA_TIMEOUT;
							handler.sendMessage(msg);
						}
					}
				}, L.CON_CAM_TIME*1000);
				// Shows the spinner and starts the LAN check that eventually leads to the what 100
				// message.
				getCloudIpuCameraInfo(C.getCurrentIPU(TAG));
		  }
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	isLeftPage = false;
    	// Clearing the background to transparent keeps a stale default picture from showing under
    	// a newly set thumbnail bitmap.
    	img_view.setBackgroundColor(Color.parseColor("#00000000"));
    	Bitmap  imagelist=null;
    	try{
    	 // A 50 dp square thumbnail of the default screenshot; any exception leaves it null so the
    	 // default picture resource is used instead.
    	 imagelist = L.getScreenShotDefautPic(getActivity(), DensityUtil.dip2px(getApplicationContext(), 50), DensityUtil.dip2px(getApplicationContext(), 50));
    	}catch(Exception ex){}
    	if(imagelist!=null){
    		img_view.setImageBitmap(imagelist);
    	}else{
    		img_view.setBackgroundResource(R.drawable.real_time_monitor_default_picture);
    	}
    	
    	Log.d(TAG + ":onResume","------->onResume isActive:"+isActive+"   isCameraConnectTimeout:"+isCameraConnectTimeout);
    	// isActive is set only by onStop. This reconnect path runs only when returning to a page
    	// that had been streaming or connecting. The flags are reset before the new timeout is armed so that the
    	// old state cannot suppress it.
    	if(isActive){
    		Log.d(TAG + ":onResume","----进行重连--->onResume isActive:"+isActive+"   isCameraConnectTimeout:"+isCameraConnectTimeout);
    		isConnectCamera = false;
    		isActive = false;
    		mStopStream = false;
        	isCameraConnectTimeout = false;
        	
        	if(timer!=null){
				timer.cancel();
			}
        	timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if(isCameraConnectTimeout == false){
						Message msg = new Message();
						//connectFailure
						msg.arg1 = CONNECT_CAMERA_TIMEOUT;
						handler.sendMessage(msg);
					}
				}
			}, L.CON_CAM_TIME*1000);
			getCloudIpuCameraInfo(C.getCurrentIPU(TAG));
    	}

    }
    
    /**
     * While true, the handler ignores every message, so late frames and timeouts after onStop do
     * not touch the UI.
     */
    private boolean isLeftPage = false;
    @Override
    protected void onStop() {
    	// Marks the page as left, stops the reconnect timer and blocks snapshots, then decides
    	// whether onResume should reconnect.
    	super.onStop();
    	isLeftPage = true;
		if(reconTimer != null){
			reconTimer.cancel();
		}
		mStopStream = true;
		// A reconnect is planned for the next onResume if a frame had already arrived, which
		// set isCameraConnectTimeout to true, or if the connection was still pending. While the
		// new-camera guide is still waiting, onResume will not reconnect.
		if(isCameraConnectTimeout || !L.isNewCamera){
		    isActive = true;
		}
		Log.e(TAG + "onStop","mStopStream=="+mStopStream);
    }
    
    /**
     * True when this package's process reports foreground importance; a null process list counts
     * as not foreground.
     */
    public boolean isAppOnForeground() {         
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);  
        String packageName = getApplicationContext().getPackageName();  
       
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();  
        if (appProcesses == null)  
            return false;  
       
        for (RunningAppProcessInfo appProcess : appProcesses) {  
            if (appProcess.processName.equals(packageName)  
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
                return true;  
            }  
        }  
       
        return false;  
}  
    
	/**
	 * The argument is not read; the current IPU is fetched again, and when it is null the spinner
	 * is dismissed through DISMISS_PROCESSDIALOG without connecting.
	 */
	private void getCloudIpuCameraInfo(IPU ipu) {
			if(C.getCurrentIPU(TAG)==null){
				Message msg = new Message();
				msg.arg1=DISMISS_PROCESSDIALOG;
				handler.sendMessage(msg);
			}else{
			try{
				// A failure to show the spinner is logged and the connect still proceeds.
				showProgress();   
			}catch(Exception ex){
				ex.printStackTrace();
			}
			// Locks portrait while loading; the timeout, begin-play, dismiss, failure and frame
			// branches of the handler unlock it again.
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//pb可见后固定为 竖屏
			// Asks M3CameraProcess whether the camera is on the LAN; the handler's what 100 branch
			// reads the answer from arg1.
			m3CameraPro.isInLanNetworkStatus(L.currentCameraMac);
		}
		
	}
	
	/**
	 * Finds the views, sizes the picture area from screenWidth, which onCreate must set first, and
	 * starts the spinner animation.
	 */
	private void initUI(){
		Log.i(TAG+"initUI()","C.getCurrentUser(TAG).getIsc3s().size()="+C.getCurrentUser(TAG).getIsc3s().size());
		Log.i(TAG+"initUI()","C.getCurrentIPU(TAG).getiSC3List().size()="+(C.getCurrentIPU(TAG)==null?"null":C.getCurrentIPU(TAG).getiSC3List().size()+""));
		layout = (RelativeLayout) this.findViewById(R.id.act4_2);
		act4_2_videoview = (RelativeLayout) this.findViewById(R.id.act4_2_videoview);
		mImageView = (ImageView) this.findViewById(R.id.act4_2_imgView);
		mImageView.setBackgroundResource(R.drawable.real_time_monitor_default_picture);
	    btn_snap = (Button) this.findViewById(R.id.act4_2_btn_snap);
		iv_arm_setting = (ImageView) this.findViewById(R.id.act4_2_top_img_name);
		tv_home = (TextView) this.findViewById(R.id.act4_2_top_txt_name);
	    btn_set = (TextView) this.findViewById(R.id.act4_2_top_btn_set);
		tv_timer_monitor_overview = (TextView) this.findViewById(R.id.tv_timer_monitor_overview);
		btn_votex = (Button) this.findViewById(R.id.act4_2_vortext);
		img_view = (ImageView) this.findViewById(R.id.act4_2_bottomImg);
		bottom_line  = (LinearLayout) this.findViewById(R.id.bottom_line);
		act4_2__timeout = (RelativeLayout) this.findViewById(R.id.act4_2__timeout);
		act4_2_monitor_loading = (RelativeLayout) this.findViewById(R.id.act4_2_monitor_loading);
		act4_2__loading_bg = (ImageView) this.findViewById(R.id.act4_2__loading_bg);
		act4_2__loading_big = (ImageView) this.findViewById(R.id.act4_2__loading_big);
		act4_2__loading_quan = (ImageView) this.findViewById(R.id.act4_2__loading_quan);
		setViewSize();
		anim_progress_rotate = AnimationUtils.loadAnimation(this,R.anim.rotate);
		anim_progress_scale = AnimationUtils.loadAnimation(this,R.anim.scale);
		startAnimation();

		// This local map is newly created and empty, so the default picture is what gets set here.
		Map<String, Bitmap>  imagelist = new HashMap<String, Bitmap>();
		if(imagelist.size()>0){
			img_view.setImageBitmap(imagelist.get(imagelist.size()-1+""));
		}else{
			img_view.setBackgroundResource(R.drawable.real_time_monitor_default_picture);
		}    
		// The bottom strip starts hidden, which also affects the height showGuideDialag computes
		// from it.
		bottom_line.setVisibility(View.GONE);
	}
	
	/**
	 * Wires the buttons; the vortex, settings and snapshot actions each check the user's
	 * jurisdiction and the connection flags before acting.
	 */
	public void loadOnClickListener(){
		
		tv_timer_monitor_overview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves for the camera main fragment and finishes this activity.
				FragmentFactory.ActToFragment(Act4_2_RealTimeMonitor.this,1,"fragment4_0a_camera_main");
				finish();
			}
			
		});
		
		btn_votex.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A jurisdiction of "1" blocks the vortex command with a no-permission toast.
				if(C.getCurrentUser(TAG).getJurisdiction().equals("1")){
					Toast.makeText(Act4_2_RealTimeMonitor.this, getResources().getString(R.string.act5_16_nopermission), Toast.LENGTH_SHORT).show();
				}else{
					// The vortex command is refused in WAN mode and before the first frame has set
					// isConnectCamera.
					if(L.isWanConnectCamera){
						Toast.makeText(Act4_2_RealTimeMonitor.this,getResources().getString(R.string.cameraset_13_setcameravortexfailed), Toast.LENGTH_SHORT).show();

					} else{
						if(!isConnectCamera){
							Toast.makeText(Act4_2_RealTimeMonitor.this, getResources().getString(R.string.cameraset_42_cameranotconnect), Toast.LENGTH_SHORT).show();
                       }else{
					     // The first tap only shows the guide and flips isVotex; the next tap
					     // flips it back, shows the progress dialog and sends the command.
					     if(isVotex){
						    btn_votex.setText(getResources().getString(R.string.cameraset_42_btn_vortex));
						    Toast.makeText(Act4_2_RealTimeMonitor.this,getResources().getString(R.string.cameraset_42_btn_vortex_guide), Toast.LENGTH_LONG).show();
						    isVotex = false;
					     }
					     else{
					         btn_votex.setText(getResources().getString(R.string.cameraset_42_btn_vortex));
				             isVotex = true;
				          try {
							   Log.d("Act4_2_RealTimeMonitorloadOnClickListener", "show");
					          proDaiVortex.showProgressbar(Act4_2_RealTimeMonitor.this, layout, null);
							  Log.d("Act4_2_RealTimeMonitorloadOnClickListener", "show end");
					      } catch (Exception ex) {
							  Log.d("Act4_2_RealTimeMonitorloadOnClickListener", "exception" + ex.getMessage().toString());
							  ex.printStackTrace();
						  }
				          // Runs the network calls off the UI thread; the result comes back as
				          // SET_VORTEXT_SUCC or SET_VORTEXT_FAIL to close the dialog.
				          new Thread(setVortexRunnable).start();
					    }
					    }
					}
				}
			}
		});
		
		btn_set.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(C.getCurrentUser(TAG).getJurisdiction().equals("1")){
					Toast.makeText(Act4_2_RealTimeMonitor.this, getResources().getString(R.string.act5_16_nopermission), Toast.LENGTH_SHORT).show();
				}else{
                   // Settings open only after a frame has arrived, and this page finishes when
                   // they do.
                   if(!isConnectCamera){
                	   Toast.makeText(Act4_2_RealTimeMonitor.this, getResources().getString(R.string.cameraset_42_cameranotconnect), Toast.LENGTH_SHORT).show();

                    }else{
				      Intent intent = new Intent();
				      intent.setClass(Act4_2_RealTimeMonitor.this, Act4_5_CameraSet.class);
				      startActivity(intent);
				      finish();
				   }
				}
			}
		});
		
		mImageView.setOnTouchListener(onTouchListener);
		
		btn_snap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Non-"1" users may save a snapshot, but only while mStopStream is false.
				if(!C.getCurrentUser(TAG).getJurisdiction().equals("1")){
					if(mStopStream){
						Toast.makeText(Act4_2_RealTimeMonitor.this, getResources().getString(R.string.cameraset_42_nocamera), Toast.LENGTH_SHORT).show();
					}else{
						screenshots();
					}
				}else{
					Toast.makeText(Act4_2_RealTimeMonitor.this, getResources().getString(R.string.You_are_not_the_administrator), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Tapping the thumbnail opens the saved screenshots through L.browseScreenShot; errors are
		// logged only.
		img_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				browserSnapImage();
			}
		});
		
	
	}
	
	private void browserSnapImage(){
		try {
			L.browseScreenShot(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + "browserSnapImage", "err:"+e.getMessage());
		}
	}
	/**
	 * Loads saved screenshots for the current camera into a map keyed by list index; it returns
	 * null when there are no rows, and a row whose path is empty or fails to decode leaves its
	 * index out of the map.
	 */
	private Map<String,Bitmap> initViewPagerDate(){
		DataBaseOperator db = new DataBaseOperator(this);
		Map<String,Bitmap> maplistArrayList = null;
		
		List<ScreenshotsInfo> imageinfolist = db.selectScreenshots(L.currentCameraMac, 0, 100);
		if(imageinfolist!=null && imageinfolist.size()>0){
			maplistArrayList = new HashMap<String,Bitmap>();
			Log.d(TAG + "initViewPagerDate", "initViewPagerDate  imageinfolist size:"+imageinfolist.size());
				for(int i=0;i<imageinfolist.size();i++){
					String path = imageinfolist.get(i).getPicPath();
					if(path!=null && !path.equals("")){
						Bitmap bitmap = ImageProcess.getImage(path);
						if(bitmap!=null){
							maplistArrayList.put(i+"", bitmap);
						}
					}
				}
		}else{
			Log.d(TAG + "initViewPagerDate", "initViewPagerDate  imageinfolist size is null!");
		}
		return maplistArrayList;
	}

	/**
	 * Saves the frame currently on screen as a PNG, records it in the database, updates the
	 * thumbnail and asks the media scanner to index it; it returns true only when all of that
	 * completes without an exception.
	 */
	public boolean screenshots(){
		boolean isB = false;
		Bitmap bitmap = null;
		// Frames are set as the image view's background by the what 101 branch, so the picture is
		// read from the background drawable.
		Drawable drawable = mImageView.getBackground();  
		if (drawable != null) { 
		        BitmapDrawable bd = (BitmapDrawable) drawable;  
		        bitmap = bd.getBitmap();  
		 }
		 if(bitmap != null){
				// The file name is the C.getTS() timestamp plus ".png"; the database row stores
				// the snapshot folder plus that name as its path.
				String name = C.getTS()+".png";
				try {
					C.saveSnapMyBitmap(name,bitmap,null);
					DataBaseOperator db = new DataBaseOperator(this);
					ScreenshotsInfo screenshotsInfo = new ScreenshotsInfo();
					screenshotsInfo.setCameraMac(L.currentCameraMac);
					screenshotsInfo.setPicPath(C.snapImageFilePath+name);
					screenshotsInfo.setTS(C.getTS());
					screenshotsInfo.setUserTel(C.getCurrentUser(TAG).getTels());
					// The insert result is logged but does not change the return value.
					Log.d(TAG + "screenshots", "db.insertScreenshotsInfo===>"+db.insertScreenshotsInfo(screenshotsInfo));
					
					Toast.makeText(Act4_2_RealTimeMonitor.this,getResources().getString(R.string.success), Toast.LENGTH_SHORT).show();
					img_view.setImageBitmap(bitmap);
					CommonMethod.notifyScanSDCardMedia(this, C.snapImageFilePath+name);
					isB = true;
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Act4_2_RealTimeMonitor.this,getResources().getString(R.string.screenshots_failed), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(Act4_2_RealTimeMonitor.this,getResources().getString(R.string.screenshots_failed), Toast.LENGTH_SHORT).show();
			}
		 
		 return isB;
	}

	/**
	 * Shows a full-width guide popup covering the screen below the status bar and above the bottom
	 * strip; tapping it clears the new-camera flag and starts the connection.
	 */
	private void showGuideDialag(){
		//强制竖屏
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		View view = getLayoutInflater().inflate(R.layout.act4_2_real_time_monitor_guide, null);
		view.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));  
		
		view.setBackgroundResource(R.drawable.bg_mengban);//中间缩小浅色
		
		Rect  frame = new Rect();  
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
		// The visible frame's top edge gives the status bar height, used both for the popup height
		// and its y offset.
		statusBarHeight = frame.top; 
		float bottom = (bottom_line.getHeight());
		// Height is screen height minus status bar minus bottom strip; for example 1920 - 72 - 0 =
		// 1848 px when the strip has no height.
		pop = new PopupWindow(view, LayoutParams.FILL_PARENT, (int)(screenHeight-statusBarHeight-bottom));  
		pop.setAnimationStyle(R.style.pop_anim_style);
		pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_menu_bg));
		
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG + "showGuideDialag", "------222------>click");
				pop.dismiss();
				// Clearing isNewCamera before connecting means a later onStop will mark the page
				// active for a reconnect.
				L.isNewCamera = false;
				// Pauses the UI thread for 150 ms after dismissing the popup and before the
				// timeout is armed.
				SystemClock.sleep(150);
				if(timer!=null){
					timer.cancel();
				}
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						if(isCameraConnectTimeout == false){
							Message msg = new Message();
							//connectFailure
							msg.arg1 = CONNECT_CAMERA_TIMEOUT;
							handler.sendMessage(msg);
						}
					}
				}, L.CON_CAM_TIME*1000);
				// Same connect sequence as showCamereStaticPage: the timeout is armed before the
				// LAN check starts.
				getCloudIpuCameraInfo(C.getCurrentIPU(TAG));
			}
		});
		
		pop.showAtLocation((View) findViewById(R.id.act4_2), Gravity.TOP, 0, statusBarHeight);
	}
	// 滑动画面控制云台方向；识别到方向后不清零坐标，供线程读取
	OnTouchListener onTouchListener = new OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only DOWN and UP matter; MOVE is ignored, so the pan direction comes from the start
            // and end points alone.
            switch(event.getAction()){
	            // Records the start point; the earlier zeroing is overwritten at once by the event
	            // position.
	            case MotionEvent.ACTION_DOWN:
	            	isdown= true;
	            	downX=0;
	            	downY=0;
	            	moveX=0;
	            	moveX=0;
	            	downX =  event.getX();
	            	downY =  event.getY();
	                break;
	            case MotionEvent.ACTION_MOVE:
	                break;
	                
	            case MotionEvent.ACTION_UP:

					// The end point decides the direction: the larger axis wins, and it must move
					// more than 5 px.
					moveX =   event.getX();
					moveY =   event.getY();
					if(isdown){
					  Log.d(TAG + ":onTouchListener", "Math.abs(moveX - downX)"+ ":"+Math.abs(moveX - downX)+"   -->mX:"+moveX+"   -->dX:"+downX);
	            	  Log.d(TAG + ":onTouchListener", "Math.abs(moveY - downY) :"+ Math.abs(moveY - downY)+"   -->mY:"+moveY+"   -->dY:"+downY);
					}
            	  if(isdown){
            	  // Horizontal swipe: |dx| must exceed |dy| and 5 px; equal axes give no command.
            	  if(Math.abs(moveX - downX) > Math.abs(moveY - downY) && Math.abs(moveX - downX) > 5)
            	  {
            		  if (moveX - downX > 0)
            		  { 
            			  Log.d(TAG + ":onTouchListener", "向右"); 
            			  // Each pan command runs on its own new thread, which reads the shared
            			  // swipe fields when it runs.
            			  new Thread(new Runnable() {
              			        @Override
              			        public void run() {
              			        	CameraApi cApi = new CameraApi(Act4_2_RealTimeMonitor.this);
              			     	 if(L.isWanConnectCamera){
              			     	// Speed is the swipe share of screen width times 50, truncated;
              			     	// for example 540 px on a 1080 px screen gives 25, while 10 px
              			     	// gives 0.46 and sends "0".
              			     	cApi. setCameraDecoder(L.cameraList.get(L.currentCameraMac).getCameraDNS(), L.cameraList.get(L.currentCameraMac).getCameraPort() +"", L.cameraList.get(L.currentCameraMac).getCameraUserName(),  L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "6", ((int)((Math.abs(moveX - downX) / screenWidth) * 50))+"");
              			     	 }else{
              			     	cApi.setCameraDecoder(L.cameraList.get(L.currentCameraMac).getCameraIP(), L.cameraList.get(L.currentCameraMac).getCameraPort() +"", L.cameraList.get(L.currentCameraMac).getCameraUserName(),  L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "6", ((int)((Math.abs(moveX - downX) / screenWidth) * 50))+"");
              			     	 
              			     	 }
              			    }            			        			      
                          }).start();
            			  // Breaking here leaves the switch before the reset below, so the fields
            			  // still hold this swipe for the thread.
            			  break;
            		  }  
            		  else  
            		  {  
            			  Log.d(TAG + ":onTouchListener", "向左"); 
            			  new Thread(new Runnable() {
                			        @Override
                			        public void run() {
                			        	CameraApi cApi = new CameraApi(Act4_2_RealTimeMonitor.this);
                			        	 if(L.isWanConnectCamera){
                	            		cApi.setCameraDecoder(L.cameraList.get(L.currentCameraMac).getCameraDNS(), L.cameraList.get(L.currentCameraMac).getCameraPort() +"", L.cameraList.get(L.currentCameraMac).getCameraUserName(),  L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "4", ((int)((Math.abs(moveX - downX) / screenWidth) * 50))+"");
                	            	 }else{
                	            		 cApi.setCameraDecoder(L.cameraList.get(L.currentCameraMac).getCameraIP(), L.cameraList.get(L.currentCameraMac).getCameraPort() +"", L.cameraList.get(L.currentCameraMac).getCameraUserName(),  L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "4", ((int)((Math.abs(moveX - downX) / screenWidth) * 50))+"");

                				      } 
                			    }            			        			      
                          }).start();
            			  break;
            		  } 
            	  }
            	  if(Math.abs(moveX - downX) < Math.abs(moveY - downY) && Math.abs(moveY - downY) > 5)
            	  {
            		  // Screen y grows downward, so a negative dy is an upward swipe.
            		  if(moveY - downY < 0) 
            		  {
            			  Log.d(TAG + ":onTouchListener", "向上"); 
            			  new Thread(new Runnable() {
              			        @Override
              			        public void run() {
              			        	CameraApi cApi = new CameraApi(Act4_2_RealTimeMonitor.this);
              			        	 if(L.isWanConnectCamera){
               			        		// Vertical speed scales by screen height instead of width;
               			        		// for example 960 px on a 1920 px screen gives 25.
               			        		cApi.setCameraDecoder(L.cameraList.get(L.currentCameraMac).getCameraDNS(), L.cameraList.get(L.currentCameraMac).getCameraPort()+"", L.cameraList.get(L.currentCameraMac).getCameraUserName(),  L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "0", ((int)((Math.abs(moveY - downY) / screenHeight) * 50))+"");
                 			      }else{
                 			    	 cApi.setCameraDecoder(L.cameraList.get(L.currentCameraMac).getCameraIP(), L.cameraList.get(L.currentCameraMac).getCameraPort()+"", L.cameraList.get(L.currentCameraMac).getCameraUserName(),  L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "0", ((int)((Math.abs(moveY - downY) / screenHeight) * 50))+"");
                 			      }
              			      }         			        			      
                          }).start();
            			  break;
            		  }  
            		  else  
            		  { 
            			  Log.d(TAG + ":onTouchListener", "向下"); 
            			  new Thread(new Runnable() {
              			        @Override
              			        public void run() {
              			        	CameraApi cApi = new CameraApi(Act4_2_RealTimeMonitor.this);
              			        	if(L.isWanConnectCamera){
                			    		cApi.setCameraDecoder(L.cameraList.get(L.currentCameraMac).getCameraDNS(), L.cameraList.get(L.currentCameraMac).getCameraPort()+"", L.cameraList.get(L.currentCameraMac).getCameraUserName(),  L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "2", ((int)((Math.abs(moveY - downY) / screenHeight) * 50))+"");
                			    	}else{
                			    		cApi.setCameraDecoder(L.cameraList.get(L.currentCameraMac).getCameraIP(), L.cameraList.get(L.currentCameraMac).getCameraPort()+"", L.cameraList.get(L.currentCameraMac).getCameraUserName(),  L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "2", ((int)((Math.abs(moveY - downY) / screenHeight) * 50))+"");
                			   
               			       }   
              			      }        			        			      
                          }).start();
            			  break;
            		  } 
            	  }}
            	  // Reached only when no direction was detected, so an ambiguous or tiny swipe
            	  // clears the state and isdown.
            	  moveX=0;
	            	moveY=0;
	            	downX=0;
	            	downY=0;
            	  isdown= false;
                 break;
	                
	            default:
	                break;
            }
            // Returning true consumes the touch so the image view keeps receiving the rest of the
            // gesture.
            return true;
        }
    };


		String decoderValue = "";
	    /**
	     * Sends decoderValue with a fixed speed of "10" to the current camera, and does nothing
	     * while decoderValue is empty.
	     */
	    Runnable decoderRunnable = new Runnable() {
	  	  @Override
	  	  public void run() {
	  		  if (!decoderValue.equals("")) {
	  			CameraApi cApi = new CameraApi(Act4_2_RealTimeMonitor.this); 
	  			if(L.isWanConnectCamera){
	  			  cApi.setCameraDecoder(L.cameraList.get(L.currentCameraMac).getCameraDNS(), L.cameraList.get(L.currentCameraMac).getCameraPort()+"", L.cameraList.get(L.currentCameraMac).getCameraUserName(),  L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), decoderValue, "10");  
	  			}else{
	  			   cApi.setCameraDecoder(L.cameraList.get(L.currentCameraMac).getCameraIP(), L.cameraList.get(L.currentCameraMac).getCameraPort()+"", L.cameraList.get(L.currentCameraMac).getCameraUserName(),  L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), decoderValue, "10"); 
	  			}
	  			      
	  			      Log.d(TAG + ":decoderRunnable", "向下");
	 			    }
	  	  }
	  	 };
    	 
	  	 
	      /**
	       * Runs on a worker thread: it sends control value "30" straight to the camera, then
	       * posts the vortex position ("31") to the cloud and reports success only when the parsed
	       * reply has error style 1 and resultValue 1.
	       */
	      Runnable setVortexRunnable = new Runnable() {
  			@Override
  			public void run() {
  				try {
  					// With no entry for the current camera, nothing is sent and no result message
  					// is posted.
  					if(L.cameraList.get(L.currentCameraMac)!=null){
  					    CameraApi cApi = new CameraApi(Act4_2_RealTimeMonitor.this);
  					    if(L.isWanConnectCamera){
 						    Log.d(TAG + ":setVortexRunnable", "vortex 外网设置");
 						    cApi.setCameraControl(L.cameraList.get(L.currentCameraMac).getCameraDNS(), L.cameraList.get(L.currentCameraMac).getCameraPort() +"", L.cameraList.get(L.currentCameraMac).getCameraUserName(), L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "30");
                        }else{
                           Log.d(TAG + ":setVortexRunnable", "vortex 内网设置");
                           cApi.setCameraControl(L.cameraList.get(L.currentCameraMac).getCameraIP(), L.cameraList.get(L.currentCameraMac).getCameraPort()+"", L.cameraList.get(L.currentCameraMac).getCameraUserName(), L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "30");
                        }
				
                          
				      Map<String, String> sendMap = cPro.setVortexPosition(C.getCurrentIPU(TAG).getIpuID(), L.cameraList.get(L.currentCameraMac).getCameraMAC(), L.cameraList.get(L.currentCameraMac).getCameraMAC(), "31", L.cameraList.get(L.currentCameraMac).getCameraUserName(), L.cameraList.get(L.currentCameraMac).getCameraUserPWD(),L.cameraList.get(L.currentCameraMac).getCameraTypeInString());
				      // Blocking POST of the form fields built by setVortexPosition, decoded as
				      // UTF-8.
				      String returnMessage = HttpClient.sendPOSTRequestForInputStream("https://api.cloud.example:8443/api/vortex_setting.htm", sendMap, "UTF-8");
				      Log.d(TAG + ":setVortexRunnable", "set vortex cloud returnMsg:"+returnMessage);

				      // Common parses the reply into msgResult and fills cMsgReturn.resultValue,
				      // and both are checked below.
				      msgResult = cMsgReturn.Common(returnMessage);
				      if ((C.getErrorStyle(msgResult) == 1)
						    && (cMsgReturn.resultValue == 1)) { // Set location success
					     Log.d(TAG + ":setVortexRunnable", "Set location success");
					     handler.sendEmptyMessage(SET_VORTEXT_SUCC);
				    } else {
					     Log.d(TAG + ":setVortexRunnable", "Set location fail");
					     handler.sendEmptyMessage(SET_VORTEXT_FAIL);
				    	}
  					}
				  } catch (Exception ex) {
					  // Any exception in the camera call, the POST or the parsing ends as a
					  // failure message, so the progress dialog is closed.
					  handler.sendEmptyMessage(SET_VORTEXT_FAIL);
					  Log.d(TAG + ":setVortexRunnable", "Set location fail----------!!!!!!!!!!!!");
					  ex.printStackTrace();
				  }
  			}
  	 	};
	  	  /**
	  	   * Builds a drop-down popup four fifths of the display width and 200 px high; for example
	  	   * a 1080 px display gives 864 px, and it closes on an outside touch or a row tap.
	  	   */
	  	  public PopupWindow createWindow() { 
	  		  view = LayoutInflater.from(this).inflate(R.layout.drop_down_menu, null); 
	  	       WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Windown_With = wm.getDefaultDisplay().getWidth();
				popWindow = new PopupWindow(this);
				popWindow.setContentView(view);
				popWindow.setWidth(Windown_With * 4 / 5);
				popWindow.setHeight(200);
				// 设置弹出窗体可点击
				popWindow.setFocusable(true);
				popWindow.setOutsideTouchable(true);
				popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
			
	  		  popWindow.setOnDismissListener(new OnDismissListener() {
			
	  	  			@Override
	  	  			public void onDismiss() {
	  	  				 // Restores the down-arrow icon when the popup closes, however it was
	  	  				 // closed.
	  	  				 iv_arm_setting.setImageResource(R.drawable.alarm_setting_down); 
				}
			    });
	  		  
	  		 // Returning false lets the popup still handle the touch after an outside touch has
	  		 // dismissed it.
	  		 popWindow.setTouchInterceptor(new View.OnTouchListener() {
		  	  	  @Override
		  	  	public boolean onTouch(View v, MotionEvent event) {
		  	  		if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
		  	  			popWindow.dismiss();
		  	  		}
		  	  		return false;
		  	  	  }
		  	  	});
			
	  		  ListView lv_home = (ListView)view.findViewById(R.id.drop_down_menu_lv);    
			  if(home.length!=0){
					adapter  =  new MyAdapter(this,home);
					lv_home.setAdapter(adapter);
			    }
				
				lv_home.setOnItemClickListener(new OnItemClickListener() {
	
				@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long arg3) {
						// A row tap copies the row text into the title, moves the tick to that row
						// and closes the popup.
						tv_home.setText(home[position]);
						Listview_postion = position;
						adapter.notifyDataSetChanged();			
						popWindow.dismiss(); 
					}    
				});   
				return popWindow;
	  	  }  
		  /**
		   * Rounds to the nearest pixel; for example 50 dp at density 2.0 gives 100.5, cast to
		   * 100.
		   */
		  public static int dip2px(Context context, float dpValue) {
				final float scale = context.getResources().getDisplayMetrics().density;
				return (int) (dpValue * scale + 0.5f);
	  	  }

		@Override  
		protected void onDestroy() {
				if(timer!=null){
					timer.cancel();
				}
				if(pop!=null && pop.isShowing()){
					pop.dismiss();
				}
				isCameraConnectTimeout = true;
			super.onDestroy(); 
			Log.e(TAG + "onDestroy","end ,mStopStream=="+mStopStream);
		}
		
		@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	         boolean flag = true;  
	         if(keyCode == KeyEvent.KEYCODE_BACK){  
	        	 FragmentFactory.ActToFragment(this,1,"fragment4_0a_camera_main");
	         }  
	         else{  
	             flag = super.onKeyDown(keyCode, event);  
	         }  
	        return flag;  
	    }
		public void getUserLimit(){
			
		}
		int resetCount = 0;

		/**
		 * Hides the picture and disables its touch listener while the spinner shows, so no pan
		 * command can be sent during loading.
		 */
		private void showProgress(){
			act4_2_monitor_loading.setVisibility(View.VISIBLE);
			mImageView.setVisibility(View.INVISIBLE);
			mImageView.setEnabled(false);
			startAnimation();
		}
		/**
		 * Reverses showProgress: the picture becomes visible and touchable again and the
		 * animations stop.
		 */
		private void cancelProgress(){
			mImageView.setVisibility(View.VISIBLE);
			act4_2_monitor_loading.setVisibility(View.GONE);
			mImageView.setEnabled(true);
			stopAnimation();
		}
		private void startAnimation(){
			act4_2__loading_quan.startAnimation(anim_progress_rotate);  
			act4_2__loading_big.startAnimation(anim_progress_scale);//执行缩放动画   
		}
		private void stopAnimation(){
			act4_2__loading_quan.clearAnimation();
			act4_2__loading_big.clearAnimation();//取消动画
		}
		/**
		 * The timeout overlay is only ever shown in the shown code; cancelProgress does not hide
		 * it.
		 */
		private void showTimeOut(){
			act4_2__timeout.setVisibility(View.VISIBLE);
	   }
		 
	    /**
	     * Sizes the picture area to full screen width at a 4:3 ratio; for example 1080 px wide
	     * gives 810 px high.
	     */
	    private void setViewSize(){
			//画面显示控件大小设置
		  	view_width = screenWidth;
			view_height = (int)(screenWidth * 0.75);
			
			RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(view_width, view_height);
			// The video area sits between the two middle layout rows.
			rlParams.addRule(RelativeLayout.ABOVE, R.id.act4_2_middle_2);
			rlParams.addRule(RelativeLayout.BELOW, R.id.act4_2_middle_1);
			act4_2_videoview.setLayoutParams(rlParams);
			
			
			 Log.d(TAG,"view_width="+view_width+", view_height="+view_height);
			 
			 // One params object sizes the picture, the loading overlay and the timeout overlay,
			 // so all three cover the same centred area.
			 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view_width, view_height);
			 params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			 params.addRule(RelativeLayout.CENTER_VERTICAL);
			 params.addRule(RelativeLayout.CENTER_IN_PARENT);
			 
			 // setImage
			 mImageView.setLayoutParams(params);
			 mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			 
			 act4_2_monitor_loading.setLayoutParams(params);
			 act4_2__timeout.setLayoutParams(params);
	}
	    
	    /**
	     * Shows the screenshots from imagelist in a ViewPager popup over a dimmed background;
	     * tapping an image or the background closes it.
	     */
	    private void showImageDialag(){
			View view = getLayoutInflater().inflate(R.layout.act4_2_real_time_monitor_image_guide, null);
			views = new ArrayList<View>(); 
			titles = new ArrayList<String>(); 
			mViewPager = (ViewPager) view.findViewById(R.id.act4_2_realtime_setcamera_viewpager);
			  
			LayoutInflater mLi = LayoutInflater.from(this);   
			// Reads keys "0" to "size-1", so a map with gaps in its keys yields null bitmaps for
			// the missing indices.
			for(int i=0;i<imagelist.size();i++){
				Bitmap bMap = imagelist.get(i+"");
				View view1 = mLi.inflate(R.layout.act4_2_real_time_monitor_setcamera_guide_view3, null);
				ImageView image = (ImageView)view1.findViewById(R.id.act4_2_realtime_guide_setcamera_guide_view1_img);
				image.setBackgroundDrawable(new BitmapDrawable(bMap));
				image.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						pop.dismiss();	
						isPopShow = false;
					}
				});
				views.add(view1); 
				titles.add("");
			}
			try{
				// After the pages are built, the bitmaps are held only through the page views.
				imagelist.clear();
			}catch(Exception ex){}
			PagerAdapter mPagerAdapter = new PagerAdapter() {  
			   
		        @Override  
		        public boolean isViewFromObject(View arg0, Object arg1) {  
		            return arg0==arg1;  
		        }  
		   
		        @Override  
		        public int getCount() {  
		            return views.size();  
		   
		        }  
		   
		        @Override  
		        public void destroyItem(View container, int position, Object object) {  
		            // Guards against positions beyond the list, since closing the popup clears
		            // views while the pager may still remove pages.
		            if(position < views.size())
		                ((ViewPager)container).removeView(views.get(position));  
		        }  
		   
		        @Override  
		        public CharSequence getPageTitle(int position) {  
		            return titles.get(position);  
		        }  
		   
		        @Override  
		        public Object instantiateItem(View container, int position) {  
		            ((ViewPager)container).addView(views.get(position));  
		            return views.get(position);  
		        }  
		    };  
		
			view.setOnClickListener(new OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					pop.dismiss();	
					isPopShow = false;
					if(views != null)
						views.clear();
					if(titles != null)
						titles.clear();
				}
			});
			mViewPager.setAdapter(mPagerAdapter);
			Rect  frame = new Rect();  
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
			int statusBarHeight = frame.top; 
			// Height is display height minus status bar, and -1 is MATCH_PARENT width.
			view.setLayoutParams(new LayoutParams(-1, getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight));//重置view
			view.setBackgroundColor(0xFF000000);
			// Alpha 80 of 255 leaves the black background mostly transparent.
			view.getBackground().setAlpha(80);//0~255透明度值
			
			pop = new PopupWindow(view, LayoutParams.FILL_PARENT, getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight);  
			pop.setAnimationStyle(R.style.pop_anim_style);
			pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_menu_bg));
			
			pop.showAtLocation((View) findViewById(R.id.act4_2), Gravity.BOTTOM, 0, 0);
		}
	    private ProgressBar pb = null;

	   /**
	    * List adapter over a string array for the drop-down; it marks the row at Listview_postion
	    * with a visible tick.
	    */
	   class MyAdapter extends BaseAdapter{
		   
		   private Context context; 
			 
		   private String[] data; 
			 
		   public MyAdapter(Context context,String[] data){ 
			    this.context = context; 
			    this.data = data; 
		   } 
			 
			 @Override 
			 public int getCount() { 
			   return data.length; 
			 } 
			 
			 @Override 
			 public Object getItem(int position) { 
			   // Returns null for every row, so callers must use the data array by position.
			   return null; 
			 } 
			 
			 @Override 
			 public long getItemId(int position) { 
			   return position; 
			 } 
			 
			 @Override 
			 public View getView(int position, View view, ViewGroup arg2) { 
			   // Inflates a new row for each call instead of reusing the passed view.
			   View view1 = LayoutInflater.from(context).inflate(R.layout.drop_down_menu_item, null); 
			   TextView tv_item_home = (TextView)view1.findViewById(R.id.drop_down_menu_item_tv); 
			   tv_item_home.setText(data[position]); 
			 
			   ImageView iv_select = (ImageView)view1.findViewById(R.id.drop_down_menu_item_iv); 
			   iv_select.setVisibility(View.INVISIBLE); 
			   if(position==Listview_postion){ 
			    iv_select.setVisibility(View.VISIBLE); 
			   } 
			    
			   return view1; 
			 }   	
	   }
		    
		   /**
		    * Runs on the main thread and drives the page state from Timer, worker and
		    * M3CameraProcess messages; nothing is handled while isLeftPage is true.
		    */
		   Handler handler = new Handler(new Handler.Callback() {

			     @Override
			     public boolean handleMessage(Message msg) {
			    	   if(!isLeftPage){
						   // Exceptions from the arg1 and what branches below are caught and
						   // printed; the what 100 and 101 branches sit outside this try.
						   try{
				    			 // The timeout stops streaming, swaps the spinner for the timeout
				    			 // overlay and unlocks orientation.
				    			 if (msg.arg1 == CONNECT_CAMERA_TIMEOUT){//连接摄像头超时,摄像头的监听超时 
				    			        Log.d(TAG + ":handleMessage", "CONNECT_CAMERA_TIMEOUT:401");
						        	 try{
										mStopStream = true;
			  	            			 cancelProgress();
						        		 showTimeOut();
			  	            			 setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
							        	 } catch (Exception e) {
							        		 e.printStackTrace();
	
							        	 }
				    			 }
				    			 if (msg.arg1 == CAMERA_BEGIN_PLAY){
							         Log.d(TAG + ":handleMessage", "CAMERA_BEGIN_PLAY:501");
							         cancelProgress();
							       //摄像头状态松开屏幕方向固定	
							         setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
									}
				    			 if (msg.arg1 == DISMISS_PROCESSDIALOG){
							         Log.d(TAG + ":handleMessage", "DISMISS_PROCESSDIALOG :601");
							         cancelProgress();
							         //摄像头状态松开屏幕方向固定	
							         setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				    			 }
				    			 
				    			 if (msg.arg1 == COMMUNICATION_FAILURE){//通讯失败 
							         cancelProgress();
							         //摄像头状态松开屏幕方向固定	
							         setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
								     L.show(Act4_2_RealTimeMonitor.this, getResources().getString(R.string.comFai));
								  }
				    			 // The vortex results close the progress dialog only if it is
				    			 // still showing, and then toast either way.
				    			 if(msg.what == SET_VORTEXT_SUCC){
				    				 if(proDaiVortex != null && proDaiVortex.isShowing()){
							        	proDaiVortex.cancelProgress();
							         	//摄像头状态松开屏幕方向固定	
							         	setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					    			}
							        Toast.makeText(Act4_2_RealTimeMonitor.this,getResources().getString(R.string.success), Toast.LENGTH_SHORT).show();
					    		 } 
							       
				    			 if(msg.what == SET_VORTEXT_FAIL){
				    				 if(proDaiVortex != null && proDaiVortex.isShowing()){
									     proDaiVortex.cancelProgress();
									     //摄像头状态松开屏幕方向固定	
									     setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
							    	 }
							         Toast.makeText(Act4_2_RealTimeMonitor.this,getResources().getString(R.string.cameraset_42_vortexsetfailed), Toast.LENGTH_SHORT).show();
							     }
				    			 if(msg.what ==  SET_CAMERA_TITLE){
				    				 if(L.cameraList.get(L.currentCameraMac) !=null){
				    					 if(L.cameraList.get(L.currentCameraMac).getCameraName().equals("")){
				    						 tv_home.setText(L.cameraList.get(L.currentCameraMac).getCameraMAC());
				    					 }else{
				    						 tv_home.setText(L.cameraList.get(L.currentCameraMac).getCameraName());
				    					 }
				    				 }
				    			 }
				    			 // A disconnect puts back the default picture, shows the spinner
				    			 // and stops the reconnect timer.
				    			 if(msg.what ==  DISCONNECT_SHOW_DIA){
				    				 mImageView.setBackgroundResource(R.drawable.real_time_monitor_default_picture);
									showProgress();
									if(reconTimer != null){
										reconTimer.cancel();
									}
								   }
				    			} catch (Exception e) {
					  				 e.printStackTrace();
					  			 }
						// The LAN check result picks the URL mode; an empty URL skips the connect,
						// leaving the timeout to fire.
						if(msg.what == 100){//判断内网，arg1为0表示内网
							if(msg.arg1 == 0){
								L.isWanConnectCamera = false;
							}else{
								L.isWanConnectCamera = true;
							}
							String camURL = getCameraUrl();
						    if(camURL !=null && !camURL.equals("")){
						    	m3CameraPro.connectCamera(camURL);//连接摄像头
						    }
						    
						 }
						// Each frame hides the spinner and marks the camera connected; setting
						// isCameraConnectTimeout stops the pending timeout from posting.
						if(msg.what == 101){  
							//连接成功，显示收到的图像
					        cancelProgress();
					    	setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					        isCameraConnectTimeout = true;
				      	  	isConnectCamera = true;
				      	  	i++;
				      	  	// The frame bitmap becomes the image view's background, which
				      	  	// screenshots later reads back.
				      	  	Drawable dra = new BitmapDrawable((Bitmap)msg.obj);
				      	  	mImageView.setBackgroundDrawable(dra);
						}
				   }
                   // Returning false lets the Handler's own handleMessage run after this callback.
                   return false;
			     }
			  }
			);
	 	 
	 	/**
	 	 * Posted from showCamereStaticPage so the guide popup opens on the main thread after the
	 	 * delay.
	 	 */
	 	final Runnable showGuideDiaRunnable = new Runnable() {
	  	  
	    	  @Override
	    	  public void run() {
	    		  showGuideDialag();
	    	  }
	    	 };
}
