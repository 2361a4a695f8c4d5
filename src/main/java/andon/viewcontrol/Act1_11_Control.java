/*
 * Controller for the voice alert test screen. It validates a phone number and asks the cloud
 * service to place a test alarm call. It also saves the current IPU's first phone number. Call
 * results reach the screen Handler as codes: 0 when the request starts, 2 on success, 1 on
 * failure, and 702 with the error value in arg2. context, handler, cp, cm and httpModel come from
 * Control_Model.
 */
package andon.viewcontrol;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.http.HttpModelCallBack;
import andon.isa.database.Home;
import andon.isa.panelModel.Home_Setting_Model;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.start.Act1_11_Voice_Alert_test;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import iSA.common.R;

import java.util.Map;

import org.json.JSONArray;

public class Act1_11_Control extends Control_Model {
	public static String TAG="Act1_11_Control";
	/**
	 * Static; callTel stores the last number requested here so other classes can read it.
	 */
	static public String phoneNum="";
	public Act1_11_Control(Context context, Handler handler) {
		super(context, handler);
	}

	/**
	 * 1.判断电话号码是否为空及其合法性
	 * 2.判断是否禁止通话
	 * 3.判断是否拨打电话
	 * @param tel
	 */
	public void call(String tel){
		// tel must not be null; only the empty string gets the message shown here.
		if(tel.equals("")){
			Toast.makeText(context, context.getResources().getString(R.string.phonenotnull), Toast.LENGTH_SHORT).show();
			return;
		}
		// The check runs on the user's country code plus tel. Result 1 dials; 0, 2 and 3 each show
		// their own message; any other result does nothing.
		switch (CommonMethod.telephoneNumber(C.getCurrentUser(TAG).getCountryCode()+tel, true)){
		case 0:
			Toast.makeText(context, context.getResources().getString(R.string.phonenumberiswrong), Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(context, context.getResources().getString(R.string.cannotcall), Toast.LENGTH_SHORT).show();
			break;
		case 1:
			callTel(tel);
			break;
		case 3:
			Toast.makeText(context, context.getResources().getString(R.string.loginnameneed10digit), Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/**
	 * 设置电话
	 * @param tel
	 */
	public void setTel(final String tel){
		JSONArray ja = new JSONArray();
		// The request carries the list as it will be saved: tel in the first entry.
		String phones[] = C.getCurrentIPU(TAG).getPhone().clone();
		phones[0] = tel;

		for(int i=0;i< phones.length ;i++){
			// Blank entries are skipped. The user's country code is prefixed only when the number
			// does not start with a known country dialing code.
			if( !phones[i].trim().equals("") ){
				boolean havecode = false;
				// Every country is checked and any match sets havecode. If 86 is listed, entry
				// 8613... is sent unchanged, while 13... with user code 86 becomes 8613....
				for(int j = 0;j<C.countryList.size(); j++){
					if( phones[i].startsWith(C.countryList.get(j).getCountryTelNum()) ){
						havecode = true;
					}
				}
				ja.put((havecode ? "" : C.getCurrentUser(TAG).getCountryCode())+""+ phones[i]);
			}
		}
		Map<String, String> sendMap = cp.updateIpuInfo(
				C.getCurrentIPU(TAG).getIpuID(), 
				C.getCurrentIPU(TAG).getIpuname(), 
				C.getCurrentIPU(TAG).getTimezone(), 
				"", 
				"", 
				C.getCurrentIPU(TAG).getFirmwareVersion(), 
				ja, 
				"", 
				null, 
				C.getTS()+"");

		HttpModelCallBack setTelCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				if(msg.what == 101) {
					float msgResult = cm.Common((String)msg.obj);
					switch(C.getErrorStyle(msgResult)){
						case 1:
							// Only resultValue 1 updates the local list; it stores tel as entered,
							// without a prefix, into the IPU's own array before setPhone.
							if(cm.resultValue == 1){
								String phonelist[] = C.getCurrentIPU(TAG).getPhone();
								phonelist[0] = tel;
								C.getCurrentIPU(TAG).setPhone(TAG, phonelist);
							}
						break;
						case 2:
						case 3:
							// Error styles 2 and 3 become 702 with the float result truncated into
							// arg2; other styles are ignored.
							Message  message = new Message();
							message.what = 702;
							message.arg2 = (int)msgResult;
							handler.sendMessage(message);
						break;
					}
				}
			}
		};
		httpModel.httpPostRequest(21, "https://api.vendor-cloud.example:8443/api/ipu_modify.htm", sendMap, setTelCallBack);
	}
	
	/**
	 * call tel
	 * @param tel
	 */
	public void callTel(final String tel){
		phoneNum = tel;
		
		// Sent before the request so the screen sees 0 even if the post fails to start, with 1
		// following.
		handler.sendEmptyMessage(0);
		HttpModelCallBack telCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				if(msg.what == 101) {
					CloudMsgRetrun cm = new CloudMsgRetrun();
					float msgResult = cm.Common((String)msg.obj);
					if( C.getErrorStyle(msgResult) == 2 || C.getErrorStyle(msgResult) == 3){
						handler.sendEmptyMessage(1);
					}else if( C.getErrorStyle(msgResult) == 1 ){
						// In this response a resultValue of 0 means the test call succeeded.
						if(cm.resultValue == 0){
							if(Act1_11_Voice_Alert_test.isChecked){
								// With the test flag set, a copy of the current home gets
								// countryCode_tel as its telephone list and is saved with code
								// 163.
								Home_Setting_Model model = new Home_Setting_Model(context, handler);
								
								Home tempHome = new Home();
								tempHome.setInfo(C.getCurrentHome());
								Log.i(TAG, "call set tel="+C.getCurrentUser(TAG).getCountryCode()+"_"+tel);
								tempHome.setTelephonelist(C.getCurrentUser(TAG).getCountryCode()+"_"+tel);
								model.set_HomeInfo(context, handler, 163, tempHome, false);
							}
							handler.sendEmptyMessage(2);
						}else{
							handler.sendEmptyMessage(1);
						}
					}else if(C.getErrorStyle(msgResult) == 4){
						Message  message = new Message();
						message.what = 702;
						message.arg2 = (int)msgResult;
						handler.sendMessage(message);
					}
				}else{
					// Any response other than 101 is reported as failure 1.
					handler.sendEmptyMessage(1);
				}
			}
	    };

		boolean httpSuccess = httpModel.httpPostRequest(41, "https://api.vendor-cloud.example:8443/api/AlarmCallTest.htm", cp.testCall(C.getCurrentIPU(TAG).getIpuID(),tel), telCallBack);
		// A false return from httpPostRequest also reports 1 right away.
		if(!httpSuccess){
			handler.sendEmptyMessage(1);
		}
	}
	
}
