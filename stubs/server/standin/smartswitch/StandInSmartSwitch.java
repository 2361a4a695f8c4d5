/*
 * Stand-in for a Weconn Wi-Fi smart switch (a device: not rebuilt, a plain stand-in that lets the
 * app's switch code run), speaking the packets com.example.weconnapi.TDO and
 * iSA.smartswitch.WeconnAPI build, all little-endian:
 * - on the local network, UDP on port weconn.switch.udpPort (default 9957, the port the app sends
 *   to) at the switch's own address (weconn.switch.address, default 127.0.0.1; another switch on
 *   the same machine takes another, e.g. 127.0.0.2): search (command 9, also as a broadcast),
 *   switching (command 1: on, off or reverse at once, or a timer task set or deleted), query
 *   (command 3: state, timer tasks and power) and the phone's time (command 7); each answer goes
 *   back to the sender from the switch's own address;
 * - through the Weconn relay server (also played here), TCP on port weconn.switch.tcpPort (default
 *   9955): after the 40-byte relay head, the same local packets, answered with the relay head in
 *   front (switching: 100 bytes, query: 996 bytes); login and heartbeat get no answer;
 * - to the vendor's power statistics server (weconn.switch.powerServer, by default the one the
 *   app's chart reads, web2.example), HTTP: the energy used while on (the load times the time on),
 *   each time it is turned off and every weconn.switch.reportSeconds (60) while on.
 * It keeps the on/off state, eight timer tasks, the switch's clock and the load it powers
 * (weconn.switch.watts, default 60); the power reading is the load while on. Start it from a test
 * or with main: mac [udpPort tcpPort].
 */
package standin.smartswitch;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInSmartSwitch {

	static final int HEAD_LENGTH = 56;
	static final int RELAY_HEAD_LENGTH = 40;
	static final int CMD_SWITCH = 1;
	static final int CMD_QUERY = 3;
	static final int CMD_TIME = 7;
	static final int CMD_SEARCH = 9;
	static final int SWITCH_OFF = 0;
	static final int SWITCH_ON = 1;
	static final int SWITCH_REVERSE = 2;
	static final int TASK_DELETE = 3;
	static final int TASKS = 8;
	static final int TASK_RECORD = 88;
	static final int QUERY_LENGTH = 956;
	static final int POWER_OFFSET = 952;
	static final byte[] LOCAL_CHECK = { 0x5c, 0x6c, 0x5c, 0x6c };
	static final byte[] RELAY_CHECK = { 0x6c, 0x5c, 0x5c, 0x6c, 0x5c, 0x6c, 0x5c, 0x6c };

	/** A timer task as the switch keeps it; times in the switch's clock, milliseconds. */
	static final class Task {
		boolean inUse;
		int week;
		int action;
		int count;
		int intervalMs;
		int durationMs;
		long firstActionMs;
	}

	private final byte[] mac;
	private final String address;
	private final int udpPort;
	private final int tcpPort;
	private boolean on = false;
	/** The load the switch powers while on, in milliwatts, as its power reading gives it. */
	private final int loadMilliwatts;
	/** When the energy used was last counted, and the kWh counted but not yet reported. */
	private long meteredMs;
	private double unreportedKwh;
	private long clockOffsetMs = 0;
	private final Task[] tasks = new Task[TASKS];
	private DatagramSocket udp;
	private DatagramSocket broadcast;
	private ServerSocket relay;
	private final List<Socket> relayClients = new CopyOnWriteArrayList<Socket>();
	private volatile boolean running = false;

	/** A switch at 127.0.0.1 powering 60 W. */
	public StandInSmartSwitch(String mac, int udpPort, int tcpPort) {
		this(mac, "127.0.0.1", udpPort, tcpPort, 60);
	}

	/** mac as "7c:dd:90:9c:04:8d" or "7CDD909C048D"; address its own; port 0 takes a free port. */
	public StandInSmartSwitch(String mac, String address, int udpPort, int tcpPort, int watts) {
		String hex = mac.replace(":", "");
		this.mac = new byte[6];
		for (int i = 0; i < 6; i++) {
			this.mac[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		this.address = address;
		this.loadMilliwatts = watts * 1000;
		this.udpPort = udpPort;
		this.tcpPort = tcpPort;
		for (int i = 0; i < TASKS; i++) {
			tasks[i] = new Task();
		}
	}

	public synchronized boolean isOn() {
		return on;
	}

	public synchronized int getPowerMilliwatts() {
		return on ? loadMilliwatts : 0;
	}

	public int getUdpPort() {
		return udp.getLocalPort();
	}

	public int getTcpPort() {
		return relay.getLocalPort();
	}

	public void start() throws IOException {
		running = true;
		udp = new DatagramSocket(null);
		udp.setReuseAddress(true);
		udp.bind(new InetSocketAddress(address, udpPort));
		// broadcasts reach only sockets bound to no address; every switch on the machine has one
		broadcast = new DatagramSocket(null);
		broadcast.setReuseAddress(true);
		broadcast.setBroadcast(true);
		broadcast.bind(new InetSocketAddress(udp.getLocalPort()));
		relay = new ServerSocket(tcpPort);
		daemon("stand-in switch UDP", new Runnable() {
			@Override
			public void run() {
				serveUdp(udp);
			}
		});
		daemon("stand-in switch broadcast", new Runnable() {
			@Override
			public void run() {
				serveUdp(broadcast);
			}
		});
		daemon("stand-in switch power reports", new Runnable() {
			@Override
			public void run() {
				reportPower();
			}
		});
		daemon("stand-in relay", new Runnable() {
			@Override
			public void run() {
				acceptRelay();
			}
		});
	}

	public void stop() {
		running = false;
		synchronized (this) {
			notifyAll();
		}
		if (udp != null) {
			udp.close();
		}
		if (broadcast != null) {
			broadcast.close();
		}
		try {
			if (relay != null) {
				relay.close();
			}
		} catch (IOException ignored) {
		}
		for (Socket s : relayClients) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	/** Packets to the switch's address; of broadcasts only searches, as the app sends no other. */
	private void serveUdp(DatagramSocket socket) {
		byte[] buffer = new byte[2048];
		while (running) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				if (socket == broadcast && (packet.getLength() < 3 || buffer[2] != CMD_SEARCH)) {
					continue;
				}
				byte[] answer = handle(Arrays.copyOf(packet.getData(), packet.getLength()));
				if (answer != null) {
					udp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
				}
			} catch (IOException e) {
				if (!running) {
					return;
				}
			}
		}
	}

	private void acceptRelay() {
		while (running) {
			try {
				final Socket client = relay.accept();
				relayClients.add(client);
				daemon("stand-in relay client", new Runnable() {
					@Override
					public void run() {
						serveRelay(client);
					}
				});
			} catch (IOException e) {
				if (!running) {
					return;
				}
			}
		}
	}

	/** Relay packets: the 40-byte head, whose last 4 bytes give the whole length, then the rest. */
	private void serveRelay(Socket client) {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			OutputStream out = client.getOutputStream();
			while (running) {
				byte[] head = new byte[RELAY_HEAD_LENGTH];
				in.readFully(head);
				int length = getInt(head, 36);
				if (length < RELAY_HEAD_LENGTH || length > 65536) {
					break;
				}
				byte[] body = new byte[length - RELAY_HEAD_LENGTH];
				in.readFully(body);
				if (!Arrays.equals(Arrays.copyOfRange(head, 12, 18), reversed(mac)) || body.length < HEAD_LENGTH) {
					continue;
				}
				byte[] answer = handle(body);
				if (answer != null) {
					byte[] framed = new byte[RELAY_HEAD_LENGTH + answer.length];
					System.arraycopy(head, 12, framed, 4, 8);
					System.arraycopy(head, 4, framed, 12, 8);
					System.arraycopy(RELAY_CHECK, 0, framed, 20, 8);
					putInt(framed, 36, framed.length);
					System.arraycopy(answer, 0, framed, RELAY_HEAD_LENGTH, answer.length);
					synchronized (out) {
						out.write(framed);
						out.flush();
					}
				}
			}
		} catch (IOException e) {
			// the app closed the connection
		}
		relayClients.remove(client);
		try {
			client.close();
		} catch (IOException ignored) {
		}
	}

	/** Answers one local packet, or returns null when it gets no answer. */
	synchronized byte[] handle(byte[] p) {
		if (p.length < HEAD_LENGTH || p[0] != 1 || p[1] != 1 || !Arrays.equals(Arrays.copyOfRange(p, 12, 16), LOCAL_CHECK)) {
			return null;
		}
		switch (p[2]) {
		case CMD_SEARCH:
			return answer(CMD_SEARCH, 96);
		case CMD_QUERY:
			return query();
		case CMD_TIME:
			if (p.length >= HEAD_LENGTH + 8) {
				clockOffsetMs = getLong(p, HEAD_LENGTH) - System.currentTimeMillis();
			}
			return null;
		case CMD_SWITCH:
			if (p.length < HEAD_LENGTH + 72) {
				return null;
			}
			switchCommand(p);
			return answer(CMD_SWITCH, HEAD_LENGTH + 4);
		default:
			return null;
		}
	}

	/**
	 * The body TDO.System_onoff writes: seconds to the first action (8), count, interval, task
	 * number, action, week, (unused), duration in seconds, label (32), enabled (0 = in use).
	 */
	private void switchCommand(byte[] p) {
		long carry = getLong(p, 56);
		int count = getInt(p, 64);
		int interval = getInt(p, 68);
		int number = getInt(p, 72);
		int action = getInt(p, 76);
		int week = getInt(p, 80);
		int duration = getInt(p, 88);
		int enabled = getInt(p, 124);
		meter();
		if (action == TASK_DELETE) {
			if (number >= 0 && number < TASKS) {
				tasks[number] = new Task();
			}
		} else if (carry == 0 && interval == 0 && week == 0 && duration == 0) {
			if (action == SWITCH_ON) {
				on = true;
			} else if (action == SWITCH_OFF) {
				on = false;
			} else if (action == SWITCH_REVERSE) {
				on = !on;
			}
			if (!on) {
				notifyAll();
			}
			System.out.println("stand-in switch " + devMac() + (on ? ": on" : ": off"));
		} else if (number >= 0 && number < TASKS) {
			Task task = new Task();
			task.inUse = enabled == 0;
			task.week = week;
			task.action = action;
			task.count = count;
			task.intervalMs = interval * 1000;
			task.durationMs = duration * 1000;
			task.firstActionMs = System.currentTimeMillis() + clockOffsetMs + carry * 1000;
			tasks[number] = task;
		}
	}

	/** Counts the energy used since it was last counted (while on: the load times the time). */
	private void meter() {
		long now = System.currentTimeMillis();
		if (on) {
			unreportedKwh += loadMilliwatts * (double) (now - meteredMs) / 3.6e12;
		}
		meteredMs = now;
	}

	/**
	 * Reports the energy counted since the last report to the power statistics server (devMac as
	 * the app names the switch there, energy in kWh), when turned off and every reportSeconds.
	 */
	private void reportPower() {
		String server = System.getProperty("weconn.switch.powerServer", "http://web2.example/CommSocket/rest/powerReport");
		long period = 1000L * Integer.getInteger("weconn.switch.reportSeconds", 60);
		while (running) {
			double kwh;
			synchronized (this) {
				try {
					wait(period);
				} catch (InterruptedException e) {
					return;
				}
				meter();
				kwh = unreportedKwh;
				unreportedKwh = 0;
			}
			if (kwh > 0) {
				try {
					HttpURLConnection http = (HttpURLConnection) new URL(server + "?devMac=" + devMac() + "&energy=" + kwh).openConnection();
					http.setRequestMethod("POST");
					if (http.getResponseCode() != 200) {
						throw new IOException("power statistics server: HTTP " + http.getResponseCode());
					}
					http.disconnect();
					System.out.println("stand-in switch " + devMac() + ": reported " + kwh + " kWh");
				} catch (IOException e) {
					System.err.println("stand-in switch: power report not sent, kept for the next one: " + e);
					synchronized (this) {
						unreportedKwh += kwh;
					}
				}
			}
		}
	}

	/** The MAC as the app names the switch to the power statistics server: "7C:DD:90:9C:04:8D". */
	private String devMac() {
		StringBuilder devMac = new StringBuilder();
		for (byte b : mac) {
			devMac.append(devMac.length() == 0 ? "" : ":").append(String.format("%02X", b & 0xff));
		}
		return devMac.toString();
	}

	/** A reply head: the command, no request flag, its length, the check bytes and this MAC. */
	private byte[] answer(int command, int length) {
		byte[] a = new byte[length];
		a[0] = 1;
		a[1] = 1;
		a[2] = (byte) command;
		a[3] = 0;
		putInt(a, 4, length);
		System.arraycopy(LOCAL_CHECK, 0, a, 12, 4);
		System.arraycopy(mac, 0, a, 48, 6);
		putInt(a, 56, on ? 1 : 0);
		return a;
	}

	/** State, the timer tasks from byte 100 (88 bytes each) and the power reading at 952. */
	private byte[] query() {
		byte[] a = answer(CMD_QUERY, QUERY_LENGTH);
		for (int i = 0; i < TASKS; i++) {
			Task t = tasks[i];
			int o = 100 + TASK_RECORD * i;
			a[o] = (byte) (t.inUse ? 1 : 0);
			a[o + 1] = (byte) t.week;
			a[o + 2] = (byte) t.action;
			putInt(a, o + 4, t.count);
			putInt(a, o + 8, t.intervalMs);
			putInt(a, o + 16, t.durationMs);
			putLong(a, o + 32, t.firstActionMs);
		}
		putInt(a, POWER_OFFSET, getPowerMilliwatts());
		return a;
	}

	static byte[] reversed(byte[] mac) {
		byte[] r = new byte[6];
		for (int i = 0; i < 6; i++) {
			r[i] = mac[5 - i];
		}
		return r;
	}

	static int getInt(byte[] b, int o) {
		return (b[o] & 0xff) | (b[o + 1] & 0xff) << 8 | (b[o + 2] & 0xff) << 16 | (b[o + 3] & 0xff) << 24;
	}

	static long getLong(byte[] b, int o) {
		return (getInt(b, o) & 0xffffffffL) | ((long) getInt(b, o + 4)) << 32;
	}

	static void putInt(byte[] b, int o, int v) {
		b[o] = (byte) v;
		b[o + 1] = (byte) (v >> 8);
		b[o + 2] = (byte) (v >> 16);
		b[o + 3] = (byte) (v >> 24);
	}

	static void putLong(byte[] b, int o, long v) {
		putInt(b, o, (int) v);
		putInt(b, o + 4, (int) (v >> 32));
	}

	public static void main(String[] args) throws Exception {
		int udpPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("weconn.switch.udpPort", 9957);
		int tcpPort = args.length > 2 ? Integer.parseInt(args[2]) : Integer.getInteger("weconn.switch.tcpPort", 9955);
		String address = System.getProperty("weconn.switch.address", "127.0.0.1");
		StandInSmartSwitch s = new StandInSmartSwitch(args[0], address, udpPort, tcpPort, Integer.getInteger("weconn.switch.watts", 60));
		s.start();
		System.out.println("stand-in switch " + args[0] + " on UDP " + address + ":" + s.getUdpPort() + ", relay on TCP " + s.getTcpPort());
		Thread.currentThread().join();
	}
}
