/*
 * Shows the last step of an install flow and offers two exits: one button returns to a home-page
 * fragment chosen from Act_HomePage.haveIpu(), the other reopens Act1_6_0_Select_Install_Device.
 * onCreateView registers the fragment with FragmentFactory, inflates the layout, wires the buttons
 * in init() and hides the host activity's home_security_linear_one bar. init() must run after
 * inflation because it looks every view up in view_page.
 */
package andon.isa.fragment;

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

import iSA.common.R;

/**
* 类名： Fragment5_1_5_install_wifiss_success 
*/
public class Fragment5_1_5_install_wifiss_success extends Fragment {

    private static final String TAG = "fragment5_1_5_install_wifiss_success ";

    private View view_page;
    private TextView tv_install_success_title;
    private Button bt_use;
    private Button bt_otherdevice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
            Bundle bundle) {
        FragmentFactory.putFragment(getActivity(), 3,
                "fragment5_1_5_install_wifiss_success");
        view_page = inflater.inflate(
                R.layout.fragment5_1_5_install_wifiss_success, viewGroup, false);
        init();
        getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
        return view_page;
    }

    private void init() {
        bt_otherdevice = (Button) view_page.findViewById(R.id.bt_otherdevice);
        bt_use = (Button) view_page.findViewById(R.id.bt_use);
        tv_install_success_title = (TextView) view_page
                .findViewById(R.id.tv_install_success_title);
        // Fills the step-of format string with 5 and 5, so the title marks this page as the last
        // step.
        tv_install_success_title.setText(String.format(
                getString(R.string.camera_settings_instruction_step_of),
                Integer.valueOf(5), Integer.valueOf(5)));
        bt_use.setOnClickListener(new View.OnClickListener() {
           

            @Override
            public void onClick(View v) {
                Log.e(TAG, "bt_use onclick" + Act_HomePage.haveIpu());
                // Starts at the device main fragment, so a haveIpu() value not matched below, such
                // as 2, still leads there. Cases 0 and 1 set the same name again, and only 3 picks
                // the smart switch list.
                String fm = "fragment_5_0_device_main";
                switch (Act_HomePage.haveIpu()) {
                case 0:
                    fm = "fragment_5_0_device_main";
                    break;
                case 1:
                    
                    fm = "fragment_5_0_device_main";
                    break;
                case 3:
                    fm = "fragment5_1_smart_switch_list";
                    // Written before the switch so the list fragment's static fromPage names this
                    // page when that fragment is created.
                    Fragment5_1_smart_switch_list.fromPage = "fragment5_1_5_install_wifiss_success";
                    break;
                }
                FragmentFactory.getFragmentInstance(getFragmentManager(), fm);
            }
        });
        bt_otherdevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "bt_otherdevice onclick");
                // The static fromPage gets this page's value, 7, before the activity switch
                // starts.
                Act1_6_0_Select_Install_Device.fromPage = 7;
                FragmentFactory.FragmentToAct(getActivity(),
                        Act1_6_0_Select_Install_Device.class);
            }
        });

    }

}
