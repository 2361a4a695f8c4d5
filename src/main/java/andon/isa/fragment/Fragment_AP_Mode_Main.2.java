package andon.isa.fragment;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.AudioDataProcess;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.MQTT_InHome;
import andon.isa.database.TimelapseTask;
import andon.isa.setting.Firmware_Update;
import andon.isa.setting.ISC3_Firmware_Update;
import andon.isa.setting.updateService;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.tutk.av.FrameHeadInfo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.MQTT.MQTTControl;
import iSA.common.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * Live view of the camera named by L.currentCameraMac. Its handlers react to connection, audio,
 * speaker, play mode, firmware update, MQTT and timelapse messages.
 */
@SuppressLint("NewApi")
public class Fragment_AP_Mode_Main extends Fragment
{
	private String TAG = "fragment_ap_mode_main ";
	
	public static int notificationState =0;
	//摄像头信息
	public static CameraInfo cameraInfo;
	public static Intent updateintent;
	private static int GET_ISC3_URL = 4200;
	private static int DOWNLOAD_FILE = 4201;
	/**
	 * 0 while connecting, 1 once connected, 2 after a connect timeout.
	 */
	public static int Conn_Finish = 0;//处于正在连接的状态
	
	private FrameHeadInfo audioInfo;
	private PDialogUtil dialogUtil;
	private DragImageView iv_ap_mode_main;
	private RelativeLayout rv_ap_mode_main_timeout;
	private TextView ibtn_ap_mode_main_load;
	mServiceUIReceiver mReceiver;
	private Dialog noSDCardWarningDialog;
	public int runningTimeLapseID = -1;
	private ISC3_Firmware_Update firmware_Update = new ISC3_Firmware_Update();
	private HashMap<String, ISC3> cameraUDPList = new HashMap<String, ISC3>();


	private final int CAMERA_CONNECT_SUCC = 10000;
	private final int CAMERA_CONNECT_TIMEOUT = 10001;
	private final int GET_VIDEO_INFO_SUCC = 10002;
	private final int GET_VIDEO_INFO_FAIL = 10003;
	private final int DISMISS_LOADING_DIALOG = 10004;
	private final int RECONNECT_CAMERA = 10005;
	private final int SAVE_TEMP_PIC = 10006;
	private final int CHANGE_IMAGE_RATE = 10007;
	private final int REFRESH_SCREENSHOT = 10008;
	private final int GET_CAMERA_LOCAL_STORAGE_INFO = 10009; 
	
	private float downX = 0.0f;
	private float downY = 0.0f;
	private float moveX = 0.0f;
	private float moveY = 0.0f;
	private boolean isdown = false;
	
	/**
	 * Holds 1 or 2, flipped by message 135 according to the frame size.
	 */
	private int resolution = 1;//摄像头当前分辨率
	
	
	private String downloadRate="0.0";
	private String testText = "";
	private String connectionModel="";
	private boolean isNeedBreakConnection = true;
	private boolean isTest = false;
	
	
	private int breakCount = 0;
	private boolean isShowUpdate = false;
	private int updateStatus = -1;
	
	public int orientation = 2;//default equal 2
	
	private String defarultErrorCode ="101";
	private String errorCode = "";
	private int level = 0;
	private String infraredText1 = "";
	private String infraredText2 = "";
	private boolean isViewShowing = false;
	private int totalViewHeight = 0;
	/**
	 * This is the play mode restored when a play mode change fails (message 121).
	 */
	private int tempPlayModel = 50;
	
	private String connectionInfo ="";
	public int cameraType = 2;
	
	private String downloadDanwei = "kb/s";
	private boolean isSHowMenu = false;
	private boolean isAudioOpen = false;
	private boolean isSpeakOpen = false;
	private String failText = "";
	private boolean getTimelapseState = false;
	private Dialog mDialog = null;
	private DialogActivity mDialogAct = new DialogActivity();
	private int mSampleRate = 8000;
	
	CameraInfo mCameraInfo = new CameraInfo();
	/**
	 * Handles connection, audio, speaker, play mode, infrared and resolution messages on the
	 * thread that created this fragment.
	 */
	Handler handler = new Handler(new Handler.Callback() 
	{
		
		@Override
		public boolean handleMessage(Message msg) 
		{
			try
			{
				switch (msg.what) 
				{
				case 10:// 保存图片成功
					Toast.makeText(getActivity(), getResources().getString(R.string.success), Toast.LENGTH_SHORT).show();
					// Only camera type 5 shows the screenshot after a save.
					if(cameraType != 4 && cameraType == 5)
					{
						showIsc3sScreenshot();
					}
					break;

				case 106: 
					int cameraResolution = msg.arg1;
					String mac = (String)msg.obj;
					// Bit stream reports for any camera other than the current one are ignored.
					if(mac.equals(L.currentCameraMac))
					{
						Log.e(TAG, "cameraResolution=="+cameraResolution+", resolution="+resolution);
						int bitStream = msg.arg2;
						String s = "当前码流为："+msg.arg2;
						L.setIsc3BitStream(msg.arg2+"", L.currentCameraMac);
						L.cameraList.get(L.currentCameraMac).setBitStream(msg.arg2+"");
						showTestData();
					}
					
						break;

				case 108:
					Log.d(TAG, "RECEIVE_ISC3_FIRMWAREVERSION  isNeedCheckUpdate="+isNeedCheckUpdate);
					int protocolVersion = msg.arg1;
					Log.d(TAG, "RECEIVE_ISC3_FIRMWAREVERSION  protocolVersion="+protocolVersion);
					if(protocolVersion == 0)
					{
						if(isNeedCheckUpdate)
						{
							if(cameraInfo == null)
							{
								cameraInfo = new CameraInfo();
							}
							cameraInfo.setCameraMAC(L.currentCameraMac);
							cameraInfo.setFirmwareVersion(L.cameraList.get(L.currentCameraMac).getFirmwareVersion());
							cameraInfo.setProductNum(L.cameraList.get(L.currentCameraMac).getProductNum());
							cameraInfo.setHardwareVersion(L.cameraList.get(L.currentCameraMac).getHardwareVersion());
							cameraInfo.setProductModel(L.cameraList.get(L.currentCameraMac).getProductModel());
							
							
							getCameraUpdateStatus(cameraInfo);					
						}
						
						
					}
					else if(protocolVersion == 1)
					{
						L.cameraList.get(L.currentCameraMac).copySomeInfo((CameraInfo)msg.obj);
						cameraInfo = L.cameraList.get(L.currentCameraMac);
						Log.e(TAG+"fx", "-----------连接成功----------"+cameraInfo.getConnectOBJ());
						
						getCameraUpdateStatus((CameraInfo)msg.obj);
						
					}
					else
					{
						Log.e(TAG+"RECEIVE_ISC3_FIRMWAREVERSION", "wrong protocolVersion ");
					}

					Log.i(TAG, "RECEIVE_ISC3_FIRMWAREVERSION cameraInfo.getCameraType()="+cameraInfo.getCameraType());
					// Type 2 cameras skip the local storage query.
					if(L.cameraList.get(L.currentCameraMac).getCameraType() != 2)
					{
						
						handler.sendEmptyMessage(GET_CAMERA_LOCAL_STORAGE_INFO);
					}
					
					showTestData();
					break;
				case 109:
					breakCount = 0;
					Conn_Finish = 1;
					handler.sendEmptyMessage(DISMISS_LOADING_DIALOG);
					errorCode = "";
					showTestData();
					displayModelInfo(1, "RECEIVE_ISC3_IMAGE");		
					
					enableSetPlayModel(true);
					visibleWifi(true);
					break;
				
				case 110:
					Log.d(TAG, "the connection is break, need reconnected");
					isAudioOpen = false;
					isSpeakOpen = false;
					setAudioStatus(isAudioOpen);
					setSpeakerStatus(isSpeakOpen);	
					
					// This is set again so that, after reconnecting, the next firmware version
					// message with protocol 0 reruns the update check.
					isNeedCheckUpdate = true;
					
					CameraControlClass.getInstance().stopIsc3ReceiveData(L.currentCameraMac);

					// breakCount counts breaks since the last success, and -1 stops the counting.
					// The first three breaks in a row each reconnect, while the fourth reaches 4
					// and reports a timeout instead. Messages 109, CAMERA_CONNECT_SUCC and
					// CAMERA_CONNECT_TIMEOUT reset it to 0.
					if(breakCount != -1)
					{
						breakCount ++;
					}
					Log.e(TAG, "breakCount=="+breakCount);
					if(breakCount>=4)
					{
						handler.sendEmptyMessage(CAMERA_CONNECT_TIMEOUT);
					}
					else
					{
						setLoadingVisible(true);
						// Connection progress and results come back as messages to this same
						// handler.
						CameraControlClass.getInstance().startConnectCamera(L.currentCameraMac, iv_ap_mode_main, null, handler, 0);
					}
					
					
					level = 0;
					clearShowData();
					
					break;
					
				case 111: //下载数据包的网速，（显示）
					String content = (String)msg.obj;
					if(C.isStrNotNull(content))
					{
						// The content is comma separated with the rate in the second field. With
						// fewer than two fields the previous rate is shown again.
						String[] connectInfo = content.split(",");
						if(connectInfo!=null && connectInfo.length>=2)
						{
							downloadRate = connectInfo[1];
						}
						displayDownloadRate();
					}
					break;
				case 112:
					Log.d(TAG+"handler", "closeAudio failed");

					break;
				case 113:
					Log.d(TAG+"handler", "openAudio failed");

					break;

				case 114:
					Log.e(TAG,"关闭成功");
					break;

				case 115:
					Log.e(TAG, "打开audio成功");
					if(isViewShowing)
					{
						// Audio frame info is requested only if the user still wants audio when
						// the open succeeds.
						if(isAudioOpen)
						{
							((ISC3ConnectControl)cameraInfo.getConnectOBJ()).getAudioFrameInfo();
						}
						else
						{
							Log.d(TAG, "user has closed audio");
						}
					}

					break;

				case 121:
					Log.d(TAG, "handler receive msg,msg.what="+msg.what);
					Log.d(TAG, "handler receive msg,msg.arg1="+msg.arg1);
					Log.d(TAG, "handler receive msg,msg.arg2="+msg.arg2);
					if(isViewShowing)
					{				
						enableSetPlayModel(true);
						if(msg.arg1 ==1)
						{
							byte data[] = (byte[]) msg.obj;
							// Bytes 4 and 5 both equal to 1 mean the camera accepted the play
							// mode. Anything else restores tempPlayModel.
							if(data[4] == 1 && data[5] == 1)
							{
								Log.e(TAG, "切换播放模式成功");								
								L.setIsc3BitStream(L.displayStatus+"", L.currentCameraMac);
								L.cameraList.get(L.currentCameraMac).setBitStream(L.displayStatus+"");
							}
							else
							{
								Log.e(TAG, "切换播放模式失败");
								L.setDisplayStatus(getActivity(), tempPlayModel);								
								Toast.makeText(getActivity(), "Setting failed",	Toast.LENGTH_SHORT).show();
								showModel(L.displayStatus);
							}
							showTestData();
						}
						else
						{
							Log.e(TAG, "Setting play model failed");
							L.setDisplayStatus(getActivity(), tempPlayModel);
							Toast.makeText(getActivity(), "Setting play model failed！！",	Toast.LENGTH_SHORT).show();
							showModel(L.displayStatus);
						}						
					}

					break;

				case 122:
					level = msg.arg1;
					displayCameraWifiSingnal(level);
					break;

				case 125:
					Log.e(TAG, "打开speek成功!");
					if(isViewShowing)
					{
						
					}
					break;

				case 126:
					Log.e(TAG, "打开speek失败!,msg.arg1="+msg.arg1);
					stopSpeakerServer();
					// Error 4 always shows dialog 3 and turns the speaker off. Other errors show a
					// toast only if the speaker was marked on.
					if(msg.arg1 == 4)
					{
						showCannotOpenDialog(3);
						isSpeakOpen = false;
						setSpeakerStatus(isSpeakOpen);
					}
					else if(isSpeakOpen)
					{
						isSpeakOpen = false;
						setSpeakerStatus(isSpeakOpen);
						Toast.makeText(getActivity(), failText, Toast.LENGTH_SHORT).show();
					}

					Log.e(TAG, "isSpeakOpen="+isSpeakOpen);
					break;
				case 127: 
					Log.e(TAG, "关闭speek成功!");

					break;

				case 128:
					Toast.makeText(getActivity(), failText, Toast.LENGTH_SHORT).show();
					Log.e(TAG, "关闭speek失败!");
					// A failed close leaves the speaker marked on.
					isSpeakOpen = true;
					setSpeakerStatus(isSpeakOpen);
					break;

				case 130:
					if(isViewShowing && isAudioOpen)
					{
						audioInfo = (FrameHeadInfo) msg.obj;
						// Playback starts only while the view is showing and audio is on. A null
						// frame header is ignored.
						if(audioInfo !=null)
						{	
							
							AudioDataProcess.getAudioDataProcessInstance().start(audioInfo);
							Log.p(TAG, "audioInfo="+audioInfo.toString());
						}
					}

					break;


				case 131:
					Log.d(TAG, "get audio encode info failed, cannot receive audio data in 20s ");

					break;

				case 132:
					if(msg.obj !=null)
					{
						byte data[] = (byte[]) msg.obj;
						// Byte 4 holds the event kind and bytes 5 onward hold the alarm time in
						// seconds. Kind 1 is the infrared trigger and kind 2 its release. Any
						// other kind only refreshes the test data.
						int time = ByteOperator.byteArray4int(data, 5);						
						// The seconds are widened to long before scaling so the product cannot
						// overflow int: 1,700,000,000 s becomes 1,700,000,000,000 ms, far past the
						// int limit of about 2.1 billion.
						long aTime = time*1000L;
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						sdf.setTimeZone(TimeZone.getDefault());
						String alarmTime = sdf.format(new Date(aTime));
						if(data[4] ==1)
						{
							infraredText1 = "红外触发,"+"时间为："+alarmTime;
						}
						else if(data[4] ==2)
						{
							infraredText2 = "红外解除,"+"时间为："+alarmTime;
						}
						showTestData();
					}
					
					break;


				case 135:
					// resolution flips between 1 and 2. While it is 1, only 800x600 or 640x480
					// switches it to 2. While it is 2, width 1280 or 1920 (any height), 640x360 or
					// 320x180 switch it to 1. Any other size leaves it unchanged and sends no
					// CHANGE_IMAGE_RATE.
					if(resolution == 1)
					{
						if(msg.arg1 == 800 && msg.arg2 == 600)
						{
							
							resolution = 2;
							handler.sendEmptyMessage(CHANGE_IMAGE_RATE);
						}
						else if(msg.arg1 == 640 && msg.arg2 == 480)
						{
							resolution = 2;
							handler.sendEmptyMessage(CHANGE_IMAGE_RATE);
						}
					}
					
					else 
					{
						if(msg.arg1 == 1280)
						{
							
							resolution = 1;
							// Widths 1280 and 1920 also reset the shown play mode, to 50 and 300
							// respectively.
							showModel(50);
							handler.sendEmptyMessage(CHANGE_IMAGE_RATE);
						}
						else if(msg.arg1 == 1920)
						{
							resolution = 1;
							showModel(300);
							handler.sendEmptyMessage(CHANGE_IMAGE_RATE);
						}
						else if(msg.arg1 == 640 && msg.arg2 == 360)
						{
							
							resolution = 1;
							handler.sendEmptyMessage(CHANGE_IMAGE_RATE);
						}
						else if(msg.arg1 == 320 && msg.arg2 == 180)
						{
							resolution = 1;
							handler.sendEmptyMessage(CHANGE_IMAGE_RATE);
						}
					}
					

					break;



				case 524:
					if(isViewShowing)
					{
						connectionInfo = getActivity().getResources()
								.getString(
										R.string.connection_info_Connecting_iCamera);
						showConnectingInfo();
					}
					break;
				case 526:
					// The code is "101" followed by 100 minus arg1 as decimal text, so arg1 95
					// gives "1015" and arg1 -20 gives "101120".
					errorCode = defarultErrorCode+(100 - msg.arg1);
					displayModelInfo(2, "TUTK_GET_SESSIONID_FAILED");
					break;

				case 535:
					
					connectionInfo = getActivity().getResources()
							.getString(
									R.string.connection_info_Authenticating);
					showConnectingInfo();
					break;

				case 540:
					connectionInfo = getActivity().getResources()
							.getString(
									R.string.connection_info_CreatingSession);
					showConnectingInfo();
					break;

				case 545:
					
					connectionInfo = getActivity().getResources()
							.getString(
									R.string.connection_info_Getting_data);
					showConnectingInfo();
					break;

				case 922:
					// This uses the same scheme as message 526 but takes arg2, so arg2 90 gives
					// "10110".
					errorCode = defarultErrorCode+(100 - msg.arg2);
					showTestData();
					displayModelInfo(2, "TUTK_AV_CREAT_FAILED");

					break;


				case 927:
					errorCode = "";
					showTestData();
					displayModelInfo(1, "TUTK_AV_CONNECT_MODEL");
					break;

				case 928:
					
					clearShowData();
					handler.sendEmptyMessageDelayed(RECONNECT_CAMERA, 300);

					break;

				case CAMERA_CONNECT_SUCC:
					Log.d(TAG, "receive CAMERA_CONNECT_SUCC");
					breakCount = 0;
					Conn_Finish = 1;
					errorCode = "";
					showTestData();
					displayModelInfo(1, "CAMERA_CONNECT_SUCC");
					visibleWifi(true);
					
					break;
					
				case CAMERA_CONNECT_TIMEOUT:
					Log.d(TAG, "receive CAMERA_CONNECT_TIMEOUT");
					breakCount = 0;
					Conn_Finish = 2;
					handler.sendEmptyMessage(DISMISS_LOADING_DIALOG);
					try
					{
						rv_ap_mode_main_timeout.setVisibility(View.VISIBLE);
						visibleWifi(false);					
					}
					catch(Exception e)
					{
						e.printStackTrace();
						Log.e(TAG, "handleMessage exception: "+e.getMessage());
					}
					
					
					break;
				case DISMISS_LOADING_DIALOG:
					Log.d(TAG, "receive DISMISS_LOADING_DIALOG");
					setLoadingVisible(false);
					break;
					
				case RECONNECT_CAMERA:
					Log.e(TAG, "RECONNECT_CAMERA====");
					
					clearShowData();
					
					CameraControlClass.getInstance().startConnectCamera(L.currentCameraMac, iv_ap_mode_main, null, handler, 0);
					break;
				
				case CHANGE_IMAGE_RATE:
					Log.d(TAG, "the camera resolution has changed,the iamgeview has to be changed too");
					// Only portrait resizes the video view, so landscape keeps its size.
					if( getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					{
						
						setVideoView(totalViewHeight);
					}
					break;
					
				case GET_CAMERA_LOCAL_STORAGE_INFO:
					Log.i(TAG, "GET_CAMERA_LOCAL_STORAGE_INFO cameraInfo.getCameraType()="+cameraInfo.getCameraType());
					if(L.cameraList.get(L.currentCameraMac).getCameraType() != 2)
					{						
						getCameraLocalStorageInfo(handler);
					}	
					break;
					
				default:
					break;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.e(TAG+"handler", "err:"+e.getMessage());
			}
			
			
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
	
	private boolean isClickedBack = false;
	private boolean isClickedTimelapse = false;
	private String closeAudioText = "";
	private String closeSpeakerText = "";
	private String speakMutexText = "";
	private CannotOpenDialogOnClick cannotOnClick = new CannotOpenDialogOnClick();
	
	private class CannotOpenDialogOnClick implements DialogActivity.BtnOnclick
	{
		@Override
		public void yesOnclick()
		{
		}
		
		@Override
		public void noOnclick()
		{
		}
	}
	
	Handler udp_handler = new Handler() 
    {  
        @Override  
        public void handleMessage(Message msg) 
        { 
        	Log.d(TAG+" udp_handler", "receive msg");
        	

        	// obj is a map of ISC3 entries keyed by camera MAC.
        	cameraUDPList = (HashMap<String, ISC3>) msg.obj; 
        	
        	Log.i(TAG, "upd_handler user right="+C.getCurrentUser(TAG).getJurisdiction());
        	
			// Jurisdiction "1" marks a member, who gets no firmware upload. super.handleMessage
			// runs only for other users.
			if(C.getCurrentUser(TAG).getJurisdiction().equals("1"))
			{
				Log.e(TAG, "user is member");
			}
			else
			{
				
				
				if(cameraUDPList != null && cameraUDPList.size()>0)
				{
					Log.d(TAG+" udp_handler", "cameraUDPList.size()==>>"+cameraUDPList.size());
					Iterator<String> iter = cameraUDPList.keySet().iterator();					
					while (iter.hasNext()) 
					{
						String key = iter.next();
						Log.d(TAG+"udp_handler", "key = "+ key+"  mac ="+cameraUDPList.get(key));
					}
					
					Log.d(TAG+"udp_handler", "L.currentCameraMac = "+L.currentCameraMac);
					ISC3 isc3 = cameraUDPList.get(L.currentCameraMac);
					// A missing entry or a blank ID for the current MAC uploads with no target
					// camera. Otherwise the found ISC3 is passed along with true.
					if(isc3 == null || isc3.getiSC3ID().equals(""))
					{
						isc3_upload(curr_update_str,null,false);
					}
					else
					{
						isc3_upload(curr_update_str,isc3,true);
					}
					
				}
				else
				{
					isc3_upload(curr_update_str, null,false);
				}
				
				super.handleMessage(msg);  
			}
        }  
    };  
    
	private CameraInfo upgradeCamera = null;
	private boolean isNeedCheckUpdate = true;
	private String curr_update_str = "";
	Handler progressHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == Fragment_AP_Mode_Main.GET_ISC3_URL)
			{
				
				if(msg.arg1 == 100)
				{
					Map<String ,String> returnMap = (Map<String ,String>) msg.obj;
					if(returnMap!=null)
					{
						int type;
						
						CameraInfo cam = upgradeCamera;
						String version = returnMap.get("version");
						if(cam == null || version == null || version.equals(""))
						{
							Log.i(TAG+"GET_ISC3_URL", "cam="+cam+"    version="+version);
							// Without a camera or a version nothing is compared, and this return
							// also skips super.handleMessage.
							return;
						}
						
						type = CommonMethod.compareVersion(version, cam.getFirmwareVersion());
						Log.i(TAG+"GET_ISC3_URL", "type="+type+"     version="+version+"    isc3.version="+cam.getFirmwareVersion());
						// isTest forces the upgrade path whatever the version comparison gave.
						if(isTest)
						{
							type = 2;
						}
						//等于2的时候需要升级
						if(2 != type)
						{
							return;
						}
						
						String url = returnMap.get("url");
						String update = returnMap.get("update");
						String productM = cam.getProductModel();
						String filename = Firmware_Update.getFileName(productM, version);
						curr_update_str = update;
						if(!filename.equals(""))
						{
							Log.i(TAG+"handleMessage","we have this Name="+filename);
							File of = new File(C.firmwareFilePath,filename+".img");
							if(of != null && of.exists())
							{
								Log.i(TAG+"downLoadFile", "we have this file "+filename);
								firmware_Update.createUDP(udp_handler,cameraType);	
							}	
							else
							{
								// DOWNLOAD_FILE is posted as a new message rather than handled
								// inline, and the second check in this method runs it on a later
								// pass.
								this.sendEmptyMessage(DOWNLOAD_FILE);
							}
						}
						else
						{
							Log.i(TAG+"handleMessage","we don't have this Name="+filename+",need download");
							this.sendEmptyMessage(DOWNLOAD_FILE);
						}
					}
					else
					{
						Log.e(TAG+"progressHandler", "get ipu version URL returnMap is null");
					}
				}
				else
				{
					Log.e(TAG+"progressHandler", "get ipu version URL msg.arg2="+msg.arg1);
				}
			}
			if(msg.what == Fragment_AP_Mode_Main.DOWNLOAD_FILE)
			{
				try
				{
					if(mReceiver == null)
					{
						mReceiver = new mServiceUIReceiver();
					}
					IntentFilter mFilter = new IntentFilter("andon.isa.setting");
					getActivity().registerReceiver(mReceiver, mFilter);
			   		
					updateintent = new Intent(getActivity(),updateService.class);
			   		updateintent.setAction(updateService.isc3_type);
					// The static camera is set before startService so the update service already
					// holds the camera being upgraded when it starts.
					updateService.cameraInfo = upgradeCamera;
			   		getActivity().startService(updateintent);
				   	ibtn_ap_mode_main_load.setText("开始下载");
				}
				catch(Exception e)
				{
					Log.e(TAG+ "udp_handler","Exception="+e.getMessage());
				}
				
			}
			super.handleMessage(msg);
		}
	};
	
	private DialogActivity dialog = new DialogActivity();
	
	Handler.Callback Mqtt_Callback = new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			Log.d(TAG, "Mqtt_Callback msg.obj="+(String)msg.obj+"msg.waht="+msg.what);
			try
			{
				switch(msg.what)
				{
				case 9:
					MQTT_InHome in = MQTTControl.MQTT_InHome((String)msg.obj);
					Log.i(TAG, "MQTT_TYPE_INHOME hid="+in.getHid());
					Log.i(TAG, "MQTT_TYPE_INHOME act="+in.getAct());
					Log.i(TAG, "MQTT_TYPE_INHOME ipu="+in.getDeviceid());
					// When the message names the current IPU, only that IPU is updated and the
					// temp copy refreshed. The break then skips the loop over the user's other
					// IPUs.
					if(C.getCurrentIPU(TAG) != null && C.getCurrentIPU(TAG).getIpuID().equals(in.getDeviceid()))
					{
						C.getCurrentIPU(TAG).setHomeID("MQTT callback", in.getHid());
						CommonMethod.copyTempIpu(TAG);
						if(handler != null)
						{
							handler.sendEmptyMessage(14);
						}
						break;
					}
					// Otherwise every IPU in the user's list with that device ID gets the new home
					// ID.
					for(IPU tempIpu : C.getCurrentUser(TAG).getIpuList())
					{
						if(in.getDeviceid().equals(tempIpu.getIpuID()))
						{
							tempIpu.setHomeID("MQTT callback", in.getHid());
						}
					}
					if(handler != null)
					{
						handler.sendEmptyMessage(14);
					}
					break;
				default:
					break;
				}
			}
			catch(Exception e)
			{
				Log.e(TAG, "mqttcallback err="+e.toString());
			}
			return false;
		}
	};
	Handler MQTT_handler = new Handler(Mqtt_Callback);
		
	Handler timelapseMainControlHandler = new Handler()
	{
		
		public void handleMessage(Message msg)
		{
			Log.i(TAG, "timelapseMainControlHandler recieve msg"+msg.what);
			switch(msg.what)
			{
				case 21001:
					if(msg.arg1 == 1)//监控设备连接成功
					{
						// With a task already running, the connection is kept for the capturing
						// page rather than broken on leaving.
						if(runningTimeLapseID>0)//正在使用延时摄影
						{
							isNeedBreakConnection = false;
							dialogUtil.cancelProgress(TAG);//关闭连接对话框
							FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_2c_timelapse_capturing_photo2");
						}
						else//没有使用延时摄影，直接进入延时摄影功能
						{
							timelapse2();
						}							
					}
					else if(msg.arg1 == 2)//SD卡异常
					{
						noSDCardWarningDialog();
						isClickedTimelapse = false;
						dialogUtil.cancelProgress(TAG);
					}
					else//超时
					{
						Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
						isClickedTimelapse = false;
						dialogUtil.cancelProgress(TAG);
					}
					break;
				case 3742://重置摄像头中的任务信息（运行中｜删除），重置本地任务信息，根据摄像头中当前运行的任务ID，更新本地当前任务拍摄信息
					//msg.arg1 = 0 无任务运行 msg.arg2 = timlapseTaskID
					//msg.arg1 = 1 任务运行，将protocol信息装载到本地任务的信息里
					if(msg.arg1 == 0)
					{
						runningTimeLapseID = -1;//将本地设备中的运行任务设置为无效
						resetLocalOldData(1);
					}
					else if(msg.arg1 == 1)
					{
						runningTimeLapseID = msg.arg2;
						// For a known task the protocol bytes are copied into the local entry and
						// it is marked running. For an unknown task the old local data is reset
						// and the task is rebuilt from the bytes.
						if(searchTimeLapseIndexFromList(msg.arg2)!=-1)//本地查询到此次任务
						{
							Log.i(TAG, "timelapseMainControlHandler 本地有此任务信息"+msg.arg2);
							searchTimeLapseFromList(msg.arg2).copyFromPotocol((byte[]) msg.obj);
							searchTimeLapseFromList(msg.arg2).isRunningTask = true;
						}
						else//本地无此任务信息
						{
							Log.i(TAG, "timelapseMainControlHandler 本地无此任务信息"+msg.arg2);
							resetLocalOldData(2);
							
							TimelapseTask tl = TimelapseTask.getFromPotocol(Fragment_AP_Mode_Main.cameraInfo.getCameraMAC(),"",(byte[]) msg.obj);//获取摄像头中的任务信息
							
							// The task is kept only if its end time, shifted by the timezone, is
							// still ahead of now in seconds. With end 1,000,003,600 and timezone
							// 60 the end becomes 1,000,000,000, and a current time at or past that
							// deletes the task.
							if(tl.getEndTimestampInSeconds() - tl.getTimezoneInMinutes()*60>System.currentTimeMillis()/1000)//满足存储条件
							{
								Fragment4_2c_timelapse_capturing_photo2.currentTimeLapseTask = tl;
								Log.i(TAG, ""+msg.arg2);
								Log.i(TAG, "getTaskID  "+tl.getTaskID());
								Log.i(TAG, "getTaskName  "+tl.getTaskName());
								Log.i(TAG, "getStartTimestampInSeconds  "+tl.getStartTimestampInSeconds());
								Log.i(TAG, "getEndTimestampInSeconds  "+tl.getEndTimestampInSeconds());
								Log.i(TAG, "getIntervalToTakePicture  "+tl.getIntervalToTakePicture());
								Log.i(TAG, "getTimezone  "+tl.getTimezoneInMinutes());
								Log.i(TAG, "getIntervalToTakePictureWhenPIRTriggered  "+tl.getIntervalToTakePictureWhenPIRTriggered());
								tl.createLocalFolder();
								if(tl.picFolder.exists())
								{
									String filename = getTimeToFilename(Calendar.getInstance())+".jpg";
									try
									{
										// A live connection saves a fresh screenshot. Otherwise,
										// if a connect object exists, its last frame is saved and
										// the displayed image cleared.
										if((cameraInfo.getConnectOBJ()!= null) && ((ISC3ConnectControl)cameraInfo.getConnectOBJ()).isConnectSuccess)
										{
											Bitmap bitmap = ((ISC3ConnectControl)cameraInfo.getConnectOBJ()).getScreenShot();
											
											File f = new File(tl.picFolder.getPath()+"/"+filename);
											
											Log.d(TAG+":saveSnapMyBitmap", "saveBitmap:" + f.getPath());
											
											OutputStream fOut = null;

											try 
											{
												f.createNewFile();
												fOut = new BufferedOutputStream(new FileOutputStream(f));
												
											}
											catch (Exception e) 
											{
												e.printStackTrace();
											}
											bitmap.compress(Bitmap.CompressFormat.PNG, 100,
												fOut);
										
											try
											{
												fOut.flush();
											}
											catch (IOException e)
											{
												e.printStackTrace();
											}

											try
											{
												fOut.close();
											}
											catch (IOException e)
											{
												e.printStackTrace();
											}
										}	
										else if((cameraInfo.getConnectOBJ()!= null))
										{
											((ISC3ConnectControl)cameraInfo.getConnectOBJ()).saveLastImageToPath(tl.getPicPath(getActivity()),filename);
											Log.i(TAG+"createTLHandler", "保存最后一帧图像");
											((ISC3ConnectControl)cameraInfo.getConnectOBJ()).setImg_display(null);
										}
									} 
									catch (Exception e) 
									{
										e.printStackTrace();
									}
								}								
								try
								{
									tl.writeNewLogFile(0);
								} 
								catch (IOException e1)
								{
									e1.printStackTrace();
								}
								tl.isRunningTask = true;//将传入的任务标为运行
								// State 3 becomes 1 when a still-valid task is stored here, and 1
								// becomes 3 when an expired task is deleted below.
								if(notificationState==3)
								{
									notificationState = 1;
									//更新定时摄影状态
									try
									{
										Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(1,cameraInfo);
									} catch (IOException e)
									{
										e.printStackTrace();
									}								
								}
							}
							else//无拍摄信息，删除此无用任务
							{
								try
								{
									tl.delete(getActivity(), timelapseMainControlHandler, (ISC3ConnectControl) cameraInfo.getConnectOBJ());
									runningTimeLapseID = -1;
									
									if(notificationState==1)
									{
										notificationState = 3;
										Fragment4_2c_timelapse_create_menu_2a.resetTimelapseNotificationState(3,cameraInfo);
									}
								} catch (Exception e)
								{
									e.printStackTrace();
								}
							}
							
						}
					}
					else
					{
						Log.i(TAG, ""+getResources().getString(R.string.connectCameraTimeout));
						Toast.makeText(getActivity(), getResources().getString(R.string.connectCameraTimeout), Toast.LENGTH_SHORT).show();
						isClickedTimelapse = false;
						dialogUtil.cancelProgress(TAG);
					}
					break;
				default:
					break;
			}
	}};
}
