/*
 * Stand-in for AVAPIs of TUTK's IOTC library (native code that no registry serves). It has only
 * the members the app calls and carries video frames, audio, speak audio and IO-control commands
 * over the sessions that the IOTCAPIs stand-in opens to a camera. The error codes are the ones the
 * app's callers test for.
 */
package com.tutk.IOTC;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AVAPIs {

	public static final int AV_ER_INVALID_ARG = -20000;
	public static final int AV_ER_BUFPARA_MAXSIZE_INSUFF = -20001;
	public static final int AV_ER_EXCEED_MAX_CHANNEL = -20002;
	public static final int AV_ER_EXCEED_MAX_SIZE = -20006;
	public static final int AV_ER_INVALID_SID = -20010;
	public static final int AV_ER_DATA_NOBUFFER = -20012;
	public static final int AV_ER_SESSION_CLOSE_BY_REMOTE = -20015;
	public static final int AV_ER_REMOTE_TIMEOUT_DISCONNECT = -20016;
	public static final int AV_ER_SERV_EXITED = -20018;
	public static final int AV_ER_NOT_SERVER = -20020;

	/** How long a receive call waits for data before it answers AV_ER_DATA_NOBUFFER. */
	private static final long RECEIVE_WAIT_MS = 20;

	/** Largest audio frame, data and frame info together, that avSendAudioData takes. */
	private static final int MAX_AUDIO_DATA_SIZE = 4096;

	/** One AV channel of a session, as an index hands it to the app. */
	private static final class AvChannel {
		final IOTCAPIs.Session session;
		final int channel;
		final boolean server;
		int frameNumber = 0;

		AvChannel(IOTCAPIs.Session session, int channel, boolean server) {
			this.session = session;
			this.channel = channel;
			this.server = server;
		}
	}

	private static AvChannel[] channels = new AvChannel[0];

	public static synchronized int avInitialize(int maxChannels) {
		if (channels.length < maxChannels) {
			AvChannel[] grown = new AvChannel[maxChannels];
			System.arraycopy(channels, 0, grown, 0, channels.length);
			channels = grown;
		}
		return maxChannels;
	}

	public static synchronized int avDeInitialize() {
		channels = new AvChannel[0];
		return 0;
	}

	private static synchronized int allocate(AvChannel avChannel) {
		for (int i = 0; i < channels.length; i++) {
			if (channels[i] == null) {
				channels[i] = avChannel;
				return i;
			}
		}
		return AV_ER_EXCEED_MAX_CHANNEL;
	}

	private static synchronized AvChannel get(int avIndex) {
		if (avIndex < 0 || avIndex >= channels.length) {
			return null;
		}
		return channels[avIndex];
	}

	private static synchronized void free(int avIndex) {
		if (avIndex >= 0 && avIndex < channels.length) {
			channels[avIndex] = null;
		}
	}

	private static byte[] login(String account, String password) {
		String a = account == null ? "" : account;
		String p = password == null ? "" : password;
		return (a + "\0" + p).getBytes(IOTCAPIs.UTF8);
	}

	/**
	 * Logs in to the camera on channel as an AV client. Returns the new AV index, or a negative
	 * code (the camera refused the account, or the session is gone).
	 */
	public static int avClientStart2(int sid, String account, String password, int timeoutSec, int[] servType,
			int channel, int[] resend) {
		IOTCAPIs.Session session = IOTCAPIs.sessions.get(sid);
		if (session == null) {
			return AV_ER_INVALID_SID;
		}
		int result = session.request(IOTCAPIs.K_LOGIN, channel, login(account, password), timeoutSec * 1000L);
		if (result == IOTCAPIs.IOTC_ER_TIMEOUT) {
			return AV_ER_REMOTE_TIMEOUT_DISCONNECT;
		}
		if (result < 0) {
			return result;
		}
		if (servType != null && servType.length > 0) {
			servType[0] = result;
		}
		if (resend != null && resend.length > 0) {
			resend[0] = 0;
		}
		return allocate(new AvChannel(session, channel, false));
	}

	public static void avClientStop(int avIndex) {
		AvChannel c = get(avIndex);
		if (c == null) {
			return;
		}
		try {
			c.session.send(IOTCAPIs.K_LOGOUT, c.channel, 0, null, 0, null, 0);
		} catch (IOException ignored) {
		}
		free(avIndex);
	}

	public static int avClientCleanLocalVideoBuf(int avIndex) {
		AvChannel c = get(avIndex);
		if (c == null) {
			return AV_ER_INVALID_ARG;
		}
		c.session.channel(c.channel).video.clear();
		return 0;
	}

	private static int send(AvChannel c, int kind, int value, byte[] info, int infoLength, byte[] data,
			int dataLength) {
		int state = c.session.state();
		if (state != 0) {
			return state;
		}
		try {
			c.session.send(kind, c.channel, value, info, infoLength, data, dataLength);
			return 0;
		} catch (IOException e) {
			return AV_ER_REMOTE_TIMEOUT_DISCONNECT;
		}
	}

	public static int avSendIOCtrl(int avIndex, int ioCtrlType, byte[] data, int length) {
		AvChannel c = get(avIndex);
		if (c == null || data == null || length < 0 || length > data.length) {
			return AV_ER_INVALID_ARG;
		}
		return send(c, IOTCAPIs.K_IOCTRL, ioCtrlType, null, 0, data, length);
	}

	/**
	 * Takes the next packet from queue, waiting a little; null when none came.
	 */
	private static IOTCAPIs.Packet next(LinkedBlockingQueue<IOTCAPIs.Packet> queue, long waitMs) {
		try {
			return queue.poll(waitMs, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	private static int noData(AvChannel c) {
		int state = c.session.state();
		return state != 0 ? state : AV_ER_DATA_NOBUFFER;
	}

	public static int avRecvIOCtrl(int avIndex, int[] ioCtrlType, byte[] buffer, int maxLength, int timeoutMs) {
		AvChannel c = get(avIndex);
		if (c == null) {
			return AV_ER_INVALID_SID;
		}
		IOTCAPIs.Packet p = next(c.session.channel(c.channel).ioctrl, timeoutMs > 0 ? timeoutMs : RECEIVE_WAIT_MS);
		if (p == null) {
			return noData(c);
		}
		int length = Math.min(p.data.length, Math.min(maxLength, buffer.length));
		System.arraycopy(p.data, 0, buffer, 0, length);
		if (ioCtrlType != null && ioCtrlType.length > 0) {
			ioCtrlType[0] = p.value;
		}
		return length;
	}

	/**
	 * Hands over the next whole video frame and its frame info. Both size outputs get the frame
	 * length; a frame larger than the buffer is dropped with AV_ER_BUFPARA_MAXSIZE_INSUFF.
	 */
	public static int avRecvFrameData2(int avIndex, byte[] buffer, int bufferSize, int[] actualFrameSize,
			int[] expectedFrameSize, byte[] frameInfo, int frameInfoSize, int[] actualFrameInfoSize, int[] frameIndex) {
		AvChannel c = get(avIndex);
		if (c == null) {
			return AV_ER_INVALID_SID;
		}
		IOTCAPIs.Packet p = next(c.session.channel(c.channel).video, RECEIVE_WAIT_MS);
		if (p == null) {
			return noData(c);
		}
		if (p.data.length > Math.min(bufferSize, buffer.length)) {
			return AV_ER_BUFPARA_MAXSIZE_INSUFF;
		}
		System.arraycopy(p.data, 0, buffer, 0, p.data.length);
		int infoLength = Math.min(p.info.length, Math.min(frameInfoSize, frameInfo.length));
		System.arraycopy(p.info, 0, frameInfo, 0, infoLength);
		actualFrameSize[0] = p.data.length;
		expectedFrameSize[0] = p.data.length;
		actualFrameInfoSize[0] = infoLength;
		frameIndex[0] = p.value;
		return p.data.length;
	}

	/**
	 * Number of audio frames waiting. With fewer than three it first waits a little for more.
	 */
	public static int avCheckAudioBuf(int avIndex) {
		AvChannel c = get(avIndex);
		if (c == null) {
			return AV_ER_INVALID_SID;
		}
		LinkedBlockingQueue<IOTCAPIs.Packet> audio = c.session.channel(c.channel).audio;
		long end = System.currentTimeMillis() + RECEIVE_WAIT_MS;
		while (audio.size() < 3 && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		int state = c.session.state();
		return state != 0 ? state : audio.size();
	}

	public static int avRecvAudioData(int avIndex, byte[] buffer, int bufferSize, byte[] frameInfo, int frameInfoSize,
			int[] frameIndex) {
		AvChannel c = get(avIndex);
		if (c == null) {
			return AV_ER_INVALID_SID;
		}
		IOTCAPIs.Packet p = next(c.session.channel(c.channel).audio, RECEIVE_WAIT_MS);
		if (p == null) {
			return noData(c);
		}
		if (p.data.length > Math.min(bufferSize, buffer.length)) {
			return AV_ER_BUFPARA_MAXSIZE_INSUFF;
		}
		System.arraycopy(p.data, 0, buffer, 0, p.data.length);
		System.arraycopy(p.info, 0, frameInfo, 0, Math.min(p.info.length, Math.min(frameInfoSize, frameInfo.length)));
		frameIndex[0] = p.value;
		return p.data.length;
	}

	public static int avServStart(int sid, String account, String password, int timeoutSec, int servType,
			int channel) {
		return serverStart(sid, account, password, timeoutSec, channel);
	}

	public static int avServStart3(int sid, String account, String password, int timeoutSec, int servType,
			int channel, int[] resend) {
		if (resend != null && resend.length > 0) {
			resend[0] = 0;
		}
		return serverStart(sid, account, password, timeoutSec, channel);
	}

	/**
	 * Opens channel as the app's AV server, for the camera to receive speak audio on. Waits until
	 * the camera joins the channel, the timeout ends, or avServExit stops the wait.
	 */
	private static int serverStart(int sid, String account, String password, int timeoutSec, int channel) {
		IOTCAPIs.Session session = IOTCAPIs.sessions.get(sid);
		if (session == null) {
			return AV_ER_INVALID_SID;
		}
		int result = session.request(IOTCAPIs.K_SERV_START, channel, login(account, password), timeoutSec * 1000L);
		if (result == IOTCAPIs.IOTC_ER_TIMEOUT) {
			return AV_ER_REMOTE_TIMEOUT_DISCONNECT;
		}
		if (result < 0) {
			return result;
		}
		return allocate(new AvChannel(session, channel, true));
	}

	public static void avServStop(int avIndex) {
		AvChannel c = get(avIndex);
		if (c == null || !c.server) {
			return;
		}
		try {
			c.session.send(IOTCAPIs.K_SERV_STOP, c.channel, 0, null, 0, null, 0);
		} catch (IOException ignored) {
		}
		free(avIndex);
	}

	public static void avServExit(int sid, int channel) {
		IOTCAPIs.Session session = IOTCAPIs.sessions.get(sid);
		if (session == null) {
			return;
		}
		session.answer(IOTCAPIs.K_SERV_START, channel, AV_ER_SERV_EXITED);
		try {
			session.send(IOTCAPIs.K_SERV_STOP, channel, 0, null, 0, null, 0);
		} catch (IOException ignored) {
		}
	}

	public static int avSendAudioData(int avIndex, byte[] data, int length, byte[] frameInfo, int frameInfoLength) {
		AvChannel c = get(avIndex);
		if (c == null || data == null || frameInfo == null || length > data.length || frameInfoLength > frameInfo.length) {
			return AV_ER_INVALID_ARG;
		}
		if (!c.server) {
			return AV_ER_NOT_SERVER;
		}
		if (length + frameInfoLength > MAX_AUDIO_DATA_SIZE) {
			return AV_ER_EXCEED_MAX_SIZE;
		}
		return send(c, IOTCAPIs.K_AUDIO, c.frameNumber++, frameInfo, frameInfoLength, data, length);
	}
}
