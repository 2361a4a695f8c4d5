/*
 * Android screen for creating a new security mode or editing an existing one. The mode's settings
 * for each contact sensor, motion sensor and camera are shown in an always-expanded list. initUI
 * and initData build the groups in one of two ways: from the current IPU's sensors and all cameras
 * as defaults, or from the shared static mode's own queues. They can also ask the server for a
 * fresh copy of the mode, which arrives on synuserHandler. The save, retry, reset and delete
 * actions send requests through Mode_Setting, and the results come back on handler. On success,
 * handler updates the home's mode list and navigates back. Static fields such as mode, init,
 * isCreate, getinfo and ischange carry state between this screen and the sensor and camera
 * editors. Callers must set them before the fragment is shown.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.L;
import andon.isa.database.DatabaseController;
import andon.isa.database.Mode;
import andon.isa.database.Sensor;
import andon.isa.panelModel.Mode_Setting;
import com.bratano.ui.DragListViewListener;
import andon.isa.util.FragmentFactory;
import andon.isa.util.MyModeExpandableListAdapter;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Fragment10_3_1_message_model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements DragListViewListener only formally: onRefresh and onLoadMore are empty.
 */
public class Fragment_3_1_1_2_Create_New_Mode extends Fragment implements
		DragListViewListener {
	/**
	 * Built in onCreateView with this fragment's handler, so any replies it posts go through the
	 * same result switch as the mode requests.
	 */
	public Fragment10_3_1_message_model control;
	public static final int message_Ipu = 0;
	public static final int message_isc3 = 1;
	public static final int message_all = 2;
	public static final int message_isc3_2 = 3;
	private static String TAG = "Fragment_3_1_1_2_Create_New_Mode:";
	private View fragment_3_1_1_2_create_new_mode;
	private DatabaseController dbc;
	private MyModeExpandableListAdapter mode_list_adapter;
	private RelativeLayout mode_list_layout;
	public static final int LOAD_MORE = 10311;
	public static final int REFRES_LIST = 10310;
	public static final int SHOWDIALOG = 10312;
	public static final int FAIL = 10313;
	private PDialogUtil dialogUtil;
	private ExpandableListView mode_List;
	private RelativeLayout layout;
	private Button mode_bt_title_back;
	private Button mode_bt_delete;
	private TextView mode_tv_title_save, mode_tv_title_back,
			mode_tv_title_center, mode_list_tv_title;
	/**
	 * Name that is only logged by toBack. It is stored and read through the static accessors, so
	 * it outlives any single fragment instance.
	 */
	private static String fragment = "";
	/**
	 * While true, the next create-mode initData builds fresh defaults from the device. It is
	 * cleared on that first build and set back to true by toBack. This lets a return from the
	 * sensor or camera editor rebuild the list from the edited mode instead of resetting every
	 * setting.
	 */
	private static boolean init = true;
	/**
	 * Static flag that is only logged in onPause.
	 */
	public static boolean isBatch = false;
	private boolean finish = true;
	/**
	 * Set true in onStop and false in onResume. handler drops results while it is true, so a late
	 * reply does not touch a stopped screen. A dropped reply also leaves the progress dialog open.
	 */
	public boolean isFinish = false;
	/**
	 * When true, toBack shows the unsaved-changes dialog instead of leaving. It is cleared after a
	 * successful request, and also in changeTip and failTip before their dialogs open.
	 */
	public static boolean ischange = false;
	/**
	 * Chooses the create path or the edit path. Create sets the title to the create text, forces
	 * the type to 999, uses the default builder on first entry and sends creat_Mode with code 221.
	 * Edit always rebuilds from the mode and sends update_Mode with code 222.
	 */
	public static boolean isCreate = true;
	private RelativeLayout mode_camera_alert_off_info_layout;
	/**
	 * When true, initUI fetches the mode from the server once and then clears the flag. initUI
	 * also clears it for a type-2 mode when an IPU is present, which suppresses the fetch.
	 */
	public static boolean getinfo = true;
	/**
	 * The mode being built or edited, kept static so it survives re-creation of the fragment and
	 * is shared with the screens it opens. initData replaces a null value with an empty Mode.
	 */
	private static Mode mode;
	/**
	 * Sends create, update and delete requests. Their results are posted to handler with what 221,
	 * 222 and 223.
	 */
	public Mode_Setting ms;
	/**
	 * String ids of the built-in mode names. createOrSave rejects a custom mode (type above 3)
	 * whose name exactly equals one of these strings.
	 */
	public int[] modenameindex = {R.string.home_security_tv_arm,
			R.string.home_security_tv_disarm, R.string.home_security_tv_home,
			R.string.home_security_tv_panin };

	/**
	 * Receives results for create (221), update (222) and delete (223). arg1 is 1 for success, 2
	 * or 3 for failure, and 4 for a duplicate login, in which case arg2 carries the code passed to
	 * ErrorCode.
	 */
	@SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This check comes before cancelProgress, so a reply that arrives after onStop leaves
			// the progress dialog and the disabled buttons unchanged.
			if (isFinish) {
				Log.i(TAG, "is finish");
				return;
			}
			// Every reply that is processed closes the progress dialog and re-enables the title
			// controls, whatever the outcome.
			cancelProgress();
			switch (msg.what) {
			case 221:
			case 222:
			case 223:
				switch (msg.arg1) {
				case 1:
					C.show(getActivity(), getResources().getString(R.string.success));
					// Only a delete (223) removes the mode from the home's list. Create and update
					// replace the matching entry with the static mode.
					if (msg.what==223) {
						changeModeData(true);
					} else {
						changeModeData(false);
					}
					// Cleared before toBack so that toBack navigates away instead of showing the
					// unsaved-changes dialog.
					ischange = false;
					toBack();
					break;

				case 2:
				case 3:
					// A failed create or update offers a Retry dialog that resends the current
					// mode. A failed delete only shows a toast.
					if (msg.what==221||msg.what==222) {
						failTip();
					} else {
						C.show(getActivity(), getResources().getString(R.string.fail));
					}

					Log.i(TAG+"hanler", "fail returnNum" + msg.arg1);
					break;
				case 4:
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	public static boolean isInit() {
		return Fragment_3_1_1_2_Create_New_Mode.init;
	}

	public static void setInit(boolean init) {
		Fragment_3_1_1_2_Create_New_Mode.init = init;
	}

	public static String getFragment() {
		return Fragment_3_1_1_2_Create_New_Mode.fragment;
	}

	public static void setFragment(String fragment) {
		Fragment_3_1_1_2_Create_New_Mode.fragment = fragment;
	}

	public static boolean isGetinfo() {
		return getinfo;
	}

	public static void setGetinfo(boolean getinfo) {
		Fragment_3_1_1_2_Create_New_Mode.getinfo = getinfo;
	}

	public static Mode getMode() {
		return mode;
	}

	/**
	 * Expects a non-null mode, because its name is read for the log before the assignment.
	 */
	public static void setMode(Mode mode) {
		Log.i(TAG, "setMode mode="+mode.getmodeName());
		Fragment_3_1_1_2_Create_New_Mode.mode = mode;
	}

	/**
	 * The order matters: helpers bound to handler are created first, then initUI looks up the
	 * views and builds the list, and only then does onClickEvent attach listeners to those views.
	 * Reversing the last two would hit null views. The slide menu enabled here is disabled again
	 * in onDestroyView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 1, "fragment10_3_1_message");
		((Act_HomePage) getActivity()).hideAllSelection();

		fragment_3_1_1_2_create_new_mode = inflater.inflate(
				R.layout.fragment3_1_1_1_create_new_mode, container, false);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(
				View.GONE);

		control = new Fragment10_3_1_message_model(this.getActivity(), handler);
		dialogUtil = PDialogUtil.getInstance();
		dbc = new DatabaseController(getActivity());
		ms = new Mode_Setting(this.getActivity(), handler);

		initUI();
		onClickEvent();
		((Act_HomePage) getActivity()).setslideMenuEnable(true);
		return fragment_3_1_1_2_create_new_mode;
	}

	/**
	 * Show progressbar
	 */
	private void showProgress() {
		PDialogUtil.getInstance().showProgressbar(getActivity(), layout, null);
		unavailableTab();
	}

	/**
	 * cancel progressbar dialog
	 */
	private void cancelProgress() {
		PDialogUtil.getInstance().cancelProgress();
		availableTab();
	}

	/**
	 * Looks up the views and sets the title from the create flag, the mode type and whether an IPU
	 * exists. It then creates the list adapter and fills it through initData. If getinfo is still
	 * set, it starts a server fetch whose reply rebuilds the list.
	 */
	private void initUI() {
		layout = (RelativeLayout) fragment_3_1_1_2_create_new_mode
				.findViewById(R.id.mode_layout);

		mode_bt_title_back = (Button) fragment_3_1_1_2_create_new_mode
				.findViewById(R.id.mode_list_bt_title_back);
		mode_tv_title_back = (TextView) fragment_3_1_1_2_create_new_mode
				.findViewById(R.id.mode_list_tv_title_back);
		mode_tv_title_save = (TextView) fragment_3_1_1_2_create_new_mode
				.findViewById(R.id.mode_list_tv_title_edit);

		mode_list_tv_title = (TextView) fragment_3_1_1_2_create_new_mode
				.findViewById(R.id.mode_list_tv_title);
		mode_list_layout = (RelativeLayout) fragment_3_1_1_2_create_new_mode
				.findViewById(R.id.mode_list_layout);
		mode_bt_delete = (Button) fragment_3_1_1_2_create_new_mode
				.findViewById(R.id.mode_list_bt_ok);
		mode_camera_alert_off_info_layout = (RelativeLayout) fragment_3_1_1_2_create_new_mode
				.findViewById(R.id.mode_camera_alert_off_info_layout);
		if (isCreate) {
			mode_tv_title_save.setText(getResources().getString(
					R.string.modesetting_create));
			mode_list_tv_title
					.setText(getResources().getString(R.string.control_add_mode));
		}
		// With an IPU (haveIpu() == 1), a type-2 mode shows only the info layout and hides the
		// list and the save button. Clearing getinfo here, before the check below, also stops the
		// fetch.
		if (Act_HomePage.haveIpu() == 1 && getMode() != null && getMode().getmType() == 2) {
			mode_camera_alert_off_info_layout.setVisibility(View.VISIBLE);
			mode_list_layout.setVisibility(View.GONE);
			mode_tv_title_save.setVisibility(View.GONE);
			getinfo = false;
		}

		// Title by type. Type 0 shows arm, or alert-on when an IPU exists. Type 1 shows home. Type
		// 2 shows disarm, or alert-off with an IPU. Custom types above 3 and the create type 999
		// keep whatever title was set before this switch.
		if (getMode() != null) {
			switch (getMode().getmType()) {
			case 0:
				if (Act_HomePage.haveIpu() == 0) {
					mode_list_tv_title.setText(getResources().getString(
							R.string.home_security_tv_arm));
				} else {
					mode_list_tv_title.setText(getResources().getString(
							R.string.camera_control_alerton));
				}
				break;
			case 1:
				mode_list_tv_title.setText(getResources().getString(
						R.string.home_security_tv_home));
				break;
			case 2:
				if (Act_HomePage.haveIpu() == 0) {
					mode_list_tv_title.setText(getResources().getString(
							R.string.home_security_tv_disarm));
				} else {
					mode_list_tv_title.setText(getResources().getString(
							R.string.camera_control_alertoff));
				}
				break;

			default:
				break;
			}
		}
		mode_List = (ExpandableListView) fragment_3_1_1_2_create_new_mode
				.findViewById(R.id.mode_list_elv);
		mode_List.setGroupIndicator(null);
		// The adapter receives this fragment so it can call back into it. It is attached to the
		// list only when one of the group-list builders calls setAdapter.
		mode_list_adapter = new MyModeExpandableListAdapter(getActivity(), this);
		mode_List.setDivider(null);

		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(
				View.GONE);

		// Builds the list from the local copy first, so the screen is filled while the fetch is in
		// flight. By this point initData has replaced a null mode, so getMode() below cannot be
		// null.
		initData();

		if (getinfo) {
			getinfo = false;
			showProgress();
			getmodelist(getActivity(), false, synuserHandler, getMode()
					.getmodeID());
		}

	}

	/**
	 * Makes sure a mode exists, closes the side menu and picks a builder. In create mode the first
	 * entry (init true) writes defaults through createInitGroupList. Later entries, such as
	 * returning from an editor, rebuild from the mode so that edits are kept. Edit mode always
	 * rebuilds from the mode.
	 */
	public void initData() {
		if (mode == null) {
			Log.i(TAG, "initData mode is null");
			mode = new Mode();
		}

		((Act_HomePage) getActivity()).closeMenu();

		if (isCreate) {

			// Type 999 is above 3, so the create flow gets the name group and the duplicate-name
			// checks that are otherwise reserved for custom modes.
			mode.setmType(999);
			if (init) {
				setInit(false);
				createInitGroupList();
			} else {
				updateInitGroupList();

			}
		} else {
			updateInitGroupList();

		}

	}

	/**
	 * Defaults for a smoke sensor. It is called after the loop in createInitGroupList has set the
	 * IPU alarm to 1, so it turns the IPU alarm and siren off again while keeping the cloud and
	 * ISC alarms and the IPU log on. It returns the same object.
	 */
	public Sensor smokeDefult(Sensor sn) {
		sn.setCloud_alarm(1);
		sn.setIsc_alarm(1);
		sn.setIpuAlarm(0);
		sn.setIpu_siren(0);
		sn.setIpu_log(1);
		return sn;
	}

	/**
	 * Builds a new mode from the device. Groups are added in order: name, contact sensors (type
	 * 1), motion sensors (type 2), cameras, and alarm settings when there is no IPU. Smoke (6) and
	 * type 7 sensors join the mode but get no group, and all other sensor types are left out of
	 * the mode entirely.
	 */
	public void createInitGroupList() {
		Log.i(TAG, "createInitGroupList");
		Log.i(TAG, "createInitGroupList modename=" + mode.getmodeName());
		ArrayList<Integer> grouplist = new ArrayList<Integer>();
		// A LinkedHashMap keeps the children in insertion order, which matches the order of
		// grouplist.
		HashMap<Integer, Object> childlist = new LinkedHashMap<Integer, Object>();
		grouplist.add(R.string.modesetting_tag_name);
		// A blank or whitespace-only name is replaced by the new-mode string, both in the list and
		// in the adapter's name, which createOrSave later reads back as the mode name.
		childlist.put(R.string.modesetting_tag_name,
				mode.getmodeName().trim().equals("") ? getResources()
						.getString(R.string.modesetting_newmode) : mode
						.getmodeName());
		mode_list_adapter.setModeName(mode.getmodeName().trim().equals("") ? getResources()
				.getString(R.string.modesetting_newmode) : mode
				.getmodeName());
		ArrayList<Sensor> contaclist = new ArrayList<Sensor>();
		ArrayList<Sensor> motionlist = new ArrayList<Sensor>();
		HashMap<String, Sensor> snap_list = new HashMap<String, Sensor>();
		// Sensors are taken only when a current IPU with a non-empty ID exists. Otherwise the
		// mode's sensor queue is left as it was.
		if (C.getCurrentIPU(TAG) != null
				&& !C.getCurrentIPU(TAG).getIpuID().equals("")) {
			if (C.getCurrentIPU(TAG).getSensorQueue() != null
					&& C.getCurrentIPU(TAG).getSensorQueue().size() > 0) {
				Queue<Sensor> snList = C.getCurrentIPU(TAG).getSensorQueue(); 
				Log.i(TAG, "snList size=" + snList.size());
				Queue<Sensor> modesensorlist = new LinkedBlockingQueue<Sensor>();
				for (Sensor sn : snList) {
					Log.i(TAG, "sn mac=" + sn.getMac() + "type="
							+ sn.getSensorType());
					// Every sensor first gets detection, display and the cloud, ISC and IPU alarms
					// switched on. The type-specific handling below runs after that.
					sn.setDetect(1);
					sn.setDetect_display(1);
					sn.setCloud_alarm(1);
					sn.setIsc_alarm(1);
					sn.setIpuAlarm(1);
					switch (sn.getSensorType()) {
					case 1:
						contaclist.add(sn);
						modesensorlist.add(sn);
						break;
					case 2:
						motionlist.add(sn);
						modesensorlist.add(sn);
						break;
					case 6:
						modesensorlist.add(smokeDefult(sn));
						break;
					case 7:
						modesensorlist.add(sn);
						break;
					default:
						break;
					}

				}
				// Replaces the mode's sensor queue with the sensors kept by the switch. For
				// example, an IPU with types 1, 2, 6 and 9 yields a queue of three sensors but
				// only two list groups.
				mode.setmodeSensors(modesensorlist);
				if (contaclist.size() > 0) {
					grouplist.add(R.string.modesetting_contact);
					childlist.put(R.string.modesetting_contact, contaclist);
				}
				if (motionlist.size() > 0) {
					grouplist.add(R.string.modesetting_motion);
					childlist.put(R.string.modesetting_motion, motionlist);
				}
			}
		}

		HashMap<String, CameraInfo> cameralist = L
				.getAllCameraList(getActivity());
		ArrayList<CameraInfo> calist = new ArrayList<CameraInfo>();
		Queue<CameraInfo> modecameralist = new LinkedBlockingQueue<CameraInfo>();
		if (cameralist != null && cameralist.size() > 0) {
			Iterator<Map.Entry<String, CameraInfo>> iter = cameralist.entrySet()
					.iterator();
			while (iter.hasNext()) {
				// Each camera gets the same defaults before the type filter: motion detection with
				// log, message and push on, sound detection off, ISC motion alarm on, and siren
				// off. Type-1 cameras are modified too, even though they are excluded below.
				Map.Entry entry = (Map.Entry) iter.next();
				Object val = entry.getValue();
				((CameraInfo) val).setIpu_motion_alarm(0);
				((CameraInfo) val).setIpu_motion_siren(0);
				((CameraInfo) val).setIpu_motion_log(1);
				((CameraInfo) val).setMotiondetect(1);
				((CameraInfo) val).setMotiondetect_display(1);
				((CameraInfo) val).setCloud_motion_alarm(0);
				((CameraInfo) val).setCloud_motion_call(0);
				((CameraInfo) val).setCloud_motion_email(0);
				((CameraInfo) val).setCloud_motion_log(1);
				((CameraInfo) val).setCloud_motion_msg(1);
				((CameraInfo) val).setCloud_motion_push(1);
				((CameraInfo) val).setCloud_motion_sms(0);
				((CameraInfo) val).setMoveAlarm("0");
				((CameraInfo) val).setIpu_sound_alarm(0);
				((CameraInfo) val).setSounddetect(0);
				((CameraInfo) val).setSounddetect_display(0);
				((CameraInfo) val).setCloud_sound_alarm(0);
				((CameraInfo) val).setSoundAlarm("1");
				((CameraInfo) val).setIsc_motion_alarm(1);
				((CameraInfo) val).setIsc_sound_alarm(0);

				// Cameras of type 1 are left out of both the list and the mode's camera queue.
				if (((CameraInfo) val).getCameraType() != 1) {
					calist.add((CameraInfo) val);
					Log.i(TAG, "initmode camera ="
							+ ((CameraInfo) val).getCameraMAC());
					Log.i(TAG, "initmode cameratype ="
							+ ((CameraInfo) val).getCameraType());

					modecameralist.add((CameraInfo) val);

				} else {
					Log.i(TAG, "initmode camera ="
							+ ((CameraInfo) val).getCameraMAC());
					Log.i(TAG, "createInitGroupList camerais shuimu");
				}
			}

			// The camera group is added whenever the camera map is non-empty, even if every camera
			// was type 1 and the list stays empty.
			grouplist.add(R.string.modesetting_camera);
			childlist.put(R.string.modesetting_camera, calist);
		}
		// The mode always gets a camera queue, which may be empty, so later loops over getmodeISC3
		// have something to iterate.
		mode.setmodeISC3(modecameralist);
		// Without an IPU, the entry and exit delays are set from the third entries of Mode's delay
		// tables, and an alarm-settings group is added whose child value is its own string id.
		if (Act_HomePage.haveIpu() == 0) {
			getMode().setEntry_delay(
					Mode.entrydelayTime[2]);
			getMode().setExit_delay(Mode.exitdelayTime[2]);
			grouplist.add(R.string.modesetting_alarmstting);
			childlist.put(R.string.modesetting_alarmstting,
					R.string.modesetting_alarmstting);
		}

		Log.i(TAG, "grouplistsize=" + grouplist.size());
		Log.i(TAG, "childlist size=" + childlist.size());
		// Group list and data are given to the adapter before it is attached, then every group is
		// expanded. The group-click listener keeps them from collapsing.
		mode_list_adapter.setGrouplist(grouplist);
		mode_list_adapter.setData(childlist);
		mode_List.setAdapter(mode_list_adapter);
		for (int i = 0; i < mode_list_adapter.getGroupCount(); i++) {
			mode_List.expandGroup(i);
		}
	}

	/**
	 * default sensor settings for the given mode type
	 */

	public Sensor modeDfsensor(int index, Sensor sn) {
		switch (index) {
		case 0:
		case 999:
			sn.setIpuAlarm(1);
			sn.setDetect(1);
			sn.setDetect_display(1);
			sn.setIsc_alarm(1);
			sn.setCloud_alarm(1);
			break;
		case 1:
			if (sn.getSensorType() == 2) {
				sn.setIpuAlarm(0);
				sn.setDetect(0);
				sn.setDetect_display(0);
				sn.setIpuAlarm(0);
				sn.setIsc_alarm(0);
				sn.setIsc_log(0);
				sn.setIsc_notic(0);
				sn.setIsc_pic(0);
				sn.setIsc_track(0);
				sn.setIsc_video(0);
			} else if (sn.getSensorType() == 1) {
				sn.setIpuAlarm(1);
				sn.setDetect(1);
				sn.setDetect_display(1);
				sn.setIsc_alarm(1);
			}
			break;
		case 2:
			sn.setIpuAlarm(1);
			sn.setIpu_log(0);
			sn.setIpu_siren(0);
			sn.setDetect(0);
			sn.setDetect_display(0);
			sn.setIsc_alarm(0);
			sn.setCloud_alarm(0);
			sn.setCloud_push(1);
			break;
		default:
			break;
		}

		return sn;
	}

	/**
	 * Rebuilds the list from the mode's existing queues without changing any setting. For example,
	 * a type-1 mode with no IPU, contacts, motion sensors and cameras gets: contact, motion,
	 * camera, alarm settings, delete. There is no name group, because 1 is not above 3.
	 */
	public void updateInitGroupList() {
		Log.i(TAG, "updateInitGroupList");
		ArrayList<Integer> grouplist = new ArrayList<Integer>();
		HashMap<Integer, Object> childlist = new LinkedHashMap<Integer, Object>();
		// Only custom modes and the create type 999 get an editable name group. Built-in types 0
		// to 2 keep their fixed names.
		if (mode.getmType() > 3) {
			grouplist.add(R.string.modesetting_tag_name);
		}
		Log.i(TAG, "modename=" + mode.getmodeName());
		// With an IPU, the list shows the alert-on text and the adapter's name is not updated, so
		// createOrSave reads whatever name the adapter already holds.
		if (Act_HomePage.haveIpu() == 1) {
			childlist.put(R.string.modesetting_tag_name, getResources()
					.getString(R.string.camera_control_alerton));
		} else {
			childlist.put(R.string.modesetting_tag_name, mode.getmodeName());
			mode_list_adapter.setModeName(mode.getmodeName());
		}

		ArrayList<Sensor> contaclist = new ArrayList<Sensor>();
		ArrayList<Sensor> motionlist = new ArrayList<Sensor>();
		HashMap<String, Sensor> snap_list = new HashMap<String, Sensor>();
		if (mode.getmodeSensors() != null && mode.getmodeSensors().size() > 0) {
			Queue<Sensor> snList = mode.getmodeSensors();
			Log.i(TAG, "snList size=" + snList.size());
			Log.i(TAG, "modetype=" + mode.getmType());
			for (Sensor sn : snList) {
				Log.i(TAG, "sn mac=" + sn.getMac() + "type="
						+ sn.getSensorType());

				switch (sn.getSensorType()) {
				case 1:
					Log.i(TAG, "sn mac11=" + sn.getMac());
					contaclist.add(sn);
					break;
				case 2:
					// Type-2 modes hide motion sensors and, further down, cameras and alarm
					// settings. Those items stay in the mode's queues; only the list omits them.
					if (mode.getmType() != 2) {
						motionlist.add(sn);
					}
					break;
				default:
					break;
				}

			}

			if (contaclist.size() > 0) {
				grouplist.add(R.string.modesetting_contact);
				childlist.put(R.string.modesetting_contact, contaclist);
				Log.i(TAG, "contaclist size=" + contaclist.size());
				for (Sensor sn : contaclist) {
					Log.i(TAG, "contaclist sn=" + sn.getMac());
				}
			}
			if (motionlist.size() > 0) {
				grouplist.add(R.string.modesetting_motion);
				childlist.put(R.string.modesetting_motion, motionlist);
			}
		}

		Queue<CameraInfo> cameraQueue = mode.getmodeISC3();

		ArrayList<CameraInfo> calist = new ArrayList<CameraInfo>();
		if (mode.getmodeISC3() != null && mode.getmodeISC3().size() > 0 && mode.getmType() != 2) {
			for (CameraInfo ci : cameraQueue) {
				calist.add(ci);
				Log.i(TAG, "updateInitGroupList ci ------");
				Log.i(TAG, "initdata motiondisplaydetect="
						+ ci.getMotiondetect_display());
				Log.i(TAG, "initdata sounddisplaydetect="
						+ ci.getSounddetect_display());
				Log.i(TAG, "initdata motion sen=" + ci.getMotionsen());
				Log.i(TAG, "initdata sound sen=" + ci.getSoundsen());
				Log.i(TAG, "initdata motion trigger="
						+ ci.getCloud_motion_alarm());
				Log.i(TAG, "initdata sound trigger="
						+ ci.getCloud_sound_alarm());
				Log.i(TAG, "initdata motion siren=" + ci.getIpu_motion_siren());
				Log.i(TAG, "initdata sound siren=" + ci.getIpu_sound_siren());
				Log.i(TAG, "initdata cameratype=" + ci.getCameraType());
				Log.i(TAG, "initdata mac=" + ci.getCameraMAC());

			}
			grouplist.add(R.string.modesetting_camera);
			childlist.put(R.string.modesetting_camera, calist);
		}


		if (Act_HomePage.haveIpu() == 0&& mode.getmType() != 2) {
			grouplist.add(R.string.modesetting_alarmstting);
			childlist.put(R.string.modesetting_alarmstting,
					R.string.modesetting_alarmstting);
		}

		Log.i(TAG, "initdata entrytime=" + mode.getEntry_delay());
		Log.i(TAG, "initdata exittime=" + mode.getExit_delay());
		// The delete group is always last and has no childlist entry.
		grouplist.add(R.string.timer_setting_delete);

		Log.i(TAG, "grouplistsize=" + grouplist.size());
		Log.i(TAG, "childlist size=" + childlist.size());
		mode_list_adapter.setGrouplist(grouplist);
		mode_list_adapter.setData(childlist);
		mode_List.setAdapter(mode_list_adapter);
		for (int i = 0; i < mode_list_adapter.getGroupCount(); i++) {
			mode_List.expandGroup(i);
		}
	}

	/**
	 * register listener
	 */
	private void onClickEvent() {
		mode_bt_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toBack();

			}
		});
		mode_tv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toBack();
			}
		});
		mode_tv_title_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createOrSave();
			}
		});
		mode_List.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				return false;
			}
		});

		mode_List.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
	}

	/**
	 * save mode data
	 */
	public void createOrSave() {
		if (mode.getmType() == 1) {
			Act_HomePage.haveIpu();
		}
		mode.setmodeName(mode_list_adapter.getModeName());
		Log.i(TAG, "mode_list_adapter.getModeName()="+mode_list_adapter.getModeName());
		if (!mode.getmodeName().toString().trim().equals("")) {
			// Assumes every mode in the home's list has a non-null name and ID. A matching ID is
			// treated as the mode itself, so an unchanged name is accepted when editing.
			for (Mode tempmode : C.getCurrentHome().getModelist()) {
				String name = mode.getmodeName().toUpperCase();
				String tempname = tempmode.getmodeName().toUpperCase();
				Log.i(TAG, " samenametip modeid=" + mode.getmodeID()
						+ ",tempmodeid=" + tempmode.getmodeID());
				Log.i(TAG, " samenametip name=" + mode.getmodeName()
						+ ",tempmodeid=" + tempmode.getmodeName());

				Log.i(TAG,
						"samename modeid "
								+ (mode.getmodeID().equals(tempmode.getmodeID())));
				if (mode.getmType() > 3
						&& tempname.equals(name)
						&& !mode.getmodeID().equals(tempmode.getmodeID())) {

					Log.i(TAG, " samenametip getModeName()11=" + name);
					samenameTip();
					return;
				}
			}

			// This check is case-sensitive, unlike the loop above, so it catches only an exact
			// built-in string.
			for (int index : modenameindex) {				
				if (mode.getmType() > 3
						&& mode.getmodeName().equals(getResources().getString(index))) {
					Log.i(TAG, " samenametip getModeName()22=" + mode.getmodeName());
					samenameTip();
					return;
				}
			}
			for (Sensor sn : mode.getmodeSensors()) {
				Log.i(TAG, "createorupdate sn mac=" + sn.getMac());
				Log.i(TAG, "createorupdate sn detect=" + sn.getDetect());
				Log.i(TAG, "createorupdate sn detect_display"
						+ sn.getDetect_display());
				Log.i(TAG, "createorupdate sn cloud push" + sn.getCloud_push());
				Log.i(TAG, "createorupdate sn ipu log" + sn.getIpu_log());
			}
			// The progress dialog stays until handler receives the 221 or 222 result.
			showProgress();
			Log.i(TAG, "createOrSave isCreate=" + isCreate);
			Log.i(TAG, "mode entrydaley=" + mode.getEntry_delay());
			Log.i(TAG, "mode exitydaley=" + mode.getExit_delay());
			if (isCreate) {
				ms.creat_Mode(getActivity(), handler, 221,
						C.getCurrentHome(), mode);
			} else {
				ms.update_Mode(getActivity(), handler, 222, C.getCurrentHome(),
						mode);
			}

		} else {
			C.show(getActivity(), getResources().getString(R.string.mode_name_isnull));

		}
	}

	/**
	 * same mode name dialog tips
	 */
	public void samenameTip() {

		try {
			DialogActivity dialog = new DialogActivity();
			dialog.init(getActivity(), "", getResources().getString(
					R.string.mode_same_name), getResources().getString(
					R.string.OK), "", new SameName_Onclick(dialog), false);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * reset mode dialog tips
	 */

	public void resetTip() {

		try {
			DialogActivity dialog = new DialogActivity();
			dialog.init(getActivity(), "", getResources().getString(
					R.string.mode_reset_tip), getResources().getString(
					R.string.Yes), getResources().getString(R.string.Cancel),
					new Reset_Onclick(), false);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * mode cannot be deleted dialog tips
	 */

	public void unabledeletTip() {

		try {
			DialogActivity dialog = new DialogActivity();
			dialog.init(getActivity(), "", getResources().getString(
					R.string.mode_unable_delet_tip), getResources().getString(
					R.string.OK), "",
					new UnableDelet_Onclick(), false);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * delet mode dialog tips
	 */
	public void deletTip() {

		try {
			if (getMode().getRunstatus().equals("1")) {
				unabledeletTip();
			} else {
				DialogActivity dialog = new DialogActivity();
				dialog.init(getActivity(), "", getResources().getString(
						R.string.mode_delet_tip),
						getResources().getString(R.string.Yes),
						getResources().getString(R.string.Cancel),
						new Delet_Onclick(), false);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * mode data changed dialog
	 */
	public void changeTip() {
		try {
			ischange = false;
			DialogActivity dialog = new DialogActivity();
			dialog.init(getActivity(), "", getResources().getString(
					R.string.mode_nosave_tip),
					getResources().getString(R.string.Yes),
					getResources().getString(R.string.No),
					new Change_Onclick(), false);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * fail save mode dialog tips
	 */
	public void failTip() {
		try {
			ischange = false;
			DialogActivity dialog = new DialogActivity();
			dialog.init(getActivity(), "", getResources().getString(
					R.string.mode_save_fail_tip),
					getResources().getString(R.string.Retry),
					getResources().getString(R.string.Cancel),
					new Fail_Onclick(), false);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Leaving resets init, so the next create entry builds fresh defaults. The screen it opens is
	 * chosen by a fixed key.
	 */
	public void toBack() {
		if (ischange) {
			changeTip();
		} else {
			Log.i(TAG, "toBack fragment=" + fragment);
			setInit(true);
			Act_HomePage.setIsopenmenu(false);
			FragmentFactory.getFragmentInstance(getFragmentManager(),
					"fragment10_1_fortify");
		}
	}

	/**
	 * Opens the sensor editor with this sensor passed through a static setter. init is already
	 * false, so when this screen returns, initData rebuilds the list from the mode instead of
	 * resetting it.
	 */
	public void tosensor(Sensor sensor) {
		Act_HomePage.setIsopenmenu(false);
		Fragment_3_0_A_1_1_EditSensor.setTempsensor(sensor);
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				"fragment_3_0_A_1_1_editsensor");
	}

	/**
	 * Same hand-off as tosensor for cameras. The logs record the camera's detection, sensitivity
	 * and trigger values at the moment it is opened.
	 */
	public void tocamera(CameraInfo tempcamera) {
		Log.i(TAG, "-------------to fragment_3_0_a_1_3_editcamera");
		Act_HomePage.setIsopenmenu(false);
		Log.i(TAG, "tempcamera name=" + tempcamera.getCameraMAC());
		Log.i(TAG, "initdata tempcamera type=" + tempcamera.getCameraType());
		Log.i(TAG, "initdata motiondisplaydetect="
				+ tempcamera.getMotiondetect_display());
		Log.i(TAG, "initdata sounddisplaydetect="
				+ tempcamera.getSounddetect_display());
		Log.i(TAG, "initdata motion sen=" + tempcamera.getMotionsen());
		Log.i(TAG, "initdata sound sen=" + tempcamera.getSoundsen());
		Log.i(TAG, "initdata motion trigger="
				+ tempcamera.getCloud_motion_alarm());
		Log.i(TAG, "initdata sound trigger="
				+ tempcamera.getCloud_sound_alarm());
		Fragment_3_0_A_1_3_EditCamera.setTempcamera(tempcamera);
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				"fragment_3_0_a_1_3_editcamera");
	}

	class Delet_Onclick implements DialogActivity.BtnOnclick {

		@Override
		public void yesOnclick() {

			deleteMode();
		}

		@Override
		public void noOnclick() {
		}
	}

	class Reset_Onclick implements DialogActivity.BtnOnclick {

		@Override
		public void yesOnclick() {

			resetMode();
		}

		@Override
		public void noOnclick() {
		}
	}

	/**
	 * Keeps the dialog it was built for, but both buttons do nothing.
	 */
	class SameName_Onclick implements DialogActivity.BtnOnclick {

		private DialogActivity da;

		public SameName_Onclick(DialogActivity da) {
			super();
			this.da = da;
		}

		@Override
		public void yesOnclick() {

		}

		@Override
		public void noOnclick() {

		}
	}

	class Fail_Onclick implements DialogActivity.BtnOnclick {

		@Override
		public void yesOnclick() {
			createOrSave();
		}

		@Override
		public void noOnclick() {

		}
	}

	class UnableDelet_Onclick implements DialogActivity.BtnOnclick {

		@Override
		public void yesOnclick() {

		}

		@Override
		public void noOnclick() {

		}
	}

	/**
	 * Yes saves the changes, No leaves without saving.
	 */
	class Change_Onclick implements DialogActivity.BtnOnclick {

		@Override
		public void yesOnclick() {
			createOrSave();

		}

		@Override
		public void noOnclick() {
			toBack();
		}
	}

	@Override
	public void onPause() {
		Log.d(TAG, TAG + "onPause----------------" + isBatch);
		super.onPause();
	}

	
	/**
	 * Finds the entry with the same ID in the current home's mode list. It removes that entry for
	 * a delete, or replaces it with the static mode otherwise. Exceptions are caught and logged,
	 * so handler always goes on to toBack.
	 */
	public void changeModeData(boolean isdelete) {
	
		try {
			for (Mode tmpmode : C.getCurrentHome().getModelist()) {
				if (tmpmode.getmodeID().equals(getMode().getmodeID())) {					
					if (isdelete) {
						C.getCurrentHome().getModelist().remove(tmpmode);
					}else{
						C.getCurrentHome().getModelist().set(C.getCurrentHome().getModelist().indexOf(tmpmode), getMode());
					}
				}
			}
			for (Mode tmpmode : C.getCurrentHome().getModelist()) {
				Log.i(TAG, "changemodedata modeid="+tmpmode.getmodeID());
				Log.i(TAG, "changemodedata modename="+tmpmode.getmodeName());
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "changeModeData err=" + e.toString());
		}
	}

	/**
	 * Maps a numeric push-type string to a message. Null, empty, 24 and unknown codes give "".
	 * Several codes share one text: 5, 13, 20 and 21 map to camera motion, 4 and 14 to camera
	 * sound, and 9 and 17 to low battery; for example, "12" gives the smoke alert text. A
	 * non-numeric string makes Integer.parseInt throw NumberFormatException to the caller.
	 */
	public static String getTypeMessage(String type, Context context) {
		String typeMsg = "";
		if (type != null && !type.equals("")) {
			Integer pushType = Integer.parseInt(type);
			switch (pushType) {
			case 0:
				typeMsg = context.getResources().getString(
						R.string.type_ipu_online);
				break;
			case 1:
				typeMsg = context.getResources().getString(
						R.string.type_ipu_offline);
				break;
			case 2:
				typeMsg = context.getResources().getString(
						R.string.type_snesor_offline);

				break;
			case 3:
				typeMsg = context.getResources().getString(R.string.type_pain);
				break;
			case 4:
				typeMsg = context.getResources().getString(
						R.string.type_isc3_sound);
				break;
			case 5:

				typeMsg = context.getResources().getString(
						R.string.type_isc3_motion);
				break;
			case 6:
				typeMsg = context.getResources().getString(
						R.string.type_contact_sensor);
				break;
			case 7:

				typeMsg = context.getResources().getString(
						R.string.type_motion_sensor);
				break;
			case 8:
				typeMsg = context.getResources().getString(
						R.string.type_glass_sensor);
				break;
			case 9:
				typeMsg = context.getResources().getString(
						R.string.type_low_battery);
				break;
			case 10:
				typeMsg = context.getResources().getString(
						R.string.type_contact_home);
				break;
			case 11:
				typeMsg = context.getResources().getString(
						R.string.type_isc3_offline);
				break;
			case 12:
				typeMsg = context.getResources().getString(
						R.string.type_smoke_alert);
				break;
			case 13:

				typeMsg = context.getResources().getString(
						R.string.type_isc3_motion);
				break;
			case 14:

				typeMsg = context.getResources().getString(
						R.string.type_isc3_sound);
				break;
			case 15:
				typeMsg = context.getResources().getString(
						R.string.type_siren_powermode1);
				break;
			case 16:
				typeMsg = context.getResources().getString(
						R.string.type_siren_powermode2);
				break;
			case 17:
				typeMsg = context.getResources().getString(
						R.string.type_low_battery);
				break;
			case 18:
				typeMsg = context.getResources().getString(
						R.string.type_icamerasmoke);
				break;
			case 19:
				typeMsg = context.getResources()
						.getString(R.string.type_icameraco);
				break;
			case 20:

				typeMsg = context.getResources().getString(
						R.string.type_isc3_motion);
				break;
			case 21:

				typeMsg = context.getResources().getString(
						R.string.type_isc3_motion);
				break;
			case 22:

				typeMsg = context.getResources().getString(
						R.string.type_icamera_outside);
				break;

			case 23:
				typeMsg = context.getResources().getString(
						R.string.type_siren_powerbattery1);
				break;

			case 24:
				typeMsg = "";
				break;
			default:
				typeMsg = "";
				break;
			}
		}
		return typeMsg;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onResume() {
		// Together with onStop, this brackets the period in which handler acts on results.
		isFinish = false;
		super.onResume();
	}

	@Override
	public void onStop() {
		isFinish = true;
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		((Act_HomePage) getActivity()).setslideMenuEnable(false);
		super.onDestroyView();
	}

	/**
	 * Receives the fetched mode (what 225). On arg1 1, obj is stored as the static mode and the
	 * list is rebuilt through initData; arg2 1 still shows a failure toast. arg1 4 is a duplicate
	 * login, and any other value shows a failure toast. Unlike handler, this one does not check
	 * isFinish.
	 */
	@SuppressLint("HandlerLeak")
    Handler synuserHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 225:
				cancelProgress();
				if (msg.arg1 == 1) {

					try {
						// A wrong object type or a failure while rebuilding is caught and printed,
						// so the arg2 check below still runs.
						Mode tmpmode = (Mode) msg.obj;
						Fragment_3_1_1_2_Create_New_Mode.setMode(tmpmode);
						initData();
						mode_List.deferNotifyDataSetChanged();

					} catch (Exception e) {
						e.printStackTrace();
					}

					Log.i(TAG, "synuserHandler getModeListByHome_index arg2="
							+ msg.arg2);
					if (msg.arg2 == 1) {
						C.show(getActivity(), getResources().getString(R.string.fail));
					}
				} else if (msg.arg1 == 4) {
					Log.i(TAG + "handler", "msg.what=" + msg.what + "    code="
							+ msg.arg2);
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					Log.i(TAG + "hanlder", "msg.what=" + msg.what
							+ "   Network Error code" + msg.arg2);
					C.show(getActivity(), getResources().getString(R.string.fail));
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The result arrives on handler as 223. On success the mode is removed from the home's list.
	 */
	public void deleteMode() {
		showProgress();
		ms.deletMode(getActivity(), handler, 223,
				C.getCurrentHome(), mode.getmodeID());
	}

	/**
	 * Restores the defaults of a built-in type, then sends an update (222). Type 0 with an IPU:
	 * camera motion on, sound off. Type 0 without an IPU: default delays, all sensor alarms on,
	 * full camera motion defaults and sound off. Type 1: exit delay 0, motion sensors off,
	 * contacts on, all camera detection off. Type 2: sensor push, message and display off. Any
	 * other type is sent unchanged.
	 */
	public void resetMode() {
		switch (mode.getmType()) {
		case 0:
			if (Act_HomePage.haveIpu() == 1) {
				for (CameraInfo ci : mode.getmodeISC3()) {
					ci.setMotiondetect(1);
					ci.setMotiondetect_display(1);
					ci.setMoveAlarm("1");
					ci.setSounddetect(0);
					ci.setSounddetect_display(0);
					ci.setSoundAlarm("0");
				}
			} else {
				mode.setEntry_delay(Mode.entrydelayTime[2]);
				mode.setExit_delay(Mode.exitdelayTime[2]);
				
				for (Sensor sn : mode.getmodeSensors()) {
				
					sn.setIpuAlarm(1);
					sn.setDetect(1);
					sn.setDetect_display(1);
				
					sn.setIsc_alarm(1);
					sn.setCloud_alarm(1);
				}
				for (CameraInfo ci : mode.getmodeISC3()) {
					ci.setSoundAlarm("0");
					ci.setMoveAlarm("1");
					ci.setMotiondetect(1);
					ci.setMotiondetect_display(1);
					ci.setCloud_motion_alarm(0);
					ci.setCloud_motion_call(0);
					ci.setCloud_motion_email(0);
					ci.setCloud_motion_sms(0);
					ci.setCloud_motion_log(1);
					ci.setCloud_motion_msg(1);
					ci.setCloud_motion_push(1);
					ci.setIpu_motion_alarm(0);
					ci.setIpu_motion_log(1);
					ci.setIsc_motion_alarm(1);
					Log.i(TAG, "setIpu_motion_siren 000");
					ci.setIpu_motion_siren(0);
					ci.setSounddetect(0);
					ci.setSounddetect_display(0);
					ci.setCloud_sound_alarm(0);
					ci.setCloud_sound_call(0);
					ci.setCloud_sound_email(0);
					ci.setCloud_sound_log(0);
					ci.setCloud_sound_msg(0);
					ci.setCloud_sound_push(0);
					ci.setCloud_sound_sms(0);
					ci.setIpu_sound_alarm(0);
					ci.setIsc_sound_alarm(0);
				}
			}
			break;

		case 1:
			mode.setEntry_delay(Mode.entrydelayTime[2]);
			mode.setExit_delay(0);
			for (Sensor sn : mode.getmodeSensors()) {
				if (sn.getSensorType() == 2) {
					sn.setIpuAlarm(0);
					sn.setDetect(0);
					sn.setDetect_display(0);
					sn.setIpuAlarm(0);
					sn.setIsc_alarm(0);
					sn.setIsc_log(0);
					sn.setIsc_notic(0);
					sn.setIsc_pic(0);
					sn.setIsc_track(0);
					sn.setIsc_video(0);
				} else if (sn.getSensorType() == 1) {
					sn.setIpuAlarm(1);
					sn.setDetect(1);
					sn.setDetect_display(1);
					sn.setIsc_alarm(1);
					sn.setCloud_alarm(1);
				}
			}
			for (CameraInfo ci : mode.getmodeISC3()) {
				ci.setSoundAlarm("0");
				ci.setMoveAlarm("0");
				ci.setMotiondetect(0);
				ci.setMotiondetect_display(0);
				ci.setCloud_motion_alarm(0);
				ci.setCloud_motion_call(0);
				ci.setCloud_motion_email(0);
				ci.setCloud_motion_log(0);
				ci.setCloud_motion_msg(0);
				ci.setCloud_motion_push(0);
				ci.setCloud_motion_sms(0);
				ci.setSounddetect(0);
				ci.setSounddetect_display(0);
				ci.setCloud_sound_alarm(0);
				ci.setCloud_sound_call(0);
				ci.setCloud_sound_email(0);
				ci.setCloud_sound_log(0);
				ci.setCloud_sound_msg(0);
				ci.setCloud_sound_push(0);
				ci.setCloud_sound_sms(0);
			}
			break;

		case 2:
			for (Sensor sn : mode.getmodeSensors()) {
				sn.setCloud_push(0);
				sn.setCloud_msg(0);
				sn.setDetect_display(0);
			}
			break;

		default:
			break;
		}
		showProgress();
		ms.update_Mode(getActivity(), handler, 222, C.getCurrentHome(), mode);

	}

	/**
	 * Disable the title buttons and the list while the progress dialog is shown
	 */
	public void unavailableTab() {
		try {
			mode_bt_title_back.setEnabled(false);
			mode_tv_title_back.setEnabled(false);
			mode_tv_title_save.setEnabled(false);
			mode_list_layout.setEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Re-enable the title buttons and the list
	 */
	public void availableTab() {
		try {
			mode_bt_title_back.setEnabled(true);
			mode_tv_title_back.setEnabled(true);
			mode_tv_title_save.setEnabled(true);
			mode_list_layout.setEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}


	/**
	 * Static so other screens can request a single mode by ID. The request body is a JSON array
	 * holding one object whose "id" is the mode ID, and the reply goes to the given handler with
	 * what 225. toModeSettings is passed on as 1 or 0. JSON or request errors are caught and
	 * logged, and then no reply is posted.
	 */
	public static void getmodelist(Context context, boolean toModeSettings,
			Handler handler, String modeid) {
		try {
			Log.i(TAG, "getmodelist toModeSettings=" + toModeSettings);
			Mode_Setting ms = new Mode_Setting(context, handler);
			JSONObject json = new JSONObject();
			json.put("id", modeid);
			JSONArray jsonarr = new JSONArray();
			jsonarr.put(json);
			ms.getModelist(context, handler, 225, C.getCurrentHome(),
					jsonarr.toString(), 1, toModeSettings ? 1 : 0);
		} catch (Exception e) {
			Log.e(TAG, "getmodelist err=" + e.toString());
			e.printStackTrace();
		}
	}
}
