/*
 * Stand-in for the alarm hub (IPU / CubeOne) on the local network: a plain device that answers
 * the app's local protocol on this machine, worked out from the app's builders and parsers
 * (andon.isa.protocol.UdpCommand, TcpCommand, LogTcpCommand, andon.viewcontrol.Tcp_Manipulation,
 * Act1_16_Control, andon.isa.panelModel.Firmware_update_model, andon.isa.setting.GetIpuLogModel,
 * andon.isa.monitor.SensorModel). It keeps its sensors, its mode (profile "0" arm, "1" home,
 * "2" disarm, "3" panic), and reports changes as the app expects:
 * sensor alarms as UDP datagrams (op 8) to the app; mode changes and alarms to the cloud stand-in's
 * log, as a hub reports them to its cloud (stubs.cloud's /hub/report.htm, over https at the
 * property hub.cloud, default https://localhost:8443, trusting stubs/server/cloud-truststore.p12),
 * and over MQTT (stubs.mqtt.Publisher, to the broker stand-in on 127.0.0.1) to the home the cloud
 * names in its answer, under the home's secret key, with the id the cloud gave the home's mode.
 * It tells the cloud its id, key, model, hardware and firmware version when it starts and after a
 * firmware update (/hub/online.htm), and after a restart (op 25)
 * pairs the sensors of the backup the cloud keeps for it (/hub/backup.htm), as a home recovered
 * onto it (IpuClone) has the first hub's.
 * It takes the cloud's commands (a mode the app ran through the cloud, as from firmware 2.1.0.0 on)
 * over MQTT from the broker stand-in, on its topic /ISA/Init/Device/Ipu/<ipuId>/Cmd/Req
 * (stubs.mqtt.Publisher.hubCommands), under its enr, and reports the mode as above with its id.
 *
 * Ports (the app's own constants): UDP 10086 (search 1 -> 2, identify 3, bind info 0x0e -> 0x0f,
 * stop alarm sound 0x15); TCP 12345 (commands, after the login 1 -> 2, 3 -> 4, 92 -> 93), 22306
 * (log download, after 0x48 -> 0x49), 54321 (firmware update). The challenge of the login (R, sent
 * as R1) is XXTEA (the app's andon.common.XXTEA) under the hub's enr, which the cloud hands to the
 * app, byte-reversed as the app reverses it; the firmware port uses the key "FFFFFFFFFFFFFFFF".
 * The bind info carries the enr as R (and R1, R under the enr); the app registers the hub with
 * them (Base64, as "enr" and "enrs"), which is how the cloud learns the key it hands back.
 *
 * Settings: it listens on the address of the system property hub.address (default 127.0.0.1; give
 * 0.0.0.0 to hear the app's broadcast search) and sends UDP alarms and
 * announcements to the app at hub.app.address:hub.app.port (default 127.0.0.1:10087, the port the
 * app's UDP channels bind) and to every address a request came from. The app learns the hub's
 * address from the source of the hub's reply, so no fixed address of the app's code is called.
 *
 * Its firmware version is the property hub.firmware (default 1.7.3.2; the app offers its mode
 * editor from 2.1.0.0 on).
 *
 * Start from the repository root (after mvn -o test-compile, classpath as for stubs.mqtt.Broker),
 * with the sensors in range as mac:type (8 characters, the type as the app numbers it):
 *   java -Dhub.address=0.0.0.0 -cp target/test-classes:target/classes:$(cat target/test-classpath.txt) stubs.hub.Hub <ipuId> <enr> [mac:type ...]
 */
package stubs.hub;

import andon.common.ByteOperator;
import andon.common.XXTEA;
import andon.common.XXTEANEW;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

import stubs.mqtt.Broker;
import stubs.mqtt.Publisher;

public class Hub {

	public static final int UDP_PORT = 10086;
	public static final int APP_UDP_PORT = 10087;
	public static final int TCP_PORT = 12345;
	public static final int LOG_PORT = 22306;
	public static final int FIRMWARE_PORT = 54321;
	public static final String FIRMWARE_KEY = "FFFFFFFFFFFFFFFF";

	public static final String MODE_ARM = "0";
	public static final String MODE_HOME = "1";
	public static final String MODE_DISARM = "2";
	public static final String MODE_PANIC = "3";

	/** A sensor the hub knows: paired, or in range and found by a search. */
	public static final class Sensor {
		public final String mac;
		public final int type;
		volatile boolean paired;

		Sensor(String mac, int type, boolean paired) {
			this.mac = mac;
			this.type = type;
			this.paired = paired;
		}
	}

	private final String ipuId;
	private final String enr;
	private final InetAddress bindAddress;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Sensor> sensors = Collections.synchronizedMap(new LinkedHashMap<String, Sensor>());
	private final Set<SocketAddress> appAddresses = Collections.synchronizedSet(new LinkedHashSet<SocketAddress>());
	private final List<ServerSocket> servers = new ArrayList<ServerSocket>();
	private final List<Socket> connections = Collections.synchronizedList(new ArrayList<Socket>());

	private String firmwareVersion = System.getProperty("hub.firmware", "1.7.3.2");
	private String productModel = "IPU";
	private String hardwareVersion = "1.0";
	private String name = "CubeOne";
	private byte[] apKey;
	private final StringBuffer log = new StringBuffer();
	private volatile String mode = MODE_DISARM;
	private volatile String user = "";
	private volatile byte[] logValue;
	private volatile boolean running;
	private DatagramSocket udp;
	private int messageCount;

	private Publisher publisher;

	public Hub(String ipuId, String enr) {
		if (ipuId.length() != 12 || enr.length() != 16) {
			throw new IllegalArgumentException("an ipu id has 12 characters and an enr 16");
		}
		this.ipuId = ipuId;
		this.enr = enr;
		this.apKey = randomText(16).getBytes(StandardCharsets.US_ASCII);
		log("hub " + ipuId + " up");
		try {
			this.bindAddress = InetAddress.getByName(System.getProperty("hub.address", "127.0.0.1"));
			appAddresses.add(new InetSocketAddress(InetAddress.getByName(System.getProperty("hub.app.address",
					"127.0.0.1")), Integer.getInteger("hub.app.port", APP_UDP_PORT)));
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	// ---------------------------------------------------------------- state, for the cloud stand-in and tests

	public String getIpuId() {
		return ipuId;
	}

	public String getEnr() {
		return enr;
	}

	public String getMode() {
		return mode;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	/** The hub's event log, which the app downloads from the log port. */
	public String getLog() {
		return log.toString();
	}

	/** A sensor in range that a search finds and the app may pair; mac has 8 characters. */
	public void addSensor(String mac, int type) {
		sensors.put(mac, new Sensor(mac, type, false));
	}

	/** A sensor already paired with the hub. */
	public void addPairedSensor(String mac, int type) {
		sensors.put(mac, new Sensor(mac, type, true));
	}

	public List<Sensor> getSensors() {
		synchronized (sensors) {
			return new ArrayList<Sensor>(sensors.values());
		}
	}

	/** Runs a mode (as the app's profile command, or the cloud, asks) and publishes the change. */
	public void setMode(String newMode, String operator) {
		mode = newMode;
		log("mode " + newMode + " by " + operator);
		report(newMode, operator, null);
	}

	/**
	 * A paired sensor fires: the app gets an alarm datagram (op 8: ipu id, sensor, message id).
	 * When armed (arm, or home for any sensor but a motion sensor, type 2) the hub runs the panic
	 * profile, which it publishes with the sensor's mac.
	 */
	public void triggerSensor(String mac) {
		Sensor sensor = sensors.get(mac);
		if (sensor == null || !sensor.paired) {
			return;
		}
		byte[] body = new byte[28];
		System.arraycopy(ascii(ipuId, 12), 0, body, 0, 12);
		System.arraycopy(ascii(mac, 8), 0, body, 12, 8);
		System.arraycopy(ascii(String.format("%08d", nextMessageId()), 8), 0, body, 20, 8);
		sendToApp(Frame.compose(Frame.HEAD_UDP, 8, body));
		if (MODE_ARM.equals(mode) || (MODE_HOME.equals(mode) && sensor.type != 2)) {
			mode = MODE_PANIC;
			log("alarm from " + mac);
			report(MODE_PANIC, "", mac);
		}
	}

	/** Sends the search reply to the app unasked, as the hub does when it joins the network. */
	public void announce() {
		sendToApp(searchReply());
	}

	// ---------------------------------------------------------------- start and stop

	public synchronized void start() throws IOException {
		if (running) {
			return;
		}
		running = true;
		udp = new DatagramSocket(null);
		udp.setReuseAddress(true);
		udp.setBroadcast(true);
		udp.bind(new InetSocketAddress(bindAddress, UDP_PORT));
		daemon("hub udp", new Runnable() {
			public void run() {
				serveUdp();
			}
		});
		listen(TCP_PORT, false);
		listen(LOG_PORT, true);
		listen(FIRMWARE_PORT, false);
		online();
		listenToCloud();
	}

	public synchronized void stop() {
		running = false;
		if (udp != null) {
			udp.close();
		}
		for (ServerSocket server : servers) {
			try {
				server.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
		servers.clear();
		if (publisher != null) {
			try {
				publisher.close();
			} catch (Exception e) {
				// the broker went first
			}
			publisher = null;
		}
		synchronized (connections) {
			for (Socket socket : connections) {
				try {
					socket.close();
				} catch (IOException e) {
					// closing anyway
				}
			}
			connections.clear();
		}
	}

	public static void main(String[] args) throws Exception {
		final Hub hub = new Hub(args.length > 0 ? args[0] : "001D94000001", args.length > 1 ? args[1] : "0123456789ABCDEF");
		for (int i = 2; i < args.length; i++) {
			String[] sensor = args[i].split(":");
			hub.addSensor(sensor[0], Integer.parseInt(sensor[1]));
		}
		hub.start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				hub.stop();
			}
		});
		System.out.println("hub stand-in " + hub.getIpuId() + " (firmware " + hub.getFirmwareVersion() + ", "
				+ hub.getSensors().size() + " sensors in range) on " + hub.bindAddress.getHostAddress());
		// a line "trigger <sensor mac>" on its standard input: that sensor fires (a door opens)
		java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] word = line.trim().split("\\s+");
			if (word.length == 2 && word[0].equals("trigger")) {
				hub.triggerSensor(word[1]);
			}
		}
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- the cloud's commands

	/**
	 * While the hub runs it keeps a link to the broker stand-in, made at its start when the broker
	 * is up, and again each second when lost or not made yet; it takes the cloud's commands from
	 * its topic.
	 */
	private void listenToCloud() {
		final MqttClient[] link = { linkToCloud(null) };
		daemon("hub cloud link", new Runnable() {
			public void run() {
				while (running) {
					sleep(1000);
					link[0] = linkToCloud(link[0]);
				}
				close(link[0]);
			}
		});
	}

	/** The link as it is when still connected, else a new one (null when the broker is not up). */
	private MqttClient linkToCloud(MqttClient client) {
		if (client != null && client.isConnected()) {
			return client;
		}
		close(client);
		MqttClient next = null;
		try {
			next = Publisher.connect(Broker.SSL_PORT, "hub-" + ipuId + "-" + randomText(8));
			next.subscribe(Publisher.hubCommands(ipuId), 1, new IMqttMessageListener() {
				public void messageArrived(String topic, MqttMessage message) {
					cloudCommand(message.getPayload());
				}
			});
			return next;
		} catch (Exception e) {
			close(next);
			return null;
		}
	}

	/** A command of the cloud (Publisher's envelope under the hub's enr): act 1 runs the mode mid, of type mt. */
	private void cloudCommand(byte[] payload) {
		try {
			JSONObject msgc = new JSONObject(new String(XXTEANEW.decrypt1(payload, enr.getBytes(StandardCharsets.US_ASCII)),
					StandardCharsets.UTF_8)).getJSONObject("msgc");
			if ("1".equals(msgc.optString("act"))) {
				mode = msgc.optString("mt");
				log("mode " + mode + " (the cloud's mode " + msgc.optString("mid") + ") by " + msgc.optString("oprn"));
				report(mode, msgc.optString("mid"), msgc.optString("oprn"), null);
			}
		} catch (Exception e) {
			System.out.println("hub stand-in: a command of the cloud not read: " + e);
		}
	}

	private static void close(MqttClient client) {
		if (client == null) {
			return;
		}
		try {
			if (client.isConnected()) {
				client.disconnect();
			}
			client.close();
		} catch (Exception e) {
			// gone already
		}
	}

	// ---------------------------------------------------------------- UDP

	private void serveUdp() {
		byte[] buffer = new byte[2048];
		while (running) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				udp.receive(packet);
				Frame request = Frame.parse(Frame.HEAD_UDP, packet.getData(), packet.getLength());
				if (request == null) {
					continue;
				}
				appAddresses.add(packet.getSocketAddress());
				byte[] reply = udpReply(request);
				if (reply != null) {
					udp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
				}
			} catch (IOException e) {
				if (!running) {
					return;
				}
			}
		}
	}

	private byte[] udpReply(Frame request) {
		switch (request.op) {
		case 0x01: // search
			return searchReply();
		case 0x03: // identify: the hub with that id blinks, no reply
			return null;
		case 0x0e: { // bind info: ipu id, R (the enr), R1 = R under the enr
			byte[] r = enr.getBytes(StandardCharsets.US_ASCII);
			byte[] body = new byte[44];
			System.arraycopy(ascii(ipuId, 12), 0, body, 0, 12);
			System.arraycopy(r, 0, body, 12, 16);
			System.arraycopy(challenge(r, ByteOperator.reverseByteArray(r)), 0, body, 28, 16);
			return Frame.compose(Frame.HEAD_UDP, 0x0f, body);
		}
		case 0x15: // stop alarm sound: no reply
			return null;
		default:
			return null;
		}
	}

	/**
	 * The search reply is text lines (UdpCommand reads the datagram as text from byte 0): ipu id
	 * and firmware version right after the header, name, product model, enr flag, hardware version.
	 */
	private byte[] searchReply() {
		String text = ipuId + firmwareVersion + "\n" + name + "\n" + productModel + "\n" + "01" + "\n" + hardwareVersion;
		if ((text.length() & 0xFF) == '\n') {
			text = text + " "; // keep a newline out of the header's length field
		}
		return Frame.compose(Frame.HEAD_UDP, 0x02, text.getBytes(StandardCharsets.US_ASCII));
	}

	private void sendToApp(byte[] datagram) {
		DatagramSocket socket = udp;
		if (socket == null) {
			return;
		}
		synchronized (appAddresses) {
			for (SocketAddress address : appAddresses) {
				try {
					socket.send(new DatagramPacket(datagram, datagram.length, address));
				} catch (IOException e) {
					// an app that went away
				}
			}
		}
	}

	// ---------------------------------------------------------------- TCP

	private void listen(final int port, final boolean logPort) throws IOException {
		final ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(bindAddress, port));
		servers.add(server);
		daemon("hub tcp " + port, new Runnable() {
			public void run() {
				while (running) {
					try {
						final Socket socket = server.accept();
						socket.setTcpNoDelay(true);
						connections.add(socket);
						daemon("hub session " + port, new Runnable() {
							public void run() {
								serve(socket, port, logPort);
							}
						});
					} catch (IOException e) {
						if (!running) {
							return;
						}
					}
				}
			}
		});
	}

	/** One connection: frames in, replies out, until the app closes it. */
	private void serve(Socket socket, int port, boolean logPort) {
		Session session = new Session(socket, port == FIRMWARE_PORT
				? FIRMWARE_KEY.getBytes(StandardCharsets.US_ASCII)
				: ByteOperator.reverseByteArray(enr.getBytes(StandardCharsets.US_ASCII)));
		try {
			InputStream in = socket.getInputStream();
			Frame request;
			while ((request = Frame.read(in)) != null) {
				if (logPort) {
					session.logPort(request);
				} else if (port == FIRMWARE_PORT) {
					session.firmware(request);
				} else {
					session.command(request);
				}
			}
		} catch (IOException e) {
			// the app closed the connection
		} finally {
			connections.remove(socket);
			try {
				socket.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private final class Session {
		private final Socket socket;
		private final byte[] key;
		private byte[] challenge;
		private boolean loggedIn;
		private int blocks;
		private java.io.ByteArrayOutputStream image;

		Session(Socket socket, byte[] key) {
			this.socket = socket;
			this.key = key;
		}

		/** The login both command ports share; true when the request was part of it. */
		private boolean login(Frame request) throws IOException {
			switch (request.op) {
			case 1: // identify: the connection's challenge R, sent as R1 (the same to a second identify)
				if (challenge == null) {
					challenge = randomBytes(16);
				}
				send(Frame.HEAD_TCP, 2, challenge(challenge, key));
				return true;
			case 3: // the app's answer R: 1 when it is the challenge
				loggedIn = challenge != null && java.util.Arrays.equals(challenge, request.body);
				send(Frame.HEAD_TCP, 4, new byte[] { (byte) (loggedIn ? 1 : 0), 0 });
				return true;
			default:
				return false;
			}
		}

		void command(Frame request) throws IOException {
			if (login(request) || !loggedIn) {
				return;
			}
			byte[] body = request.body;
			switch (request.op) {
			case 92: { // the user: 2-byte length, name; '0' is success
				int length = Math.min((body[0] & 0xFF) | ((body[1] & 0xFF) << 8), body.length - 2);
				user = new String(body, 2, Math.max(length, 0), StandardCharsets.UTF_8);
				log("login " + user);
				send(Frame.HEAD_TCP, 93, new byte[] { '0', 0 });
				break;
			}
			case 80: { // run a profile: 2-byte length, profile id; the reply ends with '0'
				int length = Math.min((body[0] & 0xFF) | ((body[1] & 0xFF) << 8), body.length - 2);
				String profile = new String(body, 2, Math.max(length, 0), StandardCharsets.US_ASCII);
				setMode(profile, user);
				byte[] reply = new byte[24];
				System.arraycopy(body, 0, reply, 0, Math.min(2 + Math.max(length, 0), 23));
				reply[23] = '0';
				send(Frame.HEAD_TCP, 81, reply);
				break;
			}
			case 7: // sensor search: started with {0,1}, stopped with {0,0}
				send(Frame.HEAD_TCP, 8, new byte[2]);
				if (body.length > 1 && body[1] == 1) {
					sleep(300);
					sendFound();
				}
				break;
			case 10: // pair the sensors marked "01"; each paired one comes back with "00"
				send(Frame.HEAD_TCP, 11, pair(body));
				break;
			case 14: // backup of the hub's settings
				send(Frame.HEAD_TCP, 15, backup());
				break;
			case 30: // AP key
				send(Frame.HEAD_TCP, 31, apKey);
				break;
			case 64: { // delete a sensor: 0 in byte 17 when it was known
				Sensor removed = sensors.remove(new String(body, 0, Math.min(8, body.length), StandardCharsets.US_ASCII));
				send(Frame.HEAD_TCP, 65, new byte[] { 0, (byte) (removed != null ? 0 : 1) });
				break;
			}
			case 74: // the value that opens the log port
				logValue = randomBytes(16);
				send(Frame.HEAD_TCP, 75, logValue);
				break;
			case 25: // restart
				send(Frame.HEAD_TCP, 26, new byte[2]);
				socket.close();
				restore();
				break;
			default: // settings and tests: op + 1 with result 0
				send(Frame.HEAD_TCP, request.op + 1, new byte[2]);
				break;
			}
		}

		/** Log port: 0x48 with the value of op 74 opens it, 0x46 sends the log. */
		void logPort(Frame request) throws IOException {
			if (request.op == 0x48) {
				loggedIn = logValue != null && java.util.Arrays.equals(logValue, request.body);
				send(Frame.HEAD_LOG, 0x49, new byte[] { 0, (byte) (loggedIn ? 0x30 : 0x31) });
			} else if (request.op == 0x46 && loggedIn) {
				// GetIpuLogModel reads the declared length plus 16 bytes of body and keeps them
				// from byte 12: 8 reserved bytes, the log's length, the log
				byte[] text = getLog().getBytes(StandardCharsets.UTF_8);
				byte[] body = new byte[12 + text.length];
				Frame.putInt(body, 8, text.length);
				System.arraycopy(text, 0, body, 12, text.length);
				send(Frame.HEAD_LOG, 0x47, body, body.length - 16);
			}
		}

		/** Firmware port: 0xF2 asks, 0xF4 blocks (counting down to 0), then 0xF7 when flashed. */
		void firmware(Frame request) throws IOException {
			if (login(request) || !loggedIn) {
				return;
			}
			switch (request.op) {
			case 0xF2: // 2: the hub takes an update
				blocks = 0;
				image = new java.io.ByteArrayOutputStream();
				send(Frame.HEAD_TCP, 0xF3, new byte[] { 2, 0 });
				break;
			case 0xF4: {
				blocks++;
				int remaining = request.body.length >= 4 ? Frame.getInt(request.body, 0) : 0;
				if (image != null && request.body.length > 4) {
					image.write(request.body, 4, request.body.length - 4);
				}
				send(Frame.HEAD_TCP, 0xF5, new byte[] { 1, 0 });
				if (remaining == 0) {
					flash(image == null ? new byte[0] : image.toByteArray());
					sleep(500);
					send(Frame.HEAD_TCP, 0xF7, new byte[] { 1, 0 });
				}
				break;
			}
			default:
				break;
			}
		}

		/** The image's first line names its version ("stand-in firmware <model> <hardware> <version>"). */
		private void flash(byte[] received) {
			String first = new String(received, 0, Math.min(received.length, 200), StandardCharsets.US_ASCII).split("\n")[0];
			String[] words = first.split(" ");
			if (first.startsWith("stand-in firmware ") && words.length == 5) {
				firmwareVersion = words[4];
				log("firmware " + firmwareVersion);
				online();
			}
		}

		private void sendFound() throws IOException {
			List<byte[]> frames = new ArrayList<byte[]>();
			for (Sensor sensor : getSensors()) {
				if (!sensor.paired) {
					byte[] body = new byte[12];
					System.arraycopy(ascii(sensor.mac, 8), 0, body, 0, 8);
					body[11] = (byte) (sensor.type & 0x0f);
					frames.add(Frame.compose(Frame.HEAD_TCP, 9, body));
				}
			}
			if (frames.isEmpty()) {
				return;
			}
			byte[] all = new byte[frames.size() * 28];
			for (int i = 0; i < frames.size(); i++) {
				System.arraycopy(frames.get(i), 0, all, i * 28, 28);
			}
			write(all);
		}

		private byte[] pair(byte[] body) {
			List<String> paired = new ArrayList<String>();
			for (int i = 0; i + 10 <= body.length; i += 10) {
				String mac = new String(body, i, 8, StandardCharsets.US_ASCII);
				Sensor sensor = sensors.get(mac);
				if (sensor != null && body[i + 8] == '0' && body[i + 9] == '1') {
					sensor.paired = true;
					paired.add(mac);
					log("paired " + mac);
				}
			}
			byte[] reply = new byte[Math.max(paired.size(), 1) * 10];
			for (int i = 0; i < paired.size(); i++) {
				System.arraycopy(ascii(paired.get(i), 8), 0, reply, i * 10, 8);
				reply[i * 10 + 8] = '0';
				reply[i * 10 + 9] = '0';
			}
			return reply;
		}

		private void send(byte[] head, int op, byte[] body) throws IOException {
			write(Frame.compose(head, op, body));
		}

		private void send(byte[] head, int op, byte[] body, int declaredLength) throws IOException {
			write(Frame.compose(head, op, body, declaredLength));
		}

		private void write(byte[] bytes) throws IOException {
			synchronized (socket) {
				OutputStream out = socket.getOutputStream();
				out.write(bytes);
				out.flush();
			}
		}
	}

	// ---------------------------------------------------------------- helpers

	/** R1 for a challenge R as the app reverses it: reverse(XXTEA(reverse(R), key)). */
	private static byte[] challenge(byte[] r, byte[] key) {
		return ByteOperator.reverseByteArray(XXTEA.encrypt(ByteOperator.reverseByteArray(r), key));
	}

	/**
	 * Reports a mode the hub now runs (and the alarm of sensorMac, if any) to the cloud, which logs
	 * it and answers the hub's home, its secret key and the id of the home's mode of that type;
	 * then publishes the change to the home over MQTT with that id (msgc as MQTT_Analysis reads
	 * it: act 1, mid, mt, oprn, and dmac/trigc for an alarm).
	 */
	private void report(final String newMode, final String operator, final String sensorMac) {
		report(newMode, "", operator, sensorMac);
	}

	/** As above, for the cloud's mode modeId (which the cloud takes before one of that type). */
	private void report(final String newMode, final String modeId, final String operator, final String sensorMac) {
		daemon("hub report", new Runnable() {
			public void run() {
				try {
					JSONObject home = cloud("/hub/report.htm", "ipuid=" + encode(ipuId) + "&enr=" + encode(enr) + "&profile="
							+ encode(newMode) + "&modeid=" + encode(modeId) + "&user=" + encode(operator) + "&sensor=" + encode(sensorMac == null ? "" : sensorMac));
					String msgc = "{\"act\":\"1\",\"mid\":\"" + home.optString("modeid") + "\",\"mt\":\"" + newMode
							+ "\",\"oprn\":\"" + operator + "\""
							+ (sensorMac != null ? ",\"dmac\":\"" + sensorMac + "\",\"trigc\":\"1\"" : "") + "}";
					publisher().publishHomeInfo(home.optString("homeid"), home.optString("secretkey"), msgc);
				} catch (Exception e) {
					// no cloud or broker, or the hub is in no home: nothing to tell
					System.out.println("hub stand-in: report of mode " + newMode + " not delivered: " + e);
				}
			}
		});
	}

	/**
	 * Tells the cloud the hub is online, with its id, key, product model, hardware and firmware
	 * version, as a hub does when it joins the network and after a firmware update; tried again
	 * every 5 s until the cloud answers.
	 */
	private void online() {
		daemon("hub online", new Runnable() {
			public void run() {
				while (running) {
					try {
						cloud("/hub/online.htm", "ipuid=" + encode(ipuId) + "&enr=" + encode(enr) + "&firmware=" + encode(firmwareVersion)
								+ "&model=" + encode(productModel) + "&hardware=" + encode(hardwareVersion));
						return;
					} catch (Exception e) {
						sleep(5000);
					}
				}
			}
		});
	}

	/**
	 * After a restart the hub takes the sensors of the backup its cloud keeps for it (a home
	 * recovered onto this hub keeps the first hub's backup): "mac,type" a line, each paired.
	 */
	private void restore() {
		daemon("hub restore", new Runnable() {
			public void run() {
				try {
					JSONObject kept = cloud("/hub/backup.htm", "ipuid=" + encode(ipuId) + "&enr=" + encode(enr));
					String text = new String(java.util.Base64.getMimeDecoder().decode(kept.optString("backup")), StandardCharsets.US_ASCII);
					for (String line : text.split("\n")) {
						String[] field = line.trim().split(",");
						if (field.length == 2) {
							addPairedSensor(field[0], Integer.parseInt(field[1]));
							log("restored " + field[0]);
						}
					}
				} catch (Exception e) {
					System.out.println("hub stand-in: no backup restored: " + e);
				}
			}
		});
	}

	private synchronized Publisher publisher() throws Exception {
		if (publisher == null) {
			publisher = new Publisher();
		}
		return publisher;
	}

	/** A POST to the cloud stand-in; the ReturnValue of its answer, which must be a success. */
	private static JSONObject cloud(String path, String form) throws Exception {
		HttpsURLConnection http = (HttpsURLConnection) new URL(System.getProperty("hub.cloud", "https://localhost:8443") + path)
				.openConnection();
		http.setSSLSocketFactory(cloudTrust().getSocketFactory());
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = http.getOutputStream();
		out.write(form.getBytes(StandardCharsets.UTF_8));
		out.close();
		InputStream in = http.getInputStream();
		JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();
		if (reply.optInt("Result") != 1) {
			throw new IOException("the cloud answered " + reply.optString("ResultMessage"));
		}
		return reply.getJSONObject("ReturnValue");
	}

	private static SSLContext cloudTrust() throws Exception {
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream("stubs/server/cloud-truststore.p12");
		try {
			trusted.load(in, "changeit".toCharArray());
		} finally {
			in.close();
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, tmf.getTrustManagers(), null);
		return ssl;
	}

	private static String encode(String text) throws IOException {
		return URLEncoder.encode(text, "UTF-8");
	}

	/** The backup the app uploads to the cloud: the paired sensors, one "mac,type" a line. */
	private byte[] backup() {
		StringBuilder text = new StringBuilder();
		for (Sensor sensor : getSensors()) {
			if (sensor.paired) {
				text.append(sensor.mac).append(',').append(sensor.type).append('\n');
			}
		}
		return text.toString().getBytes(StandardCharsets.US_ASCII);
	}

	private void log(String event) {
		log.append(new java.util.Date()).append(' ').append(event).append('\n');
		System.out.println("hub stand-in " + ipuId + ": " + event);
	}

	private synchronized int nextMessageId() {
		return ++messageCount;
	}

	private byte[] randomBytes(int length) {
		byte[] bytes = new byte[length];
		random.nextBytes(bytes);
		return bytes;
	}

	private String randomText(int length) {
		String letters = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < length; i++) {
			text.append(letters.charAt(random.nextInt(letters.length())));
		}
		return text.toString();
	}

	private static byte[] ascii(String text, int length) {
		byte[] field = new byte[length];
		byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, length));
		return field;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void daemon(String name, Runnable body) {
		Thread thread = new Thread(body, name);
		thread.setDaemon(true);
		thread.start();
	}
}
