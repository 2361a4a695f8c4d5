package andon.isa.protocol;

import andon.common.C;
import andon.common.Log;
import andon.isa.database.DeviceSwitch;
import andon.isa.database.ISC3;
import andon.isa.database.ISC3Dairy;
import andon.isa.database.Logo;
import andon.isa.database.TimeTaskInfo;
import andon.isa.database.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Handlers that parse cloud responses for time tasks, ISC3 devices, alarm push switches
 * and related settings.
 */
public class CloudMsgRetrun {
	/**
	 * Returned unchanged by every handler. Handlers that parse JSON do so only when
	 * C.getErrorStyle of this value is 1.
	 */
	public float resultMessage;//结果标志

	/**
	 * Raw payload. "-1" means nothing is stored. Other values are kept as the raw string or parsed
	 * as JSON, depending on the handler.
	 */
	public String returnValue;//云端返回值


	/**
	 * 更新传感器状态的返回消息处理
	 * 
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return 结果标志
	 */
	public float updateSensorStatus(String resultMsg) {

		if (depose(resultMsg)) {
			// Every handler follows this pattern. When depose returns false or the value is "-1",
			// the result fields keep their earlier contents, so read them only after a call that
			// got past this check.
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				// Stored as the raw string without parsing. It keeps its previous value when the
				// payload is "-1".
				upSenStatus_guid = returnValue;
			}
			
		}
		return resultMessage;
	}
	/**
	 * 更新传感器状态后返回的guid
	 */
	public String upSenStatus_guid = "";	
	
	/**
	 * 添加定时任务执行成功的返回消息处理
	 * 
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 * 
	 */
	public float addTimeTask(String resultMsg) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			// The list is replaced before the error-style check. Any style other than 1 therefore
			// leaves it empty rather than holding an earlier result.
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
					// A failure part way through the array keeps the task IDs already added, and
					// the caller still gets resultMessage unchanged.
					e.printStackTrace();
					Log.e(" CloudMsgRetrun ", "addTimeTask error");
					Log.e(" CloudMsgRetrun ", e.getMessage());
				}
			}

		}
		return resultMessage;

	}
	/**
	 * Task IDs in response order. Stays null until an addTimeTask call gets past the "-1" check.
	 */
	public List<String> addTT_taskid;
	
	/**
	 * 更新定时任务的guid
	 */
	public String upTT_guid = "";
	/**
	 * updateTimemTask 修改定时任务执行成功的返回消息处理
	 * @param resultMsg 返回云端指令的返回值
	 * @return float 结果标志值
	 * 
	 */
	public float updateTimemTask(String resultMsg ) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONObject jobj = new JSONObject(returnValue);
					String tasked = jobj.getString("taskinfo");		//获取修改任务具体内容
					upTT_guid = jobj.getString("guid");	//获取修改定时任务指令的guid值
					// The "taskinfo" and "guid" reads come before this queue is replaced. A
					// response missing either key throws first, so upTT_guid and updateTaskList
					// keep what the previous call left.
					updateTaskList = new LinkedBlockingQueue<TimeTaskInfo>();
					
					// An empty "taskinfo" string is accepted and leaves the queue empty instead of
					// failing.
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
	 * 更新定时任务信息的参数
	 */
	public Queue<TimeTaskInfo> updateTaskList;
	
	/**
	 * DelTimemTask 删除定时任务执行成功的返回消息处理
	 * @param resultMsg 返回云端指令的返回值
	 * @return float 结果标志值
	 * 
	 */
	public float DelTimemTask(String resultMsg) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONObject jobj = new JSONObject(returnValue);
					String tasked = jobj.getString("taskinfo");		//操作的任务具体
					dTT_guid = jobj.getString("guid");	//获取删除定时任务指令的guid值
					// Same order as updateTimemTask: a missing "taskinfo" or "guid" leaves
					// dTT_guid and delTaskList from the previous call.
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
	 * 删除定时任务成功后的guid
	 */
	public String dTT_guid = "";
	/**
	 * 删除的定时任务List
	 */
	public Queue<TimeTaskInfo> delTaskList;
	
	/**
	 * updateTimeTaskSwitchInfo 更新定时任务开关执行成功的返回消息处理
	 * @param resultMsg 返回云端指令的返回值
	 * @return float 结果标志值
	 */
	public float updateTimeTaskSwitchInfo(String resultMsg) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONObject jobj = new JSONObject(returnValue);
					String tasked = jobj.getString("taskinfo");	//获取定时任务具体内容
					uTS_guid = jobj.getString("guid");	        //获取修改状态cmd的guid
					// Same order again: a missing key leaves uTS_guid and upSwitchTaskList from
					// the previous call.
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
	 * 更新任务开关的list
	 */
	public Queue<TimeTaskInfo> upSwitchTaskList;
	/**
	 * uTS_guid 更新任务开关的guid
	 */
	public String uTS_guid = "";

	/**
	 * 主动更新LED状态信息返回值
	 * 
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return 结果标志
	 */
	public float updateLEDStatus(String resultMsg) {

		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				// Stored as the raw string. Unlike the other guid fields, it starts null rather
				// than empty.
				upLED_guid = returnValue;
			}
		}
		return resultMessage;
	}
	/**
	 * 更新LED结果后返回指令的GUID
	 */
	public String upLED_guid;
	
	/**
	 * getTimeTaskInfo 获取所有定时任务执行成功的返回消息处理
	 * 
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */
	public float getTimeTaskInfo(String resultMsg) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			// Replaced before the error-style check, so a style other than 1 yields an empty queue
			// rather than stale tasks.
			gTT_tasks = new LinkedBlockingQueue<TimeTaskInfo>();
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONArray jArray = new JSONArray(returnValue);
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jobject = jArray.getJSONObject(i);
						
						TimeTaskInfo task = new TimeTaskInfo();
						
						// All eight keys are required. One missing key ends parsing, with only the
						// tasks before it in gTT_tasks.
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
	 * 获取所有定时任务获后的定时任务队列
	 */
	public Queue<TimeTaskInfo> gTT_tasks;
	
	/**
	 * iSC3UserReg 让目标ISC3账号注册返回消息处理
	 * 
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */
	public float iSC3UserReg(String resultMsg) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				// Each single-value handler below stores the whole payload string in its own field
				// without parsing it.
				isc3UR_result = returnValue;
			}
		}
		return resultMessage;

	}
	/**
	 * 让目标ISC3账号注册的处理结果
	 */
	public String isc3UR_result = "";
	
	/**
	 * iSC3UserDel 删除一个ISC3账号返回消息处理
	 * 
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */	
	public float iSC3UserDel(String resultMsg) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				isc3UD_result = returnValue;
			}
		}
		return resultMessage;
	}
	public String isc3UD_result = "";
	
	/**
	 * iSC3ShareCodeUpload 添加ISC3分享码返回消息处理
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */	
	public float iSC3ShareCodeUpload(String resultMsg) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				isc3SCU_result = returnValue;
			}
		}
		return resultMessage;
	}
	public String isc3SCU_result = "";
	
	/**
	 * checkISC3ShareCodeAndJoin 检查ISC3分享码并加入返回消息处理
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */		
	public float checkISC3ShareCodeAndJoin(String resultMsg) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				checkIsc3CAJ_result = returnValue;
			}
		}
		return resultMessage;
	}
	public String checkIsc3CAJ_result = "";
	
	/**
	 * clearISC3ShareCode 尝试清除ISC3分享码的返回消息处理
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */			
	public float clearISC3ShareCode(String resultMsg) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				cIsc3SC_result = returnValue;
			}
		}
		return resultMessage;
	}	
	public String cIsc3SC_result = "";
	
	/**
	 * addIpuAndISC3Link 将ISC3添加到ipu返回会消息处理
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */					
	public float addIpuAndISC3Link(String resultMsg) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				addIAISC3L_guid = returnValue;
			}
		}
		return resultMessage;
	}
	public String addIAISC3L_guid = "";
	
	/**
	 * delIpuAndISC3Link 将ISC3从ipu中删除返回会消息处理
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */						
	public float delIpuAndISC3Link(String resultMsg) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				dIAISC3L_guid = returnValue;
			}
		}
		return resultMessage;
	}
	public String dIAISC3L_guid = "";
	

	/**
	 * getISC3UserList 获取一台ISC3的用户列表 返回消息处理
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */							
	public float getISC3UserList(String resultMsg) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			// Replaced before the error-style check, so a style other than 1 yields an empty user
			// queue.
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
	public Queue<User> gISC3UL_userlist;
	
	/**
	 * getIPUAndISC3Log 获取IPU和ISC3日志的返回消息处理
	 * @param isc3ID
	 *            日志所属ISC3的id
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */							
	public float getIPUAndISC3Log(String isc3ID, String resultMsg) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			// Both log queues are reset together. The paging fields are read first and the time
			// zone last, so a parse failure keeps the new paging values, the entries parsed so far
			// and the previous time zone.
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
					// Either log array may be an empty string, meaning no entries of that kind.
					if(ipuStr != null && !"".equals(ipuStr)){
						ipuArray = new JSONArray(jObj.getString("ipulog"));
						for (i = 0; i < ipuArray.length(); i++) {
							JSONObject jobject = ipuArray.getJSONObject(i);		
							ISC3Dairy dairy = new ISC3Dairy();
							// Every entry is tagged with the caller's isc3ID, not with an ID from
							// the response.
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
	 * Paging values and the time zone are kept as the strings the response sent. They start empty
	 * and only change when the first keys parse.
	 */
	public String gIAISC3_pagnum = "", gIAISC3_curnum = "", gIAISC3_isc3timezone = "";
	
	public Queue<ISC3Dairy> gIAIsc3L_log_ipuLog;
	public Queue<ISC3Dairy> gIAIsc3L_log_isc3Log;
	
		
	/**
	 * getISC3ListInfoByUser 获取一个用户下的所有ISC3
	 * 
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */
	public float getISC3ListInfoByUser(String resultMsg) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			// Unlike the other list handlers, this one parses whenever the value is not "-1" and
			// never checks C.getErrorStyle(resultMessage).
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
					// homeid may be absent or JSON null, and then the home ID is left unset. Every
					// other key here is required, and a missing one sends the loop to the catch
					// with the devices read so far kept.
					if (pi3obj != null && !pi3obj.isNull("homeid"))
						pi.setHomeID(pi3obj.getString("homeid").toString());
					pi.setNickName(pi3obj.getString("nickname"));
					pi.setUid(pi3obj.getString("uid"));
					pi.setFirmwareVersion(pi3obj.getString("firmwareversion"));
					pi.setHardwareVersion(pi3obj.getString("hardwareversion"));
					pi.setProductNum(pi3obj.getString("productnumber"));

					String productModel = pi3obj.getString("productmodel");
					pi.setProductModel(productModel, " CloudMsgRetrun ");
					// Model names match exactly and case-sensitively: "iSC3" gives type 2, "iSC5"
					// gives 4, "iSC3s" gives 5 and "iSC5P" gives 6. Any other model gives 0.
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
	public Queue<ISC3> gISC3BU_isc3s;
	
	/**
	 * updateISC3Info 更新ISC3信息返回消息处理
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */						
	public float updateISC3Info(String resultMsg) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				uisc3_result = returnValue;
			}
		}
		return resultMessage;
	}
	public String uisc3_result = "";

	/**
	 * setDesAlarmPushSwitch 设置设备报警推送开关返回消息处理
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */							
	public float setDesAlarmPushSwitch(String resultMsg) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				sDAPS_result = returnValue;
			}
		}
		return resultMessage;
	}
	public String sDAPS_result = "";
	
	/**
	 * getDesAlarmPushSwitch 获取设备报警推送开关
	 * 
	 * @param resultMsg 返回云端指令的返回值
	 * @return float 结果标志值
	 */
	public float getDesAlarmPushSwitch(String resultMsg) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			// Replaced before the error-style check, so a style other than 1 yields an empty
			// switch queue.
			gDAPS_deviceSwitchs = new LinkedBlockingQueue<DeviceSwitch>();
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONArray jArray = new JSONArray(returnValue);
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jobject = jArray.getJSONObject(i);
						DeviceSwitch ds = new DeviceSwitch();
						// The key is read as "Devicetype" with a capital D. JSONObject keys are
						// case-sensitive.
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
	public Queue<DeviceSwitch> gDAPS_deviceSwitchs;
	

	/**
	 *  获取ISC3信息的指令发出后guid
	 * 
	 * @param resultMsg 返回云端指令的返回值
	 * @return float 结果标志值
	 */
	public float sendGetISC3InfoOrder(String resultMsg) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				sGISC3_guid = returnValue;
			}
		}
		return resultMessage;
	}
	public String sGISC3_guid = "";
	
	/**
	 * Parses an object holding a "guid" and an "ISC3Info" array of devices. Returns resultMessage
	 * as is.
	 */
	public float getInSameNetISC3InfoByIPU(String resultMsg) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}
			// Replaced before the error-style check. If the style is not 1, the queue is empty and
			// gInSNISC3_guid keeps its previous value.
			gInSNISC3_isc3s = new LinkedBlockingQueue<ISC3>();
			if (C.getErrorStyle(resultMessage) == 1) {
				try {
					JSONObject object = new JSONObject(returnValue);
					gInSNISC3_guid = object.getString("guid");
					// Only isc3id is read for each device, and no other ISC3 field is set here. An
					// empty "ISC3Info" string leaves the queue empty.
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
	public Queue<ISC3> gInSNISC3_isc3s;
	public String gInSNISC3_guid = "";
	
	
	/**
	 * upLoadIPUCityInfo 上传IPU和城市信息返回会消息处理
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */							
	public float upLoadIPUCityInfo(String resultMsg) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				upLIC_result = returnValue;
			}
		}
		return resultMessage;
	}
	public String upLIC_result = "";
	
	
	/**
	 * upLoadIPUSSIDAndIP 上传IPU和SSID的关系返回会消息处理
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */							
	public float upLoadIPUSSIDAndIP(String resultMsg) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				upLISAI_result = returnValue;
			}
		}
		return resultMessage;
	}
	public String upLISAI_result = "";
	
	/**
	 * getISC3ShareCodeStatus 获取一台ISC3用户列表 的分享码状态返回消息处理
	 * 
	 * @param resultMsg
	 *            返回云端指令的返回值
	 * @return float 结果标志值
	 */
	public float getISC3ShareCodeStatus(String resultMsg) {
		if (depose(resultMsg)) {
			if(returnValue.equals(String.valueOf(-1))){
				return resultMessage;
			}else{
				gISC3SCS_result = returnValue;
			}
		}
		return resultMessage;
		}
	public String gISC3SCS_result = "";
}
