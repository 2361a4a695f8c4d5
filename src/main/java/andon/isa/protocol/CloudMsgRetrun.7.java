package andon.isa.protocol;

import andon.common.C;
import andon.common.Log;
import andon.isa.database.CameraDairy;
import andon.isa.database.IPUDairy;
import andon.isa.database.ISC3Dairy;
import andon.isa.database.ISC3VideoInfo;
import andon.isa.database.PushMessage;
import andon.isa.database.PushMessageUnReadNum;
import andon.isa.database.Sensor;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Parses cloud response messages. These handlers read result data for sensors,
 * IPU and ISC3 logs, alarm videos and push messages into the class's queues and lists.
 */
public class CloudMsgRetrun {

	public String returnValue;

	public float resultMessage;

	// //////////////获取有关sensor方法//////////////////////////////
	public Queue<Sensor> ipuSensorReg_sensorlist;

	public float iPUSensorReg(String result) {

		// Only when depose accepts the response are returnValue and resultMessage read; otherwise
		// the method returns whatever resultMessage holds.
		if (depose(result)) {
			// A returnValue of "-1" returns before the queue is replaced, so callers still see the
			// queue from the previous call.
			if (returnValue.equals(String.valueOf(-1)))
				return resultMessage;
			// The queue is replaced before the error style is checked, so a response that is not
			// error style 1 leaves an empty queue rather than stale entries.
			ipuSensorReg_sensorlist = new LinkedBlockingQueue<Sensor>();
			if (C.getErrorStyle(resultMessage) == 1) {
				JSONArray jarray = null;

				try {
					jarray = new JSONArray(returnValue);

					// If an element lacks "sensorId" or "status", the exception ends the loop;
					// sensors added before it stay in the queue.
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

	public Queue<Sensor> iPUSensorDel_sensorlist;

	public float iPUSensorDel(String result) {

		if (depose(result)) {
			// As in iPUSensorReg, "-1" keeps the previous queue and any other accepted response
			// starts a new one.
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

	public String sSC_result = "";

	public float sendSecurityCode(String result) {

		if (depose(result)) {
			if (returnValue.equals(String.valueOf(-1)))
				return resultMessage;
			// The raw returnValue is kept as text; nothing here parses it.
			sSC_result = returnValue;
		}
		return resultMessage;
	}

	public String delC_guid = "";

	public float delCamera(String result) {

		if (depose(result)) {
			if (returnValue.equals(String.valueOf(-1)))
				return resultMessage;
			// The raw returnValue is stored as the guid.
			delC_guid = returnValue;
		}
		return resultMessage;
	}

	public String ipuMsg_pagnum = "";
	public String ipuMsg_curnum = "";
	public Queue<PushMessage> ipumessageList;
	public Queue<PushMessage> isc3messageList;

	// get push message info
	public float getPushMessageInfo(String result) {
		if (depose(result)) {
			if (returnValue.equals(String.valueOf(-1)))
				return resultMessage;
			// Both queues are left as they were unless the error style is 1.
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONObject pmJsonObj = new JSONObject(returnValue);
					// This queue is recreated on every parsed response, even when "messageinfo" is
					// empty, so it is never stale after a successful parse.
					ipumessageList = new LinkedBlockingQueue<PushMessage>();

					if (pmJsonObj != null) {
						ipuMsg_pagnum = pmJsonObj.getString("pagnum");
						ipuMsg_curnum = pmJsonObj.getString("curnum");
						String msgStr = pmJsonObj.getString("messageinfo");

						// An empty "messageinfo" leaves pagnum and curnum set and the queue empty.
						if (msgStr != null && !"".equals(msgStr)) {
							JSONObject obj = new JSONObject(msgStr);
							String isc3info = obj.getString("isc3messagelist");
							if (isc3info != null && !"".equals(isc3info)) {
								JSONArray isc3jarray = new JSONArray(
										obj.getString("isc3messagelist"));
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
									// Each message is tagged with the current user and IPU at
									// parse time, not with values from the response.
									pm.setUserTel(C.getCurrentUser(
											" CloudMsgRetrun ").getTels());
									pm.setIpuID(C.getCurrentIPU(
											" CloudMsgRetrun ").getIpuID());
									pm.setDeviceType("1");
									ipumessageList.add(pm);
								}
							}

							String ipuinfo = obj.getString("isc3messagelist");
							if (ipuinfo != null && !"".equals(ipuinfo)) {
								// This queue is recreated only when the list text is non-empty;
								// otherwise it keeps the previous call's messages.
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

	public String getCameraAllLog_ipuID = "";
	/**
	 * Never cleared here; each call appends, so callers must clear it between unrelated queries.
	 */
	public List<CameraDairy> getCameraAllLog_cameraDairys = new ArrayList<CameraDairy>();

	// get camera log info
	public float getCameraAllLog(String result) {
		if (depose(result)) {
			if (returnValue.equals(String.valueOf(-1)))
				return resultMessage;
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONObject jObj = new JSONObject(returnValue);
					getCameraAllLog_ipuID = jObj.getString("ipuid");
					// A missing "loglist" key throws; entries already added from this response are
					// not rolled back.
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
	public String AlarmVideoInfo_pagnum = "";
	public String AlarmVideoInfo_curnum = "";
	/**
	 * Filled from both the "ipu" and "isc3" arrays, in that order, and never cleared here, so
	 * pages accumulate across calls.
	 */
	public List<ISC3VideoInfo> Isc3AlarmVides = new ArrayList<ISC3VideoInfo>();

	public float getISC3AlarmVideoInfo(String result) {
		if (depose(result)) {
			if (returnValue.equals(String.valueOf(-1)))
				return resultMessage;
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONObject jObj = new JSONObject(returnValue);

					AlarmVideoInfo_pagnum = jObj.getString("pagnum");
					AlarmVideoInfo_curnum = jObj.getString("curnum");
					// These hold the enclosing values while walking the nested arrays: isc3mac and
					// isc3timezone come from the current linkisc3 entry and ipufilegroup from the
					// current alarminfolist entry.
					String isc3mac = "";
					String ipufilegroup = "";
					String isc3timezone = "";
					JSONArray jarray = new JSONArray(jObj.getString("ipu"));
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject object = jarray.getJSONObject(i);
						new ISC3VideoInfo();
						String ipumac = object.getString("ipumac");
						// Nesting is ipu, then linkisc3, then alarminfolist, then
						// isc3alarmfilelist; one ISC3VideoInfo is built per innermost file entry.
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

									// A file with an empty "videots" is dropped entirely, even if
									// it has a video path.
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
					// These entries come from the top-level "isc3" array and get no IPU mac or IPU
					// file group.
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
							// As above, only entries with a non-empty "videots" are kept.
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
	public String getIsc3AllLog_curnum = "";
	public String getIsc3AllLog_pagnum = "";
	/**
	 * Never cleared here; "linklog" and "isc3log" entries from every call are appended to the same
	 * list.
	 */
	public List<ISC3Dairy> getIsc3AllLog_cameraDairys = new ArrayList<ISC3Dairy>();
	public String isc3TimeZone = "";

	// get ISC3 log info
	public float getIsc3AllLog(String result) {
		if (depose(result)) {
			if (returnValue.equals(String.valueOf(-1)))
				return resultMessage;
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONObject jObj = new JSONObject(returnValue);
					getIsc3AllLog_curnum = jObj.getString("curnum");
					getIsc3AllLog_pagnum = jObj.getString("pagnum");
					// These "linklog" entries are added before the time zone is read and carry no
					// time zone.
					JSONArray jarray = new JSONArray(jObj.getString("linklog"));
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject object = jarray.getJSONObject(i);
						ISC3Dairy dairy = new ISC3Dairy();
						dairy.setAlarmType(object.getString("alarmtype"));
						dairy.setContent(object.getString("content"));
						dairy.setDate(object.getString("logtime"));
						getIsc3AllLog_cameraDairys.add(dairy);
					}

					if (jObj.getString("isc3timezone") != null) {
						isc3TimeZone = jObj.getString("isc3timezone");
					}
					Log.i(" CloudMsgRetrun ", "isc3TimeZone=" + isc3TimeZone);
					// Only "isc3log" entries get the time zone, which the lines above read before
					// this loop starts.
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

	/**
	 * These counters stay as text from the response; "0" is what callers see before any successful
	 * parse.
	 */
	public String ipuAllLog_totoal = "0";
	public String ipuAllLog_currentIndex = "0";
	public String ipuAllLog_currentPageCount = "0";
	/**
	 * Never cleared here; each page is appended to the entries already held.
	 */
	public List<IPUDairy> ipuAllLog_pageList = new ArrayList<IPUDairy>();

	// get iPU log info
	public float getIpuAllLog(String msg) {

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
					// An empty "pageList" leaves the counters updated and adds no entries.
					if (ipuStr != null && !"".equals(ipuStr)) {
						JSONArray ipuArray = new JSONArray(ipuStr);
						for (int i = 0; i < ipuArray.length(); i++) {
							JSONObject jobject = ipuArray.getJSONObject(i);
							IPUDairy dairy = new IPUDairy();
							String logType = jobject.getString("logType");
							// The IPU id comes from the current IPU at parse time, not from the
							// response.
							dairy.setIpuID(C.getCurrentIPU(" CloudMsgRetrun ").getIpuID());
							dairy.setLogType(logType);
							if (logType != null && !logType.equals("")) {
								// Log type is compared after trimming, so " 1" and "1" match the
								// same branch. Types other than 1, 2 and 5 keep only the IPU id
								// and the type.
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

	public Queue<PushMessageUnReadNum> ipupurList;
	public Queue<PushMessageUnReadNum> isc3purList;

	public float getUnReadPushMessageNum(String msg) {
		if (depose(msg)) {
			if (returnValue.equals(String.valueOf(-1))) {
				return resultMessage;
			}
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					PushMessageUnReadNum pur;
					// Both queues are replaced before parsing, so a parse failure leaves them
					// empty or partly filled, never holding the previous call's data.
					ipupurList = new LinkedBlockingQueue<PushMessageUnReadNum>();
					isc3purList = new LinkedBlockingQueue<PushMessageUnReadNum>();
					JSONObject jObj = new JSONObject(returnValue);
					JSONArray jarray = new JSONArray(jObj.getString("isc3NumList"));
					for (int i = 0; i < jarray.length(); i++) {
						pur = new PushMessageUnReadNum();
						JSONObject object = jarray.getJSONObject(i);
						// The isc3 id is stored through setIpuId.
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
}
