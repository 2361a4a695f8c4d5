package andon.isa.fragment;
import andon.common.C;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.act.Camera_Update;
import andon.isa.camera.model.AudioDataProcess;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import iSA.common.R;

/**
 * Live view screen for a camera. Audio listening and talk-back are kept mutually exclusive, and
 * the handlers touch the connection only while ISC3ConnectControl reports isConnectSuccess.
 */
@SuppressLint("NewApi")
public class Fragment_AP_Mode_Main  extends Fragment{

	private String TAG = "fragment_ap_mode_main ";
	private Button btn_ap_mode_main_land_cut;
	private ImageView iv_ap_mode_main_land_browse;
	private Button btn_ap_mode_main_land_vol;
	private DragImageView iv_ap_mode_main;
	private TextView tv_ap_mode_main_title,tv_ap_mode_main_overview;
	private TextView ibtn_ap_mode_main_setting;
	private Button btn_ap_mode_main_cut;
	private ImageView iv_ap_mode_main_browse;
	private Button btn_ap_mode_main_vol;
	private RelativeLayout rv_ap_mode_main_timeout;
	private ImageButton iv_fragment_4_2a_show;
	private RelativeLayout rl_connection_info;
	private TextView tv_selectPlayerModel;
	private TextView  tv_playmodel_Fluency;
	private TextView  tv_playmodel_HD;
	private TextView  tv_playmodel_UHD;
	private TextView  tv_playmodel_360p;
	private TextView  tv_playmodel_TopSpeed;
	private TextView tv_fragment4_2a_update_hint;
	private TextView tv_fragment_4_2a_hidden;
	private RelativeLayout rl_dragview;

	private ImageView iv_isc5_audio_land;
	private ImageView iv_isc5_pic_land;
	private ImageView iv_isc5_screenshot_land;
	private ImageView iv_isc5_speaker_land;
	private ImageView iv_isc5_audio;
	private ImageView iv_isc5_pic;
	private ImageView iv_isc5_screenshot;
	private ImageView iv_isc5_speaker;
	private ImageView iv_isc5_timelapse;
	public static boolean isFinish  = false;

	private PDialogUtil dialogUtil;
	private Dialog closeAudioDialog;
	private Dialog closeSpeakDialog;
	private Dialog speakMutexDialog;
	private DialogActivity dialog;
	private String closeAudioText;
	private String closeSpeakerText;
	private String speakMutexText;
	private CannotOpenDialogOnClick cannotOnClick;
	private boolean isNeedBreakConnection = false;
	private int breakCount;
	public  int cameraType;
	private boolean isSpeakOpen;
	private boolean isAudioOpen;
	@SuppressWarnings("unused")
	private int mSampleRate;
	public static CameraInfo cameraInfo=null;
	private boolean isViewShowing;
	private boolean isClickedTimelapse;
	Handler handler;
	Handler timelapseMainControlHandler;

	private void onClickEvent() {
		
		tv_ap_mode_main_overview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		
		ibtn_ap_mode_main_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isNeedBreakConnection = false;
				// Users whose jurisdiction is "1" get the not-administrator toast and stay on this
				// screen.
				if(C.getCurrentUser(TAG).getJurisdiction().equals("1")){
					Toast.makeText(getActivity(), getResources().getString(R.string.You_are_not_the_administrator), Toast.LENGTH_SHORT).show();
				}else{
					isFinish = false;
					// A negative breakCount is set before leaving for another fragment. The
					// timelapse paths use -2 and settings and zone use -1.
					breakCount = -1; 
					FragmentFactory.getFragmentInstance(Fragment_AP_Mode_Main.this.getFragmentManager(), "fragment4_1_1_camera_settings");
				}
			}
		});
		
		
		btn_ap_mode_main_cut.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				screenshots(); 
			}
		});
		
		btn_ap_mode_main_land_cut.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				screenshots(); 
			}
		});
		
		
		btn_ap_mode_main_vol.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				Log.d(TAG+"btn_ap_mode_main_vol", "click audio button");
				toggleAudio(!isAudioOpen);
			}
		});
		
		btn_ap_mode_main_land_vol.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG+"btn_ap_mode_main_land_vol", "click audio button");
				toggleAudio(!isAudioOpen);
			}
		});
		
		iv_ap_mode_main_browse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntoSnapshot();
			}
		});
		
		iv_ap_mode_main_land_browse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntoSnapshot();

			}
		});
		rv_ap_mode_main_timeout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rv_ap_mode_main_timeout.setVisibility(View.GONE);
				// A manual retry resets the count to 0, hides the timeout panel and shows loading
				// while the connection restarts.
				breakCount = 0;
				CameraControlClass.getInstance().startConnectCamera(L.currentCameraMac, iv_ap_mode_main,null,handler,0);
				setLoadingVisible(true);
			}
		});
		tv_fragment4_2a_update_hint.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG+"tv_fragment4_2a_update_hint", "onclicked,go to update");
				Camera_Update.turnType = 2;
				FragmentFactory.FragmentToAct(getActivity(), Camera_Update.class);
				isFinish =true;
			}
		});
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
				// UHD asks for 100 when the connection model is "2" and 300 otherwise. The other
				// modes use fixed values: 10, 20, 25 and 50.
				if(L.cameraList.get(L.currentCameraMac).getConnectionModel("showTestData").equalsIgnoreCase("2")){
					setPlayModel(100);
				}else{
					setPlayModel(300);
				}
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
		tv_selectPlayerModel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "tv_selectPlayerModel onClick");
				togglePlayModel();
			}
		});
		iv_fragment_4_2a_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG+"iv_fragment_4_2a_show", "onclicked start");
				// The menu choice is saved, 1 for shown and 0 for hidden, so it can be read back
				// through the same key.
				SharePreferenceOperator.setIntValue(getActivity(), PreferenceKey.USER_SHOW_LIVE_VIEW_MENU, 1);
				iv_fragment_4_2a_show.setVisibility(View.INVISIBLE);
				rl_connection_info.setVisibility(View.VISIBLE);
				getShowMenu();
			}
		});
		tv_fragment_4_2a_hidden.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG+"tv_fragment_4_2a_hidden", "onclicked start");
				SharePreferenceOperator.setIntValue(getActivity(), PreferenceKey.USER_SHOW_LIVE_VIEW_MENU, 0);
				iv_fragment_4_2a_show.setVisibility(View.VISIBLE);
				rl_connection_info.setVisibility(View.INVISIBLE);
				// Hiding the menu also closes the bit rate drop-down.
				isBitRateSelectDropDownShown(false);
				getShowMenu();
			}
		});
		
		iv_isc5_audio.setOnClickListener(new OnClickListener() {
			@Override 
			public void onClick(View v) {
				toggleAudio(!isAudioOpen);
			}
		});
		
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

		iv_isc5_timelapse.setOnClickListener(new OnClickListener() {
			@Override 
			public void onClick(View v) {
				Log.d(TAG+" iv_isc5_timelapse", "clicked");
				cameraInfo = L.cameraList.get(L.currentCameraMac);  
				// Set before the requests go out, so later taps only log until the flag is
				// cleared.
				if(!isClickedTimelapse){
					isClickedTimelapse = true;
					dialogUtil = PDialogUtil.getInstance();
					dialogUtil.showProgressbar(getActivity(),rl_dragview, null);
					getCameraTimeLapse(timelapseMainControlHandler,cameraInfo);
					Log.i(TAG, "");
					// Type 5 cameras skip the SD card query. The handler gets the same 21001
					// message built here instead, with arg1 1 when cameraInfo reports an SD card
					// and 2 otherwise.
					if(cameraInfo.getCameraType() != 5){
						getCameraSDCardInfo(timelapseMainControlHandler);
					}else{
						android.os.Message msg = new android.os.Message();
						msg.what = 21001;
						msg.arg1 = cameraInfo.isHasSDCard() ? 1 : 2;
						timelapseMainControlHandler.sendMessage(msg);
					}
				}else{
					Log.e(TAG,"Timelapse 防止多次点击触发啦");
				}
			}
		});
		
		
		iv_isc5_audio_land.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleAudio(!isAudioOpen);
			}
		});
		iv_isc5_pic_land.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntoTimelpasePicture();
			}
		});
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
		
		tv_ap_mode_main_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isFinish = false;
				breakCount = -1;
				Fragment_4_2E_1_activity_zone.fromPage = "view_ap_mode_main";
				FragmentFactory.getFragmentInstance(getFragmentManager(), "set_alert_zoon");
			}
		});
	}
	
	/**
	 * Opens the timelapse main fragment only when connected. Otherwise a timeout toast is shown.
	 * With no cameraInfo, nothing happens.
	 */
	protected void timelapse(){
		if(cameraInfo != null){
			if(((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess){
				Toast.makeText(getActivity(), getResources().getString(R.string.isc5_timelapse_getting_timelapse_info), Toast.LENGTH_SHORT).show();
				Log.i(TAG, "mac="+cameraInfo.getCameraMAC());
				Log.i(TAG, "ip="+cameraInfo.getCameraIP());
				isNeedBreakConnection = false;
				FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_2c_timelapse_main");
				isFinish = true;
				breakCount = -2;
			}else{
				Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
			} 
		}
	}
	
	/**
	 * Cancels the progress bar shown by the timelapse tap, then hands cameraInfo to the
	 * create-menu fragment through its static field. That field is set before the fragment is
	 * created.
	 */
	protected void timelapse2() {
		if(cameraInfo != null){
			if(!((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess){
				Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
			}else{
				dialogUtil.cancelProgress(TAG);
				Log.i(TAG, "mac="+cameraInfo.getCameraMAC());
				Log.i(TAG, "ip="+cameraInfo.getCameraIP());
				isNeedBreakConnection = false;
				Fragment4_2c_timelapse_create_menu_2a.camInfo = cameraInfo;
				FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_2c_timelapse_create_menu_2a");
				isFinish = true; 
				breakCount = -2;
			}
		}
	}
	
	private void showCannotOpenDialog(int closeType){
		// The mutex text is loaded on first use if it is still empty.
		if(speakMutexText.equals("")){
			speakMutexText = getResources().getString(R.string.speak_mutex);
		}
		// closeType 1 is audio, 2 is speaker and 3 is the speak mutex. Any other value shows
		// nothing. Each dialog is built on first use, and later calls only re-show it when it is
		// not already showing.
		if(closeType == 1){
			if(closeAudioDialog == null){
				closeAudioDialog = dialog.init(getActivity(), "", closeAudioText,getResources().getString(R.string.OK), null, cannotOnClick, true);
			}else{
				if(!closeAudioDialog.isShowing()){
					closeAudioDialog.show();
				}
			}
		}else if(closeType == 2){
			if(closeSpeakDialog == null){
				closeSpeakDialog = dialog.init(getActivity(), "", closeSpeakerText,getResources().getString(R.string.OK), null, cannotOnClick, true);
			}else{
				if(!closeSpeakDialog.isShowing()){
					closeSpeakDialog.show();
				}
			}
		}else if(closeType == 3){
			if(speakMutexDialog == null){
				speakMutexDialog = dialog.init(getActivity(), "", speakMutexText,getResources().getString(R.string.OK), null, cannotOnClick, true); 
			}else{
				if(!speakMutexDialog.isShowing()){
					speakMutexDialog.show();
				} 
			}
		}
	}
	
	/** 开关音频方法
	 * 
	 * @param isOpen	是否打开
	 */
	private void toggleAudio(boolean isOpen) {
		// With no cameraInfo, the tap is ignored without any message.
		if(cameraInfo != null){
			if(((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess){ 
				// Talk-back is closed before audio changes either way. isAudioOpen and isSpeakOpen
				// must never both be true, or this method and toggleSpeak would keep calling each
				// other.
				if(isSpeakOpen){
					toggleSpeak(false);
				}
				if(isOpen){
					Log.d(TAG+"btn_ap_mode_main_land_vol", "open audio, sample rate="+mSampleRate);
					setAudioStatus(true);
					((ISC3ConnectControl)cameraInfo.getConnectOBJ()).openCloseChannel(1, 2);
					isAudioOpen = true; 
				}else{
					Log.d(TAG+"btn_ap_mode_main_land_vol", "stop audio, sample rate="+mSampleRate);
					setAudioStatus(false);
					AudioDataProcess.getAudioDataProcessInstance().stop(); 
					// On close, the local audio process is stopped and the flag cleared before the
					// close request is sent.
					isAudioOpen = false;
					((ISC3ConnectControl)cameraInfo.getConnectOBJ()).openCloseChannel(2, 2);
				}
			}else{
				Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
			}
		}

	}


	/** 设置音频按钮图标状态
	 * 
	 * @param isOpen	是否打开
	 */
	private void setAudioStatus(boolean isOpen){
		// Only runs while the view is showing. Portrait and landscape controls are updated
		// together so both orientations match. Type 2 uses the button backgrounds, types 4 and 5
		// use the image views, and any other type is left unchanged.
		if(isViewShowing){
			if (isOpen) {
				if(cameraType == 2){
					btn_ap_mode_main_land_vol.setBackgroundResource(R.drawable.monitor_vol_focused);
					btn_ap_mode_main_vol.setBackgroundResource(R.drawable.monitor_vol_focused);
				}else if(cameraType == 4){
					iv_isc5_audio.setImageResource(R.drawable.isc5_icon_18);
					iv_isc5_audio_land.setImageResource(R.drawable.isc5_icon_18);
				}else if(cameraType == 5){
					iv_isc5_audio.setImageResource(R.drawable.isc5_icon_18);
					iv_isc5_audio_land.setImageResource(R.drawable.isc5_icon_18);
				}
			} else {
				if(cameraType == 2){
					btn_ap_mode_main_land_vol.setBackgroundResource(R.drawable.monitor_vol_pressed);
					btn_ap_mode_main_vol.setBackgroundResource(R.drawable.monitor_vol_pressed);
				}else if(cameraType == 4){
					iv_isc5_audio.setImageResource(R.drawable.isc5_icon_07);
					iv_isc5_audio_land.setImageResource(R.drawable.isc5_icon_07);
				}else if(cameraType == 5){
					iv_isc5_audio.setImageResource(R.drawable.isc5_icon_07);
					iv_isc5_audio_land.setImageResource(R.drawable.isc5_icon_07);
				}
			}
		}
	}

	/** 开关对讲方法
	 * 
	 * @param isOpen	是否打开
	 */
	private void toggleSpeak(boolean isOpen){
		Log.e(TAG+"toggleSpeak", "current stauts="+isSpeakOpen+"  isOpen="+isOpen);
		if(cameraInfo != null){
			if(!((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess){
				Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
			}else{
				// Audio is shut off before talk-back changes, which mirrors toggleAudio.
				if(isAudioOpen){
					toggleAudio(false);
				}
				
				// The icons are updated before the speaker is started or stopped, so they show the
				// requested state.
				setSpeakerStatus(isOpen);
				if(isOpen){
					startSpeaker();
					isSpeakOpen = true;
				}else{
					stopSpeaker();
					isSpeakOpen = false;
				}
			}
		}
	}
	
}
