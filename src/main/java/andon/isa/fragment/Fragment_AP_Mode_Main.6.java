package andon.isa.fragment;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.database.DataBaseOperator;
import andon.isa.database.ISC3;
import andon.isa.database.ScreenshotsInfo;
import andon.isa.protocol.CloudProtocol;
import andon.isa.setting.Firmware_Update;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import iSA.common.R;
import java.util.HashMap;
import java.util.Map;

/**
 * ISA设备实时浏览页面
 */
@SuppressLint("NewApi")
public class Fragment_AP_Mode_Main extends Fragment {
    public  static CameraInfo cameraInfo;//当前设备信息
	
	private ImageView iv_ap_mode_main_browse;//实时预览页面上的抓拍按钮图标
    private ImageView iv_ap_mode_main_land_browse;//水平位置实时预览页面上的抓拍按钮图标

	private RelativeLayout rl_shishiliulan;
	private RelativeLayout rl_playmodelsetting;

	private TextView tv_selectPlayerModel;

	private TextView tv_playmodel_Fluency;
	private TextView tv_playmodel_HD;
	private TextView tv_playmodel_TopSpeed;
	private TextView tv_playmodel_360p;
	private TextView tv_playmodel_UHD; 
	private ImageView iv_isc5_speaker,iv_isc5_speaker_land;
	private Dialog dialog_lan_force;
	private Dialog dialog_lan_not_force;
	private Dialog dialog_wan;
	private DialogActivity dialog;
	mServiceUIReceiver mReceiver;
	
	private String TAG="fragment_ap_mode_main ";
	private boolean isViewShowing; 
	public int cameraType;//设备类型
	private int updateStatus;
	public int orientation; 
	private boolean isNeedCheckUpdate;
     private static int  GET_ISC3_URL=4200;
	private CameraInfo upgradeCamera;
	private int mSampleRate;
	
	private boolean isTest;
	private boolean isNeedBreakConnection;
	private int tempPlayModel;
	
	Handler handler;
	Handler progressHandler;
	
	/**
	 * The speaker calls do nothing unless a connection object exists and reports success.
	 */
	private void startSpeaker() {
		ISC3ConnectControl connectControl=(ISC3ConnectControl) cameraInfo.getConnectOBJ();
		if(connectControl!=null && connectControl.isConnectSuccess){
			connectControl.startSpeak(handler,mSampleRate);
		} 
		
	}
	private void stopSpeaker() {
		ISC3ConnectControl connectControl=(ISC3ConnectControl) cameraInfo.getConnectOBJ();
		if(connectControl!=null && connectControl.isConnectSuccess){
			connectControl.stopSpeak(mSampleRate);
		} 
		
	}
	private void stopSpeakerServer() {
		ISC3ConnectControl connectControl=(ISC3ConnectControl) cameraInfo.getConnectOBJ();
		if(connectControl!=null && connectControl.isConnectSuccess){
			connectControl.stopSpeakServer(mSampleRate);
		} 
		
	}
	 
	private void setSpeakerStatus(boolean isOpen) {
		// The speaker icons are updated only while the view is showing.
		if(!isViewShowing)
			return; 
		if(isOpen){ 
		  iv_isc5_speaker.setImageResource(R.drawable.isc5_icon_20);
		  iv_isc5_speaker_land.setImageResource(R.drawable.isc5_icon_20);
		}else{ 
			iv_isc5_speaker.setImageResource(R.drawable.isc5_icon_09);
			iv_isc5_speaker_land.setImageResource(R.drawable.isc5_icon_09);
		}
		
	}

	 
	
	 private void togglePlayModel() {
		 Log.i(TAG, "togglePlayModel");
			if(cameraInfo==null){
				return;
			}
			if (!((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess){// 连接不成功
				Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
			}else{ 
				// Only INVISIBLE opens the drop-down; VISIBLE or GONE closes it.
				if (rl_playmodelsetting.getVisibility()==RelativeLayout.INVISIBLE) {
					isBitRateSelectDropDownShown(true); 
				}else{
					isBitRateSelectDropDownShown(false); 
				}
			} 
		}
	 
	/**
	 * Does nothing if the requested mode is already active, no camera is set, or the camera is not
	 * connected.
	 */
	private void setPlayModel(int model) {
		if(model==L.displayStatus){ 
			return;
		}
		if(cameraInfo==null){
			return;
		}
		if (!((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess){// 连接不成功
			Log.d(TAG+" fx setPlayMode", "camera not connected");
			return;
		}
		// The mode controls stay disabled after this method returns. Nothing here turns them back
		// on.
		enableSetPlayModel(false);
		// Holds the mode that was active before L.setDisplayStatus replaces it, so the earlier
		// value is still available after the request is sent.
		tempPlayModel=L.displayStatus; 
		L.setDisplayStatus(getActivity(), model);
		showModel(model);
		((ISC3ConnectControl)cameraInfo.getConnectOBJ()).setDisplayStatus(false,handler,model,false);
	}
	private void enableSetPlayModel(boolean isEnable){
		 tv_playmodel_Fluency.setEnabled( isEnable);
		  tv_playmodel_HD.setEnabled( isEnable);
		  tv_playmodel_UHD.setEnabled( isEnable);
		  tv_playmodel_TopSpeed.setEnabled( isEnable);
		  tv_playmodel_360p.setEnabled( isEnable);
		  tv_selectPlayerModel.setEnabled( isEnable);
		Log.d(TAG+" enableSetPlayModel", "isEnable="+ isEnable);
	}

	/**
	 * Greys out every option and then highlights the active one: 50 = HD, 20 = fluency, 10 = top
	 * speed, 25 = 360p. Both 300 and 100 map to UHD. Any other value leaves every option grey and
	 * the label unchanged.
	 */
	private void showModel(int model) {
		tv_playmodel_HD.setTextColor(getResources().getColor(
				R.color.connection_model_text_color)); 
		tv_playmodel_Fluency.setTextColor(getResources().getColor(
				R.color.connection_model_text_color)); 
		tv_playmodel_TopSpeed.setTextColor(getResources().getColor(
				R.color.connection_model_text_color)); 
		tv_playmodel_UHD.setTextColor(getResources().getColor(
				R.color.connection_model_text_color));
		tv_playmodel_360p.setTextColor(getResources().getColor(
				R.color.connection_model_text_color));
		Log.i(TAG, "showModel model="+model);
		if (model==50) {
			tv_selectPlayerModel.setText(getResources().getString(
					R.string.player_hd));
			tv_playmodel_HD.setTextColor(getResources().getColor(
					R.color.back_green)); 
		}else if(model==20){ 
			tv_selectPlayerModel.setText(R.string.player_fluency);
			tv_playmodel_Fluency.setTextColor(getResources().getColor(
					R.color.back_green)); 
		}else if(model==10){
			tv_selectPlayerModel.setText(R.string.player_topspeed);
			tv_playmodel_TopSpeed.setTextColor(getResources().getColor(
					R.color.back_green)); 
		}else if(model==300){
			tv_selectPlayerModel.setText(getResources().getString(
					R.string.player_uhd));
			tv_playmodel_UHD.setTextColor(getResources().getColor(
					R.color.back_green));
		}else if(model==100){
			tv_selectPlayerModel.setText(getResources().getString(
					R.string.player_uhd));
			tv_playmodel_UHD.setTextColor(getResources().getColor(
					R.color.back_green));
		}else if(model==25){
			tv_selectPlayerModel.setText(getResources().getString(
					R.string.player_360p));
			tv_playmodel_360p.setTextColor(getResources().getColor(
					R.color.back_green));
		} 
		
	}

	/**
	 * 浏览抓拍快照
	 */ 
	
	private void browserSnapImage(){
		try {
			// Cleared before opening the screenshot browser; onResume sets it back to true when
			// this page returns.
			isNeedBreakConnection=false;
		L.browseScreenShot(getActivity().getApplicationContext());
		} catch (Exception e) { 
			e.printStackTrace();
			Log.e(TAG + "browserSnapImage", "err:" + e.getMessage());
		} 
	}
	
	/**
	 * 设置抓拍快照
	 */
	 public boolean screenshots() {
		 boolean s=false;
		 if(((ISC3ConnectControl)cameraInfo.getConnectOBJ())==null ||
				 !((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess){
			  Toast.makeText(getActivity(), getResources().getString(R.string.screenshots_failed_camera_not_connected), Toast.LENGTH_SHORT).show();
			  return s;
		 }
		// A frame can only be taken while the camera is connected; a null frame counts as a
		// failure.
		Bitmap b=((ISC3ConnectControl)cameraInfo.getConnectOBJ()).getScreenShot();
		if(b==null){
			  Toast.makeText(getActivity(),getResources().getString(R.string.screenshots_failed ), Toast.LENGTH_SHORT).show();
			 return s;
			}
		String fileName=C.getTS() + ".png";
		
		try { 
		   C.saveSnapMyBitmap(  fileName,b, this.handler);
		   // For type 2 the frame is also shown as the thumbnail on both snap buttons, and the
		   // file is written a second time with no handler.
		   if(cameraType==2){
					iv_ap_mode_main_browse
							.setBackgroundDrawable(new BitmapDrawable(b));
					
					iv_ap_mode_main_land_browse
							.setBackgroundDrawable(new BitmapDrawable(b));
					
					C.saveSnapMyBitmap(fileName,
							b, null);
				} 
		   
		   DataBaseOperator dbOperator = new DataBaseOperator(getActivity());
		   ScreenshotsInfo screenshotsInfo = new ScreenshotsInfo();
		   screenshotsInfo.setCameraMac(L.currentCameraMac);
		   screenshotsInfo.setPicPath(C.snapImageFilePath + fileName);
		   screenshotsInfo.setTS(C.getTS());
		   screenshotsInfo.setUserTel(C.getCurrentUser(TAG) .getTels());
		   Log.d(TAG + "screenshots", "db.insertScreenshotsInfo===>" + dbOperator.insertScreenshotsInfo(screenshotsInfo));
		   Toast.makeText(getActivity(), getString(R.string.camera_screen_shot_save) + " " +C.snapImageFilePath  , Toast.LENGTH_SHORT)   .show();
		   CommonMethod.notifyScanSDCardMedia(getActivity(), C.snapImageFilePath+fileName);
		   // Returns true only when saving, the database insert and the media scan all finish
		   // without an exception.
		   s=true;
		 } catch (Exception e) {
		 e.printStackTrace();
		 Toast.makeText(getActivity(), getResources().getString(R.string.screenshots_failed), Toast.LENGTH_SHORT).show();
		 s=false;
		 }
		 return s;
	  }
	 private void getCameraUpdateStatus(CameraInfo camInfo) {
			// This check runs once per time isNeedCheckUpdate is set. The flag is cleared before
			// any request is sent, so later calls do nothing.
			if(!isNeedCheckUpdate){
				Log.d(TAG,"isNeedCheckUpdate=="+isNeedCheckUpdate);
			return;
		}
		if(camInfo==null||camInfo.getCameraMAC().equals("")){
			return;
		}
		Log.d(TAG+" getCameraUpdateStatus", "camInfo.getCameraMAC()==>>" + camInfo.getCameraMAC());
	    isNeedCheckUpdate=false;
	    upgradeCamera=camInfo;
	     // 取出固件对应状态
			String isForceUpdate=L.mandatoryupgrade.get(camInfo.getFirmwareVersion());
			Log.d(TAG+"getCameraUpdateStatus", "isForceUpdate=="+isForceUpdate);
		  // The update is mandatory when L.mandatoryupgrade has a non-empty entry for the camera's
		  // firmware version. In that case the result goes straight to progressHandler with arg1 =
		  // 100 and arg2 = 1, and no server query is made.
		  if(C.isStrNotNull(isForceUpdate)){// 如果为强制升级
			  Log.d(TAG,"isc3_firmware_latest_version="+L.isc3_firmware_latest_version+",isForceUpdate=="+isForceUpdate);
				Message msg = progressHandler.obtainMessage();
				msg.what = GET_ISC3_URL;
				msg.arg1 = 100;
				msg.arg2 = 1;
				Map<String, String> newst = new HashMap<String, String>();
				// Only types 2, 4 and 5 get a version and URL; for any other type the map holds
				// just the "update" entry.
				if(cameraType==2){
				newst.put("version", L.isc3_firmware_latest_version);
				newst.put("url", L.isc3_latest_firmware_url);
				} else if(cameraType==4){
					newst.put("version", L.isc5_firmware_latest_version);
					newst.put("url", L.isc5_latest_firmware_url);
				}else if(cameraType==5){ 
						newst.put("version", L.isc3s_firmware_latest_version);
						newst.put("url", L.isc3s_latest_firmware_url); 
			    	}
				
				newst.put("update", isForceUpdate+"");
				msg.obj = newst;
				progressHandler.sendMessage(msg);
		  }else{// 提示用户选择升级
			  // The shared cloud protocol is created on demand from the current user's phone
			  // number, password and country code.
			  if (C.cloudProtocol == null) {
					C.cloudProtocol = new CloudProtocol(
						getActivity(), C.getCurrentUser(TAG)
								.getTels(), C.getCurrentUser(TAG)
								.getPassWord(), C.getCurrentUser(TAG)
								.getCountryCode());
			}
			Map<String, String> ptarameter = C.cloudProtocol
					.getnewst(camInfo.getCameraMAC(), camInfo.getFirmwareVersion(),camInfo.getProductNum(),camInfo.getProductModel(),camInfo.getHardwareVersion());
			Firmware_Update.getNews( GET_ISC3_URL,
					progressHandler, ptarameter, TAG,2);
		  }
		 
		 }
	
	public void cameraRotate(int horizontal,int vertical) {
		// A move of 0 on both axes sends nothing.
		if(horizontal==0&&vertical==0)
			return;
		// 获得 Connect 对象
		if (cameraInfo==null || cameraInfo.getConnectOBJ()==null || !((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess) {
			return;
		}
			// The reply handler is bound to the calling thread's Looper, while the request itself
			// runs on a new thread. Replies are only logged.
			Handler handler1=new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					if(msg.what==1){
						Log.i(TAG+"","=="+ByteOperator.byteArrayToHexString((byte[])msg.obj));
					}
					return false;
				}
			});
			final int h=horizontal;
			final int v=vertical;
			Log.d(TAG+"cameraRotate", "h=="+h+",v=="+v);
			final Handler handler=handler1;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					((ISC3ConnectControl)cameraInfo.getConnectOBJ()).cameraRoundRequest(handler, h, v);
				}
			}).start();
		
	}
	public void cameraElcScale(int scaleType, int scaleRatio,int point_x,int point_y){
			// scaleType 1 means zoom in; any other value is logged as zoom out.
			Log.i(TAG,"cameraElcScale   电子放大设置数据："+(scaleType==1?"放大":"缩小")+scaleRatio+"倍"+"  原点 x="+point_x+" y="+point_y);
		// 获得 Connect 对象
		if (cameraInfo==null || cameraInfo.getConnectOBJ()==null || !((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess) {
			return;
		}
			Handler handler1=new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					if(msg.what==1){
						Log.i(TAG,"cameraElcScale msg  ="+ByteOperator.byteArrayToHexString((byte[])msg.obj));
						Log.i(TAG,"cameraElcScale result="+((byte[])msg.obj)[4]);
						// Reads byte 4 of the reply as the result, so the reply must be at least 5
						// bytes long.
						Toast.makeText(getActivity(), "电子放大设置结果："+((byte[])msg.obj)[4], Toast.LENGTH_SHORT).show();
					}
					return false;
				}
			});
			Toast.makeText(getActivity(), "电子放大设置数据："+(scaleType==1?"放大":"缩小")+scaleRatio+"倍"+"  原点 x="+point_x+" y="+point_y, Toast.LENGTH_LONG).show();
			((ISC3ConnectControl)cameraInfo.getConnectOBJ()).setElcZoom(handler1, scaleType,  scaleRatio,  point_x,  point_y);
		
	}
	 
	 
	@Override
	public void onDestroyView() {
			Log.e(TAG, "onDestroyView  start");
		L.fragment4_2a=null;
		// Cleared first so that setSpeakerStatus and isc3_upload stop touching views that are
		// being torn down.
		isViewShowing = false;
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (mReceiver != null)
			try {
				getActivity().unregisterReceiver(mReceiver);
			} catch (Exception e) {
				Log.e(TAG + ":onDestroy()", "Exception e=" + e.getMessage());
				e.printStackTrace();
			}
		((Act_HomePage) getActivity()).setslideMenuEnable(false);
	 
		super.onDestroyView();
	 }

 
    
	public void isc3_upload(String update,ISC3 isc3,boolean isLAN) {
		if(isTest){
			isLAN=true;
			update="2";
		}
		// Status code used to show each dialog only once per state: 0 = not on LAN, 1 = LAN with
		// an update other than "1", 2 = LAN with update "1". With isTest set, the input is forced
		// to LAN with "2", which gives status 1.
		int tempStatus;
		if(isLAN){
			if(update.equals("1")){
				tempStatus=2;
			}else{
				tempStatus=1;
			}
		}else{
			tempStatus=0;
		}
		Log.d(TAG+"isc3_upload", "update =" + update+"    isc3="+isc3+",isLAN=="+isLAN+",tempStatus="+tempStatus+",updateStatus="+updateStatus);
		// If the state has not changed since the last call, nothing is shown or dismissed, so
		// repeated reports do not reopen a dialog the user closed.
		if(updateStatus==tempStatus){
			return;
		}
		// updateStatus is left unchanged on this early return, so the same state is handled again
		// on the next call once the view is showing.
		if(getActivity()==null||getActivity().isFinishing()||!isViewShowing){
			try {
				Log.d(TAG+"isc3_upload", "isc3_upload return ,isViewShowing= "+isViewShowing+",getActivity=="+getActivity()+", getActivity().isFinishing()="+getActivity().isFinishing());
				
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG+"isc3_upload", "err:"+e.getMessage());
			}
		 return;	
		}
		
		try {
			DialogOnClick updateOnclick = new DialogOnClick(true, isc3);
			if (isLAN) {
				if (update.equals("1")) {
					if (dialog_lan_force!=null&&dialog_lan_force.isShowing()) {
						Log.d(TAG, "dismiss dialog,dialog_lan_force.isShowing()="+ dialog_lan_force.isShowing());
						dialog_lan_force.dismiss();
					}
					
					if (dialog_wan!=null&&dialog_wan.isShowing()){
						dialog_wan.dismiss();
						Log.d(TAG, "dismiss dialog ,dialog_wan.isShowing()="+ dialog_wan.isShowing());
					}
					
				// Each dialog is built only on its first use and only reshown after that.
				// updateOnclick is passed only at build time, so a dialog that already exists
				// keeps its original listener.
				if(dialog_lan_not_force == null){
					dialog_lan_not_force = dialog.init(getActivity(),
							getResources().getString(
									R.string.firmware_update_available),
									getResources().getString(
											R.string.isc3_firmware_update),
											getResources().getString(
													R.string.install), null, updateOnclick,false);
				}else if(!dialog_lan_not_force.isShowing()){ 
					dialog_lan_not_force.show();
				}
			} else {
					// 2 为横屏
					if(orientation==2){
						inVisibleUpdate();
					}else{
					goneUpdate();
					}
					if (dialog_lan_not_force!=null&&dialog_lan_not_force.isShowing()) {
						dialog_lan_not_force.dismiss();
						Log.d(TAG, "dimiss dialog,dialog_lan_not_force.isShowing()="
						+ dialog_lan_not_force.isShowing());
					}
					if (dialog_wan!=null&&dialog_wan.isShowing()) {
						Log.d(TAG, "dismiss dialog,dialog_wan.isShowing()="
								+ dialog_wan.isShowing());
						dialog_wan.dismiss();
					}
				if(dialog_lan_force==null){
					dialog_lan_force = dialog
							.init(getActivity(),
									getResources()
											.getString(
													R.string.firmware_update_available),
									getResources()
											.getString(
													R.string.isc3_firmware_update),
									getResources().getString(R.string.install),
									getResources().getString(R.string.not_now),
									updateOnclick, true);
				}else if(!dialog_lan_force.isShowing()){
					dialog_lan_force.show();
				}
				}
			} else {
				if (dialog_lan_not_force!=null&&dialog_lan_not_force.isShowing()) {
					dialog_lan_not_force.dismiss();
					Log.d(TAG, "dismiss dialog,dialog_lan_not_force.isShowing()="+ dialog_lan_not_force.isShowing());
				}
				if (dialog_lan_force!=null&&dialog_lan_force.isShowing()) {
					dialog_lan_force.dismiss();
					Log.d(TAG, "dismiss dialog,dialog_lan_force.isShowing()="	+ dialog_lan_force.isShowing());
				}
				// This only affects the WAN dialog when it is first built; an existing dialog_wan
				// keeps the listener it was created with.
				updateOnclick.setGoToUpdate(false);
				if(dialog_wan==null){
					dialog_wan = dialog.init(
							getActivity(),
							getResources().getString(
									R.string.firmware_update_available),
									getResources().getString(
											R.string.isc3_firmware_not_lan), 
											getResources().getString(R.string.OK), 
											null, updateOnclick,true);
				}else if(!dialog_wan.isShowing()){
					dialog_wan.show();
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG + "isc3_upload", "Exception e=" + e.getMessage());
			e.printStackTrace();
		}
		// This is also reached after a caught exception, so a state whose dialog failed to show is
		// not tried again until the state changes.
		updateStatus=tempStatus;
	}

	@Override
	public void onPause() {
		 
		Log.e(TAG + "onPause", "isc3 view page onPause,  isVisible()=="+ isVisible());
		super.onPause();
		
		
	}
	
	@Override
	public void onResume() { 
		Log.e(TAG + "onResume", "isc3 view page onResume,  isVisible()=="+ isVisible());
		isViewShowing = true;
		isNeedBreakConnection=true;  
		rl_shishiliulan.setBackgroundResource(R.color.black);
		rl_shishiliulan.postInvalidate();
		super.onResume();
	}

	 
}
