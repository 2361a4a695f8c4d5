/*
 * Part of the stand-in camera (see StandInCamera): XXTEA (Wheeler and Needham's corrected Block
 * TEA) encryption of whole 32-bit little-endian words, which the camera's connect challenge uses.
 */
package standin.camera;

final class Xxtea {

	private static final int DELTA = 0x9e3779b9;

	private Xxtea() {
	}

	/** data and key are whole little-endian words; key has 16 bytes. No length is added. */
	static byte[] encrypt(byte[] data, byte[] key) {
		int[] v = toWords(data);
		int[] k = toWords(key);
		int n = v.length;
		int z = v[n - 1];
		int y;
		int sum = 0;
		for (int rounds = 6 + 52 / n; rounds > 0; rounds--) {
			sum += DELTA;
			int e = (sum >>> 2) & 3;
			int p;
			for (p = 0; p < n - 1; p++) {
				y = v[p + 1];
				z = v[p] += mix(sum, y, z, p, e, k);
			}
			y = v[0];
			z = v[n - 1] += mix(sum, y, z, p, e, k);
		}
		return toBytes(v);
	}

	private static int mix(int sum, int y, int z, int p, int e, int[] k) {
		return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
	}

	private static int[] toWords(byte[] b) {
		int[] words = new int[b.length / 4];
		for (int i = 0; i < words.length; i++) {
			words[i] = StandInCamera.getInt(b, i * 4);
		}
		return words;
	}

	private static byte[] toBytes(int[] words) {
		byte[] b = new byte[words.length * 4];
		for (int i = 0; i < words.length; i++) {
			StandInCamera.putInt(b, i * 4, words[i]);
		}
		return b;
	}
}
