/*
 * Offers a one-way hash and a reversible cipher for strings. EncodeMD5 returns a lowercase hex MD5
 * digest. EncodeXXTEA and DecodeXXTEA are a pair: the first pads the text, encrypts it with the
 * shared xxteaKey and hex-encodes it; the second undoes those steps. XXTEA does the block cipher
 * and ByteOperator the hex conversion.
 */
package andon.common;

import java.security.MessageDigest;

public class Security {
	private static final String TAG = "Security ";

	public static String EncodeMD5(String text) {

		MessageDigest md = null;

		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			// If MD5 is unavailable, returns an empty string rather than null.
			return "";
		}

		char[] charArray = text.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		// Each char keeps only its low 8 bits, so the text is hashed as one byte per character.
		for (int i = 0; i < charArray.length; i++)
			byteArray[i] = (byte) charArray[i];

		byte[] md5Bytes = md.digest(byteArray);

		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {

			int val = ((int) md5Bytes[i]) & 0xff;

			// Values below 16 get a leading zero so each byte is two hex digits; for example, 10
			// becomes "0a", and the full digest is 32 characters.
			if (val < 16)
				hexValue.append("0");

			hexValue.append(Integer.toHexString(val));
		}

		return hexValue.toString(); // 返回字符串值
	}

	// XXTA加解密key
	// 为便于各平台之间的接口,密匙首先转换为ASCII,最大长度为16字节
	public static byte[] xxteaKey = "PLACEHOLDER_KEY_".getBytes();

	/**
	 * EncodeXXTEA 加密
	 * 
	 * @param data
	 *            待加密数据
	 * @return 返回已加密数据
	 */
	public static String EncodeXXTEA(String data) {
		Log.d(TAG + "EncodeXXTEA", "data.length===" + (data == null ? 0 : data.length()));

		String xxtValue = null;
		// Null or empty input, or any exception below, returns null.
		if (null != data && !"".equals(data)) {

			try {

				// xxte加密时,字节数不足16的在后面补充\r
				if (data.length() < 16) {
					// Short text is padded with \r up to 16 characters; for example, "abc" gets 13
					// of them. DecodeXXTEA cuts at the first \r to drop them.
					int supplement_length = 16 - data.length(); // 需要补充的长度
					StringBuilder supplement_str = new StringBuilder(); // 需要补充的\r字符
					for (int j = 0; j < supplement_length; j++) {
						supplement_str.append('\r');
					}
					data = data + supplement_str.toString();

					Log.d("补充后的data==>", "data.length==>>"
							+ data.length());
				}

				byte[] dataByteArray = data.getBytes();
				byte[] valueArray = XXTEA.encrypt(dataByteArray, xxteaKey);
				xxtValue = ByteOperator.byteArrayToHexString(valueArray);

			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG + "EncodeXXT", "data.length==" + data.length());
			}

		}
		Log.d(TAG + "EncodeXXTEA", "xxtValue=====" + xxtValue);
		return xxtValue;
	}

	/**
	 * DecodeXXTEA 解密
	 * 
	 * @param data
	 *            待解密数据
	 * @return 返回解密数据
	 */

	public static String DecodeXXTEA(String data) {
		Log.d(TAG + "DecodeXXTEA", "data==" + data);

		String value = null;

		if (null != data && !"".equals(data)) {

			try {

				// Expects the hex produced by EncodeXXTEA and reads the decrypted bytes as UTF-8.
				byte[] dataByteArray = ByteOperator.hexStringToBytes(data);
				byte[] valueArray = XXTEA.decrypt(dataByteArray, xxteaKey);
				value = new String(valueArray, "UTF-8");

				// 解密后,查找加密时补充的\r
				int crIndex = value.indexOf('\r');
				Log.d("替换字符的起始位置", crIndex + "");

				// An index of 0 is left as is, so a value starting with \r keeps everything; text
				// that itself contains \r is also cut at that point.
				if (crIndex > 0) { //\r位于第1位及以后时,截去补充的\r及其后字符
					value = value.substring(0, crIndex);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG + "EncodeXXT", data);
			}

		}

		Log.d(TAG + "DecodeXXTEA", "value.length==="
				+ (value == null ? 0 : value.length()));
		return value;
	}

}
