/*
 * Wraps six cloud account requests: sending and checking a security code, registering, syncing
 * user info, logging in with initial data, and resetting a password. Each method posts the
 * caller's params through the shared HttpModel instance and, from the asynchronous callback, sends
 * one Message to the caller's Handler, with what set to that method's public constant. On callback
 * result 101 the response text is parsed by a CloudMsgRetrun method. arg1 then gets
 * C.getErrorStyle of the parsed code and arg2 gets that code cast to int. On result 102, arg1 is
 * 102 and arg2 is the callback's arg1.
 */
package andon.isa.setup;

import andon.common.C;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.protocol.CloudMsgRetrun;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class LoginModel {

	public static final int FORGETPASSWORD = 30004;
	public static final int SYSNICUSERINFO = 30005;
	public static final int USERREGISTER = 30001;
	public static final int USERLOGINANDGEGINITDATA = 30101;
	public static final int SENDSECURITYSMS = 30038;
	public static final int CHECKSECURITYCODE = 30039;
	private static final String TAG = "LoginModel  ";
	private Long delay = (long) 10000;

	public void sendSecurityCode(String data, Map<String, String> params,
			Handler handler) {
		Log.d(TAG + "sendSecurityCode", "logInfo==>" + data);
		// A new Message is built for each call and captured as final, so the anonymous callback
		// fills in this request's reply later. Two requests in flight never share reply fields.
		final Message updateMessage = new Message();
		updateMessage.what = SENDSECURITYSMS;
		try {
			HttpModelCallBack ca = new HttpModelCallBack() {
				@Override
				public void returnMsg(Message msg) {
					// A null callback message sends nothing, so the handler gets no reply for this
					// request.
					if (msg != null) {
						if (msg.what == 101) {
							Log.d(TAG + "getSecuritySMS msg.obj",
									(String) msg.obj);
							CloudMsgRetrun cmr = new CloudMsgRetrun();
							// Common parses the response body into a float code. Only when
							// getErrorStyle maps it to 1 is cmr.returnValue also put into obj.
							float num = cmr.Common((String) msg.obj);
							int showmsg = C.getErrorStyle(num);
							updateMessage.arg1 = showmsg;
							// The cast truncates the float; for example, a parsed 1.0 becomes arg2
							// 1.
							updateMessage.arg2 = (int) num;
							if (showmsg == 1) {
								updateMessage.obj = cmr.returnValue;
							}

						} else if (msg.what == 102) {
							updateMessage.arg1 = 102;
							updateMessage.arg2 = msg.arg1;
						}
						// Any other what still sends the message, with arg1 and arg2 left at 0 and
						// obj null.
						handler.sendMessage(updateMessage);
					}
				}
			};
			// cmd is passed to HttpModel together with the URL, and each method uses its own
			// value.
			int cmd = 140;
			String url = "https://api.vendor.example:8443/api/SendSecurityCode.htm";
			HttpModel.getHttpModelInstance().httpPostRequest(cmd, url, params,
					ca);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + " sendSecurityCoe", "catch exception:" + e.getMessage());
		}
	}

	public void checkSecurityCode(String data, Map<String, String> params,
			Handler handler) {
		Log.d(TAG + "checkSecurityCode", "logInfo==>" + data);
		// Same flow as sendSecurityCode, but the reply is tagged CHECKSECURITYCODE.
		final Message updateMessage = new Message();
		updateMessage.what = CHECKSECURITYCODE;
		try {
			HttpModelCallBack ca = new HttpModelCallBack() {
				@Override
				public void returnMsg(Message msg) {
					if (msg != null) {
						if (msg.what == 101) {
							Log.d(TAG + "checkSecurityCode msg.obj",
									(String) msg.obj);
							CloudMsgRetrun cmr = new CloudMsgRetrun();
							float num = cmr.Common((String) msg.obj);
							int showmsg = C.getErrorStyle(num);
							updateMessage.arg1 = showmsg;
							updateMessage.arg2 = (int) num;
							if (showmsg == 1) {
								updateMessage.obj = cmr.returnValue;
							}

						} else if (msg.what == 102) {
							updateMessage.arg1 = 102;
							updateMessage.arg2 = msg.arg1;
						}
						handler.sendMessage(updateMessage);
					}
				}
			};
			// This request is sent with cmd 39.
			int cmd = 39;
			String url = "https://api.vendor.example:8443/api/CheckSecurityCode.htm";
			HttpModel.getHttpModelInstance().httpPostRequest(cmd, url, params,
					ca);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + " checkSecurityCode",
					"catch exception:" + e.getMessage());
		}
	}

	public void userRegister(String data, Map<String, String> params,
			Handler handler) {
		Log.d(TAG + "userRegister", "logInfo==>" + data);
		final Message updateMessage = new Message();
		updateMessage.what = USERREGISTER;
		try {
			HttpModelCallBack ca = new HttpModelCallBack() {
				@Override
				public void returnMsg(Message msg) {
					if (msg != null) {
						if (msg.what == 101) {
							Log.d(TAG + "userRegister msg.obj",
									(String) msg.obj);
							CloudMsgRetrun cmr = new CloudMsgRetrun();
							// Registration parses with UserRegist and never sets obj, so the
							// handler sees only arg1 and arg2.
							float num = cmr.UserRegist((String) msg.obj);
							int showmsg = C.getErrorStyle(num);
							updateMessage.arg1 = showmsg;
							updateMessage.arg2 = (int) num;

						} else if (msg.what == 102) {
							updateMessage.arg1 = 102;
							updateMessage.arg2 = msg.arg1;
						}
						handler.sendMessage(updateMessage);
					}
				}
			};
			int cmd = 1;
			String url = "https://api.vendor.example:8443/api/user_reg.htm";
			HttpModel.getHttpModelInstance().httpPostRequest(cmd, url, params,
					ca);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + " userRegister", "catch exception:" + e.getMessage());
		}
	}

	public void userSync(String data, Map<String, String> params,
			Handler handler) {
		Log.d(TAG + "userSync", "logInfo==>" + data);
		final Message updateMessage = new Message();
		updateMessage.what = SYSNICUSERINFO;
		try {
			HttpModelCallBack ca = new HttpModelCallBack() {
				@Override
				public void returnMsg(Message msg) {
					if (msg != null) {
						if (msg.what == 101) {
							Log.d(TAG + "userSync msg.obj", (String) msg.obj);
							CloudMsgRetrun cmr = new CloudMsgRetrun();
							// UserInfoSync also takes the log tag. When the style is 1, the parsed
							// cmr.userinfo goes into obj instead of returnValue.
							float num = cmr.UserInfoSync(TAG, (String) msg.obj);
							int showmsg = C.getErrorStyle(num);
							updateMessage.arg1 = showmsg;
							updateMessage.arg2 = (int) num;
							if (showmsg == 1) {
								updateMessage.obj = cmr.userinfo;
							}

						} else if (msg.what == 102) {
							updateMessage.arg1 = 102;
							updateMessage.arg2 = msg.arg1;
						}
						handler.sendMessage(updateMessage);
					}
				}
			};
			int cmd = 5;
			String url = "https://api.vendor.example:8443/api/user_sync.htm";
			HttpModel.getHttpModelInstance().httpPostRequest(cmd, url, params,
					ca);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + " userSync", "catch exception:" + e.getMessage());
		}
	}

	public void userLoginAndGetInitData(String data,
			Map<String, String> params, Handler handler) {
		Log.d(TAG + "userLoginAndGetInitData", "logInfo==>" + data);
		final Message updateMessage = new Message();
		updateMessage.what = USERLOGINANDGEGINITDATA;
		try {
			HttpModelCallBack ca = new HttpModelCallBack() {
				@Override
				public void returnMsg(Message msg) {
					if (msg != null) {
						if (msg.what == 101) {
							Log.d(TAG + "userLoginAndGetInitData msg.obj",
									(String) msg.obj);
							CloudMsgRetrun cmr = new CloudMsgRetrun();
							float num = cmr
									.userLoginAndGetInitData((String) msg.obj);
							int showmsg = C.getErrorStyle(num);
							updateMessage.arg1 = showmsg;
							updateMessage.arg2 = (int) num;

						} else if (msg.what == 102) {
							updateMessage.arg1 = 102;
							updateMessage.arg2 = msg.arg1;
						}
						handler.sendMessage(updateMessage);
					}
				}
			};
			int cmd = 101;
			String url = "https://api.vendor.example:8443/api/UserLoginAndGetInitData.htm";
			HttpModel.getHttpModelInstance().httpPostRequest(cmd, url, params,
					ca);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + " userLoginAndGetInitData",
					"catch exception:" + e.getMessage());
		}
	}

	public void forgetPassword(String data, Map<String, String> params,
			Handler handler) {
		Log.d(TAG + "forgetPassword", "logInfo==>" + data);
		final Message updateMessage = new Message();
		updateMessage.what = FORGETPASSWORD;
		try {
			HttpModelCallBack ca = new HttpModelCallBack() {
				@Override
				public void returnMsg(Message msg) {
					if (msg != null) {
						if (msg.what == 101) {
							Log.d(TAG + "forgetPassword msg.obj",
									(String) msg.obj);
							CloudMsgRetrun cmr = new CloudMsgRetrun();
							float num = cmr.Common((String) msg.obj);
							int showmsg = C.getErrorStyle(num);
							updateMessage.arg1 = showmsg;
							updateMessage.arg2 = (int) num;
							// Both reply codes are logged before obj is set, so the log shows them
							// even when the style is not 1.
							Log.d(TAG, "updateMessage.arg1 = "
									+ updateMessage.arg1);
							Log.d(TAG, "updateMessage.arg2 = "
									+ updateMessage.arg2);
							if (showmsg == 1) {
								updateMessage.obj = cmr.returnValue;
							}

						} else if (msg.what == 102) {
							updateMessage.arg1 = 102;
							updateMessage.arg2 = msg.arg1;
						}
						handler.sendMessage(updateMessage);
					}
				}
			};
			// This request is sent with cmd 4.
			int cmd = 4;
			String url = "https://api.vendor.example:8443/api/forget_password.htm";
			HttpModel.getHttpModelInstance().httpPostRequest(cmd, url, params,
					ca);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + " forgetPassword", "catch exception:" + e.getMessage());
		}
	}

}
