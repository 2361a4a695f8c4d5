package andon.isa.protocol;

import andon.common.C;
import andon.common.Log;
import andon.common.VortexFile;
import andon.isa.database.Camera;
import andon.isa.database.CameraDairy;
import andon.isa.database.DeviceGroup;
import andon.isa.database.DeviceSwitch;
import andon.isa.database.Home;
import andon.isa.database.IPU;
import andon.isa.database.IPUDairy;
import andon.isa.database.ISC3;
import andon.isa.database.ISC3Dairy;
import andon.isa.database.ISC3VideoInfo;
import andon.isa.database.KeyPad_PWD;
import andon.isa.database.Logo;
import andon.isa.database.Mode;
import andon.isa.database.Profile;
import andon.isa.database.PushMessage;
import andon.isa.database.PushMessageUnReadNum;
import andon.isa.database.Sensor;
import andon.isa.database.SensorDairy;
import andon.isa.database.TermConditionVersion;
import andon.isa.database.TimeTaskInfo;
import andon.isa.database.User;
import andon.isa.database.UserDairy;

import iSA.Echo.EchoEntity;
import iSA.smartswitch.WeconnSmartSwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses cloud replies and fills the related state objects.
 */
public class CloudMsgRetrun {
	private static final String TAG = " CloudMsgRetrun ";
	
	public Queue<UserDairy> userDaoryInfo = new LinkedBlockingQueue<UserDairy>();
	public Map<String, String> activeSensorList = null;
	public Map<String, String> activeCameraList = null;
	public Map<String, String> deleteSensorList = new HashMap<String, String> ();
	public String returnValue;
	public String returnValue_buff;
	public String version;
	public long ts_return;
	public int result;
	public String[] IPUIDList;
	public IPU IPUUserInfo,IPUInfo;
	public IPU IPUSensorInfo;
	public IPU IPU_versioninfo;
	public User userinfo;
	public User newUser;
	public String userid;
	public String cmdid;
	public String iputimezone = "";
	public float resultMessage;
	public int resultValue;
	public String GUID = "";
	public String ipuMsg_pagnum = "";
	public String ipuMsg_curnum = "";
	public String ipuMsg_totalnum = "";
	public Queue<PushMessage> ipuMsg_messageinfo;
	public Queue<PushMessageUnReadNum> ipuUnReadMessages;
	public Queue<PushMessage> ipumessageList;
	public Queue<PushMessageUnReadNum> ipupurList;
	public Queue<PushMessage> isc3messageList;
	public Queue<PushMessageUnReadNum> isc3purList;
	public String filePath;
	public String fileInfo;
	public Queue<VortexFile> vortexFileList;
	public Camera cameraVortexInfo;
	public Queue<Camera> cameraList;
	public String upMesReadStatus_result = "";
	public Queue<ISC3> login_isc3list;
	public Queue<IPU> login_ipulist;
	public Queue<Camera> login_cameralist;
	public Queue<User> userlist;
	public String login_vortex;
	public String addProfile_profileId = "";
	public String updateProfile_result = "";
	public String delProfile_result = "";
	public String panicstatus = "";
	public String runprofileid = "";
	public String runprofilename = "";
	public String runPro_guid = "";
	public Profile displayProfile;
	public Queue<Profile> ipu_profiles;
	public String updateProDisStatus_result = "";
	public Queue<Sensor> getSenState_sensorlist;
	public String getSenState_ipuid = "";
	public Queue<SensorDairy> sensorLogs;
	public String sensorLog_sensorid = "";
	public String upSensor_result = "";
	public String upSenStatus_guid = "";
	public String upLED_guid;
	public String upTT_guid = "";
	public String dTT_guid = "";
	public String uTS_guid = "";
	public Queue<Sensor> iPUSensorDel_sensorlist;
	public Queue<Sensor> ipuSensorReg_sensorlist;
	public Queue<Sensor> selfSensorList;
	
	
	public String isc3UR_result = "";
	public String isc3UD_result = "";
	public String isc3SCU_result = "";
	public String checkIsc3CAJ_result = "";
	public String cIsc3SC_result = "";
	
	public String addIAISC3L_guid = "";
	public String dIAISC3L_guid = "";
	public String gIAISC3_pagnum = "";
	public String gIAISC3_curnum = "";
	public String gIAISC3_isc3timezone = "";
	public Queue<ISC3Dairy> gIAIsc3L_log_isc3Log;
	public Queue<ISC3Dairy> gIAIsc3L_log_ipuLog;
	public String uisc3_result = "";
	public Queue<ISC3> notlinkIsc3list;
	public String sDAPS_result = "";
	public Queue<DeviceSwitch> gDAPS_deviceSwitchs;
	
	public String sGISC3_guid = "";
	public Queue<ISC3> gISC3BU_isc3s;
	public String gInSNISC3_guid = "";
	public Queue<ISC3> gInSNISC3_isc3s;
	public String upLIC_result = "";
	public String upLISAI_result = "";
	public String gISC3SCS_result = "";
	public String sSC_result = "";
	public Queue<User> gISC3UL_userlist;
	public String delC_guid = "";
	public Queue<TimeTaskInfo> gTT_tasks;
	public Queue<TimeTaskInfo> delTaskList;
	
	public Queue<TimeTaskInfo> updateTaskList;
	public Queue<TimeTaskInfo> upSwitchTaskList;
	public List<String> addTT_taskid;
	public String mandatoryupgrade;
	public int notifStatus;
	public TermConditionVersion tcv;
	
	public String ipuAllLog_totoal = "0";
	public String ipuAllLog_currentIndex = "0";
	public String ipuAllLog_currentPageCount = "0";
	public IPU allLogsIPU;
	public List<IPUDairy> ipuAllLog_pageList = new ArrayList<IPUDairy>();
	public String IPUTotal;
	public String IPUCurrentIndex;
	public String IPUCurrentPageCount;
	public Queue<IPUDairy> IPULogs;
	public Queue<Mode> modelist;
	
	public String getCameraAllLog_ipuID = "";
	public List<CameraDairy>  getCameraAllLog_cameraDairys = new ArrayList<CameraDairy>();
	
	public String controTotal;
	public String controCurrentIndex;
	public String controCurrentPageCount;
	public Queue<SensorDairy> controSensorLogs;
	public IPU getIonal_IPU;
	
	public String AlarmVideoInfo_pagnum = "";
	public String AlarmVideoInfo_curnum = "";
	public List<ISC3VideoInfo>  Isc3AlarmVides = new ArrayList<ISC3VideoInfo>();
	
	public String getIsc3AllLog_curnum = "";
	public String getIsc3AllLog_pagnum = "";
	public String isc3TimeZone = "";
	public List<ISC3Dairy> getIsc3AllLog_cameraDairys = new ArrayList<ISC3Dairy>();
	
	public String R16;
	public String homeid = "";
	public String addDevicehomeid = "";
	public Home home;
	public int verifystatus=0;
	public String modeid = "";
	public HashMap<String,Home> login_homelist;
	public HashMap<Integer, Integer> soundInfo;
	public Sensor siren;
	public static HashMap<String,Home> loginForResetWifiSwitchList;
	public HashMap<String,Home> homelist;
	public HashMap<String,String> keyvalue=new LinkedHashMap<String, String>();
	public HashMap<Integer, Integer> delayTime;
	public static String deviceUserReg_result = "";
	
	private ArrayList<EchoEntity> echoList=new ArrayList<EchoEntity>();
	
	public Queue<WeconnSmartSwitch> switchList = new LinkedBlockingQueue<WeconnSmartSwitch>();
	
	public ArrayList<String> keypadpwdarr=new ArrayList<String>();
	public ArrayList<KeyPad_PWD> queuepwd=new ArrayList<KeyPad_PWD>();
	public HashMap<String,DeviceGroup> dglist;
	public String groupid="";
	
	/**
	 * Reads the reply envelope into result, ts_return, resultMessage and returnValue, and returns
	 * true only if every step succeeds. An empty reply returns false and changes no field. If
	 * parsing fails partway, fields set before the failure keep their new values and the rest keep
	 * the previous reply's values. For example, a bad "TS" leaves the new result beside the old
	 * resultMessage.
	 */
	private boolean depose(String resultMsg){
		 boolean isHandle = false;
		 if(!resultMsg.equals("")){
			 try {
			 	JSONTokener jsonTParser = new JSONTokener(resultMsg);
	    		JSONObject jsonObj = (JSONObject) jsonTParser.nextValue();
	    		result = jsonObj.getInt("Result");
			    ts_return = Long.parseLong(jsonObj.getString("TS"));
	    		resultMessage = Float.parseFloat(jsonObj.getString("ResultMessage"));
	    		
	    		returnValue = jsonObj.getString("ReturnValue");
	    		// An empty ReturnValue becomes the sentinel "-1". After this, a reply that
	    		// literally carried "-1" cannot be told apart from an empty one, and every
	    		// caller's "-1" check treats both the same.
	    		if(returnValue.equals(""))
	    			returnValue = String.valueOf(-1);
	    		isHandle = true;
			 } catch (Exception e) {
		       e.printStackTrace();
		       Log.e(TAG + ":depose", "ERROR JSON decode:" + e.getMessage());
			}
		 }
		 return  isHandle;
	}
	
	/**
	 * Same envelope parse as depose, except that the payload goes to returnValue_buff. returnValue
	 * is left as it was, so an earlier payload stays readable.
	 */
	private boolean depose_stBuffer(String resultMsg){
		 boolean isHandle = false;
		 if(!resultMsg.equals("")){
			 try {
			 	JSONTokener jsonTParser = new JSONTokener(resultMsg);
	    		JSONObject jsonObj = (JSONObject) jsonTParser.nextValue();
	    		result = jsonObj.getInt("Result");
			    ts_return = Long.parseLong(jsonObj.getString("TS"));
	    		resultMessage = Float.parseFloat(jsonObj.getString("ResultMessage"));
	    		
	    		returnValue_buff =new String(jsonObj.getString("ReturnValue")) ;
	    		if(returnValue_buff.equals(""))
	    			returnValue_buff = String.valueOf(-1);
	    		isHandle = true;
			 } catch (Exception e) {
		       e.printStackTrace();
		       Log.e(TAG + ":depose", "ERROR JSON decode:" + e.getMessage());
			}
		 }
		 return  isHandle;
	}
	
	//业务协议解析在此添加
	public float UserRegist(String resultMsg){
		// The parse outcome is ignored. If the reply cannot be parsed, the returned resultMessage
		// is the one left by the previous reply.
		depose(resultMsg);
    	return resultMessage;
	}
	
	public String vortexFileGroup;
	public float UserLogin(String resultMsg){
		
		 // vortexFileGroup is reset only when the envelope parses. On a failed parse it keeps the
		 // earlier login's value.
		 if(depose(resultMsg)){
			  vortexFileGroup = new String("");
	    	if(!returnValue.equals(String.valueOf(-1))){
	    		
	    		vortexFileGroup = returnValue;
	    	}else{
	    		vortexFileGroup = new String("");
	    	}
		 }
    	return resultMessage;
	}
	
	public float Common(String resultMsg){
		
		 if(depose(resultMsg)){
			 // Only payloads of one or two characters are parsed as integers. For example, "5"
			 // gives 5, "-1" (the empty sentinel) gives -1, "123" gives -1 without parsing, and
			 // "ab" gives -1 through the catch.
			 if(returnValue.length()>2){
				 resultValue = -1;
			 }else{
				 try {
					 resultValue = Integer.parseInt(returnValue);
				 } catch (Exception ex) {
					 
					 resultValue = -1;
					 
					 ex.printStackTrace();
					 
				 }
			 }
		 }
		 
    	return resultMessage;
	}
	
	public float UserInfoSync(String context,String resultMsg){
		 // userinfo is replaced by a blank User on every parsed reply, even when the payload is
		 // the sentinel or the error style is not 1. Callers then see an empty user rather than
		 // the previous one.
		 if(depose(resultMsg)){
			 userinfo = new User();
	    	   if(!returnValue.equals(String.valueOf(-1))){
		    	  	if(C.getErrorStyle(resultMessage) == 1){
		    	  	   try {
		    	  		    JSONTokener jsonTParser = new JSONTokener(returnValue);
		       	    		JSONObject jsonObj = (JSONObject) jsonTParser.nextValue();
		       	    		userinfo.setName(context,jsonObj.getString("Name"));
		       	    		userinfo.setTS(context,jsonObj.getString("TS"));
		       	    		userinfo.setEmail(context,jsonObj.getString("Email"));
		       	    		JSONTokener jsonTElement = new JSONTokener(jsonObj.getString("Logo"));
	       	    			JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();
	       	    			Logo logo = new Logo();
		       	    		// A Logo "Data" of the literal text "null" is stored as an empty URL
		       	    		// with TS "0".
		       	    		if(!jsonObjElement.getString("Data").equals("null")){	
		       	    				logo.setRemoteUrl(jsonObjElement.getString("Data"));
		       	    				logo.setTS(jsonObjElement.getString("TS"));
		       	    		}else{
		       	    				logo.setRemoteUrl("");
		       	    				logo.setTS("0");
		       	    		}
		       	    		userinfo.setLogo(null,logo);
		       	    		String[] tels = new String[3];
		       	    		tels[0] = jsonObj.getString("Tels");
		       	    		// Tels come from the current user, not from the reply, and only when
		       	    		// that user's Tels are non-empty. Otherwise userinfo keeps the Tels of
		       	    		// a new User.
		       	    		if(null!=C.getCurrentUser(TAG)){
		       	    			if(!C.getCurrentUser(TAG).getTels().equals(""))
		       	    				userinfo.setTels(TAG, C.getCurrentUser(TAG).getTels());
		       	    		}
		       	    		
						} catch (Exception e) {
							Log.e(TAG + ":UserInfoSyncd", "ERROR JSON decode:" + e.getMessage());
							e.printStackTrace();
						}
		      	   }
	    	   }
		 }
    	return resultMessage;
	}
	
	public float deleteSensor(String resultMsg){
		 if(depose(resultMsg)){
	    	   if(!returnValue.equals(String.valueOf(-1))){
		    	  	if(C.getErrorStyle(resultMessage) == 1){
		    	  	   try {
		    	  		    JSONTokener jsonTParser = new JSONTokener(returnValue);
		       	    		JSONObject jsonObj = (JSONObject) jsonTParser.nextValue();
		       	    		JSONArray jsonAParser = new JSONArray(jsonObj.getString("sensorids"));
		       	    		// The map is replaced only when the reply lists at least one sensor.
		       	    		// An empty list keeps the previous reply's entries. A repeated id
		       	    		// keeps the last "results" value.
		       	    		if(jsonAParser!=null && jsonAParser.length()>0){
		       	    			deleteSensorList = new HashMap<String, String>();
		       	    			for(int i=0;i<jsonAParser.length();i++){
		       	    				// Each array element is parsed again from its string form, and
		       	    				// it must be a JSON object or the cast fails.
		       	    				JSONTokener jsonTElement = new JSONTokener(jsonAParser.getString(i));
		       	    				JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();
		       	    			    
		       	    			    deleteSensorList.put(jsonObjElement.getString("id"), jsonObjElement.getString("results"));
		       	    			}
		       	    		}
		       	    		
						} catch (Exception e) {
							Log.e(TAG + ":deleteSensor", "ERROR JSON decode:" + e.getMessage());
							e.printStackTrace();
						}
		      	   }
	    	   }
		 }
    	return resultMessage;
	}
	
	public float getIPUList(String resultMsg){
		 if(depose(resultMsg)){
	    	   if(!returnValue.equals(String.valueOf(-1))){
		    	  	if(C.getErrorStyle(resultMessage) == 1){
		    	  	   try {
		    	  		    JSONArray jsonAParser = new JSONArray(returnValue);
		       	    		// IPUIDList is reassigned only for a non-empty array, so an empty
		       	    		// reply leaves the earlier list in place. A failure mid-loop leaves
		       	    		// the new array with null slots after the failing index.
		       	    		if(jsonAParser!=null && jsonAParser.length()>0){
		       	    			IPUIDList = new String[jsonAParser.length()];
		       	    			for(int i=0;i<jsonAParser.length();i++){
		       	    				JSONTokener jsonTElement = new JSONTokener(jsonAParser.getString(i));
		       	    				JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();
		       	    			    
		       	    			    IPUIDList[i] = jsonObjElement.getString("ipu");
		       	    			}
		       	    		}
						} catch (Exception e) {
							Log.e(TAG + ":getIPUList", "ERROR JSON decode:" + e.getMessage());
							e.printStackTrace();
						}
		      	   }
	    	   }
		 }
    	return resultMessage;
	}
	
	public float getSensorList(String resultMsg,String logInfo){
		 if(depose(resultMsg)){
	    	   if(!returnValue.equals(String.valueOf(-1))){
	    		   	// A new IPU is created before the error-style check. A non-sentinel error
	    		   	// reply therefore leaves an IPU with no id and no sensors, not the previous
	    		   	// one.
	    		   	IPUSensorInfo = new IPU();
		    	  	if(C.getErrorStyle(resultMessage) == 1){
		    	  	   try {
		    	  		    JSONTokener jsonTParser = new JSONTokener(returnValue);
		       	    		JSONObject jsonObj = (JSONObject) jsonTParser.nextValue();
		       	    		IPUSensorInfo.setIpuID(logInfo,jsonObj.getString("IPUid"));
		       	    		JSONArray jsonAParser = new JSONArray(jsonObj.getString("sensor"));
		       	    		if(jsonAParser!=null && jsonAParser.length()>0){
		       	    			
		       	    			for(int i=0;i<jsonAParser.length();i++){
		       	    				JSONTokener jsonTElement = new JSONTokener(jsonAParser.getString(i));
		       	    				JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();
		       	    				Sensor tempSensor = new Sensor();
		       	    				
		       	    				// The id is read from the key "sensoreid" as spelled, separate
		       	    				// from "sensormac".
		       	    				tempSensor.setSensorID(jsonObjElement.getString("sensoreid"));
		       	    				tempSensor.setMac(jsonObjElement.getString("sensormac"));
		       	    				tempSensor.setName(jsonObjElement.getString("sensorname"));
		       	    				tempSensor.setSensorStatus(jsonObjElement.getString("status"));
		       	    				tempSensor.setPower(jsonObjElement.getString("power"));
		       	    				
		       	    				// getInt throws on a non-numeric type, which stops the loop.
		       	    				// Sensors queued before that point stay in IPUSensorInfo.
		       	    				tempSensor.setSensorType(jsonObjElement.getInt("sensortype"));
		       	    				tempSensor.setTS(jsonObjElement.getString("TS"));
		       	    				Logo logo = new Logo();
		       	    				logo.setRemoteUrl(jsonObjElement.getString("sensorLogo"));
		       	    				tempSensor.setLogo(logo);
		       	    			    IPUSensorInfo.getSensorQueue().add(tempSensor);
		       	    			}
		       	    		}
						} catch (Exception e) {
							Log.e(TAG + ":getSensorList", "ERROR JSON decode:" + e.getMessage());
							e.printStackTrace();
						}
		      	   }
	    	   }
		 }
    	return resultMessage;
	}
	
	/**
	 * Same as getSensorList, but for a reply whose IPU key is "ipuid" in lower case and whose
	 * sensors have no separate id field.
	 */
	public float getSensorListother(String resultMsg,String logInfo){
		 if(depose(resultMsg)){
	    	   if(!returnValue.equals(String.valueOf(-1))){
	    		   	IPUSensorInfo = new IPU();
		    	  	if(C.getErrorStyle(resultMessage) == 1){
		    	  	   try {
		    	  		    JSONTokener jsonTParser = new JSONTokener(returnValue);
		       	    		JSONObject jsonObj = (JSONObject) jsonTParser.nextValue();
		       	    		IPUSensorInfo.setIpuID(logInfo,jsonObj.getString("ipuid"));
		       	    		JSONArray jsonAParser = new JSONArray(jsonObj.getString("sensor"));
		       	    		if(jsonAParser!=null && jsonAParser.length()>0){
		       	    			
		       	    			for(int i=0;i<jsonAParser.length();i++){
		       	    				JSONTokener jsonTElement = new JSONTokener(jsonAParser.getString(i));
		       	    				JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();
		       	    				Sensor tempSensor = new Sensor();
		       	    				
		       	    				// The MAC is used as the sensor id as well as the MAC.
		       	    				tempSensor.setSensorID(jsonObjElement.getString("sensormac"));
		       	    				tempSensor.setMac(jsonObjElement.getString("sensormac"));
		       	    				tempSensor.setName(jsonObjElement.getString("sensorname"));
		       	    				tempSensor.setSensorStatus(jsonObjElement.getString("status"));
		       	    				tempSensor.setPower(jsonObjElement.getString("power"));
		       	    				
		       	    				tempSensor.setSensorType(jsonObjElement.getInt("sensortype"));
		       	    				tempSensor.setTS(jsonObjElement.getString("TS"));
		       	    				Logo logo = new Logo();
		       	    				logo.setRemoteUrl(jsonObjElement.getString("sensorLogo"));
		       	    				tempSensor.setLogo(logo);
		       	    			    IPUSensorInfo.getSensorQueue().offer(tempSensor);
		       	    			}
		       	    		}
						} catch (Exception e) {
							Log.e(TAG + ":getSensorList", "ERROR JSON decode:" + e.getMessage());
							e.printStackTrace();
						}
		      	   }
	    	   }
		 }
    	return resultMessage;
	}
	
	public float getUserLog(String resultMsg){
		 if(depose(resultMsg)){
	    	   // Entries are appended to userDaoryInfo, and it is never cleared here, so repeated
	    	   // calls add onto earlier logs. A failure mid-list keeps the entries already added.
	    	   if(!returnValue.equals(String.valueOf(-1))){
		    	  	if(C.getErrorStyle(resultMessage) == 1){
		    	  	   try {
		    	  		    JSONTokener jsonTParser = new JSONTokener(returnValue);
		       	    		JSONObject jsonObj = (JSONObject) jsonTParser.nextValue();
		       	    		String userID = jsonObj.getString("userid");
		       	    		JSONArray jsonAParser = new JSONArray(jsonObj.getString("loglist"));
		       	    		if(jsonAParser!=null && jsonAParser.length()>0){
		       	    			for(int i=0;i<jsonAParser.length();i++){
		       	    				JSONTokener jsonTElement = new JSONTokener(jsonAParser.getString(i));
		       	    				JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();
		       	    				UserDairy tempDairy = new UserDairy();
		       	    				// Every entry takes the top-level "userid", because the log
		       	    				// items carry no id of their own.
		       	    				tempDairy.setId(userID);
		       	    				tempDairy.setDate(jsonObjElement.getString("date"));
		       	    				tempDairy.setAction(jsonObjElement.getString("action"));
		       	    				userDaoryInfo.add(tempDairy);
		       	    			}
		       	    		}
		       	    		
						} catch (Exception e) {
							Log.e(TAG + ":getUserLog", "ERROR JSON decode:" + e.getMessage());
							e.printStackTrace();
						}
		      	   }
	    	   }
		 }
    	return resultMessage;
	}
	
}
