/*
 * Builds datagrams for a log channel: a 16-byte header of four 4-byte fields (marker, operation
 * code, protocol version, payload length), then the payload.
 */
package andon.isa.protocol;

import andon.common.ByteOperator;
import andon.common.Log;
import andon.isa.database.Sensor;

import java.util.Queue;

public class LogTcpCommand {
	private static final String TAG = "LogTcpCommand";
	public static final int TIMEOUT = 20 * 1000;
	/**
	 * Fills bytes 0-3 of each datagram; TcpCommand uses the same layout with its own marker.
	 */
	private static final byte[] logTcpHead = new byte[]{0x4C,0x4F,0x47,0x54};
	protected final byte[] protocolVersion = new byte[]{0x01, 0x00, 0x00, 0x00};
	public Queue<Sensor> sensorQueue;
	
	public LogTcpCommand(String cubeOneIPAddr) {
		

	}
	
	/**
	 * @param mOperationCode 操作指令
	 * @param dataLength 业务数的长度，0或者正整数 
	 * @param data 业务数据的byte[] 内容 <br/>
	 * 		dataLength是0时，data=null;<br/>
	 * 		dataLength是正整数时，data为业务数据，byte[]类型。<br/>
	 * 		dataLength长度与业务数据长度必须相等。<br/>
	 */
	public byte[] logDatagramCompose(byte mOperationCode, int dataLength, byte[] data) throws StringIndexOutOfBoundsException  {
		byte[] operationCode = new byte[4];
		// Only the first byte carries the code, so datagram bytes 5-7 stay zero.
		operationCode[0] = mOperationCode;
		byte[] datagram;
		
		if (dataLength == 0){
			Log.e(TAG + ":datagramCompose", "Info: No data");
			datagram = new byte[16];
			// Each call's last argument is the final source index, so 0 to 3 copies a whole 4-byte
			// field.
			ByteOperator.byteArrayCopy(datagram, 0, logTcpHead, 0, 3);
			ByteOperator.byteArrayCopy(datagram, 4, operationCode, 0, 3);
			ByteOperator.byteArrayCopy(datagram, 8, protocolVersion, 0, 3);
			ByteOperator.byteArrayCopy(datagram, 12, ByteOperator.intTobyteArray(dataLength), 0, 3);
		} else if (dataLength > 0 && data != null) {
			Log.e(TAG + ":datagramCompose", "test-----");
			// The size follows data.length, while bytes 12-15 record dataLength.
			datagram = new byte[data.length + 16];
			ByteOperator.byteArrayCopy(datagram, 0, logTcpHead, 0, 3);
			ByteOperator.byteArrayCopy(datagram, 4, operationCode, 0, 3);
			ByteOperator.byteArrayCopy(datagram, 8, protocolVersion, 0, 3);
			ByteOperator.byteArrayCopy(datagram, 12, ByteOperator.intTobyteArray(dataLength), 0, 3);
			ByteOperator.byteArrayCopy(datagram, 16, data, 0, data.length - 1);
		} else {
			// A negative dataLength, or a positive one with null data, returns the five bytes of
			// "ERROR" instead of a datagram.
			datagram = "ERROR".getBytes();
		}

		return datagram;
	}

}
