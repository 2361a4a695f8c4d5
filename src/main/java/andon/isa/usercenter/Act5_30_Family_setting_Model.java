/*
 * Sends a caller-built parameter map to the IPU modify endpoint and reports the parsed outcome to
 * a Handler through a Message whose what is the caller's index.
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

public class Act5_30_Family_setting_Model {
	private static String TAG = "Act5_30_Family_setting_Model:";
	 public void setPhone(final int index, final Handler handler, Map<String, String> parameter) {
	  HttpModel httpModel = HttpModel.getHttpModelInstance();
	  final Message message = new Message();
	  message.what = index;
	  HttpModelCallBack httpCallBack = new HttpModelCallBack() {

	   @Override
	   public void returnMsg(Message msg) {
	    if (msg.what == 101) {
	     CloudMsgRetrun msgReturn = new CloudMsgRetrun();
	     float resultvalue_cmd = msgReturn.Common(
	       (String) msg.obj);
	     int st = C.getErrorStyle(resultvalue_cmd);
	     if (st == 1) {
	      Log.i(TAG + "setPhone", "update ipu info success"+msgReturn.resultValue+","+msgReturn.returnValue);
	      // On success arg2 takes msgReturn.resultValue from the parsed reply rather than the
	      // float result code; for any other style it takes the truncated code, so the meaning of
	      // arg2 depends on arg1.
	      message.arg2 = msgReturn.resultValue;
	      
	     }else{
	      message.arg2 = (int) resultvalue_cmd;
	     }
	     message.arg1 = st;
	     
	    } else {
	     message.arg1 = 102;
	     message.arg2 = msg.what;
	    }
	    handler.sendMessage(message);
	   }
	  };
	  httpModel.httpPostRequest(21, "https://api.vendor.example:8443/api/ipu_modify.htm", parameter,
	    httpCallBack);
	 }
}
