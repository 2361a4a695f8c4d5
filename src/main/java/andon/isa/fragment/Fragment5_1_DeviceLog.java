package andon.isa.fragment;
import andon.common.DialogActivity;
import andon.isa.database.Camera;
import andon.isa.database.DatabaseController;
import andon.isa.database.ISC3;
import andon.isa.database.Sensor;
import andon.isa.panelModel.Home_Setting_Model;
import andon.isa.setting.Act5_14_Sensor_Logs_Model;
import andon.isa.setting.Act5_34_Alarm_Setting_Model;
import andon.isa.setting.SegmentBarSet;
import andon.isa.util.CircleImageView;
import andon.isa.util.DragListView;
import com.bratano.ui.DragListViewListener;
import andon.isa.util.MySlipSwitch;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.SirenSetting_Control;
import andon.viewcontrol.Tcp_Manipulation;
import andon.viewcontrol.Timer_Control;
import android.app.Dialog;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Fragment5_1_DeviceLog extends Fragment implements DragListViewListener {
	private View fragment5_1_devicelog;
	public static final String TAG = "fragment5_1_devicelog";

	/**
	 * Message codes from 5140 to 5149. Each must stay different from every other code sent to the
	 * same handler, including the 514xx codes below, or two replies would be handled alike.
	 */
	private static final int GETSENSORINFO = 5140;
	private static final int GETSENSORLOG = 5141;
	private static final int UPDATESENSOR = 5142;
	private static final int GETMEMOTELOG = 5143;
	private static final int GETISC3LIST = 5144;
	private static final int GETISC3LOG = 5145;
	private static final int GETCAMREINFO = 5146;
	private static final int GETCAMERLOG = 5147;
	private static final int UPDATECAMERA = 5148;
	private static final int UPDATEISC3 = 5149;
	/**
	 * Setting keys. Keep the three values distinct. volume and volume_group both hold 1.
	 */
	private static final int door_chime = 2;
	private static final int volume = 1;
	private static final int audible = 3;

	/**
	 * These statics are shared by every instance of this fragment and outlive it. A new instance
	 * starts with the last instance's values until it assigns its own.
	 */
	private static boolean image_change = false;

	private static String sensorType = "";

	private static String sensorMac = "";

	private static String sensorName = "";

	private static String isc3Bund = "";

	private static String userRight = "";

	private CircleImageView cv_image;
	private TextView tv_sn;
	private TextView tv_back;
	private TextView tv_delete;
	private TextView tv_title;
	private TextView tv__fragment5_1_device_log_settings_firmware;
	private TextView tv_schudle;
	private RelativeLayout rl_fragment5_1_device_log_schudle;
	private RelativeLayout rl_fragment5_1_device_log_delete;
	private RelativeLayout rl_fragment5_1_device_log_warning;
	/**
	 * Public so other classes can send this code. It sits inside the private 51400–51408 block,
	 * between GET_MEMBER and GET_ISC3_USER, so any new code in that block must skip 51407.
	 */
	public static final int REMOVE_LINK_STATUS = 51407;
	private ImageView iv_fragment5_1_device_log_task_no_task_add;
	private RelativeLayout rl_fragment5_1_device_log_task_no_task;
	private ImageView iv_fragment5_1_device_log_task_have_task_add_new_task;
	private RelativeLayout rl_fragment5_1_device_log_task_have_task;
	private ListView lv_fragment5_1_device_log_task;

	private MySlipSwitch bt_volume;
	private MySlipSwitch bt_doorchime;
	private MySlipSwitch bt_audible;

	private Button bt1, bt2, bt3, bt4;

	public Timer_Control control;

	private TimerAdapter timerAdapter;

	ArrayList<Object> datalist;
	private MyAdapter adapter;
	private Home_Setting_Model model;
	private DragListView dlv_loglist;

	public DatabaseController dbc;

	private PDialogUtil dialogUtil;

	private RelativeLayout rl_choose_log;
	private RelativeLayout rl_choose_setting;

	private TextView tv_location_text;

	private TextView tv_choose_log;
	private TextView tv_choose_setting;
	private TextView tv_line;
	private TextView tv_location;

	private ScrollView sv;
	private LinearLayout ll_fragment5_1_device_log_siren;

	private RelativeLayout rl_main;
	private RelativeLayout rl_show;

	private Button bt_back;

	/**
	 * Stays null until a dialog is first built, so check for null before showing or dismissing it.
	 */
	private Dialog deleteDeiveceDialog = null;

	private Dialog showNickNameDialog = null;

	private EditText et_name;

	private Button btn_dia_photo;
	private Button btn_dia_choose;
	private Button btn_dia_cancel;

	private PopupWindow pop;
	private ImageView iv_show;
	private Button tv_test;
	private LinearLayout layout2;

	/**
	 * Starts as an empty string, not null.
	 */
	private String editText = "";
	private TextView tv_delete_siren;

	private DialogActivity da = new DialogActivity();

	/**
	 * Both maps start empty for each instance. A lookup before they are filled returns null.
	 */
	private Map<Integer, Integer> sensorImage = new HashMap<Integer, Integer>();

	private Map<Integer, Integer> sensorArmedImage = new HashMap<Integer, Integer>();
	private Tcp_Manipulation tcp_Manipulation;
	private boolean isShowImage = false;
	private SirenSetting_Control sc;
	/**
	 * A second block of codes from 51400 to 51408. It does not overlap 5140–5149 because these
	 * have one more digit.
	 */
	private static final int GET_UDP_STATUS = 51401;
	private static final int REMOVE_LINK = 51400;
	private static final int SET_LED = 51402;
	private static final int DEL_ISC3 = 51403;
	private static final int DEL_CAMERA = 51404;
	private static final int DEL_CAMERA_GUID = 51405;
	private static final int GET_MEMBER = 51406;
	private static final int GET_ISC3_USER = 51408;
	/**
	 * Volume levels rise in equal steps of 3, so low, mid and high are 3, 6 and 9.
	 */
	private static final int sound_low = 3;
	private static final int sound_mid = 6;
	private static final int sound_high = 9;

	private SegmentBarSet rg_volume_Group;

	private static final int volume_group = 1;

	private Act5_14_Sensor_Logs_Model sensor_logs_model = new Act5_14_Sensor_Logs_Model();

	// Assigned in the constructor
	private final int SET_SMALL_IMAGE;
	/**
	 * Like SET_SMALL_IMAGE, this final field must be assigned exactly once in every constructor,
	 * or the class will not compile.
	 */
	private final int SET_SMALL_ALARM_IMAGE;

	private int activeSensorPromptCount;
	private Thread actionThread;
	private Map<Integer, Integer> soundInfo;
	public HashMap<Integer, ArrayList<String>> soundmap;
	public HashMap<Integer, ArrayList<String>> tempSoundMap;
	private int NETWORKERR;
	private String UDPID;
	private Sensor mySensor;
	private ISC3 myISC3;
	private Camera myCamera;
	private String isc3Timezone;
	private String lastTS;
	Long timeStart;
	private boolean isFinish;
	private boolean isShowing;
	private boolean isSwitch;
	private int clickindex;
	private boolean isOpen;
	public Act5_34_Alarm_Setting_Model alarmSettingModel;
	public int setKey;
	public int setValue;
	private boolean isSiren;
	private Dialog deleteFailedDialog;
	private Dialog notSameWifiDialog;
	private Dialog settingFailedDialog;
	Handler progressHandler;
	Handler.Callback callback;
	Handler handler;
	Handler seachIpuHandler;
	Handler tcpConnectHandler;
	private SirenSetting_Control sirensetting;
	public Handler sirenTestTcpHandler;
	private int pageNum;
	private int oneCount;
	private Handler udpHandler;
	Runnable activeSensor;
	private View.OnClickListener choClickListener;
	private View.OnClickListener phoClickListener;
	private View.OnClickListener canClickListener;
}
