package andon.common;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Byte helpers for the hub, camera and smart-switch protocols. Multi-byte integers travel
 * little-endian (low byte first) unless a name says otherwise ("HighEndian" is big-endian).
 * Ranges are given as a start index and an inclusive end index, the way the callers write them:
 * byteArrayCopy(dest, 4, src, 0, 3) copies src[0..3] to dest[4..7].
 */
public class ByteOperator {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * Copies src[srcStart..srcEnd] into dest from destStart. Returns false, copying nothing, when
	 * either array is null or a range does not fit.
	 */
	public static boolean byteArrayCopy(byte[] dest, int destStart, byte[] src, int srcStart, int srcEnd) {
		if (dest == null || src == null) {
			return false;
		}
		int length = srcEnd - srcStart + 1;
		if (srcStart < 0 || length < 0 || destStart < 0 || srcEnd >= src.length
				|| destStart + length > dest.length) {
			return false;
		}
		System.arraycopy(src, srcStart, dest, destStart, length);
		return true;
	}

	/**
	 * Copies the whole of src to the start of dest.
	 */
	public static boolean byteArrayCopy(byte[] dest, byte[] src) {
		if (src == null) {
			return false;
		}
		return byteArrayCopy(dest, 0, src, 0, src.length - 1);
	}

	/**
	 * Copies src[srcStart..srcEnd] into dest from destStart in reverse order, so a big-endian
	 * field lands little-endian: {0,0,0,1} becomes {1,0,0,0}.
	 */
	public static boolean byteArrayCopyLittleEnding(byte[] dest, int destStart, byte[] src, int srcStart, int srcEnd) {
		if (dest == null || src == null) {
			return false;
		}
		int length = srcEnd - srcStart + 1;
		if (srcStart < 0 || length < 0 || destStart < 0 || srcEnd >= src.length
				|| destStart + length > dest.length) {
			return false;
		}
		for (int i = 0; i < length; i++) {
			dest[destStart + i] = src[srcEnd - i];
		}
		return true;
	}

	/**
	 * True when a[aStart..] equals b[bStart..bEnd] byte for byte.
	 */
	public static boolean byteArrayCompare(byte[] a, int aStart, byte[] b, int bStart, int bEnd) {
		if (a == null || b == null) {
			return false;
		}
		int length = bEnd - bStart + 1;
		if (aStart < 0 || bStart < 0 || length < 0 || aStart + length > a.length || bEnd >= b.length) {
			return false;
		}
		for (int i = 0; i < length; i++) {
			if (a[aStart + i] != b[bStart + i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns a new array holding data[start..end].
	 */
	public static byte[] byteArrayCut(byte[] data, int start, int end) {
		byte[] result = new byte[end - start + 1];
		System.arraycopy(data, start, result, 0, result.length);
		return result;
	}

	/**
	 * Returns a reversed copy; the argument is left as it is.
	 */
	public static byte[] reverseByteArray(byte[] data) {
		if (data == null) {
			return null;
		}
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			result[i] = data[data.length - 1 - i];
		}
		return result;
	}

	/**
	 * Upper-case hex, two digits a byte, no separators: {0x6C, 0x0A} gives "6C0A".
	 */
	public static String byteArrayToHexString(byte[] data) {
		if (data == null) {
			return "";
		}
		return byteArrayToHexString(data, 0, data.length - 1);
	}

	/**
	 * Hex of the first length bytes (fewer if the array is shorter).
	 */
	public static String byteArrayToHexString(byte[] data, int length) {
		if (data == null) {
			return "";
		}
		return byteArrayToHexString(data, 0, Math.min(length, data.length) - 1);
	}

	/**
	 * Hex of data[start..end].
	 */
	public static String byteArrayToHexString(byte[] data, int start, int end) {
		if (data == null) {
			return "";
		}
		end = Math.min(end, data.length - 1);
		StringBuilder sb = new StringBuilder();
		for (int i = Math.max(start, 0); i <= end; i++) {
			sb.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * Inverse of byteArrayToHexString; either case is accepted.
	 */
	public static byte[] hexStringToBytes(String hex) {
		if (hex == null || hex.length() % 2 != 0) {
			return null;
		}
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}

	/**
	 * Reads a hex string of bytes whose high byte comes at the end (little-endian), as the smart
	 * switch sends its numbers: "64000000" gives 100.
	 */
	public static long hexString2LongByHighEndian(String hex) {
		long value = 0;
		for (int i = hex.length() - 2; i >= 0; i -= 2) {
			value = (value << 8) | Integer.parseInt(hex.substring(i, i + 2), 16);
		}
		return value;
	}

	/**
	 * An int as 4 bytes, little-endian: 100 gives {0x64, 0, 0, 0}.
	 */
	public static byte[] intTobyteArray(int value) {
		byte[] b = new byte[4];
		b[0] = (byte) value;
		b[1] = (byte) (value >> 8);
		b[2] = (byte) (value >> 16);
		b[3] = (byte) (value >> 24);
		return b;
	}

	/**
	 * The camera module's name for intTobyteArray.
	 */
	public static byte[] intToByteArray(int value) {
		return intTobyteArray(value);
	}

	/**
	 * The low 16 bits as 2 bytes, little-endian (length fields of the hub's profile data).
	 */
	public static byte[] intTobyteArray2(int value) {
		return int16ToByteArray(value);
	}

	/**
	 * The low 16 bits as 2 bytes, little-endian: 0x0102 gives {0x02, 0x01}.
	 */
	public static byte[] int16ToByteArray(int value) {
		byte[] b = new byte[2];
		b[0] = (byte) value;
		b[1] = (byte) (value >> 8);
		return b;
	}

	public static byte[] shortToByteArray(short value) {
		return int16ToByteArray(value);
	}

	/**
	 * Two bytes from offset, little-endian, as a signed short.
	 */
	public static short byteArrayToShort(byte[] data, int offset) {
		return (short) ((data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8));
	}

	/**
	 * Two bytes, little-endian, unsigned: {0x2C, 0x01} gives 300.
	 */
	public static int byteArray2int(byte[] data) {
		return (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
	}

	/**
	 * Four bytes from offset, little-endian.
	 */
	public static int byteArray4int(byte[] data, int offset) {
		return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8)
				| ((data[offset + 2] & 0xFF) << 16) | ((data[offset + 3] & 0xFF) << 24);
	}

	/**
	 * The first four bytes, little-endian: the length fields of the hub and camera headers.
	 */
	public static int byteArray4intL(byte[] data) {
		return byteArray4int(data, 0);
	}

	public static int byteArray4intL(byte[] data, int offset) {
		return byteArray4int(data, offset);
	}

	/**
	 * The first four bytes, big-endian: the FLV tag and NAL length fields Flv2Mp4 reads.
	 */
	public static int byteArray4intH(byte[] data) {
		return ((data[0] & 0xFF) << 24) | ((data[1] & 0xFF) << 16) | ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
	}

	/**
	 * A dotted IPv4 address with its octets reversed: "192.168.1.2" gives {2, 1, 168, 192}.
	 */
	public static byte[] stringIPToLittleEndianByteArray(String ip) {
		String[] parts = ip.trim().split("\\.");
		byte[] b = new byte[4];
		for (int i = 0; i < 4 && i < parts.length; i++) {
			b[3 - i] = (byte) Integer.parseInt(parts[i]);
		}
		return b;
	}

	/**
	 * The bytes as text, one character a byte (ISO-8859-1), so character indexes match byte
	 * offsets of the protocol fields.
	 */
	public static String byteArrayToString(byte[] data) {
		return new String(data, Charset.forName("ISO-8859-1"));
	}

	/**
	 * Text of data[start..end].
	 */
	public static String byteArrayToString(byte[] data, int start, int end) {
		return new String(data, start, end - start + 1, Charset.forName("ISO-8859-1"));
	}

	/**
	 * ASCII text of a fixed-width device field, which ends at the first NUL byte.
	 */
	public static String byteArrayToAscllString(byte[] data) {
		int length = 0;
		while (length < data.length && data[length] != 0) {
			length++;
		}
		return new String(data, 0, length, Charset.forName("US-ASCII"));
	}

	/**
	 * Base64 without line breaks (the cloud and keypad decode with Base64.NO_WRAP).
	 */
	public static String byteArrayToBase64(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * Binary values (R, R1, ENR) as Base64 text for the cloud's form fields, without line breaks;
	 * with urlSafe set, '-' and '_' stand for '+' and '/'.
	 */
	public static String byteArrayToUrlcode(byte[] data, boolean urlSafe) throws UnsupportedEncodingException {
		int flags = Base64.NO_WRAP | (urlSafe ? Base64.URL_SAFE : 0);
		return new String(Base64.encode(data, flags), "UTF-8");
	}
}
