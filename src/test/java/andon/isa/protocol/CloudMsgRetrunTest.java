/*
 * Checks how CloudMsgRetrun reads cloud replies, each wrapped by envelope the way the cloud sends
 * them: result codes sorted into the screens' reaction styles, sign-in data filled into hubs,
 * sensors, cameras, homes and modes, and a push-message reply split into hub and camera lists. One
 * test instead checks the service code that CloudProtocol.regSensor puts in its request. Each test
 * that reads replies loads the code arrays from the Robolectric application first. Sign-in parsing
 * fills the CloudMsgRetrun fields and also the statics of C (C.isc3AllList and C.getModelist), so
 * the assertions read from both.
 */
package andon.isa.protocol;

import static org.junit.Assert.assertEquals;

import andon.common.C;
import andon.common.CommonUtilities;
import andon.common.ErrorCode;
import andon.isa.database.Home;
import andon.isa.database.IPU;
import andon.isa.database.Mode;
import andon.isa.database.Sensor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import iSA.common.svCode;

/** The cloud's answers as CloudMsgRetrun reads them for the screens. */
@RunWith(RobolectricTestRunner.class)
public class CloudMsgRetrunTest {

	/**
	 * Builds the reply text: Result 1, a fixed TS, the code as ResultMessage text, and the payload
	 * as ReturnValue. ReturnValue is put in as a string even when it holds JSON, so the parser has
	 * to read a second layer of JSON text out of it.
	 */
	private static String envelope(String resultMessage, String returnValue) throws Exception {
		return new JSONObject().put("Result", 1).put("TS", "1700000000").put("ResultMessage", resultMessage)
				.put("ReturnValue", returnValue).toString();
	}

	/**
	 * The code arrays MainActivity loads sort each answer into the reaction the screens give it:
	 * 1 success, 2 a message, 3 a plain failure, 4 a dialog (every code ErrorCode.needTip names).
	 */
	@Test
	public void resultCodesFallIntoTheStylesTheScreensReactTo() throws Exception {
		// The style lookup depends on the loaded code arrays, so they are loaded before any reply
		// is read.
		C.getCodeArray(RuntimeEnvironment.getApplication());
		CloudMsgRetrun cm = new CloudMsgRetrun();

		// Common returns the code from "100", and C.getErrorStyle maps it to style 1; the same
		// call also stores the ReturnValue "1", which the next line reads.
		assertEquals(1, C.getErrorStyle(cm.Common(envelope("100", "1"))));
		// The ReturnValue text "1" is read back as the number 1.
		assertEquals(1, cm.resultValue);
		assertEquals(2, C.getErrorStyle(cm.Common(envelope("204", ""))));
		assertEquals(3, C.getErrorStyle(cm.Common(envelope("102", ""))));
		// The codes are stored as floats, so each is cast to int before it becomes text; a code of
		// 5f would otherwise reach the reply as "5.0". The assertion message carries the code, so
		// a failure names which code fell into the wrong style.
		for (float code : ErrorCode.need_Tip_erroCode) {
			assertEquals("code " + code, 4, C.getErrorStyle(cm.Common(envelope(String.valueOf((int) code), ""))));
		}
	}

	/** Sign-in: the hub with its sensor, the camera on it, and the home with its running mode. */
	@Test
	public void signInDataFillsHubsCamerasHomesAndModes() throws Exception {
		C.getCodeArray(RuntimeEnvironment.getApplication());
		// One sensor as the sign-in reply lists it under its hub. Its own fields carry no hub id;
		// the hub id it reports later has to come from the hub that holds it.
		JSONObject sensor = new JSONObject().put("sensoreid", "7").put("sensormac", "0A1B2C3D")
				.put("sensorname", "Back door").put("status", "1").put("connectstatus", "1").put("custom", "")
				.put("power", "90").put("sensortype", 1).put("sensorLogo", "").put("TS", "0");
		// Unread count "2" and two alarm phones joined by a comma; the assertion on phone index 1
		// ("5552") shows the parser splits the list on the comma.
		JSONObject hub = hub("2", "5551,5552", new JSONArray().put(sensor));
		// The camera's linkipuid equals the hub's ipuid ("0012345678"), which is how the camera is
		// tied to that hub.
		JSONObject camera = new JSONObject().put("linkipuid", "0012345678").put("isc3id", "AABBCCDDEEFF")
				.put("homeid", "home42").put("enr", "e").put("uid", "u").put("ssid", "").put("ip", "")
				.put("nickname", "Porch").put("logo", "").put("firmwareversion", "").put("productmodel", "iSC3")
				.put("productnumber", "").put("hardwareversion", "");
		// Two modes, m1 of type 0 and m2 of type 1; the home's runmodeid names m2, so only the
		// second mode should come out running.
		JSONArray modes = new JSONArray().put(new JSONObject().put("id", "m1").put("type", 0).put("name", "Arm"))
				.put(new JSONObject().put("id", "m2").put("type", 1).put("name", "Home"));
		JSONObject home = new JSONObject().put("homeid", "home42").put("rights", "2").put("secretkey", "0123456789abcdefXYZ")
				.put("runmodeid", "m2").put("modelist", modes).put("devicelist", new JSONArray());
		// The whole sign-in payload: one hub, one camera, one home, and the other camera lists as
		// empty JSON arrays.
		JSONObject data = new JSONObject().put("vortex", "").put("userid", "u-55").put("ipulist", new JSONArray().put(hub))
				.put("isc3list", new JSONArray().put(camera)).put("isc5list", new JSONArray())
				.put("isc3slist", new JSONArray()).put("isc5plist", new JSONArray())
				.put("homelist", new JSONArray().put(home));
		CloudMsgRetrun cm = new CloudMsgRetrun();

		// userLoginAndGetInitData returns the result code as a float; a delta of 0 demands exactly
		// 100.
		assertEquals(100f, cm.userLoginAndGetInitData(envelope("100", data.toString())), 0f);

		IPU ipu = cm.login_ipulist.peek();
		assertEquals("0012345678", ipu.getIpuID());
		// The hub's "+08:00" timezone comes back as "+8".
		assertEquals("+8", ipu.getTimezone());
		assertEquals("5552", ipu.getPhone()[1]);
		Sensor backDoor = ipu.getSensorQueue().peek();
		assertEquals("0A1B2C3D", backDoor.getMac());
		// The sensor takes its hub's ipuid, since its own JSON carries none.
		assertEquals("0012345678", backDoor.getIpuID());
		assertEquals("0012345678", cm.login_isc3list.peek().getIpuID());
		// The camera also lands in the static C.isc3AllList, not only in this reader's
		// login_isc3list.
		assertEquals("AABBCCDDEEFF", C.isc3AllList.peek().getiSC3ID());
		Home stored = cm.login_homelist.get("home42");
		assertEquals("0123456789abcdefXYZ", stored.getSecretKey());
		// Modes are kept per home in C.getModelist, keyed by home id, in the order the reply
		// listed them.
		List<Mode> homeModes = C.getModelist().get("home42");
		assertEquals(2, homeModes.size());
		// Index 1 is m2, the runmodeid, so it is marked running with "1".
		assertEquals("1", homeModes.get(1).getRunstatus());
	}

	/** A first sign-in whose hub has no cameras: the cloud sends the camera lists empty, the homes still come. */
	@Test
	public void signInWithoutCamerasStillReadsTheHomes() throws Exception {
		C.getCodeArray(RuntimeEnvironment.getApplication());
		// Hub with no sensors and an empty phone string.
		JSONObject hub = hub("0", "", new JSONArray());
		// A home with no secret key, mode list or running mode, and devicelist as an empty string
		// instead of an array.
		JSONObject home = new JSONObject().put("homeid", "home42").put("rights", "2").put("devicelist", "");
		// The camera lists come as empty strings rather than arrays; the assertion on the home
		// below passes only if parsing gets past them to homelist.
		JSONObject data = new JSONObject().put("vortex", "").put("userid", "u-56").put("ipulist", new JSONArray().put(hub))
				.put("isc3list", "").put("isc5list", "").put("isc3slist", "").put("isc5plist", "")
				.put("homelist", new JSONArray().put(home));
		CloudMsgRetrun cm = new CloudMsgRetrun();

		assertEquals(100f, cm.userLoginAndGetInitData(envelope("100", data.toString())), 0f);

		assertEquals("2", cm.login_homelist.get("home42").getRights());
	}

	/** The two-argument sensor registration (its ipuid and sensorids) names the cloud's sensor registration, not disarm. */
	@Test
	public void theTwoArgumentSensorRegistrationNamesItsService() {
		// The static context is filled with the test application before CloudProtocol is built.
		CommonUtilities.APPLICATION_CONTEXT = RuntimeEnvironment.getApplication();
		CloudProtocol cp = new CloudProtocol(RuntimeEnvironment.getApplication(), "4155550100", "secret123", "1");

		// regSensor returns the request's parameters as a map; its "sv" entry must be the
		// registration service code.
		assertEquals(svCode.asyncRegSensor, cp.regSensor("001D94000001", "[\"A1B2C3D4\"]").get("sv"));
	}

	/** A push message reply with both lists: the hub's messages come from its own list, the cameras' from theirs. */
	@Test
	public void pushMessageInfoReadsTheHubsAndTheCamerasListsApart() throws Exception {
		C.getCodeArray(RuntimeEnvironment.getApplication());
		// A current user is set up before the reply is read.
		C.initCurrentUser();
		JSONObject info = new JSONObject()
				.put("ipumessagelist", new JSONArray().put(message("11", "Contact sensor opened")))
				.put("isc3messagelist", new JSONArray().put(message("12", "Motion detected")));
		CloudMsgRetrun cm = new CloudMsgRetrun();

		// pagnum and curnum are the page fields of the reply; messageinfo holds both lists.
		cm.getPushMessageInfo(envelope("100", new JSONObject().put("pagnum", "1").put("curnum", "1")
				.put("messageinfo", info).toString()));

		assertEquals("Contact sensor opened", cm.ipumessageList.peek().getContent());
		// message() sets no device type, so the "0" on a hub message is assigned by the parser for
		// the hub's list.
		assertEquals("0", cm.ipumessageList.peek().getDeviceType());
		assertEquals("Motion detected", cm.isc3messageList.peek().getContent());
	}

	/**
	 * One message as the cloud lists it: content, id, type, name and time, with no device type
	 * field.
	 */
	private static JSONObject message(String id, String content) throws Exception {
		return new JSONObject().put("content", content).put("messageid", id).put("messagetype", "0")
				.put("messagename", "alarm").put("messagets", "1700000000");
	}

	/** A hub of the sign-in reply (no cameras on it) with its unread count, alarm phones and sensors. */
	private static JSONObject hub(String unread, String phone, JSONArray sensors) throws Exception {
		// The hub's ipuid is the same id the camera in signInDataFillsHubsCamerasHomesAndModes
		// links to, and its camlist is always empty. The "+08:00" timezone and the firmware
		// version are fixed.
		return new JSONObject().put("ipuname", "Cottage").put("homeid", "home42").put("ipuid", "0012345678")
				.put("enr", "enr").put("iputimezone", "+08:00").put("workbegin", "").put("workend", "")
				.put("ProductNumber", "").put("UnreadMessageNum", unread).put("SSID", "").put("IP", "")
				.put("ProductModel", "").put("HardwareVersion", "").put("FirmwareVersion", "2.1.3.0")
				.put("rights", "2").put("phone", phone).put("address", "").put("pic", "").put("pic_TS", "")
				.put("updatestatus", "").put("updateRate", "").put("regional", "").put("LON", "").put("LAT", "")
				.put("spectrum", "").put("locking", "").put("sensorlist", sensors)
				.put("camlist", new JSONArray()).put("profileinfo", "");
	}
}
