/*
 * Shows one row per camera, with a slide switch that reflects whether that camera is linked. Each
 * switch change is posted as a Message to the owner's Handler. Each row's map holds one entry from
 * a camera ID to a linked unit ID, and an empty unit ID means the camera is not linked. Names and
 * icons come from the map returned by L.getAllCameraList, keyed by camera ID; when no entry is
 * found, the name falls back to the ID. update swaps in a new list and calls notifyDataSetChanged.
 */
package andon.isa.adapter;

import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.L;
import andon.isa.util.MySlipSwitch;
import andon.isa.fragment.Fragment5_40_linkageCubeone;
import andon.isa.setting.Act5_40_linkageCubeone;
import andon.isa.util.ViewHolder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Adapter5_40_linkage_cubeone extends BaseAdapter {

	private List<Map<String,String>> data = new ArrayList<Map<String,String>>();
	private Context context;
	private static String TAG="Adapter5_40_linkage_cubeone: ";
	private Handler handler;
	/**
	 * These two fields are shared by all rows and overwritten by every bind and every switch
	 * callback, so they hold only the values of the row handled most recently.
	 */
	private String ipuid="";//联动该摄像头的cubeone
	private String isc3id="";//该cubeone联动的摄像头
	public Adapter5_40_linkage_cubeone(Context context,
			List<Map<String,String>> data, Handler mhandler) {
		super();
		this.context = context;
		this.data = data;
		this.handler=mhandler;
	}

	public void update(List<Map<String,String>> data) {
		Log.d(TAG, "update adpter datasize="+data.size());
		this.data = data;
		this.notifyDataSetChanged();
		
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {	
		return position;
	}

	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		Log.d(TAG,"in getView----");
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.linkage_cubeone_item, parent, false);
		}
		ImageView iv_linkage_cubeone_item_icon=ViewHolder.get(convertView,R.id.iv_linkage_cubeone_item_icon);
		TextView tv_linkage_cubeone_item_type=ViewHolder.get(convertView,R.id.tv_linkage_cubeone_item_type);
		TextView tv_linkage_cubeone_item_num=ViewHolder.get(convertView,R.id.tv_linkage_cubeone_item_num);
		final MySlipSwitch ss_linkage_cubeone_item_switch=ViewHolder.get(convertView,R.id.ss_linkage_cubeone_item_switch);
		ss_linkage_cubeone_item_switch.setImageResource(R.drawable.bt_on,R.drawable.bt_off,R.drawable.btn_slip);
		ss_linkage_cubeone_item_switch.setSwitchState(true);
		
		
		Map<String,String> map=data.get(position);
		isc3id="";
		ipuid="";
		Log.d(TAG,"-----------------------------------------------------"+map.size());
		// The loop keeps the last entry. For the expected single-entry map, that gives the key as
		// isc3id and the value as ipuid. An empty map leaves both empty, so the row shows an empty
		// name and the switch off.
		for (String str : map.keySet()) {
			isc3id=str;
			ipuid=map.get(str);
			Log.d(TAG,"ipuid="+ipuid+",isc3id="+isc3id);
		}
		HashMap<String, CameraInfo> icameraMap =L.getAllCameraList(context);
		String nickName=isc3id;
		// A nickname is used only when it is non-empty after trimming. Icons are set only for
		// types 2, 4 and 5; any other type leaves the icon as it was.
		if(icameraMap!=null&&icameraMap.get(isc3id)!=null){
			if(!icameraMap.get(isc3id).getNickName().trim().equals(""))
				nickName=icameraMap.get(isc3id).getNickName();
			Log.d(TAG, "isc3 nickName = "+nickName);
			// 2: iSC3, 4: iSC5, 5: iSC3S
			if(icameraMap.get(isc3id).getCameraType()==2)
				iv_linkage_cubeone_item_icon.setImageResource(R.drawable.logo_isc3);
			else if(icameraMap.get(isc3id).getCameraType()==4)
				iv_linkage_cubeone_item_icon.setImageResource(R.drawable.isc5_icon_safety_mintor_iphone5_51);
			else if(icameraMap.get(isc3id).getCameraType()==5)
				iv_linkage_cubeone_item_icon.setImageResource(R.drawable.logo_isc3s);
			
		}
		tv_linkage_cubeone_item_num.setText(nickName);
		// The switch is on exactly when the row has a non-empty linked unit ID.
		if(!ipuid.equals(""))ss_linkage_cubeone_item_switch.updateSwitchState(true);
		else ss_linkage_cubeone_item_switch.updateSwitchState(false);
		Log.i(TAG,"isc3id="+isc3id+"   ipuid="+ipuid+"  ss_linkage_cubeone_item_switch="+ss_linkage_cubeone_item_switch.getSwitchState());
		ss_linkage_cubeone_item_switch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				Log.d(TAG+"ss_linkage_cubeone_item_switch", "isSwitchOn="+isSwitchOn);
				// The row is re-read from the current data at switch time, because the shared
				// fields may hold another row's values by now.
				Map<String,String> map=data.get(position);
				for (String str : map.keySet()) {
					isc3id=str;
					ipuid=map.get(str);
					
				}
				// The touched camera is recorded on the fragment before the message is sent.
				Fragment5_40_linkageCubeone.setClickCamera(isc3id);
				Log.i(TAG,"isc3id="+isc3id+"   ipuid="+ipuid);
				if(isSwitchOn){
					// The what code depends only on whether getTypeForList returns 4 for this
					// camera. arg1 carries the row position, and obj carries a map with this row's
					// switch view and camera ID.
					Message msg=new Message();
					// open linkage: iSC5 or iSC3
					if(Act5_40_linkageCubeone.getTypeForList(isc3id)==4)
						msg.what=54013;
						else msg.what=5407;
					Map<String,Object> datamap=new HashMap<String, Object>();
					datamap.put("switch", ss_linkage_cubeone_item_switch);
					datamap.put("isc3id", isc3id);
					msg.arg1=position;
					msg.obj=datamap;
					handler.sendMessage(msg);
				}else{
					// Turning off sends the same fields plus the linked unit ID, under a different
					// pair of what codes.
					Message msg=new Message();
					// close linkage: iSC5 or iSC3
					if(Act5_40_linkageCubeone.getTypeForList(isc3id)==4)
						msg.what=5414;
						else msg.what=5408;
					Map<String,Object> datamap=new HashMap<String, Object>();
					datamap.put("switch", ss_linkage_cubeone_item_switch);
					datamap.put("isc3id", isc3id);
					datamap.put("ipuid", ipuid);
					msg.arg1=position;
					msg.obj=datamap;
					handler.sendMessage(msg);
				}
				
			}
		});
		
		
		return convertView;
	}

}
