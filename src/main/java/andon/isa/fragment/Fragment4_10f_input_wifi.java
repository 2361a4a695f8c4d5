/*
 * Collects the WiFi SSID and password for a Spot+ camera and hands them to the send-WiFi page.
 * init pre-fills the SSID field from the static ssid and attaches one TextWatcher to both fields,
 * so canBeClick re-evaluates after every edit. Next stays disabled (grey background, canbeclick
 * false) until both fields are non-empty. On Next, the password is trimmed and the SSID gets a
 * language prefix from toMutiLanSSID. Both are then pushed, with cameraType and a fixed fromPage,
 * into Fragment4_10f_send_wifi's static fields before that page is requested.
 */
package andon.isa.fragment;

import andon.common.Log;
import andon.isa.util.FragmentFactory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import iSA.common.R;

/**
 * spot plus 输入wifi密码页
 */
@SuppressLint("NewApi")
public class Fragment4_10f_input_wifi extends Fragment
{
	private static final String TAG = "fragment4_10f_input_wifi ";
	private static final boolean isShutDownCameraVoice = false;
	private TextView tv_fragment4_10f_input_wifi_ssid;
	private EditText et_fragment4_10f_input_wifi_pwd;
	private TextView tv_fragment4_10f_input_wifi_cancel;
	private Button btn_next;
	private EditText et_fragment4_10f_input_wifi_ssid;
	/**
	 * Must be set before this page opens. init copies it into the SSID field, and Next sends the
	 * field's edited text.
	 */
	public static String ssid;
	// 指定的摄像头类型
	public static int cameraType = 6;
	private View view;
	/**
	 * Starts true, so the first tap on the show/hide control flips it to false and masks the
	 * password.
	 */
	private boolean isShowPwd = true;
	// 返回页
	public static String fromPage = "fragment4_10f_search_camera";
	private String pwd;
	private TextView iv_show_or_hide;
	/**
	 * Gate checked by the Next click; canBeClick keeps it in step with the button background.
	 */
	private boolean canbeclick = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		FragmentFactory.putFragment(getActivity(), 3, "fragment4_10f_input_wifi");
		view = inflater.inflate(R.layout.fragment4_10f_input_wifi, container, false);
		init();
		return view;
		
	}

	private void init()
	{
		// 隐藏头部
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		tv_fragment4_10f_input_wifi_ssid = (TextView) view.findViewById(R.id.tv_fragment4_10f_input_wifi_ssid);
		et_fragment4_10f_input_wifi_pwd = (EditText) view.findViewById(R.id.et_fragment4_10f_input_wifi_pwd);
		et_fragment4_10f_input_wifi_pwd.setFocusable(true);
		et_fragment4_10f_input_wifi_pwd.requestFocus();
		tv_fragment4_10f_input_wifi_cancel = (TextView) view.findViewById(R.id.tv_fragment4_10f_input_wifi_cancel);
		btn_next = (Button) view.findViewById(R.id.bt_fragment4_10f_input_wifi_next);
		et_fragment4_10f_input_wifi_ssid = (EditText) view.findViewById(R.id.et_fragment4_10f_input_wifi_ssid);
		// The SSID field requests focus after the password field, so the SSID field is the one
		// left focused.
		et_fragment4_10f_input_wifi_ssid.setFocusable(true);
		et_fragment4_10f_input_wifi_ssid.requestFocus();
		String a = getResources().getString(R.string.isc5_installation_enter_wifi_pwd);
		String.format(a, ssid);
		et_fragment4_10f_input_wifi_ssid.setText(ssid);
		iv_show_or_hide = (TextView) view.findViewById(R.id.tv_fragment4_10f_input_wifi_hide_password);
		// The watchers are attached only afterwards, so pre-filling the SSID does not run
		// canBeClick; Next starts disabled until either field is edited.
		btn_next.setBackgroundResource(R.drawable.test_grey);
		canbeclick = false;
		TextWatcher tw=new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				canBeClick();
			}
		};
		et_fragment4_10f_input_wifi_pwd.addTextChangedListener(tw);
		et_fragment4_10f_input_wifi_ssid.addTextChangedListener(tw);

		btn_next.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// Taps made while Next is disabled are ignored.
				if (canbeclick)
				{

					// Only the password is trimmed; the SSID is sent as typed, spaces included,
					// with the prefix added.
					pwd = et_fragment4_10f_input_wifi_pwd.getText().toString().trim();
					Fragment4_10f_send_wifi.setSsid(toMutiLanSSID(et_fragment4_10f_input_wifi_ssid.getText().toString()));
					Fragment4_10f_send_wifi.setPwd(pwd);
					Fragment4_10f_send_wifi.cameraType = cameraType;
					Fragment4_10f_send_wifi.fromPage = "fragment4_10f_search_camera";
					Fragment4_10f_send_wifi.setIsfirst(true);
					FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10f_send_wifi");
				}
			}
		});

		tv_fragment4_10f_input_wifi_cancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				goBack();
			}
		});

		iv_show_or_hide.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Flips the flag first, then applies it: true shows plain text and labels the
				// control to hide; false masks the text and labels it to show.
				isShowPwd = !isShowPwd;

				if (isShowPwd)
				{
					iv_show_or_hide.setText(getResources().getString(R.string.spot_plus_hide_password));
					et_fragment4_10f_input_wifi_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				else
				{
					iv_show_or_hide.setText(getResources().getString(R.string.spot_plus_show_password));
					et_fragment4_10f_input_wifi_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}

			}
		});
	}

	public void canBeClick()
	{
		// Checks the raw text, so a password of only spaces counts as filled here; the trim
		// happens later, in the Next handler.
		if (!et_fragment4_10f_input_wifi_pwd.getText().toString().equals("") && !et_fragment4_10f_input_wifi_ssid.getText().toString().equals(""))
		{
			btn_next.setBackgroundResource(R.drawable.next);
			canbeclick = true;
		}
		else
		{
			btn_next.setBackgroundResource(R.drawable.test_grey);
			canbeclick = false;
		}
	}
	// 按系统语言给SSID加上语言编号前缀
	private String toMutiLanSSID(String ssid) {

		String str="";
		// Picks one digit by the locale's language code: en 1, fr 2, es 3, it 4, de 5, pt 6, nl 7,
		// zh 8, and anything else 1. For example, "Home" under a German locale becomes "5Home".
		String userLanguage = getResources().getConfiguration().locale.getLanguage();
		if(userLanguage.equalsIgnoreCase("en")){
			str="1"+ssid;
		}else if(userLanguage.equalsIgnoreCase("fr")){
			str="2"+ssid;
		}else if(userLanguage.equalsIgnoreCase("es")){
			str="3"+ssid;
		}else if(userLanguage.equalsIgnoreCase("it")){
			str="4"+ssid;
		}else if(userLanguage.equalsIgnoreCase("de")){
			str="5"+ssid;
		}else if(userLanguage.equalsIgnoreCase("pt")){
			str="6"+ssid;
		}else if(userLanguage.equalsIgnoreCase("nl")){
			str="7"+ssid;
		}else if(userLanguage.equalsIgnoreCase("zh")){
			str="8"+ssid;
		}else{
			str="1"+ssid;
		}
		Log.i("fragment4_10f_input_wifi toMutiLanSSID", "user Lan = "+userLanguage+"     resulat="+str);
		return str;
	}


	public void goBack()
	{
		// Uses the static fromPage, whose default is the search-camera page.
		FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
	}

}
