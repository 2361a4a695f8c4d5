package andon.isa.protocol;

import andon.common.C;
import andon.common.Log;
import andon.isa.database.Home;
import andon.isa.database.IPU;
import andon.isa.database.IPUDairy;
import andon.isa.database.Logo;
import andon.isa.database.PreferenceKey;
import andon.isa.database.PushMessage;
import andon.isa.database.Sensor;
import andon.isa.database.SensorDairy;
import andon.isa.database.TermConditionVersion;
import andon.isa.database.User;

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
 * Parses cloud responses for homes, sensors, users, logs and push messages
 * and fills the matching fields.
 */
public class CloudMsgRetrun {

	public TermConditionVersion tcv;

	public String GUID = "";

	public float resultMessage;

	public String returnValue;

	public Queue<SensorDairy> sensorLogs;
	public Sensor siren;
	public Queue<PushMessage> ipuMsg_messageinfo;

	public String ipuMsg_pagnum = "";

	public String ipuMsg_curnum = "";

  /**
   * Reads the upload reply into GUID; on any parse error GUID keeps its previous value.
   */
  public float appUploadSensorData(String resultMsg) {

		if (depose(resultMsg)) {

			// Every handler returns resultMessage unchanged when returnValue is "-1", and leaves
			// all fields untouched.
			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

			// Parsing runs only when C.getErrorStyle gives 1; for any other value resultMessage is
			// returned with no field changed.
			if (C.getErrorStyle( resultMessage) == 1) {

				try {

					JSONObject pmJsonObj = new JSONObject(returnValue);

					if (pmJsonObj != null) {

						// The key is searched in the whole serialized object, so the text also
						// matches inside values; Uploadsirensound is checked before Addtimetask.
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
							  // taskid must parse as a JSON array, or the exception skips the GUID
							  // update and GUID keeps its previous value.
							  JSONArray ipujarray = new JSONArray(pmJsonObj.getString("taskid"));
							  
								for (int j = 0; j < ipujarray.length(); j++) {

									PushMessage pm = new PushMessage();

									JSONObject obj = ipujarray.getJSONObject(j);

                }
							  // For Addtimetask the guid comes from the nested object, not from
							  // the top level.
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
   * Fills siren from sirensound, then sensorLogs from sensorlog; the first exception stops both.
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
  					  	  // A non-numeric voice throws and leaves siren holding only its MAC. A
  					  	  // repeated voice replaces the earlier entry. Each value list is [volume,
  					  	  // lasttime] in that order.
  					  	  voicemap.put(Integer.parseInt(voice), temparr);
  					  	}
  					  	siren.setVoice(voicemap);
  					  }
					 }
					  
					   String sensorLog = pmJsonObj.getString("sensorlog");
					  
					  if (sensorLog != null && !"".equals(sensorLog)) {

						JSONObject sensorLogObj = new JSONObject(sensorLog);
						String sensormac = sensorLogObj.getString("sensormac");
						// org.json returns the text "null" for a JSON null, so both forms are
						// rejected; sensorLogs then keeps the queue from an earlier call.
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


  public float getTermConditionByUser(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

			if (C.getErrorStyle( resultMessage) == 1) {

				try {

					JSONObject pmJsonObj = new JSONObject(returnValue);

					if (pmJsonObj != null) {

						// tcv is replaced before the setters run, so a missing key leaves a partly
						// filled object.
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
	 * Static, so the value is shared by all instances and stays until the next registration.
	 */
	public static String deviceUserReg_result = "";
  public float deviceUserReg(String resultMsg) {

		if (depose(resultMsg)) {


			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}
				// Stored raw whenever returnValue is not "-1", without checking C.getErrorStyle.
				deviceUserReg_result = returnValue;


		}

		return resultMessage;

	}


	//IPU返回所有的日志
	public String ipuAllLog_totoal = "0";//0
	public String ipuAllLog_currentIndex = "0";//1
	public String ipuAllLog_currentPageCount = "0";//2
	/**
	 * This list is never cleared here, so each call appends to the entries from earlier calls.
	 */
	public List<IPUDairy> ipuAllLog_pageList = new ArrayList<IPUDairy>();//3
	/**
	 * Reads one page of IPU log entries and appends them to ipuAllLog_pageList.
	 */
	public float getIpuAllLogEx(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

			if (C.getErrorStyle( resultMessage) == 1) {

				try {

					JSONObject jObj = new JSONObject(returnValue);                
					// These counters are set before pageList is parsed, so they stay updated even
					// if an entry below fails.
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
							// The type is trimmed only for comparison and stored as received;
							// types other than 1, 2 and 5 keep only the IPU ID and the type.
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

	public String homeid = "";
  public float createHome(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

						// The raw returnValue becomes the home ID whenever it is not "-1", without
						// checking C.getErrorStyle.
						homeid = returnValue;

		}

		return resultMessage;

	}



  /**
   * Only reports resultMessage; no field is set.
   */
  public float setHomeInfo(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

		}

		return resultMessage;

	}

	public Home home;
  public float getHomeInfo(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

			if (C.getErrorStyle( resultMessage) == 1) {

				try {

					JSONObject pmJsonObj = new JSONObject(returnValue);

					if (pmJsonObj != null) {
						
						// home is replaced before the getters run, so a missing key leaves a
						// partly filled Home.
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

  public float delHomeUser(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

		}

		return resultMessage;

	}

  public float outHome(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

		}

		return resultMessage;

	}

  public float joinHome(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

		}

		return resultMessage;

	}

	public IPU IPUUserInfo;
  public Queue<User> userlist;

  public float getHomeUser(String resultMsg,String logInfo) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

			// Both fields are replaced before parsing, so a failure leaves userlist holding the
			// users read up to the bad element; IPUUserInfo is not filled here.
			IPUUserInfo = new IPU();
			userlist = new LinkedBlockingQueue<User>();
			try {
				JSONArray jsonAParser = new JSONArray(returnValue);
				if ((jsonAParser != null) && (jsonAParser.length() > 0)) {
					// populate userlist
					for (int i = 0; i < jsonAParser.length(); i++) {
						JSONTokener jsonTElement = new JSONTokener(jsonAParser.getString(i));

						// An element that is not a JSON object fails this cast, and the catch ends
						// the loop.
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
						// Every user from this list starts with remote control set to "0".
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



  public float setOtherUserInfo(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

		}

		return resultMessage;

	}

  public float combineHomeUser(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

		}

		return resultMessage;

	}


  public float getPushMessage(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

			if (C.getErrorStyle( resultMessage) == 1) {

				try {

					JSONObject pmJsonObj = new JSONObject(returnValue);

					// The queue is replaced before the fields are read, so a failure leaves it
					// empty or partly filled while the page numbers may already be updated.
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
								// The home ID is set only when a current home exists and its ID is
								// non-empty; otherwise the message keeps its default.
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

  public float getPushMessageCount(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

		}

		return resultMessage;

	}

  public float ResetDevice(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

		}

		return resultMessage;

	}

	public HashMap<String, Home> homelist;
	public static HashMap<String, Home> loginForResetWifiSwitchList;

  /**
   * Rebuilds homelist from the reply, carrying over wifi switch lists from
   * loginForResetWifiSwitchList by home ID.
   */
  public float getUserHome(String resultMsg) {

		// Unlike the other handlers, only a true depose result together with "-1" returns early;
		// when depose returns false, parsing still goes ahead on whatever returnValue holds.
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
						logo.setHostKey(temphome.getHomeID() + PreferenceKey.HOMEPIC);

						Log.i(" CloudMsgRetrun ", "logourl=" + logo.getRemoteUrl());
						Log.i(" CloudMsgRetrun ", "logots=" + logo.getTS());
						Log.i(" CloudMsgRetrun ", "logohostkey=" + logo.getHostKey());

						temphome.setLogo(logo);
						temphome.setTelephonelist(obj.getString("telephonelist"));
						temphome.setemaillist(obj.getString("emaillist"));
						temphome.setRights(obj.getString("userright"));
						temphome.setCountry(obj.getString("regional"));
						// loginForResetWifiSwitchList is static and must be non-null here;
						// otherwise the exception ends the loop and homelist keeps only the homes
						// added before it.
						if ((loginForResetWifiSwitchList.size() > 0)) {

							for (Map.Entry<String, Home> home : loginForResetWifiSwitchList.entrySet()) {

								// Home IDs are matched ignoring case; if several keys match, the
								// one visited last supplies the switch list.
								if (home.getKey().toString().equalsIgnoreCase(temphome.getHomeID())) {
									temphome.setWifiSitchList(home.getValue().getWifiSitchList());
								}
							}
						}else
						{
							Log.i(" CloudMsgRetrun ", "loginForResetWifiSwitchList.size()==" + loginForResetWifiSwitchList.size());
						}

						// The LinkedHashMap keeps server order; a repeated homeid replaces the
						// earlier Home but keeps its first position.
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

	public String addDevicehomeid = "";
  public float homeAddDevice(String resultMsg) {

		// Same combined check as getUserHome: a false depose result does not stop the parse below.
		if (depose(resultMsg) && returnValue.equals(String.valueOf( -1))) {

			return resultMessage;

		}

		if (C.getErrorStyle( resultMessage) == 1) {

			try {
				// Cleared first so that a failed parse leaves an empty ID rather than one from an
				// earlier call.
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

  public float disbandHome(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

		}

		return resultMessage;

	}

	public float createJoinHomeAccessCode(String resultMsg) {

		if (depose(resultMsg)) {

			if (returnValue.equals(String.valueOf( -1))) {

				return resultMessage;

			}

		}

		return resultMessage;

	}


}
