/*
 * Stand-in for IOTCAPIs of TUTK's IOTC library, the camera link (native code that no registry
 * serves). It has only the members the app calls. In place of the P2P service it opens a TCP
 * connection to a camera at the address the settings give: system properties tutk.camera.host
 * (default 127.0.0.1; several, separated by commas: the one whose camera has the UID, as a search
 * of the local network finds it) and tutk.camera.port (default 32100). The master server names
 * handed to IOTC_Initialize are kept but never contacted.
 *
 * Every message on the connection is: int kind, int channel, int value, int info length,
 * int data length (big-endian), then the info and data bytes. Kinds are the constants K_* below.
 */
package com.tutk.IOTC;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class IOTCAPIs {

	public static final int IOTC_ER_NoERROR = 0;
	public static final int IOTC_ER_NOT_INITIALIZED = -1;
	public static final int IOTC_ER_DEVICE_NOT_REACHABLE = -2;
	public static final int IOTC_ER_UNKNOWN_DEVICE = -3;
	public static final int IOTC_ER_INVALID_SID = -4;
	public static final int IOTC_ER_TIMEOUT = -5;

	/** Message kinds on the connection to the camera. */
	static final int K_CONNECT = 1;
	static final int K_LOGIN = 2;
	static final int K_IOCTRL = 3;
	static final int K_VIDEO = 4;
	static final int K_AUDIO = 5;
	static final int K_SERV_START = 6;
	static final int K_SERV_STOP = 7;
	static final int K_LOGOUT = 8;
	static final int K_CLOSE = 9;

	static final Charset UTF8 = Charset.forName("UTF-8");

	private static boolean initialized = false;
	private static int lanTimeout = 15000;
	private static int p2pTimeout = 15000;
	private static int nextSid = 0;
	private static final Set<Integer> reservedSids = new HashSet<Integer>();
	static final Map<Integer, Session> sessions = new ConcurrentHashMap<Integer, Session>();

	public static synchronized int IOTC_Initialize(int udpPort, String primaryMaster, String secondaryMaster,
			String thirdMaster, String fourthMaster) {
		initialized = true;
		return IOTC_ER_NoERROR;
	}

	public static synchronized int IOTC_Initialize2(int udpPort) {
		initialized = true;
		return IOTC_ER_NoERROR;
	}

	public static synchronized void IOTC_Setup_LANConnection_Timeout(int timeoutMs) {
		lanTimeout = timeoutMs;
	}

	public static synchronized void IOTC_Setup_P2PConnection_Timeout(int timeoutMs) {
		p2pTimeout = timeoutMs;
	}

	public static int IOTC_DeInitialize() {
		for (Session session : sessions.values()) {
			session.close(true);
		}
		sessions.clear();
		synchronized (IOTCAPIs.class) {
			reservedSids.clear();
			initialized = false;
		}
		return IOTC_ER_NoERROR;
	}

	public static synchronized int IOTC_Get_SessionID() {
		if (!initialized) {
			return IOTC_ER_NOT_INITIALIZED;
		}
		int sid = nextSid++;
		reservedSids.add(sid);
		return sid;
	}

	/**
	 * Connects the reserved session to the camera and asks it for uid. Returns sid, or a negative
	 * code: the camera is not reachable, does not answer in time, or has another UID.
	 */
	public static int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
		int timeout;
		synchronized (IOTCAPIs.class) {
			if (!initialized) {
				return IOTC_ER_NOT_INITIALIZED;
			}
			if (sid < 0 || !reservedSids.remove(sid)) {
				return IOTC_ER_INVALID_SID;
			}
			timeout = Math.max(lanTimeout, p2pTimeout);
		}
		int result = IOTC_ER_DEVICE_NOT_REACHABLE;
		for (String host : System.getProperty("tutk.camera.host", "127.0.0.1").split(",")) {
			int tried = connect(host.trim(), uid, sid, timeout);
			if (tried >= 0) {
				return tried;
			}
			result = result == IOTC_ER_DEVICE_NOT_REACHABLE ? tried : result;
		}
		return result;
	}

	/** Connects the session to the camera at host and asks it for uid: sid, or a negative code. */
	private static int connect(String host, String uid, int sid, int timeout) {
		int port = Integer.getInteger("tutk.camera.port", 32100);
		Socket socket = new Socket();
		Session session;
		try {
			socket.connect(new InetSocketAddress(host, port), timeout);
			session = new Session(sid, socket);
		} catch (IOException e) {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
			return IOTC_ER_DEVICE_NOT_REACHABLE;
		}
		session.start();
		int result = session.request(K_CONNECT, 0, (uid == null ? "" : uid).getBytes(UTF8), timeout);
		if (result < 0) {
			session.close(true);
			return result == IOTC_ER_TIMEOUT ? IOTC_ER_TIMEOUT : IOTC_ER_UNKNOWN_DEVICE;
		}
		session.mode = (byte) result;
		sessions.put(sid, session);
		return sid;
	}

	public static int IOTC_Session_Check(int sid, St_SInfo info) {
		Session session = sessions.get(sid);
		if (session == null || session.state() != 0) {
			return IOTC_ER_INVALID_SID;
		}
		if (info != null) {
			info.Mode = session.mode;
		}
		return IOTC_ER_NoERROR;
	}

	public static int IOTC_Session_Close(int sid) {
		Session session = sessions.remove(sid);
		if (session == null) {
			return IOTC_ER_INVALID_SID;
		}
		session.close(true);
		return IOTC_ER_NoERROR;
	}

	/** One message read from the camera. */
	static final class Packet {
		final int value;
		final byte[] info;
		final byte[] data;

		Packet(int value, byte[] info, byte[] data) {
			this.value = value;
			this.info = info;
			this.data = data;
		}
	}

	/** What the camera sent on one AV channel and the app has not read yet. */
	static final class Channel {
		final LinkedBlockingQueue<Packet> ioctrl = new LinkedBlockingQueue<Packet>();
		final LinkedBlockingQueue<Packet> video = new LinkedBlockingQueue<Packet>();
		final LinkedBlockingQueue<Packet> audio = new LinkedBlockingQueue<Packet>();
	}

	/** One connection to the camera, read by its own thread. */
	static final class Session extends Thread {
		/** Frames kept per channel before the oldest is dropped, as a receive buffer would. */
		static final int MAX_QUEUED_FRAMES = 200;

		final int sid;
		final Socket socket;
		final DataInputStream in;
		final DataOutputStream out;
		byte mode;
		private volatile boolean closedByRemote = false;
		private volatile boolean lost = false;
		private volatile boolean closedHere = false;
		private final Map<Integer, Channel> channels = new ConcurrentHashMap<Integer, Channel>();
		private final Map<Long, LinkedBlockingQueue<Integer>> replies = new ConcurrentHashMap<Long, LinkedBlockingQueue<Integer>>();

		Session(int sid, Socket socket) throws IOException {
			super("IOTC session " + sid);
			setDaemon(true);
			this.sid = sid;
			this.socket = socket;
			this.in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}

		/** 0 while usable, else the AV code the app expects for the way the session ended. */
		int state() {
			if (closedByRemote) {
				return AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE;
			}
			if (lost) {
				return AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT;
			}
			if (closedHere) {
				return AVAPIs.AV_ER_INVALID_SID;
			}
			return 0;
		}

		Channel channel(int channel) {
			Channel c = channels.get(channel);
			if (c == null) {
				c = new Channel();
				Channel old = ((ConcurrentHashMap<Integer, Channel>) channels).putIfAbsent(channel, c);
				if (old != null) {
					c = old;
				}
			}
			return c;
		}

		synchronized void send(int kind, int channel, int value, byte[] info, int infoLength, byte[] data,
				int dataLength) throws IOException {
			out.writeInt(kind);
			out.writeInt(channel);
			out.writeInt(value);
			out.writeInt(infoLength);
			out.writeInt(dataLength);
			if (infoLength > 0) {
				out.write(info, 0, infoLength);
			}
			if (dataLength > 0) {
				out.write(data, 0, dataLength);
			}
			out.flush();
		}

		private LinkedBlockingQueue<Integer> replyQueue(int kind, int channel) {
			long key = ((long) kind << 32) | (channel & 0xffffffffL);
			LinkedBlockingQueue<Integer> q = replies.get(key);
			if (q == null) {
				q = new LinkedBlockingQueue<Integer>();
				LinkedBlockingQueue<Integer> old = ((ConcurrentHashMap<Long, LinkedBlockingQueue<Integer>>) replies)
						.putIfAbsent(key, q);
				if (old != null) {
					q = old;
				}
			}
			return q;
		}

		/**
		 * Sends a request and waits for the camera's answer value. Negative: the AV code of a
		 * lost session, IOTC_ER_TIMEOUT, or the camera's refusal.
		 */
		int request(int kind, int channel, byte[] data, long timeoutMs) {
			LinkedBlockingQueue<Integer> q = replyQueue(kind, channel);
			q.clear();
			try {
				send(kind, channel, 0, null, 0, data, data == null ? 0 : data.length);
			} catch (IOException e) {
				lost = true;
				return AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT;
			}
			long end = System.currentTimeMillis() + Math.max(timeoutMs, 1);
			try {
				while (System.currentTimeMillis() < end) {
					Integer value = q.poll(50, TimeUnit.MILLISECONDS);
					if (value != null) {
						return value;
					}
					if (state() != 0) {
						return state();
					}
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return IOTC_ER_TIMEOUT;
		}

		/** Hands an answer to a waiting request, as avServExit does to stop a wait. */
		void answer(int kind, int channel, int value) {
			replyQueue(kind, channel).offer(value);
		}

		@Override
		public void run() {
			try {
				while (true) {
					int kind = in.readInt();
					int channel = in.readInt();
					int value = in.readInt();
					byte[] info = new byte[in.readInt()];
					byte[] data = new byte[in.readInt()];
					in.readFully(info);
					in.readFully(data);
					switch (kind) {
					case K_CONNECT:
					case K_LOGIN:
					case K_SERV_START:
						answer(kind, channel, value);
						break;
					case K_IOCTRL:
						channel(channel).ioctrl.offer(new Packet(value, info, data));
						break;
					case K_VIDEO:
						offerFrame(channel(channel).video, new Packet(value, info, data));
						break;
					case K_AUDIO:
						offerFrame(channel(channel).audio, new Packet(value, info, data));
						break;
					case K_CLOSE:
						closedByRemote = true;
						socket.close();
						return;
					default:
						break;
					}
				}
			} catch (IOException e) {
				if (!closedHere && !closedByRemote) {
					lost = true;
				}
			}
		}

		private void offerFrame(LinkedBlockingQueue<Packet> queue, Packet packet) {
			while (queue.size() >= MAX_QUEUED_FRAMES) {
				queue.poll();
			}
			queue.offer(packet);
		}

		void close(boolean tellCamera) {
			if (closedHere) {
				return;
			}
			if (tellCamera && state() == 0) {
				try {
					send(K_CLOSE, 0, 0, null, 0, null, 0);
				} catch (IOException ignored) {
				}
			}
			closedHere = true;
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}
}
