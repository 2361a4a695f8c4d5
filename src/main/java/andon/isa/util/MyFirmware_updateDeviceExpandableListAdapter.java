/*
 * Backs an expandable list of devices whose firmware can be updated. Each group is a string
 * resource id. childlist maps that id either to an ArrayList of CameraInfo (camera group) or to
 * one IPU (cubeone group). Per-device state sits in updateStatus, keyed by camera MAC or IPU id,
 * and updateType turns that state into an update button, a progress ring, a retry button or an
 * up-to-date label. A button press either starts an update through
 * Fragment7_3_2_FirmwareUpdate.startUpdate, when isloading is false, or marks the row and posts an
 * ADDNUMLIST message to the fragment's refreshandler. Callers fill the three collections through
 * the setters, then call refresh so notifyDataSetChanged runs on the handler's thread.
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
import andon.isa.fragment.Fragment7_3_1_Device_FirmwareUpdate;
import andon.isa.fragment.Fragment7_3_2_FirmwareUpdate;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

public class MyFirmware_updateDeviceExpandableListAdapter extends BaseExpandableListAdapter{
    	public static String TAG = "MyFirmware_updateDeviceExpandableListAdapter";
    	private Context context;
    	DatabaseController dbc;
    	ImageView iv_logo;
    	/**
    	 * Values come in two kinds: an ArrayList of CameraInfo under R.string.modesetting_camera,
    	 * or a single IPU under R.string.firmware_update_cubeone. The casts in getChildrenCount,
    	 * getChildView, imgIndex, namefunction and clickOther rely on that pairing.
    	 */
    	private HashMap<Integer, Object>childlist= new LinkedHashMap<Integer, Object>();
    	/**
    	 * Looked up with CameraInfo.getCameraMAC() or IPU.getIpuID(). A row with no entry keeps
    	 * its inflated widget state. The click handler changes the stored DeviceUpdateStatus
    	 * objects in place, so the caller that supplied the map sees those changes.
    	 */
    	private HashMap<String,DeviceUpdateStatus> updateStatus= new LinkedHashMap<String, DeviceUpdateStatus>();//ipuId or mac, status 
    	/**
    	 * The position in this list is the group position, and each id is both the childlist key
    	 * and the text shown in the group header.
    	 */
    	private ArrayList<Integer>grouplist = new ArrayList<Integer>();
    	/**
    	 * Shown in the info panel of a row whose status is NOTUPDATE, in place of the release-note
    	 * lines.
    	 */
    	private ArrayList<String> troubleshootingList = new ArrayList<String>();
    	private boolean updating = false;
    	private Animation anim_progress;
    	/**
    	 * Receives the ADDNUMLIST and what-0 messages through its refreshandler field.
    	 */
    	private Fragment7_3_2_FirmwareUpdate fragment;
    	  /**
    	   * Status codes stored in DeviceUpdateStatus.
    	   */
    	  public static final int UPDATE=0;
    	    public static final int NOTUPDATE=1;
    	    public static final int UPDATEING=2;
    	    public static final int RETRY=3;
    	    public static final int UPDATESUCCESS=4;
    	    public static final int NEWVERSION=5;
    	    public static final int WAITUPDATE=6;
    	    /**
    	     * The what of the messages sent to the fragment for queued updates.
    	     */
    	    public static final int ADDNUMLIST=100;
        TextView sensor_child_tv_version;
        /**
         * Built in the constructor with no Looper argument, so it runs on the constructing thread.
         * Any message it gets only triggers notifyDataSetChanged.
         */
        public Handler handler;
        TextView sensor_child_pb_tv;
        ProgressBar sensor_child_pb;
/**
 * Becomes true when a click starts an update directly. While it is true, later clicks are queued
 * through the fragment instead. This class only ever sets it to true, so clearing it is left to
 * callers of setIsloading.
 */
public boolean isloading=false;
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
		 * Stores the caller's map reference itself, so later changes the caller makes to that map
		 * show up on the next refresh.
		 */
		public void setUpdateStatus(HashMap<String, DeviceUpdateStatus> updateStatus) {
			this.updateStatus = updateStatus;
		}
		public HashMap<Integer, Object> getChildlist() {
			return childlist;
		}
		/**
		 * Stores the reference as given. Each key in grouplist must have a matching value of the
		 * kind described at the field.
		 */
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
		 * The DatabaseController built here supplies logos to imgIndex. Because the handler is
		 * created here, the adapter has to be constructed on a thread that has a Looper, normally
		 * the UI thread.
		 */
		public MyFirmware_updateDeviceExpandableListAdapter(Context ct, Fragment7_3_2_FirmwareUpdate fragment){
		 this.context = ct;
		 
		 dbc = new DatabaseController(context);
	
		addTroubleShooting();
		anim_progress = AnimationUtils.loadAnimation(context, R.anim.update_loading);
		this.fragment = fragment;
		handler=new Handler(){
	     	   
	            @Override
	            public void handleMessage(Message msg) {
	            	// Makes the list call getChildView again, which rereads updateStatus and
	            	// redraws every row's controls.
	            	notifyDataSetChanged();
	                super.handleMessage(msg);
	            }
	        };
	}
		
		
		/**
		 * Clearing first keeps the list at exactly three lines if this is ever called again.
		 */
		private void addTroubleShooting(){
			troubleshootingList.clear();
			troubleshootingList.add(context.getString(R.string.firmware_nosamewifi1));
			troubleshootingList.add(context.getString(R.string.firmware_nosamewifi2));
			troubleshootingList.add(context.getString(R.string.firmware_nosamewifi3));
		}
		
	
		
		/**
		 * An empty Message is enough because handleMessage ignores what the message holds.
		 */
		public void refresh() {
			handler.sendMessage(new Message());
		}
		
		  @Override  
	        public void registerDataSetObserver(DataSetObserver observer) {  
	        	super.registerDataSetObserver(observer);
	  
	        }  
	  
	        @Override  
	        public void unregisterDataSetObserver(DataSetObserver observer) {  
	        	super.unregisterDataSetObserver(observer);
	  
	        }  
	        @Override  
	        public int getGroupCount() {  
	        	 Log.i(TAG,"getGroupCount = " + grouplist.size());
	             return this.grouplist.size();  
	        }  
	  
	        @Override  
	        public int getChildrenCount(int groupPosition) {  
	        	 
	            int count=0;
	            // A position at or past the end of grouplist gives 0 children.
	            if(groupPosition<grouplist.size()){
	            	// A cubeone key maps to one IPU rather than a list, so it counts as one row.
	            	// For example, grouplist [cubeone, camera] with two cameras gives counts 1 and
	            	// 2.
	            	if(grouplist.get(groupPosition).intValue()==R.string.firmware_update_cubeone){ //cubeone不存在子列表
	            		count = 1;
	            	}else{
	                count = ((ArrayList<CameraInfo>) childlist.get(this.grouplist  
	                        .get(groupPosition))).size();
	            	}
	            }  
	            Log.i(TAG,"getChildrenCount =" + count);  
	            return count;  
	        } 
	  
	        /**
	         * getGroup, getChild and every id method return null or 0. Rows are built from
	         * positions alone, which matches hasStableIds returning false.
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
	  
	            return false;  
	        }  
	  
	        @Override  
	        public View getGroupView(int groupPosition, boolean isExpanded,  
	                View convertView, ViewGroup parent) {  
	        	
	        	// A new header is inflated on each call and convertView is never reused. Only the
	        	// camera and cubeone ids produce a header view.
	        	View group_view=null;
	          
	            if(grouplist.get(groupPosition).equals(R.string.firmware_update_cubeone) 
	            		|| grouplist.get(groupPosition).equals(R.string.modesetting_camera)) {
	                   
	                    group_view = LayoutInflater.from(context).inflate(R.layout.firmware_update_device_group_item,  
	                            null); 
	                    TextView tv_tag1 = (TextView)group_view.findViewById(R.id.group_tv_tag1); 
	                    TextView tv_tag2 = (TextView)group_view.findViewById(R.id.group_tv_tag2);
	                    TextView tv_textview = (TextView)group_view.findViewById(R.id.tv_textview);
	                  
	                        tv_tag2.setText(grouplist.get(groupPosition).intValue());
	                        // Only the first group shows the general firmware-info heading above
	                        // its own title.
	                        if(groupPosition==0){
	                        	tv_tag1.setVisibility(View.VISIBLE);
	                        	 tv_tag1.setText(context.getResources().getString(R.string.firmware_update_info));
	                        }
	            }  
	  
	            return group_view;  
	        } 
	        @Override  
	        public View getChildView(final int groupPosition, final int childPosition,  
	                boolean isLastChild, View convertView, ViewGroup parent) {
	        	
	        	
	        	// A fresh row is inflated on every call. That lets listeners be set anew and lets
	        	// addTextView append to an empty info panel without piling up lines from an
	        	// earlier bind.
	        	View child_view =LayoutInflater.from(context).inflate(R.layout.firmware_update_device_child_item, null);  	 
	       
	        		// If anything below throws, the inflated row is still returned, filled only up
	        		// to the failing step.
	        		try{
	        		RelativeLayout layout=(RelativeLayout)child_view.findViewById(R.id.child_layout);
	        		ImageView sensor_child_iv_subscript=(ImageView)child_view.findViewById(R.id.sensor_child_iv_subscript);
	       
	        		ImageView iv_logo = (ImageView)child_view.findViewById(R.id.sensor_child_iv_logo);	
	        		final TextView sensor_child_pb_tv = (TextView)child_view.findViewById(R.id.sensor_child_pb_tv);
	        		ProgressBar bar = (ProgressBar)child_view.findViewById(R.id.sensor_child_pb);
	        		
	        		TextView tv_name = (TextView)child_view.findViewById(R.id.sensor_child_tv_name);
	        		final Button sensor_childe_bt=(Button)child_view.findViewById(R.id.sensor_childe_bt);
	        		final  LinearLayout sensor_child_info_layout=(LinearLayout)child_view.findViewById(R.id.sensor_child_info_layout);
	        		final  TextView sensor_child_tv_version=(TextView)child_view.findViewById(R.id.sensor_child_tv_version);
	        		final  ImageView sensor_child_iv_arr=(ImageView)child_view.findViewById(R.id.sensor_child_iv_arr);
	        	 final  TextView sensor_child_tv_other=(TextView)child_view.findViewById(R.id.sensor_child_tv_other);
	        		final  ImageView sensor_child_loading = (ImageView)child_view.findViewById(R.id.sensor_child_loading);
	        		final TasksCompletedView tasks_view = (TasksCompletedView)child_view.findViewById(R.id.tasks_view);
	        		
	        		// The null is the circle image argument, which imgIndex does not read.
	        		imgIndex(groupPosition, childPosition, null, iv_logo);
		       		int type =0;
	        		tv_name.setText(namefunction(groupPosition,childPosition));
		       		
		       		// The group id decides whether the childlist value is a camera list or a
		       		// single IPU.
		       		switch(getGrouplist().get(groupPosition)) {
		            case R.string.modesetting_camera:
		            	
		            	type=((ArrayList<CameraInfo>)childlist.get(grouplist.get(groupPosition)) ).get(childPosition).getCameraType();
		             
		            	CameraInfo cm=((ArrayList<CameraInfo>) childlist.get(this.grouplist  
		                        .get(groupPosition))).get(childPosition);
		            	if(cm!=null){
		            		try{
		            			String cameraType="keep";
		            			// Camera type codes map to keys of the description map: 2 to
		            			// "keep", 4 to "spot", 5 to "keep_pro", 6 to "oufang_cam". Any
		            			// other code keeps "keep". For example, type 5 reads the version
		            			// stored under "keep_pro". A missing key throws inside this try,
		            			// so the version text stays as inflated.
		            			switch(type){
		            			case 2:
		            				cameraType="keep";
		            				break;
		            			case 4:
		            				cameraType="spot";
		            				break;
		            			case 5:
		            				cameraType="keep_pro";
		            				break;
		            			case 6:
		            				cameraType="oufang_cam";
		            				break;
		            			}
		            			sensor_child_tv_version.setText(context.getResources().getString(R.string.modesettings_version)+
		    	            			" "+(Fragment7_3_1_Device_FirmwareUpdate.getDescMap().get(cameraType)).getVersion());
		            		}
		            		catch(Exception e){
		            			e.printStackTrace();
		            		}
		            	}
		            	

		            	// Status styling is applied only when the MAC has an entry. The open or
		            	// closed state of the info panel picks the arrow drawable.
		            	if(getUpdateStatus().get(cm.getCameraMAC())!=null){
		
		            		updateType(tasks_view, sensor_childe_bt,sensor_child_pb_tv, 
		            				getUpdateStatus().get(cm.getCameraMAC()), sensor_child_tv_other, sensor_child_iv_arr, sensor_child_info_layout.getVisibility()==View.VISIBLE);
		            	}
		                break;  
		            case R.string.firmware_update_cubeone: //cubeone
		            	// The cubeone group holds one IPU, so childPosition is not used here.
		            	IPU ipu=(IPU)childlist.get(getGrouplist().get(groupPosition));
		            	if(ipu!=null){
		            		try{
		            			sensor_child_tv_version.setText(context.getResources().getString(R.string.modesettings_version)+
		    	            			" "+(Fragment7_3_1_Device_FirmwareUpdate.getDescMap().get("cubeone")).getVersion());
		            		}
		            		catch(Exception e){
		            			e.printStackTrace();
		            		}
		            	}

		            	if(getUpdateStatus().get(ipu.getIpuID())!=null){
		            		updateType(tasks_view, sensor_childe_bt,sensor_child_pb_tv,
		            				getUpdateStatus().get(ipu.getIpuID()), sensor_child_tv_other, sensor_child_iv_arr,  sensor_child_info_layout.getVisibility()==View.VISIBLE);
		            	}
		                break;  
		            default:  
		                break;  
		        }  
		       		// The text and the arrow both toggle the same info panel through clickOther.
		       		sensor_child_tv_other.setOnClickListener(new View.OnClickListener() {
		       			
		       			@Override
		       			public void onClick(View arg0) {
		       				Log.i(TAG,"sensor_child_tv_other----------------------");
		       				
		       				clickOther(groupPosition, childPosition, sensor_child_info_layout, sensor_child_tv_other, sensor_child_iv_arr);
		       		

		       			}
		       		});
		       		sensor_child_iv_arr.setOnClickListener(new View.OnClickListener() {
		       			
		       			@Override
		       			public void onClick(View arg0) {
		       				Log.i(TAG,"sensor_child_iv_arr----------------------");
		       			
		       				clickOther(groupPosition, childPosition, sensor_child_info_layout, sensor_child_tv_other, sensor_child_iv_arr);

		       			}
		       		});
		      
		       		// The group and child positions are captured as finals, so the listener acts
		       		// on the row this view was built for. After a status change it restyles this
		       		// row at once through updateType, without waiting for a list refresh.
		       		sensor_childe_bt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Log.i(TAG, "isIsloading()="+isIsloading());
							switch(getGrouplist().get(groupPosition)) {
				            case R.string.modesetting_camera:
				            	ArrayList<CameraInfo>cmlist=(ArrayList<CameraInfo>) childlist.get(grouplist.get(groupPosition));
				            	// Only a row in UPDATE or RETRY can start an update; any other
				            	// status leaves the row as it is. A MAC with no status entry is
				            	// left as it is too.
				            	if(updateStatus.get(cmlist.get(childPosition).getCameraMAC()) != null && (updateStatus.get(cmlist.get(childPosition).getCameraMAC()).getStatus() == UPDATE ||
				            			updateStatus.get(cmlist.get(childPosition).getCameraMAC()).getStatus() == RETRY)){
									
				            		// Only one update is started directly, and isloading marks
				            		// that one as running. A request made meanwhile is marked
				            		// UPDATEING here and handed to the fragment's refreshandler
				            		// with what ADDNUMLIST, arg1 set to the child
				            		// position and obj set to the camera MAC.
				            		if(!isIsloading()){
				            			// The status is set to UPDATEING before startUpdate, so
				            			// the restyle below shows the progress ring at once.
				            			updateStatus.get(cmlist.get(childPosition).getCameraMAC()).setStatus(UPDATEING);
				            			setIsloading(true);
				            			Fragment7_3_2_FirmwareUpdate.startUpdate(false, cmlist.get(childPosition));
	
				            		}
				            		else{
				            			updateStatus.get(cmlist.get(childPosition).getCameraMAC()).setStatus(UPDATEING);
				            			Message msg=new Message();
			            				msg.what=ADDNUMLIST;
		            			    	msg.arg1=childPosition;
		            			    	msg.obj=cmlist.get(childPosition).getCameraMAC();
		            			    	fragment.refreshandler.sendMessage(msg);
				            		}
			            			
									updateType(tasks_view, sensor_childe_bt, sensor_child_pb_tv, 
											updateStatus.get(cmlist.get(childPosition).getCameraMAC()), sensor_child_tv_other, 
											sensor_child_iv_arr, sensor_child_info_layout.getVisibility()==View.VISIBLE? true : false);
				            	}
				            	else{
				            		Log.i(TAG, "camera notupdate");
				            	}
				            	break;
				            // Works like the camera branch, with three differences. startUpdate
				            // gets true and no CameraInfo. A queued request is marked WAITUPDATE.
				            // Its message carries 999 in arg1 and the IPU id in obj.
				            case R.string.firmware_update_cubeone:
				            	IPU ipu = (IPU)childlist.get(getGrouplist().get(groupPosition));
				            	
				             if(updateStatus.get(ipu.getIpuID()) != null && (updateStatus.get(ipu.getIpuID()).getStatus() == UPDATE ||
				            			updateStatus.get(ipu.getIpuID()).getStatus() == RETRY)){
									
				            		if(!isIsloading()){
				            			updateStatus.get(ipu.getIpuID()).setStatus(UPDATEING);
				            			Fragment7_3_2_FirmwareUpdate.startUpdate(true, null);
				            			setIsloading(true);
				            		}
				            		else{
				            			updateStatus.get(ipu.getIpuID()).setStatus(WAITUPDATE);
				            			Message msg=new Message();
		            			    	msg.what=ADDNUMLIST;
		            			    	msg.arg1=999;
		            			    	msg.obj=ipu.getIpuID();
		            			    	fragment.refreshandler.sendMessage(msg);
				            		}
									updateType(tasks_view, sensor_childe_bt, sensor_child_pb_tv, 
											updateStatus.get(ipu.getIpuID()), sensor_child_tv_other, 
											sensor_child_iv_arr, sensor_child_info_layout.getVisibility()==View.VISIBLE? true : false);
				            	}
				            	else{
				            		// Returning here skips the what-0 message below. The camera
				            		// branch only logs in the same case and still sends it.
				            		return;
				            	}
				            	break;
				            default:
				            	break;
							}
							
							 // Tells the fragment which group was touched, with arg1 set to the
							 // group position. It is sent after every camera click and after each
							 // accepted cubeone click.
							 Message msg = new Message();
			                 msg.what = 0;
			                 msg.arg1 = groupPosition;
			                 fragment.refreshandler.sendMessage(msg);
						}
					});
		  
		       		// Fills the info panel. A NOTUPDATE row gets the troubleshooting lines. Any
		       		// other row gets the release-note lines from
		       		// Fragment7_3_1_Device_FirmwareUpdate.desc, under the same keys used for the
		       		// version text. Having its own try keeps a failure here, such as a missing
		       		// status entry or desc key, confined to the panel.
		       		try{
		       		switch(getGrouplist().get(groupPosition)) {
		            case R.string.modesetting_camera:
		            	
		            	int classtype = ((ArrayList<CameraInfo>)childlist.get(grouplist.get(groupPosition)) ).get(childPosition).getCameraType();
		             
		            	CameraInfo cm =  ((ArrayList<CameraInfo>)childlist.get(grouplist.get(groupPosition)) ).get(childPosition);
		            	// Only logs; with desc null, the desc.get calls below throw and land in
		            	// the catch of this try.
		            	if(Fragment7_3_1_Device_FirmwareUpdate.desc == null){
		            		Log.i(TAG, "Fragment7_3_1_Device_FirmwareUpdate.desc is null");
		            	}
		            	// Camera types other than 2, 4, 5 and 6 leave the info panel empty.
		            	switch(cm.getCameraType()){
		            	case 2:
		            		if((getUpdateStatus().get(cm.getCameraMAC())).getStatus()==NOTUPDATE){
		            			addTextView(sensor_child_info_layout, troubleshootingList);
		            		}
		            		else{
		            		addTextView(sensor_child_info_layout,  Fragment7_3_1_Device_FirmwareUpdate.desc.get("keep").getDesc_list());
		            		}
		            			
		            		break;
		            	case 4:
		            		if((getUpdateStatus().get(cm.getCameraMAC())).getStatus()==NOTUPDATE){
		            			addTextView(sensor_child_info_layout, troubleshootingList);
		            		}
		            		else{
		            			addTextView(sensor_child_info_layout,  Fragment7_3_1_Device_FirmwareUpdate.desc.get("spot").getDesc_list());
		            		}
		            		break;
		            	case 5:
		            		if((getUpdateStatus().get(cm.getCameraMAC())).getStatus()==NOTUPDATE){
		            			addTextView(sensor_child_info_layout, troubleshootingList);
		            		}
		            		else{
		            			addTextView(sensor_child_info_layout,  Fragment7_3_1_Device_FirmwareUpdate.desc.get("keep_pro").getDesc_list());
		            		}
		            		break;
		            	case 6:
		            		if((getUpdateStatus().get(cm.getCameraMAC())).getStatus()==NOTUPDATE){
		            			addTextView(sensor_child_info_layout, troubleshootingList);
		            		}
		            		else{
		            			addTextView(sensor_child_info_layout,  Fragment7_3_1_Device_FirmwareUpdate.desc.get("oufang_cam").getDesc_list());
		            		}
		            		break;
		            	}
		            	break;
		            	
		            // Same choice as for cameras, using the IPU id for the status and "cubeone"
		            // for the description.
		            case R.string.firmware_update_cubeone: //cubeone
		            	IPU ipu=(IPU)childlist.get(getGrouplist().get(groupPosition));
		            	if((getUpdateStatus().get(ipu.getIpuID())).getStatus()==NOTUPDATE){
	            			addTextView(sensor_child_info_layout, troubleshootingList);
	            		}
		            	else{
		            		addTextView(sensor_child_info_layout,Fragment7_3_1_Device_FirmwareUpdate.desc.get("cubeone").getDesc_list() );
		            	}
		            	break;
		            }
		       		}catch(Exception e){
		       			e.printStackTrace();
		       		}
			}
			catch(Exception e){
				e.printStackTrace();
				Log.e(TAG,"getchildView err2="+e.toString());
			}
	        	
	        	return child_view;
	        }
	        /**
	         * Toggles the info panel between GONE and VISIBLE, then picks the arrow from the new
	         * state. NOTUPDATE rows get the red drawables and all others the green ones; the "2"
	         * variant is used while the panel is open. For example, a closed NOTUPDATE row becomes
	         * open with red_arr2.
	         */
	        public void clickOther(int groupPosition,int childPosition,LinearLayout sensor_child_info_layout
	        		,TextView sensor_child_tv_other,ImageView sensor_child_iv_arr){
	        	Log.i(TAG,"clickother sensor_child_info_layout="+sensor_child_info_layout.getVisibility());	
	       		 if(sensor_child_info_layout.getVisibility()==View.GONE){	            			
		 					sensor_child_info_layout.setVisibility(View.VISIBLE);
		 			}
		 				else{
		 					sensor_child_info_layout.setVisibility(View.GONE);
		 				}
		 				// Asks for a redraw without going through the adapter, since this changes
		 				// only one row's views.
		 				sensor_child_info_layout.postInvalidate();
		 				Log.i(TAG,"getGrouplist().get(groupPosition)="+String.valueOf(getGrouplist().get(groupPosition)));
		            	 switch(getGrouplist().get(groupPosition)) {
				            case R.string.modesetting_camera:
				            	ArrayList<CameraInfo>cmlist=(ArrayList<CameraInfo>) childlist.get(grouplist.get(groupPosition));
				            	if(updateStatus.get(cmlist.get(childPosition).getCameraMAC()) != null && updateStatus.get(cmlist.get(childPosition).getCameraMAC()).getStatus()==NOTUPDATE){
				            		// 0 is View.VISIBLE, so this tests whether the panel has just
				            		// been opened.
				            		if(sensor_child_info_layout.getVisibility()==0){
				            		sensor_child_iv_arr.setImageResource(R.drawable.red_arr2);
				            		
				            		}
				            		else{
				            			sensor_child_iv_arr.setImageResource(R.drawable.red_arr);
				            		}
				            	}
				            	else{
				            		if(sensor_child_info_layout.getVisibility()==0){
			            				sensor_child_iv_arr.setImageResource(R.drawable.green_arr2);
			            			}
			            			else{
			            				sensor_child_iv_arr.setImageResource(R.drawable.green_arr);
			            			}
				            	}
				            	break;
				            case R.string.firmware_update_cubeone:
				            	IPU ipu = (IPU)childlist.get(getGrouplist().get(groupPosition));
				            	if(updateStatus.get(ipu.getIpuID()) != null && updateStatus.get(ipu.getIpuID()).getStatus()==NOTUPDATE ){
				            		if(sensor_child_info_layout.getVisibility()==0){
				            		sensor_child_iv_arr.setImageResource(R.drawable.red_arr2);
				            		
				            		}
				            		else{
				            			sensor_child_iv_arr.setImageResource(R.drawable.red_arr);
				            		}
				            	}
				            	else{
				            		if(sensor_child_info_layout.getVisibility()==0){
			            				sensor_child_iv_arr.setImageResource(R.drawable.green_arr2);
			            			}
			            			else{
			            				sensor_child_iv_arr.setImageResource(R.drawable.green_arr);
			            			}
				            	}
				            	break;
				            }
	       		
	        }
	        
	        /**
	         * Appends one TextView per string, in list order, with zero margins, 12sp text in a
	         * fixed dark grey. It never clears llayout, so a second call on the same layout
	         * repeats the lines. An empty list adds nothing.
	         */
	        public void addTextView(LinearLayout llayout, ArrayList<String> list){
	        	 LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	             layoutParams.topMargin = 0;
	             layoutParams.leftMargin = 0;
	             layoutParams.rightMargin = 0;
	             layoutParams.bottomMargin = 0;
	            
	             for(String str : list){
	            	 TextView tv = new TextView(context);
		             tv.setTextColor(Color.parseColor("#393939"));
		             tv.setTextSize(12);
		             tv.setText(str);
		             llayout.addView(tv, layoutParams);
	             }
	        }
	        
	        
	        /**
	         * Turns one DeviceUpdateStatus into widget states; both getChildView and the button
	         * listener call it. isopen picks the open or closed arrow drawable. A status code
	         * outside the seven constants leaves the widgets as they were, apart from the green
	         * arrow.
	         */
	        public void updateType(TasksCompletedView tasks_view,Button bt,TextView tv,DeviceUpdateStatus dus,TextView arrtv,ImageView ivarr,boolean isopen){
	        	Log.i(TAG,"isopen="+isopen);
	        	Log.i(TAG,"updateType="+dus.getStatus());
	        	Log.i(TAG, "updateprogress=" + dus.getProgress());
	        	Log.i(TAG, "isIsloading()="+isIsloading());
			    switch(dus.getStatus()){
	        	case UPDATE: //待升级
	        		tasks_view.setVisibility(View.INVISIBLE);
	        		tv.setVisibility(View.GONE);
	        		bt.setVisibility(View.VISIBLE);
	        		bt.setEnabled(true);
	        		
	        		// For example, with isloading true and
	        		// Fragment7_3_2_FirmwareUpdate.isUpdateAll set, a row still in UPDATE hides
	        		// its button and shows the ring at 0, looking queued. Without isUpdateAll it
	        		// keeps the next-style button.
	        		if(isIsloading()){
	        			if(Fragment7_3_2_FirmwareUpdate.isUpdateAll){
	        				Log.e(TAG, "isLoading,isUpdateall");
	        				bt.setVisibility(View.GONE);
			        		tasks_view.setVisibility(View.VISIBLE);
			        		tasks_view.setProgress(0);
	        			}
	        			else{
	        			bt.setBackgroundResource(R.drawable.next);
	        			}
	        		}
	        		else{
	        			bt.setBackgroundResource(R.drawable.next);
    					bt.setEnabled(true);
	        			
	        		}
	        		
	        			
		
	        		break;
	        	case NOTUPDATE: //不可以升级
	        		tasks_view.setVisibility(View.INVISIBLE);
	        		tv.setVisibility(View.GONE);
	        		bt.setVisibility(View.VISIBLE);
	        		bt.setBackgroundResource(R.drawable.camera_explaination_time);
	        		// The red text and red arrow mark the row as unable to update. The arrow block
	        		// after the switch skips NOTUPDATE, so this red arrow is kept.
	        		arrtv.setTextColor(Color.parseColor("#cc3330"));
	        		arrtv.setText(R.string.firmware_update_Unable_to_update_now);
	        		bt.setEnabled(false);
	        		if(isopen){
	    				ivarr.setImageResource(R.drawable.red_arr2);
	    			}
	            	else{
	            		ivarr.setImageResource(R.drawable.red_arr);
	            	}
	        		break;
	        	case UPDATEING: //升级中
	        		tasks_view.setVisibility(View.VISIBLE);
	        		// The ring shows the stored progress, so each refresh redraws the current
	        		// percentage held in the status object.
	        		tasks_view.setProgress(dus.getProgress());
	        		bt.setVisibility(View.GONE);
	        		
	        		break;
	        	
	        	case UPDATESUCCESS:  
				// Both statuses give the same disabled, transparent button labelled as up to date.
				case NEWVERSION: //最新版本
					
	        		tasks_view.setVisibility(View.INVISIBLE);
	        		tv.setVisibility(View.GONE);
	        		bt.setVisibility(View.VISIBLE);
	        		bt.setEnabled(false);
	        		bt.setBackgroundColor(Color.parseColor("#00000000"));
	        		bt.setTextSize(15);
	        		bt.setText(context.getResources().getString(R.string.firmware_updatetodate));
	        		bt.setTextColor(Color.parseColor("#000000"));
	        		break;
	        	case RETRY:
	        		tasks_view.setVisibility(View.INVISIBLE);
	        		tv.setVisibility(View.GONE);
	        		bt.setVisibility(View.VISIBLE);
	        		bt.setBackgroundResource(R.drawable.delete_bg);
	        		bt.setText(context.getResources().getString(R.string.Retry));
	        		break;
	        	// Looks like UPDATEING at 0 progress: no button, ring shown empty.
	        	case WAITUPDATE:
	        		bt.setVisibility(View.GONE);
	        		tasks_view.setVisibility(View.VISIBLE);
	        		tasks_view.setProgress(0);
	        		break;
	        		
				}
			    // Every status except NOTUPDATE gets the green arrow, open or closed to match the
			    // panel.
			    if(dus.getStatus()!=NOTUPDATE){
			    	if(isopen){
			    		ivarr.setImageResource(R.drawable.green_arr2);
	    			}
			    	else{
			    		ivarr.setImageResource(R.drawable.green_arr);
			    	}
			    	
			    	
			    }
	        }

	       
	        /**
	         * Children are never selectable, so taps are handled only by each row's own button,
	         * text and arrow listeners.
	         */
	        @Override
			public boolean isChildSelectable(int arg0, int arg1) {  
					  
		        return false;  
		    }  
			  
		    @Override // 子项是否都有效？  
			public boolean areAllItemsEnabled() {  
			    return false;  
			}  
			 
			/**
			 * Reports the adapter as non-empty whatever grouplist holds.
			 */
			@Override
			public boolean isEmpty() {  
			  
			return false;  
			}  
			  
			@Override  
			public void onGroupExpanded(int groupPosition) {  
	
			  
			}  
			  
			@Override  
			public void onGroupCollapsed(int groupPosition) {  

			  
			}  
			  
			/**
			 * Combined ids are 0 like the group and child ids, so none of them identify a row.
			 */
			@Override  
			public long getCombinedChildId(long groupId, long childId) {  
			    return 0;  
			}  
			  
			@Override  
			public long getCombinedGroupId(long groupId) {  
			    return 0;  
			}  
		
			 
			 
			 /**
			  * index is a group position. A stored logo for the MAC or IPU id is used when its
			  * local path is non-empty and ImageProcess can load it. Otherwise a built-in drawable
			  * is chosen: by camera type for cameras, with logo_isc3 for unknown types, or the
			  * cubeone image. For example, a type-4 camera with no stored logo gets
			  * device_isc5_image. Returns the bitmap it set, or null for other group ids or after
			  * a caught error.
			  */
			 public Bitmap imgIndex(int index,int childPosition,ImageView iv_logo_circle,ImageView iv_logo){
				 Bitmap bm = null;
				 Log.i(TAG, "---imgIndex");
				 try{
				 int resID = 0;
				 switch(getGrouplist().get(index)) {
					 
				    case R.string.modesetting_camera:
				    	int type=((ArrayList<CameraInfo>)childlist.get(grouplist.get(index)) ).get(childPosition).getCameraType();
			             
		            	CameraInfo cm=((ArrayList<CameraInfo>) childlist.get(this.grouplist  
		                        .get(index))).get(childPosition);
		            	Logo logo = dbc.selectLogoByHostKey(cm.getCameraMAC());
		            	
		            	if(logo!=null && !logo.getLocalPath().equals("") && ImageProcess.getImage(logo.getLocalPath())!=null){
		            		bm = ImageProcess.getImage(logo.getLocalPath());
		            		iv_logo.setImageBitmap(bm);
		            	}
		            	else{
		            		resID=R.drawable.logo_isc3;
		            		   if(type== 2)
		                	    resID=R.drawable.device_isc3_image;
		                    else if(type== 4)
		                	    resID=R.drawable.device_isc5_image;
		                    else if(type== 5)
		                	    resID=R.drawable.device_isc3s_iamge;
		                    else if(type==6)
		                	    resID=R.drawable.device_isc5_image;
		                    else if(type== 1)
		                	    resID=R.drawable.device_jellyfish_image;
		            		bm = BitmapFactory.decodeResource(context.getResources(), resID);
		            		
		            		iv_logo.setImageBitmap(bm);
		            	}
				     
				        break;
				    case R.string.firmware_update_cubeone:
				    	IPU ipu=(IPU)childlist.get(getGrouplist().get(index));
				    	Logo logo1 = dbc.selectLogoByHostKey(ipu.getIpuID());
				    	Log.i(TAG, "---1111111111");
				    	if(logo1!=null && !logo1.getLocalPath().equals("") && ImageProcess.getImage(logo1.getLocalPath())!=null){
				    		bm = ImageProcess.getImage(logo1.getLocalPath());
				    		Log.i(TAG, "firmware_update_cubeone logo path="+logo1.getLocalPath());
				    		iv_logo.setImageBitmap(bm);
				    	}
				    	else{
				    		Log.i(TAG, "firmware_update_cubeone logo is null");
				    		resID = R.drawable.device_cubeone_image;
				    		bm = BitmapFactory.decodeResource(context.getResources(), resID);
				    		iv_logo.setImageBitmap(bm);
				    	}
				    	break;
				    default:
				        break;
				 }
				 
				 }
				 catch(Exception e){
					 e.printStackTrace();
					 Log.e(TAG, "imgIndex err="+e.toString());
				 }
				 return bm;
			 }
			 
			 
			 /**
			  * For a camera, returns the nickname, or the MAC when the nickname is empty. For the
			  * cubeone group, returns the IPU name, or the IPU id when the name is empty. Other
			  * group ids, or an exception such as a null nickname, leave the empty string.
			  */
			 public String namefunction(int index,int childPosition){
				
				 String name = "";
				 try{
				 switch(getGrouplist().get(index)) {
				 case R.string.modesetting_camera:
					 Log.i(TAG, "namefunction camera");
					       	CameraInfo cm=((ArrayList<CameraInfo>) childlist.get(this.getGrouplist()  
		                        .get(index))).get(childPosition);
		                if(!cm.getNickName().equals("")){
		                	name = cm.getNickName();
			        	}
				        else{
				        	name = cm.getCameraMAC();
				        }
				        break;
				 case R.string.firmware_update_cubeone:
					    Log.i(TAG, "namefunction sensor");
					    IPU ipu = (IPU)childlist.get(this.getGrouplist().get(index));
			        	Log.i(TAG, "namefunction ipu="+ipu.getIpuname());
			        	if(!ipu.getIpuname().equals(""))
			        		name = ipu.getIpuname();
			        	else{
			        		name = ipu.getIpuID();
						}
			        	
				        break;
				 default:
				        break;
				 }
				 }
				 catch(Exception e){
					 e.printStackTrace();
					 Log.e(TAG, "namefunction err="+e.toString());
				 }
					 Log.i(TAG, "namefunction name="+name);
				  
				 return name;
			 }
}
