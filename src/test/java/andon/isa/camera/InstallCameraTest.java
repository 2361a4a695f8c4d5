package andon.isa.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import andon.isa.fragment.Act_HomePage;
import andon.isa.fragment.Fragment4_10c_installSuccess;
import andon.isa.fragment.Fragment4_10d_install_isc3s_send_wifi;
import andon.isa.util.FragmentFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import iSA.common.R;
import launch.AppHost;
import launch.AppSession;
import launch.PhoneUsb;
import stubs.cloud.CloudServer;
import stubs.cloud.CloudState;
import standin.camera.StandInCamera;

/**
 * Installing an iSC3S: after the Wi-Fi settings are shown to the camera, the install finds it by
 * its LAN search, reads its enr over TCP (146/148) and registers it with the cloud, which knows its
 * UID from the camera; "use" then shows the new camera live.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRgb565Bitmap.class)
public class InstallCameraTest {

	private static final String MAC = "001D94000106";
	private static final String UID = "STANDINCAMERA0000006";
	private static final String USB_MAC = "001D94000108";
	private static final String USB_UID = "STANDINCAMERA0000008";

	private StandInCamera camera;

	@After
	public void stop() {
		if (camera != null) {
			camera.stop();
		}
		System.clearProperty("tutk.camera.port");
		System.clearProperty("standin.camera.mac");
		System.clearProperty("standin.camera.model");
		System.clearProperty("standin.camera.usb");
		AppSession.stop();
	}

	@Test
	public void installedCameraShowsLive() throws Exception {
		AppSession.start();
		System.setProperty("standin.camera.mac", MAC);
		System.setProperty("standin.camera.model", "iSC3s");
		camera = new StandInCamera(UID, "admin", "888888", null, 0);
		camera.start();
		System.setProperty("tutk.camera.port", String.valueOf(camera.getPort()));
		Act_HomePage home = Robolectric.buildActivity(Act_HomePage.class, AppSession.signIn()).setup().get();
		Fragment4_10d_install_isc3s_send_wifi.setSsid("home");
		Fragment4_10d_install_isc3s_send_wifi.setPwd("secret12");
		FragmentFactory.getFragmentInstance(home.getSupportFragmentManager(), "fragment4_10d_install_isc3s_send_wifi");
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.bt_fragment4_10d_install_isc3s_send_wifi_next).performClick();

		// the search, the registration and the cloud take some 20 s of the phone's time
		awaitInstallSuccess(home, 60000);

		home.findViewById(R.id.bt_fragment4_10c_installsuccess_use).performClick();
		ShadowLooper.idleMainLooper();
		ImageView liveView = (ImageView) home.findViewById(R.id.iv_timer_monitor);
		AppSession.await("the new camera's frames reach the live view", () -> liveView.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) liveView.getDrawable()).getBitmap().getWidth() == 160);
	}

	/**
	 * A Camera plugged into the phone by its USB cable: the USB page finds and opens it, the install
	 * hands it the Wi-Fi settings over USB and reads its MAC, enr and versions; the camera joins the
	 * network and tells the cloud its UID; the install registers it to the account.
	 */
	@Test
	@Config(shadows = PhoneUsb.Port.class)
	public void cameraPluggedByUsbIsInstalled() throws Exception {
		AppSession.start();
		new AppHost();
		System.setProperty("standin.camera.mac", USB_MAC);
		System.setProperty("standin.camera.usb", "0");
		camera = new StandInCamera(USB_UID, "admin", "888888", null, 0);
		camera.start();
		Act_HomePage home = Robolectric.buildActivity(Act_HomePage.class, AppSession.signIn()).setup().get();
		FragmentFactory.getFragmentInstance(home.getSupportFragmentManager(), "fragment4_10b_prepare_2_usb");
		ShadowLooper.idleMainLooper();
		PhoneUsb.plug("iSC3@127.0.0.1:" + camera.getUsbPort());
		View next = home.findViewById(R.id.bt_fragment4_10b_prepare_2_usb_next);
		AppSession.await("the camera is found and opened over USB", next::isClickable);
		AppHost.tap(next);
		ShadowLooper.idleMainLooper();
		((EditText) home.findViewById(R.id.et_fragment4_10b_input_wifi_pwd)).setText("secret12");
		AppHost.tap(home.findViewById(R.id.bt_fragment4_10b_input_wifi_next));

		awaitInstallSuccess(home, 30000);
		CloudState.Device registered = CloudServer.state().devices.get(USB_MAC);
		assertEquals("the camera's home", AppSession.HOME_ID, registered.homeid);
		assertEquals("its owner", AppSession.USER_ID, registered.get("owner"));
		assertEquals(USB_UID, registered.get("uid"));
	}

	/** Runs the phone's time until the install ends on its success page, within ms. */
	private static void awaitInstallSuccess(Act_HomePage home, long ms) throws InterruptedException {
		long until = System.currentTimeMillis() + ms;
		while (!(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof Fragment4_10c_installSuccess)
				&& System.currentTimeMillis() < until) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		assertTrue("the install ended on " + home.getSupportFragmentManager().findFragmentById(R.id.content),
				home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof Fragment4_10c_installSuccess);
	}
}
