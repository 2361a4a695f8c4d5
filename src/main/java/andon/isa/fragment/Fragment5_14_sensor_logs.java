/*
 * Shows a detail page for one device (a sensor, an iSC3 or a camera, chosen by the sensorType
 * argument) with its name, avatar, serial, power state and a paged event log, and lets the user
 * rename it, change its picture, switch an LED or delete it. onCreateView copies the arguments
 * into static fields, init binds views and listeners, and getSensorsType picks the device object
 * and starts the first log request. Every request is given the shared handler and a msg.what code,
 * and the Handler.Callback branch testing that code handles the reply, writing log entries into
 * DatabaseController tables and then refilling datalist from the database ten rows at a time for
 * MyAdapter. pageNum, timeStart, lastTS and isFinish carry paging state between requests and
 * replies, while isSetting and clickEdit switch the page between viewing and editing. Delete and
 * LED requests return an id that is polled through getGUIDStatus for as long as the reported
 * status is 1.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.CommonUtilities;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.common.TakePictureUtil;
import andon.http.HttpModel;
import andon.isa.camera.model.L;
import andon.isa.util.MySlipSwitch;
import andon.isa.database.Camera;
import andon.isa.database.CameraDairy;
import andon.isa.database.DatabaseController;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.ISC3Dairy;
import andon.isa.database.Logo;
import andon.isa.database.PreferenceKey;
import andon.isa.database.Sensor;
import andon.isa.database.SensorDairy;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.User;
import andon.isa.database.UserDairy;
import andon.isa.panelModel.Home_Setting_Model;
import andon.isa.protocol.CloudProtocol;
import andon.isa.setting.Act5_14_Sensor_Logs_Model;
import andon.isa.usercenter.Act5_4_Family_members_set_Model;
import andon.isa.util.DragListView;
import com.bratano.ui.DragListViewListener;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.HomeControl;
import andon.viewcontrol.Profile_Control;
import andon.viewcontrol.SirenSetting_Control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Implements DragListViewListener so the pull-to-refresh and load-more gestures of lv_Journal call
 * onRefresh and onLoadMore below.
 */
@SuppressLint("NewApi")
public class Fragment5_14_sensor_logs extends Fragment implements DragListViewListener{
	private String TAG="Fragment5_14_sensor_logs";
	
    private View   				fragment5_14_sensor_logs;
	
	private Button 				bt_back;
	private Button 				bt_lv_start;
	private Button 				bt_delete;
	private Button 				btn_dia_cancel;
	private Button 				btn_dia_choose;
	private Button 				btn_dia_photo;
	private EditText 			ed_sensor_name;
	private TextView 			tv_firmware;
	private TextView 			tv_firmware_value;
	private TextView 			tv_SN_tittle;
	private TextView 			tv_SN;
	private TextView 			tv_list_more;
	private TextView 			tv_edit;
	private TextView 			tv_title;
	private TextView 			tv_back;
	private DragListView 		lv_Journal;
	private static ImageView 	iv_avtar;
	private static ImageView 	iv_photo;
	private static ImageView  	iv_power;
	
     private MySlipSwitch  slipSwitch; 
     
	
	/**
	 * True while the page is in edit mode: list hidden, name field enabled, and a tap on the
	 * avatar opens the picture menu. onCreateView sets it false before the first clickEdit, so the
	 * page always opens in view mode.
	 */
	private boolean 			isSetting=true;
	public int 					INFO_609=609;
	public int 					GET_BITMAP_SUCC=701;
	public int					NETWORK_ENABLE=901;
	public int					SENSOR_TYPE=1;
	String						imageName="";
	
	
    private Home_Setting_Model  model;
	
	private MyAdapter 			adapter;
	/**
	 * Backing list for MyAdapter; it holds SensorDairy, ISC3Dairy or CameraDairy objects to match
	 * sensorType, and its size is the offset used when reading the next ten cached rows.
	 */
	ArrayList<Object>			datalist;
    /**
     * Picture-source popup; clickBack closes it first when it is showing, before any other back
     * handling.
     */
    private PopupWindow         pop;
    public static  Bitmap          photo;
	/**
	 * Request codes: each is passed with the handler to a request method, and the callback branch
	 * testing the same value handles the reply.
	 */
	private static final int    GETSENSORINFO=5140;
	private static final int    GETSENSORLOG=5141;
	private static final int    UPDATESENSOR=5142;
	private static final int    GETMEMOTELOG=5143;
	private static final int    GETISC3LIST=5144;
	private static final int    GETISC3LOG=5145;
	private static final int    GETCAMREINFO=5146;
	private static final int    GETCAMERLOG=5147;
	private static final int    UPDATECAMERA=5148;
	private static final int    UPDATEISC3=5149;

	public static final int 	onDupLogin = 702;
	
	/**
	 * Codes for the delete, unlink and LED flows; REMOVE_LINK_STATUS, GET_UDP_STATUS and
	 * DEL_CAMERA_GUID are sent again with every status poll while the status stays at 1.
	 */
	private static final int REMOVE_LINK=51400;
	private static final int GET_UDP_STATUS=51401;
	private static final int SET_LED=51402;
	private static final int DEL_ISC3=51403;
	private static final int DEL_CAMERA=51404;
	private static final int DEL_CAMERA_GUID=51405;
	private static final int GET_MEMBER=51406;
	public static final  int REMOVE_LINK_STATUS=51407;
	private static final int GET_ISC3_USER=51408;
	
	/**
	 * Static, so they outlive a single fragment instance and are read by MyAdapter and the
	 * listeners; onCreateView overwrites sensorType, sensorMac and isc3Bund from the arguments
	 * each time it gets them.
	 */
	private static String 		sensorType = "";
	private static String 		sensorMac = "";
	private static String		sensorName = "";
	/**
	 * Starts as given in the arguments; getSensorsType sets it to "true" when the iSC3 is found
	 * only in the IPU's list and to "" when found only in the user's list, and delete-button
	 * visibility depends on whether it is empty.
	 */
	private static String 		isc3Bund = "";
	/**
	 * Set after a cropped picture is saved for this device; setSensorInfo then sends that image as
	 * base64 together with the name.
	 */
	private static boolean 	 	image_change = false;
	/**
	 * Right string from the GET_ISC3_USER reply: without "2" an unbound iSC3 loses its delete
	 * button, and with "1" edit mode hides it for an unbound iSC3.
	 */
	private static String		userRight = "";
	/**
	 * Page clickBack returns to: only "fragment4_8_2_selectCamera" is matched, anything else leads
	 * to the device manager.
	 */
	private static String       fragment = "";
	
	public static String getFragment() {
		return fragment;
	}

	public static void setFragment(String fragment) {
		Fragment5_14_sensor_logs.fragment = fragment;
	}
	
	private DatabaseController 	dbc;
	private PDialogUtil 		dialogUtil;
	private SirenSetting_Control sc;
	private RelativeLayout 		myLayout;
	private RelativeLayout      layout;
	private ProgressBar 		pb;
	/**
	 * The device objects are replaced by the matching device once one is found; the code reads an
	 * empty id on them (mySensor.getMac(), myISC3.getiSC3ID(), myCamera.getCameraId()) as not
	 * found.
	 */
	private Act5_14_Sensor_Logs_Model sensor_logs_model=new Act5_14_Sensor_Logs_Model();
	private Sensor 				mySensor=new Sensor();
	private ISC3 				myISC3=new ISC3();
	private Camera      myCamera=new Camera();
	/**
	 * Set when a log reply brings no entries, or for cameras when fewer than 30 rows are cached;
	 * the "more" text then stops requesting pages.
	 */
	private boolean 			isFinish=false;
	private BtnOnclik 			btnOnclick=new BtnOnclik();
	private String 				userID="";
	/**
	 * Date string of the first row returned when getShowData reads the cache; when non-empty it
	 * becomes timeStart for the next first-page fetch, and the reply branches compare timeStart
	 * with it to choose between appending and the delete-then-insert path.
	 */
	private String 				lastTS="";
	/**
	 * Time of the last accepted avatar tap, for the one-second debounce in the avatar listener.
	 */
	private long 				time1=0;
	/**
	 * iSC3 timezone loaded from preferences in onCreateView and refreshed by each successful
	 * GETISC3LOG reply; MyAdapter formats iSC3 dates with it unless the IPU timezone applies.
	 */
	private String 				isc3Timezone="";
	/**
	 * Start time sent with log requests; 0 requests from the beginning and is what the "more" text
	 * always sends, while a first fetch may use lastTS instead.
	 */
	Long 						timeStart=0L;
	/**
	 * Visibility flag, separate from the isShowing() method that reports the progress bar: while
	 * it is false the callback drops every message without handling it.
	 */
	private boolean 			isShowing=true;
	private int 				NETWORKERR=99;
	/**
	 * Id returned by a delete, unlink or LED request; the same value is passed to every following
	 * getGUIDStatus poll.
	 */
	private String 				UDPID="";
	/**
	 * Each if block below tests one msg.what; for most replies arg1 1 is success, 4 a duplicate
	 * login and other values failure, with arg2 carrying a server code such as 209 for no
	 * permission. The GETSENSORLOG reply instead uses arg1 2 for success and 702 for a duplicate
	 * login.
	 */
	Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.i(TAG+"handler", "msg.what=" + msg.what);
			if(!isShowing){
				 Log.d(TAG, "isShowing" + isShowing);
			}else {
				// Replaces the IPU's sensor queue with the reply, caches every sensor's remote
				// logo under its MAC, and fills the header from the sensor whose MAC equals
				// sensorMac.
				if (msg.what == GETSENSORINFO) {
					if (msg.arg1 == 1) {
						Queue<Sensor> sensor = (Queue<Sensor>) msg.obj;
						if (sensor != null && sensor.size() > 0) {
							C.getCurrentIPU(TAG).setSensorQueue(sensor);
							Profile_Control.setIpulist(C.getCurrentUser(TAG).getIpuList(), C.getCurrentIPU(TAG));
							for (Sensor sensorItem : sensor) {
								Log.i(TAG + "handler", "get sensor status snesorID=" + sensorItem.getMac());
								Logo logo = sensorItem.getLogo();
								if (logo != null && !logo.getRemoteUrl()
										.equals("")) {
									Log.i(TAG + "handler", "get sensor status snesorID=" + sensorItem.getMac() + "logo url" + logo.getRemoteUrl());
									logo.setHostKey(sensorItem.getMac());
									dbc.insertLogoInfo(logo);
								}
								if (sensorItem.getMac().equals(sensorMac)) {
									mySensor = sensorItem;
									// An unnamed sensor shows its MAC as its name, and sensorName
									// follows so the log rows use the same text.
									if (sensorItem.getName().equals("")){
										ed_sensor_name.setText(sensorItem.getMac());
										sensorName = sensorItem.getMac();
									}else{
										ed_sensor_name.setText(sensorItem.getName());
										sensorName = sensorItem.getName();
									}
									tv_SN.setText(sensorItem.getMac());
									Log.d(TAG, "sensor Type = " + sensorItem.getSensorType()+",powermode="+sensorItem.getPowermode());
									// powermode "0" shows the act5_10 power drawable whatever the
									// level; otherwise power "0" shows power_low and any other
									// value power_high.
									if(sensorItem.getPowermode().equals("0")){
										iv_power.setBackgroundResource(R.drawable.act5_10device_management_siren_power_03);
									}else {
										if(!sensorItem.getPower().equals("0")){
											iv_power.setBackgroundResource(R.drawable.power_high);
										}else {
											iv_power.setBackgroundResource(R.drawable.power_low);
										}
									}
									// The logo row is read back by MAC so a locally saved picture,
									// if its file still loads, replaces the avatar.
									logo = dbc.selectLogoByHostKey(sensorItem.getMac());
									if (logo != null && !logo.getLocalPath().equals("")) {
										if(ImageProcess.getImage(logo.getLocalPath())!=null){
											iv_avtar.setImageBitmap(ImageProcess.getImage(logo.getLocalPath()));
										}
									}
								}
							}
							// The log fetch starts only once the matching sensor was found,
							// resuming from lastTS when that is set; otherwise the page is left
							// through clickBack.
							if (!(mySensor.getMac().equals(""))) {
								if(!lastTS.equals("")){
									timeStart = Long.parseLong(lastTS);
								}
								getSensorLogInfo(timeStart, sensorMac);
							} else {
								Log.d(TAG + ": handleMessage", "get sensor data is not this sensorID = " + sensorMac);
								clickBack();
							}
						} else {
							clickBack();
							Log.d(TAG + ": handleMessage", "get sensor data is null");
						}
					} else if (msg.arg1 == 4) {
						cancelProgressbar();
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						clickBack();
						Log.d(TAG + ": handleMessage", "get sensor data failed");
					}
				}

				// The progress bar and both list loading indicators are cleared first, so every
				// outcome below, including failures, ends with the list idle.
				if (msg.what == GETSENSORLOG) {
					cancelProgressbar();
					lv_Journal.hideFooter();
					lv_Journal.hideHead();
					lv_Journal.stopLoadMore();
					lv_Journal.stopRefresh();
					Log.i(TAG + "GETSENSORLOG", "get sensor log pageNum=" + pageNum);
					// Success here is arg1 2 and the entries sit under "loginfo" in a HashMap,
					// unlike the other log replies, which use arg1 1 and hand over the queue
					// itself.
					if (msg.arg1 == 2) {
						HashMap<String, Object> roomLogHashMap = (HashMap<String, Object>) msg.obj;
						Queue<SensorDairy> sensorlog = (Queue<SensorDairy>) roomLogHashMap.get("loginfo");
						if (sensorlog != null && sensorlog.size() > 0) {
							Log.d(TAG, "sensorlog = " + sensorlog.size());
							List<SensorDairy> snesorList = C.turnToList(sensorlog);
							// Page 1 chooses between adding to the cached rows and the
							// delete-then-insert path: with timeStart 0 a reply of 30 entries (the
							// page-1 size) takes the delete path and a shorter one is only
							// inserted; with a non-zero timeStart, rows are only inserted when
							// timeStart equals lastTS and take the delete path otherwise. So
							// timeStart 0 with 12 entries adds 12 rows, and timeStart 0 with 30
							// deletes first.
							if (pageNum == 1) {
								if (timeStart.longValue() == 0L) {
									if (snesorList.size() < 30) {
										dbc.insertSensorDairy(snesorList);
									} else {
										dbc.deleteSensorDairy(mySensor.getMac(), 0);
										Log.d(TAG, "currentDairy.size=" + snesorList.size());
										dbc.insertSensorDairy(snesorList);
									}
								} else {
									if (lastTS.equals("")) {
										dbc.deleteSensorDairy(mySensor.getMac(), 0);
										Log.d(TAG, "currentDairy.size=" + snesorList.size());
										dbc.insertSensorDairy(snesorList);
									} else {
										if (timeStart.longValue() == Long.parseLong(lastTS)) {
											dbc.insertSensorDairy(snesorList);
										} else {
											dbc.deleteSensorDairy(mySensor.getMac(), 0);
											Log.d(TAG, "currentDairy.size=" + snesorList.size());
											dbc.insertSensorDairy(snesorList);
										}
									}
								}
								// The visible list is rebuilt from the database rather than from
								// the reply, so it shows the first ten rows as selectSensorDairy
								// returns them.
								datalist.clear();
								int count = dbc.getSensorDairyCount(mySensor.getMac());
								Log.i(TAG + "GETSENSORLOG", "count=" + count);
								// pageNum becomes the number of full ten-row pages cached, and the
								// "more" text adds 1 before requesting: with 30 cached rows
								// pageNum is 3, and the next tap requests page 4 with 10 entries.
								pageNum = count / 10;
								snesorList = dbc.selectSensorDairy(mySensor.getMac(), 0, 10);
								if (snesorList != null && snesorList.size() > 0) {
									Log.i(TAG + "GETSENSORLOG", "page 1 snesorList size=" + snesorList.size());
									for (int i = 0; i < snesorList.size(); i++) {
										Log.d(TAG, "sensor log datalist222=" + snesorList.get(i).getDate() + ",action=" + snesorList.get(i).getAction());
										datalist.add(snesorList.get(i));
									}
									adapter.notifyDataSetChanged();
								}
								Log.i(TAG + "GETSENSORLOG", "page 1 datalist size=" + datalist.size());
							} else {
								Log.i(TAG + "GETSENSORLOG", "page " + pageNum + " datalist size=" + datalist.size());
								// Later pages are inserted, then read back from offset
								// datalist.size(), so only rows past those already shown are
								// appended.
								dbc.insertSensorDairy(snesorList);
								snesorList = dbc.selectSensorDairy(mySensor.getMac(), datalist.size(), 10);
								Log.d(TAG, "snesorList size = " + snesorList.size());
								if (snesorList != null && snesorList.size() > 0) {
									Log.i(TAG + "GETSENSORLOG", "snesorList size=" + snesorList.size());
									for (int i = 0; i < snesorList.size(); i++) {
										Log.d(TAG, "sensor log datalist111=" + snesorList.get(i).getDate() + ",action=" + snesorList.get(i).getAction());
										datalist.add(snesorList.get(i));
									}
									adapter.notifyDataSetChanged();
								}
							}
							tv_list_more.setVisibility(View.GONE);
							tv_list_more.postInvalidate();
						} else {
							// An empty reply ends paging for this device.
							isFinish = true;
						}
					} else {
						// 702 is onDupLogin, the duplicate-login code of this reply.
						if (msg.arg1 == onDupLogin) {
							cancelProgressbar();
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
						} else {
							if (msg.what == 102) {
								C.show(getActivity(), getResources().getString(R.string.networkerror));
							}
							// 209 means no permission: the user is told and the page is left.
							if (msg.arg2 == 209) {
								C.show(getActivity(), getResources().getString(R.string.act5_16_nopermission));
								clickBack();
							} else {
								Log.d(TAG + ": handleMessage", "get sensor data failed" + msg.arg2);
							}
						}
					}
					cancelProgressbar();
				}

				// Remote-control user log, requested by getRemoteLog after GET_MEMBER; rows are
				// keyed by mySensor.getSensorID() and, unlike the sensor log, any first-page reply
				// with a non-zero timeStart takes the delete-then-insert path.
				if (msg.what == GETMEMOTELOG) {
					cancelProgressbar();
					lv_Journal.hideFooter();
					lv_Journal.hideHead();
					Log.i(TAG + "GETMEMOTELOG", "msg.arg1=" + msg.arg1);
					if (msg.arg1 == 1) {
						Queue<UserDairy> userlog = (Queue<UserDairy>) msg.obj;
						if (userlog != null && userlog.size() > 0) {
							Log.i(TAG + "GETMEMOTELOG", "userlog size=" + userlog.size() + "  pageNum=" + pageNum);
							List<UserDairy> userList = C.turnToList(userlog);
							if (pageNum == 1) {
								if (timeStart.longValue() == 0L) {
									if (userList.size() < 30) {
										dbc.insertUserDairy(userList);
									} else {
										dbc.deleteUserDairy(mySensor.getSensorID(), 0, false);
										Log.d(TAG, "currentDairy.size=" + userList.size());
										dbc.insertUserDairy(userList);
									}
								} else {
									dbc.deleteUserDairy(mySensor.getSensorID(), 0, false);
									dbc.insertUserDairy(userList);
								}

								datalist.clear();
								userList = dbc.selectUserDairys(mySensor.getSensorID(), 0, 10, false);
								int count = dbc.getUserDairyCount(mySensor.getSensorID(), false);
								Log.i(TAG + "GETMEMOTELOG", "count=" + count);
								pageNum = count / 10;
								if (userList != null && userList.size() > 0) {
									Log.i(TAG + "GETMEMOTELOG", "userList.size()=" + userList.size());
									for (int i = 0; i < userList.size(); i++) {
										datalist.add(userList.get(i));
									}
									adapter.notifyDataSetChanged();
									Log.e(TAG, "lv_Journal.getVisibility()=" + lv_Journal.getVisibility());
								}
							} else {
								dbc.insertUserDairy(userList);
								if (isShowing()) {
									userList = dbc.selectUserDairys(mySensor.getSensorID(), datalist.size(), 10, false);
									if (userList != null && userList.size() > 0) {
										for (int i = 0; i < userList.size(); i++) {
											datalist.add(userList.get(i));
										}
										adapter.notifyDataSetChanged();
									}
								}
							}
							tv_list_more.setVisibility(View.GONE);
							tv_list_more.postInvalidate();
						} else {
							isFinish = true;
						}
					} else {
						if (msg.arg1 == 4) {
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
						} else {
							if (msg.arg2 == 209) {
								C.show(getActivity(), getResources().getString(R.string.act5_16_nopermission));
								clickBack();
							} else {
								Log.i(TAG + "handler", "get memote log fail" + msg.arg2);
							}
						}
					}
				}

				// Splits the reply: entries with an empty IPU id go to the user's own list,
				// entries whose IPU id matches the current IPU go to that IPU's list, and entries
				// of other IPUs are dropped; myISC3 is taken from whichever kept list holds
				// sensorMac.
				if (msg.what == GETISC3LIST) {
					if (msg.arg1 == 1) {
						Queue<ISC3> isc3 = (Queue<ISC3>) msg.obj;
						Queue<ISC3> ipuISC3 = new LinkedBlockingQueue<ISC3>();
						Queue<ISC3> userISC3 = new LinkedBlockingQueue<ISC3>();
						if (isc3 != null && isc3.size() > 0) {
							for (ISC3 isc3Item : isc3) {
								if (isc3Item.getIpuID().equals("")) {
									userISC3.add(isc3Item);
									if (isc3Item.getiSC3ID().equals(sensorMac)) {
										myISC3 = isc3Item;
									}
								} else {
									if (isc3Item.getIpuID().equals(C.getCurrentIPU(TAG).getIpuID())) {
										ipuISC3.add(isc3Item);
										if (isc3Item.getiSC3ID().equals(sensorMac)) {
											myISC3 = isc3Item;
										}
									}
								}
								Log.i(TAG + "handler", "get isc3 ipuid=" + isc3Item.getIpuID());
								Logo logo = isc3Item.getLogo();
								if (logo != null && !logo.getRemoteUrl().equals("")) {
									logo.setHostKey(isc3Item.getiSC3ID());
									dbc.insertLogoInfo(logo);
								}
							}
							// Both stored lists are replaced even when this device is not among
							// them, and the page is then left.
							C.getCurrentUser(TAG).setIsc3s(TAG, userISC3);
							C.getCurrentIPU(TAG).setiSC3List(ipuISC3);
							if (myISC3 == null || myISC3.getiSC3ID().equals("")) {
								Log.i(TAG + "handler", "isc3 list is no is isc3 id=" + sensorMac);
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

				// Records the user's right on this iSC3 and then fetches its log; a missing right
				// or a failed call still fetches, and only a duplicate login stops the flow.
				if (msg.what == GET_ISC3_USER) {
					Log.i(TAG, "GET_ISC3_USER handler");
					if (msg.arg1 == 1) {
						if (msg.obj == null) {
							Log.i(TAG + "GET_ISC3_USER", "get right is null");
						} else {
							Log.i(TAG + "GET_ISC3_USER", "get right is " + msg.obj);
							userRight = (String) msg.obj;
							// A right other than "2" on an unbound iSC3 (empty isc3Bund) hides the
							// delete button.
							if (!userRight.equals("2")) {
								if (isc3Bund.equals("")) {
									bt_delete.setVisibility(View.GONE);
									bt_delete.postInvalidate();
								}
							}
						}
						// The fetch resumes from the first cached row's date when one was loaded,
						// otherwise from timeStart as it stands.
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
						Log.i(TAG + "GET_ISC3_USER", "get isc3user msg.arg2=" + msg.arg2);
					}

				}

				// Same flow as the sensor log, for an iSC3, with the entries taken from the queue
				// itself.
				if (msg.what == GETISC3LOG) {
					// Read before cancelProgressbar hides the bar: on later pages getISC3Log shows
					// the bar only when it found no cached rows, and only then does this reply get
					// appended; otherwise it is just cached.
					boolean loadingShown = isShowing();
					cancelProgressbar();
					lv_Journal.hideFooter();
					lv_Journal.hideHead();
					if (msg.arg1 == 1) {
						// The timezone that came with this reply is stored per device under
						// sensorMac + "_" + ISC3TIMEZONE, which onCreateView reads back on the
						// next visit.
						SharePreferenceOperator.setStringValue(getActivity(), sensorMac + "_" + PreferenceKey.ISC3TIMEZONE, sensor_logs_model.isc3Timezone);
						isc3Timezone = sensor_logs_model.isc3Timezone;
						Queue<ISC3Dairy> isc3Diray = (Queue<ISC3Dairy>) msg.obj;
						if (isc3Diray != null && isc3Diray.size() > 0) {
							List<ISC3Dairy> isc3List = C.turnToList(isc3Diray);
							// Each entry is stamped with sensorMac so it is cached and selected
							// under this device.
							for (int i = 0; i < isc3List.size(); i++) {
								isc3List.get(i).setiSC3Id(sensorMac);
							}
							// Same add or delete-then-insert rules as the sensor log, keyed by
							// myISC3's id.
							if (pageNum == 1) {
								if (timeStart.longValue() == 0L) {
									if (isc3List.size() < 30) {
										dbc.insertISC3Dairy(isc3List);
									} else {
										dbc.deleteISC3Dairy(myISC3.getiSC3ID(), "", 0);
										Log.d(TAG, "currentDairy.size=" + isc3List.size());
										dbc.insertISC3Dairy(isc3List);
									}
								} else {
									if (lastTS.equals("")) {
										dbc.deleteISC3Dairy(myISC3.getiSC3ID(), "", 0);
										dbc.insertISC3Dairy(isc3List);
									} else {
										if (timeStart.longValue() == Long.parseLong(lastTS)) {
											dbc.insertISC3Dairy(isc3List);
										} else {
											dbc.deleteISC3Dairy(myISC3.getiSC3ID(), "", 0);
											dbc.insertISC3Dairy(isc3List);
										}
									}
								}
								datalist.clear();
								isc3List = dbc.selectISC3Dairy(myISC3.getiSC3ID(), "", 0, 10);
								int count = dbc.getISC3DairyCount(myISC3.getiSC3ID(), "");
								Log.i(TAG + "GETISC3LOG", "count=" + count);
								pageNum = count / 10;
								if (isc3List != null && isc3List.size() > 0) {
									for (int i = 0; i < isc3List.size(); i++) {
										datalist.add(isc3List.get(i));
									}
									adapter.notifyDataSetChanged();
								}
							} else {
								dbc.insertISC3Dairy(isc3List);
								// When cached rows were already shown by getISC3Log, the new rows
								// are only stored, and they appear once a later read reaches their
								// offset.
								if (loadingShown) {
									isc3List = dbc.selectISC3Dairy(myISC3.getiSC3ID(), "", datalist.size(), 10);
									if (isc3List != null && isc3List.size() > 0) {
										for (int i = 0; i < isc3List.size(); i++) {
											datalist.add(isc3List.get(i));
										}
										adapter.notifyDataSetChanged();
									}
								}
							}
							tv_list_more.setVisibility(View.GONE);
							tv_list_more.postInvalidate();
						} else {
							isFinish = true;
							Log.i(TAG + "handler", "get isc3 null log");
						}
					} else {
						if (msg.arg1 == 4) {
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
						} else {
							if (msg.arg2 == 209) {
								C.show(getActivity(), getResources().getString(R.string.act5_16_nopermission));
								clickBack();
							} else {
								Log.i(TAG + "handler", "get isc3 log fail" + msg.arg2);
							}
						}
					}
					cancelProgressbar();
				}

				// Looks up this camera in the IPU's camera list and starts its log fetch.
				if (msg.what == GETCAMREINFO) {
					if (msg.arg1 == 1) {
						Queue<Camera> cameras = (Queue<Camera>) msg.obj;
						if (cameras != null && cameras.size() > 0) {
							Log.i(TAG + "handler", "get camera info cameraID = " + cameras.peek().getCameraId());
							// Only the head of the returned queue is compared with sensorMac; if
							// it differs the page is left.
							if (cameras.peek().getCameraId().equals(sensorMac)) {
								myCamera = cameras.peek();
								Logo logo = myCamera.getLogo();
								if (logo != null && !logo.getRemoteUrl().equals("")) {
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
							Log.i(TAG + "handler", "get camera info the cameralist is null");
							clickBack();
						}
					} else {
						if (msg.arg1 == 4) {
							cancelProgressbar();
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
						} else {
							clickBack();
						}
					}
				}

				// Camera logs arrive as a List, not a Queue, and the progress bar is hidden only
				// at the end of this branch.
				if (msg.what == GETCAMERLOG) {
					if (msg.arg1 == 1) {
						List<CameraDairy> cameraList = (List<CameraDairy>) msg.obj;
						if (cameraList != null && cameraList.size() > 0) {
							// file every log entry under this camera's MAC
							for (int i = 0; i < cameraList.size(); i++) {
								cameraList.get(i).setCameraID(sensorMac);
							}
							Log.d(TAG, "cameraList size=" + cameraList.size() + ",pageNum=" + pageNum + ",timeStart=" + timeStart);
							if (pageNum == 1) {
								if (timeStart.longValue() == 0L) {
									if (cameraList.size() < 30) {
										dbc.insertCameraDairy(cameraList);
									} else {
										dbc.deleteCameraDairy(myCamera.getCameraId(), 0);
										Log.d(TAG, "currentDairy.size=" + cameraList.size());
										dbc.insertCameraDairy(cameraList);
									}
								} else {
									if (lastTS.equals("")) {
										dbc.deleteCameraDairy(myCamera.getCameraId(), 0);
										dbc.insertCameraDairy(cameraList);
									} else {
										if (timeStart.equals(Long.parseLong(lastTS))) {
											dbc.insertCameraDairy(cameraList);
										} else {
											dbc.deleteCameraDairy(myCamera.getCameraId(), 0);
											dbc.insertCameraDairy(cameraList);
										}
									}
								}
								datalist.clear();
								cameraList = dbc.selectCameraDairy(myCamera.getCameraId(), 0, 10);
								int count = dbc.getCameraDairyCount(myCamera.getCameraId());
								Log.i(TAG + "GETCAMERLOG", "count=" + count + "cameraList=" + cameraList.size());
								pageNum = count / 10;
								// Camera paging also stops when fewer than 30 rows are cached: 25
								// rows give pageNum 2, which sets isFinish.
								if (pageNum < 3) {
									isFinish = true;
								}
								if (cameraList != null && cameraList.size() > 0) {
									for (int i = 0; i < cameraList.size(); i++) {
										datalist.add(cameraList.get(i));
									}
									adapter.notifyDataSetChanged();
								}
							} else {
								dbc.insertCameraDairy(cameraList);
								// getCameraLog always shows the bar, and this branch hides it only
								// at its end, so for a reply to getCameraLog this test passes and
								// new rows are appended.
								if (isShowing()) {
									cameraList = dbc.selectCameraDairy(myCamera.getCameraId(), datalist.size(), 10);
									if (cameraList != null && cameraList.size() > 0) {
										for (int i = 0; i < cameraList.size(); i++) {
											datalist.add(cameraList.get(i));
										}
										adapter.notifyDataSetChanged();
									}
								}
							}
							tv_list_more.setVisibility(View.GONE);
							tv_list_more.postInvalidate();
						} else {
							isFinish = true;
						}
					} else {
						if (msg.arg1 == 4) {
							cancelProgressbar();
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
						} else {
							if (msg.arg2 == 209) {
								C.show(getActivity(), getResources().getString(R.string.act5_16_nopermission));
								clickBack();
							} else {
								Log.i(TAG + "handler", "get isc3 log fail" + msg.arg2);
							}
						}
					}
					cancelProgressbar();
				}

				// Looks for the remote-control user whose name equals sensorMac and fetches that
				// user's log from time 0.
				if (msg.what == GET_MEMBER) {
					if (msg.arg1 == 1) {
						IPU ipu = (IPU) msg.obj;
						if (ipu.getUserQueue() == null || ipu.getUserQueue().isEmpty()) {
							return false;
						}
						Log.i(TAG + "handler", "ipu userList size = " + ipu.getUserQueue().size());
						User user = new User();
						// poll() removes users from the IPU's queue as it searches, stopping at
						// the first match or when poll returns null.
						while (ipu.getUserQueue() != null) {
							user = ipu.getUserQueue().poll();
							if (user == null) {
								break;
							}
							Log.i(TAG + "handler", "userName = " + user.getName() + "    RemoteControl" + user.getRemoteControl());
							if (user.getRemoteControl().equals("1")) {
								Log.i(TAG + "handler", "user name=" + user.getName() + "    user id" + user.getUserID());
								if (user.getName().equals(sensorMac)) {
									Log.i(TAG + "GET_MEMBER", "get user id=" + user.getUserID());
									userID = user.getUserID();
									break;
								}
							} else {
								Log.i(TAG + "handler", "user Tels=" + user.getTels() + "    user id" + user.getUserID());
							}
						}
						if (userID != null && !userID.equals("")) {
							getRemoteLog(0L, userID);
						} else {
							cancelProgressbar();
							Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.getinfofail), Toast.LENGTH_LONG);
							toast.show();
							Log.d(TAG + ":handleMessage", "Get the user list fail userID=" + userID);
						}
					} else {
						if (msg.arg1 == 4) {
							Log.d(TAG + ":handle", "getMember List returnCode = " + msg.arg2);
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
						} else {
							cancelProgressbar();
							Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.getinfofail), Toast.LENGTH_LONG);
							toast.show();
							Log.d(TAG + ":handleMessage", "Get the user list fail");
						}
					}
				}

				// First step of unlinking: the reply carries the id that is then polled under
				// REMOVE_LINK_STATUS.
				if (msg.what == REMOVE_LINK) {
					Log.d(TAG, "REMOVE_LINK==arg1=" + msg.arg1 + ",guid=" + UDPID);
					if (msg.arg1 == 1) {
						UDPID = (String) msg.obj;
						if (UDPID != null && !UDPID.equals("")) {
							sensor_logs_model.getGUIDStatus(REMOVE_LINK_STATUS, handler, UDPID, getActivity(), TAG);
						} else {
							cancelProgressbar();
							Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG);
							toast.show();
						}
					} else {
						if (msg.arg1 == 4) {
							cancelProgressbar();
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
						} else {
							cancelProgressbar();
							Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG);
							toast.show();
						}
					}
				}

				// The switch has already moved when this reply arrives, so each failure flips it
				// back to its position before the tap; goback is cleared before polling so a
				// failed status poll also flips it back.
				if (msg.what == SET_LED) {
					if (msg.arg1 == 1) {
						UDPID = (String) msg.obj;
						if (UDPID != null && !UDPID.equals("")) {
							goback = false;
							sensor_logs_model.getGUIDStatus(GET_UDP_STATUS, handler, UDPID, getActivity(), TAG);
						} else {
							// No id came back, so the switch is restored at once and no poll
							// starts.
							slipSwitch.updateSwitchState(!slipSwitch.getSwitchState());
							cancelProgressbar();
							Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG);
							toast.show();
						}
					} else {
						if (msg.arg1 == 4) {
							cancelProgressbar();
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
						} else {
							slipSwitch.updateSwitchState(!slipSwitch.getSwitchState());
							cancelProgressbar();
							Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG);
							toast.show();
						}
					}
				}

				// arg2 is the polled status: 1 is pending and polled again with the same UDPID, 2
				// is done, -1 fails; any other value also fails and restores the LED switch when
				// an LED change is pending.
				if (msg.what == REMOVE_LINK_STATUS) {
					if (msg.arg1 == 1) {
						switch (msg.arg2) {
							case -1:
								cancelProgressbar();
								Toast toast1 = Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG);
								toast1.show();
								break;
							case 2:
								cancelProgressbar();
								Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.success), Toast.LENGTH_LONG);
								toast.show();
								// After a successful unlink the device is unbound; with right "2"
								// the button keeps its delete text, otherwise it is hidden.
								isc3Bund = "";
								Log.i(TAG + "REMOVE_LINK_STATUS", "userRight=" + userRight);
								if (userRight.equals("2")) {
									bt_delete.setText(getResources().getString(R.string.contact_sensor_bt_delete));
									bt_delete.postInvalidate();
								} else {
									bt_delete.setVisibility(View.GONE);
									bt_delete.postInvalidate();
								}
								break;
							case 1:
								sensor_logs_model.getGUIDStatus(REMOVE_LINK_STATUS, handler, UDPID, getActivity(), TAG);
								break;
							default:
								if (!goback) {
									slipSwitch.updateSwitchState(!slipSwitch.getSwitchState());
								}
								cancelProgressbar();
								Toast toast2 = Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG);
								toast2.show();
								break;
						}
					} else {
						if (msg.arg1 == 4) {
							cancelProgressbar();
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
						} else {
							cancelProgressbar();
							Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG);
							toast.show();
						}
					}
				}

				// Status poll for the LED change: 2 reports success, 1 polls again with the same
				// UDPID, and any other status or a failed poll restores the switch.
				if (msg.what == GET_UDP_STATUS) {
					if (msg.arg1 == 1) {
						switch (msg.arg2) {
							case 2:
								cancelProgressbar();
								Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.success), 1);
								toast.show();
								break;
							case 1:
								sensor_logs_model.getGUIDStatus(GET_UDP_STATUS, handler, UDPID, getActivity(), TAG);
								break;
							case -1:
							default:
								if (!goback) {
									slipSwitch.updateSwitchState(!slipSwitch.getSwitchState());
								}
								cancelProgressbar();
								Toast toast2 = Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG);
								toast2.show();
								break;
						}
					} else {
						if (msg.arg1 == 4) {
							cancelProgressbar();
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
						} else {
							if (!goback) {
								slipSwitch.updateSwitchState(!slipSwitch.getSwitchState());
							}
							cancelProgressbar();
							Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG);
							toast.show();
						}
					}
					// Reset after every status reply except a pending one, so a later failure
					// from another flow does not flip the LED switch.
					if (msg.arg1 != 1 || msg.arg2 != 1) {
						goback = true;
					}
				}

				if (msg.what == NETWORKERR) {
					cancelProgressbar();
					try{
						C.show(getActivity(), getResources().getString(R.string.networkerror));
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				// A returned "1" means the name or picture was accepted; sensorName then takes the
				// edited text so log rows show it.
				if (msg.what == UPDATESENSOR || msg.what == UPDATEISC3) {
					cancelProgressbar();
					if (msg.arg1 == 1) {
						String returnValue = (String) msg.obj;
						if (returnValue.equals("1")) {
							if (ed_sensor_name != null) {
								sensorName = ed_sensor_name.getText().toString();
							} else {
								Log.i(TAG, "ed_sensor_name.getText().toString() is null");
							}
							adapter.notifyDataSetChanged();
							// The label is set back before clickEdit, so the setSensorInfo call
							// inside clickEdit no longer sees Done and sends nothing again.
							tv_edit.setText(getResources().getString(R.string.edit));
							clickEdit(false, true);
						} else {
							C.show(getActivity(), getResources().getString(R.string.fail));
						}
					} else {
						if (msg.arg1 == 4) {
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
						} else {
							C.show(getActivity(), getResources().getString(R.string.fail));
						}
					}
				}

				if (msg.what == UPDATECAMERA) {
					cancelProgressbar();
					Log.e(TAG, "msg.arg1==" + msg.arg1);
					if (msg.arg1 == 1) {
						String returnValue = (String) msg.obj;
						// Camera updates report success as "0", unlike the sensor and iSC3
						// updates, which use "1".
						if (returnValue.equals("0")) {
							tv_edit.setText(getResources().getString(R.string.edit));
							clickEdit(false, true);
						} else {
							C.show(getActivity(), getResources().getString(R.string.fail));
						}
					} else {
						if (msg.arg1 == 4) {
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
						} else {
							C.show(getActivity(), getResources().getString(R.string.fail));
						}
					}
				}

				// On success this removes the device's logo, cached logs, video records and
				// default-camera choice, the current user's push messages, its entry in
				// L.cameraList and in the user's iSC3 list, then opens the next page.
				if (msg.what == DEL_ISC3) {
					cancelProgressbar();
					if (msg.arg1 == 1) {
						C.tackPhotoFragment = "";
						try {
							dbc.deleteLogoByHostKey(sensorMac);
							dbc.deleteISC3Dairy(sensorMac, null, 0);
							dbc.deleteVideoInfoByIsc3Mac(sensorMac);
							dbc.deletePushMessage(C.getCurrentUser(TAG).getTels());
							if (L.getDefaultShowCamera(getActivity()).equals(sensorMac)) {
								L.saveDefaultCamera(getActivity(), "");
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, "delete isc3 database error:" + e.getMessage());
						}
						if (L.currentCameraMac.equals(sensorMac)) {
							L.intoIcameraPage = "";
						}
						Log.i(TAG, "514 cameralist size=" + L.cameraList.size());
						Log.i(TAG, "remove camera" + sensorMac);
						L.cameraList.remove(sensorMac);
						Log.i(TAG, "514 cameralist size=" + L.cameraList.size());
						try {
							Log.d(TAG, "before delete,C.getCurrentUser(TAG).getIsc3s().size()==" + C.getCurrentUser(TAG).getIsc3s().size());
							for (ISC3 isc3 : C.getCurrentUser(TAG).getIsc3s()) {
								if (isc3.getiSC3ID().equals(sensorMac)) {
									Log.d(TAG, "isc3.getiSC3ID()==" + isc3.getiSC3ID());
									// The break right after remove ends the for-each before its
									// iterator advances again, so removing from the list being
									// walked does not disturb the loop.
									C.getCurrentUser(TAG).getIsc3s().remove(isc3);
									break;
								}
							}
							Log.d(TAG, "after delete,C.getCurrentUser(TAG).getIsc3s().size()==" + C.getCurrentUser(TAG).getIsc3s().size());
						} catch (Exception e) {
							Log.e(TAG, "remove isc3 err=" + e.toString());
						}
						Log.i(TAG, "HomeControl.ipu_in_home()=" + HomeControl.ipu_in_home());
						// When HomeControl.ipu_in_home() is false the next page depends on
						// Act_HomePage.haveIpu(): 3 opens the smart switch list, 1 the camera
						// selector, anything else the add-device page.
						if (!HomeControl.ipu_in_home()) {
							Log.i(TAG + "DEL_ISC3", "C.getCurrentUser(TAG).getIsc3s().size()=" + C.getCurrentUser(TAG).getIsc3s().size());
							if (Act_HomePage.haveIpu() == 3) {
								FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_1_smart_switch_list");
							} else if (Act_HomePage.haveIpu() == 1) {
								FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_8_2_selectCamera");
							} else {
								FragmentFactory.getFragmentInstance(getFragmentManager(), "panel_addDevices");
							}
						}else{
							FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_10_device_manager");
						}
					} else if (msg.arg1 == 4) {
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						C.show(getActivity(), getResources().getString(R.string.fail));
					}
				}

				// Status poll for camera deletion: 1 polls again; 2 clears the camera's logo and
				// logs, any remembered camera page or default camera, and the current IPU's camera
				// list, then opens the device manager when an IPU id is set and the camera
				// selector otherwise.
				if (msg.what == DEL_CAMERA_GUID) {
					if (msg.arg1 == 1) {
						switch (msg.arg2) {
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
								if (C.getCurrentIPU(TAG) != null) {
									C.getCurrentIPU(TAG).getCameraList().clear();
								}
								if (C.getCurrentIPU(TAG) != null && !C.getCurrentIPU(TAG).getIpuID().equals("")) {
									FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_10_device_manager");
								} else {
									FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_8_2_selectCamera");
								}
								break;
							case 1:
								sensor_logs_model.getGUIDStatus(DEL_CAMERA_GUID, handler, UDPID, getActivity(), TAG);
								break;
							case -1:
							default:
								cancelProgressbar();
								Toast toast2 = Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG);
								toast2.show();
								break;
						}
					} else if (msg.arg1 == 4) {
						cancelProgressbar();
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						cancelProgressbar();
						Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG);
						toast.show();
					}

				}
				// First step of camera deletion: the reply carries the id that is then polled
				// under DEL_CAMERA_GUID.
				if (msg.what == DEL_CAMERA) {
					if (msg.arg1 == 1) {
						UDPID = (String) msg.obj;
						if (UDPID != null && !UDPID.equals("")) {
							sensor_logs_model.getGUIDStatus(DEL_CAMERA_GUID, handler, UDPID, getActivity(), TAG);
						} else {
							cancelProgressbar();
							C.show(getActivity(), getResources().getString(R.string.fail));
						}
					} else {
						if (msg.arg1 == 4) {
							cancelProgressbar();
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
						} else {
							cancelProgressbar();
							C.show(getActivity(), getResources().getString(R.string.fail));
						}
					}
				}
				// Codes 901, 902 and 904 are handled here by literal value; 904 is treated as a
				// finished removal, deleting the logo and leaving the page the same way as
				// DEL_CAMERA_GUID.
				switch (msg.what) {
					case 901:
						Toast toast = Toast.makeText(getActivity(), getResources().getString(
								R.string.fail), 1);
						toast.show();
						cancelProgressbar();

						break;
					case 902:

						Toast toast1 = Toast.makeText(getActivity(), getResources().getString(
								R.string.notsamewifi), 1);
						toast1.show();
						cancelProgressbar();
						break;
					case 904:

						dbc.deleteLogoByHostKey(sensorMac);
						cancelProgressbar();
						Toast toast3 = Toast.makeText(
								getActivity(),
								getResources().getString(R.string.success), 1);
						toast3.show();
						C.tackPhotoFragment = "";
						if (C.getCurrentIPU(TAG) != null && !C.getCurrentIPU(TAG).getIpuID().equals("")) {
							FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_10_device_manager");
						} else {
							FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_8_2_selectCamera");
						}

						break;
					default:
						break;
				}
			}
			// Returning false lets the Handler also run its own handleMessage after this callback.
			return false;
		}
	};
	
	/**
	 * Starts true. Only SET_LED sets it false, and every GET_UDP_STATUS reply except a pending
	 * one sets it back to true.
	 */
	private boolean            goback=true;
	
	/**
	 * Shared by every request in this fragment; each reply comes back through callback.
	 */
	Handler handler = new Handler(callback);
    /**
     * 1 for a first fetch; after a first-page reply it holds the number of full ten-row pages
     * cached, and the "more" text adds 1 before requesting. onRefresh and onDestroyView reset it
     * to 1.
     */
    private int                pageNum=1;

    /**
     * Entries asked for per request: 30 on page 1, 10 on every later page.
     */
    private int                oneCount=10;
	
	/**
	 * Registers this page, inflates the layout, creates the models and database, and reads the
	 * device from the arguments before building the page.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		Log.e(TAG + "onCreateView", "onCreateView");
		FragmentFactory.putFragment(getActivity(), 4, "fragment5_14_sensor_logs");
		((Act_HomePage)getActivity()).clearAndchosenSelection(4);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		fragment5_14_sensor_logs = inflater.inflate(R.layout.contact_sensor, container,false);
		model=new Home_Setting_Model(getActivity(), handler);
		image_change=false;
		sc=new SirenSetting_Control(getActivity(), handler);
		datalist=new ArrayList<Object>();
		dbc=new DatabaseController(getActivity());
		Bundle bundle=getArguments();
		// Without arguments the page opens only when C.tackPhotoFragment is non-empty; onResume
		// sets it to this page's name and clickBack clears it, otherwise control goes straight to
		// the device manager.
		if(C.tackPhotoFragment.equals("")&&bundle==null){
			Log.i(TAG, "back to 5_10");
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_10_device_manager");
			return fragment5_14_sensor_logs;
		}
		sensorType=bundle.getString("sensorType");
		sensorMac=bundle.getString("sensorMac");
		isc3Bund=bundle.getString("isc3Bund");
		C.sensorBundle=bundle;
		Log.i(TAG+"onCreateView", "snesorType="+sensorType+"      sensorMac="+sensorMac+"     bund="+isc3Bund);
		dialogUtil = PDialogUtil.getInstance();
		// The iSC3 timezone saved by an earlier GETISC3LOG reply is read back under the same
		// per-device key.
		isc3Timezone=SharePreferenceOperator.getStringValue(getActivity(), sensorMac+"_"+PreferenceKey.ISC3TIMEZONE);
		dbc.selectSensorDairy(sensorMac, 0, 10);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		init();
		// Data is fetched only in portrait; in landscape the page keeps what getShowData read from
		// the cache during init.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			getSensorsType(isc3Bund);
		}
		// isSetting is forced false so clickEdit(false, ...) lays the page out in view mode.
		isSetting=false;
		clickEdit(false, true);
		if(!C.tackPhotoFragment.equals("")){		
			clickEdit(false, true);
		}
		availableTab();
		SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.iSA, "fragment5_14_sensor_logs");
		return fragment5_14_sensor_logs;
	}
	
	/**
	 * Hides the bar, re-enables the tabs and controls through availableTab, and makes delete
	 * clickable again; each reply branch calls it so the page is usable after any outcome.
	 */
	public void cancelProgressbar() {
		Log.d(TAG, "cancelprogress--------------------------------------han-");
		availableTab();
		if(pb!=null){
			pb.setVisibility(View.GONE);
		}
		bt_delete.setClickable(true);
	}

	/**
	 * Shows the bar and blocks the delete button; it does not disable the tabs.
	 */
	public void showProgressbar() {
		Log.d(TAG, "showProgressbar---------------------------------------");
		if(pb!=null){
			pb.setVisibility(View.VISIBLE);
		}
		bt_delete.setClickable(false);
	}
	
	/**
	 * Progress-bar visibility doubles as the request-in-flight test used by the edit button and by
	 * the log reply branches.
	 */
	public boolean isShowing() {
		return (pb != null && pb.getVisibility() == View.VISIBLE);
	}

	/**
	 * Binds the views, sets the firmware or power display for the device type, loads cached data
	 * into datalist, attaches the adapter, and wires every listener.
	 */
	private void init() {
		Log.e(TAG+"init()", "init()");
		pb=(ProgressBar) fragment5_14_sensor_logs.findViewById(R.id.fragment5_14_progressbar);
		bt_lv_start=(Button) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_bt_lv_start);
		tv_back=(TextView) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_tv_back);
		bt_back=(Button) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_bt_back);
		bt_delete=(Button) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_bt_delete);
		tv_edit=(TextView) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_bt_edit);
		tv_SN_tittle=(TextView) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_tv_sn_title);
		tv_SN=(TextView) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_tv_sn);
		tv_list_more=(TextView) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_list_tv_more);
		ed_sensor_name=(EditText) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_ed_name);
		iv_avtar=(ImageView) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_iv_avater);
		iv_photo=(ImageView) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_iv_camra);
		iv_power = (ImageView) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_iv_power);
		lv_Journal=(DragListView) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_lv_list);
		tv_title=(TextView) fragment5_14_sensor_logs.findViewById(R.id.tv_5_14_title);
		tv_firmware=(TextView) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_tv_firware_version_title);
		tv_firmware_value = (TextView) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_tv_firware_version);
		layout = (RelativeLayout) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_led_background);
		lv_Journal.hideFooter();
		lv_Journal.hideHead();
		// For country code GR the edit label uses a smaller text size.
		if (getResources().getConfiguration().locale.getCountry().equals("GR")) {
			tv_edit.setTextSize(16);
		}
		slipSwitch = (MySlipSwitch) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_led_switch);
		slipSwitch.setImageResource(R.drawable.bt_on, R.drawable.bt_off,
									R.drawable.btn_slip);
		if(C.getCurrentUser(TAG).getIpuList()==null || C.getCurrentUser(TAG).getIpuList().size()==0){
			getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		}
		Log.d(TAG, "sensorType==" + sensorType + ",Fragment5_10_device_manager.iSC3=" + Fragment5_10_device_manager.iSC3);
		// An iSC3 shows the firmware version found under its trimmed MAC; other types hide the
		// firmware row and take the power icon from the IPU's copy of the sensor.
		if (sensorType.equals(Fragment5_10_device_manager.iSC3)) {
			C.logisc3Fir();
			Log.d(TAG, "C.getIsc3Firmware().get(sensorMac)=" + C.getIsc3Firmware().get(sensorMac) + ",sensorMac=" + sensorMac + ",isc3firwaremap size=" + C.getIsc3Firmware().size());
			if (C.getIsc3Firmware() != null && C.getIsc3Firmware().get(sensorMac.trim()) != null) {
				tv_firmware_value.setText(C.getIsc3Firmware().get(sensorMac.trim()));
			}
		} else {
			tv_firmware.setVisibility(View.GONE);
			tv_firmware_value.setVisibility(View.GONE);
			for(Sensor sn : C.getCurrentIPU(TAG).getSensorQueue()){
				if(sn.getMac().equals(sensorMac) ) {
					// Type 7 compares power as a number: with powermode not "0", "3.5" is above
					// 3.3 and shows power_high, "3.1" shows power_low; other types treat "0" as
					// low and any other value as high.
					if(sn.getSensorType()==7){
						if(sn.getPowermode().equals("0")){
							iv_power.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.act5_10device_management_siren_power_03));
						}else if (Float.parseFloat(sn.getPower()) > 3.3f){
							iv_power.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.power_high));
						} else {
							iv_power.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.power_low));
						}
					}else {
						if(sn.getPower().equals("0")){
							iv_power.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.power_low));
						}else {
							iv_power.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.power_high));
						}
					}
					break;
				}
			}
		}
		bt_delete.setText(getResources().getString(R.string.contact_sensor_bt_delete));
		// getShowData fills the header and datalist from the cache before the adapter is attached
		// to the list.
		getShowData();
		adapter=new MyAdapter(getActivity());
		lv_Journal.setAdapter(adapter);
		lv_Journal.setPullLoadEnable(true);
		lv_Journal.setDragListViewListener(this);
		lv_Journal.hideFooter();
		lv_Journal.hideHead();
		Log.i(TAG+"init", "set adatper");
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss_Keybord();
				clickBack();
			}
		});
		 
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss_Keybord();
				clickBack();
			}
		});
		
		// Delete asks for confirmation and starts the removal flow that fits sensorType.
		bt_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isc3Bund.equals("")){
					
				}
				// Deletion is offered only when CommonMethod.compareVersion returns 2 for the IPU
				// firmware against the first seven characters of C.myver[3]; otherwise the click
				// shows the network-error toast.
				if(2 == CommonMethod.compareVersion(C.getCurrentIPU(TAG).getFirmwareVersion(), C.myver[3].substring(0, 7))){
					AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
					dialog.setMessage(getResources().getString(
							R.string.act3_7_isdeletesensor));
					// The positive button carries the No label and only cancels; the negative
					// button carries Yes and performs the delete.
					dialog.setPositiveButton(
							getResources().getString(R.string.No),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.cancel();
								}
							});
					dialog.setNegativeButton(getResources().getString(R.string.Yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									// With an empty serial field nothing is sent and the
									// network-error toast is shown.
									if(!tv_SN.getText().toString().equals("")){									
										try {
											showProgressbar();
										} catch (Exception e) {
											e.printStackTrace();
										}
										// An iSC3 is removed through a reset with DEL_ISC3, a
										// camera through DEL_CAMERA and its status poll, and any
										// other type through deleteSensor with the serial text.
										if(Fragment5_10_device_manager.iSC3.equals(sensorType)){
											model.resetDevice(getActivity(), handler, DEL_ISC3, sensorMac, "1");
										}else if("camera".equals(sensorType)){
											sensor_logs_model.deleteCamera(DEL_CAMERA, handler, sensorMac, getActivity(), TAG);
										}else{
											sensor_logs_model.deleteSensor(tv_SN.getText().toString(), handler, getActivity());
										}

									}else{
										handler.sendEmptyMessage(NETWORKERR);
									}
								}
							}).create().show();
				}else{
					Log.i(TAG, "ipu version = "+ C.getCurrentIPU(TAG).getFirmwareVersion());
					handler.sendEmptyMessage(NETWORKERR);
				}
			}
		});
		
		tv_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignored while a request is showing the progress bar, so edits cannot be toggled
				// mid-request.
				if(pb.getVisibility()!=View.VISIBLE){
					dismiss_Keybord();
					clickEdit(true, true);
				}
			}
		});
		
		iv_avtar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss_Keybord();
				// Taps closer than 1000 ms to the last accepted one are ignored, and the picture
				// menu opens only in edit mode.
				if(System.currentTimeMillis()-time1>=1000){
					time1=System.currentTimeMillis();
					if(isSetting){
						//tack photo
						showDialag();
					
					}
				}
			}
		});
		tv_list_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss_Keybord();
				// Each tap requests the next page from time 0 for the current type; once isFinish
				// is set it only hides the text.
				if(!isFinish){
					pageNum++;
					if (sensorType.equals("sensor")) {
						timeStart = 0L;
						getSensorLogInfo(timeStart, mySensor.getMac());
					}
					if (sensorType.equals("iSC3")) {
						timeStart = 0L;
						getISC3Log(timeStart, myISC3.getiSC3ID());
					}
					if (sensorType.equals("camera")) {
						timeStart = 0L;
						getCameraLog(timeStart, myCamera.getCameraId());
					}
					tv_list_more.setVisibility(View.GONE);
				}else{
					tv_list_more.setVisibility(View.GONE);
					Log.i(TAG+"tv_list_more.setOnClickListener", "isFinish="+isFinish);
				}
				
			}
		});
		
		lv_Journal.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss_Keybord();
				return false;
			}

		});

		slipSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener()
        {
           
            @Override
            public void onSwitched(boolean isSwitchOn)
            {
				// Switching on sends LED value "0" and switching off sends "1"; a failed request
				// later flips the switch back.
				if (isSwitchOn) {
					Log.i(TAG + "slipSwitch", "isSwitchOn=" + isSwitchOn);
					setLEDInfo("0",mySensor.getMac());
				} else {
					Log.i(TAG + "slipSwitch", "isSwitchOn=" + isSwitchOn);
					setLEDInfo("1", mySensor.getMac());
				}
            }
        });
	}
	

	/**
	 * Disables the tabs, the back controls, delete and edit; availableTab undoes each step.
	 */
	public void unavailableTab(){
		((Act_HomePage)getActivity()).unavailableTab();
		tv_back.setFocusable(false);
		bt_back.setFocusable(false);
		bt_delete.setEnabled(false);
		tv_edit.setEnabled(false);
	}
	
	public void availableTab(){
		((Act_HomePage)getActivity()).availableTab();
		tv_back.setFocusable(true);
		bt_back.setFocusable(true);
		bt_delete.setEnabled(true);
		tv_edit.setEnabled(true);	
	}
	
	/**
	 * Requests the sensor state for the current IPU, only for the "sensor" type; the GETSENSORINFO
	 * reply then identifies this sensor and starts its log fetch.
	 */
	public void getRemoteTagData() {
		try {
			showProgressbar();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// C.cloudProtocol is created on first use from the current user's phone, password and
		// country code; each request method below repeats this check.
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(
					TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C
					.getCurrentUser(TAG).getCountryCode());
		}
		if (sensorType.equals("sensor")) {
 			Log.i(TAG+"getRemoteTagData", "get sensor Info");
			Map<String, String> parameter = C.cloudProtocol.getSensorState(TAG, C.getCurrentIPU(TAG).getIpuID());
			sensor_logs_model.getSensorState(GETSENSORINFO, handler, parameter, TAG);
		}
	}
	
	/**
	 * Requests one page of the remote-control user's log; the reply lands in GETMEMOTELOG.
	 */
	public void getRemoteLog(Long starTime,String remoteID) {
		// endTime is now plus one day, in seconds: (milliseconds + ONE_DAY_IN_MIL_SECOND) / 1000.
		Long endTime = (System.currentTimeMillis() +CommonUtilities.ONE_DAY_IN_MIL_SECOND)/1000;
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(
					TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C
					.getCurrentUser(TAG).getCountryCode());
		}
		// Page 1 asks for 30 entries under the progress bar; later pages first append up to ten
		// cached rows from offset datalist.size(), show the bar only if none were found, and then
		// ask for 10.
		if(pageNum==1){
			oneCount=30;
			showProgressbar();
		}else{
			oneCount = 10;
			List<UserDairy> sensorList = dbc.selectUserDairys(remoteID, datalist.size(),10,false);
			if (sensorList != null && sensorList.size() > 0) {
				Log.i(TAG+"getRemoteLog", "sensorList.size()="+sensorList.size());
				for (int i = 0; i < sensorList.size(); i++) {
					datalist.add(sensorList.get(i));
				}
				adapter.notifyDataSetChanged();
			}else{
				showProgressbar();
			}
		}
		Map<String, String> parameter = C.cloudProtocol.getUserLog(C.getCurrentIPU(TAG).getIpuID(),
				remoteID, starTime, endTime, pageNum, oneCount, 1);
		sensor_logs_model.getMemoteLog(GETMEMOTELOG, handler, parameter, TAG);
	}
	
	/**
	 * Requests the current IPU's user list; the GET_MEMBER branch finds the remote-control user
	 * named after sensorMac and starts getRemoteLog.
	 */
	public void getMember(){
		Act5_4_Family_members_set_Model members_set_Model=new Act5_4_Family_members_set_Model();
		showProgressbar();
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(
					TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C
					.getCurrentUser(TAG).getCountryCode());
		}
		Map<String, String> parameter=C.cloudProtocol.getIpuUserList(C.getCurrentIPU(TAG).getIpuID());
		members_set_Model.getMember(GET_MEMBER, handler, parameter, TAG);
	}
	
	/**
	 * Requests the user's iSC3 list; GETISC3LIST splits it into the user's and the IPU's lists and
	 * picks myISC3.
	 */
	public void getISC3List(){
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(
					TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C
					.getCurrentUser(TAG).getCountryCode());
		}
		Map<String, String> parameter=C.cloudProtocol.getISC3ListInfoByUser(TAG);
		sensor_logs_model.getISC3List(GETISC3LIST, handler, parameter, TAG);
	}
	
	/**
	 * Same paging as getRemoteLog for an iSC3's link and device log; GETISC3LOG relies on whether
	 * the bar was shown here to decide whether to append.
	 */
	public void getISC3Log(Long starTime,String isc3ID){
		Long endTime = (System.currentTimeMillis() +CommonUtilities.ONE_DAY_IN_MIL_SECOND)/1000;
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(
					TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C
					.getCurrentUser(TAG).getCountryCode());
		}
		if(pageNum==1){
			showProgressbar();
			oneCount = 30;
		}else{
			oneCount = 10;
			List<ISC3Dairy> isc3List = dbc.selectISC3Dairy(isc3ID, "", datalist.size(), 10);
			if(isc3List!=null && isc3List.size()>0){
				for(int i=0;i<isc3List.size();i++){
					datalist.add(isc3List.get(i));
				}
				adapter.notifyDataSetChanged();
			}else {
				showProgressbar();
			}
		}
		Map<String, String> parameter=C.cloudProtocol.getISC3LinkLogAndISC3Log(C.getCurrentIPU(TAG).getIpuID(), isc3ID, starTime, endTime, pageNum, oneCount, 1);
		sensor_logs_model.getISC3Log(isc3ID, GETISC3LOG, handler, parameter, TAG);
	}
	

	/**
	 * Requests the current IPU's camera list; GETCAMREINFO compares only its first entry with
	 * sensorMac.
	 */
	public void getCameraInfo(){
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(
					TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C
					.getCurrentUser(TAG).getCountryCode());
		}
		Map<String, String> parameter=C.cloudProtocol.getCameraList(C.getCurrentIPU(TAG).getIpuID(), "");
		sensor_logs_model.getCameraInfo(GETCAMREINFO, handler, parameter, TAG);
	}
	
	public void getCameraLog(Long starTime,String cameraID){
		Long endTime = (System.currentTimeMillis() +CommonUtilities.ONE_DAY_IN_MIL_SECOND)/1000;
		// Unlike getISC3Log, the bar is shown on every call, so a later page always looks in
		// flight to GETCAMERLOG.
		showProgressbar();
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(
					TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C
					.getCurrentUser(TAG).getCountryCode());
		}
		if(pageNum==1){
			oneCount = 30;
			showProgressbar();
		}else{
			oneCount = 10;
			List<CameraDairy> cameraList = dbc.selectCameraDairy(cameraID, datalist.size(), 10);
			if(cameraList!=null && cameraList.size()>0){
				for(int i=0;i<cameraList.size();i++){
					datalist.add(cameraList.get(i));
				}
				adapter.notifyDataSetChanged();
			}else {
				showProgressbar();
			}
		}
		Map<String, String > parameter=C.cloudProtocol.getCameraAllLog(C.getCurrentIPU(TAG).getIpuID(), starTime, endTime, pageNum, oneCount, cameraID);
		sensor_logs_model.getCameraLog(GETCAMERLOG, handler, parameter, TAG);
	}
	
	/**该函数表示Fragment是否可见**/
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hiding the fragment makes the callback drop replies rather than keep them for later.
		if (isVisibleToUser) {
			isShowing=true;
		}else{
			isShowing=false;
		}
	}
	
	@Override
	public void onDestroyView() {
		Log.d(TAG, "onDestroyView begin");
		try {
			// pageNum goes back to 1 and outstanding HttpModel requests are cancelled before the
			// views are destroyed.
			pageNum=1;
			HttpModel.getHttpModelInstance().cancelAllRequest();
			handler.removeCallbacksAndMessages(callback);
			dbc=null;
		} catch (Exception e) {
			Log.e(TAG, "onDestroy err=" + e.toString());
		}
		Log.d(TAG, "onDestroyView end");
		super.onDestroyView();
	}

	/**
	 * Requests a page of the sensor log through SirenSetting_Control with the GETSENSORLOG code;
	 * paging as in getRemoteLog, with the bar shown up front.
	 */
	private void getSensorLogInfo(Long starTime,String remoteTagID){
		Long endTime = (System.currentTimeMillis() +CommonUtilities.ONE_DAY_IN_MIL_SECOND)/1000;
		showProgressbar();
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(
					TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C
					.getCurrentUser(TAG).getCountryCode());
		}
		if(pageNum==1){
			oneCount = 30;
			showProgressbar();
		}else{
			oneCount = 10;
			List<SensorDairy> sensor = dbc.selectSensorDairy(remoteTagID, datalist.size(), 10);
			if(sensor!=null && sensor.size()>0){
				for(int i=0;i<sensor.size();i++){
					datalist.add(sensor.get(i));
				}
				adapter.notifyDataSetChanged();
			}else {
				showProgressbar();
			}
		}
		C.cloudProtocol.getSensorLog(TAG, C.getCurrentIPU(TAG).getIpuID(), sensorMac, starTime, endTime, pageNum, oneCount, 1);
		sc.getSiren(handler, C.getCurrentIPU(TAG).getIpuID(), "",
				SirenSetting_Control.getsensorlogProtocol(TAG, C.getCurrentIPU(TAG).getIpuID(), sensorMac, starTime, endTime, pageNum, oneCount, 1), GETSENSORLOG);
	}

	/**
	 * Renders datalist: every getView inflates a new row and casts the item to the log class for
	 * sensorType, so datalist must only ever hold entries of that one type.
	 */
	class MyAdapter extends BaseAdapter{
        private Context context=null; 
        
		public MyAdapter(Context context){
			this.context=context;
		}
		
		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null, so row data is read from datalist directly and never through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=LayoutInflater.from(context).inflate(R.layout.contact_sensor_item,null);
			ImageView iv_isopen=(ImageView) view.findViewById(R.id.contact_sensor_item_iv_senortype);
			TextView tv_Date=(TextView) view.findViewById(R.id.contact_sensor_item_tv_date);
			TextView tv_time=(TextView) view.findViewById(R.id.contact_sensor_item_tv_time);
			TextView tv_isopne=(TextView) view.findViewById(R.id.contact_sensor_item_tv_isopen);
			int color=0;
			String string="";
			int resource=0;
			if(datalist.size()>position){
				if("sensor".equals(sensorType)){
					SensorDairy sensorDairy=((SensorDairy) datalist.get(position));
					// Sensor entries with action "7" keep the row layout's default content.
					if(!sensorDairy.getAction().equals("7")){
						String dateString = sensorDairy.getDate();
						Log.d(TAG, "sensorName=========================" + sensorName + ",C.getCurrentIPU(TAG).getTimezone()=" + C.getCurrentIPU(TAG).getTimezone());
						tv_Date.setText(CommonMethod.dateFormat1(dateString, getActivity(), TAG, C.getCurrentIPU(TAG).getTimezone()));
						tv_time.setText(CommonMethod.dateFormat2(dateString, getActivity(), TAG, C.getCurrentIPU(TAG).getTimezone()));
						// Colour, text and icon come from Act5_14_Sensor_Logs_Model by sensor
						// type, action and model, and the text includes sensorName.
						color = Act5_14_Sensor_Logs_Model.getColor(mySensor.getSensorType(), sensorDairy.getAction(), sensorDairy.getModel());
						string = Act5_14_Sensor_Logs_Model.getString(context, mySensor.getSensorType(), sensorDairy.getAction(), sensorName, sensorDairy.getModel());
						resource = Act5_14_Sensor_Logs_Model.getImageResource(mySensor.getSensorType(), sensorDairy.getAction(), sensorDairy.getModel());
						Log.d(TAG, "sensorType = " + mySensor.getSensorType() + ",action=" + sensorDairy.getAction() + ",mac=" + sensorMac + ",model=" + sensorDairy.getModel() + ",date=" + mySensor.getTS());
						tv_isopne.setTextColor(color);
						tv_isopne.setText(string);
						iv_isopen.setImageResource(resource);
					}
				}
				if("camera".equals(sensorType)){
					CameraDairy cameraDairy = (CameraDairy) datalist.get(position);
					String dateString=cameraDairy.getDate();
					// The name is that of the last camera in the IPU's list with a non-blank
					// nickname, and sensorMac when there is none.
					String name = sensorMac;
					Log.d(TAG, "camera name1 = " + name);
					if (C.getCurrentIPU(TAG) != null && C.getCurrentIPU(TAG).getCameraList() != null) {
						for (Camera cm : C.getCurrentIPU(TAG).getCameraList()) {
							if (!cm.getNickName().trim().equals("")) {
								name = cm.getNickName();
							}
						}
					}
					Log.d(TAG, "camera name2 = " + name);
					tv_Date.setText(CommonMethod.dateFormat1(dateString, getActivity(), TAG, C.getCurrentIPU(TAG).getTimezone()));
					tv_time.setText(CommonMethod.dateFormat2(dateString, getActivity(), TAG, C.getCurrentIPU(TAG).getTimezone()));
					tv_Date.setTextColor(Color.parseColor("#cccccc"));
					// logType: "2" opened, "0" added, "1" deleted
					if(cameraDairy.getLogType().equals("2")){
						tv_isopne.setText(R.string.icamera_setting_item_tv_isopen);
						tv_isopne.setTextColor(Color.parseColor("#DC143C"));
						iv_isopen.setImageResource(R.drawable.contact_sensor_open);
					}else if(cameraDairy.getLogType().equals("0")){
						Log.d(TAG, "logType = 0  2131427333:" + sensorMac);

						tv_isopne.setText(getActivity().getResources().getString(R.string.Added)+ name);

						tv_isopne.setTextColor(Color.parseColor("#a0cb46"));
						iv_isopen.setImageResource(R.drawable.contact_sensor_closed);
					}else if(cameraDairy.getLogType().equals("1")){
						tv_isopne.setText(getActivity().getResources().getString(R.string.timer_setting_delete)+":"+name);
						tv_isopne.setTextColor(Color.parseColor("#DC143C"));
						iv_isopen.setImageResource(R.drawable.contact_sensor_open);
					}
				}
				if("iSC3".equals(sensorType)){
					ISC3Dairy isc3Dairy = (ISC3Dairy) datalist.get(position);
					String dateString = isc3Dairy.getDate();
					// iSC3 dates use the stored iSC3 timezone unless the IPU is in a home that is
					// also the current home, in which case the IPU timezone applies.
					String timezone= isc3Timezone;
					if(HomeControl.ipu_in_home() && C.getCurrentIPU(TAG).getHomeID().equals(C.getCurrentHome().getHomeID())){
						timezone= C.getCurrentIPU(TAG).getTimezone();
					}
					Log.i(TAG, "isc3 timezone = " + timezone);
					tv_Date.setText(CommonMethod.dateFormat1(dateString, getActivity(), TAG, timezone));
					tv_time.setText(CommonMethod.dateFormat2(dateString, getActivity(), TAG, timezone));
					tv_isopne.setText(isc3LogType(getActivity(), isc3Dairy.getAlarmType()));
					tv_isopne.setTextColor(isc3LogColorType(getActivity(), isc3Dairy.getAlarmType()));
					iv_isopen.setImageResource(R.drawable.contact_sensor_open);
				}
								
			}
			
			return view;
		}
		
	}
	/**
	 * Pull-to-refresh clears the indicators, restarts from page 1 and re-runs getSensorsType,
	 * which resumes from lastTS when set.
	 */
	@Override
	public void onRefresh() {
		Log.i(TAG+"onRefresh", "onRefresh sensroType="+sensorType+"   sensorMac="+sensorMac);
		lv_Journal.hideFooter();
        lv_Journal.hideHead();
        lv_Journal.stopLoadMore();
        lv_Journal.stopRefresh();
		showProgressbar();
        pageNum=1;
   	 	getSensorsType(isc3Bund);
	}

	/**
	 * Load-more only reveals the "more" text; the next page is requested when that text is tapped.
	 */
	@Override
	public void onLoadMore() {
		Log.i(TAG+"onLoadMore", "onLoadMore sensroType="+sensorType+"   sensorMac="+sensorMac);
		tv_list_more.setVisibility(View.VISIBLE);
		tv_list_more.postInvalidate();
        lv_Journal.hideFooter();
        lv_Journal.hideHead();
        lv_Journal.stopLoadMore();
        lv_Journal.stopRefresh();
	}

	
	/**
	 * Renames the sensors in the IPU's queue whose MAC equals sensorMac in place, attaches the
	 * image string, and sends them as one update; image64Base is "" when the picture did not
	 * change.
	 */
	private void setSensorInfo(String remoteMac,String remoteNickName,String image64Base) {

		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(
					TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C
					.getCurrentUser(TAG).getCountryCode());
		}
		showProgressbar();
		if (sensorType.equals("sensor")) {
			List<Sensor> sensorList = new ArrayList<Sensor>();
			for (Sensor sensor : C.getCurrentIPU(TAG).getSensorQueue()) {
				if (sensor.getMac().equals(sensorMac)) {
					sensor.setName(remoteNickName);
					sensor.setLogoStr(image64Base);
					sensorList.add(sensor);
				}
			}
			Map<String, String> parameter = C.cloudProtocol
					.updateSensorInfo(TAG, C.getCurrentIPU(TAG).getIpuID(),
							sensorList);
			sensor_logs_model.setSensorInfo(UPDATESENSOR, handler, parameter, TAG);
		}
	}
	
	
	/**
	 * Sends the camera's name and picture with UPDATECAMERA, only for the "camera" type.
	 */
	private void setCameraInfo(String cameraID,String nickName,String image64Base){
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(
					TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C
					.getCurrentUser(TAG).getCountryCode());
		}
		if (sensorType.equals("camera")) {
			showProgressbar();
			Map<String, String > parameter=C.cloudProtocol.setCameraNameAndLogo(C.getCurrentIPU(TAG).getIpuID(), cameraID, nickName, image64Base);
			sensor_logs_model.setCameraInfo(UPDATECAMERA, handler, parameter, TAG);
		}
	}
	
	/**
	 * Sends the iSC3's name and picture with UPDATEISC3, only for the "iSC3" type.
	 */
	private void setISC3Info(String isc3ID,String nickName,String image64Base){
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(
					TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C
					.getCurrentUser(TAG).getCountryCode());
		}
		if (sensorType.equals("iSC3")) {
			showProgressbar();
			Map<String, String> parameter=C.cloudProtocol.updateISC3Info(TAG,isc3ID,nickName,image64Base);
			sensor_logs_model.setISC3Info(UPDATEISC3, handler, parameter, TAG);
		}
	}
	
	/**
	 * Sends the LED value with SET_LED, only for the "sensor" type; the reply starts the status
	 * poll.
	 */
	private void setLEDInfo(String ledType,String sensorID){
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(
					TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C
					.getCurrentUser(TAG).getCountryCode());
		}
		if("sensor".equals(sensorType)){
			showProgressbar();
			Map<String, String > parameter=C.cloudProtocol.updateLEDStatus(TAG, C.getCurrentIPU(TAG).getIpuID(), sensorID, ledType);
			sensor_logs_model.setLEDInfo(SET_LED, handler, parameter, TAG);
		}
	}
	
	
	/**
	 * flag toggles isSetting and getinfo asks setSensorInfo to send pending edits; the view is
	 * then laid out for the resulting mode.
	 */
	public void clickEdit(boolean flag,boolean getinfo){
		Log.i(TAG, "clickEdit  isSetting="+isSetting);
		if(flag){
			isSetting=!isSetting;
		}
		// Runs before the labels change, so setSensorInfo still sees the old label: leaving edit
		// mode with a tap (label still Done) sends the edits, and entering it sends nothing.
		if(getinfo){
			setSensorInfo();
		}
		if(isSetting){
			lv_Journal.setVisibility(View.GONE);
				// In edit mode delete is visible, except for an iSC3 where the right is "1" and
				// isc3Bund is empty.
				if (sensorType.equals("iSC3") && userRight.equals("1")) 
				{
					if (isc3Bund.equals(""))
					{
						bt_delete.setVisibility(View.GONE);
					} else
					{
						bt_delete.setVisibility(View.VISIBLE);
					}
				}else{
					bt_delete.setVisibility(View.VISIBLE);
				}
			tv_list_more.setVisibility(View.GONE);
			iv_photo.setVisibility(View.VISIBLE);
			// The LED layout stays hidden in every branch; for sensors other than type 5 the power
			// icon is hidden in edit mode and shown again in view mode.
			if (sensorType.equals("sensor")) {
				if (mySensor.getSensorType() == 5) {
					layout.setVisibility(View.GONE);
				} else {
					if (iv_power != null) {
						iv_power.setVisibility(View.GONE);
						iv_power.postInvalidate();
					}
					layout.setVisibility(View.GONE);
				}
			}
			tv_edit.setText(getResources().getString(R.string.Done));
			ed_sensor_name.setEnabled(true);
			if(tv_SN_tittle!=null){
				tv_SN_tittle.setVisibility(View.GONE);
				tv_SN_tittle.postInvalidate();
			}
			if(tv_SN!=null){
				tv_SN.setVisibility(View.GONE);
				tv_SN.postInvalidate();
			}
			if(bt_lv_start!=null){
				bt_lv_start.setVisibility(View.INVISIBLE);
				bt_lv_start.postInvalidate();
			}
		}else{
			if(tv_SN_tittle!=null){
				tv_SN_tittle.setVisibility(View.VISIBLE);
				tv_SN_tittle.postInvalidate();
			}
			if(tv_SN!=null){
				tv_SN.setVisibility(View.VISIBLE);
				tv_SN.postInvalidate();
			}
			if(bt_lv_start!=null){
				bt_lv_start.setVisibility(View.VISIBLE);
				bt_lv_start.postInvalidate();
			}
			if (sensorType.equals("sensor")) {
				if (mySensor.getSensorType() == 5) {
					layout.setVisibility(View.GONE);
				} else {
					if (iv_power != null) {
						iv_power.setVisibility(View.VISIBLE);
						iv_power.postInvalidate();
					}
					layout.setVisibility(View.GONE);
				}
			}
			lv_Journal.setVisibility(View.VISIBLE);
			bt_delete.setVisibility(View.GONE);
			tv_list_more.setVisibility(View.VISIBLE);
			iv_photo.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);
			if(tv_SN_tittle!=null){
				tv_SN_tittle.setVisibility(View.VISIBLE);				
			}
			if(tv_SN!=null){
				tv_SN.setVisibility(View.VISIBLE);
			}
			tv_edit.setText(getResources().getString(R.string.edit));
			ed_sensor_name.setEnabled(false);
		}
		lv_Journal.postInvalidate();
		bt_delete.postInvalidate();
		ed_sensor_name.postInvalidate();
		tv_list_more.postInvalidate();
		iv_photo.postInvalidate();
		tv_edit.postInvalidate();
	}
	
	/**
	 * Sends the edited name, and the saved picture when it changed, only while tv_edit reads Done;
	 * the request method is chosen by sensorType.
	 */
	public void setSensorInfo(){
		String image64Base="";
		Log.i(TAG+"clickEdit", "image_change="+image_change);
		if (tv_edit.getText().equals(getResources().getString(R.string.Done))){
			// The picture is read back from C.logoPath + sensorMac + ".png", where
			// onActivityResult saved it.
			if(image_change){
				Bitmap photo=ImageProcess.getImage(C.logoPath+sensorMac+".png");
				if(photo!=null){
					image64Base=ImageProcess.PicPathToBase64(photo);
				}else{
					Log.i(TAG+"onPause", "photo is null path="+C.logoPath+sensorMac);
				}
			}
			String nickName=ed_sensor_name.getText().toString();
			// A blank name sends nothing and shows a warning instead.
			if(nickName!=null && !nickName.trim().equals("")){
				if(sensorType.equals("sensor")){
					mySensor.setName(nickName);
					setSensorInfo(mySensor.getMac(),nickName,image64Base);
				}
				if(sensorType.equals("camera")){
					myCamera.setNickName(nickName);
					setCameraInfo(myCamera.getCameraId(), nickName, image64Base);
				}
				if(sensorType.equals("iSC3")){
					myISC3.setNickName(nickName);
					setISC3Info(myISC3.getiSC3ID(), nickName, image64Base);
				}
			}else{
				C.show(getActivity(), getResources().getString(R.string.Name_not_null));
			}
		}
	}
	
	/**
	 * Back is layered: an open picture popup is closed first, then edit mode is left, and only
	 * from view mode is the page itself left.
	 */
	public void clickBack(){
		Log.i(TAG+"clickBack()", "sensorType="+sensorType+"   sensorMac="+sensorMac);
		if(pop!=null&&pop.isShowing()){
			pop.dismiss();
		}else if(isSetting){
			clickEdit(true,false);
		}else{
			if(sensorType.equals("sensor")){
				Log.i(TAG+"clickBack()", "mySensor.getSensorType()="+mySensor.getSensorType());
				// Leaving calls the type's delete with 10 as its second argument, where the reply
				// branches pass 0 before inserting a fresh page.
				dbc.deleteSensorDairy(sensorMac, 10);
			}else if(sensorType.equals("camera")){
				dbc.deleteCameraDairy(sensorMac, 10);
			}else if(sensorType.equals("iSC3")){
				dbc.deleteISC3Dairy(sensorMac, "", 10);
			}
			C.tackPhotoFragment="";
			cancelProgressbar();
			// Returns to the camera selector only when the static fragment field names it,
			// otherwise to the device manager.
			if(fragment.equals("fragment4_8_2_selectCamera")){
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_8_2_selectCamera");
			}else{
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_10_device_manager");
			}
		}
	}
	
	/**
	 * Maps an iSC3 alarm type to its label: 0 the voice-alarm string, 1 and 8 the action-alarm
	 * string, 2, 3 and 4 their own strings, anything else the action-alarm string; a type that is
	 * not a number makes Integer.parseInt throw NumberFormatException.
	 */
	public static String isc3LogType(Context context,String type){
		String str="";
		int typeindex=Integer.parseInt(type);
		switch (typeindex) {
		case 0:
			str=context.getResources().getString(R.string.tv_setting_voice_alarm);
			break;
		case 1:
		case 8:
			str=context.getResources().getString(R.string.tv_setting_action_alarm);
			break;
		case 2:
			str=context.getResources().getString(R.string.tv_setting_action_cubeonealert);
			break;
		case 3:
			str=context.getResources().getString(R.string.type_icamerasmoke);
			break;
		case 4:
			str=context.getResources().getString(R.string.type_icameraco);
			break;
		default:
			str=context.getResources().getString(R.string.tv_setting_action_alarm);
			break;
		}
		return str;
	}
	
	/**
	 * Types 0 to 4 and 8 give red (#DC143C) and any other number green (#a0cb46); parsing fails
	 * the same way as in isc3LogType.
	 */
	public static int isc3LogColorType(Context context,String type){
		int color=Color.parseColor("#a0cb46");
		int typeindex=Integer.parseInt(type);
		switch (typeindex) {
		case 0:
			color=Color.parseColor("#DC143C");
			break;
		case 1:
		case 8:
			color=Color.parseColor("#DC143C");
			break;
		case 2:
			color=Color.parseColor("#DC143C");
			break;
		case 3:
			color=Color.parseColor("#DC143C");
			break;
		case 4:
			color=Color.parseColor("#DC143C");
			break;
		default:
			color=Color.parseColor("#a0cb46");
			break;
		}
		return color;
	}  
	
	/**
	 * Dialog button handler that only logs both choices.
	 */
	class BtnOnclik implements DialogActivity.BtnOnclick {
		
		@Override
		public void yesOnclick() {
			Log.i(TAG + "BtnOnclik","yesOnclick()");
		}

		@Override
		public void noOnclick() {
			Log.i(TAG + "BtnOnclik", " noOnclick()");

		}
	}
	

    /**
     * Shows a full-screen popup with camera, gallery and cancel buttons, anchored at the bottom of
     * the page.
     */
    private void     showDialag(){
    	View view = getActivity().getLayoutInflater().inflate(R.layout.setting_custom_menu,null);
    	view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		view.setBackgroundColor(Color.BLACK);
        // Alpha 80 of 255 makes the black background a partial dim over the page.
        view.getBackground().setAlpha(80);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setAnimationStyle(R.style.pop_anim_style);
		pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_menu_bg));
		
	    btn_dia_cancel = (Button) view.findViewById(R.id.userinfo_dia_cancel);
    	btn_dia_cancel.setOnClickListener(canClickListener);
    	
    	btn_dia_choose = (Button) view.findViewById(R.id.userinfo_dia_choose);
    	btn_dia_choose.setOnClickListener(choClickListener);
    	
    	btn_dia_photo = (Button) view.findViewById(R.id.userinfo_dia_photo);
    	btn_dia_photo.setOnClickListener(phoClickListener);
    	
    	pop.showAtLocation((View) fragment5_14_sensor_logs.findViewById(R.id.act5_14_contact_1), Gravity.BOTTOM, 0, 0);
	}
	  
	/**
	 * Each picker button starts its picker on this fragment, so the result returns to
	 * onActivityResult, and closes the popup.
	 */
	private View.OnClickListener choClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
        	TakePictureUtil.doPickPhotoFromGallery(Fragment5_14_sensor_logs.this);
        	if(pop.isShowing()) {
                pop.dismiss();
            }
        }
    };
    
    private View.OnClickListener phoClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            TakePictureUtil.doTakePhoto(Fragment5_14_sensor_logs.this);
            if(pop.isShowing()) {
              pop.dismiss();
            }
        }
    };

	private View.OnClickListener canClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
        	Log.i(TAG, "canClickListener pop.isShowing="+pop.isShowing());
   		 	if(pop.isShowing()) { 
   		 		pop.dismiss(); 
        	}
        }
    };
	
	/**
	 * Two-step picture flow: results 168 and 169 hand the picked image to a 114 by 114 crop, and
	 * 170 receives the cropped image.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 168: {// 拍照
				String camera_path = TakePictureUtil.getNoCropPath(getActivity(), data, true);
				TakePictureUtil.doCropPhoto(Fragment5_14_sensor_logs.this, camera_path,114,114);
				break;
			}
			
			case 170: 
			{
				// The crop is loaded through getSmallBitmap with 320 and 160, shown in the avatar,
				// and then stored.
				Bitmap bitmap=ImageProcess.getSmallBitmap(TakePictureUtil.getCropPath(), 320,160);
				Log.e(TAG+"onActivityResult", "take photo sensorMac ="+sensorMac);
				if(iv_avtar!=null){
					iv_avtar.setImageBitmap(bitmap);
				}
				Logo logo=new Logo();
				logo.setHostKey(sensorMac);
				// The Logo row is keyed by sensorMac with the same path setSensorInfo reads, and
				// image_change makes the next Done upload the file.
				logo.setLocalPath(C.logoPath + sensorMac+".png");
				dbc = new DatabaseController(getActivity());
				dbc.insertLogoInfo(logo);
				ImageProcess.SaveImageToPath(C.logoPath, sensorMac, bitmap);//存储图片
				logo = dbc.selectLogoByHostKey(sensorMac);
				if(logo!=null){
					Log.e(TAG+"onActivityResult", "take photo url="+logo.getLocalPath());
				}
				getShowData();
				image_change=true;
				break;
			}
			
			case 169: 
			{
				Uri photo_path = TakePictureUtil.getNoCropPhotoUri(getActivity(), data);
				TakePictureUtil.doCropPhotoUri(Fragment5_14_sensor_logs.this, photo_path,114,114);
				break;
			}
			
			default:
				break;
			}
		} 
	}
	
	@Override
	public void onPause() {
		Log.d(TAG + ":onPause", "onPause sensorType = " + sensorType + "  sensorMac=" + sensorMac);
		super.onPause();
		if(isShowing()){
		}
	}
	
    /**
     * Not a Fragment override; when called it hides the keyboard and hands the event to the
     * activity.
     */
    public boolean onTouchEvent(MotionEvent event) {
		dismiss_Keybord();
        return getActivity().onTouchEvent(event);
    }
	
	/**
	 * Hides the soft keyboard opened for the name field; the list, back, avatar and edit controls
	 * call it before acting.
	 */
	private void dismiss_Keybord(){
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ed_sensor_name.getWindowToken(),0);  
	}
	
	/**
	 * Finds the device object for sensorType and starts its first fetch; when the device cannot be
	 * found the page is left.
	 */
	private void getSensorsType(String bundle) {
		Log.i(TAG, "getSensorsType bundle=" + bundle + ",sensorType=" + sensorType);
		if(sensorType.equals("sensor")){
			for(Sensor sensor : C.getCurrentIPU(TAG).getSensorQueue()){
				Log.i(TAG, "getSensorsType mac=" + sensor.getMac() + ",mac2=" + sensorMac);
				if(sensor.getMac().equals(sensorMac)){
					mySensor = sensor;
					Log.i(TAG, "----------------mySensor=" + mySensor.getSensorType() + ",mac=" + mySensor.getMac());
					if(!lastTS.equals("")){
						timeStart = Long.parseLong(lastTS);
					}
					getSensorLogInfo(timeStart, sensorMac);
					return;
				}
			}
			// Reached only when no sensor in the IPU matched; an empty MAC on mySensor sends the
			// user back.
			if(mySensor!=null && mySensor.getMac().equals("")){
				clickBack();
			}
		}else if(sensorType.equals("iSC3")){
			showProgressbar();
			// With isc3Bund empty the user's own list is searched first, then the IPU's list
			// (setting isc3Bund to "true"); otherwise the IPU's list comes first, then the user's
			// (clearing isc3Bund), so isc3Bund ends up naming the list where the device was found.
			if (bundle.equals("")) {
				for (ISC3 isc3 : C.getCurrentUser(TAG).getIsc3s()) {
					Log.i(TAG, "getSensorsType isc3id2=" + isc3.getiSC3ID());
					if (isc3.getiSC3ID().equals(sensorMac)) {
						myISC3 = isc3;
						sensor_logs_model.getISC3User(GET_ISC3_USER, handler, sensorMac, getActivity(), TAG);
						return;
					}
				}
				for (ISC3 isc3 : C.getCurrentIPU(TAG).getiSC3List()) {
					Log.i(TAG, "getSensorsType isc3id=" + isc3.getiSC3ID());
					if (isc3.getiSC3ID().equals(sensorMac)) {
						myISC3 = isc3;
						isc3Bund="true";
						sensor_logs_model.getISC3User(GET_ISC3_USER, handler, sensorMac, getActivity(), TAG);
						return;
					}
				}
				Log.i(TAG, "myISC3 id2=" + myISC3.getiSC3ID());
				if (myISC3 != null && myISC3.getiSC3ID().equals("")) {
					clickBack();
				}
			} else {
				// Every match asks for the user's right with GET_ISC3_USER, and that reply fetches
				// the log.
				for (ISC3 isc3 : C.getCurrentIPU(TAG).getiSC3List()) {
					Log.i(TAG, "getSensorsType isc3id=" + isc3.getiSC3ID());
					if (isc3.getiSC3ID().equals(sensorMac)) {
						myISC3 = isc3;
						sensor_logs_model.getISC3User(GET_ISC3_USER, handler, sensorMac, getActivity(), TAG);
						return;
					}
				}
				for (ISC3 isc3 : C.getCurrentUser(TAG).getIsc3s()) {
					Log.i(TAG, "getSensorsType isc3id2=" + isc3.getiSC3ID());
					if (isc3.getiSC3ID().equals(sensorMac)) {
						myISC3 = isc3;
						isc3Bund = "";
						sensor_logs_model.getISC3User(GET_ISC3_USER, handler, sensorMac, getActivity(), TAG);
						return;
					}
				}
				Log.i(TAG, "myISC3 id=" + myISC3.getiSC3ID());
				if (myISC3 != null && myISC3.getiSC3ID().equals("")) {
					clickBack();
				}
			}
		}else if(sensorType.equals("camera")){
			// The camera is the head of the IPU's camera list; its id is not compared with
			// sensorMac before the fetch.
			myCamera = C.getCurrentIPU(TAG).getCameraList().peek();
			if(!lastTS.equals("")){
				timeStart = Long.parseLong(lastTS);
			}
			if(myCamera==null||(myCamera!=null&&myCamera.getCameraId().equals(""))){
				clickBack();
				return;
			}
			getCameraLog(timeStart, sensorMac);
		}
	}
	
	/**
	 * Clears datalist, fills the header for the current device object, loads up to ten cached rows
	 * and records the first row's date in lastTS; any exception is logged and leaves the page
	 * partly filled.
	 */
	private void getShowData(){
		Bitmap iv_bitmap=null;
		Log.e(TAG, "==========sensorType==" + sensorType);
		datalist.clear();
		try{
			if(sensorType.equals("sensor")){
				Logo logo;

						if(mySensor.getName().equals("")){
							ed_sensor_name.setText(mySensor.getMac());
							sensorName = mySensor.getMac();
						}else{
							ed_sensor_name.setText(mySensor.getName());
							sensorName = mySensor.getName();
						}
						tv_SN.setText(mySensor.getMac());
						logo=dbc.selectLogoByHostKey(mySensor.getMac());
						if(logo!=null&&!logo.getLocalPath().equals("")){
							iv_bitmap=ImageProcess.getImage(logo.getLocalPath());
							if(iv_bitmap!=null){
								iv_avtar.setImageBitmap(iv_bitmap);
							}
						}
						if(iv_bitmap==null){
							// Without a saved picture the avatar and title follow the sensor type;
							// with one only the title is set.
							switch (mySensor.getSensorType()) {
							case 1:
								iv_avtar.setImageResource(R.drawable.logo_contact_sensor);
								tv_title.setText(R.string.sensor_type_Contact_Sensor);
								break;
							case 2:
								iv_avtar.setImageResource(R.drawable.logo_motion_sensor);
								tv_title.setText(R.string.sensor_type_Motion_Sensor);
								break;
							case 3:
								iv_avtar.setImageResource(R.drawable.logo_remote);
								tv_title.setText(R.string.cubeone_setting_tv_title_s);
								break;
							case 4:
								iv_avtar.setImageResource(R.drawable.logo_glass_broken);
								tv_title.setText(R.string.class_name_title);
								break;
							case 5:
								{
									iv_avtar.setImageResource(R.drawable.logo_smart_switch);
									tv_title.setText(R.string.socket_name_title);
									Map<String,String> custom=mySensor.getCustom();
									String  led="0";
									// Type 5 reads "led" from the custom map, and a missing key
									// counts as "0", which shows the switch off.
									if(custom.containsKey("led")){
										led=custom.get("led");
									}
									if (led.equals("0") ) {
										slipSwitch.setSwitchState(false);
									} else {
										slipSwitch.setSwitchState(true);
									}
								}
								break;
							case 6:
								iv_avtar.setImageResource(R.drawable.logo_smoke_alarm);
								tv_title.setText(R.string.sensor_type_smoke_Sensor);
								break;
							case 7:
								iv_avtar.setImageResource(R.drawable.logo_siren);
								tv_title.setText(R.string.sensor_type_siren_Sensor);
								break;
							default:
								break;
							}
							Log.i(TAG, "tv_title1 11="+tv_title.getText());
						}else{
							switch (mySensor.getSensorType()) {
							case 1:
								tv_title.setText(R.string.sensor_type_Contact_Sensor);
								break;
							case 2:
								tv_title.setText(R.string.sensor_type_Motion_Sensor);
								break;
							case 3:
								tv_title.setText(R.string.cubeone_setting_tv_title_s);
								break;
							case 4:
								tv_title.setText(R.string.class_name_title);
								break;
							case 5:
								{
									tv_title.setText(R.string.socket_name_title);
									Map<String,String> custom=mySensor.getCustom();
									String  led="0";
									if(custom.containsKey("led")){
										led=custom.get("led");
									}
									if(led.equals("0")){
										slipSwitch.setSwitchState(false);
									}else{
										slipSwitch.setSwitchState(true);
									}
								}
								break;
							case 6:
								tv_title.setText(R.string.sensor_type_smoke_Sensor);
								break;
							case 7:
								tv_title.setText(R.string.sensor_type_siren_Sensor);
								break;
							default:
								break;
							}
						}
						Log.i(TAG, "tv_title =" + tv_title.getText());
						// Types 4 and 5 hide the power icon; other types show power_low only when
						// power is "0".
						if (mySensor.getSensorType() == 4) {
							iv_power.setVisibility(View.GONE);
						} else if (mySensor.getSensorType() == 5) {
							iv_power.setVisibility(View.GONE);
						} else {
							if (mySensor.getPower().equals("0")) {
								Log.e(TAG+"getShowData()", "sensor power = "+mySensor.getPower());
								iv_power.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.power_low));
							}
						}
						Log.i(TAG + "getShowData()", "sensorType= "+mySensor.getSensorType());
						List<SensorDairy> sensorList = dbc.selectSensorDairy(sensorMac, 0, 10);
						if(sensorList!=null && sensorList.size()>0){
							// The first cached row's date becomes lastTS, the resume point of the
							// next first-page fetch.
							lastTS = sensorList.get(0).getDate();
							for(int i=0;i<sensorList.size();i++){
								datalist.add(sensorList.get(i));
							}
						}
			}else if(sensorType.equals("iSC3")){
				Log.i(TAG+"getShowData", "myISC3 name="+myISC3.getNickName()+"   id="+myISC3.getiSC3ID());
				if(myISC3.getNickName().equals("")){
					ed_sensor_name.setText(myISC3.getiSC3ID());
				}else{
					ed_sensor_name.setText(myISC3.getNickName());
				}
				iv_power.setVisibility(View.GONE);
				tv_SN.setText(myISC3.getiSC3ID());
				iv_power.setVisibility(View.GONE);
				Logo logo=dbc.selectLogoByHostKey(myISC3.getiSC3ID());
				if(logo!=null&&!logo.getLocalPath().equals("")){
					iv_bitmap=ImageProcess.getImage(logo.getLocalPath());
					if(iv_bitmap!=null){
						iv_avtar.setImageBitmap(iv_bitmap);
					}
				}
				if(iv_bitmap==null){
					// iSC3 types 2, 4 and 5 get their own avatar and title; other types keep the
					// layout defaults.
					if(myISC3.getType()==2){
						iv_avtar.setImageDrawable(getResources().getDrawable(R.drawable.logo_isc3));
					}else if(myISC3.getType()==4){
						iv_avtar.setImageDrawable(getResources().getDrawable(R.drawable.isc5_icon_edit_iphone5_58));
					}else if(myISC3.getType()==5){
						iv_avtar.setImageDrawable(getResources().getDrawable(R.drawable.logo_isc3s));
					}
				}
				if(myISC3.getType()==2){
					tv_title.setText(R.string.timer_monitor_title_center);
				}else if(myISC3.getType()==4){
					tv_title.setText(R.string.isc5);
				}else if(myISC3.getType()==5){
					tv_title.setText(R.string.isc3s);
				}
				List<ISC3Dairy> sensorList=dbc.selectISC3Dairy(sensorMac, "", 0, 10);
				if(sensorList!=null && sensorList.size()>0){
					lastTS=sensorList.get(0).getDate();
					for(int i=0;i<sensorList.size();i++){
						datalist.add(sensorList.get(i));
					}
				}
			}else if(sensorType.equals("camera")){
					if(myCamera.getNickName().equals("")){
						ed_sensor_name.setText(myCamera.getCameraId());
					}else{
						ed_sensor_name.setText(myCamera.getNickName());					
					}
					iv_power.setVisibility(View.GONE);
					tv_SN.setText(myCamera.getCameraId());
					tv_title.setText(R.string.camera_main_title);
					Logo logo=dbc.selectLogoByHostKey(myCamera.getCameraId());
					if(logo!=null&&!logo.getLocalPath().equals("")){
						iv_bitmap=ImageProcess.getImage(logo.getLocalPath());
						if(iv_bitmap!=null){
							iv_avtar.setImageBitmap(iv_bitmap);
						}
					}
					if(iv_bitmap==null){
						iv_avtar.setImageDrawable(getResources().getDrawable(R.drawable.logo_jellyfish));
					}
					List<CameraDairy> sensorList=dbc.selectCameraDairy(sensorMac, 0, 10);
					if(sensorList!=null&&sensorList.size()>0){
						lastTS=sensorList.get(0).getDate();
						for(int i=0;i<sensorList.size();i++){
							datalist.add(sensorList.get(i));
						}
					}
				}
				ed_sensor_name.postInvalidate();
				iv_avtar.postInvalidate();
		}catch(Exception e){
			Log.d(TAG, "getshowdata" + e.toString());
		}
	}
	
	@Override
	public void onStart() {
		Log.e(TAG+"onStart()", "onStart()");
		super.onStart();
	}
	
	/**
	 * Each resume marks the fragment visible, reloads the header and cached rows, and sets
	 * C.tackPhotoFragment, which onCreateView checks when it runs without arguments.
	 */
	@Override
	public void onResume() {
		Log.e(TAG + "onResume()", "onResume()");
		isShowing = true;
		getShowData();
		C.tackPhotoFragment="fragment5_14_sensor_logs";
		super.onResume();
	}
	
	/**
	 * Marks the fragment hidden so replies arriving after it stops are dropped by the callback.
	 */
	@Override
	public void onStop() {
		isShowing = false;
		super.onStop();
	}
	
	
}
