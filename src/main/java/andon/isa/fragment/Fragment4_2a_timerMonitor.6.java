package andon.isa.fragment;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.AudioDataProcess;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.database.DataBaseOperator;
import andon.isa.database.ScreenshotsInfo;
import andon.isa.protocol.CloudProtocol;
import andon.isa.setting.Firmware_Update;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import iSA.common.R;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class Fragment4_2a_timerMonitor extends Fragment {
	private String TAG = "Fragment4_2a_timerMonitor ";
	public CameraInfo cameraInfo;
	CameraInfo camInfo = null;
	
	
	private PDialogUtil dialogUtil;
	
	
	private RelativeLayout rl_playmodelsetting;
	public static boolean isFinish=false;
	private int tempPlayModel;
	
	private boolean isViewShowing=false; 

	private boolean isNeedBreakConnection;
	private int breakCount;
	
	private Button btn_timer_monitor_land_vol;
	private Button btn_timer_monitor_vol;
	private ImageView iv_isc5_audio;
	private ImageView iv_isc5_audio_land;
	private ImageView iv_isc5_speaker;
	private ImageView iv_isc5_speaker_land;
	private boolean isAudioOpen;
	private boolean isSpeakOpen;
	Handler handler;
	
	
	
	protected void timelapse(){
		if (null!=camInfo) {
			if(((ISC3ConnectControl)camInfo.getConnectOBJ()).isConnectSuccess){
				Toast.makeText(getActivity(), getResources().getString(R.string.isc5_timelapse_getting_timelapse_info), Toast.LENGTH_SHORT).show();
				Log.i(TAG, "mac="+camInfo.getCameraMAC());
				Log.i(TAG, "ip="+camInfo.getCameraIP());
				// Cleared before switching fragments, together with isFinish and breakCount, so
				// the state left behind reflects a deliberate move to the timelapse screen.
				isNeedBreakConnection=false;
				FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_2c_timelapse_main");
				isFinish=true;
				breakCount=-2;
			}else{
				Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
			}
		}
	}
	protected void timelapse2(){
		if (null!=camInfo) {
			if(!((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess){
				Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
			}else{
				dialogUtil.cancelProgress(TAG);
				Log.i(TAG, "mac="+camInfo.getCameraMAC());
				Log.i(TAG, "ip="+camInfo.getCameraIP());
				isNeedBreakConnection=false;
				// The static field is set before the fragment is created, so the new fragment
				// already sees the camera when it starts.
				Fragment4_2c_timelapse_create_menu_2a.camInfo = cameraInfo;
				FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_2c_timelapse_create_menu_2a");
				isFinish=true;
				breakCount=-2;
			}
		}
	}
	
	
	private DialogActivity dialog;
	private String closeAudioText;
	private String closeSpeakerText;
	private String speakMutexText;
	private Dialog closeAudioDialog;
	private Dialog closeSpeakDialog;
	private Dialog speakMutexDialog;
	private CannotOpenDialogOnClick cannotOnClick;
	
	private void showCannotOpenDialog(int closeType) {
		// speakMutexText must be non-null here. An empty value is filled in from resources on
		// first use.
		if(speakMutexText.equals("")){
			speakMutexText=getResources().getString(R.string.speak_mutex);
		}
		// Type 1 is audio, 2 speaker, 3 the speak mutex; any other value shows nothing. Each
		// dialog is built once through init and only re-shown later if it is not already visible.
		if (closeType == 1) {
			if (closeAudioDialog == null) {
				closeAudioDialog = dialog.init(getActivity(), "", closeAudioText, getResources().getString(R.string.OK), null, cannotOnClick, true);
			} else {
				if (!closeAudioDialog.isShowing()) {
					closeAudioDialog.show();
				}
			}
		} else if (closeType == 2) {
			if (closeSpeakDialog == null) {
				closeSpeakDialog = dialog.init(getActivity(), "", closeSpeakerText, getResources().getString(R.string.OK), null, cannotOnClick, true);
			} else {
				if (!closeSpeakDialog.isShowing()) {
					closeSpeakDialog.show();
				}
			}
		} else if (closeType == 3) {
			if (speakMutexDialog == null) {
				speakMutexDialog = dialog.init(getActivity(), "", speakMutexText, getResources().getString(R.string.OK), null, cannotOnClick, true);
			} else {
				if (!speakMutexDialog.isShowing()) {
					speakMutexDialog.show();
				}
			}
		}
	}
	
	
	public int cameraType; 
	
	
	/**
	 * Audio and speaker are kept exclusive: each toggle first closes the other. Both flags must
	 * never be true at once, or toggleAudio and toggleSpeak keep calling each other without end.
	 */
	private void toggleAudio(boolean isOpen) {
		Log.e(TAG, "-----------------------------------------------");
		Log.e(TAG, "toggleAudio isOpen=" + isOpen);
		if (camInfo != null) {
			if(!((ISC3ConnectControl)camInfo.getConnectOBJ()).isConnectSuccess){
				Toast.makeText(getActivity(),getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
				return;
			}
			if (isSpeakOpen == true) {
				toggleSpeak(false);
			}
			if (isOpen) {
				Log.e(TAG + "btn_timer_monitor_land_vol", "open audio, sample rate=" + mSampleRate);
				setAudioStatus(true);
				((ISC3ConnectControl) camInfo.getConnectOBJ()).openCloseChannel(1, 2);
				isAudioOpen = true;
				try {
					// Requested orientation 0 is landscape, so the landscape icon is updated there
					// and the portrait icon otherwise. The catch also covers a null activity once
					// the fragment is detached.
					if(getActivity().getRequestedOrientation() != 0) {
						Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.isc5_icon_18);
						iv_isc5_audio.setImageBitmap(bm);
					}else{
						Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.isc5_icon_18);
						iv_isc5_audio_land.setImageBitmap(bm);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.e(TAG + "btn_timer_monitor_land_vol", "stop audio, sample rate=" + mSampleRate);
				setAudioStatus(false);
				// The audio data process is stopped before the channel is closed.
				AudioDataProcess.getAudioDataProcessInstance().stop();
				isAudioOpen = false;
				((ISC3ConnectControl) camInfo.getConnectOBJ()).openCloseChannel(2, 2);
				try {
					if(getActivity().getRequestedOrientation() != 0){
						Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.isc5_icon_07);
						iv_isc5_audio.setImageBitmap(bm);
					}else{
						Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.isc5_icon_07);
						iv_isc5_audio_land.setImageBitmap(bm);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Views are touched only while isViewShowing is set. Type 2 uses the volume buttons, types 4
	 * and 5 the image views, and any other type changes nothing.
	 */
	private void setAudioStatus(boolean isOpen) {
		if(isViewShowing){
			if (isOpen) {
				if (cameraType == 2 ){
					btn_timer_monitor_land_vol
							.setBackgroundResource(R.drawable.monitor_vol_focused);
					btn_timer_monitor_vol.setBackgroundResource(R.drawable.monitor_vol_focused);
				} else if (cameraType == 4) {
					iv_isc5_audio.setImageResource(R.drawable.isc5_icon_18);
					iv_isc5_audio_land.setImageResource(R.drawable.isc5_icon_18);
				} else if (cameraType == 5) {
					iv_isc5_audio.setImageResource(R.drawable.isc5_icon_18);
					iv_isc5_audio_land.setImageResource(R.drawable.isc5_icon_18);
				}
			} else {
				if (cameraType == 2 ){
					btn_timer_monitor_land_vol.setBackgroundResource(R.drawable.monitor_vol_pressed);
					btn_timer_monitor_vol.setBackgroundResource(R.drawable.monitor_vol_pressed);
				} else if (cameraType == 4) {
					iv_isc5_audio.setImageResource(R.drawable.isc5_icon_07);
					iv_isc5_audio_land.setImageResource(R.drawable.isc5_icon_07);
				} else if (cameraType == 5) {
					iv_isc5_audio.setImageResource(R.drawable.isc5_icon_07);
					iv_isc5_audio_land.setImageResource(R.drawable.isc5_icon_07);
				}
			}
		}
	}

	/**
	 * Mirror of toggleAudio: an open audio channel is closed before the speaker state changes, so
	 * at most one of isAudioOpen and isSpeakOpen stays true.
	 */
	private void toggleSpeak(boolean isOpen) {
		Log.e(TAG, "-----------------------------------------------");
		Log.e(TAG + "toggleSpeak", "current stauts=" + isSpeakOpen + "  isOpen=" + isOpen);
		if (camInfo != null) {
			if(!((ISC3ConnectControl)camInfo.getConnectOBJ()).isConnectSuccess){
				Toast.makeText(getActivity(),getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
				return;
			}
			if (isAudioOpen == true) {
				toggleAudio(false);
			}
			setSpeakerStatus(isOpen);
			if (isOpen) {
				startSpeaker();
				isSpeakOpen = true;
			} else {
				stopSpeaker();
				isSpeakOpen = false;
			}
		}
	}

	// start speaking to the camera
	private void startSpeaker() {
		ISC3ConnectControl conn = (ISC3ConnectControl)camInfo.getConnectOBJ();
		if(null!=conn && conn.isConnectSuccess)	conn.startSpeak(handler, mSampleRate);
	}

	// stop speaking to the camera
	private void stopSpeaker() {
		ISC3ConnectControl conn = (ISC3ConnectControl)camInfo.getConnectOBJ();
		if(null!=conn && conn.isConnectSuccess)	conn.stopSpeak( mSampleRate);
	}

	// stop the speak server
	private void stopSpeakerServer() {
		ISC3ConnectControl conn = (ISC3ConnectControl)camInfo.getConnectOBJ();
		if(null!=conn && conn.isConnectSuccess)	conn.stopSpeakServer( mSampleRate);
		
	}

	private int mSampleRate;

	private void setSpeakerStatus(boolean isOpen) {
		if(isViewShowing){
			if (isOpen) {
				iv_isc5_speaker.setImageResource(R.drawable.isc5_icon_20);
				iv_isc5_speaker_land.setImageResource(R.drawable.isc5_icon_20);
			} else {
				iv_isc5_speaker.setImageResource(R.drawable.isc5_icon_09);
				iv_isc5_speaker_land.setImageResource(R.drawable.isc5_icon_09);
			}
		}

	}

	private void togglePlayModel() {
		Log.i(TAG, "togglePlayModel");
		if (camInfo != null) {
			if(!((ISC3ConnectControl)camInfo.getConnectOBJ()).isConnectSuccess){
				Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
				return;
			}
			// Only INVISIBLE counts as hidden. Any other visibility, GONE included, closes the
			// drop-down.
			if (rl_playmodelsetting.getVisibility() == View.INVISIBLE) {
				isBitRateSelectDropDownShown(true);
			} else {
				isBitRateSelectDropDownShown(false);
			}
			
		}
	}

	private void setPlayModel(int model) {
		Log.i(TAG, "setPlayModel model=" + model);
		// Choosing the current mode does nothing and sends no request.
		if (model == L.displayStatus) {
			return;
		}
		if (camInfo != null) {
			if (!((ISC3ConnectControl)camInfo.getConnectOBJ()).isConnectSuccess) {
				Log.d(TAG + " fx setPlayMode", "camera not connected");
				return;
			}
			// The controls are disabled and the new mode is stored and shown before the request is
			// sent. The previous mode is kept in tempPlayModel. The controls stay disabled until
			// enableSetPlayModel(true) is called.
			enableSetPlayModel(false);
			tempPlayModel = L.displayStatus;
			L.setDisplayStatus(getActivity(), model);
			showModel(model);
			((ISC3ConnectControl)camInfo.getConnectOBJ()).setDisplayStatus(false, handler, model, false);
		}
	}

	private void enableSetPlayModel(boolean isEnable) {
		tv_playmodel_Fluency.setEnabled(isEnable);
		tv_playmodel_HD.setEnabled(isEnable);
		tv_playmodel_UHD.setEnabled(isEnable);
		tv_playmodel_TopSpeed.setEnabled(isEnable);
		tv_playmodel_360p.setEnabled(isEnable);
		tv_selectPlayerModel.setEnabled(isEnable);
		Log.d(TAG + " enableSetPlayModel", "isEnable=" + isEnable);
	}

	
	private TextView tv_playmodel_HD;
	private TextView tv_playmodel_UHD;
	private TextView tv_playmodel_Fluency;
	private TextView tv_playmodel_TopSpeed;
	private TextView tv_playmodel_360p;
	private TextView tv_selectPlayerModel;
	private ImageView iv_timer_monitor_browse;
	private ImageView iv_timer_monitor_land_browse;
	
	/**
	 * All options are reset to the default colour first, so only the chosen mode is highlighted.
	 * Both 300 and 100 show the UHD label. An unknown value leaves every option unhighlighted and
	 * the label unchanged.
	 */
	private void showModel(int modelType) {
		tv_playmodel_HD.setTextColor(getResources().getColor(R.color.connection_model_text_color));
		tv_playmodel_Fluency.setTextColor(getResources().getColor(R.color.connection_model_text_color));
		tv_playmodel_TopSpeed.setTextColor(getResources().getColor(R.color.connection_model_text_color));
		tv_playmodel_UHD.setTextColor(getResources().getColor(R.color.connection_model_text_color));
		tv_playmodel_360p.setTextColor(getResources().getColor(R.color.connection_model_text_color));
		Log.i(TAG, "showModel model=" + modelType);
		if (modelType == 50) {
			tv_selectPlayerModel.setText(getResources().getString(R.string.player_hd));
			tv_playmodel_HD.setTextColor(getResources().getColor(R.color.back_green));
		} else if (modelType == 20) {
			tv_selectPlayerModel.setText(R.string.player_fluency);
			tv_playmodel_Fluency.setTextColor(getResources().getColor(R.color.back_green));
		} else if (modelType == 10) {
			tv_selectPlayerModel.setText(R.string.player_topspeed);
			tv_playmodel_TopSpeed.setTextColor(getResources().getColor(R.color.back_green));
		} else if (modelType == 300) {
			tv_selectPlayerModel.setText(getResources().getString(R.string.player_uhd));
			tv_playmodel_UHD.setTextColor(getResources().getColor(R.color.back_green));
		} else if (modelType == 100) {
			tv_selectPlayerModel.setText(getResources().getString(R.string.player_uhd));
			tv_playmodel_UHD.setTextColor(getResources().getColor(R.color.back_green));
		}else if (modelType == 25) {
			tv_selectPlayerModel.setText(getResources().getString(R.string.player_360p));
			tv_playmodel_360p.setTextColor(getResources().getColor(R.color.back_green));
		}
	}

	

	private void browserSnapImage() {
		try {
			
			isNeedBreakConnection=false;
			L.browseScreenShot(getActivity().getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + "browserSnapImage", "err:" + e.getMessage());
		}
	}
	
	/**
	 * camInfo must be non-null. Returns true only when the file save, the database insert and the
	 * media scan all complete without an exception.
	 */
	public boolean screenshots(){
		boolean	isPhotosNormal = false;
		if ((ISC3ConnectControl)camInfo.getConnectOBJ()!=null&&((ISC3ConnectControl)camInfo.getConnectOBJ()).isConnectSuccess) {
			Bitmap snapBitmap = ((ISC3ConnectControl)camInfo.getConnectOBJ()).getScreenShot();
			if (null != snapBitmap) {
				// The file name is the timestamp plus ".png", and the same name is used for the
				// saved file, the database path and the media scan.
				String filname =C.getTS() + ".png";
				try {
					C.saveSnapMyBitmap(filname, snapBitmap,handler);
					if (cameraType == 2 ) {
						iv_timer_monitor_browse.setBackgroundDrawable(new BitmapDrawable(snapBitmap));
						iv_timer_monitor_land_browse.setBackgroundDrawable(new BitmapDrawable(snapBitmap));
						C.saveSnapMyBitmap(filname, snapBitmap, null);
					}
					DataBaseOperator db = new DataBaseOperator(getActivity());
					ScreenshotsInfo screenshotsInfo = new ScreenshotsInfo();
					screenshotsInfo.setCameraMac(L.currentCameraMac);
					screenshotsInfo.setPicPath(C.snapImageFilePath + "" + filname);
					screenshotsInfo.setTS(C.getTS());
					screenshotsInfo.setUserTel(C.getCurrentUser(TAG).getTels());
					Log.d(TAG + "screenshots", "db.insertScreenshotsInfo===>" + db.insertScreenshotsInfo(screenshotsInfo));
					Toast.makeText(getActivity(), getString(R.string.camera_screen_shot_save) + " " + C.snapImageFilePath,Toast.LENGTH_SHORT).show();
					CommonMethod.notifyScanSDCardMedia(getActivity(),C.snapImageFilePath + filname);
					isPhotosNormal = true;
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(),getResources().getString(R.string.screenshots_failed), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(),getResources().getString(R.string.screenshots_failed), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(),getResources().getString(R.string.screenshots_failed_camera_not_connected), Toast.LENGTH_SHORT).show();
		}
		return isPhotosNormal;
		
	}
	
	private boolean isNeedCheckUpdate;
	private CameraInfo updateIsc3;
	Handler progressHandler;
	
	private void getCameraUpdateStatus(CameraInfo caminfo) {
		if (!isNeedCheckUpdate) {
			Log.d(TAG, "isNeedCheckUpdate==" + isNeedCheckUpdate);
			return;
		}
		if (caminfo == null) {
			return;
		}
		if (caminfo.getCameraMAC().equals("")) {
			return;
		}
		Log.d(TAG + " getIsc3UpdateStatus", "isc3.getiSC3ID()==>>" + caminfo.getCameraMAC());
		// Cleared only after the null and empty-MAC guards pass, so a call with no usable camera
		// leaves the check pending for a later call.
		isNeedCheckUpdate = false;
		updateIsc3 = L.cameraList.get(L.currentCameraMac);
		String isForceUpdate= L.mandatoryupgrade.get(caminfo.getFirmwareVersion());
		Log.d(TAG + "getIsc3UpdateStatus", "isForceUpdate==" + isForceUpdate);
		// A non-empty entry for the current firmware version skips the cloud query. It posts the
		// same what=4200 message the cloud path produces, with the latest version and url for this
		// camera type. Other types carry only "update".
		if(C.isStrNotNull(isForceUpdate)){
			Log.d(TAG, "isc3_firmware_latest_version="+L.isc3_firmware_latest_version+",isForceUpdate=="+isForceUpdate);
			Message message = progressHandler.obtainMessage();
			message.what = 4200;
			message.arg1 = 100;
			message.arg2 = 1;
			Map<String, String> newst =  new HashMap<String, String>();
			if (cameraType == 2 ){
				newst.put("version", L.isc3_firmware_latest_version);
				newst.put("url", L.isc3_latest_firmware_url);	
			}else if (cameraType == 4 ){
				newst.put("version", L.isc5_firmware_latest_version);
				newst.put("url", L.isc5_latest_firmware_url);	
			}else if (cameraType == 5 ){
				newst.put("version", L.isc3s_firmware_latest_version);
				newst.put("url", L.isc3s_latest_firmware_url);	
			}
			newst.put("update", ""+isForceUpdate);
			message.obj = newst;
			progressHandler.sendMessage(message);
		}else {
			// The cloud protocol is created lazily with the current user's credentials and reused
			// by later calls.
			if (C.cloudProtocol == null) {
				C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
			}
			Map<String, String> parameter = C.cloudProtocol.getnewst(caminfo.getCameraMAC(), caminfo.getFirmwareVersion(), caminfo.getProductNum(), caminfo.getProductModel(), caminfo.getHardwareVersion());
			Firmware_Update.getNews(4200, progressHandler, parameter, TAG, 2);
		}
	}
	
	
	public void cameraRotate(int horizontal,int vertical){
		// A zero move on both axes sends nothing.
		if(horizontal==0&&vertical==0){
			return;
		}
		if(null==camInfo){
			return;
		}
		if(null==camInfo.getConnectOBJ()){
			return;
		}
		if(!((ISC3ConnectControl)camInfo.getConnectOBJ()).isConnectSuccess){
			return;
		}
		// This local handler shadows the field and only logs a what==1 reply as hex. It is built
		// on the calling thread, which needs a Looper.
		Handler	handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what==1){
					Log.i(TAG+"", "=="+ByteOperator.byteArrayToHexString((byte[]) msg.obj));
				}
				return false;
			}
		});
		final int H=horizontal,V=vertical;
		Log.d(TAG + "cameraRotate", "h==" + horizontal+",v=="+vertical);
		// The rotate request runs on a worker thread and reads camInfo again when it starts, not
		// at call time.
		new Thread(new Runnable() {

			@Override
			public void run() {
				((ISC3ConnectControl)camInfo.getConnectOBJ()).cameraRoundRequest(handler,H,V);
			}
		}).start();
	}
}
