/*
 * Shows step one of five in the installation. The screen has an image that blinks while it is up,
 * an underlined link to the not-blinking help screen, a Next button, and back controls that leave
 * for the device-selection activity. The blinking runs on a java.util.Timer: its task flips
 * isLightOn on the timer thread and posts a message to controlHandler, which changes the image's
 * visibility on the handler's own thread. onStop cancels the task and the timer and clears any
 * queued messages. Next applies the same Wi-Fi checks as the not-blinking screen, and both dialogs
 * are built once and then reused.
 */
package andon.isa.fragment;

import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.isa.start.Act1_6_0_Select_Install_Device;
import andon.isa.util.FragmentFactory;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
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
public class Fragment5_1_1_install_wifiss_prepare extends Fragment {

    private static final String TAG = "fragment5_1_1_install_wifiss_prepare ";// tag
    private View view_page;
    private Button bt_next;
    private TextView tv_back;
    private Button bt_back;
    private TextView tv_blinking_slowly;
    private TextView tv_title;
    private ImageView iv_blue_light;
    /**
     * A new Timer is created in each onCreateView and cancelled in onStop. A cancelled Timer
     * cannot schedule again, so blinking can only resume with fresh instances.
     */
    private Timer lightBlinkTimer;
    private TimerTask lightBlinkTimerTask;
    private Dialog changeWifiDia, connectWifiDia;

    private DialogActivity da = new DialogActivity();

    public static String fromPage = "";// from page
    /**
     * Written and read only by the timer task. true means the most recent message told the handler
     * to show the image.
     */
    boolean isLightOn = false;

    /**
     * Message codes that controlHandler switches on.
     */
    private final int BLUE_LIGHT_VISIBLE = 1;
    private final int BLUE_LIGHT_INVISIBLE = 2;

    /**
     * CreateView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registers this screen's key with FragmentFactory before the view is inflated.
        FragmentFactory.putFragment(getActivity(), 3,
                "fragment5_1_1_install_wifiss_prepare");
        // CreateView
        view_page = inflater.inflate(
                R.layout.fragment5_1_1_install_wifiss_prepare, container,
                false);
        init();// init
        // The timer is started only here, so the blinking lasts from each view creation until
        // onStop.
        lightBlinkTimer = new Timer();
        lightBlinkTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Trace: the first run at 200 ms flips false to true and shows the image, 500 ms
                // hides it and 800 ms shows it again, so one on-off cycle takes about 600 ms.
                isLightOn = !isLightOn;
                if (isLightOn) {
                    // The timer thread does not touch iv_blue_light directly. It posts a code, and
                    // the handler applies the change on the thread it is bound to, as Android
                    // views require.
                    controlHandler.sendEmptyMessage(BLUE_LIGHT_VISIBLE);
                } else {
                    controlHandler.sendEmptyMessage(BLUE_LIGHT_INVISIBLE);
                }
            }
        };
        // Starts after a 200 ms delay and then repeats with a fixed 300 ms delay between runs.
        lightBlinkTimer.schedule(lightBlinkTimerTask, 200, 300);
        return view_page;
    }

    /**
     * Control init
     */
    private void init() {
        // Hides a view that belongs to the host activity's layout, not to view_page.
        getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
        bt_next = (Button) view_page
                .findViewById(R.id.bt_fragment5_1_1_install_wifiss_prepare_next);
        tv_back = (TextView) view_page
                .findViewById(R.id.tv_fragment5_1_1_install_wifiss_prepare_back);
        bt_back = (Button) view_page
                .findViewById(R.id.btn_fragment5_1_1_install_wifiss_prepare_back);
        iv_blue_light = (ImageView) view_page
                .findViewById(R.id.iv_fragment5_1_1_install_wifiss_prepare_image_blue_light);

        tv_title = (TextView) view_page.findViewById(R.id.tv_fragment5_1_1_install_wifiss_prepare_title);
        // Only Italian, German and Portuguese change the title size. Other languages keep the
        // layout size.
        if (getResources().getConfiguration().locale.getLanguage().equals("it")) {
            tv_title.setTextSize(15f);
        } else if (getResources().getConfiguration().locale.getLanguage().equals("de")) {
            tv_title.setTextSize(18f);
        } else if (getResources().getConfiguration().locale.getLanguage().equals("pt")) {
            tv_title.setTextSize(17f);
        }

        // Fills the step label's format string with 1 and 5.
        tv_title.setText(String.format(getString(R.string.camera_settings_instruction_step_of), 1, 5));

        tv_blinking_slowly = (TextView) view_page
                .findViewById(R.id.tv_fragment5_1_1_install_wifiss_prepare_blinking_slowly);
        SpannableString mss = new SpannableString(
                getString(R.string.wifi_smart_switch_install_prepare_blinking_slowly));
        // The end index is exclusive, so the span covers characters 0 to length-2. For a
        // 10-character string, indices 0 to 8 are underlined and the last one is not.
        mss.setSpan(new UnderlineSpan(), 0, mss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_blinking_slowly.setText(mss);

        bt_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonMethod.isWifi(getActivity())) {
                    // The SSID is read only after isWifi reports a Wi-Fi connection, and the same
                    // value feeds both the 5 GHz check and the next screen.
                    String ssid = CommonMethod.getWIFISSID(getActivity());
                    if (CommonMethod.is5GWifi(ssid, getActivity())){
                        showChangeWifiDialog();
                    } else {
                        Fragment5_1_2_install_wifiss_input_wifi.ssid = ssid;
                        // The input screen's Cancel returns to whichever key is set here, so it
                        // comes back to this screen.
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

        tv_blinking_slowly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // This screen does not set the not-blinking screen's fromPage. Its back controls
                // therefore go to whatever that static field holds, which by default is this
                // screen's key.
                FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_1_1_1_install_wifiss_not_blinking");
            }
        });
    }

    /**
     * return back
     */
    public void goBack() {
        // Leaves the fragment flow for the device-selection activity. This method does not read
        // fromPage.
        FragmentFactory.FragmentToAct(getActivity(), Act1_6_0_Select_Install_Device.class);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling the task and the timer stops further blink runs after the page stops. Clearing
        // the handler's queue drops any toggles still pending.
        if (lightBlinkTimerTask != null) {
            lightBlinkTimerTask.cancel();
        }
        if (lightBlinkTimer != null) {
            lightBlinkTimer.cancel();
        }
        if (controlHandler != null) {
            controlHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this fragment, and handleMessage runs on that thread.
     */
    Handler controlHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case BLUE_LIGHT_VISIBLE:
                    iv_blue_light.setVisibility(View.VISIBLE);
                    break;
                case BLUE_LIGHT_INVISIBLE:
                    // GONE, unlike INVISIBLE, also gives up the image's space in the layout while
                    // it is hidden.
                    iv_blue_light.setVisibility(View.GONE);
                    break;
            }
        }

        ;
    };

    private void showChangeWifiDialog() {
        if (changeWifiDia == null) {
            // Type 2 makes the confirm button open Wi-Fi settings.
            DialogBtOnclick onclick = new DialogBtOnclick(2);
            changeWifiDia = da.init(getActivity(), getResources().getString(R.string.change_wifi_dia_title),
                    getResources().getString(R.string.isc5_installation_guide_dialog_5g),
                    getResources().getString(R.string.isc5_installation_guide_dialog_5g_go_setting),
                    getResources().getString(R.string.Cancel), onclick, true);
        }else if(changeWifiDia != null){
            // Skipped when the dialog is already visible, so repeated taps do not reopen it.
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
     * Shared by both dialogs. Confirm on type 2 opens Wi-Fi settings, while type 1 and every
     * cancel run no code here.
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
