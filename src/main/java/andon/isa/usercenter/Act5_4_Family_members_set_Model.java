/*
 * Reads a home's member list and removes a member through the cloud API, sending each result to
 * the caller's Handler. Both methods post the caller's map through HttpModel. getMember parses the
 * reply with getHomeUser and passes logInfo through, while delUser uses the common parser and
 * returns only status codes.
 */
package andon.isa.usercenter;

import andon.common.C;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.protocol.CloudMsgRetrun;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class Act5_4_Family_members_set_Model {
	private static String TAG = "Act5_4_Family_members_set_Model:";

	public void getMember(final int index, final Handler handler,
			Map<String, String> parameter,final String logInfo) {

		HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = index;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float resultvalue_cmd = msgReturn
							.getHomeUser((String) msg.obj,logInfo);
					int st = C.getErrorStyle(resultvalue_cmd);
					if (st == 1) {
						Log.i(TAG + "getMember", "get userInfo list success");

						// obj is the parsed userlist when the style is 1 and null for any other
						// style.
						message.obj = msgReturn.userlist;

					}
					message.arg1 = st;
					message.arg2 = (int) resultvalue_cmd;
				} else {
					// A callback what other than 101 is not parsed: arg1 is 102 and arg2 holds
					// that what.
					message.arg1 = 102;
					message.arg2 = msg.what;
				}
				handler.sendMessage(message);

			}

		};
		httpModel.httpPostRequest(168, "https://api.vendor.example:8443/api/GetHomeUser.htm", parameter,
				httpCallBack);

	}

	public void delUser(final int index, final Handler handler,
			Map<String, String> parameter) {

		HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = index;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float resultvalue_cmd = msgReturn.Common(
							(String) msg.obj);
					int st = C.getErrorStyle(resultvalue_cmd);
					if (st == 1) {
						Log.i(TAG + "delUser ", "delete User success");
					}
					// delUser sets no obj, so the handler reads the outcome from arg1 and arg2
					// alone.
					message.arg1 = st;
					message.arg2 = (int) resultvalue_cmd;

				} else {
					message.arg1 = 102;
					message.arg2 = msg.what;
				}
				// The Message is sent exactly once per callback, with what still set to the
				// caller's index.
				handler.sendMessage(message);

			}

		};
		httpModel.httpPostRequest(64, "https://api.vendor.example:8443/api/DelHomeUser.htm", parameter,
				httpCallBack);

	}

}
