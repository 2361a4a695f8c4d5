/*
 * Builds and validates frames with a 23-byte header. createProtocol fills a copy of the template
 * header with the camera type, a 16-bit command and optional text. checkData and checkDataNew
 * accept incoming frames by size, magic, version byte and declared text length. The TCP and UDP
 * request builders both go through createProtocol.
 */
package andon.isa.protocol;

import andon.common.ByteOperator;
import andon.common.Log;

public class ISC3Protocol{
	/**
	 * 协议头
	 */
	private static byte[] protocolHead = {(byte)0x49,(byte)0x43,(byte)0x41,(byte)0x4D,0X00,0X00,0X02,0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00,
		0X00,0X00,0X00,0X00,0X00,0X00,0X00,0X00};
	
	private static final String TAG = "ISC3ProtocolHead  ";
	
	public static int getHeadLength(){
		return protocolHead.length;
	}
	
	public static byte[] createProtocol(int operationNum,byte[] text,int cameraType){
		byte[] protocol = null;
		// Null or empty text gives a header-only 23-byte frame; otherwise the frame is 23 plus the
		// text length, so 8 bytes of text give 31.
		if(text == null || text.length == 0){
			protocol = new byte[getHeadLength()];
		}else{
			//处理有内容的协议,内容长度放到协议头
			protocol = new byte[getHeadLength()+text.length];
		}
		//协议头
		ByteOperator.byteArrayCopy(protocol, protocolHead);
		//协议版本
		if(true){
			// The cast keeps only the low 8 bits of the camera type.
			protocol[6] = (byte)cameraType;
		}
		//命令
		byte[] operationByte = ByteOperator.int16ToByteArray(operationNum);
		// The command occupies bytes 4–5, for example 3100 for a version request.
		ByteOperator.byteArrayCopy(protocol, 4, operationByte, 0, 1);		
		System.arraycopy(operationByte, 0, protocol, 4, operationByte.length);
		if(text != null && text.length > 0){
			byte[] textLengthByte = ByteOperator.intTobyteArray(text.length);
			// The length goes to bytes 15–18 and the text starts at byte 23, matching the offsets
			// CameraLocalProtocolMsgReturn reads.
			System.arraycopy(textLengthByte, 0, protocol, 15, 4);
			System.arraycopy(text, 0, protocol, 23, text.length);
		}
		return protocol;
	}
	
	//发给多种摄像头
	public static Boolean checkData(byte[] data, int cameratype){
		// 数据长度小于协议头长度
		if (data.length < getHeadLength())
		{
			return false;
		} else
		{
			// 协议头不同
			if (!ByteOperator.byteArrayCompare(protocolHead, 0, data, 0, 3))
			{
				return false;
			}
		}
		// 协议文本长度小于data长度-协议头长度
		if (data[6] != (byte) cameratype)
		{
			// Byte 6 must equal the camera type, with one exception: a frame with version 1 is
			// accepted when 2 is expected.
			Log.e(TAG + " checkData", "cameraType==" + cameratype + ",protocol version=" + data[6]);
			if ((data[6] == (byte) 0x01) && (cameratype == 2))
			{
				// 兼容旧isc3
				Log.d(TAG + " checkData", "compatible  old isc3");
			} else
			{
				return false;
			}
		}
		Log.d(TAG + " checkData", "point 1");
		byte[] reciveDataLength = new byte[4];
		ByteOperator.byteArrayCopy(reciveDataLength, 0, data, 15, 18);
		int textLength = ByteOperator.byteArray4intL(reciveDataLength);
		// The declared length may be smaller than the bytes after the header, so trailing data is
		// allowed, but it may not be larger; a negative decoded length also passes.
		if (textLength > data.length - getHeadLength())
		{
			return false;
		}
		Log.d(TAG + " checkData", "point 2");
		return true;
	}
	
	/**
	 * Same checks as checkData without the version byte, so any camera type is accepted.
	 */
	public static Boolean checkDataNew(byte[] data)
	{
		// 数据长度小于协议头长度
		if (data.length < getHeadLength())
		{
			return false;
		} else
		{
			// 协议头不同
			if (!ByteOperator.byteArrayCompare(protocolHead, 0, data, 0, 3))
			{
				return false;
			}
		}
		// 协议文本长度小于data长度-协议头长度
		byte[] reciveDataLength = new byte[4];
		ByteOperator.byteArrayCopy(reciveDataLength, 0, data, 15, 18);
		int textLength = ByteOperator.byteArray4intL(reciveDataLength);
		if (textLength > data.length - getHeadLength())
		{
			return false;
		}
		return true;
	}
}
