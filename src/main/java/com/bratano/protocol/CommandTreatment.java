/*
 * Turns the raw byte stream from one camera connection into whole protocol frames and routes each
 * reply to the code that is waiting for it. processData appends each chunk to a fixed 10240-byte
 * buffer, scans for a four-byte marker, and reads the 23-byte header to learn the body length. It
 * passes each complete frame to protocolControl and keeps any partial frame for the next call.
 * protocolControl parses the frame and switches on its protocol number. Most replies go to the
 * Handler of the pending command that connectControl returns for that number. The 191 and 193
 * replies run the connection handshake and report to the Handler given to the constructor.
 */
package com.bratano.protocol;

import android.os.Handler;
import android.os.Message;

import com.bratano.camera.CameraInfo;
import com.bratano.camera.ConnectControl;
import andon.common.ByteOperator;
import com.bratano.common.C;
import com.bratano.common.CameraReaction;
import andon.common.CommonMethod;
import com.bratano.common.Log;
import andon.common.XXTEA;
import com.bratano.connection.TUTKAVModel;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds per-connection parsing state, so each camera link needs its own instance, and processData
 * calls for one instance must not overlap because they share the buffer and both indexes.
 */
public class CommandTreatment {

	/**
	 * The constructor appends ":" plus the MAC, so every log line from this instance names its
	 * camera.
	 */
	private String TAG = "CommandTreatment ";
	/**
	 * Receives connection-level results for this camera: the 110, 102, 122, 132 and 21002 messages
	 * sent in protocolControl, as opposed to per-command replies.
	 */
	private Handler handler;
	/**
	 * Reassembly buffer of DATA_SIZE bytes; the valid region is from dataIndex up to dataLength,
	 * and unread bytes stay here across calls until a full frame is present.
	 */
	private byte[] tempData;
	/**
	 * Fixed capacity of tempData; a chunk that would push the unread bytes past this size makes
	 * processData drop the unread bytes.
	 */
	final int DATA_SIZE = 10240;
	/**
	 * End of valid data in tempData; new chunks are copied starting at this offset.
	 */
	private int dataLength = 0; // 本次操作处理的数据区域
	/**
	 * Start of the bytes not yet consumed; after a partial frame it rests on that frame's marker,
	 * so the next call resumes there.
	 */
	private int dataIndex = 0;

	/**
	 * Copy of the most recent complete frame (23-byte header plus body) handed to protocolControl;
	 * it is reallocated for each frame.
	 */
	private byte[] processData;
	
	/**
	 * Identity of the camera: mac keys the lookups in C, while uid and enr are read once at
	 * construction and read again when a 191 reply arrives.
	 */
	private String mac = "";
	private String uid = "";
	private String enr = "";
	
	
	/**
	 * Placed in msg.what for the 410 reply when the pending command has a Handler.
	 */
	public final static int COMMUNICATION_SUCCESS = 5000;
	public final static int COMMUNICATION_FAIL = 5001;
	
	
	/**
	 * Parser for headers and full frames, built with the camera type; processHeadData supplies the
	 * body length, and processData returns the decoded frame.
	 */
	CameraLocalProtocolMsgReturn camReturnMsg;
	/**
	 * Result of the most recent header parse; processData uses only its body length to size and
	 * advance over frames.
	 */
	CameraLocalProtocolMsgReturnInfo camLocalProtocolReturnInfo;
	/**
	 * Channel used to send the 192 authentication command back to the camera.
	 */
	private TUTKAVModel tutkAVModel = null;
	final TUTKProtocol camPro = new TUTKProtocol();

	/**
	 * Lookup from a reply number to the pending CommandInfo, whose Handler receives that reply's
	 * body.
	 */
	private ConnectControl connectControl;
	
	/**
	 * Passed to the frame parser and to TUTKProtocol.k192_connectAuth, and stored on the
	 * CameraInfo built from a 193 reply.
	 */
	private int cameraType;
	boolean isTest = true;
	
	/**
	 * IO type value 256 that is passed with the 192 command.
	 */
	private int IOTYPE_USER_DEFINED_START = 256;
	
	public static int currentCameraPWD = 1234;
	
	/**
	 * Expects C.cameraList to already hold an entry for mac, because uid and enr are read from it
	 * here. The frame parser is created for cameraType before any data arrives.
	 */
	public CommandTreatment( Handler handler , String mac , TUTKAVModel avModel , ConnectControl connectControl , int cameraType  ) {
		this.mac = mac;
		this.handler = handler;
		this.uid = C.cameraList.get(this.mac).getUid();
		this.enr = C.cameraList.get(this.mac).getEnr();
		this.tutkAVModel = avModel;
		// The buffer is allocated once and reused for the life of this instance.
		this.tempData = new byte[DATA_SIZE];
		this.connectControl = connectControl;
		this.cameraType = cameraType;
		this.camReturnMsg = new CameraLocalProtocolMsgReturn(cameraType);
		
		TAG += ":"+this.mac;
		
		Log.i(TAG, "init CommandTreatment mac="+this.mac);
	}

	/**
	 * Adds one received chunk to the buffer, then pulls out and dispatches every complete frame it
	 * now holds. Frames that arrive split across chunks are joined here, and several frames in one
	 * chunk are all handled in a single call.
	 */
	public void processData(byte[] data) {

		// Unread bytes remain from an earlier call (dataLength > dataIndex), so they must be kept
		// in front of the new chunk. Otherwise everything was consumed and the buffer can restart
		// at offset 0.
		if(this.dataLength>this.dataIndex){
			
			
			// Fast path: the free space after dataLength is strictly larger than the chunk, so it
			// is appended in place without moving anything.
			if((this.DATA_SIZE-this.dataLength)>data.length){
				System.arraycopy(data, 0, this.tempData, this.dataLength, data.length);
				this.dataLength = this.dataLength+data.length;
			}else{
				
			    Log.d(this.TAG, " dataLength:"+ this.dataLength +" dataIndex:"+ this.dataIndex + " tempData:" + tempData.length );
				
				// Not enough tail space. If the unread bytes plus the chunk still exceed the whole
				// buffer, the unread bytes are discarded and the chunk starts a fresh buffer.
				// Example: 10000 unread plus 500 new is 10500, which is over 10240, so only the
				// 500 new bytes remain.
				if( (this.dataLength-this.dataIndex+data.length) > DATA_SIZE){
					//如果满了,丢失数据
					
					this.dataIndex = 0;
					
					// The chunk becomes the only content, starting at offset 0, with dataIndex
					// already reset to 0.
					System.arraycopy(data, 0, this.tempData, 0, data.length);
					// 重置,表示新的开始
					this.dataLength = data.length;
					
					Log.d(this.TAG, "processData: 大数据丢弃！");
				}else{
					
					// Compaction: the unread bytes go through a temporary array to the front of
					// the buffer, and then the chunk is appended. Example: dataLength 10000,
					// dataIndex 9900 and a 500-byte chunk give 240 free bytes, not enough. The 100
					// unread bytes move to offset 0 and the chunk follows, so dataLength ends at
					// 600.
					byte[] nullB = new byte[this.dataLength-this.dataIndex];
					System.arraycopy(this.tempData, this.dataIndex, nullB, 0, this.dataLength-this.dataIndex);
					
					// The copy goes through nullB rather than straight within tempData, so the
					// source region is captured before the front of the buffer is overwritten.
					System.arraycopy(nullB, 0, this.tempData, 0, this.dataLength-this.dataIndex);
					// 重置,表示新的开始
					this.dataLength = nullB.length;
					this.dataIndex=0;
					
					// Appended right after the moved bytes, so a frame split across the two chunks
					// becomes contiguous again.
					System.arraycopy(data, 0, this.tempData, this.dataLength, data.length);
					
					this.dataLength=this.dataLength+data.length;
					
					Log.d(this.TAG, "processData: 数据前移！");
				}
			}
		}else{
			// All earlier data was consumed, so the chunk is written at offset 0 and the indexes
			// restart.
			this.dataIndex = 0;
			System.arraycopy(data, 0, this.tempData, 0, data.length);
			// 重置,表示新的开始
			this.dataLength = data.length;
		}
		
		
		// Each pass handles at most one frame and moves dataIndex past it. The loop stops when no
		// marker is found, the header is incomplete, or the body is incomplete. In the last two
		// cases dataIndex stays on the marker, so the frame is retried when more bytes arrive.
		while (true) {
			// 查找HEAD
			int headindex = this.searchHead(this.tempData, this.dataIndex,
					this.dataLength);

			// With no marker, dataIndex is not moved, so the bytes already scanned stay in the
			// unread region and are scanned again on the next call.
			if (headindex != -1) {
				// Skips any bytes before the marker, so the header copy starts exactly at it.
				this.dataIndex = headindex;

				// 协议头固定为23字节
				if(!(this.dataLength-headindex>=23)){
					// 头后续长度不够,停止操作
					break;
				}

				// The header is copied out on its own because processHeadData parses only these 23
				// bytes to get the body length, before the body is known to be present.
				byte[] headB = new byte[23];
				System.arraycopy(this.tempData, headindex, headB, 0, 23);

				// The body length from this header decides both whether the frame is complete and
				// how far dataIndex moves afterwards.
				camLocalProtocolReturnInfo = this.camReturnMsg
						.processHeadData(headB);

				
				// 计算长度
				if ((!(camLocalProtocolReturnInfo.getProtocolTextLength() <= (this.dataLength
						- this.dataIndex - 23)))) {
					// 无法构成内容
					break;
				}

				// A frame spans 23 header bytes plus the body. Example: a 40-byte body means 63
				// bytes are copied, and dataIndex advances by 63.
				this.processData = new byte[camLocalProtocolReturnInfo
						.getProtocolTextLength() + 23];
				
				System.arraycopy(this.tempData, this.dataIndex, processData, 0, camLocalProtocolReturnInfo
						.getProtocolTextLength() + 23);
				
				// Dispatch happens on the calling thread, before the loop looks for the next
				// frame, so frames are handled in arrival order.
				protocolControl(this.processData);
				
				// Moves past the whole frame, so the next searchHead starts right after it.
				this.dataIndex = this.dataIndex+23+camLocalProtocolReturnInfo.getProtocolTextLength();
				
			} else {
				// 没有匹配的头,停止操作
				break;
			}
		}

		return;
	}

	/**
	 * Returns the offset of the first four-byte marker 0x49 0x43 0x41 0x4D at or after startIndex,
	 * or -1 if none is found. The loop stops before endindex - 4, so index i+3 always stays inside
	 * the valid region.
	 */
	protected int searchHead(byte[] data, int startIndex, int endindex) {
		for (int i = startIndex; i < endindex - 4; i++) {
			if (data[i] == 0x49 && data[i + 1] == 0x43 && data[i + 2] == 0x41
					&& data[i + 3] == 0x4D) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * <p>
	 * Description:控制指令显示/处理
	 * </p>
	 * 
	 * @param cameraData
	 */
	private void protocolControl(byte[] cameraData) {
		// Parses the complete frame into its protocol number and body (getProtocolText). A null
		// result means the frame is ignored.
		CameraLocalProtocolMsgReturnInfo cameraReturnInfo = this.camReturnMsg
				.processData(cameraData);
		if (cameraReturnInfo != null) {
			int num = cameraReturnInfo.getProtocolNum();
			Message msg = null;
			CommandInfo cmd = null;
			Handler handlerTemp = null;
			Log.i(TAG, "protocolControl receive command " + num);
			if (num != 1201) {
			// Each protocol number is a camera reply. The common pattern is to check that the body
			// has a minimum length, look up the pending command registered for that reply number,
			// and post the body bytes as msg.obj to that command's Handler. When no command or
			// Handler is found, the reply is dropped without notice. msg.what stays 0 unless a
			// case sets it.
			switch (num) {
			// Body of at least 5 bytes, delivered as msg.obj to the Handler of the pending command
			// registered for 161.
			case 161:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					// getCmdByAnsNum links this reply to the command that expects it. The same
					// lookup appears in every per-command case below.
					cmd = connectControl.getCmdByAnsNum(161);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 160 handler160 sendMessage 161");
						}
					}
				}
				break;
			case 163:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					cmd = connectControl.getCmdByAnsNum(163);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 162 handler162 sendMessage 163");
						}
					}
				}
				break;
			case 181:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					cmd = connectControl.getCmdByAnsNum(181);
					
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.d(TAG,
									"protocolControl command 181 handler181.sendMessage(msg181)");
						}
					}
				}
				break;
			case 183:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					cmd = connectControl.getCmdByAnsNum(183);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 183 handler183.sendMessage(msg183)");
						} else {
							Log.i(TAG,
									"protocolControl  handler183 has not found");
						}
					}
				}
				break;
			// First step of the connection handshake. The camera sends a status byte and a 16-byte
			// value. The app answers with a 192 command built from that value, and the camera then
			// replies with 193.
			case 191:
				Log.i(TAG, "protocolControl receive 191 data:"
						+ ByteOperator.byteArrayToHexString(cameraReturnInfo
								.getProtocolText()));

				Log.i(TAG, "-------------------");
				Log.i(TAG,
						"cameraReturnInfo.getProtocolText().length="
								+ cameraReturnInfo.getProtocolText().length);

				// The 17-byte minimum covers 1 status byte plus the 16-byte camera value. The
				// camera must also already be known to C under this MAC.
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 17
						&& C.getCameraInfo(mac) != null) {
					
					// Status 0x01 or 0x03 continues the handshake; 0x02 and any other value are
					// reported to the main handler as message 102.
					if (cameraReturnInfo.getProtocolText()[0] == 0x01
							||  cameraReturnInfo.getProtocolText()[0] == 0x03 ) {
						// Bytes 1 to 16 of the body, the value the camera returned.
						byte[] cameraEnrB = new byte[16]; // 摄像头返回的ENR
						System.arraycopy(cameraReturnInfo.getProtocolText(), 1,
								cameraEnrB, 0, 16);

						Log.i(TAG,
								"---------------191 cameraEnrB="
										+ ByteOperator
												.byteArrayToHexString(cameraEnrB)
										+ ",mac=" + mac);
						// Default key string for status 0x01; status 0x03 replaces it with the
						// stored enr below.
						String cameraSecretkey = "FFFFFFFFFFFFFFFF"; // 摄像头加密密钥,默认值
						Log.i(TAG, "-------------191 mac=" + mac);
						// uid and enr are read again from C, so the 192 reply and a later 193
						// CameraInfo use the current values, not the ones read by the constructor.
						this.enr = C.getCameraInfo(mac).getEnr();
						this.uid = C.getCameraInfo(mac).getUid();
						Log.i(TAG, "enr is set=" + (this.enr != null));

						// Status 0x03 uses the first 16 characters of enr as the key. If enr is
						// shorter than 16, the default key stays and the shortfall is only logged.
						if ( cameraReturnInfo.getProtocolText()[0] == 0x03) {

							if (this.enr.length() >= 16) {
								cameraSecretkey = this.enr.substring(0, 16); // 取的敏感信息R'成为最终密钥
								Log.d(TAG, " protocolControl 191 使用R'验证");
							} else {
								Log.d(TAG,
										" protocolControl 191 cameraSecretk <16");
							}
						}
						
						if (!cameraSecretkey.equals("")) {
							
							byte[] encryptData = null;

							try {
								// The key is the platform-default byte encoding of the key string;
								// for 16 ASCII characters that is 16 bytes.
								byte[] secretKeyByte;
								secretKeyByte = cameraSecretkey.getBytes();
								// The key and the data are byte-reversed before XXTEA.decrypt and
								// the result is reversed back. The camera side must use the same
								// byte order, or the 192 reply will not match.
								byte[] keyBTemp = ByteOperator.reverseByteArray(secretKeyByte);
								byte[] enrBTemp = ByteOperator.reverseByteArray(cameraEnrB);
								encryptData =  XXTEA.decrypt(enrBTemp, keyBTemp);
								encryptData = ByteOperator.reverseByteArray(encryptData);
							} catch (Exception e) {
								e.printStackTrace(); 
								Log.d(TAG, " protocolControl 191 encrypt exception: "
										+ e.getMessage());
							}
							
							// Wraps the decrypted value in the 192 payload, along with the camera
							// type and the shared connect user name. The three boolean flags are
							// always passed as true here.
							byte[] encodeData = TUTKProtocol.k192_connectAuth(
							
									encryptData,
									CommandTreatment.this.cameraType,
									C.camConnectUserName, true, true, true);

							Log.d(TAG,
									"protocolControl send command 192 data:"
											+ ByteOperator
													.byteArrayToHexString(encodeData));
							
							// Tagged with this camera's uid and IO type 256 so the transport can
							// route it.
							CommandInfo commandInfo = new CommandInfo( 192 , encodeData , uid , this.IOTYPE_USER_DEFINED_START );

							// 发送命令192
							boolean isSuc = tutkAVModel.sendData(commandInfo);

							// A failed send ends the handshake here: the main handler gets message
							// 110 and no 193 reply is awaited.
							if (!isSuc) {
								Log.i(TAG, "192 发送失败");
								
								handler.obtainMessage(110).sendToTarget();
							}

						} else {

							msg = new Message();
							msg.what = 102;
							handler.sendMessage(msg);
							msg.arg1 = num;
							Log.d(TAG, "protocolControl command 191 failed");

						}
					} else if (cameraReturnInfo.getProtocolText()[0] == 0x02) {
						// Status 0x02 (the camera is updating): message 102 with arg1 191 and arg2
						// 2.
						Log.i(TAG, "protocolControl camera is updating");
						msg = new Message();
						msg.what = 102;
						msg.arg1 = num;
						msg.arg2 = 2;
						handler.sendMessage(msg);
					} else {
						// Any other status byte is passed through as arg2 of message 102, so the
						// receiver can tell it apart from the updating case.
						Log.d(TAG, "protocolControl receive unknown command");
						msg = new Message();
						msg.what = 102;
						msg.arg1 = num;
						msg.arg2 = cameraReturnInfo.getProtocolText()[0];
						handler.sendMessage(msg);
					}
				}

				break;
			// Handshake result. The body is JSON whose ConnectionRes field must be "1", and whose
			// CameraInfo field is a string holding more nested JSON strings. A success sends 21002
			// with a filled CameraInfo; every failure sends 102 with arg1 193 and arg2 0.
			case 193:

				Log.d(TAG, "protocolControl command 193:"
						+ ByteOperator.byteArrayToHexString(cameraReturnInfo
								.getProtocolText()));

				if (cameraReturnInfo.getProtocolText() != null) {
					JSONObject jsonObj = null;
					String connectResault = "";
					String cameraJsonString = "";
					try {
						// The body is decoded with the platform default charset and must parse to
						// a JSON object; any parse or cast error lands in the catch below and
						// reports 102.
						jsonObj = (JSONObject) new JSONTokener(new String(
								cameraReturnInfo.getProtocolText()))
								.nextValue();

						Log.i("command", "command 193 data=" + jsonObj);

						// getString throws if ConnectionRes is missing, which is also reported as
						// 102.
						connectResault = jsonObj.getString("ConnectionRes");
						
						Log.i(TAG, "command 193 connectResault="
								+ connectResault + ",mac=" + mac);
						// CameraInfo is read only when ConnectionRes is "1"; otherwise
						// cameraJsonString keeps its initial value and the "failed 4" path below
						// is taken.
						if (CommonMethod.isStrNotNull(connectResault)
								&& connectResault.equalsIgnoreCase("1")) {
							cameraJsonString = jsonObj.getString("CameraInfo"); // 摄像机相关数据
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						msg = new Message();
						msg.what = 102;
						msg.arg1 = num;
						msg.arg2 = 0;
						handler.sendMessage(msg);
						Log.i(TAG, "protocolControl command 193 failed 1");
						break;
					}

					if (CommonMethod.isStrNotNull(connectResault)
							&& connectResault.equalsIgnoreCase("1")) {
						// The new CameraInfo starts with the identity fields (MAC, enr, uid,
						// camera type) and gains whatever nested sections parse below.
						JSONObject subJsonObj = null;
						String subString = "";
						CameraInfo mCameraInfo = new CameraInfo();
						mCameraInfo.setCameraMAC(mac);
						mCameraInfo.setEnr(enr);
						mCameraInfo.setUid(uid);
						mCameraInfo.setCameraType(this.cameraType);
						try {
							if (cameraJsonString == "") {
								msg = new Message();
								msg.what = 102;
								msg.arg1 = num;
								msg.arg2 = 0;
								handler.sendMessage(msg);
								Log.i(TAG,
										"protocolControl command 193 cameraInfoString is null");
							}

							// Each section in CameraInfo is itself a JSON string that is parsed
							// separately. A section parsed in its own inner try may be missing or
							// malformed and only leaves its fields unset.
							JSONObject cameraJsonObj = (JSONObject) new JSONTokener(cameraJsonString)
									.nextValue();
							// Reading iCameraVideoParm, iCameraSettingParm, iCameraVersionInfo and
							// ChannelResquestResult happens outside the inner tries. If any of
							// them is missing, the outer catch sends 102 ("failed 2").
							subString = cameraJsonObj.getString("iCameraVideoParm"); // 摄像机图像数据
							// Bit rate, image size and the two flip flags are set together, so one
							// missing key skips the rest of this group.
							try {
								subJsonObj = (JSONObject) new JSONTokener(subString)
										.nextValue();
								mCameraInfo.setBitStream(subJsonObj
										.getString("datarate"));
								mCameraInfo.setDistinguish_Ability(subJsonObj
										.getString("imagesize"));
								mCameraInfo.setFilpHor(subJsonObj
										.getString("imagehorizontalflip"));
								mCameraInfo.setFilpVer(subJsonObj
										.getString("imageverticalflip"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							// fps is parsed in its own block, so a missing or non-numeric frame
							// rate does not cost the image settings above.
							try {
								subJsonObj = (JSONObject) new JSONTokener(subString)
										.nextValue();
								mCameraInfo.setFrameRate(Integer
										.parseInt(subJsonObj.getString("fps")));
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Only the night-vision value is taken from this section.
							subString = cameraJsonObj.getString("iCameraSettingParm");
							try {
								subJsonObj = (JSONObject) new JSONTokener(subString)
										.nextValue();
								mCameraInfo.setLightStatus(subJsonObj
										.getString("nightvision"));
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Firmware version, product model, hardware version and product type,
							// taken from the version section.
							subString = cameraJsonObj.getString("iCameraVersionInfo"); // 摄像机版本数据
							try {
								subJsonObj = (JSONObject) new JSONTokener(subString)
										.nextValue();
								mCameraInfo.setFirmwareVersion(subJsonObj
										.getString("firmwareversion"));
								mCameraInfo.setProductModel(subJsonObj
										.getString("productmodel"));
								mCameraInfo.setHardwareVersion(subJsonObj
										.getString("hardwareversion"));
								mCameraInfo.setProductNum(subJsonObj
										.getString("producttype"));
								Log.e(TAG, "commandThread productModel="
										+ mCameraInfo.getProductModel());
								Log.e(TAG, "commandThread setProductNum="
										+ mCameraInfo.getProductNum());
							} catch (Exception e) {
								e.printStackTrace();
							}

							// The three channel results set here decide the outcome below: each
							// must be "1" for the connection to count as open.
							subString = cameraJsonObj.getString("ChannelResquestResult");
							try {
								subJsonObj = (JSONObject) new JSONTokener(subString)
										.nextValue();
								mCameraInfo
										.setControlChannelStatus(subJsonObj
												.getString("controlchannelres"));
								mCameraInfo.setVideoChannelStatus(subJsonObj
										.getString("videochannelres"));
								mCameraInfo.setAudioChannelStatus(subJsonObj
										.getString("audiochannelres"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Here the section fetch is inside the inner try, so the SD card
							// section is optional. sdExist "1" means a card is present; capacity
							// and free space are parsed as longs.
							try {
								subString = cameraJsonObj.getString("iCameraSDparm"); // 摄像机SD卡数据
								subJsonObj = (JSONObject) new JSONTokener(subString)
										.nextValue();
								mCameraInfo.setHasSDCard(subJsonObj.getString(
										"sdExist").equals("1"));
								mCameraInfo.setTotalSDCardVolume(Long
										.parseLong(subJsonObj
												.getString("sdCapacity")));
								mCameraInfo.setAvailableSDCardVolume(Long
										.parseLong(subJsonObj
												.getString("sdFree")));
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Manual recording: any status other than "0" counts as a running
							// task. Start and end times are parsed as longs (UTC seconds, going by
							// the setter names).
							try {
								subString = cameraJsonObj
										.getString("iCameraManuRecordparm"); // 手动录像数据
								subJsonObj = (JSONObject) new JSONTokener(subString)
										.nextValue();
								mCameraInfo
										.setHasRunningManualRecordTask(!subJsonObj
												.getString("status")
												.equals("0"));
								mCameraInfo
										.setRunningManualRecordStartTimeInUTCSec(Long
												.parseLong(subJsonObj
														.getString("startTime")));
								mCameraInfo
										.setRunningManualRecordEndTimeInUTCSec(Long
												.parseLong(subJsonObj
														.getString("endTime")));
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Automatic recording follows the same status and time rules as manual
							// recording.
							try {
								String actionData = cameraJsonObj
										.getString("iCameraAutoRecordparm"); // 自动录像数据
								subJsonObj = (JSONObject) new JSONTokener(actionData)
										.nextValue();
								mCameraInfo
										.setHasRunningAutoRecordTask(!subJsonObj
												.getString("status")
												.equals("0"));
								mCameraInfo
										.setRunningAutoRecordStartTimeInUTCSec(Long
												.parseLong(subJsonObj
														.getString("startTime")));
								mCameraInfo
										.setRunningAutoRecordEndTimeInUTCSec(Long
												.parseLong(subJsonObj
														.getString("endTime")));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();
							msg = new Message();
							msg.what = 102;
							msg.arg1 = num;
							msg.arg2 = 0;
							handler.sendMessage(msg);
							Log.i(TAG, "protocolControl command 193 failed 2");
							break;
						}
						// Success requires all three channel results to equal "1"; any other value
						// reports 102 with "failed 3".
						if (mCameraInfo.getControlChannelStatus().equals("1")
								&& mCameraInfo.getVideoChannelStatus()
										.equals("1")
								&& mCameraInfo.getAudioChannelStatus().equals(
										"1")) {
							// 21002 with arg1 1 carries the filled CameraInfo to the main handler.
							msg = new Message();
							msg.what = 21002;
							msg.arg1 = 1;
							msg.obj = mCameraInfo;
							handler.sendMessage(msg);
							Log.i(TAG, "protocolControl connect success");
						} else {
							Log.i(TAG,
									"protocolControl open channel failed. c=  "
											+ mCameraInfo
													.getControlChannelStatus()
											+ "    v="
											+ mCameraInfo
													.getVideoChannelStatus()
											+ "    a="
											+ mCameraInfo
													.getAudioChannelStatus());
							
							msg = new Message();
							msg.what = 102;
							msg.arg1 = num;
							msg.arg2 = 0;
							handler.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 193 failed 3");
						}
					} else {
						// ConnectionRes was absent from the success path (not "1"), so the camera
						// refused the connection and the result is reported as 102.
						msg = new Message();
						msg.what = 102;
						msg.arg1 = num;
						msg.arg2 = 0;
						handler.sendMessage(msg);
						Log.i(TAG, "protocolControl command 193 failed 4");
					}
				}

				break;
			// Needs an 8-byte body; only the raw bytes are posted.
			case 402:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 8) {
					cmd = connectControl.getCmdByAnsNum(402);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 402 handler402.sendMessage(msg402)");
						}
					}
				}
				break;
			// Needs a 9-byte body; the raw bytes are posted and nothing is logged.
			case 404:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 9) {
					cmd = connectControl.getCmdByAnsNum(404);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
						}
					}
				}
				break;
			// Bytes 4 and 5 of the body are also copied into arg1 and arg2 for direct reading.
			// Java widens a byte with its sign, so values above 0x7F arrive as negative ints.
			case 406:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 6) {
					cmd = connectControl.getCmdByAnsNum(406);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.arg1 = cameraReturnInfo.getProtocolText()[4];
							msg.arg2 = cameraReturnInfo.getProtocolText()[5];
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 406 handler406.sendMessage(msg406)");
						}
					}
				}
				break;
			// Like 406 but only arg1 and arg2 are sent, with no msg.obj, so the receiver sees just
			// body bytes 4 and 5.
			case 408:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 6) {
					cmd = connectControl.getCmdByAnsNum(408);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.arg1 = cameraReturnInfo.getProtocolText()[4];
							msg.arg2 = cameraReturnInfo.getProtocolText()[5];
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 408 handler408.sendMessage(msg408)");
						}
					}
				}
				break;
			// The message is tagged COMMUNICATION_SUCCESS and carries body bytes 4 and 5 when the
			// pending command has a Handler.
			case 410:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 6) {
					cmd = connectControl.getCmdByAnsNum(410);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						// The message is created before the Handler check, so the log below can
						// report its what value.
						msg = new Message();
						if (handlerTemp != null) {
							msg.what = COMMUNICATION_SUCCESS;
							msg.arg1 = cameraReturnInfo.getProtocolText()[4];
							msg.arg2 = cameraReturnInfo.getProtocolText()[5];
						} else {
							msg.what = COMMUNICATION_FAIL;
							msg.arg1 = 0;
							msg.arg2 = 0;
						}
						if (handlerTemp != null) {
							handlerTemp.sendMessage(msg);
						}
						Log.i(TAG, "protocolControl command 410  sendMessage : "
								+ msg.what);
					}
				}
				break;
			// Same as 408: only body bytes 4 and 5, sign-extended, in arg1 and arg2.
			case 412:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 6) {
					cmd = connectControl.getCmdByAnsNum(412);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.arg1 = cameraReturnInfo.getProtocolText()[4];
							msg.arg2 = cameraReturnInfo.getProtocolText()[5];
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 412 handler412.sendMessage(msg412)");
						}
					}
				}
				break;
			// The shortest body check in the per-command cases apart from 8004, at 4 bytes; the
			// message is tagged what 1.
			case 504:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 4) {
					cmd = connectControl.getCmdByAnsNum(504);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.what = 1;
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
						}
					}
				}
				break;
			// Needs a 10-byte body before the raw bytes are forwarded.
			case 601:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 10) {
					cmd = connectControl.getCmdByAnsNum(601);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.d(TAG,
									"protocolControl command 601 handler601.sendMessage(msg601)");
						}
					}
				}
				break;
			case 603:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					cmd = connectControl.getCmdByAnsNum(603);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
						}
					}
				}
				break;
			case 1201: // wifi信号返回
				if (cameraReturnInfo.getProtocolText() != null&&cameraReturnInfo.getProtocolText().length >= 13) {
					
					int level = cameraReturnInfo.getProtocolText()[11];
					
					msg = handler.obtainMessage();
					msg.what = 122;
					msg.arg1 = level;
					handler.sendMessage(msg);
				}
				break;
			// Body of at least 5 bytes, forwarded raw to the command registered for 1203.
			case 1203:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					cmd = connectControl.getCmdByAnsNum(1203);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 1202 handler1202 sendMessage 1203");
						}
					}
				}
				break;
			case 1205:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					cmd = connectControl.getCmdByAnsNum(1205);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 1204 handler1204 sendMessage 1205");
						}
					}
				}
				break;
			// No length check here: any non-null body, even an empty one, is forwarded.
			case 1601:
				if (cameraReturnInfo.getProtocolText() != null) {
					cmd = connectControl.getCmdByAnsNum(1601);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 1600 handler1601.sendMessage(msg1601)");
						}
					}
				}
				break;
			case 1603:
				// Same as 1601: any non-null body is forwarded.
				if (cameraReturnInfo.getProtocolText() != null) {
					cmd = connectControl.getCmdByAnsNum(1603);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 1602 handler1603.sendMessage(msg1603)");
						}
					}
				}
				break;
			// Unlike most cases, this reply goes to the connection-level handler as message 132
			// with the raw body, not to a pending command.
			case 1605:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 9) {
					Log.e(TAG, "command 1605 cameraReturnInfo.getProtocolText()："
							+ ByteOperator.byteArrayToHexString(cameraReturnInfo
									.getProtocolText()));
					// obtainMessage takes the message from the shared pool and already targets
					// handler.
					msg = handler.obtainMessage();
					msg.what = 132;
					msg.obj = cameraReturnInfo.getProtocolText();
					handler.sendMessage(msg);
				}
				break;
			// Needs a 6-byte body. A missing pending command is logged, and the case ends early.
			case 2002:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 6) {
					Log.d(TAG,
							"protocolControl command 2002  cameraReturnInfo.getProtocolText():  "
									+ ByteOperator.byteArrayToHexString(cameraReturnInfo
											.getProtocolText()));
					cmd = connectControl.getCmdByAnsNum(2002);
					if (cmd == null) {
						Log.d(TAG, "cmd2001 is null");
						break;
					}
					handlerTemp = cmd.getHandler();
					if (handlerTemp != null) {
						msg = new Message();
						msg.obj = cameraReturnInfo.getProtocolText();
						handlerTemp.sendMessage(msg);
						Log.i(TAG,
								"protocolControl command 2002 handler2002.sendMessage(msg2002)");
					}
				}
				break;
			// No length check: any non-null body is forwarded raw.
			case 3101:
				if (cameraReturnInfo.getProtocolText() != null) {
					cmd = connectControl.getCmdByAnsNum(3101);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 3101 handler3101.sendMessage(msg3101)");
						}
					}
				}
				break;
			// Body of at least 5 bytes, forwarded raw.
			case 3602:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					cmd = connectControl.getCmdByAnsNum(3602);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 3601 handler3602.sendMessage(msg3602)");
						}
					}
				}
				break;
			// Needs a body of at least 64 bytes; the full body is logged as hex before it is
			// forwarded.
			case 3604:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 64) {
					Log.e(TAG, "command 3604  cameraReturnInfo.getProtocolText():  ："
							+ ByteOperator.byteArrayToHexString(cameraReturnInfo
									.getProtocolText()));
					cmd = connectControl.getCmdByAnsNum(3604);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 3603 handler3604.sendMessage(msg3604)");
						}
					}
				}
				break;
			case 3606:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					cmd = connectControl.getCmdByAnsNum(3606);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 3606 handler3606.sendMessage(msg3606)");
						}
					}
				}
				break;
			// Needs a body of at least 21 bytes before forwarding.
			case 3608:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 21) {
					cmd = connectControl.getCmdByAnsNum(3608);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 3608 handler3608.sendMessage(msg3608)");
						}
					}
				}
				break;
			case 3610:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					cmd = connectControl.getCmdByAnsNum(3610);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 3610 handler3610.sendMessage(msg3610)");
						}
					}
				}
				break;
			// The body is decoded into a CameraReaction object, not passed raw. Byte 5 is the
			// sensitivity, and bytes 4 and 6 to 10 are flags that count as true only when equal to
			// 0x01.
			case 3612:

				// The check asks for 13 bytes, although only indexes 4 to 10 are read.
				if (cameraReturnInfo.getProtocolText() != null&& cameraReturnInfo.getProtocolText().length >= 13) {
		
					cmd = connectControl.getCmdByAnsNum(3612);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();

						if (handlerTemp != null) {
							msg = new Message();

							// CameraReaction is built with the argument 8, and its setters are
							// filled from fixed body offsets.
							CameraReaction cr = new CameraReaction(8);
							
							cr.setEnabled(cameraReturnInfo.getProtocolText()[4] == 0x01);
							// The sensitivity is the raw signed byte, widened to the setter's
							// type.
							cr.setSensitivity(cameraReturnInfo.getProtocolText()[5]);
							cr.setReportAlarm(cameraReturnInfo.getProtocolText()[6] == 0x01);
							cr.setTakeAlarmPhoto(cameraReturnInfo.getProtocolText()[7] == 0x01);
							cr.setRecordVideo(cameraReturnInfo.getProtocolText()[8] == 0x01);
							cr.setBroadcastAlarm(cameraReturnInfo.getProtocolText()[9] == 0x01);
							cr.setTracking(cameraReturnInfo.getProtocolText()[10] == 0x01);
							
							msg.obj = cr ;
							handlerTemp.sendMessage(msg);
							Log.i(TAG, "protocolControl command 3612 handler3612.sendMessage(msg3612)");
						}
					}
				}
				break;
			// The cases from 3702 to 3744 share one shape: a body of at least 5 bytes is posted
			// raw to the matching pending command.
			case 3702:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					cmd = connectControl.getCmdByAnsNum(3702);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 3701 handler3702.sendMessage(msg3702)");
						}
					}
				}
				break;
			case 3704:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					cmd = connectControl.getCmdByAnsNum(3704);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 3703 handler3704.sendMessage(msg3704)");
						}
					}
				}
				break;
			case 3706:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					cmd = connectControl.getCmdByAnsNum(3706);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 3706 handler3706.sendMessage(msg3706)");
						}
					}
				}
				break;
			case 3712:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					cmd = connectControl.getCmdByAnsNum(3712);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 3712 handler3712.sendMessage(msg3712)");
						}
					}
				}
				break;
			case 3714:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					cmd = connectControl.getCmdByAnsNum(3714);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 3714 handler3714.sendMessage(msg3714)");
						}
					}
				}
				break;
			case 3722:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					cmd = connectControl.getCmdByAnsNum(3722);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 3722 handler3722.sendMessage(msg3722)");
						}
					}
				}
				break;
			case 3724:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					cmd = connectControl.getCmdByAnsNum(3724);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 3724 handler3724.sendMessage(msg3724)");
						}
					}
				}
				break;
			case 3732:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					cmd = connectControl.getCmdByAnsNum(3732);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 3732 handler3732.sendMessage(msg3732)");
						}
					}
				}
				break;
			// Same forwarding as above; the log also prints the forwarded body as hex.
			case 3742:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					cmd = connectControl.getCmdByAnsNum(3742);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 3742 handler sendMessage obj="
											+ ByteOperator.byteArrayToHexString((byte[]) msg.obj));
						}
					}
				}
				break;
			case 3744:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					cmd = connectControl.getCmdByAnsNum(3744);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 3744 handler3744.sendMessage(msg3744)");
						}
					}
				}
				break;
			// Needs a body of at least 32 bytes.
			case 3752:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 32) {
					cmd = connectControl.getCmdByAnsNum(3752);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 3751 handler3752.sendMessage(msg3752)");
						}
					}
				}
				break;
			// Body of at least 5 bytes, forwarded raw.
			case 3754:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					cmd = connectControl.getCmdByAnsNum(3754);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 3753 handler3754.sendMessage(msg3754)");
						}
					}
				}
				break;
			// Body of at least 5 bytes, forwarded raw.
			case 3762:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					cmd = connectControl.getCmdByAnsNum(3762);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 3761 handler3761 sendMessage msg3762");
						}
					}
				}
				break;
			// Needs a body of at least 9 bytes.
			case 3768:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 9) {
					cmd = connectControl.getCmdByAnsNum(3768);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 3767 handler3767 sendMessage msg3768");
						}
					}
				}
				break;
			// Body byte 4 is also given as arg1 (sign-extended), next to the full body in msg.obj.
			case 3770:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					cmd = connectControl.getCmdByAnsNum(3770);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.arg1 = cameraReturnInfo.getProtocolText()[4];
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
						}
					}
				}
				break;
			// The 7002, 7006 and 7101 cases need only 4 bytes and forward the raw body.
			case 7002:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 4) {
					cmd = connectControl.getCmdByAnsNum(7002);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();

						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 7001 handler7002 sendMessage 7002");
						}
					}
				}

				break;
			// Same 4-byte minimum, forwarded raw to the command registered for 7006.
			case 7006:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 4) {
					cmd = connectControl.getCmdByAnsNum(7006);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 7005 handler7006 sendMessage 7006");
						}
					}
				}
				break;
			// Like 3770: body byte 4 goes in arg1 and the full body in obj.
			case 7008:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 5) {
					cmd = connectControl.getCmdByAnsNum(7008);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.arg1 = cameraReturnInfo.getProtocolText()[4];
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 7007 handler7007 sendMessage msg7008");
						}
					}
				}
				break;
			// Body of at least 4 bytes, forwarded raw to the command registered for 7101.
			case 7101:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 4) {
					cmd = connectControl.getCmdByAnsNum(7101);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();

						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 7100 handler7100 sendMessage 7101");
						}
					}
				}

				break;
			// Any body of at least one byte is forwarded.
			case 8004:
				if (cameraReturnInfo.getProtocolText() != null
						&& cameraReturnInfo.getProtocolText().length >= 1) {
					cmd = connectControl.getCmdByAnsNum(8004);
					if (cmd != null) {
						handlerTemp = cmd.getHandler();
						if (handlerTemp != null) {
							msg = new Message();
							msg.obj = cameraReturnInfo.getProtocolText();
							handlerTemp.sendMessage(msg);
							Log.i(TAG,
									"protocolControl command 8003 handler8004 sendMessage 8004");
						}
					}
				}
				break;
			// Reply numbers not listed above are dropped after the receive log line.
			default:

				break;
			}
			}
		}
	}

}
