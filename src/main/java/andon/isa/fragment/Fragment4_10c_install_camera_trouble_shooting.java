/*
 * Lists five camera LED states as tappable rows and opens one shared details screen for whichever
 * row is tapped. During init, this class's cameraType is copied into the details class. Each row
 * then writes its own number into the details class's static page_index before asking
 * FragmentFactory for that screen, and that number is the only thing telling the cases apart. The
 * back link returns to the screen named in the static fromPage.
 */
package andon.isa.fragment;

import andon.isa.util.FragmentFactory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

public class Fragment4_10c_install_camera_trouble_shooting extends Fragment {
	private static final String TAG = "Fragment4_10c_install_camera_trouble_shooting ";
	private View fragment4_10c_install_camera_trouble_shooting;
	private TextView tv_fragment4_10c_install_camera_trouble_shooting_back;
	private TextView tv_fragment4_10c_install_camera_ts_led_red_green_blink;

	private RelativeLayout rl_fragment4_10c_install_camera_ts_led_red_constant;
	private RelativeLayout rl_fragment4_10c_install_camera_ts_led_red_blink;
	private RelativeLayout rl_fragment4_10c_install_camera_ts_led_both_blink;
	private RelativeLayout rl_fragment4_10c_install_camera_ts_led_green_blink;
	private RelativeLayout rl_fragment4_10c_install_camera_ts_led_green_constant;

	/**
	 * This is public and static so a caller can set the return screen before opening this one;
	 * otherwise the default is used.
	 */
	public static String fromPage = "Fragment4_10c_install_camera";
	/**
	 * The value is copied into the details class only during init. A change made after this
	 * screen's view is built does not reach the details class until init runs again.
	 */
	public static int cameraType = 4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 3, "fragment4_10c_install_camera_trouble_shooting");
		fragment4_10c_install_camera_trouble_shooting = inflater.inflate(R.layout.fragment4_10c_install_camera_trouble_shooting, container, false);
		init();
		return fragment4_10c_install_camera_trouble_shooting;
	}

	private void init() {
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		tv_fragment4_10c_install_camera_trouble_shooting_back = (TextView) fragment4_10c_install_camera_trouble_shooting.findViewById(R.id.tv_fragment4_10c_install_camera_tourble_shooting_back);
		
		// 设置字号
		tv_fragment4_10c_install_camera_ts_led_red_green_blink = (TextView) fragment4_10c_install_camera_trouble_shooting.findViewById(R.id.tv_fragment4_10c_install_camera_ts_led_red_green_blink);
		// Only Portuguese and Greek shrink this label, to 14 and 13 sp; every other language keeps
		// the layout's size.
		if (getResources().getConfiguration().locale.getLanguage().equals("pt")) {
			tv_fragment4_10c_install_camera_ts_led_red_green_blink.setTextSize(14);
		} else if (getResources().getConfiguration().locale.getLanguage().equals("el")) {
			tv_fragment4_10c_install_camera_ts_led_red_green_blink.setTextSize(13);
		}
		
		// The camera type is copied once here, not on each tap, so all five rows open the details
		// screen with the same camera type.
		Fragment4_10c_install_camera_trouble_shooting_details.cameraType = cameraType;
		
		tv_fragment4_10c_install_camera_trouble_shooting_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		rl_fragment4_10c_install_camera_ts_led_red_constant = (RelativeLayout) fragment4_10c_install_camera_trouble_shooting.findViewById(R.id.rl_fragment4_10c_install_camera_ts_led_red_constant);
		rl_fragment4_10c_install_camera_ts_led_red_blink = (RelativeLayout) fragment4_10c_install_camera_trouble_shooting.findViewById(R.id.rl_fragment4_10c_install_camera_ts_led_red_blink);
		// The both-blink row is looked up by the red_green_blink id.
		rl_fragment4_10c_install_camera_ts_led_both_blink = (RelativeLayout) fragment4_10c_install_camera_trouble_shooting.findViewById(R.id.rl_fragment4_10c_install_camera_ts_led_red_green_blink);
		rl_fragment4_10c_install_camera_ts_led_green_blink = (RelativeLayout) fragment4_10c_install_camera_trouble_shooting.findViewById(R.id.rl_fragment4_10c_install_camera_ts_led_green_blink);
		rl_fragment4_10c_install_camera_ts_led_green_constant = (RelativeLayout) fragment4_10c_install_camera_trouble_shooting.findViewById(R.id.rl_fragment4_10c_install_camera_ts_led_green_constant);
		
		// Rows map to page_index as red constant 1, red blink 2, red-and-green blink 3, green
		// blink 4 and green constant 5. Each index is written before the switch so it is in place
		// when the details screen is created.
		rl_fragment4_10c_install_camera_ts_led_red_constant.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Fragment4_10c_install_camera_trouble_shooting_details.page_index = 1;
				FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_10c_install_camera_trouble_shooting_details");
			}
		});
		rl_fragment4_10c_install_camera_ts_led_red_blink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Fragment4_10c_install_camera_trouble_shooting_details.page_index = 2;
				FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_10c_install_camera_trouble_shooting_details");
			}
		});
		rl_fragment4_10c_install_camera_ts_led_both_blink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Fragment4_10c_install_camera_trouble_shooting_details.page_index = 3;
				FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_10c_install_camera_trouble_shooting_details");
			}
		});
		rl_fragment4_10c_install_camera_ts_led_green_blink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Fragment4_10c_install_camera_trouble_shooting_details.page_index = 4;
				FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_10c_install_camera_trouble_shooting_details");
			}
		});
		rl_fragment4_10c_install_camera_ts_led_green_constant.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Fragment4_10c_install_camera_trouble_shooting_details.page_index = 5;
				FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_10c_install_camera_trouble_shooting_details");
			}
		});
	}

	public void goBack() {
		// This uses whatever fromPage holds at the moment of the tap, not its value when the
		// screen was built.
		FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
	}
}
