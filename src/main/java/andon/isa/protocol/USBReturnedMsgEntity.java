/*
 * Holds one returned protocol message as a number, a declared text length and the raw text bytes,
 * each set and read through plain accessors; nothing here ties the stored length to the array's
 * size.
 */
package andon.isa.protocol;

public class USBReturnedMsgEntity {
	private int protocolNum;

	private int protocolTextLength;

	private byte[] protocolText;

	public int getProtocolNum() {
		return protocolNum;
	}

	public void setProtocolNum(int protocolNum) {
		this.protocolNum = protocolNum;
	}

	public int getProtocolTextLength() {
		return protocolTextLength;
	}

	public void setProtocolTextLength(int protocolTextLength) {
		this.protocolTextLength = protocolTextLength;
	}

	public byte[] getProtocolText() {
		return protocolText;
	}

	public void setProtocolText(byte[] protocolText) {
		this.protocolText = protocolText;
	}
}
