/*
 * Runs a camera firmware upgrade over the local network and finds cameras by UDP broadcast.
 * Firmware_Update and Firmware_Update_2 pick the latest known version for the camera type and
 * either report a local image name or ask the cloud through http_Handler, which may download a new
 * image. createTCP then opens a socket to the camera, and each reply with a valid header goes
 * through protocolControl. protocolControl turns replies into tcp_Handler messages that drive the
 * sequence: connect 141, auth 143, start 243, chunks 245, finish 247, restart 241, then a restart
 * wait with a UDP search. sendDate marks each expected reply as pending in map and arms the one
 * shared timer, and protocolControl only acts on replies that are pending. createUDP and
 * createUDPForSearchAllCamera broadcast search packets and collect the cameras that answer, keyed
 * by their 12-byte id.
 */
package andon.isa.setting;

import andon.common.ByteOperator;
import andon.common.C;
import andon.common.FileState;
import andon.common.Log;
import andon.common.XXTEA;
import andon.isa.camera.model.L;
import andon.isa.database.ISC3;
import andon.isa.protocol.CameraLocalProtocolMsgReturn;
import andon.isa.protocol.CameraLocalProtocolMsgReturnInfo;
import andon.isa.protocol.CloudProtocol;
import andon.isa.protocol.ISC3TCPProtocol;
import andon.isa.protocol.ISC3TUTKProtocol;
import andon.isa.protocol.ISC3UDPProtocol;
import andon.tcp.TCPModel;
import andon.tcp.TCPModelCallBack;
import andon.udp.UDPModel;
import andon.udp.UDPModelCallBack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance holds one upgrade session (handlers, camera, timer, chunk counters). tcpModel, name
 * and restartTime are static, so they are shared by every instance and outlive a session.
 */
public class ISC3_Firmware_Update {

	private static String TAG = "ISC3_Firmware_Update :";
	
	/**
	 * Period in milliseconds of the restart wait timer, which runs for up to 50 ticks: 50 x 2400 =
	 * 120 s. RESTART raises it to 4800 for camera type 6, giving 240 s, and because the field is
	 * static the higher value stays for later sessions.
	 */
	public static long restartTime = 2400;
	
	// 升级成功
	public static final int UPDATE_SUCCESS = 27110;
	// 升级失败
	public static final int UPDATE_FAIL = 2700;
	
	public final static int WAIT_RESTART_PROCESS = 27114;//重启等待中
	public final static int SEND_RESTART_SUCCESS = 27113;//重启成功

	public final static int RESTART_FAIL = 27112;
	public final static int CAN_NOT_UPDATE = 2706;
	public final static int NEED_NOT_UPDATE = 2702;
	public static final int CREAT_TCP_TIMEOUT = 27000;
	public static final int TIME_OUT = 27100;
	public final static int CREAT_TCP_FAIL = 27102;
	public final static int UDP_SEARCH_CAMERA_SUCESS = 27118;//搜索到摄像机
	public final static int START_UDP_SEARCH_CAMERA = 27116;//开始搜索摄像机指令
	public final static int STOP_UDP_SEARCH_CAMERA = 27117;//停止搜索摄像机指令
	/**
	 * Number of search broadcasts udpSearchCamera sends, one per second, so that search lasts at
	 * most about 90 s.
	 */
	public final static int UDP_SEARCH_TOTAL_COUNT = 90;
	public final static int WAIT_CAMERA_COPY = 27115;//摄像机正在复制中
	/**
	 * sendDate writes 120000 as a literal, so changing this constant alone does not change that
	 * wait.
	 */
	public final static int COPY_TIMEOUT = 120000;//超时时间(毫秒)
	
	/**
	 * Every UDP channel here is created on this broadcast address and port.
	 */
	private static final int UDP_Port = 10000;
	private static final String UDP_IP = "255.255.255.255";

	/**
	 * Firmware chunk size in bytes. For a 150000-byte image: 150000 / 65536 = 2 full chunks,
	 * remainder 18928, so sendCount = 3.
	 */
	private int sendLength = 65536;

	/**
	 * Whole firmware image, read once in CAN_UPDATE and sliced again for every later chunk.
	 */
	private byte[] buffer = null;
	/**
	 * These private codes only travel between protocolControl and tcp_Handler, never to the
	 * caller's handler.
	 */
	private static final int CREAT_TCP_SUCCESS = 27101;
	private static final int CAN_UPDATE = 27105;
	private static final int REGIST_SUCCESS = 27103;
	private static final int REGIST_FAIL = 27104;
	private static final int GET_URL = 2701;
	private static final int SEN_NEXT = 27107;
	private static final int SEN_AGIN = 27108;
	private static final int SEN_SUCCESS = 27109;
	private static final int RESTART = 27111;

	private Handler handler = null;
	/**
	 * Key under which TCPModel keeps this session's socket; createTCP, sendDate and closeTCP must
	 * all use the same id.
	 */
	private static final int TCP_ID = 4;
	@SuppressLint("UseSparseArrays")
	private Map<Integer, String> map = new HashMap<Integer, String>();
	private Context context;
	public static TCPModel tcpModel = TCPModel.getTcpModelInstance();
	ISC3TCPProtocol tcpcommand = new ISC3TCPProtocol();
	ISC3TUTKProtocol tutkcommand = new ISC3TUTKProtocol();
	private ISC3 isc3;
	/**
	 * File name of the downloaded image. CAN_UPDATE reads the image from C.firmwareFilePath under
	 * this name.
	 */
	public static String name = "";

	/**
	 * Single timeout or wait timer. Every sendDate call cancels the previous one, so only the most
	 * recent command is timed.
	 */
	private Timer timer = null;

	/**
	 * Value decoded from the first three bytes of replies 243, 245, 247 and 241, then passed into
	 * chunk packets and the restart message.
	 */
	private int password = 0;

	/**
	 * Selects the latest version field by camera type (2, 4, 5 or 6); any other type leaves it
	 * empty. If getFileName yields a non-empty name, the caller gets it with ".img" under what
	 * 1000. Otherwise the cloud lookup runs.
	 */
	public void Firmware_Update(ISC3 current_isc3, final Context ctx, final Handler hand) {
		context = ctx;
		handler = hand;
		isc3 = current_isc3;
    	//判断是否需要升级的方法
    	String firmwareVersion = "";
    	Log.i(TAG, "isc3.getType()="+isc3.getType());
    	if(isc3.getType()==2){    		
    		firmwareVersion = L.isc3_firmware_latest_version;
    	}else if(isc3.getType()==4){
    		firmwareVersion = L.isc5_firmware_latest_version;
    	}else if(isc3.getType()==5){
    		firmwareVersion = L.isc3s_firmware_latest_version;
    	}else if(isc3.getType() == 6){
    		firmwareVersion = L.isc5p_firmware_latest_version;
    	}
    	
    	Log.i(TAG, "Firmware_Update version="+firmwareVersion);
    	
		String firmwarefilename = Firmware_Update.getFileName(current_isc3.getProductModel(), firmwareVersion);
		Log.i(TAG, "firmwarefilename ="+firmwarefilename);
		if (!C.isStrNotNull(firmwarefilename)) {
			//进入HTTP升级流程
  			getUpdateUrl();
		} else {
			Message nameMessage = new Message();
			nameMessage.what = 1000;

			nameMessage.obj = firmwarefilename+".img";
			handler.sendMessage(nameMessage);
		}
   	
	}

	/**
	 * Same version selection as Firmware_Update, but it always goes to the cloud lookup; the file
	 * name is computed only for the log.
	 */
	public void Firmware_Update_2(ISC3 current_isc3, final Context ctx, final Handler hand) {
		context = ctx;
		handler = hand;
		isc3 = current_isc3;
		//判断是否需要升级的方法
		String firmwareVersion = "";
		Log.i(TAG, "isc3.getType()="+isc3.getType());
		if(isc3.getType()==2){
			firmwareVersion = L.isc3_firmware_latest_version;
		}else if(isc3.getType()==4){
			firmwareVersion = L.isc5_firmware_latest_version;
		}else if(isc3.getType()==5){
			firmwareVersion = L.isc3s_firmware_latest_version;
		}else if(isc3.getType() == 6){
			firmwareVersion = L.isc5p_firmware_latest_version;
		}

		Log.i(TAG, "Firmware_Update version="+firmwareVersion);

		String firmwarefilename = Firmware_Update.getFileName(current_isc3.getProductModel(), firmwareVersion);
		Log.i(TAG, "firmwarefilename ="+firmwarefilename);
  			getUpdateUrl();
	}

	/**
	 * Creates C.cloudProtocol from the current user only if none exists, then sends the camera's
	 * id, firmware, product and hardware details. The answer arrives at http_Handler as GET_URL.
	 */
	private void getUpdateUrl() {
		Log.i(TAG, "getUpdateUrl------");
		if (C.cloudProtocol == null) {

			C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C
					.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		}
		Map<String, String> parameters = C.cloudProtocol.getnewst(isc3.getiSC3ID(), isc3.getFirmwareVersion(),
				isc3.getProductNum(), isc3.getProductModel(), isc3.getHardwareVersion());
		
		Firmware_Update.getNews(GET_URL, http_Handler, parameters, TAG, 2);
	}

	/**
	 * On GET_URL with a non-empty map, compares the camera firmware against "version" with
	 * isUpgradeHardware. If it is newer, downloads the image and reports its name under what 1000
	 * when the name is non-empty; otherwise sends NEED_NOT_UPDATE. A null or empty map reports
	 * nothing to the caller.
	 */
	Handler http_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == GET_URL) {

				Map<String, String> newst = (Map<String, String>) msg.obj;
				if (newst != null && newst.size() > 0) {
					String version = newst.get("version");
					String url = newst.get("url");
					String update = newst.get("update");
					boolean needUpdate = Firmware_Update.isUpgradeHardware(isc3.getFirmwareVersion(),
							version, 4, 0);
					Log.d(TAG + " http_Handler ", "needUpdate=" + needUpdate);
					if (needUpdate) {
						name = Firmware_Update.downLoadFile(version, isc3.getProductModel(), url, handler, context, true);
						
						L.isc5p_firmware_latest_version = version;
						if (!name.equals("")) {
							Message nameMessage = handler.obtainMessage();
							nameMessage.what = 1000;
							nameMessage.obj = name;
							handler.sendMessage(nameMessage);
						}
					} else {
						handler.sendEmptyMessage(NEED_NOT_UPDATE);
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Opens the camera socket on port 10002. The callback turns create success or failure into
	 * tcp_Handler messages and hands each received buffer that passes searchHead to
	 * protocolControl.
	 */
	public void createTCP() {

		TCPModelCallBack tcpCallBack = new TCPModelCallBack() {

			@Override
			public boolean returnMsg(Message msg) {

				switch (msg.what) {

				case TCPModel.TCP_CREATE_SUCCESS:
					Log.d(TAG + "createTCP", "TCP_CREATE_SUCCESS");
					tcp_Handler.sendEmptyMessage(CREAT_TCP_SUCCESS);
					break;
				case TCPModel.TCP_CREATE_FAILED:
					Log.d(TAG + "createTCP", "TCP_CREATE_FAILED");
					tcp_Handler.sendEmptyMessage(CREAT_TCP_FAIL);
					break;
				case TCPModel.TCP_RECEIVE_DATA:
					Log.d(TAG + "createTCP", "TCP_RECEIVE_DATA");
					byte[] readbuffer = (byte[]) msg.obj;
					if (readbuffer != null) {
						if (searchHead(readbuffer)) {
							protocolControl(readbuffer);
						}
					}

					break;
				}

				return false;
			}
		};
		boolean isHave = tcpModel.createTCPSocket(TCP_ID, isc3.getIp(),
				10002, tcpCallBack);
		Log.i(TAG + "createTCP", "isHave=" + isHave);
		// A false result also posts CREAT_TCP_SUCCESS, so the handshake starts on either return
		// value.
		if (!isHave) {
			tcp_Handler.sendEmptyMessage(CREAT_TCP_SUCCESS);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler tcp_Handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case UPDATE_FAIL:
				Log.d(TAG + "tcp_Handler", "UPDATE_FAIL");
				handler.sendEmptyMessage(UPDATE_FAIL);
				break;

			case CREAT_TCP_SUCCESS:
				if (timer != null) {
					timer.cancel();
				}
				// Connection is up, so the 141 connect request starts the handshake; its reply
				// carries the challenge.
				byte[] data = ISC3TUTKProtocol.k140_connectRequest(isc3.getType());
				sendDate(141, data);
				Log.d(TAG + "tcp_Handler", "send 141");
				break;

			case CREAT_TCP_FAIL:
				Log.d(TAG + "tcp_Handler", "CREAT_TCP_FAIL");
				handler.sendEmptyMessage(UPDATE_FAIL);
				break;

			case REGIST_SUCCESS:
				Log.d(TAG + "tcp_Handler", "REGIST_SUCCESS");
				// Authentication passed, so request the upgrade start; the 243 reply decides
				// whether chunks may be sent.
				byte[] data1 = ISC3TCPProtocol.T242_updateSstartRequest(isc3
						.getType());
				sendDate(243, data1);
				Log.d(TAG + "tcp_Handler", "send 243");
				break;

			case REGIST_FAIL:
				Log.d(TAG + "tcp_Handler", "REGIST_FAIL");
				handler.sendEmptyMessage(UPDATE_FAIL);
				break;

			case CAN_UPDATE:
				Log.d(TAG + "tcp_Handler", "CAN_UPDATE");

				// 传输固件
				buffer = null;
				// msg.arg1 carries the value from the 243 reply and is passed into the first chunk
				// packet.
				buffer = FileState.getBytes(C.firmwareFilePath, name);
				Log.e(TAG,"文件总长度：buffer.size=="+(buffer != null ? buffer.length : 0));
				if (buffer != null) {
					// Ceiling division: 150000 bytes gives 2, then the nonzero remainder makes 3.
					// An exact multiple such as 131072 stays at 2.
					sendCount = buffer.length / sendLength;
					if (buffer.length % sendLength > 0) {
						sendCount++;
					}
					sendFileDate(buffer, 0, sendCount, msg.arg1);
					Log.d(TAG + "tcp_Handler", "send fileData");
				} else {
					handler.sendEmptyMessage(UPDATE_FAIL);
				}
				break;

			case CAN_NOT_UPDATE:
				Log.d(TAG + "tcp_Handler", "CAN_NOT_UPDATE");
				handler.sendEmptyMessage(CAN_NOT_UPDATE);
				break;

			case SEN_NEXT:
				Log.d(TAG + "tcp_Handler", "SEN_NEXT");
				// The ack for the last chunk (sendNum == sendCount - 1) sends what 2 to the caller
				// and moves on to SEN_SUCCESS. Otherwise the next chunk goes out with progress
				// under what 1 (arg1 index, arg2 total). With sendCount 3, the acks for 0 and 1
				// send chunks 1 and 2, and the ack for 2 ends the transfer.
				if (sendNum == sendCount - 1) {
					Log.d(TAG + ":tcpCallBack","IpuID== "+C.getCurrentIPU(TAG).getIpuID());
					Log.d(TAG + ":tcpCallBack","send success sendNum=="+ sendNum + "  sendCount=="+ sendCount);
					handler.sendEmptyMessage(2);
					tcp_Handler.sendEmptyMessage(SEN_SUCCESS);
				} else {
					sendNum++;
					Message message = new Message();
					message.what = 1;
					message.arg1 = sendNum;
					message.arg2 = sendCount;
					handler.sendMessage(message);
					sendFileDate(buffer, sendNum, sendCount, msg.arg1);
				}
				break;

			// A rejected chunk is not resent; the whole upgrade is reported as failed.
			case SEN_AGIN:
				handler.sendEmptyMessage(UPDATE_FAIL);
				break;

			case SEN_SUCCESS:
				Log.d(TAG + "tcp_Handler", "SEN_SUCCESS");
				// With null data, sendDate marks 247 as pending and arms its timeout without
				// writing any bytes, so only a 247 reply or that timeout moves the flow on.
				sendDate(247, null);
				Log.d(TAG + "tcp_Handler", "send 247");
				break;

			case UPDATE_SUCCESS:
				Log.d(TAG + "tcp_Handler", "UPDATE_SUCCESS");

				// The restart request is built from msg.arg1 and the camera type and is expected
				// to answer as 241.
				byte[] restartb = ISC3TCPProtocol.T240_resetRequest(msg.arg1,
						isc3.getType());

				sendDate(241, restartb);

				Log.d(TAG + "tcp_Handler", "send 241");

				break;

			case RESTART:

				// Each tick reports WAIT_RESTART_PROCESS as i of 50. On tick 50, or on the first
				// tick after the UDP search has found the camera, the timer reports UPDATE_SUCCESS
				// and stops. At 2400 ms that is at most 120 s.
				if (isc3 != null && isc3.getType() == 6) {
					restartTime = 4800;
				}
				Log.d(TAG + "tcp_Handler", "RESTART");
				if (timer != null) {

					timer.cancel();
					
					timer = null;

		    	}
				
				timer = new Timer();
				
				timer.schedule(new TimerTask() {
					int i = 0;
					@Override
					public void run() {
						i++;
						if(i<50&&!isUdpFoundCamera){
							Message msg = handler.obtainMessage();
							msg.what = WAIT_RESTART_PROCESS;
							msg.arg1 = i;
							msg.arg2 = 50;
							handler.sendMessage(msg);
						}else{
							Log.d(TAG + "tcp_Handler", "i="+ i+",isUdpFoundCamera="+isUdpFoundCamera);
							handler.sendEmptyMessage(UPDATE_SUCCESS);
							cancel();
							timer.cancel();
						}
					}
				}, restartTime, restartTime);

				// The search for the rebooted camera starts 25 s after the restart begins, while
				// the progress timer keeps running.
				tcp_Handler.sendEmptyMessageDelayed(
						ISC3_Firmware_Update.START_UDP_SEARCH_CAMERA, 25000);

				break;
			case START_UDP_SEARCH_CAMERA:
				// This handler is passed as the receiver, so a match comes back here as
				// UDP_SEARCH_CAMERA_SUCESS.
				isUdpFoundCamera = false;
				udpSearchCamera(isc3, this);
				break;

			case STOP_UDP_SEARCH_CAMERA:
				cancelSearchCamera();
				break;

			case UDP_SEARCH_CAMERA_SUCESS:
				// The restart timer thread reads this flag on its next tick and ends the wait
				// early.
				isUdpFoundCamera = true;
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}

	};
	private boolean isUdpFoundCamera = false;

	/**
	 * Uses the same id as createTCP, so it closes this session's socket.
	 */
	public void closeTCP() {
		tcpModel.closeTcpSocket(TCP_ID);
	}

	/**
	 * num is the reply number expected, not the request number (for example 143 is sent with the
	 * 142 auth packet). The timeout is 30 s, or 120 s for 241 on type 6 and for 247 on other
	 * types, and those cases also send WAIT_CAMERA_COPY. On expiry the pending entry is removed
	 * and RESTART_FAIL (241) or TIME_OUT is sent.
	 */
	private void sendDate(int num, byte[] data) {
		Log.e(TAG, "type=" + num);
		map.put(num, num + "");

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		final int type = num;
		int timeOut = 30000;
		if(isc3.getType() == 6){
			if (type == 241) {
				timeOut = 120000;
				handler.sendEmptyMessage(WAIT_CAMERA_COPY);
			}
		}else{
			if (type == 247) {
				timeOut = 120000;
				handler.sendEmptyMessage(WAIT_CAMERA_COPY);
			}

		}
		
		Log.i(TAG, "sendDate timeOut = "+timeOut);
		timer = new Timer();
		timer.schedule(new TimerTask() {

			public void run() {
				Log.i(TAG,"RESTART timeout-----------");
				// 取消对应的命令
				map.remove(type);
				if (type == 241) {
					handler.sendEmptyMessage(RESTART_FAIL);
				} else {
					handler.sendEmptyMessage(TIME_OUT);
				}
			}

		}, timeOut);

		if (data != null) {

			ByteOperator.byteArrayToHexString(data, 16);
			tcpModel.sendData(TCP_ID, data);
			
			// For type 6, sending 241 cancels the timeout and starts RESTART at once without
			// waiting for the reply. For all types the caller gets SEND_RESTART_SUCCESS right
			// after the write.
			if (type == 241) {
				if(isc3.getType() == 6){
					if (timer != null) {
						timer.cancel();
					}
					Message message_restart = new Message();
					message_restart.what = RESTART;
					message_restart.arg1 = password;
					tcp_Handler.sendMessage(message_restart);				
				}
				handler.sendEmptyMessage(SEND_RESTART_SUCCESS);
			}

			
		} else {
			Log.e(TAG + "sendDate", "data is null");
		}
		
		
	}

	/**
	 * Index of the chunk in flight and total chunk count; sendFileDate writes them and SEN_NEXT
	 * reads them.
	 */
	int sendNum = 0;
	int sendCount = 0;

	/**
	 * Slices chunk sendNum from the image and sends it, expecting reply 245. The second packet
	 * argument counts the chunks left after this one: with sendCount 3 it is 2 for chunk 0 and 0
	 * for chunk 2.
	 */
	private void sendFileDate(byte[] fileData, int sendNum, int sendCount,
			int password) {

		Log.e(TAG, "sendNum==" + sendNum + "    sendCount==" + sendCount
				+ "   password=" + password);
		this.sendNum = sendNum;
		this.sendCount = sendCount;
		byte[] splitData = null;

		Log.e(TAG, "fileData.length- sendNum*sendLength=="
				+ (fileData.length - sendNum * sendLength) + ",  sendLength="
				+ sendLength);
		// Tail case: for 150000 bytes and sendNum 2, 150000 - 131072 = 18928 < 65536, so 18928
		// bytes are copied. If nothing remains, splitData stays null.
		if (fileData.length - sendNum * sendLength < sendLength) {
			if (fileData.length - sendNum * sendLength != 0
					&& fileData.length - sendNum * sendLength > 0) {

				Log.i(TAG, "fileData.length- sendNum*sendLength=="+ (fileData.length - sendNum * sendLength)+ "          sendNum*sendLength="+ sendNum * sendLength);
				splitData = new byte[fileData.length - sendNum * sendLength];

				System.arraycopy(fileData, sendNum * sendLength, splitData, 0,
						fileData.length - sendNum * sendLength);
			} else {
				Log.i(TAG, "fileData.length==" + fileData.length
						+ "          sendNum*sendLength=" + sendNum
						* sendLength);
			}
		} else {
			splitData = new byte[sendLength];
			System.arraycopy(fileData, sendNum * sendLength, splitData, 0,
					sendLength);
			Log.i(TAG, "splitData.length==" + splitData.length
					+ "    fileData.length==" + fileData.length);
		}

		byte[] sendDate = ISC3TCPProtocol.T244_updatePackageSend(password,
				sendCount - sendNum - 1, splitData, isc3.getType());

		Log.e(TAG, "sendDate==" + ByteOperator.byteArrayToHexString(sendDate, 35));
		Log.e(TAG, "sendDate.length==" + sendDate.length);
		sendDate(245, sendDate);
	}

	/**
	 * Parses the reply for the camera type. For each known command it drops the reply if that
	 * command is not pending or the text is too short, then clears the pending entry and cancels
	 * the timer before decoding.
	 */
	private void protocolControl(byte[] data) {
		CameraLocalProtocolMsgReturn camReturnMsg = new CameraLocalProtocolMsgReturn(
				isc3.getType());
		CameraLocalProtocolMsgReturnInfo cameraReturnInfo = camReturnMsg
				.processData(data);

		if (data != null && data.length > 15) {
			Log.i(TAG + "protocolControl", "data="+ ByteOperator.byteArrayToHexString(data));
		}
		if (cameraReturnInfo != null) {
			int num = cameraReturnInfo.getProtocolNum();
			Log.e(TAG + "protocolControl", "num==" + num);
			switch (num) {

			case 141:
				
				if (map.get(141) == null || map.get(141).equals("")) {
					return;
				}

				Log.i(TAG + "protocolControl", "receive 141 data:"+ ByteOperator.byteArrayToHexString(cameraReturnInfo.getProtocolText()));
				// 17 bytes are one status byte plus the 16-byte challenge at offsets 1 to 16.
				if (cameraReturnInfo.getProtocolText().length < 17) {
					return;
				}
				map.remove(141);
				if (timer != null) {
					timer.cancel();
				}

				// Status 1 means a challenge is present. The challenge and the key bytes are each
				// reversed, decrypted with XXTEA, and the result is reversed back before going
				// into the 142 auth packet.
				if (cameraReturnInfo.getProtocolText()[0] == 1) {
					byte[] cameraEnrB = new byte[16];
					System.arraycopy(cameraReturnInfo.getProtocolText(), 1, cameraEnrB, 0, 16);

					String cameraSecretk = "FFFFFFFFFFFFFFFF";
					if (!cameraSecretk.equals("")) {

						byte[] r = null;

						try {
							byte[] cameraSecretkB = cameraSecretk.getBytes();

							byte[] r16 = ByteOperator
									.reverseByteArray(cameraSecretkB);

							byte[] r1 = ByteOperator
									.reverseByteArray(cameraEnrB);

							r = ByteOperator.reverseByteArray(XXTEA.decrypt(r1,
									r16));

						} catch (Exception e) {
							e.printStackTrace();
						}

						byte[] data142 = ISC3TUTKProtocol.k142_connectAuth(r, isc3.getType());
						
						Log.i(TAG + "protocolControl", "send command 142 data:"+ ByteOperator
								.byteArrayToHexString(data142));
						
						sendDate(143, data142);
					} else {
						Log.i(TAG + "Control", "command 141 failed R is null");
						tcp_Handler.sendEmptyMessage(REGIST_FAIL);
					}
				}

				break;

			case 143:
				if (map.get(143) == null || map.get(143).equals("")) {
					return;
				}

				Log.i(TAG + "protocolControl", "command 143:"
						+ ByteOperator.byteArrayToHexString(cameraReturnInfo
								.getProtocolText()));
				if (cameraReturnInfo.getProtocolText().length < 1) {
					return;
				}
				map.remove(143);
				if (timer != null) {
					timer.cancel();
				}

				// Status byte 1 means authentication was accepted.
				if (cameraReturnInfo.getProtocolText()[0] == 1) {
					Log.i(TAG + "protocolControl", "command 143 success");
					tcp_Handler.sendEmptyMessage(REGIST_SUCCESS);
				} else {
					Log.i(TAG + "protocolControl", "command 143 failed");
					tcp_Handler.sendEmptyMessage(REGIST_FAIL);
				}
				break;

			case 245:
				if (map.get(245) == null || map.get(245).equals("")) {
					return;
				}

				Log.i(TAG + "protocolControl", "command 245:"
						+ ByteOperator.byteArrayToHexString(cameraReturnInfo
								.getProtocolText()));
				if (cameraReturnInfo.getProtocolText().length < 5) {
					return;
				}
				map.remove(245);
				if (timer != null) {
					timer.cancel();
				}

				// Bytes 0 to 2 are copied into a zeroed 4-byte array and converted by
				// byteArray2int; byte 3 is skipped and byte 4 is the status, where 1 means the
				// chunk was accepted.
				byte[] processNumByte_245 = new byte[4];
				ByteOperator.byteArrayCopy(processNumByte_245, 0,
						cameraReturnInfo.getProtocolText(), 0, 3);
				password = ByteOperator.byteArray2int(processNumByte_245);

				if (cameraReturnInfo.getProtocolText()[4] == 1) {
					Log.i(TAG + "protocolControl", "command 245 send success");

					Message message_245 = new Message();
					message_245.what = SEN_NEXT;
					message_245.arg1 = password;
					tcp_Handler.sendMessage(message_245);
				} else {
					Log.i(TAG + "protocolControl", "command 245 failed");

					Message message_245 = new Message();
					message_245.what = SEN_AGIN;
					message_245.arg1 = password;
					tcp_Handler.sendMessage(message_245);

				}
				break;

			case 247:
				if (map.get(247) == null || map.get(247).equals("")) {
					return;
				}
				Log.i(TAG + "protocolControl", "command 247:"
						+ ByteOperator.byteArrayToHexString(cameraReturnInfo
								.getProtocolText()));
				if (cameraReturnInfo.getProtocolText().length < 5) {
					return;
				}
				map.remove(247);

				if (timer != null) {
					timer.cancel();
				}

				byte[] processNumByte_247 = new byte[4];
				ByteOperator.byteArrayCopy(processNumByte_247, 0,
						cameraReturnInfo.getProtocolText(), 0, 3);
				password = ByteOperator.byteArray2int(processNumByte_247);

				// Status 1 means the camera accepted the whole image, and tcp_Handler goes on to
				// the restart request; any other value fails the upgrade.
				if (cameraReturnInfo.getProtocolText()[4] == 1) {
					Log.i(TAG + "protocolControl", "command 247 update success");
					Message message_247 = new Message();
					message_247.what = UPDATE_SUCCESS;
					message_247.arg1 = password;
					tcp_Handler.sendEmptyMessage(UPDATE_SUCCESS);
				} else {
					Log.i(TAG + "protocolControl", "command 247 failed");
					handler.sendEmptyMessage(UPDATE_FAIL);
				}
				break;

			case 241:
				if (map.get(241) == null || map.get(241).equals("")) {
					return;
				}

				Log.i(TAG + "protocolControl", "command 241:"
						+ ByteOperator.byteArrayToHexString(cameraReturnInfo
								.getProtocolText()));
				if (cameraReturnInfo.getProtocolText().length < 5) {
					return;
				}
				map.remove(241);
				if (timer != null) {
					timer.cancel();
				}
				byte[] processNumByte_241 = new byte[4];

				ByteOperator.byteArrayCopy(processNumByte_241, 0,
						cameraReturnInfo.getProtocolText(), 0, 3);
				password = ByteOperator.byteArray2int(processNumByte_241);

				// Status 1 starts the restart wait with the decoded value; otherwise the caller
				// gets RESTART_FAIL.
				if (cameraReturnInfo.getProtocolText()[4] == 1) {
					Log.i(TAG + "protocolControl",
							"command 241 success to restart");
					Message message_restart = new Message();
					message_restart.what = RESTART;
					message_restart.arg1 = password;
					tcp_Handler.sendMessage(message_restart);
				} else {
					Log.i(TAG + "protocolControl", "command 241 failed");
					handler.sendEmptyMessage(RESTART_FAIL);
				}
				break;

			case 243:

				if (map.get(243) == null || map.get(243).equals("")) {
					return;
				}

				Log.i(TAG + "protocolControl", "command 243:"
						+ ByteOperator.byteArrayToHexString(cameraReturnInfo
								.getProtocolText()));
				if (cameraReturnInfo.getProtocolText().length < 5) {
					return;
				}
				map.remove(243);
				if (timer != null) {
					timer.cancel();
				}

				byte[] processNumByte_243 = new byte[4];

				ByteOperator.byteArrayCopy(processNumByte_243, 0,
						cameraReturnInfo.getProtocolText(), 0, 3);
				password = ByteOperator.byteArray2int(processNumByte_243);

				// This reply uses status 2, not 1, to mean the upgrade may start.
				if (cameraReturnInfo.getProtocolText()[4] == 2) {
					Log.i(TAG + "protocolControl", "command 243 can update");
					Message message_can_update = new Message();
					message_can_update.what = CAN_UPDATE;
					message_can_update.arg1 = password;
					tcp_Handler.sendMessage(message_can_update);
				} else {
					Log.i(TAG + "protocolControl", "command 243 failed");
					tcp_Handler.sendEmptyMessage(CAN_NOT_UPDATE);
				}
				break;
			}
		} else {
			Log.e(TAG + "protocolControl", "cameraReturnInfo==null");
		}
	}

	// 检查包头是否为 "ICAM"
	private boolean searchHead(byte[] d) {
		boolean head = false;
		// The length check comes first so that buffers shorter than 4 bytes are rejected rather
		// than indexed.
		if (d.length >= 4 && d[0] == 0x49 && d[1] == 0x43 && d[2] == 0x41 && d[3] == 0x4D) {

			head = true;
		}
		return head;
	}

	/**
	 * Channel id shared by createUDP and createUDPForSearchAllCamera. udpSearchCamera uses id 8,
	 * so the post-restart search runs on its own channel.
	 */
	private final static int UDP_ID = 5;

	/**
	 * Starts a fresh result map and broadcasts search packets for cameraType. Each reply whose
	 * text is at least 20 bytes is parsed into an ISC3, and the first reply per id is kept. When
	 * the sends run out, the map goes to udp_Handler and L.cameraUDPList and the channel is
	 * stopped.
	 */
	public void createUDP(final Handler udp_Handler, final int cameraType) {

		Log.i(TAG + "createUDP", "createUDP");

		
		cameraUDPList = new HashMap<String, ISC3>();

		final CameraLocalProtocolMsgReturn cpmr = new CameraLocalProtocolMsgReturn(cameraType);

		UDPModelCallBack udpCallBack = new UDPModelCallBack() {

			@SuppressWarnings("unchecked")
			@Override
			public void returnMsg(String msgStr, Message msg) {

				if (msg.what == 116) {

					HashMap<String, Object> returnData = (HashMap<String, Object>) msg.obj;

					String ip = (String) returnData.get("ip");
					byte[] bData = (byte[]) returnData.get("data");
					CameraLocalProtocolMsgReturnInfo cameraReturnInfo = cpmr
							.processData(bData);
					if (cameraReturnInfo != null
							&& cameraReturnInfo.getProtocolText() != null
							&& cameraReturnInfo.getProtocolText().length >= 20) {
						byte[] udpByteMsg = cameraReturnInfo.getProtocolText();

						// Reply layout: bytes 0 to 11 are the id text, bytes 12 to 15 the TCP
						// port, then newline-separated text.
						byte[] bMac = new byte[12];
						System.arraycopy(udpByteMsg, 0, bMac, 0, 12);
						String macStr = new String(bMac);

						byte[] bPort = new byte[4];
						System.arraycopy(udpByteMsg, 12, bPort, 0, 4);

						int port = ByteOperator.byteArray4int(bPort, 0);

						// The text runs from offset 16 and excludes the last 4 bytes: a 60-byte
						// reply gives 40 bytes, offsets 16 to 55.
						byte[] dataStr = new byte[udpByteMsg.length - 20];
						System.arraycopy(udpByteMsg, 16, dataStr, 0,
								dataStr.length);

						String isoString = "";
						try {
							isoString = new String(dataStr, "ASCII");
						} catch (UnsupportedEncodingException e) {

							e.printStackTrace();
						}

						String[] getdate = isoString.split("\\n");
						// Replies with fewer than four lines (firmware, product number, hardware,
						// model) are skipped.
						if (getdate.length < 4) {
							return;
						}

						String firmwareVersion = getdate[0];

						String productNum = getdate[1];

						String hardwareVersion = getdate[2];

						String productModel = getdate[3];
						
						if (cameraUDPList.get(macStr) == null) {
							ISC3 isc3 = new ISC3();
							isc3.setIp(ip);
							isc3.setiSC3ID(macStr);
							isc3.setTcpPort(port);
							isc3.setFirmwareVersion(firmwareVersion);
							isc3.setHardwareVersion(hardwareVersion);
							isc3.setProductModel(productModel, TAG);
							isc3.setProductNum(productNum);

							cameraUDPList.put(macStr, isc3);
						}

					}
				}
			}

		};
		boolean isHave = udpModel.UDPCreate(UDP_ID,
				ISC3_Firmware_Update.UDP_IP, ISC3_Firmware_Update.UDP_Port,
				udpCallBack);
		Log.i(TAG + "createUDP", "createUDP isHave=" + isHave);

		if (isHave) {
			isRun = true;
			final Timer timer = new Timer();

			TimerTask timerTask = new TimerTask() {

				// Ticks every 200 ms with i from 20 down: sends happen while i is 1 to 20, so 20
				// packets at 0 to 3800 ms, and the tick at 4000 ms finishes.
				int i = UDP_SEARCH_SENDDATA_COUNT;

				public void run() {

					if (i > 0) {
						
						byte[] data = ISC3UDPProtocol.u100_searchMonitor(cameraType);
						ByteOperator.byteArrayToHexString(data);
						udpModel.sendData(UDP_ID, data);

					} else {

						Log.i(TAG + "createUDP", " finish" + i
								+ "  cameraUDPList=" + cameraUDPList);
						timer.cancel();
						
						Message msg = new Message();
						msg.obj = cameraUDPList;
						udp_Handler.sendMessage(msg);
						
						udpModel.UDPStop(TAG, UDP_ID);
						isRun = false;
						L.cameraUDPList = cameraUDPList;
					}
					--i;
				}

			};
			timer.schedule(timerTask, 0, 200);
		}
	}
	/**
	 * Looks for one camera after its restart. The first reply whose 12-byte id equals isc3's id
	 * clears isStartSearch and posts UDP_SEARCH_CAMERA_SUCESS to searchHandler.
	 */
	private void udpSearchCamera(final ISC3 isc3, final Handler searchHandler) {

		final CameraLocalProtocolMsgReturn cpmr = new CameraLocalProtocolMsgReturn(isc3.getType());

		UDPModelCallBack udpCallBack = new UDPModelCallBack() {

			@Override
			public void returnMsg(String msgStr, Message msg) {

				if (msg.what == 116) {

					HashMap<String, Object> returnData = (HashMap<String, Object>) msg.obj;

					byte[] bData = (byte[]) returnData.get("data");
					CameraLocalProtocolMsgReturnInfo cameraReturnInfo = cpmr.processData(bData);

					if (cameraReturnInfo != null
							&& cameraReturnInfo.getProtocolText() != null
							&& cameraReturnInfo.getProtocolText().length >= 20) {
						byte[] udpByteMsg = cameraReturnInfo.getProtocolText();

						byte[] bMac = new byte[12];
						System.arraycopy(udpByteMsg, 0, bMac, 0, 12);
						String macStr = new String(bMac);
						if(macStr.equals(isc3.getiSC3ID())){
							isStartSearch = false;
							byte[] dataStr = new byte[udpByteMsg.length - 20];
							System.arraycopy(udpByteMsg, 16, dataStr, 0,
									dataStr.length);
							
							try {
								String isoString = new String(dataStr, "ASCII");
								Log.i(TAG + "udpCallBack", isoString);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							searchHandler.sendEmptyMessage(UDP_SEARCH_CAMERA_SUCESS);
						}
					}
				}
			}

		};
		boolean isHave = udpModel.UDPCreate(8,
				ISC3_Firmware_Update.UDP_IP, ISC3_Firmware_Update.UDP_Port,
				udpCallBack);
		Log.i(TAG + "udpSearchCamera", "createUDP isHave=" + isHave);

		if (isHave) {
			isStartSearch = true;
			final Timer timer = new Timer();

			TimerTask timerTask = new TimerTask() {

				int i = UDP_SEARCH_TOTAL_COUNT;

				public void run() {

					Log.i(TAG + "udpSearchCamera", " timerTask send date i="
							+ i + ", isStartSearch==" + isStartSearch);

					// Broadcasting stops once 90 sends are used or the flag has been cleared by a
					// match or by cancelSearchCamera; the timer then closes channel 8.
					if (i > 0&&isStartSearch) {

						byte[] data = ISC3UDPProtocol.u100_searchMonitor(isc3.getType());
						ByteOperator.byteArrayToHexString(data);
						udpModel.sendData(8, data);

					} else {
						isStartSearch = false;
						cancel();
						timer.cancel();
						udpModel.UDPStop(TAG,8);
					}
					--i;
				}

			};
			timer.schedule(timerTask, 0, 1000);
		}
	}
	/**
	 * True while a createUDP or createUDPForSearchAllCamera broadcast is running.
	 */
	boolean isRun = false;
	/**
	 * Shared by the search callback, its timer thread and cancelSearchCamera; clearing it stops
	 * the next broadcast tick.
	 */
	private boolean isStartSearch = false;

	/**
	 * Replaced by a new map at the start of each broadcast search and keyed by the 12-byte id
	 * text; the finished map is handed out, not copied.
	 */
	HashMap<String, ISC3> cameraUDPList = new HashMap<String, ISC3>();
	
	final int UDP_SEARCH_SENDDATA_COUNT = 20;
	UDPModel udpModel = UDPModel.getUdpModelInstance();

	/**
	 * Closes channel 8 at once; the search timer sees the cleared flag on its next tick and stops
	 * itself.
	 */
	public void cancelSearchCamera(){
		isStartSearch = false;
		udpModel.UDPStop(TAG,8);
	}
	
	/**
	 * Same collection as createUDP, but replies are parsed with processDataForAllCamera, which
	 * takes no camera type, and search packets are built for type 2.
	 */
	public void createUDPForSearchAllCamera(final Handler udp_Handler) {

		Log.i(TAG + "createUDP", "createUDPForSearchAllCamera");

		
		cameraUDPList = new HashMap<String, ISC3>();

		final CameraLocalProtocolMsgReturn cpmr = new CameraLocalProtocolMsgReturn();

		UDPModelCallBack udpCallBack = new UDPModelCallBack() {

			@SuppressWarnings("unchecked")
			@Override
			public void returnMsg(String msgStr, Message msg) {

				if (msg.what == 116) {

					HashMap<String, Object> returnData = (HashMap<String, Object>) msg.obj;

					String ip = (String) returnData.get("ip");
					byte[] bData = (byte[]) returnData.get("data");
					CameraLocalProtocolMsgReturnInfo cameraReturnInfo = cpmr
							.processDataForAllCamera(bData);
					if (cameraReturnInfo != null
							&& cameraReturnInfo.getProtocolText() != null
							&& cameraReturnInfo.getProtocolText().length >= 20) {
						byte[] udpByteMsg = cameraReturnInfo.getProtocolText();

						byte[] bMac = new byte[12];
						System.arraycopy(udpByteMsg, 0, bMac, 0, 12);
						String macStr = new String(bMac);

						byte[] bPort = new byte[4];
						System.arraycopy(udpByteMsg, 12, bPort, 0, 4);

						int port = ByteOperator.byteArray4int(bPort, 0);

						byte[] dataStr = new byte[udpByteMsg.length - 20];
						System.arraycopy(udpByteMsg, 16, dataStr, 0,
								dataStr.length);

						String isoString = "";
						try {
							isoString = new String(dataStr, "ASCII");
						} catch (UnsupportedEncodingException e) {

							e.printStackTrace();
						}

						String[] getdate = isoString.split("\\n");
						if (getdate.length < 4) {
							return;
						}

						String firmwareVersion = getdate[0];

						String productNum = getdate[1];

						String hardwareVersion = getdate[2];

						String productModel = getdate[3];
						
						if (cameraUDPList.get(macStr) == null) {
							ISC3 isc3 = new ISC3();
							isc3.setIp(ip);
							isc3.setiSC3ID(macStr);
							isc3.setTcpPort(port);
							isc3.setFirmwareVersion(firmwareVersion);
							isc3.setHardwareVersion(hardwareVersion);
							isc3.setProductModel(productModel, TAG);
							isc3.setProductNum(productNum);

							cameraUDPList.put(macStr, isc3);
							
							Log.i(TAG, "isc3 = ==========="+isc3.toString());
						}

					}
				}
			}

		};
		boolean isHave = udpModel.UDPCreate(UDP_ID,
				ISC3_Firmware_Update.UDP_IP, ISC3_Firmware_Update.UDP_Port,
				udpCallBack);
		Log.i(TAG + "createUDP", "createUDP isHave=" + isHave);

		if (isHave) {
			isRun = true;
			final Timer timer = new Timer();

			TimerTask timerTask = new TimerTask() {

				// Ticks every 500 ms: 10 sends at 0 to 4500 ms, then the results are delivered at
				// 5000 ms.
				int i = 10;

				public void run() {

					if (i > 0) {
						
						byte[] data = ISC3UDPProtocol.u100_searchMonitor(2);
						udpModel.sendData(UDP_ID, data);

					} else {

						Log.i(TAG + "createUDP", " finish" + i
								+ "  cameraUDPList=" + cameraUDPList);
						timer.cancel();
						
						Message msg = new Message();
						msg.obj = cameraUDPList;
						udp_Handler.sendMessage(msg);
						
						udpModel.UDPStop(TAG, UDP_ID);
						isRun = false;
						L.cameraUDPList = cameraUDPList;
					}
					--i;
				}

			};
			timer.schedule(timerTask, 0, 500);
		}
	}
}
