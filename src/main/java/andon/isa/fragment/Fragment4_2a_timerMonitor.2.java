package andon.isa.fragment;
import andon.common.C;
import andon.common.CommonMethod;
import andon.common.CommonUtilities;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.TimelapseTask;
import andon.isa.util.FragmentFactory;
import andon.viewcontrol.VideoList_Control;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import iSA.common.R;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class Fragment4_2a_timerMonitor extends Fragment {
	private DragImageView iv_timer_monitor;
	public static boolean isFinish = false;
	public static int Conn_Finish = 0;
	private String TAG = "Fragment4_2a_timerMonitor ";
	private String kbs;
	private String dbm;
	private int  mSampleRate;
	private View fragment4_2a_timer_monitor;
	private int resolution;
	private String connectionInfo;
	private TextView tv_timer_monitor_title;
	private String downloadDanwei;//千字节/秒;
	CameraInfo camInfo = null;
	private int screenWidth;
	private int screenHeight;
	public CameraInfo cameraInfo;
	private boolean isshowimg;
	private boolean isSHowMenu;
	public ArrayList<TimelapseTask> timeLapseList ;
	// 延时摄影
	public static VideoList_Control vc;

	private ImageView iv_isc5_pic_notifacation,
			iv_isc5_pic_land_notifacation, iv_isc5_pic_land;
	public static int notificationState;
	public int cameraType;
	public static int[] pointArr = new int[4];
	private boolean getposition;
	private boolean issetpositionover;
	/**
	 * Returns true once any of the four entries is nonzero. All zeros, or a null array, means no
	 * position has arrived. The flag is recomputed on each call.
	 */
	public boolean getPostionOver() {
		issetpositionover = false;
		if (pointArr != null) {
			Log.i(TAG, "getPostionOver pointArr.length=" + pointArr.length);
			for (int i = 0; i < pointArr.length; i++) {
				Log.i(TAG, "RECIEVE_ALERT_ZONE_POSITION pointArr[" + i + "]="
						+ pointArr[i]);
				if (pointArr[i] != 0) {
					issetpositionover = true;
				}
			}
		}
		return issetpositionover;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 3,
				"fragment4_2a_timer_monitor");
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		((Act_HomePage) getActivity())
				.clearAndchosenSelection(3);
		timeLapseList = new ArrayList<TimelapseTask>();
		// A fresh array on every view creation makes getPostionOver report false until new values
		// are written. The field is static and shared by all instances.
		pointArr = new int[4];
		isshowimg = false;
		getposition = false;
		appUpdateTip();
		Log.e(TAG + "onCreateView", "=========onCreateView=========");
		L.fragment4_2a = this;
		L.cameraList = L.getAllCameraList(getActivity());
		L.intoIcameraPage = "fragment4_2a_timer_monitor";
		L.cameraList = L.getAllCameraList(getActivity());
		L.saveDefaultCamera(getActivity(), L.currentCameraMac);
		L.currentCameraInfo = L.cameraList.get(L.currentCameraMac);
		try {
			Log.e(TAG, "L.currentCameraInfomac "
					+ L.currentCameraInfo.getCameraMAC());
			Log.e(TAG, "L.currentCameraInfotype "
					+ L.currentCameraInfo.getCameraType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		// A cameraInfo set on this public field before the view is created is kept. Otherwise it
		// is looked up by the current MAC.
		if (cameraInfo == null) {
			cameraInfo = L.cameraList.get(L.currentCameraMac);
		}
		if (cameraInfo != null) {
			 cameraType = cameraInfo.getCameraType();
			Log.e(TAG, "cameraType" + cameraType);
			Log.e(TAG, "L.currentCameraMac" + L.currentCameraMac);
			// Types 2 and 4 use 8000 and type 5 uses 11025. Any other type keeps the previous
			// value, which is 0 on a new instance.
			if (cameraType == 2 || cameraType == 4) {
				mSampleRate = 8000;// 采样率
			} else  if (cameraType == 5) {
				mSampleRate = 11025;// 采样率
			}
		}
		camInfo = cameraInfo;
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		DisplayMetrics dm = new DisplayMetrics();
		SharePreferenceOperator.setStringValue(getActivity(),
				PreferenceKey.ICAMERASHOWFRAG, "fragment4_2a_timer_monitor");
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Falls back to CommonMethod when DisplayMetrics reports a zero width.
		if(screenWidth == 0){
			screenWidth = CommonMethod.getScreenWidth(getActivity());
			screenHeight = CommonMethod.getScreenHeight(getActivity());
		}
		Log.e(TAG, "screenWidth=" + screenWidth + ",screenHeight="
				+ screenHeight);
		// vc is static, so each new view replaces the control that list results go to.
		vc = new VideoList_Control(handler, getActivity());
		vc.setIsc3ID("");
		// The end bound is in seconds. For example, (1,700,000,000,000 + 86,400,000) / 1000 =
		// 1,700,086,400.
		Long end = (System.currentTimeMillis() + CommonUtilities.ONE_DAY_IN_MIL_SECOND) / 1000;
		vc.getVideolist(0, end, 1, 5, 1);
		 fragment4_2a_timer_monitor =inflater.inflate(R.layout.fragment4_2a_timer_monitor,container, false);
		 kbs = getResources().getString(R.string.download_kbs);
		dbm = getResources().getString(R.string.signal_dBm);
		resolution = L.displayResolution;
		getShowMenu();
		Log.e(TAG + "onCreate", "resolution==" + resolution+",isSHowMenu=" + isSHowMenu);
		failText = getResources().getString(R.string.comFai);
		initUI();
		// Timelapse data is read only for types 4 and 5. An IOException is logged and creation
		// carries on.
		if (cameraType == 4 || cameraType == 5) {
			// 延时摄影
			try {
				getLocalTimeLapseData();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			Log.i(TAG, "notificationState:获取前" + Fragment4_2a_timerMonitor.notificationState);
			// This OR of three inequalities is true for every value, so the stored timelapse
			// notification state is always re-read here.
			if (Fragment4_2a_timerMonitor.notificationState != 1 ||
					Fragment4_2a_timerMonitor.notificationState != 2 ||
					Fragment4_2a_timerMonitor.notificationState != 3) {
				// 读取延时摄影通知状态
				try {
					readTimelapseNotificationState();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// States 1 and 3 hide both notification markers and 2 shows them. Any other value
			// leaves the layout's visibility as it is.
			if (Fragment4_2a_timerMonitor.notificationState == 3) {
				iv_isc5_pic_notifacation.setVisibility(View.INVISIBLE);
				iv_isc5_pic_land_notifacation.setVisibility(View.INVISIBLE);
			} else if (Fragment4_2a_timerMonitor.notificationState == 2) {
				iv_isc5_pic_notifacation.setVisibility(View.VISIBLE);
				iv_isc5_pic_land_notifacation.setVisibility(View.VISIBLE);
			} else if (Fragment4_2a_timerMonitor.notificationState == 1) {
				iv_isc5_pic_notifacation.setVisibility(View.INVISIBLE);
				iv_isc5_pic_land_notifacation.setVisibility(View.INVISIBLE);
			}
			Log.i(TAG, "notificationState获取后:" + Fragment4_2a_timerMonitor.notificationState);
		}
		onClickEvent();
		Fragment4_2a_timerMonitor.isFinish = false;
		downloadDanwei = getActivity().getResources().getString(
				R.string.download_kbs);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		clearShowData();
		return fragment4_2a_timer_monitor;
	}
	public static boolean showFullDialog = false;
	public static boolean showALMOST_FULLDialog = false;
	/**
	 * 获取摄像机的SD卡状态
	 * @param uiHandler 更新UI的handler
	 */
	protected void getCameraLocalStorageInfo(final Handler uiHandler){
		Log.e(TAG, "getCameraSDCardInfo start");
		// Type 2 cameras skip the storage query and get an immediate 21001 message with arg1 left
		// at 0.
		if(L.cameraList.get(L.currentCameraMac).getCameraType() == 2){					 
			Message message = new Message();
			message.what = 21001;
			uiHandler.sendMessage(message);
		}else{
		Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				Log.i(TAG, "getCameraSDCardInfo msg="+msg.what);
				if(msg.what == 5000){//查询成功
					Log.e(TAG + "getCameraLocalStorageInfo", "查询成功");					 
					if(cameraInfo.isHasSDCard()) {
						CheckCameraSDVolume();
					}
					Message message = new Message();
					message.what = 21001;					 
					uiHandler.sendMessage(message);
				}else if(msg.what == 1){
					Message message = new Message();
					message.what = 21001;
					if(msg.arg1 == 1){//查询成功
						byte[]  localStorageStatus = (byte[]) msg.obj;
						// Only a 22-byte reply is parsed. Byte 10 equal to 1 gives arg1 1, and any
						// other value gives 2. A null reply or another length leaves arg1 at 0,
						// while a failed query (arg1 other than 1) gives 3.
						if(localStorageStatus != null &&(localStorageStatus.length == 22)){
							if(localStorageStatus[10] == 1){
								message.arg1 = 1;
							}else{
								message.arg1 = 2;
							}
						}
					}else{
						Log.e(TAG+"getCameraLocalStorageInfo", "返回值长度错误");
						message.arg1 = 3;//error
					}
					uiHandler.sendMessage(message);
				}else if(msg.what == 2 || msg.what == 5001){//通讯失败 
					Log.e(TAG+"getCameraLocalStorageInfo", "通讯失败");
					Message message = new Message();
					message.what = 21001;					 
					uiHandler.sendMessage(message);
				}
				// Returning false hands the message on to the Handler's own handleMessage.
				return false;
			}
		});
	 	// The storage query runs only when the connection reports success. Otherwise nothing is
	 	// posted to uiHandler, so the caller gets no 21001 message.
	 	if(((ISC3ConnectControl)L.cameraList.get(L.currentCameraMac).getConnectOBJ()).isConnectSuccess){
			((ISC3ConnectControl)L.cameraList.get(L.currentCameraMac).getConnectOBJ()).getLocalStorageStatus(handler,L.cameraList.get(L.currentCameraMac));
		}else{
			Log.i(TAG + "getCameraLocalStorageInfo", this.getResources()
					.getString(R.string.connectCameraTimeout));
		}
		}
	}
	protected void CheckCameraSDVolume() {
		// Below 10 shows the full dialog, and 10 up to 1999 shows the almost-full one. Each
		// appears only when continuous SD recording is on and overwrite is off.
		if(cameraInfo.getAvailableSDCardVolume()<10){
        	if(L.currentCameraInfo.isSDCardContinousRecordEnable()&&!L.currentCameraInfo.isOverwriteContinousRecordEnable()
        			&&!showFullDialog) {
        		// These flags are static, so once set they stop this method from showing the same
        		// dialog again in any instance.
        		showFullDialog = true;
        		DialogClickListener listener = new DialogClickListener(2);
        		String popupText = String.format(getString(R.string.camera_settings_local_video_sd_card_full_popup_text), L.currentCameraMac);
        		mDialog = mDialogAct
        				.init(getActivity(), getString(R.string.camera_settings_local_video_sd_card_full_popup_title), popupText
        						, getString(R.string.camera_settings_local_video_sd_card_popup_close), "", listener, true);
        	}
        }else if(cameraInfo.getAvailableSDCardVolume() < 2 * 1000){
        	if(!L.currentCameraInfo.isOverwriteContinousRecordEnable() &&L.currentCameraInfo.isSDCardContinousRecordEnable()
        			&&!showALMOST_FULLDialog) {
        		showALMOST_FULLDialog = true;
        		DialogClickListener listener = new DialogClickListener(1);
        		String popupText = String.format(getString(R.string.camera_settings_local_video_sd_card_almost_full_popup_text), L.currentCameraMac);
        		mDialog = mDialogAct
        				.init(getActivity(), getString(R.string.camera_settings_local_video_sd_card_almost_full_popup_title), popupText, 
        						getString(R.string.camera_settings_local_video_sd_card_popup_close), "", listener, true);
        	}
        }
	}
 	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy start");
		super.onDestroy();
	}
	private void getShowMenu(){
		int isShowLiveViewMenu = SharePreferenceOperator.getIntValue(getActivity(), PreferenceKey.USER_SHOW_LIVE_VIEW_MENU, 1);
		Log.d(TAG+"getShowMenu", "isShowLiveViewMenu=="+isShowLiveViewMenu);
		// The default of 1 shows the menu when the preference was never saved.
		if(isShowLiveViewMenu == 1){
			isSHowMenu = true;
		}
		else{
			isSHowMenu = false;
		}
	}
	private void showIsc5Screenshot() {
		//拿到截图
		Bitmap bitmap = L.getScreenShotDefautPic(getActivity().getApplicationContext(),118, 118);
		if (bitmap != null) {
			Log.e(TAG, "图片的宽，高为：bitmap.getWidth()="+bitmap.getWidth()+",height="+bitmap.getHeight());
			//生成小截图
			Bitmap circleBp_port = L.getRoundedCornerBitmap(bitmap, 58, 58,29);
			Log.e(TAG, "生成的图片宽度和高度分别为：width="+circleBp_port.getWidth()+", height="+circleBp_port.getHeight());
			//显示
			iv_isc5_pic_land.setImageResource(R.drawable.isc5_screenshot_icon_iphone5);
			iv_isc5_pic_land.setBackgroundDrawable( new BitmapDrawable(circleBp_port) );
		}
	}
	
	/**
	 * 显示isc3刷新获取的图片
	 */
	private void showIsc3sScreenshot() {
		Bitmap bitmap = L.getScreenShotDefautPic(getActivity()
				.getApplicationContext(), 118, 118);
		if (bitmap != null) {
			Log.e(TAG, "图片的宽，高为：bitmap.getWidth()=" + bitmap.getWidth()
					+ ",height=" + bitmap.getHeight());
			// 生成小截图
			Bitmap circleBp_port = L.getRoundedCornerBitmap(bitmap, 58, 58, 29);
			Log.e(TAG, "生成的图片宽度和高度分别为：width="
					+ circleBp_port.getWidth() + ", height="
					+ circleBp_port.getHeight());
			// 显示
			iv_isc5_pic_land
					.setImageResource(R.drawable.isc5_screenshot_icon_iphone5);
			iv_isc5_pic_land.setBackgroundDrawable(new BitmapDrawable(
					circleBp_port));
		}
	}

	// 处理摄像控管理控件的返回消息handler
	Handler handler;
	private Dialog mDialog;
	private DialogActivity mDialogAct;
	private String failText;

	private void dataProcess() {
		Log.e(TAG, "*&*&*=========>开始！");

		//关闭正在进行的视频线程
		CameraControlClass.getInstance().stopRetainConnectCamera(L.orderByResultList, L.currentCameraMac);
		Conn_Finish = 0;
		CameraControlClass.getInstance().startConnectCamera(L.currentCameraMac, iv_timer_monitor, null, handler, 0);
		connectionInfo = getActivity().getResources().getString(
				R.string.connection_info_Connecting_iCamera);
		showConnectingInfo();
		displayDownloadRate();
		Log.e(TAG, "=========start==========");
		if (cameraInfo != null) {
			Log.e(TAG, "cameraInfo MAc" + cameraInfo.getCameraMAC());
			Log.e(TAG, "cameraInfo NAME" + cameraInfo.getCameraName());
			Log.e(TAG, "cameraInfo TYPE" + cameraInfo.getCameraType());
			// An empty camera name falls back to the MAC as the title.
			if(!"".equals(cameraInfo.getCameraName())){
				tv_timer_monitor_title.setText(cameraInfo.getCameraName());
			}else{
				 tv_timer_monitor_title.setText(L.currentCameraMac);
			}		 
			// camInfo is the same object as cameraInfo here. The update status is checked only
			// when a firmware version is present.
			if (C.isStrNotNull(camInfo.getFirmwareVersion())) {
				getCameraUpdateStatus(cameraInfo);
			}
			// The loading view is shown only while an existing connection object is not yet
			// connected. A null connection object skips it.
			if (((ISC3ConnectControl) cameraInfo.getConnectOBJ()) != null) {
				if (!((ISC3ConnectControl) cameraInfo.getConnectOBJ()).isConnectSuccess) {
					setLoadingVisible(true);
				}
			}
		} else {
			Log.e(TAG, "cameraInfo为空！！！！！！！！！！！");
		}
	}
}
