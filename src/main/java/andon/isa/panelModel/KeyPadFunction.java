/*
 * Wraps four cloud calls that add, change, delete and fetch keypad passwords of a home, plus
 * helpers that encrypt and decrypt one keypad password. Each call builds a CloudProtocol from the
 * current user in C, posts it through the shared HttpModel, and reports to the caller's Handler.
 * The report is a Message whose what is the caller's IndenIndex, arg1 an error style and arg2 a
 * result code. The fetch also replaces the current home's keypad list before it notifies. The two
 * cipher helpers are inverses built on a two-digit length-prefix packing.
 */
package andon.isa.panelModel;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.Log;
import andon.common.XXTEANEW;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.database.KeyPad_PWD;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class KeyPadFunction {

	public static final String TAG = "KeyPadFunction";

	/**
	 * Distinct what codes for keypad-password replies; the methods below do not set them
	 * themselves but copy the caller's IndenIndex into message.what.
	 */
	public static final int MSG_ADD_KEYPADPWD = 700001;
	public static final int MSG_SET_KEYPADPWD = 700002;
	public static final int MSG_GET_KEYPADPWD = 700003;
	public static final int MSG_DEL_KEYPADPWD = 700004;


	/**
	 * On a reply with what 101, the body in msg.obj is parsed by CloudMsgRetrun.Common and mapped
	 * by C.getErrorStyle; arg1 gets the style and arg2 the parsed code truncated to int. Any other
	 * reply sets arg1 to 2 and arg2 to the reply's what. Style 1 only adds a log line.
	 */
	public void addKeypadPwdType(final Context context,
			final Handler handler, int IndenIndex, String homeid, String keypad_pwd_list) {
		final HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = IndenIndex;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float returnNum = msgReturn.Common(((String) msg.obj));
					int type = C.getErrorStyle(returnNum);
					Log.i(TAG, "addPwd" + (String) msg.obj);
					Log.i(TAG, "addPwd" + returnNum);
					Log.i(TAG, "addPwd" + type);
					if (type == 1) {
						Log.i(TAG + "addPwd", "addPwd");
					}
					message.arg1 = type;
					message.arg2 = (int) returnNum;
				} else {
					message.arg1 = 2;
					message.arg2 = msg.what;
				}
				handler.sendMessage(message);
			}
		};

		// The request body comes from CloudProtocol.addKeypadPwd, built with the tels, password
		// and country code of C.getCurrentUser, which must return a user here.
		boolean issuccess = httpModel.httpPostRequest(
				226,
				"https://api.panelcloud.example:8443/api/AddKeypadPwd.htm",
				new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C
						.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG)
						.getCountryCode()).addKeypadPwd(homeid, keypad_pwd_list),
				httpCallBack);
		// When httpPostRequest returns false the Handler still gets the Message, with arg1 2 and
		// arg2 at its default 0.
		if (!issuccess) {
			message.arg1 = 2;
			handler.sendMessage(message);
		}
	}
	
	
/**
 * Same flow as addKeypadPwdType, but the body comes from CloudProtocol.setKeypadPwd and 231 is the
 * first argument to httpPostRequest.
 */
public void setKeypadPwdType(final Context context,
			final Handler handler, int IndenIndex, String homeid, String keypad_pwd_list) {
		final HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = IndenIndex;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float returnNum = msgReturn.Common(((String) msg.obj));
					int type = C.getErrorStyle(returnNum);
					Log.i(TAG, "resetPwd" + type);
					if (type == 1) {
						Log.i(TAG + "resetPwd", "resetPwd success");
					}
					message.arg1 = type;
					message.arg2 = (int) returnNum;
				} else {
					message.arg1 = 2;
					message.arg2 = msg.what;
				}
				handler.sendMessage(message);
			}
		};

		boolean issuccess = httpModel.httpPostRequest(
				231,
				"https://api.panelcloud.example:8443/api/SetKeypadPwd.htm",
				new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C
						.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG)
						.getCountryCode()).setKeypadPwd(homeid, keypad_pwd_list),
				httpCallBack);
		if (!issuccess) {
			message.arg1 = 2;
			handler.sendMessage(message);
		}
	}
	
	
	
	/**
	 * Same flow again, using CloudProtocol.deleteKeypadPwd and 232.
	 */
	public void deletKeypadPwd(final Context context,
			final Handler handler, int IndenIndex, String homeid, String keypad_pwd_list) {
		final HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = IndenIndex;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float returnNum = msgReturn.Common(((String) msg.obj));
					int type = C.getErrorStyle(returnNum);
					Log.i(TAG, "deletePwd" + type);
					if (type == 1) {
						Log.i(TAG + "deletePwd", "deletePwd success");
					}
					message.arg1 = type;
					message.arg2 = (int) returnNum;
				} else {
					message.arg1 = 2;
					message.arg2 = msg.what;
				}
				handler.sendMessage(message);
			}
		};

		boolean issuccess = httpModel.httpPostRequest(
				232,
				"https://api.panelcloud.example:8443/api/DeleteKeypadPwd.htm",
				new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C
						.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG)
						.getCountryCode()).deleteKeypadPwd(homeid, keypad_pwd_list),
				httpCallBack);
		if (!issuccess) {
			message.arg1 = 2;
			handler.sendMessage(message);
		}
	}
	
	
	
	/**
	 * Same flow, but the body carries only homeid and the reply is parsed by
	 * CloudMsgRetrun.getKeypadPwd, whose queuepwd list is read on success.
	 */
	public void getKeypadPwd(final Context context,
			final Handler handler, int IndenIndex, String homeid) {
		final HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = IndenIndex;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float returnNum = msgReturn.getKeypadPwd(((String) msg.obj));
					int type = C.getErrorStyle(returnNum);
					Log.i(TAG, "getPwd" + type);
					if (type == 1) {
						// The list is stored before the Handler is told, so handler code can read
						// C.getCurrentHome().getKeyPadList() when the message arrives; other
						// styles leave the stored list as it was.
						C.getCurrentHome().setKeyPadList(msgReturn.queuepwd);
						Log.e(TAG, "msgReturn.queuepwd"+msgReturn.queuepwd.size());
						for (KeyPad_PWD kpp : C.getCurrentHome().getKeyPadList()) {
							Log.e(TAG, "id" + kpp.getId());
							Log.e(TAG, "name" + kpp.getName());
							Log.e(TAG, "beginrepeat" + kpp.getBegin_repeat());
							Log.e(TAG, "endrepeat" + kpp.getEnd_repeat());
							Log.e(TAG, "disrepeat" + kpp.getDisplay_repeat());
						}
						Log.i(TAG + "getPwd", "getPwd success");
					}
					
					message.arg1 = type;
					message.arg2 = (int) returnNum;
				} else {
					message.arg1 = 2;
					message.arg2 = msg.what;
				}
				handler.sendMessage(message);
			}
		};

		boolean issuccess = httpModel.httpPostRequest(
				234,
				"https://api.panelcloud.example:8443/api/GetKeypadPwd.htm",
				new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C
						.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG)
						.getCountryCode()).gtKeypadPwd(homeid),
				httpCallBack);
		if (!issuccess) {
			message.arg1 = 2;
			handler.sendMessage(message);
		}
	}
	
	

	/**
	 * The key is the first 16 characters of homeSK, so a shorter homeSK makes substring throw
	 * StringIndexOutOfBoundsException; both getBytes calls use the platform default charset, and
	 * the cipher output is returned as Base64.
	 */
	public static String XXTEAKeyPadPasswordE(String homeSK, String KeyPadPassword) {
		Log.i(TAG, "homeSK.length="+homeSK.length());
		String hsk = homeSK.substring(0, 16);
		return ByteOperator.byteArrayToBase64(XXTEANEW.encrypt1(XXTEAKeyPadForDataE(KeyPadPassword).getBytes(), hsk.getBytes()));
	}
	
	public static String XXTEAKeyPadPasswordD(String homeSK, String keyPadPassword) {
		String finalPassword = "";
		String hsk = homeSK.substring(0, 16);
		try {
			// Decoding uses NO_WRAP and the plaintext is read as UTF-8; a packed value with a bad
			// prefix makes XXTEAKeyPadForDataD throw, which this catch does not cover.
			finalPassword = new String(XXTEANEW.decrypt1(Base64.decode(
					keyPadPassword, Base64.NO_WRAP), hsk.getBytes()), "UTF-8");
			finalPassword = XXTEAKeyPadForDataD(finalPassword);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return finalPassword;
	}
	
	// Two-digit length prefix, then the password, zero-padded to 16 characters
	public static String XXTEAKeyPadForDataE(String keyPadPassword) {
		
		// Example: "1234" has length 4, so the prefix is "04"; after appending the password the
		// text is "041234" and the loop runs i from 6 to 15, adding ten zeros for
		// "0412340000000000".
		StringBuilder finalPassword = new StringBuilder();
		if(keyPadPassword.length()<10){
			finalPassword.append(0).append(keyPadPassword.length());
		}else{
			finalPassword.append(keyPadPassword.length());
		}
		finalPassword.append(keyPadPassword);
		// Once the password is 14 characters or longer the loop adds nothing, so 15 characters
		// give 17; a length of 100 or more gives a three-digit prefix, while XXTEAKeyPadForDataD
		// reads only two digits.
		for(int i=keyPadPassword.length()+2;i<16;i++){
			finalPassword.append(0);
		}
		return finalPassword.toString();
	}
	
	// Strips the two-digit length prefix and the padding
	public static String XXTEAKeyPadForDataD(String keyPadPassword) {
		// Example: "0412340000000000" has prefix "04", so four characters from index 2 give "1234"
		// and the padding is cut off by the end index. A non-digit prefix makes Integer.valueOf
		// throw NumberFormatException.
		return keyPadPassword.substring(2,Integer.valueOf(keyPadPassword.substring(0, 2))+2);
	}
}
