package andon.common;

/**
 * MD5 of the passwords sent to the cloud; the same digest as Security.EncodeMD5.
 */
public class MD5 {

	/** 32 lower-case hex digits. */
	public static String encode(String text) {
		return Security.EncodeMD5(text);
	}
}
