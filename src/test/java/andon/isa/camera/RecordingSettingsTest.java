package andon.isa.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import andon.isa.camera.model.L;
import andon.isa.fragment.Act_HomePage;
import android.widget.Button;
import android.widget.ImageButton;
import iSA.common.R;
import launch.AppSession;
import standin.camera.StandInCamera;

/**
 * The recording settings of an iSC5: the SD card the camera reports (3701/3751) shows its free
 * space, continuous recording switched on there (3753) is kept by the camera, and a fresh app
 * reads it back when it connects; storage switched off there shows off once the camera confirms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRgb565Bitmap.class)
public class RecordingSettingsTest {

	private static final String MAC = "001D94000102";
	private static final String UID = "STANDINCAMERA0000002";
	private static final String ENR = "0123456789abcdef";

	private StandInCamera camera;

	@After
	public void stop() {
		if (camera != null) {
			camera.stop();
		}
		System.clearProperty("tutk.camera.port");
		AppSession.stop();
	}

	/** The camera's live view, then its settings, recording and local video page (its SD card's). */
	private Act_HomePage openLocalVideo() throws Exception {
		// a fresh app process knows no camera: an earlier test's entry still holds the SD card its
		// connection reported, which would pass the waits below before this camera is connected
		L.cameraList.clear();
		camera = new StandInCamera(UID, "admin", "888888", ENR, 0);
		Act_HomePage home = AppSession.openCamera(camera, MAC, "isc5", UID, ENR);
		AppSession.await("the camera reported its SD card", () -> L.cameraList.get(MAC).isHasSDCard());
		home.findViewById(R.id.ibtn_timer_monitor_setting).performClick();
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.camera_settings_btn_video_recording).performClick();
		ShadowLooper.idleMainLooper();
		Button sdCard = (Button) home.findViewById(R.id.camera_settings_video_recording_btn_local_video_status);
		AppSession.await("the SD card's free space is shown", () -> "6920 MB".equals(sdCard.getText().toString()));
		sdCard.performClick();
		ShadowLooper.idleMainLooper();
		return home;
	}

	@Test
	public void continuousRecordingIsReadBackByAFreshApp() throws Exception {
		Act_HomePage home = openLocalVideo();
		home.findViewById(R.id.camera_settings_local_video_ibtn_continous_recording).performClick();
		AppSession.await("continuous recording is on", () -> L.cameraList.get(MAC).isSDCardContinousRecordEnable());

		AppSession.stop();
		// a fresh app process knows no camera until it signs in
		L.cameraList.clear();
		AppSession.start();
		AppSession.addCamera(MAC, "isc5", UID, ENR);
		Act_HomePage again = Robolectric.buildActivity(Act_HomePage.class, AppSession.signIn()).setup().get();
		AppSession.openCamera(again, MAC);
		AppSession.await("the fresh app reads continuous recording back", () -> L.cameraList.get(MAC) != null
				&& L.cameraList.get(MAC).isHasSDCard() && L.cameraList.get(MAC).isSDCardContinousRecordEnable());
	}

	@Test
	public void storageTurnedOffShowsOff() throws Exception {
		Act_HomePage home = openLocalVideo();
		ImageButton storage = (ImageButton) home.findViewById(R.id.camera_settings_local_video_ibtn_storage);
		ImageButton continuous = (ImageButton) home.findViewById(R.id.camera_settings_local_video_ibtn_continous_recording);
		continuous.performClick();
		AppSession.await("continuous recording is on", () -> L.cameraList.get(MAC).isSDCardContinousRecordEnable());

		storage.performClick();
		AppSession.await("the camera turned continuous recording off", () -> !L.cameraList.get(MAC).isSDCardContinousRecordEnable());
		assertEquals("storage switch", R.drawable.switch_off, shadowOf(storage.getDrawable()).getCreatedFromResId());
		assertEquals("continuous recording switch", R.drawable.switch_off, shadowOf(continuous.getDrawable()).getCreatedFromResId());
		// on again, and off again
		storage.performClick();
		assertEquals("storage switch", R.drawable.switch_on, shadowOf(storage.getDrawable()).getCreatedFromResId());
		storage.performClick();
		AppSession.await("the storage switch shows off again", () -> shadowOf(storage.getDrawable()).getCreatedFromResId() == R.drawable.switch_off);
	}
}
