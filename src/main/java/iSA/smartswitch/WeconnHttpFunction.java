/*
 * Sends two cloud requests over HTTPS and reports each outcome to a caller's Handler. Each method
 * builds one Message carrying the caller's what code before posting. The callback fills arg1 with
 * an error style from C.getErrorStyle and arg2 with the numeric result. setDeviceInfo reports only
 * status, while getSwitchList also puts the parsed switch list in obj. When httpPostRequest
 * returns false, the same Message is sent at once with arg1 set to 2.
 */
package iSA.smartswitch;

import andon.common.C;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class WeconnHttpFunction {

	public static String TAG = "WeconnHttpFunction";

	public void setDeviceInfo(final Context context, final Handler handler, int what, final String uid, final String mac, final String deviceid, final String alias){

		final HttpModel httpModel = HttpModel.getHttpModelInstance();
		Message msg = new Message();
		msg.what = what;
		// Held as a final reference so the anonymous callback can fill and send this same Message.
		final Message message = msg;

		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			public void returnMsg(Message msg) {
				// 101 marks a reply body in msg.obj; any other code is reported as arg1 2 with
				// that code in arg2.
				if (msg.what==101) {
					CloudMsgRetrun result = new CloudMsgRetrun();
					float res = result.Common((String)msg.obj);
					int type = C.getErrorStyle(res);
					if (type==1) {
						Log.i(TAG+"setDeviceInfo", "setDeviceInfo success");
					}
					message.arg1=type;
					message.arg2=(int)res;
				} else {
					message.arg1 = 2;
					message.arg2 = msg.what;
				}
				handler.sendMessage(message);				
			}
		};
		String URL_STR = "https://api.alarmvendor.example:8443/api/SetDeviceInfo.htm";
		// Builds the request with the phone number, password and country code of the current user.
		CloudProtocol cp = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), 
				C.getCurrentUser(TAG).getCountryCode());
		Map<String, String> jsonStr = cp.setDeviceInfo(uid, mac,deviceid, alias);
		boolean issuccess = httpModel.httpPostRequest(229, URL_STR, 
				jsonStr, httpCallBack);
		// On this path arg2 is not set and stays 0.
		if (!issuccess) {
			message.arg1 = 2;
			handler.sendMessage(message);
		}
	}  

	public void getSwitchList(final Context context, final Handler handler, int what, final String uid){

		final HttpModel httpModel = HttpModel.getHttpModelInstance();
		Message msg = new Message();
		msg.what = what;
		final Message message = msg;

		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun result = new CloudMsgRetrun();
					float res = result.getWiFiPlugList((String) msg.obj);
					int type = C.getErrorStyle(res);
					if (type == 1) {
						Log.i(TAG + "getSwitchList", "getSwitchList success");
                        // obj is set only when the style is 1; other outcomes leave it null.
                        message.obj = result.switchList;
					}
					message.arg1 = type;
					message.arg2 = (int) res;
				} else {
					message.arg1 = 2;
					message.arg2 = msg.what;
				}
				handler.sendMessage(message);
			}
		};
		String URL_STR = "https://api.alarmvendor.example:8443/api/GetWiFiPlugList.htm";
		CloudProtocol cp = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),
				C.getCurrentUser(TAG).getCountryCode());
		Map<String, String> jsonStr = cp.getWiFiPlugList(uid);
		boolean issuccess = httpModel.httpPostRequest(233, URL_STR,
				jsonStr, httpCallBack);
		if (!issuccess) {
			message.arg1 = 2;
			handler.sendMessage(message);
		}
	}
}
