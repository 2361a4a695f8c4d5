package stubs.cloud;

import static stubs.cloud.CloudState.obj;
import static stubs.cloud.CloudState.put;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.cloud.CloudServer.Call;
import stubs.cloud.CloudServer.Fail;
import stubs.cloud.CloudServer.Handler;
import stubs.cloud.CloudState.Account;
import stubs.cloud.CloudState.Device;
import stubs.cloud.CloudState.Home;

/**
 * Stand-in for the cloud's device requests (CloudProtocol.getIpuInfo, updateIpuInfo, iPUSensorReg,
 * updateSensorInfo, setArm, addTimeTask, addProfile, addCamera, iSC3UserReg, addIpuAndISC3Link, …):
 * hubs, their sensors, timers, profiles and cameras, and the commands the cloud passes to hubs. A
 * command is answered with a guid whose state Async_get_udp_command_state reports; with no hub
 * link here, its change is made in the kept state and the command reported done.
 */
final class DeviceApi {

	private DeviceApi() {
	}

	static void register(Map<String, Handler> r) {
		hubs(r);
		settings(r);
		sensors(r);
		timers(r);
		profiles(r);
		cameras(r);
	}

	/** A hub as the sign-in reply lists it (CloudMsgRetrun.userLoginAndGetInitData). */
	static JSONObject ipuJson(CloudState s, Account user, Device ipu) {
		JSONArray sensors = new JSONArray();
		for (JSONObject sensor : ipu.sensors.values()) {
			sensors.put(sensorJson(sensor));
		}
		JSONArray cameras = new JSONArray();
		for (JSONObject camera : ipu.cameras.values()) {
			cameras.put(obj("cameraId", camera.optString("cameraId"), "argues", camera.optString("argues"),
					"nickName", camera.optString("nickName"), "logo", camera.optString("logo"), "homeid", ipu.homeid));
		}
		Object profileinfo = "";
		JSONObject running = ipu.profiles.get(ipu.get("runprofileid"));
		JSONObject display = ipu.profiles.get(ipu.get("displayprofileid"));
		if (running != null || display != null) {
			profileinfo = obj("runprofileid", running == null ? "" : running.optString("profileid"),
					"runprofilename", running == null ? "" : running.optString("profilename"),
					"displayprofile", display == null ? "" : profileJson(s, ipu, display));
		}
		int unread = 0;
		for (JSONObject m : s.messagesOf(user, ipu.mac)) {
			unread += s.unread(m, user) ? 1 : 0;
		}
		return obj("ipuname", ipu.get("ipuname"), "homeid", ipu.homeid, "ipuid", ipu.mac, "enr", ipu.get("enr"),
				"iputimezone", ipu.get("iputimezone"), "workbegin", ipu.get("workbegin"), "workend", ipu.get("workend"),
				"ProductNumber", ipu.get("ProductNumber"), "UnreadMessageNum", String.valueOf(unread),
				"SSID", ipu.get("SSID"), "IP", ipu.get("IP"), "ProductModel", ipu.get("ProductModel"),
				"HardwareVersion", ipu.get("HardwareVersion"), "FirmwareVersion", ipu.get("FirmwareVersion"),
				"rights", s.right(user, ipu), "phone", phones(ipu).replace("[", "").replace("]", "").replace("\"", ""),
				"address", ipu.get("address"), "pic", ipu.get("pic"), "pic_TS", ipu.get("pic_TS"),
				"updatestatus", ipu.get("updatestatus"), "updateRate", ipu.get("updateRate"),
				"regional", ipu.get("regional"), "LON", ipu.get("LON"), "LAT", ipu.get("LAT"),
				"spectrum", ipu.get("spectrum"), "locking", ipu.get("locking"),
				"sensorlist", sensors, "camlist", cameras, "profileinfo", profileinfo);
	}

	/**
	 * The app registers a hub with its R (the hub's 16-character key) as URL-safe Base64; sign-in
	 * and GetIpuEnr hand back the key itself, which the app uses as R16 for the hub's TCP login.
	 */
	static String hubKey(String enrBase64) {
		try {
			return new String(java.util.Base64.getUrlDecoder().decode(enrBase64), java.nio.charset.StandardCharsets.ISO_8859_1);
		} catch (IllegalArgumentException e) {
			return enrBase64; // not Base64: kept as sent
		}
	}

	private static String phones(Device ipu) {
		Object phone = ipu.f.opt("phone");
		return phone == null ? "" : phone.toString();
	}

	/** A camera (iSC3, iSC5, …) as the sign-in and GetISC3ListInfoByUser replies list it. */
	static JSONObject iscJson(Device camera) {
		return obj("linkipuid", camera.get("linkipuid"), "isc3id", camera.mac, "homeid", camera.homeid,
				"enr", camera.get("enr"), "uid", camera.get("uid"), "ssid", camera.get("ssid"), "ip", camera.get("ip"),
				"nickname", camera.get("nickname"), "logo", camera.get("logo"),
				"firmwareversion", camera.get("firmwareversion"), "productmodel", model(camera),
				"productnumber", camera.get("productnumber"), "hardwareversion", camera.get("hardwareversion"));
	}

	static String model(Device camera) {
		if (!camera.get("productmodel").isEmpty()) {
			return camera.get("productmodel");
		}
		String[][] models = { { "isc3", "iSC3" }, { "isc5", "iSC5" }, { "isc3s", "iSC3s" }, { "isc5p", "iSC5P" } };
		for (String[] m : models) {
			if (m[0].equals(camera.kind)) {
				return m[1];
			}
		}
		return camera.kind;
	}

	static JSONObject sensorJson(JSONObject sensor) {
		return obj("sensoreid", sensor.optString("sensoreid"), "sensormac", sensor.optString("sensormac"),
				"sensorname", sensor.optString("sensorname"), "status", sensor.optString("status"),
				"connectstatus", sensor.optString("connectstatus"), "custom", sensor.opt("custom"),
				"power", sensor.optString("power"), "sensortype", sensor.optInt("sensortype"),
				"sensorLogo", sensor.optString("sensorLogo"), "TS", sensor.optString("TS"));
	}

	/**
	 * A sensor registered with a hub, its type as the hub's backup lists it; one the backup lists
	 * is connected (connectstatus "0"; "1" is offline).
	 */
	private static JSONObject newSensor(CloudState s, Device ipu, String mac) {
		JSONObject sensor = ipu.sensors.get(mac);
		if (sensor == null) {
			int listed = backupType(ipu.backup, mac);
			int type = Math.max(listed, 0);
			sensor = obj("sensoreid", mac, "sensormac", mac, "sensorname", "", "status", "1", "connectstatus", listed < 0 ? "1" : "0",
					"custom", "", "power", "100", "sensortype", type, "sensorLogo", "", "TS", CloudState.now(),
					"armedtype", "1");
			ipu.sensors.put(mac, sensor);
			s.addLog(ipu.mac, obj("logType", "3", "action", "1", "sensorId", mac, "sensorType", String.valueOf(type),
					"sensorName", "", "sensorname", "", "user", "", "operationuser", ""));
		}
		return sensor;
	}

	/**
	 * The type of a sensor in a hub's backup (the app uploads the hub's backup as Base64; the hub
	 * lists its paired sensors in it, "mac,type" a line); -1 when it is not listed.
	 */
	static int backupType(String backup, String mac) {
		String text;
		try {
			text = new String(java.util.Base64.getMimeDecoder().decode(backup), java.nio.charset.StandardCharsets.ISO_8859_1);
		} catch (IllegalArgumentException e) {
			return -1;
		}
		for (String line : text.split("\n")) {
			String[] field = line.trim().split(",");
			if (field.length == 2 && field[0].equals(mac)) {
				return CloudState.parse(field[1], 0);
			}
		}
		return -1;
	}

	/** The sensor macs of a list the app sends: strings or objects with sensorid/sensorId/mac. */
	static List<String> macs(JSONArray list) {
		List<String> macs = new ArrayList<String>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			String mac = o == null ? list.optString(i)
					: o.optString("sensorid", o.optString("sensorId", o.optString("sensoreid", o.optString("mac"))));
			if (!mac.isEmpty()) {
				macs.add(mac);
			}
		}
		return macs;
	}

	private static JSONObject sensor(Device ipu, String mac) throws Fail {
		JSONObject sensor = ipu.sensors.get(mac);
		if (sensor == null) {
			throw new Fail(CloudState.NO_SENSOR);
		}
		return sensor;
	}

	/** Registers a hub in the first home the account administers (a new one if it has none). */
	private static Device registerTo(Call c, String mac, String kind) throws Fail {
		Account user = c.user();
		Home target = null;
		for (Home h : c.s.homesOf(user)) {
			if ("2".equals(h.members.get(user.userid)) && target == null) {
				target = h;
			}
		}
		Device existing = c.s.devices.get(mac);
		if (existing != null && c.s.homes.containsKey(existing.homeid)
				&& c.s.homes.get(existing.homeid).members.containsKey(user.userid)) {
			return existing;
		}
		if (target == null) {
			target = c.s.createHome(user, "");
		}
		Device device = c.s.addDevice(target, mac, kind);
		device.set("owner", user.userid);
		if (kind.equals("ipu")) {
			hubSounds(device);
		}
		return device;
	}

	private static void hubs(Map<String, Handler> r) {
		r.put("/api/ipu_list.htm", c -> {
			Account user = c.user();
			JSONArray list = new JSONArray();
			for (Home h : c.s.homesOf(user)) {
				for (Device ipu : c.s.devicesOf(h, "ipu")) {
					list.put(obj("ipu", ipu.mac));
				}
			}
			return list;
		});
		r.put("/api/ipu_sync.htm", c -> {
			Account user = c.user();
			Device ipu = c.s.device(user, c.p("ipuid"), false);
			JSONArray phone = new JSONArray();
			for (String p : phones(ipu).replace("[", "").replace("]", "").replace("\"", "").split(",")) {
				if (!p.trim().isEmpty()) {
					phone.put(p.trim());
				}
			}
			return obj("ipuid", ipu.mac, "ipuname", ipu.get("ipuname"), "iputimezone", ipu.get("iputimezone"),
					"workbegin", ipu.get("workbegin"), "workend", ipu.get("workend"), "ipuversion", ipu.get("FirmwareVersion"),
					"rights", c.s.right(user, ipu), "address", ipu.get("address"), "pic", ipu.get("pic"),
					"pic_TS", ipu.get("pic_TS"), "updatestatus", ipu.get("updatestatus"), "updateRate", ipu.get("updateRate"),
					"phone", phone);
		});
		r.put("/api/ipu_modify.htm", c -> {
			JSONObject data = c.object("UploadData");
			Device ipu = c.s.device(c.user(), data.optString("ipuid"), true);
			String[] keys = { "ipuname", "iputimezone", "workbegin", "workend", "address", "pic_TS" };
			for (String key : keys) {
				if (data.has(key)) {
					ipu.set(key, data.optString(key));
				}
			}
			if (data.has("phone")) {
				ipu.set("phone", data.opt("phone").toString());
			}
			if (!data.optString("pic").isEmpty() && !data.optString("pic").startsWith("http")) {
				ipu.set("pic", c.s.storeFile(data.optString("pic")));
			}
			return "1";
		});
		r.put("/api/IPU_Reg.htm", c -> {
			Device ipu = registerTo(c, c.p("ipuid"), "ipu");
			ipu.set("enr", hubKey(c.p("enr")));
			ipu.set("enrs", c.p("enrs"));
			return "1";
		});
		r.put("/api/reg_ipu_regional.htm", c -> {
			Device ipu = registerTo(c, c.p("ipuid"), "ipu");
			ipu.set("enr", hubKey(c.p("enr")));
			ipu.set("enrs", c.p("enrs"));
			ipu.set("regional", c.p("regional"));
			ipu.set("LON", c.p("LON"));
			ipu.set("LAT", c.p("LAT"));
			return "1";
		});
		r.put("/api/DeviceUserReg.htm", c -> {
			String[][] types = { { "0", "ipuinfo", "ipumac", "ipu" }, { "1", "isc3info", "isc3mac", "isc3" },
					{ "2", "isc5info", "isc5mac", "isc5" }, { "3", "isc3sinfo", "isc3smac", "isc3s" } };
			for (String[] type : types) {
				if (type[0].equals(c.p("devicetype"))) {
					JSONObject info = c.object(type[1]);
					Device device = registerTo(c, info.optString(type[2]), type[3]);
					AccountApi.putAll(device.f, info);
					return "1";
				}
			}
			throw new Fail(CloudState.BAD_REQUEST);
		});
		r.put("/api/get_ipu_regional.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			return obj("regional", ipu.get("regional"), "LAT", ipu.get("LAT"), "LON", ipu.get("LON"),
					"locking", ipu.get("locking"), "spectrum", ipu.get("spectrum"));
		});
		r.put("/api/ipu_regional_setting.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), true);
			ipu.set("regional", c.p("regional"));
			ipu.set("LON", c.p("LON"));
			ipu.set("LAT", c.p("LAT"));
			return "1";
		});
		r.put("/hub/report.htm", DeviceApi::hubReport);
		r.put("/hub/online.htm", DeviceApi::hubOnline);
		r.put("/hub/backup.htm", DeviceApi::hubBackup);
		r.put("/api/GetIpuEnr.htm", c -> c.s.device(c.user(), c.p("ipuid"), false).get("enr"));
		r.put("/api/ClearEnr.htm", c -> {
			c.s.device(c.user(), c.p("ipuid"), true).set("enr", "");
			return "0";
		});
		r.put("/api/GetIpuBindStatus.htm", c -> {
			c.user();
			Device ipu = c.s.devices.get(c.p("ipuid"));
			return ipu != null && c.s.homes.containsKey(ipu.homeid) ? "1" : "0";
		});
		r.put("/api/GetIpuOnOutLine.htm", c -> c.s.device(c.user(), c.p("ipuid"), false).online ? "0" : "1");
		r.put("/api/IpuClone.htm", c -> {
			Account user = c.user();
			Device old = c.s.device(user, c.p("oldIpu"), true);
			Device clone = c.s.addDevice(c.s.homes.get(old.homeid), c.p("newIpu"), "ipu");
			String newKey = clone.get("enr");
			AccountApi.putAll(clone.f, old.f);
			if (!newKey.isEmpty()) {
				clone.set("enr", newKey); // the new hub's own key, from its registration
			}
			clone.sensors.putAll(old.sensors);
			clone.backup = old.backup;
			clone.sounds.putAll(old.sounds);
			clone.delays.putAll(old.delays);
			clone.cameras.putAll(old.cameras);
			clone.profiles.putAll(old.profiles);
			clone.tasks.putAll(old.tasks);
			old.homeid = "";
			return "0";
		});
		r.put("/api/IpuCheckSelf.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			List<String> reported = macs(c.array("sensorList"));
			JSONArray list = new JSONArray();
			for (String mac : ipu.sensors.keySet()) {
				list.put(obj("sensorId", mac, "status", reported.contains(mac) ? "0" : "1"));
			}
			for (String mac : reported) {
				if (!ipu.sensors.containsKey(mac)) {
					list.put(obj("sensorId", mac, "status", "2"));
				}
			}
			return list;
		});
		r.put("/api/get_ipu_versioninfo.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			return obj("ProductNumber", ipu.get("ProductNumber"), "ProductModel", ipu.get("ProductModel"),
					"HardwareVersion", ipu.get("HardwareVersion"), "FirmwareVersion", ipu.get("FirmwareVersion"));
		});
		r.put("/api/UpLoadIPUCityInfo.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			ipu.set("address", c.p("cityname"));
			ipu.set("LON", c.p("lon"));
			ipu.set("LAT", c.p("lat"));
			return "1";
		});
		r.put("/api/UpLoadIPUSSIDAndIP.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			ipu.set("SSID", c.p("SSID"));
			ipu.set("IP", c.p("IP"));
			return "1";
		});
		r.put("/api/BackUpIpuFile.htm", c -> {
			c.s.device(c.user(), c.p("ipuid"), true).backup = c.p("dataBuffer");
			return "1";
		});
		r.put("/api/AlarmCallTest.htm", c -> {
			c.s.device(c.user(), c.p("ipuid"), false);
			if (c.p("phonenum").isEmpty()) {
				throw new Fail(CloudState.BAD_REQUEST);
			}
			return "0";
		});
		r.put("/api/armed_on.htm", c -> arm(c, c.p("aguid"), c.p("armedtype"), false));
		r.put("/api/armed_off.htm", c -> arm(c, c.p("aguid"), "0", false));
		r.put("/api/Async_armed_on.htm", c -> arm(c, c.p("ipuid"), c.p("armtype"), true));
		r.put("/api/Async_armed_off.htm", c -> arm(c, c.p("ipuid"), "0", true));
		r.put("/api/Async_IPU_Alarm.htm", c -> panic(c, true));
		r.put("/api/IPU_Alarm.htm", c -> panic(c, false));
		r.put("/api/Async_Restart_IPU.htm", c -> {
			c.s.device(c.user(), c.p("ipuid"), true);
			return c.s.command();
		});
		r.put("/api/Async_get_udp_command_state.htm", c -> {
			c.user();
			Integer state = c.s.commands.get(c.p("guid"));
			if (state == null) {
				throw new Fail(CloudState.BAD_REQUEST);
			}
			return String.valueOf(state);
		});
		Handler upgrade = c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), true);
			return upgradeHub(c.s, ipu);
		};
		r.put("/api/ipu_updatesoftware.htm", upgrade);
		r.put("/api/Async_ipu_updatesoftware.htm", upgrade);
		r.put("/api/Async_no_authentication_updatesoftware.htm", c -> {
			c.user();
			Device ipu = c.s.seen(c.p("ipuid"), "ipu");
			return upgradeHub(c.s, ipu);
		});
		r.put("/api/no_authentication_upgrade_progress.htm", c -> {
			c.user();
			Device ipu = c.s.devices.get(c.p("ipuid"));
			return ipu == null || ipu.get("updateRate").isEmpty() ? "0" : ipu.get("updateRate");
		});
	}

	/**
	 * What the hub stand-in (stubs.hub.Hub) reports as a hub reports to its cloud, named by its id
	 * and key: the profile it now runs ("0" arm, "1" home, "2" disarm, "3" panic, as the hub and
	 * the app number them; the mode of that type becomes the home's running mode) and who ran it
	 * (the user the app logged in with, country code _ phone), or the sensor whose alarm ran it.
	 * Each goes into the hub's log; an alarm also becomes a message of the home. The answer tells the hub where to publish the change: its
	 * home, the home's secret key and the id of the home's mode of that type.
	 */
	private static Object hubReport(Call c) throws Fail {
		Device ipu = c.s.devices.get(c.p("ipuid"));
		if (ipu == null || ipu.get("enr").isEmpty() || !ipu.get("enr").equals(c.p("enr")) || !c.s.homes.containsKey(ipu.homeid)) {
			throw new Fail(CloudState.NOT_LINKED);
		}
		Home home = c.s.homes.get(ipu.homeid);
		JSONObject before = home.modes.get(home.runmodeid);
		JSONObject running = home.modes.get(c.p("modeid"));
		for (JSONObject mode : home.modes.values()) {
			if (running == null && c.p("profile").equals(mode.optString("type"))) {
				running = mode;
			}
		}
		if (running != null) {
			home.runmodeid = running.optString("id");
		}
		JSONObject sensor = ipu.sensors.get(c.p("sensor"));
		if (sensor != null) {
			c.s.addLog(ipu.mac, obj("logType", "1", "action", sensor.optString("sensortype"), "sensorId", c.p("sensor"),
					"sensorname", sensor.optString("sensorname"), "sensorName", sensor.optString("sensorname"),
					"operationuser", ""));
			alarmMessage(c.s, ipu, c.p("sensor"), sensor, before == null ? "" : before.optString("type"));
		} else {
			String phone = c.p("user").substring(c.p("user").indexOf('_') + 1);
			Account user = c.s.accounts.get(phone);
			c.s.addLog(ipu.mac, obj("logType", "2", "operationuser", user == null ? c.p("user") : user.name.isEmpty() ? user.un : user.name,
					"userid", user == null ? "" : user.userid, "profileid", c.p("profile"),
					"profilename", running == null ? "" : running.optString("name"), "action", "", "sensorname", ""));
		}
		return obj("homeid", home.homeid, "secretkey", home.secretkey, "modeid", running == null ? "" : running.optString("id"));
	}

	/**
	 * The home's message of a sensor's alarm, as the app's message list reads it (messagetype as
	 * Fragment10_3_1_message.getTypeMessage names it: 6 contact sensor opened, 10 in Home mode
	 * (profile "1"), 7 motion, 8 glass break, 12 smoke, 3 any other's panic alarm; the time is its
	 * messagets), its text naming the sensor by type, name and id.
	 */
	private static void alarmMessage(CloudState s, Device ipu, String mac, JSONObject sensor, String profileBefore) {
		int type = sensor.optInt("sensortype");
		String[] kinds = { "Sensor", "Contact sensor", "Motion sensor", "Remote", "Glass break sensor", "Smart switch",
				"Smoke alarm", "Siren", "Keypad" };
		String[] messageTypes = { "3", type == 1 && "1".equals(profileBefore) ? "10" : "6", "7", "3", "8", "3", "12", "3", "3" };
		int k = type > 0 && type < kinds.length ? type : 0;
		String name = sensor.optString("sensorname");
		s.addMessage(ipu.mac, "0", messageTypes[k], kinds[k], kinds[k] + " " + mac + (name.isEmpty() ? "" : " (" + name + ")")
				+ " raised an alarm");
	}

	/**
	 * A hub that comes online tells its cloud its id and key (as a camera does, CameraOnline), so
	 * the cloud knows the key of a hub no app registered yet: the hub a home is recovered onto
	 * (IpuClone keeps it, and GetIpuEnr hands it to the app); and its model, hardware and firmware
	 * version, with which a signed-in app asks the upgrade server for a newer release and which its
	 * update page reads back (GetIpuInfo) once the hub took an update.
	 */
	private static Object hubOnline(Call c) {
		Device ipu = c.s.seen(c.p("ipuid"), "ipu");
		if (ipu.get("enr").isEmpty()) {
			ipu.set("enr", c.p("enr"));
		}
		if (!c.p("firmware").isEmpty() && ipu.get("enr").equals(c.p("enr"))) {
			ipu.set("FirmwareVersion", c.p("firmware"));
			ipu.set("ProductModel", c.p("model"));
			ipu.set("HardwareVersion", c.p("hardware"));
		}
		return obj("ipuid", ipu.mac);
	}

	/** The backup the cloud keeps of a hub (Base64, as the app uploaded it), for the hub named by its id and key. */
	private static Object hubBackup(Call c) throws Fail {
		Device ipu = c.s.devices.get(c.p("ipuid"));
		if (ipu == null || ipu.get("enr").isEmpty() || !ipu.get("enr").equals(c.p("enr")) || !c.s.homes.containsKey(ipu.homeid)) {
			throw new Fail(CloudState.NOT_LINKED);
		}
		return obj("backup", ipu.backup);
	}

	/**
	 * A new hub's sound and delay settings as a hub starts with them (voiceType and delayType 1 to 4,
	 * as the app reads them; delays in seconds).
	 */
	static void hubSounds(Device ipu) {
		String[][] sounds = { { "1", "3" }, { "2", "8" }, { "3", "0" }, { "4", "6" } };
		for (String[] sound : sounds) {
			if (!ipu.sounds.containsKey(sound[0])) {
				ipu.sounds.put(sound[0], sound[1]);
			}
		}
		String[][] delays = { { "1", "180" }, { "2", "60" }, { "3", "60" }, { "4", "60" } };
		for (String[] delay : delays) {
			if (!ipu.delays.containsKey(delay[0])) {
				ipu.delays.put(delay[0], delay[1]);
			}
		}
	}

	/** The hub takes the newest firmware the upgrade server publishes for its model. */
	private static String upgradeHub(CloudState s, Device ipu) {
		JSONObject release = s.firmware.get(ipu.get("ProductModel") + "/" + ipu.get("HardwareVersion"));
		if (release != null) {
			ipu.set("FirmwareVersion", release.optString("latestversion"));
		}
		ipu.set("updatestatus", "0");
		ipu.set("updateRate", "100");
		return s.command();
	}

	private static Object arm(Call c, String mac, String type, boolean async) throws Fail {
		Account user = c.user();
		Device ipu = c.s.device(user, mac, false);
		ipu.set("armstatus", type);
		c.s.addLog(ipu.mac, obj("logType", "5", "action", type, "operationuser", user.name.isEmpty() ? user.un : user.name,
				"userid", user.userid, "sensorname", ""));
		return async ? c.s.command() : "1";
	}

	private static Object panic(Call c, boolean async) throws Fail {
		Account user = c.user();
		Device ipu = c.s.device(user, c.p("ipuid"), false);
		ipu.set("panicstatus", "1");
		c.s.addLog(ipu.mac, obj("logType", "4", "action", "panic", "operationuser", user.name.isEmpty() ? user.un : user.name,
				"userid", user.userid, "sensorname", ""));
		return async ? c.s.command() : "1";
	}

	private static void settings(Map<String, Handler> r) {
		r.put("/api/SetIpuTimeZone.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), true);
			ipu.set("iputimezone", c.p("timeZone"));
			ipu.set("address", c.p("locationName"));
			return "0";
		});
		r.put("/api/GetIpuTimeZone.htm", c -> c.s.device(c.user(), c.p("ipuid"), false).get("iputimezone"));
		r.put("/api/Async_set_ipu_delaytime.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), true);
			for (JSONObject d : CloudState.objects(c.array("delaytime"))) {
				ipu.delays.put(d.optString("delayType"), d.optString("delayTime"));
			}
			return c.s.command();
		});
		r.put("/api/GetIpuDelayTime.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			JSONArray list = new JSONArray();
			for (Map.Entry<String, String> d : ipu.delays.entrySet()) {
				list.put(obj("delayType", d.getKey(), "delayTime", d.getValue()));
			}
			return list;
		});
		r.put("/api/Async_Voice_Settings.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), true);
			for (JSONObject v : CloudState.objects(c.array("voice"))) {
				ipu.sounds.put(v.optString("voiceType"), v.optString("voiceValue"));
			}
			return c.s.command();
		});
		r.put("/api/GetIpuVoiceSettings.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			JSONArray list = new JSONArray();
			for (Map.Entry<String, String> v : ipu.sounds.entrySet()) {
				list.put(obj("voiceType", v.getKey(), "voiceValue", v.getValue()));
			}
			return list;
		});
		r.put("/api/never_show_again_setting.htm", c -> {
			c.s.device(c.user(), c.p("ipuid"), false).set("nevershowagain", c.p("nevershowagain"));
			return "1";
		});
		r.put("/api/get_never_show_again.htm", c -> {
			String value = c.s.device(c.user(), c.p("ipuid"), false).get("nevershowagain");
			return value.isEmpty() ? "0" : value;
		});
		r.put("/api/vortex_call_setting.htm", c -> {
			c.s.device(c.user(), c.p("ipuid"), true).set("callnum", c.p("callnum"));
			return "1";
		});
		r.put("/api/get_vortex_call.htm", c -> c.s.device(c.user(), c.p("ipuid"), false).get("callnum"));
		Handler vortex = c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), true);
			JSONObject camera = ipu.cameras.get(c.p("cameraid"));
			if (camera == null) {
				camera = obj("cameraId", c.p("cameraid"), "argues", "", "nickName", c.p("cname"), "logo", "");
				ipu.cameras.put(c.p("cameraid"), camera);
			}
			put(camera, "sensorid", c.p("sensorid"));
			put(camera, "coordinate", c.p("coordinate"));
			put(camera, "cameraType", c.p("cameraType"));
			return c.path.contains("Async") ? c.s.command() : "1";
		};
		r.put("/api/vortex_setting.htm", vortex);
		r.put("/api/Async_vortex_setting.htm", vortex);
		r.put("/api/download_vortexfile.htm", c -> {
			c.user();
			return new JSONArray();
		});
		r.put("/api/GetSensorOpenInfo.htm", c -> {
			String value = c.s.device(c.user(), c.p("ipuid"), false).get("pushSubmit");
			return obj("PushSubmit", value.isEmpty() ? "0" : value);
		});
		r.put("/api/SetSensorOpenInfo.htm", c -> {
			c.s.device(c.user(), c.p("ipuid"), false).set("pushSubmit", c.p("pushSubmit"));
			return "1";
		});
	}

	private static void sensors(Map<String, Handler> r) {
		Handler reg = c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), true);
			JSONArray answer = new JSONArray();
			JSONArray list = c.p.containsKey("sensorlist") ? c.array("sensorlist")
					: c.p.containsKey("sensorList") ? c.array("sensorList") : c.array("sensorids");
			if (!c.p("backFileInfo").isEmpty()) {
				ipu.backup = c.p("backFileInfo");
			}
			for (String mac : macs(list)) {
				if (otherOwner(c.s, ipu, mac) != null) {
					answer.put(obj("sensorId", mac, "status", "0"));
				} else {
					newSensor(c.s, ipu, mac);
					answer.put(obj("sensorId", mac, "status", "1"));
				}
			}
			return c.path.contains("Async") ? c.s.command() : answer;
		};
		r.put("/api/IPUSensorReg.htm", reg);
		r.put("/api/Sensor_Reg.htm", reg);
		r.put("/api/SensorRegAndSaveInfos.htm", reg);
		r.put("/api/Async_Sensor_Reg.htm", reg);
		r.put("/api/IPUSensorDel.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), true);
			JSONArray answer = new JSONArray();
			// sensorlist holds the sensors the hub keeps (Act5_14_Sensor_Logs_Model drops the
			// removed one first): the others are removed
			List<String> kept = macs(c.array("sensorlist"));
			for (String mac : new ArrayList<String>(ipu.sensors.keySet())) {
				if (!kept.contains(mac)) {
					ipu.sensors.remove(mac);
					answer.put(obj("sensorId", mac, "status", "1"));
				}
			}
			if (!c.p("backFileInfo").isEmpty()) {
				ipu.backup = c.p("backFileInfo");
			}
			return answer;
		});
		Handler delete = c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), true);
			JSONArray answer = new JSONArray();
			JSONArray list = c.p.containsKey("sensorList") ? c.array("sensorList") : c.array("sensorids");
			for (String mac : macs(list)) {
				answer.put(obj("id", mac, "results", ipu.sensors.remove(mac) != null ? "1" : "0"));
			}
			if (c.path.contains("Async")) {
				return c.s.command();
			}
			return c.path.contains("del_db") ? "1" : obj("sensorids", answer);
		};
		r.put("/api/Sensor_del.htm", delete);
		r.put("/api/Async_Sensor_del.htm", delete);
		r.put("/api/del_db_sensor.htm", delete);
		r.put("/api/CheckSensorsCanBeBinded.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			JSONArray answer = new JSONArray();
			for (String mac : macs(c.array("sensorInfos"))) {
				answer.put(obj("sensorid", mac, "active", otherOwner(c.s, ipu, mac) == null ? "1" : "0"));
			}
			return answer;
		});
		r.put("/api/Sensor_sync.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			return sensorJson(sensor(ipu, c.p("sensoreid")));
		});
		Handler state = c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			if (ipu.sensors.isEmpty()) {
				throw new Fail(CloudState.NO_SENSOR);
			}
			JSONArray list = new JSONArray();
			for (JSONObject sensor : ipu.sensors.values()) {
				list.put(sensorJson(sensor));
			}
			return obj("ipuid", ipu.mac, "sensor", list);
		};
		r.put("/api/GetSensorStateEX.htm", state);
		r.put("/api/GetSensorState.htm", state);
		Handler info = c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), true);
			for (JSONObject update : CloudState.objects(c.array("sensor"))) {
				JSONObject sensor = sensor(ipu, update.optString("sensoreid"));
				put(sensor, "sensorname", update.optString("sensorename", sensor.optString("sensorname")));
				put(sensor, "armedtype", update.optString("armedtype", sensor.optString("armedtype")));
				String logo = update.optString("logo");
				if (!logo.isEmpty()) {
					put(sensor, "sensorLogo", logo.startsWith("http") ? logo : c.s.storeFile(logo));
				}
				JSONObject custom = update.optJSONObject("custom");
				if (custom != null && custom.length() > 0) {
					put(sensor, "custom", custom);
				}
				put(sensor, "TS", CloudState.now());
			}
			return "1";
		};
		r.put("/api/UpdateSensorInfo.htm", info);
		r.put("/api/SensorInfo_modify.htm", info);
		Handler status = c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			JSONObject sensor = sensor(ipu, c.p("sensoreid"));
			put(sensor, "status", c.p("status"));
			if (!c.p("armedtype").isEmpty()) {
				put(sensor, "armedtype", c.p("armedtype"));
			}
			return c.s.command();
		};
		r.put("/api/UpdateSensorStatus.htm", status);
		r.put("/api/ensorStatus_modify.htm", status);
		r.put("/api/UpdateLEDStatus.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			JSONObject sensor = sensor(ipu, c.p("sensoreid"));
			JSONObject custom = sensor.optJSONObject("custom");
			if (custom == null) {
				custom = obj("color", 0);
			}
			put(custom, "led", CloudState.parse(c.p("led"), 0));
			put(sensor, "custom", custom);
			return c.s.command();
		});
		r.put("/api/AppUploadSensorData.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			String guid = c.s.command();
			for (JSONObject voice : CloudState.objects(c.array("uploadsirensound"))) {
				JSONObject sensor = sensor(ipu, voice.optString("sensormac"));
				JSONObject voices = sensor.optJSONObject("voices");
				if (voices == null) {
					voices = new JSONObject();
					put(sensor, "voices", voices);
				}
				put(voices, voice.optString("voice"), obj("voice", voice.optString("voice"),
						"volume", voice.optString("volume"), "lasttime", voice.optString("lasttime")));
			}
			JSONObject timer = c.object("addtimetask");
			if (timer.length() > 0) {
				JSONArray ids = addTasks(c, ipu, timer.optString("sensormac"), timer.optJSONArray("timetask"));
				return obj("Addtimetask", obj("guid", guid), "taskid", ids);
			}
			return obj("Uploadsirensound", obj("guid", guid));
		});
		r.put("/api/AppDownloadSensorData.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			Object siren = "";
			JSONObject asked = c.object("downloadsirensound");
			if (asked.length() > 0) {
				JSONObject sensor = sensor(ipu, asked.optString("sensormac"));
				JSONArray voicelist = new JSONArray();
				JSONObject voices = sensor.optJSONObject("voices");
				for (Iterator<String> it = voices == null ? new ArrayList<String>().iterator() : voices.keys(); it.hasNext();) {
					voicelist.put(voices.opt(it.next()));
				}
				siren = obj("sensormac", asked.optString("sensormac"), "voicelist", voicelist);
			}
			Object log = "";
			JSONObject logAsked = c.object("downloadsensorlog");
			if (logAsked.length() > 0) {
				List<JSONObject> logs = ipu.sensorLogs.get(logAsked.optString("sensormac"));
				List<JSONObject> found = CloudState.between(logs == null ? new ArrayList<JSONObject>() : logs, "date",
						logAsked.optString("startTime"), logAsked.optString("endTime"));
				log = obj("sensormac", logAsked.optString("sensormac"), "loglist", MessageApi.sensorLogList(CloudState.page(found,
						logAsked.optString("page"), logAsked.optString("pagecount"), logAsked.optString("sortingType"))));
			}
			return obj("sirensound", siren, "sensorlog", log);
		});
	}

	/** The other hub a sensor is registered with, if any. */
	private static Device otherOwner(CloudState s, Device ipu, String mac) {
		for (Device d : s.devices.values()) {
			if (d != ipu && d.sensors.containsKey(mac)) {
				return d;
			}
		}
		return null;
	}

	private static JSONArray addTasks(Call c, Device ipu, String sensorMac, JSONArray tasks) throws Fail {
		sensor(ipu, sensorMac);
		Map<String, JSONObject> kept = tasksOf(ipu, sensorMac);
		JSONArray ids = new JSONArray();
		for (JSONObject task : CloudState.objects(tasks == null ? new JSONArray() : tasks)) {
			String id = c.s.newId();
			put(task, "taskid", id);
			kept.put(id, task);
			ids.put(obj("taskid", id));
		}
		return ids;
	}

	private static Map<String, JSONObject> tasksOf(Device ipu, String sensorMac) {
		Map<String, JSONObject> kept = ipu.tasks.get(sensorMac);
		if (kept == null) {
			kept = new LinkedHashMap<String, JSONObject>();
			ipu.tasks.put(sensorMac, kept);
		}
		return kept;
	}

	private static void timers(Map<String, Handler> r) {
		r.put("/api/AddTimeTask.htm", c -> {
			Account user = c.user();
			String mac = c.p("sensoremac");
			for (Home h : c.s.homesOf(user)) {
				for (Device ipu : c.s.devicesOf(h, "ipu")) {
					if (ipu.sensors.containsKey(mac)) {
						return addTasks(c, ipu, mac, c.array("timetask"));
					}
				}
			}
			throw new Fail(CloudState.NO_SENSOR);
		});
		r.put("/api/UpdateTimemTask.htm", c -> {
			Map<String, JSONObject> kept = tasks(c);
			JSONArray info = new JSONArray();
			for (JSONObject task : CloudState.objects(c.array("timetask"))) {
				boolean known = kept.containsKey(task.optString("taskid"));
				if (known) {
					kept.put(task.optString("taskid"), task);
				}
				info.put(obj("taskid", task.optString("taskid"), "status", known ? "1" : "0"));
			}
			return obj("taskinfo", info, "guid", c.s.command());
		});
		r.put("/api/DelTimemTask.htm", c -> {
			Map<String, JSONObject> kept = tasks(c);
			JSONArray info = new JSONArray();
			String list = c.p("tasklist");
			List<String> ids = new ArrayList<String>();
			if (list.trim().startsWith("[")) {
				for (int i = 0; i < c.array("tasklist").length(); i++) {
					JSONObject o = c.array("tasklist").optJSONObject(i);
					ids.add(o == null ? c.array("tasklist").optString(i) : o.optString("taskid"));
				}
			} else {
				for (String id : list.split(",")) {
					ids.add(id.trim());
				}
			}
			for (String id : ids) {
				info.put(obj("taskid", id, "status", kept.remove(id) != null ? "1" : "0"));
			}
			return obj("taskinfo", info, "guid", c.s.command());
		});
		r.put("/api/UpdateTimeTaskSwitchInfo.htm", c -> {
			Map<String, JSONObject> kept = tasks(c);
			JSONArray info = new JSONArray();
			for (JSONObject sw : CloudState.objects(c.array("taskswitch"))) {
				JSONObject task = kept.get(sw.optString("taskid"));
				if (task != null) {
					put(task, "taskswitch", sw.optString("taskswitch"));
				}
				info.put(obj("taskid", sw.optString("taskid"), "status", task != null ? "1" : "0"));
			}
			return obj("taskinfo", info, "guid", c.s.command());
		});
		r.put("/api/GetTimeTaskInfo.htm", c -> {
			JSONArray list = new JSONArray();
			for (JSONObject t : tasks(c).values()) {
				list.put(obj("taskid", t.optString("taskid"), "tstime", t.optString("tstime"),
						"taskname", t.optString("taskname"), "appdisplaytstime", t.optString("appdisplaytstime"),
						"appdisplay", t.optString("appdisplay"), "taskswitch", t.optString("taskswitch"),
						"type", t.optString("type"), "repeat", t.optString("repeat")));
			}
			return list;
		});
	}

	private static Map<String, JSONObject> tasks(Call c) throws Fail {
		Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
		sensor(ipu, c.p("sensoreid"));
		return tasksOf(ipu, c.p("sensoreid"));
	}

	/** A profile of a hub, its sensors and cameras named from the hub's state. */
	static JSONObject profileJson(CloudState s, Device ipu, JSONObject p) {
		JSONArray sensors = new JSONArray();
		for (JSONObject sc : CloudState.objects(p.optJSONArray("sensorconfig") == null ? new JSONArray() : p.optJSONArray("sensorconfig"))) {
			JSONObject sensor = ipu.sensors.get(sc.optString("sensorid"));
			sensors.put(obj("sensorid", sc.optString("sensorid"), "sensorstatus", sc.optString("sensorstatus"),
					"sensortype", sensor == null ? "0" : sensor.optString("sensortype"),
					"nickname", sensor == null ? "" : sensor.optString("sensorname")));
		}
		JSONArray cameras = new JSONArray();
		for (JSONObject ic : CloudState.objects(p.optJSONArray("isc3config") == null ? new JSONArray() : p.optJSONArray("isc3config"))) {
			Device camera = s.devices.get(ic.optString("isc3id"));
			cameras.put(obj("isc3id", ic.optString("isc3id"), "homeid", camera == null ? "" : camera.homeid,
					"movealarm", ic.optString("movealarm"), "soundalarm", ic.optString("soundalarm"),
					"nickname", camera == null ? "" : camera.get("nickname")));
		}
		return obj("profileid", p.optString("profileid"), "profilename", p.optString("profilename"),
				"displaystatus", p.optString("profileid").equals(ipu.get("displayprofileid")) ? "1" : "0",
				"runstatus", p.optString("profileid").equals(ipu.get("runprofileid")) ? "1" : "0",
				"sensorconfig", sensors, "isc3config", cameras);
	}

	private static void profiles(Map<String, Handler> r) {
		r.put("/api/AddProfile.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), true);
			JSONObject p = c.object("profileinfo");
			put(p, "profileid", c.s.newId());
			ipu.profiles.put(p.optString("profileid"), p);
			flags(ipu, p);
			return p.optString("profileid");
		});
		r.put("/api/UpdateProfile.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), true);
			JSONObject p = c.object("profileinfo");
			if (!ipu.profiles.containsKey(p.optString("profileid"))) {
				throw new Fail(CloudState.BAD_REQUEST);
			}
			ipu.profiles.put(p.optString("profileid"), p);
			flags(ipu, p);
			return "1";
		});
		r.put("/api/DelProfile.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), true);
			if (ipu.profiles.remove(c.p("profileid")) == null) {
				throw new Fail(CloudState.BAD_REQUEST);
			}
			return "1";
		});
		r.put("/api/GetProfileListInfoByIPU.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			JSONArray list = new JSONArray();
			for (JSONObject p : ipu.profiles.values()) {
				list.put(profileJson(c.s, ipu, p));
			}
			return list;
		});
		r.put("/api/GetRunAndDisplayProfileInfoByIPU.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			JSONObject running = ipu.profiles.get(ipu.get("runprofileid"));
			JSONObject display = ipu.profiles.get(ipu.get("displayprofileid"));
			return obj("panicstatus", ipu.get("panicstatus").isEmpty() ? "0" : ipu.get("panicstatus"),
					"runprofileid", running == null ? "" : running.optString("profileid"),
					"runprofilename", running == null ? "" : running.optString("profilename"),
					"displayprofile", display == null ? new JSONObject() : profileJson(c.s, ipu, display));
		});
		r.put("/api/RunProfile.htm", c -> {
			Account user = c.user();
			Device ipu = c.s.device(user, c.p("ipuid"), false);
			JSONObject p = ipu.profiles.get(c.p("profileid"));
			if (p == null) {
				throw new Fail(CloudState.BAD_REQUEST);
			}
			ipu.set("runprofileid", p.optString("profileid"));
			ipu.set("panicstatus", "0");
			c.s.addLog(ipu.mac, obj("logType", "2", "operationuser", user.name.isEmpty() ? user.un : user.name,
					"userid", user.userid, "profileid", p.optString("profileid"), "profilename", p.optString("profilename"),
					"action", "", "sensorname", ""));
			return c.s.command();
		});
		r.put("/api/UpdateProfileDisplayStatus.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			if (!ipu.profiles.containsKey(c.p("profileid"))) {
				throw new Fail(CloudState.BAD_REQUEST);
			}
			ipu.set("displayprofileid", c.p("profileid"));
			return "1";
		});
	}

	/** The displaystatus / runstatus flags a profile is stored with become the hub's choice. */
	private static void flags(Device ipu, JSONObject p) {
		if ("1".equals(p.optString("displaystatus"))) {
			ipu.set("displayprofileid", p.optString("profileid"));
		}
		if ("1".equals(p.optString("runstatus"))) {
			ipu.set("runprofileid", p.optString("profileid"));
		}
	}

	private static void cameras(Map<String, Handler> r) {
		r.put("/api/AddCamera.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), true);
			JSONObject camera = ipu.cameras.get(c.p("cameraId"));
			if (camera == null) {
				camera = obj("cameraId", c.p("cameraId"), "nickName", "", "logo", "");
				ipu.cameras.put(c.p("cameraId"), camera);
			}
			put(camera, "argues", c.p("arguements"));
			return "1";
		});
		r.put("/api/DelCamera.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), true);
			if (ipu.cameras.remove(c.p("cameraid")) == null) {
				throw new Fail(CloudState.NO_SUCH_CAMERA);
			}
			return c.s.command();
		});
		r.put("/api/DeleteCamera.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), true);
			if (ipu.cameras.remove(c.p("cameraId")) == null) {
				throw new Fail(CloudState.NO_SUCH_CAMERA);
			}
			return "1";
		});
		r.put("/api/GetCameraList.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			JSONArray list = new JSONArray();
			for (JSONObject camera : ipu.cameras.values()) {
				list.put(obj("cameraId", camera.optString("cameraId"), "argues", camera.optString("argues"),
						"logo", camera.optString("logo"), "nickName", camera.optString("nickName")));
			}
			return list;
		});
		r.put("/api/SetCameraLogAndName.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), true);
			JSONObject camera = ipu.cameras.get(c.p("cameraMac"));
			if (camera == null) {
				throw new Fail(CloudState.NO_SUCH_CAMERA);
			}
			put(camera, "nickName", c.p("nickName"));
			if (!c.p("logoInfo").isEmpty()) {
				put(camera, "logo", c.s.storeFile(c.p("logoInfo")));
			}
			return "1";
		});
		r.put("/api/GetActiveCameraList.htm", c -> {
			c.user();
			JSONArray answer = new JSONArray();
			for (String mac : macs(c.array("cameraList"))) {
				Device camera = c.s.devices.get(mac);
				answer.put(obj("CameraMac", mac, "Active", camera != null && c.s.homes.containsKey(camera.homeid) ? "1" : "0"));
			}
			return answer;
		});
		r.put("/api/camerareturns.htm", c -> {
			Account user = c.user();
			Device camera = c.s.devices.get(c.p("cameramac"));
			if (camera != null) {
				camera.set("returned", obj("notes", c.p("notes"), "model", c.p("CamModel"), "by", user.userid));
			}
			return "1";
		});
		r.put("/api/ISC3UserReg.htm", c -> {
			Device camera = registerTo(c, c.p("isc3id"), "isc3");
			camera.set("enr", c.p("enr"));
			camera.set("LON", c.p("lon"));
			camera.set("LAT", c.p("lat"));
			camera.set("timezooncity", c.p("timezooncity"));
			camera.users.put(c.user().userid, "1");
			return "1";
		});
		r.put("/api/ISC3UserDel.htm", c -> {
			Account user = c.user();
			Device camera = c.s.device(user, c.p("isc3id"), false);
			Account gone = c.s.byUserid(c.p("userid"));
			if (gone == null) {
				throw new Fail(CloudState.NOT_LINKED);
			}
			if (gone != user && !"1".equals(c.s.right(user, camera))) {
				throw new Fail(CloudState.NOT_ADMIN);
			}
			camera.users.remove(gone.userid);
			if (gone.userid.equals(camera.get("owner"))) {
				camera.homeid = "";
			}
			return "1";
		});
		r.put("/api/GetISC3UserList.htm", c -> {
			Device camera = c.s.device(c.user(), c.p("isc3id"), false);
			Map<String, String> users = new LinkedHashMap<String, String>(c.s.homes.get(camera.homeid).members);
			users.putAll(camera.users);
			JSONArray list = new JSONArray();
			for (Map.Entry<String, String> u : users.entrySet()) {
				Account a = c.s.byUserid(u.getKey());
				list.put(obj("username", a.un, "userid", a.userid, "userpower", u.getValue(), "nickname", a.name, "logo", a.logo));
			}
			return list;
		});
		r.put("/api/ISC3ShareCodeUpload.htm", c -> {
			Device camera = c.s.device(c.user(), c.p("isc3id"), true);
			camera.sharecode = c.p("accesscode");
			camera.shared = false;
			return "1";
		});
		r.put("/api/checkISC3ShareCodeAndJoin.htm", c -> {
			Account user = c.user();
			Device camera = c.s.devices.get(c.p("isc3id"));
			if (camera == null || camera.sharecode.isEmpty() || !camera.sharecode.equals(c.p("accesscode"))) {
				throw new Fail(CloudState.CODE_WRONG);
			}
			Home home = c.s.homes.get(camera.homeid);
			if (home != null && !home.members.containsKey(user.userid)) {
				home.members.put(user.userid, "1");
				home.lastJoined = user.userid;
				home.lastJoinTs = CloudState.now();
			}
			camera.users.put(user.userid, "2");
			camera.sharecode = "";
			camera.shared = true;
			return "1";
		});
		r.put("/api/ClearISC3ShareCode.htm", c -> {
			c.s.device(c.user(), c.p("isc3id"), true).sharecode = "";
			return "1";
		});
		// "0": someone joined with the last share code, "1": the code waits, "2": no code is out.
		r.put("/api/GetISC3ShareCodeStatus.htm", c -> {
			Device camera = c.s.device(c.user(), c.p("isc3id"), false);
			return camera.shared ? "0" : camera.sharecode.isEmpty() ? "2" : "1";
		});
		r.put("/api/addIpuAndISC3Link.htm", c -> {
			Account user = c.user();
			Device ipu = c.s.device(user, c.p("ipuid"), true);
			Device camera = c.s.devices.get(c.p("isc3id"));
			if (camera == null || camera.kind.equals("ipu") || !camera.homeid.equals(ipu.homeid)) {
				throw new Fail(CloudState.NO_SUCH_CAMERA);
			}
			if (!camera.get("linkipuid").isEmpty() && !camera.get("linkipuid").equals(ipu.mac)) {
				throw new Fail(CloudState.LINKED_BY_OTHER);
			}
			camera.set("linkipuid", ipu.mac);
			return c.s.command();
		});
		r.put("/api/DelIpuAndISC3Link.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), true);
			Device camera = c.s.devices.get(c.p("isc3id"));
			if (camera == null || !ipu.mac.equals(camera.get("linkipuid"))) {
				throw new Fail(CloudState.NO_SUCH_CAMERA);
			}
			camera.set("linkipuid", "");
			return c.s.command();
		});
		r.put("/api/GetISC3ListInfoByUser.htm", c -> {
			Account user = c.user();
			JSONArray list = new JSONArray();
			for (Home h : c.s.homesOf(user)) {
				for (Device d : c.s.devicesOf(h, null)) {
					if (d.kind.startsWith("isc")) {
						list.put(iscJson(d));
					}
				}
			}
			return list;
		});
		r.put("/api/UpdateISC3Info.htm", c -> {
			Device camera = c.s.device(c.user(), c.p("isc3id"), true);
			camera.set("nickname", c.p("nickname"));
			if (!c.p("logo").isEmpty()) {
				camera.set("logo", c.p("logo").startsWith("http") ? c.p("logo") : c.s.storeFile(c.p("logo")));
			}
			return "1";
		});
		r.put("/api/SendGetISC3InfoOrder.htm", c -> {
			c.s.device(c.user(), c.p("ipuid"), false);
			return c.s.command();
		});
		r.put("/api/GetInSameNetISC3InfoByIPU.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			JSONArray list = new JSONArray();
			for (Device d : c.s.devicesOf(c.s.homes.get(ipu.homeid), null)) {
				if (d.kind.startsWith("isc") && (d.get("linkipuid").isEmpty() || d.get("linkipuid").equals(ipu.mac))) {
					list.put(obj("isc3id", d.mac));
				}
			}
			return obj("guid", c.s.command(), "ISC3Info", list);
		});
	}
}
