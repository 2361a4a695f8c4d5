/*
 * Builds outgoing camera packets from a 23-byte header template and checks incoming ones against
 * it. createProtocol copies the template, writes the camera type at offset 6, the protocol number
 * and the body length, then appends the body. checkData rejects packets that are too short, that
 * have the wrong magic bytes, or whose length field is negative or larger than the bytes after the
 * header.
 */
package com.bratano.protocol;

import andon.common.ByteOperator;

public class ISACameraProtocol {
	private static final String TAG = "ISACameraProtocol  ";
	private static byte[] protocolHead = { 0x49, 0x43, (byte) 0x41, 0x4D, 0x00,
			0x00, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

	public ISACameraProtocol() {

	}

	static public int getHeadLength() {
		return protocolHead.length;
	}

	static public byte[] createProtocol(int protocolNum, byte[] content) {
		return createProtocol(protocolNum, content, 2);
	}
	
	/**
	 * For 10 bytes of content the result is 33 bytes, with the length field at 15–18 encoding 10
	 * and the body at 23–32; null or empty content yields the bare 23-byte header, whose length
	 * field stays zero from the template.
	 */
	static public byte[] createProtocol(int protocolNum, byte[] content, int cameraType) {
		byte[] protocol;
		if (content != null && content.length != 0) {
			protocol = new byte[getHeadLength() + content.length];
		} else {
			protocol = new byte[getHeadLength()];
		}

		// protocol head
		ByteOperator.byteArrayCopy(protocol, protocolHead);
		protocol[6] = (byte) cameraType;
		// protocol num
		byte[] nums = ByteOperator.int16ToByteArray(protocolNum);
		ByteOperator.byteArrayCopy(protocol, 4, nums, 0, 1);
		System.arraycopy(nums, 0, protocol, 4, nums.length);

		// body totle length
		if (content != null && content.length > 0) {
			byte[] contentLength = ByteOperator.intToByteArray(content.length);
			System.arraycopy(contentLength, 0, protocol, 15, 4);

			// body
			System.arraycopy(content, 0, protocol, 23, content.length);
		}

		return protocol;
	}

	static public Boolean checkData(byte[] data, int cameraType) {
		if (data.length < getHeadLength()) {// length result failed
			return false;
		} else {// head result failed
			if (!ByteOperator.byteArrayCompare(protocolHead, 0, data, 0, 3)) {
				return false;
			} else {// data length result failed
				// data length
				byte[] reciveDataLength = new byte[4];
				ByteOperator.byteArrayCopy(reciveDataLength, 0, data, 15, 18);
				int textLength = ByteOperator.byteArray4intL(reciveDataLength);
				// A 30-byte packet claiming 8 bytes of text fails, since only 7 follow the header;
				// extra trailing bytes are accepted.
				if (textLength < 0
						|| textLength > data.length - getHeadLength()) {
					return false;
				}
			}
		}
		return true;
	}

}
