package stubs.cloud;

import java.util.Map;

import org.json.JSONArray;

import stubs.cloud.CloudServer.Fail;
import stubs.cloud.CloudServer.Handler;
import stubs.cloud.CloudState.Device;

/**
 * Stand-in for the cloud's side that cameras speak to themselves (not the app): a camera on a
 * network reports its MAC, TUTK UID, model, versions and LAN address (CameraOnline.htm); the cloud
 * keeps them on the camera's device, which HomeAddDevice later puts in a home, so the app reaches
 * the installed camera by its UID (and its SD card's files at that address). An alarm clip a
 * camera records (CameraAlarmFile.htm: mac, videots in ms, the
 * MP4 as base64) is kept as a file under /files/ and on the camera's device as the app's recordings
 * list names it (isc3alarmfilelist), which GetISC3AlarmFileInfo (MessageApi) answers.
 */
final class CameraApi {

	private CameraApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("/api/CameraOnline.htm", c -> {
			Device camera = c.s.seen(c.p("mac"), c.p("productmodel").toLowerCase());
			for (String key : new String[] { "uid", "productmodel", "firmwareversion", "hardwareversion", "productnumber", "ip" }) {
				camera.set(key, c.p(key));
			}
			return "1";
		});
		r.put("/api/CameraAlarmFile.htm", c -> {
			Device camera = c.s.devices.get(c.p("mac"));
			if (camera == null || c.p("video").isEmpty()) {
				throw new Fail(CloudState.NO_SUCH_CAMERA);
			}
			String id = c.s.hex(8) + ".mp4";
			c.s.files.put(id, java.util.Base64.getDecoder().decode(c.p("video")));
			String url = CloudState.FILE_HOST + CloudState.FILES + id;
			JSONArray clips = camera.f.optJSONArray("isc3alarmfilelist");
			if (clips == null) {
				clips = new JSONArray();
				camera.set("isc3alarmfilelist", clips);
			}
			clips.put(CloudState.obj("isc3filegroup", id, "videofile", CloudState.obj("videopath", url, "previewimagepath", "",
					"videots", c.p("videots")), "picfilelist", new JSONArray(), "soundfilelist", new JSONArray()));
			return "1";
		});
	}
}
