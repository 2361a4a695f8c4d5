/*
 * Supplies the rows of an expandable mode-settings list. Each group is a string resource id taken
 * from grouplist in display order, and childlist maps that id to the group's data: a list of
 * Sensor objects for the contact and motion groups, or CameraInfo objects for the camera group.
 * The name, alarm-setting and delete groups build their own widgets instead of reading list data.
 * Every editor reads and writes the mode returned by the static
 * Fragment_3_1_1_2_Create_New_Mode.getMode(), so the name field, the delay switches and the delay
 * buttons store each change there as it happens. Taps on sensor or camera rows go to the
 * fragment's tosensor or tocamera, and a tap on the delete row goes to resetTip or deletTip.
 */
package andon.isa.util;

import andon.common.ImageProcess;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.database.DatabaseController;
import andon.isa.database.Logo;
import andon.isa.database.Mode;
import andon.isa.database.Sensor;
import andon.isa.fragment.Fragment_3_1_1_2_Create_New_Mode;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Both getGroupView and getChildView ignore convertView and inflate a new view on each call, so
 * the widget fields below always point at the most recently built views.
 */
public class MyModeExpandableListAdapter implements ExpandableListAdapter  {
	/**
	 * iv_logo is assigned in getChildView just before imgIndex runs, because imgIndex draws into
	 * this field rather than into a parameter.
	 */
	ImageView iv_logo;
	ImageView iv_logo_circle;
	/**
	 * These hold the four exit and four entry delay buttons of the most recently inflated alarm
	 * child. Button N stands for slot N-1 of Mode.exitdelayTime or Mode.entrydelayTime.
	 */
	Button exit_bt_times1,exit_bt_times2,exit_bt_times3,exit_bt_times4;
	Button entry_bt_times1,entry_bt_times2,entry_bt_times3,entry_bt_times4;
	/**
	 * These are the rows holding the delay buttons. The switch handlers hide them when a delay is
	 * turned off and show them when it is turned on.
	 */
	LinearLayout alarm_child_exit_delay_second_layout,alarm_child_entry_delay_second_layout;
	MySlipSwitch mss_entry,mss_exit;
    private PDialogUtil dialogUtil;
	// button颜色
	public final static String selectcolor="#a1ca4a";
	/**
	 * This is the text colour that setExitTimescancel and setEntryTimescancel restore to every
	 * delay button before one is highlighted.
	 */
	private final static String defualtctcolor="#393939";
	// child数据
	private HashMap<Integer, Object> childlist = new LinkedHashMap<Integer, Object>();
	// debug用
	private static String TAG = "MyModeExpandableListAdapter";
    private Context context;
    /**
     * The order of this list is the on-screen order of the groups, and each entry is looked up in
     * childlist by value.
     */
    private ArrayList<Integer> grouplist = new ArrayList<Integer>();
    private DatabaseController dbc;
    /**
     * These are the indices into Mode.exitdelayTime and Mode.entrydelayTime of the last chosen
     * delay button.
     */
    private int exitselectid=0,entryselectid=0;
    private Fragment_3_1_1_2_Create_New_Mode mode_setting;
    /**
     * This flag becomes true the first time a group header shows the sensor section label, and
     * nothing in this class sets it back to false.
     */
    private boolean showdef=false;
    /**
     * This is the adapter's copy of the mode name, which is kept in step with the shared mode by
     * the name editor's TextWatcher.
     */
    private String modeName="";
    
    
	public String getModeName() {
		return modeName;
	}

	public void setModeName(String modeName) {
		Log.i(TAG, "setmodename="+modeName);
		this.modeName = modeName;
	}

	/**
	 * The constructor reads the name from the shared mode, so getMode() must not return null at
	 * this point, or the call on the next lines throws.
	 */
	public MyModeExpandableListAdapter(Context context,
			Fragment_3_1_1_2_Create_New_Mode tempmode_setting) {
		this.context = context;
		this.mode_setting = tempmode_setting;
		dbc = new DatabaseController(context);
		this.setModeName(Fragment_3_1_1_2_Create_New_Mode.getMode().getmodeName());
	}

	public ArrayList<Integer> getGrouplist() {
		return grouplist;
	}

	public void setGrouplist(ArrayList<Integer> grouplist) {
		this.grouplist = grouplist;
	}

	/**
	 * Observers are dropped, so this adapter never tells the list about data changes. New data
	 * only shows up when the list asks for views again.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public int getGroupCount() {
		Log.i(TAG,"getGroupCount="+grouplist.size());
		return grouplist.size();
	}

	public HashMap<Integer, Object> getData() {
		return childlist;
	}

	public void setData(HashMap<Integer, Object> data) {
		this.childlist = data;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		if(groupPosition==0&&grouplist.get(groupPosition)==R.string.modesetting_tag_name)
			 count=1;
		else{
			int groupstrindex=grouplist.get(groupPosition);
			Log.i(TAG,"groupstrindex="+groupstrindex);
			Log.i(TAG,"R.string.modesetting_contact=2131428739");
			if(groupstrindex==R.string.modesetting_alarmstting)
				count=1;
			if(groupstrindex==R.string.modesetting_contact)
				{
				  count=((ArrayList<Sensor>)childlist.get(grouplist.get(groupPosition))).size();
				  Log.i(TAG,"getChildrenCount modesetting_contact="+count);
				}
			if(groupstrindex==R.string.modesetting_motion)
				{ count=((ArrayList<Sensor>)childlist.get(grouplist.get(groupPosition))).size();
				}
			if(groupstrindex==R.string.modesetting_camera)
				{count=((ArrayList<CameraInfo>)childlist.get(grouplist.get(groupPosition))).size();}
			
		}
		Log.i(TAG,"getChildrenCount groupPosition ="+groupPosition);
		Log.i(TAG,"getChildrenCount ="+count);
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return grouplist.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childlist.get(grouplist.get(groupPosition));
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
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v;
		
		Log.i(TAG,"getGroupView grouplist.get(groupPosition)="+String.valueOf(grouplist.get(groupPosition)));
		Log.i(TAG,"getGroupView delete="+(grouplist.get(groupPosition)==R.string.timer_setting_delete));
		Log.i(TAG,"groupPosition=="+groupPosition);
		// Contact and motion headers, and a camera header in the first two positions, use a layout
		// with an extra section label. For example, with groups [name, contact, motion, camera,
		// …], the contact header at position 1 shows the sensor label and sets showdef. The motion
		// header at position 2 then takes the plain layout, and the camera header at position 3
		// falls through to the last branch.
		if(grouplist.get(groupPosition)==R.string.modesetting_contact || grouplist.get(groupPosition)==R.string.modesetting_motion
				|| (grouplist.get(groupPosition)==R.string.modesetting_camera && groupPosition <=1))
		{
			// showdef is only ever set to true in this class and is never reset, so the "sensor"
			// section header appears once per adapter. After that, a motion group uses the plain
			// layout with no header, unless there is no contact group.
			if(grouplist.get(groupPosition)==R.string.modesetting_motion && showdef==true && grouplist.contains(R.string.modesetting_contact))
			{
				v = LayoutInflater.from(context).inflate(
						R.layout.modelist_group_item, null);
				TextView tv_tag=(TextView)v.findViewById(R.id.group_tv_tag);
				tv_tag.setText(grouplist.get(groupPosition));
			}
			else
			{
			v = LayoutInflater.from(context).inflate(
					R.layout.modelist_group_item2, null);
			TextView tv_tag1=(TextView)v.findViewById(R.id.group_tv_tag1);
			TextView tv_tag2=(TextView)v.findViewById(R.id.group_tv_tag2);
			tv_tag2.setText(grouplist.get(groupPosition));
			// The sensor label appears only when the contact or motion group sits at position 0 or
			// 1. For motion, it also appears when the label has not been shown yet or when there
			// is no contact group to carry it.
			if((groupPosition==1||groupPosition==0)&&(grouplist.get(groupPosition)==R.string.modesetting_contact || grouplist.get(groupPosition)==R.string.modesetting_motion))
			{
				if(grouplist.get(groupPosition)==R.string.modesetting_motion)
				{
					if(showdef==false || !grouplist.contains(R.string.modesetting_contact))
				  {
					Log.i(TAG,"22222222222222");
					showdef=true;
				    tv_tag1.setVisibility(View.VISIBLE);
				    tv_tag1.setText(context.getResources().getString(R.string.modesetting_tag_sensor));
				  }
				}
				else
				{
					Log.i(TAG,"11111111111111");
					showdef=true;
				    tv_tag1.setVisibility(View.VISIBLE);
				    tv_tag1.setText(context.getResources().getString(R.string.modesetting_tag_sensor));
				}
			}
			// The camera label is shown only if no sensor label has been shown yet, which means a
			// camera group leading the list at position 0 or 1.
			if((groupPosition==1||groupPosition==0)&& grouplist.get(groupPosition)==R.string.modesetting_camera)
			{
				Log.i(TAG,"----------------groupview camera");
				if(showdef==false)
			    {
				  tv_tag1.setText(context.getResources().getString(R.string.modesetting_tag_camera));
				  tv_tag1.setVisibility(View.VISIBLE);
			    }
				
			}
			}
		} else if(grouplist.get(groupPosition)==R.string.timer_setting_delete)
		{
			v = LayoutInflater.from(context).inflate(
					R.layout.modelist_delet_item, null);
			TextView tv_tag=(TextView)v.findViewById(R.id.group_tv_tag);
			Log.i(TAG,"timer_setting_delete-------------");
			// Mode types up to 2 relabel this row as a reset action in the highlight colour. Other
			// types keep the layout's own text.
			if(Fragment_3_1_1_2_Create_New_Mode.getMode().getmType()<=2)
			{
				tv_tag.setTextColor(Color.parseColor(selectcolor));
				tv_tag.setText(R.string.mode_setting_reset);
			}
			tv_tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Types 0, 1 and 2 ask the fragment to reset the mode, and every other type
					// asks it to delete the mode.
					if(Fragment_3_1_1_2_Create_New_Mode.getMode().getmType()==0||Fragment_3_1_1_2_Create_New_Mode.getMode().getmType()==1||Fragment_3_1_1_2_Create_New_Mode.getMode().getmType()==2)
					{
						mode_setting.resetTip();
					}
					else
					mode_setting.deletTip();
				}
			});		
		}
		else{
			v = LayoutInflater.from(context).inflate(
					R.layout.modelist_group_item, null);
			TextView tv_tag=(TextView)v.findViewById(R.id.group_tv_tag);
			if(grouplist.get(groupPosition)==R.string.modesetting_alarmstting)
				tv_tag.getPaint().setFakeBoldText(true);
			if(grouplist.get(groupPosition)==R.string.modesetting_tag_name)
				tv_tag.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); 
			Log.i(TAG,"tv_tag="+String.valueOf(grouplist.get(groupPosition)));
			tv_tag.setText(grouplist.get(groupPosition));
		}
		return v;
	}

	/**
	 * For each slot of the delay tables, this highlights the button whose value equals the mode's
	 * current exit or entry delay, or turns the switch off when the delay is 0. It indexes
	 * Mode.entrydelayTime with the same bound as Mode.exitdelayTime, so the entry table needs at
	 * least as many entries. Only slots 0 to 3 have buttons.
	 */
	public void initData()
	{
		if(Fragment_3_1_1_2_Create_New_Mode.getMode()!=null)
		{
			for(int i=0;i<Mode.exitdelayTime.length;i++)
			{
				// For example, if the exit delay equals Mode.exitdelayTime[1], then at i=1 the
				// second exit button is coloured. A delay that matches no slot and is not 0 leaves
				// every button uncoloured, with the switch still on.
				entryTimeFunction(i);
				exitTimeFunction(i);
			}
		}
	}
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v=null;
		Log.i(TAG,"getChildView childPosition="+childPosition);
		Log.i(TAG,"getChildView groupPosition="+groupPosition);
		int groupstrindex=grouplist.get(groupPosition);
		Log.i(TAG,"getChildView  groupstrindex="+groupstrindex);
		if(groupstrindex==R.string.modesetting_alarmstting)
		{
			try{
			v = LayoutInflater.from(context).inflate(
					R.layout.modelist_alarm_child_item, null);
			mss_exit = (MySlipSwitch)v.findViewById(R.id.alarm_child_bt_exit_delay);
			mss_entry = (MySlipSwitch)v.findViewById(R.id.alarm_child_bt_entry_delay);
			exit_bt_times1=(Button)v.findViewById(R.id.alarm_child_bt_times1);
			exit_bt_times2=(Button)v.findViewById(R.id.alarm_child_bt_times2);
			exit_bt_times3=(Button)v.findViewById(R.id.alarm_child_bt_times3);
			exit_bt_times4=(Button)v.findViewById(R.id.alarm_child_bt_times4);
			entry_bt_times1=(Button)v.findViewById(R.id.alarm_child_bt_entry_delay_times1);
			entry_bt_times2=(Button)v.findViewById(R.id.alarm_child_bt_entry_delay_times2);
			entry_bt_times3=(Button)v.findViewById(R.id.alarm_child_bt_entry_delay_times3);
			entry_bt_times4=(Button)v.findViewById(R.id.alarm_child_bt_entry_delay_times4);
			alarm_child_entry_delay_second_layout=(LinearLayout)v.findViewById(R.id.alarm_child_entry_delay_second_layout);
			alarm_child_exit_delay_second_layout=(LinearLayout)v.findViewById(R.id.alarm_child_second_layout);
			// Both switches start on. Then initData turns off any side whose stored delay is 0.
			mss_exit.setImageResource(R.drawable.bt_on, R.drawable.bt_off,
					R.drawable.btn_slip);
			mss_exit.setPdialog(dialogUtil);
			mss_exit.setSwitchState(true);
			mss_entry.setImageResource(R.drawable.bt_on, R.drawable.bt_off,
					R.drawable.btn_slip);
			mss_entry.setPdialog(dialogUtil);
			mss_entry.setSwitchState(true); 
			// The widget fields must be assigned before this call, because the helpers it runs
			// write to them. initData calls those helpers directly rather than through the
			// listeners, so restoring the saved state does not set ischange.
			initData();
			// The listeners are attached only after the saved state has been applied. If any
			// widget lookup above returned null, the call throws, the catch below logs it, and the
			// row is returned without handlers.
			onClick();
			}catch(Exception ex)
			{
				ex.printStackTrace();
				Log.e(TAG, "getchildView err1="+ex.toString());
			}
		}
		else if(groupstrindex==R.string.modesetting_tag_name)
		{
			v = LayoutInflater.from(context).inflate(
					R.layout.modelist_name_child_item, null);
			try{
				EditText ed_name=(EditText)v.findViewById(R.id.child_ed_name);
				ed_name.setText(modeName);
				Log.i(TAG,"ed_name = "+ed_name.getText().toString()+",mtype="+Fragment_3_1_1_2_Create_New_Mode.getMode().getmType());
				Log.i(TAG,"---iscreate="+Fragment_3_1_1_2_Create_New_Mode.isCreate);
				// When creating a mode, the name is always editable. When editing, only modes of
				// type greater than 3 can be renamed, and types 3 and below are locked.
				if(Fragment_3_1_1_2_Create_New_Mode.isCreate==false)
					if(Fragment_3_1_1_2_Create_New_Mode.getMode().getmType()>3)
					     ed_name.setEnabled(true);
					else
				         ed_name.setEnabled(false);
				else
					 ed_name.setEnabled(true);

				ed_name.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						Log.i(TAG,"onTextChanged");
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						Log.i(TAG,"beforeTextChanged");
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Each edit goes into both the adapter's copy and the shared mode, so the
						// name survives the view being rebuilt.
						modeName=s.toString();
						Fragment_3_1_1_2_Create_New_Mode.getMode().setmodeName(modeName);
						Log.i(TAG,"ed_name ="+modeName);
					}
				});
				this.setModeName(Fragment_3_1_1_2_Create_New_Mode.getMode().getmodeName());
			}catch(Exception e)
			{
				e.printStackTrace();
			}

		} else//modesetting_motion     modesetting_contact modesetting_camera
		{
			 v = LayoutInflater.from(context).inflate(
					R.layout.modelist_sensor_child_item, null);
			try{
				RelativeLayout child_layout=(RelativeLayout)v.findViewById(R.id.child_layout);
				ImageView iv_subscript=(ImageView)v.findViewById(R.id.sensor_child_iv_subscript);
				TextView line=(TextView)v.findViewById(R.id.line);
				// The divider is hidden on the last row of the group. With 3 children,
				// 3-1<=childPosition holds only for position 2.
				if(getChildrenCount(groupPosition)-1<=childPosition)
				 line.setVisibility(View.GONE);
				iv_logo=(ImageView)v.findViewById(R.id.sensor_child_iv_logo);
				iv_logo_circle=(ImageView)v.findViewById(R.id.sensor_child_iv_logo_circle);
				TextView tv_name=(TextView)v.findViewById(R.id.sensor_child_tv_name);
				// The return value is not used here; imgIndex draws into iv_logo itself and sets
				// the visibility of the small subscript icon.
				imgIndex(groupPosition,childPosition,iv_subscript);
				tv_name.setText(namefunction(groupPosition,childPosition));
			
				// The click goes on the row layout because isChildSelectable returns false, so the
				// list itself does not deliver child clicks.
				child_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						childClick(groupPosition, childPosition);
					}
				});
				// This refreshes the adapter's copy of the name from the shared mode, in case it
				// was changed elsewhere.
				this.setModeName(Fragment_3_1_1_2_Create_New_Mode.getMode().getmodeName());
			}catch(Exception e)
			{
				e.printStackTrace();
				Log.e(TAG, "getchildView err2="+e.toString());
			}
		}
		
		return v;
	}

	

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// This always reports the list as non-empty, even when grouplist has no entries.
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
	 * index is a group position. The subscript icon is shown when the item's detect flag equals 1:
	 * detect_display for contact sensors, detect for motion sensors, and motion or sound
	 * detect_display for cameras. A logo stored in the database under the item's MAC wins if its
	 * local path is non-empty and loads as an image; in that case the method returns early with
	 * that bitmap. Otherwise it decodes a built-in drawable. Any exception is logged, and whatever
	 * bitmap was already set is returned.
	 */
	public Bitmap imgIndex(int index,int childPosition,ImageView iv)
	{
		int imgindex = 0;
		Bitmap bm =null;
		try {
			switch (getGrouplist().get(index)) {
			case R.string.modesetting_contact:
				Sensor sn = ((ArrayList<Sensor>) childlist
						.get(getGrouplist().get(index))).get(childPosition);
				Logo logo=dbc.selectLogoByHostKey(sn.getMac());
				Log.i(TAG, "imgIndex modesetting_contact sn=" + sn.getMac());
				if(sn.getDetect_display()==1)
					iv.setVisibility(View.VISIBLE);
				else
					iv.setVisibility(View.GONE);	
				if(logo!=null&&!logo.getLocalPath().equals(""))
				{
					if(ImageProcess.getImage(logo.getLocalPath())!=null)
					{
						bm=ImageProcess.getImage(logo.getLocalPath());
						iv_logo.setImageBitmap(bm);
						return bm;
					}
				}
				
			    Log.i(TAG, "logo_contact_sensor");
				imgindex = R.drawable.logo_contact_sensor;
				Log.i(TAG, "imgIndex sn.getDetect_display()="
						+ sn.getDetect_display());
				break;
			case R.string.modesetting_motion:
				sn = ((ArrayList<Sensor>) childlist.get(getGrouplist()
						.get(index))).get(childPosition);
				logo=dbc.selectLogoByHostKey(sn.getMac());
				if(sn.getDetect()==1)
					iv.setVisibility(View.VISIBLE);
				else
					iv.setVisibility(View.GONE);		
				
				if(logo!=null&&!logo.getLocalPath().equals(""))
				{
					if(ImageProcess.getImage(logo.getLocalPath())!=null)
					{
						bm=ImageProcess.getImage(logo.getLocalPath());
						iv_logo.setImageBitmap(bm);
						return bm;
					}
				}
				imgindex = R.drawable.logo_motion_sensor;
				break;
			case R.string.modesetting_camera:
				int type = ((ArrayList<CameraInfo>) childlist
						.get(grouplist.get(index))).get(childPosition)
						.getCameraType();
				CameraInfo cm = ((ArrayList<CameraInfo>) childlist
						.get(grouplist.get(index))).get(childPosition);
				logo=dbc.selectLogoByHostKey(cm.getCameraMAC());
				Log.i(TAG,"modesetting_camera motion siren="+cm.getIpu_motion_siren());
				Log.i(TAG,"modesetting_camera  type=" + type);
				if(cm.getMotiondetect_display()==1||cm.getSounddetect_display()==1)
					iv.setVisibility(View.VISIBLE);
				else
					iv.setVisibility(View.GONE);		
				if(logo!=null&&!logo.getLocalPath().equals(""))
				{
					if(ImageProcess.getImage(logo.getLocalPath())!=null)
					{
						bm=ImageProcess.getImage(logo.getLocalPath());
						iv_logo.setImageBitmap(bm);
						return bm;
					}
				}
				
				// This drawable is the fallback for camera types not listed below. Types 4 and 6
				// share one icon, type 5 has its own, and type 2 repeats the fallback.
				imgindex = R.drawable.logo_isc3;
				Log.i(TAG,"modelist type="+type);
				if(type==2)
					imgindex = R.drawable.logo_isc3;
				else if(type==4)
					imgindex=R.drawable.isc5_icon_safety_mintor_iphone5_51;
				else if(type==5)
					imgindex = R.drawable.logo_isc3s;
				else if(type==6)
					imgindex=R.drawable.isc5_icon_safety_mintor_iphone5_51;
				try
				{
					Log.i(TAG, "mac="+cm.getCameraMAC());
					Log.i(TAG, "motiondetect display= "+cm.getMotiondetect_display());
					Log.i(TAG, "sounddetect display= "+cm.getSounddetect_display());
					Log.i(TAG, "motiondetect = "+cm.getMotiondetect());
					Log.i(TAG, "sounddetect = "+cm.getSounddetect());
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
			bm = BitmapFactory.decodeResource(context.getResources(), imgindex);
			iv_logo.setImageBitmap(bm);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG,"imgIndex err="+e.toString());
		}
		return bm;
	}
 
	/**
	 * This uses the item's stored name, or its MAC when the name is empty. If any step throws, for
	 * example on a null name, the error is logged and the method returns an empty string. Groups
	 * other than contact, motion and camera also give an empty string.
	 */
	public String namefunction(int index,int childPosition)
	{
		String name="";
		try {
		switch(getGrouplist().get(index))
		{
		case R.string.modesetting_contact:
		case R.string.modesetting_motion:
			Log.i(TAG, "namefunction sensor");
			Sensor sn = ((ArrayList<Sensor>) childlist
					.get(getGrouplist().get(index))).get(childPosition);
			Log.i(TAG, "namefunction sn=" + sn.getName());
			if (!sn.getName().equals(""))
				name = sn.getName();
			else
				name = sn.getMac();
			break;
		case R.string.modesetting_camera:
			Log.i(TAG,"namefunction camera");
			CameraInfo cm = ((ArrayList<CameraInfo>) childlist
					.get(getGrouplist().get(index))).get(childPosition);
			Log.i(TAG, "namefunction cm=" + cm.getCameraName());
			if (!cm.getCameraName().equals(""))
				name = cm.getCameraName();
			else
				name = cm.getCameraMAC();
				break;
		}
		}catch(Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "namefunction err="+e.toString());
		}
		Log.i(TAG, "namefunction name="+name);
		return name;
	}
	
	/**
	 * This passes the tapped sensor or camera to the fragment. Taps on any other group do nothing,
	 * and indexing errors are logged instead of thrown.
	 */
	public void childClick(int index,int childPosition)
	{
		try {
		Log.i(TAG, "childClick--------------name="+this.modeName);
		switch(getGrouplist().get(index))
		{
		case R.string.modesetting_contact:
		case R.string.modesetting_motion:
			Sensor sn = ((ArrayList<Sensor>) childlist
					.get(getGrouplist().get(index))).get(childPosition);
			Log.i(TAG, "childClick sn=" + sn.getMac());
			mode_setting.tosensor(sn);
			break;
		case R.string.modesetting_camera:
			CameraInfo cm = ((ArrayList<CameraInfo>) childlist
					.get(getGrouplist().get(index))).get(childPosition);
			Log.i(TAG, "childClick sn=" + cm.getCameraMAC());
			mode_setting.tocamera(cm);
			break;
		}
	}catch(Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "childClick err="+e.toString());
		}
	}
	
	/**
	 * id 0 drives the exit switch and id 1 the entry switch. Each toggle applies the new state,
	 * marks the mode as changed, and asks for the matching button row to be redrawn.
	 */
	class SwitchClick implements MySlipSwitch.OnSwitchListener{
		private int id=0;
        public SwitchClick(int index)
        {
        	this.id=index;
        }
		@Override
		public void onSwitched(boolean isSwitchOn) {
        	switch(id)
        	{
        	case 0://exit
        		Log.i(TAG,"mss_exit onclick");
        		switchexitClick(isSwitchOn);
        		Fragment_3_1_1_2_Create_New_Mode.ischange=true;
        		alarm_child_exit_delay_second_layout.postInvalidate();
        		break;
        	case 1://entry
        		Log.i(TAG,"mss_entry onclick");
        		switchentryClick(isSwitchOn);
        		Fragment_3_1_1_2_Create_New_Mode.ischange=true;
        		alarm_child_entry_delay_second_layout.postInvalidate();
        		break;
        	}  
		}
		
	}
	/**
	 * 离开时的时间功能
	 * @param i
	 */
	public void exitTimeFunction(int i){
		Log.i(TAG,"initData getExit_delay="+Fragment_3_1_1_2_Create_New_Mode.getMode().getExit_delay());
		// The mode's exit delay is compared with the table slot for i. Only a delay of exactly 0
		// switches the exit side off; any other value that misses this slot changes nothing.
		if(Fragment_3_1_1_2_Create_New_Mode.getMode().getExit_delay()==Mode.exitdelayTime[i])
		{
			switch(i){
			case 0:
				clickExitTimes(exit_bt_times1,i);
				break;
			case 1:
				clickExitTimes(exit_bt_times2,i);
				break;
			case 2:
				clickExitTimes(exit_bt_times3,i);
				break;
			case 3:
				clickExitTimes(exit_bt_times4,i);
				break;
			}
		}
		else if(Fragment_3_1_1_2_Create_New_Mode.getMode().getExit_delay()==0)
			switchexitClick(false);
	}
	/**
	 * 进入时时间功能
	 * @param i
	 */
	public void entryTimeFunction(int i){
		Log.i(TAG,"initData entrydelay="+Fragment_3_1_1_2_Create_New_Mode.getMode().getEntry_delay());
		// This works like exitTimeFunction, but compares against Mode.entrydelayTime and uses the
		// entry buttons and switch.
		if(Fragment_3_1_1_2_Create_New_Mode.getMode().getEntry_delay()==Mode.entrydelayTime[i])
		{
			switch(i){
			case 0:
				clickEntryTimes(entry_bt_times1,0);
				break;
			case 1:
				clickEntryTimes(entry_bt_times2,1);
				break;
			case 2:
				clickEntryTimes(entry_bt_times3,2);
				break;
			case 3:
				clickEntryTimes(entry_bt_times4,3);
				break;
			}
		}
		else if(Fragment_3_1_1_2_Create_New_Mode.getMode().getEntry_delay()==0)
			switchentryClick(false);
	}
	public void setExitTimescancel() { // 设置时间是清除刚刚选的时间
		// The null checks let this run before any alarm child has been inflated. Buttons that do
		// not exist yet are skipped.
		if(exit_bt_times1!=null)
		 exit_bt_times1.setTextColor(Color.parseColor(defualtctcolor));
		if(exit_bt_times2!=null)
		 exit_bt_times2.setTextColor(Color.parseColor(defualtctcolor));
		if(exit_bt_times3!=null)
		 exit_bt_times3.setTextColor(Color.parseColor(defualtctcolor));
		if(exit_bt_times4!=null)
		 exit_bt_times4.setTextColor(Color.parseColor(defualtctcolor));
	}
	public void setEntryTimescancel() { // 设置时间是清除刚刚选的时间
		if(entry_bt_times1!=null)
		entry_bt_times1.setTextColor(Color.parseColor(defualtctcolor));
		if(entry_bt_times2!=null)
		entry_bt_times2.setTextColor(Color.parseColor(defualtctcolor));
		if(entry_bt_times3!=null)
		entry_bt_times3.setTextColor(Color.parseColor(defualtctcolor));
		if(entry_bt_times4!=null)
		entry_bt_times4.setTextColor(Color.parseColor(defualtctcolor));
	}
	/**
	 * This clears all four exit highlights first, so only btn stays coloured. It then stores the
	 * delay from Mode.exitdelayTime at index in the shared mode; for example, index 2 stores
	 * exitdelayTime[2]. index must be a valid slot of that table.
	 */
	public void clickExitTimes(Button btn,int index){
		setExitTimescancel();
		btn.setTextColor(Color
				.parseColor(selectcolor));
		btn.postInvalidate();
		exitselectid=index;
		Fragment_3_1_1_2_Create_New_Mode.getMode().setExit_delay(Mode.exitdelayTime[exitselectid]);
		Log.i(TAG,"clickExitTimes="+Fragment_3_1_1_2_Create_New_Mode.getMode().getExit_delay());
	}
	
	/**
	 * This does the same as clickExitTimes, but for the entry buttons and Mode.entrydelayTime.
	 */
	public void clickEntryTimes(Button btn,int index){
		setEntryTimescancel();
		btn.setTextColor(Color
				.parseColor(selectcolor));
		btn.postInvalidate();
		entryselectid=index;
		Log.i(TAG,"clickentryTimes exitselectid="+index);
		Fragment_3_1_1_2_Create_New_Mode.getMode().setEntry_delay(Mode.entrydelayTime[index]);
		Log.i(TAG,"clickEntryTimes="+Fragment_3_1_1_2_Create_New_Mode.getMode().getEntry_delay());
	}
	
	/**
	 * Turning on restores the default exit delay, slot 2, and exitTimeFunction(2) then matches it
	 * and highlights the third button. Turning off hides the buttons and stores 0, which initData
	 * later reads as switched off. This needs an alarm child to have been inflated, because it
	 * uses the layout and switch fields without null checks.
	 */
	public void switchexitClick(boolean isSwitchOn){
		if(isSwitchOn)
		{
			    
        		alarm_child_exit_delay_second_layout.setVisibility(View.VISIBLE);
        		mss_exit.setSwitchState(true);
        	    Fragment_3_1_1_2_Create_New_Mode.getMode().setExit_delay(Mode.exitdelayTime[2]);
        	    exitTimeFunction(2);
        		
    	    }else
    	    {
    	    	alarm_child_exit_delay_second_layout.setVisibility(View.GONE);
        		mss_exit.setSwitchState(false);
        		Fragment_3_1_1_2_Create_New_Mode.getMode().setExit_delay(0);
    	    }
	}
	
	public void switchentryClick(boolean isSwitchOn)
	{
		// On, the default entry delay is slot 1, so entryTimeFunction(1) highlights the second
		// entry button. Off stores 0, just as the exit side does.
		if(isSwitchOn)
		{
    		alarm_child_entry_delay_second_layout.setVisibility(View.VISIBLE);
    		mss_entry.setSwitchState(true);
    		Fragment_3_1_1_2_Create_New_Mode.getMode().setEntry_delay(Mode.entrydelayTime[1]);
    		entryTimeFunction(1);
		}else{
			alarm_child_entry_delay_second_layout.setVisibility(View.GONE);
    		mss_entry.setSwitchState(false);
    		Fragment_3_1_1_2_Create_New_Mode.getMode().setEntry_delay(0);
		}
	}
	/**
	 * This binds the handlers to the widgets currently held in the fields. Each entry and exit
	 * button carries its own table slot, from 0 to 3.
	 */
	public void onClick() {
		mss_exit.setOnSwitchListener(new SwitchClick(0));
		mss_entry.setOnSwitchListener(new SwitchClick(1));
		entry_bt_times1.setOnClickListener(new EntryClick(0));
		entry_bt_times2.setOnClickListener(new EntryClick(1));
		entry_bt_times3.setOnClickListener(new EntryClick(2));
		entry_bt_times4.setOnClickListener(new EntryClick(3));
		
		exit_bt_times1.setOnClickListener(new ExitClick(0));
		exit_bt_times2.setOnClickListener(new ExitClick(1));
		exit_bt_times3.setOnClickListener(new ExitClick(2));
		exit_bt_times4.setOnClickListener(new ExitClick(3));
		
	}
	 /**
	  * The clicked view is cast to Button and recoloured directly, so this listener must only be
	  * attached to delay buttons. The mode is marked changed before the new delay is stored.
	  */
	 class EntryClick implements View.OnClickListener{
		 private int id=0;
	        
	        public EntryClick(int index)
	        {
	        	this.id=index;
	        }
			@Override
			public void onClick(View v) {
				Fragment_3_1_1_2_Create_New_Mode.ischange=true;
				Log.i(TAG,"entryClick id="+id);
				clickEntryTimes((Button)v, id);
				
			}
	    }; 
	    /**
	     * This is the exit-side counterpart of EntryClick; it marks the mode changed and then
	     * stores the delay for its slot.
	     */
	    class ExitClick implements View.OnClickListener{
	    	private int id=0;
	        
	        public ExitClick(int index)
	        {
	        	this.id=index;
	        }
			@Override
			public void onClick(View v) {
				Fragment_3_1_1_2_Create_New_Mode.ischange=true;
				clickExitTimes((Button)v, id);
				
			}
	    }; 
}
