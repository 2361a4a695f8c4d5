package com.bratano.media;

/**
 * IMA/DVI ADPCM decoder for the cameras' 4-bit audio: each byte holds two samples, the first in
 * the high nibble, and each decodes to a 16-bit little-endian PCM sample. The predictor and step
 * index carry on from one packet to the next, as the packets are pieces of one stream.
 */
public class AdpcmNum {

	private static final int[] INDEX_TABLE = { -1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8 };

	private static final int[] STEP_SIZE_TABLE = { 7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34,
			37, 41, 45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
			337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878,
			2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493,
			10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767 };

	private int predicted = 0;
	private int index = 0;

	/**
	 * Decodes length bytes of adpcm into pcm, which needs 4 bytes per ADPCM byte. Returns the
	 * number of PCM bytes written.
	 */
	public int adpcm_decode(byte[] adpcm, int length, byte[] pcm) {
		int out = 0;
		for (int i = 0; i < length && out + 3 < pcm.length; i++) {
			out = decodeSample((adpcm[i] >> 4) & 0x0f, pcm, out);
			out = decodeSample(adpcm[i] & 0x0f, pcm, out);
		}
		return out;
	}

	private int decodeSample(int code, byte[] pcm, int offset) {
		int step = STEP_SIZE_TABLE[index];
		int difference = step >> 3;
		if ((code & 4) != 0) {
			difference += step;
		}
		if ((code & 2) != 0) {
			difference += step >> 1;
		}
		if ((code & 1) != 0) {
			difference += step >> 2;
		}
		if ((code & 8) != 0) {
			predicted -= difference;
		} else {
			predicted += difference;
		}
		if (predicted > Short.MAX_VALUE) {
			predicted = Short.MAX_VALUE;
		} else if (predicted < Short.MIN_VALUE) {
			predicted = Short.MIN_VALUE;
		}
		index += INDEX_TABLE[code];
		if (index < 0) {
			index = 0;
		} else if (index > STEP_SIZE_TABLE.length - 1) {
			index = STEP_SIZE_TABLE.length - 1;
		}
		pcm[offset] = (byte) predicted;
		pcm[offset + 1] = (byte) (predicted >> 8);
		return offset + 2;
	}
}
