/*
 * Backs an expandable list of alarm-system profiles. Group 0 is a fixed panic entry with ID "3",
 * the middle groups come from Profile_Control.profileList, and the last group is a blank template
 * for creating a new profile. Under each group it draws per-sensor on/off switches, per-ISC3 sound
 * and motion switches and, on every group except the template, a delete row; the panic group draws
 * a single row instead. The constructor asks Profile_Control for the list, and myHandler rebuilds
 * all data through init() when message 1 arrives. Edits go straight into the Profile, Sensor and
 * ISC3 objects, and onGroupCollapsed validates the name and hands the group to update() only when
 * the collapse came from the row's own collapse icon.
 */
package andon.isa.adapter;

import andon.common.C;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.util.MySlipSwitch;
import andon.isa.database.ISC3;
import andon.isa.database.Profile;
import andon.isa.database.Sensor;
import andon.isa.fragment.Fragment_3_0_Control;
import andon.viewcontrol.Profile_Control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * getGroupView and getChildView inflate a new row in each branch that draws one rather than
 * reusing convertView, so a row never keeps listeners bound to another group's position.
 */
public class Adapter_Popup_Profile extends BaseExpandableListAdapter {

	private String TAG = "Adapter_Popup_Profile";
	private Context context;
	/**
	 * Caller's handler; this adapter only sends it message 7, when myHandler receives message 6.
	 */
	private Handler handler;
	private ExpandableListView elv_profile_main_list;
	/**
	 * Static, so the adapter built most recently replaces the instance seen through
	 * Adapter_Popup_Profile.control; it reports its results back to myHandler.
	 */
	public static Profile_Control control;

	/*
	 * 方便编辑多个EditText选项
	 */

	EditText edit_user_defined_name, edit_user_defined_name_new;
	/**
	 * These widget fields hold the views of whichever row getGroupView built last, not of a fixed
	 * group, and onGroupCollapsed and onGroupExpanded act on those views.
	 */
	ImageView iv_user_defined_spread, iv_user_defined_spread_new,
			ibtn_user_defined_check;
	RelativeLayout rl_profile_main_item;

	// 是否有选项处于编辑状态，收起时据此决定是否更新此选项。
	private boolean isupdate = false;

	/**
	 * Index of the group that shows the check mark; -1 means none is checked, which happens when
	 * the user taps the checked group again. init() never leaves it at -1.
	 */
	private int selectGroupItem = -1;
	/**
	 * Scratch index into the current group's ISC3 list, set by getChildView just before it reads
	 * an ISC3 entry.
	 */
	private int selecChildIten = 0;
	private String name = "";
	/**
	 * Profile names captured at the end of init(), indexed like groupArray, used to restore a name
	 * when a rename is rejected or abandoned.
	 */
	private ArrayList<String> rememberName = new ArrayList<String>();
	private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	/**
	 * Copy of the isExpanded argument of the current getGroupView call.
	 */
	private boolean misExpanded;

	public boolean isInit = true;

	/*
	 * 设定默认初始化选项及默认的数据显示
	 */
	public Adapter_Popup_Profile(Context mContext, Handler mHandler,
			ExpandableListView elv_main_list) {
		this.context = mContext;
		this.handler = mHandler;
		// Instance field initialisers, including myHandler, run before this constructor body even
		// though they are declared further down, so myHandler is already non-null when passed to
		// Profile_Control.
		control = new Profile_Control(context, myHandler);
		this.elv_profile_main_list = elv_main_list;

		groupArray = new ArrayList<Profile>();
		childArray = new LinkedHashMap<String, List<Sensor>>();
		// otherArray is created only here; init() adds entries to it but does not replace it.
		otherArray = new LinkedHashMap<String, List<Sensor>>();
		childArrayIsc3 = new LinkedHashMap<String, List<ISC3>>();

		// Placeholder groups so the list shows the panic entry and the new-mode template while the
		// real list is still loading.
		Profile painc = new Profile();
		painc.setProfileID("3");
		painc.setProfileName(context.getResources().getString(
				R.string.profile_panic));
		System.out.println("222"
				+ context.getResources().getString(R.string.profile_panic));
		groupArray.add(painc);

		Profile newProfile = new Profile();
		newProfile.setProfileName(context.getResources().getString(
				R.string.new_mode));
		groupArray.add(newProfile);
		selectGroupItem = -1;

		// The progress dialog stays up until myHandler receives message 1, 2 or 7.
		Fragment_3_0_Control.pDialog.showProgress(context);
		control.getProfileList(myHandler);

		Log.d(TAG, "----------------init profile " + groupArray.size());
	}

	/**
	 * Groups in display order: panic at index 0, the loaded profiles, then the new-mode template
	 * last.
	 */
	private List<Profile> groupArray;
	/**
	 * Sensor switch rows per group, keyed by profile ID, or by "New Mode" for the template.
	 */
	private HashMap<String, List<Sensor>> childArray;
	/**
	 * Sensors of type 6 or 7 under the same keys; they are never drawn as rows, but update()
	 * merges them into the sensor queue it saves.
	 */
	private HashMap<String, List<Sensor>> otherArray;

	/**
	 * Returns the live map, so any change a caller makes is seen by this adapter.
	 */
	public HashMap<String, List<Sensor>> getSmokeArry() {
		return otherArray;
	}

	/**
	 * init() later adds into whatever map was set here, since it does not recreate otherArray.
	 */
	public void setSmokeArry(HashMap<String, List<Sensor>> smokeArray) {
		this.otherArray = smokeArray;
	}

	public List<Profile> getGroupArray() {
		return groupArray;
	}

	public void setGroupArray(List<Profile> groupArray) {
		this.groupArray = groupArray;
	}

	public HashMap<String, List<Sensor>> getChildArray() {
		return childArray;
	}

	public void setChildArray(HashMap<String, List<Sensor>> childArray) {
		this.childArray = childArray;
	}

	/**
	 * ISC3 devices per profile key; they are drawn after the sensor rows of the same group.
	 */
	private HashMap<String, List<ISC3>> childArrayIsc3;

	public HashMap<String, List<ISC3>> getChildArrayIsc3() {
		return childArrayIsc3;
	}

	public void setChildArrayIsc3(HashMap<String, List<ISC3>> childArrayIsc3) {
		this.childArrayIsc3 = childArrayIsc3;
	}

	public int getSelectGroupItem() {
		return selectGroupItem;
	}

	public void setSelectGroupItem(int selectGroupItem) {
		this.selectGroupItem = selectGroupItem;
	}

	/*
	 * 根据获取到的模式列表重建分组和子项数据
	 */
	public void init() {
		// Rebuilds the groups and child maps from Profile_Control.profileList, so call it only
		// after that list has been fetched; myHandler does so on message 1.
		isInit = true;
		selectGroupItem = -1;
		groupArray = new ArrayList<Profile>();
		childArray = new LinkedHashMap<String, List<Sensor>>();
		childArrayIsc3 = new LinkedHashMap<String, List<ISC3>>();

		Profile painc = new Profile();
		painc.setProfileID("3");
		painc.setProfileName(context.getResources().getString(
				R.string.profile_panic));
		groupArray.add(painc);

		// Loaded profiles are inserted between the panic entry and the template, in list order.
		for (int i = 0; i < Profile_Control.profileList.size(); i++) {
			Log.d(TAG, "Profile_Control.profileList"
					+ Profile_Control.profileList.get(i).getIpuID());
			groupArray.add(Profile_Control.profileList.get(i));
		}

		Profile newProfile = new Profile();
		newProfile.setProfileName(context.getResources().getString(
				R.string.new_mode));
		groupArray.add(newProfile);
		Log.d(TAG, "groupArray size=" + groupArray.size());

		for (int index = 0; index < groupArray.size(); index++) {
			Log.d(TAG, "index= " + index);
			// An empty profile ID becomes the key "-1"; the template group overrides this with
			// "New Mode" below.
			String pName = groupArray.get(index).getProfileID().equals("") ? "-1"
					: groupArray.get(index).getProfileID();

			// Index 0 is the panic group, which has no child data and is only checked for
			// displaystatus.
			if (index != 0) {

				// The template starts from the current IPU's devices. Sensors of type 1 or 2
				// become switch rows with status "1" (switch off) and their MAC copied into the
				// sensor ID. Types 6 and 7 get status "0" and go to otherArray. Other types get
				// status "1" but are left out of both lists.
				if (index == groupArray.size() - 1) {
					pName = "New Mode";
					List<Sensor> tempArray = new ArrayList<Sensor>();
					List<Sensor> tempsmokeArray = new ArrayList<Sensor>();

					Log.d(TAG, "C.getCurrentIPU(TAG).getSensorQueue() sizi = "
							+ C.getCurrentIPU(TAG).getSensorQueue().size());
					for (Sensor sn : C.getCurrentIPU(TAG).getSensorQueue()) {
						sn.setSensorStatus("1");
						Log.d(TAG, "sensor info sensorType= " + sn.getSensorType());
						if (sn.getSensorType() == 1 || sn.getSensorType() == 2) {

							sn.setSensorID(sn.getMac());
							tempArray.add(sn);
							Log.d(TAG, "sensor info = " + sn.getMac());
						}else if(sn.getSensorType() == 6 || sn.getSensorType() == 7){
							sn.setSensorStatus("0");
							tempsmokeArray.add(sn);
						}
					}

					Log.d(TAG, "pName = " + pName + "," + tempArray.size());
					// A group with no qualifying sensors gets no map entry, so lookups for it
					// return null and callers check for that.
					if (tempArray.size() > 0)
						childArray.put(pName, tempArray);
					if (tempsmokeArray.size() > 0)
						otherArray.put(pName, tempsmokeArray);
					Log.d(TAG, "childeArray size = " + childArray.size());

					Log.d(TAG, "C.getCurrentIPU(TAG).getiSC3List() sizi = "
							+ C.getCurrentIPU(TAG).getiSC3List().size());
					List<ISC3> tempISC3Array = new ArrayList<ISC3>();
					// Every template ISC3 starts with sound and move alarm "1", which the switches
					// show as off.
					for (ISC3 ic : C.getCurrentIPU(TAG).getiSC3List()) {
						ic.setSoundAlarm("1");
						ic.setMoveAlarm("1");
						tempISC3Array.add(ic);
						Log.d(TAG, "isc3 info = " + ic.getiSC3ID()
								+ ",isc3 warning=" + ic.getMoveAlarm() + ","
								+ ic.getSoundAlarm());
					}

					if (tempISC3Array.size() > 0)
						childArrayIsc3.put(pName, tempISC3Array);

					// Once the template is reached with no group checked, the panic group is
					// checked, so the displaystatus test below is skipped for the template.
					if (selectGroupItem == -1)
						selectGroupItem = 0;
				} else {
					// For an existing profile, types 6 and 7 go to otherArray with status "0".
					// Every other sensor becomes a row, with its sensor ID copied into the MAC
					// field that getChildView falls back to as a display name.
					List<Sensor> tempArray = new ArrayList<Sensor>();
					List<Sensor> tempsmokeArray = new ArrayList<Sensor>();
					Log.d(TAG,
							"profile sensor="
									+ groupArray.get(index)
											.getProfileSensors().size());
					for (Sensor sn : groupArray.get(index)
							.getProfileSensors()) {
						if (sn.getSensorType() == 6
								|| sn.getSensorType() == 7) {
							sn.setSensorStatus("0");
							tempsmokeArray.add(sn);
						}else {
							Log.d(TAG,
									"addsensor:" + sn.getSensorID() + ","
											+ sn.getMac() + ","
											+ groupArray.get(index)
													.getProfileID());
							sn.setMac(sn.getSensorID());
							tempArray.add(sn);
						}
					}

					if (tempsmokeArray.size() > 0)
						otherArray.put(pName, tempsmokeArray);

					if (tempArray.size() > 0)
						childArray.put(pName, tempArray);

					List<ISC3> tempISC3Array = new ArrayList<ISC3>();
					// ISC3 entries are kept as stored, with their saved sound and move alarm
					// values.
					for (ISC3 ic : groupArray.get(index).getProfileISC3()) {
						Log.d(TAG, "isc3 ==" + ic.getiSC3ID());
						Log.d(TAG, "isc3 sound = " + ic.getSoundAlarm()
								+ " isc3 move = " + ic.getMoveAlarm());
						tempISC3Array.add(ic);
					}
					if (tempISC3Array.size() > 0)
						childArrayIsc3.put(pName, tempISC3Array);
				}
			}

			// The first group before the template whose displaystatus is "1" becomes the checked
			// one.
			if (selectGroupItem == -1) {
				Log.d(TAG, "is displaystatus = "
						+ groupArray.get(index).getDisplaystatus()
						+ ",index=" + index);
				if (groupArray.get(index).getDisplaystatus().equals("1")) {
					selectGroupItem = index;
				}
			}

		}

		// With no loaded profiles the panic group is checked.
		if (Profile_Control.profileList.size() == 0) {
			Log.d(TAG, "profileList is null");
			selectGroupItem = 0;
		}

		if (selectGroupItem == -1) {
			selectGroupItem = 0;
		}

		// Snapshot taken after all groups exist, so every index in groupArray has a name to
		// restore.
		rememberName = new ArrayList<String>();
		for (int i = 0; i < groupArray.size(); i++) {
			rememberName.add(groupArray.get(i).getProfileName());
		}
	}

	@Override
	public int getGroupCount() {
		return groupArray.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Example: a profile with 3 sensors and 2 ISC3 has 6 children, with sensors at positions
		// 0-2, ISC3 at 3-4 and the delete row at 5. The template with the same devices has 5,
		// because it has no delete row.
		int childrenCount = 0;

		// The panic group always shows exactly one row.
		if (groupPosition == 0) {
			childrenCount = 1;
		} else {
			String pName = groupArray.get(groupPosition).getProfileID()
					.equals("") ? "New Mode" : groupArray.get(groupPosition)
					.getProfileID();
			Log.d(TAG, "groupPosition=" + groupPosition + "," + pName);

			// Missing keys add nothing, so a group with no devices has only its delete row.
			if (childArray.size() > 0 && childArray.get(pName) != null)
				childrenCount = childArray.get(pName).size();

			Log.d(TAG, "childrenCount1=" + childrenCount);
			if (childArrayIsc3.size() > 0 && childArrayIsc3.get(pName) != null)
				childrenCount += childArrayIsc3.get(pName).size();
			Log.d(TAG, "childrenCount2=" + childrenCount);
			// One extra slot for the delete row on every group except the template.
			if (groupPosition != getGroupCount() - 1)
				childrenCount++;
		}
		return childrenCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupArray.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childArray.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which shift when init() rebuilds the groups, so they are
		// reported as unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// The template row has its own layout and widget IDs, stored in the *_new fields.
		if (groupPosition + 1 == groupArray.size()) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.profile_main_item_new, parent, false);
			rl_profile_main_item = (RelativeLayout) convertView
					.findViewById(R.id.rl_profile_main_item);
			edit_user_defined_name_new = (EditText) convertView
					.findViewById(R.id.edit_user_defined_name_new);
			iv_user_defined_spread_new = (ImageView) convertView
					.findViewById(R.id.iv_user_defined_spread_new);
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.profile_main_item, parent, false);
			rl_profile_main_item = (RelativeLayout) convertView
					.findViewById(R.id.rl_profile_main_item);
			rl_profile_main_item
					.setBackgroundResource(R.drawable.profile_main_item);
			iv_user_defined_spread = (ImageView) convertView
					.findViewById(R.id.iv_user_defined_spread);
			edit_user_defined_name = (EditText) convertView
					.findViewById(R.id.edit_user_defined_name);
			ibtn_user_defined_check = (ImageView) convertView
					.findViewById(R.id.ibtn_user_defined_check);

		}

		/*
		 * 用来判断主菜单是否显示
		 */

		misExpanded = isExpanded;
		if (groupPosition + 1 == groupArray.size()) {
			edit_user_defined_name_new.setText(groupArray.get(groupPosition)
					.getProfileName());
			// Listeners are added only while the group is expanded, because only then is the name
			// editable and the collapse icon clickable.
			if (isExpanded) {
				edit_user_defined_name_new
						.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {
							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {

							}

							@Override
							public void afterTextChanged(final Editable s) {
								// Stores the trimmed name on every change. Unlike the other rows
								// it does not set isupdate, because onGroupCollapsed treats the
								// last group as changed anyway.
								groupArray.get(groupPosition).setProfileName(
										s.toString().trim());
							}
						});
				iv_user_defined_spread_new
						.setOnClickListener(new View.OnClickListener() {
							// 仅在此次收起期间允许更新
							@Override
							public void onClick(View v) {
								// collapseGroup calls onGroupCollapsed before it returns, so
								// canBeUpdate is true only for that call. Collapses from any other
								// source, such as a header tap or another group expanding, skip
								// saving.
								canBeUpdate = true;
								elv_profile_main_list.collapseGroup(groupPosition);
								canBeUpdate = false;
							}
						});
			}

		} else {
			Log.d(TAG, "grouparryname=" + groupArray.get(groupPosition).getProfileName()
					+ "postion=" + groupPosition);
			edit_user_defined_name.setText(groupArray.get(groupPosition)
					.getProfileName());

			/*
			 * Check是否为当前模式，以最新的View显示。
			 */
			if (groupPosition == selectGroupItem) {
				// The check mark follows selectGroupItem, so a redraw after a selection change
				// updates every row.
				ibtn_user_defined_check.setBackgroundResource(R.drawable.check_y);
			} else {
				ibtn_user_defined_check.setBackgroundResource(R.drawable.check_n);
			}

			if (map.get(groupPosition) == null) {
				map.put(groupPosition, true);
			}

			// The view was just inflated, so the tag is always empty here and ends up holding this
			// group's position for the click handler to compare.
			if (iv_user_defined_spread.getTag() == null) {
				iv_user_defined_spread.setTag(groupPosition);// 将组的位置放入控件中
			}

			/*
			 * 展开时监听名称编辑和收起按钮
			 */
			if (isExpanded) {
				edit_user_defined_name.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						Log.d(TAG, "edit_user_defined_name beforeTextChanged");
					}

					@Override
					public void afterTextChanged(final Editable s) {
						// Marks the group as edited so that onGroupCollapsed goes on to validate
						// and save.
						isupdate = true;
						groupArray.get(groupPosition).setProfileName(
								s.toString().trim());
					}
				});
				iv_user_defined_spread.setOnClickListener(new View.OnClickListener() {
					// 仅在此次收起期间允许更新
					@Override
					public void onClick(View v) {
						// Only collapses the group this icon was drawn for.
						if ((int) v.getTag() == groupPosition) {
							canBeUpdate = true;
							Log.d(TAG, "iv_user_defined_spread grouPsition = "
									+ groupPosition + ","
									+ edit_user_defined_name.getText().toString().trim());
							Log.d(TAG, "iv_user_defined_spread name = "
									+ groupArray.get(groupPosition).getProfileName());
							elv_profile_main_list.collapseGroup((int) v.getTag());
							canBeUpdate = false;
						}
					}
				});
			}

			// 切换选中的模式
			ibtn_user_defined_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the checked group again clears the selection to -1;
					// notifyDataSetChanged redraws every check icon to match.
					if (selectGroupItem != groupPosition) {
						selectGroupItem = groupPosition;
					} else {
						selectGroupItem = -1;
					}
					notifyDataSetChanged();
				}
			});
		}

		Log.d(TAG, "misExpanded=" + misExpanded);
		/*
		 * 点击过后处于编辑状态
		 */
		if (misExpanded) {
			// Expanded rows become editable: the template shows the down arrow, other groups the
			// up arrow.
			if (groupPosition + 1 == groupArray.size()) {
				iv_user_defined_spread_new.setClickable(true);
				iv_user_defined_spread_new
						.setImageResource(R.drawable.profile_item_down);
				edit_user_defined_name_new
						.setBackgroundResource(R.drawable.addfamily_tittleframe);
				edit_user_defined_name_new.setFocusable(true);
				edit_user_defined_name_new.setFocusableInTouchMode(true);
			} else {
				iv_user_defined_spread.setClickable(true);
				iv_user_defined_spread.setImageResource(R.drawable.profile_item_up);
				/*
				 * 默认模式不能够编辑
				 */
				if (groupPosition != 0) {
					// Group 0 is the panic profile, so its name field stays read-only even when
					// expanded.
					edit_user_defined_name
							.setBackgroundResource(R.drawable.addfamily_tittleframe);
					edit_user_defined_name.setFocusable(true);
					edit_user_defined_name.setFocusableInTouchMode(true);
				}
			}
		} else {
			/*
			 * NewMode模式时
			 */
			if (groupPosition + 1 == groupArray.size()) {
				// A collapsed template row shows the "new" icon and its icon cannot be tapped.
				iv_user_defined_spread_new.setClickable(false);
				iv_user_defined_spread_new
						.setImageResource(R.drawable.profile_item_new);
				edit_user_defined_name_new.setFocusable(false);
				edit_user_defined_name_new.setFocusableInTouchMode(false);
				edit_user_defined_name_new.requestFocusFromTouch();
			} else {
				Log.d(TAG,
						"in  !misExpanded=" + groupArray.get(groupPosition).getProfileName());
				// Collapsed rows are read-only and their collapse icon ignores taps.
				iv_user_defined_spread.setClickable(false);
				iv_user_defined_spread.setImageResource(R.drawable.profile_item_down);
				edit_user_defined_name.setFocusable(false);
				edit_user_defined_name.setFocusableInTouchMode(false);
				Log.d(TAG, "selectGroupItem=" + selectGroupItem);
			}

		}
		return convertView;
	}

	/**
	 * Sends the edited group to Profile_Control: it creates a profile for the template and updates
	 * one for any other group. Group 0 is ignored. The name argument is not read, because the name
	 * already lives in the Profile. Sensors and ISC3 entries with an empty ID are left out.
	 */
	public void update(final int groupPosition, String name) {
		Log.d("update", "name=" + name + ",grouposition=" + groupPosition
				+ ",groupArray.size()=" + groupArray.size());
		Log.d(TAG, "groupArray.size()-1=" + (groupArray.size() - 1));
		int selectGroupItemindex = groupPosition;
		if (selectGroupItemindex > 0) {
			// Same key rule as getChildrenCount: an empty ID means the template's "New Mode" key.
			String pNmae = groupArray.get(groupPosition).getProfileID()
					.equals("") ? "New Mode" : groupArray.get(groupPosition)
					.getProfileID();
			java.util.Queue<Sensor> sensorQueue = new LinkedBlockingQueue<Sensor>();

			// This first queue is filled only when childArray has more entries than groupPosition.
			// The blocks below replace it whenever childArray or otherArray has any entries.
			if (childArray.size() > selectGroupItemindex && childArray.get(pNmae) != null) {
				for (int i = 0; i < childArray.get(pNmae).size(); i++) {
					if (!childArray.get(pNmae).get(i).getSensorID().equals("")) {
						sensorQueue.add(childArray.get(pNmae).get(i));
					}
				}
			}

			Log.d(TAG, "3333333333333=" + groupPosition);

			// 将更改后的传感器数据存入该组
			groupArray.get(selectGroupItemindex).setProfileSensors(sensorQueue);

			if (groupPosition == groupArray.size() - 1) {
				// Row sensors come first, then the type 6/7 sensors from otherArray, each in list
				// order.
				if ((childArray != null && childArray.size() > 0)
						|| (otherArray != null && otherArray.size() > 0)) {
					Log.d(TAG, "44444444444444444" + childArray.size());
					Queue<Sensor> qsn = new LinkedBlockingQueue<Sensor>();

					if (childArray.size() > 0 && childArray.get(pNmae) != null) {
						for (Sensor sn : childArray.get(pNmae)) {
							if (!sn.getSensorID().equals("")) {
								Log.d(TAG, "in update sensorid = " + sn.getSensorID());
								qsn.add(sn);
							}
						}
					}

					if (otherArray.size() > 0 && otherArray.get(pNmae) != null) {
						for (Sensor sn : otherArray.get(pNmae)) {
							if (!sn.getSensorID().equals("")) {
								Log.d(TAG, "in update sensorid = " + sn.getSensorID());
								qsn.add(sn);
							}
						}
					}

					groupArray.get(selectGroupItemindex).setProfileSensors(qsn);
				}

				// The ISC3 queue always replaces the stored one, even when empty.
				Queue<ISC3> isc3 = new LinkedBlockingQueue<ISC3>();
				if (childArrayIsc3.size() > 0 && childArrayIsc3.get(pNmae) != null) {
					for (ISC3 sn : childArrayIsc3.get(pNmae)) {
						if (!sn.getiSC3ID().equals("")) {
							Log.d(TAG, "in update isc3id = " + sn.getiSC3ID());
							Log.d(TAG, "in update isc3sound = " + sn.getSoundAlarm());
							Log.d(TAG, "in update isc3move = " + sn.getMoveAlarm());
							isc3.add(sn);
						}
					}
				}
				groupArray.get(selectGroupItemindex).setProfileISC3(isc3);
				Fragment_3_0_Control.pDialog.showProgress(context);
				// A new profile is sent with displaystatus and runstatus both "0", so init() will
				// not pick it as the checked group.
				groupArray.get(selectGroupItemindex).setDisplaystatus("0");
				groupArray.get(selectGroupItemindex).setRunstatus("0");
				Log.d(TAG, " creat groupArray.get(selectGroupItemindex)="
						+ groupArray.get(selectGroupItemindex).getProfileName());
				// creatProfile gets no handler argument here, unlike updateProfile below.
				control.creatProfile(groupArray.get(selectGroupItemindex));
			} else {

				if ((childArray != null && childArray.size() > 0)
						|| (otherArray != null && otherArray.size() > 0)) {
					Queue<Sensor> qsn = new LinkedBlockingQueue<Sensor>();

					if (childArray.size() > 0 && childArray.get(pNmae) != null) {
						for (Sensor sn : childArray.get(pNmae)) {
							if (!sn.getSensorID().equals("")) {
								qsn.add(sn);
							}
						}
					}

					if (otherArray.size() > 0 && otherArray.get(pNmae) != null) {
						for (Sensor sn : otherArray.get(pNmae)) {
							if (!sn.getSensorID().equals("")) {
								Log.d(TAG, "in update sensorid = " + sn.getSensorID());
								qsn.add(sn);
							}
						}
					}

					groupArray.get(selectGroupItemindex).setProfileSensors(qsn);
				}

				Queue<ISC3> isc3 = new LinkedBlockingQueue<ISC3>();
				if (childArrayIsc3.size() > 0 && childArrayIsc3.get(pNmae) != null) {
					for (ISC3 sn : childArrayIsc3.get(pNmae)) {
						if (!sn.getiSC3ID().equals("")) {
							Log.d(TAG, "in update isc3id = " + sn.getiSC3ID());
							Log.d(TAG, "in update isc3sound = " + sn.getSoundAlarm());
							Log.d(TAG, "in update isc3move = " + sn.getMoveAlarm());
							isc3.add(sn);
						}
					}
				}
				groupArray.get(selectGroupItemindex).setProfileISC3(isc3);
				Fragment_3_0_Control.pDialog.showProgress(context);
				Log.d(TAG, "update groupArray.get(selectGroupItemindex)="
						+ groupArray.get(selectGroupItemindex).getProfileName());
				// The result arrives at myHandler, which closes the progress dialog on message 1,
				// 2 or 7.
				control.updateProfile(groupArray.get(selectGroupItemindex),
						myHandler);
			}
		}
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Log.d(TAG, "childView index = " + childPosition + ","
				+ (childArray.size() + childArrayIsc3.size()) + " , "
				+ getChildrenCount(groupPosition));
		final TextView tv_profile_list_item_name;
		final MySlipSwitch ss_profile_list_item_switch, ss_profile_item_isc3_sound, ss_profile_item_isc3_motion;
		// The template uses "New Mode"; other groups use the ID, or "-1" when it is empty, the
		// same keys init() wrote.
		final String pNmae = groupPosition == getGroupCount() - 1 ? "New Mode"
				: (groupArray.get(groupPosition).getProfileID().equals("") ? "-1"
						: groupArray.get(groupPosition).getProfileID());
		Button bt_delet;
		TextView tv_profile_item_isc3;
		RelativeLayout rl_profile_list_item;

		// The panic group's single row has its own layout.
		if (groupPosition == 0) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.profile_panic_item, parent, false);
			rl_profile_list_item = (RelativeLayout) convertView
					.findViewById(R.id.rl_profile_list_item);

			// The listener returns true for every event, so the panic row consumes all touches
			// itself. It counts ACTION_DOWN presses in pairs and resets its counters after the
			// second.
			rl_profile_list_item.setOnTouchListener(new View.OnTouchListener() {
				int panic_count = 0;
				long firClick = 0;
				long secClick = 0;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						panic_count++;
						if (panic_count == 1) {
							firClick = System.currentTimeMillis();

						} else if (panic_count == 2) {
							secClick = System.currentTimeMillis();
							panic_count = 0;
							firClick = 0;
							secClick = 0;
						}
					}
					return true;
				}
			});
		} else {
			Log.d(TAG, "11111=" + childPosition + "," + childArray.size() + ","
					+ getChildrenCount(groupPosition));

			// The first positions of a group are its sensors, in childArray order.
			if (childArray.size() > 0 && childArray.get(pNmae) != null
					&& childPosition < childArray.get(pNmae).size()) {
				Log.d(TAG, "is midd");
				Log.d(TAG,
						"childArray.get(pNmae).get(childPosition).getName() ="
								+ childArray.get(pNmae).get(childPosition)
										.getName().trim());
				Log.d(TAG, "childArray.get(pNmae).get(childPosition).getMac()"
						+ childArray.get(pNmae).get(childPosition).getMac());
				convertView = LayoutInflater.from(context).inflate(
						R.layout.profile_list_item, parent, false);

				tv_profile_list_item_name = (TextView) convertView
						.findViewById(R.id.tv_profile_list_item_name);
				ss_profile_list_item_switch = (MySlipSwitch) convertView
						.findViewById(R.id.ss_profile_list_item_switch);
				ss_profile_list_item_switch.setImageResource(R.drawable.bt_on,
						R.drawable.bt_off, R.drawable.btn_slip);
				// Status "0" shows the switch as on.
				ss_profile_list_item_switch.setSwitchState(childArray.get(pNmae)
						.get(childPosition).getSensorStatus().equals("0"));

				String name = "";
				// A blank name falls back to the MAC field.
				if (childArray.get(pNmae).get(childPosition).getName().trim()
						.equals(""))
					name = childArray.get(pNmae).get(childPosition).getMac();
				else
					name = childArray.get(pNmae).get(childPosition).getName();
				tv_profile_list_item_name.setText(name);

				Log.d(TAG, "555555555");
				ss_profile_list_item_switch
						.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
							@Override
							public void onSwitched(boolean isSwitchOn) {
								// Writes into the Sensor object; nothing is sent until the group
								// is collapsed with its icon.
								isupdate = true;
								childArray.get(pNmae).get(childPosition)
										.setSensorStatus((isSwitchOn ? "0" : "1"));
							}
						});
			} else {
				Log.d(TAG, "is last");

				if (childArrayIsc3.get(pNmae) != null)
					Log.d(TAG,
							"chidlisc3=" + childArrayIsc3.get(pNmae).size()
									+ "," + childPosition);
				// ISC3 rows follow the sensors, but this branch excludes the final position, which
				// is the delete row or, for the template, its last ISC3 handled further down.
				// Example: a template with 3 sensors and 2 ISC3 has 5 children; position 3 is
				// drawn here as ISC3 index 0, and position 4 goes to the last-row branch as index
				// 1.
				if (childArrayIsc3.size() > 0
						&& childArrayIsc3.get(pNmae) != null
						&& childPosition < getChildrenCount(groupPosition) - 1) {
					Log.d(TAG, "have isc3=" + childArray.size() + ","
							+ childPosition);

					// Offset into the ISC3 list: childPosition minus the number of sensor rows.
					if (childArray.get(pNmae) != null)
						selecChildIten = childPosition
								- childArray.get(pNmae).size();
					else
						selecChildIten = childPosition;
					convertView = LayoutInflater.from(context).inflate(
							R.layout.profile_item_isc3, parent, false);
					String name = "";
					if (childArrayIsc3.get(pNmae).get(selecChildIten)
							.getNickName().equals(""))
						name = childArrayIsc3.get(pNmae).get(selecChildIten)
								.getiSC3ID();
					else
						name = childArrayIsc3.get(pNmae).get(selecChildIten)
								.getNickName();

					tv_profile_item_isc3 = (TextView) convertView.findViewById(R.id.tv_profile_item_isc3);
					tv_profile_item_isc3.setText(name);

					ss_profile_item_isc3_sound = (MySlipSwitch) convertView
							.findViewById(R.id.ss_profile_item_isc3_sound);
					ss_profile_item_isc3_motion = (MySlipSwitch) convertView
							.findViewById(R.id.ss_profile_item_isc3_motion);

					ss_profile_item_isc3_sound.setImageResource(
							R.drawable.bt_on, R.drawable.bt_off,
							R.drawable.btn_slip);
					ss_profile_item_isc3_motion.setImageResource(
							R.drawable.bt_on, R.drawable.bt_off,
							R.drawable.btn_slip);

					Log.d(TAG,
							"selecChildIten="
									+ selecChildIten
									+ ",soundalarm="
									+ childArrayIsc3.get(pNmae)
											.get(selecChildIten).getSoundAlarm());
					// For both alarms, "0" shows the switch as on.
					if (childArrayIsc3.get(pNmae).get(selecChildIten)
							.getSoundAlarm().equals("0")) {
						ss_profile_item_isc3_sound.setSwitchState(true);
					} else {
						ss_profile_item_isc3_sound.setSwitchState(false);
					}

					Log.d(TAG,
							"selecChildIten="
									+ selecChildIten
									+ ",getMoveAlarm="
									+ childArrayIsc3.get(pNmae)
											.get(selecChildIten).getMoveAlarm());
					if (childArrayIsc3.get(pNmae).get(selecChildIten)
							.getMoveAlarm().equals("0")) {
						ss_profile_item_isc3_motion.setSwitchState(true);
					} else {
						ss_profile_item_isc3_motion.setSwitchState(false);
					}

					ss_profile_item_isc3_sound
							.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
								@Override
								public void onSwitched(boolean isSwitchOn) {
									isupdate = true;
									// The index is recomputed from the captured childPosition
									// because selecChildIten is a shared field that changes as
									// other rows are drawn.
									int clickposition = 0;
									if (childArray.get(pNmae) != null)
										clickposition = childPosition
												- childArray.get(pNmae).size();
									else
										clickposition = childPosition;
									Log.d(TAG,
											"in ss_profile_item_isc3_sound="
													+ isSwitchOn
													+ ","
													+ childArrayIsc3.get(pNmae)
															.get(clickposition)
															.getiSC3ID());
									childArrayIsc3.get(pNmae)
											.get(clickposition)
											.setSoundAlarm(
													(isSwitchOn ? "0" : "1"));
									Log.d(TAG,
											"in ss_profile_item_isc3_sound222="
													+ childArrayIsc3
															.get(pNmae)
															.get(clickposition)
															.getSoundAlarm());
								}
							});

					ss_profile_item_isc3_motion
							.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
								@Override
								public void onSwitched(boolean isSwitchOn) {
									isupdate = true;
									int clickposition = 0;
									if (childArray.get(pNmae) != null)
										clickposition = childPosition
												- childArray.get(pNmae).size();
									else
										clickposition = childPosition;
									Log.d(TAG,
											"in ss_profile_item_isc3_motion="
													+ isSwitchOn
													+ ","
													+ childArrayIsc3
															.get(pNmae)
															.get(clickposition)
															.getiSC3ID());
									childArrayIsc3
											.get(pNmae)
											.get(clickposition)
											.setMoveAlarm(
													(isSwitchOn ? "0" : "1"));
									Log.d(TAG,
											"in ss_profile_item_isc3_motion="
													+ childArrayIsc3
															.get(pNmae)
															.get(clickposition)
															.getMoveAlarm());
								}
							});
					Log.d(TAG, "4444");

				} else if (childPosition == getChildrenCount(groupPosition) - 1) {
					Log.d(TAG, "is last2");
					// Every group except the template ends with the delete row.
					if (groupPosition != getGroupCount() - 1) {
						Log.d(TAG, "is have delet-------------------");
						convertView = LayoutInflater.from(context).inflate(
								R.layout.profile_item_delete, parent, false);
						bt_delet = (Button) convertView
								.findViewById(R.id.btn_profile_item_delete);
						bt_delet.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.d(TAG, "click delet------------------");
								// Stored in a field because delTip's confirm callback reads it
								// later.
								delIndex = groupPosition;
								Log.i(TAG, "groupArray.get(groupPosition).getProfileID()==="+ groupArray.get(groupPosition).getProfileID());
								Log.i(TAG, "C.getCurrentIPU(TAG).getRunningProfile().getProfileID()==="+ C.getCurrentIPU(TAG).getRunningProfile().getProfileID());
								// The profile currently running on the IPU is not deleted here;
								// delLiveTip only shows a notice.
								if(groupArray.get(groupPosition).getProfileID().equals(C.getCurrentIPU(TAG).getRunningProfile().getProfileID()))
									delLiveTip();
								else
									delTip();

							}
						});
					} else {
						Log.d(TAG, "4444=" + childArray.size() + ","
								+ childPosition);
						// The template has no delete row, so its last position is its last ISC3,
						// found with the same offset.
						if (childArray.get(pNmae) != null)
							selecChildIten = childPosition
									- childArray.get(pNmae).size();
						else
							selecChildIten = childPosition;
						convertView = LayoutInflater.from(context).inflate(
								R.layout.profile_item_isc3, parent, false);

						String name = "";
						if (childArrayIsc3.get(pNmae).get(selecChildIten)
								.getNickName().equals(""))
							name = childArrayIsc3.get(pNmae).get(selecChildIten)
									.getiSC3ID();
						else
							name = childArrayIsc3.get(pNmae)
									.get(selecChildIten).getNickName();

						tv_profile_item_isc3 = (TextView) convertView
								.findViewById(R.id.tv_profile_item_isc3);
						tv_profile_item_isc3.setText(name);
						ss_profile_item_isc3_sound = (MySlipSwitch) convertView
								.findViewById(R.id.ss_profile_item_isc3_sound);
						ss_profile_item_isc3_motion = (MySlipSwitch) convertView
								.findViewById(R.id.ss_profile_item_isc3_motion);

						ss_profile_item_isc3_sound.setImageResource(
								R.drawable.bt_on, R.drawable.bt_off,
								R.drawable.btn_slip);
						ss_profile_item_isc3_motion.setImageResource(
								R.drawable.bt_on, R.drawable.bt_off,
								R.drawable.btn_slip);
						Log.d(TAG, "selecChildIten=" + selecChildIten);

						Log.d(TAG,
								"selecChildIten="
										+ selecChildIten
										+ ",soundalarm="
										+ childArrayIsc3.get(pNmae)
												.get(selecChildIten)
												.getSoundAlarm());
						if (childArrayIsc3.get(pNmae).get(selecChildIten)
								.getSoundAlarm().equals("0")) {
							ss_profile_item_isc3_sound.setSwitchState(true);
						} else {
							ss_profile_item_isc3_sound.setSwitchState(false);
						}

						Log.d(TAG,
								"selecChildIten="
										+ selecChildIten
										+ ",getMoveAlarm="
										+ childArrayIsc3.get(pNmae)
												.get(selecChildIten)
												.getMoveAlarm());
						if (childArrayIsc3.get(pNmae).get(selecChildIten)
								.getMoveAlarm().equals("0")) {
							ss_profile_item_isc3_motion.setSwitchState(true);
						} else {
							ss_profile_item_isc3_motion.setSwitchState(false);
						}

						ss_profile_item_isc3_sound
								.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
									@Override
									public void onSwitched(boolean isSwitchOn) {
										isupdate = true;
										int clickposition = 0;
										if (childArray.get(pNmae) != null)
											clickposition = childPosition
													- childArray.get(pNmae)
															.size();
										else
											clickposition = childPosition;
										Log.d(TAG,
												"in ss_profile_item_isc3_sound="
														+ clickposition);
										childArrayIsc3
												.get(pNmae)
												.get(clickposition)
												.setSoundAlarm(
														(isSwitchOn ? "0" : "1"));

										Log.d(TAG,
												"in ss_profile_item_isc3_sound222="
														+ childArrayIsc3
																.get(pNmae)
																.get(clickposition)
																.getSoundAlarm());
									}
								});

						ss_profile_item_isc3_motion
								.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
									@Override
									public void onSwitched(boolean isSwitchOn) {
										isupdate = true;
										int clickposition = 0;
										if (childArray.get(pNmae) != null)
											clickposition = childPosition
													- childArray.get(pNmae)
															.size();
										else
											clickposition = childPosition;
										Log.d(TAG,
												"in ss_profile_item_isc3_motion="
														+ clickposition);
										childArrayIsc3
												.get(pNmae)
												.get(clickposition)
												.setMoveAlarm(
														(isSwitchOn ? "0" : "1"));

										Log.d(TAG,
												"in ss_profile_item_isc3_motion22="
														+ childArrayIsc3
																.get(pNmae)
																.get(clickposition)
																.getMoveAlarm());
									}
								});

						Log.d(TAG, "5555");
					}

				}
			}
		}

		return convertView;
	}

	/**
	 * 从服务器上取回值后自动将所需的数据display
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "msg.what=" + msg.what);
			switch (msg.what) {
			// Message 1 rebuilds the data from the fetched list, redraws, closes the progress
			// dialog and collapses all groups. Those collapses run with canBeUpdate false, so
			// nothing is saved.
			case 1: {
				init();
				notifyDataSetChanged();
				Log.d(TAG, "get profile list success");
				misExpanded = true;
				Fragment_3_0_Control.pDialog.cancelProgress();

				for (int i = 0; i < groupArray.size(); i++) {
					elv_profile_main_list.collapseGroup(i);
				}
				break;
			}
			// Message 2 shows the failure toast and closes the progress dialog.
			case 2:
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.fail), Toast.LENGTH_LONG).show();
				Fragment_3_0_Control.pDialog.cancelProgress();
				break;
			// Message 6 is forwarded to the caller's handler as 7; the progress dialog is left
			// open here.
			case 6:
				handler.sendEmptyMessage(7);
				break;
			case 7:
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.fail), Toast.LENGTH_LONG).show();
				Fragment_3_0_Control.pDialog.cancelProgress();
				break;
			// Message 702 passes arg2 to ErrorCode.onDupLogin; any exception is printed and
			// dropped.
			case 702:
				try {
					Log.d(TAG, "onduplogin===================");
					ErrorCode.onDupLogin(context, msg.arg2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	};

	/**
	 * Runs whenever a group closes and decides whether to save. Only an edited group or the
	 * template qualifies, never the panic group, and only while canBeUpdate is set by a collapse
	 * icon. Checks run in order: reserved names, then duplicate or empty names, then update().
	 */
	@Override
	public void onGroupCollapsed(final int groupPosition) {

		Log.d(TAG,
				"-----------------------------------11"
						+ elv_profile_main_list.isFocusable() + ","
						+ edit_user_defined_name_new.isFocusable());
		Log.d(TAG, "onGroupCollapsed=" + groupPosition);
		// Moves focus back to the list so the name field gives it up.
		edit_user_defined_name_new.setFocusable(false);
		elv_profile_main_list.setFocusable(true);
		elv_profile_main_list.requestFocus();
		elv_profile_main_list.setFocusableInTouchMode(true);

		// A non-template group with no edits just collapses; the template always continues.
		if (!isupdate && groupPosition < groupArray.size() - 1) {
			Log.d(TAG, "can not update");
			super.onGroupCollapsed(groupPosition);
		} else {
			if (Fragment_3_0_Control.popup_Profile != null)
				Log.d(TAG, "popup_profile top="
						+ Fragment_3_0_Control.popup_Profile.elv_profile_main_list
								.getTop() + "----------");
			// Redraws before validating, so rows show their collapsed state.
			notifyDataSetChanged();

			Log.d(TAG,
					"-----------------------------------22"
							+ elv_profile_main_list.isFocused() + " , "
							+ edit_user_defined_name_new.isFocused());
			if (groupPosition == 0) {

				super.onGroupCollapsed(groupPosition);

			} else {
				Log.d(TAG, "canBeUpdate=" + canBeUpdate);
				if (!canBeUpdate) {
					super.onGroupCollapsed(groupPosition);
				} else {
					// The four built-in names are refused and the previous name is restored.
					if(groupArray.get(groupPosition).getProfileName().equals("ARM")
							||groupArray.get(groupPosition).getProfileName().equals("DISARM")
									||groupArray.get(groupPosition).getProfileName().equals("HOME")
											||groupArray.get(groupPosition).getProfileName().equals("PANIC")){
						Toast.makeText(context,
								context.getResources().getString(R.string.same_name), Toast.LENGTH_LONG).show();
						groupArray.get(groupPosition).setProfileName(rememberName.get(groupPosition));
						super.onGroupCollapsed(groupPosition);
						return;
					}
					
					Log.d(TAG, "canBeUpdate=1111111111");
					// The loop stops before the template index. Example: renaming group 2 to group
					// 1's name matches at i=1, so the name is reset to rememberName[2] and the
					// method returns without calling update() or super.onGroupCollapsed.
					for (int i = 0; i < groupArray.size()-1; i++) {
	
						Log.d(TAG, "in onGroupCollapsed="
								+ groupArray.get(groupPosition)
										.getProfileName() + ","
								+ groupArray.get(i).getProfileName()
								+ ",groupPosition=" + groupPosition + ",i=" + i);
						if (groupArray.get(groupPosition).getProfileName()
								.equals(groupArray.get(i).getProfileName())
								&& groupPosition != i) {
							Log.d(TAG, "--same  name");
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.same_name), Toast.LENGTH_LONG)
									.show();
							groupArray.get(groupPosition).setProfileName(
									rememberName.get(groupPosition));
							return;
						} else if (groupArray.get(groupPosition).getProfileName()
								.equals("")) {
							// This test does not depend on i, so an empty name is caught on the
							// first pass that finds no duplicate.
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.Name_not_null),
											Toast.LENGTH_LONG).show();
							groupArray.get(groupPosition).setProfileName(
									rememberName.get(groupPosition));
							return;
						}
	
					}
	
					// Only a name that passed every check is sent to the server.
					update(groupPosition, groupArray.get(groupPosition)
							.getProfileName());

					Log.d(TAG, "canBeUpdate=222222222222");
					super.onGroupCollapsed(groupPosition);
					Log.d(TAG, "canBeUpdate=333333333333");
				}
			}

		}
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		Log.d(TAG,
				"onGroupExpanded-----------------------------------");
		// Each expansion starts with no edits recorded.
		isupdate = false;
		if (Fragment_3_0_Control.popup_Profile != null)
			Log.d(TAG, "popup_profile top111="
					+ Fragment_3_0_Control.popup_Profile.elv_profile_main_list
							.getTop() + "----------");
		// rl_profile_main_item is the row getGroupView built last, which need not be the expanded
		// group.
		rl_profile_main_item
				.setBackgroundResource(R.drawable.profile_main_item);
		rl_profile_main_item.postInvalidate();
		rl_profile_main_item.setVisibility(View.VISIBLE);
		super.onGroupExpanded(groupPosition);

		// Only one group stays open. The others are collapsed while canBeUpdate is false, so they
		// are not saved, and their names are reset from rememberName, which drops unsaved renames.
		for (int i = 0; i < groupArray.size(); i++) {
			if (i != groupPosition) {
				if (elv_profile_main_list.isGroupExpanded(i)) {
					elv_profile_main_list.collapseGroup(i);
					groupArray.get(i).setProfileName(rememberName.get(i));
				}
			}
		}
		Log.d(TAG,
				"-----------------------------------");
		Log.d(TAG, "onGroupExpanded");
	}

	/**
	 * Key used for the template group in the child maps.
	 */
	public static final String lastPName = "New Mode";
	/**
	 * True only during a collapse-icon click; see the icon listeners in getGroupView.
	 */
	boolean canBeUpdate = false;

	/**
	 * Group chosen by the most recent delete tap.
	 */
	public int delIndex = 0;

	/**
	 * Confirmation dialog: the neutral button cancels, and the negative button deletes
	 * groupArray[delIndex] through control.delProfileDisplay, with the result sent to myHandler.
	 */
	public void delTip() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage(
				context.getResources().getString(
						R.string.timetask_delet))
				.setNeutralButton(
						context.getResources().getString(
								R.string.Cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								dialog.dismiss();
							}
						})
				.setNegativeButton(
						context.getResources().getString(
								R.string.Yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								dialog.dismiss();
								Log.d(TAG, "delet profile=" + delIndex + ","
										+ groupArray.get(delIndex).getProfileName());
								Fragment_3_0_Control.pDialog.showProgress(context);
								control.delProfileDisplay(groupArray.get(delIndex), myHandler);

							}
						}).create().show();

	}
	
	/**
	 * Shown in place of delTip for the running profile; its only button closes the dialog and
	 * nothing is deleted.
	 */
	public void delLiveTip() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage(
				context.getResources().getString(
						R.string.delet_profile_file))
				.setNegativeButton(
						context.getResources().getString(
								R.string.Yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								dialog.dismiss();
							}
						}).create().show();

	}

}
