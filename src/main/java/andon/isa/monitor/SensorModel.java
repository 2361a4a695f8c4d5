/*
 * Wraps the sensor-related calls of the app: each instance method posts a form map to a cloud
 * endpoint through the shared HttpModel, parses the body with a fresh CloudMsgRetrun, and answers
 * the caller's Handler with one Message. The Message's what identifies the request, arg1 holds the
 * error style (1 success, 100 cloud error, 102 local or HTTP failure), arg2 holds the returned
 * code, and obj holds the parsed data only on success. Static helpers turn an action code into a
 * string, color or drawable resource. A separate static UDP listener forwards valid alarm packets
 * to the Handler given to startListen.
 */
package andon.isa.monitor;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.database.SensorDairy;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.UdpCommand;
import andon.udp.UDPModel;
import andon.udp.UDPModelCallBack;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class SensorModel {
	
	/**
	 * Values put in Message.what so one Handler can tell the replies of the different requests
	 * apart.
	 */
	public static final int GETSENSORLOG = 20113;
	public static final int UPDATESENSORINFO = 20114;
	public static final int UPDATESENSORSTATUS = 20115;
	public static final int GETGUIDSTATUS = 20116;
	public static final int GETSENSORSTATUS = 20117;
	public static final int UPDATESMARTSWITCHSTATUS = 20118;
	public static final int GETGUIDSTATUSFORSMARTSWITCH = 20119;
	private static final String TAG = "SensorModel  ";
	/**
	 * Bundle key under which the smart-switch methods attach the sensor id to their reply, so the
	 * Handler knows which switch answered.
	 */
	public static final String SENSORID="SENSORID";
    /**
     * udp报警监听使用的索引值
     */
    private final static int UDP_INDEX = 500;
    /**
     * Set only by startListen and used by stopListen to close the same UDP_INDEX slot.
     */
    private static UDPModel udpAlarmListener;
    /**
     * Receiver of alarm messages; the UDP callback drops packets while this is null, so
     * startListen must run before alarms are delivered.
     */
    private static Handler udpHandler;
	
	public SensorModel(){
		// Seeds the shared sample list used by testgetSensorLog.
		Long currTime = System.currentTimeMillis();
		Log.d(TAG, "currTime==>>" + currTime);
		// Each construction appends 16 more entries to the static list, with dates one second
		// apart going back in time, e.g. currTime, currTime-1000, …, currTime-15000.
		for (int i = 0; i < 16; i++) {
			SensorDairy sd = new SensorDairy();
			sd.setSensorID("QWERT");
			sd.setAction(""+i);
			sd.setDate((currTime-(i*1000))+"");
			sensorDairyList.add(sd);
		}
	}
	
	/**
	 * Shared by every instance; only the constructor fills it and only testgetSensorLog reads it.
	 */
	public static List<SensorDairy> sensorDairyList = new ArrayList<SensorDairy>();
	/**
	 * Posts param to the sensor-info endpoint and later sends one UPDATESENSORINFO message to
	 * handler; the method itself returns before the reply arrives.
	 */
	public void updateSensorInfo(final String logInfo, final Map<String, String> param, final Handler handler) {
		Log.d(TAG + "updateSensorInfo", "logInfo==>" + logInfo);
		// Built once and captured by the callback, which fills it in when the HTTP reply arrives.
		final Message updateMessage = new Message();
		updateMessage.what = UPDATESENSORINFO;
		try {
			HttpModelCallBack httpModelCallBack = new HttpModelCallBack() {
				@Override
				public void returnMsg(Message msg) {
					// 失败判断 errstyle
					if (msg != null) { // 失败是102
						// HttpModel reports 101 for a received body; the body is parsed and
						// C.getErrorStyle turns the parsed number into the arg1 style.
						if (msg.what == 101) { // 当为成功，其它为失败。
							Log.d(TAG + "updateSensorInfo msg.obj", (String) msg.obj);
							CloudMsgRetrun cmr = new CloudMsgRetrun();
							float returnedNum = cmr.updateSensorInfo((String) msg.obj);
							int errorStyle = C.getErrorStyle(returnedNum);
							updateMessage.arg1 = errorStyle; // 错误类型返回， 100:云侧程序返回错误， 102终端提示错误，1代表成功。
							// The float code is truncated to int for arg2, e.g. 100.0 becomes 100.
							updateMessage.arg2 = (int) returnedNum; // 返回错误码
							// 成功返回数据
							if (errorStyle == 1) {
								// obj stays null unless the error style is 1, so handlers must
								// check arg1 before reading obj.
								updateMessage.obj = cmr.upSensor_result; 
							}
						} else if (msg.what == 102) { // http访问失败
							// On HTTP failure arg2 carries HttpModel's own arg1 instead of a cloud
							// code.
							updateMessage.arg1 = 102;
							updateMessage.arg2 = msg.arg1;
						}
						// Any other what still sends the message with arg1 and arg2 left at 0; a
						// null msg sends nothing.
						handler.sendMessage(updateMessage);
					}
				}
			};
			String url = "https://api.alarm-cloud.example:8443/api/UpdateSensorInfo.htm";
			HttpModel.getHttpModelInstance().httpPostRequest(114, url, param, httpModelCallBack);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + " updateSensorInfo", "catch exception:" + e.getMessage());
		}
	}
	// 测试修改sensor
	public void testupdateSensorInfo(String logInfo,	Map<String, String> param,final Handler handler){
		// Replies without any network call: after a 2000 ms delay it sends a success-shaped
		// UPDATESENSORSTATUS with obj "1".
		Message message = new Message();
		message.what = UPDATESENSORSTATUS;
		message.arg1 = 1 ;
		message.arg2 = 100;
		message.obj = "1";
		handler.sendMessageDelayed(message, 2000);
	}
	
	// 测试获取guid状态
	public void testGetGuid(String logInfo,	Map<String, String> param,final Handler handler){
		// Same canned pattern: a GETGUIDSTATUS success carrying the Integer 3 after 2000 ms.
		Message message = new Message();
		message.what = GETGUIDSTATUS;
		message.arg1 = 1 ;
		message.obj = 3;
		handler.sendMessageDelayed(message, 2000);
	}

	
	/**
	 * Same request-and-reply flow as updateSensorInfo, sending GETSENSORLOG; on success obj is the
	 * log list parsed by CloudMsgRetrun.getSensorLog.
	 */
	public void getSensorLog(final String logInfo, final Map<String, String> param,
			final Handler handler) {
		Log.d(TAG + "getSensorLog", "logInfo==>" + logInfo);
		final Message logMessage = new Message();
		logMessage.what = GETSENSORLOG;
		try {
			HttpModelCallBack httpModelCallBack = new HttpModelCallBack() {
				@Override
				public void returnMsg(Message msg) {
					// 失败判断 errstyle
					if (msg != null) { // 失败是102
						if (msg.what == 101) { // 当为成功，其它为失败。
							Log.d(TAG + "getSensorLog msg.obj", (String) msg.obj);
							CloudMsgRetrun cmr = new CloudMsgRetrun();
							float returnedNum = cmr.getSensorLog((String) msg.obj);
							int errorStyle = C.getErrorStyle(returnedNum);
							logMessage.arg1 = errorStyle; // 错误类型返回， 100:云侧程序返回错误， 102终端提示错误，1代表成功。
							logMessage.arg2 = (int) returnedNum; // 返回错误码
							// 成功返回数据
							if (errorStyle == 1) {
								logMessage.obj = cmr.sensorLogs;
								// Dereferences the parsed list, so a success style with a null
								// list would throw inside the callback.
								Log.d(TAG + "getSensorLog", "cmr.sensorLogs.size=" + cmr.sensorLogs.size());
							}
						} else if (msg.what == 102) { // http访问失败
							logMessage.arg1 = 102;
							logMessage.arg2 = msg.arg1;
						}
						handler.sendMessage(logMessage);
					}
				}
			};
			String url = "https://api.alarm-cloud.example:8443/api/AppDownloadSensorData.htm";
			HttpModel.getHttpModelInstance().httpPostRequest(155, url, param, httpModelCallBack);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + " getSensorLog", "catch exception:" + e.getMessage());
		}
	}
	
	/** 测试获取日志数据 */
	public void testgetSensorLog(int currPageCount,Long endTime, final Handler handler) {
		// Pages through the static sample list instead of the cloud, returning up to currPageCount
		// entries older than endTime in list order.
		Log.d(TAG + "testgetSensorLog", "currPageCount==>>" + currPageCount + " ,endTime==>>" + endTime);
		int k = 0;
		Queue<SensorDairy> tempDairyList = new LinkedBlockingQueue<SensorDairy>();
		for (SensorDairy sd : sensorDairyList) {
			// Dates are stored as millisecond strings, so each one is parsed for the comparison.
			if (Long.parseLong(sd.getDate()) < endTime) {
				tempDairyList.add(sd);
				k++;
			}
			// Example with one construction, currPageCount 5 and endTime currTime-2500: entries 0
			// to 2 are skipped, entries 3 to 7 are taken, and k reaches 5 after the entry dated
			// currTime-7000.
			if (k==currPageCount) {
				break;
			}
		}
		
		
		Log.d(TAG + "testgetSensorLog", "tempDairyList.size==>>" + tempDairyList.size());
		// The reply always reports success style 1 with code 100, even when the queue is empty.
		Message logMessage = handler.obtainMessage();
		logMessage.what = GETSENSORLOG;
		logMessage.arg1 = 1;
		logMessage.arg2 = 100;
		// obj is a Queue of SensorDairy here, not the List type that getSensorLog delivers.
		logMessage.obj = tempDairyList;
		handler.sendMessage(logMessage);
	}

	/**
	 * 修改传感器状态。
	 * @param logInfo
	 * @param param
	 * @param handler
	 */
	public void updateSensorStatus(final String logInfo,final Map<String, String> param, final Handler handler){
		// Sends UPDATESENSORSTATUS; on success obj is the guid parsed from the status update,
		// which getGuidStatus can later query.
		Log.d(TAG + "updateSensorStatus", "logInfo==>" + logInfo);
		final Message updateMessage = new Message();
		updateMessage.what = UPDATESENSORSTATUS;
		try {
			// 回调方法
			HttpModelCallBack httpModelCallBack = new HttpModelCallBack() {
				@Override
				public void returnMsg(Message msg) {
					if (msg != null) { // 失败是102
						if (msg.what == 101) { // 当为成功，其它为失败。
							Log.d(TAG + "updateSensorStatus msg.obj", (String) msg.obj);
							CloudMsgRetrun cmr = new CloudMsgRetrun();
							float returnedNum = cmr.updateSensorStatus((String) msg.obj);
							int errorStyle = C.getErrorStyle(returnedNum);
							updateMessage.arg1 = errorStyle; // 错误类型返回， 100:云侧程序返回错误， 102终端提示错误，1代表成功。
							updateMessage.arg2 = (int) returnedNum; // 返回错误码
							// 成功返回数据
							if (errorStyle == 1) {
								updateMessage.obj = cmr.upSenStatus_guid; // 成功的数据 (信息，里面是guid)
							}
						} else if (msg.what == 102) { // http访问失败
							updateMessage.arg1 = 102;
							updateMessage.arg2 = msg.arg1;
						}
						handler.sendMessage(updateMessage);
					}
				}
			};
			String url = "https://api.alarm-cloud.example:8443/api/UpdateSensorStatus.htm";
			HttpModel.getHttpModelInstance().httpPostRequest(115, url, param,
					httpModelCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + " updateSensorStatus", "catch exception:" + e.getMessage());
		}
	}

	/**
	 * Same status update as updateSensorStatus, but replies with UPDATESMARTSWITCHSTATUS and tags
	 * the reply with the switch id.
	 */
	public void updateSmartSwitchStatus(final String logInfo,final Map<String, String> param, final Handler handler,final String sersorid,int count){
		Log.d(TAG + "updateSensorStatus", "logInfo==>" + logInfo);
		final Message updateMessage = new Message();
		updateMessage.what = UPDATESMARTSWITCHSTATUS;
		// The Bundle is attached before the request, so failure replies also carry the sensor id.
		Bundle bundle=new Bundle();
		bundle.putString(SENSORID, sersorid);
		updateMessage.setData(bundle);
		try {
			// 回调方法
			HttpModelCallBack httpModelCallBack = new HttpModelCallBack() {
				@Override
				public void returnMsg(Message msg) {
					if (msg != null) { // 失败是102
						
						if (msg.what == 101) { // 当为成功，其它为失败。
							
							Log.d(TAG + "updateSensorStatus msg.obj", (String) msg.obj);
							CloudMsgRetrun cmr = new CloudMsgRetrun();
							float returnedNum = cmr.updateSensorStatus((String) msg.obj);
							int errorStyle = C.getErrorStyle(returnedNum);
							updateMessage.arg1 = errorStyle; // 错误类型返回， 100:云侧程序返回错误， 102终端提示错误，1代表成功。
							updateMessage.arg2 = (int) returnedNum; // 返回错误码
							// 成功返回数据
							if (errorStyle == 1) {
								
								updateMessage.obj = cmr.upSenStatus_guid; // 成功的数据 (信息，里面是guid)
							}
						} else if (msg.what == 102) { // http访问失败
							updateMessage.arg1 = 102;
							updateMessage.arg2 = msg.arg1;
						}
						handler.sendMessage(updateMessage);
					}
				}
			};
			String url = "https://api.alarm-cloud.example:8443/api/UpdateSensorStatus.htm";
			// The first argument varies with count, e.g. count 3 passes 1203, while
			// getGuidStatusForSmartSwitch uses 1300+count.
			HttpModel.getHttpModelInstance().httpPostRequest(count+1200, url, param,
					httpModelCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + " updateSensorStatus", "catch exception:" + e.getMessage());
		}
	}
	/**
	 * Queries the command state for the smart switch named by sersorid and replies with
	 * GETGUIDSTATUSFORSMARTSWITCH, again carrying the id in the Bundle.
	 */
	public void getGuidStatusForSmartSwitch(final String logInfo,final Map<String, String> param, final Handler handler,final String sersorid,int count){
		Log.d(TAG + "getGuidStatus", "logInfo==>" + logInfo);
		final Message updateMessage = new Message();
		updateMessage.what = GETGUIDSTATUSFORSMARTSWITCH;
		Bundle bundle=new Bundle();
		bundle.putString(SENSORID, sersorid);
		updateMessage.setData(bundle);
		try {
			// 回调方法
			HttpModelCallBack httpModelCallBack = new HttpModelCallBack() {
				@Override
				public void returnMsg(Message msg) {
					if (msg != null) { // 失败是102
						if (msg.what == 101) { // 当为成功，其它为失败。
							Log.d(TAG + "getGuidStatus msg.obj", (String) msg.obj);
							CloudMsgRetrun cmr = new CloudMsgRetrun();
							// Parsed with the generic Common reader; on success obj is its
							// resultValue.
							float returnedNum = cmr.Common((String) msg.obj);
							int errorStyle = C.getErrorStyle(returnedNum);
							updateMessage.arg1 = errorStyle; 
							updateMessage.arg2 = (int) returnedNum; 
							// 成功返回数据
							if (errorStyle == 1) {
								updateMessage.obj = cmr.resultValue; // 成功的数据 (信息，里面是guid)
							}
						} else if (msg.what == 102) { // http访问失败
							updateMessage.arg1 = 102;
							updateMessage.arg2 = msg.arg1;
						}
						handler.sendMessage(updateMessage);
					}
				}
			};
			String url = "https://api.alarm-cloud.example:8443/api/Async_get_udp_command_state.htm";
			HttpModel.getHttpModelInstance().httpPostRequest(1300+count, url, param,
					httpModelCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + " getGuidStatus", "catch exception:" + e.getMessage());
		}
	}
	
	/**
	 * 返回传感器(controlaction)的文字（用点定再定义）
	 */
	public static int getControlActionTextIndex(String action){
		// Returns 0 for null, empty or unmapped actions, so callers must treat 0 as "no text".
		int index=0;
		 if (action != null && !action.equals("")) {
			 // Surrounding spaces are trimmed, but a non-numeric action makes Integer.parseInt
			 // throw NumberFormatException.
			 int act=Integer.parseInt(action.trim());
			 switch (act) {
			case 0:
				index=R.string.act3_1_settoarm;
				break;
			case 1:
				index=R.string.act3_1_leftHome;
				break;
			case 2:
				index=R.string.act3_1_returnedhome;
				break;
			case 3:
				index=R.string.act3_1_settohome;
				break;
			case 4:
				index=R.string.act3_1_settodisarm;
				break;
			case 5:
				index=R.string.act3_1_settopanic;
				break;

			default:
				break;
			}
		}
		return index;
	}
	
	/**
	 * 返回传感器(controlaction)的颜色（用点定再定义）
	 */
	public static int getControlActionColorIndex(String action){
		// Maps actions 0 to 5 to a color int; several actions share a color, and any other value
		// returns 0.
		int index=0;
		 if (action != null && !action.equals("")) {
			 int act=Integer.parseInt(action.trim());
			 switch (act) {
			case 0:
				index =Color.parseColor("#62aedf");
				break;
			case 1:
				index =Color.RED;
				break;
			case 2:
				index =Color.parseColor("#a0cb46");
				break;
			case 3:
				index =Color.parseColor("#a0cb46");
				break;
			case 4:
				index =Color.parseColor("#f79654");
				break;
			case 5:
				index =Color.RED;
				break;

			default:
				break;
			}
		}
		return index;
	}
	
    /**
     * 返回传感器(controlaction)的图标（用点定再定义）
     */
    public static int getControlBackgroundIndex(int sensorType, String action, String model) {
        // Chooses the drawable by sensor type first and then by action; types not listed, and
        // unmatched actions for types 1, 2, 3 and 5, return 0.
        int index = 0;
        if (action != null && !action.equals("")) {
            int act = Integer.parseInt(action.trim());
            //如果是感应器，就用感应器的点定值。
            if (sensorType == 3) {
                // Contact-type sensors: arm shows the arm icon, disarm the disarm icon, and the
                // other listed actions show open or closed.
                switch (act) { // 伪情景
                    case 0: //布防
                        index = R.drawable.contact_sensor_settoarm;
                        break;
                    case 1:
                        index = R.drawable.contact_sensor_open;
                        break;
                    case 2:
                        index = R.drawable.contact_sensor_closed;
                        break;
                    case 3: //home
                        index = R.drawable.contact_sensor_closed;
                        break;
                    case 4: // 撤防
                        index = R.drawable.contact_sensor_settodisarm;
                        break;
                    case 5: // SOS
                        index = R.drawable.contact_sensor_open;
                        break;
                    case 11:
                        index = R.drawable.contact_sensor_open;
                        break;
                    default:
                        break;
                }
            } else if (sensorType == 1 || sensorType == 2) { //如果是智能插座或者智能开关就用插座的值
                // Plug or switch types share one table; only actions 3 and 4 depend on which of
                // the two it is.
                switch (act) {
                    case 1:
                        index = R.drawable.contact_sensor_closed;
                        break;
                    case 2:
                        index = R.drawable.contact_sensor_open;
                        break;
                    case 3:
                        // Example: action "3" gives the open icon for sensorType 1 and the closed
                        // icon for sensorType 2; action "4" is the reverse.
                        if (sensorType == 1) {// 智能开关
                            index = R.drawable.contact_sensor_open;
                        } else
                            index = R.drawable.contact_sensor_closed;
                        break;
                    case 4:
                        if (sensorType == 1) {
                            index = R.drawable.contact_sensor_closed;
                        } else
                            index = R.drawable.contact_sensor_open;
                        break;
                    case 5:
                        index = R.drawable.contact_sensor_open;
                        break;
                    case 6:
                        index = R.drawable.contact_sensor_open;
                        break;
                    case 7:
                        index = R.drawable.contact_sensor_open;
                        break;
                    case 11:
                        index = R.drawable.contact_sensor_open;
                        break;
                    case 14:
                        index = R.drawable.contact_sensor_closed;
                        break;
                    case 15:
                        index = R.drawable.contact_sensor_open;
                        break;
                    default:
                        break;
                }
            } else if (sensorType == 5) { // 如果是水浸感应
                switch (act) {
                    case 3:
                        index = R.drawable.contact_sensor_closed;
                        break;
                    case 4:
                        index = R.drawable.contact_sensor_open;
                        break;
                    case 11:
                        index = R.drawable.contact_sensor_open;
                        break;
                    case 15:
                        index = R.drawable.contact_sensor_open;
                        break;
                    default:
                        break;
                }
            } else if (sensorType == 6 || sensorType == 7) { // 如果是烟雾报警器
                // Smoke-type sensors return directly and never fall back to 0.
                switch (act) {
                    case 0: // 是自检
                        return R.drawable.contact_sensor_closed;
                    case 2: // 低电
                        return R.drawable.contact_sensor_open;
                    case 3: // 是测试按妞
                        return R.drawable.contact_sensor_open;
                    case 5: // 极低温
                        return R.drawable.contact_sensor_open;
                    case 6: // 极高温
                        return R.drawable.contact_sensor_open;
                    case 8: // 电池容量为0时 model为0来判断
                        // For action 8 the model string decides the icon: "0" gives closed,
                        // anything else gives open; model must not be null here.
                        if (model.equals("0")) {
                            return R.drawable.contact_sensor_closed;
                        }
                        return R.drawable.contact_sensor_open;
                    case 10: //丢失
                        return R.drawable.contact_sensor_open;
                    case 11: //触发
                        return R.drawable.contact_sensor_open;
                    case 12: //故障
                        return R.drawable.contact_sensor_open;
                    case 15: //心跳
                        return R.drawable.contact_sensor_open;

                    default:
                        // Unmatched actions for these types get the closed icon.
                        return R.drawable.contact_sensor_closed;
                }
            }
        }
        // Reached for empty actions, other sensor types and unmatched actions of types 1, 2, 3 and
        // 5.
        return index;
    }
	
	
	
	/**
	 * 获取guid对应命令的状态。
	 * @param logInfo
	 * @param param
	 * @param handler
	 */
	public void getGuidStatus(final String logInfo,final Map<String, String> param, final Handler handler){
		// Asks the cloud for the state of a command guid, as returned by updateSensorStatus; on
		// success obj is CloudMsgRetrun.resultValue.
		Log.d(TAG + "getGuidStatus", "logInfo==>" + logInfo);
		final Message updateMessage = new Message();
		updateMessage.what = GETGUIDSTATUS;
		try {
			// 回调方法
			HttpModelCallBack httpModelCallBack = new HttpModelCallBack() {
				@Override
				public void returnMsg(Message msg) {
					if (msg != null) { // 失败是102
						if (msg.what == 101) { // 当为成功，其它为失败。
							Log.d(TAG + "getGuidStatus msg.obj", (String) msg.obj);
							CloudMsgRetrun cmr = new CloudMsgRetrun();
							float returnedNum = cmr.Common((String) msg.obj);
							int errorStyle = C.getErrorStyle(returnedNum);
							updateMessage.arg1 = errorStyle; // 错误类型返回， 100:云侧程序返回错误， 102终端提示错误，1代表成功。
							updateMessage.arg2 = (int) returnedNum; // 返回错误码
							// 成功返回数据
							if (errorStyle == 1) {
								updateMessage.obj = cmr.resultValue; // 成功的数据 (信息，里面是guid)
							}
						} else if (msg.what == 102) { // http访问失败
							updateMessage.arg1 = 102;
							updateMessage.arg2 = msg.arg1;
						}
						handler.sendMessage(updateMessage);
					}
				}
			};
			String url = "https://api.alarm-cloud.example:8443/api/Async_get_udp_command_state.htm";
			HttpModel.getHttpModelInstance().httpPostRequest(86, url, param,
					httpModelCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + " getGuidStatus", "catch exception:" + e.getMessage());
		}
	}

	
	/**
	 * Posts param to the camera-return endpoint; its prepared message uses what 2000 rather than
	 * one of the named constants.
	 */
	public void cameraReturn(final String logInfo,final Map<String, String> param, final Handler handler){
		Log.d(TAG + "cameraReturn", "logInfo==>" + logInfo);
		final Message updateMessage = new Message();
		updateMessage.what = 2000;
		try {
			// 回调方法
			HttpModelCallBack httpModelCallBack = new HttpModelCallBack() {
				@Override
				public void returnMsg(Message msg) {
					if (msg != null) { // 失败是102
						
						if (msg.what == 101) { 
							
							Log.d(TAG + "cameraReturn msg.obj", (String) msg.obj);
							CloudMsgRetrun cmr = new CloudMsgRetrun();
						} else if (msg.what == 102) { // http访问失败
							updateMessage.arg1 = 102;
							updateMessage.arg2 = msg.arg1;
						}
					}
				}
			};
			String url = "https://api.alarm-cloud.example:8443/api/camerareturns.htm";
			HttpModel.getHttpModelInstance().httpPostRequest(66, url, param,
					httpModelCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + " cameraReturn", "catch exception:" + e.getMessage());
		}
	}

	
	
	
    /**
     * 监听报警信息
     * @param iHandler 处理事件handler
     * @return 是否静默启动服务器正常
     */
    public static boolean startListen(Handler iHandler) {
        // The handler is stored before the socket is created so the first packet can already be
        // forwarded.
        udpHandler = iHandler;
        udpAlarmListener = UDPModel.getUdpModelInstance();
        // Returns UDPModel's result of creating the listener under UDP_INDEX with udpCallback as
        // the receiver.
        return udpAlarmListener.UDPCreate(UDP_INDEX, "255.255.255.255", 10086, udpCallback);
    }

    /** 停止udp报警服务 */
    public static void stopListen() {
        // Without an earlier startListen there is no listener and only a log line is written;
        // udpHandler is left as it was.
        if (udpAlarmListener != null) {
            udpAlarmListener.UDPStop("SensorModel", UDP_INDEX);
        } else {
            Log.d(TAG + "stopListen", "udpAlarmListener is null");
        }
    }
    
    /** 接受数据的方法 */
    public static final UDPModelCallBack udpCallback = new UDPModelCallBack() {
        @Override
        public void returnMsg(String context, Message msg) {
            // Runs for every received datagram; only packets that pass checkAlarmData, match the
            // alarm ack and hold at least 44 bytes reach udpHandler.
            Log.d(TAG + "udpCallback", "UDP 收到消息");
            boolean isDataOK = true;
            // 如果收到数据就处理数据，并判断数据是否合法，如果合法就再处理数据。
            if (msg != null && udpHandler != null) {
                Map<String, Object> msgData = new HashMap<String, Object>();
                // UDPModel delivers a map holding the raw bytes under "data" and the sender under
                // "ip".
                msgData = (HashMap<String, Object>) msg.obj;
                byte[] data = (byte[]) msgData.get("data");
                // 检测消息合法性
                if (UdpCommand.getInstance().checkAlarmData(data) == false) {
                    // Invalid packets are dropped without any message to the Handler.
                    Log.d(TAG + "udpCallback", "数据不合法");
                    isDataOK = false;
                }
                // 符合情况，查看返回的应答
                if (isDataOK) {
                    // Four bytes taken from the packet header decide which kind of reply this is.
                    byte[] opreationCode = new byte[4];
                    // 得到开头的应答标志用于区分响应的udp请求
                    byte[] temp = data;
                    // Copies from the received bytes into opreationCode, using the offsets 4 and 7
                    // as passed to ByteOperator.
                    ByteOperator.byteArrayCopy(opreationCode, 0, temp, 4, 7);
                    Log.i(TAG + "udpCallback", "returnMsg opreationCode is " + ByteOperator.byteArrayToHexString(opreationCode));
                    Message handlerMsg = new Message();
                    handlerMsg.what = 10087;
                    Map<String, Object> handlerMsgData = new HashMap<String, Object>();
                    handlerMsgData.put("IPAddr", msgData.get("ip"));
                    handlerMsgData.put("opreationCode", opreationCode);// 一个字节是一位，报警一般察看1，2，3即可
                    // Packets whose operation code does not match UdpCommand.ACK_ALARM are ignored
                    // after logging.
                    if (ByteOperator.byteArrayCompare(UdpCommand.ACK_ALARM, 0, opreationCode, 0, 3)) {
                        Log.d(TAG + "udpCallback", "收到报警信息");
                        // 防止后续截取数据越界
                        if (data.length >= 44) {
                            try {
                                // The fields read below reach index 43, so the length check above
                                // needs at least 44 bytes; e.g. a 40-byte packet is rejected.
                                Log.v(TAG + "udpCallback", "reciveData:" + ByteOperator.byteArrayToHexString(data));
                                // 主控序列，16-27位
                                handlerMsgData.put("ipuid", ByteOperator.byteArrayToString(data, 16, 27));
                                // 传感器序列，28-35位
                                handlerMsgData.put("sensorID", ByteOperator.byteArrayToString(data, 28, 35));
                                // 报警信息码
                                handlerMsgData.put("messageID", ByteOperator.byteArrayToString(data, 36, 43));
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(TAG + "udpCallback", " reciveData  exception:" + e.getMessage());
                                isDataOK = false;
                            }
                        } else {
                            // Short alarm packets are logged and dropped, never forwarded
                            // half-filled.
                            Log.e(TAG + "udpCallback", "reciveData, message missing, data length=" + data.length);
                            isDataOK = false;
                        }
                        // Any exception while decoding the fields also clears isDataOK, so only
                        // complete maps are sent.
                        if (isDataOK) {
                            try {
                                // 传送消息给UI
                                handlerMsg.obj = handlerMsgData;
                                // The Handler receives what 10087 with a map of IPAddr,
                                // opreationCode, ipuid, sensorID and messageID.
                                udpHandler.sendMessage(handlerMsg);
                                Log.i(TAG, "handlerMsg  is send.");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Log.e(TAG, "handlerMsg send exception,ex:" + ex.getMessage());
                            }
                        }
                    }
                }
            } else {
                Log.e(TAG, "returnMsg para is null");
            }
        }
    };

	
	public void getSensorStatus(final String logInfo,final Map<String, String> param, final Handler handler){
		// Sends GETSENSORSTATUS; on success obj is the sensor list from
		// CloudMsgRetrun.getSensorState.
		Log.d(TAG + "getSensorStatus", "logInfo==>" + logInfo);
		final Message logMessage = new Message();
		logMessage.what = GETSENSORSTATUS;
		try {
			HttpModelCallBack httpModelCallBack = new HttpModelCallBack() {
				@Override
				public void returnMsg(Message msg) {
					// 失败判断 errstyle
					if (msg != null) { // 失败是102
						if (msg.what == 101) { // 当为成功，其它为失败。
							Log.d(TAG + "getSensorStatus msg.obj", (String) msg.obj);
							CloudMsgRetrun cmr = new CloudMsgRetrun();
							float returnedNum = cmr.getSensorState((String) msg.obj);
							int errorStyle = C.getErrorStyle(returnedNum);
							logMessage.arg1 = errorStyle; // 错误类型返回， 100:云侧程序返回错误， 102终端提示错误，1代表成功。
							logMessage.arg2 = (int) returnedNum; // 返回错误码
							// 成功返回数据
							if (errorStyle == 1) {
								logMessage.obj = cmr.getSenState_sensorlist;
								Log.d(TAG + "getSensorStatus", "cmr.getSenState_sensorlist.size=" + cmr.getSenState_sensorlist.size());
							}
						} else if (msg.what == 102) { // http访问失败
							logMessage.arg1 = 102;
							logMessage.arg2 = msg.arg1;
						}
						handler.sendMessage(logMessage);
					}
				}
			};
			String url = "https://api.alarm-cloud.example:8443/api/GetSensorStateEX.htm";
			// Unlike the other requests here, the boolean result of httpPostRequest is checked.
			boolean isHttp = HttpModel.getHttpModelInstance().httpPostRequest(156, url, param, httpModelCallBack);
			
			// 请求未能发出时直接返回102
			if(!isHttp){
				// When the request could not be issued, the handler gets arg1 102 at once, with
				// arg2 left at 0 and no callback to follow.
				Log.d(TAG, "getsensorstate fail");
				logMessage.arg1 = 102;
				handler.sendMessage(logMessage);
			}

		} catch (Exception e) {
			
			e.printStackTrace();
			Log.e(TAG + " getSensorStatus", "catch exception:" + e.getMessage());
		}
	}

	
	
}
