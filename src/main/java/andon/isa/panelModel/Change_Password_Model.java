/*
 * Posts change-password parameters through the shared HttpModel and reports the outcome to the
 * caller's Handler as one Message whose what is the caller's index. On callback code 101 the reply
 * body is parsed to a numeric result, arg1 gets the error style C derives from it, and arg2 gets
 * the number itself. Any other callback code gives arg1 102 and the code in arg2.
 */
package andon.isa.panelModel;

import andon.common.C;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.protocol.CloudMsgRetrun;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class Change_Password_Model {
	private static String TAG = "Act_Change_Password_Model:";

	public void changePassword(final int index, final Handler handler, final Map<String, String> parameter) {
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		// Built before the request so the callback fills in and sends this same message, tagged
		// with the caller's index.
		final Message message = new Message();
		message.what = index;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			@Override
			// 公共回调
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					// The float result is truncated for arg2, e.g. 3.7 becomes 3, while arg1 takes
					// the style that C.getErrorStyle maps it to.
					float returnNum = msgReturn.Common((String) msg.obj);
					int type = C.getErrorStyle(returnNum);
					if (type == 1) {
						Log.i(TAG + "getUserInfo", "get userInfo success");
					}
					message.arg1 = type;
					message.arg2 = (int) returnNum;
				} else {
					message.arg1 = 102;
					message.arg2 = msg.what;
				}
				handler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(45, "https://api.homecloud.example:8443/api/ChangePassword.htm", parameter, httpCallBack);
	}

}
