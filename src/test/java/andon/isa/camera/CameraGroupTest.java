package andon.isa.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import andon.isa.fragment.Act_HomePage;
import andon.isa.start.Act1_6_0_Select_Install_Device;
import android.widget.TextView;
import iSA.common.R;
import launch.AppHost;
import launch.AppSession;
import standin.camera.StandInCamera;
import stubs.cloud.CloudServer;

/**
 * A group of two Camera 5 Pro cameras made from taps: Add devices, Camera 5 Pro, Group lists the
 * home's cameras with a tick each; Done with one ticked is refused, with two it asks the group's
 * name, the cloud keeps the group, the group's page connects to both cameras, each at its own
 * address (tutk.camera.host lists both), and the cameras page lists the group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppHost.Binding.class, ShadowRgb565Bitmap.class })
public class CameraGroupTest {

	private static final String ENR = "0123456789abcdef";
	private static final long WAIT = 20000;

	// A slot stays null if the test fails before starting that camera, and stop skips it.
	private final StandInCamera[] cameras = new StandInCamera[2];

	@After
	public void stop() {
		for (StandInCamera camera : cameras) {
			if (camera != null) {
				camera.stop();
			}
		}
		System.clearProperty("tutk.camera.port");
		System.clearProperty("tutk.camera.host");
		AppSession.stop();
	}

	@Test
	public void twoTickedCamerasMakeAGroup() throws Exception {
		AppSession.start();
		for (int i = 0; i < 2; i++) {
			System.setProperty("tutk.camera.host", "127.0.0.1" + (i + 1));
			// The first camera gets port 0, and the second reuses the first camera's port, so both
			// cameras share one port on different addresses.
			cameras[i] = new StandInCamera("STANDINCAMERA000001" + (i + 1), "*", "1234", ENR, i == 0 ? 0 : cameras[0].getPort());
			cameras[i].start();
			AppSession.addCamera("001D9400011" + (i + 1), "isc5p", "STANDINCAMERA000001" + (i + 1), ENR);
		}
		System.setProperty("tutk.camera.port", String.valueOf(cameras[0].getPort()));
		// The loop left the property at the second camera's address only, so the app is given both
		// addresses here.
		System.setProperty("tutk.camera.host", "127.0.0.11,127.0.0.12");

		AppHost host = new AppHost();
		AppSession.signIn(host);
		host.click("more_setting_bt_devices");
		host.click("tv_fragment_5_0_device_main_add");
		host.until(Act1_6_0_Select_Install_Device.class, WAIT);
		host.click("Camera 5 Pro");
		host.until(Act_HomePage.class, WAIT);
		host.click("Group");
		host.click("isc5p_list_item_iv_select@Camera 11");
		host.click("bt_select_camera_done");
		// Done with one camera ticked is refused with this toast, and no name is asked.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.create_devicegroup_info), ShadowToast.getTextOfLatestToast());
		host.click("isc5p_list_item_iv_select@Camera 12");
		host.click("bt_select_camera_done");
		host.type("et_fragment_input_group_name", "Upstairs");
		host.click("bt_fragment_to_group");
		host.until("the group's page", () -> {
			TextView title = (TextView) host.top().findViewById(R.id.tv_fragment_4_0a_title);
			return title != null && "Upstairs".equals(title.getText().toString());
		}, WAIT);
		host.until("both cameras connected", () -> connected("001D94000111") && connected("001D94000112"), WAIT);
		host.click("bt_cameras_menu");
		host.until("the group listed on the cameras page", () -> listed(host, "iv_sort_list_item@Upstairs"), WAIT);

		JSONObject group = CloudServer.state().homes.get(AppSession.HOME_ID).groups.values().iterator().next();
		assertEquals("Upstairs", group.getString("name"));
		JSONArray devices = group.getJSONArray("devices");
		assertEquals(2, devices.length());
		// A substring search of the JSON text checks both MACs whatever their order or entry form.
		assertTrue(devices.toString().contains("001D94000111") && devices.toString().contains("001D94000112"));
	}

	private static boolean listed(AppHost host, String row) {
		// host.find throws AssertionError while the row is absent, so this returns false and until
		// keeps polling.
		try {
			return host.find(row) != null;
		} catch (AssertionError e) {
			return false;
		}
	}

	private static boolean connected(String mac) {
		// Uses the com.bratano C's per-MAC connection, not andon.common's C.
		return com.bratano.common.C.getConnectControl(mac) != null && com.bratano.common.C.getConnectControl(mac).isConnectSuccess;
	}
}
