/*
 * A menu of six timelapse presets, each reachable from both its text label and its icon. Tapping
 * either one writes the preset code, this menu's page tag and the camera info into static fields
 * of Fragment4_2c_timelapse_create_setting, then asks FragmentFactory to switch to that page. The
 * back button and the back label both switch to whatever page tag is held in fromPage.
 * onCreateView registers the fragment, inflates the layout and then calls init() before onclick(),
 * because the listeners are attached to views that init() looks up.
 */
package andon.isa.fragment;

import andon.isa.camera.model.CameraInfo;
import andon.isa.util.FragmentFactory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import iSA.common.R;

/**
 * Holds no data of its own beyond view references; the static fields carry state between pages, so
 * one value is shared by every instance of this class.
 */
public class Fragment4_2c_timelapse_create_menu extends Fragment {
	
	private static final String TAG = "fragment4_2c_timelapse_create_menu ";
	/**
	 * Page tag that goBack hands to FragmentFactory; it is static so the page that opens this menu
	 * can set it beforehand, and it defaults to the timelapse main page.
	 */
	public static String fromPage = "Fragment4_2c_timelapse_main";
	private View fragment4_2c_timelapse_create_menu;
	private Button bt_fragment4_2c_timelapse_create_back;
	private TextView tv_fragment4_2c_timelapse_create_back;
	private TextView tv_fragment4_2c_timelapse_create_menu_sunset;
	private TextView tv_fragment4_2c_timelapse_create_menu_custom;
	private TextView tv_fragment4_2c_timelapse_create_menu_baby;
	private TextView tv_fragment4_2c_timelapse_create_menu_flower;
	private TextView tv_fragment4_2c_timelapse_create_menu_pets;
	private TextView tv_fragment4_2c_timelapse_create_menu_sky;
	private ImageView iv_fragment4_2c_timelapse_create_menu_sunset;
	private ImageView iv_fragment4_2c_timelapse_create_menu_sky;
	private ImageView iv_fragment4_2c_timelapse_create_menu_pets;
	private ImageView iv_fragment4_2c_timelapse_create_menu_flower;
	private ImageView iv_fragment4_2c_timelapse_create_menu_baby;
	private ImageView iv_fragment4_2c_timelapse_create_menu_custom;
	/**
	 * Preset codes 1 to 6 passed as the settings page's type; the sunset label and icon both map
	 * to TIME_LAPSE_SUNRISE (1).
	 */
	public final static int TIME_LAPSE_SUNRISE=1;
	public final static int TIME_LAPSE_SKY=2;
	public final static int TIME_LAPSE_PET=3;
	public final static int TIME_LAPSE_FLOWER=4;
	public final static int TIME_LAPSE_BABY=5;
	public final static int TIME_LAPSE_CUSTOM=6;
	/**
	 * Must be set by the opening page before a preset is tapped, since toCreatePage passes this
	 * same reference on to the settings page.
	 */
	public static CameraInfo camInfo;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Registers this page with FragmentFactory under slot 3; the same 3 is then passed to
		// clearAndchosenSelection on the host activity.
		FragmentFactory.putFragment(getActivity(), 3, "fragment4_2c_timelapse_create_menu");		
		fragment4_2c_timelapse_create_menu = inflater.inflate(R.layout.fragment4_2c_timelapse_create_menu, container, false);
		((Act_HomePage) getActivity()).clearAndchosenSelection(3);
		// Hides a view that belongs to the host activity rather than to this fragment, so the
		// lookup goes through getActivity().
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		// init must come first; otherwise every field used by onclick would still be null and the
		// first setOnClickListener call would throw.
		init();
		onclick();
		
		return fragment4_2c_timelapse_create_menu;
	}

	/**
	 * Looks up the two back controls and twelve preset views (six labels, six icons) inside the
	 * freshly inflated layout, so it only works after inflate has run.
	 */
	private void init() {
		
		bt_fragment4_2c_timelapse_create_back = (Button) fragment4_2c_timelapse_create_menu.findViewById(R.id.bt_fragment4_2c_timelapse_create_back);
		tv_fragment4_2c_timelapse_create_back = (TextView) fragment4_2c_timelapse_create_menu.findViewById(R.id.tv_fragment4_2c_timelapse_create_back);
		tv_fragment4_2c_timelapse_create_menu_sunset = (TextView) fragment4_2c_timelapse_create_menu.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_sunset);
		tv_fragment4_2c_timelapse_create_menu_custom = (TextView) fragment4_2c_timelapse_create_menu.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_custom);
		tv_fragment4_2c_timelapse_create_menu_baby = (TextView) fragment4_2c_timelapse_create_menu.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_baby);
		tv_fragment4_2c_timelapse_create_menu_flower = (TextView) fragment4_2c_timelapse_create_menu.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_flower);
		tv_fragment4_2c_timelapse_create_menu_pets = (TextView) fragment4_2c_timelapse_create_menu.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_pets);
		tv_fragment4_2c_timelapse_create_menu_sky = (TextView) fragment4_2c_timelapse_create_menu.findViewById(R.id.tv_fragment4_2c_timelapse_create_menu_sky);
		iv_fragment4_2c_timelapse_create_menu_sunset = (ImageView) fragment4_2c_timelapse_create_menu.findViewById(R.id.iv_fragment4_2c_timelapse_create_menu_sunset);
		iv_fragment4_2c_timelapse_create_menu_sky = (ImageView) fragment4_2c_timelapse_create_menu.findViewById(R.id.iv_fragment4_2c_timelapse_create_menu_sky);
		iv_fragment4_2c_timelapse_create_menu_pets = (ImageView) fragment4_2c_timelapse_create_menu.findViewById(R.id.iv_fragment4_2c_timelapse_create_menu_pets);
		iv_fragment4_2c_timelapse_create_menu_flower = (ImageView) fragment4_2c_timelapse_create_menu.findViewById(R.id.iv_fragment4_2c_timelapse_create_menu_flower);
		iv_fragment4_2c_timelapse_create_menu_baby = (ImageView) fragment4_2c_timelapse_create_menu.findViewById(R.id.iv_fragment4_2c_timelapse_create_menu_baby);
		iv_fragment4_2c_timelapse_create_menu_custom = (ImageView) fragment4_2c_timelapse_create_menu.findViewById(R.id.iv_fragment4_2c_timelapse_create_menu_custom);
		
	}
	
	/**
	 * Each label and its matching icon get listeners with the same code, so both tap targets act
	 * the same; for example, tapping either the pets label or the pets icon calls toCreatePage(3).
	 */
	public void onclick(){
		
		bt_fragment4_2c_timelapse_create_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		tv_fragment4_2c_timelapse_create_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		tv_fragment4_2c_timelapse_create_menu_sunset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toCreatePage(TIME_LAPSE_SUNRISE);
			}
		});
		tv_fragment4_2c_timelapse_create_menu_custom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toCreatePage(TIME_LAPSE_CUSTOM);
			}
		});
		tv_fragment4_2c_timelapse_create_menu_baby.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toCreatePage(TIME_LAPSE_BABY);
			}
		});
		tv_fragment4_2c_timelapse_create_menu_flower.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toCreatePage(TIME_LAPSE_FLOWER);
			}
		});
		tv_fragment4_2c_timelapse_create_menu_pets.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toCreatePage(TIME_LAPSE_PET);
			}
		});
		tv_fragment4_2c_timelapse_create_menu_sky.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toCreatePage(TIME_LAPSE_SKY);
			}
		});
		iv_fragment4_2c_timelapse_create_menu_sunset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toCreatePage(TIME_LAPSE_SUNRISE);
			}
		});
		iv_fragment4_2c_timelapse_create_menu_custom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toCreatePage(TIME_LAPSE_CUSTOM);
			}
		});
		iv_fragment4_2c_timelapse_create_menu_baby.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toCreatePage(TIME_LAPSE_BABY);
			}
		});
		iv_fragment4_2c_timelapse_create_menu_flower.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toCreatePage(TIME_LAPSE_FLOWER);
			}
		});
		iv_fragment4_2c_timelapse_create_menu_pets.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toCreatePage(TIME_LAPSE_PET);
			}
		});
		iv_fragment4_2c_timelapse_create_menu_sky.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toCreatePage(TIME_LAPSE_SKY);
			}
		});
		
	}

	/**
	 * Passes state through the settings class's static fields instead of arguments, so all three
	 * fields are written before the page switch is requested.
	 */
	protected void toCreatePage(int timeLapseType) {
		Fragment4_2c_timelapse_create_setting.type = timeLapseType;
		// Records this menu's tag as the settings page's fromPage.
		Fragment4_2c_timelapse_create_setting.fromPage = "fragment4_2c_timelapse_create_menu";
		Fragment4_2c_timelapse_create_setting.camInfo = camInfo;
		FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_2c_timelapse_create_setting");
	}
	/**
	 * Shared by the back button and the back label, so changing fromPage changes where both of
	 * them lead.
	 */
	public void goBack(){
		FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
	}

}
