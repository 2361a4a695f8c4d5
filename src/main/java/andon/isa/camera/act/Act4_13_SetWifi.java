/*
 * Drives the Wi-Fi setup of the current camera. A background thread first configures the camera
 * and posts a vortex setting to a cloud service, then lists the networks the camera reports plus
 * one extra final row. Tapping a row either hands off to another setup activity or, after an
 * optional password dialog, runs a second background job that sets the Wi-Fi, gives the camera new
 * credentials, registers it in the cloud and reboots it. Background work reports back only through
 * searchHandler, keyed on msg.arg1, so view changes happen on the main thread. The flags
 * isLeavePage and isBackUnable drop late results once the user has left and block the back key
 * during the final timed wait, which ends by opening the live monitor.
 */
package andon.isa.camera.act;

import andon.common.C;
import andon.common.ControlActivity;
import andon.common.Log;
import andon.isa.camera.model.CameraApi;
import andon.isa.camera.model.HttpClient;
import andon.isa.camera.model.L;
import andon.isa.database.Camera;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Act4_13_SetWifi extends ControlActivity{
	private static final String TAG = "Act4_13_SetWifi  ";
	/**
	 * Result code for a failed step in addCameraRunnable. Like the private codes below, it travels
	 * in msg.arg1, so every code must differ from the others for searchHandler's if-chain to pick
	 * the right branch.
	 */
	public static int SET_WIFI_FAILED = 0x191;
	/**
	 * One inner list per row: index 0 is the text shown, index 1 the security flag that cellEvent
	 * branches on. Filled on the search thread and read by the adapter only after
	 * RETURN_WIFI_VALUE arrives.
	 */
	private ArrayList<ArrayList<String>> ssidListData;
	private ListView lv_SSID;
	private CloudProtocol cPro;
	/**
	 * Drawable ids stepped through by waitRunnable; the list size sets how long the wait lasts.
	 */
	private ArrayList<Integer> linetypeWaitImageID; 
	private Button btn_back,btn_done;
	private TextView tv_back;
	private RelativeLayout act4_13_layout;
	private TextView tv_3, tv_guide_icamera,tv_guide_network,tv_guide_power,tv_guide_title,txt_title, txt_pormpt;
	/**
	 * Codes placed in msg.arg1; searchHandler never reads msg.what.
	 */
	private int WAIT_IMAGE_SET = 0x136,WAIT_IMAGE_END = 0x137,RETURN_WIFI_VALUE=0x6E,
			RETURN_WIFI_VALUE_FAILED=0x6F,WAIT_IMAGE_BEGIN = 0x138;
	private PopupWindow pop;
	private RelativeLayout rela2;
	private ImageButton  img_wait;
	final  private static int ID_WAIT_PORMPT = 1;
	/**
	 * Credentials made in setCameraVortexAndUPNP before the list can appear.
	 * setCameraPortAndUserInfoAndAddCloud later pushes them to the camera and the cloud, and
	 * cellEvent copies them into L for the next activities.
	 */
	private String newCameraUser,newCameraPwd;
	/**
	 * The chosen network, set on the main thread in cellEvent right before addCameraRunnable
	 * starts and reads it; PASSWORD is empty for open networks.
	 */
	private String SSID,PASSWORD,SECURITY;
	/**
	 * Parser whose resultValue is read right after Common() returns, so it is used by one request
	 * at a time.
	 */
	private CloudMsgRetrun cMsgReturn = new CloudMsgRetrun();
	private int screenWidth;
	private int screenHeight;
	/**
	 * isLeavePage makes searchHandler ignore messages and addCameraRunnable return early once the
	 * user has left; isBackUnable makes the back key do nothing during the final wait.
	 */
	private boolean isLeavePage = false,isBackUnable = false;
	/**
	 * Pixels per dp, used to scale computed pixel text sizes down before setTextSize.
	 */
	private float density;
	/**
	 * Builds the screen, loads the wait images and creates cPro with the current user's
	 * credentials, then starts the search thread. cPro must exist before the thread starts because
	 * setCameraVortexAndUPNP uses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.act4_13_set_wifi);
		super.onCreate(savedInstanceState);
		putAndRemove(this);
		initUI();
		initUIEvent();
		// 0500 is an octal literal, so this pauses the main thread for 320 ms.
		SystemClock.sleep(0500);
		linetypeWaitImageID = L.getLineTypeWaitImageID();
		cPro = new CloudProtocol(this, C.getCurrentUser(TAG).getTels(),
				C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		// The progress bar stays up until searchHandler gets RETURN_WIFI_VALUE or a failure code.
		showProgress();
		new Thread(runnable).start();
		
	}

	/**
	 * Caches screen size and density for the guide popup layout, finds the views, and builds the
	 * prompt text and wait image in code; these two are attached to rela2 only on
	 * WAIT_IMAGE_BEGIN.
	 */
	private void initUI()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);	
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;	
		lv_SSID = (ListView)findViewById(R.id.act4_13_setcamera_guid_lv);
		btn_back = (Button)findViewById(R.id.act4_13_setcamera_guid_back);
		tv_back = (TextView)findViewById(R.id.sact4_13_setcamera_tv_back);
		rela2 = (RelativeLayout)findViewById(R.id.act4_13_setcamera_guid_relat2);
		act4_13_layout = (RelativeLayout)findViewById(R.id.Act4_13_SetWifi);
		txt_pormpt = new TextView(this);
		Log.d(TAG + ":initUI", "Please unplug the network cable and wait until you can live view. Your iCamera Wi-Fi setting is completed.");
		txt_title = (TextView)findViewById(R.id.act4_13_setcamera_guid_title);
		txt_title.setText(getResources().getString(R.string.cameraset_searching_WIFI));
		txt_pormpt.setTextSize(19);
		txt_pormpt.setTextColor(Color.parseColor("#000000"));
		txt_pormpt.setId(ID_WAIT_PORMPT);
		img_wait = new ImageButton(this);
		img_wait.setBackgroundResource(R.drawable.wait13);
	}
	/**
	 * Both back controls leave the same way. isLeavePage is set first so that late background
	 * results are dropped, then the prompt fragment is opened and this activity finishes.
	 */
	private void initUIEvent()
	{
		btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.d(TAG, "btn_back onclick");
				isLeavePage = true;
				FragmentFactory.ActToFragment(Act4_13_SetWifi.this,3,"fragment4_10a_scaleph_install_prompt");
				finish();
			}
		});
		
		tv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.d(TAG, "tv_back onclick");
				isLeavePage = true;
				FragmentFactory.ActToFragment(Act4_13_SetWifi.this,3,"fragment4_10a_scaleph_install_prompt");
				finish();
			}
		});
	}
	
	/**
	 * Back is always consumed because flag stays true. It navigates away only when isBackUnable is
	 * false, so during the wait animation the key does nothing. Other keys get the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			Log.d(TAG, "KEYCODE_BACK onclick");
			if(isBackUnable == false){
				isLeavePage = true;
				FragmentFactory.ActToFragment(Act4_13_SetWifi.this,3,"fragment4_10a_scaleph_install_prompt");
				finish();
			}
		}
		else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * Search job started from onCreate. If setCameraVortexAndUPNP returns 1, it ends in the
	 * failure toast. Otherwise the camera's network list is fetched, a null result becomes an
	 * empty list, and an extra row is appended, so the list has at least one row and that row is
	 * always last.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {				
			if(setCameraVortexAndUPNP() == 1)
			{
				Message msg = new Message();
				msg.arg1 = RETURN_WIFI_VALUE_FAILED;
				searchHandler.sendMessage(msg);
			}else{
				ssidListData = getWIFISSID();
				if(ssidListData == null){
					ssidListData = new ArrayList<ArrayList<String>>();
				}
				ArrayList<String> tempSSIDList = new ArrayList<String>();
				tempSSIDList.add(getResources()
						.getString(R.string.cameraset_searching_WIFI_other));
				// This "0" never selects a branch: cellEvent tests for the last index before it
				// tests security, so this row always opens Act4_18_Camera_Set.
				tempSSIDList.add("0");
				ssidListData.add(tempSSIDList);
				Message msg = new Message();
				msg.arg1 = RETURN_WIFI_VALUE;
				searchHandler.sendMessage(msg);
			}	
		}
	};
	
	Handler regCameraHandler = new  Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "isLeavePage=" + isLeavePage);
			if (isLeavePage == true) {
				return false;
			}
			int msgTag = msg.what;
			return false;
		}
	});
	
	/**
	 * Runs on the main thread and dispatches on msg.arg1. While isLeavePage is set, every message
	 * is dropped, so nothing touches the views of a page that is closing.
	 */
	Handler searchHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "isLeavePage=" + isLeavePage);
			if (isLeavePage == true) {
				return false;
			}
			if(msg.arg1 == RETURN_WIFI_VALUE)
			{
				dismissProgress();
				// After a successful search this check always passes because of the appended row.
				if(ssidListData!=null && ssidListData.size()>0){
					MyAdapter adapter = new MyAdapter(Act4_13_SetWifi.this);
					lv_SSID.setAdapter(adapter);
				}
			}
			else if(msg.arg1 == WAIT_IMAGE_SET)
			{
				// arg2 is an index sent by waitRunnable, always from 0 to size minus 2, so get()
				// stays in range.
				img_wait.setBackgroundResource(linetypeWaitImageID.get(msg.arg2));
			}
			else if(msg.arg1 == WAIT_IMAGE_END)
			{
				
				// Reached after the last wait step. The back controls return, the current camera
				// is stored in L.ipuBindCamera, and the live monitor opens in place of this page.
				L.isNewCamera = true;
				
				btn_back.setVisibility(View.VISIBLE);
				tv_back.setVisibility(View.VISIBLE);
				isBackUnable = false;
				
				L.ipuBindCamera = L.cameraList.get(L.currentCameraMac);
				Intent intent = new Intent();
				intent.setClass(Act4_13_SetWifi.this,Act4_2_RealTimeMonitor.class);
				startActivity(intent);
				finish();
			}
			else if(msg.arg1 == WAIT_IMAGE_BEGIN)
			{
				// Setup succeeded. The list is swapped for the prompt text and the wait image,
				// both laid out with fixed pixel values, and the guide popup is shown. The wait
				// itself starts only when the popup's Done button is pressed.
				dismissProgress();
				lv_SSID.setVisibility(View.GONE);
				txt_title.setText(getResources().getString(R.string.Setting));
				txt_pormpt.setText(getResources().getString(R.string.act4_13_prompt_txt));
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
				params2.topMargin = 300;
				params2.leftMargin = 80;
				params2.rightMargin = 80;
				rela2.addView(txt_pormpt,params2);
				RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(556,26);
				params3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				rela2.addView(img_wait,params3);
				//显示PopupWindow
				showSearchCameraGuide();
			}
			else if(msg.arg1 == SET_WIFI_FAILED)
			{
				// Re-enables back navigation and hides progress before the toast, so the user can
				// step back and try again.
				btn_back.setVisibility(View.VISIBLE);
				isBackUnable = false;
				dismissProgress();
				Toast.makeText(Act4_13_SetWifi.this,
						getResources().getString(
								R.string.act5_16_setcameradatafaild),
						Toast.LENGTH_SHORT).show();
				Log.d(TAG + ":handleMessage", "Set camera failed");
			}
			else if(msg.arg1 == RETURN_WIFI_VALUE_FAILED)
			{
				btn_back.setVisibility(View.VISIBLE);
				isBackUnable = false;
				dismissProgress();
				Toast.makeText(Act4_13_SetWifi.this,
						getResources().getString(
								R.string.cameraset_13_setcameravortexfailed),
						Toast.LENGTH_LONG).show();
				Log.d(TAG + ":handleMessage", "Set camera RETURN_WIFI_VALUE_FAILED  failed");
			}
			return false;
		}
	});
	
	/**
	 * Runs off the main thread once a network is chosen. First it sets the Wi-Fi using the
	 * camera's current credentials. Then setCameraPortAndUserInfoAndAddCloud replaces those
	 * credentials in the cache, so the reboot call that follows already uses the new ones. Any
	 * exception, or a false result from setCameraWifi, ends in SET_WIFI_FAILED.
	 */
	Runnable addCameraRunnable = new Runnable() {
		@Override
		public void run() {		
			try{
				CameraApi cApi = new CameraApi(Act4_13_SetWifi.this);
				
				// A null Boolean would throw when unboxed in the if below, which also ends in
				// SET_WIFI_FAILED through the catch.
				Boolean returnOK = cApi.setCameraWifi(L.cameraList.get(L.currentCameraMac).getCameraIP(), 
						L.cameraList.get(L.currentCameraMac).getCameraPort(), 
						SSID, SECURITY, PASSWORD, 
						L.cameraList.get(L.currentCameraMac).getCameraUserName(), 
						L.cameraList.get(L.currentCameraMac).getCameraUserPWD());
				// Checked after each long camera call, so work stops without sending any message
				// if the user left meanwhile.
				if (isLeavePage == true) {
					return;
				}
				if(returnOK)
				{
						setCameraPortAndUserInfoAndAddCloud();
						cApi.setReboot(L.cameraList.get(L.currentCameraMac).getCameraIP(), 
								new StringBuilder(String.valueOf(L.cameraList.get(L.currentCameraMac).getCameraPort())).toString(), 
								L.cameraList.get(L.currentCameraMac).getCameraUserName(), 
								L.cameraList.get(L.currentCameraMac).getCameraUserPWD());
						if (isLeavePage == true) {
							return;
						}
						L.cameraList.get(L.currentCameraMac).setCameraUserName(L.cameraList.get(L.currentCameraMac).getCameraMAC());
						L.cameraList.get(L.currentCameraMac).setCameraUserPWD(L.cameraList.get(L.currentCameraMac).getCameraUserPWD());
						// The current IPU's camera list is replaced so that it holds only this
						// camera, built from the cached entry's MAC, argue and name.
						Camera camera = new Camera();
						camera.setCameraId(L.cameraList.get(L.currentCameraMac).getCameraMAC());
						camera.setArgue(L.cameraList.get(L.currentCameraMac).getArgue());
						camera.setNickName(L.cameraList.get(L.currentCameraMac).getCameraName());
						C.getCurrentIPU(TAG).getCameraList().clear();
						C.getCurrentIPU(TAG).getCameraList().add(camera);
						L.getAllCameraList(Act4_13_SetWifi.this);
						Message msg = new Message();
						msg.arg1 = WAIT_IMAGE_BEGIN;
						searchHandler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.arg1 = SET_WIFI_FAILED;
					searchHandler.sendMessage(msg);
				}
			}catch(Exception ex){
				ex.printStackTrace();
				Message msg = new Message();
				msg.arg1 = SET_WIFI_FAILED;
				searchHandler.sendMessage(msg);
				Log.e(TAG , "isLeftPage=" + isLeavePage + "err:" + ex.getMessage());			
			}	
		}
	};
	
	/**
	 * Advances the wait image every 6 s for all ids but the last, then sends WAIT_IMAGE_END. With
	 * 5 ids, indexes 0 to 3 are shown over 24 s before the page moves on.
	 */
	Runnable waitRunnable = new Runnable() {
		@Override
		public void run() {				
			for(int i = 0; i < linetypeWaitImageID.size() - 1; i++)
			{
				SystemClock.sleep(6000);
				Message msg = new Message();
				msg.arg1 = WAIT_IMAGE_SET;
				msg.arg2 = i;
				searchHandler.sendMessage(msg);					
			}
			Message msg = new Message();
			msg.arg1 = WAIT_IMAGE_END;
			searchHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Asks the camera, using its current cached credentials, for the networks it sees; the port is
	 * passed as text. The result may be null, which runnable replaces with an empty list.
	 */
	public ArrayList<ArrayList<String>> getWIFISSID()
	{
		CameraApi cApi = new CameraApi(this);
		ArrayList<ArrayList<String>> ssidlist = cApi.getCameraWifi(L.cameraList.get(L.currentCameraMac).getCameraIP(), 
				new StringBuilder(String.valueOf(L.cameraList.get(L.currentCameraMac).getCameraPort())).toString(), 
				L.cameraList.get(L.currentCameraMac).getCameraUserName(), 
				L.cameraList.get(L.currentCameraMac).getCameraUserPWD());

		return ssidlist;
	}	
	
	/**
	 * Returns 0 on success and 1 on failure. It first picks new credentials: the user is the
	 * camera MAC and the password is 12 characters from L.getRandomString. It then sends control
	 * setting "30" to the camera, and only if that succeeds posts vortex setting "31" with those
	 * credentials to the cloud. UPNP is set to "1" only when the reply gives error style 1 and
	 * resultValue 1, and that call's result is not checked.
	 */
	private int setCameraVortexAndUPNP()
	{
		newCameraUser = L.cameraList.get(L.currentCameraMac).getCameraMAC();
		newCameraPwd = L.getRandomString(12);
		Log.i(TAG+":setCameraVortexAndUPNP", "newCameraUser :un=" + newCameraUser);
		
		CameraApi cApi = new CameraApi(this);
		Boolean isOK = cApi.setCameraControl(L.cameraList.get(L.currentCameraMac).getCameraIP(), 
				new StringBuilder(String.valueOf(L.cameraList.get(L.currentCameraMac).getCameraPort())).toString(), 
				L.cameraList.get(L.currentCameraMac).getCameraUserName(),
				L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "30");
		if(isOK)
		{  
			Map<String,String> sendMap = cPro.setVortexPosition(C.getCurrentIPU(TAG).getIpuID(), 
					L.cameraList.get(L.currentCameraMac).getCameraMAC(), L.cameraList.get(L.currentCameraMac).getCameraMAC(), 
					"31", newCameraUser, newCameraPwd, L.cameraList.get(L.currentCameraMac).getCameraTypeInString());
			Log.d(TAG + ":setCameraVortexAndUPNP", "sendparma:" + sendMap.keySet());
			String setVortexReturnValue = HttpClient.sendPOSTRequestForInputStream("https://api.cloud.example:8443/api/vortex_setting.htm", sendMap, "UTF-8");
			Log.d(TAG + ":setCameraVortexAndUPNP", "setVortexReturnValue:" + setVortexReturnValue);
			// Common() returns the error code and also sets resultValue, which is why the next
			// line tests both.
			float errorCode = cMsgReturn.Common(setVortexReturnValue);
			if(C.getErrorStyle(errorCode) == 1 && cMsgReturn.resultValue == 1){	
					cApi.setCameraUPNP(L.cameraList.get(L.currentCameraMac).getCameraIP(), 
							new StringBuilder(String.valueOf(L.cameraList.get(L.currentCameraMac).getCameraPort())).toString(), 
							L.cameraList.get(L.currentCameraMac).getCameraUserName(),
							L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "1");
					return 0;
			}
			else
				return 1;
		}
		else
			return 1;  
	}
	
	/**
	 * Step order matters here. Every camera call uses the cached old credentials, so the cache is
	 * switched to newCameraUser and newCameraPwd only at the end, after setUsers has changed them
	 * on the camera. Exceptions outside the cloud block propagate to the catch in
	 * addCameraRunnable.
	 */
	private void setCameraPortAndUserInfoAndAddCloud()
	{
		CameraApi cApi = new CameraApi(this);
		// Only the "17941" argument is filled; the same string is sent to the cloud below as the
		// port.
		cApi.setNetwork(L.cameraList.get(L.currentCameraMac).getCameraIP(), 
				new StringBuilder(String.valueOf(L.cameraList.get(L.currentCameraMac).getCameraPort())).toString(), 
				L.cameraList.get(L.currentCameraMac).getCameraUserName(), 
				L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), "", "", "", "", "17941","");
		HashMap<String, String> cameraParam = cApi.getParames(L.cameraList.get(L.currentCameraMac).getCameraIP(), 
				new StringBuilder(String.valueOf(L.cameraList.get(L.currentCameraMac).getCameraPort())).toString(), 
				L.cameraList.get(L.currentCameraMac).getCameraUserName(), 
				L.cameraList.get(L.currentCameraMac).getCameraUserPWD());
				
		// The DNS name is ddns_user followed directly by ddns_proxy_svr, so "cam1" and "proxy"
		// give "cam1proxy"; a missing key contributes the text "null".
		String result = new StringBuilder(String.valueOf(cameraParam.get("ddns_user"))).append(cameraParam.get("ddns_proxy_svr")).toString();
		Log.d(TAG + ":setCameraPortAndUserInfoAndAddCloud", "get ddns result:" + result);
		L.cameraList.get(L.currentCameraMac).setCameraDNS(result);
		cApi.setUsers(L.cameraList.get(L.currentCameraMac).getCameraIP(), 
				new StringBuilder(String.valueOf(L.cameraList.get(L.currentCameraMac).getCameraPort())).toString(), 
				L.cameraList.get(L.currentCameraMac).getCameraUserName(), 
				L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), 
				newCameraUser, newCameraPwd);
		// A cloud registration failure is only logged. The camera already holds the new
		// credentials, and the method still stores them in the cache afterwards.
		try{
			JSONObject jObject = new JSONObject();
			jObject.put("username", newCameraUser);
			jObject.put("passwd", newCameraPwd);
			jObject.put("port", "17941");
			jObject.put("ddns", L.cameraList.get(L.currentCameraMac).getCameraDNS());
			Map<String,String> sendValueMap = cPro.addCamera(C.getCurrentIPU(TAG).getIpuID(), L.cameraList.get(L.currentCameraMac).getCameraMAC(), jObject.toString());
			String returnMsg = HttpClient.sendPOSTRequestForInputStream("https://api.cloud.example:8443/api/AddCamera.htm",sendValueMap,"UTF-8");
			if (!returnMsg.equals(""))
			{
					Log.d(TAG, "returnMsg=" + returnMsg);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			Log.e(TAG , "error:" + ex.getMessage());
		}
		L.cameraList.get(L.currentCameraMac).setCameraUserName(newCameraUser);
		L.cameraList.get(L.currentCameraMac).setCameraUserPWD(newCameraPwd);
	}
	
	/**
	 * Shows the rows of ssidListData. getView inflates a new cell on every call and ignores
	 * convertView; the click handler passes the row's text, index and security flag to cellEvent.
	 */
	public class MyAdapter extends BaseAdapter{    
		 int currentIDG = 0;
		 int selectID = 0;
	     private LayoutInflater mInflater;  
	     public MyAdapter(Context context){
	    	  mInflater = LayoutInflater.from(context);
	     }
	     
	     public int getCount() {
	         return ssidListData.size();
	     }
	    
	     public Object getItem(int arg0) {
	         return null;
	     }
	 
	     public long getItemId(int arg0) {
	         return 0;
	     }
	     
	     public int getCurrentIDG() {
			return currentIDG;
		}

		public void setCurrentIDG(int currentIDG) {
			this.currentIDG = currentIDG;
		}
		
		public int getSelectID() {
			return selectID;
		}

		public void setSelectID(int selectID) {
			this.selectID = selectID;
		}
		
		public Bitmap getLoacalBitmap(String url) 
		  {
	        try 
	        {
	             FileInputStream fis = new FileInputStream(url);
	             return BitmapFactory.decodeStream(fis);
	        } 
	        catch (FileNotFoundException e) 
	        {
	             return null;
	        }
	      }
	     public View getView(final int position, View convertView, ViewGroup parent) {
	    	 	ViewHolder holder = new ViewHolder();	            
	            convertView = mInflater.inflate(R.layout.act_camera_set_cell,  null);
	            holder.ssid = (TextView)convertView.findViewById(R.id.cameraset_listcell_text);
	             
	            // The tag holds the position, not the ViewHolder, so the click handler reads the
	            // row back from it.
	            convertView.setTag(position);
	            convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						cellEvent(ssidListData.get((Integer)view.getTag()).get(0), (Integer)view.getTag(), ssidListData.get((Integer)view.getTag()).get(1));
					}
				});
		        holder.ssid.setText( ssidListData.get(position).get(0));
	            return convertView;
	     }
	 }
	 
	 public final class ViewHolder{
		 public TextView ssid;	
	 }
	 
	 /**
	  * Routes a tapped row. The last row opens Act4_18_Camera_Set, and security "1" opens
	  * Act4_17_Camera_Set with the ssid extra. Security "0" starts addCameraRunnable with an empty
	  * password, and any other value first asks for the password twice. Both handoff paths copy
	  * the new credentials into L for the next activity.
	  */
	 public void cellEvent(String cellText, int cellIndex, String security)
	 {
		 L.cameraList.put(L.currentCameraMac, L.cameraList.get(L.currentCameraMac));
		 // Tested before security, so the appended last row wins whatever its flag.
		 if(cellIndex == ssidListData.size() - 1) // last cell
		 {
		 	 L.isFirstSetCameraWifi = true;
			 L.newCameraUser = newCameraUser;
			 L.newCameraPwd = newCameraPwd;
		 	 Intent intent = new Intent();
		 	 L.cameraIntentFlag = 2;
			 intent.setClass(this,Act4_18_Camera_Set.class);
			 startActivity(intent);
			 finish();
		 	 
		 }
		 else if(security.equals("1"))
		 {
			 L.isFirstSetCameraWifi = true;
			 L.newCameraUser = newCameraUser;
			 L.newCameraPwd = newCameraPwd;
			 Intent intent = new Intent();
			 L.cameraIntentFlag = 2;
			 intent.setClass(this,Act4_17_Camera_Set.class);
			 intent.putExtra("ssid",cellText);
			 startActivity(intent);
			 finish();
		 }
		 else
		 {
			final EditText et_password,et_repassword;
			final String securityStr = security,ssidStr = cellText;
			Log.d(TAG + ":cellEvent", "cellText:" + cellText + " cellIndex:" + cellIndex);
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.act_camera_set_setpassword,(ViewGroup)findViewById(R.id.act_camera_set_setpassword_rela));
			et_password = (EditText)layout.findViewById(R.id.act_camera_set_setpassword_password);
			et_repassword = (EditText)layout.findViewById(R.id.act_camera_set_setpassword_repassword);
			String titleStr = new StringBuilder( getResources().getString(R.string.cameraset_setpassword_title)).append( cellText).toString();
			// Open network: no dialog is shown, and the title reads Setting while
			// addCameraRunnable runs.
			if(security.equals("0"))
			{
				SSID = ssidStr;
				SECURITY = securityStr;
				PASSWORD = "";
				showProgress();
				txt_title.setText(getResources().getString(R.string.Setting));
				new Thread(addCameraRunnable).start();
			}
			else
			{
				new AlertDialog.Builder(this)
				   .setTitle(titleStr)
				   .setView(layout)
				   .setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Sets mShowing back to true so that dismiss() really closes the
							// dialog, even after a rejected Done set it to false. Reflection
							// errors are ignored, and dismiss() is called again below either way.
							try
		                    {
		                        Field field = dialog.getClass()
		                                .getSuperclass()
		                                .getDeclaredField(
		                                        "mShowing");
		                        field.setAccessible(true);
		                        field.set(dialog, true);
		                        dialog.dismiss();
		                    }
		                    catch (Exception e)
		                    {
		                    }
							dialog.dismiss();
						}
					})
				   .setPositiveButton(getResources().getString(R.string.Done), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.d(TAG + ":cellEvent", "password and repassword entered");
							// On invalid input the dialog is kept open (see below) so the user can
							// retype.
							boolean isOK = checkEnterPassword(et_password.getText().toString(),et_repassword.getText().toString());
							if(isOK){
								try
			                    {
			                        Field field = dialog.getClass()
			                                .getSuperclass()
			                                .getDeclaredField(
			                                        "mShowing");
			                        field.setAccessible(true);
			                        field.set(dialog, true);
			                        dialog.dismiss();
			                    }
			                    catch (Exception e)
			                    {
			                    }
								// These fields are set before the thread starts, because the
								// thread reads them.
								SSID = ssidStr;
								SECURITY = securityStr;
								PASSWORD = et_password.getText().toString();
								showProgress();
								txt_title.setText(getResources().getString(R.string.Setting));
								new Thread(addCameraRunnable).start();
							}else{
								// with mShowing set to false, dismiss() leaves the dialog open
								try
			                    {
			                        Field field = dialog.getClass()
			                                .getSuperclass()
			                                .getDeclaredField(
			                                        "mShowing");
			                        field.setAccessible(true);
			                        field.set(dialog, false);
			                        dialog.dismiss();
			                    }
			                    catch (Exception e)
			                    {
			                    }					
			                    // The toast names the check that failed: an empty password first,
			                    // otherwise a mismatch.
			                    if(et_password.getText().toString().length() == 0)
			                    {
			                    	String errorStr = getResources().getString(R.string.cameraset_setpassword_Enterwifipassword);
			                    	Toast.makeText(Act4_13_SetWifi.this, errorStr,Toast.LENGTH_LONG).show();
			                    }
			                    else
			                    {
			                    	String errorStr = getResources().getString(R.string.passwordnotsame);
			                    	Toast.makeText(Act4_13_SetWifi.this, errorStr,Toast.LENGTH_LONG).show();
			                    	Log.d(TAG + ":cellEvent", "Password does not match.");
			                    }
								
							}
						}
					})
				   .show();
			}
		 }
	 }
	 
	 public void dropoutKeyboard()
	 {
		 InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		 if (imm != null)
		 {
			 imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		 }
	 }
	 
	 /**
	  * Returns true only for a non-empty password equal to rePassword: "abc"/"abc" passes, while
	  * "" with "" and "abc" with "abd" fail.
	  */
	 public boolean checkEnterPassword(String password, String rePassword)
	 {
		 if(password.length() == 0 )
			 return false;
		 if(password.equals(rePassword))
			 return true;
		 else
			 return false;
	 }
	 
	 /**
	  * Shows the guide as a full-width PopupWindow below the status bar. Text boxes are sized as
	  * percentages of the screen width and of the screen height minus the title's layout height.
	  * Each text size is sqrt(box area / character count) / density, so the text roughly fills its
	  * box.
	  */
	 private void showSearchCameraGuide()
	 {
		 View view = this.getLayoutInflater().inflate(R.layout.act4_2_real_time_monitor_set_camera,null);
		 FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		 view.setLayoutParams(rl);
		 tv_guide_title = (TextView)view.findViewById(R.id.search_camera_title);
		 tv_3 = (TextView)view.findViewById(R.id.tv_3);
		 tv_guide_icamera = (TextView)view.findViewById(R.id.tv_guide_icamera);
		 tv_guide_network = (TextView)view.findViewById(R.id.tv_guide_network);
		 tv_guide_power = (TextView)view.findViewById(R.id.tv_guide_power);
		 btn_done = (Button)view.findViewById(R.id.btn_done);
		 
		 Rect frame = new Rect();
         getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
         int statusBarHeight = frame.top;
         Log.d(TAG + " showSearchCameraGuide:", "" + statusBarHeight);
         
         //修改部分控件的大小和位置
         float title = getSize(tv_guide_title);
         // getSize returns the layout param height; if the title uses MATCH_PARENT (-1) or
         // WRAP_CONTENT (-2), that negative value makes height slightly larger than the screen.
         float height = screenHeight - title;
         setLayout(tv_3, screenWidth * 54/100, 13 * height/100, 0, 0, screenWidth * 4/100, 17 * height/100);
         // Example: a width of 1080 gives a box 583 px wide (integer division), and a height of
         // 1800 gives 234 px. For 100 characters, sqrt(583*234/100) is about 36.9, and with
         // density 3 the size is about 12.3.
         double size = Math.sqrt(screenWidth * 54/100 * (13 * height/100)/tv_3.length());
     	 size = (size/density);
     	 tv_3.setTextSize((float)size);
	     setLayout(tv_guide_power, screenWidth * 23/100, 3 * height/100, 0, height * 2.5/100, screenWidth * 4/100, 0);
	     size = Math.sqrt(screenWidth * 23/100 * (3 * height/100)/tv_guide_power.length());
		 size = (size/density);
		 tv_guide_power.setTextSize((float)size);
		 setLayout(tv_guide_icamera, screenWidth * 15/100, 3 * height/100, screenWidth * 7/100, height * 5.5/100, 0, 0);
		 // The icamera and network labels reuse the size computed for the power label, so all
		 // three match.
		 tv_guide_icamera.setTextSize((float)size);
		 setLayout(tv_guide_network, screenWidth * 23/100, 3 * height/100, screenWidth * 5/100, 0, 0, 17 * height/100);
		 tv_guide_network.setTextSize((float)size);
		 
		 // The popup height leaves room for the status bar, and the popup is placed at that offset
		 // from the top.
		 pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,screenHeight - statusBarHeight);
		 pop.setAnimationStyle(R.style.pop_anim_style);
		 pop.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.pop_menu_bg));
		 // Done hides back navigation and locks it before starting waitRunnable, so the user
		 // cannot leave mid-wait; WAIT_IMAGE_END restores it.
		 btn_done.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
				btn_back.setVisibility(View.GONE);
				tv_back.setVisibility(View.GONE);
				isBackUnable = true;
				new Thread(waitRunnable).start();		
			}
		});
		 pop.showAtLocation((View) findViewById(R.id.Act4_13_SetWifi), Gravity.TOP, 0, statusBarHeight);
	 }
	 
	 /**
	  * Casts to RelativeLayout.LayoutParams, so every view passed must sit in a RelativeLayout;
	  * fractional pixel values are truncated by the int casts.
	  */
	 private static void setLayout(View view, double w, double h, double l, double t, double r, double b) 
	 	{
			LayoutParams param = (LayoutParams) view.getLayoutParams();
			param.leftMargin = (int) l;
			param.topMargin = (int) t;
			param.rightMargin = (int) r;
			param.bottomMargin = (int) b;
			param.width = (int) w;
			param.height = (int) h;
			view.setLayoutParams(param);
	}
	 
	 private static float getSize(View view) 
	 	{
		ViewGroup.LayoutParams param = view.getLayoutParams();
		return param.height;
	}
	 
	private ProgressBar pb = null;
	/**
	 * Creates the progress bar once through PDialogUtil and afterwards only makes it visible
	 * again, so repeated calls reuse one bar.
	 */
	private void showProgress() {
		if(pb == null)
			pb = PDialogUtil.getInstance().showSpecialProgressbar(this, act4_13_layout, null);
		else
			pb.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Calls cancelProgress with this TAG and also hides pb when it exists, which covers both ways
	 * the bar may have been shown.
	 */
	private void dismissProgress() {
		PDialogUtil.getInstance().cancelProgress(TAG);
		if (pb != null)
			pb.setVisibility(View.GONE);
	}

	/**
	 * Drops messages already queued for searchHandler so none reach the views after destruction;
	 * messages posted later by a thread that is still running are not removed.
	 */
	@Override
	protected void onDestroy() {
		if(searchHandler != null){
			searchHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	
	
}
