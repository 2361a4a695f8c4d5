package andon.isa.camera;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import andon.isa.fragment.Act_HomePage;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import iSA.common.R;
import launch.AppSession;
import standin.camera.StandInCamera;

/**
 * The live view of an iSC3: the camera tab opens Fragment4_2a_timerMonitor, whose
 * ISC3ConnectControl reaches the stand-in camera over the TUTK link (IOTC/AV stand-in,
 * tutk.camera.port) with the account the app keeps for it, opens the video channel and shows the
 * camera's frames, decoded to the stream's picture size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRgb565Bitmap.class)
public class LiveViewTest {

	private static final String MAC = "001D94000101";
	private static final String UID = "STANDINCAMERA0000001";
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
	public void cameraTabShowsTheCamerasFrames() throws Exception {
		camera = new StandInCamera(UID, "admin", "888888", ENR, 0);
		Act_HomePage home = AppSession.openCamera(camera, MAC, "isc3", UID, ENR);

		ImageView liveView = (ImageView) home.findViewById(R.id.iv_timer_monitor);
		// the stand-in's stream is 160 x 120; the view's own picture before the first frame is not
		AppSession.await("a frame of the camera reached the live view", () -> liveView.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) liveView.getDrawable()).getBitmap().getWidth() == 160);
		assertEquals(120, ((BitmapDrawable) liveView.getDrawable()).getBitmap().getHeight());
	}
}
