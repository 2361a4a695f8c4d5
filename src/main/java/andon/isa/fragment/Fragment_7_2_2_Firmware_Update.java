/*
 * Lists the devices whose firmware is below a threshold version (the current hub entry and
 * cameras) in an expandable list, and runs their updates one at a time, singly or in update-all
 * mode. The adapter's status map holds each device's state: 0 and 1 are set when the list is
 * built, 2 when an update starts, 3 on failure and 4 on success. indexFunction, positionFunction
 * and updateall_function walk the static groupPosition/childPosition cursor and hand each device
 * to startUpdate, which configures the shared static Firmware_update_model. The model reports back
 * through update_handler (4 progress, 5 success, 101 failure), and the success and failure cases
 * call indexFunction again to reach the next device in update-all mode.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.L;
import andon.isa.database.DeviceUpdateStatus;
import andon.isa.database.Firmware_update_desc;
import andon.isa.database.ISC3;
import andon.isa.panelModel.Firmware_update_model;
import andon.isa.util.FragmentFactory;
import andon.isa.util.MyFirmware_updateExpandableListAdapter;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Tcp_Control;

import android.graphics.Color;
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

public class Fragment_7_2_2_Firmware_Update extends Fragment {
	public static String TAG = "Fragment_7_2_2_Firmware_Update";
	private RelativeLayout fulayout;
	private Button bt_back;
	private TextView tv_back;
	private TextView firmware_update_tv_updateall;
	private ExpandableListView listview;
	/**
	 * Static, so it is shared by every instance and outlives the view; startUpdate and
	 * update_handler both read it, and onCreateView replaces it each time the view is built.
	 */
	private static Firmware_update_model updatemode;
	public View fragment_7_2_2_firmware_update;
	private MyFirmware_updateExpandableListAdapter my_list_adapter;
	private PDialogUtil dialogUtil;
	DialogActivity dialog;
	/**
	 * Chooses between the update-all path and the single-device path in update_handler and
	 * fail_tip; it is static, so onCreateView resets it.
	 */
	private static boolean isUpdateAll = false;
	/**
	 * Static cursor into the adapter's groups used by the update-all walk, with childPosition as
	 * the index inside the camera group; only the update-all click resets both to 0.
	 */
	public static int groupPosition = 0;
	public static int childPosition = 0;
	/**
	 * Time of the last camera progress redraw; it starts at 0, so the first progress message for a
	 * camera redraws at once.
	 */
	private long time2 = 0; // 限制进度条刷新

	public static Firmware_update_model getUpdatemode() {
		return updatemode;
	}

	public static void setUpdatemode(Firmware_update_model updatemode) {
		Fragment_7_2_2_Firmware_Update.updatemode = updatemode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The static update flag is cleared and a fresh update model bound to update_handler and
		// the current hub ID is built before initUI, so startUpdate never uses a model from an
		// earlier view.
		FragmentFactory.putFragment(getActivity(), 1,
				"fragment_7_2_2_firmware_update");
		((Act_HomePage) getActivity()).hideAllSelection();
		fragment_7_2_2_firmware_update = inflater.inflate(
				R.layout.fragment_7_2_2_firmware_update, container, false);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(
				View.GONE);
		dialogUtil = PDialogUtil.getInstance();
		isUpdateAll = false;
		// 初始化升级包
		updatemode = new Firmware_update_model(getActivity(), update_handler,
				C.getCurrentIPU(TAG).getIpuID(), true, null);
		initUI();
		onClickEvent();
		showProgress();
		((Act_HomePage) getActivity()).setslideMenuEnable(true);
		return fragment_7_2_2_firmware_update;
	}

	private void showProgress() { 
	}

	private void cancelProgress() {
		 
	}

	public void initUI() {
		fulayout = (RelativeLayout) fragment_7_2_2_firmware_update
				.findViewById(R.id.firmware_update_layout);
		bt_back = (Button) fragment_7_2_2_firmware_update
				.findViewById(R.id.firmware_update_bt_back);
		tv_back = (TextView) fragment_7_2_2_firmware_update
				.findViewById(R.id.firmware_update_tv_back);
		firmware_update_tv_updateall = (TextView) fragment_7_2_2_firmware_update
				.findViewById(R.id.firmware_update_tv_updateall);
		listview = (ExpandableListView) fragment_7_2_2_firmware_update
				.findViewById(R.id.firmware_update_list_elv);
		// The default expand arrow is removed because groups stay expanded and group clicks are
		// swallowed below.
		listview.setGroupIndicator(null);
		my_list_adapter = new MyFirmware_updateExpandableListAdapter(
				getActivity(), this);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(
				View.GONE);
		initData(); // 添加数据

		// Every group is expanded once after initData has filled the adapter; the redraws
		// elsewhere collapse and re-expand a group to refresh its children.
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
				// Clicks during a running update are ignored; otherwise the walk starts from group
				// 0, child 0, but only if isUpdate finds a device not marked 1.
				if (!my_list_adapter.isIsloading()) {
					if (isUpdate()) {
						isUpdateAll = true;
						groupPosition = 0;
						childPosition = 0;
						indexFunction();
					}
				}
			}
		});
		listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so the user cannot collapse a group by
				// tapping its header.
				return true;
			}
		});
	}

	/**
	 * 判断是否能点击updateall按钮
	 * 
	 * @return
	 */
	public boolean isUpdate() {
		// Returns true as soon as any device status is not 1, so a finished device (4) still
		// counts; an empty map gives false. Example: statuses {1,1} give false, {1,4} give true.
		for (Map.Entry<String, DeviceUpdateStatus> entry : my_list_adapter
				.getUpdateStatus().entrySet()) {
			if (entry.getValue().getStatus() != 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The back button and the back label both land here and pass the fortify fragment's tag to
	 * FragmentFactory.
	 */
	public void goBack() {
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				"fragment10_1_fortify");

	}

	/**
	 * Builds the group list and child map for the adapter and seeds a status entry for every
	 * listed device; the hub group, when added, is inserted before the camera group.
	 */
	public void initData() {
		ArrayList<Integer> grouplist = new ArrayList<Integer>();
		HashMap<Integer, Object> childList = new HashMap<Integer, Object>();
		if (Act_HomePage.haveIpu() == 0) {
			int updateType = CommonMethod.compareVersion(C.getCurrentIPU(TAG)
					.getFirmwareVersion(), "2.1.0.0");
			Log.i(TAG, "--initData updateType=" + updateType);
			if (updateType == 1) {
				grouplist.add(R.string.firmware_update_cubeone);
				childList.put(R.string.firmware_update_cubeone, C
						.getCurrentIPU(TAG));
				Log.i(TAG, "C.getCurrentIPU(TAG).getIpuID="
						+ C.getCurrentIPU(TAG).getIpuID());
				// The hub is marked 0 (ready) only while the TCP link is up; otherwise it is
				// marked 1, which the walk skips.
				if (Tcp_Control.isTcpConn()) {
					DeviceUpdateStatus dus = new DeviceUpdateStatus();
					dus.setMac(C.getCurrentIPU(TAG).getIpuID());
					dus.setStatus(0);
					my_list_adapter.getUpdateStatus().put(
							C.getCurrentIPU(TAG).getIpuID(), dus);
				} else {
					DeviceUpdateStatus dus = new DeviceUpdateStatus();
					dus.setMac(C.getCurrentIPU(TAG).getIpuID());
					dus.setStatus(1);
					my_list_adapter.getUpdateStatus().put(
							C.getCurrentIPU(TAG).getIpuID(), dus);
				}
			}
		}
		HashMap<String, CameraInfo> cameralist;

		cameralist = L.getAllCameraList(getActivity());
		ArrayList<CameraInfo> calist = new ArrayList<CameraInfo>();
		Queue<CameraInfo> modecameralist = new LinkedBlockingQueue<CameraInfo>();
		if (cameralist != null && cameralist.size() > 0) {
			Iterator<Map.Entry<String, CameraInfo>> iter = cameralist
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, CameraInfo> entry = iter.next();
				Object key = entry.getKey();
				CameraInfo val = entry.getValue();
				String version = val.getFirmwareVersion();
				String updateversion = "1.6.4.33";
				switch (val.getCameraType()) {
				case 2:
					updateversion = "1.6.4.33";
					break;
				case 4:
					updateversion = "2.3.9.3";
					break;
				case 5:
					updateversion = "2.0.1.0";
					break;
				case 6:
					updateversion = "4.0.4.8";
					break;
				}
				int updateType = CommonMethod.compareVersion(version,
						updateversion);
				Log.i(TAG, "update updateType=" + updateType);
				// A camera is listed when the comparison result is 1 or less, unlike the hub,
				// which needs exactly 1.
				if (updateType <= 1) {
					calist.add(val);
					modecameralist.add(val);
					Log.i(TAG, "camera key=" + key);
					Log.i(TAG, "camera value=" + val.getHardwareVersion());
					Log.i(TAG, "Fragment_7_2_1_searching_update.getCameraUDPList() size="
							+ Fragment_7_2_1_searching_update.getCameraUDPListall().size());
					// A camera found in the searching fragment's UDP list is marked 0 with the UDP
					// entry's ID as its mac; otherwise it is marked 1 with the map key as its mac.
					if (Fragment_7_2_1_searching_update.getCameraUDPListall()
							.get(key) != null) {
						Log.i(TAG,
								"camera mac1="
										+ Fragment_7_2_1_searching_update
												.getCameraUDPListall().get(key)
												.getiSC3ID());
						DeviceUpdateStatus dus = new DeviceUpdateStatus();
						dus.setMac(Fragment_7_2_1_searching_update
								.getCameraUDPListall().get(key).getiSC3ID());
						dus.setStatus(0);
						my_list_adapter.getUpdateStatus().put("" + key, dus);
					} else {
						DeviceUpdateStatus dus = new DeviceUpdateStatus();
						dus.setMac(key.toString());
						dus.setStatus(1);
						my_list_adapter.getUpdateStatus().put("" + key, dus);
					}
				}
			}
			// The camera group is added only when at least one camera passed the version check, so
			// an empty group never appears.
			if (calist != null && calist.size() > 0) {
				grouplist.add(R.string.modesetting_camera);
				childList.put(R.string.modesetting_camera, calist);
			}
		}
		my_list_adapter.setChildlist(childList);
		my_list_adapter.setGrouplist(grouplist);
        
		listview.setAdapter(my_list_adapter);
		// The model class is given refreshandler so that it can ask this fragment to redraw one
		// group or all groups.
		Firmware_update_model.setTemphandler(refreshandler);
		// When no device is updatable, the update-all text is greyed out.
		if (!isUpdate()) {
			firmware_update_tv_updateall.setTextColor(Color
					.parseColor("#9d9d9d"));
			firmware_update_tv_updateall
					.setText(getResources().getString(R.string.firmware_update_all_btn));
		}
	}

	/**
	 * Sets the status on every entry whose stored mac equals mac, so duplicate macs are all
	 * updated; the two branches differ only in their log text, and isipu does not change the
	 * result.
	 */
	public void changeStatus(boolean isipu, String mac, int status) {
		Log.i(TAG, "changeStatus isipu=" + isipu);
		Log.i(TAG, "changeStatus mac=" + mac);
		Log.i(TAG, "changeStatus status=" + status);
		for (Map.Entry<String, DeviceUpdateStatus> entry : my_list_adapter
				.getUpdateStatus().entrySet()) {
			Log.i(TAG, "---changeStatus entry key=" + entry.getKey());
			Log.i(TAG, "---changeStatus entry value="
					+ (entry.getValue().getMac()));
			if (isipu) {
				if (mac.equals(entry.getValue().getMac())) {
					entry.getValue().setStatus(status);
				} else {
					Log.e(TAG, "changeStatus ipuid is err" + mac + ","
							+ entry.getValue().getMac());
				}
			} else {
				if (mac.equals(entry.getValue().getMac())) {
					entry.getValue().setStatus(status);
				} else {
					Log.e(TAG, "changeStatus isc3 is err" + mac + ","
							+ entry.getValue().getMac());
				}
			}
		}
	}

	/**
	 * Static; it reads the static updatemode, so onCreateView must have run first. For a camera it
	 * copies the CameraInfo fields into an ISC3 that the model uses, then sets the name and calls
	 * getTCP. Any exception, such as from a null ci when isIpu is false, is only logged, so this
	 * method does not report the failure to the list.
	 */
	public static void startUpdate(boolean isIpu, CameraInfo ci) {
		try {
			Log.i(TAG, "startUpdate isIpu=" + isIpu);
			updatemode.setIpu(isIpu);
			if (!isIpu) {
				ISC3 isc3 = new ISC3();
				isc3.setiSC3ID(ci.getCameraMAC());
				isc3.setFirmwareVersion(ci.getFirmwareVersion());
				Log.i(TAG, "startupdate FirmwareVersion="
						+ isc3.getFirmwareVersion());
				isc3.setProductModel(ci.getProductModel(), TAG);
				isc3.setIp(ci.getCameraIP());
				isc3.setType(ci.getCameraType());
				isc3.setHardwareVersion(ci.getHardwareVersion());
				Log.i(TAG,
						"startupdate hardwareversion="
								+ isc3.getHardwareVersion());
				isc3.setProductNum(ci.getProductNum());
				isc3.setNickName(ci.getCameraName());
				isc3.setSsid(ci.getSsid());
				isc3.setEnr(ci.getEnr());
				updatemode.setIsc3(isc3);
			}
			updatemode.setName(Fragment_3_0_Control.getName());
			updatemode.getTCP();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "startUpdate err=" + e.toString());
		}
	}

	/**
	 * Starts the update for the device at the given cursor, or skips to the next one. A device
	 * marked 0 is set to 2 and handed to startUpdate; any other status advances the cursor with
	 * positionFunction and recurses through indexFunction.
	 */
	public void updateall_function(int groupPosition, int childPosition) {
		Log.i(TAG, "updateall_function groupPosition=" + groupPosition
				+ ",childPosition=" + childPosition);
		if (!my_list_adapter.isIsloading()) {
			my_list_adapter.setIsloading(true);
		}
		// A group index past the end does nothing except the redraw at the bottom.
		if (my_list_adapter.getGrouplist().size() > groupPosition) {
			int key = my_list_adapter.getGrouplist().get(groupPosition);
			switch (key) {
			case R.string.modesetting_camera:
				Log.i(TAG, "-----------modesetting_camera");
				if (my_list_adapter.getChildlist().get(key) != null) {
					CameraInfo ci = ((ArrayList<CameraInfo>) my_list_adapter
							.getChildlist().get(key)).get(childPosition);
					Log.i(TAG, "----modesetting_camera ci=" + ci.getCameraMAC());
					Log.i(TAG, "----modesetting_camera ci status="
							+ my_list_adapter.getUpdateStatus().get(
									ci.getCameraMAC()).getStatus());
					// The status is looked up by the camera's MAC, while initData keyed entries by
					// the camera-list key; the two must match or the lookup yields null.
					if (my_list_adapter.getUpdateStatus().get(
							ci.getCameraMAC()).getStatus() == 0) {
						changeStatus(false, ci.getCameraMAC(),
								2);
						startUpdate(false, ci);
					} else {
						// Skipped devices recurse at once, so a run of non-ready devices is passed
						// over within this one call chain.
						positionFunction();
						indexFunction();
					}
				} else {
					Log.i(TAG,
							"updateall_function  modesetting_camera camera is null");
				}
				break;
			case R.string.firmware_update_cubeone:
				Log.i(TAG, "firmware_update_cubeone status="
						+ my_list_adapter.getUpdateStatus().get(
								C.getCurrentIPU(TAG).getIpuID()).getStatus()
						+ ",0");
				if (my_list_adapter.getUpdateStatus().get(
						C.getCurrentIPU(TAG).getIpuID()).getStatus() == 0) {
					changeStatus(true, C.getCurrentIPU(TAG).getIpuID(),
							2);
					startUpdate(true, null);
				} else {
					positionFunction();
					indexFunction();
				}
				break;
			}
		}
		// Collapsing and re-expanding the group forces its child rows to redraw with the new
		// status.
		my_list_adapter.refresh();
		listview.collapseGroup(groupPosition);
		listview.expandGroup(groupPosition);
	}

	/**
	 * Receives the model's messages on the UI thread and is the only place where an update is
	 * marked finished or failed and where update-all moves on.
	 */
	Handler update_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "----------------------");
			Log.i(TAG, "update_handler msg.what=" + msg.what + ",isfinish="
					+ isfinish);
			// Messages are dropped after onStop (isfinish true) or when no update is loading, so
			// late callbacks do not touch the list.
			if (!isfinish && my_list_adapter.isIsloading()) {
				switch (msg.what) {
				case 4:
					Log.i(TAG, "REFRESH_PROGRESS------------------------");
					// msg.obj carries the progress as an Integer; a hub redraws on every message,
					// and a camera redraws at most once per 5000 ms.
					long time1 = System.currentTimeMillis();
					try {
						int pro = (Integer) msg.obj;
						Log.i(TAG, "pro=====" + pro);
						if (updatemode.isIpu()) {
							my_list_adapter.getUpdateStatus()
									.get(updatemode.getIpuid())
									.setProgress(pro);
							listview.collapseGroup(groupPosition);
							listview.expandGroup(groupPosition);
						} else {
							my_list_adapter.getUpdateStatus()
									.get(updatemode.getIsc3().getiSC3ID())
									.setProgress(pro);
							// Example: with time2 at 0 the first message redraws and sets time2; a
							// message 2000 ms later is stored without a redraw, and one 6000 ms
							// after the first redraws again.
							if (time1 - time2 > 5000) {
								time2 = time1;
								listview.collapseGroup(groupPosition);
								listview.expandGroup(groupPosition);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case 5:
					Log.i(TAG, "Firmware_update_model.SHOW_SUCCESS");
					// In update-all mode, the device that just finished is marked 4 and its stored
					// version is replaced. Every entry is scanned for one still at 0. If one is
					// found, indexFunction moves on to it; otherwise loading ends.
					if (isUpdateAll) {
						boolean updateover = true;
						boolean havefail = false;
						for (Map.Entry<String, DeviceUpdateStatus> entry : my_list_adapter
								.getUpdateStatus().entrySet()) {
							Log.i(TAG,
									"update all success mac="
											+ entry.getValue().getMac());
							Log.i(TAG,
									"update all success status="
											+ entry.getValue().getStatus());
							if (updatemode.isIpu()) {
								Log.i(TAG,
										"update all success ipuid="
												+ updatemode.getIpuid());
								if (updatemode.getIpuid().equals(
										entry.getValue().getMac())) {
									entry.getValue().setStatus(4);
									try {
										setversion(entry.getValue().getMac(),
												updatemode.isIpu(),
												andon.isa.fragment.Fragment_7_2_1_searching_update
														.getDescMap().get(
																"cubeone")
														.getVersion());
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									Log.e(TAG,
											"ipuid is err"
													+ updatemode.getIpuid()
													+ ","
													+ entry.getValue()
															.getMac());
								}
							} else {
								Log.i(TAG,
										"update all success cameramac="
												+ updatemode.getIsc3()
														.getiSC3ID());
								if (updatemode.getIsc3().getiSC3ID()
										.equals(entry.getValue().getMac())) {
									entry.getValue().setStatus(4);
									try {
										int type = updatemode.getIsc3()
												.getType();
										// The camera type picks the key in the searching
										// fragment's version map: 2 keep, 4 spot, 5 keep_pro, 6
										// oufang_cam, and any other type falls back to keep.
										String cameraType = "keep";
										switch (type) {
										case 2:
											cameraType = "keep";
											break;
										case 4:
											cameraType = "spot";
											break;
										case 5:
											cameraType = "keep_pro";
											break;
										case 6:
											cameraType = "oufang_cam";

											break;
										}
										// Type 6 takes its new version from
										// L.isc5p_firmware_latest_version instead of the map.
										if (type != 6) {
											setversion(
													entry.getValue().getMac(),
													updatemode.isIpu(),
													andon.isa.fragment.Fragment_7_2_1_searching_update
															.getDescMap().get(
																	cameraType)
															.getVersion());
										} else {
											setversion(
													entry.getValue().getMac(),
													updatemode.isIpu(),
													L.isc5p_firmware_latest_version);
										}

									} catch (Exception e) {
										e.printStackTrace();
									}

								} else {
									Log.e(TAG,
											"isc3 is err"
													+ updatemode.getIsc3()
															.getiSC3ID()
													+ ","
													+ entry.getValue()
															.getMac());
								}
							}
							if (entry.getValue().getStatus() == 0) {
								updateover = false;
							} else if (entry.getValue().getStatus() == 0) {
								havefail = true;
								break;
							}
						}
						Log.i(TAG, "updateover=" + updateover);
						if (updateover) {
							if (havefail) {
								fail_tip();
							}
							my_list_adapter.setIsloading(false);
						} else {
							indexFunction();
						}
					} else {
						// Single-device success: only the updating device is marked 4 and given
						// its new version, and loading ends so that another update can be started.
						if (updatemode.isIpu()) {
							my_list_adapter.getUpdateStatus()
									.get(updatemode.getIpuid())
									.setStatus(4);
							try {
								setversion(updatemode.getIpuid(),
										updatemode.isIpu(),
										andon.isa.fragment.Fragment_7_2_1_searching_update
												.getDescMap().get("cubeone")
												.getVersion());
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							my_list_adapter
									.getUpdateStatus()
									.get(updatemode.getIsc3().getiSC3ID())
									.setStatus(4);
							try {
								int type = updatemode.getIsc3().getType();
								String cameraType = "keep";
								switch (type) {
								case 2:
									cameraType = "keep";
									break;
								case 4:
									cameraType = "spot";
									break;
								case 5:
									cameraType = "keep_pro";
									break;
								case 6:
									cameraType = "oufang_cam";

									break;
								}
								if (type != 6) {
									setversion(
											updatemode.getIsc3().getiSC3ID(),
											updatemode.isIpu(),
											andon.isa.fragment.Fragment_7_2_1_searching_update
													.getDescMap()
													.get(cameraType)
													.getVersion());
								} else {
									setversion(updatemode.getIsc3()
											.getiSC3ID(), updatemode.isIpu(),
											L.isc5p_firmware_latest_version);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						my_list_adapter.setIsloading(false);
					}
					my_list_adapter.refresh();
					listview.collapseGroup(groupPosition);
					listview.expandGroup(groupPosition);
					break;
				// Failure: in update-all mode the updating device is marked 3, and the walk
				// continues while any entry is still 0; when none is left, the failure tip shows
				// and loading ends.
				case 101:
					Log.i(TAG, "Firmware_update_model.fail_Tip");
					if (isUpdateAll) {
						boolean updateover = true;
						for (DeviceUpdateStatus entry : my_list_adapter
								.getUpdateStatus().values()) {
							Log.i(TAG, "update all fail mac="
									+ entry.getMac());
							if (updatemode.isIpu()) {
								Log.i(TAG, "update all fail ipuid="
										+ updatemode.getIpuid());
								if (updatemode.getIpuid().equals(
										entry.getMac())) {
									entry.setStatus(3);
								} else {
									Log.e(TAG,
											"ipuid is err"
													+ updatemode.getIpuid()
													+ ","
													+ entry.getMac());
								}
							} else {
								Log.i(TAG, "update all fail cameramac="
										+ updatemode.getIsc3());
								if (updatemode.getIsc3().getiSC3ID()
										.equals(entry.getMac())) {
									entry.setStatus(3);
								} else {
									Log.e(TAG,
											"isc3 is err"
													+ updatemode.getIsc3()
															.getiSC3ID()
													+ ","
													+ entry.getMac());
								}
							}
							// Here the entry is judged after its own update, so the device that
							// just failed (now 3) does not hold the walk open.
							if (entry.getStatus() == 0) {
								updateover = false;
							}
						}
						if (updateover) {
							fail_tip();
							my_list_adapter.setIsloading(false);
						} else {
							indexFunction();
						}
					} else {
						// Single-device failure marks the first entry matching the updating device
						// as 3 and stops scanning, then always shows the failure tip.
						for (DeviceUpdateStatus entry : my_list_adapter
								.getUpdateStatus().values()) {
							Log.i(TAG, "updatefail mac="
									+ entry.getMac());
							if (updatemode.isIpu()) {
								Log.i(TAG, "updatefail ipuid="
										+ updatemode.getIpuid());
								if (updatemode.getIpuid().equals(
										entry.getMac())) {
									entry.setStatus(3);
									break;
								} else {
									Log.e(TAG,
											"ipuid is err"
													+ updatemode.getIpuid()
													+ ","
													+ entry.getMac());
								}
							} else {
								Log.i(TAG, "updatefail cameramac="
										+ updatemode.getIsc3().getiSC3ID());
								if (updatemode.getIsc3().getiSC3ID()
										.equals(entry.getMac())) {
									entry.setStatus(3);
									break;
								} else {
									Log.e(TAG,
											"isc3 is err"
													+ updatemode.getIsc3()
															.getiSC3ID()
													+ ","
													+ entry.getMac());
								}
							}
						}

						fail_tip();
						my_list_adapter.setIsloading(false);
					}
					my_list_adapter.refresh();
					try {
						Log.i(TAG, "groupPosition=" + groupPosition);
						Log.i(TAG,
								"listview.getCount()=" + listview.getCount());
						// The redraw is guarded because a failure can be sent while groupPosition
						// already points past the list.
						if (groupPosition < listview.getCount()) {
							listview.collapseGroup(groupPosition);
							listview.expandGroup(groupPosition);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}

		}

	};
	/**
	 * Set in onStop and cleared in onResume; update_handler ignores every message while it is
	 * true.
	 */
	public boolean isfinish = false;

	@Override
	public void onResume() {
		isfinish = false;
		super.onResume();
	}

	@Override
	public void onStop() {
		isfinish = true;
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Both onDestroy and onDestroyView stop the update, so destroyUpdate may run twice; the
		// null check and the catch keep a second call harmless.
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
	 * Runs the device at the static cursor. When navigation type is 0, group 0 is treated as the
	 * hub; any other group is read as a camera list, and childPosition is checked against its
	 * size.
	 */
	public void indexFunction() {
		try {
			Log.i(TAG, "indexFunction" + my_list_adapter.getGrouplist().size()
					+ "," + groupPosition);
			if (my_list_adapter.getGrouplist().size() > groupPosition) {
				if (groupPosition == 0
						&& Act_HomePage.getNavigationType() == 0) {
					Log.i(TAG, "indexFunction  haveipu=" + groupPosition);
					updateall_function(groupPosition, childPosition);
				} else {
					Log.i(TAG, "indexFunction havecamera=" + groupPosition);

					new HashMap<Integer, Object>();
					HashMap<Integer, Object> childList = my_list_adapter
							.getChildlist();
					if (((ArrayList<CameraInfo>) childList.get(my_list_adapter
							.getGrouplist().get(groupPosition))).size() > childPosition) {
						int position = childPosition;
						updateall_function(groupPosition, childPosition);
						// updateall_function may already have moved childPosition through
						// positionFunction; the cursor is advanced here only if that call left it
						// unchanged, so one device is not skipped twice.
						if (childPosition == position) {
							childPosition++;
						}
					} else {
						// A child index past the camera list sends the failure message, and
						// update_handler then ends or continues the walk from its failure path.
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
	 * Advances the cursor past a skipped device: from the hub group to group 1, child 0; within
	 * group 0 otherwise, one child on; in a later group, one child on while the list size exceeds
	 * childPosition minus 1.
	 */
	public void positionFunction() {
		if (my_list_adapter.getGrouplist().size() > groupPosition) {
			if (groupPosition == 0
					&& Act_HomePage.getNavigationType() == 0) {
				Log.i(TAG, "positionFunction  haveipu=" + groupPosition);
				groupPosition = groupPosition + 1;
				childPosition = 0;
			} else {
				Log.i(TAG, "positionFunction havecamera=" + groupPosition);
				if (groupPosition == 0) {
					childPosition++;
				} else {
					new HashMap<Integer, Object>();
					HashMap<Integer, Object> childList = my_list_adapter
							.getChildlist();
					if (((ArrayList<CameraInfo>) childList.get(my_list_adapter
							.getGrouplist().get(groupPosition))).size() > childPosition - 1) {
						childPosition++;
					}
				}
			}
		}
	}

	/**
	 * Handed to the model class in initData: what 0 redraws the group given in arg1, and what 1
	 * redraws every group.
	 */
	public Handler refreshandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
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
			}
		}
	};

	/**
	 * Update-all and single updates show different failure texts, each in a dialog with a single
	 * OK button.
	 */
	public void fail_tip() {
		int index;
		if (isUpdateAll) {
			index = R.string.firmware_update_fail_tip2;
		} else {
			index = R.string.firmware_update_fail_tip1;
		}
		this.dialog = new DialogActivity();
		dialog.init(getActivity(), "", getResources().getString(index),
				getResources().getString(R.string.OK), null,
				new updatefialOnclick(), false);
	}

	/**
	 * Both callbacks are empty, so closing the failure dialog changes no state.
	 */
	class updatefialOnclick implements DialogActivity.BtnOnclick {

		@Override
		public void yesOnclick() {

		}

		@Override
		public void noOnclick() {

		}
	}

	/**
	 * 设置实际的版本号
	 */
	public void setversion(String mac, boolean isipu, String version) {
		try {
			// For the hub, the version is written only when mac is the current hub's ID, but the
			// update flags are cleared either way.
			if (isipu) {
				if (C.getCurrentIPU(TAG).getIpuID().equals(mac)) {
					C.getCurrentIPU(TAG).setFirmwareVersion(TAG,
							version);
					CommonMethod.copyTempIpu(TAG);

				}
				C.ipu_ShowUpdata = false;// 取消升级标记
				C.needUpdate = false;
			} else {
				Log.i(TAG, "setversion mac=" + mac + ",version=" + version);
				// The camera is looked up by mac in the camera list; when no camera is stored
				// under that mac the lookup yields null, the exception is caught, and the firmware
				// map is not updated.
				L.getAllCameraList(getActivity()).get(mac)
						.setFirmwareVersion(version);
				C.getIsc3Firmware().put(
					mac, version);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
