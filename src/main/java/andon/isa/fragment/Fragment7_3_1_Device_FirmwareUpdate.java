/*
 * Shows a waiting screen while the app gathers what it needs for firmware updates. It requests a
 * remote config of release notes, starts a UDP camera search and a device-update refresh, and five
 * seconds later starts a TCP search for the hub. A timer fills the progress bar and then posts
 * MSG, which opens Fragment7_3_2_FirmwareUpdate. Results arrive through two Handlers that fill
 * static maps (cameraUDPListall, desc, descMap) and the static cuboneIsOnLine flag, exposed
 * through public static accessors. Because that state outlives the fragment, onCreateView resets
 * desc and clears the camera map before new results arrive.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.camera.model.L;
import andon.isa.database.DeviceUpdate;
import andon.isa.database.Firmware_update_desc;
import andon.isa.database.ISC3;
import andon.isa.panelModel.Firmware_update_model;
import andon.isa.setting.ISC3_Firmware_Update;
import andon.isa.util.FragmentFactory;
import andon.viewcontrol.Act2_1_Control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment7_3_1_Device_FirmwareUpdate extends Fragment
{
	private View fragment7_3_1_device_firmwareupdate;
	public static final String TAG = "fragment7_3_1_device_firmwareupdate";
	private ISC3_Firmware_Update firmware_Update = new ISC3_Firmware_Update();
	private Button bt_back;
	private TextView tv_back;
	private ProgressBar pb ; 
	private Thread thread;
	/**
	 * Collects cameras from every UDP reply, keyed as the search result keys them; a later reply
	 * with the same key replaces the earlier ISC3.
	 */
	public static HashMap<String, ISC3> cameraUDPListall = new HashMap<String, ISC3>();
	private HashMap<String, ISC3> cameraUDPList;
	private final int MSG = 100;
	private Timer progressTimer;
	/**
	 * Release notes keyed by device type; replaced by an empty map on each onCreateView, then by
	 * the parsed map when message 227 succeeds.
	 */
	public static HashMap<String, Firmware_update_desc> desc =new LinkedHashMap<String, Firmware_update_desc>();
	public static HashMap<String, Firmware_update_desc> getDesc() {
		return desc;
	}
	public static void setDesc(HashMap<String,  Firmware_update_desc> desc) 
	{
		Fragment7_3_1_Device_FirmwareUpdate.desc = desc;
		}
	private int progess = 0;
	/**
	 * Set true by handler messages 999 and 9999, false by 13 and 99; being static, it keeps the
	 * last value across fragment instances.
	 */
	public static boolean cuboneIsOnLine=false;
	/**
	 * Device-type keys used in the release-notes maps; desc_isc5_pro's value is "oufang_cam", not
	 * its constant name.
	 */
	public static final String desc_cubeone="cubeone";
	public static final String desc_spot="spot";
	public static final String desc_keep="keep";
	public static final String desc_keep_pro="keep_pro";
	public static final String desc_isc5_pro="oufang_cam";
	/**
	 * After a successful config load, this and desc point to the same map object, because the
	 * handler passes descMap to setDesc.
	 */
	private static HashMap<String, Firmware_update_desc> descMap=new LinkedHashMap<String, Firmware_update_desc>(); 
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) 
	    {
		     Log.e(TAG, "ISC3LastVersion"+L.isc3_firmware_latest_version);
		     Log.e(TAG, "ISC5LastVersion"+L.isc5_firmware_latest_version);
		     Log.e(TAG, "ISC3sLastVerion"+L.isc3s_firmware_latest_version);
		     Log.e(TAG, "ISC5pLastVerion"+L.isc5p_firmware_latest_version);
		 		fragment7_3_1_device_firmwareupdate = inflater.inflate(
				R.layout.fragment7_3_1_device_firmwareupdate,
				container, false);
		((Act_HomePage)getActivity()).hideAllSelection();
		bt_back = (Button) fragment7_3_1_device_firmwareupdate.findViewById(R.id.bt_fragment7_3_1_device_frimwareupdate_back);
		tv_back = (TextView) fragment7_3_1_device_firmwareupdate.findViewById(R.id.tv_fragment7_3_1_device_frimwareupdate_back);
		pb = (ProgressBar) fragment7_3_1_device_firmwareupdate.findViewById(R.id.pb_fragment7_3_1_device_frimwareupdate);
		OnClick();
		// Reset before the request so that a failed config load leaves desc empty rather than
		// holding the previous visit's notes; the reply comes back as message 227.
		desc=new LinkedHashMap<String, Firmware_update_desc>();
		Firmware_update_model.getCustomConfig(getActivity(),handler, 227,
			"firmware_update_desc");
		// 待检测IPC升级版本devices
		firmware_Update.createUDPForSearchAllCamera(udp_handler);
		DeviceUpdate.DeviceUpdate(getActivity(),true);
		 if(getCameraUDPListall()!=null)
			{
				getCameraUDPListall().clear();
			}
		// progressTimer keeps a reference so onDestroyView can stop the bar if the user leaves
		// early.
		final Timer timer = new Timer();
		progressTimer = timer;
		TimerTask timerTask = new TimerTask() 
		{
			int i = 0;
			@Override
			public void run() 
			{
				if(i < 100)
				{
					i++;
					pb.setProgress(i);
				}
				else
				{
					// The timer thread only cancels itself and posts MSG, so navigation runs on
					// the handler's thread.
					timer.cancel();					
					handler.sendEmptyMessage(MSG);
				}
			}
		};
		// The first tick runs after 1000 ms and then every 200 ms, so i reaches 100 at 1000 +
		// 99×200 = 20800 ms, and the 101st tick (about 21 s) posts MSG.
		timer.schedule(timerTask, 1000, 200);
				
		// A one-shot timer: after 5000 ms it starts the TCP hub search and then cancels itself,
		// which releases its thread.
		final Timer timer2=new Timer();
		TimerTask timerTask2 = new TimerTask() {
			@Override
			public void run() {
				// Replies from this search reach handler as 999/9999 (hub found) or 13/99 (not
				// found).
				Act2_1_Control.tcp_connForSearch(getActivity(), handler,false,true);
				timer2.cancel();
			}

		};

		timer2.schedule(timerTask2, 5000);

		
			return fragment7_3_1_device_firmwareupdate;	    	
	    }
	
	 public static HashMap<String, ISC3> getCameraUDPListall() {
			return cameraUDPListall;
		}


		public static void setCameraUDPListall(
				HashMap<String, ISC3> cameraUDPListall) {
			Fragment7_3_1_Device_FirmwareUpdate.cameraUDPListall = cameraUDPListall;
		}

	private void OnClick()
	{
		bt_back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				goBack();
			}
		});
		
		tv_back.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v)
			{
				goBack();
			}
		});
	}
	
	// Sample layout of the firmware description config
	String str="{\"cubeone\": {" +
			  "\"version\": \"x.x.x.x\"," +
			  "\"desc_list\": [\"1\",\"2\",\"3\"]},"+
				"\"spot\": {" +
			    "\"version\": \"x.x.x.x\"," +
			    "\"desc_list\": [\"1\",\"2\",\"3\"]"+"},"+
				"\"keep\":{"+
			    "\"version\": \"x.x.x.x\"," +
			    "\"desc_list\": [\"1\",\"2\",\"3\"]"+"}"+	
			    "\"oufang_cam\": {" +
				  "\"version\": \"x.x.x.x\"," +
				  "\"desc_list\": [\"1\",\"2\",\"3\"]"+"}}";
	
	Handler handler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == MSG)
			{
				FragmentFactory.getFragmentInstance(getFragmentManager(), Fragment7_3_2_FirmwareUpdate.TAG);
			}
			// On success (arg1 == 1), obj is a String-to-String map whose values are JSON texts;
			// only the parsed result is kept.
			if(msg.what==227){
				if(msg.arg1==1){
					HashMap<String, String> kv = (HashMap<String, String>)msg.obj;
					Log.i(TAG, "getCustomConfig_index");
		    		Iterator < String > iter =kv.keySet().iterator();
		    		while ( iter.hasNext( ) ) {
		    			Object key = iter.next();
		    			Object val=kv.get(key);
		    			Log.e(TAG, "key"+key+"val"+val);
		    		}
		    		descMap=descFunction(kv);
		    		Log.i(TAG, "-----------------descMap="+descMap.size());
		    		Fragment7_3_1_Device_FirmwareUpdate.setDesc(descMap);
				}else{
					Log.i(TAG, "get descmassgae err");
				}
				
			}
			
			// When the hub reports its version, the hub's id, its version and the comparison
			// result against L.ipu_firmware_latest_version are written through DeviceUpdate.
			if(msg.what==9999){
				cuboneIsOnLine=true;
				//数据库,当cubeone在线获取到版本信息时
				DeviceUpdate.updateStatus(
						C.getCurrentIPU(TAG).getIpuID(),
						C.getCurrentIPU(TAG).getFirmwareVersion(),
						CommonMethod.compareVersion(C.getCurrentIPU(TAG).getFirmwareVersion(), L.ipu_firmware_latest_version));
				
			}
			if(msg.what == 999){
				cuboneIsOnLine=true;
				Log.e(TAG, "搜索到IPU");
			}
			if(msg.what==13||msg.what==99){
				Log.e(TAG, "未搜索到IPU");
				cuboneIsOnLine=false;
				
			}
			super.handleMessage(msg);
		}
	};
	
	
	Handler udp_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			Log.e(TAG+" udp_handler","receive msg");	
			// Each message replaces cameraUDPList with that batch only; cameraUDPListall
			// accumulates across batches until the next onCreateView.
			cameraUDPList =(HashMap<String, ISC3>) msg.obj;
			
			// Recreates the map if the static setter left it null, so the merge below cannot fail
			// on it.
			if(cameraUDPListall == null)
			{
				cameraUDPListall = new HashMap<String, ISC3>();
			}
			if(cameraUDPList != null&&cameraUDPList.size()>0)
			{	
				Log.e(TAG+" udp_handler","cameraUDPList.size()==>>"+cameraUDPList.size());	
				for (String key : cameraUDPList.keySet())
				{
					Log.e(TAG+"udp_handler","key = "+key+"  mac ="+cameraUDPList.get(key));
					cameraUDPListall.put(key, cameraUDPList.get(key));
				}
				setCameraUDPListall(cameraUDPListall);
				
			}
			else
			{
				Log.e(TAG,"no camera found");
			}
			 super.handleMessage(msg);
			}
	};
	
	@Override
	public void onDestroyView() {
		// Cancelling the timer and removing any pending MSG keeps a screen that was left early
		// from jumping to Fragment7_3_2 afterwards.
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		handler.removeMessages(MSG);
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		if (thread != null) {
			thread.interrupt();
			thread.stop();
			thread = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Returns to the device main screen whatever state the searches are in.
	 */
	public void goBack(){
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment_5_0_device_main");
	}
	public static HashMap<String, Firmware_update_desc> getDescMap() {
		return descMap;
	}
	public static void setDescMap(HashMap<String, Firmware_update_desc> descMap) {
		Fragment7_3_1_Device_FirmwareUpdate.descMap = descMap;
	}

	/**
	 * Parses every value of kv as a JSON object and, for each of the five device keys present and
	 * non-null, builds a Firmware_update_desc from the nested object. For example, the value
	 * {"spot":{"version":"1.2","desc_list":["a"]}} yields the entry "spot" with version "1.2" and
	 * list ["a"]. If several values name the same device, the later one wins. A value that is not
	 * JSON is caught per entry, so the other entries still parse. Null kv gives an empty map.
	 */
	public HashMap<String, Firmware_update_desc> descFunction(HashMap<String, String> kv){
		HashMap<String, Firmware_update_desc> tempdescMap=new LinkedHashMap<String, Firmware_update_desc>();
		if(kv!=null){
			for(Map.Entry<String, String> entry:kv.entrySet()){
				try {
					JSONObject jsobj = new JSONObject(entry.getValue());
	    			Log.i(TAG, "jsobj = "+jsobj);
					// isNull is true both when the key is absent and when it holds JSON null.
					if(!jsobj.isNull("cubeone")){
						Firmware_update_desc desc=new Firmware_update_desc();
						// getString on a nested object returns its JSON text, which getdesclist
						// and getversion parse again.
						String key = jsobj.getString("cubeone");
						desc.setKey("cubeone");
						Log.i(TAG, "desc_cubeone key = "+key);
						desc.setDesc_list(getdesclist(key));
						desc.setVersion(getversion(key));
						tempdescMap.put("cubeone", desc);
					}
					if(!jsobj.isNull("spot")){
						Firmware_update_desc desc=new Firmware_update_desc();
						String key = jsobj.getString("spot");
						desc.setKey("spot");
						Log.i(TAG, "desc spot key="+key);
						desc.setDesc_list(getdesclist(key));
						desc.setVersion(getversion(key));
						tempdescMap.put("spot", desc);
					}
					if(!jsobj.isNull("keep")){
						
						Firmware_update_desc desc=new Firmware_update_desc();
						String key = jsobj.getString("keep");
						Log.i(TAG, "desc_keep key = "+key);
						desc.setKey("keep");
						desc.setDesc_list(getdesclist(key));
						desc.setVersion(getversion(key));
						tempdescMap.put("keep", desc);
					}
					if(!jsobj.isNull("keep_pro")){
						
						Firmware_update_desc desc=new Firmware_update_desc();
						String key = jsobj.getString("keep_pro");
						desc.setKey("keep_pro");
						desc.setDesc_list(getdesclist(key));
						desc.setVersion(getversion(key));
						tempdescMap.put("keep_pro", desc);
					}
					if(!jsobj.isNull("oufang_cam")){
						
						Firmware_update_desc desc=new Firmware_update_desc();
						String key = jsobj.getString("oufang_cam");
						desc.setKey("oufang_cam");
						desc.setDesc_list(getdesclist(key));
						desc.setVersion(getversion(key));
						tempdescMap.put("oufang_cam", desc);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return tempdescMap;
		}
		return tempdescMap;
	}
	
	/**
	 * Reads desc_list from one device's JSON text. It returns an empty list when the text is not
	 * JSON or desc_list is missing. A non-string element makes the cast throw, and the items
	 * gathered before it are returned: ["1","2",3] gives ["1","2"].
	 */
	public ArrayList<String> getdesclist(String descJson){
		
		ArrayList<String> strlist=new ArrayList<String>();
		try {
			JSONObject cubeoneobj = new JSONObject(descJson);
			if(!cubeoneobj.isNull("desc_list")){
				JSONArray descarr=new JSONArray(cubeoneobj.getString("desc_list"));
				for(int i=0;i<descarr.length();i++){
					strlist.add((String) descarr.get(i));
					Log.i(TAG, "desclist ="+(String) descarr.get(i));
				}
				return strlist;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strlist;
		
	}
	/**
	 * Returns the device's version string, or "" when the text is not JSON or has no non-null
	 * version.
	 */
	public String getversion(String descJson){
		
		String version="";
		try {
			
			JSONObject cubeoneobj = new JSONObject(descJson);
			if(!cubeoneobj.isNull("version")){
				version=cubeoneobj.getString("version");
				Log.i(TAG, "desc version="+cubeoneobj.getString("version"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
}
