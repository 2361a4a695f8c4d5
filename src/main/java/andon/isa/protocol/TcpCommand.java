/*
 * Builds command datagrams for a TCP channel. Bytes 0-3 hold the marker, 4-7 the operation code
 * with only the first byte set, 8-11 the protocol version and 12-15 the payload length; any
 * payload follows from byte 16. control, searchSensorControl and addSensorPermission each choose
 * an operation code and a payload and pass them to one of the three datagramCompose overloads.
 */
package andon.isa.protocol;

import andon.common.ByteOperator;
import andon.common.Log;
import andon.isa.database.Sensor;

import java.security.SecureRandom;
import java.util.Queue;

public class TcpCommand {
	private static final String TAG = "TcpCommand";
	public static final int TIMEOUT = 5 * 1000;
	private static final byte[] protocolHead = new byte[]{0x49,0x53,0x41,0x54};
	protected final byte[] protocolVersion = new byte[]{0x01, 0x00, 0x00, 0x00};
	public Queue<Sensor> sensorQueue;
	
	public TcpCommand(String cubeOneIPAddr) {
		

	}
	
	/**
	 * @param mOperationCode 操作指令
	 */
	public byte[] datagramCompose(byte mOperationCode) throws StringIndexOutOfBoundsException  {
		byte[] operationCode = new byte[4];
		operationCode[0] = mOperationCode;
		byte[] datagram;
		
		Log.e(TAG + ":datagramCompose", "Info: No data");
		datagram = new byte[16];
		ByteOperator.byteArrayCopy(datagram, 0, protocolHead, 0, 3);
		ByteOperator.byteArrayCopy(datagram, 4, operationCode, 0, 3);
		ByteOperator.byteArrayCopy(datagram, 8, protocolVersion, 0, 3);
		ByteOperator.byteArrayCopy(datagram, 12, ByteOperator.intTobyteArray(0), 0, 3);

		return datagram;
	}
	
	/**
	 * @param mOperationCode 操作指令
	 */
	public byte[] datagramCompose(byte mOperationCode, byte data) throws StringIndexOutOfBoundsException  {
		byte[] operationCode = new byte[4];
		operationCode[0] = mOperationCode;
		byte[] datagram;
		
		// One header plus the single payload byte makes 17 bytes, with a length field of 1;
		// control relies on this form.
		datagram = new byte[1 + 16];
		ByteOperator.byteArrayCopy(datagram, 0, protocolHead, 0, 3);
		ByteOperator.byteArrayCopy(datagram, 4, operationCode, 0, 3);
		ByteOperator.byteArrayCopy(datagram, 8, protocolVersion, 0, 3);
		ByteOperator.byteArrayCopy(datagram, 12, ByteOperator.intTobyteArray(1), 0, 3);
		datagram[16] = data;

		return datagram;
	}
	
	/**
	 * @param mOperationCode 操作指令
	 * @param dataLength 业务数的长度，0或者正整数 
	 * @param data 业务数据的byte[] 内容 <br/>
	 * 		dataLength是0时，data=null;<br/>
	 * 		dataLength是正整数时，data为业务数据，byte[]类型。<br/>
	 * 		dataLength长度与业务数据长度必须相等。<br/>
	 */
	public byte[] datagramCompose(byte mOperationCode, int dataLength, byte[] data) throws StringIndexOutOfBoundsException  {
		byte[] operationCode = new byte[4];
		operationCode[0] = mOperationCode;
		byte[] datagram;
		if (dataLength == 0){
			Log.e(TAG + ":datagramCompose", "Info: No data");
			datagram = new byte[16];
			ByteOperator.byteArrayCopy(datagram, 0, protocolHead, 0, 3);
			ByteOperator.byteArrayCopy(datagram, 4, operationCode, 0, 3);
			ByteOperator.byteArrayCopy(datagram, 8, protocolVersion, 0, 3);
			ByteOperator.byteArrayCopy(datagram, 12, ByteOperator.intTobyteArray(dataLength), 0, 3);
		} else if (dataLength > 0 && data != null) {
			Log.e(TAG + ":datagramCompose", "test-----");
			datagram = new byte[data.length + 16];
			ByteOperator.byteArrayCopy(datagram, 0, protocolHead, 0, 3);
			ByteOperator.byteArrayCopy(datagram, 4, operationCode, 0, 3);
			ByteOperator.byteArrayCopy(datagram, 8, protocolVersion, 0, 3);
			ByteOperator.byteArrayCopy(datagram, 12, ByteOperator.intTobyteArray(dataLength), 0, 3);
			// Copies data in full from offset 16, while the length field written just above comes
			// from dataLength, not data.length.
			ByteOperator.byteArrayCopy(datagram, 16, data, 0, data.length - 1);
		} else {
			datagram = "ERROR".getBytes();
		}

		return datagram;
	}

	public byte[] getRandomNum(){
		SecureRandom rg = new SecureRandom();
		// Sixteen bytes come from SecureRandom and each negative byte is negated, giving 1-127 for
		// those. The exception is -128: its negation, 128, wraps back to -128 in the byte cast.
		byte[] temp = new byte[16];
		rg.nextBytes(temp);
		for (int i = 0; i < temp.length; i++) {
			if(temp[i]<0 )
				temp[i] = (byte)(0 - temp[i]);
		}

		return temp;
	}
	
	public byte[] control(byte controlCode){
		return datagramCompose((byte) 5, controlCode);
	}
	
	public byte[] searchSensorControl(byte[] operCode){
		// Uses operation code 7. The length field always records 18, while the buffer size follows
		// operCode.length; for example, an 18-byte operCode gives a 34-byte datagram.
		return datagramCompose((byte) 7, 18, operCode);
	}
	
	public byte[] addSensorPermission(Queue<Sensor> sensorList){
		// poll removes each sensor, so the queue is empty afterwards; the size is read first
		// because the loop drains the queue.
		int count = sensorList.size();
		byte[] temp = new byte[count * 10];
		for (int i = 0; i < count; i++) {
			Sensor sensor = sensorList.poll();
			// Each sensor gets a 10-byte slot, with MAC bytes 0-7 at offset i*10 and status bytes
			// 0-1 at i*10+8. For example, three sensors give a 30-byte payload and a 46-byte
			// datagram with operation code 11.
			ByteOperator.byteArrayCopy(temp,i * 10, sensor.getMac().getBytes(), 0, 7);
			ByteOperator.byteArrayCopy(temp,i * 10+8, sensor.getSensorStatus().getBytes(), 0, 1);
		}
		return datagramCompose((byte) 11, temp.length, temp);
	}
	
}
