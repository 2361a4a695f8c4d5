package andon.isa.camera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import andon.isa.camera.model.L;
import andon.isa.fragment.Act_HomePage;
import andon.isa.fragment.Fragment4_2c_timelapse_create_menu_2a;
import iSA.common.R;
import launch.AppSession;
import standin.camera.StandInCamera;

/**
 * The time-lapse button of an iSC5's live view: the camera answers that no task runs (3741) and
 * that its SD card is in (3751), so the app opens the page that creates a time-lapse.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRgb565Bitmap.class)
public class TimelapseStartTest {

	private static final String MAC = "001D94000107";
	private static final String UID = "STANDINCAMERA0000007";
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

	@Test
	public void timelapseButtonOpensTheCreatePage() throws Exception {
		camera = new StandInCamera(UID, "admin", "888888", ENR, 0);
		Act_HomePage home = AppSession.openCamera(camera, MAC, "isc5", UID, ENR);
		AppSession.await("the camera reported its SD card", () -> L.cameraList.get(MAC).isHasSDCard());

		home.findViewById(R.id.rl_isc5_pictimelapse).performClick();
		AppSession.await("the time-lapse create page opened", () -> {
			ShadowLooper.idleMainLooper();
			return home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof Fragment4_2c_timelapse_create_menu_2a;
		});
	}
}
