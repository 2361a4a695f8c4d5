package andon.viewcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import andon.common.C;
import andon.common.CommonMethod;
import andon.isa.camera.model.L;
import andon.isa.database.Home;
import andon.isa.database.IPU;
import andon.isa.fragment.Act_HomePage;
import andon.isa.fragment.Fragment7_3_1_Device_FirmwareUpdate;
import andon.isa.fragment.Fragment_3_0_Control;
import andon.isa.panelModel.Firmware_update_model;
import andon.isa.panelModel.Panel_model;
import andon.isa.protocol.CloudProtocol;
import andon.isa.protocol.UdpCommand;
import andon.isa.setting.Act5_14_Sensor_Logs_Model;
import andon.isa.setting.Act5_34_Alarm_Setting_Model;
import andon.isa.setting.Firmware_Update;
import andon.isa.setting.updateService;
import andon.isa.util.FragmentFactory;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import iSA.common.R;
import launch.AppSession;
import stubs.cloud.CloudServer;
import stubs.cloud.CloudState;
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
		System.clearProperty("stubs.cloud.firmware");
		if (Act2_1_Control.tcp_Control != null) {
			Act2_1_Control.tcp_Control.tcp_Manipulation.stopTcp();
			Act2_1_Control.tcp_Control = null;
		}
		if (hub != null) {
			hub.stop();
		}
		AppSession.stop();
	}

	/** The app adds the hub its search found to the session's home, as the search screen does. */
	private void addFoundHub(String ipuId) throws Exception {
		Home home = new Home();
		home.setHomeID(AppSession.HOME_ID);
		C.setCurrentHome("test", home);
		IPU found = new IPU();
		found.setIpuID("test", ipuId);
		Act1_7_Control.seachIpulist.put(found.getIpuID(), found);
		Act1_20_Control.clickipuid = found.getIpuID();
		new Act1_20_Control(app, page).homeAddDevice(0, found.getIpuID(), "MDEyMzQ1Njc4OUFCQ0RFRg==", "", "", page, app);
		next(4);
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
	 * The firmware service started for a hub the app added (which names no model or hardware;
	 * updateService: the hub's version info from the cloud, then its release) downloads the release.
	 */
	@Test
	public void theFirmwareServiceDownloadsTheReleaseOfAHubWhoseModelTheAppLacks() throws Exception {
		System.setProperty("stubs.cloud.firmware", "IPU/1.0/2.2.0.0");
		AppSession.start();
		hub = new Hub("001D94000001", "0123456789ABCDEF");
		hub.start();
		AppSession.signIn();
		addFoundHub(hub.getIpuId());

		Robolectric.buildService(updateService.class, new Intent(updateService.ipu_type)).create().startCommand(0, 1);
		AppSession.await("the release downloaded", () -> org.robolectric.Shadows.shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "success".equals(i.getStringExtra("tag"))));
	}

	/**
	 * A hub the app adds (Act1_20_Control.homeAddDevice, as the search screen registers the hub it
	 * found) has its delay times in the cloud, which the hub page reads back (Act5_34).
	 */
	@Test
	public void theDelayTimesOfAnAddedHubAreReadBack() throws Exception {
		AppSession.start();
		AppSession.signIn();
		addFoundHub("001D94000001");

		new Act5_34_Alarm_Setting_Model().getDelayTime("test", page, 73);
		Map<?, ?> delays = (Map<?, ?>) next(73).obj;
		assertEquals(180, delays.get(1));
		assertEquals(60, delays.get(2));
	}

	/**
	 * A hub the app added (which names no model or hardware) is offered its release after a
	 * sign-in: the hub tells its cloud its model, hardware and firmware when it comes online, which
	 * the app's version check sends on (Firmware_Update.getNewsForIPU); the update page's
	 * description of the release (firmware_update_desc) has the hub's entry.
	 */
	@Test
	public void aSignedInAppIsOfferedTheAddedHubsReleaseWithItsDescription() throws Exception {
		AppSession.start();
		CloudServer.state().publishFirmware("IPU", "1.0", "1.7.4.0", "https://api.acme.example:8443/files/none.img", false);
		hub = new Hub("001D94000001", "0123456789ABCDEF");
		hub.start();
		AppSession.signIn();
		addFoundHub(hub.getIpuId());
		L.ipu_firmware_latest_version = "";
		AppSession.signIn();

		// the version check of the hub's release (the sign-in's own, else this one) keeps the latest version
		Firmware_Update.getNewsForIPU(1000, page, app, "test", C.getCurrentIPU("test"));
		AppSession.await("the hub's release offered", () -> "1.7.4.0".equals(L.ipu_firmware_latest_version));
		Firmware_update_model.getCustomConfig(app, page, 227, "firmware_update_desc");
		HashMap<String, String> config = (HashMap<String, String>) next(227).obj;
		assertEquals("1.7.4.0", new Fragment7_3_1_Device_FirmwareUpdate().descFunction(config).get("cubeone").getVersion());
	}

	/**
	 * Removing one of the hub's two sensors (Act5_14_Sensor_Logs_Model: over the hub's TCP link,
	 * then IPUSensorDel with the sensors the hub keeps) leaves the other in the cloud.
	 */
	@Test
	public void removingOneSensorKeepsTheOther() throws Exception {
		AppSession.start();
		AppSession.addHubWithCamera("001D94000001", "CAM001");
		CloudState.Device record = CloudServer.state().devices.get("001D94000001");
		hub = new Hub("001D94000001", "0123456789ABCDEF");
		for (String[] sensor : new String[][] { { "A1B2C3D4", "1" }, { "B1B2C3D4", "2" } }) {
			hub.addPairedSensor(sensor[0], Integer.parseInt(sensor[1]));
			record.sensors.put(sensor[0], new JSONObject().put("sensoreid", sensor[0]).put("sensormac", sensor[0])
					.put("sensortype", Integer.parseInt(sensor[1])).put("status", "1").put("connectstatus", "0"));
		}
		hub.start();
		AppSession.signIn();
		C.getCurrentIPU("test").setIp("test", "127.0.0.1");
		// as the home page's search does once the current hub answered
		Act2_1_Control.tcp_Control = new Act1_16_Control(app, page);
		Act2_1_Control.tcp_Control.setGoonToSeachSensor(false);
		Act2_1_Control.tcp_Control.init();
		next(Act1_16_Control.tcp_conn_success);

		new Act5_14_Sensor_Logs_Model().deleteSensor("A1B2C3D4", page, app);
		next(Act5_14_Sensor_Logs_Model.Dele_Success);
		assertEquals(Arrays.asList("B1B2C3D4"), new java.util.ArrayList<Object>(record.sensors.keySet()));
	}

	/** A camera's log (Act5_14_Sensor_Logs_Model.getISC3Log, as its log page asks) lists each entry of the cloud once. */
	@Test
	public void aCamerasLogListsEachEntryOnce() throws Exception {
		AppSession.start();
		AppSession.addCamera("001D94000109", "isc3", "STANDINCAMERA0000009", "enr");
		CloudServer.state().addLog("001D94000109", new JSONObject().put("logType", "1").put("action", "Motion"));
		Map<String, String> parameter = new CloudProtocol(app, AppSession.PHONE, AppSession.PASSWORD, "1")
				.getISC3LinkLogAndISC3Log("", "001D94000109", 0, 0, 1, 30, 1);

		new Act5_14_Sensor_Logs_Model().getISC3Log("001D94000109", 148, page, parameter, "test");
		assertEquals(1, ((Queue<?>) next(148).obj).size());
	}

	/** A sign-in after a recovery (Act1_23_Control) into an account without hubs ends with message 4, not silence. */
	@Test
	public void aSignInAfterRecoveryWithoutHubsTellsTheCaller() throws Exception {
		AppSession.start();

		new Act1_23_Control(app, page).Login(AppSession.PHONE, AppSession.PASSWORD, "1");
		next(4);
	}

	/**
	 * A home recovered onto a second hub (Act1_22_Control: IpuClone, then the new hub's key, its
	 * login and its restart, as Act1_22_Cloud_Recover runs them) gives the new hub the sensors of
	 * the first hub's backup in the cloud.
	 */
	@Test
	public void aHomeRecoveredOntoASecondHubGetsTheFirstHubsSensors() throws Exception {
		AppSession.start();
		AppSession.addHubWithCamera("001D94000001", "CAM001");
		CloudServer.state().devices.get("001D94000001").backup = java.util.Base64.getEncoder()
				.encodeToString("A1B2C3D4,1\nB1B2C3D4,2\n".getBytes("US-ASCII"));
		hub = new Hub("001D94000002", "FEDCBA9876543210");
		hub.start();
		AppSession.signIn();
		AppSession.await("the new hub online", () -> CloudServer.state().devices.containsKey("001D94000002"));
		IPU found = new IPU();
		found.setIpuID("test", "001D94000002");
		found.setIp("test", "127.0.0.1");
		Act1_7_Control.seachIpulist.put(found.getIpuID(), found);
		Act1_20_Control.clickipuid = found.getIpuID();

		Act1_22_Control recovery = new Act1_22_Control(app, page);
		recovery.cloneIPU("001D94000001", "001D94000002");
		next(2);
		recovery.getR16("001D94000002");
		next(11);
		AppSession.await("the sensors restored", () -> hub.getSensors().size() == 2);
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

	/**
	 * A sensor's alarm the armed hub reports to the cloud is a message of its home: the message
	 * list (Fragment10_3_1_message) shows its type and text, and its details the text.
	 */
	@Test
	public void anAlarmOfTheHubIsListedInTheHomesMessages() throws Exception {
		AppSession.start();
		AppSession.addHubWithCamera("001D94000001", "CAM001");
		CloudServer.state().devices.get("001D94000001").sensors.put("A1B2C3D4", new JSONObject().put("sensoreid", "A1B2C3D4")
				.put("sensormac", "A1B2C3D4").put("sensortype", 1).put("sensorname", "Front door").put("status", "1"));
		hub = new Hub("001D94000001", "0123456789ABCDEF");
		hub.addPairedSensor("A1B2C3D4", 1);
		hub.start();
		hub.setMode(Hub.MODE_ARM, "1_" + AppSession.PHONE);
		hub.triggerSensor("A1B2C3D4");
		AppSession.await("the alarm reported", () -> !CloudServer.state().messages.isEmpty());
		Act_HomePage home = Robolectric.buildActivity(Act_HomePage.class, AppSession.signIn()).setup().get();
		FragmentFactory.getFragmentInstance(home.getSupportFragmentManager(), "fragment10_3_1_message");
		AppSession.await("the message listed", () -> home.findViewById(R.id.tv_item_message_summary) != null);

		TextView summary = (TextView) home.findViewById(R.id.tv_item_message_summary);
		assertEquals(app.getString(R.string.type_contact_sensor), ((TextView) home.findViewById(R.id.tv_item_message_type)).getText().toString());
		assertTrue(summary.getText().toString(), summary.getText().toString().contains("A1B2C3D4 (Front door)"));
		home.findViewById(R.id.btn_item_message).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(((TextView) home.findViewById(R.id.tv_message_details)).getText().toString().endsWith("\n" + summary.getText()));
	}

	/**
	 * The hub key request (Tcp_Manipulation.getR_16) asked again while the first still waits
	 * cannot start: its caller's handler hears the failure (102), as for a failed request.
	 */
	@Test
	public void aHubKeyRequestThatCannotStartTellsItsCaller() throws Exception {
		AppSession.start();

		Tcp_Manipulation.getInstance().getR_16("001D94000001", page);
		Tcp_Manipulation.getInstance().getR_16("001D94000001", page);
		next(102);
	}
}
