package stubs.cloud;

import static stubs.cloud.CloudState.obj;
import static stubs.cloud.CloudState.put;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.cloud.CloudServer.Call;
import stubs.cloud.CloudServer.Fail;
import stubs.cloud.CloudServer.Handler;
import stubs.cloud.CloudServer.Raw;

/**
 * Stand-ins for the servers beside the account API: the upgrade server's firmware check
 * (Url.getnewst, CloudProtocol.getnewst / needUpdata), the log server (Url.uploadLog,
 * CloudProtocol.uploadLogInfo), the help desk's ticket API (Url.zendesk_url), Redmine
 * (Url.sendlogin, Url.sendProblem, Url.userTestsendLog), the pictures the api host keeps, the
 * smart switches' power statistics (what the switches report, what the app's chart reads) and the
 * app store's page of the app, whose version the app checks (Panel_model.GetAppVersionOnGPByThread).
 */
final class SideServers {

	private SideServers() {
	}

	static void register(Map<String, Handler> r) {
		r.put("/iProductUpApi/getnewst.ashx", SideServers::newest);
		r.put("/iLog/api/upload_log_info.ashx", c -> {
			JSONObject log = c.object("content");
			if (log.optString("UUID").isEmpty()) {
				throw new Fail(CloudState.BAD_REQUEST);
			}
			put(log, "received", CloudState.now());
			c.s.logUploads.add(log);
			return "1";
		});
		r.put("/api/v2/tickets.json", SideServers::ticket);
		r.put("/store/apps/details", SideServers::storePage);
		r.put("/CommSocket/rest/powerStatistics", SideServers::powerStatistics);
		r.put("/CommSocket/rest/powerReport", SideServers::powerReport);
		Handler page = c -> redmineUser(c) ? new Raw(200, "text/html; charset=utf-8",
				"<html><body>" + c.s.redmineIssues.size() + " issues</body></html>") : new Raw(401, "text/html", "");
		r.put("/redmine", page);
		r.put("/redmine/my/page", page);
		r.put("/redmine/uploads.json", c -> {
			String key = c.headers.getFirst("X-Redmine-API-Key");
			if (key == null || key.isEmpty()) {
				return new Raw(401, "application/json", "");
			}
			String token = c.s.newId() + "." + c.s.hex(8);
			c.s.redmineUploads.put(token, c.body);
			return new Raw(201, "application/json", obj("upload", obj("token", token)).toString());
		});
		r.put("/redmine/issues.json", c -> {
			if (!redmineUser(c)) {
				return new Raw(401, "application/json", "");
			}
			JSONObject issue = new JSONObject(c.text()).optJSONObject("issue");
			if (issue == null || issue.optString("subject").isEmpty()) {
				return new Raw(422, "application/json", "{\"errors\":[\"Subject cannot be blank\"]}");
			}
			put(issue, "id", c.s.redmineIssues.size() + 1);
			c.s.redmineIssues.add(issue);
			return new Raw(201, "application/json", CloudServer.safe(obj("issue", issue).toString()));
		});
	}

	/**
	 * getnewst.ashx answers key=value pairs: the newest release published for the product model
	 * and hardware version, or latestversion=0.0.0.0 when none is (CloudMsgRetrun.getnewst). The
	 * hardware version the app read from the hub's search reply comes NUL-padded: trimmed here.
	 */
	private static Object newest(Call c) {
		JSONObject release = c.s.firmware.get(c.p("productmodel").trim() + "/" + c.p("hardwareversion").trim());
		String text = release == null ? "latestversion=0.0.0.0&url=&mandatoryupgrade=0"
				: "latestversion=" + release.optString("latestversion") + "&url=" + release.optString("url")
						+ "&mandatoryupgrade=" + release.optString("mandatoryupgrade") + "&fileInfo=" + release.optString("fileInfo");
		return new Raw(200, "text/plain; charset=utf-8", text);
	}

	/**
	 * The releases the upgrade server publishes from its start: the system property
	 * stubs.cloud.firmware, model/hardware/version, several separated by commas (e.g.
	 * IPU/1.0/2.1.0.0). Each gets an image among the api host's files, which the app downloads
	 * and sends to the hub: a first line "stand-in firmware <model> <hardware> <version>" (which a
	 * stand-in hub takes its new version from), then filler to 100,000 bytes; its MD5 is the
	 * release's fileInfo.
	 */
	static void releases(CloudState s) {
		for (String release : System.getProperty("stubs.cloud.firmware", "").split(",")) {
			String[] part = release.trim().split("/");
			if (part.length != 3) {
				continue;
			}
			byte[] image = new byte[100000];
			byte[] header = ("stand-in firmware " + part[0] + " " + part[1] + " " + part[2] + "\n").getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(header, 0, image, 0, header.length);
			for (int i = header.length; i < image.length; i++) {
				image[i] = (byte) i;
			}
			String id = "firmware-" + part[0] + "-" + part[1] + "-" + part[2] + ".img";
			s.files.put(id, image);
			s.publishFirmware(part[0], part[1], part[2], CloudState.FILE_HOST + CloudState.FILES + id, false);
			put(s.firmware.get(part[0] + "/" + part[1]), "fileInfo", md5(image));
		}
	}

	/** The image's MD5 as the release's fileInfo gives it (the app sends it on as the update's md5). */
	private static String md5(byte[] image) {
		try {
			return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(image)));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The store's page of an app (details?id=…): its version in a div.content that names
	 * softwareVersion, as the app reads it. The version the store publishes is the system property
	 * stubs.cloud.appVersion (default 1.0.0).
	 */
	private static Object storePage(Call c) {
		return new Raw(200, "text/html; charset=utf-8", "<html><body><h1>" + c.p("id") + "</h1>"
				+ "<div class=\"content\" itemprop=\"softwareVersion\">" + System.getProperty("stubs.cloud.appVersion", "1.0.0")
				+ "</div></body></html>");
	}

	/** tickets.json: a new ticket ({"ticket":{…}}) of a caller with Basic credentials; 201 and its id. */
	private static Object ticket(Call c) throws Exception {
		String auth = c.headers.getFirst("Authorization");
		if (auth == null || !auth.startsWith("Basic ") || auth.length() <= 6) {
			return new Raw(401, "application/json", "{\"error\":\"Couldn't authenticate you\"}");
		}
		JSONObject ticket = new JSONObject(c.text()).optJSONObject("ticket");
		if (ticket == null) {
			return new Raw(422, "application/json", "{\"error\":\"RecordInvalid\"}");
		}
		put(ticket, "id", c.s.tickets.size() + 1);
		put(ticket, "status", "new");
		put(ticket, "created_at", CloudState.now());
		c.s.tickets.add(ticket);
		return new Raw(201, "application/json; charset=utf-8", CloudServer.safe(obj("ticket", ticket).toString()));
	}

	/**
	 * The smart switch's power chart (Fragment5_1_switch_use_main.refreshLineChart):
	 * {"energy": kWh of this year, "list": [{year, month, power}]} of the months kept for devMac.
	 */
	private static Object powerStatistics(Call c) throws Exception {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		JSONArray list = new JSONArray();
		double energy = 0;
		List<JSONObject> months = c.s.power.get(c.p("devMac").toUpperCase());
		for (JSONObject month : months == null ? new ArrayList<JSONObject>() : months) {
			list.put(month);
			if (month.getInt("year") == year) {
				energy += month.getDouble("power");
			}
		}
		return new Raw(200, "application/json", obj("energy", energy, "list", list).toString());
	}

	/** A switch's report of the energy (kWh) it used since its last one: added to this month's. */
	private static Object powerReport(Call c) throws Exception {
		double energy = Double.parseDouble(c.p("energy"));
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		List<JSONObject> months = c.s.power.computeIfAbsent(c.p("devMac").toUpperCase(), mac -> new ArrayList<JSONObject>());
		for (JSONObject kept : months) {
			if (kept.getInt("year") == year && kept.getInt("month") == month) {
				kept.put("power", kept.getDouble("power") + energy);
				return new Raw(200, "application/json", kept.toString());
			}
		}
		JSONObject added = obj("year", year, "month", month, "power", energy);
		months.add(added);
		return new Raw(200, "application/json", added.toString());
	}

	/** Basic credentials of a Redmine user (CloudState.redmineUsers). */
	private static boolean redmineUser(Call c) {
		String auth = c.headers.getFirst("Authorization");
		if (auth == null || !auth.startsWith("Basic ")) {
			return false;
		}
		try {
			String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
			int colon = pair.indexOf(':');
			return colon > 0 && pair.substring(colon + 1).equals(c.s.redmineUsers.get(pair.substring(0, colon)));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/** A picture the app uploaded (logos), served under its URL. */
	static Object file(Call c) {
		byte[] data = c.s.files.get(c.path.substring(CloudState.FILES.length()));
		return data == null ? new Raw(404, "text/plain", "") : new Raw(200, "image/jpeg", data);
	}
}
