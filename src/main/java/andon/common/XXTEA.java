package andon.common;

/**
 * XXTEA block cipher (Corrected Block TEA, Wheeler and Needham) as the hub, the cameras and the
 * firmware update use it: 32-bit words taken little-endian from the bytes, a 128-bit key, no
 * length field. Data that is not a whole number of words is padded with zero bytes (at least two
 * words are ciphered), and decrypt returns the padded length, so a 16-byte challenge comes back as
 * 16 bytes. Key bytes beyond 16 are ignored and a shorter key is padded with zero bytes.
 */
public class XXTEA {

	private static final int DELTA = 0x9E3779B9;

	public static byte[] encrypt(byte[] data, byte[] key) {
		if (data == null || data.length == 0) {
			return data;
		}
		return toByteArray(encrypt(toIntArray(data), toKey(key)));
	}

	public static byte[] decrypt(byte[] data, byte[] key) {
		if (data == null || data.length == 0) {
			return data;
		}
		return toByteArray(decrypt(toIntArray(data), toKey(key)));
	}

	private static int mx(int sum, int y, int z, int p, int e, int[] k) {
		return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
	}

	private static int[] encrypt(int[] v, int[] k) {
		int n = v.length - 1;
		int z = v[n], y, sum = 0, e, p;
		int q = 6 + 52 / (n + 1);
		while (q-- > 0) {
			sum += DELTA;
			e = (sum >>> 2) & 3;
			for (p = 0; p < n; p++) {
				y = v[p + 1];
				z = v[p] += mx(sum, y, z, p, e, k);
			}
			y = v[0];
			z = v[n] += mx(sum, y, z, p, e, k);
		}
		return v;
	}

	private static int[] decrypt(int[] v, int[] k) {
		int n = v.length - 1;
		int z, y = v[0], e, p;
		int q = 6 + 52 / (n + 1);
		int sum = q * DELTA;
		while (sum != 0) {
			e = (sum >>> 2) & 3;
			for (p = n; p > 0; p--) {
				z = v[p - 1];
				y = v[p] -= mx(sum, y, z, p, e, k);
			}
			z = v[n];
			y = v[0] -= mx(sum, y, z, p, e, k);
			sum -= DELTA;
		}
		return v;
	}

	private static int[] toKey(byte[] key) {
		byte[] k = new byte[16];
		if (key != null) {
			System.arraycopy(key, 0, k, 0, Math.min(key.length, 16));
		}
		return toIntArray(k);
	}

	/**
	 * Little-endian words; the last word is zero-filled and at least two words are returned.
	 */
	private static int[] toIntArray(byte[] data) {
		int n = Math.max((data.length + 3) >>> 2, 2);
		int[] result = new int[n];
		for (int i = 0; i < data.length; i++) {
			result[i >>> 2] |= (data[i] & 0xFF) << ((i & 3) << 3);
		}
		return result;
	}

	private static byte[] toByteArray(int[] data) {
		byte[] result = new byte[data.length << 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
		}
		return result;
	}
}
