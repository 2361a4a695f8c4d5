/*
 * Part of the stand-in camera (see StandInCamera): the "ICAM" commands of one connection. A
 * message is a 23-byte header ("ICAM", the command number as 2 little-endian bytes at 4, the
 * camera type at 6, the text length as 4 little-endian bytes at 15) and the text. Set and query
 * answers start with the 4 bytes of the connection password the request carried; a set answer has
 * 1 at byte 4 when it took effect. Only the connect challenge and the camera information are
 * answered before the app has proved the key.
 */
package standin.camera;

import andon.common.ByteOperator;
import andon.common.XXTEA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class IcamSession {

	static final int HEAD_LENGTH = 23;
	static final String DEFAULT_KEY = "FFFFFFFFFFFFFFFF";
	/** Channels of 150 (create) and of 2001 (open or close). */
	private static final int CREATE_CONTROL = 1;
	private static final int CREATE_VIDEO = 2;
	private static final int CREATE_AUDIO = 3;
	private static final int OPEN_VIDEO = 1;
	private static final int OPEN_AUDIO = 2;
	private static final int OPEN_TALK = 3;
	private static final int STATE_OPEN = 1;

	private final CameraState state;
	/**
	 * The challenges sent on this connection. A proof of any of them is taken: the app may ask
	 * twice (two screens start the same camera) and answer the first challenge after the second.
	 */
	private final List<byte[]> challenges = new ArrayList<byte[]>();
	private boolean authenticated = false;
	private boolean controlOpen = false;
	private volatile boolean videoOpen = false;
	private volatile boolean audioOpen = false;

	IcamSession(CameraState state) {
		this.state = state;
	}

	boolean isVideoOpen() {
		return videoOpen;
	}

	boolean isAudioOpen() {
		return audioOpen;
	}

	/** Answers one command; an empty list when the command gets no answer. */
	List<byte[]> handle(byte[] message) {
		if (message.length < HEAD_LENGTH || message[0] != 'I' || message[1] != 'C' || message[2] != 'A' || message[3] != 'M') {
			return Collections.emptyList();
		}
		int command = (message[4] & 0xff) | (message[5] & 0xff) << 8;
		int type = message[6];
		int length = StandInCamera.getInt(message, 15);
		if (length < 0 || length > message.length - HEAD_LENGTH) {
			return Collections.emptyList();
		}
		byte[] text = Arrays.copyOfRange(message, HEAD_LENGTH, HEAD_LENGTH + length);
		byte[] answer = answer(command, text);
		if (answer == null) {
			return Collections.emptyList();
		}
		List<byte[]> answers = new ArrayList<byte[]>();
		answers.add(message(command + 1, type, answer));
		return answers;
	}

	static byte[] message(int command, int type, byte[] text) {
		byte[] message = new byte[HEAD_LENGTH + text.length];
		message[0] = 'I';
		message[1] = 'C';
		message[2] = 'A';
		message[3] = 'M';
		message[4] = (byte) command;
		message[5] = (byte) (command >> 8);
		message[6] = (byte) type;
		StandInCamera.putInt(message, 15, text.length);
		System.arraycopy(text, 0, message, HEAD_LENGTH, text.length);
		return message;
	}

	private byte[] answer(int command, byte[] text) {
		synchronized (state) {
			switch (command) {
			case 140:
			case 190:
				return challenge();
			case 142:
				authenticated = text.length == 16 && issued(text);
				controlOpen = false;
				return new byte[] { (byte) (authenticated ? 1 : 0) };
			case 192:
				return connect(text);
			case 3100:
				return (state.firmwareVersion + "\n\0" + state.productNumber + "\n\0" + state.hardwareVersion + "\n\0"
						+ state.productModel).getBytes(StandInCamera.UTF8);
			default:
				break;
			}
			if (!authenticated || text.length < 4) {
				return null;
			}
			byte[] a;
			switch (command) {
			case 150: {
				if (text.length < 9) {
					return null;
				}
				boolean created = true;
				if (text[8] == CREATE_CONTROL) {
					controlOpen = true;
				} else if (text[8] == CREATE_VIDEO && controlOpen) {
					videoOpen = true;
				} else if (text[8] == CREATE_AUDIO && controlOpen) {
					audioOpen = true;
				} else {
					created = false;
				}
				a = reply(text, 10);
				a[4] = text[8];
				a[5] = (byte) (created ? 1 : 0);
				return a;
			}
			case 156:
				a = reply(text, 5);
				a[4] = 1;
				return a;
			case 2001: {
				if (text.length < 6) {
					return null;
				}
				boolean open = text[5] == STATE_OPEN;
				boolean done = true;
				if (text[4] == OPEN_VIDEO) {
					videoOpen = open;
				} else if (text[4] == OPEN_AUDIO) {
					audioOpen = open;
				} else if (text[4] != OPEN_TALK) {
					done = false;
				}
				a = reply(text, 6);
				a[4] = text[4];
				a[5] = (byte) (done ? 1 : 2);
				return a;
			}
			case 401:
				if (text.length < 8) {
					return null;
				}
				state.bitRate = text[4];
				state.resolution = text[5];
				state.flipHorizontal = text[6];
				state.flipVertical = text[7];
				a = reply(text, 8);
				a[4] = 1;
				a[5] = (byte) state.bitRate;
				a[6] = (byte) state.resolution;
				return a;
			case 403:
				a = reply(text, 9);
				a[4] = 1;
				a[5] = (byte) state.bitRate;
				a[6] = (byte) state.resolution;
				a[7] = (byte) state.flipHorizontal;
				a[8] = (byte) state.flipVertical;
				return a;
			case 405:
				if (text.length < 6) {
					return null;
				}
				state.bitRate = text[4] & 0xff;
				state.resolution = text[5];
				a = reply(text, 6);
				a[4] = 1;
				a[5] = (byte) state.resolution;
				return a;
			case 407:
				a = reply(text, 6);
				a[4] = (byte) state.bitRate;
				a[5] = (byte) state.resolution;
				return a;
			case 409:
				if (text.length < 6) {
					return null;
				}
				state.flipHorizontal = text[4];
				state.flipVertical = text[5];
				// falls through: the answer shows the flip now in force
			case 411:
				a = reply(text, 6);
				a[4] = (byte) state.flipHorizontal;
				a[5] = (byte) state.flipVertical;
				return a;
			case 180:
				a = reply(text, 5);
				a[4] = (byte) state.nightLight;
				return a;
			case 182:
				if (text.length < 5) {
					return null;
				}
				state.nightLight = text[4];
				a = reply(text, 5);
				a[4] = 1;
				return a;
			case 600:
				a = reply(text, 10);
				System.arraycopy(state.alarm, 0, a, 4, 6);
				return a;
			case 602:
				if (text.length < 10) {
					return null;
				}
				System.arraycopy(text, 4, state.alarm, 0, 6);
				a = reply(text, 5);
				a[4] = 1;
				return a;
			case 1200:
				a = reply(text, 13);
				if (text.length >= 9) {
					System.arraycopy(text, 4, a, 4, 5);
				}
				a[11] = (byte) state.wifiLevel;
				return a;
			case 1600:
				a = reply(text, 7);
				System.arraycopy(state.infrared, 0, a, 4, 3);
				return a;
			case 1602:
				if (text.length < 7) {
					return null;
				}
				System.arraycopy(text, 4, state.infrared, 0, 3);
				a = reply(text, 5);
				a[4] = 1;
				return a;
			case 3605:
				if (text.length < 21) {
					return null;
				}
				state.alertZone[0] = text[4];
				for (int i = 1; i < 5; i++) {
					state.alertZone[i] = StandInCamera.getInt(text, 1 + 4 * i);
				}
				a = reply(text, 5);
				a[4] = 1;
				return a;
			case 3607:
				a = reply(text, 21);
				a[4] = (byte) state.alertZone[0];
				for (int i = 1; i < 5; i++) {
					StandInCamera.putInt(a, 1 + 4 * i, state.alertZone[i]);
				}
				return a;
			case 3613: // the alert zone back to the camera's default
				System.arraycopy(CameraState.DEFAULT_ALERT_ZONE, 0, state.alertZone, 0, state.alertZone.length);
				a = reply(text, 5);
				a[4] = 1;
				return a;
			case 3609:
				if (text.length < 13) {
					return null;
				}
				System.arraycopy(text, 4, state.alertZoneReaction, 0, 9);
				a = reply(text, 5);
				a[4] = 1;
				return a;
			case 3611:
				a = reply(text, 13);
				System.arraycopy(state.alertZoneReaction, 0, a, 4, 9);
				return a;
			case 3701:
			case 3751:
				return storage(text);
			case 3703:
				if (text.length < 6 || !state.sdCard) {
					return null;
				}
				System.arraycopy(text, 4, state.sdRecording, 0, 2);
				a = reply(text, 5);
				a[4] = 1;
				return a;
			case 3753:
				if (text.length < 7 || !state.sdCard) {
					return null;
				}
				System.arraycopy(text, 4, state.sdRecording, 0, 3);
				a = reply(text, 5);
				a[4] = 1;
				return a;
			case 3741:
				a = reply(text, 4 + (state.timelapseTask == null ? 25 : state.timelapseTask.length));
				if (state.timelapseTask != null) {
					System.arraycopy(state.timelapseTask, 0, a, 4, state.timelapseTask.length);
				}
				return a;
			case 3743:
				if (text.length < 29) {
					return null;
				}
				// a task with id 0 closes the running one
				state.timelapseTask = StandInCamera.getInt(text, 4) == 0 ? null : Arrays.copyOfRange(text, 4, text.length);
				a = reply(text, 8);
				StandInCamera.putInt(a, 4, 1);
				return a;
			case 7100:
				return recordList(text);
			case 3761:
				return manualRecord(text);
			case 3769:
				return deleteRecords(text);
			default:
				return null;
			}
		}
	}

	/** An answer of length bytes beginning with the password the request carried. */
	private static byte[] reply(byte[] request, int length) {
		byte[] a = new byte[length];
		System.arraycopy(request, 0, a, 0, 4);
		return a;
	}

	private byte[] key() {
		if (state.enr != null && state.enr.length() >= 16) {
			return state.enr.substring(0, 16).getBytes(StandInCamera.UTF8);
		}
		return DEFAULT_KEY.getBytes(StandInCamera.UTF8);
	}

	/**
	 * Status (1: the default key, 3: the camera's enr) and 16 bytes the app must turn back into
	 * the secret: the secret and key are reversed, encrypted, and the result reversed again.
	 */
	private byte[] challenge() {
		byte[] challenge = new byte[16];
		StandInCamera.RANDOM.nextBytes(challenge);
		challenges.add(challenge);
		authenticated = false;
		controlOpen = false;
		videoOpen = false;
		audioOpen = false;
		byte[] encrypted = ByteOperator.reverseByteArray(XXTEA.encrypt(ByteOperator.reverseByteArray(challenge),
				ByteOperator.reverseByteArray(key())));
		byte[] a = new byte[17];
		a[0] = (byte) (state.enr != null && state.enr.length() >= 16 ? 3 : 1);
		System.arraycopy(encrypted, 0, a, 1, 16);
		return a;
	}

	private boolean issued(byte[] proof) {
		for (byte[] challenge : challenges) {
			if (Arrays.equals(proof, challenge)) {
				return true;
			}
		}
		return false;
	}

	/** 192: the proof, the user, and which channels to open (control, video, audio). */
	private byte[] connect(byte[] text) {
		authenticated = text.length >= 23 && issued(Arrays.copyOf(text, 16));
		if (!authenticated) {
			return "{\"ConnectionRes\":\"0\"}".getBytes(StandInCamera.UTF8);
		}
		controlOpen = text[20] == 1;
		videoOpen = text[21] == 1;
		audioOpen = text[22] == 1;
		String video = "{\"datarate\":\"" + state.bitRate + "\",\"imagesize\":\"" + state.resolution
				+ "\",\"imagehorizontalflip\":\"" + state.flipHorizontal + "\",\"imageverticalflip\":\""
				+ state.flipVertical + "\"}";
		String setting = "{\"nightvision\":\"" + state.nightLight + "\"}";
		String version = "{\"firmwareversion\":\"" + state.firmwareVersion + "\",\"producttype\":\"" + state.productNumber
				+ "\",\"hardwareversion\":\"" + state.hardwareVersion + "\",\"productmodel\":\"" + state.productModel
				+ "\"}";
		String channels = "{\"controlchannelres\":\"" + (controlOpen ? 1 : 0) + "\",\"videochannelres\":\""
				+ (videoOpen ? 1 : 0) + "\",\"audiochannelres\":\"" + (audioOpen ? 1 : 0) + "\"}";
		String info = "{\"iCameraVideoParm\":" + quote(video) + ",\"iCameraSettingParm\":" + quote(setting)
				+ ",\"iCameraVersionInfo\":" + quote(version) + ",\"ChannelResquestResult\":" + quote(channels) + "}";
		return ("{\"ConnectionRes\":\"1\",\"CameraInfo\":" + quote(info) + "}").getBytes(StandInCamera.UTF8);
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/**
	 * 3701 and 3751: 32 bytes: event, continuous and overwrite recording at 4 to 6, size and free
	 * space at 7 and 11, whether a card is in at 15.
	 */
	private byte[] storage(byte[] text) {
		byte[] a = reply(text, 32);
		if (state.sdCard) {
			System.arraycopy(state.sdRecording, 0, a, 4, 3);
			StandInCamera.putInt(a, 7, state.sdTotalMb);
			StandInCamera.putInt(a, 11, state.sdFreeMb);
			a[15] = 1;
		}
		return a;
	}

	/** 7100: records overlapping [start, end]: a 4-byte count, then start, end and type of each. */
	private byte[] recordList(byte[] text) {
		if (text.length < 8) {
			return null;
		}
		int from = StandInCamera.getInt(text, 0);
		int to = StandInCamera.getInt(text, 4);
		List<int[]> found = new ArrayList<int[]>();
		for (int[] r : state.records) {
			int end = r[1] == 0 ? Integer.MAX_VALUE : r[1];
			if (r[0] <= to && end >= from) {
				found.add(r);
			}
		}
		byte[] a = new byte[4 + 9 * found.size()];
		StandInCamera.putInt(a, 0, found.size());
		for (int i = 0; i < found.size(); i++) {
			StandInCamera.putInt(a, 4 + 9 * i, found.get(i)[0]);
			StandInCamera.putInt(a, 8 + 9 * i, found.get(i)[1]);
			a[12 + 9 * i] = (byte) found.get(i)[2];
		}
		return a;
	}

	/** 3761: byte 4 starts (1) or ends (0) a manual recording at the time in bytes 5 to 8. */
	private byte[] manualRecord(byte[] text) {
		if (text.length < 9) {
			return null;
		}
		int time = StandInCamera.getInt(text, 5);
		int[] running = null;
		for (int[] r : state.records) {
			if (r[2] == CameraState.RECORD_MANUAL && r[1] == 0) {
				running = r;
			}
		}
		boolean done;
		if (text[4] == 1) {
			done = running == null;
			if (done) {
				state.records.add(new int[] { time, 0, CameraState.RECORD_MANUAL });
			}
		} else {
			done = running != null;
			if (done) {
				running[1] = Math.max(time, running[0]);
			}
		}
		byte[] a = reply(text, 5);
		a[4] = (byte) (done ? 1 : 0);
		return a;
	}

	/** 3769: a count at 4, then per record its type and its 4-byte start time. */
	private byte[] deleteRecords(byte[] text) {
		if (text.length < 8) {
			return null;
		}
		int count = StandInCamera.getInt(text, 4);
		int deleted = 0;
		for (int i = 0; i < count && 13 + 5 * i <= text.length; i++) {
			int type = text[8 + 5 * i];
			int start = StandInCamera.getInt(text, 9 + 5 * i);
			for (int n = state.records.size() - 1; n >= 0; n--) {
				int[] r = state.records.get(n);
				if (r[0] == start && r[2] == type && r[1] != 0) {
					state.records.remove(n);
					deleted++;
				}
			}
		}
		byte[] a = reply(text, 5);
		a[4] = (byte) (deleted == count ? 1 : 0);
		return a;
	}
}
