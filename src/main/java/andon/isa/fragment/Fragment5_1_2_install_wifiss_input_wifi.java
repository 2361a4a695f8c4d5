/*
 * Shows step two of five. A prompt displays the SSID handed in through the static ssid field, the
 * user types a password, and an icon toggles whether the password appears as plain text or masked.
 * Next trims the password and passes the SSID, the password and this screen's key to
 * Fragment5_1_3_install_wifiss_install through its static fields, then switches to it. Cancel
 * returns to the key held in the static fromPage. The caller must set both static fields before
 * this view is created, because init reads them.
 */
package andon.isa.fragment;

import andon.isa.util.FragmentFactory;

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

public class Fragment5_1_2_install_wifiss_input_wifi extends Fragment {

    private static final String TAG = "fragment5_1_2_install_wifiss_input_wifi ";//tag
    private View view_page;
    private TextView tv_ssid;
    private EditText et_pwd;
    private TextView tv_cancel;
    private Button btn_next;
    private String pwd;
    private TextView tv_title;

    private ImageView iv_show_or_hide;
    /**
     * Starts as true. The first tap flips it to false and masks the password, so how the field
     * looks before any tap comes from the layout.
     */
    private boolean isShowPwd = true;

    /**
     * Set by the screen that opens this one. It is read once when the view is built and again when
     * Next is tapped.
     */
    public static String ssid;
    /**
     * Shared by every instance. It defaults to the prepare screen's key and is overwritten by
     * whichever screen opens this one.
     */
    public static String fromPage = "fragment5_1_1_install_wifiss_prepare";

    /**
     * CreateView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registers this screen's key with FragmentFactory before the view is inflated.
        FragmentFactory.putFragment(getActivity(), 3,
                "fragment5_1_2_install_wifiss_input_wifi");
        //create view
        view_page = inflater.inflate(
                R.layout.fragment5_1_2_install_wifiss_input_wifi, container,
                false);
        init();           //init
        return view_page;
    }

    /**
     *  Control init
     */
    private void init() {
        getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);

        tv_ssid = (TextView) view_page.findViewById(R.id.tv_fragment5_1_2_install_wifiss_input_wifi_ssid);
        et_pwd = (EditText) view_page.findViewById(R.id.et_fragment5_1_2_install_wifiss_input_wifi_pwd);
        // Focuses the password field so it is ready for typing when the screen appears.
        et_pwd.setFocusable(true);
        et_pwd.requestFocus();
        tv_cancel = (TextView) view_page.findViewById(R.id.tv_fragment5_1_2_install_wifiss_input_wifi_cancel);
        btn_next = (Button) view_page.findViewById(R.id.btn_fragment5_1_2_install_wifiss_input_wifi_next);
        tv_title = (TextView) view_page.findViewById(R.id.tv_fragment5_1_2_install_wifiss_input_wifi_title);
        // Fills the step label's format string with 2 and 5.
        tv_title.setText(String.format(getString(R.string.camera_settings_instruction_step_of), 2, 5));
        // Only German gets a smaller title.
        if (getResources().getConfiguration().locale.getLanguage().equals("de")) {
            tv_title.setTextSize(17f);
        }
        String placeholder = getResources().getString(R.string.isc5_installation_enter_wifi_pwd);
        // The resource string is a format pattern, and the SSID is its argument.
        String stringResult = String.format(placeholder, ssid);
        tv_ssid.setText(stringResult);
        iv_show_or_hide = (ImageView) view_page.findViewById(R.id.iv_show_or_hide);

        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trims surrounding whitespace, so " pass 1 " becomes "pass 1". Empty input is
                // passed on as an empty string, with no check here.
                pwd = et_pwd.getText().toString().trim();
                // The static fields are set before the switch because the install screen reads
                // them while building its view.
                Fragment5_1_3_install_wifiss_install.ssid = ssid;
                Fragment5_1_3_install_wifiss_install.pwd = pwd;
                Fragment5_1_3_install_wifiss_install.fromPage = "fragment5_1_2_install_wifiss_input_wifi";
                FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_1_3_install_wifiss_install");
            }

        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                goBack();
            }
        });


        iv_show_or_hide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips the flag and then applies the matching icon and transformation.
                isShowPwd = !isShowPwd;
                if (isShowPwd) {
                    iv_show_or_hide.setImageResource(R.drawable.show_pwd_icon);
                    // Shows the typed characters as plain text.
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    iv_show_or_hide.setImageResource(R.drawable.hide_pwd_icon);
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    /**
     * return back
     */
    public void goBack() {

        // Goes to the key in the static fromPage, which the opening screen sets.
        FragmentFactory.getFragmentInstance(getFragmentManager(),fromPage);
    }
}
