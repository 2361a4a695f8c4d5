package stubs.cloud;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.cloud.CloudServer.Fail;

/**
 * Stand-in for the cloud server's data store: what the app sends (accounts, homes and their
 * members, hubs, sensors, cameras, messages, settings) kept in memory, so that what one request
 * stores the next one returns. Other stand-ins (a hub, a test) add what a hub would report through
 * the public methods at the end.
 */
public class CloudState {

	/** ResultMessage codes the stand-in answers with; the app compares against these. */
	public static final int BAD_REQUEST = 103;
	public static final int ACCOUNT_EXISTS = 201;
	public static final int WRONG_USER_OR_PASSWORD = 204;
	public static final int EMAIL_TAKEN = 208;
	public static final int NOT_ADMIN = 209;
	public static final int PHONE_NOT_REGISTERED = 502;
	public static final int NO_SENSOR = 507;
	public static final int NOT_LINKED = 509;
	public static final int NO_LOG = 609;
	public static final int DUPLICATE_LOGIN = 702;
	public static final int CODE_WRONG = 709;
	public static final int LINKED_BY_OTHER = 901;
	public static final int NO_SUCH_CAMERA = 904;
	public static final int DEVICE_BOUND = 905;

	/** The command state Async_get_udp_command_state reports for a command carried out. */
	public static final int COMMAND_DONE = 2;

	/** Uploaded pictures are served under this path of the api host. */
	static final String FILES = "/files/";
	static final String FILE_HOST = "https://api.acme.example:8443";

	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	public final Map<String, Home> homes = new LinkedHashMap<String, Home>();
	public final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	public final List<JSONObject> messages = new ArrayList<JSONObject>();
	final Map<String, Set<String>> messageReaders = new HashMap<String, Set<String>>();
	public final Map<String, Integer> commands = new LinkedHashMap<String, Integer>();
	public final Map<String, String> securityCodes = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Firmware catalogue of the upgrade server: productmodel + "/" + hardwareversion to release. */
	public final Map<String, JSONObject> firmware = new HashMap<String, JSONObject>();
	/** GetCustomConfig keys (announcement_android, …) and their values. */
	public final Map<String, String> customConfig = new LinkedHashMap<String, String>();
	public final List<JSONObject> tickets = new ArrayList<JSONObject>();
	public final List<JSONObject> redmineIssues = new ArrayList<JSONObject>();
	public final Map<String, byte[]> redmineUploads = new LinkedHashMap<String, byte[]>();
	public final Map<String, String> redmineUsers = new HashMap<String, String>();
	public final List<JSONObject> logUploads = new ArrayList<JSONObject>();
	/** Energy a smart switch used, as it reports it, by its MAC ("AC:CF:23:00:00:01"): {year, month, power (kWh)}. */
	public final Map<String, List<JSONObject>> power = new HashMap<String, List<JSONObject>>();
	/** Terms and conditions: the version in force and where it is read. */
	public String termsVersion = "1";
	public String termsUrl = "https://www.acme.example/terms/1";

	private final SecureRandom random = new SecureRandom();
	private int nextId = 1000;

	/** A cloud account. Its name (un) is the phone number the user signed up with. */
	public static class Account {
		public String un, pw, statNum, email = "", userid, name = "", logo = "", logoTs = "0", ts = "0";
		public String termsRead = "", mac = "", token = "";
	}

	/** A home: its members (userid to right, "2" admin, "1" member), modes and settings. */
	public static class Home {
		public String homeid, nickname = "", logourl = "", logots = "0", telephonelist = "", emaillist = "";
		public String regional = "", secretkey, runmodeid = "", accesscode = "", lastJoined = "", lastJoinTs = "", lastJoinCode = "";
		public final Map<String, String> members = new LinkedHashMap<String, String>();
		public final Map<String, JSONObject> modes = new LinkedHashMap<String, JSONObject>();
		public final Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
		public final Map<String, JSONObject> keypadPwds = new LinkedHashMap<String, JSONObject>();
		public final Map<String, JSONArray> pushSwitches = new HashMap<String, JSONArray>();
		public boolean echo;
		public String echoPasscode = "";
	}

	/**
	 * A device of a home: a hub ("ipu"), a camera ("isc3", "isc5", "isc3s", "isc5p") or a Wi-Fi
	 * plug ("plug"). f holds its plain fields under the names the replies use.
	 */
	public static class Device {
		public String mac, kind, homeid = "";
		public final JSONObject f = new JSONObject();
		public final Map<String, JSONObject> sensors = new LinkedHashMap<String, JSONObject>();
		public final Map<String, JSONObject> cameras = new LinkedHashMap<String, JSONObject>();
		public final Map<String, JSONObject> profiles = new LinkedHashMap<String, JSONObject>();
		public final Map<String, Map<String, JSONObject>> tasks = new HashMap<String, Map<String, JSONObject>>();
		public final Map<String, String> sounds = new LinkedHashMap<String, String>();
		public final Map<String, String> delays = new LinkedHashMap<String, String>();
		public final List<JSONObject> logs = new ArrayList<JSONObject>();
		public final Map<String, List<JSONObject>> sensorLogs = new HashMap<String, List<JSONObject>>();
		public final Map<String, String> users = new LinkedHashMap<String, String>();
		public String sharecode = "", backup = "";
		public boolean shared;
		public boolean online = true;

		public String get(String key) {
			return f.optString(key, "");
		}

		void set(String key, Object value) {
			try {
				f.put(key, value == null ? "" : value);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	String newId() {
		return String.valueOf(++nextId);
	}

	String newGuid() {
		return hex(16);
	}

	String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * Checks un and pw. A sign-in records the phone (mac, the app's install id); any other request
	 * from another phone than the last one signed in gets DUPLICATE_LOGIN.
	 */
	Account signIn(String un, String pw, String mac, boolean login) throws Fail {
		Account account = accounts.get(un);
		if (account == null || !account.pw.equals(pw)) {
			throw new Fail(WRONG_USER_OR_PASSWORD);
		}
		if (login) {
			account.mac = mac;
		} else if (!account.mac.isEmpty() && !mac.isEmpty() && !account.mac.equals(mac)) {
			throw new Fail(DUPLICATE_LOGIN);
		}
		return account;
	}

	Account byUserid(String userid) {
		for (Account a : accounts.values()) {
			if (a.userid.equals(userid) || a.un.equals(userid)) {
				return a;
			}
		}
		return null;
	}

	/** The home, which the account must belong to; admin asks for right "2". */
	Home home(Account user, String homeid, boolean admin) throws Fail {
		Home home = homes.get(homeid);
		if (home == null || !home.members.containsKey(user.userid)) {
			throw new Fail(NOT_LINKED);
		}
		if (admin && !"2".equals(home.members.get(user.userid))) {
			throw new Fail(NOT_ADMIN);
		}
		return home;
	}

	/** The device, which must belong to a home of the account. */
	Device device(Account user, String mac, boolean admin) throws Fail {
		Device device = devices.get(mac);
		if (device == null) {
			throw new Fail(NOT_LINKED);
		}
		home(user, device.homeid, admin);
		return device;
	}

	String right(Account user, Device device) {
		Home home = homes.get(device.homeid);
		String right = home == null ? null : home.members.get(user.userid);
		return right == null ? "" : right;
	}

	Home createHome(Account owner, String nickname) {
		Home home = new Home();
		home.homeid = newId();
		home.nickname = nickname;
		home.secretkey = hex(16);
		home.members.put(owner.userid, "2");
		String[] names = { "Arm", "Home", "Disarm", "Panic" };
		for (int type = 0; type < names.length; type++) {
			JSONObject mode = new JSONObject();
			put(mode, "id", newId());
			put(mode, "type", type);
			put(mode, "name", names[type]);
			put(mode, "mode", new JSONObject());
			home.modes.put(mode.optString("id"), mode);
			if (type == 2) {
				home.runmodeid = mode.optString("id");
			}
		}
		homes.put(home.homeid, home);
		return home;
	}

	/** Registers a device in a home (creating it on first sight); bound elsewhere: DEVICE_BOUND. */
	Device addDevice(Home home, String mac, String kind) throws Fail {
		Device device = seen(mac, kind);
		if (!device.homeid.isEmpty() && !device.homeid.equals(home.homeid) && homes.containsKey(device.homeid)) {
			throw new Fail(DEVICE_BOUND);
		}
		device.homeid = home.homeid;
		return device;
	}

	/** The device with the mac, created on first sight (in no home yet). */
	Device seen(String mac, String kind) {
		Device device = devices.get(mac);
		if (device == null) {
			device = new Device();
			device.mac = mac;
			device.kind = kind;
			devices.put(mac, device);
		}
		return device;
	}

	List<Device> devicesOf(Home home, String kind) {
		List<Device> list = new ArrayList<Device>();
		for (Device d : devices.values()) {
			if (d.homeid.equals(home.homeid) && (kind == null || d.kind.equals(kind))) {
				list.add(d);
			}
		}
		return list;
	}

	List<Home> homesOf(Account user) {
		List<Home> list = new ArrayList<Home>();
		for (Home h : homes.values()) {
			if (h.members.containsKey(user.userid)) {
				list.add(h);
			}
		}
		return list;
	}

	/** Removes a home with its devices' links. */
	void disband(Home home) {
		for (Device d : devicesOf(home, null)) {
			d.homeid = "";
		}
		homes.remove(home.homeid);
	}

	/**
	 * Records a command for a hub and answers its guid. The change it carries is applied to the
	 * state by the caller and the command is reported done; only a mode the app runs reaches the
	 * hub too (HomeApi.toHub, over MQTT).
	 */
	String command() {
		String guid = newGuid();
		commands.put(guid, COMMAND_DONE);
		return guid;
	}

	/** Keeps an uploaded picture (base64 text, as the app sends it) and answers its URL. */
	String storeFile(String base64) {
		if (base64 == null || base64.trim().isEmpty()) {
			return "";
		}
		String id = hex(8) + ".jpg";
		files.put(id, java.util.Base64.getMimeDecoder().decode(base64.trim()));
		return FILE_HOST + FILES + id;
	}

	static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value == null ? "" : value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject obj(Object... keyValues) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			put(o, (String) keyValues[i], keyValues[i + 1]);
		}
		return o;
	}

	static JSONArray array(Iterable<?> values) {
		JSONArray a = new JSONArray();
		for (Object v : values) {
			a.put(v);
		}
		return a;
	}

	static List<JSONObject> objects(JSONArray a) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o != null) {
				list.add(o);
			}
		}
		return list;
	}

	/** One page (1-based) of a list, newest first when sorting is "0" or empty. */
	static <T> List<T> page(List<T> all, String page, String count, String sorting) {
		List<T> list = new ArrayList<T>(all);
		if (!"1".equals(sorting)) {
			java.util.Collections.reverse(list);
		}
		int p = Math.max(1, parse(page, 1));
		int n = Math.max(1, parse(count, 20));
		int from = Math.min(list.size(), (p - 1) * n);
		return list.subList(from, Math.min(list.size(), from + n));
	}

	static int pages(int size, String count) {
		int n = Math.max(1, parse(count, 20));
		return (size + n - 1) / n;
	}

	static int parse(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}

	static long parseLong(String text, long otherwise) {
		try {
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}

	/** Entries whose time field (seconds) lies in [begin, end]; a missing bound is open. */
	static List<JSONObject> between(List<JSONObject> all, String field, String begin, String end) {
		long from = parseLong(begin, 0);
		long to = parseLong(end, Long.MAX_VALUE);
		if (to <= 0) {
			to = Long.MAX_VALUE;
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : all) {
			long t = parseLong(o.optString(field), 0);
			if (t >= from && t <= to) {
				list.add(o);
			}
		}
		return list;
	}

	// ---- What a hub (or a test) reports to the cloud ----

	/** Adds an entry to a hub's log (keys as GetIpuAllLog answers them: logType, date, action, …). */
	public synchronized void addLog(String ipuMac, JSONObject entry) {
		Device device = devices.get(ipuMac);
		if (device != null) {
			if (!entry.has("date")) {
				put(entry, "date", now());
			}
			device.logs.add(entry);
		}
	}

	/** Adds a sensor event (action, date, model, user) to a sensor's log. */
	public synchronized void addSensorLog(String ipuMac, String sensorMac, JSONObject entry) {
		Device device = devices.get(ipuMac);
		if (device != null) {
			if (!entry.has("date")) {
				put(entry, "date", now());
			}
			List<JSONObject> list = device.sensorLogs.get(sensorMac);
			if (list == null) {
				list = new ArrayList<JSONObject>();
				device.sensorLogs.put(sensorMac, list);
			}
			list.add(entry);
		}
	}

	/** Adds a push message of a device (sourcetype "0" hub, "1" camera) or of a home ("2"). */
	public synchronized String addMessage(String sourceid, String sourcetype, String type, String name, String content) {
		JSONObject m = obj("messageid", newId(), "sourceid", sourceid, "sourcetype", sourcetype,
				"messagetype", type, "messagename", name, "content", content, "messagets", now());
		messages.add(m);
		messageReaders.put(m.optString("messageid"), new HashSet<String>());
		return m.optString("messageid");
	}

	/**
	 * Publishes a firmware release on the upgrade server, its image downloadable elsewhere. A hub's
	 * release also gets the description the app's update page shows (GetCustomConfig's
	 * firmware_update_desc, under the hub's key "cubeone").
	 */
	public synchronized void publishFirmware(String productModel, String hardwareVersion, String version,
			String url, boolean mandatory) {
		firmware.put(productModel + "/" + hardwareVersion,
				obj("latestversion", version, "url", url, "mandatoryupgrade", mandatory ? "1" : "0", "fileInfo", ""));
		if ("IPU".equals(productModel)) {
			customConfig.put("firmware_update_desc", obj("cubeone", obj("version", version, "desc_list",
					new JSONArray().put("Hub firmware " + version + " for hardware " + hardwareVersion))).toString());
		}
	}

	/** The code last sent to a phone number by SendSecurityCode (the stand-in sends no SMS). */
	public synchronized String securityCode(String phone) {
		return securityCodes.get(phone);
	}

	boolean unread(JSONObject message, Account user) {
		Set<String> readers = messageReaders.get(message.optString("messageid"));
		return readers == null || !readers.contains(user.userid);
	}

	void markRead(String messageid, Account user, boolean read) {
		Set<String> readers = messageReaders.get(messageid);
		if (readers != null) {
			if (read) {
				readers.add(user.userid);
			} else {
				readers.remove(user.userid);
			}
		}
	}

	/**
	 * The messages of the devices and homes the account can see: all, or those of the device or
	 * of the home (its own and its devices') that sourceid names.
	 */
	List<JSONObject> messagesOf(Account user, String sourceid) {
		boolean all = sourceid == null || sourceid.isEmpty();
		Set<String> visible = new HashSet<String>();
		for (Home h : homesOf(user)) {
			boolean home = all || sourceid.equals(h.homeid);
			if (home) {
				visible.add(h.homeid);
			}
			for (Device d : devicesOf(h, null)) {
				if (home || sourceid.equals(d.mac)) {
					visible.add(d.mac);
				}
			}
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject m : messages) {
			String source = m.optString("sourceid");
			if (visible.contains(source)) {
				list.add(m);
			}
		}
		return list;
	}
}
