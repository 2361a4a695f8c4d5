/*
 * Registers request handlers by path into the given map, each resolving the caller through
 * c.user() and the home or hub through CloudState lookups that take an admin flag, then reading or
 * changing in-memory homes, members, devices, modes, keypad codes and groups, and answering "1", a
 * new id, JSON or raw text, or throwing Fail with a CloudState code. A join code set by an admin
 * lets one join through and is then cleared, with lastJoinCode kept so VerifyJoinHomeAccessCode
 * can tell a used code from a waiting one. OutHome and out_home disband a home once its last
 * member leaves. RunMode publishes a command to each of the home's hubs over one shared Publisher,
 * rebuilt after a failure and tried at most twice per hub.
 */
package stubs.cloud;

import static stubs.cloud.CloudState.obj;
import static stubs.cloud.CloudState.put;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.cloud.CloudServer.Call;
import stubs.cloud.CloudServer.Fail;
import stubs.cloud.CloudServer.Handler;
import stubs.cloud.CloudState.Account;
import stubs.cloud.CloudState.Device;
import stubs.cloud.CloudState.Home;
import stubs.mqtt.Publisher;

/**
 * Stand-in for the cloud's home requests (CloudProtocol.createHome, homeAddDevice, join_Home,
 * addMode, addKeypadPwd, addDeviceGroup, getEchoInfo, …): homes, their members and join codes,
 * the devices registered in them, modes (a mode run is passed on to the home's hubs, over the
 * broker stand-in), keypad codes, device groups, Wi-Fi plugs, Echo and push settings. The Echo
 * link is made on the assistant's side: /stubs/echo_link?phone=PHONE links the account's homes.
 */
final class HomeApi {

	private HomeApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("/api/CreateHome.htm", c -> {
			Account user = c.user();
			JSONObject info = c.object("homeinfo");
			Home home = c.s.createHome(user, info.optString("nickname"));
			home.telephonelist = info.optString("telephonelist");
			home.emaillist = info.optString("emaillist");
			home.regional = info.optString("regional");
			logo(c, home, info.optString("logopic"), CloudState.now());
			return home.homeid;
		});
		r.put("/api/SetHomeInfo.htm", c -> {
			Home home = c.s.home(c.user(), c.p("homeid"), true);
			home.nickname = c.p("nickname");
			home.telephonelist = c.p("telephonelist");
			home.emaillist = c.p("emaillist");
			logo(c, home, c.p("logopic"), c.p("logots"));
			return "1";
		});
		r.put("/api/GetHomeInfo.htm", c -> {
			Home home = c.s.home(c.user(), c.p("homeid"), false);
			return obj("nickname", home.nickname, "logourl", home.logourl, "logots", home.logots,
					"telephonelist", home.telephonelist, "emaillist", home.emaillist);
		});
		r.put("/api/GetUserHome.htm", c -> {
			Account user = c.user();
			JSONArray list = new JSONArray();
			for (Home home : c.s.homesOf(user)) {
				list.put(obj("homeid", home.homeid, "nickname", home.nickname, "logourl", home.logourl,
						"logots", home.logots, "telephonelist", home.telephonelist, "emaillist", home.emaillist,
						"userright", home.members.get(user.userid), "regional", home.regional));
			}
			return list;
		});
		r.put("/api/DeviceAutoCreateHome.htm", c -> {
			Account user = c.user();
			if (c.s.homesOf(user).isEmpty()) {
				Home home = c.s.createHome(user, "");
				for (Device d : c.s.devices.values()) {
					if (d.homeid.isEmpty() && user.userid.equals(d.get("owner"))) {
						d.homeid = home.homeid;
					}
				}
			}
			return "1";
		});
		r.put("/api/DisbandHome.htm", c -> {
			c.s.disband(c.s.home(c.user(), c.p("homeid"), true));
			return "1";
		});
		r.put("/api/HomeAddDevice.htm", HomeApi::addDevice);
		r.put("/api/ResetDevice.htm", c -> {
			Device device = c.s.device(c.user(), c.p("devicemac"), true);
			device.homeid = "";
			device.sensors.clear();
			device.cameras.clear();
			return "1";
		});
		r.put("/api/GetHomeUser.htm", c -> {
			Home home = c.s.home(c.user(), c.p("homeid"), false);
			JSONArray list = new JSONArray();
			for (Map.Entry<String, String> m : home.members.entrySet()) {
				Account a = c.s.byUserid(m.getKey());
				list.put(obj("userid", a.userid, "username", a.un, "nickname", a.name, "logourl", a.logo,
						"userright", m.getValue()));
			}
			return list;
		});
		r.put("/api/DeleteHomeUser.htm", c -> removeMember(c, c.s.home(c.user(), c.p("homeid"), true), c.p("username")));
		r.put("/api/DelHomeUser.htm", c -> removeMember(c, ipuHome(c, true), c.p("userid")));
		r.put("/api/OutHome.htm", c -> leave(c, c.s.home(c.user(), c.p("homeid"), false)));
		r.put("/api/out_home.htm", c -> leave(c, ipuHome(c, false)));
		r.put("/api/JoinHome.htm", c -> join(c, c.s.homes.get(c.p("homeid"))));
		r.put("/api/join_home.htm", c -> {
			Device ipu = c.s.devices.get(c.p("ipuid"));
			return join(c, ipu == null ? null : c.s.homes.get(ipu.homeid));
		});
		r.put("/api/create_accesscode.htm", c -> {
			ipuHome(c, true).accesscode = c.p("accesscode");
			return "1";
		});
		r.put("/api/CreateJoinHomeAccessCode.htm", c -> {
			c.s.home(c.user(), c.p("homeid"), true).accesscode = c.p("accesscode");
			return "1";
		});
		/** state 0: someone joined with the code, 1: the code waits, 2: the code is gone unused. */
		r.put("/api/VerifyJoinHomeAccessCode.htm", c -> {
			Home home = c.s.home(c.user(), c.p("homeid"), false);
			String code = c.p("accesscode");
			int state = !code.isEmpty() && code.equals(home.lastJoinCode) ? 0 : !code.isEmpty() && code.equals(home.accesscode) ? 1 : 2;
			return obj("state", state);
		});
		r.put("/api/ClearJoinHomeAccessCode.htm", c -> {
			c.s.home(c.user(), c.p("homeid"), true).accesscode = "";
			return "1";
		});
		r.put("/api/ClearJoinHomeCode.htm", c -> {
			ipuHome(c, true).accesscode = "";
			return "1";
		});
		r.put("/api/HasJoinAuthen.htm", c -> ipuHome(c, false).accesscode.isEmpty() ? "0" : "1");
		r.put("/api/GetLastJoinHomeUser.htm", c -> {
			Home home = c.s.home(c.user(), c.p("homeid"), false);
			Account a = c.s.byUserid(home.lastJoined);
			if (a == null || !home.members.containsKey(a.userid)) {
				return "";
			}
			return obj("username", a.un, "userid", a.userid, "nickname", a.name, "logourl", a.logo,
					"jointime", home.lastJoinTs, "userright", home.members.get(a.userid));
		});
		r.put("/api/GetLastedJoinHomeUser.htm", c -> {
			Home home = ipuHome(c, false);
			Account a = c.s.byUserid(home.lastJoined);
			if (a == null || !home.members.containsKey(a.userid)) {
				return "";
			}
			return obj("userName", a.un, "id", a.userid, "nickName", a.name, "logo", a.logo,
					"joinTime", home.lastJoinTs, "jurisdiction", home.members.get(a.userid));
		});
		r.put("/api/SetOtherUserInfo.htm", c -> setRight(c, c.s.home(c.user(), c.p("homeid"), true),
				c.p("username"), c.p("userright")));
		r.put("/api/otheruser_modify.htm", c -> {
			JSONObject data = c.object("UploadData");
			return setRight(c, ipuHome(c, true), data.optString("ID"), data.optString("jurisdiction"));
		});
		r.put("/api/shareuser.htm", c -> {
			Home home = ipuHome(c, false);
			JSONArray list = new JSONArray();
			for (Map.Entry<String, String> m : home.members.entrySet()) {
				Account a = c.s.byUserid(m.getKey());
				list.put(obj("ID", a.userid, "Tels", a.un, "Name", a.name, "TS", a.ts, "Logo", a.logo,
						"jurisdiction", m.getValue(), "inhome", "1", "RemoteControl", "0"));
			}
			return list;
		});
		modes(r);
		keypad(r);
		groups(r);
		r.put("/api/SetDeviceInfo.htm", c -> {
			Home home = c.s.home(c.user(), c.p("homeid"), true);
			Device plug = c.s.addDevice(home, c.p("devicemac"), "plug");
			JSONObject info = c.object("wifiplug");
			AccountApi.putAll(plug.f, info);
			return "1";
		});
		r.put("/api/GetWiFiPlugList.htm", c -> {
			Home home = c.s.home(c.user(), c.p("homeid"), false);
			JSONArray list = new JSONArray();
			for (Device plug : c.s.devicesOf(home, "plug")) {
				list.put(obj("mac", plug.mac, "nickname", plug.get("nickname"), "pm", plug.get("pm"),
						"fwv", plug.get("fwv"), "hwv", plug.get("hwv"), "logoUrl", plug.get("logo")));
			}
			return list;
		});
		r.put("/api/echo_getconfig", c -> {
			Home home = c.s.home(c.user(), c.p("homeId"), false);
			return obj("HasEcho", home.echo ? 1 : 0, "DisarmPasscode", home.echoPasscode);
		});
		r.put("/api/echo_setconfig", c -> {
			Home home = c.s.home(c.user(), c.p("homeId"), true);
			if (!home.echo) {
				throw new Fail(CloudState.BAD_REQUEST);
			}
			home.echoPasscode = c.p("disarmPasscode");
			return "1";
		});
		// the assistant's side: the user links the account there, and its service links the
		// account's homes (the app only reads the link, sets its PIN and removes it)
		r.put("/stubs/echo_link", c -> {
			Account account = c.s.accounts.get(c.p("phone"));
			if (account == null) {
				return new CloudServer.Raw(404, "text/plain", "no account " + c.p("phone"));
			}
			int linked = 0;
			for (Home home : c.s.homes.values()) {
				if (home.members.containsKey(account.userid)) {
					home.echo = true;
					linked++;
				}
			}
			return new CloudServer.Raw(200, "text/plain", "linked " + linked + " home(s)");
		});
		r.put("/api/echo_deleteconfig", c -> {
			Home home = c.s.home(c.user(), c.p("homeId"), true);
			home.echo = false;
			home.echoPasscode = "";
			return "1";
		});
		r.put("/api/SetDesAlarmPushSwitch.htm", c -> {
			Account user = c.user();
			Home home = c.s.home(user, c.p("homeid"), false);
			JSONArray list = new JSONArray();
			for (JSONObject s : CloudState.objects(c.array("Switchinfo"))) {
				list.put(obj("Devicetype", s.optString("devicetype"), "status", s.optString("status")));
			}
			home.pushSwitches.put(user.userid, list);
			return "1";
		});
		r.put("/api/GetDesAlarmPushSwitch.htm", c -> {
			Account user = c.user();
			JSONArray list = c.s.home(user, c.p("homeid"), false).pushSwitches.get(user.userid);
			// a home that never set them has both on: status "0" (Fragment5_18_AppSettings.setBtn)
			return list == null ? new JSONArray().put(obj("Devicetype", "0", "status", "0"))
					.put(obj("Devicetype", "1", "status", "0")) : list;
		});
	}

	private static void logo(Call c, Home home, String base64, String ts) {
		if (!base64.isEmpty()) {
			home.logourl = c.s.storeFile(base64);
			home.logots = ts.isEmpty() ? CloudState.now() : ts;
		}
	}

	/** The home of the hub named by ipuid (the requests from before homes carry only the hub). */
	private static Home ipuHome(Call c, boolean admin) throws Fail {
		Device ipu = c.s.device(c.user(), c.p("ipuid"), admin);
		return c.s.homes.get(ipu.homeid);
	}

	/**
	 * HomeAddDevice.htm: devicetype 0 hub (ipuinfo), 1 iSC3 (isc3info), 2 iSC5 (isc5info), 3 iSC3s
	 * (isc3sinfo), 5 Wi-Fi plug (wifiplug), 6 iSC5P (isc5pinfo); answers {"homeid":…}.
	 */
	private static Object addDevice(Call c) throws Fail {
		Account user = c.user();
		Home home = c.s.home(user, c.p("homeid"), true);
		String[][] types = { { "0", "ipuinfo", "ipumac", "ipu" }, { "1", "isc3info", "isc3mac", "isc3" },
				{ "2", "isc5info", "isc5mac", "isc5" }, { "3", "isc3sinfo", "isc3smac", "isc3s" },
				{ "5", "wifiplug", "mac", "plug" }, { "6", "isc5pinfo", "mac", "isc5p" } };
		for (String[] type : types) {
			if (type[0].equals(c.p("devicetype"))) {
				JSONObject info = c.object(type[1]);
				String mac = info.optString(type[2]);
				if (mac.isEmpty()) {
					throw new Fail(CloudState.BAD_REQUEST);
				}
				Device device = c.s.addDevice(home, mac, type[3]);
				AccountApi.putAll(device.f, info);
				if (type[0].equals("0")) {
					device.set("enr", DeviceApi.hubKey(info.optString("enr")));
					DeviceApi.hubSounds(device);
				}
				device.set("owner", user.userid);
				if (!info.optString("lon").isEmpty()) {
					device.set("LON", info.optString("lon"));
					device.set("LAT", info.optString("lat"));
				}
				if (!info.optString("regional").isEmpty()) {
					home.regional = info.optString("regional");
				}
				return obj("homeid", home.homeid);
			}
		}
		throw new Fail(CloudState.BAD_REQUEST);
	}

	private static Object removeMember(Call c, Home home, String who) throws Fail {
		Account a = c.s.byUserid(who);
		if (a == null || !home.members.containsKey(a.userid)) {
			throw new Fail(CloudState.NOT_LINKED);
		}
		home.members.remove(a.userid);
		return "1";
	}

	private static Object leave(Call c, Home home) throws Fail {
		home.members.remove(c.user().userid);
		if (home.members.isEmpty()) {
			c.s.disband(home);
		}
		return "1";
	}

	/** JoinHome: the access code the home's admin created lets the user in once, as a member. */
	private static Object join(Call c, Home home) throws Fail {
		Account user = c.user();
		if (home == null || home.accesscode.isEmpty() || !home.accesscode.equals(c.p("accesscode"))) {
			throw new Fail(CloudState.CODE_WRONG);
		}
		if (!home.members.containsKey(user.userid)) {
			home.members.put(user.userid, "1");
		}
		home.lastJoined = user.userid;
		home.lastJoinTs = CloudState.now();
		home.lastJoinCode = home.accesscode;
		home.accesscode = "";
		return "1";
	}

	private static Object setRight(Call c, Home home, String who, String right) throws Fail {
		Account a = c.s.byUserid(who);
		if (a == null || !home.members.containsKey(a.userid)) {
			throw new Fail(CloudState.NOT_LINKED);
		}
		if (!right.isEmpty()) {
			home.members.put(a.userid, right);
		}
		return "1";
	}

	private static void modes(Map<String, Handler> r) {
		r.put("/api/AddMode.htm", c -> {
			Home home = c.s.home(c.user(), c.p("homeid"), true);
			JSONObject info = c.object("mode");
			JSONObject mode = obj("id", c.s.newId(), "type", 999, "name", info.optString("name"));
			put(mode, "mode", info.has("mode") ? info.opt("mode") : new JSONObject());
			home.modes.put(mode.optString("id"), mode);
			return mode.optString("id");
		});
		r.put("/api/UpdateMode.htm", c -> {
			JSONObject mode = mode(c, true);
			JSONObject info = c.object("modeinfo");
			put(mode, "name", info.optString("name", mode.optString("name")));
			if (info.has("mode")) {
				put(mode, "mode", info.opt("mode"));
			}
			return "1";
		});
		r.put("/api/DeleteMode.htm", c -> {
			JSONObject mode = mode(c, true);
			Home home = c.s.homes.get(c.p("homeid"));
			home.modes.remove(mode.optString("id"));
			if (home.runmodeid.equals(mode.optString("id"))) {
				home.runmodeid = home.modes.isEmpty() ? "" : home.modes.keySet().iterator().next();
			}
			return "1";
		});
		r.put("/api/RunMode.htm", c -> {
			Account user = c.user();
			JSONObject mode = mode(c, false);
			Home home = c.s.homes.get(c.p("homeid"));
			home.runmodeid = mode.optString("id");
			for (Device ipu : c.s.devicesOf(home, "ipu")) {
				toHub(ipu, obj("act", "1", "mid", mode.optString("id"), "mt", mode.optString("type"), "oprn", user.un));
			}
			return obj("cmdid", c.s.command());
		});
		r.put("/api/GetModeListByHome.htm", c -> {
			Home home = c.s.home(c.user(), c.p("homeid"), false);
			JSONArray list = new JSONArray();
			for (JSONObject mode : home.modes.values()) {
				if (!c.p("modeid").isEmpty() && !"1".equals(c.p("isallret")) && !c.p("modeid").equals(mode.optString("id"))) {
					continue;
				}
				list.put(obj("id", mode.optString("id"), "name", mode.optString("name"),
						"active", mode.optString("id").equals(home.runmodeid) ? "1" : "0",
						"mtype", mode.optString("type"), "mode", modeDetail(c.s, home, mode.optJSONObject("mode"))));
			}
			return list;
		});
	}

	/** The cloud's link to its hubs: the broker stand-in, connected on first use and after a failure. */
	private static Publisher hubLink;

	/**
	 * Sends a hub the cloud's command over MQTT (Publisher.publishHubCommand: the hub's topic,
	 * under its enr). The hub runs it and reports the result (/hub/report.htm), which the log keeps.
	 * A link the broker dropped is made again once.
	 */
	private static synchronized void toHub(Device ipu, JSONObject msgc) {
		for (int attempt = 1; attempt <= 2; attempt++) {
			try {
				if (hubLink == null) {
					hubLink = new Publisher();
				}
				hubLink.publishHubCommand(ipu.mac, ipu.get("enr"), msgc.toString());
				return;
			} catch (Exception e) {
				try {
					if (hubLink != null) {
						hubLink.close();
					}
				} catch (Exception gone) {
					// a dropped link
				}
				hubLink = null;
				if (attempt == 2) {
					System.out.println("CloudServer: no command reached hub " + ipu.mac + ": " + e);
				}
			}
		}
	}

	/** The mode as the app stored it, its sensors and cameras named from the home's devices. */
	private static JSONObject modeDetail(CloudState s, Home home, JSONObject stored) throws Exception {
		JSONObject mode = stored == null ? new JSONObject() : new JSONObject(stored.toString());
		JSONArray sensors = mode.optJSONArray("sensor");
		for (int i = 0; sensors != null && i < sensors.length(); i++) {
			JSONObject sensor = sensors.getJSONObject(i);
			JSONObject known = null;
			for (Device ipu : s.devicesOf(home, "ipu")) {
				if (ipu.sensors.containsKey(sensor.optString("mac"))) {
					known = ipu.sensors.get(sensor.optString("mac"));
				}
			}
			put(sensor, "nickname", known == null ? sensor.optString("nickname") : known.optString("sensorname"));
			put(sensor, "type", known == null ? sensor.optString("type", "0") : known.optString("sensortype"));
		}
		JSONArray cameras = mode.optJSONArray("isc");
		for (int i = 0; cameras != null && i < cameras.length(); i++) {
			JSONObject camera = cameras.getJSONObject(i);
			Device known = s.devices.get(camera.optString("mac"));
			put(camera, "nickname", known == null ? "" : known.get("nickname"));
			put(camera, "model", known == null ? "" : DeviceApi.model(known));
		}
		return mode;
	}

	private static JSONObject mode(Call c, boolean admin) throws Fail {
		Home home = c.s.home(c.user(), c.p("homeid"), admin);
		JSONObject mode = home.modes.get(c.p("modeid"));
		if (mode == null) {
			throw new Fail(CloudState.BAD_REQUEST);
		}
		return mode;
	}

	private static void keypad(Map<String, Handler> r) {
		r.put("/api/AddKeypadPwd.htm", c -> {
			Home home = c.s.home(c.user(), c.p("homeid"), true);
			JSONArray ids = new JSONArray();
			for (JSONObject pwd : CloudState.objects(c.array("keypad_pwd_list"))) {
				String id = c.s.newId();
				put(pwd, "id", id);
				home.keypadPwds.put(id, pwd);
				ids.put(obj("pwd_id", id));
			}
			return ids;
		});
		r.put("/api/SetKeypadPwd.htm", c -> {
			Home home = c.s.home(c.user(), c.p("homeid"), true);
			for (JSONObject pwd : CloudState.objects(c.array("keypad_pwd_list"))) {
				JSONObject kept = home.keypadPwds.get(pwd.optString("id"));
				if (kept == null) {
					throw new Fail(CloudState.BAD_REQUEST);
				}
				AccountApi.putAll(kept, pwd);
			}
			return "1";
		});
		r.put("/api/DeleteKeypadPwd.htm", c -> {
			Home home = c.s.home(c.user(), c.p("homeid"), true);
			for (JSONObject pwd : CloudState.objects(c.array("keypad_pwd_list"))) {
				home.keypadPwds.remove(pwd.optString("id"));
			}
			return "1";
		});
		r.put("/api/GetKeypadPwd.htm", c -> {
			Home home = c.s.home(c.user(), c.p("homeid"), false);
			JSONArray list = new JSONArray();
			for (JSONObject pwd : home.keypadPwds.values()) {
				list.put(obj("id", pwd.optString("id"), "name", pwd.optString("name"), "pwd", pwd.optString("pwd"),
						"is_primary", pwd.optInt("is_primary"), "begin_ts", pwd.optString("begin_ts"),
						"end_ts", pwd.optString("end_ts"), "begin_repeat", pwd.optString("begin_repeat"),
						"end_repeat", pwd.optString("end_repeat"), "display_repeat", pwd.optString("display_repeat"),
						"enable_state", pwd.optInt("enable_state"), "schedule_type", pwd.optInt("schedule_type")));
			}
			return list;
		});
		r.put("/api/SetKeypadInfo.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipumac"), true);
			JSONObject sensor = ipu.sensors.get(c.p("sensormac"));
			if (sensor == null) {
				throw new Fail(CloudState.NO_SENSOR);
			}
			put(sensor, "password", c.p("password"));
			put(sensor, "TS", c.p("curts"));
			return "1";
		});
		r.put("/api/GetHomeSecretKey.htm", c -> {
			Account user = c.user();
			JSONArray list = new JSONArray();
			for (String homeid : c.p("homeids").replace("[", "").replace("]", "").replace("\"", "").split(",")) {
				Home home = c.s.homes.get(homeid.trim());
				if (home != null && home.members.containsKey(user.userid)) {
					list.put(obj("key", home.homeid, "value", home.secretkey));
				}
			}
			return list;
		});
	}

	private static void groups(Map<String, Handler> r) {
		r.put("/api/AddDeviceGroup.htm", c -> {
			Home home = c.s.home(c.user(), c.p("homeid"), true);
			JSONObject group = c.object("groupinfo");
			put(group, "id", c.s.newId());
			home.groups.put(group.optString("id"), group);
			return obj("groupid", group.optString("id"));
		});
		r.put("/api/UpdateDeviceGroup.htm", c -> {
			Home home = c.s.home(c.user(), c.p("homeid"), true);
			if (!home.groups.containsKey(c.p("groupid"))) {
				throw new Fail(CloudState.BAD_REQUEST);
			}
			JSONObject group = c.object("groupinfo");
			put(group, "id", c.p("groupid"));
			home.groups.put(c.p("groupid"), group);
			return "1";
		});
		r.put("/api/DeleteDeviceGroup.htm", c -> {
			Home home = c.s.home(c.user(), c.p("homeid"), true);
			if (home.groups.remove(c.p("groupid")) == null) {
				throw new Fail(CloudState.BAD_REQUEST);
			}
			return "1";
		});
		r.put("/api/GetDeviceGroupList.htm", c -> {
			Home home = c.s.home(c.user(), c.p("homeid"), false);
			return CloudState.array(new ArrayList<JSONObject>(home.groups.values()));
		});
	}
}
