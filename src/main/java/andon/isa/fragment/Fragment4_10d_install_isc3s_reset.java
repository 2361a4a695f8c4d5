/*
 * Shows the device reset step that sits between the preparation screen and Wi-Fi input. On Next it
 * checks for Wi-Fi and passes the current SSID, the camera type and this page's name to
 * Fragment4_10d_install_isc3s_input_wifi through that class's static fields. It also arms the
 * one-shot instruction popup of Fragment4_10d_install_isc3s_send_wifi and then moves to Wi-Fi
 * input. Without Wi-Fi the dialog path runs instead. Back, from the text or the button, always
 * returns to the preparation screen.
 */
package andon.isa.fragment;

import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.isa.util.FragmentFactory;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import iSA.common.R;

import java.util.Timer;

public class Fragment4_10d_install_isc3s_reset extends Fragment {
	private static final String TAG = "Fragment4_10d_install_isc3s_reset ";
	private View fragment4_10d_install_isc3s_reset;
	private Button bt_fragment4_10d_install_isc3s_reset_next;
	private Button bt_fragment4_10d_install_isc3s_reset_back;
	private Dialog changeWifiDia;
	private Dialog connectWifiDia;
	private DialogActivity da = new DialogActivity();
	private TextView tv_fragment4_10d_install_isc3s_reset_back;
	private Timer timer;
	private static int reset_animation_count = 0;
	
	public static int fromPage = -1;
	/**
	 * Forwarded to the Wi-Fi input screen on Next; defaults to 5.
	 */
	public static int cameraType = 5;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Records this screen's name with FragmentFactory while the view is being built.
		FragmentFactory.putFragment(getActivity(), 3,
				"fragment4_10d_install_isc3s_reset");
		fragment4_10d_install_isc3s_reset = inflater.inflate(
				R.layout.fragment4_10d_install_isc3s_reset, container, false);

		init();
		return fragment4_10d_install_isc3s_reset;
	}

	private void init() {
		// Hides a view in the host activity's layout, so init needs the fragment attached to its
		// activity.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
	
		bt_fragment4_10d_install_isc3s_reset_next = (Button) fragment4_10d_install_isc3s_reset.findViewById(R.id.bt_fragment4_10d_install_isc3s_reset_next);
		bt_fragment4_10d_install_isc3s_reset_back = (Button) fragment4_10d_install_isc3s_reset.findViewById(R.id.bt_fragment4_10d_install_isc3s_reset_back);
		tv_fragment4_10d_install_isc3s_reset_back = (TextView) fragment4_10d_install_isc3s_reset.findViewById(R.id.tv_fragment4_10d_install_isc3s_reset_back);
		bt_fragment4_10d_install_isc3s_reset_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The values are read and written only on Wi-Fi, and always before navigating, so
				// the next screens find them set.
				if (CommonMethod.isWifi(getActivity())) {
					Fragment4_10d_install_isc3s_input_wifi.ssid = CommonMethod.getWIFISSID(getActivity());
					Fragment4_10d_install_isc3s_input_wifi.cameraType = cameraType;
					Fragment4_10d_install_isc3s_input_wifi.fromPage = "fragment4_10d_install_isc3s_reset";
					// Setting pop_show to true makes the send-Wi-Fi screen show its instruction
					// popup on its next init, where the flag is cleared again.
					Fragment4_10d_install_isc3s_send_wifi.setPop_show(true);
					FragmentFactory.getFragmentInstance(getFragmentManager(),
							"fragment4_10d_install_isc3s_input_wifi");
				} else {
					// Warn user to connect to wifi first
					showConnectWifiDialog();
				}
			}
		});

		tv_fragment4_10d_install_isc3s_reset_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		bt_fragment4_10d_install_isc3s_reset_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	private void goToSetWifi() {
		Intent WifiSetIntent = new Intent("android.settings.WIFI_SETTINGS");
		startActivity(WifiSetIntent);
	}
	/**
	 * Always returns to the preparation step, whatever fromPage holds; the preparation screen's
	 * own goBack is the one that branches.
	 */
	public void goBack(){
		FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10d_install_isc3s_prepare");
	}
	private void showConnectWifiDialog() {
		// The first call builds the dialog with an OK label and an empty second label. Later calls
		// re-show an existing connectWifiDia only when it is not visible.
		if (connectWifiDia == null) {
			DialogBtOnclick onClick = new DialogBtOnclick(1);
			changeWifiDia = da.init(
					getActivity(),
					getResources().getString(R.string.connect_wifi_dia_title),
					getResources().getString(R.string.connect_wifi_dia_content),
					getResources().getString(R.string.OK), "",
					onClick, true);
		} else {
			if(!connectWifiDia.isShowing()){
				connectWifiDia.show();
			}
		}
	}
	
	/**
	 * Dialog callback with a type code: yesOnclick opens Wi-Fi settings only for code 2, and
	 * noOnclick does nothing.
	 */
	private class DialogBtOnclick implements DialogActivity.BtnOnclick {
		private int type;
		public DialogBtOnclick(int mType){
			type = mType;
		}
		@Override
		public void yesOnclick() {
			if(type == 2){
				goToSetWifi();
			}
		}

		@Override
		public void noOnclick() {
		}

	}
}
