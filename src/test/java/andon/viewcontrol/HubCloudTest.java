package andon.viewcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import andon.common.C;
import andon.common.CommonMethod;
import andon.isa.database.Home;
import andon.isa.database.IPU;
import andon.isa.fragment.Fragment_3_0_Control;
import andon.isa.panelModel.Panel_model;
import andon.isa.protocol.UdpCommand;
import andon.isa.setting.Firmware_Update;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import launch.AppSession;
import stubs.cloud.CloudServer;
import stubs.hub.Hub;
import stubs.mqtt.Broker;

/** The hub's cloud side as the signed-in app meets it: the home's key after adding a hub, and updates. */
@RunWith(RobolectricTestRunner.class)
public class HubCloudTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
	private final Handler page = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Message copy = new Message();
			copy.copyFrom(msg);
			received.add(copy);
		}
	};
	private Hub hub;

	@After
	public void tearDown() {
		System.clearProperty("stubs.cloud.appVersion");
		if (hub != null) {
			hub.stop();
		}
		AppSession.stop();
	}

	private Message next(int what) throws Exception {
		Message[] found = new Message[1];
		AppSession.await("message " + what, () -> {
			for (Message m : received) {
				if (m.what == what) {
					found[0] = m;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/**
	 * A new home is known by its id alone (Panel_1_4_3_Creat_Home_group); the sign-in that ends
	 * adding the hub (Act1_16_Setting_Success) gives the home its secret key, which the keypad's
	 * codes are encrypted with.
	 */
	@Test
	public void signInAfterAddingTheHubGivesTheNewHomeItsKey() throws Exception {
		AppSession.start();
		AppSession.addHubWithCamera("001D94000001", "CAM001");
		AppSession.signIn();
		Home created = new Home();
		created.setHomeID(AppSession.HOME_ID);
		C.setCurrentHome("test", created);

		new Act1_16_Control(app, page).Login(C.getCurrentUser("test").getTels(), C.getCurrentUser("test").getPassWord(),
				C.getCurrentUser("test").getCountryCode());
		next(2);

		assertEquals(CloudServer.state().homes.get(AppSession.HOME_ID).secretkey, C.getCurrentHome().getSecretKey());
	}

	/**
	 * The upgrade server offers the release published for the hub found on the network (whose
	 * search reply pads its hardware version), and the store page a newer app.
	 */
	@Test
	public void hubFirmwareAndAppUpdatesAreOffered() throws Exception {
		System.setProperty("stubs.cloud.appVersion", "1.0.1");
		AppSession.start();
		CloudServer.state().publishFirmware("IPU", "1.0", "2.1.0.0", "https://api.acme.example:8443/files/none.img", false);
		AppSession.signIn();
		hub = new Hub("001D94000001", "0123456789ABCDEF");
		hub.start();
		UdpCommand.getInstance().alarmListener(app, page);
		hub.announce();
		IPU found = (IPU) ((HashMap<?, ?>) next(0x2767).obj).get("ipuinfo");
		C.setCurrentIPU("test", found);

		Firmware_Update.getNews(1000, page, app, "test");
		Map<?, ?> release = (Map<?, ?>) next(1000).obj;
		assertEquals("2.1.0.0", release.get("version"));

		C.isAppNeedUpdate = false;
		new Panel_model(app, page).new GetAppVersionOnGPByThread("https://play.google.com/store/apps/details?id=iSA.common").run();
		assertTrue(C.isAppNeedUpdate);
	}

	/**
	 * On a hub with mode firmware (2.1.0.0) the home page runs a mode through the cloud (RunMode),
	 * which passes it on to the hub: the hub runs the home's Arm mode.
	 */
	@Test
	public void modeRunThroughTheCloudReachesTheHub() throws Exception {
		Broker broker = Broker.start();
		try {
			hub = new Hub("001D94000001", "0123456789ABCDEF");
			hub.start();
			AppSession.start();
			AppSession.addHubWithCamera(hub.getIpuId(), "CAM001");
			CloudServer.state().homes.get(AppSession.HOME_ID).modes.put("9000",
					new JSONObject().put("id", "9000").put("type", 0).put("name", "Arm"));
			AppSession.signIn();
			// as Fragment_3_0_Control.onStart
			Fragment_3_0_Control.setModeFirmware(
					CommonMethod.compareVersion(C.getCurrentIPU("test").getFirmwareVersion(), "2.1.0.0") != 1);

			new Act2_1_Control(app, page).clickeButton(0, "9000", page, 0, page, 0);

			AppSession.await("the hub runs Arm", () -> Hub.MODE_ARM.equals(hub.getMode()));
		} finally {
			broker.stop();
		}
	}
}
