/*
 * Reads and saves the alarm push switches for the current IPU and home through cloud HTTP
 * requests. Both methods create C.cloudProtocol on first use, build request parameters from the
 * current IPU and home IDs, and post them. The result goes to the caller's Handler as a Message
 * whose what is the caller's index, arg1 is the error style or 102 and arg2 is the truncated
 * return number.
 */
package andon.isa.setting;

import andon.common.C;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.database.DeviceSwitch;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.Map;

public class Act5_18_AppSettings_Model {

	private static String TAG = "Act5_18_AppSettings_Model:";

	/*
	 * Fetches the alarm push switches of the current device and home.
	 */
	public void getPushInfo(final int index, final Handler handler,
			Context context, String protocol) {
		// getDesAlarmPushSwitch below calls C.cloudProtocol, so it is built first from the current
		// user's credentials.
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG)
					.getTels(), C.getCurrentUser(TAG).getPassWord(),
					C.getCurrentUser(TAG).getCountryCode());
		}
		final Message msg = new Message();
		msg.what = index;
		Map<String, String> params = C.cloudProtocol.getDesAlarmPushSwitch(TAG,
				C.getCurrentIPU(TAG).getIpuID(), C.getCurrentHome().getHomeID());
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack cb = new HttpModelCallBack() {

			public void returnMsg(Message message) {

				if (message.what == 101) {
					CloudMsgRetrun cMsgReturn = new CloudMsgRetrun();
					float returnNum = cMsgReturn
							.getDesAlarmPushSwitch((String) message.obj);

					int type = C.getErrorStyle(returnNum);
					if (type == 1) {
						// obj is set only for style 1, so on any other style the receiver finds
						// obj null.
						msg.obj = cMsgReturn.gDAPS_deviceSwitchs;
					}
					msg.arg1 = type;
					msg.arg2 = (int) returnNum;
				} else {
					// On network failure only arg1 is set, so arg2 keeps the new Message's default
					// of 0.
					msg.arg1 = 102;
				}
				handler.sendMessage(msg);

			}
		};

		httpModel.httpPostRequest(134,
				"https://api.homesecurity.example:8443/api/GetDesAlarmPushSwitch.htm",
				params, cb);
	}

	/*
	 * Saves the given alarm push switches for the current device and home.
	 */
	public void setPushInfo(final int index, final Handler handler,
			List<DeviceSwitch> setInfo, Context context, String protocol) {
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG)
					.getTels(), C.getCurrentUser(TAG).getPassWord(),
					C.getCurrentUser(TAG).getCountryCode());
		}
		final Message msg = new Message();
		msg.what = index;

		// The caller's switch list goes straight into the request parameters together with the IPU
		// and home IDs.
		Map<String, String> params = C.cloudProtocol.setDesAlarmPushSwitch(TAG,
				C.getCurrentIPU(TAG).getIpuID(), setInfo, C.getCurrentHome()
						.getHomeID());
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack cb = new HttpModelCallBack() {

			public void returnMsg(Message message) {

				if (message.what == 101) {
					CloudMsgRetrun cMsgReturn = new CloudMsgRetrun();
					float returnNum = cMsgReturn
							.Common((String) message.obj);
					int type = C.getErrorStyle(returnNum);
					if (type == 1) {
						// On style 1, obj carries returnValue; otherwise obj stays null.
						msg.obj = cMsgReturn.returnValue;
					}
					msg.arg1 = type;
					msg.arg2 = (int) returnNum;
				} else {
					msg.arg1 = 102;
				}
				handler.sendMessage(msg);

			}
		};

		httpModel.httpPostRequest(133,
				"https://api.homesecurity.example:8443/api/SetDesAlarmPushSwitch.htm",
				params, cb);
	}
}
