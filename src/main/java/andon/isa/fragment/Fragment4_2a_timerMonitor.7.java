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
import andon.isa.database.ISC3;
import andon.isa.util.PDialogUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import iSA.common.R;

/**
 * Camera live-view page. Field isViewShowing is true from onStart/onResume until
 * onStop/onDestroyView, and every view update checks it first.
 */
@SuppressLint("NewApi") public class Fragment4_2a_timerMonitor extends Fragment{
	private String TAG = "Fragment4_2a_timerMonitor ";
	public CameraInfo cameraInfo;// 当前的这个相机，在当前的这个类里 有用
	CameraInfo camInfo = null;
	private DialogActivity dialog;// 升级弹出框
	private Dialog dialog_lan_force;// 升级弹出框
	private Dialog dialog_wan;// 升级弹出框
	private Dialog dialog_lan_not_force;// 升级弹出框
	private PDialogUtil dialogUtil;
	private DragImageView iv_timer_monitor;// 网络视图
	private RelativeLayout rv_timer_monitor_loading,
			rl_playmodelsetting;// 等待视图
	private RelativeLayout rl_shishiliulan;
	private ImageView iv_select_icon;
	private TextView tv_belowImageVIew;
	private TextView tv_download_rate;
	
	public int orientation;// 横屏竖屏的标志
	

	
	private String infraredText1;
	private String infraredText2;
	private String testText;
	private String connectionModel;// 连接模式

	private String downloadRate;
	private String downloadDanwei;
	private int level = 0;// 信号强度数据

	private boolean isViewShowing = false;// 用来作为任意时刻判断页面是否刷新
	private boolean isTest;
	private int updateStatus;

	// 连接信息提示
	private String connectionInfo;

	private int totalViewHeight;// 屏幕高度
	private TextView tv_model,tv_timer_monitor_loading_text_wait;
	private ImageView iv_wifi;//wifi
	private ImageView iv_fragment4_2a_update_row;//固件更新图标
	private TextView tv_fragment4_2a_update_hint;//固件更新提示
	
	
	private boolean isClickedTimelapse;//是否点击了后台改变状态了
	mServiceUIReceiver mReceiver;
	Handler handler;


	
	
	//app更新的Dialog
		class App_UpdateOnclick implements DialogActivity.BtnOnclick {
			public App_UpdateOnclick(){}
			public void yesOnclick() {
				Log.i(TAG + "App_UpdateOnclick()", "yesOnclick()");
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri
						.parse("https://play.google.com/store/apps/details?id=iSA.common");
				intent.setData(content_url);
				getActivity().startActivity(intent);
			}
			public void noOnclick() {}
		}
	/**
	 * 相机电子放大设置
	 * 
	 * @param type
	 *            1｛放大｝ 其他｛缩小｝
	 * @param Multiple
	 *            倍数
	 * @param x
	 *            透视放大坐标x
	 * @param y
	 *            透视放大坐标y
	 */
	public void cameraElcScale(int type, int Multiple, int x, int y) {
		Log.i(TAG, "cameraElcScale   电子放大设置数据："
				+ (type == 1 ? "放大" : "缩小") + Multiple + "倍" + "  原点 x=" + x + " y="
				+ y);
		if (cameraInfo != null) {
			if (cameraInfo.getConnectOBJ() != null) {
				// Nothing is sent, and nothing is shown, unless a connection object exists and
				// reports success.
				if (((ISC3ConnectControl) cameraInfo.getConnectOBJ())
						.isConnectSuccess) {
					// Handler(Callback) binds to the calling thread's Looper, so this must run on
					// a thread that has one, such as the UI thread. Returning false lets the
					// handler's own handleMessage run as well.
					Handler handler = new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							if (msg.what == 1) {
								Log.i(TAG,
										"cameraElcScale msg  ="
												+ ByteOperator
														.byteArrayToHexString((byte[]) msg.obj));
								// Byte 4 of the reply is taken as the result, so the reply must be
								// at least 5 bytes long.
								Log.i(TAG, "cameraElcScale result="
										+ ((byte[]) msg.obj)[4]);
								Toast.makeText(
										getActivity(),
										"电子放大设置结果："
												+ ((byte[]) msg.obj)[4],
										Toast.LENGTH_SHORT).show();
							}
							return false;
						}
					});
					Toast.makeText(
							getActivity(),
							"电子放大设置数据：" + (type == 1 ? "放大" : "缩小") + Multiple
									+ "倍" + "  原点 x=" + x + " y=" + y,
							Toast.LENGTH_LONG).show();
					((ISC3ConnectControl) cameraInfo.getConnectOBJ())
							.setElcZoom(handler, type, Multiple, x, y);
				}
			}
		}
	}
	private boolean isNeedCheckUpdate;
	@Override
	public void onDestroyView() {
		Log.e(TAG,"onDestroyView  start");
		// Cleared first so other code holding L.fragment4_2a stops calling into this fragment once
		// its views are gone.
		L.fragment4_2a = null;
		isViewShowing = false;
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (mReceiver != null) {
			// The receiver may already be unregistered. Unregistering twice throws, so the error
			// is logged and ignored.
			try {
				getActivity().unregisterReceiver(mReceiver);
			} catch (Exception e) {
				Log.e(TAG + ":onDestroy()", "Exception e=" + e.getMessage());
				e.printStackTrace();
			}
		}
		((Act_HomePage) getActivity()).setslideMenuEnable(false);
		super.onDestroyView();
	}
	private boolean isNeedBreakConnection;
	private int breakCount= 0 ;
	private int mSampleRate;
	private boolean	isSpeakOpen;//正在说话
	private boolean	isAudioOpen;//正在开启播放
	/**
	 * 固件更新
	 * @param update
	 * @param isc3
	 * @param isLAN
	 */
	public void isc3_upload(String update,ISC3 isc3,boolean isLAN) {
		// When isTest is set the inputs are overridden to update "2" on LAN, which maps to status
		// 1 below. update must be non-null, since equals is called on it outside the try block.
		if(isTest){
			update = "2";
			isLAN = true;
		}
		// Status code for this call: 0 when not on LAN, 2 on LAN with update "1", 1 on LAN
		// otherwise. A repeat call with the same code returns without touching any dialog.
		int tempStatus;
		if (isLAN) {
			if (update.equals("1")) {
				tempStatus = 2;
			} else {
				tempStatus = 1;
			}
		} else {
			tempStatus = 0;
		}
		Log.d(TAG + "isc3_upload","update ="+update+"    isc3=" 
		+ isc3 + ",isLAN==" + isLAN + ",tempStatus="+tempStatus+",updateStatus=" + updateStatus);
		if (updateStatus == tempStatus) {
			return;
		}
		
		// Returning here leaves updateStatus unchanged, so the same call made after the view is
		// showing again still shows its dialog.
		if(getActivity() == null || getActivity().isFinishing() || !isViewShowing){
			try {
				Log.d(TAG + "isc3_upload","isc3_upload return ,isViewShowing= " + isViewShowing 
		+ ",getActivity==" + getActivity() + ", getActivity().isFinishing()=" + getActivity().isFinishing());
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG+"isc3_upload","err:"+e.getMessage());
			}
			return ;
		}
        
		try {
		DialogOnClick updateOnclick = new DialogOnClick(true,isc3);
		if (isLAN) {
			// Update "1" shows the install-only dialog and hides the other two. Any other LAN
			// value hides the update marker and shows the dialog that also has a "not now" button.
			if (update.equals("1")) {
				// 强制更新
				if (dialog_lan_force != null&& dialog_lan_force.isShowing()) {
					Log.d(TAG, "dismiss dialog,dialog_lan_force.isShowing()=" 
							+ dialog_lan_force.isShowing());
					dialog_lan_force.dismiss();
				}
				if (dialog_wan != null &&dialog_wan.isShowing()) {
					dialog_wan.dismiss();
					Log.d(TAG, "dismiss dialog ,dialog_wan.isShowing()="
							+ dialog_wan.isShowing());
				}
				if (dialog_lan_not_force == null) {
					dialog_lan_not_force = dialog.init(
							getActivity(),getResources().getString(
									R.string.firmware_update_available),
							getResources().getString(R.string.isc3_firmware_update),
							getResources().getString(R.string.install), null,updateOnclick,false);
				} else if (!dialog_lan_not_force.isShowing()) {
					dialog_lan_not_force.show();
				}
			} else {
				//不强制更新
				if (orientation == Configuration.ORIENTATION_LANDSCAPE ) {
					inVisibleUpdate();
				} else {
					//隐藏更新标志
					goneUpdate();
				}
				
				if (dialog_lan_not_force != null &&dialog_lan_not_force.isShowing()) {
					dialog_lan_not_force.dismiss();
					Log.d(TAG,"dimiss dialog,dialog_lan_not_force.isShowing()="
								+ dialog_lan_not_force.isShowing());
				}
				if(dialog_wan!=null&&dialog_wan.isShowing()){
					Log.d(TAG,"dismiss dialog,dialog_wan.isShowing()="+ 
							dialog_wan.isShowing());
					dialog_wan.dismiss();
				}
				
				if (dialog_lan_force == null) {
					dialog_lan_force = dialog.init(
							getActivity(),getResources().getString(
											R.string.firmware_update_available),
							 getResources().getString(R.string.isc3_firmware_update),
							getResources().getString(R.string.install),
							getResources().getString(R.string.not_now),updateOnclick,true);
				} else if (!dialog_lan_force.isShowing()) {
					 dialog_lan_force.show();
				}
			}
		} else {
			if (dialog_lan_not_force != null && dialog_lan_not_force.isShowing()) {
				dialog_lan_not_force.dismiss();
				Log.d(TAG, "dismiss dialog,dialog_lan_not_force.isShowing()="
						+ dialog_lan_not_force.isShowing());
			}
			if (dialog_lan_force != null && dialog_lan_force.isShowing()) {
				dialog_lan_force.dismiss();
				Log.d(TAG,"dismiss dialog,dialog_lan_force.isShowing()="
						+ dialog_lan_force.isShowing());
			}
			// On WAN the click handler is told not to go to the update, so the dialog only offers
			// OK.
			updateOnclick.setGoToUpdate(false);
			if (dialog_wan == null) {
				dialog_wan = dialog.init(getActivity(),
						getResources().getString(
								R.string.firmware_update_available),
						getResources().getString(R.string.isc3_firmware_not_lan),
						getResources().getString(R.string.OK), null,updateOnclick,true);
			} else if (!dialog_wan.isShowing()) {
				dialog_wan.show();
			}
		}
		} catch (Exception e) {
			Log.e(TAG+"isc3_upload","Exception e="+e.getMessage());
			e.printStackTrace();
		}
		// Recorded even when the try block threw, so a failed attempt is not retried for the same
		// code.
		updateStatus = tempStatus;
	}
	
	@Override
	public void onPause() {
		Log.e(TAG+"onPause","isc3 view page onPause,  isVisible()=="+isVisible());
		super.onPause();
	}
	@Override
	public void onResume() {
		Log.e(TAG +"onResume","isc3 view page onResume,  isVisible()==" + isVisible());
		isViewShowing = true;
		isNeedBreakConnection = true;
		rl_shishiliulan.postInvalidate();
		super.onResume();
	}
	@Override
	public void onStart() {
		Log.e(TAG +"onStart","isc3 view page onStart,  isVisible()==" + isVisible());
		// Set before the display calls below, because each of them does nothing while
		// isViewShowing is false.
		isViewShowing = true;
		if (orientation == 1) {
			setLandVideoView();
		} else {
			setVideoView(totalViewHeight);
		}
		breakCount = 0;
		dataProcess();
		showTestData();
		displayModelInfo(1,"onStart");
		
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.e(TAG +"onStop","living view page onStop="+isSpeakOpen);
		//离开该页面，关闭讲话和播放相应
		if (isSpeakOpen) {
			Log.d(TAG,"background,need stop connection: stop speak");
			stopSpeaker();
		}
		if (isAudioOpen) {
			Log.d(TAG,"background,need stop connection: stop audio");
			((ISC3ConnectControl) camInfo.getConnectOBJ()).openCloseChannel(1, 2); // 打开或关闭音频
		}
		isSpeakOpen = false;
		isAudioOpen = false;
		setAudioStatus(false);
		setSpeakerStatus(false);
		
		isViewShowing = false;
		breakCount= 0 ;
		setLoadingVisible(false);
		AudioDataProcess.getAudioDataProcessInstance().stop();
		SpeakDataProcess.getSpeakDataProcessInstance(mSampleRate).stop();
		try {
			// onResume always sets this flag, so leaving the page normally tears down the
			// connection. Pending 10005 messages are removed first so none fire after the
			// teardown.
			if(isNeedBreakConnection){
				Log.d(TAG,"background,need stop connection");
				handler.removeMessages(10005);
				CameraControlClass.getInstance().backgroudControl(1);
				// Makes the next return to the page check for firmware updates again.
				isNeedCheckUpdate = true;
			}else{
				Log.d(TAG,"foreground,no need stop connection");
				if(camInfo.getConnectOBJ()!=null){
					((ISC3ConnectControl)camInfo.getConnectOBJ()).setImg_display(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG+"onStop","err:"+e.getMessage());
		} 
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(TAG,"-----------------newConfig.orientation="+ newConfig.orientation);
	}


	private void setLoadingVisible(boolean isVisible) {
		if (isVisible) {
			rv_timer_monitor_loading.setVisibility(RelativeLayout.VISIBLE);
			// The image is disabled while loading so it ignores touch until frames are shown.
			iv_timer_monitor.setVisibility(View.INVISIBLE);
			iv_timer_monitor.setEnabled(false);
			startAnimation();
		} else {
			iv_timer_monitor.setVisibility(View.VISIBLE);
			rv_timer_monitor_loading.setVisibility(RelativeLayout.GONE);
			iv_timer_monitor.setEnabled(true);
			stopAnimation();
		}
	}
	//显示下载速率
	private void displayDownloadRate() {
		Log.i(TAG, "displayDownloadRate isViewShowing="+isViewShowing);
		if (isViewShowing) {
			// Drops the fraction and pads short values with tabs to keep the text aligned. For
			// example "5.3" gives "\t\t5" plus the unit, "12" gives "\t12" plus the unit, and
			// "123" gives "123" plus the unit. An empty value shows as "" with no unit.
			downloadRate=showInt(downloadRate);
			String rate;
			if(downloadRate.length()<3){
				rate=downloadRate;
				if(downloadRate.length()==1){
					rate ="\t\t"+downloadRate+downloadDanwei ;//"0.0 KB/s";
				}
				if(downloadRate.length()==2){
					rate ="\t"+downloadRate+downloadDanwei ;//"0.0 KB/s";
				}
			}else{
				rate=downloadRate+downloadDanwei ;//"0.0 KB/s";
			}
			tv_download_rate.setText(rate);
		}
	}
	
	/**
	 * Keeps only the text before the first dot: "12.7" gives "12", ".5" gives "", and "40" is
	 * unchanged.
	 */
	private String showInt(String str){
		if(str.indexOf(".")!=-1){
			 return str.substring(0, str.indexOf("."));
		}else{
			return str;
		}
	}
	
	//显示下视图测试数据
	private void showTestData() {
		Log.i(TAG, "showTestData isViewShowing="+isViewShowing);
		if (isViewShowing) {
			testText = "0";
					testText = infraredText1+"\n"+infraredText2;
					tv_belowImageVIew.setText(testText);}
	}
	//显示连接信息
	private void showConnectingInfo(String connectingText) {
		Log.e(TAG, "showConnectingInfo ="+connectionInfo);
		if (isViewShowing) {
			tv_timer_monitor_loading_text_wait.setText(connectingText);
		}
		
	}
	//显示上视图的连接信息
	private void showConnectingInfo() {
		Log.e(TAG, "showConnectingInfo ="+connectionInfo);
		if (isViewShowing) {
			tv_timer_monitor_loading_text_wait.setText(connectionInfo);
		}
		
	}
	// 显示连接模式
	private String errorCode;
	private void displayModelInfo(int flag,String from) {
		Log.i(TAG, "displayModelInfo isViewShowing="+isViewShowing);
		if (isViewShowing) {
			Log.d(TAG,"type=="+flag +",tag=="+from);
			try {
				if (flag == 1) {
					//在线状态
					Log.i(TAG, "currentCameraMac="+L.currentCameraMac);
					// A null list is only logged. The get call below then throws and is caught by
					// the catch block.
					if (L.cameraList == null) {
						Log.i(TAG, "cameraList is null");
					}
					String tmpConnectionMode = L.cameraList.get(L.currentCameraMac).getConnectionModel(
							"showTestData");
					// Only the field is updated, not a view. An unknown mode keeps the previous
					// connectionModel.
					if (tmpConnectionMode.equalsIgnoreCase("0")) {
						connectionModel = "P2P";
					} else if (tmpConnectionMode.equalsIgnoreCase("1")) {
						connectionModel = "RLY";
					} else if (tmpConnectionMode.equalsIgnoreCase("2")) {
						connectionModel = "LAN";
					}
				}else{
					//离线
					tv_model.setText(errorCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG,"displayModelInfo err ="+e.toString());
			}
		}
	}

	private void clearShowData() {
		connectionModel = "";
		downloadRate = "0.0";
		level=0;
		showTestData();
		// Showing the signal also makes the icon visible, so visibleWifi(false) has to run after
		// it to leave the icon hidden.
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
	
	private void inVisibleUpdate(){
		Log.e(TAG,"inVisibleUpdate===========");	
		iv_fragment4_2a_update_row.setVisibility(View.INVISIBLE);
		tv_fragment4_2a_update_hint.setVisibility(View.INVISIBLE);
	}
	
	private void goneUpdate(){
		Log.e(TAG,"goneUpdate===========");
		iv_fragment4_2a_update_row.setVisibility(View.GONE);
		tv_fragment4_2a_update_hint.setVisibility(View.GONE);
	}
	
	
	/**
	 * 显示信号强度条
	 * @param lev
	 */
	public void displayCameraWifiSingnal(int lev) {
		if (isViewShowing) {
			visibleWifi(true);
			int signTmp = R.drawable.wifi_full;
			// Signal in dBm: below -70 is weak, -70 to -61 is mid, and -60 or above is full. For
			// example -65 shows mid.
			if (lev < -70) {
				signTmp = R.drawable.wifi_weak_iphone6;
			} else if (lev >= -70 && lev < -60) {
				signTmp = R.drawable.wifi_mid_03;
			} else if (lev >= -60) {
				signTmp = R.drawable.wifi_full;
			}
			iv_wifi.setImageResource(signTmp);
		}
	}
	
	
	private void setFullScreen() {
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getActivity().getWindow()
				.getAttributes();
		// Both the fullscreen flag and the no-limits layout flag are cleared to restore the normal
		// window.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().getWindow().setAttributes(attrs);
		getActivity().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	private void visibleWifi(boolean isVisible) {
		if (isVisible) {
			iv_wifi.setVisibility(View.VISIBLE);
		} else {
			iv_wifi.setVisibility(View.INVISIBLE);
		}
	}

	//app更新提示
	private void appUpdateTip() {
		Log.i(TAG, "appUpdateTip");
		// The flag is only copied when true, so a shown update need is never cleared here.
		if (C.isAppNeedUpdate) {
			C.appNeedUpdata = C.isAppNeedUpdate;
		}
		if (C.appNeedUpdata && AppUpdateDialogDisplayCheck()) {
			try {
				Log.i(TAG, "show appupdate tip");
				DialogActivity dialog = new DialogActivity();
				dialog.init(getActivity(), getResources().getString(R.string.appUpdateTitle),
						getResources().getString(R.string.appsupdata),
						getResources().getString(R.string.appUpdateBtn),
						"", new App_UpdateOnclick(), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 距上次提示超过一天才再次显示app更新提示
	private boolean AppUpdateDialogDisplayCheck() {
		boolean isShow;
		// Strictly more than one day must pass. The timestamp is saved only when the dialog is
		// allowed, so it shows at most once a day.
		if (System.currentTimeMillis() - C.getAppUpdateMsgTemp(getActivity().getBaseContext())
				> CommonUtilities.ONE_DAY_IN_MIL_SECOND) {
			Log.d(TAG + "fx", " App update dialog, longer than one day, show");
			C.setAppUpdateMsgTemp(getActivity().getBaseContext(), System.currentTimeMillis());
			isShow = true;
		} else {
			Log.d(TAG + "fx", " App update dialog, shorter than one day, dismiss");
			isShow = false;
		}
		return isShow;
	}

	private void isBitRateSelectDropDownShown(boolean isShown) {
		Log.i(TAG, "isBitRateSelectDropDownShown isShown=" + isShown);
		if (isShown) {
			rl_playmodelsetting.setVisibility(View.VISIBLE);
			iv_select_icon.setImageResource(R.drawable.up_iphone6);
		} else {
			rl_playmodelsetting.setVisibility(View.INVISIBLE);
			iv_select_icon.setImageResource(R.drawable.down_iphone6);
		}
	}

	/**
	 * 获取相机SD卡信息，结果以what=21001发送给uiHandler
	 * arg1: 1 成功, 2 无SD卡, 3 失败
	 */
	protected void getCameraSDCardInfo(final Handler uiHandler) {
		// Reply rules: arg1 1 with the size stored, 2 when byte 10 is not 1, 3 on failure. A
		// success reply that is null or not 22 bytes still sends 21001 with arg1 left at 0. Camera
		// type 2 and a lost connection send nothing at all, so the caller must not wait on 21001
		// in those cases.
		Log.e(TAG, "getCameraSDCardInfo start");
		if (L.cameraList.get(L.currentCameraMac).getCameraType() != 2) {
			Handler handler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					Message message = new Message();
					message.what = 21001;
					if (msg.what == 1) {
						if (msg.arg1 == 1) {
							byte[] localStorageStatus = (byte[]) msg.obj;
							if (localStorageStatus != null && localStorageStatus.length == 22) {
								if (localStorageStatus[10] == 1) {
									// Reads a 4-byte int starting at offset 6 of the 22-byte
									// status reply.
									int sizeSDCard = ByteOperator.byteArray4intL(localStorageStatus, 6);
									cameraInfo.setAvailableSDCardVolume(sizeSDCard);
									message.arg1 = 1;
								} else {
									message.arg1 = 2;
								}
							}
						} else {
							Log.e(TAG, "getCameraSDCardInfo 返回值长度错误");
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
			ISC3ConnectControl conn = (ISC3ConnectControl) camInfo.getConnectOBJ();
			if (conn.isConnectSuccess) {
				conn.getLocalStorageStatus(handler, cameraInfo);
			} else {
				Log.i(TAG, "" + getResources().getString(R.string.connectCameraTimeout));
				Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout),
						Toast.LENGTH_SHORT).show();
				isClickedTimelapse = false;
				dialogUtil.cancelProgress(TAG);
			}
		}
	}

}
