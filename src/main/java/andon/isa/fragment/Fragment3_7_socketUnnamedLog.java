/*
 * Lets the user name a newly connected socket sensor, pick one of three LED colors, delete the
 * sensor, and scroll through its log entries in a pull-to-refresh list. onCreateView takes the
 * current sensor from Act3_6_Control, shows cached log rows from the local database, then asks the
 * cloud for newer entries through SirenSetting_Control. Cloud replies come back on `handler` (what
 * 20113 for logs, 20114 for the rename). Color changes go to the IPU over TCP and are confirmed on
 * tcpHandler. If TCP is down, the code reconnects and retries through seachIpu. ledColor holds the
 * confirmed color and tempLedColor the pending one, while isFirstTime and isRefeshing decide how
 * each log reply updates the cache.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.adapter.Adapter3_7_sensorNamedLog;
import andon.isa.database.DatabaseController;
import andon.isa.database.Sensor;
import andon.isa.database.SensorDairy;
import andon.isa.monitor.SensorModel;
import andon.isa.protocol.CloudProtocol;
import andon.isa.setting.Act5_14_Sensor_Logs_Model;
import andon.isa.util.DragListView;
import com.bratano.ui.DragListViewListener;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Act2_1_Control;
import andon.viewcontrol.Act3_6_Control;
import andon.viewcontrol.SirenSetting_Control;
import andon.viewcontrol.Tcp_Control;
import andon.viewcontrol.Tcp_Manipulation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 新设连接上socket的时候 起一个名字
 */
@SuppressWarnings("deprecation")
public class Fragment3_7_socketUnnamedLog extends Fragment implements DragListViewListener {
	/**
	 * Used as the log prefix and also as the caller tag passed to C, CloudProtocol and
	 * SirenSetting_Control calls.
	 */
	private static final String TAG = "Fragment3_7_socketUnnamedLog  ";
	private View fragment3_7_socket_unname;

	private DragListView socket_unname_listView;
	private Button socket_unname_bt_title_back;
	private TextView socket_unname_tv_title_back;
	private ImageView socket_unname_color_green;
	private EditText edt_socket_unname_name;
	private Map<String,String> custom=new HashMap<String, String>();
	private ImageButton ibtn_socket_unname_cyan;
	private ImageButton ibtn_socket_unname_green;
	private ImageButton ibtn_socket_unname_blue;
	 /**
	  * Codes used by selectColor. The string forms "1", "2" and "3" are what setLedColor sends and
	  * what ledColor stores, and Integer.parseInt(ledColor) maps the stored value back to these
	  * codes.
	  */
	 private static final int GREEN =1;
	 private static final int ORANNGE =2;
	 private static final int BLUE =3;
	
	 private ImageView socket_unname_color_cyan;
	 private ImageView socket_unname_color_blue;
	private Button btn_socket_unname_ok;
	private Button btn_socket_unnamed_remove;
	private Adapter3_7_sensorNamedLog adapter;
	private TextView tv_socket_sn;
	private PDialogUtil pDialog ;
	private String ipuid="";
	private String sensorId = "";
	private Sensor sensor = new Sensor();
	private List<Sensor> sensorList = new ArrayList<Sensor>();
	private String sensorName="";
	/**
	 * Color last confirmed by the IPU, starting at "1". It is written into the sensor's custom
	 * "color" entry on OK and restored into the selection when a color change fails.
	 */
	private String ledColor="1";
	/**
	 * Color requested but not yet confirmed. tcpHandler copies it into ledColor on success, and
	 * the reconnect handlers resend it.
	 */
	private  String tempLedColor="1";
	private SensorModel sensorModel = new SensorModel();
	private DatabaseController dbc = null;
	private List<SensorDairy> sensorDairyList  = null;
	private CloudProtocol cloudProtocol = null;
	private RelativeLayout layout;
	private SirenSetting_Control sc;
	/**
	 * Set by getSensorLog and cleared when the 20113 reply arrives. While it is true, loadMore
	 * starts no second server request.
	 */
	private boolean isRefeshing = false; // 标识是否正在刷新数据
	/**
	 * Lower time bound for the next log request. It comes from the newest cached entry, and
	 * loadMore sets it to 0 when fetching older history.
	 */
	private Long startTime = 0L;
	private int page = 1;// 设置日志返回页数
	/**
	 * Overwritten by every getSensorLog call. The non-first reply branch also uses it to size the
	 * list as start+pageCount.
	 */
	private int pageCount = 10;// 设置日志每天的日志个数
	private int sortingType = 1; // 1 按时间降序 2 按时间升序
	private TextView socket_unname_tv_setting;
	/**
	 * Number of rows read from the cache per screen. The initial and refresh requests ask the
	 * server for three times this, i.e. 30.
	 */
	private int showCount = 10;
	/**
	 * True after creation and after each refresh. The first 20113 reply that follows rebuilds the
	 * cache and the list, then clears the flag.
	 */
	private boolean isFirstTime = true;
	/**
	 * Set when the server returns nothing, or fewer entries than requestCount.
	 */
	private boolean isLastData = false;
	/**
	 * Entry count asked for in the last request. For example, asking for 10 and receiving 7 marks
	 * isLastData.
	 */
	private int requestCount = 0;
	/**
	 * Date string of the cached row at offset 0. It is parsed with Long.parseLong, so a
	 * non-numeric value would throw.
	 */
	private String lastTS="";
	private Act5_14_Sensor_Logs_Model sensor_logs_model = new Act5_14_Sensor_Logs_Model ();
	/**
	 * Receives the result of sensor_logs_model.deleteSensor. It always hides the progress bar and
	 * re-enables the controls first. Code 904 shows the success toast and returns to the
	 * monitoring screen, 901 shows the fail toast, 902 shows the notsamewifi toast, and other
	 * codes are ignored.
	 */
	private  Handler deleteSensorHandler = new  Handler(){
		@Override
		public void handleMessage(Message msg) {
			cancelProgress();
			availableTab();
			
			Log.d(TAG+"deleteSensorHandler",  "receive deleteSensor returned msg,  msg.waht==>>"+msg.what	);
			switch (msg.what)
			{ 
				case 904 :
					Toast.makeText(getActivity(), getResources()
							.getString(R.string.success), 
							Toast.LENGTH_LONG).show();
					FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_6_monitoring");
					
					break;
				case 901 :
					Toast.makeText(getActivity(),
							getResources().getString(R.string.fail), Toast.LENGTH_LONG)
							.show();
					break;
				case 902 :
					Toast.makeText(getActivity(),
							getResources().getString(R.string.notsamewifi), Toast.LENGTH_LONG)
							.show();
					break;
				default :
					break;
			}
			super.handleMessage(msg);
		}
		
	};
	/**
	 * Anchors the progress bar in `layout`, so initUI must already have run.
	 */
	private void showProgress(){
      	 pDialog.showProgressbar(getActivity(),layout,null);
    }   
     private void cancelProgress(){
      	  pDialog.cancelProgress();
      }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registers this screen with FragmentFactory at index 2 and selects tab 2. The cast
		// requires the host activity to be Act_HomePage.
		FragmentFactory.putFragment(getActivity(), 2, "fragment3_7_socket_unname");
		((Act_HomePage)getActivity()).clearAndchosenSelection(2);
		fragment3_7_socket_unname = inflater.inflate(R.layout.fragment3_7_socket_unname, container, false);
		// SOFT_INPUT_ADJUST_PAN pans the window so the focused name field stays visible when the
		// keyboard opens.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		pDialog = PDialogUtil.getInstance();
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		// Must run before the listeners are attached and before adapter.updateList, because it
		// creates the views and the adapter.
		initUI();
		onClickEvent();
		// If no sensor is set, sensorId stays empty and every database and server query below uses
		// the empty id.
		sensor = Act3_6_Control.getUse_Sensor();
		if(sensor!=null)
		{
		   sensorId = sensor.getMac().trim();
		}
		ipuid = C.getCurrentIPU(this.TAG).getIpuID();
		sc = new SirenSetting_Control(getActivity(), handler);
		cloudProtocol = new CloudProtocol(getActivity(), 
				C.getCurrentUser(this.TAG).getTels(), 
				C.getCurrentUser(this.TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		dbc = new DatabaseController(getActivity());
		// The first screen comes from the cache: up to showCount rows starting at offset 0.
		sensorDairyList = dbc.selectSensorDairy(sensorId, 0, showCount);
		adapter.updateList(sensorDairyList);
		// A millisecond value one day ahead. getSensorLog keeps only its first 10 digits, so
		// 1234567890123 becomes 1234567890.
		Long endTime = System.currentTimeMillis()+24*60*60*1000;// 当前时间加一天 必须是13位的！
		// lastTS is only taken when the cache holds rows for this sensor. Otherwise startTime
		// stays 0.
		int count = dbc.getSensorDairyCount(sensorId);
		if(count!=0 && sensorDairyList!=null && sensorDairyList.size()>0)
		{
		    lastTS = sensorDairyList.get(0).getDate();
		}
		if(!lastTS.equals(""))
		{
		    startTime = Long.parseLong(lastTS);
		}
		
		// Requests showCount*3 = 30 entries between startTime and endTime, and the reply arrives
		// on handler as 20113.
		getSensorLog(startTime, (showCount*3), endTime);
		tv_socket_sn.setText(sensorId);
		// ledColor is still "1" here, so the GREEN button is marked as selected.
		selectColor(Integer.parseInt(ledColor));
		return fragment3_7_socket_unname;
	}
	private void initUI() {
		
		layout = (RelativeLayout) fragment3_7_socket_unname.findViewById(R.id.layout);
		tv_socket_sn = (TextView) fragment3_7_socket_unname.findViewById(R.id.tv_socket_sn);
		socket_unname_bt_title_back = (Button) fragment3_7_socket_unname.findViewById(R.id.socket_unname_bt_title_back);
		socket_unname_tv_title_back = (TextView) fragment3_7_socket_unname.findViewById(R.id.socket_unname_tv_title_back);
		socket_unname_tv_setting = (TextView) fragment3_7_socket_unname.findViewById(R.id.socket_unname_tv_setting); 
		edt_socket_unname_name = (EditText) fragment3_7_socket_unname.findViewById(R.id.edt_socket_unname_name);
		btn_socket_unname_ok = (Button) fragment3_7_socket_unname.findViewById(R.id.btn_socket_unname_ok);
		btn_socket_unnamed_remove = (Button) fragment3_7_socket_unname.findViewById(R.id.btn_socket_unnamed_remove);
		socket_unname_listView = (DragListView) fragment3_7_socket_unname.findViewById(R.id.socket_unname_listView);
		ibtn_socket_unname_cyan = (ImageButton) fragment3_7_socket_unname.findViewById(R.id.ibtn_socket_unname_cyan);
		ibtn_socket_unname_green = (ImageButton) fragment3_7_socket_unname.findViewById(R.id.ibtn_socket_unname_green);
		ibtn_socket_unname_blue = (ImageButton) fragment3_7_socket_unname.findViewById(R.id.ibtn_socket_unname_blue);
		// At this point sensorDairyList is still null and sensorId is empty. The adapter receives
		// the real list later through updateList.
		adapter = new Adapter3_7_sensorNamedLog(getActivity(), sensorDairyList,5,sensorId);
		socket_unname_listView.setAdapter(adapter);
		socket_unname_listView.setDragListViewListener(this);
		// Enables the pull-up gesture, which calls onLoadMore and so loadMore.
		socket_unname_listView.setPullLoadEnable(true);
	}
	/**
	 * Ignores the back action while the progress dialog is showing and the title back button is
	 * disabled, i.e. during a rename or delete request. Otherwise it returns to the monitoring
	 * screen.
	 */
	public void  toBack(){
		if(PDialogUtil.getInstance().isShowing() && !socket_unname_bt_title_back.isEnabled()){
			
		}
		else{
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_6_monitoring");
		}
	
	}
	private void onClickEvent(){
	
		socket_unname_bt_title_back.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {    
			
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_6_monitoring");
		}
	});
	
		// 标题栏 返回
		socket_unname_tv_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_6_monitoring");
			}
		});
	// 点击确定 设置名字，颜色，logo img
		btn_socket_unname_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  if(CommonMethod.canbeClick(pDialog))
			  {
					// The text is not trimmed, so only a completely empty field is rejected.
					sensorName =edt_socket_unname_name.getText().toString();
					Log.d(TAG, "un name sensorName1 = " + sensorName);
					if(sensorName.equals(""))
					{
						Toast.makeText(getActivity(),
								getResources().getString(R.string.name_null),Toast.LENGTH_SHORT)
								.show();
						Log.d(TAG + ":btn_socket_unname_ok onclidk", 
								"sensor name is empty");
						
					}
					else
					{
						showProgress();
						// Controls stay disabled until the 20114 reply reaches handler, which
						// re-enables them.
						unavailableTab();
						Log.d(TAG, "un name sensorName2 = " + sensorName);
						sensor.setName(sensorName);
						sensor.setArmedType("1");
						// Uses the confirmed ledColor, not tempLedColor, so a color change still
						// awaiting confirmation is not saved with the name.
						sensor.getCustom().put("color", ledColor);
						sensor.getCustom().put("led", "0");//LED关
						sensor.setLogoStr("");
						sensorList.add(sensor);
						// cloudProtocol builds the request parameters from ipuid and sensorList.
						// sensorModel sends them, and the reply comes back on handler as 20114.
						Map<String, String> param = cloudProtocol.updateSensorInfo(TAG,
								ipuid, sensorList);
						sensorModel.updateSensorInfo(TAG, param, handler);
					}
			  }
			}
		});
		
		// 删除当前对象
		btn_socket_unnamed_remove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 if(CommonMethod.canbeClick(pDialog))
				  {
				 AlertDialog.Builder builder = new AlertDialog.Builder( getActivity());
					builder.setTitle(
							getResources().getString(
									R.string.act3_7_isdeletesensor)
							);
					// The Yes label sits on the negative button and No on the positive one. Only
					// Yes starts the deletion.
					builder.setNegativeButton(getResources().getString(R.string.Yes),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

                                    Log.d(TAG+"deleteDialog",  "yes" );
                                    try {
                                    	showProgress();
                                    	unavailableTab();

									} catch (Exception ex) {
										ex.printStackTrace();
									}
									
									// Deletes the sensor identified by sensorId, and the result
									// arrives on deleteSensorHandler.
									sensor_logs_model.deleteSensor(sensorId, deleteSensorHandler, getActivity());
								
								}
							});
					builder.setPositiveButton(getResources().getString(R.string.No),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});
					builder.show();
				  }
			
			}
		});
		
		ibtn_socket_unname_cyan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CommonMethod.canbeClick(pDialog))
				  {
					Log.d(TAG+"ibtn_socket_unname_cyan", "onClicked");

					// This button stores value "2" and marks itself through the ORANNGE code. The
					// selection changes at once, and tcpHandler reverts it if the IPU rejects the
					// change.
					tempLedColor = "2";
					selectColor(ORANNGE);
					setLedColor(tempLedColor);
				  }
			}
		});
		
		ibtn_socket_unname_green.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CommonMethod.canbeClick(pDialog))
				  {
					Log.d(TAG+"ibtn_socket_unname_green", "onClicked");

					tempLedColor = "1";
					selectColor(GREEN);
					setLedColor(tempLedColor);
				  }
			}
		});
		
		
		ibtn_socket_unname_blue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CommonMethod.canbeClick(pDialog))
				  {
					Log.d(TAG+"ibtn_socket_unname_blue", "onClicked");

					tempLedColor = "3";
					selectColor(BLUE);
					setLedColor(tempLedColor);
				  }
			}
		});
		// 点击电子时间器
		socket_unname_tv_setting.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the timer screen. This link is not disabled by unavailableTab.
					FragmentFactory .getFragmentInstance(getFragmentManager(),
							"fragment3_7_1_timer");
				}
			});
	}
	/**
	 * Marks one of the three buttons with check_y and the other two with check_n. Any other code
	 * leaves the backgrounds unchanged.
	 */
	private void selectColor(int i) {
		switch (i) {
		//绿色
		case GREEN:
			ibtn_socket_unname_cyan.setBackgroundResource(R.drawable.check_n);
			ibtn_socket_unname_green.setBackgroundResource(R.drawable.check_y);
			ibtn_socket_unname_blue.setBackgroundResource(R.drawable.check_n);
			break;
		case ORANNGE:
			ibtn_socket_unname_cyan.setBackgroundResource(R.drawable.check_y);
			ibtn_socket_unname_green.setBackgroundResource(R.drawable.check_n);
			ibtn_socket_unname_blue.setBackgroundResource(R.drawable.check_n);
			break;
		case BLUE:
			ibtn_socket_unname_cyan.setBackgroundResource(R.drawable.check_n);
			ibtn_socket_unname_green.setBackgroundResource(R.drawable.check_n);
			ibtn_socket_unname_blue.setBackgroundResource(R.drawable.check_y);
			break;
		default:
			break;
		}
		
		
		}
	
	// 发送设置颜色 tcp请求
			private void setLedColor(String color){
					
					   // With a live TCP link, the request goes to the current IPU's IP and its
					   // result comes back on tcpHandler. The progress bar is only shown if
					   // sending succeeded.
					   if (Tcp_Control.isTcpConn()) { 
						   if (Tcp_Manipulation.getInstance().setLedColor(
									C.getCurrentIPU(TAG).getIp(), tcpHandler,
									sensorId, color)) {
								// 发送请求成功
							   showProgress();
								Log.d(TAG, "send to ipu the set socket color request success");
							} else { // 发送请求失败
								Log.d(TAG, "send to ipu the set socket color request failed");
								// A duration of 1 equals Toast.LENGTH_LONG.
								Toast.makeText(getActivity(), R.string.set_led_failed, 1).show();
							}
						}
					   else 
					   {
						        // 本地无连接，TCP重连
						   showProgress();
						   // Without a link, it shows progress and reconnects. seachIpu then
						   // resends tempLedColor on 999 or reports a timeout.
						   Act2_1_Control.tcp_conn(getActivity(),seachIpu, false, true);
					   }
			}
	/**
	 * Handles the reconnect result. Code 999 retries setLedColor with the pending color. Codes 13
	 * and 99 hide the progress bar and show a timeout toast. Other codes leave the progress bar
	 * up.
	 */
	Handler seachIpu = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what)
				{
				case 999:
					setLedColor(tempLedColor);
					
					break;
				case 13:
				case 99:
					cancelProgress();
					Toast.makeText(
							getActivity(), 
							"tcp 连接超时", 
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
			
		};
		
		
	/**
	 * Main handler for cloud replies. Code 20114 is the rename result and 20113 is the log request
	 * result. Its arg1 codes mean different things per request: 1 is success for the rename but
	 * failure for logs.
	 */
	private  Handler handler = new  Handler(){
		@Override
		public void handleMessage(Message msg) {
			 if(msg!=null)
			{
				Log.d(TAG+"handler","msg.what==>>"+msg.what+",msg.arg1==>>"+msg.arg1+",msg.arg2==>>"+msg.arg2);
				switch (msg.what)
				{
				
				case 20114:
					Log.d(TAG+"handler", "receive updateSensorInfo return msg");
					availableTab();
					cancelProgress();
					switch (msg.arg1)
					{
					case 1:
						// The rename counts as successful only when obj is the string "1". The
						// updated sensor then becomes the current one and the named-socket screen
						// opens.
						if(((String) msg.obj).equals("1"))
						{
							Act3_6_Control.setUse_Sensor(sensor);
							FragmentFactory .getFragmentInstance(getFragmentManager(),
									"fragment3_7_socket_name");
							
						}else 
						{
							Toast.makeText(getActivity(), getResources().getString(
									R.string.setfail),
		                             Toast.LENGTH_SHORT).
		                             show();
						} 
						break;
					case 2:
						// An arg2 of 209 shows the no-permission toast. Any other arg2 is appended
						// to the network error message.
						if(msg.arg2 == 209)
						{
							Toast.makeText(getActivity(), getResources().getString(
									R.string.act5_16_nopermission),
		                             Toast.LENGTH_SHORT).
		                             show();
							
						}
						else
						{
							Toast.makeText(getActivity(), getResources().getString(
									R.string.networkerror)+msg.arg2,
		                             Toast.LENGTH_SHORT).
		                             show();
							
						}
						break;
					case 102:
						Toast.makeText(getActivity(), getResources().getString(
								R.string.netcloes),
                                Toast.LENGTH_SHORT).
                                show();
						break;
					case 4:
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
						break;
					default:
						Toast.makeText(getActivity(), getResources().getString(
								R.string.networkerror)+msg.arg2,
		                             Toast.LENGTH_SHORT).
		                             show();
						Log.d(TAG + ":handler", 
								"rename sensor failed");
						break;
					}
					break;
				case 20113:
					Log.d(TAG+"handler", "receive getSensorLog return msg");
						// Read before the progress bar is cancelled. A showing dialog marks a
						// load-more request, and the non-first branch below uses this to decide
						// whether to redraw.
						boolean isShowDialog = PDialogUtil.getInstance().isShowing();
						Log.d(TAG+"cloudHandler", "isShowDialog="+isShowDialog);
						if(isShowDialog)
						{
							cancelProgress();
						}
						// Both list indicators stop whichever gesture started the request.
						socket_unname_listView.stopLoadMore();
						socket_unname_listView.stopRefresh();
						isRefeshing = false;// 刷新数据完成后 标识置成false
						switch (msg.arg1)
						{
						case 2:
							// For logs, arg1 2 is success. obj is a HashMap whose "loginfo" entry
							// holds the queue of entries.
							Queue<SensorDairy> queueDairy = (Queue<SensorDairy>) ((HashMap<String, Object>) msg.obj)
									.get("loginfo");
							List<SensorDairy> currentDairy = C.turnToList(queueDairy);
							if((currentDairy==null) || (currentDairy!=null && currentDairy.size()==0) )
							{
								Log.d(TAG, "handler : there is no sensorDairy in the server");
								isLastData = true;// 最后一条数据 
								isFirstTime = false;
								
							}
							else
							{
							
								if(requestCount>currentDairy.size()){
									isLastData = true;//服务器数据已经取完
								}
								
								// With cached rows (startTime not 0), a reply of fewer than 30 is
								// added to the cache, while 30 or more first clears it. For
								// example, 12 new entries are added beside the existing rows, but
								// 30 replace them. With no cache, the reply always replaces it.
								if(isFirstTime){// 第一次取数据 只在数据库里只存当前的日志个数一样的数据
									 Log.d(TAG, "is first time  data" );
									 if(startTime!=0){
										 if (currentDairy.size()<(showCount*3)) {
												
												dbc.insertSensorDairy(currentDairy);
												
											}else{
												
												dbc.deleteSensorDairy(sensorId, 0);
												Log.d(TAG, "currentDairy.size=" + currentDairy.size() );
												dbc.insertSensorDairy(currentDairy);
												
											}
									 }else{
										 dbc.deleteSensorDairy(sensorId, 0);
										 dbc.insertSensorDairy(currentDairy);
										 
									 }
								
									 // The list is rebuilt from the cache, showing the first
									 // showCount rows.
									 sensorDairyList = dbc.selectSensorDairy(sensorId, 0, showCount);
									 isFirstTime = false;
									 adapter.updateList(sensorDairyList);
									 adapter.notifyDataSetChanged();
								}else{
									Log.d(TAG, "not the first time load data" );
									// Later replies are added to the cache. The list is only
									// redrawn when the progress bar was showing. For example,
									// start 20 and pageCount 10 redraw 30 rows; otherwise the rows
									// appear on the next loadMore.
									dbc.insertSensorDairy(currentDairy);
									if(isShowDialog)// get请求
									{
									    Log.d(TAG+"cloudHandler", "show the newest request result: start="+start);
									    sensorDairyList = dbc.selectSensorDairy(sensorId, 0, (start+pageCount));
									    adapter.updateList(sensorDairyList);
										adapter.notifyDataSetChanged();
									}
									
								
								}
							
							}
							
							break;
						case 1:
							if(msg.arg2 == 209)
							{
								Toast.makeText(getActivity(), getResources().getString(
										R.string.act5_16_nopermission),
			                             Toast.LENGTH_SHORT).
			                             show();
								
							}else if(msg.arg2 == 609)
							{
								// On 609, the cache for this sensor is cleared and the list is
								// reloaded from the now-empty cache.
								dbc.deleteSensorDairy(sensorId, 0);
								sensorDairyList = dbc.selectSensorDairy(sensorId, 0, showCount);
								adapter.updateList(sensorDairyList);
								adapter.notifyDataSetChanged();
								
							}else
							{
								Toast.makeText(getActivity(), getResources().getString(
										R.string.networkerror)+msg.arg2,
			                             Toast.LENGTH_SHORT).
			                             show();
								
							}
							break;
						case 102:
							Toast.makeText(getActivity(), getResources().getString(
									R.string.netcloes),
	                                Toast.LENGTH_SHORT).
	                                show();
							break;
						case 702:
							// Code 702 is handled by ErrorCode.onDupLogin, which receives arg2.
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
							break;
						default:
							Toast.makeText(getActivity(), getResources().getString(
									R.string.networkerror)+msg.arg2,
			                             Toast.LENGTH_SHORT).
			                             show();
							Log.d(TAG + ":handler", "got sensor log sensor failed:"+msg.arg2);
							break;
						
						}
					
					break;
	
				default:
					break;
				}
			}
				super.handleMessage(msg);
		}
		
	};
	

	// 处理tcp 请求 返回结果 
	private  Handler tcpHandler = new  Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The progress bar is hidden for every message. Code 52100 carries a Boolean: true
			// commits tempLedColor, false restores the selection to ledColor. Code 52101 (timeout)
			// also restores it.
			cancelProgress();
			if(msg.what == 52100)
			{
				Log.d(TAG+"tcpHandler", "receive seLedcolor returned msg,set success,  msg.obj==>"+msg.obj	);
				
					// The cast assumes obj is a non-null Boolean; a null would throw on unboxing.
					boolean result = (Boolean)msg.obj;
					if (result) { // 设置成功
						ledColor = tempLedColor;
					} else { // 设置失败
						selectColor(Integer.parseInt(ledColor));
						Toast.makeText(getActivity(), R.string.set_led_failed, 1)
								.show();
					}
				
				
			}else if(msg.what == 52101)
			{
				Log.d(TAG+"tcpHandler", "receive seLedcolor returned msg,timeout");

				selectColor(Integer.parseInt(ledColor));
				Toast.makeText(getActivity(), R.string.set_led_failed, 1)
						.show();
			}
		
			super.handleMessage(msg);
			
		}
		
	};
	/**
	 * Code 100 resends the pending color. Code 102 hides the progress bar and shows a timeout
	 * toast.
	 */
	Handler connectHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==100){
				setLedColor(tempLedColor);
			}
			else if(msg.what == 102)
			{
				cancelProgress();
				Toast.makeText(getActivity(), "tcp 连接超时", Toast.LENGTH_SHORT).show();
			}
			
			super.handleMessage(msg);
		};
	};
	/**
	 * Cache offset where the last loadMore began reading. handler uses it to size the list after a
	 * load-more reply.
	 */
	int start= 0;
    /**
     * Keeps only the first 10 digits of endTime, so a 13-digit millisecond value becomes seconds,
     * while a value of 10 digits or fewer passes unchanged. starTime is sent as given. page and
     * sortingType stay 1, and the count becomes both pageCount and requestCount.
     */
    private void getSensorLog(Long starTime,int currPageCount, Long endTime){
    	isRefeshing = true;
    	String timerStr = endTime+"";
    	String resultStr = "";// 应该取时间戳的秒
    	if(timerStr.length()>10){
    		resultStr = timerStr.substring(0, 10);
    	}else{
    		resultStr = timerStr;
    	}
    	Long l = Long.parseLong(resultStr);
    	pageCount = currPageCount;
    	requestCount = currPageCount;
    	sc.getSiren(handler, C.getCurrentIPU(TAG).getIpuID(), "",
				 SirenSetting_Control.getsensorlogProtocol(TAG,
						C.getCurrentIPU(TAG).getIpuID(), sensorId, starTime, l ,page,  pageCount,sortingType),
				20113);
    	
    }
    
    
    /**
     * Reads the next showCount cached rows, starting after the rows already shown. If any are
     * found, they are appended, and if no request is running the server is also asked for
     * showCount entries ending at the earliest cached date. If the cache is exhausted, the same
     * request is made with the progress bar shown.
     */
    private void loadMore() {

		// 从数据库中取 sensorlog数据 --start
    	start = 0;
		if (sensorDairyList != null) {
			start = sensorDairyList.size();

		}
		if (start < 0) {
			start = 0;

		}
		Log.d(TAG, "start==>>"+start);
		// For example, with 10 rows shown this reads rows 10 to 19.
		List<SensorDairy> tempList = dbc.selectSensorDairy(sensorId, start, (showCount) );
		if (tempList != null && tempList.size() != 0) {
			for (int i = 0; i < tempList.size(); i++) {
				sensorDairyList.add(tempList.get(i));

			}
			adapter.updateList(sensorDairyList);
			adapter.notifyDataSetChanged();
			if(!isRefeshing){
				 int totalCount = dbc.getSensorDairyCount(sensorId);
					//向IPU请求数据
					if(totalCount>0){
						// Offset totalCount-1 is the last cached row, which this code treats as
						// the earliest entry.
						List<SensorDairy> tempDairy = dbc.selectSensorDairy(sensorId, totalCount-1, 1);// 取出sqlite中最早的一条数据
						if(tempDairy !=null && !tempDairy.isEmpty()){
							String end = tempDairy.get(0).getDate();
							if(end!=null && !end.equals("")){
								Long endTime = Long.parseLong(end);
								// A start of 0 with the earliest cached date as the end asks only
								// for entries older than the cache.
								startTime = 0L;
							    getSensorLog(startTime, showCount, endTime);
							}
							
						}
					}
				}
			
		
		} else {
			// load more 后 数据库中已经没有数据 此时去服务器取数据
			Log.d(TAG, "loadMore: there is no more records in the database");
			if(!isRefeshing){
				showProgress();
				int totalCount = dbc.getSensorDairyCount(sensorId);
				// 向IPU请求数据
				if (totalCount > 0) {
					List<SensorDairy> tempDairy = dbc.selectSensorDairy(sensorId, totalCount - 1, 1);// 取出sqlite中最早的一条数据
					if(tempDairy !=null && !tempDairy.isEmpty()){
						String end = tempDairy.get(0).getDate();
						if(end!=null && !end.equals("")){
							Long endTime = Long.parseLong(end);
							startTime = 0L;
							getSensorLog(startTime, showCount, endTime);
						}
						
					}
					
				}
				// isRefeshing is still false only when no request was sent, e.g. the cache is
				// empty or the earliest date is blank. The progress bar and load-more indicator
				// are then closed here, because no reply will close them.
				if(!isRefeshing){
					cancelProgress();
					socket_unname_listView.stopLoadMore();
				}
			}else{
				// A request is already running, and its 20113 reply will close the progress bar.
				showProgress();
				
			}
		}

	}

	 /*刷新数据,数据源从server端取
	 * 设置开始时间
	 * 按照时间降序排列
	 * 从当前时间开始取showCount*3条日志记录
	 * */
    
      public void refresh(){
    	  // Makes the next reply rebuild the cache. The end time is the current time, whereas
    	  // onCreateView adds one day.
    	  isFirstTime = true;
    	  if(!lastTS.equals("")){
  		    startTime = Long.parseLong(lastTS);
  		   
  		}
        getSensorLog(startTime, (showCount*3), System.currentTimeMillis());
      }

	@Override
	public void onRefresh() {
		refresh();// 刷新数据
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}
	

     /**
      * Trims the cache to the newest showCount rows. For example, with 37 cached rows the first 10
      * are kept, all rows are deleted and those 10 are reinserted. Errors are logged so the view
      * is still torn down.
      */
     @Override
	public void onDestroyView() {
    	 Log.d(TAG, "onDestroyView");
    	 try{
    		 int count = dbc.getSensorDairyCount(sensorId);
    		 if(count>showCount){
    			 List<SensorDairy> saveList = dbc.selectSensorDairy(sensorId, 0, showCount);
    			 dbc.deleteSensorDairy(sensorId, 0);
    			 dbc.insertSensorDairy(saveList);
    		 }
    	 }catch(Exception e){e.printStackTrace();
    	 Log.e(TAG+"onDestroyView", "err:"+e.getMessage());}
    	
		super.onDestroyView();
	}
     /**
      * Disables the home tabs and this screen's back controls, name field, OK and remove buttons
      * while a request runs. The color buttons and timer link stay enabled. Requires an
      * Act_HomePage host.
      */
     public void   unavailableTab() {
		((Act_HomePage)getActivity()).unavailableTab();
		socket_unname_bt_title_back.setEnabled(false);
		socket_unname_tv_title_back.setEnabled(false);
		edt_socket_unname_name.setEnabled(false);
		btn_socket_unname_ok.setEnabled(false);
		btn_socket_unnamed_remove.setEnabled(false);
		
	}
	/**
	 * Reverses unavailableTab. The rename and delete reply handlers call it after each reply.
	 */
	public void   availableTab() {
		((Act_HomePage)getActivity()).availableTab();
		socket_unname_bt_title_back.setEnabled(true);
		socket_unname_tv_title_back.setEnabled(true);
		edt_socket_unname_name.setEnabled(true);
		btn_socket_unname_ok.setEnabled(true);
		btn_socket_unnamed_remove.setEnabled(true);
		
	}
}
