/*
 * Drives the firmware-update screen for the current IPU and the known cameras, one device at a
 * time. initData builds the list groups and a status entry per device, keyed in the adapter's
 * update-status map. The "update all" button walks the groups with the static cursors
 * groupPosition and childPosition through indexFunction, updateall_function and positionFunction.
 * startUpdate hands each device to a shared static Firmware_update_model, and update_handler takes
 * its progress, success and failure messages, marks statuses and then starts the next device.
 * Single-device requests queue up in numList through refreshandler and are drained in the same
 * handler.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.L;
import andon.isa.database.DeviceUpdate;
import andon.isa.database.DeviceUpdateStatus;
import andon.isa.database.ISC3;
import andon.isa.panelModel.Firmware_update_model;
import andon.isa.util.FragmentFactory;
import andon.isa.util.MyFirmware_updateDeviceExpandableListAdapter;
import andon.isa.util.PDialogUtil;

import android.app.Dialog;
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
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class Fragment7_3_2_FirmwareUpdate extends Fragment {
	private RelativeLayout fulayout;
	private Button bt_back;
	private TextView tv_back;
	private TextView firmware_update_tv_updateall;
	
	public static String TAG = "fragment7_3_2_firmwareupdate";
	public View fragment7_3_2_firmwareupdate;
	private PDialogUtil dialogUtil;
	private Dialog showNickNameDialog = null;
	private DialogActivity da = new DialogActivity();
	
	private ExpandableListView listview;
	private MyFirmware_updateDeviceExpandableListAdapter my_list_adapter;

	/**
	 * Static, so startUpdate can reach it without an instance; onCreateView replaces it each time
	 * the view is built, and a call made before that is caught by startUpdate's try.
	 */
	private static Firmware_update_model updatemode;
	/**
	 * Chooses the success and failure paths in update_handler: true walks every device in list
	 * order, false drains numList instead.
	 */
	public static boolean isUpdateAll = false;
	/**
	 * Devices queued for single updates, in request order; the head is started after the current
	 * one finishes.
	 */
	private ArrayList<Num> numList;
	/**
	 * Static cursor over the adapter's group list, shared by indexFunction, positionFunction and
	 * update_handler, and reset in onCreateView and when update-all starts.
	 */
	public static int groupPosition = 0;
	public static int childPosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 1, "fragment7_3_2_firmwareupdate");
		((Act_HomePage) getActivity()).hideAllSelection();
		fragment7_3_2_firmwareupdate = inflater.inflate(R.layout.fragment7_3_2_firmwareupdate, container, false);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		dialogUtil = PDialogUtil.getInstance();
		// 初始化升级模块

		isUpdateAll = false;
		Firmware_update_model.isDeviceUpdate = true;
		// The model is built with update_handler, so its results arrive there; isDeviceUpdate
		// stays true until the user leaves through goBack or the stop dialog.
		updatemode = new Firmware_update_model(getActivity(), update_handler, C.getCurrentIPU(TAG).getIpuID(), true, null);

		numList = new ArrayList<Num>();
		groupPosition = 0;
		childPosition = 0;
		// initUI must run before onClickEvent, because the listeners are attached to views that
		// initUI looks up.
		initUI();
		onClickEvent();
		((Act_HomePage) getActivity()).setslideMenuEnable(true);

		return fragment7_3_2_firmwareupdate;
	}

	/**
	 * Time of the last camera progress redraw, used to throttle redraws; starting at 0 makes the
	 * first camera progress message always redraw.
	 */
	private long time2 = 0;

	Handler update_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "----------------------");
			Log.i(TAG, "update_handler msg.what=" + msg.what + ",isfinish=" + isfinish);
			// Messages are dropped after onStop and whenever the adapter is not in its loading
			// state, so a late result cannot restart the queue.
			if (isfinish || !my_list_adapter.isIsloading()) {
				return;
			}
			switch (msg.what) {
			// Progress: msg.obj holds an Integer stored on the status entry of the device being
			// updated; a failed cast or a missing entry is only printed.
			case 4:
				Log.i(TAG, "REFRESH_PROGRESS------------------------");
				long time1 = System.currentTimeMillis();
				try {
					int pro = (Integer) msg.obj;
					Log.i(TAG, "pro=====" + pro);
					if (updatemode.isIpu()) {
						my_list_adapter.getUpdateStatus().get(updatemode.getIpuid()).setProgress(pro);
						// Collapsing and re-expanding the group is how the list redraws the child
						// rows.
						listview.collapseGroup(groupPosition);
						listview.expandGroup(groupPosition);
					} else {
						my_list_adapter.getUpdateStatus().get(updatemode.getIsc3().getiSC3ID()).setProgress(pro);
						// Camera rows redraw at most once every 5 seconds: with time2 at 10000, a
						// message at 14000 only stores progress, and one at 15001 redraws and sets
						// time2 to 15001.
						if ((time1 - time2) > 5000) {
							time2 = time1;
							listview.collapseGroup(groupPosition);
							listview.expandGroup(groupPosition);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Success: the finished device gets status 4, is removed from DeviceUpdate and gets
			// its new version stored through setversion.
			case 5:
				Log.i(TAG, "Firmware_update_model.SHOW_SUCCESS");
				if (isUpdateAll) {
					Log.e(TAG, "isupdateall");
					boolean updateover = true;
					boolean havefail = false;
					// Only the entry whose stored mac equals the device just updated is changed;
					// every other entry only feeds the updateover check below.
					for (Map.Entry<String, DeviceUpdateStatus> entry : my_list_adapter.getUpdateStatus().entrySet()) {
						Log.i(TAG, "update all success mac=" + entry.getValue().getMac());
						Log.i(TAG, "update all success status=" + entry.getValue().getStatus());
						Log.i(TAG, "update all success updatemode.isIpu()=" + updatemode.isIpu());
						if (updatemode.isIpu()) {
							Log.i(TAG, "update all success ipuid=" + updatemode.getIpuid());
							if (updatemode.getIpuid().equals(entry.getValue().getMac())) {
								entry.getValue().setStatus(4);
								DeviceUpdate.removedevice(entry.getValue().getMac());
								try {
									setversion(entry.getValue().getMac(), updatemode.isIpu(),
											Fragment7_3_1_Device_FirmwareUpdate.getDescMap().get("cubeone").getVersion());
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								Log.e(TAG, "ipuid is err" + updatemode.getIpuid() + "," + entry.getValue().getMac());
							}
						} else {
							Log.i(TAG, "update all success cameramac=" + updatemode.getIsc3().getiSC3ID());
							if (updatemode.getIsc3().getiSC3ID().equals(entry.getValue().getMac())) {
								DeviceUpdate.removedevice(entry.getValue().getMac());
								entry.getValue().setStatus(4);
								try {
									// This picks the key into the description map from the camera
									// type. Type 5 maps to "keep_pro" and type 6 to "oufang_cam". A
									// missing key throws, and the catch below swallows it, so the
									// version is not stored.
									String key = "keep";
									switch (updatemode.getIsc3().getType()) {
									case 2:
										key = "keep";
										break;
									case 4:
										key = "spot";
										break;
									case 5:
										key = "keep_pro";
										break;
									case 6:
										key = "oufang_cam";
										break;
									}
									setversion(entry.getValue().getMac(), updatemode.isIpu(),
											Fragment7_3_1_Device_FirmwareUpdate.getDescMap().get(key).getVersion());
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								Log.e(TAG, "isc3 is err" + updatemode.getIsc3().getiSC3ID() + "," + entry.getValue().getMac());
							}
						}
						// Any entry still at status 0 means devices remain to update, so control
						// goes back to indexFunction instead of ending.
						if (entry.getValue().getStatus() == 0) {
							updateover = false;
							continue;
						}
						if (entry.getValue().getStatus() == 0) {
							havefail = true;
							break;
						}
					}
					Log.i(TAG, "updateover=" + updateover);
					// When nothing is left at status 0, loading ends and update_handler starts
					// ignoring further model messages.
					if (updateover) {
						if (havefail) {
							fail_tip();
						}
						my_list_adapter.setIsloading(false);
					} else {
						indexFunction();
					}
				} else {
					// Single-device path: marks the device from the model directly, without
					// scanning the map.
					if (updatemode.isIpu()) {
						my_list_adapter.getUpdateStatus().get(updatemode.getIpuid()).setStatus(4);
						DeviceUpdate.removedevice(updatemode.getIpuid());
						try {
							setversion(updatemode.getIpuid(), updatemode.isIpu(),
									Fragment7_3_1_Device_FirmwareUpdate.getDescMap().get("cubeone").getVersion());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						my_list_adapter.getUpdateStatus().get(updatemode.getIsc3().getiSC3ID()).setStatus(4);
						DeviceUpdate.removedevice(updatemode.getIsc3().getiSC3ID());
						try {
							String key = "keep";
							switch (updatemode.getIsc3().getType()) {
							case 2:
								key = "keep";
								break;
							case 4:
								key = "spot";
								break;
							case 5:
								key = "keep_pro";
								break;
							case 6:
								key = "oufang_cam";
								break;
							}
							setversion(updatemode.getIsc3().getiSC3ID(), updatemode.isIpu(),
									Fragment7_3_1_Device_FirmwareUpdate.getDescMap().get(key).getVersion());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Removes the finished device from the queue; 9999 means not found, and since
					// refreshandler never queues a mac twice, at most one index matches.
					if (numList.size() > 0) {
						int i = 9999;
						for (int n = 0; n < numList.size(); n++) {
							if (numList.get(n).mac.equals(updatemode.isIpu() ? updatemode.getIpuid() : updatemode.getIsc3().getiSC3ID())) {
								i = n;
							}
						}
						if (i != 9999) {
							numList.remove(i);
						}

						if (numList.size() > 0) {
							Num num = numList.get(0);
							// 999 marks the IPU in the queue
							if (num.number == 999) {
								changeStatus(true, C.getCurrentIPU(TAG).getIpuID(), 2);
								Fragment7_3_2_FirmwareUpdate.startUpdate(true, null);
							} else {
								// Looks up the queued camera by mac in the camera group; if none
								// matches, op stays 0 and the first camera is started.
								int op = 0;
								for (int pp = 0; pp < ((ArrayList<CameraInfo>) my_list_adapter.getChildlist().get(
										R.string.modesetting_camera)).size(); pp++) {
									if (((ArrayList<CameraInfo>) my_list_adapter.getChildlist().get(R.string.modesetting_camera)).get(pp).getCameraMAC()
											.equals(num.mac)) {
										op = pp;
									}
								}
								CameraInfo cc = ((ArrayList<CameraInfo>) my_list_adapter.getChildlist().get(R.string.modesetting_camera)).get(op);
								changeStatus(false, cc.getCameraMAC(), 2);
								Fragment7_3_2_FirmwareUpdate.startUpdate(false, cc);
							}
						} else {
							my_list_adapter.setIsloading(false);
						}
					} else {
						my_list_adapter.setIsloading(false);
					}
				}
				// Both success paths end by refreshing the adapter and redrawing the current
				// group.
				my_list_adapter.refresh();
				listview.collapseGroup(groupPosition);
				listview.expandGroup(groupPosition);
				break;
			// Failure: the current device is set to status 3 and a failure dialog is shown, in
			// both modes.
			case 101:
				Log.i(TAG, "Firmware_update_model.fail_Tip");
				// In update-all mode one failure does not stop the run; if any entry is still at
				// status 0, indexFunction moves on to the next device.
				if (isUpdateAll) {
					boolean updateover = true;
					for (DeviceUpdateStatus device : my_list_adapter.getUpdateStatus().values()) {
						Log.i(TAG, "update all fail mac=" + device.getMac());
						if (updatemode.isIpu()) {
							Log.i(TAG, "update all fail ipuid=" + updatemode.getIpuid());
							if (updatemode.getIpuid().equals(device.getMac())) {
								device.setStatus(3);
							} else {
								Log.e(TAG, "ipuid is err" + updatemode.getIpuid() + "," + device.getMac());
							}
						} else {
							Log.i(TAG, "update all fail cameramac=" + updatemode.getIsc3());
							if (updatemode.getIsc3().getiSC3ID().equals(device.getMac())) {
								device.setStatus(3);
							} else {
								Log.e(TAG, "isc3 is err" + updatemode.getIsc3().getiSC3ID() + "," + device.getMac());
							}
						}
						if (device.getStatus() == 0) {
							updateover = false;
							continue;
						}
					}
					fail_tip();
					if (updateover) {
						my_list_adapter.setIsloading(false);
					} else {
						indexFunction();
					}
				} else {
					// The loop breaks at the first matching entry, so only that device is marked
					// failed.
					for (DeviceUpdateStatus device : my_list_adapter.getUpdateStatus().values()) {
						Log.i(TAG, "updatefail mac=" + device.getMac());
						if (updatemode.isIpu()) {
							Log.i(TAG, "updatefail ipuid=" + updatemode.getIpuid());
							if (updatemode.getIpuid().equals(device.getMac())) {
								device.setStatus(3);
								break;
							} else {
								Log.e(TAG, "ipuid is err" + updatemode.getIpuid() + "," + device.getMac());
							}
						} else {
							Log.i(TAG, "updatefail cameramac=" + updatemode.getIsc3().getiSC3ID());
							if (updatemode.getIsc3().getiSC3ID().equals(device.getMac())) {
								device.setStatus(3);
								break;
							} else {
								Log.e(TAG, "isc3 is err" + updatemode.getIsc3().getiSC3ID() + "," + device.getMac());
							}
						}
					}
					// The queue is drained the same way as after a success, so a failed device
					// never blocks later requests.
					if (numList.size() > 0) {
						int i = 9999;
						for (int n = 0; n < numList.size(); n++) {
							if (numList.get(n).mac.equals(updatemode.isIpu() ? updatemode.getIpuid() : updatemode.getIsc3().getiSC3ID())) {
								i = n;
							}
						}
						if (i != 9999) {
							numList.remove(i);
						}
						if (numList.size() > 0) {
							Num num = numList.get(0);
							if (num.number == 999) {
								changeStatus(true, C.getCurrentIPU(TAG).getIpuID(), 2);
								Fragment7_3_2_FirmwareUpdate.startUpdate(true, null);
							} else {
								int op = 0;
								for (int pp = 0; pp < ((ArrayList<CameraInfo>) my_list_adapter.getChildlist().get(R.string.modesetting_camera)).size(); pp++) {
									if (((ArrayList<CameraInfo>) my_list_adapter.getChildlist().get(R.string.modesetting_camera)).get(pp).getCameraMAC().equals(num.mac)) {
										op = pp;
									}
								}
								CameraInfo cc = ((ArrayList<CameraInfo>) my_list_adapter.getChildlist().get(R.string.modesetting_camera)).get(op);
								changeStatus(false, cc.getCameraMAC(), 2);
								Fragment7_3_2_FirmwareUpdate.startUpdate(false, cc);
							}
						} else {
							my_list_adapter.setIsloading(false);
						}
					} else {
						my_list_adapter.setIsloading(false);
					}
					fail_tip();
				}

				my_list_adapter.refresh();
				try {
					Log.i(TAG, "groupPosition=" + groupPosition);
					Log.i(TAG, "listview.getCount()=" + listview.getCount());
					// The redraw is skipped when the cursor is past the last group, for example
					// after indexFunction ran off the end of a camera list and sent 101.
					if (groupPosition < listview.getCount()) {
						listview.collapseGroup(groupPosition);
						listview.expandGroup(groupPosition);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Set true in onStop and false in onResume, and checked first by update_handler.
	 */
	public boolean isfinish = false;
	// Handler首先需要获取它所在线程的MessageQueue
	public Handler refreshandler = new Handler() {
		// Registered with Firmware_update_model.setTemphandler in initData, so messages sent
		// through that registration land here.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 0 redraws the single group given in arg1; 1 redraws every group.
			case 0:
				listview.collapseGroup(msg.arg1);
				listview.expandGroup(msg.arg1);
				break;
			case 1:
				for (int i = 0; i < my_list_adapter.getGroupCount(); i++) {
					listview.collapseGroup(i);
					listview.expandGroup(i);
				}
				break;
			case 100:
				// queue a device for update unless its mac is already queued
				int i = msg.arg1;
				String mac = (String) msg.obj;
				// arg1 is stored as Num.number, where 999 stands for the IPU and any other value
				// leads update_handler to look a camera up by mac.
				Num num = new Num(i, mac);
				boolean isNum = false;
				int n = 0;
				// The whole queue is scanned, so a mac already present, including the device now
				// updating, is not added again.
				while (n < numList.size()) {
					if (numList.get(n).mac.equals(mac)) {
						isNum = true;
					}
					n++;
				}
				if (!isNum) {
					numList.add(num);
				}
				break;
			}
		}
	};

	/**
	 * 进度条显示
	 */
	private void showProgress() {

	}

	/**
	 * 进度条取消
	 */
	private void cancelProgress() {

	}

	/**
	 * 初始化UI
	 */
	public void initUI() {
		fulayout = (RelativeLayout) fragment7_3_2_firmwareupdate.findViewById(R.id.firmware_update_layout);
		bt_back = (Button) fragment7_3_2_firmwareupdate.findViewById(R.id.firmware_update_bt_back);
		tv_back = (TextView) fragment7_3_2_firmwareupdate.findViewById(R.id.firmware_update_tv_back);
		firmware_update_tv_updateall = (TextView) fragment7_3_2_firmwareupdate.findViewById(R.id.firmware_update_tv_updateall);

		listview = (ExpandableListView) fragment7_3_2_firmwareupdate.findViewById(R.id.firmware_update_list_elv);
		// Removing the group indicator, together with the group-click listener in onClickEvent,
		// keeps every group open.
		listview.setGroupIndicator(null);
		// The adapter receives this fragment and owns the group list, child map, update-status map
		// and loading flag that the rest of the class reads.
		my_list_adapter = new MyFirmware_updateDeviceExpandableListAdapter(getActivity(), this);

		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);

		// initData fills the adapter and attaches it to the list, so the logging and expanding
		// below see the finished groups.
		initData();
		Iterator<Map.Entry<Integer, Object>> iter = my_list_adapter.getChildlist().entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, Object> entry = iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			Log.e(TAG, "key: " + key + " val:" + val);
		}
		// Every group starts expanded; there is one for the IPU and one for cameras, when present.
		for (int i = 0; i < my_list_adapter.getGrouplist().size(); i++) {
			listview.expandGroup(i);
		}
	}

	public void onClickEvent() {
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		firmware_update_tv_updateall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps during a running update are ignored, and the button does nothing when
				// isUpdate finds nothing to do.
				if (my_list_adapter.isIsloading()) {
					Log.e(TAG, "isLoading");
				} else {
					if (isUpdate()) {
						Log.e(TAG, "isupdate");
						// Update-all begins again from the first device.
						isUpdateAll = true;
						groupPosition = 0;
						childPosition = 0;
						indexFunction();
					}
				}
			}
		});

		// Returning true consumes the tap, so ExpandableListView never collapses a group from user
		// input.
		listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
	}

	/**
	 * True when any device has a status other than 1 or 5: statuses {5, 1} give false and hide the
	 * button, while {5, 0} give true.
	 */
	public boolean isUpdate() {
		boolean isupdate = false;
		for (Map.Entry<String, DeviceUpdateStatus> entry : my_list_adapter.getUpdateStatus().entrySet()) {
			if (entry.getValue().getStatus() != 1 && entry.getValue().getStatus() != 5) {
				isupdate = true;
				break;
			}
		}
		return isupdate;
	}

	public void goBack() {
		// While loading, leaving needs confirmation through the stop dialog; otherwise the
		// device-update flag is cleared and the device main screen is shown.
		if (my_list_adapter.isIsloading()) {
			showNickNameDialog();
		} else {
			Firmware_update_model.isDeviceUpdate = false;
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment_5_0_device_main");
		}
	}

	/**
	 * Builds the groups in a fixed order: the IPU group first when Act_HomePage.haveIpu() returns
	 * 0, then the camera group when at least one camera is listed.
	 */
	public void initData() {
		ArrayList<Integer> grouplist = new ArrayList<Integer>();
		HashMap<Integer, Object> childList = new HashMap<Integer, Object>();
		if (Act_HomePage.haveIpu() == 0) {
			// compareVersion returns 1 when a newer version is available; that gives status 0 when
			// the IPU is online, and status 1 when offline, so it is shown but skipped by
			// update-all. Any other result gives status 5.
			int updateType = CommonMethod.compareVersion(C.getCurrentIPU(TAG).getFirmwareVersion(), L.ipu_firmware_latest_version);
			Log.i(TAG, "--initData " + "IPUupdateType=" + updateType + "curentIPUFrimware" + C.getCurrentIPU(TAG).getFirmwareVersion() + "最新IPU固件"
					+ L.ipu_firmware_latest_version);
			grouplist.add(R.string.firmware_update_cubeone);
			childList.put(R.string.firmware_update_cubeone, C.getCurrentIPU(TAG));
			if (Fragment7_3_1_Device_FirmwareUpdate.cuboneIsOnLine) {
				DeviceUpdateStatus dus = new DeviceUpdateStatus();
				dus.setMac(C.getCurrentIPU(TAG).getIpuID());
				if (updateType == 1) {
					dus.setStatus(0);
				} else if (updateType == 0) {
					dus.setStatus(5);
				} else {
					dus.setStatus(5);
				}
				my_list_adapter.getUpdateStatus().put(C.getCurrentIPU(TAG).getIpuID(), dus);
			} else {
				DeviceUpdateStatus dus = new DeviceUpdateStatus();
				dus.setMac(C.getCurrentIPU(TAG).getIpuID());
				if (updateType == 1) {
					dus.setStatus(1);
				} else if (updateType == 0) {
					dus.setStatus(5);
				} else {
					dus.setStatus(5);
				}
				my_list_adapter.getUpdateStatus().put(C.getCurrentIPU(TAG).getIpuID(), dus);
			}
		}
		// Each camera is compared against the latest version for its type; types other than 2, 4,
		// 5 and 6 keep the fixed default string.
		HashMap<String, CameraInfo> cameralist = L.getAllCameraList(getActivity());
		ArrayList<CameraInfo> calist = new ArrayList<CameraInfo>();
		Queue<CameraInfo> modecameralist = new LinkedBlockingQueue<CameraInfo>();
		Log.i(TAG, "Fragment7_3_1_Device_FirmwareUpdate.getCameraUDPListall() size=" + Fragment7_3_1_Device_FirmwareUpdate.getCameraUDPListall().size());
		if (cameralist != null) {
			if (cameralist.size() > 0) {
				Iterator<Map.Entry<String, CameraInfo>> iter = cameralist.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, CameraInfo> entry = iter.next();
					String key = entry.getKey();
					CameraInfo val = entry.getValue();
					String version = val.getFirmwareVersion();
					// Camera type 1 is not listed at all, so it gets no row and no status entry.
					String updateversion = "1.6.4.33";
					// cameras of type 1 are not listed
					if (val.getCameraType() == 1) {
						continue;
					}
					switch (val.getCameraType()) {
					case 2:
						updateversion = L.isc3_firmware_latest_version;
						break;
					case 4:
						updateversion = L.isc5_firmware_latest_version;
						break;
					case 5:
						updateversion = L.isc3s_firmware_latest_version;
						break;
					case 6:
						updateversion = L.isc5p_firmware_latest_version;
						break;
					}
					Log.i(TAG, "------version-------" + version);
					Log.i(TAG, "------updateversion-------" + updateversion);
					// This result from the stored version applies only to offline cameras; online
					// cameras are compared again below using the version reported by discovery.
					int updateType = CommonMethod.compareVersion(version, updateversion);
					calist.add(val);
					modecameralist.add(val);
					Log.i(TAG, "camera key=" + key);
					Log.i(TAG, "camera value=" + val.getFirmwareVersion());
					Log.e(TAG, "key" + key + " :" + (Fragment7_3_1_Device_FirmwareUpdate.getCameraUDPListall().get(key) != null));

					// 如果可以发现摄像头，说明摄像头在线
					if (Fragment7_3_1_Device_FirmwareUpdate.getCameraUDPListall().get(key) != null) {
						Log.i(TAG, "camera mac1=" + Fragment7_3_1_Device_FirmwareUpdate.getCameraUDPListall().get(key).getiSC3ID());
						// For an online camera the entry's mac comes from the discovered device,
						// while the map key stays the camera-list key.
						DeviceUpdateStatus dus = new DeviceUpdateStatus();
						dus.setMac(Fragment7_3_1_Device_FirmwareUpdate.getCameraUDPListall().get(key).getiSC3ID());
						updateType = CommonMethod.compareVersion(Fragment7_3_1_Device_FirmwareUpdate.getCameraUDPListall().get(key).getFirmwareVersion(),
								updateversion);
						// The discovered version and its compare result are also recorded in
						// DeviceUpdate.
						DeviceUpdate.updateStatus(dus.getMac(), Fragment7_3_1_Device_FirmwareUpdate.getCameraUDPListall().get(key).getFirmwareVersion(),
								updateType);
						if (updateType == 0) {
							dus.setStatus(5);
						} else if (updateType == 1) {
							dus.setStatus(0);
						} else {
							dus.setStatus(5);
						}
						Log.i(TAG, "update updateType=" + updateType);
						Log.e(TAG, "version" + version + "MAC:" + val.getCameraMAC());
						my_list_adapter.getUpdateStatus().put(key, dus);
					} else {
						DeviceUpdateStatus dus = new DeviceUpdateStatus();
						dus.setMac(key);
						// Offline cameras with a newer version get status 1, which
						// updateall_function never starts.
						if (updateType == 0) {
							dus.setStatus(5);
						} else if (updateType == 1) {
							dus.setStatus(1);
						} else {
							dus.setStatus(5);
						}
						my_list_adapter.getUpdateStatus().put(key, dus);
					}
				}
				// The camera group is added only if at least one camera survived the type filter.
				if (calist != null) {
					if (calist.size() > 0) {
						grouplist.add(R.string.modesetting_camera);
						childList.put(R.string.modesetting_camera, calist);
					}
				}
			}
		}

		my_list_adapter.setChildlist(childList);
		my_list_adapter.setGrouplist(grouplist);

		listview.setAdapter(my_list_adapter);
		// Registers refreshandler so queue requests and redraw messages reach this fragment.
		Firmware_update_model.setTemphandler(refreshandler);
		// Hides the update-all button when no device is eligible at load time.
		if (!isUpdate()) {
			firmware_update_tv_updateall.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the status on every entry whose stored mac matches; isipu only changes the log text.
	 */
	public void changeStatus(boolean isipu, String mac, int status) {
		Log.i(TAG, "changeStatus isipu=" + isipu);
		Log.i(TAG, "changeStatus mac=" + mac);
		Log.i(TAG, "changeStatus status=" + status);
		for (Map.Entry<String, DeviceUpdateStatus> entry : my_list_adapter.getUpdateStatus().entrySet()) {
			Log.i(TAG, "---changeStatus entry key=" + entry.getKey());
			Log.i(TAG, "---changeStatus entry value=" + entry.getValue().getMac());
			if (isipu) {
				if (mac.equals(entry.getValue().getMac())) {
					entry.getValue().setStatus(status);
				} else {
					Log.e(TAG, "changeStatus ipuid is err" + mac + "," + entry.getValue().getMac());
				}
			} else {
				if (mac.equals(entry.getValue().getMac())) {
					entry.getValue().setStatus(status);
				} else {
					Log.e(TAG, "changeStatus isc3 is err" + mac + "," + entry.getValue().getMac());
				}
			}
		}
	}

	/**
	 * Starts or skips the device under the cursor; its cycles with updateall_function and
	 * positionFunction move forward through the list until a device is started or the list runs
	 * out.
	 */
	public void indexFunction() {
		try {
			Log.i(TAG, "indexFunction" + my_list_adapter.getGrouplist().size() + "," + groupPosition);
			if (my_list_adapter.getGrouplist().size() > groupPosition) {
				// With groupPosition 0 and navigation type 0, the first group is handed over
				// without a size check, as a single-entry group.
				if (groupPosition == 0 && Act_HomePage.getNavigationType() == 0) {
					Log.i(TAG, "indexFunction  haveipu=" + groupPosition);
					updateall_function(groupPosition, childPosition);
				} else {
					Log.i(TAG, "indexFunction havecamera=" + groupPosition);
					HashMap<Integer, Object> childList = new HashMap<Integer, Object>();
					childList = my_list_adapter.getChildlist();
					// Past the last camera, message 101 sends control through the failure path in
					// update_handler.
					if (((ArrayList<CameraInfo>) childList.get(my_list_adapter.getGrouplist().get(groupPosition))).size() > childPosition) {
						int startPosition = childPosition;
						updateall_function(groupPosition, childPosition);
						// A skipped camera has already moved the cursor through positionFunction.
						if (childPosition == startPosition) {
							childPosition++;
						}
					} else {
						// Any exception, such as a cast or index error, is only logged, which
						// leaves the run where it stopped.
						update_handler.sendEmptyMessage(101);
					}
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "indexFunction err=" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Advances the static cursors past a skipped device: from the first-group case to group 1,
	 * child 0, otherwise to the next child.
	 */
	public void positionFunction() {
		if (my_list_adapter.getGrouplist().size() > groupPosition) {
			if ((groupPosition == 0) && (Act_HomePage.getNavigationType() == 0)) {
				Log.i(TAG, "positionFunction  haveipu=" + groupPosition);
				groupPosition++;
				childPosition = 0;
			} else {
				Log.i(TAG, "positionFunction havecamera=" + groupPosition);
				if (groupPosition == 0) {
					childPosition++;
				} else {
					HashMap<Integer, Object> childList = new HashMap<Integer, Object>();
					childList = my_list_adapter.getChildlist();
					// Holds for any childPosition up to the list size, so the cursor moves on;
					// indexFunction then checks the bound.
					if (((ArrayList<CameraInfo>) childList.get(my_list_adapter.getGrouplist().get(groupPosition))).size() > (childPosition - 1)) {
						childPosition++;
					}
				}
			}
		}
	}

	/**
	 * The parameters shadow the static cursors: the device is picked with the values passed in,
	 * while positionFunction advances the statics.
	 */
	public void updateall_function(int groupPosition, int childPosition) {
		Log.i(TAG, "updateall_function groupPosition=" + groupPosition + ",childPosition=" + childPosition);
		// Entering here switches the adapter into loading, which is what lets update_handler and
		// the back-button check see a run in progress.
		if (!my_list_adapter.isIsloading()) {
			my_list_adapter.setIsloading(true);
		}
		if (my_list_adapter.getGrouplist().size() > groupPosition) {
			int key = my_list_adapter.getGrouplist().get(groupPosition);
			switch (key) {
			case R.string.modesetting_camera:
				Log.i(TAG, "-----------modesetting_camera");
				if (my_list_adapter.getChildlist().get(key) != null) {

					CameraInfo ci = ((ArrayList<CameraInfo>) my_list_adapter.getChildlist().get(key)).get(childPosition);
					Log.i(TAG, "----modesetting_camera ci=" + ci.getCameraMAC());
					Log.i(TAG, "----modesetting_camera ci status=" + my_list_adapter.getUpdateStatus().get(ci.getCameraMAC()).getStatus());
					// Only status 0 or 6 starts an update; the device is marked 2 before
					// startUpdate so the row shows it at once.
					if (my_list_adapter.getUpdateStatus().get(ci.getCameraMAC()).getStatus() == 0
							|| my_list_adapter.getUpdateStatus().get(ci.getCameraMAC()).getStatus() == 6) {
						changeStatus(false, ci.getCameraMAC(), 2);
						startUpdate(false, ci);
					} else {
						// Skipping a device recurses: for cameras at statuses {5, 5, 0}, child 0
						// and child 1 are skipped, and child 2 is started.
						positionFunction();
						indexFunction();
					}
				} else {
					Log.i(TAG, "updateall_function  modesetting_camera camera is null");
				}
				break;
			case R.string.firmware_update_cubeone:
				Log.i(TAG, "firmware_update_cubeone status=" + my_list_adapter.getUpdateStatus().get(C.getCurrentIPU(TAG).getIpuID()).getStatus());
				// The IPU entry is looked up by the current IPU id; if initData added none, get
				// returns null and this call throws.
				if (my_list_adapter.getUpdateStatus().get(C.getCurrentIPU(TAG).getIpuID()).getStatus() == 0
						|| my_list_adapter.getUpdateStatus().get(C.getCurrentIPU(TAG).getIpuID()).getStatus() == 6) {
					changeStatus(true, C.getCurrentIPU(TAG).getIpuID(), 2);
					startUpdate(true, null);
				} else {
					positionFunction();
					indexFunction();
				}
				break;
			}
		}
		// Refreshes after every start or skip so the row statuses match the map.
		my_list_adapter.refresh();
	}

	/**
	 * Static, so update_handler can start the next queued device; the shared model is switched
	 * between IPU and camera mode before each start.
	 */
	public static void startUpdate(boolean isIpu, CameraInfo ci) {
		try {
			Log.i(TAG, "startUpdate isIpu=" + isIpu);
			updatemode.setIpu(isIpu);
			if (!isIpu) {
				// The camera to update is copied field by field from the list's CameraInfo into a
				// new ISC3 handed to the model.
				ISC3 isc3 = new ISC3();
				isc3.setiSC3ID(ci.getCameraMAC());
				isc3.setFirmwareVersion(ci.getFirmwareVersion());
				Log.i(TAG, "startupdate FirmwareVersion=" + isc3.getFirmwareVersion());
				isc3.setProductModel(ci.getProductModel(), TAG);
				isc3.setIp(ci.getCameraIP());
				isc3.setType(ci.getCameraType());
				isc3.setHardwareVersion(ci.getHardwareVersion());
				Log.i(TAG, "startupdate hardwareversion=" + isc3.getHardwareVersion());
				isc3.setProductNum(ci.getProductNum());
				isc3.setNickName(ci.getCameraName());
				isc3.setSsid(ci.getSsid());
				isc3.setEnr(ci.getEnr());
				updatemode.setIsc3(isc3);
			}
			updatemode.setName(Fragment_3_0_Control.getName());
			// getTCP is the last step on the model; results then come back to update_handler,
			// which the model was built with.
			updatemode.getTCP();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "startUpdate err=" + e.toString());
		}

	}

	DialogActivity dialog;

	/**
	 * Every branch picks the same message; the dialog has only an OK button, and its callbacks do
	 * nothing.
	 */
	public void fail_tip() {
		int index = R.string.firmware_update_fail_tip1;
		if (isUpdateAll) {
			index = R.string.firmware_update_fail_tip1;
		} else {
			index = R.string.firmware_update_fail_tip1;
		}
		dialog = new DialogActivity();
		dialog.init(getActivity(), "", getResources().getString(index), getResources().getString(R.string.OK), null, new updatefialOnclick(), false);
	}

	class updatefialOnclick implements DialogActivity.BtnOnclick {

		@Override
		public void yesOnclick() {

		}

		@Override
		public void noOnclick() {

		}

	}

	/**
	 * Queue entry for numList: the request number from refreshandler's arg1 and the device mac
	 * used for matching.
	 */
	public class Num {
		private int number = 0;
		private String mac = "";

		public Num(int number, String mac) {
			this.number = number;
			this.mac = mac;
		}
	}

	@Override
	public void onResume() {
		isfinish = false;
		super.onResume();
	}

	@Override
	public void onStop() {
		// Stops update_handler from acting on messages until the fragment resumes.
		isfinish = true;
		super.onStop();
	}

	/**
	 * destroyUpdate runs from both onDestroyView and onDestroy, so stopUpdate may be called twice;
	 * each call is wrapped in its own try.
	 */
	@Override
	public void onDestroy() {
		destroyUpdate();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		destroyUpdate();
		super.onDestroyView();
	}

	public void destroyUpdate() {
		try {
			if (updatemode != null) {
				updatemode.stopUpdate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the new version after a success, both in memory and, through
	 * DeviceUpdate.updateStatus with 0, as the compare result for an up-to-date device.
	 */
	public void setversion(String mac, boolean isipu, String version) {
		try {
			if (isipu) {
				// The IPU version and its temp copy change only when the mac matches the current
				// IPU, but the two update flags below are cleared either way.
				if (C.getCurrentIPU(TAG).getIpuID().equals(mac)) {
					C.getCurrentIPU(TAG).setFirmwareVersion(TAG, version);
					CommonMethod.copyTempIpu(TAG);
				}
				C.ipu_ShowUpdata = false;
				C.needUpdate = false;
			} else {
				Log.i(TAG, "setversion mac=" + mac + ",version=" + version);
				// A mac missing from the camera list throws here, and the catch then skips the
				// DeviceUpdate record too.
				L.getAllCameraList(getActivity()).get(mac).setFirmwareVersion(version);
				C.getIsc3Firmware().put(mac, version);
			}
			DeviceUpdate.updateStatus(mac, version, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Action响应回调类
	 */
	private class DialogClickListener implements DialogActivity.BtnOnclick {
		/**
		 * Chooses what the buttons do; only type 1 has an action, which is the one
		 * showNickNameDialog uses.
		 */
		private int dialogType = 0;

		public DialogClickListener(int dialogType) {
			this.dialogType = dialogType;
		}

		public void setDialogType(int dialogType) {
			this.dialogType = dialogType;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG, "yesOnclick ,type=" + dialogType);
			if (dialogType == 1) {
			}
		}

		@Override
		public void noOnclick() {
			Log.d(TAG, "noOnclick ,type=" + dialogType);
			// For the stop dialog, this button leaves the screen the same way an idle goBack does,
			// and onDestroyView then stops the update.
			if (dialogType == 1) {
				Firmware_update_model.isDeviceUpdate = false;
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment_5_0_device_main");
			}
		}
	}

	private void showNickNameDialog() {
		// The dialog is built once, through da.init, and cached in showNickNameDialog; later calls
		// only re-show it when it is hidden.
		if (showNickNameDialog == null) {
			DialogClickListener listener = new DialogClickListener(1);
			showNickNameDialog = da.init(
					getActivity(),
					"",
					getResources().getString(R.string.device_stop_update),
					getString(R.string.Cancel),
					getString(R.string.Yes),
					listener,
					true
					);
		} else {
			if (!showNickNameDialog.isShowing()) {
				showNickNameDialog.show();
			}
		}
	}
}
