package andon.isa.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import andon.common.C;

import android.os.Looper;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import launch.AppSession;
import stubs.cloud.CloudServer;
import stubs.cloud.CloudState;

/**
 * The signed-in state the home page reads, given as the app gives it: the app starts
 * (MainActivity), the user signs in on Panel_1_0_Login against the cloud stand-in (AppSession),
 * and the panel opens Act_HomePage on the control screen.
 */
final class HomePageSignIn {

	static final String PHONE = "4155550100";
	static final String PASSWORD = "secret1";
	static final String COUNTRY_CODE = "+1";
	static final String HUB = "001D94000001";
	static final String PLUG = "ACCF23000001";
	static final String CAMERA = "001D94000101";
	static final String TAG = "HomePageSignIn";

	private HomePageSignIn() {
	}

	/**
	 * Makes the phone's zone one 5 hours behind UTC that observes daylight time, but only in the
	 * month half a year on (so not now); returns the zone it replaced, for the test to put back.
	 */
	static TimeZone zoneWithDaylightTimeHalfAYearOn() {
		TimeZone zone = TimeZone.getDefault();
		int month = (Calendar.getInstance().get(Calendar.MONTH) + 6) % 12;
		TimeZone.setDefault(new SimpleTimeZone(-5 * 3600000, "UTC-5", month, 1, 0, 0, month, 28, 0, 0));
		return zone;
	}

	/**
	 * An account with one home holding a hub with one sensor of each type (1 contact … 8 keypad),
	 * a camera and a Wi-Fi plug, as the stand-in keeps them once the app has set them up.
	 */
	static void account() throws Exception {
		CloudState s = CloudServer.state();
		CloudState.Account account = new CloudState.Account();
		account.un = PHONE;
		account.pw = AppSession.md5(PASSWORD);
		account.statNum = COUNTRY_CODE;
		account.userid = "2001";
		account.name = "Owner";
		s.accounts.put(PHONE, account);
		CloudState.Home home = new CloudState.Home();
		home.homeid = "3001";
		home.nickname = "Home";
		home.secretkey = "0123456789abcdef0123456789abcdef";
		home.members.put(account.userid, "2");
		String[] modes = { "Disarm", "Arm", "Home" };
		for (int type = 0; type < modes.length; type++) {
			home.modes.put("40" + type, new JSONObject().put("id", "40" + type).put("type", type)
					.put("name", modes[type]).put("mode", new JSONObject()));
		}
		home.runmodeid = "400";
		s.homes.put(home.homeid, home);
		CloudState.Device hub = new CloudState.Device();
		hub.mac = HUB;
		hub.kind = "ipu";
		hub.homeid = home.homeid;
		hub.f.put("ipuname", "Hub").put("FirmwareVersion", "2.2.0.0").put("ProductModel", "iPU")
				.put("HardwareVersion", "1.0").put("iputimezone", "GMT+00:00").put("enr", "0123456789ABCDEF");
		for (int type = 1; type <= 8; type++) {
			String mac = "00000000000" + type;
			hub.sensors.put(mac, new JSONObject().put("sensoreid", mac).put("sensormac", mac)
					.put("sensorname", "Sensor " + type).put("status", "1").put("connectstatus", "1")
					.put("custom", "").put("power", "100").put("sensortype", type).put("sensorLogo", "")
					.put("TS", "0"));
		}
		s.devices.put(HUB, hub);
		CloudState.Device plug = new CloudState.Device();
		plug.mac = PLUG;
		plug.kind = "plug";
		plug.homeid = home.homeid;
		plug.f.put("nickname", "Lamp").put("logo", "");
		s.devices.put(plug.mac, plug);
		CloudState.Device camera = new CloudState.Device();
		camera.mac = CAMERA;
		camera.kind = "isc3";
		camera.homeid = home.homeid;
		camera.f.put("nickname", "Hall").put("linkipuid", "").put("uid", "TESTUID0000000000001").put("enr", "0123456789ABCDEF")
				.put("firmwareversion", "4.0.4.8").put("hardwareversion", "1.0").put("productnumber", "1")
				.put("ssid", "home").put("ip", "127.0.0.1").put("logo", "");
		s.devices.put(camera.mac, camera);
	}

	/** Starts the app, signs in on its login screen and answers the Act_HomePage that opens. */
	static Act_HomePage signIn() throws Exception {
		AppSession.startApp();
		Act_HomePage home = Robolectric.buildActivity(Act_HomePage.class, AppSession.signIn(PHONE, PASSWORD)).setup().get();
		assertEquals(HUB, C.getCurrentIPU(TAG).getIpuID());
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}
}
