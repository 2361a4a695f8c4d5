package andon.isa.camera;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.bratano.common.C;
import andon.isa.fragment.Act_HomePage;
import android.content.Intent;
import android.os.Looper;
import com.bratano.camera.XiaoFangMainAct;
import iSA.common.R;
import launch.AppSession;
import standin.camera.StandInCamera;

/**
 * A Camera 5 Pro: its row in the camera list opens XiaoFangMainAct, whose ConnectControl logs in
 * with the user name the app generates for it; the live view connects to the stand-in camera
 * (started for any account) and its snapshot button saves a picture of the frame shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRgb565Bitmap.class)
public class Camera5ProTest {

	private static final String MAC = "001D94000105";
	private static final String UID = "STANDINCAMERA0000005";
	private static final String ENR = "0123456789abcdef";

	private StandInCamera camera;
	private ActivityController<XiaoFangMainAct> liveView;

	/** The live view is left as a user leaves it, so that it reconnects no later test's camera. */
	@After
	public void stop() {
		if (liveView != null) {
			liveView.pause().stop().destroy();
		}
		if (camera != null) {
			camera.stop();
		}
		System.clearProperty("tutk.camera.port");
		AppSession.stop();
	}

	@Test
	public void liveViewSavesASnapshot() throws Exception {
		camera = new StandInCamera(UID, "*", "1234", ENR, 0);
		Act_HomePage home = AppSession.openCamera(camera, MAC, "isc5p", UID, ENR);
		Intent next = Shadows.shadowOf(home).getNextStartedActivity();
		liveView = Robolectric.buildActivity(XiaoFangMainAct.class, next).setup();
		XiaoFangMainAct live = liveView.get();

		File dir = new File(C.snapImageFilePath);
		int before = saved(dir);
		// until a new picture is saved (30 s at most): once the camera shows its picture, the
		// snapshot button is tapped whenever it takes a tap; the main looper's clock runs with real
		// time, as on a phone, so the connection's delayed messages (a break, a reconnect) come
		long until = System.currentTimeMillis() + 30000;
		while (saved(dir) <= before && System.currentTimeMillis() < until) {
			if (C.getConnectControl() != null && C.getConnectControl().isConnectSuccess && C.getConnectControl().getScreenShot() != null
					&& live.findViewById(R.id.iv_snapshot).isClickable()) {
				live.findViewById(R.id.iv_snapshot).performClick();
			}
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertTrue("a snapshot was saved", saved(dir) > before);
	}

	private static int saved(File dir) {
		return dir.list() == null ? 0 : dir.list().length;
	}
}
