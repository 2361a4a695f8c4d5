/*
 * Shows product information with three actions: a version button that opens the application
 * version fragment, an about button that opens the company site in an external browser, and two
 * back controls. The back target comes from the static fromFragment. It defaults to the more-info
 * fragment, and callers can change it before the view is created. Each view creation also stores
 * "act_About" under the iSA preference key.
 */
package andon.show.demon.fragment;

import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.show.demon.model.ShowDemonFragmentFactory;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import iSA.common.R;

public class ShowDemo_Act_About extends Fragment {
	private View act_About;
	private Button bt_About;
	private Button bt_Application;
	private Button bt_Back;
	private TextView tv_back;
	/**
	 * Public and static, so any class can change it directly as well as through the setter, and
	 * the value carries over between instances.
	 */
	public static String fromFragment = "showdemon_fragment5_1_more_info";
	public static String getFromFragment() {
		return fromFragment;
	}
	public static void setFromFragment(String from) {
		fromFragment = from;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		act_About = inflater.inflate(R.layout.about, container, false);
		init();
		// Runs on every view creation after init, overwriting any earlier value under the same
		// key.
		SharePreferenceOperator.setStringValue(getActivity(),
				PreferenceKey.iSA, "act_About");
		return act_About;
	}

	private void init() {
		TextView title = (TextView) act_About.findViewById(R.id.about_title);
		title.setText("Product Information");

		bt_Back = (Button) act_About.findViewById(R.id.about_bt_back);
		tv_back = (TextView) act_About.findViewById(R.id.about_tv_back);
		bt_Application = (Button) act_About
				.findViewById(R.id.about_bt_application);
		bt_About = (Button) act_About.findViewById(R.id.about_bt_about);

		bt_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toBack();
			}
		});

		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toBack();
			}
		});
		bt_Application.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(),
						"showdemo_act_Application_Version");
			}
		});

		bt_About.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://www.vendor.example";
				// ACTION_VIEW with an http URI lets the system choose an app to show the page, and
				// this fragment stays where it is.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
		});
	}

	/**
	 * Uses whatever fromFragment holds at click time, so a change made after creation still takes
	 * effect.
	 */
	public void toBack() {
		ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(),
				fromFragment);
	}
}
