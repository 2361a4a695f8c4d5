/*
 * Screen that shows the current user's phone number for editing and, on Next, passes the entered
 * text to Act1_11_Control.call. The control reports back through progressHandler. The codes
 * start_Loading, fail_Tip, NO_PERMISSION, success_Tip, netiserr and onDupLogin drive a progress
 * spinner, toasts, duplicate-login handling, and a prompt that can open Act1_18_Alarm_Test_FAQ.
 * The back button, the back text and the hardware back key all go through toback. toback stops an
 * open TCP connection and moves to Act1_16_Setting_Success. A checkbox flips the static isChecked
 * flag.
 */
package andon.isa.start;

import andon.common.C;
import andon.common.ControlActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Act1_11_Control;
import andon.viewcontrol.Tcp_Control;
import andon.viewcontrol.Tcp_Manipulation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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


public class Act1_11_Voice_Alert_test extends ControlActivity {

	private TextView tv_back;
	private Button bt_back, bt_next, bt_checkbox;
	private EditText ed_number;
	private String TAG = "Act1_11_Voice_Alert_test";
	private Act1_11_Control control;
	private static float msgResult = -1;

	private Intent intent;

	/**
	 * The flag is static, so it outlives this activity and is shared with other code. onCreate
	 * resets it to true, so each visit starts checked.
	 */
	public static boolean isChecked = true;
	/**
	 * The spinner itself comes from pDialog. start_Loading shows it only while this field is null,
	 * and disDialog clears the field after dismissing it.
	 */
	public ProgressDialog progressDialog = null;
	public boolean isProcessThreadRunning = false;

	public static final int onDupLogin = 702;
	public static final int start_Loading = 0;
	public static final int fail_Tip = 1;
	public static final int success_Tip = 2;
	public static final int NO_PERMISSION = 4;
	public static final int netiserr = 3;
	private PDialogUtil pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android throws. Both run here
		// before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voice_alert_test);
		super.onCreate(savedInstanceState);
		putAndRemove(this);

		// progressHandler is a field initialiser, so it already exists when the control receives
		// it. The control's results then arrive as the codes declared above.
		control = new Act1_11_Control(this, progressHandler);
		isChecked = true;
		 pDialog = PDialogUtil.getInstance();
		 C.setFromAddDevices(true);

		init();
	}


	private RelativeLayout layout;

	private void init() {

		layout = (RelativeLayout) findViewById(R.id.layout);

		tv_back = (TextView) findViewById(R.id.voice_alert_test_tv_back);

		bt_back = (Button) findViewById(R.id.voice_alert_test_bt_back);
		bt_next = (Button) findViewById(R.id.voice_alert_test_bt_next);
		bt_checkbox = (Button) findViewById(R.id.voice_alert_test_bt_checkbox);

		ed_number = (EditText) findViewById(R.id.voice_alert_test_ed_number);
		// The field is prefilled from the current user in C. A null user from getCurrentUser would
		// throw here and stop init.
		ed_number
				.setText(C.getCurrentUser(TAG).getTels());

		bt_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toback();
			}
		});

		tv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toback();
			}
		});

		bt_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is read at click time, so whatever the user typed after the prefill is
				// what gets passed.
				control.call(ed_number.getText().toString());
			}
		});

		bt_checkbox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The keyboard is hidden before toggling, so tapping the checkbox also closes it.
				dismiss_Keybord();
				if (isChecked == false) {
					isChecked = true;
					bt_checkbox.setBackgroundResource(R.drawable.checkbox_yes);
				} else {
					isChecked = false;
					bt_checkbox.setBackgroundResource(R.drawable.checkbox_no);
				}

			}
		});

	}

	public void toback() {
		// TCP is stopped only when a connection is open. A failure to stop is logged, and
		// navigation still goes ahead.
		if (Tcp_Control.isTcpConn()) {
			try {
				Tcp_Manipulation.getInstance().stopTcp();
			} catch (Exception e) {
				Log.d(TAG,"1-16close tcp exception="+e.toString());
			}
		}

		Intent intent = new Intent(Act1_11_Voice_Alert_test.this,
				Act1_16_Setting_Success.class);
		startActivity(intent);
		// finish removes this screen, so leaving the next one does not return here.
		finish();
	}

	private void showProgress() {
		 pDialog.showProgress(
		 getActivity());
	}

	private void cancelProgress() {
		 pDialog.cancelProgress();
	}

	public void disDialog() {

		// The local dialog is dismissed only if it is showing, and the pDialog spinner is always
		// cancelled. Any exception is printed and swallowed.
		try {
			if (progressDialog != null) {

				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
			
			cancelProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed by returning true, so toback's navigation replaces the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			toback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touching outside the inputs hides the keyboard, then normal touch handling continues.
		dismiss_Keybord();
		return super.onTouchEvent(event);
	}

	private void dismiss_Keybord() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed_number.getWindowToken(), 0);
	}

	private void Create_dialog() {
		// The positive button, labelled No, only closes the prompt. The negative button, labelled
		// Yes, opens the FAQ screen and finishes this one.
		new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.prompt))
				.setPositiveButton(getResources().getString(R.string.No),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setNegativeButton(getResources().getString(R.string.Yes),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								intent = new Intent(
										Act1_11_Voice_Alert_test.this,
										Act1_18_Alarm_Test_FAQ.class);
								startActivity(intent);
								finish();
							}
						}).create().show();

	}

	public Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after finish has begun are dropped, so no toast or dialog is
			// shown from a closing activity.
			if (isFinishing() == true) {
				Log.d(TAG, "activity is finish");
				return;
			}
			super.handleMessage(msg);

			// The checks are separate ifs, but the codes are distinct, so each message matches at
			// most one branch.
			if (msg.what == start_Loading) {
				if (progressDialog == null) {
					try {
						showProgress();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			if (msg.what == onDupLogin) {
				// arg2 carries the code that ErrorCode.onDupLogin receives.
				ErrorCode.onDupLogin(Act1_11_Voice_Alert_test.this, msg.arg2);
			}

			if (msg.what == fail_Tip) {

				// An arg2 of 0 adds nothing to the text. Any other value is appended; for example,
				// arg2 15 shows the warning text followed by 15.
				Toast.makeText(Act1_11_Voice_Alert_test.this,
						getResources().getString(R.string.warningfail)
								+ (msg.arg2 == 0 ? "" : msg.arg2),
						Toast.LENGTH_SHORT).show();
				disDialog();
			}

			if (msg.what == NO_PERMISSION) {

				Toast.makeText(
						Act1_11_Voice_Alert_test.this,
						getResources().getString(
								R.string.no_permission_to_change)
								+ (msg.arg2 == 0 ? "" : msg.arg2),
						Toast.LENGTH_SHORT).show();
				disDialog();
			}

			if (msg.what == success_Tip) {
				 // On success the prompt is opened first and then the spinner is cancelled.
				 Create_dialog();
				disDialog();

			}

			if (msg.what == netiserr) {
				// A network-error toast is shown, then the spinner is cancelled like on the other
				// failure paths.
				Toast.makeText(Act1_11_Voice_Alert_test.this,
						getResources().getString(R.string.netcloes),
						Toast.LENGTH_SHORT).show();
				disDialog();
			}

		}
	};

}
