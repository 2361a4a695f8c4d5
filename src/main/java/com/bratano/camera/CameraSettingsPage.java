/*
 * Shows and edits a camera's settings: motion detection and its sensitivity, smoke and CO sound
 * alarms, image flip, night light, indicator light, SD card continuous recording and firmware log
 * saving. On create it builds the views, shows a progress dialog and sends three queries whose
 * answers arrive on settingHandler; each counted answer bumps gethandlerNum and triggers
 * DISMISS_PROGRESS, which redraws every control from the shared C.getCameraInfo() and cancels the
 * dialog once the count equals three. Alarm switches edit the shared alarm settings in place, draw
 * the new switch state first, then send the whole setting set to the camera, whose result (code
 * 134) keeps or swaps back the settings before a redraw. Light, flip, log and recording changes
 * each use their own one-off Handler instead. The result handlers that check isViewVisible ignore
 * results between onStop and the next onResume.
 */
package com.bratano.camera;

import andon.common.DialogActivity;
import andon.isa.util.PDialogUtil;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratano.common.C;
import com.bratano.common.CameraAlarmSetting;
import com.bratano.common.Log;

import iSA.common.R;

/**
 * 摄像头设置主界面
 */
public class CameraSettingsPage extends Activity {
	static final String TAG = "CameraSettingsPage";
	/**
	 * Private message code sent to settingHandler to redraw all controls; its value differs from
	 * the result codes handled there (110, 133, 134, 21001, 21113).
	 */
	public static final int DISMISS_PROGRESS = 510002;
	/**
	 * True from onResume until onStop; while false, settingHandler and the flip, night-light and
	 * indicator handlers ignore incoming results, so nothing is redrawn or stored.
	 */
	protected boolean isViewVisible = false;
	private ImageButton ibtn_sound_alert;
	private ImageButton ibtn_smoke_alarm;
	private ImageButton ibtn_co_alarm;

	private ImageButton ibtn_flip_image;//翻转图像
	private ImageButton ibtn_night_vision;//夜视灯
	private ImageButton ibtn_indicator_light;//指示灯
	private ImageButton ibtn_motion_alert;//移动侦测
	/**
	 * Mirrors the flip switch: flipped before the request is sent and flipped back when the camera
	 * rejects it.
	 */
	protected boolean isImageInverted = false;
	/**
	 * True when the drawn night-light status is 1 or 3; the click handler uses it to choose the
	 * status to request next.
	 */
	protected boolean isNightVision = false;
	/**
	 * Changes only after the camera confirms a log-save request.
	 */
	protected boolean isLogSaveOn = false;
	/**
	 * Night-light status last drawn: 1 and 3 show the switch on, 2 shows it off. setNightLight
	 * keeps the previous value so it can redraw it after a failure.
	 */
	protected int currentNightLightStatus = 1;
	/**
	 * Sensitivity last drawn; may hold a button value (1, 5, 9) or a value read from the camera
	 * (1, 4, 7).
	 */
	protected int currentMotionSensitivity = 5;
	/**
	 * Flipped only after the camera confirms; setDataToUI resets it from the stored camera info,
	 * and to false when no SD card is present.
	 */
	private boolean isContinuousRecordEnable = false;//是否继续录像
	/**
	 * Set at once by setUIStatus_IndicatorLightSwitchStatus, before the camera answers.
	 */
	private boolean isIndicatorLightON = false;//指示灯状态

	private TextView tv_motion_sensitivity_low;
	private TextView tv_motion_sensitivity_medium;
	private TextView tv_motion_sensitivity_high;
	private TextView tv_line;
	private TextView tv_setting_sd_card_volume;
	private TextView tv_sound_sensitivity_low;//灵敏度
	private TextView tv_sound_sensitivity_medium;
	private TextView tv_sound_sensitivity_high;
	private TextView tv_ssid_text;
	private RelativeLayout rl_camerasetting_main;
	private RelativeLayout rl_reset_wifi;
	private RelativeLayout rl_flip_image;//翻转图像
	private RelativeLayout rl_setting_log_save;
	private RelativeLayout rl_motion_alert;//移动侦测
	private RelativeLayout rl_sound_recognition_smoke_alarm;//烟雾侦测
	private RelativeLayout rl_sound_recognition_co_alarm;//CO侦测
	private ImageButton ibtn_setting_log_save;
	private ImageButton ibtn_sd_card_continuous_record;//继续录像
	private ImageButton ibtn_sd_card_record_on_event;
	private PDialogUtil dialogUtil = PDialogUtil.getInstance();
	/**
	 * Counts answers to the start-up queries (codes 133, 21001, 21113); the progress dialog from
	 * onCreate is cancelled only when it equals exactly 3.
	 */
	private int gethandlerNum = 0;//已收到的查询结果次数
	/**
	 * Built once and reused by showDialogFailed.
	 */
	private Dialog failedDialog = null;

	/**
	 * Taken just before each alarm edit and handed to setCameraAlarmSettings when the camera
	 * reports a failed update (code 134 with arg1 2).
	 */
	CameraAlarmSetting oldAlarmSettings;//报警状态
	private DialogActivity da = new DialogActivity();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_settings);
		// initUI must run before the next two calls, because the progress bar is laid over
		// rl_camerasetting_main and the listeners attach to the views it looks up.
		initUI();
		dialogUtil.showProgressbar(this, rl_camerasetting_main, null);
		onClickEvent();
		// Three queries start here, all answered on settingHandler. The alarm query is sent
		// unconditionally; the other two are sent only while connected, otherwise they only show a
		// toast and no answer from them is counted.
		C.getConnectControl().getCameraAlarmStatus(settingHandler);
		getCameraSDCardInfo(settingHandler);
		getIndicatorLightStatus(settingHandler);
		// Greek gets smaller text on the CO alarm and SD card labels, French only on the CO label.
		if (this.getResources().getConfiguration().locale.getLanguage()
				.equals("el")) {// 如果选择了"el"
			TextView tv = (TextView) findViewById(R.id.tv_sound_recognition_co_alarm);
			tv.setTextSize(12);
			TextView tv2 = (TextView) findViewById(R.id.tv_setting_sd_card);
			tv2.setTextSize(12);
		}
		if (this.getResources().getConfiguration().locale.getLanguage().equals("fr")) {
			TextView tv = (TextView) findViewById(R.id.tv_sound_recognition_co_alarm);
			tv.setTextSize(12);
		}
		
	}
	/**
	 * 显示弹出框
	 */
	protected void showDialogFailed() {
		// First call builds the no-SD-card dialog through da.init with a type-1 listener; later
		// calls show that same dialog again only if it is not already on screen.
		if(failedDialog == null){
			DialogClickListener listener = new DialogClickListener(1);
			failedDialog = da.init(CameraSettingsPage.this, "", getString(R.string.camera_setting_no_sd_card), getString(R.string.OK), "", listener, true);
		}else if (!failedDialog.isShowing()) {
			failedDialog.show();
		}
	}

	/**
	 *初始化界面显示
	 */
	private void initUI() {
		TextView tv_title = (TextView) findViewById(R.id.tv_isa_nomal_title_title);
		tv_title.setText(R.string.alarm_service);

		TextView tvTitleRight = (TextView) findViewById(R.id.tv_isa_nomal_title_right);
		tvTitleRight.setVisibility(View.INVISIBLE);

		rl_camerasetting_main = (RelativeLayout) findViewById(R.id.rl_camerasetting_main);

		tv_motion_sensitivity_low = (TextView) findViewById(R.id.tv_motion_sensitivity_low);
		tv_motion_sensitivity_medium = (TextView) findViewById(R.id.tv_motion_sensitivity_medium);
		tv_motion_sensitivity_high = (TextView) findViewById(R.id.tv_motion_sensitivity_high);
		tv_line = (TextView) findViewById(R.id.tv_separate_line_co_other);//分界线
		tv_setting_sd_card_volume = (TextView) findViewById(R.id.tv_setting_sd_card_volume);

		ibtn_smoke_alarm = (ImageButton) findViewById(R.id.ibtn_sound_recognition_smoke_alarm);
		ibtn_co_alarm = (ImageButton) findViewById(R.id.ibtn_sound_recognition_co_alarm);
		ibtn_motion_alert = (ImageButton) findViewById(R.id.ibtn_motion_alert);
		ibtn_flip_image = (ImageButton) findViewById(R.id.ibtn_flip_image);
		ibtn_night_vision = (ImageButton) findViewById(R.id.ibtn_night_vision);
		ibtn_indicator_light = (ImageButton) findViewById(R.id.ibtn_indicator_light);
		rl_flip_image = (RelativeLayout) findViewById(R.id.rl_flip_image);//翻转图像
		rl_setting_log_save = (RelativeLayout) findViewById(R.id.rl_setting_log_save);//日志保存功能
		rl_motion_alert = (RelativeLayout) findViewById(R.id.rl_motion_alert);//移动侦测

		rl_sound_recognition_smoke_alarm = (RelativeLayout) findViewById(R.id.rl_sound_recognition_smoke_alarm);
		rl_sound_recognition_co_alarm = (RelativeLayout) findViewById(R.id.rl_sound_recognition_co_alarm);

		ibtn_sd_card_continuous_record = (ImageButton) findViewById(R.id.ibtn_setting_sd_card_continuous_record);
		ibtn_setting_log_save = (ImageButton) findViewById(R.id.ibtn_setting_log_save);

		((TextView) findViewById(R.id.tv_plugin_version)).setText(getString(R.string.plugin_version) + " " + "2.0.1");

		// A false argument has no effect in setLoadingVisible, so no waiting toast appears while
		// the page is built.
		setLoadingVisible(false);
		rl_flip_image.setVisibility(View.VISIBLE);//翻转图像

	//AP模式	
		if (C.isAPMode) {
			// In AP mode the motion, smoke and CO rows are removed and the separator made
			// invisible while keeping its space; otherwise the three rows are shown.
			tv_line.setVisibility(View.INVISIBLE);
			rl_motion_alert.setVisibility(View.GONE);
			rl_sound_recognition_smoke_alarm.setVisibility(View.GONE);
			rl_sound_recognition_co_alarm.setVisibility(View.GONE);
		} else {
			rl_motion_alert.setVisibility(View.VISIBLE);
			rl_sound_recognition_smoke_alarm.setVisibility(View.VISIBLE);
			rl_sound_recognition_co_alarm.setVisibility(View.VISIBLE);
		}
		// The log-save row is hidden in both modes, so its switch cannot be reached in this
		// layout.
		rl_setting_log_save.setVisibility(View.GONE);//日志保存功能
	}
	/**
	 * 控件的点击事件
	 */
	private void onClickEvent() {
		// Both back controls in the title bar and the system back key (onBackPressed) end in
		// goBack, which finishes the activity.
		findViewById(R.id.tv_isa_nomal_title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
					}
				});
		findViewById(R.id.bt_isa_nomal_title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
					}
				});
		//点击灵敏度
		tv_motion_sensitivity_low.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Buttons pass 1, 5 and 9; SetMotionSensitivity turns these into camera values 1,
				// 4 and 7.
				SetMotionSensitivity(1);
			}
		});
		tv_motion_sensitivity_medium.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				SetMotionSensitivity(5);
			}
		});
		tv_motion_sensitivity_high.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				SetMotionSensitivity(9);
			}
		});

		//点击移动侦测
		ibtn_motion_alert.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reads index 2 of MOTION_ALARM as the current on/off state before anything
				// changes, so both the new value and the drawn switch are its inverse.
				oldAlarmSettings = C.getCameraInfo().getCameraAlarmSettings();
				boolean isMotionAlarmOn = oldAlarmSettings.getReaction("MOTION_ALARM", 2, false);
				final boolean isSwitchOn_OriginalStatus = isMotionAlarmOn;
				setLoadingVisible(true);
				// Each toggle forces index 2 of the MOTION_AND_PIR_ALARM and PIR_ALARM entries to
				// false and index 1 of all three entries to true; only MOTION_ALARM index 2
				// actually flips. Example: motion off before the click gives both PIR entries
				// false, MOTION_ALARM true, switch drawn on.
				C.getCameraInfo().getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 1, true);
				C.getCameraInfo().getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 2, false);
				C.getCameraInfo().getCameraAlarmSettings().setReaction("PIR_ALARM", 1, true);
				C.getCameraInfo().getCameraAlarmSettings().setReaction("PIR_ALARM", 2, false);
				C.getCameraInfo().getCameraAlarmSettings().setReaction("MOTION_ALARM", 1, true);
				C.getCameraInfo().getCameraAlarmSettings().setReaction("MOTION_ALARM", 2, !isMotionAlarmOn);
				// The image changes before the camera answers; if code 134 reports failure, the
				// DISMISS_PROGRESS redraw uses the stored settings instead.
				if (!isSwitchOn_OriginalStatus) {
					ibtn_motion_alert.setImageResource(R.drawable.switch_on);
				} else {
					ibtn_motion_alert.setImageResource(R.drawable.switch_off);
				}
				C.getConnectControl().SetAlarmSettingsToCamera(settingHandler, C.getCameraInfo().getCameraAlarmSettings());
			}
		});
		//点击烟雾侦测
		ibtn_smoke_alarm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same order as the motion switch for a single entry: read the original state,
				// flip it in the shared settings, draw the switch, send the whole set.
				final boolean isSwitchOn_OriginalStatus = C.getCameraInfo().getCameraAlarmSettings().getReaction("SMOKE_ALARM_SOUND", 2, false);
				setLoadingVisible(true);
				oldAlarmSettings = C.getCameraInfo().getCameraAlarmSettings();
				C.getCameraInfo().getCameraAlarmSettings().setReaction("SMOKE_ALARM_SOUND", 1, true);
				C.getCameraInfo().getCameraAlarmSettings().setReaction("SMOKE_ALARM_SOUND", 2, !isSwitchOn_OriginalStatus);
				if (!isSwitchOn_OriginalStatus) {
					ibtn_smoke_alarm.setImageResource(R.drawable.switch_on);
				} else {
					ibtn_smoke_alarm.setImageResource(R.drawable.switch_off);
				}
				C.getConnectControl().SetAlarmSettingsToCamera(settingHandler, C.getCameraInfo().getCameraAlarmSettings());
			}
		});
		//点击CO侦测
		ibtn_co_alarm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The CO entry follows the same read, flip, draw, send order as smoke.
				final boolean isSwitchOn_OriginalStatus = C.getCameraInfo().getCameraAlarmSettings().getReaction("CO_DETECTED_SOUND_ALARM", 2, false);
				setLoadingVisible(true);
				oldAlarmSettings = C.getCameraInfo().getCameraAlarmSettings();
				C.getCameraInfo().getCameraAlarmSettings().setReaction("CO_DETECTED_SOUND_ALARM", 1, true);
				C.getCameraInfo().getCameraAlarmSettings().setReaction("CO_DETECTED_SOUND_ALARM", 2, !isSwitchOn_OriginalStatus);
				if (!isSwitchOn_OriginalStatus) {
					ibtn_co_alarm.setImageResource(R.drawable.switch_on);
				} else {
					ibtn_co_alarm.setImageResource(R.drawable.switch_off);
				}
				C.getConnectControl().SetAlarmSettingsToCamera(settingHandler, C.getCameraInfo().getCameraAlarmSettings());
			}
		});
		//点击翻转图像按钮
		ibtn_flip_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//摄像头是否连接成功
				ConnectControl	cameraConnectControl = C.getConnectControl();
				// While disconnected the request is refused up front and no state or image
				// changes.
				if (!cameraConnectControl.isConnectSuccess) {
					Log.d(TAG, "camera is not connected");
					Toast.makeText(CameraSettingsPage.this, getResources().getString(R.string.camera_disconnected), Toast.LENGTH_SHORT).show();
				} 
				else {
					// The flag and image flip before the request, so the handler below only has to
					// undo them on failure.
					isImageInverted = isImageInverted ? false : true;
					setUIStatus_InvertImageSwitch(isImageInverted);
					setLoadingVisible(true);
					//创建Handler对象
					final Handler invertImageHandler = new Handler(new Handler.Callback() {
						// Runs on the UI thread, since this Handler is built inside onClick there.
						public boolean handleMessage(Message msg) {
							if (isViewVisible) {
									// Success needs code 5000 with arg1 and arg2 both 1; any other
									// code or argument shows set_fail and flips the flag and image
									// back.
									if (msg.what == 5000) {
										Log.d(TAG, "arg1=" + msg.arg1+ "   arg2="+msg.arg2);
										if (msg.arg1 != 1 || msg.arg2 != 1) {
											Toast.makeText(CameraSettingsPage.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
											isImageInverted = isImageInverted ? false : true;
											setUIStatus_InvertImageSwitch(isImageInverted);
										}
									} else {
										Toast.makeText(CameraSettingsPage.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
										isImageInverted = isImageInverted ? false : true;
										setUIStatus_InvertImageSwitch(isImageInverted);
									}
								// Stored flip values follow the final flag: "2" on both axes when
								// inverted, "1" when not; setDataToUI treats anything but "1" on
								// either axis as inverted.
								C.getCameraInfo().setFilpHor(isImageInverted ? "2" : "1");
								C.getCameraInfo().setFilpVer(isImageInverted ? "2" : "1");
								setLoadingVisible(false);
							}
							return false;
						}
					});
					Log.d(TAG, "invertImage  =" + isImageInverted);
					// Posted rather than called, so the request runs after this click returns, on
					// the same thread.
					invertImageHandler.post(new Runnable() {
						public void run() {
							C.getConnectControl().setInvertImage(isImageInverted, invertImageHandler);
						}
					});
				}
			}
		});
		//夜视灯
		ibtn_night_vision.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles: when currently on (status 1 or 3) it asks for 2, otherwise for 1.
				int nightLightStatus = isNightVision ? 2 : 1;
				setNightLight(nightLightStatus);
			}
		});
		//指示灯
		ibtn_indicator_light.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setIndictorLight(!isIndicatorLightON);
			}
		});

		//firmware日志保存
		ibtn_setting_log_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unlike the alarm switches nothing changes until the camera answers: code 1 flips
				// isLogSaveOn and its image, 2 means no SD card, any other code is a failure. This
				// handler has no visibility check.
				Handler temphandler = new Handler(new Handler.Callback() {
					public boolean handleMessage(Message msg) {
						Log.i(TAG, "setStorgFirmwareLogHandler data:" + msg.what);
						if (msg.what == 1) {
							Toast.makeText(CameraSettingsPage.this, R.string.setting_success, Toast.LENGTH_SHORT).show();
							isLogSaveOn = isLogSaveOn ? false : true;
							if (isLogSaveOn) {
								ibtn_setting_log_save.setImageResource(R.drawable.switch_on);
							} else {
								ibtn_setting_log_save.setImageResource(R.drawable.switch_off);
							}
						} else if (msg.what == 2) {
							Toast.makeText(CameraSettingsPage.this, R.string.sd_card_not_found, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(CameraSettingsPage.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
						}
						return false;
					}
				});
				// Requests the opposite of the current flag, with 1 as the third argument.
				C.getConnectControl().setStoreFirmwareLog(temphandler, C.getCameraInfo(), 1, !isLogSaveOn);
			}
		});
		//是否录像
		ibtn_sd_card_continuous_record.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checks the cached SD card flag in the camera info rather than querying again;
				// without a card only a toast appears.
				if (C.getCameraInfo().isHasSDCard()) {
					Handler temphandler = new Handler(new Handler.Callback() {
						public boolean handleMessage(Message msg) {
							Log.i(TAG, " set sd_card_continuous_record data:" + msg.what);
							// Code 1 flips the flag and image and writes the flag back to the
							// camera info; code 2 opens the no-SD-card dialog; any other code
							// shows set_fail. This handler also skips the visibility check.
							if (msg.what == 1) {
								Toast.makeText(CameraSettingsPage.this, R.string.setting_success, Toast.LENGTH_SHORT).show();
								isContinuousRecordEnable = isContinuousRecordEnable ? false : true;
								if (isContinuousRecordEnable) {
									ibtn_sd_card_continuous_record.setImageResource(R.drawable.switch_on);
								} else {
									ibtn_sd_card_continuous_record.setImageResource(R.drawable.switch_off);
								}
								C.getCameraInfo().setSDCardContinuousRecordEnable(isContinuousRecordEnable);
							} else if (msg.what == 2) {
								showDialogFailed();								
							}else {
								Toast.makeText(CameraSettingsPage.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
							}
							return false;
						}
					});
					// The second argument carries the new recording state, the opposite of the
					// current flag.
					C.getConnectControl().setSDCardStatus(temphandler, false, !isContinuousRecordEnable, true);
				} else {
					Toast.makeText(CameraSettingsPage.this, R.string.sd_card_not_found, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	public void goBack() {
		finish();
	}

	//handler
	private Handler settingHandler = new Handler() {
		// Built with the no-argument constructor while the activity is created, so it runs on the
		// main looper; start-up query results and alarm update results all arrive here.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "settingHandler receive msg ,msg.what=" + msg.what + ",isViewVisible=" + isViewVisible);
			// Messages arriving after onStop are dropped whole, including the redraw, so an answer
			// arriving then is not counted.
			if (isViewVisible) {
				switch (msg.what) {
				// Code 110: shows the disconnect toast and cancels the start-up progress dialog at
				// once, whatever the counter says.
				case 110:
					setLoadingVisible(false);
					Log.d(TAG, "camera is not connected");
					//显示错误信息
					Toast.makeText(CameraSettingsPage.this, getResources().getString(R.string.camera_disconnected), Toast.LENGTH_SHORT).show();
					if (dialogUtil.isShowing()) {
						dialogUtil.cancelProgress();
					}
					return;
				// Code 133: the alarm status answer. New settings are stored only when arg1 is 1
				// and obj is non-null, but the answer counts toward the three either way.
				case 133:
					gethandlerNum++;
					if (msg.arg1 == 1 && msg.obj != null) {
						C.getCameraInfo().setCameraAlarmSettings((CameraAlarmSetting) msg.obj);
					} else {
						Log.e(TAG, "get camera alarm status failed");
					}
					sendEmptyMessage(DISMISS_PROGRESS);
					return;
				// Code 134: result of SetAlarmSettingsToCamera. arg1 2 makes oldAlarmSettings the
				// stored settings again; any other value clears the change flags. The redraw that
				// follows makes every switch match what is stored.
				case 134:
					Log.e(TAG, "action_alarm_sensitivity receive msg,msg.arg1=" + msg.arg1);
					if (msg.arg1 == 2) {
						C.getCameraInfo().setCameraAlarmSettings(oldAlarmSettings);
						Toast.makeText(CameraSettingsPage.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
					} else {
						C.getCameraInfo().getCameraAlarmSettings().setAllChangeStatus(false);
					}
					sendEmptyMessage(DISMISS_PROGRESS);
					return;
				// Codes 21001 and 21113 are only counted; their message data is not read here.
				case 21001:
					gethandlerNum++;
					sendEmptyMessage(DISMISS_PROGRESS);
					return;
				case 21113:
					gethandlerNum++;
					sendEmptyMessage(DISMISS_PROGRESS);
					// This case breaks instead of returning, so a second DISMISS_PROGRESS is sent
					// after the switch and the page is redrawn twice.
					break;
				// Redraws from the shared camera info on each message; the dialog is cancelled
				// only when the count is exactly 3 and it is still showing.
				case DISMISS_PROGRESS:
					setLoadingVisible(false);
					setDataToUI();
					if (gethandlerNum == 3 && dialogUtil.isShowing()) {
						dialogUtil.cancelProgress();
					}
					return;
				default:
					break;
				}
				// Reached by code 21113 and by any code without a case above.
				sendEmptyMessage(DISMISS_PROGRESS);
			}
		}
	};

	/**
	 * 获取摄像头指示灯当前状态
	 * @param uiHandler
	 */
	private void getIndicatorLightStatus(Handler uiHandler) {
		Log.e(TAG, "getIndicatorLightStatus start");
		// Queries only while connected; otherwise it shows a toast and nothing is sent to
		// settingHandler.
		if (C.getConnectControl().isConnectSuccess) {
			C.getConnectControl().getCameraIndicatorLightState(uiHandler);
		} else {
			Log.i(TAG, "摄像头未连接");
			Toast.makeText(this, R.string.camera_disconnected, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Get camera's SD storage status, including used volume, available volume, storage size, etc.
	 * 获取摄像头SD卡存储状态，包括使用量、可用量、存储空间容量等
	 * 
	 * @param uiHandler
	 */
	protected void getCameraSDCardInfo(Handler uiHandler) {
		Log.e(TAG, "getCameraSDCardInfo start");
		// Same connection check as the indicator query: disconnected means a toast and no answer
		// on uiHandler.
		if (C.getConnectControl().isConnectSuccess) {
			C.getConnectControl().getCameraStorageStatus(uiHandler);
		} else {
			Log.i(TAG, "摄像头未连接");
			Toast.makeText(this, R.string.camera_disconnected, Toast.LENGTH_SHORT).show();
		}
	}

	//选中侦测灵敏度
	protected void SetMotionSensitivity(int sensitivity) {
		// The pressed level is drawn before the camera answers; a rejected update is redrawn from
		// the stored settings through code 134.
		setUIStatus_MotionAlarmSensitivity(sensitivity);
		setLoadingVisible(true);
		oldAlarmSettings = C.getCameraInfo().getCameraAlarmSettings();
		// Besides the level, each change sets PIR index 2 off and MOTION_ALARM indices 1, 2, 4, 5,
		// 6 and 7 true, so picking a level also turns motion detection on.
		C.getCameraInfo().getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 1, true);
		C.getCameraInfo().getCameraAlarmSettings().setReaction("MOTION_AND_PIR_ALARM", 2, false);
		C.getCameraInfo().getCameraAlarmSettings().setReaction("PIR_ALARM", 1, true);
		C.getCameraInfo().getCameraAlarmSettings().setReaction("PIR_ALARM", 2, false);
		C.getCameraInfo().getCameraAlarmSettings().setReaction("MOTION_ALARM", 1, true);
		C.getCameraInfo().getCameraAlarmSettings().setReaction("MOTION_ALARM", 2, true);
		C.getCameraInfo().getCameraAlarmSettings().setReaction("MOTION_ALARM", 7, true);
		C.getCameraInfo().getCameraAlarmSettings().setReaction("MOTION_ALARM", 4, true);
		C.getCameraInfo().getCameraAlarmSettings().setReaction("MOTION_ALARM", 6, true);
		C.getCameraInfo().getCameraAlarmSettings().setReaction("MOTION_ALARM", 5, true);
		// Button value maps to camera value: 1 to 1, 5 to 4, anything else to 7. Example: pressing
		// high passes 9, the camera gets 7, and a later reload reading 7 lights the high label
		// again.
		if (sensitivity == 1) {//1
			C.getCameraInfo().getCameraAlarmSettings().setReaction("MOTION_ALARM", 3, 1);
		} else if (sensitivity == 5) {//4
			C.getCameraInfo().getCameraAlarmSettings().setReaction("MOTION_ALARM", 3, 4);
		} else {//7
			C.getCameraInfo().getCameraAlarmSettings().setReaction("MOTION_ALARM", 3, 7);
		}
		C.getConnectControl().SetAlarmSettingsToCamera(settingHandler, C.getCameraInfo().getCameraAlarmSettings());
	}
	/**
	 * 设置摄像头夜视灯状态(打开或关闭)
	 * 
	 * @param nightLightStatus
	 */
	protected void setNightLight(final int nightLightStatus) {
		// Captured before the new status is drawn, so a failure can draw the previous status back.
		final int oldNightLightStatus = currentNightLightStatus;
		if (!C.getConnectControl().isConnectSuccess) {
			Log.d(TAG, "camera is not connected");
			Toast.makeText(this, getResources().getString(R.string.camera_disconnected), Toast.LENGTH_SHORT).show();
		} else {
			setUIStatus_NightLightSwitchStatus(nightLightStatus);
			setLoadingVisible(true);
			final Handler nightLightHandler = new Handler(new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					if (isViewVisible) {
						// Code 1 confirms: the requested status becomes current and is stored as a
						// decimal string, which setDataToUI parses on the next redraw.
						if (msg.what == 1) {
							currentNightLightStatus = nightLightStatus;
							C.getCameraInfo().setLightStatus(String.valueOf(currentNightLightStatus));
						} else {
							Toast.makeText(CameraSettingsPage.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
							setUIStatus_NightLightSwitchStatus(oldNightLightStatus);
						}
						setLoadingVisible(false);
					}
					return false;
				}
			});
			Log.d(TAG, "set night light  =" + nightLightStatus);
			nightLightHandler.post(new Runnable() {
				public void run() {
					C.getConnectControl().setCameraNightLightState(nightLightHandler, nightLightStatus);
				}
			});
		}
	}

	/**
	 * 设置摄像头指示灯状态(打开或关闭)
	 * @param isLightON
	 */
	private void setIndictorLight(final boolean isLightON) {
		if (!C.getConnectControl().isConnectSuccess) {
			Log.d(TAG, "camera is not connected");
			Toast.makeText(this, getResources().getString(R.string.camera_disconnected), Toast.LENGTH_SHORT).show();
		} else {
			// Drawn and stored in isIndicatorLightON before the request is sent.
			this.setUIStatus_IndicatorLightSwitchStatus(isLightON);
			Handler indicatorLightHandler = new Handler(new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					if (!CameraSettingsPage.this.isViewVisible) {
						return false;
					}
					if (msg.what == 1) {
						// On success the field, already set to the requested state, is copied to
						// the camera info.
						C.getCameraInfo().setIndicatorLightStatus(CameraSettingsPage.this.isIndicatorLightON);
					} else {
						Toast.makeText(CameraSettingsPage.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
						CameraSettingsPage cameraSettingsPage = CameraSettingsPage.this;
						// On failure the switch is redrawn to the opposite of the requested state.
						boolean restoredLightOn = isLightON ? false : true;
						cameraSettingsPage.setUIStatus_IndicatorLightSwitchStatus(restoredLightOn);
					}
					return false;
				}
			});
			Log.d(TAG, "set indicator light  =" + isLightON);
			final Handler handler = indicatorLightHandler;
			final boolean lightOn = isLightON;
			indicatorLightHandler.post(new Runnable() {
				public void run() {
					C.getConnectControl().setCameraIndicatorLightState(handler, lightOn);
				}
			});
			return;
		}
	}

	/**
	 * 声音灵敏度设置
	 * @param sensitivityLevel
	 */
	protected void SetSoundSensitivity(int sensitivityLevel) {
		// Same pattern as motion sensitivity: take oldAlarmSettings, draw, write index 3 of
		// SOUND_ALARM, send the whole set; the result arrives as code 134.
		setLoadingVisible(true);
		oldAlarmSettings = C.getCameraInfo().getCameraAlarmSettings();

		setUIStatus_SoundAlarmSensitivity(sensitivityLevel);

		C.getCameraInfo().getCameraAlarmSettings().setReaction("SOUND_ALARM", 1, true);
		C.getCameraInfo().getCameraAlarmSettings().setReaction("SOUND_ALARM", 3, sensitivityLevel);
		C.getConnectControl().SetAlarmSettingsToCamera(settingHandler, C.getCameraInfo().getCameraAlarmSettings());
	}
	//侦测灵敏度在UI上的显示
	private void setUIStatus_MotionAlarmSensitivity(int status) {
		// Stored even for values without a case below; such values leave all three text colours
		// unchanged, which after enableMotionSensitivityUI means all grey.
		currentMotionSensitivity = status;
		switch (status) {
		// Both button values (1, 5, 9) and camera values (1, 4, 7) are handled: 1 lights low, 4 or
		// 5 medium, 7 or 9 high, and the other two labels are drawn dark.
		case 1:
			tv_motion_sensitivity_low.setTextColor(Color.parseColor("#A1CA4A"));
			tv_motion_sensitivity_medium.setTextColor(Color.parseColor("#393939"));
			tv_motion_sensitivity_high.setTextColor(Color.parseColor("#393939"));
			break;
		case 4:
			tv_motion_sensitivity_medium.setTextColor(Color.parseColor("#A1CA4A"));
			tv_motion_sensitivity_low.setTextColor(Color.parseColor("#393939"));
			tv_motion_sensitivity_high.setTextColor(Color.parseColor("#393939"));
			break;
		case 5:
			tv_motion_sensitivity_medium.setTextColor(Color.parseColor("#A1CA4A"));
			tv_motion_sensitivity_low.setTextColor(Color.parseColor("#393939"));
			tv_motion_sensitivity_high.setTextColor(Color.parseColor("#393939"));
			break;
		case 7:
			tv_motion_sensitivity_high.setTextColor(Color.parseColor("#A1CA4A"));
			tv_motion_sensitivity_medium.setTextColor(Color.parseColor("#393939"));
			tv_motion_sensitivity_low.setTextColor(Color.parseColor("#393939"));
			break;
		case 9:
			tv_motion_sensitivity_high.setTextColor(Color.parseColor("#A1CA4A"));
			tv_motion_sensitivity_medium.setTextColor(Color.parseColor("#393939"));
			tv_motion_sensitivity_low.setTextColor(Color.parseColor("#393939"));
			break;
		}


	}
	private void setUIStatus_SoundAlarmSensitivity(int status) {}
	/**
	 * 翻转图像
	 * @param isImageInverted
	 */
	protected void setUIStatus_InvertImageSwitch(boolean isImageInverted) {
		if (isImageInverted) {
			ibtn_flip_image.setImageResource(R.drawable.switch_on);//on
		} else {
			ibtn_flip_image.setImageResource(R.drawable.switch_off);//off
		}
	}
/**
 * 显示设置界面
 */
	private void setDataToUI() {
		// Rebuilds every control from C.getCameraInfo(), so it also replaces any switch drawn
		// ahead of a camera answer that the stored settings do not match.
		boolean isMotionAlarmOn = C.getCameraInfo().getCameraAlarmSettings().getReaction("MOTION_ALARM", 2, false);
		if (isMotionAlarmOn) {
			ibtn_motion_alert.setImageResource(R.drawable.switch_on);
		} else {
			ibtn_motion_alert.setImageResource(R.drawable.switch_off);
		}
		// Sensitivity labels are made clickable and redrawn here whether motion detection is on or
		// off.
		int sensivity = C.getCameraInfo().getCameraAlarmSettings().getReaction("MOTION_ALARM", 3, 5);//设置灵敏度
		enableMotionSensitivityUI(true);
		setUIStatus_MotionAlarmSensitivity(sensivity);//在UI上显示灵敏度

		boolean isSoundAlarmOn = C.getCameraInfo().getCameraAlarmSettings().getReaction("SOUND_ALARM", 2, false);
		if (isSoundAlarmOn) {
			enableSoundSensitivityUI(true);
			// The camera's sound level is bucketed: up to 1 becomes 1, 2 to 5 becomes 5, above 5
			// becomes 9; e.g. 3 becomes 5.
			int soundSensivity = C.getCameraInfo().getCameraAlarmSettings().getReaction("SOUND_ALARM", 3, 5);
			//设置声音灵敏度
			if (soundSensivity <= 1) {
				setUIStatus_SoundAlarmSensitivity(1);
			} else if (soundSensivity > 1 && soundSensivity <= 5) {
				setUIStatus_SoundAlarmSensitivity(5);
			} else {
				setUIStatus_SoundAlarmSensitivity(9);
			}
		} else {
			enableSoundSensitivityUI(false);
		}
		//按钮的切换
		boolean isSmokeAlarmOn = C.getCameraInfo().getCameraAlarmSettings().getReaction("SMOKE_ALARM_SOUND", 2, false);
		if (isSmokeAlarmOn) {
			ibtn_smoke_alarm.setImageResource(R.drawable.switch_on);
		} else {
			ibtn_smoke_alarm.setImageResource(R.drawable.switch_off);
		}
		boolean isCO_AlarmOn = C.getCameraInfo().getCameraAlarmSettings().getReaction("CO_DETECTED_SOUND_ALARM", 2, false);
		if (isCO_AlarmOn) {
			ibtn_co_alarm.setImageResource(R.drawable.switch_on);
		} else {
			ibtn_co_alarm.setImageResource(R.drawable.switch_off);
		}
		String strLightStatus = C.getCameraInfo().getLightStatus();

		// If the stored string fails to parse, the exception is printed and status 2, drawn off,
		// is used.
		int nightLightStatus = 2;
		try {
			nightLightStatus = Integer.parseInt(strLightStatus);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setUIStatus_NightLightSwitchStatus(nightLightStatus);
		setUIStatus_IndicatorLightSwitchStatus(C.getCameraInfo().getIndicatorLightStatus());
		// The image counts as flipped unless both axes read "1".
		if (C.getCameraInfo().getFilpHor().equals("1") && C.getCameraInfo().getFilpVer().equals("1")) {
			ibtn_flip_image.setImageResource(R.drawable.switch_off);//off
			isImageInverted = false;
		} else {
			ibtn_flip_image.setImageResource(R.drawable.switch_on);//on
			isImageInverted = true;
			
		}

		// The volume text is the cached value with " MB" appended; without a card the recording
		// flag is cleared but its switch image is left as it was.
		if (C.getCameraInfo().isHasSDCard()) {
			tv_setting_sd_card_volume.setText(C.getCameraInfo().getAvailableSDCardVolume() + " MB");
			if (C.getCameraInfo().isSDCardContinuousRecordEnable()) {
				isContinuousRecordEnable = true;
				ibtn_sd_card_continuous_record.setImageResource(R.drawable.switch_on);
			} else {
				isContinuousRecordEnable = false;
				ibtn_sd_card_continuous_record.setImageResource(R.drawable.switch_off);
			}
		} else {
			isContinuousRecordEnable = false;
			tv_setting_sd_card_volume.setText(getString(R.string.sd_card_not_found));
		}
	}

	//灵敏度选取
	private void enableMotionSensitivityUI(boolean isEnable) {
		// Greys all three labels; the caller must then draw the selected one, as setDataToUI does.
		tv_motion_sensitivity_medium.setTextColor(Color.parseColor("#CFCFCF"));
		tv_motion_sensitivity_low.setTextColor(Color.parseColor("#CFCFCF"));
		tv_motion_sensitivity_high.setTextColor(Color.parseColor("#CFCFCF"));
		tv_motion_sensitivity_medium.setClickable(isEnable);
		tv_motion_sensitivity_low.setClickable(isEnable);
		tv_motion_sensitivity_high.setClickable(isEnable);
	}
	private void enableSoundSensitivityUI(boolean isEnable) {}


	/**
	 * 设置时显示等待提示
	 * @param isVisible
	 */
	private void setLoadingVisible(boolean isVisible) {
		// Only a true argument has an effect: a short waiting toast. A false argument hides
		// nothing.
		if (isVisible)
			Toast.makeText(this, R.string.setting_wait, Toast.LENGTH_SHORT).show();	
	}
	/**
	 * 夜视灯开关在UI上的显示
	 * @param nightLightStatus
	 */
	protected void setUIStatus_NightLightSwitchStatus(int nightLightStatus) {
		// A status other than 1, 2 or 3 is stored but changes neither the image nor isNightVision.
		currentNightLightStatus = nightLightStatus;
		switch (nightLightStatus) {
		case 1:
			ibtn_night_vision.setImageResource(R.drawable.switch_on);//on
			isNightVision = true;
			break;
		case 2:
			ibtn_night_vision.setImageResource(R.drawable.switch_off);//off
			isNightVision = false;
			break;
		case 3:
			ibtn_night_vision.setImageResource(R.drawable.switch_on);
			isNightVision = true;
			break;
		}
	}
	/**
	 * 设置指示灯UI显示
	 * @param isindicatorLightOn
	 */
	protected void setUIStatus_IndicatorLightSwitchStatus(boolean isindicatorLightOn) {
		this.isIndicatorLightON = isindicatorLightOn;
		this.ibtn_indicator_light.setImageResource(isindicatorLightOn ? R.drawable.switch_on : R.drawable.switch_off);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Results are accepted from here until onStop.
		isViewVisible = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		isViewVisible = false;
	}
	
	/**
	 * Button callbacks for dialogs built by da.init; the type selects the action, and type 1, the
	 * only one created here, does nothing beyond logging.
	 */
	private class DialogClickListener implements DialogActivity.BtnOnclick{
		private int dialogType = 0;
		public DialogClickListener(int type){
			dialogType = type;
		}
		public void setDialogType(int dialogType) {
			this.dialogType = dialogType;
		}
		
		public void yesOnclick() {
			Log.d(TAG, "yesOnclick ,type="+dialogType);
			switch (dialogType) {
			case 1:
				break;
			}
		}

		public void noOnclick() {
			Log.d(TAG, "noOnclick ,type="+dialogType);
		}
		
	}
	
	
}
