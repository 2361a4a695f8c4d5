/*
 * Sends the stored Wi-Fi name and password to a camera and animates a row of dots while waiting.
 * onCreateView posts SEND_WIFI_INFO to a single handler; the handler passes ssid and pwd to
 * CameraInstallModel and starts a repeating timer whose ticks switch the dot image. A separate
 * 20-second timer reveals a trouble link, which opens a retry/restart dialog. Message 2018 and
 * onStop both stop the dots. ssid and pwd are static and must be filled through setSsid and setPwd
 * by the input screen before this fragment is created.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.CameraInstallModel;
import andon.isa.util.FragmentFactory;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import iSA.common.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class Fragment4_10c_send_wifi extends Fragment{
	private static final String TAG = "fragment4_10c_send_wifi ";

	public static int cameraType = 4;
	/**
	 * Target of the cancel action; it defaults to the Wi-Fi input page when no caller overrides
	 * it.
	 */
	public static String fromPage = "fragment4_10c_input_wifi";

	private View fragment4_10c_sent_wifi;
	private TextView tv_fragment4_10c_send_wifi_cancel, tv_fragment4_10c_send_wifi_trouble, tv_fragment4_10c_send_wifi_underline;
	private Button btn_next;
	private ImageView iv_fragment4_10c_send_wifi_sending_animation;

	/**
	 * Static so the input screen can set them before this fragment exists; SEND_WIFI_INFO reads
	 * them each time it is handled.
	 */
	private static String ssid, pwd;

	private Timer dot_animation_timer;
	/**
	 * Static animation state shared by every instance: the counter picks the next dot frame, and
	 * the flag stops a second dot timer from starting while one is running.
	 */
	private static int dot_animation_count = 0;
	private static boolean isDotAnimationRunning = false;

	/**
	 * Distinct message codes handled only by handler_sentWiFiInfo, which also reacts to 2018.
	 */
	private final static int ENABLE_TROUBLE_BTN = 25114;
	private final static int ENABLE_DOT_ANIMATION = 25115;
	private final static int DISABLE_DOT_ANIMATION = 25116;
	private final static int CHANGE_DOT_ANIMATION = 25117;
	private final static int SEND_WIFI_INFO = 25121;

	private DialogActivity da = new DialogActivity();
	private Dialog resendDia;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 3, "fragment4_10c_sent_wifi");
		fragment4_10c_sent_wifi = inflater.inflate(R.layout.fragment4_10c_send_wifi, container, false);
		init();
		// Sending is queued on the handler, so it runs after onCreateView returns and the views
		// from init exist.
		handler_sentWiFiInfo.sendEmptyMessage(SEND_WIFI_INFO);
		return fragment4_10c_sent_wifi;
	}

	private void init() {
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		tv_fragment4_10c_send_wifi_cancel = (TextView) fragment4_10c_sent_wifi.findViewById(R.id.tv_fragment4_10c_send_wifi_cancel);
		iv_fragment4_10c_send_wifi_sending_animation = (ImageView) fragment4_10c_sent_wifi.findViewById(R.id.iv_fragment4_10c_send_wifi_sending_animation);
		tv_fragment4_10c_send_wifi_trouble = (TextView) fragment4_10c_sent_wifi.findViewById(R.id.tv_fragment4_10c_send_wifi_trouble);
		tv_fragment4_10c_send_wifi_underline = (TextView) fragment4_10c_sent_wifi.findViewById(R.id.tv_fragment4_10c_send_wifi_underline);

		// INVISIBLE rather than GONE keeps the link's layout space, so its later appearance does
		// not shift other views.
		setTroubleHintEnable(false);

		showTroubleButtonTimer();

		btn_next = (Button) fragment4_10c_sent_wifi.findViewById(R.id.bt_fragment4_10c_send_wifi_next);
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment4_10c_install_camera.fromPage = 0;
				Fragment4_10c_install_camera.ssid = ssid;
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment4_10c_install_camera");

			}
		});

		tv_fragment4_10c_send_wifi_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		tv_fragment4_10c_send_wifi_trouble.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resendDialog();
			}
		});

	}

	/**
	 * show the trouble button after 20second
	 */
	private void showTroubleButtonTimer() {
		// The task runs on the Timer's own thread, so it only posts ENABLE_TROUBLE_BTN and leaves
		// view changes to the handler; 20 * 1000 ms gives the 20-second delay.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				handler_sentWiFiInfo.sendEmptyMessage(ENABLE_TROUBLE_BTN);
			}
		}, 20 * 1000);
	}

	/**
	 * Created as a field with the no-argument constructor, so it binds to the looper of the thread
	 * that constructs the fragment; every view change in this class goes through it.
	 */
	private Handler handler_sentWiFiInfo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("fragment4_10c_send_wifi fx", "handler sentWiFiInfo, msg.waht=" + msg.what);
			switch (msg.what) {
			case ENABLE_TROUBLE_BTN:
				setTroubleHintEnable(true);
				break;
			case ENABLE_DOT_ANIMATION:
				// The guard means repeated SEND_WIFI_INFO messages, for example from retry, start
				// only one dot timer.
				if (!isDotAnimationRunning)
				{
					setDotAnimationEnable(true);
				isDotAnimationRunning = true;
				}
				break;
			case DISABLE_DOT_ANIMATION:
				if (isDotAnimationRunning)
				{
				setDotAnimationEnable(false);
				isDotAnimationRunning = false;
				}
				break;
			case CHANGE_DOT_ANIMATION:
				// arg1 is always 0–4, so five consecutive ids starting from isc5_install_set_wifi_dot1 are
				// shown in turn.
				iv_fragment4_10c_send_wifi_sending_animation
						.setImageResource(R.drawable.isc5_install_set_wifi_dot1 + msg.arg1);
				break;
			case SEND_WIFI_INFO:
				// With no stored SSID, nothing is sent and no animation starts.
				if (C.isStrNotNull(ssid)) {
					// The handler itself is passed to the model, which can then post messages back
					// to it.
					CameraInstallModel.getInstance().sendWifiInfo(ssid, pwd, CommonMethod.mLocalIp, handler_sentWiFiInfo);
					handler_sentWiFiInfo.sendEmptyMessage(ENABLE_DOT_ANIMATION);
				}
				break;
			// Message 2018 is never sent within this class; when it arrives it only queues
			// DISABLE_DOT_ANIMATION.
			case 2018:
				handler_sentWiFiInfo.sendEmptyMessage(DISABLE_DOT_ANIMATION);
				break;
			}
		}
	};

	public void goBack() {
		// Hides the trouble link before requesting the fragment named by fromPage.
		setTroubleHintEnable(false);
		FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
	}

	protected void setTroubleHintEnable(boolean isEnable) {
		if (isEnable) {
			tv_fragment4_10c_send_wifi_trouble.setVisibility(View.VISIBLE);
			tv_fragment4_10c_send_wifi_underline.setVisibility(View.VISIBLE);
			tv_fragment4_10c_send_wifi_trouble.setClickable(true);
		} else {
			tv_fragment4_10c_send_wifi_trouble.setVisibility(View.INVISIBLE);
			tv_fragment4_10c_send_wifi_underline.setVisibility(View.INVISIBLE);
			tv_fragment4_10c_send_wifi_trouble.setClickable(false);
		}
	}

	/**
	 * controller the change of ... animation
	 * @param isEnable
	 */
	protected void setDotAnimationEnable(boolean isEnable) {
		if (isEnable) {
			// Fires at once and then every 700 ms; with the counter at 7, arg1 is 7 % 5 = 2, the
			// third dot frame.
			dot_animation_timer = new Timer();

			dot_animation_timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = CHANGE_DOT_ANIMATION;
					msg.arg1 = dot_animation_count % 5;
					handler_sentWiFiInfo.sendMessage(msg);

					dot_animation_count++;
				}
			}, 0, 700);

		} else {
			// Resetting the counter makes the next start begin from the first dot frame; cancel
			// stops further ticks, but a tick already posted can still be handled.
			dot_animation_count = 0;
			if (dot_animation_timer != null) {
				dot_animation_timer.cancel();
			}
			dot_animation_timer = null;
		}
	}

	public static String getSsid() {
		return ssid;
	}

	public static void setSsid(String ssid) {
		Fragment4_10c_send_wifi.ssid = ssid;
	}

	public static String getPwd() {
		return pwd;
	}

	public static void setPwd(String pwd) {
		Fragment4_10c_send_wifi.pwd = pwd;
	}

	/**
	 * show the dialog to retry or restart
	 */
	private void resendDialog() {
		if (resendDia == null) {
			// Type 0: the first button retries by re-posting SEND_WIFI_INFO, the second restarts
			// at the search-camera screen.
			DialogBtOnclick onClick = new DialogBtOnclick(0);
			resendDia = da.init(getActivity(), "",
					getString(R.string.isc5_installation_set_wifi_retry_dia_context),
					getString(R.string.isc5_installation_set_wifi_retry_dia_retry),
					getString(R.string.isc5_installation_set_wifi_retry_dia_restart), onClick, true);
		} else {
			if (!resendDia.isShowing()) {
				resendDia.show();
			}
		}
	}

	@Override
	public void onStop() {
		// Queued rather than run directly, so the dot timer stops once the handler processes the
		// message.
		handler_sentWiFiInfo.sendEmptyMessage(DISABLE_DOT_ANIMATION);
		if ((resendDia != null)) {
			resendDia.cancel();
		}
		// Cleared so the next resendDialog call builds a new dialog instead of reusing the
		// cancelled one.
		resendDia = null;
		super.onStop();
	}

	private class DialogBtOnclick implements DialogActivity.BtnOnclick {

		private int type;

		public DialogBtOnclick(int mType) {
			type = mType;
		}

		@Override
		public void yesOnclick() {
			// retry
			if (type == 0) {
				// Resending also queues ENABLE_DOT_ANIMATION, which the running flag ignores if
				// the dots are still animating.
				handler_sentWiFiInfo.sendEmptyMessage(SEND_WIFI_INFO);
			}
		}

		@Override
		public void noOnclick() {
			// restart
			if (type == 0) {
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment4_10c_search_camera");
			}
		}

	}

}
