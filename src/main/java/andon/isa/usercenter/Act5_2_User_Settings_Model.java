/*
 * Syncs the user's profile from the cloud and hands the parsed user info to a Handler. It also
 * returns whether the request could be sent at all.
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

public class Act5_2_User_Settings_Model {
	private static String TAG = "Act5_2_User_Settings_Model:";

	public boolean getUserInfo(final int index, final Handler handler,
			Map<String, String> parameter, String LogInfo) {

		Log.p(TAG + "getUserInfo", "LogInfo == " + LogInfo
				+ "  parameter.tostring=" + parameter.toString());

		HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = index;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float resultvalue_cmd = msgReturn.UserInfoSync(TAG,
							(String) msg.obj);
					int st = C.getErrorStyle(resultvalue_cmd);
					if (st == 1) {
						Log.i(TAG + "getUserInfo", "get userInfo success");
						// The parsed userinfo gets the logged-in user's ID whenever a current user
						// exists with a non-empty ID; otherwise the parsed value is kept as is.
						if (C.getCurrentUser(TAG) != null
								&& (!C.getCurrentUser(TAG).getUserID()
										.equals(""))) {
							msgReturn.userinfo.setUserID(TAG, C
									.getCurrentUser(TAG).getUserID());
						}

						message.obj = msgReturn.userinfo;

					}
					message.arg1 = st;
					message.arg2 = (int) resultvalue_cmd;
				} else {
					message.arg1 = 102;
					message.arg2 = msg.what;
				}
				Log.i(TAG + "getUserInfo", "index=" + index);
				// requests made with index 4811 are not reported to the handler
				if (index != 4811) {
					handler.sendMessage(message);
				}

			}

		};
		boolean send = httpModel.httpPostRequest(5, "https://api.vendor.example:8443/api/user_sync.htm", parameter,
				httpCallBack);
		// If httpPostRequest returns false, the handler is told at once with arg1 and arg2 both
		// 102. This path does not check the 4811 index, so such callers still get this message.
		if (!send) {
			message.arg1 = 102;
			message.arg2 = 102;
			handler.sendMessage(message);
		}
		// The same flag is returned, so callers can tell an immediate send failure from a result
		// that arrives later through the callback.
		return send;
	}
}
