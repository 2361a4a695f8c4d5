/*
 * Shows the video recording settings screen for the currently selected camera. onCreateView
 * inflates the layout, binds the views and styles the info text. It then fills the SD-card button
 * from the camera's record and attaches the click handlers. The SD-card state found by updateUI is
 * passed to the local video screen by writing that class's static field before navigating there.
 * Clicking the info text sets the instruction screen's static return tag, so its back action comes
 * back here.
 */
package andon.isa.fragment;

import andon.common.Log;
import andon.isa.camera.model.L;
import andon.isa.util.FragmentFactory;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

public class Fragment4_1_1_1_camera_settings_video_recording extends Fragment {
	private View camera_settings_video_recording;
	private TextView tv_back;
	private Button btn_back;
	private Button btn_sd_card_status;
	private RelativeLayout camera_settings_video_recording_rl_local_video;
	private TextView camera_settings_video_recording_info;
	
	private static final String TAG = "Camera_settings_video_recording ";
	
	/**
	 * Starts as no card, but initUI calls updateUI before any click handler exists, so the button
	 * handler always reads a value updateUI stored.
	 */
	private int sdCardStatus = SD_CARD_STATUS_NO_CARD;
	
	private boolean isViewVisible = false;

	protected boolean isSupportProtocolV4_3 = true;
	
	/**
	 * Codes handed to the local video screen through its static sdCardStatus field; updateUI here
	 * only ever produces ENABLED or NO_CARD.
	 */
	public static final int SD_CARD_STATUS_ENABLED = 1;
	public static final int SD_CARD_STATUS_DISABLED = 2;
	public static final int SD_CARD_STATUS_NO_CARD = 3;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG + "onCreateView", "start");

		FragmentFactory.putFragment(getActivity(),
				3,
				"camera_settings_video_recording");
		((Act_HomePage) getActivity()).clearAndchosenSelection(3);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		camera_settings_video_recording = inflater.inflate(R.layout.fragment4_1_1_1_video_recording,
				container, false);
		// initUI must run before onclickEvent, because the listeners are attached to fields that
		// initUI looks up; in the other order those fields would still be null.
		initUI();
		onclickEvent();
		// Looks the id up in the hosting activity's views, not this fragment's layout, so it hides
		// part of the activity around the fragment.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		return camera_settings_video_recording;
	}

	private void initUI() {
		tv_back = (TextView) camera_settings_video_recording.
				findViewById(R.id.camera_settings_video_recording_tv_title_back);
		btn_back = (Button) camera_settings_video_recording.
				findViewById(R.id.camera_settings_video_recording_btn_title_back);
		btn_sd_card_status = (Button) camera_settings_video_recording.
				findViewById(R.id.camera_settings_video_recording_btn_local_video_status);
		camera_settings_video_recording_rl_local_video = (RelativeLayout) camera_settings_video_recording.
				findViewById(R.id.camera_settings_video_recording_rl_local_video);
		camera_settings_video_recording_info  = (TextView) camera_settings_video_recording.
				findViewById(R.id.camera_settings_video_recording_info);
		// The span offsets are fixed, so the resource text must be at least 145 characters long or
		// setSpan throws. For a 200-character text, the colour covers characters 136 to 144 and
		// the underline covers 136 to 199.
		String text = getString(R.string.camera_settings_video_recording_info);
        SpannableString mss_alert = new SpannableString(text);
        mss_alert.setSpan(new ForegroundColorSpan(Color.parseColor("#A1CA4A")), 136, 145, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mss_alert.setSpan(new UnderlineSpan(), 136, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        camera_settings_video_recording_info .setText(mss_alert);
        
        // Runs last so that btn_sd_card_status and the local video row are already bound.
        updateUI();
	}

	private void onclickEvent() {

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		btn_sd_card_status.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Static hand-off written just before the local video screen is opened, so that
				// screen sees the value updateUI last stored here.
				Fragment4_1_1_1_1_camera_settings_local_video.sdCardStatus = sdCardStatus;
				FragmentFactory.getFragmentInstance(getFragmentManager(),
					"camera_settings_local_video");
			}
		});
		camera_settings_video_recording_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets the instruction screen's back target to this screen's tag before opening
				// it.
				Fragment4_1_1_2A_camera_settings_instruction
						.setFragment("camera_settings_video_recording");
				FragmentFactory.getFragmentInstance(getFragmentManager(), "camera_settings_instruction");
			}
		});
	
	}

	public void goBack() {
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				"fragment4_1_1_camera_settings");
	}

	/**
	 * update UI
	 */
	protected void updateUI() {
		// Each access looks the current camera up again through L.currentCameraMac, so that key
		// must have an entry in L.cameraList.
		Log.i(TAG, "updateUI isHasSDCard=" +
				L.cameraList.get(L.currentCameraMac).isHasSDCard());
		if (L.cameraList.get(L.currentCameraMac).isHasSDCard()) {
			// The button shows the available volume followed by the unit, for example 512 becomes
			// "512 MB".
			btn_sd_card_status.setText(L.cameraList.get(L.currentCameraMac).getAvailableSDCardVolume() + " MB");
			sdCardStatus = SD_CARD_STATUS_ENABLED;
			
		} else {
			btn_sd_card_status.setText(R.string.camera_settings_no_sd_card);
			sdCardStatus = SD_CARD_STATUS_NO_CARD;
		}
		
		// For camera type 2 the local video row is hidden; no shown code makes it visible again.
		if (L.cameraList.get(L.currentCameraMac).getCameraType() == 2) {
			camera_settings_video_recording_rl_local_video.setVisibility(View.GONE);
		}
	}
	
	@Override
    public void onStart() {
    	super.onStart();
        isViewVisible = true;
    }
	
    @Override
	public void onPause() {
		super.onPause();
		isViewVisible = false;
	}
}
