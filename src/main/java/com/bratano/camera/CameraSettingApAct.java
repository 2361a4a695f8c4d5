/*
 * Runs the steps for putting a camera into access-point mode: confirm the device, join the
 * camera's Wi-Fi in system settings, then set an AP password if the camera has none. The step
 * number in intoWifi picks what goNext and goBack do, and each step change is posted to handler,
 * which switches the visible layouts. The same handler receives the camera-control results (21002,
 * 21111, 21112), so it also carries the connect, check-encryption and set-password flow. onResume
 * finishes the flow when the user comes back from Wi-Fi settings on a matching camera hotspot.
 */
package com.bratano.camera;

import andon.common.Log;
import andon.isa.util.FragmentFactory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratano.common.C;

import iSA.common.R;

import java.util.Timer;
import java.util.TimerTask;

public class CameraSettingApAct extends Activity {
	static public final String TAG = "CameraSettingApAct";
	/**
	 * Message codes 0–3 match the step layouts that handler shows; step 1 also uses MSG_MAKESURE
	 * to toggle the sound confirmation.
	 */
	private final int MSG_INTOSTEP1 = 0;// 选择设备
	private final int MSG_MAKESURE = 1;// 确认声音
	private final int MSG_INTOSTEP2 = 2;// 提示去连wifi
	private final int MSG_INTOSTEP3 = 3;// 输入密码
	private final int MSG_INPUTPASSWORD = 4;

	/**
	 * Public static, so it is shared by every instance of this activity.
	 */
	public static String mac = "";

	/**
	 * Extra "fragment" from the starting intent; goBack compares it, ignoring case, to choose the
	 * screen to return to from step 1.
	 */
	String fromPage;
	private Button bt_makesure, bt_next, bt_back;
	private TextView tv_current_wifi, tv_back, tv_title, tv_setup;
	private ImageView iv_isc5p;
	private RelativeLayout rl_currShowISC5P, rl_currtWifi,
			rl_makesure_sound, rl_input_password; // 现在阶段显示UI
	private String password = "";
	private boolean isResetAP; // 是否修改AP模式的密码
	private boolean isFromSetting; // 是否从Setting跳转过来
	public final int ENTER_AP_MODE = 21106;
	/**
	 * True while the sound-confirmation button is selected; only then is Next clickable on step 1.
	 */
	private boolean isClick = false;
	/**
	 * Current step, 1 to 3; goNext, goBack and the 21111 result change it, and then post the
	 * matching MSG_INTOSTEP message.
	 */
	private int intoWifi = 1;// 步骤
	private final int CHANGE_RESET_ANIMATION_LEVEL = 7;
	/**
	 * Static, so the animation frame counter survives across instances until
	 * EnableResetAnimation(false) clears it.
	 */
	private static int reset_animation_count = 0; // 设备AP模式，叮咚点亮背灯当前循环level （共4次）

	private Timer resetAnimationTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting_ap_model);
		// getExtras() is read directly, so this activity must be started with extras that hold
		// "fragment".
		fromPage = getIntent().getExtras().getString("fragment");
		initUI();
		initOnClick();
		super.onCreate(savedInstanceState);
	}

	private void initOnClick() {
		bt_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goNext();
			}
		});
		bt_makesure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(MSG_MAKESURE);
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	private void initUI() {
		tv_back = (TextView) findViewById(R.id.tv_setting_ap_model_back);
		tv_title = (TextView) findViewById(R.id.tv_setting_ap_model_title);
		bt_makesure = (Button) findViewById(R.id.bt_setting_ap_model_sound);
		bt_next = (Button) findViewById(R.id.bt_setting_ap_model_next);
		bt_back = (Button) findViewById(R.id.bt_setting_ap_model_back);
		iv_isc5p = (ImageView) findViewById(R.id.iv_setting_ap_model_animation);
		rl_currtWifi = (RelativeLayout) findViewById(R.id.rl_setting_ap_model_wifi);
		rl_currShowISC5P = (RelativeLayout) findViewById(R.id.rl_setting_ap_model_image);
		rl_input_password = (RelativeLayout) findViewById(R.id.rl_setting_ap_model_input_wifi);
		rl_makesure_sound = (RelativeLayout) findViewById(R.id.rl_makesure_sound);
	}

	/**
	 * Step 1 goes to step 2, step 2 opens system Wi-Fi settings, and step 3 sends the AP password
	 * the user typed, whose result arrives as message 21112.
	 */
	private void goNext() {
		if (intoWifi == 1) {
			intoWifi = 2;
			handler.sendEmptyMessage(MSG_INTOSTEP2);
		} else if (intoWifi == 2) {
			goToSetWifi();
		} else if (intoWifi == 3) {
			password = ((EditText) findViewById(R.id.et_setting_ap_model_password)).getText().toString();
			// Passes handler, so the password-set result comes back through case 21112.
			C.getConnectControl().setCameraAPPwd(handler, true, password);
		}
	}

	/**
	 * From step 1 this leaves the activity only when fromPage is "settings" or
	 * "fragment4_10f_connect_type"; any other value leaves the screen unchanged. From steps 2 and
	 * 3 it moves back one step.
	 */
	public void goBack() {
		if (intoWifi == 1) {
			if (fromPage.equalsIgnoreCase("settings")) {
				Intent i = new Intent(CameraSettingApAct.this, Settings.class);
				startActivity(i);
				finish();
			} else if (fromPage.equalsIgnoreCase("fragment4_10f_connect_type")) {
				FragmentFactory.ActToFragment(this, 4,
						"fragment4_10f_connect_type");
				finish();
			}
		} else if (intoWifi == 2) {
			intoWifi = 1;
			handler.sendEmptyMessage(MSG_INTOSTEP1);
		} else if (intoWifi == 3) {
			intoWifi = 2;
			handler.sendEmptyMessage(MSG_INTOSTEP2);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Resets isClick and disables Next, so returning to step 1 always requires the sound
			// to be confirmed again.
			case MSG_INTOSTEP1:
				rl_currShowISC5P.setVisibility(View.VISIBLE);
				rl_makesure_sound.setVisibility(View.VISIBLE);
				rl_currtWifi.setVisibility(View.GONE);
				rl_input_password.setVisibility(View.GONE);
				bt_back.setVisibility(View.GONE);
				tv_title.setText(getResources().getString(
						R.string.connect_network_ap_step1));
				bt_next.setText(getResources().getString(
						R.string.signup_bt_next));
				bt_makesure
						.setBackgroundResource(R.drawable.mode_sensor_trigger);
				bt_next.setBackgroundResource(R.drawable.iv_gray);
				isClick = false;
				bt_next.setClickable(false);
				break;

			// Toggles between selected and unselected: the first press enables Next and the second
			// disables it again.
			case MSG_MAKESURE:
				if (isClick) {
					bt_makesure
							.setBackgroundResource(R.drawable.mode_sensor_trigger);
					isClick = false;
					bt_next.setBackgroundResource(R.drawable.iv_gray);
					bt_next.setClickable(false);
				} else {
					bt_makesure
							.setBackgroundResource(R.drawable.mode_sensor_select);
					isClick = true;
					bt_next.setBackgroundResource(R.drawable.next);
					bt_next.setClickable(true);
				}
				break;
			case MSG_INTOSTEP2:
				rl_currtWifi.setVisibility(View.VISIBLE);
				rl_currShowISC5P.setVisibility(View.GONE);
				rl_makesure_sound.setVisibility(View.GONE);
				rl_input_password.setVisibility(View.GONE);
				bt_back.setVisibility(View.GONE);
				tv_title.setText(getResources().getString(
						R.string.connect_network_ap_step2));
				// Step 2 needs no confirmation, so Next is enabled unconditionally; its text
				// changes to the settings label because goNext now opens Wi-Fi settings.
				bt_next.setBackgroundResource(R.drawable.next);
				bt_next.setClickable(true);
				bt_next.setText(getResources().getString(
						R.string.person_setting_title));
				break;
			case MSG_INTOSTEP3:
				bt_back.setVisibility(View.VISIBLE);
				tv_title.setText(getResources().getString(
						R.string.connect_network_ap_step3));
				rl_input_password.setVisibility(View.VISIBLE);
				rl_currtWifi.setVisibility(View.GONE);
				rl_currShowISC5P.setVisibility(View.GONE);
				rl_makesure_sound.setVisibility(View.GONE);
				bt_next.setText(getResources().getString(R.string.OK));
				break;
			case 21002: // camera connected
				Log.e(TAG, "CONNECT_CAMERA_SUCCESS");
				// Only in AP mode (set by AP_mode) does a connection lead on to checking whether
				// the camera's AP is password protected; the answer comes back as 21111.
				if (C.isAPMode) {

					C.getConnectControl().getCameraAPEncryptType(handler);
				}
				break;
			case ENTER_AP_MODE:
				AP_mode();
				break;
			case 21111: // AP encrypt type result
				// arg1 == 1 means the query succeeded; arg2 == 1 means a password is already set,
				// so the user goes straight to the main screen, otherwise to step 3 to enter one.
				if (msg.arg1 == 1) {
					if (msg.arg2 != 1) {// AP 模式无密码，输入密码
						Log.e(TAG, "ap mode no password");
						intoWifi = 3;
						handler.sendEmptyMessage(MSG_INTOSTEP3);
					} else {// AP 模式有密码，进入主界面
						Log.e(TAG, "ap mode have password,jump");
						C.getConnectControl().stopAllConnection(true, true);
						Intent intent = new Intent(CameraSettingApAct.this,
								XiaoFangMainAct.class);
						startActivity(intent);
						finish();
					}
				} else {
					Log.p(TAG, "获取AP加密状态失败");
				}
				break;
			case 21112: // AP password set result
				// arg2 == 1 is success: the AP is restarted and Wi-Fi settings are opened so the
				// user can rejoin the camera's network with the new password. arg2 == 3 is
				// ignored, and any other arg2 is appended to the failure toast.
				if (msg.arg1 == 1) {
					if (msg.arg2 == 1) {
						Toast.makeText(CameraSettingApAct.this,
								R.string.setting_success, Toast.LENGTH_SHORT)
								.show();
						Log.e(TAG, "ap mode setting password successfully");
						C.getConnectControl().restartAP();
						goToSetWifi();
						isResetAP = true;
					} else if (msg.arg2 == 3) {
						// Do Nothing
					} else {
						Toast.makeText(
								CameraSettingApAct.this,
								getString(R.string.set_fail) + msg.arg2,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(CameraSettingApAct.this,
							getString(R.string.set_fail), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void goToSetWifi() {
		// onResume checks this flag, so only a return from the Wi-Fi settings screen triggers the
		// hotspot check.
		isFromSetting = true; // returnBack from WifiSetting, should not skip to
		// setting homepage
		Intent wifiSettingsIntent = new Intent(
				android.provider.Settings.ACTION_WIFI_SETTINGS);
		startActivity(wifiSettingsIntent);
	}

	/**
	 * When enabled, posts a frame index every 750 ms starting immediately; the index cycles
	 * 0,1,2,3 from reset_animation_count % 4 (for example, count 6 gives frame 2). Disabling
	 * cancels the timer and resets the count, so the next start begins at frame 0.
	 */
	protected void EnableResetAnimation(boolean isEnable) {
		if (isEnable) {
			resetAnimationTimer = new Timer();
			// TimerTask runs on the timer thread, so the frame change is sent as a message to
			// resetCameraHandler, which updates the image view on the main thread.
			resetAnimationTimer.schedule(new TimerTask() {
				public void run() {
					Message msg = new Message();
					msg.what = CHANGE_RESET_ANIMATION_LEVEL;
					msg.arg1 = reset_animation_count % 4;
					resetCameraHandler.sendMessage(msg);
					reset_animation_count++;
				}
			}, 0, 750);

		} else {
			reset_animation_count = 0;
			if (resetAnimationTimer != null) {
				resetAnimationTimer.cancel();
			}
			resetAnimationTimer = null;
		}
	}

	Handler resetCameraHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_RESET_ANIMATION_LEVEL:
				if (msg.arg1 == 3) {
					iv_isc5p.setImageResource(R.drawable.connect_guide_3);
				} else {
					// Frames 0–2 are picked by adding arg1 to the connect_guide_0 resource id, so
					// arg1 1 gives connect_guide_0 + 1; frame 3 is named explicitly.
					iv_isc5p.setImageResource(R.drawable.connect_guide_0 + msg.arg1);
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		Log.e(TAG, "onResume");
		if (isFromSetting) {
			isFromSetting = false;
			// On a match the phone is on the camera's hotspot: all connections are stopped and the
			// main screen opens; otherwise the activity stays on its current step.
			if (Verify_SSID_and_CameraMac()) {
				Log.e(TAG, "isResetAp");
				isResetAP = false;
				if (C.getConnectControl() != null) {
					C.getConnectControl().stopAllConnection(true, true);
				}
				Intent intent = new Intent(CameraSettingApAct.this,
						XiaoFangMainAct.class);
				startActivity(intent);
				finish();
			}
		}
		super.onResume();
	}

	/**
	 * Returns true only if the phone's current SSID, without quotes, contains "spot_" and the SSID
	 * is exactly 9 characters (5 + 4) long. It must also either have no known camera MAC (an empty
	 * one) or have its last four characters match the end of that MAC. Example: "spot_A1B2" passes
	 * when C.currentCameraMac ends with "A1B2".
	 */
	private boolean Verify_SSID_and_CameraMac() {
		boolean result = true;
		boolean conditon1 = false, conditon2 = false;

		WifiManager mWifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		try {
			// If this throws, conditon1 stays false, and C.phoneSSID keeps its earlier value for
			// the length check below.
			C.phoneSSID = mWifiManager.getConnectionInfo().getSSID()
					.replaceAll("\"", "");
			conditon1 = C.phoneSSID.contains("spot_");
		} catch (Exception e) {
			// NullPointException
			e.printStackTrace();
		}

		if (C.phoneSSID.length() == "spot_".length() + 4) {
			String ssid_substr = C.phoneSSID.substring(
					C.phoneSSID.length() - 4, C.phoneSSID.length());
			if (C.currentCameraMac.equals("")
					|| C.currentCameraMac.endsWith(ssid_substr)) {
				conditon2 = true;
			} else {
				conditon2 = false;
			}
		} else {
			conditon2 = false;
		}

		Log.e(TAG,
				"wifiResult" + conditon1 + "macResult"
						+ conditon2);

		if(!conditon1){
			Log.e(TAG, "macResult:"+C.phoneSSID);
		}
		if(!conditon2){
			Log.e(TAG, "macResult:"+C.currentCameraMac);
		}
		
		if (!conditon1 || !conditon2) {
			result = false;
		}
		return result;
	}

	public void AP_mode() {
		Log.p(TAG, "-------------Enter---AP Mode----------");
		// Sets the shared AP flag first, because case 21002 in handler checks it to decide whether
		// to query the AP encryption type.
		C.isAPMode = true;

		if (C.getCameraInfo() != null) {
			String strAPUID = "48U7UMX4BXT3JE4A111A";
			String strAPENR = "FFFFFFFFFFFFFFFF";
			// The shared camera info and the connect control are switched to fixed AP-mode
			// credentials, and existing connections are stopped before reconnecting with them.
			C.getCameraInfo().setUid(strAPUID);
			C.getCameraInfo().setEnr(strAPENR);
		}

		if (C.getConnectControl() != null) {
			C.getConnectControl().stopAllConnection(true, true);
			Log.d(TAG, "change uid =" + C.getConnectControl().uid);
			C.getConnectControl().uid = "48U7UMX4BXT3JE4A111A";
		}
		connectCamera(true);
	}

	public void connectCamera(boolean newConnection) {
		Log.e(TAG,
				"------------------------------CONNECT_CAMERA   isClearConnection="
						+ newConnection);
		try {
			// Passes handler so connection results reach this activity's handleMessage; failures
			// are only logged, leaving the current step unchanged.
			C.getConnectControl(C.currentCameraMac).startConnectCamera(
					C.currentCameraMac, handler);
		} catch (Exception e) {
			e.printStackTrace();
			Log.p(TAG, " CONNECT_CAMERA exception = " + e.getMessage());
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (true) and goes through goBack, so it follows the step logic
		// instead of simply closing the activity.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
