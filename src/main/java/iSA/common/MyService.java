package iSA.common;

import andon.common.C;
import andon.common.Log;
import andon.viewcontrol.Backgroundservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import iSA.MQTT.MQTTControl;

/**
 * this class is used for monitor the phone network status when the network changed this class will be used
 */
public class MyService extends Service {
	/** this static value can be used to start this service */
	public static final String ACTION = "com.lql.service.ServiceDemo";
	/** the class name */
	private static final String TAG = "NetworkMonitorService";
	public static boolean getDataRecive = false;
	/** the receiver */
	Myreceiver mNetworkStateReceiver;
	/**
	 * Returning null means no binder is handed out, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.v(TAG+":onBind", "onBind");
		return null;
	}
	@Override
	public void onCreate() {
		Log.e(TAG+":onCreate", "onCreate");
	    mNetworkStateReceiver = new Myreceiver();	
		IntentFilter filter = new IntentFilter();	 
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetworkStateReceiver, filter);
		super.onCreate();

	}
	public final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
	@Override
	public void onStart(Intent intent, int startId) {
		Log.v(TAG+":onStart", "onStart");
		super.onStart(intent, startId);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v(TAG+":onStartCommand", "onStartCommand");
		 return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onDestroy() {		
		// This pairs with the registration in onCreate, so the service holds the receiver only
		// while it lives. Unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		unregisterReceiver(mNetworkStateReceiver);
		super.onDestroy();
	}

	public void getData() {
	 }
	private  String Register(){
		return "";
	}
	/** save the register id */
	public void SaveRegisteID(String Regisid){
		// The preference file and the key share the name REG_KEY. commit writes synchronously on
		// the calling thread, and its result is ignored.
		SharedPreferences sharedPrefrences= getSharedPreferences("REG_KEY", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefrences.edit();
		editor.putString("REG_KEY", Regisid);
		editor.commit();
	}
	/** read regsiterId */
	public String ReadRegisteID(){
		SharedPreferences sharedPrefrences= getSharedPreferences("REG_KEY", Context.MODE_PRIVATE);
		// An id that was never saved reads back as an empty string, not null.
		return sharedPrefrences.getString("REG_KEY", "");

	}
	/** receiver this class will be responsible for all phone network status changed */
	class Myreceiver extends BroadcastReceiver {
		/** tag used for logging */
		String TAG="NetworkMonitorBroadcastReciver";
		/**
		 * When phone network status has changed this method be called
		 * First check is network can access if the network can access 
		 * we check whether the phone uses WiFi or GPRS and update the flags,
		 * then stop or restart the MQTT service depending on connectivity
		 */
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			try{
				boolean netSataus=false;

				ConnectivityManager cm = (ConnectivityManager) MyService.this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				
				if(cm.getActiveNetworkInfo()!=null){
					netSataus=cm.getActiveNetworkInfo().isAvailable()	;
				}	
				Log.e(TAG + ":onReceive", "get net work status");
				if(cm.getActiveNetworkInfo()==null){
					C.wifiOpen = false;
					C.gprsOpen = false;
				}
				NetworkInfo result1 = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo.State state= null;
                state=result1.getState();
                
				// Wi-Fi counts as open only when its network is CONNECTED and an active network
				// exists and is available.
				if (NetworkInfo.State.CONNECTED == state&& netSataus) {
					C.wifiOpen=true;
					Log.d (TAG, "in myservice wifi is open="+C.wifiOpen);
		             // A failure while reading the connection details is only logged, and wifiOpen
		             // stays true.
		             try {
		            	 WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE); 
		 		         WifiInfo wifiInfo = wifiManager.getConnectionInfo(); 
		 		         Log.e("wifiInfo",wifiInfo.toString());
		 		         Log.e("SSID",wifiInfo.getSSID());
		 		        
		 		         
		 		    } catch (Exception e) {
					  Log.d (TAG, "wifi info err="+e.toString());
		   		}

					boolean b=C.isRegService;
				} else {
					C.wifiOpen = false;
					Log.d (TAG, "in myservice1 wifi is open="+C.wifiOpen);
				}	
				// Network type 0 is ConnectivityManager.TYPE_MOBILE.
				if(cm.getNetworkInfo(0).getState()!=null){
					state = cm.getNetworkInfo(0).getState();
					if (NetworkInfo.State.CONNECTED == state){
						C.gprsOpen = true;
						Log.d (TAG, "in myservice2 "+C.gprsOpen);
						
						boolean b=C.isRegService;
					}
					else 
						C.gprsOpen = false;
				}
				else{
					C.wifiOpen= false;	
					Log.d (TAG, "in myservice3 "+C.wifiOpen);
				}	

				}catch(Exception ex){
				ex.printStackTrace();
				Log.d (TAG, "exception ----"+ex.toString());
			}
			// This block has its own try so that a failure while updating the flags above still
			// lets MQTT be stopped or restarted.
			try{
				boolean mConnectivityChanged=false;
				NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				// The extra describes the network this broadcast is about. The phone counts as
				// connected while that network or the currently active network is connected.
				NetworkInfo activeInfo = ((ConnectivityManager) MyService.this
						.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				mConnectivityChanged = (info != null && info.isConnected())
						|| (activeInfo != null && activeInfo.isConnected());
						
				Log.e(TAG + " fx mConnectivityChanged", "Connectivity changed: connected="+ mConnectivityChanged);
				
				if(!mConnectivityChanged)
				{

					// The flags are cleared before the MQTT service is stopped. mqttControl may
					// still be unset, which is why it is null-checked.
					Backgroundservice.setStopgetData(false,TAG);
					MQTTControl.setConnected(false);
					if(C.mqttControl!=null)
					{
						
						C.mqttControl.stopService();
					}

				}
				else
				{
					if(mConnectivityChanged)
					{
						if(C.mqttControl!=null)
						{
							
							
							C.mqttControl.restarService();
						}
					}
				}
				
			
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}	
	};

}
