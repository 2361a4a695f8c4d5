/*
 * Holder for one parsed camera reply: the command number, 8 reserved bytes, a reserved 32-bit
 * value, the text and its declared length. Arrays are stored and returned as given, without
 * copying.
 */
package andon.isa.protocol;

/**
 * 收到的数据内容
 */
public class CameraLocalProtocolMsgReturnInfo
{
	/**
	 * 命令编号
	 */
	private int protocolNum;
	/**
	 * 保留为
	 */
	private byte[] protocolRetainString;
	/**
	 * 保留为
	 */
	private int protocolRetainINT32;
	/**
	 * 协议内容
	 */
	private byte[] protocolText;
	/**
	 * 协议内容长度
	 */
	private int protocolTextLength;

	public int getProtocolNum()
	{
		return protocolNum;
	}

	public void setProtocolNum(int protocolNum)
	{
		this.protocolNum = protocolNum;
	}

	public byte[] getProtocolRetainString()
	{
		return protocolRetainString;
	}

	public void setProtocolRetainString(byte[] protocolRetainString)
	{
		this.protocolRetainString = protocolRetainString;
	}

	public int getProtocolRetainINT32()
	{
		return protocolRetainINT32;
	}

	public void setProtocolRetainINT32(int protocolRetainINT32)
	{
		this.protocolRetainINT32 = protocolRetainINT32;
	}

	/**
	 * Null when the parser saw a declared length of zero or less, so check before use.
	 */
	public byte[] getProtocolText()
	{
		return protocolText;
	}

	public void setProtocolText(byte[] protocolText)
	{
		this.protocolText = protocolText;
	}

	public int getProtocolTextLength()
	{
		return protocolTextLength;
	}

	public void setProtocolTextLength(int protocolTextLength)
	{
		this.protocolTextLength = protocolTextLength;
	}

}
