/*
 * Shows a paged list of recorded videos for one camera, merging network results with a local
 * database cache. onCreateView builds a VideoList_Control bound to the static cameraID and to the
 * shared handler. init binds the adapter to cached rows, and in portrait getIpuData starts the
 * first request. Replies reach handler; GETIPULOG stores new rows in the database, reads them
 * back, appends them to videoMap under the camera id, and rebuilds datalist through vc.sortList.
 * Pull-to-refresh resets pageNum to 1, and load-more pages through getMorevideo. Missing
 * thumbnails are downloaded and matched back to rows by timestamp in downloadFilehandler.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.CommonUtilities;
import andon.common.DensityUtil;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.common.TakePictureUtil;
import andon.http.HttpModel;
import andon.isa.camera.act.Act4_6_2_Mp4Player;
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
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.VideoList_Control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import com.bratano.camera.XiaoFangMainAct;

import iSA.common.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Fragment4_6_isc3_VideoList extends Fragment implements DragListViewListener {

	/**
	 * Message codes for handler. Of these, it reacts to GETIPUINFO, CANCEL_PROG, GETIPULOG,
	 * REMOTECUBEONE and UDPSTATUS, each in its own if block.
	 */
	private static final int GETIPUINFO = 5130;
	public static final int GETIPULOG = 5131;
	private static final int UPDATEIPU = 5132;
	private static final int REMOTECUBEONE = 5133;
	private static final int UDPSTATUS = 5134;
	private static final int CLEAR_R = 5135;
	private static final int GET_R = 5136;
	private static final int CLEAR_SUCCESS = 5137;			//清除成功
	private static final int CLEA_R_HTTP = 5138;
	public static final int CANCEL_PROG = 5139;
	
	
    /**
     * Codes checked by the switch at the end of handler, and tcptimeout by popHandler, so their
     * values must not clash with other codes sent to those handlers.
     */
    public static final int tcptimeout = 102;// tcp连接超时
    public static final int netWorkErr = 7;// 网络异常
    public static final int onDupLogin = 702;// 账号在别处登录
    public static final int start_Loading = 99;// 开启加载框
    public static final int netiserr = 12;// 网络连接断开
    public static final int notauthorityclone = 18;// 无权限清除
    public static final int netWorkErr1 = 22;// 网络异常
    private static int RESTART_TIME=60000;
    public static final int restart = 19;// 重启集线器倒计时
    public static final int sensor_list_compare = 20;// 传感器对比对码
    public static final int sensor_list_not_compare = 21;// 传感器不对码
    /**
     * Static and read when vc is built in onCreateView, so it must be set before the view is
     * created. total and maxpage are only read in this class and drive the paging decisions.
     */
    public static String cameraID = "";
    public static int total = 0;
    public static String maxpage = "";
   
	private VideoList_Control vc;
	private RelativeLayout layout;
	private PDialogUtil dialogUtil;
	private View fragment4_6_isc3_VideoList;
	
	private MyAdapter adapter;
	/**
	 * Backs the adapter. getCount and getView read this field on every call, so replacing the list
	 * with a new one and then calling notifyDataSetChanged is enough to refresh the view.
	 */
	private List<ISC3VideoInfo> datalist  = new ArrayList<ISC3VideoInfo>();						//存放日记列表的 data
	
	private  TextView tv_back;
	private  Button bt_back;
	private  Button btn_dia_photo;
	private  Button btn_dia_choose;
	private  Button btn_dia_cancel;
	
	private DragListView lv_Journal;					//显示列表的 listview
	
	private DatabaseController dbc ;
	
	private PopupWindow pop;
	private TextView tv_list_more;							//加载更多按钮

	public SelfChecking selfchecking;
	public setTimeZone timeZone;
 

	public PopupWindow mydialog;
		
	private String TAG = "Fragment4_6_isc3_VideoList";
	
	
	private int pageDataCount = 4;
	private boolean image_change = false;
	
	/**
	 * Rows loaded so far, keyed by camera id. vc.sortList turns this map into the display list,
	 * which can include tag rows.
	 */
	HashMap<String,List<ISC3VideoInfo>> videoMap = new HashMap<String, List<ISC3VideoInfo>>();
	List<ISC3VideoInfo> list = new ArrayList<ISC3VideoInfo>();
	public int		count 		= 10;										//分页每页显示的记录数量
	public int 	overindex 	= 0;
	 //log记录的按钮
    restarBtnOnclick restarBtn = new restarBtnOnclick();
	
	/**
	 * 1-based server page number. Page 1 is treated as a refresh that wipes the cached rows for
	 * this camera.
	 */
	private int pageNum 		= 1;				// 日记的页码
	private int oneCount 		= 10;				// 日记显示的条数  每页显示10条
	
   /**
    * Chooses where clickBack navigates: the XiaoFangMainAct activity when true, otherwise the
    * camera main fragment.
    */
   public static boolean FromXiaoFang = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "in fragment4_6_isc3_VideoList oncreateView111");
		// Registers this fragment in FragmentFactory slot 3 and selects index 3 on the host. The
		// cast means the host must be an Act_HomePage, or a ClassCastException is thrown.
		FragmentFactory.putFragment(getActivity(), 3, "fragment4_6_isc3_VideoList");
		((Act_HomePage) getActivity()).clearAndchosenSelection(3);
		fragment4_6_isc3_VideoList = inflater.inflate(
				R.layout.act4_6_isc3_videolist, container, false);

		// Hides the host buttons when the current user has no IPU list or an empty one. If there
		// is no current user, nothing changes.
		if (C.getCurrentUser(TAG) != null){
			if(C.getCurrentUser(TAG).getIpuList()!=null){
				if(C.getCurrentUser(TAG).getIpuList().size()==0)
					((Act_HomePage) getActivity()).setButtonsVisible(false);
			}
			else ((Act_HomePage) getActivity()).setButtonsVisible(false);
		}

		dialogUtil = PDialogUtil.getInstance();
		Log.d(TAG, "in fragment4_6_isc3_VideoList oncreateView");

		dbc = new DatabaseController(getActivity());
			// dbc and vc must exist before init() runs, because init queries the database with
			// vc.getIsc3ID().
			vc = new VideoList_Control(handler, getActivity(), cameraID);
		list = new ArrayList<ISC3VideoInfo>();
		getActivity().findViewById(R.id.home_security_linear_one)
				.setVisibility(View.GONE);
		this.init();
		
		Configuration config = getResources().getConfiguration(); // 获取设置的配置信息
		int ori = config.orientation; // 获取屏幕方向

		// Only in portrait is this fragment stored as the one to show and the network fetch
		// started. In landscape the list holds only the cached rows that init read.
		if (ori == Configuration.ORIENTATION_PORTRAIT) {
			SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.ICAMERASHOWFRAG,
					"fragment4_6_isc3_VideoList");
			getIpuData();
		}
		
		
		return fragment4_6_isc3_VideoList;
	}
	
	@Override
	public void onResume() {
		// The log call dereferences the current IPU and its iSC3 list, so both must be non-null
		// whenever the fragment resumes.
		Log.e(this.TAG + "onResume",
				"C.getCurrentIPU(TAG).getiSC3List().size()="
						+ C.getCurrentIPU(TAG).getiSC3List().size());
		super.onResume();
	}
	
	public void getIpuData() {
		// Builds the shared CloudProtocol lazily from the current user's credentials, so a current
		// user must exist here.
		if (C.cloudProtocol == null)
			C.cloudProtocol = new CloudProtocol(getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		showProgress();
		// Current milliseconds plus the one-day constant, integer-divided by 1000 into seconds.
		// For example, 1,700,000,123,456 ms becomes 1,700,000,123 once truncated. With a start of
		// 0, the request covers everything up to this end time.
		Long end = (System.currentTimeMillis()
				+ CommonUtilities.ONE_DAY_IN_MIL_SECOND) / 1000;
		vc.getVideolist(0, end, pageNum, oneCount, false);

	}
	
	
	/**
	 * Receives results from vc and from the helpers built in init. A message runs through the
	 * matching if block and then through the switch at the bottom as well. Returning false lets
	 * Handler's own handleMessage run too.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			//--------------------get ipu log data
			if (msg.what == GETIPUINFO) {
				// arg1 convention used across these blocks: 1 means success, 4 means duplicate
				// login (arg2 goes to ErrorCode), and anything else means failure.
				if (msg.arg1 == 1) {// ipu入网成功,可以获取ipu信息
					getvideolist();

				} else if (msg.arg1 == 4) {
					cancelProgress();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					cancelProgress();
					C.show(getActivity(), getResources().getString(
							R.string.getipudatefail));
				}
			}
			if (msg.what == CANCEL_PROG){
				cancelProgress();
			}
			if (msg.what == GETIPULOG) {
				// The list's pull and load indicators are stopped for every GETIPULOG reply,
				// whatever its result.
				lv_Journal.hideFooter();
				lv_Journal.hideHead();
				lv_Journal.stopLoadMore();
				lv_Journal.stopRefresh();

				if (msg.arg1 == 1) {// 获取log信息

					// A page-1 reply replaces the cache. The camera's database rows, the display
					// list and the map entry are all dropped, so stale rows do not mix with fresh
					// ones.
					if (pageNum == 1) {
						dbc.deleteISC3VideoInfoByVideoId(vc.getIsc3ID());
						datalist.clear();
						videoMap.remove(vc.isc3ID);
					}

					// 获取log后再数据库插入数据
					List<ISC3VideoInfo> dairyList = vc.getVideolist();
					Log.i(TAG + "GETIPULOG", "dairyList.size()="
							+ dairyList.size());
					// Rows are saved before the display is rebuilt, and the display is later read
					// back from the database rather than taken from the reply.
					dbc.insertISC3VideoInfo(dairyList); // 将数据保存到数据库
					for (int i = 0; i < dairyList.size(); i++) {
						Log.i(TAG + "GETIPULOG", "selsect dairyList.get(" + i
								+ ")=" + dairyList.get(i).toString());
					}
					Log.i(TAG + "GETIPULOG", "data count="
							+ dbc.getIPUDairyCount(C.getCurrentIPU(TAG)
									.getIpuID()));

					// 从数据库获取数据
					if (dialogUtil.isShowing()) {
						cancelProgress();

						if (pageNum == 1) {
							datalist.clear();
						}
						// Reads up to 10 rows starting at an offset equal to the current datalist
						// size. That size counts any tag rows sortList inserted. On page 1 the
						// offset is 0 because the list was just cleared.
						dairyList = dbc.selectISC3VideoInfos(vc.getIsc3ID(),
								datalist.size(), 10);
						if (videoMap == null) {
							videoMap = new HashMap<String, List<ISC3VideoInfo>>();
						}
						if (dairyList != null && dairyList.size() > 0) {
							Log.i(TAG + "GETIPULOG", "selsect dairyList.size()="
									+ dairyList.size());
							// Appends to the existing map list when it is non-empty. Otherwise the
							// queried list itself becomes the entry, and later appends modify that
							// same list object.
							if (videoMap.get(vc.isc3ID)!=null&&videoMap.get(vc.isc3ID).size() > 0) {
								for (int i = 0; i < dairyList.size(); i++) {
									videoMap.get(vc.isc3ID).add(dairyList.get(i));
								}
							} else {
								videoMap.put(vc.isc3ID, dairyList);
							}
							datalist = vc.sortList(vc.isc3ID, videoMap);
							Log.i(TAG + "GETIPULOG", datalist.size() + "");
							adapter.notifyDataSetChanged();
							lv_Journal.postInvalidate();
						}

					}
				} else if (msg.arg1 == 4) {// error!
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
					if (dialogUtil.isShowing()) {
						cancelProgress();

					}
				} else {
					if (dialogUtil.isShowing()) {
						cancelProgress();
					}

					Log.d(TAG + "get ipu log fail", "msg=" + msg.arg2);
				}
			}
			
			//--------------------udp  日记摄像机手机解锁
			if (msg.what == REMOTECUBEONE) {
				if (msg.arg1 == 1) {
					getUDPstatus((String) msg.obj);     
					
				} else if (msg.arg1 == 4) {
					cancelProgress();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					cancelProgress();
					showErrorDialog();
				}
			}
			
			//--------------get一次udp
			if (msg.what == UDPSTATUS) {
				cancelProgress();
				if (msg.arg1 == 1) {
					switch (msg.arg2) {
					case -1:
						cancelProgress();
						showErrorDialog();
						break;
					case 1:
						getUDPstatus((String) msg.obj);
						break;
					case 2:		//成功  00 
						cancelProgress();
						Toast.makeText(getActivity(),
					    getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
						break;
					case 3:		//失败01
						cancelProgress();
						showErrorDialog();
						break;
					case 4:		//解锁udp命令未发
						cancelProgress();
						showErrorDialog();
						break;
					case 5:	
						cancelProgress();
						Toast.makeText(getActivity(),
								getResources().getString(R.string.cubeone_not_online), Toast.LENGTH_LONG).show();
						break;

					default:
						break;
					}
				} else if (msg.arg1 == 4) {
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					showErrorDialog();
				}
				
			}
			Log.d(TAG, "msg.what==" + msg.what + "==" + msg.arg1 + "==" + msg.arg2 + "=="
							+ dialogUtil.isShowing());
			try {
				
				// getActivity and getResources fail once the fragment is detached, so late
				// messages are caught here instead of crashing. Codes 1, 2 and 15 also reload the
				// list through initData.
				switch (msg.what) {

				case 1://超时，失败
					Log.d(TAG, "fail_Tip==================");
					cancelProgress();
					initData();
					Toast.makeText(getActivity(),
				    getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
					
					break;
					
				case 2:// 偏移命令，发成功
					Log.d(TAG, "success==================");
					cancelProgress();
					initData();
					break;
					
				case notauthorityclone:
					Log.d(TAG, "No right");
					cancelProgress();
					Toast.makeText(getActivity(),
					getResources().getString(R.string.You_are_not_the_administrator), Toast.LENGTH_LONG).show();
					break;
					
				case 15:// 网络不给力
					Log.d(TAG, "netiserr==================");
					cancelProgress();
					initData();
					Toast.makeText(getActivity(),
					getResources().getString(R.string.networkerror), Toast.LENGTH_LONG).show();
					break;
				case onDupLogin:
					cancelProgress();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
					break;
				case start_Loading:
					Log.d(TAG, "startLoading");
					showProgress();
					break;
					
				case sensor_list_compare://校准成功，传感器正常
					Log.d(TAG + "handler", "sensor same");
					Toast.makeText(getActivity(),
							getResources().getString(R.string.sensor_list_compare), Toast.LENGTH_LONG).show();
					break;
				case sensor_list_not_compare://校准失败
					Toast.makeText(getActivity(),
							getResources().getString(R.string.sensor_list_not_compare), Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "handler err=" + e.toString());
			}
			return false;
		}
	});

	/**
	 * 初始化列表数据 加载数据库的对应Ipu的日记现象数据
	 */
	public void initData() {
		// Saves vc's latest list to the database, then replaces the camera's map entry with the
		// result of the query for offset 0 and count 0. The display is therefore rebuilt from that
		// query alone, not appended to.
		Log.d(TAG, "initData ");

		if (vc.getVideolist() != null){
			// 将 vc 中获取的视频信息保存到数据库
			dbc.insertISC3VideoInfo(vc.getVideolist());
		}
		List<ISC3VideoInfo> templist = new ArrayList<ISC3VideoInfo>();

		Log.d(TAG, "initData select overindex=" + overindex);
		list = dbc.selectISC3VideoInfos(vc.isc3ID, 0, 0);
		Log.d(TAG, "initData templist.size()=" + templist.size());
		Log.d(TAG, "initData list.size()=" + list.size());
		videoMap.put(vc.isc3ID, list);

       // The null check only guards overindex; the map has already received the query result at
       // this point.
       if(list!=null)
		overindex = list.size();
		Log.d(TAG, "initData overindex="+overindex);
		datalist = vc.sortList(vc.isc3ID, videoMap);

		vc.playVideo = true;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Keeps each element of templist that differs, by isSameInfo, from at least one element of
	 * list. An element is dropped only when it matches every element of list. For example, with
	 * list = [A, B] and A different from B, an info equal to A still mismatches B and is kept. An
	 * empty list keeps nothing.
	 */
	public List<ISC3VideoInfo> comparelist(List<ISC3VideoInfo> templist, List<ISC3VideoInfo> list) {
		List<ISC3VideoInfo> tempList = new ArrayList<ISC3VideoInfo>();
		
		for(ISC3VideoInfo info:templist){
			boolean issame = true;
			for(ISC3VideoInfo info1:list){
				if(!(isSameInfo(info, info1))){
					issame = false;
				}
			}
			if(!issame){
				tempList.add(info);
			}
		}
		
		return tempList;
		
	}

	/**
	 * Compares ID, timestamp and video id, but only the fields that are non-empty on info. An
	 * empty field on info is skipped, so the test is not symmetric. For example, an info with an
	 * empty ID and timestamp "5" matches any info1 whose timestamp is "5", whatever its ID.
	 */
	public boolean isSameInfo(ISC3VideoInfo info, ISC3VideoInfo info1) {
		boolean flag = true;
		if(!info.getISC3ID().equals("")){
			if(!(info.getISC3ID().equals(info1.getISC3ID())))
				flag = false;
		}
		if(!info.getVideoTS().equals("")){
			if(!(info.getVideoTS().equals(info1.getVideoTS())))
				flag = false;
		}
		if(!info.getVideoId().equals("")){
			if(!(info.getVideoId().equals(info1.getVideoId())))
				flag = false;
		}
		
		return flag;
	}
	

	/**
	 * 错误提示框
	 */
	private void showErrorDialog() {
		// Any exception is swallowed, for example when the fragment is detached and no activity is
		// available.
		try {
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setMessage(getResources().getString(R.string.remoteFail))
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
	 * 获取Logs
	 */
	private void getvideolist() {
		// Sends two requests for the same page: the IPU log through cloudProtocol, and the video
		// list through vc. Both replies come back through handler. A current user and a current
		// IPU are both required.
		Log.i(TAG, "111--------------pagenum="+pageNum);
		Long end = (System.currentTimeMillis() + CommonUtilities.ONE_DAY_IN_MIL_SECOND) / 1000;
		if (C.cloudProtocol == null)
			C.cloudProtocol = new CloudProtocol(getActivity(),
					C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG)	.getCountryCode());
		// The page size is forced back to 10 on every call, matching the 10-row reads in the
		// handler and in getMorevideo.
		oneCount = 10;
		C.cloudProtocol.getIpuAllLog(C.getCurrentIPU(TAG).getIpuID(), 0L, end, pageNum, oneCount, 1);  //把ipu log的 isc3部分也获取了
		
		Long endTime = (System.currentTimeMillis()+ CommonUtilities.ONE_DAY_IN_MIL_SECOND) / 1000;
		vc.getVideolist(0, endTime, pageNum, oneCount, true);
	}

	private void showProgress() {
		// Anchored on layout, which init sets, so this must not be called before init.
		dialogUtil.showProgressbar(getActivity(), layout, null);
	}

	private void cancelProgress() {
		dialogUtil.cancelProgress(TAG);
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		layout = (RelativeLayout) fragment4_6_isc3_VideoList.findViewById(R.id.act5_13_cubeone);
		// Software layers turn off hardware acceleration for the container and the list.
		layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		bt_back = (Button) fragment4_6_isc3_VideoList.findViewById(R.id.cubeone_bt_back);
		tv_back = (TextView) fragment4_6_isc3_VideoList.findViewById(R.id.cubeone_tv_back);
		tv_list_more = (TextView) fragment4_6_isc3_VideoList.findViewById(R.id.cubeone_list_tv_more);		//加载更多按钮
		lv_Journal = (DragListView) fragment4_6_isc3_VideoList.findViewById(R.id.act4_6_isc3_videolist_lv_list);

		Log.d(TAG,"init  view" );
		lv_Journal.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		//返回按钮的回调事件
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickBack();
			}
		});
		
		
		//tv_back的回调事件
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss_Keybord();
				clickBack();
			}
		});

		if(dbc==null)
			Log.d(TAG, "dbc is null");
		if(vc==null)
			Log.d(TAG, "vc is null");
		// The first display is raw cached rows from the database, not passed through sortList, so
		// it contains no tag rows until a network reply or initData rebuilds the list.
		datalist = dbc.selectISC3VideoInfos(vc.getIsc3ID(), 0, 5);
		if(datalist==null){
			Log.d(TAG, "datalist  is null");
			datalist = new ArrayList<ISC3VideoInfo>();
		}

		adapter = new MyAdapter(getActivity());							//adapter
		lv_Journal.setAdapter(adapter);
		
		// Pull-to-load is enabled, and this fragment receives the onRefresh and onLoadMore
		// callbacks.
		lv_Journal.setPullLoadEnable(true);
		lv_Journal.setDragListViewListener(this);
		lv_Journal.hideFooter();
		lv_Journal.hideHead();
		lv_Journal.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				dismiss_Keybord();
				return false;
			}
		});

		//tv_list_more的回调事件
		tv_list_more.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismiss_Keybord();
						
						// Fetches more only when the database count, the static total and the
						// displayed size disagree. The button is hidden before the fetch.
						int count  = dbc.getISC3VideoCount(vc.getIsc3ID(),"0");		//获取数据库中存储的 isc3video 的记录条数
						Log.i(TAG+"tv_list_more", "count="+count +"   total="+total+ "    datalist.size()="+datalist.size());
						if (count != total || total != datalist.size()) {																		//数据库里面的记录的条数 跟 后台返回统计的条数不一致
							tv_list_more.setVisibility(View.GONE);
							tv_list_more.postInvalidate();
							getMorevideo();
						}
					}
				});
		
		
		//初始化selefchecking
		selfchecking = new SelfChecking(getActivity(), handler,C.getCurrentIPU(TAG).getIpuID());	
		timeZone = new setTimeZone(handler, getActivity());
	}

	/**
	 * 点击返回按钮
	 */
	public void clickBack() {
		// Cancels the progress dialog and vc's HTTP requests and clears C.tackPhotoFragment before
		// navigating, so a late reply cannot act on the screen being left.
		dismiss_Keybord();
		cancelProgress();
		vc.clearHttpModel();
		C.tackPhotoFragment = "";
		if (FromXiaoFang){
			FragmentFactory.FragmentToAct(getActivity(),
					XiaoFangMainAct.class);
		}else{
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_0a_camera_main");
		}
	}

	
	/**
	 * Starts a gallery pick. The result arrives in onActivityResult with request code 169, and the
	 * popup is then dismissed if it is showing.
	 */
	private View.OnClickListener choClickListener = new View.OnClickListener() {		//选择图片   回调函数
		public void onClick(View v) {
			// 本地选择图片
			TakePictureUtil.doPickPhotoFromGallery(Fragment4_6_isc3_VideoList.this);
			if (pop.isShowing()) {
				pop.dismiss();

			}
		}
	};
	private View.OnClickListener phoClickListener = new View.OnClickListener() {	//添加照片		回调函数
		public void onClick(View v) {
			// 直接拍照上传
			TakePictureUtil.doTakePhoto(Fragment4_6_isc3_VideoList.this);
			if (pop.isShowing()) {
				pop.dismiss();
			}
		}
	};

	private View.OnClickListener canClickListener = new View.OnClickListener() {	//取消    	回调函数
		public void onClick(View v) {
			if (pop.isShowing()) {
				pop.dismiss();
			}
		}
	};
	
	
	@SuppressLint("HandlerLeak")
	final Handler popHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what==start_Loading){
				showProgress();
			}else {
				cancelProgress();
				switch (msg.what) {
				case 100:// 发送图片成功
					Log.d(TAG, "send log success");
					Toast.makeText(getActivity(), getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
					break;
				case 101:// 发送图片失败
					Log.d(TAG, "send log fail");
					Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
					break;
				case tcptimeout:// 发送图片超时
					Log.d(TAG, "send log timeOut");
					Toast.makeText(getActivity(), getResources().getString(R.string.networkerror), Toast.LENGTH_LONG).show();
					break;

				case 104:// 发送图片账号在别处登录
					Log.d(TAG, "send log msg.arg1="+msg.arg1);
					ErrorCode.onDupLogin(getActivity(), msg.arg1);
					break;
				default:
					break;
				}
			}
			
		}
	};

	//照片返回
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed picker results are ignored.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		// The camera capture (168) and the gallery pick (169) both hand their image to the cropper
		// at 114 by 114. The crop result then arrives as 170.
		case 168:// 拍摄照片
			String camera_path = TakePictureUtil.getNoCropPath(getActivity(),
					data, true);
			TakePictureUtil.doCropPhoto(Fragment4_6_isc3_VideoList.this, camera_path, 114, 114);
			break;
		case 169:// 选取照片

			String photo_path = TakePictureUtil.getNoCropPath(getActivity(),
					data, true);
			TakePictureUtil
					.doCropPhoto(Fragment4_6_isc3_VideoList.this, photo_path, 114, 114);
			break;
		case 170:// 裁剪
			String croppath = TakePictureUtil.getCropPath();
			Bitmap bitmap = ImageProcess.getImage(croppath);
			
			// Stores a logo record keyed by the IPU id with path logoPath + id + ".png", then
			// writes the cropped bitmap to that folder and sets image_change.
			Logo logo = new Logo();
			logo.setHostKey(C.getCurrentIPU(TAG).getIpuID());
			logo.setLocalPath(C.logoPath
					+ C.getCurrentIPU(TAG).getIpuID() + ".png");
			// Replaces the field with a fresh controller, so later queries in this fragment use
			// this instance.
			dbc = new DatabaseController(getActivity());
			dbc.insertLogoInfo(logo);
			// 保存图片到本地
			ImageProcess.SaveImageToPath(C.logoPath, C.getCurrentIPU(TAG)
					.getIpuID(), bitmap); 
			image_change = true;
			break;
		default:
			break;
		}

	}

	private void dismiss_Keybord() {		//隐藏键盘
	}
	
	@Override
	public void onPause() {
		Log.d(TAG + ":onPause", "onPause");
		super.onPause();
	}
	
	public static int dip2px(Context context, float dpValue) {
		// Multiplies dp by screen density, and adding 0.5 before truncation rounds to the nearest
		// pixel for positive values. For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	
	/**
	 *   确保 cloudProtocol 已初始化
	 * @param GUID
	 */
	public void getUDPstatus(String GUID){
		if (C.cloudProtocol == null){
			C.cloudProtocol = new CloudProtocol(getActivity(), 
					C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),
					C.getCurrentUser(TAG).getCountryCode());
		}
	}

	@Override
	public void onRefresh() {
		// Resets to page 1, so the GETIPULOG reply clears the cached rows for this camera before
		// storing the fresh page.
		Log.i(TAG + "onRefresh()", "onRefresh");
		lv_Journal.stopLoadMore();
		lv_Journal.stopRefresh();
		lv_Journal.hideFooter();
		lv_Journal.hideHead();
		
		pageNum = 1;
		showProgress();
		getvideolist();
	}

	@Override
	public void onLoadMore() {
		Log.i(TAG + "onLoadMore()", "onLoadMore");
		lv_Journal.hideFooter();
		lv_Journal.hideHead();
		lv_Journal.stopLoadMore();
		lv_Journal.stopRefresh();

		// pageNum is incremented here, but getMorevideo may recompute it from the row counts
		// before requesting.
		pageNum += 1;
		getMorevideo();
	}
	
	/**
	 * 日志获取成功 或者上拉加载更多请求更多 日志时调用
	 */
	public void getMorevideo() {
		// First tries the next 10 cached rows, starting one below the displayed size. If any are
		// found they are merged and shown. A network request then follows only when the cached
		// count is below total; for example, count 25 with total 40 requests page 25/10 + 1 = 3.
		Log.i(TAG , "datalist.size="+datalist.size());
		List<ISC3VideoInfo> list = dbc.selectISC3VideoInfos(vc.getIsc3ID(), datalist.size()-1,10);		//获取log记录的更多的信息
		int count  = dbc.getISC3VideoCount(vc.getIsc3ID(),"");		//获取数据库中存储的isc3ID对应的isc3video的记录条数
		Log.i(TAG + "getMoreLogInfo", "count = " + count + "    total= " + total
				+ ", list size=" + list.size());
		if (list != null && list.size() > 0) {
			if (videoMap == null) {
				Log.d(TAG, "list is null");
				videoMap = new HashMap<String, List<ISC3VideoInfo>>();
			}
			
			
			if (videoMap.get(vc.isc3ID)!=null&&videoMap.get(vc.isc3ID).size()>0) {
				for (int i = 0; i < list.size(); i++) {
					videoMap.get(vc.isc3ID).add(list.get(i));}}
			 else {
				videoMap.put(vc.isc3ID, list);
			}
			datalist = vc.sortList(vc.isc3ID, videoMap);
			adapter.notifyDataSetChanged();
			Log.i(TAG, "--------------pagenum="+pageNum);
            if (count < total) {
				pageNum = (count/10) + 1;// 请求网络
				getvideolist();
			}
			
		}
		else{
			// Nothing new is cached, so the page comes from the displayed size: 23 shown rows give
			// page 3. This is skipped when maxpage is set and pageNum has reached it. maxpage must
			// be empty or numeric, or parseInt throws. With nothing displayed, the page comes from
			// the cached count.
			showProgress();
			if (datalist != null && datalist.size() > 0) {
				if (maxpage.equals("")) {
					pageNum = (datalist.size() / 10) + 1;
				} else {
					if (pageNum < (Integer.parseInt(maxpage))) {
						pageNum = (datalist.size() / 10) + 1;
					}
				}
			} else {
				pageNum = (count / 10) + 1;
			}
			getvideolist();
		}
		
}

	@Override
	public void onDestroy() {
		// Cancels any pending request registered under GETIPUINFO, and clears the red-mark setting
		// on the timer monitor's static controller if that controller exists.
		HttpModel.getHttpModelInstance().cancelRequest(GETIPUINFO);
		if (Fragment4_2a_timerMonitor.vc != null) {
			Fragment4_2a_timerMonitor.vc.setShowRedisc3mac(null);
		}
		super.onDestroy();
	}
	
	/**
	 * Each getView call inflates a new row and does not reuse convertView. Tag rows and video rows
	 * use separate layouts.
	 */
	class MyAdapter extends BaseAdapter {
		private boolean isdateTag = false;
		private Context context;
		public MyAdapter(Context context){
			this.context=context;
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
			final View view;
			Log.d(TAG, "datalist istag = "+datalist.get(position).isTag()+"");
			// Tag rows show the tag text and a file count, with the singular video string only
			// when fileNum is exactly "1".
			if(datalist.get(position).isTag()){
				view = LayoutInflater.from(context).inflate(R.layout.act4_6_isc3_videolist_tag_item, null);
				TextView tv_date_tag = (TextView) view.findViewById(R.id.act4_6_isc3_videolist_tag_item_tv);
				TextView tv_filenum = (TextView) view.findViewById(R.id.act4_6_isc3_videolist_tag_item_tv_filenum);
				tv_date_tag.setText(datalist.get(position).getTagInfo());
				String filenum = "";
				if (datalist.get(position).getFileNum().equals("1"))
					filenum = getResources()
							.getString(R.string.Video);
				else
					filenum = getResources().getString(
							R.string.Videos);
				tv_filenum.setText(getResources().getString(R.string.A_total_of) + " " + datalist.get(position).getFileNum() + " " + filenum);
			}else{
				view = LayoutInflater.from(context).inflate(R.layout.act4_6_isc3_videolist_item, null);
				
				ImageView iv_pic = (ImageView) view.findViewById(R.id.act4_6_isc3_videolist_item_iv_pic);
				ImageView bt_pic = (ImageView) view.findViewById(R.id.act4_6_isc3_videolist_item_bt_pic);
				TextView tv_Date = (TextView) view.findViewById(R.id.act4_6_isc3_videolist_item_tv_userinfo);
				
				if (datalist.get(position) != null ){
					try {
						Log.i(TAG, "getView video ts = "+datalist.get(position).getVideoTS() + ",videoid="+datalist.get(position).getVideoId());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				bt_pic.setBackgroundResource(R.drawable.act4_6_play);
				
				// The play button is hidden when the row has no video URL.
				if (datalist.get(position) != null && datalist.get(position).getVideoUrl().equals(""))
					bt_pic.setVisibility(View.GONE);
				else
					bt_pic.setVisibility(View.VISIBLE);

				// A local thumbnail is decoded and scaled to 100 by 80 dp. Without one, a download
				// is requested under the name "ISC3ID-VideoTS.jpg", and downloadFilehandler maps
				// it back to rows by that timestamp.
				if (datalist.get(position) != null && !datalist.get(position).getLocalPicUrl().equals("")) {
					Drawable tempDrawable = null;
					try {
						int w = DensityUtil.dip2px(context, 100);
						int h = DensityUtil.dip2px(context, 80);
						Log.d(TAG, "tempdrawable w="+w+",h="+h); 
						tempDrawable = new BitmapDrawable(ImageProcess.compressBitmap(datalist.get(position).getLocalPicUrl(), w, h));
						
					} catch (Exception e) {
						Log.e(TAG, "getlog err=" + e.toString());
					}
					if (tempDrawable != null) {
						Log.e(TAG + ":init", "iv_pic file is not null");
						iv_pic.setBackgroundDrawable(tempDrawable);// 设置背景图片
						iv_pic.postInvalidate();
					} else
						Log.e(TAG + ":init", "iv_pic file is null");
				}
				else {
					String name = datalist.get(position).getISC3ID() + "-" + datalist.get(position).getVideoTS() + ".jpg";
					VideoList_Control.getPic(datalist.get(position).getPicUrl(), name, context, downloadFilehandler);
					Log.e(TAG + ":init", "iv_pic is null");
				}
			
				// VideoTS is parsed as epoch milliseconds, so it must be numeric or parseLong
				// throws.
				tv_Date.setText(CommonMethod.dateToStringAPM(new Date(Long.parseLong(datalist.get(position).getVideoTS()))));
				bt_pic.setOnClickListener(new View.OnClickListener() {  //播放键的动作
					@Override
					public void onClick(View v) {
						// Opens the player only for URLs whose text after the last '.' is mp4 or
						// flv, ignoring case; "clip.MP4" gives "MP4" and matches. With no '.', the
						// whole URL is taken as the format. The chosen row is passed through the
						// player's static field.
						if (datalist.get(position) == null || !datalist.get(position).getVideoUrl().equals("")) {
							final String fileUrl = datalist.get(position).getVideoUrl();
							String format = "";
							try {
								int index = datalist.get(position).getVideoUrl().lastIndexOf(".");
								Log.e(TAG + " bt_pic onclick", "index: " + index);
								format = fileUrl.substring(index + 1);
							} catch (Exception e) {
								e.printStackTrace();
								Log.e(TAG + " bt_pic onclick", "Exception: " + e.getMessage());
							}

							Log.e(TAG + ":init", "format :" + format);

							if (format.equalsIgnoreCase("mp4")
									||format.equalsIgnoreCase("flv")) {
								Act4_6_2_Mp4Player.currentVideoInfo = datalist.get(position);
								FragmentFactory.FragmentToAct(getActivity(),
										Act4_6_2_Mp4Player.class);
							} else {
								Log.e(TAG + ":init", "format error:" + format);
							}
						}
					}
				});
				
				
				
			}
			
			return view;
		}
		
	}

	/**
	 * Both buttons only log.
	 */
	class restarBtnOnclick implements DialogActivity.BtnOnclick {

		@Override
		public void yesOnclick() {
			Log.i(TAG + "restarBtnOnclick", "yesOnclick()");
		}

		@Override
		public void noOnclick() {
			Log.i(TAG + "restarBtnOnclick", "noOnclick()");
		}
		
	}
	
	
	
	/**
	 * Codes 1000, and 7000 with arg1 equal to 2, carry a downloaded file name in obj. Every
	 * displayed row whose timestamp equals the name's middle part gets the local path and is saved
	 * to the database. This runs only while the root view is not in the activated state.
	 */
	Handler downloadFilehandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1000:
				if (!fragment4_6_isc3_VideoList.isActivated()) {
					Log.d(TAG, "downloadfile success");
					String name = (String) msg.obj;
					// Takes the text between the first '-' and the last four characters. For
					// example, "cam1-1500000000000.jpg" gives "1500000000000".
					String ts = name.substring(name.indexOf('-') + 1, name.length()-4);
					Log.d(TAG, "name="+name);
					for (ISC3VideoInfo iv : datalist) {
						Log.d(TAG, "ts="+ts +" , videots="+iv.getVideoTS());
						if (iv.getVideoTS().equals(ts)) {
							Log.d(TAG, "iv="+iv.getVideoId());
							iv.setLocalPicUrl(C.logoPath + name);
							dbc.updateIsc3VideoInfo(iv);
							}
					}
					adapter.notifyDataSetChanged();
				}

				break;
			case 7000:
    			Log.d(TAG, "download pic success");// 找到图片路径并设置
        		if (msg.arg1 == 2) {
        		if (!fragment4_6_isc3_VideoList.isActivated()) {
    				Log.d(TAG, "downloadfile success");
    				String name = (String) msg.obj;
    				String ts = name.substring(name.indexOf('-') + 1, name.length()-4);
    				Log.d(TAG, "name="+name);
    				for (ISC3VideoInfo iv : datalist) {
    					Log.d(TAG, "ts="+ts +" , videots="+iv.getVideoTS());
    					if (iv.getVideoTS().equals(ts)) {
    						Log.d(TAG, "iv="+iv.getVideoId());
    						iv.setLocalPicUrl(C.logoPath + name);
    						dbc.updateIsc3VideoInfo(iv);
    						}
    				}
    				adapter.notifyDataSetChanged();
    			}
        		}else {
        			int arg1 = msg.arg1;
				}
				break;
			default:
				break;
			}
		}
	};
}
