/*
 * Asks the cloud for the user who most recently joined a home and passes that user to the caller's
 * Handler as obj. userId is handed to CloudMsgRetrun.getNewUser along with the reply body. obj is
 * set only when C.getErrorStyle grades the code 1. arg1 and arg2 follow the same 101 or 102 scheme
 * as the other request methods.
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
 * 查找新加入的用户
 * */
public class Act5_9_Find_new_user_Model {
	private static String TAG="Act5_9_Find_new_user_Model:";
	/**
	 * 获取最近加入家庭的用户
	 * */
	public void getNewUser(final int type,final Handler handler,Map<String, String> getNewUser_param,final String userId)
	{
		HttpModel httpTest=HttpModel.getHttpModelInstance();
		final Message message=new Message();
		message.what=type;
		HttpModelCallBack httpCallBack=new HttpModelCallBack() {
			
			@Override
			public void returnMsg(Message msg) {
				if (msg.what==101) {
					CloudMsgRetrun msgReturn=new CloudMsgRetrun();
					float returnNum=msgReturn.getNewUser((String) msg.obj, userId);
					int returnType=C.getErrorStyle(returnNum);
					if (returnType==1) {
						Log.i(TAG+"addMember", "addMember success");
							message.obj=msgReturn.newUser;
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
		httpTest.httpPostRequest(65, "https://api.service.example:8443/api/GetLastedJoinHomeUser.htm", getNewUser_param, httpCallBack);
	}
}
