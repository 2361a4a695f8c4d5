/*
 * Registers request handlers by path in the given map, and several paths share one handler. Each
 * handler resolves the caller with c.user(), reads named parameters, keeps the stored messages or
 * logs whose time field lies in the asked range (CloudState.between), pages them (CloudState.page)
 * and builds a JSON reply with obj. Read state is kept per user: unread(m, user) drives the
 * readstate filter and the "0"/"1" flags, and markRead changes it; readstate "0" keeps only unread
 * messages, "1" only read ones, and any other value keeps all. The log replies reshape entries
 * through logEntry, pagedLog, groupedLog or iscLog, and a sensor with no log entries fails with
 * CloudState.NO_LOG. The alarm clip reply compares each clip's videots in milliseconds, divided by
 * 1000, against starttime and endtime in seconds, pages the clips across all of the user's
 * cameras, then regroups the page by camera in the order the cameras were met.
 */
package stubs.cloud;

import static stubs.cloud.CloudState.obj;

import java.util.ArrayList;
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
 * Stand-in for the cloud's message and log requests (CloudProtocol.getPushMessage,
 * getPushMessageCount, updateMessageReadStatus, batchReadMessage, getIpuAllLog, getSensorLog,
 * getUserLog, …): the push messages and logs that hubs report (CloudState.addMessage, addLog,
 * addSensorLog) and those the cloud writes itself, paged, filtered by time and read per user.
 */
final class MessageApi {

	private MessageApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("/api/GetPushMessage.htm", c -> {
			Account user = c.user();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject m : CloudState.between(c.s.messagesOf(user, c.p("sourceid")), "messagets", c.p("starttime"), c.p("endtime"))) {
				boolean unread = c.s.unread(m, user);
				if (("0".equals(c.p("readstate")) && !unread) || ("1".equals(c.p("readstate")) && unread)) {
					continue;
				}
				list.add(m);
			}
			JSONArray info = new JSONArray();
			for (JSONObject m : CloudState.page(list, c.p("page"), c.p("pagecount"), c.p("sortingtype"))) {
				info.put(obj("content", m.optString("content"), "messageid", m.optString("messageid"),
						"readstate", c.s.unread(m, user) ? "0" : "1", "messagetype", m.optString("messagetype"),
						"messagets", m.optString("messagets")));
			}
			return obj("pagenum", String.valueOf(CloudState.pages(list.size(), c.p("pagecount"))),
					"curnum", c.p("page"), "messageinfo", info);
		});
		r.put("/api/GetPushMessageCount.htm", c -> {
			Account user = c.user();
			int count = 0;
			for (JSONObject m : c.s.messagesOf(user, c.p("sourceid"))) {
				boolean unread = c.s.unread(m, user);
				if (!("0".equals(c.p("readstate")) && !unread) && !("1".equals(c.p("readstate")) && unread)) {
					count++;
				}
			}
			return String.valueOf(count);
		});
		r.put("/api/GetPushMessageInfo.htm", c -> {
			Account user = c.user();
			JSONArray ipuList = oldMessages(c, user, c.p("Ipumac"), c.p("startTime"), c.p("endtime"));
			JSONArray iscList = oldMessages(c, user, c.p("Isc3mac"), c.p("startTime"), c.p("endtime"));
			int size = Math.max(ipuList.length(), iscList.length());
			return obj("pagnum", String.valueOf(CloudState.pages(size, c.p("pagecount"))), "curnum", c.p("page"),
					"messageinfo", obj("isc3messagelist", iscList, "ipumessagelist", ipuList));
		});
		r.put("/api/GetPushMessageInfoByIPU.htm", c -> {
			Account user = c.user();
			c.s.device(user, c.p("ipuid"), false);
			JSONArray list = oldMessages(c, user, c.p("ipuid"), c.p("startTime"), c.p("endTime"));
			return obj("pagnum", String.valueOf(CloudState.pages(list.length(), c.p("pagecount"))), "curnum", c.p("page"),
					"messageinfo", list);
		});
		r.put("/api/GetUnReadPushMessageNum.htm", c -> {
			Account user = c.user();
			JSONArray isc = new JSONArray();
			JSONArray ipu = new JSONArray();
			for (Home h : c.s.homesOf(user)) {
				for (Device d : c.s.devicesOf(h, null)) {
					JSONObject n = obj(d.kind.equals("ipu") ? "ipuid" : "isc3id", d.mac, "num", String.valueOf(unread(c, user, d.mac)));
					(d.kind.equals("ipu") ? ipu : isc).put(n);
				}
			}
			return obj("isc3NumList", isc, "ipuNumList", ipu);
		});
		r.put("/api/GetUnReadPustMessageNumByUser.htm", c -> {
			Account user = c.user();
			JSONArray list = new JSONArray();
			for (Home h : c.s.homesOf(user)) {
				for (Device d : c.s.devicesOf(h, "ipu")) {
					list.put(obj("ipuid", d.mac, "num", String.valueOf(unread(c, user, d.mac))));
				}
			}
			return list;
		});
		Handler readStatus = c -> {
			Account user = c.user();
			for (JSONObject m : CloudState.objects(c.array("messagelist"))) {
				c.s.markRead(m.optString("messageid"), user, !"0".equals(m.optString("readstatus")));
			}
			return "1";
		};
		r.put("/api/UpdateMessageReadStatus.htm", readStatus);
		r.put("/api/UpdateMessageReadStatusByUser.htm", readStatus);
		r.put("/api/BatchReadMessage.htm", c -> {
			Account user = c.user();
			for (String list : new String[] { "homelist", "ipulist", "isc3list" }) {
				for (JSONObject source : CloudState.objects(c.array(list))) {
					String id = source.optString("homeid", source.optString("devicemac"));
					for (JSONObject m : CloudState.between(c.s.messagesOf(user, id), "messagets", "", source.optString("curts"))) {
						c.s.markRead(m.optString("messageid"), user, true);
					}
				}
			}
			return "1";
		});
		logs(r);
	}

	private static int unread(Call c, Account user, String source) {
		int n = 0;
		for (JSONObject m : c.s.messagesOf(user, source)) {
			n += c.s.unread(m, user) ? 1 : 0;
		}
		return n;
	}

	/** Messages as the older replies list them: messagetype carries the read state. */
	private static JSONArray oldMessages(Call c, Account user, String source, String begin, String end) {
		JSONArray list = new JSONArray();
		if (source.isEmpty()) {
			return list;
		}
		List<JSONObject> found = CloudState.between(c.s.messagesOf(user, source), "messagets", begin, end);
		for (JSONObject m : CloudState.page(found, c.p("page"), c.p("pagecount"), c.p("sortingtype"))) {
			list.put(obj("content", m.optString("content"), "messageid", m.optString("messageid"),
					"messagetype", c.s.unread(m, user) ? "0" : "1", "messagename", m.optString("messagename"),
					"messagets", m.optString("messagets")));
		}
		return list;
	}

	/** Log entries with every key the log replies read ("" where the entry has none). */
	static JSONObject logEntry(JSONObject e) {
		String[] keys = { "logType", "date", "action", "sensorname", "sensorName", "sensorId", "sensorType",
				"operationuser", "user", "profileid", "profilename", "model" };
		JSONObject o = new JSONObject();
		for (String key : keys) {
			CloudState.put(o, key, e.optString(key));
		}
		CloudState.put(o, "data", e.optString("date"));
		return o;
	}

	static JSONArray sensorLogList(List<JSONObject> logs) {
		JSONArray list = new JSONArray();
		for (JSONObject e : logs) {
			list.put(obj("action", e.optString("action"), "date", e.optString("date"), "model", e.optString("model"),
					"user", e.optString("user")));
		}
		return list;
	}

	/** {total, currentIndex, currentPageCount, pageList} of a hub's log. */
	private static JSONObject pagedLog(Call c, List<JSONObject> all, String begin, String end, String page, String count,
			String sorting) {
		List<JSONObject> found = CloudState.between(all, "date", begin, end);
		JSONArray list = new JSONArray();
		for (JSONObject e : CloudState.page(found, page, count, sorting)) {
			list.put(logEntry(e));
		}
		return obj("total", String.valueOf(found.size()), "currentIndex", page, "currentPageCount", String.valueOf(list.length()),
				"pageList", list);
	}

	/** [{logType, logList}] of a hub's log, grouped by type (the older log replies). */
	private static JSONArray groupedLog(Call c, Device ipu) {
		Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
		List<JSONObject> found = CloudState.between(ipu.logs, "date", c.p("startTime", "beginTime"), c.p("endTime"));
		for (JSONObject e : CloudState.page(found, c.p("page"), c.p("pagecount"), "")) {
			String type = e.optString("logType");
			if (!groups.containsKey(type)) {
				groups.put(type, new JSONArray());
			}
			groups.get(type).put(logEntry(e));
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
			list.put(obj("logType", g.getKey(), "logList", g.getValue()));
		}
		return list;
	}

	private static List<JSONObject> sensorLogs(Device ipu, String mac) throws Fail {
		List<JSONObject> logs = ipu.sensorLogs.get(mac);
		if (logs == null || logs.isEmpty()) {
			throw new Fail(CloudState.NO_LOG);
		}
		return logs;
	}

	private static void logs(Map<String, Handler> r) {
		r.put("/api/GetIpuAllLog.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			// the hub page's log: alarms (1), modes (2) and the hub's state (5), the types its reader
			// (CloudMsgRetrun.getIpuAllLog) keeps a date for; sensors added (3) are the sensor change log's
			List<JSONObject> shown = new ArrayList<JSONObject>();
			for (JSONObject e : ipu.logs) {
				if (java.util.Arrays.asList("1", "2", "5").contains(e.optString("logType"))) {
					shown.add(e);
				}
			}
			return pagedLog(c, shown, c.p("starttime"), c.p("endtime"), c.p("page"), c.p("pagecount"), c.p("sortingtype"));
		});
		Handler ipuLogs = c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			return pagedLog(c, ipu.logs, c.p("startTime"), c.p("endTime"), c.p("page"), c.p("pagecount", "pageCount"),
					c.p("sortingType"));
		};
		r.put("/api/GetIpuAllLogEx.htm", ipuLogs);
		r.put("/api/GetIpuLogs.htm", ipuLogs);
		r.put("/api/GetControSensorLogs.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (Map.Entry<String, List<JSONObject>> s : ipu.sensorLogs.entrySet()) {
				JSONObject sensor = ipu.sensors.get(s.getKey());
				for (JSONObject e : s.getValue()) {
					all.add(obj("sensorId", s.getKey(), "nickName", sensor == null ? "" : sensor.optString("sensorname"),
							"logType", e.optString("logType", "1"), "date", e.optString("date"), "action", e.optString("action")));
				}
			}
			List<JSONObject> found = CloudState.between(all, "date", c.p("startTime"), c.p("endTime"));
			List<JSONObject> page = CloudState.page(found, c.p("page"), c.p("pageCount"), c.p("sortingType"));
			return obj("total", String.valueOf(found.size()), "currentIndex", c.p("page"),
					"currentPageCount", String.valueOf(page.size()), "pageList", CloudState.array(page));
		});
		r.put("/api/DLoadArmOnOffLog.htm", c -> groupedLog(c, c.s.device(c.user(), c.p("ipuid"), false)));
		r.put("/api/warning_download.htm", c -> groupedLog(c, c.s.device(c.user(), c.p("ipuid"), false)));
		r.put("/api/DLoadInOrDeleSensorLog.htm", c -> groupedLog(c, c.s.device(c.user(), c.p("ipuid"), false)));
		Handler sensorLog = c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			String mac = c.p("sensorid", "sensoreid");
			List<JSONObject> found = CloudState.between(sensorLogs(ipu, mac), "date", c.p("startTime"), c.p("endTime"));
			return obj("sensorID", mac, "loglist",
					sensorLogList(CloudState.page(found, c.p("page"), c.p("pagecount"), c.p("sortingType"))));
		};
		r.put("/api/GetSensorLog.htm", sensorLog);
		r.put("/api/download_sensorlog.htm", sensorLog);
		r.put("/api/download_userlog.htm", c -> {
			Device ipu = c.s.device(c.user(), c.p("ipuid"), false);
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject e : ipu.logs) {
				if (c.p("userid").equals(e.optString("userid"))) {
					mine.add(e);
				}
			}
			JSONArray list = new JSONArray();
			for (JSONObject e : CloudState.page(CloudState.between(mine, "date", c.p("startTime"), c.p("endTime")),
					c.p("page"), c.p("pagecount"), "")) {
				list.put(obj("date", e.optString("date"), "action", e.optString("action")));
			}
			return obj("userid", c.p("userid"), "loglist", list);
		});
		Handler cameraLog = c -> {
			Account user = c.user();
			c.s.device(user, c.p("ipuid"), false);
			Device camera = c.s.devices.get(c.p("cameramac", "cameraMac"));
			JSONArray list = new JSONArray();
			if (camera != null) {
				for (JSONObject e : CloudState.page(CloudState.between(camera.logs, "date", c.p("starttime", "startTime"),
						c.p("endtime", "endTime")), c.p("page"), c.p("pagecount", "pageCount"), "")) {
					list.put(obj("opuser", e.optString("operationuser"), "optime", e.optString("date"),
							"logtype", e.optString("logType")));
				}
			}
			return obj("ipuid", c.p("ipuid"), "loglist", list);
		};
		r.put("/api/GetCameraAllLog.htm", cameraLog);
		r.put("/api/GetCameraLogs.htm", cameraLog);
		r.put("/api/GetIPUAndISC3Log.htm", c -> {
			Account user = c.user();
			Device ipu = c.s.device(user, c.p("ipuid"), false);
			Device camera = c.s.device(user, c.p("isc3id"), false);
			return obj("pagnum", "1", "curnum", c.p("page"), "ipulog", iscLog(c, ipu), "isc3log", iscLog(c, camera),
					"isc3timezone", camera.get("timezooncity"));
		});
		r.put("/api/GetISC3LinkLogAndISC3Log.htm", c -> {
			Account user = c.user();
			Device camera = c.s.device(user, c.p("Isc3mac"), false);
			Device ipu = c.s.devices.get(c.p("Ipumac"));
			return obj("curnum", c.p("page"), "pagnum", "1", "linklog", ipu == null ? new JSONArray() : iscLog(c, ipu),
					"isc3timezone", camera.get("timezooncity"), "isc3log", iscLog(c, camera));
		});
		r.put("/api/GetISC3AlarmFileInfo.htm", c -> {
			// the alarm clips the user's cameras handed the cloud (CameraApi), the one asked for or
			// all, recorded between starttime and endtime (seconds; a clip's videots is in ms)
			Account user = c.user();
			List<JSONObject> clips = new ArrayList<JSONObject>();
			Map<JSONObject, Device> cameraOf = new LinkedHashMap<JSONObject, Device>();
			for (Home home : c.s.homesOf(user)) {
				for (Device camera : c.s.devicesOf(home, null)) {
					JSONArray kept = camera.f.optJSONArray("isc3alarmfilelist");
					if (kept == null || (!c.p("Isc3mac").isEmpty() && !c.p("Isc3mac").equals(camera.mac))) {
						continue;
					}
					for (int i = 0; i < kept.length(); i++) {
						JSONObject clip = kept.getJSONObject(i);
						long seconds = Long.parseLong(clip.getJSONObject("videofile").getString("videots")) / 1000;
						if (seconds >= CloudState.parseLong(c.p("starttime"), 0)
								&& seconds <= CloudState.parseLong(c.p("endtime"), Long.MAX_VALUE)) {
							clips.add(clip);
							cameraOf.put(clip, camera);
						}
					}
				}
			}
			Map<Device, JSONArray> byCamera = new LinkedHashMap<Device, JSONArray>();
			for (JSONObject clip : CloudState.page(clips, c.p("page"), c.p("pagecount"), c.p("sortingtype"))) {
				byCamera.computeIfAbsent(cameraOf.get(clip), d -> new JSONArray()).put(clip);
			}
			JSONArray isc3 = new JSONArray();
			for (Map.Entry<Device, JSONArray> e : byCamera.entrySet()) {
				isc3.put(obj("isc3mac", e.getKey().mac, "isc3timezone", e.getKey().get("timezooncity"), "isc3alarmfilelist",
						e.getValue()));
			}
			return obj("pagnum", String.valueOf(CloudState.pages(clips.size(), c.p("pagecount"))), "curnum", c.p("page"),
					"ipu", new JSONArray(), "isc3", isc3);
		});
	}

	private static JSONArray iscLog(Call c, Device device) {
		JSONArray list = new JSONArray();
		for (JSONObject e : CloudState.page(CloudState.between(device.logs, "date", c.p("startTime", "starttime"),
				c.p("endtime", "endTime")), c.p("page"), c.p("pagecount"), c.p("sortingtype"))) {
			list.put(obj("alarmtype", e.optString("logType"), "content", e.optString("action"), "logtime", e.optString("date")));
		}
		return list;
	}
}
