/*
 * Shows a Wi-Fi help page whose only control is a back link, and chooses the back target from the
 * static cameraType that the opening screen writes before navigating here.
 */
package andon.isa.fragment;

import andon.isa.util.FragmentFactory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import iSA.common.R;

public class Fragment4_10b_install_camera_wifi_help extends Fragment {
	private static final String TAG = "fragment4_10b_install_camera_wifi_help ";
	private View fragment4_10b_install_camera_wifi_help;
	private TextView tv_fragment4_10b_install_camera_wifi_help_back;
	/** Page this help was opened from: 2 = trouble shooting, 4 = trouble shooting details */
	protected static int cameraType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 3, "fragment4_10b_install_camera_trouble_shooting");
		fragment4_10b_install_camera_wifi_help = inflater.inflate(R.layout.fragment4_10b_install_camera_wifi_help, container, false);
		// init must follow inflation because it looks up the back link in the inflated view.
		init();
		return fragment4_10b_install_camera_wifi_help;
	}

	private void init() {
		// Hides a view in the host activity's layout; this screen does not restore it.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		tv_fragment4_10b_install_camera_wifi_help_back = (TextView) fragment4_10b_install_camera_wifi_help.findViewById(R.id.tv_fragment4_10b_install_camera_wifi_help_back);
		tv_fragment4_10b_install_camera_wifi_help_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	/**
	 * With 2 it opens the trouble-shooting screen. With 4 it first sets the details screen's
	 * page_index to 3, so the index is already in place when that screen opens. Any other value,
	 * including 0, the default of an unset static int, leaves the back tap with no effect.
	 */
	public void goBack(){
		if(cameraType==2){
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10b_install_camera_trouble_shooting");
		}else if(cameraType==4){
			Fragment4_10c_install_camera_trouble_shooting_details.page_index=3;
			FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_10c_install_camera_trouble_shooting_details");
		}
	}
}
