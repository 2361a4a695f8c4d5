/*
 * Screen for recovering devices from the cloud, shown inside Act_HomePage. onCreateView inflates
 * the layout, enables the slide menu, hides the home security row and wires three click handlers
 * through OnClick. The next button opens the device scan activity only when C.wifiOpen is true,
 * and it raises the static isFromRecover flag first; otherwise it shows a Wi-Fi notice dialog that
 * is built once and then reused. Both back controls call goBack, which clears this flag and sets
 * the matching flag on Fragment5_4_device_cubeone before switching to that fragment.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.start.Act1_7_Scan_device;
import andon.isa.util.FragmentFactory;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import iSA.common.R;

/**
 * Devices-Add new devices-Recover from cloud
 *
 */

public class Fragment5_41_RecoverFromCloud extends Fragment {

    private View fragment5_41_recoverfromcloud;

    public static final String TAG = "fragment5_41_recoverfromcloud";
    private Button bt_fragment5_41_recoverfromcloud_title_back;
    private TextView tv_fragment5_41_recoverfromcloud_title_back;
    private Dialog showNoSameWifiDialog = null;
    private Button bt_scan_device_recover_next;
    private DialogActivity da = new DialogActivity();
    /**
     * Public and static, so its value outlives this fragment instance and other classes can read
     * it. It is set true just before leaving for the scan activity and false again in goBack.
     */
    public static boolean isFromRecover = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment5_41_recoverfromcloud = inflater.inflate(R.layout.fragment5_41_recoverfromcloud, container, false);
        ((Act_HomePage) getActivity()).setslideMenuEnable(true);
        getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);

        bt_scan_device_recover_next = (Button) fragment5_41_recoverfromcloud.findViewById(R.id.bt_scan_device_recover_next);
        bt_fragment5_41_recoverfromcloud_title_back = (Button) fragment5_41_recoverfromcloud.findViewById(R.id.bt_fragment5_41_recoverfromcloud_title_back);
        tv_fragment5_41_recoverfromcloud_title_back = (TextView) fragment5_41_recoverfromcloud.findViewById(R.id.tv_fragment5_41_recoverfromcloud_title_back);

        OnClick();
        return fragment5_41_recoverfromcloud;
    }

    private void OnClick() {
        bt_scan_device_recover_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With Wi-Fi off, the scan is not started and no flag changes; the user only sees
                // the notice.
                if (!C.wifiOpen) {
                    showNoSameWifiDialog();
                } else {
                    isFromRecover = true;
                    FragmentFactory.FragmentToAct(getActivity(), Act1_7_Scan_device.class);
                }
            }
        });

        bt_fragment5_41_recoverfromcloud_title_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        tv_fragment5_41_recoverfromcloud_title_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    public void goBack() {
        isFromRecover = false;
        // The device fragment's own static flag is raised while this screen's flag was just
        // cleared, so after going back only the device fragment's flag is true.
        Fragment5_4_device_cubeone.isFromRecover = true;
        FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_4_device_cubeone");
    }

    private void showNoSameWifiDialog() {
        // The dialog is created on the first call only. Later calls reuse the same instance and
        // call show only when it is not already visible.
        if (null == showNoSameWifiDialog) {
            DialogClickListener listener = new DialogClickListener(1);

            showNoSameWifiDialog = da.init(getActivity(),
                    getActivity().getResources().getString(R.string.scan_device_need_same_wifi_title),
                    getResources().getString(R.string.scan_device_need_same_wifi),
                    getString(R.string.OK), "", listener, true
            );
        } else if (!showNoSameWifiDialog.isShowing()) {
            showNoSameWifiDialog.show();
        }
    }

    /**
     * Receives the dialog's button callbacks. The type given to the constructor picks the branch
     * in yesOnclick, and for type 1, the Wi-Fi notice, both buttons only log.
     */
    private class DialogClickListener implements DialogActivity.BtnOnclick {

        private int dialogType;
        private static final String TAG = "fragment5_41_recoverfromcloud";

        public DialogClickListener(int type) {
            this.dialogType = type;
        }

        public void setDialogType(int type) {
            this.dialogType = type;
        }

        @Override
        public void yesOnclick() {
            Log.d(TAG, "yesOnclick ,type=" + dialogType);
            switch (dialogType) {
                case 1:
                    break;
            }
        }

        @Override
        public void noOnclick() {
            Log.d(TAG, "noOnclick ,type=" + dialogType);
        }
    }
}
