/*
 * Builds a cloud request for the current user's ISC3 list and posts it through the shared
 * HttpModel. The asynchronous reply becomes one Message sent to the caller's Handler. That Message
 * carries the caller's id in what, the result class from C.getErrorStyle in arg1, and the parsed
 * code in arg2. The parsed ISC3 queue goes in obj only when the class is 1.
 */
package andon.isa.setting;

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

public class Act4_8_2_selectCamera {
	private static String TAG = "Act4_8_2_selectCamera:";
	
	/**get the ISC3 camera list of the current user
	 * @param my_HandlerMessage message type
	 * @param callBack handler that receives the result
	 */
public void getCamerList(final int my_HandlerMessage,final Handler callBack,Context context){
	  Log.i(TAG+"getCamerList"," get ISC3 log uer = "+C.getCurrentUser(TAG).getTels());
	  // The shared cloud protocol is created lazily from the current user's phone, password and
	  // country code. With no protocol and a null context, the method returns without sending any
	  // Message.
	  if(C.cloudProtocol==null){
		  if(context==null) return;
		  C.cloudProtocol=new CloudProtocol(context,C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
	  }
	   Map<String, String> parameter = C.cloudProtocol.getISC3ListInfoByUser(TAG);
	   final Message message=new Message();
	   message.what=my_HandlerMessage;
	   HttpModel httpModel = HttpModel.getHttpModelInstance();
	   HttpModelCallBack httpCallBack=new HttpModelCallBack() {
		@Override
		public void returnMsg(Message msg) {
			// Only a what of 101 is parsed as a response body. Any other value is forwarded with
			// arg1 set to 102, the transport code in arg2 and an empty string in obj.
			if(msg.what==101){
				CloudMsgRetrun msgReturn = new CloudMsgRetrun();
				float returnNum = msgReturn.getISC3ListInfoByUser((String)msg.obj);
				int type = C.getErrorStyle(returnNum);
				if(type==1){
					message.obj=msgReturn.gISC3BU_isc3s;
				}
				Log.i(TAG+"getISC3List","msgReturn.returnValue is "+msgReturn.returnValue);
				message.arg1 = type;
				message.arg2 = (int)returnNum;
			}else{
				message.arg1=102;
				message.arg2=msg.what;
				message.obj="";
			} 
			callBack.sendMessage(message);//更新主线程显示
		}
	};
	httpModel.httpPostRequest(
			131,
	         "https://api.vendor-cloud.example:8443/api/GetISC3ListInfoByUser.htm",
	         parameter, httpCallBack);
	
}
	
}
