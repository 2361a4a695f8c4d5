/*
 * Builds TCP request frames through ISC3Protocol.createProtocol: version query (3100),
 * server-state query (3102), reset (240), update start (242), update package (244) and update
 * cancel (248). Requests without arguments are bare 23-byte headers; the others carry a small
 * binary text.
 */
package andon.isa.protocol;

import andon.common.ByteOperator;
import andon.common.Log;

public class ISC3TCPProtocol {
	
	private static final String TAG = "ISC3TCPProtocol  ";
	
	public static byte[] T3100_cameraVersionRequest(int cameraType){
		int operationNum = 3100;
		return ISC3Protocol.createProtocol(operationNum, null,cameraType);
	}
	
	public static byte[] T3102_ServerStateRequest(int cameraType){
		int operationNum = 3102;
		return ISC3Protocol.createProtocol(operationNum, null,cameraType);
	}
	
	public static byte[] T240_resetRequest(int flag,int cameraType){
		int operationNum = 240;
		byte[] text = new byte[4];
		byte[] flagByte = ByteOperator.intTobyteArray(flag);
		// The text is the 4 bytes of flag, copied with an inclusive end of 3.
		ByteOperator.byteArrayCopy(text, 0, flagByte, 0, 3);
		return ISC3Protocol.createProtocol(operationNum, text,cameraType);
	}
	
	public static byte[] T242_updateSstartRequest(int cameraType){
		int operationNum = 242;
		return ISC3Protocol.createProtocol(operationNum, null,cameraType);
	}
	
	public static byte[] T244_updatePackageSend(int flag,int packageIndex,byte[] data,int cameraType){
		int operationNum = 244;
		// Packages must hold 1 to 65536 bytes; anything else returns null instead of a frame.
		if(data == null || data.length == 0  || data.length > 65536){
			return null;
		}
		// Text layout: the flag at bytes 0–3, packageIndex at 4–7 and data from 8, so 1024 bytes
		// of data give 1032 bytes of text and a 1055-byte frame.
		byte[] text = new byte[data.length + 8];
		byte[] flagByte = ByteOperator.intTobyteArray(flag);
		ByteOperator.byteArrayCopy(text, 0, flagByte, 0, 3);
		byte[] packageNumByte = ByteOperator.intTobyteArray(packageIndex);
		Log.e(TAG, "packageNum==" + packageIndex + "," + packageNumByte[0]+","+packageNumByte[1]+","+packageNumByte[2]+","+packageNumByte[3]);
		ByteOperator.byteArrayCopy(text, 4, packageNumByte, 0, 3);
		// The inclusive end of data.length - 1 copies all of data.
		ByteOperator.byteArrayCopy(text, 8, data, 0, data.length-1);
		return ISC3Protocol.createProtocol(operationNum, text,cameraType);
	}
	
	public static byte[] T248_updateCancelRequest(int cameraType){
		int operationNum = 248;
		return ISC3Protocol.createProtocol(operationNum, null,cameraType);
	}
}
