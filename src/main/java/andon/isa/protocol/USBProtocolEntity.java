/*
 * Builds request messages for a camera reached over USB. Each mNN builder fixes operation number
 * NN (odd from 1 to 21, plus 32) and, where it takes arguments, encodes them into a payload.
 * createUSBProtocol then adds the 12-byte header: marker at bytes 0-3, operation number at 4-7,
 * payload length at 8-11, and the payload from byte 12. The builders that take strings log and
 * return null when an argument fails their checks, before any message is built.
 */
package andon.isa.protocol;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.Log;

public class USBProtocolEntity {
	
	public static final String TAG = "USBProtocolEntity  ";
	public static final int CAMERA_STATUS_USER_MODEL = 0 ;
	public static final int CAMERA_STATUS_TOOLING_STATE = 1;
	public static final int ENCRYPTION_NONE = 0 ;
	public static final int ENCRYPTION_WEP = 1 ;
	public static final int ENCRYPTION_WPA = 4;
	public static final int ENCRYPTION_DEFAULT = 5;
	
	/**
	 * Copied whole into each message. The eight zero bytes after the marker are overwritten with
	 * the operation number and, when there is a payload, its length, so a message without a
	 * payload is exactly these 12 bytes with a zero length.
	 */
	private static byte[] protocolHead = new byte[]{0x41,0x55,0x53,0x42,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};

	
	/**
	 * 创建USB协议
	 * @param operatorNum 操作数
	 * @param text 业务数据部分
	 * @return
	 */
	private static byte[] createUSBProtocol(int operatorNum,byte[] text){
		byte[] resultBytes;
		// A null payload and an empty payload are treated alike: there is no body, and the length
		// field stays zero from protocolHead.
		if(text == null || text.length == 0){
			resultBytes = new byte[protocolHead.length];
		}else{
			resultBytes = new byte[protocolHead.length+text.length];
		}
		ByteOperator.byteArrayCopy(resultBytes, protocolHead);
		byte[] operatorNum_bytes = ByteOperator.intTobyteArray(operatorNum);
		System.arraycopy(operatorNum_bytes, 0, resultBytes, 4, operatorNum_bytes.length);
		if(text != null && text.length > 0){
			int textLength = text.length;
			// The length is the byte count of text; for example, a 24-byte payload writes 24 here
			// and the message totals 36 bytes.
			System.arraycopy(ByteOperator.intTobyteArray(textLength), 0, resultBytes, 8, 4);
			System.arraycopy(text, 0, resultBytes, 12, text.length);
		}
		return resultBytes;
	}
	
	/**
	 * 测试协议
	 * @param num 协议号
	 * @param data 内容
	 * @return
	 */
	public static byte[] test_protocol(int num,byte[] data){
		// Sends any operation number with a raw payload, skipping the argument checks of the named
		// builders.
		return createUSBProtocol(num, data);
	}
	
	/**
	 * 测试与摄像机通信是否正常
	 * @return
	 */
	public static byte[] m01_startCommunication(){
		int operatorNum = 1;
		return createUSBProtocol(operatorNum, null);
	}
	
	/**
	 * 配置无线接入点
	 * @param ssid 无线名称
	 * @param pwd 密码
	 * @param encryption 加密算法 <br>0：无 <br>1：wep加密<br>4：wpa/wpa2 加密<br>5：wep自动匹配模式  
	 * @return 参数含空值时返回null
	 */
	public static byte[] m03_setWifi(String ssid,String pwd,int encryption){
		int operatorNum = 3;
		byte[] text = null;
		Log.d(TAG+"m03_setWifi","ssid=="+ssid+", type=="+encryption);
		// ssid must be non-empty and pwd non-null. Lengths are taken from the encoded bytes,
		// so multi-byte characters count by byte.
		if(C.isStrNotNull(ssid) && pwd != null){
			byte[] ssid_bytes = ssid.getBytes();
			byte[] pwd_bytes = pwd.getBytes();
			int ssid_length = ssid_bytes.length;
			int pwd_length = pwd_bytes.length;
			Log.d(TAG,"pwd_length=="+pwd_length);
			byte[] ssid_length_bytes = ByteOperator.intTobyteArray(ssid_length);
			byte[] pwd_length_bytes = ByteOperator.intTobyteArray(pwd_length);
			byte[] type_bytes = ByteOperator.intTobyteArray(encryption);
			// The payload is laid out as a 4-byte SSID length, the SSID bytes, a 4-byte password
			// length, the password bytes, then a 4-byte encryption type. For example, a 4-byte
			// SSID and an 8-byte password give 4+4+4+8+4 = 24 bytes.
			text = new byte[4+ssid_length+4+pwd_length+4];
			ByteOperator.byteArrayCopy(text, 0, ssid_length_bytes, 0, 3);
			// The last argument is the final source index, hence length-1 to copy the whole SSID.
			ByteOperator.byteArrayCopy(text, 4, ssid_bytes, 0, ssid_length-1);
			ByteOperator.byteArrayCopy(text, 4+ssid_length, pwd_length_bytes, 0, 3);
			ByteOperator.byteArrayCopy(text, 4+ssid_length+4, pwd_bytes, 0, pwd_length-1);
			ByteOperator.byteArrayCopy(text, 4+ssid_length+4+pwd_length, type_bytes, 0, 3);
		}else{
			Log.d(TAG+"m03_setWifi","参数含空值");
			return null;
		}
		return createUSBProtocol(operatorNum, text);
		
	}

	/**
	 * 测试网络是否连接
	 * @return
	 */
	public static byte[] m05_networkRequest(){
		int operatorNum = 5;
		return createUSBProtocol(operatorNum, null);
	}

	/**
	 * 返回摄像头的device type和device uid以及生成加解密，uid，enr等所需的随机数r
	 * @return
	 */
	public static byte[] m07_registerInfoRequest(){
		int operatorNum = 7;
		return createUSBProtocol(operatorNum, null);
	}
	
	/**
	 * 指定摄像头静态ip地址
	 * @param ip
	 * @param subMask 子网掩码
	 * @param gateway 默认网关
	 * @param dns 
	 * @return 参数含空值时返回null
	 */
	public static byte[] m09_setStaticIp(String ip,String subMask, String gateway,String dns){
		int operatorNum = 9;
		byte[] text = null;
		if(C.isStrNotNull(ip)&&C.isStrNotNull(subMask)&&C.isStrNotNull(gateway)&&C.isStrNotNull(dns)){
			StringBuilder contentSb = new StringBuilder();
			// Each field ends with a NUL character, so four fields of a, b, c and d single-byte
			// characters give a payload of a+b+c+d+4 bytes.
			contentSb.append(ip).append('\0').append(subMask).append('\0').append(gateway).append('\0').append(dns).append('\0');
			byte[] content_bytes = contentSb.toString().getBytes();
			text = new byte[content_bytes.length];
			ByteOperator.byteArrayCopy(text, content_bytes);
		}else{
			Log.d(TAG+"m09_setStaticIp","参数含空值");
			return null;
		}
		return createUSBProtocol(operatorNum, text);
	}
	
	/**
	 * 摄像头信息查询
	 * @return
	 */
	public static byte[] m11_cameraInfoRequest(){
		int operatorNum = 11;
		return createUSBProtocol(operatorNum, null);
	}
	
	/**
	 * 摄像头信息重置
	 * @return
	 */
	public static byte[] m13_resetCamera(){
		int operatorNum = 13;
		return createUSBProtocol(operatorNum, null);
	}
	
	/**
	 * 设置摄像头工作状态
	 * @param status 0:用户模式 <br> 1:工装状态，摄像头禁止联网，只能通过usb进行调试和操作
	 * @return
	 */
	public static byte[] m15_setCameraStatus(int status){
		int operatorNum = 15;
		// The status integer alone is the payload; for example, CAMERA_STATUS_TOOLING_STATE is
		// sent as the intTobyteArray encoding of 1.
		byte[] text = ByteOperator.intTobyteArray(status);
		return createUSBProtocol(operatorNum, text);
	}
	
	/**
	 * 配置或者分配摄像头注册公钥一级mac地址
	 * @param wiredMac 有线mac
	 * @param wireLessMac 无线mac
	 * @param publickey 公钥key
	 * @return 参数含空值或长度不合法时返回null
	 */
	public static byte[] m17_setMacAndPubKey(String wiredMac,String wireLessMac, String publickey){
		int operatorNum = 17;
		byte[] text = null;
		if(C.isStrNotNull(wiredMac)&&C.isStrNotNull(wireLessMac)&&C.isStrNotNull(publickey)){
			Log.d(TAG,""+wiredMac.length()+" , "+wireLessMac.length()+ " , "+ publickey.length());
			Log.d(TAG,String.valueOf(wiredMac.length()!=12 || (wireLessMac.length()!=12&&publickey.length()!=172) ));
			// Both MACs must be exactly 12 characters and the key exactly 172. The payload is
			// their plain concatenation, 196 characters, matching the offsets USBReturnedMsgDecode
			// uses for reply 33.
			if(!(wiredMac.length()!=12 || wireLessMac.length()!=12 || publickey.length()!=172) ){
				StringBuilder contentSb = new StringBuilder();
				contentSb.append(wiredMac).append(wireLessMac).append(publickey);
				text = contentSb.toString().getBytes();
			}else{
				Log.d(TAG+"m17_setMacAndPubKey","参数长度不合法");
				return null;
			}
		}else{
			Log.d(TAG+"m17_setMacAndPubKey","参数含空值");
			return null;
		}
		return createUSBProtocol(operatorNum, text);
	}
	
	/**
	 * 摄像头状态查询
	 * @return
	 */
	public static byte[] m19_cameraStatusRequest(){
		int operatorNum = 19;
		return createUSBProtocol(operatorNum, null);
	}
	
	/**
	 * 修改摄像头注册服务器url地址
	 * @param serveUrl 需要注册到的服务区地址
	 * @return 参数含空值时返回null
	 */
	public static byte[] m21_setServerUrl(String serveUrl){
		int operatorNum = 21;
		byte[] text = null;
		if(C.isStrNotNull(serveUrl)){
			StringBuilder contentSb = new StringBuilder();
			// The URL is NUL-terminated, so the payload is one byte longer than its encoded form.
			contentSb.append(serveUrl).append('\0');
			text = contentSb.toString().getBytes();
		}else{
			Log.d(TAG+"m21_setServerUrl","参数含空值");
			return null;
		}
		return createUSBProtocol(operatorNum, text);
	}
	
	/**
	 * 摄像头mac，公钥查询
	 * @return
	 */
	public static byte[] m32_cameraMacAndPubKeyRequest(){
		int operatorNum = 32;
		return createUSBProtocol(operatorNum, null);
	}
	
}
