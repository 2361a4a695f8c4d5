/*
 * Activity screen that builds a time-lapse capture task for the current camera and sends it
 * through the shared connect control. onCreate binds the views, wires the listeners and starts the
 * camera connection with createTLHandler, which then receives the messages those calls post,
 * including preview bitmaps (105) and the result that closes the screen (26020). Preset buttons go
 * through ToChangeView, which first resets every preset's look and then writes start time,
 * duration and interval into both the text views and the static fields. The Done button validates
 * those static values and calls createTimelapseTaskFromLocal. Being static, the start time,
 * duration, interval and PIR interval are reachable through static accessors and keep their values
 * across instances of this activity.
 */
package com.bratano.timelapse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratano.camera.CameraInfo;
import com.bratano.camera.Settings;
import com.bratano.common.C;
import andon.isa.database.TimelapseTaskElement;
import andon.common.CommonMethod;
import com.bratano.common.Log;
import andon.isa.fragment.DragImageView;

import iSA.common.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

public class Create extends Activity {
	private static final String TAG = "Create";
	private LinearLayout ll_starttime, ll_duration, ll_interval,
			ll_interval_nomovement, ll_interval_movement,
			ll_nightversion_autooff;
	private Button btn_customize, btn_sunrise, btn_sunset, btn_cloud, btn_pet,
			btn_flower, btn_baby;
	private TextView tv_duration_content, tv_interval_content,
			tv_starttime_content, tv_nightversion_auto, tv_nightversion_off,
			tv_customize, tv_customize2, tv_sunrise, tv_sunset, tv_cloud,
			tv_pet, tv_flower, tv_baby, tv_interval_content_nomovement,
			tv_interval_content_movement, tv_done;
	private DragImageView iv_preview;
	/**
	 * Scene codes; within this class only TIME_LAPSE_CUSTOM is referenced, passed to the duration
	 * and interval picker dialogs. They are distinct from the 1 to 7 button indices that
	 * ToChangeView takes.
	 */
	public static final int TIME_LAPSE_SUNRISE = 1;
	public static final int TIME_LAPSE_SKY = 2;
	public static final int TIME_LAPSE_PET = 3;
	public static final int TIME_LAPSE_FLOWER = 4;
	public static final int TIME_LAPSE_BABY = 5;
	public static final int TIME_LAPSE_CUSTOM = 6;
	/**
	 * Refreshed from C.getCameraInfo() in each onCreate; createTimelapseTaskFromLocal reads the
	 * MAC from it, and the success branch of createTLHandler checks its connect object before
	 * saving a frame.
	 */
	public static CameraInfo camInfo;
	/**
	 * Null until a preset or the start-time field sets it. It is the calendar
	 * DateTimePickerDialog2 receives and the one Done compares with the current time, and it keeps
	 * its last value across activity instances.
	 */
	private static Calendar startTimeCalender;
	/**
	 * Capture interval in seconds; it starts at 1 and every preset except Customize overwrites it.
	 * Done rejects a task whose duration is shorter than this.
	 */
	private static int normalIntervaleInSeconds = 1;
	/**
	 * Task length in seconds, 0 until set; it is added to the start timestamp to form the end
	 * timestamp.
	 */
	private static int durationInSeconds;
	/**
	 * Only the pet preset sets this to a non-zero value. Choosing any preset first resets it to 0.
	 */
	private static int pirTriggerIntervaleInSeconds = 0;
	/**
	 * Built only when Done passes validation; the success branch of createTLHandler reads its
	 * picture path, so that branch relies on createTimelapseTaskFromLocal having run first.
	 */
	private TimelapseTask newTimelapseTask;

	// 网络请求处理
	Handler createTLHandler = new Handler() {
		// Created with the activity, so it runs on the main looper; every message except 111 and
		// 105 is logged before dispatch.
		public void handleMessage(android.os.Message msg) {
			if (msg.what != 111 && msg.what != 105) {
				Log.i("Create createTLHandler", "recieve: " + msg.what);
			}
			switch (msg.what) {
			// arg1 == 1 takes the success path: toast, save the current frame, reset notification
			// state 3 to 1, then close the screen. Any other arg1 logs arg2 and clears
			// isClickedDone so Done can send again.
			case 26020:
				if (msg.arg1 == 1) {
					Toast.makeText(Create.this, R.string.success,
							Toast.LENGTH_SHORT).show();
					// 保存最后一帧截图
					String picName = getTimeToFilename(Calendar.getInstance())
							+ ".jpg";
					// Saving is best effort: any exception is printed and the screen still
					// finishes. Nothing is saved when the camera has no connect object.
					try {
						if (camInfo.getConnectOBJ() != null) {
							CommonMethod.saveBitmapToPath(createTLHandler, C
									.getConnectControl().getScreenShot(),
									newTimelapseTask.getPicPath(Create.this),
									picName);
							Log.i("CreatecreateTLHandler", "保存最后一帧图像");
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					// State 3 is rewritten to 1 both in memory and in the timelapse.txt file; any
					// other state is left unchanged.
					if (Timelapse.notificationState == 3) {
						Timelapse.notificationState = 1;
						try {
							resetTimelapseNotificationState(1);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					finish();
				} else {
					Log.i("Create", "creat Timelapse fail : " + msg.arg2);
					isClickedDone = false;
				}
				break;

			case 105:
				// Preview frames arrive as a Bitmap in obj; the null check covers messages that
				// land after onDestroy has cleared iv_preview.
				if (iv_preview != null)
					iv_preview.setImageBitmap((Bitmap) msg.obj);
				break;
			case 922:
				int tag = msg.arg2;
				break;
			default:
				break;
			}
		};
	};
	// 以防多次创建
	private boolean isClickedDone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: init must run before onclick because the listeners attach to views that
		// init looks up, and the camera connection is started only once the UI is wired.
		// isClickedDone is reset for each new instance.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timelapse_create);
		camInfo = C.getCameraInfo();
		isClickedDone = false;
		init();
		onclick();
		connectCamera();
	}

	public void init() {
		iv_preview = (DragImageView) findViewById(R.id.iv_timelapse_create_setting_preview);
		// 初始化控件
		ll_starttime = (LinearLayout) findViewById(R.id.ll_timelapse_create_setting_starttime);
		ll_duration = (LinearLayout) findViewById(R.id.ll_timelapse_create_setting_duration);
		ll_interval = (LinearLayout) findViewById(R.id.ll_timelapse_create_setting_interval);
		ll_interval_nomovement = (LinearLayout) findViewById(R.id.ll_timelapse_create_setting_interval_no_move);
		ll_interval_movement = (LinearLayout) findViewById(R.id.ll_timelapse_create_setting_interval_move);
		ll_nightversion_autooff = (LinearLayout) findViewById(R.id.ll_timelapse_create_setting_night_vision_settings);
		btn_customize = (Button) findViewById(R.id.btn_timelapse_create_customize);
		btn_sunrise = (Button) findViewById(R.id.btn_timelapse_create_choose_sunrise);
		btn_sunset = (Button) findViewById(R.id.btn_timelapse_create_choose_sunset);
		btn_cloud = (Button) findViewById(R.id.btn_timelapse_create_choose_cloud);
		btn_pet = (Button) findViewById(R.id.btn_timelapse_create_choose_pet);
		btn_flower = (Button) findViewById(R.id.btn_timelapse_create_choose_flowersblooming);
		btn_baby = (Button) findViewById(R.id.btn_timelapse_create_choose_babysleeping);
		tv_duration_content = (TextView) findViewById(R.id.tv_timelapse_create_setting_duration_content);
		tv_interval_content = (TextView) findViewById(R.id.tv_timelapse_create_setting_interval_content);
		tv_starttime_content = (TextView) findViewById(R.id.tv_timelapse_create_setting_starttime_content);
		tv_nightversion_auto = (TextView) findViewById(R.id.tv_timelapse_create_setting_night_vision_auto);
		tv_nightversion_off = (TextView) findViewById(R.id.tv_timelapse_create_setting_night_vision_off);
		tv_customize = (TextView) findViewById(R.id.tv_timelapse_create_choose_customize);
		tv_customize2 = (TextView) findViewById(R.id.tv_timelapse_create_choose_customize2);
		tv_sunrise = (TextView) findViewById(R.id.tv_timelapse_create_choose_sunrise);
		tv_sunset = (TextView) findViewById(R.id.tv_timelapse_create_choose_sunset);
		tv_cloud = (TextView) findViewById(R.id.tv_timelapse_create_choose_cloud);
		tv_pet = (TextView) findViewById(R.id.tv_timelapse_create_choose_pet);
		tv_flower = (TextView) findViewById(R.id.tv_timelapse_create_choose_flowersblooming);
		tv_baby = (TextView) findViewById(R.id.tv_timelapse_create_choose_babysleeping);
		tv_interval_content_nomovement = (TextView) findViewById(R.id.tv_timelapse_create_setting_interval_no_move_content);
		tv_interval_content_movement = (TextView) findViewById(R.id.tv_timelapse_create_setting_interval_move_content);
		tv_done = (TextView) findViewById(R.id.tv_timelapse_create_setting_done);
		iv_preview.setTouchable(false);
		((TextView) findViewById(R.id.tv_isa_title_bar_title))
				.setText(R.string.create_timelapse);
		// The night-vision toggle starts from the camera's stored light status: "2" shows Off
		// selected, any other value shows Auto. This matches the "1"/"2" values written by
		// setAutoInfraRedEnable.
		if (C.getCameraInfo().getLightStatus().equals("2")) {
			changeNightVisionUI(false);
		} else {
			changeNightVisionUI(true);
		}
	}

	/**
	 * 链接摄像头
	 */
	public void connectCamera() {
		// Resuming the video display is wrapped so that a failure there is logged and the connect
		// call below still runs; createTLHandler then receives that connection's messages.
		try {
			if (C.getConnectControl() != null)
				C.getConnectControl().resumeVideoDisplay(true);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, " CONNECT_CAMERA exception = " + e.getMessage());
		}
		C.getConnectControl().startConnectCamera(C.currentCameraMac,
				createTLHandler);
	}

	/**
	 * 将时间转换为文件名
	 * 
	 * @param c
	 * @return
	 */
	protected String getTimeToFilename(Calendar c) {
		// Calendar.MONTH is zero-based, hence the +1. Every part but the year is padded to two
		// digits, so hour 9, minute 5 and second 7 become 090507.
		String date = String.valueOf(c.get(Calendar.YEAR))
				+ addZero(c.get(Calendar.MONTH) + 1)
				+ addZero(c.get(Calendar.DAY_OF_MONTH));
		String time = addZero(c.get(Calendar.HOUR_OF_DAY))
				+ addZero(c.get(Calendar.MINUTE))
				+ addZero(c.get(Calendar.SECOND));
		return date + "_" + time;
	}

	/**
	 * Pads 0 to 9 with a leading zero, returns larger values unchanged and returns an empty string
	 * for negatives, which the Calendar fields used here never produce.
	 */
	private String addZero(int i) {
		if (i < 0) {
			return "";
		} else if (i >= 0 && i <= 9) {
			return "0" + i;
		} else {
			return i + "";
		}
	}

	@Override
	public void onBackPressed() {
		// The back key, like the title-bar back icon, reopens Settings and then finishes this
		// screen.
		goBack();
	}

	/**
	 * 事件及动画
	 */
	public void onclick() {
		findViewById(R.id.iv_isa_title_bar_back).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(Create.this, Settings.class));
						finish();
					}
				});
		// Checks run in order and stop at the first failure: start, duration and interval text
		// must be non-empty, the stored duration must be at least the interval, and the start must
		// lie in the future. For example 5400 s with a 10 s interval passes, while 60 s with 120 s
		// shows time_logic_error. Only the static fields are compared, not the displayed text.
		tv_done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CommonMethod.isStrNotNull(tv_starttime_content.getText()
						.toString().trim()))
					Toast.makeText(Create.this,
							getResources()
									.getString(R.string.meakesure_timelapse_info),
							Toast.LENGTH_SHORT).show();
				else if (!CommonMethod.isStrNotNull(tv_duration_content
						.getText().toString().trim()))
					Toast.makeText(Create.this,
							getResources()
									.getString(R.string.meakesure_timelapse_info),
							Toast.LENGTH_SHORT).show();
				else if (!CommonMethod.isStrNotNull(tv_interval_content
						.getText().toString().trim()))
					Toast.makeText(Create.this,
							getResources()
									.getString(R.string.meakesure_timelapse_info),
							Toast.LENGTH_SHORT).show();
				else if (getDurationInSenconds() < getNormalIntervale())
					// 拍摄间隔不能大于持续时间
					Toast.makeText(Create.this, R.string.time_logic_error,
							Toast.LENGTH_SHORT).show();
				else if ((getStartTimeCalender().getTimeInMillis() <= System
						.currentTimeMillis()))
					// 预置时间不能小于当前时间
					Toast.makeText(Create.this, R.string.time_logic_error2,
							Toast.LENGTH_SHORT).show();
				else
					// 创建Timelapse任务
					createTimelapseTaskFromLocal();
			}

		});
		// SetPicTextToWhite makes the three setting fields unclickable and only the Customize
		// preset makes them clickable again, so after a preset is chosen these pickers open only
		// in Customize. Here an empty field or a missing calendar resets the start to now plus
		// five minutes (300000 ms); otherwise the stored calendar is reused so the picker opens on
		// the previous choice.
		tv_starttime_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// 弹出时间选择器
				if (CommonMethod.isStrNotNull(tv_starttime_content.getText()
						.toString().trim())) {
					if (getStartTimeCalender() == null)// 第一次选时
						setStartTimeCalender(CommonMethod
								.date2Calendar(timeCalculator(Calendar
										.getInstance().getTime(), 5 * 60 * 1000)));
				} else
					// 第一次选时
					setStartTimeCalender(CommonMethod.date2Calendar(timeCalculator(
							Calendar.getInstance().getTime(), 5 * 60 * 1000)));
				DateTimePickerDialog2 dateTimePicKDialog = new DateTimePickerDialog2(
						Create.this, Create.getStartTimeCalender());
				dateTimePicKDialog.startTimePickerDialog(tv_starttime_content);
			}

		});
		tv_duration_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_duration_content.requestFocus();
				// Opens the custom-scene duration picker bound to tv_duration_content; the log
				// records the field's text right after createDialog returns.
				DurationPickerDialog2 dialog = new DurationPickerDialog2(
						Create.this, TIME_LAPSE_CUSTOM);
				dialog.createDialog(tv_duration_content);
				Log.e(TAG,
						"自定义的持续时间"
								+ tv_duration_content.getText());
			}
		});
		tv_interval_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_interval_content.requestFocus();
				// Opens the custom-scene interval picker bound to tv_interval_content; the
				// separate movement rows of the pet preset are not touched here.
				IntervalePickerDialog2 dialog = new IntervalePickerDialog2(
						Create.this, TIME_LAPSE_CUSTOM);
				dialog.createDialog(tv_interval_content, false);
				Log.e(TAG,
						"自定义的间隔"
								+ tv_interval_content.getText());
			}
		});
		// 前置预设监听
		btn_customize.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each preset button passes its own index to ToChangeView: 1 customize, 2 sunrise,
				// 3 sunset, 4 cloud, 5 pet, 6 flower, 7 baby.
				ToChangeView(1);
			}
		});
		btn_sunrise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToChangeView(2);
			}
		});
		btn_sunset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToChangeView(3);
			}
		});
		btn_cloud.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToChangeView(4);
			}
		});
		btn_pet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToChangeView(5);
			}
		});
		btn_flower.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToChangeView(6);
			}
		});
		btn_baby.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToChangeView(7);
			}
		});
		// 夜视模式切换
		tv_nightversion_auto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle is switched first; setAutoInfraRedEnable rolls it back if the camera
				// is not connected or reports message 2.
				changeNightVisionUI(true);
				setAutoInfraRedEnable(true);
			}
		});
		tv_nightversion_off.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeNightVisionUI(false);
				setAutoInfraRedEnable(false);
			}
		});
	}

	/**
	 * Swaps the background drawable and gives the selected option the lighter grey 0xFFDCDCDC and
	 * the other option the darker 0xFF676767.
	 */
	protected void changeNightVisionUI(boolean isAutoSelected) {
		if (isAutoSelected) {// set auto enable
			ll_nightversion_autooff
					.setBackgroundResource(R.drawable.isc5_timelaps_nightversion_whiteblack);
			tv_nightversion_off.setTextColor(0xFF676767);
			tv_nightversion_auto.setTextColor(0xFFDCDCDC);
		} else {
			ll_nightversion_autooff
					.setBackgroundResource(R.drawable.isc5_timelaps_nightversion_blackwhite);
			tv_nightversion_off.setTextColor(0xFFDCDCDC);
			tv_nightversion_auto.setTextColor(0xFF676767);
		}
	}

	protected void setAutoInfraRedEnable(final boolean isEnable) {
		// Taken as the opposite of the requested state and used to roll the toggle back when the
		// request cannot be applied.
		final boolean originalStatusValue = !isEnable;
		// Without a connection nothing is sent: a toast appears, the toggle is restored at once
		// and the stored light status stays as it was.
		if (!C.getConnectControl().isConnectSuccess) {
			Log.d(TAG, "icamera is not connected");
			Toast.makeText(this,
					getResources().getString(R.string.camera_disconnected),
					Toast.LENGTH_SHORT).show();
			changeNightVisionUI(originalStatusValue);// restore auto enable
														// modify.
			if (originalStatusValue)
				// back to originalStatusValue
				ll_nightversion_autooff
						.setBackgroundResource(R.drawable.isc5_timelaps_nightversion_whiteblack);
			else
				ll_nightversion_autooff
						.setBackgroundResource(R.drawable.isc5_timelaps_nightversion_blackwhite);
		} else {
			// Created on the calling thread's looper. what == 1 stores the new state in the shared
			// CameraInfo as "1" for auto or "2" for off, the values init reads; what == 2 rolls
			// the toggle back. Returning false lets the Handler's own handleMessage run as well.
			final Handler handler = new Handler(new Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					if (msg.what == 1) {
						if (isEnable)
							C.getCameraInfo().setLightStatus("1");
						else
							C.getCameraInfo().setLightStatus("2");
					}
					if (msg.what == 2) {
						// restore auto enable modify.
						if (originalStatusValue)
							// back to originalStatusValue
							ll_nightversion_autooff
									.setBackgroundResource(R.drawable.timelapse_nightvision_whiteblack);
						else
							ll_nightversion_autooff
									.setBackgroundResource(R.drawable.timelapse_nightvision_blackwhite);
						// This runs after the background is set, so its isc5 drawable replaces the
						// timelapse_nightvision drawable applied just above.
						changeNightVisionUI(originalStatusValue);
					}
					return false;
				}
			});
			// Posting defers the camera call to a later pass of the looper, after the click
			// handler has returned; the request value is 1 for auto and 2 for off, and replies go
			// to the handler above.
			handler.post(new Runnable() {

				@Override
				public void run() {
					C.getConnectControl().setCameraNightLightState(handler,
							isEnable ? 1 : 2);
				}
			});
		}
	}

	public void goBack() {
		startActivity(new Intent(Create.this, Settings.class));
		finish();
	}

	/**
	 * 前置预设
	 * 
	 * @param num
	 */
	public void ToChangeView(int num) {
		// num is the button index from onclick, not a TIME_LAPSE_ constant. Every call first
		// clears all preset highlights, disables the three setting fields, hides the movement rows
		// and resets the PIR interval to 0, so only the chosen case's settings remain.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SetPicTextToWhite();
		setPirTriggerIntervale(0);
		switch (num) {
		case 1:
			ToChangeRelayout(1);
			btn_customize
					.setBackgroundResource(R.drawable.isc5_timelaps_customscene_green);
			tv_customize.setTextColor(Color.parseColor("#A2C94C"));
			tv_customize2.setTextColor(Color.parseColor("#A2C94C"));
			tv_customize.getPaint().setFakeBoldText(true);
			tv_customize2.getPaint().setFakeBoldText(true);

			// 设置时间间隔选项
			// 初始化时间等选项置空
			tv_starttime_content.setText("");
			tv_duration_content.setText("");
			tv_interval_content.setText("");
			// 设置时间间隔选项//////////////
			tv_interval_content.setTextColor(Color.parseColor("#cccccc"));
			tv_duration_content.setClickable(true);
			tv_interval_content.setClickable(true);
			tv_starttime_content.setClickable(true);
			tv_duration_content.setClickable(true);
			tv_interval_content.setClickable(true);
			tv_starttime_content.setClickable(true);
			tv_starttime_content
					.setBackgroundResource(R.drawable.isc5_timelaps_textview_bakcgroud_black);
			tv_duration_content
					.setBackgroundResource(R.drawable.isc5_timelaps_textview_bakcgroud_black);
			tv_interval_content
					.setBackgroundResource(R.drawable.isc5_timelaps_textview_bakcgroud_black);
			// 设置初始预设时间
			setStartTimeCalender(CommonMethod.date2Calendar(timeCalculator(Calendar
					.getInstance().getTime(), 5 * 60 * 1000)));

			break;
		case 2:
			ToChangeRelayout(2);
			btn_sunrise
					.setBackgroundResource(R.drawable.isc5_timelaps_sunrise_green);
			tv_sunrise.setTextColor(Color.parseColor("#A2C94C"));
			tv_sunrise.getPaint().setFakeBoldText(true);

			// 获取当前系统时间的毫秒数
			long nowTime = System.currentTimeMillis();
			long sunRiseTime = 0, nextDaySunRiseTime = 0;
			// 获取明日时间
			// 设置时间格式
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
			// 获取当日和次日日出时间的毫秒数，当前时间用当日日出时间表示
			String timeStr = sdf.format(new Date(nowTime)) + "053000";
			String timeStr2 = sdf.format(new Date(nowTime + 24 * 3600
					* 1000)) + "053000";
			try {
				sunRiseTime = sdf1.parse(timeStr).getTime();
				nextDaySunRiseTime = sdf1.parse(timeStr2).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Date defaultDateValue = new Date();
			// 如果当前时间在当天日出之前，则预置时间为（当天日出-0.5h），已过该时间则顺延一天
			if (Calendar.getInstance().getTime()
					.before(new Date(sunRiseTime))) {
				Log.i(TAG, "当前时间:" + Calendar.getInstance().getTime());
				Date early30m = timeCalculator(new Date(sunRiseTime),
						-30 * 60 * 1000L);
				if (Calendar.getInstance().getTime().before(early30m))
					defaultDateValue = early30m;
				else
					defaultDateValue = timeCalculator(early30m,
							24 * 3600 * 1000L);

				Log.i(TAG, "日出前预置时间：" + defaultDateValue.toString());
			} else if (Calendar.getInstance().getTime()
					.after(new Date(sunRiseTime)))
				// 如果当前时间在当天日出之后，则预置时间为（次日日出-0.5h）
				defaultDateValue = timeCalculator(new Date(nextDaySunRiseTime),
						-30 * 60 * 1000L);
			setStartTimeCalender(CommonMethod.date2Calendar(defaultDateValue));
			Log.i(TAG, "最终预置时间：" + getStartTimeCalender().getTime().toString());
			// The start is shown as yyyy-MM-dd HH:mm, so seconds in the stored calendar are not
			// displayed.
			String startTime = df.format(getStartTimeCalender().getTime());
			tv_starttime_content.setText(startTime);
			// 1.5 hours is stored as 5400 seconds and the interval as 10 seconds; text and static
			// values are set separately and must be kept in step.
			tv_duration_content.setText("1.5" + " "
					+ getResources().getString(R.string.hours));
			setDurationInSeconds(5400);
			// 设置拍摄间隔默认选项
			tv_interval_content.setText("10" + " "
					+ getResources().getString(R.string.seconds));
			tv_interval_content.setTextColor(Color.parseColor("#cccccc"));
			setNormalIntervaleInSeconds(10);
			break;

		case 3:
			ToChangeRelayout(2);
			btn_sunset
					.setBackgroundResource(R.drawable.isc5_timelaps_sunset_green);
			tv_sunset.setTextColor(Color.parseColor("#A2C94C"));
			tv_sunset.getPaint().setFakeBoldText(true);

			// 获取当前系统时间的毫秒数
			long nowTime1 = System.currentTimeMillis();
			long sunSetTime = 0, nextDaySunSetTime = 0;
			// 获取明日时间
			// 设置时间格式
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat sdf3 = new SimpleDateFormat("yyyyMMddHHmmss");
			// 获取当日和次日日落时间的毫秒数，当前时间用当日日落时间表示
			String timeStr3 = sdf2.format(new Date(nowTime1)) + "170000";
			String timeStr4 = sdf2.format(new Date(nowTime1 + 24 * 3600
					* 1000)) + "170000";
			try {
				sunSetTime = sdf3.parse(timeStr3).getTime();
				nextDaySunSetTime = sdf3.parse(timeStr4).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Date defaultDateValue2 = new Date();
			// 如果当前时间在当天日落之前，则预置时间为（当天日落-0.5h），已过该时间则顺延一天
			if (Calendar.getInstance().getTime().before(new Date(sunSetTime))) {
				Log.i(TAG, "当前时间:" + Calendar.getInstance().getTime());
				Date early30m = timeCalculator(new Date(sunSetTime),
						-30 * 60 * 1000L);
				if (Calendar.getInstance().getTime().before(early30m))
					defaultDateValue2 = early30m;
				else
					defaultDateValue2 = timeCalculator(early30m,
							24 * 3600 * 1000L);

				Log.i(TAG, "日落预置时间：" + defaultDateValue2.toString());
			} else if (Calendar.getInstance().getTime()
					.after(new Date(sunSetTime)))
				// 如果当前时间在当天日落之后，则预置时间为（次日日落-0.5h）
				defaultDateValue2 = timeCalculator(
						new Date(nextDaySunSetTime), -30 * 60 * 1000L);
			setStartTimeCalender(CommonMethod.date2Calendar(defaultDateValue2));
			Log.i(TAG, "最终预置时间：" + getStartTimeCalender().getTime().toString());
			String startTime2 = df.format(getStartTimeCalender().getTime());
			tv_starttime_content.setText(startTime2);
			tv_duration_content.setText("1.5" + " "
					+ getResources().getString(R.string.hours));
			setDurationInSeconds(5400);
			// 设置拍摄间隔默认选项
			tv_interval_content.setText("10" + " "
					+ getResources().getString(R.string.seconds));
			tv_interval_content.setTextColor(Color.parseColor("#cccccc"));
			setNormalIntervaleInSeconds(10);
			break;
		case 4:
			ToChangeRelayout(2);
			btn_cloud
					.setBackgroundResource(R.drawable.timelapse_cloud_green);
			tv_cloud.setTextColor(Color.parseColor("#3FB57D"));

			// 设置时间间隔选项
			setStartTimeCalender(CommonMethod.date2Calendar(timeCalculator(Calendar
					.getInstance().getTime(), 10 * 60 * 1000)));
			String startTime2_ = df.format(getStartTimeCalender().getTime());
			tv_starttime_content.setText(startTime2_);
			tv_duration_content.setText("24"+ " "
					+ getResources().getString(R.string.hours));
			setDurationInSeconds(86400);
			// 设置拍摄间隔默认选项
			tv_interval_content.setText("2"+ " "
					+ getResources().getString(R.string.minutes));
			tv_interval_content.setTextColor(Color.parseColor("#000000"));
			tv_interval_content.setAlpha((float) 0.6);
			setNormalIntervaleInSeconds(2 * 60);
			break;
		case 5:
			ToChangeRelayout(3);
			btn_pet.setBackgroundResource(R.drawable.timelapse_pets_green);
			tv_pet.setTextColor(Color.parseColor("#3FB57D"));

			// 设置时间间隔选项
			setStartTimeCalender(CommonMethod.date2Calendar(timeCalculator(Calendar
					.getInstance().getTime(), 10 * 60 * 1000)));
			String startTime3 = df.format(getStartTimeCalender().getTime());
			tv_starttime_content.setText(startTime3);
			tv_duration_content.setText("12"+ " "
					+ getResources().getString(R.string.hours));
			setDurationInSeconds(43200);
			// 设置拍摄间隔默认选项
			tv_interval_content_nomovement.setText("5"+ " "
					+ getResources().getString(R.string.minutes));
			tv_interval_content_movement.setText("10" + " "
					+ getResources().getString(R.string.seconds));
			tv_interval_content.setText("");
			tv_interval_content.setTextColor(Color.parseColor("#000000"));
			tv_interval_content.setAlpha((float) 0.6);
			setNormalIntervaleInSeconds(5 * 60);
			setPirTriggerIntervale(10);
			break;
		case 6:
			ToChangeRelayout(2);
			btn_flower
					.setBackgroundResource(R.drawable.timelapse_flowersblooming_green);
			tv_flower.setTextColor(Color.parseColor("#3FB57D"));
			// 设置时间间隔选项
			setStartTimeCalender(CommonMethod.date2Calendar(timeCalculator(Calendar
					.getInstance().getTime(), 10 * 60 * 1000)));
			String startTime4 = df.format(getStartTimeCalender().getTime());
			tv_starttime_content.setText(startTime4);
			tv_duration_content.setText("2"+ " "
					+ getResources().getString(R.string.days));
			setDurationInSeconds(172800);
			// 设置拍摄间隔默认选项
			tv_interval_content.setText("2"+ " "
					+ getResources().getString(R.string.minutes));
			tv_interval_content.setTextColor(Color.parseColor("#000000"));
			tv_interval_content.setAlpha((float) 0.6);
			setNormalIntervaleInSeconds(2 * 60);
			break;
		case 7:
			ToChangeRelayout(2);
			btn_baby.setBackgroundResource(R.drawable.timelapse_baby_sleeping_green);
			tv_baby.setTextColor(Color.parseColor("#3FB57D"));

			// 设置时间间隔选项
			setStartTimeCalender(CommonMethod.date2Calendar(timeCalculator(Calendar
					.getInstance().getTime(), 10 * 60 * 1000)));
			String startTime5 = df.format(getStartTimeCalender().getTime());
			tv_starttime_content.setText(startTime5);
			tv_duration_content.setText("5"+ " "
					+ getResources().getString(R.string.hours));
			setDurationInSeconds(18000);
			// 设置拍摄间隔默认选项
			tv_interval_content.setText("1"+ " "
					+ getResources().getString(R.string.minutes));
			tv_interval_content.setTextColor(Color.parseColor("#000000"));
			tv_interval_content.setAlpha((float) 0.6);
			setNormalIntervaleInSeconds(1 * 60);
			break;

		default:
			break;
		}
	}

	/**
	 * Returns every preset button and label to the unselected look; the movement rows hidden here
	 * are shown again only by ToChangeRelayout(3).
	 */
	public void SetPicTextToWhite() {
		// 前置选项设置为白色
		btn_customize
				.setBackgroundResource(R.drawable.isc5_timelaps_costomscene_white);
		btn_sunrise
				.setBackgroundResource(R.drawable.isc5_timelaps_sunrise_white);
		btn_sunset
				.setBackgroundResource(R.drawable.isc5_timelaps_sunset_white);
		btn_cloud.setBackgroundResource(R.drawable.isc5_timelaps_cloud_white);
		btn_pet.setBackgroundResource(R.drawable.isc5_timelaps_pets_white);
		btn_flower
				.setBackgroundResource(R.drawable.isc5_timelaps_flowersblooming_white);
		btn_baby.setBackgroundResource(R.drawable.isc5_timelaps_babysleeping_white);
		tv_customize.setTextColor(Color.parseColor("#EEEEEE"));
		tv_customize2.setTextColor(Color.parseColor("#EEEEEE"));
		tv_sunrise.setTextColor(Color.parseColor("#EEEEEE"));
		tv_sunset.setTextColor(Color.parseColor("#EEEEEE"));
		tv_cloud.setTextColor(Color.parseColor("#EEEEEE"));
		tv_pet.setTextColor(Color.parseColor("#EEEEEE"));
		tv_flower.setTextColor(Color.parseColor("#EEEEEE"));
		tv_baby.setTextColor(Color.parseColor("#EEEEEE"));
		// 选择预设时取消这三个text框的点击事件
		tv_duration_content.setClickable(false);
		tv_interval_content.setClickable(false);
		tv_starttime_content.setClickable(false);
		// 设置文字style
		tv_customize.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		tv_customize2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		btn_sunrise.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		btn_sunset.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		btn_cloud.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		btn_pet.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		tv_flower.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		tv_baby.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		tv_customize.getPaint().setFakeBoldText(false);
		tv_customize2.getPaint().setFakeBoldText(false);
		tv_sunrise.getPaint().setFakeBoldText(false);
		tv_sunset.getPaint().setFakeBoldText(false);
		// 隐藏控件
		ll_interval_nomovement.setVisibility(View.GONE);
		ll_interval_movement.setVisibility(View.GONE);
	}

	/**
	 * Cases 1 and 2 set the same margins, 20 dp above the start row and 10 dp above duration and
	 * interval; case 3 also shows the two movement rows with 10 dp each. The casts assume each
	 * row's parent is a RelativeLayout, and setLayoutParams is called again so the new margins get
	 * applied.
	 */
	public void ToChangeRelayout(int num) {
		RelativeLayout.LayoutParams params;
		RelativeLayout.LayoutParams params2;
		RelativeLayout.LayoutParams params3;
		RelativeLayout.LayoutParams params4;
		RelativeLayout.LayoutParams params5;
		switch (num) {
		case 1:
			// 设置上下边间距
			params = (RelativeLayout.LayoutParams) ll_starttime
					.getLayoutParams();
			params.setMargins(0, CommonMethod.dip2px(this, 20.0f), 0, 0);
			params2 = (RelativeLayout.LayoutParams) ll_duration
					.getLayoutParams();
			params2.setMargins(0, CommonMethod.dip2px(this, 10.0f), 0, 0);
			params3 = (RelativeLayout.LayoutParams) ll_interval
					.getLayoutParams();
			params3.setMargins(0, CommonMethod.dip2px(this, 10.0f), 0, 0);
			ll_starttime.setLayoutParams(params);
			ll_duration.setLayoutParams(params2);
			ll_interval.setLayoutParams(params3);
			break;
		case 2:
			// 设置上下边间距
			params = (RelativeLayout.LayoutParams) ll_starttime
					.getLayoutParams();
			params.setMargins(0, CommonMethod.dip2px(this, 20.0f), 0, 0);
			params2 = (RelativeLayout.LayoutParams) ll_duration
					.getLayoutParams();
			params2.setMargins(0, CommonMethod.dip2px(this, 10.0f), 0, 0);
			params3 = (RelativeLayout.LayoutParams) ll_interval
					.getLayoutParams();
			params3.setMargins(0, CommonMethod.dip2px(this, 10.0f), 0, 0);
			ll_starttime.setLayoutParams(params);
			ll_duration.setLayoutParams(params2);
			ll_interval.setLayoutParams(params3);
			break;
		case 3:
			// 设置上下边间距
			params = (RelativeLayout.LayoutParams) ll_starttime
					.getLayoutParams();
			params.setMargins(0, CommonMethod.dip2px(this, 20.0f), 0, 0);
			params2 = (RelativeLayout.LayoutParams) ll_duration
					.getLayoutParams();
			params2.setMargins(0, CommonMethod.dip2px(this, 10.0f), 0, 0);
			params3 = (RelativeLayout.LayoutParams) ll_interval
					.getLayoutParams();
			params3.setMargins(0, CommonMethod.dip2px(this, 10.0f), 0, 0);
			// 动态显示nomove和move的选型框
			ll_interval_nomovement.setVisibility(View.VISIBLE);
			ll_interval_movement.setVisibility(View.VISIBLE);
			params4 = (RelativeLayout.LayoutParams) ll_interval_nomovement
					.getLayoutParams();
			params4.setMargins(0, CommonMethod.dip2px(this, 10.0f), 0, 0);
			params5 = (RelativeLayout.LayoutParams) ll_interval_movement
					.getLayoutParams();
			params5.setMargins(0, CommonMethod.dip2px(this, 10.0f), 0, 0);
			ll_starttime.setLayoutParams(params);
			ll_duration.setLayoutParams(params2);
			ll_interval.setLayoutParams(params3);
			ll_interval_nomovement.setLayoutParams(params4);
			ll_interval_movement.setLayoutParams(params5);
			break;

		default:
			break;
		}

	}

	/**
	 * @return the startTimeCalender
	 */
	public static Calendar getStartTimeCalender() {
		return startTimeCalender;
	}

	/**
	 * @param startTimeCalender
	 *            the startTimeCalender to set
	 */
	public static void setStartTimeCalender(Calendar startTimeCalender) {
		// The argument must not be null, since it is logged through toString.
		Create.startTimeCalender = startTimeCalender;
		Log.d(TAG + "---------------", "set startTimeCalender to "
				+ startTimeCalender.toString());
	}

	/**
	 * 时间计算器
	 * 
	 * @param date
	 * @param millis
	 * @return
	 */
	public static Date timeCalculator(Date date, long millis) {
		// Returns a new Date shifted by millis, which may be negative; -30 * 60 * 1000L = -1800000
		// moves back half an hour. The L suffix keeps products such as 24 * 3600 * 1000L in long
		// arithmetic.
		Calendar calendarTemp = Calendar.getInstance();
		calendarTemp.setTimeInMillis(date.getTime() + millis);
		return calendarTemp.getTime();
	}

	/**
	 * @return the normalIntervaleInSeconds
	 */
	public static int getNormalIntervale() {
		return normalIntervaleInSeconds;
	}

	/**
	 * @param normalIntervaleInSeconds
	 *            the normalIntervaleInSeconds to set
	 */
	public static void setNormalIntervaleInSeconds(int normalIntervaleInSeconds) {
		Log.i(TAG, "normalIntervaleInSeconds = " + normalIntervaleInSeconds);
		Create.normalIntervaleInSeconds = normalIntervaleInSeconds;
	}

	/**
	 * @return the durationInSenconds
	 */
	public static int getDurationInSenconds() {
		return durationInSeconds;
	}

	/**
	 * @param durationInSenconds
	 *            the durationInSenconds to set
	 */
	public static void setDurationInSeconds(int durationInSenconds) {
		Create.durationInSeconds = durationInSenconds;
		Log.i(TAG, "durationInSeconds = " + durationInSeconds);
	}

	/**
	 * @return the pirTriggerIntervale
	 */
	public static int getPirTriggerIntervale() {
		return pirTriggerIntervaleInSeconds;
	}

	/**
	 * @param pirTriggerIntervale
	 *            the pirTriggerIntervale to set
	 */
	public static void setPirTriggerIntervale(int pirTriggerIntervale) {
		Create.pirTriggerIntervaleInSeconds = pirTriggerIntervale;
	}

	/**
	 * reset and save the notification state value
	 * 
	 * @param notificationState
	 *            the state value to save
	 * @throws IOException
	 */
	protected static void resetTimelapseNotificationState(int notificationState)
			throws IOException {
		// The file sits in a per-camera folder under C.timeLapsePath, named by the MAC without
		// colons. When it exists, its content is read in one call sized by available() and the
		// part before the first underscore is parsed into Timelapse.notificationState; the file is
		// then overwritten with just the new number, dropping anything after the underscore.
		File fReadLog = new File(C.timeLapsePath + C.currentCameraMacNoColon
				+ File.separator + "timelapse.txt");
		if (fReadLog.exists()) {
			FileInputStream mfileInputStream = new FileInputStream(fReadLog);
			int length = mfileInputStream.available();
			byte[] buffer = new byte[length];
			mfileInputStream.read(buffer);
			String res = EncodingUtils.getString(buffer, "UTF-8");
			String result[] = null;
			try {
				result = res.split("_");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null) {
				// This parsed value holds only until the write below succeeds and replaces it with
				// the argument; if the write throws, the file's old value is what remains in
				// memory.
				Timelapse.notificationState = Integer.valueOf(result[0]);
			}
			mfileInputStream.close();

			FileOutputStream fos = new FileOutputStream(fReadLog);
			String needWrite = String.valueOf(notificationState);
			Log.i("CreatewriteLogFile", needWrite);
			byte[] bytes = needWrite.getBytes();
			fos.write(bytes);
			fos.close();
			Timelapse.notificationState = notificationState;
		} else {
			// A missing file is created and given the new state; IO errors here are logged rather
			// than thrown, unlike in the branch above.
			try {
				fReadLog.createNewFile();
				FileOutputStream fos = new FileOutputStream(fReadLog);
				String needWrite = String.valueOf(notificationState);
				Log.i("CreatewriteLogFile", needWrite);
				byte[] bytes = needWrite.getBytes();
				fos.write(bytes);
				fos.close();
				Timelapse.notificationState = notificationState;
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "resetTimelapseNotificationState"
						+ e.getMessage());
			}
		}
	}

	/**
	 * 创建Timelapse任务
	 */
	private void createTimelapseTaskFromLocal() {
		// Guards against sending the create command twice. The flag is reset in onCreate and when
		// the camera replies with a failure, so Done can send again after a failed reply.
		if (!isClickedDone) {
			isClickedDone = true;
			TimelapseTaskElement tlte = new TimelapseTaskElement(0, 0, 23, 59);// 取全天的
			ArrayList<TimelapseTaskElement> tlteList = new ArrayList<TimelapseTaskElement>();
			tlteList.add(tlte);
			// The start is converted to seconds and shifted by the local offset: with an offset of
			// +480 minutes and a start 1000 s after the epoch, the timestamp becomes 1000 + 28800
			// = 29800. The end is that value plus the stored duration, and the same start is also
			// passed in milliseconds.
			int timezoneInMunite = CommonMethod.getTimeZoneInMinutesInt();
			long startTimestampInSeconds = Create.getStartTimeCalender()
					.getTimeInMillis() / 1000 + timezoneInMunite * 60;
			// All arguments come from the static fields, so they must already hold the preset or
			// custom choices; the PIR interval is 0 unless the pet preset was the last one chosen.
			newTimelapseTask = new TimelapseTask(camInfo.getCameraMAC(), "",
					startTimestampInSeconds * 1000, tlteList,
					startTimestampInSeconds, startTimestampInSeconds
							+ Create.getDurationInSenconds(),
					Create.getNormalIntervale(),
					Create.getPirTriggerIntervale(), timezoneInMunite);
			Log.e(TAG + "done",
					"newTimelapseTask getTaskName= "
							+ newTimelapseTask.getTaskName());
			Log.e(TAG + "done",
					"newTimelapseTask getTaskID= "
							+ newTimelapseTask.getTaskID());
			Log.e(TAG + "done",
					"newTimelapseTask normalIntervaleInSeconds= "
							+ newTimelapseTask.getIntervalToTakePicture());
			Log.e(TAG + "done",
					"newTimelapseTask getStartTimestampInSeconds= "
							+ newTimelapseTask.getStartTimestampInSeconds());
			Log.e(TAG + "done",
					"newTimelapseTask getEndTimestampInSeconds= "
							+ newTimelapseTask.getEndTimestampInSeconds());
			// 发出创建Timelapse的命令
			newTimelapseTask.creat(C.getConnectControl(), createTLHandler);
		} else
			Log.e(TAG, "repeat click done button");
	}

	/**
	 * 释放资源
	 */
	@Override
	public void onStop() {
		super.onStop();
		try {
			// Nulls the static activity fields of the three picker dialog classes each time this
			// screen stops; exceptions are only printed.
			DateTimePickerDialog2.activity = null;
			IntervalePickerDialog2.activity = null;
			DurationPickerDialog2.activity = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 释放资源
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Frees the preview image and drops the reference, so later preview messages hit the
			// null check in createTLHandler; the reference is dropped even if free throws.
			if (iv_preview != null) {
				iv_preview.free();
				iv_preview = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			iv_preview = null;
		}
	}
}
