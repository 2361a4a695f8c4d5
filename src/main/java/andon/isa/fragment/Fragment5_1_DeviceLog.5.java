package andon.isa.fragment;
import andon.common.C;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.isa.database.Camera;
import andon.isa.database.CameraDairy;
import andon.isa.database.DatabaseController;
import andon.isa.database.ISC3;
import andon.isa.database.ISC3Dairy;
import andon.isa.database.Logo;
import andon.isa.database.Sensor;
import andon.isa.database.SensorDairy;
import andon.isa.monitor.SensorModel;
import andon.isa.panelModel.Home_Setting_Model;
import andon.isa.util.CircleImageView;
import andon.isa.util.DragListView;
import andon.isa.util.DragListViewListener;
import andon.isa.util.FragmentFactory;
import andon.isa.util.MySlipSwitch;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Act2_1_Control;
import andon.viewcontrol.SirenSetting_Control;
import andon.viewcontrol.Tcp_Control;
import andon.viewcontrol.Tcp_Manipulation;
import andon.viewcontrol.Timer_Control;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备信息界面
 * 
 */
public class Fragment5_1_DeviceLog extends Fragment implements
		DragListViewListener {

	// 控件：头像，设备标题，设备序列号，设备日志
	private TextView tv_title, tv_sn;
	private DragListView dlv_loglist;
	private CircleImageView cv_image;
	private ImageView iv_show;
	private EditText et_name;
	private Button tv_test;
	private LinearLayout layout2;
	private TextView tv_location,tv_location_text;
	private MySlipSwitch bt_doorchime;
	private MySlipSwitch bt_audible, bt_volume;

	// 设备信息类，私有化
	private static boolean image_change = false;
	/**
	 * These fields are static, so their values are shared by every instance of this fragment and
	 * remain after it is left.
	 */
	private static String sensorType = ""; // 设备类型
	private static String sensorMac = ""; // 设备mac地址
	private static String sensorName = ""; // 设备名称
	private static String isc3Bund = "";
	public DatabaseController dbc;// 获取数据库操作对象
	ArrayList<Object> datalist; // 用于存放获取的历史数据
	private MyAdapter adapter; // 适配器
	private Map<Integer, Integer> sensorImage = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> sensorArmedImage = new HashMap<Integer, Integer>();

	private String lastTS; // 记录最后一条历史数据的时间

	/** 保存界面的声音设置的对象数据 */
	public HashMap<Integer, ArrayList<String>> soundmap;
	/** 恢复的声音等级 */
	public HashMap<Integer, ArrayList<String>> tempSoundMap;

	/** 切换开关 */

	private boolean isSwitch;

	/** 传入的设备 */
	private Sensor mySensor;
	private ISC3 myISC3;
	private Camera myCamera;

	private RelativeLayout rl_main;
	private PDialogUtil dialogUtil;
	private boolean isShowing;

	private Home_Setting_Model model;
	private SirenSetting_Control sc;
	public Timer_Control control;

	Handler handler;
	Handler seachIpuHandler;
	public Handler sirenTestTcpHandler;
	private Handler udpHandler;

	/**
	 * 更新按钮的状态
	 * 
	 * @param map
	 */
	private void refreshBtn(HashMap<Integer, ArrayList<String>> map) {
		// Only keys 2, 3 and 4 are acted on; other keys are skipped. A null map changes nothing.
		// Each value list must hold at least one element.
		int s;
		if (map != null) {
			Iterator<Map.Entry<Integer, ArrayList<String>>> it = map.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, ArrayList<String>> en = it.next();
				Log.d("fragment5_1_devicelog", "en.getKey() = "
						+ String.valueOf(en.getKey()));
				if (en.getKey() == 2) {
					Log.i("fragment5_1_devicelogrefreshBtn",
							" type==2 panicsound" + String.valueOf(en.getValue()));
					s = SirenSetting_Control.defaultvalue[1];
					String sta = en.getValue().get(0);
					Log.i("fragment5_1_devicelog", "-----soundlevel=" + sta);
					// Stored panic levels 0, 3, 6 and 7 map to button indexes 0 to 3. Any other
					// number reveals layout2, turns bt_volume on and falls back to index 0. A
					// non-numeric value makes parseInt throw, and nothing in this method catches
					// it.
					switch (Integer.parseInt(sta)) {
					case 0:
						s = 0;
						break;
					case 3:
						s = 1;
						break;
					case 6:
						s = 2;
						break;
					case 7:
						Log.d("fragment5_1_devicelog", "set panic vulome=7");
						s = 3;
						break;
					default:
						layout2.setVisibility(View.VISIBLE);
						bt_volume.setSwitchState(true);
						s = 0;
						break;
					}
					refreashSoundButton(s);
					layout2.postInvalidate();
					Log.i("fragment5_1_devicelog", " setarmbeep=" + s);
				}
				if (en.getKey() == 3) {
					Log.i("fragment5_1_devicelogrefreshBtn",
							"type==1 set doorbell=" + String.valueOf(en.getValue()));
					s = SirenSetting_Control.defaultvalue[3];
					String sta = en.getValue().get(0);
					// For the door chime, 0 turns the switch off and 2 turns it on. Any other
					// value also turns it on. Here s is only logged.
					switch (Integer.parseInt(sta)) {
					case 0:
						bt_doorchime.setSwitchState(false);
						s = 0;
						break;
					case 2:
						bt_doorchime.setSwitchState(true);
						s = 1;
						break;
					default:
						s = SirenSetting_Control.defaultvalue[3];
						bt_doorchime.setSwitchState(true);
						break;
					}
					bt_doorchime.postInvalidate();
					Log.i("fragment5_1_devicelogrefreshBtn", "type==1 set doorbell=" + s);
				}
				if (en.getKey() == 4) {
					Log.i("fragment5_1_devicelogrefreshBtn",
							"type==1 alarmbeep=" + String.valueOf(en.getValue()));
					s = SirenSetting_Control.defaultvalue[4];
					String sta = en.getValue().get(0);
					// Same rule as the door chime: 0 means off, 2 means on, and anything else
					// leaves the switch on.
					switch (Integer.parseInt(sta)) {
					case 0:
						bt_audible.setSwitchState(false);
						s = 0;
						break;
					case 2:
						bt_audible.setSwitchState(true);
						s = 1;
						break;
					default:
						s = SirenSetting_Control.defaultvalue[4];
						bt_audible.setSwitchState(true);
						break;
					}
					bt_audible.postInvalidate();
					Log.i("fragment5_1_devicelogrefreshBtn", "type==1 alarmbeep=" + s);
				}
			}
		}
	}

	public void cancelProgressbar() {
		Log.d("fragment5_1_devicelog", "cancelprogress--------------------------------------han-");
		// availableTab runs before the dialog is closed.
		availableTab();
		dialogUtil.cancelProgress();
	}

	public void showProgressbar() {
		Log.d("fragment5_1_devicelog", "showProgressbar---------------------------------------");
		dialogUtil.showProgressbar(getActivity(), rl_main, null);
	}

	/**
	 * 判断进度框是否显示
	 */
	public boolean isShowing() {
		return dialogUtil.isShowing();
	}

	/**
	 * 初始化圖標和listen--
	 */
	private void initSearchSensor() {
		// Type 4 has no entry in either map, so looking it up returns null.
		sensorImage.put(1, R.drawable.device_contact_off);
		sensorImage.put(2, R.drawable.device_motion_off);
		sensorImage.put(3, R.drawable.device_remote_off);
		sensorImage.put(5, R.drawable.act3_7_small_5);
		sensorImage.put(6, R.drawable.act3_7_small_6);
		sensorImage.put(7, R.drawable.act3_6safety_monitor_siren_icon_03);
		sensorImage.put(8, R.drawable.device_keypad_off);

		sensorArmedImage.put(1, R.drawable.device_contact_on);
		sensorArmedImage.put(2, R.drawable.device_motion_on);
		sensorArmedImage.put(3, R.drawable.device_remote_on);
		sensorArmedImage.put(5, R.drawable.act3_7_alarm_5);
		sensorArmedImage.put(6, R.drawable.act3_7_alarm_6);
		sensorArmedImage.put(7, R.drawable.act3_6safety_monitor_siren_icon_03);
		sensorArmedImage.put(8, R.drawable.device_keypad_on);

		// The listener starts on every call, and its result is only logged.
		boolean isUdpStartSuccess = SensorModel.startListen(udpHandler);
		Log.e("fragment5_1_devicelogonCreate", "isUdpStartSuccess="
				+ isUdpStartSuccess);
	}

	/** 初始化声音对象 */
	public void initSoundMap() {
		// LinkedHashMap keeps the order 2, 3, 4. Each value list is [level, time], so defaultvalue
		// and defaulttime need at least five entries.
		soundmap = new LinkedHashMap<Integer, ArrayList<String>>();
		ArrayList<String> tempList = new ArrayList<String>();
		int key;
		key = 2;
		tempList.add(String.valueOf(SirenSetting_Control.defaultvalue[key]));
		tempList.add(String.valueOf(SirenSetting_Control.defaulttime[key]));
		soundmap.put(key, tempList);
		tempList = new ArrayList<String>();

		key = 3;
		tempList.add(String.valueOf(SirenSetting_Control.defaultvalue[key]));
		tempList.add(String.valueOf(SirenSetting_Control.defaulttime[key]));
		soundmap.put(key, tempList);
		tempList = new ArrayList<String>();

		key = 4;
		tempList.add(String.valueOf(SirenSetting_Control.defaultvalue[key]));
		tempList.add(String.valueOf(SirenSetting_Control.defaulttime[key]));
		soundmap.put(key, tempList);
		tempSoundMap = new LinkedHashMap<Integer, ArrayList<String>>();
		tempSoundMap.putAll(soundmap);

		// copymap rebuilds tempSoundMap with new lists. Later edits to the lists in soundmap
		// therefore do not reach the saved copy, which the putAll above alone would not ensure.
		copymap();
	}

	public void copymap() { // 复制
		// tempSoundMap must already exist, so initSoundMap has to run first. Every soundmap list
		// needs at least two elements.
		tempSoundMap.clear();
		Iterator<Map.Entry<Integer, ArrayList<String>>> it = soundmap
				.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, ArrayList<String>> en = it.next();
			ArrayList<String> temparr = new ArrayList<String>();
			temparr.add(en.getValue().get(0));
			temparr.add(en.getValue().get(1));
			Log.d("fragment5_1_devicelog", "key=" + String.valueOf(en.getKey())
					+ ",value = " + en.getValue().get(0));
			tempSoundMap.put(en.getKey(), temparr);
		}
	}

	private void initData() {
		model = new Home_Setting_Model(getActivity(), handler);
		sc = new SirenSetting_Control(getActivity(), handler);
		// The timer list is only fetched when isSwitch is set, and it uses the static
		// Timer_Control.sensorID rather than sensorMac.
		if (isSwitch) {
			control = new Timer_Control(getActivity(), handler, sensorMac);
			control.initArr(); // 数据下载前初始化和清空数据
			control.getTimerList(Timer_Control.sensorID); // 获取定时器列表
		}
		// sensorType must be set before getShowData, showPic and the adapter choice below, because
		// all three branch on it.
		getSensorsType(isc3Bund);// 获取设备类型
		getShowData();// 获取设备信息
		showPic();

		// ListView初始化数据
		if (sensorType.equals("sensor")) {
			adapter = new MyAdapter(sortSersorList(datalist), "sensor");
		} else if (sensorType.equals("iSC3")) {
			adapter = new MyAdapter(sortISC3List(datalist), "iSC3");
		} else if (sensorType.equals("camera")) {
			adapter = new MyAdapter(sortCameraList(datalist), "camera");
		}
		// ListView加载适配器
		dlv_loglist.setAdapter(adapter);

		dlv_loglist.setPullLoadEnable(true);// 上拉加载
		dlv_loglist.setDragListViewListener(this);// 设置刷新回调

		dlv_loglist.hideFooter(); // 隐藏底部，并设置为可上拉
		dlv_loglist.hideHead();// 隐藏头部，并设置为可下拉

	}
	
	private void showPic(){
		if (sensorType.equals("sensor")) {
			if (mySensor != null) {
				// Only types 1, 2, 3 and 7 show the location hint and start the UDP listener.
				// Every other case hides tv_location.
				if (mySensor.getSensorType() == 1 ||mySensor.getSensorType() == 2
						||mySensor.getSensorType() == 3||mySensor.getSensorType() == 7) {
					Log.e("fragment5_1_devicelog", "showPIC");
					initSearchSensor();
					doWithPic();
					
				}else{
					tv_location.setVisibility(View.GONE);
				}

			} else {
				tv_location.setVisibility(View.GONE);
			}
		} else {
			tv_location.setVisibility(View.GONE);
		}
		
	}

	private void doWithPic(){
		// mySensor is non-null here because showPic checks it before calling. Type 7 has no
		// preview image, so iv_show is hidden.
		if (mySensor.getSensorType() == 1) {
			tv_location_text.setText(R.string.scan_device_contact_blink);
			iv_show.setBackgroundResource(R.drawable.device_contact_off);
		}else if (mySensor.getSensorType() == 2) {
			tv_location_text.setText(R.string.scan_device_motion_blink);
			iv_show.setBackgroundResource(R.drawable.device_motion_off);
		}else if (mySensor.getSensorType() == 3) {
			tv_location_text.setText(R.string.scan_device_remote_blink);
			iv_show.setBackgroundResource(R.drawable.device_remote_off);
		}else if (mySensor.getSensorType() == 7) {
			tv_location_text.setText(R.string.scan_device_siren_blink);
			iv_show.setVisibility(View.GONE);
		}
	}
	/**
	 * 返回按钮
	 */

	public void goBack() {
		// Device info is saved on leaving only when image_change was set. That flag is static and
		// outlives this instance.
		if (image_change) {
			setSensorInfo();
		}
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				"fragment_5_0_device_main");
	}

	/**
	 * Siren test send scan request for test
	 */

	private void sirenTest() {
		if (Tcp_Control.isTcpConn()) {
			if (Tcp_Manipulation.getInstance().sirenTestButton(
					C.getCurrentIPU("fragment5_1_devicelog").getIp(),
					sirenTestTcpHandler, sensorMac)) {
				Log.d("fragment5_1_devicelog", "send siren test command to ipu : success");
			} else {
				Log.d("fragment5_1_devicelog", "send siren test command to ipu : failed");
				Toast.makeText(getActivity(),
						R.string.start_testmodel_failed, Toast.LENGTH_LONG)
						.show();
			}
		} else {
			// With no TCP connection the test command is not sent. The progress box is closed and
			// a reconnect through seachIpuHandler starts instead.
			cancelProgressbar();
			Act2_1_Control.tcp_conn(getActivity(), seachIpuHandler, false,
					true);
		}
	}

	/**
	 * setBackground needs API level 16, and the annotation turns off lint's check for it.
	 */
	@SuppressLint("NewApi") private void resetTestButton() {
		cancelProgressbar();
		tv_test.setBackground(getResources().getDrawable(
				R.drawable.deivce_siren_test));
	}

	/**
	 * 显示数据
	 */
	private void getShowData() {
		Log.e("fragment5_1_devicelog", "==========sensorType==" + sensorType);
		// Clearing first stops a repeated call from adding the same entries twice. datalist must
		// already be non-null.
		datalist.clear();
		try {
			Bitmap iv_bitmap = null;
			if (sensorType.equals("sensor")) {
				// 设置名字
				if (mySensor.getName().equals("")) {
					et_name.setText(mySensor.getMac());
					sensorName = mySensor.getMac();
				} else {
					et_name.setText(mySensor.getName());
					sensorName = mySensor.getName();
				}
				tv_title.setText(sensorName);
				// 设置macid
				tv_sn.setText("ID: " + mySensor.getMac());

				// 设置logo
				Logo logo = dbc.selectLogoByHostKey(mySensor.getMac());
				if (logo != null && !logo.getLocalPath().equals("")) {
					iv_bitmap = ImageProcess.getImage(logo.getLocalPath());
					if (iv_bitmap != null) {
						cv_image.setImageBitmap(iv_bitmap);
					}
				}

				// The type image is used when there is no logo path or the file failed to load.
				// Types outside 1 to 7 leave the previous image in place.
				if (iv_bitmap == null) {
					switch (mySensor.getSensorType()) {
					case 1:
						cv_image.setImageResource(R.drawable.deivce_contact_sensor_image);
						break;
					case 2:
						cv_image.setImageResource(R.drawable.device_motion_sensor_image);
						break;
					case 3:
						cv_image.setImageResource(R.drawable.device_remote_tag_image);
						break;
					case 4:
						cv_image.setImageResource(R.drawable.logo_glass_broken);
						break;
					case 5:
						cv_image.setImageResource(R.drawable.device_smart_switch_image);
						break;
					case 6:
						cv_image.setImageResource(R.drawable.deivce_smoke_alarm_image);
						break;
					case 7:
						cv_image.setImageResource(R.drawable.device_satlllite_siren_image);
						break;
					default:
						break;
					}
					Log.i("fragment5_1_devicelog", "tv_title1 11=" + tv_title.getText());
				} else {
					switch (mySensor.getSensorType()) {
					default:
						break;
					}
				}

				Log.i("fragment5_1_devicelog", "tv_title =" + tv_title.getText());
				Log.i("fragment5_1_deviceloggetShowData()", "sensorType= "
						+ mySensor.getSensorType());
				// 加载数据
				List<SensorDairy> sensorList = dbc.selectSensorDairy(sensorMac,
						0, 10);
				// 添加数据
				if (sensorList != null && sensorList.size() > 0) {
					// lastTS takes the date of the first returned entry. The same is done for iSC3
					// and camera logs.
					lastTS = sensorList.get(0).getDate();
					for (int i = 0; i < sensorList.size(); i++) {
						datalist.add(sensorList.get(i));
					}
				}

			} else if (sensorType.equals("iSC3")) {// iSC3
				// 设置名字——暂定自己的名字
				Log.i("fragment5_1_deviceloggetShowData",
						"myISC3 name=" + myISC3.getNickName() + "   id="
								+ myISC3.getiSC3ID());
				if (myISC3.getNickName().equals("")) {
					et_name.setText(myISC3.getiSC3ID());
					tv_title.setText(myISC3.getiSC3ID());
				} else {
					et_name.setText(myISC3.getNickName());
					tv_title.setText(myISC3.getNickName());
				}

				tv_sn.setText("MAC: " + myISC3.getiSC3ID());

				// 设置logo
				Logo logo = dbc.selectLogoByHostKey(myISC3.getiSC3ID());
				if (logo != null && !logo.getLocalPath().equals("")) {
					iv_bitmap = ImageProcess.getImage(logo.getLocalPath());
					if (iv_bitmap != null) {
						cv_image.setImageBitmap(iv_bitmap);
					}
				}

				// Only iSC3 types 2, 4, 5 and 6 have a default image. Types 4 and 6 share the same
				// drawable.
				if (iv_bitmap == null) {
					if (myISC3.getType() == 2) {
						cv_image.setImageDrawable(getResources().getDrawable(
								R.drawable.device_isc3_image));
					} else if (myISC3.getType() == 4) {
						cv_image.setImageDrawable(getResources().getDrawable(
								R.drawable.device_isc5_image));
					} else if (myISC3.getType() == 5) {
						cv_image.setImageDrawable(getResources().getDrawable(
								R.drawable.camerasettings_camerapro));
					} else if (myISC3.getType() == 6) {
						cv_image.setImageDrawable(getResources().getDrawable(
								R.drawable.device_isc5_image));
					}
				}

				// 加载数据
				List<ISC3Dairy> sensorList = dbc.selectISC3Dairy(sensorMac, "",
						0, 10);
				// 添加数据
				if (sensorList != null && sensorList.size() > 0) {
					lastTS = sensorList.get(0).getDate();
					for (int i = 0; i < sensorList.size(); i++) {
						datalist.add(sensorList.get(i));
					}
				}

			} else if (sensorType.equals("camera")) {// camera
				// 设置名字——暂定自己的名字
				if (myCamera.getNickName().equals("")) {
					et_name.setText(myCamera.getCameraId());
					tv_title.setText(myCamera.getCameraId());
				} else {
					et_name.setText(myCamera.getNickName());
					tv_title.setText(myCamera.getNickName());
				}
				tv_sn.setText("MAC: " + myCamera.getCameraId());

				// 设置logo
				Logo logo = dbc.selectLogoByHostKey(myCamera.getCameraId());
				if (logo != null && !logo.getLocalPath().equals("")) {
					iv_bitmap = ImageProcess.getImage(logo.getLocalPath());
					if (iv_bitmap != null) {
						cv_image.setImageBitmap(iv_bitmap);
					}
				}

				if (iv_bitmap == null) {
					cv_image.setImageDrawable(getResources().getDrawable(
							R.drawable.device_jellyfish_image));
				}
				// 加载数据
				List<CameraDairy> sensorList = dbc.selectCameraDairy(sensorMac,
						0, 10);
				// 添加数据
				if (sensorList != null && sensorList.size() > 0) {
					lastTS = sensorList.get(0).getDate();
					for (int i = 0; i < sensorList.size(); i++) {
						datalist.add(sensorList.get(i));
					}
				}

			}

			et_name.postInvalidate();
			cv_image.postInvalidate();

		} catch (Exception e) {
			Log.d("fragment5_1_devicelog", "getshowdata" + e.toString());
		}
	}

}
