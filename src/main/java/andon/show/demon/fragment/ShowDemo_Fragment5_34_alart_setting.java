/*
 * Builds an alarm-settings screen of five slip switches and three segment bars whose positions
 * mirror two maps: delayTime holds second values and soundInfo holds level values, both keyed by
 * the int constants declared below. Loading runs as a chain through progressHandler: a 100 or 102
 * message on tcp_Handler asks the model for the never-show flag, that reply requests the delay
 * times, that reply requests the sound levels, and the last reply redraws every control. User
 * edits record a pending change in setType, setKey and setValue. A reply carrying a GUID is polled
 * through getGUIDStatus until it reaches a final status; on success the map takes the new value,
 * and on failure the control is redrawn from the map. A successful time edit can open a countdown
 * dialog driven by two daemon Timers, and every handler checks isShowing so nothing touches views
 * after onDestroyView.
 */
package andon.show.demon.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.setting.Act5_34_Alarm_Setting_Model;
import andon.isa.setting.SegmentBarSet;
import andon.isa.util.FragmentFactory;
import andon.isa.util.MySlipSwitch;
import andon.isa.util.PDialogUtil;
import andon.show.demon.model.ShowDemonFragmentFactory;
import andon.viewcontrol.Tcp_Manipulation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ShowDemo_Fragment5_34_alart_setting extends Fragment {
	private static String TAG = "Fragment5_34_alart_setting";

	/**
	 * Model that issues the load and save requests; each call is given progressHandler and a
	 * what-code, so its reply comes back as a message on that handler.
	 */
	public Act5_34_Alarm_Setting_Model alarmSettingModel = new Act5_34_Alarm_Setting_Model();

	private Onclick onclick = new Onclick();
	
	private View fragment5_34_alart_setting;

	private RelativeLayout layout;

	private TextView tv_back;

	private Button btn_back;

	private LinearLayout layout2;

	private LinearLayout layout3;

	private LinearLayout layout4;

	private MySlipSwitch bt_Count;

	private MySlipSwitch bt_Arming;

	private MySlipSwitch bt_Disarming;

	private MySlipSwitch bt_Siren;

	private MySlipSwitch bt_Door;

	private SegmentBarSet rg_Arming_Group;

	private SegmentBarSet rg_Didarming_Group;

	private SegmentBarSet rg_Siren_Group;

	/**
	 * Key for the siren level in soundInfo. It has the same value as Alarm_Time, so key 2 names
	 * the trigger delay in delayTime and the siren level in soundInfo, and a check against either
	 * constant matches both.
	 */
	public static final int Alarm_Sound = 2;

	/**
	 * Used both as the delayTime key for the arming delay and, through setType, as the marker that
	 * a pending edit is a sound change; the handlers then restore soundInfo values on failure.
	 */
	public static final int SetAlarm_Time = 1;

	/**
	 * Used as the delayTime key for the trigger delay and, through setType, as the marker that a
	 * pending edit is a time change; the handlers then restore delayTime values and may start the
	 * countdown on success.
	 */
	public static final int Alarm_Time = 2;
	
	public static final int Door_Sound = 3;
	
	public static final int Beep_Sound = 4;
	
	/**
	 * What-codes sent to the model and echoed back on progressHandler; each selects one branch of
	 * its switch.
	 */
	private static final int GET_NEVER_SHOW = 5340;
	
	private static final int GET_TIME = 5341;

	private static final int GET_SOUND = 5342;

	private static final int GET_UDP_STATUS = 5343;
	
	private static final int SET_SOUND = 5344;
	
	private static final int SET_DIALYTIME = 5345;
	
	private static final int SET_NEVER_SHOW = 5346;

	private PDialogUtil dialogUtil;

	private Tcp_Manipulation tcp_Manipulation;

	/**
	 * Drives the 25-frame scanning animation in the countdown dialog. It is cancelled by its own
	 * handler, by takeTime's handler, by the segment listeners and by onDestroyView.
	 */
	private Timer pic_timer;

	/**
	 * Frame counter incremented on the timer thread after each post. It is read on the main thread
	 * to decide when the animation stops.
	 */
	private int pic_time = 0;

	public ImageView iv_check;

	public Button bt_ok;

	public ImageView iv_time;

	public TextView tv_time;

	private AlertDialog alertdialog;

	public View v_inclubeView;

	/**
	 * One-second countdown timer created by takeTime. It is replaced, not reused, on each
	 * countdown because a cancelled Timer cannot schedule again.
	 */
	private Timer timer;

	/**
	 * Remaining seconds. It is decremented on the timer thread after each post, so the posted
	 * value runs times, times-1, ..., 0, -1.
	 */
	private int time = 0;

	/**
	 * Length in seconds of the countdown to show after the pending time edit succeeds. The switch
	 * and segment listeners reset it to 0, and setAringTime or setDisarmingTime set it only while
	 * dialogShow is true; 0 means no dialog.
	 */
	private int control_time = 0;

	/**
	 * Static defaults are shared by every instance and outlive the view. The listeners overwrite
	 * them, so a later load that falls back to defaults uses the last chosen values.
	 */
	private static int df_Alarm_Time = 60;// 触发时间

	private static int df_SetAlarm_Time = 180;// 布防时间

	private static int df_Beep_Sound = 60;

	private static int df_Door_Sound = 60;

	/**
	 * Siren level default. refreshBtn and setSoundBtn map the levels 4, 6 and 8 to segments 0, 1
	 * and 2, and treat 0 as switched off.
	 */
	private static int sd_Alarm_Time = 8;// 警报音量

	private static int sd_SetAlarm_Time = 3;

	private static int sd_Beep_Sound = 6;// beep音量

	private static int sd_Door_Sound = 0;// door音量

	/**
	 * Set false in onDestroyView and true in onCreateView. Every Handler here ignores messages
	 * while it is false, because replies and timer ticks can arrive after the views are gone.
	 */
	private boolean isShowing=true;

	/**
	 * Receives results tagged with fixed codes. 7 and 18 roll the pending control back to its
	 * stored value, 15 and 17 commit setValue into the matching map, and 100 and 102 start the
	 * load chain. 102 first compares the IPU firmware version against the first seven characters
	 * of C.myver[3], and leaves the screen when compareVersion returns 1.
	 */
	@SuppressLint("HandlerLeak")
	Handler tcp_Handler = new Handler() {
		public void handleMessage(Message msg) {
			Log.e(TAG + "tcp_Handler",
					"msg.what=" + msg.what + "isTimeOut="
							+ tcp_Manipulation.isTimeOut);
			if (isShowing) {
				switch (msg.what) {
				case 7:
					// The rollback uses setType to pick the map, so the control returns to the
					// last committed value rather than to what the user just chose.
					if (setType == SetAlarm_Time) {
						setSoundBtn(setKey, soundInfo.get(setKey));
					}
					if (setType == Alarm_Time) {
						setTimeBtn(setKey, delayTime.get(setKey));
					}
					cancelProgress();
					Toast.makeText(getActivity(),
							getResources().getString(R.string.networkerror),
							Toast.LENGTH_LONG).show();
					break;
				case 15:
					// Commits the time before deciding on the countdown. The dialog appears only
					// if a listener armed control_time and the user has not opted out through
					// dialogShow; otherwise any running timers are stopped.
					delayTime.put(setKey, setValue);
					if (control_time != 0 && dialogShow) {
						takeTime(control_time);
						takePicTime(control_time);
						alertdialog.show();
					} else {
						if (timer != null) {
							timer.cancel();
						}
						if (pic_timer != null) {
							pic_timer.cancel();
						}
					}
					cancelProgress();
					Toast.makeText(
							getActivity(),
							getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
					break;
				case 17:
					soundInfo.put(setKey, setValue);
					setSoundBtn(setKey, soundInfo.get(setKey));
					cancelProgress();
					Toast.makeText(
							getActivity(),
							getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
					break;
				case 18:
					if (setType == SetAlarm_Time) {
						setSoundBtn(setKey, soundInfo.get(setKey));
					}
					if (setType == Alarm_Time) {
						setTimeBtn(setKey, delayTime.get(setKey));
					}
					cancelProgress();
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.alarm_setting_fail),
							Toast.LENGTH_LONG).show();
					break;
				case 100:
					// 加载是否不再显示的dialog
					alarmSettingModel.getNeverShowAgin(TAG,progressHandler,GET_NEVER_SHOW);
					break;
				case 102:
					// 查看版本号
					int updateType = CommonMethod.compareVersion(
							C.getCurrentIPU(TAG).getFirmwareVersion(),
							C.myver[3].substring(0, 7));
					Log.d(TAG + ":tcp_Handler:", "updateType=" + updateType);
					if (updateType == 1) {
						cancelProgress();
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.AlarmSetting_WAN),
								Toast.LENGTH_LONG).show();
						toBack();
					} else {
						if (!dialogUtil.isShowing()) {
							showProgress();
						}
						// 加载是否不再显示的dialog
						alarmSettingModel.getNeverShowAgin(TAG,progressHandler,GET_NEVER_SHOW);
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}

	};

	public boolean check = false;

	public boolean dialogShow = true;

	private Map<Integer, Integer> delayTime = new HashMap<Integer, Integer>();

	private Map<Integer, Integer> soundInfo = new HashMap<Integer, Integer>();

	public int setKey = -1;

	public int setValue = -1;
	
	public int setType= -1;
	
	public int getTime_return = -1;

	public String GUID="";
	
	/**
	 * Drives both the load chain and the save confirmation. In each reply, arg1 of 1 means data in
	 * obj, arg1 of 4 goes to the duplicate-login error, and other outcomes branch on arg2 codes
	 * such as 209, 816 and 817.
	 */
	@SuppressLint("HandlerLeak")
	public Handler progressHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (isShowing) {
				switch (msg.what) {
				case 0:
					showProgress();
					break;
				case 7:
					cancelProgress();
					Toast.makeText(
							getActivity(),
							getResources().getString(R.string.networkerror),
							Toast.LENGTH_LONG).show();
					break;
				case 12:
					try {
						// The try block keeps a failure inside onDupLogin from stopping
						// cancelProgress on the next line.
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					cancelProgress();
					break;
				case 14:
					cancelProgress();
					Toast.makeText(
							getActivity(),
							getResources().getString(R.string.AlarmSetting_WAN),
							Toast.LENGTH_LONG).show();
					
					toBack();
					break;
				case 702:
					cancelProgress();
					Log.d(TAG, " show error dialog");
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
					break;
				case GET_NEVER_SHOW:
					if (msg.arg1 == 1) {
						String dialogShowString = (String) msg.obj;
						// Only the string "0" turns the countdown dialog off; any other returned
						// string leaves it on. In both cases the chain moves on to getDelayTime.
						dialogShow = dialogShowString.equals("0") ? false: true;
						alarmSettingModel.getDelayTime(TAG,progressHandler,GET_TIME);
					} else if(msg.arg1 == 4){
						cancelProgress();
						Log.d(TAG, "GET_NEVER_SHOW show error dialog");
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						dialogShow = true;
						Log.d(TAG, "GET_NEVER_SHOW show error dialog");
						alarmSettingModel.getDelayTime(TAG,progressHandler,GET_TIME);
					}
					break;
				case GET_TIME:
					// Saved so the later GET_SOUND branch for arg2 816 can tell whether the time
					// load also ended with 817.
					getTime_return = msg.arg2;
					// Seeds all four keys first so every branch below, including failures, leaves
					// delayTime complete before refreshBtn or setTimeBtn unbox its values.
					delayTime.put(ShowDemo_Fragment5_34_alart_setting.Alarm_Time,df_Alarm_Time);
					delayTime.put(ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time,df_SetAlarm_Time);
					delayTime.put(ShowDemo_Fragment5_34_alart_setting.Beep_Sound,df_Beep_Sound);
					delayTime.put(ShowDemo_Fragment5_34_alart_setting.Door_Sound,df_Door_Sound);
					if (msg.arg1 == 1) {
						Map<Integer, Integer> delayTime_1 = new HashMap<Integer, Integer>();
						delayTime_1 = (Map<Integer, Integer>) msg.obj;
						if(delayTime_1!=null && delayTime_1.size()>0){
							// A non-empty reply replaces the seeded map outright. Keys it lacks
							// are put back by the backfill after the branches, which writes into
							// the returned map itself.
							delayTime = delayTime_1;
							alarmSettingModel.getSound(TAG,progressHandler,GET_SOUND);
						}else{//返回的get time的值为空
							cancelProgress();
							Toast.makeText(getActivity(),
									getResources().getString(R.string.networkerror),
									Toast.LENGTH_LONG).show();
							alarmSettingModel.getSound(TAG,progressHandler,GET_SOUND);
						}
					} else if (msg.arg1 == 4) {
						cancelProgress();
						Log.d(TAG, "GET_TIME show error dialog");
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else if (msg.arg2 == 817) {
						delayTime.put(
								ShowDemo_Fragment5_34_alart_setting.Alarm_Time,
								df_Alarm_Time);
						delayTime.put(
								ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time,
								df_SetAlarm_Time);
						refreshBtn();
						alarmSettingModel.getSound(TAG,progressHandler,GET_SOUND);
					} else if (msg.arg2 == 209) {
						cancelProgress();
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.You_are_not_the_administrator),
								Toast.LENGTH_LONG).show();
						toBack();
					} else { // 其他的网络原因 失败
						delayTime.put(
								ShowDemo_Fragment5_34_alart_setting.Alarm_Time,
								df_Alarm_Time);
						delayTime.put(
								ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time,
								df_SetAlarm_Time);
						refreshBtn();
						alarmSettingModel.getSound(TAG, progressHandler,GET_SOUND);
						Toast.makeText(
								getActivity(),
								getResources().getString(R.string.networkerror),
								Toast.LENGTH_LONG).show();
					}	
					// Guarantees the four delay keys exist after any branch. For example, a reply
					// of {1=60} gains 2=df_Alarm_Time, 4=df_Beep_Sound and 3=df_Door_Sound.
					try {
						if (delayTime != null) {
                            if(delayTime.get(ShowDemo_Fragment5_34_alart_setting.Alarm_Time)==null){
                            	delayTime.put(ShowDemo_Fragment5_34_alart_setting.Alarm_Time,df_Alarm_Time);
                            }
							if(delayTime.get(ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time)==null){
								delayTime.put(ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time,df_SetAlarm_Time);
                            }
							if(delayTime.get(ShowDemo_Fragment5_34_alart_setting.Beep_Sound)==null){
								delayTime.put(ShowDemo_Fragment5_34_alart_setting.Beep_Sound,df_Beep_Sound);
                            }
							if(delayTime.get(ShowDemo_Fragment5_34_alart_setting.Door_Sound)==null){
								delayTime.put(ShowDemo_Fragment5_34_alart_setting.Door_Sound,df_Door_Sound);
                            }
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
				case GET_SOUND:
					// Last step of the load chain, so the progress state is released before any
					// branch runs.
					cancelProgress();
					// Seeded like delayTime so every branch leaves soundInfo complete for the
					// listeners that unbox its values.
					soundInfo.put(ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time,sd_SetAlarm_Time);
					soundInfo.put(ShowDemo_Fragment5_34_alart_setting.Beep_Sound,sd_Beep_Sound);
					soundInfo.put(ShowDemo_Fragment5_34_alart_setting.Alarm_Sound,sd_Alarm_Time);
					soundInfo.put(ShowDemo_Fragment5_34_alart_setting.Door_Sound,sd_Door_Sound);
					if (msg.arg1 == 1) {
						Map<Integer, Integer> soundInfo_1 = new HashMap<Integer, Integer>();
						soundInfo_1 = (Map<Integer, Integer>) msg.obj;
						if(soundInfo_1!=null && soundInfo_1.size()>0){
							soundInfo = soundInfo_1;
							refreshBtn();
						}else{//返回的get audio为空
							cancelProgress();
							Toast.makeText(getActivity(),
									getResources().getString(R.string.networkerror),
									Toast.LENGTH_LONG).show();
							refreshBtn();
						}

					} else if (msg.arg1 == 4) {
						cancelProgress();
						Log.d(TAG, "GET_TIME show error dialog");
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						// 816 restores default levels and writes the segment bars directly through
						// valuetoint. With sd_Alarm_Time at 8, valuetoint returns 3. If the time
						// load also ended with 817, the two time bars are reset the same way.
						if (msg.arg2 == 816) {
							soundInfo.put(
									ShowDemo_Fragment5_34_alart_setting.Beep_Sound,
									sd_Beep_Sound);
							soundInfo.put(
									ShowDemo_Fragment5_34_alart_setting.Alarm_Sound,
									sd_Alarm_Time);
							soundInfo.put(
									ShowDemo_Fragment5_34_alart_setting.Door_Sound,
									sd_Door_Sound);
							rg_Siren_Group.setDefaultBarItem(valuetoint(
									ShowDemo_Fragment5_34_alart_setting.Alarm_Sound,
									sd_Alarm_Time));
							rg_Siren_Group.postInvalidate();
							if (getTime_return == 817) {
								delayTime.put(
										ShowDemo_Fragment5_34_alart_setting.Alarm_Time,
										df_Alarm_Time);
								delayTime.put(
										ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time,
										df_SetAlarm_Time);
								rg_Didarming_Group
										.setDefaultBarItem(valuetoint(
												ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time,
												df_SetAlarm_Time));
								rg_Arming_Group
										.setDefaultBarItem(valuetoint(
												ShowDemo_Fragment5_34_alart_setting.Alarm_Time,
												df_Alarm_Time));
								rg_Didarming_Group.postInvalidate();
								rg_Arming_Group.postInvalidate();
							}
						} else if (msg.arg2 == 209) {
							cancelProgress();
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.You_are_not_the_administrator),
									Toast.LENGTH_LONG).show();
							toBack();
						} else {// 网络原因fail
							cancelProgress();
							Toast.makeText(
									getActivity(),
									getResources().getString(R.string.networkerror),
									Toast.LENGTH_LONG).show();
						}
						// Runs for every outcome other than arg1 1 or 4, so the bars set in the
						// 816 branch are then redrawn from soundInfo; a siren level of 8 ends on
						// index 2.
						refreshBtn();
					}
					// Fills any missing level with the fixed values 6, 8, 0 and 3 rather than the
					// sd_ fields.
					try {
						if (soundInfo != null) {
							if(soundInfo.get(ShowDemo_Fragment5_34_alart_setting.Beep_Sound)==null){
								soundInfo.put(ShowDemo_Fragment5_34_alart_setting.Beep_Sound,6);
                            }
							if(soundInfo.get(ShowDemo_Fragment5_34_alart_setting.Alarm_Sound)==null){
								soundInfo.put(ShowDemo_Fragment5_34_alart_setting.Alarm_Sound,8);
                            }
							if(soundInfo.get(ShowDemo_Fragment5_34_alart_setting.Door_Sound)==null){
								soundInfo.put(ShowDemo_Fragment5_34_alart_setting.Door_Sound,0);
                            }
							if(soundInfo.get(ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time)==null){
								soundInfo.put(ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time,3);
                            }
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case GET_UDP_STATUS:
					// Result of polling the GUID status after a save. "2" commits setValue into
					// the map chosen by setType, "1" polls again with the same GUID, "5" rolls
					// back with a not-online toast, and any other string rolls back with a fail
					// toast.
					if (msg.arg1 == 1) {
						cancelProgress();
						String udp_return=(String) msg.obj;
						if(udp_return.equals("2")){
							if(setType==SetAlarm_Time){
								soundInfo.put(setKey, setValue);
							}
							if(setType==Alarm_Time){
								delayTime.put(setKey, setValue);
								// Same countdown rule as code 15 on tcp_Handler: control_time must
								// be non-zero and dialogShow true, otherwise leftover timers are
								// cancelled.
								if (control_time != 0 && dialogShow) {
									takeTime(control_time);
									takePicTime(control_time);
									alertdialog.show();
								} else {
									if (timer != null) {
										timer.cancel();
									}
									if (pic_timer != null) {
										pic_timer.cancel();
									}
								}
							}
							Toast.makeText(getActivity(),
									getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
						}else{
						if(udp_return.equals("1")){
							// Issues the next poll straight from the handler with no delay in this
							// code, so the loop continues until the status changes or the fragment
							// stops showing.
							alarmSettingModel.getGUIDStatus(GET_UDP_STATUS,progressHandler, GUID, getActivity(), TAG);
						}else{
							if(setType==SetAlarm_Time){
								setSoundBtn(setKey, soundInfo.get(setKey));
							}
							if(setType==Alarm_Time){
								setTimeBtn(setKey, delayTime.get(setKey));
							}
							if(udp_return.equals("5")){
								Toast.makeText(getActivity(),
										getResources().getString(R.string.cubeone_not_online), Toast.LENGTH_LONG).show();
								cancelProgress();
							}else{
								Toast.makeText(getActivity(),
										getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
								cancelProgress();
							}

							}
						}
					} else if (msg.arg1 == 4) {
						cancelProgress();
						if(setType==SetAlarm_Time){
							setSoundBtn(setKey, soundInfo.get(setKey));
						}
						if(setType==Alarm_Time){
							setTimeBtn(setKey, delayTime.get(setKey));
						}
						Log.d(TAG, " show error dialog");
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						cancelProgress();
						if(setType==SetAlarm_Time){
							setSoundBtn(setKey, soundInfo.get(setKey));
						}
						if(setType==Alarm_Time){
							setTimeBtn(setKey, delayTime.get(setKey));
						}
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.fail),
								Toast.LENGTH_LONG).show();
					}
					break;
				case SET_NEVER_SHOW:
					// The never-show save only logs on success or on arg1 102. Other non-4
					// outcomes post code 12 to this handler, which reaches onDupLogin with arg2 of
					// 0 because sendEmptyMessage leaves arg2 at 0.
					if (msg.arg1 == 1) {
						Log.i(TAG, "set never show again return =" + msg.obj);
					} else if (msg.arg1 == 4) {
						cancelProgress();
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					}else if (msg.arg1 == 102){
						Log.i(TAG, "set never show again error =" + msg.arg2);
					}else{
						progressHandler
						.sendEmptyMessage(12);
					}
					break;
				// Save reply for a time edit. A non-empty GUID in obj starts status polling; an
				// empty or missing GUID, or any failure, redraws the time control from delayTime.
				case SET_DIALYTIME:
					if (msg.arg1 == 1) {
						GUID = (String) msg.obj;
						if(GUID!=null&&!GUID.equals("")){
							
							alarmSettingModel.getGUIDStatus(GET_UDP_STATUS,progressHandler, GUID, getActivity(), TAG);
						}else{
							cancelProgress();
							setTimeBtn(setKey, delayTime.get(setKey));
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.alarm_setting_fail),
									Toast.LENGTH_LONG).show();
						}
					} else if (msg.arg1 == 4) {
						cancelProgress();
						setTimeBtn(setKey, delayTime.get(setKey));
						Log.d(TAG, " show error dialog");
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						Log.d(TAG + ":handleMessage", "set fial");
						cancelProgress();
						setTimeBtn(setKey, delayTime.get(setKey));
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.alarm_setting_fail),
								Toast.LENGTH_LONG).show();
					}
					
					break;
				// Save reply for a sound edit. It follows the same GUID rule as SET_DIALYTIME but
				// rolls back through setSoundBtn and soundInfo.
				case SET_SOUND:
					if (msg.arg1 == 1) {
						GUID = (String) msg.obj;
						if(GUID!=null&&!GUID.equals("")){
							
							alarmSettingModel.getGUIDStatus(GET_UDP_STATUS,progressHandler, GUID, getActivity(), TAG);
						}else{
							cancelProgress();
							setSoundBtn(setKey, soundInfo.get(setKey));
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.alarm_setting_fail),
											Toast.LENGTH_LONG).show();
						}
						
					} else if (msg.arg1 == 4) {
						cancelProgress();
						setSoundBtn(setKey, soundInfo.get(setKey));
						Log.d(TAG, " show error dialog");
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						Log.d(TAG + ":handleMessage", "set fial");
						cancelProgress();
						setSoundBtn(setKey, soundInfo.get(setKey));
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.alarm_setting_fail),
										Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
			}
		};
	};

	/**
	 * dialogUtil is fetched before init because init hands it to every switch and segment bar.
	 * isShowing is reset here because the same instance can be shown again after onDestroyView
	 * cleared it.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentFactory.putFragment(1, "fragment5_34_alart_setting");
		((ShowDemon_Act_HomePage) getActivity())
				.clearAndchosenSelection(4);
		fragment5_34_alart_setting = inflater.inflate(R.layout.act5_34_alertsetting,
				container, false);
		dialogUtil = PDialogUtil.getInstance();
		isShowing = true;
		init();
		onClickEvent();
		return fragment5_34_alart_setting;
	}

	@Override
	public void onDestroyView() {
		isShowing = false;
		// The countdown handlers no longer run, so they cannot stop their timers themselves.
		if (pic_timer != null) {
			pic_timer.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroyView();
	}

	/**
	 * Order matters. getTimeView must run before the AlertDialog is built so v_inclubeView is
	 * non-null, and the maps are seeded before the first setTimeBtn and setSoundBtn calls, which
	 * unbox their values. The screen shows defaults until the load chain replies.
	 */
	private void init() {
		// Records this screen's name in shared preferences under PreferenceKey.iSA.
		SharePreferenceOperator.setStringValue(getActivity(),
				PreferenceKey.iSA, "fragment5_34_alart_setting");
		// Lifts StrictMode thread restrictions on the UI thread, so blocking work started from it
		// is not penalised.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();

			StrictMode.setThreadPolicy(policy);
		}
		int textSize = 14;
		getTimeView();
		layout = (RelativeLayout) fragment5_34_alart_setting.findViewById(R.id.layout);
		btn_back = (Button) fragment5_34_alart_setting.findViewById(R.id.responsesetting_bt_back);
		tv_back = (TextView) fragment5_34_alart_setting.findViewById(R.id.responsesetting_tv_back);
		btn_back.setOnClickListener(onclick);
		tv_back.setOnClickListener(onclick);
		layout2 = (LinearLayout) fragment5_34_alart_setting.findViewById(R.id.response_settings_arming);
		layout3 = (LinearLayout) fragment5_34_alart_setting.findViewById(R.id.response_settings_disarming);
		layout4 = (LinearLayout) fragment5_34_alart_setting.findViewById(R.id.response_settings_siren);

		bt_Count = (MySlipSwitch) fragment5_34_alart_setting.findViewById(R.id.responsesetting_bt_countdown);
		bt_Count.setImageResource(R.drawable.bt_on, R.drawable.bt_off,
				R.drawable.btn_slip);
		bt_Count.setPdialog(dialogUtil);
		bt_Count.setSwitchState(true);

		bt_Arming = (MySlipSwitch) fragment5_34_alart_setting.findViewById(R.id.responsesetting_bt_arming);
		bt_Arming.setImageResource(R.drawable.bt_on, R.drawable.bt_off,
				R.drawable.btn_slip);
		bt_Arming.setPdialog(dialogUtil);
		bt_Arming.setSwitchState(true);

		bt_Disarming = (MySlipSwitch) fragment5_34_alart_setting
				.findViewById(R.id.responsesetting_bt_disarming);
		bt_Disarming.setImageResource(R.drawable.bt_on, R.drawable.bt_off,
				R.drawable.btn_slip);
		bt_Disarming.setPdialog(dialogUtil);
		bt_Disarming.setSwitchState(true);

		bt_Siren = (MySlipSwitch) fragment5_34_alart_setting.findViewById(R.id.responsesetting_bt_siren);
		bt_Siren.setImageResource(R.drawable.bt_on, R.drawable.bt_off,
				R.drawable.btn_slip);
		bt_Siren.setSwitchState(true);
		bt_Siren.setPdialog(dialogUtil);

		bt_Door = (MySlipSwitch) fragment5_34_alart_setting.findViewById(R.id.responsesetting_bt_door);
		bt_Door.setImageResource(R.drawable.bt_on, R.drawable.bt_off,
				R.drawable.btn_slip);
		bt_Door.setPdialog(dialogUtil);
		// Unlike the other four switches, the door switch starts off.
		bt_Door.setSwitchState(false);

		rg_Arming_Group = (SegmentBarSet) fragment5_34_alart_setting.findViewById(R.id.arming_group);
		// Arming bar segments 0 to 3 stand for 30, 60, 180 and 300 seconds in its listener.
		rg_Arming_Group.setValue(getActivity(), new String[] {
				getResources().getString(R.string.responsesettings_sensitive),
				getResources().getString(R.string.responsesettings_normal),
				getResources().getString(R.string.responsesettings_delay),
				getResources().getString(R.string.responsesettings_maxi) });
		rg_Arming_Group.setTextSize(textSize);
		rg_Arming_Group.setTextColor(Color.WHITE);
		rg_Arming_Group.setPdialog(dialogUtil);

		rg_Didarming_Group = (SegmentBarSet) fragment5_34_alart_setting.findViewById(R.id.disarming_group);
		// Disarming bar segments 0 to 3 stand for 10, 30, 60 and 180 seconds in its listener.
		rg_Didarming_Group.setValue(getActivity(), new String[] {
				getResources().getString(R.string.responsesettings_mini),
				getResources().getString(R.string.responsesettings_sensitive),
				getResources().getString(R.string.responsesettings_normal),
				getResources().getString(R.string.responsesettings_delay) });
		rg_Didarming_Group.setTextSize(textSize);
		rg_Didarming_Group.setTextColor(Color.WHITE);
		rg_Didarming_Group.setPdialog(dialogUtil);

		rg_Siren_Group = (SegmentBarSet) fragment5_34_alart_setting.findViewById(R.id.siren_group);
		// Siren bar segments 0 to 2 stand for levels 4, 6 and 8 in its listener.
		rg_Siren_Group.setValue(getActivity(), new String[] {
				getResources().getString(R.string.responsesettings_low),
				getResources().getString(R.string.responsesettings_medium),
				getResources().getString(R.string.normal) });
		rg_Siren_Group.setTextSize(textSize);
		rg_Siren_Group.setTextColor(Color.WHITE);
		rg_Siren_Group.setPdialog(dialogUtil);

		alertdialog = new AlertDialog.Builder(getActivity()).create();
		alertdialog.setView(v_inclubeView, 0, 0, 0, 0);

		tcp_Manipulation = Tcp_Manipulation.getInstance();
		delayTime.put(ShowDemo_Fragment5_34_alart_setting.Alarm_Time, df_Alarm_Time);
		delayTime.put(ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time,df_SetAlarm_Time);
		delayTime.put(ShowDemo_Fragment5_34_alart_setting.Beep_Sound,df_Beep_Sound);
		delayTime.put(ShowDemo_Fragment5_34_alart_setting.Door_Sound,df_Door_Sound);
		
		setTimeBtn(ShowDemo_Fragment5_34_alart_setting.Alarm_Time,delayTime.get(ShowDemo_Fragment5_34_alart_setting.Alarm_Time));
		setTimeBtn(ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time,delayTime.get(ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time));
		setTimeBtn(ShowDemo_Fragment5_34_alart_setting.Beep_Sound,delayTime.get(ShowDemo_Fragment5_34_alart_setting.Beep_Sound));
		setTimeBtn(ShowDemo_Fragment5_34_alart_setting.Door_Sound,delayTime.get(ShowDemo_Fragment5_34_alart_setting.Door_Sound));
		
		// soundInfo starts empty, so this fills all four level keys from the sd_ fields.
		try {
			if (soundInfo != null) {
				if(soundInfo.get(ShowDemo_Fragment5_34_alart_setting.Beep_Sound)==null){
					soundInfo.put(ShowDemo_Fragment5_34_alart_setting.Beep_Sound,sd_Beep_Sound);
                }
				if(soundInfo.get(ShowDemo_Fragment5_34_alart_setting.Alarm_Sound)==null){
					soundInfo.put(ShowDemo_Fragment5_34_alart_setting.Alarm_Sound,sd_Alarm_Time);
                }
				if(soundInfo.get(ShowDemo_Fragment5_34_alart_setting.Door_Sound)==null){
					soundInfo.put(ShowDemo_Fragment5_34_alart_setting.Door_Sound,sd_Door_Sound);
                }
				if(soundInfo.get(ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time)==null){
					soundInfo.put(ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time,sd_SetAlarm_Time);
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setSoundBtn(ShowDemo_Fragment5_34_alart_setting.Beep_Sound,soundInfo.get(ShowDemo_Fragment5_34_alart_setting.Beep_Sound));
		setSoundBtn(ShowDemo_Fragment5_34_alart_setting.Alarm_Sound,soundInfo.get(ShowDemo_Fragment5_34_alart_setting.Alarm_Sound));
		setSoundBtn(ShowDemo_Fragment5_34_alart_setting.Door_Sound,soundInfo.get(ShowDemo_Fragment5_34_alart_setting.Door_Sound));
		setSoundBtn(ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time,soundInfo.get(ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time));
	}

	private void showProgress() {
	}

	private void cancelProgress() {
		availableTab();
	}

	private void unavailableTab() {
	}

	private void availableTab() {
	}

	/**
	 * The back button and the back text share one listener and both return to the more-info
	 * screen.
	 */
	class Onclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.responsesetting_bt_back:
			case R.id.responsesetting_tv_back:
				toBack();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Every listener records a pending edit rather than sending it. setType says which map a later
	 * reply commits to or restores from, and setKey with setValue give the key and value.
	 */
	private void onClickEvent() {

		// 开关相应的点击事件
		bt_Count.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				// Turning the switch on records level 3 for Beep_Sound at once. Turning it off
				// zeroes sd_Beep_Sound immediately, but records the pending 0 only when the user
				// presses OK in the confirmation dialog.
				Log.d(TAG, "bt_count=" + isSwitchOn);
				setType=SetAlarm_Time;
				control_time = 0;
				if (isSwitchOn) {
					setKey = ShowDemo_Fragment5_34_alart_setting.Beep_Sound;// 发送beep_sound
					setValue = 3;

					sd_Beep_Sound = 3;
					
					unavailableTab();
				} else {
					sd_Beep_Sound = 0;
					new AlertDialog.Builder(getActivity())
							.setMessage(
									getResources()
											.getString(
													R.string.responsesettings_count_tv_dialogshow))
							.setPositiveButton(
									getResources().getString(R.string.OK),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											setKey = ShowDemo_Fragment5_34_alart_setting.Beep_Sound;
											setValue = 0;
										}
									}).show();
				}
			}
		});

		bt_Arming.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				// Arming edits target the SetAlarm_Time key. Turning the switch on selects segment
				// 2 and records 180 seconds; turning it off records 0 only after OK, which also
				// hides the bar.
				setType=Alarm_Time;
				control_time = 0;
				if (isSwitchOn) {
					layout2.setVisibility(View.VISIBLE);
					rg_Arming_Group.setDefaultBarItem(2);

					setKey = ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time;// SetAlarm_Time
																		// 180
					setValue = 180;
					df_SetAlarm_Time = setValue;
					unavailableTab();
				} else {
					df_SetAlarm_Time = 0;
					new AlertDialog.Builder(getActivity())
							.setMessage(
									getResources()
											.getString(
													R.string.responsesettings_arming_tv_dialogshow))
							.setPositiveButton(
									getResources().getString(R.string.OK),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											layout2.setVisibility(View.GONE);
											dialog.dismiss();
											setKey = ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time;
											setValue = 0;
										}
									}).show();
				}
			}
		});

		bt_Disarming.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				// Disarming edits target the Alarm_Time key. Turning the switch on selects segment
				// 2 and records 60 seconds; turning it off records 0 after OK.
				setType=Alarm_Time;
				control_time = 0;
				if (isSwitchOn) {
					layout3.setVisibility(View.VISIBLE);
					rg_Didarming_Group.setDefaultBarItem(2);

					setKey = ShowDemo_Fragment5_34_alart_setting.Alarm_Time;
					setValue = 60;
					df_Alarm_Time = setValue;
				} else {
					df_Alarm_Time = 0;
					new AlertDialog.Builder(getActivity())
							.setMessage(
									getResources()
											.getString(
													R.string.responsesettings_disarming_tv_dialogshow))
							.setPositiveButton(
									getResources().getString(R.string.OK),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											layout3.setVisibility(View.GONE);
											dialog.dismiss();
											setKey = ShowDemo_Fragment5_34_alart_setting.Alarm_Time;
											setValue = 0;
										}
									}).show();
				}
			}
		});

		bt_Siren.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				// Uses the Alarm_Time constant as setKey, which equals Alarm_Sound, so the pending
				// edit addresses the siren level. Turning it on records level 8 and selects
				// segment 2.
				setType=SetAlarm_Time;
				if (isSwitchOn) {
					layout4.setVisibility(View.VISIBLE);
					rg_Siren_Group.setDefaultBarItem(2);
					setKey = ShowDemo_Fragment5_34_alart_setting.Alarm_Time;// Alarm_Sound
																		// 8
					setValue = 8;
					sd_Alarm_Time = setValue;
					unavailableTab();
				} else {
					sd_Alarm_Time = 0;
					new AlertDialog.Builder(getActivity())
							.setMessage(
									getResources()
											.getString(
													R.string.responsesettings_siren_tv_dialogshow))
							.setPositiveButton(
									getResources().getString(R.string.OK),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											layout4.setVisibility(View.GONE);
											dialog.dismiss();
											setKey = ShowDemo_Fragment5_34_alart_setting.Alarm_Time;
											setValue = 0;
										}
									}).show();
				}
			}
		});

		bt_Door.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				// The door switch records 3 when turned on and 0 when turned off, with no
				// confirmation dialog.
				setType=SetAlarm_Time;
				unavailableTab();
				if (isSwitchOn) {
					setKey = ShowDemo_Fragment5_34_alart_setting.Door_Sound;// Door_Sound
																		// 3
					setValue = 3;
					sd_Door_Sound = setValue;
				} else {
					setKey = ShowDemo_Fragment5_34_alart_setting.Door_Sound;
					setValue = 0;
					sd_Door_Sound = setValue;
				}
			}
		});

		// 个选项的点击事件
		rg_Arming_Group
				.setOnSegmentBarChangedListener(new SegmentBarSet.OnSegmentBarChangedListener() {

					@Override
					public void onBarItemChanged(int segmentItemIndex) {
						// Stops any countdown still running from an earlier edit and clears
						// control_time before setAringTime may arm a new one.
						Log.d(TAG, "click rg_Arming_Group");
						// 关闭timer
						if (pic_timer != null) {
							pic_timer.cancel();
						}
						if (timer != null) {
							timer.cancel();
						}
						control_time = 0;
						switch (segmentItemIndex) {
						case 0: // 灵敏
							// setAringTime returns false when the chosen seconds already equal the
							// stored value, so reselecting the current segment records nothing.
							if(setAringTime(30)){
								setType=Alarm_Time;
							setKey = ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time;// SetAlarm_Time
																				// 30
							setValue = 30;
							df_SetAlarm_Time = setValue;
							unavailableTab();
								rg_Arming_Group.setDefaultBarItem(0);
							}
							break;
						case 1: // 正常
							if(setAringTime(60)){
								setType=Alarm_Time;
							setKey = ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time;// SetAlarm_Time
																				// 60
							setValue = 60;
							df_SetAlarm_Time = setValue;
							unavailableTab();
								rg_Arming_Group.setDefaultBarItem(1);
							}
							break;
						case 2: // 延迟
							if(setAringTime(180)){
								setType=Alarm_Time;
							setKey = ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time;// SetAlarm_Time
																				// 180
							setValue = 180;
							df_SetAlarm_Time = setValue;
							unavailableTab();
								rg_Arming_Group.setDefaultBarItem(2);
							}
							break;
						case 3: // 最大
							if(setAringTime(300)){
								setType=Alarm_Time;
							setKey = ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time;// SetAlarm_Time
																				// 300
							setValue = 300;
							df_SetAlarm_Time = setValue;
							unavailableTab();
								rg_Arming_Group.setDefaultBarItem(3);
							}
							break;
						default:
							break;
						}
					}
				});

		rg_Didarming_Group
				.setOnSegmentBarChangedListener(new SegmentBarSet.OnSegmentBarChangedListener() {

					@Override
					public void onBarItemChanged(int segmentItemIndex) {
						// 关闭timer
						if (pic_timer != null) {
							pic_timer.cancel();
						}
						if (timer != null) {
							timer.cancel();
						}
						// Same pattern as the arming bar, with setDisarmingTime comparing against
						// the Alarm_Time entry.
						control_time = 0;
						switch (segmentItemIndex) {
						case 0: // 最小
							if(setDisarmingTime(10)){
								setType=Alarm_Time;
								setKey = ShowDemo_Fragment5_34_alart_setting.Alarm_Time;// Alarm_Time
																					// 10
								setValue = 10;
								df_Alarm_Time = setValue;
								unavailableTab();
								rg_Didarming_Group.setDefaultBarItem(0);
							}
							break;
						case 1: // 灵敏
							if(setDisarmingTime(30)){
								setType=Alarm_Time;
								setKey = ShowDemo_Fragment5_34_alart_setting.Alarm_Time;// Alarm_Time
																					// 30
								setValue = 30;
								df_Alarm_Time = setValue;
								unavailableTab();
								rg_Didarming_Group.setDefaultBarItem(1);
							}
							break;
						case 2: // 正常
							if(setDisarmingTime(60)){
								setType=Alarm_Time;
								setKey = ShowDemo_Fragment5_34_alart_setting.Alarm_Time;// Alarm_Time
																					// 60
								setValue = 60;
								df_Alarm_Time = setValue;
								unavailableTab();
								rg_Didarming_Group.setDefaultBarItem(2);
							}
							break;
						case 3: // 延迟
							if(setDisarmingTime(180)){
								setType=Alarm_Time;
							setKey = ShowDemo_Fragment5_34_alart_setting.Alarm_Time;// Alarm_Time
																				// 180
							setValue = 180;
							df_Alarm_Time = setValue;
							unavailableTab();
								rg_Didarming_Group.setDefaultBarItem(3);
							}
							break;
						default:
							break;
						}
					}
				});

		rg_Siren_Group
				.setOnSegmentBarChangedListener(new SegmentBarSet.OnSegmentBarChangedListener() {

					@Override
					public void onBarItemChanged(int segmentItemIndex) {
						switch (segmentItemIndex) {
						case 0: // 小声
							// A choice equal to the stored siren level is ignored. The comparison
							// unboxes the map value, so the Alarm_Sound key must be present, which
							// init and the load handlers ensure.
							if(4!=soundInfo.get(ShowDemo_Fragment5_34_alart_setting.Alarm_Sound)){//避免一样不用设置
								setType=SetAlarm_Time;
							setKey = ShowDemo_Fragment5_34_alart_setting.Alarm_Sound;// Alarm_Sound
																				// 4
							setValue = 4;
							sd_Alarm_Time = setValue;
							unavailableTab();
							rg_Siren_Group.setDefaultBarItem(0);
							}
							break;
						case 1: // 中声
							if(6!=soundInfo.get(ShowDemo_Fragment5_34_alart_setting.Alarm_Sound)){//避免一样不用设置
								setType=SetAlarm_Time;
							setKey = ShowDemo_Fragment5_34_alart_setting.Alarm_Sound;// Alarm_Sound
																				// 6
							setValue = 6;
							sd_Alarm_Time = setValue;
							unavailableTab();
							rg_Siren_Group.setDefaultBarItem(1);
							}
							break;
						case 2: // 正常
							if(8!=soundInfo.get(ShowDemo_Fragment5_34_alart_setting.Alarm_Sound)){
								setType=SetAlarm_Time;	
								setKey = ShowDemo_Fragment5_34_alart_setting.Alarm_Sound;// Alarm_Sound
							// 8
							setValue = 8;
							sd_Alarm_Time = setValue;

							unavailableTab();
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
	 * Prepares the countdown dialog for a trigger-delay edit. It returns true only for 10, 30, 60
	 * or 180 when that value differs from delayTime's Alarm_Time entry; it then resets the check
	 * image, sets the matching seconds label and, if dialogShow is true, arms control_time. A
	 * missing entry makes the unboxing throw, which is caught and yields false.
	 */
	private boolean setDisarmingTime(int times) {
		Log.d(TAG + ":setDisarmingTime:", "times===" + times + " ,  Alarm_Time"
				+ delayTime.get(Alarm_Time));
		try {
			if (times == 10
					&& times != delayTime
							.get(ShowDemo_Fragment5_34_alart_setting.Alarm_Time)) {
				iv_check.setBackgroundResource(R.drawable.check_n);
				tv_time.setText(getResources().getString(
						R.string.responsesettings_10s));
				if(dialogShow){
					control_time = times;
				}
				return true;
			} else if (times == 30
					&& times != delayTime
							.get(ShowDemo_Fragment5_34_alart_setting.Alarm_Time)) {
				iv_check.setBackgroundResource(R.drawable.check_n);
				tv_time.setText(getResources().getString(
						R.string.responsesettings_30s));
				if(dialogShow){
					control_time = times;
				}
				return true;
			} else if (times == 60
					&& times != delayTime
							.get(ShowDemo_Fragment5_34_alart_setting.Alarm_Time)) {
				iv_check.setBackgroundResource(R.drawable.check_n);
				tv_time.setText(getResources().getString(
						R.string.responsesettings_60s));
				if(dialogShow){
					control_time = times;
				}
				return true;
			} else if (times == 180
					&& times != delayTime
						.get(ShowDemo_Fragment5_34_alart_setting.Alarm_Time)) {
				iv_check.setBackgroundResource(R.drawable.check_n);
				tv_time.setText(getResources().getString(
						R.string.responsesettings_180s));
				if(dialogShow){
					control_time = times;
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Arming counterpart of setDisarmingTime, accepting 30, 60, 180 or 300 and comparing against
	 * the SetAlarm_Time entry. For example, with a stored 180, choosing 60 returns true and arms a
	 * 60-second countdown.
	 */
	private boolean setAringTime(int times) {
		Log.d(TAG + ":setAringTime:", "times===" + times + " ,  SetAlarm_Time"
				+ delayTime.get(SetAlarm_Time));
		try {
			if (times == 30
					&& times != delayTime
							.get(ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time)) {
				iv_check.setBackgroundResource(R.drawable.check_n);
				tv_time.setText(getResources().getString(
						R.string.responsesettings_30s));
				if(dialogShow){
					control_time = times;
				}
				return true;
			} else if (times == 60
					&& times != delayTime
							.get(ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time)) {
				iv_check.setBackgroundResource(R.drawable.check_n);
				tv_time.setText(getResources().getString(
						R.string.responsesettings_60s));
				if(dialogShow){
					control_time = times;
				}
				return true;
			} else if (times == 180
					&& times != delayTime
							.get(ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time)) {
				iv_check.setBackgroundResource(R.drawable.check_n);
				tv_time.setText(getResources().getString(
						R.string.responsesettings_180s));
				if(dialogShow){
					control_time = times;
				}
				return true;
			} else if (times == 300
					&& times != delayTime
							.get(ShowDemo_Fragment5_34_alart_setting.SetAlarm_Time)) {
				iv_check.setBackgroundResource(R.drawable.check_n);
				tv_time.setText(getResources().getString(
						R.string.responsesettings_300s));
				if(dialogShow){
					control_time = times;
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** 倒计时 */
	@SuppressLint("HandlerLeak")
	private void takeTime(final int times) {
		// The timer thread posts the current count and then decrements it, and the handler applies
		// it on the main thread. For 60 the label shows 60 down to 0; the posted -1, about 61
		// seconds in, stops both timers and closes the dialog.
		time = times;
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (isShowing) {
					super.handleMessage(msg);
					int num = msg.what;
					if (num >= 0) {
						tv_time.setText(num + " s");
						tv_time.postInvalidate();
					} else {
						timer.cancel();
						pic_timer.cancel();
						alertdialog.dismiss();
					}
				}
				
			}
		};
		TimerTask task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = time;
				handler.sendMessage(message);
				time--;
			}
		};
		// A daemon timer, so it does not keep the process alive.
		timer = new Timer(true);
		timer.schedule(task, 0, 1000);
	}

	/**
	 * Spreads the animation across the countdown by posting frame indices at times*1000/24 ms. For
	 * 60 seconds that is every 2500 ms, so 24 intervals take 60 s; for 10 seconds integer division
	 * gives 416 ms.
	 */
	@SuppressLint("HandlerLeak")
	private void takePicTime(final int times) {
		pic_time = 0;
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (isShowing) {
					super.handleMessage(msg);
					int num = msg.what;
					// 倒计时动画的第num帧
					iv_time.setBackgroundResource(R.drawable.scanning01 + num);
					iv_time.postInvalidate();
					// Checks the field pic_time, which the timer thread has already advanced past
					// num, so the animation stops once 25 ticks have been posted.
					if (pic_time >= 25) {
						pic_timer.cancel();
					}
				}
				
			}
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
		pic_timer.schedule(tasks, 0, times * 1000 / 24);
	}

	/**
	 * Inflates the countdown dialog's content once. The check image toggles the check flag, and OK
	 * saves dialogShow=false through the model only while the flag is set, then closes the dialog.
	 */
	public void getTimeView() {
		v_inclubeView = (android.view.LayoutInflater.from(getActivity()))
				.inflate(R.layout.timing_5_34, null);
		iv_time = (ImageView) v_inclubeView.findViewById(R.id.image_time);
		tv_time = (TextView) v_inclubeView.findViewById(R.id.tv_time);
		iv_check = (ImageView) v_inclubeView.findViewById(R.id.responsesettings_check);
		bt_ok = (Button) v_inclubeView.findViewById(R.id.responsesettings_ok);

		iv_check.setOnClickListener(new View.OnClickListener() {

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
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 确定,关闭dialog
				if (check) {
					dialogShow = false;
					alarmSettingModel.setNeverShowAgin(TAG,progressHandler,dialogShow,SET_NEVER_SHOW);
				}
				alertdialog.dismiss();
			}
		});
	}
	 /**
	  * Redraws the controls from both maps after a load. For times 0 turns the switch off and
	  * hides its bar, and known values pick a segment; for example, arming 300 gives index 3 and
	  * an unknown trigger delay gives 1. Unlike setTimeBtn, a non-zero value does not switch a
	  * control back on.
	  */
	 private void refreshBtn() {
		 if (delayTime != null) {
				Iterator<Map.Entry<Integer, Integer>> en = delayTime.entrySet()
						.iterator();
				while (en.hasNext()) {
					Map.Entry<Integer, Integer> entry = en.next();
					int s;
					if (entry.getKey() == Alarm_Time) {//触发时间
						Log.i(TAG + "refreshBtn", " type==2 trigger Alarm Time"
								+ entry.getValue());
						switch (entry.getValue()) {
						case 0:
							s = 2;
							bt_Disarming.setSwitchState(false);
							layout3.setVisibility(View.GONE);
							break;
						case 10:
							s = 0;
							break;
						case 30:
							s = 1;
							break;
						case 60:
							s = 2;
							break;
						case 180:
							s = 3;
							break;
						case 300:
							s = 3;
							break;
						default:
							s = 1;
							break;
						}
						rg_Didarming_Group.setDefaultBarItem(s);
						bt_Disarming.postInvalidate();
						layout3.postInvalidate();
						rg_Didarming_Group.postInvalidate();
						Log.i(TAG, " trigger Alarm btn=" + s);
					}
					if (entry.getKey() == SetAlarm_Time) {//布防时间
						Log.i(TAG + "refreshBtn", "type==1 set Alarm Time="
								+ entry.getValue());
						switch (entry.getValue()) {
						case 0:
							s = 1;
							bt_Arming.setSwitchState(false);
							layout2.setVisibility(View.GONE);
							break;
						case 10:
							s = 0;
							break;
						case 30:
							s = 0;
							break;
						case 60:
							s = 1;
							break;
						case 180:
							s = 2;
							break;
						case 300:
							s = 3;
							break;
						default:
							s = 2;
							break;
						}
						rg_Arming_Group.setDefaultBarItem(s);
						bt_Arming.postInvalidate();
						layout2.postInvalidate();
						rg_Arming_Group.postInvalidate();
						Log.i(TAG + "refreshBtn", "type==1 set Alarm btn=" + s);
					}
				}
			}
			if (soundInfo != null) {
				Iterator<Map.Entry<Integer, Integer>> en = soundInfo.entrySet()
						.iterator();
				while (en.hasNext()) {
					Map.Entry<Integer, Integer> entry = en.next();
					int s=1;
					// Key 2 here is read as the siren level, since Alarm_Sound and Alarm_Time
					// share that value.
					if (entry.getKey() == Alarm_Sound) {//Alarm_Sound sd_Alarm_Time
						Log.i(TAG + "refreshBtn", " type==2 Alarm sound="
								+ entry.getValue());
						switch (entry.getValue()) {
						case 0:
							s = 1;
							bt_Siren.setSwitchState(false);
							layout4.setVisibility(View.GONE);
							break;
						case 4:
							s = 0;
							break;
						case 6:
							s = 1;
							break;
						case 8:
							s = 2;
							break;
						default:
							s = 1;
							break;
						}
						Log.i(TAG + "refreshBtn", "type==2 Alarm sound btn=" + s);
						bt_Siren.postInvalidate();
						layout4.postInvalidate();
						rg_Siren_Group.setDefaultBarItem(s);
					}
					if (entry.getKey().intValue() == Beep_Sound) {//Beep_Sound sd_Beep_Sound
						Log.i(TAG
								+ "refreshBtn", "type==4 Alarm sound "
								+ entry.getValue());
						// The countdown switch has no segment bar, so the index is only logged;
						// level 0 turns the switch off.
						switch (entry.getValue()) {
						case 0:
							s = 1;
							bt_Count.setSwitchState(false);
							break;
						case 4:
							s = 0;
							break;
						case 6:
							s = 1;
							break;
						case 8:
							s = 2;
							break;
						default:
							s = 1;
							break;
						}
						bt_Count.postInvalidate();
						Log.i(TAG
								+ "refreshBtn", "type==4 Alarm sound btn=" + s);
					}
					if (entry.getKey().intValue() == Door_Sound) {//Door_Sound sd_Door_Sound
						Log.i(TAG
								+ "refreshBtn", "type==3 Alarm sound ="
								+ entry.getKey());
						// Case 3 falls through into case 4, so both turn the switch on. Case 8
						// falls through into default, so 8 and any unlisted value end with the
						// switch off.
						switch (entry.getValue()) {
						case 0:
							s = 0;
							bt_Door.setSwitchState(false);
							break;
						case 3:
							bt_Door.setSwitchState(true);
						case 4:
							bt_Door.setSwitchState(true);
							s = 0;
							break;
						case 6:
							bt_Door.setSwitchState(true);
							s = 1;
							break;
						case 8:
							bt_Door.setSwitchState(true);
						default:
							bt_Door.setSwitchState(false);
							s = 0;
							break;
						}
						bt_Door.postInvalidate();
						Log.i(TAG
								+ "refreshBtn", "type==3 Alarm sound btn=" + s);
					}
				}
			}
	 }
	/**
	 * Redraws one sound control from a single value and, unlike refreshBtn, also sets the switch
	 * on for non-zero levels and shows the bar. It is used to draw the defaults in init, to commit
	 * after success and to roll back after failure. For example, a siren level of 6 gives switch
	 * on and index 1, and an unknown level gives index 0.
	 */
	private void setSoundBtn(int type, int value) {
		int s = 1;
		if (type == Alarm_Sound) {//Alarm_Sound sd_Alarm_Time
			Log.i(TAG + "setSoundBtn", " type==2 Alarm sound="
					+ value);
			switch (value) {
			case 0:
				s = 1;
				bt_Siren.setSwitchState(false);
				layout4.setVisibility(View.GONE);
				break;
			case 4:
				s = 0;
				bt_Siren.setSwitchState(true);
				layout4.setVisibility(View.VISIBLE);
				break;
			case 6:
				s = 1;
				bt_Siren.setSwitchState(true);
				layout4.setVisibility(View.VISIBLE);
				break;
			case 8:
				s = 2;
				bt_Siren.setSwitchState(true);
				layout4.setVisibility(View.VISIBLE);
				break;
			default:
                s = 0;
				bt_Siren.setSwitchState(true);layout4.setVisibility(View.VISIBLE);
				break;
			}
			Log.i(TAG + "setSoundBtn", "type==2 Alarm sound btn=" + s);
			bt_Siren.postInvalidate();
			layout4.postInvalidate();
			rg_Siren_Group.setDefaultBarItem(s);
		}
		if (type == Beep_Sound) {//Beep_Sound sd_Beep_Sound
			Log.i(TAG + "setSoundBtn",
					"type==4 Alarm sound " + value);
			switch (value) {
			case 0:
				s = 1;
				bt_Count.setSwitchState(false);
				break;
			case 4:
				s = 0;
				bt_Count.setSwitchState(true);
				break;
			case 6:
				s = 1;
				bt_Count.setSwitchState(true);
				break;
			case 8:
				s = 2;
				bt_Count.setSwitchState(true);
				break;
			default:
                s = 1;
                bt_Count.setSwitchState(true);
				break;
			}
			bt_Count.postInvalidate();
			Log.i(TAG + "setSoundBtn",
					"type==4 Alarm sound btn=" + s);
		}
		if (type == Door_Sound) {//Door_Sound sd_Door_Sound
			Log.i(TAG + "setSoundBtn",
					"type==3 Alarm sound =" + value);
			switch (value) {
			case 0:
				s = 0;
				bt_Door.setSwitchState(false);
				break;
			case 3:
				bt_Door.setSwitchState(true);
			case 4:
				bt_Door.setSwitchState(true);
				s = 0;
				break;
			case 6:
				bt_Door.setSwitchState(true);
				s = 1;
				break;
			case 8:
				bt_Door.setSwitchState(true);
			default:
				bt_Door.setSwitchState(false);
				s = 0;
				break;
			}
			bt_Door.postInvalidate();
			Log.i(TAG + "setSoundBtn", "type==3 Alarm sound btn=" + s);
		}
	}

	/**
	 * Redraws one time control from a value and sets the switch on or off and the bar's
	 * visibility. Types other than Alarm_Time and SetAlarm_Time change nothing. For example,
	 * SetAlarm_Time 30 gives index 0, and Alarm_Time 0 hides the bar and leaves the index at 2.
	 */
	private void setTimeBtn(int type, int value) {
		int s = 0;
		if (type == Alarm_Time) {
			Log.i(TAG + "setTimeBtn", " type==2 trigger Alarm Time"
					+ value);
			switch (value) {
			case 0:
				s = 2;
				bt_Disarming.setSwitchState(false);
				layout3.setVisibility(View.GONE);
				break;
			case 10:
				s = 0;
				bt_Disarming.setSwitchState(true);
				layout3.setVisibility(View.VISIBLE);
				break;
			case 30:
				s = 1;
				bt_Disarming.setSwitchState(true);
				layout3.setVisibility(View.VISIBLE);
				break;
			case 60:
				s = 2;
				bt_Disarming.setSwitchState(true);
				layout3.setVisibility(View.VISIBLE);
				break;
			case 180:
				s = 3;
				bt_Disarming.setSwitchState(true);
				layout3.setVisibility(View.VISIBLE);
				break;
			case 300:
				s = 3;
				bt_Disarming.setSwitchState(true);
				layout3.setVisibility(View.VISIBLE);
				break;
			default:
                s = 1;
                bt_Disarming.setSwitchState(true);
                layout3.setVisibility(View.VISIBLE);
				break;
			}
			rg_Didarming_Group.setDefaultBarItem(s);
			bt_Disarming.postInvalidate();
			layout3.postInvalidate();
			rg_Didarming_Group.postInvalidate();
			Log.i(TAG + "setTimeBtn", " trigger Alarm btn=" + s);
		}
		if (type == SetAlarm_Time) {
			Log.i(TAG + "setTimeBtn", "type==1 set Alarm Time="
					+ value);
			switch (value) {
			case 0:
				s = 1;
				bt_Arming.setSwitchState(false);
				layout2.setVisibility(View.GONE);
				break;
			case 10:
				s = 0;
				bt_Arming.setSwitchState(true);
				layout2.setVisibility(View.VISIBLE);
				break;
			case 30:
				s = 0;
				bt_Arming.setSwitchState(true);
				layout2.setVisibility(View.VISIBLE);
				break;
			case 60:
				s = 1;
				bt_Arming.setSwitchState(true);
				layout2.setVisibility(View.VISIBLE);
				break;
			case 180:
				s = 2;
				bt_Arming.setSwitchState(true);
				layout2.setVisibility(View.VISIBLE);
				break;
			case 300:
				s = 3;
				bt_Arming.setSwitchState(true);
				layout2.setVisibility(View.VISIBLE);
				break;
			default:
				s = 2;
				bt_Arming.setSwitchState(true);
				layout2.setVisibility(View.VISIBLE);
				break;
			}
			rg_Arming_Group.setDefaultBarItem(s);
			bt_Arming.postInvalidate();
			layout2.postInvalidate();
			rg_Arming_Group.postInvalidate();
			Log.i(TAG + "setTimeBtn", "type==1 set Alarm btn=" + s);
		}
	}

	/**
	 * 返回导航页面
	 */
	public void toBack() {
		// 跳转到更多界面
		ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(),
				"showdemon_fragment5_1_more_info");

	}
	

	/**
	 * Converts a stored value to the 1-based index passed to setDefaultBarItem in the 816 branch,
	 * returning 0 for unlisted values. Because Alarm_Sound equals Alarm_Time, type 2 passes
	 * through both blocks: 60 gives 3 from the time block, and 8 gives 3 from the sound block.
	 * SetAlarm_Time 180 gives 3, and Door_Sound gives 0 for 0 and 6 otherwise.
	 */
	public int valuetoint(int type,int value){
		int returnvalue = 0;
		
		if(type==Alarm_Time){
			//df_Alarm_Time
			switch(value){
			case 10:
				returnvalue = 1;
				break;
			case 30:
				returnvalue = 2;
				break;
			case 60:
				returnvalue = 3;
				break;
			case 180:
				returnvalue = 4;
				break;
			default:
				break;
			}
		}
		
		if(type==SetAlarm_Time){
			//df_SetAlarm_Time
			switch(value){
			case 30:
				returnvalue = 1;
				break;
			case 60:
				returnvalue = 2;
				break;
			case 180:
				returnvalue = 3;
				break;
			case 300:
				returnvalue = 4;
				break;
			default:
				break;
			}
		}
		
		if(type==Alarm_Sound){
			//sd_Alarm_Time
			switch(value){
			case 3:
				returnvalue = 1;
				break;
			case 6:
				returnvalue = 2;
				break;
			case 8:
				returnvalue = 3;
				break;
			default:
				break;
			}
		}
		
		if(type==Door_Sound){
			//sd_Door_Sound
			switch(value){
			case 0:
				returnvalue = 0;
				break;

			default:
				returnvalue = 6;
				break;
			}
		}
		
	return returnvalue;
	}
}
