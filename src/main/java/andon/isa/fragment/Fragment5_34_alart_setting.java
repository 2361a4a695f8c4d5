/*
 * Drives a settings screen for a security hub's alarm behaviour: a beep countdown, arming and
 * disarming delays, siren volume and a door chime. On creation it shows a spinner and runs a
 * chained load through progressHandler: first the never-show flag, then the delays into delayTime,
 * then the sounds into soundInfo, after which refreshBtn redraws the controls and the controls
 * unlock. Each user change records setType, setKey and setValue, locks the controls, and sends the
 * change either over the live TCP link, answered on tcp_Handler, or over HTTP, where a returned
 * GUID is polled until the task reports a result. A confirmed change is written into the matching
 * map, while a failed one redraws the control from the map's unchanged old value. After a new
 * arming or disarming delay is chosen on a bar, a countdown dialog may be shown, driven by two
 * Timers.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.http.HttpModel;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.setting.Act5_34_Alarm_Setting_Model;
import andon.isa.setting.SegmentBarSet;
import andon.isa.util.FragmentFactory;
import andon.isa.util.MySlipSwitch;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Tcp_Control;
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

/**
 * 用来创建5_34_alart_setting
 */
public class Fragment5_34_alart_setting extends Fragment {

    /**
     * Used as the prefix of every log tag and passed as the caller tag to every model request made
     * from this screen.
     */
    private static String TAG = "Fragment5_34_alart_setting";
    /**
     * Issues the HTTP requests; each call is handed progressHandler and one of the GET_ or SET_
     * message codes, so its result comes back as that msg.what in progressHandler.
     */
    public Act5_34_Alarm_Setting_Model alarmSettingModel = new Act5_34_Alarm_Setting_Model();
    /**
     * Root view inflated in onCreateView; init looks up every control inside it, so init can only
     * run after the inflate call.
     */
    private View fragment5_34_alart_setting;
    /**
     * 返回按钮
     */
    private Button btn_back;
    /**
     * 汉字返回按钮
     */
    private TextView tv_back;
    /**
     * Start states are set in init (door off, the rest on); refreshBtn, setSoundBtn and setTimeBtn
     * later move them to match the values held in the two maps.
     */
    private MySlipSwitch bt_Count, // 按钮倒计时
            bt_Arming, // 布防延时开关
            bt_Disarming, // 撤防延时开关
            bt_Siren, // 警笛开关
            bt_Door;// 门铃开关
    /**
     * Each bar's item index maps to a delay in seconds or a volume value; the mapping used when
     * sending is in the bar listeners, and the reverse mapping is in refreshBtn and setTimeBtn or
     * setSoundBtn.
     */
    private SegmentBarSet rg_Arming_Group, // 布防组
    rg_Didarming_Group, // 撤防组
    rg_Siren_Group; // 警笛布防组

    /**
     * Shown or hidden together with the arming, disarming and siren switches respectively; init
     * hides the first two at start.
     */
    private LinearLayout layout2, layout3, layout4;// 隐藏和显示自定义延时

    /**
     * A single listener instance serves both back controls, which share one branch in its switch.
     */
    private Onclick onclick = new Onclick();
    /**
     * Key of the disarming delay in delayTime; the same number is also passed as the bar index
     * (item 2) when either delay switch is turned on.
     */
    public static final int Alarm_Time = 2;
    /**
     * Key of the arming delay in delayTime; GET_TIME defaults it to 180 seconds.
     */
    public static final int SetAlarm_Time = 1;
    /**
     * Key of the siren volume in soundInfo; it shares the value 2 with Alarm_Time without clashing
     * because the two key different maps, and it also serves as bar index 2 when the siren is
     * switched on.
     */
    public static final int Alarm_Sound = 2;
    /**
     * Key of the door chime in soundInfo; the switch sends 3 for on and 0 for off.
     */
    public static final int Door_Sound = 3;
    /**
     * Key of the beep countdown in soundInfo; bt_Count sends 3 for on and 0 for off.
     */
    public static final int Beep_Sound = 4;
    /**
     * Shared progress overlay; showProgress and cancelProgress drive it, and every switch and bar
     * also receives it through setPdialog.
     */
    private PDialogUtil dialogUtil;
    private RelativeLayout layout;
    /**
     * Obtained from getInstance in init; builds the byte payloads with sortdata2 or sortdata3 and
     * sends them with act5_14_alarm, which reports back on tcp_Handler.
     */
    private Tcp_Manipulation tcp_Manipulation;
    /**
     * timer updates the seconds text of the countdown dialog and pic_timer steps its image; both
     * are recreated for each dialog and cancelled when the count ends, when a delay bar is
     * touched, when a change succeeds without a dialog, and in onDestroyView.
     */
    private Timer timer, pic_timer;
    /**
     * pic_time is the frame counter for pic_timer, time is the seconds left for timer, and
     * control_time is the length of the next countdown dialog, where 0 means no dialog after the
     * next successful delay change.
     */
    private int pic_time = 0, time = 0, control_time = 0;
    /**
     * Set true in onResume and false in onStop; the handlers read it so that results arriving
     * while the fragment is stopped do not update the controls.
     */
    private boolean isShowing = true;// 控制是否继续运行线程
    /**
     * Receives the replies to TCP sends: 7 for a network error, 15 when a delay was stored, 17
     * when a sound was stored, 18 when the hub refused, and 100 or 102 to restart loading; it
     * reads setType, setKey and setValue to know which change the reply belongs to.
     */
    @SuppressLint("HandlerLeak")
    Handler tcp_Handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.e(TAG + "tcp_Handler", "msg.what=" + msg.what + "isTimeOut=" + tcp_Manipulation.isTimeOut + ",isShowing=" + isShowing);
            // While stopped the reply is dropped and only the spinner is kept up; the maps keep
            // their old values and nothing is redrawn, so the screen shows the user's choice until
            // the next load.
            if (!isShowing) {
                if (dialogUtil.isShowing()) {
                } else {
                    showProgress();
                }
            } else {
                switch (msg.what) {
                    case 7:// 网络异常
                        // setType picks which redraw restores the old value; the maps still hold
                        // the pre-change value because only success paths write to them, so a
                        // siren change from 8 to 4 that fails calls setSoundBtn(2, 8) and moves
                        // the bar back to index 2.
                        if (setType == 1) {
                            setSoundBtn(setKey, soundInfo.get(setKey));
                        }
                        if (setType == 2) {
                            setTimeBtn(setKey, delayTime.get(setKey));
                        }
                        cancelProgress();
                        Toast.makeText(getActivity(), getResources().getString(R.string.networkerror), Toast.LENGTH_LONG).show();
                        break;
                    case 15: // 延时设置成功
                        // Commits the delay; no redraw is needed because the user already moved
                        // the switch or bar to this value.
                        delayTime.put(setKey, setValue);
                        // The countdown dialog opens only when a bar choice set control_time and
                        // the user has not opted out; the delay switches reset control_time to 0,
                        // so turning a delay on or off never opens it.
                        if (control_time != 0 && dialogShow) {
                            takeTime(control_time);
                            takePicTime(control_time);
                            alertdialog.show();
                        } else {
                            // No dialog this time, so any countdown still running from an earlier
                            // change is stopped.
                            if (timer != null) {
                                timer.cancel();
                            }
                            if (pic_timer != null) {
                                pic_timer.cancel();
                            }
                        }
                        cancelProgress();
                        Toast.makeText(getActivity(), getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
                        break;
                    case 17: // 声音设置成功
                        // Commits the sound value and redraws from the map, so the switch, its bar
                        // and its layout agree with what the hub accepted.
                        soundInfo.put(setKey, setValue);
                        setSoundBtn(setKey, soundInfo.get(setKey));
                        cancelProgress();
                        Toast.makeText(getActivity(), getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
                        break;
                    case 18: // 设置失败
                        // Same rollback as the network error case, followed by a setting-failed
                        // message instead.
                        if (setType == 1) {
                            setSoundBtn(setKey, soundInfo.get(setKey));
                        }
                        if (setType == 2) {
                            setTimeBtn(setKey, delayTime.get(setKey));
                        }
                        cancelProgress();
                        Toast.makeText(getActivity(), getResources().getString(R.string.alarm_setting_fail), Toast.LENGTH_LONG).show();
                        break;
                    case 100:
                        // Restarts the load chain from the never-show flag, which in turn fetches
                        // the delays and then the sounds again.
                        alarmSettingModel.getNeverShowAgin(TAG, progressHandler, GET_NEVER_SHOW);
                        break;
                    case 102:
                        // compareVersion compares the current IPU firmware version with the first
                        // seven characters of C.myver[3]; a result of 1 ends the screen with the
                        // WAN message instead of loading.
                        int updateType = CommonMethod.compareVersion(C.getCurrentIPU(TAG).getFirmwareVersion(), C.myver[3].substring(0, 7));
                        Log.d(TAG + ":tcp_Handler:", "updateType=" + updateType);
                        if (updateType == 1) {
                            cancelProgress();
                            Toast.makeText(getActivity(), getResources().getString(R.string.AlarmSetting_WAN), Toast.LENGTH_LONG)
                                    .show();
                            toBack();
                            break;
                        }
                        // Otherwise the spinner is kept up (or raised) and the full load chain
                        // runs again from the never-show flag.
                        if (dialogUtil.isShowing()) {
                        } else {
                            showProgress();
                        }
                        alarmSettingModel.getNeverShowAgin(TAG, progressHandler, GET_NEVER_SHOW);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers this screen with FragmentFactory and updates the host activity's tab selection
        // before the layout is inflated.
        FragmentFactory.putFragment(getActivity(), 1, "fragment5_34_alart_setting");
        ((Act_HomePage) getActivity()).clearAndchosenSelection(4);
        fragment5_34_alart_setting = inflater.inflate(R.layout.act5_34_alertsetting, container, false);
        // Must be fetched before init, which passes it to every switch and bar and uses it in
        // showProgress.
        dialogUtil = PDialogUtil.getInstance();
        getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
        // init runs before onClickEvent because the listeners are attached to the views that init
        // looks up.
        init();
        C.logisc3Fir();
        onClickEvent();
        return fragment5_34_alart_setting;
    }

    /**
     * 初始化
     */
    private void init() {
        SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.iSA, "fragment5_34_alart_setting");
        // permitAll switches off every StrictMode check for the current thread, including the one
        // that throws on network access from the main thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Applied to the labels of all three segment bars.
        int textSize = 16;
        // Must run before alertdialog.setView below and before any bar change, because both use
        // v_inclubeView, iv_check and tv_time that this call creates.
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
        bt_Count.setImageResource(R.drawable.bt_on, R.drawable.bt_off, R.drawable.btn_slip);
        bt_Count.setPdialog(dialogUtil);
        // The switch is drawn on until the load finishes; refreshBtn turns it off when the stored
        // value is 0.
        bt_Count.setSwitchState(true);
        bt_Arming = (MySlipSwitch) fragment5_34_alart_setting.findViewById(R.id.responsesetting_bt_arming);
        bt_Arming.setImageResource(R.drawable.bt_on, R.drawable.bt_off, R.drawable.btn_slip);
        bt_Arming.setPdialog(dialogUtil);
        bt_Arming.setSwitchState(true);
        bt_Disarming = (MySlipSwitch) fragment5_34_alart_setting.findViewById(R.id.responsesetting_bt_disarming);
        bt_Disarming.setImageResource(R.drawable.bt_on, R.drawable.bt_off, R.drawable.btn_slip);
        bt_Disarming.setPdialog(dialogUtil);
        bt_Disarming.setSwitchState(true);
        bt_Siren = (MySlipSwitch) fragment5_34_alart_setting.findViewById(R.id.responsesetting_bt_siren);
        bt_Siren.setImageResource(R.drawable.bt_on, R.drawable.bt_off, R.drawable.btn_slip);
        bt_Siren.setSwitchState(true);
        bt_Siren.setPdialog(dialogUtil);
        bt_Door = (MySlipSwitch) fragment5_34_alart_setting.findViewById(R.id.responsesetting_bt_door);
        bt_Door.setImageResource(R.drawable.bt_on, R.drawable.bt_off, R.drawable.btn_slip);
        bt_Door.setPdialog(dialogUtil);
        // The door switch is the only one that starts off, and refreshBtn sets it either way from
        // soundInfo.
        bt_Door.setSwitchState(false);
        rg_Arming_Group = (SegmentBarSet) fragment5_34_alart_setting.findViewById(R.id.arming_group);
        // Items 0 to 3 of the arming bar send 30, 60, 180 and 300 seconds in the listener below.
        rg_Arming_Group.setValue(getActivity(), new String[] { getResources().getString(R.string.responsesettings_sensitive),
                getResources().getString(R.string.responsesettings_normal), getResources().getString(R.string.responsesettings_delay),
                getResources().getString(R.string.responsesettings_maxi)});
        rg_Arming_Group.setTextSize(textSize);
        rg_Arming_Group.setTextColor(Color.WHITE);
        rg_Arming_Group.setPdialog(dialogUtil);
        rg_Didarming_Group = (SegmentBarSet) fragment5_34_alart_setting.findViewById(R.id.disarming_group);
        // Items 0 to 3 of the disarming bar send 10, 30, 60 and 180 seconds.
        rg_Didarming_Group.setValue(getActivity(), new String[] { getResources().getString(R.string.responsesettings_mini),
                getResources().getString(R.string.responsesettings_sensitive), getResources().getString(R.string.responsesettings_normal),
                getResources().getString(R.string.responsesettings_delay)});
        rg_Didarming_Group.setTextSize(textSize);
        rg_Didarming_Group.setTextColor(Color.WHITE);
        rg_Didarming_Group.setPdialog(dialogUtil);
        rg_Siren_Group = (SegmentBarSet) fragment5_34_alart_setting.findViewById(R.id.siren_group);
        // Items 0 to 2 of the siren bar send the volume values 4, 6 and 8.
        rg_Siren_Group.setValue(getActivity(), new String[] { getResources().getString(R.string.responsesettings_low),
                getResources().getString(R.string.responsesettings_medium), getResources().getString(R.string.normal)});
        rg_Siren_Group.setTextSize(textSize);
        rg_Siren_Group.setTextColor(Color.WHITE);
        rg_Siren_Group.setPdialog(dialogUtil);
        // The countdown dialog is built once and reused; takeTime and takePicTime fill its content
        // each time it is shown.
        alertdialog = new AlertDialog.Builder(getActivity()).create();
        alertdialog.setView(v_inclubeView, 0, 0, 0, 0);
        tcp_Manipulation = Tcp_Manipulation.getInstance();
        // Controls stay locked until the load chain ends, which happens in the GET_SOUND case or
        // on an error that calls cancelProgress earlier.
        showProgress();
        alarmSettingModel.getNeverShowAgin(TAG, progressHandler, GET_NEVER_SHOW);
        // layout4 is not hidden here; refreshBtn hides each layout for a zero value but never
        // shows one, so the hidden delay layouts appear only through setTimeBtn or the switch
        // listeners.
        layout2.setVisibility(View.GONE);
        layout3.setVisibility(View.GONE);
    }

    /**
     * Disables the switches and bars but not the back controls or tabs; unavailableTab covers
     * those, and cancelProgress re-enables both groups through availableTab.
     */
    private void showProgress() {
        dialogUtil.showProgressbar(getActivity(), layout, null);
        bt_Count.setEnabled(false);
        bt_Arming.setEnabled(false);
        bt_Disarming.setEnabled(false);
        bt_Siren.setEnabled(false);
        bt_Door.setEnabled(false);
        rg_Arming_Group.setEnabled(false);
        rg_Didarming_Group.setEnabled(false);
        rg_Siren_Group.setEnabled(false);
    }

    /**
     * Every result path is meant to end here so the controls unlock; a path that skips it leaves
     * the screen locked behind the spinner.
     */
    private void cancelProgress() {
        dialogUtil.cancelProgress();
        availableTab();
    }

    /**
     * tab 不可编辑
     */
    private void unavailableTab() {
        // The cast throws if the host is not Act_HomePage, and getActivity returns null once the
        // fragment is detached; the catch only logs, so the back controls stay as they were.
        try {
            ((Act_HomePage) getActivity()).unavailableTab();
            btn_back.setEnabled(false);
            tv_back.setEnabled(false);
        } catch (Exception e) {
            Log.d(TAG, "unavailableTab ex=" + e.toString());
        }
    }

    /**
     * 恢复可编辑
     */
    private void availableTab() {
        // The cast comes first, so if it fails none of the controls below are re-enabled even
        // though the spinner is already gone.
        try {
            ((Act_HomePage) getActivity()).availableTab();
            btn_back.setEnabled(true);
            tv_back.setEnabled(true);
            bt_Count.setEnabled(true);
            bt_Arming.setEnabled(true);
            bt_Disarming.setEnabled(true);
            bt_Siren.setEnabled(true);
            bt_Door.setEnabled(true);
            rg_Arming_Group.setEnabled(true);
            rg_Didarming_Group.setEnabled(true);
            rg_Siren_Group.setEnabled(true);
        } catch (Exception e) {
            Log.d(TAG, "availableTab ex=" + e.toString());
        }
    }

    /**
     * 点击事件具体实现
     */
    private void onClickEvent() {// 按钮倒计时设置
        // Beep countdown switch: turning on sends value 3 straight away, turning off asks for
        // confirmation first and then sends 0, both under key 4.
        bt_Count.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                Log.d(TAG, "bt_count=" + isSwitchOn);
                setType = 1;
                // Reset so that a successful switch change never opens the countdown dialog.
                control_time = 0;
                if (isSwitchOn) {
                    setKey =4;
                    setValue =3;
                    // Posted through progressHandler as message 0 rather than calling
                    // showProgress, so the spinner appears on the next turn of the main loop.
                    progressHandler.sendEmptyMessage(0);
                    unavailableTab();
                    // With the TCP link up, the payload is sortdata3(key, value) sent with command
                    // byte 19 and answered on tcp_Handler; otherwise setSound goes over HTTP and
                    // returns a GUID in the SET_SOUND case.
                    if (Tcp_Control.isTcpConn()) {
                        byte[] data = tcp_Manipulation.sortdata3((byte)setKey, (byte) setValue);
                        tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 19, data);
                    } else {
                        alarmSettingModel.setSound(SET_SOUND, progressHandler, getActivity(), setKey, setValue, TAG);
                    }
                } else {
                    // The switch has already moved to off when this dialog opens, so declining
                    // must put it back.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getResources().getString(R.string.responsesettings_count_tv_dialogshow));
                    // There is no negative button, so cancelling (back press or touch outside) is
                    // the only way to decline; it redraws the switch from soundInfo, which still
                    // holds the stored beep value.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            setSoundBtn(Beep_Sound, soundInfo.get(Beep_Sound));
                        }
                    });
                    // Confirming sends 0 with the spinner raised; the result arrives through the
                    // same paths as the on case.
                    builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setKey =4;
                            setValue =0;
                            progressHandler.sendEmptyMessage(0);
                            if (Tcp_Control.isTcpConn()) {
                                byte[] data = tcp_Manipulation.sortdata3((byte)setKey, (byte) setValue);
                                tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 19, data);
                            } else {
                                alarmSettingModel.setSound(SET_SOUND, progressHandler, getActivity(), setKey, setValue, TAG);
                            }
                        }
                    });
                    builder.show();
                }
            }
        });
        // 布防延时设置
        bt_Arming.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

            @Override
            public void onSwitched(boolean isSwitchOn) {
                // setType 2 routes the result to delayTime and, on failure, to setTimeBtn.
                setType = 2;
                control_time = 0;
                if (isSwitchOn) {
                    layout2.setVisibility(View.VISIBLE);
                    // Turning arming on selects bar item 2 and sends 180 seconds, which matches
                    // the 180 to index 2 mapping in setTimeBtn and refreshBtn.
                    rg_Arming_Group.setDefaultBarItem(Alarm_Time);
                    setKey = SetAlarm_Time;
                    setValue = 180;
                    progressHandler.sendEmptyMessage(0);
                    unavailableTab();
                    if (Tcp_Control.isTcpConn()) {
                        // Delay payloads use sortdata2 with a preset Tcp_Manipulation value that
                        // the listeners pair with setValue: ten_Time for 10, low_Time for 30,
                        // mid_Time for 60, high_Time for 180, three_Time for 300 and zero_Time for
                        // 0, sent with command byte 21.
                        byte[] data = tcp_Manipulation.sortdata2((byte) setKey, Tcp_Manipulation.high_Time);
                        tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 21, data);
                    } else {
                        alarmSettingModel.setDelayTime(SET_DIALYTIME, progressHandler, getActivity(), setKey,
                                setValue, TAG);
                    }
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getResources().getString(R.string.responsesettings_arming_tv_dialogshow));
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling redraws from delayTime, which turns the switch back on
                            // and shows the bar at the stored delay.
                            setTimeBtn(SetAlarm_Time, delayTime.get(SetAlarm_Time));
                        }
                    });
                    builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The bar is hidden before the hub confirms; if the change then fails,
                            // setTimeBtn shows it again because it sets layout2 visible for any
                            // nonzero stored delay.
                            layout2.setVisibility(View.GONE);
                            dialog.dismiss();
                            setKey = SetAlarm_Time;
                            setValue =   0;
                            progressHandler.sendEmptyMessage(0);
                            if (Tcp_Control.isTcpConn()) {
                                byte[] data = tcp_Manipulation.sortdata2((byte) setKey, Tcp_Manipulation.zero_Time);
                                tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 21, data);
                            } else {
                                alarmSettingModel.setDelayTime(SET_DIALYTIME, progressHandler, getActivity(), setKey, setValue, TAG);
                            }
                        }
                    });
                    builder.show();
                }
            }
        });
        // 撤防延时设置
        bt_Disarming.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

            @Override
            public void onSwitched(boolean isSwitchOn) {
                setType = 2;
                control_time = 0;
                if (isSwitchOn) {
                    // Turning disarming on selects bar item 2 and sends 60 seconds with mid_Time,
                    // matching the 60 to index 2 mapping in setTimeBtn.
                    layout3.setVisibility(View.VISIBLE);
                    rg_Didarming_Group.setDefaultBarItem(Alarm_Time);
                    setKey = Alarm_Time;
                    setValue = 60;
                    progressHandler.sendEmptyMessage(0);
                    unavailableTab();
                    if (Tcp_Control.isTcpConn()) {
                        byte[] data = tcp_Manipulation.sortdata2((byte) setKey, Tcp_Manipulation.mid_Time);
                        tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 21, data);
                    } else {
                        alarmSettingModel.setDelayTime(SET_DIALYTIME, progressHandler, getActivity(), setKey, setValue, TAG);
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getResources().getString(R.string.responsesettings_disarming_tv_dialogshow));
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling redraws the disarming switch and bar from the stored
                            // delay.
                            setTimeBtn(Alarm_Time, delayTime.get(Alarm_Time));
                        }
                    });
                    builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Hidden before the reply; a failure reverts it through setTimeBtn
                            // with the old delay.
                            layout3.setVisibility(View.GONE);
                            dialog.dismiss();
                            setKey = Alarm_Time;
                            setValue =   0;
                            progressHandler.sendEmptyMessage(0);
                            if (Tcp_Control.isTcpConn()) {
                                byte[] data = tcp_Manipulation.sortdata2((byte) setKey, Tcp_Manipulation.zero_Time);
                                tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 21, data);
                            } else {
                                alarmSettingModel.setDelayTime(SET_DIALYTIME, progressHandler, getActivity(), setKey, setValue, TAG);
                            }
                        }
                    });
                    builder.show();
                }
            }
        });
        // BELL（警笛）联动
        bt_Siren.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

            @Override
            public void onSwitched(boolean isSwitchOn) {
                // control_time is not reset here, but setType 1 means the success paths never
                // reach the countdown check, so no dialog can open after a sound change.
                setType = 1;
                if (isSwitchOn) {
                    layout4.setVisibility(View.VISIBLE);
                    // Bar index 2 is the loudest item, matching the value 8 sent below.
                    rg_Siren_Group.setDefaultBarItem(Alarm_Sound);
                    setKey = Alarm_Sound;
                    setValue =8;
                    progressHandler.sendEmptyMessage(0);
                    unavailableTab();
                    if (Tcp_Control.isTcpConn()) {
                        byte[] data = tcp_Manipulation.sortdata3((byte)setKey, (byte) setValue);
                        tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 19, data);
                    } else {
                        alarmSettingModel.setSound(SET_SOUND, progressHandler, getActivity(), setKey, setValue, TAG);
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getResources().getString(R.string.responsesettings_siren_tv_dialogshow));
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling redraws from soundInfo, so the siren switch, layout and
                            // bar return to the stored volume.
                            setSoundBtn(Alarm_Sound, soundInfo.get(Alarm_Sound));
                        }
                    });
                    builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Hidden before the reply; setSoundBtn shows it again on failure for
                            // any nonzero stored volume.
                            layout4.setVisibility(View.GONE);
                            dialog.dismiss();
                            setKey = Alarm_Sound ;
                            setValue =  0;
                            progressHandler.sendEmptyMessage(0);
                            if (Tcp_Control.isTcpConn()) {
                                byte[] data = tcp_Manipulation.sortdata3((byte) setKey, (byte) setValue);
                                tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 19, data);
                            } else {
                                alarmSettingModel.setSound(SET_SOUND, progressHandler, getActivity(), setKey, setValue, TAG);
                            }
                        }
                    });
                    builder.show();

                }
            }
        });
        // DOOR（门铃）联动
        bt_Door.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

            @Override
            public void onSwitched(boolean isSwitchOn) {
                // The door switch has no confirmation; both directions lock the controls before
                // the value is chosen.
                setKey = Door_Sound;
                setType = 1;
                progressHandler.sendEmptyMessage(0);
                unavailableTab();
                if (isSwitchOn) {
                    // 3 turns the chime on; setSoundBtn later shows any of 3, 4 or 6 as on.
                    setValue =  3;
                    if (Tcp_Control.isTcpConn()) {
                        byte[] data = tcp_Manipulation.sortdata3((byte) setKey, (byte) setValue);
                        tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 19, data);
                    } else {
                        alarmSettingModel.setSound(SET_SOUND, progressHandler, getActivity(), setKey, setValue, TAG);
                    }
                } else {
                    setValue =   0;
                    if (Tcp_Control.isTcpConn()) {
                        byte[] data = tcp_Manipulation.sortdata3((byte) setKey, (byte) setValue);
                        tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 19, data);
                    } else {
                        alarmSettingModel.setSound(SET_SOUND, progressHandler, getActivity(), setKey, setValue, TAG);
                    }
                }
            }
        });

        // 布防
        rg_Arming_Group.setOnSegmentBarChangedListener(new SegmentBarSet.OnSegmentBarChangedListener() {

            @Override
            public void onBarItemChanged(int segmentItemIndex) {
                Log.d(TAG, "click rg_Arming_Group");
                // Any arming bar change stops a running countdown and clears control_time;
                // setAringTime sets it again only when the dialog is allowed.
                if (pic_timer != null) {
                    pic_timer.cancel();
                }
                if (timer != null) {
                    timer.cancel();
                }
                control_time = 0;
                switch (segmentItemIndex) {
                    case 0:
                        // setAringTime returns false when 30 already equals the stored arming
                        // delay, so re-tapping the current item sends nothing and keeps the
                        // controls unlocked.
                        if (setAringTime(30)) {
                            setType = 2;
                            setKey = SetAlarm_Time;
                            setValue = 30;
                            progressHandler.sendEmptyMessage(0);
                            unavailableTab();
                            if (Tcp_Control.isTcpConn()) {
                                byte[] data = tcp_Manipulation.sortdata2((byte) setKey, Tcp_Manipulation.low_Time);
                                tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 21, data);
                            } else {
                                alarmSettingModel.setDelayTime(SET_DIALYTIME, progressHandler, getActivity(), setKey, setValue, TAG);
                            }
                            // The bar is set to the chosen item right after sending; a failed
                            // reply moves it back through setTimeBtn.
                            rg_Arming_Group.setDefaultBarItem(0);
                        }
                        break;
                    case 1:
                        if (setAringTime(60)) {
                            setType = 2;
                            setKey = SetAlarm_Time;
                            setValue = 60;
                            progressHandler.sendEmptyMessage(0);
                            unavailableTab();
                            if (Tcp_Control.isTcpConn()) {
                                byte[] data = tcp_Manipulation.sortdata2((byte) setKey, Tcp_Manipulation.mid_Time);
                                tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 21, data);
                            } else {
                                alarmSettingModel.setDelayTime(SET_DIALYTIME, progressHandler, getActivity(), setKey, setValue, TAG);
                            }
                            rg_Arming_Group.setDefaultBarItem(1);
                        }
                        break;
                    case 2:
                        if (setAringTime(180)) {
                            setType = 2;
                            setKey = SetAlarm_Time;
                            setValue = 180;
                            progressHandler.sendEmptyMessage(0);
                            unavailableTab();
                            if (Tcp_Control.isTcpConn()) {
                                byte[] data = tcp_Manipulation.sortdata2((byte) setKey, Tcp_Manipulation.high_Time);
                                tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 21, data);
                            } else {
                                alarmSettingModel.setDelayTime(SET_DIALYTIME, progressHandler, getActivity(), setKey, setValue, TAG);
                            }
                            rg_Arming_Group.setDefaultBarItem(2);
                        }
                        break;
                    case 3:
                        // 300 seconds is sent with three_Time, and both redraw methods map 300
                        // back to item 3.
                        if (setAringTime(300)) {
                            setType = 2;
                            setKey = SetAlarm_Time;
                            setValue = 300;
                            progressHandler.sendEmptyMessage(0);
                            unavailableTab();
                            if (Tcp_Control.isTcpConn()) {
                                byte[] data = tcp_Manipulation.sortdata2((byte) setKey, Tcp_Manipulation.three_Time);
                                tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 21, data);
                            } else {
                                alarmSettingModel.setDelayTime(SET_DIALYTIME, progressHandler, getActivity(), setKey, setValue, TAG);
                            }
                            rg_Arming_Group.setDefaultBarItem(3);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // 撤防
        rg_Didarming_Group.setOnSegmentBarChangedListener(new SegmentBarSet.OnSegmentBarChangedListener() {

            @Override
            public void onBarItemChanged(int segmentItemIndex) {
                // Same countdown reset as the arming bar before the new choice is checked.
                if (pic_timer != null) {
                    pic_timer.cancel();
                }
                if (timer != null) {
                    timer.cancel();
                }
                control_time = 0;
                switch (segmentItemIndex) {
                    case 0:
                        // The shortest disarming choice, 10 seconds, is sent with ten_Time;
                        // setTimeBtn maps 10 back to item 0.
                        if (setDisarmingTime(10)) {
                            setType = 2;
                            setKey = Alarm_Time;
                            setValue = 10;
                            progressHandler.sendEmptyMessage(0);
                            unavailableTab();
                            if (Tcp_Control.isTcpConn()) {
                                byte[] data = tcp_Manipulation.sortdata2((byte) setKey, Tcp_Manipulation.ten_Time);
                                tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 21, data);
                            } else {
                                alarmSettingModel.setDelayTime(SET_DIALYTIME, progressHandler, getActivity(), setKey, setValue, TAG);
                            }
                            rg_Didarming_Group.setDefaultBarItem(0);
                        }
                        break;
                    case 1:
                        if (setDisarmingTime(30)) {
                            setType = 2;
                            setKey = Alarm_Time;
                            setValue = 30;
                            progressHandler.sendEmptyMessage(0);
                            unavailableTab();
                            if (Tcp_Control.isTcpConn()) {
                                byte[] data = tcp_Manipulation.sortdata2((byte) setKey, Tcp_Manipulation.low_Time);
                                tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 21, data);
                            } else {
                                alarmSettingModel.setDelayTime(SET_DIALYTIME, progressHandler, getActivity(), setKey, setValue, TAG);
                            }
                            rg_Didarming_Group.setDefaultBarItem(1);
                        }
                        break;
                    case 2:
                        if (setDisarmingTime(60)) {
                            setType = 2;
                            setKey = Alarm_Time;
                            setValue = 60;
                            progressHandler.sendEmptyMessage(0);
                            unavailableTab();
                            if (Tcp_Control.isTcpConn()) {
                                byte[] data = tcp_Manipulation.sortdata2((byte) setKey, Tcp_Manipulation.mid_Time);
                                tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 21, data);
                            } else {
                                alarmSettingModel.setDelayTime(SET_DIALYTIME, progressHandler, getActivity(), setKey, setValue, TAG);
                            }
                            rg_Didarming_Group.setDefaultBarItem(2);
                        }
                        break;
                    case 3:
                        // 180 seconds maps back to item 3 in setTimeBtn, and so does 300, which
                        // this bar cannot send.
                        if (setDisarmingTime(180)) {
                            setType = 2;
                            setKey = Alarm_Time;
                            setValue = 180;
                            progressHandler.sendEmptyMessage(0);
                            unavailableTab();
                            if (Tcp_Control.isTcpConn()) {
                                byte[] data = tcp_Manipulation.sortdata2((byte) setKey, Tcp_Manipulation.high_Time);
                                tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 21, data);
                            } else {
                                alarmSettingModel.setDelayTime(SET_DIALYTIME, progressHandler, getActivity(), setKey, setValue, TAG);
                            }
                            rg_Didarming_Group.setDefaultBarItem(3);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // 报警音
        rg_Siren_Group.setOnSegmentBarChangedListener(new SegmentBarSet.OnSegmentBarChangedListener() {

            @Override
            public void onBarItemChanged(int segmentItemIndex) {
                // Each item is compared with the stored siren volume so an unchanged choice sends
                // nothing; the comparison unboxes the map value, which GET_SOUND guarantees is
                // present once loading ends.
                switch (segmentItemIndex) {
                    case 0:// 小音量
                        if (4 != soundInfo.get(Alarm_Sound)) {
                            setType = 1;
                            setKey = Alarm_Sound;
                            setValue = 4;
                            progressHandler.sendEmptyMessage(0);
                            unavailableTab();
                            if (Tcp_Control.isTcpConn()) {
                                byte[] data = tcp_Manipulation.sortdata3((byte) setKey, (byte) setValue);
                                tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 19, data);
                            } else {
                                alarmSettingModel.setSound(SET_SOUND, progressHandler, getActivity(), setKey, setValue, TAG);
                            }
                            rg_Siren_Group.setDefaultBarItem(0);
                        }
                        break;
                    case 1:// 中音
                        if (6 != soundInfo.get(Alarm_Sound)) {
                            setType = 1;
                            setKey = Alarm_Sound;
                            setValue = 6;
                            progressHandler.sendEmptyMessage(0);
                            unavailableTab();
                            if (Tcp_Control.isTcpConn()) {
                                byte[] data = tcp_Manipulation.sortdata3((byte) setKey, (byte) setValue);
                                tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 19, data);
                            } else {
                                alarmSettingModel.setSound(SET_SOUND, progressHandler, getActivity(), setKey, setValue, TAG);
                            }
                            rg_Siren_Group.setDefaultBarItem(1);
                        }
                        break;
                    case 2:// 大音量
                        // Choosing the loudest item when 8 is already stored sends nothing, so the
                        // bar simply stays where it is.
                        if (8 != soundInfo.get(Alarm_Sound)) {
                            setType = 1;
                            setKey = Alarm_Sound;
                            setValue = 8;
                            progressHandler.sendEmptyMessage(0);
                            unavailableTab();
                            if (Tcp_Control.isTcpConn()) {
                                byte[] data = tcp_Manipulation.sortdata3((byte) setKey, (byte) setValue);
                                tcp_Manipulation.act5_14_alarm(getActivity(), tcp_Handler, (byte) 19, data);
                            } else {
                                alarmSettingModel.setSound(SET_SOUND, progressHandler, getActivity(), setKey, setValue, TAG);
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
     * 撤防延时选择，所选值与当前值不同时返回 true
     *
     * @param times
     */
    private boolean setDisarmingTime(int times) {
        // For 10, 30, 60 or 180 seconds that differ from the stored disarming delay, resets the
        // dialog's opt-out image, sets the dialog label and, if the dialog is allowed, stores the
        // seconds in control_time, returning true; any other value or an unchanged one returns
        // false. For example, with 60 stored, 30 gives true and control_time 30. A missing key
        // would throw while unboxing, which the catch turns into false.
        Log.d(TAG + ":setDisarmingTime:", "times===" + times + " ,  Alarm_Time" + delayTime.get(Alarm_Time));
        try {
            if (times == 10 && times != delayTime.get(Alarm_Time)) {
                // The label set here is replaced by the seconds count as soon as takeTime's first
                // tick runs.
                iv_check.setBackgroundResource(R.drawable.check_n);
                tv_time.setText(getResources().getString(R.string.responsesettings_10s));
                if (dialogShow) {
                    control_time = 10;
                }
                return true;
            } else if (times == 30 && times != delayTime.get(Alarm_Time)) {
                iv_check.setBackgroundResource(R.drawable.check_n);
                tv_time.setText(getResources().getString(R.string.responsesettings_30s));
                if (dialogShow) {
                    control_time = 30;
                }
                return true;
            } else if (times == 60 && times != delayTime.get(Alarm_Time)) {
                iv_check.setBackgroundResource(R.drawable.check_n);
                tv_time.setText(getResources().getString(R.string.responsesettings_60s));
                if (dialogShow) {
                    control_time = 60;
                }
                return true;
            } else if (times == 180 && times != delayTime.get(Alarm_Time)) {
                iv_check.setBackgroundResource(R.drawable.check_n);
                tv_time.setText(getResources().getString(R.string.responsesettings_180s));
                if (dialogShow) {
                    control_time = 180;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 布防延时选择，所选值与当前值不同时返回 true
     *
     * @param times
     */
    private boolean setAringTime(int times) {
        // Same as setDisarmingTime but for the arming delay with the choices 30, 60, 180 and 300;
        // with 180 stored, 300 returns true and sets control_time to 300 when the dialog is
        // allowed.
        Log.d(TAG + ":setAringTime:", "times===" + times + " ,  SetAlarm_Time" + delayTime.get(SetAlarm_Time));
        try {
            if (times == 30 && times != delayTime.get(SetAlarm_Time)) {
                iv_check.setBackgroundResource(R.drawable.check_n);
                tv_time.setText(getResources().getString(R.string.responsesettings_30s));
                if (dialogShow) {
                    control_time = 30;
                }
                return true;
            } else if (times == 60 && times != delayTime.get(SetAlarm_Time)) {
                iv_check.setBackgroundResource(R.drawable.check_n);
                tv_time.setText(getResources().getString(R.string.responsesettings_60s));
                if (dialogShow) {
                    control_time = 60;
                }
                return true;
            } else if (times == 180 && times != delayTime.get(SetAlarm_Time)) {
                iv_check.setBackgroundResource(R.drawable.check_n);
                tv_time.setText(getResources().getString(R.string.responsesettings_180s));
                if (dialogShow) {
                    control_time = 180;
                }
                return true;
            } else if (times == 300 && times != delayTime.get(SetAlarm_Time)) {
                iv_check.setBackgroundResource(R.drawable.check_n);
                tv_time.setText(getResources().getString(R.string.responsesettings_300s));
                if (dialogShow) {
                    control_time = 300;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 倒计时秒数显示，计时结束后关闭对话框
     */
    @SuppressLint("HandlerLeak")
    private void takeTime(int time1) {
        // Counts down once a second on the Timer's thread and shows each value on the main thread;
        // a negative value cancels both timers and closes the dialog. For 10 the task runs at 0,
        // 1000 up to 11000 ms, posting 10 down to 0 and then -1, so the dialog closes about 11
        // seconds after it opens.
        time = time1;
        // Created on the calling main thread, so the label updates run there while the TimerTask
        // only posts messages.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // While the fragment is stopped the ticks are ignored, but the timer keeps running
                // until a bar change or onDestroyView cancels it.
                if (isShowing) {
                    super.handleMessage(msg);
                    int num = msg.what;
                    if (num >= 0) {
                        tv_time.setText(num + " s");
                        tv_time.postInvalidate();
                    } else {
                        // Relies on pic_timer being set; both callers run takePicTime right after
                        // this method, and this handler cannot run until that main-thread call has
                        // finished.
                        timer.cancel();
                        pic_timer.cancel();
                        alertdialog.dismiss();
                    }
                }
            }
        };
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = time;
                handler.sendMessage(message);
                time--;
            }
        };
        // A daemon Timer whose first run is immediate, then every 1000 ms.
        timer = new Timer(true);
        timer.schedule(task, 0, 1000);
    }

    @SuppressLint("HandlerLeak")
    private void takePicTime(int times) {
        // Steps the dialog image every times*1000/24 ms, so about 24 steps span the countdown: 60
        // seconds gives 2500 ms per frame, and 10 gives 416 ms because integer division drops the
        // remainder.
        pic_time = 0;
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isShowing) {
                    super.handleMessage(msg);
                    try {
                        int num = msg.what;
                        if (iv_time != null) {
                            // The frame image is the drawable id x1 plus the frame index, which
                            // requires the frame drawables to have consecutive resource ids.
                            iv_time.setBackgroundResource(R.drawable.x1 + num);
                            iv_time.postInvalidate();
                        }
                        // The frame timer stops once the counter reaches 25; the seconds timer
                        // ends the dialog on its own schedule.
                        if (pic_time >= 25) {
                            pic_timer.cancel();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "takePicTime err = " + e.toString());
                    }
                }
            }
        };
        TimerTask tasks = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = pic_time;
                handler.sendMessage(message);
                pic_time++;
            }
        };
        pic_timer = new Timer(true);
        // A times of 0 would give a period of 0, which Timer.schedule rejects; both callers pass a
        // nonzero control_time.
        pic_timer.schedule(tasks, 0, times * 1000 / 24);
    }

    private AlertDialog alertdialog;
    /**
     * Content of the countdown dialog, inflated in getTimeView; the image, label, opt-out box and
     * OK button below all live inside it.
     */
    public View v_inclubeView;
    public ImageView iv_time, iv_check;
    public TextView tv_time;
    public Button bt_ok;
    /**
     * check mirrors the opt-out box image; dialogShow is cleared when the user opts out or the
     * server reports "0", and while false no countdown dialog is armed.
     */
    public boolean check = false, dialogShow = true;

    /**
     * Builds the countdown dialog's view and wires its two controls; init calls it before the
     * dialog and bars use these views.
     */
    public void getTimeView() {
        // Inflated with no parent, so the dialog supplies the layout when init passes it to
        // setView.
        v_inclubeView = LayoutInflater.from(getActivity()).inflate(R.layout.timing_5_34, null);
        iv_time = (ImageView) v_inclubeView.findViewById(R.id.image_time);
        tv_time = (TextView) v_inclubeView.findViewById(R.id.tv_time);
        iv_check = (ImageView) v_inclubeView.findViewById(R.id.responsesettings_check);
        bt_ok = (Button) v_inclubeView.findViewById(R.id.responsesettings_ok);
        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image and the flag are switched together so the box always shows the current
                // opt-out choice.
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
            public void onClick(View v) {
                // Opting out takes effect locally at once and is also saved through the model,
                // whose reply arrives in the SET_NEVER_SHOW case.
                if (check) {
                    dialogShow = false;
                    alarmSettingModel.setNeverShowAgin(TAG, progressHandler, dialogShow, SET_NEVER_SHOW);

                }
                // Closing the dialog does not cancel the timers; they stop when the count passes
                // zero or a bar is touched.
                alertdialog.dismiss();
            }
        });
    }

    /**
     * Message codes for model requests; each is passed into a request and returns as msg.what on
     * progressHandler.
     */
    private static final int GET_TIME = 5341;// 告警、延时信息

    private static final int GET_SOUND = 5342;// 所有警报音的设置信息
    private static final int SET_DIALYTIME = 5345;// 告警、延时信息设置

    private static final int SET_SOUND = 5344;// 警报音的设置
    /**
     * Code used both to start and to repeat the GUID status query after a set request over HTTP.
     */
    private static final int GET_UDP_STATUS = 5343;// 通用设置任务的状态读取

    /**
     * First step of the load chain started in init and by tcp_Handler codes 100 and 102.
     */
    private static final int GET_NEVER_SHOW = 5340;// 获取不再提醒
    private static final int SET_NEVER_SHOW = 5346;// 设置不再提醒

    /**
     * 设置任务的 GUID
     */
    public String GUID = "";
    /**
     * Receives spinner requests from the listeners and every HTTP result; across the cases arg1 1
     * means success, 4 means a duplicate login passed to ErrorCode.onDupLogin with arg2, and other
     * values are failures whose arg2 carries a code. Nothing is handled while the fragment is
     * stopped, including the end of the load chain.
     */
    @SuppressLint("HandlerLeak")
    public Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isShowing) {
                switch (msg.what) {
                    // Posted by the listeners to raise the spinner and lock the controls.
                    case 0:
                        showProgress();
                        break;
                    // Ends any pending work and lets ErrorCode.onDupLogin handle the arg2 code.
                    case 702:
                        cancelProgress();
                        Log.d(TAG, " show error dialog");
                        ErrorCode.onDupLogin(getActivity(), msg.arg2);
                        break;
                    case 7:
                        cancelProgress();
                        Toast.makeText(getActivity(), getResources().getString(R.string.networkerror), Toast.LENGTH_LONG).show();
                        break;
                    // Code 14 closes the screen after the WAN message, as tcp_Handler does for a
                    // firmware result of 1.
                    case 14:
                        cancelProgress();
                        Toast.makeText(getActivity(), getResources().getString(R.string.AlarmSetting_WAN), Toast.LENGTH_LONG).show();
                        toBack();
                        break;
                    case GET_TIME:
                        // Kept so the GET_SOUND case can tell whether the delay load also failed
                        // with code 817.
                        getTime_return = msg.arg2;
                        // 默认延时
                        delayTime.put(2, 60);
                        delayTime.put(1, 180);
                        delayTime.put(4, 60);
                        delayTime.put(3, 60);
                        if (msg.arg1 == 1) {
                            Map<Integer, Integer> map = new HashMap<Integer, Integer>();
                            map = (Map<Integer, Integer>) msg.obj;
                            if (map != null && map.size() > 0) {
                                // The server map replaces the defaults; redraw waits until the
                                // sounds have loaded.
                                delayTime = map;
                                alarmSettingModel.getSound(TAG, progressHandler, GET_SOUND);
                            } else {
                                cancelProgress();
                                Toast.makeText(getActivity(), getResources().getString(R.string.networkerror), Toast.LENGTH_LONG).show();
                                alarmSettingModel.getSound(TAG, progressHandler, GET_SOUND);
                            }
                        } else if (msg.arg1 == 4) {
                            cancelProgress();
                            Log.d(TAG, "GET_TIME show error dialog");
                            ErrorCode.onDupLogin(getActivity(), msg.arg2);
                        } else {
                            // For 817 the defaults are drawn and loading continues without a
                            // warning; 209 leaves the screen as not administrator; any other code
                            // draws the defaults, continues and warns.
                            if(msg.arg2==817){
                                delayTime.put(2, 60);
                                delayTime.put(1, 180);
                                refreshBtn();
                                alarmSettingModel.getSound(TAG, progressHandler, GET_SOUND);

                            }else  if (msg.arg2 == 209) {
                                cancelProgress();
                                Toast.makeText(getActivity(), getResources().getString(R.string.You_are_not_the_administrator), Toast.LENGTH_LONG).show();
                                toBack();
                            } else {
                                delayTime.put(2, 60);
                                delayTime.put(1, 180);
                                refreshBtn();
                                alarmSettingModel.getSound(TAG, progressHandler, GET_SOUND);
                                Toast.makeText(getActivity(), getResources().getString(R.string.networkerror), Toast.LENGTH_LONG).show();
                            }
                        }

                        // Guarantees all four delay keys exist so later calls such as
                        // setTimeBtn(key, delayTime.get(key)) and the bar comparisons do not unbox
                        // a null.
                        try {
                            if (delayTime != null) {
                                if (delayTime.get(2) == null) {
                                    delayTime.put(2, 60);
                                }
                                if (delayTime.get(1) == null) {
                                    delayTime.put(1, 180);
                                }
                                if (delayTime.get(4) == null) {
                                    delayTime.put(4, 60);
                                }
                                if (delayTime.get(3) == null) {
                                    delayTime.put(3, 60);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case GET_SOUND:
                        // GET_SOUND is the last step of the load chain, so the controls unlock
                        // before the values are applied.
                        cancelProgress();
                        // Defaults: key 1 at 3, beep 6, siren 8 and door 0; a successful non-empty
                        // reply replaces the whole map.
                        soundInfo.put(1, 3);
                        soundInfo.put(4, 6);
                        soundInfo.put(2, 8);
                        soundInfo.put(3, 0);
                        if (msg.arg1 == 1) {
                            Map<Integer, Integer> map = new HashMap<Integer, Integer>();
                            map = (Map<Integer, Integer>) msg.obj;
                            if (map != null && map.size() > 0) {
                                soundInfo = map;
                                refreshBtn();
                            } else {
                                cancelProgress();
                                Toast.makeText(getActivity(), getResources().getString(R.string.networkerror), Toast.LENGTH_LONG).show();
                                refreshBtn();
                            }
                        } else if (msg.arg1 == 4) {
                            cancelProgress();
                            Log.d(TAG, "GET_TIME show error dialog");
                            ErrorCode.onDupLogin(getActivity(), msg.arg2);
                        } else {
                            // For 816 the defaults stay, the siren bar moves to item 2 and, when
                            // the delay load ended with 817, both delay bars move to item 2; no
                            // warning is shown, and refreshBtn below then redraws from the maps.
                            if (msg.arg2 == 816) {
                                soundInfo.put(4, 6);
                                soundInfo.put(2, 8);
                                soundInfo.put(3, 0);
                                rg_Siren_Group.setDefaultBarItem(2);
                                rg_Siren_Group.postInvalidate();
                                if (getTime_return == 817) {
                                    delayTime.put(2, 60);
                                    delayTime.put(1, 180);
                                    rg_Didarming_Group.setDefaultBarItem(2);
                                    rg_Arming_Group.setDefaultBarItem(2);
                                    rg_Didarming_Group.postInvalidate();
                                    rg_Arming_Group.postInvalidate();
                                }
                            } else {
                                // Every other failure unlocks first; 209 leaves the screen, the
                                // rest warn and stay.
                                cancelProgress();
                                if (msg.arg2 == 209) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.You_are_not_the_administrator), Toast.LENGTH_LONG).show();
                                    toBack();
                                } else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.networkerror), Toast.LENGTH_LONG).show();
                                }
                            }
                            refreshBtn();
                        }
                        // Guarantees all four sound keys exist so setSoundBtn(key,
                        // soundInfo.get(key)) and the siren comparisons never unbox a null.
                        try {
                            if (soundInfo != null) {
                                if (soundInfo.get(4) == null) {
                                    soundInfo.put(4, 6);
                                }
                                if (soundInfo.get(2) == null) {
                                    soundInfo.put(2, 8);
                                }
                                if (soundInfo.get(3) == null) {
                                    soundInfo.put(3, 0);
                                }
                                if (soundInfo.get(1) == null) {
                                    soundInfo.put(1, 3);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case SET_DIALYTIME:
                        // A non-empty GUID starts the status polling with the spinner still up;
                        // any other outcome redraws the control from delayTime, which still holds
                        // the old delay.
                        if (msg.arg1 == 1) {
                            GUID = (String) msg.obj;
                            if (GUID != null && !GUID.equals("")) {
                                alarmSettingModel.getGUIDStatus(GET_UDP_STATUS, progressHandler, GUID, getActivity(), TAG);
                            } else {
                                cancelProgress();
                                setTimeBtn(setKey, delayTime.get(setKey));
                                Toast.makeText(getActivity(), getResources().getString(R.string.alarm_setting_fail), Toast.LENGTH_LONG).show();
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
                            Toast.makeText(getActivity(), getResources().getString(R.string.alarm_setting_fail), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case SET_SOUND:
                        // Same flow for sound changes, with setSoundBtn restoring the old value
                        // from soundInfo.
                        if (msg.arg1 == 1) {
                            GUID = (String) msg.obj;
                            if (GUID != null && !GUID.equals("")) {
                                alarmSettingModel.getGUIDStatus(GET_UDP_STATUS, progressHandler, GUID, getActivity(), TAG);
                            } else {
                                cancelProgress();
                                setSoundBtn(setKey, soundInfo.get(setKey));
                                Toast.makeText(getActivity(), getResources().getString(R.string.alarm_setting_fail), Toast.LENGTH_LONG).show();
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
                            Toast.makeText(getActivity(), getResources().getString(R.string.alarm_setting_fail), Toast.LENGTH_LONG).show();
                        }
                        break;
                    // Polls the HTTP set task: "2" is handled as success and commits setValue, "1"
                    // asks again at once with the same GUID and the spinner held, and any other
                    // reply rolls the control back, with "5" shown as the hub being offline.
                    case GET_UDP_STATUS:
                        if (msg.arg1 == 1) {
                            String udp_return = (String) msg.obj;
                            if (udp_return.equals("2")) {
                                cancelProgress();
                                if (setType == 1) {
                                    soundInfo.put(setKey, setValue);
                                }
                                if (setType == 2) {
                                    delayTime.put(setKey, setValue);
                                    // Same countdown choice as the TCP success case: the dialog
                                    // runs only for a bar choice when the user has not opted out.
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
                                Toast.makeText(getActivity(), getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
                            } else if (udp_return.equals("1")) {
                                // There is no pause between queries; each reply immediately
                                // triggers the next request until the status changes.
                                alarmSettingModel.getGUIDStatus(GET_UDP_STATUS, progressHandler, GUID, getActivity(), TAG);
                            } else {
                                if (setType == 1) {
                                    setSoundBtn(setKey, soundInfo.get(setKey));
                                }
                                if (setType == 2) {
                                    setTimeBtn(setKey, delayTime.get(setKey));
                                }
                                if (udp_return.equals("5")) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.cubeone_not_online), Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
                                }
                                cancelProgress();
                            }
                        } else if (msg.arg1 == 4) {
                            cancelProgress();
                            if (setType == 1) {
                                setSoundBtn(setKey, soundInfo.get(setKey));
                            }
                            if (setType == 2) {
                                setTimeBtn(setKey, delayTime.get(setKey));
                            }
                            Log.d(TAG, " show error dialog");
                            ErrorCode.onDupLogin(getActivity(), msg.arg2);
                        } else {
                            cancelProgress();
                            if (setType == 1) {
                                setSoundBtn(setKey, soundInfo.get(setKey));
                            }
                            if (setType == 2) {
                                setTimeBtn(setKey, delayTime.get(setKey));
                            }
                            Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
                        }
                        break;
                    // Also reached from SET_NEVER_SHOW failures, which post it with
                    // sendEmptyMessage and so pass arg2 as 0.
                    case 12:
                        try {
                            ErrorCode.onDupLogin(getActivity(), msg.arg2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cancelProgress();
                        break;
                    // A failed save of the opt-out only unlocks the controls; dialogShow stays
                    // false locally either way.
                    case SET_NEVER_SHOW:
                        if (msg.arg1 == 1) {
                            cancelProgress();
                            Log.i(TAG, "set never show again return =" + msg.obj);

                        } else if (msg.arg1 == 4) {
                            cancelProgress();
                            ErrorCode.onDupLogin(getActivity(), msg.arg2);
                        } else {
                            cancelProgress();
                            if (msg.arg1 == 102) {
                                Log.i(TAG, "set never show again error =" + msg.arg2);
                            } else {
                                progressHandler.sendEmptyMessage(12);
                            }
                            return;
                        }
                        break;
                    // A reply of "0" turns the countdown dialog off and any other string turns it
                    // on; a plain failure leaves it on, and both paths continue the load with the
                    // delays.
                    case GET_NEVER_SHOW:
                        if (msg.arg1 == 1) {
                            dialogShow = !((String) msg.obj).equals("0");
                            alarmSettingModel.getDelayTime(TAG, progressHandler, GET_TIME);
                            return;
                        }
                        if (msg.arg1 == 4) {
                            cancelProgress();
                            Log.d(TAG, "GET_NEVER_SHOW show error dialog");
                            ErrorCode.onDupLogin(getActivity(), msg.arg2);
                            return;
                        }
                        dialogShow = true;
                        Log.d(TAG, "GET_NEVER_SHOW show error dialog");
                        alarmSettingModel.getDelayTime(TAG, progressHandler, GET_TIME);
                        break;
                    default:
                        break;
                }

            }
        }

    };
    /**
     * Stays -1 until the first GET_TIME reply; only the value 817 changes the GET_SOUND 816
     * branch.
     */
    public int getTime_return = -1;

    /** 延时设置值 */
    private Map<Integer, Integer> delayTime = new HashMap<Integer, Integer>();
    /** 声音设置值 */
    private Map<Integer, Integer> soundInfo = new HashMap<Integer, Integer>();
    /** 自定义设置key */
    public int setKey = -1;
    /** 自定义设置值 */
    public int setValue = -1;
    /** 自定义设置类型：1 声音，2 延时 */
    public int setType = -1;

    /**
     * 刷新按钮
     */
    private void refreshBtn() {
        // Walks both maps and redraws the controls for the delay keys 1 and 2 and the sound keys
        // 2, 3 and 4; other keys are ignored. Apart from the door switch, switches are only turned
        // off here, so the on state comes from init. For example, arming 300 and disarming 0 give
        // arming bar item 3, the disarming switch off and its layout hidden.
        int type_bt = 0;
        if (delayTime != null) {
            Iterator<Map.Entry<Integer, Integer>> iterator = delayTime.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Integer> entry = iterator.next();
                if (entry.getKey() == Alarm_Time) {
                    int time = entry.getValue();
                    Log.i(TAG + "refreshBtn", " type==2 trigger Alarm Time" + entry.getValue());
                    type_bt = 2;
                    // Disarming delay to bar item: 10 to 0, 30 to 1, 60 to 2, 180 and 300 to 3,
                    // any other value to 1; a value of 0 turns the switch off and leaves the bar
                    // at item 2.
                    switch (time) {
                        case 0:
                            bt_Disarming.setSwitchState(false);
                            layout3.setVisibility(View.GONE);
                            break;
                        case 10:
                            type_bt = 0;
                            break;
                        case 30:
                            type_bt = 1;
                            break;
                        case 60:
                            type_bt = 2;
                            break;
                        case 180:
                            type_bt = 3;
                            break;
                        case 300:
                            type_bt = 3;
                            break;
                        default:
                            type_bt = 1;
                            break;
                    }
                    rg_Didarming_Group.setDefaultBarItem(type_bt);
                    bt_Disarming.postInvalidate();
                    layout3.postInvalidate();
                    rg_Didarming_Group.postInvalidate();
                    Log.i(TAG, " trigger Alarm btn=" + type_bt);
                }
                if (entry.getKey() == SetAlarm_Time) {
                    Log.i(TAG + "refreshBtn", "type==1 set Alarm Time=" + entry.getValue());
                    int time = entry.getValue();
                    type_bt = 1;
                    // Arming delay to bar item: 10 and 30 to 0, 60 to 1, 180 to 2, 300 to 3, any
                    // other value to 2; a value of 0 turns the switch off and leaves the bar at
                    // item 1.
                    switch (time) {
                        case 0:
                            bt_Arming.setSwitchState(false);
                            layout2.setVisibility(View.GONE);
                            break;
                        case 10:
                            type_bt = 0;
                            break;
                        case 30:
                            type_bt = 0;
                            break;
                        case 60:
                            type_bt = 1;
                            break;
                        case 180:
                            type_bt = 2;
                            break;
                        case 300:
                            type_bt = 3;
                            break;
                        default:
                            type_bt = 2;
                            break;
                    }
                    rg_Arming_Group.setDefaultBarItem(type_bt);
                    bt_Arming.postInvalidate();
                    layout2.postInvalidate();
                    rg_Arming_Group.postInvalidate();
                    Log.i(TAG + "refreshBtn", "type==1 set Alarm btn=" + type_bt);
                }
            }
        }

        if (soundInfo != null) {
            Iterator<Map.Entry<Integer, Integer>> iterator = soundInfo.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Integer> entry = iterator.next();
                if (entry.getKey() == Alarm_Sound) {
                    Log.i(TAG + "refreshBtn", " type==2 Alarm sound=" + entry.getValue());
                    int sound = entry.getValue();
                    type_bt = 1;
                    // Siren volume to bar item: 4 to 0, 6 to 1, 8 to 2, any other value to 1; 0
                    // turns the switch off and hides its layout.
                    switch (sound) {
                        case 0:
                            bt_Siren.setSwitchState(false);
                            layout4.setVisibility(View.GONE);
                            break;
                        case 4:
                            type_bt = 0;
                            break;
                        case 6:
                            type_bt = 1;
                            break;
                        case 8:
                            type_bt = 2;
                            break;
                        default:
                            type_bt = 1;
                            break;
                    }
                    Log.i(TAG + "refreshBtn", "type==2 Alarm sound btn=" + type_bt);
                    bt_Siren.postInvalidate();
                    layout4.postInvalidate();
                    rg_Siren_Group.setDefaultBarItem(type_bt);
                }
                if (entry.getKey() == Beep_Sound) {
                    Log.i(TAG + "refreshBtn", "type==4 Alarm sound " + entry.getValue());
                    int sound = entry.getValue();
                    type_bt = 1;
                    // Only the beep switch changes here, and only to off for 0; the countdown has
                    // no bar to receive the computed index.
                    switch (sound) {
                        case 0:
                            bt_Count.setSwitchState(false);
                            break;
                        case 4:
                            type_bt = 0;
                            break;
                        case 6:
                            type_bt = 1;
                            break;
                        case 8:
                            type_bt = 2;
                            break;
                        default:
                            type_bt = 1;
                            break;
                    }
                    bt_Count.postInvalidate();
                    Log.i(TAG + "refreshBtn", "type==4 Alarm sound btn=" + type_bt);
                }
                if (entry.getKey() == Door_Sound) {
                    Log.i(TAG + "refreshBtn", "type==3 Alarm sound =" + entry.getKey());
                    int sound = entry.getValue();
                    type_bt = 0;
                    // Values 3, 4 and 6 leave the door switch on; 0, 8 and every other value leave
                    // it off, because case 8 continues into default.
                    switch (sound) {
                        case 0:
                            bt_Door.setSwitchState(false);
                            break;
                        case 3:
                            bt_Door.setSwitchState(true);
                            type_bt = 0;
                            break;
                        case 4:
                            bt_Door.setSwitchState(true);
                            type_bt = 0;
                            break;
                        case 6:
                            bt_Door.setSwitchState(true);
                            type_bt = 1;
                            break;
                        case 8:
                            bt_Door.setSwitchState(true);
                            // 落入 default
                        default:
                            bt_Door.setSwitchState(false);
                            type_bt = 0;
                            break;
                    }
                    bt_Door.postInvalidate();
                    Log.i(TAG + "refreshBtn", "type==3 Alarm sound btn=" + type_bt);
                }
            }
        }

    }

    /**
     * 刷新按钮
     */
    private void setSoundBtn(int type, int sound) {
        // Redraws one sound control from a given value and, unlike refreshBtn, also turns switches
        // on and shows the siren layout for nonzero values; callers pass soundInfo.get(key), so
        // that key must be present. For example, setSoundBtn(2, 6) turns the siren on, shows
        // layout4 and selects item 1.
        int type_bt = 0;
        if (type == Alarm_Sound) {
            Log.i(TAG + "setSoundBtn", " type==2 Alarm sound=" + sound);
            type_bt = 1;
            switch (sound) {
                case 0:
                    bt_Siren.setSwitchState(false);
                    layout4.setVisibility(View.GONE);
                    break;
                case 4:
                    bt_Siren.setSwitchState(true);
                    layout4.setVisibility(View.VISIBLE);
                    type_bt = 0;
                    break;
                case 6:
                    bt_Siren.setSwitchState(true);
                    layout4.setVisibility(View.VISIBLE);
                    type_bt = 1;
                    break;
                case 8:
                    bt_Siren.setSwitchState(true);
                    layout4.setVisibility(View.VISIBLE);
                    type_bt = 2;
                    break;
                // An unknown siren volume selects item 0 here, while refreshBtn picks item 1 for
                // the same value.
                default:
                    bt_Siren.setSwitchState(true);
                    layout4.setVisibility(View.VISIBLE);
                    type_bt = 0;
                    break;
            }
            Log.i(TAG + "setSoundBtn", "type==2 Alarm sound btn=" + type_bt);
            bt_Siren.postInvalidate();
            layout4.postInvalidate();
            rg_Siren_Group.setDefaultBarItem(type_bt);
        }
        if (type == Beep_Sound) {
            Log.i(TAG + "setSoundBtn", "type==4 Alarm sound " + sound);
            type_bt = 1;
            switch (sound) {
                case 0:
                    bt_Count.setSwitchState(false);
                    break;
                case 4:
                    bt_Count.setSwitchState(true);
                    type_bt = 0;
                    break;
                case 6:
                    bt_Count.setSwitchState(true);
                    type_bt = 1;
                    break;
                case 8:
                    bt_Count.setSwitchState(true);
                    type_bt = 2;
                    break;
                default:
                    bt_Count.setSwitchState(true);
                    type_bt = 1;
                    break;
            }
            bt_Count.postInvalidate();
            Log.i(TAG + "setSoundBtn", "type==4 Alarm sound btn=" + type_bt);
        }
        if (type == Door_Sound) {
            Log.i(TAG + "setSoundBtn", "type==3 Alarm sound =" + sound);
            type_bt = 0;
            // Same door mapping as refreshBtn: 3, 4 and 6 on; 0, 8 and anything else off.
            switch (sound) {
                case 0:
                    bt_Door.setSwitchState(false);
                    break;
                case 3:
                    bt_Door.setSwitchState(true);
                    type_bt = 0;
                    break;
                case 4:
                    bt_Door.setSwitchState(true);
                    type_bt = 0;
                    break;
                case 6:
                    bt_Door.setSwitchState(true);
                    type_bt = 1;
                    break;
                case 8:
                    bt_Door.setSwitchState(true);
                    // 落入 default
                default:
                    bt_Door.setSwitchState(false);
                    type_bt = 0;
                    break;
            }
            bt_Door.postInvalidate();
            Log.i(TAG + "setSoundBtn", "type==3 Alarm sound btn=" + type_bt);
        }
    }

    /**
     * 刷新按钮
     */
    private void setTimeBtn(int type, int times) {
        // Redraws one delay control from a given value, turning its switch on and showing its
        // layout for any nonzero value; for example, setTimeBtn(1, 0) turns arming off, hides
        // layout2 and selects item 1, while setTimeBtn(2, 30) turns disarming on and selects item
        // 1.
        int type_bt = 0;
        if (type == Alarm_Time) {
            Log.i(TAG + "setTimeBtn", " type==2 trigger Alarm Time" + times);
            type_bt = 2;
            switch (times) {
                case 0:
                    bt_Disarming.setSwitchState(false);
                    layout3.setVisibility(View.GONE);
                    break;
                case 10:
                    type_bt = 0;
                    bt_Disarming.setSwitchState(true);
                    layout3.setVisibility(View.VISIBLE);
                    break;
                case 30:
                    type_bt = 1;
                    bt_Disarming.setSwitchState(true);
                    layout3.setVisibility(View.VISIBLE);
                    break;
                case 60:
                    type_bt = 2;
                    bt_Disarming.setSwitchState(true);
                    layout3.setVisibility(View.VISIBLE);
                    break;
                case 180:
                    type_bt = 3;
                    bt_Disarming.setSwitchState(true);
                    layout3.setVisibility(View.VISIBLE);
                    break;
                case 300:
                    type_bt = 3;
                    bt_Disarming.setSwitchState(true);
                    layout3.setVisibility(View.VISIBLE);
                    break;
                default:
                    type_bt = 1;
                    bt_Disarming.setSwitchState(true);
                    layout3.setVisibility(View.VISIBLE);
                    break;
            }
            rg_Didarming_Group.setDefaultBarItem(type_bt);
            bt_Disarming.postInvalidate();
            layout3.postInvalidate();
            rg_Didarming_Group.postInvalidate();
            Log.i(TAG + "setTimeBtn", " trigger Alarm btn=" + type_bt);
        }
        if (type == SetAlarm_Time) {
            Log.i(TAG + "setTimeBtn", "type==1 set Alarm Time=" + times);
            type_bt = 1;
            switch (times) {
                case 0:
                    bt_Arming.setSwitchState(false);
                    layout2.setVisibility(View.GONE);
                    break;
                case 10:
                    type_bt = 0;
                    bt_Arming.setSwitchState(true);
                    layout2.setVisibility(View.VISIBLE);
                    break;
                case 30:
                    type_bt = 0;
                    bt_Arming.setSwitchState(true);
                    layout2.setVisibility(View.VISIBLE);
                    break;
                case 60:
                    type_bt = 1;
                    bt_Arming.setSwitchState(true);
                    layout2.setVisibility(View.VISIBLE);
                    break;
                case 180:
                    type_bt = 2;
                    bt_Arming.setSwitchState(true);
                    layout2.setVisibility(View.VISIBLE);
                    break;
                case 300:
                    type_bt = 3;
                    bt_Arming.setSwitchState(true);
                    layout2.setVisibility(View.VISIBLE);
                    break;
                default:
                    type_bt = 2;
                    bt_Arming.setSwitchState(true);
                    layout2.setVisibility(View.VISIBLE);
                    break;
            }
            rg_Arming_Group.setDefaultBarItem(type_bt);
            bt_Arming.postInvalidate();
            layout2.postInvalidate();
            rg_Arming_Group.postInvalidate();
            Log.i(TAG + "setTimeBtn", "type==1 set Alarm btn=" + type_bt);
        }
    }

    /**
     * 处理返回事件
     */

    public void toBack() {
        // Leaves this screen by asking FragmentFactory for the fragment registered as
        // fragment5_1_more_info.
        FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_1_more_info");
    }

    /**
     * Routes both back controls to toBack; other view ids fall through with no action.
     */
    class Onclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.responsesetting_bt_back:// 返回
                case R.id.responsesetting_tv_back:
                    toBack();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        // Re-enables message handling for the two handlers and the countdown handlers.
        isShowing = true;
        super.onResume();
    }

    @Override
    public void onStop() {
        // From here on, replies and timer ticks stop updating the screen until onResume.
        isShowing = false;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Closes the countdown dialog and stops both timers before the views go away, then calls
        // cancelAllRequest on the shared HttpModel so pending HTTP requests are dropped.
        if (alertdialog != null) {
            alertdialog.dismiss();
        }
        if (pic_timer != null) {
            pic_timer.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        HttpModel.getHttpModelInstance().cancelAllRequest();
        super.onDestroyView();
    }
}
