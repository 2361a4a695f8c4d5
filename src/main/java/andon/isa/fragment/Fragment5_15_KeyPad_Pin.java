/*
 * Lets the user add or edit a keypad PIN for the current home and pick when it works: always, over
 * a date range, or during daily hours on chosen weekdays. onCreateView inflates the layout and
 * binds the views. initDo then fills the form for create or edit from the static isCreate, noPin
 * and kpwd, which the caller sets first, and onClick attaches the listeners. Mode buttons, weekday
 * toggles, text edits and the two inner picker popups keep the boolean flags, sTime/eTime and the
 * labels in step, and post UI_MSG so keyPadHandler can decide whether Save is enabled. Save checks
 * the input, turns labels into millisecond timestamps and a seven-character day mask, builds a
 * JSON array and passes it to kpf with a request code. keyPadHandler's case for that code closes
 * the progress indicator and either leaves through goBack or shows a failure dialog.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.database.KeyPad_PWD;
import andon.isa.panelModel.KeyPadFunction;
import andon.isa.popupwindow.MyPopupWindow;
import andon.isa.timewheel.ArrayWheelAdapter;
import andon.isa.timewheel.NumericWheelAdapter;
import andon.isa.timewheel.OnWheelChangedListener;
import andon.isa.timewheel.WheelView;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.show.demo.model.Toast;
import andon.viewcontrol.Timer_Control;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class Fragment5_15_KeyPad_Pin extends Fragment {
	// Root view inflated in onCreateView; every findViewById in initUI searches it, so initUI can
	// only run after the inflate.
	private View fragment5_15_keypad_pin;

	// Static and set from outside before this fragment builds its view: true sends initDo to
	// initCreate and Save to the add requests, false to initEdit and the edit requests, which read
	// kpwd.
	protected static boolean isCreate;
	// Static record shared with the caller. In edit mode it must already hold the PIN to show,
	// because initEdit, Save and keyPadHandler read it without a null check; in create mode
	// initCreate replaces it with a fresh instance.
	protected static KeyPad_PWD kpwd;
	// Created anew in each onCreateView; every add, edit and delete request goes through it with
	// keyPadHandler as the reply target.
	private KeyPadFunction kpf;
	// Static flag read by initCreate, Save and keyPadHandler: when true the form asks only for a
	// primary 4-digit PIN and hides the name and access sections.
	public static boolean noPin = false;
	private String TAG = "fragment5_15_keypad_pin";
	// Shared progress indicator, shown before each request and cancelled either on a rejected save
	// or in keyPadHandler when a reply arrives.
	private PDialogUtil dialogUtil = PDialogUtil.getInstance();
	private TextView tv_fragment5_15_addandedit_pin_back,
			tv_fragment5_15_addandedit_pin_title,
			tv_fragment5_15_addandedit_pin_save,
			tv_fragment5_15_addandedit_pin_4digitpin,
			tv_fragment5_15_addandedit_pin_primarypin,

			tv_fragment5_15_addandedit_pin_from_date,
			tv_fragment5_15_addandedit_pin_to_date,
			tv_fragment5_15_addandedit_pin_start_time,
			tv_fragment5_15_addandedit_pin_end_time,
			tv_fragment5_15_addandedit_pin_mon,
			tv_fragment5_15_addandedit_pin_tue,
			tv_fragment5_15_addandedit_pin_wed,
			tv_fragment5_15_addandedit_pin_thu,
			tv_fragment5_15_addandedit_pin_fri,
			tv_fragment5_15_addandedit_pin_sat,
			tv_fragment5_15_addandedit_pin_sun,
			tv_fragment5_15_addandedit_pin_delete_task,
			tv_fragment5_15_addandedit_pin_delete_task1,
			tv_fragment5_15_addandedit_pin_delete_task2,
			tv_fragment5_15_addandedit_pin_delete_task3;

	private EditText et_fragment5_15_addandedit_pin_4digit,
			et_fragment5_15_addandedit_pin_assgin;
	private Button bt_fragment5_15_addandedit_pin_back,
			bt_fragment5_15_addandedit_pin_always,
			bt_fragment5_15_addandedit_pin_temporary,
			bt_fragment5_15_addandedit_pin_from_date,
			bt_fragment5_15_addandedit_pin_to_date,
			bt_fragment5_15_addandedit_pin_daily,
			bt_fragment5_15_addandedit_pin_start_time,
			bt_fragment5_15_addandedit_pin_end_time;
	private RelativeLayout rl_fragment5_15_addandedit_pin,
			rl_fragment5_15_addandedit_pin_temporary,
			rl_fragment5_15_addandedit_pin_daily_time;
	private LinearLayout ll_fragment5_15_addandedit_pin_4digit,
			ll_fragment5_15_addandedit_pin_assgin,
			ll_fragment5_15_addandedit_pin_access,
			ll_fragment5_15_addandedit_pin_always,
			ll_fragment5_15_addandedit_pin_temporary,
			ll_fragment5_15_addandedit_pin_daily;

	// Built by showDeleleteDeivce on its first call and reused afterwards.
	private Dialog deleteDeiveceDialog = null;

	// Latest text of the PIN and name fields, as recorded by their onTextChanged callbacks.
	private String editText,editTextForAssgin;
	private Popup3_7_2_TimerSetting2 myPopupWindow;
	private Popup_Setting_Date myPopupWindowForDate;
	// In create mode exactly one of bAlways, bTemporary and bDaily is true at a time, and Save
	// sends only the schedule of the one that is set; the seven day flags feed weekToString in
	// Monday-to-Sunday order.
	private boolean bAlways = false, bTemporary = false, bDaily = false,
			bMon = false, bTue = false, bWed = false, bThu = false, bFri = false,
			bSat = false, bSun = false;
	// Mode picked by the mode buttons: 1 always, 2 temporary, 3 daily, the same numbers Save sends
	// as the schedule_type argument of the JSON builders.
	private int choseType = 0;
	private DialogActivity da = new DialogActivity();
	// The what code for "re-check the Save button"; it must differ from the request codes 700001,
	// 700002 and 700004 that the same handler switches on.
	private final int UI_MSG = 1234;
	boolean isopen = true;
	// Last hour and minute wheel indexes chosen in the time popup, kept as decimal text without
	// zero padding.
	public String selectHour = "";
	public String selectMin = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false, so inflate does not add the view to the container; the fragment
		// manager attaches the returned view.
		fragment5_15_keypad_pin = inflater.inflate(
				R.layout.fragment5_15_addandedit_pin, container, false);
		((Act_HomePage) getActivity()).setslideMenuEnable(true);
		// Casting to Act_HomePage means the host activity must be of that type, or a
		// ClassCastException follows before anything is shown.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(
				View.GONE);
		// The order matters: initUI fills the view fields, initDo uses them to show the create or
		// edit state, and onClick attaches listeners last, so the setText calls made while filling
		// the form reach no TextWatcher.
		this.kpf = new KeyPadFunction();
		initUI();
		initDo();
		onClick();
		return fragment5_15_keypad_pin;
	}

	// Looks up every view of the inflated layout; an id missing from the layout would leave a null
	// field and the first use of it would throw.
	private void initUI() {
		tv_fragment5_15_addandedit_pin_back = (TextView) fragment5_15_keypad_pin
				.findViewById(R.id.tv_fragment5_15_addandedit_pin_back);
		tv_fragment5_15_addandedit_pin_title = (TextView) fragment5_15_keypad_pin
				.findViewById(R.id.tv_fragment5_15_addandedit_pin_title);
		tv_fragment5_15_addandedit_pin_save = (TextView) fragment5_15_keypad_pin
				.findViewById(R.id.tv_fragment5_15_addandedit_pin_save);

		tv_fragment5_15_addandedit_pin_4digitpin = (TextView) fragment5_15_keypad_pin
				.findViewById(R.id.tv_fragment5_15_addandedit_pin_4digitpin);
		tv_fragment5_15_addandedit_pin_primarypin = (TextView) fragment5_15_keypad_pin
				.findViewById(R.id.tv_fragment5_15_addandedit_pin_primarypin);

		tv_fragment5_15_addandedit_pin_from_date = (TextView) fragment5_15_keypad_pin
				.findViewById(R.id.tv_fragment5_15_addandedit_pin_from_date);
		tv_fragment5_15_addandedit_pin_to_date = (TextView) fragment5_15_keypad_pin
				.findViewById(R.id.tv_fragment5_15_addandedit_pin_to_date);
		tv_fragment5_15_addandedit_pin_start_time = (TextView) fragment5_15_keypad_pin
				.findViewById(R.id.tv_fragment5_15_addandedit_pin_start_time);
		tv_fragment5_15_addandedit_pin_end_time = (TextView) fragment5_15_keypad_pin
				.findViewById(R.id.tv_fragment5_15_addandedit_pin_end_time);
		tv_fragment5_15_addandedit_pin_mon = (TextView) fragment5_15_keypad_pin
				.findViewById(R.id.tv_fragment5_15_addandedit_pin_mon);
		tv_fragment5_15_addandedit_pin_tue = (TextView) fragment5_15_keypad_pin
				.findViewById(R.id.tv_fragment5_15_addandedit_pin_tue);
		tv_fragment5_15_addandedit_pin_wed = (TextView) fragment5_15_keypad_pin
				.findViewById(R.id.tv_fragment5_15_addandedit_pin_wed);
		tv_fragment5_15_addandedit_pin_thu = (TextView) fragment5_15_keypad_pin
				.findViewById(R.id.tv_fragment5_15_addandedit_pin_thu);
		tv_fragment5_15_addandedit_pin_fri = (TextView) fragment5_15_keypad_pin
				.findViewById(R.id.tv_fragment5_15_addandedit_pin_fri);
		tv_fragment5_15_addandedit_pin_sat = (TextView) fragment5_15_keypad_pin
				.findViewById(R.id.tv_fragment5_15_addandedit_pin_sat);
		tv_fragment5_15_addandedit_pin_sun = (TextView) fragment5_15_keypad_pin
				.findViewById(R.id.tv_fragment5_15_addandedit_pin_sun);
		tv_fragment5_15_addandedit_pin_delete_task = (TextView) fragment5_15_keypad_pin
				.findViewById(R.id.tv_fragment5_15_addandedit_pin_delete_task);
		tv_fragment5_15_addandedit_pin_delete_task1 = (TextView) fragment5_15_keypad_pin
				.findViewById(R.id.tv_fragment5_15_addandedit_pin_delete_task1);
		tv_fragment5_15_addandedit_pin_delete_task2 = (TextView) fragment5_15_keypad_pin
				.findViewById(R.id.tv_fragment5_15_addandedit_pin_delete_task2);
		tv_fragment5_15_addandedit_pin_delete_task3 = (TextView) fragment5_15_keypad_pin
				.findViewById(R.id.tv_fragment5_15_addandedit_pin_delete_task3);

		et_fragment5_15_addandedit_pin_4digit = (EditText) fragment5_15_keypad_pin
				.findViewById(R.id.et_fragment5_15_addandedit_pin_4digit);
		et_fragment5_15_addandedit_pin_assgin = (EditText) fragment5_15_keypad_pin
				.findViewById(R.id.et_fragment5_15_addandedit_pin_assgin);

		bt_fragment5_15_addandedit_pin_back = (Button) fragment5_15_keypad_pin
				.findViewById(R.id.bt_fragment5_15_addandedit_pin_back);
		bt_fragment5_15_addandedit_pin_always = (Button) fragment5_15_keypad_pin
				.findViewById(R.id.bt_fragment5_15_addandedit_pin_always);
		bt_fragment5_15_addandedit_pin_temporary = (Button) fragment5_15_keypad_pin
				.findViewById(R.id.bt_fragment5_15_addandedit_pin_temporary);
		bt_fragment5_15_addandedit_pin_from_date = (Button) fragment5_15_keypad_pin
				.findViewById(R.id.bt_fragment5_15_addandedit_pin_from_date);
		bt_fragment5_15_addandedit_pin_to_date = (Button) fragment5_15_keypad_pin
				.findViewById(R.id.bt_fragment5_15_addandedit_pin_to_date);
		bt_fragment5_15_addandedit_pin_daily = (Button) fragment5_15_keypad_pin
				.findViewById(R.id.bt_fragment5_15_addandedit_pin_daily);
		bt_fragment5_15_addandedit_pin_start_time = (Button) fragment5_15_keypad_pin
				.findViewById(R.id.bt_fragment5_15_addandedit_pin_start_time);
		bt_fragment5_15_addandedit_pin_end_time = (Button) fragment5_15_keypad_pin
				.findViewById(R.id.bt_fragment5_15_addandedit_pin_end_time);

		rl_fragment5_15_addandedit_pin = (RelativeLayout) fragment5_15_keypad_pin
				.findViewById(R.id.rl_fragment5_15_addandedit_pin);
		rl_fragment5_15_addandedit_pin_temporary = (RelativeLayout) fragment5_15_keypad_pin
				.findViewById(R.id.rl_fragment5_15_addandedit_pin_temporary);
		rl_fragment5_15_addandedit_pin_daily_time = (RelativeLayout) fragment5_15_keypad_pin
				.findViewById(R.id.rl_fragment5_15_addandedit_pin_daily_time);

		ll_fragment5_15_addandedit_pin_4digit = (LinearLayout) fragment5_15_keypad_pin
				.findViewById(R.id.ll_fragment5_15_addandedit_pin_4digit);
		ll_fragment5_15_addandedit_pin_assgin = (LinearLayout) fragment5_15_keypad_pin
				.findViewById(R.id.ll_fragment5_15_addandedit_pin_assgin);
		ll_fragment5_15_addandedit_pin_access = (LinearLayout) fragment5_15_keypad_pin
				.findViewById(R.id.ll_fragment5_15_addandedit_pin_access);
		ll_fragment5_15_addandedit_pin_always = (LinearLayout) fragment5_15_keypad_pin
				.findViewById(R.id.ll_fragment5_15_addandedit_pin_always);
		ll_fragment5_15_addandedit_pin_temporary = (LinearLayout) fragment5_15_keypad_pin
				.findViewById(R.id.ll_fragment5_15_addandedit_pin_temporary);
		ll_fragment5_15_addandedit_pin_daily = (LinearLayout) fragment5_15_keypad_pin
				.findViewById(R.id.ll_fragment5_15_addandedit_pin_daily);
	}

	// isCreate must already be set by the caller, since it alone chooses between an empty form and
	// one loaded from kpwd.
	private void initDo() {
		if (isCreate) {
			initCreate();
		} else {
			initEdit();
		}
	}

	// Attaches all listeners. The three mode buttons follow one pattern: set their own flag, clear
	// the other two, store choseType, redraw with resetUI and post UI_MSG.
	private void onClick() {
		bt_fragment5_15_addandedit_pin_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		bt_fragment5_15_addandedit_pin_always.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching modes clears the other two flags, so Save cannot send two schedules at
				// once.
				bTemporary = false;
				bDaily = false;
				bAlways = true;
				choseType = 1;
				resetUI(choseType);
				// sendEmptyMessage only queues UI_MSG, so handleMessage runs after this listener
				// returns; its setEnabled call and its colour then replace the green set just
				// below.
				keyPadHandler.sendEmptyMessage(UI_MSG);
				tv_fragment5_15_addandedit_pin_save.setClickable(true);
				tv_fragment5_15_addandedit_pin_save.setTextColor(getResources()
						.getColor(R.color.back_green));

				// In edit mode Always and Temporary show the first pair of delete labels and hide
				// the second; Daily swaps them, the same layout initEdit sets for a daily PIN.
				if (!isCreate) {
					tv_fragment5_15_addandedit_pin_delete_task.setVisibility(View.VISIBLE);
					tv_fragment5_15_addandedit_pin_delete_task1.setVisibility(View.VISIBLE);
					tv_fragment5_15_addandedit_pin_delete_task2.setVisibility(View.GONE);
					tv_fragment5_15_addandedit_pin_delete_task3.setVisibility(View.GONE);
				}
			}
		});
		bt_fragment5_15_addandedit_pin_temporary.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bAlways = false;
				bDaily = false;
				bTemporary = true;
				// resetUI(2) makes the date-range row visible, showing the from and to dates that
				// initCreate or initEdit filled in.
				choseType = 2;
				resetUI(choseType);
				keyPadHandler.sendEmptyMessage(UI_MSG);

				if (!isCreate) {
					tv_fragment5_15_addandedit_pin_delete_task.setVisibility(View.VISIBLE);
					tv_fragment5_15_addandedit_pin_delete_task1.setVisibility(View.VISIBLE);
					tv_fragment5_15_addandedit_pin_delete_task2.setVisibility(View.GONE);
					tv_fragment5_15_addandedit_pin_delete_task3.setVisibility(View.GONE);
				}

				tv_fragment5_15_addandedit_pin_save.setClickable(true);
				tv_fragment5_15_addandedit_pin_save.setTextColor(getResources()
						.getColor(R.color.back_green));
			}
		});
		bt_fragment5_15_addandedit_pin_from_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the label's current text so the popup opens on that date; which 1 makes
				// the OK listener write back to the from label, 2 to the to label.
				showSettingDate(true, tv_fragment5_15_addandedit_pin_from_date
						.getText().toString(), 1);
			}
		});
		bt_fragment5_15_addandedit_pin_to_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSettingDate(true, tv_fragment5_15_addandedit_pin_to_date
						.getText().toString(), 2);
			}
		});
		bt_fragment5_15_addandedit_pin_daily.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bAlways = false;
						bTemporary = false;
						bDaily = true;
						// resetUI(3) shows the daily time row; the weekday flags keep whatever
						// state initCreate, initEdit or earlier toggles left them in.
						choseType = 3;
						resetUI(choseType);
						keyPadHandler.sendEmptyMessage(UI_MSG);

						tv_fragment5_15_addandedit_pin_save.setClickable(true);
						tv_fragment5_15_addandedit_pin_save.setTextColor(getResources().getColor(R.color.back_green));
						if (!isCreate) {
							tv_fragment5_15_addandedit_pin_delete_task.setVisibility(View.GONE);
							tv_fragment5_15_addandedit_pin_delete_task1.setVisibility(View.GONE);
							tv_fragment5_15_addandedit_pin_delete_task2.setVisibility(View.VISIBLE);
							tv_fragment5_15_addandedit_pin_delete_task3.setVisibility(View.VISIBLE);
						}
					}});
		bt_fragment5_15_addandedit_pin_start_time
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		bt_fragment5_15_addandedit_pin_end_time
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		/*-------------------------get text---------------------------*/
		this.et_fragment5_15_addandedit_pin_4digit.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Records the new PIN text and asks keyPadHandler to re-check whether Save
						// may be enabled.
						editText = et_fragment5_15_addandedit_pin_4digit
								.getText().toString();
						keyPadHandler.sendEmptyMessage(UI_MSG);
					}
			
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
			
					}
			
					@Override
					public void afterTextChanged(Editable s) {
						et_fragment5_15_addandedit_pin_4digit.getText().toString()
								.equalsIgnoreCase(editText);
					}
				});

		this.et_fragment5_15_addandedit_pin_assgin.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Records the new name text; a non-primary PIN needs a non-empty name
						// before keyPadHandler enables Save.
						editTextForAssgin = et_fragment5_15_addandedit_pin_assgin
								.getText().toString();
						keyPadHandler.sendEmptyMessage(UI_MSG);
					}
			
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
			
					}
			
					@Override
					public void afterTextChanged(Editable s) {
						if (!et_fragment5_15_addandedit_pin_assgin.getText().toString()
								.equalsIgnoreCase(editTextForAssgin)) {
							if (et_fragment5_15_addandedit_pin_assgin.getText().toString().length()>50){
								Toast.show(getActivity(), "too Long", 1000);
								et_fragment5_15_addandedit_pin_assgin.setText(editTextForAssgin);
							}
						}
					}
				});


		tv_fragment5_15_addandedit_pin_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		// Save rejects anything but exactly four characters before the progress indicator appears.
		// Create mode then calls kpf.addKeypadPwdType and edit mode kpf.setKeypadPwdType, each
		// with a JSON array built from the form. Every early return cancels the progress indicator
		// first, so it never stays on screen after a rejected save.
		tv_fragment5_15_addandedit_pin_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (et_fragment5_15_addandedit_pin_4digit.getText().toString().length() != 4) {
					Toast.show(getActivity(), "Please input 4-Digit Pin", 1000);
				} else {

					dialogUtil.showProgressbar(getActivity(),
							rl_fragment5_15_addandedit_pin, null);
					if (isCreate) {
						// With noPin the form has only the PIN field, so the name is taken from
						// the keypad_primary string, is_primary is 1, schedule type is 1 and
						// enable_state is 1.
						if (noPin == true) {
							kpf.addKeypadPwdType(getActivity(),
									keyPadHandler,
									700001,
									C.getCurrentHome().getHomeID(),
									jsonInfoForAdd(getActivity().getResources().getString(
											R.string.keypad_primary), et_fragment5_15_addandedit_pin_4digit
											.getText().toString(), 1, "", "", "", "", "", 1, 1));
						} else {
							// In create mode initCreate starts with bAlways set and every mode
							// click leaves one flag set, so exactly one of the following blocks
							// sends a request.
							if (bAlways) {
								// EditText.length() is the length of its text, so an empty name
								// stops the save with a toast.
								if (et_fragment5_15_addandedit_pin_assgin.length() == 0) {
									Log.e(TAG, "create Always assgine is null");
									Toast.show(getActivity(), "Assgin is null", 1000);
									dialogUtil.cancelProgress();
									return;
								}

								kpf.addKeypadPwdType(getActivity(),
										keyPadHandler,
										700001,
										C.getCurrentHome().getHomeID(),
										jsonInfoForAdd(et_fragment5_15_addandedit_pin_assgin.getText().toString(),
												et_fragment5_15_addandedit_pin_4digit.getText().toString(), 0, "", "",
												"", "", "", 1, 1));

							}
							if (bTemporary) {
								if (et_fragment5_15_addandedit_pin_assgin.length() == 0) {
									Log.e(TAG, "create Temporary assgine is null");
									Toast.show(getActivity(), "Assgin is null", 1000);
									dialogUtil.cancelProgress();
									return;
								}
								// The from date is read at 00:00:00 and the to date at 23:59:59 of
								// its day, so equal dates pass as a one-day window and only a from
								// date after the to date reaches showErrorTime.
								if (dateToMllionSeconds(
										tv_fragment5_15_addandedit_pin_from_date
												.getText().toString(), true) >= dateToMllionSeconds(
										tv_fragment5_15_addandedit_pin_to_date.getText().toString(), false)) {
									Log.e(TAG, "create Temporary fromdate>tpdate");
									showErrorTime();
									dialogUtil.cancelProgress();
									return;
								}

								// begin_ts and end_ts carry those two millisecond values as
								// decimal strings; the repeat fields stay empty and the schedule
								// type is 2.
								kpf.addKeypadPwdType(getActivity(),
										keyPadHandler,
										700001,
										C.getCurrentHome().getHomeID(),
										jsonInfoForAdd(
												et_fragment5_15_addandedit_pin_assgin
														.getText().toString(),
												et_fragment5_15_addandedit_pin_4digit
														.getText().toString(),
												0,
												String.valueOf(dateToMllionSeconds(
														tv_fragment5_15_addandedit_pin_from_date.getText().toString(), true)),
												String.valueOf(dateToMllionSeconds(
														tv_fragment5_15_addandedit_pin_to_date.getText().toString(), false)),
												"", "", "", 1, 2));
							}
							if (bDaily) {
								if (et_fragment5_15_addandedit_pin_assgin
										.length() == 0) {
									Log.e(TAG, "create Daily assgine is null");
									Toast.show(getActivity(), "Assgin is null", 1000);
									dialogUtil.cancelProgress();
									return;
								} else {
									// sTime and eTime are the millisecond values behind the time
									// labels, from the defaults of initCreate or initEdit or from
									// the time popup; a start that is not before the end is
									// refused.
									if (sTime >= eTime) {
										Log.e(TAG, "create Daily fromdate>tpdate");
										showErrorTime();
										dialogUtil.cancelProgress();
										return;
									}
									// display_repeat gets the local Monday-first mask from
									// weekToString, while begin_repeat and end_repeat get that
									// mask passed through repeatWeek with the start and end time,
									// so each may be shifted by a day when the zone offset moves
									// that time across midnight.
									kpf.addKeypadPwdType(getActivity(), keyPadHandler,
											700001,
											C.getCurrentHome().getHomeID(),
											jsonInfoForAdd(et_fragment5_15_addandedit_pin_assgin
															.getText().toString(),
													et_fragment5_15_addandedit_pin_4digit
															.getText().toString(),
													0,
													String.valueOf(sTime),
													String.valueOf(eTime),
													repeatWeek(weekToString(), sTime),
													repeatWeek(weekToString(), eTime),
													weekToString(), 1, 3));
								}
							}
						}
					} else {
						// Editing the primary PIN keeps kpwd's stored id, name and is_primary,
						// changes only the PIN and uses request code 700002; the other edit paths
						// pass 700001, whose handler case acts the same apart from the log text.
						if (kpwd.getIs_primary() == 1) {
							kpf.setKeypadPwdType(getActivity(), keyPadHandler,
									700002,
									C.getCurrentHome().getHomeID(),
									jsonInfo(
											kpwd.getId(),
											kpwd.getName(),
											et_fragment5_15_addandedit_pin_4digit
													.getText().toString(),
											kpwd.getIs_primary(), 
											"", "", 
											"", "", "", 1,
											1));
						} else {
							// Same checks as the create branch, but each request also carries
							// kpwd.getId() as id.
							if (bAlways) {
								// isEmpty here and length() == 0 in the other branches test the
								// same condition.
								if (et_fragment5_15_addandedit_pin_assgin.getText().toString().isEmpty()) {
									Log.e(TAG, "edit Always assgine is null");
									Toast.show(getActivity(), "Assgin is null", 1000);
									dialogUtil.cancelProgress();
									return;
								}

								kpf.setKeypadPwdType(getActivity(),
										keyPadHandler,
										700001,
										C.getCurrentHome().getHomeID(),
										jsonInfo(
												kpwd.getId(),
												et_fragment5_15_addandedit_pin_assgin.getText().toString(),
												et_fragment5_15_addandedit_pin_4digit.getText().toString(),
												0, 
												"", "", "", "", "", 1, 1));

							}
							if (bTemporary) {
								if (et_fragment5_15_addandedit_pin_assgin.getText().length() == 0) {
									Log.e(TAG, "edit Temporary assgine is null");
									Toast.show(getActivity(), "Assgin is null", 1000);
									dialogUtil.cancelProgress();
									return;
								}
								// Same day-boundary comparison as on create: equal dates pass, a
								// from date after the to date is refused.
								if (dateToMllionSeconds(tv_fragment5_15_addandedit_pin_from_date.getText().toString(), true)
										>= dateToMllionSeconds(tv_fragment5_15_addandedit_pin_to_date.getText().toString(), false)) {
									Log.e(TAG, "edit Temporary fromdate>tpdate");
									showErrorTime();
									dialogUtil.cancelProgress();
									return;
								}

								kpf.setKeypadPwdType(
										getActivity(),
										keyPadHandler,
										700001,
										C.getCurrentHome().getHomeID(),
										jsonInfo(
												kpwd.getId(),
												et_fragment5_15_addandedit_pin_assgin
														.getText().toString(),
												et_fragment5_15_addandedit_pin_4digit
														.getText().toString(),
												0,
												String.valueOf(dateToMllionSeconds(
														tv_fragment5_15_addandedit_pin_from_date.getText().toString(), true)),
												String.valueOf(dateToMllionSeconds(
														tv_fragment5_15_addandedit_pin_to_date.getText().toString(), false)),
												"", "", "", 1, 2));
							}
							if (bDaily) {
								Log.e(TAG, "weekTOString" + weekToString());
								if (et_fragment5_15_addandedit_pin_assgin
										.getText().length() == 0) {
									Log.e(TAG, "edit Daily assgine is null");
									Toast.show(getActivity(), "Assgin is null", 1000);
									dialogUtil.cancelProgress();
									return;
								} else {
									// Unlike the create path, a bad daily range here is reported
									// with a toast instead of the error dialog.
									if (sTime >= eTime) {
										Log.e(TAG, "edit Daily fromdate>tpdate");
										Toast.show(getActivity(), "The start time is less than the end time", 1000);
										dialogUtil.cancelProgress();
										return;
									}

									kpf.setKeypadPwdType(
											getActivity(),
											keyPadHandler,
											700001,
											C.getCurrentHome().getHomeID(),
											jsonInfo(
													kpwd.getId(),
													et_fragment5_15_addandedit_pin_assgin
															.getText().toString(),
													et_fragment5_15_addandedit_pin_4digit
															.getText().toString(),
													0, String.valueOf(sTime),
													String.valueOf(eTime),
													repeatWeek(weekToString(), sTime),
													repeatWeek(weekToString(), eTime),
													weekToString(), 1, 3));
								}
							}
						}
					}
				}
			}
		});

		// Tapping the from-date label turns it green while the popup is open; cancel or OK in
		// showSettingDate turns it back to the dark colour.
		tv_fragment5_15_addandedit_pin_from_date
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_fragment5_15_addandedit_pin_from_date
						.setTextColor(getResources().getColor(R.color.back_green));
						showSettingDate(
								true,
								tv_fragment5_15_addandedit_pin_from_date
										.getText().toString(), 1);
					}
				});
		tv_fragment5_15_addandedit_pin_to_date
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_fragment5_15_addandedit_pin_to_date
						.setTextColor(getResources().getColor(R.color.back_green));
						showSettingDate(true,
								tv_fragment5_15_addandedit_pin_to_date
										.getText().toString(), 2);
					}
				});
		// Same for the start time through showSettingTime; which 1 routes the OK result into sTime
		// and the start label, which 2 into eTime and the end label.
		tv_fragment5_15_addandedit_pin_start_time
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_fragment5_15_addandedit_pin_start_time
						.setTextColor(getResources().getColor(R.color.back_green));
						showSettingTime(
								true,
								tv_fragment5_15_addandedit_pin_start_time
										.getText().toString(), 1);
					}
				});
		tv_fragment5_15_addandedit_pin_end_time
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_fragment5_15_addandedit_pin_end_time
						.setTextColor(getResources().getColor(R.color.back_green));
						showSettingTime(true,
								tv_fragment5_15_addandedit_pin_end_time
										.getText().toString(), 2);
					}
				});
		// The first and the fourth delete labels open the same confirmation dialog, whose type-1
		// callback sends the delete request.
		tv_fragment5_15_addandedit_pin_delete_task
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showDeleleteDeivce();
					}
				});

		tv_fragment5_15_addandedit_pin_delete_task3
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showDeleleteDeivce();
					}
				});

		// Each weekday label toggles its flag and swaps between the selected and unselected
		// background and text colour; the UI_MSG it posts only re-checks Save, which the day flags
		// do not affect.
		tv_fragment5_15_addandedit_pin_mon
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						keyPadHandler.sendEmptyMessage(UI_MSG);
						if (!bMon) {
							tv_fragment5_15_addandedit_pin_mon
									.setBackground(getResources()
											.getDrawable(
													R.drawable.fragment_5_1_switch_add_task_week));
							tv_fragment5_15_addandedit_pin_mon.setTextColor(Color
									.parseColor("#ffffffff"));
							bMon = true;
						} else {
							tv_fragment5_15_addandedit_pin_mon
									.setBackground(getResources()
											.getDrawable(
													R.drawable.fragment5_1_switch_task_on_off));
							tv_fragment5_15_addandedit_pin_mon.setTextColor(Color
									.parseColor("#787878"));
							bMon = false;
						}
					}
				});
		tv_fragment5_15_addandedit_pin_tue
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						keyPadHandler.sendEmptyMessage(UI_MSG);
						if (!bTue) {
							tv_fragment5_15_addandedit_pin_tue
									.setBackground(getResources()
											.getDrawable(
													R.drawable.fragment_5_1_switch_add_task_week));
							tv_fragment5_15_addandedit_pin_tue.setTextColor(Color
									.parseColor("#ffffffff"));
							bTue = true;
						} else {
							tv_fragment5_15_addandedit_pin_tue
									.setBackground(getResources()
											.getDrawable(
													R.drawable.fragment5_1_switch_task_on_off));
							tv_fragment5_15_addandedit_pin_tue.setTextColor(Color
									.parseColor("#787878"));
							bTue = false;
						}
					}
				});
		tv_fragment5_15_addandedit_pin_wed
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						keyPadHandler.sendEmptyMessage(UI_MSG);
						if (!bWed) {
							tv_fragment5_15_addandedit_pin_wed
									.setBackground(getResources()
											.getDrawable(
													R.drawable.fragment_5_1_switch_add_task_week));
							tv_fragment5_15_addandedit_pin_wed.setTextColor(Color
									.parseColor("#ffffffff"));
							bWed = true;
						} else {
							tv_fragment5_15_addandedit_pin_wed
									.setBackground(getResources()
											.getDrawable(
													R.drawable.fragment5_1_switch_task_on_off));
							tv_fragment5_15_addandedit_pin_wed.setTextColor(Color
									.parseColor("#787878"));
							bWed = false;
						}
					}
				});
		tv_fragment5_15_addandedit_pin_thu
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						keyPadHandler.sendEmptyMessage(UI_MSG);
						if (!bThu) {
							tv_fragment5_15_addandedit_pin_thu
									.setBackground(getResources()
											.getDrawable(
													R.drawable.fragment_5_1_switch_add_task_week));
							tv_fragment5_15_addandedit_pin_thu.setTextColor(Color
									.parseColor("#ffffffff"));
							bThu = true;
						} else {
							tv_fragment5_15_addandedit_pin_thu
									.setBackground(getResources()
											.getDrawable(
													R.drawable.fragment5_1_switch_task_on_off));
							tv_fragment5_15_addandedit_pin_thu.setTextColor(Color
									.parseColor("#787878"));
							bThu = false;
						}
					}
				});
		tv_fragment5_15_addandedit_pin_fri
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						keyPadHandler.sendEmptyMessage(UI_MSG);
						if (!bFri) {
							tv_fragment5_15_addandedit_pin_fri
									.setBackground(getResources()
											.getDrawable(
													R.drawable.fragment_5_1_switch_add_task_week));
							tv_fragment5_15_addandedit_pin_fri.setTextColor(Color
									.parseColor("#ffffffff"));
							bFri = true;
						} else {
							tv_fragment5_15_addandedit_pin_fri
									.setBackground(getResources()
											.getDrawable(
													R.drawable.fragment5_1_switch_task_on_off));
							tv_fragment5_15_addandedit_pin_fri.setTextColor(Color
									.parseColor("#787878"));
							bFri = false;
						}
					}
				});
		tv_fragment5_15_addandedit_pin_sat
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						keyPadHandler.sendEmptyMessage(UI_MSG);
						if (!bSat) {
							tv_fragment5_15_addandedit_pin_sat
									.setBackground(getResources()
											.getDrawable(
													R.drawable.fragment_5_1_switch_add_task_week));
							tv_fragment5_15_addandedit_pin_sat.setTextColor(Color
									.parseColor("#ffffffff"));
							bSat = true;
						} else {
							tv_fragment5_15_addandedit_pin_sat
									.setBackground(getResources()
											.getDrawable(
													R.drawable.fragment5_1_switch_task_on_off));
							tv_fragment5_15_addandedit_pin_sat.setTextColor(Color
									.parseColor("#787878"));
							bSat = false;
						}
					}
				});
		tv_fragment5_15_addandedit_pin_sun
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						keyPadHandler.sendEmptyMessage(UI_MSG);
						if (!bSun) {
							tv_fragment5_15_addandedit_pin_sun
									.setBackground(getResources()
											.getDrawable(
													R.drawable.fragment_5_1_switch_add_task_week));
							tv_fragment5_15_addandedit_pin_sun.setTextColor(Color
									.parseColor("#ffffffff"));
							bSun = true;
						} else {
							tv_fragment5_15_addandedit_pin_sun
									.setBackground(getResources()
											.getDrawable(
													R.drawable.fragment5_1_switch_task_on_off));
							tv_fragment5_15_addandedit_pin_sun.setTextColor(Color
									.parseColor("#787878"));
							bSun = false;
						}
					}
				});
	}

	// Exit path used by both back controls and after every successful reply in keyPadHandler; it
	// leaves this screen for the one named fragment5_15_keypad_main.
	public void goBack() {
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				"fragment5_15_keypad_main");
	}

	// Prepares an empty form. With noPin it becomes a primary-PIN form whose Save starts disabled
	// until four characters are typed. Otherwise it selects Always, fills defaults for the other
	// modes and turns all seven weekdays on, so switching to Daily without touching anything gives
	// an every-day schedule.
	private void initCreate() {
		if (noPin == true) {
			kpwd = new KeyPad_PWD();
			kpwd.setIs_primary(1);
			tv_fragment5_15_addandedit_pin_title
					.setText(R.string.keypad_addprimarypin);
			tv_fragment5_15_addandedit_pin_4digitpin
					.setText(R.string.keypad_primary4digitpin);
			tv_fragment5_15_addandedit_pin_primarypin
					.setVisibility(View.VISIBLE);
			ll_fragment5_15_addandedit_pin_assgin.setVisibility(View.GONE);
			ll_fragment5_15_addandedit_pin_access.setVisibility(View.GONE);
			tv_fragment5_15_addandedit_pin_save.setEnabled(false);
			tv_fragment5_15_addandedit_pin_save.setTextColor(getResources()
					.getColor(R.color.title_color));

		} else {
			tv_fragment5_15_addandedit_pin_save.setEnabled(false);
			tv_fragment5_15_addandedit_pin_save.setTextColor(getResources()
					.getColor(R.color.title_color));
			kpwd = new KeyPad_PWD();
			bt_fragment5_15_addandedit_pin_always
					.setBackgroundResource(R.drawable.mode_sensor_select);
			bAlways = true;
			choseType = 1;
			// Start time defaults to one minute from now (60 * 1000 = 60,000 ms) and end time to
			// 3,600,000 ms (one hour) after that; sTime and eTime get the same offsets so an
			// untouched daily form passes the sTime < eTime check.
			tv_fragment5_15_addandedit_pin_start_time
					.setText(CommonMethod.longToString(System
							.currentTimeMillis() + 60 * 1000));
			tv_fragment5_15_addandedit_pin_end_time
					.setText(CommonMethod.longToString(System
							.currentTimeMillis() + 60 * 1000 + 1 * 60 * 60
							* 1000));
			// From date is today and to date is 86,400,000 ms later, so the default temporary
			// range runs from the start of today to the end of tomorrow.
			tv_fragment5_15_addandedit_pin_from_date.setText(mllionSecondsToDate(
							 String.valueOf(System.currentTimeMillis()), false));
			tv_fragment5_15_addandedit_pin_to_date.setText(mllionSecondsToDate(
							String.valueOf(System.currentTimeMillis() + 24 * 60 * 60 * 1000), false));

			// Both values are built from their own currentTimeMillis call, but the one-hour gap
			// keeps eTime after sTime.
			sTime = (System.currentTimeMillis() + 60 * 1000);
			eTime = (System.currentTimeMillis() + 60 * 1000 + 1 * 60 * 60 * 1000);

			tv_fragment5_15_addandedit_pin_mon.setBackground(getResources()
					.getDrawable(R.drawable.fragment_5_1_switch_add_task_week));
			tv_fragment5_15_addandedit_pin_mon.setTextColor(Color.parseColor("#ffffffff"));
			bMon = true;
			tv_fragment5_15_addandedit_pin_tue
					.setBackground(getResources().getDrawable(
							R.drawable.fragment_5_1_switch_add_task_week));
			tv_fragment5_15_addandedit_pin_tue.setTextColor(Color
					.parseColor("#ffffffff"));
			bTue = true;
			tv_fragment5_15_addandedit_pin_wed
					.setBackground(getResources().getDrawable(
							R.drawable.fragment_5_1_switch_add_task_week));
			tv_fragment5_15_addandedit_pin_wed.setTextColor(Color
					.parseColor("#ffffffff"));
			bWed = true;
			tv_fragment5_15_addandedit_pin_thu
					.setBackground(getResources().getDrawable(
							R.drawable.fragment_5_1_switch_add_task_week));
			tv_fragment5_15_addandedit_pin_thu.setTextColor(Color
					.parseColor("#ffffffff"));
			bThu = true;
			tv_fragment5_15_addandedit_pin_fri
					.setBackground(getResources().getDrawable(
							R.drawable.fragment_5_1_switch_add_task_week));
			tv_fragment5_15_addandedit_pin_fri.setTextColor(Color
					.parseColor("#ffffffff"));
			bFri = true;
			tv_fragment5_15_addandedit_pin_sat
					.setBackground(getResources().getDrawable(
							R.drawable.fragment_5_1_switch_add_task_week));
			tv_fragment5_15_addandedit_pin_sat.setTextColor(Color
					.parseColor("#ffffffff"));
			bSat = true;
			tv_fragment5_15_addandedit_pin_sun
					.setBackground(getResources().getDrawable(
							R.drawable.fragment_5_1_switch_add_task_week));
			tv_fragment5_15_addandedit_pin_sun.setTextColor(Color
					.parseColor("#ffffffff"));
			bSun = true;
		}
	}

	// Loads kpwd into the form. A primary PIN shows only its PIN field. Other PINs show name and
	// PIN, select the stored schedule type, and fill the labels of that type from kpwd's begin_ts
	// and end_ts, which must parse as a long or Long.valueOf throws NumberFormatException.
	private void initEdit() {
		if (kpwd.getIs_primary() == 1) {
			tv_fragment5_15_addandedit_pin_title
					.setText(R.string.keypad_editprimarypin);
			tv_fragment5_15_addandedit_pin_4digitpin
					.setText(R.string.keypad_primary4digitpin);
			tv_fragment5_15_addandedit_pin_primarypin
					.setVisibility(View.VISIBLE);
			ll_fragment5_15_addandedit_pin_assgin.setVisibility(View.GONE);
			ll_fragment5_15_addandedit_pin_access.setVisibility(View.GONE);
			et_fragment5_15_addandedit_pin_4digit.setText(kpwd.getPwd());

		} else {
			tv_fragment5_15_addandedit_pin_title.setText(R.string.keypad_editpin);
			tv_fragment5_15_addandedit_pin_delete_task
					.setVisibility(View.VISIBLE);
			tv_fragment5_15_addandedit_pin_delete_task1
					.setVisibility(View.VISIBLE);
			// resetUI clears the three modes and highlights the stored type; setInfo then applies
			// the same highlight for types 2 and 3 and nothing for 1. choseType keeps its initial
			// 0 until a mode button is pressed.
			resetUI(kpwd.getSchedule_type());
			setInfo(kpwd.getSchedule_type());
			et_fragment5_15_addandedit_pin_4digit.setText(kpwd.getPwd());
			et_fragment5_15_addandedit_pin_assgin.setText(kpwd.getName());
			// Types 1 and 2 fill the labels of the other modes with the same defaults as create.
			// sTime and eTime get the same defaults as the time labels for these types.
			if (kpwd.getSchedule_type() == 1) {
				bAlways = true;
				tv_fragment5_15_addandedit_pin_from_date.setText(mllionSecondsToDate(
						String.valueOf(System.currentTimeMillis()), false));
				tv_fragment5_15_addandedit_pin_to_date.setText(mllionSecondsToDate(
						String.valueOf(System.currentTimeMillis() + 24 * 60 * 60 * 1000), false));
				tv_fragment5_15_addandedit_pin_start_time
						.setText(CommonMethod.longToString(System
								.currentTimeMillis() + 60 * 1000));
				tv_fragment5_15_addandedit_pin_end_time
						.setText(CommonMethod.longToString(System
								.currentTimeMillis() + 60 * 1000 + 1 * 60 * 60
								* 1000));
				sTime = (System.currentTimeMillis() + 60 * 1000);
				eTime = (System.currentTimeMillis() + 60 * 1000 + 1 * 60 * 60 * 1000);
			}
			if (kpwd.getSchedule_type() == 2) {
				bTemporary = true;
				// The stored begin_ts and end_ts of a temporary PIN are shown as dates only; Save
				// converts them again to the start and end of those days.
				tv_fragment5_15_addandedit_pin_from_date.setText(mllionSecondsToDate(
						String.valueOf(Long.valueOf(kpwd.getBegin_ts())), false));
				tv_fragment5_15_addandedit_pin_to_date.setText(mllionSecondsToDate(
								String.valueOf(Long.valueOf(kpwd.getEnd_ts())), false));
				tv_fragment5_15_addandedit_pin_start_time
						.setText(CommonMethod.longToString(System
								.currentTimeMillis() + 60 * 1000));
				tv_fragment5_15_addandedit_pin_end_time
						.setText(CommonMethod.longToString(System
								.currentTimeMillis() + 60 * 1000 + 1 * 60 * 60
								* 1000));
				sTime = (System.currentTimeMillis() + 60 * 1000);
				eTime = (System.currentTimeMillis() + 60 * 1000 + 1 * 60 * 60 * 1000);
			}
			if (kpwd.getSchedule_type() == 3) {
				bDaily = true;
				tv_fragment5_15_addandedit_pin_from_date.setText(mllionSecondsToDate(
						String.valueOf(System.currentTimeMillis()), false));
				tv_fragment5_15_addandedit_pin_to_date.setText(mllionSecondsToDate(
								String.valueOf(System.currentTimeMillis() + 24 * 60 * 60 * 1000), false));
				tv_fragment5_15_addandedit_pin_start_time
						.setText(CommonMethod.longToString(Long.valueOf(kpwd
								.getBegin_ts())));
				tv_fragment5_15_addandedit_pin_end_time
						.setText(CommonMethod.longToString(Long.valueOf(kpwd
								.getEnd_ts())));
				// For a daily PIN the stored values become sTime and eTime directly, so saving
				// without touching the time labels sends them back unchanged; doWithWeek restores
				// the weekday toggles from display_repeat, which must hold at least seven
				// characters.
				sTime = Long.valueOf(kpwd.getBegin_ts());
				eTime = Long.valueOf(kpwd.getEnd_ts());
				doWithWeek(kpwd.getDisplay_repeat());
				Log.e(TAG, "disREpeat" + kpwd.getDisplay_repeat());
				tv_fragment5_15_addandedit_pin_delete_task
						.setVisibility(View.GONE);
				tv_fragment5_15_addandedit_pin_delete_task1
						.setVisibility(View.GONE);
				tv_fragment5_15_addandedit_pin_delete_task2
						.setVisibility(View.VISIBLE);
				tv_fragment5_15_addandedit_pin_delete_task3
						.setVisibility(View.VISIBLE);

			}

		}

	}

	// Returns all three mode buttons to the unselected background and hides both the date-range
	// and the daily-time row; resetUI calls it first so only one mode ever looks selected.
	private void reset() {

		bt_fragment5_15_addandedit_pin_always
				.setBackgroundResource(R.drawable.mode_sensor_trigger);
		bt_fragment5_15_addandedit_pin_temporary
				.setBackgroundResource(R.drawable.mode_sensor_trigger);
		bt_fragment5_15_addandedit_pin_daily
				.setBackgroundResource(R.drawable.mode_sensor_trigger);
		rl_fragment5_15_addandedit_pin_temporary.setVisibility(View.GONE);
		rl_fragment5_15_addandedit_pin_daily_time.setVisibility(View.GONE);
	}

	// Type 1 shows no extra row because Always needs no dates or times; a value outside 1..3
	// leaves everything cleared.
	private void resetUI(int changetType) {
		reset();
		switch (changetType) {
		case 1:
			bt_fragment5_15_addandedit_pin_always
					.setBackgroundResource(R.drawable.mode_sensor_select);
			break;
		case 2:
			bt_fragment5_15_addandedit_pin_temporary
					.setBackgroundResource(R.drawable.mode_sensor_select);
			rl_fragment5_15_addandedit_pin_temporary.setVisibility(View.VISIBLE);
			break;
		case 3:
			bt_fragment5_15_addandedit_pin_daily
					.setBackgroundResource(R.drawable.mode_sensor_select);
			rl_fragment5_15_addandedit_pin_daily_time
					.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	// Highlights the button and row for types 2 and 3 without clearing anything first; type 1 and
	// other values change nothing.
	private void setInfo(int changetType) {
		switch (changetType) {
		case 2:
			bt_fragment5_15_addandedit_pin_temporary
					.setBackgroundResource(R.drawable.mode_sensor_select);
			rl_fragment5_15_addandedit_pin_temporary.setVisibility(View.VISIBLE);
			break;
		case 3:
			bt_fragment5_15_addandedit_pin_daily
					.setBackgroundResource(R.drawable.mode_sensor_select);
			rl_fragment5_15_addandedit_pin_daily_time
					.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * Android 设置时间控件
	 **/
	private void showSettingTime(boolean clickopen, String time, final int which) {
		// A new popup is built on every call and stored in myPopupWindow; the listeners below read
		// that field rather than a local, so they act on the latest popup.
		myPopupWindow = new Popup3_7_2_TimerSetting2(getActivity(),
				clickopen, time);
		myPopupWindow.show();
		// Cancel closes the popup and only restores the label colour; sTime, eTime and the label
		// text stay as they were.
		myPopupWindow.tv_nosetting
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						myPopupWindow.dimiss();
						if (which == 1) {
							tv_fragment5_15_addandedit_pin_start_time
									.setTextColor(getResources().getColor(
											R.color.switch_choose_on_off_black));
						}
						if (which == 2) {
							tv_fragment5_15_addandedit_pin_end_time
									.setTextColor(getResources().getColor(
											R.color.switch_choose_on_off_black));
						}
					}
				});
		myPopupWindow.tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myPopupWindow.dimiss();
				// Hour indexes equal 24-hour values because the hour items are built in that
				// order, so picking 3 PM and minute 5 gives timestr "15:5".
				selectHour = myPopupWindow.getWv_setting_time_hour()
						.getCurrentItem() + "";
				selectMin = myPopupWindow.getWv_setting_time_min()
						.getCurrentItem() + "";
				String timestr = selectHour + ":" + selectMin;
				Log.i(TAG, "onclick timestr=" + timestr);
				// The value from Timer_Control.timeToTs1 is multiplied by 1000L, the millisecond
				// scale longToString also receives from currentTimeMillis elsewhere; an empty
				// formatted string leaves sTime, eTime and the labels untouched.
				String tm = CommonMethod.longToString(Timer_Control
						.timeToTs1(timestr) * 1000L);
				if (which == 1 && !tm.equals("")) {
					sTime = Timer_Control.timeToTs1(timestr) * 1000L;
					Log.e(TAG, "BeginTime:" + sTime);
					tv_fragment5_15_addandedit_pin_start_time.setText(tm);
					tv_fragment5_15_addandedit_pin_start_time
							.setTextColor(getResources().getColor(
									R.color.switch_choose_on_off_black));
					tv_fragment5_15_addandedit_pin_start_time.postInvalidate();
				}
				if (which == 2 && !tm.equals("")) {
					eTime = Timer_Control.timeToTs1(timestr) * 1000L;
					Log.e(TAG, "EndTime:" + eTime);
					tv_fragment5_15_addandedit_pin_end_time.setText(tm);
					tv_fragment5_15_addandedit_pin_end_time
							.setTextColor(getResources().getColor(
									R.color.switch_choose_on_off_black));
					tv_fragment5_15_addandedit_pin_end_time.postInvalidate();
				}
			}
		});
		// 触发选择小时
		myPopupWindow.wv_setting_time_hour
				.addChangingListener(new OnWheelChangedListener() {
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						Log.i("ww", "hour---"
								+ myPopupWindow.getWv_setting_time_hour()
										.getCurrentItem());
					}
				});
		// 触发选择分钟
		myPopupWindow.wv_setting_time_min
				.addChangingListener(new OnWheelChangedListener() {
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						Log.i("ww", "min---"
								+ myPopupWindow.getWv_setting_time_min()
										.getCurrentItem());
					}
				});
		myPopupWindow.update();
	}

	// Wraps getCurrentTimeZone so any exception yields an offset of 0; with 0 an hour from
	// getHours always lies in 0..23, so repeatWeek then leaves every mask unchanged.
	public float doWithTime() {
		float timeZone = 0;
		try {
			timeZone = getCurrentTimeZone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e(TAG, "相差时区：" + timeZone);
		return timeZone;
	}

	// The offset comes from TimeZone.getDefault(), so it follows the device setting at the time of
	// the call, with daylight time counted only while it is in effect now.
	public float getCurrentTimeZone() {
		TimeZone tz = TimeZone.getDefault();
		return createGmtOffsetString(tz.inDaylightTime(new Date()), tz.getDSTSavings(),
				tz.getRawOffset());
	}

	// 计算当前时区
	public float createGmtOffsetString(boolean useDyaLightTime,
			int DSTSavings, int offsetMillis) {
		// Holds whole hours. The division is done on ints before widening to float, so 28,800,000
		// ms gives 8.0 and 19,800,000 ms gives 5.0. DSTSavings is added only when useDyaLightTime
		// says daylight time is in effect.
		float offsetMinutes;
		if (useDyaLightTime) {
			offsetMinutes = ((offsetMillis + DSTSavings) / 3600000);
		} else {
			offsetMinutes = (offsetMillis / 3600000);
		}
		return offsetMinutes;
	}

	/**
	 * Android 设置日期控件
	 **/
	private void showSettingDate(boolean clickopen, String age, final int which) {
		// Same pattern as showSettingTime: a fresh Popup_Setting_Date per call, cancel restores
		// the label colour, OK copies the popup's getAge() text into the from (which 1) or to
		// (which 2) label. Timestamps are only computed from those labels when Save runs.
		myPopupWindowForDate = new Popup_Setting_Date(getActivity(),
				clickopen, age);
		myPopupWindowForDate.show();
		myPopupWindowForDate.tv_nosetting
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (which == 1) {
							tv_fragment5_15_addandedit_pin_from_date
									.setTextColor(getResources().getColor(
											R.color.switch_choose_on_off_black));
							tv_fragment5_15_addandedit_pin_from_date
									.postInvalidate();
						}
						if (which == 2) {
							tv_fragment5_15_addandedit_pin_to_date
									.setTextColor(getResources().getColor(
											R.color.switch_choose_on_off_black));
							tv_fragment5_15_addandedit_pin_to_date
									.postInvalidate();
						}
						myPopupWindowForDate.dimiss();
					}
				});
		myPopupWindowForDate.tv_ok
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						myPopupWindowForDate.dimiss();
						// getAge holds the text last built by updateDays, in the "Month d, yyyy"
						// shape that dateToMllionSeconds parses.
						date = myPopupWindowForDate.getAge();
						if (which == 1) {
							tv_fragment5_15_addandedit_pin_from_date
									.setText(date);
							tv_fragment5_15_addandedit_pin_from_date
									.setTextColor(getResources().getColor(
											R.color.switch_choose_on_off_black));
							tv_fragment5_15_addandedit_pin_from_date
									.postInvalidate();
						}
						if (which == 2) {
							tv_fragment5_15_addandedit_pin_to_date.setText(date);
							tv_fragment5_15_addandedit_pin_to_date
									.setTextColor(getResources().getColor(
											R.color.switch_choose_on_off_black));
							tv_fragment5_15_addandedit_pin_to_date
									.postInvalidate();
						}
					}
				});
		myPopupWindowForDate.update();
	}

	// Last date text taken from the date popup's OK button.
	private String date;
	// Millisecond values behind the daily start and end labels; Save compares and sends them for
	// the daily schedule.
	private long sTime, eTime;

	// Date picker with month, day and year wheels, where the year wheel covers only the current
	// year and the next. Any wheel change rebuilds the day list and the "Month d, yyyy" text
	// through updateDays, which the OK listener reads back with getAge.
	class Popup_Setting_Date extends MyPopupWindow implements OnClickListener {
		public String TAG = "Popup_Setting_Date";
		public TextView tv_nosetting, tv_ok;
		public LinearLayout numLayout;

		public ArrayWheelAdapter<String> awAdapter_month, awAdapter_day,
				awAdapter_year;

		public String[] months;
		/**
		 * Initial wheel indexes parsed from the incoming text: month 0..11, year as an offset from
		 * the current year, day minus one.
		 */
		private int mCurYear, mCurMonth, mCurDay;
		private DateNumericAdapter dayAdapter, monthAdapter, yearAdapter;

		public WheelView getWv_setting_time_month() {
			return wv_setting_time_month;
		}

		public void setWv_setting_time_month(WheelView wv_setting_time_month) {
			this.wv_setting_time_month = wv_setting_time_month;
		}

		public WheelView getWv_setting_time_day() {
			return wv_setting_time_day;
		}

		public void setWv_setting_time_day(WheelView wv_setting_time_day) {
			this.wv_setting_time_day = wv_setting_time_day;
		}

		public WheelView getWv_setting_time_year() {
			return wv_setting_time_year;
		}

		public void setWv_setting_time_year(WheelView wv_setting_time_year) {
			this.wv_setting_time_year = wv_setting_time_year;
		}

		public WheelView wv_setting_time_month, wv_setting_time_day,
				wv_setting_time_year;
		/**
		 * Text passed in by the caller, later overwritten by updateDays with the current wheel
		 * selection.
		 */
		public String date = "";
		public boolean isopen = true;
		/**
		 * Text returned by getAge: the incoming date when it parses, then the selection written by
		 * each updateDays.
		 */
		private String age;
		public Context context;
		public Calendar calendar = Calendar.getInstance();// 日历对象

		public int curYear, curMonth, curDay;

		public String getAge() {
			return age;
		}

		public void setAge(String age) {
			this.age = age;
		}

		public Popup_Setting_Date(Context context, boolean isopen, String date) {
			super(context, R.layout.popup_setting_date);
			Log.e(TAG, "context前" + context);
			this.context = context;
			Log.e(TAG, "context后" + this.context);
			this.isopen = isopen;
			// date must be stored before initUI runs, because initUI parses it to place the
			// wheels.
			this.date = date;
			initUI();
		}

		public void initUI() {
			calendar = Calendar.getInstance();// 日历对象
			tv_nosetting = (TextView) layout
					.findViewById(R.id.tv_popup_setting_date_nosetting);
			numLayout = (LinearLayout) layout
					.findViewById(R.id.ll_popup_setting_date);
			tv_ok = (TextView) layout.findViewById(R.id.tv_popup_setting_date_ok);
			wv_setting_time_month = (WheelView) layout.findViewById(R.id.wv_setting_time_month);
			wv_setting_time_day = (WheelView) layout.findViewById(R.id.wv_setting_time_day);
			wv_setting_time_year = (WheelView) layout.findViewById(R.id.wv_setting_time_year);
			// Month names come from the same string resources that dateToMllionSeconds and
			// mllionSecondsToDate use, so a label written by one is matched by name in the others.
			months = new String[] { getContext().getString(R.string.January),
					getContext().getString(R.string.February),
					getContext().getString(R.string.March),
					getContext().getString(R.string.April),
					getContext().getString(R.string.May),
					getContext().getString(R.string.June),
					getContext().getString(R.string.July),
					getContext().getString(R.string.August),
					getContext().getString(R.string.September),
					getContext().getString(R.string.October),
					getContext().getString(R.string.November),
					getContext().getString(R.string.December) };

			int curYear = calendar.get(Calendar.YEAR);
			// -----get date from outside-----
			if (date != null && date.contains(", ")) {
				// Replacing each space with ", " and splitting on ", " isolates the three fields:
				// "March 5, yyyy" becomes "March, 5,, yyyy" and splits into "March", "5," and
				// "yyyy"; the stray comma is removed from the day below.
				String[] parts = date.replaceAll(" ", ", ").split(", ");
				Log.e(TAG, "str0:" + parts[0]);
				Log.e(TAG, "str1:" + parts[1]);
				Log.e(TAG, "str2:" + parts[2]);
				for (int i = 0; i < months.length; i++) {
					if (parts[0].equalsIgnoreCase(months[i])) {
						mCurMonth = i;
					}
				}
				// Year becomes an index into the two-item year wheel: the current year gives 0,
				// the next gives 1; a day of 5 gives index 4. Text without ", " leaves all three
				// at 0: January, current year, day 1.
				mCurYear = Integer.parseInt(parts[2]) - curYear;
				mCurDay = Integer.parseInt(parts[1].replace(",", "")) - 1;
				setAge(date);
			}
			Log.e(TAG, "mCurYear:" + mCurYear);
			Log.e(TAG, "mCurMonth:" + mCurMonth);
			Log.e(TAG, "mCurDay:" + mCurDay);

			// -----Month-----
			awAdapter_month = new ArrayWheelAdapter<String>(months, 5);
			wv_setting_time_month.setCyclic(true);
			wv_setting_time_month.setAdapter(awAdapter_month);
			wv_setting_time_month.setCurrentItem(mCurMonth);

			// -----Year-----
			wv_setting_time_year.setCyclic(true);
			// Items run from the current year to the next; the last argument is stored as
			// currentValue in DateNumericAdapter.
			yearAdapter = new DateNumericAdapter(context, curYear, curYear + 1,
					0);
			wv_setting_time_year.setAdapter(yearAdapter);
			wv_setting_time_year.setCurrentItem(mCurYear);
			// -----Day-----

			updateDays(wv_setting_time_year, wv_setting_time_month, wv_setting_time_day);
			wv_setting_time_day.setCurrentItem(mCurDay);
			updateDays(wv_setting_time_year, wv_setting_time_month, wv_setting_time_day);
			wv_setting_time_day.setCyclic(true);

			// -----Listener-----
			OnWheelChangedListener listener = new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					updateDays(wv_setting_time_year, wv_setting_time_month,
							wv_setting_time_day);
				}
			};

			wv_setting_time_year.addChangingListener(listener);
			wv_setting_time_month.addChangingListener(listener);
			wv_setting_time_day.addChangingListener(listener);
			update();
		}

		@Override
		public void onClick(View v) {
		}

		/**
		 * Moves today's calendar by the year index and sets the month index, reads that month's
		 * length, and replaces the day adapter with 1..maxDays. The day is then clamped: index 30
		 * (the 31st) in a 30-day month gives min(30, 31) = 30, so index 29. Finally it builds the
		 * "Month d, yyyy" text with no zero padding on the day.
		 */
		void updateDays(WheelView year, WheelView month, WheelView day) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
					+ year.getCurrentItem());
			calendar.set(Calendar.MONTH, month.getCurrentItem());

			int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			day.setAdapter(new DateNumericAdapter(context, 1, maxDays, calendar
					.get(Calendar.DAY_OF_MONTH) - 1));
			int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
			day.setCurrentItem(curDay - 1, true);

			int years = calendar.get(Calendar.YEAR);
			date = months[month.getCurrentItem()] + " "
					+ (day.getCurrentItem() + 1) + ", " + years;
			Log.e(TAG, "age" + date);
			setAge(date);
		}

	}

	// Numeric wheel items from minValue to maxValue, drawn in the sans-serif face; getItemText
	// records the last index asked for.
	private class DateNumericAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current) {
			super(minValue, maxValue);
			this.currentValue = current;
		}

		protected void configureTextView(TextView view) {
			view.setTypeface(Typeface.SANS_SERIF);
		}

		public CharSequence getItemText(int index) {
			this.currentItem = index;
			return super.getItem(index);
		}
	}

	// Time picker with a 24-item hour wheel labelled in 12-hour form and a 00..59 minute wheel;
	// both start at the time parsed from the label text, or at the current time if parsing fails.
	class Popup3_7_2_TimerSetting2 extends MyPopupWindow {
		public String TAG = "Popup3_7_2_TimerSetting2";
		public TextView tv_nosetting, tv_ok;
		public LinearLayout numLayout;
        public ArrayWheelAdapter<String> awAdapter_hour,awAdapter_time;
		public WheelView wv_setting_time_hour, wv_setting_time_min;
		public String time = "";
		public boolean isopen = true;
		public Context context;
		public boolean dateformartflag = true;

		/**
		 * time must be stored before initUI, whose setTime call parses it to place the wheels.
		 */
		public Popup3_7_2_TimerSetting2(Context context, boolean isopen,
				String time) {
			super(context, R.layout.popup_setting_time);
			this.context = context;
			this.isopen = isopen;
			this.time = time;
			initUI();
		}

		public WheelView getWv_setting_time_hour() {
			return wv_setting_time_hour;
		}

		public WheelView getWv_setting_time_min() {
			return wv_setting_time_min;
		}

		public void initUI() {
			tv_nosetting = (TextView) layout
					.findViewById(R.id.tv_popup_setting_time_nosetting);
			numLayout = (LinearLayout) layout.findViewById(R.id.ll_popup_setting_time);
			tv_ok = (TextView) layout.findViewById(R.id.tv_popup_setting_time_ok);

			wv_setting_time_hour = (WheelView) layout.findViewById(R.id.wv_setting_time_hour);
			// Index equals the 24-hour hour: 0 is "12 AM", 1..11 are "1 AM".."11 AM", 12 is "12
			// PM", 13..23 are "1 PM".."11 PM".
			String[] times = new String[24];
			for(int i=0;i<times.length;i++){
				if(i<=12){
					if(i==0){
						times[i]=(i+12)+" AM";
						continue;
					}
					if(i==12){
						times[i]=i+" PM";
					}else{
						times[i]=i+" AM";
					}
					continue;
				}else{
					times[i]=(i-12)+" PM";
				}
							
			}
			 awAdapter_hour = new ArrayWheelAdapter<String>(times, 5);
				// dateformartflag still holds its initial true here, because field initializers
				// run before the constructor body calls initUI, so the labelled adapter is the one
				// set.
				if(!dateformartflag){
					wv_setting_time_hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
				}else{
					wv_setting_time_hour.setAdapter(awAdapter_hour);
				}
			wv_setting_time_hour.setCyclic(true);

			wv_setting_time_min = (WheelView) layout.findViewById(R.id.wv_setting_time_min);
			wv_setting_time_min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
			wv_setting_time_min.setCyclic(true);
			setTime();
			wv_setting_time_hour.postInvalidate();

		}

		/**
		 * Starts from the current hour and minute, then parses a label of the shape h:mm followed
		 * by AM or PM. "3:05 PM" gives hour 3, minute 5 from the two characters after ':', then PM
		 * adds 12 for 15; "12:30 AM" gives 0 and "12:30 PM" gives 0 + 12 = 12. An exception is
		 * logged and the wheels use whatever values were set before it.
		 */
		private void setTime() {
			Calendar c = Calendar.getInstance();
			int curHours = c.get(Calendar.HOUR_OF_DAY);
			int curMinutes = c.get(Calendar.MINUTE);
			Log.d("aaaaaaaa", "time=" + time);
			try {
				if (time != null) {
					if (!time.equals("")) {
						Log.d("popup3_7_2",
								"setTime = " + time.indexOf(":"));
						String time_str;
						if (isopen == true) {
							time_str = time;
						} else {
							time_str = time;
						}
						Log.d(TAG, "time_str =" + time_str);
						curHours = Integer.parseInt(time.substring(0,
								time.indexOf(":")));
						if (curHours == 12 && (time.endsWith("AM") || time.endsWith("PM")))
							curHours = 0;
						curMinutes = Integer.parseInt(time_str.substring(
								time.indexOf(":") + 1, time.indexOf(":") + 3));
						if(time.substring(time.length()-2,time.length()).equals("PM")){
							curHours=curHours+12;
						}
						
						Log.d("popup3_7_2",
								"curMinutes="
										+ time_str.substring(
												time.indexOf(":") + 1,
												time.indexOf(":") + 3));
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "setTime err=" + e.toString());
			}
			wv_setting_time_hour.setCurrentItem(curHours);
			wv_setting_time_min.setCurrentItem(curMinutes);
		}

	}

	// Both dialogs are built on first use by their show methods and reused after that.
	private Dialog errorTimeDialog = null;
	private Dialog errorDeiveceDialog = null;

	// popupwidow dialog 接口回调类
	private class DialogClickListener implements DialogActivity.BtnOnclick {
		private int dialogType;

		public DialogClickListener(int type) {
			this.dialogType = type;
		}

		public void setDialogType(int dialogType) {
			this.dialogType = dialogType;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG, "yesOnclick ,type=" + dialogType);
			if (dialogType == 1) {
			}
			if (dialogType == 2) {

			}
			if (dialogType == 3) {

			}

		}

		@Override
		public void noOnclick() {
			Log.d(TAG, "noOnclick ,type=" + dialogType);
			if (dialogType == 1) {
				dialogUtil.showProgressbar(getActivity(),
						rl_fragment5_15_addandedit_pin, null);
				kpf.deletKeypadPwd(getActivity(), keyPadHandler,
						700004, C.getCurrentHome().getHomeID(),
						kpwd.getId());
			}

		}

	}

	/*--------------------------界面显示-------------------------*/
	private void showDeleleteDeivce() {
		// The first call builds the dialog and stores it; later calls show the stored dialog again
		// when it is not already on screen.
		if (deleteDeiveceDialog == null) {
			DialogClickListener listener = new DialogClickListener(1);
			deleteDeiveceDialog = da.init(getActivity(), "",
					getString(R.string.keypad_delete_pin),
					getString(R.string.Cancel), getString(R.string.Yes),
					listener, true);
		} else if (!deleteDeiveceDialog.isShowing()) {
			deleteDeiveceDialog.show();
		}
	}

	// Same pattern with type 2; keyPadHandler calls it when a reply reports failure.
	private void showErroeDeivce() {
		if (errorDeiveceDialog == null) {
			DialogClickListener listener = new DialogClickListener(2);
			errorDeiveceDialog = da.init(getActivity(), "",
						getString(R.string.keypad_failed_pin), "",
						getString(R.string.OK), listener, true);
		} else if (!errorDeiveceDialog.isShowing()) {
			errorDeiveceDialog.show();
		}
	}

	// Same pattern with type 3; Save calls it when a date range or a create-mode daily time range
	// is invalid.
	private void showErrorTime() {
		if (errorTimeDialog == null) {
			DialogClickListener listener = new DialogClickListener(3);
			errorTimeDialog = da.init(getActivity(), "",
					getString(R.string.keypad_errortime), "",
					getString(R.string.OK), listener, true);
		} else if (!errorTimeDialog.isShowing()) {
			errorTimeDialog.show();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler keyPadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UI_MSG:
				// noPin is tested first, so kpwd is not read when it is true; a primary PIN needs
				// only four characters, any other PIN also needs a non-empty name.
				if (noPin == true || kpwd.getIs_primary() == 1) {
					if (et_fragment5_15_addandedit_pin_4digit.getText()
							.toString().length() == 4) {
						tv_fragment5_15_addandedit_pin_save.setEnabled(true);
						tv_fragment5_15_addandedit_pin_save
								.setTextColor(getResources().getColor(
										R.color.back_green));
					} else {
						tv_fragment5_15_addandedit_pin_save.setEnabled(false);
						tv_fragment5_15_addandedit_pin_save
								.setTextColor(getResources().getColor(
										R.color.title_color));
					}
				} else {
					if (et_fragment5_15_addandedit_pin_4digit.getText()
							.toString().length() == 4
							&& et_fragment5_15_addandedit_pin_assgin.length() > 0) {
						tv_fragment5_15_addandedit_pin_save.setEnabled(true);
						tv_fragment5_15_addandedit_pin_save
								.setTextColor(getResources().getColor(
										R.color.back_green));
					} else {
						tv_fragment5_15_addandedit_pin_save.setEnabled(false);
						tv_fragment5_15_addandedit_pin_save
								.setTextColor(getResources().getColor(
										R.color.title_color));
					}
					break;
				}
				break;

			case 700001:
				if (dialogUtil.isShowing()) {
					dialogUtil.cancelProgress();
				}

				if (msg.arg1 == 1) {
					goBack();
				} else {
					showErroeDeivce();
					Log.e(TAG, "Add keypad pwd fail" + msg.arg1 + ":"
							+ msg.arg2);
				}
				break;
			case 700002:
				if (dialogUtil.isShowing()) {
					dialogUtil.cancelProgress();
				}
				if (msg.arg1 == 1) {
					goBack();
				} else {
					showErroeDeivce();
					Log.e(TAG, "Edit keypad pwd fail" + msg.arg1 + ":"
							+ msg.arg2);
				}
				break;
			case 700004:
				if (dialogUtil.isShowing()) {
					dialogUtil.cancelProgress();
				}
				if (msg.arg1 == 1) {
					goBack();
				} else {
					showErroeDeivce();
					Log.e(TAG, "Del keypad pwd fail" + msg.arg1 + ":"
							+ msg.arg2);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	// Reads a Monday-first mask: character 0 is Monday and 6 is Sunday; '0' turns a day off and
	// any other character turns it on, so "1111100" selects Monday to Friday. Fewer than seven
	// characters throws ArrayIndexOutOfBoundsException.
	private void doWithWeek(String week) {
		char[] weekChar = week.toCharArray();

		if (weekChar[0] == '0') {
			tv_fragment5_15_addandedit_pin_mon
					.setBackground(getResources().getDrawable(
							R.drawable.fragment5_1_switch_task_on_off));
			tv_fragment5_15_addandedit_pin_mon.setTextColor(Color
					.parseColor("#787878"));
			bMon = false;
		} else {
			tv_fragment5_15_addandedit_pin_mon
					.setBackground(getResources().getDrawable(
							R.drawable.fragment_5_1_switch_add_task_week));
			tv_fragment5_15_addandedit_pin_mon.setTextColor(Color
					.parseColor("#ffffffff"));
			bMon = true;
		}
		if (weekChar[1] == '0') {
			tv_fragment5_15_addandedit_pin_tue
					.setBackground(getResources().getDrawable(
							R.drawable.fragment5_1_switch_task_on_off));
			tv_fragment5_15_addandedit_pin_tue.setTextColor(Color
					.parseColor("#787878"));
			bTue = false;
		} else {
			tv_fragment5_15_addandedit_pin_tue
					.setBackground(getResources().getDrawable(
							R.drawable.fragment_5_1_switch_add_task_week));
			tv_fragment5_15_addandedit_pin_tue.setTextColor(Color
					.parseColor("#ffffffff"));
			bTue = true;
		}
		if (weekChar[2] == '0') {
			tv_fragment5_15_addandedit_pin_wed
					.setBackground(getResources().getDrawable(
							R.drawable.fragment5_1_switch_task_on_off));
			tv_fragment5_15_addandedit_pin_wed.setTextColor(Color
					.parseColor("#787878"));
			bWed = false;
		} else {
			tv_fragment5_15_addandedit_pin_wed
					.setBackground(getResources().getDrawable(
							R.drawable.fragment_5_1_switch_add_task_week));
			tv_fragment5_15_addandedit_pin_wed.setTextColor(Color
					.parseColor("#ffffffff"));
			bWed = true;
		}
		if (weekChar[3] == '0') {
			tv_fragment5_15_addandedit_pin_thu
					.setBackground(getResources().getDrawable(
							R.drawable.fragment5_1_switch_task_on_off));
			tv_fragment5_15_addandedit_pin_thu.setTextColor(Color
					.parseColor("#787878"));
			bThu = false;
		} else {
			tv_fragment5_15_addandedit_pin_thu
					.setBackground(getResources().getDrawable(
							R.drawable.fragment_5_1_switch_add_task_week));
			tv_fragment5_15_addandedit_pin_thu.setTextColor(Color
					.parseColor("#ffffffff"));
			bThu = true;
		}
		if (weekChar[4] == '0') {
			tv_fragment5_15_addandedit_pin_fri
					.setBackground(getResources().getDrawable(
							R.drawable.fragment5_1_switch_task_on_off));
			tv_fragment5_15_addandedit_pin_fri.setTextColor(Color
					.parseColor("#787878"));
			bFri = false;
		} else {
			tv_fragment5_15_addandedit_pin_fri
					.setBackground(getResources().getDrawable(
							R.drawable.fragment_5_1_switch_add_task_week));
			tv_fragment5_15_addandedit_pin_fri.setTextColor(Color
					.parseColor("#ffffffff"));
			bFri = true;
		}
		if (weekChar[5] == '0') {
			tv_fragment5_15_addandedit_pin_sat
					.setBackground(getResources().getDrawable(
							R.drawable.fragment5_1_switch_task_on_off));
			tv_fragment5_15_addandedit_pin_sat.setTextColor(Color
					.parseColor("#787878"));
			bSat = false;
		} else {
			tv_fragment5_15_addandedit_pin_sat
					.setBackground(getResources().getDrawable(
							R.drawable.fragment_5_1_switch_add_task_week));
			tv_fragment5_15_addandedit_pin_sat.setTextColor(Color
					.parseColor("#ffffffff"));
			bSat = true;
		}
		if (weekChar[6] == '0') {
			tv_fragment5_15_addandedit_pin_sun
					.setBackground(getResources().getDrawable(
							R.drawable.fragment5_1_switch_task_on_off));
			tv_fragment5_15_addandedit_pin_sun.setTextColor(Color
					.parseColor("#787878"));
			bSun = false;
		} else {
			tv_fragment5_15_addandedit_pin_sun
					.setBackground(getResources().getDrawable(
							R.drawable.fragment_5_1_switch_add_task_week));
			tv_fragment5_15_addandedit_pin_sun.setTextColor(Color
					.parseColor("#ffffffff"));
			bSun = true;
		}
	}

	// Turns a "Month d, yyyy" label into milliseconds at the start of that day (isStart) or at
	// 23:59:59. "March 5, yyyy" gives day "05" and month "03", so the text becomes
	// "yyyy0305000000" or "yyyy0305235959". Fewer than three parts throws; a month name that
	// matches none leaves month null, the text then contains "null", parsing fails and 0 is
	// returned.
	private Long dateToMllionSeconds(String date, boolean isStart) {
		long ms = 0;
		String year = null;
		String month = null;
		String day = null;
		String targetTime = null;

		// Same space-to-", " split as in the date popup; the stray comma on the day is removed and
		// single digits are padded to two.
		String[] parts = date.replaceAll(" ", ", ").split(", ");
		Log.e(TAG, "str0:" + parts[0]);
		Log.e(TAG, "str1:" + parts[1]);
		Log.e(TAG, "str2:" + parts[2]);
		year = parts[2];
		day = parts[1].replace(",", "");
		if (day.length() == 1) {
			day = "0" + day;
		}
		String[] months = new String[] { getActivity().getString(R.string.January),
				getActivity().getString(R.string.February), getActivity().getString(R.string.March),
				getActivity().getString(R.string.April), getActivity().getString(R.string.May),
				getActivity().getString(R.string.June), getActivity().getString(R.string.July),
				getActivity().getString(R.string.August), getActivity().getString(R.string.September),
				getActivity().getString(R.string.October), getActivity().getString(R.string.November),
				getActivity().getString(R.string.December) };
		
		if (date != null && date.contains(", ")) {
			for (int i = 0; i < months.length; i++) {
				if (parts[0].equalsIgnoreCase(months[i])) {
					if (i + 1 < 10) {
						month = "0" + String.valueOf(i + 1);
					} else {
						month = String.valueOf(i + 1);
					}
				}
			}
		}

		if (isStart) {
			targetTime = String.valueOf(year + month + day + "000000");
		} else {
			targetTime = String.valueOf(year + month + day + "235959");
		}
		// SimpleDateFormat uses the device's default time zone, so the same label gives different
		// instants in different zones.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
		try {
			ms = sdf.parse(targetTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ms;
	}

	// Formats a millisecond string through CommonMethod.tsToDate and reshapes it. The code expects
	// six fields separated by spaces, '-' or ':' in the order year, month number, day, hour,
	// minute, second, and swaps the month number for its name. isTime true returns "hour:minute",
	// otherwise "Month day, year" with the day text as given, such as "March 05, yyyy", a form
	// that dateToMllionSeconds and the date popup both accept.
	private String mllionSecondsToDate(String ms, boolean isTime) {
		String date = null;
		String hour = null, minute = null, s = null, day = null, year = null, month = null;

		String str = CommonMethod.tsToDate(ms);
		String[] parts = str.replaceAll(" ", "-").replaceAll("-", ":").split(":");
		year = parts[0];
		month = parts[1];
		String[] months = new String[] { getActivity().getString(R.string.January),
				getActivity().getString(R.string.February), getActivity().getString(R.string.March),
				getActivity().getString(R.string.April), getActivity().getString(R.string.May),
				getActivity().getString(R.string.June), getActivity().getString(R.string.July),
				getActivity().getString(R.string.August), getActivity().getString(R.string.September),
				getActivity().getString(R.string.October), getActivity().getString(R.string.November),
				getActivity().getString(R.string.December) };
		// Month number 1..12 picks months[n - 1]; any other number throws.
		month = months[Integer.valueOf(month) - 1];
		day = parts[2];
		hour = parts[3];
		minute = parts[4];
		s = parts[5];
		if (isTime) {
			date = String.valueOf(hour + ":" + minute);
		} else {
			date = String.valueOf(month + " " + day + ", " + year);
		}
		return date;
	}
    
    // Rotates a day mask by one place. right moves each day to the next: "1000000" (Monday)
    // becomes "0100000" (Tuesday) and Sunday wraps to Monday. Left does the reverse, so "1000000"
    // becomes "0000001". Only the first seven characters move; any extra ones are copied
    // unchanged, and a shorter mask throws.
    private String TimeZoneForChangeWeek(String week,boolean right){
    	 char[] chars = week.toCharArray();
    	 char bit0=chars[0];
    	 char bit1=chars[1];
    	 char bit2=chars[2];
    	 char bit3=chars[3];
    	 char bit4=chars[4];
    	 char bit5=chars[5];
    	 char bit6=chars[6];
    	
		if(right){
			chars[0]=bit6;
			chars[1]=bit0;
			chars[2]=bit1;
			chars[3]=bit2;
			chars[4]=bit3;
			chars[5]=bit4;
			chars[6]=bit5;
		}else{
			chars[0]=bit1;
			chars[1]=bit2;
			chars[2]=bit3;
			chars[3]=bit4;
			chars[4]=bit5;
			chars[5]=bit6;
			chars[6]=bit0;
		}
		StringBuilder sb = new StringBuilder();
		for(char bit:chars){
			sb.append(bit);
		}
    	return sb.toString();
    }

	// Builds the Monday-first mask from the seven flags, 1 for on and 0 for off: Monday, Wednesday
	// and Friday on gives "1010100". doWithWeek reads the same layout back.
	private String weekToString() {
		StringBuilder weekString = new StringBuilder();
		if (bMon==true) {
			weekString.append(1);
		} else {
			weekString.append(0);
		}
		if (bTue==true) {
			weekString.append(1);
		} else {
			weekString.append(0);
		}
		if (bWed==true) {
			weekString.append(1);
		} else {
			weekString.append(0);
		}
		if (bThu==true) {
			weekString.append(1);
		} else {
			weekString.append(0);
		}
		if (bFri==true) {
			weekString.append(1);
		} else {
			weekString.append(0);
		}
		if (bSat==true) {
			weekString.append(1);
		} else {
			weekString.append(0);
		}
		if (bSun==true) {
			weekString.append(1);
		} else {
			weekString.append(0);
		}
		return weekString.toString();
	}

	// Converts a day mask chosen in local time to the days the same moment falls on once the zone
	// offset is removed. The hour of the millisecond value is read in the device's default zone,
	// and doWithTime() gives whole hours. With offset +8, a start at local 03:00 gives 3 - 8 = -5,
	// so the mask rotates left and Monday's flag moves to Sunday. With offset -5 and local 22:00,
	// 22 + 5 = 27 > 24, so the mask rotates right. A result of exactly 24 also rotates the mask
	// right.
	private String repeatWeek(String week, long time) {
		String finalweek = "";
		Date date = new Date(time);
		if (date.getHours() - doWithTime() >= 24) {
			finalweek = TimeZoneForChangeWeek(week, true);
			Log.e(TAG, "右移" + finalweek);
		} else if (date.getHours() - doWithTime() < 0) {
			finalweek = TimeZoneForChangeWeek(week, false);
			Log.e(TAG, "左移" + finalweek);
		} else {
			finalweek = week;
		}
		return finalweek;
	}

	// Builds a one-element JSON array for an edit request, in the form [{"id": ..., "name": ...,
	// ...}]. bt and et fill begin_ts and end_ts; br, er and dr fill begin_repeat, end_repeat and
	// display_repeat; es fills enable_state and st fills schedule_type. The PIN is first passed
	// through KeyPadFunction.XXTEAKeyPadPasswordE with C.getCurrentHome().getSecretKey().
	private String jsonInfo(String id, String name, String pwd, int primary,
			String bt, String et, String br, String er, String dr, int es, int st) {
		JSONArray ja = new JSONArray();
		JSONObject job = new JSONObject();
		try {
			job.put("id", id);
			job.put("name", name);
			job.put("pwd", KeyPadFunction.XXTEAKeyPadPasswordE(C.getCurrentHome().getSecretKey(), pwd));
			job.put("is_primary", primary);
			job.put("begin_ts", bt);
			job.put("end_ts", et);
			job.put("begin_repeat", br);
			job.put("end_repeat", er);
			job.put("display_repeat", dr);
			job.put("enable_state", es);
			job.put("schedule_type", st);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ja.put(job);
		return ja.toString();
	}

	// Same layout and PIN handling as jsonInfo but without the id key; Save uses it only in create
	// mode.
	private String jsonInfoForAdd(String name, String pwd, int primary,
			String bt, String et, String br, String er, String dr, int es, int st) {
		JSONArray ja = new JSONArray();
		JSONObject job = new JSONObject();
		try {
			job.put("name", name);
			job.put("pwd", KeyPadFunction.XXTEAKeyPadPasswordE(C.getCurrentHome().getSecretKey(), pwd));
			job.put("is_primary", primary);
			job.put("begin_ts", bt);
			job.put("end_ts", et);
			job.put("begin_repeat", br);
			job.put("end_repeat", er);
			job.put("display_repeat", dr);
			job.put("enable_state", es);
			job.put("schedule_type", st);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ja.put(job);
		return ja.toString();
	}
}
