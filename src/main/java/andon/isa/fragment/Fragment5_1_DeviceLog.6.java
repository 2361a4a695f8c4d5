package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonUtilities;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.isa.database.Camera;
import andon.isa.database.CameraDairy;
import andon.isa.database.DatabaseController;
import andon.isa.database.ISC3;
import andon.isa.database.ISC3Dairy;
import andon.isa.database.Sensor;
import andon.isa.database.SensorDairy;
import andon.isa.protocol.CloudProtocol;
import andon.isa.setting.Act5_14_Sensor_Logs_Model;
import andon.isa.util.DragListViewListener;
import andon.isa.util.FragmentFactory;
import andon.viewcontrol.SirenSetting_Control;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shows the log and settings of one device. The device is picked by the static sensorType and
 * sensorMac, so it carries over to every new instance of this fragment.
 */
@SuppressWarnings("deprecation")
public class Fragment5_1_DeviceLog extends Fragment implements DragListViewListener {
	private static boolean image_change = false;
	/** 传感器类型（sensor、iSC3、camera） */
	private static String sensorType = "";
	private static String sensorMac = "";
	/**
	 * Set to "" or "true" only in getSensorsType, depending on which list the iSC3 was found in.
	 */
	private static String isc3Bund = "";//iSC3绑定状态
	private SirenSetting_Control sc;
	private EditText et_name;
	private PopupWindow pop;
	private Dialog showNickNameDialog = null;
	/**
	 * Holds diary rows of any device type. Its size is the offset for the next local page read.
	 */
	ArrayList<Object> datalist;
	private Sensor mySensor;
	private ISC3 myISC3;
	private Camera myCamera;
	private String lastTS;
	private TextView tv_back,tv_delete,tv_schudle,tv_choose_log,tv_choose_setting;
	private Button bt_back;
	private Act5_14_Sensor_Logs_Model sensor_logs_model = new Act5_14_Sensor_Logs_Model();
	Long timeStart;
	private boolean isSwitch;
	Handler handler;
	private int pageNum,oneCount;
	private MyAdapter adapter;
	private ScrollView sv;
	private RelativeLayout rl_choose_log,
			rl_fragment5_1_device_log_delete,
			rl_fragment5_1_device_log_schudle,
			rl_fragment5_1_device_log_warning;
	public DatabaseController dbc;

	private void getSensorsType(String bundle) {
		Log.i("fragment5_1_devicelog",
				"getSensorsType bundle=" + bundle + ",sensorType="
						+ sensorType);
		if (sensorType.equals("sensor")) {// 传感器
			for (Sensor sensor : C.getCurrentIPU("fragment5_1_devicelog")
					.getSensorQueue()) {
				Log.i("fragment5_1_devicelog", "getSensorsType mac="
						+ sensor.getMac() + ",mac2=" + sensorMac);
				if (sensor.getMac().equals(sensorMac)) {
					mySensor = sensor;
					Log.e("fragment5_1_devicelog", "----------------mySensor="
							+ mySensor.getSensorType() + ",mac="
							+ mySensor.getMac());
					// An empty lastTS leaves timeStart unchanged. A non-empty one must be a
					// decimal long, or parseLong throws NumberFormatException.
					if (!lastTS.equals("")) {
						timeStart = Long.parseLong(lastTS);
					}
					getSensorLogInfo(timeStart, sensorMac);
					return;
				}
			}
			// Reached only when no sensor in the queue matched sensorMac. It goes back only if
			// mySensor was already set and has an empty mac.
			if (mySensor != null && mySensor.getMac().equals("")) {
				clickBack();
			}
			return;
		}
		if (sensorType.equals("iSC3")) {// iSC3
			showProgressbar();
			// The search order depends on bundle. When bundle is non-empty, the IPU list is
			// searched first and a match found in the user list clears isc3Bund. When it is empty,
			// the user list is searched first and a match found in the IPU list sets isc3Bund to
			// "true". The first match wins and returns.
			if (!bundle.equals("")) {
				for (ISC3 isc3 : C.getCurrentIPU("fragment5_1_devicelog")
						.getiSC3List()) {
					Log.i("fragment5_1_devicelog", "getSensorsType isc3id="
							+ isc3.getiSC3ID());
					if(isc3.getiSC3ID().equals(sensorMac)){
						myISC3=isc3;
						sensor_logs_model.getISC3User(51408, handler, sensorMac,
								getActivity(), "fragment5_1_devicelog");
						return;
					}
				}
				for (ISC3 isc3 : C.getCurrentUser("fragment5_1_devicelog")
						.getIsc3s()) {
					Log.i("fragment5_1_devicelog", "getSensorsType isc3id2="
							+ isc3.getiSC3ID());
					if(isc3.getiSC3ID().equals(sensorMac)){
						myISC3=isc3;
						isc3Bund="";
						sensor_logs_model.getISC3User(51408, handler, sensorMac,
								getActivity(), "fragment5_1_devicelog");
						return;
					}
				}
				Log.i("fragment5_1_devicelog", "myISC3 id="
						+ (myISC3 != null ? myISC3.getiSC3ID() : null));
				if (myISC3 != null && myISC3.getiSC3ID().equals("")) {
					clickBack();
				}
				
			}else{
				for (ISC3 isc3 : C.getCurrentUser("fragment5_1_devicelog")
						.getIsc3s()) {
					Log.i("fragment5_1_devicelog", "getSensorsType isc3id2="
							+ isc3.getiSC3ID());
					if(isc3.getiSC3ID().equals(sensorMac)){
						myISC3=isc3;
						sensor_logs_model.getISC3User(51408, handler, sensorMac,
								getActivity(), "fragment5_1_devicelog");
						return;
					}
				}
				for (ISC3 isc3 : C.getCurrentIPU("fragment5_1_devicelog")
						.getiSC3List()) {
					Log.i("fragment5_1_devicelog", "getSensorsType isc3id="
							+ isc3.getiSC3ID());
					if(isc3.getiSC3ID().equals(sensorMac)){
						myISC3=isc3;
						isc3Bund="true";
						sensor_logs_model.getISC3User(51408, handler, sensorMac,
								getActivity(), "fragment5_1_devicelog");
						return;
					}
				}
				Log.i("fragment5_1_devicelog", "myISC3 id2="
						+ (myISC3 != null ? myISC3.getiSC3ID() : null));
				if (myISC3 != null && myISC3.getiSC3ID().equals("")) {
					clickBack();
				}
				
			}
			
			return;
		}
		
		if (sensorType.equals("camera")) {// 判断是否为摄像头
			// The camera is the head of the IPU camera list, not a lookup by sensorMac. peek gives
			// null on an empty queue, which leads to clickBack below.
			myCamera = C.getCurrentIPU("fragment5_1_devicelog").getCameraList().peek();
			if (lastTS.equals("")) {
				
			} else {
				timeStart = Long.parseLong(lastTS);
			}
			if (myCamera == null || (myCamera != null && myCamera.getCameraId().equals("")) ) {
				clickBack();
			}
			getCameraLog(timeStart, sensorMac);
			return;
		}
	}
//iSC3日志
	@SuppressWarnings("unchecked")
	public void getISC3Log(Long starTime, String isc3ID) {
		// The sum is in milliseconds and dividing by 1000 turns it into seconds. The end bound
		// therefore lies the CommonUtilities one-day offset past now.
		Long timeEnd = (System.currentTimeMillis() + CommonUtilities.ONE_DAY_IN_MIL_SECOND) / 1000;
		// The shared C.cloudProtocol is built from the current user only when absent. An existing
		// instance is reused as it is.
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(),
					C.getCurrentUser("fragment5_1_devicelog").getTels(),
					C.getCurrentUser("fragment5_1_devicelog").getPassWord(),
					C.getCurrentUser("fragment5_1_devicelog").getCountryCode());
		}
		// Page 1 asks the cloud for 30 entries. Later pages first append up to 10 locally stored
		// rows and then ask the cloud for 10 more. The spinner shows only when no local rows were
		// found.
		if(pageNum==1){
			showProgressbar();
			oneCount=30;
		}else{
			oneCount=10;
			// The offset is the current list size. For example, after 30 rows are loaded, page 2
			// reads rows 30 to 39.
			List<ISC3Dairy> isc3List = dbc.selectISC3Dairy(isc3ID, "", datalist.size(), 10);
			if(isc3List!=null&&isc3List.size()>0){
				for(int i=0;i<isc3List.size();i++){
					datalist.add(isc3List.get(i));
				}
				adapter.updateList(sortISC3List(datalist));
				adapter.notifyDataSetChanged();
			}else showProgressbar();
		}
		Map<String, String> parameter = C.cloudProtocol.getISC3LinkLogAndISC3Log(
				C.getCurrentIPU("fragment5_1_devicelog").getIpuID(), isc3ID, starTime,
				timeEnd, pageNum, oneCount, 1);
		sensor_logs_model.getISC3Log(isc3ID, 5145, handler, parameter,
				"fragment5_1_devicelog");
	}

	//获取报警器摄像头列表信息
	public void getCameraInfo() {
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(),
					C.getCurrentUser("fragment5_1_devicelog").getTels(),
					C.getCurrentUser("fragment5_1_devicelog").getPassWord(),
					C.getCurrentUser("fragment5_1_devicelog").getCountryCode());
		}
		Map<String, String> parameter = C.cloudProtocol.getCameraList(C
				.getCurrentIPU("fragment5_1_devicelog").getIpuID(), "");
		sensor_logs_model.getCameraInfo(5146, handler, parameter,
				"fragment5_1_devicelog");
	}
//获取摄像头日志
	@SuppressWarnings("unchecked")
	public void getCameraLog(Long starTime, String cameraID) {
		Long timeEnd = (System.currentTimeMillis() + CommonUtilities.ONE_DAY_IN_MIL_SECOND) / 1000;
		showProgressbar();
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(),
					C.getCurrentUser("fragment5_1_devicelog").getTels(),
					C.getCurrentUser("fragment5_1_devicelog").getPassWord(),
					C.getCurrentUser("fragment5_1_devicelog").getCountryCode());
		}
		
		// Same paging as getISC3Log: 30 on page 1, otherwise up to 10 local rows appended and 10
		// requested.
		if(pageNum==1){
			oneCount=30;
			showProgressbar();
		}else{
			oneCount=10;
			List<CameraDairy> cameraList = dbc.selectCameraDairy(
					cameraID, datalist.size(), 10);
			if(cameraList!=null&&cameraList.size()>0){
				for(int i=0;i<cameraList.size();i++){
					datalist.add(cameraList.get(i));
				}
				adapter.updateList(sortCameraList(datalist));
				adapter.notifyDataSetChanged();
			}else showProgressbar();
			
		}
		Map<String, String> parameter = C.cloudProtocol.getCameraAllLog(C
				.getCurrentIPU("fragment5_1_devicelog").getIpuID(), starTime, timeEnd,
				pageNum, oneCount, cameraID);
		sensor_logs_model.getCameraLog(5147, handler, parameter,
				"fragment5_1_devicelog");
	}
//获取传感器日志
	@SuppressWarnings("unchecked")
	private void getSensorLogInfo(Long starTime, String remoteTagID) {
		Long endTime = (System.currentTimeMillis() + CommonUtilities.ONE_DAY_IN_MIL_SECOND) / 1000;		
		showProgressbar();
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(),
					C.getCurrentUser("fragment5_1_devicelog").getTels(),
					C.getCurrentUser("fragment5_1_devicelog").getPassWord(),
					C.getCurrentUser("fragment5_1_devicelog").getCountryCode());
		}
		
		// Same paging as getISC3Log, sorted with sortSersorList.
		if(pageNum==1){
			oneCount=30;
			showProgressbar();
		}else{
			oneCount=10;
			List<SensorDairy> sensor = dbc.selectSensorDairy(remoteTagID, datalist.size(), 10);
			if(sensor!=null&&sensor.size()>0){
				for(int i=0;i<sensor.size();i++){
					datalist.add(sensor.get(i));
				}
				adapter.updateList(sortSersorList(datalist));
				adapter.notifyDataSetChanged();
			}else showProgressbar();
			
		}
		// Both requests use the same time window, pageNum and oneCount.
		C.cloudProtocol.getSensorLog("fragment5_1_devicelog",
		C.getCurrentIPU("fragment5_1_devicelog").getIpuID(),sensorMac, starTime, endTime,
		pageNum, oneCount, 1);
		sc.getSiren(
				handler,
				C.getCurrentIPU("fragment5_1_devicelog").getIpuID(),
				"",
				SirenSetting_Control.getsensorlogProtocol("fragment5_1_devicelog",C
						.getCurrentIPU("fragment5_1_devicelog").getIpuID(),sensorMac,starTime,endTime,pageNum, oneCount, 1),
				5141);
	}
	private void setSensorInfo(String remoteTagID, String remoteNickName,
			String logoPath) {
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(),
					C.getCurrentUser("fragment5_1_devicelog").getTels(),
					C.getCurrentUser("fragment5_1_devicelog").getPassWord(),
					C.getCurrentUser("fragment5_1_devicelog").getCountryCode());
		}
		showProgressbar();
		// Every queued sensor whose mac matches gets the new name and logo, and all matches go out
		// in one update. If none match, the list sent is empty.
		if (sensorType.equals("sensor")) {
			List<Sensor> sensorList = new ArrayList<Sensor>();
			for (Sensor sensor : C.getCurrentIPU("fragment5_1_devicelog")
					.getSensorQueue()) {
				if (sensor.getMac().equals(sensorMac)) {
					sensor.setName(remoteNickName);
					sensor.setLogoStr(logoPath);
					sensorList.add(sensor);
				}
			}
			Map<String, String> parameter = C.cloudProtocol.updateSensorInfo(
					"fragment5_1_devicelog",
					C.getCurrentIPU("fragment5_1_devicelog").getIpuID(),
					sensorList);
			sensor_logs_model.setSensorInfo(5142, handler, parameter,
					"fragment5_1_devicelog");
			return;
		}
		
	}
//修改告警器摄像头名字logo
	private void setCameraInfo(String cameraID, String nickName, String logoPath) {
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(),
					C.getCurrentUser("fragment5_1_devicelog").getTels(),
					C.getCurrentUser("fragment5_1_devicelog").getPassWord(),
					C.getCurrentUser("fragment5_1_devicelog").getCountryCode());
		}
		if (sensorType.equals("camera")) {
			showProgressbar();
			Map<String, String> parameter = C.cloudProtocol.setCameraNameAndLogo(C
					.getCurrentIPU("fragment5_1_devicelog").getIpuID(),
					cameraID, nickName, logoPath);
			sensor_logs_model.setCameraInfo(5148, handler, parameter,
					"fragment5_1_devicelog");
			return;
		}
		
	}
//修改告警器名字logo
	private void setISC3Info(String ISC3ID, String nickName, String logoPath) {
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(),
					C.getCurrentUser("fragment5_1_devicelog").getTels(),
					C.getCurrentUser("fragment5_1_devicelog").getPassWord(),
					C.getCurrentUser("fragment5_1_devicelog").getCountryCode());
		}
		if (sensorType.equals("iSC3")) {
			showProgressbar();
			Map<String, String> parameter = C.cloudProtocol.updateISC3Info("fragment5_1_devicelog",
					ISC3ID, nickName, logoPath);
			sensor_logs_model.setISC3Info(5149, handler, parameter,
					"fragment5_1_devicelog");
			return;
		}
		
	}
//返回方法
	public void clickBack() {
		Log.i("fragment5_1_devicelogclickBack()", "sensorType="+sensorType+"   sensorMac="+sensorMac);
		// An open popup takes the back action. It is only dismissed, with no navigation.
		if (pop != null&&pop.isShowing()) {
			pop.dismiss();
			return;
		}
		if (sensorType.equals("sensor")) {
			// mySensor must already be set whenever sensorType is "sensor".
			Log.i("fragment5_1_devicelogclickBack()", "mySensor.getSensorType()="+mySensor.getSensorType());
			dbc.deleteSensorDairy(sensorMac, 10);
		}
		if (sensorType.equals("camera")) {
			dbc.deleteCameraDairy(sensorMac, 10);
		}
		if (sensorType.equals("iSC3")) {
			dbc.deleteISC3Dairy(sensorMac,"",10);
		}
		// Clears the shared C.tackPhotoFragment before leaving this page.
		C.tackPhotoFragment = "";
		cancelProgressbar();
		FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_4_device_cubeone");
	}
//修改名字和logo，图片改过时才上传图片
	@SuppressWarnings("static-access")
	public void setSensorInfo() {	
		String logoStr = "";
		Log.i("fragment5_1_devicelogclickEdit", "image_change=" + image_change);
		String nickName = et_name.getText().toString();
		// Only an exactly empty name is rejected. It opens the dialog and sends nothing, while a
		// whitespace-only name passes.
		if (nickName.equalsIgnoreCase("")) {
			showNickNameDialog();
		} else {
			// The logo is sent only after an image change. When the file cannot be read, logoStr
			// stays "" just as when unchanged.
			if (image_change) {
				Bitmap photo = ImageProcess.getImage(C.logoPath + sensorMac
						+ ".png");
				if (photo != null)
					logoStr = ImageProcess.PicPathToBase64(photo);
				else {
					Log.i("fragment5_1_devicelogonPause", "photo is null"
							+ " path=" + C.logoPath + sensorMac);
				}
			}
			
			// Each branch needs the matching field (mySensor, myCamera or myISC3) to be non-null.
			if(sensorType.equals("sensor")){
				mySensor.setName(nickName);
				setSensorInfo(mySensor.getMac(), nickName, logoStr);
			}
			if(sensorType.equals("camera")){
				myCamera.setNickName(nickName);
				setCameraInfo(myCamera.getCameraId(),nickName,logoStr);
			}
			if(sensorType.equals("iSC3")){
				myISC3.setNickName(nickName);
				setISC3Info(myISC3.getiSC3ID(), nickName, logoStr);
			}
		
		}

	}
//让底部不可点击
	public void unavailableTab(){
		((Act_HomePage) getActivity()).unavailableTab();
		// The back controls only lose focusability, while the other controls are disabled
		// outright.
		tv_back.setFocusable(false);
		bt_back.setFocusable(false);
		tv_delete.setEnabled(false);
		tv_choose_log.setEnabled(false);
		tv_choose_setting.setEnabled(false);
		tv_schudle.setEnabled(false);
	}
	//让底部可以点击
	public void availableTab(){
		((Act_HomePage) getActivity()).availableTab();
		tv_back.setFocusable(true);
		bt_back.setFocusable(true);
		tv_delete.setEnabled(true);
		tv_choose_log.setEnabled(true);
		tv_choose_setting.setEnabled(true);
		tv_schudle.setEnabled(true);
	}
	private void resetTitle(){
		// Un-highlights all tabs and hides every panel so a caller can then show exactly one. The
		// schedule tab is restyled only when isSwitch is set.
		tv_choose_log.setBackgroundColor(Color.parseColor("#ffffff"));
		tv_choose_log.setTextColor(Color.parseColor("#7d7d7d"));
		tv_choose_setting.setBackgroundColor(Color.parseColor("#ffffff"));
		tv_choose_setting.setTextColor(Color.parseColor("#7d7d7d"));
		if(isSwitch){
			tv_schudle.setBackgroundColor(Color.parseColor("#ffffff"));
			tv_schudle.setTextColor(Color.parseColor("#7d7d7d"));
		}
		sv.setVisibility(View.INVISIBLE);
		rl_choose_log.setVisibility(View.INVISIBLE);
		// The delete and warning panels use GONE and give up their layout space. The others use
		// INVISIBLE and keep it.
		rl_fragment5_1_device_log_delete.setVisibility(View.GONE);
		rl_fragment5_1_device_log_schudle.setVisibility(View.INVISIBLE);
		rl_fragment5_1_device_log_warning.setVisibility(View.GONE);
	}
	private void initSchudle(){
		// Must run first, or the previously selected tab and panel stay visible.
		resetTitle();
		tv_schudle.setTextColor(Color.parseColor("#ffffffff"));
		tv_schudle.setBackgroundColor(Color.parseColor("#99cc33"));
		rl_fragment5_1_device_log_schudle.setVisibility(View.VISIBLE);
	}
}
