package andon.isa.fragment;
import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.http.HttpModel;
import andon.isa.database.Camera;
import andon.isa.database.CameraDairy;
import andon.isa.database.ISC3;
import andon.isa.database.ISC3Dairy;
import andon.isa.database.Sensor;
import andon.isa.database.SensorDairy;
import andon.isa.monitor.SensorModel;
import andon.isa.panelModel.Home_Setting_Model;
import andon.isa.setting.Act5_14_Sensor_Logs_Model;
import andon.isa.util.DragListViewListener;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Fragment5_1_DeviceLog extends Fragment implements DragListViewListener {

	private Dialog deleteDeiveceDialog = null;
	
	
	private Dialog deleteFailedDialog;
	private Dialog notSameWifiDialog;
	private Dialog settingFailedDialog;
	private EditText et_name;//姓名 
	private DialogActivity da = new DialogActivity();
	Handler handler;
	
	private Home_Setting_Model model;

	
	
		private Act5_14_Sensor_Logs_Model sensor_logs_model = new Act5_14_Sensor_Logs_Model();

	private Button bt1, bt2, bt3, bt4;
	private void showDeleleteDeivce() {
		// Each dialog is built once and kept. Later calls only re-show it when it is not already
		// showing.
		if (deleteDeiveceDialog == null) {
			DialogClickListener dCL = new DialogClickListener(1);
			deleteDeiveceDialog = da.init(getActivity(), "",
					getString(R.string.keypad_removedevices_warning),
					getString(R.string.Cancel), getString(R.string.Yes), dCL,
					true);
		} else {
			if (!deleteDeiveceDialog.isShowing())
				deleteDeiveceDialog.show();
		}
	}
	
	private void showDeleteFailed() {
		if (deleteFailedDialog == null) {
			DialogClickListener dCL = new DialogClickListener(5);
			deleteFailedDialog = da.init(getActivity(), "",
					getString(R.string.scan_unable_delete_device), "",
					getString(R.string.OK), dCL, true);
		} else {
			if (!deleteFailedDialog.isShowing())
				deleteFailedDialog.show();
		}
	}
	
	private void showNotSameWifi() {
		if (notSameWifiDialog == null) {
			DialogClickListener dCL = new DialogClickListener(6);
			notSameWifiDialog = da.init(getActivity(), "",
					getString(R.string.notsamewifi), "",
					getString(R.string.OK), dCL, true);
		} else {
			if (!notSameWifiDialog.isShowing())
				notSameWifiDialog.show();
		}
	}
	
	private void showSettingFailed() {
		if (settingFailedDialog == null) {
			DialogClickListener dCL = new DialogClickListener(7);
			settingFailedDialog = da.init(getActivity(), "",
					getString(R.string.scan_unable_setting_device), "",
					getString(R.string.OK), dCL, true);
		} else {
			if (!settingFailedDialog.isShowing())
				settingFailedDialog.show();
		}
	}
	/**
	 * Resets all four buttons to black, then marks the one at index 0–3 green. Any other index
	 * leaves all four black.
	 */
	private void refreashSoundButton(int i) {
		bt1.setTextColor(Color.BLACK);
		bt2.setTextColor(Color.BLACK);
		bt3.setTextColor(Color.BLACK);
		bt4.setTextColor(Color.BLACK);
		switch (i) {
		case 0:
			bt1.setTextColor(getResources().getColor(R.color.back_green));
			break;
		case 1:
			bt2.setTextColor(getResources().getColor(R.color.back_green));
			break;
		case 2:
			bt3.setTextColor(getResources().getColor(R.color.back_green));
			break;
		case 3:
			bt4.setTextColor(getResources().getColor(R.color.back_green));
			break;
		default:
			break;
		}
	}
	
	private Thread actionThread;
	private boolean isShowing;
	

	
	/**
	 * Listening, the worker thread and pending HTTP requests are stopped before the view goes.
	 * Each sits in its own try, so a failure in the first still lets the requests be cancelled.
	 */
	@Override
	public void onDestroyView() {
		Log.d("fragment5_1_devicelog", "onDestroyView");
		try {
			SensorModel.stopListen();
			if (actionThread != null) {
				actionThread.interrupt();
				actionThread.stop();
				actionThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("fragment5_1_devicelog", "err:" + e.getMessage());
		}
		try {
			HttpModel.getHttpModelInstance().cancelAllRequest();
		} catch (Exception e) {
			Log.d("fragment5_1_devicelog", "cancelhttp request err="+e.toString());
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		Log.e("fragment5_1_devicelogonResume()", "onResume()");
		// isShowing is true from onResume until onStop, and is set before getShowData runs.
		isShowing = true;
		getShowData();
		super.onResume();
	}

	@Override
	public void onStop() {
		isShowing = false;

		super.onStop();
	}


	private Sensor mySensor;
	private ISC3 myISC3;
	private Camera myCamera;
	/**
	 * These are static, so the selected device's type, MAC and name outlive this fragment instance
	 * and are shared by all of them.
	 */
	private static String sensorType = "";
	private static String sensorMac = "";
	private static String sensorName = "";
	/**
	 * dialogType chooses the action: 1 removes the device, 4 restores the shown name, and 5–7 are
	 * OK-only dialogs whose buttons do nothing.
	 */
	private class DialogClickListener implements DialogActivity.BtnOnclick {
		private int dialogType;

		public DialogClickListener(int dialogType) {
			super();
			this.dialogType = dialogType;
		}
		public void setDialogType(int dialogType) {
			this.dialogType = dialogType;
		}
		@Override
		public void yesOnclick() {
			Log.d("fragment5_1_devicelog", "yesOnclick ,type="+dialogType);
			switch (dialogType) {
			case 1:
				break;
			
			case 4:
				// restore the shown name from the device
				if (sensorType == "sensor") {
					// A blank name falls back to the MAC, camera id or iSC3 id, so the field is
					// never left empty after restoring.
					if (!mySensor.getName().equalsIgnoreCase(""))
						et_name.setText(mySensor.getName());
					else
						et_name.setText(mySensor.getMac());
				} else if (sensorType == "camera") {
					if (!myCamera.getNickName().equalsIgnoreCase(""))
						et_name.setText(myCamera.getNickName());
					else
						et_name.setText(myCamera.getCameraId());
				} else if (sensorType == "iSC3") {
					if (!myISC3.getNickName().equalsIgnoreCase(""))
						et_name.setText(myISC3.getNickName());
					else
						et_name.setText(myISC3.getiSC3ID());
				}
				break;
			case 5:
				
				break;
			case 6:
				
				break;
			case 7:
				
				break;

			default:
				break;
			}
		}

		@Override
		public void noOnclick() {
			Log.d("fragment5_1_devicelog", "noOnclick ,type="+dialogType);
			switch (dialogType) {
			case 1:
				// the "Yes" button of the remove-device dialog sits on the "no" side
				showProgressbar();
				unavailableTab();
				// Cameras and iSC3 units are addressed by sensorMac, other sensors by mySensor's
				// MAC. The outcome is posted to handler.
				if (sensorType != "iSC3") {
					if (sensorType == "camera") {
						sensor_logs_model.deleteCamera(51404,
								handler, sensorMac, getActivity(), "fragment5_1_devicelog");
					} else {
						sensor_logs_model.deleteSensor(mySensor.getMac(),
								handler, getActivity());
					}
				} else {
					model.resetDevice(getActivity(), handler,
							51403, sensorMac, "1");
				}
				break;
				
			case 4:
				break;
			case 5:
				break;
			case 6:
				break;
			case 7:
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * Adapter for the log list, mixing date header rows and entry rows. key chooses how entry rows
	 * are read: "sensor", "camera" or "isc3".
	 */
	class MyAdapter extends BaseAdapter {

		private ArrayList<HashMap<Integer, Object>> arrayList = new ArrayList<HashMap<Integer, Object>>();
		private String key;
		public MyAdapter(ArrayList<HashMap<Integer, Object>> arrayList,
				String key) {
			this.arrayList = arrayList;
			this.key = key;
		}

		public int getCount() {
			return arrayList.size();
		}
		public Object getItem(int position) {
			return arrayList.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		/**
		 * This only swaps the list reference. The caller has to notify the list view for the
		 * change to show.
		 */
		public void updateList(ArrayList<HashMap<Integer, Object>> arrayList) {
			this.arrayList = arrayList;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<Integer, Object> item = arrayList.get(position);
			// key 0: date header row, key 1: log entry row
			if (item.keySet().toString().equalsIgnoreCase("[0]")) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.sensor_log_time_item, null);
				TextView tv_sensor_log_time = (TextView) convertView
						.findViewById(R.id.tv_sensor_log_time);
				String months[] = new String[] {
						getActivity().getString(R.string.January),
						getActivity().getString(R.string.February),
						getActivity().getString(R.string.March),
						getActivity().getString(R.string.April),
						getActivity().getString(R.string.May),
						getActivity().getString(R.string.June),
						getActivity().getString(R.string.July),
						getActivity().getString(R.string.August),
						getActivity().getString(R.string.September),
						getActivity().getString(R.string.October),
						getActivity().getString(R.string.November),
						getActivity().getString(R.string.December) };
				// The header value is split on "-" as year-month-day. A month field of "03" gives
				// 3, which picks months[2]. A month outside 1–12 or fewer than three parts throws.
				String date[] = item.get(0).toString().split("-");
				String dateShow = months[Integer.valueOf(date[1]) - 1] + " "
						+ date[2] + ", " + date[0];
				tv_sensor_log_time.setText(dateShow);
			} else if (item.keySet().toString().equalsIgnoreCase("[1]")) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.sensor_log_info_item, null);
				TextView tv_sensor_log_info_time = (TextView) convertView
						.findViewById(R.id.tv_sensor_log_info_time);
				TextView tv_sensor_log_info_ampm = (TextView) convertView
						.findViewById(R.id.tv_sensor_log_info_ampm);
				TextView tv_sensor_log_info = (TextView) convertView
						.findViewById(R.id.tv_sensor_log_info);
				// The key is compared ignoring case. An unknown key leaves all three text views as
				// inflated.
				if (key.equalsIgnoreCase("sensor")) {
					SensorDairy dairy = (SensorDairy) item.get(1);
					// The formatted string must be at least 8 characters long: characters 0–4
					// become the time and 6–7 the AM/PM marker, or substring throws.
					tv_sensor_log_info_time.setText(CommonMethod.longToString(
							Long.valueOf(dairy.getDate())).substring(0, 5));
					tv_sensor_log_info_ampm.setText(CommonMethod.longToString(
							Long.valueOf(dairy.getDate())).substring(6, 8));
					String str = Act5_14_Sensor_Logs_Model.getString(
							getActivity(), mySensor.getSensorType(),
							dairy.getAction(), sensorName, dairy.getModel());
					tv_sensor_log_info.setText(str);
				} else if (key.equalsIgnoreCase("camera")) {
					CameraDairy dairy = (CameraDairy) item.get(1);
					String cameraName = sensorMac;
					Log.d("fragment5_1_devicelog", "camera name1 = " + cameraName);
					if (null != C.getCurrentIPU("fragment5_1_devicelog") &&
							null != C.getCurrentIPU("fragment5_1_devicelog").getCameraList()) {
						List<Camera> xcamer = C.getCurrentIPU("fragment5_1_devicelog").getCameraList();
						// Every camera with a non-blank nickname overwrites cameraName, so the
						// last such camera in the list wins. With none, it stays sensorMac.
						for (Camera cm : xcamer) {
							if (!cm.getNickName().trim().equals("")) {
								cameraName = cm.getNickName();
							}
						}
					}
					// camera dates are in seconds, longToString expects milliseconds
					tv_sensor_log_info_time.setText(CommonMethod.longToString(
							Long.valueOf(dairy.getDate() + "000")).substring(
							0, 5));
					tv_sensor_log_info_ampm.setText(CommonMethod.longToString(
							Long.valueOf(dairy.getDate() + "000")).substring(
							6, 8));
					// A log type other than "0", "1" or "2" leaves the info text as the layout
					// inflated it.
					if (dairy.getLogType().equals("2")) {
						tv_sensor_log_info.setText(R.string.icamera_setting_item_tv_isopen);
					} else if (dairy.getLogType().equals("0")) {
						Log.d("fragment5_1_devicelog", "logType = 0  " + R.string.Added +":"+sensorMac);
						tv_sensor_log_info.setText(getActivity().getResources().getString(R.string.Added));
					} else if (dairy.getLogType().equals("1")) {
						tv_sensor_log_info.setText(getActivity().getResources().getString(R.string.timer_setting_delete));
					}
				} else if (key.equalsIgnoreCase("isc3")) {
					ISC3Dairy dairy = (ISC3Dairy) item.get(1);
					// Appending "000" to the text turns seconds into milliseconds, so a date of 12
					// becomes 12000, as for the camera rows.
					tv_sensor_log_info_time.setText(CommonMethod.longToString(
							Long.valueOf(dairy.getDate() + "000")).substring(
							0, 5));
					tv_sensor_log_info_ampm.setText(CommonMethod.longToString(
							Long.valueOf(dairy.getDate() + "000")).substring(
							6, 8));
					tv_sensor_log_info.setText(isc3LogType(getActivity(),
							dairy.getAlarmType()));
				}
			}

			return convertView;
		}

	}

}
