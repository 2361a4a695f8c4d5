package andon.isa.util;

import andon.isa.fragment.Fragment4_2c_timelapse_create_menu_2a;

import android.support.v4.app.Fragment;

import java.util.Calendar;

/**
 * The start time dialog of the timelapse menu page: the same dialog as DateTimePickerDialog, whose
 * OK hands the time to Fragment4_2c_timelapse_create_menu_2a.
 */
public class DateTimePickerDialog2 extends DateTimePickerDialog {

	public DateTimePickerDialog2(Fragment fragment, Calendar calendar) {
		super(fragment, calendar);
	}

	@Override
	protected void onTimeChosen(Calendar calendar) {
		Fragment4_2c_timelapse_create_menu_2a.setStartTimeCalender(calendar);
	}
}
