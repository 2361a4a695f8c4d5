/*
 * Lists and deletes the users attached to an ISC3 device through the cloud API, delivering each
 * outcome to a caller-supplied Handler. Both methods create the shared C.cloudProtocol from the
 * current user if it is missing, ask it for the request parameters, and post them with HttpModel.
 * The callback parses the reply with CloudMsgRetrun and sends a single Message whose what is the
 * caller's index, with arg1 holding the error style and arg2 the result code.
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

public class Act4_5_1_Isc3_Member_Model {
	private static String TAG= "Act4_5_1_Isc3_Member_Model:";

public void getIsc3Member(final int index, final Handler handler, String isc3id, Context context) {
	// Both methods share this lazy initialisation; whichever runs first creates the static
	// instance, and the other reuses it.
	if(C.cloudProtocol==null)
	{
		C.cloudProtocol=new CloudProtocol(
				context,
				C.getCurrentUser(TAG).getTels(),
				C.getCurrentUser(TAG).getPassWord(),
				C.getCurrentUser(TAG).getCountryCode()
				);
	}
	Map<String, String> parameter =C.cloudProtocol.getISC3UserList(TAG,isc3id);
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
						getISC3UserList((String) msg.obj);
				int st=C.getErrorStyle(resultvalue_cmd);
				if(st==1)
				{
					Log.i(TAG + "addMember_wait",
							"addMember_wait success");
					// On style 1 obj holds the parsed user list; for any other style obj stays
					// null and only arg1 and arg2 describe the outcome.
					message.obj = msgReturn.gISC3UL_userlist;
				}
				message.arg2=(int) resultvalue_cmd;
				message.arg1=st;
			}else{
				message.arg1=102;
				// For a callback what other than 101 nothing is parsed: arg1 becomes 102 and arg2
				// keeps the callback's what.
				message.arg2=msg.what;
			}
			handler.sendMessage(message);
			
		}
		
	};
	httpModel.httpPostRequest(129,
			"https://api.vendor.example:8443/api/GetISC3UserList.htm", parameter, httpCallBack);
	
}
public void delIsc3Member(final int index, final Handler handler, String isc3id, String userid, Context context) {
	if(C.cloudProtocol==null)
	{
		C.cloudProtocol=new CloudProtocol(
				context,
				C.getCurrentUser(TAG).getTels(),
				C.getCurrentUser(TAG).getPassWord(),
				C.getCurrentUser(TAG).getCountryCode()
				);
	}
	// TAG is passed as the first argument to the protocol builder, just as in getISC3UserList.
	Map<String, String> parameter =C.cloudProtocol.iSC3UserDel(TAG,isc3id,userid);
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
						iSC3UserDel((String) msg.obj);
				int st=C.getErrorStyle(resultvalue_cmd);
				if(st==1)
				{
					Log.i(TAG + "addMember_wait",
							"addMember_wait success");
					// Here obj carries the parsed delete result rather than a list, so a handler
					// serving both methods must pick its cast by what.
					message.obj = msgReturn.isc3UD_result;
				}
				message.arg2=(int) resultvalue_cmd;
				message.arg1=st;
			}else{
				message.arg1=102;
				message.arg2=msg.what;
			}
			handler.sendMessage(message);
			
		}
		
	};
	httpModel.httpPostRequest(123,
			"https://api.vendor.example:8443/api/ISC3UserDel.htm", parameter, httpCallBack);
	
}
}
