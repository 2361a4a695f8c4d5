/*
 * Shows a searching screen that, for about twenty seconds, runs LAN UDP device searches and
 * fetches firmware update descriptions, then moves on to the firmware update screen. onCreateView
 * requests the "firmware_update_desc" config through handler (what 227). init then starts a UDP
 * search whose results arrive on udp_handler, and a background countdown thread that drives the
 * progress bar and posts what 100 to handler. Found devices are merged into the static
 * cameraUDPListall, and parsed descriptions land in the static desc and descMap, all reachable
 * through static getters. Both handlers drop messages while isShowing is false after onStop.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.isa.camera.model.L;
import andon.isa.database.Firmware_update_desc;
import andon.isa.database.ISC3;
import andon.isa.panelModel.Firmware_update_model;
import andon.isa.setting.ISC3_Firmware_Update;
import andon.isa.util.FragmentFactory;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_7_2_1_searching_update extends Fragment{
	private static String TAG="Fragment_7_2_1_searching_update";
	private View fragment_7_2_1_searching_update;
	private Button bt_Back;
	private TextView tv_back;
	private Button bt_Application;
	private Button bt_About;
	private ProgressBar pb;
	private Firmware_update_model mode;
	/**
	 * Devices from the latest UDP result only; replaced on each udp_handler message and reset in
	 * onCreateView.
	 */
	private static HashMap<String, ISC3> cameraUDPList = new HashMap<String, ISC3>();
	/**
	 * Union of every UDP result seen by users whose jurisdiction is not "1", keyed as the search
	 * results are; onCreateView does not clear it, so devices from earlier visits stay.
	 */
	private static HashMap<String, ISC3> cameraUDPListall= new HashMap<String, ISC3>();
	/**
	 * Fragment name handed to FragmentFactory when leaving through the back button or back text.
	 */
	public static  String fromFragment="fragment10_1_fortify";
	/**
	 * Parsed update descriptions keyed by the device constants below; reset on each onCreateView,
	 * then replaced by the same map as descMap when the config arrives.
	 */
	public static HashMap<String,Firmware_update_desc> desc=new LinkedHashMap<String,Firmware_update_desc>();
	private static HashMap<String,Firmware_update_desc> descMap=new LinkedHashMap<String,Firmware_update_desc>();
	/**
	 * Top-level keys that descFunction looks up in each config JSON value; matches are inserted in
	 * the order cubeone, spot, keep, keep_pro, then oufang_cam.
	 */
	public static final String desc_cubeone="cubeone";
	public static final String desc_spot="spot";
	public static final String desc_spot_plus="oufang_cam";
    public static final String desc_keep="keep";
    public static final String desc_keep_pro="keep_pro";
	//设备类型
	private int cameraType=2;;
	/**
	 * Cleared in onStop and set again in onResume; both handlers ignore messages while it is
	 * false.
	 */
	private boolean isShowing=true;
	/**
	 * Runs the UDP searches; onDestroy cancels them.
	 */
	private ISC3_Firmware_Update firmware_Update=new ISC3_Firmware_Update();
	
	private String curr_update_str="";
	
	
	
	public static HashMap<String, ISC3> getCameraUDPListall() {
		return cameraUDPListall;
	}

	public static void setCameraUDPListall(HashMap<String, ISC3> cameraUDPListall) {
		Fragment_7_2_1_searching_update.cameraUDPListall = cameraUDPListall;
	}

	public static HashMap<String, ISC3> getCameraUDPList() {
		return cameraUDPList;
	}

	public static void setCameraUDPList(HashMap<String, ISC3> cameraUDPList) {
		Fragment_7_2_1_searching_update.cameraUDPList = cameraUDPList;
	}

	
	public static String getFromFragment() {
		return fromFragment;
	}

	public static void setFromFragment(String fromFragment) {
		Fragment_7_2_1_searching_update.fromFragment = fromFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, TAG+" onCreateView------------------------------");
		fragment_7_2_1_searching_update=inflater.inflate(R.layout.fragment_7_2_1_searching_update, container, false);
		((Act_HomePage) getActivity()).hideAllSelection();
		
		// A fresh per-visit list, while cameraUDPListall keeps accumulating across visits.
		cameraUDPList = new HashMap<String, ISC3>();
		desc=new LinkedHashMap<String,Firmware_update_desc>();
		//获取升级信息
		Firmware_update_model.getCustomConfig(getActivity(), handler, 227, "firmware_update_desc");
		
		
		// init must run after the layout is inflated because it looks up the back controls and
		// progress bar in it.
		init();
		((Act_HomePage) getActivity()).closeMenu();
		return fragment_7_2_1_searching_update;
	}
	
	private void init(){
		bt_Back=(Button) fragment_7_2_1_searching_update.findViewById(R.id.search_update_bt_back);
		tv_back=(TextView) fragment_7_2_1_searching_update.findViewById(R.id.search_update_tv_back);
		pb=(ProgressBar) fragment_7_2_1_searching_update.findViewById(R.id.search_update_progressbar);
		
		
		//监听
		bt_Back.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View arg0) {
				toBack();
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View arg0) {
				toBack();
			}
		});
		//创建UDP搜索局域网内设备
		firmware_Update.createUDP(udp_handler,2);
		
		// The first UDP search uses type 2, matching the initial cameraType; the countdown thread
		// runs regardless of how many search results arrive.
		new Thread(loadingRunnable).start();
	}
	
	/**
	 * Reopens the screen named by fromFragment and sets the home menu flag back to open.
	 */
	public void toBack(){
		Act_HomePage.setIsopenmenu(true);
		//返回上一页面
		FragmentFactory.getFragmentInstance(getFragmentManager(), fromFragment);
	}
	
	/**
	 * Reached from handler on what 100, once the countdown finishes.
	 */
	public void toUpdate(){
		//进入升级推荐界面
 	    FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment_7_2_2_firmware_update");
	}

	//UDP搜索到设备后,发消息
		Handler udp_handler = new Handler() {

			// Each search result arrives here as a map in msg.obj. For users whose jurisdiction is
			// "1" the result is only kept in cameraUDPList and no further search starts, so only
			// the type-2 search runs. Others merge it into cameraUDPListall, a later entry with
			// the same key overwriting the earlier one, then chain the next search.
			@Override
			public void handleMessage(Message msg) {
				if (isShowing) {

					Log.d(TAG + " udp_handler", "receive msg");

					cameraUDPList = (HashMap<String, ISC3>) msg.obj;
					Log.i(TAG, "upd_handler user right="
							+ C.getCurrentUser(TAG).getJurisdiction());

					if (C.getCurrentUser(TAG).getJurisdiction()
							.equals("1")) {// 普通用户
						Log.e(TAG, "user is member");
					} else {
						if (cameraUDPListall == null) {
							cameraUDPListall = new HashMap<String, ISC3>();
						}
						if (cameraUDPList != null && cameraUDPList.size() > 0) {
							Log.d(TAG + " udp_handler", "cameraUDPList.size()==>>"+cameraUDPList.size());
							for (String key : cameraUDPList.keySet()) {
								Log.d(TAG + "udp_handler", "udp_handler key = "
										+ key + "  mac =" + cameraUDPList.get(key));
								cameraUDPListall.put(key, cameraUDPList.get(key));
							}
							Log.d(TAG + "udp_handler", "L.currentCameraMac = " + L.currentCameraMac);
							ISC3 isc3 = cameraUDPList.get(L.currentCameraMac);
							if (isc3 != null) {
								if (isc3.getiSC3ID().equals("")) {
								}
							}

						} else {
							Log.i(TAG, "list is null");
						}
						//UDP搜索是否完成
						if(cameraType==2){//如果前面搜索过一轮, 再搜索下一种板子
							// First result: start a type 4 search and record it, so later results
							// take the else branch.
							Log.i(TAG, "cameraType = CameraInfo.CAMERA_TYPE_ISC5 start search");
							firmware_Update.createUDP(udp_handler,4);
							cameraType=4;
						}else{
							// Every result after the first starts a type 6 search; cameraType
							// stays 4.
							Log.i(TAG, "cameraType = CameraInfo.CAMERA_TYPE_ISC5P start search");
							firmware_Update.createUDP(udp_handler,6);
						}
						
						super.handleMessage(msg);
					}
				}
			}

		};
		
		//倒计进度条
		public boolean isTest=false;
		
		/**
		 * Busy-waits on the clock without sleeping. In normal mode progress is whole elapsed
		 * seconds times 5, so it steps 0, 5, 10 and reaches 100 after 20 seconds; with isTest it
		 * counts whole seconds times 10 without touching the bar and ends after 10 seconds. Either
		 * way it then posts what 100, which handler turns into toUpdate if the screen is still
		 * showing.
		 */
		Runnable loadingRunnable = new Runnable() {
			
			@Override
			public void run() {
				int l=0;
				long time1=System.currentTimeMillis();
				if(isTest){
					while(l<100){
						l=(int)(((System.currentTimeMillis()-time1)/1000)*10);
					}
					handler.sendEmptyMessage(100);
				}else{
					while(pb.getProgress()<100){
						long time2=System.currentTimeMillis();
						int l1=(int)(((time2-time1)/1000)*5);
						pb.setProgress(l1);
					}
					
					// The loop only exits at 100 or more, so this posts the finish message once.
					if(pb.getProgress()>=100 ){
						handler.sendEmptyMessage(100);
					}
				}
				
				
			}
		};
		
		
		/**
		 * Runs on the thread that created it and serves both the countdown end (what 100) and the
		 * config reply (what 227, arg1 1 on success, msg.obj a map of string values).
		 */
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				
				Log.i(TAG, "handler isShowing="+isShowing);
				if(isShowing){
					
					switch (msg.what) {
					case 100:
						//进行下一步
						toUpdate();
						break;
						
						// 获取推荐升级信息
						
					case 227:
						if (msg.arg1 == 1) { // 获取成功
							@SuppressWarnings("unchecked")
							HashMap<String,String> kv=(HashMap<String, String>) msg.obj;
							Log.i(TAG, "getCustomConfig_index");
							descMap=descFunction(kv);	
							Log.i(TAG, "-----------------"+"descMap="+descMap.size());
							// desc and descMap end up pointing at the same map, so a later change
							// through one shows in the other.
							setDesc(descMap);
						}else{//获取失败
							Log.i(TAG, "get descmassgae err");
						}
						break;
						
	
					}
				}
			}
		};
		
		
		public static HashMap<String, Firmware_update_desc> getDesc() {
			return desc;
		}

		public static void setDesc(HashMap<String, Firmware_update_desc> desc) {
			Fragment_7_2_1_searching_update.desc = desc;
		}

		public static HashMap<String, Firmware_update_desc> getDescMap() {
			return descMap;
		}

		public static void setDescMap(HashMap<String, Firmware_update_desc> descMap) {
			Fragment_7_2_1_searching_update.descMap = descMap;
		}

	

		

		/**
		 * Sample of the JSON shape descFunction reads in each config value: one object per device
		 * key, holding version and desc_list.
		 */
		String str="{\"cubeone\": "
		        +"{\"version\": \"x.x.x.x\",\"desc_list\": [\"1\",\"2\",\"3\"]},"
				+"\"spot\": {\"version\": \"x.x.x.x\",\"desc_list\": [\"1\",\"2\",\"3\"]}," +
						"\"keep\":{\"version\": \"x.x.x.x\",\"desc_list\": [\"1\",\"2\",\"3\"]}}";
		

		/**
		 * Every value in kv is parsed as a JSON object; for each of the five device keys present
		 * and non-null, the nested object's text is read via getString and parsed again by
		 * getdesclist and getversion. Example: a value
		 * {"spot":{"version":"x.x.x.x","desc_list":["1","2"]}} yields one entry under "spot" with
		 * version "x.x.x.x" and list [1, 2]. A later kv value with the same device key replaces
		 * the earlier entry. Null kv gives an empty map.
		 */
		public HashMap<String, Firmware_update_desc> descFunction(HashMap<String, String> kv){
			HashMap<String, Firmware_update_desc> tempdescMap = new LinkedHashMap<String,Firmware_update_desc>();
			if(kv!=null){
				for (Map.Entry<String, String> entry : kv.entrySet()) {
					try {

						JSONObject jsobj = new JSONObject(entry.getValue());
						Log.i(TAG, "jsobj = " + jsobj);
						if(!jsobj.isNull(desc_cubeone)){
							
							Firmware_update_desc desc=new Firmware_update_desc();
							
							String key=jsobj.getString(desc_cubeone);
							desc.setKey(desc_cubeone);
							Log.i(TAG, "desc_cubeone key = " + key);
							
							desc.setDesc_list(getdesclist(key));
							
							desc.setVersion(getversion(key));
							
							tempdescMap.put(desc_cubeone, desc);
						}
						if(!jsobj.isNull(desc_spot)){
							Firmware_update_desc desc=new Firmware_update_desc();
							String key=jsobj.getString(desc_spot);
							desc.setKey(desc_spot);
							Log.i(TAG, "desc spot key=" + key);
							
							desc.setDesc_list(getdesclist(key));
							
							
							
							desc.setVersion(getversion(key));
							
							tempdescMap.put(desc_spot, desc);
						}
						
						if(!jsobj.isNull(desc_keep)){
							Firmware_update_desc desc=new Firmware_update_desc();
							
							String key=jsobj.getString(desc_keep);
							Log.i(TAG, "desc_keep key = " + key);
							desc.setKey(desc_keep);
							
							desc.setDesc_list(getdesclist(key));
							
							desc.setVersion(getversion(key));
							
							tempdescMap.put(desc_keep, desc);
						}
						
						if(!jsobj.isNull(desc_keep_pro)){
							Firmware_update_desc desc=new Firmware_update_desc();
							String key=jsobj.getString(desc_keep_pro);
							desc.setKey(desc_keep_pro);
							
							desc.setDesc_list(getdesclist(key));
							
							
							
							desc.setVersion(getversion(key));
							
							tempdescMap.put(desc_keep_pro, desc);
						}
						
						if(!jsobj.isNull(desc_spot_plus)){
							Firmware_update_desc desc=new Firmware_update_desc();
							String key=jsobj.getString(desc_spot_plus);
							Log.i(TAG, "desc_spot_plus key = " + key);
							desc.setKey(desc_spot_plus);
							
							desc.setDesc_list(getdesclist(key));
							
							
							
							desc.setVersion(getversion(key));
							
							tempdescMap.put(desc_spot_plus, desc);
						}else{
							Log.i(TAG, "desc_spot_plus is null");
						}
								
					} catch (Exception e) {
						// A value that fails to parse is skipped; entries already added from that
						// value before the failure remain.
						e.printStackTrace();
					}
					
				}
				return tempdescMap;
			}else{
				return tempdescMap;
			}
			
		}
		
		/**
		 * Returns the strings of desc_list from the given JSON text, or an empty list when the key
		 * is missing, null or the text does not parse. A non-string element makes the cast throw,
		 * so the returned list holds only the elements before it.
		 */
		public ArrayList<String> getdesclist(String str){
			ArrayList<String> strlist=new ArrayList<String>();
			try {
				JSONObject cubeoneobj = new JSONObject(str);

				if(!cubeoneobj.isNull("desc_list")){
					JSONArray descarr=new JSONArray(cubeoneobj.getString("desc_list"));
					for(int i=0;i<descarr.length();i++){
						strlist.add((String) descarr.get(i));
						Log.i(TAG, "desclist ="+(String) descarr.get(i));
						
					}
					
				}
				return strlist;
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			return strlist;
			
		}
		
		/**
		 * Returns the version field of the given JSON text, or an empty string when it is missing,
		 * null or the text does not parse.
		 */
		public String getversion(String str){
			String version="";
			try {
				JSONObject cubeoneobj = new JSONObject(str);
				if(!cubeoneobj.isNull("version")){
					version=cubeoneobj.getString("version");
					Log.i(TAG, "desc version="+cubeoneobj.getString("version"));
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return version;
			
		}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		if (!isShowing) {
			isShowing = true;
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		if (isShowing) {
			isShowing = false;
		}
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		// Stops the UDP search so no further results reach udp_handler once the fragment is
		// destroyed.
		firmware_Update.cancelSearchCamera();
		super.onDestroy();
	}
		
}
