/*
 * Lets the signed-in user change their password. changePassword checks the fields locally, in
 * order, before any network call. When all checks pass it shows a progress overlay, locks the tabs
 * and back controls, and passes a parameter map from the shared C.cloudProtocol to the model
 * together with progressHandler. The model's reply arrives on progressHandler with what set to
 * CHANGE_PASSWORD and the outcome in arg1. On success the handler updates the in-memory user,
 * clears the stored password preference, rebuilds C.cloudProtocol with the new credentials and
 * returns to the user settings screen.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.common.PatternJudge;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.protocol.CloudProtocol;
import andon.isa.usercenter.Act_Change_Password_Model;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.Map;

@SuppressLint("NewApi")
public class Fragment5_35_changePassword extends Fragment {
	private View fragment5_35_change_password;
	SharedPreferences.Editor editor;
	private Button btn_Back, btn_Change_password;
	private TextView tv_Back,change_password_tv_about_title;
	private EditText et_Current_password, et_New_password, et_Confirm_password;

	/**
	 * Message code given to the model and matched in progressHandler's switch; it is the only code
	 * the handler acts on.
	 */
	private final static int CHANGE_PASSWORD = 5350;
	private Act_Change_Password_Model changePassword_Model = new Act_Change_Password_Model();

	private RelativeLayout layout;


	private String TAG = "Fragment5_35_changePassword:";

	private PDialogUtil dialogUtil;// 创建对话框实体类
	/**
	 * Mirrors the last setUserVisibleHint value and starts true, so replies are handled even if no
	 * hint is ever delivered.
	 */
	private boolean isShowing = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers this screen with FragmentFactory and marks tab 1 as selected in the host; the
		// casts require the host activity to be Act_HomePage.
		FragmentFactory.putFragment(getActivity(), 1,
				"fragment5_35_change_password");
		((Act_HomePage) getActivity()).clearAndchosenSelection(1);
		fragment5_35_change_password = inflater.inflate(
				R.layout.fragment5_35_change_password, container, false);
		// The activity is handed the same PDialogUtil instance, and toBack later tests it through
		// CommonMethod.canbeClick.
		dialogUtil = PDialogUtil.getInstance();
		((Act_HomePage) getActivity()).setPdialog(dialogUtil);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		init();
		return fragment5_35_change_password;
	}

	private void unavailableTab() {
		((Act_HomePage) getActivity()).unavailableTab();
		btn_Back.setEnabled(false);
		tv_Back.setEnabled(false);
	}

	private void availableTab() {
		((Act_HomePage) getActivity()).availableTab();
		btn_Back.setEnabled(true);
		tv_Back.setEnabled(true);
	}

	private void init() {
		this.getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		layout = (RelativeLayout)fragment5_35_change_password.findViewById(R.id.layout);
		btn_Back = (Button) fragment5_35_change_password
				.findViewById(R.id.btn_change_password_back);
		tv_Back = (TextView) fragment5_35_change_password
				.findViewById(R.id.btn_change_password_tv_back);
		btn_Change_password = (Button) fragment5_35_change_password
				.findViewById(R.id.btn_change_password);

		et_Confirm_password = (EditText) fragment5_35_change_password
				.findViewById(R.id.et_confirm_password);
		et_Current_password = (EditText) fragment5_35_change_password
				.findViewById(R.id.et_current_password);
		et_New_password = (EditText) fragment5_35_change_password
				.findViewById(R.id.et_new_password);
		change_password_tv_about_title = (TextView)fragment5_35_change_password
				.findViewById(R.id.change_password_tv_about_title);
		// For a French locale the title is reduced to size 16.
		if (getResources().getConfiguration().locale.getCountry().equals("FR")){
			change_password_tv_about_title.setTextSize(16);
		}
		btn_Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toBack();
			}
		});
		tv_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toBack();
			}
		});

		btn_Change_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePassword();
			}
		});
	}

	/**
	 * 修改用户密码的等待动画
	 * */

	private void showProgress() {
		// Makes the fields unfocusable while the request is in flight, because the handler reads
		// the confirm field again on success.
		et_Confirm_password.setFocusable(false);
		et_Current_password.setFocusable(false);
		et_New_password.setFocusable(false);
		dialogUtil.showProgressbar(getActivity(), layout, null);
	}

	private void cancelProgress() {
		et_Confirm_password.setFocusable(true);
		et_Current_password.setFocusable(true);
		et_New_password.setFocusable(true);
		// Re-enables the tabs and back controls that unavailableTab disabled when the request was
		// sent.
		availableTab();
		dialogUtil.cancelProgress();
	}

	@SuppressLint("HandlerLeak")
	public Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply that arrives while the screen is hidden is logged and not processed.
			if (!isShowing) {
				Log.d(TAG, "isShowing=" + isShowing);
				return;
			}
			// Runs before the switch, so the overlay closes for every message handled here,
			// whatever its code.
			cancelProgress();
			switch (msg.what) {
			case CHANGE_PASSWORD:
				// arg1 1 means success; 4 passes the return code in arg2 to ErrorCode.onDupLogin;
				// any other value shows the generic failure toast.
				if (msg.arg1 == 1) {
					Log.i(TAG + "progressHandler", "change password success");
					// The confirm field already matched the new-password field in changePassword;
					// its value is stored trimmed.
					C.getCurrentUser(TAG).setPassWord(TAG,et_Confirm_password.getText().toString().trim());
					// The saved password preference is emptied rather than overwritten with the
					// new value.
					SharePreferenceOperator.setStringValue(getActivity(),
							PreferenceKey.USER_PASSWORD, "");
					// Rebuilt so that later cloud requests use the new password.
					C.cloudProtocol = new CloudProtocol(getActivity(),
							C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
					toBack();
				} else if (msg.arg1 == 4) {
					Log.i(TAG + "progressHandler",
							"change password return code==" + msg.arg2);
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					Toast.makeText(getActivity(),
							getResources().getString(R.string.fail),
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	@SuppressLint("NewApi")
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			isShowing = true;
		} else {
			isShowing = false;
		}
	}

	/**
	 * user change password
	 */
	public void changePassword() {
		// Empty means blank after trimming, so a field holding only spaces fails this first check;
		// each failed check shows one toast and stops.
		if (et_New_password.getText().toString().trim().equals("")
				|| et_Confirm_password.getText().toString().trim().equals("")
				|| et_Current_password.getText().toString().trim()
						.equals("")) {

			Toast.makeText(
					getActivity(),
					getResources().getString(R.string.cameraset_418_inputpassword),
					Toast.LENGTH_LONG).show();

		} else {
			// account information is not empty
			if (!et_Confirm_password.getText()
					.toString()
					.equals(et_New_password.getText().toString())) {
				// confirm password is not equals to new password
				Toast.makeText(getActivity(),
						getResources().getString(R.string.passwordnotsame),
						Toast.LENGTH_LONG).show();

			} else {

				// password is correct type
				if (!PatternJudge.passWord(et_New_password.getText()
						.toString())) {

					// PatternJudge.passWord decides whether the new password has an accepted
					// format.
					Toast.makeText(
							getActivity(),
							getResources().getString(R.string.passwordiswrong),
							Toast.LENGTH_LONG).show();

				} else {

					// The untrimmed current-password text must equal the password held for the
					// current user; a mismatch ends here without a request.
					if (!et_Current_password.getText().toString()
							.equals(C.getCurrentUser(TAG).getPassWord())) {

						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.thepassworyouentered),
								Toast.LENGTH_LONG).show();

					} else {
						showProgress();
						unavailableTab();
						// Created only when absent, from the user's phone number and country code.
						if (C.cloudProtocol == null) {
							C.cloudProtocol = new CloudProtocol(
									getActivity(), C.getCurrentUser(
											TAG).getTels(),C.getCurrentUser(
											TAG).getCountryCode());
						}
						// The arguments are the new password (from the confirm field) followed by
						// the current password.
						Map<String, String> parameter = C.cloudProtocol
								.changePassword(et_Confirm_password.getText()
										.toString(),
										et_Current_password
												.getText()
												.toString());
						// The model posts its reply to progressHandler with what set to
						// CHANGE_PASSWORD.
						changePassword_Model.changePassword(CHANGE_PASSWORD,
								progressHandler, parameter);

					}
				}
			}
		}
	}

	public void toBack() {
		// Navigation happens only when CommonMethod.canbeClick allows it for the current dialog
		// state.
		if (CommonMethod.canbeClick(dialogUtil)) {
			FragmentFactory.getFragmentInstance(getFragmentManager(),
					"fragment5_2_user_setting");
		}
	}

	/**
	 * Hides the soft keyboard once for each of the three fields' window tokens.
	 */
	private void dismiss_Keybord() {
		InputMethodManager imm = (InputMethodManager) this.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_Current_password.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(et_Confirm_password.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(et_New_password.getWindowToken(), 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		((Act_HomePage)getActivity()).setCanClickNavigation(false);
		super.onResume();
	}
	
	@Override
		public void onStop() {
			((Act_HomePage)getActivity()).setCanClickNavigation(true);
			super.onStop();
		}
}
