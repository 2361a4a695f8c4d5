/*
 * Part of the stand-in camera (see StandInCamera): its USB accessory end, for an install by USB
 * cable (the app's andon.usb.USBConnectCamera and its install pages). The phone's USB port (the
 * launcher's PhoneUsb) reaches it over TCP at the camera's own address (tutk.camera.host), port
 * standin.camera.usb, one connection for each time the app opens the accessory, each USB transfer
 * as a 4-byte length and its bytes. In them the camera reads the requests as the app frames them
 * (USBProtocolEntity): "AUSB", the operation number and the length of what follows (little-endian
 * ints), then that; it answers each with the next number, framed the same way:
 * - 1 (start) -> 2: 0, ready;
 * - 3 (Wi-Fi: the network name and the password, each after its length, then the encryption) ->
 *   4: 0 once taken, 8 if they do not read; it then joins that network: from then on it is on the
 *   local network and known to the cloud as a camera installed over Wi-Fi is (Network);
 * - 5 (network status) -> 6: 1 before it has Wi-Fi settings, 2 while it joins, 4 on the network, 6
 *   once the cloud has taken its report;
 * - 7 (registration) -> 8: its MAC (12 characters), R (16: its enr, made now if it has none, the
 *   key of its TUTK challenge from then on) and its UID (20);
 * - 11 (camera information) -> 12: firmware version, product number, hardware version, model and
 *   address, each but the last ended by "\n\0", the last by "\0".
 */
package standin.camera;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Base64;

class UsbLink {

	static final byte[] HEAD = { 'A', 'U', 'S', 'B' };
	static final int HEAD_LENGTH = 12;
	/** Time the camera takes to join the network it was given. */
	static final long JOIN_MILLIS = 1000;

	private final int port;
	private final String mac;
	private final String uid;
	private final CameraState state;
	private final Network network;
	private ServerSocket server;
	private volatile boolean running = false;
	/** When the camera took Wi-Fi settings (0: none yet). */
	private long joinedAt = 0;

	UsbLink(int port, String mac, String uid, CameraState state, Network network) {
		this.port = port;
		this.mac = mac;
		this.uid = uid;
		this.state = state;
		this.network = network;
	}

	int getPort() {
		return server.getLocalPort();
	}

	void start() throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName(System.getProperty("tutk.camera.host", "127.0.0.1")));
		running = true;
		Thread accept = new Thread(() -> {
			while (running) {
				try {
					Socket cable = server.accept();
					Thread session = new Thread(() -> serve(cable), "stand-in camera USB");
					session.setDaemon(true);
					session.start();
				} catch (IOException e) {
					if (!running) {
						return;
					}
				}
			}
		}, "stand-in camera USB port");
		accept.setDaemon(true);
		accept.start();
	}

	void stop() {
		running = false;
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException ignored) {
		}
	}

	/** One opened accessory: the app's requests as they come in its transfers, each answered. */
	private void serve(Socket cable) {
		try {
			DataInputStream in = new DataInputStream(cable.getInputStream());
			DataOutputStream out = new DataOutputStream(cable.getOutputStream());
			ByteArrayOutputStream pending = new ByteArrayOutputStream();
			while (true) {
				byte[] transfer = new byte[in.readInt()];
				in.readFully(transfer);
				pending.write(transfer);
				byte[] b = pending.toByteArray();
				int at = 0;
				while (b.length - at >= HEAD_LENGTH) {
					if (!Arrays.equals(Arrays.copyOfRange(b, at, at + 4), HEAD)) {
						// not a request's start: what is left is dropped
						at = b.length;
						break;
					}
					int length = StandInCamera.getInt(b, at + 8);
					if (length < 0 || b.length - at - HEAD_LENGTH < length) {
						break;
					}
					byte[] answer = answer(StandInCamera.getInt(b, at + 4), Arrays.copyOfRange(b, at + HEAD_LENGTH, at + HEAD_LENGTH + length));
					if (answer != null) {
						out.writeInt(answer.length);
						out.write(answer);
						out.flush();
					}
					at += HEAD_LENGTH + length;
				}
				pending.reset();
				pending.write(b, at, b.length - at);
			}
		} catch (IOException e) {
			// the app closed the accessory, or the cable was pulled
		} finally {
			try {
				cable.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** The answer to one request, framed; null for a request the camera does not take. */
	byte[] answer(int operation, byte[] text) throws IOException {
		switch (operation) {
		case 1:
			return frame(2, number(0));
		case 3:
			return frame(4, number(setWifi(text) ? 0 : 8));
		case 5:
			return frame(6, number(networkStatus()));
		case 7: {
			byte[] a = new byte[48];
			synchronized (state) {
				if (state.enr == null) {
					byte[] made = new byte[12];
					StandInCamera.RANDOM.nextBytes(made);
					state.enr = Base64.getUrlEncoder().encodeToString(made);
				}
				System.arraycopy(state.enr.getBytes(StandInCamera.UTF8), 0, a, 12, 16);
			}
			System.arraycopy(mac.getBytes(StandInCamera.UTF8), 0, a, 0, 12);
			byte[] u = uid.getBytes(StandInCamera.UTF8);
			System.arraycopy(u, 0, a, 28, Math.min(20, u.length));
			return frame(8, a);
		}
		case 11:
			synchronized (state) {
				return frame(12, (state.firmwareVersion + "\n\0" + state.productNumber + "\n\0" + state.hardwareVersion + "\n\0"
						+ state.productModel + "\n\0" + System.getProperty("tutk.camera.host", "127.0.0.1") + "\0").getBytes(StandInCamera.UTF8));
			}
		default:
			return null;
		}
	}

	/** Takes the Wi-Fi settings and starts joining that network; false if they do not read. */
	private synchronized boolean setWifi(byte[] text) throws IOException {
		if (text.length < 4) {
			return false;
		}
		int ssidLength = StandInCamera.getInt(text, 0);
		if (ssidLength <= 0 || text.length < 4 + ssidLength + 4) {
			return false;
		}
		int pwdLength = StandInCamera.getInt(text, 4 + ssidLength);
		if (pwdLength < 0 || text.length != 4 + ssidLength + 4 + pwdLength + 4) {
			return false;
		}
		if (joinedAt == 0) {
			network.start();
		}
		System.out.println("stand-in camera " + mac + ": joining Wi-Fi network " + new String(text, 4, ssidLength, StandInCamera.UTF8)
				+ " (set up over USB)");
		joinedAt = System.currentTimeMillis();
		return true;
	}

	private synchronized int networkStatus() {
		if (joinedAt == 0) {
			return 1;
		}
		if (System.currentTimeMillis() - joinedAt < JOIN_MILLIS) {
			return 2;
		}
		return network.isReported() ? 6 : 4;
	}

	static byte[] frame(int operation, byte[] text) {
		byte[] f = new byte[HEAD_LENGTH + text.length];
		System.arraycopy(HEAD, 0, f, 0, 4);
		StandInCamera.putInt(f, 4, operation);
		StandInCamera.putInt(f, 8, text.length);
		System.arraycopy(text, 0, f, HEAD_LENGTH, text.length);
		return f;
	}

	private static byte[] number(int value) {
		byte[] b = new byte[4];
		StandInCamera.putInt(b, 0, value);
		return b;
	}
}
