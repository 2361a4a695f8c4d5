/*
 * Shows one time-lapse task that is either waiting to start or capturing, and lets the user go
 * back, delete it or stop and save it. The task and camera come from the public static fields
 * currentTimeLapseTask and camerainfo, so both must be set before the view is created.
 * onCreateView runs init, which uses the task's start and end times to pick the waiting or the
 * capturing layout; onClick then wires the back and delete controls. Camera requests for picture
 * count, latest picture, delete, and stop and save are all given capturingHandler, whose cases
 * update the photo, show toasts or return to fromPage.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.database.TimelapseTask;
import andon.isa.util.FragmentFactory;
import andon.show.demo.model.Toast;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

public class Fragment4_2c_timelapse_capturing_photo2 extends Fragment {
	private static final String TAG = "fragment4_2c_timelapse_capturing_photo2 ";
	/**
	 * Root view inflated in onCreateView; init and onClick look up every child through it, so it
	 * must be set before either runs.
	 */
	private View fragment4_2c_timelapse_capturing_photo2;
	/**
	 * Page key passed to FragmentFactory by goBack and by the successful delete and stop-and-save
	 * replies, so callers can change where this page returns to.
	 */
	public static String fromPage = "fragment4_2a_timer_monitor";

	private Button bt_fragment4_2c_timelapse_capturing_page2_back;
	private TextView tv_fragment4_2c_timelapse_capturing_page_title;
	private TextView tv_fragment4_2c_timelapse_capturing_page2_back;

	private ImageView iv_fragment4_2c_timelapse_capturing_page2_timeclock;
	private ImageView iv_fragment4_2c_timelapse_capturing_page2_timeclock2;

	private TextView tv_fragment4_2c_timelapse_capturing_page2_textview1;
	private TextView tv_fragment4_2c_timelapse_capturing_page2_textview2;
	private TextView tv_fragment4_2c_timelapse_capturing_page2_textview11;
	private TextView tv_fragment4_2c_timelapse_capturing_page2_textview3;
	private TextView tv_fragment4_2c_timelapse_capturing_page2_textview4;
	private TextView tv_fragment4_2c_timelapse_capturing_page2_textview5;
	private TextView tv_fragment4_2c_timelapse_capturing_page2_textview7;
	private TextView tv_fragment4_2c_timelapse_capturing_page2_photo_saveandstop;
	private TextView tv_fragment4_2c_timelapse_capturing_page2_photo_saveandstop2;
	private ImageView iv_fragment4_2c_timelapse_capturing_page2_photo_delete;
	private ImageView iv_fragment4_2c_timelapse_capturing_page2_photo_delete_left;

	private RelativeLayout rl_fragment4_2c_timelapse_capturing_page2_no_photo;
	private RelativeLayout rl_fragment4_2c_timelapse_capturing_page2_have_photo;
	private ImageView iv_fragment4_2c_timelapse_capturing_last_photo2;

	private String time;
	/**
	 * Must be non-null before onCreateView: init reads its log file and times and sets its state
	 * field without a null check.
	 */
	public static TimelapseTask currentTimeLapseTask;
	/**
	 * Looked up once, when the class is first initialised, from the camera map keyed by the
	 * current MAC; because it is public, other code can reassign it before this page opens.
	 */
	public static CameraInfo camerainfo = L.cameraList
			.get(L.currentCameraMac);

	private Animation anim_progress_clock;
	private Animation anim_progress_clock2;
	private Dialog deleteConfirmDialog = null;
	private Dialog saveandstopDialog = null;
	private Dialog saveandstopFailedDialog = null;
	private DialogActivity da = new DialogActivity();
	/**
	 * Values of msg.what that capturingHandler matches for the picture-count and latest-picture
	 * replies.
	 */
	public final static int GET_PIC_NUM_RESULT = 26002;
	public final static int GET_LATEST_PIC_RESULT = 26003;
	/**
	 * Shared across instances. When it is 1, init shows the left delete icon and the first
	 * save-and-stop control, and goBack skips the notification step. Any other value shows only
	 * the second save-and-stop control.
	 */
	public static int stopandsaveState = 0;
	/**
	 * Static counter, so the notification step in goBack can run at most once per process, on the
	 * first back press that reaches it, whichever instance handles that press.
	 */
	private static int needShowNotifition=0;
	/**
	 * Holds the first field of notification.txt after createNotificationLog runs; goBack uses 0 or
	 * 1 to choose the new create flag.
	 */
	private int notification;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers this page with FragmentFactory under slot 3 before anything else, so the
		// factory can find it when navigating.
		FragmentFactory.putFragment(this.getActivity(), 3,
				"fragment4_2c_timelapse_capturing_photo2");
		fragment4_2c_timelapse_capturing_photo2 = inflater.inflate(
				R.layout.fragment4_2c_timelapse_capturing_photo2, container,
				false);
		((Act_HomePage) getActivity()).clearAndchosenSelection(3);
		((Act_HomePage) getActivity()).setslideMenuEnable(false);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(
				View.GONE);
		Log.e(TAG, "camerainfo" + camerainfo);
		// init must run before onClick, because onClick sets listeners on views that init looks
		// up.
		init();
		onClick();
		return fragment4_2c_timelapse_capturing_photo2;
	}

	public void init() {
		rl_fragment4_2c_timelapse_capturing_page2_have_photo = (RelativeLayout) fragment4_2c_timelapse_capturing_photo2
				.findViewById(R.id.rl_fragment4_2c_timelapse_capturing_page2_have_photo);
		rl_fragment4_2c_timelapse_capturing_page2_no_photo = (RelativeLayout) fragment4_2c_timelapse_capturing_photo2
				.findViewById(R.id.rl_fragment4_2c_timelapse_capturing_page2_no_photo);
		bt_fragment4_2c_timelapse_capturing_page2_back = (Button) fragment4_2c_timelapse_capturing_photo2
				.findViewById(R.id.bt_fragment4_2c_timelapse_capturing_page2_back);
		tv_fragment4_2c_timelapse_capturing_page2_back = (TextView) fragment4_2c_timelapse_capturing_photo2
				.findViewById(R.id.tv_fragment4_2c_timelapse_capturing_page2_back);
		iv_fragment4_2c_timelapse_capturing_page2_photo_delete = (ImageView) fragment4_2c_timelapse_capturing_photo2
				.findViewById(R.id.iv_fragment4_2c_timelapse_capturing_page2_photo_delete);
		tv_fragment4_2c_timelapse_capturing_page_title = (TextView) fragment4_2c_timelapse_capturing_photo2
				.findViewById(R.id.tv_fragment4_2c_timelapse_capturing_page_title);
		// The log file is read before the state is worked out; a failed read is only printed, and
		// the rest of init goes on with whatever data the task already holds.
		try {
			currentTimeLapseTask.readNewLogFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Stored timestamps are shifted by the timezone offset before being compared with the
		// current epoch seconds. Example: start 10000 and timezone 60 give 10000 - 3600 = 6400, so
		// state is 0 only while now is below 6400. If both start and end have passed, state keeps
		// whatever value it already had, and any value other than 0 goes to the capturing branch.
		if (currentTimeLapseTask.getStartTimestampInSeconds()
				- currentTimeLapseTask.getTimezoneInMinutes() * 60 > System
				.currentTimeMillis() / 1000) {
			currentTimeLapseTask.state = 0;
		} else if (currentTimeLapseTask.getEndTimestampInSeconds()
				- currentTimeLapseTask.getTimezoneInMinutes() * 60 > System
				.currentTimeMillis() / 1000) {
			currentTimeLapseTask.state = 1;
		}
		// Waiting branch: only the clock images and the start-time texts are looked up here. The
		// photo, save-and-stop and left-delete views stay null, and no camera request is made.
		if (currentTimeLapseTask.state == 0) {
			iv_fragment4_2c_timelapse_capturing_page2_timeclock = (ImageView) fragment4_2c_timelapse_capturing_photo2
					.findViewById(R.id.iv_fragment4_2c_timelapse_capturing_page2_timeclock);
			iv_fragment4_2c_timelapse_capturing_page2_timeclock2 = (ImageView) fragment4_2c_timelapse_capturing_photo2
					.findViewById(R.id.iv_fragment4_2c_timelapse_capturing_page2_timeclock2);
			tv_fragment4_2c_timelapse_capturing_page2_textview1 = (TextView) fragment4_2c_timelapse_capturing_photo2
					.findViewById(R.id.tv_fragment4_2c_timelapse_capturing_page2_textview1);
			tv_fragment4_2c_timelapse_capturing_page2_textview2 = (TextView) fragment4_2c_timelapse_capturing_photo2
					.findViewById(R.id.tv_fragment4_2c_timelapse_capturing_page2_textview2);
			tv_fragment4_2c_timelapse_capturing_page2_textview11 = (TextView) fragment4_2c_timelapse_capturing_photo2
					.findViewById(R.id.tv_fragment4_2c_timelapse_capturing_page2_textview11);
			// For Greek the three start-time texts are shrunk to size 15 so they fit.
			if (this.getResources().getConfiguration().locale.getLanguage()
					.equals("el")) {
				tv_fragment4_2c_timelapse_capturing_page2_textview1
						.setTextSize(15);
				tv_fragment4_2c_timelapse_capturing_page2_textview11
						.setTextSize(15);
				tv_fragment4_2c_timelapse_capturing_page2_textview2
						.setTextSize(15);
			}
			anim_progress_clock = AnimationUtils.loadAnimation(getActivity(),
					R.anim.rotate_clock);
			anim_progress_clock2 = AnimationUtils.loadAnimation(getActivity(),
					R.anim.rotate_clock2);
			startAnimation();
			// Start time in milliseconds, with the same timezone shift as the state check, for the
			// date formatters below.
			Long stime = (currentTimeLapseTask.getStartTimestampInSeconds() - currentTimeLapseTask
					.getTimezoneInMinutes() * 60) * 1000L;
			// The country code "+1" chooses longToString5 and any other code chooses
			// longToString6. Each comma in the result is replaced by the time_at string, and ". "
			// is appended.
			if (C.getCurrentUser(TAG).getCountryCode().equals("+1")) {

				time = CommonMethod
						.longToString5(stime, this.getActivity()).replace(",",getResources().getString(R.string.time_at))+ ". ";
		
			} else {

				time = CommonMethod
						.longToString6(stime, this.getActivity()).replace(",",getResources().getString(R.string.time_at))+ ". ";
			}
			tv_fragment4_2c_timelapse_capturing_page2_textview11.setText(time);
		} else {

			// Capturing branch: the have-photo layout and the top delete icon are hidden, and the
			// no-photo layout is shown until a picture reply arrives.
			rl_fragment4_2c_timelapse_capturing_page2_have_photo
					.setVisibility(View.GONE);
			rl_fragment4_2c_timelapse_capturing_page2_no_photo
					.setVisibility(View.VISIBLE);
			iv_fragment4_2c_timelapse_capturing_page2_photo_delete
					.setVisibility(View.GONE);
			iv_fragment4_2c_timelapse_capturing_page2_photo_delete_left = (ImageView) fragment4_2c_timelapse_capturing_photo2
					.findViewById(R.id.iv_fragment4_2c_timelapse_capturing_page2_photo_delete_left);
			tv_fragment4_2c_timelapse_capturing_page2_photo_saveandstop = (TextView) fragment4_2c_timelapse_capturing_photo2
					.findViewById(R.id.tv_fragment4_2c_timelapse_capturing_page2_photo_saveandstop);
			tv_fragment4_2c_timelapse_capturing_page2_textview3 = (TextView) fragment4_2c_timelapse_capturing_photo2
					.findViewById(R.id.tv_fragment4_2c_timelapse_capturing_page2_textview3);
			tv_fragment4_2c_timelapse_capturing_page2_textview4 = (TextView) fragment4_2c_timelapse_capturing_photo2
					.findViewById(R.id.tv_fragment4_2c_timelapse_capturing_page2_textview4);
			tv_fragment4_2c_timelapse_capturing_page2_textview5 = (TextView) fragment4_2c_timelapse_capturing_photo2
					.findViewById(R.id.tv_fragment4_2c_timelapse_capturing_page2_textview5);
			tv_fragment4_2c_timelapse_capturing_page2_textview7 = (TextView) fragment4_2c_timelapse_capturing_photo2
					.findViewById(R.id.tv_fragment4_2c_timelapse_capturing_page2_textview7);
			tv_fragment4_2c_timelapse_capturing_page2_photo_saveandstop2 = (TextView) fragment4_2c_timelapse_capturing_photo2
					.findViewById(R.id.tv_fragment4_2c_timelapse_capturing_page2_photo_saveandstop2);
			iv_fragment4_2c_timelapse_capturing_last_photo2 = (ImageView) fragment4_2c_timelapse_capturing_photo2
					.findViewById(R.id.iv_fragment4_2c_timelapse_capturing_last_photo2);
			// For Greek and French the third text is set to size 18; other languages keep the
			// layout size.
			if (this.getResources().getConfiguration().locale.getLanguage()
					.equals("el")) {
				tv_fragment4_2c_timelapse_capturing_page2_textview3
						.setTextSize(18);
			} else if (this.getResources().getConfiguration().locale
					.getLanguage().equals("fr")) {
				tv_fragment4_2c_timelapse_capturing_page2_textview3
						.setTextSize(18);
			}
			if (stopandsaveState == 1) {
				iv_fragment4_2c_timelapse_capturing_page2_photo_delete_left
						.setVisibility(View.VISIBLE);
				tv_fragment4_2c_timelapse_capturing_page2_photo_saveandstop
						.setVisibility(View.VISIBLE);
			} else {
				tv_fragment4_2c_timelapse_capturing_page2_photo_saveandstop2
				.setVisibility(View.VISIBLE);
			}
			// Seconds left until the timezone-shifted end time. Example: 93784 gives days 1, then
			// (93784 - 86400) / 3600 = 2 hours, then (7384 - 7200) / 60 = 3 minutes.
			Long changeTime = currentTimeLapseTask
					.getEndTimestampInSeconds()
					- currentTimeLapseTask.getTimezoneInMinutes()
					* 60
					- System.currentTimeMillis() / 1000;
			int days = (int) (changeTime / 3600 / 24);
			int hours = (int) ((changeTime - days * 3600 * 24) / 3600);
			int min = (int) ((changeTime - days * 3600 * 24 - hours * 3600) / 60);
			// Once the end has passed, changeTime is negative; division truncates toward zero, so
			// a part can come out negative. Example: -100 gives 0 days, 0 hours and -1 minute.
			// Each negative part is logged and set to 0.
			if (days < 0) {
				Log.e(TAG, "结束时间天数为负数" + days);
				days = 0;
			}
			if (hours < 0) {
				Log.e(TAG, "结束时间小时数为负数" + hours);
				hours = 0;
			}
			if (min < 0) {
				Log.e(TAG, "结束时间分钟数为负数" + min);
				min = 0;
			}
		
			Log.e(TAG,"currentTimeLapseTask.getEndTimestampInSeconds()"+currentTimeLapseTask.getEndTimestampInSeconds());
			Log.e(TAG,"changeTime"+changeTime);
			String end = getResources().getString(R.string.tv_fragment4_2c_timelapse_capturing_page2_textview4)+ days;
			String tv_days_num = getResources().getString(R.string.days);
			String tv_days_hours = getResources().getString(R.string.hours);
			String tv_days_minutes = getResources().getString(R.string.minutes);
			String remainTime = tv_days_num+ ", "+hours+ " "+tv_days_hours+ ", "+min+ " "+tv_days_minutes+ ".";
			// The day count goes on the fourth text, and the days unit, hours and minutes go on
			// the fifth, so the two texts read as one sentence.
			tv_fragment4_2c_timelapse_capturing_page2_textview4
			.setText(getResources().getString(R.string.tv_fragment4_2c_timelapse_capturing_page2_textview4)+ " "+days );
			tv_fragment4_2c_timelapse_capturing_page2_textview5.setText(getResources().getString(R.string.days) + ", "+hours+ " "+getResources().getString(R.string.hours)+", "+min+" "+ getResources().getString(R.string.minutes)+".");
			// The picture count is only requested when the phone's Wi-Fi matches the camera's.
			// Otherwise no reply comes and the no-photo layout stays visible.
			if (isSameWifi(camerainfo)) {
				currentTimeLapseTask.getPicNum(this.getActivity(),
						capturingHandler, camerainfo);
			}
			
			// The left delete icon opens the dialog with the newer delete text. Both save-and-stop
			// controls open the same confirmation.
			iv_fragment4_2c_timelapse_capturing_page2_photo_delete_left
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showDeleteComfirmDialog2();
						}
					});
			tv_fragment4_2c_timelapse_capturing_page2_photo_saveandstop
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showStopandSaveDialog();
				}
			});
			tv_fragment4_2c_timelapse_capturing_page2_photo_saveandstop2
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showStopandSaveDialog();
				}
			});
		}
	}

	/**
	 * Both back controls call goBack. The top delete icon uses the older delete text, even though
	 * init hides that icon in the capturing branch.
	 */
	public void onClick() {
		bt_fragment4_2c_timelapse_capturing_page2_back
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
					}
				});

		tv_fragment4_2c_timelapse_capturing_page2_back
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
					}
				});

		iv_fragment4_2c_timelapse_capturing_page2_photo_delete
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDeleteComfirmDialog();
					}
				});

	}

	public void goBack() {
		// The notification step is skipped when stopandsaveState is 1, on every press after the
		// first, and when the monitor's create flag is already 1.
		if(stopandsaveState != 1){
			if(needShowNotifition==0){
				needShowNotifition++;
			if(Fragment4_2a_timerMonitor.getIsTimeLapseCreate()!=1){
				try {
					// If reading the file fails, notification keeps its earlier value, which is 0
					// on a fresh instance, so the flag is then set to 1.
					createNotificationLog();
				} catch (IOException | NumberFormatException e) {
					e.printStackTrace();
				}
			// Notification 0 sets the monitor's create flag to 1, and 1 sets it to 0; any other
			// value leaves the flag as it is.
			if(notification == 0){
				Fragment4_2a_timerMonitor.setIsTimeLapseCreate(1);
			}else if(notification == 1){
				Fragment4_2a_timerMonitor.setIsTimeLapseCreate(0);
			}
			}
			}
		}
		// Navigation back to fromPage happens on every call, whether or not the notification step
		// ran.
		FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);

	}

	/**
	 * Only called from the waiting branch of init, which is the only place the clock images and
	 * animations are set.
	 */
	private void startAnimation() {
		iv_fragment4_2c_timelapse_capturing_page2_timeclock
				.startAnimation(anim_progress_clock);
		iv_fragment4_2c_timelapse_capturing_page2_timeclock2
				.startAnimation(anim_progress_clock2);
	}

	protected void showStopandSaveDialog() {
		// The dialog is built on the first call and cached in its field. Later calls reuse it and
		// only call show when it is not already showing. Its listener uses type 2, which starts
		// stop and save.
		if (saveandstopDialog == null) {
			DialogClickListener listener = new DialogClickListener(2);
			saveandstopDialog = da.init(this.getActivity(), "",
					getString(R.string.isc5_timelapse_stopandsave_comfirm),
					getString(R.string.Yes),
					getString(R.string.isc5_installation_title_cancel),
					listener, true);
		} else if (!saveandstopDialog.isShowing()) {
			saveandstopDialog.show();
		}
	}

	protected void showStopandSaveDialogFailed() {
		// Built once with an OK button only and listener type 3, whose yes handler does nothing,
		// so it just tells the user the stop-and-save request failed.
		if (saveandstopFailedDialog == null) {
			DialogClickListener listener = new DialogClickListener(3);
			saveandstopFailedDialog = da.init(this.getActivity(), "",
					getString(R.string.isc5_timelapse_stopandsave_failed),
					getString(R.string.OK), "", listener, true);
		} else if (!saveandstopFailedDialog.isShowing()) {
			saveandstopFailedDialog.show();
		}
	}

	protected void showDeleteComfirmDialog() {
		// This method and showDeleteComfirmDialog2 share the deleteConfirmDialog field. Whichever
		// builds it first fixes its message text for every later call from either method.
		if (deleteConfirmDialog == null) {
			DialogClickListener listener = new DialogClickListener(1);
			deleteConfirmDialog = da.init(this.getActivity(), "",
					getString(R.string.delete_timelapse_video),
					getString(R.string.Yes),
					getString(R.string.isc5_installation_title_cancel),
					listener, true);
		} else if (!deleteConfirmDialog.isShowing()) {
			deleteConfirmDialog.show();
		}
	}

	protected void showDeleteComfirmDialog2() {
		if (deleteConfirmDialog == null) {
			DialogClickListener listener = new DialogClickListener(1);
			deleteConfirmDialog = da.init(this.getActivity(), "",
					getString(R.string.delete_timelapse_video_new),
					getString(R.string.Yes),
					getString(R.string.isc5_installation_title_cancel),
					listener, true);
		} else if (!deleteConfirmDialog.isShowing()) {
			deleteConfirmDialog.show();
		}
	}

	/**
	 * Turns a dialog's yes press into a camera request chosen by dialogType: 1 deletes, 2 stops
	 * and saves, and 3 does nothing. The reply comes back on capturingHandler.
	 */
	private class DialogClickListener implements
			DialogActivity.BtnOnclick {

		private int dialogType;

		public DialogClickListener(int type) {
			dialogType = type;
		}

		public void setDialogType(int dialogType) {
			this.dialogType = dialogType;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG, "yesOnclick ,type=" + dialogType);
			if (dialogType == 1) {
				Log.e(TAG,
						"(ISC3ConnectControl) camerainfo.getConnectOBJ()"
								+ (ISC3ConnectControl) camerainfo
										.getConnectOBJ());
				Log.e(TAG, "camerainfo" + camerainfo);
				// The camera's connection object is cast to ISC3ConnectControl for the task call;
				// any other type would throw ClassCastException here.
				currentTimeLapseTask
						.delete(Fragment4_2c_timelapse_capturing_photo2.this
								.getActivity(), capturingHandler,(ISC3ConnectControl) camerainfo
						.getConnectOBJ());
			}
			if (dialogType == 2) {
				Log.e(TAG,
						"(ISC3ConnectControl) camerainfo.getConnectOBJ()"
								+ (ISC3ConnectControl) camerainfo
										.getConnectOBJ());
				Log.e(TAG, "camerainfo" + camerainfo);
				currentTimeLapseTask
						.stopandsave(Fragment4_2c_timelapse_capturing_photo2.this
								.getActivity(), capturingHandler,(ISC3ConnectControl) camerainfo
								.getConnectOBJ());
			}
			if (dialogType == 3) {
			}
		}

		@Override
		public void noOnclick() {
			Log.d(TAG, "noOnclick ," + "type=" + dialogType);
		}

	}

	public Handler capturingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG + "capturingHandler", "recieve msg.what" + msg.what);
			// A picture reply that arrives after the page was left is dropped; a new page asks again.
			if (!isAdded() && (msg.what == GET_PIC_NUM_RESULT || msg.what == GET_LATEST_PIC_RESULT)) {
				return;
			}
			// Replies to delete (37442) and stop and save (37443) are handled even after the page
			// is detached. Only the two picture replies are dropped by the check above.
			switch (msg.what) {
			case GET_PIC_NUM_RESULT:
				// arg1 0 leads to the second request, for the latest picture, so a photo is
				// fetched only after the count request succeeds. arg1 1 shows a connection error,
				// and any other value does nothing.
				if (msg.arg1 == 0) {
					currentTimeLapseTask.getLatestPicFromCamera(getActivity(),
							capturingHandler, camerainfo);
				} else if (msg.arg1 == 1) {
					Toast.show(
							Fragment4_2c_timelapse_capturing_photo2.this
									.getActivity(),
							R.string.isc5_timelapse_connect_camera_failed_01, 0);
				}
				break;
			case GET_LATEST_PIC_RESULT:
				// 28003 loads and shows the picture, 28004 is passed over without a message, and
				// any other code shows the second connection-error toast.
				if (msg.arg1 == 28003) {
					Bitmap bp = null;
					// A failure while loading the bitmap is only logged. A null result leaves the
					// image and its caption untouched.
					try {
						bp = currentTimeLapseTask
								.getLatestPic(getActivity());
						Log.i(TAG + " GET_LATEST_PIC_RESULT", "bp:" + bp);
					} catch (Exception e) {
						e.printStackTrace();
						Log.i(TAG + " GET_LATEST_PIC_RESULT", "e:"
								+ e.getMessage());
					}
					if (bp != null) {
						iv_fragment4_2c_timelapse_capturing_last_photo2
								.setImageBitmap(bp);
						tv_fragment4_2c_timelapse_capturing_page2_textview7
								.setText(getResources()
										.getString(
												R.string.tv_fragment4_2c_timelapse_capturing_page2_last_photo)
										+ " "
										+ getLastPhotoTime());
					}
				} else if (msg.arg1 != 28004) {
					Toast.show(
							Fragment4_2c_timelapse_capturing_photo2.this
									.getActivity(),
							R.string.isc5_timelapse_connect_camera_failed_02,
							0);
				}
				break;
			case 37442:
				if (msg.arg1 == 1) {
					Toast.show(
							Fragment4_2c_timelapse_capturing_photo2.this
									.getActivity(),
							R.string.isc5_timelapse_delete_success, 0);

					// The monitor's shared notificationState moves from 1 to 3 only on success,
					// and the new value is also saved through the create menu for this camera. Any
					// other state is left alone.
					if (Fragment4_2a_timerMonitor.notificationState == 1) {
						Fragment4_2a_timerMonitor.notificationState = 3;
						try {
							Fragment4_2c_timelapse_create_menu_2a
									.resetTimelapseNotificationState(3,
											camerainfo);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					FragmentFactory.getFragmentInstance(
							getFragmentManager(), fromPage);
				} else {
					Toast.show(
							Fragment4_2c_timelapse_capturing_photo2.this
									.getActivity(),
							R.string.isc5_timelapse_delete_failed, 0);
				}
				break;

			case 37443:
				if (msg.arg1 == 1) {
					Toast.show(
							Fragment4_2c_timelapse_capturing_photo2.this
									.getActivity(),
							R.string.isc5_timelapse_stopandsave_success, 0);
					// The same as the delete case, except the state becomes 2. A failed reply
					// opens the stop-and-save failure dialog instead of going back.
					if (Fragment4_2a_timerMonitor.notificationState == 1) {
						Fragment4_2a_timerMonitor.notificationState = 2;
						try {
							Fragment4_2c_timelapse_create_menu_2a
									.resetTimelapseNotificationState(2,
											camerainfo);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					FragmentFactory.getFragmentInstance(
							getFragmentManager(), fromPage);

				} else {
					Log.e(TAG, "回调函数中的铜须获取失败:TimelapseTask.STOPANDSAVE_RESULT");
					showStopandSaveDialogFailed();
				}
				break;
			default:
				break;

			}
		}
	};

	/**
	 * The text before the first dot of the latest picture's name is used. A name with "_" goes to
	 * the US or the other formatter by country code, and the result is returned. Otherwise the
	 * name is parsed as epoch milliseconds. A null or empty name gives "".
	 */
	private String getLastPhotoTime() {
		String ttStart = currentTimeLapseTask.getLatestPicName(this
				.getActivity());
		Log.i(TAG, ttStart);
		String datetime = "";
		if (ttStart != null && !ttStart.equals("")) {
			ttStart = ttStart.split("\\.")[0];
			if (C.getCurrentUser(TAG).getCountryCode().equals("+1")) {
				if (ttStart.contains("_")) {
					Log.i(TAG, ttStart);
					datetime = newChangeDateFormatForUS(ttStart);
					return datetime;
				}
			} else {
				if (ttStart.contains("_")) {
					Log.i(TAG, ttStart);
					datetime = newChangeDateFormatForER(ttStart);
					return datetime;
				}
			}
			Log.i(TAG, ttStart);
			// falls back to the raw name if it is not a millisecond timestamp
			datetime = ttStart;
			SimpleDateFormat formatter;
			try {
				// Only reached for names without "_". If parsing fails, the raw name set just
				// above is returned.
				formatter = new SimpleDateFormat("HH:mm MM-dd-yyyy");
				Log.d(TAG + "stringToDate", "strDate==" + ttStart);
				long timestamp = Long.parseLong(ttStart);
				Date date = new Date(timestamp);
				Log.d(TAG + "stringToDate", "date==" + date.toString());
				datetime = formatter.format(date);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG + "getLastPhotoTime", "exception: " + e.getMessage());
			}
		}
		return datetime;
	}
	/**
	 * The name is cut by fixed positions: 0-3 year, 4-5 month, 6-7 day, index 8 skipped, 9-10
	 * hour, 11-12 minute, and 13 onward seconds. A name that is too short or not numeric throws,
	 * and the input is then returned unchanged.
	 */
	private String newChangeDateFormatForUS(String time) {
		try {
			String year = time.substring(0, 4);
			String month = time.substring(4, 6);
			String day = time.substring(6, 8);
			String hour = time.substring(9, 11);
			String min = time.substring(11, 13);
			String sec = time.substring(13);
			// The month from the name is 1-based and Calendar months are 0-based, hence the minus
			// one.
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1,
					Integer.parseInt(day), Integer.parseInt(hour),
					Integer.parseInt(min), Integer.parseInt(sec));
			try {
				SimpleDateFormat formatter3 = new SimpleDateFormat("hh:mm");
				SimpleDateFormat formatter2 = new SimpleDateFormat(
						"MM-dd-yyyy");
				Log.d(TAG + "stringToDate", "strDate==" + time);
				Date date = mCalendar.getTime();
				Log.d(TAG + "stringToDate", "date==" + date.toString());
				String time2 = formatter3.format(date);
				String time3 = formatter2.format(date);
				// AM_PM comes from the Calendar, while hh gives the 12-hour clock. Example: hour
				// 13, minute 45 give "01:45", then two spaces, "PM", two spaces, the time_on text
				// and the MM-dd-yyyy date.
				int amOrPm = mCalendar.get(Calendar.AM_PM);
				String ampm;
				if (amOrPm == 0) {
					ampm = " AM";
				} else {
					ampm = " PM";
				}
				String timeat = " " + getResources().getString(R.string.time_on)
						+ " ";
				// This assigns the time parameter, which hides the field of the same name, so the
				// field is not changed.
				time = time2 + " " + ampm + " " + timeat + time3;

			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG + "getLastPhotoTime", "exception: " + e.getMessage());
			}
			return time;
		}

		catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG + "getLastPhotoTime", "exception 1: " + e.getMessage());
			return time;
		}

	}

	/**
	 * Same fixed-position parsing as the US version, but with a 24-hour clock and a day-first
	 * date: HH:mm, the time_on text, then dd-MM-yyyy. If anything fails, the input is returned.
	 */
	private String newChangeDateFormatForER(String time) {
		try {
			String year = time.substring(0, 4);
			String month = time.substring(4, 6);
			String day = time.substring(6, 8);
			String hour = time.substring(9, 11);
			String min = time.substring(11, 13);
			String sec = time.substring(13);
			Calendar mCalendar = Calendar.getInstance();

			mCalendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1,
					Integer.parseInt(day), Integer.parseInt(hour),
					Integer.parseInt(min), Integer.parseInt(sec));
			try {
				SimpleDateFormat formatter3 = new SimpleDateFormat("HH:mm");
				SimpleDateFormat formatter2 = new SimpleDateFormat(
						"dd-MM-yyyy");
				Log.d(TAG + "stringToDate", "strDate==" + time);
				Date date = mCalendar.getTime();
				Log.d(TAG + "stringToDate", "date==" + date.toString());
				String time2 = formatter3.format(date);
				String time3 = formatter2.format(date);
				String timeat = " " + getResources().getString(R.string.time_on)
						+ " ";
				time = time2 + timeat + time3;

			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG + "getLastPhotoTime", "exception: " + e.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG + "getLastPhotoTime", "exception 1: " + e.getMessage());
		}
		return time;
	}

	/**
	 * CommonMethod.getSSID is called before C.SSID is read. The test is a substring match, so
	 * camera SSID "Home" also matches a phone value "Home5G".
	 */
	public boolean isSameWifi(CameraInfo camerainfo) {
		boolean isSameWifi = false;
		String ssid = camerainfo.getSsid();
		CommonMethod.getSSID(this.getActivity());
		String tmpssid = C.SSID;
		Log.e(TAG, "C.SSID:手机wifi:" + tmpssid);
		Log.e(TAG, "camerainfo.getSsid():摄像头wifi:" + ssid);
		if (tmpssid.contains(ssid)) {
			isSameWifi = true;
		} else {
			isSameWifi = false;
		}
		return isSameWifi;
	}

	/**
	 * Reads the first "_"-separated field of notification.txt as an int. A missing file is created
	 * holding "0" and is taken as 0. A non-numeric first field throws NumberFormatException, which
	 * goBack catches as it does an IOException. available() is used as the full file length.
	 */
	private void createNotificationLog() throws IOException {
		String TEXT;
		String[] result = null;
		File f = new File(C.rootPath + "/notification.txt");
		if (f.exists()) {
			FileInputStream fis = new FileInputStream(f);
			int length = fis.available();
			byte[] buffer = new byte[length];
			fis.read(buffer);
			TEXT = EncodingUtils.getString(buffer, "UTF-8");
			try {
				result = TEXT.split("_");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// split never returns null, so this check always passes. An empty file splits to a
			// single empty field, and Integer.valueOf then throws NumberFormatException.
			if (result != null) {
				notification = Integer.valueOf(result[0]);
			}
			fis.close();
		} else {
			// The file is created holding "0", so the next read finds it and gives 0.
			FileOutputStream fos = new FileOutputStream(f);
			String needWrite = String.valueOf(0);
			Log.i(TAG + "writeNotificationLogFile", needWrite);
			byte[] bytes = needWrite.getBytes();
			// 写入所有的字节
			fos.write(bytes);
			fos.close();
			notification = 0;
		}
	}
}
