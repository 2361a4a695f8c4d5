package andon.isa.fragment;
import andon.common.C;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.L;
import andon.isa.database.DatabaseController;
import andon.isa.database.ISC3;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.setting.SegmentBarSet;
import andon.isa.util.CircleImageView;
import andon.isa.util.DragListView;
import andon.isa.util.DragListViewListener;
import andon.isa.util.MySlipSwitch;
import andon.isa.util.PDialogUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;

public class Fragment5_1_DeviceLog extends Fragment implements DragListViewListener {


    private View fragment5_1_devicelog;

    private MySlipSwitch bt_doorchime;
    private MySlipSwitch bt_audible;
    private MySlipSwitch bt_volume;
    private Button bt1;
    private Button bt2;
    private Button bt3;
    private Button bt4;
    private Button tv_test;
    private SegmentBarSet rg_volume_Group;
    private LinearLayout ll_fragment5_1_device_log_siren;
    private LinearLayout layout2;
    private TextView tv_delete_siren;
    private TextView tv__fragment5_1_device_log_settings_firmware;

    /*********** title *******************************/
    private TextView tv_title;
    private Button bt_back;
    private TextView tv_back;
    /*********** title *******************************/
    /*********** 切换label *******************************/
    private TextView tv_choose_log;
    private TextView tv_choose_setting;
    private TextView tv_schudle;
    private TextView tv_line;
    private RelativeLayout rl_choose_setting;
    private RelativeLayout rl_choose_log;
    private RelativeLayout rl_main;
    /*********** 切换label *******************************/
    /*********** 设备信息 *******************************/
    private TextView tv_sn;
    private TextView tv_location;
    private TextView tv_location_text;
    /*********** 设备信息 *******************************/
    private TextView tv_delete;
    private CircleImageView cv_image;
    private RelativeLayout rl_show;

    private ImageView iv_show;
    private EditText et_name;
    private DragListView dlv_loglist;
    public DatabaseController dbc;
    ArrayList<Object> datalist;
    /**
     * Static, so every instance of this fragment shares it; each onCreateView overwrites it with
     * the current arguments.
     */
    private static String sensorType = "";
    private static String sensorMac = "";
    private static String isc3Bund = "";
    private PDialogUtil dialogUtil;
    private ISC3 myISC3;

    private RelativeLayout rl_fragment5_1_device_log_delete;
    private RelativeLayout rl_fragment5_1_device_log_schudle;
    /**
     * Static and shared across instances; onCreateView resets it to false each time the view is
     * built.
     */
    private static boolean image_change = false;


    private RelativeLayout rl_fragment5_1_device_log_task_no_task;
    private ImageView iv_fragment5_1_device_log_task_no_task_add;
    private RelativeLayout rl_fragment5_1_device_log_task_have_task;
    private RelativeLayout rl_fragment5_1_device_log_warning;
    private ListView lv_fragment5_1_device_log_task;
    private ScrollView sv;

    private ImageView iv_fragment5_1_device_log_task_have_task_add_new_task;


    private String isc3Timezone;

    private boolean isSwitch; //判断是否需要添加定时任务界面
    private boolean isSiren;

    /**
     * Requires an arguments Bundle and a host that is an Act_HomePage. Both are dereferenced or
     * cast without a check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment5_1_devicelog = inflater.inflate(R.layout.fragment5_1_devicelog, container, false);
        ((Act_HomePage) getActivity()).setslideMenuEnable(true);
        getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
        image_change = false;
        dbc = new DatabaseController(getActivity());
        Bundle bundle = this.getArguments();
        // The bundle must carry "sensorType", because initUI calls equals on it.
        sensorType = bundle.getString("sensorType");
        sensorMac = bundle.getString("sensorMac");
        isc3Bund = bundle.getString("isc3Bund");
        Log.e("fragment5_1_devicelog", "isc3Bund" + isc3Bund);
        // Only a missing value or "false" in any case leaves this off. "true", "yes" or "" all
        // turn it on.
        if (bundle.getString("isSwitch") == null || bundle.getString("isSwitch").equalsIgnoreCase("false")) {
            isSwitch = false; //判断能不能添加定时任务
        } else {
            isSwitch = true;
        }
        if (bundle.getString("isSiren") == null || bundle.getString("isSiren").equalsIgnoreCase("false")) {
            isSiren = false;
        } else {
            isSiren = true;
        }
        datalist = new ArrayList<Object>();
        // Must be set before initUI, which hands dialogUtil to both slip switches.
        dialogUtil = PDialogUtil.getInstance();
        // This stores the same Bundle object, not a copy, so later changes through either
        // reference are seen by both.
        C.sensorBundle = bundle;//将数据保存到sensorBundle中

        // The preference key is the MAC joined to the timezone key with "_", so each device keeps
        // its own timezone.
        isc3Timezone = SharePreferenceOperator.getStringValue(getActivity(), sensorMac + "_" + PreferenceKey.ISC3TIMEZONE);//获得当前设备的时区
        dbc.selectSensorDairy(sensorMac, 0, 10);
        // initUI must run first, because initData and initOnClick work on the views it looks up.
        initUI();
        initData();
        initOnClick();
        return fragment5_1_devicelog;
    }

    /**
     * Looks up every view from the inflated root, so it can only run after fragment5_1_devicelog
     * is inflated.
     */
    private void initUI() {
        bt_back = (Button) fragment5_1_devicelog
                .findViewById(R.id.bt_fragment5_1_device_log_title_back);
        tv_back = (TextView) fragment5_1_devicelog
                .findViewById(R.id.tv_fragment5_1_device_log_title_back);
        tv_title = (TextView) fragment5_1_devicelog
                .findViewById(R.id.tv_fragment5_1_device_log_title);
        tv_choose_log = (TextView) fragment5_1_devicelog
                .findViewById(R.id.tv_fragment5_1_device_log_choose_log);
        tv_choose_setting = (TextView) fragment5_1_devicelog
                .findViewById(R.id.tv_fragment5_1_device_log_choose_settings);
        tv_sn = (TextView) fragment5_1_devicelog
                .findViewById(R.id.tv__fragment5_1_device_log_settings_sn);
        tv_location = (TextView) fragment5_1_devicelog
                .findViewById(R.id.tv_fragment5_1_device_log_settings_locatedevice);
        tv_location_text = (TextView) fragment5_1_devicelog
                .findViewById(R.id.tv_fragment5_1_device_log_device);
        tv_delete = (TextView) fragment5_1_devicelog
                .findViewById(R.id.tv__fragment5_1_device_log_settings);
        tv_schudle = (TextView) fragment5_1_devicelog
                .findViewById(R.id.tv_fragment5_1_device_log_choose_schedule);
        tv_line = (TextView) fragment5_1_devicelog
                .findViewById(R.id.tv_schedule_line);
        tv_delete_siren = (TextView) fragment5_1_devicelog
                .findViewById(R.id.tv_fragment5_1_device_setting_delete);

        cv_image = (CircleImageView) fragment5_1_devicelog
                .findViewById(R.id.civ_fragment5_1_device_log_settings);
        iv_show = (ImageView) fragment5_1_devicelog
                .findViewById(R.id.iv_fragment5_1_device_log_device_freash);
        rl_show = (RelativeLayout) fragment5_1_devicelog
                .findViewById(R.id.rl_show_demo);
        rl_choose_setting = (RelativeLayout) fragment5_1_devicelog
                .findViewById(R.id.rl_fragment5_1_device_log_settings);
        rl_choose_log = (RelativeLayout) fragment5_1_devicelog
                .findViewById(R.id.rl_fragment5_1_device_log_log);
        rl_main = (RelativeLayout) fragment5_1_devicelog
                .findViewById(R.id.rl_fragment5_1_device_log_main);
        rl_fragment5_1_device_log_delete = (RelativeLayout) fragment5_1_devicelog
                .findViewById(R.id.rl_fragment5_1_device_log_delete);
        rl_fragment5_1_device_log_schudle = (RelativeLayout) fragment5_1_devicelog
                .findViewById(R.id.rl_fragment5_1_device_log_schudle);
        rl_fragment5_1_device_log_task_no_task = (RelativeLayout) fragment5_1_devicelog
                .findViewById(R.id.rl_fragment5_1_device_log_task_no_task);
        iv_fragment5_1_device_log_task_no_task_add = (ImageView) fragment5_1_devicelog
                .findViewById(R.id.iv_fragment5_1_device_log_task_no_task_add);
        rl_fragment5_1_device_log_task_have_task = (RelativeLayout) fragment5_1_devicelog
                .findViewById(R.id.rl_fragment5_1_device_log_task_have_task);
        rl_fragment5_1_device_log_warning = (RelativeLayout) fragment5_1_devicelog
                .findViewById(R.id.rl_fragment5_1_device_log_warning);
        lv_fragment5_1_device_log_task = (ListView) fragment5_1_devicelog
                .findViewById(R.id.lv_fragment5_1_device_log_task);
        iv_fragment5_1_device_log_task_have_task_add_new_task = (ImageView) fragment5_1_devicelog
                .findViewById(R.id.iv_fragment5_1_device_log_task_have_task_add_new_task);
        et_name = (EditText) fragment5_1_devicelog.findViewById(R.id.et_fragment5_1_device_log_settings_switch_name);
        dlv_loglist = (DragListView) fragment5_1_devicelog.findViewById(R.id.dlv_fragment5_1_device_log_loglist);
        sv = (ScrollView) fragment5_1_devicelog.findViewById(R.id.sv_fragment5_1_device_log_choose);

        ll_fragment5_1_device_log_siren = (LinearLayout) fragment5_1_devicelog.findViewById(R.id.ll_fragment5_1_device_log_siren);
        layout2 = (LinearLayout) fragment5_1_devicelog.findViewById(R.id.sirensetting_relative2);
        tv_test = (Button) fragment5_1_devicelog.findViewById(R.id.sensor_type_siren_Test);
        //siren界面
        tv__fragment5_1_device_log_settings_firmware = (TextView) fragment5_1_devicelog.findViewById(R.id.tv__fragment5_1_device_log_settings_firmware);
        bt1 = (Button) fragment5_1_devicelog.findViewById(R.id.bt_sound1);
        bt2 = (Button) fragment5_1_devicelog.findViewById(R.id.bt_sound2);
        bt3 = (Button) fragment5_1_devicelog.findViewById(R.id.bt_sound3);
        bt4 = (Button) fragment5_1_devicelog.findViewById(R.id.bt_sound4);
        bt_volume = (MySlipSwitch) fragment5_1_devicelog.findViewById(R.id.sirensetting_bt_countdown);
        bt_doorchime = (MySlipSwitch) fragment5_1_devicelog.findViewById(R.id.sirensetting_bt_arming);
        bt_doorchime.setImageResource(R.drawable.bt_on, R.drawable.bt_off,
                R.drawable.btn_slip);
        bt_doorchime.setPdialog(dialogUtil);
        // Both switches always start in the on state here, whatever the device reports.
        bt_doorchime.setSwitchState(true);
        bt_audible = (MySlipSwitch) fragment5_1_devicelog.findViewById(R.id.sirensetting_bt_disarming);
        bt_audible.setImageResource(R.drawable.bt_on, R.drawable.bt_off,
                R.drawable.btn_slip);
        bt_audible.setPdialog(dialogUtil);
        bt_audible.setSwitchState(true);
        //iSC3显示固件版本
        if (sensorType.equals("iSC3")) {
            // Any failure while reading the version is only logged. The firmware label then keeps
            // whatever the layout gave it.
            try {
                // An empty version falls back to the camera list entry stored under this sensor's
                // MAC.
                if (myISC3.getFirmwareVersion().equals(""))
                    myISC3.setFirmwareVersion(((CameraInfo) L.getAllCameraList(getActivity()).get(sensorMac)).getFirmwareVersion());
                Log.i("fragment5_1_devicelog", "-------sensorfirmware=" + myISC3.getFirmwareVersion());
                String fw_str = getResources().getString(R.string.app_fir) + myISC3.getFirmwareVersion();
                tv__fragment5_1_device_log_settings_firmware.setText(fw_str);
            } catch (Exception e) {
                Log.e("fragment5_1_devicelog", "camerafirmware err=" + e.toString());
                e.printStackTrace();
            }
        } else {
            // Only an "iSC3" type shows a firmware line. The match is case-sensitive, so every
            // other type hides it.
            tv__fragment5_1_device_log_settings_firmware.setVisibility(View.GONE);
        }
        rg_volume_Group = (SegmentBarSet) fragment5_1_devicelog.findViewById(R.id.disarming_group);

        // Gives the name field a Done action on the soft keyboard instead of Enter.
        et_name.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The schedule tab and its panel are shown only when the caller asked for scheduled tasks.
        if (isSwitch) {
            // Moves the log tab's left edge to 5 px before the right edge of the divider line.
            // With the line at left 100 and width 2, the log tab starts at 97.
            tv_choose_log.setLeft(tv_line.getLeft() + tv_line.getWidth() - 5);
            tv_schudle.setVisibility(View.VISIBLE);
            tv_line.setVisibility(View.VISIBLE);
            rl_fragment5_1_device_log_schudle.setVisibility(View.VISIBLE);
            // The schedule panel opens with the "no task" view and the log panel hidden, so the
            // schedule tab is the one shown first.
            rl_fragment5_1_device_log_task_no_task.setVisibility(View.INVISIBLE);
            rl_choose_log.setVisibility(View.INVISIBLE);
            // White background with grey text marks the log tab as unselected.
            tv_choose_log.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_choose_log.setTextColor(Color.parseColor("#7d7d7d"));
        }
    }



}
