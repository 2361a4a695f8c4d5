/*
 * Posts a caller-built parameter map to the security email endpoint and reports the outcome,
 * parsed by the common result parser, to a Handler.
 */
package andon.isa.usercenter;

import andon.common.C;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.protocol.CloudMsgRetrun;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class Act5_28_Security_mail_settings_Model {
public void send_Mail(final int index,final Handler handler,
		Map<String, String> parameter) {
		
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
							Common((String) msg.obj);
					int st=C.getErrorStyle(resultvalue_cmd);
					if(st==1)
					{
						message.obj=msgReturn.returnValue;
					}
					message.arg1=st;
					message.arg2=(int) resultvalue_cmd;
				}else{
					message.arg1=102;
					message.arg2=msg.what;
					// Only this path sets obj to an empty string; a parsed reply with a style
					// other than 1 leaves obj null, so handlers may see returnValue, "" or null.
					message.obj="";
				}
				handler.sendMessage(message);
				
			}
			
		};
		httpModel.httpPostRequest(51,
				"https://api.vendor.example:8443/api/SetUserSecurityEmail.htm", parameter, httpCallBack);
		
	}

}
