/*
 * Fills a list with two kinds of rows, chosen by the single key in each row's map: a camera record
 * under "isc3" or a switch object under "WeconnSmartSwitch". Camera rows show a stored logo or a
 * type-based default icon, and their button opens the sensor log screen through FragmentFactory.
 * Switch rows show on, off or offline icons. Tapping a switch icon requests the opposite power
 * state through weconnApi and starts a spinning overlay on that row, which the owner later clears
 * with updateItem. Both buttons check the home activity's slide menu first and only navigate when
 * slideMenuisShowing returns true; otherwise they close the menu and stop.
 */
package andon.isa.adapter;

import andon.common.DialogActivity;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.isa.database.DatabaseController;
import andon.isa.database.ISC3;
import andon.isa.database.Logo;
import andon.isa.fragment.Act_HomePage;
import andon.isa.fragment.Fragment5_14_sensor_logs;
import andon.isa.fragment.Fragment5_1_switch_use_main;
import andon.isa.util.FragmentFactory;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import iSA.common.R;
import iSA.smartswitch.WeconnAPI;
import iSA.smartswitch.WeconnSmartSwitch;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter4_8_2_selectCamera extends BaseAdapter{
	private static String TAG = "Adapter4_8_2_selectCamera:";

	private Context context;
	private FragmentManager fragmentM;
	private ArrayList<HashMap<String, Object>> arrayList;

	/**
	 * Used only to build the offline dialog in showDeviceOutLine.
	 */
	private DialogActivity da = new DialogActivity();
	private DatabaseController dbc;
	private WeconnAPI weconnApi;
	/**
	 * Loaded once in the constructor and attached to the loading overlay of whichever row is
	 * tapped.
	 */
	private Animation anim_progress;
	/**
	 * Built on the first offline tap and reused on later taps.
	 */
	private Dialog showDeviceOutLineDialog = null;

	public Adapter4_8_2_selectCamera(FragmentManager fragment,Context context,
			ArrayList<HashMap<String, Object>> arrayList,
			DatabaseController dbc, WeconnAPI weconnApi) {
		super();
		this.context = context;
		this.arrayList = arrayList;
		this.fragmentM = fragment;
		this.dbc = dbc;
		this.weconnApi = weconnApi;
		anim_progress = AnimationUtils.loadAnimation(context,
				R.anim.romate_smartswitch_round);
	}

	/**
	 * Replaces the rows and the database controller but does not call notifyDataSetChanged, so the
	 * caller refreshes the list.
	 */
	public void updateAdapter(ArrayList<HashMap<String, Object>> arrayList,
			DatabaseController dbc) {
		this.arrayList = arrayList;
		this.dbc = dbc;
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
	 * Stops and hides the loading overlay of one row, given its adapter position. Only visible
	 * rows have child views, so the position is shifted by the first visible position. For
	 * example, with itemPos 7 and first visible position 5, child 2 is used.
	 */
	public void updateItem(int itemPos, ListView mListView) {
		if (mListView != null) {
			int index = mListView.getFirstVisiblePosition();
			View view = mListView.getChildAt(itemPos - index);
			// the row may have scrolled out of view
			if (view == null) {
				return;
			}
			ImageView iv_select_camera_item_icon_loading = (ImageView) view
					.findViewById(R.id.iv_select_camera_item_icon_loading);
			iv_select_camera_item_icon_loading.clearAnimation();
			iv_select_camera_item_icon_loading.setVisibility(View.GONE);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.select_camera_item, parent, false);
		}
		Button btn_select_camera_item = (Button) convertView.findViewById(R.id.btn_select_camera_item);
		final ImageView iv_select_camera_item_icon = (ImageView) convertView
				.findViewById(R.id.iv_select_camera_item_icon);
		TextView tv_select_camera_item_name = (TextView) convertView
				.findViewById(R.id.tv_select_camera_item_name);
		TextView tv_select_camera_item_num = (TextView) convertView
				.findViewById(R.id.tv_select_camera_item_num);
		final ImageView iv_select_camera_item_icon_loading = (ImageView) convertView
				.findViewById(R.id.iv_select_camera_item_icon_loading);


		// keySet().toString() equals "[isc3]" (case ignored) only when the map holds exactly that
		// one key. A map with any other key set matches neither branch, and the row is returned
		// unbound.
		HashMap<String, Object> hashMap = arrayList.get(position);
		Log.i(TAG, "hashMap" + hashMap.keySet().toString());
		if (hashMap.keySet().toString().equalsIgnoreCase("[isc3]")) {
			final ISC3 isc3 = (ISC3) hashMap.get("isc3");
			Log.d(TAG + "getView", "isc3.mac=" + isc3.getiSC3ID()
					+ ", position==" + position);
			// The stored logo is used only when both its host key and its local path are
			// non-empty. If that file fails to decode, the row falls back to the type default.
			// Types other than 2 and 4 leave the icon as it was.
			Logo logo = dbc.selectLogoByHostKey(isc3.getiSC3ID());
			if (logo != null
					&& !logo.getHostKey().equals("")
					&& !logo.getLocalPath().equals("")) {
				Log.d(TAG + "getView", "isc3.logoPath=" + logo.getLocalPath());
				Bitmap bitmap =  ImageProcess.getImage(logo.getLocalPath());
				if (bitmap != null) {
					iv_select_camera_item_icon.setImageBitmap(bitmap);
					Log.d(TAG, "show local pic" + ",position==" + position);
				} else {
					Log.e(TAG, "local pic is not exist" + ",show default image"
							+ ",isc3.getType()==" + isc3.getType());
					// 2: iSC3, 4: iSC5
					if (isc3.getType()==2)
						iv_select_camera_item_icon.setImageResource(R.drawable.logo_isc3);
					else if(isc3.getType()==4)
						iv_select_camera_item_icon.setImageResource(R.drawable.isc5_icon_safety_mintor_iphone5_51);
				}
			} else {
				Log.d(TAG, "show default image" + ",isc3.getType==" + isc3.getType());
				if (isc3.getType()==2)
					iv_select_camera_item_icon.setImageResource(R.drawable.logo_isc3);
				else if(isc3.getType()==4)
					iv_select_camera_item_icon.setImageResource(R.drawable.isc5_icon_safety_mintor_iphone5_51);
			}
			// A null or empty nickname falls back to the camera ID.
			if (isc3.getNickName() != null && !isc3.getNickName().equals(""))
				tv_select_camera_item_name.setText(isc3.getNickName());
			else
				tv_select_camera_item_name.setText(isc3.getiSC3ID());



			btn_select_camera_item.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i(TAG + "lv_select_camera",
							"setOnItemClickListener position=" + position
							+ "      id=isc3.getiSC3ID()");
					if (!((Act_HomePage) context).slideMenuisShowing()) {
						((Act_HomePage) context).closeMenu();
						return;
					}
					// The record is read again from arrayList at click time, so if updateAdapter
					// has replaced the list, the record now at this position is the one opened.
					ISC3 isc3 = (ISC3) arrayList.get(position).get("isc3");

					// fragment进行切换
					Bundle bundle = new Bundle();
					bundle.putString("sensorType", "iSC3");
					bundle.putString("sensorMac", isc3.getiSC3ID());
					bundle.putString("isc3Bund", "");
					// The caller's screen name is set on the log fragment before the fragment
					// instance is requested. The arguments bundle is attached after
					// FragmentFactory returns the instance.
					Fragment5_14_sensor_logs.setFragment("fragment4_8_2_selectCamera");
					Fragment fragment = FragmentFactory.getFragmentInstance(
							fragmentM, "fragment5_14_sensor_logs");
					fragment.setArguments(bundle);

				}
			});
		}
		if (hashMap.keySet().toString().equalsIgnoreCase("[WeconnSmartSwitch]")) {
			final WeconnSmartSwitch wss = (WeconnSmartSwitch) hashMap
					.get("WeconnSmartSwitch");
			// A connection status of 0 shows the offline icon. Otherwise an on/off status of 1
			// shows on, and any other value shows off.
			if (wss.getConnectionStatus() != 0) {
				if (wss.getOnOffStatus() == 1) {
					iv_select_camera_item_icon.setImageDrawable(context
							.getResources()
							.getDrawable(R.drawable.smartswitch_on));
				} else {
					iv_select_camera_item_icon.setImageDrawable(context
							.getResources().getDrawable(
									R.drawable.smartswitch_off));
				}
			} else {
				iv_select_camera_item_icon.setImageDrawable(context
						.getResources().getDrawable(
								R.drawable.smartswitch_outline));
			}
			// An empty nickname falls back to the MAC.
			if(wss.getNickName().equals("")){
				tv_select_camera_item_name.setText(wss.getMac());
			}else{
				tv_select_camera_item_name.setText(wss.getNickName());
			}
			//区分单击事件
			iv_select_camera_item_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The switch state is read at tap time. An on/off value of 0 requests 1 and
					// any other value requests 0. The icon itself is not changed here; only the
					// overlay starts spinning until updateItem clears it.
					if (wss.getConnectionStatus() != 0) {
						if (wss.getOnOffStatus() == 0) {
							weconnApi.setOnOff(wss, 1);
							iv_select_camera_item_icon_loading
							.setVisibility(View.VISIBLE);
							iv_select_camera_item_icon_loading
								.setAnimation(anim_progress);
						anim_progress.start();
						} else {
						weconnApi.setOnOff(wss, 0);
						iv_select_camera_item_icon_loading
						.setVisibility(View.VISIBLE);
						iv_select_camera_item_icon_loading
								.setAnimation(anim_progress);
						anim_progress.start();
					}
				} else {
					// 添加设备离线的dialog
						iv_select_camera_item_icon
							.setImageDrawable(context.getResources()
									.getDrawable(
											R.drawable.smartswitch_outline));
						showDeviceOutLine();

					}

				}
			});
			btn_select_camera_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!((Act_HomePage) context).slideMenuisShowing()) {
						((Act_HomePage) context).closeMenu();
						return;
					}
					// The switch and the API are handed to the target screen through its static
					// fields. They are set before the fragment instance is requested.
					Fragment5_1_switch_use_main.currentwss = wss;
					Fragment5_1_switch_use_main.weconnApi = weconnApi;
					Fragment5_1_switch_use_main.setFragment("fragment4_8_2_selectCamera");
					FragmentFactory.getFragmentInstance(
							fragmentM, "fragment5_1_switch_use_main");
				}
			});
		}

		return convertView;
	}

	/**
	 *  显示设备离线的dialog
	 */
	private void showDeviceOutLine() {
		// The first call builds the dialog through da.init with a type-2 listener. Later calls
		// show it again only when it is not already showing.
		if(showDeviceOutLineDialog == null){
			DialogClickListener dlistener2 = new DialogClickListener(2);
			showDeviceOutLineDialog = da.init(
					context,"",
					context.getResources().getString(R.string.smart_switch_out_line),
					context.getString(R.string.OK)  , "",dlistener2,true);
		}else{
			if(!showDeviceOutLineDialog.isShowing()){
				showDeviceOutLineDialog.show();
			}
		}
	}
	/**
	 * Callbacks for the dialogs built here. Both buttons only log the stored type; case 2 and the
	 * default do nothing further.
	 */
	private class DialogClickListener implements DialogActivity.BtnOnclick {
		private int dialogType;

		public DialogClickListener(int type) {
			this.dialogType = type;
		}

		public void setDialogType(int dialogType) {
			this.dialogType = dialogType;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG, "yesOnclick ,type=" + dialogType);
			switch (dialogType) {

			case 2:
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

}
