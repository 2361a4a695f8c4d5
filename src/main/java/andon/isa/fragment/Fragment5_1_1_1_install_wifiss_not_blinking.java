/*
 * Shows an installation screen whose Next button checks the phone's Wi-Fi before moving on, and
 * whose two back controls return to the screen named in the static fromPage. Next branches three
 * ways. With no Wi-Fi connection it shows a connect dialog. On a network that
 * CommonMethod.is5GWifi flags as 5 GHz it shows a dialog whose confirm button opens the system
 * Wi-Fi settings. On any other network it hands the SSID to
 * Fragment5_1_2_install_wifiss_input_wifi through that class's static fields, then switches to it.
 * Each dialog is built on first use and kept in a field for later calls, and one DialogBtOnclick
 * class serves both, told apart by a type code.
 */
package andon.isa.fragment;

import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.util.FragmentFactory;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import iSA.common.R;

public class Fragment5_1_1_1_install_wifiss_not_blinking extends Fragment {

    private static final String TAG = "fragment5_1_1_1_install_wifiss_not_blinking ";//tag
    private View view_page;
    private Button bt_next;
    private TextView tv_back;
    private Button bt_back;
    /**
     * Filled in by the two show methods on first use and kept for the fragment's lifetime, so
     * later taps reuse the same dialog instead of building a new one.
     */
    private Dialog changeWifiDia,connectWifiDia;
    /**
     * One builder instance creates both dialogs.
     */
    private DialogActivity da = new DialogActivity ();

    /**
     * Screen key that goBack navigates to. It is static, so another screen can set it before this
     * one opens, and every instance shares the value.
     */
    public static String fromPage = "fragment5_1_1_install_wifiss_prepare";//from page
    private TextView tv_fragment5_1_1_1_install_wifiss_not_blinking_title;

    /**
     * CreateView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registers this screen's key with FragmentFactory before the view is inflated.
        FragmentFactory.putFragment(getActivity(), 3,
                "fragment5_1_1_1_install_wifiss_not_blinking");
        //create view
        view_page = inflater.inflate(
                R.layout.fragment5_1_1_1_install_wifiss_not_blinking, container,
                false);
        init();//init
        return view_page;
    }

    /**
     *  Control init
     */
    private void init() {
        // The view is looked up in the host activity rather than in view_page, so this hides part
        // of the activity's own layout while this screen is shown.
        getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);

        bt_next = (Button) view_page.findViewById(R.id.btn_fragment5_1_1_1_install_wifiss_not_blinking_next);
        tv_back = (TextView) view_page.findViewById(R.id.tv_fragment5_1_1_1_install_wifiss_not_blinking_back);
        bt_back = (Button) view_page.findViewById(R.id.btn_fragment5_1_1_1_install_wifiss_not_blinking_back);
        tv_fragment5_1_1_1_install_wifiss_not_blinking_title = (TextView) view_page.findViewById(R.id.tv_fragment5_1_1_1_install_wifiss_not_blinking_title);
        // Only German, Greek, Spanish and Italian get a smaller title. Every other language keeps
        // the size from the layout.
        if (getResources().getConfiguration().locale.getLanguage().equals("de")) {
            tv_fragment5_1_1_1_install_wifiss_not_blinking_title.setTextSize(18f);
        }else if (getResources().getConfiguration().locale.getLanguage().equals("el")) {
            tv_fragment5_1_1_1_install_wifiss_not_blinking_title.setTextSize(17f);
        }else if (getResources().getConfiguration().locale.getLanguage().equals("es")) {
            tv_fragment5_1_1_1_install_wifiss_not_blinking_title.setTextSize(17f);
        }else if (getResources().getConfiguration().locale.getLanguage().equals("it")) {
            tv_fragment5_1_1_1_install_wifiss_not_blinking_title.setTextSize(16f);
        }

        bt_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonMethod.isWifi(getActivity())) {
                    // The SSID is read only after isWifi reports a Wi-Fi connection, and the same
                    // string feeds both the 5 GHz check and the next screen.
                    String ssid = CommonMethod.getWIFISSID(getActivity());
                    if (CommonMethod.is5GWifi(ssid, getActivity())){
                        showChangeWifiDialog();
                    } else {
                        // The static fields are set before the switch because the next screen
                        // reads them while building its view. fromPage is given the prepare
                        // screen's key, so Cancel on the input screen goes there and not back to
                        // this one.
                        Fragment5_1_2_install_wifiss_input_wifi.ssid = ssid;
                        Fragment5_1_2_install_wifiss_input_wifi.fromPage = "fragment5_1_1_install_wifiss_prepare";
                        FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_1_2_install_wifiss_input_wifi");
                    }
                }else {
                    showConnectWifiDialog();
                }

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

    private void showChangeWifiDialog() {
        if (changeWifiDia == null) {
            // Type 2 makes the confirm button open Wi-Fi settings.
            DialogBtOnclick onclick = new DialogBtOnclick(2);
            changeWifiDia = da.init(getActivity(), getResources().getString(R.string.change_wifi_dia_title),
                    getResources().getString(R.string.isc5_installation_guide_dialog_5g),
                    getResources().getString(R.string.isc5_installation_guide_dialog_5g_go_setting),
                    getResources().getString(R.string.Cancel), onclick, true);
        }else if(changeWifiDia != null){
            // If the dialog is already visible nothing happens, so a second tap on Next while it
            // is open has no effect.
            if (!changeWifiDia.isShowing()) {
                changeWifiDia.show();
            }
        }
    }

    private void showConnectWifiDialog() {
        if (connectWifiDia == null) {
            // Type 1 gives the confirm button no extra action in yesOnclick.
            DialogBtOnclick onclick = new DialogBtOnclick(1);
            connectWifiDia = da.init(getActivity(), getResources().getString(R.string.connect_wifi_dia_title),
                    getResources().getString(R.string.connect_wifi_dia_content),
                    getResources().getString(R.string.OK),
                    "", onclick, true);
        }else if(connectWifiDia != null){
            if (!connectWifiDia.isShowing()) {
                connectWifiDia.show();
            }
        }
    }

    private void goToSetWifi(){
        // Starts the system Wi-Fi settings screen through the standard settings action.
        Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(wifiSettingsIntent);
    }


    /**
     * return back
     */
    public void goBack(){
        Log.d("fragment5_1_1_1_install_wifiss_not_blinking goBack","fromPage=="+fromPage);
        FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
    }

    /**
     * Click handler shared by both dialogs. Confirm on type 2 (the 5 GHz dialog) opens Wi-Fi
     * settings. Confirm on type 1 and every cancel run no code here.
     */
    private class DialogBtOnclick implements DialogActivity.BtnOnclick{

        private int type;

        public DialogBtOnclick(int mType){
            super();
            this.type = mType;
        }

        @Override
        public void yesOnclick() {
            if (type == 2) {
                goToSetWifi();
            }
        }

        @Override
        public void noOnclick() {}

    }


}
