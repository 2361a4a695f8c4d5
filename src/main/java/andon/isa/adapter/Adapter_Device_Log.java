/*
 * Turns a list of single-key maps into log rows for one sensor. Maps keyed 0 carry a
 * hyphen-separated year-month-day string, shown as a date header. Maps keyed 1 carry a
 * SensorDairy, shown with its time and a message. The message comes from
 * Act5_14_Sensor_Logs_Model.getString, which combines the sensor's type and mac, fixed at
 * construction, with each entry's action and model. updateList swaps the list and notifies the
 * list view, so rows are rebound at once.
 */
package andon.isa.adapter;

import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.database.Sensor;
import andon.isa.database.SensorDairy;
import andon.isa.setting.Act5_14_Sensor_Logs_Model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_Device_Log extends BaseAdapter {

	public static String TAG = "Adapter_Device_Log";
	private Sensor sensor;
	private Context context;
	private boolean isDate = false;
	private ArrayList<HashMap<Integer, Object>> sensorLogList;

	public Adapter_Device_Log(Context context, Sensor sensor, ArrayList<HashMap<Integer, Object>> sensorLogList) {
		this.context = context;
		this.sensorLogList = sensorLogList;
		this.sensor = sensor;
	}
	
	@Override
	public int getCount() {
		return sensorLogList.size();
	}

	public void updateList(ArrayList<HashMap<Integer, Object>> sensorLogList){
		this.sensorLogList = sensorLogList;
		notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
		return sensorLogList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The branches below compare the key set's string form with "[0]" and "[1]", so each map
		// must hold exactly one key. A map matching neither gets the incoming convertView back
		// unchanged.
		HashMap<Integer, Object> hashMap = sensorLogList.get(position);
		
		// Key 0 holds a date header, key 1 a log entry
		if(hashMap.keySet().toString().equalsIgnoreCase("[0]")){
			// A fresh row is inflated on every call because header and entry rows use different
			// layouts.
			convertView = LayoutInflater.from(context).inflate(R.layout.sensor_log_time_item, null);
			TextView tv_sensor_log_time = (TextView)convertView.findViewById(R.id.tv_sensor_log_time);
			
			String[] months = {context.getString(R.string.January), context.getString(R.string.February), context.getString(R.string.March), context.getString(R.string.April), 
					context.getString(R.string.May), context.getString(R.string.June), context.getString(R.string.July), context.getString(R.string.August), context.getString(R.string.September),
					context.getString(R.string.October), context.getString(R.string.November), context.getString(R.string.December)};
			String[] date = hashMap.get(0).toString().split("-");
			// A middle part of "11" parses to 11 and selects months[10], the eleventh month name.
			String dateShow = months[Integer.valueOf(date[1]) - 1]+" " + date[2] + ", " + date[0];
			
			tv_sensor_log_time.setText(dateShow);
			Log.e(TAG, "time"+hashMap.values().toString());
			return convertView;
		}else if(hashMap.keySet().toString().equalsIgnoreCase("[1]")){
			
			SensorDairy sensorDairy = (SensorDairy)hashMap.get(1);
			Log.e(TAG, "sensorDairy"+ sensorDairy.getDate());
			convertView = LayoutInflater.from(context).inflate(R.layout.sensor_log_info_item, null);
			TextView tv_sensor_log_info_time = (TextView)convertView.findViewById(R.id.tv_sensor_log_info_time);
			TextView tv_sensor_log_info_ampm = (TextView)convertView.findViewById(R.id.tv_sensor_log_info_ampm);
			TextView tv_sensor_log_info = (TextView)convertView.findViewById(R.id.tv_sensor_log_info);
			// The date goes to CommonMethod.longToString unchanged, with no "000" appended as in
			// the ipu log adapter. Characters 0 to 4 of the result are the time, and characters 6
			// and 7 are the am/pm marker.
			tv_sensor_log_info_time.setText(CommonMethod.longToString(Long.valueOf(sensorDairy.getDate())).substring(0, 5));
			tv_sensor_log_info_ampm.setText(CommonMethod.longToString(Long.valueOf(sensorDairy.getDate())).substring(6, 8));
			// The sensor fields are the same for every row, so only the action and model differ
			// between entries.
			String string = Act5_14_Sensor_Logs_Model.getString(context,sensor.getSensorType() , sensorDairy.getAction() , sensor.getMac() , sensorDairy.getModel());
			tv_sensor_log_info.setText(string);
	
		}
		return convertView;
	}
	
	
}
