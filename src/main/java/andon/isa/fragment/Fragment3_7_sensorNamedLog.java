/*
 * Shows one sensor's detail screen: a rename panel for sensors whose name still equals their MAC,
 * the sensor's event log in a pull-to-refresh list, a remove button, and for sirens a test button.
 * onCreateView reads the selected sensor from Act3_6_Control, fills the list from the local
 * database and then asks the cloud for newer records. cloudHandler merges each reply into the
 * database and redraws from it, so the list shows database rows rather than raw replies. Remote
 * sensors (type 3) use UserDairy rows and reply code 51413; the other types use SensorDairy rows
 * and 20113. Unnamed sensors also listen for UDP alarms and blink their icon, and the shared
 * fields isRefeshing, isFirstTime, start and startTime tie the load calls to the reply handling.
 */
package andon.isa.fragment;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.http.HttpModel;
import andon.isa.adapter.Adapter3_7_UserDairyLog;
import andon.isa.adapter.Adapter3_7_sensorNamedLog;
import andon.isa.database.DatabaseController;
import andon.isa.database.Sensor;
import andon.isa.database.SensorDairy;
import andon.isa.database.UserDairy;
import andon.isa.monitor.SensorModel;
import andon.isa.protocol.CloudProtocol;
import andon.isa.protocol.UdpCommand;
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

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
 * Registered as the DragListView listener in initView, so a pull-down calls onRefresh and a
 * pull-up calls onLoadMore.
 */
public class Fragment3_7_sensorNamedLog extends Fragment implements DragListViewListener {

	private View fragment3_7_sensor_namedlog;
	private DragListView sensornamed_listView;
	
	/**
	 * Adapter for SensorDairy rows, attached to the list for every sensor type except 3.
	 */
	private Adapter3_7_sensorNamedLog adapter;
	/**
	 * Adapter for UserDairy rows, attached only when sensorType is 3.
	 */
	private Adapter3_7_UserDairyLog userAdapter;
	/**
	 * The sensor picked on the previous screen, read from Act3_6_Control; a successful rename
	 * writes the new name back into it.
	 */
	private Sensor oldSensor = null;
	private String ipuid = "";
	private String sensorId = "";
	private String sensorMac = "";
	private int sensorType=0;
	/**
	 * Static, so shared by every instance; maps sensor type 1, 2, 3, 5, 6 or 7 to its normal icon
	 * and is refilled in each onCreateView.
	 */
	private static Map<Integer, Integer> sensorImage = new HashMap<Integer, Integer>();
    /**
     * Same keys as sensorImage, giving the icon shown on the alarm steps of the blink.
     */
    private static Map<Integer, Integer> sensorArmedImage = new HashMap<Integer, Integer>();
	private Sensor sensor = new Sensor();
	/**
	 * The name typed into the rename box, kept so the 20114 reply can apply it to oldSensor and
	 * the title.
	 */
	private String sensorNewName = "";
	private SensorModel sensorModel = new SensorModel();
	/**
	 * Created in onCreateView once a sensor is selected; every cache read and write in this class
	 * goes through it.
	 */
	private DatabaseController dbc = null;
	private RelativeLayout layout;
	/**
	 * Holds the current user's login values and builds the parameters for the rename and
	 * remote-log requests.
	 */
	private CloudProtocol cloudProtocol = null;
	private PDialogUtil pDialog;
	private List<SensorDairy> sensorDairyList = null;
	private	TextView sensornamed_tv_title_center;
	private	Button sensornamed_bt_title_back;
	private	TextView sensornamed_tv_title_back;

	private	Button  sensornamed_btn_remove;
	
	private	RelativeLayout sensornamed_newname;
	private	Button  sensornamed_OK;

	private	EditText sensornamed_nickName;
	/**
	 * True from getSensorLog until the matching 20113 or 51413 reply; loadMore sends no server
	 * request while it is set.
	 */
	private boolean isRefeshing = false;
	/**
	 * Lower time bound of the next request: the newest cached date after onCreateView or refresh,
	 * or 0 once loadMore asks for older records.
	 */
	private Long startTime = (long) 0;
	/**
	 * Stays 1 throughout; paging is done by moving the time window, not the page number.
	 */
	private int page = 1;
	/**
	 * Row count sent with the last request; cloudHandler adds it to start to decide how many rows
	 * to redisplay.
	 */
	private int pageCount = 10;
	/**
	 * Rows read from the database per step and the number kept in the cache by onDestroyView;
	 * first loads ask the server for three times this, 30 rows.
	 */
	private int showCount = 10;
	/**
	 * True until the first reply after creation or refresh; such a reply may wipe and rebuild the
	 * cache instead of merging into it.
	 */
	private boolean isFirstTime = true;
	/**
	 * Set once the server returns fewer rows than requested; only the remote-sensor branch of
	 * loadMore stops on it.
	 */
	private boolean isLastData = false;
	/**
	 * Row count asked for by the last request; a reply with fewer rows means the server has
	 * nothing more.
	 */
	private int requestCount = 0 ;
	private	ImageView sensornamed_alarm_image;
	private	TextView sensornamed_alarm_pormpt;
	private	TextView sensornamed_alarm_mac;
	private RelativeLayout  sensornamed_layout1,sensornamed_layout2,sensornamed_layout3,sensornamed_layout5,sensornamed_layout6,sensornamed_layout7;
	private	ImageView sensornamed_iv_motionsensor,sensornamed_iv_remote,sensornamed_iv_contactsensor,sensornamed_iv_smokesensor,sensornamed_iv_sirensensor;
	private	TextView  sensornamed_tv_wave,sensornamed_tv_motionsensor,sensornamed_tv_press,sensornamed_tv_remote,sensornamed_tv_open,sensornamed_tv_contact,sensornamed_tv_door,sensornamed_tv_smokeinfo,sensornamed_tv_smokesensor,sensornamed_tv_sireninfo,sensornamed_tv_sirensensor;
	private static final String TAG = "Fragment3_7_sensorNamedLog  ";
	/**
	 * What-codes for udpHandler; activeSensor sends them as the literals 601 and 602, so the two
	 * must stay equal.
	 */
	private final int SET_SMALL_IMAGE = 601;
	private final int SET_SMALL_ALARM_IMAGE = 602;
	/**
	 * Number of one-second blink steps activeSensor runs after a matching alarm.
	 */
	private int activeSensorPromptCount = 6;
	/**
	 * The blink thread started by udpHandler; goBack and onDestroyView interrupt and stop it.
	 */
	private Thread actionThread = null;
	/**
	 * Cached UserDairy rows shown for remote sensors; it starts as an empty list, not null, so
	 * loadMore can append to it.
	 */
	private List<UserDairy> userDairyList = new ArrayList<UserDairy>();
	private TextView sensornamed_tv_setting;
	/**
	 * Created in onCreateView with cloudHandler; sends the log request for every type except 3.
	 */
	private SirenSetting_Control sc;
	/**
	 * Sends the delete request and the remote-sensor log request.
	 */
	private Act5_14_Sensor_Logs_Model sensor_logs_model = new Act5_14_Sensor_Logs_Model();
	/**
	 * Date of the newest cached row read in onCreateView, or empty when the cache was empty;
	 * refresh and the first request start from it.
	 */
	private String lastTS = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Registers this fragment in FragmentFactory under tab 2 and highlights that tab in the
		// host activity, which must be an Act_HomePage or the cast throws.
		FragmentFactory.putFragment(getActivity(), 2, "fragment3_7_sensor_namedlog");
		((Act_HomePage)getActivity()).clearAndchosenSelection(2);
		
		Log.d(TAG + "onCreateView", "begin");
		fragment3_7_sensor_namedlog = inflater.inflate(R.layout.fragment3_7_sensornamed,container, false);
		
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // ScreenW has to be set before initView, which derives the guide text paddings from it;
        // e.g. a 720 px wide display at density 2 gives 720 - 20 = 700.
        ScreenW = wm.getDefaultDisplay().getWidth()-dip2px(getActivity(), 10);
        pDialog = PDialogUtil.getInstance();
        // SirenSetting_Control delivers the sensor log replies to cloudHandler with the what-code
        // passed in getSensorLog.
        sc = new SirenSetting_Control(getActivity(), cloudHandler);
        // icons per sensor type
        sensorImage.put(1, R.drawable.act3_7_small_2);
		sensorImage.put(2, R.drawable.act3_7_small_3);
		sensorImage.put(3, R.drawable.act3_7_small_1);
		sensorImage.put(5, R.drawable.act3_7_small_5);
		sensorImage.put(6, R.drawable.act3_7_small_6);
		sensorImage.put(7, R.drawable.act3_6safety_monitor_siren_icon_03);
		sensorArmedImage.put(1, R.drawable.act3_7_alarm_3);
		sensorArmedImage.put(2, R.drawable.act3_7_alarm_1);
		sensorArmedImage.put(3, R.drawable.act3_7_alarm_2);
		sensorArmedImage.put(5, R.drawable.act3_7_alarm_5);
		sensorArmedImage.put(6, R.drawable.act3_7_alarm_6);
		sensorArmedImage.put(7, R.drawable.act3_6safety_monitor_siren_icon_03);
		
		
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		
		// initView must run before initClickEvent and before every branch below, since both use
		// the view fields it fills.
		initView();
		initClickEvent();
		cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),	C.getCurrentUser(TAG).getCountryCode());
		oldSensor = Act3_6_Control.getUse_Sensor();
		ipuid = C.getCurrentIPU(TAG).getIpuID();
		Log.i(TAG, "ipuid==>>"+ipuid );
		// Without a selected sensor ID nothing is loaded and the list keeps no adapter.
		if (oldSensor != null && C.isStrNotNull(oldSensor.getSensorID()))
		{
			Log.i(TAG, "oldSensor.sensorId==>>" + oldSensor.getSensorID()+", oldSensor.sensorType==>>"+oldSensor.getSensorType()+",oldSensor.getSensorName==>>"+oldSensor.getName());
			sensorId = oldSensor.getSensorID();
			sensorMac = oldSensor.getMac();
			sensorType=oldSensor.getSensorType();
			// Both adapters are created, but only the one matching the type is attached to the
			// list.
			adapter = new Adapter3_7_sensorNamedLog(getActivity(), sensorDairyList,sensorType,sensorMac);
			userAdapter = new Adapter3_7_UserDairyLog(getActivity(), userDairyList);
			// type 3 (remote) shows the user log, the others the sensor log
			if(sensorType == 3)
				sensornamed_listView.setAdapter(userAdapter);
			else
				sensornamed_listView.setAdapter(adapter);
			Log.d(TAG, "oldSensor.getName()="+oldSensor.getName() +",oldSensor.getMac()="+oldSensor.getMac());
			// A sensor counts as unnamed when its name is empty or still equals its MAC; named
			// sensors hide the rename panel, unnamed ones get the guide layout and UDP alarm
			// listening.
			if (C.isStrNotNull(oldSensor.getName())&&!oldSensor.getName().equals(oldSensor.getMac()))
			{
				//sensor has been named
				sensornamed_newname.setVisibility(View.GONE);
				sensornamed_tv_title_center.setText(oldSensor.getName().trim());
				Log.i(TAG, "sensor has been named");
				// Sirens (7) and sockets (5) get the extra title button, whose click opens the
				// siren settings or the timer; sockets also relabel it.
				if(sensorType == 7||sensorType == 5){
					
					if(sensorType == 5)
						sensornamed_tv_setting.setText(getResources().getString(R.string.socket_name_right));
					sensornamed_tv_setting.setVisibility(View.VISIBLE);
					sensornamed_tv_setting.postInvalidate();
				}
			}
			else
			{
				//sensor has not been named
				Log.i(TAG, "sensor has not been named");
				initUnNamedView(sensorType);
				if(sensorType == 7||sensorType == 5)
				{
					if(sensorType == 5)
					sensornamed_tv_setting.setText(getResources().getString(R.string.socket_name_right));
					sensornamed_tv_setting.setVisibility(View.VISIBLE);
					sensornamed_tv_setting.postInvalidate();
				}
				sensornamed_tv_title_center.setText(oldSensor.getMac().trim());
				// Alarms from this listener arrive on udpHandler; goBack and the rename success
				// path call stopListen.
				boolean isUdpStartSuccess = SensorModel.startListen(udpHandler);//listen for UDP alarms of this sensor
				Log.d(TAG + "onCreate", "isUdpStartSuccess=" + isUdpStartSuccess);
			}
			
			// Type 3 reads UserDairy rows keyed by sensorId, the other types read SensorDairy rows
			// keyed by sensorMac; either way the first showCount rows are shown and the first
			// row's date becomes lastTS.
			dbc = new DatabaseController(getActivity());
			if(sensorType == 3)
			{
				userDairyList = dbc.selectUserDairys(sensorId, 0, showCount,false);
				int count = dbc.getUserDairyCount(sensorId,false);
				if (count != 0)
				{
					if(userDairyList != null){
						if(userDairyList.get(0)!=null)
						{
							lastTS = userDairyList.get(0).getDate();
							userAdapter.updateList(userDairyList);
							
						}
					}
					Log.i(TAG, "lastTS==" + lastTS);
				}
			}
			else
			{
				sensorDairyList = dbc.selectSensorDairy(sensorMac, 0, showCount);
				int count = dbc.getSensorDairyCount(sensorMac);
				if (count != 0)
				{
					if (sensorDairyList != null)
						if (sensorDairyList.size() > 0)
						{
							Log.e(TAG, "sensorDairyList.size()==" + sensorDairyList.size());
							lastTS = sensorDairyList.get(0).getDate();
							adapter.updateList(sensorDairyList);
						}
					Log.i(TAG, "lastTS==" + lastTS);
				}
			}
			
			// This progress dialog is what cloudHandler checks to treat the reply as a visible
			// one, and cloudHandler also closes it.
			showProgress();
			// The end bound is one day (86400000 ms) past now; getSensorLog cuts it to its first
			// ten digits.
			Long endTime = System.currentTimeMillis() + 86400000;
			// With a cache the request covers only records from lastTS on; otherwise startTime
			// stays 0 and the whole window up to the end bound is requested.
			if (!lastTS.equals(""))
				startTime = Long.parseLong(lastTS) ;
			// Asks for showCount * 3 rows, so the first load may fetch up to 30 records.
			getSensorLog(startTime, showCount*3, endTime);
		}
		else
		{
			Log.e(TAG, "the sensor info is null");
		}
		Log.d(TAG + "onCreateView", "end");
		return fragment3_7_sensor_namedlog;
	}
	
	/**
	 * Shows the guide panel and prompt text for the type; types without their own case fall to the
	 * default socket layout. mSensorType must be a key of sensorImage, since a missing key yields
	 * null and unboxing it for setBackgroundResource throws.
	 */
	private void initUnNamedView(int mSensorType)
	{
		switch (mSensorType) {
        case 1:
        	sensornamed_layout3.setVisibility(View.VISIBLE);
        	sensornamed_alarm_pormpt.setText(getResources().getString(R.string.sensor_type_Contact_Sensor));
            break;
        case 2:
        	sensornamed_layout1.setVisibility(View.VISIBLE);
        	sensornamed_alarm_pormpt.setText(getResources().getString(R.string.sensor_type_Motion_Sensor));
            break;
        case 3:
        	sensornamed_alarm_pormpt.setText(getResources().getString(R.string.sensor_type_Remote_Sensor));
        	sensornamed_layout2.setVisibility(View.VISIBLE);
            break;
        case 5:
        	sensornamed_alarm_pormpt.setText(getResources().getString(R.string.socket_name_title));
        	sensornamed_layout5.setVisibility(View.VISIBLE);
            break;
        case 6:
        	sensornamed_alarm_pormpt.setText(getResources().getString(R.string.smoke_alarm));
        	sensornamed_layout6.setVisibility(View.VISIBLE);
            break;    
        case 7:
        	sensornamed_alarm_pormpt.setText(getResources().getString(R.string.sensor_type_siren_Sensor_tittle));
        	sensornamed_layout7.setVisibility(View.VISIBLE);
        	// Only sirens get the test button.
        	sensornamed_tv_test.setVisibility(View.VISIBLE);
        	Log.d(TAG, "sensornamed_tv_setting set viesible");
             break;    
        default:
        	sensornamed_alarm_pormpt.setText(getResources().getString(R.string.sensor_type_Socket_Sensor));
        	sensornamed_layout5.setVisibility(View.VISIBLE);
             break;
        }
		// The icon and SN label read oldSensor's MAC, so oldSensor must be set before this runs.
		sensornamed_alarm_image.setBackgroundResource(sensorImage.get(mSensorType));
		sensornamed_alarm_mac.setText("SN:"+oldSensor.getMac().trim());
	}

	/**
	 * Yes sits on the negative button and No on the positive one; Yes disables navigation and
	 * sends the delete, whose result reaches deleteSensorHandler.
	 */
	private void showDeleteDialog() {
		new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.act3_7_isdeletesensor)).setNegativeButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.d(TAG+"deleteDialog", "yes");
				showProgress();
				unavailableTab();
				// deleteSensorHandler closes this progress and re-enables the controls disabled
				// just before.
				sensor_logs_model.deleteSensor(sensorMac, deleteSensorHandler, getActivity());
			}
		}).setPositiveButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	/**
	 * Looks up every view in the inflated layout, then applies paddings scaled from ScreenW and
	 * dip2px and sets up the drag list.
	 */
	private void initView() 
	{
		layout = (RelativeLayout)fragment3_7_sensor_namedlog.findViewById(R.id.layout);
		sensornamed_tv_title_center = (TextView)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_tv_title_center);
		sensornamed_bt_title_back = (Button)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_bt_title_back);
		sensornamed_tv_title_back = (TextView)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_tv_title_back);
		
		sensornamed_layout7 = (RelativeLayout)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_layout7);
		sensornamed_iv_sirensensor = (ImageView)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_iv_smokesensor);
		sensornamed_tv_sireninfo= (TextView)fragment3_7_sensor_namedlog.findViewById(R.id.tv_siren_unname_select);
		sensornamed_tv_sirensensor = (TextView)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_tv_smokesensor);
		sensornamed_layout7.setVisibility(View.GONE);
		sensornamed_tv_setting = (TextView)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_tv_title_setting);
		
		sensornamed_layout6 = (RelativeLayout)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_layout6);
		sensornamed_iv_smokesensor= (ImageView)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_iv_smokesensor);
		sensornamed_tv_smokeinfo= (TextView)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_tv_smoke);
		sensornamed_tv_smokesensor= (TextView)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_tv_smokesensor);
		sensornamed_layout6.setVisibility(View.GONE);
		
		sensornamed_layout1 = (RelativeLayout)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_layout1);
		sensornamed_iv_motionsensor = (ImageView)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_iv_motionsensor);
		sensornamed_tv_wave = (TextView)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_tv_wave);
		sensornamed_tv_motionsensor = (TextView)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_tv_motionsensor);
		sensornamed_layout1.setVisibility(View.GONE);
		
		sensornamed_layout2 = (RelativeLayout)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_layout2);
		sensornamed_iv_remote = (ImageView)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_iv_remote);
		sensornamed_tv_press = (TextView)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_tv_press);
		sensornamed_tv_remote = (TextView)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_tv_remote);
		sensornamed_layout1.setVisibility(View.GONE);
		
		sensornamed_layout3 = (RelativeLayout)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_layout3);
		sensornamed_iv_contactsensor = (ImageView)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_iv_contactsensor);
		sensornamed_tv_open = (TextView)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_tv_open);
		sensornamed_tv_contact = (TextView)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_tv_contact);
		sensornamed_tv_door = (TextView)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_tv_door);
		sensornamed_layout1.setVisibility(View.GONE);
		
		sensornamed_layout5 = (RelativeLayout)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_layout5);
		sensornamed_alarm_image = (ImageView)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_alarm_image);
		sensornamed_alarm_pormpt = (TextView)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_alarm_pormpt);
		sensornamed_alarm_mac = (TextView)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_alarm_mac);
		
		sensornamed_tv_test = (TextView)fragment3_7_sensor_namedlog.findViewById(R.id.siren_rename_tv_test);
		sensornamed_nickName = (EditText)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_nickName);
		sensornamed_OK = (Button)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_OK);
		
		// paddings and text sizes of the guide texts shown for unnamed sensors
		sensornamed_tv_wave.setPadding((int) (ScreenW * 0.07), dip2px(getActivity(), 8), (int) (ScreenW * 0.15), 10);
		// Left and right paddings are fractions of ScreenW and the top is in dp; e.g. with ScreenW
		// 700, 0.72 gives 504 px and 0.03 gives 21 px.
		sensornamed_tv_motionsensor.setPadding((int) (ScreenW * 0.72), dip2px(getActivity(), 98), (int) (ScreenW * 0.03), 10);
		// Text size is a constant divided by the text length with integer division, so longer
		// translations get smaller text; e.g. an 8-character label gives 160 / 8 = 20 sp. The
		// label must be non-empty or the division throws.
		sensornamed_tv_motionsensor.setTextSize(160/sensornamed_tv_motionsensor.getText().length());
		
		sensornamed_tv_press.setPadding((int) (ScreenW * 0.07), dip2px(getActivity(), 12), (int) (ScreenW * 0.38), 10);
		sensornamed_tv_press.setTextSize(1200/sensornamed_tv_press.getText().length());
		sensornamed_tv_remote.setTextSize(90/sensornamed_tv_remote.getText().length());
		sensornamed_tv_remote.setPadding((int) (ScreenW * 0.22), dip2px(getActivity(), 86), (int) (ScreenW * 0.6), 10);
		
		sensornamed_tv_open.setTextSize(1500/sensornamed_tv_open.getText().length());
		sensornamed_tv_open.setPadding((int) (ScreenW * 0.06), dip2px(getActivity(), 8), (int) (ScreenW * 0.36), 10);
		sensornamed_tv_contact.setTextSize(180/sensornamed_tv_contact.getText().length());
		sensornamed_tv_contact.setPadding((int) (ScreenW * 0.1), dip2px(getActivity(), 100), (int) (ScreenW * 0.03), 10);
		sensornamed_tv_door.setPadding((int) (ScreenW * 0.73), dip2px(getActivity(), 53), (int) (ScreenW * 0.03), 10);
		sensornamed_tv_door.setTextSize(140/sensornamed_tv_door.getText().length());
		
		sensornamed_tv_smokeinfo.setTextSize(1000/sensornamed_tv_smokeinfo.getText().length());
		sensornamed_tv_smokeinfo.setPadding((int) (ScreenW * 0.06), dip2px(getActivity(), 8), (int) (ScreenW * 0.06), 10);
		sensornamed_tv_smokesensor.setPadding((int) (ScreenW * 0.73), dip2px(getActivity(), 91), (int) (ScreenW * 0.03), 10);
		
		sensornamed_listView = (DragListView)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_listView);
		sensornamed_listView = (DragListView)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_listView);
        // Both pull directions are enabled and their callbacks go to this fragment.
        sensornamed_listView.setPullLoadEnable(true);
		sensornamed_listView.setPullRefreshEnable(true);
        sensornamed_listView.setDragListViewListener(this);
		sensornamed_btn_remove = (Button)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_btn_remove);
		sensornamed_newname = (RelativeLayout)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_newname);
		sensornamed_OK = (Button)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_OK);
		sensornamed_nickName = (EditText)fragment3_7_sensor_namedlog.findViewById(R.id.sensornamed_nickName);
		
		if(getResources().getConfiguration().locale.getCountry().equals("ES"))
			sensornamed_tv_wave.setTextSize(10);
			
	}
	/**
	 * Shows the shared PDialogUtil progress over layout; cloudHandler reads whether it is showing
	 * to decide whether to redraw the list.
	 */
	private void showProgress() {
		pDialog.showProgressbar(getActivity() , layout, null);
	}
	
	private void cancelProgress(){
		pDialog.cancelProgress();
	}
	
	private TextView sensornamed_tv_test;
	/**
	 * Wires the buttons; the remove and OK taps are acted on only when
	 * CommonMethod.canbeClick(pDialog) returns true.
	 */
	private void initClickEvent() {
		
		sensornamed_bt_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		sensornamed_tv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		//remove sensor
		sensornamed_btn_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CommonMethod.canbeClick(pDialog)==true){
					Log.d(TAG + "sensornamed_btn_remove", "start remove");
					showDeleteDialog();
				}
			}
		});
		sensornamed_OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CommonMethod.canbeClick(pDialog)==true){
					sensorNewName = sensornamed_nickName.getText().toString();
					Log.d(TAG, "sensor name = " + sensorNewName);
					// An empty name only shows a toast; a name made only of spaces is sent as
					// typed.
					if (sensorNewName.equals(""))
					{
						Toast.makeText(getActivity(), getResources().getString(R.string.name_null), Toast.LENGTH_SHORT).show();
						Log.d(TAG + ":sensornamed_OK onclidk", "sensor name is empty");
					}
					else
					{
						showProgress();
						unavailableTab();
						// The reused sensor field carries the MAC, armed type, new name and an
						// empty logo string; cloudProtocol turns the one-element list into request
						// parameters.
						List<Sensor> sensorList = new ArrayList<Sensor>();
						sensor.setMac(sensorMac);
						sensor.setArmedType(oldSensor.getArmedType());
						sensor.setName(sensorNewName);
						sensor.setLogoStr("");
						sensorList.add(sensor);
						Map<String, String> param = cloudProtocol.updateSensorInfo(TAG, ipuid, sensorList);
						// The reply reaches cloudHandler as 20114.
						sensorModel.updateSensorInfo(TAG, param, cloudHandler);
					}
				}
			}
		});
		// Only types 7 and 5 react; the button is made visible for them in onCreateView or after a
		// siren is renamed.
		sensornamed_tv_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if(sensorType == 7)
					FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_sirensetting");
					else if(sensorType == 5)
					{
						// Tells the timer screen which fragment to return to.
						Fragment3_7_1_Timer.setFragment("fragment3_7_sensor_namedlog");
						FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_1_timer");
					}
			}
		});
		
		//siren test button
		sensornamed_tv_test.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The highlighted background stays until resetTestButton runs from one of the
				// siren test handlers.
				sensornamed_tv_test.setBackground(getResources().getDrawable(R.drawable.siren_test_button_choose_name_hl));
					sirenTest();
			}
		});
	}
	
	/**
	 * Disables back, OK, nickname focus and the test button, and asks the host activity to disable
	 * its tabs; called before the delete and rename requests and undone by availableTab in their
	 * reply handlers. A failing activity call is only printed.
	 */
	public void unavailableTab(){
		sensornamed_bt_title_back.setEnabled(false);
		sensornamed_tv_title_back.setEnabled(false);
		sensornamed_OK.setEnabled(false);
		sensornamed_nickName.setFocusable(false);
		sensornamed_tv_test.setClickable(false);
		try {
			((Act_HomePage)getActivity()).unavailableTab();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reverses unavailableTab control by control.
	 */
	public void availableTab(){
		sensornamed_bt_title_back.setEnabled(true);
		sensornamed_tv_title_back.setEnabled(true);
		sensornamed_OK.setEnabled(true);
		sensornamed_nickName.setFocusable(true);
		sensornamed_tv_test.setClickable(true);
		try {
			((Act_HomePage)getActivity()).availableTab();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Pages the list from the local database by showCount rows, starting at the count already
	 * shown, and unless a request is running asks the server for records from 0 up to the date of
	 * the last cached row. E.g. with 10 rows shown and 25 cached, rows 10 to 19 are appended and
	 * the request ends at the date of row 24.
	 */
	private void loadMore() 
	{
		Log.d(TAG + "loadMore", "begin==");
		// start is a field because cloudHandler uses it to redisplay start + pageCount rows after
		// a visible request.
		start = 0;
		if(sensorType != 3)
		{
			if (sensorDairyList != null)
				start = sensorDairyList.size();
			if (start < 0)
				start = 0;
			Log.d(TAG, "start==>>" + start);
			List<SensorDairy> tempList = dbc.selectSensorDairy(sensorMac, start, showCount);
			// Cached rows are shown at once without a progress dialog, so once isFirstTime is
			// false the server reply for this request is only stored, not redrawn.
			if (tempList != null && tempList.size() != 0)
			{
				for (int i = 0; i < tempList.size(); i++)
					sensorDairyList.add(tempList.get(i));
				adapter.updateList(sensorDairyList);
				adapter.notifyDataSetChanged();
				// also fetch the records older than the oldest cached one
				if (!isRefeshing)
				{
					int totalCount = dbc.getSensorDairyCount(sensorMac);
					if (totalCount > 0)
					{
						// Offset totalCount - 1 with limit 1 reads the last cached row, whose date
						// bounds the request from above.
						List<SensorDairy> tempDairy = dbc.selectSensorDairy(sensorMac, totalCount - 1, 1);
						if (tempDairy != null && !tempDairy.isEmpty())
						{
							String end = tempDairy.get(0).getDate();
							if (end != null && !end.equals(""))
							{
								Long endTime = Long.parseLong(end);
								// With startTime 0 the request covers everything before the end
								// bound.
								startTime = (long) 0;
								getSensorLog(startTime, showCount, endTime);
							}
						}
					}
				}
			}
			else
			{
				Log.d(TAG, "loadMore: there is no more records in the database");
				// With the database exhausted a progress dialog is shown, so the reply redraws
				// start + pageCount rows.
				if (!isRefeshing)
				{
					showProgress();
					int totalCount = dbc.getSensorDairyCount(sensorMac);
					if (totalCount > 0)
					{
						List<SensorDairy> tempDairy = dbc.selectSensorDairy(sensorMac, totalCount - 1, 1);
						if (tempDairy != null)
						{
							if (!tempDairy.isEmpty())
							{
								String end = tempDairy.get(0).getDate();
								if (end != null && !end.equals(""))
								{
									Long endTime = Long.parseLong(end);
									startTime = (long) 0;
									getSensorLog(startTime, showCount, endTime);
								}
							}
						}
					}
					// Nothing was requested, so the progress and the footer are closed here.
					if (!isRefeshing)
					{
						cancelProgress();
						sensornamed_listView.stopLoadMore();
					}
				}
				
			}
		}
		else
		{
			// Remote sensors page UserDairy rows the same way, keyed by sensorId.
			if (userDairyList != null)
				start = userDairyList.size();
			if (start < 0)
				start = 0;
			Log.d(TAG, "start==>>" + start);
			List<UserDairy> tempList = dbc.selectUserDairys(sensorId, start, showCount,false);
			Log.d(TAG + "loadMore", "tempList.size()=" + tempList.size());
			if (tempList != null && tempList.size() != 0)
			{
				for (int i = 0; i < tempList.size(); i++)
					userDairyList.add(tempList.get(i));
				
				userAdapter.updateList(userDairyList);
				userAdapter.notifyDataSetChanged();
				// also fetch the records older than the oldest cached one
				if (!isRefeshing)
				{
					int totalCount = dbc.getUserDairyCount(sensorId,false);
					Log.d(TAG + "loadMore", "totalCount=" + totalCount);
					if (totalCount > 0)
					{
						List<UserDairy> tempDairy = dbc.selectUserDairys(sensorId, totalCount - 1, 1,false);
						if (tempDairy != null && !tempDairy.isEmpty())
						{
							String end = tempDairy.get(0).getDate();
							if (end != null && !end.equals(""))
							{
								Long endTime = Long.parseLong(end);
								startTime = (long) 0;
								getSensorLog(startTime, showCount, endTime);
							}
						}
					}
				}
			}
			else
			{
				Log.d(TAG, "loadMore: there is no more records in the database");
				if (!isRefeshing)
				{
					// Once the server has reported its end, the footer is hidden and no further
					// request is sent.
					if (isLastData)
					{
						Log.d(TAG, "had download all the records");
						sensornamed_listView.stopLoadMore();
						sensornamed_listView.hideFooter();
					}
					else
					{
						showProgress();
						int totalCount = dbc.getUserDairyCount(sensorId,false);
						if (totalCount > 0)
						{
							List<UserDairy> tempDairy = dbc.selectUserDairys(sensorId, totalCount - 1, 1,false);
							if (tempDairy != null)
							{
								if (!tempDairy.isEmpty())
								{
									String end = tempDairy.get(0).getDate();
									if (end != null && !end.equals(""))
									{
										Long endTime = Long.parseLong(end);
										startTime = (long) 0;
										getSensorLog(startTime, showCount, endTime);
									}
								}
							}
						}
						if (!isRefeshing)
						{
							cancelProgress();
							sensornamed_listView.stopLoadMore();
						}
					}
					
				}
			}
		}
	}

	/**
	 * Marks the next reply as a first load and asks for 30 rows from the newest cached date up to
	 * now; if lastTS is empty, startTime is 0 and the reply replaces the whole cache.
	 */
	public void refresh()
	{
		isFirstTime = true;
		if (!lastTS.equals(""))
			startTime = Long.parseLong(lastTS) ;
		// Unlike onCreateView, the end bound here is the current time, not one day ahead.
		getSensorLog(startTime, showCount*3, System.currentTimeMillis());
	}
	
	@Override
	public void onDestroyView() 
	{
		// Stops UDP listening and the blink thread, trims the cache, then cancels HTTP requests;
		// each part is wrapped so a failure does not skip super.onDestroyView.
		Log.d(TAG, "onDestroyView");
		try 
		{
			SensorModel.stopListen();
			if (actionThread != null)
			{
				actionThread.interrupt();
				actionThread.stop();
				actionThread = null;
			}
			// keep only the newest records in the local cache
			if(sensorType != 3)
			{
				// Keeps only the first showCount rows: they are read, the sensor's rows deleted,
				// then the saved rows written back; e.g. 35 cached rows leave 10. Deleting before
				// reading would lose them.
				int count = dbc.getSensorDairyCount(sensorMac);
				if (count > showCount)
				{
					List<SensorDairy> saveList = dbc.selectSensorDairy(sensorMac, 0, showCount);
					dbc.deleteSensorDairy(sensorMac, 0);
					dbc.insertSensorDairy(saveList);
				}
			}
			else
			{
				// Same trimming for the remote sensor's UserDairy rows.
				int userDairyCount = dbc.getUserDairyCount(sensorId,false);
				if (userDairyCount > showCount)
				{
					List<UserDairy> userDairies = dbc.selectUserDairys(sensorId, 0, showCount,false);
					dbc.deleteUserDairy(sensorId, 0, false);
					dbc.insertUserDairy(userDairies);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "err:" + e.getMessage());
		}
		
		try {
			HttpModel.getHttpModelInstance().cancelAllRequest();
		} catch (Exception e) {
			Log.d(TAG, "cancelhttp request err="+e.toString());
		}
		super.onDestroyView();
	}
	
	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

	/**
	 * Handles cloud replies: 20113 for SensorDairy logs, 51413 for UserDairy logs and 20114 for
	 * renames. The two log replies use arg1 differently: for 20113, 1 is an error and 2 carries
	 * data; for 51413, 1 carries data and 2 is an error.
	 */
	private Handler cloudHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg) 
		{
			if(msg!=null){
				Log.d(TAG, "cloudHandler: msg.what==>>" + msg.what+",msg.arg1==>>" + msg.arg1+",==>>msg.arg2==>>" + msg.arg2);
				switch (msg.what) 
				{
				case 20113:
					Log.d(TAG + "handler", "receive getSensorLog return msg");
					// Read before cancelling, so it records whether this request showed a progress
					// dialog, as those from onCreateView and an exhausted loadMore do, rather than
					// refresh or a loadMore that found cached rows.
					boolean isShowDialog = PDialogUtil.getInstance().isShowing();	
					Log.d(TAG + "cloudHandler", "isShowDialog=" + isShowDialog);
					if(isShowDialog)
					cancelProgress();


					sensornamed_listView.stopLoadMore();
					sensornamed_listView.stopRefresh();
					// Clearing isRefeshing lets the next loadMore send a request.
					isRefeshing = false;
					switch (msg.arg1) 
					{
					case 1:
						// arg2 picks the error: 209 gives the no-permission toast, 609 empties
						// this sensor's cache and the list, anything else shows the network error
						// with the code appended.
						if (msg.arg2 == 209)
						{
							Toast.makeText(getActivity(), getResources().getString(R.string.act5_16_nopermission), Toast.LENGTH_SHORT).show();
						}
						else if (msg.arg2 == 609)
						{
							// clear the cached log of this sensor
							dbc.deleteSensorDairy(sensorMac, 0);
							// After the delete this read returns what remains, and the list shows
							// it.
							sensorDairyList = dbc.selectSensorDairy(sensorMac, 0, showCount);
							adapter.updateList(sensorDairyList);
							adapter.notifyDataSetChanged();
						}
						else
						{
							Toast.makeText(getActivity(), getResources().getString(R.string.networkerror)+msg.arg2, Toast.LENGTH_SHORT).show();
						}
						break;
					case 2:
					{
						// The reply object is a map whose loginfo entry holds a queue of
						// SensorDairy, turned into a list before use.
						Queue<SensorDairy> queueDairy = ((HashMap<String, Queue<SensorDairy>>) msg.obj).get("loginfo");
						List<SensorDairy> currentDairy = C.turnToList(queueDairy);
						if (currentDairy == null || currentDairy.size() == 0)
						{
							Log.d(TAG, "handler : there is no sensorDairy in the server");
							isLastData = true;
							// isFirstTime is cleared even on an empty reply, so the next reply
							// merges into the cache.
							isFirstTime = false;
						}
						else
						{
							// E.g. a first load asks for 30; if 12 come back the server has no
							// more.
							if (requestCount > currentDairy.size())
							{
								isLastData = true;
							}
							if (isFirstTime)
							{
								Log.d(TAG, "is first time load data");
								// With a start bound the reply holds only newer records: fewer
								// than 30 are merged into the cache, while a full 30 may leave a
								// gap to the old rows, so the cache is replaced. With startTime 0
								// the reply always replaces the cache.
								if(startTime!=0)
								{
									if (currentDairy.size() < (showCount * 3))
									{
										dbc.insertSensorDairy(currentDairy);
									} else
									{
										dbc.deleteSensorDairy(sensorMac, 0);
										Log.d(TAG, "currentDairy.size="+currentDairy.size());
										dbc.insertSensorDairy(currentDairy);
									}
								}
								else
								{
									dbc.deleteSensorDairy(sensorMac, 0);
									Log.d(TAG, "currentDairy.size="+currentDairy.size());
									dbc.insertSensorDairy(currentDairy);
								}
								// The list is always redrawn from the database's first showCount
								// rows, not from the reply itself.
								sensorDairyList = dbc.selectSensorDairy(sensorMac, 0, showCount);
								
								
								int total = dbc.getSensorDairyCount(sensorMac);
								Log.d(TAG, "sensorDairyList.size="+sensorDairyList.size()+",total="+total);
								isFirstTime = false;
								adapter.updateList(sensorDairyList);
								adapter.notifyDataSetChanged();
							} else
							{
								Log.d(TAG, "not the first time load data");
								// Later replies are merged; only a reply to a visible request
								// redraws, e.g. start 10 and pageCount 10 give 20 rows.
								dbc.insertSensorDairy(currentDairy);
								if(isShowDialog)
								{
									Log.d(TAG + "cloudHandler", "show the newest request result: start=" + start);
									sensorDairyList = dbc.selectSensorDairy(sensorMac, 0, start + pageCount);
									adapter.updateList(sensorDairyList);
									adapter.notifyDataSetChanged();
								}
							}
						}
						break;
					}
					// For this reply 102 and 702 arrive as arg1 values: a closed-network toast and
					// duplicate-login handling through ErrorCode.
					case 102:
						Toast.makeText(getActivity(), getResources().getString(R.string.netcloes), Toast.LENGTH_SHORT).show();
						break;
					case 702:
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
						break;
					default:
						Toast.makeText(getActivity(), getResources().getString(R.string.networkerror)+msg.arg2, Toast.LENGTH_SHORT).show();
						Log.d(TAG + ":handler", "got sensor log sensor failed:" + msg.arg2);
						break;
					}
					break;
				case 51413:
					Log.d(TAG + "handler", "receive getUserLog return msg");
					boolean isDialogShow = PDialogUtil.getInstance().isShowing();
					Log.d(TAG + "cloudHandler", "isShowDialog=" + isDialogShow);
					if(isDialogShow)
					cancelProgress();
					sensornamed_listView.stopLoadMore();
					sensornamed_listView.stopRefresh();
					isRefeshing = false;
					switch (msg.arg1) 
					{
					case 1:
					{
						// Here msg.obj is the queue itself, not a map as in the 20113 reply.
						Queue<UserDairy> queueDairy = ((Queue<UserDairy>) msg.obj);
						List<UserDairy> currentDairy = C.turnToList(queueDairy);
						if (currentDairy == null || currentDairy.size() == 0)
						{
							Log.d(TAG, "handler : there is no sensorDairy in the server");
							// A first load that asked only for records newer than the cache says
							// nothing about older ones.
							if (!(isFirstTime && startTime != 0))
								isLastData = true;
							isFirstTime = false;
						}
						else
						{
							if (requestCount > currentDairy.size() && !(isFirstTime && startTime != 0))
							{
								isLastData = true;
							}
							// Same cache rule as the sensor branch: merge fewer than 30 newer
							// rows, otherwise or with no start bound replace the cache, then
							// redraw the first showCount rows.
							if (isFirstTime)
							{
								if(startTime!=0)
								{
									if (currentDairy.size() < (showCount * 3))
									{
										dbc.insertUserDairy(currentDairy);
									} else
									{
										dbc.deleteUserDairy(sensorId, 0,false);
										Log.d(TAG, "currentDairy.size="+currentDairy.size());
										dbc.insertUserDairy(currentDairy);
									}
								}
								else
								{
									dbc.deleteUserDairy(sensorId, 0,false);
									Log.d(TAG, "currentDairy.size="+currentDairy.size());
									dbc.insertUserDairy(currentDairy);
								}
								Log.d(TAG, "is first time load data");
								Log.d(TAG, "currentDairy.size="+currentDairy.size());
								dbc.insertUserDairy(currentDairy);
								userDairyList = dbc.selectUserDairys(sensorId, 0, showCount,false);
								
								
								int total = dbc.getUserDairyCount(sensorId,false);
								Log.d(TAG, "userDairyList.size="+userDairyList.size()+",total="+total);
								isFirstTime = false;
								userAdapter.updateList(userDairyList);
								userAdapter.notifyDataSetChanged();
							} else
							{
								Log.d(TAG, "not the first time load data");
								dbc.insertUserDairy(currentDairy);
								if(isDialogShow)
								{
									Log.d(TAG + "cloudHandler", "show the newest request result: start=" + start);
									userDairyList= dbc.selectUserDairys(sensorId, 0, start + pageCount,false);
									userAdapter.updateList(userDairyList);
									userAdapter.notifyDataSetChanged();
								}
							}
						}
						break;
					}
					case 2:
						if (msg.arg2 == 209)
						{
							Toast.makeText(getActivity(), getResources().getString(R.string.act5_16_nopermission), Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(getActivity(), getResources().getString(R.string.networkerror)+msg.arg2, Toast.LENGTH_SHORT).show();
						}
						break;
					// For this reply duplicate login comes as arg1 4, where the 20113 reply uses
					// 702.
					case 4:
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
						break;
					case 102:
						Toast.makeText(getActivity(), getResources().getString(R.string.netcloes), Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(getActivity(), getResources().getString(R.string.networkerror)+msg.arg2, Toast.LENGTH_SHORT).show();
						Log.d(TAG + ":handler", "got sensor log sensor failed:" + msg.arg2);
						break;
					}
					break;
				case 20114:
					Log.d(TAG + "handler", "receive updateSensorInfo return msg");
					// The controls disabled before the rename request are restored whatever the
					// result.
					availableTab();
					cancelProgress();
					switch (msg.arg1) 
					{
					case 1:
						// Success needs arg1 1 and the string "1" in msg.obj; any other string
						// shows the set-failed toast.
						if (((String) msg.obj).equals("1"))
						{
							if(sensorType == 7 )
							{
								sensornamed_tv_setting.setVisibility(View.VISIBLE);
								sensornamed_tv_setting.postInvalidate();
							}
							
							// The new name goes into oldSensor and back to Act3_6_Control so the
							// monitoring screen sees it.
							oldSensor.setName(sensorNewName);
							Act3_6_Control.setUse_Sensor(oldSensor);
							// Sockets go straight to the socket naming screen; other types drop
							// the rename panel and show the new title.
							if(sensorType != 5)
							{
								sensornamed_tv_title_center.setText(sensorNewName.trim());
								sensornamed_newname.setVisibility(View.GONE);
								oldSensor.setName(sensorNewName);
							}
							else
							{
								FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_socket_name");
							}
							// Once named, the sensor no longer needs the UDP alarm listener
							// started for unnamed sensors.
							SensorModel.stopListen();
						}
						else
						{
							Toast.makeText(getActivity(), getResources().getString(R.string.setfail), Toast.LENGTH_SHORT).show();
						}
						break;
					case 2:
						if (msg.arg2 == 209)
						{
							Toast.makeText(getActivity(), getResources().getString(R.string.act5_16_nopermission), Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(getActivity(), getResources().getString(R.string.networkerror)+msg.arg2, Toast.LENGTH_SHORT).show();
						}
						break;
					case 4:
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
						break;
					case 102:
						Toast.makeText(getActivity(), getResources().getString(R.string.netcloes), Toast.LENGTH_SHORT).show();
						break;	
					default:
						Toast.makeText(getActivity(), getResources().getString(R.string.networkerror)+msg.arg2, Toast.LENGTH_SHORT).show();
						Log.d(TAG + ":handler", "rename sensor failed");
						break;
					}
					break;
					
				default:
					break;
				}
			}
			// Returning false lets the Handler fall through to its own handleMessage, which does
			// nothing here.
			return false;
		}
	});
	private int ScreenW;
	/**
	 * Converts dp to pixels by display density, rounding half up; e.g. 10 dp at density 1.5 gives
	 * 15.5 and truncates to 15, while 5 dp at 1.5 gives 8.0, so 8.
	 */
	public static int dip2px(Context context, float dpValue){
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Runs on the Looper of the thread that constructed the fragment; switches the sensor icon for
	 * blink steps and reacts to UDP alarm messages.
	 */
	private Handler udpHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{
			Log.i(TAG, "udpHandler  msg.what==>>"+msg.what);
			switch (msg.what) 
			{
			case SET_SMALL_IMAGE:
				// sensorType must be a key of both image maps, or unboxing null throws.
				sensornamed_alarm_image.setBackgroundResource(sensorImage.get(sensorType));
				break;
			case SET_SMALL_ALARM_IMAGE:
				sensornamed_alarm_image.setBackgroundResource(sensorArmedImage.get(sensorType));
				break;
			// 10087 carries a map from the UDP listener; only an operation code whose first three
			// bytes match ACK_ALARM and whose sensorID equals this sensor's MAC starts a blink. A
			// wrong cast or missing value is caught and logged.
			case 10087:
				if (msg.obj != null) 
				{
					try
					{
						@SuppressWarnings("unchecked")
						HashMap<String, Object> handlerMsgData = (HashMap<String, Object>) msg.obj;
						if (handlerMsgData != null && handlerMsgData.containsKey("opreationCode"))
						{
							byte[] opreationCode = (byte[]) handlerMsgData.get("opreationCode");
							Log.i(TAG, "udpHandler opreationCode is "+ByteOperator.byteArrayToHexString(opreationCode));
							
							if (ByteOperator.byteArrayCompare(UdpCommand.ACK_ALARM, 0, opreationCode, 0, 3)) 
							{
								// alarm
								if (handlerMsgData.containsKey("sensorID")) 
								{
									String mSensorId = (String) handlerMsgData.get("sensorID");
									Log.d(TAG, "mSensorId="+mSensorId);
									// A new blink thread is started for each matching alarm.
									if(mSensorId.equals(sensorMac))
									{
										actionThread = new Thread(activeSensor);
										actionThread.start();
									}	
								}
							}
						}
					}
					catch (Exception e) 
					{
						Log.e(TAG, "udpHandler despose msg error");
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	// blinks the sensor icon after an alarm from this sensor
	Runnable activeSensor = new Runnable() 
	{
		@Override
		public void run() 
		{
			Message msg;
			// Even steps send 602 (alarm icon) and odd steps 601 (normal icon), one second apart;
			// with 6 steps the icon goes alarm, normal, alarm, normal, alarm, normal, and the
			// final 601 leaves it normal even for an odd count.
			for (int i = 0; i < activeSensorPromptCount; i++)
			{
				Log.d(TAG, "activeSensor i==>>"+i);
				// SystemClock.sleep does not end on interrupt, so interrupt alone does not stop
				// the loop; goBack and onDestroyView also call stop.
				SystemClock.sleep(1000);
				if (i%2 == 0)
				{
					msg = udpHandler.obtainMessage();
					msg.what = 602;
					udpHandler.sendMessage(msg);
					Log.d(TAG, "udpHandler send SET_SMALL_ALARM_IMAGE");
				} else
				{
					msg = udpHandler.obtainMessage();
					msg.what = 601;
					udpHandler.sendMessage(msg);
					Log.d(TAG, "udpHandler send SET_SMALL_IMAGE");
				}
			}
			msg = udpHandler.obtainMessage();
			msg.what = 601;
			udpHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Marks a request as running and sends it: remote sensors through sensor_logs_model with code
	 * 51413 and sensorId, other types through SirenSetting_Control with code 20113 and sensorMac.
	 * pageCount and requestCount record the asked row count for cloudHandler.
	 */
	private void getSensorLog(Long starTime,int currPageCount,Long endTime)
	{
		isRefeshing = true;
		String timerStr = "" + endTime;
		String resultStr;
		// the server expects seconds
		if (timerStr.length() > 10)
		{
			// Only the first ten digits are kept, e.g. 1234567890123 becomes 1234567890; shorter
			// values pass unchanged.
			resultStr = timerStr.substring(0, 10);
		} else
			resultStr = timerStr;

		Long l = Long.parseLong(resultStr);
		pageCount = currPageCount;
		requestCount = currPageCount;
		if(sensorType == 3)
		{
			// starTime is passed unchanged while the end bound is the cut value.
			Map<String, String> parameter = cloudProtocol.getUserLog(C.getCurrentIPU(TAG).getIpuID(),sensorId,starTime,l, 
               page, pageCount, 1);
			sensor_logs_model.getMemoteLog(51413, cloudHandler,parameter, TAG);
		}
		else
		{
			sc.getSiren(cloudHandler, C.getCurrentIPU(TAG).getIpuID(), "", SirenSetting_Control.getsensorlogProtocol(TAG,C.getCurrentIPU(TAG).getIpuID(), sensorMac, starTime, l, page, pageCount, 1), 20113);
			
		}
	}
	
	/**
	 * Stops UDP listening and the blink thread before switching to the monitoring screen; errors
	 * while stopping the thread are only printed.
	 */
	public void goBack()
	{
		SensorModel.stopListen();
		try {
			if (actionThread != null)
			{
				actionThread.interrupt();
				actionThread.stop();
				actionThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_6_monitoring");
	}

	/**
	 * Closes the progress and re-enables the controls first; then 904 removes the stored logo
	 * keyed by the MAC and returns to monitoring, 902 shows the notsamewifi toast and 901 the
	 * failure toast.
	 */
	private Handler deleteSensorHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			    Log.d(TAG + "deleteSensorHandler", "receive deleteSensor returned msg,  msg.waht==>>" + msg.what);
                cancelProgress();
                availableTab();
				
				switch (msg.what) 
				{
				case 904:
					Toast.makeText(getActivity(), getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
					dbc.deleteLogoByHostKey(sensorMac);
					FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_6_monitoring");
					break;
				case 902:
					Toast.makeText(getActivity(), getResources().getString(R.string.notsamewifi), Toast.LENGTH_LONG).show();
					break;
				case 901:
					Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * seachIpuHandler treats 99 as a failed connection and 999 as a found device.
	 */
	private final int TEST_MODEL_FAIL  				= 99;
	/**
	 * Offset of the next loadMore page, shared with cloudHandler's redraw.
	 */
	int start = 0;
	private final int WHAT_SEARCH_DEVICE_SUCCESS 	  	   				= 999;
	/**
	 * Sends the siren test over an existing TCP link, or first connects with
	 * Act2_1_Control.tcp_conn and sends from seachIpuHandler; results reach sirenTestTcpHandler.
	 */
	private void sirenTest()
	{
		Log.d(TAG + " send siren test command to ipu", "CubeOne IP:" + C.getCurrentIPU(TAG).getIp());
		Log.d(TAG + " send siren test command to ipu", "sensor ID:" + sensorMac);
		if (Tcp_Control.isTcpConn())
		{
			if (Tcp_Manipulation.getInstance().sirenTestButton(C.getCurrentIPU(TAG).getIp(), sirenTestTcpHandler, sensorMac))
			{
				Log.d(TAG, "send siren test command to ipu : success");
			} else
			{
				Log.d(TAG, "send siren test command to ipu : failed");
				Toast.makeText(getActivity(), R.string.start_testmodel_failed, Toast.LENGTH_LONG).show();
			}
		} else
		{
			// Progress is shown only on the connect path; resetTestButton closes it.
			showProgress();
			Act2_1_Control.tcp_conn(getActivity(), seachIpuHandler, false, true);
		}
	}
	
	/**
	 * 102 is a timeout, 100 a completed connection after which the test is sent, and any other
	 * code resets the button.
	 */
	Handler tcpConnectHandler = new Handler()
	{
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg)
		{
			Log.d(TAG + " tcpConnectHandler", "receive tcpConnectHandler returned msg,msg.what=" + msg.what);
			if (msg.what == 102)
			{
				resetTestButton();
				
				Toast.makeText(getActivity(), R.string.conntect_cubeone_timeout_lan, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100)
			{ 
				if (Tcp_Manipulation.getInstance().sirenTestButton(C.getCurrentIPU(TAG).getIp(), sirenTestTcpHandler, sensorMac))
				{
					Log.d(TAG, "send siren test command to ipu : success");
				} else
				{
					resetTestButton();
					Log.d(TAG, "send to ipu the testModel request failed");
					Toast.makeText(getActivity(), R.string.start_testmodel_failed, Toast.LENGTH_LONG).show();
				}
			} else
			{
				Log.d(TAG, "Connect TCP failed : other message " + msg.what);
				resetTestButton();
			}
			super.handleMessage(msg);
		}
	};
	
	Handler seachIpuHandler = new Handler()
	{
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Log.d(TAG + " seachIpuHandler", "receive seachIpuHandler returned msg,msg.what=" + msg.what);
			switch (msg.what)
			{
			// 99 gives a timeout toast, 999 sends the test, and any other code shows the
			// test-failed toast; each failure resets the button.
			case TEST_MODEL_FAIL:
				Toast.makeText(getActivity(), R.string.conntect_cubeone_timeout_lan, Toast.LENGTH_SHORT).show();
				resetTestButton();
				break;
			case WHAT_SEARCH_DEVICE_SUCCESS:
				if (Tcp_Manipulation.getInstance().sirenTestButton(C.getCurrentIPU(TAG).getIp(), sirenTestTcpHandler, sensorMac))
				{
					Log.d(TAG, "send siren test command to ipu : success");
				} else
				{
					Log.d(TAG, "send siren test command to ipu : failed");
					resetTestButton();
					Toast.makeText(getActivity(), R.string.start_testmodel_failed, Toast.LENGTH_LONG).show();
				}
				break;
			default:
				Toast.makeText(getActivity(), R.string.siren_test_fail, Toast.LENGTH_SHORT).show();
				Log.d(TAG + "seachIpuHandler", "test model default " + msg.what);
				resetTestButton();
				break;
			}
			
		}
	};
	
	/**
	 * Receives the test result from Tcp_Manipulation.sirenTestButton: 100 success, 101 timeout,
	 * 102 or any other code failure.
	 */
	public Handler sirenTestTcpHandler = new Handler()
	{
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg)
		{
			if (msg != null)
			{
				Log.d(TAG + " sirenTestTcpHandler", "receive sirenTestTcpHandler returned msg,msg.what=" + msg.what);
				switch (msg.what)
				{
				case 100:
					Toast.makeText(getActivity(), R.string.siren_test_success, Toast.LENGTH_SHORT).show();
					break;
				case 101:
					Toast.makeText(getActivity(), R.string.conntect_cubeone_timeout_lan, Toast.LENGTH_SHORT).show();
					Log.d(TAG + " sirenTestTcpHandler", "test model timeout");
					break;
				case 102:
					Toast.makeText(getActivity(), R.string.siren_test_fail, Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(getActivity(), R.string.siren_test_fail, Toast.LENGTH_SHORT).show();
					break;
				}
				// Each non-null result resets the button, whatever its code.
				resetTestButton();
			}
			super.handleMessage(msg);
		}
	};
	
	@SuppressLint("NewApi") 
	private void resetTestButton() {
		cancelProgress();
		sensornamed_tv_test.setBackground(getResources().getDrawable(R.drawable.siren_test_button_choose_name_nor));
	}
}
