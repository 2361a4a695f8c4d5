/*
 * Wraps two cloud calls: leaving a home and fetching the camera list. Each method posts a
 * caller-built parameter map through HttpModel, parses the reply with CloudMsgRetrun, and sends
 * the caller's Handler a Message whose what is the caller's index. arg1 holds the error style, or
 * 102 when the callback's what is not 101.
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

public class Act5_3_User_Settings_Model {
	private static String TAG = "Act5_3_User_Settings_Model :";
	
	   public void quitHome(final int index, final Handler handler,
			   Map<String, String> parameter) {
	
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
	     // quitHome attaches no obj, so only arg1 and arg2 tell the handler how the request went.
	     if (st == 1) {
	      Log.i(TAG + "quitHome", "get userInfo success");
	     }
	     message.arg1 = st;
	     message.arg2 = (int) resultvalue_cmd;
	
	    } else {
	     message.arg1 = 102;
	     // With no parsed reply, arg2 carries the callback's own what instead of a result code.
	     message.arg2 = msg.what;
	    }
	    handler.sendMessage(message);
	
	   }
	
	  };
	  httpModel.httpPostRequest(30, "https://api.vendor.example:8443/api/out_home.htm",
	    parameter, httpCallBack);
	
	 }
	   public void getCamera(final int index, final Handler handler,
			   Map<String, String> parameter) {
	  HttpModel httpModel = HttpModel.getHttpModelInstance();
	  final Message message = new Message();
	  message.what = index;
	  HttpModelCallBack httpCallBack = new HttpModelCallBack() {
	
	   @Override
	   public void returnMsg(Message msg) {
	    if (msg.what == 101) {
	     CloudMsgRetrun msgReturn = new CloudMsgRetrun();
	     float resultvalue_cmd = msgReturn.getCameraList(
	       (String) msg.obj);
	     int st = C.getErrorStyle(resultvalue_cmd);
	     if (st == 1) {
	      Log.i(TAG + "getCamera", "get userInfo success");
	      
	      // The camera list is attached only for style 1; any other style, and any callback what
	      // other than 101, leaves obj null.
	      message.obj = msgReturn.cameraList;
	     }
	     message.arg1 = st;
	     message.arg2 = (int) resultvalue_cmd;
	    } else {
	     message.arg1 = 102;
	     message.arg2 = msg.what;
	    }
	    handler.sendMessage(message);
	
	   }
	
	  };
	  httpModel.httpPostRequest(44, "https://api.vendor.example:8443/api/GetCameraList.htm",
	    parameter, httpCallBack);
	
	 }
	
}
