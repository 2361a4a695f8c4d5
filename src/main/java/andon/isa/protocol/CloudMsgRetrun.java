/*
 * Decodes cloud replies into public fields that callers read after each call. Each JSON reply
 * first goes through depose, or through depose_stBuffer in getModeListByHome; that step stores
 * result, ts_return, resultMessage and the raw returnValue. A handler then checks returnValue
 * against the "-1" sentinel and, in most handlers only when C.getErrorStyle(resultMessage) is 1,
 * parses the inner JSON into queues, maps or model objects held on the instance. Nearly every
 * handler returns the float resultMessage, so a caller invokes one handler and then reads the
 * field that handler fills, before another call overwrites it; a few lists are never cleared and
 * keep growing across calls. getnewst stands apart: it reads an '&'-separated key=value text
 * instead of JSON and returns its own code.
 */
package andon.isa.protocol;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.common.VortexFile;
import andon.isa.camera.model.CameraInfo;
import andon.isa.database.Camera;
import andon.isa.database.CameraDairy;
import andon.isa.database.DeviceGroup;
import andon.isa.database.DeviceSwitch;
import andon.isa.database.GroupDeviceInfo;
import andon.isa.database.Home;
import andon.isa.database.IPU;
import andon.isa.database.IPUDairy;
import andon.isa.database.ISC3;
import andon.isa.database.ISC3Dairy;
import andon.isa.database.ISC3VideoInfo;
import andon.isa.database.KeyPad_PWD;
import andon.isa.database.Logo;
import andon.isa.database.Mode;
import andon.isa.database.PreferenceKey;
import andon.isa.database.Profile;
import andon.isa.database.PushMessage;
import andon.isa.database.PushMessageUnReadNum;
import andon.isa.database.Sensor;
import andon.isa.database.SensorDairy;
import andon.isa.database.TermConditionVersion;
import andon.isa.database.TimeTaskInfo;
import andon.isa.database.User;
import andon.isa.database.UserDairy;
import andon.isa.panelModel.KeyPadFunction;

import iSA.Echo.EchoEntity;
import iSA.smartswitch.WeconnSmartSwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses cloud replies and fills the related state objects.
 */
public class CloudMsgRetrun {
	/**
	 * Log tag prefix. It is also passed as the caller label to C.getCurrentUser and to the User
	 * setters in UserInfoSync.
	 */
	private static final String TAG = " CloudMsgRetrun ";
	
	/**
	 * getUserLog appends here. The queue is created once with the object and is never cleared in
	 * this class, so entries from every log reply pile up until a caller drains it.
	 */
	public Queue<UserDairy> userDaoryInfo = new LinkedBlockingQueue<UserDairy>();
	/**
	 * Stays null until getActiveSensorList handles a reply that has a return value. It then maps
	 * each sensor id to its "active" text and is replaced on each such call.
	 */
	public Map<String, String> activeSensorList = null;
	/**
	 * Stays null until getCameraBindStatus runs. It then maps each CameraMac to its Active text
	 * and is rebuilt on every reply that has a return value.
	 */
	public Map<String, String> activeCameraList = null;
	/**
	 * Maps sensor id to the per-id "results" text. deleteSensor replaces the map only when the
	 * reply lists at least one id, so an empty list leaves the previous result in place.
	 */
	public Map<String, String> deleteSensorList = new HashMap<String, String> ();
	/**
	 * ReturnValue text of the last envelope parsed by depose. An empty ReturnValue is stored as
	 * "-1", which makes "-1" the sentinel every handler tests; a server that literally sends "-1"
	 * is treated the same way.
	 */
	public String returnValue;
	/**
	 * Same role as returnValue, but filled only by depose_stBuffer. Because getModeListByHome
	 * reads this one, the returnValue left by an earlier handler stays readable while mode lists
	 * are decoded.
	 */
	public String returnValue_buff;
	/**
	 * Latest version text pulled from the "latestversion" entry by getnewst. It is reset to "" at
	 * the start of each getnewst call.
	 */
	public String version;
	/**
	 * TS of the last envelope, parsed from text with Long.parseLong; non-numeric text makes depose
	 * fail.
	 */
	public long ts_return;
	/**
	 * Integer Result of the last envelope. It is assigned first in depose, so it can change even
	 * when a later key is missing and depose returns false.
	 */
	public int result;
	/**
	 * Filled by getIPUList, one "ipu" value per array element in reply order. It is replaced only
	 * when the array is non-empty.
	 */
	public String[] IPUIDList;
	/**
	 * IPUUserInfo is replaced with a fresh IPU by getIpuUserList and getHomeUser, but only
	 * getIpuUserList fills its user queue. IPUInfo is built by getIPUInfo.
	 */
	public IPU IPUUserInfo,IPUInfo;
	/**
	 * Rebuilt by getSensorList and getSensorListother whenever the reply has a return value, even
	 * when C.getErrorStyle is not 1, in which case it stays an empty IPU.
	 */
	public IPU IPUSensorInfo;
	/**
	 * Holds product number, model, hardware and firmware version from versionInfo; replaced only
	 * when that reply decodes past the error-style check.
	 */
	public IPU IPU_versioninfo;
	/**
	 * Replaced with a new User on every envelope that UserInfoSync parses, before the return value
	 * is checked. A reply without data therefore leaves an empty User here.
	 */
	public User userinfo;
	/**
	 * Set by getNewUser and getLastJoinHomeUser from differently named keys; the later call wins.
	 */
	public User newUser;
	/**
	 * Taken from "userid" in the login reply only when that key is present and not JSON null;
	 * otherwise the earlier value stays.
	 */
	public String userid;
	/**
	 * Set by runMode from "cmdid" only when the key exists and is not JSON null.
	 */
	public String cmdid;
	public String iputimezone = "";
	/**
	 * ResultMessage text parsed as a float. Nearly every handler returns this value and passes it
	 * to C.getErrorStyle. When depose fails before reaching ResultMessage, the value from an
	 * earlier reply is what the handler returns.
	 */
	public float resultMessage;
	/**
	 * Numeric form of a short return value, written by Common, setTimezone, getTimezone,
	 * updateDeviceGroup and deleteDeviceGroup. The Common-style handlers store -1 when the text is
	 * longer than two characters or does not parse.
	 */
	public int resultValue;
	/**
	 * Written by remoteCubeone from the whole return value and by appUploadSensorData from a
	 * "guid" key. Both handlers share this field, so the later call wins.
	 */
	public String GUID = "";
	/**
	 * Paging values shared by getPushMessageInfoByIPU, getPushMessageInfo and getPushMessage.
	 * getPushMessage reads the page value from "pagenum", while the other two read "pagnum".
	 */
	public String ipuMsg_pagnum = "";
	public String ipuMsg_curnum = "";
	public String ipuMsg_totalnum = "";
	/**
	 * Replaced by getPushMessageInfoByIPU and getPushMessage once the return object parses, so a
	 * reply with empty "messageinfo" leaves an empty queue.
	 */
	public Queue<PushMessage> ipuMsg_messageinfo;
	/**
	 * Per-IPU unread counts from getUnReadPustMessageNumByUser, rebuilt on each decodable reply.
	 */
	public Queue<PushMessageUnReadNum> ipuUnReadMessages;
	/**
	 * IPU-side messages from getPushMessageInfo; created fresh once the return object parses.
	 */
	public Queue<PushMessage> ipumessageList;
	public Queue<PushMessageUnReadNum> ipupurList;
	/**
	 * ISC3-side messages from getPushMessageInfo. It is recreated only when "isc3messagelist" is
	 * non-empty, so a reply without ISC3 messages leaves the earlier queue in place.
	 */
	public Queue<PushMessage> isc3messageList;
	public Queue<PushMessageUnReadNum> isc3purList;
	/**
	 * Value after '=' in the "url" entry of the getnewst text; reset to "" at the start of each
	 * call.
	 */
	public String filePath;
	/**
	 * Value after '=' in the "fileInfo" entry of the getnewst text. Unlike version and filePath,
	 * getnewst does not reset it, so it keeps an earlier value when the entry is absent.
	 */
	public String fileInfo;
	/**
	 * Rebuilt by getVortexFile only when C.getErrorStyle is 1; any other code leaves the previous
	 * queue.
	 */
	public Queue<VortexFile> vortexFileList;
	public Camera cameraVortexInfo;
	/**
	 * Rebuilt by getCameraList once the reply carries a return value, before the error-style
	 * check.
	 */
	public Queue<Camera> cameraList;
	public String upMesReadStatus_result = "";
	/**
	 * Merged device list from the login reply, holding entries from isc3list, isc5list, isc3slist
	 * and isc5plist, each tagged with its own type code.
	 */
	public Queue<ISC3> login_isc3list;
	public Queue<IPU> login_ipulist;
	public Queue<Camera> login_cameralist;
	public Queue<User> userlist;
	/**
	 * "vortex" value of the login reply. The key is read without a null check, so its absence
	 * aborts the rest of the login decoding.
	 */
	public String login_vortex;
	public String addProfile_profileId = "";
	public String updateProfile_result = "";
	public String delProfile_result = "";
	public String panicstatus = "";
	public String runprofileid = "";
	public String runprofilename = "";
	public String runPro_guid = "";
	/**
	 * Run/display profile from getRunAndDisplayProfileInfoByIPU. It is replaced before the
	 * error-style check, so a non-1 code leaves a blank Profile.
	 */
	public Profile displayProfile;
	public Queue<Profile> ipu_profiles;
	/**
	 * Shared by updateMessageReadStatusByUser and updateProfileDisplayStatus; whichever runs last
	 * leaves its return value here.
	 */
	public String updateProDisStatus_result = "";
	public Queue<Sensor> getSenState_sensorlist;
	public String getSenState_ipuid = "";
	public Queue<SensorDairy> sensorLogs;
	public String sensorLog_sensorid = "";
	public String upSensor_result = "";
	public String upSenStatus_guid = "";
	/**
	 * Holds the guid from updateLEDStatus. Unlike most string results it has no initial value, so
	 * it stays null until that handler succeeds.
	 */
	public String upLED_guid;
	public String upTT_guid = "";
	public String dTT_guid = "";
	public String uTS_guid = "";
	public Queue<Sensor> iPUSensorDel_sensorlist;
	public Queue<Sensor> ipuSensorReg_sensorlist;
	/**
	 * Sensor id and sync status pairs from selfChecking, rebuilt on each decodable reply.
	 */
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
	/**
	 * Task ids returned by addTimeTask, one per array element in reply order; rebuilt whenever the
	 * reply has a return value.
	 */
	public List<String> addTT_taskid;
	/**
	 * Value of the "mandatoryupgrade" entry in the getnewst text; reset to "" on each call.
	 */
	public String mandatoryupgrade;
	/**
	 * Integer form of "PushSubmit". getMagNotifStatus resets it to 0 before decoding, so 0 is what
	 * remains when decoding fails.
	 */
	public int notifStatus;
	/**
	 * Terms version record built by getTermConditionByUser.
	 */
	public TermConditionVersion tcv;
	
	/**
	 * Paging text from getIpuAllLog and getIpuAllLogEx; all three values start as "0".
	 */
	public String ipuAllLog_totoal = "0";
	public String ipuAllLog_currentIndex = "0";
	public String ipuAllLog_currentPageCount = "0";
	public IPU allLogsIPU;
	/**
	 * getIpuAllLog and getIpuAllLogEx append to this list and neither clears it, so successive
	 * pages accumulate in one list.
	 */
	public List<IPUDairy> ipuAllLog_pageList = new ArrayList<IPUDairy>();
	public String IPUTotal;
	public String IPUCurrentIndex;
	public String IPUCurrentPageCount;
	/**
	 * Queue from getIPULogs, recreated per decodable reply; its paging text goes to IPUTotal,
	 * IPUCurrentIndex and IPUCurrentPageCount.
	 */
	public Queue<IPUDairy> IPULogs;
	/**
	 * Modes decoded by getModeListByHome, recreated each time that handler reaches its parsing
	 * branch.
	 */
	public Queue<Mode> modelist;
	
	public String getCameraAllLog_ipuID = "";
	/**
	 * getCameraAllLog appends here without clearing, so entries from every reply accumulate.
	 */
	public List<CameraDairy>  getCameraAllLog_cameraDairys = new ArrayList<CameraDairy>();
	
	public String controTotal;
	public String controCurrentIndex;
	public String controCurrentPageCount;
	public Queue<SensorDairy> controSensorLogs;
	/**
	 * Regional data from getional, replaced once the reply has a return value.
	 */
	public IPU getIonal_IPU;
	
	public String AlarmVideoInfo_pagnum = "";
	public String AlarmVideoInfo_curnum = "";
	/**
	 * getISC3AlarmVideoInfo appends here without clearing; only entries with a non-empty video
	 * timestamp are added.
	 */
	public List<ISC3VideoInfo>  Isc3AlarmVides = new ArrayList<ISC3VideoInfo>();
	
	public String getIsc3AllLog_curnum = "";
	public String getIsc3AllLog_pagnum = "";
	public String isc3TimeZone = "";
	/**
	 * getIsc3AllLog appends here without clearing, first the "linklog" entries and then the
	 * "isc3log" entries.
	 */
	public List<ISC3Dairy> getIsc3AllLog_cameraDairys = new ArrayList<ISC3Dairy>();
	
	/**
	 * Return value from getR16, or the text "NULL" when the reply carries none.
	 */
	public String R16;
	public String homeid = "";
	public String addDevicehomeid = "";
	public Home home;
	/**
	 * "state" from verifyJoinHomeAccessCode; starts at 0.
	 */
	public int verifystatus=0;
	public String modeid = "";
	/**
	 * Home id to Home, built during login. The same map object is also published through
	 * loginForResetWifiSwitchList.
	 */
	public HashMap<String,Home> login_homelist;
	/**
	 * Voice type to value, built by getSound with per-type defaults for empty values.
	 */
	public HashMap<Integer, Integer> soundInfo;
	/**
	 * Sensor holding the siren mac and voice map from appDownloadSensorData.
	 */
	public Sensor siren;
	/**
	 * Static, so it is shared by every instance. The login decoding points it at the same map as
	 * login_homelist, and getUserHome reads it to carry each home's smart switch list into the
	 * Home objects it builds.
	 */
	public static HashMap<String,Home> loginForResetWifiSwitchList;
	/**
	 * Built by getUserHome; a LinkedHashMap, so homes keep reply order.
	 */
	public HashMap<String,Home> homelist;
	/**
	 * Declared as HashMap but created as LinkedHashMap, so keys keep reply order. getHomeSecertKey
	 * and getCustomConfig both replace it, and a repeated key keeps its last value.
	 */
	public HashMap<String,String> keyvalue=new LinkedHashMap<String, String>();
	/**
	 * Delay type to delay time from getDelayTime; an empty type or time becomes 0.
	 */
	public HashMap<Integer, Integer> delayTime;
	/**
	 * Static result of deviceUserReg, shared across instances.
	 */
	public static String deviceUserReg_result = "";
	
	/**
	 * getEchoInfo appends one EchoEntity per call and never clears this list before handing it to
	 * the current home, so it holds every entry added by this instance.
	 */
	private ArrayList<EchoEntity> echoList=new ArrayList<EchoEntity>();
	
	/**
	 * Replaced by getWiFiPlugList once the plug array parses.
	 */
	public Queue<WeconnSmartSwitch> switchList = new LinkedBlockingQueue<WeconnSmartSwitch>();
	
	/**
	 * pwd_id values from addKeypadPwd; replaced only when the reply array is non-empty.
	 */
	public ArrayList<String> keypadpwdarr=new ArrayList<String>();
	/**
	 * getKeypadPwd clears and refills this list only when the reply array is non-empty, so an
	 * empty reply keeps the previous passwords.
	 */
	public ArrayList<KeyPad_PWD> queuepwd=new ArrayList<KeyPad_PWD>();
	/**
	 * Group id to DeviceGroup from getDeviceGroupList; groups without any device are left out.
	 */
	public HashMap<String,DeviceGroup> dglist;
	/**
	 * Reset to "" by addDeviceGroup before decoding, so it stays "" when the reply lacks
	 * "groupid".
	 */
	public String groupid="";
	
	/**
	 * Parses the reply envelope and fills result, ts_return, resultMessage and returnValue in that
	 * order. It returns true only when all four keys parse. An empty string returns false and
	 * touches nothing, and a null argument throws from equals. A missing key or non-numeric TS or
	 * ResultMessage text is caught and logged, and returns false with the earlier fields already
	 * overwritten. Example: {"Result":0,"TS":"12345","ResultMessage":"100","ReturnValue":""} gives
	 * result 0, ts_return 12345, resultMessage 100.0 and returnValue "-1".
	 */
	private boolean depose(String resultMsg){
		 boolean isHandle = false;
		 if(!resultMsg.equals("")){
			 try {
			 	JSONTokener jsonTParser = new JSONTokener(resultMsg);
	    		// A top-level value that is not a JSON object fails this cast; the
	    		// ClassCastException is caught below and the method returns false.
	    		JSONObject jsonObj = (JSONObject) jsonTParser.nextValue();
	    		result = jsonObj.getInt("Result");
			    ts_return = Long.parseLong(jsonObj.getString("TS"));
	    		resultMessage = Float.parseFloat(jsonObj.getString("ResultMessage"));
	    		
	    		returnValue = jsonObj.getString("ReturnValue");
	    		// An empty ReturnValue is mapped to the "-1" sentinel that every caller tests, so
	    		// an empty payload and a literal "-1" look the same to handlers.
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
	 * Works like depose but stores ReturnValue in returnValue_buff, leaving returnValue from the
	 * previous handler untouched. Only getModeListByHome uses it. The same rules hold: empty input
	 * returns false, a failure is logged under the depose tag, and empty ReturnValue becomes "-1".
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
		// Only the envelope matters here. If depose fails, the returned resultMessage is whatever
		// an earlier reply left.
		depose(resultMsg);
    	return resultMessage;
	}
	
	public String vortexFileGroup;
	/**
	 * Stores the return value in vortexFileGroup, or "" when the reply carries none. A failed
	 * envelope leaves vortexFileGroup unchanged.
	 */
	public float UserLogin(String resultMsg){
		
		 if(depose(resultMsg)){
			  // Cleared first, so a successful envelope never leaves an older group in place.
			  vortexFileGroup = new String("");
	    	if(!returnValue.equals(String.valueOf(-1))){
	    		
	    		vortexFileGroup = returnValue;
	    	}else{
	    		vortexFileGroup = new String("");
	    	}
		 }
    	return resultMessage;
	}
	
	/**
	 * Turns a short return value into resultValue. Text longer than two characters gives -1;
	 * otherwise Integer.parseInt decides. Example: "7" gives 7; "-1" (no value) parses to -1; "ab"
	 * fails to parse and gives -1; "123" is too long and gives -1. When depose fails, resultValue
	 * keeps its earlier value.
	 */
	public float Common(String resultMsg){
		
		 if(depose(resultMsg)){
			 // The length limit rejects multi-character payloads such as ids or JSON before
			 // parsing, so only one- or two-character codes reach parseInt.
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
	
	/**
	 * Rebuilds userinfo from a user JSON object whenever the envelope parses. Fields are set only
	 * when a return value exists and C.getErrorStyle is 1. The context argument is passed through
	 * to the User setters. Any missing key stops decoding at that point, leaving the fields set so
	 * far.
	 */
	public float UserInfoSync(String context,String resultMsg){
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
		       	    		// "Logo" is itself text holding a JSON object, so it is tokenized a
		       	    		// second time.
		       	    		JSONTokener jsonTElement = new JSONTokener(jsonObj.getString("Logo"));
	       	    			JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();
	       	    			Logo logo = new Logo();
		       	    		// The logo is compared with the literal text "null", not a JSON null
		       	    		// check. In that case the logo gets an empty URL and TS "0" rather
		       	    		// than the reply's values.
		       	    		if(!jsonObjElement.getString("Data").equals("null")){	
		       	    				logo.setRemoteUrl(jsonObjElement.getString("Data"));
		       	    				logo.setTS(jsonObjElement.getString("TS"));
		       	    		}else{
		       	    				logo.setRemoteUrl("");
		       	    				logo.setTS("0");
		       	    		}
		       	    		// The logo setter receives null as its context label, unlike the other
		       	    		// setters here.
		       	    		userinfo.setLogo(null,logo);
		       	    		String[] tels = new String[3];
		       	    		tels[0] = jsonObj.getString("Tels");
		       	    		// The Tels kept on userinfo come from C.getCurrentUser, not from the
		       	    		// reply, and only when that user exists and has non-empty Tels.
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
	
	/**
	 * Decodes {"sensorids":[{"id":..,"results":..}, ...]} into deleteSensorList. Decoding happens
	 * only with a return value and error style 1.
	 */
	public float deleteSensor(String resultMsg){
		 if(depose(resultMsg)){
	    	   if(!returnValue.equals(String.valueOf(-1))){
		    	  	if(C.getErrorStyle(resultMessage) == 1){
		    	  	   try {
		    	  		    JSONTokener jsonTParser = new JSONTokener(returnValue);
		       	    		JSONObject jsonObj = (JSONObject) jsonTParser.nextValue();
		       	    		// "sensorids" is read as text and parsed as an array; each element is
		       	    		// again taken as text and parsed as an object.
		       	    		JSONArray jsonAParser = new JSONArray(jsonObj.getString("sensorids"));
		       	    		if(jsonAParser!=null && jsonAParser.length()>0){
		       	    			// A fresh map is created only for a non-empty array, so an empty
		       	    			// list keeps the earlier map. A repeated id keeps the last
		       	    			// "results".
		       	    			deleteSensorList = new HashMap<String, String>();
		       	    			for(int i=0;i<jsonAParser.length();i++){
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
	
	/**
	 * Decodes an array of {"ipu":..} objects into IPUIDList, keeping reply order. An empty array
	 * leaves the previous array unchanged.
	 */
	public float getIPUList(String resultMsg){
		 if(depose(resultMsg)){
	    	   if(!returnValue.equals(String.valueOf(-1))){
		    	  	if(C.getErrorStyle(resultMessage) == 1){
		    	  	   try {
		    	  		    JSONArray jsonAParser = new JSONArray(returnValue);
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
	
	/**
	 * Rebuilds IPUSensorInfo from {"IPUid":..,"sensor":[...]}. Each sensor takes its id from
	 * "sensoreid" and its mac from "sensormac". The sensor type is read with getInt, so a value
	 * that is not a number ends the loop with the sensors added so far. logInfo is passed as the
	 * label to the IPU setter.
	 */
	public float getSensorList(String resultMsg,String logInfo){
		 if(depose(resultMsg)){
	    	   if(!returnValue.equals(String.valueOf(-1))){
	    		   	// Created before the error-style check, so a non-1 code still replaces the old
	    		   	// IPU with an empty one.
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
		       	    				
		       	    				tempSensor.setSensorID(jsonObjElement.getString("sensoreid"));
		       	    				tempSensor.setMac(jsonObjElement.getString("sensormac"));
		       	    				tempSensor.setName(jsonObjElement.getString("sensorname"));
		       	    				tempSensor.setSensorStatus(jsonObjElement.getString("status"));
		       	    				tempSensor.setPower(jsonObjElement.getString("power"));
		       	    				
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
	 * Same decoding as getSensorList, except the IPU id key is lower-case "ipuid" and both the
	 * sensor id and the mac come from "sensormac"; the "sensoreid" key is not read.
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
	
	/**
	 * Appends one UserDairy per "loglist" entry to userDaoryInfo, each tagged with the reply's
	 * "userid". Because the queue is not cleared, calling this twice with the same reply doubles
	 * the entries.
	 */
	public float getUserLog(String resultMsg){
		 if(depose(resultMsg)){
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
	

	/**
	 * Rebuilds vortexFileList from an array of {ipuid, TS, url, type} objects.
	 */
	public float getVortexFile(String resultMsg) {
		if (this.depose(resultMsg)) {
	
			// Without a return value the method returns at once and the previous list stays.
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			if (C.getErrorStyle(resultMessage) == 1) {

				this.vortexFileList = new LinkedBlockingQueue<VortexFile>();
				try {
					JSONArray jsonAParser = new JSONArray(returnValue);
					if (jsonAParser != null && jsonAParser.length() > 0) {
						for (int i = 0; i < jsonAParser.length(); i++) {

							JSONTokener jsonTElement = new JSONTokener(
									jsonAParser.getString(i));
							JSONObject jsonObjElement = (JSONObject) jsonTElement
									.nextValue();

							VortexFile tempFile = new VortexFile();
							tempFile.setIpuID(jsonObjElement.getString("ipuid"));
							tempFile.setTS(jsonObjElement.getString("TS"));
							tempFile.setUrl(jsonObjElement.getString("url"));
							tempFile.setType(jsonObjElement.getString("type"));
						
							vortexFileList.offer(tempFile);
						}
					}

				} catch (Exception e) {
					 Log.e(" CloudMsgRetrun :getVortexFile", "ERROR JSON decode:"+e.getMessage());
					e.printStackTrace();
				}

			}
		}
		return resultMessage;
	}
	
	

	/**
	 * Creates a Camera carrying the "IPUid" and one CameraDairy per "LogList" entry, with DataTime
	 * as date and UserName as user.
	 */
	public float getVortexActionLog(String resultMsg) {
		if (this.depose(resultMsg)) {
	
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			
			// Replaced before the error-style check, so a non-1 code leaves a Camera with no id
			// and no log entries.
			this.cameraVortexInfo =new Camera();
			if (C.getErrorStyle(resultMessage) == 1) {
				
				try {
					
					JSONTokener jsonTParser = new JSONTokener(returnValue);
					JSONObject jsonObj = (JSONObject) jsonTParser.nextValue();
					
					cameraVortexInfo.setIpuID(jsonObj.getString("IPUid"));
				    JSONArray jsonAParser= new JSONArray(jsonObj.getString("LogList"));
				  
					if (jsonAParser != null && jsonAParser.length() > 0) {
						for (int i = 0; i < jsonAParser.length(); i++) {

							JSONTokener jsonTElement = new JSONTokener(jsonAParser.getString(i));
							JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();
                            
							CameraDairy tempDairy=new CameraDairy();
							
							tempDairy.setDate(jsonObjElement.getString("DataTime"));
							tempDairy.setUserName(jsonObjElement.getString("UserName"));
							
							cameraVortexInfo.vortexActionLog.offer(tempDairy);
						}
					}

				} catch (Exception e) {
					 Log.e(" CloudMsgRetrun getVortexActionLog", "ERROR JSON decode:"+e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return resultMessage;
	}
	


	/**
	 * Builds activeCameraList from an array of {CameraMac, Active}. The map is created before the
	 * error-style check, so a non-1 code leaves it empty rather than null.
	 */
	public float getCameraBindStatus(String resultMsg) {
		if (this.depose(resultMsg)) {
	
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			this.activeCameraList=new HashMap<String, String>();
			
			if (C.getErrorStyle(resultMessage) == 1) {
				
				try {
					JSONArray jsonAParser= new JSONArray(returnValue);
					
					
					if (jsonAParser != null && jsonAParser.length() > 0) {
						for (int i = 0; i < jsonAParser.length(); i++) {
							JSONTokener jsonTElement = new JSONTokener(jsonAParser.getString(i));
							JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();
							
							this.activeCameraList.put(jsonObjElement.getString("CameraMac"), jsonObjElement.getString("Active"));
							
						}
					}

				} catch (Exception e) {
					 Log.e(" CloudMsgRetrun :getCameraBindStatus", "ERROR JSON decode:"+e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return resultMessage;
	}
	
	
	/**
	 * Reads "PushSubmit" as text and parses it to an int. For example "1" gives notifStatus 1,
	 * while text that is not a number is caught and leaves the 0 set just before.
	 */
	public float getMagNotifStatus(String resultMsg) {
		if (this.depose(resultMsg)) {
	
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			this.notifStatus=0;
			
			if (C.getErrorStyle(resultMessage) == 1) {
				
				try {
					
					JSONTokener jsonTElement = new JSONTokener(returnValue);
					JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();
					
					this.notifStatus =Integer.parseInt(jsonObjElement.getString("PushSubmit"));
					
					
				} catch (Exception e) {
					 Log.e(" CloudMsgRetrun :getMagNotifStatus", "ERROR JSON decode:"+e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return resultMessage;
	}
	

	/**
	 * Rebuilds selfSensorList from an array of {sensorId, status}, one Sensor per element in
	 * order. A missing key stops the loop, leaving the sensors added before it.
	 */
	public float selfChecking(String resultMsg) {
		if (this.depose(resultMsg)) {
	
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			if (C.getErrorStyle(resultMessage) == 1) {
				
				try {
					this.selfSensorList= new LinkedBlockingQueue<Sensor>();

					JSONTokener jsonTParser = new JSONTokener(returnValue);
					
					JSONArray jsonarr = new JSONArray(returnValue);
					
					Sensor sn =new Sensor();
					for(int i=0;i<jsonarr.length();i++) {
						sn =new Sensor();
						sn.setSensorID(jsonarr.getJSONObject(i).getString("sensorId"));
						sn.setSynStatus(jsonarr.getJSONObject(i).getString("status"));
						this.selfSensorList.add(sn);
					}
				} catch (Exception e) {
					Log.e(" CloudMsgRetrun selfChecking", "ERROR JSON code: "+e.getMessage());
					e.printStackTrace();
				}

			}
		}
		return resultMessage;
	}

	/**
	 * Stores the return value as an int in resultValue. parseInt is not caught here, so a
	 * non-numeric return value throws NumberFormatException to the caller; without a return value
	 * resultValue is left as it was.
	 */
	public float setTimezone(String resultMsg) {
		if (this.depose(resultMsg)) {
	
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			
			resultValue=Integer.parseInt(returnValue);
		}
		return resultMessage;
	}
	
	/**
	 * Same handling as setTimezone: the return value must be integer text, or
	 * NumberFormatException reaches the caller.
	 */
	public float getTimezone(String resultMsg) {
		if (this.depose(resultMsg)) {
	
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			
			resultValue=Integer.parseInt(returnValue);
		}
		return resultMessage;
	}


	/**
	 * Decodes an array of {logType, logList} groups into allLogsIPU's diary list. Each group's
	 * list text is parsed as an array, and entries are added group by group in reply order. The
	 * date comes from the key "data". Types 1, 2 and 4 take action and date; type 3 also takes
	 * sensor id, type and name; type 5 takes only the date; any other type adds nothing.
	 */
	public float getIPULog(String resultMsg) {
		
		if (this.depose(resultMsg)) {
	
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			// allLogsIPU is replaced once a return value exists, even if the error-style check
			// then fails.
			this.allLogsIPU=new IPU();
			
			if (C.getErrorStyle(resultMessage) == 1) {
				
				JSONArray ja;
				try {
					ja = new JSONArray(returnValue);
					
						   for(int i=0;i<ja.length();i++){
							   
							   // logType arrives as text; a non-numeric value throws and ends
							   // decoding through the catch below.
							   int type=Integer.parseInt(ja.getJSONObject(i).getString("logType"));
							   JSONArray jar=new JSONArray(ja.getJSONObject(i).getString("logList"));
							   IPUDairy da;
							   
							   switch(type){
							   
							     
							       case 1:
							    	   	   for(int j=0;j<jar.length();j++){
									    	   	  da=new IPUDairy();
									    	   	  da.setAction(jar.getJSONObject(j).getString("action"));
									    	   	  da.setDate(jar.getJSONObject(j).getString("data"));
									    	   	  da.setLogType(type+"");
									    	   	  this.allLogsIPU.getDairyList().add(da);
							    	   	   }
							       
							                   break; 
							     
							       case 2: 
							    	   	   for(int j=0;j<jar.length();j++){
									    	   	  da=new IPUDairy();
									    	   	  da.setAction(jar.getJSONObject(j).getString("action"));
									    	   	  da.setDate(jar.getJSONObject(j).getString("data"));
									    	   	  da.setLogType(type+"");
									    	   	  this.allLogsIPU.getDairyList().add(da);
							    	   	   }
							    	   break;
							        
							       case 3: 
							    	   	   for(int j=0;j<jar.length();j++){
									    	   	  da=new IPUDairy();
									    	   	  da.setSensorID(jar.getJSONObject(j).getString("sensorId"));
									    	   	  da.setSensorType(jar.getJSONObject(j).getString("sensorType"));
									    	   	  da.setSensorName(jar.getJSONObject(j).getString("sensorName"));
									    	   	  da.setAction(jar.getJSONObject(j).getString("action"));
									    	   	  da.setDate(jar.getJSONObject(j).getString("data"));
									    	   	  da.setLogType(type+"");
									    	   	  this.allLogsIPU.getDairyList().add(da);
							    	   	   }
							    	   break; 
							    	   
							       case 4: 
							    	   	   for(int j=0;j<jar.length();j++){
									    	   	  da=new IPUDairy();
									    	   	  da.setAction(jar.getJSONObject(j).getString("action"));
									    	   	  da.setDate(jar.getJSONObject(j).getString("data"));
									    	   	  da.setLogType(type+"");
									    	   	  this.allLogsIPU.getDairyList().add(da);
							    	   	   }
							    	   break; 
							    	   
							       case 5: 
							    	   	   for(int j=0;j<jar.length();j++){
									    	   	  da=new IPUDairy();
									    	   	  da.setDate(jar.getJSONObject(j).getString("data"));
									    	   	  da.setLogType(type+"");
									    	   	  this.allLogsIPU.getDairyList().add(da);
							    	   	   }
							    	   break; 
							   
							   }	
					     
					      }
		
					
				} catch (Exception e) {
					 Log.e(" CloudMsgRetrun :getIPUActionLog", "ERROR JSON decode:"+e.getMessage());
					e.printStackTrace();
					// On a decoding failure this returns 0.0F instead of resultMessage; entries
					// added before the failure remain in allLogsIPU.
					return 0.0F;
				}
			}
		}
		return resultMessage;
	}
	
/**
 * Decodes one page {total, currentIndex, currentPageCount, pageList} into IPUTotal,
 * IPUCurrentIndex, IPUCurrentPageCount and a fresh IPULogs queue.
 */
public float getIPULogs(String resultMsg) {
		
		if (this.depose(resultMsg)) {
	
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			if (C.getErrorStyle(resultMessage) == 1) {
				
				try {
					
					// 剥壳
					JSONTokener jsonTokener = new JSONTokener(returnValue);
					JSONObject jsonObject=(JSONObject)jsonTokener.nextValue();
					IPUTotal = jsonObject.getString("total");
					IPUCurrentIndex = jsonObject.getString("currentIndex");
					IPUCurrentPageCount = jsonObject.getString("currentPageCount");
					JSONArray jsonArray = new JSONArray(jsonObject.getString("pageList"));
					
					
					IPULogs = new LinkedBlockingQueue<IPUDairy>();
					if (jsonArray != null && jsonArray.length() > 0) {
						for(int i=0;i<jsonArray.length();i++){
						JSONTokener tokenerElement = new JSONTokener(jsonArray.getString(i));
						JSONObject objectElement = (JSONObject)tokenerElement.nextValue();
						IPUDairy changeDairy = new IPUDairy();
						// Every entry is tagged with the id of C.getCurrentIPU, not with anything
						// from the reply, so a current IPU must exist before this call.
						changeDairy.setIpuID(C.getCurrentIPU(" CloudMsgRetrun ").getIpuID());
						String logType = objectElement.getString("logType");
						changeDairy.setLogType(logType);
						
						// Type 1 takes date, action and sensor name; type 2 adds the operator from
						// "operationuser"; type 3 takes sensor id, type and name with the operator
						// from "user"; type 4 takes date and action; type 5 takes only the date.
						// Other types are queued with only their log type and IPU id.
						switch(Integer.parseInt(logType)) {
						case 1:
							changeDairy.setDate(objectElement.getString("date"));
							changeDairy.setAction(objectElement.getString("action"));
							changeDairy.setSensorName(objectElement.getString("sensorname"));
							break;
						case 2:
							changeDairy.setDate(objectElement.getString("date"));
							changeDairy.setAction(objectElement.getString("action"));
							changeDairy.setOperator(objectElement.getString("operationuser"));
							break;
						case 3:
							changeDairy.setDate(objectElement.getString("date"));
							changeDairy.setAction(objectElement.getString("action"));
							changeDairy.setSensorID(objectElement.getString("sensorId"));
							changeDairy.setSensorType(objectElement.getString("sensorType"));
							changeDairy.setSensorName(objectElement.getString("sensorName"));
							changeDairy.setOperator(objectElement.getString("user"));
							break;
						case 4:
							changeDairy.setDate(objectElement.getString("date"));
							changeDairy.setAction(objectElement.getString("action"));
							break;
						case 5:
							changeDairy.setDate(objectElement.getString("date"));
							break;
						}
						IPULogs.add(changeDairy);
                        }
					}
					
								
				} catch (Exception e) {
					 Log.e(" CloudMsgRetrun :getIPULogs", "ERROR JSON decode:"+e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return resultMessage;
	}


/**
 * Rebuilds IPUInfo from a single IPU object, then merges it with the current IPU through
 * CommonMethod.syncIpuHomeid. A missing key ends decoding with the fields set so far; loginfo is
 * the label passed to the setters.
 */
public float getIPUInfo(String resultMsg,String loginfo){
	
	if (this.depose(resultMsg)) {
	
		if (returnValue.equals(String.valueOf(-1))) {
			return resultMessage;
		
		}
		// Replaced before the error-style check, so a non-1 code leaves an empty IPU.
		this.IPUInfo=new IPU();
		
		if (C.getErrorStyle(resultMessage) == 1) {
			
			try {
				
				JSONTokener jsonTParser = new JSONTokener(returnValue);
				JSONObject jsonObj = (JSONObject) jsonTParser.nextValue();
				
				IPUInfo.setIpuID(loginfo,jsonObj.getString("ipuid"));
				IPUInfo.setIpuname(loginfo,jsonObj.getString("ipuname"));
				IPUInfo.setTimezone(loginfo,jsonObj.getString("iputimezone"));
				IPUInfo.setWorkbegin(loginfo,jsonObj.getString("workbegin"));
				IPUInfo.setWorkend(loginfo,jsonObj.getString("workend"));
				IPUInfo.setFirmwareVersion(loginfo,jsonObj.getString("ipuversion"));
				IPUInfo.setRight(loginfo,jsonObj.getString("rights"));
				IPUInfo.setAddress(loginfo,jsonObj.getString("address"));

				Logo logo = new Logo();
				logo.setRemoteUrl(jsonObj.getString("pic"));
				logo.setTS(jsonObj.getString("pic_TS"));
				
				IPUInfo.setUpdateStatus(loginfo,jsonObj.getString("updatestatus"));
				IPUInfo.setUpdateRate(loginfo,jsonObj.getString("updateRate"));
				Log.d(" CloudMsgRetrun ", "IPUInfo=="+IPUInfo.getUpdateStatus());
				
				// "phone" is text holding an array; the phone list is set only when that array has
				// at least one entry.
				JSONArray jsonAParser= new JSONArray(jsonObj.getString("phone"));
				
				
				if (jsonAParser != null && jsonAParser.length() > 0) {
					String[] tempStrArray = new String[jsonAParser.length()];
					
					
					for (int i = 0; i < jsonAParser.length(); i++) {
                        						
						tempStrArray[i]=jsonAParser.getString(i);
						
					}
					IPUInfo.setPhone(loginfo,tempStrArray);
				}
				
				try {
					// syncIpuHomeid has its own try, so a failure there keeps the IPUInfo decoded
					// from the reply instead of failing the whole call.
					IPUInfo = CommonMethod.syncIpuHomeid(C.getCurrentIPU(" CloudMsgRetrun "), IPUInfo);
					
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "syncIpuHomeid err="+e.toString());
				}
			} catch (Exception e) {
				 Log.e(" CloudMsgRetrun :getIPUInfo", "ERROR JSON decode:"+e.getMessage());
				e.printStackTrace();
				
			}
		}
	}
	return resultMessage;
	
}


/**
 * Builds one User per element of the reply array into a fresh IPUUserInfo. This handler does not
 * consult C.getErrorStyle, so any reply with a return value is decoded. Each entry must have all
 * listed keys, or decoding stops with the users added so far.
 */
public float getIpuUserList(String resultMsg,String logInfo) {
	
	if (this.depose(resultMsg)) {
	
		if (returnValue.equals(String.valueOf(-1))) {
			return resultMessage;
		}
				
		this.IPUUserInfo=new IPU();
		
			try {
			         JSONArray jsonAParser= new JSONArray(returnValue);
					
					if (jsonAParser != null && jsonAParser.length() > 0) {
						for (int i = 0; i < jsonAParser.length(); i++) {
							JSONTokener jsonTElement = new JSONTokener(jsonAParser.getString(i));
							JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();
							
							User tempUser =new User();
							
							tempUser.setUserID(logInfo,jsonObjElement.getString("ID"));
							tempUser.setTels(logInfo,jsonObjElement.getString("Tels"));
							tempUser.setName(logInfo,jsonObjElement.getString("Name"));
							tempUser.setTS(logInfo,jsonObjElement.getString("TS"));
							Logo logo=new Logo();
							logo.setRemoteUrl(jsonObjElement.getString("Logo"));
							tempUser.setLogo(logInfo, logo);
							tempUser.setJurisdiction(logInfo,jsonObjElement.getString("jurisdiction"));
							tempUser.setInhome(jsonObjElement.getString("inhome"));
							tempUser.setRemoteControl(jsonObjElement.getString("RemoteControl"));
							
							this.IPUUserInfo.getUserQueue().add(tempUser);
							
						}
					}

				} catch (Exception e) {
					 Log.e(" CloudMsgRetrun :getUserList", "ERROR JSON decode:"+e.getMessage());
					e.printStackTrace();
				}
	}
	return resultMessage;
}


/**
 * Rebuilds cameraList from an array of {cameraId, argues, logo, nickName}. The queue is replaced
 * before the error-style check, so a non-1 code leaves it empty.
 */
public float getCameraList(String resultMsg){
	
	if (this.depose(resultMsg)) {
	
		if (returnValue.equals(String.valueOf(-1))) {
			return resultMessage;
		}
		
		this.cameraList= new LinkedBlockingQueue<Camera>();
		
		if (C.getErrorStyle(resultMessage) == 1) {
			
			try {
				JSONArray jsonAParser= new JSONArray(returnValue);
				
				if (jsonAParser != null && jsonAParser.length() > 0) {
					for (int i = 0; i < jsonAParser.length(); i++) {
						JSONTokener jsonTElement = new JSONTokener(jsonAParser.getString(i));
						JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();
						
						Camera tempCamera =new Camera();

						tempCamera.setCameraId(jsonObjElement.getString("cameraId"));
						tempCamera.setArgue(jsonObjElement.getString("argues"));

						Logo logo=new Logo();
						logo.setRemoteUrl(jsonObjElement.getString("logo"));
						tempCamera.setNickName(jsonObjElement.getString("nickName"));
						this.cameraList.offer(tempCamera);
						
					}
				}

			} catch (Exception e) {
				 Log.e(" CloudMsgRetrun :getCameraList", "ERROR JSON decode:"+e.getMessage());
				e.printStackTrace();
			}
		}
	}
	return resultMessage;
}




/**
 * Builds newUser from one object: "userName" becomes Tels, "id" the user id, "nickName" the name,
 * "joinTime" the TS and "jurisdiction" the rights. newUser is replaced only after the object
 * parses.
 */
public float getNewUser(String resultMsg,String logInfo) {
	
	if (this.depose(resultMsg)) {
	
		if (returnValue.equals(String.valueOf(-1))) {
			return resultMessage;
		
		}
		
		if (C.getErrorStyle(resultMessage) == 1) {
			
			try {
				
				JSONTokener jsonTElement = new JSONTokener(returnValue);
				JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();
				
				newUser=new User();
				
				newUser.setTels(logInfo,jsonObjElement.getString("userName"));
				newUser.setUserID(logInfo,jsonObjElement.getString("id"));
				newUser.setName(logInfo,jsonObjElement.getString("nickName"));
				
				Logo tmpLogo =new Logo();
				tmpLogo.setRemoteUrl(jsonObjElement.getString("logo"));
				newUser.setLogo(logInfo, tmpLogo);
				
				newUser.setTS(logInfo, jsonObjElement.getString("joinTime"));
				newUser.setJurisdiction(logInfo, jsonObjElement.getString("jurisdiction"));
				
			} catch (Exception e) {
				Log.e(" CloudMsgRetrun getNewUser", "ERROR JSON decode:"+e.getMessage());
				e.printStackTrace();
			}
			
		}
	}
	return resultMessage;
}

	/**
	 * 获取声音
	 */
	public float getSound(String resultMsg){
		// Builds soundInfo from an array of {voiceType, voiceValue}, mapping the type number to
		// the value number.
		if(depose(resultMsg)){
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			if(C.getErrorStyle(resultMessage)==1){
				try {
					JSONTokener jsonTokener = new JSONTokener(returnValue);
					JSONArray jsonarr = new JSONArray(returnValue);
					String voiceValueStr="";
					int voiceTypeKey=0;
					soundInfo = new HashMap<Integer, Integer>();
					for (int i = 0; i < jsonarr.length(); i++) {
						voiceValueStr = jsonarr.getJSONObject(i).getString("voiceValue");
						voiceTypeKey=Integer.parseInt(jsonarr.getJSONObject(i).getString("voiceType"));
						// An empty voiceValue gets a per-type default: type 1 gives 3, type 2
						// gives 8, type 3 gives 0 and type 4 gives 2. For example
						// {"voiceType":"2","voiceValue":""} stores 2→8.
						if (voiceValueStr.equals("")) {
							switch (voiceTypeKey) {
							case 1:
								voiceValueStr = "3";
								break;
							case 2:
								voiceValueStr = "8";
								break;
							case 3:
								voiceValueStr = "0";
								break;
							case 4:
								voiceValueStr = "2";
								break;
							}
						}
						// A type outside 1 to 4 with an empty value stays "", so parseInt throws
						// and the loop stops; entries stored before it remain in soundInfo.
						soundInfo.put(Integer.parseInt(jsonarr
								.getJSONObject(i).getString("voiceType")),
								Integer.parseInt(voiceValueStr));
					}
				} catch (Exception e) {
					Log.e(" CloudMsgRetrun selfChecking", "ERROR JSON code: "+e.getMessage());;
					e.printStackTrace();
				}
			}
		}
		return resultMessage;
	}
	/**
	 * 获取延迟时间数据
	 */
	public float getDelayTime(String resultMsg){
		// Builds delayTime from an array of {delayType, delayTime}, where empty text on either
		// side becomes 0. For example {"delayType":"","delayTime":"30"} stores 0→30, and a later
		// element with the same type overwrites it.
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONTokener jsonTokener = new JSONTokener(returnValue);
					JSONArray jsonarr = new JSONArray(returnValue);
					delayTime = new HashMap<Integer, Integer>();
					for (int i = 0; i < jsonarr.length(); i++) {
						String mDeleyType = jsonarr.getJSONObject(i).getString(
								"delayType");
						String mDelayTime = jsonarr.getJSONObject(i).getString(
								"delayTime");
						delayTime.put((mDeleyType.equals("") ? 0 : Integer.parseInt(mDeleyType)),
										(mDelayTime.equals("") ? 0: Integer.parseInt(mDelayTime)));
					}
				} catch (Exception e) {
					Log.e(" CloudMsgRetrun getDelayTime", "ERROR JSON code: "+e.getMessage());;
					e.printStackTrace();
				}
			}
		}
		return resultMessage;
	}
	/**
	 * 远程立方体调用GUID
	 */
	public float remoteCubeone(String resultMsg){
		// Keeps the return value as GUID only when it is longer than two characters; shorter text,
		// including the "-1" sentinel, leaves GUID as "". For example "a1b2c3" is stored, while
		// "-1" gives "". A failed envelope leaves GUID unchanged.
		if(depose(resultMsg)){
			if(returnValue.length()>2){
				try {
					GUID = returnValue;
				} catch (Exception ex) {
					GUID="";
					ex.printStackTrace();
				}
			}else{
				this.GUID="";
			}
		}
		return resultMessage;
	}
	/**
	 * 获取最新版本
	 */
	public float getnewst(String resultMsg){
		// Parses an '&'-separated key=value text instead of JSON. It fills version, filePath,
		// mandatoryupgrade and fileInfo, and returns 100 or 102 from the checks below. Keys are
		// matched with startsWith, so "urlx=1" also counts as the url entry. Everything after the
		// first '=' is kept, so "url=a=b" gives "a=b".
		float valueMsg=102f;
		version="";
		filePath="";
		mandatoryupgrade="";
		if (!resultMsg.equals("")) {
			// An empty input skips all parsing and returns 102 with the three reset fields left as
			// "".
			String[] array=resultMsg.split("&");
			if(array!=null && array.length>=1){
				for (int i = 0; i < array.length; i++) {
					if (array[i].startsWith("latestversion")) {
						int index=array[i].indexOf("=");
						// A recognised key without any '=' returns 102 at once. The fields set
						// before that return, and fileInfo, keep their values.
						if(index>0){
							version=array[i].substring(index+1, array[i].length());
							Log.d(" CloudMsgRetrun ", "getnewst=102f 222="+version);
						}else{
							Log.d(" CloudMsgRetrun ", "getnewst=102f 333");
							return valueMsg;
						}									
					}else if (array[i].startsWith("url")) {
						int index=array[i].indexOf("=");
						if(index>0){
							filePath=array[i].substring(index+1, array[i].length());
							Log.d(" CloudMsgRetrun ", "getnewst=102f 444="+filePath);
						}else{
							Log.d(" CloudMsgRetrun ", "getnewst=102f 555");
							return valueMsg;
						}
						
					}else if (array[i].startsWith("mandatoryupgrade")) {
						int index=array[i].indexOf("=");
						if(index>0){
							mandatoryupgrade=array[i].substring(index+1, array[i].length());
							Log.d(" CloudMsgRetrun ", "getnewst=102f 666="+mandatoryupgrade);
						}else{
							Log.d(" CloudMsgRetrun ", "getnewst=102f 777");
							return valueMsg;
						}
						
					}else if (array[i].startsWith("fileInfo")) {
						
						int index=array[i].indexOf("=");
						if(index>0){
							fileInfo=array[i].substring(index+1, array[i].length());
							Log.d(" CloudMsgRetrun ", "getnewst=102f 888="+fileInfo);
						}else{
							Log.d(" CloudMsgRetrun ", "getnewst=102f 999");
							return valueMsg;
						}
						
					}
				}
				if(version.equals("0.0.0.0")){
					valueMsg=100f;
				}else{
					if(version.equals("") || filePath.equals("")){
						
					}else{
						valueMsg=100f;
					}
				}
			}else{
				Log.d(" CloudMsgRetrun ", "getnewst=102f 111");
			}			
		}						
		return valueMsg;
	}
	
	/**
	 * 获取箱体信息
	 */
	public float versionInfo(String resultMsg, String loginfo){
		// Builds IPU_versioninfo from ProductNumber, ProductModel, HardwareVersion and
		// FirmwareVersion; a missing key stops decoding with the fields set so far.
		if(depose(resultMsg)){
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			if(C.getErrorStyle(resultMessage)==1){
				try {
					JSONTokener jsonTokener = new JSONTokener(returnValue);
					JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();					
					IPU_versioninfo = new IPU();
					IPU_versioninfo.setProductNum(loginfo, jsonObject.getString("ProductNumber"));
					IPU_versioninfo.setProductModel(loginfo, jsonObject.getString("ProductModel"));
					IPU_versioninfo.setHardwareVersion(loginfo, jsonObject.getString("HardwareVersion"));
					IPU_versioninfo.setFirmwareVersion(loginfo, jsonObject.getString("FirmwareVersion"));
				} catch (Exception e) {
					Log.e(" CloudMsgRetrun :getControSensorLogs", "ERROR JSON decode:" + e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return resultMessage;
	}
	
	/**
	 * 地域信息
	 */
	public float getional(String resultMsg, String loginfo){
		// Builds getIonal_IPU from regional, LAT, LON, locking and spectrum. The IPU is replaced
		// before the error-style check, so a non-1 code leaves it blank.
		if(depose(resultMsg)){
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			
			getIonal_IPU = new IPU();			
			if(C.getErrorStyle(resultMessage)==1){
				try {
					JSONObject ionalObj = new JSONObject(returnValue);					
					getIonal_IPU.setRegional(loginfo, ionalObj.getString("regional"));
					getIonal_IPU.setLatitude(loginfo, ionalObj.getString("LAT"));
					getIonal_IPU.setLongitude(loginfo, ionalObj.getString("LON"));
					getIonal_IPU.setLocking(loginfo, ionalObj.getString("locking"));
					getIonal_IPU.setSpectrum(loginfo, ionalObj.getString("spectrum"));
				} catch (Exception e) {
					Log.e(" CloudMsgRetrun :setional", "ERROR JSON decode:" + e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return resultMessage;
	}

	/**
	 * Decodes the login payload in a fixed order. The steps are: vortex and userid; then ipulist
	 * with each IPU's sensors, cameras and profiles; then the four camera-device lists merged into
	 * login_isc3list and copied into C.isc3AllList; and last the home list with modes and smart
	 * switches. Any exception aborts the remaining steps, leaving the collections built up to that
	 * point.
	 */
	public float userLoginAndGetInitData(String resultMsg) {
		//用户登陆成功和获取隔离机列表信息
		JSONArray IPUlistobj = null;//用来保存IPU原始数据
		JSONArray isc3listobj = null;//用来保存ISC3原始数据
		JSONObject IPUobj = null;//用来保存IPU实体数据

		if (depose(resultMsg)) {
			//用户登陆失败
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			} else {
				if (C.getErrorStyle(resultMessage) == 1) {
					//用户登陆成功时
					try {
						String logInfo = " CloudMsgRetrun   userLoginAndGetInitData";
						// C.initModelist runs before any home is parsed, so the mode lists stored
						// later through C.getModelist land in a freshly initialised store.
						C.initModelist();

						JSONObject jsobj = new JSONObject(returnValue);

						login_vortex=jsobj.getString("vortex");//用户vortex
						if(null!=jsobj && !jsobj.isNull("userid"))
						{
							userid = jsobj.getString("userid");//用户id
						}
						Log.p(" CloudMsgRetrun userLoginAndGetInitData:","login_vortex="+login_vortex+",userid="+userid);

						// The device queues and the ISC3/ISC5 lists below are parsed only inside
						// this branch. An empty "ipulist" therefore leaves login_ipulist,
						// login_cameralist, login_isc3list and C.isc3AllList untouched.
						String strInfo = jsobj.getString("ipulist");
						if (strInfo != null
								&& !strInfo.equals("")) {

							IPUlistobj = new JSONArray(strInfo);
							// 只记录数量，列表中含有摄像头的用户名和密码
							Log.i(" CloudMsgRetrun userLoginAndGetInitData:","IPUlist length="+IPUlistobj.length());
							login_ipulist = new LinkedBlockingQueue<IPU>();
							login_cameralist = new LinkedBlockingQueue<Camera>();
							for (int i = 0; i < IPUlistobj.length(); i++) {
								IPUobj = IPUlistobj.getJSONObject(i);

								IPU myIPU = new IPU();
								myIPU.setIpuname(logInfo, IPUobj.get("ipuname")
										.toString());
								if(IPUobj!=null && !IPUobj.isNull("homeid")){
									myIPU.setHomeID(logInfo, IPUobj.getString("homeid").toString());
								}
								myIPU.setIpuID(logInfo, IPUobj.getString("ipuid"));
								myIPU.setEnr(logInfo, IPUobj.getString("enr")
										.toString());
								String timezone = IPUobj.getString("iputimezone");
								// A timezone text containing ':' is converted by
								// CommonMethod.getTimeZone; any other text is stored as received.
								if(timezone!=null&&timezone.indexOf(":")!=-1){
									timezone = CommonMethod.getTimeZone(timezone);
								}
								myIPU.setTimezone(logInfo, timezone);
								myIPU.setWorkbegin(logInfo, IPUobj
										.getString("workbegin"));
								myIPU.setWorkend(logInfo, IPUobj
										.getString("workend"));
								myIPU.setProductNum(logInfo, IPUobj
										.getString("ProductNumber"));
								myIPU.setUnReadMessageNum(logInfo, IPUobj
										.getString("UnreadMessageNum"));
								myIPU.setSsid(logInfo, IPUobj.getString("SSID"));
								myIPU.setIp(logInfo, IPUobj.getString("IP"));
								myIPU.setProductModel(logInfo, IPUobj
										.getString("ProductModel"));
								myIPU.setHardwareVersion(logInfo, IPUobj
										.getString("HardwareVersion"));
								myIPU.setFirmwareVersion(logInfo, IPUobj
										.getString("FirmwareVersion"));

								myIPU.setRight(logInfo, IPUobj.getString("rights"));

								// The comma-separated phone text becomes an array, so "a,b" gives
								// ["a","b"] and "" gives [""].
								myIPU.setPhone(logInfo,IPUobj.getString("phone").split(","));
								myIPU.setAddress(logInfo, IPUobj.getString("address"));

								Logo ipuLogo = new Logo();
								ipuLogo.setRemoteUrl(IPUobj.getString("pic"));
								ipuLogo.setTS(IPUobj.getString("pic_TS"));
								myIPU.setIpuLogo(ipuLogo);

								myIPU.setUpdateStatus(logInfo, IPUobj
										.getString("updatestatus"));
								myIPU.setUpdateRate(logInfo, IPUobj
										.getString("updateRate"));
								//获取IPU所在国家
								myIPU.setRegional(logInfo, IPUobj
										.getString("regional"));

								//保存经纬度、定位模式、频谱模式
								myIPU.setLongitude(logInfo, IPUobj
										.getString("LON"));
								myIPU.setLatitude(logInfo, IPUobj
										.getString("LAT"));
								myIPU.setSpectrum(logInfo, IPUobj
										.getString("spectrum"));
								myIPU.setLocking(logInfo, IPUobj
										.getString("locking"));
								//----解析传感器信息
								String sensorlistStr = IPUobj
										.getString("sensorlist");
								// The list is read once as text to test for emptiness, then again
								// as an array. An empty "sensorlist" leaves the IPU's own sensor
								// queue as created.
								if (sensorlistStr != null
										&& !"".equals(sensorlistStr)) {
									JSONArray sensorlistjson = IPUobj
											.getJSONArray("sensorlist");
									Queue<Sensor> sensorList = new LinkedBlockingQueue<Sensor>();
									for (int j = 0; j < sensorlistjson.length(); j++) {
										JSONObject sensorobj = sensorlistjson
												.getJSONObject(j);
										Sensor mySensor = new Sensor();
										// Each sensor is tagged with the owning IPU id, so the IPU
										// id must be set before this loop.
										mySensor.setIpuID(myIPU.getIpuID());
										mySensor.setSensorID(sensorobj
												.getString("sensoreid"));
										mySensor.setMac(sensorobj
												.getString("sensormac"));
										mySensor.setName(sensorobj
												.getString("sensorname"));
										mySensor.setSensorStatus(sensorobj
												.getString("status"));
										mySensor.setConnectStatus(sensorobj
												.getString("connectstatus"));


										//----解析传感器custom信息
										String customStr = sensorobj
												.getString("custom");
										// "custom" is text holding a JSON object, parsed only when
										// non-empty.
										if (customStr != null
												&& !"".equals(customStr)) {
											JSONObject customObj =  new JSONObject(
													customStr);
											Map<String, String>  customMap =new HashMap<String, String>();
											if(customObj!=null&&customObj.length()>0){
												customMap.put("led", customObj.getString("led")) ;
												customMap.put("color", customObj.getString("color"));
											}
										}
										// ---- end
										mySensor.setPower(sensorobj
												.getString("power"));
										// getInt fails on a non-numeric sensortype, which aborts
										// the whole login decoding.
										mySensor.setSensorType(sensorobj
												.getInt("sensortype"));

										//------解析传感器头像信息
										Logo sensorLogo = new Logo();
										sensorLogo.setRemoteUrl(sensorobj
												.getString("sensorLogo"));
										sensorLogo.setTS(sensorobj
												.getString("TS"));
										mySensor.setLogo(sensorLogo);

										//---end

										sensorList.add(mySensor);
									}
									myIPU.setSensorQueue(sensorList);
								}

								//--------解析IPU下的摄像头信息--------
								String camlist = IPUobj
										.getString("camlist");
								if (camlist != null
										&& !"".equals(camlist)) {
									JSONArray cameralistjson = IPUobj
											.getJSONArray("camlist");
									Camera camera;
									Queue<Camera> cameraQueue = new LinkedBlockingQueue<Camera>();
									for(int k=0;k<cameralistjson.length();k++){
										JSONObject cameraobj = cameralistjson.getJSONObject(k);
										camera = new Camera();
										camera.setCameraId(cameraobj
												.getString("cameraId"));

										String argues = cameraobj
												.getString("argues");
										camera.setArgue(argues);

										// "argues" is text holding a JSON object with ddns, port,
										// username and passwd. Port text that does not parse as an
										// int throws and aborts the rest of the login decoding.
										if(C.isStrNotNull(argues)){
											JSONTokener jsonTockener = new JSONTokener(argues);
											JSONObject jsonObj =(JSONObject)jsonTockener.nextValue();

											camera.setCameraDNS(jsonObj
													.getString("ddns"));
											int port = Integer.parseInt(jsonObj
													.getString("port"));

											camera.setCameraPort(port);
											camera.setCameraUserName(jsonObj
													.getString("username"));

											camera.setPassword(jsonObj
													.getString("passwd"));
										}
										camera.setNickName(cameraobj
												.getString("nickName"));
										Logo cameralogo = new Logo();
										cameralogo.setRemoteUrl(cameraobj
												.getString("logo"));
										if(cameraobj!=null && !cameraobj.isNull("homeid")){
											camera.setHomeID(logInfo, cameraobj
													.getString("homeid").toString());
										}
										camera.setLogo(cameralogo);

										//将摄像头信息保存到IPU里面
										camera.setIpuID(myIPU.getIpuID());
										cameraQueue.add(camera);
										// Each camera goes both into the IPU's own queue and into
										// login_cameralist, which collects the cameras of every
										// IPU in reply order.
										login_cameralist.add(camera);

									}

									myIPU.setCameraList(cameraQueue);
								}


								//----解析IPU模式信息-----
								String profileinfoStr = IPUobj
										.getString("profileinfo");
								// "profileinfo" holds the running profile ids and an optional
								// display profile. The running profile is stored twice: as an
								// object and as an id string.
								if (profileinfoStr != null
										&& !"".equals(profileinfoStr)) {
									JSONObject profileObj = new JSONObject(IPUobj
											.getString("profileinfo"));
									Profile runProfile = new Profile();
									runProfile.setProfileID(profileObj
											.getString("runprofileid"));
									runProfile.setProfileName(profileObj
											.getString("runprofilename"));
									runProfile.setIpuID(myIPU.getIpuID());
									/***********记录正在运行的模式************/
									myIPU.setRunningProfile(runProfile);
									myIPU.setRunningProfileId(" CloudMsgRetrun ",
											profileObj.getString("runprofileid"));

									/**********记录显示的模式**************/
									String displayProStr = profileObj
											.getString("displayprofile");
									if (displayProStr != null
											&& !"".equals(displayProStr)) {
										JSONObject displayProfileObj = new JSONObject(
												profileObj
														.getString("displayprofile"));
										Profile disProfile = new Profile();
										// 模式 id
										disProfile.setProfileID(displayProfileObj
												.getString("profileid"));
										//模式名称
										disProfile.setProfileName(displayProfileObj
												.getString("profilename"));
										disProfile.setDisplaystatus(displayProfileObj
												.getString("displaystatus"));
										disProfile.setRunstatus(displayProfileObj
												.getString("runstatus"));

										/**
										 {"sensorconfig":[
											 {"nickname":"  温度传感器",
											 "sensorstatus":"1",
											 "sensorid": "1488A90A00004B12",
											 "sensortype": "0"},

		                                     {"nickname":" 开关",
			                                 "sensorstatus":"1",
			                                 "sensorid": "1488A90A00007AAA",
			                                 "sensortype": "6"}
	                                     ]}
	                                    */


										String sensorconfig = displayProfileObj
												.getString("sensorconfig");
										if (sensorconfig != null
												&& !"".equals(sensorconfig)) {
											// The profile sensor list uses "sensorid" as both id
											// and mac, and parses sensortype from text.
											JSONArray disProSenArray = new JSONArray(displayProfileObj
													.getString("sensorconfig"));
											Queue<Sensor> profileSensors = new LinkedBlockingQueue<Sensor>();
											for (int k = 0; k < disProSenArray.length(); k++) {
												JSONObject psObj = disProSenArray
														.getJSONObject(k);
												Sensor ps = new Sensor();
												ps.setSensorID(psObj
														.getString("sensorid"));
												ps.setMac(psObj
														.getString("sensorid"));
												ps.setSensorStatus(psObj
														.getString("sensorstatus"));// 0 离线 ，1
												// 在线
												ps.setSensorType(Integer
														.parseInt(psObj
																.getString("sensortype")));// 传感器类型
												ps.setName(psObj
														.getString("nickname")); // 传感器名称
												profileSensors.add(ps);
											}
											disProfile
													.setProfileSensors(profileSensors);
										}

										String isc3config = displayProfileObj
												.getString("isc3config");
										if (isc3config != null
												&& !"".equals(isc3config)) {
											Queue<ISC3> proIscs = new LinkedBlockingQueue<ISC3>();
											// Each profile camera entry takes "homeid" only when
											// present and not JSON null, and the display profile
											// gets the IPU id only when this list is non-empty.
											JSONArray proiscsObj = new JSONArray(displayProfileObj
													.getString("isc3config"));

											for (int m = 0; m < proiscsObj.length(); m++) {
												ISC3 pi = new ISC3();
												JSONObject pi3obj = proiscsObj
														.getJSONObject(m);
												pi.setiSC3ID(pi3obj.getString("isc3id"));

												if(null!=pi3obj && !pi3obj.isNull("homeid"))
												{
													pi.setHomeID(pi3obj.getString("homeid"));
												}

												pi.setMoveAlarm(pi3obj
														.getString("movealarm"));
												pi.setSoundAlarm(pi3obj
														.getString("soundalarm"));
												pi.setNickName(pi3obj.getString("nickname"));

												proIscs.add(pi);
											}
											disProfile.setProfileISC3(proIscs);
											disProfile.setIpuID(myIPU.getIpuID());
										}
										myIPU.setDisplayProfile(disProfile);
										myIPU.setDisplayProfileId(" CloudMsgRetrun ",
												disProfile.getProfileID());
									}// --模式信息解析 END

								}
								login_ipulist.add(myIPU);

							}


							//---解析ISC3信息
							login_isc3list = new LinkedBlockingQueue<ISC3>();
							String isc3listStr = jsobj.getString("isc3list");
							if(null!=isc3listStr&&!"".equals(isc3listStr))
							{

								isc3listobj = new JSONArray(jsobj.getString("isc3list"));
								login_isc3list = new LinkedBlockingQueue<ISC3>();
								for (int s = 0; s < isc3listobj.length(); s++) {
									JSONObject isobj = isc3listobj.getJSONObject(s);
									ISC3 isc3 = new ISC3();
									isc3.setIpuID(isobj.getString("linkipuid"));
									isc3.setiSC3ID(isobj.getString("isc3id"));
									if(null!=isobj && !isobj.isNull("homeid")){
										isc3.setHomeID(isobj.getString("homeid"));
									}
									Log.i(" CloudMsgRetrun ","isc3listStr homeid="+isc3.getHomeID());
									isc3.setEnr(isobj.getString("enr"));
									isc3.setUid(isobj.getString("uid"));
									isc3.setSsid(isobj.getString("ssid"));
									isc3.setIp(isobj.getString("ip"));
									isc3.setNickName(isobj.getString("nickname"));
									Logo isc3Logo = new Logo();
									isc3Logo.setRemoteUrl(isobj.getString("logo"));
									isc3.setLogo(isc3Logo);

									String firmware = isobj.getString("firmwareversion");
									if (firmware != null && !firmware.equals("")) {
										isc3.setFirmwareVersion(firmware);
									} else {
										Log.d(" CloudMsgRetrun ","get FirmwareVersion = null");
									}

									isc3.setProductModel(isobj.getString("productmodel"), " CloudMsgRetrun ");
									isc3.setProductNum(isobj.getString("productnumber"));
									isc3.setHardwareVersion(isobj.getString("hardwareversion"));
									// Type codes set per source list: isc3list gives 2, isc5list
									// 4, isc3slist 5 and isc5plist 6. This is the same mapping
									// getISC3ListInfoByUser derives from the model name.
									isc3.setType(2); // ISC3
									login_isc3list.add(isc3);
								}
							}


							//ISC5
							String isc5listStr = jsobj
									.getString("isc5list");
							if (isc5listStr != null
									&& !"".equals(isc5listStr)) {

								JSONArray isc5listobj = new JSONArray(jsobj.getString("isc5list"));
								if(login_isc3list == null)
									login_isc3list = new LinkedBlockingQueue<ISC3>();

								for (int s = 0; s < isc5listobj.length(); s++) {
									JSONObject isobj =  isc5listobj.getJSONObject(s);
									ISC3 isc3 = new ISC3();
									isc3.setIpuID(isobj.getString("linkipuid"));
									isc3.setiSC3ID(isobj.getString("isc3id"));
									if(null!=isobj && !isobj.isNull("homeid")){
										isc3.setHomeID(isobj.getString("homeid"));
									}
									Log.i(" CloudMsgRetrun ","isc5listobj homeid="+isc3.getHomeID());
									isc3.setEnr(isobj.getString("enr"));
									isc3.setUid(isobj.getString("uid"));
									isc3.setSsid(isobj.getString("ssid"));
									isc3.setIp(isobj.getString("ip"));
									isc3.setNickName( isobj.getString("nickname"));
									Logo isc3Logo     = new Logo();
									isc3Logo.setRemoteUrl( isobj.getString("logo"));
									isc3.setLogo(isc3Logo);

									String firmware    = isobj.getString("firmwareversion");
									if (null!= firmware && !firmware.equals("")) {
										isc3.setFirmwareVersion(firmware);
									}
									else
									{
										Log.d(" CloudMsgRetrun ","get FirmwareVersion = null");
									}

									isc3.setProductModel(isobj.getString("productmodel"), " CloudMsgRetrun ");
									isc3.setProductNum(isobj.getString("productnumber"));
									isc3.setHardwareVersion(isobj.getString("hardwareversion"));
									isc3.setType(4);   //ISC5/WEIS3

									login_isc3list.add(isc3);
								}
							}

							String isc3slistStr = jsobj
									.getString("isc3slist");
							if (isc3slistStr != null
									&& !"".equals(isc3slistStr)) {

								JSONArray isc3slistobj = new JSONArray(jsobj.getString("isc3slist"));
								if(login_isc3list == null)
									login_isc3list = new LinkedBlockingQueue<ISC3>();

								for (int s = 0 ;s < isc3slistobj.length(); s++) {
									JSONObject isobj =  isc3slistobj.getJSONObject(s);
									ISC3 isc3 = new ISC3();
									isc3.setIpuID(isobj.getString("linkipuid"));
									isc3.setiSC3ID(isobj.getString("isc3id"));
									if(null!=isobj && !isobj.isNull("homeid")){
										isc3.setHomeID(isobj.getString("homeid"));
									}
									Log.i(" CloudMsgRetrun ","isc3slistStr homeid="+isc3.getHomeID());
									isc3.setEnr(isobj.getString("enr"));
									isc3.setUid(isobj.getString("uid"));
									isc3.setSsid(isobj.getString("ssid"));
									isc3.setIp(isobj.getString("ip"));
									isc3.setNickName( isobj.getString("nickname"));
									Logo isc3Logo     = new Logo();
									isc3Logo.setRemoteUrl( isobj.getString("logo"));
									isc3.setLogo(isc3Logo);

									String firmware    = isobj.getString("firmwareversion");
									if (null!= firmware && !firmware.equals("")) {
										isc3.setFirmwareVersion(firmware);
									}
									else
									{
										Log.d(" CloudMsgRetrun ","get FirmwareVersion = null");
									}

									isc3.setProductModel(isobj.getString("productmodel"), " CloudMsgRetrun ");
									isc3.setProductNum(isobj.getString("productnumber"));
									isc3.setHardwareVersion(isobj.getString("hardwareversion"));
									isc3.setType(5);   //WECONN-S ISC5

									login_isc3list.add(isc3);
								}
							}


							String isc5plistStr = jsobj
									.getString("isc5plist");
							if (isc5plistStr != null
									&& !"".equals(isc5plistStr)) {

								JSONArray isc5plistobj = new JSONArray(jsobj.getString("isc5plist"));
								if(login_isc3list == null)
									login_isc3list = new LinkedBlockingQueue<ISC3>();

								for (int s = 0; s < isc5plistobj.length(); s++) {
									JSONObject isobj =  isc5plistobj.getJSONObject(s);
									ISC3 isc3 = new ISC3();
									isc3.setIpuID(isobj.getString("linkipuid"));
									isc3.setiSC3ID(isobj.getString("isc3id"));
									if(null!=isobj && !isobj.isNull("homeid")){
										isc3.setHomeID(isobj.getString("homeid"));
									}

									Log.i(" CloudMsgRetrun ","isc3slistStr homeid="+isc3.getHomeID());
									isc3.setEnr(isobj.getString("enr"));
									isc3.setUid(isobj.getString("uid"));
									isc3.setSsid(isobj.getString("ssid"));
									isc3.setIp(isobj.getString("ip"));
									isc3.setNickName( isobj.getString("nickname"));
									Logo isc3Logo     = new Logo();
									isc3Logo.setRemoteUrl( isobj.getString("logo"));
									isc3.setLogo(isc3Logo);

									String firmware    = isobj.getString("firmwareversion");
									if (null!= firmware && !firmware.equals("")) {
										isc3.setFirmwareVersion(firmware);
									}
									else
									{
										Log.d(" CloudMsgRetrun ","get FirmwareVersion = null");
									}

									isc3.setProductModel(isobj.getString("productmodel"), " CloudMsgRetrun ");
									isc3.setProductNum(isobj.getString("productnumber"));
									isc3.setHardwareVersion(isobj.getString("hardwareversion"));
									isc3.setType(6);   //WECONN-S ISC5Plus

									login_isc3list.add(isc3);
								}
							}

							// C.isc3AllList is emptied and refilled from the merged list, so it
							// mirrors the device lists of the latest login that reached this
							// point.
							C.isc3AllList.clear();
							Iterator it = login_isc3list.iterator();

							while(it.hasNext()) {
								ISC3 isc3 = (ISC3) it.next();
								C.isc3AllList.add(isc3);
							}
						}//end if ipulist
						// 解析ISC3信息--end


						//-----解析HOME信息-----
						if(!jsobj.isNull("homelist")){
							login_homelist = new HashMap<String,Home>();
							String homelist = jsobj
									.getString("homelist");
							if (homelist != null
									&& !"".equals(homelist)) {
								JSONArray homelistarr = new JSONArray(jsobj
										.getString("homelist"));
								for (int s = 0; s < homelistarr.length(); s++) {
									JSONObject homeobj = homelistarr
											.getJSONObject(s);
									Home home = new Home();
									home.setHomeID(homeobj.getString("homeid"));
									home.setRights(homeobj.getString("rights"));

									// secretkey and runmodeid are optional; a JSON null leaves the
									// Home's own defaults.
									if (!homeobj.isNull("secretkey")) {
										home.setSecretKey(homeobj
												.getString("secretkey"), " CloudMsgRetrun ");
									}

									if (!homeobj.isNull("runmodeid")) {
										home.setRunmodeid(homeobj
												.getString("runmodeid"));
									}
									Log.i(" CloudMsgRetrun ", "in logina runmodeid="
											+ home.getRunmodeid());
									if (!homeobj.isNull("modelist")) {
										JSONArray modelistarr = new JSONArray(
												homeobj.getString("modelist"));
										Log.i(" CloudMsgRetrun ", "modelistarr size="
												+ modelistarr.length());
										JSONObject modeobj;
										ArrayList<Mode> modelist = new ArrayList<Mode>();
										Mode tempmode;
										for (int k = 0; k < modelistarr.length(); k++) {
											modeobj = modelistarr.getJSONObject(k);

											tempmode = new Mode();
											tempmode.setmodeID(modeobj.getString("id"));
											tempmode.setmType(modeobj.getInt("type"));
											tempmode.setmodeName(modeobj
													.getString("name"));
											// Objects.equals marks as running ("1") only the mode
											// whose id matches the home's runmodeid; other modes
											// keep the Mode default.
											if (Objects.equals(tempmode.getmodeID(), home
													.getRunmodeid())) {
												tempmode.setRunstatus("1");
											}
											modelist.add(tempmode);
										}
										Log.i(" CloudMsgRetrun ", "login_modelist size="
												+ modelist.size() + ",homeid="
												+ home.getHomeID());
										// Mode lists are stored in C.getModelist under the home id
										// and also on the Home itself.
										C.getModelist().put(home.getHomeID(),
												modelist);
										home.setModelist(modelist, " CloudMsgRetrun ");
									}
									Log.i(" CloudMsgRetrun ",
											"in userandlogin  modelist size="
													+ C.getModelist()
															.size());

									//解析当前家下的智能插座信息
									home.getWifiSitchList().clear();
									System.out.println("当前家的ID："+home.getHomeID());
									System.out.println("当前家的getRights："+home.getRights());
									ArrayList<WeconnSmartSwitch>    smartSwitchList = new ArrayList<WeconnSmartSwitch>();
									// A device list of two characters or fewer, such as "[]", is
									// skipped. Only entries whose "type" is "0" become
									// WeconnSmartSwitch objects tagged with the home id.
									if(C.isStrNotNull(homeobj.getString("devicelist")) && homeobj.getString("devicelist").length()>2){
										JSONArray JDeviceListArray = new JSONArray(homeobj.getString("devicelist"));
										for(int v=0;v<JDeviceListArray.length();v++){
											JSONObject JDeviceObj = JDeviceListArray.getJSONObject(v);
											if(JDeviceObj.getString("type").equalsIgnoreCase("0")){//获取的是智能插座
												WeconnSmartSwitch wss = new WeconnSmartSwitch(JDeviceObj.getString("mac"));
												wss.setHomeID(home.getHomeID());
												wss.setNickName(JDeviceObj.getString("nickname"));
												Logo logo = new Logo();
												logo.setRemoteUrl(JDeviceObj.getString("logo"));
												wss.setLogo(logo);
												smartSwitchList.add(wss);
											}
										}
									}
									home.setWifiSitchList(smartSwitchList);

									login_homelist.put(home.getHomeID(), home);
								}
								// Points the static field at the same map object as
								// login_homelist, not a copy. This is what getUserHome later reads
								// to restore each home's switch list.
								loginForResetWifiSwitchList = login_homelist;
							}
						}
						//-----解析HOME信息 END
					} catch (Exception e) {
						Log.e(" CloudMsgRetrun :loginandIPUlist", "ERROR JSON decode:"
								+ e.getMessage());
						e.printStackTrace();
					}
				}
			}
		}

		return resultMessage;
	}

	/**
	 * Builds ipuUnReadMessages from an array of {ipuid, num}, queued in reply order.
	 */
	public float getUnReadPustMessageNumByUser(String resultMsg) {
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONArray parser = new JSONArray(returnValue);
					PushMessageUnReadNum pm = null;
					JSONObject js = null;
					ipuUnReadMessages = new LinkedBlockingQueue<PushMessageUnReadNum>();
					for (int i = 0; i < parser.length(); i++) {
						js = parser.getJSONObject(i);
						pm = new PushMessageUnReadNum();
						pm.setIpuId(js.getString("ipuid"));
						pm.setUnReadNum(js.getString("num"));
						ipuUnReadMessages.add(pm);
					}
				} catch (Exception e){
					Log.e(" CloudMsgRetrun ","getUnReadPustMessageNumByUser error");
					Log.e(" CloudMsgRetrun ",e.getMessage());
				}
			}
		}

		return resultMessage;
	}

	/**
	 * Builds activeSensorList from an array of {sensorid, active}. The map is created before the
	 * error-style check, so a non-1 code leaves it empty.
	 */
	public float getActiveSensorList(String resultMsg) {
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			activeSensorList = new HashMap<String, String>();

			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONArray jsonAParser = new JSONArray(returnValue);

					if (jsonAParser != null && jsonAParser.length() > 0) {

						JSONTokener jsonTElement;
						JSONObject jsonObjElement;

						for (int i = 0; i < jsonAParser.length(); i++) {

							jsonTElement = new JSONTokener(jsonAParser.getString(i));

							jsonObjElement = (JSONObject) jsonTElement.nextValue();

							activeSensorList.put(jsonObjElement.getString("sensorid"), jsonObjElement.getString("active"));
						}

					}

				} catch (Exception e) {
					Log.e(" CloudMsgRetrun :getActiveSensorList", "ERROR JSON decode:" + e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return resultMessage;
	}

	/**
	 * Stores the raw return value in R16, or the text "NULL" when the reply has none. A failed
	 * envelope leaves R16 unchanged.
	 */
	public float getR16(String resultMsg) {
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				R16 = "NULL";
				return resultMessage;
			}
			R16 = returnValue;
		}
		return resultMessage;
	}

	/**
	 * Decodes one page of sensor control logs: the paging text and a fresh controSensorLogs queue
	 * of {sensorId, nickName, logType, date, action} entries.
	 */
	public float getControSensorLogs(String resultMsg) {
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONTokener jsonTokener = new JSONTokener(returnValue);
					JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();

					controTotal = jsonObject.getString("total");
					controCurrentIndex = jsonObject.getString("currentIndex");
					controCurrentPageCount = jsonObject.getString("currentPageCount");

					JSONArray jsonArray = new JSONArray(jsonObject.getString("pageList"));

					controSensorLogs = new LinkedBlockingQueue<SensorDairy>();

					if (jsonArray != null && jsonArray.length() > 0) {

						JSONTokener tokenerElement;
						JSONObject objectElement;

						for (int i = 0; i < jsonArray.length(); i++) {

							tokenerElement = new JSONTokener(jsonArray.getString(i));

							objectElement = (JSONObject) tokenerElement.nextValue();

							SensorDairy changeDairy = new SensorDairy();
							changeDairy.setSensorID(objectElement.getString("sensorId"));
							changeDairy.setName(objectElement.getString("nickName"));
							changeDairy.setLogType(objectElement.getString("logType"));
							changeDairy.setDate(objectElement.getString("date"));
							changeDairy.setAction(objectElement.getString("action"));

							controSensorLogs.add(changeDairy);
						}

					}

				} catch (Exception e) {
					Log.e(" CloudMsgRetrun :getControSensorLogs", "ERROR JSON decode:" + e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return resultMessage;

	}

	/**
	 * Returns resultMessage only when the envelope parses; a failed envelope returns 0 instead of
	 * a stale value.
	 */
	public float uploadLog(String resultMsg) {
		if (depose(resultMsg)) {
			return resultMessage;
		}
		return 0;
	}

	/**
	 * Builds ipuMsg_messageinfo from the message page. "messagetype" goes into the read status,
	 * and each message gets the current user's Tels, the current IPU id and device type "0".
	 * C.getCurrentUser and C.getCurrentIPU must be set, or the first message ends decoding.
	 */
	public float getPushMessageInfoByIPU(String resultMsg) {
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONObject pmJsonObj = new JSONObject(returnValue);
					ipuMsg_messageinfo = new LinkedBlockingQueue<PushMessage>();
					if (pmJsonObj != null) {
						ipuMsg_pagnum = pmJsonObj.getString("pagnum");
						ipuMsg_curnum = pmJsonObj.getString("curnum");
						String msgStr = pmJsonObj.getString("messageinfo");
						if (msgStr != null && !"".equals(msgStr)) {
							JSONArray jarray = new JSONArray(pmJsonObj.getString("messageinfo"));
							for (int i = 0; i < jarray.length(); i++) {
								PushMessage pm = new PushMessage();
								JSONObject obj = jarray.getJSONObject(i);
								pm.setContent(obj.getString("content"));
								pm.setMessageID(obj.getString("messageid"));
								pm.setReadstatus(obj.getString("messagetype"));
								pm.setMessageName(obj.getString("messagename"));
								pm.setHappenTime(obj.getString("messagets"));
								pm.setUserTel(C.getCurrentUser(" CloudMsgRetrun ").getTels());
								pm.setIpuID(C.getCurrentIPU(" CloudMsgRetrun ").getIpuID());
								pm.setDeviceType("0");
								ipuMsg_messageinfo.add(pm);
							}
						}
					}

				} catch (Exception e){
					Log.e(" CloudMsgRetrun ", "getPushMessageInfoByIPU error");
					Log.e(" CloudMsgRetrun ",e.getMessage());
				}
			}
		}

		return resultMessage;
	}

	/**
	 * Writes updateProDisStatus_result, the same field updateProfileDisplayStatus writes, so the
	 * later call decides its value.
	 */
	public float updateMessageReadStatusByUser(String resultMsg) {
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			updateProDisStatus_result = returnValue;
		}
		return resultMessage;
	}

	/**
	 * Builds ipu_profiles, one Profile per array element, with optional sensor and ISC3 sub-lists.
	 * Profile sensors here take only the id, not the mac. A missing key stops decoding with the
	 * profiles already queued.
	 */
	public float getProfileListInfoByIPU(String resultMsg) {
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONArray jarray = new JSONArray(returnValue);
					ipu_profiles = new LinkedBlockingQueue<Profile>();
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject displayProfileObj = jarray.getJSONObject(i);
						Profile disProfile = new Profile();
						disProfile.setProfileID(displayProfileObj.getString("profileid"));
						disProfile.setProfileName(displayProfileObj.getString("profilename"));
						disProfile.setDisplaystatus(displayProfileObj.getString("displaystatus"));
						disProfile.setRunstatus(displayProfileObj.getString("runstatus"));

						String senStr = displayProfileObj.getString("sensorconfig");
						if (senStr != null && !"".equals(senStr)) {
							JSONArray disProSenArray = new JSONArray(displayProfileObj.getString("sensorconfig"));
							Queue<Sensor> profileSensors = new LinkedBlockingQueue<Sensor>();
							for (int k = 0; k < disProSenArray.length(); k++) {
								JSONObject psObj = disProSenArray.getJSONObject(k);
								Sensor ps = new Sensor();
								ps.setSensorID(psObj.getString("sensorid"));
								ps.setName(psObj.getString("nickname"));
								ps.setSensorStatus(psObj.getString("sensorstatus"));
								ps.setSensorType(Integer.parseInt(psObj.getString("sensortype")));
								profileSensors.add(ps);
							}
							disProfile.setProfileSensors(profileSensors);
						}
						// The ISC3 queue is attached only when "isc3config" is non-empty;
						// otherwise the Profile keeps its own default.
						Queue<ISC3> proIscs = new LinkedBlockingQueue<ISC3>();

						String isc3Str = displayProfileObj.getString("isc3config");
						if (isc3Str != null && !"".equals(isc3Str)) {
							JSONArray proiscsObj = new JSONArray(displayProfileObj.getString("isc3config"));

							for (int m = 0; m < proiscsObj.length(); m++) {
								ISC3 pi = new ISC3();
								JSONObject pi3obj = proiscsObj.getJSONObject(m);
								pi.setiSC3ID(pi3obj.getString("isc3id"));
								pi.setMoveAlarm(pi3obj.getString("movealarm"));
								pi.setSoundAlarm(pi3obj.getString("soundalarm"));
								pi.setNickName(pi3obj.getString("nickname"));
								proIscs.add(pi);
							}
							disProfile.setProfileISC3(proIscs);
						}
						ipu_profiles.add(disProfile);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "getProfileListInfoByIPU error");
					Log.e(" CloudMsgRetrun ",e.getMessage());
				}
			}
		}
		return resultMessage;
	}

	/**
	 * The return value is taken as the new profile id.
	 */
	public float addProfile(String resultMsg) {
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			addProfile_profileId = returnValue;
		}
		return resultMessage;
	}

	public float updateProfile(String resultMsg) {
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			updateProfile_result = returnValue;
		}
		return resultMessage;
	}

	public float delProfile(String resultMsg) {
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			delProfile_result = returnValue;
		}
		return resultMessage;
	}

	/**
	 * Fills panicstatus, runprofileid, runprofilename and displayProfile. Unlike
	 * getProfileListInfoByIPU, profile sensors here get the sensorid as both mac and id.
	 */
	public float getRunAndDisplayProfileInfoByIPU(String resultMsg) {
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			displayProfile = new Profile();
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONObject jobj = new JSONObject(returnValue);
					if (jobj != null) {
						panicstatus = jobj.getString("panicstatus");
						runprofileid = jobj.getString("runprofileid");
						runprofilename = jobj.getString("runprofilename");
						JSONObject displayProfileObj = new JSONObject(jobj.getString("displayprofile"));

						// An empty "displayprofile" object leaves displayProfile as the blank
						// Profile created above.
						if (displayProfileObj.length() > 0) {
							displayProfile.setProfileID(displayProfileObj.getString("profileid"));
							displayProfile.setProfileName(displayProfileObj.getString("profilename"));
							displayProfile.setDisplaystatus(displayProfileObj.getString("displaystatus"));
							displayProfile.setRunstatus(displayProfileObj.getString("runstatus"));

							String senStr = displayProfileObj.getString("sensorconfig");
							if (senStr != null && !"".equals(senStr)) {
								JSONArray disProSenArray = new JSONArray(displayProfileObj.getString("sensorconfig"));
								Queue<Sensor> profileSensors = new LinkedBlockingQueue<Sensor>();

								for (int k = 0; k < disProSenArray.length(); k++) {
									JSONObject psObj = disProSenArray.getJSONObject(k);
									Sensor ps = new Sensor();
									ps.setMac(psObj.getString("sensorid"));
									ps.setSensorID(psObj.getString("sensorid"));
									ps.setName(psObj.getString("nickname"));
									ps.setSensorStatus(psObj.getString("sensorstatus"));
									ps.setSensorType(Integer.parseInt(psObj.getString("sensortype")));
									profileSensors.add(ps);
								}
								displayProfile.setProfileSensors(profileSensors);
							}

							String isc3Str = displayProfileObj.getString("isc3config");
							if (isc3Str != null && !"".equals(isc3Str)) {
								Queue<ISC3> proIscs = new LinkedBlockingQueue<ISC3>();
								JSONArray proiscsObj = new JSONArray(displayProfileObj.getString("isc3config"));
								for (int m = 0; m < proiscsObj.length(); m++) {
									ISC3 pi = new ISC3();
									JSONObject pi3obj = proiscsObj.getJSONObject(m);
									pi.setiSC3ID(pi3obj.getString("isc3id"));
									pi.setMoveAlarm(pi3obj.getString("movealarm"));
									pi.setSoundAlarm(pi3obj.getString("soundalarm"));
									pi.setNickName(pi3obj.getString("nickname"));
									proIscs.add(pi);
								}
								displayProfile.setProfileISC3(proIscs);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "getRunAndDisplayProfileInfoByIPU error");
					Log.e(" CloudMsgRetrun ",e.getMessage());
				}
			}
		}
		return resultMessage;
	}

	public float runProfile(String resultMsg) {
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			runPro_guid = returnValue;
		}
		return resultMessage;
	}

	public float updateProfileDisplayStatus(String resultMsg) {
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			updateProDisStatus_result = returnValue;
		}
		return resultMessage;
	}

	/**
	 * Builds getSenState_sensorlist from {ipuid, sensor:[...]}, tagging every sensor with that
	 * ipuid. The queue is replaced before the error-style check, so a non-1 code leaves it empty.
	 */
	public float getSensorState(String resultMsg) {
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			getSenState_sensorlist = new LinkedBlockingQueue<Sensor>();
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONObject jsonObj = new JSONObject(returnValue);
					getSenState_sensorlist = new LinkedBlockingQueue<Sensor>();
					if (jsonObj != null) {
						getSenState_ipuid = jsonObj.getString("ipuid");
						String tempStr = jsonObj.getString("sensor");
						if (tempStr != null && !"".equals(tempStr)) {
							JSONArray jArray = new JSONArray(jsonObj.getString("sensor"));
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject sensorObj = jArray.getJSONObject(i);
								Sensor sensor = new Sensor();
								sensor.setSensorID(sensorObj.getString("sensoreid"));
								sensor.setMac(sensorObj.getString("sensormac"));
								sensor.setName(sensorObj.getString("sensorname"));
								Log.i(" CloudMsgRetrun ", "getSensorState " + "name=" + sensor.getName() + ""
										+ ",sensorObj.getString(sensorname)=" + sensorObj.getString("sensorname"));
								sensor.setSensorStatus(sensorObj.getString("status"));
								Log.i(" CloudMsgRetrun ", "getsensorstatusEX " + "status=" + sensorObj.getString("status"));
								String type = sensorObj.getString("sensortype");
								// An empty sensortype leaves the Sensor's default type, which also
								// decides the custom branch below.
								if (type != null && !"".equals(type)) {
									sensor.setSensorType(Integer.parseInt(type));
								}
								sensor.setConnectStatus(sensorObj.getString("connectstatus"));
								sensor.setPower(sensorObj.getString("power"));
								sensor.setTS(sensorObj.getString("TS"));
								String customStr = sensorObj.getString("custom");
								if (customStr != null && !customStr.equals("")) {
									JSONObject cusObj = new JSONObject(customStr);
									Map<String, String> cusMap = new HashMap<String, String>();
									if (cusObj != null && cusObj.length() > 0) {
										// Type 5 copies led and color into the custom map, and
										// type 7 sets powermode. Any non-empty custom text still
										// replaces the sensor's map, even when the map stays
										// empty.
										if (sensor.getSensorType() == 5) {

											cusMap.put("led", cusObj.getString("led"));
											cusMap.put("color", cusObj.getString("color"));
										}
										if (sensor.getSensorType() == 7) {
											sensor.setPowermode(cusObj.getString("powermode"));
										}
									}
									sensor.setCustom(cusMap);
								}
								Logo logo = new Logo();
								logo.setRemoteUrl(sensorObj.getString("sensorLogo"));
								sensor.setLogo(logo);
								sensor.setIpuID(getSenState_ipuid);
								getSenState_sensorlist.add(sensor);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "getSensorState error");
					Log.e(" CloudMsgRetrun ",e.getMessage());
				}
			}
		}
		return resultMessage;
	}

	/**
	 * Builds sensorLogs from {sensorID, loglist:[...]}, tagging each entry with that id. The queue
	 * is replaced before the error-style check.
	 */
	public float getSensorLog(String resultMsg) {
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			sensorLogs = new LinkedBlockingQueue<SensorDairy>();
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONObject jsonObj = new JSONObject(returnValue);
					if (jsonObj != null) {
						sensorLog_sensorid = jsonObj.getString("sensorID");
						String tempStr = jsonObj.getString("loglist");
						if (tempStr != null && !"".equals(tempStr)) {
							JSONArray jArray = new JSONArray(jsonObj.getString("loglist"));
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject sensorObj = jArray.getJSONObject(i);
								SensorDairy sd = new SensorDairy();
								sd.setSensorID(sensorLog_sensorid);
								sd.setAction(sensorObj.getString("action"));
								sd.setDate(sensorObj.getString("date"));
								sd.setModel(sensorObj.getString("model"));								
								sd.setOperator(sensorObj.getString("user"));								
								// Entries whose action is "7" are dropped, so a list with actions
								// "1","7","3" leaves two entries.
								if (!sd.getAction().equals("7")){								
								sensorLogs.add(sd);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "getSensorLog error");
					Log.e(" CloudMsgRetrun ",e.getMessage());
				}
				// Logs the size even after a caught decoding failure; the queue then holds what
				// was added before the failure.
				Log.d(" CloudMsgRetrun getSensorLog", "sensorLogs.size=" + sensorLogs.size());
			}
		}
		return resultMessage;
	}

	/**
	 * Stores the raw return value in upSensor_result.
	 */
	public float updateSensorInfo(String resultMsg) {
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			upSensor_result = returnValue;
		}
		return resultMessage;
	}

	/**
	 * 更新传感器状态的返回消息处理
	 * 
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return 结果标志
	 */
	public float updateSensorStatus(String resultMsg) {

		// Stores the return value in upSenStatus_guid; a reply without one leaves the earlier
		// guid.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				upSenStatus_guid = returnValue;
			}
			
		}
		return resultMessage;
	}
	
	/**
	 * 添加定时任务执行成功的返回消息处理
	 * 
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 * 
	 */
	public float addTimeTask(String resultMsg) {
		// Collects one "taskid" per array element into addTT_taskid, in reply order. The list is
		// replaced before the error-style check, so a non-1 code leaves it empty.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			addTT_taskid = new ArrayList<String>();
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONArray jarray = new JSONArray(returnValue);
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject jsobject = jarray.getJSONObject(i);
						String taskId = jsobject.getString("taskid");
						addTT_taskid.add(taskId);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "addTimeTask error");
					Log.e(" CloudMsgRetrun ", e.getMessage());
				}
			}

		}
		return resultMessage;

	}
	
	/**
	 * updateTimemTask 修改定时任务执行成功的返回消息处理
	 * @param resultMsg 返回云端指令的返回值
	 * @return float 结果标志值
	 * 
	 */
	public float updateTimemTask(String resultMsg ) {
		// Reads {"guid":..,"taskinfo":[{taskid,status},...]}. The guid goes to upTT_guid and each
		// task becomes a TimeTaskInfo in updateTaskList. The guid is stored before the task list
		// is parsed, so a bad list still leaves a new guid.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONObject jobj = new JSONObject(returnValue);
					String tasked = jobj.getString("taskinfo");		//获取修改任务具体内容
					upTT_guid = jobj.getString("guid");	//获取修改定时任务指令的guid值
					updateTaskList = new LinkedBlockingQueue<TimeTaskInfo>();
					
					if(tasked != null && !"".equals(tasked)){
						JSONArray jarray = new JSONArray(tasked);		//操作涉及到的定时任务信息
						for(int i=0;i<jarray.length();i++){
							TimeTaskInfo tt = new TimeTaskInfo();
							JSONObject jtt = jarray.getJSONObject(i);
							tt.setTaskId(jtt.getString("taskid"));
							tt.setModifiedStatus(jtt.getString("status"));
							updateTaskList.add(tt);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "updateTimemTask error");
					Log.e(" CloudMsgRetrun ", e.getMessage());
				}
			}
		}
		return resultMessage;
	}
	
	/**
	 * DelTimemTask 删除定时任务执行成功的返回消息处理
	 * @param resultMsg 返回云端指令的返回值
	 * @return float 结果标志值
	 * 
	 */
	public float DelTimemTask(String resultMsg) {
		// Same shape as updateTimemTask, but fills dTT_guid and delTaskList.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONObject jobj = new JSONObject(returnValue);
					String tasked = jobj.getString("taskinfo");		//操作的任务具体
					dTT_guid = jobj.getString("guid");	//获取删除定时任务指令的guid值
					delTaskList = new LinkedBlockingQueue<TimeTaskInfo>();
					
					if(tasked != null && !"".equals(tasked)){
						JSONArray jarray = new JSONArray(tasked);		//操作涉及到的定时任务信息
						for(int i=0;i<jarray.length();i++){
							TimeTaskInfo tt = new TimeTaskInfo();
							JSONObject jtt = jarray.getJSONObject(i);
							tt.setTaskId(jtt.getString("taskid"));
							tt.setModifiedStatus(jtt.getString("status"));
							delTaskList.add(tt);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "updateTimemTask error");
					Log.e(" CloudMsgRetrun ", e.getMessage());
				}
			}
		}
		return resultMessage;
	}
	
	/**
	 * updateTimeTaskSwitchInfo 更新定时任务开关执行成功的返回消息处理
	 * @param resultMsg 返回云端指令的返回值
	 * @return float 结果标志值
	 */
	public float updateTimeTaskSwitchInfo(String resultMsg) {
		// Same shape as updateTimemTask, but fills uTS_guid and upSwitchTaskList.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONObject jobj = new JSONObject(returnValue);
					String tasked = jobj.getString("taskinfo");	//获取定时任务具体内容
					uTS_guid = jobj.getString("guid");	        //获取修改状态cmd的guid
					upSwitchTaskList = new LinkedBlockingQueue<TimeTaskInfo>();
					
					if(tasked != null && !"".equals(tasked)){
						JSONArray jarray = new JSONArray(tasked);		//操作涉及到的定时任务信息
						for(int i=0;i<jarray.length();i++){
							TimeTaskInfo tt = new TimeTaskInfo();
							JSONObject jtt = jarray.getJSONObject(i);
							tt.setTaskId(jtt.getString("taskid"));
							tt.setModifiedStatus(jtt.getString("status"));
							upSwitchTaskList.add(tt);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "updateTimeTaskSwitchInfo error");
					Log.e(" CloudMsgRetrun ", e.getMessage());
				}
			}
		}
		return resultMessage;
	}

	/**
	 * 主动更新LED状态信息返回值
	 * 
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return 结果标志
	 */
	public float updateLEDStatus(String resultMsg) {

		// Stores the return value in upLED_guid; a reply without one leaves the earlier guid.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				upLED_guid = returnValue;
			}
		}
		return resultMessage;
	}
	
	/**
	 * getTimeTaskInfo 获取所有定时任务执行成功的返回消息处理
	 * 
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */
	public float getTimeTaskInfo(String resultMsg) {
		// Builds gTT_tasks, one TimeTaskInfo per array element, with id, times, name, display
		// flags, switch state, type and repeat taken from text keys. The queue is replaced before
		// the error-style check.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			gTT_tasks = new LinkedBlockingQueue<TimeTaskInfo>();
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONArray jArray = new JSONArray(returnValue);
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jobject = jArray.getJSONObject(i);
						
						TimeTaskInfo task = new TimeTaskInfo();
						
						task.setTaskId(jobject.getString("taskid")); // 获取任务id
				        task.setTs(jobject.getString("tstime"));
				        task.setName(jobject.getString("taskname"));
				        task.setAppDisplayTs(jobject.getString("appdisplaytstime"));
				        task.setAppDisplay(jobject.getString("appdisplay"));
				        task.setSwithStatus(jobject.getString("taskswitch"));
				        task.setType(jobject.getString("type"));
				        task.setRepeate(jobject.getString("repeat")); 					//分别加入到取得的具体任务中
						gTT_tasks.add(task);													//加入到队列
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "getTimeTaskInfo error");
					Log.e(" CloudMsgRetrun ", e.getMessage());
				}
			}

		}
		return resultMessage;

	}
	
	/**
	 * iSC3UserReg 让目标ISC3账号注册返回消息处理
	 * 
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */
	public float iSC3UserReg(String resultMsg) {
		// Stores the raw return value in isc3UR_result.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				isc3UR_result = returnValue;
			}
		}
		return resultMessage;

	}
	
	/**
	 * iSC3UserDel 删除一个ISC3账号返回消息处理
	 * 
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */	
	public float iSC3UserDel(String resultMsg) {
		// Stores the raw return value in isc3UD_result.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				isc3UD_result = returnValue;
			}
		}
		return resultMessage;
	}
	
	/**
	 * iSC3ShareCodeUpload 添加ISC3分享码返回消息处理
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */	
	public float iSC3ShareCodeUpload(String resultMsg) {
		// Stores the raw return value in isc3SCU_result.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				isc3SCU_result = returnValue;
			}
		}
		return resultMessage;
	}
	
	/**
	 * checkISC3ShareCodeAndJoin 检查ISC3分享码并加入返回消息处理
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */		
	public float checkISC3ShareCodeAndJoin(String resultMsg) {
		// Stores the raw return value in checkIsc3CAJ_result.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				checkIsc3CAJ_result = returnValue;
			}
		}
		return resultMessage;
	}
	
	/**
	 * clearISC3ShareCode 尝试清除ISC3分享码的返回消息处理
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */			
	public float clearISC3ShareCode(String resultMsg) {
		// Stores the raw return value in cIsc3SC_result.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				cIsc3SC_result = returnValue;
			}
		}
		return resultMessage;
	}	
	
	/**
	 * addIpuAndISC3Link 将ISC3添加到ipu返回会消息处理
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */					
	public float addIpuAndISC3Link(String resultMsg) {
		// Stores the return value in addIAISC3L_guid.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				addIAISC3L_guid = returnValue;
			}
		}
		return resultMessage;
	}
	
	/**
	 * delIpuAndISC3Link 将ISC3从ipu中删除返回会消息处理
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */						
	public float delIpuAndISC3Link(String resultMsg) {
		// Stores the return value in dIAISC3L_guid.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				dIAISC3L_guid = returnValue;
			}
		}
		return resultMessage;
	}
	

	/**
	 * getISC3UserList 获取一台ISC3的用户列表 返回消息处理
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */							
	public float getISC3UserList(String resultMsg) {
		// Builds gISC3UL_userlist: "username" becomes Tels, "userpower" the rights and "nickname"
		// the name. The queue is replaced before the error-style check.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			gISC3UL_userlist = new LinkedBlockingQueue<User>();
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					String logInfo = "CloudMsgReturn  getISC3UserList ";
					JSONArray jArray = new JSONArray(returnValue);
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jobject = jArray.getJSONObject(i);
						User user  = new User();
						user.setTels(logInfo, jobject.getString("username"));
						user.setUserID(logInfo, jobject.getString("userid"));
						user.setJurisdiction(logInfo, jobject.getString("userpower"));
						user.setName(logInfo, jobject.getString("nickname"));
						Logo logo = new Logo();
						logo.setRemoteUrl(jobject.getString("logo"));
						user.setLogo(logInfo, logo);
						gISC3UL_userlist.add(user);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ","getISC3UserList error");
					Log.e(" CloudMsgRetrun ", e.getMessage());
				}
			}
		}
		return resultMessage;
	}
	
	/**
	 * getIPUAndISC3Log 获取IPU和ISC3日志的返回消息处理
	 * @param isc3ID
	 *            日志所属ISC3的id
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */							
	public float getIPUAndISC3Log(String isc3ID, String resultMsg) {
		// Fills two queues: "ipulog" entries go to gIAIsc3L_log_ipuLog and "isc3log" entries to
		// gIAIsc3L_log_isc3Log. Every entry is tagged with the isc3ID argument, not with anything
		// from the reply. Both queues are replaced before the error-style check.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			gIAIsc3L_log_ipuLog = new LinkedBlockingQueue<ISC3Dairy>();
			gIAIsc3L_log_isc3Log = new LinkedBlockingQueue<ISC3Dairy>();
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONObject jObj = new JSONObject(returnValue);
					gIAISC3_pagnum = jObj.getString("pagnum");
					gIAISC3_curnum = jObj.getString("curnum");
					String ipuStr = jObj.getString("ipulog");
					JSONArray ipuArray ;
					int i=0;
					if(ipuStr != null && !"".equals(ipuStr)){
						ipuArray = new JSONArray(jObj.getString("ipulog"));
						for (i = 0; i < ipuArray.length(); i++) {
							JSONObject jobject = ipuArray.getJSONObject(i);		
							ISC3Dairy dairy = new ISC3Dairy();
							dairy.setiSC3Id(isc3ID);
							dairy.setAlarmType(jobject.getString("alarmtype"));
							dairy.setContent(jobject.getString("content"));
							dairy.setDate(jobject.getString("logtime"));
							gIAIsc3L_log_ipuLog.add(dairy);
						}
					}
					String isc3Str = jObj.getString("isc3log");
					if(isc3Str != null && !"".equals(isc3Str)){
						ipuArray = new JSONArray(jObj.getString("isc3log"));
						for (i = 0; i < ipuArray.length(); i++) {
							JSONObject jobject = ipuArray.getJSONObject(i);
							ISC3Dairy dairy = new ISC3Dairy();
							dairy.setiSC3Id(isc3ID);
							dairy.setAlarmType(jobject.getString("alarmtype"));
							dairy.setContent(jobject.getString("content"));
							dairy.setDate(jobject.getString("logtime"));
							gIAIsc3L_log_isc3Log.add(dairy);
						}
					}
					// The timezone is read only after both logs, so a failure in either log leaves
					// gIAISC3_isc3timezone at its earlier value.
					gIAISC3_isc3timezone = jObj.getString("isc3timezone");
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ","getIPUAndISC3Log error");
					Log.e(" CloudMsgRetrun ", e.getMessage());
				}
			}
		}
		return resultMessage;
	}

	
	
		
	/**
	 * getISC3ListInfoByUser 获取一个用户下的所有ISC3
	 * 
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */
	public float getISC3ListInfoByUser(String resultMsg) {
		// Builds gISC3BU_isc3s from an array of camera-device objects. This handler does not
		// consult C.getErrorStyle, so any reply with a return value is decoded.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			gISC3BU_isc3s = new LinkedBlockingQueue<ISC3>();
			try {
				JSONArray proiscsObj = new JSONArray(returnValue);
				for (int m = 0;m < proiscsObj.length();m++) {
					ISC3 pi = new ISC3();
					JSONObject pi3obj = proiscsObj.getJSONObject(m);
					pi.setIpuID((pi3obj.getString("linkipuid")));
					pi.setSsid((pi3obj.getString("ssid")));
					pi.setIp((pi3obj.getString("ip")));
					pi.setEnr(pi3obj.getString("enr"));
					Logo logo  = new Logo();
					logo.setRemoteUrl(pi3obj.getString("logo"));
					pi.setLogo(logo);
					pi.setiSC3ID(pi3obj.getString("isc3id"));
					if (pi3obj != null && !pi3obj.isNull("homeid"))
						pi.setHomeID(pi3obj.getString("homeid").toString());
					pi.setNickName(pi3obj.getString("nickname"));
					pi.setUid(pi3obj.getString("uid"));
					pi.setFirmwareVersion(pi3obj.getString("firmwareversion"));
					pi.setHardwareVersion(pi3obj.getString("hardwareversion"));
					pi.setProductNum(pi3obj.getString("productnumber"));

					String productModel = pi3obj.getString("productmodel");
					pi.setProductModel(productModel, " CloudMsgRetrun ");
					// The model name is compared case-sensitively: "iSC3" gives 2, "iSC5" 4,
					// "iSC3s" 5, "iSC5P" 6, and anything else 0. getModeListByHome instead
					// upper-cases the name and falls back to 1.
					if (productModel.equals("iSC3")) {
						pi.setType(2);
					} else if (productModel.equals("iSC5")) {
						pi.setType(4);
					} else if (productModel.equals("iSC3s")) {
						pi.setType(5);
					} else if (productModel.equals("iSC5P")) {
						pi.setType(6);
					} else {
						pi.setType(0);
					}
					gISC3BU_isc3s.add(pi);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(" CloudMsgRetrun ", "getISC3ListInfoByUser error");
				Log.e(" CloudMsgRetrun ", e.getMessage());
			}
		}
		return resultMessage;
	}
	
	/**
	 * updateISC3Info 更新ISC3信息返回消息处理
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */						
	public float updateISC3Info(String resultMsg) {
		// Stores the raw return value in uisc3_result.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				uisc3_result = returnValue;
			}
		}
		return resultMessage;
	}

	/**
	 * setDesAlarmPushSwitch 设置设备报警推送开关返回消息处理
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */							
	public float setDesAlarmPushSwitch(String resultMsg) {
		// Stores the raw return value in sDAPS_result.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				sDAPS_result = returnValue;
			}
		}
		return resultMessage;
	}
	
	/**
	 * getDesAlarmPushSwitch 获取设备报警推送开关
	 * 
	 * @param resultMsg 返回云端指令的返回值
	 * @return float 结果标志值
	 */
	public float getDesAlarmPushSwitch(String resultMsg) {
		// Builds gDAPS_deviceSwitchs from an array of {Devicetype, status}; the queue is replaced
		// before the error-style check.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			gDAPS_deviceSwitchs = new LinkedBlockingQueue<DeviceSwitch>();
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONArray jArray = new JSONArray(returnValue);
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jobject = jArray.getJSONObject(i);
						DeviceSwitch ds = new DeviceSwitch();
						ds.setDeviceType(jobject.getString("Devicetype"));
						ds.setSwitchStatus(jobject.getString("status"));
						gDAPS_deviceSwitchs.add(ds);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "getDesAlarmPushSwitch error");
					Log.e(" CloudMsgRetrun ", e.getMessage());
				}
			}
		}
		return resultMessage;
	}
	

	/**
	 *  获取ISC3信息的指令发出后guid
	 * 
	 * @param resultMsg 返回云端指令的返回值
	 * @return float 结果标志值
	 */
	public float sendGetISC3InfoOrder(String resultMsg) {
		// Stores the return value in sGISC3_guid.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				sGISC3_guid = returnValue;
			}
		}
		return resultMessage;
	}
	
	/**
	 * Reads {"guid":..,"ISC3Info":[{isc3id},...]} into gInSNISC3_guid and gInSNISC3_isc3s. Only
	 * the id of each entry is kept.
	 */
	public float getInSameNetISC3InfoByIPU(String resultMsg) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			gInSNISC3_isc3s = new LinkedBlockingQueue<ISC3>();
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONObject object = new JSONObject(returnValue);
					gInSNISC3_guid = object.getString("guid");
					String info = object.getString("ISC3Info");
					if(info != null && !"".equals(info)){
						JSONArray jArray = new JSONArray(object.getString("ISC3Info"));
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jobject = jArray.getJSONObject(i);
							ISC3 isc3 = new ISC3();
							isc3.setiSC3ID(jobject.getString("isc3id"));
							gInSNISC3_isc3s.add(isc3);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "getInSameNetISC3InfoByIPU error");
					Log.e(" CloudMsgRetrun ", e.getMessage());
				}
			}
		}
		return resultMessage;
	}
	
	
	/**
	 * upLoadIPUCityInfo 上传IPU和城市信息返回会消息处理
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */							
	public float upLoadIPUCityInfo(String resultMsg) {
		// Stores the raw return value in upLIC_result.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				upLIC_result = returnValue;
			}
		}
		return resultMessage;
	}
	
	
	/**
	 * upLoadIPUSSIDAndIP 上传IPU和SSID的关系返回会消息处理
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */							
	public float upLoadIPUSSIDAndIP(String resultMsg) {
		// Stores the raw return value in upLISAI_result.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				upLISAI_result = returnValue;
			}
		}
		return resultMessage;
	}
	
	/**
	 * getISC3ShareCodeStatus 获取一台ISC3用户列表 的分享码状态返回消息处理
	 * 
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */
	public float getISC3ShareCodeStatus(String resultMsg) {
		// Stores the raw return value in gISC3SCS_result.
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				gISC3SCS_result = returnValue;
			}
		}
		return resultMessage;
		}

	// //////////////获取有关sensor方法//////////////////////////////
	public float iPUSensorReg(String result) {

		// Builds ipuSensorReg_sensorlist from an array of {sensorId, status}. The id is stored as
		// the sensor's mac and the status as its modify status.
		if (depose(result)) {
			if (returnValue.equals(String.valueOf(-1)))
				return resultMessage;
			ipuSensorReg_sensorlist = new LinkedBlockingQueue<Sensor>();
			if (C.getErrorStyle(resultMessage) == 1) {
				JSONArray jarray = null;

				try {
					jarray = new JSONArray(returnValue);

					for (int i = 0; i < jarray.length(); i++) {
						Sensor sensor = new Sensor();
						JSONObject jobject = jarray.getJSONObject(i);
						sensor.setMac(jobject.getString("sensorId"));
						sensor.setModifyStatus(jobject.getString("status"));
						ipuSensorReg_sensorlist.add(sensor);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "iPUSensorReg error");
					Log.e(" CloudMsgRetrun ", e.getMessage());
				}
			}
		}
		return resultMessage;
	}


	/**
	 * Same decoding as iPUSensorReg, but fills iPUSensorDel_sensorlist.
	 */
	public float iPUSensorDel(String result) {

		if (depose(result)) {
			if (returnValue.equals(String.valueOf(-1)))
				return resultMessage;
			iPUSensorDel_sensorlist = new LinkedBlockingQueue<Sensor>();
			if (C.getErrorStyle(resultMessage) == 1) {
				JSONArray jarray = null;

				try {
					jarray = new JSONArray(returnValue);

					for (int i = 0; i < jarray.length(); i++) {
						Sensor sensor = new Sensor();
						JSONObject jobject = jarray.getJSONObject(i);
						sensor.setMac(jobject.getString("sensorId"));
						sensor.setModifyStatus(jobject.getString("status"));
						iPUSensorDel_sensorlist.add(sensor);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "iPUSensorReg error");
					Log.e(" CloudMsgRetrun ", e.getMessage());
				}
			}
		}
		return resultMessage;
	}


	/**
	 * Stores the raw return value in sSC_result.
	 */
	public float sendSecurityCode(String result) {

		if (depose(result)) {
			if (returnValue.equals(String.valueOf(-1)))
				return resultMessage;
			sSC_result = returnValue;
		}
		return resultMessage;
	}


	/**
	 * Stores the return value in delC_guid.
	 */
	public float delCamera(String result) {

		if (depose(result)) {
			if (returnValue.equals(String.valueOf(-1)))
				return resultMessage;
			delC_guid = returnValue;
		}
		return resultMessage;
	}


	// get push message info
	public float getPushMessageInfo(String result) {
		// Reads paging text and a "messageinfo" object holding two lists. "ipumessagelist" goes to
		// ipumessageList with device type "0" and the current IPU id; "isc3messagelist" goes to
		// isc3messageList with device type "1". Both take the current user's Tels, so
		// C.getCurrentUser must be set, and the IPU list also needs C.getCurrentIPU.
		if (depose(result)) {
			if (returnValue.equals(String.valueOf(-1)))
				return resultMessage;
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONObject pmJsonObj = new JSONObject(returnValue);
					ipumessageList = new LinkedBlockingQueue<PushMessage>();

					if (pmJsonObj != null) {
						ipuMsg_pagnum = pmJsonObj.getString("pagnum");
						ipuMsg_curnum = pmJsonObj.getString("curnum");
						String msgStr = pmJsonObj.getString("messageinfo");

						if (msgStr != null && !"".equals(msgStr)) {
							JSONObject obj = new JSONObject(msgStr);
							String isc3info = obj.getString("ipumessagelist");
							if (isc3info != null && !"".equals(isc3info)) {
								JSONArray isc3jarray = new JSONArray(
										obj.getString("ipumessagelist"));
								for (int j = 0; j < isc3jarray.length(); j++) {
									PushMessage pm = new PushMessage();
									JSONObject isc3obj = isc3jarray
											.getJSONObject(j);
									pm.setContent(isc3obj.getString("content"));
									pm.setMessageID(isc3obj
											.getString("messageid"));
									pm.setReadstatus(isc3obj
											.getString("messagetype"));
									pm.setMessageName(isc3obj
											.getString("messagename"));
									pm.setHappenTime(isc3obj
											.getString("messagets"));
									pm.setUserTel(C.getCurrentUser(
											" CloudMsgRetrun ").getTels());
									pm.setIpuID(C.getCurrentIPU(
											" CloudMsgRetrun ").getIpuID());
									pm.setDeviceType("0");
									ipumessageList.add(pm);
								}
							}

							String ipuinfo = obj.getString("isc3messagelist");
							if (ipuinfo != null && !"".equals(ipuinfo)) {
								// Recreated only when the ISC3 list text is non-empty.
								isc3messageList = new LinkedBlockingQueue<PushMessage>();
								JSONArray ipujarray = new JSONArray(
										obj.getString("isc3messagelist"));
								for (int j = 0; j < ipujarray.length(); j++) {
									PushMessage pm = new PushMessage();
									JSONObject ipuobj = ipujarray
											.getJSONObject(j);
									pm.setContent(ipuobj.getString("content"));
									pm.setMessageID(ipuobj
											.getString("messageid"));
									pm.setReadstatus(ipuobj
											.getString("messagetype"));
									pm.setMessageName(ipuobj
											.getString("messagename"));
									pm.setHappenTime(ipuobj
											.getString("messagets"));
									pm.setUserTel(C.getCurrentUser(
											" CloudMsgRetrun ").getTels());
									pm.setDeviceType("1");
									Log.i(" CloudMsgRetrun ",
											"isc3messagelist = "
													+ pm.getContent());
									isc3messageList.add(pm);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "getUnReadPushMessageNum error");
					Log.e(" CloudMsgRetrun ", e.getMessage());
				}
			}
		}
		return resultMessage;
	}


	// get camera log info
	public float getCameraAllLog(String result) {
		// Sets getCameraAllLog_ipuID and appends one CameraDairy per "loglist" entry, with opuser,
		// optime and logtype, to the list kept on the instance.
		if (depose(result)) {
			if (returnValue.equals(String.valueOf(-1)))
				return resultMessage;
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONObject jObj = new JSONObject(returnValue);
					getCameraAllLog_ipuID = jObj.getString("ipuid");
					JSONArray jarray = new JSONArray(jObj.getString("loglist"));
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject object = jarray.getJSONObject(i);
						CameraDairy dairy = new CameraDairy();
						dairy.setUserName(object.getString("opuser"));
						dairy.setDate(object.getString("optime"));
						dairy.setLogType(object.getString("logtype"));
						getCameraAllLog_cameraDairys.add(dairy);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "getCameraAllLog error");
					Log.e(" CloudMsgRetrun ", e.getMessage());
				}
			}
		}
		return resultMessage;
	}
	/****************************************************************************************/
	/* 得到isc3报警视频 */

	public float getISC3AlarmVideoInfo(String result) {
		// Walks two structures in the reply. Under "ipu", each ipumac holds "linkisc3" devices,
		// each device holds "alarminfolist" groups, and each group holds "isc3alarmfilelist"
		// files. Under "isc3", devices hold files directly. Each file becomes an ISC3VideoInfo
		// appended to Isc3AlarmVides, which is never cleared here.
		if (depose(result)) {
			if (returnValue.equals(String.valueOf(-1)))
				return resultMessage;
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONObject jObj = new JSONObject(returnValue);

					AlarmVideoInfo_pagnum = jObj.getString("pagnum");
					AlarmVideoInfo_curnum = jObj.getString("curnum");
					String isc3mac = "";
					String ipufilegroup = "";
					String isc3timezone = "";
					JSONArray jarray = new JSONArray(jObj.getString("ipu"));
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject object = jarray.getJSONObject(i);
						new ISC3VideoInfo();
						String ipumac = object.getString("ipumac");
						JSONArray jarraylinkisc3 = new JSONArray(object.getString("linkisc3"));
						for (int j = 0; j < jarraylinkisc3.length(); j++) {
							JSONObject objectlinkeisc3 = jarraylinkisc3.getJSONObject(j);
							isc3mac = objectlinkeisc3.getString("isc3mac");
							isc3timezone = objectlinkeisc3.getString("isc3timezone");
							JSONArray jarrayalarminfolist = new JSONArray(objectlinkeisc3.getString("alarminfolist"));
							for (int k = 0; k < jarrayalarminfolist.length(); k++) {
								JSONObject objectalarminfolist = jarrayalarminfolist.getJSONObject(k);
								ipufilegroup = objectalarminfolist.getString("ipufilegroup");
								JSONArray jarrayisc3alarmfilelist = new JSONArray(
										objectalarminfolist.getString("isc3alarmfilelist"));
								for (int n = 0; n < jarrayisc3alarmfilelist.length(); n++) {
									ISC3VideoInfo linkealarmVide = new ISC3VideoInfo();
									JSONObject objectisc3alarmfilelist = jarrayisc3alarmfilelist.getJSONObject(n);
									linkealarmVide.setIsc3FileGroup(objectisc3alarmfilelist.getString("isc3filegroup"));
									JSONObject objectvideofile = new JSONObject(objectisc3alarmfilelist.getString("videofile"));
									linkealarmVide.setVideoUrl(objectvideofile.getString("videopath"));
									linkealarmVide.setPicUrl(objectvideofile.getString("previewimagepath"));
									linkealarmVide.setVideoTS(objectvideofile.getString("videots"));
									JSONArray jarraypicfilelist = new JSONArray(objectisc3alarmfilelist.getString("picfilelist"));
									for (int m = 0; m < jarraypicfilelist.length(); m++) {
									}
									JSONArray jarraysoundfilelist = new JSONArray(objectisc3alarmfilelist.getString("soundfilelist"));
									for (int m = 0; m < jarraysoundfilelist.length(); m++) {
									}

									// Files with an empty videots are dropped. The kept ones carry
									// the current ipumac, isc3mac, timezone and ipufilegroup from
									// the enclosing loops.
									if (!linkealarmVide.getVideoTS().equals("")) {
										Log.d(" CloudMsgRetrun ", "int linkealarmVide msgresult=" + linkealarmVide.getVideoTS());
										linkealarmVide.setIpuMac(ipumac);
										linkealarmVide.setISC3ID(isc3mac);
										linkealarmVide.setIsc3TimeZone(isc3timezone);
										linkealarmVide.setIpuFileGroup(ipufilegroup);
										Isc3AlarmVides.add(linkealarmVide);
										for (ISC3VideoInfo tempisc3 : Isc3AlarmVides) {
											Log.d(" CloudMsgRetrun ", "tempisc3=" + tempisc3.getVideoTS() + "," + tempisc3.getVideoUrl());
										}
									}
								}
							}
						}
					}
					new ISC3VideoInfo();
					JSONArray jarrayisc3 = new JSONArray(jObj.getString("isc3"));
					for (int j = 0; j < jarrayisc3.length(); j++) {
						JSONObject objectisc3 = jarrayisc3.getJSONObject(j);

						isc3mac = objectisc3.getString("isc3mac");
						isc3timezone = objectisc3.getString("isc3timezone");

						JSONArray jarrayisc3alarmfilelist = new JSONArray(objectisc3.getString("isc3alarmfilelist"));
						for (int k = 0; k < jarrayisc3alarmfilelist.length(); k++) {
							ISC3VideoInfo alarmVide1 = new ISC3VideoInfo();
							JSONObject objectisc3alarmfilelist = jarrayisc3alarmfilelist.getJSONObject(k);
							alarmVide1.setIsc3FileGroup(objectisc3alarmfilelist.getString("isc3filegroup"));
							JSONObject objectvideofile = new JSONObject(objectisc3alarmfilelist.getString("videofile"));
							alarmVide1.setVideoUrl(objectvideofile.getString("videopath"));
							alarmVide1.setPicUrl(objectvideofile.getString("previewimagepath"));
							alarmVide1.setVideoTS(objectvideofile.getString("videots"));
							JSONArray jarraypicfilelist = new JSONArray(objectisc3alarmfilelist.getString("picfilelist"));
							for (int m = 0; m < jarraypicfilelist.length(); m++) {
							}
							JSONArray jarraysoundfilelist = new JSONArray(objectisc3alarmfilelist.getString("soundfilelist"));
							for (int m = 0; m < jarraysoundfilelist.length(); m++) {
							}
							// Direct ISC3 files get only the device mac and timezone, with no IPU
							// mac or IPU file group.
							if (!alarmVide1.getVideoTS().equals("")) {
								alarmVide1.setISC3ID(isc3mac);
								alarmVide1.setIsc3TimeZone(isc3timezone);
								Log.d(" CloudMsgRetrun ", "int alarmVide msgresult=" + alarmVide1.getVideoTS());
								Isc3AlarmVides.add(alarmVide1);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "getISC3AlarmVideoInfo error");
					Log.e(" CloudMsgRetrun ", e.getMessage());
				}
			}
		}
		return resultMessage;
	}

	/****************************************************************************************/
	// get ISC3 log info
	public float getIsc3AllLog(String result) {
		// Appends "linklog" entries and then "isc3log" entries to getIsc3AllLog_cameraDairys. Only
		// the second group is stamped with isc3TimeZone, which is read between the two loops.
		if (depose(result)) {
			if (returnValue.equals(String.valueOf(-1)))
				return resultMessage;
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONObject jObj = new JSONObject(returnValue);
					getIsc3AllLog_curnum = jObj.getString("curnum");
					getIsc3AllLog_pagnum = jObj.getString("pagnum");
					JSONArray jarray = new JSONArray(jObj.getString("linklog"));
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject object = jarray.getJSONObject(i);
						ISC3Dairy dairy = new ISC3Dairy();
						dairy.setAlarmType(object.getString("alarmtype"));
						dairy.setContent(object.getString("content"));
						dairy.setDate(object.getString("logtime"));
						getIsc3AllLog_cameraDairys.add(dairy);
					}

					// Read from "isc3timezone" before the ISC3 loop, so every "isc3log" entry gets
					// the timezone of this reply.
					if (jObj.getString("isc3timezone") != null) {
						isc3TimeZone = jObj.getString("isc3timezone");
					}
					Log.i(" CloudMsgRetrun ", "isc3TimeZone=" + isc3TimeZone);
					JSONArray jarrayisc3 = new JSONArray(jObj.getString("isc3log"));
					for (int i = 0; i < jarrayisc3.length(); i++) {
						JSONObject object = jarrayisc3.getJSONObject(i);
						ISC3Dairy dairy = new ISC3Dairy();
						dairy.setAlarmType(object.getString("alarmtype"));
						dairy.setContent(object.getString("content"));
						dairy.setDate(object.getString("logtime"));
						Log.i(" CloudMsgRetrun ", "isc3TimeZone111=" + isc3TimeZone);
						dairy.setTimezone(isc3TimeZone);
						getIsc3AllLog_cameraDairys.add(dairy);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "getCameraAllLog error");
					Log.e(" CloudMsgRetrun ", e.getMessage());
				}
			}
		}
		return resultMessage;
	}


	// get iPU log info
	public float getIpuAllLog(String msg) {

		// Reads paging text and appends one IPUDairy per "pageList" entry to ipuAllLog_pageList,
		// tagged with C.getCurrentIPU's id. Log type "1" takes action, date and sensor name; "2"
		// takes date, operator and profile id and name; "5" takes action and date. Other types
		// keep only the log type.
		if (depose(msg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}

			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONObject jObj = new JSONObject(returnValue);
					ipuAllLog_totoal = jObj.getString("total");
					ipuAllLog_currentIndex = jObj.getString("currentIndex");
					ipuAllLog_currentPageCount = jObj.getString("currentPageCount");
					String ipuStr = jObj.getString("pageList");
					if (ipuStr != null && !"".equals(ipuStr)) {
						JSONArray ipuArray = new JSONArray(ipuStr);
						for (int i = 0; i < ipuArray.length(); i++) {
							JSONObject jobject = ipuArray.getJSONObject(i);
							IPUDairy dairy = new IPUDairy();
							String logType = jobject.getString("logType");
							dairy.setIpuID(C.getCurrentIPU(" CloudMsgRetrun ").getIpuID());
							dairy.setLogType(logType);
							if (logType != null && !logType.equals("")) {
								if (logType.trim().equals("1")) {
									dairy.setAction(jobject.getString("action"));
									dairy.setDate(jobject.getString("date"));
									dairy.setSensorName(jobject.getString("sensorname"));
								} else if (logType.trim().equals("2")) {
									dairy.setDate(jobject.getString("date"));
									dairy.setOperator(jobject
											.getString("operationuser"));
									dairy.setProfileId(jobject.getString("profileid"));
									dairy.setProfileName(jobject.getString("profilename"));
								} else if (logType.trim().equals("5")) {
									dairy.setAction(jobject.getString("action"));
									dairy.setDate(jobject.getString("date"));
								}
							}
							ipuAllLog_pageList.add(dairy);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "getIpuAllLog error");
					Log.e(" CloudMsgRetrun ", e.getMessage());
				}
			}
		}
		return resultMessage;
	}


	/**
	 * Resets ipupurList and isc3purList, then fills isc3purList from "isc3NumList"; each ISC3 id
	 * is stored through setIpuId.
	 */
	public float getUnReadPushMessageNum(String msg) {
		if (depose(msg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					PushMessageUnReadNum pur;
					ipupurList = new LinkedBlockingQueue<PushMessageUnReadNum>();
					isc3purList = new LinkedBlockingQueue<PushMessageUnReadNum>();
					JSONObject jObj = new JSONObject(returnValue);
					JSONArray jarray = new JSONArray(jObj.getString("isc3NumList"));
					for (int i = 0; i < jarray.length(); i++) {
						pur = new PushMessageUnReadNum();
						JSONObject object = jarray.getJSONObject(i);
						pur.setIpuId(object.getString("isc3id"));
						pur.setUnReadNum(object.getString("num"));
						isc3purList.add(pur);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "getUnReadPushMessageNum error");
					Log.e(" CloudMsgRetrun ", e.getMessage());
				}
			}
		}
		return resultMessage;
	}

  /**
   * Chooses where the guid comes from by searching the serialized object text. "Uploadsirensound"
   * reads the guid inside that nested object; "Addtimetask" reads the guid inside that one;
   * otherwise the guid is read at the top level. The search matches anywhere in the text,
   * including inside values.
   */
  public float appUploadSensorData(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

			if (C.getErrorStyle( resultMessage) == 1) {

				try {

					JSONObject pmJsonObj = new JSONObject(returnValue);

					if (pmJsonObj != null) {

						if (pmJsonObj.toString().indexOf("Uploadsirensound") != -1)
						{
						  String msgStr = pmJsonObj.getString("Uploadsirensound");

							if (msgStr != null && !"".equals(msgStr)) {

								JSONObject uploadsirensoundObj = new JSONObject(msgStr);
							  GUID = uploadsirensoundObj.getString("guid");
							  Log.d(" CloudMsgRetrun ", "--------GUID="+GUID);

							}

						}else if (pmJsonObj.toString().indexOf("Addtimetask") != -1)
						{
						  String timetask = pmJsonObj.getString("Addtimetask");
						  
							if (timetask != null && !"".equals(timetask)) {

								JSONObject timetaskObj = new JSONObject(timetask);
							  JSONArray ipujarray = new JSONArray(pmJsonObj.getString("taskid"));
							  
								for (int j = 0; j < ipujarray.length(); j++) {

									PushMessage pm = new PushMessage();

									JSONObject obj = ipujarray.getJSONObject(j);

                }
							  GUID = timetaskObj.getString("guid");
                }
						}else
						{						

							GUID = pmJsonObj.getString("guid");

						}

					}

				} catch (Exception e) {

					e.printStackTrace();

					Log.e(" CloudMsgRetrun ", "appUploadSensorData error");

					Log.e(" CloudMsgRetrun ", e.getMessage());

				}

			}

		}

		return resultMessage;

	}

  /**
   * Decodes two optional parts. "sirensound" gives a new siren Sensor with its mac and a voice
   * map; "sensorlog" gives a fresh sensorLogs queue tagged with the log's sensor mac.
   */
  public float appDownloadSensorData(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

			if (C.getErrorStyle( resultMessage) == 1) {

				try {

					JSONObject pmJsonObj = new JSONObject(returnValue);

					if (pmJsonObj != null) {
					  
					  // Siren voice settings
					  String msgStr = pmJsonObj.getString("sirensound");
  					  
					  if (msgStr != null && !"".equals(msgStr)) {
  					
					  	siren = new Sensor();
  					  JSONObject obj = new JSONObject(msgStr);
  					  
  					  String sensormac = obj.getString("sensormac");
  					  String voicelist = obj.getString("voicelist");
  					  siren.setMac(sensormac);
  					  if (voicelist != null && !"".equals(voicelist)) {
  					  	JSONArray voicelistarr = new JSONArray(voicelist);
  					  	Log.d(" CloudMsgRetrun ", "voicelistarr = "+voicelistarr.length());
  					  	HashMap<Integer, ArrayList<String>> voicemap = new LinkedHashMap<Integer, ArrayList<String>>();
  					  	for(int j=0;j<voicelistarr.length();j++)
  					  	{
  					  	  JSONObject voicelistObj = voicelistarr.getJSONObject(j);
  					  	  String voice= voicelistObj.getString("voice");
  					  	  String volume =voicelistObj.getString("volume");
  					  	  String lasttime = voicelistObj.getString("lasttime");
  					  	  ArrayList<String> temparr = new ArrayList<String>();
  					  	  temparr.add(volume);
  					  	  temparr.add(lasttime);
  					  	  // The voice map is keyed by the voice number and keeps reply order. Each
  					  	  // value is [volume, lasttime], so
  					  	  // {"voice":"2","volume":"5","lasttime":"10"} stores 2→["5","10"].
  					  	  voicemap.put(Integer.parseInt(voice), temparr);
  					  	}
  					  	siren.setVoice(voicemap);
  					  }
					 }
					  
					   String sensorLog = pmJsonObj.getString("sensorlog");
					  
					  if (sensorLog != null && !"".equals(sensorLog)) {

						JSONObject sensorLogObj = new JSONObject(sensorLog);
						String sensormac = sensorLogObj.getString("sensormac");
						// The mac is compared with the literal text "null". For such a mac the log
						// is skipped and sensorLogs keeps its earlier queue.
						if(sensormac!=null && !sensormac.equals("null"))
						{
					   	 sensorLogs = new LinkedBlockingQueue<SensorDairy>();

					   	JSONArray loglistarr = new JSONArray(sensorLogObj.getString("loglist"));
					   
					   	
					   	  for(int j=0;j<loglistarr.length();j++)
					   	  {
					   	  	JSONObject logObj = loglistarr.getJSONObject(j);
					   	  	SensorDairy sd = new SensorDairy();
					   	
					   	  	sd.setSensorID(sensormac);
					   	  	sd.setAction(logObj.getString("action"));
					   	  	sd.setDate(logObj.getString("date"));
					   	  	sd.setModel(logObj.getString("model"));
					   	  	sd.setOperator(logObj.getString("user"));
					   	  /* entries with action 7 are not kept */
							if(!sd.getAction().equals("7"))
							{
						 	         sensorLogs.add(sd);		
							}
					   	  }						
				        }
					   }
				    }

				} catch (Exception e) {

					e.printStackTrace();

					Log.e(" CloudMsgRetrun ", "appDownloadSensorData error");

					Log.e(" CloudMsgRetrun ", e.getMessage());

				}

			}

		}

		return resultMessage;

	}


  /**
   * Builds tcv from currentversion, currenturl, readstates, newversion and newurl.
   */
  public float getTermConditionByUser(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

			if (C.getErrorStyle( resultMessage) == 1) {

				try {

					JSONObject pmJsonObj = new JSONObject(returnValue);

					if (pmJsonObj != null) {

						tcv = new TermConditionVersion();
						tcv.setCurrentversion(pmJsonObj.getString("currentversion"));
						tcv.setCurrenturl(pmJsonObj.getString("currenturl"));
						tcv.setReadstates(pmJsonObj.getString("readstates"));
						tcv.setNewversion(pmJsonObj.getString("newversion"));
						tcv.setNewurl(pmJsonObj.getString("newurl"));
					}

				} catch (Exception e) {

					e.printStackTrace();

					Log.e(" CloudMsgRetrun ", "appUploadSensorData error");

					Log.e(" CloudMsgRetrun ", e.getMessage());

				}

			}

		}

		return resultMessage;

	}

  /**
   * Writes the return value into the static deviceUserReg_result, shared across instances.
   */
  public float deviceUserReg(String resultMsg) {

		if (depose(resultMsg)) {


			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}
				deviceUserReg_result = returnValue;


		}

		return resultMessage;

	}

	//IPU返回所有的日志
	public float getIpuAllLogEx(String resultMsg) {

		// Decodes the same page format as getIpuAllLog and also appends to ipuAllLog_pageList, so
		// mixing the two handlers builds one combined list.
		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

			if (C.getErrorStyle( resultMessage) == 1) {

				try {

					JSONObject jObj = new JSONObject(returnValue);                
					ipuAllLog_totoal=jObj.getString("total");//0
					ipuAllLog_currentIndex=jObj.getString("currentIndex");//1
					ipuAllLog_currentPageCount =jObj.getString("currentPageCount");//2
					String ipuStr=jObj.getString("pageList");
					if(ipuStr!=null&&!"".equals(ipuStr)){
						JSONArray ipuArray=new JSONArray(ipuStr);
						for(int i=0;i<ipuArray.length();i++){
							JSONObject jobject=ipuArray.getJSONObject(i);
							IPUDairy dairy=new IPUDairy();
							String logType=jobject.getString("logType");
							dairy.setIpuID(C.getCurrentIPU(" CloudMsgRetrun ").getIpuID());
							dairy.setLogType(logType);
							if(logType!=null&&!logType.equals("")){
								if(logType.trim().equals("1")){
									dairy.setAction(jobject.getString("action"));
									dairy.setDate(jobject.getString("date"));
									dairy.setSensorName(jobject.getString("sensorname"));
								}else if(logType.trim().equals("2")){
									dairy.setDate(jobject.getString("date"));
									dairy.setOperator(jobject.getString("operationuser"));
									dairy.setProfileId(jobject.getString("profileid"));
									dairy.setProfileName(jobject.getString("profilename"));
								}else if(logType.trim().equals("5")){
									dairy.setAction(jobject.getString("action"));
									dairy.setDate(jobject.getString("date"));
								}
							}
							ipuAllLog_pageList.add(dairy);
						}
					}

				} catch (Exception e) {

					e.printStackTrace();

					Log.e(" CloudMsgRetrun ", "getIpuAllLog error");

					Log.e(" CloudMsgRetrun ", e.getMessage());

				}

			}

		}

		return resultMessage;
	}

  /**
   * The return value is taken as the new home id.
   */
  public float createHome(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

						homeid = returnValue;

		}

		return resultMessage;

	}



  /**
   * Only the envelope is decoded; the result code comes back through resultMessage.
   */
  public float setHomeInfo(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

		}

		return resultMessage;

	}

  /**
   * Builds home from nickname, logo URL, logo TS and the telephone and email list text.
   */
  public float getHomeInfo(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

			if (C.getErrorStyle( resultMessage) == 1) {

				try {

					JSONObject pmJsonObj = new JSONObject(returnValue);

					if (pmJsonObj != null) {
						
						home = new Home();
						
						home.setNickName(pmJsonObj.getString("nickname"));
						Logo logo = new Logo();
						logo.setRemoteUrl(pmJsonObj.getString("logourl"));
						home.setLogo(logo);
						home.setLogots(pmJsonObj.getString("logots"));
						home.setTelephonelist(pmJsonObj.getString("telephonelist"));
						home.setemaillist(pmJsonObj.getString("emaillist"));
					}

				} catch (Exception e) {

					e.printStackTrace();

					Log.e(" CloudMsgRetrun ", "appUploadSensorData error");

					Log.e(" CloudMsgRetrun ", e.getMessage());

				}

			}

		}

		return resultMessage;

	}

  /**
   * Only the envelope is decoded; no field besides the envelope fields changes.
   */
  public float delHomeUser(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

		}

		return resultMessage;

	}

  /**
   * Only the envelope is decoded.
   */
  public float outHome(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

		}

		return resultMessage;

	}

  /**
   * Only the envelope is decoded.
   */
  public float joinHome(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

		}

		return resultMessage;

	}


  /**
   * Builds userlist from an array of home users. Each user's remote control flag is fixed to "0",
   * and IPUUserInfo is reset to an empty IPU. This handler does not consult C.getErrorStyle.
   */
  public float getHomeUser(String resultMsg,String logInfo) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

			IPUUserInfo = new IPU();
			userlist = new LinkedBlockingQueue<User>();
			try {
				JSONArray jsonAParser = new JSONArray(returnValue);
				if ((jsonAParser != null) && (jsonAParser.length() > 0)) {
					// populate userlist
					for (int i = 0; i < jsonAParser.length(); i++) {
						JSONTokener jsonTElement = new JSONTokener(jsonAParser.getString(i));

						JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();

						User tempUser = new User();
						tempUser.setUserID( logInfo,jsonObjElement.getString("userid"));
						Log.i(" CloudMsgRetrun ", "getHomeUser userid=" + tempUser.getUserID());
						tempUser.setTels( logInfo,jsonObjElement.getString("username"));
						tempUser.setName( logInfo,jsonObjElement.getString("nickname"));

						Logo logo = new Logo();
						logo.setRemoteUrl(jsonObjElement.getString("logourl"));
						tempUser.setLogo( logInfo,logo);
						tempUser.setJurisdiction( logInfo,jsonObjElement.getString("userright"));
						tempUser.setRemoteControl("0");

						userlist.add(tempUser);
					}
				}
			} catch (Exception e) {
				Log.e(" CloudMsgRetrun :getUserList", "ERROR JSON decode:" + e.getMessage());
				e.printStackTrace();
			}
		}

		return resultMessage;

	}



  /**
   * Only the envelope is decoded.
   */
  public float setOtherUserInfo(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

		}

		return resultMessage;

	}

  /**
   * Only the envelope is decoded.
   */
  public float combineHomeUser(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

		}

		return resultMessage;

	}


  /**
   * Builds ipuMsg_messageinfo like getPushMessageInfoByIPU but with different keys: page from
   * "pagenum", read status from "readstate" and name from "messagetype". Each message takes the
   * current home id when a home with a non-empty id is set.
   */
  public float getPushMessage(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

			if (C.getErrorStyle( resultMessage) == 1) {

				try {

					JSONObject pmJsonObj = new JSONObject(returnValue);

					ipuMsg_messageinfo = new LinkedBlockingQueue<PushMessage>();

					if (pmJsonObj != null) {

						ipuMsg_pagnum = pmJsonObj.getString("pagenum");
						ipuMsg_curnum = pmJsonObj.getString("curnum");
						String msgStr = pmJsonObj.getString("messageinfo");

						if (msgStr != null && !"".equals(msgStr)) {

							JSONArray jarray = new JSONArray(pmJsonObj.getString("messageinfo"));
							for (int i = 0; i < jarray.length(); i++) {

								PushMessage pm = new PushMessage();

								JSONObject obj = jarray.getJSONObject(i);

								pm.setContent(obj.getString("content"));
								pm.setMessageID(obj.getString("messageid"));
								pm.setReadstatus(obj.getString("readstate"));
								pm.setMessageName(obj.getString("messagetype"));
								pm.setHappenTime(obj.getString("messagets"));
								pm.setUserTel(C.getCurrentUser(" CloudMsgRetrun ").getTels());
								if (C.getCurrentHome() != null && !C.getCurrentHome().getHomeID().equals("")) {
									pm.setHomeID(C.getCurrentHome().getHomeID());
								}
								pm.setDeviceType("0");
								ipuMsg_messageinfo.add(pm);

							}

						}

					}

				} catch (Exception e) {

					e.printStackTrace();

					Log.e(" CloudMsgRetrun ", "getPushMessageInfoByIPU error" + e.toString());

					Log.e(" CloudMsgRetrun ", e.getMessage());

				}

			}

		}

		return resultMessage;

	}

  /**
   * Only the envelope is decoded.
   */
  public float getPushMessageCount(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

		}

		return resultMessage;

	}

  /**
   * Only the envelope is decoded.
   */
  public float ResetDevice(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

		}

		return resultMessage;

	}


  /**
   * Rebuilds homelist from an array of homes, in reply order. It returns early only when the
   * envelope parses and carries no return value.
   */
  public float getUserHome(String resultMsg) {

		if (depose(resultMsg) && returnValue.equals(String.valueOf( -1))) {

			return resultMessage;

		}

		Log.i(" CloudMsgRetrun ", " getUserHome returnValue =" + returnValue + ",," + resultMessage);
		if (C.getErrorStyle( resultMessage) == 1) {

			try {
				homelist = new LinkedHashMap<String, Home>();
				JSONArray jsonAParser = new JSONArray(returnValue);
				Log.i(" CloudMsgRetrun ", "jsonAParser =" + jsonAParser.length());
				if ((jsonAParser != null) && (jsonAParser.length() > 0)) {
					Log.i(" CloudMsgRetrun ", "1111111111111111111");
					// populate homelist
					for (int i = 0; i < jsonAParser.length(); i++) {

						JSONObject obj = jsonAParser.getJSONObject(i);

						
						Home temphome = new Home();
						temphome.setHomeID(obj.getString("homeid"));
						temphome.setNickName(obj.getString("nickname"));

						Logo logo = new Logo();

						logo.setRemoteUrl(obj.getString("logourl"));
						logo.setTS(obj.getString("logots"));
						// The logo's host key is the home id with PreferenceKey.HOMEPIC appended.
						logo.setHostKey(temphome.getHomeID() + PreferenceKey.HOMEPIC);

						Log.i(" CloudMsgRetrun ", "logourl=" + logo.getRemoteUrl());
						Log.i(" CloudMsgRetrun ", "logots=" + logo.getTS());
						Log.i(" CloudMsgRetrun ", "logohostkey=" + logo.getHostKey());

						temphome.setLogo(logo);
						temphome.setTelephonelist(obj.getString("telephonelist"));
						temphome.setemaillist(obj.getString("emaillist"));
						temphome.setRights(obj.getString("userright"));
						temphome.setCountry(obj.getString("regional"));
						// loginForResetWifiSwitchList is static and stays null until a login reply
						// carries a non-empty homelist; until then no switch list is carried over.
						if ((loginForResetWifiSwitchList != null) && (loginForResetWifiSwitchList.size() > 0)) {

							// Home ids are matched ignoring case. The matched home's switch list
							// object itself, not a copy, is attached to the new Home.
							for (Map.Entry<String, Home> home : loginForResetWifiSwitchList.entrySet()) {

								if (home.getKey().toString().equalsIgnoreCase(temphome.getHomeID())) {
									temphome.setWifiSitchList(home.getValue().getWifiSitchList());
								}
							}
						}else
						{
							Log.i(" CloudMsgRetrun ", "loginForResetWifiSwitchList.size()==" + (loginForResetWifiSwitchList == null ? 0 : loginForResetWifiSwitchList.size()));
						}

						homelist.put(temphome.getHomeID(), temphome);
						Log.i(" CloudMsgRetrun ", "getUserHome temphome.getHomeID()=" + temphome.getHomeID());
						Log.i(" CloudMsgRetrun ", "getUserHome temphome.getnickname()=" + temphome.getNickName());

					}
				}
			} catch (Exception e) {

				e.printStackTrace();

				Log.e(" CloudMsgRetrun ", "getUserHome error" + e.toString());

				Log.e(" CloudMsgRetrun ", e.getMessage());

			}

		}

		return resultMessage;

	}

  /**
   * Reads "homeid" into addDevicehomeid, which is reset to "" first so a reply without the key
   * leaves it empty.
   */
  public float homeAddDevice(String resultMsg) {

		if (depose(resultMsg) && returnValue.equals(String.valueOf( -1))) {

			return resultMessage;

		}

		if (C.getErrorStyle( resultMessage) == 1) {

			try {
				addDevicehomeid = "";

				JSONObject pmJsonObj = new JSONObject(returnValue);

				if (pmJsonObj != null) {
					addDevicehomeid = pmJsonObj.getString("homeid");

				}

			} catch (Exception e) {

				Log.e(" CloudMsgRetrun ", "getPushMessageInfoByIPU error");

				Log.e(" CloudMsgRetrun ", e.getMessage());

			}

		}

		return resultMessage;

	}

  /**
   * Only the envelope is decoded.
   */
  public float disbandHome(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

		}

		return resultMessage;

	}

	/**
	 * Only the envelope is decoded.
	 */
	public float createJoinHomeAccessCode(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

		}

		return resultMessage;

	}

	/**
	 * Only the envelope is decoded; both branches fall through to the same return.
	 */
	public float clearJoinHomeAccessCode(String resultMsg)
	{
		if (depose(resultMsg))
		{
			if (this.returnValue.equals(String.valueOf(-1)))
			{
				
			}
		}

		
		return this.resultMessage;
	}
	
	/**
	 * Builds newUser from username, userid, nickname, logourl, jointime and userright; it
	 * overwrites what getNewUser set.
	 */
	public float getLastJoinHomeUser(String resultMsg,String logInfo)
	{
		if (depose(resultMsg))
		{
			if (this.returnValue.equals(String.valueOf(-1)))
			{
				
			}
			else if (C.getErrorStyle(this.resultMessage) == 1)
			{
				try{
					JSONTokener jsonTElement = new JSONTokener(this.returnValue);
					JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();
					
					newUser = new User();
					newUser.setTels(logInfo, jsonObjElement.getString("username"));
					newUser.setUserID(logInfo, jsonObjElement.getString("userid"));
					newUser.setName(logInfo,jsonObjElement.getString("nickname"));
					Logo logo = new Logo();
					logo.setRemoteUrl(jsonObjElement.getString("logourl"));
					newUser.setLogo(logInfo,logo);
					newUser.setTS(logInfo,jsonObjElement.getString("jointime"));
					newUser.setJurisdiction(logInfo,jsonObjElement.getString("userright"));
				}catch(Exception e){
					Log.e(" CloudMsgRetrun getNewUser", "ERROR JSON decode:" + e.getMessage());
					e.printStackTrace();
				}
			}
		}

		
		return this.resultMessage;
	}
	
	
	/**
	 * Reads the integer "state" into verifystatus; a failure leaves the earlier value.
	 */
	public float verifyJoinHomeAccessCode(String resultMsg)
	{
		if (depose(resultMsg))
		{
			if (this.returnValue.equals(String.valueOf(-1)))
			{
				
			}
			else if (C.getErrorStyle(this.resultMessage) == 1)
			{
				try{
					JSONTokener jsonTElement = new JSONTokener(this.returnValue);
					JSONObject jsonObjElement = (JSONObject) jsonTElement.nextValue();
					
					verifystatus = jsonObjElement.getInt("state");
				}catch(Exception e){
					Log.e(" CloudMsgRetrun verifyJoinHomeAccessCode", "ERROR JSON decode:" + e.getMessage());
					e.printStackTrace();
				}
			}
		}
		
		return this.resultMessage;
	}
	
	/**
	 * The return value is taken as the new mode id.
	 */
	public float addMode(String resultMsg)
	{
		if (depose(resultMsg))
		{
			if (this.returnValue.equals(String.valueOf(-1)))
			{
				
			}
			else {
				this.modeid = this.returnValue;
			}
		}
		
		return this.resultMessage;
	}
	
	/**
	 * Only the envelope is decoded.
	 */
	public float updateMode(String resultMsg)
	{
		if (depose(resultMsg))
		{
			if (this.returnValue.equals(String.valueOf(-1)))
			{
				
			}
		}
		
		return this.resultMessage;
	}
	
	/**
	 * Only the envelope is decoded.
	 */
	public float deletMode(String resultMsg)
	{
		if (depose(resultMsg))
		{
			if (this.returnValue.equals(String.valueOf(-1)))
			{
				
			}
		}
		
		return this.resultMessage;
	}
	
	/**
	 * Stores "cmdid" when the reply object has it; a missing or null key leaves the earlier cmdid.
	 */
	public float runMode(String resultMsg)
	{
		if (depose(resultMsg) && this.returnValue.equals(String.valueOf(-1)))
		{
			
		}
		else if (C.getErrorStyle(this.resultMessage) == 1)
        {
        	 //再解析

            JSONObject jso;
			try {
				jso = new JSONObject(this.returnValue);
				if (jso.isNull("cmdid") == false)
				{
					this.cmdid = jso.getString("cmdid");
				}
			} catch (Exception e) {e.printStackTrace();}
        }
	
		
		return this.resultMessage;
	}
	
	/**
	 * Builds modelist from an array of modes. Each mode has optional "sets" (exit and entry
	 * delay), a sensor list with detect and action flags, and a camera list from "isc". Any
	 * missing required key or non-numeric value stops decoding with the modes queued so far. The
	 * envelope goes through depose_stBuffer, so returnValue keeps its earlier content.
	 */
	public float getModeListByHome(String resultMsg, String logInfo)
	{
		if (depose_stBuffer(resultMsg))
		{
			if (this.returnValue_buff.equals(String.valueOf(-1)))
			{
				
			}
			else if (C.getErrorStyle(this.resultMessage) == 1)
			{	
				try{
					this.modelist = new LinkedBlockingQueue<Mode>();
					JSONArray jarray = new JSONArray(this.returnValue_buff);
					for (int i = 0; i < jarray.length(); i++)
					{
						JSONObject displayProfileObj = jarray.getJSONObject(i);
						Mode mode = new Mode();
						mode.setmodeID(displayProfileObj.getString("id"));
						mode.setmodeName(displayProfileObj.getString("name"));
						Log.i(" CloudMsgRetrun ","getModeListByHome name=" +displayProfileObj.getString("name"));
						mode.setRunstatus(displayProfileObj.getString("active"));
						mode.setmType(Integer.parseInt(displayProfileObj.getString("mtype")));
						Log.i(" CloudMsgRetrun ","getModeListByHome mtype=" + displayProfileObj.getString("mtype"));
						
						if (displayProfileObj.isNull("mode") == false)
						{
							Log.i(" CloudMsgRetrun ","in mode--------------");
							String senStr = displayProfileObj.getString("mode");
							JSONObject modeobj = new JSONObject(senStr);
							if (modeobj.isNull("sets") == false)
							{
								JSONObject sets_obj = new JSONObject(modeobj.getString("sets"));
								if (sets_obj.isNull("arm_delay") == false)//设防延时
								{
							
									// An empty delay text gives 0; otherwise getInt must succeed,
									// or decoding of the remaining modes stops.
									mode.setExit_delay(sets_obj.getString("arm_delay").equals("")?0:sets_obj.getInt("arm_delay"));
								}
								if (sets_obj.isNull("alarm_delay") == false)//进入延时
								{
									mode.setEntry_delay(sets_obj.getString("alarm_delay").equals("")?0:sets_obj.getInt("alarm_delay"));
								}
							
								Log.i(" CloudMsgRetrun ","getmodelistbyhome armdelay=" + mode.getExit_delay());
								Log.i(" CloudMsgRetrun ","getmodelistbyhome alarmdelay=" + mode.getEntry_delay());
							}
							
							if (modeobj.isNull("sensor") == false) {
								JSONArray disProSenArray = new JSONArray(modeobj.getString("sensor"));
								Log.i(" CloudMsgRetrun ","in sensor--------------");
								Queue<Sensor> profileSensors = new LinkedBlockingQueue<Sensor>();
								for (int k = 0; k < disProSenArray.length(); k++)
								{
									JSONObject psObj = disProSenArray.getJSONObject(k);
									Log.i(" CloudMsgRetrun ","in sensor2--------------");
									Sensor ps = new Sensor();
									ps.setMac(psObj.getString("mac"));
									ps.setName(psObj.getString("nickname"));
									ps.setSensorType(Integer.parseInt(psObj.getString("type")));
									
									// The "sets", "acts_ipu", "acts_cloud" and "acts_isc" blocks
									// are each optional; an absent block leaves the Sensor
									// defaults for those flags.
									if(psObj.isNull("sets") == false)
									{
										String setsstr = psObj.getString("sets");
										JSONObject setsobj = new JSONObject(setsstr);
										ps.setDetect(setsobj.getInt("detect"));
										ps.setDetect_display(setsobj.getInt("detect_display"));
										Log.i(" CloudMsgRetrun ","getModeListByHome detect=" + ps.getDetect());
									}
									
									if (psObj.isNull("acts_ipu") == false)
									{
										String actsipu_str = psObj.getString("acts_ipu");
										JSONObject actsipu_sobj = new JSONObject(actsipu_str);
										ps.setIpuAlarm(actsipu_sobj.getInt("alarm"));
										ps.setIpu_siren(actsipu_sobj.getInt("siren"));
										ps.setIpu_log(actsipu_sobj.getInt("log"));
									}
									
									if (psObj.isNull("acts_cloud") == false)
									{
										String acts_cloud_str = psObj.getString("acts_cloud");
										JSONObject acts_cloud_sobj = new JSONObject(acts_cloud_str);
										ps.setCloud_alarm(acts_cloud_sobj.getInt("alarm"));
										ps.setCloud_call(acts_cloud_sobj.getInt("call"));
										ps.setCloud_sms(acts_cloud_sobj.getInt("sms"));
										ps.setCloud_email(acts_cloud_sobj.getInt("email"));
										ps.setCloud_msg(acts_cloud_sobj.getInt("msg"));
										ps.setCloud_push(acts_cloud_sobj.getInt("push"));
										ps.setCloud_log(acts_cloud_sobj.getInt("log"));
									}
									
									if (psObj.isNull("acts_isc") == false)
									{
										String acts_isc_str = psObj.getString("acts_isc");
										JSONObject acts_cloud_sobj = new JSONObject(acts_isc_str);
										ps.setIsc_alarm(acts_cloud_sobj.getInt("alarm"));
										ps.setIsc_log(acts_cloud_sobj.getInt("log"));
										ps.setIsc_notic(acts_cloud_sobj.getInt("notice"));
										ps.setIsc_pic(acts_cloud_sobj.getInt("pic"));
										ps.setIsc_track(acts_cloud_sobj.getInt("track"));
										ps.setIsc_video(acts_cloud_sobj.getInt("video"));
									}
									
									
									profileSensors.add(ps);
								}
								mode.setmodeSensors(profileSensors);
							}
							
							
							// The camera queue is attached only when the mode has an "isc" list.
							Queue<CameraInfo> proIscs = new LinkedBlockingQueue<CameraInfo>();
							if (modeobj.isNull("isc") == false) {
								int type;
								String isc3Str = modeobj.getString("isc");
								JSONArray proiscsObj = new JSONArray(isc3Str);
								for (int m = 0; m < proiscsObj.length(); m++)
								{
									CameraInfo cmi = new CameraInfo();
									JSONObject pi3obj = proiscsObj.getJSONObject(m);
									cmi.setCameraMAC(pi3obj.getString("mac"));
									cmi.setCameraName(pi3obj.getString("nickname"));
									
									// camera type code from the model name
									String  str = pi3obj.getString("model").toUpperCase();
									// The upper-cased model gives "ISC3" 2, "ISC5" 4, "ISC3S" 5,
									// "ISC5P" 6, and anything else 1.
									if (str.equals("ISC3")) {
										type = 2;
									} else if (str.equals("ISC5")) {
										type = 4;
									}else if (str.equals("ISC3S")) {
										type = 5;
									}
									else if (str.equals("ISC5P")) {
										type = 6;
									} else {
										type = 1;
									}
									cmi.setCameraType(type);
									Log.i(" CloudMsgRetrun ","getmodelist 000");
									
									// A camera is queued only when it has a "detail" array, so
									// cameras without details are left out of the mode.
									if (pi3obj.isNull("detail") == false)
									{
										String detail_str = pi3obj.getString("detail");
										JSONArray detail_arr = new JSONArray(detail_str);
										
										for (int k = 0; k < detail_arr.length(); k++)
										{
											JSONObject detail_sobj = detail_arr.getJSONObject(k);
											Log.i(" CloudMsgRetrun ","kkkkkkkkkkkkkk="+k);
											int at = detail_sobj.getInt("at");
											// Detail entries with "at" 1 fill the motion settings
											// and those with 2 fill the sound settings; any other
											// value is ignored.
											if (at == 1)
											{
												Log.i(" CloudMsgRetrun ","getmodelist 222");
												if(detail_sobj.isNull("sets") == false)
												{
													Log.i(" CloudMsgRetrun ","getmodelist 555");
													String setsstr = detail_sobj.getString("sets");
													JSONObject setsobj = new JSONObject(setsstr);
													cmi.setMotiondetect(setsobj.getInt("detect"));
													// The alarm flag is the inverse of detect: detect 0
													// gives "1" and any other value gives "0".
													cmi.setMoveAlarm(setsobj.getInt("detect")==0?"1":"0");
													cmi.setMotiondetect_display(setsobj.getInt("detect_display"));
													cmi.setMotionsen(setsobj.getInt("sen"));
												}
												
												
												if (detail_sobj.isNull("acts_ipu") == false)
												{
													String actsipu_str = detail_sobj.getString("acts_ipu");
													JSONObject actsipu_sobj = new JSONObject(actsipu_str);
													cmi.setIpu_motion_alarm(actsipu_sobj.getInt("alarm"));
													cmi.setIpu_motion_log(actsipu_sobj.getInt("log"));
													cmi.setIpu_motion_siren(actsipu_sobj.getInt("siren"));
												}
												
												if (detail_sobj.isNull("acts_isc") == false)
												{
													String acts_isc_str = detail_sobj.getString("acts_isc");
													JSONObject acts_isc_sobj = new JSONObject(acts_isc_str);
													cmi.setIsc_motion_alarm(acts_isc_sobj.getInt("alarm"));
													cmi.setIsc_motion_log(acts_isc_sobj.getInt("log"));
													
													cmi.setIsc_motion_pic(acts_isc_sobj.getInt("pic"));
													cmi.setIsc_motion_video(acts_isc_sobj.getInt("video"));
													cmi.setIsc_motion_notice(acts_isc_sobj.getInt("notice"));
													cmi.setIsc_motion_track(acts_isc_sobj.getInt("track"));
												}
												
												if (detail_sobj.isNull("acts_cloud") == false)
												{
													String acts_cloud_str = detail_sobj.getString("acts_cloud");
													JSONObject acts_cloud_sobj = new JSONObject(acts_cloud_str);
													cmi.setCloud_motion_alarm(acts_cloud_sobj.getInt("alarm"));
													cmi.setCloud_motion_call(acts_cloud_sobj.getInt("call"));
													cmi.setCloud_motion_sms(acts_cloud_sobj.getInt("sms"));
													cmi.setCloud_motion_email(acts_cloud_sobj.getInt("email"));
													cmi.setCloud_motion_msg(acts_cloud_sobj.getInt("msg"));
													cmi.setCloud_motion_push(acts_cloud_sobj.getInt("push"));
													cmi.setCloud_motion_log(acts_cloud_sobj.getInt("log"));
												}
											}
											else if (at == 2)
											{
												Log.i(" CloudMsgRetrun ","getmodelist 333");
												if(detail_sobj.isNull("sets") == false)
												{
													Log.i(" CloudMsgRetrun ","getmodelist 444");
													String setsstr = detail_sobj.getString("sets");
													JSONObject setsobj = new JSONObject(setsstr);
													cmi.setSounddetect(setsobj.getInt("detect"));
													// Same inversion as for motion: sound detect 0 gives
													// "1".
													cmi.setSoundAlarm(setsobj.getInt("detect")==0?"1":"0");
													cmi.setSounddetect_display(setsobj.getInt("detect_display"));
													cmi.setSoundsen(setsobj.getInt("sen"));
												}
												
												if (detail_sobj.isNull("acts_ipu") == false)
												{
													String actsipu_str = detail_sobj.getString("acts_ipu");
													JSONObject actsipu_sobj = new JSONObject(actsipu_str);
													cmi.setIpu_sound_alarm(actsipu_sobj.getInt("alarm"));
													cmi.setIpu_sound_log(actsipu_sobj.getInt("log"));
													cmi.setIpu_sound_siren(actsipu_sobj.getInt("siren"));
												}
												
												if (detail_sobj.isNull("acts_isc") == false)
												{
													String acts_isc_str = detail_sobj.getString("acts_isc");
													JSONObject acts_isc_sobj = new JSONObject(acts_isc_str);
													cmi.setIsc_sound_alarm(acts_isc_sobj.getInt("alarm"));
													cmi.setIsc_sound_log(acts_isc_sobj.getInt("log"));
													cmi.setIsc_sound_pic(acts_isc_sobj.getInt("pic"));
													cmi.setIsc_sound_video(acts_isc_sobj.getInt("video"));
													cmi.setIsc_sound_notice(acts_isc_sobj.getInt("notice"));
													cmi.setIsc_sound_track(acts_isc_sobj.getInt("track"));
												}
												
												if (detail_sobj.isNull("acts_cloud") == false)
												{
													String acts_cloud_str = detail_sobj.getString("acts_cloud");
													JSONObject acts_cloud_sobj = new JSONObject(acts_cloud_str);
													cmi.setCloud_sound_alarm(acts_cloud_sobj.getInt("alarm"));
													cmi.setCloud_sound_call(acts_cloud_sobj.getInt("call"));
													cmi.setCloud_sound_sms(acts_cloud_sobj.getInt("sms"));
													cmi.setCloud_sound_email(acts_cloud_sobj.getInt("email"));
													cmi.setCloud_sound_msg(acts_cloud_sobj.getInt("msg"));
													cmi.setCloud_sound_push(acts_cloud_sobj.getInt("push"));
													cmi.setCloud_sound_log(acts_cloud_sobj.getInt("log"));
												}
												
											}
										}
										Log.i(" CloudMsgRetrun ","getmodelistbyhome ci ------");
										Log.i(" CloudMsgRetrun ","initdata motiondisplaydetect=" + cmi.getMotiondetect_display());
										Log.i(" CloudMsgRetrun ","initdata sounddisplaydetect=" + cmi.getSounddetect_display());
										Log.i(" CloudMsgRetrun ","initdata motion sen=" + cmi.getMotionsen());
										Log.i(" CloudMsgRetrun ","initdata sound sen=" + cmi.getSoundsen());
										Log.i(" CloudMsgRetrun ","initdata motion trigger="+cmi.getCloud_motion_alarm());
										Log.i(" CloudMsgRetrun ","initdata sound trigger="+cmi.getCloud_sound_alarm());
										
										proIscs.add(cmi);
									}
								}
								mode.setmodeISC3(proIscs);//保存摄像头
								
							}
	
						}
						this.modelist.add(mode);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "getProfileListInfoByIPU error");
					Log.e(" CloudMsgRetrun ", e.getMessage());
				}
			}
		}

		return this.resultMessage;
	}
	
	public float setKeypadInfo(String resultMsg)
	{
		if (depose(resultMsg))
		{
			if (this.returnValue.equals(String.valueOf(-1)))
			{
				
			}
		}

		
		return this.resultMessage;
	}
	
	/**
	 * Replaces keyvalue with the array's key/value pairs in reply order; a repeated key keeps the
	 * last value.
	 */
	public float getHomeSecertKey(String resultMsg, String logInfo)
	{
		if (depose(resultMsg))
		{
			if (this.returnValue.equals(String.valueOf(-1)))
			{
				
			}
			else if (C.getErrorStyle(this.resultMessage) == 1)
			{
				try{
					this.keyvalue = new LinkedHashMap<String, String>();
					JSONArray jsonAParser = new JSONArray(this.returnValue);
					Log.i(" CloudMsgRetrun ","jsonAParser =" + jsonAParser.length());
					if (jsonAParser != null &&
							jsonAParser.length() > 0)
					{
						for (int i = 0; i < jsonAParser.length(); i++)
						{
							JSONObject obj = jsonAParser.getJSONObject(i);
							this.keyvalue.put(obj.getString("key"), obj.getString("value"));
							
							
						}
							

					}
				}catch(Exception e){
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "getUserHome error" + e.toString());
					Log.e(" CloudMsgRetrun ", e.getMessage());
				}
			}
		}
		
		return this.resultMessage;
	}

    /*******************************
     * decode the custom config key/value list.
     */
    public float getCustomConfig(String resultMsg, String logInfo) {
        // Decodes the same key/value array as getHomeSecertKey into the same keyvalue field, so
        // each call replaces the other's result.
        if (depose(resultMsg)) {
            if (returnValue.equals(String.valueOf(-1))) {
                return resultMessage;
            }

            if (C.getErrorStyle(resultMessage) == 1) {
                try {
                    keyvalue = new LinkedHashMap<String, String>();
                    JSONArray jsonAParser = new JSONArray(returnValue);
                    Log.i(" CloudMsgRetrun ", "jsonAParser ="
                            + jsonAParser.length());
                    if (jsonAParser != null && jsonAParser.length() > 0) {
                        for (int i = 0; i < jsonAParser.length(); i++) {
                            JSONObject obj = jsonAParser.getJSONObject(i);
                            keyvalue.put(obj.getString("key"),
                                    obj.getString("value"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(" CloudMsgRetrun ", "getCustomConfig error"
                            + e.toString());
                    Log.e(" CloudMsgRetrun ", e.getMessage());
                }
            }
        }
        return resultMessage;
    }

    /*******************************
     * decode the Echo binding info of the current home.
     */
    public float getEchoInfo(String resultMsg) {
        // Reads HasEcho and DisarmPasscode and appends one EchoEntity for the current home: isUse
        // is 1 when HasEcho is 1 and 0 otherwise. The home's echo list is then cleared and
        // replaced with echoList. C.getCurrentHome must be set, or the call fails in the catch.
        if (depose(resultMsg)) {
            if (returnValue.equals(String.valueOf(-1))) {
                return resultMessage;
            }

            if (C.getErrorStyle(resultMessage) == 1) {
                try {
                    JSONObject jsonAParser = new JSONObject(returnValue);
                    if (jsonAParser != null && jsonAParser.length() > 0) {
                        int haveEcho = jsonAParser.getInt("HasEcho");
                        String disarmCode = jsonAParser
                                .getString("DisarmPasscode");
                        if (haveEcho == 1) {
                            EchoEntity echo = new EchoEntity(C
                                    .getCurrentHome().getHomeID(), disarmCode);
                            echo.setIsUse(1);
                            echoList.add(echo);
                            Log.e(" CloudMsgRetrun ", "\u7ed1\u5b9a\u4e86");
                        } else {
                            EchoEntity echo = new EchoEntity(C
                                    .getCurrentHome().getHomeID(), disarmCode);
                            echo.setIsUse(0);
                            echoList.add(echo);
                            Log.e(" CloudMsgRetrun ", "\u6ca1\u7ed1\u5b9a");
                        }
                    }
                    // Clears the home's existing list before setting echoList, which is this
                    // instance's list and has not been cleared.
                    C.getCurrentHome().getEchoList().clear();
                    C.getCurrentHome().setEchoList(echoList);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(" CloudMsgRetrun ", "getCustomConfig error"
                            + e.toString());
                    Log.e(" CloudMsgRetrun ", e.getMessage());
                }
            }
        }
        return resultMessage;
    }

    /*******************************
     * decode the result of setting the Echo info.
     */
    public float setEchoInfo(String resultMsg) {
        // depose is called for its effect on the envelope fields; both branches return
        // resultMessage.
        return depose(resultMsg) && returnValue.equals(String.valueOf(-1)) ? resultMessage
                : resultMessage;
    }

    /*******************************
     * decode the result of deleting the Echo.
     */
    public float delEcho(String resultMsg) {
        // Like setEchoInfo: the envelope fields are updated and resultMessage is returned either
        // way.
        return depose(resultMsg) && returnValue.equals(String.valueOf(-1)) ? resultMessage
                : resultMessage;
    }

    /*******************************
     * decode the WiFi plugs list.
     */
    public float getWiFiPlugList(String resultMsg) {
        // Builds switchList from an array of plugs with mac, nickname, model, firmware and
        // hardware versions and logo. Connection state, on/off state and power all start at 0.
        if (depose(resultMsg)) {
            if (returnValue.equals(String.valueOf(-1))) {
                return resultMessage;
            }

            if (C.getErrorStyle(resultMessage) == 1) {
                WeconnSmartSwitch wss;
                try {

                    JSONArray jsonArray = new JSONArray(returnValue);
                    switchList = new LinkedBlockingQueue<WeconnSmartSwitch>();

                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONTokener jsonTElement = new JSONTokener(
                                    jsonArray.getString(i));
                            JSONObject jsonObjElement = (JSONObject) jsonTElement
                                    .nextValue();

                            wss = new WeconnSmartSwitch(jsonObjElement
                                    .getString("mac"));
                            wss.setNickName(jsonObjElement.getString("nickname"));

                            wss.setProductModel(jsonObjElement.getString("pm"));
                            wss.setFirmwareVersion(jsonObjElement
                                    .getString("fwv"));
                            wss.setHardwareVersion(jsonObjElement
                                    .getString("hwv"));

                            Logo logo = new Logo();
                            logo.setRemoteUrl(jsonObjElement
                                    .getString("logoUrl"));
                            wss.setLogo(logo);

                            wss.setConnectionStatus(0);
                            wss.setOnOffStatus(0);
                            wss.setRTPower(0.0);
                            switchList.add(wss);
                        }
                    }

                } catch (Exception e) {
                    Log.e(" CloudMsgRetrun getWiFiPlugList", "ERROR JSON decode:"
                            + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return resultMessage;
    }

    /*******************************
     * decode the keypad pwd operation and return key pwd id.
     */
    public float addKeypadPwd(String resultMsg) {
        // Collects one "pwd_id" per element into keypadpwdarr, in reply order. An empty array
        // keeps the earlier list.
        if (depose(resultMsg)) {
            if (returnValue.equals(String.valueOf(-1))) {
                return resultMessage;
            }

            if (C.getErrorStyle(resultMessage) == 1) {

                try {

                    JSONArray jsonarr = new JSONArray(returnValue);

                    if (jsonarr != null && jsonarr.length() > 0) {
                        keypadpwdarr = new ArrayList<String>();
                        for (int i = 0; i < jsonarr.length(); i++) {
                            JSONTokener jsonTElement = new JSONTokener(
                                    jsonarr.getString(i));
                            JSONObject jsonObjElement = (JSONObject) jsonTElement
                                    .nextValue();

                            keypadpwdarr.add(jsonObjElement
                                    .getString("pwd_id"));
                        }
                    }

                } catch (Exception e) {
                    Log.e(" CloudMsgRetrun addKeypadPwd", "ERROR JSON decode:"
                            + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return resultMessage;
    }

    /*******************************
     * decode the result of keypad password.
     */
    public float getKeypadPwd(String resultMsg) {
        // Rebuilds queuepwd from a non-empty array of keypad passwords. An empty array leaves the
        // previous entries in place.
        if (depose(resultMsg)) {
            if (returnValue.equals(String.valueOf(-1))) {
                return resultMessage;
            }

            if (C.getErrorStyle(resultMessage) == 1) {

                try {

                    JSONArray jsonarr = new JSONArray(returnValue);
                    
                    if (jsonarr != null && jsonarr.length() > 0) {
                            queuepwd.clear();
                        for (int i = 0; i < jsonarr.length(); i++) {
                            JSONTokener jsonTElement = new JSONTokener(
                                    jsonarr.getString(i));
                            JSONObject jsonObjElement = (JSONObject) jsonTElement
                                    .nextValue();
                            
                            KeyPad_PWD pwd = new KeyPad_PWD();
                            pwd.setId(jsonObjElement.getString("id"));
                            pwd.setName(jsonObjElement.getString("name"));
                            
                            try {
								// The password text is decoded with
								// KeyPadFunction.XXTEAKeyPadPasswordD using the current home's
								// secret key. Any failure, including a missing current home,
								// stores "0000".
								pwd.setPwd(KeyPadFunction.XXTEAKeyPadPasswordD(C.getCurrentHome().getSecretKey(), jsonObjElement.getString("pwd")));
							} catch (Exception e) {
								pwd.setPwd("0000");
							}
                            
                            pwd.setIs_primary(jsonObjElement.getInt("is_primary"));
                            pwd.setBegin_ts(jsonObjElement.getString("begin_ts"));
                            pwd.setEnd_ts(jsonObjElement.getString("end_ts"));
                            pwd.setBegin_repeat(jsonObjElement.getString("begin_repeat"));
                            pwd.setEnd_repeat(jsonObjElement.getString("end_repeat"));
                            pwd.setDisplay_repeat(jsonObjElement.getString("display_repeat"));
                            pwd.setEnable_state(jsonObjElement.getInt("enable_state"));
                            pwd.setSchedule_type(jsonObjElement.getInt("schedule_type"));
                            
                            queuepwd.add(pwd);
                        }
                    }

                } catch (Exception e) {
                    Log.e(" CloudMsgRetrun getKeypadPwd", "ERROR JSON decode:"
                            + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return resultMessage;
    }

    /******************************
     * decode the return result of adding a device group
     */
    public float addDeviceGroup(String resultMsg) {
        // Reads "groupid" when present and not JSON null; otherwise groupid stays "".
        if (depose(resultMsg)) {
            if (returnValue.equals(String.valueOf(-1))) {
                return resultMessage;
            }

            if (C.getErrorStyle(resultMessage) == 1) {

                try {
                    groupid = "";
                    Log.i(" CloudMsgRetrun ", "addDeviceGroup returnValue="
                            + returnValue);
                    JSONTokener jsonTElement = new JSONTokener(returnValue);
                    JSONObject jsonObjElement = (JSONObject) jsonTElement
                            .nextValue();

                    if (!jsonObjElement.isNull("groupid")) {
                        groupid = jsonObjElement.getString("groupid");
                    }

                } catch (Exception e) {
                    Log.e(" CloudMsgRetrun getWiFiPlugList", "ERROR JSON decode:"
                            + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return resultMessage;
    }

    /*****************************
     * decode the return result of updating a device group.
     */
    public float updateDeviceGroup(String resultMsg) {
        // Same parsing as Common: a return value longer than two characters gives -1, otherwise
        // parseInt decides, with -1 on failure.
        if (depose(resultMsg)) {
            if (returnValue.length() > 2) {
                resultValue = -1;
                return resultMessage;
            } else {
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

    /***********************
     * decode the result of deleting a device group
     */
    public float deleteDeviceGroup(String resultMsg) {
        // Same parsing as Common and updateDeviceGroup.
        if (depose(resultMsg)) {
            if (returnValue.length() > 2) {
                resultValue = -1;
                return resultMessage;
            } else {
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

    /******************************
     * decode the return result of the device group list.
     */
    public float getDeviceGroupList(String resultMsg) {
        // Builds dglist from an array of groups, each with a "devices" array of {mac, type}.
        // Devices are keyed by mac, so a repeated mac keeps the last entry. A group with no usable
        // device is not stored.
        if (depose(resultMsg)) {
            if (returnValue.equals(String.valueOf(-1))) {
                return resultMessage;
            }
            if (C.getErrorStyle(resultMessage) == 1) {
                try {

                    JSONArray jsonArray = new JSONArray(returnValue);

                    dglist = new HashMap<String, DeviceGroup>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Log.i(" CloudMsgRetrun ",
                                    "-------------------------------------------dglist");
                            DeviceGroup dg = new DeviceGroup();

                            JSONTokener jsonTElement = new JSONTokener(
                                    jsonArray.getString(i));
                            JSONObject jsonObjElement = (JSONObject) jsonTElement
                                    .nextValue();
                            dg.setGroupID(jsonObjElement.getString("id"));
                            dg.setGroupName(jsonObjElement.getString("name"));
                            Log.i(" CloudMsgRetrun ", "name="
                                    + jsonObjElement.getString("name"));
                            if (!jsonObjElement.isNull("devices")) {
                                
                                JSONArray gdjsonArray = new JSONArray(
                                        jsonObjElement.getString("devices"));
                                
                                if (gdjsonArray != null
                                        && gdjsonArray.length() > 0) {
                                    for (int j = 0; j < gdjsonArray.length(); j++) {
                                        JSONObject obj = gdjsonArray
                                                .getJSONObject(j);
                                        GroupDeviceInfo gdi = new GroupDeviceInfo();
                                        com.bratano.common.Log.i(" CloudMsgRetrun ",
                                                "gdjsonArray i=" + j);
                                        if (!obj.isNull("mac")) {
                                            gdi.setDevicemac(obj
                                                    .getString("mac"));
                                            com.bratano.common.Log.i(" CloudMsgRetrun ",
                                                    "gdjsonArray mac="
                                                            + obj.getString("mac"));
                                        }
                                        if (!obj.isNull("type")) {
                                            gdi.setType(Integer.parseInt(obj
                                                    .getString("type")));
                                        }

                                        // A device is kept only when its mac is set and not empty.
                                        if (gdi != null
                                                && !gdi.getDevicemac().equals("")) {
                                            dg.getDlist().put(
                                                    gdi.getDevicemac(), gdi);
                                        }
                                        
                                        Log.i(" CloudMsgRetrun ",
                                                "dg dlist gdi="
                                                        + gdi.getDevicemac());
                                    }
                                }
                            }
                            // Groups whose device map stays empty are dropped, so dglist holds
                            // only groups with at least one device.
                            if (dg.getDlist() != null
                                    && dg.getDlist().size() > 0) {
                                dglist.put(dg.getGroupID(), dg);
                            }
                            Log.i(" CloudMsgRetrun ", "dg dlist size="
                                    + dglist.size());

                        }
                    }

                } catch (Exception e) {
                    Log.e(" CloudMsgRetrun getDeviceGroupList",
                            "ERROR JSON decode:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return resultMessage;
    }
}
