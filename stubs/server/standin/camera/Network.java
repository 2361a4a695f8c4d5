/*
 * Part of the stand-in camera (see StandInCamera): what a camera with a MAC does on the local
 * network and towards the cloud, beside the TUTK link:
 * - answers the app's LAN search (an "ICAM" 102 broadcast to UDP port 10000, system property
 *   standin.camera.search.port; 100 as the firmware update's search sends it) with 103 (101),
 *   sent from its own address (tutk.camera.host): its MAC, the port of its registration server
 *   there and its firmware version, product number, hardware version and model, one a line;
 * - serves the registration over TCP: 146 (network status) answers 147 with the status it keeps,
 *   148 (registration) answers 149 with its MAC, its enr (made on the first registration and kept:
 *   its TUTK challenge's key from then on) and the enr encrypted with the default key;
 * - takes a firmware update over TCP on port 10002 (standin.camera.update.port) as the app's
 *   ISC3_Firmware_Update sends it: 140/142 a challenge under the default key, 242 opens the update
 *   with a flag it makes, 244 the image's packages (counting down to 0), after the last one it
 *   reports 247 itself once the image is written; 240 (restart) takes the version the image's
 *   first line ("stand-in firmware <model> <hardware> <version>") names, reported from then on;
 * - takes the firmware update a Camera 5 Pro's settings page sends over MQTT (CameraMqtt), which
 *   it installs the same way;
 * - tells the cloud once started (trying again until the cloud takes it) that it is online, with
 *   its MAC, TUTK UID, model, versions and address (CameraOnline.htm), and hands it each alarm clip it records (CameraAlarmFile.htm, an MP4 made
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
	private ServerSocket update;
	private final CameraMqtt mqtt;
	private volatile boolean running = false;
	/** Whether the cloud has taken its report that it is online. */
	private volatile boolean reported = false;

	Network(String mac, String uid, CameraState state) {
		this.mac = mac;
		this.uid = uid;
		this.state = state;
		this.mqtt = new CameraMqtt(mac, state, this);
	}

	void start() throws IOException {
		running = true;
		search = new DatagramSocket(null);
		search.setReuseAddress(true);
		search.bind(new InetSocketAddress(Integer.getInteger("standin.camera.search.port", 10000)));
		InetAddress host = InetAddress.getByName(System.getProperty("tutk.camera.host", "127.0.0.1"));
		answers = new DatagramSocket(0, host);
		registration = new ServerSocket(0, 50, host);
		update = new ServerSocket(Integer.getInteger("standin.camera.update.port", 10002), 50, host);
		daemon("stand-in camera search", this::answerSearches);
		daemon("stand-in camera registration", () -> serve(registration, this::register));
		daemon("stand-in camera update", () -> serve(update, this::update));
		daemon("stand-in camera online", this::reportOnline);
		mqtt.start();
	}

	/** Tells the cloud it is online with its versions; like a camera, until the cloud takes it. */
	private void reportOnline() {
		while (running) {
			try {
				cloud("CameraOnline.htm", "mac", mac, "uid", uid, "productmodel", state.productModel, "firmwareversion",
						state.firmwareVersion, "hardwareversion", state.hardwareVersion, "productnumber", state.productNumber,
						"ip", System.getProperty("tutk.camera.host", "127.0.0.1"));
				reported = true;
				return;
			} catch (IOException e) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException stop) {
					return;
				}
			}
		}
	}

	boolean isReported() {
		return reported;
	}

	void stop() {
		running = false;
		mqtt.stop();
		if (search != null) {
			search.close();
			answers.close();
		}
		try {
			if (registration != null) {
				registration.close();
				update.close();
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
				int command = command(m);
				if (command != 100 && command != 102) {
					continue;
				}
				byte[] fields = (state.firmwareVersion + "\n" + state.productNumber + "\n" + state.hardwareVersion + "\n"
						+ state.productModel).getBytes(StandInCamera.UTF8);
				byte[] text = new byte[16 + fields.length + 4];
				System.arraycopy(mac.getBytes(StandInCamera.UTF8), 0, text, 0, 12);
				StandInCamera.putInt(text, 12, registration.getLocalPort());
				System.arraycopy(fields, 0, text, 16, fields.length);
				byte[] answer = IcamSession.message(command + 1, m[6], text);
				answers.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
			} catch (IOException e) {
				if (!running) {
					return;
				}
			}
		}
	}

	private void serve(ServerSocket server, java.util.function.Consumer<Socket> session) {
		while (running) {
			try {
				Socket socket = server.accept();
				daemon("stand-in camera session", () -> session.accept(socket));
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
	 * One firmware update connection: the challenge (140/142), then 242, the packages (244), the
	 * camera's own 247 once the image is written, and 240 (restart) with the new version.
	 */
	private void update(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			byte[] challenge = new byte[16];
			boolean authenticated = false;
			int flag = -1;
			ByteArrayOutputStream image = new ByteArrayOutputStream();
			while (true) {
				byte[] head = new byte[IcamSession.HEAD_LENGTH];
				in.readFully(head);
				byte[] text = new byte[Math.max(0, StandInCamera.getInt(head, 15))];
				in.readFully(text);
				int command = command(head);
				byte[] answer;
				if (command == 140) {
					StandInCamera.RANDOM.nextBytes(challenge);
					byte[] key = ByteOperator.reverseByteArray(IcamSession.DEFAULT_KEY.getBytes(StandInCamera.UTF8));
					byte[] encrypted = ByteOperator.reverseByteArray(XXTEA.encrypt(ByteOperator.reverseByteArray(challenge), key));
					answer = new byte[17];
					answer[0] = 1;
					System.arraycopy(encrypted, 0, answer, 1, 16);
				} else if (command == 142) {
					authenticated = Arrays.equals(text, challenge);
					answer = new byte[] { (byte) (authenticated ? 1 : 0) };
				} else if (command == 242 && authenticated) {
					flag = 1 + StandInCamera.RANDOM.nextInt(0xfffe);
					image.reset();
					answer = updateAnswer(flag, 2);
				} else if (command == 244 && flag >= 0 && text.length > 8) {
					boolean ours = (StandInCamera.getInt(text, 0) & 0xffff) == flag;
					if (ours) {
						image.write(text, 8, text.length - 8);
					}
					out.write(IcamSession.message(245, head[6], updateAnswer(flag, ours ? 1 : 0)));
					out.flush();
					if (ours && StandInCamera.getInt(text, 4) == 0) {
						// the last package: the camera writes the image, then reports it (247)
						sleep(3000);
						answer = updateAnswer(flag, 1);
						command = 246;
					} else {
						continue;
					}
				} else if (command == 240 && flag >= 0) {
					String version = imageVersion(image.toByteArray());
					answer = updateAnswer(flag, version == null ? 0 : 1);
					if (version != null) {
						synchronized (state) {
							state.firmwareVersion = version;
						}
						System.out.println("stand-in camera " + mac + ": firmware " + version + ", restarting");
						out.write(IcamSession.message(241, head[6], answer));
						out.flush();
						daemon("stand-in camera online", this::reportOnline);
						return;
					}
				} else {
					continue;
				}
				out.write(IcamSession.message(command + 1, head[6], answer));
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
	 * Installs an image the camera took over MQTT (CameraMqtt): the version its first line names,
	 * reported from then on, as after the TCP update's restart; false if it names none of this model.
	 */
	boolean install(byte[] image) {
		String version = imageVersion(image);
		if (version == null) {
			return false;
		}
		synchronized (state) {
			state.firmwareVersion = version;
		}
		System.out.println("stand-in camera " + mac + ": firmware " + version + ", restarting");
		daemon("stand-in camera online", this::reportOnline);
		return true;
	}

	private static byte[] updateAnswer(int flag, int result) {
		byte[] a = new byte[5];
		StandInCamera.putInt(a, 0, flag);
		a[4] = (byte) result;
		return a;
	}

	/** The version the image's first line names ("stand-in firmware <model> <hardware> <version>"). */
	private String imageVersion(byte[] image) {
		String first = new String(image, 0, Math.min(image.length, 200), StandInCamera.UTF8).split("\n")[0];
		String[] part = first.split(" ");
		return part.length == 5 && first.startsWith("stand-in firmware ") && part[2].equalsIgnoreCase(state.productModel)
				? part[4] : null;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ignored) {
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
