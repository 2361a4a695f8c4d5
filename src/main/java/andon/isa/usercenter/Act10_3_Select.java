/*
 * Fetches unread push-message data from the cloud service and reports each result to the caller's
 * Handler as a Message. Each method gets its request parameters from a CloudProtocol, posts them
 * with the HttpModel singleton, and parses the reply in an anonymous HttpModelCallBack using
 * CloudMsgRetrun. The reply Message is created before the request with what set to the caller's
 * index, so one handler can tell requests apart. The result arrives later, after the method has
 * returned.
 */
package andon.isa.usercenter;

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

public class Act10_3_Select {
	private static String TAG= "Act10_3_Select:";
	public void getIpusMessage(final int index,
			final Handler handler,final Context context,final String LogInfo) {
		// C.cloudProtocol is shared static state, built from the current user's phone, password
		// and country code only when it is still null; later calls reuse whatever instance is
		// already there.
		if(C.cloudProtocol==null)
		{
			C.cloudProtocol=new CloudProtocol(
					context,
					C.getCurrentUser(TAG).getTels(),
					C.getCurrentUser(TAG).getPassWord(),
					C.getCurrentUser(TAG).getCountryCode()
					);
	}
	Map<String, String> parameter=C.cloudProtocol.getPushMessageCount(C.getCurrentHome().getHomeID(), "0", "0");
	Log.p(TAG+"getIpusMessage", "LogInfo == "+LogInfo+"    parameter.tostring="+parameter.toString());
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = index;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				// Only a callback what of 101 is parsed; any other value is passed back in arg2
				// with arg1 set to 102.
				if(msg.what==101)
				{
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float resultvalue_cmd = msgReturn.
							Common((String) msg.obj);
					int st=C.getErrorStyle(resultvalue_cmd);
					if(st==1)
					{
						Log.i(TAG + "getIpusMessage",
								"getIpusMessage success ="
										+ msgReturn.resultValue);
						// obj is set only when the error style is 1, so on any other style the
						// handler sees a null obj.
						message.obj=msgReturn.resultValue;
						
						
					}
					message.arg1=st;
					// The float result code is truncated to int, so 3.0f arrives as 3.
					message.arg2=(int) resultvalue_cmd;
				}else{
					message.arg1=102;
					message.arg2=msg.what;
				}
				handler.sendMessage(message);
				
			}
			
		};
		Log.i(TAG, "Url.getPushMessageCount=https://api.vendor.example:8443/api/GetPushMessageCount.htm");
		httpModel.httpPostRequest(172,
				"https://api.vendor.example:8443/api/GetPushMessageCount.htm", parameter, httpCallBack);
		
	}
	public void getIsc3Message(final int index,
			final Handler handler,final Context context,final String LogInfo) {
		// Unlike getIpusMessage, this builds a fresh CloudProtocol on every call and leaves
		// C.cloudProtocol untouched.
		CloudProtocol cp=new CloudProtocol(
				context,
				C.getCurrentUser(TAG).getTels(),
				C.getCurrentUser(TAG).getPassWord(),
				C.getCurrentUser(TAG).getCountryCode()
				);
	Map<String, String> parameter=cp.getUnReadPushMessageNum();
	Log.p(TAG+"getIpusMessage", "LogInfo == "+LogInfo+"    parameter.tostring="+parameter.toString());
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = index;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if(msg.what==101)
				{
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float resultvalue_cmd = msgReturn.
							getUnReadPushMessageNum((String) msg.obj);
					int st=C.getErrorStyle(resultvalue_cmd);
					if(st==1)
					{
						Log.i(TAG + "getIsc3Message",
								"get getIsc3Message success"
										);
						// A null or empty list leaves obj null even when arg1 is 1, so handlers
						// must null-check obj.
						if(msgReturn.isc3purList!=null&&
								msgReturn.isc3purList.size()>0)
						{
							message.obj=msgReturn.isc3purList;
						}
						
						
					}
					message.arg1=st;
					message.arg2=(int) resultvalue_cmd;
				}else{
					message.arg1=102;
					message.arg2=msg.what;
				}
				handler.sendMessage(message);
				
			}
			
		};
		Log.p(TAG, "Url.getUnReadPushMessageNum=https://api.vendor.example:8443/api/GetUnReadPushMessageNum.htm");
		httpModel.httpPostRequest(150,
				"https://api.vendor.example:8443/api/GetUnReadPushMessageNum.htm", parameter, httpCallBack);
		
	}
}
