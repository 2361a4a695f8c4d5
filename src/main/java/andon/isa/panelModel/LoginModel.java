/*
 * Sends six account requests to the cloud: sending and checking a security code, registration,
 * user sync, login with initial data, and password reset. Each posts the caller's param map as-is
 * through the shared HttpModel and answers through the caller's Handler. Every method follows one
 * pattern: it fixes a what constant on a new Message and builds a callback that parses the reply
 * with a CloudMsgRetrun method. The callback sends that Message when a non-null reply arrives.
 * arg1 carries the style from C.getErrorStyle or 102, arg2 the parsed code or the reply's arg1,
 * and obj a parsed value only for some calls on style 1.
 */
package andon.isa.panelModel;

import andon.common.C;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.protocol.CloudMsgRetrun;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class LoginModel {
	private static final String TAG = "LoginModel  ";
	/**
	 * These values become updateMessage.what so the Handler can tell which request answered; the
	 * numbers passed first to httpPostRequest are separate local values in each method.
	 */
	public static final int USERREGISTER = 30001;//注冊
	public static final int FORGETPASSWORD = 30004;//忘记密码
	public static final int SYSNICUSERINFO = 30005;//同步用户信息
	public static final int USERLOGINANDGEGINITDATA = 30101;//登录
	public static final int SENDSECURITYSMS = 30038; //获取认证码
	public static final int CHECKSECURITYCODE = 30039;//检查验证码
	
	private Long delay = 10000L;
	
	/**
	 * logInfo is only logged. On a reply with what 101, the body is parsed by
	 * CloudMsgRetrun.Common, and for style 1 cmr.returnValue goes into obj. A reply with any what
	 * other than 101 or 102 still sends the Message, with arg1 and arg2 at 0 and obj null. A null
	 * reply sends nothing.
	 */
	public void sendSecurityCode(final String logInfo, Map<String, String> param,
			final Handler handler) {
		Log.d(TAG + "sendSecurityCode", "logInfo==>" + logInfo);
		// Each call makes its own Message and the callback captures it, so overlapping calls never
		// fill the same object.
		final Message updateMessage = new Message();
		updateMessage.what = SENDSECURITYSMS;
		int IndenIndex = 140;
		try {
			HttpModelCallBack httpModelCallBack = new HttpModelCallBack() {

				@Override
				public void returnMsg(Message msg) {
					if (msg != null) {
						// msg.what is widened to float for this comparison, which matches exactly
						// 101.
						if (msg.what == 101.0F) {
							Log.d(TAG + "getSecuritySMS msg.obj",
									(String) msg.obj);
							CloudMsgRetrun cmr = new CloudMsgRetrun();
							float returnedNum = cmr
									.Common((String) msg.obj);
							int errorStyle = C.getErrorStyle(returnedNum);
							updateMessage.arg1 = errorStyle;
							// The parsed float is cast to int, so any fraction is dropped; for
							// example 1.5 becomes 1.
							updateMessage.arg2 = (int) returnedNum;

							if (errorStyle == 1) {

								updateMessage.obj = cmr.returnValue;
							}
						} else if (msg.what == 102) {
							// Here arg1 is the literal 102 rather than a style from
							// C.getErrorStyle, and the reply's own arg1 moves into arg2.
							updateMessage.arg1 = 102;

							updateMessage.arg2 = msg.arg1;
						}
						handler.sendMessage(updateMessage);
					}
				}

			};
			String url ="https://api.panelcloud.example:8443/api/SendSecurityCode.htm";

			// The boolean result of httpPostRequest is not checked, so the Handler hears only
			// through the callback. Exceptions thrown while building or posting are caught and
			// only logged.
			HttpModel.getHttpModelInstance().httpPostRequest(IndenIndex,
					url, param, httpModelCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + " sendSecurityCoe", "catch exception:" + e.getMessage());
		}
	}
	
	/**
	 * Same shape as sendSecurityCode, with what CHECKSECURITYCODE and 39 as the first argument to
	 * httpPostRequest; a style-1 reply also puts cmr.returnValue in obj.
	 */
	public void checkSecurityCode(final String logInfo,
			Map<String, String> param,
			final Handler handler) {
		Log.d(TAG + "checkSecurityCode", "logInfo==>" + logInfo);
		final Message updateMessage = new Message();
		updateMessage.what = CHECKSECURITYCODE;
		int IndenIndex = 39;
		try {
			HttpModelCallBack httpModelCallBack = new HttpModelCallBack() {

				@Override
				public void returnMsg(Message msg) {
					if (msg != null) {
						if (msg.what == 101.0F) {
							Log.d(TAG + "checkSecurityCode msg.obj",
									(String) msg.obj);
							CloudMsgRetrun cmr = new CloudMsgRetrun();
							float returnedNum = cmr
									.Common((String) msg.obj);
							int errorStyle = C.getErrorStyle(returnedNum);
							updateMessage.arg1 = errorStyle;
							updateMessage.arg2 = (int) returnedNum;

							if (errorStyle == 1) {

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
			String url ="https://api.panelcloud.example:8443/api/CheckSecurityCode.htm";

			HttpModel.getHttpModelInstance().httpPostRequest(IndenIndex,
					url, param, httpModelCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + " checkSecurityCode", "catch exception:" + e.getMessage());
		}
	}
	
	/**
	 * Registration parses the reply with CloudMsgRetrun.UserRegist and never sets obj, so the
	 * Handler sees only arg1 and arg2.
	 */
	public void userRegister(final String logInfo, Map<String, String> param,
			final Handler handler) {
		Log.d(TAG + "userRegister", "logInfo==>" + logInfo);
		final Message updateMessage = new Message();
		updateMessage.what = USERREGISTER;
		int IndenIndex = 1;
		try {
			HttpModelCallBack httpModelCallBack = new HttpModelCallBack() {

				@Override
				public void returnMsg(Message msg) {
					if (msg != null) {
						if (msg.what == 101.0F) {
							Log.d(TAG + "userRegister msg.obj",
									(String) msg.obj);
							CloudMsgRetrun cmr = new CloudMsgRetrun();
							float returnedNum = cmr
									.UserRegist((String) msg.obj);
							int errorStyle = C.getErrorStyle(returnedNum);
							updateMessage.arg1 = errorStyle;
							updateMessage.arg2 = (int) returnedNum;
						} else if (msg.what == 102) {
							updateMessage.arg1 = 102;

							updateMessage.arg2 = msg.arg1;
						}
						handler.sendMessage(updateMessage);
					}
				}

			};
			String url =  "https://api.panelcloud.example:8443/api/user_reg.htm";

			HttpModel.getHttpModelInstance().httpPostRequest(IndenIndex,
					url, param, httpModelCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + " userRegister", "catch exception:" + e.getMessage());
		}
	}

	/**
	 * Sync parses with UserInfoSync, passing TAG along, and on style 1 hands cmr.userinfo to the
	 * Handler in obj in place of returnValue.
	 */
	public void userSync(final String logInfo, Map<String, String> param,
			final Handler handler) {
		Log.d(TAG + "userSync", "logInfo==>" + logInfo);
		final Message updateMessage = new Message();
		updateMessage.what = SYSNICUSERINFO;
		int IndenIndex = 5;
		try {
			HttpModelCallBack httpModelCallBack = new HttpModelCallBack() {

				@Override
				public void returnMsg(Message msg) {
					if (msg != null) {
						if (msg.what == 101.0F) {
							Log.d(TAG + "userSync msg.obj",
									(String) msg.obj);
							CloudMsgRetrun cmr = new CloudMsgRetrun();
							float returnedNum = cmr
									.UserInfoSync(TAG, (String) msg.obj);
							int errorStyle = C.getErrorStyle(returnedNum);
							updateMessage.arg1 = errorStyle;
							updateMessage.arg2 = (int) returnedNum;

							if (errorStyle == 1) {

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
			String url =  "https://api.panelcloud.example:8443/api/user_sync.htm";

			HttpModel.getHttpModelInstance().httpPostRequest(IndenIndex,
					url, param, httpModelCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + " userSync", "catch exception:" + e.getMessage());
		}
	}

	/**
	 * Login parses with userLoginAndGetInitData and, like registration, leaves obj null, so the
	 * Handler gets only the style and the code.
	 */
	public void userLoginAndGetInitData(final String logInfo,
			Map<String, String> param, final Handler handler) {
		Log.d(TAG + "userLoginAndGetInitData", "logInfo==>" + logInfo);
		final Message updateMessage = new Message();
		updateMessage.what = USERLOGINANDGEGINITDATA;
		int IndenIndex = 101;
		try {
			HttpModelCallBack httpModelCallBack = new HttpModelCallBack() {

				@Override
				public void returnMsg(Message msg) {
					if (msg != null) {
						if (msg.what == 101.0F) {
							Log.d(TAG + "userLoginAndGetInitData msg.obj",
									(String) msg.obj);
							CloudMsgRetrun cmr = new CloudMsgRetrun();
							float returnedNum = cmr
									.userLoginAndGetInitData((String) msg.obj);
							int errorStyle = C.getErrorStyle(returnedNum);
							updateMessage.arg1 = errorStyle;
							updateMessage.arg2 = (int) returnedNum;
						} else if (msg.what == 102) {
							updateMessage.arg1 = 102;

							updateMessage.arg2 = msg.arg1;
						}
						handler.sendMessage(updateMessage);
					}
				}

			};
			String url = "https://api.panelcloud.example:8443/api/UserLoginAndGetInitData.htm" ;

			HttpModel.getHttpModelInstance().httpPostRequest(IndenIndex,
					url, param, httpModelCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + " userLoginAndGetInitData",
					"catch exception:" + e.getMessage());
		}
	}

	/**
	 * Password reset parses with Common like the security-code calls, logs arg1 and arg2, and puts
	 * cmr.returnValue in obj on style 1.
	 */
	public void forgetPassword(final String logInfo,
			Map<String, String> param, final Handler handler) {
		Log.d(TAG + "forgetPassword", "logInfo==>" + logInfo);
		final Message updateMessage = new Message();
		updateMessage.what = FORGETPASSWORD;
		int IndenIndex = 4;
		try {
			HttpModelCallBack httpModelCallBack = new HttpModelCallBack() {

				@Override
				public void returnMsg(Message msg) {
					if (msg != null) {
						if (msg.what == 101.0F) {
							Log.d(TAG + "forgetPassword msg.obj",
									(String) msg.obj);
							CloudMsgRetrun cmr = new CloudMsgRetrun();
							float returnedNum = cmr
									.Common((String) msg.obj);
							int errorStyle = C.getErrorStyle(returnedNum);
							updateMessage.arg1 = errorStyle;
							updateMessage.arg2 = (int) returnedNum;
							Log.d(TAG, "updateMessage.arg1 = " + updateMessage.arg1);
							Log.d(TAG, "updateMessage.arg2 = " + updateMessage.arg2);
							if (errorStyle == 1) {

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
			String url =  "https://api.panelcloud.example:8443/api/forget_password.htm";

			HttpModel.getHttpModelInstance().httpPostRequest(IndenIndex,
					url, param, httpModelCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + " forgetPassword", "catch exception:" + e.getMessage());
		}
	}

}
