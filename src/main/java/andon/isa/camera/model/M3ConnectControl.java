/*
 * Keeps one process-wide connection to one camera and shows its frames in an ImageView.
 * connectCamera starts the LAN search; the handler receives the result, builds a URL with
 * getCameraUrl and starts the stream, then shows each frame and counts it. The MAC is fixed when
 * the single instance is made; getInstence returns that instance for any later MAC until
 * disconnectCamera clears the static.
 */
package andon.isa.camera.model;

import andon.common.Log;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class M3ConnectControl {
	public static M3ConnectControl m3ConnectControl;
	private String TAG = "M3ConnectControl ";
	private String mac = "";
	private Boolean isLanNetwork = false;	//摄像头网络状态 true 内网 false 外网
	public ImageView img_Display;
	private boolean isTimeOut = false;	//连接摄像头超时
	private int timeOutInverval = 30000;	//连接摄像头超时 time out Interval
	private int disconnectCount = 0;	//检测断开计数
	private int disconnectInterval = 10000;	//检测断开间隔(单位：毫秒)
	private final int CAMERA_DISCONNECT = 100;
	private M3CameraProcess m3CameraPro;
	private CameraInfo camInfo;
	private M3ConnectControl(String mac){
		this.mac = mac;
		this.img_Display = img_Display;
		// The handler field initializer runs before this body, so the handler passed here is
		// already built.
		m3CameraPro = new M3CameraProcess(handler);
		camInfo = L.cameraList.get(mac);
	}
	public void setImg_Display(ImageView image_view){
		this.img_Display = image_view;
	}
	protected static M3ConnectControl getInstence(String mac){
		if(m3ConnectControl == null){
			m3ConnectControl = new M3ConnectControl(mac);
		}
		return m3ConnectControl;
	}
	
	protected void connectCamera(){
		disconnectCount = 0;
		isTimeOut = false;
		m3CameraPro.isInLanNetworkStatus(mac);
		
		// After 30 s the task only logs, and only if no frame has arrived by then; it cancels its
		// own timer.
		final Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			
			public void run() {
				
				if(!isTimeOut){
					Log.d(TAG, "connectCamera:---------------->connect time out");
				}
				timer.cancel();
			}
		};
		
		timer.schedule(timerTask, timeOutInverval);
	}
	
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == m3CameraPro.RETURE_CAMERA_NETWORK){
				if(msg.arg1 == 0){
					isLanNetwork = true;
				}
				// arg1 0 (found on the LAN) selects the camera's IP, anything else its DNS name;
				// see getCameraUrl.
				String url = getCameraUrl(msg.arg1);
				if(url != null && !url.equals("")){
					m3CameraPro.connectCamera(url);
				}
			}
			if(msg.what == m3CameraPro.RETURE_CAMERA_IMAGE){
				if(!isTimeOut){
					isTimeOut = true;
				}

				if (img_Display != null) {
					img_Display.setImageBitmap((Bitmap)msg.obj);
				}
				// Counted so the disconnect check can tell whether any frame came in since its
				// last tick.
				disconnectCount++;
			}
			if(msg.what == CAMERA_DISCONNECT){
				Log.d(TAG, "handler:CAMERA_DISCONNECT detection");
			}
			return false;
		}
	});

	private void disconnectDetection(){
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask()
		{
			
			@Override
			public void run()
			{
				// Every 10 s, no frames since the previous tick posts CAMERA_DISCONNECT; otherwise
				// the count is zeroed for the next period.
				if(disconnectCount == 0)
					handler.sendEmptyMessage(CAMERA_DISCONNECT);
				else disconnectCount = 0;
			}
		};
		timer.schedule(timerTask,disconnectInterval,disconnectInterval);
	}
	
	private void reconnect(){
		
	}
	
	protected String getCameraUrl(int type){
		String url;
		// 根据地址类型，生成访问流的地址
		if (type == 0) { // 内网
			url = L.getCameraConnectUrl(
					camInfo.getCameraIP(),
					camInfo.getCameraPort() + "",
					camInfo.getCameraUserName(),
					camInfo.getCameraUserPWD(), "", "");
		} else { // 外网
			url = L.getCameraConnectUrl(
					camInfo.getCameraDNS(),
					camInfo.getCameraPort() + "",
					camInfo.getCameraUserName(),
					camInfo.getCameraUserPWD(), "", "");
		}
		Log.i(TAG, "getCameraUrl");

		return url;
	}
	
	protected void disconnectCamera(){
		m3CameraPro.stopConnectCamera();
		m3ConnectControl = null;
	}
	
}
