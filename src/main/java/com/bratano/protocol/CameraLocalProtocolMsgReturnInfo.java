/*
 * Holds the decoded fields of one camera packet as processData and processHeadData fill them in;
 * the setters keep the given arrays without copying them.
 */
package com.bratano.protocol;

public class CameraLocalProtocolMsgReturnInfo {
	private int protocolNum;
	private byte[] protocolRetainString; // 8byte
	private int protocolRetainINT32; // 4byte
	/**
	 * Read from header bytes 15–18; processHeadData sets it even though it stores no text.
	 */
	private int protocolTextLength;
	/**
	 * Stays null when the length is zero or when only the header was parsed.
	 */
	private byte[] protocolText;

	public int getProtocolNum() {
		return protocolNum;
	}

	public void setProtocolNum(int protocolNum) {
		this.protocolNum = protocolNum;
	}

	public byte[] getProtocolRetainString() {
		return protocolRetainString;
	}

	public void setProtocolRetainString(byte[] protocolRetainString) {
		this.protocolRetainString = protocolRetainString;
	}

	public int getProtocolRetainINT32() {
		return protocolRetainINT32;
	}

	public void setProtocolRetainINT32(int protocolRetainINT32) {
		this.protocolRetainINT32 = protocolRetainINT32;
	}

	public byte[] getProtocolText() {
		return protocolText;
	}

	public void setProtocolText(byte[] protocolText) {
		this.protocolText = protocolText;
	}

	public int getProtocolTextLength() {
		return protocolTextLength;
	}

	public void setProtocolTextLength(int protocolTextLength) {
		this.protocolTextLength = protocolTextLength;
	}

}
