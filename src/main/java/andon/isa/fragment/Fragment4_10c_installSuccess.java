/*
 * Shows the install-success screen and picks the next destination from the static deviceType
 * string, which callers set before opening it. onCreateView first works out whether to show the
 * unplug-USB note. init then sets the title and note and wires two buttons: one continues to the
 * installed device's screen, the other returns to device selection.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.Log;
import andon.isa.start.Act1_6_0_Select_Install_Device;
import andon.isa.util.FragmentFactory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bratano.camera.XiaoFangMainAct;

import iSA.common.R;

public class Fragment4_10c_installSuccess extends Fragment {

    private static final String TAG = "Fragment4_10c_installSuccess ";
    private View fragment4_10c_installSuccess;
    private Button bt_fragment4_10c_installsuccess_otherdevice;
    private Button bt_fragment4_10c_installsuccess_use;
    private TextView tv_install_success;
    private TextView tv_install_success_unplug_usb;
    public static String deviceType = "";
    private TextView tv_install_success_title;
    /**
     * This flag is static but is recomputed on every onCreateView, so it reflects deviceType as it
     * was when the view was built.
     */
    private static boolean isShowUnplugUSB = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentFactory.putFragment(getActivity(), 3, "fragment4_10c_installSuccess");
        fragment4_10c_installSuccess = inflater.inflate(R.layout.fragment4_10c_installsuccess, container, false);
        // The flag is true only when deviceType equals iSC3, ignoring case; iSC3s, iSC5, iSC5P and
        // the empty default all give false. The null check comes first, so a null deviceType gives
        // false here instead of throwing.
        isShowUnplugUSB = (C.isStrNotNull(deviceType) && deviceType.equalsIgnoreCase("iSC3") );
        init();
        getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
        return fragment4_10c_installSuccess;
    }

    private void init() {
        bt_fragment4_10c_installsuccess_otherdevice = (Button) fragment4_10c_installSuccess.findViewById(R.id.bt_fragment4_10c_installsuccess_otherdevice);
        bt_fragment4_10c_installsuccess_use = (Button) fragment4_10c_installSuccess.findViewById(R.id.bt_fragment4_10c_installsuccess_use);
        tv_install_success = (TextView) fragment4_10c_installSuccess.findViewById(R.id.tv_install_success);
        tv_install_success_unplug_usb = (TextView) fragment4_10c_installSuccess.findViewById(R.id.tv_install_success_unplug_usb);
        tv_install_success.setText(getResources().getString(R.string.installation_progress_content7));
        tv_install_success_title = (TextView) fragment4_10c_installSuccess.findViewById(R.id.tv_install_success_title);
        if (isShowUnplugUSB) {
        	tv_install_success_unplug_usb.setVisibility(View.VISIBLE);
        	tv_install_success_title.setText(getString(R.string.isc3_installation_title_install_success));
        
        	
        } else {
        	// INVISIBLE, unlike GONE, keeps the note's space in the layout, so the rest of the
        	// screen does not shift between device types.
        	tv_install_success_unplug_usb.setVisibility(View.INVISIBLE);
        	tv_install_success_title.setText(getString(R.string.isc5_installation_title_success));
     
        }
        bt_fragment4_10c_installsuccess_use.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	Log.e(TAG, "bt_fragment4_10c_installsuccess_use onclick");
            	// iSC5, iSC3 and iSC3s go to the timer-monitor fragment, and iSC5P opens the
            	// XiaoFangMainAct activity. Any other value, including the empty default, makes
            	// the tap do nothing. deviceType is dereferenced directly here, so it must not be
            	// null by the time of the tap.
            	if(deviceType.equalsIgnoreCase("iSC5") || deviceType.equalsIgnoreCase("iSC3") || deviceType.equalsIgnoreCase("iSC3s")){
            		FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_2a_timer_monitor");
            	}else if(deviceType.equalsIgnoreCase("iSC5P")){
            		FragmentFactory.FragmentToAct_2(getActivity(), XiaoFangMainAct.class);
            	}
            }
        });
        bt_fragment4_10c_installsuccess_otherdevice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	Log.e(TAG, "bt_fragment4_10c_installsuccess_otherdevice onclick");
            	// The selection activity's static fromPage is set to 1 before that activity is
            	// launched.
            	Act1_6_0_Select_Install_Device.fromPage = 1;
                FragmentFactory.FragmentToAct(getActivity(), Act1_6_0_Select_Install_Device.class);
            }
        });
    }
}
