/*
 * Collects a phone number and a country dialing code for registration, then asks the cloud to send
 * a security code to that number. onCreate prepares the shared user and calls init, which fills
 * the country and number fields and wires the controls. The next button runs clickNext, which
 * checks the prefixed number with PatternJudge and may call sendSecuritycode; loginModel then
 * reports back through cloudHandler, which opens the phone verification screen on success. The
 * static myUser and countryNumCode outlive each instance, so values typed here reappear when the
 * screen is opened again, and other screens can read them through the static accessors.
 */
package andon.isa.newpanel;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ControlActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.common.PatternJudge;
import andon.http.HttpModel;
import andon.isa.database.Country;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.User;
import andon.isa.panelModel.LoginModel;
import andon.isa.protocol.CloudProtocol;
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
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.Map;

public class Panel_1_1_1_Register extends ControlActivity {

	private String TAG = "Panel_1_1_1_Register  ";

	/**
	 * Static so it survives across instances of this screen; init reads it to refill the country
	 * and phone fields, and onCreate creates it only when it is still null.
	 */
	private static User myUser = null;

	private RelativeLayout layout;
	private EditText ed_phone;
	private TextView tv_unit;// show country of register
	private TextView tv_unit_number;// show the countrynumber of register
	private Button bt_next;
	private Button bt_back;
	private ImageView register_iv_warining;
	private TextView register_tv_info_2;

	private TextView tv_back;
	/**
	 * Starts as the login screen's country; an intent extra named "country" replaces it in init.
	 */
	public Country ct;
	private View view;
	private int Windown_Height;
	private int Windown_With;

	/**
	 * Rebuilt from scratch by every createWindows call.
	 */
	private PopupWindow popWindow = null;
	private LoginModel loginModel = new LoginModel();
	private CloudProtocol cloudProtocol;
	/**
	 * Prefixed to the typed number for every PatternJudge check; stays "+1" until init or the
	 * picker's done button replaces it.
	 */
	private static String countryNumCode = "+1";
	private PDialogUtil pDialog;

	public static String getCountryNumCode() {
		return countryNumCode;
	}

	public static void setCountryNumCode(String countryNumCode) {
		Panel_1_1_1_Register.countryNumCode = countryNumCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.panel_1_1_1_register);
		super.onCreate(savedInstanceState);
		putAndRemove(this);
		pDialog = PDialogUtil.getInstance();

		if (myUser == null) {
			myUser = new User();
		}
		init();
	}

	public static User getMyUser() {
		return myUser;
	}

	public static void setMyUser(User myUser) {
		Panel_1_1_1_Register.myUser = myUser;
	}

	/**
	 * Records 1 as the source panel and closes this screen, so a return lands in a fresh instance
	 * whose init reads the "country" extra if one is present.
	 */
	public void chooescountry() {
		Panel_1_20_Choose_country.setFrom_panel(1);
		Intent intent = new Intent(this, Panel_1_20_Choose_country.class);

		startActivity(intent);
		finish();
	}

	private void init() {
		layout = (RelativeLayout) findViewById(R.id.layout);
		bt_back = (Button) findViewById(R.id.register_bt_back);
		bt_next = (Button) findViewById(R.id.register_bt_next);
		tv_unit = (TextView) findViewById(R.id.register_tv_united_states);
		tv_unit_number = (TextView) findViewById(R.id.register_tv_united_states_number);

		Bundle bdl = getIntent().getExtras();
		// bdl may be null when the screen was started without extras; the check further down
		// handles that.
		ct = Panel_1_0_Login.getCt();
		tv_back = (TextView) findViewById(R.id.register_tv_back);
		ed_phone = (EditText) findViewById(R.id.register_ed_phone);
		register_tv_info_2 = (TextView) findViewById(R.id.register_tv_info_2);
		register_iv_warining = (ImageView) findViewById(R.id.register_iv_warining);

		// show country by register
		if (myUser != null) {
			Log.d(TAG, "1111111111111");
			Log.d(TAG, "countrycode=" + myUser.getCountryCode());
			if (!myUser.getCountryCode().equals("")) {
				tv_unit_number.setText(myUser.getCountryCode());
				for (Country country : C.countryList) {
					Log.d(TAG, "countryname=" + country.getCountryName()
							+ ",countrycode=" + country.getCountryTelNum());
					if (country.getCountryTelNum().equals(
							myUser.getCountryCode())) {
						tv_unit.setText(country.getCountryName());
						break;
					}
				}
			}
			// tel
			if (!myUser.getTels().equals("")) {
				ed_phone.setText(myUser.getTels());
			}
		}

		if (bdl != null && bdl.getSerializable("country") != null) {
			ct = (Country) bdl.getSerializable("country");
			Log.i(TAG, "bdl is have tel=" + ct.getCountryName());

		}

		// Runs after the myUser block and overwrites both country labels, so the country from ct,
		// or otherwise the head of C.countryList, wins over myUser's code. If ct is empty and the
		// list is empty too, the labels keep myUser's values and countryNumCode keeps its previous
		// value.
		if (ct == null || ct.getCountryName().equals("")) {
			if (C.countryList != null && C.countryList.size() > 0) {
				tv_unit.setText(C.countryList.get(0).getCountryName());
				tv_unit_number.setText(C.countryList.get(0).getCountryTelNum());
				countryNumCode = C.countryList.get(0).getCountryTelNum();
			}

		} else {
			tv_unit.setText(ct.getCountryName());
			tv_unit_number.setText(ct.getCountryTelNum());
			countryNumCode = ct.getCountryTelNum();
		}

		// CommonMethod.canbeClick gates the click on the progress dialog; the keyboard is hidden
		// before leaving for the chooser.
		tv_unit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonMethod.canbeClick(pDialog)) {
					dismiss_Keybord();
					chooescountry();
				}
			}
		});

		tv_unit_number.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonMethod.canbeClick(pDialog)) {
					dismiss_Keybord();
					chooescountry();
				}
			}
		});

		ed_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// On every edit the prefixed number is checked: with "+1" and "5551234" typed,
			// "+15551234" is tested, and a result of 2 shows the warning icon and text while any
			// other result hides them. The log line checks the number without the prefix.
			@Override
			public void afterTextChanged(Editable s) {
				Log.i(TAG + ":init",
						"phone num check = "
								+ PatternJudge.telephoneNumber(
										ed_phone.getText().toString(), true));
				if (PatternJudge.telephoneNumber(
						countryNumCode + ed_phone.getText().toString(), true) == 2) {
					isSupport_Alarm(true);

				} else {
					isSupport_Alarm(false);
				}
			};
		});

		bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		bt_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "next is click");
				dismiss_Keybord();
				clickNext();
			}
		});
		Log.d(TAG, "------------");
	}

	/**
	 * Returns to the terms screen and closes this one.
	 */
	private void goBack() {
		Intent intent = new Intent(this, Panel_1_1_Terms_and_Conditions.class);

		startActivity(intent);
		finish();
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden warning takes no layout space.
	 */
	private void isSupport_Alarm(boolean isSupport) {

		if (isSupport) {
			register_iv_warining.setVisibility(View.VISIBLE);
			register_tv_info_2.setVisibility(View.VISIBLE);
		} else {
			register_iv_warining.setVisibility(View.GONE);
			register_tv_info_2.setVisibility(View.GONE);
		}

		register_iv_warining.postInvalidate();
		register_tv_info_2.postInvalidate();
	}

	/**
	 * Disables next and both back controls so no second request or navigation starts while a
	 * request is pending; cancelProgress re-enables them, so the two must be paired.
	 */
	private void showProgress() {
		pDialog.showProgressbar(this, layout, null);
		bt_next.setEnabled(false);
		tv_back.setEnabled(false);
		bt_back.setEnabled(false);
	}

	private void cancelProgress() {
		pDialog.cancelProgress();
		bt_next.setEnabled(true);
		tv_back.setEnabled(true);
		bt_back.setEnabled(true);
	}

	/**
	 * Built during field initialisation on the main thread, so results arrive on that thread.
	 * Messages are dropped once the activity is finishing, and only what 30038 is handled.
	 */
	private Handler cloudHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "cloudHandler: msg.what==>>" + msg.what
					+ ", msg.arg1==>>" + msg.arg1 + ", msg.arg2==>>" + msg.arg2);
			if (isFinishing()) {
				Log.d(TAG, "activity is finish");
				return;
			}
			switch (msg.what) {
			// The progress indicator is closed first; arg1 then selects the outcome.
			case 30038:
				PDialogUtil.getInstance().cancelProgress();
				switch (msg.arg1) {

				// obj is read as a String, and "0" counts as success.
				case 1:
					disDialog();
					if (((String) msg.obj).equals("0")) {
						// The number and code are written into both the current user and the
						// static myUser before leaving, so coming back refills the fields.
						C.getCurrentUser(TAG).setTels(TAG,
								ed_phone.getText().toString());
						C.getCurrentUser(TAG).setCountryCode(TAG,
								tv_unit_number.getText().toString());
						myUser.setTels(TAG, ed_phone.getText().toString());
						myUser.setCountryCode(TAG, tv_unit_number.getText()
								.toString());

						// The key joins the number and the preference key with "_": for tels
						// "5551234" it becomes "5551234_" followed by the value of
						// showTerm_Conditions, and it is set to true.
						SharePreferenceOperator
								.setBooleanValue(
										Panel_1_1_1_Register.this,
										C.getCurrentUser(TAG).getTels()
												+ "_"
												+ PreferenceKey.showTerm_Conditions,
										true);

						// The verification screen is told its source before it starts.
						Panel_1_1_1_1_Phone_verification
								.setFromPanel("Panel_1_1_1_Register");
						Intent intent = new Intent(Panel_1_1_1_Register.this,
								Panel_1_1_1_1_Phone_verification.class);
						startActivity(intent);
						finish();

					} else {
						// show error
						Toast toast = Toast.makeText(
								Panel_1_1_1_Register.this,
								getResources().getString(R.string.fail), 1);
						toast.show();
					}
					break;
				// arg2 picks the message; several branches append ":" and the code to the text.
				case 2:
					switch (msg.arg2) {
					case 502:
						toast = Toast.makeText(Panel_1_1_1_Register.this,
								getResources()
										.getString(
												R.string.phonenumberiswrong),
								Toast.LENGTH_LONG);
						toast.show();
						break;
					case 201:
						toast = Toast
								.makeText(
										Panel_1_1_1_Register.this,
										getResources()
												.getString(
														R.string.phonealreadyexists)
												+ ":" + msg.arg2,
										Toast.LENGTH_LONG);
						toast.show();
						break;
					case 208:
						toast = Toast
								.makeText(
										Panel_1_1_1_Register.this,
										getResources()
												.getString(
														R.string.phonealreadyexists)
												+ ":" + msg.arg2,
										Toast.LENGTH_LONG);
						toast.show();
						break;

					case 800:
						toast = Toast
								.makeText(
										Panel_1_1_1_Register.this,
										getResources().getString(
												R.string.phonealreadyexists),
										Toast.LENGTH_LONG);
						toast.show();
						break;
					case 710:
						toast = Toast.makeText(Panel_1_1_1_Register.this,
								getResources().getString(R.string.wait_msg),
								Toast.LENGTH_LONG);
						toast.show();
						break;
					case 707:
						ErrorCode.showDl(Panel_1_1_1_Register.this, true);
						break;
					case 709:
						toast = Toast
								.makeText(
										Panel_1_1_1_Register.this,
										getResources()
												.getString(
														R.string.code_wrang_fail)
												+ ":" + msg.arg2,
										Toast.LENGTH_LONG);
						toast.show();
						break;
					case 810:
						toast = Toast
								.makeText(
										Panel_1_1_1_Register.this,
										getResources().getString(
												R.string.cannotgetcode)
												+ ":" + msg.arg2,
										Toast.LENGTH_LONG);
						toast.show();
						break;
					default:
						toast = Toast.makeText(Panel_1_1_1_Register.this,
								getResources().getString(R.string.fail) + ":"
										+ msg.arg2, Toast.LENGTH_LONG);
						toast.show();
						break;
					}
					break;
				// arg2 is passed on to ErrorCode.onDupLogin.
				case 4:
					ErrorCode.onDupLogin(Panel_1_1_1_Register.this, msg.arg2);
					break;
				case 102:
					toast = Toast.makeText(Panel_1_1_1_Register.this,
							getResources().getString(R.string.netcloes),
							Toast.LENGTH_LONG);
					toast.show();
					break;
				default:
					toast = Toast.makeText(Panel_1_1_1_Register.this,
							getResources().getString(R.string.fail) + ":"
									+ msg.arg2, Toast.LENGTH_LONG);
					toast.show();
					break;
				}
				// Runs after every arg1 branch, so the controls are re-enabled even when only a
				// toast was shown.
				disDialog();

				break;
			default:
				break;
			}

			super.handleMessage(msg);
		};

	};
	/**
	 * Shared by the handler branches; the success-check branch in case 1 uses a local Toast
	 * instead.
	 */
	private Toast toast;

	public boolean isProcessThreadRunning = false;
	public ProgressDialog progressDialog = null;

	/**
	 * Cancel the Progress dialog.
	 */
	public void disDialog() {
		try {
			cancelProgress();
			if ((progressDialog != null) && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds 0.5 before truncating to round to the nearest pixel: 210dp at density 1.5 gives 315.0 +
	 * 0.5, which becomes 315, and at density 2.625 it gives 551.25 + 0.5, which becomes 551.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Creates a new popup on each call and shows it at the bottom of the root layout.
	 */
	private void ShowPopupWindow() {
		popWindow = createWindows();
		if (!popWindow.isShowing()) {
			popWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * The popup spans the full display width and is 210dp tall. Focusable and outside-touchable,
	 * so an outside touch reaches the interceptor, which dismisses it and still returns false so
	 * the event is not consumed.
	 */
	public PopupWindow createWindows() {

		view = LayoutInflater.from(this)
				.inflate(R.layout.show_areacode, null);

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

		popWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWindow.dismiss();
					return false;
				}
				return false;
			}
		});

		final WheelView select_country = (WheelView) view
				.findViewById(R.id.select_area_code_country);
		select_country.setVisibleItems(3);
		select_country.setViewAdapter(new CountryAdapter(this));
		Button bt_done = (Button) view.findViewById(R.id.select_area_code_bt_done);
		// Moves the wheel to the index whose country name matches the current label.
		for (int i = 0; i < C.countryList.size(); i++) {
			if (tv_unit.getText().toString()
					.equals(C.countryList.get(i).getCountryName())) {
				select_country.setCurrentItem(i);
			}
		}
		select_country.setCurrentItem(1);
		// Copies the selected country into both labels, then sets countryNumCode from the number
		// label so later checks use the new prefix. This runs only while the popup is still
		// showing.
		bt_done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popWindow.isShowing()) {
					tv_unit.setText(C.countryList.get(
							select_country.getCurrentItem()).getCountryName());
					tv_unit_number.setText(C.countryList
							.get(select_country.getCurrentItem())
							.getCountryTelNum());
					countryNumCode = tv_unit_number.getText().toString();
					popWindow.dismiss();
				}

			}
		});

		return popWindow;
	}

	/**
	 * Reads C.countryList by index on every call, so the item count and the texts follow that list
	 * as it stands.
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {

		/**
		 * Constructor
		 */
		protected CountryAdapter(Context context) {
			super(context, R.layout.country_layout, 0);
			setItemTextResource(R.id.country_name);
		}

		/*
		 * Shows the country name and its dialing code in the wheel item.
		 */
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// The superclass inflates country_layout or reuses cachedView; the name and dialing
			// code of the country at index are then set on it.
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
	 * Cancels the HttpModel request with id 38 before teardown; late results are also ignored by
	 * cloudHandler's isFinishing check.
	 */
	@Override
	protected void onDestroy() {
		HttpModel.getHttpModelInstance().cancelRequest(38);

		super.onDestroy();
	}

	/**
	 * Back navigates only while the progress dialog is hidden, and returns true either way, so the
	 * default back handling never runs for this key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (!pDialog.isShowing()) {
				goBack();
			}
			break;

		default:
			processed = super.onKeyDown(keyCode, event);
			break;
		}
		return processed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss_Keybord();
		return super.onTouchEvent(event);
	}

	/**
	 * Uses ed_phone's window token, so the keyboard is hidden whichever view has focus in this
	 * window.
	 */
	private void dismiss_Keybord() {

		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed_phone.getWindowToken(), 0);
	}

	/**
	 * An empty field shows phonenotnull. Otherwise PatternJudge is run on the prefixed number up
	 * to three times: 3 shows loginnameneed10digit, 0 shows phonenumberiswrong, 2 opens a
	 * confirmation dialog, and any other result sends the code at once.
	 */
	public void clickNext() {

		Log.d(TAG + "clickNext", "==begin ==");
		Log.d(TAG + "clickNext", "ed_phone ==" + ed_phone.getText().toString());
		Log.d(TAG + "clickNext", "countryNumCode ==" + countryNumCode);

		if (!ed_phone.getText().toString().isEmpty()) {
			
			if (PatternJudge.telephoneNumber(countryNumCode
					+ ed_phone.getText().toString(), true) == 3) {
				Log.i("Act1_3  PatternJudge", " return 3");
				Toast toast = Toast.makeText(this, getResources().getString(
						R.string.loginnameneed10digit), Toast.LENGTH_SHORT);
				toast.show();
			} else if (PatternJudge.telephoneNumber(countryNumCode
					+ ed_phone.getText().toString(), true) == 0) {
				Log.i("Act1_3  PatternJudge", " return 0");
				Toast toast = Toast.makeText(this, getResources().getString(
						R.string.phonenumberiswrong), Toast.LENGTH_SHORT);
				toast.show();
			} else if (PatternJudge.telephoneNumber(countryNumCode
					+ ed_phone.getText().toString(), true) == 2) {
				Log.i("Act1_3  PatternJudge", " return 0");
				dialog();

			} else {
				Log.d(TAG + "clickNext", "start sendSecuritySMS");

				sendSecuritycode();
			}
		} else {
			// Duration 1 is the value of Toast.LENGTH_LONG.
			Toast toast = Toast
					.makeText(this,
							getResources().getString(R.string.phonenotnull), 1);
			toast.show();
			
		}

	}

	/**
	 * showProgress comes first so the controls stay disabled until cloudHandler answers.
	 * CloudProtocol gets the dial code from the label rather than from countryNumCode, and "0" is
	 * passed as the third sendSecurityCode argument.
	 */
	public void sendSecuritycode() {
		Log.d(TAG + "clickNext", "start sendSecuritySMS");
		showProgress();
		cloudProtocol = new CloudProtocol(this, ed_phone
				.getText().toString(), tv_unit_number.getText().toString());
		Map<String, String> param = cloudProtocol
				.sendSecurityCode(TAG, ed_phone
						.getText().toString(), "0");
		loginModel.sendSecurityCode(TAG, param, cloudHandler);
		
	}

	/**
	 * Shows the cannotcall message. The button labelled OK is set as the negative button and sends
	 * the code; Cancel only dismisses. Any exception while building or showing the dialog is
	 * caught and logged, so clickNext always returns normally.
	 */
	public void dialog() {

		try {
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.setMessage(
							getActivity().getResources().getString(
									R.string.cannotcall) )
					.setNegativeButton(
							getActivity().getResources().getString(
									R.string.OK),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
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

			dialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
			dialog.show();
		} catch (Exception e) {
			Log.d(TAG, "timezone tip err");
			e.printStackTrace();
		}
	}

}
