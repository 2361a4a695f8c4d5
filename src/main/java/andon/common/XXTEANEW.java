package andon.common;

/**
 * XXTEA for the cloud-side texts: MQTT messages between the app, the hub and the cameras, and the
 * keypad password stored in the cloud. The cipher and the key form (the first 16 bytes of the
 * key string) are those of XXTEA. The texts are padded with zero bytes to whole words, and
 * decrypt1 drops that padding again, since its callers turn the result into a String (a JSON
 * message, or the keypad's fixed 16-character record).
 */
public class XXTEANEW {

	/**
	 * Encrypts an outgoing MQTT request; decrypt1 reads it back.
	 */
	public static byte[] encrypt(byte[] data, byte[] key) {
		return XXTEA.encrypt(data, key);
	}

	/**
	 * Encrypts the keypad password record; decrypt1 reads it back.
	 */
	public static byte[] encrypt1(byte[] data, byte[] key) {
		return XXTEA.encrypt(data, key);
	}

	/**
	 * Decrypts what encrypt or encrypt1 produced and removes the trailing zero padding.
	 */
	public static byte[] decrypt1(byte[] data, byte[] key) {
		byte[] plain = XXTEA.decrypt(data, key);
		if (plain == null) {
			return null;
		}
		int length = plain.length;
		while (length > 0 && plain[length - 1] == 0) {
			length--;
		}
		byte[] result = new byte[length];
		System.arraycopy(plain, 0, result, 0, length);
		return result;
	}
}
