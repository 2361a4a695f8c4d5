/*
 * Drives the SMS verification step shared by registration and password recovery, with the static
 * fromPanel deciding which flow is active. Tapping tv_did asks the cloud to send a code, and
 * tapping bt_signup submits the typed code. Both requests go through LoginModel with cloudHandler
 * as the callback, which receives the results as messages 30038 and 30039. showProgress and
 * cancelProgress bracket each request by disabling and re-enabling the two action controls, and
 * the back key only navigates while they are enabled. A 90-second countdown in tv_did starts on
 * creation and again after each successful send. Success paths end in toNextPanel and back paths
 * in goBack.
 */
package andon.isa.newpanel;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ControlActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.database.User;
import andon.isa.panelModel.LoginModel;
import andon.isa.protocol.CloudProtocol;
import andon.isa.util.PDialogUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.Map;

public class Panel_1_1_1_1_Phone_verification extends ControlActivity {

	private String TAG = "Panel_1_1_1_1_Phone_verification  ";
	private CloudProtocol cloudProtocol;
	public TextView tv_tittle, tv_back;
	private Button bt_back, bt_signup;
	private EditText ed_verification;
	private TextView tv_did;
	private MyCount mc;
	private PDialogUtil pDialog;
	
	private LoginModel loginModel = new LoginModel();;
	/**
	 * Defaults to the registration flow; a caller coming from password recovery has to set
	 * "Panel_1_3_Forget_Password" before this activity starts, since init, the click handlers,
	 * goBack and toNextPanel all read it.
	 */
	private static String fromPanel = "Panel_1_1_1_Register";
	private RelativeLayout layout;

	public static String getFromPanel() {
		return fromPanel;
	}

	public static void setFromPanel(String fromPanel) {
		Panel_1_1_1_1_Phone_verification.fromPanel = fromPanel;
	}

	private Handler cloudHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.what is the message type
			// msg.arg1 is the result:
			// -- 1 command succeed
			// -- 2 command error with msg.arg2 error Code
			// -- 3 command fail
			// -- 4 another client login from phone with arg2.index
			// -- 102 connect Onclose
			Log.d(TAG, "cloudHandler: msg.what==>>" + msg.what
					+ ", msg.arg1==>>" + msg.arg1 + ", msg.arg2==>>" + msg.arg2);
			// Results can arrive after the activity has begun closing, and this early return stops
			// toasts or navigation on a screen that is going away.
			if (isFinishing()) {
				Log.d(TAG, "activity is finish");
				return;
			}
			
			switch (msg.what) {
			// security SMS request result
			case 30038:
			{
				Log.d(TAG + "cloudHandler",
						"receive SecuritySMS returned msg");
				cancelProgress();
				switch (msg.arg1) {
				case 1:
					// A successful send restarts the wait text in tv_did from 90000 ms with 1000
					// ms ticks.
					mc = new MyCount(90000, 1000);
					mc.start();
					break;
				case 102:
					Toast.makeText(Panel_1_1_1_1_Phone_verification.this,
							getResources().getString(R.string.netcloes), Toast.LENGTH_LONG).show();
					break;
				case 2:
					// arg1 2 carries a server error code in arg2, and most branches append that
					// code to the toast text; for example, 201 shows the already-registered
					// message followed by ":201".
					switch (msg.arg2){
					case 217:
						Toast.makeText(
								Panel_1_1_1_1_Phone_verification.this,
								getResources().getString(
										R.string.lastcodeisok)
										+ ":" + msg.arg2,
								Toast.LENGTH_LONG).show();
						break;
					case 502:
						Toast.makeText(
								Panel_1_1_1_1_Phone_verification.this,
								getResources().getString(R.string.phonenumberiswrong),
								Toast.LENGTH_LONG).show();
						break;						
					case 810: //互亿无限错误
						Toast.makeText(
								Panel_1_1_1_1_Phone_verification.this,
								getResources().getString(
										R.string.cannotgetcode)
										+ ":" + msg.arg2,
								Toast.LENGTH_LONG).show();
						break;
					case 707:
						// Error 707 is handed to ErrorCode.showDl instead of being shown as a
						// toast.
						ErrorCode.showDl(Panel_1_1_1_1_Phone_verification.this, true);
						break;						
					case 201: //手机已注册
						Toast.makeText(
								Panel_1_1_1_1_Phone_verification.this,
								getResources().getString(
										R.string.phonealreadyexists)
										+ ":" + msg.arg2,
								Toast.LENGTH_LONG).show();
						break;
					case 800: //手机已注册
						Toast.makeText(
								Panel_1_1_1_1_Phone_verification.this,
								getResources().getString(
										R.string.phonealreadyexists)
										+ ":" + msg.arg2,
								Toast.LENGTH_LONG).show();
						break;
					case 709:
						Toast.makeText(
								Panel_1_1_1_1_Phone_verification.this,
								getResources().getString(
										R.string.code_wrang_fail)
										+ ":" + msg.arg2,
								Toast.LENGTH_LONG).show();
						break;
					default:
						Toast.makeText(Panel_1_1_1_1_Phone_verification.this,
								getResources().getString(R.string.fail) + ":"
										+ msg.arg2, Toast.LENGTH_LONG).show();
						break;
				}
					
					break;
				case 4:
					// arg1 4 means another client logged in, and arg2 is passed on to
					// ErrorCode.onDupLogin.
					ErrorCode.onDupLogin(Panel_1_1_1_1_Phone_verification.this, msg.arg2);
					break;
				default:
					Toast.makeText(Panel_1_1_1_1_Phone_verification.this,
							getResources().getString(R.string.fail) + ":"
									+ msg.arg2, Toast.LENGTH_LONG).show();
					break;
				}
			}
				break;
				
			// security code check result
			case 30039: {
				Log.d(TAG + "cloudHandler",
						"receive checkSecurityCode returned msg");
				switch (msg.arg1) {
				case 1:
					String result = (String) msg.obj;

					{
						Log.i(TAG, "fromPanel = " + fromPanel);
						if (fromPanel.equals("Panel_1_3_Forget_Password")) {
							Log.i(TAG, "11----------------------------");
							if (result.equals("1")) {
								C.isFirst = true;
								// On success the progress dialog is left showing, because
								// toNextPanel finishes this activity; only the failure branches
								// cancel it.
								toNextPanel();
							} else {
								cancelProgress();
								Toast.makeText(
										Panel_1_1_1_1_Phone_verification.this,
										getResources().getString(
												R.string.fail),
										Toast.LENGTH_SHORT).show();
							}

						} else {
							Log.i(TAG, "22----------------------------");
							if (result.equals("0")) {
								C.isFirst = true;
								toNextPanel();
							} else {
								cancelProgress();
								Toast.makeText(
										Panel_1_1_1_1_Phone_verification.this,
										getResources().getString(
												R.string.fail),
										Toast.LENGTH_SHORT).show();
							}
						}

					}
					break;
				case 102:
					cancelProgress();
					Toast.makeText(Panel_1_1_1_1_Phone_verification.this,
							getResources().getString(R.string.netcloes), Toast.LENGTH_LONG).show();
					break;
				case 4:
					cancelProgress();
					ErrorCode.onDupLogin(Panel_1_1_1_1_Phone_verification.this, msg.arg2);
					break;
				// default sits before cases 2 and 3, but Java matches cases by value, so arg1 2 or
				// 3 still reaches its own branch; both branches show the same short toast.
				default:
					cancelProgress();
					Toast.makeText(Panel_1_1_1_1_Phone_verification.this,
							getResources().getString(R.string.fail) + ":"
									+ msg.arg2, Toast.LENGTH_SHORT).show();
					break;
					
				case 2:
				case 3:
					cancelProgress();
						Toast.makeText(Panel_1_1_1_1_Phone_verification.this,
								getResources().getString(R.string.fail) + ":"
										+ msg.arg2, Toast.LENGTH_SHORT).show();
					
					break;
				}
				
			}
				break;
				
			// terms and conditions update result
			case 13: {
				Log.d(TAG + "cloudHandler",
						"receive updateTermCondition returned msg");
			}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Rewrites tv_did every second with the whole seconds left and restores the original prompt
	 * when time runs out. Division binds tighter than string concatenation, so 45300 ms left gives
	 * 45300 / 1000 = 45 in the text.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_did.setText(getResources().getString(
					R.string.signup_verification_tv_did_you));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_did.setText(getResources().getString(R.string.please_wait)
					+ millisUntilFinished
					/ 1000
					+ getResources().getString(R.string.seconds_before));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.panel_1_1_1_1_phone_verification);
		super.onCreate(savedInstanceState);
		putAndRemove(this);
		// CloudProtocol is built from the current user's phone number, password and country code,
		// so C.getCurrentUser must already hold that user when this screen opens.
		cloudProtocol = new CloudProtocol(this, C.getCurrentUser(TAG).getTels(),
				C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(
						TAG).getCountryCode());
		pDialog = PDialogUtil.getInstance();
		init();
	}

	public boolean isProcessThreadRunning = false;

	/**
	 * The disabled bt_signup doubles as a busy flag: onKeyDown ignores the back key while it is
	 * disabled.
	 */
	private void showProgress() {
		pDialog.showProgressbar(this, layout, null);
		tv_did.setEnabled(false);
		bt_signup.setEnabled(false);
	}
	
	private void cancelProgress() {
		pDialog.cancelProgress();
		tv_did.setEnabled(true);
		bt_signup.setEnabled(true);
	}

	private void init() {
		layout = (RelativeLayout) findViewById(R.id.layout);
		tv_tittle = (TextView) findViewById(R.id.signup_verification_tv_signup);

		// Only the title differs at this point; the rest of the layout is the same for both flows.
		if (fromPanel.equals("Panel_1_3_Forget_Password")) {
			tv_tittle.setText(getResources().getString(
					R.string.forget_password_tv_forgetpasswords));
		}

		bt_back = (Button) findViewById(R.id.signup_verification_bt_back);
		tv_back = (TextView)findViewById(R.id.setphonenumber_set_tv_back);
		bt_signup = (Button) findViewById(R.id.signup_verification_bt_sign_up);
		ed_verification = (EditText) findViewById(R.id.signup_verification_ed_verification);
		tv_did = (TextView) findViewById(R.id.signup_verification_tv_did_you);
		tv_did.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The countdown starts as soon as the screen is built, before this screen has sent any
		// request.
		mc = new MyCount(90000, 1000);
		mc.start();
		bt_back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG + "bt_back", "==onclick==begin");
				goBack();
			}
		});
		
		tv_back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG + "bt_back", "==onclick==begin");
				goBack();
			}
		});

		bt_signup.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG + "bt_signup", "==onclick==begin");
				Log.d(TAG + "bt_signup", "ed_verification length=>>"
						+ ed_verification.getText().toString().length());
				dismiss_Keybord();
				// An empty field is rejected here without sending any request.
				if (!ed_verification.getText().toString().isEmpty()) {

					showProgress();
					// In password recovery the code is not checked on this screen; it goes to the
					// next screen as toNextPanel's "verification" extra.
					if (fromPanel.equals("Panel_1_3_Forget_Password")) {
						toNextPanel();
					}else{
						
						// Type "0" is sent for the registration flow; the recovery flow never
						// reaches this line.
						String type = "0";
						Map<String, String> param = cloudProtocol
								.checkSecurityCode(C.getCurrentUser(TAG).getTels(), type,
										ed_verification.getText().toString());
						loginModel.checkSecurityCode(TAG, param, cloudHandler);
					}

				} else {
					Toast.makeText(
							Panel_1_1_1_1_Phone_verification.this,
							getResources()
									.getString(R.string.lastcodeisok),
							Toast.LENGTH_SHORT).show();
				}
				Log.d(TAG + "bt_signup", "==onclick==end");
			}
		});

		tv_did.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// CommonMethod.canbeClick is consulted with the progress dialog before a new
				// request is sent, so a tap while it returns false does nothing.
				if (CommonMethod.canbeClick(pDialog)) {
					Log.d(TAG + "tv_did", "==onclick==begin formPanel="
							+ fromPanel);
					dismiss_Keybord();
					showProgress();
					String type = "0";
					// The send request carries type "1" for password recovery and "0" for
					// registration, following fromPanel.
					if (fromPanel.equals("Panel_1_3_Forget_Password")) {
						type = "1";
					}
					Map<String, String> param = cloudProtocol.sendSecurityCode(TAG,C.getCurrentUser(TAG).getTels(),type);
					loginModel.sendSecurityCode(TAG, param, cloudHandler);
					Log.d(TAG + "tv_did", "==onclick==end");
				}

			}
		});

	}

	/**
	 * Returns to whichever screen fromPanel names, starting it fresh and finishing this one.
	 */
	private void goBack() {
		Intent intent;

		if (fromPanel.equals("Panel_1_3_Forget_Password")) {
			intent = new Intent(Panel_1_1_1_1_Phone_verification.this,
					Panel_1_3_Forget_Password.class);
		} else {
			intent = new Intent(Panel_1_1_1_1_Phone_verification.this,
					Panel_1_1_1_Register.class);
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG + "onKeyDown", "==begin==");
		boolean bRet = true;

		// Back is always consumed by returning true, but it only navigates when no request is in
		// progress; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (bt_signup.isEnabled()) {
				goBack();
			}
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	/**
	 * A touch that reaches the activity rather than a child view closes the soft keyboard.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// dismiss the keyBoard
		dismiss_Keybord();
		return super.onTouchEvent(event);
	}

	private void dismiss_Keybord() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed_verification.getWindowToken(), 0);
	}
	
	/**
	 * Sends a registration request with the current user's email; the reply goes to cloudHandler
	 * like the other requests.
	 */
	public void regUser(){
	
		Log.d(TAG + "regUser", "==begin==");
		Map<String, String> param = cloudProtocol.userRegister(C.getCurrentUser(TAG)
				.getEmail());
		loginModel.userRegister(TAG, param, cloudHandler);
		Log.d(TAG + "regUser", "==end==");
	}
	
	/**
	 * The payload is the current user's short-ID JSON, stamped with the current Unix time in
	 * seconds, and the reply goes to cloudHandler.
	 */
	public void syncUserInfo(User person, long ts){
		Log.d(TAG + "syncUserInfo", "==begin==");
		Map<String, String> param = cloudProtocol.UserInfoSyncd(C.getCurrentUser(TAG)
				.getJSONForShortID((System.currentTimeMillis() / 1000), "")
				.toString());
		loginModel.userSync(TAG, param, cloudHandler);
		Log.d(TAG + "syncUserInfo", "==end==");
	}
	
	/**
	 * Recovery goes to the new-password screen with the typed code as the "verification" extra,
	 * and registration goes to the user-information screen. In both cases this activity finishes.
	 */
	public void toNextPanel(){
		Intent intent; 
		
		if (fromPanel.equals("Panel_1_3_Forget_Password")) {
			intent = new Intent(Panel_1_1_1_1_Phone_verification.this,
					Panel_1_3_1_1_Input_new_Password.class);
			intent.putExtra("verification", ed_verification.getText().toString());
		} else {
			intent = new Intent(Panel_1_1_1_1_Phone_verification.this,
					Panel_1_1_1_1_1_user_information.class);
		}
		
		startActivity(intent);
		finish();
	}
}
