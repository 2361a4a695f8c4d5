package andon.isa.fragment;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.common.TakePictureUtil;
import andon.isa.camera.model.L;
import andon.isa.database.Camera;
import andon.isa.database.CameraDairy;
import andon.isa.database.DatabaseController;
import andon.isa.database.ISC3;
import andon.isa.database.ISC3Dairy;
import andon.isa.database.Logo;
import andon.isa.database.PreferenceKey;
import andon.isa.database.Sensor;
import andon.isa.database.SensorDairy;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.protocol.UdpCommand;
import andon.isa.setting.Act5_14_Sensor_Logs_Model;
import andon.isa.setting.Act5_34_Alarm_Setting_Model;
import andon.isa.util.CircleImageView;
import andon.isa.util.DragListView;
import andon.isa.util.DragListViewListener;
import andon.isa.util.FragmentFactory;
import andon.viewcontrol.HomeControl;
import andon.viewcontrol.Profile_Control;
import andon.viewcontrol.SirenSetting_Control;
import andon.viewcontrol.Tcp_Manipulation;
import andon.viewcontrol.Timer_Control;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Shows the event log of one device (a sensor, an ISC3 or a camera) chosen by sensorMac. Logs are
 * paged from the network through a local database cache. Renaming, image change, siren settings
 * and device deletion are handled here too.
 */
public class Fragment5_1_DeviceLog extends Fragment implements DragListViewListener{
	private PopupWindow pop;
	private Sensor mySensor = new Sensor();
	private ISC3 myISC3 = new ISC3();
	private Camera myCamera = new Camera();
	ArrayList<Object> datalist;
	private MyAdapter adapter;
	/**
	 * The static fields are shared by all instances of this fragment and keep their values when it
	 * is recreated.
	 */
	private static String sensorMac = "";
	private CircleImageView cv_image;// 头像
	private EditText et_name;
	private DragListView dlv_loglist;
	private SirenSetting_Control sirensetting;
	private Tcp_Manipulation tcp_Manipulation;
	private static String sensorName = "";
	private static boolean image_change = false;// 图片是否改变 false:没改变
	private static String isc3Bund = "";
	private static String userRight = "";
	public DatabaseController dbc;
	private TextView tv_sn;
	private ImageView iv_show;
	private Map<Integer, Integer> sensorImage = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> sensorArmedImage = new HashMap<Integer, Integer>();
	public Timer_Control control;
	private Act5_14_Sensor_Logs_Model sensor_logs_model = new Act5_14_Sensor_Logs_Model();
	private final int SET_SMALL_IMAGE = 601,
			SET_SMALL_ALARM_IMAGE = 602;
	/**
	 * Six steps alternate the alarm and normal icons, giving three flashes.
	 */
	private int activeSensorPromptCount = 6;
	private Thread actionThread = null;
	private Map<Integer, Integer> soundInfo = new HashMap<Integer, Integer>();
	public HashMap<Integer, ArrayList<String>> soundmap = new LinkedHashMap<Integer, ArrayList<String>>();
	public HashMap<Integer, ArrayList<String>> tempSoundMap = new LinkedHashMap<Integer, ArrayList<String>>();
	private int NETWORKERR = 99;
	private String UDPID = "";
	private String isc3Timezone = "";
	private String lastTS = "";
	/**
	 * 0 means no start time, which makes the first load of a log clear or fill the cache from
	 * scratch.
	 */
	Long timeStart = (long) 0;
	private boolean isFinish = false;// 判断是否加载到底了
	private boolean isShowing = true;
	private boolean isSwitch = false;
	private int clickindex = 0;
	private boolean isOpen = false;
	public Act5_34_Alarm_Setting_Model alarmSettingModel = new Act5_34_Alarm_Setting_Model();
	public int setKey = -1;
	public int setValue = -1;
	private boolean isSiren = false;
	private Dialog deleteFailedDialog = null;
	private Dialog notSameWifiDialog = null;
	private Dialog settingFailedDialog = null;

	public Fragment5_1_DeviceLog() {
		super();
	}
	
	/**
	 * what 0 shows progress, 1 is the siren settings read, 2 is the siren settings write, and 3 is
	 * the GUID status reply for a write. Within each, arg1 1 is failure, 2 is success, and 702
	 * only closes the progress bar.
	 */
	@SuppressLint("HandlerLeak") Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("fragment5_1_devicelog", "progressHandler msg=" + msg.what + "," + msg.arg1);
			switch (msg.what) {
			case 0:// 显示 进度条
				showProgressbar();
				break;
			case 1:// 获取报警声音和时间回调
				switch (msg.arg1) {
				case 1:
					Toast.makeText(getActivity(), getResources().getString(R.string.fail), 1).show();
					cancelProgressbar();
					break;
				case 2:
					Map<Integer, Object> resultinfo = new HashMap<Integer, Object>();
					resultinfo = (Map<Integer, Object>) msg.obj;
					// tempSoundMap is replaced by a fresh empty map and soundmap is emptied before
					// the new values are loaded. On an empty result the buttons are redrawn from
					// the emptied soundmap.
					if (tempSoundMap != null)
						tempSoundMap.clear();
					tempSoundMap = new LinkedHashMap<Integer, ArrayList<String>>();
					if (soundmap != null)
						soundmap.clear();
					if (resultinfo != null && resultinfo.size() > 0) {
						soundmap = ((Sensor) resultinfo.get("sensorinfo")).getVoice();
						copymap();
						refreshBtn(soundmap);
					} else {
						cancelProgressbar();
						Toast.makeText(getActivity(), getResources().getString(R.string.networkerror), 1).show();
						refreshBtn(soundmap);
					}
					getShowData();
					cancelProgressbar();
					break;
				case 702:
					cancelProgressbar();
					break;
				default:
					break;
				}
				break;
			case 2:// 设置报警声音和时间的方式
				switch (msg.arg1) {
				case 1:
					Log.d("fragment5_1_devicelog", "setsirenInfo fail=" + tempSoundMap.size());
					if (tempSoundMap == null || tempSoundMap.size() == 0) {
						Log.d("fragment5_1_devicelog", "tempSoundMap is null");
					}
					// On failure the buttons are redrawn from tempSoundMap, not from soundmap, so
					// the UI shows the map as it stood before the attempted change.
					refreshBtn(tempSoundMap);
					showSettingFailed();
					cancelProgressbar();
					break;
				case 2:
					// With setType set, the siren change is confirmed at once and applied to
					// soundmap here. Otherwise msg.obj carries a GUID, and the result is polled
					// once after 5 seconds on a Timer thread. GUIDHttp reports back to
					// progressHandler as what 3.
					if(sirensetting!=null&&sirensetting.setType){
						Log.d("fragment5_1_devicelog", "setsirenInfo success");
						ArrayList<String> templist = new ArrayList<String>();
						templist.add(setValue + "");
						// Each soundmap entry is [value, time]. A value of 0 always stores time
						// "0"; any other value stores defaulttime[setKey]. So setKey must already
						// hold a valid index into defaulttime when this message arrives.
						templist.add(setValue == 0 ? "0" : SirenSetting_Control.defaulttime[setKey] + "");
						soundmap.put(setKey,templist);
						Log.d("fragment5_1_devicelog", "setKey=" + setKey + ",setvalue=" + setValue);
						copymap();
						refreshBtn(soundmap);
						cancelProgressbar();
					}else{
						if (msg.obj != null) {
							final String guid = (String) msg.obj;
							Log.d("fragment5_1_devicelog", "msg . obj=" + msg.obj);
							Timer temptimer = new Timer();
							temptimer.schedule(new TimerTask() {

								@Override
								public void run() {
									sirensetting.GUIDHttp(guid, progressHandler);
								}

							}, 5 * 1000);
						} else {
							cancelProgressbar();
						}
					}
					break;
				case 702:
					cancelProgressbar();
					break;
				default:
					break;
				}
				break;
			case 3:// 获取tcp结果
				Log.i("fragment5_1_devicelog", "getudpstatus msg.arg1=" + msg.arg1);
				switch (msg.arg1) {
				case 1:
					refreshBtn(tempSoundMap);
					showSettingFailed();
					cancelProgressbar();
					break;
				case 2:
					Log.d("fragment5_1_devicelog", "guid  setinfo success");
					ArrayList<String> templist = new ArrayList<String>();
					templist.add(setValue + "");
					templist.add(setValue == 0 ? "0" : SirenSetting_Control.defaulttime[setKey] + "");
					soundmap.put(setKey, templist);
					Log.d("fragment5_1_devicelog", "setKey=" + setKey + ",setvalue=" + setValue);
					copymap();
					refreshBtn(soundmap);
					cancelProgressbar();
					break;
				case 702:
					cancelProgressbar();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};
 
	/**
	 * Handles the replies for the sensor, ISC3 and camera lists and logs, renaming, image upload,
	 * the delete flows and the timer results. The msg.what checks are independent ifs.
	 */
	Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Log.i("fragment5_1_deviceloghandler", "msg.what=" + msg.what);
			// While the fragment is not showing, every message to this callback is dropped. This
			// includes late network replies, so nothing touches the views or the cache.
			if (!isShowing) {
				Log.d("fragment5_1_devicelog", "isShowing" + isShowing);
				return false;
			}
			// 获取sensor列表
			if (msg.what == 5140) {
				if (msg.arg1 == 1) {
					@SuppressWarnings("unchecked")
					Queue<Sensor> sensor = (Queue<Sensor>) msg.obj;
					if (sensor != null && sensor.size() > 0) {
						C.getCurrentIPU("fragment5_1_devicelog").setSensorQueue(sensor);
						Profile_Control.setIpulist(C.getCurrentUser("fragment5_1_devicelog").getIpuList(), C.getCurrentIPU("fragment5_1_devicelog"));
						for (Sensor sensor2 : sensor) {
							Log.i("fragment5_1_deviceloghandler", "get sensor status "+"snesorID="+sensor2.getMac());
							Logo logo = sensor2.getLogo();
							// Logos that have a remote URL are cached under the device MAC as host
							// key, so later lookups by MAC find them.
							if(logo!=null&&!logo.getRemoteUrl().equals("")){
								Log.i("fragment5_1_deviceloghandler", "get sensor status "+"snesorID="+sensor2.getMac()+"logo url"+logo.getRemoteUrl());
								logo.setHostKey(sensor2.getMac());
								dbc.insertLogoInfo(logo);
							}
							if (sensor2.getMac().equals(sensorMac)) {
								mySensor = sensor2;
								// An empty sensor name falls back to showing the MAC.
								if (sensor2.getName().equals("")) {
									et_name.setText(sensor2.getMac());
									sensorName = sensor2.getMac();
								} else {
									et_name.setText(sensor2.getName());
									sensorName = sensor2.getName();
								}
								tv_sn.setText("ID: " + sensor2.getMac());
								Log.d("fragment5_1_devicelog", "sensor Type = " + sensor2.getSensorType() + ",powermode="
										+ sensor2.getPowermode());
								logo = dbc.selectLogoByHostKey(sensor2.getMac());
								if(logo!=null&&!logo.getLocalPath().equals("")&&ImageProcess.getImage(logo.getLocalPath())!=null){
									cv_image.setImageBitmap(ImageProcess.getImage(logo.getLocalPath()));
								}
							}
						}
						// Logs are fetched only if some sensor in the list matched sensorMac and
						// set a MAC on mySensor. Otherwise the page is left.
						if (!mySensor.getMac().equals("")) {
							// A stored lastTS resumes loading from that time. Without one,
							// timeStart keeps its current value (0 on first use).
							if (!lastTS.equals("")) {
								timeStart = Long.parseLong(lastTS);
							}
							getSensorLogInfo(timeStart, sensorMac);
						} else {
							Log.d("fragment5_1_devicelog: handleMessage", "get sensor data is not this sensorID = " + sensorMac);
							clickBack();
						}
					} else {
						clickBack();
						Log.d("fragment5_1_devicelog: handleMessage", "get sensor data is null");
					}
				} else if (msg.arg1 == 4) {
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					clickBack();
					Log.d("fragment5_1_devicelog: handleMessage", "get sensor data failed");
				}
			}
			// 获取sensor日志
			if (msg.what == 5141) {
				// When the device is a siren, its alarm sound settings are also requested once the
				// log arrives, with replies going to progressHandler.
				if (isSiren) {
					tcp_Manipulation = Tcp_Manipulation.getInstance();
					sirensetting = new SirenSetting_Control(getActivity(), progressHandler);
					sirensetting.getSiren(progressHandler, C.getCurrentIPU("fragment5_1_devicelog").getIpuID(),
							SirenSetting_Control.getsirenProtocol(sensorMac), "", 1);
				}
				cancelProgressbar();
				// Header and footer loading states are reset before the result is checked, so
				// failures also end the pull-to-refresh and load-more animations.
				dlv_loglist.hideFooter();
				dlv_loglist.hideHead();
				dlv_loglist.stopLoadMore();
				dlv_loglist.stopRefresh();
				Log.i("fragment5_1_devicelogGETSENSORLOG", "get sensor log pageNum=" + pageNum);
				if (msg.arg1 == 2) {
					HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
					Queue<SensorDairy> sensorlog = (Queue<SensorDairy>) result.get("loginfo");
					if (sensorlog != null && sensorlog.size() > 0) {
						Log.d("fragment5_1_devicelog", "sensorlog = " + sensorlog.size());
						List<SensorDairy> snesorList = C.turnToList(sensorlog);
						if (pageNum == 1) {
							if (timeStart == 0) {
								// On a first load (timeStart 0), a batch of fewer than 30 entries
								// is added to the cache as is. A batch of 30 or more first wipes
								// every cached entry for this MAC (offset 0), so the cache holds
								// only the fresh batch.
								if (snesorList.size() < 30) {
									dbc.insertSensorDairy(snesorList);
								} else {
									dbc.deleteSensorDairy(mySensor.getMac(), 0);
									Log.d("fragment5_1_devicelog", "currentDairy.size=" + snesorList.size());
									dbc.insertSensorDairy(snesorList);
								}
							} else {
								// Entries are only appended when this load resumed from the stored
								// lastTS. Any other start time clears the cached log for this MAC
								// first, so entries from different time ranges are never mixed.
								if (!lastTS.equals("") && timeStart == Long.parseLong(lastTS)) {
									dbc.insertSensorDairy(snesorList);
								} else {
									dbc.deleteSensorDairy(mySensor.getMac(), 0);
									Log.d("fragment5_1_devicelog", "currentDairy.size=" + snesorList.size());
									dbc.insertSensorDairy(snesorList);
								}
							}
							datalist.clear();
							int count = dbc.getSensorDairyCount(mySensor.getMac());
							Log.i("fragment5_1_devicelogGETSENSORLOG", "count=" + count);
							// pageNum is rebuilt from the cached row count, not from the page just
							// fetched. For example, 25 cached rows give 25 / 10 = 2. The else
							// branch below only runs for a later load while pageNum is not 1.
							pageNum = count / 10;
							snesorList = dbc.selectSensorDairy(mySensor.getMac(), 0, 10);
							if (snesorList != null && snesorList.size() > 0) {
								Log.i("fragment5_1_devicelogGETSENSORLOG", "page 1 snesorList size=" + snesorList.size());
								for (int i = 0; i < snesorList.size(); i++) {
									Log.i("fragment5_1_devicelog", "sensor log datalist222=" + snesorList.get(i).getDate() + ",action="
											+ snesorList.get(i).getAction());
									datalist.add(snesorList.get(i));
								}
								adapter.updateList(sortSersorList(datalist));
								adapter.notifyDataSetChanged();
							}
							Log.i("fragment5_1_devicelogGETSENSORLOG", "page 1 datalist size=" + datalist.size());
						} else {
							Log.i("fragment5_1_devicelogGETSENSORLOG",
									"page " + pageNum + " datalist size=" + datalist.size());
							dbc.insertSensorDairy(snesorList);
							// The next page is read from the cache at offset datalist.size(), 10
							// rows at a time. With 20 rows shown, this reads rows 20 to 29.
							snesorList = dbc.selectSensorDairy(mySensor.getMac(), datalist.size(), 10);
							Log.d("fragment5_1_devicelog","snesorList size = "+snesorList.size());
							if (snesorList != null && snesorList.size() > 0) {
								Log.i("fragment5_1_devicelogGETSENSORLOG", "snesorList size=" + snesorList.size());
								for (int i = 0; i < snesorList.size(); i++) {
									Log.i("fragment5_1_devicelog", "sensor log datalist111=" + snesorList.get(i).getDate() + ",action="
											+ snesorList.get(i).getAction());
									datalist.add(snesorList.get(i));
								}
								adapter.updateList(sortSersorList(datalist));
								adapter.notifyDataSetChanged();
							}
						}
					} else {
						// An empty batch means there is nothing older to load, so load-more stops.
						isFinish = true;
					}
				} else if (msg.arg1 == 702) {
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					if (msg.what == 102) {
						C.show(getActivity(), getResources().getString(R.string.networkerror));
					}
					if (msg.arg2 == 209) {
						C.show(getActivity(), getResources().getString(R.string.act5_16_nopermission));
						clickBack();
					} else {
						Log.e("fragment5_1_devicelog: handleMessage", "get sensor data failed：arg1--" + msg.arg1 + " arg2--"
								+ msg.arg2);
					}
				}
				cancelProgressbar();
			}
			// 获取ISC3列表
			if (msg.what == 5144) {
				if (msg.arg1 == 1) {
					@SuppressWarnings("unchecked")
					Queue<ISC3> isc3 = (Queue<ISC3>) msg.obj;
					Queue<ISC3> ipuISC3 = new LinkedBlockingQueue<ISC3>();
					Queue<ISC3> userISC3 = new LinkedBlockingQueue<ISC3>();
					if (isc3 != null && isc3.size() > 0) {
						for (ISC3 isc32 : isc3) {
							// An ISC3 with an empty IPU ID belongs to the user. Others are kept
							// only when they belong to the current IPU; entries of other IPUs go
							// into neither list. Either kind can become myISC3.
							if (isc32.getIpuID().equals("")) {
								userISC3.add(isc32);
								if (isc32.getiSC3ID().equals(sensorMac)) {
									myISC3 = isc32;
								}
							} else {
								if (isc32.getIpuID().equals(C.getCurrentIPU("fragment5_1_devicelog").getIpuID())) {
									ipuISC3.add(isc32);
									if (isc32.getiSC3ID().equals(sensorMac)) {
										myISC3 = isc32;
									}
								}
							}
							Log.i("fragment5_1_deviceloghandler", "get isc3 ipuid="+isc32.getIpuID());
							Logo logo = isc32.getLogo();
							if(logo!=null&&!logo.getRemoteUrl().equals("")){
								logo.setHostKey(isc32.getiSC3ID());
								dbc.insertLogoInfo(logo);
							}
						}
						C.getCurrentUser("fragment5_1_devicelog").setIsc3s("fragment5_1_devicelog", userISC3);
						C.getCurrentIPU("fragment5_1_devicelog").setiSC3List(ipuISC3);
						// If no entry matched sensorMac, the page is left.
						if (myISC3 == null || myISC3.getiSC3ID().equals("")) {
							Log.i("fragment5_1_deviceloghandler", "isc3 list is no is isc3 id=" + sensorMac);
							clickBack();
						}
					} else {
						clickBack();
					}
				} else if (msg.arg1 == 4) {
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					clickBack();
				}
			}
			if (msg.what == 51408) {
				Log.i("fragment5_1_devicelog", "GET_ISC3_USER handler");
				if (msg.arg1 == 1) {
					if (msg.obj == null) {
						Log.i("fragment5_1_devicelogGET_ISC3_USER", "get right is null");
					} else {
						Log.i("fragment5_1_devicelogGET_ISC3_USER", "get right is " + msg.obj);
						userRight = (String) msg.obj;
						if (!userRight.equals("2") && isc3Bund.equals("")) {
							Log.e("fragment5_1_devicelog","userRight"+userRight);
						}
					}
					if (!lastTS.equals("")) {
						timeStart = Long.parseLong(lastTS);
					}
					getISC3Log(timeStart, sensorMac);
				} else if (msg.arg1 == 4) {
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					if (!lastTS.equals("")) {
						timeStart = Long.parseLong(lastTS);
					}
					getISC3Log(timeStart, sensorMac);
					Log.i("fragment5_1_devicelogGET_ISC3_USER", "get isc3user msg.arg2=" + msg.arg2);
				}
			}
			// 处理gateway日志
			if (msg.what == 5145) {
				cancelProgressbar();
				dlv_loglist.hideFooter();
				dlv_loglist.hideHead();//将刷新隐藏
				if (msg.arg1 == 1) {
					// The gateway's timezone is saved per device, under sensorMac plus "_" plus
					// the ISC3TIMEZONE key.
					SharePreferenceOperator
							.setStringValue(getActivity(), sensorMac + "_" + PreferenceKey.ISC3TIMEZONE, sensor_logs_model.isc3Timezone);
					isc3Timezone = sensor_logs_model.isc3Timezone;
					Queue<ISC3Dairy> isc3Diray = (Queue<ISC3Dairy>) msg.obj;

					if (isc3Diray != null && isc3Diray.size() > 0) {
						List<ISC3Dairy> isc3List = C.turnToList(isc3Diray);
						// Every entry is stamped with this page's device ID before caching, so
						// later selects by myISC3's ID find them.
						for (int i = 0; i < isc3List.size(); i++) {
							isc3List.get(i).setiSC3Id(sensorMac);
						}
						if (pageNum == 1) {
							if (timeStart == 0) {
								if (isc3List.size() < 30) {
									dbc.insertISC3Dairy(isc3List);
								} else {
									dbc.deleteISC3Dairy(myISC3.getiSC3ID(), "", 0);
									Log.d("fragment5_1_devicelog", "currentDairy.size=" + isc3List.size());
									dbc.insertISC3Dairy(isc3List);
								}
							} else {
								if (!lastTS.equals("") && timeStart == Long.parseLong(lastTS)) {
									dbc.insertISC3Dairy(isc3List);
								} else {
									dbc.deleteISC3Dairy(myISC3.getiSC3ID(), "", 0);
									dbc.insertISC3Dairy(isc3List);
								}

							}
							datalist.clear();
							isc3List = dbc.selectISC3Dairy(myISC3.getiSC3ID(), "", 0, 10);
							int count = dbc.getISC3DairyCount(myISC3.getiSC3ID(), "");
							Log.i("fragment5_1_devicelogGETISC3LOG", "count=" + count);
							pageNum = count / 10;
							if (isc3List != null && isc3List.size() > 0) {
								for (int i = 0; i < isc3List.size(); i++) {
									datalist.add(isc3List.get(i));
								}
								adapter.updateList(sortISC3List(datalist));
								adapter.notifyDataSetChanged();
							}
						} else {
							dbc.insertISC3Dairy(isc3List);
							// The next page is only read from the cache and shown while
							// isShowing() holds; the fetched entries are cached regardless.
							if (isShowing()) {

								isc3List = dbc.selectISC3Dairy(myISC3.getiSC3ID(), "", datalist.size(), 10);
								if (isc3List != null && isc3List.size() > 0) {
									for (int i = 0; i < isc3List.size(); i++) {
										datalist.add(isc3List.get(i));
									}
									adapter.updateList(sortISC3List(datalist));
									adapter.notifyDataSetChanged();
								}
							}
						}
					} else {
						isFinish = true;
						Log.i("fragment5_1_deviceloghandler", "get isc3 null log");
					}
				} else if (msg.arg1 == 4) {
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					if (msg.arg2 == 209) {
						C.show(getActivity(), getResources().getString(R.string.act5_16_nopermission));
						clickBack();
					} else {
						Log.i("fragment5_1_deviceloghandler", "get isc3 log fail" + msg.arg2);
					}
				}
				cancelProgressbar();
			}
			// 处理Camera列表
			if (msg.what == 5146) {
				if (msg.arg1 == 1) {
					@SuppressWarnings("unchecked")
					Queue<Camera> cameras = (Queue<Camera>) msg.obj;
					if (cameras != null && cameras.size() > 0) {
						Log.i("fragment5_1_deviceloghandler", "get camera info cameraID = "+cameras.peek().getCameraId());
						// Only the head of the camera queue is checked against sensorMac. If it is
						// not this device, the page is left.
						if (cameras.peek().getCameraId().equals(sensorMac)) {
							myCamera = cameras.peek();
							Logo logo = myCamera.getLogo();
							if(logo!=null&&!logo.getRemoteUrl().equals("")){
								logo.setHostKey(myCamera.getCameraId());
								dbc.insertLogoInfo(logo);
							}
							if (!lastTS.equals("")) {
								timeStart = Long.parseLong(lastTS);
							}
							getCameraLog(timeStart, sensorMac);
						} else {
							clickBack();
						}
					} else {
						Log.i("fragment5_1_deviceloghandler", "get camera info the cameralist is null");
						clickBack();
					}
				} else if (msg.arg1 == 4) {
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					clickBack();
				}
			}
			// 处理摄像机日志
			if (msg.what == 5147) {
				if (msg.arg1 == 1) {
					List<CameraDairy> cameraList = (List<CameraDairy>) msg.obj;
					if (cameraList != null && cameraList.size() > 0) {
						for (int i = 0; i < cameraList.size(); i++) {
							cameraList.get(i).setCameraID(sensorMac);
						}
						Log.d("fragment5_1_devicelog",
								"cameraList size=" + cameraList.size() + ",pageNum=" + pageNum + ",timeStart="
										+ timeStart);
						if (pageNum == 1) {
							if (timeStart == 0) {
								if (cameraList.size() < 30) {
									dbc.insertCameraDairy(cameraList);
								} else {
									dbc.deleteCameraDairy(myCamera.getCameraId(), 0);
									Log.d("fragment5_1_devicelog", "currentDairy.size=" + cameraList.size());
									dbc.insertCameraDairy(cameraList);
								}
							} else {
								if (!lastTS.equals("") && timeStart == Long.parseLong(lastTS)) {
									dbc.insertCameraDairy(cameraList);
								} else {
									dbc.deleteCameraDairy(myCamera.getCameraId(), 0);
									dbc.insertCameraDairy(cameraList);
								}
							}
							datalist.clear();
							cameraList = dbc.selectCameraDairy(myCamera.getCameraId(), 0, 10);
							int count = dbc.getCameraDairyCount(myCamera.getCameraId());
							Log.i("fragment5_1_devicelogGETCAMERLOG", "count=" + count + "cameraList=" + cameraList.size());
							pageNum = count / 10;
							// For the camera log, fewer than 30 cached entries (count / 10 below
							// 3, e.g. 29 / 10 = 2) marks the list as fully loaded, so no further
							// page is requested.
							if (pageNum < 3) {
								isFinish = true;
							}
							if (cameraList != null && cameraList.size() > 0) {
								for (int i = 0; i < cameraList.size(); i++) {
									datalist.add(cameraList.get(i));
								}
								adapter.updateList(sortCameraList(datalist));
								adapter.notifyDataSetChanged();
							}
						} else {
							dbc.insertCameraDairy(cameraList);
							if (isShowing()) {

								cameraList = dbc.selectCameraDairy(myCamera.getCameraId(), datalist.size(), 10);
								if (cameraList != null && cameraList.size() > 0) {
									for (int i = 0; i < cameraList.size(); i++) {
										datalist.add(cameraList.get(i));
									}
									adapter.updateList(sortCameraList(datalist));
									adapter.notifyDataSetChanged();
								}
							}
						}
					} else {
						isFinish = true;
					}
				} else if (msg.arg1 == 4) {
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					if (msg.arg2 == 209) {
						C.show(getActivity(), getResources().getString(R.string.act5_16_nopermission));
						clickBack();
					} else {
						Log.i("fragment5_1_deviceloghandler", "get isc3 log fail" + msg.arg2);
					}
				}
				cancelProgressbar();
			}
			if (msg.what == 51400) {
				Log.d("fragment5_1_devicelog", "REMOVE_LINK==" + "arg1=" + msg.arg1 + "," + "guid=" + UDPID);
				if (msg.arg1 == 1) {
					UDPID = (String) msg.obj;
					if (UDPID != null && !UDPID.equals("")) {
						// The delete request only returns a GUID. Its outcome is polled through
						// message 51407 until the status is no longer pending.
						sensor_logs_model.getGUIDStatus(51407, handler, UDPID,
								getActivity(), "fragment5_1_devicelog");
					} else {
						cancelProgressbar();
						Toast.makeText(getActivity(), getResources().getString(R.string.fail), 1).show();
					}
				} else if (msg.arg1 == 4) {
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					cancelProgressbar();
					Toast.makeText(getActivity(), getResources().getString(R.string.fail), 1).show();
				}
			}
			// 查询删除sensor链接状态
			if (msg.what == 51407) {
				if (msg.arg1 == 1) {
					// arg2 1 means still pending and re-issues the same status query. 2 is
					// success. -1 and every other value count as a failed delete.
					switch (msg.arg2) {
					case 1:
						sensor_logs_model.getGUIDStatus(51407, handler, UDPID,
								getActivity(), "fragment5_1_devicelog");
						break;
					case 2:
						cancelProgressbar();
						Toast.makeText(getActivity(), getResources().getString(R.string.success), 1).show();
						isc3Bund = "";
						break;
					case -1:
						cancelProgressbar();
						showDeleteFailed();
						break;
					default:
						cancelProgressbar();
						showDeleteFailed();
						break;
					}
				} else if (msg.arg1 == 4) {
					cancelProgressbar();
					showDeleteFailed();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					cancelProgressbar();
					showDeleteFailed();
				}
			}
			if (msg.what == NETWORKERR) {
				cancelProgressbar();
				try {
					C.show(getActivity(), getResources().getString(R.string.networkerror));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 5142
					|| msg.what == 5149) {
				cancelProgressbar();
				if (msg.arg1 == 1) {
					String returnValue = (String) msg.obj;
					// Rename replies (5142 and 5149) treat "1" as success, while the image reply
					// (5148) treats "0" as success.
					if (returnValue.equals("1")) {
						if (et_name != null)
							sensorName = et_name.getText().toString();
						else
							Log.i("fragment5_1_devicelog", "et_name.getText().toString() is null");
						// Clearing image_change after a confirmed save stops the same image from
						// being treated as changed again.
						image_change = false;
						adapter.notifyDataSetChanged();
					} else {
						showSettingFailed();
					}
				} else if (msg.arg1 == 4) {
					showSettingFailed();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					showSettingFailed();
				}
			}
			if (msg.what == 5148) {
				cancelProgressbar();
				Log.i("fragment5_1_devicelog", "msg.arg1==" + msg.arg1);

				if (msg.arg1 == 1) {
					String returnValue = (String) msg.obj;
					if (returnValue.equals("0")) {
						image_change = false;
					} else {
						showSettingFailed();
					}
				} else if (msg.arg1 == 4) {
					showSettingFailed();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					showSettingFailed();
				}
			}
			if (msg.what == 51403) {
				cancelProgressbar();
				if (msg.arg1 == 1) {
					C.tackPhotoFragment = "";
					// Database cleanup runs inside its own try, so a failure there still lets the
					// in-memory list update and the navigation below go ahead.
					try {
						dbc.deleteLogoByHostKey(sensorMac);
						dbc.deleteISC3Dairy(sensorMac, null, 0);
						dbc.deleteVideoInfoByIsc3Mac(sensorMac);
						dbc.deletePushMessage(C.getCurrentUser("fragment5_1_devicelog").getTels());
						if (L.getDefaultShowCamera(getActivity()).equals(sensorMac)) {
							L.saveDefaultCamera(getActivity(), "");
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.i("fragment5_1_devicelog", "delete isc3 database error:" + e.getMessage());
					}
					if (L.currentCameraMac.equals(sensorMac)) {
						L.intoIcameraPage = "";
					}
					try {
						Log.d("fragment5_1_devicelog",
								"before delete,C.getCurrentUser(TAG).getIsc3s().size()=="
										+ C.getCurrentUser("fragment5_1_devicelog").getIsc3s().size());
						// Breaking right after the remove stops the loop from advancing its
						// iterator over the changed collection.
						for (ISC3 isc3 : C.getCurrentUser("fragment5_1_devicelog").getIsc3s()) {
							if (isc3.getiSC3ID().equals(sensorMac)) {
								Log.d("fragment5_1_devicelog", "isc3.getiSC3ID()==" + isc3.getiSC3ID());
								C.getCurrentUser("fragment5_1_devicelog").getIsc3s().remove(isc3);
								break;
							}
						}
						Log.d("fragment5_1_devicelog",
								"after delete,C.getCurrentUser(TAG).getIsc3s().size()=="
										+ C.getCurrentUser("fragment5_1_devicelog").getIsc3s().size());
					} catch (Exception e) {
						Log.e("fragment5_1_devicelog", "remove isc3 err=" + e.toString());
					}
					Log.i("fragment5_1_devicelog", "HomeControl.ipu_in_home()=" + HomeControl.ipu_in_home());
					if (HomeControl.ipu_in_home()) {
						FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment_5_0_device_main");
					} else {
						Log.i("fragment5_1_devicelogDEL_ISC3", "C.getCurrentUser(TAG).getIsc3s().size()="
								+ C.getCurrentUser("fragment5_1_devicelog").getIsc3s().size());
						// With the IPU not at home, haveIpu 3 leads to the smart switch list, 1 to
						// the device main page, and any other value to the add-devices page.
						if (Act_HomePage.haveIpu() == 3) {
							FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_1_smart_switch_list");
						} else if (Act_HomePage.haveIpu() == 1) {
							FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment_5_0_device_main");
						} else {
							FragmentFactory.getFragmentInstance(getFragmentManager(), "panel_addDevices");
						}
					}
				} else if (msg.arg1 == 4) {
					showDeleteFailed();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					showDeleteFailed();
				}
			}
			if (msg.what == 51405) {
				if (msg.arg1 == 1) {

					// arg2 1 re-polls. 2 clears the camera's logo, cached log, default-camera
					// choice and the IPU's camera list before returning to the device main page.
					// Anything else is a failure.
					switch (msg.arg2) {
					case 1:
						sensor_logs_model.getGUIDStatus(51405, handler, UDPID,
								getActivity(), "fragment5_1_devicelog");
						break;
					case 2:
						cancelProgressbar();
						C.tackPhotoFragment = "";
						dbc.deleteLogoByHostKey(sensorMac);
						dbc.deleteCameraDairy(myCamera.getCameraId(), 0);
						if (L.intoIcameraPage.equals("Act4_2_RealTimeMonitor")) {
							L.intoIcameraPage = "";
						}
						if (L.getDefaultShowCamera(getActivity()).equals(sensorMac)) {
							L.saveDefaultCamera(getActivity(), "");
						}
						if (C.getCurrentIPU("fragment5_1_devicelog") != null)
							C.getCurrentIPU("fragment5_1_devicelog").getCameraList().clear();
						FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment_5_0_device_main");
						break;
					case -1:
						cancelProgressbar();
						showDeleteFailed();
						Toast.makeText(getActivity(), getResources().getString(R.string.fail), 1)
								.show();
						break;
					default:
						cancelProgressbar();
						showDeleteFailed();
						break;
					}
				} else if (msg.arg1 == 4) {
					cancelProgressbar();
					showDeleteFailed();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					cancelProgressbar();
					showDeleteFailed();
				}
			}
			if (msg.what == 51404) {
				if (msg.arg1 == 1) {
					UDPID = (String) msg.obj;
					if (UDPID != null && !UDPID.equals("")) {
						// Camera deletion follows the same GUID pattern as 51400, but polls
						// through 51405.
						sensor_logs_model.getGUIDStatus(51405, handler, UDPID,
								getActivity(), "fragment5_1_devicelog");
					} else {
						cancelProgressbar();
						showDeleteFailed();
					}
				} else if (msg.arg1 == 4) {
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					cancelProgressbar();
					showDeleteFailed();
				}
			}
			// These codes are checked after the device-specific branches above. They cover the
			// timer, siren and sensor-delete results; a message matches at most one of all the
			// checks.
			switch (msg.what) {
			case 1:
				Log.d("fragment5_1_devicelog", "获取结果成功");
				refreshList();
				cancelProgressbar();
				break;
			case 3:
				refreshList();
				cancelProgressbar();
				break;
			case 4:
				control.GUIDHttp((String) msg.obj, handler, Timer_Control.delet_Type);
				break;
			case 5:
				// The timer is found by taking the name at clickindex in tempTimerList and looking
				// it up in showTimerList. Only the close or open tasks that report OK get their
				// type rewritten from isOpen.
				if (Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName())
						.isCloesTaskisOK()) {
					Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName())
							.getCloesTask().setType(isOpen ? "1" : "0");
				}
				if (Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName())
						.isOpenTaskisOK()) {

					Timer_Control.showTimerList.get(Timer_Control.tempTimerList.get(clickindex).getName())
							.getOpenTask().setType(isOpen ? "1" : "0");
				}
				refreshList();
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fail), 1).show();
				cancelProgressbar();
				break;

			case 901:
				cancelProgressbar();
				showDeleteFailed();
				break;
			case 902:
				cancelProgressbar();
				showNotSameWifi();
				break;

			// Sensor deletion succeeded, so its logo and all cached log entries for this MAC are
			// removed before returning to the device main page.
			case 904:// 删除sensor成功
				dbc.deleteLogoByHostKey(sensorMac);
				dbc.deleteSensorDairy(sensorMac, 0);// 删除该sensorID的Dairy
				cancelProgressbar();
				Toast.makeText(getActivity(), getResources().getString(R.string.success), 1).show();
				C.tackPhotoFragment = "";
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment_5_0_device_main");
				break;

			default:
				break;
			}
			// Returning false lets Handler.handleMessage run after this callback as well. The
			// Handler built from this callback does not override it.
			return false;
		}
	};
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(callback);

	@SuppressLint("HandlerLeak")
	Handler seachIpuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d("fragment5_1_devicelog seachIpuHandler", "receive seachIpuHandler returned msg,msg.what=" + msg.what);
			switch (msg.what) {
			// 99 is the IPU search timeout. 999 means the IPU was found, and the siren test is
			// then sent to its IP over TCP.
			case 99:
				resetTestButton();
				Toast.makeText(getActivity(), R.string.conntect_cubeone_timeout_lan, 0).show();
				break;
			case 999:
				if (Tcp_Manipulation.getInstance().sirenTestButton(C.getCurrentIPU("fragment5_1_devicelog").getIp(),
						sirenTestTcpHandler, sensorMac)) {
					Log.d("fragment5_1_devicelog", "send siren test command to ipu : success");
				} else {
					resetTestButton();
					Log.d("fragment5_1_devicelog", "send siren test command to ipu : failed");
					Toast.makeText(getActivity(), R.string.start_testmodel_failed, 1).show();
				}
				break;
			default:
				Toast.makeText(getActivity(), R.string.siren_test_fail, 0).show();
				Log.d("fragment5_1_devicelogseachIpuHandler", "test model default " + msg.what);
				resetTestButton();
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler tcpConnectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("fragment5_1_devicelog tcpConnectHandler", "receive tcpConnectHandler returned msg,msg.what=" + msg.what);
			// 100 means the TCP connection is up and the siren test is sent. 102 is a timeout. Any
			// other code just resets the test button.
			if (msg.what == 102) {
				resetTestButton();
				Toast.makeText(getActivity(), R.string.conntect_cubeone_timeout_lan, 0).show();
			} else if (msg.what == 100) {
				if (Tcp_Manipulation.getInstance().sirenTestButton(C.getCurrentIPU("fragment5_1_devicelog").getIp(),
						sirenTestTcpHandler, sensorMac)) {
					Log.d("fragment5_1_devicelog", "send siren test command to ipu : success");
				} else {
					resetTestButton();
					Log.d("fragment5_1_devicelog", "send to ipu the testModel request failed");
					Toast.makeText(getActivity(), R.string.start_testmodel_failed, 1).show();
				}
			} else {
				Log.d("fragment5_1_devicelog", "Connect TCP failed : other message " + msg.what);
				resetTestButton();
			}
			super.handleMessage(msg);
		}
	};

	@SuppressLint("HandlerLeak")
	public Handler sirenTestTcpHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			if (msg != null) {
				Log.d("fragment5_1_devicelogtcpHandler", "receive sirenTestTcpHandler returned msg,msg.what=" + msg.what);
				int arg1 = msg.arg1;
				switch (msg.what) {
				case 100:
					Toast.makeText(getActivity(), R.string.siren_test_success, 0).show();
					break;
				case 101:
					Toast.makeText(getActivity(), R.string.siren_test_timeout, 0).show();
					Log.d("fragment5_1_devicelogtcpHandler", "test model timeout");
					break;
				case 102:
					Toast.makeText(getActivity(), R.string.siren_test_fail, 0).show();
					break;
				default:
					Toast.makeText(getActivity(), R.string.siren_test_fail, 0).show();
					break;
				}
				// Every outcome, success included, resets the test button.
				resetTestButton();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Pages hold 10 entries. pageNum 1 marks the first page; after each first-page load it is
	 * reset to the cached count / 10.
	 */
	private int pageNum = 1;
	private int oneCount = 10;

	@SuppressLint("HandlerLeak")
	private Handler udpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("fragment5_1_devicelog", "udpHandler  msg.what==>>" + msg.what);
			switch (msg.what) {
			case SET_SMALL_IMAGE:
				// mySensor's type must be a key of this map, because the looked-up Integer is
				// unboxed into a resource id.
				iv_show.setBackgroundResource(sensorImage.get(mySensor.getSensorType()));
				break;
			case SET_SMALL_ALARM_IMAGE:
				iv_show.setBackgroundResource(sensorArmedImage.get(mySensor.getSensorType()));
				break;
			case 10087:
				if (msg.obj != null) {
					try {
						HashMap<String, Object> handlerMsgData = (HashMap<String, Object>) msg.obj;
						if (handlerMsgData != null && handlerMsgData.containsKey("opreationCode")) {
							byte[] opreationCode = (byte[]) handlerMsgData.get("opreationCode");
							Log.e("fragment5_1_devicelog",
									"udpHandler opreationCode is " + ByteOperator.byteArrayToHexString(opreationCode));
							// 当前传感器报警时闪烁图标
							if (ByteOperator.byteArrayCompare(UdpCommand.ACK_ALARM, 0, opreationCode, 0, 3)
									&& handlerMsgData.containsKey("sensorID")) {
								String mSensorId = (String) handlerMsgData.get("sensorID");
								Log.e("fragment5_1_devicelog", "mSensorId=" + mSensorId);
								Log.e("fragment5_1_devicelog", "mySensor.getMac()=" + mySensor.getMac());
								if (mSensorId.equals(mySensor.getMac())) {
									actionThread = new Thread(activeSensor);
									actionThread.start();
								}
							}
						}
					} catch (Exception e) {
						Log.e("fragment5_1_devicelog", "udpHandler despose msg error");
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 交替切换报警图标和普通图标,最后恢复普通图标
	Runnable activeSensor = new Runnable() {
		@Override
		public void run() {
			Message msg;
			for (int i = 0; i < activeSensorPromptCount; i++) {
				Log.d("fragment5_1_devicelog", "activeSensor i==>>" + i);
				SystemClock.sleep(1000);
				if (i % 2 == 0) {
					msg = udpHandler.obtainMessage();
					msg.what = SET_SMALL_ALARM_IMAGE;
					udpHandler.sendMessage(msg);
					Log.d("fragment5_1_devicelog", "udpHandler send SET_SMALL_ALARM_IMAGE");
				} else {
					msg = udpHandler.obtainMessage();
					msg.what = SET_SMALL_IMAGE;
					udpHandler.sendMessage(msg);
					Log.d("fragment5_1_devicelog", "udpHandler send SET_SMALL_IMAGE");
				}
			}
			msg = udpHandler.obtainMessage();
			msg.what = SET_SMALL_IMAGE;
			udpHandler.sendMessage(msg);
		}
	};

/**
 * Each popup button dismisses the popup after starting its action, so it does not stay open over
 * the picker or camera.
 */
private View.OnClickListener choClickListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		TakePictureUtil.doPickPhotoFromGallery(Fragment5_1_DeviceLog.this);
		if (pop.isShowing()) {
			pop.dismiss();
		}
	}
};
private View.OnClickListener phoClickListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		TakePictureUtil.doTakePhoto(Fragment5_1_DeviceLog.this);
		if (pop.isShowing()) {
			pop.dismiss();
		}
	}
};
private View.OnClickListener canClickListener = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
		Log.i("fragment5_1_devicelog", "canClickListener pop.isShowing=" + pop.isShowing());
		if (pop.isShowing()) {
			pop.dismiss();
		}
	}
};
}
