/*
 * Builds and sends the hub's UDP datagrams and turns the replies into Handler messages. Commands
 * go out through the shared UDPModel: search, identify and stop-alarm use the broadcast channel
 * id, and bind-info requests use a per-address channel whose id comes from ipIndex. Each send
 * first recreates its channel if UDPModel reports the id unavailable, then sends with REPEAT_TIMES
 * and REPEAT_INTERVAL. Replies reach udpCallBack, which checks the header with dataCheck, decodes
 * the payload by operation code and posts a map to the static mHandler. Each call that takes a
 * handler replaces mHandler, and stopAlarmListener clears it, after which replies are dropped.
 */
package andon.isa.protocol;

import andon.common.ByteOperator;
import andon.common.Log;
import andon.isa.database.IPU;
import andon.udp.UDPModel;
import andon.udp.UDPModelCallBack;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * UDP protocol Class.
 */

@SuppressWarnings("unused")
public class UdpCommand {

	private static final String TAG = "UDPCommand";

	/**
	 * Single instance handed out by getInstance, created on the first call.
	 */
	private static UdpCommand mUdpCommand = null;

	/**
	 * UDP Port.
	 */
	public static final int UDP_SEND_PORT = 10086;
	/**
	 * Both values are passed to every sendData call as the repeat count and interval.
	 */
	public static final int REPEAT_TIMES = 30;
	public static final int REPEAT_INTERVAL = 200;
	/**
	 * Per-address channel ids start at 300 and only grow, so they never equal this broadcast id.
	 */
	public static final int BROADCAST_UDP_ID = 100;
	public static final int POINT_UDP_ID = 200;

	/**
	 * broadcast UDP ip address
	 */
	public static final String BROADCAST_IP_ADDRESS = "255.255.255.255";
	/**
	 * myhandler
	 */
	private static Handler mHandler = null;
	/**
	 * UDP fundamental class Instance
	 */
	private UDPModel mUdpmodel = null;
	/**
	 * protrocol head
	 */
	private static final byte[] PROTOCOL_HEAD = { 0x49, 0x53, 0x41, 0x55 };// ISAU
	/**
	 * protrocol version
	 */
	protected static final byte[] PROTOCOL_VERSION = { 0x01, 0x00, 0x00, 0x00 };

	/**
	 * protrocol command code
	 */
	private static final byte[] SEARCH_IPU = { 0x01, 0x00, 0x00, 0x00 };
	private static final byte[] ACK_SEARCH_IPU = { 0x02, 0x00, 0x00, 0x00 };
	private static final byte[] IDENTIFY_IPU = { 0x03, 0x00, 0x00, 0x00 };

	public static final byte[] ACK_ALARM = { 0x08, 0x00, 0x00, 0x00 };
	private static final byte[] GET_IPU_BIND_INFO = { 0x0e, 0x00, 0x00, 0x00 };
	private static final byte[] ACK_GET_IPU_BIND_INFO = { 0x0f, 0x00, 0x00,
			0x00 };
	private static final byte[] STOP_ALARM_SOUND = { 0x15, 0x00, 0x00, 0x00 };

	/**
	 * Maps each target IP to its UDP channel id so that repeated requests to one address reuse the
	 * same channel. It is static, so every instance shares it.
	 */
	private static Map<String, Integer> ipIndex = new HashMap<String, Integer>();

	/**
	 * Next channel id to assign: each new address takes the current value, then it is incremented,
	 * so the first address gets 300 and the next 301.
	 */
	private static int index = 300;

	/**
	 * private construction UdpCommand
	 */
	private UdpCommand() {
		// modelCallback and udpCallBack are instance fields, so their initializers run before this
		// body even though they appear later; the broadcast channel is therefore registered with a
		// non-null callback.
		mUdpmodel = UDPModel.getUdpModelInstance();
		modelCallback = udpCallBack;
		mUdpmodel.UDPCreate(BROADCAST_UDP_ID, BROADCAST_IP_ADDRESS,
				UDP_SEND_PORT, modelCallback);
	}

	/**
	 * private construction UdpCommand
	 * 
	 * @param ip
	 * @param myhandler
	 */
	private UdpCommand(String ip, Handler myhandler) {
		mUdpmodel = UDPModel.getUdpModelInstance();
		modelCallback = udpCallBack;
		// An address that was already seen keeps its channel id, so constructing twice for one IP
		// does not use up a new id.
		if (!ipIndex.containsKey(ip)) {
			ipIndex.put(ip, index++);
		}
		mHandler = myhandler;
		int tempindex = ipIndex.get(ip);
		mUdpmodel.UDPCreate(tempindex, ip, UDP_SEND_PORT, modelCallback);

	}

	/**
	 * get UdpCommand instance
	 * 
	 * @return UdpCommand instance
	 */
	public static UdpCommand getInstance() {
		// The first call builds the instance, which also registers the broadcast channel; later
		// calls return that same object.
		if (mUdpCommand == null) {
			mUdpCommand = new UdpCommand();
			Log.e(TAG, "getInstance new ");
		} else {
			Log.e(TAG, "getInstance old");
		}
		return mUdpCommand;
	}

	/**
	 * UDP Datagram Composition
	 * 
	 * @param operationCode
	 *            datagram operation code
	 * @param data
	 *            datagram data
	 * @return operationCode and data to the complete agreement datagram
	 * 
	 */
	public byte[] datagramCompose(byte[] operationCode, byte[] data)
			throws StringIndexOutOfBoundsException {
		// The layout is a 16-byte header of four four-byte fields (head, operation code, version,
		// payload length) at offsets 0, 4, 8 and 12, followed by the payload.
		byte[] datagram;

		if (data == null) {
			Log.e("UDPCommanddatagramCompose", "datagramCompose :Info: No data");
			// Null data yields the bare 16-byte header, with a length field of zero bytes.
			datagram = new byte[16];

			ByteOperator.byteArrayCopy(datagram, 0, PROTOCOL_HEAD, 0, 3);
			ByteOperator.byteArrayCopy(datagram, 4, operationCode, 0, 3);
			ByteOperator.byteArrayCopy(datagram, 8, PROTOCOL_VERSION, 0, 3);
			ByteOperator.byteArrayCopy(datagram, 12, new byte[4], 0, 3);

		} else if (data.length > 0) {
			// Example: a 12-byte ipuID gives a 28-byte datagram whose length field is built from
			// 12 by intTobyteArray.
			datagram = new byte[data.length + 16];

			ByteOperator.byteArrayCopy(datagram, 0, PROTOCOL_HEAD, 0, 3);
			ByteOperator.byteArrayCopy(datagram, 4, operationCode, 0, 3);
			ByteOperator.byteArrayCopy(datagram, 8, PROTOCOL_VERSION, 0, 3);
			ByteOperator.byteArrayCopy(datagram, 12,
					ByteOperator.intTobyteArray(data.length), 0, 3);
			ByteOperator.byteArrayCopy(datagram, 16, data, 0, data.length - 1);
		} else {
			// An empty but non-null payload is not encoded; the caller gets the bytes of the text
			// ERROR instead of a protocol datagram.
			datagram = "ERROR".getBytes();
		}

		Log.p("UDPCommanddatagramCompose", "datagram="
				+ ByteOperator.byteArrayToHexString(datagram, datagram.length));
		return datagram;
	}

	/**
	 * UDP receive check
	 * 
	 * @param data
	 *            Return data
	 * @return if true, data is compeleted; if false, data has error.
	 * 
	 */
	private boolean dataCheck(byte[] data) {
		// Accepts data whose bytes 0-3 match the head and bytes 8-11 match the version, and whose
		// length field at 12-15 can be copied out. The do-while(false) lets each failed check
		// break to the shared failure log.
		int tempLength = 0;
		boolean isOK = false;
		do {
			if (!ByteOperator.byteArrayCompare(PROTOCOL_HEAD, 0, data, 0, 3)) {
				Log.e(TAG + ":dataCheck", "error: protocolHead check failed");
				break;
			}
			if (!ByteOperator.byteArrayCompare(PROTOCOL_VERSION, 0, data, 8,
					11)) {
				Log.e(TAG + ":dataCheck", "error: protocol version check failed");
				break;
			}
			byte[] protrocolDataLength = new byte[4];
			if (!ByteOperator.byteArrayCopy(protrocolDataLength, 0, data, 12,
					15)) {
				Log.e(TAG + ":dataCheck",
						"error: recive data length copy error");
				break;
			}
			// The decoded length is only logged and is not compared with data.length, so payload
			// size checks are left to the callback.
			tempLength = ByteOperator.byteArray4intL(protrocolDataLength);
			Log.d(TAG, "tempLength=" + tempLength + " , data.length="
					+ data.length);
			isOK = true;
		} while (false);

		if (!isOK)
			Log.e(TAG + ":dataCheck", "check failed. data="
					+ ByteOperator.byteArrayToHexString(data));
		return isOK;
	}

	/**
	 * set Callback to UDPModel
	 */
	private UDPModelCallBack modelCallback = null;

	/**
	 * 1、set 2 UDP Message Callback.2、receive successfully from UDP client
	 */
	UDPModelCallBack udpCallBack = new UDPModelCallBack() {

		// structMsg.obj is expected to be a map that carries the datagram under data and the
		// sender address under ip. With no handler installed, nothing is decoded.
		public void returnMsg(String context, Message structMsg) {

			if (structMsg == null || mHandler == null) {
				return;
			}

			HashMap<String, Object> structMap = new HashMap<String, Object>();
			structMap = (HashMap<String, Object>) structMsg.obj;
			byte[] data = (byte[]) structMap.get("data");
			if (dataCheck(data)) {
				// The operation code in bytes 4-7 selects which payload layout follows.
				byte[] opreationCode = new byte[4];
				ByteOperator.byteArrayCopy(opreationCode, 0, data, 4, 7);
				Log.i(TAG,
						"returnMsg opreationCode is "
								+ ByteOperator
										.byteArrayToHexString(opreationCode));
				Message handlerMsg = new Message();
				handlerMsg.what = 0x2767;
				HashMap<String, Object> handlerMsgData = new HashMap<String, Object>();
				handlerMsgData.put("IPAddr", structMap.get("ip"));
				handlerMsgData.put("opreationCode", opreationCode);
				if (ByteOperator.byteArrayCompare(ACK_SEARCH_IPU, 0,
						opreationCode, 0, 3)) {
					/**
					 * 判断是否接到了回复查询IPU信息
					 */
					Log.i(TAG, "data.lenght=" + data.length);
					// A search reply must carry a payload beyond the 16-byte header.
					if (data.length <= 16) {
						Log.e(TAG + ":packetTraitement",
								"recive error: recive data length is not correct");
						return;
					}

					// The whole datagram, header included, is read as text and split into lines.
					// At least four lines are required, and the first line must hold at least 28
					// characters.
					String tempString = ByteOperator.byteArrayToString(data);
					String[] tempStringArray = tempString.split("\n");
					for (int i = 0; i < tempStringArray.length - 1; i++) {
					}

					if (tempStringArray.length <= 3) {
						Log.e(TAG + ":packetTraitement", "Set cube one info error");
						return;
					}

					if (tempStringArray[0].length() < 28) {
						Log.e(TAG + ":packetTraitement",
								"recive error: first line length is not correct");
						return;
					}

					IPU tempIpu = new IPU();

					// Characters 16 to 27 of the first line, just past the header, become the IPU
					// ID, and the rest of that line becomes the firmware version; the third line
					// is the product model.
					tempIpu.setIpuID(context,
							tempStringArray[0].substring(16, 28));
					tempIpu.setFirmwareVersion(context,
							tempStringArray[0].substring(28));
					tempIpu.setIp(context, (String) structMap.get("ip"));
					Log.r(TAG, "tempIpu ip = " + tempIpu.getIp());
					tempIpu.setProductModel(context, tempStringArray[2]);
					// Only a five-line reply carries the ENR flag and the hardware version, and a
					// fourth line of 00 means no ENR. Any other line count gets false and an empty
					// hardware version.
					if (tempStringArray.length == 5) {
						tempIpu.setHasEnr(context,
								!(tempStringArray[3].equals("00")));
						tempIpu.setHardwareVersion(context, tempStringArray[4]);
					} else {
						tempIpu.setHasEnr(context, false);
						tempIpu.setHardwareVersion(context, "");

					}
					handlerMsgData.put("ipuinfo", tempIpu);
				} else if (ByteOperator.byteArrayCompare(ACK_GET_IPU_BIND_INFO,
						0, opreationCode, 0, 3)) {
					// 60 bytes = 16 header + 12 ID + 16 for R + 16 for R1, which matches the three
					// copies below.
					if (data.length < 60) {
						Log.e(TAG, "reciveData 0, message missing, data length="
								+ data.length);
						return;
					}
					try {
						Log.v(TAG, "0 reciveData:"
								+ ByteOperator.byteArrayToHexString(data));
						byte[] tmpdata = new byte[12];
						System.arraycopy(data, 16, tmpdata, 0, 12);
						handlerMsgData.put("ipuid",
								ByteOperator.byteArrayToString(tmpdata));
						byte[] tmpdata1 = new byte[16];
						System.arraycopy(data, 28, tmpdata1, 0, 16);
						handlerMsgData.put("R", (Object) tmpdata1);
						byte[] tmpdata2 = new byte[16];
						System.arraycopy(data, 44, tmpdata2, 0, 16);
						handlerMsgData.put("R1", (Object) tmpdata2);

					} catch (StringIndexOutOfBoundsException e) {
						Log.e(TAG,
								" reciveData 0 exception:" + e.getMessage());
						return;
					}
				} else if (ByteOperator.byteArrayCompare(ACK_ALARM, 0,
						opreationCode, 0, 3)) {
					Log.e(TAG, "reciveData 报警信息,data length=" + data.length);
					// 44 bytes = 16 header + 12 ID + 8 sensor ID + 8 message ID; the ranges below
					// end at 27, 35 and 43.
					if (data.length < 44) {
						Log.e(TAG, "reciveData 1, message missing, data length="
								+ data.length);
						return;
					}
					try {
						Log.v(TAG, "1 reciveData:"
								+ ByteOperator.byteArrayToHexString(data));
						handlerMsgData.put("ipuid",
								ByteOperator.byteArrayToString(data, 16, 27));
						handlerMsgData.put(
								"sensorID",
								ByteOperator.byteArrayToString(data, 28,
										35));
						handlerMsgData.put(
								"messageID",
								ByteOperator.byteArrayToString(data, 36,
										43));
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, " reciveData 1 exception:" + e.getMessage());
						return;
					}
				} else
					
				{
					// Any other operation code is logged and dropped without posting.
					Log.e(TAG,
							"reciveData, message opreationCode error, opreationCode="
									+ opreationCode);
					return;
				}
				// Only the three known replies reach this point, and the map goes to whichever
				// handler is current at that moment.
				try {
					handlerMsg.obj = handlerMsgData;
					mHandler.sendMessage(handlerMsg);
					Log.i(TAG, "handlerMsg  is send.");
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.e(TAG,
							"handlerMsg send exception,ex:" + ex.getMessage());
				}
			}

		}
	};

	/**
	 * 
	 * send search cube one command
	 * 
	 * @return True is success, False is fail.
	 * 
	 */
	public boolean searchCubeOne(Context context, Handler handler) {
		// Installs handler as the receiver of replies before sending, so search answers reach it.
		// Returns the result of sendData, or false when an argument is null.
		boolean isSuccess = false;
		do {
			if (handler == null || context == null) {
				Log.e(TAG, "SearchCubeOne para is null. context=" + context
						+ "     handler=" + handler);
				break;
			}
			Log.i(TAG, "SearchCubeOne context is " + context.toString());
			mHandler = handler;
			if(!mUdpmodel.isIndexAvilible(BROADCAST_UDP_ID))
			{
				mUdpmodel.UDPCreate(BROADCAST_UDP_ID, BROADCAST_IP_ADDRESS,
						UDP_SEND_PORT, modelCallback);
			}
			isSuccess = mUdpmodel.sendData(BROADCAST_UDP_ID,
					datagramCompose(SEARCH_IPU, null), REPEAT_TIMES,
					REPEAT_INTERVAL);
		} while (false);
		return isSuccess;

	}

	/**
	 * send identify cube one command.
	 * 
	 * @param context
	 * @param handler
	 * @param ipuID
	 *            Sub IPU ID
	 * @return True is success, False is fail.
	 */
	public boolean identifyCubeOne(Context context, Handler handler, String ipuID) {
		boolean isSuccess = false;
		do {
			if (handler == null || context == null || ipuID == null) {
				Log.e(TAG, "identifyCubeOne para is null. context=" + context
						+ "     handler=" + handler + "     ipuID=" + ipuID);
				break;
			}
			Log.i(TAG, "identifyCubeOne context is " + context.toString()
					+ "     ipuID=" + ipuID);
			mHandler = handler;
			// The broadcast channel may have been stopped through stopUDP or stopALLUDP, so it is
			// recreated before sending.
			if(!mUdpmodel.isIndexAvilible(BROADCAST_UDP_ID))
			{
				mUdpmodel.UDPCreate(BROADCAST_UDP_ID, BROADCAST_IP_ADDRESS,
						UDP_SEND_PORT, modelCallback);
				Log.e(TAG, "create new udp id "+BROADCAST_UDP_ID);
			}
			// The bytes of the ID string form the payload.
			isSuccess = mUdpmodel.sendData(BROADCAST_UDP_ID,
					datagramCompose(IDENTIFY_IPU, ipuID.getBytes()),
					REPEAT_TIMES, REPEAT_INTERVAL);
		} while (false);
		return isSuccess;
	}

	/**
	 * 
	 * send get bind info command to get aim info.
	 * 
	 * @param context
	 * @param handler
	 * @param iPAddr
	 *            Sub IPU IP address
	 * @return True is success, False is fail.
	 */

	public boolean getBindInfo(Context context, Handler handler, String iPAddr) {

		boolean isSuccess = false;
		do {
			if (handler == null || context == null || iPAddr == null) {
				Log.e(TAG, "getBindInfo para is null. context=" + context
						+ "     handler=" + handler + "     iPAddr=" + iPAddr);
				break;
			}
			Log.i(TAG, "getBindInfo context is " + context.toString()
					+ "     iPAddr=" + iPAddr);
			mHandler = handler;
			// Bind info is requested from one address. Its channel id is looked up or assigned
			// from index, and the channel is opened on demand.
			if (!ipIndex.containsKey(iPAddr)) {
				ipIndex.put(iPAddr, index++);
			}
			int tempindex = ipIndex.get(iPAddr);
			if (!mUdpmodel.isIndexAvilible(tempindex)) {
				mUdpmodel.UDPCreate(tempindex, iPAddr, UDP_SEND_PORT,
						modelCallback);
				Log.e(TAG, "create new udp id "+tempindex +"  for ip :"+iPAddr);
			}
			isSuccess = mUdpmodel.sendData(tempindex,
					datagramCompose(GET_IPU_BIND_INFO, null), REPEAT_TIMES,
					REPEAT_INTERVAL);

		} while (false);
		return isSuccess;
	}

	/**
	 * stop all alarm sound command
	 * 
	 * @param context
	 * @return True is success, False is fail.
	 */
	public boolean stopAlarmSound(Context context) {

		// Leaves mHandler unchanged and needs no handler; the payload is the current time from
		// timeTemple.
		boolean isSuccess = false;
		do {
			if (context == null) {
				Log.e(TAG, "stopAlarmSound para is null. context=" + context);
				break;
			}
			if(!mUdpmodel.isIndexAvilible(BROADCAST_UDP_ID))
			{
				mUdpmodel.UDPCreate(BROADCAST_UDP_ID, BROADCAST_IP_ADDRESS,
						UDP_SEND_PORT, modelCallback);
				Log.e(TAG, "create new udp id "+BROADCAST_UDP_ID);
			}
			isSuccess = mUdpmodel.sendData(BROADCAST_UDP_ID,
					datagramCompose(STOP_ALARM_SOUND, timeTemple()),
					REPEAT_TIMES, REPEAT_INTERVAL);

		} while (false);
		return isSuccess;
	}

	/**
	 * current time in seconds as string bytes
	 */
	private byte[] timeTemple() {
		// Whole seconds since the epoch, written as decimal ASCII digits; a ten-digit value makes
		// a 26-byte datagram.
		long now = System.currentTimeMillis() / 1000L;
		String tmpstr = String.valueOf(now);
		return tmpstr.getBytes();
	}

	/**
	 * Listen alarm
	 * 
	 * @param context
	 * @param handler
	 */
	public void alarmListener(Context context, Handler handler) {
		// Only installs the handler and makes sure the broadcast channel exists; nothing is sent.
		// A null handler leaves every reply dropped.
		if (context == null) {
			return;
		} else {
			Log.e(TAG, "alarmListener para is not null. context=" + context);
			mHandler = handler;
			// Alarms come in on the broadcast channel, which the search stops once it found the hub.
			if (!mUdpmodel.isIndexAvilible(BROADCAST_UDP_ID)) {
				mUdpmodel.UDPCreate(BROADCAST_UDP_ID, BROADCAST_IP_ADDRESS,
						UDP_SEND_PORT, modelCallback);
			}
		}
	}

	/**
	 * stop alarm Listener
	 * 
	 * @param context
	 */
	public void stopAlarmListener(Context context) {
		Log.d(TAG, "stopAlermListener  ,context=>>" + context);
		// With mHandler null, returnMsg discards every reply, including replies to other requests,
		// until a method installs a handler again.
		mHandler = null;
	}

	/**
	 * 
	 * @param data
	 *            Computer receive datagram;
	 * @return True is success, False is fail.
	 */
	public boolean checkAlarmData(byte[] data) {
		// Applies the same head and version checks that incoming replies go through.
		return dataCheck(data);
	}

	/**
	 * stop target UDP ID
	 * 
	 * @param contextDescString
	 * @param udpID
	 */
	public void stopUDP(String contextDescString, int udpID) {
		// TAG is put in front of the caller's description before the stop request is passed to
		// UDPModel.
		mUdpmodel.UDPStop(TAG + contextDescString, udpID);
	}

	/**
	 * 
	 * @param contextDescString
	 */
	public void stopALLUDP(String contextDescString) {
		// Stops every channel held by UDPModel, including the broadcast one, which the send
		// methods then recreate on demand.
		mUdpmodel.stopAllUDP(TAG + contextDescString);
	}

}
