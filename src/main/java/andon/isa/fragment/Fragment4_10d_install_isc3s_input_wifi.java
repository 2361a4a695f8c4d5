/*
 * A password-entry screen in the ISC3S camera Wi-Fi setup. It shows the static ssid, set by the
 * previous screen, inside a formatted prompt and lets the user toggle whether the password is
 * masked. On next it puts a language-prefixed SSID, the trimmed password, cameraType 5 and a fixed
 * back page into Fragment4_10d_install_isc3s_send_wifi's static fields, then requests that
 * fragment. Cancel returns to the page in the static fromPage.
 */
package andon.isa.fragment;

import andon.common.Log;
import andon.isa.util.FragmentFactory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import iSA.common.R;

import java.util.Locale;

@SuppressLint("NewApi")
public class Fragment4_10d_install_isc3s_input_wifi extends Fragment {

	private static final boolean isShutDownCameraVoice = false;

	private static final String TAG = "Fragment4_10d_install_isc3s_input_wifi ";

	/**
	 * Value 5, copied into the send screen's cameraType when the user continues.
	 */
	public static int cameraType = 5;

	public static String fromPage = "fragment4_10d_install_isc3s_reset";

	/**
	 * Static, set by the previous screen before this fragment is created; shown in the prompt and
	 * sent with a language digit in front.
	 */
	public static String ssid;

	private View fragment4_10d_install_isc3s_input_wifi;
	private TextView tv_fragment4_10d_install_isc3s_input_wifi_ssid, tv_fragment4_10d_install_isc3s_input_wifi_cancel;
	private EditText et_fragment4_10d_install_isc3s_input_wifi_pwd;
	private Button btn_next;
	private ImageView iv_show_or_hide;
	private String pwd;
	/**
	 * Starts true, so the first tap on the eye icon switches the field to masked text.
	 */
	private boolean isShowPwd = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 3,
				"fragment4_10d_install_isc3s_input_wifi");
		fragment4_10d_install_isc3s_input_wifi = inflater.inflate(R.layout.fragment4_10d_install_isc3s_input_wifi,
				container, false);
		init();

		return fragment4_10d_install_isc3s_input_wifi;
	}

	private void init() {
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);

		tv_fragment4_10d_install_isc3s_input_wifi_ssid = (TextView) fragment4_10d_install_isc3s_input_wifi
				.findViewById(R.id.tv_fragment4_10d_install_isc3s_input_wifi_ssid);
		et_fragment4_10d_install_isc3s_input_wifi_pwd = (EditText) fragment4_10d_install_isc3s_input_wifi
				.findViewById(R.id.et_fragment4_10d_install_isc3s_input_wifi_pwd);
		et_fragment4_10d_install_isc3s_input_wifi_pwd.setFocusable(true);
		// Gives the password field focus so typing starts there.
		et_fragment4_10d_install_isc3s_input_wifi_pwd.requestFocus();

		tv_fragment4_10d_install_isc3s_input_wifi_cancel = (TextView) fragment4_10d_install_isc3s_input_wifi
				.findViewById(R.id.tv_fragment4_10d_install_isc3s_input_wifi_cancel);
		btn_next = (Button) fragment4_10d_install_isc3s_input_wifi
				.findViewById(R.id.bt_fragment4_10d_install_isc3s_input_wifi_next);

		String hint = getResources().getString(R.string.isc5_installation_enter_wifi_pwd);
		// The string resource is used as a format pattern with the SSID as its only argument.
		String text = String.format(hint, ssid);
		tv_fragment4_10d_install_isc3s_input_wifi_ssid.setText(text);

		iv_show_or_hide = (ImageView) fragment4_10d_install_isc3s_input_wifi.findViewById(R.id.iv_show_or_hide);

		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leading and trailing whitespace is trimmed before the password is stored.
				pwd = et_fragment4_10d_install_isc3s_input_wifi_pwd.getText().toString().trim();
				// The send screen reads these statics, so all of them are set before its fragment
				// is requested.
				Fragment4_10d_install_isc3s_send_wifi.setSsid(toMutiLanSSID(ssid));
				Fragment4_10d_install_isc3s_send_wifi.setPwd(pwd);
				Fragment4_10d_install_isc3s_send_wifi.cameraType = cameraType;
				Fragment4_10d_install_isc3s_send_wifi.fromPage = "fragment4_10d_install_isc3s_reset";
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment4_10d_install_isc3s_send_wifi");
			}
		});

		tv_fragment4_10d_install_isc3s_input_wifi_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		iv_show_or_hide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isShowPwd = !isShowPwd;
				// true shows plain text with show_pwd_icon; false masks the text with
				// hide_pwd_icon.
				if (isShowPwd) {
					iv_show_or_hide.setImageResource(R.drawable.show_pwd_icon);
					et_fragment4_10d_install_isc3s_input_wifi_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					iv_show_or_hide.setImageResource(R.drawable.hide_pwd_icon);
					et_fragment4_10d_install_isc3s_input_wifi_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}

			}
		});
	}

	/**
	 * add the prefix of muti-language before SSID
	 * @param ssid
	 * @return SSID
	 */
	private String toMutiLanSSID(String ssid) {
		String result = "";

		// The digit comes from the language code of the current configuration's locale, compared
		// without case: en 1, fr 2, es 3, it 4, de 5, pt 6, nl 7, zh 8. For example, French with
		// SSID HomeNet gives 2HomeNet, and any other language, such as ja, falls back to 1 like
		// English.
		Locale locale = getResources().getConfiguration().locale;
		String userLanguage = locale.getLanguage();

		if (userLanguage.equalsIgnoreCase("en")) {
			result = "1" + ssid;
		} else if (userLanguage.equalsIgnoreCase("fr")) {
			result = "2" + ssid;
		} else if (userLanguage.equalsIgnoreCase("es")) {
			result = "3" + ssid;
		} else if (userLanguage.equalsIgnoreCase("it")) {
			result = "4" + ssid;
		} else if (userLanguage.equalsIgnoreCase("de")) {
			result = "5" + ssid;
		} else if (userLanguage.equalsIgnoreCase("pt")) {
			result = "6" + ssid;
		} else if (userLanguage.equalsIgnoreCase("nl")) {
			result = "7" + ssid;
		} else if (userLanguage.equalsIgnoreCase("zh")) {
			result = "8" + ssid;
		} else {
			result = "1" + ssid;
		}

		Log.i(TAG + "toMutiLanSSID", "user Lan = " + userLanguage + "     resulat=" + result);

		return result;
	}

	/**
	 * 界面跳转
	 */
	public void goBack() {
		// Requests the page named by the static fromPage, which defaults to the ISC3S reset
		// screen.
		FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
	}
}
