/*
 * Parses a received camera packet into a CameraLocalProtocolMsgReturnInfo by reading a 23-byte
 * header at fixed offsets: protocol number at 4–5, retain string at 7–14, text length at 15–18,
 * retain int at 19–22, and text from 23 on. processData validates the packet with
 * ISACameraProtocol.checkData and copies the text. processHeadData reads the header alone, so the
 * text length is known before the body arrives. Both methods are synchronized because each
 * overwrites the shared camReturnMsgInfo field.
 */
package com.bratano.protocol;

import andon.common.ByteOperator;
import com.bratano.common.Log;

public class CameraLocalProtocolMsgReturn {
	private CameraLocalProtocolMsgReturnInfo camReturnMsgInfo;
	protected final byte[] protocolHead = { 0x49, 0x43, (byte) 0x41, 0x4D };
	protected final int protocolMinLength = 23;
	protected final String TAG = "CameraLProtoMsgReturn";
	protected byte protocolVersion ;
	private int cameraType;
	
	public CameraLocalProtocolMsgReturn(int cameraType){
		this.cameraType = cameraType;
		protocolVersion = (byte) cameraType;
	}

	public synchronized CameraLocalProtocolMsgReturnInfo processData(byte[] data) {
		camReturnMsgInfo = new CameraLocalProtocolMsgReturnInfo();
		// checkData has already ensured the packet holds at least 23 bytes and that the text
		// length fits in what follows, so every fixed-offset read below stays in bounds.
		if (ISACameraProtocol.checkData(data, cameraType)) {
			// protocol num
			byte[] processNumByte = new byte[2];
			ByteOperator.byteArrayCopy(processNumByte, 0, data, 4, 5);
			int processNum = ByteOperator.byteArray2int(processNumByte);
			camReturnMsgInfo.setProtocolNum(processNum);

			// retain string
			byte[] retainStringByte = new byte[8];
			ByteOperator.byteArrayCopy(retainStringByte, 0, data, 7, 14);
			camReturnMsgInfo.setProtocolRetainString(retainStringByte);
			// retain int 32
			int retainInt32 = ByteOperator.byteArray4int(data, 19);
			camReturnMsgInfo.setProtocolRetainINT32(retainInt32);
			// text length
			byte[] reciveDataLength = new byte[4];
			ByteOperator.byteArrayCopy(reciveDataLength, 0, data, 15, 18);
			int textLength = ByteOperator.byteArray4intL(reciveDataLength);
			camReturnMsgInfo.setProtocolTextLength(textLength);

			// text
			if (textLength > 0) {
				byte[] textByte = new byte[textLength];
				// Copies exactly textLength bytes starting at offset 23; for example, a 30-byte
				// packet with length 7 fills the text from bytes 23 to 29.
				ByteOperator.byteArrayCopy(textByte,0, data,  23,
						textLength + 23 - 1);
				camReturnMsgInfo.setProtocolText(textByte);
			} else {// text length is zero
				camReturnMsgInfo.setProtocolText(null);
				// Caps the hex dump, so a 200-byte packet logs only its first 80 bytes while a
				// 40-byte one logs all 40.
				int maxDumpLength = 80;
				Log.d(TAG,
						"processData protocol text is empty,data="
								+ ByteOperator
										.byteArrayToHexString(
												data,
												data.length <= maxDumpLength ? data.length
														: maxDumpLength));
			}
		} else {
			camReturnMsgInfo = null;
		}
		return camReturnMsgInfo;
	}
	
	public synchronized CameraLocalProtocolMsgReturnInfo processHeadData(byte[] data) {
		camReturnMsgInfo = new CameraLocalProtocolMsgReturnInfo();
		if(data.length < protocolMinLength){
			return null;
		}
		if( ByteOperator.byteArrayCompare(protocolHead, 0, data, 0, 3) ){
			// text length 
			byte[] reciveDataLength = new byte[4];
			ByteOperator.byteArrayCopy(reciveDataLength, 0, data, 15, 18);
			int textLength = ByteOperator.byteArray4intL(reciveDataLength);
			// Unlike checkData, this does not compare the length with data.length, since the body
			// may not have arrived yet; only negative values are rejected.
			if (textLength < 0) {
				return null;
			}
			camReturnMsgInfo.setProtocolTextLength(textLength);
			
			// protocol num
			byte[] processNumByte = new byte[2];
			ByteOperator.byteArrayCopy(processNumByte, 0, data, 4, 5);
			int processNum = ByteOperator.byteArray2int(processNumByte);
			camReturnMsgInfo.setProtocolNum(processNum);

			// retain string
			byte[] retainStringByte = new byte[8];
			ByteOperator.byteArrayCopy(retainStringByte, 0, data, 7, 14);
			camReturnMsgInfo.setProtocolRetainString(retainStringByte);
			
			// retain int 32
			int retainInt32 = ByteOperator.byteArray4int(data, 19);
			camReturnMsgInfo.setProtocolRetainINT32(retainInt32);
			
			return camReturnMsgInfo;
			
		}
		return null;
	}
}
