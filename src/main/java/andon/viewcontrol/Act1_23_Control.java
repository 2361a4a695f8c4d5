/*
 * Logs in with a user name, password and country code. On success it builds the current User,
 * stores it globally, and makes the IPU whose ID matches the clone screen's selection
 * (Act1_22_Control.oldIpuList at clickindex) the current IPU. Outcomes go to the handler as
 * message codes.
 */
package andon.viewcontrol;

import andon.common.C;
import andon.http.HttpModelCallBack;
import andon.isa.database.IPU;
import andon.isa.database.User;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class Act1_23_Control extends Control_Model {

	public static String TAG = "Act1_23_Control";

	public Act1_23_Control(Context context, Handler handler) {
		super(context, handler);
	}
	
	/**
	 * Always returns true; the real result arrives through the handler, with 7 for a failed send
	 * or a reply of 102.
	 */
	public boolean Login(final String un,final String pw,final String countrycode) {
		HttpModelCallBack httpCallBack = new HttpModelCallBack(){

			@Override
			public void returnMsg(Message msg) {
				if(msg.what == 101){
					String returnStr = (String) msg.obj;
					CloudMsgRetrun cm = new CloudMsgRetrun();
					float msgResult = cm.userLoginAndGetInitData(returnStr);
					Message message = new Message();
					switch (C.getErrorStyle(msgResult)) {
					case 1:
						// The user is set up only when the login returns at least one IPU. An
						// empty list sends message 4.
						if (cm.login_ipulist.size() >0) {
							
							User user = new User();
							user.setUserID(TAG, un);
							user.setPassWord(TAG, pw);
							C.setCurrentUser(TAG, user);
							C.getCurrentUser(TAG).setIpuList(TAG, cm.login_ipulist);
							C.getCurrentUser(TAG).setCountryCode(TAG, countrycode);
							for (IPU tmpIPU : C.getCurrentUser(TAG).getIpuList()) {
								// This needs oldIpuList already filled and clickindex in range. If
								// no IPU ID matches, the current IPU is left as it was.
								if(Act1_22_Control.oldIpuList.get(Act1_22_Control.clickindex).equals(tmpIPU.getIpuID())){
									C.setCurrentIPU(TAG, tmpIPU);
									break;
								}
							}

							// A result of 104.0 still takes the style 1 path but also sets the app
							// update flag.
							if (msgResult == 104.0F) {
								C.appNeedUpdata = true;
							}
							// Message 3 is sent only when login_vortex is null or empty; otherwise
							// this branch sends nothing.
							if (cm.login_vortex== null || cm.login_vortex.equals("")) {
								handler.sendEmptyMessage(3);
							}
						} else {
							handler.sendEmptyMessage(4);
						}
						break;
						case 2:
						case 3:
							// Styles 2 and 3 both send 702 with the float result cast to int in
							// arg2.
							message.what = 702;
							message.arg2 = (int)msgResult;
							handler.sendMessage(message);
							break;
						case 4:
							// In style 4, 204.0 maps to message 207 and 206.0 to 206, and any
							// other code sends 1.
							if(msgResult == 204.0F){
								message.what = 207;
								handler.sendMessage(message);
								break;
							}
							if (msgResult == 206.0F){
								message.what = 206;
								handler.sendMessage(message);
								break;
							}
							message.what = 1;
							handler.sendMessage(message);
							break;
						default:
							break;
						}
				}else if(msg.what == 102){
					handler.sendEmptyMessage(7);
				}
			}
			
		};
		// The countrycode argument is sent with the request and is stored only after a
		// successful login.
		CloudProtocol cp = new CloudProtocol(context,un,pw,countrycode);
		boolean sendSuccess = httpModel.httpPostRequest(101,
				"https://api.alarmcloud.example:8443/api/UserLoginAndGetInitData.htm", cp.userLoginAndGetInitData(TAG),httpCallBack);
		if (!sendSuccess) {
			handler.sendEmptyMessage(7);
		}
		return true;
	}
}
