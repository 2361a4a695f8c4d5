/*
 * Builds an AlertDialog around a DatePicker and a 24-hour TimePicker from the
 * timelapse_start_time_picker layout, both started from mCalendar. Every picker change and the OK
 * press go through readPickers, which rebuilds mCalendar and the formatted dateTime from the
 * pickers. OK then writes dateTime into the text view and passes mCalendar to onTimeChosen, which
 * a subclass overrides to choose the receiving page. startTimePickerDialog creates the pickers, so
 * it must run before any picker callback can fire.
 */
package andon.isa.util;

import andon.isa.fragment.Fragment4_2c_timelapse_create_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import iSA.common.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date and time dialog for a timelapse start. It opens on the given calendar, allows no date
 * before now, and on OK writes " yyyy-MM-dd HH:mm" into the text view and hands the chosen time
 * to the timelapse settings page; Cancel puts the old text back.
 */
public class DateTimePickerDialog implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

	protected Fragment fragment;
	private Calendar mCalendar;
	private DatePicker startDatePicker;
	private TimePicker startTimePicker;
	/**
	 * The chosen time as "yyyy-MM-dd HH:mm", kept in step with mCalendar by readPickers.
	 */
	private String dateTime;

	public DateTimePickerDialog(Fragment fragment, Calendar calendar) {
		this.fragment = fragment;
		// A null calendar opens the dialog on the current time.
		this.mCalendar = calendar != null ? calendar : Calendar.getInstance();
	}

	/** Receives the time chosen with OK. */
	protected void onTimeChosen(Calendar calendar) {
		Fragment4_2c_timelapse_create_setting.setStartTimeCalender(calendar);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		readPickers();
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		readPickers();
	}

	private void readPickers() {
		Calendar calendar = Calendar.getInstance();
		// Seconds and milliseconds are zeroed, so the time passed on is a whole minute. A fresh
		// Calendar is built each time, so the one given to the constructor is left unchanged.
		calendar.set(startDatePicker.getYear(), startDatePicker.getMonth(), startDatePicker.getDayOfMonth(),
				startTimePicker.getCurrentHour(), startTimePicker.getCurrentMinute(), 0);
		calendar.set(Calendar.MILLISECOND, 0);
		mCalendar = calendar;
		// SimpleDateFormat here uses the default locale and time zone, as the Calendar does.
		dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
	}

	public AlertDialog startTimePickerDialog(final TextView textView) {
		// The text is stored trimmed because OK and Cancel both write back one leading space,
		// which would otherwise add up.
		final String originalStr = textView.getText().toString().trim();
		LinearLayout chooser = (LinearLayout) fragment.getActivity().getLayoutInflater()
				.inflate(R.layout.timelapse_start_time_picker, null);
		startDatePicker = (DatePicker) chooser
				.findViewById(R.id.dp_fragment4_2c_timelapse_create_setting_start_time_chooser_datePicker);
		startTimePicker = (TimePicker) chooser
				.findViewById(R.id.tp_fragment4_2c_timelapse_create_setting_start_time_chooser_timePicker);
		startDatePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH), this);
		// The minimum date is ten seconds before now so that today stays selectable. It limits
		// only the date, so an earlier time today can still be set.
		startDatePicker.setMinDate(System.currentTimeMillis() - 10000);
		startTimePicker.setIs24HourView(true);
		startTimePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
		startTimePicker.setCurrentMinute(mCalendar.get(Calendar.MINUTE));
		startTimePicker.setOnTimeChangedListener(this);
		// Fills mCalendar and dateTime at once, so they match the pickers even if the user changes
		// nothing.
		readPickers();

		AlertDialog ad = new AlertDialog.Builder(fragment.getActivity()).setView(chooser)
				.setPositiveButton(fragment.getString(R.string.OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Reads the pickers once more so the time passed on is what they show when
						// OK is tapped.
						readPickers();
						textView.setText(" " + dateTime);
						onTimeChosen(mCalendar);
					}
				}).setNegativeButton(fragment.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						textView.setText(" " + originalStr);
					}
				}).create();
		// Places the dialog at the bottom of the screen, centred across it.
		ad.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		ad.show();
		return ad;
	}
}
