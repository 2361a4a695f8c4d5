/*
 * Builds a log-protocol datagram: a 4-byte header, a 4-byte operation field with the code in its
 * first byte and zeros after, the 4-byte protocol version, a 4-byte length from intTobyteArray and
 * then the payload. With no payload the datagram is 16 bytes; the 'H' request with 16 random bytes
 * is 32. A positive length with null data, or a negative length, yields null, which callers check
 * before sending. In the payload case the array is sized from data.length while the length field
 * holds dataLength.
 */
package andon.isa.camera.model;

import andon.common.ByteOperator;
import andon.common.Log;

public class LogTcpCommand {
	private static final String TAG = "LogTcpCommand";
	protected static final byte[] protocolVersion= {1,0,0,0};	
	private final static byte[] logTcpHead = { 0x4C, 0x4F, 0x47, 0x54 };	
	public static final int TIMEOUT = 20000;
		
	public static byte[] logDatagramCompose(byte mOperationCode, int dataLength,byte[] data) throws StringIndexOutOfBoundsException {
		byte[] datagram = null;
		byte[] operationCode = new byte[4];	
		operationCode[0] = mOperationCode;
		if (dataLength == 0) {
			Log.e("LogTcpCommand:datagramCompose", "Info: No data");			
			datagram = new byte[ 4 + operationCode.length + protocolVersion.length + 4+dataLength];
			ByteOperator.byteArrayCopy(datagram, 0, logTcpHead, 0, logTcpHead.length-1);
			ByteOperator.byteArrayCopy(datagram, logTcpHead.length, operationCode, 0, operationCode.length-1);
			ByteOperator.byteArrayCopy(datagram, logTcpHead.length+operationCode.length, protocolVersion, 0, protocolVersion.length-1);
			ByteOperator.byteArrayCopy(datagram, logTcpHead.length+operationCode.length+protocolVersion.length, ByteOperator.intTobyteArray(dataLength), 0, 3);
		}else if (dataLength > 0 && data!=null){
			Log.e("LogTcpCommand:datagramCompose", "test-----");
			datagram = new byte[ 4+ operationCode.length + protocolVersion.length + 4 + data.length];
			ByteOperator.byteArrayCopy(datagram, 0, logTcpHead, 0, logTcpHead.length-1);
			ByteOperator.byteArrayCopy(datagram, logTcpHead.length, operationCode, 0, operationCode.length-1);
			ByteOperator.byteArrayCopy(datagram, logTcpHead.length + operationCode.length, protocolVersion, 0, protocolVersion.length-1);
			ByteOperator.byteArrayCopy(datagram, logTcpHead.length + operationCode.length + protocolVersion.length, ByteOperator.intTobyteArray(dataLength), 0, 3);
			ByteOperator.byteArrayCopy(datagram, logTcpHead.length + operationCode.length + protocolVersion.length + 4, data, 0, data.length-1);
		}
		return datagram;
	}		
}
