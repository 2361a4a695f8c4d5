package andon.isa.fragment;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.CommonUtilities;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.AudioDataProcess;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.camera.model.SpeakDataProcess;
import andon.isa.database.TimelapseTask;
import andon.isa.util.PDialogUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import iSA.common.R;
import java.io.File;
import java.io.IOException;

@SuppressLint("NewApi")
public class Fragment_AP_Mode_Main extends Fragment {
	public static CameraInfo cameraInfo;
	public int orientation,cameraType;
	private ImageView iv_wifi;
    private TextView tv_model,tv_download_rate;
    private TextView tv_ap_mode_main_loading_text_wait;
    
    private DragImageView iv_ap_mode_main;
	private String testText,infraredText1,infraredText2,downloadDanwei,connectionModel,errorCode,connectionInfo,downloadRate;
	private TextView tv_belowImageVIew;
	private int mSampleRate, breakCount,totalViewHeight;
	private boolean isSpeakOpen,isAudioOpen,isViewShowing,isNeedBreakConnection,isClickedTimelapse, getTimelapseState,isShowUpdate,isNeedCheckUpdate;
	
	
	private Dialog noSDCardWarningDialog;
	private DialogActivity da = new DialogActivity();
	
    public LinearLayout ll_fragment4_2a_bottom_isc5,rl_fragment4_2a_right_isc5;
    private RelativeLayout ll_fragment4_2a_bottom,rl_fragment4_2a_title;
    private RelativeLayout rl_playmodelsetting;
    private ImageView iv_select_icon, iv_fragment4_2a_update_row;
    
    
    private TextView tv_fragment4_2a_update_hint;
    private RelativeLayout rv_ap_mode_main_loading;
    public RelativeLayout iv_ap_mode_main_land_right;
    
	private String TAG = "fragment_ap_mode_main ";
	private int level;
	Handler handler;
	/**
	 * A value of -1 means no pending or running timelapse task was found.
	 */
	public int runningTimeLapseID = -1;
	private DialogActivity dialog;
	private PDialogUtil dialogUtil;
	public static int notificationState;
	class App_UpdateOnclick implements DialogActivity.BtnOnclick{
		public App_UpdateOnclick(){}
    	@Override
		public void yesOnclick() {
    		Log.i(TAG + "App_UpdateOnclick()", "yesOnclick()");
			Intent intent = new Intent();        
		    intent.setAction("android.intent.action.VIEW");    
		    // Opens the app's store page through a VIEW intent.
		    Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=iSA.common");
		    intent.setData(content_url);
		    getActivity().startActivity(intent);
		}
    	
		@Override
		public void noOnclick() {
			// do nothing
		}
    };
	
	private class DialogBtOnclick implements DialogActivity.BtnOnclick {
		private int type = 0;
		public DialogBtOnclick(int type){
			this.type = type;
		}
		@Override
		public void yesOnclick() {
			if(type==0){

			}else{
			}
		}
		@Override
		public void noOnclick() {
		}
	};
	
	
	@Override
	public void onStart() {
		Log.e(TAG+"onStart", "isc3 view page onStart,  isVisible()=="+this.isVisible());
		// Set before the display helpers, since each of them does nothing while isViewShowing is
		// false.
		isViewShowing = true;
		// Orientation 1 is landscape and anything else uses the portrait layout;
		// onConfigurationChanged sets 1 or 2.
		if(orientation==1){
			setLandVideoView();
		}else{
			setVideoView(totalViewHeight);
		}
		
		
		breakCount=0;
		dataProcess();
		showTestData();
		
		displayModelInfo(1, "onStart");
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.e(TAG+"onStop", "living view page onStop");
		// Speaker and audio channels are closed before the flags and icons are reset, because the
		// flags decide what gets closed.
		if(isSpeakOpen){
			Log.d(TAG, "background,need stop connection: stop speak");
			stopSpeaker();
		}
		if(isAudioOpen){
			Log.d(TAG, "background,need stop connection: stop audio");
			((ISC3ConnectControl)cameraInfo.getConnectOBJ()).openCloseChannel(1, 2);
		}
		isSpeakOpen = false;
		isAudioOpen = false;
		setAudioStatus(false);
		setSpeakerStatus(false);
		
		
		
		
		isViewShowing = false;
		breakCount = 0;
		setLoadingVisible(false);
		// 退出，停止音频
		AudioDataProcess.getAudioDataProcessInstance().stop();
		SpeakDataProcess.getSpeakDataProcessInstance(mSampleRate).stop();
		try {
			// Pending message 10005 is removed before the connection is put into background, so it
			// cannot fire afterwards. isNeedCheckUpdate is set so an update check follows later.
			if(isNeedBreakConnection){
				Log.d(TAG, "background,need stop connection");
				handler.removeMessages(10005);
				CameraControlClass.getInstance().backgroudControl(1);
				isNeedCheckUpdate = true;
			}else{
				Log.d(TAG, "foreground,no need stop connection");
				
				// When the connection stays open, the image target is detached so frames stop
				// being drawn into this fragment's view.
				if(cameraInfo.getConnectOBJ()!=null){
					((ISC3ConnectControl)cameraInfo.getConnectOBJ()).setImg_display(null);
				}
		
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG+"onStop", "err:"+e.getMessage());
		}

	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	Log.d(TAG, "感应到横屏,cameraType="+cameraType);
        	orientation = 1;
            
            ll_fragment4_2a_bottom.setVisibility(View.GONE);
            ll_fragment4_2a_bottom_isc5.setVisibility(View.GONE);
            
            // An open bit-rate drop-down is closed before the landscape layout takes over.
            if(rl_playmodelsetting.getVisibility()==View.VISIBLE){
            	isBitRateSelectDropDownShown(false);
            }
            
            
    		// Type 2 uses its own landscape panel, and types 4 and 5 share the isc5 panel. Other
    		// types change neither panel.
    		if(cameraType==2){
    			iv_ap_mode_main_land_right.setVisibility(View.VISIBLE);
    			rl_fragment4_2a_right_isc5.setVisibility(View.GONE);
    		}else if(cameraType==4){
        		iv_ap_mode_main_land_right.setVisibility(View.GONE);
    			rl_fragment4_2a_right_isc5.setVisibility(View.VISIBLE);
    		}else if(cameraType==5){
    			iv_ap_mode_main_land_right.setVisibility(View.GONE);
    			rl_fragment4_2a_right_isc5.setVisibility(View.VISIBLE);
    		}
    		
            rl_fragment4_2a_title.setVisibility(View.GONE);
            setLandVideoView();
            ((Act_HomePage)getActivity()).setButtonsVisible(false);
            // Landscape removes the update hint from layout. Portrait restores it, or keeps its
            // space, depending on isShowUpdate.
            goneUpdate();
        }else if(newConfig.orientation ==Configuration.ORIENTATION_PORTRAIT){
        	Log.d(TAG, "感应到竖屏");
        	orientation = 2;
            
    		if(cameraType==2){
    			ll_fragment4_2a_bottom.setVisibility(View.VISIBLE);
    		}else {
    			ll_fragment4_2a_bottom_isc5.setVisibility(View.VISIBLE);
    		}
    		iv_ap_mode_main_land_right.setVisibility(View.GONE);
			rl_fragment4_2a_right_isc5.setVisibility(View.GONE);
			
            rl_fragment4_2a_title.setVisibility(View.VISIBLE);
            setVideoView(totalViewHeight);
            if(isShowUpdate){
            	showUpdate();
            }else{
            	inVisibleUpdate();
            }
        }
        super.onConfigurationChanged(newConfig);
    }
	
	
	private void setLoadingVisible(boolean isVisible){
		
		if (isVisible) {
			rv_ap_mode_main_loading.setVisibility(View.VISIBLE);
        	iv_ap_mode_main.setVisibility(View.INVISIBLE);
        	// The image is disabled while loading so it can't take touches; it is re-enabled when
        	// loading ends.
        	iv_ap_mode_main.setEnabled(false);
        	startAnimation();
		}else{
			iv_ap_mode_main.setVisibility(View.VISIBLE);
        	rv_ap_mode_main_loading.setVisibility(View.GONE);
        	iv_ap_mode_main.setEnabled(true);
        	stopAnimation();
		}
	}
	
	private void  displayDownloadRate(){
		if(isViewShowing){
			tv_download_rate.setText(downloadRate+downloadDanwei);
		}
	}
	
	private void showTestData(){
		if(isViewShowing){
			testText="0";
			testText=infraredText1+"\n"+infraredText2;
			
			tv_belowImageVIew.setText(testText);
		}
	}
	
	private void displayModelInfo(int type,String tag){
		if(isViewShowing){
			Log.d(TAG, "type=="+type+",tag=="+tag);
			try {
				if(type==1){//success
					Log.i(TAG, "currentCameraMac="+L.currentCameraMac);
					// A null list is only logged here. The lookup below then throws, and the catch
					// handles it.
					if(L.cameraList==null){
						Log.i(TAG, "cameraList is null");
					}
					String model=L.cameraList.get(L.currentCameraMac).getConnectionModel("showTestData");	
					// Codes "0", "1" and "2" map to P2P, RLY and LAN. Any other value leaves
					// connectionModel unchanged.
					if(model.equalsIgnoreCase("0")){
					
						connectionModel="P2P";
					}else if(model.equalsIgnoreCase("1")){
						connectionModel="RLY";
						
					}else if(model.equalsIgnoreCase("2")){
						connectionModel="LAN";
						
					}
				}else{//error
					tv_model.setText(errorCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "displayModelInfo err ="+e.toString());
			}
		}
	}
	
	private void showConnectingInfo(){
		Log.e(TAG, "showConnectingInfo ="+connectionInfo);
		if(isViewShowing){
			tv_ap_mode_main_loading_text_wait.setText(connectionInfo);
		}
	}
	private void clearShowData(){
		 connectionModel="";
		 downloadRate="0.0";
		 level=0;
		 showTestData();//清楚之前log信息
		 // A level of 0 selects the full icon and makes it visible. visibleWifi(false) must
		 // therefore run after it, or the icon stays shown.
		 displayCameraWifiSingnal(level);
		 displayDownloadRate();
		 displayModelInfo(2, "clearShowData");
		 visibleWifi(false);
	}
	
	private void showUpdate(){
		Log.e(TAG, "showUpdate===========");
		iv_fragment4_2a_update_row.setVisibility(View.VISIBLE);
		tv_fragment4_2a_update_hint.setVisibility(View.VISIBLE);
	}
	private void  inVisibleUpdate(){
		Log.e(TAG, "inVisibleUpdate===========");
		iv_fragment4_2a_update_row.setVisibility(View.INVISIBLE);
		tv_fragment4_2a_update_hint.setVisibility(View.INVISIBLE);
	}
	private void  goneUpdate(){
		Log.e(TAG, "goneUpdate===========");
		iv_fragment4_2a_update_row.setVisibility(View.GONE);
		tv_fragment4_2a_update_hint.setVisibility(View.GONE);
	}
	
	/**
     * 显示摄像头wifi状态
     */
    public void displayCameraWifiSingnal(int lev){
    	if(isViewShowing){
    		visibleWifi(true);
            int resId = R.drawable.wifi_full;
            
            // Thresholds are in dBm: below -70 is weak, -70 to -61 is mid, and -60 and above is
            // full. For example, -65 shows the mid icon.
            if(lev < -70){
                resId = R.drawable.wifi_weak_iphone6;
            }else if(lev >= -70 && lev < -60){
                resId = R.drawable.wifi_mid_03;
            }else if(lev >= -60){
                resId = R.drawable.wifi_full;
            }
            iv_wifi.setImageResource(resId);
    	}

    }
    
    private void setFullScreen(){
    	getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    private void quitFullScreen(){
		final WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
		// The fullscreen bit is cleared on the attributes and written back, then
		// FLAG_LAYOUT_NO_LIMITS is cleared as well.
		attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().getWindow().setAttributes(attrs);
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
  
    private void visibleWifi(boolean isVisible){
    	if(isVisible){
    		iv_wifi.setVisibility(View.VISIBLE);
    	}else{
    		iv_wifi.setVisibility(View.INVISIBLE);
    	}
    }
   
	/**
	 * 当有app更新的时候，弹出提示框
	 */
	private void appUpdateTip() {
		//判断是否需要显示app更新提示框
		Log.i(TAG, "appUpdateTip");
		if (C.isAppNeedUpdate) {
			C.appNeedUpdata = C.isAppNeedUpdate;//app更新需要该值是true
		}
		// The && short-circuit means the once-a-day check, and its timestamp write, only happen
		// when an update is flagged.
		if(C.appNeedUpdata && AppUpdateDialogDisplayCheck()){
			try {
				Log.i(TAG, "show appupdate tip");
				DialogActivity dialog = new DialogActivity();
				dialog.init(getActivity(),getResources().getString(R.string.appUpdateTitle),
				getResources().getString(R.string.appsupdata),getResources().getString(R.string.appUpdateBtn),
				"",new App_UpdateOnclick(),false);
				} catch (Exception e) {
                e.printStackTrace();
				}
        }
    }
    
    /**
	 * app更新提示框显示判断逻辑
	 */
    private boolean AppUpdateDialogDisplayCheck(){
    	boolean flag = false;
        // 判断时间
        long pastTime = System.currentTimeMillis() - C.getAppUpdateMsgTemp(getActivity().getBaseContext());
		// The timestamp is saved only when the dialog is allowed, so it appears at most once per
		// ONE_DAY_IN_MIL_SECOND.
		if (pastTime > CommonUtilities.ONE_DAY_IN_MIL_SECOND) {
			flag = true;
			Log.d(TAG+"fx", " App update dialog, longer than one day, show");
			C.setAppUpdateMsgTemp(this.getActivity().getBaseContext(), System.currentTimeMillis());
		} else {
			flag = false;
			Log.d(TAG+"fx", " App update dialog, shorter than one day, dismiss");
		}
		return flag;
    }
    
    private void isBitRateSelectDropDownShown(boolean isShown){
    	Log.i(TAG, "isBitRateSelectDropDownShown isShown="+isShown);
    	if(isShown){
    		rl_playmodelsetting.setVisibility(View.VISIBLE);
    		iv_select_icon.setImageResource(R.drawable.up_iphone6);
    	}else{
    		rl_playmodelsetting.setVisibility(View.INVISIBLE);
    		iv_select_icon.setImageResource(R.drawable.down_iphone6);
    	}
    }
	/*
	 * 查询相机的存储卡信息
	 * cameraInfo
	 */
	protected void getCameraSDCardInfo(final Handler uiHandler){
		// Camera type 2 skips the query entirely and uiHandler gets no message. Other types report
		// back on uiHandler with what=21001: arg1 1 means a card is present and its volume was
		// stored, 2 means no card, and 3 means an error.
		Log.e(TAG,"getCameraSDCardInfo start");
		if(L.cameraList.get(L.currentCameraMac).getCameraType() != 2){
			Handler handler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					Message message = new Message();
					message.what = 21001;
					if (msg.what == 1) {
						if (msg.arg1 == 1) {
							byte[] localStorageStatus = (byte[]) msg.obj;
							// Only a 22-byte reply is parsed. A null reply or any other length
							// leaves arg1 at 0 in the forwarded message.
							if (localStorageStatus != null && localStorageStatus.length == 22) {
								// Byte 10 equal to 1 marks a card as present. The volume is then
								// read as 4 bytes starting at offset 6.
								if (localStorageStatus[10] == 1) {
									int sizeSDCard = ByteOperator.byteArray4intL(localStorageStatus, 6);
									//若插入SD卡，更新信息到cameraInfo
									cameraInfo.setAvailableSDCardVolume(sizeSDCard);
									message.arg1 = 1;
								} else {//若未插入SD卡
									message.arg1 = 2;
								}
							}
						} else {
							Log.e(TAG,"getCameraSDCardInfo 返回值长度错误");
							message.arg1 = 3;	
						}
					}
					if (msg.what == 2) {
						message.arg1 = 3;
					}
					uiHandler.sendMessage(message);
					return false;
				}
			});
			ISC3ConnectControl conn = (ISC3ConnectControl) cameraInfo.getConnectOBJ();
			// Without a live connection no query is sent. The timelapse click flag and the
			// progress dialog are reset here, so the UI is not left waiting for a reply.
			if(conn.isConnectSuccess){
				conn.getLocalStorageStatus(handler,  cameraInfo);
			}else{
				Log.i(TAG, "" + getResources().getString(R.string.connectCameraTimeout));
				Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();  
				isClickedTimelapse = false;
				dialogUtil.cancelProgress(TAG);
			}
		}
	}
	
		/* 创建时光摄影提示框 */
		private void noSDCardWarningDialog(){
			// The dialog is built once. Later calls only re-show it when it isn't already showing.
			if(null == noSDCardWarningDialog){
				DialogBtOnclick dbO = new DialogBtOnclick(1);
				noSDCardWarningDialog=da.init(getActivity(), "",
						getString(R.string.isc5_timelapse_create_warning_no_sd_card), 
						getString(R.string.OK),"", dbO,true);
			}else{
				if(!noSDCardWarningDialog.isShowing())
					noSDCardWarningDialog.show();
			}
		}
		

    private void getLocalTimeLapseData() throws IOException{
		File rootFolder = new File(C.timeLapsePath);
		if(!rootFolder.exists()){
			Log.i(TAG, "rootFolder " + rootFolder.mkdirs());
		}
		
		// The listing is taken before this camera's folder is created, so a folder made just now
		// is not in it on this call.
		File cameraFolderList[] = rootFolder.listFiles(); // 查找os下所有目录
		
		File camerafolder = new File(C.timeLapsePath + cameraInfo.getCameraMAC());
		if(!camerafolder.exists()){
			Log.i(TAG, "camerafolder " + camerafolder.mkdirs());
		}
		if(cameraFolderList != null){
			for(File cameraFolder : cameraFolderList) {
				if	(cameraFolder.getName().equals(cameraInfo.getCameraMAC())) {//判断相机MAC是否对应
					// 判断时光摄影任务状态
					getTimelapseFromCameraFolder(cameraFolder);
					// Notification state moves from 1 to 2 when no local task is found, and from 3
					// to 1 when one is. Other states are left as they are.
					if(!getTimelapseState){//本地没有时光摄影
						if(notificationState == 1){
							notificationState = 2;
							Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(2, cameraInfo);
						}
						
					}else{
						if(notificationState == 3){
							notificationState = 1;
							Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(1, cameraInfo);
						}
						
					}
					// Only the folder matching this camera's MAC is examined.
					break;
				}
			}
		}else{
			Log.i(TAG, "cameraFolderList is null");
		}
	}
    
	/**
	 * Each task folder name is "<number>_<id>": part 0 is parsed as a Long and part 1 is the task
	 * id. A name that doesn't fit throws, and the catch below skips only that entry.
	 */
	private void getTimelapseFromCameraFolder(File cameraFolder) {
		for (File file : cameraFolder.listFiles()) {
			String fileName = file.getName();
			boolean notTimeLapseTXTFile = !(fileName
					.equalsIgnoreCase("timelapse.txt"));
			try {
				if (notTimeLapseTXTFile) {
					TimelapseTask tlt = new TimelapseTask(cameraInfo.getCameraMAC(), 
							fileName.split("_")[1],
							Long.valueOf(fileName.split("_")[0]));
					tlt.readLogFile();
					
					// Stored timestamps are shifted by the task's timezone. For example, with 480
					// minutes, 28800 seconds are subtracted before comparing with the current
					// epoch second.
					long startTimeInSecond = tlt.getStartTimestampInSeconds() 
							- tlt.getTimezoneInMinutes() * 60;
					long endTimeInSecond = tlt.getEndTimestampInSeconds()
							- tlt.getTimezoneInMinutes() * 60;
					long timeNow = System.currentTimeMillis() / 1000;
					
					// These comparisons only log. The state is decided by the branch below.
					if(timeNow > endTimeInSecond){
						Log.e(TAG, "开始时间<系统时间");
					}else{
						Log.e(TAG, "开始时间>系统时间");
					}
					if(timeNow > startTimeInSecond){
						Log.e(TAG, "结束时间<系统时间");
					}else{
						Log.e(TAG, "结束时间>系统时间");
					}
					
					// A task whose start is still in the future is state 0, and one whose end is
					// in the future is state 1. Both record runningTimeLapseID and set
					// getTimelapseState.
					if (tlt.getStartTimestampInSeconds() -tlt.getTimezoneInMinutes() * 60>System.currentTimeMillis() / 1000) {
					// 未开始任务
						tlt.state = 0;
						runningTimeLapseID = tlt.getTaskID();
						getTimelapseState = true;
					} else if (tlt.getEndTimestampInSeconds()-tlt.getTimezoneInMinutes() * 60 >System.currentTimeMillis()/1000) {
					
					// 进行中任务
						tlt.state = 1;
						runningTimeLapseID = tlt.getTaskID();
						getTimelapseState = true;
					} else {
						Log.i(TAG, file.getPath() + "/video/");
						for (File videofile : new File(file.getPath() + "/video/").listFiles()) {
							if (videofile.getName().endsWith("mp4")) {
								Log.i(TAG, "found mp4 file :"
										+ videofile.getName());
								// 检查视频名字是否加密
								if(videofile.getName().startsWith("A_") || videofile.getName().startsWith("Time_")) { 
									tlt.state = 3;
									Log.i(TAG, "found mp4 file");
									break;
								}
								if (tlt.state != 3) {
									Log.i(TAG, "cannot found mp4 file");
									tlt.state = 2;
								}
								Log.i(TAG, "state = " + tlt.state);
							}
							tlt.createLocalFolder();	//创建本地文件夹
							addToList(tlt);
						}
					}
					tlt.createLocalFolder();//创建本地文件夹
					addToList(tlt);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "getTimelapseFromCameraFolder exception: "
						+ e.getMessage());
			}
		}
	}

}
