/*
 * Builds the screen where a timelapse task is configured for the current camera and sent to it.
 * onCreateView finds the views, fills in defaults chosen by the static type, and opens a live
 * preview connection whose messages arrive on createTLHandler. Start time, duration and intervals
 * live in static fields that public static setters update, and each duration or interval change
 * recomputes the picture count and size shown in tv_pic_size. Tapping done checks the fields,
 * builds a TimelapseTask and calls creat with createTLHandler. A success reply saves the last
 * preview frame, pauses the connection and switches to the timelapse main page.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.common.SunriseSunset;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.database.TimelapseTask;
import andon.isa.database.TimelapseTaskElement;
import andon.isa.util.DateTimePickerDialog;
import andon.isa.util.DurationPickerDialog;
import andon.isa.util.FragmentFactory;
import andon.isa.util.IntervalePickerDialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Fragment4_2c_timelapse_create_setting extends Fragment {
	/**
	 * Fragment name that goBack asks FragmentFactory to show. Other code may overwrite it because
	 * it is public and static.
	 */
	public static String fromPage = "fragment4_2c_timelapse_create_menu";
	private static final String TAG = "fragment4_2c_timelapse_create_setting ";
	/**
	 * Preset chosen before the fragment is shown: 1 to 6 select defaults in setDefaultValue, and 3
	 * also turns on the PIR interval row and its check. Any other value leaves every field empty.
	 */
	public static int type = 2;
	/**
	 * Camera whose connection object is used for night vision, task creation and frame saving. It
	 * must be set before onCreateView, because onCreateView reads it straight away.
	 */
	public static CameraInfo camInfo;
	private View fragment4_2c_timelapse_create_setting;
	private Button bt_back;
	private TextView tv_back;
	private TextView tv_done;
	private EditText ed_name;
	private TextView tv_start_time_content;
	private TextView tv_duration_content;
	private TextView tv_interval;
	private TextView tv_interval_content;
	private TextView tv_pir_interval;
	private TextView tv_pir_interval_content;
	private TextView tv_night_vision_auto;
	private TextView tv_night_vision_off;
	private TextView tv_night_vision_bg;
	private DragImageView iv_preview;
	private String taskName;
	/**
	 * The static task settings below are shared by every instance, so opening the screen again
	 * overwrites them through setDefaultValue.
	 */
	private static Calendar startTimeCalender;
	private TimelapseTask newTimelapseTask;
	private static int durationInSeconds;
	private static int normalIntervaleInSeconds;
	/**
	 * Sent as 0 unless type is 3, because setDefaultValue resets it before choosing a preset.
	 */
	private static int pirTriggerIntervaleInSeconds = 0;
	/**
	 * Kept static so the static estimatePicSize can format its string resource from the static
	 * setters.
	 */
	private static Context context;
	private static TextView tv_pic_size;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Registers this page with FragmentFactory under index 3 and selects the matching tab in
		// the home activity.
		FragmentFactory.putFragment(getActivity(), 3,"fragment4_2c_timelapse_create_setting" );
		fragment4_2c_timelapse_create_setting = inflater.inflate(
				R.layout.fragment4_2c_timelapse_create_setting, container, false);
		((Act_HomePage)getActivity()).clearAndchosenSelection(3);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		// context must be assigned before setDefaultValue, because the setters it calls reach
		// estimatePicSize, which reads context and tv_pic_size.
		context=getActivity();
		init();
		// Runs after init because it writes into the views that init finds.
		setDefaultValue();
		onclick();
		connectCamera();
		Log.i(TAG, "camInfo isConnect : "+((ISC3ConnectControl)camInfo.getConnectOBJ()).isConnectSuccess);
		return fragment4_2c_timelapse_create_setting;
	}

	private void connectCamera() {
		// Streams the preview for L.currentCameraMac into iv_preview and sends connection
		// messages, such as 110 on a break, to createTLHandler.
		CameraControlClass.getInstance().startConnectCamera(L.currentCameraMac, iv_preview, null, createTLHandler, 0);
	}

	private void init() {
		bt_back = (Button) fragment4_2c_timelapse_create_setting
				.findViewById(R.id.bt_fragment4_2c_timelapse_create_setting_back);
		tv_back = (TextView) fragment4_2c_timelapse_create_setting
				.findViewById(R.id.tv_fragment4_2c_timelapse_create_setting_back);
		tv_done = (TextView) fragment4_2c_timelapse_create_setting
				.findViewById(R.id.tv_fragment4_2c_timelapse_create_setting_done);
		tv_start_time_content = (TextView) fragment4_2c_timelapse_create_setting
				.findViewById(R.id.tv_fragment4_2c_timelapse_create_setting_start_time_content);
		tv_duration_content = (TextView) fragment4_2c_timelapse_create_setting
				.findViewById(R.id.tv_fragment4_2c_timelapse_create_setting_duration_content);
		tv_interval = (TextView) fragment4_2c_timelapse_create_setting
				.findViewById(R.id.tv_fragment4_2c_timelapse_create_setting_interval);
		tv_interval_content = (TextView) fragment4_2c_timelapse_create_setting
				.findViewById(R.id.tv_fragment4_2c_timelapse_create_setting_interval_content);
		tv_pir_interval = (TextView) fragment4_2c_timelapse_create_setting
				.findViewById(R.id.tv_fragment4_2c_timelapse_create_setting_pir_interval);
		tv_pir_interval_content = (TextView) fragment4_2c_timelapse_create_setting
				.findViewById(R.id.tv_fragment4_2c_timelapse_create_setting_pir_interval_content);
		tv_night_vision_auto = (TextView) fragment4_2c_timelapse_create_setting
				.findViewById(R.id.tv_fragment4_2c_timelapse_create_setting_night_vision_auto);
		tv_night_vision_off = (TextView) fragment4_2c_timelapse_create_setting
				.findViewById(R.id.tv_fragment4_2c_timelapse_create_setting_night_vision_off);
		tv_night_vision_bg = (TextView) fragment4_2c_timelapse_create_setting
				.findViewById(R.id.tv_fragment4_2c_timelapse_create_setting_night_vision_background);
		tv_pic_size = (TextView) fragment4_2c_timelapse_create_setting
				.findViewById(R.id.tv_fragment4_2c_timelapse_create_setting_size);

		ed_name = (EditText) fragment4_2c_timelapse_create_setting
				.findViewById(R.id.ed_fragment4_2c_timelapse_create_setting_name);
		ed_name.setTextColor(0xffffffff);
		iv_preview = (DragImageView) fragment4_2c_timelapse_create_setting
				.findViewById(R.id.iv_fragment4_2c_timelapse_create_setting_preview);
		// The preview is display only: it is not clickable, and the touch listener returns false,
		// so it does not consume touch events.
		iv_preview.setClickable(false);
		iv_preview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Only type 3 shows the PIR interval row, and it relabels the normal interval. Every other
		// type keeps the capture interval label and hides both PIR views.
		if(Fragment4_2c_timelapse_create_setting.type != 3){
			tv_interval.setText(R.string.isc5_setting_timelapse_create_setting_capture_interval);
			tv_pir_interval.setVisibility(View.GONE);
			tv_pir_interval_content.setVisibility(View.GONE);
		}
		else{
			tv_interval.setText(R.string.isc5_setting_timelapse_create_setting_nopir);
			tv_pir_interval.setVisibility(View.VISIBLE);
			tv_pir_interval_content.setVisibility(View.VISIBLE);
		}
	}
	public void onclick() {
		bt_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});

		tv_done.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Checks run in order: name, start time, duration, interval, and then the PIR
				// interval only when type is 3. The first empty one shows its warning toast and
				// stops.
				taskName = ed_name.getText().toString().trim();
				if (!C.isStrNotNull(taskName)) {
					Toast.makeText(
							getActivity(),
							getResources()
									.getString(
											R.string.isc5_timelapse_create_warning_name_cannot_be_null),
							Toast.LENGTH_SHORT).show();
				} else if (!C.isStrNotNull(tv_start_time_content.getText()
						.toString().trim())) {
					Toast.makeText(
							getActivity(),
							getResources()
									.getString(
											R.string.isc5_timelapse_create_warning_start_time_cannot_be_null),
							Toast.LENGTH_SHORT).show();
				} else if (!C.isStrNotNull(tv_duration_content.getText()
						.toString().trim())) {
					Toast.makeText(
							getActivity(),
							getResources()
									.getString(
											R.string.isc5_timelapse_create_warning_duration_cannot_be_null),
							Toast.LENGTH_SHORT).show();
				} else if (!C.isStrNotNull(tv_interval_content.getText()
						.toString().trim())) {
					Toast.makeText(
							getActivity(),
							getResources()
									.getString(
											R.string.isc5_timelapse_create_warning_interval_cannot_be_null),
							Toast.LENGTH_SHORT).show();
				} else if(type == 3 && !C.isStrNotNull(tv_pir_interval_content.getText()
								.toString().trim())){
					Toast.makeText(
							getActivity(),
							getResources()
									.getString(
											R.string.isc5_timelapse_create_warning_pir_interval_cannot_be_null),
							Toast.LENGTH_SHORT).show();
				} else {
					TimelapseTaskElement tlte = new TimelapseTaskElement(0, 0, 23, 59);// 全天录像
					
					ArrayList<TimelapseTaskElement> tlteList = new ArrayList<TimelapseTaskElement>();
					tlteList.add(tlte);
					// The start instant is turned into epoch seconds, and then the zone offset in
					// minutes, times 60, is added. For example, an offset of 480 adds 28800
					// seconds. The end is that value plus durationInSeconds.
					int timezoneInMunite = CommonMethod.getTimeZoneInMinutesInt();
					long startTimestampInSeconds = (startTimeCalender.getTimeInMillis()/1000)+(timezoneInMunite*60);
					Log.d(TAG +"done", "startTimestampInSeconds = "+startTimestampInSeconds);
					Log.d(TAG +"done", "durationInSeconds = "+durationInSeconds);
					Log.d(TAG +"done", "newTimelapseTask taskName= "+taskName);
					// The creation time is in milliseconds, while the start and end are in
					// seconds. The same timezone minutes are also passed to the task.
					newTimelapseTask = new TimelapseTask(
							camInfo.getCameraMAC(),
							taskName,
							System.currentTimeMillis(),
							tlteList, // 全天录像
							startTimestampInSeconds,
							startTimestampInSeconds+durationInSeconds,
							normalIntervaleInSeconds, pirTriggerIntervaleInSeconds, timezoneInMunite);
					Log.d(TAG +"done", "newTimelapseTask getTaskName= "+newTimelapseTask.getTaskName());
					
					// The result comes back on createTLHandler as message 26020, where arg1 == 1
					// means success.
					newTimelapseTask
							.creat((ISC3ConnectControl) (camInfo.getConnectOBJ()),createTLHandler);
					
				}
			}
		});
		tv_start_time_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_start_time_content.requestFocus();
				tv_start_time_content.setTextColor(0xffffffff);
				// The picker starts from the shared startTimeCalender and writes the chosen time
				// into tv_start_time_content.
				DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(
						Fragment4_2c_timelapse_create_setting.this, startTimeCalender);
				dateTimePicKDialog
						.startTimePickerDialog(tv_start_time_content);
			}
		});
		tv_duration_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_duration_content.requestFocus();
				tv_duration_content.setTextColor(0xffffffff);
				// Gets type so the picker can offer choices for this preset. The result is shown
				// in tv_duration_content.
				DurationPickerDialog durationPickerDialog = new DurationPickerDialog(
						Fragment4_2c_timelapse_create_setting.this, type);
				durationPickerDialog.createDialog(tv_duration_content);
			}
		});
		tv_interval_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_interval_content.requestFocus();
				tv_interval_content.setTextColor(0xffffffff);
				IntervalePickerDialog intervalePickerDialog = new IntervalePickerDialog(
						Fragment4_2c_timelapse_create_setting.this, type);
				// The false flag selects the normal interval picker; the PIR row below passes true
				// to the same dialog.
				intervalePickerDialog.createDialog(tv_interval_content, false);
			}
		});
		tv_pir_interval_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_pir_interval_content.requestFocus();
				tv_pir_interval_content.setTextColor(0xffffffff);
				IntervalePickerDialog intervalePickerDialog = new IntervalePickerDialog(
						Fragment4_2c_timelapse_create_setting.this, type);
				intervalePickerDialog.createDialog(tv_pir_interval_content, true);
			}
		});
		tv_night_vision_auto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The UI is switched before the camera replies. setAutoInfraRedEnable puts it back
				// if the camera is not connected or reports a failure.
				changeNightVisionUI(true);
				setAutoInfraRedEnable(true);
			}
		});
		tv_night_vision_off.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeNightVisionUI(false);
				setAutoInfraRedEnable(false);
			}
		});
	}
	/**
	 * The selected option gets the light colour 0xFFDCDCDC and the other the dim 0xFF676767, and
	 * the background drawable shows which side is on.
	 */
	protected void changeNightVisionUI(boolean isAutoSelected) {
		if (isAutoSelected) {
			tv_night_vision_bg
					.setBackgroundResource(R.drawable.isc5_timelapse_main_4_2c_setting_night_vision_auto);
			tv_night_vision_off.setTextColor(0xFF676767);
			tv_night_vision_auto.setTextColor(0xFFDCDCDC);
		} else {
			tv_night_vision_bg
					.setBackgroundResource(R.drawable.isc5_timelapse_main_4_2c_setting_night_vision_off);
			tv_night_vision_off.setTextColor(0xFFDCDCDC);
			tv_night_vision_auto.setTextColor(0xFF676767);
		}
	}
	protected void setAutoInfraRedEnable(boolean isEnable) {
		// the state to restore if the change fails
		boolean isAutoSelected;
		if (isEnable) {
			isAutoSelected = false;
		} else {
			isAutoSelected = true;
		}
		// Sends the request only while the connection reports success. Otherwise it shows a
		// connecting toast and reverts the UI at once.
		if(((ISC3ConnectControl)camInfo.getConnectOBJ()).isConnectSuccess){
			final boolean autoSelected = isAutoSelected;
			// The Handler is built on the calling thread, which is the UI thread when a click
			// calls this. Its callback can therefore touch the views: what 1 shows a success
			// toast, and what 2 restores the previous selection and shows a failure toast.
			Handler handler = new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					if (msg.what == 1) {
						Toast.makeText(getActivity(),
								getResources().getString(R.string.success), Toast.LENGTH_SHORT).show();
					}
					if(msg.what == 2){
						if (autoSelected) {
							tv_night_vision_bg
									.setBackgroundResource(R.drawable.isc5_timelapse_main_4_2c_setting_night_vision_auto);
						} else {
							tv_night_vision_bg
									.setBackgroundResource(R.drawable.isc5_timelapse_main_4_2c_setting_night_vision_off);
						}
						changeNightVisionUI(autoSelected);
						Toast.makeText(getActivity(), "set failed", Toast.LENGTH_SHORT).show();
					}
					return false;
				}
			});
			// The camera call is posted to the same handler, so it runs on that thread after this
			// click finishes. It sends 1 to enable auto night vision and 2 to turn it off.
			handler.post(new Runnable() {
				@Override
				public void run() {
					((ISC3ConnectControl) (camInfo.getConnectOBJ()))
							.setCameraNightLightState(handler,isEnable ? 1 : 2);
				}
			});
		}
		else{
			Log.d(TAG, "icamera is not connected");
			Toast.makeText(getActivity(),
					getResources().getString(R.string.connecting_camera), Toast.LENGTH_SHORT)
					.show();
			changeNightVisionUI(isAutoSelected);
			if (isAutoSelected) {
				tv_night_vision_bg
						.setBackgroundResource(R.drawable.isc5_timelapse_main_4_2c_setting_night_vision_auto);
			} else {
				tv_night_vision_bg
						.setBackgroundResource(R.drawable.isc5_timelapse_main_4_2c_setting_night_vision_off);
			}
		}
	
	}

	private void setDefaultValue() {
		// Gives a 12-hour clock with no AM/PM field. The suffix is added by hand from
		// Calendar.AM_PM before toEnglishMonthFormat is applied.
		SimpleDateFormat sdf = new SimpleDateFormat("MM dd, yyyy hh:mm");
		setPirTriggerIntervale(0);
		switch (type) {
		case 1:// Sunrise / Sunset
			// The zone offset in hours: the milliseconds are divided by 1000 and then by 3600.0,
			// so a 19800000 ms offset gives 5.5.
			double timezone = TimeZone.getDefault().getOffset(
					Calendar.getInstance().getTimeInMillis()) / 1000 / 3600.0;
			SunriseSunset sunriseSunset = new SunriseSunset(
					CommonMethod.latitude, CommonMethod.longitude, Calendar
							.getInstance().getTime(), timezone);
			Log.i(TAG, "latitude:" + CommonMethod.latitude);
			Log.i(TAG, "longitude:" + CommonMethod.longitude);
			Log.i(TAG, "Calendar:" + Calendar.getInstance().getTime().toString());
			Log.i(TAG, "timezone:" + timezone);
			Log.i(TAG, "sunrise:" + sunriseSunset.getSunrise().toString());
			Log.i(TAG, "sunset:" + sunriseSunset.getSunset().toString());
			Date date = new Date();

			// Before sunrise, the start is 30 minutes before sunrise if that is still ahead, or
			// else now plus 5 minutes. For example, with sunrise at 06:10 and now at 05:50, the
			// 05:40 mark has passed, so the start is 05:55.
			if (Calendar.getInstance().getTime().before(sunriseSunset.getSunrise())) {
				Log.i(TAG, "日出前:" + Calendar.getInstance().getTime());
				Date early30m = timeCalculator(sunriseSunset.getSunrise(),
						-1800000L);
				if (Calendar.getInstance().getTime().before(early30m)) {
					date = early30m;
				} else {
					date = timeCalculator(Calendar.getInstance().getTime(),
							300000L);
				}
				Log.i(TAG, "日出前预置时间：" + date.toString());
			} else if (Calendar.getInstance().getTime().after(sunriseSunset.getSunrise())
					&& Calendar.getInstance().getTime().before(sunriseSunset.getSunset())) {
				Log.i(TAG, "日出后:" + Calendar.getInstance().getTime());
				Date early30m = timeCalculator(sunriseSunset.getSunset(),
						-1800000L);
				if (Calendar.getInstance().getTime().before(early30m)) {
					date = early30m;
				} else {
					date = timeCalculator(Calendar.getInstance().getTime(),
							300000L);
				}
				Log.i(TAG, "日出后预置时间：" + date.toString());
			} else {
				// After sunset, or at exactly sunrise or sunset, the next day's sunrise is found
				// from now plus 24 hours, and the start is 5 minutes after it.
				SunriseSunset nextDaySunriseSunset = new SunriseSunset(
						CommonMethod.latitude,
						CommonMethod.longitude,
						timeCalculator(Calendar.getInstance().getTime(),
								86400000L), timezone);
				Log.i(TAG, "次日日出：" + nextDaySunriseSunset.getSunrise().toString());
				date = timeCalculator(nextDaySunriseSunset.getSunrise(),
						300000L);
			}
			startTimeCalender = CommonMethod.date2Calendar(date);
			Log.i(TAG, "最终预置时间：" + startTimeCalender.getTime().toString());
			String startTime = sdf.format(startTimeCalender.getTime())
					+ (startTimeCalender.get(Calendar.AM_PM) == Calendar.AM ? " AM"
							: " PM");
			tv_start_time_content.setText(CommonMethod
					.toEnglishMonthFormat(startTime, getActivity()));
			tv_duration_content.setText("1.5 hours");
			// 90 minutes at a 10-second interval gives 540 pictures in the estimate.
			setDurationInSeconds(60 * 90);// 5400
			tv_interval_content.setText("10.0 seconds");
			setNormalIntervaleInSeconds(10);

			break;
		case 2:// 2 minutes / 24 hours
			// The presets other than 1 start 10 minutes from now, and case 6 starts 5 minutes from
			// now.
			startTimeCalender = CommonMethod.date2Calendar(timeCalculator(Calendar
					.getInstance().getTime(), 600000L));
			startTime = sdf.format(startTimeCalender.getTime())
					+ (startTimeCalender.get(Calendar.AM_PM) == Calendar.AM ? " AM"
							: " PM");
			tv_start_time_content.setText(CommonMethod
					.toEnglishMonthFormat(startTime, getActivity()));
			tv_duration_content.setText("24.0 hours");
			setDurationInSeconds(24 * 60 * 60);// 86400
			tv_interval_content.setText("2.0 munites");
			// 86400 / 120 gives 720 pictures. 720 * 40 / 1000 gives 28.8, which is cut to 28 for
			// the estimate.
			setNormalIntervaleInSeconds(60 * 2);// 120
			break;
		case 3:// 5 minutes /12 hours
			startTimeCalender = CommonMethod.date2Calendar(timeCalculator(Calendar
					.getInstance().getTime(), 600000L));
			startTime = sdf.format(startTimeCalender.getTime())
					+ (startTimeCalender.get(Calendar.AM_PM) == Calendar.AM ? " AM"
							: " PM");
			tv_start_time_content.setText(CommonMethod
					.toEnglishMonthFormat(startTime, getActivity()));
			tv_duration_content.setText("12.0 hours");
			setDurationInSeconds(12 * 60 * 60);// 43200
			tv_interval_content.setText("5.0 munites");
			setNormalIntervaleInSeconds(60 * 5);// 300
			tv_pir_interval_content.setText("10.0 seconds");
			// The PIR interval is set only here, so it stays 0 for the other presets.
			setPirTriggerIntervale(10);
			break;
		case 4:// 2 minutes / 2 days
			startTimeCalender = CommonMethod.date2Calendar(timeCalculator(Calendar
					.getInstance().getTime(), 600000L));
			startTime = sdf.format(startTimeCalender.getTime())
					+ (startTimeCalender.get(Calendar.AM_PM) == Calendar.AM ? " AM"
							: " PM");
			tv_start_time_content.setText(CommonMethod
					.toEnglishMonthFormat(startTime, getActivity()));
			tv_duration_content.setText("2 days");
			setDurationInSeconds(2 * 24 * 60 * 60);
			tv_interval_content.setText("2.0 munites");
			setNormalIntervaleInSeconds(60 * 2);// 120
			break;
		case 5:// 1 minute / 5 hours
			startTimeCalender = CommonMethod.date2Calendar(timeCalculator(Calendar
					.getInstance().getTime(), 600000L));
			startTime = sdf.format(startTimeCalender.getTime())
					+ (startTimeCalender.get(Calendar.AM_PM) == Calendar.AM ? " AM"
							: " PM");
			tv_start_time_content.setText(CommonMethod
					.toEnglishMonthFormat(startTime, getActivity()));
			tv_duration_content.setText("5.0 hours");
			setDurationInSeconds(5 * 60 * 60);
			tv_interval_content.setText("1.0 munites");
			setNormalIntervaleInSeconds(60);
			break;
		case 6:// 1 minute / 12 hours
			startTimeCalender = CommonMethod.date2Calendar(timeCalculator(Calendar
					.getInstance().getTime(), 300000L));
			startTime = sdf.format(startTimeCalender.getTime())
					+ (startTimeCalender.get(Calendar.AM_PM) == Calendar.AM ? " AM"
							: " PM");
			tv_start_time_content.setText(CommonMethod
					.toEnglishMonthFormat(startTime, getActivity()));
			tv_duration_content.setText("12.0 hours");
			setDurationInSeconds(12 * 60 * 60);
			tv_interval_content.setText("1.0 munites");
			setNormalIntervaleInSeconds(60);
			break;
		default:
			break;
		}
		// Called again so that type values outside 1 to 6 also show an estimate. With no interval
		// set, that estimate is 0 pictures and 0.
		estimatePicSize(context);
	}
	public void goBack() {
		try {
			// Stops the preview from drawing frames before pausing the camera connection. Any
			// exception is printed and does not stop navigation.
			if (camInfo.getConnectOBJ() != null) {
				Log.i(TAG+"createTLHandler","停止解析图像");
				((ISC3ConnectControl) camInfo.getConnectOBJ())
						.setImg_display(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		CameraControlClass.getInstance().pauseConnectCamera(L.currentCameraMac);
		// Returns to the page named by fromPage.
		FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
	}
	
	/**
	 * Handles camera connection and task creation messages on the thread that created the
	 * fragment.
	 */
	Handler createTLHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 110:
				Log.d(TAG, "the connection is break,need reconnected");
				
				// On a broken link (110), the old data receiver is stopped before a new connection
				// is started with this same handler. This keeps preview frames flowing to
				// iv_preview.
				CameraControlClass.getInstance().stopIsc3ReceiveData(L.currentCameraMac);
				
				CameraControlClass.getInstance().startConnectCamera(L.currentCameraMac, iv_preview, null, this, 0);
				break;
			case 922:
				int highlight = msg.arg2;
				break;
			case 26020:
				if(msg.arg1 == 1){
					Toast.makeText(getActivity(), "Success", Toast.LENGTH_SHORT).show();
					// Names the saved frame from the current local time, as in
					// 20xxMMdd_HHmmss.jpg. newTimelapseTask.getPicPath gives the folder.
					String lastImageName = getTimeToFilename(Calendar.getInstance())+".jpg";
					try {
						if (camInfo.getConnectOBJ() != null) {
							((ISC3ConnectControl)camInfo.getConnectOBJ()).saveLastImageToPath(newTimelapseTask.getPicPath(getActivity()),lastImageName);
							Log.i(TAG+"createTLHandler","保存最后一帧图像");
							((ISC3ConnectControl)camInfo.getConnectOBJ()).setImg_display(null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (camInfo.getConnectOBJ() != null) {
							Log.i(TAG+"createTLHandler","停止解析图像");
							((ISC3ConnectControl) camInfo.getConnectOBJ())
									.setImg_display(null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// After a successful creation, the preview is released and the connection
					// paused before the main timelapse page is shown. On failure, the page stays
					// open and only arg2 is logged.
					CameraControlClass.getInstance().pauseConnectCamera(L.currentCameraMac);
					FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_2c_timelapse_main");
				}else{
					Log.i(TAG, "creat Timelapse fail : "+msg.arg2);
				}
				break;
			default:

				break;
			}
		}
	};
	
	/**
	 * Builds yyyyMMdd_HHmmss with a 24-hour hour. Calendar.MONTH is zero-based, so one is added:
	 * index 2 becomes "03".
	 */
	protected String getTimeToFilename(Calendar calendar) {
		String date = calendar.get(Calendar.YEAR)+""
		+addZero((calendar.get(Calendar.MONTH)+1))+""
				+addZero(calendar.get(Calendar.DAY_OF_MONTH));
		String time = addZero(calendar.get(Calendar.HOUR_OF_DAY))+""+
				addZero(calendar.get(Calendar.MINUTE))+""
				+addZero(calendar.get(Calendar.SECOND));
		return date+"_"+time;
	}
	/**
	 * Pads 0 to 9 to two digits and returns larger values as they are. Negative input gives an
	 * empty string.
	 */
	private String addZero(int num){
		if(num < 0)
			return "";
		if(num >=0 && num<=9)
			return "0"+num;
		return ""+num;
	}
	public static int getDurationInSenconds() {
		return durationInSeconds;
	}
	/**
	 * Each duration change refreshes the picture estimate, so context and tv_pic_size must already
	 * be set.
	 */
	public static void setDurationInSeconds(int durationInSenconds) {
		Fragment4_2c_timelapse_create_setting.durationInSeconds = durationInSenconds;
		Log.i(TAG, "durationInSeconds = "+durationInSeconds);
		estimatePicSize(context);
	}
	public static Calendar getStartTimeCalender() {
		return startTimeCalender;
	}
	public static void setStartTimeCalender(Calendar startTimeCalender) {
		Fragment4_2c_timelapse_create_setting.startTimeCalender = startTimeCalender;
	}
	public static int getNormalIntervale() {
		return normalIntervaleInSeconds;
	}
	/**
	 * Like the duration setter, this refreshes the estimate, so the interval should be in seconds.
	 */
	public static void setNormalIntervaleInSeconds(int normalIntervale) {
		Fragment4_2c_timelapse_create_setting.normalIntervaleInSeconds = normalIntervale;
		estimatePicSize(context);
	}
	public static int getPirTriggerIntervale() {
		return pirTriggerIntervaleInSeconds;
	}
	/**
	 * Unlike the other setters, this does not refresh the size text, because the estimate uses
	 * only duration and normal interval.
	 */
	public static void setPirTriggerIntervale(int pirTriggerIntervale) {
		Fragment4_2c_timelapse_create_setting.pirTriggerIntervaleInSeconds = pirTriggerIntervale;
	}
	/**
	 * Returns a new Date shifted by the given milliseconds; a negative value moves it earlier, as
	 * with -1800000 for 30 minutes.
	 */
	public static Date timeCalculator(Date initDate, long timeInMilliseconds) {
		Calendar calendarTemp = Calendar.getInstance();
		calendarTemp.setTimeInMillis(initDate.getTime() + timeInMilliseconds);
		return calendarTemp.getTime();
	}
	// estimates picture count and size, about 40 KB per picture, at least 1 MB
	private static void estimatePicSize(Context context){
		int picNum=0;
		int size=0;
		// A zero or negative interval skips the division and leaves both count and size at 0.
		if(Fragment4_2c_timelapse_create_setting.getNormalIntervale() > 0){
			picNum = Fragment4_2c_timelapse_create_setting.getDurationInSenconds()
					/Fragment4_2c_timelapse_create_setting.getNormalIntervale();
			// The result is in thousands of the 40-per-picture unit. Values above 1 are cut to
			// whole numbers, so 28.8 shows as 28, and anything up to 1 shows as 1.
			float realSize=picNum*40.0f/1000.0f;
			if(realSize > 1)
				size = (int)realSize;
			else
				size = 1;
		}
		// The string resource must take two string format arguments, the picture count and then
		// the size.
		String str = String.format(context.getString(R.string.isc5_setting_timelapse_create_setting_size),picNum+"",size+"");
		tv_pic_size.setText(str);
	}
}
