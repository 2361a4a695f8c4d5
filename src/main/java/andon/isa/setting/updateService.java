/*
 * Runs firmware downloads in the background, chosen by the start intent's action: "ipu" starts the
 * IPU chain and any other non-null action starts the camera chain. Each step reports back to
 * progressHandler, which starts the next step. On the IPU side this goes from GET_IPU_VERSION
 * (only when cached device fields are blank) to GET_VERSION_URL and then downLoadIpuFile. On the
 * camera side it goes from GET_ISC3_URL to downLoadFile. Messages 1000, 1001 and 1002 are
 * rebroadcast under the SERVICEUI_SERVICE action, so receivers must register for that action to
 * see progress and outcome.
 */
package andon.isa.setting;

import andon.common.C;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.L;
import andon.isa.protocol.CloudProtocol;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.Map;

/*
 * 下载文件后台service
 */
public class updateService extends Service {
	private String TAG = "updateService";
	
	public static final String SERVICEUI_SERVICE = "andon.isa.setting";	//统一命名广播消息,用作其他Activity接收下载的返回值	
	/**
	 * Must already be assigned before a non-"ipu" start, since onStart passes this static field
	 * back into DownLoadISC3File.
	 */
	public static CameraInfo cameraInfo ;		//由DownLoadISC3File设置的CameraInfo值
	private static final int GET_IPU_VERSION = 2600;		//获取ipu版本信息	消息值		
	private static final int GET_VERSION_URL = 2601;		//获取下载对应版本url的地址消息
	private static final int GET_ISC3_URL = 2602;		//获取下载ISC3文件
	public static String ipu_type = "ipu" ;	//ipu_type      ipu类型文件下载
	public static String isc3_type = "isc3";	//isc3_type     摄像机类型文件下载
	
	
	/**
	 * Forwarded as the last argument of downLoadIpuFile; camera downloads always pass false
	 * instead.
	 */
	public boolean	istest = true;
	private static final int loadSuccess = 100;
	private static final int loading = 101;
	private static final int loadFail = 102;
	
	@SuppressLint("HandlerLeak")
	public Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cases fall through to super.handleMessage after each break; unknown codes are only
			// passed on.
			switch (msg.what) {
			// 下载成功
			case 1000:
				Log.d(TAG+":progressHandler", "load file successful");
				Intent sIntent = new Intent(SERVICEUI_SERVICE);
				Bundle sBundle = new Bundle();
				sBundle.putString("name",(String) msg.obj);
				sBundle.putString("tag", "success");
				sIntent.putExtras(sBundle);
				updateService.this.sendBroadcast(sIntent);
				break;

			// 正在下载
			case 1001:
				Intent i = new Intent(SERVICEUI_SERVICE);
				Bundle b = new Bundle();
				b.putString("url", "url");
				// Integer math: arg1 350 of arg2 1000 gives 35000/1000 = 35, sent as "35%". The
				// "url" key always carries the literal "url".
				b.putString("handler", msg.arg1 * 100 / msg.arg2 + "%");
				i.putExtras(b);
				updateService.this.sendBroadcast(i);
				Log.d(TAG+":progressHandler", "is on loading"
						+ msg.arg1 * 100 / msg.arg2);
				break;

			// 下载失败
			case 1002:
				Log.d(TAG+":progressHandler", "load file fail");
				Intent fIntent = new Intent(SERVICEUI_SERVICE);
				Bundle fBundle = new Bundle();
				fBundle.putString("tag", "fail");
				fBundle.putString("name", (String)msg.obj);
				fIntent.putExtras(fBundle);
				updateService.this.sendBroadcast(fIntent);
				// Failure also stops the service; success and progress leave it running.
				updateService.this.stopSelf();
				updateService.this.onDestroy();
				break;
				
				
			// 获取ipu_version 参数
			case GET_IPU_VERSION:
				// 下载文件-获取ipu_version 参数
				if (msg.arg1 == 1) {
					Firmware_Update.getNews(GET_VERSION_URL, progressHandler, getApplicationContext(),TAG);
				} else if (msg.arg1 == 4) {
					ErrorCode.onDupLogin(getApplicationContext(), msg.arg2);
				} else if (msg.arg1 == loadFail) {
					Log.e(TAG+"progressHandler", "get ipu version msg.arg1=" + msg.arg1);
				} else {
					Log.e(TAG+"progressHandler", "get ipu version msg.arg2=" + msg.arg2);
				}
				break;
				
				
			// 获取版本对应下载地址
			case GET_VERSION_URL:
				// Proceeds only when arg1 is 100 and the map is non-null; the map supplies
				// "version" and "url".
				if (msg.arg1 == 100) {
					Map<String, String> returnMap = (Map<String, String>) msg.obj;
					if (returnMap != null) {
						String version = returnMap.get("version");
						String url = returnMap.get("url");
						
						// The two branches differ only in the boolean passed.
						if(istest){
							//下载文件
							Firmware_Update.downLoadIpuFile(version,url,progressHandler, 
									updateService.this.getApplicationContext(),true);
						}else{
							//下载文件
							Firmware_Update.downLoadIpuFile(version,url,progressHandler, 
								updateService.this.getApplicationContext(),false);
							
						}
					} else {
						Log.e(TAG+"progressHandler", "get ipu version URL returnMap is null");
					}
				} else {
					Log.e(TAG+"progressHandler", "get ipu version URL msg.arg2=" + msg.arg1);
				}
				break;
				
				case GET_ISC3_URL:
					if (msg.arg1 == 100) {
						Map<String, String> returnMap = (Map<String, String>) msg.obj;
						if (returnMap != null) {
							String version = returnMap.get("version");
							String url = returnMap.get("url");
							
							L.lastVersion = version;
							//下载文件
							Firmware_Update.downLoadFile(version,updateService.cameraInfo.getProductModel(),url,progressHandler, 
									updateService.this.getApplicationContext(),false);
								
						} else {
							Log.e(TAG+"progressHandler", "get ipu version URL returnMap is null");
						}
					} else {
						Log.e(TAG+"progressHandler", "get ipu version URL msg.arg2=" + msg.arg1);
					}
					break;
			}

			super.handleMessage(msg);
		}	
	};
	
	
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not offered; clients use start intents with an action.
		return null;	
	}
	
	@Override
	public void onCreate() {
		Log.d(TAG+":onCreate", "  create updateService");
		super.onCreate();
	}
		
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		Log.d(TAG+":onStart", "  onStart updateService startId=" + startId);
		
		// With a null intent or a null action nothing starts, and super.onStart is skipped.
		if (intent == null) {
			Log.d(TAG, "intent is null !!!!!!!!");
		} else if (intent.getAction() == null) {
			Log.d(TAG, "intent getAction() is null !!!!!!!!");
		} else {
			// Only the exact "ipu" action takes the IPU path; "isc3" and every other action take
			// the camera path.
			if (ipu_type.equals(intent.getAction()))
			{
				DownLoadIpuFile();
			}
			else
			{
				DownLoadISC3File(cameraInfo);
			}	
			super.onStart(intent, startId);
		}	
	}
    
	
	
	
	
	/**
	 * 下载IPU固件文件
	 */
	public void DownLoadIpuFile( ){
		Log.d(TAG + ":onCreate", "  getProductModel=" +C.getCurrentIPU(TAG).getProductModel());
		Log.d(TAG + ":onCreate", "  getHardwareVersion=" + C.getCurrentIPU(TAG).getHardwareVersion());
		Log.d(TAG + ":onCreate", "  getFirmwareVersion=" + C.getCurrentIPU(TAG).getFirmwareVersion());
		Log.d(TAG + ":onCreate", "  getProductNum=" + C.getCurrentIPU(TAG).getProductNum());
		
		//可就近获取数据，如果有错误执行网络获取
		if ( C.getCurrentIPU(TAG).getProductModel().equals("")||C.getCurrentIPU(TAG).getHardwareVersion().equals("")
				||C.getCurrentIPU(TAG).getFirmwareVersion().equals("")||C.getCurrentIPU(TAG).getProductNum().equals(""))//产品型号，不能为空
		{
			// If any of model, hardware version, firmware version or product number is empty,
			// version info is fetched first and answers as GET_IPU_VERSION. Otherwise the cached
			// values suffice and the service goes straight to the address lookup.
			Firmware_Update.getIpuVersionInfo(GET_IPU_VERSION,progressHandler,getApplicationContext(),TAG);
		}
		else
		{
			Firmware_Update.getNews(GET_VERSION_URL, progressHandler, getApplicationContext(),TAG);	
		}
		
    }
	
	public void DownLoadISC3File(CameraInfo cameraInfo){
		// Kept static so the GET_ISC3_URL case can read the product model when the reply arrives.
		updateService.cameraInfo = cameraInfo;
		
		if(C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getApplicationContext(), C.getCurrentUser(TAG).getTels(), 
					C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		// Parameters come from the camera's MAC, firmware version, product number, model and
		// hardware version; this getNews overload answers as GET_ISC3_URL.
		Map<String, String> parameter = C.cloudProtocol.getnewst(cameraInfo.getCameraMAC(),cameraInfo.getFirmwareVersion(),
				cameraInfo.getProductNum(),cameraInfo.getProductModel(),cameraInfo.getHardwareVersion());
		//调用获取版本升级包
		Firmware_Update.getNews(GET_ISC3_URL, progressHandler, parameter,TAG,2);	
	
	}
	
	
	@Override
	public void onDestroy() {
		// Only logs; 1002 also reaches here after stopSelf.
		Log.d(TAG + ":onDestroy:", "退出update服务");
		super.onDestroy();
	}
}
