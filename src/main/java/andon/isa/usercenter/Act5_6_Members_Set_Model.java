/*
 * Sends an edit of another user's information to the cloud. The outcome reaches a Handler only for
 * caller types 5600 and 5901; any other type still runs the request but only logs. On success arg2
 * carries the parsed resultValue instead of the return code.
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

public class Act5_6_Members_Set_Model {
	private static String TAG="Act5_6_Members_Set_Model:";
	/**
	 * 更改其他用户信息
	 * */
	public void updateOtherUser(final int type,final Handler handler,Map<String, String> updateUser_param)
	{
		HttpModel httpTest=HttpModel.getHttpModelInstance();
		final Message message=new Message();
		message.what=type;
		HttpModelCallBack httpCallBack=new HttpModelCallBack() {
			
			@Override
			public void returnMsg(Message msg) {
				if (msg.what==101) {
					CloudMsgRetrun msgReturn=new CloudMsgRetrun();
					float returnNum=msgReturn.Common((String) msg.obj);
					int returnType=C.getErrorStyle(returnNum);
					if (returnType==1) {
						Log.i(TAG+"updateOtherUser", "update user info success msgReturn.resultValue="+msgReturn.resultValue);
						message.arg2=msgReturn.resultValue;
					}else {
						message.arg2=(int) returnNum;
					}
					message.arg1=returnType;
				}else{
					message.arg1=102;
					message.arg2=msg.what;
				}
				// 只有这两个请求需要返回结果
				if (message.what==5600||message.what==5901) {
					handler.sendMessage(message);
				}else {
					Log.i(TAG+"updateOtherUser", "need not return the result message.what="+message.what);
				}
				
			}
		};
		httpTest.httpPostRequest(169, "https://api.service.example:8443/api/SetOtherUserInfo.htm", updateUser_param, httpCallBack);
	}
}
