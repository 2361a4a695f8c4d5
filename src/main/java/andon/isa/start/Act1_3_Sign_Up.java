/*
 * Runs the sign-up screen. The user enters a nickname, a password typed twice and a phone number,
 * and picks a country dialing code from a bottom popup wheel. clickNext checks the inputs in a
 * fixed order and then calls sendSecuritycode, which posts the request through LoginModel with
 * cloudHandler as the reply target. On a "0" reply the handler copies the form into C's current
 * user, C's current IPU and the static myUser, then opens the verification screen. The progress
 * overlay and the disabled buttons stay in place until disDialog runs.
 */
package andon.isa.start;

import andon.common.C;
import andon.common.ControlActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.common.PatternJudge;
import andon.http.HttpModel;
import andon.isa.database.Country;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.User;
import andon.isa.protocol.CloudProtocol;
import andon.isa.setup.LoginModel;
import andon.isa.util.PDialogUtil;
import andon.isa.wheelview.AbstractWheelTextAdapter;
import andon.isa.wheelview.WheelView;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.Map;

/**
 * @DESC : sign up,and access current counry codes 
 * 
 */

public class Act1_3_Sign_Up extends ControlActivity {

	/**
	 * Prefix for every log tag in this class, and also the caller tag passed to the User,
	 * CloudProtocol and LoginModel calls.
	 */
	private String            TAG                  = "Act1_3_Sign_Up  ";

	private PopupWindow       popWindow            = null;             // select country popwindown
	private View              view;                                    // select country view
	private PDialogUtil       pDialog;
	private LoginModel        loginModel           = new LoginModel();
	/**
	 * Static, so its values outlive one instance of the activity; onCreate creates it only when
	 * null, and init refills the form from its name, country code and phone.
	 */
	private static User       myUser;                                  // current user
	/**
	 * Dialing code used in the phone-pattern checks. It holds "+1" until the picker's Done button
	 * or clickNext copies it from tv_unit_number.
	 */
	private String            countryNumCode       = "+1";             // current country, init=+1

	private Button            bt_back, bt_next;                        // top Button
	private Button            bt_warnning;                             // reminder pictures
	private TextView          tv_back, tv_unit, tv_unit_number, tv_region; // button back; selected country; show country
	private EditText          ed_nickname, ed_password, ed_password_confirm,
	        ed_phone;                                                   // nickname*, password*, confirm password*, telephone*
	private RelativeLayout    layout;
	private CloudProtocol     cloudProtocol;

	private int               Windown_With;
	private int               Windown_Height;

	public static User getMyUser() {
		return myUser;
	}

	public static void setMyUser(User myUser) {
		Act1_3_Sign_Up.myUser = myUser;
	}

	/**
	 * requestWindowFeature must run before setContentView adds content, so the title bar is
	 * removed first and the layout is set before super.onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.signup);
		super.onCreate(savedInstanceState);
		putAndRemove(this);
		pDialog = PDialogUtil.getInstance();
		// Keeps an existing myUser so earlier entries survive; init reads its fields right after.
		if (myUser == null) {
			myUser = new User();
		}
		init();
	}

	/**
	 * Binds the views and installs the listeners first, then restores saved values. The order
	 * matters because restored values overwrite the first-country default shown here.
	 */
	private void init() {
		layout = (RelativeLayout) findViewById(R.id.layout);
		bt_back = (Button) findViewById(R.id.signup_bt_back);
		bt_next = (Button) findViewById(R.id.signup_bt_next);
		bt_warnning = (Button) findViewById(R.id.signup_bt_warnning1);
		tv_unit = (TextView) findViewById(R.id.signup_tv_united_states);
		tv_unit_number = (TextView) findViewById(R.id.signup_tv_united_states_number);
		// Shows the first country in C.countryList as the default, only when the list is non-null
		// and non-empty.
		if (C.countryList != null && C.countryList.size() > 0) {
			tv_unit.setText(C.countryList.get(0).getCountryName());
			tv_unit_number.setText(C.countryList.get(0).getCountryTelNum());
		}
		tv_region = (TextView) findViewById(R.id.signup_tv_thisregion);
		tv_back = (TextView) findViewById(R.id.signup_tv_back);
		ed_nickname = (EditText) findViewById(R.id.signup_ed_nickname);
		ed_password = (EditText) findViewById(R.id.signup_ed_password);
		ed_password_confirm = (EditText) findViewById(R.id.signup_ed_password_confirm);
		ed_phone = (EditText) findViewById(R.id.signup_ed_phone);

		// U.S/Region listener to show popwindow
		tv_unit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss_Keybord(); // disappear keybord
				ShowPopupWindow(); // area codes show
			}

		});
		tv_unit_number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss_Keybord();
				ShowPopupWindow();
			}

		});

		// Re-checks the number on every focus change, gaining or losing. A pattern result of 2
		// shows the region warning button and text; any other result hides them.
		ed_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean flag) {
				Log.i(TAG + ":init",
				        "phone num check = "
				                + PatternJudge.telephoneNumber(ed_phone.getText()
				                        .toString(), true));
				// Builds the checked string as country code plus local digits, e.g. "+1" +
				// "2025550100" gives "+12025550100".
				if (PatternJudge.telephoneNumber(countryNumCode
				        + ed_phone.getText().toString(), true) == 2) {
					isSupport_Alarm(false);
				} else {
					isSupport_Alarm(true);
				}
			}

		});

		// Starts with the warning hidden until the phone field's focus changes.
		isSupport_Alarm(true); // default isSupport_Alarm

		// Both back controls and the hardware back key lead to the terms screen and finish this
		// one, so the stack does not keep two sign-up screens.
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Act1_3_Sign_Up.this,
				        Act1_27_Terms_and_Conditions.class);
				startActivity(intent);
				finish();
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Act1_3_Sign_Up.this,
				        Act1_27_Terms_and_Conditions.class);
				startActivity(intent);
				finish();
			}
		});
		bt_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.d(TAG, "next is click");
				dismiss_Keybord();
				
				clickNext();
			}
		});
		Log.d(TAG, "------------");
		// Restoring needs getName, getCountryCode and getTels to return non-null strings, because
		// equals is called on each of them.
		if (myUser != null) {
			Log.d(TAG, "1111111111111");
			if (!myUser.getName().equals("")) {
				ed_nickname.setText(myUser.getName());
			}
			Log.d(TAG, "countrycode=" + myUser.getCountryCode());
			if (!myUser.getCountryCode().equals("")) {
				tv_unit_number.setText(myUser.getCountryCode());
				if (C.countryList != null) {
				for (Country country : C.countryList) {
					Log.d(TAG,
					        "countryname=" + country.getCountryName()
					                + ",countrycode="
					                + country.getCountryTelNum());
					// Finds the country name for the saved dialing code. The first match wins
					// because of the break; with no match the name shown by the earlier default
					// stays.
					if (country.getCountryTelNum()
					        .equals(myUser.getCountryCode())) {
						tv_unit.setText(country.getCountryName());
						break;
					}
				}
				}
			}

			if (!myUser.getTels().equals("")) {
				ed_phone.setText(myUser.getTels());
			}
		}
	}

	/**
	 * Passing true hides the region warning, false shows it; the name reads the other way round
	 * from the flag's effect on the views.
	 */
	private void isSupport_Alarm(boolean isSupport) {
		if (isSupport) {
			bt_warnning.setVisibility(View.GONE);
			tv_region.setVisibility(View.GONE);
		} else {
			bt_warnning.setVisibility(View.VISIBLE);
			tv_region.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the overlay and disables the five controls that could start a second request or reopen
	 * the picker; cancelProgress re-enables the same five.
	 */
	private void showProgress() {
		pDialog.showProgressbar(this, layout, null);
		bt_next.setEnabled(false);
		tv_back.setEnabled(false);
		bt_back.setEnabled(false);
		tv_unit.setEnabled(false);
		tv_unit_number.setEnabled(false);
	}

	private void cancelProgress() {
		pDialog.cancelProgress();
		bt_next.setEnabled(true);
		tv_back.setEnabled(true);
		bt_back.setEnabled(true);
		tv_unit.setEnabled(true);
		tv_unit_number.setEnabled(true);
	}

	/**
	 * Receives LoginModel's replies on the main thread. arg1 picks the outcome class, arg2 carries
	 * the server code and obj carries the reply string.
	 */
	private Handler cloudHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Log.d(TAG, "cloudHandler: msg.what==>>" + msg.what
			        + ", msg.arg1==>>" + msg.arg1 + ", msg.arg2==>>"
			        + msg.arg2);

			// Skips all UI work once the activity is finishing, so no toast or screen change fires
			// for a late reply.
			if (isFinishing()) {
				Log.d(TAG, "activity is finish");
			} else {
				switch (msg.what) {
				case 30038:
					// result of sending the security code
					PDialogUtil.getInstance().cancelProgress();
					// Outcome 1 is a reply that arrived; its obj decides success. Outcome 2 maps
					// server codes in arg2 to messages; other outcomes are handled by the cases
					// below.
					switch (msg.arg1) {
					case 1:
						disDialog();
						// Expects msg.obj to be a non-null String, because switching on a null
						// String throws.
						switch ((String) msg.obj) {
						// Saves the form into three places: C's current user, C's current IPU
						// phone, and myUser. That way the next screen and a later return to this
						// screen both see the values.
						case "0": {
							C.getCurrentUser(TAG).setTels(TAG,
							        ed_phone.getText().toString());
							C
							        .getCurrentUser(TAG)
							        .setCountryCode(TAG,
							                tv_unit_number.getText().toString());
							C.getCurrentUser(TAG).setPassWord(TAG,
							        ed_password.getText().toString());
							C.getCurrentUser(TAG).setName(TAG,
							        ed_nickname.getText().toString());
							C.getCurrentIPU(TAG).setPhone(TAG,
							        ed_phone.getText().toString(), 0);
							myUser.setTels(TAG, ed_phone.getText().toString());
							myUser.setCountryCode(TAG, tv_unit_number.getText()
							        .toString());
							myUser.setPassWord(TAG, ed_password.getText()
							        .toString());
							myUser.setName(TAG, ed_nickname.getText()
							        .toString());
							// The preference key is the phone plus "_" plus
							// PreferenceKey.showTerm_Conditions, e.g. "12345_" followed by that
							// constant, and its value is set to true.
							SharePreferenceOperator
							        .setBooleanValue(
							                Act1_3_Sign_Up.this,
							                C.getCurrentUser(TAG).getTels()
							                        + "_"
							                        + PreferenceKey.showTerm_Conditions,
							                true);
							Intent intent = new Intent(Act1_3_Sign_Up.this,
							        Act1_26_SignUp_Verification.class);
							startActivity(intent);
							finish();
							break;
						}
						default:
							Toast.makeText(
							        Act1_3_Sign_Up.this,
							        getResources().getString(R.string.fail),
							        Toast.LENGTH_LONG).show();
							break;
						}
						break;
					// Server codes 201, 208 and 800 all show the same "phone already exists" text
					// with the code appended; 502 shows "phone number is wrong" with no code.
					case 2:
						// server returned an error code in arg2
						switch (msg.arg2) {
						// phone number already exist
						case 201:
							Toast.makeText(
							        Act1_3_Sign_Up.this,
							        getResources().getString(
							                R.string.phonealreadyexists)
							                + ":" + msg.arg2, Toast.LENGTH_LONG)
							        .show();
							break;
						// phone number already exist
						case 208:
							Toast.makeText(
							        Act1_3_Sign_Up.this,
							        getResources().getString(
							                R.string.phonealreadyexists)
							                + ":" + msg.arg2, Toast.LENGTH_LONG)
							        .show();
							break;
						// phone number is wrong
						case 502:
							Toast
							        .makeText(
							                Act1_3_Sign_Up.this,
							                getResources()
							                        .getString(
							                                R.string.phonenumberiswrong),
							                Toast.LENGTH_LONG).show();
							break;
						case 707:
							ErrorCode.showDl(Act1_3_Sign_Up.this, true);
							break;
						case 709:
							Toast.makeText(
							        Act1_3_Sign_Up.this,
							        getResources().getString(
							                R.string.code_wrang_fail)
							                + ":" + msg.arg2, Toast.LENGTH_LONG)
							        .show();
							break;
						// phone number already exist
						case 800:
							Toast.makeText(
							        Act1_3_Sign_Up.this,
							        getResources().getString(
							                R.string.phonealreadyexists)
							                + ":" + msg.arg2, Toast.LENGTH_LONG)
							        .show();
							break;
						case 810:
							Toast
							        .makeText(
							                Act1_3_Sign_Up.this,
							                getResources()
							                        .getString(
							                                R.string.cannotgetcode)
							                        + ":" + msg.arg2,
							                Toast.LENGTH_LONG).show();
							break;

						default:
							Toast.makeText(
							        Act1_3_Sign_Up.this,
							        getResources().getString(R.string.fail)
							                + ":" + msg.arg2, Toast.LENGTH_LONG)
							        .show();
							break;
						}
						break;
					case 4:
						ErrorCode.onDupLogin(Act1_3_Sign_Up.this, msg.arg2);
						break;
					case 102:
						// net cloes
						Toast.makeText(
						        Act1_3_Sign_Up.this,
						        getResources().getString(R.string.netcloes),
						        Toast.LENGTH_LONG).show();
						break;
					// normal failed error codes
					default:
						Toast.makeText(
						        Act1_3_Sign_Up.this,
						        getResources().getString(R.string.fail) + ":"
						                + msg.arg2, Toast.LENGTH_LONG).show();
						break;
					}
					// Runs after every outcome, so the progress overlay always closes and the
					// controls come back even on failure; a second call after case 1 is harmless.
					disDialog();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	};

	public boolean isProcessThreadRunning = false;// true: process is running
	                                              // false: process is not running
	public ProgressDialog progressDialog = null;// shared ProgressDialog

	/**
	 * Re-enables the controls through cancelProgress and closes progressDialog only if it is
	 * showing. Any exception is printed rather than thrown, so the handler keeps going.
	 */
	public void disDialog() {

		try {
			cancelProgress();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Conversion of pixel units
	public static int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel by adding 0.5 before truncating. For example, 210 dp at
		// density 2.0 gives 420.5, which becomes 420; at density 1.5 it gives 315.5, which becomes
		// 315.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Builds a new popup on every open, so the wheel always starts from the country now shown in
	 * tv_unit.
	 */
	private void ShowPopupWindow() {
		popWindow = createWindows();
		if (!popWindow.isShowing()) {
			popWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Needs C.countryList to be non-null here; the wheel and the Done button both index into it.
	 * The popup spans the full display width and is 210 dp tall.
	 */
	public PopupWindow createWindows() {
		view = LayoutInflater.from(this).inflate(R.layout.show_areacode, null);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int w = wm.getDefaultDisplay().getWidth();
		popWindow = new PopupWindow(this);
		popWindow.setContentView(view);
		popWindow.setWidth(w);
		popWindow.setHeight(dip2px(this, 210));
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(getResources().getDrawable(
		        R.drawable.pop_bg));
		// dismiss the pop up window when touched outside
		popWindow.setTouchInterceptor(new View.OnTouchListener() {

			// Dismisses on a touch outside the popup, then returns false so the event is still
			// passed on normally.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWindow.dismiss();
				}
				return false;
			}
		});
		// The wheel first selects index 1. The loop below then moves it to the index whose name
		// equals tv_unit, and with duplicate names the last match wins.
		final WheelView select_country = (WheelView) view
		        .findViewById(R.id.select_area_code_country);
		select_country.setVisibleItems(3);
		select_country.setViewAdapter(new CountryAdapter(this));
		Button bt_done = (Button) view
		        .findViewById(R.id.select_area_code_bt_done);
		// default number is 1
		select_country.setCurrentItem(1);
		// according to select country，set dataList current item default
		for (int i = 0; i < C.countryList.size(); i++) {
			if (tv_unit.getText().toString()
			        .equals(C.countryList.get(i).getCountryName())) {
				select_country.setCurrentItem(i);
			}
		}

		// Only acts while the popup is showing. It copies the wheel's selected name and code into
		// the two labels and countryNumCode, so later checks use the new code.
		bt_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (popWindow.isShowing()) {
					tv_unit.setText(C.countryList.get(
					        select_country.getCurrentItem()).getCountryName());
					tv_unit_number.setText(C.countryList.get(
					        select_country.getCurrentItem()).getCountryTelNum());
					countryNumCode = tv_unit_number.getText().toString();
					popWindow.dismiss(); // set gone
				}
			}
		});

		return popWindow;
	}

	/**
	 * Wheel adapter over C.countryList. Each row inflates country_layout and fills both the name
	 * and the dialing code for its index.
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {

		protected CountryAdapter(Context mContext) {
			super(mContext, R.layout.country_layout, 0);
			setItemTextResource(R.id.country_name);

		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView tv_countryName = (TextView) view
			        .findViewById(R.id.wv_item_tv_countryName);
			configureTextView(tv_countryName);
			tv_countryName.setText(C.countryList.get(index).getCountryName());
			TextView tv_countryTel = (TextView) view
			        .findViewById(R.id.wv_item_tv_country_tel);
			configureTextView(tv_countryName);
			tv_countryTel.setText(C.countryList.get(index).getCountryTelNum());
			return view;
		}

		/**
		 * The wheel's item count follows C.countryList's size at the time it is asked.
		 */
		@Override
		public int getItemsCount() {

			return C.countryList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return C.countryList.get(index).getCountryName();
		}
	}

	/**
	 * Cancels the pending request under id 38 before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		HttpModel.getHttpModelInstance().cancelRequest(38);
		super.onDestroy();
	}

	/**
	 * The back key is always consumed, returning true. While the progress overlay is showing it
	 * does nothing, so the user cannot leave mid-request; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!pDialog.isShowing()) {
				Intent intent = new Intent(Act1_3_Sign_Up.this,
				        Act1_27_Terms_and_Conditions.class);
				startActivity(intent);
				finish();
			}
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss_Keybord();
		return super.onTouchEvent(event);
	}

	/**
	 * Hides the soft keyboard for whichever of the four fields owns it, by passing each field's
	 * window token in turn.
	 */
	private void dismiss_Keybord() {
		InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		imm.hideSoftInputFromWindow(ed_password.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(ed_phone.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(ed_password_confirm.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(ed_nickname.getWindowToken(), 0);
	}

	/**
	 * Checks in a fixed order and stops at the first failure: phone not empty, then phone pattern,
	 * then nickname, then password empty, then password pattern, then confirmation match. Only
	 * when all pass is the code sent.
	 */
	public void clickNext() {

		Log.d(TAG + "clickNext", "==begin ==");
		Log.d(TAG + "clickNext", "" + "ed_phone ==" + ed_phone.getText().toString()
		        + "");
		Log.d(TAG + "clickNext", "" + "ed_password length ==" + ed_password.getText().length()
		        + "");
		Log.d(TAG + "clickNext", "ed_password_confirm length ==" + ed_password_confirm.getText().length()
		        + "");
		Log.d(TAG + "clickNext", "ed_nickname ==" + ed_nickname.getText().toString()
		        + "");
		// Refreshes countryNumCode from the label so the checks below use the code now displayed,
		// including one restored from myUser.
		countryNumCode = tv_unit_number.getText().toString();
		Log.d(TAG + "clickNext", "countryNumCode ==" + countryNumCode + "");
		if (!ed_phone.getText().toString().isEmpty()) {

			// PatternJudge.telephoneNumber is called up to three times with the same string. A
			// result of 3 shows the 10-digit message, 0 shows "phone number is wrong", and 2 opens
			// the region dialog.
			if (PatternJudge.telephoneNumber(
			        countryNumCode + ed_phone.getText().toString(), true) == 3) {
				Log.i("Act1_3  PatternJudge", " return 3");
				Toast.makeText(
				        this,
				        getResources().getString(R.string.loginnameneed10digit),
				        Toast.LENGTH_SHORT).show();
			} else if (PatternJudge.telephoneNumber(
			        countryNumCode + ed_phone.getText().toString(), true) == 0) {
				Log.i("Act1_3  PatternJudge", " return 0");
				Toast.makeText(
				        this,
				        getResources().getString(R.string.phonenumberiswrong),
				        Toast.LENGTH_SHORT).show();
			} else if (PatternJudge.telephoneNumber(
			        countryNumCode + ed_phone.getText().toString(), true) == 2) {
				Log.i("Act1_3  PatternJudge", " return 0");
				// The dialog's OK button calls sendSecuritycode directly, so this path skips the
				// nickname and password checks that follow.
				dialog();
			} else if (ed_nickname.getText().toString().isEmpty()) {
				Toast.makeText(this,
				        getResources().getString(R.string.nickName_not_null),
				        Toast.LENGTH_LONG).show();
			} else if (ed_password.getText().toString().equals("")) {
				Toast.makeText(this,
				        getResources().getString(R.string.passwordnotnull),
				        Toast.LENGTH_LONG).show();
			} else if (PatternJudge.passWord(ed_password.getText().toString()) == false) {
				Toast.makeText(this,
				        getResources().getString(R.string.passwordiswrong),
				        Toast.LENGTH_SHORT).show();
			} else if (ed_password.getText().toString() != null) {
				// The confirmation must equal the password exactly; an empty confirmation against
				// a non-empty password fails here with the "not same" message.
				if (ed_password_confirm.getText().toString()
				        .equals(ed_password.getText().toString()) == false) {
					Toast.makeText(this,
					        getResources().getString(R.string.passwordnotsame),
					        Toast.LENGTH_SHORT).show();
				} else {
					Log.d(TAG + "clickNext", "start sendSecuritySMS");
					sendSecuritycode();
				}
			} else {
				Toast.makeText(
				        this,
				        getResources().getString(
				                R.string.passwordconfirmnotnull),
				        Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this,
			        getResources().getString(R.string.phonenotnull),
			        Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Shows the progress overlay before building the request, so the controls are disabled while
	 * it is in flight. The reply comes back later on cloudHandler.
	 */
	public void sendSecuritycode() {
		showProgress();
		// A new CloudProtocol is built per send from the current phone, password and
		// countryNumCode.
		cloudProtocol = new CloudProtocol(this, ed_phone.getText().toString(),
		        ed_password.getText().toString(), countryNumCode);
		// Builds the parameter map from the local phone digits alone and the string "0"; the
		// dialing code reaches the request only through the CloudProtocol constructor.
		Map<String, String> param = cloudProtocol.sendSecurityCode(TAG,
		        ed_phone.getText().toString(), "0");
		loginModel.sendSecurityCode(TAG, param, cloudHandler);

	}

	// tell the user the number can't be called in this region; OK still sends the code
	public void dialog() {
		// Warns that the number cannot be called in this region. The negative button, labeled OK,
		// still sends the code; the positive button, labeled Cancel, only dismisses.
		AlertDialog dialog;
		try {
			dialog = new AlertDialog.Builder(getActivity())
			        .setMessage(
			                getActivity()
			                        .getResources()
			                        .getString(R.string.cannotcall))
			        .setNegativeButton(
			                getActivity().getResources().getString(R.string.OK),
			                new DialogInterface.OnClickListener() {
				                @Override
				                public void onClick(DialogInterface arg0,
				                        int arg1) {
					                sendSecuritycode();
				                }
			                })
			        .setPositiveButton(
			                getActivity().getResources().getString(
			                        R.string.Cancel),
			                new DialogInterface.OnClickListener() {
				                @Override
				                public void onClick(DialogInterface dialog,
				                        int which) {
					                dialog.dismiss();
				                }
			                }).create();
			// Sets the window to TYPE_SYSTEM_ERROR before show. Any exception while building or
			// showing is logged and printed, and no dialog appears.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
			dialog.show();
		} catch (Exception e) {
			Log.d(TAG, "timezone tip err");
			e.printStackTrace();
		}
	}

}
