/*
 * Shows a fixed screen from the fragment2_7_1_echo_integration layout, whose back text and title
 * button both return to the echo list screen by name through FragmentFactory; the list screen
 * opens it for an entry whose isUse is 0.
 */
package andon.isa.fragment;

import andon.isa.util.FragmentFactory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import iSA.common.R;

public class Fragment2_7_1_Echo_Integration extends Fragment {

	private String TAG = "fragment2_7_1_echo_integration";

	private View fragment2_7_1_echo_integration;
	private TextView tv_fragment2_7_1_echo_integration_back;
	private Button bt_fragment2_7_1_echo_integration_title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((Act_HomePage) getActivity()).hideAllSelection();
		// The layout must be inflated before initUI, which looks up both views inside it, and
		// initUI must run before onClick, which attaches their listeners.
		fragment2_7_1_echo_integration = inflater.inflate(
				R.layout.fragment2_7_1_echo_integration, container, false);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(
				View.GONE);
		((Act_HomePage) getActivity()).setslideMenuEnable(true);
		initUI();
		onClick();
		return fragment2_7_1_echo_integration;
	}

	private void initUI() {
		tv_fragment2_7_1_echo_integration_back = (TextView) fragment2_7_1_echo_integration
				.findViewById(R.id.tv_fragment2_7_1_echo_integration_back);
		bt_fragment2_7_1_echo_integration_title = (Button) fragment2_7_1_echo_integration
				.findViewById(R.id.bt_fragment2_7_1_echo_integration_title);

	}

	private void onClick() {
		tv_fragment2_7_1_echo_integration_back
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
					}
				});

		bt_fragment2_7_1_echo_integration_title
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goBack();
					}
				});
	}

	/**
	 * Goes to the list screen by its fixed name, unlike the list screen's own goBack, which uses a
	 * name held in a static field.
	 */
	public void goBack() {
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				"fragment2_7_0_ShowEchoMain");
	}

}
