package andon.isa.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.fragment.Act_HomePage;
import andon.isa.fragment.Fragment_4_2E_1_activity_zone;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
		openZone(AppSession.openCamera(camera, MAC, "isc3s", UID, ENR));
	}

	/** The page's reset (3613) is answered at once and puts the camera's zone back to its default. */
	@Test
	public void resetPutsTheZoneBackToTheDefault() throws Exception {
		camera = new StandInCamera(UID, "admin", "888888", ENR, 0);
		Act_HomePage home = AppSession.openCamera(camera, MAC, "isc3s", UID, ENR);
		// The cast fails the test if the current camera's entry holds any other kind of
		// connection.
		ISC3ConnectControl connect = (ISC3ConnectControl) L.cameraList.get(L.currentCameraMac).getConnectOBJ();
		LinkedBlockingQueue<Message> answers = new LinkedBlockingQueue<Message>();
		Handler page = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The looper recycles msg after handleMessage returns, so a copy is queued instead
				// of the original.
				Message copy = new Message();
				copy.copyFrom(msg);
				answers.add(copy);
			}
		};
		AppSession.await("the camera connected", () -> connect.isConnectSuccess);
		// A zone of 10,10,30,30 is set before the page opens, so the reset has a non-default zone
		// to change; the default read at the end is 25,25,50,50.
		connect.setAlertZoonPosition(page, 1, new int[] { 10, 10, 30, 30 });
		AppSession.await("the zone set", () -> !answers.isEmpty());
		openZone(home);

		ShadowToast.reset();
		long start = System.currentTimeMillis();
		home.findViewById(R.id.set_alert_zoon_btn_set_disable).performClick();
		AppSession.await("the reset answered", () -> "Success".equals(ShadowToast.getTextOfLatestToast()));
		// The 5000 ms bound sits well under the 15 s timeout, so an answer that only arrived
		// through the timeout fails.
		assertTrue("answered before the 15 s timeout", System.currentTimeMillis() - start < 5000);

		// This drops the set-zone reply, so the poll below takes the read's reply.
		answers.clear();
		connect.getAlertZoonPosition(page);
		AppSession.await("the zone read", () -> !answers.isEmpty());
		assertArrayEquals(new int[] { 25, 25, 50, 50 }, (int[]) answers.poll(0, TimeUnit.MILLISECONDS).obj);
	}

	private static void openZone(Act_HomePage home) throws Exception {
		AppSession.await("the alert zone opened", () -> {
			View zone = home.findViewById(R.id.rl_isc5_pic_region_warning);
			// The view may not exist yet, so each pass taps it only when present and runs the main
			// looper before the fragment is checked.
			if (zone != null) {
				zone.performClick();
				ShadowLooper.idleMainLooper();
			}
			return home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof Fragment_4_2E_1_activity_zone;
		});
	}
}
