/*
 * Wraps four cloud POST requests, and each one reports its outcome to a Handler that the caller
 * supplies. Each method builds one Message whose what is the caller's index and passes the
 * parameter map to the shared HttpModel instance under its own request code. It then fills that
 * Message inside an anonymous callback. When the callback's what is 101, a fresh CloudMsgRetrun
 * parses the response text, C.getErrorStyle turns the parsed number into arg1, and on style 1 the
 * parsed result goes into obj. Any other what sets arg1 to 102.
 */
package com.brareza.Zxing.Demo;

import andon.common.C;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.protocol.CloudMsgRetrun;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class CaptureActiviyt_Model {	

	private static String TAG="CaptureActiviyt_Model:";

	/**
	 * Posts the map under request code 23. The result is delivered only through handler, never
	 * returned from this method.
	 */
	public  void addFamily(final int index, final Handler handler,
			Map<String, String> parameter,Context context) {
		final HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = index;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg1) {
				String result = null;			
				float returnNum = 0f;
				// Only what 101 leads to parsing. arg2 then holds the parsed number truncated to
				// int, so 1.5 becomes 1 and any fractional part is lost.
				if (msg1.what == 101) {
					CloudMsgRetrun msgRetrun = new CloudMsgRetrun();
					 result = (String) msg1.obj;
					returnNum = msgRetrun.Common(result);
					int type = C.getErrorStyle(returnNum);
					if (type == 1) {
						// obj is set only for style 1 and stays null otherwise, so a handler must
						// check arg1 before casting obj.
						message.obj = msgRetrun.resultValue;
						Log.i(TAG+"addFamily", " success addFamily returnNumber = "+returnNum);
					}
					message.arg1 = type;
					message.arg2 = (int) returnNum;
				} else {
					// On this path arg1 is 102 and arg2 carries the callback's own what, so the
					// handler can tell it apart from a parsed style.
					message.arg1 = 102;
					message.arg2 = msg1.what;
				}
				handler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(23, "https://api.cloudsvc.example:8443/api/join_home.htm", parameter, httpCallBack);
	}
	/**
	 * Follows the same flow as addFamily under request code 167 and a different endpoint, so one
	 * handler can treat both replies alike.
	 */
	public  void joinHome(final int index, final Handler handler,
			Map<String, String> parameter,Context context) {
		final HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = index;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg1) {
				String result = null;			
				float returnNum = 0f;
				if (msg1.what == 101) {
					CloudMsgRetrun msgRetrun = new CloudMsgRetrun();
					 result = (String) msg1.obj;
					returnNum = msgRetrun.Common(result);
					int type = C.getErrorStyle(returnNum);
					if (type == 1) {
						message.obj = msgRetrun.resultValue;
						Log.i(TAG+"addFamily", " success addFamily returnNumber = "+returnNum);
					}
					message.arg1 = type;
					message.arg2 = (int) returnNum;
				} else {
					message.arg1 = 102;
					message.arg2 = msg1.what;
				}
				handler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(167, "https://api.cloudsvc.example:8443/api/JoinHome.htm", parameter, httpCallBack);
	}
	/**
	 * Same flow under request code 125, except that the failure branch sets only arg1 to 102. arg2
	 * is left at the new Message's default of 0.
	 */
	public void addISC3(final int index, final Handler handler,
			Map<String, String> parameter,Context context){
		final HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = index;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			
			@Override
			public void returnMsg(Message msg) {
				String json = null;			
				float rv= 0f;
				if (msg.what == 101) {
					CloudMsgRetrun msgRetrun = new CloudMsgRetrun();
					json = (String) msg.obj;
					rv = msgRetrun.Common(json);
					int type = C.getErrorStyle(rv);
					if (type == 1) {
						message.obj = msgRetrun.resultValue;
						Log.i(TAG+"addISC3", " success addFamily returnNumber = "+rv);
					}
					message.arg1 = type;
					message.arg2 = (int) rv;
				} else {
					message.arg1 = 102;
				}
				handler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(125, "https://api.cloudsvc.example:8443/api/checkISC3ShareCodeAndJoin.htm", parameter, httpCallBack);
	}

	/**
	 * Parses with getional instead of Common, and on style 1 delivers getIonal_IPU as obj. Uses
	 * request code 98.
	 */
	public void getIpuional(final int index,final Handler handler,Map<String, String> parameter,Context context) {
		final HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = index;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			
			@Override
			public void returnMsg(Message msg1) {
				String result = null;	
				float returnNum = 0f;
				if (msg1.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					result = (String) msg1.obj;					
					returnNum = msgReturn.getional(result,TAG);
					int type = C.getErrorStyle(returnNum);
					if (type == 1) {
						Log.i(TAG+"getIpuional", " success getIpuional returnNumber = "+returnNum);
						message.obj = msgReturn.getIonal_IPU;
					}
					message.arg1 = type;
					message.arg2 = (int) returnNum;
				}else{
					message.arg1 = 102;
					message.arg2 = msg1.what;
				}
				handler.sendMessage(message);
			}
		};
		
		httpModel.httpPostRequest(98, "https://api.cloudsvc.example:8443/api/reg_ipu_regional.htm", parameter, httpCallBack);
	}

}
