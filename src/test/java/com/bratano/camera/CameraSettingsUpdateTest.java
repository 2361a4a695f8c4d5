package com.bratano.camera;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import andon.isa.camera.ShadowRgb565Bitmap;
import eu.pelmetro.Eu_Camera_Update;
import eu.pelmetro.MyThread;
import launch.AppHost;
import launch.AppSession;
import standin.camera.StandInCamera;
import stubs.cloud.CloudServer;
import stubs.mqtt.Broker;

/**
 * A Camera 5 Pro's firmware update from its settings page: the upgrade server offers a newer
 * release, the app sends the camera the update over MQTT, the camera downloads the image, reports
 * its progress and installs it; once the app counted the install down, its OK leads back to the
 * camera's settings page, and the camera reports the new version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppHost.Binding.class, ShadowRgb565Bitmap.class })
public class CameraSettingsUpdateTest {

	private static final String MAC = "001D94000108";
	private static final String UID = "STANDINCAMERA0000008";
	private static final String ENR = "0123456789abcdef";
	private static final long WAIT = 20000;

	private Broker broker;
	private StandInCamera camera;

	@After
	public void stop() {
		if (camera != null) {
			camera.stop();
		}
		MyThread.count_times = 1;
		for (String p : new String[] { "stubs.cloud.firmware", "standin.camera.mac", "standin.camera.model", "standin.camera.firmware",
				"tutk.camera.port" }) {
			System.clearProperty(p);
		}
		AppSession.stop();
		if (broker != null) {
			broker.stop();
		}
	}

	@Test
	public void updateEndsOnTheCameraSettings() throws Exception {
		broker = Broker.start();
		System.setProperty("stubs.cloud.firmware", "iSC5P/0.0.0.0/4.2.0.0");
		AppSession.start();
		AppSession.addCamera(MAC, "isc5p", UID, ENR);
		System.setProperty("standin.camera.mac", MAC);
		System.setProperty("standin.camera.model", "iSC5P");
		System.setProperty("standin.camera.firmware", "4.1.0.0");
		camera = new StandInCamera(UID, "*", "1234", ENR, 0);
		camera.start();
		System.setProperty("tutk.camera.port", String.valueOf(camera.getPort()));
		AppSession.await("the camera told the cloud its version", () -> "4.1.0.0".equals(CloudServer.state().devices.get(MAC).get("firmwareversion")));

		AppHost host = new AppHost();
		AppSession.signIn(host);
		host.click("iv_sort_list_item");
		host.until(XiaoFangMainAct.class, WAIT);
		host.click("tv_isa_nomal_title_right");
		host.until(Settings.class, WAIT);
		host.click("rl_settings_firmware_update");
		host.until("the newer release offered", () -> Eu_Camera_Update.step == Eu_Camera_Update.UPDATE_INDEX_NEEDUPDATE, WAIT);
		// the app waits out the camera's install, 200 s counted a second at a time (MyThread): 40 a second here
		MyThread.count_times = 40;
		host.click("camera_update_bt_update_now");
		host.until("the update done", () -> Eu_Camera_Update.step == Eu_Camera_Update.UPDATE_INDEX_NOTUPDATE, WAIT);
		host.click("camera_update_bt_update_now");
		host.until(Settings.class, WAIT);
		assertEquals("4.2.0.0", CloudServer.state().devices.get(MAC).get("firmwareversion"));
	}
}
