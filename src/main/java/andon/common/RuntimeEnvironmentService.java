/*
 * Watches the device in the background and reports each change as a Message on C.msgQueue, using
 * what codes 701 for battery level, 702 for network type, 703 for low storage and 704 for call
 * state. onCreate builds that queue first, then registers the call-state listener and the
 * connectivity and battery receivers, starts a one-minute storage timer and binds ProgramService.
 * Every callback depends on the queue already existing. The storage check runs on the Timer's own
 * thread rather than the main thread. The service hands out no binder, so it is started, not
 * bound.
 */
package andon.common;

import andon.http.HttpModel;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Timer;
import java.util.TimerTask;

public class RuntimeEnvironmentService extends Service {
	private String TAG="RuntimeEnvironmentService ";
	
	/*监听电池电量的变化*/
	private BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
        	//level  当前电量值   scale  电池最大值
            int rawlevel = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            int status = intent.getIntExtra("status", 0);
            int level = -1;  //电量百分比
            if (rawlevel >= 0 && scale > 0) {
                // Integer percentage: for example, rawlevel 45 out of scale 50 gives 4500 / 50 =
                // 90.
                level = (rawlevel * 100) / scale;
            }
            // Level is reported only while not charging; a missing status defaults to 0, which is
            // not the charging value, so it is reported too.
            if (status != BatteryManager.BATTERY_STATUS_CHARGING) //充电状态
            {
                // The check lets -1 through, so an unreadable level is still sent as arg1 -1.
                if(level<=100){   //0--100
                	Message msg=new Message();
                    msg.what=701;
                    msg.arg1=level;
                    C.msgQueue.sendMessage(msg);
                }
            }
        }
    };
    
    /*监听电话状态的改变*/	
    PhoneStateListener listener  = new  PhoneStateListener(){
		public void onCallStateChanged(int state,String incomingNumber)
		{
			super.onCallStateChanged(state, incomingNumber);
			// Each state becomes a 704 message whose arg1 is 2 for idle, 0 for ringing and 1 for
			// off-hook; only ringing carries the caller number in obj.
			switch(state)
			{
				case TelephonyManager.CALL_STATE_IDLE: 
					Message msg1=new Message();
					msg1.what=704;  //电话状态
	            	msg1.arg1=2;    //空闲
					C.msgQueue.sendMessage(msg1); 
					Log.d(TAG+"onCallStateChanged", "CALL_STATE_IDLE:\ufffd\u04b6\ufffd");
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					Message msg2=new Message();
					msg2.what=704;  //电话状态
					msg2.arg1=0;    //振铃
					msg2.obj=incomingNumber;
					C.msgQueue.sendMessage(msg2); 
					Log.d(TAG+"onCallStateChanged", "CALL_STATE_RINGING:\ufffd\ufffd\ufffd\ufffd:\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"+incomingNumber);
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					Message msg3=new Message();
					msg3.what=704;  //电话状态
					msg3.arg1=1;    //摘机
					C.msgQueue.sendMessage(msg3); 
					Log.d(TAG+"onCallStateChanged", "CALL_STATE_OFFHOOK:\ufffd\ufffd\ufffd\ufffd");
					break;
				default:
					break;
			}  
		}
    };
    
    /*监听网络状态的改变*/
    Myreceiver mNetworkStateReceiver;
    
	/**
	 * Returns no binder, so clients can start this service but cannot bind to it.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	
	@Override
	public void onCreate() {
		// This must come first: each listener and receiver registered below can fire as soon as it
		// is registered, and each one sends to this queue.
		C.msgQueue=new MsgQueue(this.getApplicationContext());
		
		//声音相关
		PlayAlertSound.getPlayAlertSountInstance(this.getApplicationContext());
		
		//电话状态监听
		TelephonyManager tm = (TelephonyManager) this.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		
		//网络状态监听
		mNetworkStateReceiver = new Myreceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		this.registerReceiver(mNetworkStateReceiver, filter);
		
		//手机电量监听
		IntentFilter batteryChangedReceiverFilter = new IntentFilter();
        batteryChangedReceiverFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        this.registerReceiver(batteryLevelReceiver, batteryChangedReceiverFilter);
		
        
        //手机存储
        startTimerTask();
        
        startAppService();
		super.onCreate();
		Log.d(TAG+"onCreate", "end!");
	}
	
	

	
	ServiceConnection conn; //定义ServiceConnection用于建立服务间连接
	/**
	 * Binds ProgramService with BIND_AUTO_CREATE so it is created if it is not already running.
	 * The connection is kept in conn; on disconnect, besides logging, all pending HTTP requests
	 * are cancelled through HttpModel.
	 */
	private void startAppService() {
		//定义ServiceConnection用于建立服务连接
		conn = new ServiceConnection() {

			//当绑定上service被调用
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.i(TAG+"startAppService", "Service bound success========>");
			}

			//当service断开时被调用
			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.i(TAG+"startAppService", "Service unbound");
				HttpModel.getHttpModelInstance().cancelAllRequest();//取消http请求
			}
		};
		//启动和绑定服务
		Intent serIntent=new Intent(this,ProgramService.class);
		bindService(serIntent, conn, Context.BIND_AUTO_CREATE);
	}
	
	
	
	@Override
	public void onStart(Intent intent, int startId) {
		Log.d(TAG+"onStart", "end!");
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG+"onDestroy", "end!");
		super.onDestroy();
	}
	
	
	class Myreceiver extends BroadcastReceiver {
		String TAG="NetworkMonitorBroadcastReciver ";
		@Override
		public void onReceive(Context context, Intent intent) {

			// Sends one 702 message. arg1 is 0 with no active network or no mobile state, 1 when
			// Wi-Fi is connected and the active network is available, 2 when mobile is connected,
			// and 3 when mobile exists but is not connected. Any exception is logged and no
			// message is sent.
			try {
				boolean netSataus = false;

				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

				if (cm.getActiveNetworkInfo() != null)
					netSataus = cm.getActiveNetworkInfo().isAvailable();
				if (cm.getActiveNetworkInfo() == null) {
					Log.d(TAG+"onReceive", " \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
					
					Message msg=new Message();
					msg.what=702;
					msg.arg1=0;
					C.msgQueue.sendMessage(msg);
					
				} else {
					// Wi-Fi takes priority: mobile is examined only when Wi-Fi is not connected or
					// the active network is not available.
					NetworkInfo.State wifiState = cm.getNetworkInfo(
							ConnectivityManager.TYPE_WIFI).getState();

					if (NetworkInfo.State.CONNECTED == wifiState && netSataus) {
						Log.d(TAG+"onReceive", " WIFI2 true");
						
						Message msg=new Message();
						msg.what=702;
						msg.arg1=1;  //网络状态   0--无   1--wifi
						C.msgQueue.sendMessage(msg);
						
					} else {
						if (cm.getNetworkInfo(
								ConnectivityManager.TYPE_MOBILE).getState() != null) {
							NetworkInfo.State p3State = cm.getNetworkInfo(
									ConnectivityManager.TYPE_MOBILE).getState();
							if (NetworkInfo.State.CONNECTED == p3State) {
								Log.d(TAG+"onReceive", " GPRS1 true");
								
								Message msg=new Message();
								msg.what=702;
								msg.arg1=2;
								C.msgQueue.sendMessage(msg);
							} else {
								Log.d(TAG+"onReceive", " GPRS1 false");
								
								Message msg=new Message();
								msg.what=702;
								msg.arg1=3;
								C.msgQueue.sendMessage(msg);
							}
						} else {
							Log.d(TAG+"onReceive", " \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd1");
							
							Message msg=new Message();
							msg.what=702;
							msg.arg1=0;
							C.msgQueue.sendMessage(msg);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "exception ----" + e.toString());
			}
		}
	}
	
	
	 public void startTimerTask(){
		 Timer timer = new Timer();
	     TimerTask timerTask = new TimerTask() {
	            @Override
	            public void run() {
	            	timerTaskWork();
	            }};
	     // Delays are in milliseconds, so the first check runs after 60000 ms and then every 60000
	     // ms.
	     timer.schedule(timerTask,1*60*1000,1*60*1000); //1分钟后执行，每1分钟执行1次
	}
	 
	 private void timerTaskWork(){
		 long availableSpare=getStorageVolume();
		 // Alerts only when free space is under 20 MB, sending the MB figure as arg1; 20 MB or
		 // more sends nothing.
		 if (20>availableSpare){
			 Message msg=new Message();
			 msg.what=703;
			 msg.arg1=(int)availableSpare;
			 C.msgQueue.sendMessage(msg);
		 }
	 }
	
	
	 @SuppressWarnings("deprecation")
	private long getStorageVolume(){
		 String path = null;
		 // "mounted" is the external-storage mounted state, so a mounted card is measured;
		 // otherwise the internal data partition is used.
		 if (Environment.getExternalStorageState()
					.equals("mounted")) { //优先sdcard
			path = Environment.getExternalStorageDirectory()
					.getPath();
		 } else {
			path = Environment.getDataDirectory()
						.getPath(); //手机存储
		 }
		 StatFs statFs = new StatFs(path);
		 // These int-returning StatFs getters are deprecated, hence the suppression; storing them
		 // in longs makes the multiplication below 64-bit.
		 long blockSize = statFs.getBlockSize();
		 long blocks = statFs.getAvailableBlocks();
		 // Converts bytes to whole MB by truncating division; for example, 4096-byte blocks × 2560
		 // free = 10485760 bytes, which gives 10.
		 return (blockSize * blocks/(1024*1024));
	}
	 
}
