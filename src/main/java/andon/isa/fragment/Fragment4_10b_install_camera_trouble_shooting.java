/*
 * Shows the camera install trouble-shooting screen and routes its three links: back to the prepare
 * screen, to the Wi-Fi help screen, and to the contact screen. Before it opens the Wi-Fi help or
 * contact screen, it writes a static field on that target class (cameraType or frompage). The
 * Wi-Fi help screen reads cameraType when its own back link is tapped, so the value must be
 * written before navigating. The title and LED text sizes are reduced for several locales.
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

public class Fragment4_10b_install_camera_trouble_shooting extends Fragment {
	private static final String TAG = "Fragment4_10b_install_camera_trouble_shooting ";
	private View fragment4_10b_install_camera_trouble_shooting;
	private TextView tv_fragment4_10b_install_camera_trouble_shooting_back;
	private TextView tv_fragment4_10b_install_camera_tourble_shooting_wifi_help;
	private TextView tv_fragment4_10b_install_camera_tourble_shooting_see_CS_info;
	private TextView tv_fragment4_10b_install_camera_tourble_shooting_title;
	private TextView tv_fragment4_10c_install_camera_ts_led_red_green_blink;
	
	/**
	 * Static, so one value is shared by every instance; goBack overwrites it with the prepare
	 * screen's name before using it as the navigation target.
	 */
	protected static String frompage = "fragment4_10b_input_wifi";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers this screen's name with FragmentFactory each time the view is created, before
		// inflating.
		FragmentFactory.putFragment(getActivity(), 3, "fragment4_10b_install_camera_trouble_shooting");
		fragment4_10b_install_camera_trouble_shooting = inflater.inflate(R.layout.fragment4_10b_install_camera_trouble_shooting, container, false);
		// init must run after inflation because it looks up every TextView inside the inflated
		// view; called earlier, those lookups would have no view to search.
		init();
		return fragment4_10b_install_camera_trouble_shooting;
	}

	private void init() {
		// Hides a view in the host activity's layout, not in this fragment's; nothing in this
		// screen shows it again.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		tv_fragment4_10b_install_camera_trouble_shooting_back = (TextView) fragment4_10b_install_camera_trouble_shooting.findViewById(R.id.tv_fragment4_10b_install_camera_tourble_shooting_back);
		tv_fragment4_10b_install_camera_tourble_shooting_wifi_help = (TextView) fragment4_10b_install_camera_trouble_shooting.findViewById(R.id.tv_fragment4_10b_install_camera_tourble_shooting_wifi_help);
		tv_fragment4_10b_install_camera_tourble_shooting_see_CS_info = (TextView) fragment4_10b_install_camera_trouble_shooting.findViewById(R.id.tv_fragment4_10b_install_camera_tourble_shooting_cs_info);
		tv_fragment4_10b_install_camera_tourble_shooting_title = (TextView) fragment4_10b_install_camera_trouble_shooting.findViewById(R.id.tv_fragment4_10b_install_camera_tourble_shooting_title);
		tv_fragment4_10c_install_camera_ts_led_red_green_blink = (TextView) fragment4_10b_install_camera_trouble_shooting.findViewById(R.id.tv_fragment4_10c_install_camera_ts_led_red_green_blink);
		
		// Smaller text sizes for languages with longer texts
		if(getResources().getConfiguration().locale.getLanguage().equals("fr")){
			// setTextSize(float) works in scaled pixels: the title becomes 14 sp for fr, de, es,
			// nl, pt and el, and 12 sp for it, while any other language keeps the layout's size.
			tv_fragment4_10b_install_camera_tourble_shooting_title.setTextSize(14);
		}else if(getResources().getConfiguration().locale.getLanguage().equals("de")){
			tv_fragment4_10b_install_camera_tourble_shooting_title.setTextSize(14);
		}else if(getResources().getConfiguration().locale.getLanguage().equals("it")){
			tv_fragment4_10b_install_camera_tourble_shooting_title.setTextSize(12);
		}else if(getResources().getConfiguration().locale.getLanguage().equals("es")){
			tv_fragment4_10b_install_camera_tourble_shooting_title.setTextSize(14);
		}else if(getResources().getConfiguration().locale.getLanguage().equals("nl")){
			tv_fragment4_10b_install_camera_tourble_shooting_title.setTextSize(14);
		}else if(getResources().getConfiguration().locale.getLanguage().equals("pt")){
			tv_fragment4_10b_install_camera_tourble_shooting_title.setTextSize(14);
			// Only pt and el also resize the LED-blink text, to 13 sp and 14 sp respectively.
			tv_fragment4_10c_install_camera_ts_led_red_green_blink.setTextSize(13);
		}else if(getResources().getConfiguration().locale.getLanguage().equals("el")){
			tv_fragment4_10b_install_camera_tourble_shooting_title.setTextSize(14);
			tv_fragment4_10c_install_camera_ts_led_red_green_blink.setTextSize(14);
		}
		tv_fragment4_10b_install_camera_trouble_shooting_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		tv_fragment4_10b_install_camera_tourble_shooting_wifi_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set to 2 before navigating so the Wi-Fi help screen's back link takes its branch
				// that returns to this trouble-shooting screen.
				Fragment4_10b_install_camera_wifi_help.cameraType = 2;
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10b_install_camera_wifi_help");
			}
		});
		tv_fragment4_10b_install_camera_tourble_shooting_see_CS_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tells the contact screen, through its static field, which page opened it;
				// written before the screen is requested.
				Fragment5_19a_contact_us.frompage = "Fragment4_10b_install_camera_trouble_shooting";
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_19a_contact_us");
			}
		});
	}

	/**
	 * Writes the prepare screen's name into the shared frompage field, then passes that same value
	 * to FragmentFactory to open the screen.
	 */
	public void goBack(){
		frompage = "Fragment4_10b_prepare";
		FragmentFactory.getFragmentInstance(getFragmentManager(), frompage);
	}
}
