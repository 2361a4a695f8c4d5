/*
 * Turns the raw byte stream received through TUTKAVModel into framed camera packets and acts on
 * each one. processData appends each chunk to a reusable 1 MiB buffer, finds packets by the
 * four-byte marker "ICAM", reads the 23-byte header through CameraLocalProtocolMsgReturn, and
 * passes every complete packet to protocolControl. protocolControl switches on the protocol
 * number. Handshake replies (141, 143, 151, 191, 193) send the next command back through
 * tutkAVModel or post status messages to the UI handler. Most other replies go to the Handler of
 * the pending command that ISC3ConnectControl returns for that answer number. The buffer indexes
 * carry over from one call to the next, so chunks must be fed in the order they arrive.
 */
package andon.isa.camera.model;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.Log;
import andon.common.XXTEA;
import andon.isa.database.CameraReaction;
import andon.isa.protocol.CameraLocalProtocolMsgReturn;
import andon.isa.protocol.CameraLocalProtocolMsgReturnInfo;
import andon.isa.protocol.ISC3TUTKProtocol;
import andon.tutk.av.TUTKAVModel;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ISC3CameraProcess {
	/**
	 * Used only as msg.what on the 410 reply forwarded to the requester.
	 */
	public static final int COMMUNICATION_FAIL = 5001;
	public static final int COMMUNICATION_SUCCESS = 5000;

	private final String TAG = "ISC3CameraProcess ";

	/**
	 * Capacity of tempData: 1024 * 1024 = 1048576 bytes, allocated once in the constructor and
	 * reused for every chunk.
	 */
	final int DATA_SIZE = 1024 * 1024;

	/**
	 * dataLength is the end, exclusive, of valid bytes in tempData, and dataIndex is the first
	 * byte not yet consumed. The code keeps 0 <= dataIndex <= dataLength; when the two are equal
	 * nothing is pending and the next chunk is copied to offset 0.
	 */
	private int dataLength = 0;
	private int dataIndex = 0;

	/**
	 * mac is the key used to look up uid and enr in L.cameraList. uid goes into every CommandInfo
	 * this class sends, and enr supplies the decryption key for the 141 and 191 handshakes.
	 */
	private String mac = "";
	private String uid = "";
	private String enr = "";
	/**
	 * Passed as the last CommandInfo argument on every command this class sends (142, 150 and
	 * 192).
	 */
	private int IOTYPE_USER_DEFINED_START = 0X100;

	/**
	 * Header of the packet most recently examined by processData; it is overwritten on each loop
	 * pass, and its text length decides whether a whole packet is already buffered.
	 */
	CameraLocalProtocolMsgReturnInfo camLocalProtocolReturnInfo;
	private TUTKAVModel tutkAVModel = null;
	final ISC3TUTKProtocol camPro = new ISC3TUTKProtocol();
	private ISC3ConnectControl isc3ConnectControl;

	/**
	 * May hold several packets plus an unfinished tail; only the range from dataIndex to
	 * dataLength is meaningful.
	 */
	private byte[] tempData;// 临时保存一包数据
	/**
	 * A new array per complete packet, sized exactly 23 header bytes plus the text length, handed
	 * to protocolControl.
	 */
	private byte[] processData;// 实际当前处理的数据

	private boolean isTest = true;

	/**
	 * Replaces the key source for the 141 handshake. The 191 handshake re-reads enr from
	 * L.cameraList, so a value set here is overwritten on that path.
	 */
	public void setEnr(String enr) {
		this.enr = enr;
	}

	/**
	 * what codes posted here: 102 for a handshake failure, with arg1 naming the command; 103 or
	 * 104 for a channel opened or refused; 117 for a completed connection; 122 for the Wi-Fi
	 * level; 132 for 1605 data.
	 */
	private Handler handler;// 发送手机界面反馈消息

	/**
	 * Reads uid and enr for mac from L.cameraList at once, so the entry for mac must exist before
	 * construction because the lookup result is dereferenced directly. camReturnMsg is built with
	 * cameraType, so packet decoding follows the camera type given here.
	 */
	protected ISC3CameraProcess(Handler hadler, String mac, TUTKAVModel tutkAVModel, ISC3ConnectControl isc3,
			int mPprocessLevel, int cameraType) {
		this.mac = mac;
		this.handler = hadler;
		uid = L.cameraList.get(mac).getUid();
		enr = L.cameraList.get(mac).getEnr();
		Log.i(TAG, "ISC3CameraProcess-------------");

		this.tutkAVModel = tutkAVModel;
		this.tempData = new byte[DATA_SIZE];
		isc3ConnectControl = isc3;
		this.cameraType = cameraType;

		camReturnMsg = new CameraLocalProtocolMsgReturn(cameraType);
	}

	/**
	 * Appends one received chunk to tempData, then extracts and dispatches every complete packet
	 * now buffered. Bytes of an unfinished packet stay between dataIndex and dataLength until a
	 * later chunk completes them.
	 */
	protected void processData(byte[] data) {
		// 将新数据加到上一包数据的尾部中
		if (dataLength > dataIndex) {
			// The test is strictly greater, so a chunk that would fill the buffer exactly takes
			// the slower path below.
			if (DATA_SIZE - dataLength > data.length) {// 如果剩余空间够用
				System.arraycopy(data, 0, tempData, dataLength, data.length);
				dataLength += data.length;
			} else {
				Log.d(TAG, "dataLength:" + dataLength + " dataIndex:" + dataIndex + " tempData:" + tempData.length);
				// Leftover plus new bytes cannot fit even after compaction, so the leftover is
				// thrown away and the chunk starts at offset 0. For example, 1048000 leftover
				// bytes plus a 1000-byte chunk gives 1049000, which exceeds 1048576.
				if (dataLength - dataIndex + data.length > DATA_SIZE) {// 如果剩余空间不够用,则删除原有数据
					dataIndex = 0;
					System.arraycopy(data, 0, tempData, 0, data.length);
					dataLength = data.length;
					Log.d(TAG + "processData:", "大数据丢弃！");
				} else {// 未处理的数据前移到缓冲区开头,再拼接新数据
					// Compaction: the unconsumed bytes move to offset 0 and the chunk is appended
					// after them. For example, with dataLength 1048000 and dataIndex 1047900, only
					// 576 bytes are free, so a 1000-byte chunk does not fit. The 100 leftover
					// bytes move to the front, dataLength becomes 100, then 1100 after the append.
					byte[] subByte = new byte[dataLength - dataIndex];
					System.arraycopy(tempData, dataIndex, subByte, 0, dataLength - dataIndex);
					System.arraycopy(subByte, 0, tempData, 0, dataLength - dataIndex);
					dataLength = subByte.length;
					dataIndex = 0;

					System.arraycopy(data, 0, tempData, dataLength, data.length);
					dataLength += data.length;
					Log.d(TAG + "processData:", "数据前移！");
				}
			}
		} else {
			// Everything earlier was consumed, so the buffer restarts at offset 0 and no
			// compaction is needed.
			dataIndex = 0;
			System.arraycopy(data, 0, tempData, 0, data.length);
			dataLength = data.length;
		}

		// 处理数据，剩余的保存在上一包中以拼接下一包数据使用
		boolean isNext;
		// Each pass consumes at most one packet; isNext is set only after a full packet was
		// dispatched, so the loop stops at the first missing marker, short header or incomplete
		// body.
		do {
			isNext = false;
			// The search starts at dataIndex, so bytes already consumed are never scanned again.
			int headindex = searchHead(tempData, dataIndex, dataLength);// 找到头部
			if (headindex != -1) {// 搜索到头数据
				// Garbage before the marker is skipped by moving dataIndex onto the marker; the
				// next compaction drops it.
				dataIndex = headindex;
				// 协议头长度为23字节
				if (dataLength - headindex >= 23) {
					byte[] headB = new byte[23];
					System.arraycopy(tempData, headindex, headB, 0, 23);
					camLocalProtocolReturnInfo = camReturnMsg.processHeadData(headB);
					// The body is complete only if the text length fits in what follows the
					// header. For example, a text length of 10 needs 33 bytes from the marker;
					// with 40 buffered, 10 <= 40 - 23 = 17, so the packet is processed.
					if (camLocalProtocolReturnInfo.getProtocolTextLength() <= dataLength - dataIndex - 23) {
						processData = new byte[camLocalProtocolReturnInfo.getProtocolTextLength() + 23];
						System.arraycopy(tempData, dataIndex, processData, 0,
								camLocalProtocolReturnInfo.getProtocolTextLength() + 23);
						protocolControl(processData);

						// Moves past header and body. In the 33-byte example dataIndex grows by
						// 33, and the next pass searches from there for another marker.
						dataIndex = dataIndex + 23 + camLocalProtocolReturnInfo.getProtocolTextLength();// 移到下一包数据的位置
						isNext = true;
					} else {// 等待下一包数据
					}
				}
			}
		} while (isNext);
	}

	/**
	 * Returns the index of the first "ICAM" marker in data from startIndex up to endindex, or -1.
	 * The loop stops at endindex - 5, so a marker whose last byte is the final buffered byte is
	 * not reported yet. For example, with endindex 10 a marker at 6..9 is missed. It is found on a
	 * later call, because dataIndex is left unchanged when nothing is found. Ranges shorter than
	 * five bytes always return -1.
	 */
	protected int searchHead(byte data[], int startIndex, int endindex) {
		for (int i = startIndex; i < endindex - 4; i++) {
			if (data[i] == 'I' && data[i + 1] == 'C' && data[i + 2] == 'A' && data[i + 3] == 'M') {// 搜索到头数据
				return i;
			}
		}
		return -1;
	}

	/**
	 * Static, so the value is shared by every instance; it is sent as the password in command 150
	 * after a successful 143.
	 */
	static public int currentCameraPWD = 1234;// 当前登录摄像头的密码
	/**
	 * Decoder for headers (processHeadData) and whole packets (processData); it is created in the
	 * constructor, before any call to processData.
	 */
	CameraLocalProtocolMsgReturn camReturnMsg;
	private int cameraType;

	/**
	 * Decodes one complete packet and handles it by protocol number. Unlisted numbers fall to
	 * default and are ignored. Each case checks a minimum text length before indexing, so shorter
	 * or null texts are dropped without reporting.
	 */
	private void protocolControl(byte[] data) {
		CameraLocalProtocolMsgReturnInfo cameraReturnInfo = camReturnMsg.processData(data);
		// The decoder can return null, and such a packet is ignored.
		if (cameraReturnInfo == null) {
			return;
		}
		int num = cameraReturnInfo.getProtocolNum();
		// 1201 is excluded from this log line, so only its own case handles it.
		if (num != 1201) {
			Log.i("ISC3CameraProcess protocolControl", "tutk receive===>command control:" + num + "thread name:"
					+ Thread.currentThread().getName());
		}

		switch (num) {

		// First handshake reply. Byte 0 is a status and bytes 1..16 are a 16-byte challenge.
		// Statuses 1 and 3 are answered with command 142 carrying the decrypted challenge.
		// Statuses 2 and 4 are reported to the UI with what 102, arg1 141 and the status in arg2.
		// Any other status is ignored.
		case 141: {
			Log.i("ISC3CameraProcess protocolControl",
					"receive 141 data:" + ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
			// At least 17 bytes are required: one status byte plus the 16 challenge bytes copied
			// below.
			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 17) {
				if (cameraReturnInfo.getProtocolText()[0] == 1 || cameraReturnInfo.getProtocolText()[0] == 3) { // 1 ENR 未授权过
																												// 3 ENR 已授权
					byte[] cameraEnrB = new byte[16];
					System.arraycopy(cameraReturnInfo.getProtocolText(), 1, cameraEnrB, 0, 16);
					// 1、使用R验证
					// 2、使用填写的ENR验证
					String cameraSecretk = "FFFFFFFFFFFFFFFF";
					if (cameraReturnInfo.getProtocolText()[0] == 3) {
						Log.d("ISC3CameraProcess  protocolControl", "141 receive 3");
						// When enr is shorter than 16 characters the fixed key is kept, and the
						// handshake goes on with it.
						if (enr.length() >= 16) {
							cameraSecretk = enr.substring(0, 16);
						} else {
							Log.d("ISC3CameraProcess  protocolControl", "141 cameraSecretk <16   " + cameraSecretk);
						}
					}

					if (!cameraSecretk.equals("")) {
						byte[] r = null;
						try {
							// Key and challenge are each byte-reversed before XXTEA.decrypt, and
							// the result is reversed again, so both ends use the same byte order.
							// getBytes uses the platform default charset. If decryption throws,
							// the exception is logged and r stays null when passed on.
							byte[] cameraSecretkB = cameraSecretk.getBytes();
							byte[] r16 = ByteOperator.reverseByteArray(cameraSecretkB);
							byte[] r1 = ByteOperator.reverseByteArray(cameraEnrB);
							r = ByteOperator.reverseByteArray(XXTEA.decrypt(r1, r16));
						} catch (Exception ex) {
							ex.printStackTrace();
							Log.d("ISC3CameraProcess  protocolControl", "141 XXTEA exception: " + ex.getMessage());
						}
						// This break leaves the outer switch at once after command 142 is sent.
						byte[] data142 = ISC3TUTKProtocol.k142_connectAuth(r, cameraType);
						Log.i("ISC3CameraProcess protocolControl",
								"send command 142 data:" + ByteOperator.byteArrayToHexString(data142));
						CommandInfo cmd142 = new CommandInfo(142, data142, uid, IOTYPE_USER_DEFINED_START);
						tutkAVModel.sendData(cmd142);
						break;
					} else {
						Message msg = new Message();
						msg.what = 102;
						handler.sendMessage(msg);
						msg.arg1 = 141;
						Log.d("ISC3CameraProcess protocolControl", "command 141 failed");
					}

				} else if (cameraReturnInfo.getProtocolText()[0] == 2) {
					// Status 2: no reply is sent to the camera; the UI gets what 102, arg1 141,
					// arg2 2.
					Log.i("ISC3CameraProcess protocolControl", "isc3 is updating");
					Message msg = new Message();
					msg.what = 102;
					msg.arg1 = 141;
					msg.arg2 = 2;
					handler.sendMessage(msg);

				} else if (cameraReturnInfo.getProtocolText()[0] == 4) {// 获取ENR时需要用到
					// Status 4 is reported the same way, with arg2 4.
					Log.d("ISC3CameraProcess protocolControl", "isc3 is getting enr");
					Message msg = new Message();
					msg.what = 102;
					msg.arg1 = 141;
					msg.arg2 = 4;
					handler.sendMessage(msg);
				}
			}
			break;
		}
		case 143: {
			// Reply to 142. Byte 0 equal to 1 means the authorization was accepted, and the
			// control channel is then requested with command 150; any other value is reported as
			// failure.
			Log.p("ISC3CameraProcess protocolControl",
					"command 143:" + ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
			if (cameraReturnInfo.getProtocolText() != null) {
				// Command 150 carries currentCameraPWD, L.camConnectUserName and
				// L.CAMERA_FLAG_CONTROL, so the 150 request is for the control channel.
				if (cameraReturnInfo.getProtocolText()[0] == 1) {
					byte[] data150 = ISC3TUTKProtocol.K150_creatCameraChannel(currentCameraPWD, L.camConnectUserName,
							L.CAMERA_FLAG_CONTROL, cameraType);
					CommandInfo cmd150 = new CommandInfo(150, data150, uid, IOTYPE_USER_DEFINED_START);
					tutkAVModel.sendData(cmd150);

				} else {// 授权码验证失败
					// Rejection is posted as what 102, arg1 143, arg2 0.
					Message msg = new Message();
					msg.what = 102;
					msg.arg1 = 143;
					msg.arg2 = 0;
					handler.sendMessage(msg);
					Log.i("ISC3CameraProcess protocolControl", "command 143 failed");
				}
			}
			break;
		}
		case 151: {
			Log.p("ISC3CameraProcess protocolControl",
					"command 151:" + ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
			// Channel-open reply: at least 10 bytes are required. Byte 4 selects the channel (1
			// control, 2 video, 3 audio) and byte 5 equal to 1 means it opened. The UI receives
			// what 103 for success or 104 for failure, with the matching channel flag in arg1.
			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 10) {
				// The breaks inside these inner cases leave only this inner switch; the break
				// after it ends the outer case.
				switch (cameraReturnInfo.getProtocolText()[4]) {
				case 1: {
					if (cameraReturnInfo.getProtocolText()[5] == 1) {
						Message msg = new Message();
						msg.what = 103;
						msg.arg1 = L.CAMERA_FLAG_CONTROL;
						handler.sendMessage(msg);
						break;
					} else {
						Log.i("ISC3CameraProcess protocolControl", "command 151 failed");
						Message msg = new Message();
						msg.what = 104;
						msg.arg1 = L.CAMERA_FLAG_CONTROL;
						handler.sendMessage(msg);
						break;
					}
				}
				// Video channel: the same 103/104 reporting, with L.CAMERA_FLAG_VIDEO in arg1.
				case 2: {
					if (cameraReturnInfo.getProtocolText()[5] == 1) {
						Message msg = new Message();
						msg.what = 103;
						msg.arg1 = L.CAMERA_FLAG_VIDEO;
						handler.sendMessage(msg);
						break;
					} else {
						Log.d("ISC3CameraProcess protocolControl", "command 151 failed");
						Message msg = new Message();
						msg.what = 104;
						msg.arg1 = L.CAMERA_FLAG_VIDEO;
						handler.sendMessage(msg);
						break;
					}
				}
				// Audio channel: the same reporting, with L.CAMERA_FLAG_AUDIO in arg1.
				case 3: {
					if (cameraReturnInfo.getProtocolText()[5] == 1) {
						Message msg = new Message();
						msg.what = 103;
						msg.arg1 = L.CAMERA_FLAG_AUDIO;
						handler.sendMessage(msg);
						Log.d("ISC3CameraProcess protocolControl", "command 151 audio receive success");
						break;
					} else {
						Log.d("ISC3CameraProcess protocolControl", "command 151 failed");
						Message msg = new Message();
						msg.what = 104;
						msg.arg1 = L.CAMERA_FLAG_AUDIO;
						handler.sendMessage(msg);
						break;
					}
				}
				// Channel ids other than 1 to 3 produce no message.
				default:
					break;
				}
			}
			break;
		}
		// Request-reply routing, the pattern most later cases share: isc3ConnectControl is asked
		// for the pending command that waits for answer 181, and the raw text is posted as msg.obj
		// to that command's Handler. If there is no pending command or no Handler, the reply is
		// dropped. This case requires at least 5 bytes.
		case 181: {
			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 5) {
				CommandInfo cmd180 = isc3ConnectControl.getCmdByAnsNum(181);
				if (cmd180 != null) {
					Handler handler181 = cmd180.getHandler();
					if (handler181 != null) {
						Message msg181 = new Message();
						msg181.obj = cameraReturnInfo.getProtocolText();
						handler181.sendMessage(msg181);
						Log.d("ISC3CameraProcess protocolControl", "command 181 handler181.sendMessage(msg181)");
					}
				}
			}
			break;
		}
		case 183: {
			// Same routing for answer 183 with a 5-byte minimum; this case also logs when the
			// pending command has no Handler.
			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 5) {
				CommandInfo cmd182 = isc3ConnectControl.getCmdByAnsNum(183);
				if (cmd182 != null) {
					Handler handler183 = cmd182.getHandler();
					if (handler183 != null) {
						Message msg183 = new Message();
						msg183.obj = cameraReturnInfo.getProtocolText();
						handler183.sendMessage(msg183);
						Log.i("ISC3CameraProcess protocolControl", "command 183 handler183.sendMessage(msg183)");
					} else {
						Log.i("ISC3CameraProcess protocolControl", " handler183 has not found");
					}
				}
			}
			break;
		}

		case 191:
		{
			// Second handshake variant. Its challenge layout and key choice match 141, but it
			// answers with 192, reports status 2 separately, and reports every other status with
			// the raw status byte in arg2.
			Log.i("ISC3CameraProcess protocolControl", "receive 191 data:"+ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
			if(cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 17)
			{
				if(cameraReturnInfo.getProtocolText()[0] == 1 || cameraReturnInfo.getProtocolText()[0] == 3) //1  ENR 未授权过   3 ENR 已授权
				{
					byte[] cameraEnrB = new byte[16];
					System.arraycopy(cameraReturnInfo.getProtocolText(), 1, cameraEnrB, 0, 16);
					// 1、使用R验证
					// 2、使用填写的ENR验证
					String cameraSecretKey = "FFFFFFFFFFFFFFFF";
					// uid and enr are read again from L.cameraList here, so the key used is the
					// stored one even if setEnr changed enr; the refreshed uid is also the one put
					// into the 192 command.
					uid = L.cameraList.get(mac).getUid(); 
					enr = L.cameraList.get(mac).getEnr();
					// Status 3 swaps the fixed key for the first 16 characters of enr, as in 141.
					if(cameraReturnInfo.getProtocolText()[0] == 3) {// 已授权 
						if(enr.length() >= 16) {
							cameraSecretKey = enr.substring(0, 16);
							Log.p("ISC3CameraProcess  protocolControl", "191 使用R'验证");
						}
						else {
							Log.p("ISC3CameraProcess  protocolControl", "191 cameraSecretk <16");
						}
					}
					
					if(!cameraSecretKey.equals("")){  
						byte[] r =null;
						// The same reverse, decrypt, reverse sequence as in 141; r is null if
						// XXTEA throws.
						try {
							byte[] cameraSecretkB = cameraSecretKey.getBytes();							
							byte[] r16 = ByteOperator.reverseByteArray(cameraSecretkB);
							byte[] r1 = ByteOperator.reverseByteArray(cameraEnrB); 
							r = ByteOperator.reverseByteArray(XXTEA.decrypt(r1, r16));
						} catch (Exception ex) {ex.printStackTrace(); 	Log.d("ISC3CameraProcess  protocolControl", "191 encrypt exception: "+ex.getMessage());}
						
						// 发送授权码
						byte[] data192 = ISC3TUTKProtocol.k192_connectAuth(r,cameraType,L.camConnectUserName,true,true,true);
						Log.p("ISC3CameraProcess protocolControl", "send command 192 data:"+ByteOperator.byteArrayToHexString(data192));
						CommandInfo cmd192 = new CommandInfo(192,data192,uid,IOTYPE_USER_DEFINED_START);
						tutkAVModel.sendData(cmd192);
						break;}
					else {
						Message msg = new Message();
						msg.what = 102;
						handler.sendMessage(msg);
						msg.arg1 = 191;
						Log.d("ISC3CameraProcess protocolControl", "command 191 failed");
					}
				}
				else if(cameraReturnInfo.getProtocolText()[0] == 2) {
					// Status 2: the UI gets what 102, arg1 191, arg2 2, and nothing is sent back
					// to the camera.
					Log.i("ISC3CameraProcess protocolControl", "camera is updating");
					Message msg = new Message();
					msg.what = 102;
					msg.arg1 = 191;
					msg.arg2 = 2;
					handler.sendMessage(msg);
					
				} else
				{
					// Any other status goes out in arg2 as a signed byte, so a status byte of 0x80
					// arrives as -128.
					Log.d("ISC3CameraProcess protocolControl", "receive unknown command");
					Message msg = new Message();
					msg.what = 102;
					msg.arg1 = 191;
					msg.arg2 = cameraReturnInfo.getProtocolText()[0];
					handler.sendMessage(msg);

				}
			}
		break;
		}	
		// Connection result for 192. The text is JSON; its ConnectionRes field must equal "1",
		// ignoring case. The nested CameraInfo JSON then fills a CameraInfo object. The connection
		// counts as good only when the control, video and audio channel results are all "1".
		// Success posts what 117 with the object, and every failure path posts what 102, arg1 193,
		// arg2 0.
		case 193: {
			Log.p("ISC3CameraProcess protocolControl",
					"command 193:" + ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
			Log.p("ISC3CameraProcess protocolControl", "command 193:" + new String(cameraReturnInfo.getProtocolText()));

			if (cameraReturnInfo.getProtocolText() != null) {
				// cameraInfoString stays empty unless ConnectionRes is "1".
				String connectResault, cameraInfoString = "";
				try {
					// The whole text must parse as a JSON object; anything else throws and ends up
					// in the catch below.
					JSONObject jsonObj = (JSONObject) new JSONTokener(new String(cameraReturnInfo.getProtocolText()))
							.nextValue();

					// A missing ConnectionRes key throws as well, so it is reported as failure
					// rather than treated as "0".
					connectResault = jsonObj.getString("ConnectionRes");
					if (C.isStrNotNull(connectResault) && connectResault.equalsIgnoreCase("1")) {
						cameraInfoString = jsonObj.getString("CameraInfo");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.p("ISC3CameraProcess protocolControl", "command 193 exception: " + ex.getMessage());

					Message msg = new Message();
					msg.what = 102;
					msg.arg1 = 193;
					msg.arg2 = 0;
					handler.sendMessage(msg);
					Log.i("ISC3CameraProcess protocolControl", "command 193 failed");
					break;
				}

				// For example, {"ConnectionRes":"0"} skips the block below and reaches the failure
				// report at the end of this case.
				if (C.isStrNotNull(connectResault) && connectResault.equalsIgnoreCase("1")) {
					// Identity fields come from this instance rather than from the reply, so the
					// object always carries the mac, enr, uid and cameraType this process was
					// built with.
					CameraInfo mCameraInfo = new CameraInfo();
					mCameraInfo.setCameraMAC(mac);
					mCameraInfo.setEnr(enr);
					mCameraInfo.setUid(uid);
					mCameraInfo.setCameraType(cameraType);
					try {
						if (cameraInfoString == "") {
							Message msg = new Message();
							msg.what = 102;
							msg.arg1 = 193;
							msg.arg2 = 0;
							handler.sendMessage(msg);
							Log.i("ISC3CameraProcess protocolControl", "command 193 cameraInfoString is null");
						}
						Log.i(TAG, "cameraInfoString=" + cameraInfoString);
						// The four keys read on this object (iCameraVideoParm, iCameraSettingParm,
						// iCameraVersionInfo, ChannelResquestResult) must all exist, or getString
						// throws to the outer catch and the whole reply counts as failed.
						JSONObject jsonObj = (JSONObject) new JSONTokener(cameraInfoString).nextValue();
						String mCameraVideoParm = jsonObj.getString("iCameraVideoParm");// 摄像机的视频基本参数
						// 码流、画质、翻转
						try {
							JSONObject jsonObj1 = (JSONObject) new JSONTokener(mCameraVideoParm).nextValue();
							mCameraInfo.setBitStream(jsonObj1.getString("datarate"));// 码流
							mCameraInfo.setDistinguishability(jsonObj1.getString("imagesize"));// 画质
							mCameraInfo.setFilpHor(jsonObj1.getString("imagehorizontalflip"));// 水平翻转
							mCameraInfo.setFilpVer(jsonObj1.getString("imageverticalflip"));// 垂直翻转
						} catch (Exception e1) {
							e1.printStackTrace();
							Log.p("ISC3CameraProcess protocolControl",
									"command 193 exception e1: " + e1.getMessage());
						}

						// Only the nightvision value is taken from the settings section.
						String mCameraSettingParm = jsonObj.getString("iCameraSettingParm");
						try {
							JSONObject jsonObj2 = (JSONObject) new JSONTokener(mCameraSettingParm).nextValue();
							mCameraInfo.setLightStatus(jsonObj2.getString("nightvision"));// 是否开启红外灯
						} catch (Exception e2) {
							e2.printStackTrace();
							Log.p("ISC3CameraProcess protocolControl",
									"command 193 exception e2: " + e2.getMessage());
						}

						// Version section: firmware version, product type, hardware version and
						// product model.
						String mCameraVersionInfo = jsonObj.getString("iCameraVersionInfo");
						try {
							JSONObject jsonObj3 = (JSONObject) new JSONTokener(mCameraVersionInfo).nextValue();
							mCameraInfo.setFirmwareVersion(jsonObj3.getString("firmwareversion"));// 摄像机固件版本
							mCameraInfo.setProductNum(jsonObj3.getString("producttype"));// 摄像机产品编号
							mCameraInfo.setHardwareVersion(jsonObj3.getString("hardwareversion"));// 摄像机产品硬件版本
							mCameraInfo.setProductModel(jsonObj3.getString("productmodel"));// 摄像机产品模式
						} catch (Exception e3) {
							e3.printStackTrace();
							Log.p("ISC3CameraProcess protocolControl",
									"command 193 exception e3: " + e3.getMessage());
						}

						// The channel results read here are what the three-channel check below
						// depends on.
						String mChannelResquestResult = jsonObj.getString("ChannelResquestResult");
						try {
							JSONObject jsonObj4 = (JSONObject) new JSONTokener(mChannelResquestResult).nextValue();
							mCameraInfo.setControlChannelStatus(jsonObj4.getString("controlchannelres"));// 控制通道是否开启
							mCameraInfo.setVideoChannelStatus(jsonObj4.getString("videochannelres"));// 视频通道是否开启
							mCameraInfo.setAudioChannelStatus(jsonObj4.getString("audiochannelres"));// 音频通道是否开启
						} catch (Exception e4) {
							e4.printStackTrace();
							Log.p("ISC3CameraProcess protocolControl",
									"command 193 exception e4: " + e4.getMessage());
						}

					} catch (Exception ex) {
						// Reached when a required key is missing or the CameraInfo string is not a
						// JSON object; failure is reported and the case ends.
						ex.printStackTrace();
						Log.p("ISC3CameraProcess protocolControl", "command 193 exception: " + ex.getMessage());

						Message msg = new Message();
						msg.what = 102;
						msg.arg1 = 193;
						msg.arg2 = 0;
						handler.sendMessage(msg);
						Log.i("ISC3CameraProcess protocolControl", "command 193 failed");
						break;
					}

					// All three channel results must be the string "1"; any other value counts as
					// a failed connection.
					if (mCameraInfo.getControlChannelStatus().equals("1")
							&& mCameraInfo.getVideoChannelStatus().equals("1")
							&& mCameraInfo.getAudioChannelStatus().equals("1"))// 3个通道都开通,允许连接
					{
						// 向主线程传递连接成功
						Message msg = new Message();
						// Success posts the filled CameraInfo in obj with arg1 1.
						msg.what = 117;
						msg.arg1 = 1;
						msg.obj = mCameraInfo;
						handler.sendMessage(msg);

						Log.i("ISC3CameraProcess protocolControl", "connect success");
					} else {
						Log.i("ISC3CameraProcess protocolControl", "open channel failed. c=  "
								+ mCameraInfo.getControlChannelStatus() + "    v=" + mCameraInfo.getVideoChannelStatus()
								+ "    a=" + mCameraInfo.getAudioChannelStatus());
						// Channel failure uses the same 102/193/0 message as a parse failure, so
						// the UI cannot tell the two apart; only the log shows the three values.
						Message msg = new Message();
						msg.what = 102;
						msg.arg1 = 193;
						msg.arg2 = 0;
						handler.sendMessage(msg);
						Log.i("ISC3CameraProcess protocolControl", "command 193 failed");
					}

				} else {
					// 连接不成功
					Message msg = new Message();
					// ConnectionRes was not "1".
					msg.what = 102;
					msg.arg1 = 193;
					msg.arg2 = 0;
					handler.sendMessage(msg);
					Log.i("ISC3CameraProcess protocolControl", "command 193 failed");
				}
			}
			break;
		}

		// Routed like 181 but needs at least 10 bytes. The break after a successful send skips the
		// log below, so that log runs only when no Handler was found.
		case 601: {
			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 10) {
				CommandInfo cmd600 = isc3ConnectControl.getCmdByAnsNum(601);
				if (cmd600 != null) {
					Handler handler601 = cmd600.getHandler();
					if (handler601 != null) {
						Message msg601 = new Message();
						msg601.obj = cameraReturnInfo.getProtocolText();
						handler601.sendMessage(msg601);
						Log.d("ISC3CameraProcess protocolControl", "command 601 handler601.sendMessage(msg601)");
						break;
					}
					Log.d("ISC3CameraProcess protocolControl",
							"command 601 handler601.sendMessage(msg601)  handler601 != null   "
									+ cameraReturnInfo.getProtocolText().length);
				}
			} else {
				// Null or texts shorter than 10 bytes are only logged, with 0 logged for a null
				// text.
				Log.p("ISC3CameraProcess protocolControl", "command 601 handler601.sendMessage(msg601)  cameraReturnInfo.getProtocolText()==null   "
						+ (cameraReturnInfo.getProtocolText() == null ? 0 : cameraReturnInfo.getProtocolText().length));
			}
			break;
		}
		// Routed to the pending command for answer 603; at least 5 bytes are required, and the
		// forwarded text is logged in hex.
		case 603: {
			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 5) {
				CommandInfo cmd602 = isc3ConnectControl.getCmdByAnsNum(603);
				if (cmd602 != null) {
					Handler handler603 = cmd602.getHandler();
					if (handler603 != null) {
						Message msg603 = new Message();
						msg603.obj = cameraReturnInfo.getProtocolText();
						handler603.sendMessage(msg603);

						Log.p("ISC3CameraProcess Control",
								"command 603 handler603.sendMessage(msg603):"
										+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
					}
				}
			}
			break;
		}
		// Routed to the pending command for answer 402; at least 8 bytes are required.
		case 402: {
			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 8) {
				CommandInfo cmd401 = isc3ConnectControl.getCmdByAnsNum(402);
				if (cmd401 != null) {
					Handler handler402 = cmd401.getHandler();
					if (handler402 != null) {
						Message msg402 = new Message();
						msg402.obj = cameraReturnInfo.getProtocolText();
						handler402.sendMessage(msg402);
						Log.i("ISC3CameraProcess protocolControl", "command 402 handler402.sendMessage(msg402)");
					}
				}
			}
			break;
		}
		// Routed to the pending command for answer 404; at least 9 bytes are required.
		case 404: {
			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 9) {
				CommandInfo cmd403 = isc3ConnectControl.getCmdByAnsNum(404);
				if (cmd403 != null) {
					Handler handler404 = cmd403.getHandler();
					if (handler404 != null) {
						Message msg404 = new Message();
						msg404.obj = cameraReturnInfo.getProtocolText();
						handler404.sendMessage(msg404);
						Log.p("ISC3CameraProcess protocolControl", "command 404 handler404.sendMessage(msg404)"
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
					}
				}
			}
			break;
		}
		// At least 6 bytes are required. Bytes 4 and 5 also travel in arg1 and arg2, next to the
		// raw text in obj. They are sign-extended, so 0xFF arrives as -1.
		case 406: {
			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 6) {
				Log.p("ISC3CameraProcess ",
						"receive command 406 text : " + ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd405 = isc3ConnectControl.getCmdByAnsNum(406);
				// Without a pending command the case ends here, after the text has already been
				// logged.
				if (cmd405 == null) {
					Log.p("ISC3CameraProcess ", "command 405 is null");
					break;
				}
				Handler handler406 = cmd405.getHandler();
				if (handler406 != null) {
					Message msg406 = new Message();
					msg406.arg1 = cameraReturnInfo.getProtocolText()[4];
					msg406.arg2 = cameraReturnInfo.getProtocolText()[5];
					msg406.obj = cameraReturnInfo.getProtocolText();
					handler406.sendMessage(msg406);
					Log.i("ISC3CameraProcess protocolControl", "command 406 handler406.sendMessage(msg406)");
				}
			}
			break;
		}
		// Like 406 but only arg1 and arg2 (bytes 4 and 5) are sent; the raw text is not attached.
		case 408: {
			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 6) {
				Log.p("ISC3CameraProcess ",
						"command 408  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd407 = isc3ConnectControl.getCmdByAnsNum(408);
				if (cmd407 != null) {
					Handler handler408 = cmd407.getHandler();
					if (handler408 != null) {
						Message msg408 = new Message();
						msg408.arg1 = cameraReturnInfo.getProtocolText()[4];
						msg408.arg2 = cameraReturnInfo.getProtocolText()[5];
						handler408.sendMessage(msg408);
						Log.i("ISC3CameraProcess protocolControl", "command 408 handler408.sendMessage(msg408)");
					}
				}
			}
			break;
		}
		// At least 6 bytes are required. When a Handler exists, the reply goes out as
		// COMMUNICATION_SUCCESS with bytes 4 and 5 in arg1 and arg2.
		case 410: {
			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 6) {
				Log.p("ISC3CameraProcess ",
						"command 410  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd409 = isc3ConnectControl.getCmdByAnsNum(410);
				if (cmd409 != null) {
					Handler handler410 = cmd409.getHandler();
					Message msg410 = new Message();
					if (handler410 != null) {
						msg410.what = COMMUNICATION_SUCCESS;
						msg410.arg1 = cameraReturnInfo.getProtocolText()[4];
						msg410.arg2 = cameraReturnInfo.getProtocolText()[5];
					} else {
						msg410.what = COMMUNICATION_FAIL;
						msg410.arg1 = 0;
						msg410.arg2 = 0;
					}
					if (handler410 != null) {
						handler410.sendMessage(msg410);
					}
					Log.i("ISC3CameraProcess protocolControl", "command 410  sendMessage : " + msg410.what);
				}
			}
			break;
		}
		// Like 408: bytes 4 and 5 in arg1 and arg2, with no obj.
		case 412: {
			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 6) {
				Log.p("ISC3CameraProcess ",
						"command 412  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd411 = isc3ConnectControl.getCmdByAnsNum(412);
				if (cmd411 != null) {
					Handler handler412 = cmd411.getHandler();
					if (handler412 != null) {
						Message msg412 = new Message();
						msg412.arg1 = cameraReturnInfo.getProtocolText()[4];
						msg412.arg2 = cameraReturnInfo.getProtocolText()[5];
						handler412.sendMessage(msg412);
						Log.i("ISC3CameraProcess protocolControl", "command 412 handler412.sendMessage(msg412)");
					}
				}
			}
			break;
		}

		// Routed to the pending command for answer 418 with at least 5 bytes; the raw text goes in
		// obj.
		case 418: {
			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 5) {
				Log.p("ISC3CameraProcess ",
						"command 418  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd417 = isc3ConnectControl.getCmdByAnsNum(418);
				if (cmd417 != null) {
					Handler handler418 = cmd417.getHandler();
					if (handler418 != null) {
						Message msg418 = new Message();
						msg418.obj = cameraReturnInfo.getProtocolText();
						handler418.sendMessage(msg418);
						Log.i("ISC3CameraProcess protocolControl", "command 417 handler418.sendMessage(msg418)");
					}
				}
			}
			break;
		}

		// At least 4 bytes are required; unlike most routed replies, this one sets what to 1
		// before forwarding the text.
		case 504: {
			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 4) {
				CommandInfo cmd503 = isc3ConnectControl.getCmdByAnsNum(504);
				if (cmd503 != null) {
					Handler handler504 = cmd503.getHandler();
					if (handler504 != null) {
						Message msg504 = new Message();
						msg504.what = 1;
						msg504.obj = cameraReturnInfo.getProtocolText();
						handler504.sendMessage(msg504);
						Log.p("ISC3CameraProcess protocolControl", "command 504 handler504.sendMessage(msg504)"
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
					}
				}
			}
			break;
		}
		// Not a request reply: byte 11 of a text of at least 13 bytes goes to the UI handler as
		// what 122 with the level in arg1. The byte is sign-extended, so values above 127 arrive
		// negative.
		case 1201: {
			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 13) {
				int wifiLevel = cameraReturnInfo.getProtocolText()[11];
				Message msg1201 = handler.obtainMessage();
				msg1201.what = 122;// WiFi信息返回
				msg1201.arg1 = wifiLevel;
				handler.sendMessage(msg1201);
			}
			break;
		}

		// No minimum length beyond non-null; any text is forwarded to the pending command for
		// answer 1601.
		case 1601: {
			if (cameraReturnInfo.getProtocolText() != null) {
				Log.p("ISC3CameraProcess protocolControl",
						"command 1601  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd1600 = isc3ConnectControl.getCmdByAnsNum(1601);
				if (cmd1600 != null) {
					Handler handler1601 = cmd1600.getHandler();
					if (handler1601 != null) {
						Message msg1601 = new Message();
						msg1601.obj = cameraReturnInfo.getProtocolText();
						handler1601.sendMessage(msg1601);
						Log.i("ISC3CameraProcess protocolControl", "command 1600 handler1601.sendMessage(msg1601)");
					}
				}

			}
			break;
		}

		// Same as 1601 for answer 1603, with no length minimum.
		case 1603: {
			if (cameraReturnInfo.getProtocolText() != null) {
				Log.p("ISC3CameraProcess protocolControl",
						"command 1603  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd1602 = isc3ConnectControl.getCmdByAnsNum(1603);
				if (cmd1602 != null) {
					Handler handler1603 = cmd1602.getHandler();
					if (handler1603 != null) {
						Message msg1603 = new Message();
						msg1603.obj = cameraReturnInfo.getProtocolText();
						handler1603.sendMessage(msg1603);
						Log.i("ISC3CameraProcess protocolControl", "command 1602 handler1603.sendMessage(msg1603)");
					}
				}
			}
			break;
		}

		// At least 9 bytes are required; the raw text goes straight to the UI handler as what 132,
		// with no pending-command lookup.
		case 1605: {
			
			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 9) {
				Log.e(TAG,"command 1605 cameraReturnInfo.getProtocolText()："+ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				Message msg1605 = handler.obtainMessage();
                msg1605.what = 132;
                msg1605.obj = cameraReturnInfo.getProtocolText();
                handler.sendMessage(msg1605);
			}
		
			break;
		}
		// At least 6 bytes are required; a missing pending command is logged and the case ends
		// early.
		case 2002: {
			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 6) {
				Log.p("ISC3CameraProcess protocolControl",
						"command 2002  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd2001 = isc3ConnectControl.getCmdByAnsNum(2002);
				if (cmd2001 == null) {
					Log.d(TAG, "cmd2001 is null");
					break;
				}
				Handler handler2002 = cmd2001.getHandler();
				if (handler2002 != null) {
					Message msg2002 = new Message();
					msg2002.obj = cameraReturnInfo.getProtocolText();
					handler2002.sendMessage(msg2002);
					Log.i("ISC3CameraProcess protocolControl", "command 2002 handler2002.sendMessage(msg2002)");
				}
			}
			break;
		}
		// Forwarded whenever the text is non-null, whatever its length.
		case 3101: {
			if (cameraReturnInfo.getProtocolText() != null) {
				Log.p("ISC3CameraProcess protocolControl",
						"command 3001  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd3100 = isc3ConnectControl.getCmdByAnsNum(3101);
				if (cmd3100 != null) {
					Handler handler3101 = cmd3100.getHandler();
					if (handler3101 != null) {
						Message msg3101 = new Message();
						msg3101.obj = cameraReturnInfo.getProtocolText();
						handler3101.sendMessage(msg3101);
						Log.i("ISC3CameraProcess protocolControl", "command 3101 handler3101.sendMessage(msg3101)");
					}
				}
			}
			break;
		}

		// Routed to the pending command for answer 3602; at least 5 bytes are required.
		case 3602: {
			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 5) {
				Log.p("ISC3CameraProcess ",
						"command 3602  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd3601 = isc3ConnectControl.getCmdByAnsNum(3602);
				if (cmd3601 != null) {
					Handler handler3602 = cmd3601.getHandler();
					if (handler3602 != null) {
						Message msg3602 = new Message();
						msg3602.obj = cameraReturnInfo.getProtocolText();
						handler3602.sendMessage(msg3602);
						Log.i("ISC3CameraProcess protocolControl", "command 3601 handler3602.sendMessage(msg3602)");
					}
				}
			}
			break;

		}
		// The largest minimum in this switch: 64 bytes are required before forwarding.
		case 3604: {

			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 64) {
				Log.e(TAG, "command 3604  cameraReturnInfo.getProtocolText():  ："
						+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd3603 = isc3ConnectControl.getCmdByAnsNum(3604);
				if (cmd3603 != null) {
					Handler handler3604 = cmd3603.getHandler();
					if (handler3604 != null) {
						Message msg3604 = new Message();
						msg3604.obj = cameraReturnInfo.getProtocolText();
						handler3604.sendMessage(msg3604);
						Log.i("ISC3CameraProcess protocolControl", "command 3603 handler3604.sendMessage(msg3604)");
					}
				}
			}
			break;

		}
		// Routed to the pending command for answer 3606 with a 5-byte minimum.
		case 3606: {

			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 5) {
				Log.p("ISC3CameraProcess ",
						"command 3606  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd3605 = isc3ConnectControl.getCmdByAnsNum(3606);
				if (cmd3605 != null) {
					Handler handler3606 = cmd3605.getHandler();
					if (handler3606 != null) {
						Message msg3606 = new Message();
						msg3606.obj = cameraReturnInfo.getProtocolText();
						handler3606.sendMessage(msg3606);
						Log.i("ISC3CameraProcess protocolControl", "command 3606 handler3606.sendMessage(msg3606)");
					}
				}
			}
			break;

		}

		// At least 21 bytes are required before forwarding.
		case 3608: {

			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 21) {
				Log.p("ISC3CameraProcess ",
						"command 3608  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd3607 = isc3ConnectControl.getCmdByAnsNum(3608);
				if (cmd3607 != null) {
					Handler handler3608 = cmd3607.getHandler();
					if (handler3608 != null) {
						Message msg3608 = new Message();
						msg3608.obj = cameraReturnInfo.getProtocolText();
						handler3608.sendMessage(msg3608);
						Log.i("ISC3CameraProcess protocolControl", "command 3608 handler3608.sendMessage(msg3608)");
					}
				}
			}
			break;

		}
		// Routed to the pending command for answer 3610 with a 5-byte minimum.
		case 3610: {

			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 5) {
				Log.p("ISC3CameraProcess ",
						"command 3610  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd3609 = isc3ConnectControl.getCmdByAnsNum(3610);
				if (cmd3609 != null) {
					Handler handler3610 = cmd3609.getHandler();
					if (handler3610 != null) {
						Message msg3610 = new Message();
						msg3610.obj = cameraReturnInfo.getProtocolText();
						handler3610.sendMessage(msg3610);
						Log.i("ISC3CameraProcess protocolControl", "command 3610 handler3610.sendMessage(msg3610)");
					}
				}
			}
			break;

		}
		// At least 13 bytes are required. Instead of the raw text, a CameraReaction decoded from
		// bytes 4 to 10 is sent.
		case 3612: {

			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 13) {
				Log.p("ISC3CameraProcess ",
						"command 3612  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd3611 = isc3ConnectControl.getCmdByAnsNum(3612);
				if (cmd3611 != null) {
					Handler handler3612 = cmd3611.getHandler();
					if (handler3612 != null) {
						Message msg3612 = new Message();

						// Each flag is true only when its byte is exactly 1. Sensitivity is copied
						// as the raw byte from offset 5. For example, bytes 4..10 of 1,3,0,1,1,0,1
						// give enabled, sensitivity 3, no report, photo, video, no broadcast and
						// tracking.
						CameraReaction cr = new CameraReaction(8);
						cr.setEnabled(cameraReturnInfo.getProtocolText()[4] == 1);
						cr.setSensitivity(cameraReturnInfo.getProtocolText()[5]);
						cr.setReportAlarm(cameraReturnInfo.getProtocolText()[6] == 1);
						cr.setTakeAlarmPhoto(cameraReturnInfo.getProtocolText()[7] == 1);
						cr.setRecordVideo(cameraReturnInfo.getProtocolText()[8] == 1);
						cr.setBroadcastAlarm(cameraReturnInfo.getProtocolText()[9] == 1);
						cr.setTracking(cameraReturnInfo.getProtocolText()[10] == 1);
						msg3612.obj = cr;
						handler3612.sendMessage(msg3612);
						Log.i("ISC3CameraProcess protocolControl", "command 3612 handler3612.sendMessage(msg3612)");
					}
				}
			}
			break;

		}
		// Routed to the pending command for answer 3614 with a 5-byte minimum.
		case 3614: {

			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 5) {
				Log.p("ISC3CameraProcess ",
						"command 3613  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd3613 = isc3ConnectControl.getCmdByAnsNum(3614);
				if (cmd3613 != null) {
					Handler handler3614 = cmd3613.getHandler();
					if (handler3614 != null) {
						Message msg3614 = new Message();
						msg3614.obj = cameraReturnInfo.getProtocolText();
						handler3614.sendMessage(msg3614);
						Log.i("ISC3CameraProcess protocolControl", "command 3613 handler3614.sendMessage(msg3614)");
					}
				}
			}
			break;

		}
		// Routed to the pending command for answer 3622 with a 5-byte minimum.
		case 3622: {

			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 5) {
				Log.p("ISC3CameraProcess ",
						"command 3622  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd3621 = isc3ConnectControl.getCmdByAnsNum(3622);
				if (cmd3621 != null) {
					Handler handler3622 = cmd3621.getHandler();
					if (handler3622 != null) {
						Message msg3622 = new Message();
						msg3622.obj = cameraReturnInfo.getProtocolText();
						handler3622.sendMessage(msg3622);
						Log.i("ISC3CameraProcess protocolControl", "command 3621 handler3622.sendMessage(msg3622)");
					}
				}
			}
			break;

		}
		// Routed to the pending command for answer 3702 with a 5-byte minimum.
		case 3702: {

			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 5) {
				Log.p("ISC3CameraProcess ",
						"command 3702  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd3701 = isc3ConnectControl.getCmdByAnsNum(3702);
				if (cmd3701 != null) {
					Handler handler3702 = cmd3701.getHandler();
					if (handler3702 != null) {
						Message msg3702 = new Message();
						msg3702.obj = cameraReturnInfo.getProtocolText();
						handler3702.sendMessage(msg3702);
						Log.i("ISC3CameraProcess protocolControl", "command 3701 handler3702.sendMessage(msg3702)");
					}
				}
			}
			break;

		}
		// Routed to the pending command for answer 3704 with a 5-byte minimum.
		case 3704: {

			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 5) {
				Log.p("ISC3CameraProcess ",
						"command 3704  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd3703 = isc3ConnectControl.getCmdByAnsNum(3704);
				if (cmd3703 != null) {
					Handler handler3704 = cmd3703.getHandler();
					if (handler3704 != null) {
						Message msg3704 = new Message();
						msg3704.obj = cameraReturnInfo.getProtocolText();
						handler3704.sendMessage(msg3704);
						Log.i("ISC3CameraProcess protocolControl", "command 3703 handler3704.sendMessage(msg3704)");
					}
				}
			}
			break;

		}
		// Routed to the pending command for answer 3706 with a 5-byte minimum.
		case 3706: {

			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 5) {
				Log.p("ISC3CameraProcess ",
						"command 3706  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd3705 = isc3ConnectControl.getCmdByAnsNum(3706);
				if (cmd3705 != null) {
					Handler handler3706 = cmd3705.getHandler();
					if (handler3706 != null) {
						Message msg3706 = new Message();
						msg3706.obj = cameraReturnInfo.getProtocolText();
						handler3706.sendMessage(msg3706);
						Log.i("ISC3CameraProcess protocolControl", "command 3706 handler3706.sendMessage(msg3706)");
					}
				}
			}
			break;

		}
		// Routed to the pending command for answer 3712 with a 5-byte minimum.
		case 3712: {

			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 5) {
				Log.p("ISC3CameraProcess ",
						"command 3712  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd3711 = isc3ConnectControl.getCmdByAnsNum(3712);
				if (cmd3711 != null) {
					Handler handler3712 = cmd3711.getHandler();
					if (handler3712 != null) {
						Message msg3712 = new Message();
						msg3712.obj = cameraReturnInfo.getProtocolText();
						handler3712.sendMessage(msg3712);
						Log.i("ISC3CameraProcess protocolControl", "command 3712 handler3712.sendMessage(msg3712)");
					}
				}
			}
			break;

		}
		// Routed to the pending command for answer 3714 with a 5-byte minimum.
		case 3714: {

			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 5) {
				Log.p("ISC3CameraProcess ",
						"command 3714  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd3713 = isc3ConnectControl.getCmdByAnsNum(3714);
				if (cmd3713 != null) {
					Handler handler3714 = cmd3713.getHandler();
					if (handler3714 != null) {
						Message msg3714 = new Message();
						msg3714.obj = cameraReturnInfo.getProtocolText();
						handler3714.sendMessage(msg3714);
						Log.i("ISC3CameraProcess protocolControl", "command 3714 handler3714.sendMessage(msg3714)");
					}
				}
			}
			break;

		}

		// Routed to the pending command for answer 3722 with a 5-byte minimum.
		case 3722: {

			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 5) {
				Log.p("ISC3CameraProcess ",
						"command 3722  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd3721 = isc3ConnectControl.getCmdByAnsNum(3722);
				if (cmd3721 != null) {
					Handler handler3722 = cmd3721.getHandler();
					if (handler3722 != null) {
						Message msg3722 = new Message();
						msg3722.obj = cameraReturnInfo.getProtocolText();
						handler3722.sendMessage(msg3722);
						Log.i("ISC3CameraProcess protocolControl", "command 3722 handler3722.sendMessage(msg3722)");
					}
				}
			}
			break;

		}
		// Routed to the pending command for answer 3724 with a 5-byte minimum.
		case 3724: {

			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 5) {
				Log.p("ISC3CameraProcess ",
						"command 3724  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd3723 = isc3ConnectControl.getCmdByAnsNum(3724);
				if (cmd3723 != null) {
					Handler handler3724 = cmd3723.getHandler();
					if (handler3724 != null) {
						Message msg3724 = new Message();
						msg3724.obj = cameraReturnInfo.getProtocolText();
						handler3724.sendMessage(msg3724);
						Log.i("ISC3CameraProcess protocolControl", "command 3724 handler3724.sendMessage(msg3724)");
					}
				}
			}
			break;

		}

		// Routed to the pending command for answer 3732 with a 5-byte minimum.
		case 3732: {

			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 5) {
				Log.p("ISC3CameraProcess ",
						"command 3732  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd3731 = isc3ConnectControl.getCmdByAnsNum(3732);
				if (cmd3731 != null) {
					Handler handler3732 = cmd3731.getHandler();
					if (handler3732 != null) {
						Message msg3732 = new Message();
						msg3732.obj = cameraReturnInfo.getProtocolText();
						handler3732.sendMessage(msg3732);
						Log.i("ISC3CameraProcess protocolControl", "command 3732 handler3732.sendMessage(msg3732)");
					}
				}
			}
			break;

		}
		// Routed to the pending command for answer 3742 with a 5-byte minimum.
		case 3742: {

			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 5) {
				Log.p("ISC3CameraProcess ",
						"command 3742  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd3741 = isc3ConnectControl.getCmdByAnsNum(3742);
				if (cmd3741 != null) {
					Handler handler3742 = cmd3741.getHandler();
					if (handler3742 != null) {
						Message msg3742 = new Message();
						msg3742.obj = cameraReturnInfo.getProtocolText();
						handler3742.sendMessage(msg3742);
						Log.i("ISC3CameraProcess protocolControl", "command 3742 handler3742.sendMessage(msg3742)");
					}
				}
			}
			break;

		}
		// Routed to the pending command for answer 3744 with a 5-byte minimum.
		case 3744: {

			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 5) {
				Log.p("ISC3CameraProcess ",
						"command 3744  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd3743 = isc3ConnectControl.getCmdByAnsNum(3744);
				if (cmd3743 != null) {
					Handler handler3744 = cmd3743.getHandler();
					if (handler3744 != null) {
						Message msg3744 = new Message();
						msg3744.obj = cameraReturnInfo.getProtocolText();
						handler3744.sendMessage(msg3744);
						Log.i("ISC3CameraProcess protocolControl", "command 3744 handler3744.sendMessage(msg3744)");
					}
				}
			}
			break;

		}
		// At least 32 bytes are required before forwarding.
		case 3752: {

			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 32) {
				Log.p("ISC3CameraProcess ",
						"command 3752  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd3751 = isc3ConnectControl.getCmdByAnsNum(3752);
				if (cmd3751 != null) {
					Handler handler3752 = cmd3751.getHandler();
					if (handler3752 != null) {
						Message msg3752 = new Message();
						msg3752.obj = cameraReturnInfo.getProtocolText();
						handler3752.sendMessage(msg3752);
						Log.i("ISC3CameraProcess protocolControl", "command 3751 handler3752.sendMessage(msg3752)");
					}
				}
			}
			break;

		}
		// Routed to the pending command for answer 3754 with a 5-byte minimum.
		case 3754: {

			if (cameraReturnInfo.getProtocolText() != null && cameraReturnInfo.getProtocolText().length >= 5) {
				Log.p("ISC3CameraProcess ",
						"command 3754  cameraReturnInfo.getProtocolText():  "
								+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				CommandInfo cmd3753 = isc3ConnectControl.getCmdByAnsNum(3754);
				if (cmd3753 != null) {
					Handler handler3754 = cmd3753.getHandler();
					if (handler3754 != null) {
						Message msg3754 = new Message();
						msg3754.obj = cameraReturnInfo.getProtocolText();
						handler3754.sendMessage(msg3754);
						Log.i("ISC3CameraProcess protocolControl", "command 3753 handler3754.sendMessage(msg3754)");
					}
				}
			}
			break;

		}

		// Protocol numbers without a case are dropped without any log or message.
		default:
			break;

		}

	}
}
