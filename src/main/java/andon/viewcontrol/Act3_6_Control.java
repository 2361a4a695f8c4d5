/*
 * Fetches sensor and IPU data for the current user's current IPU from the cloud and turns sensor
 * fields into display text. Each request method builds its parameters with a CloudProtocol made
 * from the current user's phone, password and country code, posts them through httpModel and
 * reports back by sending a message to handler, which getSensorList replaces with its argument.
 * getSensorList fills the static sensorList in the order set by C.sensorSort, getIpuInfo refreshes
 * one IPU in the user's list, and getControlLog loads one page of control logs into loglist.
 * status_String, replaceid and sortSensor need no network.
 */
package andon.viewcontrol;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.http.HttpModelCallBack;
import andon.isa.database.IPU;
import andon.isa.database.Sensor;
import andon.isa.database.SensorDairy;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import iSA.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class Act3_6_Control extends Control_Model{
		/**
		 * Posted by getSensorList when the cloud result is 507.
		 */
		public static final int EMPTY = 507;
		public static String TAG="Act3_6_Control";
		public List<SensorDairy> loglist=new ArrayList<SensorDairy>();
		/**
		 * Static, so the sensor chosen on one screen is visible to every instance; setUse_Sensor
		 * logs the sensor's MAC and name first, so its argument must not be null.
		 */
		private  static Sensor use_Sensor;
		/**
		 * Passed unchanged as the sort option of every control-log request.
		 */
		private int sortingType=1;
		public static Sensor getUse_Sensor() {
			return use_Sensor;
		}

		public static void setUse_Sensor(Sensor use_Sensor) {
			Log.d(TAG, "set use_sensor mac= "+use_Sensor.getMac());
			Log.d(TAG, "set use_sensor name = "+use_Sensor.getName());
		Act3_6_Control.use_Sensor = use_Sensor;
		}

		/**
		 * Static and replaced with a new list by the constructor and by each successful
		 * getSensorList, so holders of an old reference do not see updates.
		 */
		public static List<Sensor> sensorList;
	public Act3_6_Control(Context context, Handler handler) {
		super(context, handler);
    	// Sets the inherited cp; the request methods below each build their own local
    	// CloudProtocol instead.
    	cp= new CloudProtocol(context, C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());  
    	sensorList = new ArrayList<Sensor>();
    	
	}
	
	public void getSensorList(Handler mhandler) {

		// The callback below reports to this handler, and so does every later request made through
		// this instance, since the field is shared.
		handler = mhandler;
		Log.d(TAG, "getSensorList");
		CloudProtocol cp = new CloudProtocol(context, C.getCurrentUser(TAG)
				.getTels(), C.getCurrentUser(TAG).getPassWord(), C
				.getCurrentUser(TAG).getCountryCode());
		Map<String, String> parameter = cp.getSensorState(TAG,C.getCurrentIPU(TAG).getIpuID());
		HttpModelCallBack sensorCallBack = new HttpModelCallBack() {

			@Override
							public void returnMsg(Message msg) {
				String returnMsg = (String) msg.obj;
				CloudMsgRetrun returnCloudMsg = new CloudMsgRetrun();

				float msgResult = returnCloudMsg.getSensorState(returnMsg);
				Log.i(TAG + ":getIpuInfo", "getIpuInfo return:" + C.getErrorStyle(msgResult));
				// Outcomes sent to handler: 2 after a non-empty list is stored; 1 for an empty
				// list, for style 0, 2 or 3, or for a failed post; EMPTY when the raw result is
				// exactly 507; and 702 with the result truncated into arg2 for any other style.
				switch (C.getErrorStyle(msgResult)) {
				case 1:
					if (returnCloudMsg.getSenState_sensorlist != null
							&& returnCloudMsg.getSenState_sensorlist.size() > 0) {

						if (sensorList != null)
							sensorList.clear();
						sensorList = new ArrayList<Sensor>();
						// The downloaded sensors become the current IPU's sensor queue first;
						// sensorList is then copied from that queue, not from the response
						// directly.
						C.getCurrentIPU(TAG).setSensorQueue(
								returnCloudMsg.getSenState_sensorlist);
						Log.d(TAG, "sensor= "+C.getCurrentIPU(TAG)
								.getSensorQueue().size());
						for (Sensor sn : C.getCurrentIPU(TAG).getSensorQueue()) {
							sensorList.add(sn);
							Log.d(TAG, "sensorid = "+sn.getMac());
							
						}
						CommonMethod.copyTempIpu(TAG);
						// Sorting also filters: a sensor whose type is not in C.sensorSort is left
						// out of sensorList though it stays in the IPU's queue.
						sensorList=sortSensor(sensorList);
						handler.sendEmptyMessage(2);

					} else
						handler.sendEmptyMessage(1);
					break;
				case 0:
				case 2:
				case 3:
					if (msgResult == 507) {

						handler.sendEmptyMessage(EMPTY);

					} else {

						handler.sendEmptyMessage(1);

					}
					break;
				default:
					Message message = new Message();
					message.what = 702;
					message.arg2 = (int) msgResult;
					handler.sendMessage(message);
					break;

				}

			}

		};
		boolean httpSuccess = httpModel.httpPostRequest(
				156, "https://api.vendor.example:8443/api/GetSensorStateEX.htm", parameter,
				sensorCallBack);
		if (!httpSuccess) {
			handler.sendEmptyMessage(1);
		}
	}
	public int color=0;
	public void getIpuInfo(final String ipuid) {

		CloudProtocol cp = new CloudProtocol(context, C.getCurrentUser(TAG)
				.getTels(), C.getCurrentUser(TAG).getPassWord(), C
				.getCurrentUser(TAG).getCountryCode());
		Map<String, String> parameter = cp.getIpuInfo(context, TAG,ipuid);
		HttpModelCallBack ipuinfoCallBack = new HttpModelCallBack() {

			@Override
							public void returnMsg(Message msg) {
				String returnMsg = (String) msg.obj;
				CloudMsgRetrun returnCloudMsg = new CloudMsgRetrun();

				float msgResult = returnCloudMsg.getIPUInfo(returnMsg, TAG);
				Log.i(TAG + ":getIpuInfo", "getIpuInfo return:" + returnMsg);
				// Unlike getSensorList there is no case 0, so style 0 falls to default and is
				// reported as 702.
				switch (C.getErrorStyle(msgResult)) {
				case 1:
					if (returnCloudMsg.IPUInfo != null) {

						ArrayList<IPU> ipulist = CommonMethod
								.queueToArry(C.getCurrentUser(TAG)
										.getIpuList());
						// No break: every entry with this ID is replaced, and the current IPU is
						// set to the downloaded info on each match; with no match the list is
						// written back unchanged and 2 is still sent.
						for (int i = 0; i < ipulist.size(); i++) {
							if (ipulist.get(i).getIpuID().equals(ipuid)) {
								// The downloaded info replaces this IPU's entry in the user's list
								// and also becomes the current IPU.
								ipulist.set(i, returnCloudMsg.IPUInfo);
								C.setCurrentIPU(TAG, returnCloudMsg.IPUInfo);
							}
						}
						C.getCurrentUser(TAG).setIpuList(TAG,
								CommonMethod.arrayToQueue(ipulist));


						handler.sendEmptyMessage(2);

					} else

						handler.sendEmptyMessage(1);

					break;
				case 2:
				case 3:
					handler.sendEmptyMessage(1);
					break;
				default:
					Message message = new Message();
					message.what = 702;
					message.arg2 = (int) msgResult;
					handler.sendMessage(message);
					break;
				
				}

			}

		};
		boolean httpSuccess = httpModel.httpPostRequest(
				84, "https://api.vendor.example:8443/api/download_vortexfile.htm",
				parameter, ipuinfoCallBack);
		if (!httpSuccess) {
			handler.sendEmptyMessage(1);
		}
	}

	
	public void getControlLog(final int pageIndex,final int pageDataCount,Long endTime){
		HttpModelCallBack callBack = new HttpModelCallBack(){
		@Override
		  	public void returnMsg(Message msg) {
		    	Message message = new Message();
		    	message.what =20113;
		    	 Log.d(TAG+"getControlLog", "getControlLog,msg.what=="+msg.what);
				// Transport result 101 carries the response text; its style goes to arg1 and the
				// raw result to arg2. 102 sets arg1 to 102 and copies the original arg1 into arg2.
				// Any other what sends 20113 with arg1 0.
				if(msg.what == 101){
				 String str = (String) msg.obj;
				 float msgResult = cm.getControSensorLogs(str);
				 message.arg1 = C.getErrorStyle(msgResult);
				 message.arg2 = (int) msgResult;
				 switch(message.arg1){
				 case 1:
					 // obj is set only when style is 1 and logs exist; otherwise the message
					 // arrives with obj null. loglist is replaced, not appended, so it holds only
					 // the latest page.
					 if(cm.controSensorLogs!=null&&cm.controSensorLogs.size()>0){
						 loglist = new ArrayList<SensorDairy>();
						 Queue<SensorDairy> sensorLogs = cm.controSensorLogs;
						 for(SensorDairy sd:sensorLogs){
						 loglist.add(sd);
					 }
						 message.obj= loglist;
				 }
					 break;
				 }
				 
				
				}else if(msg.what == 102){
					message.arg1=102;
					message.arg2=msg.arg1;
				}
				handler.sendMessage(message);
				
			  		
		  	}
		  };
		CloudProtocol cp= new CloudProtocol(context,C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode()); 
    	// Requests logs from time 0 up to endTime for the given page index and page size.
    	Map<String, String> sendMap = cp.GetControSensorLogs(C.getCurrentIPU(TAG).getIpuID(),0l,endTime,pageIndex, pageDataCount,sortingType);
    	boolean httpSuccess = httpModel.httpPostRequest(77, "https://api.vendor.example:8443/api/GetControSensorLogs.htm", sendMap, callBack);
    	if(!httpSuccess){
    		// A post that cannot be made sends 20113 with arg1 and arg2 0 and no obj.
    		handler.sendEmptyMessage(20113);
    	}
	}
	/**
	 * Returns a localized label and, for low power, disconnection or an opened type 1 sensor, sets
	 * color to red; color is never reset here, so other outcomes leave whatever value it already
	 * had. Example: type 2, connected "0", power "1" gives the working label with color unchanged.
	 */
	public String status_String(int sensorType,String isConnected,String sensorstatus,String power){
		//isConnected："0" 表示在线
		//power: "0" 表示电池低
		String status = "";
		switch(sensorType){
		case 1:
			if(isConnected.equals("0")){
				if(power.equals("0")){
					color = Color.RED;
					status = context.getResources().getString(R.string.siren_powerlow);
					}else{
						if(sensorstatus.equals("0")){
							status = context.getResources().getString(R.string.act3_7_opened);
							color = Color.RED;
						}else{
						 status = context.getResources().getString(R.string.act3_7_closed);
						}
						}
			}else{
				color = Color.RED;
				status = context.getResources().getString(R.string.act3_7_disconnected);	 
			}
			break;
		case 2:
		    if(isConnected.equals("0")){
			   if(power.equals("0")){
			   color = Color.RED;
			status = context.getResources().getString(R.string.siren_powerlow);
			}else{
			status = context.getResources().getString(R.string.act3_7_working);
		}
			}else{
			color = Color.RED;
			status = context.getResources().getString(R.string.act3_7_disconnected);	 
		}
		   break;
	    case 4:
	    	if(isConnected.equals("0")){
				if(power.equals("0")){
					color = Color.RED;
					status = context.getResources().getString(R.string.siren_powerlow);
				}else{
				 status = context.getResources().getString(R.string.act3_7_working);
			}
				}else{
				color = Color.RED;
				status = context.getResources().getString(R.string.act3_7_disconnected);	 
			}
			break;
	    case 5:
	    	if(isConnected.equals("0")){
				// Type 5 ignores power, and a status other than "1" or "2" leaves the label empty.
				if(sensorstatus.equals("1")){
					 status = context.getResources().getString(R.string.act3_7_ON);
				}else if(sensorstatus.equals("2")){
					status = context.getResources().getString(R.string.timer_setting_off);
				}
				}else{
				color = Color.RED;
				status = context.getResources().getString(R.string.act3_7_disconnected);	 
			}
	    	break;
	    case 6:
	    	if(isConnected.equals("0")){
				if(power.equals("0")){
					color = Color.RED;
					status = context.getResources().getString(R.string.siren_powerlow);
				}else{
			 if(sensorstatus.equals("1")){
				 status = context.getResources().getString(R.string.act3_7_ON);
			}else if (sensorstatus.equals("2")) {
				 status = context.getResources().getString(R.string.timer_setting_off);
			}
			else{
				status = context.getResources().getString(R.string.act3_7_working);
			}
  
				}
				}else{
				color = Color.RED;
				status = context.getResources().getString(R.string.act3_7_disconnected);	 
			}
			break;
	    case 3:
	    	// Type 3 ignores isConnected and reports only power.
	    	if(power.equals("0")){
	    		color = Color.RED;
	    	status = context.getResources().getString(R.string.siren_powerlow);
	    	}else{
	    	 status = context.getResources().getString(R.string.act3_7_working);
	    	}
	    	break;
	    case 7:
	    	if(isConnected.equals("0")){
				if(power.equals("0")){
					color = Color.RED;
					status = context.getResources().getString(R.string.siren_powerlow);
				}else{
				 status = context.getResources().getString(R.string.act3_7_working);
			}
				}else{
				color = Color.RED;
				status = context.getResources().getString(R.string.act3_7_disconnected);	 
			}
	    	break;
	    default:
	    	if(isConnected.equals("0")){
				if(power.equals("0")){
					color = Color.RED;
					status = context.getResources().getString(R.string.siren_powerlow);
				}else{
				if(sensorstatus.equals("1")){
					 status = context.getResources().getString(R.string.act3_7_ON);
				}else if(sensorstatus.equals("2")){
				   status = context.getResources().getString(R.string.timer_setting_off);
				}
				}
				}else{
				color = Color.RED;
				status = context.getResources().getString(R.string.act3_7_disconnected);	 
			}
			break;
	    }
		Log.d(TAG, "status_String="+sensorType+","+isConnected+","+sensorstatus);
		return status;
	}
	public List<SensorDairy> replaceid(String ipuID , List<SensorDairy> sensorDairyList){
		// Works in place: each entry's old sensor ID moves into operator and the sensor ID becomes
		// ipuID; the same list object is returned, and null or empty input comes back as is.
		if(sensorDairyList ==null || sensorDairyList.size()==0){
			return sensorDairyList;
		}else{
		for(SensorDairy sensorDairy:sensorDairyList){
			sensorDairy.setOperator(sensorDairy.getSensorID());
			sensorDairy.setSensorID(ipuID);
		    }
			return sensorDairyList;
		}
	}
	/**
	 * Appends five sample sensors of types 1 to 5 to the static sensorList without clearing it.
	 */
	public void test(){
		Sensor sor=new Sensor();
		sor.setMac("1111");
		sor.setSensorType(1);
		sor.setName("门磁");
		sensorList.add(sor);
		Sensor sor2=new Sensor();
		sor2.setMac("2222");
		sor2.setSensorType(2);
		sor2.setName("红外");
		sensorList.add(sor2);
		Sensor sor3=new Sensor();
		sor3.setMac("3333");
		sor3.setSensorType(3);
		sor3.setName("遥控");
		sensorList.add(sor3);
		Sensor sor4=new Sensor();
		sor4.setMac("4444");
		sor4.setSensorType(4);
		sor4.setName("玻璃碎");
		sensorList.add(sor4);
		Sensor sor5=new Sensor();
		sor5.setMac("5555");
		sor5.setSensorType(5);
		sor5.setName("只能插座");
		sensorList.add(sor5);
	}
	
	/**
	 * Builds a new list by walking C.sensorSort and, for each type, appending matching sensors in
	 * their input order. Example: sensorSort {2, 1} and input types [1, 3, 2, 1] give [2, 1, 1];
	 * the type 3 sensor is dropped, and a type listed twice in sensorSort would add its sensors
	 * twice. Null input gives an empty list.
	 */
	public static List<Sensor> sortSensor(List<Sensor> sl) {
		List<Sensor> sortList = new ArrayList<Sensor>();
		if (sl == null) {

			return sortList;

		}

	
		Log.d(TAG + "sortSensor", "sl.size()=" + sl.size() + ",sensorSort="
				+ C.sensorSort.length);
		for (int i = 0; i <C.sensorSort.length; i++) {

			int sensorType = C.sensorSort[i];
			for (int j = 0; j < sl.size(); j++) {
				if (sl.get(j).getSensorType() == sensorType) {

					sortList.add(sl.get(j));

				}

			}
		}
		Log.d(TAG + "sortSensor", "sortList.size()=" + sortList.size());
		return sortList;

	}

}
