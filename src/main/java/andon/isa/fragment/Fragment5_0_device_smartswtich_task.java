/*
 * Lets the user create, edit or delete a smart-switch timer made of an on time, an off time and a
 * seven-day repeat pattern. The screen reads from and writes into the shared static
 * Timer_Control.myTi and myTl. Times come from the inner wheel popup. Save runs doWithTime to
 * normalise both tasks, then sends either a create through SirenSetting_Control, answered on
 * addTimeTaskHandler, or an update through Timer_Control, answered on handler. The static isCreate
 * and isUpdate must be set before the view is created. Success and Back give the device-log
 * fragment a bundle naming the sensor.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.database.ShowTimerTask;
import andon.isa.database.TimeTaskInfo;
import andon.isa.popupwindow.MyPopupWindow;
import andon.isa.protocol.CloudProtocol;
import andon.isa.timewheel.ArrayWheelAdapter;
import andon.isa.timewheel.NumericWheelAdapter;
import andon.isa.timewheel.OnWheelChangedListener;
import andon.isa.timewheel.WheelView;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.SirenSetting_Control;
import andon.viewcontrol.Timer_Control;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Needed because View.setBackground, used throughout for toggle states, exists only from API level
 * 16.
 */
@TargetApi(16)
public class Fragment5_0_device_smartswtich_task extends Fragment {

    /**
     * Log tag, also passed to C.getCurrentUser and C.getCurrentIPU when this screen looks up the
     * current user and IPU.
     */
    public static final String TAG = "fragment5_0_device_smartswtich_task";
    /**
     * Root view inflated in onCreateView; initUI finds every child view through it.
     */
    private View fragment5_0_device_smartswtich_task;
    private RelativeLayout rl_fragment5_0_device_smartswtich_task;
    private LinearLayout ll_fragment5_0_device_smartswtich_task_on_time,
            ll_fragment5_0_device_smartswtich_task_off_time;
    private Button bt_fragment5_0_device_smartswtich_task_back;
    private TextView tv_fragment5_0_device_smartswtich_task_back,
            tv_fragment4_2c_timelapse_picture_title_save, tv_fragment5_0_device_smartswtich_task_title,
            tv_fragment5_0_device_smartswtich_task_delete_task, tv_fragment5_0_device_smartswtich_task_delete_task1,
            tv_fragment5_0_device_smartswtich_task_on_time, tv_fragment5_0_device_smartswtich_task_on_am,
            tv_fragment5_0_device_smartswtich_task_off_time, tv_fragment5_0_device_smartswtich_task_off_am,
            tv_fragment5_1_switch_task_mon, tv_fragment5_1_switch_task_tue, tv_fragment5_1_switch_task_wed,
            tv_fragment5_1_switch_task_thu, tv_fragment5_1_switch_task_fri, tv_fragment5_1_switch_task_sat,
            tv_fragment5_1_switch_task_sun;
    /**
     * Toggle icons for the on and off sides; their background mirrors bon and boff.
     */
    private ImageView iv_fragment5_0_device_smartswtich_task_on, iv_fragment5_0_device_smartswtich_task_off;
    /**
     * Whether the on time and off time are switched on. They set the toggle icons and the Save
     * colour, and doWithTime uses them to choose switch status and to zero the timestamp of a
     * disabled side.
     */
    private Boolean bon = false, boff = false;
    /**
     * Weekday selection in Monday-to-Sunday order, matching characters 0 to 6 of the repeat string
     * read by showWeek and written by weekToString.
     */
    private Boolean bMon = false, bTue = false, bWed = false, bThu = false, bFri = false, bSat = false, bSun = false;
    private String repeatStr = "";
    /**
     * Chooses what appDisplayTs receives in doWithTime and proTimeTask: the current
     * CommonMethod.getTS() value when true, the weekday pattern when false. Nothing in this class
     * sets it to false.
     */
    private boolean isTs = true;
    private Dialog dia_delete_task = null, dia_delete_task_failed = null;
    /**
     * Builds the confirmation dialog in showDeleteTaskDia.
     */
    private DialogActivity da = new DialogActivity();
    /**
     * The time-picker popup; a new one is made on every tap of the on or off row.
     */
    private Popup3_7_2_TimerSetting2 myPopupWindow;
    /**
     * Read in onCreateView to choose createTask or editTask, and in Save to choose the create
     * path; the popup OK handler also sets it to true when it enables a side that was off, which
     * sends the next Save down the create path.
     */
    public static boolean isCreate; // 是否为新建任务
    /**
     * Only consulted on Save when isCreate is false; if both are false, Save does nothing after
     * its checks.
     */
    public static boolean isUpdate; // 是否能更新任务
    /**
     * beginTime and endTime hold CommonMethod.longToString text, whose first five characters and
     * characters 6 and 7 fill the time and AM/PM views; beginTs and endTs hold millisecond
     * timestamps as decimal strings.
     */
    private String beginTime = "", endTime = "", beginTs = "", endTs = "";
    /**
     * Which row opened the popup, true for the on row and false for the off row; the popup buttons
     * read it to know which task to change.
     */
    boolean isopen = true;
    /** 新增，编辑，删除定时任务所需成员 */
    private static final int no_Time = 3720;
    /**
     * Created with handler, so update and delete results arrive there.
     */
    public Timer_Control control;
    /**
     * Marks which side the popup newly enabled: 1 for the on task, 2 for the off task, 0 for
     * neither. Passed to Timer_Control.proTimeTaskInfoList whenever the task list is built.
     */
    public static int creatindex = 0;
    /**
     * Shared progress indicator from PDialogUtil.getInstance; the request paths show it and the
     * result handlers cancel it.
     */
    private PDialogUtil pDialog;
    /**
     * Sends the create request; constructed with addTimeTaskHandler.
     */
    private SirenSetting_Control sc;
    /**
     * Last values taken from the popup: the wheel item indexes as decimal strings after OK, or
     * fixed values after the no-setting button.
     */
    public String selectHour = "", selectMin = "";
    /**
     * Receives results of the create flow. what 2 answers setSiren: arg1 2 with a GUID in obj
     * makes it call sc.GUIDHttp with this same handler, while what 3 carries an outcome. In both
     * groups arg1 1 means failure and 702 a duplicate login, for which arg2 goes to
     * ErrorCode.onDupLogin.
     */
    Handler addTimeTaskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = null;
            switch (msg.what) {
            // Outcome group: on success the screen leaves for the device log.
            case 3:
                switch (msg.arg1) {
                case 1:// 失败
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fail),
                            Toast.LENGTH_LONG).show();
                    pDialog.cancelProgress();
                    break;
                case 702:
                    ErrorCode.onDupLogin(getActivity(), msg.arg2);
                    pDialog.cancelProgress();
                    break;
                // Success: stop the progress, then fetch the device-log fragment from
                // FragmentFactory and give it the same sensor bundle goBack builds.
                case 2:// 成功
                    pDialog.cancelProgress();
                    bundle = new Bundle();
                    bundle.putString("sensorType", "sensor");
                    bundle.putString("sensorMac", Timer_Control.sensorID);
                    bundle.putString("isSwitch", "true");
                    Fragment frag3 = FragmentFactory.getFragmentInstance(getFragmentManager(),
                            "fragment5_1_devicelog");
                    frag3.setArguments(bundle);
                    break;
                }
                break;
            // Reply to setSiren.
            case 2:
                switch (msg.arg1) {
                case 1:// 失败
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fail),
                            Toast.LENGTH_LONG).show();
                    pDialog.cancelProgress();
                    break;
                case 702:
                    ErrorCode.onDupLogin(getActivity(), msg.arg2);
                    pDialog.cancelProgress();
                    break;
                // A GUID in obj is followed up with sc.GUIDHttp, so the progress stays up until a
                // later message; without one only the progress closes and no message is shown.
                case 2:
                    String guid = "";
                    if (msg.obj != null) {
                        guid = (String) msg.obj;
                        sc.GUIDHttp(guid, addTimeTaskHandler);
                    } else {
                        pDialog.cancelProgress();
                    }
                }
                break;
            }
        }
    };

    /**
     * Receives Timer_Control results for update and delete. what 4 carries a GUID to follow up, 1
     * means success, 6 asks for the update to be resent, 2 and 5 mean failure, 702 a duplicate
     * login, and 11 and no_Time show the no-info toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = null;
            switch (msg.what) {
            // The GUID in obj is passed on to control.GUIDHttp together with
            // Timer_Control.delet_Type and this handler.
            case 4:
                control.GUIDHttp((String) msg.obj, handler, Timer_Control.delet_Type);
                break;
            // Success: same bundle as goBack, handed to the device-log fragment.
            case 1:
                pDialog.cancelProgress();
                bundle = new Bundle();
                bundle.putString("sensorType", "sensor");
                bundle.putString("sensorMac", Timer_Control.sensorID);
                bundle.putString("isSwitch", "true");
                Fragment frag3 = FragmentFactory.getFragmentInstance(getFragmentManager(),
                        "fragment5_1_devicelog");
                frag3.setArguments(bundle);
                break;
            // Rebuilds the list from the current screen state with doWithTime and
            // proTimeTaskInfoList, passing true and creatindex as the Save update path does, then
            // shows the progress and sends the update again.
            case 6:
                ArrayList ar = Timer_Control.proTimeTaskInfoList(doWithTime(), true, creatindex);// 多个时间任务
                Log.d(TAG, "size = " + ar.size());
                pDialog.showProgressbar(getActivity(), rl_fragment5_0_device_smartswtich_task, null);
                control.updateTimerList(Timer_Control.sensorID, ar, Timer_Control.update_Type);
                break;
            // Failure: toast and close the progress.
            case 2:
            case 5:
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fail), Toast.LENGTH_LONG)
                        .show();
                pDialog.cancelProgress();
                break;
            // Duplicate login: the progress is closed before ErrorCode.onDupLogin takes over with
            // arg2.
            case 702:
                pDialog.cancelProgress();
                ErrorCode.onDupLogin(getActivity(), msg.arg2);
                break;
            // Shows the no-info toast but leaves the progress dialog up.
            case 11:
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.act_3_7_2_no_info),
                        Toast.LENGTH_LONG).show();
                break;
            case no_Time:
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.act_3_7_2_no_info),
                        Toast.LENGTH_LONG).show();
                pDialog.cancelProgress();
                break;
            }
        }
    };

    /**
     * Order matters: the controllers must exist before the handlers use them, initUI must bind the
     * views before createTask or editTask fill them, and OnClick runs last, so its listeners start
     * from the filled state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragment5_0_device_smartswtich_task = inflater.inflate(R.layout.fragment5_0_device_smartswtich_task, container,
                false);

        // Hides a view of the host activity while this screen is shown; nothing in this class
        // makes it visible again.
        getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);

        pDialog = PDialogUtil.getInstance();
        control = new Timer_Control(getActivity(), handler);
        sc = new SirenSetting_Control(getActivity(), addTimeTaskHandler);
        initUI();
        if (isCreate) {// isCreate Open And Close Temp data
            createTask();
        } else {
            editTask();
        }
        OnClick();
        return fragment5_0_device_smartswtich_task;
    }

    /**
     * Fills defaults for a new timer: on one minute from now, off one hour after that, both
     * enabled. It writes the open task (type "0", task1 with the open label) and the close task
     * (type "1", task2 with the close label) into myTi and myTl. Each default calls
     * System.currentTimeMillis separately, so the values can differ by the milliseconds between
     * calls.
     */
    private void createTask() {
        // The time view takes characters 0 to 4 and the AM/PM view characters 6 and 7 of the
        // longToString text; for text beginning "10:31 PM" they show "10:31" and "PM". The code
        // assumes at least eight characters.
        tv_fragment5_0_device_smartswtich_task_off_time
                .setText(CommonMethod.longToString(System.currentTimeMillis() + 60000L + 3600000L)
                        .substring(0, 5));
        tv_fragment5_0_device_smartswtich_task_off_am
                .setText(CommonMethod.longToString(System.currentTimeMillis() + 60000L + 3600000L)
                        .substring(6, 8));
        tv_fragment5_0_device_smartswtich_task_on_time
                .setText(CommonMethod.longToString(System.currentTimeMillis() + 60000L).substring(0, 5));
        tv_fragment5_0_device_smartswtich_task_on_am
                .setText(CommonMethod.longToString(System.currentTimeMillis() + 60000L).substring(6, 8));
        bon = true;
        boff = true;
        iv_fragment5_0_device_smartswtich_task_on.setBackground(
                getResources().getDrawable(R.drawable.fragment_5_1_switch_add_task_week_choose_ok));
        iv_fragment5_0_device_smartswtich_task_off.setBackground(
                getResources().getDrawable(R.drawable.fragment_5_1_switch_add_task_week_choose_ok));
        // beginTs goes through seconds: for now = 1,000,000,000 ms, adding 60,000 gives
        // 1,000,060,000 ms, which is 1,000,060 s passed to Timer_Control.addOneday with C.getTS();
        // the result is multiplied by 1000 and stored as a string of milliseconds.
        beginTime = CommonMethod.longToString(System.currentTimeMillis() + 60000L);
        beginTs = (Timer_Control.addOneday((System.currentTimeMillis() + 60000L) / 1000L, C.getTS())) * 1000L
                + "";
        // endTime and endTs are built the same way from the time one hour later, adding 3,600,000
        // ms more.
        endTime = CommonMethod
                .longToString(System.currentTimeMillis() + 60000L + 3600000L);
        endTs = (Timer_Control.addOneday((System.currentTimeMillis() + 60000L + 3600000L) / 1000L,
                C.getTS())) * 1000L + "";
        // Mirrors the defaults into the shared objects that doWithTime and the Save handler read
        // later.
        Timer_Control.myTi.setOpenTaskisOK(bon);
        Timer_Control.myTi.getOpenTask().setTs(beginTs);
        Timer_Control.myTi.getOpenTask().setType("0");
        Timer_Control.myTl.setTask1(getResources().getString(R.string.timer_task_open));
        Timer_Control.myTl.setTask1_time(beginTime);

        Timer_Control.myTi.setCloesTaskisOK(boff);
        Timer_Control.myTi.getCloesTask().setTs(endTs);
        Timer_Control.myTi.getCloesTask().setType("1");
        Timer_Control.myTl.setTask2(getResources().getString(R.string.timer_task_close));
        Timer_Control.myTl.setTask2_time(endTime);
    }

    /**
     * Loads an existing timer for editing: switches the title, shows the delete views, and enables
     * a side only when myTl holds a real time for it. A time of "" or "0" marks a side as unset,
     * so its toggle stays off and its views are left untouched.
     */
    private void editTask() {
        tv_fragment5_0_device_smartswtich_task_title.setText(getResources().getString(R.string.smart_switch_edit_task));
        tv_fragment5_0_device_smartswtich_task_delete_task.setVisibility(View.VISIBLE);
        tv_fragment5_0_device_smartswtich_task_delete_task1.setVisibility(View.VISIBLE);
        // Labels are compared with localized string resources, so they only match when myTl was
        // filled from the same resources under the same locale.
        if (Timer_Control.myTl.getTask1().equals(getResources().getString(R.string.timer_task_open))) {
            Log.d(TAG, "task1 time = " + Timer_Control.myTl.getTask1_time());
            if (!Timer_Control.myTl.getTask1_time().equals("") && !Timer_Control.myTl.getTask1_time().equals("0")) {
                beginTime = Timer_Control.myTl.getTask1_time();
                bon = true;
                iv_fragment5_0_device_smartswtich_task_on.setBackground(
                        getResources().getDrawable(R.drawable.fragment_5_1_switch_add_task_week_choose_ok));
                tv_fragment5_0_device_smartswtich_task_on_time
                        .setText(Timer_Control.myTl.getTask1_time().substring(0, 5));
                tv_fragment5_0_device_smartswtich_task_on_am
                        .setText(Timer_Control.myTl.getTask1_time().substring(6, 8));
            }
        }
        // task1 can hold the close label when only the off side was set; the popup OK handler
        // stores it that way.
        if (Timer_Control.myTl.getTask1().equals(getResources().getString(R.string.timer_task_close))) {
            if (!Timer_Control.myTl.getTask1_time().equals("") && !Timer_Control.myTl.getTask1_time().equals("0")) {
                endTime = Timer_Control.myTl.getTask1_time();
                boff = true;
                iv_fragment5_0_device_smartswtich_task_off.setBackground(
                        getResources().getDrawable(R.drawable.fragment_5_1_switch_add_task_week_choose_ok));
                tv_fragment5_0_device_smartswtich_task_off_time
                        .setText(Timer_Control.myTl.getTask1_time().substring(0, 5));
                tv_fragment5_0_device_smartswtich_task_off_am
                        .setText(Timer_Control.myTl.getTask1_time().substring(6, 8));
            }
        }
        // task2 is only ever checked for the close label; when task1 and task2 both carry the
        // close label with times, task2 wins because it runs last.
        if (Timer_Control.myTl.getTask2().equals(getResources().getString(R.string.timer_task_close))) {
            if (!Timer_Control.myTl.getTask2_time().equals("") && !Timer_Control.myTl.getTask2_time().equals("0")) {
                endTime = Timer_Control.myTl.getTask2_time();
                boff = true;
                iv_fragment5_0_device_smartswtich_task_off.setBackground(
                        getResources().getDrawable(R.drawable.fragment_5_1_switch_add_task_week_choose_ok));
                tv_fragment5_0_device_smartswtich_task_off_time
                        .setText(Timer_Control.myTl.getTask2_time().substring(0, 5));
                tv_fragment5_0_device_smartswtich_task_off_am
                        .setText(Timer_Control.myTl.getTask2_time().substring(6, 8));
            }
        }

        Log.e(TAG, "openTask" + Timer_Control.myTi.getOpenTask().getSwithStatus());
        Log.e(TAG, "endTask" + Timer_Control.myTi.getCloesTask().getSwithStatus());

        // The repeat string must have at least seven characters for showWeek.
        showWeek(Timer_Control.myTl.getRepeat());
    }

    /**
     * Marks each day whose character is '1', index 0 for Monday to 6 for Sunday; "1000001" selects
     * Monday and Sunday. It only turns days on, never off, so it relies on a freshly created
     * screen, and it throws ArrayIndexOutOfBoundsException for strings shorter than seven
     * characters.
     */
    public void showWeek(String week) {// 显示重复内容
        char[] weekChar = week.toCharArray();
        if (weekChar[0] == '1') {
            bMon = true;
            tv_fragment5_1_switch_task_mon
                    .setBackground(getResources().getDrawable(R.drawable.fragment_5_1_switch_add_task_week));
            tv_fragment5_1_switch_task_mon.setTextColor(Color.parseColor("#ffffffff"));
        }
        if (weekChar[1] == '1') {
            bTue = true;
            tv_fragment5_1_switch_task_tue
                    .setBackground(getResources().getDrawable(R.drawable.fragment_5_1_switch_add_task_week));
            tv_fragment5_1_switch_task_tue.setTextColor(Color.parseColor("#ffffffff"));
        }
        if (weekChar[2] == '1') {
            bWed = true;
            tv_fragment5_1_switch_task_wed
                    .setBackground(getResources().getDrawable(R.drawable.fragment_5_1_switch_add_task_week));
            tv_fragment5_1_switch_task_wed.setTextColor(Color.parseColor("#ffffffff"));
        }
        if (weekChar[3] == '1') {
            bThu = true;
            tv_fragment5_1_switch_task_thu
                    .setBackground(getResources().getDrawable(R.drawable.fragment_5_1_switch_add_task_week));
            tv_fragment5_1_switch_task_thu.setTextColor(Color.parseColor("#ffffffff"));
        }
        if (weekChar[4] == '1') {
            bFri = true;
            tv_fragment5_1_switch_task_fri
                    .setBackground(getResources().getDrawable(R.drawable.fragment_5_1_switch_add_task_week));
            tv_fragment5_1_switch_task_fri.setTextColor(Color.parseColor("#ffffffff"));
        }
        if (weekChar[5] == '1') {
            bSat = true;
            tv_fragment5_1_switch_task_sat
                    .setBackground(getResources().getDrawable(R.drawable.fragment_5_1_switch_add_task_week));
            tv_fragment5_1_switch_task_sat.setTextColor(Color.parseColor("#ffffffff"));
        }
        if (weekChar[6] == '1') {
            bSun = true;
            tv_fragment5_1_switch_task_sun
                    .setBackground(getResources().getDrawable(R.drawable.fragment_5_1_switch_add_task_week));
            tv_fragment5_1_switch_task_sun.setTextColor(Color.parseColor("#ffffffff"));
        }
    }

    /**
     * Binds every view from the inflated layout; must run before anything else touches a view
     * field.
     */
    private void initUI() {
        rl_fragment5_0_device_smartswtich_task = (RelativeLayout) fragment5_0_device_smartswtich_task
                .findViewById(R.id.rl_fragment5_0_device_smartswtich_task);
        ll_fragment5_0_device_smartswtich_task_on_time = (LinearLayout) fragment5_0_device_smartswtich_task
                .findViewById(R.id.ll_fragment5_0_device_smartswtich_task_on_time);
        ll_fragment5_0_device_smartswtich_task_off_time = (LinearLayout) fragment5_0_device_smartswtich_task
                .findViewById(R.id.ll_fragment5_0_device_smartswtich_task_off_time);
        bt_fragment5_0_device_smartswtich_task_back = (Button) fragment5_0_device_smartswtich_task
                .findViewById(R.id.bt_fragment5_0_device_smartswtich_task_back);
        tv_fragment5_0_device_smartswtich_task_back = (TextView) fragment5_0_device_smartswtich_task
                .findViewById(R.id.tv_fragment5_0_device_smartswtich_task_back);
        tv_fragment4_2c_timelapse_picture_title_save = (TextView) fragment5_0_device_smartswtich_task
                .findViewById(R.id.tv_fragment4_2c_timelapse_picture_title_save);
        iv_fragment5_0_device_smartswtich_task_on = (ImageView) fragment5_0_device_smartswtich_task
                .findViewById(R.id.iv_fragment5_0_device_smartswtich_task_on);
        iv_fragment5_0_device_smartswtich_task_off = (ImageView) fragment5_0_device_smartswtich_task
                .findViewById(R.id.iv_fragment5_0_device_smartswtich_task_off);
        tv_fragment5_0_device_smartswtich_task_title = (TextView) fragment5_0_device_smartswtich_task
                .findViewById(R.id.tv_fragment5_0_device_smartswtich_task_title);
        tv_fragment5_0_device_smartswtich_task_delete_task = (TextView) fragment5_0_device_smartswtich_task
                .findViewById(R.id.tv_fragment5_0_device_smartswtich_task_delete_task);
        tv_fragment5_0_device_smartswtich_task_delete_task1 = (TextView) fragment5_0_device_smartswtich_task
                .findViewById(R.id.tv_fragment5_0_device_smartswtich_task_delete_task1);
        tv_fragment5_0_device_smartswtich_task_on_time = (TextView) fragment5_0_device_smartswtich_task
                .findViewById(R.id.tv_fragment5_0_device_smartswtich_task_on_time);
        tv_fragment5_0_device_smartswtich_task_on_am = (TextView) fragment5_0_device_smartswtich_task
                .findViewById(R.id.tv_fragment5_0_device_smartswtich_task_on_am);
        tv_fragment5_0_device_smartswtich_task_off_time = (TextView) fragment5_0_device_smartswtich_task
                .findViewById(R.id.tv_fragment5_0_device_smartswtich_task_off_time);
        tv_fragment5_0_device_smartswtich_task_off_am = (TextView) fragment5_0_device_smartswtich_task
                .findViewById(R.id.tv_fragment5_0_device_smartswtich_task_off_am);
        tv_fragment5_1_switch_task_mon = (TextView) fragment5_0_device_smartswtich_task
                .findViewById(R.id.tv_fragment5_1_switch_task_mon);
        tv_fragment5_1_switch_task_tue = (TextView) fragment5_0_device_smartswtich_task
                .findViewById(R.id.tv_fragment5_1_switch_task_tue);
        tv_fragment5_1_switch_task_wed = (TextView) fragment5_0_device_smartswtich_task
                .findViewById(R.id.tv_fragment5_1_switch_task_wed);
        tv_fragment5_1_switch_task_thu = (TextView) fragment5_0_device_smartswtich_task
                .findViewById(R.id.tv_fragment5_1_switch_task_thu);
        tv_fragment5_1_switch_task_fri = (TextView) fragment5_0_device_smartswtich_task
                .findViewById(R.id.tv_fragment5_1_switch_task_fri);
        tv_fragment5_1_switch_task_sat = (TextView) fragment5_0_device_smartswtich_task
                .findViewById(R.id.tv_fragment5_1_switch_task_sat);
        tv_fragment5_1_switch_task_sun = (TextView) fragment5_0_device_smartswtich_task
                .findViewById(R.id.tv_fragment5_1_switch_task_sun);
    }

    /**
     * Wires all listeners. Toggles only change fields, shared objects and drawables; nothing is
     * sent until Save or the delete dialog.
     */
    private void OnClick() {
        bt_fragment5_0_device_smartswtich_task_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        tv_fragment5_0_device_smartswtich_task_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Each day view flips its flag and switches between the selected drawable with white text
        // and the unselected drawable with grey #787878 text. The repeat string itself is only
        // built on Save.
        tv_fragment5_1_switch_task_mon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bMon) {
                    tv_fragment5_1_switch_task_mon
                            .setBackground(getResources().getDrawable(R.drawable.fragment_5_1_switch_add_task_week));
                    tv_fragment5_1_switch_task_mon.setTextColor(Color.parseColor("#ffffffff"));
                    bMon = true;
                } else {
                    tv_fragment5_1_switch_task_mon
                            .setBackground(getResources().getDrawable(R.drawable.fragment5_1_switch_task_on_off));
                    tv_fragment5_1_switch_task_mon.setTextColor(Color.parseColor("#787878"));
                    bMon = false;
                }
            }
        });
        tv_fragment5_1_switch_task_tue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bTue) {
                    tv_fragment5_1_switch_task_tue
                            .setBackground(getResources().getDrawable(R.drawable.fragment_5_1_switch_add_task_week));
                    tv_fragment5_1_switch_task_tue.setTextColor(Color.parseColor("#ffffffff"));
                    bTue = true;
                } else {
                    tv_fragment5_1_switch_task_tue
                            .setBackground(getResources().getDrawable(R.drawable.fragment5_1_switch_task_on_off));
                    tv_fragment5_1_switch_task_tue.setTextColor(Color.parseColor("#787878"));
                    bTue = false;
                }
            }
        });
        tv_fragment5_1_switch_task_wed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bWed) {
                    tv_fragment5_1_switch_task_wed
                            .setBackground(getResources().getDrawable(R.drawable.fragment_5_1_switch_add_task_week));
                    tv_fragment5_1_switch_task_wed.setTextColor(Color.parseColor("#ffffffff"));
                    bWed = true;
                } else {
                    tv_fragment5_1_switch_task_wed
                            .setBackground(getResources().getDrawable(R.drawable.fragment5_1_switch_task_on_off));
                    tv_fragment5_1_switch_task_wed.setTextColor(Color.parseColor("#787878"));
                    bWed = false;
                }
            }
        });
        tv_fragment5_1_switch_task_thu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bThu) {
                    tv_fragment5_1_switch_task_thu
                            .setBackground(getResources().getDrawable(R.drawable.fragment_5_1_switch_add_task_week));
                    tv_fragment5_1_switch_task_thu.setTextColor(Color.parseColor("#ffffffff"));
                    bThu = true;
                } else {
                    tv_fragment5_1_switch_task_thu
                            .setBackground(getResources().getDrawable(R.drawable.fragment5_1_switch_task_on_off));
                    tv_fragment5_1_switch_task_thu.setTextColor(Color.parseColor("#787878"));
                    bThu = false;
                }
            }
        });
        tv_fragment5_1_switch_task_fri.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bFri) {
                    tv_fragment5_1_switch_task_fri
                            .setBackground(getResources().getDrawable(R.drawable.fragment_5_1_switch_add_task_week));
                    tv_fragment5_1_switch_task_fri.setTextColor(Color.parseColor("#ffffffff"));
                    bFri = true;
                } else {
                    tv_fragment5_1_switch_task_fri
                            .setBackground(getResources().getDrawable(R.drawable.fragment5_1_switch_task_on_off));
                    tv_fragment5_1_switch_task_fri.setTextColor(Color.parseColor("#787878"));
                    bFri = false;
                }
            }
        });
        tv_fragment5_1_switch_task_sat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bSat) {
                    tv_fragment5_1_switch_task_sat
                            .setBackground(getResources().getDrawable(R.drawable.fragment_5_1_switch_add_task_week));
                    tv_fragment5_1_switch_task_sat.setTextColor(Color.parseColor("#ffffffff"));
                    bSat = true;
                } else {
                    tv_fragment5_1_switch_task_sat
                            .setBackground(getResources().getDrawable(R.drawable.fragment5_1_switch_task_on_off));
                    tv_fragment5_1_switch_task_sat.setTextColor(Color.parseColor("#787878"));
                    bSat = false;
                }
            }
        });
        tv_fragment5_1_switch_task_sun.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bSun) {
                    tv_fragment5_1_switch_task_sun
                            .setBackground(getResources().getDrawable(R.drawable.fragment_5_1_switch_add_task_week));
                    tv_fragment5_1_switch_task_sun.setTextColor(Color.parseColor("#ffffffff"));
                    bSun = true;
                } else {
                    tv_fragment5_1_switch_task_sun
                            .setBackground(getResources().getDrawable(R.drawable.fragment5_1_switch_task_on_off));
                    tv_fragment5_1_switch_task_sun.setTextColor(Color.parseColor("#787878"));
                    bSun = false;
                }
            }
        });
        // The on toggle writes its state into myTi right away. Enabling either side turns the Save
        // text green; disabling this one greys it only when the off side is also disabled, so the
        // colour tracks bon || boff.
        iv_fragment5_0_device_smartswtich_task_on.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bon) {// 之前是关
                    iv_fragment5_0_device_smartswtich_task_on.setBackground(
                            getResources().getDrawable(R.drawable.fragment_5_1_switch_add_task_week_choose_ok));
                    tv_fragment4_2c_timelapse_picture_title_save
                            .setTextColor(getResources().getColor(R.color.back_green));
                    bon = true;
                    Timer_Control.myTi.setOpenTaskisOK(bon);
                } else {
                    iv_fragment5_0_device_smartswtich_task_on
                            .setBackground(getResources().getDrawable(R.drawable.fragment5_1_switch_task_on_off));
                    bon = false;
                    Timer_Control.myTi.setOpenTaskisOK(bon);
                    if (!boff) {
                        tv_fragment4_2c_timelapse_picture_title_save
                                .setTextColor(getResources().getColor(R.color.switch_choose_title));
                    }
                }
            }
        });
        // Same as the on toggle, for the close task and boff.
        iv_fragment5_0_device_smartswtich_task_off.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!boff) {
                    iv_fragment5_0_device_smartswtich_task_off.setBackground(
                            getResources().getDrawable(R.drawable.fragment_5_1_switch_add_task_week_choose_ok));
                    tv_fragment4_2c_timelapse_picture_title_save
                            .setTextColor(getResources().getColor(R.color.back_green));
                    boff = true;
                    Timer_Control.myTi.setCloesTaskisOK(boff);
                } else {
                    iv_fragment5_0_device_smartswtich_task_off
                            .setBackground(getResources().getDrawable(R.drawable.fragment5_1_switch_task_on_off));
                    boff = false;
                    Timer_Control.myTi.setCloesTaskisOK(boff);
                    if (!bon) {
                        tv_fragment4_2c_timelapse_picture_title_save
                                .setTextColor(getResources().getColor(R.color.switch_choose_title));
                    }
                }
            }
        });
        // Passes the shown time joined with its AM/PM text, for example "10:31PM", so the popup
        // can preset its wheels.
        ll_fragment5_0_device_smartswtich_task_on_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isopen = true;
                Log.d(TAG, "tv_timer_setting_open="
                        + tv_fragment5_0_device_smartswtich_task_on_time.getText().toString());
                showSettingTime(true, tv_fragment5_0_device_smartswtich_task_on_time.getText().toString()
                        + tv_fragment5_0_device_smartswtich_task_on_am.getText().toString());
            }
        });

        ll_fragment5_0_device_smartswtich_task_off_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isopen = false;
                Log.d(TAG, "tv_timer_setting_off="
                        + tv_fragment5_0_device_smartswtich_task_off_time.getText().toString());
                showSettingTime(false, tv_fragment5_0_device_smartswtich_task_off_time.getText().toString()
                        + tv_fragment5_0_device_smartswtich_task_off_am.getText().toString());
            }
        });

        // Save sends either a create or an update, decided by isCreate first, then isUpdate.
        tv_fragment4_2c_timelapse_picture_title_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Equivalent to bon || boff: nothing happens when both sides are off, or when both
                // time views are empty.
                if (!(!bon && !boff)) {
                    if (tv_fragment5_0_device_smartswtich_task_on_time.getText().toString().isEmpty()
                            && tv_fragment5_0_device_smartswtich_task_off_time.getText().toString().isEmpty()) {
                        return;
                    }
                    // Create path: stores the weekday pattern as both tasks' appDisplay and as
                    // myTl's repeat, names myTl and both tasks after the current epoch second, and
                    // replaces an empty or "0" beginTs or endTs with C.getTS() before doWithTime
                    // reads them.
                    if (isCreate) {// 创建
                        pDialog.showProgressbar(getActivity(), rl_fragment5_0_device_smartswtich_task, null);
                        Timer_Control.myTi.getOpenTask().setAppDisplay(weekToString());
                        Timer_Control.myTi.getCloesTask().setAppDisplay(weekToString());
                        Timer_Control.myTl.setRepeat(weekToString());// 设置重复周期
                        Timer_Control.myTl.setName((System.currentTimeMillis() / 1000) + "");
                        if (Timer_Control.myTi.getCloesTask() != null) {
                            Timer_Control.myTi.getCloesTask().setName((System.currentTimeMillis() / 1000) + "");
                        }
                        if (Timer_Control.myTi.getOpenTask() != null) {
                            Timer_Control.myTi.getOpenTask().setName((System.currentTimeMillis() / 1000) + "");
                        }
                        if ((beginTs.equals("")) || (beginTs.equals("0"))) {
                            beginTs = String.valueOf(C.getTS());
                        }
                        if ((endTs.equals("")) || (endTs.equals("0"))) {
                            endTs = String.valueOf(C.getTS());
                        }
                        // Builds the list with false as the second argument, unlike the update
                        // path, then dumps the state to the log.
                        ArrayList<TimeTaskInfo> ar = Timer_Control.proTimeTaskInfoList(doWithTime(), false, creatindex);
                        toStringTimer();
                        CloudProtocol cp = new CloudProtocol(getActivity(),
                                C.getCurrentUser(TAG).getUserID(), C.getCurrentUser(TAG)
                                        .getCountryCode());
                        // setType is cleared before the call; the request body is the string form
                        // of sc.addtimeTask for the sensor and list, and the reply arrives on
                        // addTimeTaskHandler.
                        sc.setType = false;
                        sc.setSiren(addTimeTaskHandler, C.getCurrentIPU(TAG).getIpuID(), "",
                                sc.addtimeTask(Timer_Control.sensorID, ar).toString());
                    } else if (isUpdate) {// 更新
                        Timer_Control.myTi.getOpenTask().setAppDisplay(weekToString());
                        Timer_Control.myTi.getCloesTask().setAppDisplay(weekToString());
                        Timer_Control.myTl.setRepeat(weekToString());// 设置重复周期
                        beginTs = Timer_Control.myTi.getOpenTask().getTs();
                        endTs = Timer_Control.myTi.getCloesTask().getTs();
                        if ((beginTs.equals("")) || (beginTs.equals("0"))) {
                            beginTs = String.valueOf(C.getTS());
                        }
                        if ((endTs.equals("")) || (endTs.equals("0"))) {
                            endTs = String.valueOf(C.getTS());
                        }
                        // Same call handler case 6 uses when it resends.
                        ArrayList<TimeTaskInfo> ar = Timer_Control.proTimeTaskInfoList(doWithTime(), true, creatindex);// 多个时间任务
                        for (TimeTaskInfo tt : ar) {
                            Log.e(TAG, "id:" + tt.getTaskId() + ":" +  tt.getSwithStatus());
                        }
                        toStringTimer();
                        pDialog.showProgressbar(getActivity(), rl_fragment5_0_device_smartswtich_task, null);
                        control.updateTimerList(Timer_Control.sensorID, ar, Timer_Control.update_Type);
                    }
                }
            }
        });

        // Opens the confirmation; the deletion itself runs from DialogClickListener.
        tv_fragment5_0_device_smartswtich_task_delete_task.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteTaskDia();
            }
        });
    }

    /**
     * Builds the dialog once and reuses it. The first call builds it through da.init with a type-1
     * listener; later calls only show it when it is not already showing. Deletion runs from the
     * listener's noOnclick, not yesOnclick; which button reaches which callback is decided by
     * DialogActivity.init.
     */
    private void showDeleteTaskDia() {
        if (dia_delete_task == null) {
            DialogClickListener listener = new DialogClickListener(1);
            dia_delete_task = da.init(getActivity(), "",
                    getResources().getString(R.string.smart_switch_delete_task_dia), getString(R.string.Cancel),
                    getString(R.string.Yes), listener, true);
        } else {
            if (!dia_delete_task.isShowing()) {
                dia_delete_task.show();
            }
        }
    }

    /**
     * Leaves for the device log: fetches that fragment from FragmentFactory and gives it
     * sensorType "sensor", sensorMac set to Timer_Control.sensorID and isSwitch "true", the same
     * bundle the success handlers use.
     */
    public void goBack() {
        Bundle bundle = new Bundle();
        bundle.putString("sensorType", "sensor");
        bundle.putString("sensorMac", Timer_Control.sensorID);
        bundle.putString("isSwitch", "true");
        Fragment frag3 = FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_1_devicelog");
        frag3.setArguments(bundle);
    }

    /**
     * Prepares myTi for sending, one enabled side at a time. A side without a name takes the other
     * task object, and an empty appDisplay becomes "0000000". When the other side is enabled with
     * status "0", a set timestamp forces this side's status to "0". Repeat comes from appDisplay
     * as it is when the IPU has no timezone, otherwise from Timer_Control.repeatMethod.
     */
    public ArrayList proTimeTask() {// 处理开关时间段
        ArrayList<ShowTimerTask> arr = new ArrayList<ShowTimerTask>();
        Date md;
        Log.d(TAG, "open =" + Timer_Control.myTi.isOpenTaskisOK() + " , " + Timer_Control.myTi.getOpenTask().getTs()
                + ", switch=" + Timer_Control.myTi.getOpenTask().getSwithStatus());
        Log.d(TAG, "close =" + Timer_Control.myTi.isCloesTaskisOK() + " , " + Timer_Control.myTi.getCloesTask().getTs()
                + ", switch=" + Timer_Control.myTi.getCloesTask().getSwithStatus());

        // Close side first: when its name is empty the open task is put in its place and given
        // type "1".
        if (Timer_Control.myTi.isCloesTaskisOK()) {
            if (Timer_Control.myTi.getCloesTask().getName().equals("")) {
                Timer_Control.myTi.setCloesTask(Timer_Control.myTi.getOpenTask());
                Timer_Control.myTi.getCloesTask().setType("1");
            }
            if (Timer_Control.myTi.getCloesTask().getAppDisplay().equals("")) {
                Timer_Control.myTi.getCloesTask().setAppDisplay("0000000");
            }
            if (Timer_Control.myTi.isOpenTaskisOK()) {
                if (Timer_Control.myTi.getOpenTask().getSwithStatus().equals("0")) {
                    if (!Timer_Control.myTi.getCloesTask().getTs().equals("")
                            && !Timer_Control.myTi.getCloesTask().getTs().equals("0")) {
                        Timer_Control.myTi.getCloesTask().setSwithStatus("0");
                    }
                }
            }
            Log.d(TAG, "timezone = " + C.getCurrentIPU(TAG).getTimezone());
            // The timestamp must be a numeric string; "" makes Long.parseLong throw
            // NumberFormatException.
            md = new Date(Long.parseLong(Timer_Control.myTi.getCloesTask().getTs()));
            Log.d(TAG, "md CloesTask===" + md.toString());
            // No timezone: repeat is appDisplay unchanged and tsFunction converts the close
            // timestamp here; with a timezone the close timestamp is left as it is, while the open
            // side below converts in both cases.
            if (C.getCurrentIPU(TAG).getTimezone().equals("")) {
                Timer_Control.myTi.getCloesTask().setRepeate(Timer_Control.myTi.getCloesTask().getAppDisplay());
                Log.d(TAG, "close task1 = " + Timer_Control.myTi.getCloesTask().getName());
                Log.d(TAG, "close task2 = " + Timer_Control.myTi.getCloesTask().getRepeate());
                Log.d(TAG, "close task3 = " + Timer_Control.myTi.getCloesTask().getAppDisplay());
                if (!isTs) {
                    Timer_Control.myTi.getCloesTask().setAppDisplayTs(Timer_Control.myTi.getCloesTask().getAppDisplay());
                } else {
                    Timer_Control.myTi.getCloesTask().setAppDisplayTs(new StringBuilder(CommonMethod.getTS() + "").toString());
                }
                String tempTs = Timer_Control.myTi.getCloesTask().getTs();
                Timer_Control.myTi.getCloesTask().setTs(Timer_Control.tsFunction(tempTs));
            } else {
                Timer_Control.myTi.getCloesTask()
                        .setRepeate(Timer_Control.repeatMethod(md, Timer_Control.myTi.getCloesTask().getAppDisplay()));
                if (!isTs) {
                    Timer_Control.myTi.getCloesTask().setAppDisplayTs(Timer_Control.myTi.getCloesTask().getAppDisplay());
                } else {
                    Timer_Control.myTi.getCloesTask().setAppDisplayTs(new StringBuilder(CommonMethod.getTS() + "").toString());
                }
                Log.d(TAG, Timer_Control.repeatMethod(md, Timer_Control.myTi.getCloesTask().getAppDisplay()));
            }

        }
        // Open side: an empty type is copied from the close task, or both become "1" if that is
        // empty too; an empty name puts the close task in its place with type "0".
        if (Timer_Control.myTi.isOpenTaskisOK()) {
            if (Timer_Control.myTi.getOpenTask().getType().equals("")) {
                if (Timer_Control.myTi.getCloesTask().getType().equals("")) {
                    Timer_Control.myTi.getCloesTask().setType("1");
                    Timer_Control.myTi.getOpenTask().setType("1");
                } else {
                    Timer_Control.myTi.getOpenTask().setType(Timer_Control.myTi.getCloesTask().getType());
                }
            }
            if (Timer_Control.myTi.getOpenTask().getName().equals("")) {
                Timer_Control.myTi.setOpenTask(Timer_Control.myTi.getCloesTask());
                Timer_Control.myTi.getOpenTask().setType("0");
            }
            if (Timer_Control.myTi.getOpenTask().getAppDisplay().equals("")) {
                Timer_Control.myTi.getOpenTask().setAppDisplay("0000000");
            }
            if (Timer_Control.myTi.isCloesTaskisOK()) {
                if (Timer_Control.myTi.getCloesTask().getSwithStatus().equals("0")) {
                    if (!Timer_Control.myTi.getOpenTask().getTs().equals("")
                            && !Timer_Control.myTi.getOpenTask().getTs().equals("0")) {
                        Timer_Control.myTi.getOpenTask().setSwithStatus("0");
                    }
                }
            }
            md = new Date(Long.parseLong(Timer_Control.myTi.getOpenTask().getTs()));
            Log.d(TAG, "md OpenTask===" + md.toString());
            if (C.getCurrentIPU(TAG).getTimezone().equals("")) {
                Timer_Control.myTi.getOpenTask().setRepeate(Timer_Control.myTi.getOpenTask().getAppDisplay());
                if (!isTs) {
                    Timer_Control.myTi.getOpenTask().setAppDisplayTs(Timer_Control.myTi.getOpenTask().getAppDisplay());
                } else {
                    Timer_Control.myTi.getOpenTask().setAppDisplayTs(new StringBuilder(CommonMethod.getTS() + "").toString());
                }
            } else {
                Timer_Control.myTi.getOpenTask()
                        .setRepeate(Timer_Control.repeatMethod(md, Timer_Control.myTi.getOpenTask().getAppDisplay()));
                if (!isTs) {
                    Timer_Control.myTi.getOpenTask().setAppDisplayTs(Timer_Control.myTi.getOpenTask().getAppDisplay());
                } else {
                    Timer_Control.myTi.getOpenTask().setAppDisplayTs(new StringBuilder(CommonMethod.getTS() + "").toString());
                }
                Log.d(TAG, Timer_Control.repeatMethod(md, Timer_Control.myTi.getOpenTask().getAppDisplay()));
            }
            // The open timestamp goes through tsFunction whatever the timezone.
            String tempTs = Timer_Control.myTi.getOpenTask().getTs();
            Timer_Control.myTi.getOpenTask().setTs(Timer_Control.tsFunction(tempTs));
        }
        // The list holds exactly one entry, myTi itself.
        arr.add(Timer_Control.myTi);
        Log.d(TAG, arr.size() + "=============================22222222222");
        return arr;
    }

    /**
     * Opens a fresh popup preset from time and wires its buttons. OK writes the chosen time into
     * myTi, myTl and the begin or end fields, then redraws the four time views from myTl;
     * no-setting only closes the popup and adjusts creatindex.
     */
    private void showSettingTime(boolean clickopen, String time) {
        myPopupWindow = new Popup3_7_2_TimerSetting2(getActivity(), clickopen, time);
        myPopupWindow.show();
        // Closes the popup and records fixed selectHour and selectMin values. When the on row
        // opened it, creatindex falls back to 0 if the side it marks is still not enabled.
        myPopupWindow.tv_nosetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                myPopupWindow.dimiss();
                selectHour = "21";
                selectMin = "39";
                if (isopen) {
                    if (!Timer_Control.myTi.isOpenTaskisOK() && creatindex == 1) {
                        creatindex = 0;
                    }
                    if (!Timer_Control.myTi.isCloesTaskisOK() && creatindex == 2) {
                        creatindex = 0;
                    }
                }
            }
        });
        // Wheel indexes are used directly: hour item i stands for hour i on a 24-hour clock
        // whichever adapter is set, and the minute item is the minute. Item 21 with item 5 gives
        // "21:5", which timeToTs1 turns into a second count and longToString, after scaling to
        // milliseconds, into display text.
        myPopupWindow.tv_ok.setOnClickListener(new OnClickListener() { // 确定
            @Override
            public void onClick(View v) {
                myPopupWindow.dimiss();
                selectHour = myPopupWindow.getWv_setting_time_hour().getCurrentItem() + "";
                selectMin = myPopupWindow.getWv_setting_time_min().getCurrentItem() + "";
                String timestr = selectHour + ":" + selectMin;
                Log.i(TAG, "onclick timestr=" + timestr);
                String tm = CommonMethod.longToString(Timer_Control.timeToTs1(timestr) * 1000L);
                Log.d(TAG, "tm1==" + tm);
                // On row: if the open task was not yet enabled this counts as a new side, so
                // isCreate becomes true and creatindex 1. The open timestamp is the picked time
                // passed through addOneday, stored in milliseconds.
                if (isopen) {
                    Log.d(TAG, timestr + "===timestr in open");
                    if (!Timer_Control.myTi.isOpenTaskisOK()) {
                        isCreate = true;
                        creatindex = 1;
                    }
                    Timer_Control.myTi.setOpenTaskisOK(true);
                    long tempopents = Timer_Control.timeToTs1(timestr);// 转化成时间戳
                    tempopents = Timer_Control.addOneday(tempopents, C.getTS());
                    Timer_Control.myTi.getOpenTask().setTs(tempopents * 1000 + "");
                    Timer_Control.myTi.getOpenTask().setType("0");
                    Timer_Control.myTl.setTask1(getResources().getString(R.string.timer_task_open));
                    Timer_Control.myTl.setTask1_time(tm + "");
                    beginTime = tm + "";
                    beginTs = tempopents * 1000 + "";
                    Log.d(TAG, "task1=" + Timer_Control.myTl.getTask1());
                    Log.d(TAG, "task1time=" + Timer_Control.myTl.getTask1_time());
                    // An unset close side is still enabled but given ts "0" and time "0", which
                    // the display code and editTask treat as no time.
                    if (!Timer_Control.myTi.isCloesTaskisOK()) {
                        Timer_Control.myTi.setCloesTaskisOK(true);
                        Timer_Control.myTi.getCloesTask().setTs("0");
                        Log.d(TAG, "clostTask = " + 0);
                        Timer_Control.myTi.getCloesTask().setType("1");
                        Timer_Control.myTl.setTask2(getResources().getString(R.string.timer_task_close));
                        Timer_Control.myTl.setTask2_time("0");
                    }
                } else {
                    // Off row: mirrors the on branch, with a placeholder open task of ts "0" when
                    // the open side was unset, and creatindex 2 when the close side is new.
                    Log.d(TAG, timestr + "===timestr in close");
                    if (!Timer_Control.myTi.isOpenTaskisOK()) {
                        Timer_Control.myTi.setOpenTaskisOK(true);
                        Timer_Control.myTi.getOpenTask().setTs("0");
                        Log.d(TAG, "isOpenTaskisOK=0");
                        Timer_Control.myTi.getOpenTask().setType("0");
                        Timer_Control.myTl.setTask1(getResources().getString(R.string.timer_task_open));
                        Timer_Control.myTl.setTask1_time("0");
                    }
                    if (!Timer_Control.myTi.isCloesTaskisOK()) {
                        isCreate = true;
                        creatindex = 2;
                    }
                    Timer_Control.myTi.setCloesTaskisOK(true);
                    long tempopents = Timer_Control.timeToTs1(timestr);// 转化成时间戳
                    tempopents = Timer_Control.addOneday(tempopents, C.getTS());
                    Timer_Control.myTi.getCloesTask().setTs(tempopents * 1000 + "");
                    Timer_Control.myTi.getCloesTask().setType("1");
                    endTime = tm + "";
                    endTs = tempopents * 1000 + "";
                    // The close time goes in task2 when task1 already holds the open label,
                    // otherwise in task1, which is how task1 can carry the close label.
                    if (Timer_Control.myTl.getTask1().equals(getResources().getString(R.string.timer_task_open))) {
                        Timer_Control.myTl.setTask2(getResources().getString(R.string.timer_task_close));
                        Timer_Control.myTl.setTask2_time(tm + "");
                    } else {
                        Timer_Control.myTl.setTask1(getResources().getString(R.string.timer_task_close));
                        Timer_Control.myTl.setTask1_time(tm + "");
                    }
                }
                // Redraws from myTl with the same rules as editTask, so a side holding "" or "0"
                // keeps its previous text.
                if (Timer_Control.myTl.getTask1().equals(getResources().getString(R.string.timer_task_open))) {
                    if (!Timer_Control.myTl.getTask1_time().equals("") && !Timer_Control.myTl.getTask1_time().equals("0")) {
                        tv_fragment5_0_device_smartswtich_task_on_time
                                .setText(Timer_Control.myTl.getTask1_time().substring(0, 5));
                        tv_fragment5_0_device_smartswtich_task_on_am
                                .setText(Timer_Control.myTl.getTask1_time().substring(6, 8));
                    }
                }
                if (Timer_Control.myTl.getTask1().equals(getResources().getString(R.string.timer_task_close))) {
                    Log.d(TAG, "11111111111111111111");
                    if (!Timer_Control.myTl.getTask1_time().equals("")
                            && !Timer_Control.myTl.getTask1_time().equals("0")) {
                        Log.d(TAG, "2222222222222");
                        tv_fragment5_0_device_smartswtich_task_off_time
                                .setText(Timer_Control.myTl.getTask1_time().substring(0, 5));
                        tv_fragment5_0_device_smartswtich_task_off_am
                                .setText(Timer_Control.myTl.getTask1_time().substring(6, 8));
                    }
                }
                if (Timer_Control.myTl.getTask2().equals(getResources().getString(R.string.timer_task_close))) {
                    Log.d(TAG, "333333333333333333333");
                    if (!Timer_Control.myTl.getTask2_time().equals("")
                            && !Timer_Control.myTl.getTask2_time().equals("0")) {
                        Log.d(TAG, "4444444444444444");
                        tv_fragment5_0_device_smartswtich_task_off_time
                                .setText(Timer_Control.myTl.getTask2_time().substring(0, 5));
                        tv_fragment5_0_device_smartswtich_task_off_am
                                .setText(Timer_Control.myTl.getTask2_time().substring(6, 8));
                    }
                }
                tv_fragment5_0_device_smartswtich_task_on_time.postInvalidate();
                tv_fragment5_0_device_smartswtich_task_on_am.postInvalidate();
                tv_fragment5_0_device_smartswtich_task_off_time.postInvalidate();
                tv_fragment5_0_device_smartswtich_task_off_am.postInvalidate();
            }
        });

        // Wheel listeners only log the current item; the value is read on OK.
        myPopupWindow.wv_setting_time_hour.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Log.i("ww", "hour---" + myPopupWindow.getWv_setting_time_hour().getCurrentItem());
            }
        });

        myPopupWindow.wv_setting_time_min.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Log.i("ww", "min---" + myPopupWindow.getWv_setting_time_min().getCurrentItem());
            }
        });

        myPopupWindow.update();

    }

    /**
     * Dumps creatindex and every field of myTl and of both myTi tasks at error level; called right
     * before each Save request.
     */
    public static void toStringTimer() {
        Log.e(TAG + "Timer_Control.myTi", "creatindex" + creatindex);
        Log.e(TAG + "Timer_Control.myTl", "Task1:" + Timer_Control.myTl.getTask1());
        Log.e(TAG + "Timer_Control.myTl", "Task1_time" + Timer_Control.myTl.getTask1_time());
        Log.e(TAG + "Timer_Control.myTl", "Task2:" + Timer_Control.myTl.getTask2());
        Log.e(TAG + "Timer_Control.myTl", "Task2_time" + Timer_Control.myTl.getTask2_time());
        Log.e(TAG + "Timer_Control.myTl", "Name:" + Timer_Control.myTl.getName());
        Log.e(TAG + "Timer_Control.myTi", "OpenTask:" + Timer_Control.myTi.isOpenTaskisOK());
        Log.e(TAG + "Timer_Control.myTi", "CloesTask:" + Timer_Control.myTi.isCloesTaskisOK());
        Log.e(TAG + "Timer_Control.myTi", "OpenTask:" + "TaskID " + Timer_Control.myTi.getOpenTask().getTaskId());
        Log.e(TAG + "Timer_Control.myTi", "OpenTask:" + "Name " + Timer_Control.myTi.getOpenTask().getName());
        Log.e(TAG + "Timer_Control.myTi", "OpenTask:" + "Type " + Timer_Control.myTi.getOpenTask().getType());
        Log.e(TAG + "Timer_Control.myTi", "OpenTask:" + "Repeate " + Timer_Control.myTi.getOpenTask().getRepeate());
        Log.e(TAG + "Timer_Control.myTi", "OpenTask:" + "SwithSataus " + Timer_Control.myTi.getOpenTask().getSwithStatus());
        Log.e(TAG + "Timer_Control.myTi", "OpenTask:" + "ts " + Timer_Control.myTi.getOpenTask().getTs());
        Log.e(TAG + "Timer_Control.myTi", "OpenTask:" + "appdis " + Timer_Control.myTi.getOpenTask().getAppDisplay());
        Log.e(TAG + "Timer_Control.myTi", "OpenTask:" + "appdisTs " + Timer_Control.myTi.getOpenTask().getAppDisplayTs());
        Log.e(TAG + "Timer_Control.myTi", "OpenTask:" + "modified " + Timer_Control.myTi.getOpenTask().getModifiedStatus());
        Log.e(TAG + "Timer_Control.myTi", "CloesTask:" + "TaskID " + Timer_Control.myTi.getCloesTask().getTaskId());
        Log.e(TAG + "Timer_Control.myTi", "CloesTask:" + "Name " + Timer_Control.myTi.getCloesTask().getName());
        Log.e(TAG + "Timer_Control.myTi", "CloesTask:" + "Type " + Timer_Control.myTi.getCloesTask().getType());
        Log.e(TAG + "Timer_Control.myTi", "CloesTask:" + "Repeate " + Timer_Control.myTi.getCloesTask().getRepeate());
        Log.e(TAG + "Timer_Control.myTi", "CloesTask:" + "SwithSataus " + Timer_Control.myTi.getCloesTask().getSwithStatus());
        Log.e(TAG + "Timer_Control.myTi", "CloesTask:" + "ts " + Timer_Control.myTi.getCloesTask().getTs());
        Log.e(TAG + "Timer_Control.myTi", "CloesTask:" + "appdis " + Timer_Control.myTi.getCloesTask().getAppDisplay());
        Log.e(TAG + "Timer_Control.myTi", "CloesTask:" + "appdisTs " + Timer_Control.myTi.getCloesTask().getAppDisplayTs());
        Log.e(TAG + "Timer_Control.myTi", "CloesTask:" + "modified " + Timer_Control.myTi.getCloesTask().getModifiedStatus());
    }

    /**
     * Normalises myTi and myTl from the screen before sending and returns a one-element list
     * holding myTi. It sets task labels, types, timestamps, time texts and, when editing, switch
     * status; fills missing names; derives repeat and appDisplayTs; converts timestamps with
     * tsFunction; and finally zeroes the timestamp of each disabled side.
     */
    private ArrayList doWithTime() {
        ArrayList<ShowTimerTask> arr = new ArrayList<ShowTimerTask>();
        Date md;
        // 先处理一下定时任务的开和关
        if (bon && !tv_fragment5_0_device_smartswtich_task_on_time.getText().toString().isEmpty()) {
            Timer_Control.myTi.setOpenTaskisOK(true);
        } else {
            if (!bon || tv_fragment5_0_device_smartswtich_task_on_time.getText().toString().isEmpty()) {
                Timer_Control.myTi.setOpenTaskisOK(false);
            }
        }
        if (boff && !tv_fragment5_0_device_smartswtich_task_off_time.getText().toString().isEmpty()) {
            Timer_Control.myTi.setCloesTaskisOK(true);
        } else {
            if (!boff || tv_fragment5_0_device_smartswtich_task_off_time.getText().toString().isEmpty()) {
                Timer_Control.myTi.setCloesTaskisOK(false);
            }
        }
        Timer_Control.myTi.setOpenTaskisOK(true);
        Timer_Control.myTi.setCloesTaskisOK(true);
        // Both sides: task1 takes the open label and beginTime, task2 the close label and endTime,
        // or "" for a disabled side. When editing, status is "0" for an enabled side and "1" for a
        // disabled one; when creating, status is left as it is.
        if (Timer_Control.myTi.isOpenTaskisOK() && Timer_Control.myTi.isCloesTaskisOK()) {
            Timer_Control.myTl.setTask1(getResources().getString(R.string.timer_task_open));
            Timer_Control.myTi.getOpenTask().setType("0");
            Timer_Control.myTi.getOpenTask().setTs(beginTs);
            if (bon) {
                Timer_Control.myTl.setTask1_time(beginTime);
            } else {
                Timer_Control.myTl.setTask1_time("");
            }
            if (!isCreate) {
                if (bon) {
                    Timer_Control.myTi.getOpenTask().setSwithStatus("0");
                    Timer_Control.myTi.getCloesTask().setTs(endTs);
                } else {
                    Timer_Control.myTi.getOpenTask().setSwithStatus("1");
                }
                if (boff) {
                    Timer_Control.myTi.getCloesTask().setSwithStatus("0");
                } else {
                    Timer_Control.myTi.getCloesTask().setSwithStatus("1");
                }
            }
            Timer_Control.myTi.getCloesTask().setType("1");
            Timer_Control.myTl.setTask2(getResources().getString(R.string.timer_task_close));
            Timer_Control.myTi.getCloesTask().setTs(endTs);
            if (boff) {
                Timer_Control.myTl.setTask2_time(endTime);
            } else {
                Timer_Control.myTl.setTask2_time("");
            }
            // Missing names: when creating, the current epoch second; when editing, the other
            // task's name if it has one.
            if (Timer_Control.myTi.getOpenTask().getName().equals("")
                    || Timer_Control.myTi.getOpenTask().getName() == null) {
                if (isCreate) {
                    Timer_Control.myTi.getOpenTask().setName((System.currentTimeMillis() / 1000) + "");// 需要重新根据时间戳定义
                } else {
                    if (!Timer_Control.myTi.getCloesTask().getName().equals("")) {
                        Timer_Control.myTi.getOpenTask().setName((Timer_Control.myTi.getCloesTask().getName()));
                    }
                }
            }
            if (Timer_Control.myTi.getCloesTask().getName().equals("")
                    || Timer_Control.myTi.getCloesTask().getName() == null) {
                if (isCreate) {
                    Timer_Control.myTi.getCloesTask().setName((System.currentTimeMillis() / 1000) + "");// 需要重新根据时间戳定义
                } else {
                    if (!Timer_Control.myTi.getOpenTask().getName().equals("")) {
                        Timer_Control.myTi.getCloesTask().setName((Timer_Control.myTi.getOpenTask().getName()));
                    }
                }
            }
            // myTl is renamed after the current epoch second on every call, also when editing.
            Timer_Control.myTl.setName((System.currentTimeMillis() / 1000) + "");// 需要重新根据时间戳定义
        } else if (Timer_Control.myTi.isOpenTaskisOK() && !Timer_Control.myTi.isCloesTaskisOK()) {// 只有开启定时任务
            Timer_Control.myTl.setTask1(getResources().getString(R.string.timer_task_open));
            Timer_Control.myTl.setTask1_time(beginTime);
            Timer_Control.myTi.getOpenTask().setType("0");
            Timer_Control.myTi.getOpenTask().setTs(beginTs);
            Timer_Control.myTi.getOpenTask().setSwithStatus("0");
            Timer_Control.myTi.getCloesTask().setSwithStatus("1");
            Timer_Control.myTi.getCloesTask().setType("1");
            Timer_Control.myTi.getCloesTask().setTs("0");
            Timer_Control.myTl.setTask2(getResources().getString(R.string.timer_task_close));
            Timer_Control.myTl.setTask2_time("0");
            if (Timer_Control.myTi.getOpenTask().getName().equals("")
                    || Timer_Control.myTi.getOpenTask().getName() == null) {
                if (isCreate) {
                    Timer_Control.myTi.getOpenTask().setName((System.currentTimeMillis() / 1000) + "");// 需要重新根据时间戳定义
                } else {
                    if (!Timer_Control.myTi.getCloesTask().getName().equals("")) {
                        Timer_Control.myTi.getOpenTask().setName((Timer_Control.myTi.getCloesTask().getName()));
                    }
                }
            }
            if (Timer_Control.myTi.getCloesTask().getName().equals("")
                    || Timer_Control.myTi.getCloesTask().getName() == null) {
                if (isCreate) {
                    Timer_Control.myTi.getCloesTask().setName((System.currentTimeMillis() / 1000) + "");// 需要重新根据时间戳定义
                } else {
                    if (!Timer_Control.myTi.getOpenTask().getName().equals("")) {
                        Timer_Control.myTi.getCloesTask().setName((Timer_Control.myTi.getOpenTask().getName()));
                    }
                }
            }
            Timer_Control.myTl.setName((System.currentTimeMillis() / 1000) + "");// 需要重新根据时间戳定义
        } else if (!Timer_Control.myTi.isOpenTaskisOK() && Timer_Control.myTi.isCloesTaskisOK()) {// 只有关闭定时任务
            Timer_Control.myTl.setTask1(getResources().getString(R.string.timer_task_open));
            Timer_Control.myTl.setTask1_time("0");
            Timer_Control.myTi.getOpenTask().setType("0");
            Timer_Control.myTi.getOpenTask().setTs("0");
            Timer_Control.myTi.getOpenTask().setSwithStatus("1");
            Timer_Control.myTi.getCloesTask().setSwithStatus("0");
            Timer_Control.myTi.getCloesTask().setType("1");
            Timer_Control.myTi.getCloesTask().setTs(endTs);
            Timer_Control.myTl.setTask2(getResources().getString(R.string.timer_task_close));
            Timer_Control.myTl.setTask2_time(endTime);
            if (Timer_Control.myTi.getOpenTask().getName().equals("")
                    || Timer_Control.myTi.getOpenTask().getName() == null) {
                if (isCreate) {
                    Timer_Control.myTi.getOpenTask().setName((System.currentTimeMillis() / 1000) + "");// 需要重新根据时间戳定义
                } else {
                    if (!Timer_Control.myTi.getCloesTask().getName().equals("")) {
                        Timer_Control.myTi.getOpenTask().setName((Timer_Control.myTi.getCloesTask().getName()));
                    }
                }
            }
            if (Timer_Control.myTi.getCloesTask().getName().equals("")
                    || Timer_Control.myTi.getCloesTask().getName() == null) {
                if (isCreate) {
                    Timer_Control.myTi.getCloesTask().setName((System.currentTimeMillis() / 1000) + "");// 需要重新根据时间戳定义
                } else {
                    if (!Timer_Control.myTi.getOpenTask().getName().equals("")) {
                        Timer_Control.myTi.getCloesTask().setName((Timer_Control.myTi.getOpenTask().getName()));
                    }
                }
            }
            Timer_Control.myTl.setName((System.currentTimeMillis() / 1000) + "");// 需要重新根据时间戳定义
        }
        // Both timestamps must parse as long. The Save handler replaces an empty or "0" beginTs or
        // endTs with C.getTS() first; handler case 6 calls this with whatever they hold.
        md = new Date(Long.parseLong(Timer_Control.myTi.getCloesTask().getTs()));
        Date md2 = new Date(Long.parseLong(Timer_Control.myTi.getOpenTask().getTs()));
        // With no IPU timezone the repeat is appDisplay unchanged; otherwise
        // Timer_Control.repeatMethod derives it from each task's date and appDisplay. Both
        // timestamps go through tsFunction either way.
        if (C.getCurrentIPU(TAG).getTimezone().equals("")) {
            Timer_Control.myTi.getCloesTask().setRepeate(Timer_Control.myTi.getCloesTask().getAppDisplay());
            Timer_Control.myTi.getOpenTask().setRepeate(Timer_Control.myTi.getOpenTask().getAppDisplay());
            if (!isTs) {
                Timer_Control.myTi.getCloesTask().setAppDisplayTs(Timer_Control.myTi.getCloesTask().getAppDisplay());
                Timer_Control.myTi.getOpenTask().setAppDisplayTs(Timer_Control.myTi.getOpenTask().getAppDisplay());
            } else {
                Timer_Control.myTi.getCloesTask().setAppDisplayTs(new StringBuilder(CommonMethod.getTS() + "").toString());
                Timer_Control.myTi.getOpenTask().setAppDisplayTs(new StringBuilder(CommonMethod.getTS() + "").toString());
            }
            String tempTs = Timer_Control.myTi.getCloesTask().getTs();
            String tempTs2 = Timer_Control.myTi.getOpenTask().getTs();
            Timer_Control.myTi.getCloesTask().setTs(Timer_Control.tsFunction(tempTs));
            Timer_Control.myTi.getOpenTask().setTs(Timer_Control.tsFunction(tempTs2));
        } else {
            Timer_Control.myTi.getCloesTask()
                    .setRepeate(Timer_Control.repeatMethod(md, Timer_Control.myTi.getCloesTask().getAppDisplay()));
            Timer_Control.myTi.getOpenTask()
                    .setRepeate(Timer_Control.repeatMethod(md2, Timer_Control.myTi.getOpenTask().getAppDisplay()));
            if (!isTs) {
                Timer_Control.myTi.getCloesTask().setAppDisplayTs(Timer_Control.myTi.getCloesTask().getAppDisplay());
                Timer_Control.myTi.getOpenTask().setAppDisplayTs(Timer_Control.myTi.getOpenTask().getAppDisplay());
            } else {
                Timer_Control.myTi.getCloesTask().setAppDisplayTs(new StringBuilder(CommonMethod.getTS() + "").toString());
                Timer_Control.myTi.getOpenTask().setAppDisplayTs(new StringBuilder(CommonMethod.getTS() + "").toString());
            }
            String tempTs = Timer_Control.myTi.getCloesTask().getTs();
            String tempTs2 = Timer_Control.myTi.getOpenTask().getTs();
            Timer_Control.myTi.getCloesTask().setTs(Timer_Control.tsFunction(tempTs));
            Timer_Control.myTi.getOpenTask().setTs(Timer_Control.tsFunction(tempTs2));
        }
        // A disabled side ends with ts "0", overriding the converted value.
        if (!bon) {
            Timer_Control.myTi.getOpenTask().setTs("0");
        }
        if (!boff) {
            Timer_Control.myTi.getCloesTask().setTs("0");
        }

        arr.add(Timer_Control.myTi);
        Log.d(TAG, arr.size() + "=============================666666");
        return arr;
    }

    /**
     * Builds the seven-character repeat string, Monday first: Monday, Wednesday and Sunday
     * selected give "1010001", the format showWeek reads back.
     */
    private String weekToString() {// 获取处理周期
        StringBuilder weekString = new StringBuilder();
        if (bMon) {
            weekString.append(1);
        } else {
            weekString.append(0);
        }
        if (bTue) {
            weekString.append(1);
        } else {
            weekString.append(0);
        }
        if (bWed) {
            weekString.append(1);
        } else {
            weekString.append(0);
        }
        if (bThu) {
            weekString.append(1);
        } else {
            weekString.append(0);
        }
        if (bFri) {
            weekString.append(1);
        } else {
            weekString.append(0);
        }
        if (bSat) {
            weekString.append(1);
        } else {
            weekString.append(0);
        }
        if (bSun) {
            weekString.append(1);
        } else {
            weekString.append(0);
        }
        return weekString.toString();
    }

    /**
     * Turns clicking on or off for every interactive view of the screen at once, the popup
     * excluded.
     */
    private void resetOnClick(boolean bl) {
        bt_fragment5_0_device_smartswtich_task_back.setClickable(bl);
        tv_fragment5_0_device_smartswtich_task_back.setClickable(bl);
        tv_fragment4_2c_timelapse_picture_title_save.setClickable(bl);
        tv_fragment5_0_device_smartswtich_task_delete_task.setClickable(bl);
        iv_fragment5_0_device_smartswtich_task_on.setClickable(bl);
        iv_fragment5_0_device_smartswtich_task_off.setClickable(bl);
        ll_fragment5_0_device_smartswtich_task_on_time.setClickable(bl);
        ll_fragment5_0_device_smartswtich_task_off_time.setClickable(bl);
        tv_fragment5_1_switch_task_mon.setClickable(bl);
        tv_fragment5_1_switch_task_tue.setClickable(bl);
        tv_fragment5_1_switch_task_wed.setClickable(bl);
        tv_fragment5_1_switch_task_thu.setClickable(bl);
        tv_fragment5_1_switch_task_fri.setClickable(bl);
        tv_fragment5_1_switch_task_sat.setClickable(bl);
        tv_fragment5_1_switch_task_sun.setClickable(bl);
    }

    /**
     * Callbacks for dialogs built by DialogActivity, told apart by dialogType; only type 1 is
     * created in this class.
     */
    private class DialogClickListener implements DialogActivity.BtnOnclick {
        private int dialogType;

        public DialogClickListener(int type) {
            dialogType = type;
        }

        public void setDialogType(int type) {
            dialogType = type;
        }

        /**
         * Only logs; no type does anything here.
         */
        @Override
        public void yesOnclick() {
            Log.d(TAG, "yesOnclick ,type=" + dialogType);
            if (dialogType == 1) {

            } else if (dialogType == 2) {

            } else if (dialogType == 3) {

            }
        }

        /**
         * For type 1 this is the delete action: it shows the progress and asks control to delete
         * myTi for the sensor, with the reply on handler.
         */
        @Override
        public void noOnclick() {
            Log.d(TAG, "noOnclick ,type=" + dialogType);
            if (dialogType == 1) {// 可以删除
                pDialog.showProgressbar(getActivity(), rl_fragment5_0_device_smartswtich_task, null);
                control.deletTimer(Timer_Control.sensorID, Timer_Control.myTi, true);
            }
        }
    }

    /**
     * Time picker with a 12-hour-labelled hour wheel, a minute wheel, and OK and no-setting
     * buttons. Fields are assigned before initUI is called, so setTime can read the time text.
     */
    class Popup3_7_2_TimerSetting2 extends MyPopupWindow {

        public TextView tv_nosetting;// 不设计时间
        public LinearLayout numLayout;// 时间选择轮

        public WheelView wv_setting_time_hour;
        public WheelView wv_setting_time_min;
        public TextView tv_ok;

        public ArrayWheelAdapter<String> awAdapter_hour;
        public ArrayWheelAdapter<String> awAdapter_time;
        /**
         * Shadows the fragment's TAG inside the popup.
         */
        public String TAG = "Popup3_7_2_TimerSetting2";
        public String time = "";
        /**
         * Shadows the fragment's isopen; here it only picks time_str, and both choices use the
         * same text.
         */
        public boolean isopen = true;
        /**
         * true selects the AM/PM hour labels, false a 00-23 numeric wheel; nothing in the class
         * changes it.
         */
        public boolean dateformartflag = true;

        public Context context;

        public Popup3_7_2_TimerSetting2(Context context, boolean isopen, String time) {
            super(context, R.layout.popup_setting_time);
            this.context = context;
            this.isopen = isopen;
            this.time = time;
            initUI();
        }

        public WheelView getWv_setting_time_hour() {
            return wv_setting_time_hour;
        }

        public WheelView getWv_setting_time_min() {
            return wv_setting_time_min;
        }

        /**
         * Binds the popup views, fills the wheels and presets them from time.
         */
        @Override
        public void initUI() {
            tv_nosetting = (TextView) layout.findViewById(R.id.tv_popup_setting_time_nosetting);
            numLayout = (LinearLayout) layout.findViewById(R.id.ll_popup_setting_time);
            tv_ok = (TextView) layout.findViewById(R.id.tv_popup_setting_time_ok);
            wv_setting_time_hour = (WheelView) layout.findViewById(R.id.wv_setting_time_hour);
            // Label i is for 24-hour hour i: 0 gives "12 AM", 1 to 11 "i AM", 12 "12 PM", and 13
            // to 23 "i-12 PM", so item 15 reads "3 PM". The expression 12 + i + " AM" adds the
            // numbers before joining the text.
            String times[] = new String[24];
            for (int i = 0; i < times.length; i++) {
                if (i <= 12 && i != 0) {
                    if (i == 12) {
                        times[i] = i + " PM";// 12点为pm
                    } else {
                        times[i] = i + " AM";
                    }
                } else {
                    if (i == 0) {
                        times[i] = 12 + i + " AM";
                    } else {
                        times[i] = i - 12 + " PM";
                    }
                }

            }
            awAdapter_hour = new ArrayWheelAdapter<String>(times, 5);
            if (!dateformartflag) {
                wv_setting_time_hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
            } else {
                wv_setting_time_hour.setAdapter(awAdapter_hour);
            }
            // Cyclic wheels wrap, so scrolling past the last item returns to the first.
            wv_setting_time_hour.setCyclic(true);
            wv_setting_time_min = (WheelView) layout.findViewById(R.id.wv_setting_time_min);
            // Minute items 0 to 59 shown as two digits, so the item index is the minute.
            wv_setting_time_min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
            wv_setting_time_min.setCyclic(true);
            setTime();
            wv_setting_time_hour.postInvalidate();
        }

        /**
         * Presets the wheels from text such as "10:31PM", falling back to the current time. Hours
         * are taken modulo 12 and raised by 12 for PM: "10:31PM" gives 22, "12:05AM" gives 0 and
         * "12:05PM" gives 12. Minutes are the two characters after the colon.
         */
        private void setTime() {
            Calendar c = Calendar.getInstance();
            int curHours = c.get(Calendar.HOUR_OF_DAY);// 0 - 23
            int curMinutes = c.get(Calendar.MINUTE);
            Log.d("aaaaaaaa", "time=" + time);
            // Any parse error is logged and swallowed; if the hour parsed before the minutes
            // failed, the wheels get the parsed hour without the PM adjustment and the current
            // minute.
            try {
                if (time != null && !time.equals("")) {
                    Log.d("popup3_7_2", "setTime = " + time.indexOf(":"));
                    String time_str = "";
                    if (isopen) {
                        time_str = time;
                    } else {
                        time_str = time;
                    }
                    Log.d(TAG, "time_str =" + time_str);
                    // Text without a colon makes indexOf return -1 and substring throw, which the
                    // catch below absorbs.
                    curHours = Integer.parseInt(time.substring(0, time.indexOf(":"))) % 12;
                    curMinutes = Integer
                            .parseInt(time_str.substring(time.indexOf(":") + 1, time.indexOf(":") + 3));
                    // Only an exact trailing "PM" adds 12; any other ending is treated as AM.
                    if (time.substring(time.length() - 2, time.length()).equals("PM")) {
                        curHours = curHours + 12;// PM时显示的时钟为设置的时间加12
                    }
                    Log.d("popup3_7_2",
                            "curMinutes=" + time_str.substring(time.indexOf(":") + 1, time.indexOf(":") + 3));
                }
            } catch (Exception e) {
                Log.e(TAG, "setTime err=" + e.toString());
            }

            // Items equal the 24-hour hour and the minute, matching the label layout built in
            // initUI.
            wv_setting_time_hour.setCurrentItem(curHours);
            wv_setting_time_min.setCurrentItem(curMinutes);
        }
    }

}
