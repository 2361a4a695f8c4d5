/*
 * Shows the phone's Wi-Fi credentials as a QR code for the camera to read, and offers three ways
 * on: registration, back to the previous page, or troubleshooting. The SSID and password arrive
 * through static setters before the view is built, and init renders the QR code from them. Init
 * also uses a timer and the main-thread handler to reveal the trouble hint, and shows an
 * instruction popup once when the static pop_show flag is set. Tapping the underlined guide text
 * reopens the popup. Navigation is by page name through FragmentFactory, with fromPage deciding
 * where Cancel returns.
 */
package andon.isa.fragment;

import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.util.FragmentFactory;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.brareza.Zxing.Demo.EncodingHandler;

import iSA.common.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class Fragment4_10d_install_isc3s_send_wifi extends Fragment {
	private static final String TAG = "fragment4_10d_install_isc3s_send_wifi ";
	/**
	 * Message code the timer task sends to the handler so the trouble hint becomes visible and
	 * clickable.
	 */
	private static final int ENABLE_TROUBLE_BTN = 25114;
	private View fragment4_10d_install_isc3s_sent_wifi;
	private Button btn_next, btn_no;
	private TextView tv_fragment4_10d_install_isc3s_send_wifi_cancel, tv_fragment4_10d_install_isc3s_send_wifi_trouble,
			tv_fragment4_10d_install_isc3s_send_wifi_underline, tv_fragment4_10d_send_wifi_qr_code_guide;

	private ImageView iv_fragment4_10d_install_isc3s_send_wifi_sending_animation, iv_qr_code;
	private Timer dot_animation_timer;
	private DialogActivity da = new DialogActivity();
	public static int cameraType = 5;
	/**
	 * Page name that Cancel returns to through goBack; callers overwrite it to change the return
	 * target.
	 */
	public static String fromPage = "fragment4_10d_install_isc3s_input_wifi";
	/**
	 * Shared across instances. setSsid and setPwd must be called before the view is created,
	 * because showQRcode reads both during init and calls getBytes on the password.
	 */
	private static String ssid;
	private static String pwd;
	private static int dot_animation_count = 0;
	private static boolean isDotAnimationRunning = false;
	/**
	 * One-shot flag: when true, init shows the instruction popup and resets the flag to false. The
	 * reset step arms it again.
	 */
	public static boolean pop_show = true;
	private Dialog resendDia;
	/**
	 * Holds the popup from the latest showPopWindow call; each call replaces it, and the popup's
	 * Next button dismisses whichever one is stored here.
	 */
	private PopupWindow termPop;
	private RelativeLayout term_Layout;

	private Button bt_next;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 3,
				"fragment4_10d_install_isc3s_sent_wifi");
		fragment4_10d_install_isc3s_sent_wifi = inflater.inflate(R.layout.fragment4_10d_install_isc3s_send_wifi,
				container, false);
		init();
		return fragment4_10d_install_isc3s_sent_wifi;
	}

	public static boolean isPop_show() {
		return pop_show;
	}

	public static void setPop_show(boolean pop_show) {
		Fragment4_10d_install_isc3s_send_wifi.pop_show = pop_show;
	}

	private void init() {
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);

		tv_fragment4_10d_install_isc3s_send_wifi_cancel = (TextView) fragment4_10d_install_isc3s_sent_wifi
				.findViewById(R.id.tv_fragment4_10d_install_isc3s_send_wifi_cancel);

		iv_fragment4_10d_install_isc3s_send_wifi_sending_animation = (ImageView) fragment4_10d_install_isc3s_sent_wifi
				.findViewById(R.id.iv_fragment4_10d_install_isc3s_send_wifi_sending_animation);

		iv_qr_code = (ImageView) fragment4_10d_install_isc3s_sent_wifi.findViewById(R.id.iv_fragment4_10d_send_wifi_qr_code);
		tv_fragment4_10d_install_isc3s_send_wifi_trouble = (TextView) fragment4_10d_install_isc3s_sent_wifi
				.findViewById(R.id.tv_fragment4_10d_install_isc3s_send_wifi_trouble);
		tv_fragment4_10d_install_isc3s_send_wifi_underline = (TextView) fragment4_10d_install_isc3s_sent_wifi
				.findViewById(R.id.tv_fragment4_10d_install_isc3s_send_wifi_underline);
		tv_fragment4_10d_install_isc3s_send_wifi_underline.setVisibility(View.INVISIBLE);

		tv_fragment4_10d_send_wifi_qr_code_guide = (TextView) fragment4_10d_install_isc3s_sent_wifi.findViewById(R.id.tv_fragment4_10d_send_wifi_qr_code_guide);

		// The whole guide string is underlined, from index 0 to its length, to mark it as
		// tappable.
		final String mUnderlineTextDemo = getResources().getString(R.string.isc3s_install_qr_code_info1);
		SpannableString mSp = new SpannableString(mUnderlineTextDemo);
		mSp.setSpan(new UnderlineSpan(), 0, mUnderlineTextDemo.length(), 8);
		tv_fragment4_10d_send_wifi_qr_code_guide.setText(mSp);

		// The hint starts hidden and unclickable; the timer started next re-enables it through the
		// handler.
		setTroubleHintEnable(false);
		showTroubleButtonTimer();
		showQRcode();

		tv_fragment4_10d_send_wifi_qr_code_guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting with a delay of 0 runs the popup on a later main-loop pass. Exceptions
				// are caught inside the Runnable.
				handler_sentWiFiInfo.postDelayed(showPopWindow, 0L);
			}
		});

		btn_next = (Button) fragment4_10d_install_isc3s_sent_wifi.findViewById(R.id.bt_fragment4_10d_install_isc3s_send_wifi_next);
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Registration gets fromPage 0 and the same static SSID that was encoded in the QR
				// code.
				Fragment4_10d_install_isc3s_register.fromPage = 0;
				Fragment4_10d_install_isc3s_register.ssid = ssid;
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment4_10d_install_isc3s_register");
			}
		});
		tv_fragment4_10d_install_isc3s_send_wifi_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		btn_no = (Button) fragment4_10d_install_isc3s_sent_wifi.findViewById(R.id.bt_fragment4_10d_install_isc3s_send_wifi_no);
		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toTroubleShooting();
			}
		});
		// Clearing the flag before posting keeps the popup from appearing automatically again
		// until another screen re-arms it.
		if (pop_show) {
			pop_show = false;
			handler_sentWiFiInfo.postDelayed(showPopWindow, 0L);
		}
	}

	private void showQRcode() {
		try {
			// The QR content is built by CommonMethod.getQRCodeStr from the SSID and the password
			// bytes in the platform default charset, and is rendered at 300 dp converted to
			// pixels. An encoding failure only prints a stack trace and leaves the image unset.
			iv_qr_code.setImageBitmap(EncodingHandler.createQRCode(
					CommonMethod.getQRCodeStr(ssid, pwd.getBytes()), CommonMethod.dip2px(getActivity(), 300.0F)));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	private void showTroubleButtonTimer() {
		// A new Timer runs the task on its own thread with zero delay. Because views must change
		// on the main thread, the task only sends ENABLE_TROUBLE_BTN to the handler, which applies
		// the change.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				handler_sentWiFiInfo.sendEmptyMessage(ENABLE_TROUBLE_BTN);
			}
		}, 0L);
	}

	public void goBack() {
		// Hides the hint before navigating away by the page name in fromPage.
		setTroubleHintEnable(false);
		FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
	}

	/**
	 * Enabling shows only the trouble text and makes it clickable; disabling hides both that text
	 * and the underline and makes it unclickable.
	 */
	protected void setTroubleHintEnable(boolean isEnable) {
		if (isEnable) {
			tv_fragment4_10d_install_isc3s_send_wifi_trouble.setVisibility(View.VISIBLE);
			tv_fragment4_10d_install_isc3s_send_wifi_trouble.setClickable(true);
		} else {
			tv_fragment4_10d_install_isc3s_send_wifi_trouble.setVisibility(View.INVISIBLE);
			tv_fragment4_10d_install_isc3s_send_wifi_underline.setVisibility(View.INVISIBLE);
			tv_fragment4_10d_install_isc3s_send_wifi_trouble.setClickable(false);
		}
	}

	/**
	 * Created with the fragment, so it is bound to the looper of the constructing thread. Messages
	 * other than ENABLE_TROUBLE_BTN are only logged.
	 */
	private Handler handler_sentWiFiInfo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG + "fx", "handler sentWiFiInfo, msg.waht=" + msg.what);
			switch (msg.what) {
			case ENABLE_TROUBLE_BTN:
				setTroubleHintEnable(true);
				break;
			}
		}
	};

	public static String getSsid() {
		return ssid;
	}

	public static void setSsid(String ssid) {
		Fragment4_10d_install_isc3s_send_wifi.ssid = ssid;
	}

	public static String getPwd() {
		return pwd;
	}

	public static void setPwd(String pwd) {
		Fragment4_10d_install_isc3s_send_wifi.pwd = pwd;
	}

	private void resendDialog() {
		// Built once with Retry and Restart labels and no title; later calls re-show the stored
		// dialog only when it is hidden.
		if (resendDia == null) {
			DialogBtOnclick onClick = new DialogBtOnclick(0);
			resendDia = da.init(getActivity(), "",
					getString(R.string.isc5_installation_set_wifi_retry_dia_context_2),
					getString(R.string.isc5_installation_set_wifi_retry_dia_retry),
					getString(R.string.isc5_installation_set_wifi_retry_dia_restart), onClick, true);
		} else {
			if (!resendDia.isShowing()) {
				resendDia.show();
			}
		}
	}

	/**
	 * For a type-0 dialog only the second button acts, moving to the camera search screen; the
	 * first button does nothing.
	 */
	private class DialogBtOnclick implements DialogActivity.BtnOnclick {
		private int type;

		public DialogBtOnclick(int mType) {
			type = mType;
		}

		@Override
		public void yesOnclick() {
		}

		@Override
		public void noOnclick() {
			if (type == 0) {
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10d_install_isc3s_search_camera");
			}
		}
	}

	@Override
	public void onStop() {
		// Cancels and drops the retry dialog on stop, so the next resendDialog call builds a fresh
		// one for the current activity.
		if (resendDia != null) {
			resendDia.cancel();
		}
		resendDia = null;
		super.onStop();
	}

	private void toTroubleShooting() {
		// Troubleshooting is told to return here, and its camera type is set to 5 directly rather
		// than copied from cameraType.
		Fragment4_10e_4_1_trouble_shooting.fromPage = "fragment4_10d_install_isc3s_send_wifi";
		Fragment4_10e_4_1_trouble_shooting.cameraType = 5;
		FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10e_4_1_trouble_shooting");
	}

	private boolean showPop = false;

	/**
	 * Wraps showPopWindow so it can be posted to the handler, logging any exception instead of
	 * letting it reach the main loop.
	 */
	final Runnable showPopWindow = new Runnable() {

		@Override
		public void run() {
			try {
				Log.i(TAG, "showPopWindow--------------");
				showPopWindow();
			} catch (Exception e) {
				Log.d(TAG, "showTermConditions exception=" + e.toString());
				e.printStackTrace();
			}
		}
	};

	public void showPopWindow() {
		View guiView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_isc3s_instruction, null);
		// A full-screen view with a black background at alpha 120 out of 255 dims the screen
		// behind the instruction.
		guiView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		guiView.setBackgroundColor(Color.BLACK);
		guiView.getBackground().setAlpha(120);
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		// A new PopupWindow is made on every call and stored in termPop, which the Next button's
		// listener dismisses.
		termPop = new PopupWindow(guiView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		term_Layout = (RelativeLayout) guiView.findViewById(R.id.pop_isc3s_instruction_bacgroudlayout);
		bt_next = (Button) guiView.findViewById(R.id.pop_isc3s_instruction_bt_next);
		float top = term_Layout.getTop() + statusBarHeight;
		float width = term_Layout.getWidth();
		float height = term_Layout.getHeight();
		bt_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "next click---------");
				if (termPop != null) {
					termPop.dismiss();
				}
			}
		});
		if (termPop != null) {
			// Anchored to this fragment's send_wifi_layout view at the screen centre with no
			// offset, so the fragment's view must already be attached.
			termPop.showAtLocation((View) fragment4_10d_install_isc3s_sent_wifi.findViewById(R.id.send_wifi_layout),
					Gravity.CENTER, 0, 0);
		}
	}

}
