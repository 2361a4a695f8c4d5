/*
 * Parses camera replies framed with a 23-byte header: a magic at bytes 0–3, a command at 4–5, a
 * version byte at 6, 8 reserved bytes at 7–14, the text length at 15–18 and a reserved 32-bit
 * value at 19–22, with text from byte 23. processData validates through ISC3Protocol.checkData,
 * which includes the version byte. processDataForAllCamera uses checkDataNew, which skips the
 * version check. processHeadData checks only the minimum length and the magic, and never reads the
 * text. Each method returns a new info object or null, and each call replaces the shared
 * camReturnMsgInfo field.
 */
package andon.isa.protocol;

import andon.common.ByteOperator;
import andon.common.Log;

/**
 * 本地协议返回数据
 * 
 * 
 */
public class CameraLocalProtocolMsgReturn
{

	/**
	 * 协议头
	 */
	protected final byte[] protocolHead = { (byte) 0x49, (byte) 0x43, (byte) 0x41, (byte) 0x4D };
	/**
	 * 协议版本
	 */
	protected byte protocolVersion = 0x00;

	/**
	 * 协议头最小长度
	 */
	protected final int protocolMinLength = 23;

	/**
	 * 协议内容
	 */
	private CameraLocalProtocolMsgReturnInfo camReturnMsgInfo;

	protected final String TAG = "CameraLocalProtocolMsgReturn";

	/**
	 * Value expected in byte 6; only the int constructor sets it, so an instance made with the
	 * no-argument constructor expects 0.
	 */
	private int cameraType;

	public CameraLocalProtocolMsgReturn()
	{

	}

	/**
	 * 输入协议版本号
	 * 
	 * @param protocolVersion
	 */
	public CameraLocalProtocolMsgReturn(int protocolVersion)
	{
		this.protocolVersion = (byte) protocolVersion;
		// One value serves as both the version byte and the camera type checked by processData.
		cameraType = protocolVersion;
	}

	/**
	 * 返回协议数据
	 * 
	 * @return
	 */
	public CameraLocalProtocolMsgReturnInfo processData(byte[] data)
	{
		camReturnMsgInfo = new CameraLocalProtocolMsgReturnInfo();
		// Rejects data that is shorter than 23 bytes, has a different magic, has a version byte
		// not matching cameraType, or declares more text than follows the header.
		if (ISC3Protocol.checkData(data, cameraType))
		{
			// 协议命令
			byte[] processNumByte = new byte[2];
			// byteArrayCopy takes an inclusive source end, so 4 to 5 fills both bytes.
			ByteOperator.byteArrayCopy(processNumByte, 0, data, 4, 5);
			int processNum = ByteOperator.byteArray2int(processNumByte);
			camReturnMsgInfo.setProtocolNum(processNum);
			// protocolRetainString
			byte[] retainStringByte = new byte[8];
			ByteOperator.byteArrayCopy(retainStringByte, 0, data, 7, 14);
			camReturnMsgInfo.setProtocolRetainString(retainStringByte);
			// protocolretainINT32
			int retainInt32 = ByteOperator.byteArray4int(data, 19);
			camReturnMsgInfo.setProtocolRetainINT32(retainInt32);
			// protocolTextLength
			byte[] reciveDataLength = new byte[4];
			ByteOperator.byteArrayCopy(reciveDataLength, 0, data, 15, 18);
			int textLength = ByteOperator.byteArray4intL(reciveDataLength);
			camReturnMsgInfo.setProtocolTextLength(textLength);
			// protocolText
			if (textLength > 0)
			{
				byte[] textByte = new byte[textLength];
				// Copies bytes 23 through 22 + textLength inclusive, so a length of 10 takes bytes
				// 23–32; checkData has already ensured they exist.
				ByteOperator.byteArrayCopy(textByte, 0, data, 23, textLength + 23 - 1);
				camReturnMsgInfo.setProtocolText(textByte);
			} else
			{
				// A zero or negative length leaves the text null, and the log shows at most the
				// first 80 bytes in hex.
				camReturnMsgInfo.setProtocolText(null);
				Log.d("CameraLocalProtocolMsgReturnprocessData",
						"protocol text is empty,data=" + ByteOperator.byteArrayToHexString(data, data.length <= 80 ? data.length : 80));
			}

		} else
		{
			// A frame that fails validation yields null rather than an empty info object.
			camReturnMsgInfo = null;
			Log.d("CameraLocalProtocolMsgReturnprocessData", "protocol null");
		}
		return camReturnMsgInfo;
	}

	/**
	 * 返回协议头数据
	 * 
	 * @param data
	 * @return
	 */
	public synchronized CameraLocalProtocolMsgReturnInfo processHeadData(byte[] data)
	{
		// The local result stays null unless the magic matches, while the field is replaced on
		// every call.
		CameraLocalProtocolMsgReturnInfo camReturnMsgInfo = null;
		this.camReturnMsgInfo = new CameraLocalProtocolMsgReturnInfo();
		// 协议长度大于协议头的最小长度
		if (data.length >= protocolMinLength)
		{
			// The version byte is not checked, and the text length is read but not compared with
			// data.length, so a bare 23-byte header is accepted.
			if (ByteOperator.byteArrayCompare(this.protocolHead, 0, data, 0, 3))
			{
				// protocolTextLength
				byte[] reciveDataLength = new byte[4];
				ByteOperator.byteArrayCopy(reciveDataLength, 0, data, 15, 18);
				int textLength = ByteOperator.byteArray4intL(reciveDataLength);
				this.camReturnMsgInfo.setProtocolTextLength(textLength);
				// 协议命令
				byte[] processNumByte = new byte[2];
				ByteOperator.byteArrayCopy(processNumByte, 0, data, 4, 5);
				int processNum = ByteOperator.byteArray2int(processNumByte);
				this.camReturnMsgInfo.setProtocolNum(processNum);
				// protocolRetainString
				byte[] retainStringByte = new byte[8];
				ByteOperator.byteArrayCopy(retainStringByte, 0, data, 7, 14);
				this.camReturnMsgInfo.setProtocolRetainString(retainStringByte);
				// protocolretainINT32
				int retainInt32 = ByteOperator.byteArray4int(data, 19);
				this.camReturnMsgInfo.setProtocolRetainINT32(retainInt32);
				camReturnMsgInfo = this.camReturnMsgInfo;
			}
		}
		return camReturnMsgInfo;
	}

	public CameraLocalProtocolMsgReturnInfo processDataForAllCamera(byte[] data)
	{
		camReturnMsgInfo = new CameraLocalProtocolMsgReturnInfo();
		// Same parsing as processData, but any version byte passes.
		if (ISC3Protocol.checkDataNew(data))
		{
			// 协议命令
			byte[] processNumByte = new byte[2];
			ByteOperator.byteArrayCopy(processNumByte, 0, data, 4, 5);
			int processNum = ByteOperator.byteArray2int(processNumByte);
			camReturnMsgInfo.setProtocolNum(processNum);
			// protocolRetainString
			byte[] retainStringByte = new byte[8];
			ByteOperator.byteArrayCopy(retainStringByte, 0, data, 7, 14);
			camReturnMsgInfo.setProtocolRetainString(retainStringByte);
			// protocolretainINT32
			int retainInt32 = ByteOperator.byteArray4int(data, 19);
			camReturnMsgInfo.setProtocolRetainINT32(retainInt32);
			// protocolTextLength
			byte[] reciveDataLength = new byte[4];
			ByteOperator.byteArrayCopy(reciveDataLength, 0, data, 15, 18);
			int textLength = ByteOperator.byteArray4intL(reciveDataLength);
			camReturnMsgInfo.setProtocolTextLength(textLength);
			// protocolText
			if (textLength > 0)
			{
				byte[] textByte = new byte[textLength];
				ByteOperator.byteArrayCopy(textByte, 0, data, 23, textLength + 23 - 1);
				camReturnMsgInfo.setProtocolText(textByte);
			} else
			{
				camReturnMsgInfo.setProtocolText(null);
				Log.d("CameraLocalProtocolMsgReturnprocessData",
						"protocol text is empty,data=" + ByteOperator.byteArrayToHexString(data, data.length <= 80 ? data.length : 80));
			}
		} else
		{
			camReturnMsgInfo = null;
		}
		return camReturnMsgInfo;
	}

}
