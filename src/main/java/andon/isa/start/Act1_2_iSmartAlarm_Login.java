/*
 * Runs the phone-and-password login screen: it fills the form from saved preferences, starts a
 * login through Act1_2_Control, and handles the results, which come back as messages to
 * progressHandler. After a successful login the entered values are saved and the user info is
 * fetched. If vximgurl is set, getVXThread runs next; otherwise gotonext picks the next screen
 * from whether the current user has IPUs, ISC3 cameras, or neither. Login() and Logion_Fail() lock
 * and unlock the form and set canClickback, which onKeyDown reads, so each handler branch that
 * ends an attempt calls Logion_Fail. Two popups let the user pick a country; the wheel one writes
 * the chosen name and dialling code straight back to preferences.
 */
package andon.isa.start;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ControlActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.camera.model.L;
import andon.isa.database.DatabaseController;
import andon.isa.database.ISC3;
import andon.isa.database.Logo;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.User;
import andon.isa.newpanel.Panel_1_0_Login;
import andon.isa.newpanel.Panel_1_4_1_Select_Join_or_Create;
import andon.isa.util.FragmentFactory;
import andon.isa.wheelview.AbstractWheelTextAdapter;
import andon.isa.wheelview.WheelView;
import andon.show.demo.model.Show_Demo_Act2_1_Control;
import andon.show.demon.fragment.ShowDemo_Fragment10_1_fortify;
import andon.show.demon.model.ShowDemonFragmentFactory;
import andon.viewcontrol.Act1_2_Control;
import andon.viewcontrol.Backgroundservice;
import andon.viewcontrol.HomeControl;
import andon.viewcontrol.Tcp_Manipulation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

public class Act1_2_iSmartAlarm_Login extends ControlActivity {
	private String TAG = "Act1_2_iSmartAlarm_Login";
	/**
	 * Set to false by Login() while a request is in flight; onKeyDown then ignores every key, back
	 * included, until Logion_Fail() sets it to true again.
	 */
	private boolean canClickback = true;

	private TextView tv_forget, tv_unit, tv_unit_number, tv_newhere, tv_signup;
	private EditText ed_password, ed_phone;
	private Button bt_2_0login, bt_login;
	private ImageView iv_remember;
	private ProgressBar progressBar;
	/**
	 * Restored from ISREMEMBER in init and flipped by the checkbox. It only reaches storage
	 * through saveData, where it also decides whether the password is kept.
	 */
	private boolean isRemembered = true;
	SharedPreferences sharePref;
	SharedPreferences.Editor editor;

	private PopupWindow popWindow = null;
	private View view;
	private Intent intent;
	/**
	 * Values of msg.what that progressHandler compares against. Each branch there is a separate
	 * if, so one message is tested against every branch in turn.
	 */
	public static final int start_Loading = 0;
	public static final int fail_Tip = 1;
	public static final int success_Tip = 2;
	public static final int setUp_fail = 3;
	public static final int success_Tip_Alarm = 4;

	public static final int IDorPwdError = 5;
	public static final int SD_CAPACITY_LOW = 102;
	public static final int onDupLogin = 702;
	public static final int userIsLocked = 206;
	public static final int permission_Denied = 902;
	public static final int failed_Tip_Alarm = 101;
	public static final int getipulist_success = 12;
	public static final int getipulist_fail = 13;
	public static final int connfail = 14;
	public static final int getipuinfo_success = 15;
	public static final int getipuinfo_fail = 16;
	public static final int netiserr = 17;
	public static int GET_USER_INFO = 12000;
	public static int GET_USERLIST = 12001;
	private static float msgResult = -1;
	public boolean isProcessThreadRunning = false;

	/**
	 * Public and static, so other classes can set it. onCreate resets it to empty. When it is
	 * non-empty after a login, control.getVXThread is started instead of going straight to
	 * gotonext.
	 */
	public static String vximgurl = "";

	public static String ipuId = "";

	public ProgressDialog progressDialog = null;
	public ProgressDialog delayDialog = null;
	private Act1_2_Control control;
	/**
	 * Set to true only when a successful login finds a user with neither IPUs nor ISC3 cameras.
	 */
	boolean isnull = false;
	Runnable loginRunnable = new Runnable() {
		public void run() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ismartalarm_login);
		super.onCreate(savedInstanceState);
		putAndRemove(Act1_2_iSmartAlarm_Login.this);
		Log.d(TAG, CommonMethod.getSystemTime_12_24(getActivity()) + "=12hour or 24hour");
		// Marks the app as being on the login screen and clears state from any earlier session
		// before a new login can start.
		C.isLogin = true;
		Backgroundservice.opensensor = "";
		ErrorCode.showOnDupLogin = false;
		// The control must exist before init(), because init() may start an auto-login through
		// control.Login as its last step. Replies are posted to progressHandler.
		control = new Act1_2_Control(Act1_2_iSmartAlarm_Login.this, progressHandler);
		control.initData();
		
		init();
		// Clears leftovers of an earlier session: the cached image URL, the photo fragment name,
		// the TCP singleton's state and the running MQTT service.
		vximgurl = "";
		C.tackPhotoFragment = "";
		CommonMethod.getSSID(Act1_2_iSmartAlarm_Login.this);
		if (Tcp_Manipulation.getInstance()!=null) {
			Tcp_Manipulation.getInstance().clear();
		}
		if (C.mqttControl!=null) {
			C.mqttControl.stopService();
		}
		Log.d(TAG, "oncreat --------------------------");
		// No country list loaded: relaunch the app from its launcher entry
		if(C.countryList==null||C.countryList.size()==0){
			Log.e(TAG, "countrylist is null");
			Intent i = getBaseContext().getPackageManager()
			        .getLaunchIntentForPackage( getBaseContext().getPackageName() );
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}

	protected void onResume() {
		Log.d(TAG, "onResume --------------------------");
		super.onResume();

	}

	/**
	 * Binds the views, restores the saved phone, password and country, and wires every listener.
	 * As its final step it starts a login on its own when the remember flag is on and all four
	 * fields hold text.
	 */
	private void init() {
		C.needRead = -1;
		bt_2_0login = (Button) findViewById(R.id.ismartalarm_login_bt_2_0_login);
		bt_2_0login.setVisibility(View.GONE);
		bt_login = (Button) findViewById(R.id.ismartalarm_login_bt_login);

		tv_forget = (TextView) findViewById(R.id.ismartalarm_login_tv_forget);
		tv_unit = (TextView) findViewById(R.id.ismartalarm_login_tv_united_states);
		tv_unit_number = (TextView) findViewById(R.id.ismartalarm_login_tv_united_states_number);
		ed_password = (EditText) findViewById(R.id.ismartalarm_login_ed_password);
		ed_phone = (EditText) findViewById(R.id.ismartalarm_login_ed_phone);
		progressBar = (ProgressBar) findViewById(R.id.ismartalarm_login_progressBar);
		iv_remember = (ImageView) findViewById(R.id.ismartalarm_login_iv_isrememberpassword);
		tv_newhere = (TextView) findViewById(R.id.ismartalarm_login_tv_newhere);
		tv_signup = (TextView) findViewById(R.id.ismartalarm_login_tv_signup);


		// Blanks the iSA preference each time the screen is built.
		SharePreferenceOperator.setStringValue(this,PreferenceKey.iSA, "");
		isRemembered = SharePreferenceOperator.getBooleanValue(this,PreferenceKey.ISREMEMBER, true);
		Log.d(TAG, "isRemembered=" + isRemembered);

		Log.d(TAG, "phone = "+SharePreferenceOperator.getStringValue(this,PreferenceKey.PHONENUM));
		Log.d(TAG, "ed_password = ***");
		
		// The phone is restored whenever remember is on, but the password only when no explicit
		// logout happened. Example: remember on and C.isLogout true gives a filled phone and an
		// empty password, so autoLoginCheck fails and no auto-login starts.
		if (isRemembered) {
			ed_phone.setText(SharePreferenceOperator.getStringValue(this,PreferenceKey.PHONENUM));
			ed_phone.postInvalidate();
			if (C.isLogout) {
				ed_password.setText("");
				ed_password.postInvalidate();
			} else {
				ed_password.setText(SharePreferenceOperator.getStringValue(this,PreferenceKey.USER_PASSWORD));
				ed_password.postInvalidate();

			}
			iv_remember.setImageResource(R.drawable.check_y);
			iv_remember.postInvalidate();
		} else {
			iv_remember.setImageResource(R.drawable.check_n);
			iv_remember.postInvalidate();
		}
		// The saved country and code fall back to the first entry of C.countryList. When the list
		// is empty the layout's own text stays, and onCreate then relaunches the app.
		if (C.countryList != null && C.countryList.size() > 0) {
			Log.d(TAG, "tv_unit=" + C.countryList.get(0).getCountryName()
					+ "," + SharePreferenceOperator.getStringValue(this,PreferenceKey.COUNTRY));
			Log.d(TAG,
					"tv_unit_number=" + C.countryList.get(0).getCountryTelNum()
							+ "," + SharePreferenceOperator.getStringValue(this,PreferenceKey.COUNTRYCODE));
			tv_unit.setText(SharePreferenceOperator.getStringValue(this,PreferenceKey.COUNTRY, C.countryList.get(0).getCountryName()));
			tv_unit_number.setText(SharePreferenceOperator.getStringValue(this,PreferenceKey.COUNTRYCODE, C.countryList.get(0).getCountryTelNum()));
		}
		Log.d(TAG, "tv_unit_number 11= " + tv_unit_number.getText().toString());
		// The toggle only changes the icon and the in-memory flag. The choice is persisted later,
		// in saveData, once a login reply arrives.
		iv_remember.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (isRemembered) {
					iv_remember.setImageResource(R.drawable.check_n);
					isRemembered = false;
				} else {
					iv_remember.setImageResource(R.drawable.check_y);
					isRemembered = true;
				}
			}
		});

		tv_unit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss_Keybord();
				ShowPopupWindow();
			}
		});

		tv_unit_number.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss_Keybord();
				ShowPopupWindow();
			}
		});

		bt_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// control.rule checks the three inputs before anything is sent. Only when it
				// passes is the form locked and the request started; the outcome arrives later on
				// progressHandler.
				boolean isrule = control.rule(ed_phone.getText().toString(),ed_password.getText().toString(), tv_unit_number.getText().toString().trim());
				if (isrule) {
					Login();
					control.Login(ed_phone.getText().toString(),ed_password.getText().toString(), tv_unit_number.getText().toString());
				} else {
					// Re-enables the form when validation rejects the input.
					Logion_Fail();
					Log.d(TAG, "username or password is wrong");
				}
			}

		});

		bt_2_0login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Act1_2_iSmartAlarm_Login.this,Panel_1_0_Login.class);
				startActivity(intent);
				finish();
			}
		});

		tv_forget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() removes this screen, so back from the forgot-password screen does not
				// return here.
				intent = new Intent(Act1_2_iSmartAlarm_Login.this,Act1_25_Forget_Password.class);
				startActivity(intent);
				finish();
			}
		});

		tv_newhere.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toSignup();
			}
		});

		tv_signup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "tv_signup to showdemon_fragment10_1_fortify");
				// Flags the demo control as entered from login and clears the demo's first-entry
				// flag before opening the demo fortify fragment in slot 1.
				Show_Demo_Act2_1_Control.setLogin(true);
				ShowDemo_Fragment10_1_fortify.isFirstintoHome_security=false;
				ShowDemonFragmentFactory.ActToFragment(Act1_2_iSmartAlarm_Login.this,1,"showdemon_fragment10_1_fortify");
			}
		});
		// Runs the same sequence as the login button but skips control.rule; autoLoginCheck only
		// requires the four fields to be non-blank.
		if (isRemembered && autoLoginCheck()) {
			Login();
			control.Login(ed_phone.getText().toString(),ed_password.getText().toString(), tv_unit_number.getText().toString());
		}
	}

	public void goBack() {
		moveAll();
	}

	public void toSignup() {
		Log.d(TAG, "sign up-----------------");
		// Sets the terms screen's static flag before starting it, then finishes this screen.
		Act1_27_Terms_and_Conditions.toLoginpage = true;
		Intent intent = new Intent(Act1_2_iSmartAlarm_Login.this,Act1_27_Terms_and_Conditions.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Returns true only when the phone, password, country name and code, each trimmed, are all
	 * non-empty. Any exception while reading them yields false.
	 */
	private boolean autoLoginCheck() {
		boolean flag = false;
		try {
			if (!ed_phone.getText().toString().trim().equals("")
					&& !ed_password.getText().toString().trim().equals("")
					&& !tv_unit.getText().toString().trim().equals("")
					&& !tv_unit_number.getText().toString().trim().equals(""))
				flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG + "  autoLoginCheck", "Exception : "
					+ e.getMessage());
		}
		return flag;

	}

	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Undoes Login(): it hides the spinner and re-enables every input and the back key. Calling it
	 * twice has no further effect, so branches that call it before and after dismissing the dialog
	 * are harmless.
	 */
	private void Logion_Fail() {
		progressBar.setVisibility(View.GONE);
		tv_forget.setClickable(true);
		bt_login.setClickable(true);
		ed_password.setEnabled(true);
		ed_phone.setEnabled(true);
		tv_unit.setClickable(true);
		tv_unit_number.setClickable(true);
		canClickback = true;
		iv_remember.setClickable(true);
		tv_newhere.setClickable(true);
		tv_signup.setClickable(true);
	}

	/**
	 * Locks every input and the back key while a request is pending. The screen stays locked until
	 * a handler branch calls Logion_Fail; the success path keeps it locked until GET_USER_INFO
	 * arrives.
	 */
	private void Login() {
		progressBar.setVisibility(View.VISIBLE);
		tv_forget.setClickable(false);
		bt_login.setClickable(false);
		ed_password.setEnabled(false);
		ed_phone.setEnabled(false);
		tv_unit.setClickable(false);
		tv_unit_number.setClickable(false);
		canClickback = false;
		iv_remember.setClickable(false);
		tv_newhere.setClickable(false);
		tv_signup.setClickable(false);
	}

	/**
	 * Adds 0.5 before the int cast to round to the nearest pixel. Example: density 2.75 and 210 dp
	 * gives 577.5 + 0.5 = 578.
	 */
	public static int dip2px(Context context, float dpValue) {
		return (int) (0.5F + context.getResources().getDisplayMetrics().density
				* dpValue);
	}

	/**
	 * A new window is built on each call and replaces popWindow, so the Done handler always refers
	 * to the window currently shown.
	 */
	private void ShowPopupWindow() {
		popWindow = createWindows();
		if (!popWindow.isShowing()) {
			popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Builds a full-width popup 210 dp tall, holding a three-row wheel of C.countryList. A touch
	 * outside dismisses it, and Done copies the selected entry into the form and preferences.
	 */
	public PopupWindow createWindows() {
		view = LayoutInflater.from(this).inflate(R.layout.show_areacode, null);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int w = wm.getDefaultDisplay().getWidth();
		popWindow = new PopupWindow(this);
		popWindow.setContentView(view);
		popWindow.setWidth(w);
		popWindow.setHeight(Act1_2_iSmartAlarm_Login.dip2px(this, 210));
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		popWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWindow.dismiss();
				}
				// Returning false lets the popup's normal touch handling continue after the
				// outside touch has dismissed it.
				return false;
			}
		});
		final WheelView select_country = (WheelView) view.findViewById(R.id.select_area_code_country);
		select_country.setVisibleItems(3);
		select_country.setViewAdapter(new CountryAdapter(this));
		Button bt_done = (Button) view.findViewById(R.id.select_area_code_bt_done);
		bt_done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popWindow.isShowing()) {
					// The wheel's current index is used directly on C.countryList. This works
					// because CountryAdapter reads the same list in the same order.
					tv_unit.setText(C.countryList.get(select_country.getCurrentItem()).getCountryName());
					tv_unit_number.setText(C.countryList.get(select_country.getCurrentItem()).getCountryTelNum());
					SharePreferenceOperator.setStringValue(Act1_2_iSmartAlarm_Login.this,PreferenceKey.COUNTRYCODE,C.countryList.get(select_country.getCurrentItem()).getCountryTelNum() + "");
					SharePreferenceOperator.setStringValue(Act1_2_iSmartAlarm_Login.this,PreferenceKey.COUNTRY,C.countryList.get(select_country.getCurrentItem()).getCountryName() + "");
					popWindow.dismiss();
				}
			}
		});
		return popWindow;
	}

	/**
	 * Returning false without calling super skips Activity's default key handling, so back does
	 * nothing while a login is pending.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!canClickback) {
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the soft keyboard for any touch that no child view consumed.
		dismiss_Keybord();
		return super.onTouchEvent(event);
	}

	private void dismiss_Keybord() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed_password.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(ed_phone.getWindowToken(), 0);
	}

	/**
	 * Created with the no-argument constructor in a field initializer, so it runs on the main
	 * thread and may touch views. Messages that arrive after the activity has started finishing
	 * are dropped.
	 */
	public Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				Log.d(TAG, "activity is finish");
				return;
			}
			super.handleMessage(msg);
			Log.d(TAG + "progressHandler", "msg.what==" + msg.what);
			if (msg.what == start_Loading) {
			}
			// onDupLogin is also matched by a later branch. This call shows the error for code
			// arg2, and the later branch unlocks the form.
			if (msg.what == onDupLogin) {
				ErrorCode.onDupLogin(getActivity(), msg.arg2);
			}
			if (msg.what == userIsLocked) {
				Logion_Fail();
				// Duration 0 is Toast.LENGTH_SHORT. The server code in arg2 is appended to the
				// message.
				Toast.makeText(Act1_2_iSmartAlarm_Login.this,getResources().getString(R.string.user_is_locked) + msg.arg2,0).show();
				Log.d(TAG + ":handleMessage", "Login fail");
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Logion_Fail();
			}
			if (msg.what == fail_Tip)
			{
				Logion_Fail();
				Toast.makeText(Act1_2_iSmartAlarm_Login.this,getResources().getString(R.string.fail) + msg.arg2,0).show();
				Log.d(TAG + ":handleMessage", "Login fail");
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Logion_Fail();

			}
			if (msg.what == IDorPwdError) {

				Log.d(TAG + "progressHandler", "IDorPwdError");
				Logion_Fail();
				Log.d(TAG + "progressHandler", "start toast");
				Toast.makeText(Act1_2_iSmartAlarm_Login.this,getResources().getString(R.string.error_204), 0).show();
				Log.d(TAG + "progressHandler", "end toast");
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				Logion_Fail();

			}
			if (msg.what == onDupLogin) {
				Logion_Fail();
				// msgResult is static and only compared here; 702 and 813 select which toast is
				// shown.
				if (msgResult == 702)
					Toast.makeText(Act1_2_iSmartAlarm_Login.this,
							getResources().getString(R.string.dupLogin), 0)
							.show();
				if (msgResult == 813)
					Toast.makeText(Act1_2_iSmartAlarm_Login.this,
							getResources().getString(R.string.erro_v), 0)
							.show();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Logion_Fail();
			}
			// Saves the entered values, then always ends up fetching the user info. It fetches
			// directly when the user has IPUs or ISC3s; otherwise it posts getipulist_fail, whose
			// branch saves again and fetches. The form stays locked until GET_USER_INFO is
			// handled.
			if (msg.what == success_Tip) {

				saveData();
				Log.d(TAG,
						C.getCurrentIPU(TAG).getIpuID() + ",timezone="
								+ C.getCurrentIPU(TAG).getTimezone());
				Log.e(TAG + ":handleMessage", "last ipu:" + Act1_2_Control.lastHome
						+ "===" + vximgurl);
				int ipulistSize = C.getCurrentUser(TAG).getIpuList().size();
				Log.d(TAG, "vximgurl = " + vximgurl);
				Log.d(TAG, "ipulist.size=" + ipulistSize);
				if (ipulistSize > 0) {
					control.getUserInfo(Act1_2_iSmartAlarm_Login.this,progressHandler);
				} else {
					if (C.getCurrentUser(TAG).getIsc3s().size() > 0) {
						control.getUserInfo(Act1_2_iSmartAlarm_Login.this,progressHandler);
						return;
					} else {
						Log.d(TAG, "ipulist 为空");
						isnull = true;
						// Queued rather than handled inline: the getipulist_fail branch runs in a
						// later handleMessage call.
						progressHandler.sendEmptyMessage(getipulist_fail);
					}
				}
			}
			if (msg.what == netiserr) {
				Toast.makeText(Act1_2_iSmartAlarm_Login.this,
						getResources().getString(R.string.netcloes), 0).show();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Logion_Fail();
			}

			if (msg.what == success_Tip_Alarm)
			{
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Logion_Fail();

				Log.d(TAG, "to act6_1_alarmImageBrowse");
				startMqtt(Act1_2_iSmartAlarm_Login.this, TAG);
				Intent intent = new Intent(Act1_2_iSmartAlarm_Login.this,Act6_1_AlarmImageBrowse.class);
				startActivity(intent);
				finish();
			}

			if (msg.what == getipulist_success) {
				// With no image URL there is nothing more to load, so the form is unlocked and the
				// screen stays.
				if (vximgurl.equals("")) {
					Logion_Fail();
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Logion_Fail();
				} else {
					Log.d(TAG, "vximgurl = " + vximgurl);
					control.getVXThread(vximgurl);
				}
			}

			// Low storage does not stop the login. The values are saved, the form is unlocked and
			// navigation continues through gotonext.
			if (msg.what == SD_CAPACITY_LOW)
			{
				Log.d(TAG + ":handleMessage", "SD card capacity is less than 10M!");
				saveData();
				Log.d(TAG, "handler getipulist_fail");
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Logion_Fail();
				gotonext();
			}
			if (msg.what == getipulist_fail) {
				saveData();
				Log.d(TAG, "handler getipulist_fail");
				control.getUserInfo(Act1_2_iSmartAlarm_Login.this,progressHandler);


			}
			if (msg.what == connfail) {
				Toast.makeText(Act1_2_iSmartAlarm_Login.this,
						getResources().getString(R.string.linkedfail), 0).show();
				Logion_Fail();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Logion_Fail();
			}
			// arg1 1 means success, with the User in obj. arg1 4 goes through ErrorCode.onDupLogin
			// with code arg2, and any other value is treated as a network error. Every case ends
			// with the form unlocked.
			if (msg.what == GET_USER_INFO) {
				if (msg.arg1 == 1) {
					User user = (User) msg.obj;
					if (user != null) {
						Logo logo = user.getLogo();
						// A logo is stored only when its remote URL is non-empty and ends in
						// "png".
						if (logo != null && !logo.getRemoteUrl().equals("")&& logo.getRemoteUrl().endsWith("png")) {
							Log.i(TAG + "handler", "msg.what=" + msg.what+ "   insert logo info into database");
							// The host key comes from the current user, whose phone was set by
							// saveData, before C.setCurrentUser below replaces that user with the
							// fetched one.
							logo.setHostKey(C.getCurrentUser(TAG).getTels());
							DatabaseController dbc = new DatabaseController(Act1_2_iSmartAlarm_Login.this);
							dbc.insertLogoInfo(logo);
						} else
							Log.i(TAG + "handler", "msg.what=" + msg.what+ "   this user have not logo");
						
						C.setCurrentUser(TAG, user);
						L.intoIcameraPage = "";
						Log.d(TAG,"-------------------vximgurl="+ vximgurl);
						if (!vximgurl.equals("")) {
							control.getVXThread(vximgurl);
						} else
						{

							gotonext();
							
						}
							

					} else {
						Toast.makeText(Act1_2_iSmartAlarm_Login.this,getResources().getString(R.string.fail), 1).show();
					}
				} else if (msg.arg1 == 4) {
					Log.i(TAG + "handler", "msg.what=" + msg.what+ "    code="+ msg.arg2);
					ErrorCode.onDupLogin(Act1_2_iSmartAlarm_Login.this,msg.arg2);
				} else {
					Log.i(TAG + "hanlder", "msg.what=" + msg.what+ "   Network Error code" + msg.arg2);
					Toast.makeText(Act1_2_iSmartAlarm_Login.this,
							getResources().getString(R.string.fail), 1).show();
				}
				Logion_Fail();
			}
		}
	};

	/**
	 * Chooses the screen after login. With IPUs it opens the fortify fragment in slot 1. With only
	 * ISC3 cameras it either shows HomeControl's tip and stays here, or opens the camera main
	 * fragment in slot 3. With neither it opens the join-or-create screen. The two non-IPU routes
	 * finish this activity here; the IPU route does not.
	 */
	public void gotonext() {
		Log.d(TAG, "gotonext:ipulistsize="+ C.getCurrentUser(TAG).getIpuList().size()+ ",isc3listsize= "+ C.getCurrentUser(TAG).getIsc3s().size());
		if (C.getCurrentUser(TAG).getIpuList().size() > 0) {
			startMqtt(this, TAG);
			FragmentFactory.ActToFragment(this, 1, "fragment10_1_fortify");
		} else {
			if(C.getCurrentUser(TAG).getIsc3s().size()>0){
				Log.i(TAG, "fragment4_0a_camera_main");
				 for(ISC3 isc3:C.getCurrentUser(TAG).getIsc3s()){
						Log.i(TAG, "isc3 login homeid="+isc3.getHomeID());
						// The first camera that HomeControl.isHaveHome accepts stops the loop; the
						// tip is shown and no navigation happens.
						if(HomeControl.isHaveHome(isc3)){
							HomeControl.showTip(this);
							return;
						}
					}

				 // The camera list and the default camera are loaded into L before the camera
				 // fragment opens, so that screen has them.
				 L.cameraList = L.getAllCameraList(this);
				 L.currentCameraMac = L.getDefaultShowCamera(this);
				 FragmentFactory.ActToFragment(this,3,"fragment4_0a_camera_main");
				finish();
				return;
			}
			Intent intent = new Intent(this,Panel_1_4_1_Select_Join_or_Create.class);
			startActivity(intent);
			finish();
		}
	}

	public static void startMqtt(Context applicationContext, String TAG) {
	}

	/**
	 * Copies the raw field text into the current user and the trimmed text into preferences. The
	 * password is kept only when remember is on and is otherwise cleared. It also resets the
	 * default monitor and camera fragment names.
	 */
	public void saveData() {
		C.getCurrentUser(TAG).setTels(TAG, ed_phone.getText().toString());
		C.getCurrentUser(TAG).setPassWord(TAG, ed_password.getText().toString());
		C.getCurrentUser(TAG).setCountryCode(TAG,tv_unit_number.getText().toString());

		SharePreferenceOperator.setStringValue(this,PreferenceKey.PHONENUM, ed_phone.getText().toString().trim());
		SharePreferenceOperator.setStringValue(this,PreferenceKey.USER_PASSWORD,isRemembered ? ed_password.getText().toString().trim() : "");
		SharePreferenceOperator.setBooleanValue(this,PreferenceKey.ISREMEMBER, isRemembered);
		SharePreferenceOperator.setStringValue(this,PreferenceKey.COUNTRY, tv_unit.getText().toString().trim());
		SharePreferenceOperator.setStringValue(this,PreferenceKey.COUNTRYCODE,tv_unit_number.getText().toString().trim());
		SharePreferenceOperator.setStringValue(this,PreferenceKey.MONITORSHOWFRAG, "fragment3_6_family");
		SharePreferenceOperator.setStringValue(this,PreferenceKey.ICAMERASHOWFRAG, "fragment4_2a_timer_monitor");
		L.getDisplayStatus(this);
	}

	/**
	 * countryView must be inflated before createCountryListWindow runs, because that method builds
	 * its content from this view.
	 */
	private void ShowCountryListPopupWindow() {
		countryView = LayoutInflater.from(this).inflate(R.layout.act_countrylist, null);
		countryListWindow = createCountryListWindow();
		if (!countryListWindow.isShowing()) {
			countryListWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	private View countryView;
	private PopupWindow countryListWindow;

	/**
	 * Builds a full-screen popup listing C.countryList. A tapped row becomes countList_index and
	 * the list redraws, so only that row shows its check. OK stores the selected country's short
	 * code in CommonMethod.ct_add, then calls control.regIpu.
	 */
	public PopupWindow createCountryListWindow() {
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int w = wm.getDefaultDisplay().getWidth();
		int h = wm.getDefaultDisplay().getHeight();
		final PopupWindow pop = new PopupWindow(this);

		pop.setContentView(countryView);
		pop.setWidth(w);
		pop.setHeight(h);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		pop.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					pop.dismiss();
				}
				return false;
			}
		});
		ListView countryList = (ListView) countryView
				.findViewById(R.id.act_country_list);
		final MyCountryAdapter ma = new MyCountryAdapter(this);
		countryList.setAdapter(ma);
		countryList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		countryList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listview, View view,
					int position, long arg3) {
				countList_index = position;
				ma.notifyDataSetChanged();
			}
		});
		TextView btn_ok = (TextView) countryView.findViewById(R.id.act_btn_ok);
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				countryListWindow.dismiss();

				CommonMethod.ct_add = C.countryList.get(countList_index)
						.getCountryForShort();
				countryListWindow.dismiss();
				control.regIpu();
			}
		});
		return pop;
	}

	public boolean isSelect = false;
	/**
	 * Starts at 0, so the first country is checked until a row is tapped.
	 */
	public int countList_index = 0;

	/**
	 * Rows for the full-screen country list. getItem returns null, so code needing the country
	 * indexes C.countryList by position. Each call inflates a new row instead of reusing
	 * convertView.
	 */
	class MyCountryAdapter extends BaseAdapter {

		private Context context;

		public MyCountryAdapter(Context _context) {
			context = _context;
		}

		@Override
		public int getCount() {
			return C.countryList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.listviewitem, null);
			view.getLayoutParams();
			LayoutInflater factory = LayoutInflater.from(context);
			TextView tv_name = (TextView) view.findViewById(R.id.country_name);
			tv_name.setText(C.countryList.get(position).getCountryName());
			ImageView iv_check = (ImageView) view.findViewById(R.id.select);

			// Only the row at countList_index shows its check mark, which is why a tap calls
			// notifyDataSetChanged.
			if (position == countList_index) {
				iv_check.setVisibility(View.VISIBLE);
			} else {
				iv_check.setVisibility(View.GONE);
			}

			return view;
		}
	}

	/**
	 * Feeds the area-code wheel from C.countryList. The base class sets country_name as the item
	 * text, and getItem also fills the name and dialling-code views of each row.
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {

		protected CountryAdapter(Context context) {
			super(context, R.layout.country_layout, 0);
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView tv_countryName = (TextView) view
					.findViewById(R.id.wv_item_tv_countryName);
			configureTextView(tv_countryName);
			tv_countryName
					.setText(C.countryList.get(index).getCountryName());
			TextView tv_countrytel = (TextView) view
					.findViewById(R.id.wv_item_tv_country_tel);
			configureTextView(tv_countrytel);
			tv_countrytel.setText(C.countryList.get(index).getCountryTelNum());
			return view;
		}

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
	 * Shows a dialog with the err_709 message. "Not now" closes it, and "Yes" opens a chooser to
	 * send an email to the support address. The dialog uses the system-error window type, and any
	 * exception while building or showing it is printed and dropped.
	 */
	public void email(Context context) {
		try {
			AlertDialog alertDialog = new AlertDialog.Builder(context)
					.setMessage(
							context.getResources().getString(R.string.err_709))
					.setNegativeButton(
							context.getResources().getString(R.string.not_now),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).setPositiveButton(
							context.getResources().getString(R.string.Yes),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Uri uri = Uri
											.parse("mailto:support@mail.example");
									String url = "support@mail.example";
									Intent intent = new Intent(
											Intent.ACTION_SENDTO, uri);
									intent.putExtra(Intent.EXTRA_EMAIL, url);
									intent.putExtra(Intent.EXTRA_SUBJECT, "");
									intent.putExtra(Intent.EXTRA_TEXT, "");
									getActivity().startActivity(
											Intent.createChooser(intent,
													"select"));

								}
							}).create();

			alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
			alertDialog.show();
			// Blocks the calling thread for 50 ms after the dialog is shown.
			SystemClock.sleep(50);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
