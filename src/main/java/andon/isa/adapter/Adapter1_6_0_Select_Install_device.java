/*
 * Supplies the grid of device types a user can pick to install. The constructor chooses the
 * entries once, from the value of Act_HomePage.haveIpu(), the current user's EU flag and, in case
 * 0, the current IPU's cameras and their stored logos. getView draws each label with a matching
 * icon and cell background, and getDeviceTypeMessageID turns a picked position into a numeric
 * device code. Both of those methods identify an entry only by comparing its label text with the
 * static label fields.
 */
package andon.isa.adapter;

import andon.common.C;
import andon.common.ImageProcess;
import andon.isa.database.Camera;
import andon.isa.database.DatabaseController;
import andon.isa.database.Logo;
import andon.isa.fragment.Act_HomePage;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter1_6_0_Select_Install_device extends BaseAdapter{
	public static final String TAG = "Adapter1_6_0_Select_Install_device ";
	private Context context;
	private Handler handler;
	private DatabaseController dbc;
	/**
	 * The labels are static, so every constructor call rewrites them for all instances; getView
	 * and getDeviceTypeMessageID compare against the values set by the latest construction.
	 */
	private static String CUBONE="CubeOne";
	private static String ISC3 = "KEEP";
	private static String ISC5 = "Spot";
	private static String ISC5P = "Spot+";
	private static String ISC3s = "KEEP Pro";
	private static String JELLYFISH = "iCamera";
	private static String SMART_SWITCH = "Smart Wifi Plug";
	private static String SENSOR = "Sensors & Devices";
	private static String GROUP = "Spot+ Group";
	/**
	 * Ordered labels shown in the grid; only the constructor fills it.
	 */
	private List<String> device_list = new ArrayList<String>();
	private int image_height =0;
	private boolean isEuUsers = false;


	public Adapter1_6_0_Select_Install_device(Context context,int screenWidth,Handler handler){
		this.context=context;
		this.handler=handler;
		this.isEuUsers = C.getCurrentUser("Add devices").isEurUser();

		Log.i(TAG, "Adapter1_6_0_ISCubOne Act_HomePage.haveIpu()=" + Act_HomePage.haveIpu());
		if (null != device_list) {
			device_list.clear();
		}
		device_list = new ArrayList<String>();


		// Case 0 starts the list with sensors and cases 1 to 3 start it with CubeOne; any other
		// value leaves the list empty, so the grid has no entries. For an EU user in case 1 the
		// order is CubeOne, plug, Spot+, Spot, KEEP Pro, KEEP: six entries.
		switch (Act_HomePage.haveIpu()) {
			case 0:
				ISC3 = context.getResources().getString(R.string.popoup_camera_main_isc3);
				ISC3s = context.getResources().getString(R.string.isc3s);
				ISC5 = context.getResources().getString(R.string.isc5);
				ISC5P = context.getResources().getString(R.string.isc5p);
				CUBONE = context.getResources().getString(R.string.setting_success_tv_cube);
				device_list.add(SENSOR);
				device_list.add(SMART_SWITCH);
				if(isEuUsers){
					device_list.add(ISC5P);
				}
				device_list.add(ISC5);
				device_list.add(ISC3s);
				device_list.add(ISC3);
				// Outside the "Eur" UI type the list may also get the iCamera entry; with an empty
				// camera list the loop never runs, i stays 0 and the entry is added.
				if (!(C.getCurrentIPU(TAG).getuseUIType()).equals("Eur")) {
					Log.e(TAG, "摄像头列表：" + C.getCurrentIPU(TAG).getCameraList().size());
					int i=0;
					dbc = new DatabaseController(context);

					// offer the camera entry only when every camera has a usable local logo image
					for (Camera cm : C.getCurrentIPU(TAG).getCameraList()) {
						Logo lo = dbc.selectLogoByHostKey(cm.getCameraId());
						if(lo ==null || lo.getLocalPath().equals("") || ImageProcess.getImage(lo.getLocalPath()) == null){
							i = 1;
						}
					}
					Log.e(TAG,"i!"+i);
					if(i==0) {
						device_list.add(JELLYFISH);
					}
				}
				break;
			case 1:
				CUBONE = context.getResources().getString(R.string.setting_success_tv_cube);
				ISC3 = context.getResources().getString(R.string.popoup_camera_main_isc3);
				ISC3s = context.getResources().getString(R.string.isc3s);
				ISC5 = context.getResources().getString(R.string.isc5);
				ISC5P = context.getResources().getString(R.string.isc5p);
				device_list.add(CUBONE);
				device_list.add(SMART_SWITCH);
				if(isEuUsers){
					device_list.add(ISC5P);
				}
				device_list.add(ISC5);
				device_list.add(ISC3s);
				device_list.add(ISC3);

				break;
			case 2:
			case 3:
				CUBONE = context.getResources().getString(R.string.setting_success_tv_cube);
				ISC3 = context.getResources().getString(R.string.popoup_camera_main_isc3);
				ISC3s = context.getResources().getString(R.string.isc3s);
				ISC5 = context.getResources().getString(R.string.isc5);
				ISC5P = context.getResources().getString(R.string.isc5p);
				device_list.add(CUBONE);
				device_list.add(SMART_SWITCH);
				if(isEuUsers){
					device_list.add(ISC5P);
				}
				device_list.add(ISC5);
				device_list.add(ISC3s);
				device_list.add(ISC3);

				break;
		}

		// For example, a screen width of 1080 gives 540.
		image_height = screenWidth / 2;
		andon.common.Log.e(TAG, "image_height="+image_height+", screenWidth="+screenWidth);
	}

	@Override
	public int getCount() {
		// Rounds an odd label count up to the next even number, e.g. 7 labels give 8 cells, so the
		// extra position becomes a blank padding cell drawn by getView.
		int count = device_list.size();
		if (device_list.size() %2 ==1) {
			count = device_list.size()+1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Only valid for positions below the number of labels; the padding position counted by
		// getCount has no entry here.
		return device_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (null == convertView) {
				convertView=LayoutInflater.from(context).inflate(R.layout.select_install_item, parent,false);
			}
			RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.select_item);

			// Backgrounds by position: 0 gets the right-edge drawable, 1 a flat light grey, other
			// even positions the up-and-right drawable and other odd positions the up drawable.
			if (position%2 == 1) {
				if(position == 1) {
					rl.setBackgroundColor(Color.parseColor("#f5f5f5"));
				}
				if(position>1) {
					rl.setBackgroundResource(R.drawable.gruidview_item_groud_up);
				}
			}else {
				rl.setBackgroundResource(R.drawable.gruidview_item_groud_right);
				if(position >1){
					rl.setBackgroundResource(R.drawable.gruidview_item_groud_up_right);
				}
			}
			ImageView iv_item_image=(ImageView) convertView.findViewById(R.id.image_device);
			TextView tv_item_text=(TextView) convertView.findViewById(R.id.tv_device);
			// The padding cell still gets an image and text, but both are hidden with INVISIBLE
			// rather than GONE, so the cell keeps its space in the layout.
			if (device_list.size() <= position) {
				// padding cell for an odd number of devices
				iv_item_image.setImageResource(R.drawable.select_device_keep);
				iv_item_image.setVisibility(View.INVISIBLE);
				tv_item_text.setText("11");
				tv_item_text.setVisibility(View.INVISIBLE);
			}else {
				Log.i(TAG, "adapter 1.6.0 itemtext="+ device_list.get(position));
				tv_item_text.setText(device_list.get(position));
				// The icon is chosen by comparing the label with each static label in turn; the
				// first match decides.
				if (device_list.get(position).equals(ISC3)) {
					iv_item_image.setImageResource(R.drawable.select_device_keep);
				}else if (device_list.get(position).equals(CUBONE)) {
					iv_item_image.setImageResource(R.drawable.select_device_cubeone);
				}else if (device_list.get(position).equals(ISC5)) {
					iv_item_image.setImageResource(R.drawable.select_device_spot);
				}else if(device_list.get(position).equals(ISC5P)) {
					iv_item_image.setImageResource(R.drawable.select_spot_plus_icon);
				} else if (device_list.get(position).equals(JELLYFISH)) {
					iv_item_image.setImageResource(R.drawable.select_device_jellyfish);
				} else if (device_list.get(position).equals(ISC3s)) {
					iv_item_image.setImageResource(R.drawable.select_device_keep_pro);
				} else if (device_list.get(position).equals(SMART_SWITCH)) {
					iv_item_image.setImageResource(R.drawable.select_device_switch);
				}else if (device_list.get(position).equals(SENSOR)) {
					iv_item_image.setImageResource(R.drawable.select_device_sensor);
				} else if (device_list.get(position).equals(GROUP)) {
					iv_item_image.setImageResource(R.drawable.select_spot_plus_icon);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * return msdID
	 * @param listID
	 * @return
	 */
	public int getDeviceTypeMessageID(int listID) {
		// Maps a list position to a device code by its label: CubeOne 0, Spot 1, KEEP 2, iCamera
		// 3, KEEP Pro 4, sensors 5, plug 6, Spot+ 7, Spot+ Group 8, anything else -1. For example,
		// in case 1 position 0 is CubeOne and yields 0. listID must be below the label count.
		return device_list.get(listID).equals(ISC3) ? 2
				: device_list.get(listID).equals(CUBONE) ? 0
						: device_list.get(listID).equals(ISC5) ? 1
								: device_list.get(listID).equals(ISC5P)? 7
										: device_list.get(listID).equals(JELLYFISH)? 3
												: device_list.get(listID).equals(ISC3s)? 4
														: device_list.get(listID).equals(SMART_SWITCH)? 6
																: device_list.get(listID).equals(SENSOR)? 5
																		: device_list.get(listID).equals(GROUP)? 8
																				:-1;
	}
	
	

}
