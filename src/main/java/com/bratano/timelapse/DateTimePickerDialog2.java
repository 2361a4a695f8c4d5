/*
 * Shows a dialog anchored to the bottom of the screen, holding a date picker and a 24-hour time
 * picker seeded from a caller's Calendar, and writes the chosen moment back to a TextView.
 * startTimePickerDialog inflates the layout, then init seeds both pickers and registers this
 * object as listener. Every date or time change, and the OK button, runs onDateChanged, which
 * rebuilds mCalendar from the pickers and formats it into dateTime. OK writes that text and passes
 * mCalendar to Create. Cancel restores the original text. Both buttons null the static Activity,
 * so the constructor must run again before the next dialog is shown.
 */
package com.bratano.timelapse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import iSA.common.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 对话框 选择日期和时间
 * Dialog for select date and time.
 */
public class DateTimePickerDialog2 implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener{
    private DatePicker startDatePicker;
    private TimePicker startTimePicker;
    private AlertDialog ad;
    private String dateTime;
    private String initDateTime;
    /**
     * Static, so it is shared by every instance, and constructing another dialog replaces it.
     */
    public static Activity activity;
    /**
     * Seeds the pickers only; onDateChanged swaps in a fresh Calendar, so the object the caller
     * passed is not changed.
     */
    private Calendar mCalendar;

    private LinearLayout ll_start_time_chooser;

    public DateTimePickerDialog2(Activity activity,  Calendar calender) {
        DateTimePickerDialog2.activity = activity;
        mCalendar = calender;

    }
    /**
     * Time changes carry no date, so they go through onDateChanged, which reads both pickers
     * itself.
     */
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        onDateChanged(null, 0, 0, 0);
    }
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        // 获得日历实例.Get an instance of Calendar.
        mCalendar = Calendar.getInstance();
        // The arguments are ignored, so calls with null and zeros work. The five-argument set
        // leaves seconds and milliseconds at the current clock time; picking 9:05 yields "…
        // 09:05".
        mCalendar.set(startDatePicker.getYear(), startDatePicker.getMonth(),
                startDatePicker.getDayOfMonth(), startTimePicker.getCurrentHour(), startTimePicker.getCurrentMinute());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateTime = sdf.format(mCalendar.getTime());
    }
    public void init(DatePicker datePicker, TimePicker timePicker){
        // Passing this as listener makes every date change refresh dateTime. The minimum date is
        // set ten seconds before now, so today stays selectable.
        datePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), this);
        //设置的日期不能早于现在
        //the set date couldn't earlier than now.
        datePicker.setMinDate(System.currentTimeMillis()-10000);
        // HOUR_OF_DAY (0–23) matches the 24-hour view set below.
        timePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(mCalendar.get(Calendar.MINUTE));
        timePicker.setIs24HourView(true);
    }
    /**
     * 弹出日期时间选择对话框.
     * @param pg  The date and time will display on the TextView pg
     * @return the dialog that is shown
     */
    public AlertDialog startTimePickerDialog(final TextView pg) {

        final String originalStr = pg.getText().toString().trim();
        ll_start_time_chooser = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.timelapse_start_time_picker, null);
        startDatePicker = (DatePicker) ll_start_time_chooser.findViewById(R.id.dp_fragment4_2c_timelapse_create_setting_start_time_chooser_datePicker);
        startTimePicker = (TimePicker) ll_start_time_chooser.findViewById(R.id.tp_fragment4_2c_timelapse_create_setting_start_time_chooser_timePicker);
        init(startDatePicker, startTimePicker);
        startTimePicker.setOnTimeChangedListener(this);
        ad = new AlertDialog.Builder(activity)
                .setTitle(initDateTime)
                .setView(ll_start_time_chooser)
                .setPositiveButton(activity.getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Refreshes first, so the text matches the pickers even if no change
                        // listener fired.
                        onDateChanged(null, 0, 0, 0);
                        pg.setText(" " + dateTime);
                        Create.setStartTimeCalender(mCalendar);
                        clear();
                    }
                })
                .setNegativeButton(activity.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        pg.setText(" " + originalStr);
                        clear();
                    }
                }).create();
        Window w = ad.getWindow();
        w.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ad.show();
        // 初始化日期时间
        // Initialize Date and Time
        onDateChanged(null, 0, 0, 0);
        return ad;
    }
    private void clear() {
        activity = null;
    }
}
