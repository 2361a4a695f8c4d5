/*
 * Shows a five-page swipeable instruction guide with a step label, an intro text and a row of five
 * indicator dots. initUI picks one of two sets of page layouts based on Act_HomePage.haveIpu() and
 * hands them to a ViewPager through CameraSettingsViewPagerAdapter. A page-change listener keeps
 * the label, text and dots in step with the visible page. It tracks the single green dot in
 * tvLastHighLightPoint. The back target is a static tag that callers set through setFragment
 * before opening the screen; it is shared by all instances and keeps its last value.
 */
package andon.isa.fragment;

import andon.common.Log;
import andon.isa.util.CameraSettingsViewPagerAdapter;
import andon.isa.util.FragmentFactory;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.List;

public class Fragment4_1_1_2A_camera_settings_instruction extends Fragment {
	private View camera_settings_instruction;
	private TextView tv_back;
	private Button btn_back;
	private ViewPager mViewPager;
	/**
	 * Page i of this list matches dot tv_point_(i+1) and case i of the page listener.
	 */
	private List<View> viewlist = new ArrayList<View>();
	private TextView tv_point_1;
	private TextView tv_point_2;
	private TextView tv_point_3;
	private TextView tv_point_4;
	private TextView tv_point_5;
	/**
	 * Holds the dot that is currently green. The listener turns it grey before turning the new dot
	 * green, so at most one dot is highlighted. It starts as tv_point_1 to match page 0.
	 */
	private TextView tvLastHighLightPoint;
	private int currentPageIndex = 0;
	private CameraSettingsViewPagerAdapter mViewPagerAdapter;
	private TextView tv_up_text;
	private TextView tv_step;
	private TextView tv_intro_text;
	private static final String TAG = "Fragment4_1_1_2A_camera_settings_instruction ";
	/**
	 * Static, so a value set by one caller stays in effect for later openings until setFragment is
	 * called again. The initial tag is used only if no caller has set one.
	 */
	private static String fragment = "camera_settings_notification";
	
	
	
	public static String getFragment() {
		return fragment;
	}

	/**
	 * Callers must call this before opening the screen, as the video recording screen does;
	 * otherwise back goes to whatever tag was set last.
	 */
	public static void setFragment(String fragment) {
		Fragment4_1_1_2A_camera_settings_instruction.fragment = fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG + "onCreateView", "start");
		FragmentFactory.putFragment(getActivity(),
				3,
				"fragment4_1_1_camera_settings");
		((Act_HomePage) getActivity()).clearAndchosenSelection(3);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		camera_settings_instruction = inflater.inflate(
				R.layout.camera_settings_instruction, container, false);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		
		initUI();
		onclickEvent();
		return camera_settings_instruction;
	}

	private void initUI() {
		btn_back = (Button) camera_settings_instruction
				.findViewById(R.id.camera_settings_instruction_btn_title_back);
		tv_back = (TextView) camera_settings_instruction
				.findViewById(R.id.camera_settings_instruction_tv_title_back);
		tv_up_text = (TextView) camera_settings_instruction.findViewById(R.id.camera_settings_instruction_tv_up_text);
		tv_step = (TextView) camera_settings_instruction.findViewById(R.id.camera_settings_instruction_tv_step);
		tv_intro_text = (TextView) camera_settings_instruction.findViewById(R.id.camera_settings_instruction_tv_step_text);
		tv_point_1 = (TextView) camera_settings_instruction.findViewById(R.id.camera_settings_instruction_tv_step_point_5_1);
		tv_point_2 = (TextView) camera_settings_instruction.findViewById(R.id.camera_settings_instruction_tv_step_point_5_2);
		tv_point_3 = (TextView) camera_settings_instruction.findViewById(R.id.camera_settings_instruction_tv_step_point_5_3);
		tv_point_4 = (TextView) camera_settings_instruction.findViewById(R.id.camera_settings_instruction_tv_step_point_5_4);
		tv_point_5 = (TextView) camera_settings_instruction.findViewById(R.id.camera_settings_instruction_tv_step_point_5_5);
		tvLastHighLightPoint = tv_point_1;
		// A result of 0 selects the standard page set, and any other value selects the camera-only
		// set. Both sets have five pages, so the adapter count is 5 either way.
		if (Act_HomePage.haveIpu() == 0) {
			viewlist.add(getActivity().getLayoutInflater().inflate(R.layout.camera_settings_instruction_5_1, null));
			viewlist.add(getActivity().getLayoutInflater().inflate(R.layout.camera_settings_instruction_5_2, null));
			viewlist.add(getActivity().getLayoutInflater().inflate(R.layout.camera_settings_instruction_5_3, null));
			viewlist.add(getActivity().getLayoutInflater().inflate(R.layout.camera_settings_instruction_5_4, null));
			viewlist.add(getActivity().getLayoutInflater().inflate(R.layout.camera_settings_instruction_5_5, null));
		} else {
			viewlist.add(getActivity().getLayoutInflater().inflate(R.layout.camera_settings_instruction_camera_only_5_1, null));
			viewlist.add(getActivity().getLayoutInflater().inflate(R.layout.camera_settings_instruction_camera_only_5_2, null));
			viewlist.add(getActivity().getLayoutInflater().inflate(R.layout.camera_settings_instruction_camera_only_5_3, null));
			viewlist.add(getActivity().getLayoutInflater().inflate(R.layout.camera_settings_instruction_camera_only_5_4, null));
			viewlist.add(getActivity().getLayoutInflater().inflate(R.layout.camera_settings_instruction_camera_only_5_5, null));
		}
		mViewPagerAdapter = new CameraSettingsViewPagerAdapter(viewlist);
		mViewPager = (ViewPager) camera_settings_instruction.findViewById(R.id.camera_settings_instruction_viewpager);
		mViewPager.setAdapter(mViewPagerAdapter);
		// Example: swiping from page 0 to page 2 sets currentPageIndex to 2 and labels the step
		// with 3 and 5. It greys tv_point_1, greens tv_point_3, stores tv_point_3 as the last dot
		// and hides tv_up_text.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				currentPageIndex = arg0;
				// The step_of string is given the 1-based page number first and then the page
				// count.
				String stepString = String.format(
							getString(R.string.camera_settings_instruction_step_of),
							arg0 + 1,
							mViewPagerAdapter.getCount());
				tv_step.setText(stepString.trim());// strip leading and trailing blanks
				tvLastHighLightPoint.setBackgroundResource(R.drawable.camera_settings_instruction_pointer_grey);
				switch (currentPageIndex) {
				case 0:
					// Only the first page shows tv_up_text. The other pages use INVISIBLE rather
					// than GONE, so the text keeps its space and the layout does not shift.
					tv_up_text.setVisibility(View.VISIBLE);
					tv_intro_text.setText(R.string.camera_settings_instruction_step_text_1);
					tv_point_1.setBackgroundResource(R.drawable.camera_settings_instruction_pointer_green);
					tvLastHighLightPoint = tv_point_1;
					break;
				case 1:
					tv_up_text.setVisibility(View.INVISIBLE);
					tv_intro_text.setText(R.string.camera_settings_instruction_step_text_2);
					tv_point_2.setBackgroundResource(R.drawable.camera_settings_instruction_pointer_green);
					tvLastHighLightPoint = tv_point_2;
					break;
				case 2:
					tv_up_text.setVisibility(View.INVISIBLE);
					tv_intro_text.setText(R.string.camera_settings_instruction_step_text_3);
					tv_point_3.setBackgroundResource(R.drawable.camera_settings_instruction_pointer_green);
					tvLastHighLightPoint = tv_point_3;
					break;
				case 3:
					tv_up_text.setVisibility(View.INVISIBLE);
					tv_intro_text.setText(R.string.camera_settings_instruction_step_text_4);
					tv_point_4.setBackgroundResource(R.drawable.camera_settings_instruction_pointer_green);
					tvLastHighLightPoint = tv_point_4;
					break;
				case 4:
					tv_up_text.setVisibility(View.INVISIBLE);
					tv_intro_text.setText(R.string.camera_settings_instruction_step_text_5);
					tv_point_5.setBackgroundResource(R.drawable.camera_settings_instruction_pointer_green);
					tvLastHighLightPoint = tv_point_5;
					break;
				// An index above 4 cannot occur with five pages. If it did, every dot would stay
				// grey, because the previous dot was already greyed above.
				default:
					break;
				}
			}
			
			// Scroll progress and state are ignored; only the settled page drives the UI.
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The listener runs only when the page changes, so the label for the first page is written
		// here with page number 1.
		String stepString = String.format(
				getString(R.string.camera_settings_instruction_step_of),
				1,
				mViewPagerAdapter.getCount());
		tv_step.setText(stepString.trim());// strip leading and trailing blanks
	}

	private void onclickEvent() {

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	/**
	 * Navigates to the tag held in the static field, so the screen that set it decides where back
	 * leads.
	 */
	public void goBack() {
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				fragment);
	}
}
