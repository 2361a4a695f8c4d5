/*
 * Turns a list of single-key maps into log rows for an ipu device. A map keyed 0 carries a
 * hyphen-separated year-month-day string, shown as a date header. A map keyed 1 carries an
 * IPUDairy, shown as a timed entry. getView tells the two apart by the key set, inflates a fresh
 * layout for either kind, and fills it from the entry's log type, action and profile fields.
 * upDateList only swaps the list reference, so the caller must trigger a refresh before the new
 * rows appear.
 */
package andon.isa.adapter;

import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.database.IPUDairy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_Device_CubeoneLog extends BaseAdapter{
	
	private final String TAG = "Adapter_Device_CubeoneLog";
	
	private Context context;
	/**
	 * getView relies on each map holding exactly one key, either 0 or 1.
	 */
	private ArrayList<HashMap<Integer, Object>> cubeoneLogList;
	
	public Adapter_Device_CubeoneLog(Context context, ArrayList<HashMap<Integer, Object>> cubeoneLogList){
		this.context = context;
		this.cubeoneLogList = cubeoneLogList;
	}
	
	/**
	 * Does not notify the list view, so call notifyDataSetChanged afterwards.
	 */
	public void upDateList(ArrayList<HashMap<Integer, Object>> cubeoneLogList){
		this.cubeoneLogList = cubeoneLogList;
	}
	
	public int getCount() {
		return cubeoneLogList.size();
	}

	public Object getItem(int position) {
		return cubeoneLogList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		HashMap<Integer, Object> hashMap = cubeoneLogList.get(position);
		
		// Key 0 holds a date header, key 1 a log entry
		if(hashMap.keySet().toString().equalsIgnoreCase("[0]")){
			// A new row is inflated on every call and convertView is never reused, because header
			// and entry rows use different layouts.
			convertView = LayoutInflater.from(context).inflate(R.layout.sensor_log_time_item, null);
			TextView tv_sensor_log_time = (TextView)convertView.findViewById(R.id.tv_sensor_log_time);
			
			String[] months = {context.getString(R.string.January), context.getString(R.string.February), context.getString(R.string.March), context.getString(R.string.April), 
					context.getString(R.string.May), context.getString(R.string.June), context.getString(R.string.July), context.getString(R.string.August), context.getString(R.string.September),
					context.getString(R.string.October), context.getString(R.string.November), context.getString(R.string.December)};
			String[] date = hashMap.get(0).toString().split("-");
			// For a middle part of "03", Integer.valueOf gives 3 and index 2 picks the third month
			// name. The day part keeps any leading zero, so a day part of "07" is shown as "07".
			String dateShow = months[Integer.valueOf(date[1]) - 1]+" " + date[2] + ", " + date[0];
			
			tv_sensor_log_time.setText(dateShow);
			Log.e(TAG, "time"+hashMap.values().toString());
			
		}else if(hashMap.keySet().toString().equalsIgnoreCase("[1]")){
			IPUDairy ipuDairy = (IPUDairy)hashMap.get(1);
			Log.e(TAG, "sensorDairy"+ ipuDairy.getDate());
			convertView = LayoutInflater.from(context).inflate(R.layout.sensor_log_info_item, null);
			TextView tv_sensor_log_info_time = (TextView)convertView.findViewById(R.id.tv_sensor_log_info_time);
			TextView tv_sensor_log_info_ampm = (TextView)convertView.findViewById(R.id.tv_sensor_log_info_ampm);
			TextView tv_sensor_log_info = (TextView)convertView.findViewById(R.id.tv_sensor_log_info);
			TextView tv_sensor_log_info2 = (TextView)convertView.findViewById(R.id.tv_sensor_log_info2);
			TextView tv_sensor_log_info3 = (TextView)convertView.findViewById(R.id.tv_sensor_log_info3);
			
			// The date is in seconds; append "000" to get milliseconds
			tv_sensor_log_info_time.setText(CommonMethod.longToString(Long.valueOf(ipuDairy.getDate() + "000")).substring(0, 5));
			tv_sensor_log_info_ampm.setText(CommonMethod.longToString(Long.valueOf(ipuDairy.getDate() + "000")).substring(6, 8));
			
			// Log type 5 is a status entry. Action 1 shows the offline string, action 2 the
			// sensor_act_10 string, and any other action keeps the layout's default text.
			if (ipuDairy.getLogType().equals("5")) {
				if (ipuDairy.getAction().equals("1")) {
					tv_sensor_log_info.setText(context.getString(R.string.offline));
				} else if (ipuDairy.getAction().equals("2")) {
					tv_sensor_log_info.setText(context.getString(R.string.sensor_act_10));
				}
			} else if (ipuDairy.getLogType().equals("1")){
				tv_sensor_log_info.setVisibility(View.GONE);
				tv_sensor_log_info2.setVisibility(View.VISIBLE);
				tv_sensor_log_info3.setVisibility(View.VISIBLE);
				
				// The sensor name is filled in before the action checks, so it appears even for an
				// action code not listed below. The guard requires a non-null operator and a
				// non-empty sensor name.
				if(ipuDairy != null && ipuDairy.getOperator() != null && !ipuDairy.getSensorName().equals("")){
					tv_sensor_log_info3.setText(ipuDairy.getSensorName());
				}
				
				// Actions 1, 2, 4, 6, 7 and 8 each pick a label; any other action keeps the first
				// line at the layout's default.
				if(ipuDairy.getAction().equals("1")){
					tv_sensor_log_info2.setText(context.getString(R.string.Contact_Sensor_Alarm));
					if(ipuDairy != null && ipuDairy.getOperator() != null && !ipuDairy.getSensorName().equals("")){
						tv_sensor_log_info3.setText(ipuDairy.getSensorName());
					}
				}
				if(ipuDairy.getAction().equals("2")){
					tv_sensor_log_info2.setText(context.getString(R.string.Motion_Sensor_Alarm));
					if(ipuDairy != null && ipuDairy.getOperator() != null && !ipuDairy.getSensorName().equals("")){
						tv_sensor_log_info3.setText(ipuDairy.getSensorName());
					}
				}
				if(ipuDairy.getAction().equals("4")){
					tv_sensor_log_info2.setText(context.getString(R.string.type_glass_sensor));	
					if(ipuDairy != null && ipuDairy.getOperator() != null && !ipuDairy.getSensorName().equals("")){
						tv_sensor_log_info3.setText(ipuDairy.getSensorName());
					}
				}
				if(ipuDairy.getAction().equals("6")){
					tv_sensor_log_info2.setText(context.getString(R.string.tv_setting_action_alarm));	
					if(ipuDairy != null && ipuDairy.getOperator() != null && !ipuDairy.getSensorName().equals("")){
						tv_sensor_log_info3.setText(ipuDairy.getSensorName());
					}
				}
				if(ipuDairy.getAction().equals("7")){
					tv_sensor_log_info2.setText(context.getString(R.string.tv_setting_voice_alarm));	
					if(ipuDairy != null && ipuDairy.getOperator() != null && !ipuDairy.getSensorName().equals("")){
						tv_sensor_log_info3.setText(ipuDairy.getSensorName());
					}
				}
				if(ipuDairy.getAction().equals("8")){
					tv_sensor_log_info2.setText(context.getString(R.string.tv_5_14_smoke_detected));	
					if(ipuDairy != null && ipuDairy.getOperator() != null && !ipuDairy.getSensorName().equals("")){
						tv_sensor_log_info3.setText(ipuDairy.getSensorName());
					}
				}
			} else if(ipuDairy.getLogType().equals("2")){
				tv_sensor_log_info.setVisibility(View.GONE);
				tv_sensor_log_info2.setVisibility(View.VISIBLE);
				tv_sensor_log_info3.setVisibility(View.VISIBLE);
					
				if(ipuDairy.getProfileId().equals("1")){
					tv_sensor_log_info2.setText(context.getString(R.string.act3_1_settohome));
					// The operator name fills the second line only when it is non-null and
					// non-empty; otherwise the layout default stays.
					if(ipuDairy != null && ipuDairy.getOperator() != null && !ipuDairy.getOperator().equals("")){
						tv_sensor_log_info3.setText(ipuDairy.getOperator());
					}
				}else if(ipuDairy.getProfileId().equals("2")){
					tv_sensor_log_info2.setText(context.getString(R.string.act3_1_settodisarm));
					if(ipuDairy != null && ipuDairy.getOperator() != null && !ipuDairy.getOperator().equals("")){
						tv_sensor_log_info3.setText(ipuDairy.getOperator());
					}
				}else if(ipuDairy.getProfileId().equals("0")){
					tv_sensor_log_info2.setText(context.getString(R.string.act3_1_settoarm));
					if(ipuDairy != null && ipuDairy.getOperator() != null && !ipuDairy.getOperator().equals("")){
						tv_sensor_log_info3.setText(ipuDairy.getOperator());
					}
				}else if(ipuDairy.getProfileId().equals("3")){
					tv_sensor_log_info2.setText(context.getString(R.string.act3_1_settopanic));
					if(ipuDairy != null && ipuDairy.getOperator() != null && !ipuDairy.getOperator().equals("")){
						tv_sensor_log_info3.setText(ipuDairy.getOperator());
					}
				}else{
					tv_sensor_log_info2.setText(context.getString(R.string.act3_1_cumtom)+" "+ipuDairy.getProfileName());
					if(ipuDairy != null && ipuDairy.getOperator() != null && !ipuDairy.getOperator().equals("")){
						tv_sensor_log_info3.setText(ipuDairy.getOperator());
					}
				}
			}
		}
		return convertView;
	}

}
