/*
 * Base class for view-control models: the constructor keeps the caller's Context and Handler,
 * takes the shared HttpModel instance, and prepares a CloudMsgRetrun, all in public fields for
 * subclasses.
 */
package andon.viewcontrol;

import andon.common.C;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.database.User;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;

import android.content.Context;
import android.os.Handler;

public class Control_Model {

	public static String TAG = "Control_Model ";
	
	public Context context;
	public Handler handler;
	public User user;
	public  HttpModel httpModel;
	public  HttpModelCallBack httpCallBack; 
	public  CloudProtocol cp;
	public  CloudMsgRetrun cm;
	
	public Control_Model(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
		httpModel = HttpModel.getHttpModelInstance();

		// The CloudProtocol gets the current user's phone number, password and country code, so a
		// current user must exist when the model is constructed.
		this.cp=new CloudProtocol(context,C.getCurrentUser(TAG).getTels(),
                C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		cm =  new CloudMsgRetrun();		
	}	
}
