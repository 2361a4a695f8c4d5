/*
 * Runs the sign-up step where the user types the code sent by SMS and then finishes registration
 * against the cloud. Tapping sign-up checks the code; a passing check triggers regUser, a passing
 * register triggers syncUserInfo, and the sync reply moves the user on to
 * Panel_1_4_1_Select_Join_or_Create. Each request goes through loginModel and is answered on
 * cloudHandler, which picks the next step from msg.what and msg.arg1. The resend link asks for a
 * new code and restarts a 90-second countdown. The back button, the back text and the hardware
 * back key all return to Act1_3_Sign_Up.
 */
package andon.isa.start;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ControlActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.User;
import andon.isa.newpanel.Panel_1_4_1_Select_Join_or_Create;
import andon.isa.protocol.CloudProtocol;
import andon.isa.setup.LoginModel;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.Map;

public class Act1_26_SignUp_Verification extends ControlActivity {
	/**
	 * Used as a log prefix and also passed as the caller tag to C, cloudProtocol and loginModel
	 * calls, trailing spaces included.
	 */
	private String TAG = "Act1_26_SignUp_Verification  ";

	private CloudProtocol cloudProtocol;
	public TextView tv_back;

	private RelativeLayout layout;

	private Button bt_back;
	private Button bt_signup;
	private EditText ed_verification;
	private TextView tv_did;

	private LoginModel loginModel = new LoginModel();

	private MyCount mc;
	private PDialogUtil pDialog;
	/**
	 * msg.what names the request being answered, as the log lines show: 30001 register, 30005 user
	 * sync, 30038 send code, 30039 check code. arg1 gives the result class, arg2 a detail code
	 * shown in toasts, and obj an optional payload.
	 */
	private Handler cloudHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "cloudHandler: msg.what==>>" + msg.what
					+ ", msg.arg1==>>" + msg.arg1 + ", msg.arg2==>>" + msg.arg2);
			// A reply that arrives after finish() is dropped, so no toast or navigation runs on a
			// closing screen, and super.handleMessage is skipped too.
			if (isFinishing()) {
				Log.d(TAG, "activity is finish");
			} else {
				switch (msg.what) {
				case 13:
					Log.d(TAG + "cloudHandler",
							"receive updateTermCondition returned msg");
					break;
				case 30001:
					Log.d(TAG + "cloudHandler",
							"receive userRegister returned msg");
					switch (msg.arg1) {
					case 1:
						// The key is the phone number, "_" and PreferenceKey.showTerm_Conditions,
						// so the flag is stored per phone number; it is cleared before the sync
						// starts.
						SharePreferenceOperator.setBooleanValue(getActivity(),
								C.getCurrentUser(TAG).getTels()
										+ "_"
										+ PreferenceKey.showTerm_Conditions,
								false);
						Log.d(TAG,
								"showTerm = "
										+ SharePreferenceOperator
												.getBooleanValue(
														getActivity(),
														C.getCurrentUser(TAG)
																.getTels()
																+ "_"
																+ PreferenceKey.showTerm_Conditions)
										+ "," + "key="
										+ C.getCurrentUser(TAG).getTels()
										+ "_"
										+ PreferenceKey.showTerm_Conditions);
						// The progress overlay stays up here; it is cancelled only when the 30005
						// reply comes back.
						syncUserInfo(C.getCurrentUser(TAG), C.getTS());
						break;
					case 102:
						cancelProgress();
						Toast.makeText(
								Act1_26_SignUp_Verification.this,
								getResources().getString(
										R.string.netcloes), Toast.LENGTH_LONG)
								.show();
						break;
					case 4:
						cancelProgress();
						ErrorCode.onDupLogin(Act1_26_SignUp_Verification.this,
								msg.arg2);
						break;
					default:
						cancelProgress();
						Toast.makeText(
								Act1_26_SignUp_Verification.this,
								getResources().getString(R.string.fail)
										+ ":" + msg.arg2, Toast.LENGTH_SHORT)
								.show();
						break;
					}
					break;
				case 30005:
					Log.d(TAG + "cloudHandler",
							"receive sysnicUserInfo returned msg");
					cancelProgress();
					// Stays on this screen and hands arg2 to ErrorCode.onDupLogin.
					if (msg.arg1 == 4) {
						ErrorCode.onDupLogin(
								Act1_26_SignUp_Verification.this, msg.arg2);
						break;
					}
					if (msg.arg1 == 1) {
						final User user = (User) msg.obj;
						// Country code and phone are read before the current user is replaced,
						// then written back, so the values entered during sign-up survive the
						// synced User object.
						String countryCode = C.getCurrentUser(TAG)
								.getCountryCode();
						String userTel = C
								.getCurrentUser(TAG).getTels();
						if (user != null) {
							C.setCurrentUser(TAG, user);
							C.getCurrentUser(TAG).setCountryCode(TAG,
									countryCode);
							C.getCurrentUser(TAG).setTels(TAG, userTel);
						}
					}

					// Every arg1 other than 4 reaches this point, even when obj is null and the
					// current user was left unchanged.
					C.isLogin = true;
					Intent intent = new Intent(
							Act1_26_SignUp_Verification.this,
							Panel_1_4_1_Select_Join_or_Create.class);
					startActivity(intent);
					finish();
					break;
				case 30038:
					Log.d(TAG + "cloudHandler",
							"receive SecuritySMS returned msg");
					cancelProgress();
					switch (msg.arg1) {
					case 1:
						// A successful resend starts a new countdown of 90 000 ms with 1 000 ms
						// ticks.
						mc = new MyCount(90 * 1000, 1000);
						mc.start();
						break;
					case 102:
						Toast.makeText(
								Act1_26_SignUp_Verification.this,
								getResources().getString(
										R.string.netcloes), Toast.LENGTH_LONG)
								.show();
						break;
					case 2:
						// Under arg1 2, arg2 picks the message: 201 and 800 share one text, and
						// codes not listed show the generic fail text with arg2 appended.
						switch (msg.arg2) {
						case 707:
							ErrorCode.showDl(
									Act1_26_SignUp_Verification.this, true);
							break;
						case 201:
						case 800:
							Toast.makeText(
									Act1_26_SignUp_Verification.this,
									getResources().getString(
											R.string.phonealreadyexists)
											+ ":" + msg.arg2,
									Toast.LENGTH_LONG).show();
							break;
						case 810:
							Toast.makeText(
									Act1_26_SignUp_Verification.this,
									getResources().getString(
											R.string.cannotgetcode)
											+ ":" + msg.arg2,
									Toast.LENGTH_LONG).show();
							break;
						case 217:
							Toast.makeText(
									Act1_26_SignUp_Verification.this,
									getResources().getString(
											R.string.lastcodeisok)
											+ ":" + msg.arg2,
									Toast.LENGTH_LONG).show();
							break;
						case 709:
							Toast.makeText(
									Act1_26_SignUp_Verification.this,
									getResources().getString(
											R.string.code_wrang_fail)
											+ ":" + msg.arg2,
									Toast.LENGTH_LONG).show();
							break;
						case 502:
							Toast.makeText(
									Act1_26_SignUp_Verification.this,
									getResources().getString(
											R.string.phonenumberiswrong),
									Toast.LENGTH_LONG).show();
							break;
						default:
							Toast.makeText(
									Act1_26_SignUp_Verification.this,
									getResources().getString(
											R.string.fail)
											+ ":" + msg.arg2,
									Toast.LENGTH_LONG).show();
							break;
						}
						break;
					case 4:
						ErrorCode.onDupLogin(Act1_26_SignUp_Verification.this,
								msg.arg2);
						break;
					default:
						Toast.makeText(
								Act1_26_SignUp_Verification.this,
								getResources().getString(
										R.string.fail)
										+ ":" + msg.arg2, Toast.LENGTH_LONG)
								.show();
						break;
					}
					break;
				case 30039:
					Log.d(TAG + "cloudHandler",
							"receive checkSecurityCode returned msg");
					switch (msg.arg1) {
					case 1:
						String securityCode = (String) msg.obj;
						// obj must be a non-null String here; only "0" counts as a pass and leads
						// on to regUser with the progress overlay still showing.
						if (securityCode.equals("0")) {
							C.isFirst = true;
							regUser();
						} else {
							cancelProgress();
							Toast.makeText(
									Act1_26_SignUp_Verification.this,
									getResources().getString(
											R.string.fail), Toast.LENGTH_SHORT)
									.show();
						}
						break;
					case 102:
						cancelProgress();
						Toast.makeText(
								Act1_26_SignUp_Verification.this,
								getResources().getString(
										R.string.netcloes), Toast.LENGTH_LONG)
								.show();
						break;
					case 4:
						cancelProgress();
						ErrorCode.onDupLogin(Act1_26_SignUp_Verification.this,
								msg.arg2);
						break;
					case 2:
					// arg1 2 and 3 are handled exactly like any unknown result.
					case 3:
					default:
						cancelProgress();
						Toast.makeText(
								Act1_26_SignUp_Verification.this,
								getResources().getString(
										R.string.fail)
										+ ":" + msg.arg2, Toast.LENGTH_SHORT)
								.show();
						break;
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	};
	public boolean isProcessThreadRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView adds the content; super.onCreate
		// runs after both.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.signup_verification);
		super.onCreate(savedInstanceState);
		putAndRemove(this);
		// C's current user must already hold the phone number, password and country code when this
		// screen opens, because the protocol is built from them here.
		cloudProtocol = new CloudProtocol(this, C
				.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
				.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		pDialog = PDialogUtil.getInstance();
		init();
	}

	/**
	 * Disabling tv_did and bt_signup stops a second request while one is pending; every reply path
	 * that ends a request calls cancelProgress to enable them again.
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

	// init
	private void init() {

		// find
		layout = (RelativeLayout) findViewById(R.id.layout);
		bt_back = (Button) findViewById(R.id.signup_verification_bt_back);
		tv_back = (TextView) findViewById(R.id.setphonenumber_set_tv_back);
		bt_signup = (Button) findViewById(R.id.signup_verification_bt_sign_up);
		ed_verification = (EditText) findViewById(R.id.signup_verification_ed_verification);
		tv_did = (TextView) findViewById(R.id.signup_verification_tv_did_you);

		// underline the resend link and start the resend countdown
		tv_did.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The countdown starts as soon as the screen opens. It only rewrites the text of tv_did;
		// the link stays clickable while it runs.
		mc = new MyCount(90 * 1000, 1000);
		mc.start();

		// set onclick listener
		bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG + "bt_back", "==onclick==begin");
				// Navigation happens only when CommonMethod.canbeClick(pDialog) allows it;
				// otherwise the tap is ignored.
				if (CommonMethod.canbeClick(pDialog)) {
					Intent intent = new Intent(
							Act1_26_SignUp_Verification.this,
							Act1_3_Sign_Up.class);
					startActivity(intent);
					finish();
				}
			}
		});

		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG + "bt_back", "==onclick==begin");
				if (CommonMethod.canbeClick(pDialog)) {
					Intent intent = new Intent(
							Act1_26_SignUp_Verification.this,
							Act1_3_Sign_Up.class);
					startActivity(intent);
					finish();
				}
			}
		});

		bt_signup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG + "bt_signup", "==onclick==begin");
				Log.d(TAG + "bt_signup", "ed_verification length=>>"
						+ ed_verification.getText().toString().length());
				
				if (CommonMethod.canbeClick(pDialog)) {
					dismiss_Keybord();
					// The text is not trimmed, so a code made of spaces is still sent. Empty input
					// sends nothing and shows the lastcodeisok string.
					if (!ed_verification.getText().toString().isEmpty()) {
						showProgress();
						// The phone number comes from C's current user, and the second argument is
						// "0", the same value the resend request uses.
						Map<String, String> param = cloudProtocol
								.checkSecurityCode(
										C.getCurrentUser(TAG).getTels(),
										"0",
										ed_verification.getText().toString());
						loginModel.checkSecurityCode(TAG, param, cloudHandler);
					} else {
						Toast.makeText(
								Act1_26_SignUp_Verification.this,
								getResources().getString(R.string.lastcodeisok),
								Toast.LENGTH_SHORT).show();
					}
					Log.d(TAG + "bt_signup", "==onclick==end");

				}
			}
		});

		tv_did.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonMethod.canbeClick(pDialog)) {
					Log.d(TAG + "tv_did", "==onclick==begin");
					dismiss_Keybord();
					showProgress();
					// The 30038 reply either restarts the countdown or shows an error toast.
					Map<String, String> param = cloudProtocol.sendSecurityCode(
							TAG, C.getCurrentUser(TAG).getTels(), "0");
					loginModel.sendSecurityCode(TAG, param, cloudHandler);
					Log.d(TAG + "tv_did", "==onclick==end");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stays true whether or not navigation was allowed, so the back key is always
		// consumed on this screen.
		boolean isOk = true;
		Log.d(TAG + "onKeyDown", "==begin==");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (CommonMethod.canbeClick(pDialog)) {
				Intent intent = new Intent(Act1_26_SignUp_Verification.this,
						Act1_3_Sign_Up.class);
				startActivity(intent);
				finish();
			}
		} else {
			isOk = super.onKeyDown(keyCode, event);
		}
		return isOk;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity, outside any view that handled it, hides the keyboard
		// before the normal handling runs.
		dismiss_Keybord();
		return super.onTouchEvent(event);
	}

	private void dismiss_Keybord() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed_verification.getWindowToken(), 0);
	}

	/**
	 * Called from cloudHandler after a passing code check, with the current user's email; the
	 * reply arrives as 30001.
	 */
	public void regUser() {
		Log.d(TAG + "regUser", "==begin==");
		Map<String, String> param = cloudProtocol
				.userRegister(C.getCurrentUser(TAG).getEmail());
		loginModel.userRegister(TAG, param, cloudHandler);
		Log.d(TAG + "regUser", "==end==");
	}

	/**
	 * The payload comes from the current user's JSON, stamped with the time in whole seconds, for
	 * example 12 345 678 ms becomes 12 345; the person and ts arguments do not enter the request.
	 */
	public void syncUserInfo(User person, long ts) {
		Log.d(TAG + "syncUserInfo", "==begin==");
		Map<String, String> param = cloudProtocol.UserInfoSyncd(C
				.getCurrentUser(TAG)
				.getJSONForShortID(System.currentTimeMillis() / 1000, "")
				.toString());

		loginModel.userSync(TAG, param, cloudHandler);
		Log.d(TAG + "syncUserInfo", "==end==");
	}

	/**
	 * Drives the text of the resend link: a waiting message while it counts down, and the link
	 * text again at the end.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Puts back the original resend text once the 90 seconds are over.
			tv_did.setText(getResources().getString(
					R.string.signup_verification_tv_did_you));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds come from integer division, for example 45 300 ms left shows 45.
			tv_did.setText(getResources().getString(
					R.string.please_wait)
					+ millisUntilFinished
					/ 1000
					+ getResources().getString(R.string.seconds_before));
		}
	}

}
