/*
 * Shows one home's devices as a single scrolling list: hub, Wi-Fi and hub-paired switches, sensors
 * by type, cameras and iSC3 units. onCreateView first draws a list from data already held in the
 * global C holders. loadData then sends asynchronous requests, whose replies arrive in
 * progressHandler or switchHandler and update those holders and the per-type lists.
 * progressHandler counts replies in answerCount and rebuilds the rows with refreshDate once five
 * (with a hub) or two (without) have arrived. Each row is a one-entry map whose key tells the
 * inner adapter which layout to draw, and switchHandler also passes Wi-Fi switch events on to
 * other switch screens according to currentPage.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.L;
import andon.isa.database.Camera;
import andon.isa.database.DatabaseController;
import andon.isa.database.DeviceUpdate;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.Logo;
import andon.isa.database.Sensor;
import andon.isa.monitor.SensorModel;
import andon.isa.panelModel.KeyPadFunction;
import andon.isa.protocol.CloudProtocol;
import andon.isa.setting.Act4_8_2_selectCamera;
import andon.isa.setting.Act5_10_Device_Manager_Model;
import andon.isa.setting.Act5_14_Sensor_Logs_Model;
import andon.isa.start.Act1_6_0_Select_Install_Device;
import andon.isa.util.CircleImageView;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Act1_16_Control;
import andon.viewcontrol.Act3_6_Control;
import andon.viewcontrol.Profile_Control;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;
import iSA.smartswitch.WeconnAPI;
import iSA.smartswitch.WeconnHttpFunction;
import iSA.smartswitch.WeconnSmartSwitch;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class Fragment_5_0_device_main extends Fragment {

	/**
	 * Also the caller tag passed to every C and model lookup, and the name this fragment registers
	 * with Act_HomePage.setBackfragment.
	 */
	public static final String TAG = "fragment_5_0_device_main";
	/**
	 * UPDATETITLE, CUBEONE, CAMERA, SENSOR, iSC3 and SMARTSWITCH are the single keys of row maps;
	 * Adapter_Device_Main.getView picks a row layout by reading a row's only key.
	 */
	public static final String UPDATETITLE = "update";
	public static final String CUBEONE = "Cubeone";
	/**
	 * Static, so it keeps the last hub status across instances; the GETIPUSTATUS reply sets it and
	 * the hub row reads it to draw online or offline.
	 */
	public static boolean isOnline = true;
	public static final String CAMERA = "camera";
	public static final String SENSOR = "sensor";
	public static final String iSC3 = "iSC3";
	public static final String SMARTSWITCH = "WeconnSmartSwitch";
	/**
	 * Request codes that come back as msg.what in progressHandler; the handler's switch statement
	 * tells the replies apart by them.
	 */
	private static final int GETIPUSTATUS = 5100;
	private static final int GETSENSORSTATUS = 5101;
	private static final int GETCAMERALIST = 5102;
	private static final int GETIPUINFO = 5103;
	private static final int GETISC3LIST = 5104;
	private static final int GETSENSORNEW = 5105;
	/**
	 * Reply code for the camera list request made on the no-hub path by Act4_8_2_selectCamera.
	 */
	private static final int GET_CAMER_LIST = 4820;
	/**
	 * The cloud switch list reply goes to switchHandler under this code; switchHandler then posts
	 * GETSMARTSWITCHLIST to progressHandler so that reply also counts toward answerCount.
	 */
	public final int MSG_GET_CLOUD_SWITCH_LIST = 5106;
	public final int GETSMARTSWITCHLIST = 5107;
	private View fragment_5_0_device_main;
	/**
	 * Static and shared by every instance; initSmartSwitch or the switch list reply creates it,
	 * while the add button and initWeconnSmartSwitch stop its connections and set it to null.
	 */
	protected static WeconnAPI weconnApi;
	/**
	 * While true, Wi-Fi switch rows show a spinner instead of a status;
	 * adapter.update(SMARTSWITCH, ...) sets it to false, after which those rows draw their real
	 * state.
	 */
	public static boolean firstcomein = true;
	/**
	 * The rows shown by the list, in display order, rebuilt by refreshDate; onDestroyView sets it
	 * to null and refreshDate makes a new one if it finds null.
	 */
	private ArrayList<Map<String, Object>> sensorsList = new ArrayList<Map<String, Object>>();
	/**
	 * Static; each refreshDate replaces it with a new adapter over sensorsList, and onDestroyView
	 * clears it, so handlers check it for null in some branches.
	 */
	private static Adapter_Device_Main adapter;
	private Act1_16_Control control = null;
	private WeconnHttpFunction weconnHttpFunction = new WeconnHttpFunction();
	Act5_10_Device_Manager_Model device_manager_modle = new Act5_10_Device_Manager_Model();
	private SensorModel sensorModel = new SensorModel();
	/**
	 * Separate from the shared C.cloudProtocol; this instance builds the switch toggle requests
	 * and their status polls.
	 */
	private CloudProtocol cloudProtocol = null;
	private Button bt_back;
	private TextView tv_tite, tv_add;
	private ListView lv_list;
	private RelativeLayout rl_main, rl_update;
	private Animation anim_progress;
	public static String fromPage = "";
	private PDialogUtil dialogUtil;
	private TextView tv_showupdate;
	private Dialog showDeviceOutLineDialog = null;
	private Dialog showDeviceSwitchOutLineDialog = null;
	private Dialog showDeviceSwitchNoresponsedDialog = null;
	/**
	 * Builds the three notice dialogs that the show... methods at the end create and reopen.
	 */
	private DialogActivity da = new DialogActivity();
	private Act4_8_2_selectCamera selectCamera;
	public ArrayList<Map<String, Object>> contactList;
	public ArrayList<Map<String, Object>> motionList;
	public ArrayList<Map<String, Object>> remoteList;
	public ArrayList<Map<String, Object>> socketList;
	public ArrayList<Map<String, Object>> glassList;
	public ArrayList<Map<String, Object>> smokeList;
	public ArrayList<Map<String, Object>> sirenList;
	public List<Map<String, Object>> keypadList;
	public ArrayList<Map<String, Object>> isc3List;
	public ArrayList<Map<String, Object>> switchList;
	public List<Map<String, String>> typeList;
	/**
	 * Soft references to decoded logo bitmaps keyed by their local file path, so the memory can be
	 * reclaimed under pressure; cleared in onDestroyView.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache;
	/**
	 * Set once the iSC3 group has added a "Cameras" header, so the hub camera row does not add a
	 * second one.
	 */
	private boolean haveCameraTitle = false;
	private boolean haveSwitchTitle = false;
	private Context context;
	private DatabaseController dbc;
	/**
	 * Target status sent to the cloud when a hub-paired switch is tapped: 2 when its current
	 * status is "1", otherwise 1.
	 */
	private int tempStatus = 0;
	/**
	 * Key of group header rows; the value stored under it is the header text, for example "Contact
	 * Sensors".
	 */
	private String title = "title";
	/**
	 * Becomes false in onDestroyView, after which progressHandler drops any reply still in flight.
	 */
	private boolean isShowing = true;
	/**
	 * Static page marker: refreshDate sets 6, and switchHandler routes Wi-Fi switch events to this
	 * adapter on 6, to fsum on 1 and to faaet on 2.
	 */
	public static int currentPage;
	protected static Fragment5_1_add_and_edit_task faaet;
	protected static Fragment5_1_switch_use_main fsum;
	/**
	 * Read once when the instance is built; 0 selects the hub path everywhere in this class, any
	 * other value the hub-less path.
	 */
	private int haveipu = Act_HomePage.haveIpu();
	/**
	 * Counter sent with each hub-paired switch toggle and its status polls; the tap handler keeps
	 * it between 0 and 100, wrapping 100 back to 0.
	 */
	private int count = 0;
	/**
	 * Job id from the last toggle reply (20118); every follow-up status poll in 20119 reuses it,
	 * so a newer toggle replaces the id being polled.
	 */
	private String guid = "";
	private KeyPadFunction keyPF = new KeyPadFunction();
	/**
	 * Devices with a pending firmware update, counted once by checkForUpdate and shown in the
	 * update banner.
	 */
	private int needUpdatenum = 0;
	/**
	 * Replies counted so far for the current loadData round; reaching 5 with a hub or 2 without
	 * triggers refreshDate.
	 */
	private int answerCount = 0;
	/**
	 * Set on a duplicate-login reply (arg1 == 4); progressHandler then ignores all messages until
	 * loadData clears it, so that round never reaches refreshDate.
	 */
	private boolean isError4 = false;
	/**
	 * Becomes true once the keypad PIN reply (700003) has arrived, whatever its result; only then
	 * may keypad rows show the missing-PIN warning.
	 */
	private boolean isgetKeyPadPasswrd = false;

	/**
	 * Creates the view, draws a first list from cached data, then starts the network refresh and
	 * wires the clicks.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a hub the activity highlights menu entry 4, without one entry 7; both paths first
		// run navigationLogic.
		if (haveipu == 0) {
			Log.e(TAG, "haveipu");
			((Act_HomePage) getActivity()).navigationLogic();
			((Act_HomePage) getActivity()).clearAndchosenSelection(4);
		} else {
			Log.e(TAG, "nohaveipu");
			((Act_HomePage) getActivity()).navigationLogic();
			((Act_HomePage) getActivity()).clearAndchosenSelection(7);
		}
		// Reset here so a fragment whose view is rebuilt accepts handler replies again after an
		// earlier onDestroyView.
		isShowing = true;
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
		fragment_5_0_device_main = inflater.inflate(R.layout.fragment_5_0_device_main, container, false);
		// The activity's home_security_linear_one bar is shown whenever this screen opens.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.VISIBLE);
		context = this.getActivity();
		dialogUtil = PDialogUtil.getInstance();
		dbc = new DatabaseController(context);
		Log.e(TAG, "IPUSIZE:" + C.getCurrentUser(TAG).getIpuList().size());
		Log.e(TAG, "ISC3SIZE:" + C.getCurrentUser(TAG).getIsc3s().size());
		// initWeconnSmartSwitch runs before initSmartSwitch so a WeconnAPI left over from another
		// home or screen is stopped before a new one may be created.
		initWeconnSmartSwitch();
		initSmartSwitch();
		// initUI must come before refreshDate, checkForUpdate and initOnClick, because those read
		// the lists, views and cloudProtocol it creates.
		initUI();
		refreshDate();
		checkForUpdate();
		// Requests go out after the first draw, so cached data shows at once and the replies
		// rebuild the list later.
		loadData();
		initOnClick();
		Act_HomePage.setBackfragment(TAG);
		return fragment_5_0_device_main;
	}

	private ArrayList<Map<String, Object>> sortCameraList(HashMap<String, Object> cameralist) {
		ArrayList<Map<String, Object>> tmpCl = new ArrayList<>();
		HashMap<String, Object> tmpMp = new HashMap<>();
		// Replaces the shared static L.cameraList with a fresh read from the activity, so every
		// other reader of L.cameraList sees the new map as well.
		L.cameraList = L.getAllCameraList(getActivity());
		Log.i(TAG, "cameralist size=" + L.cameraList.size());
		for (Map.Entry<String, CameraInfo> entry : L.cameraList.entrySet()) {
			tmpMp.put("iSC3", cameralist.get(entry.getKey()));
			tmpCl.add(tmpMp);
			Log.i(TAG, "sortCameraList map=" + entry.getKey());
		}
		return tmpCl;
	}

	// 初始化组件
	private void initUI() {
		bt_back = (Button) fragment_5_0_device_main.findViewById(R.id.bt_fragment_5_0_device_main_title);
		tv_tite = (TextView) fragment_5_0_device_main.findViewById(R.id.tv_fragment_5_0_device_main_title);
		tv_add = (TextView) fragment_5_0_device_main.findViewById(R.id.tv_fragment_5_0_device_main_add);
		rl_main = (RelativeLayout) fragment_5_0_device_main.findViewById(R.id.rl_fragment_5_0_device_main);
		lv_list = (ListView) fragment_5_0_device_main.findViewById(R.id.lv_fragment_5_0_device_main_list);
		tv_showupdate = (TextView) fragment_5_0_device_main.findViewById(R.id.tv_fragment_5_0_device_main_showupdate);
		rl_update = (RelativeLayout) fragment_5_0_device_main.findViewById(R.id.rl_fragment_5_0_device_main_showupdate);
		// Jurisdiction "1" hides the add button; the same value also hides the update banner and
		// the filler rows in refreshDate.
		if (C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
			tv_add.setVisibility(View.GONE);
		}
		tv_tite.setText(C.getCurrentHome().getNickName());
		motionList = new ArrayList<>();
		contactList = new ArrayList<>();
		remoteList = new ArrayList<>();
		socketList = new ArrayList<>();
		glassList = new ArrayList<>();
		isc3List = new ArrayList<>();
		smokeList = new ArrayList<>();
		sirenList = new ArrayList<>();
		switchList = new ArrayList<>();
		typeList = new ArrayList<>();
		keypadList = new ArrayList<>();
		anim_progress = AnimationUtils.loadAnimation(context, R.anim.romate_smartswitch_round);
		// Built from the current user's phone, password and country code; used by the toggle and
		// poll requests in the adapter and in progressHandler.
		cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(),
				C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());

		isc3List.clear();
		HashMap<String, Object> isMap = new HashMap<>();
		// haveipu 为0表示有ipu
		if (haveipu == 0) {
			// Fills the per-type sensor lists from the hub's cached sensor queue, before any
			// network reply arrives.
			groupsSensor(C.getCurrentIPU(TAG).getSensorQueue());
			// Keys each ISC3 by its ID, so duplicates collapse to the last one seen; for example a
			// list [A, B, A'] where A' has A's ID ends as A' and B.
			for (ISC3 isc3 : C.getCurrentIPU(TAG).getiSC3List()) {
				Log.i(TAG, TAG + " init isc3=" + isc3.getiSC3ID());
				isMap.put(isc3.getiSC3ID(), isc3);
			}
			// The hub's own iSC3 list is cleared and refilled with the deduplicated entries, in
			// HashMap key order rather than the original order.
			C.getCurrentIPU(TAG).getiSC3List().clear();
			for (String isc3mac : isMap.keySet()) {
				Map<String, Object> isc3Map = new HashMap<>();
				isc3Map.put(iSC3, isMap.get(isc3mac));
				isc3List.add(isc3Map);
				C.getCurrentIPU(TAG).getiSC3List().add((ISC3) isMap.get(isc3mac));
			}
		} else {
			// Without a hub, the user-level iSC3 collection is used, keeping only units whose home
			// ID matches the current home.
			if (C.getCurrentUser(TAG).getIsc3s() == null || C.getCurrentUser(TAG).getIsc3s().size() <= 0) {
				Log.d(TAG, "当前用户名下没有isc3");
			} else {
				Log.d(TAG, "==size==" + C.getCurrentUser(TAG).getIsc3s().size());
				ArrayList<ISC3> list = new ArrayList<>();
				for (ISC3 isc3 : C.turnToList(C.getCurrentUser(TAG).getIsc3s())) {
					Log.i(TAG, "initData isc3 homeid=" + isc3.getHomeID() + ",currenthome=" + C.getCurrentHome().getHomeID());
					Log.i(TAG, "initData isc3 id=" + isc3.getiSC3ID());
					if (!isc3.getHomeID().equals(C.getCurrentHome().getHomeID()))
						continue;
					HashMap<String, Object> map = new HashMap<>();
					map.put("iSC3", isc3);
					isc3List.add(map);
				}
			}
		}

		// One SMARTSWITCH row per Wi-Fi switch stored on the current home; refreshDate places them
		// under the "Wi-Fi Switches" header.
		switchList.clear();
		for (WeconnSmartSwitch wws : C.getCurrentHome().getWifiSitchList()) {
			Map<String, Object> switchMap = new HashMap<>();
			switchMap.put(SMARTSWITCH, wws);
			switchList.add(switchMap);
		}
	}

	/**
	 * Counts pending firmware updates for the hub and the listed iSC3 units, and shows the banner
	 * when there is at least one.
	 */
	private void checkForUpdate() {
		if (DeviceUpdate.deviceUpdateList != null && DeviceUpdate.deviceUpdateList.size() > 0) {
			if (haveipu == 0) {
				for (DeviceUpdate du : DeviceUpdate.deviceUpdateList) {
					// Matches the hub by MAC, and only entries with canUpdate == 1 count; the null
					// check protects the equals call on du.mac.
					if (du.mac != null && du.mac.equals(C.getCurrentIPU(TAG).getIpuID()) && du.canUpdate == 1) {
						needUpdatenum++;
						Log.e(TAG, "needUpdate IPU MAC:" + du.mac);
					}
				}
			}
			// Every matching update entry adds one, so a hub and two iSC3 units all marked
			// canUpdate == 1 give needUpdatenum = 3 and a banner built from the
			// scan_device_show_update format.
			for (Map<String, Object> map : isc3List) {
				ISC3 isc3 = (ISC3) map.get("iSC3");
				for (DeviceUpdate du : DeviceUpdate.deviceUpdateList) {
					if (isc3.getiSC3ID().equals(du.mac) && du.canUpdate == 1) {
						needUpdatenum++;
						Log.e(TAG, "needUpdate ISC3 MAC:" + du.mac);
					}
				}
			}
		}
		// Users with jurisdiction "1" never see the banner, even when updates are pending.
		if (needUpdatenum > 0 && !C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
			rl_update.setVisibility(View.VISIBLE);
			tv_showupdate.setText(String.format(getString(R.string.scan_device_show_update), needUpdatenum));
		}
		if (DeviceUpdate.deviceUpdateList != null) {
			for (DeviceUpdate du : DeviceUpdate.deviceUpdateList) {
				Log.e(TAG, "DeviceUpdate " + du.toString());
			}
		}
	}

	private void refreshDate() {
		// Only the logging is guarded; an exception from reading the hub's camera list here is
		// printed and the rebuild goes on.
		try {
			Log.i(TAG + "refreshDate", "camera=" + String.valueOf(C.getCurrentIPU(TAG).getCameraList().peek()));
			Log.i(TAG + "refreshDate", "isc3List.size=" + isc3List.size());
			Log.i(TAG + "refreshDate", "socketList.size=" + socketList.size());
			Log.i(TAG + "refreshDate", "contactList.size=" + contactList.size());
			Log.i(TAG + "refreshDate", "motionList.size=" + motionList.size());
			Log.i(TAG + "refreshDate", "remoteList.size=" + remoteList.size());
			Log.i(TAG + "refreshDate", "smokeList.size=" + smokeList.size());
			Log.i(TAG + "refreshDate", "sirenList.size=" + sirenList.size());
			Log.i(TAG + "refreshDate", "switchList.size=" + switchList.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 把不同类型的servers加入到list sensorsList中
		if (sensorsList != null) {
			sensorsList.clear();
		} else {
			sensorsList = new ArrayList<>();
		}

		// Row 0 is the update row for every user except jurisdiction "1"; setSelection(1) below
		// relies on this.
		if (!C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
			Map<String, Object> UpdateTitle = new HashMap<>();
			UpdateTitle.put(UPDATETITLE, "");
			sensorsList.add(UpdateTitle);
		}
		// haveipu 为0表示有ipu，加入ipu
		if (haveipu == 0) {
			Map<String, Object> CubeTitle = new HashMap<>();
			CubeTitle.put(CUBEONE, C.getCurrentIPU(TAG));
			sensorsList.add(CubeTitle);
		}

		// 再加入smartswitchList
		if (switchList != null && switchList.size() > 0) {
			Map<String, Object> switchTitle = new HashMap<>();
			switchTitle.put(title, "Wi-Fi Switches");
			sensorsList.add(switchTitle);
			haveSwitchTitle = true;
			sensorsList.addAll(switchList);
		}

		// Sensors of type 5 are listed under their own "Smart Switches" header.
		if (socketList != null && socketList.size() > 0) {
			Map<String, Object> switchTitle = new HashMap<>();
			switchTitle.put(title, "Smart Switches");
			sensorsList.add(switchTitle);
			sensorsList.addAll(socketList);
		}

		// 再加contact list
		if (contactList != null && contactList.size() > 0) {
			Map<String, Object> contactTitle = new HashMap<>();
			contactTitle.put(title, "Contact Sensors");
			sensorsList.add(contactTitle);
			sensorsList.addAll(contactList);
		}
		// 再加keypad
		if (keypadList != null && keypadList.size() > 0) {
			Map<String, Object> keypadTitle = new HashMap<>();
			keypadTitle.put(title, "Keypads");
			sensorsList.add(keypadTitle);
			sensorsList.addAll(keypadList);
		}
		// 再加siren
		if (sirenList != null && sirenList.size() > 0) {
			Map<String, Object> sirenTitle = new HashMap<>();
			sirenTitle.put(title, "Satellite Sirens");
			sensorsList.add(sirenTitle);
			sensorsList.addAll(sirenList);
		}

		// 再加入isc3List
		if (isc3List != null && isc3List.size() > 0) {
			Map<String, Object> cameraTitle = new HashMap<>();
			cameraTitle.put(title, "Cameras");
			sensorsList.add(cameraTitle);
			haveCameraTitle = true;
			sensorsList.addAll(isc3List);
		}
		// 加入camera list
		if (Act_HomePage.haveIpu() == 0 && C.getCurrentIPU(TAG).getCameraList().peek() != null) {
			// 有ipu，有cameralist size>0
			if (!haveCameraTitle) {
				Map<String, Object> cameraTitle = new HashMap<>();
				cameraTitle.put(title, "Cameras");
				sensorsList.add(cameraTitle);
			}
			Map<String, Object> cameraMap = new HashMap<>();
			cameraMap.put(CAMERA, C.getCurrentIPU(TAG).getCameraList().peek());
			sensorsList.add(cameraMap);
		}

		// 再把motion list加入
		if (motionList != null && motionList.size() > 0) {
			Map<String, Object> motionTitle = new HashMap<>();
			motionTitle.put(title, "Motion Sensors");
			sensorsList.add(motionTitle);
			sensorsList.addAll(motionList);
		}
		// 再把remote 加入
		if (remoteList != null && remoteList.size() > 0) {
			Map<String, Object> remoteTitle = new HashMap<>();
			remoteTitle.put(title, "Remote tags");
			sensorsList.add(remoteTitle);
			sensorsList.addAll(remoteList);
		}

		// 再把smoke加入
		if (smokeList != null && smokeList.size() > 0) {
			Map<String, Object> smokeTitle = new HashMap<>();
			smokeTitle.put(title, "Smoke Alarms");
			sensorsList.add(smokeTitle);
			sensorsList.addAll(smokeList);
		}

		if (adapter != null) {
			adapter = null;
		}
		// For jurisdiction "1" the rows are shown as built, with no filler and no scroll offset.
		if (C.getCurrentUser(TAG).getJurisdiction().equals("1")) {
			adapter = new Adapter_Device_Main(getActivity(), sensorsList);
			lv_list.setAdapter(adapter);
		} else {
			Log.e(TAG, "sensorsList 尺寸:" + sensorsList.size());
			// Pads the list to ten rows with "X" filler rows; for example 4 real rows get 6
			// fillers, while 12 rows get none.
			if (sensorsList.size() < 10) {

				int n = 10 - sensorsList.size();

				for (int i = 0; i < n; i++) {
					Map<String, Object> Xmap = new HashMap<>();
					Xmap.put("X", "");
					sensorsList.add(Xmap);
				}
			}
			adapter = new Adapter_Device_Main(getActivity(), sensorsList);
			lv_list.setAdapter(adapter);
			// Starts the list at position 1, so the update row at position 0 sits just above the
			// visible top.
			lv_list.setSelection(1);
		}

		// Tells switchHandler that this list is the page on screen, so 60012 events update this
		// adapter.
		currentPage = 6;
	}

	/**
	 * Starts a new reply round: resets the counter and the error flag, then sends requests whose
	 * replies progressHandler counts.
	 */
	private void loadData() {
		answerCount = 0;
		isError4 = false;
		// Sent on both paths; its reply reaches progressHandler as GETSMARTSWITCHLIST and counts
		// as one answer.
		getWeconnSmartSwitchList();
		// Keeps the missing-PIN warning hidden until this round's keypad reply arrives.
		isgetKeyPadPasswrd = false;
		// With a hub, status, sensors, cameras and iSC3 list make four counted replies, plus the
		// switch list for five; the keypad PIN reply is not counted.
		if (haveipu == 0) {
			getKeyPadPasswrd();
			getIpuStutas();
			getSensorList();
			getCloudIpuCameraInfo(C.getCurrentIPU(TAG));
			getISC3List();
		} else {
			// Without a hub only the camera list and the switch list are awaited, so two replies
			// complete the round.
			selectCamera = new Act4_8_2_selectCamera();
			selectCamera.getCamerList(GET_CAMER_LIST, progressHandler, getActivity());
		}
	}

	private void getKeyPadPasswrd() {
		// 700003 is the reply code handled in progressHandler, where it marks the keypad PIN as
		// fetched.
		keyPF.getKeypadPwd(getActivity(), progressHandler, 700003, C.getCurrentHome().getHomeID());
	}

	// 拿到SmartSwitchList
	public void getWeconnSmartSwitchList() {
		weconnHttpFunction.getSwitchList(getActivity(), switchHandler, MSG_GET_CLOUD_SWITCH_LIST, C.getCurrentHome().getHomeID());
	}

	// 拿到传感器状态
	public void getSensorList() {
		Log.e(TAG + ":getSensorList", "start get sensor list info");
		// The shared C.cloudProtocol is created on first use from the current user's credentials;
		// the same check repeats before each request below.
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		Map<String, String> parameter = C.cloudProtocol.getSensorState(TAG, C.getCurrentIPU(TAG).getIpuID());
		// The reply comes back to progressHandler as GETSENSORSTATUS with the sensor queue in
		// msg.obj.
		device_manager_modle.getSensorList(GETSENSORSTATUS, progressHandler, parameter, TAG);
	}

	// 拿到ipu状态
	public void getIpuStutas() {
		Log.i(TAG + ":getIpuStutas", "start get ipu stutas");
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		Map<String, String> parameter = C.cloudProtocol.isIpuAvilble(C.getCurrentIPU(TAG).getIpuID());
		// The reply comes back as GETIPUSTATUS with a Boolean online flag in msg.obj.
		device_manager_modle.getIpuStutas(GETIPUSTATUS, progressHandler, parameter, TAG);
	}

	// 拿到 isc3
	public void getISC3List() {
		Act5_14_Sensor_Logs_Model sensor_logs_model = new Act5_14_Sensor_Logs_Model();
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		// Requests the iSC3 list for the whole user, not just this hub; the GETISC3LIST handler
		// splits it across the user's IPUs.
		Map<String, String> parameter = C.cloudProtocol.getISC3ListInfoByUser(TAG);
		sensor_logs_model.getISC3List(GETISC3LIST, progressHandler, parameter, TAG);
	}

	// 拿到camera列表
	private void getCloudIpuCameraInfo(IPU ipu) {
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		// The ipu argument is not read; the request always targets the current IPU from C.
		Map<String, String> parameter = C.cloudProtocol.getCameraList(C.getCurrentIPU(TAG).getIpuID(), "");
		device_manager_modle.getCameraList(GETCAMERALIST, progressHandler, parameter, TAG);
	}

	// 初始化组件监听
	private void initOnClick() {

		tv_showupdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the firmware update screen, the same target as the update row inside the
				// list.
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment7_3_1_device_firmwareupdate");
			}
		});
		// back up onclick
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the slide menu through the activity depending on slideMenuisShowing().
				if (((Act_HomePage) getActivity()).slideMenuisShowing()) {
					((Act_HomePage) getActivity()).openMenu();
				} else
					((Act_HomePage) getActivity()).closeMenu();
			}
		});
		// add button onclick

		tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before leaving for device installation, every WeconnAPI connection and search is
				// stopped and each Wi-Fi switch's connection status is reset to 0.
				if (weconnApi != null) {
					WeconnAPI.stopTCPContection();
					WeconnAPI.stopUDPContection(C.getCurrentHome().getWifiSitchList());
					WeconnAPI.stopSearch();
					WeconnAPI.stopUDPContectionForSearch();
					weconnApi = null;
					if (C.getCurrentHome().getWifiSitchList().size() > 0) {
						for (WeconnSmartSwitch wss : C.getCurrentHome().getWifiSitchList()) {
							if (wss.getConnectionStatus() != 0) {
								wss.setConnectionStatus(0);
							}
						}
					}
				}
				// Flags for the install screen: C.is5_10 and fromPage = 8; this activity then
				// finishes, so returning means a new screen.
				C.is5_10 = true;
				Act1_6_0_Select_Install_Device.fromPage = 8;
				Intent intent = new Intent(getActivity(), Act1_6_0_Select_Install_Device.class);
				startActivity(intent);
				getActivity().finish();
			}
		});
	}

	// groups the sensors by the type
	private void groupsSensor(Queue<Sensor> sensorQueue) {
		// All eight lists are cleared first, so each call replaces the grouping; isc3List and
		// switchList are not touched here.
		motionList.clear();
		contactList.clear();
		remoteList.clear();
		socketList.clear();
		glassList.clear();
		smokeList.clear();
		sirenList.clear();
		keypadList.clear();
		if (sensorQueue != null && sensorQueue.size() > 0)
			for (Sensor sensor : sensorQueue) {
				Log.i(TAG + "groupsSensor", "sensorType = " + sensor.getSensorType() + "   sensorMac = " + sensor.getMac());
				// Type codes: 1 contact, 2 motion, 3 remote, 4 glass, 5 socket, 6 smoke, 7 siren,
				// 8 keypad; any other type is dropped.
				switch (sensor.getSensorType()) {

				case 4:
					Map<String, Object> classMap = new HashMap<>();
					classMap.put(SENSOR, sensor);
					glassList.add(classMap);
					break;

				case 1:
					Map<String, Object> contactMap = new HashMap<>();
					contactMap.put(SENSOR, sensor);
					contactList.add(contactMap);
					break;
				case 2:
					Map<String, Object> motionMap = new HashMap<>();
					motionMap.put(SENSOR, sensor);
					motionList.add(motionMap);
					break;
				case 3:
					Map<String, Object> remoteMap = new HashMap<>();
					remoteMap.put(SENSOR, sensor);
					remoteList.add(remoteMap);
					break;
				case 6:
					Map<String, Object> smokeMap = new HashMap<>();
					smokeMap.put(SENSOR, sensor);
					smokeList.add(smokeMap);
					break;
				case 5:
					Map<String, Object> socketMap = new HashMap<>();
					socketMap.put(SENSOR, sensor);
					socketList.add(socketMap);
					break;
				case 7:
					Map<String, Object> sirenMap = new HashMap<>();
					sirenMap.put(SENSOR, sensor);
					sirenList.add(sirenMap);
					break;
				case 8:
					Map<String, Object> keypadMap = new HashMap<>();
					keypadMap.put(SENSOR, sensor);
					keypadList.add(keypadMap);
					break;
				}
			}
		try {
			Log.i(TAG + "groupsSensor", "isc3List.size=" + isc3List.size());
			Log.i(TAG + "groupsSensor", "socketList.size=" + socketList.size());
			Log.i(TAG + "groupsSensor", "contactList.size=" + contactList.size());
			Log.i(TAG + "groupsSensor", "motionList.size=" + motionList.size());
			Log.i(TAG + "groupsSensor", "remoteList.size=" + remoteList.size());
			Log.i(TAG + "groupsSensor", "glassList.size=" + glassList.size());
			Log.i(TAG + "groupsSensor", "smokeList.size=" + smokeList.size());
			Log.i(TAG + "groupsSensor", "sirenList.size=" + sirenList.size());
			Log.i(TAG + "groupsSensor", "keypadList.size=" + keypadList.size());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Renders sensorsList; each row is a one-entry map, and the key of that entry picks the layout
	 * and how the value is read.
	 */
	class Adapter_Device_Main extends BaseAdapter {

		/**
		 * The same list object as sensorsList, so later changes there show up on
		 * notifyDataSetChanged.
		 */
		private ArrayList<Map<String, Object>> arrayList;
		private Context context;
		/**
		 * sensorMap, key and sensorMac hold the row being drawn and are overwritten on each
		 * getView call.
		 */
		private Map<String, Object> sensorMap;
		private String key = "";
		private String sensorMac = "";
		private String firmware_isc3 = "";
		private BitmapFactory.Options ops = new BitmapFactory.Options();

		// 不同类别的view，加入到不同的类别内
		public Adapter_Device_Main(Context context, ArrayList<Map<String, Object>> arrayList) {
			this.arrayList = arrayList;
			this.context = context;
			// Empties the outer typeList each time an adapter is built.
			typeList.clear();
			ops.inJustDecodeBounds = false;
			// 把原图进行缩放，缩小4倍,图片显示睇清楚接近原图
			ops.inSampleSize = 2;

		}

		/**
		 * Applies a confirmed state change and redraws: SENSOR flips the matching sensor's status,
		 * SMARTSWITCH ends the first-load spinner for Wi-Fi switches.
		 */
		public void update(String TYPE, String mac) {

			switch (TYPE) {
			case SENSOR:
				for (int i = 0; i < arrayList.size(); i++) {
					String k = "";
					Map<String, Object> index = arrayList.get(i);
					// Reads the row's only key; header, filler and device rows are skipped unless
					// that key is SENSOR.
					for (String str : index.keySet()) {
						k = str;
						break;
					}
					if (k.equals(SENSOR)) {
						Sensor ss = (Sensor) index.get(SENSOR);
						// MAC match ignores case; status "1" becomes "2" and any other value
						// becomes "1", so "2" then turns back to "1" on the next success.
						if (ss.getMac().equalsIgnoreCase(mac)) {
							if (ss.getSensorStatus().equals("1")) {
								ss.setSensorStatus("2");
								Log.e(TAG, "将：" + ss.getMac() + "的状态置为开");
							} else {
								ss.setSensorStatus("1");
								Log.e(TAG, "将：" + ss.getMac() + "的状态置为关");
							}
						}
					}
				}
				break;
			case SMARTSWITCH:
				// Once false, Wi-Fi switch rows draw their real connection and on/off state
				// instead of the spinner.
				firstcomein = false;
				break;
			default:
				break;
			}

			notifyDataSetChanged();

		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row view on every call rather than reusing convertView, then fills and
		 * wires it by the row's key.
		 */
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			sensorMap = arrayList.get(position);
			sensorMac = "";

			for (String str : sensorMap.keySet()) {
				key = str;
				break;
			}
			// A row with an empty key gets convertView back unchanged.
			if (key == null || key.equals(""))
				return convertView;
			// The update row opens the firmware update screen, like the banner above the list.
			if (key.equals("update")) {
				convertView = LayoutInflater.from(context).inflate(R.layout.device_main_update_item, null);
				TextView tv_device_main_item_update = (TextView) convertView.findViewById(R.id.tv_device_main_item_update);
				tv_device_main_item_update.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment7_3_1_device_firmwareupdate");
					}
				});
			} else if (key.equals("X")) {
				// "X" rows are the filler that refreshDate appends to reach ten rows.
				convertView = LayoutInflater.from(context).inflate(R.layout.device_main_title_x, null);
			} else if (key.equals(title)) {
				convertView = LayoutInflater.from(context).inflate(R.layout.device_main_item, null);
				TextView tv = (TextView) convertView.findViewById(R.id.tv_device_main_item_name);
				tv.setText(sensorMap.get(key).toString());
			} else {
				// Every other key is a device row using the shared info layout; each block below
				// fills only the views it needs.
				convertView = LayoutInflater.from(context).inflate(R.layout.device_main_info_item, null);
				CircleImageView photo = (CircleImageView) convertView.findViewById(R.id.civ_device_main_info_item_photo);
				TextView name = (TextView) convertView.findViewById(R.id.tv_device_main_info_item_name);
				TextView name2 = (TextView) convertView.findViewById(R.id.tv_device_main_info_item_name2);
				RelativeLayout rl_device_main_info_item = (RelativeLayout) convertView.findViewById(R.id.rl_device_main_info_item);
				ImageView power = (ImageView) convertView.findViewById(R.id.iv_device_main_info_item_power);
				ImageView loading = (ImageView) convertView.findViewById(R.id.iv_device_main_info_item_loading);
				ImageView iv_red_icon = (ImageView) convertView.findViewById(R.id.iv_red_icon);
				final TextView status = (TextView) convertView.findViewById(R.id.tv_device_main_info_item_status);
				Button button = (Button) convertView.findViewById(R.id.bt_device_main_info_item_next);

				// ipu，第一个组件，先是判断并展示logo，然后判断并展示网络是否在线
				if (key.equals(CUBEONE)) {
					name.setVisibility(View.VISIBLE);
					status.setVisibility(View.VISIBLE);
					// Falls back to the IPU ID when the hub has no name.
					if (!C.getCurrentIPU(TAG).getIpuname().equals("")) {
						name.setText(C.getCurrentIPU(TAG).getIpuname());
					} else {
						name.setText(C.getCurrentIPU(TAG).getIpuID());
					}
					// 在数据库内查找设备的logo
					Logo logo = dbc.selectLogoByHostKey(C.getCurrentIPU(TAG).getIpuID());
					if (logo != null && !logo.getLocalPath().equals("") && ImageProcess.getImage(logo.getLocalPath()) != null) {
						// The logo file is decoded twice here, once for the bytes and once for
						// their length.
						Bitmap bitmap = BitmapFactory.decodeByteArray(CommonMethod.decodeBitmap(logo.getLocalPath()), 0,
								CommonMethod.decodeBitmap(logo.getLocalPath()).length);
						imageCache.put(logo.getLocalPath(), new SoftReference<Bitmap>(bitmap));

						if (bitmap != null) {
							photo.setImageBitmap(bitmap);
						}
					} else {
						photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.device_cubeone_image, ops));
					}
					// Reads the static isOnline set by the GETIPUSTATUS reply: red offline text
					// when false, green online text when true.
					if (!isOnline) {
						status.setTextColor(context.getResources().getColor(R.color.switch_choose_remove_device_red));
						status.setText(R.string.tv_5_13_outofline);
					} else {
						status.setTextColor(context.getResources().getColor(R.color.back_green));
						status.setText(R.string.tv_5_13_online);
					}
					rl_device_main_info_item.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_4_device_cubeone");
						}
					});
				}

				// sensor
				if (key.equals(SENSOR)) {
					final Sensor sensor = (Sensor) sensorMap.get(key);
					sensorMac = sensor.getMac();
					final String mac = sensorMac;
					// smart switch
					if (sensor.getSensorType() == 5) {
						name.setVisibility(View.VISIBLE);
						name.setText(sensor.getName().equals("") ? sensor.getMac() : sensor.getName());
						// connectStatus "1" means offline, with red text and the outline picture;
						// "0" means online, with the status hidden and the picture picked by
						// sensorStatus "1" (on) or otherwise off.
						if (sensor.getConnectStatus().equals("1")) {
							status.setVisibility(View.VISIBLE);
							status.setTextColor(context.getResources().getColor(R.color.red));
							status.setText(R.string.offline);
							photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.smartswitch_outline, ops));
						} else if (sensor.getConnectStatus().equals("0")) {
							if (status.getVisibility() == View.VISIBLE) {
								status.setVisibility(View.INVISIBLE);
							}
							if (sensor.getSensorStatus().equals("1")) {
								photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.smartswitch_on, ops));
							} else {
								photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.smartswitch_off, ops));
							}
						}
						photo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Advances the request counter from 0 up to 100, then wraps to 0
								// on the next tap.
								if (count <= 99) {
									count++;
								} else {
									count = 0;
								}
								// An offline switch only shows a notice; no request is sent.
								if (sensor.getConnectStatus().equals("1")) {
									showDeviceSwitchOutLine();
								} else {
									// The spinner starts before the request and stays until the
									// row is redrawn after the result.
									if (sensor.getSensorStatus().equals("1")) {
										Log.e(TAG, "执行开->关");
										tempStatus = 2;
										loading.setVisibility(View.VISIBLE);
										loading.setAnimation(anim_progress);
										anim_progress.start();
									} else {
										Log.e(TAG, "执行关->开");
										tempStatus = 1;
										loading.setVisibility(View.VISIBLE);
										loading.setAnimation(anim_progress);
										anim_progress.start();
									}
									// Sends the target tempStatus; the reply arrives in
									// progressHandler as 20118 and carries the job id that is then
									// polled.
									Map<String, String> param = cloudProtocol.updateSensorStatus(TAG, C.getCurrentIPU(TAG).getIpuID(), sensor.getMac(), 1, tempStatus);
									sensorModel.updateSmartSwitchStatus(TAG, param, progressHandler, sensor.getMac(), count);
								}
							}
						});
					} else {
						// Other sensor types show a second name line, a battery icon and, where it
						// applies, a status line.
						status.setVisibility(View.VISIBLE);
						name2.setVisibility(View.VISIBLE);
						power.setVisibility(View.VISIBLE);
						name2.setText(sensor.getName().equals("") ? sensor.getMac() : sensor.getName());
						// Offline sensors show red offline text, except remote tags (type 3),
						// which show no status text.
						if (sensor.getConnectStatus().equals("1")) {
							status.setTextColor(context.getResources().getColor(R.color.red));
							status.setText(R.string.offline);
							if (sensor.getSensorType() == 3) {
								status.setText("");
							}
						} else if (sensor.getConnectStatus().equals("0")) {
							// Only contact sensors show an online state: sensorStatus "0" is shown
							// as opened in red, anything else as closed in green.
							if (sensor.getSensorType() == 1) {
								if (sensor.getSensorStatus().equals("0")) {
									status.setTextColor(context.getResources().getColor(R.color.red));
									status.setText(R.string.act3_7_opened);
								} else {
									status.setTextColor(context.getResources().getColor(R.color.back_green));
									status.setText(R.string.act3_7_closed);
								}
							}
						}
						// This power-based picture is a first choice only; the logo or type
						// picture below replaces it for every type except 4.
						if (sensor.getPower().equals("0")) {

							Log.e(TAG + ":getChildView", "sensor power = " + sensor.getPower());
							photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.power_low, ops));
						} else {
							photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.power_high, ops));
						}

						// 判断是否存在keypad的密码。存在不显示，不存在则显示
						if (sensor.getSensorType() == 8) {
							// The missing-PIN warning shows only after the keypad reply has
							// arrived and the home has no keypad entries.
							if (C.getCurrentHome().getKeyPadList().size() == 0&&isgetKeyPadPasswrd) {

								status.setTextColor(context.getResources().getColor(R.color.red));
								status.setText(R.string.keypad_nopin);
								iv_red_icon.setVisibility(View.VISIBLE);
							}
						}
						// 判断电池使用类型
						if (sensor.getSensorType() == 7) {
							// Sirens with powermode "0" get their own power icon; otherwise a
							// power value below 3.3 shows the low icon, so "3.1" is low and "3.6"
							// is high.
							if (sensor.getPowermode().equals("0")) {
								power.setImageBitmap(BitmapFactory.decodeResource(getResources(),
										R.drawable.act5_10device_management_siren_power_03, ops));
								Log.d(TAG, "---------------------power mode----------------------");
							} else if (Float.parseFloat(sensor.getPower()) < 3.3F) {
								power.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.power_low, ops));
							} else {
								power.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.power_high, ops));
							}
						} else if (Float.parseFloat(sensor.getPower()) == 0) {
							power.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.power_low, ops));
						} else {
							power.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.power_high, ops));
						}

						// A stored logo for the sensor's MAC takes priority over the built-in type
						// picture.
						Logo logo = dbc.selectLogoByHostKey(sensorMac);
						if (logo != null && !logo.getLocalPath().equals("") && ImageProcess.getImage(logo.getLocalPath()) != null) {
							Bitmap bitmap = BitmapFactory.decodeByteArray(CommonMethod.decodeBitmap(logo.getLocalPath()), 0,
									CommonMethod.decodeBitmap(logo.getLocalPath()).length);
							imageCache.put(logo.getLocalPath(), new SoftReference<Bitmap>(bitmap));
							if (bitmap != null) {
								photo.setImageBitmap(bitmap);
							}
						} else {
							switch (sensor.getSensorType()) {
							case 1:
								photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.deivce_contact_sensor_image, ops));
								break;
							case 2:
								photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.device_motion_sensor_image, ops));
								break;
							case 3:
								photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.device_remote_tag_image, ops));
								break;
							case 6:
								photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.deivce_smoke_alarm_image, ops));
								break;
							case 7:
								photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.device_satlllite_siren_image, ops));
								break;
							case 8:
								photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.device_keypad_image, ops));
								break;
							}
						}
					}
					rl_device_main_info_item.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Every sensor row opens a detail screen keyed by the sensor's MAC.
							Bundle bundle = new Bundle();
							bundle.putString("sensorType", SENSOR);
							bundle.putString("sensorMac", mac);
							// Keypads open their own screen and receive the sensor through a
							// static field; other types open the device log with isSwitch and
							// isSiren flags in the bundle.
							if (sensor.getSensorType() == 8) {
								Fragment5_15_keypad_main.sensor = sensor;
								Fragment5_15_keypad_main.setFragment(TAG);
								FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_15_keypad_main");
							} else {
								if (sensor.getSensorType() == 5) {
									bundle.putString("isSwitch", "true");
									// Switch sensors are also handed to Act3_6_Control before the
									// log screen opens.
									Act3_6_Control.setUse_Sensor(sensor);
								} else {
									bundle.putString("isSwitch", "false");
								}
								if (sensor.getSensorType() == 7) {
									bundle.putString("isSiren", "true");
								} else {
									bundle.putString("isSiren", "false");
								}
								Fragment fragmentInstance = FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_1_devicelog");
								fragmentInstance.setArguments(bundle);
							}
						}
					});
				}

				// isc3
				if (key.equals(iSC3)) {
					name.setVisibility(View.VISIBLE);
					final ISC3 isc3 = (ISC3) sensorMap.get(key);
					Log.i(TAG, "in getchildview isc3=" + isc3.getiSC3ID() + ",type=" + isc3.getType());
					sensorMac = isc3.getiSC3ID();
					final String mac = sensorMac;
					firmware_isc3 = isc3.getFirmwareVersion();
					// Shows the nickname, or the iSC3 ID when the nickname is empty.
					if (isc3.getNickName().equals("")) {
						name.setText(isc3.getiSC3ID());

					} else {
						name.setText(isc3.getNickName());
					}
					// power 不显示
					Logo logo = dbc.selectLogoByHostKey(sensorMac);
					if (logo != null && !logo.getLocalPath().equals("") && ImageProcess.getImage(logo.getLocalPath()) != null) {
						Bitmap bitmap = BitmapFactory.decodeByteArray(CommonMethod.decodeBitmap(logo.getLocalPath()), 0,
								CommonMethod.decodeBitmap(logo.getLocalPath()).length);
						imageCache.put(logo.getLocalPath(), new SoftReference<Bitmap>(bitmap));
						if (bitmap != null) {
							photo.setImageBitmap(bitmap);
						}
					} else {
						// Without a logo, types 2, 4, 5 and 6 get a built-in picture; any other
						// type leaves the layout's default image.
						if (isc3.getType() == 2) {
							photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.device_isc3_image));
						} else if (isc3.getType() == 4) {
							photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.device_isc5_image));
						} else if (isc3.getType() == 5) {
							photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.device_isc3s_iamge));
						} else if (isc3.getType() == 6) {
							photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.device_isc5_image));
						}
					}

					rl_device_main_info_item.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("sensorType", iSC3);
							bundle.putString("sensorMac", mac);
							// isc3Bund "true" marks an iSC3 in the device log bundle, while hub
							// cameras pass an empty string.
							bundle.putString("isc3Bund", "true");
							Fragment fragmentInstance = FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_1_devicelog");
							fragmentInstance.setArguments(bundle);
						}
					});
				}
				// camera
				if (key.equals(CAMERA)) {
					// Hub camera row, taken from the head of the IPU camera queue in refreshDate.
					final Camera camera = (Camera) sensorMap.get(key);
					sensorMac = camera.getCameraId();
					final String mac = sensorMac;
					name.setVisibility(View.VISIBLE);
					if (camera.getNickName().equals("")) {
						name.setText(camera.getCameraId());
					} else {
						name.setText(camera.getNickName());
					}
					// power 不显示
					Logo logo = dbc.selectLogoByHostKey(sensorMac);

					if (logo != null && !logo.getLocalPath().equals("") && ImageProcess.getImage(logo.getLocalPath()) != null) {
						Bitmap bitmap = BitmapFactory.decodeByteArray(CommonMethod.decodeBitmap(logo.getLocalPath()), 0,
								CommonMethod.decodeBitmap(logo.getLocalPath()).length);
						imageCache.put(logo.getLocalPath(), new SoftReference<Bitmap>(bitmap));
						if (bitmap != null) {
							photo.setImageBitmap(bitmap);
						}
					} else {
						photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.device_jellyfish_image));
					}
					rl_device_main_info_item.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("sensorType", CAMERA);
							bundle.putString("sensorMac", mac);
							bundle.putString("isc3Bund", "");
							Fragment fragmentInstance = FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_1_devicelog");
							fragmentInstance.setArguments(bundle);

						}
					});
				}
				// WeconnSmartSwitch
				if (key.equals(SMARTSWITCH)) {
					final WeconnSmartSwitch wss = (WeconnSmartSwitch) sensorMap.get(key);
					name.setVisibility(View.VISIBLE);
					name.setText(wss.getNickName().equals("") ? wss.getMac() : wss.getNickName());
					// Until the first SMARTSWITCH update, the picture gets a white background and
					// a spinner instead of a state.
					if (!firstcomein) {
						// A connection status other than 0 means reachable: the picture shows on
						// or off from getOnOffStatus; status 0 shows red offline text.
						if (wss.getConnectionStatus() != 0) {
							if (status.getVisibility() == View.VISIBLE) {
								status.setVisibility(View.INVISIBLE);
							}
							if (wss.getOnOffStatus() == 0) {
								photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.smartswitch_off));
							} else {
								photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.smartswitch_on));
							}
						} else {
							status.setVisibility(View.VISIBLE);
							status.setTextColor(context.getResources().getColor(R.color.red));
							status.setText(R.string.offline);
							photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.smartswitch_outline));
						}
					} else {
						photo.setBackgroundColor(0xFFFFFFFF);
						loading.setVisibility(View.VISIBLE);
						loading.setAnimation(anim_progress);
					}
					photo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A reachable switch is sent the opposite of its current on/off state
							// through the shared weconnApi, with a spinner shown meanwhile.
							if (wss.getConnectionStatus() != 0) {
								if (wss.getOnOffStatus() == 0) {
									weconnApi.setOnOff(wss, 1);
									loading.setVisibility(View.VISIBLE);
									loading.setAnimation(anim_progress);
									anim_progress.start();
								} else {
									weconnApi.setOnOff(wss, 0);
									loading.setVisibility(View.VISIBLE);
									loading.setAnimation(anim_progress);
									anim_progress.start();
								}
							} else {
								// An unreachable switch gets the outline picture and the offline
								// notice, and no command is sent.
								photo.setImageDrawable(getResources().getDrawable(R.drawable.smartswitch_outline));
								showDeviceOutLine();
							}
						}
					});
					rl_device_main_info_item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// The detail screen receives this fragment's tag, the switch and the
							// shared weconnApi through static fields before it opens.
							Fragment5_1_switch_use_main.setFragment(TAG);
							Fragment5_1_switch_use_main.currentwss = wss;
							Fragment5_1_switch_use_main.weconnApi = weconnApi;
							FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment5_1_switch_use_main");
						}
					});
				}
			}
			return convertView;
		}
	}

	/**
	 * Listener for the three notice dialogs; both buttons only log the dialog type, and types 1 to
	 * 3 have no action.
	 */
	private class DialogClickListener implements DialogActivity.BtnOnclick {
		private int dialogType;

		public DialogClickListener(int type) {
			dialogType = type;
		}

		public void setDialogType(int dialogType) {
			this.dialogType = dialogType;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG, "yesOnclick ,type=" + dialogType);
			switch (dialogType) {
			case 1:
			case 2:

				break;
			case 3:

				break;

			default:
				break;
			}

		}

		@Override
		public void noOnclick() {
			Log.d(TAG, "noOnclick ,type=" + dialogType);
		}
	}

	/**
	 * Handles every reply from the requests sent by loadData and from the switch toggles, then
	 * checks whether the round is complete.
	 */
	public Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "isShowing=" + isShowing);
			// Late replies after onDestroyView, and any message after a duplicate-login error,
			// return here and skip the completion check too.
			if (!isShowing)
				return;
			if (isError4) {
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {

			// No-hub camera list: counted whatever the result; success stores the iSC3 units on
			// the user, saves logos that have a remote URL and rebuilds isc3List for the current
			// home.
			case GET_CAMER_LIST:
				answerCount++;
				if (msg.arg1 == 1) {
					Queue<ISC3> gISC3BU_isc3s = (Queue<ISC3>) msg.obj;
					// Home IDs are first synced against L.cameraList through
					// CommonMethod.syncCamerahomeid.
					gISC3BU_isc3s = CommonMethod.syncCamerahomeid(L.cameraList, gISC3BU_isc3s);
					if (gISC3BU_isc3s != null && gISC3BU_isc3s.size() > 0) {
						C.getCurrentUser(TAG).setIsc3s(TAG, gISC3BU_isc3s);

						for (ISC3 isc3 : gISC3BU_isc3s) {
							Logo logo = isc3.getLogo();
							if (logo != null && !logo.getRemoteUrl().equals("")) {
								logo.setHostKey(isc3.getiSC3ID());
								dbc.insertLogoInfo(logo);
							}
						}
						isc3List.clear();
						List<ISC3> list = C.turnToList(gISC3BU_isc3s);
						for (ISC3 isc3 : list) {
							if (!isc3.getHomeID().equals(C.getCurrentHome().getHomeID()))
								continue;
							Log.i(TAG, "GET_CAMER_LIST isc3list isc3=" + isc3.getiSC3ID());
							Map<String, Object> map = new HashMap<>();
							map.put(iSC3, isc3);
							isc3List.add(map);
						}

					} else {
						// An empty or null result clears the user's iSC3 collection, so
						// refreshDate then shows no cameras.
						if (C.getCurrentUser(TAG).getIsc3s().size() > 0)
							C.getCurrentUser(TAG).getIsc3s().removeAll(C.getCurrentUser(TAG).getIsc3s());
					}
				} else if (msg.arg1 == 4) {
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					// 获取iSC3server失败~~ 处理。
					Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
				}
				break;
			// 902 is not counted; it shows the not-administrator toast and closes the progress
			// dialog.
			case 902:
				Toast.makeText(getActivity(), getResources().getString(R.string.You_are_not_the_administrator), Toast.LENGTH_LONG).show();
				dialogUtil.cancelProgress();
				break;
			case GETSENSORNEW: {
				// Sets the counter straight to 5, so on the hub path this reply alone meets the
				// completion check below.
				answerCount = 5;
				if (msg.arg1 == 1) {
					@SuppressWarnings("unchecked")
					Queue<Sensor> sensorlist = (Queue<Sensor>) msg.obj;
					if (sensorlist != null && sensorlist.size() > 0) {
						Log.i(TAG + "GETSENSORSTATUS", "sensorlist size =" + sensorlist.size());
						C.getCurrentIPU(TAG).setSensorQueue(sensorlist);
						CommonMethod.copyTempIpu(TAG);
						Profile_Control.setIpulist(C.getCurrentUser(TAG).getIpuList(), C.getCurrentIPU(TAG));
						groupsSensor(sensorlist);
					} else {
						C.getCurrentIPU(TAG).getSensorQueue().clear();
						groupsSensor(sensorlist);
					}
				} else if (msg.arg1 == 4) {
					isError4 = true;
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else if (msg.arg1 == 102) {
					dialogUtil.cancelProgress();
					C.show(getActivity(), getResources().getString(R.string.networkerror));
				} else {

					if (msg.arg2 == 507) {
						C.getCurrentIPU(TAG).getSensorQueue().clear();
					}
					groupsSensor(null);
				}
				break;
			}
			// Sensor status: counted whatever the result; success stores the queue on the current
			// IPU, copies it to the temp IPU and profile list, and regroups.
			case GETSENSORSTATUS:
				answerCount++;
				if (msg.arg1 == 1) {
					@SuppressWarnings("unchecked")
					Queue<Sensor> sensorlist = (Queue<Sensor>) msg.obj;
					if (sensorlist != null && sensorlist.size() > 0) {
						Log.i(TAG + "GETSENSORSTATUS", "sensorlist size =" + sensorlist.size());
						C.getCurrentIPU(TAG).setSensorQueue(sensorlist);
						CommonMethod.copyTempIpu(TAG);
						Profile_Control.setIpulist(C.getCurrentUser(TAG).getIpuList(), C.getCurrentIPU(TAG));
						groupsSensor(sensorlist);
					} else {
						C.getCurrentIPU(TAG).getSensorQueue().clear();
						groupsSensor(sensorlist);
					}
				} else if (msg.arg1 == 4) {
					isError4 = true;
					dialogUtil.cancelProgress();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					// Network errors (102) keep the current grouping; other errors clear it, and
					// 507 also clears the IPU's cached queue.
					if (msg.arg1 != 102) {

						if (msg.arg2 == 507) {
							C.getCurrentIPU(TAG).getSensorQueue().clear();
						}
						groupsSensor(null);
					}
				}
				break;
			// Keeps the head of the IPU camera queue in step with the cloud: it removes the
			// current head and adds the cloud's first camera; for example local [A] and cloud [B,
			// C] end as [B].
			case GETCAMERALIST: {
				answerCount++;
				if (msg.arg1 == 1) {
					Queue<Camera> collection = new LinkedBlockingQueue<>();
					@SuppressWarnings("unchecked")
					Queue<Camera> cloudCameraList = (Queue<Camera>) msg.obj;
					if (cloudCameraList != null) {
						Camera cm = cloudCameraList.peek();
						if (cm != null) {
							if (C.getCurrentIPU(TAG).getCameraList() != null && C.getCurrentIPU(TAG).getCameraList().size() > 0) {
								C.getCurrentIPU(TAG).getCameraList().poll();
							}
							C.getCurrentIPU(TAG).getCameraList().add(cm);
						} else {
							if (C.getCurrentIPU(TAG).getCameraList() != null && C.getCurrentIPU(TAG).getCameraList().size() > 0) {
								C.getCurrentIPU(TAG).getCameraList().poll();
							}
						}
					}
				} else if (msg.arg1 == 4) {
					isError4 = true;
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
					dialogUtil.cancelProgress();
				}
				break;
			}
			case GETIPUSTATUS:
				answerCount++;
				if (msg.arg1 == 1) {
					// Stores the Boolean in the static isOnline, which the hub row reads when the
					// list is rebuilt.
					isOnline = (Boolean) msg.obj;
				} else if (msg.arg1 == 4) {
					isError4 = true;
					dialogUtil.cancelProgress();
					Log.i(TAG + "handleMessage", "getIpuStatus return message = " + msg.arg2);
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					if (msg.arg1 != 102) {
						Log.i(TAG + "handleMessage", "getIpuStatus return message = " + msg.arg2);
					}

				}
				break;
			// Not counted and not requested by loadData; on success it stores the IPU's rights as
			// the user's jurisdiction, saves its logo and makes it the current IPU.
			case GETIPUINFO:
				if (msg.arg1 == 1) {
					IPU ipu = (IPU) msg.obj;
					if (ipu != null) {
						C.getCurrentUser(TAG).setJurisdiction(TAG, ipu.getRight());
						Logo logo = ipu.getIpuLogo();
						logo.setHostKey(ipu.getIpuID());
						dbc.insertLogoInfo(logo);
						C.setCurrentIPU(TAG, ipu);
					}
				} else if (msg.arg1 == 102) {
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					Log.i(TAG + "progressHandler", "get ipu info msg.return =" + msg.arg2);
				}
				break;
			// iSC3 list: counted whatever the result; on success both the hub's and the user's
			// iSC3 collections are emptied before C.sharIsc3 refills them from the reply.
			case GETISC3LIST:
				answerCount++;
				if (msg.arg1 == 1) {
					isc3List.clear();
					Queue<ISC3> isc3Queue = (Queue<ISC3>) msg.obj;
					if (isc3Queue != null && isc3Queue.size() > 0) {
						Log.e(TAG + "GETISC3LIST", "isc3Queue.size()=" + isc3Queue.size());
						Queue<ISC3> isc3s = new LinkedBlockingQueue<>();
						if (C.getCurrentIPU(TAG).getiSC3List() != null && C.getCurrentIPU(TAG).getiSC3List().size() > 0) {
							C.getCurrentIPU(TAG).getiSC3List().removeAll(C.getCurrentIPU(TAG).getiSC3List());
							Log.i(TAG + "GETISC3LIST", "remove isc3list " + C.getCurrentIPU(TAG).getiSC3List().size());
						}
						if (C.getCurrentUser(TAG).getIsc3s() != null && C.getCurrentUser(TAG).getIsc3s().size() > 0) {
							Log.i(TAG + "GETISC3LIST", "remove isc3list " + C.getCurrentUser(TAG).getIsc3s().size());
							C.getCurrentUser(TAG).getIsc3s().removeAll(C.getCurrentUser(TAG).getIsc3s());
						}
						C.sharIsc3(isc3Queue, C.getCurrentUser(TAG).getIpuList());
						// Reads back the current IPU's iSC3 list and deduplicates by ID, as initUI
						// does, before the rows are rebuilt.
						Map<String, Object> isMap = new HashMap<>();
						for (ISC3 isc3 : C.getCurrentIPU(TAG).getiSC3List()) {
							Log.i(TAG, TAG + " init isc3=" + isc3.getiSC3ID());
							isMap.put(isc3.getiSC3ID(), isc3);
						}
						for (String isc3mac : isMap.keySet()) {
							Map<String, Object> isc3Map = new HashMap<>();
							isc3Map.put(iSC3, isMap.get(isc3mac));
							isc3List.add(isc3Map);
						}
					} else {
						if (C.getCurrentIPU(TAG).getiSC3List() != null && C.getCurrentIPU(TAG).getiSC3List().size() > 0) {
							C.getCurrentIPU(TAG).getiSC3List().removeAll(C.getCurrentIPU(TAG).getiSC3List());
						}
						if (C.getCurrentUser(TAG).getIsc3s() != null && C.getCurrentUser(TAG).getIsc3s().size() > 0) {
							C.getCurrentUser(TAG).getIsc3s().removeAll(C.getCurrentUser(TAG).getIsc3s());
						}

					}
				} else if (msg.arg1 == 4) {
					isError4 = true;
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
					dialogUtil.cancelProgress();
				}
				break;
			case 700003:
				// Set even on failure, so keypad rows may show the missing-PIN warning once this
				// reply has come back.
				isgetKeyPadPasswrd = true;
				if (msg.arg1 == 1) {
					try {
						((Act_HomePage) getActivity()).changeDeviceButtom();
					} catch (Exception e) {

					}
					Log.i(TAG, "getKeypadList sccuess!");
				} else {
					Log.e(TAG, "getKeypadList failed:  msg.arg1=" + msg.arg1 + "||msg.arg2=" + msg.arg2);
				}
				break;
			// Posted by switchHandler after the cloud switch list reply, so that request counts
			// once toward completion.
			case GETSMARTSWITCHLIST: {
				answerCount++;
				break;
			}
			// Reply to a hub-paired switch toggle: on success msg.obj is a job id, which is saved
			// in guid and then polled; the result arrives as 20119.
			case 20118:
				String sensorId = (String) msg.getData().get("SENSORID");
				Log.d(TAG + "handler", "receive updateSensorStatus return msg msg1:" + msg.arg1 + "msg.obj:" + msg.obj
						+ "msg.arg2:" + msg.arg2);
				switch (msg.arg1) {
				case 1:
					guid = (String) msg.obj;
					if (guid != null && !"".equals(guid)) {
						Map<String, String> param = cloudProtocol.getUDPstatus(guid);
						sensorModel.getGuidStatusForSmartSwitch(TAG, param, progressHandler, sensorId, count);
					}
					break;
				case 2:
					// 209 shows the no-permission toast; other failure codes show the network
					// error toast with the code.
					if (msg.arg2 == 209) {
						Toast.makeText(getActivity(), getResources().getString(R.string.act5_16_nopermission), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), getResources().getString(R.string.networkerror) + ":" + msg.arg2, Toast.LENGTH_SHORT).show();
						Log.e(TAG, "错误" + msg.arg2);
					}
					break;
				case 4:
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
					break;
				case 102:// 网络断开
					Toast.makeText(getActivity(), getResources().getString(R.string.netcloes), Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(getActivity(), getResources().getString(R.string.networkerror) + ":" + msg.arg2, Toast.LENGTH_SHORT).show();
					Log.d(TAG + ":handler", "rename sensor failed");
					break;
				}
				break;
			// Poll result for guid: 1 means still pending and polls again, 2 flips the sensor's
			// status in the adapter, and 3, 4, 5 or a network error redraw the rows and show the
			// no-response notice.
			case 20119:
				String sensorId1 = (String) msg.getData().get("SENSORID");
				Log.d(TAG + "handler", "receive getGuidStatus return msg, msg.arg1==>>" + msg.arg1);
				switch (msg.arg1) {
				case 1:
					int result = (Integer) msg.obj;
					Log.d(TAG + "handler", "result==" + result);
					switch (result) {

					case 1:
						Map<String, String> param = cloudProtocol.getUDPstatus(guid);
						sensorModel.getGuidStatusForSmartSwitch(TAG, param, progressHandler, sensorId1, count);
						break;
					case 2:
						Log.e(TAG, "成功");
						adapter.update(SENSOR, sensorId1);
						break;
					case 3:
						// notifyDataSetInvalidated makes getView inflate fresh rows, which removes
						// the spinner started by the tap.
						adapter.notifyDataSetInvalidated();
						showDeviceSwitchNoresponesed();
						break;
					case 4:
						adapter.notifyDataSetInvalidated();
						showDeviceSwitchNoresponesed();
						break;
					case 5:
						adapter.notifyDataSetInvalidated();
						showDeviceSwitchNoresponesed();
						break;

					default:
						break;
					}
					break;
				case 102:// 网络断开
					adapter.notifyDataSetInvalidated();
					showDeviceSwitchNoresponesed();
					break;
				default:
					Toast.makeText(getActivity(), R.string.setfail, Toast.LENGTH_LONG).show();
					break;
				}

			}
			// Completion check: with a hub, five counted replies close the progress dialog, reset
			// the counter and rebuild the list; without one, two replies do the same.
			if (haveipu == 0) {
				if (answerCount == 5) {
					Log.e(TAG, "结果已经查询完成了");
					dialogUtil.cancelProgress();
					answerCount = 0;
					refreshDate();
				}
			} else {
				if (answerCount == 2) {
					Log.e(TAG, "结果已经查询完成了");
					dialogUtil.cancelProgress();
					answerCount = 0;
					refreshDate();
				}
			}
		}
	};

	/**
	 * Creates the shared WeconnAPI only when the home has Wi-Fi switches and no instance exists;
	 * 60 * 60 * 1000 * 10l evaluates to the long 36,000,000.
	 */
	private void initSmartSwitch() {
		if (C.getCurrentHome().getWifiSitchList().size() > 0 && weconnApi == null) {
			weconnApi = new WeconnAPI(getActivity(), switchHandler, 60 * 60 * 1000 * 10l);
		}
	}

	/**
	 * Receives Wi-Fi switch events and the cloud switch list reply, updating this list or relaying
	 * events to other switch screens.
	 */
	@SuppressLint("HandlerLeak")
	private Handler switchHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 60008:
				// Switches whose connection status is 2 get their connection ID reset to 0.
				for (WeconnSmartSwitch wss : C.getCurrentHome().getWifiSitchList()) {
					if (wss.getConnectionStatus() == 2) {
						wss.setConnectionID(0);

					}
				}
				break;
			case MSG_GET_CLOUD_SWITCH_LIST:
				// Merges the cloud copy into each home switch it matches by isEquals, copying
				// firmware, hardware, logo and nickname when the cloud value is non-null and
				// different.
				if (msg.arg1 == 1) {

					Queue<WeconnSmartSwitch> ww = (Queue<WeconnSmartSwitch>) msg.obj;

					ArrayList<WeconnSmartSwitch> weconnSmartSwitchCloudReturnList = C.turntoArrayList(ww);
					ArrayList<WeconnSmartSwitch> contectList = new ArrayList<>();
					ArrayList<WeconnSmartSwitch> commonList = new ArrayList<>();
					contectList.addAll(C.getCurrentHome().getWifiSitchList());
					for (WeconnSmartSwitch wssInHome : C.getCurrentHome().getWifiSitchList()) {
						for (WeconnSmartSwitch wssInReturnCloud : weconnSmartSwitchCloudReturnList) {
							if (wssInHome.isEquals(wssInReturnCloud)) {
								if (wssInReturnCloud.getFirmwareVersion() != null)
									if (!wssInHome.getFirmwareVersion().equalsIgnoreCase(wssInReturnCloud.getFirmwareVersion())) {
										wssInHome.setFirmwareVersion(wssInReturnCloud.getFirmwareVersion());
									}
								if (wssInReturnCloud.getHardwareVersion() != null)
									if (!wssInHome.getHardwareVersion().equalsIgnoreCase(wssInReturnCloud.getHardwareVersion())) {
										wssInHome.setHardwareVersion(wssInReturnCloud.getHardwareVersion());
									}
								if (wssInReturnCloud.getLogo() != null) {
									wssInHome.setLogo(wssInReturnCloud.getLogo());
								}
								if (wssInReturnCloud.getNickName() != null)
									if (!wssInHome.getNickName().equalsIgnoreCase(wssInReturnCloud.getNickName()))
										wssInHome.setNickName(wssInReturnCloud.getNickName());

								commonList.add(wssInHome);
							}
						}
					}
					if (commonList.size() != C.getCurrentHome().getWifiSitchList().size() && commonList.size() > 0) {
						C.getCurrentHome().getWifiSitchList().size();
					}
					// The WeconnAPI is created after the merge on success, and also on failure
					// below, as long as the home has switches.
					if (C.getCurrentHome().getWifiSitchList().size() > 0 && weconnApi == null) {
						weconnApi = new WeconnAPI(context, switchHandler, 60 * 60 * 1000 * 10l);
					}

					Log.i(TAG, "MSG_GET_CLOUD_SWITCH_LIST scceuess");
				}
				if (msg.arg1 == 2) {
					if (C.getCurrentHome().getWifiSitchList().size() > 0 && weconnApi == null) {
						weconnApi = new WeconnAPI(context, switchHandler, 60 * 60 * 1000 * 10l);
					}
					Log.e(TAG, "MSG_GET_CLOUD_SWITCH_LIST 错误码：" + msg.arg2);
				}
				// Sent on every result, so the switch list always counts one reply toward
				// completion.
				progressHandler.sendEmptyMessage(GETSMARTSWITCHLIST);
				break;
			case 60012:
				// Page 6 is this list: the adapter ends the first-load spinner and redraws; pages
				// 1 and 2 receive a copy.
				if (currentPage == 6) {
					if (adapter != null) {
						adapter.update(SMARTSWITCH, "");
					}
				}
				if (currentPage == 1) {
					// A fresh Message carries what, obj and arg1, because Android refuses to send
					// a Message that is still being dispatched.
					Message msgForUI = new Message();
					msgForUI.what = 60012;
					msgForUI.obj = msg.obj;
					msgForUI.arg1 = msg.arg1;
					fsum.getHandler().sendMessage(msgForUI);
				}
				if (currentPage == 2) {
					Message msgForUI = new Message();
					msgForUI.what = 60012;
					msgForUI.obj = msg.obj;
					msgForUI.arg1 = msg.arg1;
					faaet.getHandler().sendMessage(msgForUI);
				}
				break;
			case 60013:
				switch (currentPage) {

				case 1:
					Message msgForUI = new Message();
					msgForUI.what = 60013;
					msgForUI.obj = msg.obj;
					msgForUI.arg1 = msg.arg1;
					Log.e(TAG, "fragment5_1_smart_swtich_main需要刷新的MAC：" + msgForUI.obj);
					// Page 1 only gets the refresh when obj names the MAC of the switch that
					// Fragment5_1_switch_use_main is showing.
					if (Fragment5_1_switch_use_main.currentwss.getMac().equalsIgnoreCase(msgForUI.obj.toString())) {
						Log.e(TAG, "ReFreashTask!!!!!");
						fsum.getHandler().sendMessage(msgForUI);
					}
					break;
				case 2:
					Message msgForUI2 = new Message();
					msgForUI2.what = 60013;
					msgForUI2.obj = msg.obj;
					msgForUI2.arg1 = msg.arg1;
					faaet.getHandler().sendMessage(msgForUI2);
					break;

				default:
					break;
				}

				break;
			case 60014:
				switch (currentPage) {

				case 1:
					Message msgForUI = new Message();
					msgForUI.what = 60014;
					msgForUI.obj = msg.obj;
					msgForUI.arg1 = msg.arg1;
					fsum.getHandler().sendMessage(msgForUI);
					break;
				case 2:
					Message msgForUI2 = new Message();
					msgForUI2.what = 60014;
					msgForUI2.obj = msg.obj;
					msgForUI2.arg1 = msg.arg1;
					faaet.getHandler().sendMessage(msgForUI2);
					break;
				default:
					break;
				}

				break;
			case 60015:
				switch (currentPage) {

				case 2:
					Message msgForUI = new Message();
					msgForUI.what = 60015;
					msgForUI.obj = msg.obj;
					msgForUI.arg1 = msg.arg1;
					faaet.getHandler().sendMessage(msgForUI);
					break;

				default:
					break;
				}

				break;
			// 60017 shows the no-response notice and redraws, but only while an adapter exists.
			case 60017:
				if (adapter != null) {
					showDeviceSwitchNoresponesed();
					adapter.notifyDataSetInvalidated();
				}
				break;

			case 60016:

				switch (currentPage) {

				case 1:
					Message msgForUI = new Message();
					msgForUI.what = 60016;
					msgForUI.obj = msg.obj;
					msgForUI.arg1 = msg.arg1;
					if (Fragment5_1_switch_use_main.currentwss.getMac().equalsIgnoreCase(msgForUI.obj.toString())) {
						Log.e(TAG, "ReFreashPower!!");
						fsum.getHandler().sendMessage(msgForUI);
					}

					break;

				default:
					break;
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Ties the static WeconnAPI session to one home: it records the home on first use, stops other
	 * screens' sessions on a return to the same home, and resets everything on a home change.
	 */
	private void initWeconnSmartSwitch() {
		if (WeconnAPI.HomeID == null) {
			WeconnAPI.HomeID = C.getCurrentHome().getHomeID();
			Log.e(TAG, "selectCamera!!!!HomeID" + WeconnAPI.HomeID);
		} else if (WeconnAPI.HomeID.equalsIgnoreCase(C.getCurrentHome().getHomeID())) {
			// Sessions held in the static fields of Fragment4_8_2_selectCamera and
			// Fragment5_1_smart_switch_list are stopped and dropped.
			if (Fragment4_8_2_selectCamera.weconnApi != null) {
				WeconnAPI.stopTCPContection();
				WeconnAPI.stopUDPContection(WeconnAPI.wssForCommon);
				WeconnAPI.stopSearch();
				WeconnAPI.stopUDPContectionForSearch();
				Fragment4_8_2_selectCamera.weconnApi = null;
			}
			if (Fragment5_1_smart_switch_list.weconnApi != null) {
				WeconnAPI.stopTCPContection();
				WeconnAPI.stopUDPContection(WeconnAPI.wssForCommon);
				WeconnAPI.stopSearch();
				WeconnAPI.stopUDPContectionForSearch();
				Fragment5_1_smart_switch_list.weconnApi = null;
			}
			// After a successful Wi-Fi switch install, the shared instance is dropped so
			// initSmartSwitch builds a new one.
			if (fromPage.equalsIgnoreCase("fragment5_1_5_install_wifiss_success")) {
				Log.e(TAG, "安装成功后。。将weconnApi置为null");
				weconnApi = null;
			}
		} else {
			// A different home: all connections stop, every switch of the current home goes to
			// connection status 0, and the new home ID is recorded.
			Log.e(TAG, "selectCamera!!!!家的ID不为null" + WeconnAPI.HomeID + "当前家的ID" + C.getCurrentHome().getHomeID());
			WeconnAPI.stopTCPContection();
			WeconnAPI.stopUDPContection(WeconnAPI.wssForCommon);
			WeconnAPI.stopSearch();
			WeconnAPI.stopUDPContectionForSearch();
			weconnApi = null;
			for (WeconnSmartSwitch wss : C.getCurrentHome().getWifiSitchList()) {
				wss.setConnectionStatus(0);
			}
			WeconnAPI.HomeID = C.getCurrentHome().getHomeID();
		}

	}

	@Override
	public void onDestroyView() {
		// isShowing goes false first, so replies that arrive after this are ignored by
		// progressHandler.
		isShowing = false;
		adapter = null;
		sensorsList.clear();
		// refreshDate makes a new list if it later finds sensorsList null.
		sensorsList = null;
		if (imageCache != null) {
			imageCache.clear();
		}
		imageCache = null;
		super.onDestroyView();
	}

	/**
	 * Builds the Wi-Fi switch offline notice on the first call and reuses it afterwards, showing
	 * it again only when it is not already visible.
	 */
	private void showDeviceOutLine() {
		if (showDeviceOutLineDialog == null) {
			DialogClickListener listener = new DialogClickListener(2);
			showDeviceOutLineDialog = da.init(getActivity(), "", getResources().getString(R.string.smart_switch_out_line), getString(R.string.OK), "", listener, true);
		} else if (!showDeviceOutLineDialog.isShowing()) {
			showDeviceOutLineDialog.show();
		}
	}

	/**
	 * Same pattern for the hub-paired switch offline notice.
	 */
	private void showDeviceSwitchOutLine() {

		if (showDeviceSwitchOutLineDialog == null) {
			DialogClickListener listener = new DialogClickListener(3);
			showDeviceSwitchOutLineDialog = da.init(getActivity(), "", getResources().getString(R.string.device_smartswitch_setting_failed),
					getString(R.string.OK), "", listener, true);
		} else if (!showDeviceSwitchOutLineDialog.isShowing()) {
			showDeviceSwitchOutLineDialog.show();
		}
	}

	/**
	 * Same pattern for the no-response notice used by poll failures and event 60017.
	 */
	private void showDeviceSwitchNoresponesed() {
		if (showDeviceSwitchNoresponsedDialog == null) {
			DialogClickListener listener = new DialogClickListener(1);
			showDeviceSwitchNoresponsedDialog = da.init(getActivity(), "", getResources().getString(R.string.device_smartswitch_setting_noresponsed),
					getString(R.string.OK), "", listener, true);
		} else if (!showDeviceSwitchNoresponsedDialog.isShowing()) {
			showDeviceSwitchNoresponsedDialog.show();
		}
	}
}
