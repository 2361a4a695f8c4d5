/*
 * Shows a troubleshooting detail page with a back link and a Next button. Next returns to the
 * prepare screen, where the installation starts again at step one. The back link goes to the key
 * in the static frompage, which defaults to the troubleshooting list screen. The title, and for
 * some languages the intro text, are resized for seven languages.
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

public class Fragment5_1_3_2_1_install_wifiss_trouble_shooting_details extends Fragment {
	/** Log tag. */
	private static final String TAG = "fragment5_1_3_2_1_install_wifiss_trouble_shooting_details ";
	private View view_page;
	private Button btn_back;
	private Button btn_next;
	private TextView tv_back;
	private TextView tv_title;
    private TextView tv_fragment5_1_3_2_1_install_wifiss_ts_details_intro;

	/**
	 * Protected and static, so other classes in the package can point the back link elsewhere.
	 * Every instance shares the value.
	 */
	protected static String frompage = "fragment5_1_3_2_install_wifiss_trouble_shooting";

	/**
	 * CreateView
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers this screen with FragmentFactory under the key "view_page".
		FragmentFactory.putFragment(getActivity(), 3, "view_page");
		// CreateView
		view_page = inflater
				.inflate(
						R.layout.fragment5_1_3_2_1_install_wifiss_trouble_shooting_details,
						container, false);
		init();// init
		return view_page;
	}

	/**
	 * Control init
	 */
	private void init() {
		// Hides a view from the host activity's layout while this page is shown.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		tv_back = (TextView) view_page
				.findViewById(R.id.tv_fragment5_1_3_2_1_install_wifiss_ts_details_back);
		tv_title = (TextView) view_page
				.findViewById(R.id.tv_fragment5_1_3_2_1_install_wifiss_ts_details_title);
		btn_back = (Button) view_page
				.findViewById(R.id.bt_fragment5_1_3_2_1_install_wifiss_ts_details_back);
		btn_next = (Button) view_page
				.findViewById(R.id.bt_fragment5_1_3_2_1_install_wifiss_ts_details_next);
        tv_fragment5_1_3_2_1_install_wifiss_ts_details_intro = (TextView) view_page
                .findViewById(R.id.tv_fragment5_1_3_2_1_install_wifiss_ts_details_intro);

        // French, German and Dutch resize only the title. Italian, Spanish, Portuguese and Greek
        // resize the intro as well, and any other language keeps the layout sizes.
        if (getResources().getConfiguration().locale.getLanguage().equals("fr")) {
            tv_title.setTextSize(14f);
        }
        else if (getResources().getConfiguration().locale.getLanguage().equals("de")) {
            tv_title.setTextSize(14f);
        }
        else if (getResources().getConfiguration().locale.getLanguage().equals("it")) {
            // Italian gets the smallest title size, 12, together with an intro size of 18.
            tv_title.setTextSize(12f);
            tv_fragment5_1_3_2_1_install_wifiss_ts_details_intro.setTextSize(18f);
        }
        else if (getResources().getConfiguration().locale.getLanguage().equals("es")) {
            tv_title.setTextSize(14f);
            tv_fragment5_1_3_2_1_install_wifiss_ts_details_intro.setTextSize(18f);
        }
        else if (getResources().getConfiguration().locale.getLanguage().equals("nl")) {
            tv_title.setTextSize(14f);
        }
        else if (getResources().getConfiguration().locale.getLanguage().equals("pt")) {
            tv_title.setTextSize(14f);
            tv_fragment5_1_3_2_1_install_wifiss_ts_details_intro.setTextSize(15f);
        }
        else if (getResources().getConfiguration().locale.getLanguage().equals("el")) {
            tv_title.setTextSize(14f);
            tv_fragment5_1_3_2_1_install_wifiss_ts_details_intro.setTextSize(15f);
        }

		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the prepare screen's key, which is not necessarily the screen that led
				// here.
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment5_1_1_install_wifiss_prepare");
			}

		});
	}

	/**
	 * return back
	 */
	public void goBack() {

		// Goes to the key in frompage, which is the troubleshooting list unless some other class
		// has changed it.
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				frompage);
	}


}
