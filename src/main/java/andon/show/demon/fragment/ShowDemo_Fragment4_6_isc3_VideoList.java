/*
 * Shows a demo list of camera video records for the current camera, split into date header rows
 * and video rows in a pull-to-load list. On creation the fragment registers with the fragment
 * factory and reads up to five cached rows from the local database. It then calls initData, which
 * replaces the shown list with two built-in sample entries sorted by VideoList_Control.sortList.
 * Paging state (pageNum, oneCount, total, videoMap, datalist) is shared by the "more" button,
 * getMorevideo, getvideolist and the main handler. getMorevideo serves rows from the database
 * first and asks the cloud for a page only when the database has none left or holds fewer than
 * total. The handler's GETIPULOG branch saves a fetched page, merges it into videoMap, re-sorts it
 * into datalist and refreshes the adapter.
 */
package andon.show.demon.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.CommonUtilities;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.common.TakePictureUtil;
import andon.http.HttpModel;
import andon.isa.database.DatabaseController;
import andon.isa.database.ISC3VideoInfo;
import andon.isa.database.Logo;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.protocol.CloudProtocol;
import andon.isa.setting.SelfChecking;
import andon.isa.setting.setTimeZone;
import andon.isa.util.DragListView;
import com.bratano.ui.DragListViewListener;
import andon.isa.util.PDialogUtil;
import andon.show.demon.model.ShowDemonFragmentFactory;
import andon.viewcontrol.VideoList_Control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ShowDemo_Fragment4_6_isc3_VideoList extends Fragment implements DragListViewListener{
	private String TAG = "Fragment4_6_isc3_VideoList";
	/**
	 * Message what codes read by handler; in each of these four branches arg1 1 means success, 4
	 * means duplicate login, and anything else is failure.
	 */
	private static final int GETIPUINFO = 5130;
	public static final int GETIPULOG = 5131;
	private static final int UPDATEIPU = 5132;
	private static final int REMOTECUBEONE = 5133;
    private static final int UDPSTATUS = 5134;
    private static final int CLEAR_R = 5135;
    private static final int GET_R = 5136;
    private static final int CLEAR_SUCCESS = 5137;
    private static final int CLEA_R_HTTP = 5138;
	
	private DragListView lv_Journal;
	private Button bt_back;
	private TextView tv_back;
	private TextView tv_list_more;
	private RelativeLayout layout;
	private Button btn_dia_photo;
	private Button btn_dia_choose;
	private Button btn_dia_cancel;
	private int pageDataCount = 4;
	private boolean image_change = false;

	private MyAdapter adapter;
	/**
	 * Rows rendered by MyAdapter, mixing date header rows (isTag true) and video rows; it is
	 * replaced wholesale by sortList results, so every reassignment is followed by
	 * notifyDataSetChanged.
	 */
	private List<ISC3VideoInfo> datalist = new ArrayList<ISC3VideoInfo>();
	private View fragment4_6_isc3_VideoList;
	private DatabaseController dbc;

	private VideoList_Control vc;
	public PopupWindow mydialog;
	private PopupWindow pop;
	/**
	 * Static and read in this class but never written here; it is compared against database counts
	 * to decide whether more pages exist.
	 */
	public static  int total = 0;
	private PDialogUtil dialogUtil;
	public setTimeZone timeZone;
	
	public SelfChecking selfchecking;
	/**
	 * Codes for handler's switch and popHandler; start_Loading shows the progress dialog in both.
	 */
	public static final int start_Loading = 99;
	public static final int restart = 19;
	public static final int onDupLogin = 702;
	public static final int notauthorityclone = 18;
	
	public static final int sensor_list_compare = 20;
	public static final int sensor_list_not_compare = 21;
	
	public static final int netiserr = 12;
	public static final int netWorkErr = 7;
	public static final int tcptimeout = 102;
	public static final int netWorkErr1 = 22;
	/**
	 * One minute in milliseconds: 1*60*1000 = 60000.
	 */
	private static int RESTART_TIME = 1*60*1000;
	
	/**
	 * Built with the looper of the thread that creates the fragment; the if-blocks use 5130-range
	 * codes and the switch uses small codes, so no message reaches both.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		/**
		 * Handles the results of the video list and remote requests
		 */
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == GETIPUINFO){
				if(msg.arg1==1){
					// Success only starts the paged fetch; the progress dialog stays up until the
					// GETIPULOG branch handles that result.
					getvideolist();
				}else if( msg.arg1==4){
					cancelProgress();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				}else {
						cancelProgress();
						C.show(getActivity(),getResources().getString(R.string.getipudatefail));
				}
			}
			
			if(msg.what==GETIPULOG){
				
				// Indicators stop and the "more" button reappears on every outcome, undoing the
				// hide done when the button was tapped.
				lv_Journal.hideFooter();
	    		lv_Journal.hideHead();
	    		lv_Journal.stopLoadMore();
	    		lv_Journal.stopRefresh();
	    		tv_list_more.setVisibility(View.VISIBLE);
				
				if(msg.arg1 == 1){
					// For page 1 the cached rows for this camera and the visible rows are dropped,
					// so the fresh page replaces the list instead of being appended.
					if(pageNum == 1){
		    			dbc.deleteISC3VideoInfoByVideoId(vc.getIsc3ID());
		    			datalist.clear();
		    			adapter.notifyDataSetChanged();
		    		}
				  List<ISC3VideoInfo> dairyList = vc.getVideolist();
				  
				  Log.i(TAG+"GETIPULOG", "dairyList.size()=" + dairyList.size());
				  
				  // The page is stored first; the rows actually shown are re-read from the
				  // database below.
				  dbc.insertISC3VideoInfo(dairyList);
				  
				  for(int i = 0; i < dairyList.size(); i++){
					  Log.i(TAG+"GETIPULOG", "selsect dairyList.get("+ i + ")="  + dairyList.get(i).toString());
				  }
				  
				  Log.i(TAG+"GETIPULOG", "data count="  + dbc.getIPUDairyCount(C.getCurrentIPU(TAG).getIpuID()));
				  // A page is merged into the view only while the progress dialog is up; otherwise
				  // it is only saved and appears on a later getMorevideo.
				  if(dialogUtil.isShowing()){
					 cancelProgress();
					 if(pageNum == 1){
							datalist.clear();
					 }
					 // The offset is the number of video rows already shown, so after page 1
					 // clears datalist it is 0; with 7 video rows and 2 headers it is 7.
					 dairyList = dbc.selectISC3VideoInfos(vc.getIsc3ID(), videoRowCount(), 10);
					 
					 if(videoMap == null){
						 videoMap = new HashMap<String, List<ISC3VideoInfo>>();
					 }
					 if(dairyList != null && dairyList.size() > 0){
							
						Log.i(TAG+"GETIPULOG", "selsect dairyList.size()="  + dairyList.size());
						 if(videoMap.get(VideoList_Control.isc3ID) != null && videoMap.get(VideoList_Control.isc3ID).size() > 0){
							 for(int i = 0; i < dairyList.size(); i++){
								videoMap.get(VideoList_Control.isc3ID).add(dairyList.get(i));
							 }
							
						 }else{
							  videoMap.put(VideoList_Control.isc3ID, dairyList);
						 }
							
						// sortList rebuilds the whole display list, header rows included, from the
						// map.
						datalist = vc.sortList(VideoList_Control.isc3ID, videoMap);
						Log.i(TAG+"GETIPULOG", datalist.size()+"");
						adapter.notifyDataSetChanged();
						lv_Journal.postInvalidate();
					}
				}
				}else if(msg.arg1 == 4){
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
					if(dialogUtil.isShowing()){
						cancelProgress();
					}
				}else{
					if(dialogUtil.isShowing()){
						cancelProgress();
					}
					Log.d(TAG+"get ipu log fail", "msg="+msg.arg2);
				}
			}
			if(msg.what == REMOTECUBEONE){
				if(msg.arg1==1){
					// On success, obj carries the string passed on as GUID.
					getUDPstatus((String) msg.obj);
				}else if( msg.arg1==4){
					cancelProgress();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					cancelProgress();
					showErrorDialog();
				}
			}
			
			if(msg.what == UDPSTATUS){
				if(msg.arg1==1){
					// arg2 1 polls again, 2 and 5 show toasts, and -1, 3 and 4 show the error
					// dialog; any other value does nothing and leaves the progress dialog showing.
					switch(msg.arg2){
						case -1:
							cancelProgress();
							showErrorDialog();
							break;
						case 1:
							getUDPstatus((String) msg.obj);
							break;
						case 2:
							cancelProgress();
							Toast.makeText(getActivity(), getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
							break;
						case 3:
							cancelProgress();
							showErrorDialog();
							break;
						case 4:
							cancelProgress();
							showErrorDialog();
							break;
						case 5:
							cancelProgress();
							Toast.makeText(getActivity(), getResources().getString(R.string.cubeone_not_online), Toast.LENGTH_LONG).show();
							break;	
					}	
				}else if( msg.arg1==4){
					cancelProgress();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					cancelProgress();
					showErrorDialog();
				}
			}
			Log.d(TAG, "msg.what=="+msg.what+"=="+msg.arg1+"=="+msg.arg2+"=="+dialogUtil.isShowing());
			switch (msg.what) {
			case sensor_list_compare:
				Log.d(TAG+"handler", "sensor same");
				Toast.makeText(getActivity(), getResources().getString(R.string.sensor_list_compare), Toast.LENGTH_LONG).show();
				break;
			case sensor_list_not_compare:
				Toast.makeText(getActivity(), getResources().getString(R.string.sensor_list_not_compare), Toast.LENGTH_LONG).show();
				break;
			// Failure, success and network error (15) all end by rebuilding the list through
			// initData.
			case 1:
				Log.d(TAG, "fail_Tip==================");
				cancelProgress();
				Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
				initData();
				break;
			case 2:
				Log.d(TAG, "success==================");
				cancelProgress();
				initData();
				break;
			case 15:
				Log.d(TAG, "netiserr==================");
				cancelProgress();
				Toast.makeText(getActivity(), getResources().getString(R.string.networkerror), Toast.LENGTH_LONG).show();
				initData();
				break;
			case notauthorityclone:
				Log.d(TAG, "No right");
				Toast.makeText(getActivity(), getResources()
							.getString(R.string.You_are_not_the_administrator), Toast.LENGTH_LONG).show();
				cancelProgress();
	
				break;
			case onDupLogin:
				cancelProgress();
				ErrorCode.onDupLogin(getActivity(), msg.arg2);
				break;
			case start_Loading:
				Log.d(TAG, "startLoading");
				showProgress();
				break;
			default:
				break;
			}
			// Returning false lets the Handler fall back to its own handleMessage, which is not
			// overridden here.
			return false;
		}
	});
	HashMap<String, List<ISC3VideoInfo>> videoMap = new HashMap<String, List<ISC3VideoInfo>>();
	restarBtnOnclick restarBtn = new restarBtnOnclick();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Log.d(TAG, "in fragment4_6_isc3_VideoList oncreateView111");
		
		// Registers this fragment as slot 3; the cast needs the host activity to be
		// ShowDemon_Act_HomePage or it throws ClassCastException.
		ShowDemonFragmentFactory.putFragment(3, "fragment4_6_isc3_VideoList");
		((ShowDemon_Act_HomePage)getActivity()).clearAndchosenSelection(3);
		
		fragment4_6_isc3_VideoList = inflater.inflate(R.layout.act4_6_isc3_videolist,container,false);
		dialogUtil = PDialogUtil.getInstance();
		Log.d(TAG, "in fragment4_6_isc3_VideoList oncreateView");
		// dbc and vc must exist before init(), which queries through both and ends in initData.
		dbc = new DatabaseController(getActivity());
		vc = new VideoList_Control(handler, getActivity());
		init();
		// Only in portrait is this fragment recorded as the one to show.
		if (getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.ICAMERASHOWFRAG, "fragment4_6_isc3_VideoList");
		}
		return fragment4_6_isc3_VideoList;
	}
	
	@Override
	public void onResume() {
		Log.e(TAG+"onResume", "C.getCurrentIPU(TAG).getiSC3List().size()="+C.getCurrentIPU(TAG).getiSC3List().size());
		super.onResume();
	}
	
	/**
	 * Creates the shared cloud protocol from the current user's credentials when it is missing,
	 * shows progress, then asks vc for page pageNum with oneCount rows and flag false.
	 */
	public void getIpuData(){
    	if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
    	showProgress();
    	  //end of range: one day ahead, in seconds
		Long end = (System.currentTimeMillis() + CommonUtilities.ONE_DAY_IN_MIL_SECOND) / 1000;
		
		// The range starts at 0, so it covers every record up to one day after now.
		vc.getVideolist(0, end, pageNum, oneCount, false);
	}
	
	
	/**
	 * Fills the list with test data
	 */
	 public void initData() {
		
			// Whatever vc currently holds is saved before the visible list is replaced.
			if(vc.getVideolist() != null){
				dbc.insertISC3VideoInfo(vc.getVideolist());
			}
		
		// A new map drops any pages merged earlier, so after this only the sample entries are
		// shown.
		videoMap = new HashMap<String, List<ISC3VideoInfo>>();
		
		List<ISC3VideoInfo> list = new ArrayList<ISC3VideoInfo>();
		ISC3VideoInfo videoInfo = new ISC3VideoInfo();
		videoInfo.setISC3ID(VideoList_Control.isc3ID);
		videoInfo.setIsc3TimeZone("");
		videoInfo.setIpuMac("004D32000000");
		videoInfo.setLocalPicUrl("");
		videoInfo.setLocalVideoUrl("");
		videoInfo.setReadStatus("1");
		videoInfo.setAccessTs("1429726815");
		videoInfo.setVideoTS("1429726815");
		list.add(videoInfo);
		videoInfo.setISC3ID(VideoList_Control.isc3ID);
		
		videoInfo = new ISC3VideoInfo();
		videoInfo.setIsc3TimeZone("");
		videoInfo.setIpuMac("004D32000000");
		videoInfo.setLocalPicUrl("");
		videoInfo.setLocalVideoUrl("");
		videoInfo.setReadStatus("1");
		videoInfo.setAccessTs("1429126815");
		videoInfo.setVideoTS("1429126515");
		list.add(videoInfo);
		// This loop only logs the date key for each entry; mapKey is not stored.
		for(int i = 0; i < list.size(); i++){
			Log.d(TAG, "my video list count=" + i + "-" + list.get(i).getVideoId() + "," + list.get(i).getISC3ID());
			String[] day = CommonMethod.getday(new Date(Long.parseLong(list.get(i).getVideoTS())));
			String mapKey = day[0] + "-" + day[1] + "-" +day[2];
			Log.d(TAG, "mapKey = " + mapKey);
		}
		videoMap.put(VideoList_Control.isc3ID, list);
		
		datalist = vc.sortList(VideoList_Control.isc3ID, videoMap);
		// Sets a static flag on VideoList_Control that is shared beyond this fragment.
		VideoList_Control.playVideo = true;
		adapter.notifyDataSetChanged();
	 }

	/**
	 * Shows a one-button alert; exceptions, such as getResources on a detached fragment, are
	 * caught and printed.
	 */
	private void showErrorDialog() {
		try {
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setMessage(
					getResources().getString(R.string.remoteFail))
					
					.setNegativeButton(getResources().getString(R.string.Yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *pageNum : page index, starting at 1
	 *oneCount : number of items per page
	 **/
	private int pageNum = 1;
	/**
	 * Overwritten by getvideolist: 30 for page 1 and 10 for later pages.
	 */
	private int oneCount = 10;

	/**
	 * Sends two requests for the same page: getIpuAllLog on the shared protocol for the current
	 * IPU, and vc.getVideolist with flag true; each computes its own end time.
	 */
	private void getvideolist(){
		  //end of range: one day ahead, in seconds
		Long end = (System.currentTimeMillis() + CommonUtilities.ONE_DAY_IN_MIL_SECOND) / 1000;
		   
		if(C.cloudProtocol == null){
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(),
					C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		// getMorevideo derives pages as count/10+1, counting 10 rows a page; for example, count 25
		// gives page 3.
		if(pageNum == 1){
			oneCount = 30;
		}else{
			oneCount = 10;
		}
		C.cloudProtocol.getIpuAllLog(C.getCurrentIPU(TAG).getIpuID(), 0, end, pageNum,
							oneCount,1);
		
		 //end of range: one day ahead, in seconds
		Long endTime = (System.currentTimeMillis() + CommonUtilities.ONE_DAY_IN_MIL_SECOND) / 1000;
		
		vc.getVideolist(0, endTime, pageNum, oneCount, true);
	}
	
	private void showProgress() {
		dialogUtil.showProgressbar(getActivity(), layout, null);
	}
	
	private void cancelProgress() {
		dialogUtil.cancelProgress(TAG);
	}

	/**
	 * Binds views, shows the first five cached rows and wires the list and buttons, then calls
	 * initData, which replaces those rows.
	 */
	private void init() {
		layout = (RelativeLayout)fragment4_6_isc3_VideoList.findViewById(R.id.act5_13_cubeone);
		bt_back = (Button)fragment4_6_isc3_VideoList.findViewById(R.id.cubeone_bt_back);
		tv_back = (TextView)fragment4_6_isc3_VideoList.findViewById(R.id.cubeone_tv_back);
		tv_list_more = (TextView)fragment4_6_isc3_VideoList.findViewById(R.id.cubeone_list_tv_more);
		lv_Journal =  (DragListView) fragment4_6_isc3_VideoList.findViewById(R.id.act4_6_isc3_videolist_lv_list);
		Log.d(TAG, "init  view");
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickBack();
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss_Keybord();
				clickBack();
			}
		});
		if(dbc == null){
			Log.d(TAG, "dbc is null");
		}
		if(vc == null){
			Log.d(TAG, "vc is null");
		}
		// Offset 0, limit 5; a null result is turned into an empty list so the adapter never sees
		// null.
		datalist = dbc.selectISC3VideoInfos(vc.getIsc3ID(), 0, 5);
		
		
		if(datalist == null){
			Log.d(TAG, "datalist  is null");
			datalist = new ArrayList<ISC3VideoInfo>();
		}
		Log.d(TAG, "----------------------------");
		for(int i = 0; i < datalist.size(); i++){
			Log.d(TAG, datalist.get(i).getVideoTS());
		}
		Log.d(TAG, "----------------------------");
		
		adapter = new MyAdapter(getActivity());
		lv_Journal.setAdapter(adapter);
		lv_Journal.setPullLoadEnable(true);
		// Makes this fragment receive onRefresh and onLoadMore from the list.
		lv_Journal.setDragListViewListener(this);
		lv_Journal.hideFooter();
		lv_Journal.hideHead();
		
		lv_Journal.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss_Keybord();
				return false;
			}
		});
		tv_list_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss_Keybord();
				// datalist.size() includes header rows, so with count 12, total 12 and 2 headers
				// plus 12 videos, the fetch still runs.
				int count = dbc.getISC3VideoCount(vc.getIsc3ID(), "0");
				
				Log.i(TAG+"tv_list_more", "count=" + count +"   total=" + total + "    datalist.size()=" + datalist.size());
				if(count != total || total != datalist.size()){
					// Hidden while loading; the GETIPULOG branch or getMorevideo shows it again.
					tv_list_more.setVisibility(View.GONE);
					tv_list_more.postInvalidate();
					getMorevideo();
				}
			}
		});
		
		// Both are built with handler, so their result messages arrive in the same callback as the
		// list results.
		selfchecking = new SelfChecking(getActivity(), handler, C.getCurrentIPU(TAG).getIpuID());
		timeZone = new setTimeZone(handler, getActivity());
		initData();
	}

	/**
	 * back button on click
	 */
	public void clickBack(){
		// Cancels progress and vc's HTTP work before switching to the camera main fragment.
		dismiss_Keybord();
		cancelProgress();
		vc.clearHttpModel();
		C.tackPhotoFragment = "";
		ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), "showdemon_fragment4_0a_camera_main");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Non-OK results are ignored; 168 and 169 lead to a 114x114 crop, and 170 handles the
		// cropped image.
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
			case 168:
				 String photo_path = TakePictureUtil.getNoCropPath(getActivity(), data, true);
				 TakePictureUtil.doCropPhoto(this, photo_path, 114, 114);
				break;
			case 169: 
				Uri uri = TakePictureUtil.getNoCropPhotoUri(getActivity(),data);
				TakePictureUtil.doCropPhotoUri(this, uri, 114, 114);
				break;
				
			case 170:	
			
				String croppath = TakePictureUtil.getCropPath();
				Bitmap bitmap = ImageProcess.getImage(croppath);
				
				Logo logo = new Logo();
				logo.setHostKey(C.getCurrentIPU(TAG).getIpuID());
				logo.setLocalPath(C.logoPath + C.getCurrentIPU(TAG).getIpuID()+".png");
				
				// Replaces the field, so later list queries use this new controller.
				dbc = new DatabaseController(getActivity());
				dbc.insertLogoInfo(logo);
				
				// The logo file name is the IPU id, the same path recorded in the Logo row above.
				ImageProcess.SaveImageToPath(C.logoPath, C.getCurrentIPU(TAG).getIpuID(), bitmap);
				image_change = true;
				break;
			}
		}

		
	}
	
	private void dismiss_Keybord() {
	}
	@Override
	public void onPause() {
		Log.d(TAG+":onPause", "onPause");
		super.onPause();
	}
	/**
	 * Adding 0.5 before truncation rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so
	 * 5 px.
	 */
	public static int dip2px(Context context, float dpValue) {   
        float scale = context.getResources().getDisplayMetrics().density;   
        return (int) (dpValue * scale + 0.5f);   
    }
	@SuppressLint("HandlerLeak")
	final Handler popHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message other than start_Loading first dismisses progress; code 104 reads the
			// error from arg1, not arg2 as in handler.
			if(msg.what == start_Loading){
				showProgress();
			}else{
				cancelProgress();
				switch (msg.what) {
				case 100:
					Log.d(TAG, "send log success");
					Toast.makeText(getActivity(), getResources().getString(R.string.success),
							Toast.LENGTH_LONG).show();
					break;
				case 101:
					Log.d(TAG, "send log fail");
					Toast.makeText(getActivity(), getResources().getString(R.string.fail),
							Toast.LENGTH_LONG).show();
					break;
				case tcptimeout:
					Log.d(TAG, "send log timeOut");
					Toast.makeText(getActivity(), getResources().getString(R.string.networkerror),
							Toast.LENGTH_LONG).show();
					break;
				case 104:
					Log.d(TAG, "send log msg.arg1=" + msg.arg1);
					ErrorCode.onDupLogin(getActivity(), msg.arg1);
					break;
				default:
					break;
				}
				
			}
			
		}

	};
	/**
	 * Starts a gallery pick or camera capture and closes the popup; the picture comes back through
	 * onActivityResult.
	 */
	private View.OnClickListener choClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TakePictureUtil.doPickPhotoFromGallery(ShowDemo_Fragment4_6_isc3_VideoList.this);
			if(pop.isShowing()){
				pop.dismiss();
			}
		}
	};
	private View.OnClickListener phoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TakePictureUtil.doTakePhoto(ShowDemo_Fragment4_6_isc3_VideoList.this);
			
			if(pop.isShowing()){
				pop.dismiss();
			}
		}
	};
	private View.OnClickListener canClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(pop.isShowing()){
				pop.dismiss();
			}
		}
	};
	/**
	 * Codes 1000 and 7000 (with arg1 2) both map a downloaded file name to video rows and update
	 * them only while the root view is not activated.
	 */
	Handler downloadFilehandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String ts;
			switch(msg.what){
				case 1000:
					if(!fragment4_6_isc3_VideoList.isActivated()){
						Log.d(TAG, "downloadfile success");
						String name = (String)msg.obj;
						// The timestamp runs from after the first '-' up to the last four
						// characters: "cam-1429726815.jpg" has length 18, so substring(4, 14)
						// gives "1429726815".
						ts = name.substring(name.indexOf('-') + 1, name.length() - 4);
						Log.d(TAG, "name=" + name);
						// Every row whose videoTS matches gets the local picture path and is
						// saved, so duplicate timestamps are all updated.
						for(ISC3VideoInfo iv : datalist){
							Log.d(TAG, "ts=" + ts + " , videots=" + iv.getVideoTS());
							if(iv.getVideoTS().equals(ts)){
								Log.d(TAG, "iv=" + iv.getVideoId());
								iv.setLocalPicUrl(C.logoPath + name);
								dbc.updateIsc3VideoInfo(iv);
							}
						}
						adapter.notifyDataSetChanged();
					}
					break;
				case 7000:
					Log.d(TAG, "download pic success");
					if(msg.arg1 == 2){
						if(!fragment4_6_isc3_VideoList.isActivated()){
							Log.d(TAG, "downloadfile success");
							String name = (String)msg.obj;
							ts = name.substring(name.indexOf('-') + 1, name.length() - 4);
							Log.d(TAG, "name=" + name);
							for(ISC3VideoInfo iv : datalist){
								Log.d(TAG, "ts=" + ts + " , videots=" + iv.getVideoTS());
								if(iv.getVideoTS().equals(ts)){
									Log.d(TAG, "iv=" + iv.getVideoId());
									iv.setLocalPicUrl(C.logoPath + name);
									dbc.updateIsc3VideoInfo(iv);
								}
							}
							adapter.notifyDataSetChanged();
						}
					}
					break;
				default:
					break;
			}
		}
		
	};
	/**
	 * Creates the shared cloud protocol from the current user's credentials if none exists yet.
	 */
	public void getUDPstatus(String GUID){
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
	}
	@Override
	public void onRefresh() {
		Log.i(TAG+"onRefresh()", "onRefresh");
		
		lv_Journal.stopLoadMore();
		lv_Journal.stopRefresh();
		
		lv_Journal.hideFooter();
		lv_Journal.hideHead();
		pageNum = 1;
	}
	@Override
	public void onLoadMore() {
		
		Log.i(TAG+"onLoadMore()", "onLoadMore");
		lv_Journal.hideFooter();
		lv_Journal.hideHead();
		
		lv_Journal.stopLoadMore();
	  	lv_Journal.stopRefresh();
	}
	
	/**
	 * Counts only non-header rows, so the result can serve as a database offset; [header, v, v,
	 * header, v] gives 3.
	 */
	private int videoRowCount(){
		int n = 0;
		for(ISC3VideoInfo iv : datalist){
			if(!iv.isTag()){
				n++;
			}
		}
		return n;
	}
	
	public void getMorevideo(){
		// Reads up to 10 rows starting after the video rows already shown. Date header rows are
		// not counted in the offset.
		List<ISC3VideoInfo> list = dbc.selectISC3VideoInfos(vc.getIsc3ID(), videoRowCount(), 10);
		int count = dbc.getISC3VideoCount(vc.getIsc3ID(), "");
		
		Log.i(TAG+"getMoreLogInfo", "count = "+ count + "    total= " + total +", list size=" + (list == null ? 0 : list.size()));
	
		// With cached rows, they are appended under the camera key, re-sorted and shown; a cloud
		// page is also requested when count is below total, for example count 23 with total 40
		// gives page 3.
		if(list != null && list.size() > 0){
			
			if(videoMap == null){
				 Log.d(TAG, "list is null");
				 videoMap = new HashMap<String, List<ISC3VideoInfo>>();
			 }
			if(videoMap.get(VideoList_Control.isc3ID) != null && videoMap.get(VideoList_Control.isc3ID).size() > 0){
				for(int i = 0; i < list.size(); i++){
				 videoMap.get(VideoList_Control.isc3ID).add(list.get(i));
				}
				
			}else{
				 videoMap.put(VideoList_Control.isc3ID, list);
			}
			
			datalist = vc.sortList(VideoList_Control.isc3ID, videoMap);
			adapter.notifyDataSetChanged();
			if(count >= total){
				tv_list_more.setVisibility(View.VISIBLE);
			}
			
			
			if(count < total){
				pageNum = count/10+1;
				getvideolist();
				
			}
		}else{
			// With no cached rows left, progress is shown first so the GETIPULOG branch will
			// display the fetched page.
			showProgress();
			
			pageNum = count / 10 + 1;
			
			getvideolist();
		}
	}
	@Override
	public void onDestroy() {
		// Cancels any pending HttpModel request registered under the GETIPUINFO code.
		HttpModel.getHttpModelInstance().cancelRequest(GETIPUINFO);
		super.onDestroy();
	}
	/**
	 * Reads the outer datalist on every call, so a reassigned list is picked up on
	 * notifyDataSetChanged; convertView is ignored and a new view is inflated each time, since
	 * rows use two layouts.
	 */
	class MyAdapter extends BaseAdapter {
		
		
		private boolean isdateTag = false;
		private Context context;
		public MyAdapter(Context context){
			this.context = context;
		}
		@Override
		public int getCount() {
			return datalist.size();
		}

		
		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			Log.d(TAG, "datalist istag = " + datalist.get(position).isTag());
			if (datalist.get(position).isTag()) {
				view = LayoutInflater.from(context).inflate(R.layout.act4_6_isc3_videolist_tag_item, null);
				TextView tv_date_tag = (TextView) view.findViewById(R.id.act4_6_isc3_videolist_tag_item_tv);
				TextView tv_filenum = (TextView) view.findViewById(R.id.act4_6_isc3_videolist_tag_item_tv_filenum);
				tv_date_tag.setText(datalist.get(position).getTagInfo());
				
				String s1 = "";
				
				// fileNum is a string; only "1" selects the singular word, and any other value
				// uses the plural.
				if (!datalist.get(position).getFileNum().equals("1")) {
					s1 = getResources().getString(R.string.Videos);
				} else {
					s1 = getResources().getString(R.string.Video);
				}
				tv_filenum.setText(getResources().getString(R.string.A_total_of)+" "+datalist.get(position).getFileNum()+" "+s1);
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.act4_6_isc3_videolist_item, null);
				final ImageView iv_pic = (ImageView) view.findViewById(R.id.act4_6_isc3_videolist_item_iv_pic);
				ImageView bt_pic = (ImageView) view.findViewById(R.id.act4_6_isc3_videolist_item_bt_pic);
				TextView tv_Date = (TextView) view.findViewById(R.id.act4_6_isc3_videolist_item_tv_userinfo);
				bt_pic.setBackgroundResource(R.drawable.act4_6_play);
				
				// The placeholder image is set only when a local picture path exists; otherwise
				// the layout's default image stays.
				if(datalist.get(position)!=null && !datalist.get(position).getLocalPicUrl().equals("")){
					iv_pic.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.act4_6_item));
				}
				
				// videoTS holds seconds; the long multiply turns "1429726815" into 1429726815000
				// ms without int overflow.
				tv_Date.setText(CommonMethod.dateToString(new Date(Long.parseLong(datalist.get(position).getVideoTS()) * 1000L)));
				bt_pic.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.d(TAG, "-----------------------click");
						// Every row's play button opens the same player activity; neither the
						// position nor the row is passed on.
						ShowDemonFragmentFactory.FragmentToAct(getActivity(), ShowDemon_Act4_6_2_VideoPlayer.class);
					}
				});
			}
		return view;	
		}
	}
	/**
	 * Both dialog callbacks only write a log line.
	 */
	class restarBtnOnclick implements DialogActivity.BtnOnclick{
		  
		@Override  
		public void yesOnclick() {  
			Log.i(TAG+"restarBtnOnclick", "yesOnclick()");
		}  
		@Override  
		public void noOnclick() {  
			Log.i(TAG+"restarBtnOnclick", "noOnclick()");
			}
		}
	
}
