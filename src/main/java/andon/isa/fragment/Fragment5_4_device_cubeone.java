/*
 * Shows one device's screen with a log tab and a settings tab, and works on the IPU returned by
 * C.getCurrentIPU(TAG). Cloud and alarm models are each given one of four handlers and report back
 * through it: handler (backed by callback) gets device info, log pages, removal and remote-status
 * replies; progressHandler gets the preference reads GET_NEVER_SHOW, GET_TIME and GET_SOUND, which
 * run as a chain, plus sound or delay writes and their GUID polling; popHandler gets log-upload
 * results; tcp_Handler gets replies to writes sent straight over TCP. Before a write, the code
 * stores setType, setKey and setValue, and the reply uses them to commit into soundInfo or
 * delayTime or to repaint the old state. Log rows are cached in the database and read into
 * datalist a page at a time, while name and photo edits set image_change and are pushed through
 * setCameraInfo.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.CommonUtilities;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.common.TakePictureUtil;
import andon.http.HttpModel;
import andon.isa.adapter.Adapter_Device_CubeoneLog;
import andon.isa.camera.model.L;
import andon.isa.database.DataBaseOperator;
import andon.isa.database.DatabaseController;
import andon.isa.database.IPU;
import andon.isa.database.IPUDairy;
import andon.isa.database.ISC3;
import andon.isa.database.Logo;
import andon.isa.database.PreferenceKey;
import andon.isa.database.Sensor;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.panelModel.Home_Setting_Model;
import andon.isa.protocol.CloudProtocol;
import andon.isa.setting.Act5_10_Device_Manager_Model;
import andon.isa.setting.Act5_13_CubeOne_Logs_Model;
import andon.isa.setting.Act5_34_Alarm_Setting_Model;
import andon.isa.setting.Model5_10_Device_Manager;
import andon.isa.setting.SegmentBarSet;
import andon.isa.setting.SegmentBarSet.OnSegmentBarChangedListener;
import andon.isa.setting.SelfChecking;
import andon.isa.util.CircleImageView;
import andon.isa.util.DragListView;
import com.bratano.ui.DragListViewListener;
import andon.isa.util.FragmentFactory;
import andon.isa.util.MySlipSwitch;
import andon.isa.util.MySlipSwitch.OnSwitchListener;
import andon.isa.util.PDialogUtil;
import andon.tcp.TCPModel;
import andon.viewcontrol.HomeControl;
import andon.viewcontrol.Tcp_Control;
import andon.viewcontrol.Tcp_Manipulation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import iSA.common.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;

/**
 * onRefresh and onLoadMore receive the log list's pull and load-more gestures; initData registers
 * this fragment as that listener.
 */
public class Fragment5_4_device_cubeone extends Fragment implements DragListViewListener {
	public static final String TAG = "fragment5_4_device_cubeone";
	public DatabaseController dbc; 
	private DragListView dlv_fragment5_1_device_cubeone_loglist; 
	private RelativeLayout rl_fragment5_1_device_cubeone_log,rl_fragment5_1_device_cubeone_settings,
			rl_fragment5_1_device_cubeone_warning,rl_fragment5_1_device_cubeone_replace,rl_fragment5_1_device_cubeone_refreshsensorlist; 
	private TextView tv_fragment5_1_device_cubeone_choose_log,tv_fragment5_1_device_cubeone_choose_settings, 
			tv__fragment5_1_device_cubeone_settings,tv__fragment5_1_device_cubeone_settings_sn,tv_fragment5_1_device_cubeone_title,
			tv_fragment5_1_device_cubeone_title_back,tv__fragment5_1_device_cubeone_settings_firmware;
	private EditText et_fragment5_1_device_cubeone_settings_switch_name; 
	private CircleImageView civ_fragment5_1_device_cubeone_settings; 
	private Button btn_dia_cancel,btn_dia_photo,btn_dia_choose,bt_fragment5_1_device_cubeone_diagnostic,bt_fragment5_1_device_cubeone_replace;
	private Button bt_fragment5_1_device_cubeone_title_back;
	private ScrollView sv_fragment5_1_device_cubeone_settings; 
	private RelativeLayout rl_fragment5_1_device_cubeone; 
	
	private View fragment5_4_device_cubeone;
	private Adapter_Device_CubeoneLog adapter;
	private btnOnclick btn_onclick = new btnOnclick(); 
	/**
	 * Static, so it outlives one instance of this fragment; onCreateView resets it to false. It
	 * turns true when the name text changes or a cropped photo is saved. While true, goBack,
	 * clickBack and a tap on the settings pane push the name and logo through setCameraInfo.
	 */
	private static boolean image_change = false; 
	/**
	 * Set true just before the recover screen opens; when the next view is created with it true,
	 * the settings tab is selected at once. goBack and clickBack reset it.
	 */
	public static boolean isFromRecover = false;
	/**
	 * Compared with the cached row count in getMoreLogInfo, which asks the cloud for another page
	 * from that branch only while the count is below it; at its starting value of 0 that test is
	 * false.
	 */
	public static int total = 0;
	private PopupWindow pop;
	
	public SelfChecking selfchecking;
	private Home_Setting_Model model;

	private Timer pic_timer;

	
	 private Timer timer;
	
	 /**
	  * Request codes given to the models and echoed back as msg.what on handler, where callback
	  * branches on them.
	  */
	 private static final int GETIPULOG = 5131;		
	 private static final int UPDATEIPU = 5132;		
	 private static final int GETIPUINFO = 5130;		
	 private static final int REMOTECUBEONE = 5133;
	 private static final int UDPSTATUS = 5134;
	 private static final int CLEAR_R=5135;
	 private static final int GET_R=5136;
	 private static final int CLEAR_SUCCESS=5137;
	 /**
	  * DialogClickListener also passes the literal 5138 to resetDevice, so a device reset reply
	  * lands in this case of callback.
	  */
	 private static final int CLEA_R_HTTP=5138;
	 /**
	  * Status codes shared with the models; several values coincide, e.g. getDatafail is 17, which
	  * tcp_Handler treats as a committed sound write.
	  */
	 public static final int getDataSuccess=10;
	 public static final int  start_Loading = 99;
	 public static final int udpseachiputimeout=14;
	 
	 public static final int settingfail=16;
	 public static final int settingsuccess=15;
	 public static final int getDatafail=17;
	 public static final int notauthorityclone=18;
	 public static final int restart=19;
	 public static final int sensor_list_compare=20;
	 public static final int  sensor_list_not_compare= 21;
	 public static final int  netWorkErr1= 22;
	 public static final int  netiserr= 12;
	 
	 public static final int  fail= 13; 
	 private PDialogUtil dialogUtil = PDialogUtil.getInstance();
	 public Act5_10_Device_Manager_Model device_manager_model = new  Act5_10_Device_Manager_Model();
	 public Act5_13_CubeOne_Logs_Model cubeOne_model = new Act5_13_CubeOne_Logs_Model();
	
	 /**
	  * On tcp_Handler this falls back to the HTTP preference chain; popHandler's own 102 is a
	  * separate log-upload timeout.
	  */
	 public static final int tcptimeout = 102;//TCP获取数据超时
	 
	 
	 private MySlipSwitch bt_Count , bt_Door , bt_Siren;//定闹铃多长时间(30s,1min,3min)、门磁(off 、on)、警笛、闹铃模式button
	 private SegmentBarSet rg_Siren_Group;//警笛分段button
	 
	 /**警笛设置布局*/
	 private LinearLayout layout4; 
	 private Button bt1 , bt2 , bt3 , bt4;
	 private TextView tv_countdown , tv_door;
	 /**
	  * Keys into delayTime and soundInfo and values of setKey. Alarm_Time and Alarm_Sound are both
	  * 2, so they name the same map entry; SetAlarm_Time is 1, Door_Sound 3 and Beep_Sound 4.
	  */
	 public static final int Alarm_Time = 2;//设置时间触发多少时间报警
	 public static final int Alarm_Sound = 2;//触发声音 
	 public static final int SetAlarm_Time = 1;//设置时间触发多少时间报警
	 
	 public static final int getTimezoneSuccess=3;
	 public static final int getTimezonefail=4;
	 public static final int netWorkErr=7;
	 
	 public static final int  getDelayTimeSuccess=8;
	 public static final int  getDelayTimefail=9;
	 public static final int  onDupLogin=702;
	 public static final int  getSoundSuccess=5;
	 public static final int  getSoundfail=6;

	 public Act5_34_Alarm_Setting_Model alarmSettingModel = new Act5_34_Alarm_Setting_Model();
	 public ArrayList<Object> dataList;
	 /**
	  * Log rows now shown, in the order they were read; its size is the offset for the next read
	  * of 10 cached rows.
	  */
	 private List<IPUDairy> datalist = new ArrayList<IPUDairy>();//用于setadapter的log信息
	 /**
	  * Delay seconds per key. GET_TIME seeds defaults (Alarm_Time 60, SetAlarm_Time 180,
	  * Beep_Sound and Door_Sound 60), may replace the whole map with the server's, then refills
	  * any missing key.
	  */
	 private Map<Integer, Integer> delayTime = new HashMap<Integer, Integer>();
	 /**
	  * Tone code per key, read by refreshBtn and setSoundBtn; the values handled are 0, 3, 4, 6
	  * and 8. The siren listeners unbox soundInfo.get(Alarm_Sound), so they need this entry, which
	  * the fill at the end of GET_SOUND guarantees.
	  */
	 private Map<Integer, Integer> soundInfo = new HashMap<Integer, Integer>();
	 public static final int Door_Sound = 3;//门磁声音
	 public static final int Beep_Sound = 4;//闹铃声音
	 public static final int  setTimezoneSuccess=1;		
	 public static final int  setTimezonefail=2;		
	 /**
	  * Frame counter for takePicTime. The timer thread increments it and passes it to the UI as
	  * msg.what.
	  */
	 private int pic_time = 0;//倒计时图片
	 private int time = 0;//倒计时
	 /**
	  * When 0, the success branches of tcp_Handler and GET_UDP_STATUS cancel both timers instead
	  * of restarting them; 0 is its starting value and the only value assigned in this class.
	  */
	 private int control_time = 0;//控制倒计时时间
	 private Bitmap bt;
	
	 /**tcp*/
	 private Tcp_Manipulation tcp_Manipulation;

	 /**
	  * Name text captured before each single edit, not at the start of editing; afterTextChanged
	  * and the Done action compare the field with it, ignoring case.
	  */
	 private String editText="";//用于比较输入框是否改变
	 
	 public ImageView iv_time;
	 public TextView tv_time;
	 private static final int SET_NEVER_SHOW = 5346;//用于设置不再提示	 
	 private static final int GET_NEVER_SHOW = 5340;//用于获取不再提示	 
	 private static final int GET_TIME = 5341;//获取闹铃时间	  
	 private static final int GET_SOUND = 5342;//获取声音	 
	 private static final int SET_SOUND = 5344;//设置声音
	 private static final int SET_DIALYTIME = 5345;//设置延时时间
	 public static final int  fail_Tip= 11;
	 /**
	  * The pending write. setType 1 is a sound write committed into soundInfo, 2 a delay write
	  * committed into delayTime. Replies on progressHandler and tcp_Handler read these fields when
	  * they arrive, so a second write started before the first reply changes what that reply
	  * commits or restores.
	  */
	 public int						setKey = -1;
	 public int						setValue = -1;
	 public int						setType = -1;
	 public boolean          check = false; 
	 /**
	  * Starts true; GET_NEVER_SHOW sets it false only when the server returns the string "0".
	  * While false, successful delay writes cancel the countdown timers.
	  */
	 public boolean          dialogShow = true; 
	 public View             v_inclubeView; 
	 public Button           bt_ok;
	 public ImageView        iv_check; 
	 private static final int GET_UDP_STATUS = 5343;//获取学习状态
	 /**
	  * arg2 of the last GET_TIME reply; when it is 817, the 816 branch of GET_SOUND re-seeds the
	  * delay defaults.
	  */
	 public int getTime_return = -1;//获取时间返回
	 /**
	  * GUID returned by a sound or delay write; GET_UDP_STATUS keeps polling with it while the
	  * status is "1".
	  */
	 public String GUID = "";
	 
	 /**
	  * onRefresh resets it to 1 and getMoreLogInfo increments it before each further cloud fetch.
	  */
	 private int pageNum = 1;
	 private int oneCount = 10;
	 private DialogActivity da = new DialogActivity();
	 
	 /**
	  * Each show method builds its dialog on first use and reuses it afterwards; later calls
	  * reshow it only if it is not already showing.
	  */
	 private Dialog deleteFailedDialog = null;
	 private Dialog notSameWifiDialog = null;
	 private Dialog settingFailedDialog = null;
	 private Dialog setSendLogFiled = null;
	 private Dialog setSendLogSeccuss = null;
	 private Dialog setSendLog = null;
	 private Dialog deleteDialog = null;
	 
		/**
		 * Receives replies to alarm writes that tcp_Manipulation.act5_14_alarm sends straight over
		 * TCP, plus code 100 and tcptimeout, which restart the HTTP preference chain. Its first
		 * log line reads tcp_Manipulation, which initData sets.
		 */
		@SuppressLint("HandlerLeak")
		Handler tcp_Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.e("fragment5_4_device_cubeonetcp_Handler", "msg.what="+msg.what+"isTimeOut="+tcp_Manipulation.isTimeOut);

				switch (msg.what) {
				// Commits setValue into delayTime, whatever setType is, then cancels the countdown
				// timers or restarts them for control_time seconds.
				case settingsuccess:
					delayTime.put(setKey,setValue);
					if (control_time == 0||!dialogShow) {
						if (timer != null) timer.cancel();
						if (pic_timer != null) pic_timer.cancel();
					} else {
						takeTime(control_time);
						takePicTime(control_time);
					}
					cancelProgress();
					Toast.makeText(getActivity(), getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
					break;
					
				// 17 equals getDatafail, but here it commits a sound write and repaints that key.
				// Example: setKey 2 and setValue 6 give soundInfo{2:6}, and setSoundBtn(2, 6)
				// highlights bt3.
				case 17:
					soundInfo.put(setKey,setValue);
					setSoundBtn(setKey,soundInfo.get(setKey));
					cancelProgress();
					Toast.makeText(getActivity(), getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
					break;
				// On failure nothing was committed, so setSoundBtn repaints setKey from the value
				// still stored in soundInfo, which undoes the early highlight.
				case netWorkErr://网络异常
					if (setType==1) setSoundBtn(setKey,soundInfo.get(setKey));
					cancelProgress();
					showSettingFailed();
					Log.e("fragment5_4_device_cubeone", "showError:7");
					
					break;
				case notauthorityclone:// 没有权限
					if (setType==1) setSoundBtn(setKey,soundInfo.get(setKey));
					cancelProgress();
					showSettingFailed();
					break;
				// Restarts the preference chain at GET_NEVER_SHOW without showing progress.
				case 100:
					alarmSettingModel.getNeverShowAgin("fragment5_4_device_cubeone", progressHandler,GET_NEVER_SHOW);
					break;
					
				// Compares the IPU's firmware version with the first seven characters of
				// C.myver[3]. A result of 1 shows a toast and leaves the screen; any other result
				// keeps or shows progress and reloads the preferences over HTTP.
				case tcptimeout:
					int updateType = CommonMethod.compareVersion(C.getCurrentIPU(TAG).getFirmwareVersion(), C.myver[3].substring(0, 7));
					Log.d("fragment5_4_device_cubeone:tcp_Handler:", "updateType=" + updateType);
					if (updateType == 1) {
						cancelProgress();
						Toast.makeText(getActivity(), getResources().getString(R.string.AlarmSetting_WAN), Toast.LENGTH_LONG).show();
						goBack();
						break;
					}
					if (!dialogUtil.isShowing())
						showProgress(rl_fragment5_1_device_cubeone);
					alarmSettingModel.getNeverShowAgin("fragment5_4_device_cubeone", progressHandler,GET_NEVER_SHOW);
					break;
				}
				super.handleMessage(msg);
			}
		};
	    /**
	     * Turns each reply of the preference chain into the next read, and each write reply into a
	     * commit, a GUID poll or a repaint of the old value. arg1 1 is success; arg1 4 passes arg2
	     * to ErrorCode.onDupLogin and stops that chain.
	     */
	    @SuppressLint("HandlerLeak")
		public Handler progressHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Each listener sends this just before a write, so the progress view appears from
				// the handler.
				case 0:
					showProgress(rl_fragment5_1_device_cubeone);
					break;
				case onDupLogin://暗道登陆情况
					cancelProgress();
					Log.d(TAG, " show error dialog");
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
					break;
				// The read succeeded, and dialogShow turns false only for the string "0". Every
				// branch except arg1 4 goes on to getDelayTime, so a failed read still loads the
				// rest, with dialogShow true.
				case GET_NEVER_SHOW: // 获取不再提示
					if (msg.arg1 == 1) {
						  dialogShow = !((String) msg.obj).equals("0");
							alarmSettingModel.getDelayTime("fragment5_4_device_cubeone", progressHandler, GET_TIME);
							
					} else if (msg.arg1 == 4) {// 暗道登陆情况
						cancelProgress();
						Log.d(TAG, "GET_NEVER_SHOW show error dialog");
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {// 网络异常不选中,并且请求获取时间
						dialogShow = true;
						Log.d(TAG, "GET_NEVER_SHOW show error dialog");
						alarmSettingModel.getDelayTime("fragment5_4_device_cubeone", progressHandler, GET_TIME);
					}
					break;
				// Defaults are written before the reply is read, so every failure branch starts
				// from them. A non-empty success map replaces delayTime outright and drops the
				// defaults; the block after the if-chain then restores any key the server left
				// out.
				case GET_TIME://获取闹铃时间
					getTime_return = msg.arg2;
					delayTime.put(Alarm_Time,60);
					delayTime.put(SetAlarm_Time,180);
					delayTime.put(Beep_Sound,60);
					delayTime.put(Door_Sound,60);
					if (msg.arg1 == 1) {
						Map<Integer, Integer> returnValue = (Map<Integer, Integer>) msg.obj;
						if (returnValue != null && returnValue.size() > 0) {
							delayTime = returnValue;
							alarmSettingModel.getSound("fragment5_4_device_cubeone", progressHandler, GET_SOUND);
							
						} else {
							cancelProgress();
							alarmSettingModel.getSound("fragment5_4_device_cubeone", progressHandler, GET_SOUND);
							
						}
					} else if (msg.arg1 == 4) {// 暗道登陆情况
						cancelProgress();
						Log.d(TAG, "GET_TIME show error dialog");
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else if (msg.arg2 == 817) {
						delayTime.put(Alarm_Time,60);
						delayTime.put(SetAlarm_Time,180);
						refreshBtn();
						alarmSettingModel.getSound("fragment5_4_device_cubeone", progressHandler, GET_SOUND);
						
					} else if (msg.arg2 == 209) {// 不是管理员
						cancelProgress();
						Toast.makeText(getActivity(), getResources().getString(R.string.You_are_not_the_administrator), Toast.LENGTH_LONG).show();
						goBack();
					} else {// 请求时间失败
						delayTime.put(Alarm_Time,60);
						delayTime.put(SetAlarm_Time,180);
						refreshBtn();
						alarmSettingModel.getSound("fragment5_4_device_cubeone", progressHandler, GET_SOUND);
						
						Toast.makeText(getActivity(), getResources().getString(R.string.networkerror), Toast.LENGTH_LONG).show();
					}

					// Runs after every branch above, including those that left the screen;
					// afterwards each of the four delay keys has a value.
					try {
						if (delayTime != null) {
							if(delayTime.get(Alarm_Time)==null){
								delayTime.put(Alarm_Time,60);
							}
							if (delayTime.get(SetAlarm_Time) == null) {
								delayTime.put(SetAlarm_Time, 180);
							}
							if(delayTime.get(Beep_Sound)==null){
								delayTime.put(Beep_Sound,60);
							}
							if(delayTime.get(Door_Sound)==null){
								delayTime.put(Door_Sound,60);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				// Progress is dismissed first. The defaults are SetAlarm_Time 3, Beep_Sound 6,
				// Alarm_Time (the siren entry) 8 and Door_Sound 0.
				case GET_SOUND:// 获取声音
					cancelProgress();
					
					soundInfo.put(SetAlarm_Time,3);
					soundInfo.put(Beep_Sound,6);
					soundInfo.put(Alarm_Time,8);
					soundInfo.put(Door_Sound,0);
					
					if (msg.arg1 == 1) {
						Map<Integer, Integer> returnValue = (Map<Integer, Integer>) msg.obj;
						// refreshBtn runs on the server map before the fill below adds missing
						// keys, so it repaints only the entries the server sent. Example: a server
						// map {2:6} highlights bt3 and leaves bt_Count and bt_Door alone;
						// afterwards the map is {2:6, 4:6, 3:0, 1:3}.
						if (returnValue != null && returnValue.size() > 0) {
							soundInfo = returnValue;
							refreshBtn();
						} else {//网络异常
							cancelProgress();
							showNotSameWifi();
							refreshBtn();
						}
					} else if (msg.arg1 == 4) {// 暗道登陆情况
						cancelProgress();
						Log.d(TAG, "GET_TIME show error dialog");
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						// 816 keeps the defaults and first highlights bt3; refreshBtn then
						// repaints from the siren default 8, so the highlight ends on bt4. When
						// GET_TIME also returned 817, the delay defaults are written again.
						if (msg.arg2 == 816) {
							soundInfo.put(Beep_Sound,6);
							soundInfo.put(Alarm_Time,8);
							soundInfo.put(Door_Sound,0);
							 refreashSoundButton(1);
							if (getTime_return == 817) {//同时设置时间
								delayTime.put(Alarm_Time,60);
								delayTime.put(SetAlarm_Time,180);
							}
							
						} else {
							cancelProgress();
							if (msg.arg2 == 209) {// 不是管理员
								Toast.makeText(getActivity(), getResources().getString(R.string.You_are_not_the_administrator), Toast.LENGTH_LONG).show();
								goBack();
							} else {
							
								showNotSameWifi();
							}
						}
						refreshBtn();
					}
					// The same fill as for delayTime; after it, bt2 to bt4 and the segment bar can
					// unbox soundInfo.get(Alarm_Sound).
					try {
						if (soundInfo != null) {
							if (soundInfo.get(Beep_Sound) == null) {
								soundInfo.put(Beep_Sound, 6);
							}
							if (soundInfo.get(Alarm_Time) == null) {
								soundInfo.put(Alarm_Time, 8);
							}

							if (soundInfo.get(Door_Sound) == null) {
								soundInfo.put(Door_Sound, 0);
							}
							
							if(soundInfo.get(SetAlarm_Time)==null){
								soundInfo.put(SetAlarm_Time,3);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
					
				// The write was accepted and returned a GUID; its real result comes from polling
				// GET_UDP_STATUS. An empty GUID counts as failure and repaints the old sound.
				case SET_SOUND:// 设置声音
					if (msg.arg1 == 1) {
						GUID = (String) msg.obj;
						if (GUID == null || GUID.equals("")) {
							cancelProgress();
							setSoundBtn(setKey,soundInfo.get(setKey));
							Toast.makeText(getActivity(), getResources().getString(R.string.alarm_setting_fail), Toast.LENGTH_LONG).show();
							return;
						}
						
						alarmSettingModel.getGUIDStatus(GET_UDP_STATUS, progressHandler,GUID,getActivity(),"fragment5_4_device_cubeone");
						
					
					} else if (msg.arg1 == 4) {// 暗道登陆情况
						cancelProgress();
						setSoundBtn(setKey,soundInfo.get(setKey));
						Log.d(TAG, " show error dialog");
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						Log.d(TAG + ":handleMessage", "set fial");
						cancelProgress();
						setSoundBtn(setKey,soundInfo.get(setKey));
						Toast.makeText(getActivity(), getResources().getString(R.string.alarm_setting_fail), Toast.LENGTH_LONG).show();
					}
					break;
				// Works like SET_SOUND for delay writes, except that nothing is repainted on
				// failure.
				case SET_DIALYTIME:// 设置延时时间
					if (msg.arg1 == 1) {
						GUID = (String) msg.obj;
						if (GUID == null || GUID.equals("")) {
							cancelProgress();
							
							Toast.makeText(getActivity(), getResources().getString(R.string.alarm_setting_fail), Toast.LENGTH_LONG).show();
							return;
						}
						
						alarmSettingModel.getGUIDStatus(GET_UDP_STATUS, progressHandler,GUID,getActivity(),"fragment5_4_device_cubeone");
						
					
					} else if (msg.arg1 == 4) {// 暗道登陆情况
						cancelProgress();
						Log.d(TAG, " show error dialog");
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						Log.d(TAG + ":handleMessage", "set fial");
						cancelProgress();
						
						Toast.makeText(getActivity(), getResources().getString(R.string.alarm_setting_fail), Toast.LENGTH_LONG).show();
					}
					break;
				// Status strings: "2" commits setValue by setType, "1" polls again, "5" reports
				// the device not online, and any other string repaints the old sound. Progress is
				// cancelled before the string is read, so repeated polls run with the progress
				// view hidden.
				case GET_UDP_STATUS:
					Log.i(TAG, "GET_UDP_STATUS  arg1="+msg.arg1);
					if (msg.arg1 == 1) {
						cancelProgress();
						  String udp_return = (String) msg.obj;
						  Log.i(TAG, "udp_return=" + udp_return);
						  if (udp_return.equals("2")) {// 成功
							    if (setType==1) {
							    	soundInfo.put(setKey,setValue);
							    }
							    if (setType==2) {
							    	delayTime.put(setKey,setValue);
							    	if (control_time == 0||!dialogShow) {
										if (timer != null) timer.cancel();
										if (pic_timer != null) pic_timer.cancel();
									} else {
										takeTime(control_time);
										takePicTime(control_time);
									}
							    }
							    Toast.makeText(getActivity(), getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
						    } else if (udp_return.equals("1")) {// 继续查询状态
						    	alarmSettingModel.getGUIDStatus(GET_UDP_STATUS, progressHandler,GUID,getActivity(),"fragment5_4_device_cubeone");
						    	return;
						    } else {// 都不是的话，把按钮都恢复老的属性。
						    	if (setType==1) setSoundBtn(setKey,soundInfo.get(setKey));
						    	if (udp_return.equals("5")) {// 不在线
									Toast.makeText(getActivity(), getResources().getString(R.string.cubeone_not_online), Toast.LENGTH_LONG).show();
									cancelProgress();
									return;
								}
						    	 Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
						    	 cancelProgress();
							}

					} else if (msg.arg1 == 4) {// 暗道登陆情况
						cancelProgress();
						if (setType==1) setSoundBtn(setKey,soundInfo.get(setKey));
						Log.d(TAG, " show error dialog");
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {// 其余情况
						cancelProgress();
						if (setType==1) setSoundBtn(setKey,soundInfo.get(setKey));
						 Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
					}
					
					break;
					
				// On a failure other than arg1 102, this sends an empty netiserr message, so
				// onDupLogin there receives arg2 0.
				case SET_NEVER_SHOW:
					
					if (msg.arg1 == 1) {
						cancelProgress();
						Log.i(TAG, "set never show again return =" + msg.obj);
					} else if (msg.arg1 == 4) {// 暗道登陆情况
						cancelProgress();
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {// 网络异常不选中
						cancelProgress();
						if (msg.arg1==102) {
							Log.i(TAG, "set never show again error =" + msg.arg2);
						}else {
							progressHandler.sendEmptyMessage(netiserr);
						}
					}
					break;	
					
				case netWorkErr:
					cancelProgress();
					showNotSameWifi();
					Log.e(TAG, "showError:7");
					break;
					
				// The try lets cancelProgress run even when onDupLogin throws.
				case netiserr:
					try {
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					cancelProgress();
				break;
				// Like tcptimeout with a result of 1: a toast, then the screen is left.
				case udpseachiputimeout:
					cancelProgress();
					Toast.makeText(getActivity(),  getResources().getString(R.string.AlarmSetting_WAN), Toast.LENGTH_LONG).show();
					goBack();
					break;

				}
			}
		};
	/** 更新手机UI */
		Handler.Callback callback = new Handler.Callback() {
			
			// Each if block below runs on the same message, and then the switch. The request codes
			// 5130 to 5134 never match a switch case, while CLEAR_R, CLEAR_SUCCESS and CLEA_R_HTTP
			// are handled only in the switch. Returning false lets the Handler's own handleMessage
			// run afterwards.
			public boolean handleMessage(Message msg) {
				// On success the name, time zone and time zone display name are copied into the
				// current IPU and CommonMethod.copyTempIpu runs, all before any view is touched.
				if (msg.what == GETIPUINFO) {
					if (msg.arg1 == 1) {
					    IPU ipuInfo = (IPU) msg.obj;
	
						if (ipuInfo != null) {
						
							C.getCurrentIPU(TAG).setIpuname("fragment5_4_device_cubeone",ipuInfo.getIpuname());
							C.getCurrentIPU(TAG).setTimezone(TAG, ipuInfo.getTimezone());
							C.getCurrentIPU(TAG).setTimezoneDisplayName(TAG, ipuInfo.getTimezoneDisplayName());
							Log.d(TAG, "getipuinfo  iputimezone=" +  C.getCurrentIPU(TAG).getTimezone() + ",displayname=" + C.getCurrentIPU(TAG).getTimezoneDisplayName());
							CommonMethod.copyTempIpu("fragment5_4_device_cubeone");

							// A logo with a non-empty remote URL is stored under the IPU id. The
							// image shown is then read back from the local path of the logo the
							// database holds, with the bundled drawable as fallback when there is
							// no logo or the file cannot be decoded.
							Logo logo = ipuInfo.getIpuLogo();
							if (logo != null) {
								if (!logo.getRemoteUrl().equals("")) {
									logo.setHostKey(ipuInfo.getIpuID());
									dbc.insertLogoInfo(logo);
								}
							}

							try 
                                {
								logo = dbc.selectLogoByHostKey(C.getCurrentIPU(TAG).getIpuID());
								if (logo != null && !logo.getLocalPath().equals("")) {
									Bitmap tempPhoto = ImageProcess.getImage(logo.getLocalPath());
									if (tempPhoto != null) {
										civ_fragment5_1_device_cubeone_settings.setImageBitmap(tempPhoto);
										civ_fragment5_1_device_cubeone_settings.postInvalidate();
									} else {
										civ_fragment5_1_device_cubeone_settings.setImageDrawable(getResources().getDrawable(R.drawable.device_cubeone_image));
										civ_fragment5_1_device_cubeone_settings.postInvalidate();
									    Log.e(TAG + ":init", "photo file is null");
								    }
								} else {
									civ_fragment5_1_device_cubeone_settings.setImageDrawable(getResources().getDrawable(R.drawable.device_cubeone_image));
									civ_fragment5_1_device_cubeone_settings.postInvalidate();
	                                Log.e(TAG + ":init", "logo is null");
							     }
						    } catch (Exception e) {
							  Log.e(TAG, "set iv_avtar err=" + e.toString());
						    }

							
							
							// setText goes through the TextWatcher that onClick added, so a server
							// name that differs from the field (ignoring case) sets image_change
							// and is pushed again on back. An empty name shows the id instead, as
							// initUI does.
							if (ipuInfo.getIpuname().equals("")) {
								et_fragment5_1_device_cubeone_settings_switch_name.setText(ipuInfo.getIpuID());
							} else {
								et_fragment5_1_device_cubeone_settings_switch_name.setText(ipuInfo.getIpuname());
							}

							tv__fragment5_1_device_cubeone_settings_sn.setText("ID: "+ ipuInfo.getIpuID());
							
							// Only getIpuData(true), called from initData, goes on to fetch logs;
							// the refresh after a time zone change redraws from datalist and ends
							// the progress.
							if (isgetlog) {
								getLogInfo();
							}else{
								adapter.upDateList(sortList((ArrayList<IPUDairy>) datalist));
								adapter.notifyDataSetChanged();
								dlv_fragment5_1_device_cubeone_loglist.postInvalidate();
								cancelProgress();
							}
							
						} else {
							cancelProgress();
							if (isAdded()) {
								C.show(getActivity(),getResources().getString(R.string.getipudatefail));
							}
						}

					} else if (msg.arg1 == 4) {// 说明暗道登陆
						cancelProgress();
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						cancelProgress();
						if (isAdded()) {
							C.show(getActivity(),getResources().getString(R.string.getipudatefail));
						}
					}
					
					
					
				}
				
				// The list's header, footer and spinners are reset first, whatever the result.
				if (msg.what == GETIPULOG) {//logs
					dlv_fragment5_1_device_cubeone_loglist.hideFooter();
					dlv_fragment5_1_device_cubeone_loglist.hideHead();
					dlv_fragment5_1_device_cubeone_loglist.stopLoadMore();
					dlv_fragment5_1_device_cubeone_loglist.stopRefresh();
					try {
					if (msg.arg1 == 1) {
						// Page 1 replaces the cache: this IPU's stored rows are deleted and the
						// list emptied before the new rows are inserted.
						if(pageNum == 1){//第一页先删除，后插入
							dbc.deleteIPUDairy(C.getCurrentIPU(TAG).getIpuID(), 0);
							datalist.clear();
						}
						List<IPUDairy> dairyList = (List<IPUDairy>) msg.obj;	
						Log.i("fragment5_4_device_cubeoneGETIPULOG", "dairyList.size()="+dairyList.size());
						dbc.insertIpuDairy(dairyList);	
						for (int i = 0; i < dairyList.size(); i++) {
							Log.i("fragment5_4_device_cubeoneGETIPULOG1", "selsect dairyList.get("+i+")="+dairyList.get(i).toString());
							
						}
						Log.i("fragment5_4_device_cubeoneGETIPULOG", "data count="+dbc.getIPUDairyCount(C.getCurrentIPU(TAG).getIpuID()));
						// Rows reach the list only while progress is showing, which is after
						// onRefresh, getIpuData or the empty-cache branch of getMoreLogInfo;
						// otherwise they are only stored. The list then takes the next 10 cached
						// rows at offset datalist.size(). Example: page 1 returns 30 rows, all 30
						// are stored, the list is cleared and rows 0 to 9 are shown; a later
						// load-more reads rows 10 to 19 from the cache.
						if(dialogUtil.isShowing()){//loading状态中
							cancelProgress();
							if(pageNum == 1){
								datalist.clear();
							}
							dairyList = dbc.selectIPUDairy(C.getCurrentIPU(TAG).getIpuID(), datalist.size(),10);	
							if(dairyList != null && dairyList.size()>0){
								Log.i("fragment5_4_device_cubeoneGETIPULOG", "selsect dairyList.size()="+dairyList.size());
								for (int i = 0; i < dairyList.size(); i++) {
									Log.i("fragment5_4_device_cubeoneGETIPULOG2", "selsect dairyList.get("+i+")="+dairyList.get(i).toString());
									datalist.add(dairyList.get(i));
								}	
								Log.i("fragment5_4_device_cubeoneGETIPULOG", datalist.size()+"");
								for (int i = 0; i < datalist.size(); i++) {
									Log.i("fragment5_4_device_cubeoneGETIPULOG1", "selsect datalist.get("+i+")="+datalist.get(i).toString());
									
								}
								adapter.upDateList(sortList((ArrayList<IPUDairy>) datalist));
								adapter.notifyDataSetChanged();
								dlv_fragment5_1_device_cubeone_loglist.postInvalidate();
							}
						}
						
					} else if (msg.arg1 == 4) {//暗道登陆
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
						cancelProgress();
					} else {//logs获取失败
						cancelProgress();
						Log.d("fragment5_4_device_cubeoneget ipu log fail", "msg="+msg.arg2);
						 C.show(getActivity(),getResources().getString(R.string.getipudatefail));
					}
					   } catch (Exception e) {
						   C.networkErr(getActivity());
							Log.d(TAG, "GETIPULOG exception:" + e.toString());
							e.printStackTrace();
						}
				}
				
				
				// On success msg.obj is a GUID, which getUDPstatus polls; its replies come back as
				// UDPSTATUS.
				if (msg.what == REMOTECUBEONE) {
					if (msg.arg1 == 1) {
						  String result= (String)msg.obj;
						  getUDPstatus(result);
						   
						
					} else if (msg.arg1 == 4) {
						cancelProgress();	
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						cancelProgress();	
						showErrorDialog();
					}
				}
				// arg2 is the remote state: 1 polls again with the GUID in msg.obj, 2 is success,
				// 5 means not online, and -1, 3 and 4 show the failure dialog. Any other value
				// leaves the progress showing.
				if (msg.what == UDPSTATUS) {
					if (msg.arg1 == 1) {
						switch (msg.arg2) {
						case -1:
							cancelProgress();
							showErrorDialog();
							break;
						case 1:// 继续查询状态
							String result= (String)msg.obj;
							getUDPstatus(result);
							break;
						case 2:// 成功
							cancelProgress();
							Toast.makeText(getActivity(),getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
							break;
						case 3:
							cancelProgress();
							showErrorDialog();
							break;
						case 4:
							cancelProgress();
							showErrorDialog();
							break;
						case 5:// cubeone off line
							cancelProgress();
							Toast.makeText(getActivity(),getResources().getString(R.string.cubeone_not_online), Toast.LENGTH_LONG).show();
							break;
						default:
							break;
						}

					} else if (msg.arg1 == 4) {
						cancelProgress();
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						cancelProgress();
						showErrorDialog();
					}
				}
				
			  Log.d(TAG,"msg.what=="+msg.what+"=="+msg.arg1+"=="+msg.arg2+"=="+dialogUtil.isShowing());
				
				switch (msg.what) {
				// A time zone write succeeded; getIpuData(false) reloads device info without
				// fetching logs.
				case setTimezoneSuccess:
					Toast.makeText(getActivity(), getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
					getIpuData(false);
					break;
				case fail_Tip:
					cancelProgress();
					showErrorDialog();
					break;
				case notauthorityclone:// 没有权限
					Log.d(TAG, "No right");
					Toast.makeText(getActivity(), getResources().getString(R.string.You_are_not_the_administrator), Toast.LENGTH_LONG).show();
					cancelProgress();
					break;

				case udpseachiputimeout:// 联网失败
					cancelProgress();
					showNotSameWifi();
					break;
					
					
				case netWorkErr://网路不通
					cancelProgress();
					showNotSameWifi();
					Log.e(TAG, "showError:7");
					break;
				case restart://联网成功
					Toast.makeText(getActivity(), getResources().getString(R.string.onlinerepairsuccess), Toast.LENGTH_LONG).show();
					cancelProgress();
					break;

				case start_Loading://开始loading
					 Log.d(TAG, "startLoading");
					showProgress(rl_fragment5_1_device_cubeone_log);
					break;
				case onDupLogin://暗道登陆情况
					
					 cancelProgress();
					break;
					

				case getDataSuccess:
					cancelProgress();
					break;
					
				case sensor_list_compare://传感器比对上
					Log.d(TAG+"handler", "sensor same");
					Toast.makeText(getActivity(),getResources().getString(R.string.sensor_list_compare),  Toast.LENGTH_LONG).show();  
					break;
					
				case sensor_list_not_compare://传感器比对未上
					Toast.makeText(getActivity(),getResources().getString(R.string.sensor_list_not_compare),  Toast.LENGTH_LONG).show();
					break;
					
					
				case netWorkErr1://网络异常
					cancelProgress();
					showNotSameWifi();
					Log.e(TAG, "showError:22");
					Toast.makeText(getActivity(),getResources().getString(R.string.networkerror),  Toast.LENGTH_LONG).show();
					break;
					
				// When the local reset succeeds, clearRHttp clears the cloud side, and its reply
				// arrives as CLEA_R_HTTP; stored push messages for the user's number are deleted
				// at the same time.
				case CLEAR_R:
					if (msg.arg1 == Act5_13_CubeOne_Logs_Model.clearR_Success) {
						cubeOne_model.clearRHttp(CLEA_R_HTTP, handler, getActivity(), TAG);
						dbc.deletePushMessage(C.getCurrentUser(TAG).getTels());
						try {
							dbc.deleteLogoByHostKey("");
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, "deletelogo err="+e.toString());
						}
					} else {
						cancelProgress();
						showDeleteFailed();
					}
					break;
					
				// Runs after CLEA_R_HTTP and uses a new DatabaseController instead of the field.
				// When the user has at most one IPU, its ISC3 entries get setIpuID("") and are set
				// on the user before C.noIpu(). Otherwise the same happens to the ISC3 entries,
				// this IPU is removed from the user's list, C.clearCurrentIpu() runs and the TCP
				// socket is closed.
				case CLEAR_SUCCESS:
					Toast.makeText(getActivity(),getResources().getString(R.string.clear_R_success),  Toast.LENGTH_LONG).show();
					Log.i(TAG, "C.getCurrentUser(TAG).getIpuList().size()="+C.getCurrentUser(TAG).getIpuList().size());
					try {
						DataBaseOperator dbo  = new DataBaseOperator(getActivity());
						DatabaseController dbc =new DatabaseController(getActivity());
						dbc.deletePushMessage(C.getCurrentUser(TAG).getTels());
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "CLEAR_SUCCESS deletpushmessage err="+e.toString());
					}
					if (C.getCurrentUser(TAG).getIpuList().size()==0||C.getCurrentUser(TAG).getIpuList().size()==1) {//如果只有一个iSA-Cubeone,或者这个用户下面一个ipu都没有
							C.tackPhotoFragment = "";
							Queue<ISC3> isc3List = new LinkedBlockingQueue<ISC3>();
							if(C.getCurrentIPU(TAG).getiSC3List().size()>0){
								for (ISC3 tempIsc3 : C.getCurrentIPU(TAG).getiSC3List()) {
									tempIsc3.setIpuID("");
									isc3List.add(tempIsc3);
								}
								if (isc3List.size()>0) {
									C.getCurrentUser(TAG).setIsc3s(TAG, isc3List);
								}
							}
							C.noIpu();
					}else{
						Queue<ISC3> isc3List = new LinkedBlockingQueue<ISC3>();
						if(C.getCurrentIPU(TAG).getiSC3List().size()>0){
							Log.i(TAG, "C.getCurrentIPU(TAG).getiSC3List()="+C.getCurrentIPU(TAG).getiSC3List().size());
							for (ISC3 tempIsc3 : C.getCurrentIPU(TAG).getiSC3List()) {
								tempIsc3.setIpuID("");
								isc3List.add(tempIsc3);

							}
							if (isc3List.size()>0) {
								C.getCurrentUser(TAG).setIsc3s(TAG, isc3List);
							}
						}
						// Only the first entry with the same id is removed, and the loop breaks
						// right after, because going on with a for-each over a list that just
						// changed would throw ConcurrentModificationException.
						for (IPU ipu : C.getCurrentUser(TAG).getIpuList()) {
							if (ipu.getIpuID().equals(C.getCurrentIPU(TAG).getIpuID())) {
								
								boolean remvoe = C.getCurrentUser(TAG).getIpuList().remove(ipu);
								Log.i(TAG + "remvoe", "remvoe="+remvoe+ "  ipuid="+ipu.getIpuID());
								break;
							}
						}
						C.clearCurrentIpu();
						TCPModel tcpModel = TCPModel.getTcpModelInstance();
						Tcp_Control.setTcpConn(false);
						tcpModel.closeTcpSocket(1);
	                     
	                  }
				    // Picks the next screen. Without a camera it opens the smart switch list if
				    // the home has any switches, else the add-device screen. With a camera it
				    // reloads the camera list and picks a default camera before opening the camera
				    // main screen.
				    if (!HomeControl.camera_in_home()) {//无camera
				    	if(C.getCurrentHome().getWifiSitchList() != null && C.getCurrentHome().getWifiSitchList().size() > 0){//并且有smartlighting显示smartlighting
							FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_1_smart_switch_list");
						}else{//无smartlighting 显示添加设备
							FragmentFactory.getFragmentInstance(getFragmentManager(), "panel_addDevices");
						}
				       } else {// 有camera
					     L.cameraList = L.getAllCameraList(getActivity());
					     if (L.cameraList != null && L.cameraList.size() > 0)  L.currentCameraMac = L.getDefaultShowCamera(getActivity());	
					     FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_0a_camera_main");
					     
				       }
					
					break;
			
				// Database cleanup errors are only logged, so CLEAR_SUCCESS is sent even when they
				// fail; the dbc check matters because onDestroyView sets dbc to null.
				case CLEA_R_HTTP:
					cancelProgress();
					if (msg.arg1==1) {
						try {
						
							if (dbc!=null) {
								  for (Sensor sn : C.getCurrentIPU(TAG).getSensorQueue()) {
	                                     dbc.deleteSensorDairy(sn.getMac(), 0);
								    }
								  dbc.deleteSensorInfoByIpu(C.getCurrentIPU(TAG).getIpuID());
							}
						} catch (Exception e) {
							Log.e(TAG, "CLEA_R_HTTP delete db err="+e.toString());
						}
						 handler.sendEmptyMessage(CLEAR_SUCCESS);
						
					}else {
						showDeleteFailed();
					}
					break;
				
				case fail:
					cancelProgress();
					 Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
					
					break;
				
				case setTimezonefail://设置时区失败
		        	cancelProgress();
		        	showSettingFailed();
			break;
					
				}
				return false;
			}
		};
		/**
		 * Created with the fragment object, so onCreateView can pass it to Home_Setting_Model.
		 */
		Handler handler = new Handler(callback);

		/**
		 * Given to the Model5_10_Device_Manager that the send-log dialog creates. Each code except
		 * start_Loading first cancels progress, and each result code deletes the temporary log
		 * files.
		 */
		@SuppressLint("HandlerLeak")
		final Handler popHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == start_Loading) {
					showProgress(rl_fragment5_1_device_cubeone_log);
				} else {
					cancelProgress();
					switch (msg.what) {
					case 100:
						deletFile();
						Log.d(TAG, "send log success");
						showSendLogSeccessed();
						break;
					case 101:
						deletFile();
						Log.d(TAG, "send log fail");
						showSendLogFailed();
						break;
					case 102:
						deletFile();
						Log.d(TAG, "send log timeOut");
						showSendLogFailed();
						Log.e(TAG, "showError:102");
						break;
						
					case 104:
						deletFile();
						showSendLogFailed();
						Log.d(TAG, "send log msg.arg1="+msg.arg1);
						ErrorCode.onDupLogin(getActivity(), msg.arg1);
					break;
				// 105 reports a partial upload. When arg1 is not 105, arg2 1 means only the app
				// log was sent (a toast says so) and 0 means failure; arg1 105 means both logs
				// failed.
				case 105:
					deletFile();
					if (msg.arg1 != 105) {
						if (msg.arg2 == 0) {
							Log.d(TAG, "upload app log failed");
							showSendLogFailed();
						} else if (msg.arg2 == 1) {
							Log.d(TAG, "upload app log success");
							Toast.makeText(getActivity(), "仅成功上传app的log", Toast.LENGTH_LONG).show();
						}
					} else {
						Log.d(TAG, "upload app and ipu log failed");
						showSendLogFailed();
					}
					break;
					}
				}
			}
		};

		/**
		 * Set by getIpuData; decides whether a successful GETIPUINFO goes on to fetch logs.
		 */
		public boolean isgetlog = false;
	/**
	 * The order of steps matters: model receives handler, dbc must exist before initUI reads the
	 * logo, initUI binds the views that initData and onClick use, and initData sets
	 * tcp_Manipulation before the listeners that call it are attached. isFromRecover selects the
	 * settings tab when the user comes back from the recover screen.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragment5_4_device_cubeone = inflater.inflate(R.layout.fragment5_4_device_cubeone, container, false);
		((Act_HomePage) getActivity()).setslideMenuEnable(true);//把可以拖出左侧菜单
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);//把右上角加号去掉
		
				model = new Home_Setting_Model(getActivity(), handler);
				dbc = new DatabaseController(getActivity());
				image_change = false;
				dataList = new ArrayList<Object>();
				
		initUI();
		initData();
		if (isFromRecover) initSetting();
		onClick();

		return fragment5_4_device_cubeone;
	}
	
	/**初始化闹铃View*/
	public void getTimeView(){
		// The inflated timer view is not added to this fragment's layout here. tv_time and iv_time
		// stay null until this runs; takeTime writes tv_time without a check, while takePicTime
		// checks iv_time.
		v_inclubeView = LayoutInflater.from(getActivity()).inflate(R.layout.timing_5_34, null);/**闹铃界面*/
		iv_time = (ImageView) v_inclubeView.findViewById(R.id.image_time);
		tv_time = (TextView) v_inclubeView.findViewById(R.id.tv_time);
		iv_check = (ImageView) v_inclubeView.findViewById(R.id.responsesettings_check);
		bt_ok = (Button) v_inclubeView.findViewById(R.id.responsesettings_ok);
		// Only the box image and the check flag change; this method sends nothing.
		iv_check.setOnClickListener(new OnClickListener() {//监听始终显示倒计时
			@Override
			public void onClick(View v) {
				 if (check) {
					 iv_check.setBackgroundResource(R.drawable.check_n);
				     check = false;
				 } else {
					 iv_check.setBackgroundResource(R.drawable.check_y);
					 check = true;
				 }
			}
		});
	}

	/**
	 * resetTitle hides both panes and clears both tab highlights, so afterwards only the log pane
	 * is visible and only its tab is green.
	 */
	private void initLog(){
		resetTitle();
		tv_fragment5_1_device_cubeone_choose_log.setTextColor(Color.parseColor("#ffffffff"));
		tv_fragment5_1_device_cubeone_choose_log.setBackgroundColor(Color.parseColor("#99cc33"));
		rl_fragment5_1_device_cubeone_log.setVisibility(View.VISIBLE);
	}
	/**
	 * A jurisdiction of "1" sees the warning pane instead of the settings scroll view; any other
	 * value sees the settings.
	 */
	private void initSetting(){
		resetTitle();
		tv_fragment5_1_device_cubeone_choose_settings.setTextColor(Color.parseColor("#ffffffff"));
		tv_fragment5_1_device_cubeone_choose_settings.setBackgroundColor(Color.parseColor("#99cc33"));
		if(C.getCurrentUser(TAG).getJurisdiction().equals("1")){//不是管理员
			rl_fragment5_1_device_cubeone_warning.setVisibility(View.VISIBLE);
		}else{
			sv_fragment5_1_device_cubeone_settings.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Binds every view and fills it from cached data before any network reply. The countdown
	 * switch starts on and the door switch off until GET_SOUND repaints them.
	 */
	private void initUI() {
		dlv_fragment5_1_device_cubeone_loglist = (DragListView) fragment5_4_device_cubeone.findViewById(R.id.dlv_fragment5_1_device_cubeone_loglist);
		rl_fragment5_1_device_cubeone_log = (RelativeLayout) fragment5_4_device_cubeone.findViewById(R.id.rl_fragment5_1_device_cubeone_log);
		rl_fragment5_1_device_cubeone_settings = (RelativeLayout) fragment5_4_device_cubeone.findViewById(R.id.rl_fragment5_1_device_cubeone_settings);
		rl_fragment5_1_device_cubeone_replace = (RelativeLayout) fragment5_4_device_cubeone.findViewById(R.id.rl_fragment5_1_device_cubeone_replace);
		rl_fragment5_1_device_cubeone_refreshsensorlist = (RelativeLayout) fragment5_4_device_cubeone.findViewById(R.id.rl_fragment5_1_device_cubeone_refreshsensorlist);
		rl_fragment5_1_device_cubeone_warning = (RelativeLayout) fragment5_4_device_cubeone.findViewById(R.id.rl_fragment5_1_device_cubeone_warning);
		tv_fragment5_1_device_cubeone_choose_log = (TextView) fragment5_4_device_cubeone.findViewById(R.id.tv_fragment5_1_device_cubeone_choose_log);
		tv_fragment5_1_device_cubeone_choose_settings = (TextView) fragment5_4_device_cubeone.findViewById(R.id.tv_fragment5_1_device_cubeone_choose_settings);
		tv__fragment5_1_device_cubeone_settings = (TextView) fragment5_4_device_cubeone.findViewById(R.id.tv__fragment5_1_device_cubeone_settings);
		tv__fragment5_1_device_cubeone_settings_sn = (TextView) fragment5_4_device_cubeone.findViewById(R.id.tv__fragment5_1_device_cubeone_settings_sn);
		tv_fragment5_1_device_cubeone_title = (TextView) fragment5_4_device_cubeone.findViewById(R.id.tv_fragment5_1_device_cubeone_title);
		et_fragment5_1_device_cubeone_settings_switch_name = (EditText) fragment5_4_device_cubeone.findViewById(R.id.et_fragment5_1_device_cubeone_settings_switch_name);
		civ_fragment5_1_device_cubeone_settings = (CircleImageView) fragment5_4_device_cubeone.findViewById(R.id.civ_fragment5_1_device_cubeone_settings);
		tv_fragment5_1_device_cubeone_title_back = (TextView) fragment5_4_device_cubeone.findViewById(R.id.tv_fragment5_1_device_cubeone_title_back);
		bt_fragment5_1_device_cubeone_title_back = (Button) fragment5_4_device_cubeone.findViewById(R.id.bt_fragment5_1_device_cubeone_title_back);
		sv_fragment5_1_device_cubeone_settings = (ScrollView) fragment5_4_device_cubeone.findViewById(R.id.sv_fragment5_1_device_cubeone_settings);
		bt_fragment5_1_device_cubeone_diagnostic = (Button) fragment5_4_device_cubeone.findViewById(R.id.bt_fragment5_1_device_cubeone_diagnostic);
		bt_fragment5_1_device_cubeone_replace = (Button) fragment5_4_device_cubeone.findViewById(R.id.bt_fragment5_1_device_cubeone_replace);
		rl_fragment5_1_device_cubeone = (RelativeLayout) fragment5_4_device_cubeone.findViewById(R.id.rl_fragment5_1_device_cubeone);
		tv__fragment5_1_device_cubeone_settings_firmware = (TextView) fragment5_4_device_cubeone.findViewById(R.id.tv__fragment5_1_device_cubeone_settings_firmware);
		// Gives the keyboard a Done action, which the editor-action listener treats as confirming
		// the name.
		et_fragment5_1_device_cubeone_settings_switch_name.setImeOptions(EditorInfo.IME_ACTION_DONE);
	
		tv_countdown = (TextView) fragment5_4_device_cubeone.findViewById(R.id.tv_countdown);
		tv_door = (TextView) fragment5_4_device_cubeone.findViewById(R.id.tv_door);
		bt1 = (Button) fragment5_4_device_cubeone.findViewById(R.id.bt_sound1);
		bt2 = (Button) fragment5_4_device_cubeone.findViewById(R.id.bt_sound2);
		bt3 = (Button) fragment5_4_device_cubeone.findViewById(R.id.bt_sound3);
		bt4 = (Button) fragment5_4_device_cubeone.findViewById(R.id.bt_sound4);
		layout4 = (LinearLayout)fragment5_4_device_cubeone.findViewById(R.id.response_settings_siren);
		//设置警笛和闹铃button图片
		bt_Count = (MySlipSwitch)fragment5_4_device_cubeone.findViewById(R.id.fragment5_1_device_cubeone_bt_countdown);
		bt_Count.setImageResource(R.drawable.bt_on,R.drawable.bt_off,R.drawable.btn_slip);
		bt_Count.setPdialog(dialogUtil);
		bt_Count.setSwitchState(true);
		bt_Siren = (MySlipSwitch)fragment5_4_device_cubeone.findViewById(R.id.fragment5_1_device_cubeone_bt_siren);
		bt_Door = (MySlipSwitch)fragment5_4_device_cubeone.findViewById(R.id.fragment5_1_device_cubeone_bt_door);
		bt_Door.setImageResource(R.drawable.bt_on,R.drawable.bt_off,R.drawable.btn_slip);
		bt_Door.setPdialog(dialogUtil);
		bt_Door.setSwitchState(false);
		rg_Siren_Group = (SegmentBarSet)fragment5_4_device_cubeone.findViewById(R.id.siren_group);
		// The firmware label is the app_fir string followed by the IPU's firmware version.
		String fw_str = getResources().getString(R.string.app_fir);
		fw_str = fw_str + C.getCurrentIPU(TAG).getFirmwareVersion();
		tv__fragment5_1_device_cubeone_settings_firmware.setText(fw_str);
	

		
		// Runs before onClick adds the TextWatcher, so this first text does not set image_change.
		if (C.getCurrentIPU(TAG).getIpuname().equals("")) {
			et_fragment5_1_device_cubeone_settings_switch_name.setText(C.getCurrentIPU(TAG).getIpuID());
 			tv_fragment5_1_device_cubeone_title.setText(C.getCurrentIPU(TAG).getIpuID());
		} else {
			et_fragment5_1_device_cubeone_settings_switch_name.setText(C.getCurrentIPU(TAG).getIpuname());
			tv_fragment5_1_device_cubeone_title.setText(C.getCurrentIPU(TAG).getIpuname());
		}
		// Without a cached logo or a readable file, the image from the layout stays.
		Logo logo = dbc.selectLogoByHostKey(C.getCurrentIPU(TAG).getIpuID());
		if (logo != null && !logo.getLocalPath().equals("")) {
			Bitmap tempPhoto = ImageProcess.getImage(logo.getLocalPath());
			if (tempPhoto != null) {
				civ_fragment5_1_device_cubeone_settings.setImageBitmap(tempPhoto);
			} else {
				Log.e(TAG + ":init", "photo file is null");
			}
		} else {
			Log.e(TAG + ":init", "logo is null");
		}
		
		
	}
	private void resetTitle(){
		tv_fragment5_1_device_cubeone_choose_log.setBackgroundColor(Color.parseColor("#ffffff"));
		tv_fragment5_1_device_cubeone_choose_log.setTextColor(Color.parseColor("#7d7d7d"));
		tv_fragment5_1_device_cubeone_choose_settings.setBackgroundColor(Color.parseColor("#ffffff"));
		tv_fragment5_1_device_cubeone_choose_settings.setTextColor(Color.parseColor("#7d7d7d"));
		sv_fragment5_1_device_cubeone_settings.setVisibility(View.INVISIBLE);
		rl_fragment5_1_device_cubeone_log.setVisibility(View.INVISIBLE);
		rl_fragment5_1_device_cubeone_warning.setVisibility(View.GONE);
	}
	/**
	 * An open photo popup is only closed. Otherwise any pending name or photo change is pushed
	 * before navigating, with image64Base left empty when no logo file can be read.
	 */
	public void goBack() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		} else {
			cancelProgress();
			if (image_change) {
			    String image64Base = "";
			    Logo logo = dbc.selectLogoByHostKey(C.getCurrentIPU(TAG).getIpuID());
				if (logo != null && !logo.getLocalPath().equals("")) {
					Bitmap tempPhoto = ImageProcess.getImage(logo.getLocalPath());
					if (tempPhoto != null) {
						image64Base = ImageProcess.PicPathToBase64(tempPhoto);
			        } 
								
			    }
				setCameraInfo(et_fragment5_1_device_cubeone_settings_switch_name.getText().toString(), C.getCurrentIPU(TAG).getIpuID(), image64Base);
			}
			isFromRecover = false;
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment_5_0_device_main");
		}

	}
	
	private void onClick() {
		et_fragment5_1_device_cubeone_settings_switch_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setFocusableInTouchMode(true) also makes the view focusable again, so the field
				// takes focus from the touch.
				et_fragment5_1_device_cubeone_settings_switch_name.setFocusable(false);
				et_fragment5_1_device_cubeone_settings_switch_name.setFocusableInTouchMode(true);
				et_fragment5_1_device_cubeone_settings_switch_name.requestFocusFromTouch();
				et_fragment5_1_device_cubeone_settings_switch_name.getOnFocusChangeListener();
			}
		});
		et_fragment5_1_device_cubeone_settings_switch_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				// Called before every single change, so the snapshot is the text just before the
				// latest keystroke.
				editText = et_fragment5_1_device_cubeone_settings_switch_name.getText().toString(); 
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Case is ignored, so renaming "Hub" to "hub" is not a change.
				if(!et_fragment5_1_device_cubeone_settings_switch_name.getText().toString().equalsIgnoreCase(editText)){
					image_change = true;
				}
				
			}
		});
		
		
		et_fragment5_1_device_cubeone_settings_switch_name.setOnEditorActionListener(new OnEditorActionListener() {// 软键盘
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on Send, Done or an Enter key-down, and pushes the name at once when it
				// differs from the snapshot. Example: the field holds "ab", typing "c" stores "ab"
				// and shows "abc", and Done compares "abc" with "ab" and pushes. image_change
				// stays true, so back pushes again; returning false lets the default editor action
				// run too.
				if (actionId == EditorInfo.IME_ACTION_SEND 
						|| actionId == EditorInfo.IME_ACTION_DONE 
						|| (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
					Log.e(TAG,"点击回车键，进行修改了");
					dismiss_Keybord();
					if (!et_fragment5_1_device_cubeone_settings_switch_name.getText().toString().equalsIgnoreCase(editText)) {
						image_change = true;
						String image64Base = "";
						Logo logo = dbc.selectLogoByHostKey(C.getCurrentIPU(TAG).getIpuID());
						if (logo != null && !logo.getLocalPath().equals("")) {
							Bitmap tempPhoto = ImageProcess.getImage(logo.getLocalPath());
							if (tempPhoto != null) {
								image64Base = ImageProcess.PicPathToBase64(tempPhoto);
					        } 
										
					    }
						setCameraInfo(et_fragment5_1_device_cubeone_settings_switch_name.getText().toString(), C.getCurrentIPU(TAG).getIpuID(), image64Base);
					}
				}
				return false;
			}
		});
		// Tapping the pane outside the field hides the keyboard, drops focus and pushes any
		// pending change. image_change is not reset, so each later tap pushes again.
		rl_fragment5_1_device_cubeone_settings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss_Keybord();
				et_fragment5_1_device_cubeone_settings_switch_name.setFocusable(false); 
				et_fragment5_1_device_cubeone_settings_switch_name.setFocusableInTouchMode(true);
				if (image_change) {
				    String image64Base = "";
				    Logo logo = dbc.selectLogoByHostKey(C.getCurrentIPU(TAG).getIpuID());
					if (logo != null && !logo.getLocalPath().equals("")) {
						Bitmap tempPhoto = ImageProcess.getImage(logo.getLocalPath());
						if (tempPhoto != null) {
							image64Base = ImageProcess.PicPathToBase64(tempPhoto);
				        } 
											
				    }
					setCameraInfo(et_fragment5_1_device_cubeone_settings_switch_name.getText().toString(), C.getCurrentIPU(TAG).getIpuID(), image64Base);
				}
			}
		});

		civ_fragment5_1_device_cubeone_settings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss_Keybord();
				showPopupWindow();
			}
		});
		// 日志
		tv_fragment5_1_device_cubeone_choose_log.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initLog();
			}
		});
		// 设置
		tv_fragment5_1_device_cubeone_choose_settings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    initSetting();
			}
		});
		bt_fragment5_1_device_cubeone_title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickBack();
			}
		});
		tv_fragment5_1_device_cubeone_title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickBack();
			}
		});
		tv__fragment5_1_device_cubeone_settings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a jurisdiction of "2" may remove the device; the yes action of the
				// confirmation (DialogClickListener type 11) starts the reset.
				if(CommonMethod.canbeClick(dialogUtil)){
					if (C.getCurrentUser(TAG).getJurisdiction().equals("2")) {//管理员
						showDeleted();
					}else{
						Log.i(TAG+"btn_clear_R", "C.getCurrentUser(TAG).getJurisdiction()="+C.getCurrentUser(TAG).getJurisdiction());
						Toast.makeText(getActivity(), getResources().getString(R.string.You_are_not_the_administrator), Toast.LENGTH_LONG).show();
					}
				}
				
				
			}
		});
		bt_fragment5_1_device_cubeone_diagnostic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CommonMethod.canbeClick(dialogUtil)){
					showSendLog();
				}
				
			}
		});
		// isFromRecover is set before navigating, so the rebuilt screen opens on the settings tab.
		rl_fragment5_1_device_cubeone_replace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CommonMethod.canbeClick(dialogUtil )){
					isFromRecover = true;
					FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_41_recoverfromcloud");
				}
				
			}
		});
		rl_fragment5_1_device_cubeone_refreshsensorlist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonMethod.canbeClick(dialogUtil)) {
					try {
						// The positive button is labelled Cancel and only closes the dialog; the
						// negative one, labelled Yes, starts a new SelfChecking run, which reports
						// to handler.
						AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
						dialog.setMessage(getResources().getString(R.string.onlinerepairtip)).setPositiveButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).setNegativeButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								selfchecking = new SelfChecking(getActivity(), handler, C.getCurrentIPU(TAG).getIpuID());
								showProgress(rl_fragment5_1_device_cubeone);
								selfchecking.getSensorList();
							}
								
							

						}).create().show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	
		/**闹铃*/
		bt_Count.setOnSwitchListener(new OnSwitchListener() {//点击闹铃按钮
			// Marks a sound write with control_time 0. Turning the switch on sends Beep_Sound 3 at
			// once; turning it off sends Beep_Sound 0 only after the dialog's OK. Both branches of
			// each transport test make the same setSound call.
			@Override
			public void onSwitched(boolean isSwitchOn) {
				Log.e("fragment5_4_device_cubeone", "---------------------------"+isSwitchOn);
				Log.d(TAG, "bt_count=" + isSwitchOn);
				setType = 1;
				control_time = 0;
				if (isSwitchOn) {
					setKey = Beep_Sound;
					setValue = 3;
					progressHandler.sendEmptyMessage(0);
					unavailableTab();
					Log.i(TAG, "Tcp_Control.isTcpConn()&&!C.closeTcpsetting="+(Tcp_Control.isTcpConn()&&!C.closeTcpsetting));
					if (Tcp_Control.isTcpConn()&&!C.closeTcpsetting) {// tcp
						alarmSettingModel.setSound(SET_SOUND,progressHandler,getActivity(),setKey,setValue,"fragment5_4_device_cubeone");
						
					} else {// http
						
						alarmSettingModel.setSound(SET_SOUND,progressHandler,getActivity(),setKey,setValue,"fragment5_4_device_cubeone");
					}
				} else {
					new AlertDialog.Builder(getActivity())
					.setMessage(getResources().getString(R.string.responsesettings_count_tv_dialogshow))
					.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							setKey = Beep_Sound;
							setValue = 0;
							progressHandler.sendEmptyMessage(0);
							if (Tcp_Control.isTcpConn()&&!C.closeTcpsetting) {// tcp
								 alarmSettingModel.setSound(SET_SOUND,progressHandler,getActivity(),setKey,setValue,"fragment5_4_device_cubeone");
								 
							} else {// http
								alarmSettingModel.setSound(SET_SOUND,progressHandler,getActivity(),setKey,setValue,"fragment5_4_device_cubeone");
								
							}
							
						}
					}).show();	
				}
			}
		});

		/**
		 * bt1 警笛声音关闭
		 */
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Siren off is value 0. This click marks a sound write with setType 1 and
				// does not check the current tone. As with bt2 to bt4, the highlight moves before
				// the reply.
				setType = 1;
				setKey = Alarm_Sound;
				setValue = 0;
				progressHandler.sendEmptyMessage(0);
				Log.i(TAG, "bt1 istcpconn="+Tcp_Control.isTcpConn());
				if (Tcp_Control.isTcpConn()&&!C.closeTcpsetting) {// tcp
					 alarmSettingModel.setSound(SET_SOUND,progressHandler,getActivity(),setKey,setValue,"fragment5_4_device_cubeone");
					
				} else {// http
					
					alarmSettingModel.setSound(SET_SOUND,progressHandler,getActivity(),setKey,setValue,"fragment5_4_device_cubeone");
				}
				refreashSoundButton(3);
			}
		});

		/**
		 * bt2 警笛声音1
		 */
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skips the write when the siren entry is already 4; the unboxing needs soundInfo
				// to hold Alarm_Sound. bt2 is highlighted before the reply, and a failure repaints
				// through setSoundBtn, so for example a stored 8 moves the highlight back to bt4.
				if (4 != soundInfo.get(Alarm_Sound)) {
					setType = 1;
					setKey = Alarm_Sound;
					setValue = 4;
					progressHandler.sendEmptyMessage(0);
					unavailableTab();
					Log.i(TAG, "bt2 istcpconn="+Tcp_Control.isTcpConn());
					if (Tcp_Control.isTcpConn()&&!C.closeTcpsetting) {// tcp
						alarmSettingModel.setSound(SET_SOUND,progressHandler,getActivity(),setKey,setValue,"fragment5_4_device_cubeone");
						
					} else {// http
						
						alarmSettingModel.setSound(SET_SOUND,progressHandler,getActivity(),setKey,setValue,"fragment5_4_device_cubeone");
					}
					refreashSoundButton(0);
				}
			}
		});

		/**
		 * bt3 警笛声音2
		 */
		bt3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as bt2, with tone 6 and bt3 (index 1).
				if (6 != soundInfo.get(Alarm_Sound)) {
					setType = 1;
					setKey = Alarm_Sound;
					setValue = 6;
					progressHandler.sendEmptyMessage(0);
					unavailableTab();
					Log.i(TAG, "bt3 istcpconn="+Tcp_Control.isTcpConn());
					if (Tcp_Control.isTcpConn()&&!C.closeTcpsetting) {// tcp
						alarmSettingModel.setSound(SET_SOUND,progressHandler,getActivity(),setKey,setValue,"fragment5_4_device_cubeone");
	
					} else {// http
						
						alarmSettingModel.setSound(SET_SOUND,progressHandler,getActivity(),setKey,setValue,"fragment5_4_device_cubeone");
					}
					refreashSoundButton(1);
				}
			}
		});

		/**
		 * bt4 警笛声音3
		 */
		bt4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as bt2, with tone 8 and bt4 (index 2).
				if (8 != soundInfo.get(Alarm_Sound)) {
					setType = 1;
					setKey = Alarm_Sound;
					setValue = 8;
					progressHandler.sendEmptyMessage(0);
					unavailableTab();
					Log.i(TAG, "bt4 istcpconn="+Tcp_Control.isTcpConn());
					if (Tcp_Control.isTcpConn()&&!C.closeTcpsetting) {// tcp
						alarmSettingModel.setSound(SET_SOUND,progressHandler,getActivity(),setKey,setValue,"fragment5_4_device_cubeone");
						
					} else {// http
						
						alarmSettingModel.setSound(SET_SOUND,progressHandler,getActivity(),setKey,setValue,"fragment5_4_device_cubeone");
					}
					refreashSoundButton(2);
				}
			}
		});

		/**
		 * 警笛开关
		 */
		bt_Siren.setOnSwitchListener(new OnSwitchListener() {
			// Turning on shows the tone row, selects bar item 2 and sends tone 8. Turning off asks
			// first; after OK, when TCP is connected, tone 0 goes straight over TCP through
			// act5_14_alarm and its reply arrives on tcp_Handler, without the C.closeTcpsetting
			// test the other writes make.
			@Override
			public void onSwitched( boolean isSwitchOn) {
				setType = 1;
				if(isSwitchOn){
					layout4.setVisibility(View.VISIBLE);
					// Item 2 is the bar position for tone 8, the value sent just below.
					rg_Siren_Group.setDefaultBarItem(2);
				    setKey = Alarm_Sound;
				    setValue = 8;
				    progressHandler.sendEmptyMessage(0);
				    unavailableTab();
					
					
					if (Tcp_Control.isTcpConn()&&!C.closeTcpsetting) {
						alarmSettingModel.setSound(SET_SOUND,progressHandler,getActivity(),setKey,setValue,"fragment5_4_device_cubeone");
					} else {
						
						alarmSettingModel.setSound(SET_SOUND,progressHandler,getActivity(),setKey,setValue,"fragment5_4_device_cubeone");
					}
				}else{
					new AlertDialog.Builder(getActivity())
					.setMessage(getResources().getString(R.string.responsesettings_siren_tv_dialogshow))
					.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							layout4.setVisibility(View.GONE);
							dialog.dismiss();
							setKey = Alarm_Sound;
							setValue = 0;
							progressHandler.sendEmptyMessage(0);
							if (Tcp_Control.isTcpConn()) {
								byte[] data = tcp_Manipulation.sortdata3((byte) 2, (byte) 0);
								tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 19, data);
								
							} else {
								alarmSettingModel.setSound(SET_SOUND,progressHandler,getActivity(),setKey,setValue,"fragment5_4_device_cubeone");
								
							}
							
						}
					}).show();	
				
				}	
				
			}
		});
		/**
		 * 门磁声音开关
		 */
		bt_Door.setOnSwitchListener(new OnSwitchListener() {
			// Progress and the tab lock come before the branch; on sends Door_Sound 3, off sends
			// 0.
			@Override
			public void onSwitched( boolean isSwitchOn) {
				setType = 1;
				progressHandler.sendEmptyMessage(0);
				unavailableTab();
				if(isSwitchOn){
					setKey = Door_Sound;
					setValue = 3;
					if (Tcp_Control.isTcpConn()&&!C.closeTcpsetting) {
						alarmSettingModel.setSound(SET_SOUND,progressHandler,getActivity(),setKey,setValue,"fragment5_4_device_cubeone");
					} else {
						
						alarmSettingModel.setSound(SET_SOUND,progressHandler,getActivity(),setKey,setValue,"fragment5_4_device_cubeone");
					}
				}else{
					setKey = Door_Sound;
					setValue = 0;
					if (Tcp_Control.isTcpConn()&&!C.closeTcpsetting) {
						alarmSettingModel.setSound(SET_SOUND,progressHandler,getActivity(),setKey,setValue,"fragment5_4_device_cubeone");
						
					}else {
						
						alarmSettingModel.setSound(SET_SOUND,progressHandler,getActivity(),setKey,setValue,"fragment5_4_device_cubeone");
					}
				}
			}
		});
				
	    /**
		 * 警笛控制
		 */
		rg_Siren_Group.setOnSegmentBarChangedListener(new OnSegmentBarChangedListener(){	
			// The bar index maps to a tone as the buttons do: 0 to 4, 1 to 6, 2 to 8. Index 0
			// always goes through setSound, while 1 and 2 write straight over TCP when it is
			// connected, so their replies come to tcp_Handler. The bar is set to the index right
			// after sending, before any reply.
			@Override
			public void onBarItemChanged(int segmentItemIndex) {
				switch (segmentItemIndex) {  
	            case 0:
	            	if(4 != soundInfo.get(Alarm_Sound)){
	    			setType = 1;
	    			setKey = Alarm_Sound;
	    			setValue = 4;
	    			progressHandler.sendEmptyMessage(0);
	    			unavailableTab();
					if (Tcp_Control.isTcpConn()&&!C.closeTcpsetting) {// tcp
						alarmSettingModel.setSound(SET_SOUND,progressHandler,getActivity(),setKey,setValue,"fragment5_4_device_cubeone");
					} else {// http	
						
						alarmSettingModel.setSound(SET_SOUND,progressHandler,getActivity(),setKey,setValue,"fragment5_4_device_cubeone");
					}
				 rg_Siren_Group.setDefaultBarItem(0);
               }
	            
	            break;          
	            case 1:
	            	if(6 != soundInfo.get(Alarm_Sound)){
		    			setType = 1;
		    			setKey = Alarm_Sound;
		    			setValue = 6;
		    			progressHandler.sendEmptyMessage(0);
		    			unavailableTab();
						if (Tcp_Control.isTcpConn()) {// tcp
							byte[] data = tcp_Manipulation.sortdata3((byte) 2, (byte) 6);
							tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 19, data);
						} else {// http
							
							alarmSettingModel.setSound(SET_SOUND,progressHandler,getActivity(),setKey,setValue,"fragment5_4_device_cubeone");
						}
	            	rg_Siren_Group.setDefaultBarItem(1);
		            }
	            
	         break;
	            case 2:
	            	if(8 != soundInfo.get(Alarm_Sound)){
		    			setType = 1;
		    			setKey = Alarm_Sound;
		    			setValue = 8;
		    			progressHandler.sendEmptyMessage(0);
		    			unavailableTab();
						if (Tcp_Control.isTcpConn()) {// tcp
							byte[] data = tcp_Manipulation.sortdata3((byte) 2, (byte) 8);
							tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 19, data);
						} else {// http
							
							alarmSettingModel.setSound(SET_SOUND,progressHandler,getActivity(),setKey,setValue,"fragment5_4_device_cubeone");
						}
	            	    rg_Siren_Group.setDefaultBarItem(2);
		            }

	            break;
	            default:  
	            break;    
				}
			}
		});
		
	}
	
	/**
	 * 定时器控制倒计时时间
	 * 
	 * @param time1
	 */
	private void takeTime(int time1) {
		// Counts from time1 down once a second: the task posts the current value as msg.what and
		// then decrements it, and the handler shows "N s" until a negative value cancels both
		// timers. Example: time1 3 shows 3, 2, 1 and 0, then stops on -1 about four seconds later.
		// Both callers start takePicTime right after this, so pic_timer exists by then.
		time = time1;

		// Created on the calling thread, which needs a Looper; the callers run inside UI handlers.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int num = msg.what;
				if (num >= 0) {
					tv_time.setText(num + " s");
					tv_time.postInvalidate();
				} else {
					timer.cancel();
					pic_timer.cancel();
				}
			};
		};
		TimerTask task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = time;
				handler.sendMessage(message);
				time--;
			}
		};
		timer = new Timer(true);
		timer.schedule(task, 0, 1000);
	}
	
	
	/**
	 * 定时器控制图片切换
	 * 
	 * @param time1
	 */
	private void takePicTime(int time1) {
		
		// Steps the frames every time1*1000/24 ms in integer math; 60 s gives 2500 ms. The frame
		// is the id of pic_00001 plus the count, which relies on the frame drawables having
		// consecutive ids. A time1 of 0 gives a period of 0, which Timer.schedule rejects, so
		// callers start this only for a non-zero control_time.
		pic_time=0;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
				int num = msg.what;
				if (iv_time != null){
				iv_time.setBackgroundResource(R.drawable.pic_00001+num);
			    iv_time.postInvalidate();
				}
				// pic_time is read on the UI thread after the timer thread has incremented it;
				// from 25 on the timer is cancelled.
				if(pic_time>=25){pic_timer.cancel();}
			    }catch (Exception e) {
				Log.e(TAG,"takePicTime err = " + e.toString());
			    }
		};
		};
		TimerTask tasks = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = pic_time;
				handler.sendMessage(message);
				pic_time++;
			}
		};
		pic_timer = new Timer(true);
		pic_timer.schedule(tasks, 0, time1*1000/24);
	}
	/**刷新时间 还有警笛的按钮显示*/
	private void refreshBtn(){
		// Repaints from whatever keys delayTime and soundInfo hold, in map iteration order; a key
		// missing from a map leaves its views unchanged.
		int s;
		if (delayTime!=null) {
			Iterator<Map.Entry<Integer, Integer>> it = delayTime.entrySet().iterator();
			while (it.hasNext()) {
					Map.Entry enter = (Map.Entry) it.next();
					if ((Integer) enter.getKey() == Alarm_Time) {// trigger Alarm Time
						Log.i("fragment5_4_device_cubeonerefreshBtn", " type==2 trigger Alarm Time"+ String.valueOf((Integer) enter.getValue()));
						s = 2;
						switch ((Integer) enter.getValue()) {
						case 0: break;
						case 10: s = 0; break;
						case 30: s = 1; break;
						case 60: s = 2; break;
						case 180: s = 3; break;
						case 300: s = 3; break;
						default:  s = 1;  break;
						}
						Log.i(TAG, " trigger Alarm btn="+ s);
					}
					if ((Integer) enter.getKey() == SetAlarm_Time) {//set Alarm Time
						Log.i("fragment5_4_device_cubeonerefreshBtn", "type==1 set Alarm Time="+ String.valueOf((Integer) enter.getValue())); 
						s = 1;
						switch ((Integer) enter.getValue()) {
						case 0: break;
						case 10: s = 0; break;
						case 30: s = 0; break;
						case 60: s = 1; break;
						case 180: s = 2; break;
						case 300: s = 3; break;
						default: s = 2; break;
						}
						Log.i("fragment5_4_device_cubeonerefreshBtn", "type==1 set Alarm btn="+ s);
					}

				}
		}
		
		
		if (soundInfo!=null) {
			Iterator<Map.Entry<Integer, Integer>> it = soundInfo.entrySet().iterator();
			while (it.hasNext()) {
						
				Map.Entry enter = (Map.Entry) it.next();
				// Siren tone to highlighted button: 0 highlights bt1, 4 bt2, 6 bt3, 8 bt4, and any
				// other value bt3.
				if ((Integer) enter.getKey() == Alarm_Time) {// Alarm 警铃
						Log.i("fragment5_4_device_cubeonerefreshBtn", " type==2 Alarm sound="+ String.valueOf((Integer) enter.getValue())); 
						switch ((Integer) enter.getValue()) {
						case 0: s = 3; break;
						case 4: s = 0; break;
						case 6: s = 1; break;
						case 8: s = 2; break;
						default: s = 1; break;
						}
						Log.i("fragment5_4_device_cubeonerefreshBtn", "type==2 Alarm sound btn=" + s);
						refreashSoundButton(s);
						layout4.postInvalidate();
				}
				if ((Integer) enter.getKey() == Beep_Sound) {//闹铃
						Log.i("fragment5_4_device_cubeonerefreshBtn", "type==4 Alarm sound " + String.valueOf((Integer) enter.getValue())); 
						s = 1;
						switch ((Integer) enter.getValue()) {
						// Tone 0 turns the countdown switch off; other values do not turn it back
						// on here, unlike setSoundBtn. The label follows the switch state.
						case 0: bt_Count.setSwitchState(false);  break;
						case 4: s = 0; break;
						case 6: s = 1; break;
						case 8: s = 2; break;
						default: s = 1;   break;
						}
						if (bt_Count.getSwitchState()){tv_countdown.setText(R.string.responsesettings_tv_countdown);
						}else{tv_countdown.setText(R.string.responsesettings_count_tv_dialogshow);}
						bt_Count.postInvalidate();
						tv_countdown.postInvalidate();
						Log.i("fragment5_4_device_cubeonerefreshBtn", "type==4 Alarm sound btn=" + s);
				}
				
				// Door tone 0 leaves the switch off, and 3, 4 or 6 leave it on; case 3 falls
				// through into case 4. The door label is set only while the switch is on.
				if ((Integer) enter.getKey() == Door_Sound) {//门磁
						Log.i("fragment5_4_device_cubeonerefreshBtn", "type==3 Alarm sound ="+ String.valueOf((Integer) enter.getKey()));
						switch ((Integer) enter.getValue()) {
						case 0: s=0;bt_Door.setSwitchState(false); break;
						case 3: bt_Door.setSwitchState(true);//暂时搞成一样的
						case 4: s=0;bt_Door.setSwitchState(true);  break;
						case 6: s=1;bt_Door.setSwitchState(true); break;
						case 8: bt_Door.setSwitchState(true);
						default: s = 0;  bt_Door.setSwitchState(false); break;
						}
						if (bt_Door.getSwitchState()){tv_door.setText(R.string.responsesettings_tv_door);}
						tv_door.postInvalidate();
						bt_Door.postInvalidate();
						Log.i("fragment5_4_device_cubeonerefreshBtn", "type==3 Alarm sound btn=" + s);
				}
			}
			
		}
		
	}
	/**
	 * 警笛和闹铃换色功能
	 * 
	 * @param type
	 * @param value
	 */
	private void setSoundBtn(int type,int value){
		 // Repaints one key after a reply, with type taken from setKey. Unlike refreshBtn, an
		 // unknown siren tone highlights bt2 (index 0) rather than bt3, and any non-zero countdown
		 // tone turns bt_Count on. Example: setSoundBtn(4, 6) turns the countdown on and sets its
		 // countdown label.
		 int s;
		if (type==2) {// Alarm 警铃
			Log.i("fragment5_4_device_cubeonesetSoundBtn", " type==2 Alarm sound="+ value);
			switch (value) {
			case 0: s = 3; break;
			case 4: s = 0; break;
			case 6: s = 1; break;
			case 8: s = 2; break;
			default: s = 0; break;
			}
			Log.i("fragment5_4_device_cubeonesetSoundBtn", "type==2 Alarm sound btn=" + s);
			refreashSoundButton(s);
			layout4.postInvalidate();
		}
		if (type==4) {//闹铃
			Log.i("fragment5_4_device_cubeonesetSoundBtn", "type==4 Alarm sound " + value);
			s = 1;
			switch (value) {
			case 0: bt_Count.setSwitchState(false);  break;
			case 4: bt_Count.setSwitchState(true); s = 0; break;
			case 6: s = 1;
					bt_Count.setSwitchState(true);
					break;
			case 8: s = 2;bt_Count.setSwitchState(true); break;
			default: s = 1;    bt_Count.setSwitchState(true);  break;
			}
			if (bt_Count.getSwitchState()){tv_countdown.setText(R.string.responsesettings_tv_countdown);
			}else{tv_countdown.setText(R.string.responsesettings_count_tv_dialogshow);}
			bt_Count.postInvalidate();
			tv_countdown.postInvalidate();
			Log.i("fragment5_4_device_cubeonesetSoundBtn", "type==4 Alarm sound btn=" + s);
		
		}
		if (type==3) {//门磁
			Log.i("fragment5_4_device_cubeonesetSoundBtn", "type==3 Alarm sound ="+ value);
			switch (value) {
			case 0: s=0;bt_Door.setSwitchState(false); break;
			case 3: bt_Door.setSwitchState(true);//暂时搞成一样的
			case 4: s=0;bt_Door.setSwitchState(true);  break;
			case 6: s=1;bt_Door.setSwitchState(true); break;
			case 8: bt_Door.setSwitchState(true);
			default: s = 0;  bt_Door.setSwitchState(false); break;
			}
			bt_Door.postInvalidate();
			Log.i("fragment5_4_device_cubeonesetSoundBtn", "type==3 Alarm sound btn=" + s);
		}
		
	}
	
	/**禁用tab*/
	private void unavailableTab() {
		// Asks the host to lock its tabs during a write. A host that is not an Act_HomePage throws
		// ClassCastException, which is logged and ignored.
		try {
			 ((Act_HomePage) getActivity()).unavailableTab();		
		} catch (Exception e) {
			Log.d(TAG, "unavailableTab ex=" + e.toString());
		}
		
	}
	
	/**
	 * 初始化日志数据
	 */
	private void initData() {
		// The whole cache is loaded at once, with the row count as the limit, so the list first
		// shows every stored row.
		int count = dbc.getIPUDairyCount(C.getCurrentIPU(TAG).getIpuID());
		datalist = dbc.selectIPUDairy(C.getCurrentIPU(TAG).getIpuID(), 0,count);
		// A null result becomes an empty list, so the adapter and the offset datalist.size() still
		// work.
		if(datalist == null)datalist = new ArrayList<IPUDairy>();
		adapter = new Adapter_Device_CubeoneLog(getActivity(), sortList((ArrayList<IPUDairy>) datalist));
		dlv_fragment5_1_device_cubeone_loglist.setAdapter(adapter);
		dlv_fragment5_1_device_cubeone_loglist.setPullLoadEnable(true);
		dlv_fragment5_1_device_cubeone_loglist.setDragListViewListener(this);
		dlv_fragment5_1_device_cubeone_loglist.hideFooter();
		dlv_fragment5_1_device_cubeone_loglist.hideHead();
		SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.iSA, TAG);
		// Shows progress and fetches device info and then logs. For any jurisdiction other than
		// "1", the preference chain starts alongside, and both share one PDialogUtil, so whichever
		// reply cancels progress first hides it for both.
		getIpuData(true);
		// Must be set before the siren listeners run, since they call tcp_Manipulation directly
		// when TCP is connected.
		tcp_Manipulation = Tcp_Manipulation.getInstance();
		if ( !C.getCurrentUser(TAG).getJurisdiction().equals("1") ) 
		alarmSettingModel.getNeverShowAgin("fragment5_4_device_cubeone", progressHandler,GET_NEVER_SHOW);		
		
	}
    
	public void getIpuData(boolean goongetlog){
		isgetlog = goongetlog;
		// The shared cloudProtocol is created on first need from the user's phone, password and
		// country code; getLogInfo, getUDPstatus and setCameraInfo do the same.
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C
					.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG)
					.getCountryCode());
		}

	    // Progress sits on the log pane whichever tab is open.
	    showProgress(rl_fragment5_1_device_cubeone_log);
		Map<String, String> parameter = C.cloudProtocol.getIpuInfo(
				getActivity(),TAG,C.getCurrentIPU(TAG).getIpuID());
		device_manager_model.getIpuInfo(GETIPUINFO,
				handler, parameter,TAG);
	}
	/**
	 * All progress goes through one PDialogUtil instance; GETIPULOG uses its isShowing to tell a
	 * load the user started from a background page.
	 */
	private void showProgress(RelativeLayout layout){
		dialogUtil.showProgressbar(getActivity(), layout, null);
	}
	
	private void cancelProgress(){
		dialogUtil.cancelProgress();
	}
	/**
     * 从云端按页获取日志，第一页取30条，其余每页10条
     */
	private void getLogInfo(){
		
		// The query runs from epoch second 0 to one day after now, in seconds:
		// ONE_DAY_IN_MIL_SECOND is added in milliseconds and the sum divided by 1000.
		Long end = (System.currentTimeMillis() + CommonUtilities.ONE_DAY_IN_MIL_SECOND)/1000;
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C
					.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG)
					.getCountryCode());
		}
		if(pageNum == 1 ){
			oneCount = 30;
		}else{
			oneCount = 10;
		}
		Map<String, String> parameter = C.cloudProtocol.getIpuAllLog(
				C.getCurrentIPU(TAG).getIpuID(), 0, end, pageNum,oneCount, 1);
		cubeOne_model.getIpuLog(GETIPULOG, handler,
				parameter,TAG);		
		
	}
	
	public void getMoreLogInfo() {
		// Reads up to 10 more cached rows, using the list size as offset. If any come
		// back, the cloud is asked for the next page only while the cached count is below total.
		// If none do, the next page is fetched with the progress shown.
		List<IPUDairy> list = dbc.selectIPUDairy(C.getCurrentIPU(TAG).getIpuID(), datalist.size(),10);
		
		int count = dbc.getIPUDairyCount(C.getCurrentIPU(TAG).getIpuID());
		Log.i("fragment5_4_device_cubeonegetMoreLogInfo", "count = "+count+"    total= "+total);
		if (list != null && list.size() > 0) {
			for(int i=0; i<list.size(); i++){
				datalist.add(list.get(i));
			}
			adapter.upDateList(sortList((ArrayList<IPUDairy>) datalist));
			adapter.notifyDataSetChanged();
			Log.d(TAG, "list is not null");
			if(count < total){
				pageNum++;
				getLogInfo();
			}
			
		} else {
			Log.d(TAG, "list is null");
			// With nothing more cached, progress is shown so that the GETIPULOG reply takes its
			// isShowing branch and appends rows from the cache after storing them.
			showProgress(rl_fragment5_1_device_cubeone_log);
			pageNum++;
			getLogInfo();	
		}
		
	}
	
	/**
	 * 按天分类后的数据
	 * @param dataList
	 * @return
	 */
	private ArrayList<HashMap<Integer, Object>> sortList(
			ArrayList<IPUDairy> dataList) {
		// Builds the adapter rows: a {0: day key} header before each run of rows from one day, and
		// a {1: row} entry for each row. getDate() holds seconds, which appending "000" turns into
		// milliseconds. The first loop collects the distinct day keys in first-seen order, and an
		// empty list returns an empty result.
		boolean isHaveDate = false; // 记录log列表中是否存在此天的数据
		ArrayList<HashMap<Integer, Object>> arrayList = new ArrayList<HashMap<Integer, Object>>();
		ArrayList<String> dateForList = new ArrayList<String>(); // 所有时间的天
		for (int i = 0; i < dataList.size(); i++) {
			IPUDairy ipuDaity = dataList.get(i);
			if (i != 0) {
				String[] day = CommonMethod.getday(new Date(Long
						.parseLong(ipuDaity.getDate() + "000")));
				String mapKey = day[0] + "-" + day[1] + "-" + day[2];

				for (String s : dateForList) {
					if (mapKey.equalsIgnoreCase(s)) {
						isHaveDate = true;
					}
				}
				if (!isHaveDate) {
					dateForList.add(mapKey);
				} else {
					isHaveDate = false;
				}
			} else {
				String[] day = CommonMethod.getday(new Date(Long
						.parseLong(ipuDaity.getDate() + "000")));
				String mapKey = day[0] + "-" + day[1] + "-" + day[2];
				dateForList.add(mapKey);
			}
		}
		// p indexes dateForList. Each change of day moves it to the next key, so rows must come
		// grouped by day. Example: days D1, D1, D2 give [{0:D1}, {1:r0}, {1:r1}, {0:D2}, {1:r2}].
		int p = 0;
		for (int i = 0; i < dataList.size(); i++) {
			IPUDairy ipuDaity = dataList.get(i);
			if (i == 0) { // 第一条数据直接添加
				HashMap<Integer, Object> hashmap = new HashMap<Integer, Object>();
				hashmap.put(0, dateForList.get(p));
				arrayList.add(hashmap);
				HashMap<Integer, Object> hashmap2 = new HashMap<Integer, Object>();
				hashmap2.put(1, ipuDaity);
				arrayList.add(hashmap2);
			} else {
				String[] day = CommonMethod.getday(new Date(Long
						.parseLong(ipuDaity.getDate() + "000")));
				String mapKey = day[0] + "-" + day[1] + "-" + day[2];
				if (!mapKey.equalsIgnoreCase(dateForList.get(p))) {// 添加时间
					HashMap<Integer, Object> hashmap = new HashMap<Integer, Object>();
					hashmap.put(0, dateForList.get(p + 1));
					arrayList.add(hashmap);
					p++;
				}
				HashMap<Integer, Object> hashmap2 = new HashMap<Integer, Object>();
				hashmap2.put(1, ipuDaity);
				arrayList.add(hashmap2);
			}
		}
		return arrayList;
	}	 


	/**
	 * Every log-upload result calls this; it removes the Temp folder under C.rootPath and the
	 * C.fir_log path when they exist.
	 */
	public void deletFile() {
		String newPath = C.rootPath + "/Temp";
		File newFile = new File(newPath);
		if (newFile.exists()) {
			C.deleteFiles(newPath);
		}

		newFile = new File(C.fir_log);
		if (newFile.exists()) {
			C.deleteFiles(C.fir_log);
		}
	}
	
	/**
	 * Polls through cubeOne_model; the reply comes back as UDPSTATUS on handler, which calls this
	 * again while the state is 1.
	 */
	public void getUDPstatus(String GUID){
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C
					.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG)
					.getCountryCode());
		}
		cubeOne_model.getGUIDStatus(UDPSTATUS, handler, GUID,TAG);
	}
	/**
	 * 显示远程操作失败弹框
	 */
	private void showErrorDialog() {
		// Any failure while building or showing the dialog is caught and printed.
		try {
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setMessage(getResources().getString(R.string.remoteFail))
					.setNegativeButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// ---------------------------------拍照--------------------------------------

	/**
	 * 初始化pop界面
	 */
	private void showPopupWindow() {
		// 一个自定义的布局，作为显示的内容
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.setting_custom_menu, null);
			// Full-screen popup whose black background has alpha 80 of 255. Its three buttons
			// share btn_onclick, and pop is kept so goBack and clickBack close it first.
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			view.setBackgroundColor(Color.BLACK);
			view.getBackground().setAlpha(80);
			pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			pop.setAnimationStyle(R.style.pop_anim_style);
			pop.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.pop_menu_bg));

			btn_dia_cancel = (Button) view.findViewById(R.id.userinfo_dia_cancel);
			btn_dia_cancel.setOnClickListener(btn_onclick);
			btn_dia_choose = (Button) view.findViewById(R.id.userinfo_dia_choose);
			btn_dia_choose.setOnClickListener(btn_onclick);
			btn_dia_photo = (Button) view.findViewById(R.id.userinfo_dia_photo);
			btn_dia_photo.setOnClickListener(btn_onclick);

			// 需要指定Activity的window句柄
			pop.showAtLocation((View) fragment5_4_device_cubeone.findViewById(R.id.civ_fragment5_1_device_cubeone_settings), Gravity.BOTTOM, 0,
					0);
		
	}

	/**
	 * 隐藏输入keybord
	 */
	private void dismiss_Keybord() {

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_fragment5_1_device_cubeone_settings_switch_name.getWindowToken(), 0);
	}
	
	
	/**
	 * Handles the popup buttons: camera and gallery start an activity for result through
	 * TakePictureUtil, and every button closes the popup.
	 */
	class btnOnclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Log.i(TAG, "btnOnclick view.getId()==" + v.getId());
			switch (v.getId()) {
			case R.id.userinfo_dia_cancel:
				dismissPopupWindow();

				break;
			// 拍照
			case R.id.userinfo_dia_photo:

				TakePictureUtil.doTakePhoto(Fragment5_4_device_cubeone.this);
			
				dismissPopupWindow();

				break;
			// 选择
			case R.id.userinfo_dia_choose:
				Log.e(TAG, "android.os.Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT);
				TakePictureUtil.doPickPhotoFromGallery(Fragment5_4_device_cubeone.this);
				dismissPopupWindow();

				break;

			default:
				dismissPopupWindow();
				break;
			}
		}
	}
	 

	/**
	 * 选择或拍照后返回方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored. 169 passes a Uri to doCropPhotoUri and 168 a
		// file path to doCropPhoto, both asking for 114 by 114; 170 returns the cropped file.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			case 169:
				Uri photo_path = TakePictureUtil.getNoCropPhotoUri(getActivity(), data);
				TakePictureUtil.doCropPhotoUri(Fragment5_4_device_cubeone.this, photo_path, 114, 114);
				break;

			case 168:
				String camera_path = TakePictureUtil.getNoCropPath(getActivity(), data, true);
				TakePictureUtil.doCropPhoto(Fragment5_4_device_cubeone.this, camera_path, 114, 114);// 保存文件路径地址再调用裁剪
				break;

			// The crop is loaded scaled with getSmallBitmap and shown. Its path, logoPath plus the
			// id plus ".png", is recorded as this IPU's logo and the bitmap is saved there. The
			// name and the new image are then pushed at once, and image_change stays true for the
			// back action.
			case 170:// 裁剪后的照片
				Bitmap bitmap = ImageProcess.getSmallBitmap(
						TakePictureUtil.getCropPath(), 320, 160);
				if (civ_fragment5_1_device_cubeone_settings != null) {
					civ_fragment5_1_device_cubeone_settings.setImageBitmap(bitmap);
				}
				Logo logo = new Logo();
				logo.setHostKey(C.getCurrentIPU(TAG).getIpuID());
				logo.setLocalPath(C.logoPath + C.getCurrentIPU(TAG).getIpuID() +
						 ".png");
				dbc = new DatabaseController(getActivity());
				dbc.insertLogoInfo(logo);

				// 存储压缩后的照片
				ImageProcess.SaveImageToPath(C.logoPath,
						C.getCurrentIPU(TAG).getIpuID(), bitmap);
			    logo = dbc.selectLogoByHostKey(C.getCurrentIPU(TAG).getIpuID());
				if (logo != null) {
	                Log.e(TAG+"onActivityResult", "take photo url=" + logo.getLocalPath());
				}
				image_change = true;
				setCameraInfo(et_fragment5_1_device_cubeone_settings_switch_name.getText().toString(), C.getCurrentIPU(TAG).getIpuID(),
						ImageProcess.PicPathToBase64(bitmap));

				break;

			default:
				break;
			}
		}
	}

	/**
	 * 关闭pop窗口
	 */
	private void dismissPopupWindow() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		} else {
			return;
		}

	}

	/**
	 * 设置名字和logo信息
	 * 
	 * @param remoteNickName
	 * @param remoteMac
	 * @param image64Base
	 */
	private void setCameraInfo(String remoteNickName, String remoteMac,
			String image64Base) {
		// Nothing is sent without an IPU id.
		if (C.getCurrentIPU(TAG) == null
				|| C.getCurrentIPU(TAG).getIpuID() == null
				|| C.getCurrentIPU(TAG).getIpuID().equals("")) {
			return;
		}
		
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C
					.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG)
					.getCountryCode());
		}
		
		JSONArray ja=new JSONArray();
		
		// Every non-blank phone number is sent. The user's country code is prefixed unless the
		// number already starts with some code from C.countryList.
		for(int i=0;i<C.getCurrentIPU(TAG).getPhone().length;i++){
			if(C.getCurrentIPU(TAG).getPhone()[i].trim().equals("")){
				continue;
			}
			boolean havecode=false;
			for(int j=0;j<C.countryList.size();j++){
				if(C.getCurrentIPU(TAG).getPhone()[i].startsWith(C.countryList.get(j).getCountryTelNum())){
					havecode=true;
					break;					
				}
			}

			// Example: with user code "44", a stored phone "555" of which no listed code is a
			// prefix becomes "44555"; blank entries were skipped above.
			ja.put((havecode?"":
				C.getCurrentUser(TAG).getCountryCode())
				+C.getCurrentIPU(TAG).getPhone()[i]);
		}
		
		// The name sent is read from the text field, while remoteNickName is what is stored
		// locally below; every caller passes that same field text. The reply comes to handler as
		// UPDATEIPU.
		Map<String, String> parameter = C.cloudProtocol.updateIpuInfo(
				C.getCurrentIPU(TAG).getIpuID(), et_fragment5_1_device_cubeone_settings_switch_name.getText().toString(), 
				C.getCurrentIPU(TAG).getTimezone(), C.getCurrentIPU(TAG).getWorkbegin(),
				C.getCurrentIPU(TAG).getWorkend(), C.getCurrentIPU(TAG).getFirmwareVersion(),
				ja, 
				C.getCurrentIPU(TAG).getAddress(),
				image64Base, C.getTS()
				+ "");
		cubeOne_model.updateIpuInfo(UPDATEIPU, 
				handler, parameter,TAG);

		// The local name changes before any reply, on the current IPU and on the first entry in
		// the user's list with the same id.
		C.getCurrentIPU(TAG).setIpuname(TAG,remoteNickName);
		for (IPU ipu : C.getCurrentUser(TAG).getIpuList()) {
			if (C.getCurrentIPU(TAG).getIpuID().equals(ipu.getIpuID())) {
				ipu.setIpuname(TAG, remoteNickName);
				break;
			}
		}

	}

	/** 下拉刷新 */
	@Override
	public void onRefresh() {

		// Resets the spinners and shows progress so the reply takes the isShowing branch; pageNum
		// 1 makes that reply replace the cache.
		dlv_fragment5_1_device_cubeone_loglist.hideFooter();
		dlv_fragment5_1_device_cubeone_loglist.hideHead();
		dlv_fragment5_1_device_cubeone_loglist.stopLoadMore();
		dlv_fragment5_1_device_cubeone_loglist.stopRefresh();
		showProgress(rl_fragment5_1_device_cubeone_log);
		pageNum = 1;
		getLogInfo();
	}
	
	/**
	 * Resets the list state, then reads the next cached rows and fetches from the cloud when
	 * needed.
	 */
	@Override
	public void onLoadMore() {
		dlv_fragment5_1_device_cubeone_loglist.hideFooter();
		dlv_fragment5_1_device_cubeone_loglist.hideHead();
		dlv_fragment5_1_device_cubeone_loglist.stopLoadMore();
		dlv_fragment5_1_device_cubeone_loglist.stopRefresh();
		getMoreLogInfo();
	}
	
	

	/**
	 * Same as goBack, except that progress is cancelled only when showing.
	 */
	public void clickBack() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		} else {
			if (dialogUtil.isShowing())cancelProgress();
			if (image_change) {
				String image64Base = "";
				Logo logo = dbc.selectLogoByHostKey(C.getCurrentIPU(TAG).getIpuID());
				if (logo != null && !logo.getLocalPath().equals("")) {
					Bitmap tempPhoto = ImageProcess.getImage(logo.getLocalPath());
					if (tempPhoto != null) {
						image64Base = ImageProcess.PicPathToBase64(tempPhoto);
				    }
				}
				setCameraInfo(et_fragment5_1_device_cubeone_settings_switch_name.getText().toString(), C.getCurrentIPU(TAG).getIpuID(), image64Base);
			}
			isFromRecover = false;
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment_5_0_device_main");
		}
	}
	
	/**
	 * Cancels the timers first. Request codes 14 and 144, then all requests, are cancelled and dbc
	 * is set to null, all inside a try so super.onDestroyView always runs.
	 */
	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		if (pic_timer != null)pic_timer.cancel();
		if (timer != null)timer.cancel();
		try {
			HttpModel.getHttpModelInstance().cancelRequest(14);
			HttpModel.getHttpModelInstance().cancelRequest(144);
			handler.removeCallbacksAndMessages(callback);
			dbc = null;
			HttpModel.getHttpModelInstance().cancelAllRequest();
		} catch (Exception e) {
			Log.e(TAG, "onDestroyView err="+e.toString());
		}
		super.onDestroyView();
	}
	
	/**
	 * dialogType records which dialog was answered: 11 is the remove dialog, acted on in
	 * yesOnclick, and 8 the send-log dialog, acted on in noOnclick; the other types do nothing.
	 */
	private class DialogClickListener implements DialogActivity.BtnOnclick{
		private int dialogType;
		public DialogClickListener(int type){
			dialogType = type;
		}
		public void setDialogType(int dialogType) {
			this.dialogType = dialogType;
		}
		@Override
		public void yesOnclick() {
			Log.d(TAG, "yesOnclick ,type="+dialogType);
			if (dialogType == 11) {
				showProgress(rl_fragment5_1_device_cubeone);
				// Passes 5138, the value of CLEA_R_HTTP, so the reset result arrives in that case
				// of callback; push messages are deleted before that reply.
				model.resetDevice(getActivity(), handler, 5138, C.getCurrentIPU(TAG).getIpuID(), "0");
				dbc.deletePushMessage(C.getCurrentUser(TAG).getTels());
			}
		}

		@Override
		public void noOnclick() {
			Log.d(TAG, "noOnclick ,type="+dialogType);
			if (dialogType == 8){
				showProgress(rl_fragment5_1_device_cubeone);
				// Constructed with popHandler, whose cases 100 to 105 handle the upload results.
				new Model5_10_Device_Manager(getActivity(), popHandler, "iPU");	
			}
		}
	}
	private void showDeleteFailed(){
		if(deleteFailedDialog == null){	
			DialogClickListener listener = new DialogClickListener(5);
			deleteFailedDialog = da.init(getActivity(), "", getString(R.string.scan_unable_delete_device), "", getString(R.string.OK), listener, true);
		}else{
			if (!deleteFailedDialog.isShowing()) {
				deleteFailedDialog.show();
			}
		}
	}
	private void showNotSameWifi(){
		if(notSameWifiDialog == null){	
			DialogClickListener listener = new DialogClickListener(6);
			notSameWifiDialog = da.init(getActivity(), "", getString(R.string.device_cubeone_not_same_wifi), "", getString(R.string.OK), listener, true);
		}else{
			if (!notSameWifiDialog.isShowing()) {
				notSameWifiDialog.show();
			}
		}
	}
	private void showSettingFailed(){
		if(settingFailedDialog == null){	
			DialogClickListener listener = new DialogClickListener(7);
			settingFailedDialog = da.init(getActivity(), "", getString(R.string.scan_unable_setting_device), "", getString(R.string.OK), listener, true);
		}else{
			if (!settingFailedDialog.isShowing()) {
				settingFailedDialog.show();
			}
		}
	}
	private void showSendLog(){
		if(setSendLog == null){	
			DialogClickListener listener = new DialogClickListener(8);
			setSendLog = da.init(getActivity(), "", getString(R.string.firmware_send_log), getString(R.string.Cancel), getString(R.string.OK), listener, true);
		}else{
			if (!setSendLog.isShowing()) {
				setSendLog.show();
			}
		}
	}
	private void showSendLogFailed(){
		if(setSendLogFiled == null){	
			DialogClickListener listener = new DialogClickListener(9);
			setSendLogFiled = da.init(getActivity(), "", getString(R.string.firmware_send_log_failed), "", getString(R.string.OK), listener, true);
		}else{
			if (!setSendLogFiled.isShowing()) {
				setSendLogFiled.show();
			}
		}
	}
	private void showSendLogSeccessed(){
		if(setSendLogSeccuss == null){	
			DialogClickListener listener = new DialogClickListener(10);
			setSendLogSeccuss = da.init(getActivity(), "", getString(R.string.firmware_send_log_success), "", getString(R.string.OK), listener, true);
		}else{
			if (!setSendLogSeccuss.isShowing()) {
				setSendLogSeccuss.show();
			}
		}
	}
	private void showDeleted(){
		if(deleteDialog == null){	
			DialogClickListener listener = new DialogClickListener(11);
			deleteDialog = da.init(getActivity(), "", getString(R.string.remove_cubeone), getString(R.string.contact_sensor_bt_delete), getString(R.string.Cancel), listener, true);
		}else{
			if (!deleteDialog.isShowing()) {
				deleteDialog.show();
			}
		}
	}
	
	/**
	 * Index to button: 3 is bt1, 0 bt2, 1 bt3, 2 bt4. All four turn black first, so any other
	 * index leaves none highlighted.
	 */
	private void refreashSoundButton(int i) {
		bt1.setTextColor(Color.BLACK);
		bt2.setTextColor(Color.BLACK);
		bt3.setTextColor(Color.BLACK);
		bt4.setTextColor(Color.BLACK);
		switch (i) {
		case 3: 
			bt1.setTextColor(getResources().getColor(R.color.back_green));
			break;

		case 0: 
			bt2.setTextColor(getResources().getColor(R.color.back_green));
			break;

		case 1: 
			bt3.setTextColor(getResources().getColor(R.color.back_green));
			break;

		case 2: 
			bt4.setTextColor(getResources().getColor(R.color.back_green));
			break;

		default:
			break;
		}
	}
}
