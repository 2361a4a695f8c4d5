/*
 * Shows one sensor's log entries as rows with date, time, an action message and an icon. For the
 * socket type the message comes from SensorModel's control-action lookups. For other types it
 * comes from Act5_14_Sensor_Logs_Model, using the entry's action, its model and a display name.
 * The icon background comes from SensorModel with the entry's model, and a null list passed to the
 * constructor or to updateList becomes an empty list.
 */
package andon.isa.adapter;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.database.SensorDairy;
import andon.isa.monitor.SensorModel;
import andon.isa.setting.Act5_14_Sensor_Logs_Model;
import andon.isa.util.ViewHolder;
import andon.viewcontrol.Act3_6_Control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Adapter3_7_sensorNamedLog extends BaseAdapter {
	private Context context;
	private List<SensorDairy> list;
	/**
	 * Decides which message lookup getView uses for every row.
	 */
	private int sensorType;
	/**
	 * Used as the display name when the current sensor's name is blank.
	 */
	private String sensorID;

	public static String TAG = "Adapter3_7_sensorNamedLog";

	public Adapter3_7_sensorNamedLog(Context context, List<SensorDairy> list, int sensorType, String sensorID) {
		this.context = context;
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<SensorDairy>();
		}
		this.sensorType = sensorType;
		this.sensorID = sensorID;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	public void updateList(List<SensorDairy> sensorDairies) {
		if (sensorDairies != null) {
			list = sensorDairies;
		} else {
			list = new ArrayList<SensorDairy>();
		}
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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

		SensorDairy dairy = list.get(position);
		Log.d("sensordairy ", "adapter sensordairy =position=" + position + ",action = " + dairy.getAction() + ",time="
				+ dairy.getDate());

		Date tempDate = null;
		String ts = dairy.getDate();
		Log.d("sensordairy", "notification time = " + tempDate);
		motion_sensor_item_tv_date.setText(CommonMethod.dateFormat1(ts, context, TAG, C.getCurrentIPU(TAG).getTimezone()));
		motion_sensor_item_tv_time.setText(CommonMethod.dateFormat2(ts, context, TAG, C.getCurrentIPU(TAG).getTimezone()));

		int msgID = -1, colorID = -1;
		String msg = "";
		// sensor type 3 is the socket
		if (sensorType != 3) {
			String name = "";
			// The name comes from Act3_6_Control's current sensor, so that sensor must be set,
			// with a non-null name, before rows are drawn. A name of only spaces falls back to
			// sensorID.
			if (!Act3_6_Control.getUse_Sensor().getName().trim().equals("")) {
				name = Act3_6_Control.getUse_Sensor().getName();
			} else {
				name = sensorID;
			}
			msg = Act5_14_Sensor_Logs_Model.getString(context, sensorType, dairy.getAction(), name, dairy.getModel());
			colorID = Act5_14_Sensor_Logs_Model.getColor(sensorType, dairy.getAction(), dairy.getModel());
			motion_sensor_item_tv_isopen.setText(msg);
		} else {
			// Socket rows get a string resource id for the text rather than a built message.
			msgID = SensorModel.getControlActionTextIndex(dairy.getAction());
			colorID = SensorModel.getControlActionColorIndex(dairy.getAction());
			motion_sensor_item_tv_isopen.setText(context.getResources().getString(msgID));
		}

		// Unlike the user diary adapter, this passes the entry's own model, so the icon can vary
		// by model.
		int bgID = SensorModel.getControlBackgroundIndex(sensorType, dairy.getAction(), dairy.getModel());

		Log.d("diray ", "color =" + colorID + ",bgID=" + bgID);
		motion_sensor_item_tv_isopen.setTextColor(colorID);
		// The icon background changes only for a positive resource id.
		if (bgID > 0)
			motion_sensor_item_iv_senortype.setBackgroundResource(bgID);
		return convertView;

	}

}
