/*
 * Shows one device's detail page, chosen by the bundle's sensorType ("sensor", "isc3" or "camera")
 * and sensorMac: its name, serial, avatar, battery icon and a paged list of log entries. Requests
 * go through Act5_14_Sensor_Logs_Model and related models, each given the shared handler and a
 * message code; the handler writes each returned page into DatabaseController and then refills
 * datalist from the database, and MyAdapter draws those rows. In portrait, onCreateView starts
 * loading: logs parsed from XML files go into the same handler, and camera logs are requested from
 * the cloud. clickEdit switches between the log list and the name, photo and delete controls, and
 * uploads edits on leaving edit mode. Delete, unlink and LED changes poll a GUID status until it
 * settles. pageNum, timeStart, isFinish and datalist are shared by every request and its reply.
 */
package andon.show.demon.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.CommonUtilities;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.common.TakePictureUtil;
import andon.common.XMLContentHandler;
import andon.isa.camera.model.L;
import andon.isa.util.MySlipSwitch;
import andon.isa.database.Camera;
import andon.isa.database.CameraDairy;
import andon.isa.database.DatabaseController;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.ISC3Dairy;
import andon.isa.database.Logo;
import andon.isa.database.Sensor;
import andon.isa.database.SensorDairy;
import andon.isa.database.User;
import andon.isa.database.UserDairy;
import andon.isa.newpanel.Panel_1_4_1_Select_Join_or_Create;
import andon.isa.protocol.CloudProtocol;
import andon.isa.setting.Act5_14_Sensor_Logs_Model;
import andon.isa.start.Act1_6_0_Select_Install_Device;
import andon.isa.usercenter.Act5_4_Family_members_set_Model;
import andon.isa.util.DragListView;
import com.bratano.ui.DragListViewListener;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.show.demon.model.ShowDemonFragmentFactory;
import andon.show.demon.model.ShowModelCommon;
import andon.viewcontrol.Profile_Control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

@SuppressLint("NewApi")
public class ShowDemo_Fragment5_14_sensor_logs extends Fragment implements DragListViewListener{
	/**
	 * Log tag prefix; it is also passed to C.getCurrentIPU, C.getCurrentUser and to several cloud
	 * and model calls.
	 */
	private String TAG = "showdemo_Fragment5_14_sensor_logs";
	private View fragment5_14_sensor_logs;
	/**
	 * True while edit mode is shown. clickEdit(true) flips it, and onCreateView sets it false
	 * before its first clickEdit(false).
	 */
	private boolean isSetting = true;
	public int INFO_609 = 609;
	public int GET_BITMAP_SUCC = 701;
	public int NETWORK_ENABLE = 901;
	private PDialogUtil dialogUtil;
	public int SENSOR_TYPE = 1;
	public static Bitmap photo;
	/**
	 * Static, so they are shared by every instance of this fragment; each init() rebinds them to
	 * the newest inflated view.
	 */
	private static ImageView iv_avtar,iv_photo,iv_power;
	private Button bt_back ,btn_dia_cancel,btn_dia_choose,btn_dia_photo,bt_delete;
	/**
	 * sensorType, sensorMac and isc3Bund come from the fragment arguments in onCreateView. A
	 * non-empty isc3Bund switches the delete button to the unlink flow and makes getSensorsType
	 * search the IPU's ISC3 list instead of the user's.
	 */
	private static String sensorType = "";
	private static String sensorMac = "";
	private static String isc3Bund = "";
	/**图库或者图片更改过的* **/
	private static boolean image_change = false;
	String imageName = "";
	private TextView tv_back, tv_SN, tv_list_more,tv_SN_tittle;
	public static final int onDupLogin = 0x2BE;//重复登录
	private EditText ed_sensor_name;
	private TextView tv_edit,tv_title,tv_firmware, tv_firmware_value;
	/**
	 * Shared model that sends most cloud requests and posts replies to handler with the code it
	 * was given.
	 */
	private Act5_14_Sensor_Logs_Model sensor_logs_model = new Act5_14_Sensor_Logs_Model();
	private DragListView lv_Journal;
	private PopupWindow pop;
	private RelativeLayout myLayout, layout;
	private ProgressBar pb;
	private MySlipSwitch slipSwitch;
	/**
	 * These three hold the device being shown and start as empty objects. Cached lists or handler
	 * replies replace them when an entry with a matching ID is found.
	 */
	private Sensor mySensor = new Sensor();
	private ISC3 myISC3 = new ISC3();
	private Camera myCamera = new Camera();
	
	/**
	 * Message codes: each request is sent with one of these, and the handler branches on msg.what
	 * when the reply comes back.
	 */
	private static final int GETSENSORINFO = 5140;
	private static final int GETSENSORLOG = 5141;
	private static final int UPDATESENSOR = 5142;
	private static final int GETMEMOTELOG = 5143;
	private static final int GETISC3LIST = 5144;
	private static final int GETISC3LOG = 5145;
	private static final int GETCAMREINFO = 5146;
	private static final int GETCAMERLOG = 5147;
	private static final int UPDATECAMERA = 5148;
	private static final int UPDATEISC3 = 5149;
	
	private static final int DEL_ISC3 = 51403;
	private static final int DEL_CAMERA = 51404;
	private static final int GET_MEMBER = 51406;
	private static final int REMOVE_LINK = 51400;
	public static final int REMOVE_LINK_STATUS = 51407;
	private static final int DEL_CAMERA_GUID = 51405;
	private static final int SET_LED = 51402;
	private static final int GET_ISC3_USER = 51408;
	/**
	 * Set true when a log reply has no entries, or when fewer than 30 camera rows are stored;
	 * while true, tapping tv_list_more requests nothing.
	 */
	private boolean isFinish = false;
	private MyAdapter adapter;
	private BtnOnclik btnOnclick = new BtnOnclik();
	/**
	 * Filled by the GET_MEMBER reply with the ID of the matching remote-control user, then used as
	 * the remote ID for getRemoteLog.
	 */
	private String userID = "";
	/**
	 * When non-empty it is parsed as a long and replaces timeStart before the next log request;
	 * while empty, timeStart keeps its current value.
	 */
	private String lastTS = "";
	/**
	 * Start time sent with log requests. A value of 0L on the first page lets a reply with fewer
	 * than 30 entries be inserted without first calling the delete on stored rows.
	 */
	Long timeStart = 0L;
	private static final int GET_UDP_STATUS = 51401;
	/**
	 * Visibility flag, separate from the isShowing() method. setUserVisibleHint, onResume and
	 * onStop set it, and the handler drops every message while it is false.
	 */
	private boolean isShowing = true;
	private int NETWORKERR = 99;
	/**
	 * GUID returned by the SET_LED, REMOVE_LINK and DEL_CAMERA replies. The status polls that
	 * follow reuse it.
	 */
	private String UDPID = "";
	
	
	/**
	 * Single dispatcher for all replies. It is a chain of separate if-blocks on msg.what, with a
	 * final switch for codes 901, 902 and 904. In most branches arg1 1 means success, 4 goes to
	 * ErrorCode.onDupLogin with arg2, and any other value is a failure; arg2 carries a status or
	 * error code.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.i(TAG +"handler", "in handler msg.what=" + msg.what);
			// Replies that come while the fragment is hidden are dropped here, so they change
			// neither the views nor the database.
			if(!isShowing){
				Log.d(TAG, "isShowing"+isShowing);
				return false;
			}
			
			// Reply to getRemoteTagData. It replaces the cached IPU sensor queue and stores each
			// sensor's logo. It takes the sensor whose MAC equals sensorMac as mySensor and
			// refreshes the header, then requests its logs. An empty or failed reply closes the
			// page.
			if(msg.what == GETSENSORINFO){
				if(msg.arg1 == 1 ){
					Queue<Sensor> sensor = (Queue<Sensor>)msg.obj;
					if(sensor != null && sensor.size() >0){
						//更新缓存的IPU信息
						C.getCurrentIPU(TAG).setSensorQueue(sensor);
						Profile_Control.setIpulist(C.getCurrentUser(TAG).getIpuList(),C.getCurrentIPU(TAG));
						//更新数据库model的信息
						for(Sensor sensor1:sensor){
							Log.i(TAG +"handler", "get sensor status snesorID=" + sensor1.getMac());
							Logo logo = sensor1.getLogo();
							// Only logos with a remote URL are stored. The host key is set to the
							// device MAC so that selectLogoByHostKey can later find the logo by
							// MAC.
							if(logo != null && !logo.getRemoteUrl().equals("")){
								Log.i(TAG +"handler", "get sensor status snesorID=" + sensor1.getMac() + "logo url" + logo.getRemoteUrl());
								logo.setHostKey(sensor1.getMac());
								dbc.insertLogoInfo(logo);
							}
							if(sensor1.getMac().equals(sensorMac)){
								//存在当前的model
								mySensor = sensor1;
								if(sensor1.getName().equals("")){
									ed_sensor_name.setText(sensor1.getMac());
								}else{
									ed_sensor_name.setText(sensor1.getName());
								}
								
								tv_SN.setText(sensor1.getMac());
								// A power value of "0" shows the low-battery icon; any other
								// string shows the high one.
								if(!sensor1.getPower().equals("0") ){
									iv_power.setBackgroundResource(R.drawable.power_high);
								}else{
									iv_power.setBackgroundResource(R.drawable.power_low);
								}
								logo = dbc.selectLogoByHostKey(sensor1.getMac());
								// The stored avatar replaces the current image only when the logo
								// has a local path and that file decodes to a bitmap.
								if(logo != null && !logo.getLocalPath().equals("") && ImageProcess.getImage(logo.getLocalPath()) != null){
									iv_avtar.setImageBitmap(ImageProcess.getImage(logo.getLocalPath()));
								}
							}
						}
						// An empty MAC on mySensor is treated as "sensorMac was not in the reply",
						// and the page closes instead of loading logs.
						if(!mySensor.getMac().equals("")){
							if(!lastTS.equals("")){
								timeStart = Long.parseLong(lastTS);
							}
							getSensorLogInfo(timeStart, sensorMac);
						}else {
							Log.d(TAG + ": handleMessage", "get sensor data is not this sensorID = " + sensorMac);
							clickBack();
						}
					}else{
						clickBack();
						Log.d(TAG + ": handleMessage", "get sensor data is null");
					}
					
				}else if(msg.arg1 == 4){
					//重复登录处理
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				}
				else{
					clickBack();
					Log.d(TAG + ": handleMessage", "get sensor data failed");
				}
			}
			// Log page reply for a sensor. The list views are reset first so their header and
			// footer spinners stop whatever the outcome.
			if(msg.what == GETSENSORLOG){
				cancelProgressbar();
				lv_Journal.hideFooter();
				lv_Journal.hideHead();
				lv_Journal.stopLoadMore();
				lv_Journal.stopRefresh();
				Log.i(TAG + "GETSENSORLOG", "get sensor log pageNum=" + pageNum);
				if(msg.arg1 == 1){
					Queue<SensorDairy> sensorlog = (Queue<SensorDairy>)msg.obj;
					
					if(sensorlog != null && sensorlog.size()>0){
						Log.d(TAG, "sensorlog = " + sensorlog.size());
						List<SensorDairy> snesorList = C.turnToList(sensorlog);
						//放入数据库
						if(pageNum == 1){
							if(timeStart == 0L){
								if(snesorList.size() < 30){
									dbc.insertSensorDairy(snesorList);
								}else{
									dbc.deleteSensorDairy(mySensor.getMac(), 0);
									Log.d(TAG, "currentDairy.size=" + snesorList.size());
									dbc.insertSensorDairy(snesorList);
								}
							}else{
								dbc.deleteSensorDairy(mySensor.getMac(), 0);
								dbc.insertSensorDairy(snesorList);
							}
							//更新显示的数据
							datalist.clear();
							int count = dbc.getSensorDairyCount(mySensor.getMac());
							Log.i(TAG + "GETSENSORLOG", "count=" + count);
							// Integer division of the stored row count. For example, 30 rows give
							// pageNum 3, 25 rows give 2 and 7 rows give 0. With 0, the next tap on
							// tv_list_more raises pageNum to 1, so that request is handled again
							// as a first page.
							pageNum = count/10;
							//显示数据库的数据
							snesorList = dbc.selectSensorDairy(mySensor.getMac(), 0, 10);
							if(snesorList != null && snesorList.size()>0){
								Log.i(TAG + "GETSENSORLOG", "page 1 snesorList size=" + snesorList.size());
								for(int i=0; i<snesorList.size(); i++){
									datalist.add(snesorList.get(i));
								}
								adapter.notifyDataSetChanged();
							}
							Log.i(TAG + "GETSENSORLOG", "page 1 datalist size=" + datalist.size());
						}else{
							// Later pages are stored first, then the next 10 rows are read from
							// offset datalist.size(). Rows are appended only while isShowing()
							// reports the progress bar visible.
							dbc.insertSensorDairy(snesorList);
							if(isShowing()){
								//显示数据库的数据
								snesorList = dbc.selectSensorDairy(mySensor.getMac(), datalist.size(), 10);
								if(snesorList != null && snesorList.size()>0){
									Log.i(TAG + "GETSENSORLOG", "snesorList size=" + snesorList.size());
									for(int i=0; i<snesorList.size(); i++){
										datalist.add(snesorList.get(i));
									}
									adapter.notifyDataSetChanged();
								}
							}
						}
						tv_list_more.setVisibility(View.GONE);
						tv_list_more.postInvalidate();
					}else{
						// An empty successful reply marks the log as complete, so tv_list_more
						// stops asking for pages.
						isFinish = true;
					}
				}else if(msg.arg1 == 4){
					//重复登录处理
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				}
				else{
					int what = msg.what;
					// A failure with arg2 209 closes the page; any other failure is only logged.
					if ( msg.arg2 == 209){
						clickBack();
					}else{
						Log.d(TAG + ": handleMessage", "get sensor data failed" + msg.arg2);
					}
				}
				cancelProgressbar();
			}
			// Reply to getRemoteLog, paged like GETSENSORLOG. Rows are stored, deleted, counted
			// and read under mySensor.getSensorID() with the flag false, not under the remote ID
			// the request used.
			if(msg.what == GETMEMOTELOG){
				cancelProgressbar();
				lv_Journal.hideFooter();
				lv_Journal.hideHead();
				Log.i(TAG +"GETMEMOTELOG", "msg.arg1=" + msg.arg1);
				if(msg.arg1 == 1){
				Queue<UserDairy> userlog = (Queue<UserDairy>)msg.obj;
				if(userlog != null && userlog.size() > 0){
					Log.i(TAG +"GETMEMOTELOG", "userlog size=" + userlog.size() + "  pageNum=" + pageNum);
					List<UserDairy> userList = C.turnToList(userlog);
					if(pageNum == 1){
						if(timeStart == 0L){
							if(userList.size() < 30){
								dbc.insertUserDairy(userList);
							}else{
								dbc.deleteUserDairy(mySensor.getSensorID(), 0, false);
								Log.d(TAG, "currentDairy.size=" + userList.size());
								dbc.insertUserDairy(userList);
							}
						}else{
							dbc.deleteUserDairy(mySensor.getSensorID(), 0, false);
							dbc.insertUserDairy(userList);
						}
						//更新列表
						datalist.clear();
						userList = dbc.selectUserDairys(mySensor.getSensorID(), 0, 10, false);
						int count = dbc.getUserDairyCount(mySensor.getSensorID(), false);
						Log.i(TAG +"GETMEMOTELOG", "count=" + count);
						// Same count/10 rule as the sensor log: for example, 14 stored user rows
						// give pageNum 1.
						pageNum = count/10;
						if(userList != null && userList.size() > 0){
							Log.i(TAG +"GETMEMOTELOG", "userList.size()=" + userList.size());
							for(int i=0; i<userList.size(); i++){
								datalist.add(userList.get(i));
							}
							adapter.notifyDataSetChanged();//适配数据
							Log.e(TAG, "lv_Journal.getVisibility()=" + lv_Journal.getVisibility());
						}
					}else{
						dbc.insertUserDairy(userList);
						//根据pageNum更新列表
						if(isShowing()){
							userList = dbc.selectUserDairys(mySensor.getSensorID(), datalist.size(), 10, false);
							if(userList != null && userList.size() > 0){
								for(int i=0;i<userList.size();i++){
									datalist.add(userList.get(i));
								}
								adapter.notifyDataSetChanged();
							}
						}
					}
					tv_list_more.setVisibility(View.GONE);
					tv_list_more.postInvalidate();
				}else{
					isFinish = true;
				}
			}else if(msg.arg1 == 4){
				ErrorCode.onDupLogin(getActivity(), msg.arg2);
			}
			else{
				if ( msg.arg2 == 209){
					clickBack();
				}else{
					Log.i(TAG +"handler", "get memote log fail" + msg.arg2);
				}
			}
		}
		
			
			// Reply to getISC3List. ISC3s with an empty IPU ID go to the user's own list, and
			// those whose IPU ID matches the current IPU go to the IPU's list; any others are kept
			// in neither. myISC3 is chosen from either group by sensorMac, and both caches are
			// then replaced.
			if(msg.what == GETISC3LIST){
				if(msg.arg1 == 1){
					Queue<ISC3> isc3 = (Queue<ISC3>)msg.obj;
					Queue<ISC3> ipuISC3 = new LinkedBlockingQueue<ISC3>();
					Queue<ISC3> userISC3 = new LinkedBlockingQueue<ISC3>();
					if(isc3 != null && isc3.size()>0){
						for(ISC3 is:isc3){
							if(is.getIpuID().equals("")){
								userISC3.add(is);
								if(is.getiSC3ID().equals(sensorMac)){
									myISC3 = is;
								}
							}else if(is.getIpuID().equals(C.getCurrentIPU(TAG).getIpuID())){
								ipuISC3.add(is);
								if(is.getiSC3ID().equals(sensorMac)){
									myISC3 = is;
								}
							}
							Log.i(TAG +"handler", "get isc3 ipuid=" + is.getIpuID());
							Logo logo = is.getLogo();
							if(logo != null && !logo.getRemoteUrl().equals("")){
								logo.setHostKey(is.getiSC3ID());
								dbc.insertLogoInfo(logo);
								
							}
						}
						C.getCurrentUser(TAG).setIsc3s(TAG, userISC3);
						C.getCurrentIPU(TAG).setiSC3List(ipuISC3);
						// If no ISC3 in the reply matches sensorMac, the page closes.
						if(myISC3 == null || myISC3.getiSC3ID().equals("")){
							Log.i(TAG +"handler", "isc3 list is no is isc3 id=" + sensorMac);
							clickBack();
						}
						
					}else{
						clickBack();
					}
				}else if(msg.arg1 == 4){
					//重复登录处理
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				}else{
					clickBack();
				}
				
			}if(msg.what == GET_ISC3_USER){
				if(msg.arg1 == 1){
					if(msg.obj == null){
						Log.i(TAG +"GET_ISC3_USER", "get right is null");
					}else{
						Log.i(TAG +"GET_ISC3_USER", "get right is " + msg.obj);
						userRight = (String)msg.obj;
						if(!userRight.equals("2") && isc3Bund.equals("")){
							bt_delete.setVisibility(View.GONE);
							bt_delete.postInvalidate();
						}
					}
					if(!lastTS.equals("")){
						timeStart = Long.parseLong(lastTS);
					}
					getISC3Log(timeStart, sensorMac);
				}else if(msg.arg1 == 4){
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				}
				else{
					if(!lastTS.equals("")){
						timeStart = Long.parseLong(lastTS);
					}
					getISC3Log(timeStart, sensorMac);
					Log.i(TAG +"GET_ISC3_USER", "get isc3user msg.arg2=" + msg.arg2);
				}
					
			}if(msg.what == GETISC3LOG){
				Log.i(TAG, "77777777777777");
				cancelProgressbar();
				lv_Journal.hideFooter();
				lv_Journal.hideHead();
				lv_Journal.stopLoadMore();
				lv_Journal.stopRefresh();
				if(msg.arg1 == 1){
					Queue<ISC3Dairy> isc3Diray = (Queue<ISC3Dairy>)msg.obj;
					Log.d(TAG, "isc3Diray size=" + (isc3Diray == null ? 0 : isc3Diray.size()));
					if(isc3Diray != null && isc3Diray.size() > 0){
						List<ISC3Dairy> isc3List = C.turnToList(isc3Diray);
						Log.d(TAG, "isc3List size=" + isc3List.size());
						for (int i = 0; i < isc3List.size(); i++) {
							if (isc3List.get(i).getiSC3Id().equals(sensorMac)) {
								Log.d(TAG, "id=" + sensorMac);
								Log.d(TAG, "date="	+ isc3List.get(i).getDate());
								Log.d(TAG, "getAlarmType="+ isc3List.get(i).getAlarmType());
								isc3List.get(i).setiSC3Id(sensorMac);
							}

						}
						if(pageNum == 1){
							if(timeStart == 0L){
								if(isc3List.size() < 30){
									dbc.insertISC3Dairy(isc3List);
								}else{
									dbc.deleteISC3Dairy(myISC3.getiSC3ID(), "", 0);
									Log.d(TAG, "currentDairy.size=" + isc3List.size());
									dbc.insertISC3Dairy(isc3List);
								}
							}else{
								dbc.deleteISC3Dairy(myISC3.getiSC3ID(), "", 0);
								dbc.insertISC3Dairy(isc3List);
							}
								
							datalist.clear();
							isc3List = dbc.selectISC3Dairy(myISC3.getiSC3ID(), "", 0, 10);
							int count = dbc.getISC3DairyCount(myISC3.getiSC3ID(),"");
							Log.i(TAG + "GETISC3LOG", "count=" + count);
							// As with sensors, pageNum becomes the stored ISC3 row count divided
							// by 10, so 42 rows give 4.
							pageNum = count/10;
							if(isc3List != null && isc3List.size() > 0){
								for(int i=0; i<isc3List.size(); i++){
									datalist.add(isc3List.get(i));
								}
								adapter.notifyDataSetChanged();
							}
						}else{
							dbc.insertISC3Dairy(isc3List);
							//判断当前页面是否是显示的
							if(isShowing()){
								//获取数据库的数据
								isc3List = dbc.selectISC3Dairy(myISC3.getiSC3ID(),"", datalist.size(), 10);
								if(isc3List != null && isc3List.size()>0){
									for(int i=0; i<isc3List.size(); i++){
										datalist.add(isc3List.get(i));
									}
									adapter.notifyDataSetChanged();
								}
							}
						}
						tv_list_more.setVisibility(View.GONE);
						tv_list_more.postInvalidate();
					}else{
						isFinish = true;
						Log.i(TAG +"handler", "get isc3 null log");
					}
				}else if(msg.arg1 == 4){
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				}
				else{
					if ( msg.arg2 == 209){
						clickBack();
					}else{
						Log.i(TAG +"handler", "get isc3 log fail" + msg.arg2);
					}
				}
				cancelProgressbar();
			}
			
			// Reply to getCameraInfo. Only the head of the returned queue is checked. If its ID is
			// not sensorMac, the page closes instead of loading logs.
			if(msg.what == GETCAMREINFO){
				if(msg.arg1 == 1){
					Queue<Camera> cameras = (Queue<Camera>)msg.obj;
					if(cameras != null && cameras.size() > 0){
						Log.i(TAG +"handler", "get camera info cameraID = " + cameras.peek().getCameraId());
						if(cameras.peek().getCameraId().equals(sensorMac)){
							myCamera = cameras.peek();
							//存入数据库
							Logo logo = myCamera.getLogo();
							if(logo != null && !logo.getRemoteUrl().equals("")){
								logo.setHostKey(myCamera.getCameraId());
								dbc.insertLogoInfo(logo);
							}
							// A non-empty lastTS becomes the start time before the camera log
							// request.
							if(!lastTS.equals("")){
								timeStart = Long.parseLong(lastTS);
							}
							getCameraLog(timeStart, sensorMac);
						}else{
							clickBack();
						}
					}else{
						Log.i(TAG +"handler", "get camera info the cameralist is null");
						clickBack();
					}
					
				}else if(msg.arg1 == 4){
					//重复登录处理
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				}else{
					clickBack();
				}
			}
			// Camera log reply. Unlike the other log replies, msg.obj is read as a List. Each
			// entry is stamped with sensorMac so that the stored rows are keyed by this camera.
			if(msg.what == GETCAMERLOG){
				if(msg.arg1 == 1){
					List<CameraDairy> cameraList = (List<CameraDairy>)msg.obj;
					
					if(cameraList != null && cameraList.size() > 0){
						for(int i=0;i<cameraList.size();i++){
							cameraList.get(i).setCameraID(sensorMac);
						}
						if(pageNum == 1){
							if(timeStart == 0L){
								if(cameraList.size() < 30){
									dbc.insertCameraDairy(cameraList);
								}else{
									dbc.deleteCameraDairy( myCamera.getCameraId(), 0);
									Log.d(TAG, "currentDairy.size=" + cameraList.size());
									dbc.insertCameraDairy(cameraList);
								}
							}else{
								dbc.deleteCameraDairy(myCamera.getCameraId(), 0);
								dbc.insertCameraDairy(cameraList);
							}
							datalist.clear();
							cameraList = dbc.selectCameraDairy(myCamera.getCameraId(), 0, 10);
							
							int count = dbc.getCameraDairyCount(myCamera.getCameraId());
							Log.i(TAG + "GETCAMERLOG", "count=" + count + "cameraList=" + cameraList.size());
							pageNum = count/10;
							// Fewer than 30 stored camera rows (pageNum below 3) ends paging. For
							// example, 25 rows give pageNum 2 and isFinish true, while 30 rows
							// give 3 and allow more.
							if(pageNum < 3){
								isFinish = true;
							}
							if(cameraList != null && cameraList.size() > 0){
								for(int i=0; i<cameraList.size(); i++){
									datalist.add(cameraList.get(i));
								}
								adapter.notifyDataSetChanged();
							}
						}else{
							dbc.insertCameraDairy(cameraList);
							if(isShowing()){
								//显示数据库的数据
								cameraList = dbc.selectCameraDairy(myCamera.getCameraId(), datalist.size(), 10);
								if(cameraList != null && cameraList.size()>0){
									for(int i=0;i<cameraList.size();i++){
										datalist.add(cameraList.get(i));
									}
									adapter.notifyDataSetChanged();
								}
							}
						}
						tv_list_more.setVisibility(View.GONE);
						tv_list_more.postInvalidate();
					}else{
						isFinish = true;
					}
				}else if(msg.arg1 == 4){
					//重复登录处理
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				}else{
					if ( msg.arg2 == 209){
						clickBack();
					}else{
						Log.i(TAG +"handler", "get isc3 log fail" + msg.arg2);
					}
				}
				cancelProgressbar();
			}
			// LED change reply. A returned GUID starts status polling, and goback is set false so
			// that a failed status flips the switch back. An empty GUID or a failed request flips
			// the switch back at once.
			if(msg.what == SET_LED){
				if(msg.arg1 == 1){
					UDPID = (String)msg.obj;
					if(UDPID != null && !UDPID.equals("") ){
						goback = false;
						sensor_logs_model.getGUIDStatus(GET_UDP_STATUS, handler, UDPID, getActivity(), TAG);
					}else{
						slipSwitch.updateSwitchState(!slipSwitch.getSwitchState());
						cancelProgressbar();
					}
				}else if(msg.arg1 == 4){
					//重复登录处理
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				}else{
					slipSwitch.updateSwitchState(!slipSwitch.getSwitchState());
					cancelProgressbar();
				}	
			}
			// Member list reply. poll() drains the IPU's user queue until it finds a user with
			// RemoteControl "1" whose name equals sensorMac. That user's ID then loads remote logs
			// from time 0. A successful reply with an empty queue does nothing further.
			if(msg.what == GET_MEMBER){
				if(msg.arg1 == 1){
					IPU ipu = (IPU)msg.obj;
					if(ipu.getUserQueue() != null && !ipu.getUserQueue().isEmpty()){
						Log.i(TAG +"handler", "ipu userList size = " + ipu.getUserQueue().size());
						User user = new User();
						while(true){
							if(ipu.getUserQueue() == null){
								break;
							}
							user = ipu.getUserQueue().poll();
							if(user != null){
								Log.i(TAG +"handler", "userName = " + user.getName() + "    RemoteControl" + user.getRemoteControl());
								if(!user.getRemoteControl().equals("1")) {
									Log.i(TAG +"handler", "user Tels=" + user.getTels() + "    user id" + user.getUserID());
								}else{
									Log.i(TAG +"handler", "user name=" + user.getName() + "    user id" + user.getUserID());
									if(user.getName().equals(sensorMac)){
										Log.i(TAG + "GET_MEMBER", "get user id=" + user.getUserID());
										userID = user.getUserID();
										break;
									}
								}
							}else{
								break;
							}
								
						}
						if(userID != null && !userID.equals("")){
							getRemoteLog(0L, userID);
						}else{
							cancelProgressbar();
							Log.d(TAG +":handleMessage", "Get the user list fail" + "userID=" + userID);
						}
					}
				}else if(msg.arg1 == 4){
					//重复登录处理
					Log.d(TAG +":handle" ,"getMember List returnCode = " + msg.arg2);
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				}
				else{
					cancelProgressbar();
					Log.d(TAG +":handleMessage", "Get the user list fail");
				}
			}
			// Unlink reply: a non-empty GUID starts polling REMOVE_LINK_STATUS; otherwise the
			// controls are re-enabled.
			if(msg.what == REMOVE_LINK){
				Log.d(TAG, "REMOVE_LINK==arg1=" + msg.arg1 + ",guid=" + UDPID);
				if(msg.arg1 == 1){
					UDPID = (String)msg.obj;
					if(UDPID != null && !UDPID.equals("")){
						sensor_logs_model.getGUIDStatus(REMOVE_LINK_STATUS, handler, UDPID, getActivity(), TAG);
					}else{
						cancelProgressbar();
					}
				}else if(msg.arg1 == 4){
					//重复登录处理
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				}else{
					cancelProgressbar();
				}
			}
			
			
			// Unlink status. Status 1 re-polls straight away from the handler with no delay.
			// Status 2 clears isc3Bund; the delete button then shows the plain delete label for
			// right "2" and is hidden for any other right. Status -1 shows a failure toast.
			if(msg.what == REMOVE_LINK_STATUS){
				if(msg.arg1 == 1){
					switch(msg.arg2)
					{
						case -1:
							cancelProgressbar();
							Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
							break;
							
						case 1:
							sensor_logs_model.getGUIDStatus(REMOVE_LINK_STATUS, handler, UDPID, getActivity(), TAG);
							break;
							
						case 2:
							cancelProgressbar();
							isc3Bund = "";
							Log.i(TAG +"REMOVE_LINK_STATUS", "userRight=" + userRight);
							if(userRight.equals("2")){
								bt_delete.setText(getResources().getString(R.string.contact_sensor_bt_delete));
								bt_delete.postInvalidate();
							}else{
								bt_delete.setVisibility(View.GONE);
								bt_delete.postInvalidate();
							}
							break;
							
						default:
							// goback is false only while an LED change is being confirmed, so only
							// then does an unexpected status flip the switch back.
							if(!goback){
								slipSwitch.updateSwitchState(!slipSwitch.getSwitchState());
							}
							cancelProgressbar();
							break;
					}
				}else if(msg.arg1 == 4){
					//重复登录处理
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				}
				else{
					cancelProgressbar();
				}
			}
			// LED status poll. Status 1 re-polls at once, status 2 only re-enables the controls,
			// and -1 or any other status flips the switch back while goback is false.
			if(msg.what == GET_UDP_STATUS){
				if(msg.arg1 == 1){
					switch(msg.arg2)
					{
						case -1:
							if(!goback){
								slipSwitch.updateSwitchState(!slipSwitch.getSwitchState());
							}
							cancelProgressbar();
							break;
							
						case 1:
							sensor_logs_model.getGUIDStatus(GET_UDP_STATUS, handler, UDPID, getActivity(), TAG);
							break;
							
						case 2:
							cancelProgressbar();
							break;
							
						default:
							if(!goback){
								slipSwitch.updateSwitchState(!slipSwitch.getSwitchState());
							}
							cancelProgressbar();
							break;
					}
				}else if(msg.arg1 == 4){
					//重复登录处理
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				}
				else{
					if(!goback){
						slipSwitch.updateSwitchState(!slipSwitch.getSwitchState());
					}
					cancelProgressbar();
				}
				// Reset after every GET_UDP_STATUS reply except a pending one.
				if(msg.arg1 != 1 || msg.arg2 != 1){
					goback = true;
				}
			}
			
			// Sent locally when the serial text is empty or the firmware check fails, so it only
			// releases the controls.
			if(msg.what == NETWORKERR){
				cancelProgressbar();
				
			}
			
			// For UPDATESENSOR and UPDATEISC3, a returned "1" means the
			// update took effect, and edit mode is left.
			if(msg.what == UPDATESENSOR || msg.what == UPDATEISC3){
				cancelProgressbar();
				if(msg.arg1 == 1){
					String returnValue = (String)msg.obj;
					if(returnValue.equals("1")){
						tv_edit.setText( getResources().getString(R.string.edit) );
						 clickEdit(false);
					}
				}else if(msg.arg1 == 4){
					//重复登录处理
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				}
			}
			// Camera name/logo update: unlike UPDATESENSOR and UPDATEISC3, edit mode is left only
			// when "0" comes back.
			if(msg.what == UPDATECAMERA){
				cancelProgressbar();
				Log.e(TAG, "msg.arg1==" + msg.arg1);
				if(msg.arg1 == 1){
					String returnValue = (String)msg.obj;
					if(returnValue.equals("0")){
						tv_edit.setText( getResources().getString(R.string.edit) );
						 clickEdit(false);
					}
				}else if(msg.arg1 == 4){
					//重复登录处理
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				}
			}
			// ISC3 removal reply; "0" in msg.obj means removed. The stored logo, ISC3 diary,
			// videos and the current user's push messages are deleted before navigating. Errors
			// there are only logged, so navigation still happens.
			if(msg.what == DEL_ISC3){
				cancelProgressbar();
				if(msg.arg1 == 1 && msg.obj.equals("0")){
					C.tackPhotoFragment = "";
					try {
						dbc.deleteLogoByHostKey(sensorMac);
						dbc.deleteISC3Dairy(sensorMac, null, 0);
						dbc.deleteVideoInfoByIsc3Mac(sensorMac);
						dbc.deletePushMessage(C.getCurrentUser(TAG).getTels());
					} catch (Exception ex) {
						ex.printStackTrace();
						Log.e(TAG, "delete isc3 database error:" + ex.getMessage());
					}
					// If the removed ISC3 is the camera currently tracked by L, the remembered
					// camera page is cleared.
					if(L.currentCameraMac.equals(sensorMac)){
						L.intoIcameraPage = "";
					}
					// After removal, an IPU with an ID opens the device manager. Without one, a
					// user with more than one ISC3 goes to add devices; otherwise the ISC3 list is
					// emptied and the join-or-create panel opens.
					if(C.getCurrentIPU(TAG) != null && !C.getCurrentIPU(TAG).getIpuID().equals("")){
						ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), "showdemo_fragment5_10_device_manager");
					}else{
						Log.i(TAG + "DEL_ISC3", "C.getCurrentUser(TAG).getIsc3s().size()=" + C.getCurrentUser(TAG).getIsc3s().size());
						if(C.getCurrentUser(TAG).getIsc3s().size() >1){
							gotoAddDevices();
						}else{
							C.getCurrentUser(TAG).getIsc3s().removeAll(C.getCurrentUser(TAG).getIsc3s());
							ShowDemonFragmentFactory.FragmentToAct(getActivity(), Panel_1_4_1_Select_Join_or_Create.class);
						}
					}
				}else if(msg.arg1 == 4){
					//重复登录处理
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				}
			}
			
			// Camera delete status, polled with the GUID from DEL_CAMERA. Status 1 re-polls at
			// once. Status 2 clears the logo and the IPU camera list, then navigates. Any other
			// status, or a failed request, shows a failure toast.
			if(msg.what == DEL_CAMERA_GUID){
				if(msg.arg1 == 1){						
					switch(msg.arg2)
					{
						case -1:
							cancelProgressbar();
							Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
							break;
							
						case 1:
							sensor_logs_model.getGUIDStatus(DEL_CAMERA_GUID, handler, UDPID, getActivity(), TAG);
							break;
							
						case 2:
							cancelProgressbar();
							C.tackPhotoFragment = "";
							dbc.deleteLogoByHostKey(sensorMac);
							// Clears the remembered camera page only when it points at the
							// real-time monitor page.
							if(L.intoIcameraPage.equals("Act4_2_RealTimeMonitor")){
								L.intoIcameraPage = "";
							}
							if(C.getCurrentIPU(TAG) != null){
								C.getCurrentIPU(TAG).getCameraList().clear();
							}
							if(C.getCurrentIPU(TAG) != null && !C.getCurrentIPU(TAG).getIpuID().equals("")){
								ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), "showdemo_fragment5_10_device_manager");
							}else{
								gotoAddDevices();
							}
							break;
							
						default:
							cancelProgressbar();
							Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
							break;
					}
				}else if(msg.arg1 == 4){
					//重复登录处理
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				}
				else{
					cancelProgressbar();
					Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
				}
			}
			// Camera delete reply: a non-empty GUID starts the DEL_CAMERA_GUID polling above.
			if(msg.what == DEL_CAMERA){
				if(msg.arg1 == 1){
					UDPID = (String)msg.obj;
					if(UDPID != null && !UDPID.equals("")){
						sensor_logs_model.getGUIDStatus(DEL_CAMERA_GUID, handler, UDPID, getActivity(), TAG);
					}else{
						cancelProgressbar();
					}
				}else if(msg.arg1 == 4){
					//重复登录处理
					cancelProgressbar();
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				}else{
					cancelProgressbar();
				}
			}
			
			// Handled for whichever sender posts them: 901 shows the failure toast, 902 the
			// not-same-wifi toast, and 904 deletes the logo, shows success and navigates away like
			// the other delete paths.
			switch(msg.what)
			{
				case 901:
					Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
					cancelProgressbar();
					break;
			
				case 902:
					Toast.makeText(getActivity(), getResources().getString(R.string.notsamewifi), Toast.LENGTH_LONG).show();
					cancelProgressbar();
					break;
				case 904:
					dbc.deleteLogoByHostKey(sensorMac);
					cancelProgressbar();
					Toast.makeText(getActivity(), getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
					C.tackPhotoFragment = "";
					if(C.getCurrentIPU(TAG) != null && !C.getCurrentIPU(TAG).getIpuID().equals("")){
						ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), "showdemo_fragment5_10_device_manager");
					}else{
						gotoAddDevices();
					}
					break;
				default:
					break;
			}
			// Returning false lets Handler.handleMessage run after this callback.
			return false;
		}
	});
	
	/**当前页面* **/
	private int pageNum = 1;
	/**每页个数* **/
	private int oneCount = 10;
	/**
	 * Rows shown by MyAdapter. They are SensorDairy, ISC3Dairy or CameraDairy objects according to
	 * sensorType, and MyAdapter casts them by that same type.
	 */
	ArrayList<Object> datalist;
	/**
	 * Replaced in onCreateView and onActivityResult, and set to null in onDestroy.
	 */
	private DatabaseController dbc;
	/**
	 * Stays true except between a successful SET_LED reply and the final GET_UDP_STATUS reply;
	 * status failures flip the switch back only while it is false.
	 */
	private boolean goback = true;
	
/**
 * Static ISC3 right code from GET_ISC3_USER; "2" keeps the delete button and "1" hides it in edit
 * mode for an unlinked ISC3.
 */
private static String userRight = "";
	
	/**
	 * Opens the gallery picker. The result arrives in onActivityResult, which crops it before
	 * storing it.
	 */
	private View.OnClickListener choClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0)
		{			
			TakePictureUtil.doPickPhotoFromGallery(ShowDemo_Fragment5_14_sensor_logs.this);
			
			if(pop.isShowing())
		    	pop.dismiss();			
		}		
	};
	
	/**
	 * Opens the camera. The photo returns through onActivityResult and is then cropped like a
	 * gallery image.
	 */
	private View.OnClickListener phoClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0)
		{
			TakePictureUtil.doTakePhoto(ShowDemo_Fragment5_14_sensor_logs.this);
			if(pop.isShowing())
		    	pop.dismiss();
		}		
	};
	
	private View.OnClickListener canClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0)
		{
			if(pop.isShowing())
		    	pop.dismiss();
		}		
	};
	
	/**
	 * Registers this page as fragment slot 4 and highlights tab 4 of the host activity, which must
	 * be ShowDemon_Act_HomePage or the cast fails. ADJUST_RESIZE makes the soft keyboard resize
	 * the window while the name is edited.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e(TAG+"onCreateView", "onCreateView");
		ShowDemonFragmentFactory.putFragment(4, "showdemo_fragment5_14_sensor_logs");
		((ShowDemon_Act_HomePage)getActivity()).clearAndchosenSelection(4);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		fragment5_14_sensor_logs=inflater.inflate(R.layout.contact_sensor, container,
				false);
		image_change = false;
		// A fresh list is made on each creation so that rows from an earlier view are not shown
		// again.
		if(datalist != null){
			datalist.clear();
		}
		datalist = new ArrayList<Object>();
		dbc = new DatabaseController(getActivity());
		Bundle bundle = getArguments();
		// With no pending photo marker and no arguments the device manager is opened, and then
		// null is returned, so none of the later setup runs.
		if(C.tackPhotoFragment.equals("") && bundle == null){
			ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_10_device_manager");
		}
		if(bundle == null){
			return null;
		}
		sensorType = bundle.getString("sensorType");
		sensorMac = bundle.getString("sensorMac");
		isc3Bund = bundle.getString("isc3Bund");
		// The arguments are also kept in C.sensorBundle for code outside this class.
		C.sensorBundle = bundle;
		Log.i(TAG+"onCreateView", "snesorType=" + sensorType + "      sensorMac=" +sensorMac + "     bund=" + isc3Bund);
		dialogUtil = PDialogUtil.getInstance();
		init();
		
	// Orientation 1 is Configuration.ORIENTATION_PORTRAIT; logs are loaded only in portrait.
	if(getResources().getConfiguration().orientation == 1){
	 Log.i(TAG, "000000000000000");	 
	 getSensorsType(isc3Bund);
	 }
		// clickEdit(false) keeps isSetting false, so the page opens in list mode.
		isSetting = false;
		clickEdit(false);
		if(!C.tackPhotoFragment.equals("")){
			clickEdit(false);
		}
		 
		return fragment5_14_sensor_logs;
	}
	
	
	/**
	 * Re-enables the tabs, the back controls, delete and edit, and makes delete clickable again.
	 * The progress bar view is not hidden here.
	 */
	public void cancelProgressbar(){
		Log.d(TAG, "cancelprogress--------------------------------------han-");
		availableTab();
		bt_delete.setClickable(true);
	}
	/**
	 * Only makes the delete button unclickable; the progress bar view keeps its visibility.
	 */
	public void showProgressbar(){
		Log.d(TAG, "showProgressbar---------------------------------------");
		bt_delete.setClickable(false);
	}
	/**
	 * Reports the progress bar's visibility, not the isShowing field. The log handlers append
	 * later pages only while it returns true.
	 */
	public boolean isShowing(){
		return pb.getVisibility()==View.VISIBLE;
	}
	/**
	 * Binds views and sets them up by device type. getShowData fills the header and datalist from
	 * the database before the adapter is attached, so the first draw already has cached rows.
	 */
	private void init(){
		Log.e(TAG+"init()", "init()");
		pb = (ProgressBar) fragment5_14_sensor_logs.findViewById(R.id.fragment5_14_progressbar);
		tv_back = (TextView) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_tv_back);
		bt_back = (Button) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_bt_back);
		bt_delete = (Button) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_bt_delete);
		tv_edit = (TextView) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_bt_edit);
		tv_edit.setVisibility(View.GONE);
		tv_SN_tittle = (TextView) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_tv_sn_title);
		tv_SN = (TextView) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_tv_sn);
		tv_list_more = (TextView) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_list_tv_more);
		ed_sensor_name = (EditText) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_ed_name);
		iv_avtar = (ImageView) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_iv_avater);
		iv_photo = (ImageView) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_iv_camra);
		iv_power = (ImageView) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_iv_power);
		lv_Journal = (DragListView) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_lv_list);
		tv_title = (TextView) fragment5_14_sensor_logs.findViewById(R.id.tv_5_14_title);
		tv_firmware = (TextView) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_tv_firware_version_title);
		tv_firmware_value = (TextView) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_tv_firware_version);
		tv_firmware_value.setText("1.6.3.48");
		layout = (RelativeLayout) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_led_background);
		lv_Journal.hideFooter();
		lv_Journal.hideHead();
		slipSwitch = (MySlipSwitch) fragment5_14_sensor_logs.findViewById(R.id.contact_sensor_led_switch);
		slipSwitch.setImageResource(R.drawable.bt_on, R.drawable.bt_off, R.drawable.btn_slip);
		
		// The activity row home_security_linear_one is hidden when the user has no IPUs.
		if(C.getCurrentUser(TAG).getIpuList() == null || C.getCurrentUser(TAG).getIpuList().size() ==0 ){
			getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		}
		
		// The firmware rows appear only for ISC3 devices.
		if(!sensorType.equals("isc3")){
			tv_firmware.setVisibility(View.GONE);
			tv_firmware_value.setVisibility(View.GONE);
		}
		// A linked ISC3 gets the remove-link label; every other device gets the plain delete
		// label.
		if(sensorType.equals("isc3") && !isc3Bund.equals("")){
			bt_delete.setText(getResources().getString(R.string.dele_isc3_link));
		}else{
			bt_delete.setText(getResources().getString(R.string.contact_sensor_bt_delete));
		}
		getShowData();
		adapter = new MyAdapter(getActivity());
		lv_Journal.setAdapter(adapter);
		lv_Journal.setPullLoadEnable(true);
		lv_Journal.setDragListViewListener(this);
		lv_Journal.hideFooter();
		lv_Journal.hideHead();
		Log.i(TAG +"init", "set adatper");
		
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss_Keybord();
				clickBack();
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss_Keybord();
				clickBack();
			}
		});
		bt_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty isc3Bund takes the delete path; a non-empty one takes the unlink path
				// in the else branch.
				if(isc3Bund.equals("")){
					
					// Deletion goes on only when CommonMethod.compareVersion returns 2 for the IPU
					// firmware against the first seven characters of C.myver[3]. Any other result
					// just posts NETWORKERR.
					if(2 == CommonMethod.compareVersion(C.getCurrentIPU(TAG).getFirmwareVersion(), C.myver[3].substring(0, 7))){
						AlertDialog.Builder dialog=new AlertDialog.Builder(getActivity());  
						// The positive button is labelled No and cancels; the negative button,
						// labelled Yes, carries out the delete.
						dialog.setMessage(getResources().getString(R.string.act3_7_isdeletesensor)).setPositiveButton(getResources().getString(R.string.No),new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) 
							{
								dialog.cancel();
							}
						}).setNegativeButton(getResources().getString(R.string.Yes),new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// An empty serial text posts NETWORKERR instead of sending a
								// request.
								if (tv_SN.getText().toString().equals("")) {
									handler.sendEmptyMessage(NETWORKERR);
								} else {
									try {
										showProgressbar();
									} catch (Exception ex) {
										ex.printStackTrace();
									}

									// ISC3 removal replies with DEL_ISC3, and camera deletion with
									// DEL_CAMERA followed by GUID polling. The sensor deletion
									// call is given the serial text and no message code.
									if (sensorType.equals("isc3")) {
										sensor_logs_model.removeISC3(
												DEL_ISC3, handler, sensorMac,
												getActivity(), TAG);
									} else if (sensorType.equals("camera")) {
										sensor_logs_model.deleteCamera(
												DEL_CAMERA,
												handler, sensorMac,
												getActivity(), TAG);
									} else {
											sensor_logs_model.deleteSensor(
													tv_SN.getText()
															.toString(),
													handler,
													getActivity());

									}
								}
							}
						}).create()
						.show();
					}else{
						
						Log.i(TAG, "ipu version = "+C.getCurrentIPU(TAG).getFirmwareVersion());
						handler.sendEmptyMessage(NETWORKERR);
					}
				}else{
					Log.i(TAG +"bt_delete", "bund=" +isc3Bund);
					AlertDialog.Builder dialog=new AlertDialog.Builder(getActivity());  
					dialog.setMessage(getResources().getString(R.string.remove_link_message)).setPositiveButton(getResources().getString(R.string.Cancel),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) 
						{
							dialog.cancel();
						}
					}).setNegativeButton(getResources().getString(R.string.Yes),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Unlink also needs a non-empty serial. The tabs stay disabled until a
							// REMOVE_LINK or REMOVE_LINK_STATUS branch calls cancelProgressbar.
							if (tv_SN.getText().toString().equals(""))
								handler.sendEmptyMessage(NETWORKERR);
							else
							{
								dialog.cancel();
								showProgressbar();
								unavailableTab();
								sensor_logs_model.remove_link(REMOVE_LINK, handler, sensorMac, C.getCurrentIPU(TAG).getIpuID(), getActivity());
							}
						}
					}).create()
					.show();
				}
				
			}
		});
		// Edit taps are ignored while the progress bar is visible, so edit mode cannot change
		// during a request.
		tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (pb.getVisibility() != View.VISIBLE) {
					dismiss_Keybord();
					clickEdit(true);
				}
			}
		});
		iv_avtar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss_Keybord();
			}
		});
		// Loads the next page unless isFinish is set. pageNum goes up by one, timeStart goes back
		// to 0, and the request matching sensorType is sent. The button hides itself until
		// onLoadMore shows it again.
		tv_list_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss_Keybord();
				if(!isFinish){
					pageNum++;
					if(sensorType.equals("sensor")){
						timeStart = 0L;
						getSensorLogInfo(timeStart, mySensor.getMac());
					}
					if(sensorType.equals("isc3")){
						timeStart = 0L;
						getISC3Log(timeStart, myISC3.getiSC3ID());
					}
					if(sensorType.equals("camera")){
						timeStart = 0L;
						getCameraLog(timeStart, myCamera.getCameraId());
					}
					tv_list_more.setVisibility(View.GONE);
				}else{
					Log.i(TAG +"tv_list_more.setOnClickListener", "isFinish=" + isFinish);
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
		// Only acts for "sensor" devices, since setLEDInfo checks the type. Switching on sends
		// ledType "0" and switching off sends "1".
		slipSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener()
		{
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					Log.i(TAG +"slipSwitch", "isSwitchOn=" + isSwitchOn);
					setLEDInfo("0", mySensor.getMac());
				}else{
					Log.i(TAG +"slipSwitch", "isSwitchOn=" + isSwitchOn);
					setLEDInfo("1", mySensor.getMac());
				}
			}
		});
	}
	/**
	 * Blocks the host tabs and this page's back, delete and edit controls while an unlink is in
	 * progress.
	 */
	public void unavailableTab() {
		((ShowDemon_Act_HomePage) getActivity()).unavailableTab();
		tv_back.setFocusable(false);
		bt_back.setFocusable(false);
		bt_delete.setEnabled(false);
		tv_edit.setEnabled(false);
	}

	/**
	 * Reverses unavailableTab; cancelProgressbar calls it after every finished request.
	 */
	public void availableTab() {
		((ShowDemon_Act_HomePage) getActivity()).availableTab();
		tv_back.setFocusable(true);
		bt_back.setFocusable(true);
		bt_delete.setEnabled(true);
		tv_edit.setEnabled(true);
	}
	/**获取云的Tag的信息***/
	public void getRemoteTagData()
	{
		try{
			showProgressbar();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// The shared CloudProtocol is created on first use from the current user's phone, password
		// and country code; later calls reuse it.
		if(C.cloudProtocol == null){
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		
		
		// Only sensor devices request their state here, which comes back as GETSENSORINFO.
		if(sensorType.equals("sensor")){
			
			Log.i(TAG+"getRemoteTagData", "get sensor Info");
			Map<String,String> parameter = C.cloudProtocol.getSensorState(TAG,C.getCurrentIPU(TAG).getIpuID());
			sensor_logs_model.getSensorState(GETSENSORINFO, handler, parameter ,TAG);
				
		}
	}
	
	/**获取云的log的信息***/
	public void getRemoteLog(Long starTime, String remoteID)
	{
		// End time is now plus one day, converted from milliseconds to seconds.
		Long timeEnd = (System.currentTimeMillis()+CommonUtilities.ONE_DAY_IN_MIL_SECOND)/1000;
		if(C.cloudProtocol == null){
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		
		// Later pages first append the next 10 rows already stored locally. The progress bar is
		// shown only if none are stored, and the cloud request is sent either way.
		if(pageNum == 1){
			oneCount = 30;
			showProgressbar();
		}
		else{
			oneCount = 10;
			List<UserDairy> sensorList = dbc.selectUserDairys(remoteID, datalist.size(), 10, false);
			if(sensorList != null && sensorList.size() >0){
				Log.i(TAG +"getRemoteLog", "sensorList.size()=" + sensorList.size());
				for(int i=0;i<sensorList.size();i++){
					datalist.add(sensorList.get(i));
				}
				adapter.notifyDataSetChanged();
			}else{
				showProgressbar();
			}
		}
		
		Map<String,String> parameter = C.cloudProtocol.getUserLog(C.getCurrentIPU(TAG).getIpuID(), remoteID, starTime, timeEnd, pageNum, oneCount, 1);
		sensor_logs_model.getMemoteLog(GETMEMOTELOG,handler, parameter ,TAG); 
	}
	
	/**getMember***/
	public void getMember()
	{
		// Asks the cloud for the current IPU's user list; the reply goes to the GET_MEMBER branch.
		Act5_4_Family_members_set_Model members_set_Model = new Act5_4_Family_members_set_Model();
		showProgressbar();
		if(C.cloudProtocol == null){
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		Map<String,String> parameter = C.cloudProtocol.getIpuUserList(C.getCurrentIPU(TAG).getIpuID());
		members_set_Model.getMember(GET_MEMBER, handler, parameter ,TAG);
	}
	/**获取ISC3的List**/
	public void getISC3List(){
		if(C.cloudProtocol == null){
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		// The ISC3 list is requested for the user; the reply goes to GETISC3LIST.
		Map<String,String> parameter = C.cloudProtocol.getISC3ListInfoByUser(TAG);
		sensor_logs_model.getISC3List(GETISC3LIST, handler, parameter, TAG);
	}
	/**获取isc3的Log**/
	public void getISC3Log(Long starTime, String isc3ID){
		
		// Same paging as getRemoteLog. The end time is one day ahead in seconds, 30 entries are
		// asked for on page 1 and 10 afterwards, and cached rows from offset datalist.size()
		// appear before the reply.
		Long timeEnd = (System.currentTimeMillis()+CommonUtilities.ONE_DAY_IN_MIL_SECOND)/1000;
		if(C.cloudProtocol == null){
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		if(pageNum == 1){
			showProgressbar();
			oneCount = 30;
		}else{
			oneCount = 10;
			List<ISC3Dairy> isc3List = dbc.selectISC3Dairy(isc3ID, "", datalist.size(), 10);
			if(isc3List != null && isc3List.size() > 0){
				for(int i=0;i<isc3List.size();i++){
					datalist.add(isc3List.get(i));
				}
				adapter.notifyDataSetChanged();
			}else{
				showProgressbar();
			}
		}
		Map<String,String> parameter = C.cloudProtocol.getISC3LinkLogAndISC3Log(C.getCurrentIPU(TAG).getIpuID(), isc3ID, starTime, timeEnd, pageNum, oneCount, 1);
		sensor_logs_model.getISC3Log(isc3ID, GETISC3LOG, handler, parameter, TAG);
	}
	/**获取camera的信息**/
	public void getCameraInfo(){
		// Requests the current IPU's camera list with an empty second filter; the reply goes to
		// GETCAMREINFO.
		if(C.cloudProtocol == null){
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		Map<String,String> parameter = C.cloudProtocol.getCameraList(C.getCurrentIPU(TAG).getIpuID(), "");
		sensor_logs_model.getCameraInfo(GETCAMREINFO, handler, parameter, TAG);
	}
	/**获取camera的Log***/
	public void getCameraLog(Long starTime, String cameraID){
		Long timeEnd = (System.currentTimeMillis()+CommonUtilities.ONE_DAY_IN_MIL_SECOND)/1000;
		// showProgressbar runs at the start whatever the page, and again on page 1 or when no
		// cached rows exist.
		showProgressbar();
		if(C.cloudProtocol == null){
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		if(pageNum == 1){
			oneCount = 30;
			showProgressbar();
		}else{
			oneCount = 10;
			List<CameraDairy> cameraList = dbc.selectCameraDairy(cameraID, datalist.size(), 10);
			if(cameraList != null && cameraList.size()>0){
				for(int i=0;i<cameraList.size();i++){
					datalist.add(cameraList.get(i));
				}
				adapter.notifyDataSetChanged();
			}else{
				showProgressbar();
			}
		}
		// The reply goes to GETCAMERLOG, where the entries are stamped with sensorMac.
		Map<String,String> parameter = C.cloudProtocol.getCameraAllLog(C.getCurrentIPU(TAG).getIpuID(), starTime, timeEnd, pageNum, oneCount, cameraID);
		sensor_logs_model.getCameraLog(GETCAMERLOG, handler, parameter, TAG);
	}
	
	
	/**
	 * Drives the isShowing field that the handler checks before acting on any message.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			isShowing = true;
		}else{
			isShowing = false;
		}
		
	}
	/**
	 * Resets paging so that the next instance of this view starts at page 1, and drops the
	 * database controller.
	 */
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy begin");
		pageNum = 1;
		dbc = null;
		Log.d(TAG, "onDestroy end");
		super.onDestroy();
	}
	
	/**
	 * Dialog button callbacks that only log.
	 */
	class BtnOnclik implements DialogActivity.BtnOnclick{

		@Override
		public void yesOnclick() {
			Log.i(TAG+"BtnOnclik", "yesOnclick()");
			
		}

		@Override
		public void noOnclick() {
			Log.i(TAG+"BtnOnclik"," noOnclick()");
			
		}
		
	}
	/**
	 * 获取sensorlog的信息
	 * */
	private void getSensorLogInfo(Long starTime,String remoteTagID){
			// The cloud request uses the sensorMac field as the device ID, while remoteTagID keys
			// only the cached-row lookup for later pages.
			Long endTime = (System.currentTimeMillis()+CommonUtilities.ONE_DAY_IN_MIL_SECOND)/1000;
			showProgressbar();
			if(C.cloudProtocol == null){
				C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
			}
			// First page asks for 30 entries. Later pages first show up to 10 cached rows from
			// offset datalist.size(), and the progress bar is shown only when there are none.
			if(pageNum == 1){
				oneCount = 30;
				showProgressbar();
			}
			else{
				oneCount = 10;
				List<SensorDairy> sensor = dbc.selectSensorDairy(remoteTagID, datalist.size(), 10);
				if(sensor != null && sensor.size()>0){
					for(int i=0;i<sensor.size();i++){
						datalist.add(sensor.get(i));
					}
					adapter.notifyDataSetChanged();
				}else{
					showProgressbar();
				}
			}
			
			Map<String,String> parameter = C.cloudProtocol.getSensorLog(TAG,C.getCurrentIPU(TAG).getIpuID(),sensorMac,starTime, endTime, pageNum, oneCount, 1);
			sensor_logs_model.getSensorLog(GETSENSORLOG, handler, parameter,TAG);
	}
	
	/**
	 * For a "sensor" device, every cached IPU sensor whose MAC equals sensorMac gets the new name
	 * and logo string, and those sensors are sent as the update. The reply arrives as
	 * UPDATESENSOR.
	 */
	private void setSensorInfo(String remoteMac,String remoteNickName,String image64Base){
		if(C.cloudProtocol == null){
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		showProgressbar();
		if(sensorType.equals("sensor")){
			List<Sensor> sensor = new ArrayList<Sensor>();
			for(Sensor sen: C.getCurrentIPU(TAG).getSensorQueue()){
				if(sen.getMac().equals(sensorMac)){
					sen.setName(remoteNickName);
					sen.setLogoStr(image64Base);
					sensor.add(sen);
				}
			}
			Map<String,String> parameter = C.cloudProtocol.updateSensorInfo(TAG, C.getCurrentIPU(TAG).getIpuID(), sensor);
			sensor_logs_model.setSensorInfo(UPDATESENSOR, handler, parameter, TAG);
		}
	}
	/**
	 * Sends the camera's name and logo only for "camera" devices; the reply arrives as
	 * UPDATECAMERA.
	 */
	private void setCameraInfo(String cameraID, String nickName, String image64Base){
		if(C.cloudProtocol == null){
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		if(sensorType.equals("camera")){
			showProgressbar();
			Map<String,String> parameter = C.cloudProtocol.setCameraNameAndLogo(C.getCurrentIPU(TAG).getIpuID(), cameraID, nickName, image64Base);
			sensor_logs_model.setCameraInfo(UPDATECAMERA, handler, parameter, TAG);
		}
	}
	/**
	 * Sends the ISC3's name and logo only for "isc3" devices; the reply arrives as UPDATEISC3.
	 */
	private void setISC3Info(String isc3ID, String nickName, String image64Base){
		if(C.cloudProtocol == null){
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		if(sensorType.equals("isc3")){
			showProgressbar();
			Map<String,String> parameter = C.cloudProtocol.updateISC3Info(TAG, isc3ID, nickName, image64Base);
			sensor_logs_model.setISC3Info(UPDATEISC3, handler, parameter, TAG);
		}
	}
	/**
	 * Sends the LED state for "sensor" devices only; the GUID reply arrives as SET_LED.
	 */
	private void setLEDInfo(String ledType,String sensorID){
		if(C.cloudProtocol == null){
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		if(sensorType.equals("sensor")){
			showProgressbar();
			Map<String,String> parameter = C.cloudProtocol.updateLEDStatus(TAG, C.getCurrentIPU(TAG).getIpuID(), sensorID, ledType);
			sensor_logs_model.setLEDInfo(SET_LED, handler, parameter, TAG);
		}
	}
	/**
	 * Leaving edit mode: tv_edit still reads Done, and clickEdit(true) flips isSetting to false.
	 * setSensorInfo() then uploads the edits and the list is shown. The update reply calls
	 * clickEdit(false); by then tv_edit reads edit, so nothing is sent again and list mode is
	 * applied again.
	 */
	public void clickEdit(boolean flag){
			Log.i(TAG, "clickEdit  isSetting=" + isSetting);
			CommonMethod.copyTempIpu(TAG);
			if(flag)
				isSetting = !isSetting;
			// This runs before the branch below changes tv_edit's text, so the upload check still
			// sees the old label.
			setSensorInfo();
			if(isSetting){
				//設置名字
				
				String nickName = ed_sensor_name.getText().toString();
				// Entering edit mode writes the current name field into every cached sensor and
				// ISC3 entry whose ID equals sensorMac.
				for(Sensor sn:C.getCurrentIPU(TAG).getSensorQueue()){
					
					if(sn.getMac().equals(sensorMac)){
						sn.setName(nickName);
						
					}
				}
				Log.d(TAG, "set nicname------------sensorMac="+sensorMac);
				for(ISC3 is:C.getCurrentIPU(TAG).getiSC3List()){
					Log.d(TAG, "set nicname------------is.id="+is.getiSC3ID());
					if(is.getiSC3ID().equals(sensorMac))
					{
						is.setNickName(nickName);
					}
				}
				
				lv_Journal.setVisibility(View.GONE);
				// In edit mode the delete button is hidden only for an unlinked ISC3 with user
				// right "1".
				if(sensorType.equals("isc3") && userRight.equals("1") && isc3Bund.equals("")){
					bt_delete.setVisibility(View.GONE);
				}else{
					bt_delete.setVisibility(View.VISIBLE);
				}
				tv_list_more.setVisibility(View.GONE);;
				iv_photo.setVisibility(View.VISIBLE);
				if(sensorType.equals("sensor") && mySensor.getSensorType() == 5){
					layout.setVisibility(View.GONE);
				}else{
					layout.setVisibility(View.GONE);
				}
				tv_edit.setText( getResources().getString(R.string.Done));
				ed_sensor_name.setEnabled(true);
			}else{
				lv_Journal.setVisibility(View.VISIBLE);
				bt_delete.setVisibility(View.GONE);
				tv_list_more.setVisibility(View.VISIBLE);
				iv_photo.setVisibility(View.GONE);
				layout.setVisibility(View.GONE);
				tv_edit.setText( getResources().getString(R.string.edit) );
			}
			lv_Journal.postInvalidate();
			bt_delete.postInvalidate();
			ed_sensor_name.postInvalidate();
			tv_list_more.postInvalidate();
			iv_photo.postInvalidate();
			tv_edit.postInvalidate();
	}
	
	/**
	 * Uploads only while tv_edit reads Done. A new photo is sent as base64 only when image_change
	 * is set and the saved file decodes. A blank or whitespace-only name sends nothing, not even
	 * the photo.
	 */
	public void setSensorInfo(){
		String image64Base = "";
		Log.i(TAG + "clickEdit", "image_change=" +image_change);
		if(tv_edit.getText().equals(getResources().getString(R.string.Done))){
			
			if(image_change){
				//图片转成base64
				Bitmap photo = ImageProcess.getImage(C.logoPath + sensorMac + ".png");
				if(photo!= null ){
					image64Base = ImageProcess.PicPathToBase64(photo);
				}else{
					Log.i(TAG +"onPause", "photo is null path=" +C.logoPath + sensorMac);
				}
			}
			String nickName = ed_sensor_name.getText().toString();
			
			if(nickName == null || nickName.trim().equals("")){
				
			}else{
				if(sensorType.equals("sensor")){
					setSensorInfo(mySensor.getMac(),nickName,image64Base);
				}
				if(sensorType.equals("camera")){
					setCameraInfo(myCamera.getCameraId(), nickName, image64Base);
				}
				if(sensorType.equals("isc3")){
					setISC3Info(myISC3.getiSC3ID(), nickName, image64Base);
				}
				
			}
		}
	}
	/**
	 * Calls the type's diary delete for sensorMac with 10 and clears the photo marker, then
	 * navigates away. Every branch of this class that closes the page does so through here.
	 */
	public void clickBack()
	{
		Log.i(TAG +"clickBack()","sensorType=" + sensorType +"   sensorMac=" +sensorMac );
		if(sensorType.equals("sensor")){
			Log.i(TAG +"clickBack()","mySensor.getSensorType()=" +mySensor.getSensorType());
			dbc.deleteSensorDairy(sensorMac, 10);
			
		}
		if(sensorType.equals("camera")){
			
			dbc.deleteCameraDairy(sensorMac, 10);
		}
		if(sensorType.equals("isc3")){
			dbc.deleteISC3Dairy(sensorMac, "", 10);
		}
		C.tackPhotoFragment = "";
		cancelProgressbar();
		// The user goes to add devices only when they have no IPU (null
		// or empty list) and the current IPU ID is empty; otherwise the device manager opens.
		if((C.getCurrentUser(TAG).getIpuList() == null || C.getCurrentUser(TAG).getIpuList().size() == 0) && C.getCurrentIPU(TAG).getIpuID().equals("")){
			
			gotoAddDevices();
		}else{
			ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), "showdemo_fragment5_10_device_manager");
		}
	}
	/**
	 * Builds a full-screen popup for cancel, gallery or camera. The black background gets alpha 80
	 * out of 255, and the popup is anchored to the bottom of act5_14_contact_1.
	 */
	private void showDialag(){
		View view = getActivity().getLayoutInflater().inflate(R.layout.setting_custom_menu, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		view.setBackgroundColor(Color.BLACK);
		view.getBackground().setAlpha(80);
		
		pop = new PopupWindow(view,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setAnimationStyle(R.style.pop_anim_style);
		pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_menu_bg));
		
		btn_dia_cancel = (Button) view.findViewById(R.id.userinfo_dia_cancel);
		btn_dia_cancel.setOnClickListener( canClickListener );
		
		btn_dia_choose = (Button) view.findViewById(R.id.userinfo_dia_choose);
		btn_dia_choose.setOnClickListener( choClickListener );
		
		btn_dia_photo = (Button) view.findViewById(R.id.userinfo_dia_photo);
		btn_dia_photo.setOnClickListener( phoClickListener );
		
		pop.showAtLocation((View) fragment5_14_sensor_logs.findViewById(R.id.act5_14_contact_1), Gravity.BOTTOM, 0, 0);
	}
	@Override   
	public void onActivityResult(int requestCode, int resultCode, Intent data)    
	{			
		// Cancelled or failed results are ignored, so a dropped crop leaves the avatar and
		// image_change unchanged.
		if(resultCode!= Activity.RESULT_OK)  return; 
        switch(requestCode)   
		{   
		// Request code 168 gives a file path, and 169 a URI; both are sent to a 114 by 114 crop
		// that returns with code 170.
		case 168:	//选择照片,外层原图
		{		         
			String camera_path=TakePictureUtil.getNoCropPath(getActivity(), data, true);
			TakePictureUtil.doCropPhoto( this, camera_path, 114, 114 ); 
			break;
		}
		case 169:
			Uri uri=TakePictureUtil.getNoCropPhotoUri(getActivity(), data);
			TakePictureUtil.doCropPhotoUri( this, uri, 114, 114 ); 
			break;
		// The cropped bitmap becomes the avatar. A logo record whose local path is the PNG named
		// after sensorMac is stored, and the bitmap is saved there. image_change then marks it for
		// upload on the next Done.
		case 170:  //图库选择 或者拍照，裁减图片
			String croppath = TakePictureUtil.getCropPath();
			Bitmap bitmap = ImageProcess.getImage( croppath );
			Log.e(TAG +"onActivityResult", "take photo sensorMac =" +sensorMac);
			if(iv_avtar!=null)
				iv_avtar.setImageBitmap( bitmap );
			Logo logo = new Logo();
			logo.setHostKey(sensorMac);
			logo.setLocalPath(C.logoPath + sensorMac + ".png");
			
			// dbc is replaced with a fresh controller before it is used here.
			dbc = new DatabaseController(getActivity());
			dbc.insertLogoInfo(logo);
			ImageProcess.SaveImageToPath(C.logoPath, sensorMac, bitmap);
			logo = dbc.selectLogoByHostKey(sensorMac);
			if(logo != null){
				Log.e(TAG +"onActivityResult", "take photo url=" +logo.getLocalPath());
			}
			image_change = true;
			break;
		default:
			break;
		}   
	}
	/**
	 * Only logs; the empty isShowing() check has no effect.
	 */
	@Override
	public void onPause() {
		Log.d(TAG + ":onPause", "onPause sensorType = " + sensorType+"  sensorMac="+sensorMac);
		super.onPause();
		if(isShowing()){
		}
		
	}
	
	/**
	 * Not a Fragment override: when called, it hides the keyboard and hands the event to the
	 * activity's onTouchEvent.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		dismiss_Keybord();
		return getActivity().onTouchEvent(event);
	}
	
	/**
	 * Hides the soft keyboard using the name field's window token.
	 */
	private void dismiss_Keybord()
	{
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
				                                Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow( ed_sensor_name.getWindowToken(), 0 );
	}
	
	/**
	 * Draws datalist rows, casting each by sensorType. getItem returns null, so the rows are read
	 * straight from datalist.
	 */
	class MyAdapter extends BaseAdapter{
		 private Context context;
		
	        public MyAdapter(Context context){
	            this.context = context;
	        }
	        @Override
	        public int getCount() {
	        	Log.e(TAG+"getCount() ", "datalist.size()=" + datalist.size());
	            return datalist.size();
	        }

	        @Override
	        public Object getItem(int position) {
	            return null;
	        }

	        @Override
	        public long getItemId(int position) {
	            return position;
	        }
	        
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	        	
	            // A new row is inflated on each call and convertView is never reused.
	            View view = LayoutInflater.from(context).inflate(R.layout.contact_sensor_item, null);
	            ImageView iv_isopen = (ImageView) view.findViewById(R.id.contact_sensor_item_iv_senortype);
	            TextView tv_Date = (TextView)view.findViewById(R.id.contact_sensor_item_tv_date);
	            TextView tv_time = (TextView)view.findViewById(R.id.contact_sensor_item_tv_time);
	            TextView tv_isopne = (TextView)view.findViewById(R.id.contact_sensor_item_tv_isopen);
	    	
	    	    Log.d(TAG, "getView datalist size=" + datalist.size());
	    	    // A position past datalist's end leaves the inflated row unfilled.
	    	    if (datalist.size() > position) { 
	    	    	if (sensorType.equals("sensor")) {
	    	    		SensorDairy sensorDairy = (SensorDairy) datalist.get(position);
	    	    		//区分刷Timer和Sensor数据的区别
	    	    		 if(sensorDairy.getAction().equals("7")){
	    	    		 }else{
	    	    			 String dateString = sensorDairy.getDate();
	    	    			 // A 13-character date value keeps only its first 10 characters before
	    	    			 // formatting in the IPU's time zone.
	    	    			 if(dateString.length() == 13){
	    	    				 dateString = dateString.substring(0, 10);
	    	    			 }
			    	    		 tv_Date.setText(CommonMethod.dateFormat1(dateString, getActivity(), TAG, C.getCurrentIPU(TAG).getTimezone()));
			    	    		 tv_time.setText(CommonMethod.dateFormat2(dateString, getActivity(), TAG, C.getCurrentIPU(TAG).getTimezone()));
			    	    		int color = Act5_14_Sensor_Logs_Model.getColor(mySensor.getSensorType(), sensorDairy.getAction(), "1");
			    	    		String string = Act5_14_Sensor_Logs_Model.getString(context,
			    	    				mySensor.getSensorType(), sensorDairy.getAction(),
			    	    				mySensor.getName(), "1");
			    	    		int resource = Act5_14_Sensor_Logs_Model
			    	    		.getImageResource(mySensor.getSensorType(),
			    	    				sensorDairy.getAction(),sensorDairy.getModel());
			    	    		tv_isopne.setTextColor(color);
								 tv_isopne.setText(string);
								 iv_isopen.setImageResource(resource);
	    	    	}
	    	    		
	    	    		} 
	    	    	if(sensorType.equals("camera")){
	    	    		CameraDairy cameraDairy = (CameraDairy)datalist.get(position);
		    	    	String dateString = cameraDairy.getDate();
		    	    	if(dateString.length() == 13){
		    	    		dateString = dateString.substring(0, 10);;
		    	    	}
		    	    	tv_Date.setText(CommonMethod.dateFormat1(dateString, getActivity(), TAG, C.getCurrentIPU(TAG).getTimezone()));
	   	    		    tv_time.setText(CommonMethod.dateFormat2(dateString, getActivity(), TAG, C.getCurrentIPU(TAG).getTimezone()));
	   	    		    tv_Date.setTextColor(Color.parseColor("#cccccc"));
	   	    		    // Camera log types "2", "0" and "1" each have a label and icon; any other
	   	    		    // type gets only the date and time.
	   	    		    if(cameraDairy.getLogType().equals("2")){
						    tv_isopne.setText(R.string.icamera_setting_item_tv_isopen);
						    tv_isopne.setTextColor(Color.parseColor("#a0cb46"));
						    iv_isopen.setImageResource(R.drawable.contact_sensor_open);
	   	    		    }else if(cameraDairy.getLogType().equals("0")){
	   	    		    	tv_isopne.setText(R.string.Added);
	   	    		    	tv_isopne.setTextColor(Color.parseColor("#a0cb46"));
							iv_isopen.setImageResource(R.drawable.contact_sensor_closed);
	   	    		    }else if(cameraDairy.getLogType().equals("1")){
	   	    		    	tv_isopne.setText(R.string.timer_setting_delete);
	   	    		    	tv_isopne.setTextColor(Color.parseColor("#a0cb46"));
							iv_isopen.setImageResource(R.drawable.contact_sensor_open);
	   	    		    }
	    	    	}
	    	    	
	    	    	if (sensorType.equals("isc3")) {
	    	    		ISC3Dairy isc3Dairy = (ISC3Dairy)datalist.get(position);
		    	    	String dateString = isc3Dairy.getDate();
		    	    	Log.i(TAG, "dateString==================" + dateString +":mac="+isc3Dairy.getiSC3Id()+",fff="+isc3Dairy.getContent());
		    	    	if(dateString.length() == 13){
		    	    		dateString = dateString.substring(0, 10);;
		    	    	}
		    	    	// ISC3 alarm types "0", "1" and "2" show red labels. Any other type shows
		    	    	// a green label with a red date.
		    	    	if(isc3Dairy.getAlarmType().equals("0")){
		    	    		tv_Date.setText(CommonMethod.dateFormat1(dateString, getActivity(), TAG, C.getCurrentIPU(TAG).getTimezone()));
		   	    		    tv_time.setText(CommonMethod.dateFormat2(dateString, getActivity(), TAG, C.getCurrentIPU(TAG).getTimezone()));
							tv_isopne.setText(R.string.tv_setting_voice_alarm);
							tv_isopne.setTextColor(Color.parseColor("#DC143C"));
							iv_isopen.setImageResource(R.drawable.contact_sensor_open);
		    	    	}else if(isc3Dairy.getAlarmType().equals("1")){
		    	    		tv_Date.setText(CommonMethod.dateFormat1(dateString, getActivity(), TAG, C.getCurrentIPU(TAG).getTimezone()));
		   	    		    tv_time.setText(CommonMethod.dateFormat2(dateString, getActivity(), TAG, C.getCurrentIPU(TAG).getTimezone()));
							tv_isopne.setText(R.string.tv_setting_action_alarm);
							tv_isopne.setTextColor(Color.parseColor("#DC143C"));
							iv_isopen.setImageResource(R.drawable.contact_sensor_open);
		    	    	}else if(isc3Dairy.getAlarmType().equals("2")){
		    	    		tv_Date.setText(CommonMethod.dateFormat1(dateString, getActivity(), TAG, C.getCurrentIPU(TAG).getTimezone()));
		   	    		    tv_time.setText(CommonMethod.dateFormat2(dateString, getActivity(), TAG, C.getCurrentIPU(TAG).getTimezone()));
							tv_isopne.setText(R.string.tv_setting_action_cubeonealert);
							tv_isopne.setTextColor(Color.parseColor("#DC143C"));
							iv_isopen.setImageResource(R.drawable.contact_sensor_open);
		    	    	}else{
		    	    		tv_Date.setText(CommonMethod.dateFormat1(dateString, getActivity(), TAG, C.getCurrentIPU(TAG).getTimezone()));
		   	    		    tv_time.setText(CommonMethod.dateFormat2(dateString, getActivity(), TAG, C.getCurrentIPU(TAG).getTimezone()));
		   	    		    tv_Date.setTextColor(Color.parseColor("#DC143C"));
							tv_isopne.setText(R.string.tv_setting_action_others);
							tv_isopne.setTextColor(Color.parseColor("#a0cb46"));
							iv_isopen.setImageResource(R.drawable.contact_sensor_open);
		   	    		    }
	    	    	}
	    		}
	            return view;
	        }
	    }
	/**
	 * Parses the named XML file and posts it to handler as a successful reply with code index.
	 * GETSENSORLOG gets the sensor diary queue and arg2 100; any other code gets the ISC3 diary
	 * list. The usual pageNum and timeStart rules then apply to it.
	 */
	public void getlog(String filename, int index){
		XMLContentHandler xmlhandler = new XMLContentHandler();
		CommonMethod.parserXML(getActivity(), filename, xmlhandler);
		Queue<SensorDairy> sensorDairyQueue = xmlhandler.getDairyList();
		Message message = new Message();
		message.what = index;
		message.arg1 = 1;
		if(index != GETSENSORLOG){
			 for(ISC3Dairy id:xmlhandler.getIsc3DairyList())
			 {
				 Log.i(TAG, "isc3dairy ======"+id.getDate()+",mac="+id.getiSC3Id());
			 }
			 Log.i(TAG, "5555555555555555555555=="+message.what);
			message.obj = xmlhandler.getIsc3DairyList();
		}else{
			message.arg2 = 100;
			message.obj = sensorDairyQueue;
		}
		
		handler.sendMessage(message);
	}
	/**
	 * Finds the device and starts its first log load. A sensor is looked up in the IPU queue, and
	 * an ISC3 in the IPU list when linked or the user's list otherwise. Each then loads from XML.
	 * A camera takes the head of the IPU camera list without checking its ID and loads from the
	 * cloud.
	 */
	private void getSensorsType(String bundle){
			if(sensorType.equals("sensor")){
				Log.i(TAG, "11111111111111111111");
				for(Sensor sn:C.getCurrentIPU(TAG).getSensorQueue()){
					
					if(sn.getMac().equals(sensorMac)){
						
						mySensor = sn;
						if(!lastTS.equals("")){
							timeStart = Long.parseLong(lastTS);
						}
						getlog("sensorlogdata.xml",  GETSENSORLOG);
						break;
					}
				}
			}
			if(sensorType.equals("isc3")){
				Log.i(TAG, "22222222222222222222222");
				showProgressbar();
				if(!bundle.equals("")){
					for(ISC3 isc3:C.getCurrentIPU(TAG).getiSC3List()){
						if(isc3.getiSC3ID().equals(sensorMac)){
							myISC3 = isc3;
							Log.i(TAG, "3333333333333333");
							getlog("isc3logdata.xml", GETISC3LOG);
							break;
						}	
					}
				}else{
					for(ISC3 isc3:C.getCurrentUser(TAG).getIsc3s()){
						if(isc3.getiSC3ID().equals(sensorMac)){
							myISC3 = isc3;
							Log.i(TAG, "4444444444444444444");
							getlog("isc3logdata.xml", GETISC3LOG);
							break;
						}	
					}
				}
			}
			if(sensorType.equals("camera")){
				myCamera = C.getCurrentIPU(TAG).getCameraList().peek();
				if(!lastTS.equals("")){
					timeStart = Long.parseLong(lastTS);
				}
				getCameraLog(timeStart, sensorMac);
			}
	}
	/**
	 * Fills the header and the first 10 cached log rows for the current type. Any exception is
	 * logged and ends the fill early without failing the caller.
	 */
	private void getShowData(){
		datalist.clear();
		try{
			Bitmap iv_bitmap = null;
			if (sensorType.equals("sensor")) {
				if (mySensor.getName().equals("")) {
					ed_sensor_name.setText(mySensor.getMac());
				} else {
					ed_sensor_name.setText(mySensor.getName());
				}
				tv_SN.setText(mySensor.getMac());
				Logo logo = dbc.selectLogoByHostKey(mySensor.getMac());
				if(logo != null && !logo.getLocalPath().equals("")){
					iv_bitmap = ImageProcess.getImage(logo.getLocalPath());
					if(iv_bitmap != null){
						iv_avtar.setImageBitmap(iv_bitmap);
					}
				}
				if(iv_bitmap == null){
					// Sensor types 1 to 6 choose the default avatar and title when no stored logo
					// decodes. Type 5 also sets the LED switch from custom "led", where a missing
					// key counts as "0" (off).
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
					    	iv_avtar.setImageResource(R.drawable.logo_smart_switch);
		        		    tv_title.setText(R.string.socket_name_title);
		        		    Map<String, String> custom = mySensor.getCustom();
		        		    String led = "0";
		        		    if(custom.containsKey("led")){
		        		    	led = custom.get("led");
		        		    }if(led.equals("0")){
		        		    	slipSwitch.setSwitchState(false);
		        		    }else{
		        		    	slipSwitch.setSwitchState(true);
		        		    }
					    break;
					    case 6:
					    	iv_avtar.setImageResource(R.drawable.logo_smoke_alarm);
		        		    tv_title.setText(R.string.sensor_type_smoke_Sensor);
					    break;
					}
				}
			
				// Types 4 and 5 hide the battery icon. Otherwise a power value of "0" shows the
				// low-battery icon.
				if(mySensor.getSensorType() == 4 || mySensor.getSensorType() == 5){//智能插座不显示电池
					iv_power.setVisibility(View.GONE);
				}else if(mySensor.getPower().equals("0")){
					Log.e(TAG+"getShowData()", "sensor power = "+ mySensor.getPower());
					iv_power.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),
							R.drawable.power_low));
				}
				Log.i(TAG+"getShowData()", "sensorType= " + mySensor.getSensorType());
				List<SensorDairy> sensorList = dbc.selectSensorDairy(sensorMac, 0, 10);
				if(sensorList != null && sensorList.size()>0){
					for(int i=0;i<sensorList.size();i++){
						datalist.add(sensorList.get(i));
					}
				}
			}else if(sensorType.equals("isc3")){
				
				Log.i(TAG+"getShowData", "myISC3 name=" + myISC3.getNickName() + "   id=" + myISC3.getiSC3ID());
				if(myISC3.getNickName().equals("")){
					ed_sensor_name.setText(myISC3.getiSC3ID());
				}else{
					ed_sensor_name.setText(myISC3.getNickName());
				}
				iv_power.setVisibility(View.GONE);
				tv_SN.setText(myISC3.getiSC3ID());
				iv_power.setVisibility(View.GONE);
				Log.i(TAG, "iiiiiiiiiiiiiiiiiiiiiiiiiiii");
				Logo logo = dbc.selectLogoByHostKey(myISC3.getiSC3ID());
				if(logo != null && !logo.getLocalPath().equals("")){
					iv_bitmap = ImageProcess.getImage(logo.getLocalPath());
					if(iv_bitmap != null){
						iv_avtar.setImageBitmap(iv_bitmap);
					}
				}
				 Log.i(TAG, "fffffffffffffffffffffffffffff");
				if(iv_bitmap == null){
					iv_avtar.setImageDrawable(getResources().getDrawable(R.drawable.logo_isc3));
				}
				tv_title.setText(R.string.timer_monitor_title_center);
				List<ISC3Dairy> sensorList = dbc.selectISC3Dairy(sensorMac, "", 0, 10);
				if(sensorList != null && sensorList.size()>0){
					for(int i=0;i<sensorList.size();i++){
						datalist.add(sensorList.get(i));
					}
				}
				Log.i(TAG, "oooooooooooooooooooooooooo");
			}else if(sensorType.equals("camera")){
				if(myCamera.getNickName().equals("")){
					ed_sensor_name.setText(myCamera.getCameraId());
				}else{
					ed_sensor_name.setText(myCamera.getNickName());
				}
				iv_power.setVisibility(View.GONE);
				tv_SN.setText(myCamera.getCameraId());
				tv_title.setText(R.string.camera_main_title);
				Logo logo = dbc.selectLogoByHostKey(myCamera.getCameraId());
				if(logo != null && !logo.getLocalPath().equals("")){
					iv_bitmap = ImageProcess.getImage(logo.getLocalPath());
					if(iv_bitmap != null){
						iv_avtar.setImageBitmap(iv_bitmap);
					}
				}
				if(iv_bitmap == null){
					iv_avtar.setImageDrawable(getResources().getDrawable(R.drawable.icamera));
				}
				List<CameraDairy> sensorList = dbc.selectCameraDairy(sensorMac, 0, 10);
				if(sensorList != null && sensorList.size()>0){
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
	/**
	 * Pull-to-refresh only closes the list's header and footer; it does not reload logs.
	 */
	@Override
	public void onRefresh() {
		Log.i(TAG +"onRefresh", "onRefresh sensroType=" + sensorType + "   sensorMac=" +sensorMac);
		lv_Journal.hideFooter();
		lv_Journal.hideHead();
		lv_Journal.stopLoadMore();
		lv_Journal.stopRefresh();
	}
	/**
	 * Pulling past the end only shows tv_list_more; the next page loads when that button is
	 * tapped.
	 */
	@Override
	public void onLoadMore() {
		Log.i(TAG +"onLoadMore", "onLoadMore sensroType=" + sensorType + "   sensorMac=" +sensorMac);
		tv_list_more.setVisibility(View.VISIBLE);
		tv_list_more.postInvalidate();
		lv_Journal.hideFooter();
		lv_Journal.hideHead();
		lv_Journal.stopLoadMore();
		lv_Journal.stopRefresh();
	}
	@Override
	public void onStart() {
		Log.e(TAG+"onStart()", "onStart()");
		super.onStart();
	}

	/**
	 * Refreshes the header and cached rows on every resume and sets the photo marker. onCreateView
	 * skips its device-manager redirect while that marker is non-empty.
	 */
	@Override
	public void onResume() {
		Log.e(TAG+"onResume()", "onResume()");
		isShowing = true;
		getShowData();
		C.tackPhotoFragment = "fragment5_14_sensor_logs";
		super.onResume();
	}
	/**
	 * Keeps the typed name in the cached sensor and ISC3 entries even if it was never saved. For a
	 * matching ISC3, ShowModelCommon's ISC3 and camera lists are rebuilt and the name is changed
	 * there too.
	 */
	@Override
	public void onStop() {
		
		String nickName = ed_sensor_name.getText().toString();
		
		for(Sensor sn:C.getCurrentIPU(TAG).getSensorQueue()){
			
			if(sn.getMac().equals(sensorMac)){
				sn.setName(nickName);
				
			}
		}
		Log.d(TAG, "set nicname------------sensorMac="+sensorMac);
		for(ISC3 is:C.getCurrentIPU(TAG).getiSC3List()){
			Log.d(TAG, "set nicname------------is.id="+is.getiSC3ID());
			if(is.getiSC3ID().equals(sensorMac))
			{
				is.setNickName(nickName);
				ShowModelCommon.initISC3List();
				ShowModelCommon.initCameraList();
				ShowModelCommon.changeNickName(sensorMac, nickName);
			}
		}
		isShowing = false;
		super.onStop();
	}
	
	/**
	 * Sets fromPage to 2 before the device install screen is opened.
	 */
	private void gotoAddDevices()
	{
		Act1_6_0_Select_Install_Device.fromPage = 2;
		FragmentFactory.FragmentToAct(getActivity(), Act1_6_0_Select_Install_Device.class);
	}
}
