/*
 * Screen where the user enters a static IP address, subnet mask, gateway and DNS for the current
 * camera and sends them to it. The done button checks the four fields and shows a progress dialog,
 * then starts setIPRunnable on a new thread. That runnable reaches the camera at its present
 * address and credentials, taken from L.cameraList by L.currentCameraMac, and posts a message
 * whose arg1 is SET_IP_END_OK or SET_IP_END_FAILED. The handler closes the dialog and either opens
 * Act4_2_RealTimeMonitor or shows a failure toast. The back button, the back text and the hardware
 * back key all return to Act4_5_CameraSet.
 */
package andon.isa.camera.act;

import andon.common.ControlActivity;
import andon.common.Log;
import andon.isa.camera.model.CameraApi;
import andon.isa.camera.model.L;
import andon.isa.util.PDialogUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

public class Camera_ip_setting extends ControlActivity {
	private TextView tv_back;
	private Button bt_back, bt_done;
	private EditText ed_ip, ed_subnet, ed_gate, ed_dns;
	private String TAG = "Camera_ip_setting";
	private RelativeLayout layout;
	private PDialogUtil proDia = PDialogUtil.getInstance();
	private static final int SET_IP_END_OK = 100;
	private static final int SET_IP_END_FAILED = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or Android throws when the title feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.camera_ip_setting);
		super.onCreate(savedInstanceState);
		putAndRemove(this);
		init();
	}

	private void init() {
		tv_back = (TextView) findViewById(R.id.camera_ip_setting_tv_back);
		bt_back = (Button) findViewById(R.id.camera_ip_setting_bt_back);
		bt_done = (Button) findViewById(R.id.camera_ip_setting_bt_done);
		ed_ip = (EditText) findViewById(R.id.camera_ip_setting_ed_ip);
		ed_subnet = (EditText) findViewById(R.id.camera_ip_setting_ed_subnet);
		ed_gate = (EditText) findViewById(R.id.camera_ip_setting_ed_gate);
		ed_dns = (EditText) findViewById(R.id.camera_ip_setting_ed_dns);
		layout = (RelativeLayout) findViewById(R.id.rl_camera_ip_setting);
		bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss_Keybord();
				Intent intent = new Intent(Camera_ip_setting.this,
						Act4_5_CameraSet.class);
				startActivity(intent);
				finish();
			}
		});
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss_Keybord();
				Intent intent = new Intent(Camera_ip_setting.this,
						Act4_5_CameraSet.class);
				startActivity(intent);
				finish();
			}
		});
		bt_done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss_Keybord();
				// ##check input
				if (!L.checkIPFormat(ed_ip.getText().toString())) {
					// Checks run in the order IP, mask, gateway, DNS, so only the first bad field
					// is reported and nothing is sent to the camera.
					Toast.makeText(
							Camera_ip_setting.this,
							Camera_ip_setting.this
									.getResources()
									.getString(
											R.string.cameraset_camera_ip_settint_ipinputerror),
							Toast.LENGTH_SHORT).show();
				} else if (!L.checkMaskFormat(ed_subnet.getText().toString())) {
					Toast.makeText(Camera_ip_setting.this, getResources()
							.getString(R.string.mask_error), Toast.LENGTH_SHORT)
							.show();
					Log.d(TAG + ":init", "Subnet Mask input error!");
				} else if (!L.checkIPFormat(ed_gate.getText().toString())) {
					Toast.makeText(Camera_ip_setting.this, getResources()
							.getString(R.string.gate_error), Toast.LENGTH_SHORT)
							.show();
					Log.d(TAG + ":init", "GATE input error!");
				} else if (!L.checkIPFormat(ed_dns.getText().toString())) {
					// The DNS check shows the generic failure text rather than a field-specific
					// message.
					Toast.makeText(Camera_ip_setting.this, getResources()
							.getString(R.string.fail), Toast.LENGTH_SHORT)
							.show();
					Log.d(TAG + ":init", "Set camera failed");
				} else {
					// The dialog stays up until the handler cancels it, and the blocking camera
					// calls and the 70 s sleep run off the UI thread.
					proDia.showProgressbar(Camera_ip_setting.this, layout, null);
					// ## save new camera static IP to camera
					new Thread(setIPRunnable).start();
				}
			}
		});
	}

	/**
	 * Built while the activity is constructed, so messages sent from the worker thread are handled
	 * on the main thread, where UI and activity calls are allowed.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.arg1 == SET_IP_END_OK) {
				proDia.cancelProgress();
				Intent intent = new Intent();
				intent.setClass(Camera_ip_setting.this,
						Act4_2_RealTimeMonitor.class);
				startActivity(intent);
				finish();
			}
			if (msg.arg1 == SET_IP_END_FAILED) {
				proDia.cancelProgress();
				Toast.makeText(Camera_ip_setting.this,
						getResources().getString(R.string.fail),
						Toast.LENGTH_SHORT).show();
				Log.d(TAG + ":handleMessage", "Set static ip failed");
			}
			// Returning false lets Handler also run its own handleMessage, which does nothing for
			// a plain Handler.
			return false;
		}
	});
	Runnable setIPRunnable = new Runnable() {
		@Override
		public void run() {
			CameraApi cApi = new CameraApi(Camera_ip_setting.this);
			// The first four arguments reach the camera as it is now: its current IP, its port
			// turned into a string by "" +, its user name and its password. Then come the typed
			// IP, mask, gateway and DNS, the same port again, and "0". The EditText values are
			// read here on the worker thread.
			Boolean isOK = cApi.setNetwork(
					L.cameraList.get(L.currentCameraMac).getCameraIP(), ""
							+ L.cameraList.get(L.currentCameraMac)
									.getCameraPort(), L.cameraList
							.get(L.currentCameraMac).getCameraUserName(),
					L.cameraList.get(L.currentCameraMac).getCameraUserPWD(), ed_ip.getText()
							.toString(), ed_subnet.getText().toString(), ed_gate
							.getText().toString(), ed_dns.getText().toString(),
					""
							+ L.cameraList.get(L.currentCameraMac)
									.getCameraPort(), "0");
			if (isOK) {
				// A reboot is asked for only after setNetwork returns true.
				cApi.setReboot(L.cameraList.get(L.currentCameraMac).getCameraIP(), ""
						+ L.cameraList.get(L.currentCameraMac).getCameraPort(),
						L.cameraList.get(L.currentCameraMac).getCameraUserName(),
						L.cameraList.get(L.currentCameraMac).getCameraUserPWD());
				// Blocks this worker for 70000 ms (70 s) before posting success, so the live-view
				// screen opens only after that delay and the dialog shows the whole time.
				SystemClock.sleep(70000);
				Message msg = new Message();
				msg.arg1 = SET_IP_END_OK;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.arg1 = SET_IP_END_FAILED;
				handler.sendMessage(msg);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes to the camera settings screen, the same as the two on-screen
		// back controls, and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {		
			Intent intent = new Intent(this,
					Act4_5_CameraSet.class);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity rather than a field closes the keyboard.
		dismiss_Keybord();
		return super.onTouchEvent(event);
	}

	// ... hide the Keybord
	private void dismiss_Keybord() {
		// Each field's window token is passed in turn, so the keyboard closes whichever field held
		// focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed_dns.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(ed_gate.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(ed_ip.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(ed_subnet.getWindowToken(), 0);
	}
}
