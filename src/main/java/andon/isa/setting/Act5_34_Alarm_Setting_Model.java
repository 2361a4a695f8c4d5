/*
 * Sends an IPU's alarm settings (the never-show-again flag, delay time and voice settings) to the
 * cloud, reads them back, and polls the state of asynchronous commands by GUID. Each method builds
 * request parameters through the shared C.cloudProtocol and posts them with the singleton
 * HttpModel. The callback then fills a prepared Message, with its what set to the caller's mwhat,
 * and sends it to the caller's Handler. The two asynchronous setters reply with a GUID, which
 * getGUIDStatus takes to query the command's state. Only the setters and getGUIDStatus create
 * C.cloudProtocol when it is null, so the three plain getters need it to be set already.
 */
package andon.isa.setting;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act5_34_Alarm_Setting_Model {
	
	/**
	 * Used as the log prefix and passed as the caller tag to C.getCurrentIPU and C.getCurrentUser.
	 */
	private static String TAG = "Act5_34_AlarmSettingModel:"; 
	
	/**
	 * 設置提帳再也提醒開關
	 * @param activity
	 * @param handler
	 * @param switchStateJObject
	 * @param mwhat
	 */
	public void setNeverShowAgin(String activity,Handler handler,boolean switchStateJObject,int mwhat){
		// Created before the request and captured by the callback, so the reply always carries the
		// caller's mwhat, whatever the HTTP outcome.
		final Message message = new Message();
		message.what = mwhat;
		// The switch state is sent as the string "1" when true and "0" when false.
		Map<String, String> parameter = C.cloudProtocol.setNeverShowAgain(C.getCurrentIPU(TAG).getIpuID(), switchStateJObject?"1":"0");
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack(){

			@Override
			public void returnMsg(Message msg) {
				// Only a 101 reply has its body parsed. Any other code sets arg1 to 102 and copies
				// that code into arg2, so an HttpModel result of 500 reaches the handler as arg1
				// 102, arg2 500.
				if(msg.what==101){
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float returnNum = msgReturn.Common((String)msg.obj);
					// arg1 gets the category from C.getErrorStyle. arg2 gets the parsed number
					// cast to int, which drops any fraction, so 3.7 becomes 3.
					int type = C.getErrorStyle(returnNum);
					message.arg1 = type;
					message.arg2 = (int)returnNum;
				}else{
					message.arg1 = 102;
					message.arg2 = msg.what;
				}
				handler.sendMessage(message);
			}
			
		};
		// The callback runs whenever HttpModel delivers its result, so this method returns before
		// the handler gets anything.
		httpModel.httpPostRequest(94, "https://api.vendor-cloud.example:8443/api/never_show_again_setting.htm", parameter, httpCallBack);
	}
	
	/**
	 * 取得提帳再也提醒狀態值
	 * @param activity
	 * @param handler
	 * @param mwhat
	 */
	public void getNeverShowAgin(String activity,Handler handler, int mwhat){
		final Message message = new Message();
		message.what = mwhat;
		Map<String, String> parameter = C.cloudProtocol.getNeverShowAgain(C.getCurrentIPU(TAG).getIpuID());
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack(){

			@Override
			public void returnMsg(Message msg) {
				if(msg.what==101){
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float returnNum = msgReturn.Common((String)msg.obj);
					int type = C.getErrorStyle(returnNum);
					// obj is filled only when the error style is 1. For any other style the
					// handler receives a null obj.
					if(type==1){
						Log.i(TAG+"getNeverShowAgin", " returnValue=="+msgReturn.resultValue);
						// A null or empty returnValue is replaced with "1", so a successful reply
						// always carries a non-empty string.
						if(msgReturn.returnValue!=null && !msgReturn.returnValue.equals("")){
							message.obj = msgReturn.returnValue;
						}else{
							message.obj = "1";
						}
					}
					message.arg2 = (int)returnNum;
					message.arg1 = type;
				}else{
					message.arg1 = 102;
					message.arg2 = msg.what;
				}
				handler.sendMessage(message);
			}
			
		};
		httpModel.httpPostRequest(95, "https://api.vendor-cloud.example:8443/api/get_never_show_again.htm", parameter, httpCallBack);
	}
	
	/**
	 * 取得延遲時間
	 * @param activity
	 * @param handler
	 * @param mwhat
	 */
	public void getDelayTime(String activity,Handler handler,int mwhat){
		final Message message = new Message();
		message.what = mwhat;
		Map<String, String> parameter = C.cloudProtocol.getDelayTime(C.getCurrentIPU(TAG).getIpuID());
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack(){

			@Override
			public void returnMsg(Message msg) {
				if(msg.what==101){
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					// Uses the delay-time parser rather than Common; it fills msgReturn.delayTime,
					// which is then handed on as obj.
					float returnNum = msgReturn.getDelayTime((String)msg.obj);
					int type = C.getErrorStyle(returnNum);
					
					if(type==1){
						message.obj = msgReturn.delayTime;
					}
					message.arg1 = type;
					message.arg2 = (int)returnNum;
				}else{
					message.arg1 = 102;
					message.arg2 = msg.what;
				}
				handler.sendMessage(message);
			}
			
		};
		httpModel.httpPostRequest(73, "https://api.vendor-cloud.example:8443/api/GetIpuDelayTime.htm", parameter, httpCallBack);
	}
	
	/**
	 * 設置延遲時間(非同步)
	 * @param mwhat
	 * @param handler
	 * @param active
	 * @param delayType
	 * @param delayTim
	 * @param message
	 */
	public void setDelayTime(int mwhat ,Handler handler, Context active,final int delayType,final int delayTim,String message){
		
		// Lazily builds the shared protocol object from the current user's phone, password and
		// country code. Every later call then reuses it.
		if(C.cloudProtocol==null){
			C.cloudProtocol = new CloudProtocol(active,
					C.getCurrentUser(TAG).getTels(),
					C.getCurrentUser(TAG).getPassWord(),
					C.getCurrentUser(TAG).getCountryCode());
		}
		
		// When compareVersion returns 1 for the IPU firmware against the first seven characters of
		// C.myver[3], the handler gets an empty message 14 and no request is sent.
		if(CommonMethod.compareVersion(C.getCurrentIPU(TAG).getFirmwareVersion(), C.myver[3].substring(0, 7)) == 1){
			handler.sendEmptyMessage(14);
			return;
		}
		
		final Message msg = new Message();
		msg.what = mwhat;
		// The body is a JSON array holding one object. Here delayTime and delayType go in as
		// numbers, while setSound stores its values as strings.
		JSONArray delayJSON = new JSONArray();
		try {
			JSONObject tempObject = new JSONObject();
			tempObject.put("delayTime",delayTim);
			tempObject.put("delayType", delayType);
			delayJSON.put(tempObject);
		} catch (JSONException e) {
			Log.e(TAG+"setDelayTime","JSONException ="+e.getMessage());
			e.printStackTrace();
			// A JSON failure is reported with the same empty message 14 as the firmware check, and
			// the method returns without posting.
			handler.sendEmptyMessage(14);
			return;
		}
		//非同步
		Map<String, String> pairs =  C.cloudProtocol.setDelayTime(C.getCurrentIPU(TAG).getIpuID(), delayJSON.toString());
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack(){
			@Override
			public void returnMsg(Message HttpMessage) {
				if(HttpMessage.what == 101){
					CloudMsgRetrun cloudMsg = new CloudMsgRetrun();
					// remoteCubeone parses the asynchronous-command reply; on success it leaves
					// the command's GUID in cloudMsg.GUID.
					float returnNum = cloudMsg.remoteCubeone((String)HttpMessage.obj);
					int type = C.getErrorStyle(returnNum);
					
					if(type == 1){
						// The GUID is passed on so the caller can poll the command through
						// getGUIDStatus.
						msg.obj = cloudMsg.GUID;
					}
					msg.arg1 = type;
					msg.arg2 = (int)returnNum;
				}else{
					msg.arg1 = 102;
					msg.arg2 = HttpMessage.what;
				}
				handler.sendMessage(msg);
			}
		};
		httpModel.httpPostRequest(97, "https://api.vendor-cloud.example:8443/api/Async_set_ipu_delaytime.htm", pairs, httpCallBack);
	}
	
	/**
	 * 取得語音狀態值
	 * @param activity
	 * @param handler
	 * @param mwhat
	 */
	public void getSound(String activity,Handler handler,int mwhat){
		final Message message = new Message();
		message.what = mwhat;
		Map<String, String> parameter = C.cloudProtocol.getSound(C.getCurrentIPU(TAG).getIpuID());
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack(){

			@Override
			public void returnMsg(Message msg) {
				if(msg.what==101){
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float returnNum = msgReturn.getSound((String)msg.obj);
					int type = C.getErrorStyle(returnNum);
					
					if(type==1){
						message.obj = msgReturn.soundInfo;
					}
					message.arg1 = type;
					message.arg2 = (int)returnNum;
				}else{
					message.arg1 = 102;
					message.arg2 = msg.what;
				}
				handler.sendMessage(message);	
			}
		};
		httpModel.httpPostRequest(74, "https://api.vendor-cloud.example:8443/api/GetIpuVoiceSettings.htm", parameter, httpCallBack);
	}
	
	/**
	 * 設置語音狀態值(非同步)
	 * @param mwhat
	 * @param handler
	 * @param active
	 * @param voiceType
	 * @param voiceValue
	 * @param message
	 */
	public void setSound(int mwhat ,Handler handler, Context active,final int voiceType,final int voiceValue,String message){
		
		if(C.cloudProtocol==null){
			C.cloudProtocol = new CloudProtocol(active,
					C.getCurrentUser(TAG).getTels(),
					C.getCurrentUser(TAG).getPassWord(),
					C.getCurrentUser(TAG).getCountryCode());
		}
		
		// Same firmware gate as setDelayTime: a result of 1 sends empty message 14 and skips the
		// request.
		if(CommonMethod.compareVersion(C.getCurrentIPU(TAG).getFirmwareVersion(), C.myver[3].substring(0, 7)) == 1){
			handler.sendEmptyMessage(14);
			return;
		}
		
		final Message msg = new Message();
		msg.what = mwhat;
		JSONArray soundJSON = new JSONArray();
		
		try {
			JSONObject tempObject = new JSONObject();
			// Both values are converted to decimal strings before going into the JSON object, for
			// example voiceType 2 becomes "2".
			tempObject.put("voiceType", Integer.toString(voiceType));
			tempObject.put("voiceValue", Integer.toString(voiceValue));
			soundJSON.put(tempObject);
		} catch (JSONException e) {
			Log.e(TAG+"setSound","JSONException ="+e.getMessage());
			e.printStackTrace();
			handler.sendEmptyMessage(14);
			return;
		}
		//非同步
		Map<String, String> pairs =  C.cloudProtocol.setSound(C.getCurrentIPU(TAG).getIpuID(), soundJSON.toString());
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack(){
			@Override
			public void returnMsg(Message HttpMessage) {
				if(HttpMessage.what == 101){
					CloudMsgRetrun cloudMsg = new CloudMsgRetrun();
					// The same asynchronous-reply parser as setDelayTime; on success the GUID is
					// delivered in obj.
					float returnNum = cloudMsg.remoteCubeone((String)HttpMessage.obj);
					int type = C.getErrorStyle(returnNum);
					
					if(type == 1){
						msg.obj = cloudMsg.GUID;
					}
					msg.arg1 = type;
					msg.arg2 = (int)returnNum;
				}else{
					msg.arg1 = 102;
					msg.arg2 = HttpMessage.what;
				}
				handler.sendMessage(msg);
			}
		};
		httpModel.httpPostRequest(87, "https://api.vendor-cloud.example:8443/api/Async_Voice_Settings.htm", pairs, httpCallBack);
		
	}
	
	/**
	 * Queries the state of an asynchronous command by the GUID returned from setDelayTime or
	 * setSound. The request uses only guidValue, not the current IPU, and the state string arrives
	 * in obj when the error style is 1.
	 */
	public void getGUIDStatus(int mwhat ,Handler handler,String guidValue,Context active,String message){
		if(C.cloudProtocol==null){
			C.cloudProtocol = new CloudProtocol(active,
					C.getCurrentUser(TAG).getTels(),
					C.getCurrentUser(TAG).getPassWord(),
					C.getCurrentUser(TAG).getCountryCode());
		}
		
		// The parameter map is built before the Message, and only after the null check above, so
		// the protocol object exists here.
		Map<String, String> pairs =  C.cloudProtocol.getUDPstatus(guidValue);
		
		final Message msg = new Message();
		msg.what = mwhat;
		
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack(){
			@Override
			public void returnMsg(Message HttpMessage) {
				if(HttpMessage.what == 101){
					CloudMsgRetrun retrunMsg = new CloudMsgRetrun();
					float returnNum = retrunMsg.Common((String)HttpMessage.obj);
					int type = C.getErrorStyle(returnNum);
					
					if(type == 1){
						// Common leaves the command's state in returnValue. Unlike
						// getNeverShowAgin, no default is substituted when it is empty.
						msg.obj = retrunMsg.returnValue;
					}
					msg.arg1 = type;
					msg.arg2 = (int)returnNum;
				}else{
					msg.arg1 = 102;
					msg.arg2 = HttpMessage.what;
				}
				// Sent on both paths, so each call produces exactly one message to the handler,
				// but only after HttpModel invokes the callback.
				handler.sendMessage(msg);
			}
			
		};
		httpModel.httpPostRequest(86, "https://api.vendor-cloud.example:8443/api/Async_get_udp_command_state.htm", pairs, httpCallBack);

	}
	
}
