/*
 * Shows one troubleshooting page for a camera LED state and then sends the user onward. The static
 * page_index, set before the fragment is created, decides in onCreateView which icon, title and
 * numbered steps appear. init must run first because it binds every view field the switch writes
 * to. Blinking states load an animation-list background and keep it in the animation field, which
 * the next button, goBack and onStop stop before leaving. The next button combines page_index with
 * the static cameraType to pick the next screen: green states continue setup, and every other
 * state goes to a reset screen.
 */
package andon.isa.fragment;

import andon.isa.util.FragmentFactory;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import iSA.common.R;

public class Fragment4_10c_install_camera_trouble_shooting_details extends Fragment {
	
	private final static String TAG = "Fragment4_10c_install_camera_trouble_shooting_details ";
	/**
	 * Values for page_index. BOTH_BLINK swaps in a scroll view instead of the numbered steps.
	 * GREEN_BLINK and GREEN_CONSTANT are the only two states the next button sends forward rather
	 * than to a reset screen.
	 */
	public final static int BOTH_BLINK = 3;
	public final static int RED_BLINK = 2;
	public final static int RED_CONSTANT = 1;
	public final static int GREEN_BLINK = 4;
	public final static int GREEN_CONSTANT = 5;
	
	/**
	 * Static, so it keeps its value across instances and must be assigned before this fragment's
	 * view is created; onCreateView only reads it.
	 */
	public static int page_index = RED_CONSTANT;
	/**
	 * Also static. The next button reads it to choose between the isc3s fragments (value 5) and
	 * the generic camera fragments (any other value), and the Wi-Fi help link copies it.
	 */
	public static int cameraType = 4;
	
	
	private View fragment4_10c_install_camera_trouble_shooting_details;
	private TextView tv_fragment4_10c_install_camera_trouble_shooting_details_back;//返回
	private TextView tv_fragment4_10c_install_camera_ts_detail_num_1;
	private TextView tv_fragment4_10c_install_camera_ts_detail_content_1;
	
	private TextView tv_fragment4_10c_install_camera_ts_detail_num_2;
	private TextView tv_fragment4_10c_install_camera_ts_detail_content_2;
	
	private TextView tv_fragment4_10c_install_camera_ts_detail_num_3;
	private TextView tv_fragment4_10c_install_camera_ts_detail_content_3;
	
	private TextView tv_fragment4_10c_install_camera_ts_detail_num_4;
	private TextView tv_fragment4_10c_install_camera_ts_detail_content_4;
	
	private TextView tv_fragment4_10c_install_camera_ts_detail_sign;//LED标志
	private TextView tv_fragment4_10c_install_camera_tourble_shooting_wifi_help;
	
	private ImageView iv_fragment4_10c_install_camera_ts_detail_led_icon;//LED图标
	private ScrollView sv_fragment4_10c_install_camera_tourble_shooting;//页面滚动页
	private RelativeLayout rl_fragment4_10c_install_camera_ts_details_content;//文字内容
	private Button bt_fragment4_10c_install_camera_ts_detail_next;//下一页
	
	/**
	 * Assigned only by the three blinking cases, so it stays null for RED_CONSTANT, GREEN_CONSTANT
	 * and unknown indices; that is why every stop call checks it for null first.
	 */
	private AnimationDrawable animation;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Records this fragment with FragmentFactory under its lower-case name before the view is
		// built.
		FragmentFactory.putFragment(getActivity(), 3, "fragment4_10c_install_camera_trouble_shooting_details");
		fragment4_10c_install_camera_trouble_shooting_details = inflater.inflate(
				R.layout.fragment4_10c_install_camera_trouble_shooting_details, container, false);
		// init must come before the switch because it fills every view field the cases below write
		// to; without it each case would throw a NullPointerException.
		init();
		switch (page_index) {
		// Constant states use a static drawable through setImageResource. Each state fills only as
		// many numbered rows as it has steps and hides the rest: red constant shows rows 1 and 2
		// and hides rows 3 and 4.
		case RED_CONSTANT:
			
			iv_fragment4_10c_install_camera_ts_detail_led_icon.setImageResource(R.drawable.isc5_installation_ts_red_constant);
			
			tv_fragment4_10c_install_camera_ts_detail_sign.setText(R.string.isc5_installation_ts_menu_element_red_con);
			
			tv_fragment4_10c_install_camera_ts_detail_content_1.setText(R.string.isc5_installation_ts_menu_element_red_con_text_1);
			tv_fragment4_10c_install_camera_ts_detail_content_2.setText(R.string.isc5_installation_ts_menu_element_cs_text);
			
			tv_fragment4_10c_install_camera_ts_detail_num_3.setVisibility(View.GONE);
			tv_fragment4_10c_install_camera_ts_detail_content_3.setVisibility(View.GONE);
			
			tv_fragment4_10c_install_camera_ts_detail_num_4.setVisibility(View.GONE);
			tv_fragment4_10c_install_camera_ts_detail_content_4.setVisibility(View.GONE);
			break;
		case RED_BLINK:
			// Blinking states set an animation resource as the background rather than the image,
			// because getBackground is then cast to AnimationDrawable and started. The cast holds
			// only if the resource is an animation list.
			iv_fragment4_10c_install_camera_ts_detail_led_icon.setBackgroundResource(R.anim.isc5_install_troubleshooting_red_blink);  
	         animation = (AnimationDrawable) iv_fragment4_10c_install_camera_ts_detail_led_icon.getBackground();  
	        animation.start();  
			tv_fragment4_10c_install_camera_ts_detail_sign.setText(R.string.isc5_installation_ts_menu_element_red_blink);
			
			tv_fragment4_10c_install_camera_ts_detail_content_1.setText(R.string.isc5_installation_ts_menu_element_red_blink_text_1);
			// The last visible row in both red cases and in the green-blink case carries the
			// shared cs_text string.
			tv_fragment4_10c_install_camera_ts_detail_content_2.setText(R.string.isc5_installation_ts_menu_element_cs_text);
			
			tv_fragment4_10c_install_camera_ts_detail_num_3.setVisibility(View.GONE);
			tv_fragment4_10c_install_camera_ts_detail_content_3.setVisibility(View.GONE);
			
			tv_fragment4_10c_install_camera_ts_detail_num_4.setVisibility(View.GONE);
			tv_fragment4_10c_install_camera_ts_detail_content_4.setVisibility(View.GONE);
			break;
		case BOTH_BLINK:
			iv_fragment4_10c_install_camera_ts_detail_led_icon.setBackgroundResource(R.anim.isc5_install_troubleshooting_both_blink);  
	         animation = (AnimationDrawable) iv_fragment4_10c_install_camera_ts_detail_led_icon.getBackground();  
	        animation.start();  
	        // Both-blink shows the scroll view and hides the numbered-step layout instead of
	        // filling rows, so none of the num or content views are touched here.
	        sv_fragment4_10c_install_camera_tourble_shooting.setVisibility(View.VISIBLE);
			rl_fragment4_10c_install_camera_ts_details_content.setVisibility(View.GONE);
			tv_fragment4_10c_install_camera_ts_detail_sign.setText(R.string.isc5_installation_ts_menu_element_red_green_blink);
			break;
		case GREEN_BLINK:
			iv_fragment4_10c_install_camera_ts_detail_led_icon.setBackgroundResource(R.anim.isc5_install_troubleshooting_green_blink);  
	        animation = (AnimationDrawable) iv_fragment4_10c_install_camera_ts_detail_led_icon.getBackground();  
	        animation.start(); 
			tv_fragment4_10c_install_camera_ts_detail_sign.setText(R.string.isc5_installation_ts_menu_element_green_blink);
			
			tv_fragment4_10c_install_camera_ts_detail_content_1.setText(R.string.isc5_installation_ts_menu_element_green_blink_text_1);
			tv_fragment4_10c_install_camera_ts_detail_content_2.setText(R.string.isc5_installation_ts_menu_element_green_blink_text_2);
			// Green blink has three steps, so only row 4 is hidden.
			tv_fragment4_10c_install_camera_ts_detail_content_3.setText(R.string.isc5_installation_ts_menu_element_cs_text);
			
			tv_fragment4_10c_install_camera_ts_detail_num_4.setVisibility(View.GONE);
			tv_fragment4_10c_install_camera_ts_detail_content_4.setVisibility(View.GONE);
			break;
		case GREEN_CONSTANT:
			iv_fragment4_10c_install_camera_ts_detail_led_icon.setImageResource(R.drawable.isc5_installation_ts_green_constant);
			tv_fragment4_10c_install_camera_ts_detail_sign.setText(R.string.isc5_installation_ts_menu_element_green_con);
			
			// Green constant has a single message, so the number beside row 1 is hidden along with
			// rows 2 to 4.
			tv_fragment4_10c_install_camera_ts_detail_num_1.setVisibility(View.GONE);
			tv_fragment4_10c_install_camera_ts_detail_content_1.setText(R.string.isc5_installation_ts_menu_element_green_con_text);
			
			tv_fragment4_10c_install_camera_ts_detail_num_2.setVisibility(View.GONE);
			tv_fragment4_10c_install_camera_ts_detail_content_2.setVisibility(View.GONE);
			
			tv_fragment4_10c_install_camera_ts_detail_num_3.setVisibility(View.GONE);
			tv_fragment4_10c_install_camera_ts_detail_content_3.setVisibility(View.GONE);
			
			tv_fragment4_10c_install_camera_ts_detail_num_4.setVisibility(View.GONE);
			tv_fragment4_10c_install_camera_ts_detail_content_4.setVisibility(View.GONE);
			break;

		// An index outside 1 to 5 leaves the layout as inflated: no icon, title or rows are
		// changed, and no animation starts.
		default:
			break;
		}
		return fragment4_10c_install_camera_trouble_shooting_details;
	}
	
	private void init() {
		
		// Hides a view in the hosting activity's layout, not in this fragment's. This needs
		// getActivity to return the attached activity, which it does during onCreateView.
		this.getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		
		tv_fragment4_10c_install_camera_trouble_shooting_details_back = (TextView)fragment4_10c_install_camera_trouble_shooting_details.findViewById(R.id.tv_fragment4_10c_install_camera_ts_details_back);
		tv_fragment4_10c_install_camera_trouble_shooting_details_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
				
			}
		});
		
		tv_fragment4_10c_install_camera_ts_detail_sign = (TextView) fragment4_10c_install_camera_trouble_shooting_details.findViewById(R.id.tv_fragment4_10c_install_camera_ts_detail_sign);
		
		
		tv_fragment4_10c_install_camera_ts_detail_num_1 = (TextView) fragment4_10c_install_camera_trouble_shooting_details.findViewById(R.id.tv_fragment4_10c_install_camera_ts_detail_num_1);
		tv_fragment4_10c_install_camera_ts_detail_num_2 = (TextView) fragment4_10c_install_camera_trouble_shooting_details.findViewById(R.id.tv_fragment4_10c_install_camera_ts_detail_num_2);
		tv_fragment4_10c_install_camera_ts_detail_num_3 = (TextView) fragment4_10c_install_camera_trouble_shooting_details.findViewById(R.id.tv_fragment4_10c_install_camera_ts_detail_num_3);
		tv_fragment4_10c_install_camera_ts_detail_num_4 = (TextView) fragment4_10c_install_camera_trouble_shooting_details.findViewById(R.id.tv_fragment4_10c_install_camera_ts_detail_num_4);
		
		
		tv_fragment4_10c_install_camera_ts_detail_content_1 = (TextView) fragment4_10c_install_camera_trouble_shooting_details.findViewById(R.id.tv_fragment4_10c_install_camera_ts_detail_content_1);
		tv_fragment4_10c_install_camera_ts_detail_content_2 = (TextView) fragment4_10c_install_camera_trouble_shooting_details.findViewById(R.id.tv_fragment4_10c_install_camera_ts_detail_content_2);
		tv_fragment4_10c_install_camera_ts_detail_content_3 = (TextView) fragment4_10c_install_camera_trouble_shooting_details.findViewById(R.id.tv_fragment4_10c_install_camera_ts_detail_content_3);
		tv_fragment4_10c_install_camera_ts_detail_content_4 = (TextView) fragment4_10c_install_camera_trouble_shooting_details.findViewById(R.id.tv_fragment4_10c_install_camera_ts_detail_content_4);
		
		
		tv_fragment4_10c_install_camera_tourble_shooting_wifi_help = (TextView) fragment4_10c_install_camera_trouble_shooting_details.findViewById(R.id.tv_fragment4_10c_install_camera_tourble_shooting_wifi_help);
		
		iv_fragment4_10c_install_camera_ts_detail_led_icon = (ImageView) fragment4_10c_install_camera_trouble_shooting_details.findViewById(R.id.iv_fragment4_10c_install_camera_ts_detail_led_icon);
		sv_fragment4_10c_install_camera_tourble_shooting = (ScrollView) fragment4_10c_install_camera_trouble_shooting_details.findViewById(R.id.sv_fragment4_10c_install_camera_tourble_shooting);
		rl_fragment4_10c_install_camera_ts_details_content = (RelativeLayout) fragment4_10c_install_camera_trouble_shooting_details.findViewById(R.id.rl_fragment4_10c_install_camera_ts_details_content);
		
		bt_fragment4_10c_install_camera_ts_detail_next = (Button) fragment4_10c_install_camera_trouble_shooting_details.findViewById(R.id.bt_fragment4_10c_install_camera_ts_detail_next);
		bt_fragment4_10c_install_camera_ts_detail_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stops any blinking before the screen changes, so the drawable does not keep
				// animating after the user leaves.
				if (animation!=null && animation.isRunning()) {
					animation.stop();
				}
				// For example, cameraType 5 with page_index RED_BLINK goes to
				// Fragment4_10d_install_isc3s_reset. cameraType 4 with GREEN_CONSTANT sets
				// Fragment4_10c_install_camera.fromPage to 0 and goes to
				// Fragment4_10c_install_camera.
				if(cameraType == 5){
					if(page_index == GREEN_BLINK ||page_index == GREEN_CONSTANT){
						// fromPage is assigned before the switch, so it is already in place when
						// the next fragment is requested; the same order is kept in the generic
						// branch below.
						Fragment4_10c_install_camera.fromPage = 0;
						FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_10d_install_isc3s_register");
					}else{
						FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_10d_install_isc3s_reset");
					}
				}else{
					if(page_index == GREEN_BLINK ||page_index == GREEN_CONSTANT){
						Fragment4_10c_install_camera.fromPage = 0;
						FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_10c_install_camera");
					}else{
						FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_10c_reset_camera");
					}
					
				}
			}
		});
		
		tv_fragment4_10c_install_camera_tourble_shooting_wifi_help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes this screen's cameraType on before switching, because the help fragment
				// keeps its own static copy.
				Fragment4_10b_install_camera_wifi_help.cameraType = cameraType;
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10b_install_camera_wifi_help");
				
			}
		});
		
	}
	
	
	/**
	 * Returns to the troubleshooting list after stopping the animation. When onStop later runs the
	 * same check, isRunning is already false and nothing is stopped again.
	 */
	public void goBack() {
		if (animation!=null && animation.isRunning()) {
			animation.stop();
		}
		FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_10c_install_camera_trouble_shooting");
	}
	
	
	@Override
	public void onStop() {
		// Stops the animation before super.onStop, so a blinking drawable is not left running
		// while the fragment is not visible, for example after another screen replaces it.
		if (animation!=null && animation.isRunning()) {
			animation.stop();
		}
		super.onStop();
	}
	
	
	
}
