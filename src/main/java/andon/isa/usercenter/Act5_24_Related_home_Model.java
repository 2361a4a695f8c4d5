/*
 * Posts caller-built parameter maps to fetch either an IPU ID list or one IPU's details, and
 * returns each parsed result to a Handler. Unlike models that build their own parameters, both
 * methods use the map as given and only choose the endpoint and the CloudMsgRetrun parser.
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

public class Act5_24_Related_home_Model {
	private static String TAG= "Act5_24_Related_home_Model:";

public void getIpuList(final int index,final Handler handler,
		Map<String, String> parameter,String logInfo) {
	Log.i(TAG + "getIpuList", "logInfo = "+logInfo);
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = index;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if(msg.what==101)
				{
					CloudMsgRetrun msgRetrun = new CloudMsgRetrun();
					float resultvalue_cmd = msgRetrun.
							getIPUList((String) msg.obj);
					int st=C.getErrorStyle(resultvalue_cmd);
					// IPUIDList is attached only when the style is 1; for any other style obj is
					// null.
					if(st==1){
						message.obj=msgRetrun.IPUIDList;
					}
					message.arg1=st;
					message.arg2=(int) resultvalue_cmd;
				}else{
					// A callback what other than 101 skips parsing: arg1 is 102 and arg2 carries
					// that what.
					message.arg1=102;
					message.arg2=msg.what;
				}
				handler.sendMessage(message);
				
			}
			
		};
		httpModel.httpPostRequest(13,
				"https://api.vendor.example:8443/api/ipu_list.htm", parameter, httpCallBack);
		
	}

public void getIpuInfo(final int index,final Handler handler,
		Map<String, String> parameter,final String loginfo) {
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = index;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if(msg.what==101)
				{
					CloudMsgRetrun msgRetrun = new CloudMsgRetrun();
					// loginfo is forwarded to the parser, whereas getIpuList only writes its
					// logInfo to the log.
					float resultvalue_cmd = msgRetrun.
							getIPUInfo((String) msg.obj,loginfo);
					int st=C.getErrorStyle(resultvalue_cmd);
					if(st==1){
						// On success obj holds the parsed IPUInfo; the handler should tell it
						// apart from getIpuList's result by what.
						message.obj=msgRetrun.IPUInfo;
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
		httpModel.httpPostRequest(14,
				"https://api.vendor.example:8443/api/ipu_sync.htm", parameter, httpCallBack);
		
	}


}
