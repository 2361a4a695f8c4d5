/*
 * Collects the Wi-Fi password for a network whose SSID arrives through the static ssid field. It
 * then hands the SSID and password to Fragment4_10c_send_wifi through that class's static setters
 * and fields before switching to it. init fills in the prompt, focuses the password box and wires
 * Next, Cancel and a visibility-toggle icon. Before it is passed on, the SSID gets a one-digit
 * language prefix from toMutiLanSSID.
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

/**
 *
 * input wifi
 *
 */
@SuppressLint("NewApi")
public class Fragment4_10c_input_wifi extends Fragment {
    private static final String TAG = "fragment4_10c_input_wifi ";
    private static final boolean isShutDownCameraVoice = false;
    private View fragment4_10c_input_wifi;
    private TextView tv_fragment4_10c_input_wifi_ssid;
    private EditText et_fragment4_10c_input_wifi_pwd;
    private TextView tv_fragment4_10c_input_wifi_cancel;
    private Button btn_next;
    /**
     * This field is read in init for the prompt and again on each Next tap, so it must be set
     * before this screen is created.
     */
    public static String ssid;
    private String pwd;
    public static int cameraType = 4;
    /**
     * This is the return target for Cancel. It is public and static, so a caller can change it
     * before opening this screen.
     */
    public static String fromPage = "fragment4_10c_search_camera";
    /**
     * The flag starts true, so the first tap on the icon switches the box to masked input.
     */
    private boolean isShowPwd = true;
    private ImageView iv_show_or_hide;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentFactory.putFragment(getActivity(), 3, "fragment4_10c_input_wifi");
        fragment4_10c_input_wifi = inflater.inflate(R.layout.fragment4_10c_input_wifi, container, false);
        init();
        return fragment4_10c_input_wifi;
    }

    private void init() {
        getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
        tv_fragment4_10c_input_wifi_ssid = (TextView) fragment4_10c_input_wifi.findViewById(R.id.tv_fragment4_10c_input_wifi_ssid);
        et_fragment4_10c_input_wifi_pwd = (EditText) fragment4_10c_input_wifi.findViewById(R.id.et_fragment4_10c_input_wifi_pwd);
        et_fragment4_10c_input_wifi_pwd.setFocusable(true);
        et_fragment4_10c_input_wifi_pwd.requestFocus();
        tv_fragment4_10c_input_wifi_cancel = (TextView) fragment4_10c_input_wifi.findViewById(R.id.tv_fragment4_10c_input_wifi_cancel);
        btn_next = (Button) fragment4_10c_input_wifi.findViewById(R.id.bt_fragment4_10c_input_wifi_next);
        String hintFormat = getResources().getString(R.string.isc5_installation_enter_wifi_pwd);
        // The SSID is substituted into the localized prompt format string.
        String hintText = String.format(hintFormat, ssid);
        tv_fragment4_10c_input_wifi_ssid.setText(hintText);
        iv_show_or_hide = (ImageView) fragment4_10c_input_wifi.findViewById(R.id.iv_show_or_hide);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing whitespace is stripped from the typed password before it is
                // handed on.
                pwd = et_fragment4_10c_input_wifi_pwd.getText().toString().trim();
                // The SSID, password, camera type and return page are all written to
                // Fragment4_10c_send_wifi's static state before the switch, so they are in place
                // when that screen is created. The return page written there is always the search
                // screen name, not this class's own fromPage.
                Fragment4_10c_send_wifi.setSsid(toMutiLanSSID(ssid));
                Fragment4_10c_send_wifi.setPwd(pwd);
                Fragment4_10c_send_wifi.cameraType = cameraType;
                Fragment4_10c_send_wifi.fromPage = "fragment4_10c_search_camera";
                FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10c_send_wifi");
            }
        });
        tv_fragment4_10c_input_wifi_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        iv_show_or_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first and then applied. True shows plain text with the show
                // icon; false masks the text with the hide icon.
                isShowPwd = !isShowPwd;
                if (isShowPwd) {
                    iv_show_or_hide.setImageResource(R.drawable.show_pwd_icon);
                    et_fragment4_10c_input_wifi_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    iv_show_or_hide.setImageResource(R.drawable.hide_pwd_icon);
                    et_fragment4_10c_input_wifi_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    /**
     * Prefixes the SSID with one digit chosen by the device language, compared case-insensitively:
     * en 1, fr 2, es 3, it 4, de 5, pt 6, nl 7, zh 8. Any other language falls back to 1, like
     * English. For example, with a German locale an SSID of Home becomes 5Home.
     */
    private String toMutiLanSSID(String ssid) {
        String userLanguage = getResources().getConfiguration().locale.getLanguage();
        String result;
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
        Log.i("fragment4_10c_input_wifi toMutiLanSSID", "user Lan = " + userLanguage + "     resulat=" + result);
        return result;
    }

    public void goBack() {
        // This uses whatever fromPage holds at the moment of the tap.
        FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
    }

}
