package andon.isa.protocol;

import andon.common.C;
import andon.common.Log;
import andon.isa.database.ISC3;
import andon.isa.database.Logo;
import andon.isa.database.Profile;
import andon.isa.database.PushMessage;
import andon.isa.database.PushMessageUnReadNum;
import andon.isa.database.Sensor;
import andon.isa.database.SensorDairy;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses cloud service replies and fills the matching fields
 * for push messages, profiles, sensors and sensor logs.
 */
public class CloudMsgRetrun {

	public float resultMessage; 				//api返回的错误代码
	public String returnValue; 				//api返回的结果信息
	public String ipuMsg_pagnum = ""; 				// 总页数
	public String ipuMsg_curnum = ""; 				// 当前的页数
	public Queue<PushMessage> ipuMsg_messageinfo;
	public String addProfile_profileId = ""; 			//情景profileid

	public String updateProfile_result = ""; 			// 更新布防情景
	public Map<String, String> activeSensorList; 		//添加了情景模式的传感器列表
	public String controTotal; 							// 日志总数
	public String controCurrentIndex; 					// 日志当前页
	public String controCurrentPageCount; 				// 日志每页多少条

	public Queue<SensorDairy> controSensorLogs; 	// 传感器动作日志

	public Queue<Profile> ipu_profiles; 					// 情景列表
	public String R16;

	public Profile displayProfile; 								// 当前情景模式
	public String panicstatus = "";
	public String runprofileid = ""; 									// 当前情景模式id
	public String runprofilename = ""; 								// 当前情景模式name
	public String delProfile_result = ""; 							// 删除模式
	public String runPro_guid = ""; 									// 当前运行情景模式
	public String updateProDisStatus_result = ""; 			// 更新模式运行状态
	public String getSenState_ipuid = ""; 							// 得到传感器列表时对应的ipuid

	public Queue<Sensor> getSenState_sensorlist; 			// 传感器列表

	public String sensorLog_sensorid = ""; 							// 传感器日志的传感器id

	public Queue<SensorDairy> sensorLogs; 						// 传感器消息队列

	public String upSensor_result = ""; 								// 更新传感器信息的结果

	public Queue<PushMessageUnReadNum> ipuUnReadMessages; 		 // 各主机下的未读消息数

	/**
	 * Fills ipuUnReadMessages with one entry per IPU id and its unread count. Counts stay as text.
	 */
	public float getUnReadPustMessageNumByUser(String resultMsg) {
		if (depose(resultMsg)) {
			// A returnValue of "-1" returns at once. Every field keeps what the previous reply
			// left in it.
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			// Parsing runs only when the error style is 1. Other styles return resultMessage and
			// leave the fields as they were.
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONArray parser = new JSONArray(returnValue);
					PushMessageUnReadNum pm = null;
					JSONObject js = null;
					// The queue is replaced only after returnValue parses as an array. Text that
					// does not parse keeps the old queue, or null on the first call.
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
	 * Maps each sensor id to its active value. A repeated sensor id keeps the later value.
	 */
	public float getActiveSensorList(String resultMsg) {
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			// The map is replaced before the error-style check. A reply with another style leaves
			// it empty rather than stale.
			activeSensorList = new HashMap<String, String>();

			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONArray jsonAParser = new JSONArray(returnValue);

					if (jsonAParser != null && jsonAParser.length() > 0) {

						JSONTokener jsonTElement;
						JSONObject jsonObjElement;

						for (int i = 0; i < jsonAParser.length(); i++) {

							// Each element is read as text and parsed again, then cast to
							// JSONObject. An element that is not an object throws, the catch below
							// ends the loop, and activeSensorList keeps only the pairs put before
							// it.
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

	public float getR16(String resultMsg) {
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				// On "-1" R16 holds the four-letter text "NULL", not a null reference.
				R16 = "NULL";
				return resultMessage;
			}
			R16 = returnValue;
		}
		return resultMessage;
	}

	/**
	 * Reads one page of sensor action logs with its paging counts, all as text.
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

					// The queue is replaced only after total, currentIndex, currentPageCount and
					// pageList have all been read. A missing key can update some counts and leave
					// the old queue.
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

	public float uploadLog(String resultMsg) {
		if (depose(resultMsg)) {
			return resultMessage;
		}
		return 0;
	}

	/**
	 * Reads one page of push messages with the page count and current page number.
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
						// An empty messageinfo still sets both page numbers and leaves an empty
						// queue.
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
								// User phone and IPU id do not come from the reply. Every message
								// on the page gets the same two values, read at parse time.
								pm.setUserTel(C.getCurrentUser(" CloudMsgRetrun ").getTels());
								pm.setIpuID(C.getCurrentIPU(" CloudMsgRetrun ").getIpuID());
								// The device type is always "0" for messages from this call.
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
	 * Builds ipu_profiles with each profile's sensors and ISC3 devices, in reply order.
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

						// getString throws on a missing key, so a profile without sensorconfig or
						// isc3config stops the whole list.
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
								// Integer.parseInt throws on an empty or non-numeric sensortype.
								// The catch then ends the whole loop, so ipu_profiles holds only
								// the profiles parsed before the failing one.
								ps.setSensorType(Integer.parseInt(psObj.getString("sensortype")));
								profileSensors.add(ps);
							}
							disProfile.setProfileSensors(profileSensors);
						}
						// The queue is made for every profile but attached only when isc3config is
						// non-empty. Otherwise the profile keeps whatever ISC3 queue Profile
						// starts with.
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
	 * Stores the reply text as the new profile id unless it is "-1".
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
	 * Reads the panic state, the running profile's id and name, and the displayed profile in full.
	 */
	public float getRunAndDisplayProfileInfoByIPU(String resultMsg) {
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			// displayProfile is replaced before parsing. If the reply fails or its displayprofile
			// object is empty, it stays a fresh Profile with nothing set.
			displayProfile = new Profile();
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONObject jobj = new JSONObject(returnValue);
					if (jobj != null) {
						// panicstatus, runprofileid and runprofilename are updated even when
						// displayprofile turns out empty.
						panicstatus = jobj.getString("panicstatus");
						runprofileid = jobj.getString("runprofileid");
						runprofilename = jobj.getString("runprofilename");
						JSONObject displayProfileObj = new JSONObject(jobj.getString("displayprofile"));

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
									// This reply has no separate MAC field, so the sensor id fills
									// both mac and sensor id.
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
	 * Rebuilds getSenState_sensorlist from the reply's sensor array.
	 */
	public float getSensorState(String resultMsg) {
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			// The list is reset before the error-style check, so a reply with another style leaves
			// an empty list.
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
								// An empty sensortype skips setSensorType, so the sensor keeps
								// Sensor's default type. The type must be set before the custom
								// block below, which branches on it.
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
										// Only type 5 puts led and color into the map. Type 7 puts
										// powermode on the sensor itself, so its map stays empty,
										// like that of every other type.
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
								// Every sensor is tagged with the ipuid from the top of the reply,
								// not a per-sensor value.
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

	public float getSensorLog(String resultMsg) {
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			// sensorLogs is reset here, so a failed parse leaves only the entries added before the
			// failure.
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
								// Log entries carry no sensor id of their own. Each takes the
								// reply's top-level sensorID.
								sd.setSensorID(sensorLog_sensorid);
								sd.setAction(sensorObj.getString("action"));
								sd.setDate(sensorObj.getString("date"));
								sd.setModel(sensorObj.getString("model"));								
								sd.setOperator(sensorObj.getString("user"));								
								// Entries whose action is "7" are parsed but never queued, so
								// sensorLogs can hold fewer entries than loglist has.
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
				// This also runs after a caught error, giving the count that made it in before the
				// failure.
				Log.d(" CloudMsgRetrun getSensorLog", "sensorLogs.size=" + sensorLogs.size());
			}
		}
		return resultMessage;
	}

	public float updateSensorInfo(String resultMsg) {
		if (depose(resultMsg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			upSensor_result = returnValue;
		}
		return resultMessage;
	}

}
