package andon.isa.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import andon.common.C;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local tables as the screens use them, on the schema MainActivity creates
 * (DataBaseClass.dbCreate): logos of a sign-in, the log pages of hub, sensor, camera and user, and
 * the push messages of the message list.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseControllerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private DatabaseController dbc;

	@Before
	public void createSchema() {
		new DataBaseClass(context).dbCreate();
		dbc = new DatabaseController(context);
	}

	/** Login hands its logos over in one list: a new picture is fetched, a local one just stored. */
	@Test
	public void signInLogosAreDownloadedSavedAndRecorded() throws Exception {
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		final byte[] body = png.toByteArray();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		try {
			Logo home = logo("home42", "http://localhost:" + server.getAddress().getPort() + "/home42.png", "");
			Logo sensor = logo("0A1B2C3D", "", "/sdcard/own/sensor.png");

			dbc.insertLogoList(new ArrayList<Logo>(Arrays.asList(home, sensor)));

			// The screens read logos through their own controllers.
			dbc = new DatabaseController(context);
			long deadline = System.currentTimeMillis() + 10000;
			while (dbc.selectLogoByHostKey("home42").getLocalPath().equals("")
					&& System.currentTimeMillis() < deadline) {
				Thread.sleep(20);
			}
		} finally {
			server.stop(0);
		}
		Logo stored = dbc.selectLogoByHostKey("home42");
		assertEquals(C.logoPath + "home42.png", stored.getLocalPath());
		assertEquals("7", stored.getTS());
		assertTrue(new File(stored.getLocalPath()).length() > 0);
		assertEquals("/sdcard/own/sensor.png", dbc.selectLogoByHostKey("0A1B2C3D").getLocalPath());
	}

	/** The hub log page: a page fetched twice is stored once and read back newest first. */
	@Test
	public void hubLogPageIsStoredOnceAndReadNewestFirst() {
		List<IPUDairy> page = Arrays.asList(ipuLog("1700000100", "Kid's \"Night\" (1)"),
				ipuLog("1700000200", "Away"), ipuLog("1700000300", "Home"));

		assertTrue(dbc.insertIpuDairy(page));
		assertTrue(dbc.insertIpuDairy(page));

		assertEquals(3, dbc.getIPUDairyCount("0012345678"));
		List<IPUDairy> read = dbc.selectIPUDairy("0012345678", 1, 10);
		assertEquals(2, read.size());
		assertEquals("1700000200", read.get(0).getDate());
		assertEquals("Kid's \"Night\" (1)", read.get(1).getProfileName());
		assertEquals("Bob", read.get(1).getOperator());
	}

	/** The sensor log page (Fragment5_14): stored, counted and read back with its fields. */
	@Test
	public void sensorLogPageIsStoredAndReadBack() {
		SensorDairy open = new SensorDairy();
		open.setSensorID("0A1B2C3D");
		open.setDate("1700000500");
		open.setAction("1");
		open.setConnectStatus("1");
		open.setModel("1");
		open.setOperator("Bob");
		open.setName("Back door");
		open.setLogType("2");

		assertTrue(dbc.insertSensorDairy(new ArrayList<SensorDairy>(Arrays.asList(open))));

		assertEquals(1, dbc.getSensorDairyCount("0A1B2C3D"));
		SensorDairy read = dbc.selectSensorDairy("0A1B2C3D", 0, 10).get(0);
		assertEquals("1700000500", read.getDate());
		assertEquals("Back door", read.getName());
		assertEquals("2", read.getLogType());
	}

	/** Camera logs are kept per log type; trimming keeps the newest rows of that type only. */
	@Test
	public void cameraLogsAreKeptPerTypeAndTrimmedToTheNewest() {
		List<ISC3Dairy> logs = new ArrayList<ISC3Dairy>();
		for (int i = 1; i <= 3; i++) {
			ISC3Dairy alarm = new ISC3Dairy();
			alarm.setiSC3Id("AABBCCDDEEFF");
			alarm.setLogType("1");
			alarm.setDate("170000000" + i);
			alarm.setContent("Motion (" + i + ")");
			alarm.setAlarmType("2");
			logs.add(alarm);
		}
		ISC3Dairy share = new ISC3Dairy();
		share.setiSC3Id("AABBCCDDEEFF");
		share.setLogType("3");
		share.setDate("1700000009");
		share.setContent("shared");
		logs.add(share);
		assertTrue(dbc.insertISC3Dairy(logs));

		assertTrue(dbc.deleteISC3Dairy("AABBCCDDEEFF", "1", 2));

		assertEquals(2, dbc.getISC3DairyCount("AABBCCDDEEFF", "1"));
		assertEquals(1, dbc.getISC3DairyCount("AABBCCDDEEFF", "3"));
		assertEquals("1700000003", dbc.selectISC3Dairy("AABBCCDDEEFF", "1", 0, 10).get(0).getDate());
	}

	/** The camera member log (Camera table): stored and read back by camera. */
	@Test
	public void cameraMemberLogIsStoredAndReadBack() {
		CameraDairy entry = new CameraDairy();
		entry.setCameraID("cam-7");
		entry.setDate("1700000700");
		entry.setUserName("Ann_O'Neil");
		entry.setLogType("1");

		assertTrue(dbc.insertCameraDairy(new ArrayList<CameraDairy>(Arrays.asList(entry, entry))));

		assertEquals(1, dbc.getCameraDairyCount("cam-7"));
		assertEquals("1700000700", dbc.selectCameraDairy("cam-7", 0, 10).get(0).getDate());
	}

	/** A user's log (getUserLog's entries, keyed by user id): stored once and read back. */
	@Test
	public void userLogIsStoredOnceAndReadBack() {
		UserDairy entry = new UserDairy();
		entry.setId("u-55");
		entry.setDate("1700000800");
		entry.setAction("disarm");
		List<UserDairy> page = new ArrayList<UserDairy>(Arrays.asList(entry));

		assertTrue(dbc.insertUserDairy(page));
		assertTrue(dbc.insertUserDairy(page));

		assertEquals(1, dbc.getUserDairyCount("u-55", false));
		assertEquals("disarm", dbc.selectUserDairys("u-55", 0, 10, false).get(0).getAction());
	}

	/** Push messages: stored once, listed for the home in this month, and marked read. */
	@Test
	public void pushMessageIsListedForItsHomeAndMarkedRead() {
		long now = System.currentTimeMillis() / 1000;
		PushMessage message = new PushMessage();
		message.setMessageID("m-1");
		message.setContent("Front door (50% open) isn't closed");
		message.setIpuID("0012345678");
		message.setReadstatus("0");
		message.setHappenTime(String.valueOf(now - 60));
		message.setReceiveTime(String.valueOf(now));
		message.setUserTel("5551234");
		message.setMessageName("Alarm");
		message.setDeviceType("0");
		message.setHomeID("home42");

		assertTrue(dbc.insertPushMessage(message));
		assertFalse(dbc.insertPushMessage(message));

		List<PushMessage> list = dbc.selectPushMessageByUserTel_homeID("5551234", "home42");
		assertEquals(1, list.size());
		assertEquals("Front door (50% open) isn't closed", list.get(0).getContent());
		assertEquals(1, dbc.getPushMessageCount("5551234", "0012345678", "0", "0"));

		assertTrue(dbc.updatePushMessageReadStatus("m-1", "1"));
		assertEquals(0, dbc.getPushMessageCount("5551234", "0012345678", "0", "0"));
	}

	/** A hub removed by its MAC is gone from the local hub list. */
	@Test
	public void hubIsDeletedByItsMac() {
		IPU hub = new IPU();
		hub.setIpuID("test", "001D94000001");
		assertTrue(dbc.insertIPUInfo(hub));

		assertTrue(dbc.deleteIpuInfo("001D94000001"));

		assertEquals(0, dbc.selectIpuList().size());
	}

	/** A user's camera links are removed by the user's id (the tel they were stored under). */
	@Test
	public void userCameraLinksAreDeletedByUser() {
		UserAndICameraInfo link = new UserAndICameraInfo();
		link.setUserTel("5551234");
		link.setCameraMac("AABBCCDDEEFF");
		assertTrue(dbc.insertUserAndICamera(link));

		assertTrue(dbc.deleteUserAndICameraByUserId("5551234"));

		assertEquals(0, new DataBaseClass(context).rawQuery("select * from TB_user_icamera").getCount());
	}

	private static Logo logo(String hostKey, String url, String localPath) {
		Logo logo = new Logo();
		logo.setHostKey(hostKey);
		logo.setRemoteUrl(url);
		logo.setLocalPath(localPath);
		logo.setTS("7");
		return logo;
	}

	private static IPUDairy ipuLog(String date, String profileName) {
		IPUDairy log = new IPUDairy();
		log.setDate(date);
		log.setAction("2");
		log.setIpuID("0012345678");
		log.setLogType("1");
		log.setSensorName("");
		log.setOperator("Bob");
		log.setSensorType("0");
		log.setSensorID("");
		log.setUserID("u-55");
		log.setProfileId("3");
		log.setProfileName(profileName);
		return log;
	}
}
