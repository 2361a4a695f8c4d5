/*
 * Part of the stand-in camera (see StandInCamera): what a camera with a MAC does on the local
 * network and towards the cloud, beside the TUTK link:
 * - answers the app's LAN search (an "ICAM" 102 broadcast to UDP port 10000, system property
 *   standin.camera.search.port) with 103, sent from its own address (tutk.camera.host): its MAC,
 *   the port of its registration server there and its firmware version, product number, hardware
 *   version and model, one a line;
 * - serves the registration over TCP: 146 (network status) answers 147 with the status it keeps,
 *   148 (registration) answers 149 with its MAC, its enr (made on the first registration and kept:
 *   its TUTK challenge's key from then on) and the enr encrypted with the default key;
 * - tells the cloud once started (trying again until the cloud takes it) that it is online, with
 *   its MAC, TUTK UID, model and versions (CameraOnline.htm), and hands it each alarm clip it records (CameraAlarmFile.htm, an MP4 made
 *   from its own stream). The cloud is reached at standin.camera.cloud
 *   (https://api.acme.example:8443/api/), through the JVM's hosts file and trust store.
 */
package standin.camera;

import andon.common.ByteOperator;
import andon.common.XXTEA;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.MemoryDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.h264.H264TrackImpl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.channels.Channels;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

class Network {

	/** Network status a camera reports once it has joined the network and reached the cloud. */
	static final int ONLINE = 7;
	/** Frames a second of the stream the clips are made from. */
	static final int FRAME_RATE = 10;

	private final String mac;
	private final String uid;
	private final CameraState state;
	private DatagramSocket search;
	/** The camera's own address, which its search answers come from and the app connects to. */
	private DatagramSocket answers;
	private ServerSocket registration;
	private volatile boolean running = false;

	Network(String mac, String uid, CameraState state) {
		this.mac = mac;
		this.uid = uid;
		this.state = state;
	}

	void start() throws IOException {
		running = true;
		search = new DatagramSocket(null);
		search.setReuseAddress(true);
		search.bind(new InetSocketAddress(Integer.getInteger("standin.camera.search.port", 10000)));
		InetAddress host = InetAddress.getByName(System.getProperty("tutk.camera.host", "127.0.0.1"));
		answers = new DatagramSocket(0, host);
		registration = new ServerSocket(0, 50, host);
		daemon("stand-in camera search", this::answerSearches);
		daemon("stand-in camera registration", this::serveRegistrations);
		daemon("stand-in camera online", () -> {
			// like a camera, it keeps trying until the cloud takes its report
			while (running) {
				try {
					cloud("CameraOnline.htm", "mac", mac, "uid", uid, "productmodel", state.productModel, "firmwareversion",
							state.firmwareVersion, "hardwareversion", state.hardwareVersion, "productnumber", state.productNumber);
					return;
				} catch (IOException e) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException stop) {
						return;
					}
				}
			}
		});
	}

	void stop() {
		running = false;
		if (search != null) {
			search.close();
			answers.close();
		}
		try {
			if (registration != null) {
				registration.close();
			}
		} catch (IOException ignored) {
		}
	}

	private static void daemon(String name, Runnable work) {
		Thread t = new Thread(work, name);
		t.setDaemon(true);
		t.start();
	}

	private void answerSearches() {
		byte[] buffer = new byte[2048];
		while (running) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				search.receive(packet);
				byte[] m = Arrays.copyOf(packet.getData(), packet.getLength());
				if (command(m) != 102) {
					continue;
				}
				byte[] fields = (state.firmwareVersion + "\n" + state.productNumber + "\n" + state.hardwareVersion + "\n"
						+ state.productModel).getBytes(StandInCamera.UTF8);
				byte[] text = new byte[16 + fields.length + 4];
				System.arraycopy(mac.getBytes(StandInCamera.UTF8), 0, text, 0, 12);
				StandInCamera.putInt(text, 12, registration.getLocalPort());
				System.arraycopy(fields, 0, text, 16, fields.length);
				byte[] answer = IcamSession.message(103, m[6], text);
				answers.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
			} catch (IOException e) {
				if (!running) {
					return;
				}
			}
		}
	}

	private void serveRegistrations() {
		while (running) {
			try {
				Socket socket = registration.accept();
				daemon("stand-in camera registration session", () -> register(socket));
			} catch (IOException e) {
				if (!running) {
					return;
				}
			}
		}
	}

	/** One registration connection: 146 and 148 as they come, until the app closes it. */
	private void register(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			while (true) {
				byte[] head = new byte[IcamSession.HEAD_LENGTH];
				in.readFully(head);
				byte[] text = new byte[Math.max(0, StandInCamera.getInt(head, 15))];
				in.readFully(text);
				byte[] answer;
				synchronized (state) {
					if (command(head) == 146) {
						answer = new byte[] { (byte) state.networkStatus };
					} else if (command(head) == 148) {
						answer = registrationInfo();
					} else {
						continue;
					}
				}
				out.write(IcamSession.message(command(head) + 1, head[6], answer));
				out.flush();
			}
		} catch (IOException e) {
			// the app closed the connection
		} finally {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * MAC, enr and the enr encrypted with the default key, as the app's 149 reading takes them. The
	 * enr is 16 bytes; the app, the cloud and the camera's challenge (its first 16 characters) use
	 * it as URL-safe Base64 text, which is how the camera keeps it.
	 */
	private byte[] registrationInfo() {
		if (state.enr == null) {
			byte[] made = new byte[16];
			StandInCamera.RANDOM.nextBytes(made);
			state.enr = Base64.getUrlEncoder().encodeToString(made);
		}
		byte[] enr = Arrays.copyOf(Base64.getUrlDecoder().decode(state.enr), 16);
		byte[] encrypted = ByteOperator.reverseByteArray(XXTEA.encrypt(ByteOperator.reverseByteArray(enr),
				ByteOperator.reverseByteArray(IcamSession.DEFAULT_KEY.getBytes(StandInCamera.UTF8))));
		byte[] a = new byte[44];
		System.arraycopy(mac.getBytes(StandInCamera.UTF8), 0, a, 0, 12);
		System.arraycopy(enr, 0, a, 12, 16);
		System.arraycopy(encrypted, 0, a, 28, 16);
		return a;
	}

	/** Makes an MP4 clip of the given access units and hands it to the cloud as an alarm clip. */
	void sendAlarmClip(List<byte[]> units, long timeMillis) throws IOException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		for (byte[] unit : units) {
			stream.write(unit);
		}
		H264TrackImpl track = new H264TrackImpl(new MemoryDataSourceImpl(stream.toByteArray()), "eng", FRAME_RATE, 1);
		Movie movie = new Movie();
		movie.addTrack(track);
		Container mp4 = new DefaultMp4Builder().build(movie);
		ByteArrayOutputStream clip = new ByteArrayOutputStream();
		mp4.writeContainer(Channels.newChannel(clip));
		cloud("CameraAlarmFile.htm", "mac", mac, "videots", String.valueOf(timeMillis), "video",
				Base64.getEncoder().encodeToString(clip.toByteArray()));
	}

	/** Posts the form to the cloud; fails unless the cloud answers that it took it. */
	private static void cloud(String path, String... form) throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		HttpURLConnection http = (HttpURLConnection) new URL(
				System.getProperty("standin.camera.cloud", "https://api.acme.example:8443/api/") + path).openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = http.getOutputStream();
		out.write(body.toString().getBytes(StandInCamera.UTF8));
		out.close();
		byte[] reply = http.getInputStream().readAllBytes();
		if (!new String(reply, StandInCamera.UTF8).contains("\"ResultMessage\":\"100\"")) {
			throw new IOException("cloud answered " + new String(reply, StandInCamera.UTF8));
		}
	}

	private static int command(byte[] m) {
		if (m.length < IcamSession.HEAD_LENGTH || m[0] != 'I' || m[1] != 'C' || m[2] != 'A' || m[3] != 'M') {
			return -1;
		}
		return (m[4] & 0xff) | (m[5] & 0xff) << 8;
	}
}
