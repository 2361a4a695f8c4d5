/*
 * Posts a password change and reports only status to the caller's Handler. A 101 callback yields
 * C.getErrorStyle's grade in arg1 and the truncated return code in arg2. Any other callback yields
 * 102 and the callback's what, and obj is never set.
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

/**
 * 修改密码
 * */
public class Act_Change_Password_Model {
	private static String TAG="Act_Change_Password_Model:";
	
	public void changePassword(final int type,final Handler handler,Map<String, String> changePSW_param)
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
					// The success branch only logs and copies nothing parsed into the Message, so
					// arg1 is the only signal of success.
					if (returnType==1) {
						Log.i(TAG+"getUserInfo", "get userInfo success");
							
					}
					message.arg1=returnType;
					message.arg2=(int) returnNum;
				}else{
					message.arg1=102;
					message.arg2=msg.what;
				}
				handler.sendMessage(message);
			}
		};
		httpTest.httpPostRequest(45, "https://api.service.example:8443/api/ChangePassword.htm", changePSW_param, httpCallBack);
	}
}
