/*
 * Shows the preparation step of a camera installation flow. On Next it checks that the phone is on
 * Wi-Fi, hands the current SSID, the camera type and its own page name to
 * Fragment4_10d_install_isc3s_input_wifi through that class's static fields, and moves on to the
 * reset step. Without Wi-Fi it goes down the dialog path instead. Back, from either the text or
 * the button, routes by the static fromPage value, which the opening screen sets. The static
 * fields keep their values between visits until something overwrites them.
 */
package andon.isa.fragment;

import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.start.Act1_6_0_Select_Install_Device;
import andon.isa.util.FragmentFactory;

import android.annotation.SuppressLint;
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

@SuppressLint("NewApi")
public class Fragment4_10d_install_isc3s_prepare extends Fragment {
	private static final String TAG = "Fragment4_10d_install_isc3s_prepare ";
	private View fragment4_10d_install_isc3s_prepare;
	private Dialog changeWifiDia;
	private Dialog connectWifiDia;
	private DialogActivity da = new DialogActivity();
	private TextView tv_fragment4_10d_install_isc3s_prepare_back;
	private Button bt_fragment4_10d_install_isc3s_prepare_back;
	private Button bt_fragment4_10d_install_isc3s_prepare_next;

	/**
	 * Set by the screen that opens this one and read by goBack to choose the return target; -1 or
	 * any value other than 2 sends the user back to camera settings.
	 */
	public static int fromPage = -1;
	/**
	 * Forwarded unchanged to the Wi-Fi input screen when Next is pressed; defaults to 5.
	 */
	public static int cameraType = 5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Records this screen's name with FragmentFactory while the view is being built.
		FragmentFactory.putFragment(getActivity(), 3,
				"fragment4_10d_install_isc3s_prepare");
		fragment4_10d_install_isc3s_prepare = inflater.inflate(
				R.layout.fragment4_10d_install_isc3s_prepare, container, false);
		init();
		return fragment4_10d_install_isc3s_prepare;
	}

	private void init() {
		// Hides a view that belongs to the host activity's layout while this step is shown, so
		// init needs the fragment attached to its activity.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
				
		bt_fragment4_10d_install_isc3s_prepare_next = (Button) fragment4_10d_install_isc3s_prepare.findViewById(R.id.bt_fragment4_10d_install_isc3s_prepare_next);
		tv_fragment4_10d_install_isc3s_prepare_back =(TextView) fragment4_10d_install_isc3s_prepare.findViewById(R.id.tv_fragment4_10d_install_isc3s_prepare_back);
		bt_fragment4_10d_install_isc3s_prepare_back=(Button) fragment4_10d_install_isc3s_prepare.findViewById(R.id.bt_fragment4_10d_install_isc3s_prepare_back);
		bt_fragment4_10d_install_isc3s_prepare_next
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The SSID is read only when on Wi-Fi, and the values are written to the
						// input screen's statics before navigating, so they are already set
						// whichever screen comes next.
						if (CommonMethod.isWifi(getActivity())) {
							Fragment4_10d_install_isc3s_input_wifi.ssid = CommonMethod.getWIFISSID(getActivity());
							Fragment4_10d_install_isc3s_input_wifi.cameraType = cameraType;
							Fragment4_10d_install_isc3s_input_wifi.fromPage = "fragment4_10d_install_isc3s_prepare";

							// Moves to the reset step rather than straight to Wi-Fi input; the
							// reset step leads on to input.
							FragmentFactory.getFragmentInstance(getFragmentManager(),
									"fragment4_10d_install_isc3s_reset");
					} else {
						// Warn user to connect to wifi first
							 showConnectWifiDialog();
						}
			}
		});

		tv_fragment4_10d_install_isc3s_prepare_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		bt_fragment4_10d_install_isc3s_prepare_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}
	
	public void goBack(){
		Log.d(TAG +"goBack", "fromPage==" + fromPage);
		
		// Example: fromPage 2 leaves the fragments for the Act1_6_0_Select_Install_Device
		// activity, while 1, -1 or any other value shows camera settings.
		switch(fromPage){
		case 1:
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_1_1_camera_settings");
			break;
		case 2:
			FragmentFactory.FragmentToAct(getActivity(), Act1_6_0_Select_Install_Device.class);
			break;
		default:
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_1_1_camera_settings");
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Dialog callback carrying a type code: yesOnclick opens Wi-Fi settings only when the code is
	 * 2, and noOnclick does nothing.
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
	
	private void showConnectWifiDialog() {
		// The first call builds the dialog through DialogActivity.init with an OK label and an
		// empty second label. Later calls re-show an existing connectWifiDia only if it is not
		// already visible.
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
	
	private void goToSetWifi() {
		// Opens the system Wi-Fi settings screen by its intent action string.
		Intent WifiSetIntent = new Intent("android.settings.WIFI_SETTINGS");
		startActivity(WifiSetIntent);
	}
}
