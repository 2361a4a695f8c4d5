/*
 * Android fragment that reads and changes a siren sensor's sound settings and runs a siren test.
 * On creation it fills soundmap with default entries for keys 2, 3 and 4, shows progress, and asks
 * SirenSetting_Control for the sensor's current state. Replies arrive on progressHandler, which
 * replaces soundmap, snapshots it into tempSoundMap through copymap and redraws the controls
 * through refreshBtn. Each switch or segment change first records setKey/setValue, disables input
 * and sends one setting; success writes that pair into soundmap, and failure redraws from the
 * tempSoundMap snapshot. The test button sends a test command over TCP, connecting first when
 * there is no link, and the test handlers restore the button afterwards.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.database.Sensor;
import andon.isa.setting.Act5_34_Alarm_Setting_Model;
import andon.isa.setting.SegmentBarSet;
import andon.isa.util.FragmentFactory;
import andon.isa.util.MySlipSwitch;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Act2_1_Control;
import andon.viewcontrol.Act3_6_Control;
import andon.viewcontrol.SirenSetting_Control;
import andon.viewcontrol.Tcp_Control;
import andon.viewcontrol.Tcp_Manipulation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Fragment3_7_SirenSetting extends Fragment{
	private static String TAG = "Fragment3_7_SirenSetting";
	private View fragment3_7_sirensetting;	
	
	private RelativeLayout layout;
	private Button btn_back;
	private TextView tv_back;
	private TextView tv_test;
	private MySlipSwitch bt_volume;
	private MySlipSwitch bt_doorchime;
	private MySlipSwitch bt_audible;
	private SegmentBarSet rg_volume_Group;
	private LinearLayout layout2;
	private PDialogUtil dialogUtil;
	private SirenSetting_Control sirensetting;
	public Act5_34_Alarm_Setting_Model alarmSettingModel=new Act5_34_Alarm_Setting_Model();
	private Timer timer,pic_timer;
	private int pic_time = 0;
	private int time=0;
	private int control_time=0;
	private static final int audible = 3;
	/**
	 * door_chime (2) is the soundmap key written by both bt_volume and the segment bar, and
	 * refreshBtn reads key 2 to set both of them.
	 */
	private static final int door_chime=2;
	private static final int volume = 1;
	/**
	 * volume_group is used only as an index into SirenSetting_Control.defaultvalue, to give
	 * refreshBtn's logged value s its starting value.
	 */
	private static final int volume_group = 1;
	private static final int sound_low = 3;
	private static final int sound_mid = 6;
	private static final int sound_high = 9;
	private Map<Integer, Integer> soundInfo=new HashMap<Integer, Integer>();
	private AlertDialog alertdialog;
	private Tcp_Manipulation tcp_Manipulation;
	/**
	 * Key and value of the one pending change. The success branches write exactly this pair into
	 * soundmap, so only the most recent change is tracked; both stay -1 until the first change is
	 * sent.
	 */
	public int setKey=-1,setValue=-1;
	/**
	 * MAC of the sensor chosen in Act3_6_Control, set in onCreateView and used as the target of
	 * every setting and test command.
	 */
	private String sensorid="";
	/**
	 * Confirmed state per key, as a list whose index 0 is the sound value and index 1 the time;
	 * copymap and refreshBtn read exactly these two positions.
	 */
	public HashMap<Integer, ArrayList<String>> soundmap= new LinkedHashMap<Integer, ArrayList<String>>();
	/**
	 * Snapshot of soundmap taken by copymap after each confirmed state; the failure branches
	 * redraw from it so that a flipped switch returns to its last confirmed position.
	 */
	public HashMap<Integer, ArrayList<String>> tempSoundMap= new LinkedHashMap<Integer, ArrayList<String>>();
	/**
	 * msg.what picks the operation: 0 shows progress, 1 is the reply to getSiren, 2 the reply to a
	 * setting, 3 the reply to a later GUID query. In each reply arg1 2 carries a result, arg1 1
	 * shows the fail toast, and arg1 702 only closes the progress.
	 */
	Handler progressHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showProgress();
				break;
			case 1:
				switch (msg.arg1) {
				case 2:
					
					Map<Integer,Object> map=new HashMap<Integer,Object>();
					// The freshly allocated map is discarded; msg.obj is the reply map and may be
					// null.
					map=(Map<Integer,Object>)msg.obj;
					if(tempSoundMap!=null)
						tempSoundMap.clear();
					// tempSoundMap is replaced by an empty map here; copymap refills it only when
					// the reply has data.
					tempSoundMap=new LinkedHashMap<Integer, ArrayList<String>>();
					// soundmap is cleared only for a non-empty reply, so an empty or null reply
					// leaves the earlier values in place for the else branch.
					if(soundmap!=null&&map!=null&&map.size()>0)
						soundmap.clear();
					if(map!=null&&map.size()>0)
					{
						// The reply's Sensor supplies the voice map that replaces soundmap;
						// copymap takes the snapshot before refreshBtn redraws, so a later failure
						// can revert to it.
						soundmap=((Sensor)map.get("sensorinfo")).getVoice();
						copymap();
						refreshBtn(soundmap);
						
					}else
					{
						// Empty or null reply: show a network error toast and redraw from the
						// unchanged soundmap, which on first load still holds the defaults from
						// initSoundMap.
						cancelProgress();
						Toast.makeText(getActivity(), getResources().getString(R.string.networkerror), Toast.LENGTH_LONG).show();
						refreshBtn(soundmap);
					}
					cancelProgress();
					break;
				case 1:
					Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
					cancelProgress();
					break;
				case 702:
					cancelProgress();
					break;
				default:
					
					break;
				}
				break;
			case 2:
				switch (msg.arg1) {
				case 2:
					  // With setType true the reply is final. The new entry is [setValue, time],
					  // with time "0" when the value is 0 and defaulttime[setKey] otherwise; for
					  // example setKey 3 with setValue 2 gives ["2", defaulttime[3]], and setValue
					  // 0 gives ["0", "0"].
					  if(sirensetting!=null&&sirensetting.setType){
						  Log.d(TAG, "setsirenInfo success");
						    	ArrayList<String> templist=new  ArrayList<String> ();
						    	templist.add(setValue+"");
						    	templist.add(setValue==0?"0":(SirenSetting_Control.defaulttime[setKey]+""));
						    	soundmap.put(setKey, templist);
						    	Log.d(TAG, "setKey="+setKey+",setvalue="+setValue);
						    	copymap();
						        refreshBtn(soundmap);
						        cancelProgress();
						  
					  }else
					  {
				    	  if(msg.obj!=null)
				    	  {
				    		  // The server answered with a GUID; query the result after a delay
				    		  final String guid=(String)msg.obj;
				    		  Log.d(TAG, "msg . obj="+msg.obj);
				    		  // Each GUID reply gets its own Timer; the task runs once on the
				    		  // timer thread after 5000 ms and passes progressHandler so the
				    		  // answer comes back to the UI thread. Progress stays visible during
				    		  // the wait because cancelProgress is not called on this path.
				    		  Timer temptimer= new Timer();
				   			  temptimer.schedule(new TimerTask() {
								@Override
								public void run() 
					  			{
									sirensetting.GUIDHttp(guid,progressHandler);
								}
							}, 5000);
				    	  }else
				    		  cancelProgress();
						  
					  }
					
					break;
				case 1:
					  // On failure soundmap is left unchanged and the controls are redrawn from
					  // the last snapshot, which undoes the user's flip.
					  Log.d(TAG, "setsirenInfo fail="+tempSoundMap.size());
					  if(tempSoundMap==null||tempSoundMap.size()==0)
					  {
						  Log.d(TAG, "tempSoundMap is null");
					  }
					  refreshBtn(tempSoundMap);
					  Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
					  cancelProgress();
					break;
				case 702:
					cancelProgress();
					break;
				default:
					break;
				}
				break;
			case 3:
				switch (msg.arg1) {
				case 2:
					  Log.d(TAG, "guid  setinfo success");
					  
					    // Same record as the direct success in what 2: [setValue, "0" or
					    // defaulttime[setKey]], stored under setKey and then snapshotted and
					    // redrawn.
					    ArrayList<String> templist=new  ArrayList<String> ();
					    templist.add(setValue+"");
					    templist.add(setValue==0?"0":(SirenSetting_Control.defaulttime[setKey]+""));
					    soundmap.put(setKey, templist);
					    Log.d(TAG, "setKey="+setKey+",setvalue="+setValue);
				    	copymap();
				        refreshBtn(soundmap);
					    cancelProgress();
					break;
				case 1:
					  // On failure of the delayed query the controls revert to the snapshot, as
					  // they do on a direct failure.
					  refreshBtn(tempSoundMap);
					  Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
					  cancelProgress();
					break;
				case 702:
					cancelProgress();
					break;
				default:
					break;
				}
				break;
			
			
			default:
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.d(TAG, "oncreate fragment3_7setting");
		// Registers this fragment under tab slot 2 and selects that tab on Act_HomePage, which
		// must be the host activity for the casts to succeed.
		FragmentFactory.putFragment(getActivity(), 2, "fragment3_7_sirensetting");
		((Act_HomePage) getActivity()).clearAndchosenSelection(2);
		((Act_HomePage) getActivity()).availableTab();
		fragment3_7_sirensetting=inflater.inflate(R.layout.fragment3_7_sirensetting, container,false);
		dialogUtil=PDialogUtil.getInstance();
		tcp_Manipulation=Tcp_Manipulation.getInstance();
		initSoundMap();
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		init();
		onClickEvent();
		// Every listener and reply handler uses sirensetting, so it must exist before the first
		// user change or reply.
		sirensetting=new SirenSetting_Control(getActivity(), progressHandler);
		progressHandler.sendEmptyMessage(0);
		sensorid=Act3_6_Control.getUse_Sensor().getMac();
		Log.d(TAG, "Act3_6_Control.getUse_Sensor().getMac() ="+Act3_6_Control.getUse_Sensor().getMac());
		// Asks for the siren's current settings with the current IPU's id and a protocol string
		// built from the sensor MAC; the reply arrives as what 1 on progressHandler.
		sirensetting.getSiren(progressHandler,C.getCurrentIPU(TAG).getIpuID(), SirenSetting_Control.getsirenProtocol(Act3_6_Control.getUse_Sensor().getMac()), "", 1);
		
		
		return fragment3_7_sirensetting;
	}
	
	
	/**
	 * Builds the entries for keys 2, 3 and 4 from defaultvalue and defaulttime at the same index;
	 * key 3, for example, becomes [defaultvalue[3], defaulttime[3]]. The putAll is followed by
	 * copymap, which clears tempSoundMap and refills it with new lists, so the snapshot shares no
	 * lists with soundmap.
	 */
	public void initSoundMap()
	{
		soundmap=new LinkedHashMap<Integer, ArrayList<String>>();
		ArrayList<String> tempList=new ArrayList<String>();
		int key=2;
		tempList.add(SirenSetting_Control.defaultvalue[key]+"");
		tempList.add(SirenSetting_Control.defaulttime[key]+"");
		soundmap.put(key, tempList);
		
		tempList=new ArrayList<String>();
		key=3;
		tempList.add(SirenSetting_Control.defaultvalue[key]+"");
		tempList.add(SirenSetting_Control.defaulttime[key]+"");
		soundmap.put(key, tempList);
		
		tempList=new ArrayList<String>();
		key=4;
		tempList.add(SirenSetting_Control.defaultvalue[key]+"");
		tempList.add(SirenSetting_Control.defaulttime[key]+"");
		soundmap.put(key, tempList);
		
		tempSoundMap=new LinkedHashMap<Integer, ArrayList<String>>();
		tempSoundMap.putAll(soundmap);
		copymap();
	}
	
	/**
	 * Looks up the views and starts all three switches on, with the segment bar showing
	 * low/medium/high at item 0; refreshBtn later replaces these with the real states. Each
	 * control gets dialogUtil through setPdialog.
	 */
	public void init(){
		layout=(RelativeLayout)fragment3_7_sirensetting.findViewById(R.id.layout);
		btn_back=(Button)fragment3_7_sirensetting.findViewById(R.id.sirensetting_bt_back);
		tv_back=(TextView)fragment3_7_sirensetting.findViewById(R.id.sirensetting_tv_back);
		tv_test=(TextView)fragment3_7_sirensetting.findViewById(R.id.sensor_type_siren_Test);
		bt_volume=(MySlipSwitch)fragment3_7_sirensetting.findViewById(R.id.sirensetting_bt_countdown);
		bt_volume.setImageResource(R.drawable.bt_on, R.drawable.bt_off, R.drawable.btn_slip);
		bt_volume.setPdialog(dialogUtil);
		bt_volume.setSwitchState(true);
		
		
		
		bt_doorchime=(MySlipSwitch)fragment3_7_sirensetting.findViewById(R.id.sirensetting_bt_arming);
		bt_doorchime.setImageResource(R.drawable.bt_on, R.drawable.bt_off, R.drawable.btn_slip);
		bt_doorchime.setPdialog(dialogUtil);
		bt_doorchime.setSwitchState(true);
		
		
		bt_audible=(MySlipSwitch)fragment3_7_sirensetting.findViewById(R.id.sirensetting_bt_disarming);
		bt_audible.setImageResource(R.drawable.bt_on, R.drawable.bt_off, R.drawable.btn_slip);
		bt_audible.setPdialog(dialogUtil);
		bt_audible.setSwitchState(true);
		
		
		int textSize = 16;
		layout2 = (LinearLayout)fragment3_7_sirensetting.findViewById(R.id.sirensetting_relative2);
		rg_volume_Group = (SegmentBarSet)fragment3_7_sirensetting.findViewById(R.id.disarming_group);
		rg_volume_Group.setValue(getActivity(), new String[]{getResources().getString(R.string.responsesettings_low), getResources().getString(R.string.responsesettings_medium), getResources().getString(R.string.responsesettings_high)});
		rg_volume_Group.setTextSize(textSize);
		rg_volume_Group.setTextColor(Color.WHITE);
		rg_volume_Group.setPdialog(dialogUtil);
		rg_volume_Group.setDefaultBarItem(0);
		
	}
	
	public void onClickEvent(){
		
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		tv_test.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				tv_test.setBackground(getResources().getDrawable(R.drawable.siren_test_button_settings_hl));
				sirenTest();
			}
		});
		
		
		// This switch writes key door_chime (2): on sends defaultvalue[2], off sends 0, and both
		// use defaulttime[2]. Progress is shown and the controls are disabled before sending, so
		// no second change can start before the reply re-enables them.
		bt_volume.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			
			@Override
			public void onSwitched(boolean isSwitchOn) {
				progressHandler.sendEmptyMessage(0);
				unavailableTab();
				if(isSwitchOn)
				{
					setKey=door_chime;
					setValue=SirenSetting_Control.defaultvalue[door_chime];
					sirensetting.setting(progressHandler, sensorid, setKey+"", setValue+"",SirenSetting_Control.defaulttime[door_chime]+"");
					
				}else
				{
					setKey=door_chime;
					setValue=0;
					sirensetting.setting(progressHandler, sensorid, setKey+"", setValue+"", SirenSetting_Control.defaulttime[door_chime]+"");
				}
				
			}
		});
		// Writes key 3, with value 2 when on and 0 when off, using defaulttime[3]; refreshBtn
		// reads 2 as on and 0 as off for this key.
		bt_doorchime.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			
			@Override
			public void onSwitched(boolean isSwitchOn) {
				progressHandler.sendEmptyMessage(0);
				unavailableTab();
				if(isSwitchOn)
				{
					setKey=3;
					setValue=2;
					Log.d(TAG, "bt_doorchime setValue1="+setValue);
					sirensetting.setting(progressHandler, sensorid, setKey+"", setValue+"",SirenSetting_Control.defaulttime[3]+"");
					
				}else
				{
					setKey=3;
					setValue=0;
					Log.d(TAG, "bt_doorchime setValue2="+setValue);
					sirensetting.setting(progressHandler, sensorid, setKey+"", setValue+"", SirenSetting_Control.defaulttime[3]+"");
				}
				
			}
		});
		// Writes key 4 with value 3 when on and 0 when off. On success only key 4 goes into
		// soundmap, although both paths also send the same value for index 1.
		bt_audible.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			
			@Override
			public void onSwitched(boolean isSwitchOn) {
				progressHandler.sendEmptyMessage(0);	
				unavailableTab();
				if(isSwitchOn)
				{
					setKey=4;
					setValue=3;
					// With a TCP link the header from sensorid and "2" is followed by two records,
					// for indexes 1 and 4, each with its own defaulttime. The bytes are sent with
					// byte 94 to sirensetting.tcpHandler, and setType true makes progressHandler
					// treat the reply as final.
					if(Tcp_Control.isTcpConn()){
						sirensetting.setType = true;
						byte[] data1 = tcp_Manipulation.protocolSirenData1(sensorid, "2");
						byte[] data2 = tcp_Manipulation.protocolSirenData2(1, setValue, SirenSetting_Control.defaulttime[1]);
						byte[] data3 = tcp_Manipulation.protocolSirenData2(4, setValue, SirenSetting_Control.defaulttime[4]);
						byte[] data = CommonMethod.addByte(data1, data2);
						data = CommonMethod.addByte(data, data3);
						tcp_Manipulation.setSiren(sirensetting.tcpHandler, data, (byte) 94);
					}else{
						sirensetting.setType = false;
						ArrayList<ArrayList<String>> voiceList = new ArrayList<ArrayList<String>>();
						ArrayList<String> arr =  new ArrayList<String>();
						arr.add("4");
						arr.add(setValue+"");
						arr.add(SirenSetting_Control.defaulttime[1]+"");
						voiceList.add(arr);
						
						ArrayList<String> arr1 =  new ArrayList<String>();
						arr1.add("1");
						arr1.add(setValue+"");
						arr1.add(SirenSetting_Control.defaulttime[1]+"");
						voiceList.add(arr1);
						sirensetting.setSiren(progressHandler, C.getCurrentIPU(TAG).getIpuID(), SirenSetting_Control.protocolsetSiren(sensorid, voiceList), "");
					}
				}else
				{
					setKey=4;
					setValue=0;
					
					if(Tcp_Control.isTcpConn()){
						sirensetting.setType = true;
						byte[] data1 = tcp_Manipulation.protocolSirenData1(sensorid, "2");
						byte[] data2 = tcp_Manipulation.protocolSirenData2(1, setValue, SirenSetting_Control.defaulttime[1]);
						byte[] data3 = tcp_Manipulation.protocolSirenData2(4, setValue, SirenSetting_Control.defaulttime[4]);
						byte[] data = CommonMethod.addByte(data1, data2);
						data = CommonMethod.addByte(data, data3);
						tcp_Manipulation.setSiren(sirensetting.tcpHandler, data, (byte) 94);
					}else{
						sirensetting.setType = false;
						ArrayList<ArrayList<String>> voiceList = new ArrayList<ArrayList<String>>();
						ArrayList<String> arr =  new ArrayList<String>();
						arr.add("4");
						arr.add(setValue+"");
						arr.add(SirenSetting_Control.defaulttime[1]+"");
						voiceList.add(arr);
						
						ArrayList<String> arr1 =  new ArrayList<String>();
						arr1.add("1");
						arr1.add(setValue+"");
						arr1.add(SirenSetting_Control.defaulttime[1]+"");
						voiceList.add(arr1);
						sirensetting.setSiren(progressHandler, C.getCurrentIPU(TAG).getIpuID(), SirenSetting_Control.protocolsetSiren(sensorid, voiceList), "");	
					}
				}
			
			}
		});
		
		// Segment items 0, 1 and 2 map to key-2 values 2, 5 and 7, the same values refreshBtn
		// turns back into items. A change is sent only when the stored key-2 value differs: with
		// "5" stored, tapping item 2 sends 7, while tapping item 1 does nothing. soundmap must
		// hold key 2 for the get to succeed.
		rg_volume_Group.setOnSegmentBarChangedListener(new SegmentBarSet.OnSegmentBarChangedListener() {

			@Override
			public void onBarItemChanged(int segmentItemIndex) {
				switch (segmentItemIndex) {
				case 0:
					if(!soundmap.get(door_chime).get(0).equals("2"))
					{
						setKey=door_chime;
						setValue=2;
						progressHandler.sendEmptyMessage(0);
						unavailableTab();
						sirensetting.setting(progressHandler, sensorid, setKey+"", setValue+"", SirenSetting_Control.defaulttime[door_chime]+"");
						rg_volume_Group.setDefaultBarItem(0);
					}
					break;
				case 1:
					if(!soundmap.get(door_chime).get(0).equals("5"))
					{
						setKey=door_chime;
						setValue=5;
						progressHandler.sendEmptyMessage(0);
						unavailableTab();
						sirensetting.setting(progressHandler, sensorid, setKey+"", setValue+"", SirenSetting_Control.defaulttime[door_chime]+"");
						rg_volume_Group.setDefaultBarItem(1);
					}
					break;
				case 2:
					if(!soundmap.get(door_chime).get(0).equals("7"))
					{
						setKey=door_chime;
						setValue=7;
						progressHandler.sendEmptyMessage(0);
						unavailableTab();
						sirensetting.setting(progressHandler, sensorid, setKey+"", setValue+"", SirenSetting_Control.defaulttime[door_chime]+"");
						rg_volume_Group.setDefaultBarItem(2);
					}
					break;

				default:
					break;
				}
			}
		});
		
	}
	
	
	/**
	 * The progress bar is shown over the fragment's root layout.
	 */
	public void showProgress(){
		dialogUtil.showProgressbar(getActivity(), layout, null);
	}
	/**
	 * Also re-enables the tabs and controls, so each reply path that ends here restores input
	 * after unavailableTab.
	 */
	public void cancelProgress(){
		dialogUtil.cancelProgress();
		availableTab();
	}
	/**
	 * Ignored while the progress dialog shows, so the user cannot leave while a change or load is
	 * pending; otherwise it switches to the fragment3_7_sensor_namedlog screen.
	 */
	public void goBack(){
		if(!dialogUtil.isShowing()){
			
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment3_7_sensor_namedlog");
		}
	}
	/**
	 * Disables the host tabs, both back controls and all setting controls. Exceptions, for example
	 * when getActivity returns null after detaching, are only logged.
	 */
	private void unavailableTab()
	{
		try {
			((Act_HomePage)getActivity()).unavailableTab();
			btn_back.setEnabled(false);
			tv_back.setEnabled(false);
			bt_volume.setEnabled(false);
			bt_doorchime.setEnabled(false);
			bt_audible.setEnabled(false);
			rg_volume_Group.setEnabled(false);
		} catch (Exception e) {
			Log.d(TAG, "unavailableTab ex="+e.toString());
		}
		
	}
	/**
	 * Mirror of unavailableTab, called through cancelProgress; exceptions are likewise only
	 * logged.
	 */
	private void availableTab()
	{
		try {
			((Act_HomePage)getActivity()).availableTab();
			btn_back.setEnabled(true);
			tv_back.setEnabled(true);
			bt_volume.setEnabled(true);
			bt_doorchime.setEnabled(true);
			bt_audible.setEnabled(true);
			rg_volume_Group.setEnabled(true);
		} catch (Exception e) {
			Log.d(TAG, "availableTab ex="+e.toString());
		}
		
	}
	
	/**
	 * Each snapshot entry is a new two-element list holding index 0 and 1 of the soundmap entry,
	 * so later soundmap.put calls do not alter tempSoundMap. Every soundmap list must have at
	 * least two elements.
	 */
	public void copymap()
	{
		tempSoundMap.clear();
		Iterator<Map.Entry<Integer, ArrayList<String>>> it = soundmap.entrySet().iterator();
		while(it.hasNext())
		{
			Map.Entry<Integer, ArrayList<String>> en = it.next();
			ArrayList<String> temparr = new ArrayList<String>();
			temparr.add(en.getValue().get(0));
			temparr.add(en.getValue().get(1));
			Log.d(TAG, "key="+en.getKey()+",value = "+en.getValue().get(0));
			tempSoundMap.put(en.getKey(), temparr);
		}
	}
	/**
	 * Only keys 2, 3 and 4 affect the view, and a null map changes nothing. Index 0 of each entry
	 * must parse as an integer; s only feeds the log lines.
	 */
	private void refreshBtn(HashMap<Integer, ArrayList<String>> map)
	{
		if(map!=null)
		{
			Iterator<Map.Entry<Integer, ArrayList<String>>> it=map.entrySet().iterator();
			while(it.hasNext())
			{
				Map.Entry<Integer, ArrayList<String>> en= it.next();
				int s;
				Log.d(TAG, "en.getKey() = "+en.getKey());
				
				if(en.getKey()==2)
				{
					Log.i(TAG+"refreshBtn", " type==2 panicsound"+ en.getValue());
					s=SirenSetting_Control.defaultvalue[volume_group];
					String soundlevel=en.getValue().get(0);
					// Key 2: values 2, 5 and 7 turn bt_volume on, show layout2 and select segment
					// 0, 1 or 2; value 0 turns it off and hides layout2 and the segment bar; any
					// other value turns it on with segment 0.
					switch (Integer.parseInt(soundlevel)) {
					case 2:
						layout2.setVisibility(View.VISIBLE);
						bt_volume.setSwitchState(true);
						s=1;
						rg_volume_Group.setDefaultBarItem(0);
						break;
					case 5:
						layout2.setVisibility(View.VISIBLE);
						bt_volume.setSwitchState(true);
						s=2;
						rg_volume_Group.setDefaultBarItem(1);
						break;
					case 7:
						layout2.setVisibility(View.VISIBLE);
						bt_volume.setSwitchState(true);
						rg_volume_Group.setVisibility(View.VISIBLE);
						s=3;
						rg_volume_Group.setDefaultBarItem(2);
						Log.d(TAG, "set panic vulome=7");
						break;
					case 0:
						bt_volume.setSwitchState(false);
						layout2.setVisibility(View.GONE);
						rg_volume_Group.setVisibility(View.GONE);
						rg_volume_Group.postInvalidate();
						break;
					default:
						layout2.setVisibility(View.VISIBLE);
						bt_volume.setSwitchState(true);
						rg_volume_Group.setDefaultBarItem(0);
						s=3;
						break;
					}
					bt_volume.postInvalidate();
					layout2.postInvalidate();
					rg_volume_Group.postInvalidate();
					Log.i(TAG," setarmbeep="+s);
				}
				if(en.getKey()==3)
				{
					Log.i(TAG+"refreshBtn", "type==1 set doorbell="+ en.getValue());
					int doorint=SirenSetting_Control.defaultvalue[3];
					String soundlevel=en.getValue().get(0);
					// Key 3: value 0 means off and any other value, 2 included, means on.
					switch (Integer.parseInt(soundlevel)) {
					case 2:
						bt_doorchime.setSwitchState(true);
						s=1;
						break;
					case 0:
						bt_doorchime.setSwitchState(false);
						s=0;
						break;
					default:
						s=SirenSetting_Control.defaultvalue[3];
						bt_doorchime.setSwitchState(true);
						break;
					}
					bt_doorchime.postInvalidate();
					Log.i(TAG+"refreshBtn", "type==1 set doorbell="+s);
				}
				if(en.getKey()==4)
				{
					Log.i(TAG+"refreshBtn", "type==1 alarmbeep="+ en.getValue() );
					int alarmbeepint=SirenSetting_Control.defaultvalue[4];
					String soundlevel=en.getValue().get(0);
					// Key 4 follows the same rule; the value 3 sent by bt_audible falls to the
					// default case and shows the switch as on.
					switch (Integer.parseInt(soundlevel)) {
					case 2:
						bt_audible.setSwitchState(true);
						s=1;
						break;
					case 0:
						bt_audible.setSwitchState(false);
						
						s=0;
						break;
					default:
						s=SirenSetting_Control.defaultvalue[4];
						bt_audible.setSwitchState(true);
						break;
					}
				
					
					bt_audible.postInvalidate();
					Log.i(TAG+"refreshBtn", "type==1 alarmbeep="+ s);
				}
			}
		}
	}
	
	/**
	 * With a TCP link the test command goes straight to the current IPU's IP, and the result
	 * arrives on sirenTestTcpHandler. Without a link, progress is shown and a connection is
	 * started whose outcome arrives on seachIpuHandler.
	 */
	private void sirenTest()
	{
		if(Tcp_Control.isTcpConn()){
			if(Tcp_Manipulation.getInstance().sirenTestButton(C.getCurrentIPU(TAG).getIp(),sirenTestTcpHandler,sensorid)){
				Log.d(TAG, "send siren test command to ipu : success");
			}else{
				Log.d(TAG, "send siren test command to ipu : failed");
				Toast.makeText(getActivity(), R.string.start_testmodel_failed,Toast.LENGTH_LONG).show();
			}
		}else{
			showProgress();
			Act2_1_Control.tcp_conn(getActivity(), seachIpuHandler, false,true);
		}
	}
	
	/**
	 * Closes the progress, which also re-enables the controls, and puts the test button back to
	 * its normal background after a test ends or fails.
	 */
	@SuppressLint("NewApi")
	private void resetTestButton()
	{
		cancelProgress();
		tv_test.setBackground(getResources().getDrawable(R.drawable.siren_test_button_settings_nor));
	}
	

	
	/**
	 * what 102 ends with a timeout toast, what 100 sends the test command, and any other code
	 * resets the button.
	 */
	Handler tcpConnectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG+" tcpConnectHandler", "receive tcpConnectHandler returned msg,msg.what="+ msg.what);
			if (msg.what == 102) {
				resetTestButton();
				Toast.makeText(getActivity(),R.string.conntect_cubeone_timeout_lan, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				if(Tcp_Manipulation.getInstance().sirenTestButton(C.getCurrentIPU(TAG).getIp(),sirenTestTcpHandler,sensorid)){
					Log.d(TAG, "send siren test command to ipu : success");
				}else{
					resetTestButton();
					Log.d(TAG, "send to ipu the testModel request failed"); 
					Toast.makeText(getActivity(), R.string.start_testmodel_failed,Toast.LENGTH_LONG).show();
				}
			}else{
				Log.d(TAG, "Connect TCP failed : other message " + msg.what);
				resetTestButton();
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * what 999 sends the test command; the progress from sirenTest stays until sirenTestTcpHandler
	 * or a failure resets it. what 99 shows a timeout toast, and any other code shows the test
	 * failure toast.
	 */
	Handler seachIpuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG+" seachIpuHandler", "receive seachIpuHandler returned msg,msg.what="+ msg.what);
			switch (msg.what) {
				case 999:
					if(Tcp_Manipulation.getInstance().sirenTestButton(C.getCurrentIPU(TAG).getIp(),sirenTestTcpHandler,sensorid)){
						Log.d(TAG, "send siren test command to ipu : success");
					}else{
						resetTestButton();
						Log.d(TAG, "send siren test command to ipu : failed");
						Toast.makeText(getActivity(), R.string.start_testmodel_failed,Toast.LENGTH_LONG).show();
					}
				break;
				case 99:
					resetTestButton();
					Toast.makeText(getActivity(),R.string.conntect_cubeone_timeout_lan, Toast.LENGTH_SHORT).show();
				break;

				default:
					Toast.makeText(getActivity(), R.string.siren_test_fail,Toast.LENGTH_SHORT).show();
					Log.d(TAG+"seachIpuHandler", "test model default " + msg.what);
					resetTestButton();
				break;
			}
		}
	};
	
	/**
	 * what 100 shows success, 101 timeout, and 102 or any other code failure; each non-null
	 * message then resets the test button and the progress.
	 */
	public Handler sirenTestTcpHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			if(msg!=null){
				Log.d(TAG+"tcpHandler", "receive sirenTestTcpHandler returned msg,msg.what="+ msg.what);
				int arg1=msg.arg1;
				switch (msg.what) {
					case 100:			
						Toast.makeText(getActivity(), R.string.siren_test_success, Toast.LENGTH_SHORT).show();
					break;

					case 101:
						Toast.makeText(getActivity(), R.string.siren_test_timeout, Toast.LENGTH_SHORT).show();
						Log.d(TAG+"tcpHandler", "test model timeout");
					break;
					
					case 102:
						Toast.makeText(getActivity(), R.string.siren_test_fail, Toast.LENGTH_SHORT).show();
					break;

					default:	
						Toast.makeText(getActivity(), R.string.siren_test_fail, Toast.LENGTH_SHORT).show();
					break;
				}
				resetTestButton();
			}
			super.handleMessage(msg);
		}
	};
}
