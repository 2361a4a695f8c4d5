/*
 * Drives a firmware-update list for cameras and one IPU. grouplist holds string resource ids as
 * group keys, childlist maps each key to its devices, and updateStatus maps a camera MAC or IPU id
 * to a DeviceUpdateStatus. getView turns a flat row position into a group and child index, then
 * fills the row through imgIndex, namefunction and updateType, and adds description lines from the
 * searching fragment's static desc map. A row's update button moves its device from UPDATE or
 * RETRY to UPDATEING, sets isloading and calls Fragment_7_2_2_Firmware_Update.startUpdate; button
 * presses are then ignored until setIsloading(false). clickOther expands or collapses a row's
 * details and recolours its arrow.
 */
package andon.isa.util;

import andon.common.ImageProcess;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.database.DatabaseController;
import andon.isa.database.DeviceUpdateStatus;
import andon.isa.database.IPU;
import andon.isa.database.Logo;
import andon.isa.fragment.Fragment_7_2_1_searching_update;
import andon.isa.fragment.Fragment_7_2_2_Firmware_Update;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class MyFirmwareListAdapter  extends BaseAdapter{

	private static String TAG = "MyFirmwareListAdapter";
	private Context context;
	public Handler handler;
	/**
	 * Under R.string.modesetting_camera the value is an ArrayList<CameraInfo>, under
	 * R.string.firmware_update_cubeone a single IPU; every method casts by that key, so any other
	 * value type under those keys throws a ClassCastException.
	 */
	private HashMap<Integer,Object> childlist = new LinkedHashMap<Integer,Object>();//組員hashmap
	/**
	 * Keyed by camera MAC or IPU id. A device with no entry keeps the layout's default look, and
	 * its update button does nothing.
	 */
	private HashMap<String,DeviceUpdateStatus> updateStatus = new LinkedHashMap<String,DeviceUpdateStatus>();
	private Fragment_7_2_2_Firmware_Update fragment;
	/**
	 * The order of these keys is the order in which getView lays out the devices.
	 */
	private ArrayList<Integer> grouplist = new ArrayList<Integer>();//群組list
	private ArrayList<Object> datalist = new ArrayList<Object>();
	/**
	 * Status codes read from DeviceUpdateStatus.getStatus(). updateType draws each one, and a row
	 * button only starts an update from UPDATE or RETRY.
	 */
	public static final int UPDATE = 0;
	public static final int NOTUPDATE = 1;
	public static final int UPDATEING = 2;
	public static final int RETRY = 3;
	public static final int UPDATESUCCESS = 4;

	/**
	 * Used by imgIndex to look up logos; if it is null, imgIndex lands in its catch and the row
	 * keeps the layout's logo.
	 */
	DatabaseController dbc;
	ImageView iv_logo;
	ProgressBar sensor_child_pb;
	TextView sensor_child_pb_tv;
	TextView sensor_child_tv_version;
	private boolean updating = false;
	/**
	 * Set when a row button starts an update; while it is true, every update button press is
	 * ignored. Nothing in this class sets it back to false.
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
	public void setUpdateStatus(HashMap<String, DeviceUpdateStatus> updateStatus) {
		this.updateStatus = updateStatus;
	}
	public HashMap<Integer,Object> getChildlist() {
		return childlist;
	}
	public void setChildlist(HashMap<Integer,Object> childlist) {
		this.childlist = childlist;
	}
	public ArrayList<Integer> getGrouplist() {
		return grouplist;
	}
	public void setGrouplist(ArrayList<Integer> grouplist) {
		this.grouplist = grouplist;
	}
	
	// 排序
	public void sortList(){
		for(int i =0;i <grouplist.size();i++){
			switch (getGrouplist().get(i)) {
			
			case R.string.modesetting_camera:
				ArrayList<CameraInfo> arr = (ArrayList<CameraInfo>) childlist.get(grouplist.get(i));
				break;
			case R.string.firmware_update_cubeone:
				IPU ipu = (IPU) childlist.get(getGrouplist().get(i));
				datalist.add(getGrouplist().get(i));
				datalist.add(ipu);
				
				break;

			default:
				break;
			}			
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		count = this.grouplist.size();
		for(int i =0;i <grouplist.size();i++){
			switch (getGrouplist().get(i)) {
			
			case R.string.modesetting_camera:
				ArrayList<CameraInfo> arrcm = (ArrayList<CameraInfo>) childlist.get(grouplist.get(i));
				if(arrcm!=null){
					count+=arrcm.size();
				} 								
				break;
			case R.string.firmware_update_cubeone:
				IPU ipu = (IPU) childlist.get(getGrouplist().get(i));
				// The IPU is fetched but not checked, so a cube-one group always adds exactly one
				// row.
				count+=1;
				break;

			default:
				break;
			}			
		}
		Log.i(TAG, "count = "+count);
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The context is taken from the first parent seen and reused later by imgIndex, updateType
		// and addTextView.
		if(context==null){
			context = parent.getContext();
		}
		// A new row is inflated on every call and convertView is not used, so the description
		// lines added below never pile up on a recycled row.
		View view = LayoutInflater.from(context).inflate(R.layout.firmwareupdate_device_child_item,null);
		// Any exception while filling the row is logged, and the partly filled view is still
		// returned.
		try {
		RelativeLayout childlayout = (RelativeLayout) view.findViewById(R.id.child_layout);
		ImageView iv_subscript = (ImageView) view.findViewById(R.id.sensor_child_iv_subscript);
		ImageView iv_logo = (ImageView) view.findViewById(R.id.sensor_child_iv_logo);
		final TextView sensor_child_pb_tv = (TextView) view.findViewById(R.id.sensor_child_pb_tv);
		final ProgressBar sensor_child_pb = (ProgressBar) view.findViewById(R.id.sensor_child_pb);
		final TextView tv_name = (TextView) view.findViewById(R.id.sensor_child_tv_name);
		final Button sensor_childe_bt = (Button) view.findViewById(R.id.sensor_childe_bt);//update
		final LinearLayout sensor_child_info_layout = (LinearLayout) view.findViewById(R.id.sensor_child_info_layout);
		final TextView sensor_child_tv_version = (TextView) view.findViewById(R.id.sensor_child_tv_version);
		final ImageView sensor_child_iv_arr = (ImageView) view.findViewById(R.id.sensor_child_iv_arr);
		final TextView sensor_child_tv_other = (TextView) view.findViewById(R.id.sensor_child_tv_other);
		
			// The row's device: position runs through the groups' devices in turn, a camera group's
			// cameras, then the cube one group's IPU.
			int group = 0, child = position;
			// With a camera group of 2 followed by cube one, positions 0 and 1 stop in group 0 as
			// cameras 0 and 1. Position 2 subtracts 2 (child 0, group 1) and stops on the IPU.
			while (group < grouplist.size()) {
				int size = getGrouplist().get(group) == R.string.firmware_update_cubeone ? 1
						: ((ArrayList<CameraInfo>) childlist.get(grouplist.get(group))).size();
				if (child < size) {
					break;
				}
				child -= size;
				group++;
			}
			// These are final copies so the click listeners below can capture the row's indices.
			final int groupPosition = group, childPosition = child;
			imgIndex(groupPosition, childPosition, null, iv_logo);
			tv_name.setText(namefunction(groupPosition, childPosition));
	
			// Cube one holds a single IPU, so childPosition is only used in the camera branch.
			switch (getGrouplist().get(groupPosition)) {
			
			case R.string.modesetting_camera:
				int cametype = ((ArrayList<CameraInfo>) childlist.get(grouplist.get(groupPosition))).get(childPosition).getCameraType();
				CameraInfo cm = ((ArrayList<CameraInfo>) childlist.get(grouplist.get(groupPosition))).get(childPosition);			
				if(cm!=null){
					sensor_child_tv_version.setText(this.context.getResources().getString(R.string.modesettings_version)+" "+cm.getFirmwareVersion());
				}
				if(getUpdateStatus().get(cm.getCameraMAC())!=null){
					// The details panel's current visibility decides between the open and the
					// closed arrow image.
					updateType(sensor_child_pb,sensor_childe_bt,sensor_child_pb_tv,getUpdateStatus().get(cm.getCameraMAC()),sensor_child_tv_other,sensor_child_iv_arr,sensor_child_info_layout.getVisibility()==View.VISIBLE?true:false);
				}			
						
				break;
			case R.string.firmware_update_cubeone:
				IPU ipu = (IPU) childlist.get(getGrouplist().get(groupPosition));
				if(ipu!=null){
					sensor_child_tv_version.setText(this.context.getResources().getString(R.string.modesettings_version)+" "+ipu.getFirmwareVersion());
				}
				
				if(getUpdateStatus().get(ipu.getIpuID())!=null){
					updateType(sensor_child_pb,sensor_childe_bt,sensor_child_pb_tv,getUpdateStatus().get(ipu.getIpuID()),sensor_child_tv_other,sensor_child_iv_arr,sensor_child_info_layout.getVisibility()==View.VISIBLE?true:false);
				}			

				break;

			default:
				break;
			}
			
			// The label and the arrow both toggle the same details panel through clickOther.
			sensor_child_tv_other.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i(TAG, "sensor_child_tv_other----------------------");
					clickOther( groupPosition,
							childPosition,  sensor_child_info_layout,
							sensor_child_tv_other,  sensor_child_iv_arr);
			}
			});
			
			sensor_child_iv_arr.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i(TAG, "sensor_child_iv_arr----------------------");
					clickOther( groupPosition,
							childPosition,  sensor_child_info_layout,
							sensor_child_tv_other,  sensor_child_iv_arr);
					
				}
			});
		
				
			sensor_childe_bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// isloading is shared by all rows, so once any row starts an update, no row's
					// button reacts.
					if(!isIsloading()){						
						
						
						switch (getGrouplist().get(groupPosition)) {
						
						case R.string.modesetting_camera:
							ArrayList<CameraInfo> cmlist = (ArrayList<CameraInfo>) childlist.get(grouplist.get(groupPosition));
							// A MAC without an updateStatus entry is ignored. This listener runs outside
							// getView's try block.
							DeviceUpdateStatus cmStatus = getUpdateStatus().get(cmlist.get(childPosition).getCameraMAC());
							// The status is set to UPDATEING in the shared map before the fragment
							// is called. The camera row is not redrawn here; it changes only when
							// getView runs again.
							if(cmStatus!=null&&(cmStatus.getStatus()==UPDATE||cmStatus.getStatus()==RETRY)){				
								getUpdateStatus().get(cmlist.get(childPosition).getCameraMAC()).setStatus(UPDATEING);
								setIsloading(true);
								Fragment_7_2_2_Firmware_Update.startUpdate(false,cmlist.get(childPosition));
							}else{
								Log.i(TAG, "camera notupdate");
							}
							break;
						case R.string.firmware_update_cubeone:
							IPU ipu = (IPU) childlist.get(getGrouplist().get(groupPosition));
							if(getUpdateStatus().get(ipu.getIpuID())!=null&&(getUpdateStatus().get(ipu.getIpuID()).getStatus()==UPDATE||getUpdateStatus().get(ipu.getIpuID()).getStatus()==RETRY)){
								getUpdateStatus().get(ipu.getIpuID()).setStatus(UPDATEING);
								// Unlike the camera branch, the IPU row is redrawn at once to show
								// the progress bar. The fragment then gets true and no camera,
								// where the camera branch passes false and the camera.
								updateType(sensor_child_pb,sensor_childe_bt,sensor_child_pb_tv,getUpdateStatus().get(ipu.getIpuID()),sensor_child_tv_other,sensor_child_iv_arr,sensor_child_info_layout.getVisibility()==View.VISIBLE?true:false);
								setIsloading(true);
								Fragment_7_2_2_Firmware_Update.startUpdate(true,null);
							}else{
								Log.i(TAG, "notupdate ipu");
							}								
							break;
	
						default:
							break;
						}						
					}
				}
			});
		
			// Description lines come from Fragment_7_2_1_searching_update's static desc map, keyed
			// by device kind.
			switch (getGrouplist().get(groupPosition)) {
			
			case R.string.modesetting_camera:
				int cametypefor = ((ArrayList<CameraInfo>) childlist.get(grouplist.get(groupPosition))).get(childPosition).getCameraType();
				CameraInfo cmfor = ((ArrayList<CameraInfo>) childlist.get(grouplist.get(groupPosition))).get(childPosition);
				if(Fragment_7_2_1_searching_update.desc==null){
					Log.i(TAG, "Fragment_7_2_1_searching_update.desc is null");
				}
				
				// Camera type 2 reads "keep", 4 reads "spot" and 5 reads "keep_pro"; any other
				// type gets no description lines.
				switch (cmfor.getCameraType()) {
				case 2:
					addTextView(sensor_child_info_layout, Fragment_7_2_1_searching_update.desc.get("keep").getDesc_list());
					break;
				case 4:
					addTextView(sensor_child_info_layout, Fragment_7_2_1_searching_update.desc.get("spot").getDesc_list());
					break;
				case 5:
					addTextView(sensor_child_info_layout, Fragment_7_2_1_searching_update.desc.get("keep_pro").getDesc_list());
					break;

				default:
					break;
				}
				break;
			case R.string.firmware_update_cubeone:
				// Cube one always reads the "cubeone" entry.
				addTextView(sensor_child_info_layout, Fragment_7_2_1_searching_update.desc.get("cubeone").getDesc_list());
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getchildView err2="+e.toString());
		}
		
		return view;
	}
	
	/**
	 * Sets iv_logo and returns the bitmap it used. index is the group position and childPosition
	 * the camera's index in its list. A stored logo from dbc is used only when its local path is
	 * non-empty and ImageProcess can load it; otherwise a built-in drawable is decoded. On any
	 * exception it logs and returns the bitmap set so far, which may be null.
	 */
	public Bitmap imgIndex(int index,int childPosition,ImageView iv_logo_circle, ImageView iv_logo){
		Bitmap bm  = null;
		Log.i(TAG, "---imgIndex");
		try{
			int imgindex = 0;
			Logo logo = null;
			switch (getGrouplist().get(index)) {
			
			case R.string.modesetting_camera:
				int type = ((ArrayList<CameraInfo>) childlist.get(grouplist.get(index))).get(childPosition).getCameraType();
				CameraInfo cm = ((ArrayList<CameraInfo>) childlist.get(grouplist.get(index))).get(childPosition);
				logo  = dbc.selectLogoByHostKey(cm.getCameraMAC());
				// The image is loaded once to test it and again to keep it.
				if(logo !=null&&!logo.getLocalPath().equals("")&&ImageProcess.getImage(logo.getLocalPath())!=null){//sever camera image
						bm = ImageProcess.getImage(logo.getLocalPath());
						iv_logo.setImageBitmap(bm);	
						
				}else{//default image
					// logo_isc3 is also the fallback for any type other than 4 or 5.
					imgindex = R.drawable.logo_isc3;
					if(type==0x02)
					{
						imgindex = R.drawable.logo_isc3;
					}else if(type==0x04){
						imgindex = R.drawable.isc5_icon_safety_mintor_iphone5_51;
					}
					else if(type==0x05){
						imgindex = R.drawable.logo_isc3s;
					}
					
					bm = BitmapFactory.decodeResource(context.getResources(), imgindex);
					iv_logo.setImageBitmap(bm);
				}
				break;
			case R.string.firmware_update_cubeone:
				IPU ipu = (IPU) childlist.get(getGrouplist().get(index));
				// The IPU's logo is looked up by its IPU id, the same key that updateStatus uses.
				logo = dbc.selectLogoByHostKey(ipu.getIpuID());
				Log.i(TAG, "---1111111111");
				if(logo !=null&&!logo.getLocalPath().equals("")&&ImageProcess.getImage(logo.getLocalPath())!=null){
					bm = ImageProcess.getImage(logo.getLocalPath());
					Log.i(TAG, "firmware_update_cubeone logo path="+logo.getLocalPath());
					
					iv_logo.setImageBitmap(bm);
				}else{
					Log.i(TAG, "firmware_update_cubeone logo is null");
					imgindex = R.drawable.firmware_cubeone;
					bm = BitmapFactory.decodeResource(context.getResources(), imgindex);
					iv_logo.setImageBitmap(bm);
				}
				break;

			default:
				break;
			}
			
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "imgIndex err="+e.toString());
		}
		return bm;
	}
	
	/**
	 * Returns the nickname or IPU name, falling back to the MAC or IPU id when it is empty. An
	 * unknown group or an exception gives an empty string.
	 */
	public String namefunction(int index, int childPosition){
		String name = "";
		try{
			switch (getGrouplist().get(index)) {
			
			case R.string.modesetting_camera:
				Log.i(TAG, "namefunction camera");
				CameraInfo cm = ((ArrayList<CameraInfo>) childlist.get(getGrouplist().get(index))).get(childPosition);
				if(!cm.getNickName().equals("")){
					name = cm.getNickName();
				}else{
					name = cm.getCameraMAC();
				}
				break;
			case R.string.firmware_update_cubeone:
				Log.i(TAG, "namefunction sensor");
				IPU ipu = (IPU) childlist.get(getGrouplist().get(index));
				Log.i(TAG, "namefunction ipu="+ipu.getIpuname());
				if(!ipu.getIpuname().equals("")){
					name = ipu.getIpuname();
				}else{
					name = ipu.getIpuID();
				}
				break;
			default:
				break;
			}		
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "namefunction err="+e.toString());
		}
		Log.i(TAG, "namefunction name="+name);
		return name;
		
	}
	
	/**
	 * Draws one row's status: a progress bar and percentage while UPDATEING, otherwise the button
	 * styled for that status. isopen picks the expanded arrow image. dus must not be null, because
	 * its status is read first.
	 */
	public void updateType(ProgressBar pb,Button bt,TextView tv,DeviceUpdateStatus dus,TextView arrtv,ImageView ivarr,boolean isopen){
		Log.i(TAG, "isopen="+isopen);
		Log.i(TAG, "updateType="+dus.getStatus());
		Log.i(TAG, "updateprogress="+dus.getProgress());
		switch (dus.getStatus()) {
		case UPDATE:
			pb.setVisibility(View.GONE);						
			tv.setVisibility(View.GONE);
			bt.setVisibility(View.VISIBLE);
			bt.setEnabled(true);
			// only the first cube one or camera group is checked
			for(int i =0;i<grouplist.size();i++){
				if(getGrouplist().get(i) == R.string.firmware_update_cubeone){
					IPU ipu = (IPU) childlist.get(getGrouplist().get(i));
					// The cube-one device must have a status entry here, since it is read without
					// a null check. An IPU already UPDATEING greys and disables this button, so a
					// second update can't begin alongside it.
					if(getUpdateStatus().get(ipu.getIpuID()).getStatus()==UPDATEING){
						bt.setBackgroundResource(R.drawable.camera_explaination_time);
						bt.setEnabled(false);
					}
					break;
				}
				if(getGrouplist().get(i) == R.string.modesetting_camera){
					ArrayList<CameraInfo> cms = (ArrayList<CameraInfo>) childlist.get(grouplist.get(i));
					for(CameraInfo cm : cms){
						DeviceUpdateStatus cmStatus = getUpdateStatus().get(cm.getCameraMAC());
						// A camera already UPDATEING greys and disables this button in the same
						// way; cameras without an entry are skipped.
						if(cmStatus!=null&&cmStatus.getStatus()==UPDATEING){
							bt.setBackgroundResource(R.drawable.camera_explaination_time);
							bt.setEnabled(false);
						}
					}
					break;
				}
			}

			break;
		case NOTUPDATE:
			pb.setVisibility(View.GONE);						
			tv.setVisibility(View.GONE);
			bt.setVisibility(View.VISIBLE);
			bt.setBackgroundResource(R.drawable.camera_explaination_time);
			// The arrow text turns red with the "unable to update now" message. The green-arrow
			// step at the end skips status 1, so the red arrow set here stays.
			arrtv.setTextColor(Color.parseColor("#CC3330"));
			arrtv.setText(R.string.firmware_update_Unable_to_update_now);
			bt.setEnabled(false);
			if(isopen){
				ivarr.setImageResource(R.drawable.red_arr2);
			}else{
				ivarr.setImageResource(R.drawable.red_arr);
			}
			
			break;
		case UPDATEING:
			pb.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			bt.setVisibility(View.GONE);
			// The progress value is shown with a percent sign, e.g. 45 shows "45%".
			tv.setText(dus.getProgress()+"%");
			break;
		case RETRY:
			pb.setVisibility(View.GONE);						
			tv.setVisibility(View.GONE);
			bt.setVisibility(View.VISIBLE);
			// The button shows the Retry label; a press on it passes the RETRY check in getView's
			// listener.
			bt.setBackgroundResource(R.drawable.delete_bg);
			bt.setText(context.getResources().getString(R.string.Retry));
			break;
		case UPDATESUCCESS:
			pb.setVisibility(View.GONE);						
			tv.setVisibility(View.GONE);
			bt.setVisibility(View.VISIBLE);
			// A white background and black text make the success label read as plain text rather
			// than a button.
			bt.setBackgroundColor(Color.parseColor("#ffffff"));
			bt.setText(context.getResources().getString(R.string.firmware_update_success));
			bt.setTextColor(Color.parseColor("#000000"));						
			break;

		default:
			break;
		}
		// 1 is NOTUPDATE; every other status, including values outside 0–4, gets a green arrow.
		if(dus.getStatus()!=1){
			if(isopen){
				ivarr.setImageResource(R.drawable.green_arr2);
			}else{
				ivarr.setImageResource(R.drawable.green_arr);
			}
		}
		
	}
	
	/**
	 * Toggles the row's details panel, then picks the arrow from the new visibility: red for
	 * NOTUPDATE, green otherwise, including devices with no status entry. The "2" images mark the
	 * expanded state, as in updateType.
	 */
	public void clickOther(int groupPosition,
			int childPosition, LinearLayout sensor_child_info_layout,
			final TextView sensor_child_tv_other, final ImageView sensor_child_iv_arr){
		Log.i(TAG, "clickother sensor_child_info_layout="+sensor_child_info_layout.getVisibility());
		if(sensor_child_info_layout.getVisibility()==View.GONE){
			sensor_child_info_layout.setVisibility(View.VISIBLE);
		}else{
			sensor_child_info_layout.setVisibility(View.GONE);
		}
		// postInvalidate asks for a redraw and may be called from any thread.
		sensor_child_info_layout.postInvalidate();
		Log.i(TAG, "getGrouplist().get(groupPosition)="+getGrouplist().get(groupPosition));
		switch (getGrouplist().get(groupPosition)) {
		
		case R.string.modesetting_camera:
			ArrayList<CameraInfo> cmlist = (ArrayList<CameraInfo>) childlist.get(grouplist.get(groupPosition));
			if(getUpdateStatus().get(cmlist.get(childPosition).getCameraMAC())!=null&&getUpdateStatus().get(cmlist.get(childPosition).getCameraMAC()).getStatus()==NOTUPDATE){				
				if(sensor_child_info_layout.getVisibility()==View.VISIBLE){
					sensor_child_iv_arr.setImageResource(R.drawable.red_arr2);
				}else{
					sensor_child_iv_arr.setImageResource(R.drawable.red_arr);
				}
			}else{
				if(sensor_child_info_layout.getVisibility()==View.VISIBLE){
					sensor_child_iv_arr.setImageResource(R.drawable.green_arr2);
				}else{
					sensor_child_iv_arr.setImageResource(R.drawable.green_arr);
				}
			}
			break;
		case R.string.firmware_update_cubeone:
			IPU ipu = (IPU) childlist.get(getGrouplist().get(groupPosition));
			if(getUpdateStatus().get(ipu.getIpuID())!=null&&getUpdateStatus().get(ipu.getIpuID()).getStatus()==NOTUPDATE){
				if(sensor_child_info_layout.getVisibility()==View.VISIBLE){
					sensor_child_iv_arr.setImageResource(R.drawable.red_arr2);
				}else{
					sensor_child_iv_arr.setImageResource(R.drawable.red_arr);
				}
			}else{
				if(sensor_child_info_layout.getVisibility()==View.VISIBLE){
					sensor_child_iv_arr.setImageResource(R.drawable.green_arr2);
				}else{
					sensor_child_iv_arr.setImageResource(R.drawable.green_arr);
				}
			}								
			break;

		default:
			break;
		}
		return;
		
	}
	
	/**
	 * Appends one black 14sp TextView per string, with 8 px left and right margins; every added
	 * view shares the same LayoutParams object. An empty list adds nothing.
	 */
	public void addTextView(LinearLayout llayout,ArrayList<String> list){
		LinearLayout.LayoutParams ll_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 		
		ll_layoutParams.topMargin = 0;
		ll_layoutParams.leftMargin = 8;
		ll_layoutParams.rightMargin = 8;
		ll_layoutParams.bottomMargin = 0;
		 for(String str:list){
			 TextView tv = new TextView(context);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(14);
			tv.setText(str);
			llayout.addView(tv,ll_layoutParams);
		 }		
	}
	
	
}
