/*
 * A camera-setup screen that checks the phone's Wi-Fi before letting the user continue. The next
 * button first tests for any Wi-Fi connection, then tests whether the connected SSID is 5G, and
 * shows a blocking dialog in either case. Otherwise it copies the SSID, camera type and this
 * page's name into Fragment4_10c_input_wifi's static fields and requests the fragment named
 * fragment4_10c_reset_camera. Both back controls share goBack, which routes by the static fromPage
 * that the opening screen sets. The two dialogs are built lazily and kept in fields, and one
 * DialogBtOnclick class serves both, told apart by a type number.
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
public class Fragment4_10c_search_camera extends Fragment{

	private static final String TAG = "Fragment4_10c_search_camera ";

	/**
	 * Set by the opening screen to choose where back goes: 2 returns to the install-device
	 * activity, while 1 and any other value, including the initial -1, lead to camera settings.
	 */
	public static int fromPage = -1;

	/**
	 * Copied into Fragment4_10c_input_wifi.cameraType when the user moves on; it is static, so a
	 * value set by another screen stays for every later instance.
	 */
	public static int cameraType = 4;

	private View fragment4_10c_search_camera;
	private Button bt_fragment4_10c_search_camera_back, bt_fragment4_10c_search_camera_next;
	private TextView tv_fragment4_10c_search_camera_back;

	/**
	 * Both dialogs are created on first use and kept here, so repeated taps reuse one instance
	 * rather than stacking new ones.
	 */
	private Dialog connectWifiDia;
	private Dialog changeWifiDia;

	private DialogActivity da = new DialogActivity();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Records this screen's name with FragmentFactory, passing 3 as it stands, before the
		// layout is inflated.
		FragmentFactory.putFragment(getActivity(), 3,
				"fragment4_10c_search_camera");
		fragment4_10c_search_camera = inflater.inflate(R.layout.fragment4_10c_search_camera, container, false);
		init();
		return fragment4_10c_search_camera;
	}

	private void init() {
		// This view is looked up on the host activity, not on this fragment's layout, and stays
		// hidden while this screen is shown.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);

		bt_fragment4_10c_search_camera_next = (Button) fragment4_10c_search_camera
				.findViewById(R.id.bt_fragment4_10c_search_camera_next);
		tv_fragment4_10c_search_camera_back = (TextView) fragment4_10c_search_camera
				.findViewById(R.id.tv_fragment4_10c_search_camera_back);
		bt_fragment4_10c_search_camera_back = (Button) fragment4_10c_search_camera
				.findViewById(R.id.bt_fragment4_10c_search_camera_back);

		bt_fragment4_10c_search_camera_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// if not connecting to the wifi, show dialog
				if (!CommonMethod.isWifi(getActivity())) {
					showConnectWifiDialog();
				} else {
					String ssid = CommonMethod.getWIFISSID(getActivity());
					// if the wifi connected is 5G signal
					if (CommonMethod.is5GWifi(ssid, getActivity())) {
						showChangeWifiDialog();
					} else {
						// The next screen reads these static fields, so they must be set before
						// its fragment is requested; fromPage records this screen as the way back.
						Fragment4_10c_input_wifi.ssid = ssid;
						Fragment4_10c_input_wifi.cameraType = cameraType;
						Fragment4_10c_input_wifi.fromPage = "fragment4_10c_search_camera";
						FragmentFactory.getFragmentInstance(getFragmentManager(),
								"fragment4_10c_reset_camera");
					}

				}
			}
		});

		tv_fragment4_10c_search_camera_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		bt_fragment4_10c_search_camera_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

	}

	/**
	 * 界面跳转
	 */
	public void goBack() {
		Log.d("Fragment4_10c_search_camera goBack", "fromPage==" + fromPage);
		switch (fromPage) {
		// from Fragment4_1_1_camera_settings
		case 1:
			FragmentFactory.getFragmentInstance(getFragmentManager(),
					"fragment4_1_1_camera_settings");
			break;
		// from Act1_6_0_Select_Install_Device
		case 2:
			// Value 2 leaves the fragment flow for an activity instead of requesting another
			// fragment.
			FragmentFactory.FragmentToAct(getActivity(), Act1_6_0_Select_Install_Device.class);
			break;
		default:
			FragmentFactory.getFragmentInstance(getFragmentManager(),
					"fragment4_1_1_camera_settings");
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
	 * Show the dialog of 5G.
	 */
	private void showChangeWifiDialog() {
		// The first call only builds the dialog through da.init; later calls reuse the stored
		// dialog and show it again only if it is not already visible.
		if (changeWifiDia == null) {
			// Type 2 makes the first button open the system Wi-Fi settings.
			DialogBtOnclick onClick = new DialogBtOnclick(2);
			changeWifiDia = da.init(getActivity(), getResources().getString(R.string.change_wifi_dia_title),
					getResources().getString(R.string.isc5_installation_guide_dialog_5g),
					getResources().getString(R.string.isc5_installation_guide_dialog_5g_go_setting),
					getResources().getString(R.string.isc5_installation_continue), onClick, true);
		} else {
			if (!changeWifiDia.isShowing()) {
				changeWifiDia.show();
			}
		}
	}

	/**
	 * show the dialog of connecting Wifi
	 */
	private void showConnectWifiDialog() {
		if (connectWifiDia == null) {
			// Type 1 matches no branch in DialogBtOnclick, so neither button runs extra code; the
			// second button label is passed as an empty string.
			DialogBtOnclick onClick = new DialogBtOnclick(1);
			connectWifiDia = da.init(getActivity(), getResources().getString(R.string.connect_wifi_dia_title),
					getResources().getString(R.string.connect_wifi_dia_content),
					getResources().getString(R.string.OK), "", onClick, true);
		} else {
			if (!connectWifiDia.isShowing()) {
				connectWifiDia.show();
			}
		}
	}

	/**
	 * go to the setting page of wifi
	 */
	private void goToSetWifi() {
		// Opens the platform Wi-Fi settings screen so the user can join a different network.
		Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
		startActivity(wifiSettingsIntent);
	}

	/**
	 * Maps dialog buttons to actions by the type given at construction: type 2 opens Wi-Fi
	 * settings from the first button, and every other type, like the second button, runs nothing.
	 */
	private class DialogBtOnclick implements DialogActivity.BtnOnclick {
		private int type;

		public DialogBtOnclick(int mType) {
			type = mType;
		}

		@Override
		public void yesOnclick() {
			if (type == 2) {
				goToSetWifi();
			}
		}

		@Override
		public void noOnclick() {
		}

	}
}
