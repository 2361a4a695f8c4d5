/*
 * Shows and edits one camera's alert settings: motion and sound on/off text, a three-step motion
 * and sound sensitivity picker, and smoke and CO sound-recognition switches. onCreateView points
 * the shared L.currentCameraInfo at the L.cameraList entry for L.currentCameraMac, draws the
 * cached values, then fetches fresh ones. Cameras reporting isSupportTriggerReactionTable get a
 * settings object through CameraSettingModel; the others get a raw byte reply through
 * ISC3ConnectControl. Each edit updates the highlight and the shared camera entry first, sends the
 * request, and rolls both back if the reply reports failure. Every reply handler does nothing
 * unless isViewVisible, which is set true in onStart and false in onPause.
 */
package andon.isa.fragment;

import andon.common.ByteOperator;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.CameraSettingModel;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.database.CameraAlarmSetting;
import andon.isa.database.CameraReaction;
import andon.isa.database.Mode;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

public class Fragment4_1_1_2_camera_settings_notification extends Fragment {
	private View camera_settings_notification;
	private TextView tv_current_status_text;
	private TextView tv_back;
	private TextView tv_motion_detection_status;
	private TextView tv_sound_detection_status;
	private TextView tv_motion_sensitivity_low;
	private TextView tv_motion_sensitivity_medium;
	private TextView tv_motion_sensitivity_high;
	private TextView tv_sound_sensitivity_low;
	private TextView tv_sound_sensitivity_medium;
	private TextView tv_sound_sensitivity_high;
	private TextView tv_current_mode_status;
	private ImageButton ibtn_smoke_alarm;
	private ImageButton ibtn_co_alarm;
	private Button btn_back;
	private Mode currentMode;
	private TextView camera_settings_camera_notification_tv_sound_recognition;
	private RelativeLayout camera_settings_camera_notification_rl_sound_recognition_smoke_alarm;
	private RelativeLayout camera_settings_camera_notification_rl_sound_recognition_co_alarm;

	/**
	 * Private message code the fragment posts to its own settingHandler to hide the loading
	 * indicator; the 133, 137 and default cases all end by posting it.
	 */
	private static final int DISMISS_PROGRESS = 510002;
	public static final int GET_ISC5_ALARM_STATUS = 510004;
	private static final String TAG = "Camera_settings_notification ";
	/**
	 * Text of the tappable status line, built once in initUI with a span of characters coloured
	 * and underlined.
	 */
	private SpannableString mss_alert = null;
	/**
	 * One model instance per page, used for both the initial reaction-table fetch and every
	 * reaction-table write made from this page.
	 */
	private CameraSettingModel cameraSettingModel = new CameraSettingModel();
	/**
	 * Gate for all reply handlers: replies arriving after onPause are dropped, so they never touch
	 * views or raise toasts for a page the user has left.
	 */
	protected boolean isViewVisible = false;
	/**
	 * Last motion level drawn by setUIStatus_MotionAlarmSensitivity, normally 1, 5 or 9.
	 * SetMotionSensitivity reads it before an edit, so a failed reply can restore the previous
	 * highlight and stored value.
	 */
	private int currentMotionAlarmSensitivity = 5;
	/**
	 * Sound counterpart of currentMotionAlarmSensitivity, read by SetSoundSensitivity as its
	 * rollback snapshot.
	 */
	private int currentSoundAlarmSensitivity = 5;
	private RelativeLayout rl_motion_sensitivity;
	private PDialogUtil progDialog = PDialogUtil.getInstance();
	/**
	 * Created lazily on the first setLoadingVisible(true) and only shown or hidden afterwards.
	 */
	private ProgressBar porgBar = null;
	/**
	 * Read once in onCreateView. For motion, smoke and CO edits, only the values 2, 4 and 5 lead
	 * to a request being sent, and for motion the value also picks the encoding.
	 */
	private int cameraType;

	/**
	 * Receives replies from the reaction-table fetch started in onCreateView, plus codes posted
	 * from within this class. Code 133 carries a CameraAlarmSetting in obj, with arg1 1 on
	 * success. Code 137 sets the camera's motion-infrared status from arg1. Code 60 is posted when
	 * the connection object reports no connection.
	 */
	@SuppressLint("HandlerLeak")
	private Handler settingHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "settingHandler receive msg ,msg.what=" + msg.what
					+ ",isViewVisible=" + isViewVisible);
			// Messages arriving while the page is not visible are dropped entirely,
			// DISMISS_PROGRESS included, so the spinner keeps its last state.
			if (isViewVisible) {
				switch (msg.what) {
				case 133:
					// Success needs both arg1 == 1 and a non-null object. The object replaces the
					// camera's settings in L.cameraList, and L.currentCameraInfo is re-read from
					// the map so that setDataToUI, which reads only L.currentCameraInfo, draws the
					// new values.
					if (msg.arg1 == 1 && msg.obj != null) {
						L.cameraList
								.get(L.currentCameraMac)
								.setCameraAlarmSettings(
										(CameraAlarmSetting) msg.obj);
						L.currentCameraInfo = L.cameraList
								.get(L.currentCameraMac);
						setDataToUI();
						Log.i(TAG, "L.currentCameraInfo.getCameraType()="
								+ L.currentCameraInfo.getCameraType());
					} else {
						Log.e(TAG, "get camera alarm status failed");
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.fail), Toast.LENGTH_SHORT).show();
					}
					// Hiding goes through a posted message rather than an inline call, so success
					// and failure both reach the same DISMISS_PROGRESS case on a later pass of the
					// message loop.
					sendEmptyMessage(DISMISS_PROGRESS);
					break;
				case 137:
					if (msg.obj != null) {
						Log.i(TAG, "GET_ISC5_MOTION_INFRARED_ALARM_STATUS msg.arg1=" + msg.arg1);
						// arg1 of 0 stores false and any other value stores true; obj only has to
						// be non-null, and its content is never read.
						L.cameraList.get(L.currentCameraMac).setMotion_infrared_status(
								msg.arg1 == 0 ? false : true);
						L.currentCameraInfo = L.cameraList
								.get(L.currentCameraMac);
						setDataToUI();
					} else {
						Log.e(TAG, "GET_ISC5_MOTION_INFRARED_ALARM_STATUS failed");
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.fail), Toast.LENGTH_SHORT).show();
					}
					sendEmptyMessage(DISMISS_PROGRESS);
					
					break;
				case DISMISS_PROGRESS:
					setLoadingVisible(false);
					break;
				// Reached when getCameraAlarmStatus or getCameraMotionInfraredAlarmStatus finds no
				// connection; it hides the spinner itself instead of posting DISMISS_PROGRESS.
				case 60:
					setLoadingVisible(false);
					Log.d(TAG, "camera is not connected");
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.connecting_camera),
							Toast.LENGTH_SHORT).show();
					break;
				// An unrecognised code still posts DISMISS_PROGRESS, so the spinner is hidden for
				// any visible reply.
				default:
					sendEmptyMessage(DISMISS_PROGRESS);
				}
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d(TAG + "onCreateView", "start");
		// Registers this page with FragmentFactory under the key "camera_settings_notification"
		// and has the host mark selection 3. The cast throws ClassCastException unless the host
		// activity is an Act_HomePage.
		FragmentFactory.putFragment(getActivity(), 3,
				"camera_settings_notification");
		((Act_HomePage) getActivity()).clearAndchosenSelection(3);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 手动把方向设置回竖屏
		camera_settings_notification = inflater.inflate(
				R.layout.fragment4_1_1_2_camera_alerts, container, false);
		// Must run before initUI, because initUI calls setDataToUI and setSmoke_CO_status, which
		// read L.currentCameraInfo. A missing map entry for L.currentCameraMac fails with
		// NullPointerException on the next line.
		L.currentCameraInfo = L.cameraList.get(L.currentCameraMac);
		cameraType = L.currentCameraInfo.getCameraType();
		initUI();
		onclickEvent();
		// Hides a view owned by the host activity; nothing on this page makes it visible again.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		// 获取报警状态
		setLoadingVisible(true);
		Log.i(TAG, "L.currentCameraInfo.isSupportTriggerReactionTable()="+L.currentCameraInfo.isSupportTriggerReactionTable());
		// The loading indicator is shown only after initUI, because setLoadingVisible passes
		// rl_motion_sensitivity, which initUI looks up. Reaction-table cameras reply to
		// settingHandler with code 133. The others go through getCameraAlarmStatus, which hands
		// the bytes to setData. On success both paths finish in setDataToUI, replacing the cached
		// values that initUI drew.
		if(L.currentCameraInfo.isSupportTriggerReactionTable()){
			cameraSettingModel.getSettingStatus(settingHandler,(ISC3ConnectControl) L.currentCameraInfo.getConnectOBJ());
		}else{
			getCameraAlarmStatus((ISC3ConnectControl) L.currentCameraInfo.getConnectOBJ());
		}
		return camera_settings_notification;
	}

	/**
	 * Looks up every view, builds the status text, shows the current mode's name, and draws
	 * whatever the shared camera entry already holds, so the page shows last-known values while
	 * the fetch runs.
	 */
	private void initUI() {
		mss_alert = new SpannableString(
				getString(R.string.camera_settings_alerts_text));
		// setSpan throws IndexOutOfBoundsException if the localised string is shorter than 138
		// characters. The end index is exclusive, so characters 129 through 137 are styled.
		mss_alert.setSpan(new ForegroundColorSpan(Color.parseColor("#A1CA4A")),
				129, 138, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mss_alert.setSpan(new UnderlineSpan(), 129, 138,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv_current_status_text = (TextView) camera_settings_notification
				.findViewById(R.id.camera_settings_camera_notification_tv_current_status_text);

		tv_motion_detection_status = (TextView) camera_settings_notification
				.findViewById(R.id.camera_settings_camera_notification_tv_motion_detection_status);
		tv_sound_detection_status = (TextView) camera_settings_notification
				.findViewById(R.id.camera_settings_camera_notification_tv_sound_detection_status);
		tv_motion_sensitivity_low = (TextView) camera_settings_notification
				.findViewById(R.id.camera_settings_camera_notification_tv_motion_sensitivity_low);
		tv_motion_sensitivity_medium = (TextView) camera_settings_notification
				.findViewById(R.id.camera_settings_camera_notification_tv_motion_sensitivity_medium);
		tv_motion_sensitivity_high = (TextView) camera_settings_notification
				.findViewById(R.id.camera_settings_camera_notification_tv_motion_sensitivity_high);
		tv_sound_sensitivity_low = (TextView) camera_settings_notification
				.findViewById(R.id.camera_settings_camera_notification_tv_sound_sensitivity_low);
		tv_sound_sensitivity_medium = (TextView) camera_settings_notification
				.findViewById(R.id.camera_settings_camera_notification_tv_sound_sensitivity_medium);
		tv_sound_sensitivity_high = (TextView) camera_settings_notification
				.findViewById(R.id.camera_settings_camera_notification_tv_sound_sensitivity_high);

		tv_back = (TextView) camera_settings_notification
				.findViewById(R.id.camera_settings_camera_notification_tv_title_back);
		tv_current_mode_status = (TextView) camera_settings_notification
				.findViewById(R.id.camera_settings_camera_notification_tv_current_mode_status);

		ibtn_smoke_alarm = (ImageButton) camera_settings_notification
				.findViewById(R.id.camera_settings_camera_notification_ibtn_sound_recognition_smoke_alarm);

		ibtn_co_alarm = (ImageButton) camera_settings_notification
				.findViewById(R.id.camera_settings_camera_notification_ibtn_sound_recognition_co_alarm);
		btn_back = (Button) camera_settings_notification
				.findViewById(R.id.camera_settings_camera_notification_btn_title_back);

		camera_settings_camera_notification_rl_sound_recognition_smoke_alarm = (RelativeLayout) camera_settings_notification
				.findViewById(R.id.camera_settings_camera_notification_rl_sound_recognition_smoke_alarm);

		camera_settings_camera_notification_rl_sound_recognition_co_alarm = (RelativeLayout) camera_settings_notification
				.findViewById(R.id.camera_settings_camera_notification_rl_sound_recognition_co_alarm);

		camera_settings_camera_notification_tv_sound_recognition = (TextView) camera_settings_notification
				.findViewById(R.id.camera_settings_camera_notification_tv_sound_recognition);

		// Kept in currentMode for setMotion_Sound_status, which reads the mode's run status and
		// camera list.
		currentMode = CommonMethod.getCurrentModeName(TAG);
		tv_current_status_text.setText(mss_alert);
		tv_current_mode_status.setText(currentMode.getmodeName());

		rl_motion_sensitivity = (RelativeLayout) camera_settings_notification
				.findViewById(R.id.camera_settings_camera_notification_rl_motion_sensitivity);

		
		setDataToUI();
		// Must come after the view lookups above, because it changes the visibility of the
		// sound-recognition views found there.
		setSmoke_CO_status();
	}

	/**
	 * Handles a raw alert reply. For cameras without a reaction table it reads byte 4 as the move
	 * alert, byte 5 as its level, byte 6 as the sound alert and byte 7 as its level. Each is
	 * stored as a decimal string on the shared camera entry, so the array needs at least 8 bytes.
	 * Bytes are signed Java values, so 0xFF would be stored as "-1". Reaction-table cameras skip
	 * the parse and only redraw.
	 */
	protected void setData(byte[] data) {
		Log.d(TAG, "setAlertControl  值为:" + ByteOperator.byteArrayToHexString(data));
		if(!L.currentCameraInfo.isSupportTriggerReactionTable()){
			// Example: if bytes 4 to 7 are 01 05 00 09, the stored strings are "1", "5", "0" and
			// "9". setDataToUI then draws motion on at medium and sound off at high.
			int moveAlert, soundAlert, moveAlertLevel, soundAlertLevel;
			moveAlert = data[4];
			moveAlertLevel = data[5];
			soundAlert = data[6];
			soundAlertLevel = data[7];
			L.cameraList.get(L.currentCameraMac).setMoveAlarm(moveAlert+"");
			L.cameraList.get(L.currentCameraMac).setSoundAlarm(soundAlert+"");
			L.cameraList.get(L.currentCameraMac).setMoveSensitivity(moveAlertLevel+"");
			L.cameraList.get(L.currentCameraMac).setSoundSensitivity(soundAlertLevel+"");
		}
		L.currentCameraInfo = L.cameraList.get(L.currentCameraMac);
		setDataToUI();
	}

	/**
	 * Draws the page from L.currentCameraInfo alone. Reaction-table cameras use getReaction, where
	 * field 2 is read as a boolean for on/off and switch icons and field 3 as an int for the
	 * sensitivity highlight. Other cameras use the four strings that setData stores.
	 */
	private void setDataToUI() {
		if(L.currentCameraInfo.isSupportTriggerReactionTable()){
			boolean isMPIRAlarmOn = L.currentCameraInfo.getCameraAlarmSettings()
					.getReaction("MOTION_AND_PIR_ALARM", 2, false);
			boolean isMotionAlarmOn = L.currentCameraInfo.getCameraAlarmSettings()
					.getReaction("MOTION_ALARM", 2, false);
			int motionSensitivity;
			Log.i(TAG, "setDataToUI isMPIRAlarmOn  11="+isMPIRAlarmOn+",isMotionAlarmOn=" + isMotionAlarmOn);
			L.currentCameraInfo.getCameraType();
			Log.i(TAG, "setDataToUI isMPIRAlarmOn  22="+isMPIRAlarmOn+",isMotionAlarmOn=" + isMotionAlarmOn);
			// Motion shows on if field 2 is set on either "MOTION_AND_PIR_ALARM" or
			// "MOTION_ALARM"; it shows off only when both are false.
			if (!isMPIRAlarmOn
					&& !isMotionAlarmOn ) {
				tv_motion_detection_status
						.setText(R.string.camera_settings_alerts_status_off);
			} else {
				tv_motion_detection_status
						.setText(R.string.camera_settings_alerts_status_on);
			}
			if (L.currentCameraInfo.getCameraAlarmSettings()
					.getReaction("SOUND_ALARM", 2, false)) {
				tv_sound_detection_status
						.setText(R.string.camera_settings_alerts_status_on);
			} else {
				tv_sound_detection_status
						.setText(R.string.camera_settings_alerts_status_off);
			}
			
			// Type 4 spreads its level over two reactions, mirroring what SetMotionSensitivity
			// writes. "MOTION_AND_PIR_ALARM" field 3 of 9 shows medium and 5 shows low; otherwise
			// "MOTION_ALARM" field 3 of 5 shows high. Example: choosing high writes 5 to
			// "MOTION_ALARM" and 1 to "MOTION_AND_PIR_ALARM", so the first two tests fail and the
			// third gives 9. The "MOTION_AND_PIR_ALARM" tests come first because the low and
			// medium encodings leave "MOTION_ALARM" field 3 untouched, possibly still 5 from an
			// earlier high.
			if(L.currentCameraInfo.getCameraType()==4){
				motionSensitivity = L.currentCameraInfo.getCameraAlarmSettings()
						.getReaction("MOTION_ALARM", 3, 5);
				int motionAndMpiSensitivity = L.currentCameraInfo.getCameraAlarmSettings()
						.getReaction("MOTION_AND_PIR_ALARM", 3, 5);
				Log.i(TAG, "is isc51 motionSensitivity="+motionSensitivity);
				if (motionAndMpiSensitivity == 9 ) {
					setUIStatus_MotionAlarmSensitivity(5);
				} else if(motionAndMpiSensitivity == 5){
					setUIStatus_MotionAlarmSensitivity(1);
					Log.i(TAG, "is isc52 motionSensitivity="+motionSensitivity);
				} else if (motionSensitivity == 5) {
					setUIStatus_MotionAlarmSensitivity(9);
				} else
					setUIStatus_MotionAlarmSensitivity(5);
			}else{
				motionSensitivity = L.currentCameraInfo.getCameraAlarmSettings()
						.getReaction("MOTION_ALARM", 3, 5);
				Log.i(TAG, "motionSensitivity="+motionSensitivity);
				// Raw levels 1 to 4 show low and 5 to 8 show medium. Everything else shows high,
				// including 0, negative values and 9 or more.
				if (motionSensitivity>=1 && motionSensitivity<5) {
					setUIStatus_MotionAlarmSensitivity(1);
				} else if (motionSensitivity>=5 && motionSensitivity<9) {
					setUIStatus_MotionAlarmSensitivity(5);
				} else
					setUIStatus_MotionAlarmSensitivity(9);
				
			}
			
			int soundSensitivity = L.currentCameraInfo.getCameraAlarmSettings()
					.getReaction("SOUND_ALARM", 3, 5);
			// Same bucketing as motion on these cameras: a stored 3 shows low and a stored 0 shows
			// high.
			if (soundSensitivity>=1 && soundSensitivity<5) {
				setUIStatus_SoundAlarmSensitivity(1);
			} else if (soundSensitivity>=5 && soundSensitivity<9) {
				setUIStatus_SoundAlarmSensitivity(5);
			} else
				setUIStatus_SoundAlarmSensitivity(9);
			// The smoke and CO icons follow field 2 of "SMOKE_ALARM_SOUND" and
			// "CO_DETECTED_SOUND_ALARM".
			if (L.currentCameraInfo.getCameraAlarmSettings()
					.getReaction("SMOKE_ALARM_SOUND", 2, false)) {
				ibtn_smoke_alarm.setImageResource(R.drawable.switch_on);
			} else {
				ibtn_smoke_alarm.setImageResource(R.drawable.switch_off);
			}
			if (L.currentCameraInfo.getCameraAlarmSettings()
					.getReaction("CO_DETECTED_SOUND_ALARM", 2, false)) {
				ibtn_co_alarm.setImageResource(R.drawable.switch_on);
			} else {
				ibtn_co_alarm.setImageResource(R.drawable.switch_off);
			}
		}else{
			// Only the exact string "1" shows on; any other value shows off.
			if (L.currentCameraInfo.getMoveAlarm().equals("1")) {
				tv_motion_detection_status
						.setText(R.string.camera_settings_alerts_status_on);
			} else {
				tv_motion_detection_status
						.setText(R.string.camera_settings_alerts_status_off);
			}
			if (L.currentCameraInfo.getSoundAlarm().equals("1")) {
				tv_sound_detection_status
						.setText(R.string.camera_settings_alerts_status_on);
			} else {
				tv_sound_detection_status
						.setText(R.string.camera_settings_alerts_status_off);
			}

			// A string that does not parse leaves the default of 5 in place, which draws medium.
			int motionSensitivity = 5;
			try {
				motionSensitivity = Integer.parseInt(L.currentCameraInfo.getMoveSensitivity());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG + "setDataToUI", "camera motion sensitivity cannot be cast to integer");
			}
	
			// This bucketing differs from the reaction-table one: up to 1 is low, 2 to 5 is
			// medium, and above 5 is high. For example, "3" shows medium here but a field 3 of 3
			// shows low on a reaction-table camera.
			if (motionSensitivity <= 1) {
				setUIStatus_MotionAlarmSensitivity(1);
			} else if (motionSensitivity > 1 && motionSensitivity <= 5) {
				setUIStatus_MotionAlarmSensitivity(5);
			} else
				setUIStatus_MotionAlarmSensitivity(9);
	
			int soundSensitivity = 5;
			try {
				soundSensitivity = Integer.parseInt(L.currentCameraInfo.getSoundSensitivity());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG + "setDataToUI", "camera sound sensitivity cannot be cast to integer");
			}
	
			if (soundSensitivity <= 1) {
				setUIStatus_SoundAlarmSensitivity(1);
			} else if (soundSensitivity > 1 && soundSensitivity <= 5) {
				setUIStatus_SoundAlarmSensitivity(5);
			} else
				setUIStatus_SoundAlarmSensitivity(9);
			// These cameras carry no smoke or CO reactions, so both switches are always drawn off.
			ibtn_smoke_alarm.setImageResource(R.drawable.switch_off);
			ibtn_co_alarm.setImageResource(R.drawable.switch_off);
		}
	}

	/**
	 * For camera type 2, hides the whole sound-recognition block: its title, the smoke row and the
	 * CO row. Other types keep the layout's visibility.
	 */
	public void setSmoke_CO_status() {
		if(L.currentCameraInfo.getCameraType()==2){
			camera_settings_camera_notification_tv_sound_recognition
					.setVisibility(View.GONE);
			camera_settings_camera_notification_rl_sound_recognition_smoke_alarm
					.setVisibility(View.GONE);
			camera_settings_camera_notification_rl_sound_recognition_co_alarm
					.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs only when the current mode's run status is "1". It takes the first camera in that mode
	 * whose MAC equals L.currentCameraMac and overrides the motion and sound on/off text with that
	 * camera's detect flags, where 1 means on. Nothing changes if no camera matches.
	 */
	public void setMotion_Sound_status() {
		Log.i(TAG, "setDataToUI runModeid ="+ currentMode.getmodeID());
		Log.i(TAG, "setDataToUI runMode ="+ currentMode.getRunstatus());
		if (currentMode.getRunstatus().equals("1")) {
			Log.i(TAG, "cameralist="+ currentMode.getmodeISC3().size());
			for (CameraInfo tempCamera : currentMode.getmodeISC3()) {
				Log.i(TAG, "currentCameraMac="+ L.currentCameraMac);
				Log.i(TAG, "tempCamera="+ tempCamera.getCameraMAC());
				if (tempCamera.getCameraMAC().equals(L.currentCameraMac)) {
					Log.i(TAG, "setDataToUI motiondetect="+ tempCamera.getMotiondetect());
					if (tempCamera.getMotiondetect() == 1) {
						tv_motion_detection_status
								.setText(R.string.camera_settings_alerts_status_on);
					} else {
						tv_motion_detection_status
								.setText(R.string.camera_settings_alerts_status_off);
					}
					Log.i(TAG, "setDataToUI getSounddetect="+ tempCamera.getSounddetect());
					if (tempCamera.getSounddetect() == 1) {
						tv_sound_detection_status
								.setText(R.string.camera_settings_alerts_status_on);
					} else {
						tv_sound_detection_status
								.setText(R.string.camera_settings_alerts_status_off);
					}
					break;
				}
			}
		}
	}

	/**
	 * Wires every tappable view. Each sensitivity view passes the fixed level 1, 5 or 9, the same
	 * values setUIStatus_* and setDataToUI work with.
	 */
	private void onclickEvent() {
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				goBack();

			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				goBack();

			}
		});

		tv_current_status_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the instruction page this page's key before asking FragmentFactory to show
				// it, so these two calls keep this order.
				Fragment4_1_1_2A_camera_settings_instruction
						.setFragment("camera_settings_notification");
				FragmentFactory
						.getFragmentInstance(
								getFragmentManager(),
								"camera_settings_instruction");

			}
		});

		tv_motion_sensitivity_low.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetMotionSensitivity(1);

			}
		});

		tv_motion_sensitivity_medium.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetMotionSensitivity(5);

			}
		});

		tv_motion_sensitivity_high.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetMotionSensitivity(9);

			}
		});

		tv_sound_sensitivity_low.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetSoundSensitivity(1);

			}
		});

		tv_sound_sensitivity_medium.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetSoundSensitivity(5);

			}
		});

		tv_sound_sensitivity_high.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetSoundSensitivity(9);

			}
		});
		// Toggles the smoke sound reaction optimistically. Field 2 is captured first, then flipped
		// in the shared settings and on the icon, and the whole settings object is sent. The reply
		// handler puts the captured value back if arg1 is 2.
		ibtn_smoke_alarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Captured as final so the reply handler, which runs later, restores exactly this
				// value even if the shared settings change in the meantime.
				final boolean isSwitchOn_OriginalStatus = L.currentCameraInfo.getCameraAlarmSettings().getReaction("SMOKE_ALARM_SOUND", 2, false);
				
				// Without a connection, nothing is changed or sent; only a toast is shown.
				if(!((ISC3ConnectControl) L.currentCameraInfo.getConnectOBJ()).isConnectSuccess){
					Log.d(TAG, "camera is not connected");
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.connecting_camera),
							Toast.LENGTH_SHORT).show();
				}else{
					setLoadingVisible(true);
					Handler handler = new Handler(new Handler.Callback() {
						
						@Override
						public boolean handleMessage(Message msg) {
							if(isViewVisible){
								Log.e(TAG, "set smoke detect receive msg.arg1="+msg.arg1);
								// For reply code 134, field 1 is cleared whether or not the write
								// worked, and arg1 of 2 is handled as failure with icon rollback
								// and a toast.
								if(msg.what==134){
									L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("SMOKE_ALARM_SOUND", 1, false);
									if(msg.arg1==2){
										L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("SMOKE_ALARM_SOUND", 2, isSwitchOn_OriginalStatus);
										if(isSwitchOn_OriginalStatus){
											ibtn_smoke_alarm.setImageResource(R.drawable.switch_on);
										}else{
											ibtn_smoke_alarm.setImageResource(R.drawable.switch_off);
										}
										Toast.makeText(
												getActivity(),
												getResources().getString(
														R.string.fail), Toast.LENGTH_SHORT).show();
									}
								}
								// The spinner is hidden for every reply that arrives while
								// visible, not only for code 134.
								setLoadingVisible(false);
							}
							
							return false;
						}
					});
					// The change is applied and sent only for types 2, 4 and 5, with field 1 set
					// true alongside the flipped field 2.
					if(cameraType == 2 || cameraType == 4 || cameraType == 5){
						L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("SMOKE_ALARM_SOUND", 1, true);
						L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("SMOKE_ALARM_SOUND", 2, !isSwitchOn_OriginalStatus);
						if(!isSwitchOn_OriginalStatus){
							ibtn_smoke_alarm.setImageResource(R.drawable.switch_on);
						}else{
							ibtn_smoke_alarm.setImageResource(R.drawable.switch_off);
						}
						cameraSettingModel.setSettingStatus(L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings(), handler, (ISC3ConnectControl) L.currentCameraInfo.getConnectOBJ());
					}
				}
				
			}
		});
		// Same optimistic flow as the smoke switch, applied to the "CO_DETECTED_SOUND_ALARM"
		// reaction with its own captured value.
		ibtn_co_alarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final boolean isSwitchOn_OriginalStatus = L.currentCameraInfo.getCameraAlarmSettings().getReaction("CO_DETECTED_SOUND_ALARM", 2, false);
				if(!((ISC3ConnectControl) L.currentCameraInfo.getConnectOBJ()).isConnectSuccess){
					Log.d(TAG, "camera is not connected");
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.connecting_camera), Toast.LENGTH_SHORT).show();
				}else{
					setLoadingVisible(true);
					Handler handler = new Handler(new Handler.Callback() {
						
						@Override
						public boolean handleMessage(Message msg) {
							if(isViewVisible){
								Log.e(TAG, "set  co alarm receive msg.arg1="+msg.arg1);
								if(msg.what==134){
									L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("CO_DETECTED_SOUND_ALARM", 1, false);
									if(msg.arg1==2){
										L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("CO_DETECTED_SOUND_ALARM", 2, isSwitchOn_OriginalStatus);
										if(isSwitchOn_OriginalStatus){
											ibtn_co_alarm.setImageResource(R.drawable.switch_on);
										}else{
											ibtn_co_alarm.setImageResource(R.drawable.switch_off);
										}
										Toast.makeText(
												getActivity(),
												getResources().getString(
														R.string.fail), Toast.LENGTH_SHORT).show();
									}
								}
								setLoadingVisible(false);
							}
							
							return false;
						}
					});
					if(cameraType == 2 || cameraType == 4 || cameraType == 5){
						L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("CO_DETECTED_SOUND_ALARM", 1, true);
						L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("CO_DETECTED_SOUND_ALARM", 2, !isSwitchOn_OriginalStatus);
						if(!isSwitchOn_OriginalStatus){
							ibtn_co_alarm.setImageResource(R.drawable.switch_on);
						}else{
							ibtn_co_alarm.setImageResource(R.drawable.switch_off);
						}
						cameraSettingModel.setSettingStatus(L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings(), handler, (ISC3ConnectControl) L.currentCameraInfo.getConnectOBJ());
					}
				}
				
			}
		});
	}

	/**
	 * Applies a sound level of 1, 5 or 9. The highlight changes immediately, after the previous
	 * highlight and stored string are captured for rollback. Reaction-table cameras write field 1
	 * true and field 3 as the level into the shared settings and send the whole object; their
	 * replies are handled as code 134. Other cameras store the level string and send
	 * getAlarmData() through cameraAlertSet; their replies are handled as 1 for success and 2 for
	 * failure.
	 */
	protected void SetSoundSensitivity(final int sensitivityLevel) {
		if(!((ISC3ConnectControl) L.currentCameraInfo.getConnectOBJ()).isConnectSuccess){
			Log.d(TAG, "camera is not connected");
			Toast.makeText(
					getActivity(),
					getResources().getString(
							R.string.connecting_camera), Toast.LENGTH_SHORT).show();
		}else{
			setLoadingVisible(true);
			// Taken before setUIStatus_SoundAlarmSensitivity below overwrites
			// currentSoundAlarmSensitivity.
			final int tempStatus = currentSoundAlarmSensitivity;
			final String tempSoundSensitivity = L.cameraList.get(L.currentCameraMac).getSoundSensitivity();
			setUIStatus_SoundAlarmSensitivity(sensitivityLevel);
			Handler handler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					if(isViewVisible){
						// Success on the byte path. The string was already stored before sending,
						// so this repeats the same value and adds the success toast.
						if (msg.what == 1) {
							L.cameraList.get(L.currentCameraMac).setSoundSensitivity(
									sensitivityLevel + "");
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.success), Toast.LENGTH_SHORT).show();
						} else if (msg.what == 2) {
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.fail), Toast.LENGTH_SHORT).show();
							// Failure on the byte path restores both the highlight and the string
							// that was stored before sending.
							setUIStatus_SoundAlarmSensitivity(tempStatus);
							L.cameraList.get(L.currentCameraMac).setSoundSensitivity(tempSoundSensitivity);
						} else if (msg.what == 134) {
							L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("SOUND_ALARM", 1, false);
							if (msg.arg1 == 2) {
								// tempStatus is the level that was shown, so rollback writes 1, 5
								// or 9 into field 3 rather than the raw value it replaced. For
								// example, a stored 3 drawn as low comes back as 1.
								L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("SOUND_ALARM", 3, tempStatus);
								Toast.makeText(
										getActivity(),
										getResources().getString(
												R.string.fail), Toast.LENGTH_SHORT).show();
								setUIStatus_SoundAlarmSensitivity(tempStatus);
							}
						}
						// Re-read so that L.currentCameraInfo refers to the entry just updated in
						// L.cameraList.
						L.currentCameraInfo = L.cameraList.get(L.currentCameraMac);
						setLoadingVisible(false);
					}
					
					return false;
				}
			});
			if(L.currentCameraInfo.isSupportTriggerReactionTable()){
				L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("SOUND_ALARM", 1, true);
				L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("SOUND_ALARM", 3, sensitivityLevel);
				cameraSettingModel.setSettingStatus(L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings(), handler, (ISC3ConnectControl) L.cameraList.get(L.currentCameraMac).getConnectOBJ());
			}else{
				// The new level is stored on the camera before getAlarmData() is read for the
				// request on the next line.
				L.currentCameraInfo.setSoundSensitivity(sensitivityLevel+"");
				((ISC3ConnectControl) L.cameraList.get(L.currentCameraMac).getConnectOBJ()).cameraAlertSet(handler, L.currentCameraInfo.getAlarmData());
			}
		}
		
	}

	/**
	 * Applies a motion level of 1, 5 or 9, with the same optimistic highlight, snapshots and
	 * rollback as SetSoundSensitivity, but the encoding depends on cameraType. Type 2 without a
	 * reaction table uses the byte request. Type 2 with a table, and type 5, write the level into
	 * "MOTION_ALARM" field 3. Type 4 spreads it over three reactions. Other types send nothing.
	 */
	protected void SetMotionSensitivity(final int sensitivity) {
		if(!((ISC3ConnectControl) L.currentCameraInfo.getConnectOBJ()).isConnectSuccess){
			Log.d(TAG, "icamera is not connected");
			Toast.makeText(
					getActivity(),
					getResources().getString(
							R.string.connecting_camera), Toast.LENGTH_SHORT).show();
		}else{
			
			setLoadingVisible(true);
			final int tempStatus = currentMotionAlarmSensitivity;
			final String tempMoveSensitivity = L.cameraList.get(L.currentCameraMac).getMoveSensitivity();
			// The snapshots on the two lines above must be taken before this call, because it
			// overwrites currentMotionAlarmSensitivity.
			setUIStatus_MotionAlarmSensitivity(sensitivity);
			Handler handler = new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					Log.i(TAG, "setUIStatus_MotionAlarmSensitivity handler what="+msg.what);
					if(isViewVisible){
						if (msg.what == 1) {

							L.cameraList.get(L.currentCameraMac).setMoveSensitivity(
									sensitivity + "");
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.success), Toast.LENGTH_SHORT).show();
						} else if (msg.what == 2) {
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.fail), Toast.LENGTH_SHORT).show();
							setUIStatus_MotionAlarmSensitivity(tempStatus);
							L.cameraList.get(L.currentCameraMac).setMoveSensitivity(tempMoveSensitivity);
						} else if (msg.what == 134) {
							Log.e(TAG,
									"action_alarm_sensitivity receive msg,msg.arg1="
											+ msg.arg1);
							// Type 4 failure rebuilds the three-reaction encoding for the
							// previously shown level, using the sending mapping. 1 puts 5 and 5
							// puts 9 into "MOTION_AND_PIR_ALARM" field 3; any other level turns
							// "MOTION_ALARM" on with field 3 set to 5.
							if (cameraType == 4) {
								L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 1, false);
								L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("PIR_ALARM", 1, false);
								L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_ALARM", 1, false);
								if (msg.arg1 == 2) {
									if (tempStatus == 1) {
										L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 2, true);
										L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 3, 5);
										L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("PIR_ALARM", 2, false);
										L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_ALARM", 2, false);
									} else if (tempStatus == 5) {
										L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 2, true);
										L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 3, 9);
										L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("PIR_ALARM", 2, false);
										L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_ALARM", 2, false);
									} else {
										L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 2, false);
										L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("PIR_ALARM", 2, false);
										L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_ALARM", 2, true);
										L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_ALARM", 3, 5);
									}
									setUIStatus_MotionAlarmSensitivity(tempStatus);
									Toast.makeText(
											getActivity(),
											getResources().getString(
													R.string.fail), Toast.LENGTH_SHORT).show();
								}
							}else if(cameraType == 2){
								// Types 2 and 5 restore only "MOTION_ALARM" field 3, to the
								// previously shown level. As with sound, a raw 3 drawn as low
								// comes back as 1.
								L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings()
										.setReaction("MOTION_ALARM", 1, false);
								Log.e(TAG, "MOTION_ALARM:" + L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings()
										.getAlarmReaction("MOTION_ALARM", new CameraReaction(1)).toString());
								if (msg.arg1 == 2) {
									L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings()
										.setReaction("MOTION_ALARM", 3, tempStatus);
									setUIStatus_MotionAlarmSensitivity(tempStatus);
									Toast.makeText(
											getActivity(),
											getResources().getString(
													R.string.fail), Toast.LENGTH_SHORT).show();
								}
							}else if(cameraType == 5){
								L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_ALARM", 1, false);
								Log.e(TAG, "MOTION_ALARM:" + L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings()
										.getAlarmReaction("MOTION_ALARM", new CameraReaction(1)).toString());
								if (msg.arg1 == 2) {
									L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_ALARM", 3, tempStatus);
									setUIStatus_MotionAlarmSensitivity(tempStatus);
									Toast.makeText(
											getActivity(),
											getResources().getString(
													R.string.fail), Toast.LENGTH_SHORT).show();
								}
							}

						}
						L.currentCameraInfo = L.cameraList.get(L.currentCameraMac);
						setLoadingVisible(false);
					}
					
					return false;
				}
			});
			// The reply handler clears field 1 on every reaction written here, so each write path
			// sets it true before sending.
			if (cameraType == 2) {
				if(!L.currentCameraInfo.isSupportTriggerReactionTable()){
					L.currentCameraInfo.setMoveSensitivity(sensitivity + "");
					((ISC3ConnectControl) L.cameraList.get(L.currentCameraMac).getConnectOBJ()).cameraAlertSet(handler, L.currentCameraInfo.getAlarmData());
				}else{
					// Sets fields 1, 4, 5, 6 and 7 of "MOTION_ALARM" true and field 3 to the
					// chosen level, then sends the whole settings object.
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings()
							.setReaction("MOTION_ALARM", 1, true);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings()
							.setReaction("MOTION_ALARM", 3, sensitivity);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings()
							.setReaction("MOTION_ALARM", 7, true);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings()
							.setReaction("MOTION_ALARM", 4, true);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings()
							.setReaction("MOTION_ALARM", 6, true);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings()
							.setReaction("MOTION_ALARM", 5, true);
					cameraSettingModel.setSettingStatus(L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings(), handler, (ISC3ConnectControl) L.currentCameraInfo.getConnectOBJ());
				}
			} else if (cameraType == 4) {
				// Type 4 encoding by example. Low (1) sets "MOTION_AND_PIR_ALARM" field 2 true and
				// field 3 to 5, and clears field 2 on "PIR_ALARM" and "MOTION_ALARM". Medium (5)
				// is the same with field 3 set to 9. High sets field 2 true on "MOTION_ALARM"
				// only, with its field 3 set to 5.
				L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 1, true);
				L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("PIR_ALARM", 1, true);
				L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_ALARM", 1, true);
				
				if (sensitivity == 1) {
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 2, true);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 3, 5);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 7, true);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 4, true);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 6, true);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 5, true);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("PIR_ALARM", 2, false);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_ALARM", 2, false);
				}else if (sensitivity == 5) {
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 2, true);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 3, 9);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 7, true);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 4, true);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 6, true);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 5, true);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("PIR_ALARM", 2, false);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_ALARM", 2, false);
				}else{
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 2, false);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("PIR_ALARM", 2, false);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_ALARM", 2, true);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_ALARM", 3, 5);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_ALARM", 7, true);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_ALARM", 4, true);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_ALARM", 6, true);
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_ALARM", 5, true);
					// Without this reset, a 5 or 9 left in this field by an earlier low or medium
					// choice would make setDataToUI read the page back as low or medium instead of
					// high.
					L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 3, 1);
				}
				cameraSettingModel.setSettingStatus(L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings(), handler, (ISC3ConnectControl) L.currentCameraInfo.getConnectOBJ());
			}else if(cameraType == 5){
				// Type 5 writes the chosen level into "MOTION_ALARM" field 3 and sets fields 4 to
				// 8 true there. It also clears field 2 on "PIR_ALARM" and "MOTION_AND_PIR_ALARM",
				// with field 1 true on all three reactions.
				L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_ALARM", 1, true);
				L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_ALARM", 3, sensitivity);
				L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_ALARM", 7, true);
				L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_ALARM", 4, true);
				L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_ALARM", 6, true);
				L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_ALARM", 5, true);
				L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_ALARM", 8, true);
				
				L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("PIR_ALARM", 1, true);
				L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("PIR_ALARM", 2, false);
				
				L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 1, true);
				L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 2, false);
				
				cameraSettingModel.setSettingStatus(L.cameraList.get(L.currentCameraMac).getCameraAlarmSettings(), handler, (ISC3ConnectControl) L.currentCameraInfo.getConnectOBJ());
			}
		}
		
	}
	

	/**
	 * 回到相机设置页面
	 */
	public void goBack() {
		// Nothing is saved on leaving, since every edit on this page is sent at the moment it is
		// made.
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				"Fragment4_1_1_camera_settings");
	}

	/**
	 * onStart 方法中设置isViewVisible 为true
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Paired with onPause below; replies delivered while the flag is false are ignored by
		// every handler in this class.
		isViewVisible = true;
	}

	/**
	 * onPause 方法中设置isViewVisible 为false;
	 */
	@Override
	public void onPause() {
		super.onPause();
		isViewVisible = false;
	}


	/**
	 * 报警状态页面获取报警信息
	 * 
	 * @param connectOBJ
	 */
	private void getCameraAlarmStatus(final ISC3ConnectControl connectOBJ) {

		// Asks a camera without a reaction table for its raw alert bytes through
		// cameraAlertSearch. Reply code 1 passes the byte array to setData, code 2 shows a failure
		// toast, and any visible reply hides the spinner. Without a connection the spinner is
		// hidden at once, and code 60 is posted to settingHandler for the "connecting" toast.
		Log.e(TAG, "getCameraAlarmStatus  start");
		{
			Handler handler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					if (isViewVisible) {
						if (msg.what == 1) {

							Log.e(TAG, "获取报警状态成功");
							setData((byte[]) msg.obj);
						}
						if (msg.what == 2) {
							Log.e(TAG, "获取报警状态失败");
							settingHandler.sendEmptyMessage(DISMISS_PROGRESS);
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.fail), Toast.LENGTH_SHORT).show();
						}
						setLoadingVisible(false);
					}
					return false;
				}
			});
			Log.i(TAG, "getCameraAlarmStatus connectOBJ.isConnectSuccess="+connectOBJ.isConnectSuccess);
			if (connectOBJ.isConnectSuccess) {
				connectOBJ.cameraAlertSearch(handler);
			} else{
				setLoadingVisible(false);
				settingHandler.sendEmptyMessage(60);
			}
			
		}
	}
	/**
	 * 报警状态页面获取红外移动报警总开关状态
	 * 
	 * @param connectOBJ
	 */
	private void getCameraMotionInfraredAlarmStatus(final ISC3ConnectControl connectOBJ) {

		// Issues the same cameraAlertSearch request with the same reply handling as
		// getCameraAlarmStatus, so its reply also goes through setData.
		Log.e(TAG, "getCameraMotionInfraredAlarmStatus  start");
		{
			
			Handler handler = new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					if (isViewVisible) {
						if (msg.what == 1) {
							
							Log.e(TAG, "获取报警状总开关态成功");
							setData((byte[]) msg.obj);
						}
						if (msg.what == 2) {
							Log.e(TAG, "获取报警总开关状态失败");
							settingHandler.sendEmptyMessage(DISMISS_PROGRESS);
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.fail), Toast.LENGTH_SHORT).show();
						}
						setLoadingVisible(false);
					}
					return false;
				}
			});
			Log.i(TAG, "getCameraMotionInfraredAlarmStatus connectOBJ.isConnectSuccess="+connectOBJ.isConnectSuccess);
			if (connectOBJ.isConnectSuccess) {
				connectOBJ.cameraAlertSearch(handler);
			} else{
				setLoadingVisible(false);
				settingHandler.sendEmptyMessage(60);
			}
			
		}
	}

	/**
	 * The first show creates the bar through PDialogUtil, passing rl_motion_sensitivity, which
	 * stays null until initUI has run; later shows only toggle visibility. Hiding before the first
	 * show does nothing, and INVISIBLE keeps the bar's layout space.
	 */
	private void setLoadingVisible(boolean isVisible) {
		if (isVisible) {
			if (porgBar == null) {
				porgBar = progDialog.showSpecialProgressbar(getActivity(),
						rl_motion_sensitivity, null);
			} else
				porgBar.setVisibility(View.VISIBLE);
		} else {
			if (porgBar != null) {
				porgBar.setVisibility(View.INVISIBLE);

			}
		}
	}

	/**
	 * 根据相机报警状态设置报警文字状态
	 */
	protected void setUIStatus_MotionAlarmSensitivity(int status) {
		// The level is recorded even for values other than 1, 5 and 9; such values leave all three
		// colours unchanged.
		currentMotionAlarmSensitivity = status;
		switch (status) {
		case 1:
			// The chosen level gets the same highlight colour as the status text span; the other
			// two get the plain text colour.
			tv_motion_sensitivity_low.setTextColor(Color.parseColor("#A1CA4A"));
			tv_motion_sensitivity_medium.setTextColor(Color
					.parseColor("#393939"));
			tv_motion_sensitivity_high
					.setTextColor(Color.parseColor("#393939"));
			break;
		case 5:
			tv_motion_sensitivity_medium
					.setTextColor(Color.parseColor("#A1CA4A"));
			tv_motion_sensitivity_low.setTextColor(Color.parseColor("#393939"));
			tv_motion_sensitivity_high
					.setTextColor(Color.parseColor("#393939"));
			break;
		case 9:
			tv_motion_sensitivity_high
					.setTextColor(Color.parseColor("#A1CA4A"));
			tv_motion_sensitivity_medium.setTextColor(Color
					.parseColor("#393939"));
			tv_motion_sensitivity_low.setTextColor(Color.parseColor("#393939"));
			break;
		default:
			break;
		}
	}
	/**
	 * 根据相机报警状态设置报警文字状态
	 */
	protected void setUIStatus_SoundAlarmSensitivity(int status) {
		// Sound counterpart with the same rule: any value is recorded, and only 1, 5 and 9 move
		// the highlight.
		currentSoundAlarmSensitivity = status;
		switch (status) {
		case 1:
			tv_sound_sensitivity_low.setTextColor(Color.parseColor("#A1CA4A"));
			tv_sound_sensitivity_medium.setTextColor(Color
					.parseColor("#393939"));
			tv_sound_sensitivity_high.setTextColor(Color.parseColor("#393939"));
			break;
		case 5:
			tv_sound_sensitivity_medium
					.setTextColor(Color.parseColor("#A1CA4A"));
			tv_sound_sensitivity_low.setTextColor(Color.parseColor("#393939"));
			tv_sound_sensitivity_high.setTextColor(Color.parseColor("#393939"));
			break;
		case 9:
			tv_sound_sensitivity_high
					.setTextColor(Color.parseColor("#A1CA4A"));
			tv_sound_sensitivity_medium
					.setTextColor(Color.parseColor("#393939"));
			tv_sound_sensitivity_low.setTextColor(Color.parseColor("#393939"));
			break;
		default:
			break;
		}
	}

	

}
