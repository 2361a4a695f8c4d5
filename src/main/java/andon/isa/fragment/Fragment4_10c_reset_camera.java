/*
 * Shows the camera reset instructions with a looping four-frame image and leads the user on to
 * entering Wi-Fi details. onCreateView binds the views in init and then starts a Timer whose
 * background task posts a message every 750 ms; resetCameraHandler receives each message and swaps
 * the image frame. Both back controls and onStop cancel the timer through
 * EnableResetAnimation(false). The next button checks the phone's Wi-Fi: no Wi-Fi or a 5 GHz
 * network opens a dialog. Otherwise the SSID and cameraType are handed to the input-wifi fragment
 * through its static fields.
 */
package andon.isa.fragment;

import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.util.FragmentFactory;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import iSA.common.R;

import java.util.Timer;
import java.util.TimerTask;

public class Fragment4_10c_reset_camera extends Fragment{

	private final static String TAG = "Fragment4_10c_reset_camera ";
	
	public static int fromPage = -1;
	
	/**
	 * Static, so whatever value was last assigned is forwarded to Fragment4_10c_input_wifi by the
	 * next button.
	 */
	public static int cameraType = 4;

	private View fragment4_10c_reset_camera;

	private Button bt_fragment4_10c_reset_camera_next;

	private Button bt_fragment4_10c_reset_camera_back;

	private TextView tv_fragment4_10c_reset_camera_back;
	
	private ImageView iv_fragment4_10c_reset_camera_animation;

	/**
	 * One DialogActivity helper builds both dialogs, and each dialog is cached in its own field
	 * after it is first built.
	 */
	private DialogActivity da = new DialogActivity();

	private Dialog connectWifiDia;

	private Dialog changeWifiDia;
	
	private Timer timer;
	/**
	 * Message code shared by the timer task and resetCameraHandler.
	 */
	private static final int CHANGE_RESET_ANIMATION_LEVEL = 7;
	/**
	 * Static frame counter that outlives each instance. It is reset to 0 only when the animation
	 * is disabled, so a start after a stop begins at the first frame.
	 */
	private static int reset_animation_count = 0;
	
	private Timer resetAnimationTimer;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 3, "fragment4_10c_reset_camera");
		fragment4_10c_reset_camera = inflater.inflate(
				R.layout.fragment4_10c_reset_camera, container, false);
		init();
		// Starts the frame timer only after init, because the handler writes to the image view
		// that init binds.
		EnableResetAnimation(true);
		return fragment4_10c_reset_camera;
	}

	private void init() {

		this.getActivity().findViewById(R.id.home_security_linear_one)
				.setVisibility(View.GONE);
		
		bt_fragment4_10c_reset_camera_next = (Button) fragment4_10c_reset_camera
				.findViewById(R.id.bt_fragment4_10c_reset_camera_next);

		bt_fragment4_10c_reset_camera_back = (Button) fragment4_10c_reset_camera
				.findViewById(R.id.bt_fragment4_10c_reset_camera_back);

		tv_fragment4_10c_reset_camera_back = (TextView) fragment4_10c_reset_camera
				.findViewById(R.id.tv_fragment4_10c_reset_camera_back);
		
		iv_fragment4_10c_reset_camera_animation = (ImageView) fragment4_10c_reset_camera
				.findViewById(R.id.iv_fragment4_10c_reset_camera_animation);

		bt_fragment4_10c_reset_camera_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Branches in order: not on Wi-Fi shows the connect dialog; on a 5 GHz network
				// shows the change dialog; otherwise the current SSID is forwarded.
				if (CommonMethod.isWifi(getActivity())) {
					String ssid = CommonMethod.getWIFISSID(getActivity());
					if (CommonMethod.is5GWifi(ssid, getActivity())) {
						showChangeWifiDialog();
					} else {
						// The input fragment's static fields are filled before switching to it,
						// and fromPage names this screen as the one it came from.
						Fragment4_10c_input_wifi.ssid = ssid;
						Fragment4_10c_input_wifi.cameraType = Fragment4_10c_reset_camera.cameraType;
						Fragment4_10c_input_wifi.fromPage = "fragment4_10c_reset_camera";
						FragmentFactory.getFragmentInstance(getFragmentManager(),
								"fragment4_10c_input_wifi");
					}
				} else {
					showConnectWifiDialog();
				}
			}
		});

		tv_fragment4_10c_reset_camera_back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goBack();

					}
				});

		bt_fragment4_10c_reset_camera_back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goBack();
					}
				});

	}

	private void goToSetWifi() {
		Intent wifiSettingsIntent = new Intent(
				"android.settings.WIFI_SETTINGS");
		this.startActivity(wifiSettingsIntent);
	}

	public void goBack() {
		EnableResetAnimation(false);
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				"fragment4_10c_search_camera");
	}

	private void showConnectWifiDialog() {
		// The dialog is built on the first call only. Later calls show the cached dialog again
		// unless it is already showing.
		if (connectWifiDia == null) {
			// With type 1, yesOnclick has no action of its own.
			DialogBtOnclick onClick = new DialogBtOnclick(1);
			connectWifiDia = da.init(
					getActivity(),
					this.getResources()
							.getString(R.string.connect_wifi_dia_title),
					this.getResources()
							.getString(R.string.connect_wifi_dia_content),
					this.getResources().getString(R.string.OK), "", onClick,
					true);
		} else if (!connectWifiDia.isShowing()) {
			connectWifiDia.show();
		}
	}

	private void showChangeWifiDialog() {
		if (changeWifiDia == null) {
			DialogBtOnclick onClick = new DialogBtOnclick(2);
			changeWifiDia = da
					.init(getActivity(),
							this.getResources().getString(
									R.string.change_wifi_dia_title),
							this.getResources()
									.getString(
											R.string.isc5_installation_guide_dialog_5g),
							this.getResources()
									.getString(
											R.string.isc5_installation_guide_dialog_5g_go_setting),
							this.getResources().getString(
									R.string.isc5_installation_continue),
							onClick, true);
		} else if (!changeWifiDia.isShowing()) {
			changeWifiDia.show();
		}
	}

	private class DialogBtOnclick implements DialogActivity.BtnOnclick {

		private int type;

		public DialogBtOnclick(int mType) {
			this.type = mType;
		}

		@Override
		public void yesOnclick() {
			// type 2: the 5 GHz Wi-Fi dialog, which offers the system Wi-Fi settings
			if (this.type == 2) {
				goToSetWifi();
			}
		}

		@Override
		public void noOnclick() {

		}
	}
	
	
	

	protected void EnableResetAnimation(boolean isEnable) {
		if(isEnable)
        {
            resetAnimationTimer = new Timer();
            // Runs at once and then every 750 ms. arg1 is the count modulo 4, so counts 0 to 5
            // give frames 0, 1, 2, 3, 0, 1, and one full cycle takes 3 seconds.
            resetAnimationTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = CHANGE_RESET_ANIMATION_LEVEL;
                    msg.arg1 = reset_animation_count%4;
                    // The view is not touched here because this runs on the Timer's thread. The
                    // message carries the frame index to the handler, which updates the image.
                    resetCameraHandler.sendMessage(msg);
                    reset_animation_count++;
                }
            }, 0, 750);
        }
        else
        {
        	// Resetting the counter and nulling the field let a later enable start fresh. The null
        	// check lets disable run twice, as it does when goBack is followed by onStop.
        	reset_animation_count = 0;
            if (resetAnimationTimer != null) {
            	resetAnimationTimer.cancel();
            }
            resetAnimationTimer = null;
        }
	}
	
	Handler resetCameraHandler = new Handler(){
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            Log.d(TAG+"fx", "resetCameraHandler, msg.waht=" + msg.what);
            switch (msg.what) {
            case CHANGE_RESET_ANIMATION_LEVEL:
                // cycles through four consecutive animation frames
                iv_fragment4_10c_reset_camera_animation.setImageResource(R.drawable.camera_newlevel1+msg.arg1);
                break;
            default:
                break;
            }
        }
    };
	@Override
	public void onStop() {
		// Cancels the timer on stop, so no more frame messages are posted while the fragment is
		// not visible.
		EnableResetAnimation(false);
		super.onStop();
	}
}
