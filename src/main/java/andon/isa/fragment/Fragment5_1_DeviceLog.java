/*
 * Shows the detail screen for one device, which is a sensor, an iSC3 hub or a camera as chosen by
 * the sensorType argument. The screen has a paged event log, a settings tab for the name, picture
 * and removal, siren sound controls and, for switches, a timer-task list. onCreateView reads the
 * arguments and builds the views, then initData finds the device in the current IPU or user lists
 * and requests its log. Cloud replies arrive as Messages on handler, whose callback caches the
 * entries through dbc and reloads the visible page from that cache into datalist, which the sort
 * methods turn into date-header and entry rows for MyAdapter. pageNum, timeStart, lastTS and
 * isFinish carry the paging state between onRefresh, onLoadMore and the callbacks. Siren replies
 * go to progressHandler, which keeps soundmap as the confirmed state and tempSoundMap as the copy
 * restored on failure.
 */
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
import andon.common.ByteOperator;
import andon.common.C;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.common.TakePictureUtil;
import andon.isa.camera.model.L;
import andon.isa.database.CameraDairy;
import andon.isa.database.ISC3Dairy;
import andon.isa.database.Logo;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SensorDairy;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.protocol.UdpCommand;
import andon.isa.util.FragmentFactory;
import andon.viewcontrol.HomeControl;
import andon.viewcontrol.Profile_Control;
import android.annotation.SuppressLint;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;
import iSA.common.R;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import andon.isa.camera.model.CameraInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import andon.common.CommonMethod;
import andon.isa.database.ShowTimerTask;
import andon.isa.database.TimeTaskInfo;
import andon.viewcontrol.TaskList;
import andon.viewcontrol.Tcp_Control;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View.OnClickListener;
import andon.isa.monitor.SensorModel;
import andon.viewcontrol.Act2_1_Control;
import android.graphics.Bitmap;
import java.util.Iterator;
import andon.common.CommonUtilities;
import andon.isa.protocol.CloudProtocol;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import java.util.Date;
import andon.http.HttpModel;
import android.widget.BaseAdapter;
import andon.isa.util.ViewHolder;

/**
 * Implements DragListViewListener so the log list can call onRefresh on a pull-down and onLoadMore
 * on a pull-up.
 */
public class Fragment5_1_DeviceLog extends Fragment implements DragListViewListener {
	private View fragment5_1_devicelog;
	public static final String TAG = "fragment5_1_devicelog";

	/**
	 * Reply codes for the cloud requests: each request passes one of these as its what-code, and
	 * the callback on handler tests msg.what against them in separate if-blocks.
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
	private static final int door_chime = 2;
	private static final int volume = 1;
	private static final int audible = 3;

	/**
	 * Set to true when the name text or the picture changes, and cleared only by a successful
	 * update reply. goBack and a tap on the settings area resend the device info while it is true.
	 * It is static, so the value is shared by every instance of this fragment.
	 */
	private static boolean image_change = false;

	/**
	 * Read from the arguments in onCreateView. The code branches on "sensor", "iSC3" and "camera".
	 * Because it is static, the last opened device's type stays visible to every instance.
	 */
	private static String sensorType = "";

	/**
	 * Device ID from the arguments. It is the key for logos, for the cached log tables and for the
	 * preference that holds the hub timezone, and it is matched against the IDs in the IPU and
	 * user lists.
	 */
	private static String sensorMac = "";

	/**
	 * Name shown for a sensor, falling back to its MAC when the name is empty. MyAdapter passes it
	 * into the sensor log text.
	 */
	private static String sensorName = "";

	/**
	 * Chooses the search order in getSensorsType: non-empty searches the IPU hub list first, empty
	 * searches the user's list first. It becomes "" after a user-list match or a successful
	 * REMOVE_LINK_STATUS, and "true" when a hub is found only in the IPU list.
	 */
	private static String isc3Bund = "";

	/**
	 * Last value returned by the GET_ISC3_USER request; it is stored and logged only.
	 */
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

	/**
	 * Created in initData only when isSwitch is true, so the timer code paths that call control
	 * must not run for other devices.
	 */
	public Timer_Control control;

	private TimerAdapter timerAdapter;

	/**
	 * Raw log objects of one device type, in the order the cache returned them. Its size is the
	 * offset for reading the next cached page, and the sort methods rebuild the adapter rows from
	 * the whole list each time.
	 */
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

	private String editText = "";
	private TextView tv_delete_siren;

	private DialogActivity da = new DialogActivity();

	/**
	 * Normal icon for each sensor type, filled in initSearchSensor and read by udpHandler while an
	 * alarm blinks.
	 */
	private Map<Integer, Integer> sensorImage = new HashMap<Integer, Integer>();

	/**
	 * Alarm icon for each sensor type. activeSensor switches between this map and sensorImage.
	 */
	private Map<Integer, Integer> sensorArmedImage = new HashMap<Integer, Integer>();
	/**
	 * Assigned only in the GETSENSORLOG branch when isSiren is true. The TCP path of bt_audible
	 * uses it.
	 */
	private Tcp_Manipulation tcp_Manipulation;
	private boolean isShowImage = false;
	/**
	 * Controller bound to handler; getSensorLogInfo sends the log request through it with
	 * GETSENSORLOG as the reply code.
	 */
	private SirenSetting_Control sc;
	/**
	 * Reply codes for removal and GUID polling. They stay apart from the log codes above so each
	 * if-block in the callback matches only its own request.
	 */
	private static final int GET_UDP_STATUS = 51401;
	private static final int REMOVE_LINK = 51400;
	private static final int SET_LED = 51402;
	private static final int DEL_ISC3 = 51403;
	private static final int DEL_CAMERA = 51404;
	private static final int DEL_CAMERA_GUID = 51405;
	private static final int GET_MEMBER = 51406;
	private static final int GET_ISC3_USER = 51408;
	private static final int sound_low = 3;
	private static final int sound_mid = 6;
	private static final int sound_high = 9;

	private SegmentBarSet rg_volume_Group;

	private static final int volume_group = 1;

	/**
	 * Sends the log, rename, delete and GUID-status requests. GETISC3LOG also reads its
	 * isc3Timezone field after a reply.
	 */
	private Act5_14_Sensor_Logs_Model sensor_logs_model = new Act5_14_Sensor_Logs_Model();


	/**
	 * Siren controller bound to progressHandler, created in the GETSENSORLOG branch when isSiren
	 * is true. The siren switches, buttons and segment bar all call it and rely on that branch
	 * having run first.
	 */
	private SirenSetting_Control sirensetting;

	/**
	 * These three start as new instances rather than null. The code treats an empty ID on them as
	 * "device not found" and then leaves through clickBack.
	 */
	private Sensor mySensor = new Sensor();

	private ISC3 myISC3 = new ISC3();

	private Camera myCamera = new Camera();

	/**
	 * what-codes sent by activeSensor to udpHandler to show the normal icon or the alarm icon.
	 */
	private final int SET_SMALL_IMAGE = 601,
			SET_SMALL_ALARM_IMAGE = 602;

	/**
	 * Number of one-second blink steps. With 6 the icon goes alarm, normal, alarm, normal, alarm,
	 * normal, and a final normal message follows.
	 */
	private int activeSensorPromptCount = 6;

	/**
	 * Holds only the latest blink thread. onDestroyView stops it.
	 */
	private Thread actionThread = null;

	private Map<Integer, Integer> soundInfo = new HashMap<Integer, Integer>();

	/**
	 * Confirmed siren settings. The key is the setting key (2, 3 or 4) and the value is [level,
	 * time] as strings. refreshBtn draws the controls from it.
	 */
	public HashMap<Integer, ArrayList<String>> soundmap = new LinkedHashMap<Integer, ArrayList<String>>();

	/**
	 * Copy of soundmap made by copymap with new inner lists. A failed set redraws the controls
	 * from it.
	 */
	public HashMap<Integer, ArrayList<String>> tempSoundMap = new LinkedHashMap<Integer, ArrayList<String>>();

	private int NETWORKERR = 99;

	/**
	 * GUID returned by a remove or delete request. The status poll for REMOVE_LINK_STATUS and
	 * DEL_CAMERA_GUID reuses it on every round.
	 */
	private String UDPID = "";

	/**
	 * Hub timezone, loaded from the preferences in onCreateView and refreshed from each successful
	 * GETISC3LOG reply.
	 */
	private String isc3Timezone = "";

	/**
	 * Date of the first cached entry, set by getShowData. The next refresh parses it into
	 * timeStart, so only entries after it are asked for.
	 */
	private String lastTS = "";

	/**
	 * Start of the time window sent to the cloud. It is 0 for load-more pages and the parsed
	 * lastTS for refreshes.
	 */
	Long timeStart = (long) 0;

	/**
	 * Only ever set to true in this class: by an empty log reply, or by a camera first page with
	 * fewer than 30 cached entries. Once true, onLoadMore sends nothing.
	 */
	private boolean isFinish = false;// 判断是否加载到底了

	/**
	 * Cleared in onStop and set in onResume. While it is false the callback returns at once, so
	 * replies that arrive then are dropped, including any that would close the progress dialog.
	 */
	private boolean isShowing = true;

	private boolean isSwitch = false;

	/**
	 * Row index of the timer switch last tapped. What-code 5 in the callback uses it to find the
	 * task to write back.
	 */
	private int clickindex = 0;

	/**
	 * New on/off state chosen by the last timer toggle.
	 */
	private boolean isOpen = false;

	public Act5_34_Alarm_Setting_Model alarmSettingModel = new Act5_34_Alarm_Setting_Model();

	/**
	 * Last siren setting that was requested. A success reply writes [setValue, time] into soundmap
	 * under setKey.
	 */
	public int setKey = -1;

	public int setValue = -1;

	/**
	 * From the "isSiren" argument. When true, every sensor log reply also triggers a siren
	 * settings read.
	 */
	private boolean isSiren = false;

	/**
	 * Each of these dialogs is built once on first use and shown again afterwards.
	 */
	private Dialog deleteFailedDialog = null;

	private Dialog notSameWifiDialog = null;

	private Dialog settingFailedDialog = null;

	public Fragment5_1_DeviceLog() {
		super();
	}

	/**
	 * Handles siren replies. what 0 shows the progress dialog, 1 is a settings read, 2 is a
	 * settings write and 3 is a GUID status result. Within each, arg1 1 means failure, 2 means
	 * success, and 702 only closes the progress dialog.
	 */
	@SuppressLint("HandlerLeak") Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("fragment5_1_devicelog", "progressHandler msg=" + msg.what + "," + msg.arg1);
			switch (msg.what) {
			case 0:// 显示 进度条
				showProgressbar();
				break;
			case 1:// 获取报警声音和时间回调
				switch (msg.arg1) {
				// The read failed: the controls keep their current state.
				case 1:
					Toast.makeText(getActivity(), getResources().getString(R.string.fail), 1).show();
					cancelProgressbar();
					break;
				case 2:
					Map<Integer, Object> resultinfo = new HashMap<Integer, Object>();
					resultinfo = (Map<Integer, Object>) msg.obj;
					// Both maps are emptied before the new values arrive. On an empty result
					// soundmap stays empty, so refreshBtn changes no control.
					if (tempSoundMap != null)
						tempSoundMap.clear();
					tempSoundMap = new LinkedHashMap<Integer, ArrayList<String>>();
					if (soundmap != null)
						soundmap.clear();
					if (resultinfo != null && resultinfo.size() > 0) {
						// soundmap becomes the voice map of the Sensor stored under "sensorinfo",
						// and copymap snapshots it into tempSoundMap.
						soundmap = ((Sensor) resultinfo.get("sensorinfo")).getVoice();
						copymap();
						refreshBtn(soundmap);
					} else {
						cancelProgressbar();
						Toast.makeText(getActivity(), getResources().getString(R.string.networkerror), 1).show();
						refreshBtn(soundmap);
					}
					// Reloads the name, picture and first cached log page after the siren read.
					getShowData();
					cancelProgressbar();
					break;
				case 702:
					cancelProgressbar();
					break;
				default:
					break;
				}
				break;
			case 2:// 设置报警声音和时间的方式
				switch (msg.arg1) {
				// The write failed: redraw from tempSoundMap, the last confirmed state, so the
				// switch or button the user touched snaps back.
				case 1:
					Log.d("fragment5_1_devicelog", "setsirenInfo fail=" + tempSoundMap.size());
					if (tempSoundMap == null || tempSoundMap.size() == 0) {
						Log.d("fragment5_1_devicelog", "tempSoundMap is null");
					}
					refreshBtn(tempSoundMap);
					showSettingFailed();
					cancelProgressbar();
					break;
				case 2:
					// setType is true when bt_audible sent over TCP. A TCP success is final, so
					// the new value goes into soundmap at once.
					if(sirensetting!=null&&sirensetting.setType){
						Log.d("fragment5_1_devicelog", "setsirenInfo success");
						ArrayList<String> templist = new ArrayList<String>();
						templist.add(setValue + "");
						// Builds [level, time] for setKey. For example setKey 2 and setValue 5
						// give ["5", defaulttime[2]], while setValue 0 gives ["0", "0"].
						templist.add(setValue == 0 ? "0" : SirenSetting_Control.defaulttime[setKey] + "");
						soundmap.put(setKey,templist);
						Log.d("fragment5_1_devicelog", "setKey=" + setKey + ",setvalue=" + setValue);
						copymap();
						refreshBtn(soundmap);
						cancelProgressbar();
					}else{
						// A cloud write returns a GUID in msg.obj. After a 5-second delay GUIDHttp
						// asks for its status, and that reply comes back to progressHandler.
						if (msg.obj != null) {
							final String guid = (String) msg.obj;
							Log.d("fragment5_1_devicelog", "msg . obj=" + msg.obj);
							// A new Timer is made for each reply. Its task runs on the timer's
							// thread, not the UI thread.
							Timer temptimer = new Timer();
							temptimer.schedule(new TimerTask() {

								@Override
								public void run() {
									sirensetting.GUIDHttp(guid, progressHandler);
								}

							}, 5 * 1000);
						} else {
							cancelProgressbar();
						}
					}
					break;
				case 702:
					cancelProgressbar();
					break;
				default:
					break;
				}
				break;
			case 3:// 获取tcp结果
				Log.i("fragment5_1_devicelog", "getudpstatus msg.arg1=" + msg.arg1);
				switch (msg.arg1) {
				// The GUID status reports failure: restore the controls from tempSoundMap and show
				// the setting-failed dialog.
				case 1:
					refreshBtn(tempSoundMap);
					showSettingFailed();
					cancelProgressbar();
					break;
				// The GUID status reports success: apply setKey and setValue to soundmap in the
				// same way as a TCP success.
				case 2:
					Log.d("fragment5_1_devicelog", "guid  setinfo success");
					ArrayList<String> templist = new ArrayList<String>();
					templist.add(setValue + "");
					templist.add(setValue == 0 ? "0" : SirenSetting_Control.defaulttime[setKey] + "");
					soundmap.put(setKey, templist);
					Log.d("fragment5_1_devicelog", "setKey=" + setKey + ",setvalue=" + setValue);
					copymap();
					refreshBtn(soundmap);
					cancelProgressbar();
					break;
				case 702:
					cancelProgressbar();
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

	/**
	 * Main reply handler for the cloud requests. Each block tests msg.what on its own, and a final
	 * switch handles the small timer and delete codes. It always returns false; the Handler built
	 * on it does not override handleMessage, so nothing else runs.
	 */
	Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Log.i("fragment5_1_deviceloghandler", "msg.what=" + msg.what);
			// Drops every reply while the fragment is stopped, so no views are touched after
			// onStop.
			if (!isShowing) {
				Log.d("fragment5_1_devicelog", "isShowing" + isShowing);
				return false;
			}
			// 获取sensor列表
			if (msg.what == GETSENSORINFO) {
				// arg1 1 carries the IPU's sensor queue. It is stored in the current IPU and
				// pushed back into the user's IPU list before this sensor is looked up.
				if (msg.arg1 == 1) {
					@SuppressWarnings("unchecked")
					Queue<Sensor> sensor = (Queue<Sensor>) msg.obj;
					if (sensor != null && sensor.size() > 0) {
						C.getCurrentIPU("fragment5_1_devicelog").setSensorQueue(sensor);
						Profile_Control.setIpulist(C.getCurrentUser("fragment5_1_devicelog").getIpuList(), C.getCurrentIPU("fragment5_1_devicelog"));
						for (Sensor sensor2 : sensor) {
							Log.i("fragment5_1_deviceloghandler", "get sensor status "+"snesorID="+sensor2.getMac());
							Logo logo = sensor2.getLogo();
							// Any sensor whose logo has a remote URL gets a logo row keyed by its
							// MAC, so the picture can later be found by host key.
							if(logo!=null&&!logo.getRemoteUrl().equals("")){
								Log.i("fragment5_1_deviceloghandler", "get sensor status "+"snesorID="+sensor2.getMac()+"logo url"+logo.getRemoteUrl());
								logo.setHostKey(sensor2.getMac());
								dbc.insertLogoInfo(logo);
							}
							// Only the sensor whose MAC equals sensorMac updates the name field,
							// the ID label and the picture.
							if (sensor2.getMac().equals(sensorMac)) {
								mySensor = sensor2;
								if (sensor2.getName().equals("")) {
									et_name.setText(sensor2.getMac());
									sensorName = sensor2.getMac();
								} else {
									et_name.setText(sensor2.getName());
									sensorName = sensor2.getName();
								}
								tv_sn.setText("ID: " + sensor2.getMac());
								Log.d("fragment5_1_devicelog", "sensor Type = " + sensor2.getSensorType() + ",powermode="
										+ sensor2.getPowermode());
								// The picture is shown only when a cached logo row exists, its
								// local path is non-empty and the file decodes.
								logo = dbc.selectLogoByHostKey(sensor2.getMac());
								if(logo!=null&&!logo.getLocalPath().equals("")&&ImageProcess.getImage(logo.getLocalPath())!=null){
									cv_image.setImageBitmap(ImageProcess.getImage(logo.getLocalPath()));
								}
							}
						}
						// mySensor changes only on a MAC match, so a sensor found on an earlier
						// pass also passes this check. The log request starts from lastTS when the
						// cache has entries.
						if (!mySensor.getMac().equals("")) {
							if (!lastTS.equals("")) {
								timeStart = Long.parseLong(lastTS);
							}
							getSensorLogInfo(timeStart, sensorMac);
						} else {
							Log.d("fragment5_1_devicelog: handleMessage", "get sensor data is not this sensorID = " + sensorMac);
							clickBack();
						}
					} else {
						clickBack();
						Log.d("fragment5_1_devicelog: handleMessage", "get sensor data is null");
					}
				} else if (msg.arg1 == 4) {
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					clickBack();
					Log.d("fragment5_1_devicelog: handleMessage", "get sensor data failed");
				}
			}
			// 获取sensor日志
			if (msg.what == GETSENSORLOG) {
				// For a siren, each log reply also builds sirensetting and reads the siren
				// settings into progressHandler. That is the only place sirensetting and
				// tcp_Manipulation are assigned.
				if (isSiren) {
					tcp_Manipulation = Tcp_Manipulation.getInstance();
					sirensetting = new SirenSetting_Control(getActivity(), progressHandler);
					sirensetting.getSiren(progressHandler, C.getCurrentIPU("fragment5_1_devicelog").getIpuID(),
							SirenSetting_Control.getsirenProtocol(sensorMac), "", 1);
				}
				cancelProgressbar();
				// Ends the pull animations before the result is applied, whatever arg1 is.
				dlv_loglist.hideFooter();
				dlv_loglist.hideHead();
				dlv_loglist.stopLoadMore();
				dlv_loglist.stopRefresh();
				Log.i("fragment5_1_devicelogGETSENSORLOG", "get sensor log pageNum=" + pageNum);
				// A successful sensor log reply uses arg1 2, unlike the other log replies, which
				// use 1. The payload map holds the entries under "loginfo".
				if (msg.arg1 == 2) {
					HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
					Queue<SensorDairy> sensorlog = (Queue<SensorDairy>) result.get("loginfo");
					if (sensorlog != null && sensorlog.size() > 0) {
						Log.d("fragment5_1_devicelog", "sensorlog = " + sensorlog.size());
						List<SensorDairy> snesorList = C.turnToList(sensorlog);
						// First page, which is requested with oneCount 30. With timeStart 0, fewer
						// than 30 entries are inserted into the cache as they are. A full 30 first
						// calls deleteSensorDairy(mac, 0) and then inserts, so the fetched set
						// takes the place of the older cache.
						if (pageNum == 1) {
							if (timeStart == 0) {
								if (snesorList.size() < 30) {
									dbc.insertSensorDairy(snesorList);
								} else {
									dbc.deleteSensorDairy(mySensor.getMac(), 0);
									Log.d("fragment5_1_devicelog", "currentDairy.size=" + snesorList.size());
									dbc.insertSensorDairy(snesorList);
								}
							} else {
								// A refresh that started from lastTS only adds newer entries, so
								// they are inserted. Any other start time rebuilds the cache in
								// the same way as a full first page.
								if (!lastTS.equals("") && timeStart == Long.parseLong(lastTS)) {
									dbc.insertSensorDairy(snesorList);
								} else {
									dbc.deleteSensorDairy(mySensor.getMac(), 0);
									Log.d("fragment5_1_devicelog", "currentDairy.size=" + snesorList.size());
									dbc.insertSensorDairy(snesorList);
								}
							}
							// The visible list is always rebuilt from the cache, never from the
							// reply, so cached and fetched entries share one order.
							datalist.clear();
							int count = dbc.getSensorDairyCount(mySensor.getMac());
							Log.i("fragment5_1_devicelogGETSENSORLOG", "count=" + count);
							// Page count from the cached total. For example 35 entries give
							// pageNum 3, so the next onLoadMore asks the cloud for page 4. Fewer
							// than 10 entries give 0, and the next load-more goes down the
							// first-page path again.
							pageNum = count / 10;
							snesorList = dbc.selectSensorDairy(mySensor.getMac(), 0, 10);
							if (snesorList != null && snesorList.size() > 0) {
								Log.i("fragment5_1_devicelogGETSENSORLOG", "page 1 snesorList size=" + snesorList.size());
								for (int i = 0; i < snesorList.size(); i++) {
									Log.i("fragment5_1_devicelog", "sensor log datalist222=" + snesorList.get(i).getDate() + ",action="
											+ snesorList.get(i).getAction());
									datalist.add(snesorList.get(i));
								}
								// The sort turns the whole datalist into header and entry rows.
								// updateList swaps the adapter's list, and notifyDataSetChanged
								// redraws it.
								adapter.updateList(sortSersorList(datalist));
								adapter.notifyDataSetChanged();
							}
							Log.i("fragment5_1_devicelogGETSENSORLOG", "page 1 datalist size=" + datalist.size());
						} else {
							Log.i("fragment5_1_devicelogGETSENSORLOG",
									"page " + pageNum + " datalist size=" + datalist.size());
							dbc.insertSensorDairy(snesorList);
							snesorList = dbc.selectSensorDairy(mySensor.getMac(), datalist.size(), 10);
							Log.d("fragment5_1_devicelog","snesorList size = "+snesorList.size());
							if (snesorList != null && snesorList.size() > 0) {
								Log.i("fragment5_1_devicelogGETSENSORLOG", "snesorList size=" + snesorList.size());
								for (int i = 0; i < snesorList.size(); i++) {
									Log.i("fragment5_1_devicelog", "sensor log datalist111=" + snesorList.get(i).getDate() + ",action="
											+ snesorList.get(i).getAction());
									datalist.add(snesorList.get(i));
								}
								adapter.updateList(sortSersorList(datalist));
								adapter.notifyDataSetChanged();
							}
						}
					} else {
						// An empty reply marks the end of the log, which blocks further onLoadMore
						// requests.
						isFinish = true;
					}
				} else if (msg.arg1 == 702) {
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					if (msg.what == 102) {
						C.show(getActivity(), getResources().getString(R.string.networkerror));
					}
					// arg2 209 shows the no-permission message and leaves. Other failures are only
					// logged.
					if (msg.arg2 == 209) {
						C.show(getActivity(), getResources().getString(R.string.act5_16_nopermission));
						clickBack();
					} else {
						Log.e("fragment5_1_devicelog: handleMessage", "get sensor data failed：arg1--" + msg.arg1 + " arg2--"
								+ msg.arg2);
					}
				}
				cancelProgressbar();
			}
			// 获取ISC3列表
			if (msg.what == GETISC3LIST) {
				// Sorts the returned hubs into two lists: those with an empty IPU ID go to the
				// user's list, and those of the current IPU go to the IPU list. Hubs of other IPUs
				// are not kept. myISC3 is taken from either list when its ID matches.
				if (msg.arg1 == 1) {
					@SuppressWarnings("unchecked")
					Queue<ISC3> isc3 = (Queue<ISC3>) msg.obj;
					Queue<ISC3> ipuISC3 = new LinkedBlockingQueue<ISC3>();
					Queue<ISC3> userISC3 = new LinkedBlockingQueue<ISC3>();
					if (isc3 != null && isc3.size() > 0) {
						for (ISC3 isc32 : isc3) {
							// A hub with no IPU ID belongs directly to the user.
							if (isc32.getIpuID().equals("")) {
								userISC3.add(isc32);
								if (isc32.getiSC3ID().equals(sensorMac)) {
									myISC3 = isc32;
								}
							} else {
								if (isc32.getIpuID().equals(C.getCurrentIPU("fragment5_1_devicelog").getIpuID())) {
									ipuISC3.add(isc32);
									if (isc32.getiSC3ID().equals(sensorMac)) {
										myISC3 = isc32;
									}
								}
							}
							Log.i("fragment5_1_deviceloghandler", "get isc3 ipuid="+isc32.getIpuID());
							Logo logo = isc32.getLogo();
							if(logo!=null&&!logo.getRemoteUrl().equals("")){
								logo.setHostKey(isc32.getiSC3ID());
								dbc.insertLogoInfo(logo);
							}
						}
						// Both lists are written back in full, so they replace what the user and
						// the IPU held before.
						C.getCurrentUser("fragment5_1_devicelog").setIsc3s("fragment5_1_devicelog", userISC3);
						C.getCurrentIPU("fragment5_1_devicelog").setiSC3List(ipuISC3);
						// Leaves when neither list held this hub.
						if (myISC3 == null || myISC3.getiSC3ID().equals("")) {
							Log.i("fragment5_1_deviceloghandler", "isc3 list is no is isc3 id=" + sensorMac);
							clickBack();
						}
					} else {
						clickBack();
					}
				} else if (msg.arg1 == 4) {
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					clickBack();
				}
			}
			if (msg.what == GET_ISC3_USER) {
				Log.i("fragment5_1_devicelog", "GET_ISC3_USER handler");
				// Whether the right query succeeds or fails, the hub log request follows. Only
				// arg1 4, the duplicate-login case, stops it.
				if (msg.arg1 == 1) {
					if (msg.obj == null) {
						Log.i("fragment5_1_devicelogGET_ISC3_USER", "get right is null");
					} else {
						Log.i("fragment5_1_devicelogGET_ISC3_USER", "get right is " + msg.obj);
						userRight = (String) msg.obj;
						if (!userRight.equals("2") && isc3Bund.equals("")) {
							Log.e("fragment5_1_devicelog","userRight"+userRight);
						}
					}
					// Same start-time rule as the sensor path: a cached first entry moves the
					// window start to lastTS.
					if (!lastTS.equals("")) {
						timeStart = Long.parseLong(lastTS);
					}
					getISC3Log(timeStart, sensorMac);
				} else if (msg.arg1 == 4) {
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					if (!lastTS.equals("")) {
						timeStart = Long.parseLong(lastTS);
					}
					getISC3Log(timeStart, sensorMac);
					Log.i("fragment5_1_devicelogGET_ISC3_USER", "get isc3user msg.arg2=" + msg.arg2);
				}
			}
			// 处理gateway日志
			if (msg.what == GETISC3LOG) {
				cancelProgressbar();
				dlv_loglist.hideFooter();
				dlv_loglist.hideHead();//将刷新隐藏
				if (msg.arg1 == 1) {
					// Stores the timezone read by the model under sensorMac + "_" + ISC3TIMEZONE,
					// the key that onCreateView reads.
					SharePreferenceOperator
							.setStringValue(getActivity(), sensorMac + "_" + PreferenceKey.ISC3TIMEZONE, sensor_logs_model.isc3Timezone);
					isc3Timezone = sensor_logs_model.isc3Timezone;
					Queue<ISC3Dairy> isc3Diray = (Queue<ISC3Dairy>) msg.obj;

					if (isc3Diray != null && isc3Diray.size() > 0) {
						List<ISC3Dairy> isc3List = C.turnToList(isc3Diray);
						for (int i = 0; i < isc3List.size(); i++) {
							// Every entry is stamped with this hub's ID before caching, so cache
							// reads by hub ID find them.
							isc3List.get(i).setiSC3Id(sensorMac);
						}
						// Same first-page cache rules as the sensor log: fewer than 30 entries
						// from start 0, or a refresh from lastTS, are inserted. Otherwise
						// deleteISC3Dairy(id, "", 0) runs first.
						if (pageNum == 1) {
							if (timeStart == 0) {
								if (isc3List.size() < 30) {
									dbc.insertISC3Dairy(isc3List);
								} else {
									dbc.deleteISC3Dairy(myISC3.getiSC3ID(), "", 0);
									Log.d("fragment5_1_devicelog", "currentDairy.size=" + isc3List.size());
									dbc.insertISC3Dairy(isc3List);
								}
							} else {
								if (!lastTS.equals("") && timeStart == Long.parseLong(lastTS)) {
									dbc.insertISC3Dairy(isc3List);
								} else {
									dbc.deleteISC3Dairy(myISC3.getiSC3ID(), "", 0);
									dbc.insertISC3Dairy(isc3List);
								}

							}
							datalist.clear();
							isc3List = dbc.selectISC3Dairy(myISC3.getiSC3ID(), "", 0, 10);
							int count = dbc.getISC3DairyCount(myISC3.getiSC3ID(), "");
							Log.i("fragment5_1_devicelogGETISC3LOG", "count=" + count);
							// Same page arithmetic as the sensor log: the cached count divided by
							// 10 with integer division.
							pageNum = count / 10;
							if (isc3List != null && isc3List.size() > 0) {
								for (int i = 0; i < isc3List.size(); i++) {
									datalist.add(isc3List.get(i));
								}
								adapter.updateList(sortISC3List(datalist));
								adapter.notifyDataSetChanged();
							}
						} else {
							dbc.insertISC3Dairy(isc3List);
							// The next page is only read from the cache and shown while
							// the fragment is showing; the fetched entries are cached regardless.
							if (isShowing) {

								isc3List = dbc.selectISC3Dairy(myISC3.getiSC3ID(), "", datalist.size(), 10);
								if (isc3List != null && isc3List.size() > 0) {
									for (int i = 0; i < isc3List.size(); i++) {
										datalist.add(isc3List.get(i));
									}
									adapter.updateList(sortISC3List(datalist));
									adapter.notifyDataSetChanged();
								}
							}
						}
					} else {
						isFinish = true;
						Log.i("fragment5_1_deviceloghandler", "get isc3 null log");
					}
				} else if (msg.arg1 == 4) {
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					if (msg.arg2 == 209) {
						C.show(getActivity(), getResources().getString(R.string.act5_16_nopermission));
						clickBack();
					} else {
						Log.i("fragment5_1_deviceloghandler", "get isc3 log fail" + msg.arg2);
					}
				}
				cancelProgressbar();
			}
			// 处理Camera列表
			if (msg.what == GETCAMREINFO) {
				// Only the head of the returned camera queue is checked. If its ID is not
				// sensorMac the screen is left even if a later camera would match.
				if (msg.arg1 == 1) {
					@SuppressWarnings("unchecked")
					Queue<Camera> cameras = (Queue<Camera>) msg.obj;
					if (cameras != null && cameras.size() > 0) {
						Log.i("fragment5_1_deviceloghandler", "get camera info cameraID = "+cameras.peek().getCameraId());
						// On a match the logo is cached and the camera log is requested from
						// lastTS when the cache has entries.
						if (cameras.peek().getCameraId().equals(sensorMac)) {
							myCamera = cameras.peek();
							Logo logo = myCamera.getLogo();
							if(logo!=null&&!logo.getRemoteUrl().equals("")){
								logo.setHostKey(myCamera.getCameraId());
								dbc.insertLogoInfo(logo);
							}
							if (!lastTS.equals("")) {
								timeStart = Long.parseLong(lastTS);
							}
							getCameraLog(timeStart, sensorMac);
						} else {
							clickBack();
						}
					} else {
						Log.i("fragment5_1_deviceloghandler", "get camera info the cameralist is null");
						clickBack();
					}
				} else if (msg.arg1 == 4) {
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					clickBack();
				}
			}
			// 处理摄像机日志
			if (msg.what == GETCAMERLOG) {
				// The camera log arrives as a List, not a Queue, and each entry is stamped with
				// sensorMac before caching.
				if (msg.arg1 == 1) {
					List<CameraDairy> cameraList = (List<CameraDairy>) msg.obj;
					if (cameraList != null && cameraList.size() > 0) {
						for (int i = 0; i < cameraList.size(); i++) {
							// The reply entries carry no camera ID of their own that the cache
							// keys on, so sensorMac is written into each one.
							cameraList.get(i).setCameraID(sensorMac);
						}
						Log.d("fragment5_1_devicelog",
								"cameraList size=" + cameraList.size() + ",pageNum=" + pageNum + ",timeStart="
										+ timeStart);
						if (pageNum == 1) {
							if (timeStart == 0) {
								if (cameraList.size() < 30) {
									dbc.insertCameraDairy(cameraList);
								} else {
									dbc.deleteCameraDairy(myCamera.getCameraId(), 0);
									Log.d("fragment5_1_devicelog", "currentDairy.size=" + cameraList.size());
									dbc.insertCameraDairy(cameraList);
								}
							} else {
								if (!lastTS.equals("") && timeStart == Long.parseLong(lastTS)) {
									dbc.insertCameraDairy(cameraList);
								} else {
									dbc.deleteCameraDairy(myCamera.getCameraId(), 0);
									dbc.insertCameraDairy(cameraList);
								}
							}
							datalist.clear();
							cameraList = dbc.selectCameraDairy(myCamera.getCameraId(), 0, 10);
							int count = dbc.getCameraDairyCount(myCamera.getCameraId());
							Log.i("fragment5_1_devicelogGETCAMERLOG", "count=" + count + "cameraList=" + cameraList.size());
							// Same page arithmetic as the other logs.
							pageNum = count / 10;
							// Camera logs also end paging early: fewer than 30 cached entries
							// gives pageNum under 3, which sets isFinish. For example 25 entries
							// give pageNum 2, so onLoadMore stops.
							if (pageNum < 3) {
								isFinish = true;
							}
							if (cameraList != null && cameraList.size() > 0) {
								for (int i = 0; i < cameraList.size(); i++) {
									datalist.add(cameraList.get(i));
								}
								adapter.updateList(sortCameraList(datalist));
								adapter.notifyDataSetChanged();
							}
						} else {
							// Later camera pages are always cached. They are shown only while
							// isShowing() is true, which is the progress dialog's state and not
							// the isShowing field.
							dbc.insertCameraDairy(cameraList);
							// getCameraLog shows the progress dialog before each request and
							// cancelProgressbar runs only after this block, so this normally
							// holds.
							if (isShowing()) {

								cameraList = dbc.selectCameraDairy(myCamera.getCameraId(), datalist.size(), 10);
								if (cameraList != null && cameraList.size() > 0) {
									for (int i = 0; i < cameraList.size(); i++) {
										datalist.add(cameraList.get(i));
									}
									adapter.updateList(sortCameraList(datalist));
									adapter.notifyDataSetChanged();
								}
							}
						}
					} else {
						isFinish = true;
					}
				} else if (msg.arg1 == 4) {
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					if (msg.arg2 == 209) {
						C.show(getActivity(), getResources().getString(R.string.act5_16_nopermission));
						clickBack();
					} else {
						Log.i("fragment5_1_deviceloghandler", "get isc3 log fail" + msg.arg2);
					}
				}
				cancelProgressbar();
			}
			if (msg.what == REMOVE_LINK) {
				Log.d("fragment5_1_devicelog", "REMOVE_LINK==" + "arg1=" + msg.arg1 + "," + "guid=" + UDPID);
				// arg1 1 carries a GUID. Its status is then polled with REMOVE_LINK_STATUS; an
				// empty GUID counts as failure.
				if (msg.arg1 == 1) {
					UDPID = (String) msg.obj;
					if (UDPID != null && !UDPID.equals("")) {
						// The poll passes handler so that its status reply comes back to the next
						// block.
						sensor_logs_model.getGUIDStatus(REMOVE_LINK_STATUS, handler, UDPID,
								getActivity(), "fragment5_1_devicelog");
					} else {
						cancelProgressbar();
						Toast.makeText(getActivity(), getResources().getString(R.string.fail), 1).show();
					}
				} else if (msg.arg1 == 4) {
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					cancelProgressbar();
					Toast.makeText(getActivity(), getResources().getString(R.string.fail), 1).show();
				}
			}
			// 查询删除sensor链接状态
			if (msg.what == REMOVE_LINK_STATUS) {
				if (msg.arg1 == 1) {
					// arg2 of the status reply: 1 asks for the status again, 2 is done, and
					// anything else shows the delete-failed dialog.
					switch (msg.arg2) {
					// Still pending: poll again with the same UDPID.
					case 1:
						sensor_logs_model.getGUIDStatus(REMOVE_LINK_STATUS, handler, UDPID,
								getActivity(), "fragment5_1_devicelog");
						break;
					// Removal confirmed: clearing isc3Bund makes getSensorsType search the user's
					// hub list first from now on.
					case 2:
						cancelProgressbar();
						Toast.makeText(getActivity(), getResources().getString(R.string.success), 1).show();
						isc3Bund = "";
						break;
					case -1:
						cancelProgressbar();
						showDeleteFailed();
						break;
					default:
						cancelProgressbar();
						showDeleteFailed();
						break;
					}
				} else if (msg.arg1 == 4) {
					cancelProgressbar();
					showDeleteFailed();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					cancelProgressbar();
					showDeleteFailed();
				}
			}
			if (msg.what == NETWORKERR) {
				cancelProgressbar();
				try {
					C.show(getActivity(), getResources().getString(R.string.networkerror));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Sensor and hub renames share one success value, "1". On success the typed name
			// becomes sensorName and image_change is cleared so the change is not sent again.
			if (msg.what == UPDATESENSOR
					|| msg.what == UPDATEISC3) {
				cancelProgressbar();
				if (msg.arg1 == 1) {
					String returnValue = (String) msg.obj;
					// msg.obj must be a String here; any value other than "1" shows the
					// setting-failed dialog.
					if (returnValue.equals("1")) {
						if (et_name != null)
							sensorName = et_name.getText().toString();
						else
							Log.i("fragment5_1_devicelog", "et_name.getText().toString() is null");
						image_change = false;
						adapter.notifyDataSetChanged();
					} else {
						showSettingFailed();
					}
				} else if (msg.arg1 == 4) {
					showSettingFailed();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					showSettingFailed();
				}
			}
			// Camera renames treat "0" as success, unlike the sensor and hub reply above.
			if (msg.what == UPDATECAMERA) {
				cancelProgressbar();
				Log.i("fragment5_1_devicelog", "msg.arg1==" + msg.arg1);

				if (msg.arg1 == 1) {
					String returnValue = (String) msg.obj;
					if (returnValue.equals("0")) {
						image_change = false;
					} else {
						showSettingFailed();
					}
				} else if (msg.arg1 == 4) {
					showSettingFailed();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					showSettingFailed();
				}
			}
			if (msg.what == DEL_ISC3) {
				cancelProgressbar();
				// Hub removed: delete its logo, cached log, video info and push messages, and
				// clear it as the default camera. These database steps run inside one try, so the
				// first failure skips the steps after it.
				if (msg.arg1 == 1) {
					C.tackPhotoFragment = "";
					try {
						dbc.deleteLogoByHostKey(sensorMac);
						dbc.deleteISC3Dairy(sensorMac, null, 0);
						dbc.deleteVideoInfoByIsc3Mac(sensorMac);
						// Push messages are deleted by the current user's phone number, not by the
						// hub ID.
						dbc.deletePushMessage(C.getCurrentUser("fragment5_1_devicelog").getTels());
						if (L.getDefaultShowCamera(getActivity()).equals(sensorMac)) {
							L.saveDefaultCamera(getActivity(), "");
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.i("fragment5_1_devicelog", "delete isc3 database error:" + e.getMessage());
					}
					// When this hub is the current camera, intoIcameraPage is cleared.
					if (L.currentCameraMac.equals(sensorMac)) {
						L.intoIcameraPage = "";
					}
					try {
						Log.d("fragment5_1_devicelog",
								"before delete,C.getCurrentUser(TAG).getIsc3s().size()=="
										+ C.getCurrentUser("fragment5_1_devicelog").getIsc3s().size());
						// Removes the first user hub with this ID and breaks at once, so the loop
						// never continues over the changed collection.
						for (ISC3 isc3 : C.getCurrentUser("fragment5_1_devicelog").getIsc3s()) {
							if (isc3.getiSC3ID().equals(sensorMac)) {
								Log.d("fragment5_1_devicelog", "isc3.getiSC3ID()==" + isc3.getiSC3ID());
								C.getCurrentUser("fragment5_1_devicelog").getIsc3s().remove(isc3);
								break;
							}
						}
						Log.d("fragment5_1_devicelog",
								"after delete,C.getCurrentUser(TAG).getIsc3s().size()=="
										+ C.getCurrentUser("fragment5_1_devicelog").getIsc3s().size());
					} catch (Exception e) {
						Log.e("fragment5_1_devicelog", "remove isc3 err=" + e.toString());
					}
					Log.i("fragment5_1_devicelog", "HomeControl.ipu_in_home()=" + HomeControl.ipu_in_home());
					// The next screen depends on HomeControl.ipu_in_home() and then on the value
					// of Act_HomePage.haveIpu().
					if (HomeControl.ipu_in_home()) {
						FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment_5_0_device_main");
					} else {
						Log.i("fragment5_1_devicelogDEL_ISC3", "C.getCurrentUser(TAG).getIsc3s().size()="
								+ C.getCurrentUser("fragment5_1_devicelog").getIsc3s().size());
						if (Act_HomePage.haveIpu() == 3) {
							FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_1_smart_switch_list");
						} else if (Act_HomePage.haveIpu() == 1) {
							FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment_5_0_device_main");
						} else {
							FragmentFactory.getFragmentInstance(getFragmentManager(), "panel_addDevices");
						}
					}
				} else if (msg.arg1 == 4) {
					showDeleteFailed();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					showDeleteFailed();
				}
			}
			if (msg.what == DEL_CAMERA_GUID) {
				// Camera delete status, polled in the same way as REMOVE_LINK_STATUS: arg2 1 polls
				// again, 2 cleans up and leaves, and any other value shows the delete-failed
				// dialog.
				if (msg.arg1 == 1) {

					switch (msg.arg2) {
					case 1:
						sensor_logs_model.getGUIDStatus(DEL_CAMERA_GUID, handler, UDPID,
								getActivity(), "fragment5_1_devicelog");
						break;
					// Delete confirmed: remove the logo and cached log and clear any camera
					// references that point at this device.
					case 2:
						cancelProgressbar();
						C.tackPhotoFragment = "";
						dbc.deleteLogoByHostKey(sensorMac);
						dbc.deleteCameraDairy(myCamera.getCameraId(), 0);
						if (L.intoIcameraPage.equals("Act4_2_RealTimeMonitor")) {
							L.intoIcameraPage = "";
						}
						if (L.getDefaultShowCamera(getActivity()).equals(sensorMac)) {
							L.saveDefaultCamera(getActivity(), "");
						}
						// Empties the current IPU's whole camera list, not only this camera's
						// entry.
						if (C.getCurrentIPU("fragment5_1_devicelog") != null)
							C.getCurrentIPU("fragment5_1_devicelog").getCameraList().clear();
						FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment_5_0_device_main");
						break;
					case -1:
						cancelProgressbar();
						showDeleteFailed();
						Toast.makeText(getActivity(), getResources().getString(R.string.fail), 1)
								.show();
						break;
					default:
						cancelProgressbar();
						showDeleteFailed();
						break;
					}
				} else if (msg.arg1 == 4) {
					cancelProgressbar();
					showDeleteFailed();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					cancelProgressbar();
					showDeleteFailed();
				}
			}
			if (msg.what == DEL_CAMERA) {
				// arg1 1 carries the GUID of the camera delete, which is then polled through
				// DEL_CAMERA_GUID.
				if (msg.arg1 == 1) {
					UDPID = (String) msg.obj;
					if (UDPID != null && !UDPID.equals("")) {
						sensor_logs_model.getGUIDStatus(DEL_CAMERA_GUID, handler, UDPID,
								getActivity(), "fragment5_1_devicelog");
					} else {
						cancelProgressbar();
						showDeleteFailed();
					}
				} else if (msg.arg1 == 4) {
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					cancelProgressbar();
					showDeleteFailed();
				}
			}
			// Small what-codes with no named constants: 1 and 3 redraw the timer list, 4 polls a
			// timer GUID, 5 handles a failed timer toggle, 901 and 902 are delete failures and 904
			// is a completed sensor delete.
			switch (msg.what) {
			// Timer list loaded or changed: refreshList redraws it from
			// Timer_Control.tempTimerList.
			case 1:
				Log.d("fragment5_1_devicelog", "获取结果成功");
				refreshList();
				cancelProgressbar();
				break;
			case 3:
				refreshList();
				cancelProgressbar();
				break;
			// msg.obj is a GUID from the timer controller. Its status is checked with the delete
			// type, and the reply comes back to handler.
			case 4:
				control.GUIDHttp((String) msg.obj, handler, Timer_Control.delet_Type);
				break;
			// Failed toggle: for each task that exists on the tapped row, the type is set from
			// isOpen ("1" when isOpen is true). Then the list is redrawn and a failure toast is
			// shown.
			case 5:
				if (Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName())
						.isCloesTaskisOK()) {
					Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName())
							.getCloesTask().setType(isOpen ? "1" : "0");
				}
				if (Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName())
						.isOpenTaskisOK()) {

					Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName())
							.getOpenTask().setType(isOpen ? "1" : "0");
				}
				refreshList();
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fail), 1).show();
				cancelProgressbar();
				break;

			// 901 shows the delete-failed dialog and 902 the not-same-Wi-Fi dialog.
			case 901:
				cancelProgressbar();
				showDeleteFailed();
				break;
			case 902:
				cancelProgressbar();
				showNotSameWifi();
				break;

			// Sensor deleted: its logo and cached log are removed before returning to the device
			// list.
			case 904:// 删除sensor成功
				dbc.deleteLogoByHostKey(sensorMac);
				dbc.deleteSensorDairy(sensorMac, 0);// 删除该sensorID的Dairy
				cancelProgressbar();
				Toast.makeText(getActivity(), getResources().getString(R.string.success), 1).show();
				C.tackPhotoFragment = "";
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment_5_0_device_main");
				break;

			default:
				break;
			}
			// false lets normal Handler dispatch continue, which does nothing more here.
			return false;
		}
	};

	/**
	 * Target of every cloud request in this class; each reply is routed through callback.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(callback);

	/**
	 * Receives the result of Act2_1_Control.tcp_conn, started by sirenTest when no TCP link
	 * exists.
	 */
	@SuppressLint("HandlerLeak")
	Handler seachIpuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d("fragment5_1_devicelog seachIpuHandler", "receive seachIpuHandler returned msg,msg.what=" + msg.what);
			switch (msg.what) {
			// 99 is a connection timeout: restore the test button and show the timeout toast.
			case 99:
				resetTestButton();
				Toast.makeText(getActivity(), R.string.conntect_cubeone_timeout_lan, 0).show();
				break;
			// 999 means the link is up, so the siren test command is sent. Its result goes to
			// sirenTestTcpHandler.
			case 999:
				if (Tcp_Manipulation.getInstance().sirenTestButton(C.getCurrentIPU("fragment5_1_devicelog").getIp(),
						sirenTestTcpHandler, sensorMac)) {
					Log.d("fragment5_1_devicelog", "send siren test command to ipu : success");
				} else {
					resetTestButton();
					Log.d("fragment5_1_devicelog", "send siren test command to ipu : failed");
					Toast.makeText(getActivity(), R.string.start_testmodel_failed, 1).show();
				}
				break;
			default:
				Toast.makeText(getActivity(), R.string.siren_test_fail, 0).show();
				Log.d("fragment5_1_devicelogseachIpuHandler", "test model default " + msg.what);
				resetTestButton();
				break;
			}
		}
	};

	/**
	 * Connection-result handler for the same test flow: 100 sends the test command, 102 reports a
	 * timeout, and anything else only restores the button.
	 */
	@SuppressLint("HandlerLeak")
	Handler tcpConnectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("fragment5_1_devicelog tcpConnectHandler", "receive tcpConnectHandler returned msg,msg.what=" + msg.what);
			if (msg.what == 102) {
				resetTestButton();
				Toast.makeText(getActivity(), R.string.conntect_cubeone_timeout_lan, 0).show();
			} else if (msg.what == 100) {
				if (Tcp_Manipulation.getInstance().sirenTestButton(C.getCurrentIPU("fragment5_1_devicelog").getIp(),
						sirenTestTcpHandler, sensorMac)) {
					Log.d("fragment5_1_devicelog", "send siren test command to ipu : success");
				} else {
					resetTestButton();
					Log.d("fragment5_1_devicelog", "send to ipu the testModel request failed");
					Toast.makeText(getActivity(), R.string.start_testmodel_failed, 1).show();
				}
			} else {
				Log.d("fragment5_1_devicelog", "Connect TCP failed : other message " + msg.what);
				resetTestButton();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Result of the siren test command: 100 success, 101 timeout, and 102 or any other value
	 * failure. Each path restores the test button.
	 */
	@SuppressLint("HandlerLeak")
	public Handler sirenTestTcpHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			if (msg != null) {
				Log.d("fragment5_1_devicelogtcpHandler", "receive sirenTestTcpHandler returned msg,msg.what=" + msg.what);
				int arg1 = msg.arg1;
				switch (msg.what) {
				case 100:
					Toast.makeText(getActivity(), R.string.siren_test_success, 0).show();
					break;
				case 101:
					Toast.makeText(getActivity(), R.string.siren_test_timeout, 0).show();
					Log.d("fragment5_1_devicelogtcpHandler", "test model timeout");
					break;
				case 102:
					Toast.makeText(getActivity(), R.string.siren_test_fail, 0).show();
					break;
				default:
					Toast.makeText(getActivity(), R.string.siren_test_fail, 0).show();
					break;
				}
				resetTestButton();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Page requested from the cloud. 1 means a refresh, which asks for 30 entries. After a
	 * first-page reply it becomes the cached count divided by 10, and onLoadMore adds 1 before
	 * each request.
	 */
	private int pageNum = 1;

	/**
	 * Entries per cloud request: 30 on page 1 and 10 after that. Each log request method sets it
	 * before it builds its parameters.
	 */
	private int oneCount = 10;

	/**
	 * Receives UDP messages from SensorModel.startListen, which initSearchSensor starts. It also
	 * applies the icon changes posted by activeSensor, because views may only change on the UI
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler udpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("fragment5_1_devicelog", "udpHandler  msg.what==>>" + msg.what);
			switch (msg.what) {
			case SET_SMALL_IMAGE:
				// The sensor type must have an entry in the icon map; get returns null for a
				// missing key, and unboxing that null throws. showPic only starts the listener for
				// types 1, 2, 3 and 7, and all four have entries.
				iv_show.setBackgroundResource(sensorImage.get(mySensor.getSensorType()));
				break;
			case SET_SMALL_ALARM_IMAGE:
				iv_show.setBackgroundResource(sensorArmedImage.get(mySensor.getSensorType()));
				break;
			// 10087 carries a map with the operation code bytes and, for alarms, the sensor ID.
			// The first three bytes are compared with UdpCommand.ACK_ALARM.
			case 10087:
				if (msg.obj != null) {
					try {
						HashMap<String, Object> handlerMsgData = (HashMap<String, Object>) msg.obj;
						if (handlerMsgData != null && handlerMsgData.containsKey("opreationCode")) {
							byte[] opreationCode = (byte[]) handlerMsgData.get("opreationCode");
							Log.e("fragment5_1_devicelog",
									"udpHandler opreationCode is " + ByteOperator.byteArrayToHexString(opreationCode));
							// 当前传感器报警时闪烁图标
							if (ByteOperator.byteArrayCompare(UdpCommand.ACK_ALARM, 0, opreationCode, 0, 3)
									&& handlerMsgData.containsKey("sensorID")) {
								String mSensorId = (String) handlerMsgData.get("sensorID");
								Log.e("fragment5_1_devicelog", "mSensorId=" + mSensorId);
								Log.e("fragment5_1_devicelog", "mySensor.getMac()=" + mySensor.getMac());
								// Only an alarm from this screen's sensor starts the blink.
								if (mSensorId.equals(mySensor.getMac())) {
									// Each matching alarm starts a new thread. actionThread then
									// refers to the newest one.
									actionThread = new Thread(activeSensor);
									actionThread.start();
								}
							}
						}
					} catch (Exception e) {
						Log.e("fragment5_1_devicelog", "udpHandler despose msg error");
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

	// 交替切换报警图标和普通图标,最后恢复普通图标
	Runnable activeSensor = new Runnable() {
		@Override
		public void run() {
			Message msg;
			for (int i = 0; i < activeSensorPromptCount; i++) {
				Log.d("fragment5_1_devicelog", "activeSensor i==>>" + i);
				SystemClock.sleep(1000);
				// With activeSensorPromptCount 6 the steps are i = 0 to 5, so the alarm icon is
				// shown three times over about six seconds.
				if (i % 2 == 0) {
					msg = udpHandler.obtainMessage();
					msg.what = SET_SMALL_ALARM_IMAGE;
					udpHandler.sendMessage(msg);
					Log.d("fragment5_1_devicelog", "udpHandler send SET_SMALL_ALARM_IMAGE");
				} else {
					msg = udpHandler.obtainMessage();
					msg.what = SET_SMALL_IMAGE;
					udpHandler.sendMessage(msg);
					Log.d("fragment5_1_devicelog", "udpHandler send SET_SMALL_IMAGE");
				}
			}
			// The last message is sent even after the loop, so the normal icon is restored
			// whatever the count is.
			msg = udpHandler.obtainMessage();
			msg.what = SET_SMALL_IMAGE;
			udpHandler.sendMessage(msg);
		}
	};

/**
 * Opens the gallery picker; the chosen picture comes back through onActivityResult. The popup is
 * closed after the call.
 */
private View.OnClickListener choClickListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		TakePictureUtil.doPickPhotoFromGallery(Fragment5_1_DeviceLog.this);
		if (pop.isShowing()) {
			pop.dismiss();
		}
	}
};

/**
 * Starts the camera capture; the photo comes back through onActivityResult.
 */
private View.OnClickListener phoClickListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		TakePictureUtil.doTakePhoto(Fragment5_1_DeviceLog.this);
		if (pop.isShowing()) {
			pop.dismiss();
		}
	}
};

/**
 * Only closes the picture popup.
 */
private View.OnClickListener canClickListener = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
		Log.i("fragment5_1_devicelog", "canClickListener pop.isShowing=" + pop.isShowing());
		if (pop.isShowing()) {
			pop.dismiss();
		}
	}
};

    /**
     * Order matters: the arguments must be read before initUI, which branches on sensorType, and
     * initUI must run before initData, which fills the views it looked up. The caller must pass
     * arguments that contain sensorType and sensorMac; a missing sensorType makes the first equals
     * call in initUI throw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment5_1_devicelog = inflater.inflate(R.layout.fragment5_1_devicelog, container, false);
        ((Act_HomePage) getActivity()).setslideMenuEnable(true);
        getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
        image_change = false;
        dbc = new DatabaseController(getActivity());
        Bundle bundle = this.getArguments();
        // These statics are overwritten each time the screen is created, so they always describe
        // the device opened last.
        sensorType = bundle.getString("sensorType");
        sensorMac = bundle.getString("sensorMac");
        isc3Bund = bundle.getString("isc3Bund");
        Log.e("fragment5_1_devicelog", "isc3Bund" + isc3Bund);
        // A missing value, or "false" in any letter case, gives false. Any other text, for example
        // "true" or "1", enables the schedule tab.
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
        dialogUtil = PDialogUtil.getInstance();
        // Keeps the arguments in the shared C.sensorBundle.
        C.sensorBundle = bundle;//将数据保存到sensorBundle中

        // Reads the hub timezone stored by an earlier GETISC3LOG reply under the same key.
        isc3Timezone = SharePreferenceOperator.getStringValue(getActivity(), sensorMac + "_" + PreferenceKey.ISC3TIMEZONE);//获得当前设备的时区
        dbc.selectSensorDairy(sensorMac, 0, 10);
        // initData may start network requests, so initOnClick is the last step before the view is
        // returned.
        initUI();
        initData();
        initOnClick();
        return fragment5_1_devicelog;
    }

    /**
     * Looks up every view once into fields. It also decides which parts show for the device type:
     * the firmware line only for iSC3, and the schedule tab when isSwitch is true.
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
        bt_doorchime.setSwitchState(true);
        bt_audible = (MySlipSwitch) fragment5_1_devicelog.findViewById(R.id.sirensetting_bt_disarming);
        bt_audible.setImageResource(R.drawable.bt_on, R.drawable.bt_off,
                R.drawable.btn_slip);
        bt_audible.setPdialog(dialogUtil);
        bt_audible.setSwitchState(true);
        //iSC3显示固件版本
        if (sensorType.equals("iSC3")) {
            try {
                if (myISC3.getFirmwareVersion().equals(""))
                    myISC3.setFirmwareVersion(L.getAllCameraList(getActivity()).get(sensorMac).getFirmwareVersion());
                Log.i("fragment5_1_devicelog", "-------sensorfirmware=" + myISC3.getFirmwareVersion());
                String fw_str = getResources().getString(R.string.app_fir) + myISC3.getFirmwareVersion();
                tv__fragment5_1_device_log_settings_firmware.setText(fw_str);
            } catch (Exception e) {
                Log.e("fragment5_1_devicelog", "camerafirmware err=" + e.toString());
                e.printStackTrace();
            }
        } else {
            tv__fragment5_1_device_log_settings_firmware.setVisibility(View.GONE);
        }
        rg_volume_Group = (SegmentBarSet) fragment5_1_devicelog.findViewById(R.id.disarming_group);

        et_name.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // For switches the schedule tab starts selected: the log tab is moved next to the divider
        // and shown unselected, and the log panel is hidden.
        if (isSwitch) {
            tv_choose_log.setLeft(tv_line.getLeft() + tv_line.getWidth() - 5);
            tv_schudle.setVisibility(View.VISIBLE);
            tv_line.setVisibility(View.VISIBLE);
            rl_fragment5_1_device_log_schudle.setVisibility(View.VISIBLE);
            rl_fragment5_1_device_log_task_no_task.setVisibility(View.INVISIBLE);
            rl_choose_log.setVisibility(View.INVISIBLE);
            tv_choose_log.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_choose_log.setTextColor(Color.parseColor("#7d7d7d"));
        }
    }

	/**
	 * 点击事件
	 */
	private void initOnClick() {
		
		// Toggling focusability lets the name field take focus again from a touch.
		et_name.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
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
		
			// Keeps the text as it was just before each edit, for the comparison in
			// afterTextChanged.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				editText = et_name.getText().toString();
			}
		
			@Override
			public void afterTextChanged(Editable s) {
				// The comparison ignores letter case, so changing "Door" to "door" does not mark
				// the device info as changed.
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
		
		// Done, Send, or an Enter key-down hides the keyboard and sends the new name when it
		// differs from the text before the last edit.
		et_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
					Log.e("fragment5_1_devicelog", "点击回车键，进行修改了");
					dismiss_Keybord();
					if(!et_name.getText().toString().equalsIgnoreCase(editText)){
						image_change = true;
						setSensorInfo();
					}
					// Returns false in every case, so the default editor action still runs.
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
				if(image_change){
					setSensorInfo();
				}
			}
		});
		
		tv_location.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the locate panel. isShowImage starts false, so the first tap hides the
				// panel.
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
				
				// Starts a new task: empty open and close tasks and a new TaskList are placed in
				// Timer_Control's static fields, with isCreate true, before the task editor opens.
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
						
						// Same new-task setup as the add button shown when the list is empty.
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
		// Volume switch for key 2: on sends defaultvalue[2] and off sends 0. The tabs are disabled
		// until cancelProgressbar runs.
		bt_volume.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
					
			@Override
			public void onSwitched(boolean isSwitchOn) {
				progressHandler.sendEmptyMessage(0);
				unavailableTab();
					if(isSwitchOn){
						setKey = 2;
						setValue = SirenSetting_Control.defaultvalue[2];
						sirensetting.setting(progressHandler, sensorMac, String.valueOf(setKey), String.valueOf(setValue), String.valueOf(SirenSetting_Control.defaulttime[2]));
					}else{
						setKey = 2;
						setValue = 0;
						sirensetting.setting(progressHandler, sensorMac, String.valueOf(setKey), String.valueOf(setValue), String.valueOf(SirenSetting_Control.defaulttime[2]));
					}
					
			}
		});
				
		
		// Always sends level 0 for key 2 and highlights bt1 at once, before any reply.
		bt1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progressHandler.sendEmptyMessage(0);
					
				setKey = 2;
				setValue = 0;
				sirensetting.setting(progressHandler, sensorMac, String.valueOf(setKey), String.valueOf(setValue), String.valueOf(SirenSetting_Control.defaulttime[2]));
				refreashSoundButton(0);
			}
		});
				
		// Door chime, key 3: on sends level 2 and off sends 0. A failed reply redraws the switch
		// from tempSoundMap.
		bt_doorchime.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
					
			@Override
			public void onSwitched(boolean isSwitchOn) {
				progressHandler.sendEmptyMessage(0);	
				unavailableTab();
					if(isSwitchOn){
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
				
		// Audible alarm, key 4: on sends level 3 and off sends 0. The request goes over TCP when
		// Tcp_Control reports a connection, and through the cloud otherwise.
		bt_audible.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			
			@Override
			public void onSwitched(boolean isSwitchOn) {
				progressHandler.sendEmptyMessage(0);
				unavailableTab();
				if(isSwitchOn){
					setKey = 4;
					setValue = 3;
					// setType records the path taken. progressHandler reads it to choose between
					// applying the result at once and polling a GUID.
					if (Tcp_Control.isTcpConn()) {
						sirensetting.setType = true;
						// One TCP payload: a header for this sensor followed by entries for keys 1
						// and 4, each with the same setValue and its own default time. It is
						// passed with (byte) 94 and answered on sirensetting.tcpHandler.
						byte[] data1 = tcp_Manipulation.protocolSirenData1(sensorMac, "2");
						byte[] data2 = tcp_Manipulation.protocolSirenData2(1, setValue, SirenSetting_Control.defaulttime[1]);
						byte[] data3 = tcp_Manipulation.protocolSirenData2(4, setValue, SirenSetting_Control.defaulttime[4]);
						byte[] data = CommonMethod.addByte(data1, data2);
						data = CommonMethod.addByte(data, data3);
						tcp_Manipulation.setSiren(sirensetting.tcpHandler, data, (byte) 94);
					} else {
						// Cloud path: a voice list of ["4", level, time] and ["1", level, time],
						// where both entries use defaulttime[1] as the time.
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
						// Nothing is sent until soundmap holds key 2. No request is sent when
						// the stored volume already equals the chosen level. Segments 0, 1 and
						// 2 send volume 2, 5 and 7.
						if (soundmap.get(2) != null && !soundmap.get(2).get(0).equals("2")) {
							setKey = 2;
							setValue = 2;
							progressHandler.sendEmptyMessage(0);
							unavailableTab();
							sirensetting.setting(progressHandler, sensorMac, String.valueOf(setKey),
													String.valueOf(setValue),
													String.valueOf(SirenSetting_Control.defaulttime[2]));
							// The chosen segment is marked before the reply arrives. A failed
							// reply calls refreshBtn on tempSoundMap, which does not touch the
							// segment bar.
							rg_volume_Group.setDefaultBarItem(0);
					}
					break;
				case 1:
					if (soundmap.get(2) != null && !soundmap.get(2).get(0).equals("5")) {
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
					if (soundmap.get(2) != null && !soundmap.get(2).get(0).equals("7")) {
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
				
		// Sends level 3 for key 2 and highlights bt2 at once. Nothing is sent until soundmap holds
		// key 2, or while the stored level is "2".
		bt2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if (soundmap.get(2) != null && !soundmap.get(2).get(0).equals("2")) {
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
				
		// Sends level 6 and highlights bt3. It is skipped until soundmap holds key 2, or while the
		// stored level is "5".
		bt3.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
					if (soundmap.get(2) != null && !soundmap.get(2).get(0).equals("5")) {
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
				
		// Sends level 7 and highlights bt4. It is skipped until soundmap holds key 2, or while the
		// stored level is already "7".
		bt4.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
				if (soundmap.get(2) != null && !soundmap.get(2).get(0).equals("7")) {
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
				
		// Shows the testing background. resetTestButton restores it on every result path.
		tv_test.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					tv_test.setBackgroundDrawable(getResources().getDrawable(R.drawable.device_siren_testing));
					sirenTest();
			}
		});
	}

	/**
	 * 更新按钮的状态
	 * 
	 * @param map
	 */
	private void refreshBtn(HashMap<Integer, ArrayList<String>> map) {
		// Draws the siren controls from a settings map. For key 2 the level picks a sound button:
		// 0 gives bt1, 3 gives bt2, 6 gives bt3 and 7 gives bt4. For example {2: ["6", t], 3:
		// ["0", t]} highlights bt3 and turns the chime switch off. Levels must be numeric strings,
		// or parseInt throws.
		int s;
		if (map != null) {
			Iterator<Map.Entry<Integer, ArrayList<String>>> it = map.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, ArrayList<String>> en = it.next();
				Log.d("fragment5_1_devicelog", "en.getKey() = "
						+ String.valueOf(en.getKey()));
				// Any other level, such as the 2 or 5 the segment bar sends, shows layout2, turns
				// the volume switch on and highlights bt1.
				if (en.getKey() == 2) {
					Log.i("fragment5_1_devicelogrefreshBtn",
							" type==2 panicsound" + String.valueOf(en.getValue()));
					s = SirenSetting_Control.defaultvalue[1];
					String sta = en.getValue().get(0);
					Log.i("fragment5_1_devicelog", "-----soundlevel=" + sta);
					switch (Integer.parseInt(sta)) {
					case 0:
						s = 0;
						break;
					case 3:
						s = 1;
						break;
					case 6:
						s = 2;
						break;
					case 7:
						Log.d("fragment5_1_devicelog", "set panic vulome=7");
						s = 3;
						break;
					default:
						layout2.setVisibility(View.VISIBLE);
						bt_volume.setSwitchState(true);
						s = 0;
						break;
					}
					refreashSoundButton(s);
					layout2.postInvalidate();
					Log.i("fragment5_1_devicelog", " setarmbeep=" + s);
				}
				// Keys 3 and 4 set their switch: "0" is off, and "2" or any other number is on. s
				// is only logged for these keys.
				if (en.getKey() == 3) {
					Log.i("fragment5_1_devicelogrefreshBtn",
							"type==1 set doorbell=" + String.valueOf(en.getValue()));
					s = SirenSetting_Control.defaultvalue[3];
					String sta = en.getValue().get(0);
					switch (Integer.parseInt(sta)) {
					case 0:
						bt_doorchime.setSwitchState(false);
						s = 0;
						break;
					case 2:
						bt_doorchime.setSwitchState(true);
						s = 1;
						break;
					default:
						s = SirenSetting_Control.defaultvalue[3];
						bt_doorchime.setSwitchState(true);
						break;
					}
					bt_doorchime.postInvalidate();
					Log.i("fragment5_1_devicelogrefreshBtn", "type==1 set doorbell=" + s);
				}
				// Same rule for the audible switch, key 4.
				if (en.getKey() == 4) {
					Log.i("fragment5_1_devicelogrefreshBtn",
							"type==1 alarmbeep=" + String.valueOf(en.getValue()));
					s = SirenSetting_Control.defaultvalue[4];
					String sta = en.getValue().get(0);
					switch (Integer.parseInt(sta)) {
					case 0:
						bt_audible.setSwitchState(false);
						s = 0;
						break;
					case 2:
						bt_audible.setSwitchState(true);
						s = 1;
						break;
					default:
						s = SirenSetting_Control.defaultvalue[4];
						bt_audible.setSwitchState(true);
						break;
					}
					bt_audible.postInvalidate();
					Log.i("fragment5_1_devicelogrefreshBtn", "type==1 alarmbeep=" + s);
				}
			}
		}
	}

	/**
	 * Also re-enables the tabs, so every reply path that ends the progress dialog also undoes
	 * unavailableTab.
	 */
	public void cancelProgressbar() {
		Log.d("fragment5_1_devicelog", "cancelprogress--------------------------------------han-");
		availableTab();
		dialogUtil.cancelProgress();
	}

	/**
	 * The progress dialog is attached to rl_main.
	 */
	public void showProgressbar() {
		Log.d("fragment5_1_devicelog", "showProgressbar---------------------------------------");
		dialogUtil.showProgressbar(getActivity(), rl_main, null);
	}

	/**
	 * 判断进度框是否显示
	 */
	public boolean isShowing() {
		// Progress-dialog state from dialogUtil; it is not the isShowing field.
		return dialogUtil.isShowing();
	}

	/**
	 * 初始化圖標和listen--
	 */
	private void initSearchSensor() {
		// Keys are sensor types. Type 4 has no entry in either map.
		sensorImage.put(1, R.drawable.device_contact_off);
		sensorImage.put(2, R.drawable.device_motion_off);
		sensorImage.put(3, R.drawable.device_remote_off);
		sensorImage.put(5, R.drawable.act3_7_small_5);
		sensorImage.put(6, R.drawable.act3_7_small_6);
		sensorImage.put(7, R.drawable.act3_6safety_monitor_siren_icon_03);
		sensorImage.put(8, R.drawable.device_keypad_off);

		sensorArmedImage.put(1, R.drawable.device_contact_on);
		sensorArmedImage.put(2, R.drawable.device_motion_on);
		sensorArmedImage.put(3, R.drawable.device_remote_on);
		sensorArmedImage.put(5, R.drawable.act3_7_alarm_5);
		sensorArmedImage.put(6, R.drawable.act3_7_alarm_6);
		// Type 7 uses the same icon in both maps, so a siren's blink shows no visible change.
		sensorArmedImage.put(7, R.drawable.act3_6safety_monitor_siren_icon_03);
		sensorArmedImage.put(8, R.drawable.device_keypad_on);

		// Starts the UDP listener that feeds udpHandler. onDestroyView stops it.
		boolean isUdpStartSuccess = SensorModel.startListen(udpHandler);
		Log.e("fragment5_1_devicelogonCreate", "isUdpStartSuccess="
				+ isUdpStartSuccess);
	}

	/** 初始化声音对象 */
	public void initSoundMap() {
		// Default [value, time] pairs for keys 2, 3 and 4, taken from SirenSetting_Control's
		// default arrays, then copied into tempSoundMap.
		soundmap = new LinkedHashMap<Integer, ArrayList<String>>();
		ArrayList<String> tempList = new ArrayList<String>();
		int key;
		key = 2;
		tempList.add(String.valueOf(SirenSetting_Control.defaultvalue[key]));
		tempList.add(String.valueOf(SirenSetting_Control.defaulttime[key]));
		soundmap.put(key, tempList);
		tempList = new ArrayList<String>();

		key = 3;
		tempList.add(String.valueOf(SirenSetting_Control.defaultvalue[key]));
		tempList.add(String.valueOf(SirenSetting_Control.defaulttime[key]));
		soundmap.put(key, tempList);
		tempList = new ArrayList<String>();

		key = 4;
		tempList.add(String.valueOf(SirenSetting_Control.defaultvalue[key]));
		tempList.add(String.valueOf(SirenSetting_Control.defaulttime[key]));
		soundmap.put(key, tempList);
		tempSoundMap = new LinkedHashMap<Integer, ArrayList<String>>();
		tempSoundMap.putAll(soundmap);

		copymap();
	}

	public void copymap() { // 复制
		// Rebuilds tempSoundMap from soundmap with new lists, so later puts into soundmap do not
		// change the copy. Each value list needs at least two items, or get(1) throws.
		tempSoundMap.clear();
		Iterator<Map.Entry<Integer, ArrayList<String>>> it = soundmap
				.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, ArrayList<String>> en = it.next();
			ArrayList<String> temparr = new ArrayList<String>();
			temparr.add(en.getValue().get(0));
			temparr.add(en.getValue().get(1));
			Log.d("fragment5_1_devicelog", "key=" + String.valueOf(en.getKey())
					+ ",value = " + en.getValue().get(0));
			tempSoundMap.put(en.getKey(), temparr);
		}
	}

	private void initData() {
		// Both controllers reply on handler. Timer work is set up only for switches.
		model = new Home_Setting_Model(getActivity(), handler);
		sc = new SirenSetting_Control(getActivity(), handler);
		if (isSwitch) {
			// Timer_Control is built with sensorMac, and the list request uses its static
			// sensorID.
			control = new Timer_Control(getActivity(), handler, sensorMac);
			control.initArr(); // 数据下载前初始化和清空数据
			control.getTimerList(Timer_Control.sensorID); // 获取定时器列表
		}
		// May send a log request, or may leave through clickBack, before the adapter below exists.
		getSensorsType(isc3Bund);// 获取设备类型
		// Fills datalist from the first cached page, so the adapter below opens with cached rows.
		getShowData();// 获取设备信息
		showPic();

		// ListView初始化数据
		if (sensorType.equals("sensor")) {
			// The key passed to MyAdapter chooses how entries are drawn. "iSC3" matches getView's
			// "isc3" test because that test ignores case.
			adapter = new MyAdapter(sortSersorList(datalist), "sensor");
		} else if (sensorType.equals("iSC3")) {
			adapter = new MyAdapter(sortISC3List(datalist), "iSC3");
		} else if (sensorType.equals("camera")) {
			adapter = new MyAdapter(sortCameraList(datalist), "camera");
		}
		// ListView加载适配器
		dlv_loglist.setAdapter(adapter);

		// Enables pull-up loading; the list calls onRefresh and onLoadMore on this fragment.
		dlv_loglist.setPullLoadEnable(true);// 上拉加载
		dlv_loglist.setDragListViewListener(this);// 设置刷新回调

		dlv_loglist.hideFooter(); // 隐藏底部，并设置为可上拉
		dlv_loglist.hideHead();// 隐藏头部，并设置为可下拉

	}

	private void showPic(){
		// Only sensors of types 1, 2, 3 and 7 get the locate panel and the UDP listener. Other
		// sensors, and hubs and cameras, hide the locate link.
		if (sensorType.equals("sensor")) {
			if (mySensor != null) {
				// mySensor was set just before by getSensorsType when the IPU queue held this MAC.
				if (mySensor.getSensorType() == 1 ||mySensor.getSensorType() == 2
						||mySensor.getSensorType() == 3||mySensor.getSensorType() == 7) {
					Log.e("fragment5_1_devicelog", "showPIC");
					initSearchSensor();
					doWithPic();
					
				}else{
					tv_location.setVisibility(View.GONE);
				}

			} else {
				tv_location.setVisibility(View.GONE);
			}
		} else {
			tv_location.setVisibility(View.GONE);
		}
		
	}

	private void doWithPic(){
		// Sets the blink hint text and the starting icon for each type. A siren hides the icon.
		if (mySensor.getSensorType() == 1) {
			tv_location_text.setText(R.string.scan_device_contact_blink);
			iv_show.setBackgroundResource(R.drawable.device_contact_off);
		}else if (mySensor.getSensorType() == 2) {
			tv_location_text.setText(R.string.scan_device_motion_blink);
			iv_show.setBackgroundResource(R.drawable.device_motion_off);
		}else if (mySensor.getSensorType() == 3) {
			tv_location_text.setText(R.string.scan_device_remote_blink);
			iv_show.setBackgroundResource(R.drawable.device_remote_off);
		}else if (mySensor.getSensorType() == 7) {
			tv_location_text.setText(R.string.scan_device_siren_blink);
			iv_show.setVisibility(View.GONE);
		}
	}

	/**
	 * 返回按钮
	 */

	public void goBack() {
		// Sends a pending name or picture change before leaving. Navigation does not wait for the
		// reply.
		if (image_change) {
			setSensorInfo();
		}
		// Goes to the device main list, unlike clickBack, which goes to the cubeone device screen.
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				"fragment_5_0_device_main");
	}

	/**
	 * Siren test send scan request for test
	 */

	private void sirenTest() {
		// With a live TCP link the test command goes straight to the IPU. Otherwise a connection
		// is made first and seachIpuHandler sends the command.
		if (Tcp_Control.isTcpConn()) {
			if (Tcp_Manipulation.getInstance().sirenTestButton(
					C.getCurrentIPU("fragment5_1_devicelog").getIp(),
					sirenTestTcpHandler, sensorMac)) {
				Log.d("fragment5_1_devicelog", "send siren test command to ipu : success");
			} else {
				Log.d("fragment5_1_devicelog", "send siren test command to ipu : failed");
				Toast.makeText(getActivity(),
						R.string.start_testmodel_failed, Toast.LENGTH_LONG)
						.show();
			}
		} else {
			cancelProgressbar();
			Act2_1_Control.tcp_conn(getActivity(), seachIpuHandler, false,
					true);
		}
	}

	@SuppressLint("NewApi") private void resetTestButton() {
		// Also closes the progress dialog and re-enables the tabs.
		cancelProgressbar();
		tv_test.setBackground(getResources().getDrawable(
				R.drawable.deivce_siren_test));
	}

	/**
	 * 显示数据
	 */
	private void getShowData() {
		// Fills the header and the first cached log page from the database for the current type.
		// It does not touch the adapter, so the rows shown change only at the next updateList.
		Log.e("fragment5_1_devicelog", "==========sensorType==" + sensorType);
		// datalist is cleared first, so an exception caught below can leave it partly filled.
		datalist.clear();
		try {
			Bitmap iv_bitmap = null;
			if (sensorType.equals("sensor")) {
				// 设置名字
				if (mySensor.getName().equals("")) {
					et_name.setText(mySensor.getMac());
					sensorName = mySensor.getMac();
				} else {
					et_name.setText(mySensor.getName());
					sensorName = mySensor.getName();
				}
				tv_title.setText(sensorName);
				// 设置macid
				tv_sn.setText("ID: " + mySensor.getMac());

				// 设置logo
				Logo logo = dbc.selectLogoByHostKey(mySensor.getMac());
				// A cached logo is used only when its file decodes. Otherwise the default picture
				// for the sensor type is set.
				if (logo != null && !logo.getLocalPath().equals("")) {
					iv_bitmap = ImageProcess.getImage(logo.getLocalPath());
					if (iv_bitmap != null) {
						cv_image.setImageBitmap(iv_bitmap);
					}
				}

				// Types without a case, and any type while a cached picture is shown, leave the
				// image as it is.
				if (iv_bitmap == null) {
					switch (mySensor.getSensorType()) {
					case 1:
						cv_image.setImageResource(R.drawable.deivce_contact_sensor_image);
						break;
					case 2:
						cv_image.setImageResource(R.drawable.device_motion_sensor_image);
						break;
					case 3:
						cv_image.setImageResource(R.drawable.device_remote_tag_image);
						break;
					case 4:
						cv_image.setImageResource(R.drawable.logo_glass_broken);
						break;
					case 5:
						cv_image.setImageResource(R.drawable.device_smart_switch_image);
						break;
					case 6:
						cv_image.setImageResource(R.drawable.deivce_smoke_alarm_image);
						break;
					case 7:
						cv_image.setImageResource(R.drawable.device_satlllite_siren_image);
						break;
					default:
						break;
					}
					Log.i("fragment5_1_devicelog", "tv_title1 11=" + tv_title.getText());
				} else {
					switch (mySensor.getSensorType()) {
					default:
						break;
					}
				}

				Log.i("fragment5_1_devicelog", "tv_title =" + tv_title.getText());
				Log.i("fragment5_1_deviceloggetShowData()", "sensorType= "
						+ mySensor.getSensorType());
				// 加载数据
				List<SensorDairy> sensorList = dbc.selectSensorDairy(sensorMac,
						0, 10);
				// 添加数据
				if (sensorList != null && sensorList.size() > 0) {
					// The date of the first row returned becomes lastTS, the start of the next
					// refresh window.
					lastTS = sensorList.get(0).getDate();
					for (int i = 0; i < sensorList.size(); i++) {
						datalist.add(sensorList.get(i));
					}
				}

			} else if (sensorType.equals("iSC3")) {// iSC3
				// 设置名字——暂定自己的名字
				Log.i("fragment5_1_deviceloggetShowData",
						"myISC3 name=" + myISC3.getNickName() + "   id="
								+ myISC3.getiSC3ID());
				if (myISC3.getNickName().equals("")) {
					et_name.setText(myISC3.getiSC3ID());
					tv_title.setText(myISC3.getiSC3ID());
				} else {
					et_name.setText(myISC3.getNickName());
					tv_title.setText(myISC3.getNickName());
				}

				tv_sn.setText("MAC: " + myISC3.getiSC3ID());

				// 设置logo
				Logo logo = dbc.selectLogoByHostKey(myISC3.getiSC3ID());
				if (logo != null && !logo.getLocalPath().equals("")) {
					iv_bitmap = ImageProcess.getImage(logo.getLocalPath());
					if (iv_bitmap != null) {
						cv_image.setImageBitmap(iv_bitmap);
					}
				}

				if (iv_bitmap == null) {
					// Default hub pictures by hub type. Types 4 and 6 share one picture, and other
					// types keep the current image.
					if (myISC3.getType() == 2) {
						cv_image.setImageDrawable(getResources().getDrawable(
								R.drawable.device_isc3_image));
					} else if (myISC3.getType() == 4) {
						cv_image.setImageDrawable(getResources().getDrawable(
								R.drawable.device_isc5_image));
					} else if (myISC3.getType() == 5) {
						cv_image.setImageDrawable(getResources().getDrawable(
								R.drawable.camerasettings_camerapro));
					} else if (myISC3.getType() == 6) {
						cv_image.setImageDrawable(getResources().getDrawable(
								R.drawable.device_isc5_image));
					}
				}

				// 加载数据
				List<ISC3Dairy> sensorList = dbc.selectISC3Dairy(sensorMac, "",
						0, 10);
				// 添加数据
				if (sensorList != null && sensorList.size() > 0) {
					lastTS = sensorList.get(0).getDate();
					for (int i = 0; i < sensorList.size(); i++) {
						datalist.add(sensorList.get(i));
					}
				}

			} else if (sensorType.equals("camera")) {// camera
				// 设置名字——暂定自己的名字
				if (myCamera.getNickName().equals("")) {
					et_name.setText(myCamera.getCameraId());
					tv_title.setText(myCamera.getCameraId());
				} else {
					et_name.setText(myCamera.getNickName());
					tv_title.setText(myCamera.getNickName());
				}
				tv_sn.setText("MAC: " + myCamera.getCameraId());

				// 设置logo
				Logo logo = dbc.selectLogoByHostKey(myCamera.getCameraId());
				if (logo != null && !logo.getLocalPath().equals("")) {
					iv_bitmap = ImageProcess.getImage(logo.getLocalPath());
					if (iv_bitmap != null) {
						cv_image.setImageBitmap(iv_bitmap);
					}
				}

				// Cameras have a single default picture.
				if (iv_bitmap == null) {
					cv_image.setImageDrawable(getResources().getDrawable(
							R.drawable.device_jellyfish_image));
				}
				// 加载数据
				List<CameraDairy> sensorList = dbc.selectCameraDairy(sensorMac,
						0, 10);
				// 添加数据
				if (sensorList != null && sensorList.size() > 0) {
					lastTS = sensorList.get(0).getDate();
					for (int i = 0; i < sensorList.size(); i++) {
						datalist.add(sensorList.get(i));
					}
				}

			}

			et_name.postInvalidate();
			cv_image.postInvalidate();

		} catch (Exception e) {
			// Any exception above is only logged.
			Log.d("fragment5_1_devicelog", "getshowdata" + e.toString());
		}
	}

	private void getSensorsType(String bundle) {
		// Finds this device and starts the matching request. A sensor is looked up in the IPU
		// queue and its log is requested. A hub is looked up in two lists and its user right is
		// requested, and that reply starts the log request. A camera is taken from the IPU camera
		// list.
		Log.i("fragment5_1_devicelog",
				"getSensorsType bundle=" + bundle + ",sensorType="
						+ sensorType);
		if (sensorType.equals("sensor")) {// 传感器
			for (Sensor sensor : C.getCurrentIPU("fragment5_1_devicelog")
					.getSensorQueue()) {
				Log.i("fragment5_1_devicelog", "getSensorsType mac="
						+ sensor.getMac() + ",mac2=" + sensorMac);
				// The first MAC match requests the log from lastTS, or from timeStart as it is
				// when the cache is empty.
				if (sensor.getMac().equals(sensorMac)) {
					mySensor = sensor;
					Log.e("fragment5_1_devicelog", "----------------mySensor="
							+ mySensor.getSensorType() + ",mac="
							+ mySensor.getMac());
					if (!lastTS.equals("")) {
						timeStart = Long.parseLong(lastTS);
					}
					getSensorLogInfo(timeStart, sensorMac);
					return;
				}
			}
			// Leaves only when no sensor has ever been matched, because mySensor keeps an earlier
			// match.
			if (mySensor != null && mySensor.getMac().equals("")) {
				clickBack();
			}
			return;
		}
		if (sensorType.equals("iSC3")) {// iSC3
			// The progress dialog opens before the search. The GET_ISC3_USER or log reply closes
			// it.
			showProgressbar();
			// isc3Bund chooses which list is searched first. A match in the second list updates
			// isc3Bund so the next search starts there.
			if (!bundle.equals("")) {
				for (ISC3 isc3 : C.getCurrentIPU("fragment5_1_devicelog")
						.getiSC3List()) {
					Log.i("fragment5_1_devicelog", "getSensorsType isc3id="
							+ isc3.getiSC3ID());
					if(isc3.getiSC3ID().equals(sensorMac)){
						myISC3=isc3;
						sensor_logs_model.getISC3User(GET_ISC3_USER, handler, sensorMac,
								getActivity(), "fragment5_1_devicelog");
						return;
					}
				}
				// Found only among the user's hubs, so isc3Bund is cleared.
				for (ISC3 isc3 : C.getCurrentUser("fragment5_1_devicelog")
						.getIsc3s()) {
					Log.i("fragment5_1_devicelog", "getSensorsType isc3id2="
							+ isc3.getiSC3ID());
					if(isc3.getiSC3ID().equals(sensorMac)){
						myISC3=isc3;
						isc3Bund="";
						sensor_logs_model.getISC3User(GET_ISC3_USER, handler, sensorMac,
								getActivity(), "fragment5_1_devicelog");
						return;
					}
				}
				Log.i("fragment5_1_devicelog", "myISC3 id="
						+ (myISC3 != null ? myISC3.getiSC3ID() : null));
				if (myISC3 != null && myISC3.getiSC3ID().equals("")) {
					clickBack();
				}
				
			}else{
				// An empty isc3Bund searches the user's hubs first.
				for (ISC3 isc3 : C.getCurrentUser("fragment5_1_devicelog")
						.getIsc3s()) {
					Log.i("fragment5_1_devicelog", "getSensorsType isc3id2="
							+ isc3.getiSC3ID());
					if(isc3.getiSC3ID().equals(sensorMac)){
						myISC3=isc3;
						sensor_logs_model.getISC3User(GET_ISC3_USER, handler, sensorMac,
								getActivity(), "fragment5_1_devicelog");
						return;
					}
				}
				for (ISC3 isc3 : C.getCurrentIPU("fragment5_1_devicelog")
						.getiSC3List()) {
					Log.i("fragment5_1_devicelog", "getSensorsType isc3id="
							+ isc3.getiSC3ID());
					if(isc3.getiSC3ID().equals(sensorMac)){
						myISC3=isc3;
						// Found only in the IPU list, so isc3Bund is set to "true".
						isc3Bund="true";
						sensor_logs_model.getISC3User(GET_ISC3_USER, handler, sensorMac,
								getActivity(), "fragment5_1_devicelog");
						return;
					}
				}
				Log.i("fragment5_1_devicelog", "myISC3 id2="
						+ (myISC3 != null ? myISC3.getiSC3ID() : null));
				if (myISC3 != null && myISC3.getiSC3ID().equals("")) {
					clickBack();
				}
				
			}
			
			return;
		}
		
		if (sensorType.equals("camera")) {// 判断是否为摄像头
			// Takes the first camera of the current IPU, without matching its ID against
			// sensorMac.
			myCamera = C.getCurrentIPU("fragment5_1_devicelog").getCameraList().peek();
			if (lastTS.equals("")) {
				
			} else {
				timeStart = Long.parseLong(lastTS);
			}
			// Leaves when there is no camera or its ID is empty.
			if (myCamera == null || (myCamera != null && myCamera.getCameraId().equals("")) ) {
				clickBack();
			}
			getCameraLog(timeStart, sensorMac);
			return;
		}
	}

//iSC3日志
	@SuppressWarnings("unchecked")
	public void getISC3Log(Long starTime, String isc3ID) {
		// End of the window: the current time in milliseconds plus
		// CommonUtilities.ONE_DAY_IN_MIL_SECOND, divided by 1000 with integer division, so it is
		// in whole seconds.
		Long timeEnd = (System.currentTimeMillis() + CommonUtilities.ONE_DAY_IN_MIL_SECOND) / 1000;
		// The cloud protocol object is shared through C. It is built from the current user's
		// phone, password and country code when it does not exist yet.
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(),
					C.getCurrentUser("fragment5_1_devicelog").getTels(),
					C.getCurrentUser("fragment5_1_devicelog").getPassWord(),
					C.getCurrentUser("fragment5_1_devicelog").getCountryCode());
		}
		// A first page asks for 30 entries behind the progress dialog.
		if(pageNum==1){
			showProgressbar();
			oneCount=30;
		}else{
			// A later page shows the next 10 cached entries at once and still asks the cloud for
			// the page. The progress dialog appears only when the cache has nothing more.
			oneCount=10;
			List<ISC3Dairy> isc3List = dbc.selectISC3Dairy(isc3ID, "", datalist.size(), 10);
			if(isc3List!=null&&isc3List.size()>0){
				for(int i=0;i<isc3List.size();i++){
					datalist.add(isc3List.get(i));
				}
				adapter.updateList(sortISC3List(datalist));
				adapter.notifyDataSetChanged();
			}else showProgressbar();
		}
		// Parameters cover the current IPU, the hub, the time window, the page and its size. The
		// reply arrives on handler as GETISC3LOG.
		Map<String, String> parameter = C.cloudProtocol.getISC3LinkLogAndISC3Log(
				C.getCurrentIPU("fragment5_1_devicelog").getIpuID(), isc3ID, starTime,
				timeEnd, pageNum, oneCount, 1);
		sensor_logs_model.getISC3Log(isc3ID, GETISC3LOG, handler, parameter,
				"fragment5_1_devicelog");
	}

	//获取报警器摄像头列表信息
	public void getCameraInfo() {
		// Requests the current IPU's camera list. The reply arrives as GETCAMREINFO.
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(),
					C.getCurrentUser("fragment5_1_devicelog").getTels(),
					C.getCurrentUser("fragment5_1_devicelog").getPassWord(),
					C.getCurrentUser("fragment5_1_devicelog").getCountryCode());
		}
		Map<String, String> parameter = C.cloudProtocol.getCameraList(C
				.getCurrentIPU("fragment5_1_devicelog").getIpuID(), "");
		sensor_logs_model.getCameraInfo(GETCAMREINFO, handler, parameter,
				"fragment5_1_devicelog");
	}

//获取摄像头日志
	@SuppressWarnings("unchecked")
	public void getCameraLog(Long starTime, String cameraID) {
		// Same window and paging rules as getISC3Log, except that the progress dialog is shown
		// before every request.
		Long timeEnd = (System.currentTimeMillis() + CommonUtilities.ONE_DAY_IN_MIL_SECOND) / 1000;
		// GETCAMERLOG shows a later page only while this dialog is up.
		showProgressbar();
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(),
					C.getCurrentUser("fragment5_1_devicelog").getTels(),
					C.getCurrentUser("fragment5_1_devicelog").getPassWord(),
					C.getCurrentUser("fragment5_1_devicelog").getCountryCode());
		}
		
		// 30 entries on the first page and 10 on later pages, which first show the next cached 10.
		if(pageNum==1){
			oneCount=30;
			showProgressbar();
		}else{
			oneCount=10;
			List<CameraDairy> cameraList = dbc.selectCameraDairy(
					cameraID, datalist.size(), 10);
			if(cameraList!=null&&cameraList.size()>0){
				for(int i=0;i<cameraList.size();i++){
					datalist.add(cameraList.get(i));
				}
				adapter.updateList(sortCameraList(datalist));
				adapter.notifyDataSetChanged();
			}else showProgressbar();
			
		}
		Map<String, String> parameter = C.cloudProtocol.getCameraAllLog(C
				.getCurrentIPU("fragment5_1_devicelog").getIpuID(), starTime, timeEnd,
				pageNum, oneCount, cameraID);
		sensor_logs_model.getCameraLog(GETCAMERLOG, handler, parameter,
				"fragment5_1_devicelog");
	}

//获取传感器日志
	@SuppressWarnings("unchecked")
	private void getSensorLogInfo(Long starTime, String remoteTagID) {
		// Same end-of-window calculation as the other log requests.
		Long endTime = (System.currentTimeMillis() + CommonUtilities.ONE_DAY_IN_MIL_SECOND) / 1000;		
		showProgressbar();
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(),
					C.getCurrentUser("fragment5_1_devicelog").getTels(),
					C.getCurrentUser("fragment5_1_devicelog").getPassWord(),
					C.getCurrentUser("fragment5_1_devicelog").getCountryCode());
		}
		
		// First page: 30 entries. A later page first appends the next 10 cached entries after
		// those already shown.
		if(pageNum==1){
			oneCount=30;
			showProgressbar();
		}else{
			oneCount=10;
			// The read offset is datalist.size(), so it follows whatever is already shown.
			List<SensorDairy> sensor = dbc.selectSensorDairy(remoteTagID, datalist.size(), 10);
			if(sensor!=null&&sensor.size()>0){
				for(int i=0;i<sensor.size();i++){
					datalist.add(sensor.get(i));
				}
				adapter.updateList(sortSersorList(datalist));
				adapter.notifyDataSetChanged();
			}else showProgressbar();
			
		}
		// Builds sensor log parameters with the same window and paging values.
		C.cloudProtocol.getSensorLog("fragment5_1_devicelog",
		C.getCurrentIPU("fragment5_1_devicelog").getIpuID(),sensorMac, starTime, endTime,
		pageNum, oneCount, 1);
		// The sensor log request goes out through sc.getSiren with a protocol built by
		// getsensorlogProtocol, and GETSENSORLOG as the reply code on handler.
		sc.getSiren(
				handler,
				C.getCurrentIPU("fragment5_1_devicelog").getIpuID(),
				"",
				SirenSetting_Control.getsensorlogProtocol("fragment5_1_devicelog",C
						.getCurrentIPU("fragment5_1_devicelog").getIpuID(),sensorMac,starTime,endTime,pageNum, oneCount, 1),
				GETSENSORLOG);
	}

	private void setSensorInfo(String remoteTagID, String remoteNickName,
			String logoPath) {
		// Sends rename and logo changes for sensors only; other types do nothing here apart from
		// creating the protocol object.
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(),
					C.getCurrentUser("fragment5_1_devicelog").getTels(),
					C.getCurrentUser("fragment5_1_devicelog").getPassWord(),
					C.getCurrentUser("fragment5_1_devicelog").getCountryCode());
		}
		showProgressbar();
		if (sensorType.equals("sensor")) {
			List<Sensor> sensorList = new ArrayList<Sensor>();
			// Sensors in the IPU queue with this MAC are changed in place before sending. If none
			// match, an empty list is sent.
			for (Sensor sensor : C.getCurrentIPU("fragment5_1_devicelog")
					.getSensorQueue()) {
				if (sensor.getMac().equals(sensorMac)) {
					sensor.setName(remoteNickName);
					sensor.setLogoStr(logoPath);
					sensorList.add(sensor);
				}
			}
			// The reply arrives as UPDATESENSOR, where "1" means success.
			Map<String, String> parameter = C.cloudProtocol.updateSensorInfo(
					"fragment5_1_devicelog",
					C.getCurrentIPU("fragment5_1_devicelog").getIpuID(),
					sensorList);
			sensor_logs_model.setSensorInfo(UPDATESENSOR, handler, parameter,
					"fragment5_1_devicelog");
			return;
		}
		
	}

//修改告警器摄像头名字logo
	private void setCameraInfo(String cameraID, String nickName, String logoPath) {
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(),
					C.getCurrentUser("fragment5_1_devicelog").getTels(),
					C.getCurrentUser("fragment5_1_devicelog").getPassWord(),
					C.getCurrentUser("fragment5_1_devicelog").getCountryCode());
		}
		// Camera updates go out only when the screen shows a camera. The reply arrives as
		// UPDATECAMERA, where "0" means success.
		if (sensorType.equals("camera")) {
			showProgressbar();
			// The logo argument is the Base64 text built by setSensorInfo(), or "" when there is
			// no new picture.
			Map<String, String> parameter = C.cloudProtocol.setCameraNameAndLogo(C
					.getCurrentIPU("fragment5_1_devicelog").getIpuID(),
					cameraID, nickName, logoPath);
			sensor_logs_model.setCameraInfo(UPDATECAMERA, handler, parameter,
					"fragment5_1_devicelog");
			return;
		}
		
	}

//修改告警器名字logo
	private void setISC3Info(String ISC3ID, String nickName, String logoPath) {
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(),
					C.getCurrentUser("fragment5_1_devicelog").getTels(),
					C.getCurrentUser("fragment5_1_devicelog").getPassWord(),
					C.getCurrentUser("fragment5_1_devicelog").getCountryCode());
		}
		// Hub rename and logo. The reply arrives as UPDATEISC3.
		if (sensorType.equals("iSC3")) {
			showProgressbar();
			Map<String, String> parameter = C.cloudProtocol.updateISC3Info("fragment5_1_devicelog",
					ISC3ID, nickName, logoPath);
			sensor_logs_model.setISC3Info(UPDATEISC3, handler, parameter,
					"fragment5_1_devicelog");
			return;
		}
		
	}

//返回方法
	public void clickBack() {
		// Used by the callbacks to leave when the device cannot be found or the log is not
		// allowed.
		Log.i("fragment5_1_devicelogclickBack()", "sensorType="+sensorType+"   sensorMac="+sensorMac);
		// While the picture popup is open, only the popup closes, and the screen stays.
		if (pop != null&&pop.isShowing()) {
			pop.dismiss();
			return;
		}
		// Calls the cache delete for this device type with 10 before leaving.
		if (sensorType.equals("sensor")) {
			Log.i("fragment5_1_devicelogclickBack()", "mySensor.getSensorType()="+mySensor.getSensorType());
			dbc.deleteSensorDairy(sensorMac, 10);
		}
		if (sensorType.equals("camera")) {
			dbc.deleteCameraDairy(sensorMac, 10);
		}
		if (sensorType.equals("iSC3")) {
			dbc.deleteISC3Dairy(sensorMac,"",10);
		}
		C.tackPhotoFragment = "";
		cancelProgressbar();
		// Leaves for the cubeone device screen.
		FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_4_device_cubeone");
	}

//修改名字和logo，图片改过时才上传图片
	@SuppressWarnings("static-access")
	public void setSensorInfo() {	
		// Sends the current name and, when image_change is set, the saved picture for this device
		// type.
		String logoStr = "";
		Log.i("fragment5_1_devicelogclickEdit", "image_change=" + image_change);
		String nickName = et_name.getText().toString();
		// An empty name is not sent; the name dialog is shown instead.
		if (nickName.equalsIgnoreCase("")) {
			showNickNameDialog();
		} else {
			// image_change is also set by name edits, so a saved picture file is re-sent with a
			// name change.
			if (image_change) {
				// Reads the file that onActivityResult saved as C.logoPath + sensorMac + ".png".
				// When it does not decode, the logo is sent as "".
				Bitmap photo = ImageProcess.getImage(C.logoPath + sensorMac
						+ ".png");
				if (photo != null)
					logoStr = ImageProcess.PicPathToBase64(photo);
				else {
					Log.i("fragment5_1_devicelogonPause", "photo is null"
							+ " path=" + C.logoPath + sensorMac);
				}
			}
			
			// The local device object takes the new name before the request. A failed reply does
			// not change it back.
			if(sensorType.equals("sensor")){
				mySensor.setName(nickName);
				setSensorInfo(mySensor.getMac(), nickName, logoStr);
			}
			if(sensorType.equals("camera")){
				myCamera.setNickName(nickName);
				setCameraInfo(myCamera.getCameraId(),nickName,logoStr);
			}
			if(sensorType.equals("iSC3")){
				myISC3.setNickName(nickName);
				setISC3Info(myISC3.getiSC3ID(), nickName, logoStr);
			}
		
		}

	}

//让底部不可点击
	public void unavailableTab(){
		((Act_HomePage) getActivity()).unavailableTab();
		// Locks the back buttons and tabs while a setting request runs. availableTab, which
		// cancelProgressbar calls, undoes it.
		tv_back.setFocusable(false);
		bt_back.setFocusable(false);
		tv_delete.setEnabled(false);
		tv_choose_log.setEnabled(false);
		tv_choose_setting.setEnabled(false);
		tv_schudle.setEnabled(false);
	}

	//让底部可以点击
	public void availableTab(){
		((Act_HomePage) getActivity()).availableTab();
		// Restores everything that unavailableTab locked, in the host activity and on this screen.
		tv_back.setFocusable(true);
		bt_back.setFocusable(true);
		tv_delete.setEnabled(true);
		tv_choose_log.setEnabled(true);
		tv_choose_setting.setEnabled(true);
		tv_schudle.setEnabled(true);
	}

	private void resetTitle(){
		// Deselects every tab and hides every panel. Each init method then shows one of them.
		tv_choose_log.setBackgroundColor(Color.parseColor("#ffffff"));
		tv_choose_log.setTextColor(Color.parseColor("#7d7d7d"));
		tv_choose_setting.setBackgroundColor(Color.parseColor("#ffffff"));
		tv_choose_setting.setTextColor(Color.parseColor("#7d7d7d"));
		if(isSwitch){
			tv_schudle.setBackgroundColor(Color.parseColor("#ffffff"));
			tv_schudle.setTextColor(Color.parseColor("#7d7d7d"));
		}
		// Hides the settings scroll area, the log panel, the delete row, the schedule panel and
		// the viewer warning.
		sv.setVisibility(View.INVISIBLE);
		rl_choose_log.setVisibility(View.INVISIBLE);
		rl_fragment5_1_device_log_delete.setVisibility(View.GONE);
		rl_fragment5_1_device_log_schudle.setVisibility(View.INVISIBLE);
		rl_fragment5_1_device_log_warning.setVisibility(View.GONE);
	}

	private void initSchudle(){
		// Selects the schedule tab and shows the task panel.
		resetTitle();
		tv_schudle.setTextColor(Color.parseColor("#ffffffff"));
		tv_schudle.setBackgroundColor(Color.parseColor("#99cc33"));
		rl_fragment5_1_device_log_schudle.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化"this Device"
	 */
	private void initSettings() {
		// Selects the settings tab. What shows depends on the user's jurisdiction and the sensor
		// type.
		resetTitle();
		tv_choose_setting.setTextColor(Color.parseColor("#ffffffff"));
		tv_choose_setting.setBackgroundColor(Color.parseColor("#99cc33"));
		// Jurisdiction "1" sees only the warning panel and no settings.
		if (C.getCurrentUser("fragment5_1_devicelog").getJurisdiction()
				.equals("1")) {// 查看者用户
			rl_fragment5_1_device_log_warning.setVisibility(View.VISIBLE);
		} else {
			sv.setVisibility(View.VISIBLE);
			// Sensor type 7 shows the siren controls; other devices show the delete row.
			if (mySensor != null && mySensor.getSensorType() == 7) {
				ll_fragment5_1_device_log_siren.setVisibility(View.VISIBLE);
			} else {
				rl_fragment5_1_device_log_delete.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 初始化Log标签
	 */
	private void initLog() {
		// Selects the log tab and shows the log list.
		resetTitle();
		if (isSwitch) {
			// For switches the log tab is placed just right of the schedule divider.
			tv_choose_log.setLeft(tv_line.getLeft() + tv_line.getWidth());
			tv_choose_log.postInvalidate();
		}
		tv_choose_log.setTextColor(Color.parseColor("#ffffffff"));
		tv_choose_log.setBackgroundColor(Color.parseColor("#99cc33"));
		rl_choose_log.setVisibility(View.VISIBLE);
	}

	/**
	 * 刷新数据
	 */
	public void refreshList() {
		// An empty or missing task list shows the add-task panel. Otherwise a new TimerAdapter
		// reads Timer_Control.tempTimerList directly.
		if (Timer_Control.tempTimerList == null
				|| Timer_Control.tempTimerList.size() == 0) {
			rl_fragment5_1_device_log_task_no_task.setVisibility(View.VISIBLE);
			rl_fragment5_1_device_log_task_have_task.setVisibility(View.GONE);
		} else {
			rl_fragment5_1_device_log_task_no_task.setVisibility(View.GONE);
			rl_fragment5_1_device_log_task_have_task.setVisibility(View.VISIBLE);
			timerAdapter = new TimerAdapter(getActivity());
			lv_fragment5_1_device_log_task.setAdapter(timerAdapter);
		}
	}

	/**
	 * 分割传感器的日期数据
	 * 
	 * @param dataList
	 * @return
	 */
	private ArrayList<HashMap<Integer, Object>> sortSersorList(
			ArrayList<Object> dataList) {
		// Turns sensor entries into adapter rows. Pass one collects the distinct day keys "y-m-d"
		// in order of first appearance. Pass two puts a header {0: day} before the first entry and
		// before each change of day, and puts each entry as {1: entry}. For example days A, A, B
		// give [A, e1, e2, B, e3].
		ArrayList<HashMap<Integer, Object>> arrayList = new ArrayList<HashMap<Integer, Object>>();
		ArrayList<String> dateForList = new ArrayList<String>();
		boolean isHaveDate = false;
		int p = 0;
		// Entries of one day must be adjacent. Days A, B, A give the keys [A, B], and the third
		// entry would read dateForList at index 2, which does not exist. An empty list gives no
		// rows.
		for (int i = 0; i < dataList.size(); i++) {
			SensorDairy sensor = (SensorDairy) dataList.get(i);
			if (i != 0) {
				String[] day1 = CommonMethod
						.getday(new Date(Long.parseLong(sensor.getDate())));
				String mapKey1 = day1[0] + "-" + day1[1] + "-" + day1[2];
				// Scans every collected key, so the day is added only when it is new.
				for (String s : dateForList) {
					if (mapKey1.equalsIgnoreCase(s)) {
						isHaveDate = true;
					}
				}

				if (!isHaveDate) {
					dateForList.add(mapKey1);
				} else {
					isHaveDate = false;
				}
			} else {
				// 第一组数据直接添加
				String[] day1 = CommonMethod
						.getday(new Date(Long.parseLong(sensor.getDate())));
				String mapKey1 = day1[0] + "-" + day1[1] + "-" + day1[2];
				dateForList.add(mapKey1);
			}
		}
		// p points at the current day's key and moves forward by one at each change of day.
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

				// A new day takes the next collected key as its header.
				if (!mapKey1.equalsIgnoreCase(dateForList.get(p))) {
					HashMap<Integer, Object> hashmap = new HashMap<Integer, Object>();
					hashmap.put(0, dateForList.get(p + 1));
					arrayList.add(hashmap);
					p++;
				}
				HashMap<Integer, Object> hashmap2 = new HashMap<Integer, Object>();
				hashmap2.put(1, sensor);
				arrayList.add(hashmap2);
			}
		}
		return arrayList;
	}

	/**
	 * 分割摄像头的日期数据
	 * 
	 * @param dataList
	 * @return
	 */
	private ArrayList<HashMap<Integer, Object>> sortCameraList(
			ArrayList<Object> dataList) {
		// Same two-pass grouping as sortSersorList. Camera dates are in seconds, so "000" is
		// appended before parsing; for example "12" becomes 12000 milliseconds.
		ArrayList<HashMap<Integer, Object>> arrayList = new ArrayList<HashMap<Integer, Object>>();
		ArrayList<String> dateForList = new ArrayList<String>();
		boolean isHaveDate = false;
		int p = 0;
		for (int i = 0; i < dataList.size(); i++) {
			CameraDairy sensor = (CameraDairy) dataList.get(i);
			if (i != 0) {
				String[] day1 = CommonMethod.getday(new Date(Long
						.parseLong(sensor.getDate() + "000")));
				String mapKey1 = day1[0] + "-" + day1[1] + "-" + day1[2];

				for (String s : dateForList) {
					if (mapKey1.equalsIgnoreCase(s)) {
						isHaveDate = true;
					}
				}
				if (!isHaveDate) {
					dateForList.add(mapKey1);
				} else {
					isHaveDate = false;
				}

			} else {
				// 第一组数据直接添加
				String[] day1 = CommonMethod.getday(new Date(Long
						.parseLong(sensor.getDate() + "000")));
				String mapKey1 = day1[0] + "-" + day1[1] + "-" + day1[2];
				dateForList.add(mapKey1);
			}

		}
		for (int i = 0; i < dataList.size(); i++) {
			CameraDairy sensor = (CameraDairy) dataList.get(i);
			if (i == 0) {
				HashMap<Integer, Object> hashmap = new HashMap<Integer, Object>();
				hashmap.put(0, dateForList.get(p));
				arrayList.add(hashmap);
				HashMap<Integer, Object> hashmap2 = new HashMap<Integer, Object>();
				hashmap2.put(1, sensor);
				arrayList.add(hashmap2);
			} else {
				String[] day1 = CommonMethod.getday(new Date(Long
						.parseLong(sensor.getDate() + "000")));
				String mapKey1 = day1[0] + "-" + day1[1] + "-" + day1[2];

				if (!mapKey1.equalsIgnoreCase(dateForList.get(p))) {
					HashMap<Integer, Object> hashmap = new HashMap<Integer, Object>();
					hashmap.put(0, dateForList.get(p + 1));
					arrayList.add(hashmap);
					p++;
				}
				HashMap<Integer, Object> hashmap2 = new HashMap<Integer, Object>();
				hashmap2.put(1, sensor);
				arrayList.add(hashmap2);
			}
		}
		return arrayList;
	}

	/**
	 * 分割中心主机的日期数据
	 * 
	 * @param dataList
	 * @return
	 */
	private ArrayList<HashMap<Integer, Object>> sortISC3List(
			ArrayList<Object> dataList) {
		// Same two-pass grouping for hub entries, which are also in seconds and get "000"
		// appended.
		ArrayList<HashMap<Integer, Object>> arrayList = new ArrayList<HashMap<Integer, Object>>();
		ArrayList<String> dateForList = new ArrayList<String>();
		boolean isHaveDate = false;
		int p = 0;
		for (int i = 0; i < dataList.size(); i++) {
			ISC3Dairy sensor = (ISC3Dairy) dataList.get(i);
			if (i != 0) {
				String[] day1 = CommonMethod.getday(new Date(Long
						.parseLong(sensor.getDate() + "000")));
				String mapKey1 = day1[0] + "-" + day1[1] + "-" + day1[2];

				for (String s : dateForList) {
					if (mapKey1.equalsIgnoreCase(s)) {
						isHaveDate = true;
					}
				}
				if (!isHaveDate) {
					dateForList.add(mapKey1);
				} else {
					isHaveDate = false;
				}
			} else {
				// 第一组数据直接添加
				String[] day1 = CommonMethod.getday(new Date(Long
						.parseLong(sensor.getDate() + "000")));
				String mapKey1 = day1[0] + "-" + day1[1] + "-" + day1[2];
				dateForList.add(mapKey1);
			}

		}
		for (int i = 0; i < dataList.size(); i++) {
			ISC3Dairy sensor = (ISC3Dairy) dataList.get(i);
			if (i == 0) {
				HashMap<Integer, Object> hashmap = new HashMap<Integer, Object>();
				hashmap.put(0, dateForList.get(p));
				arrayList.add(hashmap);
				HashMap<Integer, Object> hashmap2 = new HashMap<Integer, Object>();
				hashmap2.put(1, sensor);
				arrayList.add(hashmap2);
			} else {
				String[] day1 = CommonMethod.getday(new Date(Long
						.parseLong(sensor.getDate() + "000")));
				String mapKey1 = day1[0] + "-" + day1[1] + "-" + day1[2];

				if (!mapKey1.equalsIgnoreCase(dateForList.get(p))) {
					HashMap<Integer, Object> hashmap = new HashMap<Integer, Object>();
					hashmap.put(0, dateForList.get(p + 1));
					arrayList.add(hashmap);
					p++;
				}
				HashMap<Integer, Object> hashmap2 = new HashMap<Integer, Object>();
				hashmap2.put(1, sensor);
				arrayList.add(hashmap2);
			}
		}
		return arrayList;
	}

	/**
	 * 下拉刷新LOG数据
	 */
	@Override
	public void onRefresh() {
		// A pull-down ends both animations and restarts from page 1.
		dlv_loglist.hideFooter();
		dlv_loglist.hideHead();
		dlv_loglist.stopLoadMore();
		dlv_loglist.stopRefresh();
		showProgressbar();
		// Setting pageNum to 1 routes the next reply through the first-page cache rules. isFinish
		// is not reset here.
		pageNum = 1;
		Log.e("fragment5_1_devicelog", "下拉获取LOG");
		// Finds the device again and requests from lastTS, so the newest entries are fetched.
		getSensorsType(isc3Bund);
	}

	/**
	 * 分页请求LOG数据
	 */
	@Override
	public void onLoadMore() {
		// A pull-up asks for the next page, starting from time 0, unless an earlier reply marked
		// the end.
		dlv_loglist.hideFooter();
		dlv_loglist.hideHead();
		dlv_loglist.stopLoadMore();
		dlv_loglist.stopRefresh();
		// Once isFinish is true, pulling up only ends the animations.
		if (!isFinish) {
			pageNum++;
			if (sensorType.equals("sensor")) {
				// Later pages use the whole range from 0; pageNum alone selects the page.
				timeStart = 0l;
				getSensorLogInfo(timeStart, mySensor.getMac());
			}
			if (sensorType.equals("iSC3")) {
				timeStart = 0l;
				getISC3Log(timeStart, myISC3.getiSC3ID());
			}
			if (sensorType.equals("camera")) {
				timeStart = 0l;
				getCameraLog(timeStart, myCamera.getCameraId());
			}
		} else {
			Log.i("fragment5_1_devicelogtv_list_more.setOnClickListener",
					"isFinish=" + isFinish);
		}
	}

	/**
	 * 将中心主机Log的类型数字转为文字
	 */
	public String isc3LogType(Context context, String type) {
		// Maps a hub log type to its text: 0 sound, 1 and 8 motion, 2 alert, 3 smoke, 4 CO, and
		// any other value the generic alarm text.
		String str = "";
		// type must be a decimal number string, or parseInt throws.
		int typeindex = Integer.parseInt(type);
		switch (typeindex) {
		case 0:
			str = context.getResources().getString(R.string.sounddetected);
			break;
		case 1:
			str = context.getResources().getString(R.string.motiondetected);
			break;
		case 2:
			str = context.getResources().getString(
					R.string.tv_setting_action_cubeonealert);
			break;
		case 3:
			str = context.getResources().getString(R.string.type_icamerasmoke);
			break;
		case 4:
			str = context.getResources().getString(R.string.type_icameraco);
			break;
		case 8:
			str = context.getResources().getString(R.string.motiondetected);
			break;
		default:
			str = context.getResources()
					.getString(R.string.tv_setting_action_alarm);
			break;
		}
		return str;
	}

	private String doWithWeek(String week) {
		// Reads a seven-character mask for Monday to Sunday, where any character other than '0'
		// marks the day. For example "1000001" gives the Monday and Sunday names, each followed by
		// a space. A mask shorter than seven characters throws.
		char[] weekChar = week.toCharArray();
		StringBuilder sb = new StringBuilder();
		sb.append("");
		if (weekChar[0] != '0') {
			sb.append(getResources().getString(R.string.smart_switch_task_mon)
					+ " ");
		}
		if (weekChar[1] != '0') {
			sb.append(getResources().getString(R.string.smart_switch_task_tue)
					+ " ");
		}
		if (weekChar[2] != '0') {
			sb.append(getResources().getString(R.string.smart_switch_task_wed)
					+ " ");
		}
		if (weekChar[3] != '0') {
			sb.append(getResources().getString(R.string.smart_switch_task_thu)
					+ " ");
		}
		if (weekChar[4] != '0') {
			sb.append(getResources().getString(R.string.smart_switch_task_fri)
					+ " ");
		}
		if (weekChar[5] != '0') {
			sb.append(getResources().getString(R.string.smart_switch_task_sat)
					+ " ");
		}
		if (weekChar[6] != '0') {
			sb.append(getResources().getString(R.string.smart_switch_task_sun)
					+ " ");
		}
		return sb.toString();
	}

	/** 隐藏输入法 */
	private void dismiss_Keybord() {
		// Hides the soft keyboard for the name field's window.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
	}

	/**
	 * 显示底部dialog展示框
	 */
	private void showDialag() {
		// Builds a full-screen popup with a semi-dark background, shown from the bottom, to take
		// or choose a picture. pop keeps it for the close checks in clickBack and the button
		// listeners.
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.setting_custom_menu, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setBackgroundColor(Color.BLACK);
		// Alpha 80 out of 255 keeps the background mostly see-through.
		view.getBackground().setAlpha(80);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setAnimationStyle(R.style.pop_anim_style); // 设置动画
		pop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_menu_bg));
		btn_dia_cancel = (Button) view.findViewById(R.id.userinfo_dia_cancel);
		btn_dia_cancel.setOnClickListener(canClickListener);
		btn_dia_choose = (Button) view.findViewById(R.id.userinfo_dia_choose);
		btn_dia_choose.setOnClickListener(choClickListener);
		btn_dia_photo = (Button) view.findViewById(R.id.userinfo_dia_photo);
		btn_dia_photo.setOnClickListener(phoClickListener);
		// Anchored on this fragment's root view.
		pop.showAtLocation(fragment5_1_devicelog, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; cancelled pickers change nothing.
		if (resultCode == -1) {
			switch (requestCode) {
			// 拍摄完成
			case 168:
				// After a photo is taken, its path is cropped to 114 by 114.
				String camera_path = TakePictureUtil.getNoCropPath(
						getActivity(), data, true);
				TakePictureUtil.doCropPhoto(this, camera_path, 114,
						114);
				break;
			// After a gallery pick, its URI is cropped to 114 by 114.
			case 169:
				Uri photo_path = TakePictureUtil
						.getNoCropPhotoUri(getActivity(), data);
				TakePictureUtil.doCropPhotoUri(this, photo_path, 114,
						114);
				break; // 返回裁剪完成
			case 170:
				// The crop result is loaded scaled with the limits 320 and 160, and shown at once.
				Bitmap bitmap = ImageProcess.getSmallBitmap(
						TakePictureUtil.getCropPath(), 160 * 2, 80 * 2);
				Log.e("fragment5_1_devicelogonActivityResult", "take photo sensorMac ="
						+ sensorMac);
				if (cv_image != null) {
					cv_image.setImageBitmap(bitmap);
				}
				// Records the logo path first, then saves the file, so getShowData finds both the
				// row and the file.
				Logo logo = new Logo();
				logo.setHostKey(sensorMac);
				logo.setLocalPath(C.logoPath + sensorMac + ".png");
				// A new DatabaseController replaces dbc before the insert.
				dbc = new DatabaseController(getActivity());
				dbc.insertLogoInfo(logo);
				// Saved under C.logoPath with sensorMac as its name. setSensorInfo() reads it back
				// as sensorMac + ".png" when uploading.
				ImageProcess.SaveImageToPath(C.logoPath, sensorMac, bitmap); // 将bitmap存储下来
				logo = dbc.selectLogoByHostKey(sensorMac);

				if (logo != null) {
					Log.e("fragment5_1_devicelogonActivityResult", "take photo url="
							+ logo.getLocalPath());
				}

				// Reloads the name and picture, and also resets datalist to the first cached page.
				getShowData();// 将数据显示到控件上
				// Marks the picture for upload on the next save, goBack or settings tap.
				image_change = true;
				break;
			}
		}
	}

	/**
	 * 弹出更改设备名称dialog
	 */
	private void showNickNameDialog() {
		// Shows the name dialog again when it exists and is hidden.
		if (showNickNameDialog == null) {
			new DialogClickListener(4);
		} else if (!showNickNameDialog.isShowing()) {
			showNickNameDialog.show();
		}
	}

	private void showDeleleteDeivce() {
		// Built once with Cancel and Yes. DialogClickListener type 1 handles the confirmation.
		if (deleteDeiveceDialog == null) {
			DialogClickListener dCL = new DialogClickListener(1);
			// The last argument and the button order come from DialogActivity.init; the existing
			// comment in noOnclick notes which callback "Yes" reaches.
			deleteDeiveceDialog = da.init(getActivity(), "",
					getString(R.string.keypad_removedevices_warning),
					getString(R.string.Cancel), getString(R.string.Yes), dCL,
					true);
		} else {
			if (!deleteDeiveceDialog.isShowing())
				deleteDeiveceDialog.show();
		}
	}

	private void showDeleteFailed() {
		// Each failure dialog has a single OK button, and its listener type does nothing.
		if (deleteFailedDialog == null) {
			DialogClickListener dCL = new DialogClickListener(5);
			deleteFailedDialog = da.init(getActivity(), "",
					getString(R.string.scan_unable_delete_device), "",
					getString(R.string.OK), dCL, true);
		} else {
			if (!deleteFailedDialog.isShowing())
				deleteFailedDialog.show();
		}
	}

	private void showNotSameWifi() {
		if (notSameWifiDialog == null) {
			DialogClickListener dCL = new DialogClickListener(6);
			notSameWifiDialog = da.init(getActivity(), "",
					getString(R.string.notsamewifi), "",
					getString(R.string.OK), dCL, true);
		} else {
			if (!notSameWifiDialog.isShowing())
				notSameWifiDialog.show();
		}
	}

	private void showSettingFailed() {
		if (settingFailedDialog == null) {
			DialogClickListener dCL = new DialogClickListener(7);
			settingFailedDialog = da.init(getActivity(), "",
					getString(R.string.scan_unable_setting_device), "",
					getString(R.string.OK), dCL, true);
		} else {
			if (!settingFailedDialog.isShowing())
				settingFailedDialog.show();
		}
	}

	private void refreashSoundButton(int i) {
		// Clears all four sound buttons to black, then colours the one at index 0 to 3 green. Any
		// other index leaves them all black.
		bt1.setTextColor(Color.BLACK);
		bt2.setTextColor(Color.BLACK);
		bt3.setTextColor(Color.BLACK);
		bt4.setTextColor(Color.BLACK);
		switch (i) {
		case 0:
			bt1.setTextColor(getResources().getColor(R.color.back_green));
			break;
		case 1:
			bt2.setTextColor(getResources().getColor(R.color.back_green));
			break;
		case 2:
			bt3.setTextColor(getResources().getColor(R.color.back_green));
			break;
		case 3:
			bt4.setTextColor(getResources().getColor(R.color.back_green));
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		// Stops the UDP listener and any blink thread, then cancels the HTTP requests held by
		// HttpModel's shared instance.
		Log.d("fragment5_1_devicelog", "onDestroyView");
		try {
			// Failures while stopping are logged, and the view is still torn down.
			SensorModel.stopListen();
			if (actionThread != null) {
				actionThread.interrupt();
				actionThread.stop();
				actionThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("fragment5_1_devicelog", "err:" + e.getMessage());
		}
		try {
			HttpModel.getHttpModelInstance().cancelAllRequest();
		} catch (Exception e) {
			Log.d("fragment5_1_devicelog", "cancelhttp request err="+e.toString());
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		Log.e("fragment5_1_devicelogonResume()", "onResume()");
		// Resumes reply handling and reloads the header and the first cached page each time the
		// screen shows.
		isShowing = true;
		getShowData();
		super.onResume();
	}

	@Override
	public void onStop() {
		// From here the callback drops replies.
		isShowing = false;

		super.onStop();
	}

	private class DialogClickListener implements DialogActivity.BtnOnclick {
		/**
		 * 1 is device removal, 4 the name dialog, 5 delete failed, 6 not same Wi-Fi and 7 setting
		 * failed, as passed by the show methods.
		 */
		private int dialogType;

		public DialogClickListener(int dialogType) {
			super();
			this.dialogType = dialogType;
		}
		public void setDialogType(int dialogType) {
			this.dialogType = dialogType;
		}
		@Override
		public void yesOnclick() {
			Log.d("fragment5_1_devicelog", "yesOnclick ,type="+dialogType);
			// Only type 4 acts on "yes": it puts the device's stored name, or its ID when the name
			// is empty, back into the name field.
			switch (dialogType) {
			case 1:
				break;
			
			case 4:
				// restore the shown name from the device
				if (sensorType == "sensor") {
					if (!mySensor.getName().equalsIgnoreCase(""))
						et_name.setText(mySensor.getName());
					else
						et_name.setText(mySensor.getMac());
				} else if (sensorType == "camera") {
					if (!myCamera.getNickName().equalsIgnoreCase(""))
						et_name.setText(myCamera.getNickName());
					else
						et_name.setText(myCamera.getCameraId());
				} else if (sensorType == "iSC3") {
					if (!myISC3.getNickName().equalsIgnoreCase(""))
						et_name.setText(myISC3.getNickName());
					else
						et_name.setText(myISC3.getiSC3ID());
				}
				break;
			case 5:
				
				break;
			case 6:
				
				break;
			case 7:
				
				break;

			default:
				break;
			}
		}

		@Override
		public void noOnclick() {
			Log.d("fragment5_1_devicelog", "noOnclick ,type="+dialogType);
			// Type 1 is the only "no" action: it starts the delete for the current device type.
			switch (dialogType) {
			case 1:
				// the "Yes" button of the remove-device dialog sits on the "no" side
				showProgressbar();
				unavailableTab();
				// Hubs are reset through the panel model with DEL_ISC3. Cameras are deleted with
				// DEL_CAMERA and then polled by GUID. Sensors go through deleteSensor with handler
				// as the reply target.
				if (sensorType != "iSC3") {
					if (sensorType == "camera") {
						sensor_logs_model.deleteCamera(DEL_CAMERA,
								handler, sensorMac, getActivity(), "fragment5_1_devicelog");
					} else {
						sensor_logs_model.deleteSensor(mySensor.getMac(),
								handler, getActivity());
					}
				} else {
					model.resetDevice(getActivity(), handler,
							DEL_ISC3, sensorMac, "1");
				}
				break;
				
			case 4:
				break;
			case 5:
				break;
			case 6:
				break;
			case 7:
				break;
			default:
				break;
			}
		}

	}

	class MyAdapter extends BaseAdapter {

		/**
		 * Rows are one-key maps: key 0 holds a "y-m-d" header string and key 1 a log entry, in the
		 * order the sort methods produce.
		 */
		private ArrayList<HashMap<Integer, Object>> arrayList = new ArrayList<HashMap<Integer, Object>>();
		private String key;
		public MyAdapter(ArrayList<HashMap<Integer, Object>> arrayList,
				String key) {
			this.arrayList = arrayList;
			this.key = key;
		}

		public int getCount() {
			return arrayList.size();
		}
		public Object getItem(int position) {
			return arrayList.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Replaces the list reference; the caller must then call notifyDataSetChanged.
		 */
		public void updateList(ArrayList<HashMap<Integer, Object>> arrayList) {
			this.arrayList = arrayList;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row for every call rather than reusing convertView.
			HashMap<Integer, Object> item = arrayList.get(position);
			// key 0: date header row, key 1: log entry row
			if (item.keySet().toString().equalsIgnoreCase("[0]")) {
				// The keySet text is "[0]" only for a map with just key 0, which holds for the
				// rows the sort methods build.
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.sensor_log_time_item, null);
				TextView tv_sensor_log_time = (TextView) convertView
						.findViewById(R.id.tv_sensor_log_time);
				String months[] = new String[] {
						getActivity().getString(R.string.January),
						getActivity().getString(R.string.February),
						getActivity().getString(R.string.March),
						getActivity().getString(R.string.April),
						getActivity().getString(R.string.May),
						getActivity().getString(R.string.June),
						getActivity().getString(R.string.July),
						getActivity().getString(R.string.August),
						getActivity().getString(R.string.September),
						getActivity().getString(R.string.October),
						getActivity().getString(R.string.November),
						getActivity().getString(R.string.December) };
				// Splits the header key. The month part is taken as 1-based, so month 3 selects
				// months[2], shown as "<month> day, year".
				String date[] = item.get(0).toString().split("-");
				String dateShow = months[Integer.valueOf(date[1]) - 1] + " "
						+ date[2] + ", " + date[0];
				tv_sensor_log_time.setText(dateShow);
			} else if (item.keySet().toString().equalsIgnoreCase("[1]")) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.sensor_log_info_item, null);
				TextView tv_sensor_log_info_time = (TextView) convertView
						.findViewById(R.id.tv_sensor_log_info_time);
				TextView tv_sensor_log_info_ampm = (TextView) convertView
						.findViewById(R.id.tv_sensor_log_info_ampm);
				TextView tv_sensor_log_info = (TextView) convertView
						.findViewById(R.id.tv_sensor_log_info);
				// The adapter key chooses how entries are read: sensor dates in milliseconds,
				// camera and hub dates in seconds.
				if (key.equalsIgnoreCase("sensor")) {
					SensorDairy dairy = (SensorDairy) item.get(1);
					// longToString's text must be at least eight characters: characters 0 to 5
					// give the clock time and 6 to 8 the AM/PM part.
					tv_sensor_log_info_time.setText(CommonMethod.longToString(
							Long.valueOf(dairy.getDate())).substring(0, 5));
					tv_sensor_log_info_ampm.setText(CommonMethod.longToString(
							Long.valueOf(dairy.getDate())).substring(6, 8));
					// The sensor text comes from the model using the sensor type, action, shown
					// name and model fields.
					String str = Act5_14_Sensor_Logs_Model.getString(
							getActivity(), mySensor.getSensorType(),
							dairy.getAction(), sensorName, dairy.getModel());
					tv_sensor_log_info.setText(str);
				} else if (key.equalsIgnoreCase("camera")) {
					CameraDairy dairy = (CameraDairy) item.get(1);
					String cameraName = sensorMac;
					Log.d("fragment5_1_devicelog", "camera name1 = " + cameraName);
					if (null != C.getCurrentIPU("fragment5_1_devicelog") &&
							null != C.getCurrentIPU("fragment5_1_devicelog").getCameraList()) {
						Queue<Camera> xcamer = C.getCurrentIPU("fragment5_1_devicelog").getCameraList();
						for (Camera cm : xcamer) {
							if (!cm.getNickName().trim().equals("")) {
								cameraName = cm.getNickName();
							}
						}
					}
					// camera dates are in seconds, longToString expects milliseconds
					tv_sensor_log_info_time.setText(CommonMethod.longToString(
							Long.valueOf(dairy.getDate() + "000")).substring(
							0, 5));
					tv_sensor_log_info_ampm.setText(CommonMethod.longToString(
							Long.valueOf(dairy.getDate() + "000")).substring(
							6, 8));
					// Camera log types "2", "0" and "1" each set a text. Other values keep the
					// layout's default text.
					if (dairy.getLogType().equals("2")) {
						tv_sensor_log_info.setText(R.string.icamera_setting_item_tv_isopen);
					} else if (dairy.getLogType().equals("0")) {
						Log.d("fragment5_1_devicelog", "logType = 0  " + R.string.Added +":"+sensorMac);
						tv_sensor_log_info.setText(getActivity().getResources().getString(R.string.Added));
					} else if (dairy.getLogType().equals("1")) {
						tv_sensor_log_info.setText(getActivity().getResources().getString(R.string.timer_setting_delete));
					}
				} else if (key.equalsIgnoreCase("isc3")) {
					// Hub entries show isc3LogType's text for their alarm type.
					ISC3Dairy dairy = (ISC3Dairy) item.get(1);
					tv_sensor_log_info_time.setText(CommonMethod.longToString(
							Long.valueOf(dairy.getDate() + "000")).substring(
							0, 5));
					tv_sensor_log_info_ampm.setText(CommonMethod.longToString(
							Long.valueOf(dairy.getDate() + "000")).substring(
							6, 8));
					tv_sensor_log_info.setText(isc3LogType(getActivity(),
							dairy.getAlarmType()));
				}
			}

			return convertView;
		}

	}

	// List adapter that builds each timer row, shows its on/off state and times, and handles the row's click actions.
	class TimerAdapter extends BaseAdapter{
		private Context context ;
		
		public TimerAdapter(Context context){
			
			this.context = context;
		}
		
		@Override
		public int getCount() {
			// Reads Timer_Control.tempTimerList directly, so the list must not be null whenever
			// this adapter is attached.
			return Timer_Control.tempTimerList.size();
		}

		@Override
		public Object getItem(int position) {
			return Timer_Control.tempTimerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row for every call. ViewHolder.get finds each child in it.
			View view  = LayoutInflater.from(context).inflate(R.layout.smart_switch_info, parent, false);
			TextView tv_smart_switch_info_onooff = ViewHolder.get(view, R.id.tv_smart_switch_info_onooff);
			TextView tv_smart_switch_info_onooff_st = ViewHolder.get(view, R.id.tv_smart_switch_info_onooff_st);
			TextView tv_smart_switch_info_onooff_st_2 = ViewHolder.get(view, R.id.tv_smart_switch_info_onooff_st_2);
			TextView tv_smart_switch_info_onooff_st_3 = ViewHolder.get(view, R.id.tv_smart_switch_info_onooff_st_3);
			TextView tv_smart_switch_info_onooff2 = ViewHolder.get(view, R.id.tv_smart_switch_info_onooff2);
			TextView tv_smart_switch_info_onooff_et = ViewHolder.get(view, R.id.tv_smart_switch_info_onooff_et);
			TextView tv_smart_switch_info_onooff_et_2 = ViewHolder.get(view, R.id.tv_smart_switch_info_onooff_et_2);
			TextView tv_smart_switch_info_week = ViewHolder.get(view, R.id.tv_smart_switch_info_week);
			final ImageView iv_smart_switch_info_onoff = ViewHolder.get(view, R.id.iv_smart_switch_info_onoff);
			RelativeLayout rl_smart_switch_left = ViewHolder.get(view, R.id.rl_smart_switch_left);
			
			// Task index 1 is a single-time row: the second time is hidden, and the label reads on
			// or off by comparing task1 with the timer_task_open string.
			if(Timer_Control.tempTimerList.get(position).getTaskindex()  == 1){
				
				tv_smart_switch_info_onooff_st_3.setVisibility(View.INVISIBLE);
				tv_smart_switch_info_onooff2.setVisibility(View.INVISIBLE);
				tv_smart_switch_info_onooff_et.setVisibility(View.INVISIBLE);
				tv_smart_switch_info_onooff_et_2.setVisibility(View.INVISIBLE);
				if(Timer_Control.tempTimerList.get(position).getTask1().equalsIgnoreCase(getResources().getString(R.string.timer_task_open)))
				{
					tv_smart_switch_info_onooff.setText(getActivity().getResources().getText(R.string.smart_switch_task_on));
				}else{
					tv_smart_switch_info_onooff.setText(getActivity().getResources().getText(R.string.smart_switch_task_off));
				}
				
				if(Timer_Control.tempTimerList.get(position).isIsopen())
				{
					iv_smart_switch_info_onoff.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.switch_on));
				}else{
					iv_smart_switch_info_onoff.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.switch_off));
				}					
				// Times are split in the same way as log times: characters 0 to 5 and 6 to 8.
				tv_smart_switch_info_onooff_st.setText(Timer_Control.tempTimerList.get(position).getTask1_time().substring(0, 5));
				tv_smart_switch_info_onooff_st_2.setText(Timer_Control.tempTimerList.get(position).getTask1_time().substring(6, 8));
				
			}else{
				// Any other task index shows both an on time and an off time.
				tv_smart_switch_info_onooff.setText(getActivity().getResources().getText(R.string.smart_switch_task_on));
				tv_smart_switch_info_onooff2.setText(getActivity().getResources().getText(R.string.smart_switch_task_off));
				tv_smart_switch_info_onooff_st.setText(Timer_Control.tempTimerList.get(position).getTask1_time().substring(0, 5));
				tv_smart_switch_info_onooff_st_2.setText(Timer_Control.tempTimerList.get(position).getTask1_time().substring(6, 8));
				tv_smart_switch_info_onooff_et.setText(Timer_Control.tempTimerList.get(position).getTask2_time().substring(0, 5));
				tv_smart_switch_info_onooff_et_2.setText(Timer_Control.tempTimerList.get(position).getTask2_time().substring(6, 8));
				if(Timer_Control.tempTimerList.get(position).isIsopen())
				{
					iv_smart_switch_info_onoff.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.switch_on));
				}else{
					iv_smart_switch_info_onoff.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.switch_off));
				}					
			}
	
			// The repeat mask becomes weekday names through doWithWeek.
			tv_smart_switch_info_week.setText(doWithWeek(Timer_Control.tempTimerList.get(position).getRepeat()));
			rl_smart_switch_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Jurisdiction "1" may not edit tasks and only sees a toast.
					if(C.getCurrentUser("fragment5_1_devicelog").getJurisdiction().equals("1")){
						
						Toast.makeText(getActivity() , getResources().getString(R.string.You_are_not_the_administrator), 1000).show();
						
					}else{	
					// Opens the editor in update mode on this row's task, passed through
					// Timer_Control's static fields.
					Fragment5_0_device_smartswtich_task.isCreate = false;
					Fragment5_0_device_smartswtich_task.isUpdate = true;
					Timer_Control.myTi = Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(position).getName());
					Timer_Control.myTl = Timer_Control.tempTimerList.get(position);
					
					FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_0_device_smartswtich_task");
					}
				}});
			iv_smart_switch_info_onoff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records the tapped row and the new state for the failure path in the
					// callback, what-code 5.
					clickindex = position;
					Log.i("fragment5_1_devicelog", "isSwitch =" + isSwitch);
					
					// The image flips before any reply. A failed reply redraws the list.
					if(Timer_Control.tempTimerList.get(position).isIsopen())
					{
						iv_smart_switch_info_onoff.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.switch_off));
						isOpen = false;
					}else{
						iv_smart_switch_info_onoff.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.switch_on));
						isOpen = true;
					}
					
					// The progress dialog stays until the callback gets what-code 1, 3 or 5.
					showProgressbar();
					ArrayList<TimeTaskInfo> arr = new ArrayList<TimeTaskInfo>();
					
					// Each task that exists on the row is changed and added to the request. Tasks
					// are looked up by row name in showTimerList.
					if(Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).isCloesTaskisOK())
					{
						// A close task with an empty or "0" ts gets type "1". Otherwise its switch
						// status becomes "0" when turning on and "1" when turning off.
						if(Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().getTs().equals("")||
								Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().getTs().equals("0"))
						{
						
							Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().setType("1");
					
						}else{
							if(isOpen)
							{
								Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().setSwithStatus("0");
							}else{
								Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().setSwithStatus("1");
							}
						}
						
						// ts is passed through Timer_Control.tsFunction before sending.
						String tempTs = Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().getTs();
						Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask().setTs(Timer_Control.tsFunction(tempTs));
						
						TimeTaskInfo tti = Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getCloesTask();
						Log.d("fragment5_1_devicelog", "setOnSwitchListener isCloesTaskisOK ts= " + tti.getTs() + ",id="+tti.getTaskId()+",repeate"+tti.getRepeate()+",isswitch="+tti.getSwithStatus());
						
						arr.add(tti);
					}
					// The open task follows the same rule, except that an empty or "0" ts sets
					// type "0".
					if(Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).isOpenTaskisOK())
					{
						if(Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().getTs().equals("")||
								Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().getTs().equals("0"))
						{
					
							Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().setType("0");
							
						}else{
							if(isOpen)
							{
								Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().setSwithStatus("0");
							}else{
								Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().setSwithStatus("1");
							}
						}
						String tempTs = Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().getTs();
						Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask().setTs(Timer_Control.tsFunction(tempTs));
						
						
						TimeTaskInfo tti = Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName()).getOpenTask();
						Log.d("fragment5_1_devicelog", "setOnSwitchListener isOpenTaskisOK ts= " + tti.getTs() + ",id="+tti.getTaskId()+",repeate"+tti.getRepeate()+",isswitch="+tti.getSwithStatus());
			
						arr.add(tti);
					}
			
					// Turning on sends updateTimerList with the switch update type; turning off
					// sends updateTimerSwitch. Both send the tasks collected above.
					if(isOpen)
					{
						
					 control.updateTimerList(Timer_Control.sensorID ,arr,Timer_Control.update_type_switch );
						
					}else{
						control.updateTimerSwitch(Timer_Control.sensorID , arr );
						
					}
					
					
				}
			});
	
			return view;
		}

	}
}
