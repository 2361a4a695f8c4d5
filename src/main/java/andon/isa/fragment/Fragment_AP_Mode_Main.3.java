package andon.isa.fragment;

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

@SuppressLint("NewApi") public class Fragment_AP_Mode_Main extends Fragment
{
    private String          TAG = "fragment_ap_mode_main ";        
    private View            view_ap_mode_main;                    
    public static boolean   isFinish            = false;            
    public static int       Conn_Finish         = 0;
    private DragImageView   iv_ap_mode_main;      
    private TextView        tv_ap_mode_main_title;
    private int             screenWidth;
    private int             screenHeight;
    
    private String          downloadDanwei;
    private String          connectionInfo;
    
    private String          failText;
    private String          kbs;
    private String          dbm;
    private int             resolution;
    private boolean          isSHowMenu;
    private int mSampleRate;
    private Dialog          mDialog;
    private DialogActivity mDialogAct;
    private ImageView	iv_isc5_pic;
    private ImageView	iv_isc5_pic_land;
    private ImageView	iv_isc5_pic_notifacation;
    private ImageView	iv_isc5_pic_land_notifacation;
    public   static int notificationState;
    
    Handler handler;
    
    public int cameraType; 
    public ArrayList<TimelapseTask> timeLapseList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Registers this fragment under index 3, matching the selection cleared and chosen on the
        // next line.
        FragmentFactory.putFragment(getActivity(),3,"view_ap_mode_main");
        ((Act_HomePage)getActivity()).clearAndchosenSelection(3);
        Log.e(TAG+"onCreateView", "=========onCreateView 3=========");
        timeLapseList = new ArrayList<TimelapseTask>();
        setCameraInfo();   
        Log.e(TAG+"onCreateView", "=========cameraInfo type 4=========" +cameraInfo.getCameraType());
        if(cameraInfo!=null)
        {
        	 Log.e(TAG+"onCreateView", "=========cameraInfo type 5=========" +cameraInfo.getCameraType());
        	 cameraType = cameraInfo.getCameraType();
        	 
        	 // Type 4 uses 8000 Hz and type 5 uses 11025 Hz; any other type leaves mSampleRate at
        	 // 0.
        	 if(cameraType== 4) 
        		mSampleRate=8000;
        	 else if(cameraType==5) 
        		mSampleRate=11025;
        }
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        DisplayMetrics dm = new DisplayMetrics();  
        // Stores this fragment's name as the one currently shown.
        SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.ICAMERASHOWFRAG, "view_ap_mode_main");
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
        
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Log.d(TAG, "screenWidth=" + screenWidth + ",screenHeight=" + screenHeight);
        // Unspecified orientation lets the system choose between portrait and landscape.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        view_ap_mode_main = inflater.inflate(R.layout.fragment4_2a_timer_monitor, container, false);
        kbs =  getResources().getString(R.string.download_kbs);
        dbm =  getResources().getString(R.string.signal_dBm);
        resolution = L.displayResolution;
        
        getShowMenu();
        
        Log.e(TAG + "onCreate", "resolution==" + resolution + ",isSHowMenu=" + isSHowMenu);
        failText = getResources().getString(R.string.comFai);
        initUI();
        

		// Timelapse data and notification state are loaded only for types 4 and 5.
		if(cameraType== 4 || cameraType== 5)
		{
			 try {
			    	 getLocalTimeLapseData();
			     } catch (IOException e1) {
					e1.printStackTrace();
			     }
	        Log.i(TAG, "notificationState:获取前"+notificationState);
	        // Whatever value notificationState holds, this test passes, so the state is read again
	        // on every view creation.
	        if(notificationState!=1||notificationState!=2||notificationState!=3)
	        {
	        	 try {
	        		 readTimelapseNotificationState();
			 	 } catch (IOException e) {
					e.printStackTrace();
				 }
	        }
	        // States 1 and 3 hide both badge views and state 2 shows them; any other value leaves
	        // the layout's own visibility.
	        if(notificationState==3)
	        {
	        	iv_isc5_pic_notifacation.setVisibility(View.INVISIBLE);
	        	iv_isc5_pic_land_notifacation.setVisibility(View.INVISIBLE);
	        }
	        else if(notificationState==2)
	        {
	        	iv_isc5_pic_notifacation.setVisibility(View.VISIBLE);
	        	iv_isc5_pic_land_notifacation.setVisibility(View.VISIBLE);
	        }
	        else if(notificationState==1)
	        {
	        	iv_isc5_pic_notifacation.setVisibility(View.INVISIBLE);
	        	iv_isc5_pic_land_notifacation.setVisibility(View.INVISIBLE);
	        }
	        Log.i(TAG, "notificationState获取后:"+notificationState);
		}
        onClickEvent();
        // isFinish is static, so it is reset for every instance whenever a view is created.
        isFinish = false;
        // 下载速度
        downloadDanwei = getActivity().getResources().getString(R.string.download_kbs);
        
        // This view belongs to the activity layout, not to this fragment's layout.
        getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		clearShowData();
        return view_ap_mode_main;

    }
    
	/**
	 * Static, so it is shared by every instance and replaced each time onCreateView runs.
	 */
	public static CameraInfo cameraInfo;
    /**
     * Builds a fixed type 4 camera entry, makes it current and registers it in L.cameraList under
     * its MAC, so lookups through L.currentCameraMac resolve to this object.
     */
    private void setCameraInfo()
    {
    	cameraInfo =new CameraInfo();
    	cameraInfo.setCameraMAC("000000000000");
    	cameraInfo.setCameraType(4);
    	 Log.e(TAG+"onCreateView", "=========cameraInfo type 1=========" +cameraInfo.getCameraType());
    	cameraInfo.setEnr("FFFFFFFFFFFFFFFF");
		cameraInfo.setSupportProtocolV4_3(true);
		cameraInfo.setCameraTypeInString("isc5", TAG);
		
		cameraInfo.setUid("YOUR_CAMERA_UID");
		L.currentCameraMac = cameraInfo.getCameraMAC();
		L.cameraList.put(cameraInfo.getCameraMAC(), cameraInfo);
		 Log.e(TAG+"onCreateView", "=========cameraInfo type 2=========" +cameraInfo.getCameraType());
    }
    
    // 查询相机SD卡信息
    protected void getCameraLocalStorageInfo(final Handler uiHandler)
    {
        Log.e(TAG, "getCameraSDCardInfo start");
        // Cameras of type 2 skip the storage query entirely, and uiHandler then receives no
        // message at all.
        if (L.cameraList.get(L.currentCameraMac).getCameraType() != 2)
        {
            Handler handler = new Handler(new Handler.Callback()
            {
				@Override
                public boolean handleMessage(Message msg)
                {
                    if (msg.what == 5000)
                    { // 查询成功，检查相机SD卡空间
                        Log.e(TAG + "getCameraLocalStorageInfo", "查询成功");
                        if (cameraInfo.isHasSDCard())
                        {
                            CheckCameraSDVolume();
                        }
                    }
                    else if (msg.what == 1)
                    { // 查询SD卡信息
                        // uiHandler always gets what 21001 for a what 1 reply, with arg1 set to 1
                        // for card, 2 for no card or 3 for communication failure.
                        Message message = new Message();
                        message.what = 21001;
                        // If arg1 is 1 but the payload is null or not exactly 22 bytes,
                        // message.arg1 stays 0, which is none of the three codes below.
                        if (msg.arg1 == 1)
                        {
                            byte[] localStorageStatus = (byte[]) msg.obj;
                            if (localStorageStatus != null && localStorageStatus.length == 22)
                            {
                                // Byte 10 of the 22-byte status tells whether a card is present: 1
                                // means present, any other value means absent.
                                if (localStorageStatus[10] == 1)
                                {
                                    message.arg1 = 1; // 相机有SD卡
                                }
                                else
                                {
                                    message.arg1 = 2; // 相机没有SD卡
                                }
                            }
                        }
                        else
                        {
                            Log.e(TAG + "getCameraLocalStorageInfo", "返回值长度错误");
                            message.arg1 = 3; // 通讯失败
                        }
                        uiHandler.sendMessage(message);
                    }
                    else if (msg.what == 2 || msg.what == 5001)
                    {
                        // 通讯失败
                        Log.e(TAG + "getCameraLocalStorageInfo", "通讯失败");
                    }
                    // Returning false lets the Handler's own handleMessage run after this
                    // callback.
                    return false;
                }
            });

            // The connect object of the current camera must be an ISC3ConnectControl, or this cast
            // throws.
            if (((ISC3ConnectControl) (L.cameraList.get(L.currentCameraMac).getConnectOBJ())).isConnectSuccess)
            {
                ((ISC3ConnectControl) (L.cameraList.get(L.currentCameraMac).getConnectOBJ())).getLocalStorageStatus(handler, L.cameraList.get(L.currentCameraMac));
            }
            else
            {
                Log.i(TAG + "getCameraLocalStorageInfo", getResources().getString(R.string.connectCameraTimeout));
            }

        }

    }
    
    protected void CheckCameraSDVolume()
    {
        // Below 10 shows the full dialog with listener 2, 10 to 1999 shows the almost-full dialog
        // with listener 1, and 2000 or more shows nothing.
        if (cameraInfo.getAvailableSDCardVolume() < 10)
        { // 相机SD卡可用空间已满，无法录像
            DialogClickListener listener = new DialogClickListener(2);
            mDialog = mDialogAct.init(getActivity(), getString(R.string.camera_settings_local_video_sd_card_full_popup_title), // 标题
                    getString(R.string.camera_settings_local_video_sd_card_full_popup_text), // 内容
                    getString(R.string.camera_settings_local_video_sd_card_popup_close), "", listener, true);
        }
        else if (cameraInfo.getAvailableSDCardVolume() < 2000)
        { // 相机SD卡可用空间少于2000
            // The popup text is formatted with the current camera MAC.
            String str = String.format(getString(R.string.camera_settings_local_video_sd_card_full_popup_text),L.currentCameraMac);
            DialogClickListener listener = new DialogClickListener(1);
            mDialog = mDialogAct.init(getActivity(), getString(R.string.camera_settings_local_video_sd_card_almost_full_popup_title), // 标题
                    str, // 内容
                    getString(R.string.camera_settings_local_video_sd_card_popup_close), "", listener, true);
        }
    }

    
    
    
    @Override
    public void onDestroy()
    {
        Log.e(TAG, "onDestroy start");
        super.onDestroy();
    }

    
    

    /**
     * 获取菜单显示参数
     */
    private void getShowMenu()
    {
        int isShowLiveViewMenu = SharePreferenceOperator.getIntValue(getActivity(), PreferenceKey.USER_SHOW_LIVE_VIEW_MENU, 1);
       
        Log.d(TAG + "getShowMenu", "isShowLiveViewMenu==" + isShowLiveViewMenu);
        // The preference defaults to 1, so the menu is shown when nothing has been stored.
        if (isShowLiveViewMenu == 1)
        {
            isSHowMenu = true;
        }
        else
        {
            isSHowMenu = false;
        }

    }
    
    /**
     * 加载isc5截图
     */
    private void showIsc5Screenshot(){
    	Bitmap bitmap = L.getScreenShotDefautPic(getActivity().getApplicationContext(), 118, 118);
        if (bitmap != null)
        {
        	Log.e(TAG, "图片的宽，高为：bitmap.getWidth()=" + bitmap.getWidth() + ",height=" + bitmap.getHeight());
            
        	// Radius 29 is half of the 58 by 58 size, so the 118 by 118 default picture ends up as
        	// a circle.
        	Bitmap circleBp_port = L.getRoundedCornerBitmap(bitmap,58,58,29 );
        	Log.e(TAG, "生成的图片宽度和高度分别为：width=" + circleBp_port.getWidth() + ", height=" + circleBp_port.getHeight());
        	
        	iv_isc5_pic.setImageResource(R.drawable.isc5_screenshot_icon_iphone5);
        	iv_isc5_pic.setBackgroundDrawable(new BitmapDrawable(circleBp_port));
        	
        	iv_isc5_pic_land.setImageResource(R.drawable.isc5_screenshot_icon_iphone5);
        	iv_isc5_pic_land.setBackgroundDrawable(new BitmapDrawable(circleBp_port));
        	
        } 
    }
        
    private void showIsc3sScreenshot(){
    	
        Bitmap bitmap = L.getScreenShotDefautPic(getActivity().getApplicationContext(), 118, 118);
        if (bitmap != null)
        {
        	Log.e(TAG, "图片的宽，高为：bitmap.getWidth()=" + bitmap.getWidth() + ",height=" + bitmap.getHeight());
            
        	Bitmap circleBp_port = L.getRoundedCornerBitmap(bitmap,58,58,29 );
        	Log.e(TAG, "生成的图片宽度和高度分别为：width=" + circleBp_port.getWidth() + ", height=" + circleBp_port.getHeight());
        	
        	iv_isc5_pic.setImageResource(R.drawable.isc5_screenshot_icon_iphone5);
        	iv_isc5_pic.setBackgroundDrawable(new BitmapDrawable(circleBp_port));
        	
        	iv_isc5_pic_land.setImageResource(R.drawable.isc5_screenshot_icon_iphone5);
        	iv_isc5_pic_land.setBackgroundDrawable(new BitmapDrawable(circleBp_port));
        }
    }
    
    private void dataProcess()
    {
    	Log.e(TAG , "*&*&*=========>开始！");    	
        CameraControlClass.getInstance();
        // All camera connections are stopped before this one starts, and Conn_Finish is reset to 0
        // for the new attempt.
        CameraControlClass.stopAllConnectCamera();
        Conn_Finish = 0;
        CameraControlClass.getInstance().startConnectCamera(cameraInfo.getCameraMAC(), iv_ap_mode_main, null, handler, 0);
        connectionInfo = getActivity().getResources().getString(R.string.connection_info_Connecting_iCamera);
        showConnectingInfo();
        displayDownloadRate();
        Log.e(TAG, "=========start==========");
        if (cameraInfo != null)
        {
            tv_ap_mode_main_title.setText("AP Mode");
            // The loading view is shown only when a connect object exists and is not yet
            // connected.
            if ((ISC3ConnectControl) (cameraInfo.getConnectOBJ()) != null)
            {
                if (!((ISC3ConnectControl) (cameraInfo.getConnectOBJ())).isConnectSuccess)
                {
                    setLoadingVisible(true);
                }
            }
        }
        else
        {
            Log.e(TAG, "camInfo为空！！！！！！！！！！");
        }

    }
    
    
}
