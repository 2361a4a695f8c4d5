/*
 * Stand-in for an iSC3/iSC5 camera reached over TUTK (a device: not rebuilt, a plain stand-in that
 * lets the app's camera code run). It listens where the app's IOTCAPIs stand-in connects
 * (tutk.camera.host / tutk.camera.port), accepts one UID with one account and password (account
 * "*": any account, as a Camera 5 Pro logs in with the name the app generates for it), and:
 * - answers the app's "ICAM" IO-control commands from the state it keeps: the connect challenge
 *   and its XXTEA proof (140/142, 190/192), channel creation (150) and opening (2001), keep-alive,
 *   video parameters, picture flip, night light, alarm and infrared settings, Wi-Fi level, camera
 *   information, the alert zone and its reaction (3605-3611), the SD card and its recording
 *   settings (3701/3703, 3751/3753), the running time-lapse task (3741/3743), and the record list
 *   with manual recording and deletion (7100, 3761, 3769);
 * - sends H.264 frames, each with the 24-byte frame header the app's FrameHeadInfo parses, while
 *   the video channel is open, made from the tiny stream stubs/server/standin/camera/stream.h264
 *   (made with ffmpeg, 160x120, 10 frames a second; another file: system property
 *   standin.camera.stream);
 * - sends 16-bit 8 kHz PCM audio frames (a tone) while the audio channel is open, and opens the
 *   channel the app sends its speak audio on (the audio itself is not played).
 * - with a MAC (system property standin.camera.mac) it is also on the local network and known to
 *   the cloud (see Network): it answers the app's LAN search and registration, reports itself
 *   online, and on motion (motion(), or a line "motion" on main's standard input) records a clip
 *   of its stream that the cloud keeps, when its motion alarm and video upload are on. Its model:
 *   standin.camera.model (iSC3).
 * - with a MAC and a USB port (system property standin.camera.usb) it is a camera plugged into the
 *   phone by USB cable (see UsbLink): it joins the local network, as above, once the app has sent
 *   it the Wi-Fi settings over USB.
 * - takes the pictures and makes the clip of the time-lapse task the app set, and serves them to
 *   the app over HTTP from its own address (see HttpFiles).
 * Start it from a test (new StandInCamera(...).start()) or with main: uid account password port.
 */
package standin.camera;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInCamera {

	/** Message kinds of the link the IOTCAPIs stand-in speaks. */
	static final int K_CONNECT = 1;
	static final int K_LOGIN = 2;
	static final int K_IOCTRL = 3;
	static final int K_VIDEO = 4;
	static final int K_AUDIO = 5;
	static final int K_SERV_START = 6;
	static final int K_LOGOUT = 8;
	static final int K_CLOSE = 9;

	/** Session mode reported to IOTC_Session_Check: reached on the local network. */
	static final int MODE_LAN = 2;
	static final int LOGIN_REFUSED = -20009;

	/** Frame header flag of a key frame (IDR with its SPS and PPS). */
	static final int FLAG_KEY_FRAME = 1;
	/** Audio frame header: codec 140 (PCM), flags 2 = 8 kHz (rate code 0), 16 bit, mono. */
	static final int AUDIO_CODEC_PCM = 140;
	static final int AUDIO_FLAGS = 2;
	static final int AUDIO_FRAME_BYTES = 640;
	static final int AUDIO_SAMPLE_RATE = 8000;

	static final Charset UTF8 = Charset.forName("UTF-8");

	private final String uid;
	private final String account;
	private final String password;
	private final int requestedPort;
	private final CameraState state;
	private final List<byte[]> frames;
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	private ServerSocket server;
	private volatile boolean running = false;
	private final Network network;
	private final UsbLink usb;
	private final HttpFiles files;

	/**
	 * enr: the key the camera proves itself with once it has one (the first 16 characters are
	 * used), or null for a camera not yet authorised, which uses the default key.
	 */
	public StandInCamera(String uid, String account, String password, String enr, int port) throws IOException {
		this.uid = uid;
		this.account = account;
		this.password = password;
		this.requestedPort = port;
		this.state = new CameraState(enr);
		String mac = System.getProperty("standin.camera.mac");
		this.network = mac == null || mac.isEmpty() ? null : new Network(mac, uid, state);
		Integer usbPort = Integer.getInteger("standin.camera.usb");
		this.usb = network == null || usbPort == null ? null : new UsbLink(usbPort, mac, uid, state, network);
		this.frames = splitAccessUnits(Files.readAllBytes(
				new File(System.getProperty("standin.camera.stream", "stubs/server/standin/camera/stream.h264")).toPath()));
		this.files = new HttpFiles(state, frames);
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The port of its USB end (standin.camera.usb, 0: any free one). */
	public int getUsbPort() {
		return usb.getPort();
	}

	public void start() throws IOException {
		server = new ServerSocket(requestedPort, 50, InetAddress.getByName(System.getProperty("tutk.camera.host", "127.0.0.1")));
		running = true;
		Thread accept = new Thread("stand-in camera " + uid) {
			@Override
			public void run() {
				while (running) {
					try {
						Session session = new Session(server.accept());
						sessions.add(session);
						session.start();
					} catch (IOException e) {
						if (!running) {
							return;
						}
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
		if (usb != null) {
			usb.start();
		} else if (network != null) {
			network.start();
		}
		files.start();
	}

	/** Motion in the picture: with the motion alarm and video upload on, a clip goes to the cloud. */
	public void motion() throws IOException {
		synchronized (state) {
			if (network == null || state.alarm[0] != 1 || state.alarm[5] != 1) {
				return;
			}
		}
		network.sendAlarmClip(frames, System.currentTimeMillis());
	}

	public void stop() {
		running = false;
		files.stop();
		if (usb != null) {
			usb.stop();
		}
		if (network != null) {
			network.stop();
		}
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException ignored) {
		}
		for (Session session : sessions) {
			session.close();
		}
	}

	/**
	 * Splits an Annex B stream into access units: a new one starts at an SPS, or at a slice that
	 * does not follow a parameter set.
	 */
	static List<byte[]> splitAccessUnits(byte[] stream) {
		List<Integer> starts = new ArrayList<Integer>();
		int previousType = -1;
		for (int i = 0; i + 3 < stream.length; i++) {
			if (stream[i] == 0 && stream[i + 1] == 0 && stream[i + 2] == 1) {
				int start = (i > 0 && stream[i - 1] == 0) ? i - 1 : i;
				int type = stream[i + 3] & 0x1f;
				if (type == 7 || ((type == 1 || type == 5) && previousType != 7 && previousType != 8)) {
					starts.add(start);
				}
				previousType = type;
				i += 2;
			}
		}
		List<byte[]> units = new ArrayList<byte[]>();
		for (int n = 0; n < starts.size(); n++) {
			int end = n + 1 < starts.size() ? starts.get(n + 1) : stream.length;
			units.add(Arrays.copyOfRange(stream, starts.get(n), end));
		}
		return units;
	}

	static boolean isKeyFrame(byte[] unit) {
		for (int i = 0; i + 3 < unit.length; i++) {
			if (unit[i] == 0 && unit[i + 1] == 0 && unit[i + 2] == 1 && (unit[i + 3] & 0x1f) == 5) {
				return true;
			}
		}
		return false;
	}

	/** The 24-byte frame header, little-endian fields, in the layout of the app's FrameHeadInfo. */
	static byte[] frameHeader(int codec, int flags, int online, int timestamp, int length, int number) {
		byte[] header = new byte[24];
		header[0] = (byte) codec;
		header[1] = (byte) (codec >> 8);
		header[2] = (byte) flags;
		header[3] = 0;
		header[4] = (byte) online;
		putInt(header, 12, timestamp);
		putInt(header, 16, length);
		putInt(header, 20, number);
		return header;
	}

	static void putInt(byte[] b, int offset, int value) {
		b[offset] = (byte) value;
		b[offset + 1] = (byte) (value >> 8);
		b[offset + 2] = (byte) (value >> 16);
		b[offset + 3] = (byte) (value >> 24);
	}

	static int getInt(byte[] b, int offset) {
		return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8 | (b[offset + 2] & 0xff) << 16 | (b[offset + 3] & 0xff) << 24;
	}

	/** One connection from the app: its login, channels, command answers and streams. */
	private class Session extends Thread {
		private final Socket socket;
		private final DataInputStream in;
		private final DataOutputStream out;
		private boolean connected = false;
		/** The AV channel the app logged in on, where video, audio and answers go; -1 before. */
		private volatile int avChannel = -1;
		private final IcamSession icam;

		Session(Socket socket) throws IOException {
			super("stand-in camera session");
			setDaemon(true);
			this.socket = socket;
			this.in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			this.icam = new IcamSession(state);
		}

		synchronized void send(int kind, int channel, int value, byte[] info, byte[] data) throws IOException {
			out.writeInt(kind);
			out.writeInt(channel);
			out.writeInt(value);
			out.writeInt(info == null ? 0 : info.length);
			out.writeInt(data == null ? 0 : data.length);
			if (info != null) {
				out.write(info);
			}
			if (data != null) {
				out.write(data);
			}
			out.flush();
		}

		@Override
		public void run() {
			Thread streamer = new Thread("stand-in camera streams") {
				@Override
				public void run() {
					stream();
				}
			};
			streamer.setDaemon(true);
			streamer.start();
			try {
				while (true) {
					int kind = in.readInt();
					int channel = in.readInt();
					int value = in.readInt();
					byte[] info = new byte[in.readInt()];
					byte[] data = new byte[in.readInt()];
					in.readFully(info);
					in.readFully(data);
					if (!handle(kind, channel, value, data)) {
						break;
					}
				}
			} catch (IOException e) {
				// the app went away
			}
			close();
		}

		/** Returns false when the session ends. */
		private boolean handle(int kind, int channel, int value, byte[] data) throws IOException {
			switch (kind) {
			case K_CONNECT:
				connected = uid.equals(new String(data, UTF8));
				send(K_CONNECT, channel, connected ? MODE_LAN : -1, null, null);
				return connected;
			case K_LOGIN: {
				String[] login = new String(data, UTF8).split("\0", -1);
				boolean ok = connected && login.length == 2 && ("*".equals(account) || account.equals(login[0])) && password.equals(login[1]);
				if (ok) {
					avChannel = channel;
					state.viewerJoined();
				}
				send(K_LOGIN, channel, ok ? 0 : LOGIN_REFUSED, null, null);
				return true;
			}
			case K_IOCTRL:
				if (channel == avChannel) {
					for (byte[] answer : icam.handle(data)) {
						send(K_IOCTRL, channel, value, null, answer);
					}
				}
				return true;
			case K_SERV_START:
				send(K_SERV_START, channel, 0, null, null);
				return true;
			case K_LOGOUT:
				if (channel == avChannel) {
					leave();
				}
				return true;
			case K_CLOSE:
				return false;
			default:
				return true;
			}
		}

		private void leave() {
			if (avChannel >= 0) {
				avChannel = -1;
				state.viewerLeft();
			}
		}

		/** Sends the video and audio of the open channels in real time. */
		private void stream() {
			long start = System.currentTimeMillis();
			int videoSent = 0;
			int audioSent = 0;
			int phase = 0;
			while (!socket.isClosed()) {
				long now = System.currentTimeMillis() - start;
				try {
					int channel = avChannel;
					if (channel >= 0 && icam.isVideoOpen() && videoSent * 100L <= now) {
						byte[] unit = frames.get(videoSent % frames.size());
						int number = state.nextFrameNumber();
						byte[] header = frameHeader(0, isKeyFrame(unit) ? FLAG_KEY_FRAME : 0, state.getViewers(),
								(int) (System.currentTimeMillis() / 1000), unit.length, number);
						send(K_VIDEO, channel, number, header, unit);
						videoSent++;
					} else if (!icam.isVideoOpen()) {
						videoSent = (int) (now / 100);
					}
					if (channel >= 0 && icam.isAudioOpen() && audioSent * 40L <= now) {
						byte[] pcm = new byte[AUDIO_FRAME_BYTES];
						for (int i = 0; i < pcm.length; i += 2, phase++) {
							short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * phase / AUDIO_SAMPLE_RATE));
							pcm[i] = (byte) sample;
							pcm[i + 1] = (byte) (sample >> 8);
						}
						byte[] header = frameHeader(AUDIO_CODEC_PCM, AUDIO_FLAGS, state.getViewers(),
								(int) (System.currentTimeMillis() / 1000), pcm.length, audioSent);
						send(K_AUDIO, channel, audioSent, header, pcm);
						audioSent++;
					} else if (!icam.isAudioOpen()) {
						audioSent = (int) (now / 40);
					}
					Thread.sleep(10);
				} catch (IOException e) {
					return;
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		void close() {
			leave();
			sessions.remove(this);
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 3 ? Integer.parseInt(args[3]) : Integer.getInteger("tutk.camera.port", 32100);
		StandInCamera camera = new StandInCamera(args[0], args[1], args[2], null, port);
		camera.start();
		System.out.println("stand-in camera " + args[0] + " on port " + camera.getPort()
				+ (camera.usb == null ? "" : ", its USB end on port " + camera.getUsbPort()));
		java.io.BufferedReader lines = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, UTF8));
		for (String line; (line = lines.readLine()) != null;) {
			if ("motion".equals(line.trim())) {
				camera.motion();
			}
		}
		Thread.currentThread().join();
	}

	/** Random bytes for the connect challenge. */
	static final SecureRandom RANDOM = new SecureRandom();
}
