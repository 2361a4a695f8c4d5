/*
 * Wraps three cloud requests for the current IPU: reading its time zone, setting it, and uploading
 * its city and coordinates. Each method builds its parameters through the shared cloud protocol
 * object, posts them with the HttpModel singleton, and turns the reply into one what-code sent to
 * the caller's progressHandler. Results reach the caller only through those handler messages. The
 * exceptions are that getTimezone also leaves the fetched value in timeZoneInfo, and the
 * one-argument setTimezone writes the new zone into the current IPU on success.
 */
package andon.isa.setting;

import andon.common.C;
import andon.common.CommonMethod;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Map;
import java.util.TimeZone;

public class setTimeZone {
	public Handler progressHandler;
	public Context context;
	public float msgResult = -1;
	public String TAG = "TimeZone";
	
	/**
	 * 时区信息
	 */
	public String timeZoneInfo = "";
	
	/**
	 * The handler receives every status code that the three requests send; the context is used
	 * only when the cloud protocol object has to be built.
	 */
	public setTimeZone(Handler progressHandler,Context context){
		this.progressHandler = progressHandler;
		this.context = context;
	}
	

	/**
	 * Posts 99 before the request, then exactly one result code from the callback.
	 */
	public void getTimezone(){
		progressHandler.sendEmptyMessage(99);
		
		// Builds the shared protocol from the current user's tels, password and country code only
		// when none exists, so later calls reuse it.
		if(C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), 
					C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		Map<String,String> parameter = C.cloudProtocol.getTimezone(
				C.getCurrentIPU(TAG).getIpuID());
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack(){
			@Override
			public void returnMsg(Message msg) {
				// Any reply code other than 101 is reported as 7 without parsing the body.
				if(msg.what == 101){
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float returnNum = msgReturn.getTimezone((String)msg.obj);
					int type = C.getErrorStyle(returnNum);
					// A value is kept only when error style is 1 and returnValue is exactly 8
					// characters long. Both that success and any failure of style other than 4
					// post 10, so the code alone does not tell them apart.
					if(type == 1&&msgReturn.returnValue.length()==8){
						timeZoneInfo = msgReturn.returnValue;
						progressHandler.sendEmptyMessage(10);
					}else{
						if(type==4){
							progressHandler.sendEmptyMessage(702);
						}else{
							progressHandler.sendEmptyMessage(10);
						}
					}
				}else{
					progressHandler.sendEmptyMessage(7);
				}
			}
		};
		
		httpModel.httpPostRequest(72, 
				"https://api.cloud.example:8443/api/GetIpuTimeZone.htm", 
				parameter, 
				httpCallBack);
	}
	
	/**
	 * 设置时区
	 * @param timezone 时区
	 */
	public void setTimezone(final String timezone){
		// Unlike getTimezone, the protocol is built before 99 is posted.
		if(C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), 
					C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		progressHandler.sendEmptyMessage(99);
		// The device's default time zone display name is sent along with the chosen zone.
		Map<String, String> parameter = C.cloudProtocol.setTimezone(
				C.getCurrentIPU(TAG).getIpuID(), timezone, TimeZone.getDefault().getDisplayName());
		
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack(){
			@Override
			public void returnMsg(Message msg) {
				if(msg.what == 101){
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float returnNum = msgReturn.setTimezone((String)msg.obj);
					int type = C.getErrorStyle(returnNum);
					// Success needs error style 1 and a returnValue of exactly "0"; only then is
					// the current IPU's stored zone changed and 1 posted.
					if(type == 1&&msgReturn.returnValue.equals("0")){
						C.getCurrentIPU(TAG).setTimezone(TAG, timezone);
						progressHandler.sendEmptyMessage(1);
					}else{
						if(type==4){
							progressHandler.sendEmptyMessage(702); 
						}else if (returnNum==209) {
							progressHandler.sendEmptyMessage(18);
						}else{
							progressHandler.sendEmptyMessage(7);
						}
						
					}
				}else{
					progressHandler.sendEmptyMessage(7);
				}
			}
		};
		httpModel.httpPostRequest(71, 
				"https://api.cloud.example:8443/api/SetIpuTimeZone.htm", 
				parameter, 
				httpCallBack);
	}
	/**
	 * This overload sends no time zone: it uploads the city and coordinates, and it posts no 99
	 * first.
	 */
	public void setTimezone(){
		if(C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), 
					C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		
		// A zero coordinate is sent as an empty string, e.g. longitude 0.0 gives "" while 12.5
		// gives "12.5".
		Map<String, String> parameter = C.cloudProtocol.upLoadIPUCityInfo(TAG, C.getCurrentIPU(TAG).getIpuID(),CommonMethod.city,
				CommonMethod.longitude==0?"":CommonMethod.longitude+"",CommonMethod.latitude==0?"":CommonMethod.latitude+"");
		
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack = new HttpModelCallBack(){
			@Override
			public void returnMsg(Message msg) {
				if(msg.what == 101){
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float returnNum = msgReturn.Common((String)msg.obj);
					int type = C.getErrorStyle(returnNum);
					// Within error style 1, a resultValue of 1 posts 1 and any other value posts
					// 2.
					if(type == 1){
						if(msgReturn.resultValue==1)
							progressHandler.sendEmptyMessage(1);
						else
							progressHandler.sendEmptyMessage(2);
					}else{
						if(type==4){
							progressHandler.sendEmptyMessage(702); 
						}else if (returnNum==209) {
							progressHandler.sendEmptyMessage(18);
						}else{
							progressHandler.sendEmptyMessage(7);
						}
						
					}
				}else{
					progressHandler.sendEmptyMessage(7);
				}
			}
		};
		httpModel.httpPostRequest(137, 
				"https://api.cloud.example:8443/api/UpLoadIPUCityInfo.htm", 
				parameter, 
				httpCallBack);
	}
}
