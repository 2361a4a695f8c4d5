/*
 * Time-picker popup with an hour wheel and a minute wheel, preset from a time string such as "7:30
 * PM" or, failing that, from the clock. The shared static dateformartflag makes the hour wheel
 * show either 12-hour labels or 00–23. In both modes the item index equals the hour of day, so
 * setTime can select the 24-hour value directly. initUI runs twice: first from the MyPopupWindow
 * constructor while time is still null, which presets the current time, then again here after time
 * is stored.
 */
package andon.isa.popupwindow;

import andon.common.Log;
import andon.isa.timewheel.ArrayWheelAdapter;
import andon.isa.timewheel.NumericWheelAdapter;
import andon.isa.timewheel.WheelView;
import andon.viewcontrol.Timer_Control;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.Calendar;

public class Popup3_7_2_TimerSetting extends MyPopupWindow
{

	public String TAG = "Popup3_7_2_TimerSetting";

	/**
	 * 时间设置为空
	 */
	public TextView tv_nosetting;

	/**
	 * 确定
	 */
	public TextView tv_ok;

	/**
	 * 时间选择
	 */
	public WheelView wv_setting_time_hour, wv_setting_time_min;

	/**
	 * 时间容器
	 */
	public LinearLayout numLayout;

	/**
	 * 上下文
	 */
	public Context context;

	/**
	 * 12/24 hour
	 */
	public static boolean dateformartflag = true;
	/**
	 * 12hour
	 */
	public ArrayWheelAdapter<String> awAdapter_hour,awAdapter_time;

	/**
	 * Expected as hour, colon, two-digit minutes, optionally ending in AM or PM; null or empty
	 * means use the current time.
	 */
	public String time = "";

	/**
	 * 控制类型
	 */
	public boolean isopen = true;

	public Popup3_7_2_TimerSetting(Context context,boolean isopen,String time)
	{
		super(context, R.layout.popup_setting_time);
		this.context = context;
		this.isopen = isopen;
		this.time = time;
		Log.d("popup3_7_2", this.time);
		initUI();
	}

	public WheelView getWv_setting_time_hour()
	{
		return wv_setting_time_hour;
	}

	public WheelView getWv_setting_time_min()
	{
		return wv_setting_time_min;
	}

	@Override
	public void initUI()
	{
		tv_nosetting = (TextView) layout.findViewById(R.id.tv_popup_setting_time_nosetting);
		numLayout = (LinearLayout) layout.findViewById(R.id.ll_popup_setting_time);
		tv_ok = (TextView) layout.findViewById(R.id.tv_popup_setting_time_ok);

		wv_setting_time_hour = (WheelView) layout.findViewById(R.id.wv_setting_time_hour);
		// Index i holds the label for hour i: 0 gives "12 AM", 1–11 "i AM", 12 "12 PM" and 13–23
		// "i-12 PM", so 15 gives "3 PM".
		final String[] times = new String[24];
		for (int i = 0; i < times.length; i++)
		{
			if (i<=12&&i!=0)
			{
				if (i==12)
				{
					times[i] = i+ " PM";
				}else
				{
					times[i] = i+ " AM";
				}
			}else
			{
				if (i==0)
				{
					times[i] = (i+12)+ " AM";
				}else
				{
					times[i] = (i-12)+ " PM";
				}
			}
		}
		awAdapter_hour = new ArrayWheelAdapter<String>(times, 5);
		if(!dateformartflag)
		{
			// Same 24 items as the 12-hour list, shown as two-digit numbers, so an index still
			// means the hour.
			wv_setting_time_hour.setAdapter(new NumericWheelAdapter(0, 23,"%02d"));
		}else
		{
			wv_setting_time_hour.setAdapter(awAdapter_hour);
		}
		wv_setting_time_hour.setCyclic(true);

		wv_setting_time_min = (WheelView) layout.findViewById(R.id.wv_setting_time_min);
		wv_setting_time_min.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		wv_setting_time_min.setCyclic(true);
		// Must follow the adapter setup, since setTime selects items on both wheels.
		setTime();
		wv_setting_time_hour.postInvalidate();
	}

	/**
	 * 设置时间显示时间
	 */
	private void setTime()
	{
		// Current hour and minute are the defaults, kept when time is empty or parsing fails
		// before reassigning them.
		Calendar c = Calendar.getInstance();
		int curHours = c.get(Calendar.HOUR_OF_DAY);
		int curMinutes = c.get(Calendar.MINUTE);
		Log.d("aaaaaaaa", "time=" + time);
		try
		{
			if (time != null && !time.equals(""))
			{
				Log.d("popup3_7_2", "setTime = " + time.indexOf(":"));
				String time_str = Timer_Control.myTl.getTask1_time();
				Log.d(TAG, "time_str =" + time_str);
				// Hours are the digits before the first colon and minutes the two characters after
				// it; a one-digit minute or a non-number throws and is caught below.
				curHours = Integer.parseInt(time.substring(0, time.indexOf(":")));
				curMinutes = Integer.parseInt(time.substring(time.indexOf(":") + 1, time.indexOf(":") + 3));
				// PM maps 12 to 12 and 1–11 to 13–23, so "7:30 PM" gives 19; AM maps 12 to 0; with
				// no suffix the hour is taken as 24-hour.
				if (time.substring(time.length() - 2, time.length()).equals("PM"))
				{
					curHours = curHours % 12 + 12;
				} else if (time.substring(time.length() - 2, time.length()).equals("AM"))
				{
					curHours = curHours % 12;
				}
				Log.d("popup3_7_2","curMinutes=" + time_str.substring(time.indexOf(":") + 1, time.indexOf(":") + 3));
			}
		} catch (Exception e)
		{
			// Values assigned before the failing statement stay in effect; the string read from
			// Timer_Control is only logged, but a failure while reading it also lands here.
			Log.e(TAG, "setTime err=" + e.toString());
		}
		Log.i(TAG, "------------------------------settime---------------------");
		Log.i(TAG, "curHours = " + curHours);
		Log.i(TAG, "curMinutes = " + curMinutes);
		// Works because the item index equals the hour of day in both hour-wheel modes.
		wv_setting_time_hour.setCurrentItem(curHours);
		wv_setting_time_min.setCurrentItem(curMinutes);
	}

}
