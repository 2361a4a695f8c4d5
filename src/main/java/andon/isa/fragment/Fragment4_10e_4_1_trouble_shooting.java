/*
 * Shows the install-failure help page. onCreateView registers the page name with FragmentFactory,
 * inflates the layout and calls init, which wires three controls. The back text and the first
 * button both call goBack, which uses the static fromPage. The second button always asks for
 * "fragment4_10d_install_isc3s_prepare", whatever fromPage holds. Because fromPage is static,
 * whoever opens this page should call setFromPage first; otherwise the last value set (initially
 * "Fragment4_10c_install_camera") is used.
 */
package andon.isa.fragment;

import andon.isa.util.FragmentFactory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import iSA.common.R;

//安装失败提示页
public class Fragment4_10e_4_1_trouble_shooting extends Fragment
{
	private static final String TAG = "fragment4_10d_install_isc3s_send_wifi ";
	private TextView tv_fragment4_10e_4_1_trouble_shooting_back;
	private Button troubleshooting_bt_1;
	private Button troubleshooting_bt_2;
	private TextView troubleshooting_tv_info;
	private View fragment4_10e_4_1_trouble_shooting;
	//返回页
	public static String fromPage = "Fragment4_10c_install_camera";
	public static int cameraType = 5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(),3, "fragment4_10e_4_1_trouble_shooting");
		fragment4_10e_4_1_trouble_shooting = inflater.inflate(R.layout.fragment4_10e_4_1_troubleshooting, container,
				false);
		init();
		return fragment4_10e_4_1_trouble_shooting;
	}

	/**
	 * Must run after inflation, since every lookup except the header goes through the inflated
	 * view; the header belongs to the activity layout, hence getActivity().findViewById.
	 */
	private void init() {
		//隐藏头部
	      getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		tv_fragment4_10e_4_1_trouble_shooting_back = (TextView) fragment4_10e_4_1_trouble_shooting.findViewById(R.id.tv_fragment4_10e_troubleshooting_back);
		troubleshooting_tv_info= (TextView) fragment4_10e_4_1_trouble_shooting.findViewById(R.id.troubleshooting_tv_info);
		troubleshooting_bt_1 = (Button) fragment4_10e_4_1_trouble_shooting.findViewById(R.id.troubleshooting_bt_1);
		troubleshooting_bt_2 = (Button) fragment4_10e_4_1_trouble_shooting.findViewById(R.id.troubleshooting_bt_2);

		tv_fragment4_10e_4_1_trouble_shooting_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		troubleshooting_bt_1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		troubleshooting_bt_2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				Log.i(TAG, "goto frompage start");
				FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment4_10d_install_isc3s_prepare");
			}
		});
	}


	public static String getFromPage() {
		return fromPage;
	}
	/**
	 * Static, so one value is shared by every instance and persists across openings until set
	 * again.
	 */
	public static void setFromPage(String fromPage) {
		Fragment4_10e_4_1_trouble_shooting.fromPage = fromPage;
	}

	/**
	 * fromPage is read at click time, not at creation, so a setFromPage call made after the page
	 * opens still changes where back leads.
	 */
	public void goBack()
	{
		Log.i(TAG, "goback frompage="+fromPage);
		FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
	}

}
