package andon.isa.camera;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import andon.isa.fragment.Act_HomePage;
import andon.isa.fragment.Fragment_4_2E_1_activity_zone;
import android.view.View;
import iSA.common.R;
import launch.AppSession;
import standin.camera.StandInCamera;

/**
 * The alert zone of an iSC3S: once the live view shows the camera's picture and the camera has
 * answered the running time-lapse task (3741) and the zone position (3607), the zone button opens
 * the alert zone page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRgb565Bitmap.class)
public class AlertZoneTest {

	private static final String MAC = "001D94000103";
	private static final String UID = "STANDINCAMERA0000003";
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
	public void zoneButtonOpensTheAlertZone() throws Exception {
		camera = new StandInCamera(UID, "admin", "888888", ENR, 0);
		Act_HomePage home = AppSession.openCamera(camera, MAC, "isc3s", UID, ENR);

		AppSession.await("the alert zone opened", () -> {
			View zone = home.findViewById(R.id.rl_isc5_pic_region_warning);
			if (zone != null) {
				zone.performClick();
				ShadowLooper.idleMainLooper();
			}
			return home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof Fragment_4_2E_1_activity_zone;
		});
	}
}
