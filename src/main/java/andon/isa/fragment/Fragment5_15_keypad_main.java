/*
 * Shows one keypad device on a screen with three tabs: its PIN codes, its activity log and its
 * settings (nickname, photo, locate and delete). onCreateView binds the views and asks
 * KeyPadFunction for the home's PIN list, whose reply arrives at handler. It then loads log rows
 * from the local database and requests newer ones through SirenSetting_Control, whose replies go
 * to handlerForLog. The static sensor field must hold the device before the view is built, and the
 * static fragment names the screen to return to. Name and photo edits set image_change and are
 * uploaded through setSensorInfo. Deletion replies arrive at deleteSensorHandler, which can chain
 * PIN deletions when this is the last keypad.
 */
package andon.isa.fragment;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.CommonMethod;
import andon.common.CommonUtilities;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.common.TakePictureUtil;
import andon.http.HttpModel;
import andon.isa.adapter.Adapter_Device_Log;
import andon.isa.database.DatabaseController;
import andon.isa.database.KeyPad_PWD;
import andon.isa.database.Logo;
import andon.isa.database.Sensor;
import andon.isa.database.SensorDairy;
import andon.isa.monitor.SensorModel;
import andon.isa.panelModel.Home_Setting_Model;
import andon.isa.panelModel.KeyPadFunction;
import andon.isa.protocol.CloudProtocol;
import andon.isa.protocol.UdpCommand;
import andon.isa.setting.Act5_14_Sensor_Logs_Model;
import andon.isa.util.CircleImageView;
import andon.isa.util.DragListView;
import com.bratano.ui.DragListViewListener;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.isa.util.ViewHolder;
import andon.viewcontrol.SirenSetting_Control;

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
import android.os.SystemClock;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment5_15_keypad_main extends Fragment implements
		DragListViewListener {

	/**
	 * Log tag, also passed as the caller name to C.getCurrentUser, C.getCurrentIPU and the cloud
	 * protocol calls.
	 */
	private String TAG = "fragment5_1_keypad_use_main";
	/**
	 * Handled exactly like UPDATESENSOR in handler.
	 */
	private static final int UPDATEISC3 = 5149;

	public Home_Setting_Model model;
	/**
	 * Recreated in onCreateView and again in onActivityResult before the photo's Logo row is
	 * inserted.
	 */
	public DatabaseController dbc;
	// title
	private TextView tv_fragment5_15_keypad_main_title;
	private Button bt_fragment5_15_keypad_main_title_back;
	private TextView tv_fragment5_15_keypad_main_title_back;
	private TextView tv_fragment5_15_keypad_main_choose_pin;
	private TextView tv_fragment5_15_keypad_main_choose_log;
	private TextView tv_fragment5_15_keypad_main_choose_settings;
	// user info
	private RelativeLayout rl_fragment5_15_keypad_main_pin;
	private RelativeLayout rl_fragment5_15_keypad_main_task_no_pin;
	private RelativeLayout rl_fragment5_15_keypad_main_pin_have_pin;
	private RelativeLayout rl_fragment5_1_have_pin_buttom;
	private RelativeLayout rl_fragment5_15_keypad_main_settings;
	private RelativeLayout rl_fragment5_15_keypad_main_waring;
	private RelativeLayout rl_fragment5_15_keypad_main_log;
	private RelativeLayout rl_show_keypadkeypoard;
	private ImageView iv_fragment5_15_keypad_main_pin_no_pin_add;
	private ImageView iv_fragment5_15_keypad_main_pin_have_pin_add_new_pin;

	private TextView tv__fragment5_15_keypad_main_settings;
	private EditText et_fragment5_15_keypad_main_settings_switch_name;
	private TextView tv__fragment5_15_keypad_main_settings_sn;
	private ImageView iv_fragment5_15_keypad_main_settings_photo;
	private CircleImageView civ_fragment5_15_keypad_main_settings;
	private ListView lv_fragment5_15_keypad_main_pin;
	private TextView tv_fragment5_15_keypad_main_settings_locatedevice;
	private Adapter_Device_Log logAdapter;
	/**
	 * The photo-source popup; while it is showing, goBack only closes it instead of leaving the
	 * screen.
	 */
	private PopupWindow pop = null;
	/**
	 * Sent to handler by the timer task in setLoadingVisible after 6 seconds.
	 */
	private final int MSG_FILED = 3700;
	private Button btn_dia_cancel, btn_dia_choose, btn_dia_photo;
	private ProgressBar pb;
	/**
	 * Adapter for the PIN list, rebuilt each time the PIN list reply arrives.
	 */
	private NomalAdapter adapter;
	private DragListView dlv_fragment5_15_keypad_main_loglist;
	private static final int GETSENSORLOG = 5141;
	private static final int SET_DEVICE_INFO = 229;
	private static final int UPDATESENSOR = 5142;
	private static final int DEL_SMART_SWITCH = 173;
	/**
	 * Static, so it outlives each fragment instance; onCreateView resets it. It is set true by a
	 * name edit or a new photo, and setSmartSwitchInfo uploads only while it is true.
	 */
	private static boolean image_change = false;
	private PDialogUtil dialogUtil = PDialogUtil.getInstance();
	/**
	 * Text of the name field as it was just before the latest edit, captured in beforeTextChanged.
	 */
	private String editText = "";
	/**
	 * The device this screen shows; setSensorInfo and deleteSensorHandler match IPU queue entries
	 * against its MAC.
	 */
	protected static Sensor sensor;
	private KeyPadFunction keyPF = new KeyPadFunction();
	private Act5_14_Sensor_Logs_Model sensor_logs_model = new Act5_14_Sensor_Logs_Model();
	/**
	 * Name passed to FragmentFactory when leaving, either by going back or after a delete.
	 */
	public static String fragment = "";
	/**
	 * Created lazily in setLoadingVisible and set to null when loading is hidden.
	 */
	private Timer timer;
	/**
	 * True between onResume and onStop.
	 */
	private boolean isShowing = false;
	/**
	 * Toggled by the locate button to show or hide the keypad illustration.
	 */
	private boolean isLocateShowing = false;
	private View fragment5_15_keypad_main;
	private Bitmap bt;
	/**
	 * Base64 of the stored photo; it keeps its last value when the bitmap cannot be read, so that
	 * value is what gets sent.
	 */
	private String logostr;
	private final int SET_SMALL_IMAGE = 601;
	private final int SET_SMALL_ALARM_IMAGE = 602;
	/**
	 * Number of blink steps in activeSensor; with 6, steps 0, 2 and 4 show the alarm icon and
	 * steps 1, 3 and 5 the normal one.
	 */
	private int activeSensorPromptCount = 6;
	private ImageView iv_fragment5_15_keypad_main_device_freash;
	/**
	 * Sensor type to normal icon; sensorArmedImage maps type to alarm icon. Both are filled by
	 * initSearchSensor.
	 */
	private static Map<Integer, Integer> sensorImage = new HashMap<Integer, Integer>();
	private static Map<Integer, Integer> sensorArmedImage = new HashMap<Integer, Integer>();
	/**
	 * Nickname sent by the last setSmartSwitchInfo; it becomes the title when the server reports
	 * success.
	 */
	private String name = "";
	/**
	 * Thread running activeSensor; goBack and onDestroyView interrupt and stop it.
	 */
	private Thread actionThread = null;
	/**
	 * Start time of the log query; 0 until getSensorLog parses it from lastTS.
	 */
	private Long timeStart = 0L;
	/**
	 * Log page to request; 1 means a fresh load. After a page-1 reply it becomes the cached row
	 * count divided by 10, and onLoadMore adds 1.
	 */
	private int pageNum = 1;
	/**
	 * Rows per log request: 30 for page 1 and 10 for later pages.
	 */
	private int oneCount = 10;
	/**
	 * Date string of the first cached log row, read in getLog; empty when nothing is cached.
	 */
	private String lastTS = "";
	/**
	 * SensorDairy rows shown in the log, in database order; sortList turns them into header and
	 * item rows.
	 */
	public ArrayList<Object> datalist;
	private SirenSetting_Control sc;
	private Dialog settingFailedDialog = null;
	private Dialog deleteFailedDialog = null;
	// 用于赋值的变量部分开始
	private int numberForKeypad = 0;
	/**
	 * Set when the device being deleted is the only sensor of type 8; the 904 reply then starts
	 * deleting every PIN.
	 */
	private boolean isNeedClearPassword = false;
	// 用于赋值的变量部分结束
	private int deleteNumber = 0;
	/**
	 * Main-thread handler for the name/photo update replies and the PIN list reply.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Log.i(TAG + "handler", "msg.what=" + msg.what);
			switch (msg.what) {
			case UPDATESENSOR:
			case UPDATEISC3:
				// Cleared on any reply, success or not, so a later save needs a fresh edit before
				// it uploads again.
				image_change = false;
				if (msg.arg1 == 1) {
					// On arg1 == 1 the obj is expected to be a String; "1" means the server
					// accepted the update.
					String isSuccess = (String) msg.obj;
					if (isSuccess.equals("1")) {
						C.show(getActivity(),
								getResources().getString(R.string.success));
						tv_fragment5_15_keypad_main_title.setText(name);
					} else {
						showSettingFailed();
					}
				} else if (msg.arg1 == 4) {
					showSettingFailed();
				} else {
					showSettingFailed();
				}
				break;
			// 700003 is the reply code that onCreateView passes to getKeypadPwd.
			case 700003:
				// Removes the progress bar that onCreateView placed over the PIN panel.
				cancelProgress();
				if (msg.arg1 == 1) {
					// A non-empty list shows the have-PIN panel. At 8 or more entries the add
					// button gets the disabled image, and its click then shows the maximum-PIN
					// dialog.
					if (C.getCurrentHome().getKeyPadList().size() > 0) {
						rl_fragment5_15_keypad_main_pin_have_pin
								.setVisibility(View.VISIBLE);
						adapter = new NomalAdapter(C.getCurrentHome()
								.getKeyPadList(), getActivity());
						lv_fragment5_15_keypad_main_pin.setAdapter(adapter);
						if (C.getCurrentHome().getKeyPadList().size() >= 8) {
							iv_fragment5_15_keypad_main_pin_have_pin_add_new_pin
									.setBackgroundResource(R.drawable.smartswitch_disable_add);
						}
					} else {
						// The no-PIN panel stays hidden, as initUI set it, until an empty list
						// arrives here.
						rl_fragment5_15_keypad_main_task_no_pin
								.setVisibility(View.VISIBLE);
					}
				} else {
					// A failed request is only logged, so neither PIN panel becomes visible.
					Log.e(TAG, "get keypadmsg.arg1" + msg.arg1 + "msg.arg2"
							+ msg.arg2);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * @see Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: initUI must bind the views before the later steps use them, and the PIN
		// request is asynchronous, so its progress bar is shown first and removed in handler.
		fragment5_15_keypad_main = inflater.inflate(
				R.layout.fragment_5_15_keypad_main, container, false);
		
		((Act_HomePage) getActivity()).setslideMenuEnable(true);
		getActivity().findViewById(R.id.home_security_linear_one)
				.setVisibility(View.GONE);
		dbc = new DatabaseController(getActivity());
		// Reset because the flag is static and may still be set from an earlier instance.
		image_change = false;
		sc = new SirenSetting_Control(getActivity(), handler);
		datalist = new ArrayList<Object>();
		initUI();
		showProgress(rl_fragment5_15_keypad_main_pin);
		keyPF.getKeypadPwd(getActivity(), handler, 700003, C.getCurrentHome()
				.getHomeID());
		initTask();
		initData();
		onClick();

		return fragment5_15_keypad_main;
	}

	/**
	 * Fills both icon maps for sensor types 1, 2, 3, 5, 6, 7 and 8, then starts UDP listening with
	 * replies delivered to udpHandler.
	 */
	private void initSearchSensor() {
		sensorImage.put(1, R.drawable.act3_7_small_2);
		sensorImage.put(2, R.drawable.act3_7_small_3);
		sensorImage.put(3, R.drawable.act3_7_small_1);
		sensorImage.put(5, R.drawable.act3_7_small_5);
		sensorImage.put(6, R.drawable.act3_7_small_6);
		sensorImage.put(7,
				R.drawable.act3_6safety_monitor_siren_icon_03);
		sensorImage.put(8,
				R.drawable.device_keypad_off);
		sensorArmedImage.put(1, R.drawable.act3_7_alarm_3);
		sensorArmedImage.put(2, R.drawable.act3_7_alarm_1);
		sensorArmedImage.put(3, R.drawable.act3_7_alarm_2);
		sensorArmedImage.put(5, R.drawable.act3_7_alarm_5);
		sensorArmedImage.put(6, R.drawable.act3_7_alarm_6);
		sensorArmedImage.put(7,
				R.drawable.act3_6safety_monitor_siren_icon_03);
		sensorArmedImage.put(8,
				R.drawable.device_keypad_on);
		boolean isUdpStartSuccess = SensorModel.startListen(udpHandler);
		Log.e(TAG + "onCreate", "isUdpStartSuccess=" + isUdpStartSuccess);
	}

	/**
	 * Binds every view field from the inflated layout; every later method relies on these fields
	 * being set.
	 */
	private void initUI() {
		tv_fragment5_15_keypad_main_title = (TextView) fragment5_15_keypad_main
				.findViewById(R.id.tv_fragment5_15_keypad_main_title);

		bt_fragment5_15_keypad_main_title_back = (Button) fragment5_15_keypad_main
				.findViewById(R.id.bt_fragment5_15_keypad_main_title_back);

		tv_fragment5_15_keypad_main_title_back = (TextView) fragment5_15_keypad_main
				.findViewById(R.id.tv_fragment5_15_keypad_main_title_back);

		tv_fragment5_15_keypad_main_choose_pin = (TextView) fragment5_15_keypad_main
				.findViewById(R.id.tv_fragment5_15_keypad_main_choose_pin);

		tv_fragment5_15_keypad_main_choose_log = (TextView) fragment5_15_keypad_main
				.findViewById(R.id.tv_fragment5_15_keypad_main_choose_log);

		tv_fragment5_15_keypad_main_choose_settings = (TextView) fragment5_15_keypad_main
				.findViewById(R.id.tv_fragment5_15_keypad_main_choose_settings);

		rl_fragment5_15_keypad_main_pin = (RelativeLayout) fragment5_15_keypad_main
				.findViewById(R.id.rl_fragment5_15_keypad_main_pin);

		rl_fragment5_15_keypad_main_task_no_pin = (RelativeLayout) fragment5_15_keypad_main
				.findViewById(R.id.rl_fragment5_15_keypad_main_task_no_pin);

		rl_fragment5_15_keypad_main_pin_have_pin = (RelativeLayout) fragment5_15_keypad_main
				.findViewById(R.id.rl_fragment5_15_keypad_main_pin_have_pin);

		rl_fragment5_1_have_pin_buttom = (RelativeLayout) fragment5_15_keypad_main
				.findViewById(R.id.rl_fragment5_1_have_pin_buttom);

		rl_fragment5_15_keypad_main_settings = (RelativeLayout) fragment5_15_keypad_main
				.findViewById(R.id.rl_fragment5_15_keypad_main_settings);

		rl_fragment5_15_keypad_main_log = (RelativeLayout) fragment5_15_keypad_main
				.findViewById(R.id.rl_fragment5_15_keypad_main_log);

		rl_show_keypadkeypoard = (RelativeLayout) fragment5_15_keypad_main
				.findViewById(R.id.rl_show_keypadkeypoard);

		rl_fragment5_15_keypad_main_waring = (RelativeLayout) fragment5_15_keypad_main
				.findViewById(R.id.rl_fragment5_15_keypad_main_waring);

		iv_fragment5_15_keypad_main_pin_no_pin_add = (ImageView) fragment5_15_keypad_main
				.findViewById(R.id.iv_fragment5_15_keypad_main_pin_no_pin_add);

		iv_fragment5_15_keypad_main_pin_have_pin_add_new_pin = (ImageView) fragment5_15_keypad_main
				.findViewById(R.id.iv_fragment5_15_keypad_main_pin_have_pin_add_new_pin);

		tv__fragment5_15_keypad_main_settings = (TextView) fragment5_15_keypad_main
				.findViewById(R.id.tv__fragment5_15_keypad_main_settings);

		et_fragment5_15_keypad_main_settings_switch_name = (EditText) fragment5_15_keypad_main
				.findViewById(R.id.et_fragment5_15_keypad_main_settings_switch_name);

		tv__fragment5_15_keypad_main_settings_sn = (TextView) fragment5_15_keypad_main
				.findViewById(R.id.tv__fragment5_15_keypad_main_settings_sn);

		lv_fragment5_15_keypad_main_pin = (ListView) fragment5_15_keypad_main
				.findViewById(R.id.lv_fragment5_15_keypad_main_pin);

		iv_fragment5_15_keypad_main_settings_photo = (ImageView) fragment5_15_keypad_main
				.findViewById(R.id.iv_fragment5_15_keypad_main_settings_photo);

		civ_fragment5_15_keypad_main_settings = (CircleImageView) fragment5_15_keypad_main
				.findViewById(R.id.civ_fragment5_15_keypad_main_settings);

		tv_fragment5_15_keypad_main_settings_locatedevice = (TextView) fragment5_15_keypad_main
				.findViewById(R.id.tv_fragment5_15_keypad_main_settings_locatedevice);
		iv_fragment5_15_keypad_main_device_freash = (ImageView) fragment5_15_keypad_main
				.findViewById(R.id.iv_fragment5_15_keypad_main_device_freash);
		dlv_fragment5_15_keypad_main_loglist = (DragListView) fragment5_15_keypad_main
				.findViewById(R.id.dlv_fragment5_15_keypad_main_loglist);

		// Gives the keyboard a Done action, which the editor listener in refreashPhotoanNickName
		// treats as a save.
		et_fragment5_15_keypad_main_settings_switch_name
				.setImeOptions(EditorInfo.IME_ACTION_DONE);

		// Hidden until the PIN list reply proves there are no PINs.
		rl_fragment5_15_keypad_main_task_no_pin.setVisibility(View.GONE);

	}

	/**
	 * The photo and name must be set before getLog, because the log adapter is built from the same
	 * sensor.
	 */
	private void initData() {

		refreashPhotoanNickName();
		getLog();
	}

	/**
	 * Once cached rows exist, the cloud query starts from the first cached row's date; otherwise
	 * timeStart keeps its earlier value, which starts at 0.
	 */
	private void getSensorLog(Sensor sensor) {

		if (!lastTS.equals("")) {
			timeStart = Long.parseLong(lastTS);
		}
		getSensorLogInfo(timeStart, sensor.getMac());
	}
	/**
	 * Lazily creates the shared C.cloudProtocol from the current user's phone, password and
	 * country code, then builds the update request from the IPU's sensor queue.
	 */
	private void setSensorInfo(String remoteMac, String remoteNickName,
			String image64Base) {
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		// Queue entries whose MAC equals the static sensor's MAC get the new name and logo in
		// place before the request is sent, and only those entries go into the request.
		List<Sensor> sensorList = new ArrayList<Sensor>();
		for (Sensor sensor : C.getCurrentIPU(TAG).getSensorQueue()) {
			if(sensor.getMac().equals(Fragment5_15_keypad_main.sensor.getMac())){
				sensor.setName(remoteNickName);
				sensor.setLogoStr(image64Base);
				sensorList.add(sensor);
			}
		}

		Map<String, String> parameter = C.cloudProtocol.updateSensorInfo(TAG,
				C.getCurrentIPU(TAG).getIpuID(), sensorList);
		// The reply arrives at handler as UPDATESENSOR.
		sensor_logs_model.setSensorInfo(UPDATESENSOR, handler, parameter, TAG);
	}

	/**
	 * Shows up to 10 cached rows at once, then asks the cloud for newer ones. pageNum is still 1
	 * here, so getSensorLogInfo does not touch logAdapter before the lines below create it.
	 */
	private void getLog() {
		List<SensorDairy> sensorList = dbc.selectSensorDairy(sensor.getMac(),
				0, 10);
		if (sensorList != null && sensorList.size() > 0) {
			// The first row's date becomes lastTS, which getSensorLog turns into timeStart.
			lastTS = sensorList.get(0).getDate();
			for (int i = 0; i < sensorList.size(); i++) {
				datalist.add(sensorList.get(i));
			}
		}
		getSensorLog(sensor);
		Log.e(TAG, "dataSize" + datalist.size());
		logAdapter = new Adapter_Device_Log(getActivity(), sensor,
				sortList(datalist));
		dlv_fragment5_15_keypad_main_loglist.setAdapter(logAdapter);
		dlv_fragment5_15_keypad_main_loglist.setPullLoadEnable(true);
		// Pull-to-refresh and load-more on the list call back into onRefresh and onLoadMore.
		dlv_fragment5_15_keypad_main_loglist.setDragListViewListener(this);
		dlv_fragment5_15_keypad_main_loglist.hideFooter();
		dlv_fragment5_15_keypad_main_loglist.hideHead();
	}

	/**
	 * Shows the stored photo from the Logo row's local path, falling back to the default keypad
	 * image when there is no row, the path is empty or the file cannot be read.
	 */
	private void refreashPhotoanNickName() {
		Logo logo = dbc.selectLogoByHostKey(sensor.getMac());
		if (logo != null && !logo.getLocalPath().equals("")) {
			Bitmap ipuLogo = ImageProcess.getImage(logo.getLocalPath());
			if (ipuLogo != null) {
				civ_fragment5_15_keypad_main_settings.setImageBitmap(ipuLogo);
			} else {
				civ_fragment5_15_keypad_main_settings
						.setBackgroundResource(R.drawable.device_keypad_image);
				Log.e(TAG + ":init", "photo file is null");
			}
		} else {
			civ_fragment5_15_keypad_main_settings
					.setBackgroundResource(R.drawable.device_keypad_image);
			Log.e(TAG + ":init", "logo is null");
		}

		if (sensor != null) {
			tv__fragment5_15_keypad_main_settings_sn.setText("ID: "
					+ sensor.getMac());
			// An empty name shows the MAC instead, so the field is never blank on entry.
			if (sensor.getName().equals("")) {
				et_fragment5_15_keypad_main_settings_switch_name
						.setText(sensor.getMac());
			} else {
				et_fragment5_15_keypad_main_settings_switch_name
						.setText(sensor.getName());
			}
		}
		// Both listeners are added here; this method runs once per view, from initData.
		et_fragment5_15_keypad_main_settings_switch_name
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						// Captured before each change so afterTextChanged can tell whether the
						// text really changed.
						editText = et_fragment5_15_keypad_main_settings_switch_name
								.getText().toString();
					}

					@Override
					public void afterTextChanged(Editable s) {
						// The comparison ignores case, so changing only letter case (for example
						// "Door" to "door") does not mark a change.
						if (!et_fragment5_15_keypad_main_settings_switch_name
								.getText().toString()
								.equalsIgnoreCase(editText)) {
							image_change = true;
						}
					}
				});
		et_fragment5_15_keypad_main_settings_switch_name
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Saves on Send, Done or a hardware Enter key press; the check ignores the
						// matching key release.
						if (actionId == EditorInfo.IME_ACTION_SEND
								|| actionId == EditorInfo.IME_ACTION_DONE
								|| (event != null
										&& KeyEvent.KEYCODE_ENTER == event
												.getKeyCode() && KeyEvent.ACTION_DOWN == event
											.getAction())) {
							Log.e(TAG, "点击回车键，进行修改了");
							dismiss_Keybord();
							// editText holds the text from before the latest keystroke, so this is
							// true whenever that keystroke changed the text, ignoring case.
							if (!et_fragment5_15_keypad_main_settings_switch_name
									.getText().toString()
									.equalsIgnoreCase(editText)) {
								image_change = true;
								setSmartSwitchInfo();
							}
						}

						// Returning false lets the default editor action still run.
						return false;
					}
				});

	}

	/**
	 * Registers every click listener; called once from onCreateView after initUI.
	 */
	private void onClick() {

		et_fragment5_15_keypad_main_settings_switch_name
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clearing focusable and then setting focusable-in-touch-mode lets
						// requestFocusFromTouch give the field focus again on each tap.
						et_fragment5_15_keypad_main_settings_switch_name
								.setFocusable(false);
						et_fragment5_15_keypad_main_settings_switch_name
								.setFocusableInTouchMode(true);
						et_fragment5_15_keypad_main_settings_switch_name
								.requestFocusFromTouch();
						et_fragment5_15_keypad_main_settings_switch_name
								.getOnFocusChangeListener();

					}
				});

		// Tapping outside the name field hides the keyboard, drops focus and saves any pending
		// change.
		rl_fragment5_15_keypad_main_settings
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss_Keybord();
						et_fragment5_15_keypad_main_settings_switch_name
								.setFocusable(false);
						et_fragment5_15_keypad_main_settings_switch_name
								.setFocusableInTouchMode(true);
						setSmartSwitchInfo();
					}
				});

		// 返回到首页面
		bt_fragment5_15_keypad_main_title_back
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						goBack();
					}
				});
		tv_fragment5_15_keypad_main_title_back
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						goBack();
					}
				});

		// 添加keypad密码
		iv_fragment5_15_keypad_main_pin_no_pin_add
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the PIN editor in create mode with noPin set; with 8 or more PINs
						// the tap does nothing.
						if (C.getCurrentHome().getKeyPadList().size() < 8) {
							Fragment5_15_KeyPad_Pin.noPin = true;
							Fragment5_15_KeyPad_Pin.isCreate = true;
							FragmentFactory
									.getFragmentInstance(
											getFragmentManager(),
											"fragment5_15_keypad_pin");
						}

					}
				});
		iv_fragment5_15_keypad_main_pin_have_pin_add_new_pin
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The same limit of 8; here reaching it shows the maximum-PIN dialog
						// instead.
						if (C.getCurrentHome().getKeyPadList().size() >= 8) {
							showDeviceForceAdd();
						} else {
							Fragment5_15_KeyPad_Pin.noPin = false;
							Fragment5_15_KeyPad_Pin.isCreate = true;
							FragmentFactory
									.getFragmentInstance(
											getFragmentManager(),
											"fragment5_15_keypad_pin");
						}
					}
				});
		// 修改keypad photo
		civ_fragment5_15_keypad_main_settings
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss_Keybord();
						// The chosen photo comes back through onActivityResult.
						showPopupWindow();
					}
				});

		tv_fragment5_15_keypad_main_choose_pin
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						initTask();
					}
				});

		tv_fragment5_15_keypad_main_choose_log
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						initEnergy();
					}
				});
		tv_fragment5_15_keypad_main_choose_settings
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						initSettings();
					}
				});
		// 删除设备
		tv__fragment5_15_keypad_main_settings
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showDeleleteDeivce();
					}
				});

		// locate device
		tv_fragment5_15_keypad_main_settings_locatedevice
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles the keypad illustration; isLocateShowing mirrors its visibility.
						if (isLocateShowing) {
							rl_show_keypadkeypoard.setVisibility(View.GONE);
							isLocateShowing = false;
						} else {
							rl_show_keypadkeypoard.setVisibility(View.VISIBLE);
							isLocateShowing = true;

						}
					}
				});

	}

	/**
	 * Receives UDP events from SensorModel and the icon-blink steps posted by activeSensor.
	 */
	private Handler udpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "udpHandler  msg.what==>>" + msg.what);
			switch (msg.what) {
			// 10087 carries a HashMap. When the first 3 bytes of its "opreationCode" equal
			// UdpCommand.ACK_ALARM and its "sensorID" equals this device's MAC, the icon starts
			// blinking.
			case 10087:
				if (msg.obj != null) {
					HashMap<String, Object> handlerMsgData;
					try {
						handlerMsgData = (HashMap<String, Object>) msg.obj;
						if (handlerMsgData != null
								&& handlerMsgData
										.containsKey("opreationCode")) {
							byte[] opreationCode = (byte[]) handlerMsgData
									.get("opreationCode");
							Log.i(TAG,
									"udpHandler opreationCode is "
											+ ByteOperator
													.byteArrayToHexString(opreationCode));
							if (ByteOperator.byteArrayCompare(
									UdpCommand.ACK_ALARM, 0, opreationCode, 0,
									3)) {
								// ack alarm
								String mSensorId = "";
								if (handlerMsgData.containsKey("sensorID")) {
									mSensorId = (String) handlerMsgData
											.get("sensorID");
									Log.d(TAG, "mSensorId=" + mSensorId);
									if (mSensorId.equals(sensor.getMac())) {
										// Each matching acknowledgement starts a new thread and
										// overwrites the earlier reference.
										actionThread = new Thread(activeSensor);
										actionThread.start();
									}
								}
							}
						}
					} catch (Exception e) {
						Log.e(TAG, "udpHandler despose msg error");
						e.printStackTrace();
					}
				}
				break;
			case SET_SMALL_IMAGE:
				// Icons are looked up by the device's sensor type in the maps filled by
				// initSearchSensor.
				iv_fragment5_15_keypad_main_device_freash.setBackgroundResource(sensorImage
						.get(sensor.getSensorType()));
				break;
			case SET_SMALL_ALARM_IMAGE:
				iv_fragment5_15_keypad_main_device_freash.setBackgroundResource(sensorArmedImage
								.get(sensor.getSensorType()));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Runs off the main thread and only posts messages, so udpHandler changes the icon on its own
	 * thread. Each step sleeps 1 second; 6 steps take about 6 seconds.
	 */
	Runnable activeSensor = new Runnable() {

		@Override
		public void run() {
			for (int i = 0; i < activeSensorPromptCount; i++) {
				Log.d(TAG, "activeSensor i==>>" + i);
				SystemClock.sleep(1000);
				if (i % 2 == 0) {
					Message msg = udpHandler.obtainMessage();
					msg.what = SET_SMALL_ALARM_IMAGE;
					udpHandler.sendMessage(msg);
					Log.d(TAG, "udpHandler send SET_SMALL_ALARM_IMAGE");
				} else {
					Message msg = udpHandler.obtainMessage();
					msg.what = SET_SMALL_IMAGE;
					udpHandler.sendMessage(msg);
					Log.d(TAG, "udpHandler send SET_SMALL_IMAGE");
				}
			}
			// A last normal-icon message after the loop, so the blink always ends on the normal
			// icon.
			Message msg = udpHandler.obtainMessage();
			msg.what = SET_SMALL_IMAGE;
			udpHandler.sendMessage(msg);

		}
	};

	/**
	 * The first call builds the confirmation dialog through da.init; later calls only reshow it
	 * when hidden. The deletion itself runs in the listener's noOnclick for type_update.
	 */
	private void showDeleleteDeivce() {
		if (deleteDeiveceDialog == null) {

			DialogClickListener listener = new DialogClickListener(type_update);
			deleteDeiveceDialog = da.init(getActivity(), "",
					getString(R.string.keypad_removedevices_warning),
					getString(R.string.Cancel), getString(R.string.Yes),
					listener, true);
		} else {
			if (!deleteDeiveceDialog.isShowing()) {
				deleteDeiveceDialog.show();
			}
		}
	}

	private Dialog showDeviceOutLineDialog = null;

	private void showDeviceOutLine() {
		if (showDeviceOutLineDialog == null) {
			DialogClickListener listener = new DialogClickListener(typeOutlineDialog);
		} else {
			if (!showDeviceOutLineDialog.isShowing()) {
				showDeviceOutLineDialog.show();
			}
		}
	}

	private Dialog showDeviceForceAddDialog = null;

	/**
	 * Reached from the add button once the home has 8 or more PINs; the dialog has a single OK
	 * button.
	 */
	private void showDeviceForceAdd() {
		if (showDeviceForceAddDialog == null) {
			DialogClickListener listener = new DialogClickListener(forceAddDialog);

			showDeviceForceAddDialog = da.init(getActivity(),
					"",
					getActivity().getResources().getString(R.string.keypad_maxpassword), getString(R.string.OK),
					"", listener, true);
		} else {
			if (!showDeviceForceAddDialog.isShowing()) {
				showDeviceForceAddDialog.show();
			}
		}
	}

	private Dialog showNickNameDialog = null;

	/**
	 * Shown when a save finds the name empty; its yesOnclick puts the stored name, or the MAC,
	 * back into the field.
	 */
	private void showNickNameDialog() {
		if (showNickNameDialog == null) {

			DialogClickListener listener = new DialogClickListener(typeNickFail);
			showNickNameDialog = da.init(
							getActivity(),
							getActivity().getResources().getString(
									R.string.smart_switch_warning),
							getResources().getString(
									R.string.smart_switch_warning_info),
							getString(R.string.OK), 
							"", listener, true);
		} else {
			if (!showNickNameDialog.isShowing()) {
				showNickNameDialog.show();
			}
		}
	}

	private Dialog notSameWifiDialog = null;
	/**
	 * Receives the replies to sensor deletion (904, 901, 902) and to each PIN deletion (700004).
	 */
	private Handler deleteSensorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG + "deleteSensorHandler",
					"receive deleteSensor returned msg,  msg.waht==>>"
							+ msg.what);
			Log.i(TAG, "deleteSensorHandler isShowing=" + isShowing);
			// Replies that arrive while isShowing is false are dropped before the progress bar is
			// cancelled and the tabs are re-enabled. isShowing is set only by onResume and
			// onStop.
			if (!isShowing) {
				return;
			}
			// Runs for every accepted reply, including each step of the PIN deletion chain.
			cancelProgress();
			availableTab();
			switch (msg.what) {
			// Success or failure alike, the next PIN at deleteNumber is deleted while any remain.
			// Example with 3 PINs: 904 deletes index 0 and sets deleteNumber to 1; the replies
			// then delete indexes 1 and 2; the reply after that sees 3, not less than 3, and
			// finishes.
			case 700004:
				if (msg.arg1 == 1) {
					if (deleteNumber < C.getCurrentHome().getKeyPadList().size()) {
						keyPF.deletKeypadPwd(
								getActivity(),
								deleteSensorHandler,
								700004,
								C.getCurrentHome().getHomeID(),
								C.getCurrentHome().getKeyPadList()
										.get(deleteNumber).getId());
						deleteNumber++;
					} else {
						// Finishing rebuilds the IPU's sensor queue without this device's MAC and
						// then leaves to the stored fragment.
						Queue<Sensor> arrayList = new LinkedBlockingQueue<Sensor>();
						for (Sensor sensor: C.getCurrentIPU(TAG).getSensorQueue()) {
							if (!sensor.getMac().equals(Fragment5_15_keypad_main.sensor.getMac())) {
								Log.e(TAG,"mac1" + sensor.getMac());
								arrayList.add(sensor);
							}
						}
						C.getCurrentIPU(TAG).setSensorQueue(arrayList);
						FragmentFactory.getFragmentInstance(
								getFragmentManager(),
								fragment);
					}
				} else {
					if (deleteNumber >= C.getCurrentHome().getKeyPadList().size()) {
						Queue<Sensor> arrayList = new LinkedBlockingQueue<Sensor>();
						for (Sensor sensor: C.getCurrentIPU(TAG).getSensorQueue()) {
							if (!sensor.getMac().equals(Fragment5_15_keypad_main.sensor.getMac())) {
								arrayList.add(sensor);
								Log.e(TAG,"mac2" + sensor.getMac());
							}
						}
						C.getCurrentIPU(TAG).setSensorQueue(arrayList);
						FragmentFactory.getFragmentInstance(
								getFragmentManager(),
								fragment);
					} else {
						keyPF.deletKeypadPwd(
								getActivity(),
								deleteSensorHandler,
								700004,
								C.getCurrentHome().getHomeID(),
								C.getCurrentHome().getKeyPadList()
										.get(deleteNumber).getId());
						deleteNumber = deleteNumber + 1;
					}
					Log.e(TAG, "Del keypad pwd fail" + msg.arg1 + ":" + msg.arg2);
				}
				break;
			// 904 means the sensor was deleted: its Logo row is removed, then the PIN chain starts
			// at index 0 if this was the last keypad; otherwise the screen is left at once.
			case 904:
				dbc.deleteLogoByHostKey(sensor.getMac());

				if (isNeedClearPassword) {
					if (C.getCurrentHome().getKeyPadList().size() > 0) {
						keyPF.deletKeypadPwd(
								getActivity(),
								deleteSensorHandler,
								700004,
								C.getCurrentHome().getHomeID(),
								C.getCurrentHome().getKeyPadList().get(0)
										.getId());
						deleteNumber = deleteNumber + 1;
					} else {
						FragmentFactory.getFragmentInstance(getFragmentManager(), fragment);
					}
					
				} else {
					FragmentFactory.getFragmentInstance(getFragmentManager(), fragment);
				}
				break;
			case 901:
				showDeleteFailed();
				break;
			case 902:
				showNotSameWifi();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Lists the home's KeyPad_PWD entries; the adapter holds the list reference it was given.
	 */
	class NomalAdapter extends BaseAdapter {

		private ArrayList<KeyPad_PWD> arrayListForKeyPad;
		private Context context;

		private NomalAdapter(ArrayList<KeyPad_PWD> arrayList, Context context) {
			this.context = context;
			this.arrayListForKeyPad = arrayList;
		}

		@Override
		public int getCount() {
			return arrayListForKeyPad.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the KeyPad_PWD.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final KeyPad_PWD pwd = arrayListForKeyPad.get(position);
			String repeat = "";
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.keypaditem, parent, false);
			}

			TextView tv_keypad_password = ViewHolder.get(convertView,
					R.id.tv_keypad_password);
			TextView tv_keypad_name = ViewHolder.get(convertView,
					R.id.tv_keypad_name);
			TextView tv_keypad_type = ViewHolder.get(convertView,
					R.id.tv_keypad_type);
			ImageView view = ViewHolder.get(convertView, R.id.iv_keypad_into);
			// Only the first character of the PIN is shown.
			tv_keypad_password.setText(pwd.getPwd().substring(0, 1));
			tv_keypad_name.setText(pwd.getName());

			// Schedule type 1 shows "always" (both primary branches use the same text), 2 shows an
			// expiry countdown, 3 shows "daily" and any other value shows nothing.
			if (pwd.getSchedule_type() == 1) {
				if (pwd.getIs_primary() == 1) {
					repeat = context.getResources().getString(
							R.string.keypad_always);
				} else {
					repeat = context.getResources().getString(
							R.string.keypad_always);
				}
			} else if (pwd.getSchedule_type() == 2) {
				// Works in whole seconds. Days left are truncated by integer division: an end 36
				// hours ahead gives 129600 / 86400 = 1, while 10 hours ahead gives 0, the
				// expires-today text.
				if (Long.valueOf(pwd.getEnd_ts()) / 1000 >= System
						.currentTimeMillis() / 1000) {
					int n = (int) (Long.valueOf(pwd.getEnd_ts()) / 1000 - System
							.currentTimeMillis() / 1000)
							/ (24 * 60 * 60);
					if (n == 0) {
						repeat = getString(R.string.keypad_expiredtoday);
					} else if (n == 1) {
						repeat = String.format(
								getString(R.string.keypad_expiresinday),
								n);
					} else {
						repeat = String
								.format(getString(R.string.keypad_expiresindays),
										n);
					}
				} else {
					repeat = context.getResources().getString(
							R.string.keypad_expired);
				}

			} else if (pwd.getSchedule_type() == 3) {
				repeat = context.getResources()
						.getString(R.string.keypad_daily);
			}
			tv_keypad_type.setText(repeat);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Users with jurisdiction "1" only get a not-administrator toast; others open
					// the PIN editor in edit mode for this entry.
					if (C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
						Toast.makeText(getActivity(),
								R.string.You_are_not_the_administrator,
								1000).show();
					} else {
						Fragment5_15_KeyPad_Pin.noPin = false;
						Fragment5_15_KeyPad_Pin.isCreate = false;
						Fragment5_15_KeyPad_Pin.kpwd = pwd;
						FragmentFactory.getFragmentInstance(
								getFragmentManager(),
								"fragment5_15_keypad_pin");
					}

				}
			});

			return convertView;
		}

	}

	/**
	 * Shown for the 902 delete reply.
	 */
	private void showNotSameWifi() {

		if (notSameWifiDialog == null) {

			DialogClickListener listener = new DialogClickListener(6);
			notSameWifiDialog = da.init(getActivity(), "",
					getString(R.string.notsamewifi), "",
					getString(R.string.OK), listener, true);
		} else {
			if (!notSameWifiDialog.isShowing()) {
				notSameWifiDialog.show();
			}
		}

	}

	/**
	 * Shows the PIN tab; runs at start-up and from the PIN tab button. Users with jurisdiction "1"
	 * see the warning panel instead of PINs.
	 */
	private void initTask() {
		resetTitle();
		if (sensor.getName().equals("")) {
			tv_fragment5_15_keypad_main_title
					.setText(sensor.getMac());
		} else {
			tv_fragment5_15_keypad_main_title
					.setText(sensor.getName());
		}

		tv_fragment5_15_keypad_main_choose_pin.setTextColor(Color
				.parseColor("#ffffffff"));
		tv_fragment5_15_keypad_main_choose_pin
				.setBackgroundColor(Color.parseColor("#99cc33"));
		if (C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
			rl_fragment5_15_keypad_main_waring.setVisibility(View.VISIBLE);
		} else {
			rl_fragment5_15_keypad_main_pin.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the log tab; the log panel has no permission check.
	 */
	private void initEnergy() {
		resetTitle();
		tv_fragment5_15_keypad_main_choose_log.setTextColor(Color
				.parseColor("#ffffffff"));
		tv_fragment5_15_keypad_main_choose_log
				.setBackgroundColor(Color.parseColor("#99cc33"));
		rl_fragment5_15_keypad_main_log.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the settings tab, with the same jurisdiction check as initTask.
	 */
	private void initSettings() {
		resetTitle();
		tv_fragment5_15_keypad_main_choose_settings.setTextColor(Color
				.parseColor("#ffffffff"));
		tv_fragment5_15_keypad_main_choose_settings
				.setBackgroundColor(Color.parseColor("#99cc33"));
		if (C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
			rl_fragment5_15_keypad_main_waring.setVisibility(View.VISIBLE);
		} else {
			rl_fragment5_15_keypad_main_settings.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The back button first closes an open photo popup. Otherwise it stops UDP listening and the
	 * blink thread, sends any pending name or photo change, and leaves; the update reply arrives
	 * at handler after navigation.
	 */
	public void goBack() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		} else {
			SensorModel.stopListen();
			try {
				if (actionThread != null) {
					actionThread.interrupt();
					actionThread.stop();
					actionThread = null;
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			setSmartSwitchInfo();
			FragmentFactory.getFragmentInstance(getFragmentManager(), fragment);
		}

	}

	/**
	 * An empty name opens the nickname dialog and nothing is sent; a name made only of spaces
	 * passes this check. Otherwise the update is sent only when image_change is set.
	 */
	private void setSmartSwitchInfo() {
		if (et_fragment5_15_keypad_main_settings_switch_name.getText()
				.toString().equalsIgnoreCase("")) {
			showNickNameDialog();
		} else {
			if (image_change) {
				Logo logo = dbc.selectLogoByHostKey(sensor.getMac());
				if (logo != null && logo.getLocalPath() != null
						&& !logo.getLocalPath().equals("")) {
					Log.e(TAG + "goBack",
							"logo path = " + logo.getLocalPath());
					Bitmap bitmap = ImageProcess.getImage(logo.getLocalPath());
					if (bitmap != null) {
						Log.i(TAG + "goBack", "bitmap is not null");
						// The photo is re-read from the stored Logo path and sent with every
						// update, even one that only renames.
						logostr = ImageProcess.PicPathToBase64(bitmap);
					} else {
						Log.i(TAG + "goBack", "bitmap is null");
					}
				}
				name = et_fragment5_15_keypad_main_settings_switch_name.getText().toString();
				setSensorInfo(sensor.getMac(),
						 et_fragment5_15_keypad_main_settings_switch_name.getText()
								.toString(), logostr);
			}
		}
	}

	/**
	 * Sets every tab to the inactive colours and hides all four panels; each tab method then
	 * highlights one tab and shows one panel.
	 */
	private void resetTitle() {
		tv_fragment5_15_keypad_main_choose_pin.setBackgroundColor(Color
				.parseColor("#ffffff"));
		tv_fragment5_15_keypad_main_choose_pin.setTextColor(Color
				.parseColor("#7d7d7d"));
		tv_fragment5_15_keypad_main_choose_log.setBackgroundColor(Color
				.parseColor("#ffffff"));
		tv_fragment5_15_keypad_main_choose_log.setTextColor(Color
				.parseColor("#7d7d7d"));
		tv_fragment5_15_keypad_main_choose_settings.setBackgroundColor(Color
				.parseColor("#ffffff"));
		tv_fragment5_15_keypad_main_choose_settings.setTextColor(Color
				.parseColor("#7d7d7d"));
		rl_fragment5_15_keypad_main_pin.setVisibility(View.GONE);
		rl_fragment5_15_keypad_main_settings.setVisibility(View.GONE);
		rl_fragment5_15_keypad_main_log.setVisibility(View.GONE);
		rl_fragment5_15_keypad_main_waring.setVisibility(View.GONE);

	}

	/**
	 * One listener shared by the three popup buttons.
	 */
	private btnOnclick btn_onclick = new btnOnclick();

	/**
	 * 显示popupwindow
	 * */
	private void showPopupWindow() {
		// Builds a new full-screen popup on each call, with a black background at alpha 80 of 255,
		// and anchors it at the bottom of the photo view; pop points to the newest one.
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.setting_custom_menu, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		view.setBackgroundColor(Color.BLACK);
		view.getBackground().setAlpha(80);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		pop.setAnimationStyle(R.style.pop_anim_style);
		pop.setBackgroundDrawable(getActivity().getResources().getDrawable(
				R.drawable.pop_menu_bg));
		btn_dia_cancel = (Button) view.findViewById(R.id.userinfo_dia_cancel);
		btn_dia_cancel.setOnClickListener(btn_onclick);
		btn_dia_choose = (Button) view.findViewById(R.id.userinfo_dia_choose);
		btn_dia_choose.setOnClickListener(btn_onclick);
		btn_dia_photo = (Button) view.findViewById(R.id.userinfo_dia_photo);
		btn_dia_photo.setOnClickListener(btn_onclick);

		pop.showAtLocation(
				(View) fragment5_15_keypad_main
						.findViewById(R.id.civ_fragment5_15_keypad_main_settings),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Hides the soft keyboard attached to the name field's window.
	 */
	private void dismiss_Keybord() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				et_fragment5_15_keypad_main_settings_switch_name
						.getWindowToken(), 0);
	}

	private void dismissPopupWindow() {

		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}
	/**
	 * Re-enables the back controls and the delete button; every reply deleteSensorHandler accepts
	 * calls it.
	 */
	public void availableTab(){
    	tv_fragment5_15_keypad_main_title_back.setFocusable(true);
        bt_fragment5_15_keypad_main_title_back.setFocusable(true);
        tv__fragment5_15_keypad_main_settings.setEnabled(true);
    }
	/**
	 * Disables the back controls and the delete button while a deletion request is pending.
	 */
	public void unavailableTab(){
	  	tv_fragment5_15_keypad_main_title_back.setFocusable(false);
        bt_fragment5_15_keypad_main_title_back.setFocusable(false);
        tv__fragment5_15_keypad_main_settings.setEnabled(false);
	}
	/**
	 * 生成要发送开关的JSON数据
	 * */
	public JSONObject getOtherJSON(String fwv, String nickname, long ts,
			Bitmap bt) {
		JSONObject js = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			js.put("nickname", nickname);
			js.put("fwv", fwv);
			js.put("logo", bt != null ? ImageProcess.PicPathToBase64(bt) : "");
			json.put("curts", ts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js;
	}

	/**
	 * Only warns when the trimmed name is empty; nothing is saved here.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG + "onPause", "onPause() image_change=" + image_change);
		if (et_fragment5_15_keypad_main_settings_switch_name.getText().toString()
				.trim().equals("")) {
			C.show(getActivity(), getActivity().getResources().getString(
					R.string.cameraset_418_inputusername));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG + "onActivityResult", "requestCode=" + requestCode);
		// Cancelled or failed picks are ignored.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// 168 reads a file path and 169 a Uri from the result; both start a 114 by 114 crop whose
		// result returns as 170.
		case 168:
			String camera_path = TakePictureUtil.getNoCropPath(getActivity(),
					data, true);
			TakePictureUtil.doCropPhoto(this, camera_path, 114, 114);
			break;
		case 169:
			Uri photo_path = TakePictureUtil.getNoCropPhotoUri(getActivity(),
					data);
			TakePictureUtil.doCropPhotoUri(this, photo_path, 114, 114);
			break;
		// The cropped image is scaled through getSmallBitmap(320, 160) and saved under C.logoPath
		// with the MAC as name. A Logo row pointing at MAC.png is stored, and image_change makes
		// the next save upload it.
		case 170:
			Bitmap bitmap = ImageProcess.getSmallBitmap(
					TakePictureUtil.getCropPath(), 320, 160);
			ImageProcess.SaveImageToPath(C.logoPath, sensor.getMac(), bitmap);
			// 保存到本地数据库
			Logo logo = new Logo();
			logo.setHostKey(sensor.getMac());
			logo.setLocalPath(C.logoPath + sensor.getMac() + ".png");
			dbc = new DatabaseController(getActivity());
			dbc.insertLogoInfo(logo);
			if (civ_fragment5_15_keypad_main_settings != null) {
				civ_fragment5_15_keypad_main_settings.setImageBitmap(bitmap);
			}
			image_change = true;
			Log.e(TAG, "拍照保存完毕，设置image_change为true!!!");
			break;
		default:
			Log.i(TAG, "onActivityResault default " + requestCode);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 设置界面其他按钮是否可点击
	 * 
	 * @param bl
	 */
	private void resetOnClick(boolean bl) {

		if (bl) {
			bt_fragment5_15_keypad_main_title_back.setClickable(true);
			tv_fragment5_15_keypad_main_title_back.setClickable(true);
			iv_fragment5_15_keypad_main_pin_no_pin_add.setClickable(true);
			iv_fragment5_15_keypad_main_pin_have_pin_add_new_pin.setClickable(true);
		} else {
			bt_fragment5_15_keypad_main_title_back.setClickable(false);
			tv_fragment5_15_keypad_main_title_back.setClickable(false);
			iv_fragment5_15_keypad_main_pin_no_pin_add.setClickable(false);
			iv_fragment5_15_keypad_main_pin_have_pin_add_new_pin.setClickable(false);
		}
	}

	// Shows or hides the progress bar; after 6 seconds a timeout message is sent
	private void setLoadingVisible(boolean bl, RelativeLayout rl) {

		// Hiding cancels and drops the timer, so the next show needs a new one; a cancelled Timer
		// cannot schedule again.
		if (timer == null) {
			timer = new Timer();
		}
		if (bl) {
			dialogUtil.showProgressbar(getActivity(), rl, null);
			resetOnClick(false);

			timer.schedule(new TimerTask() {
				public void run() {
					handler.sendEmptyMessage(MSG_FILED);
				}
			}, 6000);

		} else {
			// Hiding does nothing unless a timer exists, that is, unless a show came first.
			if (timer != null) {
				resetOnClick(true);
				timer.cancel();
				timer.purge();
				timer = null;
				dialogUtil.cancelProgress(TAG);

			}
		}
	}

	/**
	 * The negative button carries the Yes label and starts the deletion; the positive No button
	 * only closes the dialog.
	 */
	private void showDeleteDialog() {
		new AlertDialog.Builder(getActivity())
				.setTitle(
						getResources()
								.getString(R.string.act3_7_isdeletesensor))
				.setNegativeButton(getResources().getString(R.string.Yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Log.d(TAG + "deleteDialog", "yes");
								showProgress(rl_fragment5_15_keypad_main_settings);
								unavailableTab();
								sensor_logs_model.deleteSensor(sensor.getMac(),
										deleteSensorHandler, getActivity());
								
								// The count runs after the request is sent, but the reply is
								// handled later on deleteSensorHandler, so the flag is ready for
								// the 904 case. The count includes this device, so 1 means it is
								// the only keypad.
								numberForKeypad = 0;
								for (Sensor c: C.getCurrentIPU(TAG).getSensorQueue()) {
									if (c.getSensorType() == 8) {
										numberForKeypad = numberForKeypad + 1;
									}
								}
								Log.e(TAG, "numberForKeypad：" + numberForKeypad);
								if (numberForKeypad == 1) {
									isNeedClearPassword = true;
								}
							}
						})
				.setPositiveButton(getResources().getString(R.string.No),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Shown when a name or photo update fails; the dialog is built once and reshown later.
	 */
	private void showSettingFailed() {

		if (settingFailedDialog == null) {

			DialogClickListener listener = new DialogClickListener(7);
			settingFailedDialog = da.init(getActivity(), "",
					getString(R.string.scan_unable_setting_device), "",
					getString(R.string.OK), listener, true);
		} else {
			if (!settingFailedDialog.isShowing()) {
				settingFailedDialog.show();
			}
		}

	}

	/**
	 * Shown for the 901 delete reply.
	 */
	private void showDeleteFailed() {

		if (deleteFailedDialog == null) {

			DialogClickListener listener = new DialogClickListener(5);
			deleteFailedDialog = da.init(getActivity(), "",
					getString(R.string.scan_unable_delete_device), "",
					getString(R.string.OK), listener, true);
		} else {
			if (!deleteFailedDialog.isShowing()) {
				deleteFailedDialog.show();
			}
		}

	}

	private void showProgress(RelativeLayout layout) {
		dialogUtil.showProgressbar(getActivity(), layout, null);
	}

	private void cancelProgress() {
		dialogUtil.cancelProgress();
	}

	/**
	 * Each cleanup step has its own try, so a failure while stopping the thread does not skip
	 * cancelling the HTTP requests.
	 */
	@Override
	public void onDestroyView() {
		Log.d(TAG, "onDestroyView");
		try {
			SensorModel.stopListen();
			if (actionThread != null) {
				actionThread.interrupt();
				actionThread.stop();
				actionThread = null;
			}
		}catch (Exception e){
			e.printStackTrace();
			Log.e(TAG,"err:"+e.getMessage());
		}
		try {
			HttpModel.getHttpModelInstance().cancelAllRequest();
		} catch (Exception e) {
			Log.d(TAG, "cancelhttp request err=" + e.toString());
		}
		super.onDestroyView();
	}

	private void getSensorLogInfo(Long starTime, String remoteTagID) {

		// End of the window is one day after now, in seconds.
		Long endTime = (System.currentTimeMillis() + CommonUtilities.ONE_DAY_IN_MIL_SECOND) / 1000;

		showProgress(rl_fragment5_15_keypad_main_log);
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		// Page 1 asks for 30 rows. Later pages first show the next 10 cached rows from offset
		// datalist.size() and then ask the cloud for 10 more.
		if (pageNum == 1) {
			oneCount = 30;
			showProgress(rl_fragment5_15_keypad_main_log);
		} else {
			oneCount = 10;
			// This local list hides the static sensor only inside this block; the calls after it
			// use the static field again.
			List<SensorDairy> sensor = dbc.selectSensorDairy(remoteTagID,
					datalist.size(), 10);
			if (sensor != null && sensor.size() > 0) {
				for (int i = 0; i < sensor.size(); i++) {
					datalist.add(sensor.get(i));
				}
				logAdapter.updateList(sortList(datalist));
			} else {
				showProgress(rl_fragment5_15_keypad_main_log);
			}
		}
		// The call's return value is not kept; the request handled by handlerForLog is the one
		// sent through sc.getSiren.
		C.cloudProtocol.getSensorLog(TAG, C.getCurrentIPU(TAG).getIpuID(),
				sensor.getMac(), starTime, endTime, pageNum, oneCount, 1);
		sc.getSiren(
				handlerForLog,
				C.getCurrentIPU(TAG).getIpuID(),
				"",
				SirenSetting_Control.getsensorlogProtocol(TAG, C.getCurrentIPU(
						TAG).getIpuID(), sensor.getMac(), starTime, endTime,
						pageNum, oneCount, 1), GETSENSORLOG);
	}

	/**
	 * Handles only GETSENSORLOG replies; arg1 == 2 with a "loginfo" queue means success.
	 */
	private Handler handlerForLog = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == GETSENSORLOG) {
				Log.e(TAG, "coming in.....................................");
				cancelProgress();
				dlv_fragment5_15_keypad_main_loglist.hideFooter();
				dlv_fragment5_15_keypad_main_loglist.hideHead();
				dlv_fragment5_15_keypad_main_loglist.stopLoadMore();
				dlv_fragment5_15_keypad_main_loglist.stopRefresh();
				Log.i(TAG + "GETSENSORLOG", "get sensor log pageNum=" + pageNum);
				if (msg.arg1 == 2) {
						Queue<SensorDairy> sensorlog = (Queue<SensorDairy>) ((HashMap<String, Object>) msg.obj)
								.get("loginfo");
					if (sensorlog != null && sensorlog.size() > 0) {
						Log.d(TAG, "sensorlog = " + sensorlog.size());
						List<SensorDairy> snesorList = C
								.turnToList(sensorlog);
						if (pageNum == 1) {
							// For a fresh load, fewer than 30 rows are added to the cache, while a
							// full 30 first clears this device's cached rows. With a start time,
							// rows are added only when it equals lastTS; otherwise the cache is
							// cleared first.
							if (timeStart == 0) {
								if (snesorList.size() < 30) {
									dbc.insertSensorDairy(snesorList);

								} else {
									dbc.deleteSensorDairy(sensor.getMac(), 0);
									Log.d(TAG, "currentDairy.size="
											+ snesorList.size());
									dbc.insertSensorDairy(snesorList);
								}
							} else {
								 if(!lastTS.equals("")&&timeStart==Long.parseLong(lastTS)){
								 dbc.insertSensorDairy(snesorList);
								 }else{
								 dbc.deleteSensorDairy(sensor.getMac(),0);
								 Log.d(TAG, "currentDairy.size=" + snesorList.size());
								 dbc.insertSensorDairy(snesorList);
								}
							}
							datalist.clear();
							final int count = dbc
									.getSensorDairyCount(sensor.getMac());

							Log.i(TAG + "GETSENSORLOG", "count=" + count);
							// Sets the next page from the cache size: 30 cached rows give pageNum
							// 3, so the next load-more asks for page 4 with 10 rows, which is rows
							// 31 to 40.
							pageNum = count / 10;
							snesorList = dbc.selectSensorDairy(sensor.getMac(),
									0, 10);
							if (snesorList != null && snesorList.size() > 0) {
								Log.i(TAG + "GETSENSORLOG",
										"page 1 snesorList size="
												+ snesorList.size());
								for (int i = 0; i < snesorList.size(); i++) {
									Log.d(TAG,
											"sensor log datalist222="
													+ snesorList.get(i)
															.getDate()
													+ ",action="
													+ snesorList.get(i)
															.getAction());
									datalist.add(snesorList.get(i));
								}
								logAdapter.updateList(sortList(datalist));
							}
							Log.i(TAG + "GETSENSORLOG", "page 1 datalist size="
									+ datalist.size());
						} else {
							Log.i(TAG + "GETSENSORLOG", "page " + pageNum
									+ " datalist size=" + datalist.size());
							// Later pages are cached and then shown from offset datalist.size(),
							// so rows already displayed are not added again.
							dbc.insertSensorDairy(snesorList);
							snesorList = dbc.selectSensorDairy(sensor.getMac(),
									datalist.size(), 10);
							Log.d(TAG, "snesorList size = " + snesorList.size());
							if (snesorList != null && snesorList.size() > 0) {
								Log.i(TAG + "GETSENSORLOG", "snesorList size="
										+ snesorList.size());
								for (int i = 0; i < snesorList.size(); i++) {
									Log.d(TAG,
											"sensor log datalist111="
													+ snesorList.get(i)
															.getDate()
													+ ",action="
													+ snesorList.get(i)
															.getAction());
									datalist.add(snesorList.get(i));
								}
								logAdapter.updateList(sortList(datalist));
							}

						}
					}
				} else if (msg.arg1 == 702) {
					cancelProgress();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					if (msg.what == 102) {
						C.show(getActivity(),
								getResources().getString(
										R.string.networkerror));
					}
					// arg2 209 shows the no-permission toast; other failures are only logged.
					if (msg.arg2 == 209) {
						C.show(getActivity(),
								getResources().getString(
										R.string.act5_16_nopermission));
					} else {
						Log.d(TAG + ": handleMessage", "get sensor data failed"
								+ msg.arg2);
					}
				}
				cancelProgress();
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	/**
	 * Turns log rows into one-entry maps: key 0 holds a "y-m-d" header and key 1 a SensorDairy.
	 * Rows dated D1, D1, D2 give [D1, row1, row2, D2, row3], and an empty input gives an empty
	 * list. Each getDate must be a numeric millisecond string.
	 */
	private ArrayList<HashMap<Integer, Object>> sortList(ArrayList<Object> dataList) {
		ArrayList<HashMap<Integer, Object>> arrayList = new ArrayList<HashMap<Integer, Object>>();
		ArrayList<String> dateForList = new ArrayList<String>();
		boolean isHaveDate = false;
		// First pass collects each distinct day key in first-seen order.
		for (int i = 0; i < dataList.size(); i++) {
			SensorDairy sensor = (SensorDairy) dataList.get(i);
			if (i != 0) {
				String[] day1 = CommonMethod
						.getday(new Date(Long.parseLong(sensor.getDate())));
				String mapKey1 = day1[0] + "-" + day1[1] + "-" + day1[2];
				for (String sensorLog : dateForList) {
					if (mapKey1.equalsIgnoreCase(sensorLog)) {
						isHaveDate = true;
					}
				}
				if (!isHaveDate) {
					dateForList.add(mapKey1);
				} else {
					// Cleared after each match so the next row starts unmatched.
					isHaveDate = false;
				}
			} else {
				String[] day1 = CommonMethod
						.getday(new Date(Long.parseLong(sensor.getDate())));
				String mapKey1 = day1[0] + "-" + day1[1] + "-" + day1[2];
				dateForList.add(mapKey1);
			}
		}
		int p=0;
		// Second pass writes a header before the first row and again whenever a row's day differs
		// from the current header, moving p to the next collected day.
		for (int i = 0; i < dataList.size(); i++) {
			SensorDairy sensor = (SensorDairy) dataList.get(i);
			if (i == 0) {
				HashMap<Integer, Object> hashmap = new HashMap<Integer, Object>();
				hashmap.put(0, dateForList.get(p));
				arrayList.add(hashmap);
				HashMap<Integer, Object> hashmap2 = new HashMap<Integer, Object>();
				hashmap2.put(1, sensor);
				arrayList.add(hashmap2);
			} else {
				String[] day1 = CommonMethod
						.getday(new Date(Long.parseLong(sensor.getDate())));
				String mapKey1 = day1[0] + "-" + day1[1] + "-" + day1[2];
				if (!mapKey1.equalsIgnoreCase(dateForList.get(p))) {
					HashMap<Integer, Object> hashmap = new HashMap<Integer, Object>();
					hashmap.put(0, dateForList.get(p+1));
					arrayList.add(hashmap);
					p++;
				}
				HashMap<Integer, Object> hashmap4 = new HashMap<Integer, Object>();
				hashmap4.put(1, sensor);
				arrayList.add(hashmap4);
			}
		}

		return arrayList;
	}

	/**
	 * Exposes the main handler; setHandler replaces the field that later messages are sent to.
	 */
	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * The static return target, read by goBack and by the deletion paths.
	 */
	public static String getFragment() {
		return fragment;
	}

	public static void setFragment(String fragment) {
		Fragment5_15_keypad_main.fragment = fragment;
	}

	/**
	 * Pull-to-refresh restarts from page 1; getSensorLog takes its start time again from lastTS.
	 */
	@Override
	public void onRefresh() {
		Log.i(TAG + "onRefresh", "onRefresh sensroType="
				+ String.valueOf(sensor.getSensorType()) + "   sensorMac="
				+ sensor.getMac());

		dlv_fragment5_15_keypad_main_loglist.hideFooter();
		dlv_fragment5_15_keypad_main_loglist.hideHead();
		dlv_fragment5_15_keypad_main_loglist.stopLoadMore();
		dlv_fragment5_15_keypad_main_loglist.stopRefresh();
		showProgress(rl_fragment5_15_keypad_main_log);
		pageNum = 1;
		getSensorLog(sensor);
	}

	/**
	 * Moves to the next page; getSensorLogInfo shows cached rows first and then asks the cloud.
	 */
	@Override
	public void onLoadMore() {
		dlv_fragment5_15_keypad_main_loglist.hideFooter();
		dlv_fragment5_15_keypad_main_loglist.hideHead();
		dlv_fragment5_15_keypad_main_loglist.stopLoadMore();
		dlv_fragment5_15_keypad_main_loglist.stopRefresh();
		pageNum = pageNum + 1;
		getSensorLog(sensor);
	}

	@Override
	public void onResume() {
		Log.e(TAG + "onResume()", "onResume()");
		// Lets deleteSensorHandler accept replies while the screen is visible; onStop clears the
		// flag.
		isShowing = true;
		super.onResume();
	}

	@Override
	public void onStop() {
		isShowing = false;
		super.onStop();
	}

	/**
	 * Dialog types for DialogClickListener; types 5, 6 and 7 are passed as plain numbers instead.
	 */
	private static final int type_update = 1;

	private static final int typeOutlineDialog = 2;

	private static final int forceAddDialog = 3;

	private static final int typeNickFail = 4;

	/**
	 * Builds every lazily cached dialog on this screen.
	 */
	private DialogActivity da = new DialogActivity();
	private Dialog deleteDeiveceDialog = null;

	/**
	 * Cancel only closes the popup, while the gallery and camera choices start TakePictureUtil
	 * first; every choice closes the popup.
	 */
	class btnOnclick implements OnClickListener {

		@Override
		public void onClick(View v) {

			Log.i(TAG, "btnOnclick view.getId()==" + v.getId());
			switch (v.getId()) {
			case R.id.userinfo_dia_cancel:
				dismissPopupWindow();
				break;
			case R.id.userinfo_dia_choose:
				Log.e(TAG, "android.os.Build.VERSION.SDK_INT "
						+ Build.VERSION.SDK_INT);
				TakePictureUtil.doPickPhotoFromGallery(Fragment5_15_keypad_main.this);
				dismissPopupWindow();
				break;
			case R.id.userinfo_dia_photo:
				TakePictureUtil.doTakePhoto(Fragment5_15_keypad_main.this);
				dismissPopupWindow();
				break;
			default:
				dismissPopupWindow();
				break;
			}
		}

	}

	/**
	 * Routes dialog buttons by type: yesOnclick acts only for typeNickFail, and noOnclick acts
	 * only for type_update.
	 */
	private class DialogClickListener implements DialogActivity.BtnOnclick {
		private int dialogType = 1;

		public void setDialogType(int dialogType) {
			this.dialogType = dialogType;
		}

		public DialogClickListener(int type) {
			this.dialogType = type;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG, "yesOnclick ,type=" + dialogType);
			if (dialogType == type_update) {

			} else if (dialogType == typeOutlineDialog) {
				
			} else if (dialogType == forceAddDialog) {
			} else if (dialogType == typeNickFail) {
				// Restores the stored name, or the MAC when the name is empty, after an empty-name
				// save was refused.
				if (!sensor.getName().equalsIgnoreCase("")) {
					et_fragment5_15_keypad_main_settings_switch_name
							.setText(sensor.getName());
				} else {
					et_fragment5_15_keypad_main_settings_switch_name
							.setText(sensor.getMac());
				}
			} else if (dialogType == 7) {

			}
		}

		@Override
		public void noOnclick() {
			Log.d(TAG, "noOnclick ,type=" + dialogType);
			// The same deletion sequence as the Yes button in showDeleteDialog, including the
			// count of type-8 sensors.
			if (dialogType == type_update) {
				showProgress(rl_fragment5_15_keypad_main_settings);
				unavailableTab();
				sensor_logs_model.deleteSensor(sensor.getMac(),
						deleteSensorHandler, getActivity());
				
				numberForKeypad = 0;
				for (Sensor c: C.getCurrentIPU(TAG).getSensorQueue()) {
					if (c.getSensorType() == 8) {
						numberForKeypad = numberForKeypad + 1;
					}
				}
				Log.e(TAG, "numberForKeypad：" + numberForKeypad);
				if (numberForKeypad == 1) {
					isNeedClearPassword = true;
				}
			}
			if (dialogType == 5) {
			} else if (dialogType == 7) {
			}

		}

	}

}
