/*
 * Shows a socket's user diary entries, one row per entry with date, time, an action text and a
 * background icon. The text, color and icon come from SensorModel lookups on the entry's action,
 * and dates are formatted in the current IPU's timezone. updateList replaces the list and
 * refreshes the rows.
 */
package andon.isa.adapter;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.database.UserDairy;
import andon.isa.monitor.SensorModel;
import andon.isa.util.ViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter3_7_UserDairyLog extends BaseAdapter {
	private static final String TAG="Adapter3_7_UserDairyLog ";
	private Context context;
	private List<UserDairy> list;
	
	public Adapter3_7_UserDairyLog(Context context,List<UserDairy> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not asked for any row.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so rows cannot be read back through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.monitor_name_item, parent, false);
		}
		ImageView motion_sensor_item_iv_senortype = ViewHolder.get(convertView, R.id.motion_sensor_item_iv_senortype);
		TextView motion_sensor_item_tv_date = ViewHolder.get(convertView, R.id.motion_sensor_item_tv_date);
		TextView motion_sensor_item_tv_time = ViewHolder.get(convertView, R.id.motion_sensor_item_tv_time);
		TextView motion_sensor_item_tv_isopen = ViewHolder.get(convertView, R.id.motion_sensor_item_tv_isopen);
		
		Log.d("Adapter3_7_UserDairyLog getView", "position==>>"+ position);
		Log.d("Adapter3_7_UserDairyLog getView", "list.size==>>"+ list.size());
		UserDairy  dairy = list.get(position);
		// Date and time are two separate formats of the same stored date string.
		motion_sensor_item_tv_date.setText(CommonMethod.dateFormat1(dairy.getDate(), context,TAG,C.getCurrentIPU(TAG).getTimezone()));
		motion_sensor_item_tv_time.setText(CommonMethod.dateFormat2(dairy.getDate(), context,TAG,C.getCurrentIPU(TAG).getTimezone()));
		
		int msgID = SensorModel.getControlActionTextIndex(dairy.getAction());
		int colorID = SensorModel.getControlActionColorIndex(dairy.getAction());
		// sensor type 3 is the socket
		int bgID =  SensorModel.getControlBackgroundIndex(3,dairy.getAction(),"");
		motion_sensor_item_tv_isopen.setText(context.getResources().getString(msgID));
		motion_sensor_item_tv_isopen.setTextColor(colorID);
		// The icon background is applied only for a positive resource id.
		if(bgID>0)
		motion_sensor_item_iv_senortype.setBackgroundResource(bgID);
		return convertView;
		
		
	}
	public void updateList(List<UserDairy> userDairyList) {
		// A null argument becomes an empty list, so getCount and getView see a non-null list
		// afterwards.
		if(userDairyList!=null){
			list = userDairyList;
		}else{
			list = new ArrayList<UserDairy>();
		}
		
		notifyDataSetChanged();
		
	}
}
