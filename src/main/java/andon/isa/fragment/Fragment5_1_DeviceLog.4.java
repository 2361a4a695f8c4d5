package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.database.ShowTimerTask;
import andon.isa.database.TimeTaskInfo;
import andon.isa.setting.SegmentBarSet;
import andon.isa.util.CircleImageView;
import andon.isa.util.DragListViewListener;
import andon.isa.util.FragmentFactory;
import andon.isa.util.MySlipSwitch;
import andon.viewcontrol.SirenSetting_Control;
import andon.viewcontrol.TaskList;
import andon.viewcontrol.Tcp_Control;
import andon.viewcontrol.Tcp_Manipulation;
import andon.viewcontrol.Timer_Control;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Fragment5_1_DeviceLog extends Fragment  implements DragListViewListener{

	private TextView tv_back,tv_delete,tv_delete_siren,tv_location,tv_choose_setting,tv_choose_log,tv_schudle;
	private CircleImageView cv_image;
	private EditText et_name;
	private String editText ="";
	
	private RelativeLayout rl_choose_setting;
	private Button tv_test;
	private SirenSetting_Control sirensetting;
	private Tcp_Manipulation tcp_Manipulation;
	/**
	 * Static: every handler sends settings to whichever sensor MAC was stored last, across
	 * instances.
	 */
	private static String sensorMac="";
	private Button bt_back;
	/**
	 * Static, so the pending-change flag is shared by every instance of this fragment and survives
	 * after it is rebuilt.
	 */
	private static boolean image_change = false;
	private SegmentBarSet rg_volume_Group;
	private Button bt1,bt2,bt3,bt4;
	
	private MySlipSwitch bt_volume;
	private MySlipSwitch bt_doorchime;
	private MySlipSwitch bt_audible;
	
	private RelativeLayout rl_show;
	private boolean isShowImage = false ; 
	public HashMap<Integer, ArrayList<String>> soundmap;// 声音设置中开关的状态，比如音量，提示音等是否打开
	public int setKey;
	public int setValue;
	
	
	private ImageView iv_fragment5_1_device_log_task_no_task_add;
	private ImageView iv_fragment5_1_device_log_task_have_task_add_new_task;
	
	Handler progressHandler;
	
	
	/**
	 * 点击事件
	 */
	private void initOnClick() {
		
		et_name.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Turning focus off and then on in touch mode lets the field take focus on this
				// tap.
				et_name.setFocusable(false);
				et_name.setFocusableInTouchMode(true);
				et_name.requestFocusFromTouch();
				et_name.getOnFocusChangeListener();
			}
		});
		//修改文本框的内容
		et_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Snapshot taken before every single edit, so editText holds the text as it was
				// just before the latest keystroke, not the name first shown.
				editText = et_name.getText().toString();
			}
		
			@Override
			public void afterTextChanged(Editable s) {
				// Compared ignoring case, so changing only letter case never marks the name as
				// changed.
				if(!et_name.getText().toString().equalsIgnoreCase(editText)){
					image_change = true;
				}
			}
		});
		//点击删除传感器的按钮
		tv_delete_siren.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDeleleteDeivce();
			}
		});
		
		et_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
					Log.e("fragment5_1_devicelog", "点击回车键，进行修改了");
					dismiss_Keybord();
					// The rename is sent only when the text differs from the snapshot, ignoring
					// case.
					if(!et_name.getText().toString().equalsIgnoreCase(editText)){
						image_change = true;
						setSensorInfo();
					}
					// Returns false in both branches, so the keyboard still gets its default
					// handling of send, done or enter.
					return false;
				}
				return false;
			}
		});
		//点击空白处进行数据更新
		rl_choose_setting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss_Keybord();
				et_name.setFocusable(false);
				et_name.setFocusableInTouchMode(true);
				// Clicking the empty area sends the rename only if a text change or enter key set
				// the flag.
				if(image_change){
					setSensorInfo();
				}
			}
		});
		
		tv_location.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag tells what the next click does: true shows rl_show, false hides it.
				if(isShowImage)
				{
					rl_show.setVisibility(View.VISIBLE);
					isShowImage = false;
				}else
				{
					rl_show.setVisibility(View.GONE);
					isShowImage = true;
				}
			}
		});
		
		tv_choose_log.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initLog();
			}
		});
		tv_choose_setting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initSettings();
			}
		});
		tv_schudle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initSchudle();
			}
		});
		
		cv_image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss_Keybord();
				showDialag();
			}
		});
		
		tv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		bt_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		tv_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDeleleteDeivce();
			}
		});
		
		//添加任务
		iv_fragment5_1_device_log_task_no_task_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Resets the shared Timer_Control state before opening the task screen. It creates
				// empty open and close tasks and a new task list, so nothing from an earlier task
				// carries over. The handler below does the same and must stay in step.
				Fragment5_0_device_smartswtich_task.isCreate = true;
				Timer_Control.myTi = new ShowTimerTask();
				TimeTaskInfo tt = new TimeTaskInfo();
				Timer_Control.myTi.setCloesTask(tt);
				TimeTaskInfo tt1 = new TimeTaskInfo();
				Timer_Control.myTi.setOpenTask(tt1);
				Timer_Control.myTl = new TaskList();
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment5_0_device_smartswtich_task");
					
			}
		});
		//添加任务
		iv_fragment5_1_device_log_task_have_task_add_new_task.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Fragment5_0_device_smartswtich_task.isCreate = true;
						Timer_Control.myTi = new ShowTimerTask();
						TimeTaskInfo tt = new TimeTaskInfo();
						Timer_Control.myTi.setCloesTask(tt);
						TimeTaskInfo tt1 = new TimeTaskInfo();
						Timer_Control.myTi.setOpenTask(tt1);
						Timer_Control.myTl = new TaskList();
						FragmentFactory.getFragmentInstance(getFragmentManager(),
								"fragment5_0_device_smartswtich_task");
							
					}
		});
		bt_volume.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
					
			@Override
			public void onSwitched(boolean isSwitchOn) {
				// The progress message goes out before the tabs are disabled and the request is
				// sent.
				progressHandler.sendEmptyMessage(0);
				unavailableTab();
					if(isSwitchOn){
						setKey = 2;
						// Key 2 is the volume. On sends defaultvalue[2], off sends 0, and both use
						// defaulttime[2].
						setValue = SirenSetting_Control.defaultvalue[2];
						sirensetting.setting(progressHandler, sensorMac, String.valueOf(setKey), String.valueOf(setValue), String.valueOf(SirenSetting_Control.defaulttime[2]));
					}else{
						setKey = 2;
						setValue = 0;
						sirensetting.setting(progressHandler, sensorMac, String.valueOf(setKey), String.valueOf(setValue), String.valueOf(SirenSetting_Control.defaulttime[2]));
					}
					
			}
		});
				
		
		bt1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other sound controls, this one does not call unavailableTab before
				// sending volume 0.
				progressHandler.sendEmptyMessage(0);
					
				setKey = 2;
				setValue = 0;
				sirensetting.setting(progressHandler, sensorMac, String.valueOf(setKey), String.valueOf(setValue), String.valueOf(SirenSetting_Control.defaulttime[2]));
				refreashSoundButton(0);
			}
		});
				
		bt_doorchime.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
					
			@Override
			public void onSwitched(boolean isSwitchOn) {
				progressHandler.sendEmptyMessage(0);	
				unavailableTab();
					if(isSwitchOn){
						// Key 3 sends 2 when on and 0 when off.
						setKey = 3;
						setValue = 2;
						Log.d("fragment5_1_devicelog", "bt_doorchime setValue1="+setValue);
						sirensetting.setting(progressHandler, sensorMac, String.valueOf(setKey), String.valueOf(setValue), String.valueOf(SirenSetting_Control.defaulttime[3]));
					}else{
						setKey = 3;
						setValue = 0;
						Log.d("fragment5_1_devicelog", "bt_doorchime setValue2="+setValue);
						sirensetting.setting(progressHandler, sensorMac, String.valueOf(setKey), String.valueOf(setValue), String.valueOf(SirenSetting_Control.defaulttime[3]));
					}
					
			}
		});
				
		bt_audible.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			
			@Override
			public void onSwitched(boolean isSwitchOn) {
				progressHandler.sendEmptyMessage(0);
				unavailableTab();
				if(isSwitchOn){
					setKey = 4;
					setValue = 3;
					// Over TCP, channels 1 and 4 go together in one packet with command byte 94,
					// and the reply goes to tcpHandler. setType records which path was taken.
					if (Tcp_Control.isTcpConn()) {
						sirensetting.setType = true;
						byte[] data1 = tcp_Manipulation.protocolSirenData1(sensorMac, "2");
						byte[] data2 = tcp_Manipulation.protocolSirenData2(1, setValue, SirenSetting_Control.defaulttime[1]);
						byte[] data3 = tcp_Manipulation.protocolSirenData2(4, setValue, SirenSetting_Control.defaulttime[4]);
						byte[] data = CommonMethod.addByte(data1, data2);
						data = CommonMethod.addByte(data, data3);
						tcp_Manipulation.setSiren(sirensetting.tcpHandler, data, (byte) 94);
					} else {
						sirensetting.setType = false;
						// On the other path, two entries are sent, channel "4" first and then "1",
						// each as key, value and duration.
						ArrayList<ArrayList<String>> voiceList = new ArrayList<ArrayList<String>>();
						ArrayList<String> arr = new ArrayList<String>();
						arr.add("4");
						arr.add(String.valueOf(setValue));
						arr.add(String.valueOf(SirenSetting_Control.defaulttime[1]));
						voiceList.add(arr);
						ArrayList<String> arr1 = new ArrayList<String>();
						arr1.add("1");
						arr1.add(String.valueOf(setValue));
						arr1.add(String.valueOf(SirenSetting_Control.defaulttime[1]));
						voiceList.add(arr1);
						sirensetting.setSiren(progressHandler, C.getCurrentIPU("fragment5_1_devicelog").getIpuID(), SirenSetting_Control.protocolsetSiren(sensorMac, voiceList), "");
					}
				}else{
					setKey = 4;
					setValue = 0;
					if (Tcp_Control.isTcpConn()) {
						sirensetting.setType = true;
						byte[] data1 = tcp_Manipulation.protocolSirenData1(sensorMac, "2");
						byte[] data2 = tcp_Manipulation.protocolSirenData2(1, setValue, SirenSetting_Control.defaulttime[1]);
						byte[] data3 = tcp_Manipulation.protocolSirenData2(4, setValue, SirenSetting_Control.defaulttime[4]);
						byte[] data = CommonMethod.addByte(data1, data2);
						data = CommonMethod.addByte(data, data3);
						tcp_Manipulation.setSiren(sirensetting.tcpHandler, data, (byte) 94);
					} else {
						sirensetting.setType = false;
						ArrayList<ArrayList<String>> voiceList = new ArrayList<ArrayList<String>>();
						ArrayList<String> arr = new ArrayList<String>();
						arr.add("4");
						arr.add(String.valueOf(setValue));
						arr.add(String.valueOf(SirenSetting_Control.defaulttime[1]));
						voiceList.add(arr);
						ArrayList<String> arr1 = new ArrayList<String>();
						arr1.add("1");
						arr1.add(String.valueOf(setValue));
						arr1.add(String.valueOf(SirenSetting_Control.defaulttime[1]));
						voiceList.add(arr1);
						sirensetting.setSiren(progressHandler, C.getCurrentIPU("fragment5_1_devicelog").getIpuID(), SirenSetting_Control.protocolsetSiren(sensorMac, voiceList), "");
					}
				}
			}
		});
				
				
				
		rg_volume_Group.setOnSegmentBarChangedListener(new SegmentBarSet.OnSegmentBarChangedListener() {
			
			@Override
			public void onBarItemChanged(int segmentItemIndex) {
				switch(segmentItemIndex)
				{
				case 0:
						// soundmap must hold key 2 with a non-empty list before this fires, or
						// this throws. No request is sent when the stored volume already equals
						// the chosen level. Segments 0, 1 and 2 send volume 2, 5 and 7.
						if (!soundmap.get(2).get(0).equals("2")) {
							setKey = 2;
							setValue = 2;
							progressHandler.sendEmptyMessage(0);
							unavailableTab();
							sirensetting.setting(progressHandler, sensorMac, String.valueOf(setKey),
													String.valueOf(setValue),
													String.valueOf(SirenSetting_Control.defaulttime[2]));
							// Moves the highlight to the chosen segment right after the request is
							// sent, not after the reply.
							rg_volume_Group.setDefaultBarItem(0);
					}
					break;
				case 1:
					if (!soundmap.get(2).get(0).equals("5")) {
								setKey = 2;
								setValue = 5;
								progressHandler.sendEmptyMessage(0);
								unavailableTab();
								sirensetting.setting(progressHandler, sensorMac, String.valueOf(setKey),
									String.valueOf(setValue),
									String.valueOf(SirenSetting_Control.defaulttime[2]));
								rg_volume_Group.setDefaultBarItem(1);
					}
					break;
				case 2:
					if (!soundmap.get(2).get(0).equals("7")) {
								setKey = 2;
								setValue = 7;
								progressHandler.sendEmptyMessage(0);
								unavailableTab();
								sirensetting.setting(progressHandler, sensorMac, String.valueOf(setKey),
											String.valueOf(setValue),
											String.valueOf(SirenSetting_Control.defaulttime[2]));
								rg_volume_Group.setDefaultBarItem(2);
					}
					break;
				}
			}
		});
				
		bt2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Skipped when the stored volume is "2"; otherwise this sends volume 3 and
					// highlights button 1.
					if (!soundmap.get(2).get(0).equals("2")) {
							setKey = 2;
							setValue = 3;
							progressHandler.sendEmptyMessage(0);
							unavailableTab();
							sirensetting.setting(progressHandler, sensorMac, String.valueOf(setKey),
								String.valueOf(setValue),
								String.valueOf(SirenSetting_Control.defaulttime[2]));
							refreashSoundButton(1);
					}
			}
		});
				
		bt3.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
					// Skipped when the stored volume is "5"; otherwise this sends volume 6 and
					// highlights button 2.
					if (!soundmap.get(2).get(0).equals("5")) {
						setKey = 2;
						setValue = 6;
						progressHandler.sendEmptyMessage(0);
						unavailableTab();
						sirensetting.setting(progressHandler, sensorMac, String.valueOf(setKey),
									String.valueOf(setValue),
									String.valueOf(SirenSetting_Control.defaulttime[2]));
						refreashSoundButton(2);
					}
			}
		});
				
		bt4.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
				// Skipped when the stored volume is "7"; otherwise this sends volume 7 and
				// highlights button 3.
				if (!soundmap.get(2).get(0).equals("7")) {
					setKey = 2;
					setValue = 7;
					progressHandler.sendEmptyMessage(0);
					unavailableTab();
					sirensetting.setting(progressHandler, sensorMac, String.valueOf(setKey),
								String.valueOf(setValue),
								String.valueOf(SirenSetting_Control.defaulttime[2]));
					refreashSoundButton(3);
				}
			}
		});
				
		tv_test.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// The testing image is set before the test request starts.
					tv_test.setBackgroundDrawable(getResources().getDrawable(R.drawable.device_siren_testing));
					sirenTest();
			}
		});
	}
	
}
