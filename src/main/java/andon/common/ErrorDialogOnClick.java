/*
 * Button handler for the error dialog that ErrorCode shows for codes 606 and 702: the yes button
 * logs the user out and returns to the login screen, and the no button does nothing.
 */
package andon.common;

import andon.isa.database.DatabaseController;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.newpanel.Panel_1_0_Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

class ErrorDialogOnClick implements DialogActivity.BtnOnclick {
	private int code;
	private Context context;
	private boolean isActivity;

	public ErrorDialogOnClick(float mCode, Context mContext, boolean mIsActivity) {
		// Truncates the float code to int so the switch can use int case labels; 606.0f becomes
		// 606.
		code = (int) mCode;
		context = mContext;
		isActivity=mIsActivity;
	}

	@Override
	public void yesOnclick() {
		switch (code) {
		case ErrorCode.notdevice:// 606
		case 702: {
			ErrorCode.showOnDupLogin = false;
			// Clears the stored iSA and password preferences and the C state, deletes push
			// messages for the current user's getTels(), then opens login in a new task; finish is
			// called only when the caller passed isActivity true.
			SharePreferenceOperator.setStringValue(context,PreferenceKey.iSA, "");
			SharePreferenceOperator.setStringValue(context,PreferenceKey.USER_PASSWORD, "");
			C.isLogout = true;
			C.logOut();
			C.cloudProtocol=null;
			DatabaseController dbc = new DatabaseController(context);
			// 删除该账户的所有推送消息
			dbc.deletePushMessage(C.getCurrentUser("ErrorCode").getTels());
			Intent i = new Intent(context, Panel_1_0_Login.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			if(isActivity)
				((Activity) context).finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void noOnclick() {

	}

}
