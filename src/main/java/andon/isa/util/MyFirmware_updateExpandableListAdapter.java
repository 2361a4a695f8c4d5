/*
 * Backs an expandable list of devices that can take a firmware update, with one group for the
 * CubeOne hub and one for cameras. grouplist holds string resource ids that serve as both group
 * titles and keys into childlist. Under the CubeOne key, childlist holds a single IPU; under the
 * camera key, it holds an ArrayList of CameraInfo. Each row's look comes from a DeviceUpdateStatus
 * in updateStatus, keyed by IPU id or camera MAC, which updateType turns into button, progress and
 * arrow states. Pressing a row's button moves it from UPDATE or RETRY to UPDATEING, raises
 * isloading, calls Fragment_7_2_2_Firmware_Update.startUpdate and messages the fragment. Callers
 * fill grouplist, childlist and updateStatus before the list draws, then call refresh to redraw.
 */
package andon.isa.util;

import andon.common.ImageProcess;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.database.DatabaseController;
import andon.isa.database.DeviceUpdateStatus;
import andon.isa.database.Firmware_update_desc;
import andon.isa.database.IPU;
import andon.isa.database.Logo;
import andon.isa.fragment.Fragment_7_2_1_searching_update;
import andon.isa.fragment.Fragment_7_2_2_Firmware_Update;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Firmware Update 設備列表
 *
 */
public class MyFirmware_updateExpandableListAdapter extends
		BaseExpandableListAdapter {

	/**
	 * Tag for every Log call in this adapter.
	 */
	public static String TAG = "MyFirmware_updateExpandableListAdapter";

	private Context context;

	private Fragment_7_2_2_Firmware_Update fragment;

	/** Object member */
	private HashMap<Integer, Object> childlist = new LinkedHashMap<Integer, Object>();
	
	/**
	 * Per-device update state keyed by IPU id for the hub and camera MAC for cameras; a row with
	 * no entry here keeps its inflated default look.
	 */
	private HashMap<String, DeviceUpdateStatus> updateStatus = new LinkedHashMap<String, DeviceUpdateStatus>();

	/**
	 * Each entry is a string resource id, either firmware_update_cubeone or modesetting_camera;
	 * getGroupView and the switches in the child methods only recognise these two.
	 */
	private ArrayList<Integer> grouplist = new ArrayList<Integer>();


	private boolean updating = false;
	
	/**
	 * Used only by imgIndex to look up a stored logo per device key.
	 */
	DatabaseController dbc;
	TextView sensor_child_tv_version;
	TextView sensor_child_pb_tv;
	ImageView iv_logo;
	ProgressBar sensor_child_pb;

	/**
	 * Created in the constructor; refresh posts to it so that notifyDataSetChanged runs on this
	 * handler's thread.
	 */
	public Handler handler;

	/**
	 * Status codes compared with DeviceUpdateStatus.getStatus(); updateType picks a row layout for
	 * each, and the button only starts an update from UPDATE or RETRY.
	 */
	public static final int UPDATE = 0;
	public static final int NOTUPDATE = 1;
	public static final int UPDATEING = 2;
	public static final int RETRY = 3;
	public static final int UPDATESUCCESS = 4;

	/**
	 * Set true when the button starts an update; while true, further button presses are ignored
	 * and UPDATE rows show a disabled button. Nothing in this class sets it back to false, so
	 * callers must do that through setIsloading.
	 */
	public boolean isloading = false;

	public boolean isIsloading() {
		return isloading;
	}

	public void setIsloading(boolean isloading) {
		this.isloading = isloading;
	}

	public HashMap<String, DeviceUpdateStatus> getUpdateStatus() {
		return updateStatus;
	}

	/**
	 * Replaces the whole map reference, so rows show the new statuses only on the next redraw, for
	 * example after refresh.
	 */
	public void setUpdateStatus(HashMap<String, DeviceUpdateStatus> updateStatus) {
		this.updateStatus = updateStatus;
	}

	public MyFirmware_updateExpandableListAdapter(Context ct,
			Fragment_7_2_2_Firmware_Update fragment) {

		this.context = ct;
		// Opened once per adapter and reused for every logo lookup in imgIndex.
		dbc = new DatabaseController(context);
		this.fragment = fragment;
		// The no-argument Handler constructor binds to the Looper of the thread running this
		// constructor, so the adapter must be built on the UI thread for the redraw to land there.
		this.handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				MyFirmware_updateExpandableListAdapter.this
						.notifyDataSetChanged();
				super.handleMessage(msg);
			}

		};
	}

	public HashMap<Integer, Object> getChildlist() {
		return childlist;
	}

	public void setChildlist(HashMap<Integer, Object> childlist) {
		this.childlist = childlist;
	}

	public ArrayList<Integer> getGrouplist() {
		return grouplist;
	}

	public void setGrouplist(ArrayList<Integer> grouplist) {
		this.grouplist = grouplist;
	}

	/**
	 * Can be called from a worker thread; the empty message only triggers handleMessage, which
	 * redraws the list on the handler's thread.
	 */
	public void refresh() {
		handler.sendMessage(new Message());
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public int getGroupCount() {
		Log.i(TAG, "getGroupCount = " + grouplist.size());
		return grouplist.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Example: with grouplist [cubeone, camera] and three cameras in the camera list, this
		// returns 1 for position 0 and 3 for position 1. A position at or past the group count
		// returns 0.
		int count = 0;

		if (groupPosition < grouplist.size()) {
			if (grouplist.get(groupPosition) == R.string.firmware_update_cubeone) {
				// the CubeOne group always holds a single IPU
				count = 1;
			}
			else {
				// Every non-CubeOne group is assumed to map to an ArrayList; if the key is
				// missing, get returns null and size() throws NullPointerException.
				count = ((ArrayList) getChildlist().get(getGrouplist().get(groupPosition))).size();
			}
		}
		Log.i(TAG, "getChildrenCount =" + count);
		return count;
	}

	/**
	 * Rows never go through getGroup or getChild. The view methods read grouplist and childlist
	 * directly by position, so these return null and every id is 0.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		// False fits the all-zero ids above, since no row has a distinct id to keep.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// Only the two known group ids get a view; any other id leaves view null. convertView is
		// ignored, so a fresh header is inflated each time.
		View view = null;
		if (grouplist.get(groupPosition).equals(
				R.string.firmware_update_cubeone)
				|| grouplist.get(groupPosition).equals(
						R.string.modesetting_camera)) {
			view = LayoutInflater.from(context).inflate(
					R.layout.firmware_update_group_item, null);
			TextView tv_tag1 = (TextView) view.findViewById(R.id.group_tv_tag1);
			TextView tv_tag2 = (TextView) view.findViewById(R.id.group_tv_tag2);
			// The Integer unboxes to setText(int), so the group value is shown as a string
			// resource.
			tv_tag2.setText(grouplist.get(groupPosition));
			// The info heading is set only on the first group, so it appears once above the list.
			if (groupPosition == 0) {
				tv_tag1.setText(context.getResources().getString(
						R.string.firmware_update_info));
			}

		}

		return view;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call instead of reusing convertView. This matters
		// because addTextView appends description lines, which would pile up on a reused layout.
		View view = LayoutInflater.from(context).inflate(
				R.layout.firmwareupdate_device_child_item, null);
		try {
			final RelativeLayout layout = (RelativeLayout) view
					.findViewById(R.id.child_layout);
			final ImageView sensor_child_iv_subscript = (ImageView) view
					.findViewById(R.id.sensor_child_iv_subscript);
			final ImageView iv_logo = (ImageView) view
					.findViewById(R.id.sensor_child_iv_logo);
			final TextView sensor_child_pb_tv = (TextView) view
					.findViewById(R.id.sensor_child_pb_tv);
			final ProgressBar sensor_child_pb = (ProgressBar) view
					.findViewById(R.id.sensor_child_pb);
			final TextView tv_name = (TextView) view
					.findViewById(R.id.sensor_child_tv_name);
			final Button sensor_childe_bt = (Button) view
					.findViewById(R.id.sensor_childe_bt);
			final LinearLayout sensor_child_info_layout = (LinearLayout) view
					.findViewById(R.id.sensor_child_info_layout);

			final TextView sensor_child_tv_version = (TextView) view
					.findViewById(R.id.sensor_child_tv_version);

			final ImageView sensor_child_iv_arr = (ImageView) view
					.findViewById(R.id.sensor_child_iv_arr);
			final TextView sensor_child_tv_other = (TextView) view
					.findViewById(R.id.sensor_child_tv_other);

			// imgIndex and namefunction resolve the same device from the group and child
			// positions, and each catches its own exceptions.
			imgIndex(groupPosition, childPosition, null, iv_logo);
			tv_name.setText(namefunction(groupPosition, childPosition));



			switch (getGrouplist().get(groupPosition)) {

			case R.string.firmware_update_cubeone:

				// For the hub group, the map value is the IPU itself rather than a list, which is
				// why getChildrenCount returns 1.
				IPU ipu = (IPU) getChildlist().get(getGrouplist().get(groupPosition));

				// The version label reads the "cubeone" entry of getDescMap; if that lookup fails,
				// the exception is caught and the label keeps its default text.
				if (ipu != null) {
					try {
						sensor_child_tv_version.setText(context
								.getResources().getString(R.string.modesettings_version) + " " + Fragment_7_2_1_searching_update.getDescMap()
								.get("cubeone").getVersion());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// If ipu is null, this call throws; the outer catch then returns the row as filled
				// so far.
				if (getUpdateStatus().get(ipu.getIpuID()) != null) {
					updateType(sensor_child_pb, sensor_childe_bt,
							sensor_child_pb_tv, getUpdateStatus().get(ipu.getIpuID()),
							sensor_child_tv_other, sensor_child_iv_arr, sensor_child_info_layout.getVisibility() == View.VISIBLE);
				}
				break;
			case R.string.modesetting_camera:

				// Camera types map to description keys: 2 to "keep", 4 to "spot", 5 to "keep_pro",
				// 6 to "oufang_cam", and any other value stays "keep". For example, type 5 reads
				// the version from the "keep_pro" entry.
				int type = ((CameraInfo) ((ArrayList) getChildlist().get(
						getGrouplist().get(groupPosition))).get(childPosition))
						.getCameraType();

				CameraInfo cm = ((CameraInfo) ((ArrayList) getChildlist().get(
						getGrouplist().get(groupPosition))).get(childPosition));

				if (cm != null) {

					try {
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

						sensor_child_tv_version.setText(context
								.getResources().getString(R.string.modesettings_version) + " " + Fragment_7_2_1_searching_update.getDescMap()
								.get(cameraType).getVersion());
						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				if (getUpdateStatus().get(cm.getCameraMAC()) != null) {

					updateType(sensor_child_pb, sensor_childe_bt,
							sensor_child_pb_tv, getUpdateStatus().get(cm.getCameraMAC()),
							sensor_child_tv_other, sensor_child_iv_arr, sensor_child_info_layout.getVisibility() == View.VISIBLE);
				}
				break;
			}

			// The text and the arrow both call clickOther, so either one toggles the same
			// description panel.
			sensor_child_tv_other.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i(TAG,
							"sensor_child_tv_other----------------------");
					clickOther(groupPosition, childPosition,
							sensor_child_info_layout, sensor_child_tv_other,
							sensor_child_iv_arr);

				}
			});

			sensor_child_iv_arr.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i(TAG,
							"sensor_child_iv_arr----------------------");
					clickOther(groupPosition, childPosition,
							sensor_child_info_layout, sensor_child_tv_other,
							sensor_child_iv_arr);

				}
			});

			sensor_childe_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i(TAG, "isIsloading()=" + isIsloading());
					// A press while another update is loading does nothing, including sending no
					// refresh message.
					if (!isIsloading()) {

						switch (getGrouplist().get(groupPosition)) {
						case R.string.modesetting_camera:
							ArrayList<CameraInfo> cmlist = (ArrayList) getChildlist().get(
									grouplist.get(groupPosition));

							// Only a camera whose status is UPDATE or RETRY starts an update; a
							// missing status or any other code just logs.
							if (getUpdateStatus().get(cmlist.get(childPosition).getCameraMAC()) != null && (getUpdateStatus().get(cmlist.get(childPosition).getCameraMAC()).getStatus() == MyFirmware_updateExpandableListAdapter.UPDATE || getUpdateStatus().get(cmlist.get(childPosition).getCameraMAC())
									.getStatus() == MyFirmware_updateExpandableListAdapter.RETRY)) {

								// The status becomes UPDATEING and the row is redrawn at once, so
								// the button hides before startUpdate runs.
								getUpdateStatus().get(cmlist.get(childPosition).getCameraMAC()).setStatus(
										MyFirmware_updateExpandableListAdapter.UPDATEING);
								updateType(sensor_child_pb, sensor_childe_bt,
										sensor_child_pb_tv, getUpdateStatus().get(cmlist.get(childPosition).getCameraMAC()),
										sensor_child_tv_other, sensor_child_iv_arr, sensor_child_info_layout.getVisibility() == View.VISIBLE);
							
								// isloading is raised before startUpdate, so any redraw from then
								// on shows the other UPDATE rows with disabled buttons.
								setIsloading(true);
								Fragment_7_2_2_Firmware_Update.startUpdate(false, cmlist.get(childPosition));
							}
							else {
								Log.i(TAG, "camera notupdate");
							}
							break;

						case R.string.firmware_update_cubeone:
							IPU ipulist = ((IPU) getChildlist().get(getGrouplist().get(groupPosition)));

							if (getUpdateStatus().get(ipulist.getIpuID()) != null && (getUpdateStatus().get(ipulist.getIpuID()).getStatus() == MyFirmware_updateExpandableListAdapter.UPDATE || getUpdateStatus().get(ipulist.getIpuID())
									.getStatus() == MyFirmware_updateExpandableListAdapter.RETRY)) {
								getUpdateStatus().get(ipulist.getIpuID()).setStatus(
										MyFirmware_updateExpandableListAdapter.UPDATEING);
							
								updateType(sensor_child_pb, sensor_childe_bt,
										sensor_child_pb_tv, getUpdateStatus().get(ipulist.getIpuID()),
										sensor_child_tv_other, sensor_child_iv_arr, sensor_child_info_layout.getVisibility() == View.VISIBLE);
								setIsloading(true);
								// The hub update passes true with no camera, while the camera
								// branch passes false with the chosen CameraInfo.
								Fragment_7_2_2_Firmware_Update.startUpdate(true, null);
							}
							else {
								Log.i(TAG, "notupdate ipu");
							}
							break;
						}

						// Sent on every accepted press, even when no update started; arg1 carries
						// the group position to the fragment's refreshandler.
						Message msg = new Message();
						msg.what = 0;
						msg.arg1 = groupPosition;
						fragment.refreshandler.sendMessage(msg);
					}

				}
			});

			// Description lines come from Fragment_7_2_1_searching_update.desc, a different source
			// from the getDescMap used for the version label. A null map or a missing key throws
			// here and is caught, leaving the panel empty.
			try {
				switch (getGrouplist().get(groupPosition)) {

				case R.string.firmware_update_cubeone:

					addTextView(sensor_child_info_layout, Fragment_7_2_1_searching_update.desc.get("cubeone").getDesc_list());
					break;
				case R.string.modesetting_camera:

					CameraInfo cameraitem = ((CameraInfo) ((ArrayList) getChildlist().get(
							grouplist.get(groupPosition))).get(childPosition));
					if (Fragment_7_2_1_searching_update.desc == null) {
						Log.i(TAG, "Fragment_7_2_1_searching_update.desc is null");
					}
					// Type 6 has no case here, so those cameras get no description lines even
					// though they get a version label.
					switch (cameraitem.getCameraType()) {
					case 2:
						addTextView(sensor_child_info_layout, Fragment_7_2_1_searching_update.desc.get("keep").getDesc_list());
						break;
					case 4:
						addTextView(sensor_child_info_layout, Fragment_7_2_1_searching_update.desc.get("spot").getDesc_list());
						break;
					case 5:
						addTextView(sensor_child_info_layout, Fragment_7_2_1_searching_update.desc.get("keep_pro").getDesc_list());
						break;
					}
					
					break;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getchildView err2=" + e.toString());
		}
		return view;
	}

	/**
	 * 點擊取消或是更多資訊
	 * */
	public void clickOther(int groupPosition, int childPosition,
			LinearLayout sensor_child_info_layout, TextView sensor_child_tv_other,
			ImageView sensor_child_iv_arr) {
		Log.i(TAG, "clickother sensor_child_info_layout="
				+ sensor_child_info_layout.getVisibility());
		// Any state other than GONE, INVISIBLE included, is switched to GONE.
		if (sensor_child_info_layout.getVisibility() == View.GONE) {
			sensor_child_info_layout.setVisibility(View.VISIBLE);
		} else {
			sensor_child_info_layout.setVisibility(View.GONE);
		}
		sensor_child_info_layout.postInvalidate();

		/********************************* 設定箭頭圖 *************************************************/
		Log.i(TAG,
				"getGrouplist().get(groupPosition)="
						+ getGrouplist().get(groupPosition));
		// The arrow follows the panel's new state: red when the status is NOTUPDATE and green
		// otherwise, including when no status exists, with the "2" image while open. This matches
		// the arrow rule in updateType.
		switch (getGrouplist().get(groupPosition)) {

		case R.string.modesetting_camera:
			ArrayList<CameraInfo> cmlist = (ArrayList) getChildlist().get(
					grouplist.get(groupPosition));
			if (getUpdateStatus().get(cmlist.get(childPosition).getCameraMAC()) != null && getUpdateStatus().get(cmlist.get(childPosition).getCameraMAC()).getStatus() == MyFirmware_updateExpandableListAdapter.NOTUPDATE) {
				if (sensor_child_info_layout.getVisibility() == View.VISIBLE) {
					sensor_child_iv_arr.setImageResource(R.drawable.red_arr2);

				} else {
					sensor_child_iv_arr.setImageResource(R.drawable.red_arr);

				}
			} else {
				if (sensor_child_info_layout.getVisibility() == View.VISIBLE) {
					sensor_child_iv_arr
							.setImageResource(R.drawable.green_arr2);

				} else {
					sensor_child_iv_arr.setImageResource(R.drawable.green_arr);

				}
			}
			break;

		case R.string.firmware_update_cubeone:
			IPU ipulist = ((IPU) getChildlist().get(getGrouplist().get(groupPosition)));
			if (getUpdateStatus().get(ipulist.getIpuID()) != null && getUpdateStatus().get(ipulist.getIpuID()).getStatus() == MyFirmware_updateExpandableListAdapter.NOTUPDATE) {
				if (sensor_child_info_layout.getVisibility() == View.VISIBLE) {
					sensor_child_iv_arr.setImageResource(R.drawable.red_arr2);

				} else {
					sensor_child_iv_arr.setImageResource(R.drawable.red_arr);

				}
			} else {
				if (sensor_child_info_layout.getVisibility() == View.VISIBLE) {
					sensor_child_iv_arr
							.setImageResource(R.drawable.green_arr2);

				} else {
					sensor_child_iv_arr.setImageResource(R.drawable.green_arr);

				}
			}
			break;

		}

	}

	/**
	 * Adds one TextView per description line to the layout.
	 */
	public void addTextView(LinearLayout llayout, ArrayList<String> list) {

		// One LayoutParams instance is shared by every added TextView. The margins are raw pixel
		// values.
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		layoutParams.topMargin = 0;
		layoutParams.leftMargin = 8;
		layoutParams.rightMargin = 8;
		layoutParams.bottomMargin = 0;

		// Each call appends to the layout without clearing it. An empty list adds nothing, and a
		// null list throws NullPointerException.
		for (String str : list) {
			TextView tv = new TextView(context);
			tv.setTextColor(Color.BLACK);
			// The single-argument setTextSize uses scaled pixels.
			tv.setTextSize(14);
			tv.setText(str);
			llayout.addView(tv, layoutParams);
		}
	}

	/*** Update 更新設定 ***/
	public void updateType(ProgressBar pb, Button bt, TextView tv,
			DeviceUpdateStatus dus, TextView arrtv, ImageView ivarr, boolean isopen) {

		Log.i(TAG, "isopen=" + isopen);
		Log.i(TAG, "updateType=" + dus.getStatus());
		Log.i(TAG, "updateprogress=" + dus.getProgress());
		Log.i(TAG, "isIsloading()=" + isIsloading());
		// A status code outside the five constants matches no case, so the widgets keep their
		// state and only the arrow below changes.
		switch (dus.getStatus()) {

		case UPDATE:
			pb.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
			bt.setVisibility(View.VISIBLE);
			bt.setEnabled(true);
			// Even in the UPDATE state, the button is disabled with the alternate background while
			// any update is in progress.
			if (isIsloading()) {
				bt.setBackgroundResource(R.drawable.camera_explaination_time);
				bt.setEnabled(false);
			} else {
				bt.setBackgroundResource(R.drawable.next);
				bt.setEnabled(true);
			}
			
			
			break;
		case NOTUPDATE:
			pb.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
			bt.setVisibility(View.VISIBLE);
			bt.setBackgroundResource(R.drawable.camera_explaination_time);
			// Reuses the "more" text as a warning in a fixed colour, and disables the button.
			arrtv.setTextColor(Color.parseColor("#cc3330"));
			arrtv.setText(R.string.firmware_update_Unable_to_update_now);
			bt.setEnabled(false);
			
			if (isopen) {
				ivarr.setImageResource(R.drawable.red_arr2);
			} else {
				ivarr.setImageResource(R.drawable.red_arr);
			}
			
			break;
		case UPDATEING:
			pb.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			bt.setVisibility(View.GONE);
			// Example: progress 42 shows "42%" beside a visible progress bar, and the button is
			// hidden.
			tv.setText(dus.getProgress() + "%");

			break;
		case RETRY:
			pb.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
			bt.setVisibility(View.VISIBLE);
			bt.setBackgroundResource(R.drawable.delete_bg);
			// The enabled state is left as it was, so a button disabled earlier stays disabled in
			// RETRY.
			bt.setText(context.getResources().getString(R.string.Retry));
			break;
		case UPDATESUCCESS:
			pb.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
			bt.setVisibility(View.VISIBLE);
			bt.setEnabled(false);
			bt.setBackgroundColor(Color.parseColor("#ffffff"));
			bt.setText(context.getResources().getString(
					R.string.firmware_update_success));
			bt.setTextColor(Color.parseColor("#000000"));

			break;

		}

		// For NOTUPDATE the arrow was already set inside its case; every other status gets the
		// green arrow, using the open variant when the panel is showing.
		if (dus.getStatus() != NOTUPDATE) {

			if (isopen) {
				ivarr.setImageResource(R.drawable.green_arr2);
			} else {
				ivarr.setImageResource(R.drawable.green_arr);
			}
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable, so all interaction goes through the row's button, text and
		// arrow listeners.
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// Returns false whatever grouplist holds.
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {

	}

	@Override
	public void onGroupCollapsed(int groupPosition) {

	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

	/**
	 * 取得logo圖
	 * */
	public Bitmap imgIndex(int index, int childPosition,
			ImageView iv_logo_circle, ImageView iv_logo) {
		// Returns the bitmap set on iv_logo, or null if the lookup throws before one is made.
		Bitmap bm = null;
		Log.i(TAG, "---imgIndex");
		try {

			int imgindex = R.drawable.logo_isc3;

			Logo logo = null;
			switch (getGrouplist().get(index)) {

			case R.string.modesetting_camera:
				int type = ((CameraInfo) ((ArrayList) getChildlist().get(
						getGrouplist().get(index))).get(childPosition))
						.getCameraType();
				CameraInfo cm = ((CameraInfo) ((ArrayList) getChildlist().get(
						getGrouplist().get(index))).get(childPosition));
				// A stored logo wins when its local path is non-empty and ImageProcess can load
				// it. Otherwise a bundled drawable is chosen by camera type, with unlisted types
				// keeping the logo_isc3 default.
				logo = dbc.selectLogoByHostKey(cm.getCameraMAC());
				if (logo != null
						&& !logo.getLocalPath().equals("")
						&& ImageProcess.getImage(logo.getLocalPath()) != null) {
					bm = ImageProcess.getImage(logo.getLocalPath());
					iv_logo.setImageBitmap(bm);
				} else {
					if (type == 2)
						imgindex = R.drawable.logo_isc3;
					else if (type == 4)
						imgindex = R.drawable.isc5_icon_safety_mintor_iphone5_51;
					else if (type == 5)
						imgindex = R.drawable.logo_isc3s;
					else if (type == 6)
						imgindex = R.drawable.isc5_icon_safety_mintor_iphone5_51;

					bm = BitmapFactory.decodeResource(context.getResources(),
							imgindex);
					iv_logo.setImageBitmap(bm);
				}

				break;
			case R.string.firmware_update_cubeone:
				IPU ipu = (IPU) getChildlist().get(getGrouplist().get(index));
				// For the hub, the stored logo is keyed by IPU id, and the fallback is always the
				// firmware_cubeone drawable.
				logo = dbc.selectLogoByHostKey(ipu.getIpuID());
				Log.i(TAG, "---1111111111");
				if (logo != null
						&& !logo.getLocalPath().equals("")
						&& ImageProcess.getImage(logo.getLocalPath()) != null) {
					bm = ImageProcess.getImage(logo.getLocalPath());
					Log.i(TAG,
							"firmware_update_cubeone logo path="
									+ logo.getLocalPath());
					iv_logo.setImageBitmap(bm);
				} else {
					Log.i(TAG, "firmware_update_cubeone logo is null");
					imgindex = R.drawable.firmware_cubeone;

					bm = BitmapFactory.decodeResource(context.getResources(),
							imgindex);
					iv_logo.setImageBitmap(bm);
				}
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "imgIndex err=" + e.toString());
		}

		return bm;

	}

	/**
	 * 取得設備名稱
	 * */
	public String namefunction(int index, int childPosition) {
		// Stays "" for an unknown group id or when any lookup throws.
		String name = "";
		try {

			switch (getGrouplist().get(index)) {

			case R.string.modesetting_camera:
				Log.i(TAG, "namefunction camera");
				CameraInfo cm = ((CameraInfo) ((ArrayList) getChildlist().get(
						getGrouplist().get((index)))).get(childPosition));
				// A non-empty nickname is used, otherwise the MAC; a null nickname throws here,
				// and name stays "".
				if (!cm.getNickName().equals("")) {
					name = cm.getNickName();
				} else {
					name = cm.getCameraMAC();
				}

				break;
			case R.string.firmware_update_cubeone:
				Log.i(TAG, "namefunction sensor");
				IPU ipu = (IPU) getChildlist().get(getGrouplist().get(index));
				Log.i(TAG, "namefunction ipu=" + ipu.getIpuname());
				// A non-empty hub name is used, otherwise the IPU id.
				if (!ipu.getIpuname().equals("")) {
					name = ipu.getIpuname();
				} else {
					name = ipu.getIpuID();
				}

				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "namefunction err=" + e.toString());
		}
		Log.i(TAG, "namefunction name=" + name);
		return name;
	}

}
