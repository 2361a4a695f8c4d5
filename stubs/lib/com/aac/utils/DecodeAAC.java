/*
 * Stand-in for com.aac.utils.DecodeAAC, a native AAC decoder that no served package provides. A
 * plain stand-in with the members the app calls: it reads the ADTS frame headers of a packet and
 * answers each frame with the PCM length a decoder would give (1024 16-bit samples per channel),
 * as silence.
 */
package com.aac.utils;

public class DecodeAAC {

	private static final int SAMPLES_PER_FRAME = 1024;

	private static boolean open = false;

	public static int nOpen() {
		open = true;
		return 0;
	}

	public static int nClose() {
		open = false;
		return 0;
	}

	/**
	 * Returns the number of PCM bytes written to out, 0 when no whole ADTS frame is found, or -1
	 * when the decoder is not open.
	 */
	public static int nDecode(byte[] in, int inLength, byte[] out, int outLength) {
		if (!open) {
			return -1;
		}
		int pcmLength = 0;
		int offset = 0;
		while (offset + 7 <= inLength && (in[offset] & 0xff) == 0xff && (in[offset + 1] & 0xf0) == 0xf0) {
			int channels = ((in[offset + 2] & 0x01) << 2) | ((in[offset + 3] & 0xc0) >> 6);
			int frameLength = ((in[offset + 3] & 0x03) << 11) | ((in[offset + 4] & 0xff) << 3)
					| ((in[offset + 5] & 0xe0) >> 5);
			if (frameLength < 7 || offset + frameLength > inLength) {
				break;
			}
			int frames = (in[offset + 6] & 0x03) + 1;
			int length = Math.min(frames * SAMPLES_PER_FRAME * Math.max(channels, 1) * 2, outLength - pcmLength);
			java.util.Arrays.fill(out, pcmLength, pcmLength + length, (byte) 0);
			pcmLength += length;
			offset += frameLength;
		}
		return pcmLength;
	}
}
