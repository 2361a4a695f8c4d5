package andon.isa.fragment;
import andon.common.C;
import andon.common.Log;
import andon.isa.camera.act.Camera_Update;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import iSA.common.R;

/**
 * Live view screen for the current camera (L.currentCameraMac): playback, screenshots, audio, bit
 * rate choice, full screen and links to settings, update and alert zone.
 */
@SuppressLint("NewApi") public class Fragment4_2a_timerMonitor extends Fragment
{

	/**
	 * Static, so one value is shared by every instance and read by code outside this fragment.
	 * Leaving for the overview or the update screen sets it true; going to settings or the alert
	 * zone sets it false.
	 */
	public static boolean isFinish=false;//设定一个标志位 为true 的时候结束所有循环

	public  CameraInfo cameraInfo ;

	private DragImageView iv_timer_monitor;

	private RelativeLayout rv_timer_monitor_timeout;
	private TextView tv_timer_monitor_title,ibtn_timer_monitor_setting,tv_timer_monitor_overview;
	private RelativeLayout rl_fragment4_2a_title;
	private ImageButton iv_fragment_4_2a_show;
	private TextView tv_fragment_4_2a_hidden;
	private RelativeLayout rl_connection_info;
	public LinearLayout ll_fragment4_2a_bottom_isc5;
	private RelativeLayout ll_fragment4_2a_bottom;
	private ImageView iv_timer_monitor_full_screen,iv_timer_monitor_full_screen2,iv_timer_monitor_browse,iv_timer_monitor_land_browse;
	//底部升级提示
	private TextView tv_fragment4_2a_update_hint;
	
	private Button btn_timer_monitor_vol,btn_timer_monitor_cut,btn_timer_monitor_land_cut,btn_timer_monitor_land_vol;


	public LinearLayout rl_fragment4_2a_right_isc5;//横屏 右边

	//ISC5
	public RelativeLayout iv_timer_monitor_land_right;


	private RelativeLayout layout_isc5_speaker_land;
	private ImageView iv_isc5_speaker_land;// 横屏扬声器
	private ImageView iv_isc5_audio_land;// 横屏麦克风
	private ImageView iv_isc5_pic_land;
	private ImageView iv_isc5_screenshot_land;// 横屏截图

	private ImageView iv_isc5_audio;
	private ImageView iv_isc5_speaker;
	private ImageView iv_isc5_screenshot;
	private ImageView iv_isc5_pic;
	private RelativeLayout rl_isc5_pic_regubi_warning;
	
	// 播放模式
	private RelativeLayout rl_playmodelsetting;
	private TextView tv_selectPlayerModel;
	private TextView tv_playmodel_TopSpeed;
	private TextView tv_playmodel_360p;
	private TextView tv_playmodel_HD;

	private TextView tv_playmodel_Fluency;
	
	private RelativeLayout rl_isc5_pictimelapse;
	private TextView tv_playmodel_UHD;
	
	private PopupWindow pop_bottom;//底部弹出框
	private PDialogUtil dialogUtil;

	private RelativeLayout rl_dragview;

	private String TAG = "Fragment4_2a_timerMonitor ";
	CameraInfo camInfo = null;
	private boolean isNeedBreakConnection;
	private int breakCount;
	private boolean isShowUpdate;
	/**
	 * Set to 1 when entering landscape full screen and 2 when returning to portrait.
	 */
	public int orientation;
	private int totalViewHeight;
	public int cameraType;
	private boolean isAudioOpen;
	private boolean isSpeakOpen;
	private boolean isshowimg;
	Handler handler;
	private boolean issetpositionover;
	private boolean isClickedBack;
	private boolean isClickedTimelapse;
	Handler timelapseMainControlHandler;

	
	private void onClickEvent()
	{
		tv_timer_monitor_title.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
			}
		});
		
		tv_timer_monitor_overview.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				
				// Guards against a second tap before the fragment switch finishes: the flag and
				// the disabled button both stop pauseConnectCamera and the navigation from running
				// twice.
				if(!isClickedBack)
				{
					isClickedBack=true;
					tv_timer_monitor_overview.setEnabled(false);
					CameraControlClass.getInstance().pauseConnectCamera(L.currentCameraMac);
					FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment4_0a_camera_main");
					// Set only after the camera connection is paused and the fragment switch is
					// requested.
					isFinish = true;
					isNeedBreakConnection=false;
				}
				else
					Log.d(TAG,"repeate click tv_timer_monitor_overview,do not response");
			}
		});
		
		ibtn_timer_monitor_setting.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				
				isNeedBreakConnection=false;
				// A jurisdiction of "1" is refused here and on the alert zone button.
				if(C.getCurrentUser(TAG).getJurisdiction().equals("1"))
				{
					Toast.makeText(getActivity(), getResources().getString(R.string.You_are_not_the_administrator), Toast.LENGTH_SHORT).show();
				}
				else
				{
					isFinish=false;
					// Leaving for settings sets breakCount to -1, while the timeout retry resets
					// it to 0.
					breakCount=-1;
					FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_1_1_camera_settings");
				}
			}
		});
		
		
		
		//截图
		btn_timer_monitor_cut.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
	
				screenshots();
			}
		});
		//截图
		btn_timer_monitor_land_cut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				screenshots();

			}
		});
		//静音
		btn_timer_monitor_vol.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				toggleAudio(!isAudioOpen);
			}


		});
		//静音
		btn_timer_monitor_land_vol.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleAudio(!isAudioOpen);		
			}
		});
		//进入图片对比界面
		iv_timer_monitor_browse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				IntoSnapshot();
			}
		});
		
		iv_timer_monitor_land_browse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntoSnapshot();
			}
		});
		
		rv_timer_monitor_timeout.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				rv_timer_monitor_timeout.setVisibility(View.GONE);
				// Reset before reconnecting, so the retry starts from a count of zero.
				breakCount=0;
				CameraControlClass.getInstance().startConnectCamera(L.currentCameraMac, iv_timer_monitor,null, handler,0);
				setLoadingVisible(true);
			}
		});
		
		tv_fragment4_2a_update_hint.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				Log.d(TAG+"tv_fragment4_2a_update_hint","onclicked,go to update");
				// Set before the activity starts, so Camera_Update sees this value when it opens.
				Camera_Update.turnType = 2;
				FragmentFactory.FragmentToAct(getActivity(), Camera_Update.class);
				isFinish=true;
			}
		});
		//比特率设置
		tv_playmodel_Fluency.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isBitRateSelectDropDownShown(false);
				setPlayModel(20);
			}
		});
		tv_playmodel_HD.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isBitRateSelectDropDownShown(false);
				setPlayModel(50);
			}
		});
		tv_playmodel_UHD.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isBitRateSelectDropDownShown(false);
				// With showTestData equal to "2", UHD sends 100 instead of 300. The other choices
				// send fixed values: 10, 20, 25 and 50.
				if(L.cameraList.get(L.currentCameraMac).getConnectionModel("showTestData").equalsIgnoreCase("2"))
					setPlayModel(100);
				else
				setPlayModel(300);
			}
		});
		tv_playmodel_360p.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isBitRateSelectDropDownShown(false);
				setPlayModel(25);
			}
		});
		tv_playmodel_TopSpeed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				isBitRateSelectDropDownShown(false);
				setPlayModel(10);
			}
		});
		//点击确定 显示播放模式选择的下拉框
		tv_selectPlayerModel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e(TAG, "tv_selectPlayerModel onClick");
				togglePlayModel();
			}
		});

		//显示推拉流信息
		iv_fragment_4_2a_show.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.d(TAG+"iv_fragment_4_2a_show","onclicked start");
				// Stored as 1 for shown and 0 for hidden, so the choice outlasts this screen.
				// getShowMenu runs after the views change.
				SharePreferenceOperator.setIntValue(getActivity(), PreferenceKey.USER_SHOW_LIVE_VIEW_MENU, 1);
				iv_fragment_4_2a_show.setVisibility(View.INVISIBLE);
				rl_connection_info.setVisibility(View.VISIBLE);
				getShowMenu();
			}
		});

		//不显示推拉流信息
		tv_fragment_4_2a_hidden.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.d(TAG+"tv_fragment_4_2a_hidden","onclicked start");
				SharePreferenceOperator.setIntValue(getActivity(), PreferenceKey.USER_SHOW_LIVE_VIEW_MENU, 0);
				iv_fragment_4_2a_show.setVisibility(View.VISIBLE);
				rl_connection_info.setVisibility(View.INVISIBLE);
				// Hiding the panel also closes the bit rate drop-down, so it is not left open.
				isBitRateSelectDropDownShown(false);
				getShowMenu();
			}
		});
		
		//iSC5
		iv_isc5_audio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e(TAG,"ISC5 AUDIO");
				toggleAudio(!isAudioOpen);
			}
		});
		//抓拍
		iv_isc5_pic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntoTimelpasePicture();
			}
		});
		iv_isc5_screenshot.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				screenshots();
			}
		});
		iv_isc5_speaker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG+" speaker", "clicked");
				toggleSpeak(!isSpeakOpen);
			}
		});
		//延时摄影
		rl_isc5_pictimelapse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e(TAG+" rl_isc5_pictimelapse", "clicked");
				cameraInfo = L.cameraList.get(L.currentCameraMac);
				if(((ISC3ConnectControl) camInfo.getConnectOBJ())!=null&&((ISC3ConnectControl)camInfo.getConnectOBJ()).isConnectSuccess){
					// Only the first tap sends the time-lapse request. Later taps only log while
					// isClickedTimelapse stays true.
					if (!isClickedTimelapse) {
						 isClickedTimelapse=true;
						dialogUtil = PDialogUtil.getInstance();
						// The progress dialog is shown before the request, and the reply goes to
						// timelapseMainControlHandler.
						dialogUtil.showProgressbar(getActivity(),rl_dragview, null);
						getCameraTimeLapse(timelapseMainControlHandler,cameraInfo);
					}else {
						Log.e(TAG, "Timelapse 防止多次点击触发啦");
					}
				}else {
					Toast.makeText(getActivity(), getResources().getString(R.string.screenshots_failed_camera_not_connected), Toast.LENGTH_SHORT).show();
				}
			}
		});
		//=========横屏
		//静音
		iv_isc5_audio_land.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleAudio(!isAudioOpen);
			}
		});
		//延时摄影
		iv_isc5_pic_land.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntoTimelpasePicture();
			}
		});
		//截图
		iv_isc5_screenshot_land.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				screenshots();
			}
		});
		iv_isc5_speaker_land.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSpeak(!isSpeakOpen);
			}
		});
		//电子围栏
		rl_isc5_pic_regubi_warning.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(C.getCurrentUser(TAG).getJurisdiction().equals("1"))
				{
					Toast.makeText(getActivity(), R.string.You_are_not_the_administrator, 1000).show();
				}else if (screenshot_region()&&isshowimg&&issetpositionover) {
					isNeedBreakConnection=false;
					isFinish=false;
					breakCount=-1;
					// Set before the fragment switch, so the alert zone page sees where it was
					// opened from.
					Fragment_4_2E_1_activity_zone.fromPage = "fragment4_2a_timer_monitor";
					FragmentFactory.getFragmentInstance(getFragmentManager(), "set_alert_zoon");
				}
			}
		});


		//全屏
		iv_timer_monitor_full_screen.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {  
				// Full screen taps are ignored while the bottom popup is showing.
				if(pop_bottom != null && pop_bottom.isShowing()){
					return;
				}else{
					Log.i(TAG, "click iv_timer_monitor_full_screen------");
					// Acts only if landscape is not already requested, so a repeat tap changes
					// nothing.
					if(getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)//改为横屏 
					{
						getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						iv_timer_monitor_full_screen.setVisibility(View.GONE);
						iv_timer_monitor_full_screen2.setVisibility(View.VISIBLE);
						Log.d(TAG, "iv_timer_monitor_full_screen,cameraType="+cameraType);
						orientation = 1;
						ll_fragment4_2a_bottom.setVisibility(View.GONE);
						ll_fragment4_2a_bottom_isc5.setVisibility(View.GONE);
						if(rl_playmodelsetting.getVisibility() == View.VISIBLE){
							// An open bit rate drop-down is closed before the layout switches to
							// landscape.
							isBitRateSelectDropDownShown(false);
						}
						// Types 2, 4 and 5 swap to the ISC5 right panel, and type 2 also hides the
						// landscape speaker. Any other type leaves both right panels as they were.
						if(cameraType == 2){
							iv_timer_monitor_land_right.setVisibility(View.GONE);
							rl_fragment4_2a_right_isc5.setVisibility(View.VISIBLE);
							if(layout_isc5_speaker_land != null){
								layout_isc5_speaker_land.setVisibility(View.GONE);
							}
						}else if(cameraType == 4){
							iv_timer_monitor_land_right.setVisibility(View.GONE);
							rl_fragment4_2a_right_isc5.setVisibility(View.VISIBLE);
						}else if(cameraType == 5){
							iv_timer_monitor_land_right.setVisibility(View.GONE);
							rl_fragment4_2a_right_isc5.setVisibility(View.VISIBLE);
						}
						rl_fragment4_2a_title.setVisibility(View.GONE);						
						setLandVideoView();//强制转换成横屏
						((Act_HomePage) getActivity()).setButtonsVisible(false);//隐藏CheckBox 控件   
						goneUpdate();

					}

				}
			}

		});


		//取消全屏 
		iv_timer_monitor_full_screen2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Log.i(TAG, "click iv_timer_monitor_full_screen2------");
				// Acts only if landscape was requested, which matches the full screen path above.
				if(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)//改为竖屏 小窗口
				{
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					iv_timer_monitor_full_screen.setVisibility(View.VISIBLE);
					iv_timer_monitor_full_screen2.setVisibility(View.GONE);
					Log.d(TAG, "感应到竖屏");
					orientation = 2;
					// Only type 2 gets its bottom bar back here.
					if(cameraType == 2)
					ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);
					//两部分的切换
					iv_timer_monitor_land_right.setVisibility(View.GONE);
					rl_fragment4_2a_right_isc5.setVisibility(View.GONE);

					rl_fragment4_2a_title.setVisibility(View.VISIBLE);
					// Restores the portrait video size from the stored totalViewHeight.
					setVideoView(totalViewHeight);
					if(isShowUpdate)
						showUpdate();
					else	
						inVisibleUpdate();
				}
			}

		});

	}
}
