/*
 * Reads and writes the alarm phone-number setting through the cloud, with the same flow in both
 * methods. Each method builds a Message tagged with the caller's type and posts the parameter map
 * through the shared HttpModel instance. In the callback it fills arg1, arg2 and obj, then hands
 * the Message to the caller's Handler. A 101 callback has its body parsed by CloudMsgRetrun.Common
 * and graded by C.getErrorStyle. Any other callback yields 102 in arg1 and the callback's what in
 * arg2.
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
 * 报警电话号码设置
 * */
public class Act5_5_PhoneNumber_Setting_Model {
	private static String TAG="Act5_5_PhoneNumber_Setting_Model:";
	/**
	 * 获取报警电话号码设置
	 * */
	public void getAlarmPhoneNumber(final int type,final Handler handler,Map<String, String> getPhoneSetting_param)
	{
		HttpModel httpTest=HttpModel.getHttpModelInstance();
		// The Message is built here and captured by the callback, so the reply reaches the Handler
		// carrying the what the caller chose.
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
						Log.i(TAG+"getUserInfo", "get userInfo success");
							message.obj=msgReturn.returnValue;
					}
					message.arg1=returnType;
					// The float code is truncated by the cast, so a code of 2.5 would arrive as 2.
					message.arg2=(int) returnNum;
				}else{
					message.arg1=102;
					message.arg2=msg.what;
				}
				handler.sendMessage(message);
			}
		};
		httpTest.httpPostRequest(93, "https://api.service.example:8443/api/get_vortex_call.htm", getPhoneSetting_param, httpCallBack);
	}
	
	/**
	 * 设置报警电话号码
	 * */
	public void setAlarmPhoneNumber(final int type,final Handler handler,Map<String, String> setPhoneSetting_param)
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
							message.obj=msgReturn.returnValue;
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
		httpTest.httpPostRequest(92, "https://api.service.example:8443/api/vortex_call_setting.htm", setPhoneSetting_param, httpCallBack);
	}
}
