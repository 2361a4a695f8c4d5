/*
 * Runs the launch screen: on a fresh start it sets up logging, the database, USB camera hooks, a
 * background service, push registration and shared phone identity, then shows a splash layout and,
 * after 500 ms, opens either the camera update screen or the login screen. A copy started with
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT closes at once, and onCreate and onDestroy both test that flag so
 * only the copy that did the setup tears it down. Several static fields (servicein, lock, wifi,
 * the flags) are read by other classes. Back cancels the pending timer before finishing, so toNext
 * never runs after exit.
 */
package iSA.common;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.CommonMethod;
import andon.common.CommonUtilities;
import andon.common.ControlActivity;
import andon.common.Log;
import andon.common.RuntimeEnvironment;
import andon.common.XMLContentHandler;
import andon.http.HttpModel;
import andon.isa.camera.act.Camera_Update;
import andon.isa.camera.model.L;
import andon.isa.database.DataBaseClass;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.fragment.Fragment_3_0_Control;
import andon.isa.newpanel.Panel_1_0_Login;
import andon.isa.protocol.CloudProtocol;
import andon.show.demon.model.ShowModelCommon;
import andon.tcp.TCPModel;
import andon.usb.USBConnectCamera;
import andon.viewcontrol.Backgroundservice;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import iSA.MiPush.MIPushMessageRequest;

import java.io.InputStream;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;

public class MainActivity extends ControlActivity {

	private static String TAG = "MainActivity";
	public static boolean isAppDemon = false;
	public TextView start_tv_version;
	private TextView tv_TestVersion;
	public  static boolean  isStart = true;
	boolean firstLogin = false;
	public boolean isGuidance=false;
	public static boolean isTest = false;
	public static boolean  haveData =true;
	
	public static Intent servicein;
	public static WifiManager.MulticastLock lock;   
    public static WifiManager wifi;
    
/********************************************* new style **********************************************/
	private Timer timer;
	/**
	 * Runs once on the Timer's own thread, 500 ms after initUI schedules it; a TimerTask cannot be
	 * scheduled twice, so initUI must run only once per instance.
	 */
	TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			toNext();
		}
	};

	private RelativeLayout rl_style_0;
	
	public ImageView img,bt;
/********************************************* new style **********************************************/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The flag means the task already existed and was brought forward, so this extra copy
		// finishes without any setup.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {     
			finish();	                    
		} else {
			setContentView(R.layout.start);
			isGuidance=false;
			isStart = true;
			CommonUtilities.APPLICATION_CONTEXT = this.getApplicationContext();
			
			// putAndRemove from ControlActivity receives this activity before the other setup
			// runs.
			this.putAndRemove(this);
			tv_TestVersion=(TextView) findViewById(R.id.start_tv_version);
			tv_TestVersion.setText(R.string.appsVersion);
			Log.cleanLog();
			Log.getInstance(this.getApplication());
			Log.setUserInfo("iSmartAlarm  " + this.getString(R.string.appsVersion));
			Log.d(TAG+":onCreate", "ISA "+this.getString(R.string.appsVersionForTest));
			Log.d("TimeZone===",""+TimeZone.getTimeZone("GMT"));
			
			java.util.Locale locale = getResources().getConfiguration().locale;
			String lan = locale.getLanguage().toString();
			Log.d("Language===",lan);

			C.deleteFiles(C.firmwareFilePath+"/crashLog.zip");
			C.getCodeArray(this);
			DataBaseClass dbc = new DataBaseClass(this.getApplicationContext());
			dbc.dbCreate();
			USBConnectCamera.getUsbConnectCameraInstance()
					.createUsbAccessoryModle(this.getApplicationContext());
			USBConnectCamera.getUsbConnectCameraInstance()
					.registerUsbAccessoryBroadcast();
			
			ActivityManager myManager=(ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);  
	        // Only the first 30 running services are returned, so a MyService beyond that cap
	        // counts as not running and would be started again.
	        List<ActivityManager.RunningServiceInfo> mServiceList  = myManager.getRunningServices(30);
			boolean controlstate=MusicServiceIsStart(mServiceList,"iSA.common.MyService");
			getServiceClassName(mServiceList);
			if (! controlstate) 
			{	servicein = new Intent(this, MyService.class);
				startService(servicein);
			}
			RuntimeEnvironment.startEvnSer(this);
			
			CloudProtocol.setPhoneMac(this);
			try {
				if (HttpModel.getHttpModelInstance() != null) {
					HttpModel.getHttpModelInstance().cancelAllRequest();
				}
			} catch (Exception e) {
				Log.e(TAG, "httpmodel cancelAllRequest err=" + e.toString());
			}
			byte[] mac4Byte=new byte[4];
			// Copies the last four bytes of the phone MAC string, e.g. a 12-character value gives
			// its characters 8 to 11; a value shorter than four characters throws here and stops
			// onCreate.
			System.arraycopy(CloudProtocol.phoneMac.getBytes(), CloudProtocol.phoneMac.length()-4, mac4Byte,0, 4);
			// ByteOperator packs the four bytes into one int for camConnectUserName.
			L.camConnectUserName=ByteOperator.byteArray4intL(mac4Byte);
			CommonMethod.getloc(this);		//get own location
	
			initData();
			startGCM();
			MIPushMessageRequest.registerPush(this);
			// True when the key has never been written, as on a first install.
			firstLogin = SharePreferenceOperator.getBooleanValue(getActivity(), PreferenceKey.isFirstInstall, true);
	 	
			try{
				wifi=(WifiManager) this.getSystemService(Context.WIFI_SERVICE);	
				// The multicast lock is only created here, not acquired.
				lock = wifi.createMulticastLock("test wifi");
			} catch (Exception e) {
				Log.d(TAG, "init wifimanager exception="+e.toString());
				e.printStackTrace();
			}
			// The stored version defaults to the current C value, and an empty stored string
			// leaves C.term_condition_version as it was.
			String term_condition_version=SharePreferenceOperator.getStringValue(this, PreferenceKey.term_Conditions_version, C.term_condition_version);
			if(!term_condition_version.equals(""))
				C.term_condition_version=term_condition_version;
			// Runs CommonMethod.copystatment off the UI thread so startup is not blocked.
			new Thread(new copyRunnable(MainActivity.this)).start();
			initUI();
		}
	}
	/**
	 * The parse's errors are printed and swallowed, so initISC3List still runs after a failed or
	 * partial parse.
	 */
	public void parserXML()	{
		try{
			//（1）得到解析工厂  
	        SAXParserFactory factory = SAXParserFactory.newInstance();  
	        // XMLContentHandler matches on localName, which a parser fills only with namespaces on.
	        factory.setNamespaceAware(true);
	        //（2）获取解析器  
	        SAXParser parser = factory.newSAXParser();  
	        //3.创建读取器  
	        XMLReader reader = parser.getXMLReader();  
	        //4，设置读取器的 事件处理器  
	        XMLContentHandler handler = new XMLContentHandler();   
	        //5.将事件处理器  设置个读取器  
	        reader.setContentHandler(handler);  
	        //（3）读取xml的文档  
	        InputStream is = this.getAssets().open("ipusensordata.xml");  
	        //6. 解析xml文档
	        parser.parse(is, handler);  
		}catch (Exception e) {
			e.printStackTrace();
		}

		ShowModelCommon.initISC3List();
	
}

/**
 * Any exception, such as checkDevice or checkManifest rejecting the device or manifest, is logged,
 * and startup goes on without GCM.
 */
private void startGCM() {
	Log.v(TAG,"enter startGCM "+GCMRegistrar.isRegistered(this));
	try{
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		Log.v(TAG,"gcm reg  "+GCMRegistrar.isRegistered(this)+"     "+GCMRegistrar.getRegistrationId(this));
	}catch (Exception e) {
		Log.i(TAG+"startGCM exception"," "+e.getMessage());
	}
}
	
	/**
	 * Fills the country and IPU version lists held in C.
	 */
	private void initData() {
		
		C.setCountryList();
		C.setIpuVersionList();
		
	}

	@SuppressLint("NewApi")
	private void initUI() {
		haveData = true;
		img = (ImageView) findViewById(R.id.backgroud);
		img.setVisibility(View.GONE);
		start_tv_version=(TextView) findViewById(R.id.start_tv_version);
		
/******************************* new style ************************************/
		rl_style_0 = (RelativeLayout) findViewById(R.id.rl_style_0);
		bt = (ImageView) findViewById(R.id.backgroud_bt);
		
		rl_style_0.setVisibility(View.VISIBLE);
		timer = new Timer();
		// Delays the move to the next screen by 500 ms so the splash layout shows first.
		timer.schedule(timerTask, 500);
/******************************* new style ************************************/
	}
	
	private void toNext(){
		
		// isAppDemon picks Camera_Update; otherwise the login panel opens.
		if(isAppDemon){
			Intent intent = new Intent(this, Camera_Update.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(this, Panel_1_0_Login.class);  
			startActivity(intent);
		}
		
		
	}
	
/********************************************* new style end **********************************************/
	@Override
	protected void onDestroy() {
		Log.d(TAG,"in ondestroy");
		// A copy that closed at once in onCreate set nothing up, so it tears nothing down.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			super.onDestroy();
			return;
		}
		// Each shutdown step has its own try block so a failure in one still lets the later ones
		// run.
		try {
			if (servicein != null) {
				Log.d(TAG,"mainActivity  onDestroy stop servicein");
				stopService(servicein);
			}
		} catch (Exception e) {
			Log.d(TAG,"mainActivity  onDestroy");
			e.printStackTrace();
		}
		try {
			if (Fragment_3_0_Control.backgroudIntent != null) {
				stopService(Fragment_3_0_Control.backgroudIntent);
			}
		} catch (Exception e) {
			Log.d(TAG,"fragment10_1  onDestroy");
			e.printStackTrace();
		}
		
		CommonMethod.unRegisterMsgReceiver(this);
		try {			
			// Closes every TCP socket held by the shared TCPModel.
			TCPModel.getTcpModelInstance().closeAllTcpSocket();
		} catch (Exception e) {
			Log.e(TAG, "close allTcp socket err=" + e.toString());
		}
		// Sets the Backgroundservice stop flag to true, passing this class's tag.
		Backgroundservice.setStopgetData(true,TAG);
		
		try {
			if (C.mqttControl != null) {
				C.mqttControl.stopService();
			}
		} catch (Exception e) {
			Log.e(TAG, "stop mqtt service err=" + e.toString());
		}
		super.onDestroy();
	}

	

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Cancelling the timer first keeps toNext from opening a screen after this one has
		// finished.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按返回键
			if (timer != null)
				timer.cancel();
			finish();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	 // register id to SharePerfrence
	  public void SaveRegisteID(String inID){
		   // Mode 0 is private to this app; commit writes synchronously and returns once the value
		   // is stored.
		   SharedPreferences sharedPrefrences = getSharedPreferences("REG_KEY",0);  
	       SharedPreferences.Editor editor = sharedPrefrences.edit();  
	       editor.putString("REG_KEY",inID);  
	       editor.commit(); 
	   }
	  
	  /**
	   * Reads the same file and key as SaveRegisteID and gives an empty string if nothing was
	   * saved.
	   */
	  public String ReadRegisteID(){
		  SharedPreferences sharedPrefrences = getSharedPreferences("REG_KEY",0);
		  return sharedPrefrences.getString("REG_KEY", "");
     }
	  /**
	   * Compares the full class name of each running service; an empty list gives false.
	   */
	  public boolean MusicServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList,String service) {
	        for(int i=0;i<mServiceList.size();i++){
	            if(service.equals(mServiceList.get(i).service.getClassName())){
	                return true;
	            }
	        }
	        return false;
	    } 
	  
	  /**
	   * Joins each service class name followed by a space and newline; an empty list gives an
	   * empty string.
	   */
	  public static String getServiceClassName(List<ActivityManager.RunningServiceInfo> mServiceList){
	     String str = "";
	     for(int i=0;i<mServiceList.size();i++){
	    	 str += mServiceList.get(i).service.getClassName() + " \n";
	     	}
	     return str;
	  }
	
	public String macAddress=null; 

	/**
	 * The context passed in is kept and handed to copystatment when the thread runs.
	 */
	class copyRunnable implements Runnable
	{
		public Context context;
		public copyRunnable(Context mycontext) {
			context=mycontext;
		}
		@Override
		public void run() {
		CommonMethod.copystatment(context);
		}	
	}
}
