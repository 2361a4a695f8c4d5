/*
 * Groups the cloud calls used to invite members to a home: it creates and verifies join-home
 * access codes, lists ISC3 users, uploads and checks ISC3 share codes, and clears either kind of
 * code. Five methods report back by filling a Message tagged with the caller's type and sending it
 * to the caller's Handler. The two clear methods take no Handler and only log. In every callback,
 * a 101 callback has its body parsed by a CloudMsgRetrun method and graded by C.getErrorStyle,
 * while anything else gives 102 in arg1 and the callback's what in arg2.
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

/**
 * 添加家庭成员
 * */
public class Act5_8_Add_family_members_Model {
	private static String TAG="Act5_8_Add_family_members_Model :";
	/**
	 * 创建邀请码
	 * */
	public void addMember(final int type,final Handler handler,Map<String, String> addUser_param)
	{
		HttpModel httpTest=HttpModel.getHttpModelInstance();
		final Message message=new Message();
		message.what=type;
		HttpModelCallBack httpCallBack=new HttpModelCallBack() {
			
			@Override
			public void returnMsg(Message msg) {
				if (msg.what==101) {
					CloudMsgRetrun msgReturn=new CloudMsgRetrun();
					float returnNum=msgReturn.Common((String) msg.obj);
					int returnType=C.getErrorStyle(returnNum);
					if (returnType==1) {
						Log.i(TAG+"addMember", "addMember success");
						// On success arg2 holds the parsed resultValue rather than the return
						// code, so the Handler must check arg1 before deciding what arg2 means.
						message.arg2=msgReturn.resultValue;
					}else {
						message.arg2=(int) returnNum;
					}
					message.arg1=returnType;
				}else{
					message.arg1=102;
					message.arg2=msg.what;
				}
				handler.sendMessage(message);
			}
		};
		httpTest.httpPostRequest(22, "https://api.service.example:8443/api/create_accesscode.htm", addUser_param, httpCallBack);
	}
	
	/**
	 * Asks the cloud to create a join-home access code. Unlike addMember, success puts a fixed 1
	 * in arg2 and passes no parsed value on, while a failure puts the truncated return code there.
	 */
	public void CreateJoinHomeAccessCode(final int type,final Handler handler,Map<String, String> setJoinHomeAccessCode)
	{
		HttpModel httpTest=HttpModel.getHttpModelInstance();
		final Message message=new Message();
		message.what=type;
		HttpModelCallBack httpCallBack=new HttpModelCallBack() {
			
			@Override
			public void returnMsg(Message msg) {
				if (msg.what==101) {
					CloudMsgRetrun msgReturn=new CloudMsgRetrun();
					float returnNum=msgReturn.Common((String) msg.obj);
					int returnType=C.getErrorStyle(returnNum);
					if (returnType==1) {
						Log.i(TAG+"addMember", "addMember success");
						message.arg2=1;
					}else {
						message.arg2=(int) returnNum;
					}
					message.arg1=returnType;
				}else{
					message.arg1=102;
					message.arg2=msg.what;
				}
				handler.sendMessage(message);
			}
		};
		httpTest.httpPostRequest(177, "https://api.service.example:8443/api/CreateJoinHomeAccessCode.htm", setJoinHomeAccessCode, httpCallBack);
	}
	
	/**
	 * Fetches the ISC3 user list, parsed by getISC3UserList instead of Common. obj is set to
	 * gISC3UL_userlist only when the grade is 1, but arg2 carries the truncated code in every 101
	 * case, so a Handler should check arg1 before reading obj.
	 */
	public void getIsc3Member(final int type,final Handler handler,Map<String, String> addUser_param){
		HttpModel httpTest=HttpModel.getHttpModelInstance();
		final Message message=new Message();
		message.what=type;
		HttpModelCallBack httpCallBack=new HttpModelCallBack() {
			
			@Override
			public void returnMsg(Message msg) {
				if (msg.what==101) {
					CloudMsgRetrun msgReturn=new CloudMsgRetrun();
					float returnNum=msgReturn.getISC3UserList((String) msg.obj);
					int returnType=C.getErrorStyle(returnNum);
					if (returnType==1) {
						Log.i(TAG+"addMember_wait", "addMember_wait success");
						message.obj=msgReturn.gISC3UL_userlist;
					}
					// The cast truncates toward zero, so a code of 3.9 arrives as 3 and -1.5 as
					// -1.
					message.arg2=(int) returnNum;
					message.arg1=returnType;
				}else{
					message.arg1=102;
					message.arg2=msg.what;
				}
				handler.sendMessage(message);
			}
		};
		httpTest.httpPostRequest(1129, "https://api.service.example:8443/api/GetISC3UserList.htm", addUser_param, httpCallBack);
		
	}
	
	/**
	 * Uploads an ISC3 share code, parsed by iSC3ShareCodeUpload. isc3SCU_result becomes obj only
	 * when the grade is 1, while arg2 holds the truncated code for every 101 callback.
	 */
	public void pushISC3Code(final int type,final Handler handler,Map<String, String> addUser_param){
		HttpModel httpTest=HttpModel.getHttpModelInstance();
		final Message message=new Message();
		message.what=type;
		HttpModelCallBack httpCallBack=new HttpModelCallBack() {
			
			@Override
			public void returnMsg(Message msg) {
				if (msg.what==101) {
					CloudMsgRetrun msgReturn=new CloudMsgRetrun();
					float returnNum=msgReturn.iSC3ShareCodeUpload((String) msg.obj);
					int returnType=C.getErrorStyle(returnNum);
					if (returnType==1) {
						Log.i(TAG+"addMember_wait", "addMember_wait success");
						message.obj=msgReturn.isc3SCU_result;
					}
					message.arg2=(int) returnNum;
					message.arg1=returnType;
				}else{
					message.arg1=102;
					message.arg2=msg.what;
				}
				handler.sendMessage(message);
			}
		};
		httpTest.httpPostRequest(124, "https://api.service.example:8443/api/ISC3ShareCodeUpload.htm", addUser_param, httpCallBack);
	}
	
	
	/**
	 * Verifies a join-home access code through verifyJoinHomeAccessCode. On success arg2 is the
	 * verifystatus the parser read, otherwise it is the truncated return code, and obj is never
	 * set.
	 */
	public void addMember_wait(final int type,final Handler handler,Map<String, String> addUser_param){
		HttpModel httpTest=HttpModel.getHttpModelInstance();
		final Message message=new Message();
		message.what=type;
		HttpModelCallBack httpCallBack=new HttpModelCallBack() {
			
			@Override
			public void returnMsg(Message msg) {
				if (msg.what==101) {
					CloudMsgRetrun msgReturn=new CloudMsgRetrun();
					float returnNum=msgReturn.verifyJoinHomeAccessCode((String) msg.obj);
					int returnType=C.getErrorStyle(returnNum);
					if (returnType==1) {
						Log.i(TAG+"addMember_wait", "addMember_wait success");
						message.arg2=msgReturn.verifystatus;
					}else {
						message.arg2=(int) returnNum;
					}
					message.arg1=returnType;
				}else{
					message.arg1=102;
					message.arg2=msg.what;
				}
				handler.sendMessage(message);
				
			}
		};
		httpTest.httpPostRequest(178, "https://api.service.example:8443/api/VerifyJoinHomeAccessCode.htm", addUser_param, httpCallBack);
		
	}
	 /**
	  * Reads an ISC3 share-code status via getISC3ShareCodeStatus, putting returnValue in obj on
	  * success and the truncated code in arg2.
	  */
	 public void getISC3_CodeStatus(final int type,final Handler handler,Map<String, String> getAccessCode_status){
		HttpModel httpTest=HttpModel.getHttpModelInstance();
		final Message message=new Message();
		message.what=type;
		HttpModelCallBack httpCallBack=new HttpModelCallBack() {
			
			@Override
			public void returnMsg(Message msg) {
				if (msg.what==101) {
					CloudMsgRetrun msgReturn=new CloudMsgRetrun();
					float returnNum=msgReturn.getISC3ShareCodeStatus((String) msg.obj);
					int returnType=C.getErrorStyle(returnNum);
					if (returnType==1) {
						Log.i(TAG+"checkIsc3_Code", "addMember_wait success");
						message.obj=msgReturn.returnValue;
					}
					message.arg2=(int) returnNum;
					message.arg1=returnType;
					
				}else{
					message.arg1=102;
					message.arg2=msg.what;
				}
				handler.sendMessage(message);
				
			}
		};
		httpTest.httpPostRequest(139, "https://api.service.example:8443/api/GetISC3ShareCodeStatus.htm", getAccessCode_status, httpCallBack);
		
	}
	/**
	 * Takes no Handler and builds no Message, so the caller receives no result. Success, failure
	 * and a non-101 callback are only logged.
	 */
	public void clearAccessCode(int type,Map<String, String> clearAccessCode_param)
	{
		HttpModel httpTest=HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack=new HttpModelCallBack() {
			
			@Override
			public void returnMsg(Message msg) {
				if (msg.what==101) {
					CloudMsgRetrun msgReturn=new CloudMsgRetrun();
					float returnNum=msgReturn.Common((String) msg.obj);
					int returnType=C.getErrorStyle(returnNum);
					if (returnType==1) {
						Log.i(TAG+"clearJoinHomeAccessCode", "clearJoinHomeAccessCode success resultValue ="+msgReturn.resultValue);
					}else {
						Log.i(TAG+"clearJoinHomeAccessCode", "clearJoinHomeAccessCode fial resultValue ="+returnNum);
					}
				}else{
					Log.i(TAG+"clearJoinHomeAccessCode", "clearJoinHomeAccessCode netWork Error ");
				}
			}
		};
		httpTest.httpPostRequest(179, "https://api.service.example:8443/api/ClearJoinHomeAccessCode.htm", clearAccessCode_param, httpCallBack);
	}
	
	/**
	 * Works like clearAccessCode but for the ISC3 share code, parsed by Common and only logged.
	 */
	public void clearISC3Code(int type,Map<String, String> clearAccessCode_param)
	{
		HttpModel httpTest=HttpModel.getHttpModelInstance();
		HttpModelCallBack httpCallBack=new HttpModelCallBack() {
			
			@Override
			public void returnMsg(Message msg) {
				if (msg.what==101) {
					CloudMsgRetrun msgReturn=new CloudMsgRetrun();
					float returnNum=msgReturn.Common((String) msg.obj);
					int returnType=C.getErrorStyle(returnNum);
					if (returnType==1) {
						Log.i(TAG+"clearISC3Code", "clearIsC3 AccessCode success resultValue ="+msgReturn.resultValue);
					}else {
						Log.i(TAG+"clearISC3Code", "clearIsC3 AccessCode fial resultValue ="+returnNum);
					}
				}else{
					Log.i(TAG+"clearISC3Code", "clearIsC3 AccessCode netWork Error ");
				}
			}
		};
		httpTest.httpPostRequest(126, "https://api.service.example:8443/api/ClearISC3ShareCode.htm", clearAccessCode_param, httpCallBack);
	}
}
