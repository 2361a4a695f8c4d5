/*
 * Turns a parsed camera reply into a map of named values. decodeUSBReturnMsg switches on the
 * reply's operation number, which is one above the matching request in USBProtocolEntity (2
 * answers 1, 4 answers 3, and so on up to 22, while 33 answers 32). It stores each decoded value
 * under one of the public key constants. Most replies hold a single integer; 20 is read as one
 * string, and 8, 12 and 33 are split into several strings at fixed offsets or separators.
 */
package andon.isa.protocol;

import andon.common.ByteOperator;
import andon.common.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于接收USB设备返回消息的解码
 *
 */
public class USBReturnedMsgDecode {

	private static final String TAG = "USBReturnedMsgDecode  ";
	/**
	 * 协议2的返回，为一个整型数据表示是否成功:<br>
	 * 0:成功 <br>
	 * 其他，则视为错误，需要重新操作。
	 */
	public static String M02_RESULT = "M02_RESULT";
	/**
	 * 协议4的返回，为一个整型数据表示是否成功：<br>
	 * 0：成功，此时网络连接以及设备注册正常 <br>
	 * 8：摄像头参数未配置或者没有很好的清除当前链接，需要重连摄像头wifi，重新配置摄像头网络参数 <br>
	 * 9：网络连接失败，提示用户检查网络配置
	 */
	public static String M04_RESTLT = "M04_RESTLT";
	/**
	 * 协议6的返回，为一个整型数据表示是否成功：<br>
	 * 0：不存在重名uid，成功 <br>
	 * 9:存在重名的UID
	 */
	public static String M06_RESULT = "M06_RESULT";
	/**
	 * 协议8的返回，返回的MAC的值
	 */
	public static String M08_MAC = "M08_MAC";
	/**
	 * 协议8的返回，返回的R值
	 */
	public static String M08_R = "M08_R";
	/**
	 * 协议8的返回，返回的uid值
	 */
	public static String M08_UID = "M08_UID";
	/**
	 * 协议10的返回，是否成功注册：<br>
	 * 0:客户端注册成功；<br>
	 * 2:向认证服务器发送请求后，得到的状态信息是失败<br>
	 * 6:向认证服务器发送请求后，服务器返回的信息无法成功解析<br>
	 * 7:向认证服务器发送请求后，无法获得服务器回应  <br>
	 * 5:uid与pk不匹配<br>
	 * 9:发送udp包出错
	 */
	public static String M10_RESULT = "M10_RESULT";
	/**
	 * 协议12的返回，摄像头的固件版本号
	 */
	public static String M12_FIRMWARE_VERSION = "M12_FIRMWARE_VERSION";
	/**
	 * 协议12的返回，摄像头的产品型号
	 */
	public static String M12_PRODUCT_TYPE = "M12_PRODUCT_TYPE";
	/**
	 * 协议12的返回，摄像头的硬件版本号
	 */
	public static String M12_HARDWARE_VERSION = "M12_HARDWARE_VERSION";
	/**
	 * 协议12的返回，摄像头的型号
	 */
	public static String M12_PRODUCT_MODEL = "M12_PRODUCT_MODEL";
	/**
	 * 协议12的返回，摄像头的本地ip
	 */
	public static String M12_LOCAL_ADDRESS = "M12_LOCAL_ADDRESS";
	/**
	 * 协议14的返回，恢复摄像头初始状态的结果，为一个整型数据表示是否成功：<br>
	 * 0：成功<br>
	 * 其他：失败，需要用户重新操作。
	 */
	public static String M14_RESULT = "M14_RESULT";
	/**
	 * 协议16的返回，摄像头的当前工作模式：<br>
	 * 0：用户模式，独立连网<br>
	 * 1：工装模式
	 */
	public static String M16_RESULT = "M16_RESULT";
	/**
	 * 协议18的返回，配置或者分配摄像头注册公钥一级mac地址，成功为：<br>
	 * 0：成功<br>
	 * 9：写入flash失败
	 */
	public static String M18_RESULT = "M18_RESULT";
	/**
	 * 协议20的返回，返回的ssid值
	 */
	public static String M20_RESULT = "M20_RESULT";
	/**
	 * 协议22的返回，修改摄像头注册服务器url地址的结果，为一个整型数据
	 */
	public static String M22_RESULT = "M22_RESULT";
	/**
	 * 协议33的返回，返回的wireMac值
	 */
	public static String M33_WIRE_MAC = "M33_WIRE_MAC";
	
	/**
	 * 协议33的返回，返回的wirelessMacValue值
	 */
	public static String M33_WIREDLESS_MAC = "M33_WIREDLESS_MAC";
	
	/**
	 * 协议33的返回,返回的publicKey值
	 */
	public static String M33_PUBLIC_KEY = "M33_PUBLIC_KEY";
	
	
	/**
	 * 解析返回信息
	 * 
	 * @param usbReturnedMsgEntity
	 * @return 返回信息Map
	 */
	public static Map<String, Object> decodeUSBReturnMsg(
			USBReturnedMsgEntity usbReturnedMsgEntity) {
		Map<String, Object> resultMap = null;
		try {
			// A null entity or an empty payload returns null, whereas an operation number not
			// listed in the switch returns an empty map.
			if (usbReturnedMsgEntity != null
					&& usbReturnedMsgEntity.getProtocolTextLength() > 0) {
				resultMap = new HashMap<String, Object>();
				byte[] content = usbReturnedMsgEntity.getProtocolText();
				// Integer replies are stored as Integer values and the rest as String values, so
				// callers cast according to the key.
				switch (usbReturnedMsgEntity.getProtocolNum()) {
				case 0x02:
					// byteArray4intL reads the status integer from the payload; the meaning of
					// each code is listed on the matching key constant.
					int m02result = ByteOperator.byteArray4intL(content);
					resultMap.put(M02_RESULT, m02result);
					break;
				case 0x04:
					int m04result = ByteOperator.byteArray4intL(content);
					resultMap.put(M04_RESTLT, m04result);
					break;
				case 0x06:
					int m06result = ByteOperator.byteArray4intL(content);
					resultMap.put(M06_RESULT, m06result);
					break;
				case 0x08:
					// The reply 8 payload holds a 12-byte MAC at 0-11, a 16-byte R at 12-27 and a
					// 20-byte UID at 28-47, 48 bytes in all.
					byte[] mac_bytes = new byte[12];
					byte[] r_bytes = new byte[16];
					byte[] uid_bytes = new byte[20];
					ByteOperator.byteArrayCopy(mac_bytes, 0, content, 0, 11);
					ByteOperator.byteArrayCopy(r_bytes, 0, content, 12, 27);
					ByteOperator.byteArrayCopy(uid_bytes, 0, content, 28, 47);
					String mac = ByteOperator.byteArrayToAscllString(mac_bytes);
					String r = ByteOperator.byteArrayToAscllString(r_bytes);
					String uid = ByteOperator.byteArrayToAscllString(uid_bytes);
					Log.p(TAG,"mac==>>"+mac+", r==>>"+r+",uid==>>"+uid);
					resultMap.put(M08_MAC, mac);
					resultMap.put(M08_R, r);
					resultMap.put(M08_UID, uid);
					break;
				case 0x0a:
					int m10result = ByteOperator.byteArray4intL(content);
					resultMap.put(M10_RESULT, m10result);
					break;
				case 0x0c:
					// This String constructor, like the ones in case 0x21, uses the platform
					// default charset.
					String contentStr = new String(content);
					// The final character is dropped before splitting on a newline followed by a
					// NUL character. The first five parts are then taken by position, so fewer
					// than five parts throws ArrayIndexOutOfBoundsException, which is caught
					// below.
					String subStr = contentStr.substring(0, contentStr.length()-1);
					Log.d(TAG,"subStr=="+subStr+"==");
					String [] resultStrs = subStr.split("\n\0");
					for(String str:resultStrs)
						Log.d(TAG, str + ",");
					resultMap.put(M12_FIRMWARE_VERSION, resultStrs[0]);
					resultMap.put(M12_PRODUCT_TYPE, resultStrs[1]);
					resultMap.put(M12_HARDWARE_VERSION, resultStrs[2]);
					resultMap.put(M12_PRODUCT_MODEL, resultStrs[3]);
					resultMap.put(M12_LOCAL_ADDRESS, resultStrs[4]);
					break;
				case 0x0e:
					int m14result = ByteOperator.byteArray4intL(content);
					resultMap.put(M14_RESULT, m14result);
					break;
				case 0x10:
					int m16result = ByteOperator.byteArray4intL(content);
					resultMap.put(M16_RESULT, m16result);
					break;
				case 0x12:
					int m18result = ByteOperator.byteArray4intL(content);
					resultMap.put(M18_RESULT, m18result);
					break;
				case 0x14:
					String m20result = ByteOperator.byteArrayToAscllString(content);
					resultMap.put(M20_RESULT, m20result);
					break;
				case 0x16:
					int m22result = ByteOperator.byteArray4intL(content);
					Log.p(TAG, "m22result=========>>"+m22result);
					resultMap.put(M22_RESULT, m22result);
					break;
				case 0x21:
					byte[] wireMac_bytes = new byte[12];
					byte[] wirelessMac_bytes = new byte[12];
					byte[] publickey_bytes = new byte[172];
					ByteOperator.byteArrayCopy(wireMac_bytes, 0, content, 0, 11);
					// The offsets mirror m17_setMacAndPubKey: a 12-character wired MAC, a
					// 12-character wireless MAC, then the key from byte 24 to the end into a
					// 172-byte buffer, which fits a 196-byte payload.
					ByteOperator.byteArrayCopy(wirelessMac_bytes, 0, content, 12, 23);
					ByteOperator.byteArrayCopy(publickey_bytes, 0, content, 24, content.length-1);
					resultMap.put(M33_WIRE_MAC, new String(wireMac_bytes));
					resultMap.put(M33_WIREDLESS_MAC, new String(wirelessMac_bytes));
					resultMap.put(M33_PUBLIC_KEY, new String(publickey_bytes));
					break;
				}
			}
		} catch (Exception e) {
			// Any exception is logged and swallowed. The map is still returned, holding whatever
			// entries were put before the failure, or none.
			e.printStackTrace();
			Log.e(TAG+"decodeUSBReturnMsg", "err:" + e.getMessage());
		}
		return resultMap;
	}
}
