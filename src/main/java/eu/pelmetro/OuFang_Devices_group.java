/*
 * Shows a device group's cameras. onCreateView rebuilds the ordered mac list and mac-to-CameraInfo
 * map from the group's device list, binds up to two static Camera_Control_Handler instances to the
 * first distinct macs, and inflates the layout. onStart then looks up the views, builds the
 * SortListAdapter2 and sets the click listeners. onResume starts a connection for each bound
 * handler, and onStop calls stopAllConnection for every device in the group. The orientation
 * buttons move the two handlers between the list's image and text views and the full-screen
 * landscape ones. The handlers and retryTimes are static, so they outlive this fragment and are
 * shared with the static getConnectInfo.
 */
package eu.pelmetro;

import andon.common.C;
import andon.common.CommonUtilities;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.adapter.SortListAdapter2;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.L;
import andon.isa.database.DatabaseController;
import andon.isa.database.GroupDeviceInfo;
import andon.isa.database.Home;
import andon.isa.database.Mode;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.fragment.Act_HomePage;
import andon.isa.fragment.Fragment4_2a_timerMonitor;
import andon.isa.util.FragmentFactory;
import andon.viewcontrol.VideoList_Control;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;

public class OuFang_Devices_group extends Fragment {
	private static final String TAG = "OuFang_Devices_group  ";
	//用于显示视频的控件handler、图片控件、tv控件等封装在内，用于保存播放状态
	public static Camera_Control_Handler ccHandler1;
	/**
	 * Bound to the second distinct mac of the group; stays null when the group has a single
	 * device, or after initData dropped both handlers and found only one device.
	 */
	public static Camera_Control_Handler ccHandler2;
	/**
	 * Keyed by mac; in this file it is only ever seeded with 0, when initData creates a handler
	 * for that mac.
	 */
	public static HashMap<String, Integer> retryTimes = new HashMap<String, Integer>();
	private ListView lv_CameraList;
	private Button btn_panorama_mode;
	private RelativeLayout h_layout;
	private ImageView iv_icamera_no_icon;
	private Button bn_cameras_menu;
	private RelativeLayout v_layout;
	private RelativeLayout layout_camera;
	private TextView tv_mac1;
	private TextView tv_mac2;
	/**
	 * Macs in the iteration order of the group's device list. Entries 0 and 1 fill tv_mac1 and
	 * tv_mac2, and the whole list is passed to the adapter.
	 */
	public ArrayList<String> orderCameraList;
	/**
	 * Height left for the camera list, computed in initUI and passed to the adapter.
	 */
	private int screenHeight;
	private ImageView iv_video1;
	private ImageView iv_video2;
	private TextView tv_download1;
	private TextView tv_download2;
	private int orientation = 0;//0:竖屏；1：横屏
	SortListAdapter2 adapter;
	private RelativeLayout rl_camera_main;
	private TextView tv_icamera_no_hint;
	private TextView tv_icamera_no_hint2;
	private TextView products_find_out_more;
	private RelativeLayout layout_icamera_no;
	private ImageView iv_orientation_change;
	/**
	 * win_w and win_h hold the visible frame measured in initUI, where the activity is forced to
	 * portrait; the landscape-to-portrait toggle restores the video views to this size.
	 */
	private int win_w;
	private int win_h;
	private TextView tv_device_group_settings;
	private DatabaseController dbc;
	/**
	 * Filled from L.cameraList for each mac in orderCameraList, and handed to the adapter with
	 * that list.
	 */
	public HashMap<String,CameraInfo>cameralist;
	private TextView tv_fragment_page_title;
	/**
	 * True from onCreateView until onStop; onResume reads it together with C.isLogin to choose
	 * between open_or_close and clearing C.isLogin.
	 */
	private boolean isShowing = false;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
		isShowing = true;
		C.needStopMqtt = true;
		Log.e(TAG + "onCreateView", "=========onCreateView====start=====");
		// Reloaded before initData reads it.
		L.cameraList = L.getAllCameraList(getActivity());
		// Must run before onStart, because initUI reads orderCameraList and cameralist.
		initData();
		((Act_HomePage)this.getActivity()).availableTab();//解锁
		// Each new view starts in portrait, which matches the default orientation value 0 and the
		// portrait-sized win_w and win_h later read in initUI.
		this.getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.ICAMERASHOWFRAG, "view");
		dbc = new DatabaseController(getActivity());
		// With no cameras at all, the stored push messages for the current user's getTels() value
		// are deleted.
		if(L.cameraList == null || L.cameraList.size() == 0) {
			dbc.deleteIsc3PushMessage(C.getCurrentUser(TAG).getTels());
		}
		L.intoIcameraPage = "view";
		// A fresh empty map on every view creation, so entries from an earlier visit are
		// discarded.
		L.isc3ConnectMac = new HashMap<String ,Integer>();
		// The slide menu is switched off during inflation and title setup and switched back on
		// before the view is returned.
		view = inflater.inflate(R.layout.oufang_devices_group, container, false);
		Act_HomePage.setBackfragment("view");
		((Act_HomePage)getActivity()).setslideMenuEnable(false);
		Log.e(TAG + "onCreateView", "=========onCreateView====end=====");
		tv_fragment_page_title = (TextView) view.findViewById(R.id.tv_fragment_4_0a_title);
		// The page title is the current group's name, not the home's name.
		tv_fragment_page_title.setText(com.bratano.common.C.getCurrentDg().getGroupName());
		((Act_HomePage)getActivity()).setslideMenuEnable(true);
		return view;
	}	
	/**
	 * 初始化数据
	 */
	public void initData(){
		Log.i(TAG,"initData setcurrenthome");
		try {
			C.logHome();
			// Replaces the current home with the entry stored under its own ID in the user's home
			// list. The two stay the same object only if they were already identical.
			C.setCurrentHome(TAG, C.getCurrentUser(TAG).getHomelist().get(C.getCurrentHome().getHomeID()));
			Log.i(TAG,"initData homeid2="+C.getCurrentHome().getHomeID());
			Log.i(TAG,"----------------dlist size="+com.bratano.common.C.getCurrentDg().getDlist().size());
			// New containers on every call, so a group visited earlier leaves no macs behind.
			orderCameraList = new ArrayList<String>();
			cameralist = new HashMap<String,CameraInfo>();
			int i = 0;
			// Handlers bound to another group's cameras are bound anew to this group's.
			HashMap<String, GroupDeviceInfo> dlist = com.bratano.common.C.getCurrentDg().getDlist();
			// If either handler's mac is absent from the group, both are dropped together. For
			// example, with group {A,B}, ccHandler1=A and ccHandler2=C, both become null and the
			// loop binds A and B.
			if ((ccHandler1 != null && !dlist.containsKey(ccHandler1.getMac()))
					|| (ccHandler2 != null && !dlist.containsKey(ccHandler2.getMac()))) {
				ccHandler1 = null;
				ccHandler2 = null;
			}
			// getDlist() returns a HashMap, so which two devices count as "first" follows HashMap
			// iteration order, not insertion order.
			for(Iterator<String> iterator = com.bratano.common.C.getCurrentDg().getDlist().keySet().iterator(); iterator.hasNext();) {
				GroupDeviceInfo devices = com.bratano.common.C.getCurrentDg().getDlist().get(iterator.next());
				Log.i(TAG, "---------i="+i+",mac="+devices.getDevicemac());
				// A mac missing from L.cameraList throws here, and the catch below ends the
				// loop, so later devices are left
				// out of orderCameraList and cameralist.
				Log.i(TAG,"---------i="+i+",name="+L.cameraList.get(devices.getDevicemac()).getNickName());
				orderCameraList.add(devices.getDevicemac());
				cameralist.put(devices.getDevicemac(), L.cameraList.get(devices.getDevicemac()));
				// Only the first two devices get a handler. The handlers are static, so a later
				// visit of the same group keeps the macs bound earlier.
				if(ccHandler1 == null) {
					ccHandler1 = new Camera_Control_Handler(devices.getDevicemac());
					retryTimes.put(devices.getDevicemac(), 0);
				}else if(!ccHandler1.getMac().equals(devices.getDevicemac())) {
					if(ccHandler2 == null) {
						ccHandler2 = new Camera_Control_Handler(devices.getDevicemac());
						retryTimes.put(devices.getDevicemac(), 0);
					}
				
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initData err="+e.toString());
		} 
	}
	/**
	 * 获取当前家庭中的摄像头
	 * @param cameralist
	 * @return
	 */
	private HashMap<String, CameraInfo> getCameraInHome(HashMap<String, CameraInfo> cameralist){
		// Keeps only the cameras whose home ID equals the current home's ID. The LinkedHashMap
		// preserves the order in which the input map was iterated.
		HashMap<String, CameraInfo>sCameraList = new LinkedHashMap<String, CameraInfo>();
		for(Map.Entry<String, CameraInfo>camera:cameralist.entrySet()){
			if(camera.getValue().getHomeID().equals(C.getCurrentHome().getHomeID())){
				sCameraList.put(camera.getKey(), camera.getValue());	
			}
		}
		
		return sCameraList;
	}
	/**
	 * 初始化界面
	 */
	private void initUI(){
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
	    	DisplayMetrics metric = new DisplayMetrics(); 
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
			// Zero-sized UNSPECIFIED specs make measure() report each view's preferred height.
			// Without them, getHeight() could still return 0 here, before the first layout pass.
			int w = View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED); 
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 
	
		btn_panorama_mode = (Button) view.findViewById(R.id.bt_camera_main_h);
		if(btn_panorama_mode == null){
			Log.i(TAG, "btn_panorama_mode is null");
		}
		h_layout = (RelativeLayout)view.findViewById(R.id.h_layout);
		v_layout = (RelativeLayout)view.findViewById(R.id.v_layout);
		rl_camera_main = (RelativeLayout)view.findViewById(R.id.rl_camera_main);
		rl_camera_main.measure(w, h); 
		LinearLayout home_security_linear_one = (LinearLayout)getActivity().findViewById(R.id.home_security_linear_one);
		home_security_linear_one.measure(w, h);
		int height = rl_camera_main.getMeasuredHeight(); 
		int tabHeight = home_security_linear_one.getMeasuredHeight();
		// For example, a 1920 px display with a 150 px header and a 120 px tab row leaves 1650 px
		// for the list.
		screenHeight = metric.heightPixels - height -tabHeight;
		layout_camera = (RelativeLayout)view.findViewById(R.id.layout_camera);
		tv_icamera_no_hint2 = (TextView)view.findViewById(R.id.tv_icamera_no_hint2);
		// Only the Greek locale ("el") shrinks this hint to 15 sp.
		if(this.getResources().getConfiguration().locale.getLanguage().equals("el")){
			tv_icamera_no_hint2.setTextSize(15f);
		}
		bn_cameras_menu = (Button)view.findViewById(R.id.bt_cameras_menu);
		DisplayMetrics dm = new DisplayMetrics();  
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
		Rect frame = new Rect(); 
		// The visible display frame excludes the status bar. Its size is kept in win_w and win_h
		// for the return to portrait.
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); 
		win_w = frame.width();
		win_h = frame.height();
		tv_mac1 = (TextView) view.findViewById(R.id.tv_mac1);
		tv_mac2 = (TextView) view.findViewById(R.id.tv_mac2);
		tv_download1 = (TextView)view.findViewById(R.id.tv_download1);
		tv_download2 = (TextView)view.findViewById(R.id.tv_download2);
		iv_video1 = (ImageView)view.findViewById(R.id.iv_video1);
		iv_video2 = (ImageView)view.findViewById(R.id.iv_video2);
		iv_orientation_change = (ImageView)view.findViewById(R.id.iv_orientation_change);
		tv_device_group_settings = (TextView)view.findViewById(R.id.tv_device_group_settings);
		iv_icamera_no_icon = (ImageView)view.findViewById(R.id.iv_icamera_no_icon);
		tv_icamera_no_hint = (TextView)view.findViewById(R.id.tv_icamera_no_hint);
		layout_icamera_no = (RelativeLayout)view.findViewById(R.id.layout_icamera_no);
		products_find_out_more = (TextView)view.findViewById(R.id.products_find_out_more);
		lv_CameraList = (ListView) view.findViewById(R.id.slv_camera_main);
		//分别初始化前两个设备
		if(orderCameraList.size()>0){
			// Only the first two macs are shown. With fewer devices, the remaining text views keep
			// their layout defaults.
			tv_mac1.setText(orderCameraList.get(0));
		}
		if(orderCameraList.size()>1){
			tv_mac2.setText(orderCameraList.get(1));
		}
		Log.i(TAG, "init sortlistadapter");
		// Rebuilt on every onStart, with the current cameralist, orderCameraList and screenHeight.
		adapter = new SortListAdapter2(getActivity(),cameralist,getFragmentManager(),screenHeight,orderCameraList,null);
		lv_CameraList.setAdapter(adapter);
		// This is initUI's last step, so an exception here is only printed and the views above are
		// already set.
		try{
		if(C.getCurrentUser(TAG).getHomelist() != null){
			if(C.getCurrentHome() == null || C.getCurrentHome().getHomeID().equals("")){
				C.logHome();
				C.setCurrentHome(TAG, C.getCurrentUser(TAG).getHomelist().get(C.getCurrentHome().getHomeID()));
			}
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}		
	/**
	 * Disables the list and the activity's tabs; onResume calls it. A failure, such as
	 * getActivity() returning null once detached, only prints a stack trace.
	 */
	public void unavailableTab(){
		try{
			if(lv_CameraList != null){
				lv_CameraList.setEnabled(false);
			}
			Log.i(TAG, "fragment4_0 unavailableTab");
			((Act_HomePage)getActivity()).unavailableTab();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Reverses unavailableTab, with the same swallowing of exceptions; closeMenu calls it.
	 */
	public void availableTab(){
		try{
			if(lv_CameraList != null){
				lv_CameraList.setEnabled(true);
			}
			Log.i(TAG, "fragment4_0 availableTab");
			((Act_HomePage)getActivity()).availableTab();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 界面事件处理
	 */
	private void onClickEvent(){
		tv_device_group_settings.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// fromPage is assigned before the fragment is switched in, so it is already set
				// when Fragment_group_settings starts.
				Fragment_group_settings.fromPage = "OuFang_Devices_group";
				FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment_group_settings");
			}
			
		});
		//竖向横向切换
		iv_orientation_change.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "click iv_orientation_change------");
				// Acts only when the activity is in landscape; a tap in portrait does nothing.
				if(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){//如果是横屏
					getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					orientation = 0;
					Rect frame = new Rect(); 
					getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); 
	    			// The video views go back to the size of the portrait frame captured in
	    			// initUI.
	    			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) iv_video1.getLayoutParams();
	    			param.width = win_w;
	    			param.height = win_h;
	    			RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) iv_video2.getLayoutParams();
	    			param1.width = win_w;
	    			param1.height = win_h;
	    			h_layout.setVisibility(View.GONE);
	    			v_layout.setVisibility(View.VISIBLE);
					
					// The handlers now draw into the adapter's row views instead of the landscape
					// views, and notifyDataSetChanged redraws the rows.
					if(ccHandler1 != null){
					 ccHandler1.setImg(adapter.getImage1());
	 		    	 ccHandler1.setTv( adapter.getTv_1());
					}
	 		    	 
					if(ccHandler2 != null){
	 		     	ccHandler2.setImg(adapter.getImage2());
	 		    	 ccHandler2.setTv(adapter.getTv_2());
					}
	 		    	 adapter.notifyDataSetChanged();
				}//end if
			}//end click
		});
		//横屏全景模式
		btn_panorama_mode.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.i(TAG,"click btn_panorama_mode------");
				// Acts only when the activity is not already in landscape.
				if(getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
					getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					orientation = 1;
					Rect frame = new Rect(); 
					getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); 
	    			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) iv_video1.getLayoutParams();
	    			param.width = frame.width();
	    			param.height = frame.height();
	    			RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) iv_video2.getLayoutParams();
	    			param1.width = frame.width();
	    			param1.height = frame.height();
	    			// These sizes override the full-frame ones set just above with a 16:9 box
	    			// based on the frame height. For example, a height of 1080 gives a width of
	    			// (int)(1080*16/9) = 1920.
	    			if(iv_video1 != null){
	    				RelativeLayout.LayoutParams imageParams1 = (RelativeLayout.LayoutParams) iv_video1.getLayoutParams();
			    		imageParams1.height = frame.height();
			    		imageParams1.width = (int)(frame.height()*16f/9f);
			    	}
	    			if(iv_video2 != null){
	    				RelativeLayout.LayoutParams imageParams2 = (RelativeLayout.LayoutParams) iv_video2.getLayoutParams();
				    	imageParams2.height = frame.height();
				    	imageParams2.width = (int)(frame.height()*16f/9f);
			    	}
	    			// The handlers move to the landscape image and download-text views, which
	    			// h_layout, shown below, contains.
	    			if(iv_video1 != null && tv_download1 != null && ccHandler1 != null){
	    		        ccHandler1.setImg(iv_video1);
		 		        ccHandler1.setTv(tv_download1);
	    			}
	    			if(iv_video2 != null && tv_download2 != null && ccHandler2 != null){
	    		    	ccHandler2.setImg(iv_video2);
		 		    	ccHandler2.setTv(tv_download2);
	    			}
	    			
	    			h_layout.setVisibility(View.VISIBLE);
	    			v_layout.setVisibility(View.GONE);
				}
			}	
		});
		// Tapping the empty-camera area goes through closeMenu, which may also re-enable the tabs.
		layout_icamera_no.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.i(TAG,"layout_icamera_no click");
				closeMenu();
			}
		});
		products_find_out_more.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// Opens the product page through ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK starts the
				// viewer in its own task.
				Intent intent = new Intent();
        		intent.setAction("android.intent.action.VIEW");
        		Uri content_url = Uri.parse("https://products.example/us/ProductDetail");
              	intent.setData(content_url);
              	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              	getActivity().startActivity(intent);
			}
		});
		// The menu button leaves this page through goBack.
		bn_cameras_menu.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}
	/**
	 * 返回主页面
	 */
	public void goBack(){
		FragmentFactory.getFragmentInstance(this.getFragmentManager(), "fragment4_0a_camera_main");
	}
	public void closeMenu(){
		// Only when slideMenuisShowing() returns false does this close the menu, redraw
		// layout_camera and re-enable the tabs.
		if(!((Act_HomePage)getActivity()).slideMenuisShowing()){
			((Act_HomePage)getActivity()).closeMenu();
			layout_camera.postInvalidate();
			availableTab();
		}
	}
    /**
     * Re-enables the slide menu on teardown, in case the view goes away while it is disabled.
     */
    @Override
    public void onDestroyView() {
    	((Act_HomePage)getActivity()).setslideMenuEnable(true);
        super.onDestroyView();
    }
    @Override
    public void onDestroy(){
    	super.onDestroy();
    }
    @Override
    public void onPause() {
    	Log.e(TAG + "onPause", "=====overView====onPause=========");
	super.onPause();
    }
    @Override
    public void onResume(){
    	Log.e(TAG + "onResume", "=========onResume====start=====");
    	// For each device in the group, the handler bound to its mac starts connecting, with 0
    	// passed for ccHandler1 and 1 for ccHandler2. Devices without a handler get no connection.
    	Iterator<Map.Entry<String, GroupDeviceInfo>> iterator = com.bratano.common.C.getCurrentDg().getDlist().entrySet().iterator();
    	while(iterator.hasNext()){
    		Map.Entry<String, GroupDeviceInfo> entry = iterator.next();
    		if(ccHandler1 != null && ccHandler1.getMac().equals(entry.getValue().getDevicemac())){
    			CameraFunction.startConnectCamera2(entry.getValue().getDevicemac(),ccHandler1 , true,0);
    		}
    		if(ccHandler2 != null && ccHandler2.getMac().equals(entry.getValue().getDevicemac())){
    			if(ccHandler2 != null){
    				CameraFunction.startConnectCamera2(entry.getValue().getDevicemac(),ccHandler2 , true,1);
    			}
    		}
    	}
    	// The list and tabs are disabled after the connections have been started.
    	unavailableTab();
	// The home name shown falls back to the home ID when the nickname is empty.
	try{
		((Act_HomePage)getActivity()).sethomename(C.getCurrentHome().getNickName() .equals("")?C.getCurrentHome() .getHomeID():C.getCurrentHome().getNickName());
	}catch (Exception e) {
		e.printStackTrace();
	}
	Log.e(TAG + "onResume", "=========onResume====end=====");

	Log.i(TAG,"onresume slidemenu="+((Act_HomePage)getActivity()).slideMenuisShowing());
	if(((Act_HomePage)getActivity()).slideMenuisShowing()){
		layout_camera.postInvalidate();
	}else{
		layout_camera.postInvalidate();
	}
	Log.i(TAG,"isShowing="+isShowing+",isLogin="+C.isLogin);
	// After onCreateView, isShowing is true here. After onStop it stays false until the end of
	// this method, so a resume that follows onStop takes the else branch and clears C.isLogin.
	if(!C.isLogin && isShowing){
		Log.i(TAG,"Act_HomePage.isopenmenu()="+Act_HomePage.isopenmenu());
		((Act_HomePage)getActivity()).open_or_close(false,true);
	}else{
		C.isLogin = false;
	}
	isShowing = true;	
        super.onResume();
    }   
    @Override
    public void onStart() {
	Log.e(TAG + "onStart", "=========onStart====start=====");
	// initUI and onClickEvent run on every start, so the views are looked up again, the adapter
	// rebuilt and the listeners set again. They depend on view, which onCreateView assigns.
	initUI();//初始化UI
	onClickEvent();//响应事件处理
	Log.e(TAG + "onStart", "=========onStart====end=====");
	try{
		((Act_HomePage)getActivity()).navigationLogic();
		Log.i(TAG,"onStart isLogin="+C.isLogin);
	}catch (Exception e) {
		e.printStackTrace();
	}
        super.onStart();
    }
	@Override
	public void onStop() {
		isShowing = false;
		Log.i(TAG, "---------onStop-stop All----------");
		// Each device is stopped in its own try, so a failure for one mac does not keep the rest
		// connected. Pending messages with what 105 are also removed from that device's handler.
		Iterator<Map.Entry<String, GroupDeviceInfo>> iterator = com.bratano.common.C.getCurrentDg().getDlist().entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String, GroupDeviceInfo>entry = iterator.next();
			try{	
				com.bratano.common.C.getConnectControl(entry.getValue().getDevicemac()).stopAllConnection(true,true);
				com.bratano.common.C.getConnectControl(entry.getValue().getDevicemac()).handler.removeMessages(105);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onStop();
	}
	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the fragment. It
	 * is also passed to VideoList_Control, whose replies come back here.
	 */
	Handler synuserHandler = new Handler(){
    	
    	@Override
    	public void handleMessage(Message msg){
    			//同步用户信息
        	if(msg.what == 225){
	    			// With arg1 1, obj is a Queue of Mode. It is copied into one list, which is
	    			// stored on the current home, on the user's entry for that home and in
	    			// getModelist() under the home ID.
	    			if(msg.arg1 == 1){
	    				try{
		    				@SuppressWarnings("unchecked")
		                    Queue<Mode> modeq = (Queue<Mode>)(msg.obj);
		                    ArrayList<Mode> tempModelist = new ArrayList<Mode>();
		                    for (Mode tempmode : modeq) {
		                    	Log.i(TAG,"synuserHandler tempmode="+tempmode.getmodeID()+",name="+tempmode.getmodeName());
		                    	Log.i(TAG,"synuserHandler modesensor="+tempmode.getmodeSensors().size());
		                    	Log.i(TAG,"synuserHandler modecamera="+tempmode.getmodeISC3().size());
		    						tempModelist.add(tempmode);
		                    }
		                    C.getCurrentHome().setModelist(tempModelist,TAG);
		                    C.getCurrentUser(TAG).getHomelist().get(C.getCurrentHome().getHomeID()).setModelist(tempModelist,TAG);
		                    C.getModelist().put(C.getCurrentHome().getHomeID(), tempModelist);
		                    Log.i(TAG,"synuserHandler secretkey received");
	    				}catch (Exception e) {
	    					e.printStackTrace();
	    				}
	                }else if(msg.arg1 == 4){
	                	// Reports arg2 through ErrorCode.onDupLogin; any other arg1 is only
	                	// logged.
	                	Log.i(TAG + "handler", "msg.what=" + msg.what + "    code=" + msg.arg2);
	                	ErrorCode.onDupLogin(getActivity(), msg.arg2);
	                }else{
	                	Log.i(TAG + "hanlder", "msg.what=" + msg.what + "   Network Error code" +msg.arg2);
	                }
	    			//请求首页视频数据
	    			try {
	    				// Runs after every message 225, whatever arg1 was, replacing the static vc
	    				// on Fragment4_2a_timerMonitor.
	    				Fragment4_2a_timerMonitor.vc = new VideoList_Control(synuserHandler,getActivity());
						Fragment4_2a_timerMonitor.vc.setIsc3ID("");
						// The end is now plus one day in milliseconds, divided by 1000 into
						// seconds; the start is 0.
						Long end = System.currentTimeMillis()+CommonUtilities.ONE_DAY_IN_MIL_SECOND;
			    		Fragment4_2a_timerMonitor.vc.getVideolist(0l, end/1000l,1, 5, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
    			
        	}//end if
        	//更新视频列表
        	if(msg.what == 2){
        		// A reply with what 2 only refreshes the list rows.
        		Log.i(TAG,"synuserHandler getvideolist red success");
        		adapter.notifyDataSetChanged();
        	}
    		super.handleMessage(msg);
    	}
    	
    };

	/**
	 * 重新连接指定mac对应的摄像头
	 * @param mac
	 */
	public static void getConnectInfo(final String mac){
		// Ensures cameraList has an entry for currentCameraMac, creating a new CameraInfo if
		// needed. Nothing happens when cameraList is null.
		if(com.bratano.common.C.cameraList != null){
			if(!com.bratano.common.C.cameraList.containsKey(com.bratano.common.C.currentCameraMac)){
				com.bratano.common.C.cameraList.put(com.bratano.common.C.currentCameraMac, new com.bratano.camera.CameraInfo(com.bratano.common.C.currentCameraMac));
			}
			String uid = com.bratano.common.C.getCameraInfo().getUid();
			String enr = com.bratano.common.C.getCameraInfo().getEnr();
			// A reconnect needs an enr of at least 16 characters and a uid of at least 20. Shorter
			// values skip both the uid reset and the restart.
			if(enr.length()>= 16 && uid.length() >= 20){
				if(com.bratano.common.C.getConnectControl() != null){
					Log.p(TAG, "------------------------------reset connect info");
					com.bratano.common.C.getConnectControl().uid = com.bratano.common.C.cameraList.get(com.bratano.common.C.currentCameraMac).getUid();
					
				}
				// Only a handler whose mac equals the argument is restarted, using the
				// three-argument startConnectCamera2, unlike onResume, which passes a handler
				// index.
				if(ccHandler1 != null && ccHandler1.getMac().equals(mac)){
					CameraFunction.startConnectCamera2(mac, ccHandler1, true);
				}
				if(ccHandler2 != null && ccHandler2.getMac().equals(mac)){
					CameraFunction.startConnectCamera2(mac, ccHandler2, true);
				}
			}
		
		}
		
	}
}
