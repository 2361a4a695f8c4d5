/*
 * Part of the stand-in camera (see StandInCamera): the time-lapse files on its SD card and the
 * small web server the app reads them from (the app's TimelapseTask). While the time-lapse task the
 * app set (3743, kept in CameraState) runs, the camera takes a picture each interval the task names,
 * within the task's daily periods: a JPEG of its stream's picture size (the sequence parameter set),
 * flat grey as the stand-in decoder shows the stream, named by the camera's local time in the
 * task's time zone (yyyyMMdd_HHmmss.jpg). When the task ends (its end time passes, or the app
 * closes it) the camera makes the task's clip, <id>.h264: one frame of its stream per picture; an
 * ended task is no longer the running one (3741). The web server listens on the camera's own
 * address (tutk.camera.host) at port 80 (8080 for an iSC3s, as the app asks that model), from the
 * first task on, and answers
 * - GET /cgi-bin/hello.cgi?name=time_lapse/time_Task_<id>/ with the task folder's listing, each
 *   name in an h1 element, "." and ".." first as a directory lists them;
 * - GET /SDPath/time_lapse/time_Task_<id>/<name> with that file.
 */
package standin.camera;

import com.googlecode.mp4parser.MemoryDataSourceImpl;
import com.googlecode.mp4parser.authoring.tracks.h264.H264TrackImpl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

class HttpFiles {

	private static final String FOLDER = "time_lapse/time_Task_";
	private static final String LIST = "/cgi-bin/hello.cgi";
	private static final String FILES = "/SDPath/" + FOLDER;

	private final CameraState state;
	private final List<byte[]> frames;
	/** Each task's folder by task id: its file names in the order written, with their bytes. */
	private final Map<Integer, Map<String, byte[]>> folders = new ConcurrentHashMap<Integer, Map<String, byte[]>>();
	private HttpServer server;
	/** The task the camera runs (as CameraState keeps it), and when it took its last picture. */
	private byte[] task;
	private long lastPicture;
	private int width;
	private int height;
	private volatile boolean running = false;

	HttpFiles(CameraState state, List<byte[]> frames) {
		this.state = state;
		this.frames = frames;
	}

	void start() {
		running = true;
		Thread t = new Thread("stand-in camera time-lapse") {
			@Override
			public void run() {
				while (running) {
					try {
						tick();
						Thread.sleep(200);
					} catch (InterruptedException e) {
						return;
					} catch (IOException e) {
						System.err.println("stand-in camera: time-lapse: " + e);
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** Synchronized with serve: a task the camera took just before it stops opens no server after it. */
	synchronized void stop() {
		running = false;
		if (server != null) {
			server.stop(0);
		}
	}

	/** Follows the running task: a new one gets its folder, a picture is due, an ended one its clip. */
	private void tick() throws IOException {
		byte[] running;
		synchronized (state) {
			running = state.timelapseTask;
		}
		if (running != task) {
			if (task != null) {
				finish(task);
			}
			task = running;
			lastPicture = 0;
			if (task != null) {
				folders.putIfAbsent(StandInCamera.getInt(task, 0), Collections.synchronizedMap(new LinkedHashMap<String, byte[]>()));
				serve();
			}
		}
		if (task == null) {
			return;
		}
		int elements = task[4];
		int at = 5 + 4 * elements;
		long zone = StandInCamera.getInt(task, at + 12) * 60L;
		long now = System.currentTimeMillis() / 1000;
		long start = (StandInCamera.getInt(task, at) & 0xffffffffL) - zone;
		long end = (StandInCamera.getInt(task, at + 4) & 0xffffffffL) - zone;
		int interval = StandInCamera.getInt(task, at + 8);
		if (now >= end) {
			finish(task);
			synchronized (state) {
				if (state.timelapseTask == task) {
					state.timelapseTask = null;
				}
			}
			task = null;
		} else if (now >= start && now - lastPicture >= interval && inPeriod(task, elements, now + zone)) {
			lastPicture = now;
			picture(StandInCamera.getInt(task, 0), now + zone);
		}
	}

	/** Whether the local time falls in one of the task's daily periods (hour, minute to hour, minute). */
	private static boolean inPeriod(byte[] task, int elements, long localSeconds) {
		long ofDay = Math.floorMod(localSeconds, 86400L);
		for (int i = 0; i < elements; i++) {
			int from = task[5 + 4 * i] * 3600 + task[6 + 4 * i] * 60;
			int to = task[7 + 4 * i] * 3600 + task[8 + 4 * i] * 60 + 59;
			if (ofDay >= from && ofDay <= to) {
				return true;
			}
		}
		return elements == 0;
	}

	/** A picture of what the camera sees, kept in the task's folder under its local time. */
	private void picture(int id, long localSeconds) throws IOException {
		if (width == 0) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			for (byte[] unit : frames) {
				stream.write(unit);
			}
			H264TrackImpl track = new H264TrackImpl(new MemoryDataSourceImpl(stream.toByteArray()));
			width = (int) track.getTrackMetaData().getWidth();
			height = (int) track.getTrackMetaData().getHeight();
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(128, 128, 128));
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		SimpleDateFormat name = new SimpleDateFormat("yyyyMMdd_HHmmss");
		name.setTimeZone(TimeZone.getTimeZone("UTC"));
		folders.get(id).put(name.format(new Date(localSeconds * 1000)) + ".jpg", jpeg.toByteArray());
	}

	/** The task's clip: one frame of the camera's stream per picture, in order from a key frame. */
	private void finish(byte[] ended) throws IOException {
		int id = StandInCamera.getInt(ended, 0);
		Map<String, byte[]> folder = folders.get(id);
		int pictures = 0;
		synchronized (folder) {
			for (String file : folder.keySet()) {
				pictures += file.endsWith(".jpg") ? 1 : 0;
			}
		}
		if (pictures == 0 || folder.containsKey(id + ".h264")) {
			return;
		}
		ByteArrayOutputStream clip = new ByteArrayOutputStream();
		for (int i = 0; i < pictures; i++) {
			clip.write(frames.get(i % frames.size()));
		}
		folder.put(id + ".h264", clip.toByteArray());
	}

	private synchronized void serve() throws IOException {
		if (server != null || !running) {
			return;
		}
		InetAddress host = InetAddress.getByName(System.getProperty("tutk.camera.host", "127.0.0.1"));
		int port;
		synchronized (state) {
			port = "iSC3s".equalsIgnoreCase(state.productModel) ? 8080 : 80;
		}
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", this::exchange);
		server.start();
	}

	private void exchange(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		String query = x.getRequestURI().getRawQuery();
		byte[] body = null;
		String type = "text/html; charset=utf-8";
		if (LIST.equals(path) && query != null && query.startsWith("name=")) {
			String name = URLDecoder.decode(query.substring(5), "UTF-8");
			Map<String, byte[]> folder = name.startsWith(FOLDER) ? folders.get(number(name.substring(FOLDER.length()).replace("/", ""))) : null;
			if (folder != null) {
				List<String> names = new ArrayList<String>();
				names.add(".");
				names.add("..");
				synchronized (folder) {
					names.addAll(folder.keySet());
				}
				StringBuilder html = new StringBuilder("<html><body>\n");
				for (String n : names) {
					html.append("<h1>").append(n).append("</h1>\n");
				}
				body = html.append("</body></html>\n").toString().getBytes(StandInCamera.UTF8);
			}
		} else if (path.startsWith(FILES) && path.indexOf('/', FILES.length()) > 0) {
			int slash = path.indexOf('/', FILES.length());
			Map<String, byte[]> folder = folders.get(number(path.substring(FILES.length(), slash)));
			if (folder != null) {
				String file = path.substring(slash + 1);
				body = folder.get(file);
				type = file.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
			}
		}
		if (body == null) {
			body = "Not Found\n".getBytes(StandInCamera.UTF8);
			type = "text/plain";
			x.getResponseHeaders().set("Content-Type", type);
			x.sendResponseHeaders(404, body.length);
		} else {
			x.getResponseHeaders().set("Content-Type", type);
			x.sendResponseHeaders(200, body.length);
		}
		OutputStream out = x.getResponseBody();
		out.write(body);
		out.close();
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
