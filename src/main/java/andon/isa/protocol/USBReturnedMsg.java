/*
 * Parses raw replies from the USB camera into USBReturnedMsgEntity objects. analyticalUSBProtocol
 * first validates the frame with checkData. It then reads the operation number from bytes 4-7, the
 * payload length from bytes 8-11 and the payload from byte 12 to the end.
 */
package andon.isa.protocol;

import andon.common.ByteOperator;
import andon.common.Log;

public class USBReturnedMsg {
	
	protected static final String TAG = "USBReturnedMsg  ";
	/**
	 * 协议号+协议常量+内容长度 的最小长度
	 */
	protected static final int protocolMinLength = 4+4+4;
	protected static final byte[] protocolHead = new byte[]{0x41,0x55,0x53,0x42};
	
	/**
	 * 根据协议号解析接收到的USB消息
	 * @param data 接收到的数据
	 * @return 当data不是协议数据时，返回null
	 */
	public static USBReturnedMsgEntity analyticalUSBProtocol(byte[] data){
		USBReturnedMsgEntity usbReturnedMsgEntity = null;
		// An invalid frame yields null, and a valid frame with length 0 yields an entity without
		// text.
		if(checkData(data)){
			usbReturnedMsgEntity = new USBReturnedMsgEntity();
			
			int i;
			String ss = "";
			// These string loops only feed logging; no parsed value depends on them.
			for(i=0;i<data.length;i++){
				ss += data[i]+",";
			}
			Log.p(TAG+"data==>>", ss);
			
			byte[] operatorNum_bytes = new byte[4];
			ByteOperator.byteArrayCopy(operatorNum_bytes, 0, data, protocolHead.length, protocolHead.length+3);
			int operatorNum = ByteOperator.byteArray4intL(operatorNum_bytes);
			usbReturnedMsgEntity.setProtocolNum(operatorNum);
			ss="";
			for(i=0;i<operatorNum_bytes.length;i++){
				ss+=operatorNum_bytes[i]+",";
			}
			Log.p(TAG+"operator==>>", ss);
			
			byte[] contentLength_bytes = new byte[4];
			ByteOperator.byteArrayCopy(contentLength_bytes, 0, data, protocolHead.length+4, protocolHead.length+4+3);
			int contentLength = ByteOperator.byteArray4intL(contentLength_bytes);
			usbReturnedMsgEntity.setProtocolTextLength(contentLength);
			ss="";
			for(i=0;i<contentLength_bytes.length;i++){
				ss+=contentLength_bytes[i]+",";
			}
			Log.p(TAG+"contentLength==>>", ss);
			
			if(contentLength > 0){
				byte[] content_bytes = new byte[contentLength];
				// checkData guarantees that data.length equals 12 plus contentLength, so copying
				// up to the last index fills content_bytes exactly. For example, a 16-byte reply
				// with length 4 copies bytes 12-15.
				ByteOperator.byteArrayCopy(content_bytes, 0, data, protocolHead.length+4+4, data.length-1);
				usbReturnedMsgEntity.setProtocolText(content_bytes);
			}
		}
		return usbReturnedMsgEntity;
	}
	
	/**
	 * 协议数据核对
	 * @param data 
	 * @return 核对后，当data长度达不到最小长度时，将返回false
	 * 		           当data头不是“AUSB”时，将放回false
	 * 		           当data的长度【[8,9,10,11]所表示的值+ protocolMinLength】 不等于data的长度时，将返回false
	 */
	public static Boolean checkData(byte[] data){
		Boolean b;
		// A null array throws NullPointerException here, because nothing tests for null first.
		if(data.length < protocolMinLength){
			b = false;
		} else if(!ByteOperator.byteArrayCompare(protocolHead, 0, data, 0, protocolHead.length-1)){
			b = false;
		} else{
			byte[] reciveDataLength = new byte[4];
			ByteOperator.byteArrayCopy(reciveDataLength, 0, data, 8, 11);
			int textLength = ByteOperator.byteArray4intL(reciveDataLength);
			if(textLength + protocolMinLength != data.length){
				b = false;
			}else {
				b = true;
			}
		}
		return b;
	}
}
